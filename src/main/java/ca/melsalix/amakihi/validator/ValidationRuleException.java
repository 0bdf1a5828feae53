package ca.melsalix.amakihi.validator;

/**
 * General exception that encapsulates all rule-related validation
 * exceptions.
 */
public abstract class ValidationRuleException extends ValidatorFactoryException {
   /**
    * Creates a <code>ValidationRuleException</code> with the given error message.
    */
   public ValidationRuleException(String errorMessage) {
      // Being a ValidatorFactoryException, rule errors pass out of ValidatorFactory.create
      // unwrapped.
      super(errorMessage);
   }
}
