/*
 * Checks SampleOutputValidator by parsing pairs of XML strings into DOM documents and passing both
 * root elements to validate: an actual output first, then a sample of what it must contain. Each
 * test expects validate either to return or to throw ValidationException with an exact message.
 * Rules added by name before validate choose how the sample is placed against the actual tree
 * (startAtTop, dontStartAtTop) and how text and attributes are compared (containsText, exactText,
 * validateAttributes, dontValidateAttributes). Every test builds its own validator, so rules never
 * carry over from one test to the next. The class can also run alone through main, which passes
 * its name to the AWT test runner.
 */
package ca.melsalix.amakihi.validator.tests;

import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.validator.SampleOutputValidator;
import ca.melsalix.amakihi.validator.ValidationException;

import junit.awtui.TestRunner;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

public class TestSampleReturnValueValidator extends TestCase {

	/**
	 * The same Class object feeds both suite and main, so both run the same set of test methods.
	 */
	private static final Class TEST_CLASS = TestSampleReturnValueValidator.class;

	/**
	 * An instance field; JUnit 3 creates one instance per test method, so each test parses with
	 * its own factory.
	 */
	private DocumentFactory factory = new DocumentFactory();
	
	/**
	 * Actual tree used by most simple tests. The root results holds blah, which holds text
	 * elements a1 to a3 and then a4 with five b children. Start-at-top samples wrap a copy of
	 * results in an extra root, while dont-start-at-top samples may name a4 or the b elements
	 * directly.
	 */
	private static final String ACTUAL_XML_SIMPLE =
		"<results>" +
			"<blah>" +
				"<a1>simpleText a1</a1>" +
				"<a2>simpleText a2</a2>" +
				"<a3>simpleText a3</a3>" +
				"<a4>" +
					"<b1>barbara</b1>" +
					"<b2>beatrice</b2>" +
					"<b3>bibi</b3>" +
					"<b4>bob</b4>" +
					"<b5>butch</b5>" +
				"</a4>" +
			"</blah>" +
		"</results>"
		;
	/**
	 * Same start as ACTUAL_XML_SIMPLE, without a4, and with runs of spaces and the platform line
	 * separator between elements. The start-at-top sample names only a1 and a3, so the test passes
	 * only if whitespace-only text between elements does not block a match.
	 */
	private static final String ACTUAL_XML_SIMPLE_WITH_EXTRA_WHITESPACE =
		"<results>" +
			"<blah>" +
				"<a1>simpleText a1</a1>" +
				"    <a2>simpleText a2</a2>" +
				"    <a3>simpleText a3</a3>" +
				"    " +
			"</blah>" +
			System.getProperty("line.separator") +
		"</results>";
	/**
	 * The sample names three of the five b elements directly under its root, in actual order. They
	 * sit inside results/blah/a4, so this can match only under dontStartAtTop.
	 */
	private static final String EXPECTED_XML_SIMPLE_DEEP_SAMPLE =
		"<results>" +
			"<b1>barbara</b1>" +
			"<b3>bibi</b3>" +
			"<b5>butch</b5>" +
		"</results>";
	/**
	 * Keeps a4 as a wrapper, so a4 is located first and b1, b3 and b5 are then matched among its
	 * children, with b2 and b4 skipped.
	 */
	private static final String EXPECTED_XML_SIMPLE_DONT_START_AT_TOP =
		"<results>" +
			"<a4>" +
				"<b1>barbara</b1>" +
				"<b3>bibi</b3>" +
				"<b5>butch</b5>" +
			"</a4>" +
		"</results>";
	/**
	 * b2 carries WRONG where the actual text differs, so matching fails at b2. b1 before it
	 * matches, which is why the expected message ends at b2.
	 */
	private static final String EXPECTED_XML_SIMPLE_WRONG_VALUE_DONT_START_AT_TOP =
		"<output>" +
			"<a4>" +
				"<b1>barbara</b1>" +
				"<b2>WRONG</b2>" +
				"<b3>bibi</b3>" +
			"</a4>" +
		"</output>";
	/**
	 * a4 is the fourth child of blah and a3 the third. Once a4 has matched, no a3 remains after
	 * it, so the validator is expected to fail on a3.
	 */
	private static final String EXPECTED_XML_SIMPLE_OUT_OF_ORDER_DONT_START_AT_TOP =
		"<output>" +
			"<a4>" +
				"<b1>barbara</b1>" +
				"<b3>bibi</b3>" +
				"<b5>butch</b5>" +
			"</a4>" +
			"<a3>simpleText a3</a3>" +
		"</output>";
	/**
	 * The outer output element stands in as the sample root, and its single child results is set
	 * against the actual root. a2 and a4 are left out because a sample lists only what must be
	 * present.
	 */
	private static final String EXPECTED_XML_SIMPLE_START_AT_TOP =
		"<output>" +
			"<results>" +
				"<blah>" +
					"<a1>simpleText a1</a1>" +
					"<a3>simpleText a3</a3>" +
				"</blah>" +
			"</results>" +
		"</output>";
	/**
	 * a3 differs from the actual "simpleText a3" only by the inserted WRONG, so the comparison
	 * fails at a3 after a1 has already matched.
	 */
	private static final String EXPECTED_XML_SIMPLE_WRONG_START_AT_TOP =
		"<output>" +
			"<results>" +
				"<blah>" +
					"<a1>simpleText a1</a1>" +
					"<a3>simpleTextWRONG a3</a3>" +
				"</blah>" +
			"</results>" +
		"</output>";
	/**
	 * Each text is a tail of the actual text ("Text a1" inside "simpleText a1"). So this sample
	 * passes under containsText and fails under exactText.
	 */
	private static final String EXPECTED_XML_SIMPLE_CONTAINS_TEXT =
		"<output>" +
			"<results>" +
				"<blah>" +
					"<a1>Text a1</a1>" +
					"<a3>Text a3</a3>" +
				"</blah>" +
			"</results>" +
		"</output>";
	/**
	 * KRAP appears nowhere in the actual a1 text, so even containsText rejects it, at a1 before a3
	 * is reached.
	 */
	private static final String EXPECTED_XML_SIMPLE_CONTAINS_TEXT_WRONG =
		"<output>" +
			"<results>" +
				"<blah>" +
					"<a1>KRAP</a1>" +
					"<a3>Text a3</a3>" +
				"</blah>" +
			"</results>" +
		"</output>";

