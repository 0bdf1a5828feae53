/*
 * JUnit 3 tests for Form. Each test parses an XHTML form into a DOM with DocumentFactory and
 * builds a Form from its root element, the URL and a strictness flag. It then checks which
 * Form.Control subclass each input became. A second XML document, a root input element wrapping a
 * form element whose name matches the markup form's name, is then passed to processInputData, and
 * the tests check control values and isSuccessful flags. Strict mode is expected to reject
 * ambiguous or conflicting data with IllegalArgumentException, while non-strict mode lets the
 * input add controls the markup lacks. Expected control classes are resolved by binary name in
 * static initializers and compared exactly with getClass().
 */
package ca.melsalix.amakihi.actor.http.tests;

import ca.melsalix.amakihi.actor.http.Form;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

public class TestForm extends TestCase {
    /**
     * Passed as the third Form constructor argument; these are plain named flags, so a test reads
     * STRICT rather than a bare true.
     */
    protected boolean STRICT = true;
    protected boolean NOT_STRICT = false;
    
    /**
     * Three hidden inputs, one untyped input and two submit buttons give six controls; the tests
     * expect the hidden and untyped inputs alike to become TextInputControl.
     */
    private static final String XHTML_GOOGLE = 
	  "<form action=\"/search\" name=\"f\">" 
   	+ "<table cellspacing=\"0\" cellpadding=\"0\">"
	+ "<tr>"
    + "<td align=\"center\">"
	+ "<input type=\"hidden\" name=\"hl\" value=\"en\" />"
	+ "<input type=\"hidden\" name=\"ie\" value=\"UTF-8\" />"
	+ "<input type=\"hidden\" name=\"oe\" value=\"UTF-8\" />"
	+ "<input maxLength=\"256\" size=\"55\" name=\"q\" value=\"\" />"
	+ "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
	+ "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
    + "</td></tr></table>"
	+ "</form>";
	
    /**
     * Two text fields, three radios sharing the name sex but distinct ids, one checkbox and two
     * submit buttons. Each radio counts as its own control, so 2 + 3 + 1 + 2 = 8 controls.
     */
    private static final String XHTML_PERSON =
    	"<form action=\"/personalInfo\" name=\"persinfo\">"
        + "<input type=\"text\" maxLength=\"256\" size=\"50\" name=\"firstName\" value=\"\" />"
		+ "<input type=\"text\" maxLength=\"256\" size=\"50\" name=\"lastName\" value=\"\" />"
		+ "<input id=\"M\" type=\"radio\" name=\"sex\" value=\"male\" />"
		+ "<input id=\"F\" type=\"radio\" name=\"sex\" value=\"female\" />"
		+ "<input id=\"O\" type=\"radio\" name=\"sex\" value=\"other\" />"
        + "<input type=\"checkbox\" name=\"weird\" value=\"yup\" />"
        + "<input type=\"submit\" value=\"Update\" name=\"update\" />"
        + "<input type=\"submit\" value=\"Delete\" name=\"delete\" />"
	    + "</form>";

    /**
     * A single text control whose name equals the form's own name; it has no button, so a button
     * can only come from input data.
     */
    private static final String XHTML_COMMENTS =
        "<form action=\"/comments\" name=\"comments\">"
        + "<input type=\"text\" maxLength=\"256\" size=\"50\" name=\"comments\" value=\"\" />"
        + "</form>";
    
    /**
     * Four options, three with a value attribute that differs from the displayed text and one
     * ("Black") with text only, plus a submit button. The whole select counts as one control.
     */
    private static final String XHTML_FAVOURITE_COLOURS =
      "<form action=\"/selectColours\" name=\"pick\"><select name=\"colours\"><option value=\"Red\">Crimson</option><option value=\"Purple\">Plum</option><option value=\"White\">Eggshell</option><option>Black</option></select><input type=\"submit\" value=\"Paint\" name=\"paint\" /></form>";
    
    /**
     * Input format used by every script: elements inside the named form supply values by control
     * name.
     */
    private static final String SCRIPT_INPUT_GOOGLE =
    	"<input><form name=\"f\"><input name=\"q\" value=\"w3c\" /></form></input>";
    
    /**
     * The button element here has no counterpart in XHTML_COMMENTS, so only non-strict mode can
     * accept it; its text is the value the test later expects.
     */
    private static final String SCRIPT_INPUT_COMMENTS =
        "<input><form name=\"comments\"><input name=\"comments\" value=\"I like Amakihi!\" /><button name=\"update\">Update</button></form></input>";
    
