/*
 * A GET request that sends no body and carries its parameters in the URL query string instead.
 */
package ca.melsalix.amakihi.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GetRequest extends Request {
	GetRequest(NameValuePair headerOverrides[], URL url, NameValuePair parameters[]) {
		super(headerOverrides, url, Request.GET, parameters);
	}

	protected void writeTo(OutputStream stream) throws IOException {
	}
	
	public URL getUrl() {
		try {
			String query = getQueryString();
			if ( query != null && query.trim().length() > 0 ) {
				// The query is appended after "?" to the base URL's external form; a blank query
				// returns the base URL unchanged.
				return new URL( super.getUrl().toExternalForm() + "?" + query );
			} else {
				return super.getUrl();
			}
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
