/*
 * Runs a configured class's static main(String[]) as a script action. The text of the action's
 * input is split on whitespace into arguments, and main is invoked reflectively while its run time
 * is measured and logged. Failures are rethrown as an ActionException: a missing class or method,
 * an access error, or an exception thrown by main. The class name has to be set before initialize
 * finishes.
 */
package ca.melsalix.amakihi.actor.java;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.BaseActor;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.performance.PerformanceMeasure;
import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * An implementation of the JavaApplication actor.
 * <p>
 * The JavaApplication actor loads and calls a Java application main method, passing in command line arguments.
 * 
 */
public class JavaApplicationActor extends BaseActor {

    private String className = null;

    public void performAction(Script.Action action) throws ActionException {
        if ("main".equals(action.getMethodName())) {
            try {
                Class clazz = Class.forName(className);
    			Method mainMethod = clazz.getMethod("main", new Class[] { String[].class });
    			String[] args = getCommandLineArguments(action.getInput());
    			PerformanceMeasure perf = new PerformanceMeasure();
    			perf.setTag(getTagName());
    			perf.setRequestName(className + ".main(String[] args)");
    			perf.start();
    			try {
    			    // A null target works because main is static. The args are wrapped in an
    			    // Object[] so the whole String[] becomes the single argument, instead of being
    			    // read as the argument list itself.
    			    mainMethod.invoke(null, new Object[] { args });
    			} finally {
    			    // Running in finally ends and logs the measurement even when main throws.
    			    perf.end();
    			    perf.log();
    			}
    		} catch (ClassNotFoundException e) {
    		    throw new ActionException(e.toString());
    		} catch (InvocationTargetException e) {
    		    throw new ActionException(e.toString());
    		} catch (NoSuchMethodException e) {
    		    throw new ActionException(e.toString());
    		} catch (IllegalAccessException e) {
    		    throw new ActionException(e.toString());
    		}
        } else {
            throw new ActionException("Unsupported method: " + action.getMethodName());
        }
    }

	protected String[] getCommandLineArguments(Element input) {
		List args = new ArrayList();
		// The default StringTokenizer delimiters split on spaces, tabs and line breaks, with no
		// quoting. Input "-v  a b" gives {"-v", "a", "b"}, and blank text gives an empty array.
		StringTokenizer tokenizer = new StringTokenizer(DOMUtils.getTextValue(input, true));
		while (tokenizer.hasMoreTokens()) {
			args.add(tokenizer.nextToken());
		}
		return (String[])args.toArray(new String[0]);
	}

    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    
    public void initialize(Script.ActorDefinition definition, String tagName) throws IllegalStateException {
        super.initialize(definition, tagName);
        
        // This runs after the base initialization, so the class name must already be in place by
        // the time that returns.
        if (this.className == null) {
            throw new IllegalStateException("You must specify a Java application class name.");
        }
        
    }
    
    
}
