package ca.melsalix.amakihi.actor.http.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Director;
import ca.melsalix.amakihi.actor.Log4JStageManager;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * webClient scripts against a loopback site: a home page setting a cookie, a link to a multipart
 * form, redirects (to a URL without the port, then a relative one) after the post, and a download.
 */
public class TestWebBrowserActor extends TestCase {
    private HttpServer server;
    private String base;
    /**
     * Gets one line per request, "path cookie header body"; a missing header appears as null.
     */
    private StringBuffer received = new StringBuffer();

    public static Test suite() {
        return new TestSuite(TestWebBrowserActor.class);
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    protected void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the request body in full before responding, so a posted form's fields and
                // an uploaded file's contents appear in the log.
                for (int b = in.read(); b >= 0; b = in.read()) {
                    body.write(b);
                }
                received.append(path + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " " + body + "\n");
                String page = page("Home", "<a href=\"form\">Form</a>");
                // /post redirects to an absolute URL that has no port, and /moved then redirects
                // to the relative "done". Both answer 302 with no body, which the length -1
                // declares.
                if (path.equals("/post") || path.equals("/moved")) {
                    exchange.getResponseHeaders().add("Location", path.equals("/post") ? "http://127.0.0.1/moved" : "done");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    if (path.equals("/form")) {
                        page = page("Form", "<form name=\"up\" action=\"post\" method=\"POST\" enctype=\"multipart/form-data\">"
                            + "<input name=\"who\" /><input type=\"file\" name=\"doc\" /><input type=\"submit\" name=\"go\" /></form>");
                    } else if (path.equals("/done")) {
                        page = page("Thanks", "");
                    } else if (path.equals("/file.txt")) {
                        page = "downloaded";
                    } else {
                        // Any other path, including "/", gets the home page and sets session=abc,
                        // the cookie that later requests are checked to send back.
                        exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
                    }
                    // Only .txt paths are served as text/plain, so file.txt is not returned as an
                    // HTML page.
                    exchange.getResponseHeaders().add("Content-Type", path.endsWith(".txt") ? "text/plain" : "text/html");
                    // The length counts characters, which matches the byte count here because
                    // every page is ASCII.
                    exchange.sendResponseHeaders(200, page.length());
                    exchange.getResponseBody().write(page.getBytes());
                }
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected void tearDown() {
        server.stop(0);
    }

    private void run(String actions) throws Exception {
        // Every action uses actor b, which is configured to send the header X-Test: yes.
        String xml = "<tests><script><actors><webClient name=\"b\"><httpHeaders><property name=\"X-Test\" value=\"yes\" />"
            + "</httpHeaders></webClient></actors>" + actions + "</script></tests>";
        Script[] scripts = Script.createScripts(new DocumentFactory().createDocumentFromString(xml));
        new Director().runAllScriptsFor(scripts, "web", new Log4JStageManager());
    }

    private static String action(String method, String input, String title) {
        // A title starting with "<" is used as the whole output element. Any other title is
        // wrapped as a sample output that requires a page title with that text, under the rule
        // dontStartAtTop.
        return "<action actorName=\"b\" methodName=\"" + method + "\"><input>" + input + "</input>" + (title.startsWith("<")
            ? title : "<output format=\"sample\" rules=\"dontStartAtTop\"><title>" + title + "</title></output>") + "</action>";
    }

    public void testBrowseSubmitAndDownload() throws Exception {
        File upload = new File("target/upload.txt");
        FileWriter writer = new FileWriter(upload);
        writer.write("uploaded");
        writer.close();
        // Opens the home page and follows the link by its text. It then submits form up with a
        // text value, the upload's path for the file input and the go button. Last, it opens the
        // text file and saves it.
        run(action("open", base, "Home") + action("followLink", "<a>Form</a>", "Form")
            + action("submitForm", "<form name=\"up\"><input name=\"who\" value=\"Kate\" /><input name=\"doc\" value=\""
                + upload.getPath() + "\" /><button name=\"go\" /></form>", "Thanks")
            + action("open", base + "file.txt", "<output saveAsFile=\"target/download.txt\" />"));

        String log = received.toString();
        // The form request must carry both the cookie set by the home page and the configured
        // header.
        assertTrue(log, log.indexOf("/form session=abc yes") > 0);
        // The text field and the file's contents must both be logged after the /post path.
        assertTrue(log, log.indexOf("Kate") > log.indexOf("/post") && log.indexOf("uploaded") > log.indexOf("/post"));
        // The cookie must still be sent on /done, which is reached only after both redirects.
        assertTrue(log, log.indexOf("/done session=abc") > 0);
        char[] saved = new char[20];
        FileReader reader = new FileReader("target/download.txt");
        // Reads at most 20 characters, which is enough for "downloaded".
        assertEquals("downloaded", new String(saved, 0, reader.read(saved)));
        reader.close();
    }

    public void testPageThatDoesNotMatchFails() throws Exception {
        try {
            // The home page's title is Home, so expecting Elsewhere fails, and the exception
            // carries the page actually received.
            run(action("open", base, "Elsewhere"));
            fail("expected an ActionException");
        } catch (ActionException e) {
            assertTrue(e.getActionOutput(), e.getActionOutput().indexOf("<title>Home</title>") > 0);
        }
    }
}
