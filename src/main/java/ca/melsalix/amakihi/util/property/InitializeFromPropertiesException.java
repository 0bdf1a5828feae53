/*
 * Checked exception raised when bean properties cannot be set from a Properties map.
 */
package ca.melsalix.amakihi.util.property;

public class InitializeFromPropertiesException extends Exception {
    public InitializeFromPropertiesException() {
        super();
    }

    public InitializeFromPropertiesException(String s) {
        super(s);
    }
}
