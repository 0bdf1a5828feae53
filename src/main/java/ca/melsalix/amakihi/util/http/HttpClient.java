/*
 * Sends requests, builds them from headers, URL, method and parameters, and keeps headers added to
 * every request.
 */
package ca.melsalix.amakihi.util.http;

import java.io.IOException;
import java.net.URL;

public interface HttpClient {
	Response send(Request request) throws IOException;

	Request createRequest(NameValuePair headerOverrides[], URL url, Request.Method method,
			NameValuePair parameters[]);

	void addStandardHeader(NameValuePair nameValuePair);
}
