package ca.melsalix.amakihi.actor.http.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Director;
import ca.melsalix.amakihi.actor.Log4JStageManager;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * Runs webClient scripts, through the actor the factory makes, against a small site on a loopback
 * port: a home page that sets a cookie, a link to a multipart form, a redirect after the post (to
 * a URL without the port) and a text download.
 */
public class TestWebBrowserActor extends TestCase {
    private HttpServer server;
    private String base;
    private StringBuffer received = new StringBuffer();

    public static Test suite() {
        return new TestSuite(TestWebBrowserActor.class);
    }

    protected void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    body.write(b);
                }
                received.append(path).append(" cookie=").append(exchange.getRequestHeaders().getFirst("Cookie"))
                    .append(" header=").append(exchange.getRequestHeaders().getFirst("X-Test")).append(' ')
                    .append(body).append('\n');
                String page = "<html><head><title>Home</title></head><body><a href=\"form\">Form</a></body></html>";
                if (path.equals("/post")) {
                    exchange.getResponseHeaders().add("Location", "http://127.0.0.1/done");
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                } else if (path.equals("/form")) {
                    page = "<html><head><title>Form</title></head><body><form name=\"up\" action=\"post\" method=\"POST\""
                        + " enctype=\"multipart/form-data\"><input name=\"who\" /><input type=\"file\" name=\"doc\" />"
                        + "<input type=\"submit\" name=\"go\" value=\"Send\" /></form></body></html>";
                } else if (path.equals("/done")) {
                    page = "<html><head><title>Thanks</title></head><body></body></html>";
                } else if (path.equals("/file.txt")) {
                    page = "downloaded text";
                } else {
                    exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
                }
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".txt") ? "text/plain" : "text/html");
                exchange.sendResponseHeaders(200, page.length());
                exchange.getResponseBody().write(page.getBytes());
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
        String xml = "<tests><script><actors><webClient name=\"b\"><httpHeaders>"
            + "<property name=\"X-Test\" value=\"yes\" /></httpHeaders></webClient></actors>"
            + actions + "</script></tests>";
        Script[] scripts = Script.createScripts(new DocumentFactory().createDocumentFromString(xml));
        new Director().runAllScriptsFor(scripts, "web", new Log4JStageManager());
    }

    private static String action(String method, String input, String output) {
        return "<action actorName=\"b\" methodName=\"" + method + "\"><input>" + input + "</input>"
            + output + "</action>";
    }

    private static String title(String title) {
        return "<output format=\"sample\" rules=\"dontStartAtTop\"><title>" + title + "</title></output>";
    }

    public void testBrowseSubmitAndDownload() throws Exception {
        File upload = File.createTempFile("upload", ".txt");
        File download = File.createTempFile("download", ".txt");
        upload.deleteOnExit();
        download.deleteOnExit();
        FileWriter writer = new FileWriter(upload);
        writer.write("uploaded text");
        writer.close();

        run(action("open", base, title("Home"))
            + action("followLink", "<a>Form</a>", title("Form"))
            + action("submitForm", "<form name=\"up\"><input name=\"who\" value=\"Kate\" /><input name=\"doc\" value=\""
                + upload.getPath() + "\" /><button name=\"go\" /></form>", title("Thanks"))
            + action("open", base + "file.txt", "<output saveAsFile=\"" + download.getPath() + "\" />"));

        String log = received.toString();
        assertTrue(log, log.indexOf("/form cookie=session=abc header=yes") >= 0);
        assertTrue(log, log.indexOf("Kate") > log.indexOf("/post"));
        assertTrue(log, log.indexOf("uploaded text") > log.indexOf("/post"));
        assertTrue(log, log.indexOf("/done cookie=session=abc") > 0);
        byte[] saved = new byte[100];
        InputStream in = new java.io.FileInputStream(download);
        assertEquals("downloaded text", new String(saved, 0, in.read(saved)));
        in.close();
    }

    public void testPageThatDoesNotMatchFails() throws Exception {
        try {
            run(action("open", base, title("Elsewhere")));
            fail("expected an ActionException");
        } catch (ActionException e) {
            assertTrue(e.getActionOutput(), e.getActionOutput().indexOf("<title>Home</title>") > 0);
        }
    }
}
