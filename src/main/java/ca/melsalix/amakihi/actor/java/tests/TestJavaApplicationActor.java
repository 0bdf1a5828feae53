/*
 * Runs App through a javaApplication actor in three scripts. With a className property and method
 * main, the input "a b" becomes two arguments, which App records as "2:ab". With method start, the
 * run is expected to raise ActionException. With no className, it is expected to raise
 * IllegalStateException.
 */
package ca.melsalix.amakihi.actor.java.tests;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Director;
import ca.melsalix.amakihi.actor.Log4JStageManager;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import junit.framework.TestCase;

public class TestJavaApplicationActor extends TestCase {
    public static class App {
        /**
         * Static so the test can read what main received after the Director returns.
         */
        static String args;

        public static void main(String[] args) {
            // Records the argument count followed by the first two arguments; fewer than two
            // arguments would throw an ArrayIndexOutOfBoundsException.
            App.args = args.length + ":" + args[0] + args[1];
        }
    }

    private void run(String className, String method) throws Exception {
        String xml = "<tests><script><actors><javaApplication name=\"j\">" + className + "</javaApplication></actors>"
            + "<action actorName=\"j\" methodName=\"" + method + "\"><input>a b</input><output /></action></script></tests>";
        new Director().runAllScriptsFor(Script.createScripts(new DocumentFactory().createDocumentFromString(xml)),
            "java", new Log4JStageManager());
    }

    public void testMainUnsupportedMethodAndMissingClassName() throws Exception {
        String className = "<property name=\"className\" value=\"" + App.class.getName() + "\" />";
        run(className, "main");
        assertEquals("2:ab", App.args);
        try {
            run(className, "start");
            fail("expected an ActionException");
        } catch (ActionException expected) {
        }
        try {
            run("", "main");
            fail("expected an IllegalStateException");
        } catch (IllegalStateException expected) {
        }
    }
}
