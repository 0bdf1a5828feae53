package ca.melsalix.amakihi.validator;

import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.util.xml.NodeExactMatcher;

import org.w3c.dom.Element;

/**
 * Validator that compares a provider-generated output with the
 * expected output exactly, using a NodeExactMatcher.
 *
 * Default behaviour:
 *
 * startAtTop: this validator will look for the expected output right
 * at the top of the output.
 * dontValidateAttributes: this validator will not look at the attributes
 * of the elements.
 * exactText: if text is expected, then all the content must exactly match
 * what is expected.
 */
public class ExactOutputValidator extends BaseOutputValidator {
   public ExactOutputValidator() {
      super();
      // Each validator owns its own matcher; elementsAreEqual resets it before every comparison,
      // so rules added after construction still take effect.
      setNodeMatcher(new NodeExactMatcher());
   }
   /////////////////////////////////////////////////////////////////////
   //
   // Implementation of the abstract parent
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * This method is responsable to determine the equality of element nodes
    */
   protected MatchResult elementsAreEqual(Element expected, Element actual) {
      getNodeMatcher().setShouldCheckAttributes(isRequiredToValidateAttributes());
      // containsTextRule can only be null or FALSE in this class, so the text match is always
      // exact.
      getNodeMatcher().setShouldTextMatchBeExact(!isRequiredSimplyToContainText());
      return getNodeMatcher().matchElements(expected, actual);
   }

   /////////////////////////////////////////////////////////////////////
   //
   // Rules override
   //
   /////////////////////////////////////////////////////////////////////
   /**
    * Sets the rule requirementSimplyToContainText to either true or false.
    *
    * This class' implementation only accepts exact text (false); the
    * containsText rule is rejected.
    *
    * @param requirement - true if the text only needs to be contained
    * in the output
    * @throws InconsistentValidationRuleException - throws this exception
    * if a rule has already been assigned or the containsText rule is requested.
    */
   protected void setRequiredSimplyToContainText(boolean requirement) throws InconsistentValidationRuleException {
      // Only exactText is accepted. The first exactText sets the rule, a repeated exactText gets
      // the duplicate message, and containsText always throws, whether or not a rule is already
      // set.
      if ((containsTextRule == null) && (requirement == false)) {
         containsTextRule = Boolean.FALSE;
      } else if ((containsTextRule != null) && (containsTextRule.booleanValue() == requirement)) {
         throw new InconsistentValidationRuleException("The containsTextRule rule has been defined more than once");
      } else {
         throw new InconsistentValidationRuleException("The containsText rule cannot be applied to the ExactReturnValueValidator");
      }
   }
}
