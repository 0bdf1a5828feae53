package ca.melsalix.amakihi.actor.http;

import java.io.InputStream;
import java.net.URL;

/**
 * One response shown in the browser: where it came from, its content type and its body.
 */
public class Window {
	private VirtualBrowser browser;
	private URL url;
	private String contentType;
	private InputStream inputStream;

	public Window(VirtualBrowser browser, URL url, String contentType, InputStream inputStream) {
		this.browser = browser;
		this.url = url;
		this.contentType = contentType;
		this.inputStream = inputStream;
	}

	public VirtualBrowser getBrowser() {
		return browser;
	}

	public URL getUrl() {
		return url;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
