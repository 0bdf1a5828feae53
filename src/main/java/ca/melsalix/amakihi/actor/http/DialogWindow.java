package ca.melsalix.amakihi.actor.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A download: a response that is neither HTML nor SVG, which a browser offers to save.
 */
public class DialogWindow extends Window {
	private String contentDisposition;

	public DialogWindow(VirtualBrowser browser, URL url, String contentType, InputStream inputStream,
			String contentDisposition) {
		super(browser, url, contentType, inputStream);
		this.contentDisposition = contentDisposition;
	}

	/**
	 * Writes the response's bytes to the named file, replacing it.
	 */
	public void saveAsFile(String fileName) throws IOException {
		InputStream input = getInputStream();
		OutputStream output = new FileOutputStream(fileName);
		try {
			byte[] buffer = new byte[8192];
			for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
				output.write(buffer, 0, count);
			}
		} finally {
			output.close();
		}
	}

	/**
	 * Closes the dialog: it leaves the browser's history, so the page before it is current again.
	 */
	public void dispose() {
		getBrowser().removeWindow(this);
	}
}
