/*
 * Exercises the JDBC actor end to end against a live database. Each test parses one inline XML
 * script and builds the actor from its "jdbc" actor definition. It then checks that exactly one
 * script with exactly one action was produced, and runs that action. The three cases are an update
 * that should change no rows, a query whose result must pass a validator, and malformed SQL that
 * must fail with an ActionException. The tests need the driver class named in the scripts and a
 * reachable database.
 */
package ca.melsalix.amakihi.actor.jdbc.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.actor.jdbc.JDBCActor;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

/**
 * Tests for the JDBC actor.
 *
 */
public class TestJDBCActor extends TestCase {

	/** Convenience to allow quick running of these tests. */
	public static void main(String[] args) {
		// Runs this whole class in the Swing runner, naming it through TEST_CLASS.
		start(new String[] { TEST_CLASS.getName() } );
	}

	/** Returns the suite of tests in this class. */
	public static Test suite() {
		return new TestSuite(TEST_CLASS);
	}

	/**
	 * Causes the tests to start in a "swing" test case runner. 
	 * @param args arguments passed in by the command line.  These
	 *        arguments should contain the test names to execute
	 *        in the swing test case runner.
	 */
	public static void start(String[] args) {
		TestRunner testRunner = new TestRunner();
		// Turns off the runner's reloading of test classes, so they come from the normal class
		// loader.
		testRunner.setLoading(false);
		testRunner.start(args);
	}

	//
	//  Internal Members
	//
	private static final String SCRIPT_ZERO_UPDATES = 
		"<tests>" +
			"<script description=\"This is a description\">" +
				"<actors>" +
					"<jdbcClient name=\"jdbc\" >" +
						"<property name=\"driver\" value=\"COM.ibm.db2.jdbc.app.DB2Driver\" />" +
						"<property name=\"url\" value=\"jdbc:db2:sample\" />" +
						"<property name=\"userid\" value=\"db2admin\" />" +
						"<property name=\"password\" value=\"db2admin\" />" +	
					"</jdbcClient>" +		
				"</actors>" +

				"<action description=\"execute do-nothing sql statement\" actorName=\"jdbc\" " +
				"methodName=\"executeUpdate\">" +
					"<input>update db2admin.staff set name='HOLMES' where name='BLAH'</input>" +
					"<output>0</output>" +
				"</action>" +
			"</script>" +
		"</tests>";

	/**
	 * Uses the same actor setup as the zero-update script, but the input is not valid SQL.
	 * executeUpdate therefore fails with a SQLException before the expected count of 0 is ever
	 * checked.
	 */
	private static final String SCRIPT_GARBAGE_SQL = 
		"<tests>" +
			"<script description=\"This is a description\">" +
				"<actors>" +
					"<jdbcClient name=\"jdbc\" >" +
						"<property name=\"driver\" value=\"COM.ibm.db2.jdbc.app.DB2Driver\" />" +
						"<property name=\"url\" value=\"jdbc:db2:sample\" />" +
						"<property name=\"userid\" value=\"db2admin\" />" +
						"<property name=\"password\" value=\"db2admin\" />" +	
					"</jdbcClient>" +		
				"</actors>" +

				"<action description=\"execute do-nothing sql statement\" actorName=\"jdbc\" " +
				"methodName=\"executeUpdate\">" +
					"<input>updatify that thar database</input>" +
					"<output>0</output>" +
				"</action>" +
			"</script>" +
		"</tests>";

	/**
	 * A query whose expected output uses format "sample" with the rules dontStartAtTop and
	 * validateAttributes. Its single column element follows the same label, number and text layout
	 * that executeQuery produces.
	 */
	private static final String SCRIPT_SELECT_SQL = 
		"<tests>" +
			"<script description=\"This is a description\">" +
				"<actors>" +
					"<jdbcClient name=\"jdbc\" >" +
						"<property name=\"driver\" value=\"COM.ibm.db2.jdbc.app.DB2Driver\" />" +
						"<property name=\"url\" value=\"jdbc:db2:sample\" />" +
						"<property name=\"userid\" value=\"db2admin\" />" +
						"<property name=\"password\" value=\"db2admin\" />" +	
					"</jdbcClient>" +		
				"</actors>" +

