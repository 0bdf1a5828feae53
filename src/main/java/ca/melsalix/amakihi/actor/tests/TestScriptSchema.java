/*
 * Checks the script XML schema by parsing fixed XML documents with a validating document factory
 * and expecting each one either to load or to be rejected. Each fixture is a complete tests
 * document whose root binds prefix a to the schema namespace and gives xsi:schemaLocation a
 * namespace/location pair, and most fixtures change one element or attribute from a working
 * document. A test hands its fixture to runValidScriptTest, which just parses it so that any
 * exception fails the test, or to runInvalidScriptTest, which passes only when parsing throws
 * SAXParseException. All tests share one static factory, and getDocumentFactory switches
 * validation on before every parse, so every parse runs with validation on. main opens the Swing
 * runner, and suite gathers the test methods by reflection.
 */
package ca.melsalix.amakihi.actor.tests;

import ca.melsalix.amakihi.util.xml.DocumentFactory;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.xml.sax.SAXParseException;

/**
 * Every test method parses one constant below. The rules those tests pin down come only from which
 * runner method each test calls, so changing a fixture or a runner call changes what the schema is
 * expected to accept.
 */
public class TestScriptSchema extends TestCase {

    /**
     * Bound to prefix a in every fixture and used as the first half of each xsi:schemaLocation
     * pair. Elements written without a prefix, such as data, someInput or bogus, are in no
     * namespace because no fixture declares a default namespace.
     */
    public static final String XSD_NAMESPACE = "http://amakihi.sourceforge.net/schemas/script.xsd";
    /**
     * Second half of each xsi:schemaLocation pair, separated from the namespace by one space as
     * the XML Schema instance standard requires: the location the documents name for that
     * namespace's schema.
     */
    public static final String XSD_LOCATION = "http://amakihi.sourceforge.net/schemas/alpha2/script.xsd";
    
    /**
     * Static because JUnit 3 builds a new TestCase instance for each test method, so only a static
     * field is shared by all the tests. Its validating flag is set again before each use rather
     * than once here.
     */
    private static DocumentFactory factory = new DocumentFactory();
    
    /**
     * Raw Class constant used by both main and suite, so the runner and the suite always refer to
     * this same class.
     */
    private static final Class THIS = TestScriptSchema.class;
    
    /**
     * Two scripts in one tests element. The first has description and storyId plus an ejbProxy
     * actor with one ejbService whose homeClass, jndiName and serviceClass come in that order. The
     * second has two actions on the same actor, each with an output carrying free, unqualified
     * data.
     */
    private static final String   SCRIPT_SERVICE_TEST =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\" storyId=\"A1\" >" +
        		"<a:actors>" +
        			"<a:ejbProxy name=\"Freddy\" url=\"ejbproxy://localhost:8080/amakihiWeb/ServiceServlet\">" +
        				"<a:ejbService name=\"geography\">" +
        					"<a:homeClass>ca.melsalix.service.geography.GeographyServiceHome</a:homeClass>" +
        					"<a:jndiName>ca.melsalix.service.geography.GeographyServiceHome</a:jndiName>" +
        					"<a:serviceClass>ca.melsalix.service.geography.GeographyService</a:serviceClass>" +
        				"</a:ejbService>" +
        			"</a:ejbProxy>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        	"<a:script description=\"This is another description\">" +
        		"<a:actors>" +
        			"<a:ejbProxy name=\"BURP\" url=\"BURP_URL\">" +
        				"<a:ejbService name=\"BURP_SERVICE\">" +
        					"<a:homeClass>BURP_HOME</a:homeClass>" +
        					"<a:jndiName>BURP_JNDI</a:jndiName>" +
        					"<a:serviceClass>BURP_CLASS</a:serviceClass>" +
        				"</a:ejbService>" +
        			"</a:ejbProxy>" +
        		"</a:actors>" +
        		"<a:action description=\"action 2a\" actorName=\"BURP\" methodName=\"Femur\">" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        		"<a:action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\">" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Baseline for output. The rules attribute holds the comma-separated list
     * "dontStartAtTop,validateAttributes" as one attribute value. The <data> child is in no
     * namespace, which shows output content is not restricted to schema-declared elements. It
     * also shows that input is optional, and that webClient may have no children.
     */
    private static final String   SCRIPT_OUTPUT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" + 
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Output written as an empty element with only a saveAsFile attribute: no format, no rules and
     * no content. The doubled backslashes in the Java literal become single backslashes in the
     * XML, and the dollar-brace part is ordinary attribute text to the parser.
     */
    private static final String   SCRIPT_OUTPUT_NO_CHILD_ELEMENTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"downloadAFile\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:output saveAsFile=\"D:\\temp\\${name}\\ColdFusion.xml\" />" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Same as SCRIPT_OUTPUT except for one extra attribute, bogus, on the output element.
     */
    private static final String   SCRIPT_OUTPUT_UNKNOWN_ATTRIBUTE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:output bogus=\"BOGUS\" format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" + 
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Same as SCRIPT_OUTPUT but output holds two unqualified children, data and moreData, instead
     * of one.
     */
    private static final String   SCRIPT_OUTPUT_MULTIPLE_CHILDREN =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" + 
        				"<data>some data</data>" +
        				"<moreData>some data</moreData>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Baseline for input: one unqualified child element, <someInput>, accepted as free content.
     * Also the baseline for action: its attributes, then one input and one output in that order.
     */
    private static final String   SCRIPT_INPUT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:input>" +
        				"<someInput>kkjhkh</someInput>" +
        			"</a:input>" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Input holding only a text string and no child element, followed by the usual output.
     */
    private static final String   SCRIPT_INPUT_JUST_TEXT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:input>http://www.google.com/</a:input>" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Input present but completely empty, followed by the usual output.
     */
    private static final String   SCRIPT_INPUT_NO_CHILD_ELEMENTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
        	"<a:script description=\"This is a description\">" +
        		"<a:actors>" +
        			"<a:webClient name=\"Freddy\" >" +
        			"</a:webClient>" +
        		"</a:actors>" +
        		"<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
        			"<a:input></a:input>" +
        			"<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
        				"<data>some data</data>" +
        			"</a:output>" +
        		"</a:action>" +
        	"</a:script>" +
        "</a:tests>";
    
