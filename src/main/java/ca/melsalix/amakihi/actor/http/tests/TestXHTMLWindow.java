package ca.melsalix.amakihi.actor.http.tests;

import ca.melsalix.amakihi.actor.http.Anchor;
import ca.melsalix.amakihi.actor.http.Area;
import ca.melsalix.amakihi.actor.http.HotSpot;
import ca.melsalix.amakihi.actor.http.VirtualBrowser;
import ca.melsalix.amakihi.actor.http.XHTMLWindow;
import ca.melsalix.amakihi.util.http.tests.MockHttpClient;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

public class TestXHTMLWindow extends TestCase {

    /**
     * Used only to turn the pattern strings into DOM documents. No test changes it, so sharing one
     * instance across tests carries no state between them.
     */
    private DocumentFactory factory = new DocumentFactory();
    
    private final static String XHTML_W3C = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=us-ascii\" /><meta name=\"description\" content=\"W3C is over 400 organizations leading the World Wide Web to its full potential. Founded by Tim Berners-Lee, the Web's inventor. The W3C Web site hosts specifications, guidelines, software and tools. Public participation is welcome. W3C supports universal access, the semantic Web, trust, interoperability, evolvability, decentralization, and cooler multimedia.\" /><title>The World Wide Web Consortium</title></head><body><div class=\"banner\"><a class=\"bannerLink\" title=\"W3C Activities\" href=\"Consortium/Activities\">Activities</a> | <a class=\"bannerLink\" title=\"Technical Reports and Recommendations\"  href=\"TR/\">Technical Reports</a> |<a id=\"index\" class=\"bannerLink\" title=\"Alphabetical Site Index\" href=\"Help/siteindex\">Site Index</a> | <a class=\"bannerLink\" title=\"Help for new visitors\" href=\"2002/03/new-to-w3c\">New Visitors</a> |<a class=\"bannerLink\" title=\"About W3C\" href=\"Consortium/\">About W3C</a> | <a class=\"bannerLink\" title=\"Contact W3C\" href=\"Consortium/Contact\">Contact Us</a></div></body></html>";
    /**
     * The image map holds three rect areas with absolute hrefs, so the expected URL is the href
     * itself, unchanged by the base URL. Only the third area has the alt text used by the area
     * patterns.
     */
    private final static String XHTML_IWI_AREA = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=us-ascii\" /><meta name=\"description\" content=\"W3C is over 400 organizations leading the World Wide Web to its full potential. Founded by Tim Berners-Lee, the Web's inventor. The W3C Web site hosts specifications, guidelines, software and tools. Public participation is welcome. W3C supports universal access, the semantic Web, trust, interoperability, evolvability, decentralization, and cooler multimedia.\" /><title>The World Wide Web Consortium</title></head><body><img id=\"Picture153\" height=\"20\" width=\"388\" src=\"../../PS/PS_General/PS_GI_Tabs.gif\" vspace=\"0\" hspace=\"0\" align=\"TOP\" border=\"0\" usemap=\"#map0\" /><map name=\"map0\"><area shape=\"rect\" alt=\"Financial History\" coords=\"97,0,194,19\" href=\"http://localhost/iwids/IWI/PS/PS_Financial/ps_financial.jsp\" /><area shape=\"rect\" alt=\"PAC Inquiry\" coords=\"194,0,290,19\" href=\"http://localhost/iwids/IWI/PS/PS_PAC/ps_pac.jsp\" /><area shape=\"rect\" alt=\"Disbursements Inquiry\" coords=\"291,0,388,19\" href=\"http://localhost/iwids/IWI/PS/PS_Disbursements/ps_disbursements.jsp\" /></map></img></body></html>";
    /**
     * The second anchor has no link text, only an img whose alt is "Place 2". A match on that alt
     * must therefore look inside the anchor's children.
     */
    private final static String XHTML_ANCHOR_AROUND_IMG = "<html><head></head><body><a id=\"anchor1\" href=\"http://localhost/place1.jsp\" >Place 1</a><a id=\"anchor2\" href=\"http://localhost/place2.jsp\" ><img src=\"myimage.gif\" alt=\"Place 2\" /></a></body></html>";

    /**
     * test for site index as found on w3.org
     */
    public String ANCHOR_SITE_INDEX_BY_LABEL = "<input><a>Site Index</a></input>";
    /**
     * Matches by href alone. The empty element carries no label, so the label plays no part in the
     * match.
     */
    public String ANCHOR_SITE_INDEX_BY_HREF = "<input><a href=\"Help/siteindex\" /></input>";
    public String ANCHOR_SITE_INDEX_BY_ID = "<input><a id=\"index\" /></input>";

    /**
     * No href, id or text on the anchor, so the nested img alt is the only thing that can select
     * the second anchor in XHTML_ANCHOR_AROUND_IMG.
     */
    public String ANCHOR_BY_IMG = "<input><a><img alt=\"Place 2\"/></a></input>";

