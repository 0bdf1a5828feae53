/*
 * Thrown when a script's input element matches no form or hot spot.
 */
package ca.melsalix.amakihi.actor.http;

public class FindException extends Exception {

    public FindException(String message) {
        super(message);
    }
}
