/*
 * Callbacks that bracket each script and action run; the end methods receive the failing exception
 * or null.
 */
package ca.melsalix.amakihi.actor;

public interface StageManager {
public void startScript(Script script);
public void endScript(Script script, Exception exception);
public void startAction(Script.Action action);
public void endAction(Script.Action action, Exception exception);
}