    /**
     * test for financial area on iwids main page
     */
    public String AREA_BY_ALT = "<input><area alt=\"Disbursements Inquiry\" /></input>";
    /**
     * Same area pattern as AREA_BY_ALT, wrapped in a map named "map0" to match the map in
     * XHTML_IWI_AREA.
     */
    public String AREA_WITH_MAP = "<input><map name=\"map0\"><area alt=\"Disbursements Inquiry\" /></map></input>";

    
    /**
     * JUnit 3 uses the name to pick which test method this instance runs.
     */
    public TestXHTMLWindow(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Runs this class's tests in the Swing runner.
        start(new String[] { TestXHTMLWindow.class.getName() });          
    }

    public static void start(String[] testNames) {
        TestRunner runner = new TestRunner();
        runner.setLoading(false);
        runner.start(testNames);
    }

    /**
     * Collects every public method whose name starts with "test".
     */
    public static Test suite() {
        return new TestSuite(TestXHTMLWindow.class);
    }

    /**
     * test anchor via label
     */
    public void testFindAnchorByLabel() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_W3C));

        Document input = factory.createDocumentFromString(ANCHOR_SITE_INDEX_BY_LABEL);

        // The root input element is passed, not the document, so the pattern's children are what
        // describe the wanted hot spot.
        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        assertTrue("type", hotSpot instanceof Anchor);
        assertEquals("url", "http://localhost/Help/siteindex", hotSpot.getFullyQualifiedURL().toExternalForm());            
    }

    /**
     * test anchor via href
     */
    public void testFindAnchorByHref() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_W3C));

        Document input = factory.createDocumentFromString(ANCHOR_SITE_INDEX_BY_HREF);

        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        assertTrue("type", hotSpot instanceof Anchor);
        // The same result as the label test, so all three ways of naming the Site Index anchor
        // select the same link.
        assertEquals("url", "http://localhost/Help/siteindex", hotSpot.getFullyQualifiedURL().toExternalForm());            

    }

    /**
     * test anchor via id
     */
    public void testFindAnchorById() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_W3C));

        Document input = factory.createDocumentFromString(ANCHOR_SITE_INDEX_BY_ID);

        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        assertTrue("type", hotSpot instanceof Anchor);
        // Id "index" occurs only on the Site Index anchor, so a match on another anchor would fail
        // this check.
        assertEquals("url", "http://localhost/Help/siteindex", hotSpot.getFullyQualifiedURL().toExternalForm());            
    }


    /**
     * test anchor via image
     */
    public void testFindAnchorByImage() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_ANCHOR_AROUND_IMG));

        Document input = factory.createDocumentFromString(ANCHOR_BY_IMG);

        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        assertTrue("type", hotSpot instanceof Anchor);
        // The href is already absolute, so the base URL leaves it as is. A match on the first
        // anchor would give place1.jsp instead.
        assertEquals("url", "http://localhost/place2.jsp", hotSpot.getFullyQualifiedURL().toExternalForm());            
    }


    /**
     * test area by alt
     */
    public void testFindAreaByAlt() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_IWI_AREA));

        Document input = factory.createDocumentFromString(AREA_BY_ALT);

        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        // Areas come back as Area, not Anchor, so the type check tells the two kinds of hot spot
        // apart.
        assertTrue("type", hotSpot instanceof Area);
        assertEquals("url", "http://localhost/iwids/IWI/PS/PS_Disbursements/ps_disbursements.jsp", 
                hotSpot.getFullyQualifiedURL().toExternalForm());            
    }

    /**
     * test area with map
     */
    public void testFindAreaWithMap() throws Exception {
        XHTMLWindow window = new XHTMLWindow(getVirtualBrowser(), 
                new URL("http://localhost/"), "text/html", getInputStream(XHTML_IWI_AREA));

        Document input = factory.createDocumentFromString(AREA_WITH_MAP);

        HotSpot hotSpot = window.findHotSpot(input.getDocumentElement());
        assertNotNull("hot spot", hotSpot);
        assertTrue("type", hotSpot instanceof Area);
        // Same URL as the alt-only test, so wrapping the area in its map does not change which
        // area is found.
        assertEquals("url", "http://localhost/iwids/IWI/PS/PS_Disbursements/ps_disbursements.jsp", 
                hotSpot.getFullyQualifiedURL().toExternalForm());            
    }

    /**
     * The window takes its page content from this stream.
     */
    protected InputStream getInputStream(String contents) {
        // getBytes uses the platform default charset. The page strings hold only ASCII characters,
        // so the bytes agree with the us-ascii charset declared in the pages' meta tags.
        return new ByteArrayInputStream(contents.getBytes());
    }
    
    protected VirtualBrowser getVirtualBrowser() {
        // A new client and browser for each window, so no test shares browser state with another.
        MockHttpClient client = new MockHttpClient();
        return new VirtualBrowser(client);
    }        

}
