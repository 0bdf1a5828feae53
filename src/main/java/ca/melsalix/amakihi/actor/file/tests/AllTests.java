/*
 * Collects the text-file-editor actor tests into one JUnit suite and, when run as a program, shows
 * them in the Swing runner.
 */
package ca.melsalix.amakihi.actor.file.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests extends TestCase
{
	private final static Class THIS = AllTests.class;

	public AllTests( String name )
	{
		super( name );
	}


	public static void main( String[] args )
	{
		start( new String[] { THIS.getName() } );
	}


	public static void start( String[] args )
	{
		TestRunner testRunner = new TestRunner();
		// Turns off the runner's reloading class loader so classes load once.
		testRunner.setLoading( false );
		testRunner.start( args );
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest( TestTextFileEditorActor.suite() );

		return suite;
	}
}
