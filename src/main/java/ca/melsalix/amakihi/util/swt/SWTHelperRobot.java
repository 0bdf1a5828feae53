/*
 * Retargets the helper robot's idle wait at an SWT Display, so timeEventQueueFlush measures how
 * long the display takes to run a queued empty task.
 */
package ca.melsalix.amakihi.util.swt;

import java.awt.AWTException;

import org.eclipse.swt.widgets.Display;

public class SWTHelperRobot extends HelperRobot {
    private Display display;
    private Runnable emptyEvent = new Runnable() {
        public void run() {
            System.out.println("running empty event");
        }
    };
    /**
     * Uses the no-argument superclass constructor, so logging goes to standard output.
     */
    public SWTHelperRobot(Display display) throws AWTException {
        this.display = display;
    }

    public SWTHelperRobot(Display display, String logFilename) throws AWTException {
        super(logFilename);
        this.display = display;
    }
    public void waitForIdle() {
        // syncExec blocks until the display's thread runs emptyEvent, which prints a line to
        // standard output each time.
        display.syncExec(emptyEvent);
    }
}
