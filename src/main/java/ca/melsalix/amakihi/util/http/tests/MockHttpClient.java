/*
 * In-memory HttpClient for tests. Callers register canned responses per URL with addBasicResponse
 * or addRedirectionResponse. send then looks up the request's URL in serverContent and returns the
 * stored response. Requests built by createRequest carry their data but write no body, and
 * standard headers are ignored, so nothing reaches a network.
 */
package ca.melsalix.amakihi.util.http.tests;

import ca.melsalix.amakihi.util.http.HttpClient;
import ca.melsalix.amakihi.util.http.NameValuePair;
import ca.melsalix.amakihi.util.http.Request;
import ca.melsalix.amakihi.util.http.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;

public class MockHttpClient implements HttpClient {
	/**
	 * Maps each URL to a MockResponse. Registering the same URL again replaces the earlier
	 * response.
	 */
	private Hashtable serverContent = new Hashtable();

    
    public class MockRequest extends Request {

        public MockRequest(NameValuePair[] headers, URL url, Method method, NameValuePair[] parameters) {
            super(headers, url, method, parameters);
        }

        protected void writeTo(OutputStream destination) throws IOException {
        }
    }   

    /**
     * Inner, non-static class, so each instance needs an enclosing MockHttpClient.
     */
    public class MockResponse extends Response {
        private int responseCode = 200;
        private String data;
        private String redirectLocation;
        private String contentDisposition;
        private String contentType = "text/html";

        /**
         * Keeps the default 200 status and text/html type.
         */
        public MockResponse(String data) {
            this.data = data;
        }
        
       
        
        public MockResponse(int responseCode, String data, String contentType,
                String contentDisposition, String redirectLocation) {
            this.responseCode = responseCode;
            this.data = data;
            this.contentDisposition = contentDisposition;
            this.contentType = contentType;
            this.redirectLocation = redirectLocation;
        }



        /**
         * The status stays 200; only the type and disposition change.
         */
        public MockResponse(String data, String contentType, String contentDisposition) {
            this.data = data;
            this.contentDisposition = contentDisposition;
            this.contentType = contentType;
        }

        public String getStreamDataAsString() {
            return data;
        }

        /**
         * Header names match case-insensitively. Only Location, Content-Type and
         * Content-Disposition have values; any other name gives null.
         */
        public String getHeaderValue(String headerName) {
            if ("Location".equalsIgnoreCase(headerName)) {
                return redirectLocation;
            } else if ("Content-Type".equalsIgnoreCase(headerName)) {
                return contentType;
            } else if ("Content-Disposition".equalsIgnoreCase(headerName)) {
                return contentDisposition;
            }
            return null;
        }

        public NameValuePair[] getHeaders() {
            return null;
        }

        /**
         * Returns a fresh stream on each call, so the body can be read repeatedly. Null data reads
         * as empty.
         */
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data == null ? new byte[0] : data.getBytes());
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
    
    /**
     * An unregistered URL gets a 404 with null data, read as an empty stream. A registered URL returns the same response
     * instance every time.
     */
    public Response send(Request request) throws IOException {
        if (!serverContent.containsKey(request.getUrl())) {
            return new MockResponse(404, null, null, null, null);
        }
        return (Response) serverContent.get(request.getUrl());
    }

    public Request createRequest(NameValuePair[] headers, URL url,
            Request.Method method, NameValuePair[] parameters) {
        return new MockRequest(headers, url, method, parameters);
    }

    public void addStandardHeader(NameValuePair header) {
    }
    
    public void addBasicResponse(URL url, String data) {
        serverContent.put(url, new MockResponse(data));
    }

    public void addRedirectionResponse(URL url, String redirectTo) {
        // A 301 whose Location header gives the target. With null data and type, the body reads as
        // empty.
        serverContent.put(url, new MockResponse(301, null, null, null, redirectTo));
    }
}
