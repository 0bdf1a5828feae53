package ca.melsalix.amakihi.util.xml.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests extends TestCase {
    //
    // static - constants
    //
    private static final Class THIS_CLASS;
    static {
        Class theClass;
        try {
            theClass = Class.forName("ca.melsalix.amakihi.util.xml.tests.AllTests");
        } catch (ClassNotFoundException e) {
            // A static initializer cannot throw a checked exception, so a missing class is
            // rethrown as an error when this class loads.
            throw new NoClassDefFoundError(e.getMessage());
        }
        THIS_CLASS = theClass;
    }

    // SUITE Method ////////////////////////////////////////////////////////
    /**
     * Return a suite of all the tests in this JUnit TestCase.
     *
     * @return TestSuite    A collection of all the tests in this file.
     */
    public static Test suite() {
        // Each test class needs its suite added here to run from this entry point.
        TestSuite suite = new TestSuite();
        suite.addTest(TestXMLRenderer.suite());
        suite.addTest(TestNodeSampleMatcher.suite());
        return suite;
    }


    public AllTests(String name) {
        super(name);
    }


    /**
     * run the test using a swing app.
     */
    public static void main(String [] arguments) {
        // The arguments are ignored; this class is always the one run.
        start(new String[] { THIS_CLASS.getName() });
    }


    /**
     * use the swing test runner to execute the test
     */
    public static void start(String [] arguments) {
        TestRunner runner = new TestRunner ();
        // Turns off the runner's reloading class loader, so test classes load through the ordinary
        // class path.
        runner.setLoading (false);
        runner.start (arguments);
    }

}
