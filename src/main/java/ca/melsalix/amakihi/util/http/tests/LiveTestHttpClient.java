/*
 * Integration tests that send real requests through HttpClientImpl to example servlets on a server
 * at localhost:8080, so they fail unless that server is running. Each test builds a request with
 * createRequest and passes it to sendRequestAndReceiveResponse, which checks for a 200 status and
 * returns the body. The test then searches the body for text the servlet should echo back.
 */
package ca.melsalix.amakihi.util.http.tests;

import ca.melsalix.amakihi.util.http.HttpClientImpl;
import ca.melsalix.amakihi.util.http.NameFilePair;
import ca.melsalix.amakihi.util.http.NameValuePair;
import ca.melsalix.amakihi.util.http.Request;
import ca.melsalix.amakihi.util.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class LiveTestHttpClient extends TestCase {
    private static final Class THIS_CLASS;
    static Class cachedClass;
    static { if (cachedClass == null) {try { cachedClass = Class.forName("ca.melsalix.amakihi.util.http.tests.LiveTestHttpClient"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } } THIS_CLASS = cachedClass;}   
    /**
     * JUnit creates one test instance per test method, so each test gets its own client.
     */
    protected HttpClientImpl client = new HttpClientImpl();
    
    public LiveTestHttpClient(String name) {
        super(name);
    }
    
    public static void main(String args[]) {
        start(new String[] { THIS_CLASS.getName() });
    }    
    
    public static Test suite() {
        return new TestSuite(THIS_CLASS);
    }
    
    public static void start(String args[]) {
        junit.swingui.TestRunner runner = new junit.swingui.TestRunner(); 
        // Turns off the runner's class reloading, so classes load through the normal loader.
        runner.setLoading(false);
        runner.start(args);   
    }

    public void testHelloWorld() throws Exception {
        Request request = client.createRequest(
            new NameValuePair[] {
                new NameValuePair("Accept-Language", "en-us")
            },
            new URL("http://localhost:8080/examples/servlet/HelloWorldExample"),
            Request.GET,
            null
        );
        
        String helloWorld = sendRequestAndReceiveResponse(request);
        Assert.assertTrue("contains text", helloWorld.indexOf("<h1>Hello World!</h1>") >= 0);
    }

    /**
     * Reads the stream to its end one byte at a time and maps each byte straight to a char, so
     * multi-byte characters come back split into several chars.
     */
    protected String sendRequestAndReceiveResponse(Request request) throws IOException {
        Response response = client.send(request);
        Assert.assertNotNull("response", response);
        // Any status other than 200, redirects included, fails the test here.
        Assert.assertEquals("response code", 200, response.getResponseCode());
        InputStream stream = response.getInputStream();
        Assert.assertNotNull("stream", stream);
        StringBuffer responseBuffer = new StringBuffer();
        int c = stream.read();
        while (c >= 0) {
            responseBuffer.append((char)c);
            c = stream.read();
        }
        String helloWorld = responseBuffer.toString();
        return helloWorld;
    }
    
    /**
     * Posts two form parameters and expects the servlet's page to show each value after an equals
     * sign and a space, as in = value.
     */
    public void testRequestParameters() throws Exception {
        Request request = client.createRequest(
                new NameValuePair[] {
                    new NameValuePair("Accept-Language", "en-us")
                },
                new URL("http://localhost:8080/examples/servlet/RequestParamExample"),
                Request.POST,
                new NameValuePair[] {
                        new NameValuePair("firstname", "Ani"),
                        new NameValuePair("lastname", "DiFranco")
                }
            );

            String params = sendRequestAndReceiveResponse(request);
            Assert.assertTrue("contains Ani", params.indexOf("= Ani") >= 0);
            Assert.assertTrue("contains DiFranco", params.indexOf("= DiFranco") >= 0);
    }

    public void testRequestHeaders() throws Exception {
        // Like null, an empty parameter array gives an empty query string.
        Request request = client.createRequest(
                new NameValuePair[] {
                    new NameValuePair("Accept-Language", "en-us")
                },
                new URL("http://localhost:8080/examples/servlet/RequestHeaderExample"),
                Request.GET,
                new NameValuePair[] {
                }
            );

            String headers = sendRequestAndReceiveResponse(request);
            // The servlet lists request headers in a table, so the language that was sent shows up
            // as a table cell.
            Assert.assertTrue("contains en-us", headers.indexOf("<td>en-us</td>") >= 0);
    }

    // Tests uploading a file
    public void testRequestHeadersMultipart() throws Exception {
        // The Content-Type here has no boundary; MultipartPostRequest.getHeaders replaces any
        // Content-Type value with one that names its own boundary. The file parameter's value is
        // an absolute local path, which is read from disk when the file part is written.
        Request request = client.createRequest(
                new NameValuePair[] {
                    new NameValuePair("Accept-Language", "en-us"),
                    new NameValuePair("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)"),
                    new NameValuePair("Content-Type", "multipart/form-data")
                },
                new URL("http://localhost:8080/examples/servlet/RequestHeaderExample"),
                Request.POST,
                new NameValuePair[] {
                    new NameFilePair("file", "D:\\temp\\foo\\bar.xml")
                }
            );

            String headers = sendRequestAndReceiveResponse(request);
            Assert.assertTrue("contains en-us", headers.indexOf("<td>en-us</td>") >= 0);
    }    
}
