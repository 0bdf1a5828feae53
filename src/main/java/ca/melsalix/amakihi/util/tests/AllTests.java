/*
 * Collects the utility test suites into one suite and runs it in the JUnit Swing runner.
 */
package ca.melsalix.amakihi.util.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests extends TestCase {
    private static final Class THIS = AllTests.class;

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(TestStringDelimiterTokenizer.suite());
        return suite;
    }

    public AllTests(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Passing this class's name makes the runner call suite() to build the tests.
        start(new String[] { THIS.getName() });
    }

    public static void start(String[] args) {
        TestRunner tr = new TestRunner();
        // Turns off the runner's class reloading between runs.
        tr.setLoading(false);
        tr.start(args);
    }
}
