package ca.melsalix.amakihi.util.http;

import java.net.URL;

/**
 * A cookie received from a server. Domain, path and version come from the Set-Cookie attributes;
 * a cookie given no path takes the directory of the URL it came from.
 */
public class Cookie {
	private URL url;
	private String name;
	private String value;
	private String domain = null;
	private String path = null;
	private String version = null;
	private String comment = null;
	private String commentURL = null;
	private String expires = null;
	private String maxAge = null;
	private String port = null;

	public Cookie(URL url, String name, String value) {
		this.url = url;
		this.name = name;
		this.value = value;
		this.path = getDefaultPath(url);
	}

	/**
	 * The request path up to, but not including, its last "/"; "/" when nothing is left.
	 */
	protected static String getDefaultPath(URL url) {
		String urlPath = url == null ? "" : url.getPath();
		int slash = urlPath.lastIndexOf('/');
		return slash <= 0 ? "/" : urlPath.substring(0, slash);
	}

	/**
	 * True when the URL's host lies within this cookie's domain (or, with no domain, is the host
	 * the cookie came from) and the URL's path lies under this cookie's path.
	 */
	public boolean isApplicableTo(URL requestUrl) {
		String host = requestUrl.getHost();
		boolean hostMatches = (domain == null)
				? host.equalsIgnoreCase(url.getHost())
				: CookieCutter.domainMatches(host, domain);
		if (!hostMatches) {
			return false;
		}
		String requestPath = requestUrl.getPath().length() == 0 ? "/" : requestUrl.getPath();
		String cookiePath = path.trim();
		return requestPath.equals(cookiePath)
				|| (requestPath.startsWith(cookiePath)
					&& (cookiePath.endsWith("/") || requestPath.charAt(cookiePath.length()) == '/'));
	}

	public URL getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentURL(String commentURL) {
		this.commentURL = commentURL;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
