/*
 * Contract for actors: initialized once with a definition and tag name, then asked to perform
 * script actions.
 */
package ca.melsalix.amakihi.actor;

public interface Actor {
public void performAction(Script.Action action) throws ActionException;
public void initialize(Script.ActorDefinition actorDefinition, String tagName) throws IllegalStateException;
}
