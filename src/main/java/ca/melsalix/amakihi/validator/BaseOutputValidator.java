package ca.melsalix.amakihi.validator;

import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.MatchResult;
import ca.melsalix.amakihi.util.xml.NodeMatcher;
import ca.melsalix.amakihi.util.xml.XMLRenderer;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Validator that has the base functionality used by the validators
 * that compare a provider-generated output with the expected output.
 */
public abstract class BaseOutputValidator implements ResponseValidationStrategy {
   //
   // Constants
   //
   public static final String RULE_START_AT_TOP = "startAtTop";
   /**
    * These names are the only strings addRule accepts; matching is case-sensitive.
    */
   public static final String RULE_DONT_START_AT_TOP  = "dontStartAtTop";
   public static final String RULE_VALIDATE_ATTRIBUTES = "validateAttributes";
   public static final String RULE_DONT_VALIDATE_ATTRIBUTES  = "dontValidateAttributes";
   public static final String RULE_CONTAINS_TEXT = "containsText";
   public static final String RULE_EXACT_TEXT = "exactText";

   //
   // Fields
   //
   private Boolean startAtTopRule = null;
   /**
    * Subclasses set this in their constructors; elementsAreEqual reconfigures it from the rules
    * before each comparison.
    */
   private NodeMatcher nodeMatcher;
   /**
    * Each rule field stays null until addRule sets it; null selects the default returned by the
    * matching getter.
    */
   private Boolean validateAttributesRule = null;
   protected Boolean containsTextRule = null;

  /**
    * This method is responsable to determine the equality of element nodes
    */
   protected abstract MatchResult elementsAreEqual(Element expected, Element actual);

   /////////////////////////////////////////////////////////////////////
   //
   // Implementation of the ResponseValidationStrategy interface
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * Add the given rule to the validation
    *
    */
   public void addRule(String rule) throws ValidationRuleNotSupportedException, InconsistentValidationRuleException {
      // we need to keep track of the selected rules in variables
      // so the validator can check if a particular combination of
      // rules has been selected that results in an inconsistent situation.

      if (RULE_START_AT_TOP.equals(rule)) {
         setRequiredToStartAtTop(true);
      } else if (RULE_DONT_START_AT_TOP.equals(rule)) {
         setRequiredToStartAtTop(false);
      } else if (RULE_VALIDATE_ATTRIBUTES.equals(rule)) {
         setRequiredToValidateAttributes(true);
      } else if (RULE_DONT_VALIDATE_ATTRIBUTES.equals(rule)) {
         setRequiredToValidateAttributes(false);
      } else if (RULE_CONTAINS_TEXT.equals(rule)) {
         setRequiredSimplyToContainText(true);
      } else if (RULE_EXACT_TEXT.equals(rule)) {
         setRequiredSimplyToContainText(false);
      } else {
         // A null rule also ends up here, because equals(null) is false.
         throw new ValidationRuleNotSupportedException("We don't support the rule, " + "\"" + rule + "\"");
      }
   }

   /**
    * Execute validation of the actual element tree against a 'good' answer
    *
    */
   public void validate(Element actual, Element expected) throws ValidationException {
      // When no startAtTop rule is set, validation starts at the top. The helpers take expected
      // first, the reverse of this method's parameters.
      if (isRequiredToStartAtTop()) {
         validateOutputStartAtTop(expected, actual);
      } else {
         validateOutputStartAnywhere(expected, actual);
      }
   }

   /////////////////////////////////////////////////////////////////////
   //
   // General assistant methods
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * This method takes an element node and
    * returns a stringified version of the node without considering
    * the root level node
    */
   protected String renderAsStringExcludingTopNode(Node node) {
      // Renders every child node, text included, back to back; a node with no children gives an
      // empty string.
      StringBuffer buffer = new StringBuffer();
      NodeList list = node.getChildNodes();

      int length = (list == null) ? 0 : list.getLength();
      for (int i=0; i<length; i++) {
         buffer.append(XMLRenderer.render(list.item(i)));
      }
      return buffer.toString();
   }


