/*
 * Turns an HTTP response into a cleaned-up XHTML document and finds, on that page, the parts that
 * a scripted sample describes. The response is parsed with JTidy. The result is rendered back to
 * markup and reparsed through the inherited factory. findForm matches a sample form against the
 * page's forms by action, then name, then id. findHotSpot runs a best-match search for the sample,
 * then climbs to the enclosing a or area element. Both lookups read the page through getDocument,
 * which parses the response on first use, and both throw FindException when the page has no match.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.util.xml.NodeSampleMatcher;
import ca.melsalix.amakihi.util.xml.XMLRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

public class XHTMLWindow extends XMLWindow {
	
	public XHTMLWindow(VirtualBrowser browser, URL url, String contentType, InputStream inputStream) {
		super(browser, url, contentType, inputStream);
	}

	// overridden
	protected Document createDocumentFromStream(InputStream inputStream) throws IOException, SAXException {
		Tidy tidy = new Tidy();
		tidy.setXHTML(true);
		tidy.setXmlOut(true);
		tidy.setWord2000(true);
		tidy.setFixBackslash(true);
		tidy.setShowWarnings(false);
		tidy.setQuiet(true);
		Document tidyDocument = tidy.parseDOM(inputStream, null);
		// Rendering the Tidy tree to text and parsing it again means callers get a document built
		// by the same DocumentFactory that plain XML windows use, rather than Tidy's own DOM.
		String documentAsString = XMLRenderer.render(tidyDocument.getDocumentElement());
		return this.factory.createDocumentFromString(documentAsString);
	}

	// ** helpers

	/** 
	 * find the form in the current page that matches the given form 
	 */
	public Form findForm(Element input) throws SAXException, IOException, FindException {
		// getElementsByTagName searches all descendants, so the wrapper must hold exactly one form
		// at any depth. Zero forms or two forms both throw IllegalArgumentException.
		NodeList list = input.getElementsByTagName("form");
		if (list == null || list.getLength() != 1) {
			throw new IllegalArgumentException("Wrong number of forms specified.");
		}
		Element form = (Element) list.item(0);
		//try to find a form with the same action	
		NodeList possibleMatches = getDocument().getElementsByTagName("form");
		Element match = null;
		int length = (possibleMatches == null) ? 0 : possibleMatches.getLength();
		// Candidates are tried in document order and the first match wins. A RESULT_UNMATCHED on
		// action rejects a candidate outright. Any other non-matched result falls through to name,
		// and the same rule then passes it on to id.
		for (int i = 0; match == null && i < length; i++) {
			Element temp = (Element) possibleMatches.item(i);
			if (VirtualBrowser.RESULT_MATCHED == VirtualBrowser.isMatchOnAttributes(form, temp, "action")) {
				match = temp;
			} else if (VirtualBrowser.RESULT_UNMATCHED != VirtualBrowser.isMatchOnAttributes(form, temp, "action")) {
				//try matching on name or id
				if (VirtualBrowser.RESULT_MATCHED == VirtualBrowser.isMatchOnAttributes(form, temp, "name")) {
					match = temp;
				} else if (VirtualBrowser.RESULT_UNMATCHED != VirtualBrowser.isMatchOnAttributes(form, temp, "name")) {
					if (VirtualBrowser.RESULT_MATCHED == VirtualBrowser.isMatchOnAttributes(form, temp, "id")) {
						match = temp;
					} else if (VirtualBrowser.RESULT_UNMATCHED != VirtualBrowser.isMatchOnAttributes(form, temp, "id")) {
						//not a match
					}
				}
			}
		}
		if (match == null) {
			throw new FindException("The current page doesn't contain a match for form: "+XMLRenderer.render(form));
		}
		// The Form wraps the live page element, not the sample, together with the window URL and
		// the browser's strict-handling flag.
		return new Form(getUrl(), match, getBrowser().isFormHandlingStrict());
	}

	/** 
	 * find closest match around the given node
	 * */
	public HotSpot findHotSpot(Element input) throws IOException, SAXException, FindException {
		// Attributes count toward the score. The search does not have to anchor at the document
		// root, so the sample can match anywhere inside the page.
		NodeSampleMatcher matcher = new NodeSampleMatcher();
		matcher.setShouldCheckAttributes(true);
		matcher.setShouldStartAtTop(false);
		MatchResult match = matcher.findBestMatch(getSoleChildElement(input), getDocument().getDocumentElement());
		if (!match.isSuccessful()) {
			throw new FindException("The current page doesn't contain a match for : "+XMLRenderer.render(input));
		}
		
		//try to find the parent that indicates the type of hotspot
		Element element = null;
		// Climbs from the matched node through its element ancestors and stops at the first a or
		// area. The document node is not an element, which ends the climb. For example, a match on
		// a b element inside a link reaches the a one step up.
		for (Node node = match.getNeedle(); element == null && node.getNodeType() == Node.ELEMENT_NODE; node = node.getParentNode()) {
			if (isHotSpot(node)) {
				element = (Element) node;	
			}
		}
		if (element == null) {
			throw new IllegalArgumentException("can't determine the type for: "+XMLRenderer.render(input));
		}
		
		if ("a".equals(element.getLocalName())) {
			return new Anchor(getUrl(), element);
		} else
		if ("area".equals(element.getLocalName())) {
			return new Area(getUrl(), element);
		} else {
			// isHotSpot accepts only the names a and area, so this branch is reached only if that
			// method and these checks fall out of step.
			throw new IllegalStateException("Programming error: element "+XMLRenderer.render(element)+" should be a hot spot");
		}
	}

	/**
	 * Compares local names, so a namespace prefix on the element does not matter.
	 */
	protected boolean isHotSpot(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		
		if ("a".equals(node.getLocalName())) {
			return true;
		}
		if ("area".equals(node.getLocalName())) {
			return true;
		}
		return false;
	}

	/**
	 * Text and comment children are skipped. The method returns null when there is no element
	 * child and throws as soon as a second element child appears.
	 */
	protected Element getSoleChildElement(Element element) throws IllegalArgumentException {
		Element result = null;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (result != null) {
				throw new IllegalArgumentException("More than one child specified: "+XMLRenderer.render(element));
			}
			result = (Element) node;
		}
		return result;
	}

}
