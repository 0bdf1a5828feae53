/*
 * Runs scripts in order and reports progress to a StageManager. For each script it first creates
 * one actor per distinct actor name its actions use, then hands each action to its actor in
 * document order. Every start callback is paired with an end callback in a finally block; the end
 * callback receives the ActionException or RuntimeException that stopped the run, or null
 * otherwise. The exception is then rethrown, so the first failure ends the remaining actions and
 * scripts.
 */
package ca.melsalix.amakihi.actor;

import java.util.Hashtable;

public class Director {

public void runAllScriptsFor(Script[] scripts, String baseTagName, StageManager stageManager) throws ActionException {
	// Tag names: a single script gets baseTagName unchanged; with three scripts they become
	// base-0, base-1 and base-2.
	int scriptCount = scripts == null ? 0 : scripts.length;
	for (int i=0; i < scriptCount; i++ ) {
		runScript(scripts[i], (scriptCount==1) ? baseTagName : baseTagName+"-"+i, stageManager);
	}
}

/**
 * The type is the local name of the definition's element, resolved by the shared ActorFactory.
 */
protected Actor createActor(Script.ActorDefinition actorDefinition, String tagName)  throws ActorFactoryException {
    return ActorFactory.getInstance().create(actorDefinition.getType(), actorDefinition, tagName);
}
protected void runScript(Script script, String tagName, StageManager stageManager) throws ActionException {
	Exception exception = null;
	try {
		stageManager.startScript(script);
		
		Script.Action[] actions = script.getActions();
		// All actors are built before any action runs, so a missing definition fails the script
		// before anything is performed, and endScript still receives that exception.
		Hashtable cast = assembleCast(actions, script, tagName);

		int actionCount = actions == null ? 0 : actions.length;
		for (int i=0; i < actionCount; i++ ) {
			Script.Action action = actions[i];
			// Never null here, because assembleCast made an entry for every action's actor name.
			Actor actor = (Actor) cast.get(action.getActorName());
			runAction(actor, action, stageManager);
		}
	} catch (ActionException e) {
		exception = e;
		throw e;
	} catch (RuntimeException e) {
		exception = e;
		throw e;
	} finally {
		stageManager.endScript(script, exception);
	}
}
/**
 * Actors are shared: two actions that name the same actor use one instance, created at its first
 * mention, so its state carries over between them. Every actor of one script gets the same
 * tagName.
 */
protected Hashtable assembleCast(Script.Action[] actions, Script script, String tagName) throws ActionException {
	Hashtable cast = new Hashtable();
	int actionCount = actions == null ? 0 : actions.length;
	for (int i=0; i < actionCount; i++ ) {
		Script.Action action = actions[i];
		// Checked before the name is used as a key, because Hashtable rejects null keys.
		if (action.getActorName() == null) {
			throw new ActionException("actor name of action "+action.getDescription());
		}
		if (!cast.containsKey(action.getActorName())) {
			Script.ActorDefinition actorDefinition = script.getActorDefinition(action.getActorName());
			if (actorDefinition == null) {
				throw new ActionException("definition of actor "+action.getActorName());
			}
			Actor actor = createActor(actorDefinition, tagName);
			cast.put(action.getActorName(), actor);
		}
	}
	return cast;
}
protected void runAction(Actor actor, Script.Action action, StageManager stageManager) throws ActionException {
	Exception exception = null;
	try {
		stageManager.startAction(action);
		actor.performAction(action);
	} catch (ActionException e) {
		exception = e;
		throw e;
	} catch (RuntimeException e) {
		exception = e;
		throw e;
	} finally {
		stageManager.endAction(action, exception);
	}

}
}
