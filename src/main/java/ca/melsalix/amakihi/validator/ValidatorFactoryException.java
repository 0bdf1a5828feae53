package ca.melsalix.amakihi.validator;

/**
 * Exception thrown by the ValidatorFactory
 */
public class ValidatorFactoryException extends Exception {
   /**
    * Creates a <code>ValidatorFactoryException</code> with the given error message.
    */
   public ValidatorFactoryException(String errorMessage) {
      // Base of the rule exceptions, so catching it covers every checked failure of create.
      super(errorMessage);
   }
}