    /**
     * Action with an input and no output element at all.
     */
    private static final String   SCRIPT_ACTION_NO_OUTPUT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action whose first child is the unqualified element crud, with its own child, placed where
     * an input could go and before a normal output.
     */
    private static final String   SCRIPT_ACTION_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +                
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<crud>" +
                        "<someCrud>kkjhkh</someCrud>" +
                    "</crud>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";

    /**
     * Action with two input elements in a row before its single output.
     */
    private static final String   SCRIPT_ACTION_MULTIPLE_INPUTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +                
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:input>" +
                        "<someInput>oiyfsdoosdifkkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action with no input and two output elements in a row.
     */
    private static final String   SCRIPT_ACTION_MULTIPLE_OUTPUTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                            "<data>some data</data>" +
                    "</a:output>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                            "<data>some more data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action carrying description and methodName but no actorName attribute; its children match
     * SCRIPT_INPUT.
     */
    private static final String   SCRIPT_ACTION_NO_RESOURCE_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" methodName=\"Femur\">" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action carrying description and actorName but no methodName attribute; its children match
     * SCRIPT_INPUT.
     */
    private static final String   SCRIPT_ACTION_NO_METHOD_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" >" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action carrying actorName and methodName but no description attribute; its children match
     * SCRIPT_INPUT.
     */
    private static final String   SCRIPT_ACTION_NO_DESCRIPTION =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Action with every usual attribute plus an extra one, bogus; its children match SCRIPT_INPUT.
     */
    private static final String   SCRIPT_ACTION_UNKNOWN_ATTRIBUTE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action bogus=\"ksdjfsd\" description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:input>" +
                        "<someInput>kkjhkh</someInput>" +
                    "</a:input>" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * One property element placed directly in webClient, carrying both name and value, as the
     * working form for the property variants below.
     */
    private static final String   SCRIPT_PROPERTY =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:property name=\"aProperty\" value=\"aValue\"/>" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_PROPERTY with the property's name attribute left out.
     */
    private static final String   SCRIPT_PROPERTY_NO_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:property value=\"aValue\"/>" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_PROPERTY with the property's value attribute left out.
     */
    private static final String   SCRIPT_PROPERTY_NO_VALUE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:property name=\"aProperty\"/>" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_PROPERTY with an extra attribute, bogus, before name and value.
     */
    private static final String  SCRIPT_PROPERTY_UNKNOWN_ATTRIBUTE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:property bogus=\"bogus\" name=\"aProperty\" value=\"aValue\"/>" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * One actors element holding two actor kinds: a webClient whose httpHeaders block has three
     * property entries, and an ejbProxy with two ejbService entries. The action names the
     * webClient actor.
     */
    private static final String   SCRIPT_ACTORS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                    "</a:webClient>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<a:ejbService name=\"myOtherService\">" +
                            "<a:homeClass>ca.melsalix.service.YServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.YServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.YService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script whose actors element is present but empty; the action still names an actor.
     */
    private static final String   SCRIPT_ACTORS_NO_CHILDREN =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_ACTORS with one ejbService and an unqualified bogusActor element added after the
     * ejbProxy.
     */
    private static final String   SCRIPT_ACTORS_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                    "</a:webClient>" +                    
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                    "<bogusActor>jhjajjhgjh</bogusActor>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * webClient with one httpHeaders block followed by two bare property elements, giving the
     * order headers first, then properties.
     */
    private static final String   SCRIPT_WEB_CLIENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                        "<a:property name=\"SomeOtherProperty\" value=\"ho\" />" +
                        "<a:property name=\"AnotherProperty\" value=\"hum\" />" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_WEB_CLIENT with the name attribute removed from webClient.
     */
    private static final String   SCRIPT_WEB_CLIENT_NO_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient>" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                        "<a:property name=\"SomeOtherProperty\" value=\"ho\" />" +
                        "<a:property name=\"AnotherProperty\" value=\"hum\" />" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * webClient with two httpHeaders blocks in a row, the same three entries in each, then one
     * bare property.
     */
    private static final String  SCRIPT_WEB_CLIENT_MULTIPLE_HTTP_HEADER_ELEMENTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                        "<a:property name=\"SomeOtherProperty\" value=\"hum\" />" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * webClient with headers and one property, then an unqualified bogus element as its last
     * child.
     */
    private static final String   SCRIPT_WEB_CLIENT_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                        "<a:httpHeaders>" +
                            "<a:property name=\"Accept-Language\" value=\"en-us\" />" +
                            "<a:property name=\"User-Agent\" value=\"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)\" />" +
                            "<a:property name=\"Accept\" value=\"*/*\" />" +
                        "</a:httpHeaders>" +
                        "<a:property name=\"SomeOtherProperty\" value=\"hum\" />" +
                        "<bogus>hhdfhhhdslhflk</bogus>" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * ejbProxy alone in actors, with name, url and two ejbService children. The action names an
     * actor that this proxy does not declare.
     */
    private static final String   SCRIPT_EJB_PROXY =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<a:ejbService name=\"myOtherService\">" +
                            "<a:homeClass>ca.melsalix.service.YServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.YServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.YService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * ejbProxy with name and url but no ejbService child.
     */
    private static final String   SCRIPT_EJB_PROXY_NO_EJB_SERVICE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Freddy\" url=\"www.service.url\">" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_PROXY with the proxy's name attribute removed.
     */
    private static final String    SCRIPT_EJB_PROXY_NO_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<a:ejbService name=\"myOtherService\">" +
                            "<a:homeClass>ca.melsalix.service.YServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.YServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.YService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_PROXY with the proxy's url attribute removed.
     */
    private static final String   SCRIPT_EJB_PROXY_NO_URL =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Freddy\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<a:ejbService name=\"myOtherService\">" +
                            "<a:homeClass>ca.melsalix.service.YServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.YServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.YService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_PROXY with an unqualified bogus element after the two services.
     */
    private static final String   SCRIPT_EJB_PROXY_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<a:ejbService name=\"myOtherService\">" +
                            "<a:homeClass>ca.melsalix.service.YServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.YServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.YService</a:serviceClass>" +
                        "</a:ejbService>" +
                        "<bogus>rwrrew</bogus>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Proxy with a single ejbService holding homeClass, jndiName and serviceClass in that order.
     * The five ejbService variants below each change one thing from this.
     */
    private static final String SCRIPT_EJB_SERVICE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_SERVICE with the ejbService name attribute removed.
     */
    private static final String SCRIPT_EJB_SERVICE_NO_NAME =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService>" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_SERVICE with homeClass removed, leaving jndiName and serviceClass.
     */
    private static final String SCRIPT_EJB_SERVICE_MISSING_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_SERVICE with a second jndiName after serviceClass, so one child appears twice and
     * out of order.
     */
    private static final String SCRIPT_EJB_SERVICE_DUPLICATE_CHILD_ELEMENTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass>ca.melsalix.service.XServiceHome</a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                            "<a:jndiName>ca.melsalix.service.WWWXServiceHome</a:jndiName>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_SERVICE with homeClass replaced by an unqualified homeRoom element holding the
     * same text.
     */
    private static final String SCRIPT_EJB_SERVICE_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<homeRoom>ca.melsalix.service.XServiceHome</homeRoom>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * SCRIPT_EJB_SERVICE with homeClass wrapping an unqualified child element around its text
     * instead of holding the text directly.
     */
    private static final String SCRIPT_EJB_SERVICE_INVALID_CHILD_ELEMENT_TYPE =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\">" +
                "<a:actors>" +
                    "<a:ejbProxy name=\"Bobby\" url=\"www.service.url\">" +
                        "<a:ejbService name=\"myService\">" +
                            "<a:homeClass><element>ca.melsalix.service.XServiceHome</element></a:homeClass>" +
                            "<a:jndiName>ca.melsalix.service.XServiceHome</a:jndiName>" +
                            "<a:serviceClass>ca.melsalix.service.XService</a:serviceClass>" +
                        "</a:ejbService>" +
                    "</a:ejbProxy>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with description and storyId, two webClient actors in one actors element, and two
     * actions, each naming a different declared actor.
     */
    private static final String SCRIPT_SCRIPT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is another description\" storyId=\"A1\" >" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                    "<a:webClient name=\"BURP\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 2a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
                "<a:action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with two actors elements in a row, each with one webClient, before two actions.
     */
    private static final String SCRIPT_SCRIPT_MULTIPLE_ACTORS_ELEMENTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is another description\" storyId=\"A1\" >" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 2a\" actorName=\"BURP\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
                "<a:action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with two actions, both naming an actor that the actors element does not declare.
     */
    private static final String SCRIPT_SCRIPT_MULTIPLE_ACTIONS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is another description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"BURP\" methodName=\"Tibia\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
                "<a:action description=\"action 2a\" actorName=\"BURP\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some more data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script element with no attributes; its single action still has a description.
     */
    private static final String SCRIPT_SCRIPT_NO_DESCRIPTION =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script >" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"blah\" actorName=\"BURP\" methodName=\"Tibia\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with description but no storyId; its action also has no description.
     */
    private static final String SCRIPT_SCRIPT_NO_STORY_ID =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a good story\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action actorName=\"BURP\" methodName=\"Tibia\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with only a storyId attribute and no actors element, going straight to an action.
     */
    private static final String SCRIPT_SCRIPT_NO_ACTORS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script storyId=\"This is a good story\">" +
                "<a:action actorName=\"BURP\" methodName=\"Tibia\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with storyId and an actors element but no action.
     */
    private static final String SCRIPT_SCRIPT_NO_ACTION =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script storyId=\"This is a good story\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * Script with an unqualified bogus element between actors and the first action.
     */
    private static final String SCRIPT_SCRIPT_UNKNOWN_CHILD_ELEMENT =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script storyId=\"This is a good story\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<bogus>jhgjgldsgldfsa</bogus>" +
                "<a:action actorName=\"BURP\" methodName=\"Tibia\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * tests root with two scripts: the first has description and storyId, the second has two
     * webClient actors and two actions.
     */
    private static final String SCRIPT_TESTS = 
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\" storyId=\"A1\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
            "<a:script description=\"This is another description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                    "<a:webClient name=\"Bobby\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 2a\" actorName=\"BURP\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
                "<a:action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * tests root with two smaller scripts, each with one actor and one action.
     */
    private static final String SCRIPT_TESTS_MULTIPLE_SCRIPTS =
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\" storyId=\"A1\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
            "<a:script description=\"This is another description\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 2b\" actorName=\"BURP\" methodName=\"Mertz\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
        "</a:tests>";
    
