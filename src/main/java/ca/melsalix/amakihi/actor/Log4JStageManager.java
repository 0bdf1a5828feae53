/*
 * Logs script and action progress at info level through log4j. A script is logged by its
 * description and then with an OK or failed result. An action is logged by its description, or by
 * its method name when it has none. When an action fails with an ActionException that carries
 * output, that output is logged as well.
 */
package ca.melsalix.amakihi.actor;

import org.apache.log4j.Logger;

public class Log4JStageManager implements StageManager {
/**
 * Named after the runtime class, so subclasses log under their own logger.
 */
protected Logger log = Logger.getLogger(getClass());

public void startScript(Script script) {
    String description = script.getDescription();
    if (description!=null) {
        log.info("Running script: "+description);
    } else {
        log.info("Running next script.");
    }
}

public void endScript(Script script, Exception exception) {
    log.info("  result: "+(exception==null ? "OK" : "failed"));
}

public void startAction(Script.Action action) {
    String description = action.getDescription();
    if (description!=null) {
        log.info("  action: "+description);
    } else {
        log.info("  action: "+action.getMethodName());
    }
}

public void endAction(Script.Action action, Exception exception) {
    // Successful actions and RuntimeExceptions add nothing here; only an ActionException with
    // non-null action output is logged.
    if (exception!=null && exception instanceof ActionException) {
        ActionException toRender = (ActionException) exception;
        if (toRender.getActionOutput()!=null) {
            log.info("    actual output: "+toRender.getActionOutput());
        }
    }
}
}
