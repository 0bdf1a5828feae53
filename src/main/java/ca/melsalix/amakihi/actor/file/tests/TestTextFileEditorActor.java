/*
 * Checks the text-file editor actor's replace action against a real file. setUp writes FILE_TEXT
 * to a file in the working directory and tearDown deletes it, so each test starts from the same
 * text. Each test parses an XML script and expects exactly one script with one action. It hands
 * that action to a fresh actor and checks the outcome: the replace test reads the file back, and
 * the other expects ActionException for a method the actor lacks.
 */
package ca.melsalix.amakihi.actor.file.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.actor.file.TextFileEditorActor;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

/**
 * Test class for <code>ca.melsalix.amakihi.actor.file.TextFileEditorActor</code>.
 */
public class TestTextFileEditorActor extends TestCase
{
	private final static Class THIS = TestTextFileEditorActor.class;

	/**
	 * FILE_TEXT contains stand three times, each in "we stand on guard", so after a replace the
	 * file should hold jump88 three times and stand none.
	 */
	private static final String MATCH_TEXT = "stand";
	private static final String REPLACE_TEXT = "jump88";
	/**
	 * Both tests share this path; setUp rewrites it before each one.
	 */
	private static final String FILE_NAME = System.getProperty( "user.dir" ) +
	File.separator + "TestTextFileEditorActor_replace.txt";

	private final static String FILE_TEXT =
		"O Canada! Our home and native land!" +
		" True patriot love in all thy sons command." +
		" With glowing hearts we see thee rise," +
		" The True North strong and free!" +
		" From far and wide, O Canada," +
		" we stand on guard for thee." +
		" God keep our land glorious and free!" +
	   " O Canada, we stand on guard for thee." +
	   " O Canada, we stand on guard for thee." + " ";

	/**
	 * The methodName attribute replace selects the actor's replace(Element) by reflection; CDATA
	 * passes the match and replacement text through unparsed, and fileName, matchText and
	 * replaceText are the children that method reads.
	 */
	private final static String ACTION_SCRIPT =
	   "<tests>" +
	   "<script description=\"This is a description\">" +
	      "<actors>" +
		  	"<textFileEditor name=\"textEditor\" >" +
		  	"</textFileEditor>" +
	      "</actors>" +
	      "<action description=\"replace stand with jump\" actorName=\"textEditor\" methodName=\"replace\">" +
	         "<input>" +
	         "<fileName>" + FILE_NAME + "</fileName>" +
	         "<matchText>" + "<![CDATA[" + MATCH_TEXT + "]]>" + "</matchText>" +
	         "<replaceText>" + "<![CDATA[" + REPLACE_TEXT + "]]>" + "</replaceText>" +
	       	 "</input>" +
	         "<output />" +
	      "</action>" +
	   "</script>" +
	   "</tests>";

	/**
	 * Same script but methodName unsupported, which the actor has no method for, so its reflective
	 * lookup fails and surfaces as ActionException.
	 */
	private final static String ACTION_SCRIPT_UNSUPPORTED_METHOD =
	   "<tests>" +
	   "<script description=\"This is a description\">" +
	      "<actors>" +
		  	"<textFileEditor name=\"textEditor\" >" +
		  	"</textFileEditor>" +
	      "</actors>" +
	      "<action description=\"replace stand with jump\" actorName=\"textEditor\" methodName=\"unsupported\">" +
	         "<input>" +
	         "<fileName>" + FILE_NAME + "</fileName>" +
	         "<matchText>" + "<![CDATA[" + MATCH_TEXT + "]]>" + "</matchText>" +
	         "<replaceText>" + "<![CDATA[" + REPLACE_TEXT + "]]>" + "</replaceText>" +
	       	 "</input>" +
	         "<output />" +
	      "</action>" +
	   "</script>" +
	   "</tests>";

	private DocumentFactory factory   = new DocumentFactory();


	public static void main( String[] args )
	{
		start( new String[] { THIS.getName() } );
	}

