/*
 * JUnit tests that parse XML strings into DOM documents with a DocumentFactory and pass an
 * expected sample root and an actual root to NodeSampleMatcher.matchElements, then check the
 * MatchResult. Each test builds its own matcher, so no matcher settings carry over between tests.
 * THIS_CLASS is resolved once at class load and is used by suite() to collect every test method
 * and by main() to hand the class name to the Swing runner.
 */
package ca.melsalix.amakihi.util.xml.tests;

import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.util.xml.NodeSampleMatcher;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestNodeSampleMatcher extends TestCase {
    //
    // static - constants
    //
    private static final Class THIS_CLASS;
    static {
        Class theClass;
        try {
            // Loading by name turns a missing class into a NoClassDefFoundError at class
            // initialisation, so THIS_CLASS is never null once the class is usable.
            theClass = Class.forName("ca.melsalix.amakihi.util.xml.tests.TestNodeSampleMatcher");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        THIS_CLASS = theClass;
    }
    /**
     * JUnit 3 creates a fresh TestCase instance for each test method, so each test gets its own
     * factory.
     */
    private DocumentFactory factory = new DocumentFactory();
    /**
     * Element-only tree with no mixed text; mongolia carries an id attribute and a single
     * ulaanbaatar child.
     */
    private static final String XML_ACTUAL_NO_TEXT =
        "<gaia>" +
            "<africa>" +
                "<egypt>Land of the Pharaohs</egypt>" +
                "<sudan>The great Sahara desert</sudan>" +
            "</africa>" +
            "<asia>" +
                "<china>The great wall</china>" +
                "<mongolia id=\"Genghis Khan's land\">" +
                    "<ulaanbaatar>ulaanbaatar</ulaanbaatar>" +
                "</mongolia>" +
            "</asia>" +
        "</gaia>";

    /**
     * Sample holding only the gaia/asia/mongolia path with the same id and no children, which
     * testMatch expects to be found inside XML_ACTUAL_NO_TEXT.
     */
    private static final String XML_EXPECTED_NO_TEXT =
        "<gaia>" +
            "<asia>" +
                "<mongolia id=\"Genghis Khan's land\">" +
                "</mongolia>" +
            "</asia>" +
        "</gaia>";

    /**
     * Mixed content: text is interleaved with child elements inside egypt and sudan.
     */
    private static final String XML_ACTUAL_WITH_TEXT =
        "<gaia>" +
            "<africa>" +
                "<egypt>Land of the Pharaohs" +
                    "<capital>Cairo</capital> and the Pyramids" +
                    "<river>Nile</river>" +
                "</egypt>" +
                "<sudan>The great Sahara desert" +
                    "<capital>Al Khartum</capital> south of Egypt" +
                "</sudan>" +
            "</africa>" +
            "<asia>" +
                "<china>The great wall</china>" +
                "<mongolia id=\"Genghis Khan's land\">" +
                    "<ulaanbaatar>ulaanbaatar</ulaanbaatar>" +
                "</mongolia>" +
            "</asia>" +
        "</gaia>";

    /**
     * The sample egypt drops the leading text but keeps the children and the trailing text, and
     * the test expects this to still match.
     */
    private static final String XML_EXPECTED_WITH_TEXT =
        "<gaia>" +
            "<africa>" +
                "<egypt>" +
                    "<capital>Cairo</capital> and the Pyramids" +
                    "<river>Nile</river>" +
                "</egypt>" +
            "</africa>" +
        "</gaia>";


    public TestNodeSampleMatcher(String name) {
        super(name);
    }


// MAIN Method ------------------------------------------------------
   /**
    * run the test using a swing app.
    */
   public static void main(String[] arguments) {
      start(new String [] { THIS_CLASS.getName() });
   }


// SUITE Method -----------------------------------------------------
   /**
    * Return a suite of all the tests in this JUnit TestCase.
    *
    * @return TestSuite    A collection of all the tests in this file.
    */
   public static Test suite() {
      return new TestSuite(THIS_CLASS);
   }


// START Method -----------------------------------------------------
   /**
    * use the swing test runner to execute the test
    */
   public static void start (String[] arguments) {
      TestRunner runner = new TestRunner();
      // Turns off the runner's class reloading so tests run with the classes already loaded.
      runner.setLoading(false);
      runner.start(arguments);
   }


    public void testMatch() throws Exception {
        Document actualDocument = factory.createDocumentFromString(XML_ACTUAL_NO_TEXT);
        Document expectedDocument = factory.createDocumentFromString(XML_EXPECTED_NO_TEXT);

        NodeSampleMatcher matcher = new NodeSampleMatcher();
        // With attribute checking on, the id on mongolia must match as well as the tag path.
        matcher.setShouldCheckAttributes(true);
        MatchResult matchResult = matcher.matchElements(expectedDocument.getDocumentElement(), actualDocument.getDocumentElement());

        Assert.assertTrue("expected a Match", matchResult.isSuccessful());
        // The needle is the element in the actual tree where the sample matched, not the expected
        // one.
        Element needle = matchResult.getNeedle();
        Assert.assertNotNull("needle element", needle);
        Assert.assertEquals("tag", "mongolia", needle.getTagName());
        NodeList children = needle.getChildNodes();
        Assert.assertNotNull("children", children);
        Assert.assertTrue("Expected at least one child", children.getLength() >= 1);
        Node childNode = null;
        // Whitespace-only text nodes are skipped and the loop stops on the first element or
        // non-whitespace text; the actual mongolia holds only ulaanbaatar, so it stops at index 0.
        boolean stop = false;
        for (int i=0; i<children.getLength() && !stop; i++) {
            childNode = children.item(i);
            stop = DOMUtils.isElementNodeOrNonWhiteSpaceTextNode(childNode);
        }
        Assert.assertNotNull("ChildNode", childNode);
        // The name comes from the actual document, because the expected mongolia has no children.
        Assert.assertEquals("child node tag", "ulaanbaatar", childNode.getNodeName());
    }

    public void testWeirdBug() throws Exception {
        Document actualDocument = factory.createDocumentFromString(XML_ACTUAL_WITH_TEXT);
        Document expectedDocument = factory.createDocumentFromString(XML_EXPECTED_WITH_TEXT);

        NodeSampleMatcher matcher = new NodeSampleMatcher();
        matcher.setShouldCheckAttributes(true);
        MatchResult matchResult = matcher.matchElements(expectedDocument.getDocumentElement(), actualDocument.getDocumentElement());

        Assert.assertTrue("expected a Match", matchResult.isSuccessful());
    }

    public void testRepeatedChildNeedsTwoActualChildren() throws Exception {
        Document actualDocument = factory.createDocumentFromString(XML_ACTUAL_NO_TEXT);
        // The actual gaia has only one asia, so the test expects two expected asia siblings not to
        // be satisfied by that single element.
        Document expectedDocument = factory.createDocumentFromString("<gaia><asia/><asia/></gaia>");

        // This uses the default settings, with no call to setShouldCheckAttributes.
        MatchResult matchResult = new NodeSampleMatcher().matchElements(expectedDocument.getDocumentElement(), actualDocument.getDocumentElement());

        Assert.assertFalse("expected no match", matchResult.isSuccessful());
    }
}