	/**
	 * bunch follows anotherBunch. A sample that names only bunch therefore checks that earlier
	 * siblings with other names can be skipped.
	 */
	private static final String ACTUAL_XML_WITH_ARRAY =
		"<returnValue>" +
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
	 * Lists all five entries of bunch in actual order, so each sample element matches the next
	 * actual element in turn.
	 */
	private static final String EXPECTED_XML_WITH_ARRAY_START_AT_TOP =
		"<results>" +
			"<returnValue>" +
				"<bunch>" +
					"<element>blue</element>" +
					"<element>green</element>" +
					"<element>fuscia</element>" +
					"<element>orange</element>" +
					"<element>black</element>" +
				"</bunch>" +
			"</returnValue>" +
		"</results>";
	/**
	 * orange and fuscia are swapped. Traced: blue matches position 1, green 2 and orange 4. fuscia
	 * sits at position 3, before the last match, so it fails and the message ends with the fuscia
	 * element.
	 */
	private static final String EXPECTED_XML_WITH_ARRAY_WRONG_START_AT_TOP =
		"<results>" +
			"<returnValue>" +
				"<bunch>" +
					"<element>blue</element>" +
					"<element>green</element>" +
					"<element>orange</element>" +
					"<element>fuscia</element>" +
					"<element>black</element>" +
				"</bunch>" +
			"</returnValue>" +
		"</results>";