	public static Test suite()
	{
		return new TestSuite( THIS );
	}


	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		// Starts as null so the finally block can skip close when the FileWriter constructor
		// itself throws.
		FileWriter out = null;

		try
		{
			out = new FileWriter( FILE_NAME );
			out.write( FILE_TEXT );
		}
		finally
		{
			if (out != null) out.close();
		}
	}


	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		File file = null;
		try
		{
			file = new File( FILE_NAME );
			// Removing the file keeps replaced text from one test out of the next; setUp writes it
			// anew either way.
			file.delete();
		}
		finally
		{
			if ( file != null )
			{
				file = null;
			}
		}
	}

	public static void start( String[] args )
	{
		TestRunner testRunner = new TestRunner();
		testRunner.setLoading( false );
		testRunner.start( args );
	}


    /**
     * initialize is not called because the actor's version does nothing.
     */
    public void testReplace() throws Exception
    {
		Document document =
		    factory.createDocumentFromString( ACTION_SCRIPT );

		Script[] scripts = Script.createScripts( document );

        Assert.assertNotNull( "scripts[]", scripts );

        Assert.assertTrue( "scripts[] length", scripts.length == 1 );
        Assert.assertNotNull( "scripts[0]", scripts[0] );

        Script.Action[] actions = scripts[0].getActions();

        Assert.assertNotNull( "actions[]", actions );

        Assert.assertTrue( "actions[] length", actions.length == 1 );
        Assert.assertNotNull( "actions[0]", actions[0] );

        TextFileEditorActor actor = new TextFileEditorActor();

		actor.performAction( actions[ 0 ] );
		// The file is read back from disk, so this checks what replace actually wrote.
		String fileContents = getFileAsString( FILE_NAME );

		// No stand may remain; with the sample text that means all three were replaced.
		assertStringDoesNotContainText( MATCH_TEXT, fileContents );
		assertStringDoesContainText( REPLACE_TEXT, fileContents );
    }


	public void testUnsupportedMethod() throws Exception
	{
		Document document =
			factory.createDocumentFromString( ACTION_SCRIPT_UNSUPPORTED_METHOD );

		Script[] scripts = Script.createScripts( document );

		Assert.assertNotNull( "scripts[]", scripts );

		Assert.assertTrue( "scripts[] length", scripts.length == 1 );
		Assert.assertNotNull( "scripts[0]", scripts[0] );

		Script.Action[] actions = scripts[0].getActions();

		Assert.assertNotNull( "actions[]", actions );

		Assert.assertTrue( "actions[] length", actions.length == 1 );
		Assert.assertNotNull( "actions[0]", actions[0] );

		TextFileEditorActor actor = new TextFileEditorActor();

		try
		{
			actor.performAction( actions[ 0 ] );
			// Reached only when performAction returns normally, which counts as a failure here.
			Assert.fail( "Expected ActionException" );
			}
			catch ( ActionException e )
			{
				// we expect this exception
			}
	}


	/**
	 * The text searched for comes first and the contents second.
	 */
	protected void assertStringDoesNotContainText( String string,
												   String contents ) throws Exception
	{
		Assert.assertTrue( "expected file not to contain text:[" + string + "]",
			contents.indexOf( string ) == -1 );
	}


	protected void assertStringDoesContainText( String string,
												String contents ) throws Exception
	{
		Assert.assertTrue( "expected file to contain text:[" + string + "]",
			contents.indexOf( string ) >= 0 );
	}


	/**
	 * Reads one character at a time with FileReader, so the platform default charset applies, the
	 * same way the actor reads and writes the file.
	 */
	protected String getFileAsString( String fileName ) throws IOException
	{
		StringWriter stringWriter = new StringWriter();

		FileReader fileReader = new FileReader( fileName );
		if ( fileReader != null )
		{
			try
			{
				for ( int i = fileReader.read(); i >= 0; i = fileReader.read() )
				{
					stringWriter.write( i );
				}
			}
			finally
			{
				fileReader.close();
				stringWriter.close();
			}
		}

		return stringWriter.toString();
	}
}
