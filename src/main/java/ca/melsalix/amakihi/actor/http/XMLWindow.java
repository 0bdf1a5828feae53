/*
 * Exposes an HTTP response as a DOM document that is parsed on first request and cached.
 * Subclasses change how the document is built by overriding createDocumentFromStream.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** A window representing the HTTP response as an XML document.
 */
public class XMLWindow extends Window {
	private Document document;
	protected DocumentFactory factory = new DocumentFactory();

	public XMLWindow(VirtualBrowser browser, URL url, String contentType, InputStream inputStream) {
		super(browser, url, contentType, inputStream);
	}
	
	/**
	 * Synchronized so that concurrent first calls parse the response stream only once. The stream
	 * is used up by that parse, so later calls must be served from the cache.
	 */
	public synchronized Document getDocument() throws IOException, SAXException {
		if (document == null) {
			document = createDocumentFromStream(getInputStream());
		}
		return document;
	}

	protected Document createDocumentFromStream(InputStream inputStream) throws IOException, SAXException {
		return this.factory.createDocumentFromStream(inputStream);
	}
	
}
