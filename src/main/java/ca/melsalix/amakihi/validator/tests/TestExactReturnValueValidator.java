/*
 * Unit tests for ExactOutputValidator. Each test parses an expected and an actual XML string into
 * DOM documents with DocumentFactory and sets up a fresh validator, usually through addRule with
 * names such as startAtTop, dontStartAtTop and validateAttributes. It then calls validate with the
 * actual root element first and the expected root second. Passing cases expect validate to return
 * normally, and most failing cases catch ValidationException and compare its full message against
 * a constant. The fixtures are static strings shared by the tests, and the class runs as a JUnit
 * suite or through a Swing runner from main.
 */
package ca.melsalix.amakihi.validator.tests;

import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.validator.ExactOutputValidator;
import ca.melsalix.amakihi.validator.InconsistentValidationRuleException;
import ca.melsalix.amakihi.validator.ValidationException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Document;

public class TestExactReturnValueValidator extends TestCase {

  /**
   * Shared by main and suite so both run this class's test methods.
   */
  private static final Class TEST_CLASS = TestExactReturnValueValidator.class;
	/**
	 * JUnit 3 builds a new instance for each test method, so each test uses its own factory to
	 * turn the string constants into Documents.
	 */
	private DocumentFactory factory = new DocumentFactory();

	/**
	 * Holds whitespace, including the platform line separator, between and after its elements;
	 * testSimpleMatchStartAtTop still expects a match against an expected tree with no such
	 * whitespace, so whitespace-only text does not count as a mismatch there.
	 */
	private static final String ACTUAL_XML_SIMPLE = 
    "<returnValue>"+
    "<a1>simpleText a1</a1>" +
    "    <a2>simpleText a2</a2>" +
    "    <a3>simpleText a3</a3>" +
    "    " + System.getProperty("line.separator") +
    "</returnValue>";

	/**
	 * Leaves out a2 and has a root named output rather than returnValue, yet
	 * testSimpleMatchDontStartAtTop expects it to pass against ACTUAL_XML_SIMPLE.
	 */
	private static final String EXPECTED_XML_SIMPLE_NOT_AT_TOP = "<output><a1>simpleText a1</a1><a3>simpleText a3</a3></output>";
	private static final String EXPECTED_XML_SIMPLE_AT_TOP = "<output><returnValue><a1>simpleText a1</a1><a2>simpleText a2</a2><a3>simpleText a3</a3></returnValue></output>";
	/**
	 * Same as the at-top fixture except that a3's text ends in WRONG, which produces
	 * ERROR_MESSAGE.
	 */
	private static final String EXPECTED_XML_SIMPLE_WRONG_AT_TOP = "<output><returnValue><a1>simpleText a1</a1><a2>simpleText a2</a2><a3>simpleText WRONG</a3></returnValue></output>";

	private static final String ACTUAL_XML_COMPLICATED = "<returnValue><valueObject><data1><a2>simpleText a2</a2></data1>"+
   "<data2>"+
   "<a1>simpleText a1</a1>"+
   "<a3>simpleText a3</a3>"+
   "</data2></valueObject></returnValue>";
	/**
	 * data2 sits two levels below the actual root, inside valueObject, and testComplicatedMatch
	 * still expects dontStartAtTop to find it.
	 */
	private static final String EXPECTED_XML_COMPLICATED = "<output><data2><a1>simpleText a1</a1><a3>simpleText a3</a3></data2></output>";
	/**
	 * Skips valueObject and gives data2 three children where the actual data2 has two.
	 */
	private static final String EXPECTED_XML_COMPLICATED_WRONG = "<output><returnValue><data1><a2>simpleText a2</a2></data1><data2><a1>simpleText a1</a1><a2>simpleText a2</a2><a3>simpleText a3</a3></data2></returnValue></output>";

	private static final String ACTUAL_XML_WITH_ARRAY = "<returnValue>" +
					    "<anotherBunch>" +
					    "<element>blukljlkje</element>" +
					    "<element>gjkjkreen</element>" +
					    "<element>fuhhkscia</element>" +
					    "<element>blkjhack</element>" +
					    "<element>kkjjhkj</element>" +
					    "</anotherBunch>" +
					    "<bunch>" +
					    "<element>blue</element>" +
					    "<element>green</element>" +
					    "<element>fuscia</element>" +
					    "<element>orange</element>" +
					    "<element>black</element>" +
					    "</bunch>" +
					    "</returnValue>";
	/**
	 * Identical to the actual tree once wrapped in output, so startAtTop passes.
	 */
	private static final String EXPECTED_XML_WITH_ARRAY_AT_TOP = "<output><returnValue><anotherBunch><element>blukljlkje</element><element>gjkjkreen</element><element>fuhhkscia</element><element>blkjhack</element><element>kkjjhkj</element></anotherBunch><bunch><element>blue</element><element>green</element><element>fuscia</element><element>orange</element><element>black</element></bunch></returnValue></output>";
	/**
	 * Has no output wrapper and keeps only bunch; it passes under dontStartAtTop but fails under
	 * startAtTop.
	 */
	private static final String EXPECTED_XML_WITH_ARRAY_NOT_AT_TOP = "<returnValue><bunch><element>blue</element><element>green</element><element>fuscia</element><element>orange</element><element>black</element></bunch></returnValue>";
	/**
	 * Swaps the last two bunch entries, black before orange, so the first mismatch is the fourth
	 * element: expected black against actual orange.
	 */
	private static final String EXPECTED_XML_WITH_ARRAY_WRONG = "<returnValue><anotherBunch><element>blukljlkje</element><element>gjkjkreen</element><element>fuhhkscia</element><element>blkjhack</element><element>kkjjhkj</element></anotherBunch><bunch><element>blue</element><element>green</element><element>fuscia</element><element>black</element><element>orange</element></bunch></returnValue>";