   /////////////////////////////////////////////////////////////////////
   //
   // Validators for specific contexts of Command element nodes
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * This method validates the result of the code by comparing it
    * to some "good" output specified in the resulting Document
    * This method supports a subset of the validations defined in
    * the validation rules.
    */
   protected void validateOutputStartAtTop(Element expected, Element actual) throws ValidationException {
      // check to make sure each child is there,
      // is in a reasonable position, matches the criteria, etc...
      NodeList children = expected.getChildNodes();
      // expected is a wrapper whose single element child is the real expected top. Whitespace-only
      // text is ignored, and non-whitespace text or a second element fails validation.
      Element expectedTopElement = null;
      boolean expectedTopElementAlreadyFound = false;

      int length = (children == null ? 0 : children.getLength());
      for (int i=0; i<length; i++) {
         if (DOMUtils.isElementNodeOrNonWhiteSpaceTextNode(children.item(i))) {
            if (expectedTopElementAlreadyFound || Node.ELEMENT_NODE != children.item(i).getNodeType()) {
               throw new ValidationException("Output cannot be properly validated. " +
                  "The output element can only have one child element when \"startAtTop\" rule has been selected");
            } else {
               expectedTopElement = (Element)children.item(i);
               expectedTopElementAlreadyFound = true;
            }

         }
      }

      // The expected child is compared with actual itself, not with actual's children.
      MatchResult result = elementsAreEqual(expectedTopElement, actual);
      if (!result.isSuccessful()) {
         throw new ValidationException(result.getDescription());
      }
   }

   /**
    * This method validates the result of the code by comparing it
    * to some "good" output specified in the resulting Document
    * This method supports a subset of the validations defined in
    * the validation rules.
    *
    * This method takes a brute force approach to parsing the expected output by going
    * through the actual DOM node structure looking for candidate child
    * node that matches the element provided as a sample.
    */
   protected void validateOutputStartAnywhere(Element expected, Element actual) throws ValidationException {
      Document actualDocument = actual.getOwnerDocument();
      DOMImplementation impl = actual.getOwnerDocument().getImplementation();
      // NodeIterator needs DOM Level 2 Traversal; without it a RuntimeException is thrown, not a
      // ValidationException.
      if (impl.hasFeature("Traversal", "2.0")) {
         DocumentTraversal traversal = (DocumentTraversal)actualDocument;
         // Visits actual and every element below it in document order; entity references are not
         // expanded.
         NodeIterator iter =
            traversal.createNodeIterator(
               actual,
               NodeFilter.SHOW_ELEMENT,
               null,
               false);

         // One iterator serves every expected child, so each sample is searched only after the
         // node that matched the one before. Expected children therefore have to appear in
         // document order.
         NodeList expectedValues = expected.getChildNodes();
         int length = (expectedValues == null) ? 0 : expectedValues.getLength();
         for (int i=0; i<length; i++) {
            if (Node.ELEMENT_NODE == expectedValues.item(i).getNodeType()) {
               // we're only looking for elements...everything else doesn't count
               Element element = (Element)expectedValues.item(i);

               // go through iterator until either we find something a 100% match or until we run out of potential items
               MatchResult bestMatch = null;
               Node node = iter.nextNode();
               // Stops at the first successful match. Otherwise it keeps the failure that ranks
               // highest by MatchResult.compareTo, so the error describes the closest candidate.
               while ((bestMatch == null || !bestMatch.isSuccessful()) && node != null) {
                  MatchResult result = elementsAreEqual(element, (Element)node);
                  if (result.isSuccessful()) {
                     bestMatch = result;
                  } else {
                     node = iter.nextNode();
                     if (bestMatch == null) {
                        bestMatch = result;
                     } else {
                        if (bestMatch.compareTo(result) < 0) {
                           bestMatch = result;
                        }
                     }
                  }
               }

               if (bestMatch == null) {
                  throw new ValidationException("No element is left in the output to match <" + element.getTagName() + ">");
               } else if (!bestMatch.isSuccessful()) {
                  throw new ValidationException(bestMatch.getDescription());
               }
            }
         }
      } else {
         throw new RuntimeException("DOM Implementation does not support the Traversal specification");
      }

   }

