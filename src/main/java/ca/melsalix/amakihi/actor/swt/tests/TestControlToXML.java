/*
 * Checks ControlToXML's mapping from class names to tag names. The constructor needs a real
 * Display, so the test creates one and disposes it in finally, so that a failed assertion does not
 * leave it open for later tests. main launches the Swing runner on this class.
 */
package ca.melsalix.amakihi.actor.swt.tests;

import ca.melsalix.amakihi.actor.swt.ControlToXML;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.eclipse.swt.widgets.Display;

public class TestControlToXML extends TestCase {
    private final static Class thisClass = ca.melsalix.amakihi.actor.swt.tests.TestControlToXML.class;

    public TestControlToXML(String name) {
        super(name);
    }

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

    public void testGood() throws Exception {
        Display display = new Display();
        try {
            ControlToXML c2x = new ControlToXML(display);

            // The expected mapping lowercases the name and turns $ into an underscore, so Module$1
            // becomes module_1.
            assertEquals("Name", "module_1", c2x.getTagNameFor("Module$1"));
        } finally {
            display.dispose();
        }
    }
}
