/*
 * JUnit tests that parse fixed XML strings with a DocumentFactory and compare the output of
 * XMLRenderer.render with expected strings. They cover self-closing empty elements, collapsing an
 * expanded empty element, keeping the XML declaration when a whole Document is rendered, and the
 * escaping flag for text. suite() and main() use THIS_CLASS in the same way as the other test
 * classes.
 */
package ca.melsalix.amakihi.util.xml.tests;

import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.util.xml.XMLRenderer;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

public class TestXMLRenderer extends TestCase {
    //
    // static - constants
    //
    private static final Class THIS_CLASS;
    static {
        Class theClass;
        try {
            theClass = Class.forName("ca.melsalix.amakihi.util.xml.tests.TestXMLRenderer");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        THIS_CLASS = theClass;
    }
    /**
     * Used as both input and expected output, so rendering must reproduce it exactly, including
     * the space before "/>".
     */
    private static final String XML_SIMPLE =
        "<top><next><blah withAttribute=\"true\"><a1>simpleText a1</a1><a2 /><a3 hasAnAttribute=\"yup\" /></blah></next></top>";
    /**
     * Same tree with a2 written as an open and close pair; the test expects the self-closing form
     * from XML_SIMPLE.
     */
    private static final String XML_EXPANDED_EMPTY_ELEMENT =
        "<top><next><blah withAttribute=\"true\"><a1>simpleText a1</a1><a2></a2><a3 hasAnAttribute=\"yup\" /></blah></next></top>";
    /**
     * The declaration only appears when the Document itself is rendered, as in
     * testXMLWithTopSquigglyThing.
     */
    private static final String XML_WITH_TOP_BIT =
        "<?xml version=\"1.0\" ?><top><next><blah withAttribute=\"true\"><a1>simpleText a1</a1><a2 /><a3 hasAnAttribute=\"yup\" /></blah></next></top>";
    private static final String XML_WITH_NORMALIZABLE_STUFF =
        "<?xml version=\"1.0\" ?><top>&lt;stuff&gt;</top>";
    /**
     * Expected output of render(document, false); it is not well-formed XML.
     */
    private static final String STRINGIFIED_XML_WITH_NORMALIZABLE_STUFF =
        "<?xml version=\"1.0\" ?><top><stuff></top>";
    private DocumentFactory factory = new DocumentFactory();

    public TestXMLRenderer(String name) {
        super(name);
    }


    /**
     * run the test using a swing app.
     */
    public static void main(String[] arguments) {
        start(new String [] { THIS_CLASS.getName() });
    }


    /**
     * Return a suite of all the tests in this JUnit TestCase.
     *
     * @return TestSuite    A collection of all the tests in this file.
     */
    public static Test suite() {
        return new TestSuite(THIS_CLASS);
    }




   /**
    * use the swing test runner to execute the test
    */
   public static void start (String[] arguments) {
      TestRunner runner = new TestRunner();
      runner.setLoading(false);
      runner.start(arguments);
   }

    public void testSimpleXML() throws Exception {
        Document document = factory.createDocumentFromString(XML_SIMPLE);
        Assert.assertEquals("string", XML_SIMPLE, XMLRenderer.render(document.getDocumentElement()));
    }


    public void testExpandedEmptyElement() throws Exception {
        Document document = factory.createDocumentFromString(XML_EXPANDED_EMPTY_ELEMENT);
        // The comparison is against XML_SIMPLE, not against this test's own input.
        Assert.assertEquals("string", XML_SIMPLE, XMLRenderer.render(document.getDocumentElement()));
    }


    public void testXMLWithTopSquigglyThing() throws Exception {
        Document document = factory.createDocumentFromString(XML_WITH_TOP_BIT);
        // The Document is passed instead of its root element, so the declaration is part of the
        // output.
        Assert.assertEquals("string", XML_WITH_TOP_BIT, XMLRenderer.render(document));
    }

    public void testXMLEntityReferenceNormalization() throws Exception {
        // Parsing decodes the entities into the characters of the text node, so the output form
        // depends only on the render flag.
        Document document = factory.createDocumentFromString(XML_WITH_NORMALIZABLE_STUFF);
        // With true, and by default, "&lt;" and "&gt;" stay escaped; with false the text is
        // written raw, giving "<top><stuff></top>".
        Assert.assertEquals("string", XML_WITH_NORMALIZABLE_STUFF, XMLRenderer.render(document, true));
        Assert.assertEquals("default", XML_WITH_NORMALIZABLE_STUFF, XMLRenderer.render(document));
        Assert.assertEquals("stringified", STRINGIFIED_XML_WITH_NORMALIZABLE_STUFF, XMLRenderer.render(document, false));
    }
}
