package ca.melsalix.amakihi.validator;

import org.w3c.dom.Element;

/**
 * Interface for response validation strategies.
 */
public interface ResponseValidationStrategy {
    /**
     * Execute validation of the actual element tree against a 'good' answer.  Throws an
     * exception if validation is unsuccessful.
     *
     * @param actual the node representing the actual result
     * @param expected the node representing the expected result
     * @throws ValidationException if validation is unsuccessful
     */
    public void validate(Element actual, Element expected)
        throws ValidationException;

    /**
     * Add the given rule to the validation
     *
     * @param rule the rule to apply
     * @throws ValidationRuleNotSupportedException if the rule is not supported
     * @throws InconsistentValidationRuleException if this rule cannot be added
     */
    public void addRule(String rule)
        throws ValidationRuleNotSupportedException,
                InconsistentValidationRuleException;

}
