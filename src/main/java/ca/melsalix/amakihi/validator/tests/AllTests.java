/*
 * Builds one JUnit 3 suite from the suites of three validator test classes and can run it in the
 * Swing test runner: main passes this class's name to start, and the runner calls suite() to
 * collect the tests.
 */
package ca.melsalix.amakihi.validator.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * Collects all the tests in the package.
 */
public class AllTests extends TestCase{
	private static final Class THIS_CLASS = AllTests.class;
	public static Test suite() { 
		TestSuite suite= new TestSuite();
       	suite.addTest(TestBaseReturnValueValidator.suite());
       	suite.addTest(TestExactReturnValueValidator.suite());
       	suite.addTest(TestSampleReturnValueValidator.suite());


       	return suite; 
	}

	public AllTests(String translatedName) {
        super(translatedName);
	}
	
	public static void main(String[] args) {
		AllTests.start(new String[] { THIS_CLASS.getName()});  
	}
	
	public static void start(String[] args) {
		TestRunner test = new TestRunner();  
		// Turns off the runner's class reloading so the tests use the classes already loaded.
		test.setLoading(false);    	  
		test.start(args);
	}

}
