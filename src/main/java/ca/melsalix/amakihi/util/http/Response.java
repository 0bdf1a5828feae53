/*
 * Abstract view of an HTTP reply: status code, body as a stream or a string, and header lookup by
 * name.
 */
package ca.melsalix.amakihi.util.http;

import java.io.InputStream;

public abstract class Response {

    public abstract int getResponseCode();

    public abstract InputStream getInputStream();
    
    public abstract NameValuePair[] getHeaders();

    public abstract String getHeaderValue(String headerName);

    public abstract String getStreamDataAsString();
}