    /**
     * tests root with its namespace declarations and no children at all.
     */
    private static final String SCRIPT_TESTS_NO_SCRIPTS = 
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "</a:tests>";

    /**
     * tests root with one normal script followed by an unqualified bogus element.
     */
    private static final String SCRIPT_TESTS_UNKNOWN_CHILD_ELEMENT = 
        "<a:tests xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"" + XSD_NAMESPACE + " " + XSD_LOCATION + "\" xmlns:a=\"" + XSD_NAMESPACE + "\">" +
            "<a:script description=\"This is a description\" storyId=\"A1\">" +
                "<a:actors>" +
                    "<a:webClient name=\"Freddy\" >" +
                    "</a:webClient>" +
                "</a:actors>" +
                "<a:action description=\"action 1a\" actorName=\"Freddy\" methodName=\"Femur\">" +
                    "<a:output format=\"sample\" rules=\"dontStartAtTop,validateAttributes\">" +
                        "<data>some data</data>" +
                    "</a:output>" +
                "</a:action>" +
            "</a:script>" +
            "<bogus>jhkahdjjhd</bogus>" +
        "</a:tests>";
    
    /**
     * JUnit 3 passes the name of the test method to run, and TestCase uses it to pick the matching
     * test method when the case runs.
     */
    public TestScriptSchema(String name) {
        super(name);
    }

