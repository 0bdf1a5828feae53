package ca.melsalix.amakihi.validator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Creates validators.
 *
 */
public class ValidatorFactory {
   //
   // Static
   //
   private static ValidatorFactory instance = new ValidatorFactory();

   //
   // Fields
   //
   private Properties properties;

   /**
    * Maps validator type names to fully qualified class names, read from factory.properties in
    * this class's package.
    */
   private ValidatorFactory() {
      properties = new Properties();
      try {
         InputStream in = getClass().getResourceAsStream( "factory.properties" );
         if (in == null) {
            return;
         }
         try {
         	properties.load( in );
         } finally {
         	in.close();
         }
      } catch (IOException ex) {
      }
   }


   /**
    * Gets the singleton instance of this factory.
    *
    * @return the <code>ValidatorFactory</code> singleton
    */
   public static ValidatorFactory getInstance() {
      return instance;
   }

   /**
    * Creates a validator of the specified type and adds the given rules to it.
    *
    * @param type the type of validator to create; cannot be null
    * @param rules a comma separated list of rules, or null
    * @return an instance of <code>ResponseValidationStrategy</code>
    * @exception ValidatorFactoryException if the validator could
    * not be created for some reason
    */
   public ResponseValidationStrategy create(String type, String rules) throws ValidatorFactoryException {
      if (type == null) {
         throw new IllegalArgumentException("Validator type cannot be null.");
      }
      // An unknown type gives a checked ValidatorFactoryException, while a null type gives an
      // unchecked IllegalArgumentException.
      String className = properties.getProperty(type);
      if (className == null) {
         throw new ValidatorFactoryException( "Cannot create an validator of type: " + type);
      }
      ResponseValidationStrategy validator = null;
      try {
         Class validatorClass = Class.forName(className);
         // The mapped class needs a public no-argument constructor and must implement
         // ResponseValidationStrategy.
         validator = (ResponseValidationStrategy)validatorClass.newInstance();
         if (rules != null) {
            // Rules are split on commas and trimmed. StringTokenizer skips the empty token between
            // two adjacent commas, but a token of only spaces becomes an empty rule, which addRule
            // rejects.
            StringTokenizer tokenizer = new StringTokenizer(rules, ",");
            while (tokenizer.hasMoreTokens()) {
               // Rules apply in list order, so a conflict is reported at the second rule of the
               // pair. Rule exceptions propagate without being wrapped.
               validator.addRule(tokenizer.nextToken().trim());
            }
         }
      } catch( ClassNotFoundException ex ) {
         throw new ValidatorFactoryException(ex.toString());
      } catch( ClassCastException ex ) {
         throw new ValidatorFactoryException(ex.toString());
      } catch( IllegalAccessException ex ) {
         throw new ValidatorFactoryException(ex.toString());
      } catch (InstantiationException ex) {
         throw new ValidatorFactoryException(ex.toString());
      }
      return validator;
   }

   /**
    * Adds a new validator type to the factory
    *
    * @param type an alias for the validator class
    * @param validatorClass the fully qualified name of the validator class
    */
   public void addType(String type, String validatorClass) {
      // Replaces any existing mapping for the type. The factory is a single shared instance, so
      // the change affects every caller.
      this.properties.put(type, validatorClass);
   }

   /**
    * Remove a validator type from the factory
    *
    * @param type an alias for the validator class
    */
   public void removeType(String type) {
      this.properties.remove(type);
   }


}