	private static final String ACTUAL_XML_WITH_ATTRIBUTES = 
		"<returnValue>"+
		"<anotherTop><a2>simpleText a2</a2></anotherTop>" +
		"<top myAttribute=\"value\" anotherAttribute=\"anotherValue\">" +
		"<a1>simpleText a1</a1>" +
		"<a3>simpleText a3</a3>" +
		"</top>" +
		"</returnValue>";

	/**
	 * Omits anotherTop and repeats both attributes of top with the same values, so
	 * validateAttributes passes.
	 */
	private static final String EXPECTED_XML_ATTRIBUTES = "<returnValue><top myAttribute=\"value\" anotherAttribute=\"anotherValue\"><a1>simpleText a1</a1><a3>simpleText a3</a3></top></returnValue>";
	/**
	 * Lacks anotherAttribute; testAttributeExpectedHasFewerAttributes expects a failure, so an
	 * attribute found only on the actual element also fails validation.
	 */
	private static final String EXPECTED_XML_ATTRIBUTES_NOT_ENOUGH_ATTRIBUTES = "<returnValue><top myAttribute=\"value\"><a1>simpleText a1</a1><a3>simpleText a3</a3></top></returnValue>";
	/**
	 * Keeps myAttribute but replaces anotherAttribute with bob and betty.
	 */
	private static final String EXPECTED_XML_ATTRIBUTES_TOO_MANY_ATTRIBUTES = "<returnValue><top myAttribute=\"value\" bob=\"value\" betty=\"value\"><a1>simpleText a1</a1><a3>simpleText a3</a3></top></returnValue>";

	/**
	 * Shows the open tags of the failing element's expected ancestors and then the element itself;
	 * matched siblings such as anotherBunch and the first three entries are left out.
	 */
	private static final String ERROR_MESSAGE_ARRAY = "Unable to match: <returnValue><bunch><element>black</element>";
	private static final String ERROR_MESSAGE = "Unable to match: <output><returnValue><a3>simpleText WRONG</a3>";
	/**
	 * Raised because the expected returnValue has two children, data1 and data2, while the actual
	 * returnValue has one, valueObject; unlike the unable-to-match messages, it prints the
	 * expected children in full.
	 */
	private static final String ERROR_MESSAGE_COMPLICATED = "Wrong number of child elements for node returnValue: <output><returnValue><data1><a2>simpleText a2</a2></data1><data2><a1>simpleText a1</a1><a2>simpleText a2</a2><a3>simpleText a3</a3></data2>";

	/**
	 * Under startAtTop the expected returnValue, with only bunch, meets the actual returnValue,
	 * which has anotherBunch before bunch; the message reports bunch with all five entries.
	 */
	private static final String ERROR_MESSAGE_ARRAY_START_AT_TOP = 
		"Unable to match: <returnValue><bunch><element>blue</element><element>green</element><element>fuscia</element><element>orange</element><element>black</element>";
	/**
	 * Expected attributes the actual element lacks are shown with their expected values, and
	 * attributes only the actual element has are shown by name alone.
	 */
	private static final String ERROR_MESSAGE_ATTRIBUTE_COUNT_WRONG = "Unable to match attributes for node top: <returnValue><top betty=\"value\" bob=\"value\" anotherAttribute><a1>simpleText a1</a1><a3>simpleText a3</a3>";

  public TestExactReturnValueValidator(String name) {
    super(name);
  }
  
  /**
   * Opens the Swing runner on this class alone.
   */
  public static void main(String[] args) {
    start(new String[] {TEST_CLASS.getName()});
  }

  /**
   * A TestSuite built from a class gathers each of its public methods whose names begin with test.
   */
  public static Test suite() {
    return new TestSuite(TEST_CLASS);
  }

