package ca.melsalix.amakihi.validator;

/**
 * Thrown by addRule when a rule was already set or cannot apply.
 */
public class InconsistentValidationRuleException extends ValidationRuleException {
   /**
    * Creates an <code>InconsistentValidationRuleException</code> with the given error message.
    */
   public InconsistentValidationRuleException(String errorMessage) {
      super(errorMessage);
   }
}
