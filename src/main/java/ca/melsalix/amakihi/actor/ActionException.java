package ca.melsalix.amakihi.actor;

/**
 * Thrown when an action cannot be performed or its output does not validate. The action output,
 * when given, is what the actor actually produced, so a stage manager can show it.
 */
public class ActionException extends Exception {
private String actionOutput = null;

public ActionException(String message) {
    super(message);
}

public ActionException(String message, String actionOutput) {
    super(message);
    this.actionOutput = actionOutput;
}

public String getActionOutput() {
    return actionOutput;
}
}