	/**
	 * Six element entries, each holding countryCode and description, sorted by code. CA is first
	 * and US is last, which the order tests rely on.
	 */
	private static final String ACTUAL_XML_RETURN_VALUE_ELEMENTS_IN_ORDER =
		"<returnValue>" +
			"<element><countryCode>CA</countryCode><description>Canada</description></element>" +
			"<element><countryCode>GB</countryCode><description>United Kingdom</description></element>" +
			"<element><countryCode>MT</countryCode><description>Malta</description></element>" +
			"<element><countryCode>NO</countryCode><description>Norway</description></element>" +
			"<element><countryCode>RX</countryCode><description>Principality of Roxton Manor</description></element>" +
			"<element><countryCode>US</countryCode><description>United States</description></element>" +
		"</returnValue>";
	/**
	 * Picks the first and last entries, CA then US, and skips the four between. They keep the
	 * actual order, so this passes.
	 */
	private static final String EXPECTED_XML_RETURN_VALUE_ELEMENTS_IN_ORDER_START_AT_TOP =
		"<results>" +
			"<returnValue>" +
				"<element><countryCode>CA</countryCode><description>Canada</description></element>" +
				"<element><countryCode>US</countryCode><description>United States</description></element>" +
			"</returnValue>" +
		"</results>";
	/**
	 * Puts countryCode directly under returnValue and leaves out the element level. In the actual
	 * tree countryCode appears only inside element, so matching is expected to fail at
	 * countryCode.
	 */
	private static final String EXPECTED_XML_RETURN_VALUE_DOESNT_START_AT_TRUNK_START_AT_TOP =
		"<results>" +
			"<returnValue><countryCode>CA</countryCode><description>Canada</description></returnValue>" +
		"</results>";
	/**
	 * A single element holding an empty countryCode. The test expects this to pass against the
	 * six-entry list, so an empty sample element must match a countryCode whatever its text.
	 */
	private static final String EXPECTED_XML_RETURN_VALUE_TRIVIAL_DATA_START_AT_TOP =
		"<results>" +
			"<returnValue><element><countryCode></countryCode></element></returnValue>" +
		"</results>";
	/**
	 * US matches the sixth and last actual element, leaving nothing after it. CA, first in the
	 * actual list, then cannot be matched, so the message ends at CA.
	 */
	private static final String EXPECTED_XML_RETURN_VALUE_ELEMENTS_WRONG_BECAUSE_OF_ORDER_START_AT_TOP =
		"<results>" +
			"<returnValue>" +
				"<element><countryCode>US</countryCode><description>United States</description></element>" +
				"<element><countryCode>CA</countryCode><description>Canada</description></element>" +
			"</returnValue>" +
		"</results>";
	
	/**
	 * top carries two attributes, which the attribute samples copy, alter or replace.
	 */
	private static final String ACTUAL_XML_WITH_ATTRIBUTES =
		"<returnValue>" +
			"<top myAttribute=\"value\" anotherAttribute=\"anotherValue\">" +
				"<a1>simpleText a1</a1>" +
				"<a3>simpleText a3</a3>" +
			"</top>" +
		"</returnValue>";
	private static final String EXPECTED_XML_ATTRIBUTES =
			"<results>" +
				"<returnValue>" +
					"<top myAttribute=\"value\" anotherAttribute=\"anotherValue\">" +
						"<a1>simpleText a1</a1>" +
						"<a3>simpleText a3</a3>" +
					"</top>" +
				"</returnValue>" +
			"</results>";
	/**
	 * Alters only myAttribute's value; anotherAttribute still matches.
	 */
	private static final String EXPECTED_XML_ATTRIBUTES_VALUE_WRONG =
			"<results>" +
			"<returnValue>" +
			"<top myAttribute=\"BADvalue\" anotherAttribute=\"anotherValue\">" +
			"<a1>simpleText a1</a1>" +
			"<a3>simpleText a3</a3>" +
			"</top>" +
			"</returnValue>" +
		"</results>";
	/**
	 * Keeps myAttribute but names bogusAttribute, which the actual top element lacks.
	 */
	private static final String EXPECTED_XML_ATTRIBUTES_NOT_IN_ACTUAL =
			"<results>" +
			"<returnValue>" +
			"<top myAttribute=\"value\" bogusAttribute=\"duh\">" +
			"<a1>simpleText a1</a1>" +
			"<a3>simpleText a3</a3>" +
			"</top>" +
			"</returnValue>" +
		"</results>";
	
	//~ Error messages - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

