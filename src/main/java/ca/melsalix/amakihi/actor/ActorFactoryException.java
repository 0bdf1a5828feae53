/*
 * Signals that an actor type could not be resolved or instantiated.
 */
package ca.melsalix.amakihi.actor;

public class ActorFactoryException extends ActionException {

public ActorFactoryException(String message) {
    super(message);
}
}