   /////////////////////////////////////////////////////////////////////
   //
   // OTHER
   //
   /////////////////////////////////////////////////////////////////////


   /**
    * Sets the requirementToStartAtTop rule to either true or false
    *
    * @param requirement - true if the code should be checked for the
    * first matching element and not the entire output of the method.
    * @throws InconsistentValidationRuleException - throws this exception
    * if a rule has already been assigned of remains indeterminate at this
    * point in time.
    */
   protected void setRequiredToStartAtTop(boolean requirement) throws InconsistentValidationRuleException {
      // A rule can be set only once; setting it again, to the same or the opposite value, throws.
      if (startAtTopRule == null) {
         startAtTopRule = (requirement ? Boolean.TRUE: Boolean.FALSE);
      } else if (startAtTopRule.booleanValue() == requirement) {
         throw new InconsistentValidationRuleException("The startAtTop rule has been defined more than once");
      } else {
         throw new InconsistentValidationRuleException("The startAtTop rule is inconsistently defined");
      }
   }

   /**
    * Will validation attempt to start at the top of the output
    * or simply start searching for a good match along the structure.
    *
    * @return true if the validation should happen at the top of the output
    */
   public boolean isRequiredToStartAtTop() {
      return (startAtTopRule == null ? true : startAtTopRule.booleanValue());
   }

   /**
    * Sets whether or not to take the setAttribute test in the
    * validator. By default, this rule is false.
    *
    * @param requirement - true if nodes are to be tested for equality AND
    * they are required to have matching attributes
    *
    * @throws InconsistentValidationRuleException - throws this exception
    * if a rule has already been assigned of remains indeterminate at this
    * point in time.
    */
   protected void setRequiredToValidateAttributes(boolean requirement) throws InconsistentValidationRuleException {
      if (validateAttributesRule == null) {
         validateAttributesRule = (requirement ? Boolean.TRUE: Boolean.FALSE);
      } else if (validateAttributesRule.booleanValue() == requirement) {
         throw new InconsistentValidationRuleException("The validateAttributes rule has been defined more than once");
      } else {
         throw new InconsistentValidationRuleException("The validateAttributes rule is inconsistently defined");
      }
   }

   /**
    * Get whether or not nodes being compared are validated on the basis
    * of their attributes set.
    *
    * @return true if the validation instructs the validator to check
    * attributes set, default is false
    */
   public boolean isRequiredToValidateAttributes() {
      return (validateAttributesRule == null ? false : validateAttributesRule.booleanValue());
   }

   /**
    * Sets whether or not to take the exact text of the nodes must be present
    * in the comparison. By default, the containsTextRule is false.
    *
    * @param requirement - true if the text of the nodes only needs to be
    * contained in the actual text instead of matching it exactly
    *
    * @throws InconsistentValidationRuleException - throws this exception
    * if a rule has already been assigned of remains indeterminate at this
    * point in time.
    */
   protected void setRequiredSimplyToContainText(boolean requirement) throws InconsistentValidationRuleException {
      if (containsTextRule == null) {
         containsTextRule = (requirement ? Boolean.TRUE : Boolean.FALSE);
      } else if (containsTextRule.booleanValue() == requirement) {
         throw new InconsistentValidationRuleException("The containsTextRule rule has been defined more than once");
      } else {
         throw new InconsistentValidationRuleException("The containsTextRule rule is inconsistently defined");
      }
   }

   /**
    * Get whether the text in the nodes to be compared must be
    * exactly the same (false) or simply includes the exact same
    * text patterns (true)
    *
    * @return true if the validation instructs the validator to check
    * at least that all the text is actually in the output, default is false
    */
   public boolean isRequiredSimplyToContainText() {
      return (containsTextRule == null ? false : containsTextRule.booleanValue());
   }


   public NodeMatcher getNodeMatcher() {
      return this.nodeMatcher;
   }
   protected void setNodeMatcher(NodeMatcher matcher) {
      this.nodeMatcher = matcher;
   }

}