    /**
     * Hands this class's fully qualified name to start, so the Swing runner loads and runs every
     * test here.
     */
    public static void main(String[] args)
    {
        start(new String[] { THIS.getName() } );
    }
    
    /**
     * new TestSuite(Class) collects each public void method whose name starts with test and builds
     * one instance per method with the constructor above.
     */
    public static Test suite() {
        return new TestSuite(THIS);
    }
    
    /**
     * Takes any list of test class names. setLoading(false) turns off the runner's own class
     * loading, so test classes come from the normal class path before start opens the window.
     */
    public static void start(String[] testNames) {
        TestRunner runner = new TestRunner();
        runner.setLoading(false);
        runner.start(testNames);
    }
    
    
    /**
     * Sets validating on every call instead of once, so each parse through the shared factory runs
     * with validation on.
     */
    private DocumentFactory getDocumentFactory() throws Exception {
        factory.setValidating(true);
        return factory;
    }
    
    /**
     * The parsed document is discarded. The test passes only when createDocumentFromString returns
     * normally; any exception it throws propagates to JUnit and marks the test as an error.
     */
    private void runValidScriptTest(String script) throws Exception {
        getDocumentFactory().createDocumentFromString(script);
    }
    
    /**
     * Trace: if the parse returns, Assert.fail throws AssertionFailedError, which is not a
     * SAXParseException, so it escapes the catch and fails the test. If the parse throws
     * SAXParseException, the catch swallows it and the test passes. Any other exception type
     * propagates as an error, so a rejection must surface as SAXParseException to count.
     */
    private void runInvalidScriptTest(String script) throws Exception {
        try {
            runValidScriptTest(script);
            // Sits inside the try after the parse, so it runs only when parsing succeeded; placed
            // after the catch it would run on every path and fail every invalid test.
            Assert.fail("Expected SAXParseException");
        } catch (SAXParseException e) {
            // OK, that is what we expect
        }
    }