    /**
     * The sex element picks one radio by its value, and weird has no value attribute yet is
     * expected to leave the checkbox successful.
     */
    private static final String SCRIPT_INPUT_SIMPLE =
    	"<input><form name=\"persinfo\"><input name=\"firstName\" value=\"Kate\" /><input name=\"lastName\" value=\"Bornstein\" /><input name=\"sex\" value=\"other\" /><input name=\"weird\" /></form></input>";
    
    /**
     * Naming both submit buttons is expected to be rejected in strict mode, since the test demands
     * IllegalArgumentException.
     */
    private static final String SCRIPT_INPUT_SIMPLE_TOO_MANY_BUTTONS =
        "<input><form name=\"persinfo\"><input name=\"firstName\" value=\"Kate\" /><input name=\"lastName\" value=\"Bornstein\" /><input name=\"sex\" value=\"other\" /><input name=\"weird\" /><button name=\"update\" /><button name=\"delete\" /></form></input>";

    /**
     * Chooses the option by its displayed text, Eggshell; the test expects the stored selection to
     * be its value, White.
     */
    private static final String SCRIPT_INPUT_COLOURS_BY_TEXT =
        "<input><form name=\"pick\"><select name=\"colours\"><option>Eggshell</option></select><button>Paint</button></form></input>";

    /**
     * Chooses the option by its value attribute with empty text; the button has no name and
     * carries only the text Paint.
     */
    private static final String SCRIPT_INPUT_COLOURS_BY_VALUE =
      "<input><form name=\"pick\"><select name=\"colours\"><option value=\"White\"></option></select><button>Paint</button></form></input>";

    /**
     * The sex element gives neither value nor id, so it cannot pick one of the three radios;
     * strict mode must throw.
     */
    private static final String SCRIPT_INPUT_SIMPLE_WITH_VAGUE_SEX_DESIGNATION =
        "<input><form name=\"persinfo\"><input name=\"firstName\" value=\"Kate\" /><input name=\"lastName\" value=\"Bornstein\" /><input name=\"sex\" /><input name=\"weird\" /></form></input>";
    
    /**
     * The radio is picked by id O instead of by name and value; O is the id of the radio whose
     * value is other.
     */
    private static final String SCRIPT_INPUT_SIMPLE_USING_ID =
        "<input><form name=\"persinfo\"><input name=\"firstName\" value=\"Kate\" /><input name=\"lastName\" value=\"Bornstein\" /><input id=\"O\" /><input name=\"weird\" /></form></input>";

    /**
     * abc does not exist in XHTML_GOOGLE; used only with NOT_STRICT, where it must be added as a
     * new text control.
     */
    private static final String SCRIPT_INPUT_GOOGLE_EXTRA_INPUT =
        "<input><form name=\"f\"><input name=\"q\" value=\"w3c\" /><input name=\"abc\" value=\"123\" /></form></input>";

	/**
	 * A hidden input and a text input share the name token. The test expects the strict
	 * constructor itself to throw, before any input data is processed.
	 */
	private static final String XHTML_INVALID_DUE_TO_NAMING_CONFLICT = 
	  "<form action=\"/search\" name=\"f\">" 
   	+ "<table cellspacing=\"0\" cellpadding=\"0\">"
	+ "<tr>"
    + "<td align=\"center\">"
	+ "<input type=\"hidden\" name=\"token\" value=\"12345678\" />"
	+ "<input type=\"text\" maxLength=\"256\" size=\"55\" name=\"token\" value=\"\" />"
	+ "<input type=\"submit\" value=\"Google Search\" name=\"btnG\" />"
	+ "<input type=\"submit\" value=\"I'm Feeling Lucky\" name=\"btnI\" />"
    + "</td></tr></table>"
	+ "</form>";
    
	/**
	 * TestSuite built from the class collects every public test method; the Class comes from the
	 * reflective lookup at the end of the file.
	 */
	public static Test suite() {
		return new TestSuite(TEST_FORM_CLASS);
	}

	/**
	 * JUnit 3 creates a fresh instance per test method, so each test gets its own factory.
	 */
	private DocumentFactory factory = new DocumentFactory();
			
