/*
 * Drives an ejbProxy actor through a Director run. run writes a properties file that binds the
 * JNDI name ejb/Greeter to GreeterHome, then builds a script whose actor uses that file's URI as
 * its provider URL, and performs two greet actions. The first action expects the plain Java
 * result. The second passes the result through the Shout encoder, saves the output as
 * target/shout.xml and compares it with the expected text. The test reads the saved file back,
 * then repeats the run with text that does not match and expects an IllegalStateException.
 */
package ca.melsalix.amakihi.actor.ejb.tests;

import ca.melsalix.amakihi.actor.Director;
import ca.melsalix.amakihi.actor.Encoder;
import ca.melsalix.amakihi.actor.Log4JStageManager;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DocumentFactory;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Calls a session bean through an ejbProxy script; the naming stand-in in stubs/ binds its home.
 */
public class TestEJBActor extends TestCase {
    public static class GreeterHome {
        public Greeter create() {
            return new Greeter();
        }
    }

    public static class Greeter {
        public String greet(String name, int times) {
            // greet("Bo", 2) gives "Hi Bo2", which is the value the first action expects exactly.
            return "Hi " + name + times;
        }
    }

    public static class Shout implements Encoder {
        public Document encode(Object object) {
            Document document = new DocumentFactory().createDocumentWithRoot("shout");
            // Upper-cases the result's text, so "Hi Bo2" becomes "HI BO2" inside the shout root.
            document.getDocumentElement().appendChild(document.createTextNode(object.toString().toUpperCase()));
            return document;
        }
    }

    private void run(String expected) throws Exception {
        // The bindings file is rewritten on each run, and its URI is what the actor receives as
        // providerUrl.
        File bindings = new File("target/ejb.properties");
        FileWriter writer = new FileWriter(bindings);
        writer.write("ejb/Greeter=" + GreeterHome.class.getName());
        writer.close();
        // Holds the attributes and input shared by both actions: the string "Bo" and the int 2
        // passed to greet. The text ends with the start tag's closing bracket, so it is spliced in
        // right after the attributes that precede it.
        String call = "actorName=\"g\" methodName=\"greet\"><input><java><string>Bo</string></java><java><int>2</int></java></input>";
        String xml = "<tests><script><actors><ejbProxy name=\"g\" initialContextFactory=\"ejbserver.NamingContextFactory\""
            + " providerUrl=\"" + bindings.toURI() + "\"><ejbService><homeClass>" + GreeterHome.class.getName()
            + "</homeClass><jndiName>ejb/Greeter</jndiName></ejbService></ejbProxy></actors>"
            + "<action " + call + "<output format=\"exact\"><java><string>Hi Bo2</string></java></output></action>"
            + "<action encoder=\"" + Shout.class.getName() + "\" " + call
            + "<output format=\"exact\" saveAsFile=\"target/shout.xml\"><shout>" + expected + "</shout></output></action>"
            + "</script></tests>";
        Script[] scripts = Script.createScripts(new DocumentFactory().createDocumentFromString(xml));
        new Director().runAllScriptsFor(scripts, "ejb", new Log4JStageManager());
    }

    public void testCallsEncodeSaveAndValidate() throws Exception {
        run("HI BO2");
        // Reads at most 60 characters and checks only how the text ends, so anything written
        // before the root element does not affect the check.
        char[] text = new char[60];
        FileReader reader = new FileReader("target/shout.xml");
        assertTrue(new String(text, 0, reader.read(text)).endsWith("<shout>HI BO2</shout>"));
        reader.close();
        try {
            // The encoder always upper-cases, so expecting mixed case makes the exact comparison
            // fail.
            run("Hi Bo2");
            fail("expected the wrong output to fail");
        } catch (IllegalStateException expected) {
        }
    }
}