	/**
	 * Passes when the two-script document with an ejbProxy actor and a storyId loads with no
	 * exception.
	 */
	public void testFullScript() throws Exception {
		runValidScriptTest(SCRIPT_SERVICE_TEST);
	}
    
    /**
     * Expects the document to load, so an action may have an output with no input, and an actor
     * may have no children.
     */
    public void testOutput() throws Exception {
        runValidScriptTest(SCRIPT_OUTPUT);
    }
    
    /**
     * Run as valid: an output with just a saveAsFile attribute, no format, no rules and no
     * content, must be accepted.
     */
    public void testOutputNoChildElements_Exception() throws Exception {
        runValidScriptTest(SCRIPT_OUTPUT_NO_CHILD_ELEMENTS);
    }
    
    /**
     * Run as valid, so output content is not limited to a single child element.
     */
    public void testOutputMultipleChildElements() throws Exception {
        runValidScriptTest(SCRIPT_OUTPUT_MULTIPLE_CHILDREN);
    }
    
    /**
     * Expects rejection, so output's attributes form a fixed set even though its content is open
     * to unqualified elements.
     */
    public void testOutputUnknownAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_OUTPUT_UNKNOWN_ATTRIBUTE);
    }
    
    /**
     * Expects the input-then-output action with unqualified input content to load.
     */
    public void testInput() throws Exception {
        runValidScriptTest(SCRIPT_INPUT);
    }
    
    /**
     * Run as valid, so input content may be plain text with no element.
     */
    public void testInputJustText() throws Exception {
        runValidScriptTest(SCRIPT_INPUT_JUST_TEXT);
    }
    
    /**
     * Run as valid, so an empty input element is accepted.
     */
    public void testInputNoChildElementsOK() throws Exception {
        runValidScriptTest(SCRIPT_INPUT_NO_CHILD_ELEMENTS);
    }
    
    /**
     * Expects rejection, so every action needs an output even when it has an input.
     */
    public void testActionNoOutput_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_NO_OUTPUT);
    }
    
    /**
     * Expects rejection: unlike input and output content, an action's own children may not be
     * unqualified elements.
     */
    public void testActionUnknownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_UNKNOWN_CHILD_ELEMENT);
    }
    
    /**
     * Expects rejection, so an action takes at most one output.
     */
    public void testActionMultipleOutputs_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_MULTIPLE_OUTPUTS);
    }

    /**
     * Expects rejection, so an action takes at most one input.
     */
    public void testActionMultipleInputs_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_MULTIPLE_INPUTS);
    }
    
    /**
     * Expects rejection, so actorName is required on every action.
     */
    public void testActionNoactorName_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_NO_RESOURCE_NAME);
    }
    
    /**
     * Expects rejection, so methodName is required on every action.
     */
    public void testActionNoMethodName_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_NO_METHOD_NAME);
    }
    
    /**
     * Run as valid, so an action's description attribute is optional.
     */
    public void testActionNoDescriptionIsOK() throws Exception {
        runValidScriptTest(SCRIPT_ACTION_NO_DESCRIPTION);
    }
    
    /**
     * Expects rejection, so an action's attributes form a fixed set.
     */
    public void testActionUnknownAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTION_UNKNOWN_ATTRIBUTE);
    }
    
    /**
     * Expects a property with both name and value, placed directly in webClient, to load.
     */
    public void testProperty() throws Exception {
        runValidScriptTest(SCRIPT_PROPERTY);
    }
    
    /**
     * Expects rejection, so a property needs a name attribute.
     */
    public void testPropertyNoName_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_PROPERTY_NO_NAME);
    }
    
    /**
     * Expects rejection, so a property needs a value attribute.
     */
    public void testPropertyNoValue_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_PROPERTY_NO_VALUE);
    }
    
    /**
     * Expects rejection, so property takes no attributes beyond the fixed set.
     */
    public void testPropertyUnknownAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_PROPERTY_UNKNOWN_ATTRIBUTE);
    }
    
    /**
     * Expects webClient and ejbProxy actors mixed in one actors element to load.
     */
    public void testActors() throws Exception {
        runValidScriptTest(SCRIPT_ACTORS);
    }
    
    /**
     * Expects rejection of an unqualified element among the actors.
     */
    public void testActorsUnkownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTORS_UNKNOWN_CHILD_ELEMENT);
    }
    
    /**
     * Expects rejection, so actors must hold at least one actor.
     */
    public void testActorsNoChildren_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_ACTORS_NO_CHILDREN);
    }
    
    /**
     * Expects headers followed by bare properties in a webClient to load.
     */
    public void testWebClient() throws Exception {
        runValidScriptTest(SCRIPT_WEB_CLIENT);
    }
    
    /**
     * Expects rejection, so webClient requires a name attribute.
     */
    public void testWebClientNoNameAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_WEB_CLIENT_NO_NAME);
    }
    
    /**
     * Expects rejection of an unqualified element after a webClient's properties.
     */
    public void testWebClientUnkownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_WEB_CLIENT_UNKNOWN_CHILD_ELEMENT);
    }
    
	/**
	 * Runs the two-httpHeaders fixture as invalid, so a webClient takes at most one httpHeaders
	 * block.
	 */
	public void testWebClientMultipleHttpHeadersUnkownChildElement_Exception() throws Exception {
		runInvalidScriptTest(SCRIPT_WEB_CLIENT_MULTIPLE_HTTP_HEADER_ELEMENTS);
	}
    
    /**
     * Expects an ejbProxy with two services to load even though the action's actorName matches no
     * declared actor.
     */
    public void testEjbProxy() throws Exception {
        runValidScriptTest(SCRIPT_EJB_PROXY);
    }
    
    /**
     * Expects rejection, so ejbProxy requires a name attribute.
     */
    public void testEjbProxyNoNameAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_PROXY_NO_NAME);
    }
    
    /**
     * Expects rejection, so ejbProxy requires a url attribute.
     */
    public void testEjbProxyNoUrlAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_PROXY_NO_URL);
    }
    
    /**
     * Expects rejection, so an ejbProxy must hold at least one ejbService.
     */
    public void testEjbProxyNoEjb_Service__Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_PROXY_NO_EJB_SERVICE);
    }
    
    /**
     * Expects rejection of an unqualified element after a proxy's services.
     */
    public void testEjbProxyUnkownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_PROXY_UNKNOWN_CHILD_ELEMENT);
    }
    
    /**
     * Expects a single ejbService with its three children in order to load.
     */
    public void testEjbService() throws Exception {
        runValidScriptTest(SCRIPT_EJB_SERVICE);
    }
    
    /**
     * Expects rejection, so ejbService requires a name attribute.
     */
    public void testEjbServiceNoNameAttribute_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_SERVICE_NO_NAME);
    }
    
    /**
     * Expects rejection, so homeClass cannot be left out of an ejbService.
     */
    public void testEjbServiceMissingChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_SERVICE_MISSING_CHILD_ELEMENT);
    }
    
    /**
     * Expects rejection when jndiName appears twice, the second time after serviceClass.
     */
    public void testEjbServiceDuplicateChildElements_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_SERVICE_DUPLICATE_CHILD_ELEMENTS);
    }
    
    /**
     * Expects rejection when an unqualified element takes homeClass's place.
     */
    public void testEjbServiceUnkownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_SERVICE_UNKNOWN_CHILD_ELEMENT);
    }
    
    /**
     * Expects rejection, so homeClass must hold text directly, not a child element.
     */
    public void testEjbServiceInvalidChildElementType_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_EJB_SERVICE_INVALID_CHILD_ELEMENT_TYPE);
    }
    
    /**
     * Expects a script with two webClient actors and two actions to load.
     */
    public void testScript() throws Exception {
        runValidScriptTest(SCRIPT_SCRIPT);
    }
    
    /**
     * Runs the fixture as invalid, so a script takes exactly one actors element.
     */
    public void testScriptMultipleActorsElements() throws Exception {
        runInvalidScriptTest(SCRIPT_SCRIPT_MULTIPLE_ACTORS_ELEMENTS);
    }
    
    /**
     * Run as valid, so several actions are allowed and actorName is not checked against the
     * declared actors.
     */
    public void testScriptMultipleActions() throws Exception {
        runValidScriptTest(SCRIPT_SCRIPT_MULTIPLE_ACTIONS);
    }
    
    /**
     * Run as valid, so a script's description attribute is optional.
     */
    public void testScriptNoDescription() throws Exception {
        runValidScriptTest(SCRIPT_SCRIPT_NO_DESCRIPTION);
    }
    
    /**
     * Run as valid, so storyId is optional on a script, and description is optional on its action.
     */
    public void testScriptNoStoryId() throws Exception {
        runValidScriptTest(SCRIPT_SCRIPT_NO_STORY_ID);
    }
    
    /**
     * Expects rejection, so a script cannot leave out actors.
     */
    public void testScriptNoActors_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_SCRIPT_NO_ACTORS);
    }
    
    /**
     * Expects rejection, so a script needs at least one action.
     */
    public void testScriptNoAction_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_SCRIPT_NO_ACTION);
    }
    
    /**
     * Expects rejection of an unqualified element between actors and the actions.
     */
    public void testScriptUnknownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_SCRIPT_UNKNOWN_CHILD_ELEMENT);
    }
    
    /**
     * Expects a tests root with two differently shaped scripts to load.
     */
    public void testTests() throws Exception {
        runValidScriptTest(SCRIPT_TESTS);
    }
    
    /**
     * Expects a second, simpler pair of scripts under one root to load as well.
     */
    public void testTestsMultipleScripts() throws Exception {
        runValidScriptTest(SCRIPT_TESTS_MULTIPLE_SCRIPTS);
    }
    
    /**
     * Expects rejection, so the tests root must contain at least one script.
     */
    public void testTestsNoScripts_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_TESTS_NO_SCRIPTS);
    }
    
    /**
     * Expects rejection of an unqualified element following the scripts in the tests root.
     */
    public void testTestsUnknownChildElement_Exception() throws Exception {
        runInvalidScriptTest(SCRIPT_TESTS_UNKNOWN_CHILD_ELEMENT);
    }
    
}
