/*
 * Drives a remote session bean from script actions. initialize looks up the bean's home over JNDI,
 * using the definition's factory and URL attributes and its jndiName, and keeps what the home's
 * no-argument create returns in service, so it must run first. performAction decodes each input
 * child into an argument and invokes the method findMethod picks. It then renders the result as
 * XML, may save it, and parses it back to validate it by the action's output format. Checked
 * failures surface as IllegalStateException.
 */
package ca.melsalix.amakihi.actor.ejb;

import ca.melsalix.amakihi.actor.ActionException;
import ca.melsalix.amakihi.actor.Actor;
import ca.melsalix.amakihi.actor.Encoder;
import ca.melsalix.amakihi.actor.Script;
import ca.melsalix.amakihi.util.xml.DOMUtils;
import ca.melsalix.amakihi.util.xml.DocumentFactory;
import ca.melsalix.amakihi.util.xml.XMLRenderer;
import ca.melsalix.amakihi.validator.ResponseValidationStrategy;
import ca.melsalix.amakihi.validator.ValidationException;
import ca.melsalix.amakihi.validator.ValidatorFactory;
import ca.melsalix.amakihi.validator.ValidatorFactoryException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class EJBActor implements Actor {
    /**
     * Typed zero-length array handed to List.toArray so the result's runtime type is Class[]; the
     * no-argument toArray returns Object[], which the cast in performAction would reject.
     */
    private final static Class[] emptyClassArray = new Class[0];
    
    private Object service;

    public void initialize(Script.ActorDefinition definition, String tagName) throws IllegalStateException {
        Element element = definition.getElement();

        Properties env = new Properties();
        
        env.put(Context.INITIAL_CONTEXT_FACTORY, element.getAttribute("initialContextFactory"));        
        env.put(Context.PROVIDER_URL,  element.getAttribute("providerUrl"));        

        Element ejbServiceElement = DOMUtils.getFirstElementByLocalName(element, "ejbService");

        Element jndiNameElement = DOMUtils.getFirstElementByLocalName(ejbServiceElement, "jndiName");
        String jndiName = DOMUtils.getTextValue(jndiNameElement);

        Element homeClassElement = DOMUtils.getFirstElementByLocalName(ejbServiceElement, "homeClass");
        String homeClassName = DOMUtils.getTextValue(homeClassElement);
        
        try {
            Context initialContext = new InitialContext(env);
            Class homeClass = Class.forName(homeClassName);
            // narrow converts the looked-up object to the home class, which RMI-IIOP stubs need
            // where a plain cast could fail.
            Object home = PortableRemoteObject.narrow(initialContext.lookup(jndiName), homeClass);
            // The home type is known only by name, so create is found and called reflectively; it
            // must be public and take no arguments.
            Method homeCreate = homeClass.getMethod("create");
            this.service = homeCreate.invoke(home);
            
        } catch (NamingException e) {
            throw new IllegalStateException(e.toString());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.toString());
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.toString());
        }
    }
    
    /**
     * Writes nothing when filename is null or blank, prints to standard output when it is exactly
     * stdout, and otherwise replaces the file's contents, since FileWriter opens without append.
     */
    private void saveResultsToFile (String filename, String results) {
    	if (filename != null && filename.trim().length() != 0) {
    	
    		if (filename.equals("stdout")) {
    			System.out.println(results);
    		}
    		else {		    		
	    	    try {
					File outputFile = new File(filename);
			        PrintWriter outputStream = new PrintWriter(new FileWriter(outputFile));
					outputStream.print(results);
			        outputStream.close();
	
				} catch (IOException e) {
					throw new IllegalStateException(e.toString());
				}
    		}
    	}
    }

    /**
     * The method whose parameters take the arguments' classes: the exact one, else the first that
     * accepts them as primitives, interfaces or supertypes.
     */
    private Method findMethod(String methodName, Class[] argumentClasses) throws NoSuchMethodException {
        try {
            // Exact match succeeds only when each parameter type equals the argument's runtime
            // class, so an Integer misses both int and Number parameters.
            return service.getClass().getMethod(methodName, argumentClasses);
        } catch (NoSuchMethodException e) {
            Method[] methods = service.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                Class[] types = methods[i].getParameterTypes();
                boolean callable = methods[i].getName().equals(methodName) && types.length == argumentClasses.length;
                for (int j = 0; callable && j < types.length; j++) {
                    // A primitive parameter is compared as its wrapper, e.g. int becomes Integer;
                    // other parameters accept any subclass or implementation.
                    Class type = types[j].isPrimitive() ? MethodType.methodType(types[j]).wrap().returnType() : types[j];
                    callable = type.isAssignableFrom(argumentClasses[j]);
                }
                // The first fitting method wins; getMethods gives no set order, so with several
                // fitting overloads the pick is not fixed.
                if (callable) {
                    return methods[i];
                }
            }
            throw e;
        }
    }

    public void performAction(Script.Action action) throws ActionException {
        String methodName = action.getMethodName();

        // Values and their runtime classes, kept at matching indexes.
        List methodArgs = new ArrayList();
        List methodList = new ArrayList();
        Element inputElement = action.getInput();
        if (inputElement != null) {
            // Only element children become arguments, in document order; text, whitespace and
            // comments between them are skipped.
            for (Node child = inputElement.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (Node.ELEMENT_NODE == child.getNodeType()) {
                    Element childElement = (Element) child;
                    // Each child is rendered back to text on its own and decoded separately,
                    // taking only the first object it holds.
                    String argument = XMLRenderer.render(childElement);                    
                    XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(argument.getBytes(StandardCharsets.UTF_8)));
                    Object methodArg = decoder.readObject();
                    decoder.close();
                    
                    methodArgs.add (methodArg);
                    // Arguments are matched by runtime class, so each decoded value must be
                    // non-null.
                    methodList.add(methodArg.getClass());                    
                }
            }
        }
        
        Class[] classArray =  (Class[]) methodList.toArray(emptyClassArray);
        ByteArrayOutputStream resultBuf = new ByteArrayOutputStream();
        
        try {
            Method methodCall = findMethod(methodName, classArray);
            Object result = methodCall.invoke(service, methodArgs.toArray());

            String resultEncoderName = action.getEncoderName();
            
            // With no encoder named, the result is written in the java.beans XML form; XMLEncoder
            // writes UTF-8, matching how resultBuf is read later.
            if (resultEncoderName == null) {
                // use XMLEncoder
                
                XMLEncoder en = new XMLEncoder(resultBuf);
                en.writeObject(result);
                // close flushes the closing tags into resultBuf; without it the buffer would hold
                // incomplete XML.
                en.close();
            } else {
                // The encoder class is loaded by name and needs a public no-argument constructor;
                // it must implement Encoder or the cast fails.
                Encoder resultEncoder = 
                    (Encoder) Class.forName(resultEncoderName).newInstance();
                Document encodedResult = resultEncoder.encode(result);
                resultBuf.write(XMLRenderer.render(encodedResult).getBytes(StandardCharsets.UTF_8));
            }
            
            
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.toString());
        } catch (InstantiationException e) {
            throw new IllegalStateException(e.toString());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        } 
        
        // The action must have an output element; its saveAsFile attribute picks the destination.
        saveResultsToFile(action.getOutput().getAttribute("saveAsFile"), resultBuf.toString(StandardCharsets.UTF_8));
        
        // validate output
        String outputFormat = action.getOutputFormat();
        try {
            ResponseValidationStrategy strategy = ValidatorFactory.getInstance().create(outputFormat, null);
            DocumentFactory df = new DocumentFactory();
            // The result text is parsed again into a DOM, and its root element is compared with
            // the action's expected output element.
            Document doc = df.createDocumentFromString(resultBuf.toString(StandardCharsets.UTF_8));
            Element resultElement = doc.getDocumentElement();
            strategy.validate(resultElement, action.getOutput());
        } catch (ValidatorFactoryException e) {
            throw new IllegalStateException(e.toString());
        } catch (SAXException e) {
            throw new IllegalStateException(e.toString());
        } catch (ValidationException e) {
            // The full result is printed first so the mismatch can be inspected.
            System.out.println(resultBuf.toString(StandardCharsets.UTF_8));
        	throw new IllegalStateException(e.toString());
        }
    }

}