	public void testSimpleForm() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_PERSON);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    Form.Control[] controls = form.getControls();
	    // Eight controls, because each of the three sex radios is counted separately.
	    assertEquals("number of controls", 8, controls.length);
	    // The name-to-class chain fails on any name the markup does not contain; repeated names
	    // such as sex simply hit the same branch.
	    for (int i=0; i<controls.length; i++) {
	        if ("firstName".equals(controls[i].getName())) {
	            assertEquals("firstName class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("lastName".equals(controls[i].getName())) {
	            assertEquals("lastName class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("sex".equals(controls[i].getName())) {
	            assertEquals("sex class", RADIO_BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else if ("weird".equals(controls[i].getName())) {
	            assertEquals("weird class", CHECKBOX_CONTROL_CLASS, controls[i].getClass());
	        } else if ("update".equals(controls[i].getName())) {
	            assertEquals("update class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        }else if ("delete".equals(controls[i].getName())) {
	            assertEquals("delete class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else {
	            fail("unknown control: "+controls[i].getName());
	        }
	    }
	    // Second phase: the same Form instance is filled from script input, so its controls must
	    // keep their identity across the call.
	    document = factory.createDocumentFromString(SCRIPT_INPUT_SIMPLE);
	    form.processInputData(document.getDocumentElement());
	    // Only one of the three sex radios should be successful, so a flag proves it was seen
	    // rather than relying on loop order.
	    boolean sexFound = false;
	    boolean weirdFound = false;
	    controls = form.getControls();
	    for (int i=0; i<controls.length; i++) {
	        if ("firstName".equals(controls[i].getName())) {
	            assertEquals("firstName value", "Kate", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("firstName successful", controls[i].isSuccessful());
	        } else if ("lastName".equals(controls[i].getName())) {
	            assertEquals("lastName value", "Bornstein", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("lastName successful", controls[i].isSuccessful());
	        } else if ("sex".equals(controls[i].getName()) && controls[i].isSuccessful()) {
	            assertEquals("sex value", "other", ((Form.RadioButtonControl)controls[i]).getValue());
	            assertTrue("sex successful", controls[i].isSuccessful());
	            sexFound = true;
	        } else if ("weird".equals(controls[i].getName())) {
	            // Only success is checked; the script gave weird no value.
	            assertTrue("weird successful", controls[i].isSuccessful());
	            weirdFound = true;
	        }
	    }
	    assertTrue("sex found", sexFound);
	    assertTrue("weird found", weirdFound);
	}
	
	public void testColoursFormByValue() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_FAVOURITE_COLOURS);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    Form.Control[] controls = form.getControls();
	    // Two controls: the select with all its options counts once, plus the paint button.
	    assertEquals("number of controls", 2, controls.length);
	    for (int i=0; i<controls.length; i++) {
	        if ("colours".equals(controls[i].getName())) {
	            assertEquals("colours class", SELECT_MENU_CONTROL_CLASS, controls[i].getClass());
	        } else if ("paint".equals(controls[i].getName())) {
	            assertEquals("paint class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else {
	            fail("unknown control: "+controls[i].getName());
	        }
	    }
	    document = factory.createDocumentFromString(SCRIPT_INPUT_COLOURS_BY_VALUE);
	    form.processInputData(document.getDocumentElement());
	    controls = form.getControls();
	    for (int i=0; i<controls.length; i++) {
	        if ("colours".equals(controls[i].getName())) {
	            assertEquals("number of selections", 1, ((Form.SelectMenuControl)controls[i]).getSelections().length);
	            // The stored selection is the option's value attribute, White.
	            assertEquals("number of selections", "White", ((Form.SelectMenuControl)controls[i]).getSelections()[0]);
	            assertTrue("colours successful", controls[i].isSuccessful());
	        }
	    }
	}

	public void testColoursFormByText() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_FAVOURITE_COLOURS);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    Form.Control[] controls = form.getControls();
	    assertEquals("number of controls", 2, controls.length);
	    for (int i=0; i<controls.length; i++) {
	        if ("colours".equals(controls[i].getName())) {
	            assertEquals("colours class", SELECT_MENU_CONTROL_CLASS, controls[i].getClass());
	        } else if ("paint".equals(controls[i].getName())) {
	            assertEquals("paint class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else {
	            fail("unknown control: "+controls[i].getName());
	        }
	    }
	    document = factory.createDocumentFromString(SCRIPT_INPUT_COLOURS_BY_TEXT);
	    form.processInputData(document.getDocumentElement());
	    controls = form.getControls();
	    for (int i=0; i<controls.length; i++) {
	        if ("colours".equals(controls[i].getName())) {
	            assertEquals("number of selections", 1, ((Form.SelectMenuControl)controls[i]).getSelections().length);
	            // Input named Eggshell by text must be mapped to the matching option's value, so
	            // White is expected again, not Eggshell.
	            assertEquals("number of selections", "White", ((Form.SelectMenuControl)controls[i]).getSelections()[0]);
	            assertTrue("colours successful", controls[i].isSuccessful());
	        }
	    }
	}

	public void testSimpleFormWithVagueRadioButtonSelection() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_PERSON);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    document = factory.createDocumentFromString(SCRIPT_INPUT_SIMPLE_WITH_VAGUE_SEX_DESIGNATION);
	    // Only IllegalArgumentException counts as a pass; any other exception escapes and marks
	    // the test as an error.
	    try {
	        form.processInputData(document.getDocumentElement());
	        fail("Should have thrown an exception");
	    } catch (IllegalArgumentException e) { }
	}

	public void testSimpleFormWithTooManyButtonSelections() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_PERSON);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    document = factory.createDocumentFromString(SCRIPT_INPUT_SIMPLE_TOO_MANY_BUTTONS);
	    // As in the vague-radio test, any exception type other than IllegalArgumentException
	    // propagates.
	    try {
	        form.processInputData(document.getDocumentElement());
	        fail("Should have thrown an exception");
	    } catch (IllegalArgumentException e) { }
	}
	
	public void testSimpleFormUsingId() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_PERSON);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    document = factory.createDocumentFromString(SCRIPT_INPUT_SIMPLE_USING_ID);
	    form.processInputData(document.getDocumentElement());
	    boolean sexFound = false;
	    boolean weirdFound = false;
	    Form.Control[] controls = form.getControls();
	    for (int i=0; i<controls.length; i++) {
	        // The guard skips the two radios the id did not select; the selected one must report
	        // value other, matching id O in XHTML_PERSON.
	        if ("sex".equals(controls[i].getName()) && controls[i].isSuccessful()) {
	            assertEquals("sex value", "other", ((Form.RadioButtonControl)controls[i]).getValue());
	            assertTrue("sex successful", controls[i].isSuccessful());
	            sexFound = true;
	        }
	    }
	    assertTrue("sex found", sexFound);
	}			

	public void testGoogleForm() throws Exception {
        URL url = new URL("http://www.google.com/");
 		Document document = factory.createDocumentFromString(XHTML_GOOGLE);
	    Form form = new Form(url, document.getDocumentElement(), STRICT);
	    Form.Control[] controls = form.getControls();
	    // Six controls: hl, ie, oe and q as text inputs plus two buttons; the four text inputs are
	    // checked by exact class below.
	    assertEquals("number of controls", 6, controls.length);
	    for (int i=0; i<controls.length; i++) {
	        if ("hl".equals(controls[i].getName())) {
	            assertEquals("hl class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("ie".equals(controls[i].getName())) {
	            assertEquals("ie class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("oe".equals(controls[i].getName())) {
	            assertEquals("oe class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("q".equals(controls[i].getName())) {
	            assertEquals("q class", TEXT_INPUT_CONTROL_CLASS, controls[i].getClass());
	        } else if ("btnG".equals(controls[i].getName())) {
	            assertEquals("btnG class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else if ("btnI".equals(controls[i].getName())) {
	            assertEquals("btnI class", BUTTON_CONTROL_CLASS, controls[i].getClass());
	        } else {
	            fail("unknown control: "+controls[i].getName());
	        }
	    }
	    document = factory.createDocumentFromString(SCRIPT_INPUT_GOOGLE);
	    form.processInputData(document.getDocumentElement());
	    controls = form.getControls();
	    for (int i=0; i<controls.length; i++) {
	        // Only q is checked after input; the hidden fields keep their markup values untouched
	        // by this script.
	        if ("q".equals(controls[i].getName())) {
	            assertEquals("q value", "w3c", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("q successful", controls[i].isSuccessful());
	        }
	    }
	}
	
	public void testAddExtraInput() throws Exception {
        URL url = new URL("http://www.google.com/");
 		Document document = factory.createDocumentFromString(XHTML_GOOGLE);
	    Form form = new Form(url, document.getDocumentElement(), NOT_STRICT);
	    Form.Control[] controls = form.getControls();
	    // Before processing, non-strict mode still builds exactly the six controls from the
	    // markup.
	    assertEquals("number of controls", 6, controls.length);
	    document = factory.createDocumentFromString(SCRIPT_INPUT_GOOGLE_EXTRA_INPUT);
	    form.processInputData(document.getDocumentElement());
	    controls = form.getControls();
	    boolean found = false;
	    for (int i=0; i<controls.length; i++) {
	        if ("q".equals(controls[i].getName())) {
	            assertEquals("q value", "w3c", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("q successful", controls[i].isSuccessful());
	        } else if ("abc".equals(controls[i].getName())) {
	            // The cast requires the added control to be a TextInputControl; any other class
	            // would throw ClassCastException rather than fail an assertion.
	            assertEquals("abc value", "123", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("abc successful", controls[i].isSuccessful());
	            found = true;
	        }
	    }
	    assertTrue("abc found", found);
	}

	public void testAddButton() throws Exception {
        URL url = new URL("http://localhost/");
 		Document document = factory.createDocumentFromString(XHTML_COMMENTS);
	    Form form = new Form(url, document.getDocumentElement(), NOT_STRICT);
	    Form.Control[] controls = form.getControls();
	    // Only the text control exists until the script input is processed.
	    assertEquals("number of controls", 1, controls.length);
	    document = factory.createDocumentFromString(SCRIPT_INPUT_COMMENTS);
	    form.processInputData(document.getDocumentElement());
	    controls = form.getControls();
	    boolean found = false;
	    for (int i=0; i<controls.length; i++) {
	        if ("comments".equals(controls[i].getName())) {
	            assertEquals("comments value", "I like Amakihi!", ((Form.TextInputControl)controls[i]).getValue());
	            assertTrue("comments successful", controls[i].isSuccessful());
	        } else if ("update".equals(controls[i].getName())) {
	            // The added button's value comes from the element's text content, Update, since
	            // the script gives it no value attribute.
	            assertEquals("button value", "Update", ((Form.ButtonControl)controls[i]).getValue());
	            assertTrue("button successful", controls[i].isSuccessful());
	            found = true;
	        }
	    }
	    assertTrue("button found", found);
	}

    public void testTwoDifferentControlsHaveTheSameName() throws Exception {
        URL url = new URL("http://www.google.com/");
 		Document document = factory.createDocumentFromString(XHTML_INVALID_DUE_TO_NAMING_CONFLICT);
 		try {
 		    // The constructor result is discarded; only the exception thrown during construction
 		    // matters here.
 		    new Form(url, document.getDocumentElement(), STRICT);
 		    fail("expected exception");
 		} catch (IllegalArgumentException e) {
 		    // expected exception
 		}
 	}
    
	/**
	 * Initialized once when the class loads; a lookup failure makes class initialization fail
	 * instead of the suite method.
	 */
	private static final Class TEST_FORM_CLASS;
	static {
		TEST_FORM_CLASS = testFormClass();
	}

	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so it can be
	 * raised from the static initializer.
	 */
	private static Class testFormClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.tests.TestForm");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

    /**
     * The nested class is loaded by its binary name with a dollar sign, and getClass() equality in
     * the tests accepts only this exact class, not a subclass.
     */
    private static final Class TEXT_INPUT_CONTROL_CLASS;
    static {
    	TEXT_INPUT_CONTROL_CLASS = textInputControlClass();
    }
	
	/**
	 * Same lookup pattern as testFormClass; a missing nested class aborts loading of the whole
	 * test class.
	 */
	private static Class textInputControlClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.Form$TextInputControl");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

    /**
     * Expected class of each sex radio in XHTML_PERSON.
     */
    private static final Class RADIO_BUTTON_CONTROL_CLASS;
    static {
    	RADIO_BUTTON_CONTROL_CLASS = radioButtonControlClass();
    }
	
	private static Class radioButtonControlClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.Form$RadioButtonControl");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

    /**
     * Expected class of the weird checkbox; no test reads its value, only its class and success.
     */
    private static final Class CHECKBOX_CONTROL_CLASS;
    static {
    	CHECKBOX_CONTROL_CLASS = checkboxControlClass();
    }
	
	private static Class checkboxControlClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.Form$CheckboxControl");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

    /**
     * Expected class of submit buttons from markup and of buttons added by non-strict input, since
     * testAddButton casts to ButtonControl.
     */
    private static final Class BUTTON_CONTROL_CLASS;
    static {
    	BUTTON_CONTROL_CLASS = buttonControlClass();
    }
	
	private static Class buttonControlClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.Form$ButtonControl");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

    /**
     * Expected class of the colours select, the only control here exposing getSelections.
     */
    private static final Class SELECT_MENU_CONTROL_CLASS;
    static {
    	SELECT_MENU_CONTROL_CLASS = selectMenuControlClass();
    }
	
	/**
	 * Same reflective lookup; on failure the class cannot load and no colours test runs.
	 */
	private static Class selectMenuControlClass() {
		try {
			return Class.forName("ca.melsalix.amakihi.actor.http.Form$SelectMenuControl");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
