package ca.melsalix.amakihi.validator;

/**
 * Thrown by addRule for a rule name it does not recognise.
 */
public class ValidationRuleNotSupportedException extends ValidationRuleException {
   /**
    * Creates a <code>ValidationRuleNotSupportedException</code> with the given error message.
    */
   public ValidationRuleNotSupportedException(String errorMessage) {
      super(errorMessage);
   }
}
