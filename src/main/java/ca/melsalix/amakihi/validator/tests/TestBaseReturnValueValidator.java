/*
 * Tests the rule handling of BaseOutputValidator through a minimal inner subclass, so element
 * comparison plays no part. Each test builds a fresh validator, optionally passes rule names to
 * addRule, and checks the matching isRequired getter. The rules come in opposing pairs:
 * startAtTop/dontStartAtTop, validateAttributes/dontValidateAttributes and containsText/exactText.
 * Repeating a rule must raise InconsistentValidationRuleException with a message containing
 * "defined more than once", and adding its opposite must raise one containing "inconsistently
 * defined". main and start open the Swing runner on this class, and suite() hands the class to
 * JUnit.
 */
package ca.melsalix.amakihi.validator.tests;

import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.validator.BaseOutputValidator;
import ca.melsalix.amakihi.validator.InconsistentValidationRuleException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.w3c.dom.Element;

/**
 * Unit tests for {@link BaseOutputValidator}.
 *   
 */
public class TestBaseReturnValueValidator extends TestCase {
    private static final Class THIS_CLASS = TestBaseReturnValueValidator.class;
    public static void main(String[] args) {
        TestBaseReturnValueValidator.start(new String[] { THIS_CLASS.getName()});  
    }
    
    public static void start(String[] args) {
        TestRunner test = new TestRunner();  
        test.setLoading(false);    	  
        test.start(args);
    }
    
    /**
     * JUnit 3 collects every public test-prefixed method of the class by reflection and builds one
     * instance per method.
     */
    public static Test suite() { 
        return new TestSuite(THIS_CLASS); 
    }

    /**
     * A non-static inner class, so it can only be created from a test instance, as each test
     * method does; returning null from the comparison is enough because no test here compares
     * elements.
     */
    public class BaseReturnValueValidatorImpl extends BaseOutputValidator {

        /* (non-Javadoc)
         * @see ca.melsalix.amakihi.validator.BaseOutputValidator#elementsAreEqual(org.w3c.dom.Element, org.w3c.dom.Element)
         */
        protected MatchResult elementsAreEqual(Element savedElement, Element actualElement) {
            return null;
        }
        
    }

    /**
     * TestSuite(Class) calls this constructor with the name of the test method that the instance
     * will run.
     */
    public TestBaseReturnValueValidator(String translatedName) {
        super(translatedName);
    }

    /**
     * With no rules added, the validator starts at the top by default.
     */
    public void testDefaultStartAtTopSetting() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        Assert.assertTrue("expected isRequiredToStartAtTop to be true", 
                validator.isRequiredToStartAtTop());
    }

    /**
     * startAtTop matches the default yet is still accepted, so addRule rejects only a rule already
     * given explicitly, not one that merely equals the default.
     */
    public void testSetStartAtTop() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("startAtTop");
        Assert.assertTrue("expected isRequiredToStartAtTop to be true", 
                validator.isRequiredToStartAtTop());
    }

    /**
     * A single explicit rule overrides the default: dontStartAtTop turns the true default into
     * false.
     */
    public void testSetDontStartAtTop() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("dontStartAtTop");
        Assert.assertTrue("expected isRequiredToStartAtTop to be false", 
                !validator.isRequiredToStartAtTop());
    }

    public void testSetDontStartAtTopWhenAlreadySetThatWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("dontStartAtTop");
        // The second identical rule must throw; reaching Assert.fail means addRule accepted the
        // duplicate.
        try {
            validator.addRule("dontStartAtTop");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            // The check needs the phrase at an index above zero, so the phrase must be preceded by
            // at least one character of the message.
            Assert.assertTrue("expected already set message", 
                e.getMessage().indexOf("defined more than once")>0);
            
        }
    }

    /**
     * Adding the opposite rule after startAtTop must be rejected with a different message from a
     * plain duplicate.
     */
    public void testSetDontStartAtTopWhenAlreadySetTheOtherWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("startAtTop");
        try {
            validator.addRule("dontStartAtTop");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            Assert.assertTrue("expected already set message", 
                    e.getMessage().indexOf("inconsistently defined")>0);
        }
    }

    /**
     * Attributes are not validated unless a rule asks for it.
     */
    public void testDefaultValidateAttributesSetting() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        Assert.assertTrue("expected isRequiredToValidateAttributes to be false", 
                !validator.isRequiredToValidateAttributes());
    }

    public void testSetValidateAttributes() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("validateAttributes");
        Assert.assertTrue("expected isRequiredToValidateAttributes to be true", 
                validator.isRequiredToValidateAttributes());
    }

    /**
     * dontValidateAttributes equals the default false but is accepted as a first explicit rule.
     */
    public void testSetDontValidateAttributes() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("dontValidateAttributes");
        Assert.assertTrue("expected isRequiredToValidateAttributes to be false", 
                !validator.isRequiredToValidateAttributes());
    }

    /**
     * Same duplicate check as for dontStartAtTop, applied to the attribute pair.
     */
    public void testSetDontValidateAttributesWhenAlreadySetThatWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("dontValidateAttributes");
        try {
            validator.addRule("dontValidateAttributes");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            Assert.assertTrue("expected already set message", 
                e.getMessage().indexOf("defined more than once")>0);
            
        }
    }

    /**
     * validateAttributes followed by its opposite must report the inconsistency.
     */
    public void testSetDontValidateAttributesWhenAlreadySetTheOtherWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("validateAttributes");
        try {
            validator.addRule("dontValidateAttributes");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            Assert.assertTrue("expected already set message", 
                    e.getMessage().indexOf("inconsistently defined")>0);
        }
    }

    /**
     * By default the validator does not settle for text containment, so exact text is expected.
     */
    public void testDefaultContainsTextSetting() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        Assert.assertTrue("expected isRequiredToSimplyContainText to be false", 
                !validator.isRequiredSimplyToContainText());
    }

    /**
     * containsText is the only rule here that makes isRequiredSimplyToContainText true.
     */
    public void testSetContainsText() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("containsText");
        Assert.assertTrue("expected isRequiredToSimplyContainText to be true", 
                validator.isRequiredSimplyToContainText());
    }

    /**
     * exactText is the opposite of containsText and leaves the flag at its false default.
     */
    public void testSetExactText() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("exactText");
        Assert.assertTrue("expected isRequiredToSimplyContainText to be false", 
                !validator.isRequiredSimplyToContainText());
    }

    /**
     * Repeating exactText must fail, even though it only restates the default.
     */
    public void testSetExactTextWhenAlreadySetThatWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("exactText");
        try {
            validator.addRule("exactText");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            Assert.assertTrue("expected already set message", 
                e.getMessage().indexOf("defined more than once")>0);
            
        }
    }

    /**
     * This pair is tested in the opposite order to the others: containsText comes first, then
     * exactText is rejected as inconsistent.
     */
    public void testSetExactTextWhenAlreadySetTheOtherWay() throws Exception {
        BaseReturnValueValidatorImpl validator = new BaseReturnValueValidatorImpl();
        validator.addRule("containsText");
        try {
            validator.addRule("exactText");
            Assert.fail("Expected InconsistentValidationRuleException");
        } catch (InconsistentValidationRuleException e) {
            Assert.assertTrue("expected already set message", 
                    e.getMessage().indexOf("inconsistently defined")>0);
        }
    }

}
