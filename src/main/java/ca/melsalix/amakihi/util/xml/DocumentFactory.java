package ca.melsalix.amakihi.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Generates DOM model from various sources. 
 * 
 */
public class DocumentFactory {

	// constants used to set schema awareness of the parser.
	static final String JAXP_SCHEMA_LANGUAGE =
	    "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	static final String JAXP_SCHEMA_SOURCE =
	    "http://java.sun.com/xml/jaxp/properties/schemaSource";
	/** Where scripts say their schema lies; the copy bundled with this code is read instead. */
	static final String SCRIPT_SCHEMA_LOCATION = "http://amakihi.sourceforge.net/schemas/alpha2/script.xsd";
	static final String SCRIPT_SCHEMA_RESOURCE = "/ca/melsalix/amakihi/actor/script.xsd";

	/**
	 * Resolves the script schema's location to the bundled schema, so validating a script needs
	 * no network. Other locations are left to the parser.
	 */
	private static class ScriptSchemaResolver implements EntityResolver {
		public InputSource resolveEntity(String publicId, String systemId) {
			if (!SCRIPT_SCHEMA_LOCATION.equals(systemId)) {
				return null;
			}
			InputSource source = new InputSource(DocumentFactory.class.getResourceAsStream(SCRIPT_SCHEMA_RESOURCE));
			source.setSystemId(systemId);
			return source;
		}
	}

	/** 
	 * Handles validation errors reported by the DocumentParser during the
	 * parse process.  These errors could occur when schema validation is
	 * enabled or disabled.
	 */ 
	public class ValidationErrorHandler implements ErrorHandler {
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
		 */
		public void error(SAXParseException exception) throws SAXException {
			// Rethrowing aborts the parse on the first validation error, so an invalid document
			// never yields a Document.
			throw exception;
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
		 */
		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
		 */
		public void warning(SAXParseException exception) throws SAXException {
			// Warnings are only printed, and parsing continues.
			exception.printStackTrace();
		}
	}

	/**
	 * Schema awareness only takes effect while validating is on, so by default neither validation
	 * nor schema processing happens.
	 */
	private boolean schemaAware = true;
	private boolean validating = false;
	
	
	
	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	/**
	 * Creates a DOM model from a text file containing XML.
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document createDocumentFromFile(File file) throws SAXException, IOException{
		// The stream is closed in finally so that a parse failure does not leave the file open.
		FileInputStream stream = new FileInputStream(file);
		try { 
			return createDocumentFromStream(stream);
		} finally {
			stream.close();
		}
	}
	
	/**
	 * Creates a DOM document with the given root element.
	 */
	public Document createDocumentWithRoot(String rootName) {
		// Uses the non-namespace createElement, so the root has a null local name and is not found
		// by the local-name lookups in DOMUtils.
		Document doc = createEmptyDocument();
		Element root = doc.createElement(rootName);
		doc.appendChild(root);
		return doc;
	}

	/**
	 * Creates a DOM document from an XML input stream.
	 */
	public Document createDocumentFromStream(InputStream xmlInputStream) 
			throws SAXException, IOException 
	{
		// A null schema source leaves schema location to the document itself.
		return createDocumentBuilder(null).parse(new InputSource(xmlInputStream));
	}

	/**
	 * schemaSource is passed unchanged as the JAXP schema source property. It is used only when
	 * validating and schema awareness are both on.
	 */
	public Document createDocumentFromString(String xmlString, Object schemaSource) 
			throws SAXException
	{
		StringReader stringRead = new StringReader(xmlString);
		try {
			return createDocumentBuilder(schemaSource).parse(new InputSource(stringRead));
		} catch (IOException e) {
			// should never happen since we use StringReader.
			throw new RuntimeException("IOException encountered using StringReader." + e.toString());
		}
	}

	/**
	 * Creates a DOM document from a String containing XML.
	 */ 
	public Document createDocumentFromString(String xmlString) 
			throws SAXException
	{
		return createDocumentFromString(xmlString, null);
	}
	
	/**
	 * Creates a parser using the current JAXP factory settings, and the given schema.
	 */
	protected DocumentBuilder createDocumentBuilder(Object schemaSource) {
		try {
			// A new factory and builder are made per call, so setting changes apply to the next
			// call and no builder is shared.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getLocalName and getNamespaceURI to be filled in
			// on parsed nodes.
			factory.setNamespaceAware(true);
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (validating) {
				// Unless the schema language below is also set, validation is against a DTD.
				factory.setValidating(true);
				if (isSchemaAware()) {
					factory.setAttribute(
	                    JAXP_SCHEMA_LANGUAGE,
	                    W3C_XML_SCHEMA
						);
					if (null != schemaSource) {
						factory.setAttribute(
						    JAXP_SCHEMA_SOURCE,
						    schemaSource
							);
					}
				}
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ValidationErrorHandler());
			builder.setEntityResolver(new ScriptSchemaResolver());
			return builder;
		} catch (ParserConfigurationException e) {
			// A parser that rejects one of the features above fails here as an unchecked
			// exception. An unsupported attribute raises IllegalArgumentException directly
			// instead.
			throw new RuntimeException(e.toString());
		}
	}
	
	/**
	 * Create empty DOM Document - no schema is used.
	 * @return An empty *Document* object.
	 */
	public Document createEmptyDocument() {
		// newDocument does no parsing, so validation and schema settings have no effect on it.
		return createDocumentBuilder(null).newDocument();
	}

	/**
	 * Indicates if a call to parse document instances will result in schema awareness being used by the parser factory.
	 * @return boolean
	 */
	public boolean isSchemaAware() {
		return schemaAware;
	}

	/**
	 * Set to indicate if document instances should be parsed with schema awareness.
	 * @param schemaAware
	 */
	public void setSchemaAware(boolean schemaAware) {
		this.schemaAware = schemaAware;
	}

}
