/*
 * Extends the AWT Robot with helpers that type strings key by key and log timing lines. typeString
 * maps each character to a key code and holds shift for uppercase letters. log writes dated lines
 * to a writer opened on first use, either standard output or a file named at construction.
 * timeEventQueueFlush ties them together by timing waitForIdle and logging the milliseconds.
 */
package ca.melsalix.amakihi.util.swt;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * A Java Robot with guff not-needed for SWT
 *
 */
public class HelperRobot extends Robot {
    private String logFileName;
    private PrintWriter pw = null;

    /**
     * Built on first lookup; holds one key code for each character code below 256.
     */
    private char[] characterMap = null;

    public HelperRobot() throws AWTException {
        this(null);
    }

    public HelperRobot(String logFileName) throws AWTException {
        super();
        this.logFileName = logFileName;
    }

    public void typeString(String string) {
        int max = string.length();
        for (int i=0; i<max; i++) {
            char c = string.charAt(i);
            // Letter key codes match uppercase characters, so a and A press the same key; for "aB"
            // this types A plain and then B with shift held.
            char keyCode = Character.toUpperCase(c);
            keyCode = getMappedCharacter(keyCode);
            if (Character.isUpperCase(c)) {
                typeKey(KeyEvent.VK_SHIFT, keyCode);
            } else {
                typeKey(keyCode);
            }
        }
    }

    private char getMappedCharacter(char c) {
        if (characterMap == null) {
            characterMap = new char[256];
            int max = characterMap.length;
            for (int i=0; i<max; i++) {
                characterMap[i] = (char)i;
            }
            characterMap['/'] = KeyEvent.VK_SLASH;
        }
        // A character code of 256 or above falls outside the table and throws
        // ArrayIndexOutOfBoundsException.
        return characterMap[c];
    }

    public void typeKey(int keyCode) {
        keyPress(keyCode);
        keyRelease(keyCode);
    }
    /**
     * Holds the modifier key i down around a full press and release of keyCode.
     */
    public void typeKey(int i, int keyCode) {
        keyPress(i);
        typeKey(keyCode);
        keyRelease(i);
    }

    public void log(String msg, long timing) {
        log(msg + "," + timing);
    }
    public void log(String string) {
        try {
            getLogPrintWriter().println(new Date().toString() + ',' + string);
        } catch (IOException e) {
            System.err.println("failed to log message: "+string);
            e.printStackTrace(System.err);
        }
    }

    /**
     * Opened once with autoflush on; a named file is overwritten by FileWriter rather than
     * appended to.
     */
    private PrintWriter getLogPrintWriter() throws IOException {
        if (pw == null) {
            if ( logFileName == null) {
                pw = new PrintWriter(new OutputStreamWriter(System.out), true);
            } else {
                pw = new PrintWriter(new FileWriter(logFileName), true);
            }
        }
        return pw;
    }

    public void timeEventQueueFlush(String msg) {
        long start = System.currentTimeMillis();
        waitForIdle();
        long end = System.currentTimeMillis();
        log(msg, end-start);
    }
}
