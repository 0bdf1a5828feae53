/*
 * Groups the SWT actor test classes, TestControlToXML and TestSWTActor, into one JUnit 3 suite.
 * main opens the Swing TestRunner on this class, which then loads that suite.
 */
package ca.melsalix.amakihi.actor.swt.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests extends TestCase {
    private final static Class thisClass = ca.melsalix.amakihi.actor.swt.tests.AllTests.class;

    public static void main(String[] args) {
        start(new String[]{ thisClass.getName() });
    }

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(TestControlToXML.suite());
        suite.addTest(TestSWTActor.suite());
        return suite;
    }

    public static void start(String[] args) {
        TestRunner runner= new TestRunner();
        // Turns off the runner's reloading class loader, so tests run against the classes already
        // loaded.
        runner.setLoading(false);
        runner.start(args);
    }

    public AllTests(String name) {
        super(name);
    }
}