			"<action description=\"execute do-nothing sql statement\" actorName=\"jdbc\" " +
				"methodName=\"executeQuery\">" +
					"<input>select * from db2admin.staff where name like 'S%' order by name</input>" +
					"<output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
						"<column label=\"NAME\" number=\"2\">Sanders</column>" +
					"</output>" +
				"</action>" +
			"</script>" +
		"</tests>";

	/**
	 * Shared by the tests to parse the script strings into DOM documents.
	 */
	private DocumentFactory factory = new DocumentFactory();

	public void testUpdate()
	throws Exception {
		Document dom = factory.createDocumentFromString(SCRIPT_ZERO_UPDATES);
		Script[] scripts = Script.createScripts(dom);
		Assert.assertNotNull("scripts[]", scripts);
		Assert.assertTrue("scripts[] length", scripts.length == 1);
		Assert.assertNotNull("scripts[0]", scripts[0]);
		JDBCActor actor = new JDBCActor();
		actor.initialize(scripts[0].getActorDefinition("jdbc"), "JUnit");
		Assert.assertNotNull("actions[]", scripts[0].getActions());
		Assert.assertTrue("actions[] length", scripts[0].getActions().length == 1);
		Assert.assertNotNull("actions[0]", scripts[0].getActions()[0]);
		// Passes only if the update changes exactly 0 rows, matching the <output>0</output> in the
		// script.
		actor.performAction(scripts[0].getActions()[0]);
	}

	public void testSelect()
	throws Exception {
		Document dom = factory.createDocumentFromString(SCRIPT_SELECT_SQL);
		Script[] scripts = Script.createScripts(dom);
		Assert.assertNotNull("scripts[]", scripts);
		Assert.assertTrue("scripts[] length", scripts.length == 1);
		Assert.assertNotNull("scripts[0]", scripts[0]);
		JDBCActor actor = new JDBCActor();
		actor.initialize(scripts[0].getActorDefinition("jdbc"), "JUnit");
		Assert.assertNotNull("actions[]", scripts[0].getActions());
		Assert.assertTrue("actions[] length", scripts[0].getActions().length == 1);
		Assert.assertNotNull("actions[0]", scripts[0].getActions()[0]);
		// Fails if the validator rejects the generated resultSet document against the expected
		// column.
		actor.performAction(scripts[0].getActions()[0]);
	}

	public void testBadSQL()
	throws Exception {
		Document dom = factory.createDocumentFromString(SCRIPT_GARBAGE_SQL);
		Script[] scripts = Script.createScripts(dom);
		Assert.assertNotNull("scripts[]", scripts);
		Assert.assertTrue("scripts[] length", scripts.length == 1);
		Assert.assertNotNull("scripts[0]", scripts[0]);
		JDBCActor actor = new JDBCActor();
		actor.initialize(scripts[0].getActorDefinition("jdbc"), "JUnit");
		Assert.assertNotNull("actions[]", scripts[0].getActions());
		Assert.assertTrue("actions[] length", scripts[0].getActions().length == 1);
		Assert.assertNotNull("actions[0]", scripts[0].getActions()[0]);
		try {
			actor.performAction(scripts[0].getActions()[0]);
			// Reached only if the bad SQL ran without error. The expected path is the
			// ActionException that wraps the SQLException.
			Assert.fail("Expected SQL Error");
		} catch (ActionException ignored) {
			;
		}
	}


	//
	//  Resolves this test class by name
	//
	private static final Class TEST_CLASS;
	static private Class cachedClass;

	static {
		// Resolves the class once when the class loads and keeps it in cachedClass. A missing
		// class is rethrown as NoClassDefFoundError, an unchecked error that a static initializer
		// is allowed to throw.
		Class clazz = cachedClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("ca.melsalix.amakihi.actor.jdbc.tests.TestJDBCActor");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = clazz;
		}
		TEST_CLASS = clazz;
	}
}
