package ca.melsalix.amakihi.actor.http.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/** Main test suite.
 */
public class AllTests extends TestCase {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(TestVirtualBrowser.suite());
        suite.addTest(TestXHTMLWindow.suite());
        suite.addTest(TestForm.suite());
        suite.addTest(TestWebBrowserActor.suite());
        return suite;
    }
    
    // ** infrastructure

    private static final Class THIS = new Object(){}.getClass().getEnclosingClass();

    /** starts testing using the swing version of the test runner.
     */
    public static void main(String[] args) {
        // THIS is the enclosing class of an anonymous class, so this class's name is not written
        // out by hand.
        String[] testNames = { THIS.getName() };
        start(testNames);
    }

    /** starts testing using the swing version of the test runner.
     */
    public static void start(String[] testNames) {
        TestRunner runner = new TestRunner();
        // With loading off, the runner does not reload test classes through its own class loader.
        runner.setLoading(false);
        runner.start(testNames);
    }

}
