package ca.melsalix.amakihi.validator;

import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.util.xml.NodeSampleMatcher;

import org.w3c.dom.Element;

/**
 * Validator that compares a provider-generated output with the
 * expected output, treating the expected output as a sample that
 * has to be found in the actual output.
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
public class SampleOutputValidator extends BaseOutputValidator {
   /**
    * This class keeps the base rule setters, so, unlike ExactOutputValidator, it accepts
    * containsText, which loosens the text match.
    */
   public SampleOutputValidator() {
      super();
      setNodeMatcher(new NodeSampleMatcher());
   }

   /////////////////////////////////////////////////////////////////////
   //
   // Implementation of the abstract parent
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * This method is responsible to determine the equality of element nodes
    */
   protected MatchResult elementsAreEqual(Element expected, Element actual) {
      // The matcher is reset from the current rules on every call.
      getNodeMatcher().setShouldCheckAttributes(isRequiredToValidateAttributes());
      getNodeMatcher().setShouldTextMatchBeExact(!isRequiredSimplyToContainText());
      return getNodeMatcher().matchElements(expected, actual);
   }

}