  /**
   * Expected and actual roots differ in name, and the actual has an extra a2, but no exception is
   * expected under dontStartAtTop.
   */
  public void testSimpleMatchDontStartAtTop() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_SIMPLE_NOT_AT_TOP);
    Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("dontStartAtTop");
    matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
  }

  /**
   * The expected tree wraps returnValue in output while the actual root is returnValue itself, and
   * the test still expects a pass.
   */
  public void testSimpleMatchStartAtTop() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_SIMPLE_AT_TOP);
    Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("startAtTop");
    matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
  }

  public void testComplicatedMatch() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_COMPLICATED);
    Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_COMPLICATED);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("dontStartAtTop");
    matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
  }

  /**
   * Only a3 differs, so the message names output, returnValue and a3 and omits the matched a1 and
   * a2.
   */
  public void testWrongMatch() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_SIMPLE_WRONG_AT_TOP);
    Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("startAtTop");
    try {
        matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
        fail("ValidationException should have been thrown");
    } catch(ValidationException e) {
      assertEquals("error message", ERROR_MESSAGE, e.getMessage());
    }
  }

  /**
   * No addRule call comes before validate; the failure reported is returnValue's child count of
   * two against one, not data2's three against two.
   */
  public void testWrongComplicatedMatch() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_COMPLICATED_WRONG);
    Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_COMPLICATED);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    try {
        matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
        fail("ValidationException should have been thrown");
      } catch(ValidationException e) {
        assertEquals("error message", ERROR_MESSAGE_COMPLICATED, e.getMessage());
      }
  }

  /**
   * Only bunch is expected; the preceding anotherBunch in the actual tree does not stop the match.
   */
  public void testArrayMatchDontStartAtTop() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_NOT_AT_TOP);
	Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("dontStartAtTop");
	matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
  }

  public void testArrayMatchStartAtTop() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_AT_TOP);
	Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("startAtTop");
	matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
  }

  /**
   * Element order counts here: both lists hold the same five colours, yet the swapped pair fails.
   */
  public void testArrayDoesntMatch() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_WRONG);
	Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("dontStartAtTop");

    try {
        matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
        fail("ValidationException should have been thrown");
      } catch(ValidationException e) {
        assertEquals("error message", ERROR_MESSAGE_ARRAY, e.getMessage());
      }
  }

  /**
   * Same fixtures as testArrayMatchDontStartAtTop, but with startAtTop, so the outcome flips from
   * pass to failure.
   */
  public void testArrayDoesntMatchStartAtTop() throws Exception {
    Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_NOT_AT_TOP);
	Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);
    ExactOutputValidator matchAttributeValidator = new ExactOutputValidator();
    matchAttributeValidator.addRule("startAtTop");

    try {
      matchAttributeValidator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
      fail("ValidationException should have been thrown");
    } catch(ValidationException e) {
      assertEquals("error message", ERROR_MESSAGE_ARRAY_START_AT_TOP, e.getMessage());
    }
  }

  /**
   * validateAttributes is added on top of dontStartAtTop, so attributes are compared along with
   * elements.
   */
  public void testAttributesValidated() throws Exception {
      Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES);
  	  Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);

      ExactOutputValidator validator = new ExactOutputValidator();
      validator.addRule("dontStartAtTop");
      validator.addRule("validateAttributes");
      validator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
    }

  /**
   * myAttribute matches on both sides and is absent from the message; bob and betty exist only in
   * the expected element, and anotherAttribute only in the actual one.
   */
  public void testAttributeExpectedHasTooManyAttributes() throws Exception {
      Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES_TOO_MANY_ATTRIBUTES);
	  Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);

      ExactOutputValidator validator = new ExactOutputValidator();
      validator.addRule("dontStartAtTop");
      validator.addRule("validateAttributes");
      try {
        validator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
        fail("ValidationException should have been thrown");
      } catch (ValidationException e) {
        assertEquals("error message", ERROR_MESSAGE_ATTRIBUTE_COUNT_WRONG, e.getMessage());
      }
    }

    /**
     * Only the exception type is checked here; its message is not compared.
     */
    public void testAttributeExpectedHasFewerAttributes() throws Exception {
        Document expectedDocument = this.factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES_NOT_ENOUGH_ATTRIBUTES);
        Document actualDocument = this.factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);

        ExactOutputValidator validator = new ExactOutputValidator();
        validator.addRule("dontStartAtTop");
        validator.addRule("validateAttributes");
        try {
          validator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
          fail("ValidationException should have been thrown");
        } catch(ValidationException e) {
            // pass
        }
      }

    /**
     * addRule rejects containsText, and after the exception isRequiredSimplyToContainText is still
     * false, so the rejected rule has no effect.
     */
    public void testContainsTextRuleNotPermittedForExactReturnValueValidator() throws Exception {
        ExactOutputValidator validator = new ExactOutputValidator();
        try {
          validator.addRule("containsText");
          fail("InconsistentValidationRuleException should have been thrown");
        } catch(InconsistentValidationRuleException e) {
          assertTrue("exactText", !validator.isRequiredSimplyToContainText());
        }
    }

    /**
     * exactText is accepted and leaves isRequiredSimplyToContainText false.
     */
    public void testExactTextRule() throws Exception {
        ExactOutputValidator validator = new ExactOutputValidator();
        validator.addRule("exactText");
        assertTrue("exactText", !validator.isRequiredSimplyToContainText());
}
    

    /**
     * 
     * @param args names of the test classes to run
     */
    public static void start(String[] args) {
      // Each element of args is passed to the runner as a test class name.
      TestRunner runner = new TestRunner();
      // Turns off the runner's loading behaviour before the run begins.
      runner.setLoading(false);
      runner.start(args);
    } 

}