	private static final String ERROR_MESSAGE_ATTRIBUTE_VALUE_WRONG =
		"Unable to match attributes for node top: " +
		"<results><returnValue><top myAttribute=\"BADvalue\"><a1>simpleText a1</a1><a3>simpleText a3</a3>";
	/**
	 * As in the value-wrong message above, the reported top tag shows only the sample attribute
	 * that failed. The matching attribute is left out, and the path then goes on into top's
	 * children.
	 */
	private static final String ERROR_MESSAGE_ATTRIBUTE_NOT_IN_ACTUAL =
			"Unable to match attributes for node top: " +
			"<results><returnValue><top bogusAttribute=\"duh\"><a1>simpleText a1</a1><a3>simpleText a3</a3>";
	/**
	 * These messages follow the sample side: the tag path from the sample root down to the failing
	 * element, with that element and its content written out and the enclosing tags left open.
	 */
	private static final String ERROR_MESSAGE_ARRAY_START_AT_TOP =
		"Unable to match: <results><returnValue><bunch><element>fuscia</element>";
	/**
	 * Begins with output, the sample's root, not results, the actual root.
	 */
	private static final String ERROR_MESSAGE_START_AT_TOP =
		"Unable to match: <output><results><blah><a3>simpleTextWRONG a3</a3>";
	private static final String ERROR_MESSAGE_WRONG_ORDER_START_AT_TOP =
		"Unable to match: <results><returnValue><element><countryCode>CA</countryCode><description>Canada</description>";
	/**
	 * Under dontStartAtTop the path is still the sample's own nesting: output, a4, b2, with no
	 * results or blah.
	 */
	private static final String ERROR_MESSAGE_SAMPLE_TEXT_WRONG =
		"Unable to match: <output><a4><b2>WRONG</b2>";
	/**
	 * Ends at the sample's countryCode, which has no element level above it.
	 */
	private static final String ERROR_MESSAGE_MISSING_CONNECTION_START_AT_TOP =
		"Unable to match: <results><returnValue><countryCode>CA</countryCode>";
	/**
	 * a3 is a direct child of the sample root, so no a4 appears in its path even though a4 matched
	 * just before.
	 */
	private static final String ERROR_MESSAGE_WRONG_ORDER_DONT_START_AT_TOP =
		"Unable to match: <output><a3>simpleText a3</a3>";
	private static final String ERROR_MESSAGE_CONTAINS_TEXT_WRONG =
		"Unable to match: <output><results><blah><a1>KRAP</a1>";
	/**
	 * Only a1 is named, although a3's text would not match exactly either; the expected message
	 * reports the first failure alone.
	 */
	private static final String ERROR_MESSAGE_EXACT_TEXT_WRONG =
		"Unable to match: <output><results><blah><a1>Text a1</a1>";

	// ======================================================================  
	// Constructors
	// ======================================================================

	public TestSampleReturnValueValidator(String aString) {
		// JUnit 3 uses this name to pick, by reflection, the test method this instance runs.
		super(aString);
	}

	// ======================================================================  
	// Main
	// ======================================================================
	public static void main(String[] args) {
		// Passes a one-element array holding only this class's name.
		start(new String[] { TEST_CLASS.getName() });
	}

	
	public static Test suite() {
		// JUnit 3 gathers every public no-argument method whose name starts with test, each run on
		// its own instance.
		return new TestSuite(TEST_CLASS);
	}

