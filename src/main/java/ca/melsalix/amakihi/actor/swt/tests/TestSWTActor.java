/*
 * Starts Notes through a swtApplication actor, which takes its main class and argument from the
 * script, then performs two type actions. The first types "hix" and a backspace, then checks a
 * snapshot saved to target/swt.xml for a shell titled Notes. The second types "x" and expects the
 * text "hi", which cannot match because the field then holds "hix". The test passes only when that
 * second action raises an ActionException whose output shows "hix". It finally disposes the shell
 * on the display thread.
 */
package ca.melsalix.amakihi.actor.swt.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Director;
import ca.melsalix.amakihi.actor.Log4JStageManager;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Starts a tiny SWT program through a swtApplication script, types into it and checks snapshots.
 */
public class TestSWTActor extends TestCase {
    public static class Notes {
        /**
         * Static so the test can reach the shell to close it.
         */
        static Shell shell;

        public static void main(String[] args) {
            Display display = new Display();
            shell = new Shell(display);
            // The window title is the script's first argument, "Notes".
            shell.setText(args[0]);
            shell.setLayout(new FillLayout());
            Text text = new Text(shell, SWT.SINGLE);
            new CTabItem(new CTabFolder(shell, SWT.NONE), SWT.NONE);
            shell.setSize(300, 80);
            shell.open();
            // Activates the window and focuses the text field so that typed keys land in it.
            shell.forceActive();
            text.setFocus();
            // Runs the event loop until the shell is disposed; after that the display is released.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            display.dispose();
        }
    }

    public static Test suite() {
        return new TestSuite(TestSWTActor.class);
    }

    public void testTypeSnapshotAndValidate() throws Exception {
        String xml = "<tests><script><actors><swtApplication name=\"app\" mainClass=\"" + Notes.class.getName()
            + "\"><argument>Notes</argument></swtApplication></actors>"
            + "<action actorName=\"app\" methodName=\"type\"><input><typeString>hix</typeString><typeKey>VK_BACK_SPACE</typeKey></input>"
            + "<output format=\"sample\" rules=\"dontStartAtTop\" saveAsFile=\"target/swt.xml\"><shell><text>Notes</text></shell></output></action>"
            + "<action actorName=\"app\" methodName=\"type\"><input><typeString>x</typeString></input>"
            + "<output format=\"sample\" rules=\"dontStartAtTop\"><text><text>hi</text></text></output></action>"
            + "</script></tests>";
        try {
            new Director().runAllScriptsFor(Script.createScripts(new DocumentFactory().createDocumentFromString(xml)),
                "swt", new Log4JStageManager());
            fail("expected the second action to fail");
        } catch (ActionException e) {
            assertTrue(e.getActionOutput(), e.getActionOutput().indexOf("<text>hix</text>") > 0);
        } finally {
            // The shell belongs to the display's thread, so its disposal is queued there with
            // asyncExec, which ends the loop in main.
            Notes.shell.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    Notes.shell.dispose();
                }
            });
        }
    }
}
