/*
 * JUnit tests that drive VirtualBrowser against canned MockHttpClient responses. Each test
 * registers a page or a redirect for a URL, opens it, then checks the resulting XHTMLWindow's
 * parsed title and its final URL. The class also holds page markup and scripted sample inputs for
 * form, anchor and select lookups. main and start launch the Swing test runner on this class.
 */
package ca.melsalix.amakihi.actor.http.tests;

import ca.melsalix.amakihi.actor.http.UnsupportedHttpResponseCodeException;
import ca.melsalix.amakihi.actor.http.VirtualBrowser;
import ca.melsalix.amakihi.actor.http.XHTMLWindow;
import ca.melsalix.amakihi.util.http.tests.MockHttpClient;
import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.net.URL;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TestVirtualBrowser extends TestCase {

	public TestVirtualBrowser(String name) {
		super(name);
	}
	
	private DocumentFactory factory = new DocumentFactory();
	
	public static void main(String[] args) {
		String[] testNames = { THIS.getName() };
		start(testNames);
	}

	public static void start(String[] testNames) {
		TestRunner runner = new TestRunner();
		runner.setLoading(false);
		runner.start(testNames);
	}
		
	/**
	 * Builds the suite reflectively from every public test method of this class.
	 */
	public static Test suite() {
		return new TestSuite(THIS);
	}
	
	/**
	 * The cast below fails with ClassCastException if the browser opened this page in any window
	 * type other than XHTMLWindow, so this test also checks the window choice.
	 */
	public void testOpen() throws Exception {
		MockHttpClient client = new MockHttpClient();
		URL url = new URL("http://www.google.com/");
			
		String contentA = 
		  "<html>"
		+ "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><title>Google</title></head>"
		+ "<body bgcolor=\"#ffffff\" text=\"#000000\" link=\"#0000cc\" vlink=\"#551a8b\" alink=\"#ff0000\">"
		
		+ "<form action=\"/search\" name=\"f\">"
		+ "<table cellspacing=\"0\" cellpadding=\"0\">"
		+ "<tr>"
        + "<td align=\"center\">"

	    + "<input type=\"hidden\" name=\"hl\" value=\"en\" />" 
	    + "<input type=\"hidden\" name=\"ie\" value=\"UTF-8\" />" 
	    + "<input type=\"hidden\" name=\"oe\" value=\"UTF-8\" />" 

        + "<input maxLength=\"256\" size=\"55\" name=\"q\" value=\"\" />"
        + "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
        + "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
        + "</td>"
        + "</tr>"
		+ "</table>"
		+ "</form>"
		  
		+ "</body>"
		+ "</html>";
		client.addBasicResponse(url, contentA);
		
		VirtualBrowser browser = new VirtualBrowser(client);
		browser.open(url.toExternalForm());
		
		XHTMLWindow window = (XHTMLWindow) browser.getCurrentWindow();
		// This first call runs the Tidy parse and the reparse, so malformed markup would surface
		// here.
		Document document = window.getDocument();
		NodeList list = document.getElementsByTagName("title");
		// Checks that exactly one title element survives cleanup and that its text is kept.
		Assert.assertEquals("title count", 1, list.getLength());
		Assert.assertEquals("title", "Google", DOMUtils.getTextValue(list.item(0)));
	}
	
	/**
	 * Nothing is registered for this URL, and open is expected to reject the response with
	 * UnsupportedHttpResponseCodeException.
	 */
	public void testOpenNotFound() throws Exception {
		MockHttpClient client = new MockHttpClient();
		URL url = new URL("http://www.google.com/");
			
		VirtualBrowser browser = new VirtualBrowser(client);
		
		try {
			browser.open(url.toExternalForm());
			// Reaching this line means open returned normally, which fails the test.
			Assert.fail("UnsupportedHttpResponseCodeException expected");
		} catch (UnsupportedHttpResponseCodeException e) {
			//ok - this is the exception we were expecting
		}
	}
	
	/**
	 * urlA answers only with a redirect to urlB, and the page exists only at urlB. Finding the
	 * title therefore proves that the redirect was followed.
	 */
	public void testOpenWithRedirection() throws Exception {
		MockHttpClient client = new MockHttpClient();
		URL urlA = new URL("http://www.google.com/");
		URL urlB = new URL("http://www.google.ca/");
		
		client.addRedirectionResponse(urlA, urlB.toExternalForm());
		
		String contentB = 
		  "<html>"
		+ "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><title>Google</title></head>"
		+ "<body bgcolor=\"#ffffff\" text=\"#000000\" link=\"#0000cc\" vlink=\"#551a8b\" alink=\"#ff0000\">"
		
		+ "<form action=\"/search\" name=\"f\">"
		+ "<table cellspacing=\"0\" cellpadding=\"0\">"
		+ "<tr>"
        + "<td align=\"center\">"

	    + "<input type=\"hidden\" name=\"hl\" value=\"en\" />" 
	    + "<input type=\"hidden\" name=\"ie\" value=\"UTF-8\" />" 
	    + "<input type=\"hidden\" name=\"oe\" value=\"UTF-8\" />" 

        + "<input maxLength=\"256\" size=\"55\" name=\"q\" value=\"\" />"
        + "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
        + "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
        + "</td>"
        + "</tr>"
		+ "</table>"
		+ "</form>"
		  
		+ "</body>"
		+ "</html>";
		client.addBasicResponse(urlB, contentB);
		
		VirtualBrowser browser = new VirtualBrowser(client);
		browser.open(urlA.toExternalForm());
		
		XHTMLWindow window = (XHTMLWindow) browser.getCurrentWindow();
		Document document = window.getDocument();
		NodeList list = document.getElementsByTagName("title");
		Assert.assertEquals("title count", 1, list.getLength());
		Assert.assertEquals("title", "Google", DOMUtils.getTextValue(list.item(0)));
		// The window must report the URL it landed on, not the one it was asked to open.
		// URL.equals compares hosts by resolving them, so this assertion may trigger a name
		// lookup.
		Assert.assertEquals("url", urlB, window.getUrl());
	}
	
	//a redirect to a URL without a port keeps the port of the original URL
	public void testRedirectFrom8080() throws Exception {
		MockHttpClient client = new MockHttpClient();
		// Trace: urlA is on port 8080 and its redirect names urlB with no port. The browser should
		// then request urlC, which is urlB's path on port 8080.
		URL urlA = new URL("http://localhost:8080/want_A.com/");
		URL urlB = new URL("http://localhost/got_B.com/");
		URL urlC = new URL("http://localhost:8080/got_B.com/");
		
		client.addRedirectionResponse(urlA, urlB.toExternalForm());
		
		String contentB = 
		  "<html>"
		+ "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><title>Google</title></head>"
		+ "<body bgcolor=\"#ffffff\" text=\"#000000\" link=\"#0000cc\" vlink=\"#551a8b\" alink=\"#ff0000\">"
		
		+ "<form action=\"/search\" name=\"f\">"
		+ "<table cellspacing=\"0\" cellpadding=\"0\">"
		+ "<tr>"
        + "<td align=\"center\">"

	    + "<input type=\"hidden\" name=\"hl\" value=\"en\" />" 
	    + "<input type=\"hidden\" name=\"ie\" value=\"UTF-8\" />" 
	    + "<input type=\"hidden\" name=\"oe\" value=\"UTF-8\" />" 

        + "<input maxLength=\"256\" size=\"55\" name=\"q\" value=\"\" />"
        + "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
        + "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
        + "</td>"
        + "</tr>"
		+ "</table>"
		+ "</form>"
		  
		+ "</body>"
		+ "</html>";
		// The page is registered only at urlC. If the port is dropped, the request to urlB finds
		// no response and the test fails.
		client.addBasicResponse(urlC, contentB);
		
		VirtualBrowser browser = new VirtualBrowser(client);
		browser.open(urlA.toExternalForm());
		
		XHTMLWindow window = (XHTMLWindow) browser.getCurrentWindow();
		Document document = window.getDocument();
		NodeList list = document.getElementsByTagName("title");
		Assert.assertEquals("title count", 1, list.getLength());
		Assert.assertEquals("title", "Google", DOMUtils.getTextValue(list.item(0)));
		Assert.assertEquals("url", urlC, window.getUrl());
	}

	/**
	 * A page made of a banner of anchor links. The anchor sample inputs below copy one of these
	 * links, with href Consortium/.
	 */
	private static final String XHTML_W3C = 
	"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=us-ascii\" />"
	+ "<meta name=\"description\" content=\"W3C is over 400 organizations leading the World Wide Web to its full potential. Founded by Tim Berners-Lee, the Web's inventor. The W3C Web site hosts specifications, guidelines, software and tools. Public participation is welcome. W3C supports universal access, the semantic Web, trust, interoperability, evolvability, decentralization, and cooler multimedia.\" />"
	+ "<title>The World Wide Web Consortium</title></head>"
	+ "<body><div class=\"banner\"><a class=\"bannerLink\" title=\"W3C Activities\" href=\"Consortium/Activities\">Activities</a> |"
	+ " <a class=\"bannerLink\" title=\"Technical Reports and Recommendations\"  href=\"TR/\">Technical Reports</a> |"
	+ "<a class=\"bannerLink\" title=\"Alphabetical Site Index\" href=\"Help/siteindex\">Site Index</a> | <a class=\"bannerLink\" title=\"Help for new visitors\" href=\"2002/03/new-to-w3c\">New Visitors</a> |"
	+ "<a class=\"bannerLink\" title=\"About W3C\" href=\"Consortium/\">About W3C</a> | <a class=\"bannerLink\" title=\"Contact W3C\" href=\"Consortium/Contact\">Contact Us</a></div></body></html>";
	
	/**
	 * One form with action /search and name f. It holds three hidden fields, a text field q and
	 * two submit buttons named btnG and btnI.
	 */
	private static final String XHTML_GOOGLE = 
		 "<html>"
		+ "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><title>Google</title></head>"
		+ "<body bgcolor=\"#ffffff\" text=\"#000000\" link=\"#0000cc\" vlink=\"#551a8b\" alink=\"#ff0000\">"
		
		+ "<form action=\"/search\" name=\"f\">"
		+ "<table cellspacing=\"0\" cellpadding=\"0\">"
		+ "<tr>"
        + "<td align=\"center\">"

	    + "<input type=\"hidden\" name=\"hl\" value=\"en\" />" 
	    + "<input type=\"hidden\" name=\"ie\" value=\"UTF-8\" />" 
	    + "<input type=\"hidden\" name=\"oe\" value=\"UTF-8\" />" 

        + "<input maxLength=\"256\" size=\"55\" name=\"q\" value=\"\" />"
        + "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
        + "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
        + "</td>"
        + "</tr>"
		+ "</table>"
		+ "</form>"
		  
		+ "</body>"
		+ "</html>";

	/**
	 * A multiple select named cheese with three options, of which mozzarella and feta are
	 * preselected. It sits in a form named order with a submit named gimme.
	 */
	private static final String XHTML_SELECTS = 
		"<html>"
		+ "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><title>Pizza Toppings</title></head>"
		+ "<body bgcolor=\"#ffffff\" text=\"#000000\" link=\"#0000cc\" vlink=\"#551a8b\" alink=\"#ff0000\">"

		+ "<form action=\"/order\" name=\"order\">"
		+ "<select multiple=\"multiple\" name=\"cheese\"  >"
		+ "<option value=\"mozzarella\" selected=\"selected\" />"
		+ "<option value=\"gorgonzola\" />"
		+ "<option value=\"feta\" selected=\"selected\" />"
		+ "</select>"
		+ "<input type=\"submit\" value=\"Gimme my pizza\" name=\"gimme\" />"
		+ "</form>"
		  
		+ "</body>"
		+ "</html>";

	/**
	 * Sample for findForm: the outer input wraps exactly one form, as findForm requires. The
	 * form's name f and field q match the search page form.
	 */
	protected static final String SCRIPT_INPUT_XML_FORM = 
		"<input><form name=\"f\"><input name=\"q\" value=\"w3c\" /><button>Google Search</button></form></input>";

	/**
	 * Sample for findHotSpot: the a element is the single child that getSoleChildElement extracts.
	 * Its href and text both match one banner link.
	 */
	protected static final String SCRIPT_INPUT_ANCHOR_TEXT = "<input><a href=\"Consortium/\">About W3C</a></input>";

	/**
	 * The same link sampled by href alone, with empty text.
	 */
	protected static final String SCRIPT_INPUT_ANCHOR_HREF = "<input><a href=\"Consortium/\"></a></input>";

	/**
	 * Names only the form and its submit button and leaves the select alone, so the preselected
	 * options mozzarella and feta stand.
	 */
	protected static final String SCRIPT_INPUT_SELECT_DEFAULT = "<input><form name=\"order\"><button name=\"gimme\" /></form></input>";

	/**
	 * Picks mozzarella and gorgonzola, which differ from the preselected mozzarella and feta.
	 */
	protected static final String SCRIPT_INPUT_SELECT_PICK = "<input><form name=\"order\"><select name=\"cheese\"><option value=\"mozzarella\" /><option value=\"gorgonzola\" /></select><button name=\"gimme\" /></form></input>";

	/**
	 * An empty select sample, listing no option for cheese.
	 */
	protected static final String SCRIPT_INPUT_SELECT_NONE = "<input><form name=\"order\"><select name=\"cheese\" /><button name=\"gimme\" /></form></input>";

	/**
	 * The enclosing class of an anonymous subclass is this test class. This yields its Class
	 * object in a static context without spelling the name, and suite and main rely on it.
	 */
	private static final Class THIS = new Object(){}.getClass().getEnclosingClass();
}
