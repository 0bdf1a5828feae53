package ca.melsalix.amakihi.actor.file;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.StringDelimiterTokenizer;
import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This actor allows the user to edit a text file. The actions currently supported are:
 * <ul>
 * <li>replace - replaces the specified text with new text
 * </ul>
 *
 * @see Script.Action
 * @see Script.ActorDefinition
 */
public class TextFileEditorActor implements Actor
{
	public static final String FILENAME_TAG_NAME = "fileName";
	public static final String MATCH_TEXT_TAG_NAME = "matchText";
	public static final String REPLACE_TEXT_TAG_NAME = "replaceText";

	/**
	 * Does nothing
	 *
	 * @param actorDefinition
	 *            does nothing
	 * @param tagName
	 *            does nothing
	 */
	public void initialize( Script.ActorDefinition actorDefinition, String tagName )
	{
	}

	/**
	 * Performs the <code>Action.methodName</code> on the <code>Action.input</code> parameters.
	 *
	 * @param action
	 * @throws ActionException
	 */
	public void performAction( Script.Action action ) throws ActionException
	{
		String methodName = action.getMethodName();
		Element input = action.getInput();

		try
		{
			Method method = getClass().getDeclaredMethod( methodName, new Class[] { Element.class } );

			if ( method == null )
			{
				throw new ActionException( "Unsuported method: [" + methodName + "]" );
			}

			method.invoke( this, new Object[] { input } );
		}
		catch ( NoSuchMethodException e )
		{
			throw new ActionException( e.toString() );
		}
		catch ( IllegalAccessException e )
		{
			throw new ActionException( e.toString() );
		}
		catch ( IllegalArgumentException e )
		{
			throw new ActionException( e.toString() );
		}
		catch ( InvocationTargetException e )
		{
			Throwable targetException = e.getTargetException();
			if ( targetException instanceof ActionException )
			{
				throw ( ActionException ) targetException;
			}
			else
			{
				throw new ActionException( e.toString() );
			}
		}
	}

	/**
	 * Replaces the text matching the specified <code>Action.input.matchText</code> with
	 * the <code>Action.input.replaceText</code>.
	 *
	 * @param input
	 *            top level element contains all of the necessary parameters:
	 *            <ul>
	 *            <li>fileName
	 *            <li>matchText
	 *            <li>replaceText
	 *            </ul>
	 * @throws ActionException
	 *             if input contains invalid data.
	 */
	protected void replace( Element input ) throws ActionException
	{
		String fileName = getChildTextElementValue( input, FILENAME_TAG_NAME );

		if ( fileName == null || fileName.length() == 0 )
		{
			throw new ActionException( "FileName element cannot be null or only white space" );
		}

		String matchText = getChildTextElementValue( input, MATCH_TEXT_TAG_NAME );

		if ( matchText == null || matchText.length() == 0 )
		{
			throw new ActionException( "MatchText element cannot be null or only white space" );
		}

		String replaceText = getChildTextElementValue( input, REPLACE_TEXT_TAG_NAME );

		if ( replaceText == null )
		{
			throw new ActionException( "ReplaceText element cannot be null" );
		}

		try
		{
			String data = getFileAsString( fileName );

			StringBuffer stringToOutput = new StringBuffer( data.length() );

			StringDelimiterTokenizer tokenizer = new StringDelimiterTokenizer( data, matchText, true );
			while ( tokenizer.hasMoreTokens() )
			{
				String token = tokenizer.nextToken();
				if ( token.equals( matchText ) )
				{
					token = replaceText;
				}

				stringToOutput.append( token );
			}

			FileWriter out = new FileWriter( fileName );
			try
			{
				out.write( stringToOutput.toString() );
			}
			finally
			{
				out.close();
			}
		}
		catch ( IOException e )
		{
			throw new ActionException( e.toString() );
		}
	}

	/**
	 * Retrieves the text data from the specified file.
	 *
	 * @param fileName
	 *            name of the file to read
	 * @return file data as a string
	 * @throws IOException
	 *             if an error occurs while interacting with the file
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

	/**
	 * Retrieves the string value for the specified childTagName node of parent.
	 *
	 * @param parent
	 *            element containing the text node.
	 * @param childTagName
	 *            name of the element to retrieve
	 * @return text value as string
	 */
	protected String getChildTextElementValue( Element parent, String childTagName )
	{
		String value = null;

		Node element = DOMUtils.getFirstElementByLocalName( parent, childTagName );
		if ( element != null )
		{
			value = DOMUtils.getTextValue( element );
		}

		return value;
	}
}
