/*
 * Checks that HttpClientImpl reports a 404 with no body as code 404 and an empty body string. A
 * local server answers every path that way, and the client sends it a GET.
 */
package ca.melsalix.amakihi.util.http.tests;

import ca.melsalix.amakihi.util.http.HttpClientImpl;
import ca.melsalix.amakihi.util.http.Request;
import ca.melsalix.amakihi.util.http.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TestHttpClientImpl extends TestCase {
    public void testMissingPageHasAnEmptyBody() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress() to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A response length of -1 sends the headers with no body at all.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            HttpClientImpl client = new HttpClientImpl();
            Response response = client.send(client.createRequest(null,
                new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/missing"), Request.GET, null));
            assertEquals(404, response.getResponseCode());
            assertEquals("", response.getStreamDataAsString());
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
