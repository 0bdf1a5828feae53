/*
 * Parses an inline XML document holding two scripts. It checks that Script.createScripts returns
 * them in document order, with their descriptions and their actions' descriptions and method
 * names. The second script holds two actions, which shows that actions are grouped per script and
 * not gathered across the whole document.
 */
package ca.melsalix.amakihi.actor.tests;

import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

public class TestScript extends TestCase {
    private final static Class thisClass = ca.melsalix.amakihi.actor.tests.TestScript.class;

    /**
     * Script one defines actor Freddy with one action calling Femur. Script two defines actor BURP
     * with actions calling Femur and then Mertz. The output format, rules and data are present but
     * never asserted.
     */
    private final static String XML = "<tests><script description=\"This is a description\"><actors><webClient name=\"Freddy\"></webClient></actors><action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\"><output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\"><data>some data from the service</data></output></action></script><script description=\"This is another description\"><actors><webClient name=\"BURP\"></webClient></actors><action description=\"action 2a\" actorName=\"BURP\" methodName=\"Femur\"><output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\"><data>some data from the service</data></output></action><action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\"><output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\"><data>some data from the service</data></output></action></script></tests>";

    public static void main(String[] args) {
        start(new String[]{ thisClass.getName() });
    }

    public static Test suite() {
        return new TestSuite(thisClass);
    }

    public static void start(String[] args) {
        TestRunner runner= new TestRunner();
        runner.setLoading(false);
        runner.start(args);
    }

    /**
     * No shared fixture: the test builds its document itself.
     */
    protected void setUp() throws Exception {
    }

    protected void tearDown() throws Exception {
    }

    public void testCreateScripts() throws Exception {
        DocumentFactory documentFactory = new DocumentFactory();
        Document document = documentFactory.createDocumentFromString(XML);
        Script[] scripts = Script.createScripts(document);
        // The counts are checked before any indexing, so a wrong count fails with a clear message
        // rather than an ArrayIndexOutOfBoundsException.
        assertEquals("number of scripts", 2, scripts.length);
        assertEquals("script[0] description", "This is a description", scripts[0].getDescription());
        assertEquals("script[1] description", "This is another description", scripts[1].getDescription());
        assertEquals("number of actions in script[0]", 1, scripts[0].getActions().length);
        assertEquals("number of actions in script[1]", 2, scripts[1].getActions().length);
        assertEquals("action[0] in script[0] description", "action 1a", scripts[0].getActions()[0].getDescription());
        // Both scripts have a first action named Femur, so the descriptions are what tell the two
        // apart.
        assertEquals("action[0] in script[0] method name", "Femur", scripts[0].getActions()[0].getMethodName());
        assertEquals("action[0] in script[1] description", "action 2a", scripts[1].getActions()[0].getDescription());
        assertEquals("action[0] in script[1] method name", "Femur", scripts[1].getActions()[0].getMethodName());
        assertEquals("action[1] in script[1] description", "action 2b", scripts[1].getActions()[1].getDescription());
        assertEquals("action[1] in script[1] method name", "Mertz", scripts[1].getActions()[1].getMethodName());
    }
}