	//~ deep Samples - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	public void testDeepSample() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_DEEP_SAMPLE);
		Document document = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// Needed because b1, b3 and b5 are not children of the actual root. The test has no
		// assertion and passes as long as validate does not throw.
		validator.addRule("dontStartAtTop");
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());
		
	}

	//~ simple tests - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	public void testReturnValueElementsInOrderStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_RETURN_VALUE_ELEMENTS_IN_ORDER_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_RETURN_VALUE_ELEMENTS_IN_ORDER);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// No rule is added, and this sample is written for start-at-top placement, so the test
		// relies on that placement being the default.
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());

	}

	public void testReturnValueElementsTrivialAmountOfDataStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_RETURN_VALUE_TRIVIAL_DATA_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_RETURN_VALUE_ELEMENTS_IN_ORDER);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// Passes as long as validate returns; the empty countryCode gives no text to compare.
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());

	}

	public void testReturnValueElementsInWrongOrderStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_RETURN_VALUE_ELEMENTS_WRONG_BECAUSE_OF_ORDER_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_RETURN_VALUE_ELEMENTS_IN_ORDER);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		
		try {
			validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());
			// Reached only if validate returns. The AssertionFailedError from fail is not a
			// ValidationException, so the catch below does not swallow it.
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			assertEquals("error message", ERROR_MESSAGE_WRONG_ORDER_START_AT_TOP, e.getMessage());
		}

	}

	public void testReturnValueDoesntStartAtTrunkStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_RETURN_VALUE_DOESNT_START_AT_TRUNK_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_RETURN_VALUE_ELEMENTS_IN_ORDER);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		
		try {
			// With no rule added, each sample level must line up with the actual one, so the
			// missing element level fails.
			validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			assertEquals("error message", ERROR_MESSAGE_MISSING_CONNECTION_START_AT_TOP, e.getMessage());
		}

	}

	public void testSimpleMatchStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());

	}

	public void testSimpleMatchDontStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_DONT_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// Lets the sample's a4 be found below blah instead of matching the actual root.
		validator.addRule("dontStartAtTop");
		
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());

	}

	public void testSimpleMatchOutOfOrderDontStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_OUT_OF_ORDER_DONT_START_AT_TOP);
		Document wrong = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("dontStartAtTop");
		
		try {
			// The sample expects a3 after a4, the reverse of the actual order.
			validator.validate(wrong.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			assertEquals("error message", ERROR_MESSAGE_WRONG_ORDER_DONT_START_AT_TOP, e.getMessage());
		}

	}

	public void testWrongMatchStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_WRONG_START_AT_TOP);
		Document wrong = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		
		try {
			validator.validate(wrong.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			assertEquals("error message", ERROR_MESSAGE_START_AT_TOP, e.getMessage());
		}

	}

	public void testWrongMatchDontStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_WRONG_VALUE_DONT_START_AT_TOP);
		Document wrong = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("dontStartAtTop");
		
		try {
			validator.validate(wrong.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			assertEquals("error message", ERROR_MESSAGE_SAMPLE_TEXT_WRONG, e.getMessage());
		}

	}
	
	/**
	 * Text where startAtTop needs an element, and a second sample after the one that matched the
	 * last actual element: each is a ValidationException.
	 */
	public void testOutputsThatCannotMatch() throws Exception {
		// Each row pairs a rule name with a sample that must be rejected under that rule.
		String[][] cases = {
			{ "startAtTop", "<output>text</output>" },
			{ "dontStartAtTop", "<output><b5>butch</b5><a1>simpleText a1</a1></output>" } };
		for (int i = 0; i < cases.length; i++) {
			// A fresh validator per case keeps the first case's startAtTop rule out of force for
			// the second.
			SampleOutputValidator validator = new SampleOutputValidator();
			validator.addRule(cases[i][0]);
			try {
				// The actual document is parsed again for each case.
				validator.validate(factory.createDocumentFromString(ACTUAL_XML_SIMPLE).getDocumentElement(),
					factory.createDocumentFromString(cases[i][1]).getDocumentElement());
				// The failure message is the sample string, which shows which case was wrongly
				// accepted.
				fail(cases[i][1]);
			} catch (ValidationException e) {
			}
		}
	}

	public void testSimpleMatchWithExtraWhitespaceStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_START_AT_TOP);
		Document document = factory.createDocumentFromString(ACTUAL_XML_SIMPLE_WITH_EXTRA_WHITESPACE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// Uses the same sample as testSimpleMatchStartAtTop against the whitespace-padded actual
		// tree.
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());
	}
	
	public void testArrayMatchStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_START_AT_TOP);
		Document actualDocument = factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);

		SampleOutputValidator validator = new SampleOutputValidator();
		// anotherBunch is skipped and the five bunch entries match one to one.
		validator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
	}

	public void testArrayDoesntMatchStartAtTop() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_WITH_ARRAY_WRONG_START_AT_TOP);
		Document actualDocument = factory.createDocumentFromString(ACTUAL_XML_WITH_ARRAY);

		SampleOutputValidator validator = new SampleOutputValidator();
		try {
			validator.validate(actualDocument.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			// The message stops at fuscia, the first element that cannot be placed after orange.
			assertEquals("error message", ERROR_MESSAGE_ARRAY_START_AT_TOP, e.getMessage());
		}
	}
	
	public void testAttributesValidated() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES);
		Document wrong = factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		// The only returnValue in the actual tree is its root. This test passes only if the
		// sample's returnValue child may match that root itself.
		validator.addRule("dontStartAtTop");
		// Without this rule the attribute values would not be compared, and the two failing
		// attribute tests below rely on it.
		validator.addRule("validateAttributes");
		
		validator.validate(wrong.getDocumentElement(), expectedDocument.getDocumentElement());
	}
	
	public void testAttributeExpectedValueWrong() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES_VALUE_WRONG);
		Document actual = factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("dontStartAtTop");
		validator.addRule("validateAttributes");
		
		try {
			validator.validate(actual.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			// The message reports myAttribute with its wrong sample value.
			assertEquals("error message", ERROR_MESSAGE_ATTRIBUTE_VALUE_WRONG, e.getMessage());
		}
	}
	
	public void testAttributeExpectedIsNotInActual() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_ATTRIBUTES_NOT_IN_ACTUAL);
		Document actual = factory.createDocumentFromString(ACTUAL_XML_WITH_ATTRIBUTES);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("dontStartAtTop");
		validator.addRule("validateAttributes");
		
		try {
			validator.validate(actual.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			// The message reports only bogusAttribute, the attribute top lacks.
			assertEquals("error message", ERROR_MESSAGE_ATTRIBUTE_NOT_IN_ACTUAL, e.getMessage());
		}
	}
	
	public void testSimpleMatchContainsTextRule() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_CONTAINS_TEXT);
		Document document = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("startAtTop");
		// The samples carry no attributes, so this rule has nothing to skip here.
		validator.addRule("dontValidateAttributes");
		// Makes "Text a1" match "simpleText a1" by substring.
		validator.addRule("containsText");
		
		validator.validate(document.getDocumentElement(), expectedDocument.getDocumentElement());
	}

	public void testSimpleMatchContainsTextRuleWrong() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_CONTAINS_TEXT_WRONG);
		Document actual = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("startAtTop");
		validator.addRule("dontValidateAttributes");
		validator.addRule("containsText");
		
		try {
			validator.validate(actual.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			// Fails at a1 because KRAP is not a substring of its text.
			assertEquals("error message", ERROR_MESSAGE_CONTAINS_TEXT_WRONG, e.getMessage());
		}
	}

	public void testSimpleMatchExactTextRuleWrongButContainsWouldWork() throws Exception {
		Document expectedDocument = factory.createDocumentFromString(EXPECTED_XML_SIMPLE_CONTAINS_TEXT);
		Document actual = factory.createDocumentFromString(ACTUAL_XML_SIMPLE);
		
		SampleOutputValidator validator = new SampleOutputValidator();
		validator.addRule("startAtTop");
		validator.addRule("dontValidateAttributes");
		// The same sample that passes under containsText must fail here.
		validator.addRule("exactText");
		
		try {
			validator.validate(actual.getDocumentElement(), expectedDocument.getDocumentElement());
			fail("ValidationException should have been thrown");
		}
		catch (ValidationException e) {
			// a1 is the first element whose text is not an exact match.
			assertEquals("error message", ERROR_MESSAGE_EXACT_TEXT_WRONG, e.getMessage());
		}
	}

	//~ test runners - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	/**
	 * A convenience method for running this test in a main method.
	 */
	static public void start(String[] testNames) {
		TestRunner runner;
		runner = new TestRunner();
		// BaseTestRunner then uses its standard suite loader instead of the reloading one.
		runner.setLoading(false);
		// Opens the AWT window and runs the named test classes.
		runner.start(testNames);
	}
}
