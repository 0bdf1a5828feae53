/*
 * Collects the cookie parsing and cookie jar suites into one suite. When started from main, it
 * runs this class in the JUnit Swing runner.
 */
package ca.melsalix.amakihi.util.http.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
	
	/**
	 * Filled by the static initializer, which loads the class by name and turns a lookup failure
	 * into NoClassDefFoundError.
	 */
	private static final Class THIS_CLASS;
	static Class cachedClass;
	static { if (cachedClass == null) {try { cachedClass = Class.forName("ca.melsalix.amakihi.util.http.tests.AllTests"); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } } THIS_CLASS = cachedClass;}   

	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(TestCookieCutter.suite());
		suite.addTest(TestCookieJar.suite());
		return suite;
	}
	
	public AllTests(String name) {
		super(name);
	}
	
	public static void main(String args[]) {
		start(new String[] { THIS_CLASS.getName() });
	}	
	
	public static void start(String args[]) {
		junit.swingui.TestRunner runner = new junit.swingui.TestRunner(); 
		runner.setLoading(false);
		runner.start(args);	
	}
}
