/*
 * POST request whose body is the parameters' query string, such as a=1&b=2, in the platform
 * default charset, with no trailing line break.
 */
package ca.melsalix.amakihi.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class SimplePostRequest extends Request {		
	SimplePostRequest(NameValuePair[] headers, URL url, NameValuePair[] parameters) {
        super(headers, url, Request.POST, parameters);
	}
	
    protected void writeTo(OutputStream output) throws IOException {
        output.write(getQueryString().getBytes());
    }
}
