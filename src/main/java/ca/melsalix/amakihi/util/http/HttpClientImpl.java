/*
 * Sends HTTP and HTTPS requests over HttpURLConnection and keeps the cookies servers set.
 * createRequest chooses the Request subclass and fixes its headers when it is created, from the
 * standard headers, the Host, the caller's overrides and the shared cookie jar. send writes the
 * body for non-GET requests and wraps the reply in a ResponseImpl, which reads it fully into
 * memory and stores new cookies in the same jar. Those cookies reach only requests created
 * afterwards.
 */
package ca.melsalix.amakihi.util.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HttpClientImpl implements HttpClient {
	private Logger log = Logger.getLogger(getClass());

	/**
	 * Maps header name to NameValuePair and is copied into every request's headers by getHeaders;
	 * a second header with the same name replaces the first.
	 */
	private Hashtable standardHeaders = new Hashtable();
	/**
	 * Filled by each ResponseImpl and read by getHeaders, so all requests from this client share
	 * its cookies.
	 */
	private CookieJar cookieJar = new CookieJar();
	
	private class ResponseImpl extends Response {

		private int responseCode;
		private NameValuePair[] headers;
		private byte[] data = new byte[0];

		/**
		 * Used when no body could be read. Headers stay null, which getHeaderValue tolerates, and
		 * the body is empty.
		 */
		public ResponseImpl(int responseCode) {
			this.responseCode = responseCode;
			if (log.isDebugEnabled()) {
				log.debug("received: " + this.responseCode);
			}
		}

		public ResponseImpl(HttpURLConnection connection)
				throws IOException {
			responseCode = connection.getResponseCode();

			List list = new ArrayList();
			boolean done = false;
			// Index 0 usually holds the status line with a null key, so it is skipped. The loop
			// ends at the first index where key and value are both null, and entries with only one
			// null are dropped.
			for (int i = 0; !done; i++) {
				String key = connection.getHeaderFieldKey(i);
				String value = connection.getHeaderField(i);
				if (key == null && value == null) {
					done = true;
				} else if (key != null && value != null) {
					list.add(new NameValuePair(key, value));
				}
			}
			headers = (NameValuePair[]) list.toArray(new NameValuePair[0]);
			saveCookies(connection.getURL());	
			InputStream stream = connection.getInputStream();
			data = read(stream);
			if (log.isDebugEnabled()) {
				log.debug("received: " + this.responseCode);
				// Log the header values.
				for (int i = 0, max = headers == null ? 0 : headers.length; i < max; i++) {
					log.debug(headers[i]);
				}

				log.debug("");
				String contentType = getHeaderValue("Content-Type");
				if ( contentType != null && contentType.toLowerCase().trim().startsWith("text") ) {
					log.debug(new String(data,0,Math.min(data.length,1000)));
				}
			}
		}
		 
		public NameValuePair[] getHeaders() {
			return this.headers;
		}

		/**
		 * Case-insensitive lookup that returns the first matching header's value; a null name or
		 * null headers give null.
		 */
		public String getHeaderValue(String headerName) {
			String value = null;
			for (int i = 0, max = headers == null ? 0 : headers.length; headerName != null
					&& value == null && i < max; i++) {
				if (headerName.equalsIgnoreCase(headers[i].getName())) {
					value = headers[i].getValue();
				}
			}
			return value;
		}

		/**
		 * Each call wraps the same stored bytes in a new stream, so the body can be read more than
		 * once.
		 */
		public InputStream getInputStream() {
			return new ByteArrayInputStream(data);
		}

		public int getResponseCode() {
			return this.responseCode;
		}

		public String getStreamDataAsString() {
			return new String(data);
		}
		

		/**
		 * Only cookies with a path are kept; one without a Path attribute is dropped here.
		 */
		protected void saveCookies(URL url) {
			Cookie[] cookies = CookieCutter.parse(url, this.getHeaders());
			for (int i = 0, max = cookies == null ? 0 : cookies.length; i < max; i++) {
				if ( cookies[i] != null && cookies[i].getPath() != null ) {
					cookieJar.addCookie(cookies[i]);
				}
			}
		}
	}

	public Response send(Request request) throws IOException {
		log(request);
		Response response = null;
		URL url = request.getUrl();
		if ( !"http".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(url.getProtocol()) ) {
			throw new IllegalArgumentException("HTTP-based Communication Helper only accepts HTTP and HTTPS requests");
		}
		try {
			Class httpClass = HttpURLConnection.class;
			// If HttpURLConnection lacks setInstanceFollowRedirects, redirects are turned off
			// through the static setter instead, which applies to every later HttpURLConnection in
			// the JVM.
			httpClass.getMethod("setInstanceFollowRedirects", new Class[] { Boolean.TYPE });
		} catch (NoSuchMethodException e) {
			HttpURLConnection.setFollowRedirects(false);
		}
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		try {
			connection.setRequestMethod(request.getMethod().getName());
			try {
				Class httpClass = HttpURLConnection.class;
				// Reflection turns off redirects for this connection only, so a 3xx reply is
				// returned to the caller rather than followed.
				Method method = httpClass.getMethod("setInstanceFollowRedirects", 
					new Class[] { Boolean.TYPE });
				method.invoke(connection, new Object[] { Boolean.FALSE });
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.toString());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e.toString());
			}
			
			
			NameValuePair[] headers = request.getHeaders();
			for (int i = 0, max = headers == null ? 0 : headers.length; i < max; i++) {
				connection.setRequestProperty(headers[i].getName(), headers[i]
						.getValue());
			}
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Only non-GET requests write a body
			if ( Request.GET != request.getMethod() ) {
				OutputStream stream = connection.getOutputStream();
				try {
					request.writeTo(stream);
				} finally {
					stream.flush();
					stream.close();
				}
			}
			try {
				// On a 404 the constructor has already saved the cookies before the exception, and
				// the returned response has no headers and an empty body. Any other IOException from reading
				// the response goes to the caller.
				connection.connect();
			    response = new ResponseImpl(connection);
			} catch (FileNotFoundException e) {
				// A 404 is reported as a response rather than as an exception.
				response = new ResponseImpl(HttpURLConnection.HTTP_NOT_FOUND);
			}
		} finally {
			// The response no longer needs the connection, because ResponseImpl has already copied
			// headers and body into memory.
			connection.disconnect();
		}
		return response;
	}
	
	protected byte[] read(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies one byte per call until read returns -1.
		for (int i = stream.read(); i >= 0; i = stream.read()) {
			out.write(i);
		}
		return out.toByteArray();
	}

	/**
	 * Does nothing unless debug logging is on. With debug on it calls writeTo on an in-memory
	 * buffer, so the body is written twice per send and writeTo must give the same bytes each
	 * time.
	 */
	protected void log(Request request) throws IOException
			 {
		if (log.isDebugEnabled()) {
			log.debug("sent: "
					+ ("http".equalsIgnoreCase(request.getUrl().getProtocol()) ? "HTTP " : "HTTPS ")
					+ request.getMethod()
					+ " " + request.getUrl().getFile());

			// Log the header values.
			NameValuePair[] headerArray = request.getHeaders();
			for (int i = 0, max = headerArray == null ? 0
					: headerArray.length; i < max; i++) {
				log.debug(headerArray[i]);
			}

			log.debug("");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			request.writeTo(data);
			log.debug(new String(data.toByteArray()));
		}
	}

	public Request createRequest(final NameValuePair[] headerOverrides, final URL url,
			final Request.Method method, final NameValuePair[] parameters) {
		String contentType = null;
		// Only the first Content-Type override, matched case-insensitively, decides whether the
		// request is multipart.
		for (int i = 0, max = headerOverrides == null ? 0
				: headerOverrides.length; contentType == null && i < max; i++) {
			if ("content-type".equalsIgnoreCase(headerOverrides[i].getName())) {
				contentType = headerOverrides[i].getValue();
			}
		}
		boolean isMultipart = contentType == null ? false : contentType
				.toLowerCase().indexOf("multipart") >= 0;
		// A multipart POST gets MultipartPostRequest, other GET and POST get GetRequest and
		// SimplePostRequest, and a multipart GET or any other method throws
		// IllegalArgumentException.
		if (isMultipart && Request.GET == method) {
			throw new IllegalArgumentException("Can't issue a GET with multipart content type");
		} else if (isMultipart && Request.POST == method) {
			return new MultipartPostRequest(getHeaders(url, headerOverrides), url, parameters);
		} else if ( Request.GET == method ) { 
			return new GetRequest(getHeaders(url, headerOverrides), url, parameters);
		} else if ( Request.POST == method ) {
			return new SimplePostRequest(getHeaders(url, headerOverrides), url, parameters);
		} else {
			throw new IllegalArgumentException("We don't yet support method " + method.getName());
		}
	}

	/**
	 * Later sources overwrite earlier ones by exact header name: standard headers, then Host from
	 * the URL's host name without its port, then overrides, then the jar's Cookie header. Keys are
	 * case-sensitive, so an override named "host" adds a second header instead of replacing Host.
	 * The array comes out in HashMap order.
	 */
	protected NameValuePair[] getHeaders(URL url, NameValuePair[] headerOverrides) {
		Map map = new HashMap();
		map.putAll(standardHeaders);
		map.put("Host", new NameValuePair("Host", url.getHost()));
		for (int i = 0, max = headerOverrides == null ? 0
				: headerOverrides.length; i < max; i++) {
			map.put(headerOverrides[i].getName(), headerOverrides[i]);
		}
		NameValuePair cookieHeader = this.cookieJar.createHeader(url);
		if ( cookieHeader != null ) {
			map.put(cookieHeader.getName(), cookieHeader);
		}
		return (NameValuePair[]) map.values().toArray(new NameValuePair[0]);
	}

	public void addStandardHeader(NameValuePair header) {
		standardHeaders.put(header.getName(), header);
	}

}
