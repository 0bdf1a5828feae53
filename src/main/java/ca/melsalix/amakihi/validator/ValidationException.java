package ca.melsalix.amakihi.validator;

/**
 * General exception to be thrown when the validator is unable
 * to process the output of the code or the output does not validate.
 */
public class ValidationException extends Exception {
   /**
    * Creates a <code>ValidationException</code> with the given error message.
    */
   public ValidationException(String errorMessage) {
      // Validators pass the matcher's description of the failed match as the message.
      super(errorMessage);
   }
}
