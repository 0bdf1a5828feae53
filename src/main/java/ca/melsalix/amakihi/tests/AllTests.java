/*
 * Gathers the test suites of the actor, actor.http, util.http, util, util.xml and validator
 * packages into one JUnit suite and runs it in the JUnit Swing runner.
 */
package ca.melsalix.amakihi.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests extends TestCase {
    private static final Class thisClass = AllTests.class;

    public static Test suite() {
        TestSuite all = new TestSuite();
        all.addTest(ca.melsalix.amakihi.actor.tests.AllTests.suite());
        all.addTest(ca.melsalix.amakihi.actor.http.tests.AllTests.suite());
        all.addTest(ca.melsalix.amakihi.util.http.tests.AllTests.suite());
        all.addTest(ca.melsalix.amakihi.util.tests.AllTests.suite());
        all.addTest(ca.melsalix.amakihi.util.xml.tests.AllTests.suite());
        all.addTest(ca.melsalix.amakihi.validator.tests.AllTests.suite());
        return all;
    }

    public AllTests(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Passes this class's name so the runner loads it and calls its static suite() method.
        start(new String[] { thisClass.getName() });
    }

    public static void start(final String[] args) {
        final TestRunner runner = new TestRunner();
        // Turns off the runner's reloading class loader before starting.
        runner.setLoading(false);
        runner.start(args);
    }
}
