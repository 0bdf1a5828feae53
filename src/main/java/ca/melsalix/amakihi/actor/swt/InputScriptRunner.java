/*
 * Turns the element children of an input element into reflective calls on SWTHelperRobot, resolved
 * once at construction, and replays them with runScript. Each child's lowercased name selects a
 * robot method through INSTRUCTION_MAP. Its text is the argument, and an optional modifier
 * attribute adds a second key. Bad scripts fail in the constructor with unchecked exceptions,
 * while robot creation and invocation failures surface from runScript as
 * InputScriptRunnerException.
 */
package ca.melsalix.amakihi.actor.swt;

import ca.melsalix.amakihi.util.swt.SWTHelperRobot;
import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.awt.AWTException;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts an XML Element containing input instructions into a list of Instruction objects
 * and runs them with an SWTHelperRobot.
 */
public class InputScriptRunner {
	/**
	 * An instruction object is an encapsulation of a robot method call and its arguments.
	 */
	public class Instruction {
		/**
		 * Resolved robot method; args must match its parameter types exactly.
		 */
		private Method method;
		private Object[] args;

		public Instruction(Method method, Object[] args) {
			this.method = method;
			this.args = args;
		}

		/**
		 * The receiver must be an SWTHelperRobot; exceptions thrown by the robot arrive wrapped in
		 * InvocationTargetException.
		 */
		public void execute(Object receiver) 
		throws IllegalAccessException, InvocationTargetException {
			method.invoke(receiver, args);
		}
	}

	/**
	 * Keyed by lowercase element name, so <typeKey> and <TYPEKEY> both map to "typeKey".
	 */
	private static final Hashtable INSTRUCTION_MAP;
	static {
		INSTRUCTION_MAP = new Hashtable();
		INSTRUCTION_MAP.put("typekey"      	   , "typeKey");
		INSTRUCTION_MAP.put("typestring"       , "typeString");
	}
	private Display display;

	private List instructions = new ArrayList();

	public InputScriptRunner(Element inputElement, Display display) {
		this.display = display;
		init(inputElement);
	}

	private void init(Element inputElement) {
		try {
    		// A null element leaves the list empty; runScript then only creates the robot.
    		if (inputElement == null)
    			return;

    		Node node = inputElement.getFirstChild();
    		while ( node != null ) {
    			int nodeType = node.getNodeType();
    			// Text and comment nodes between instructions are skipped.
    			if ( Node.ELEMENT_NODE == nodeType ) {
    				Element instructionElement = (Element)node;
    				String instruction = instructionElement.getNodeName();
    				String  modifier = instructionElement.getAttribute("modifier");
    				String argument = DOMUtils.getTextValue(instructionElement);
    				String methodName = (String) INSTRUCTION_MAP.get(instruction.toLowerCase());
    				
    				if ( methodName == null ) {
    					throw new UnsupportedOperationException(instruction);
    				} else if (argument == null) {
    					throw new IllegalArgumentException(
    							"empty argument for instruction: " + instruction);
    				}
    				Class[] argTypes;
    				Object[] args;
	    			if ( methodName.equals("typeString") ) {
	    				argTypes = new Class[] { String.class };
    						args = new Object[] { argument };
    				} else if ( methodName.equals("clickControl") ) {
	    				argTypes = new Class[] { String.class };
    						args = new Object[] { argument };
	    			} else {
    					try {
    						// DOM getAttribute returns "" for a missing attribute, so the length
    						// check handles absence. For example, modifier="VK_SHIFT" with text
    						// "VK_A" calls typeKey(int, int) with both KeyEvent codes.
    						if ( modifier != null && modifier.length() != 0 ) {
    							argTypes = new Class[] { int.class, int.class };
    							args = new Object[] { mapKeyCode(modifier), mapKeyCode(argument) };
    						} else {
    							argTypes = new Class[] { int.class };
    							args = new Object[] { mapKeyCode(argument) };
    						}
    					} catch (NoSuchFieldException e) {
    						throw new IllegalArgumentException(
    								e.toString() +  ", modifier = " + modifier + ", argument = " + argument);
    					}
    				}

    				// NoSuchMethodException here, and IllegalAccessException from mapKeyCode, are
    				// rethrown below as RuntimeException.
    				Method instructionMethod = SWTHelperRobot.class.getMethod(methodName, argTypes);
    				instructions.add(new Instruction(instructionMethod, args));
    			}
    			node = node.getNextSibling();
    		}
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("ack!", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("ack!", e);
		}
	}

	// looks up the key code by its KeyEvent constant name, e.g. VK_ENTER
	private Integer mapKeyCode(String keyCodeString) 
	throws NoSuchFieldException, IllegalAccessException {
		// The name must match a public KeyEvent field exactly, so "vk_enter" fails.
		// field.get(null) reads the static int, which is boxed to Integer.
		Field field = KeyEvent.class.getField(keyCodeString);
		return (Integer) field.get(null);
	}

	/**
	 * A new robot is created on each call. Instructions run in document order with a 1000 ms pause
	 * after each, including the last. The first failure stops the run after earlier instructions
	 * have already taken effect.
	 */
	public void runScript() throws InputScriptRunnerException
	{
		try {
			SWTHelperRobot robot = new SWTHelperRobot(display);
			for ( int i=0; i < instructions.size(); i++) {
				((Instruction) instructions.get(i)).execute(robot);
				robot.delay(1000);
			}
		} catch (AWTException e) {
			throw new InputScriptRunnerException(e);
		} catch (IllegalAccessException e) {
			throw new InputScriptRunnerException(e);
		} catch (InvocationTargetException e) {
			throw new InputScriptRunnerException(e);
		}
	}
}
