/*
 * Runs a Java application's main method on a thread of its own, takes the SWT Display that thread
 * creates, and then drives the application. Each action replays an input script against that
 * Display, waits, snapshots the widget tree to XML on the Display thread, optionally saves that
 * XML, and validates it against the action's expected output. initialize must complete before
 * performAction, because display is set only there. A failure that main reports within the
 * ten-second startup wait becomes an IllegalStateException, while input-script and validation
 * failures become ActionException.
 */
package ca.melsalix.amakihi.actor.swt;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.XMLRenderer;
import ca.melsalix.amakihi.validator.ResponseValidationStrategy;
import ca.melsalix.amakihi.validator.ValidationException;
import ca.melsalix.amakihi.validator.ValidatorFactory;
import ca.melsalix.amakihi.validator.ValidatorFactoryException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWTActor implements Actor {
    private AppRunner runner;
    private Display display;

    /**
     * Loads the class named appName by reflection and invokes its public main with args. Any
     * exception is stored rather than rethrown, so the thread that started the runner can read it
     * after its pause.
     */
    public class AppRunner implements Runnable {
        private String appName;
        private String args[];
        /**
         * Volatile, so a value written on the runner thread is visible when initialize reads it
         * from the starting thread.
         */
        private volatile Exception exception = null;
        
        private static final String MAIN_METHOD = "main";
        
        public AppRunner(String appName, String args[]) {
            this.appName = appName;
            this.args = args;
        }
        
        public void run() {
            try {
                Class clazz = Class.forName(this.appName);
                Method method = clazz.getMethod(MAIN_METHOD, new Class[] {String[].class});
                // Wrapping args in an Object[] makes the whole array the single String[]
                // parameter, instead of spreading its elements as separate arguments.
                method.invoke(clazz, new Object[] {args});
            } catch (Exception e) {
                exception = e;
                String exceptionMessage = new StringBuffer("Failed invoking ")
                    .append(this.appName)
                    .append(".")
                    .append(MAIN_METHOD)
                    .append("(")
                    .append(Arrays.asList(args))
                    .append(");")
                    .toString();
                System.out.println(exceptionMessage);
                e.printStackTrace();
            }
        }

        public Exception getStartException() {
            return exception;
        }
    }
    
    /**
     * Collects the text of every argument element in document order and starts the runner. After
     * ten seconds it either binds to the Display owned by the runner thread or rethrows the
     * recorded startup failure.
     */
    public void initialize(Script.ActorDefinition definition, String tagName) throws IllegalStateException {
        Element definitionElement = definition.getElement();
        
        List arguments = new ArrayList();
        // getElementsByTagNameNS searches all descendants of the definition element, not only its
        // direct children.
        NodeList argumentNodes = definitionElement.getElementsByTagNameNS(Script.getNamespace(definitionElement), "argument");
        for (int i=0; i<argumentNodes.getLength(); i++) {
            Node argumentNode = argumentNodes.item(i);
            arguments.add(DOMUtils.getTextValue(argumentNode));
        }

        runner = new AppRunner(
            definitionElement.getAttribute("mainClass"), 
            (String[])arguments.toArray(new String[]{}));

        Thread thread = new Thread(runner);
        thread.start();
        
        // This fixed wait is the only synchronization with the application. If no Display exists
        // on that thread by then, findDisplay returns null and initialize throws.
        pause(10);

        Exception exception = runner.getStartException();
        if (exception == null) {
            display = Display.findDisplay(thread);
            if (display == null) {
                throw new IllegalStateException(runner.appName + " created no Display on its thread within ten seconds");
            }
        } else {
            // main's own failure comes wrapped in an InvocationTargetException.
            Throwable cause = exception.getCause() == null ? exception : exception.getCause();
            // An exception with no cause, such as a ClassNotFoundException from an unknown
            // mainClass, is used as it is.
            throw new IllegalStateException(cause.toString(), cause);
        }
    }

    
    /**
     * A null or blank name saves nothing, and "stdout" prints to the console. Any other name is a
     * file path that is overwritten. A write error stops the action.
     */
    private void saveResultsToFile(String filename, Element element) {
        // The name is trimmed only for the blank test, so " stdout" with a leading space is
        // treated as a file path rather than as the console.
        if (filename != null && !filename.trim().equals("")) {
            if (filename.equals("stdout")) {
                System.out.println(XMLRenderer.render(element));
            } else {
                try {
                    File file = new File(filename);
                    PrintWriter pw = new PrintWriter(new FileWriter(file));
                    pw.print(XMLRenderer.render(element));
                    pw.close();
                } catch (IOException e) {
                    throw new IllegalStateException(e.toString());
                }
            }
        }
    }

    /**
     * The order is input script, a three-second pause, snapshot, save, then validate. The saved
     * file is therefore written even when validation later fails.
     */
    public void performAction(Script.Action action) throws ActionException {
        InputScriptRunner inputScriptRunner = new InputScriptRunner(action.getInput(), display);
        try {
            inputScriptRunner.runScript();
        } catch (InputScriptRunnerException e) {
            throw new ActionException(e.getMessage());
        }

        // Maybe we should pause between input and output?
        pause(3);

        ControlToXML traverser = new ControlToXML(display);
        // syncExec blocks until the traverser has run on the Display thread, so the document read
        // on the next line is complete.
        display.syncExec(traverser);
        Element element = traverser.getDocument().getDocumentElement();

        saveResultsToFile(action.getOutput().getAttribute("saveAsFile"), element);
        
        try {
            validate(action, element);
        } catch (ValidatorFactoryException e) {
            throw new ActionException(e.getMessage());
        } catch (ValidationException e) {
            // Only validation failures carry the rendered XML of the actual output. Factory
            // failures pass on just the message.
            throw new ActionException(e.getMessage(), XMLRenderer.render(element));
        }
    }
    
    
    /**
     * The factory picks a strategy from the action's output format and rules. On failure the
     * actual XML is printed to the console and the exception is rethrown for performAction to
     * wrap.
     */
    private void validate(Script.Action action, Element actualOutput) throws ValidatorFactoryException, ValidationException {
        ValidatorFactory validatorFactory = ValidatorFactory.getInstance();
        ResponseValidationStrategy validator = validatorFactory.create(action.getOutputFormat(), action.getOutputRules());

        try {
            validator.validate(actualOutput, action.getOutput());
        } catch (ValidationException e) {
            System.out.println(XMLRenderer.render(actualOutput));
            throw e;
        }
    }
    
    /**
     * Zero or negative values skip the sleep. An interrupt ends the wait early and is swallowed.
     */
    private void pause(int seconds) {
        if (seconds > 0) {
            try {
                Thread.sleep(seconds * 1000);
            } catch (InterruptedException e) {
                // Ignore
            }
        }
    }
}
