/*
 * Actor whose initialize and performAction do nothing, so factory tests can create an instance by
 * class name without side effects.
 */
package ca.melsalix.amakihi.actor.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.Script;

public class MockActor implements Actor {

    public void performAction(Script.Action action) throws ActionException {
        
    }

    public void initialize(Script.ActorDefinition definition, String tagName) {
        
    }

}
