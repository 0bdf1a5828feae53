/*
 * Gives read-only access to a DOM script document: createScripts finds the script elements under
 * the root, and each Script hands out Action and ActorDefinition views over its elements. Nothing
 * is parsed up front; every getter reads the DOM again and turns absent or empty attributes into
 * null. Tag lookups use the namespace of the document's root element when it has one, so a
 * document either qualifies its script, action, actors, input and output tags with that namespace
 * or uses none. Action is an inner class and reaches its script's namespace and parent through the
 * enclosing instance.
 */
package ca.melsalix.amakihi.actor;

import ca.melsalix.amakihi.util.xml.DOMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Script {
private static final String ACTOR_NAME_ATTRIBUTE = "actorName";
private static final String DESCRIPTION_ATTRIBUTE = "description";
private static final String ENCODER_ATTRIBUTE = "encoder";
private static final String FORMAT_ATTRIBUTE = "format";
private static final String METHOD_NAME_ATTRIBUTE = "methodName";
private static final String NAME_ATTRIBUTE = "name";
private static final String PROPERTY_TAG_NAME = "property";
private static final String RULES_ATTRIBUTE = "rules";
private static final String STORY_ID_ATTRIBUTE = "storyId";
private static final String TYPE_ATTRIBUTE = "type";
private static final String URL_ATTRIBUTE = "url";
private static final String VALUE_ATTRIBUTE = "value";

private static final String ACTION_TAG_NAME = "action";
private static final String ACTORS_TAG_NAME = "actors";
private static final String INPUT_TAG_NAME = "input";
private static final String OUTPUT_TAG_NAME = "output";
private static final String SCRIPT_TAG_NAME = "script";

/**
 * View of one child of the actors element; its local name is the actor type and its name attribute
 * is the key that actions refer to.
 */
public class ActorDefinition {
    private Element element = null;

    public ActorDefinition(Element element) {
        this.element = element;
    }

    /**
     * getLocalName is null for elements built without namespace awareness, and ActorFactory.create
     * rejects a null type.
     */
    public String getType() {
        return element.getLocalName();
    }

    public String getName() {
        return convertZeroLengthString(element.getAttribute(NAME_ATTRIBUTE));
    }

    public Element getElement() {
        return element;
    }

    /**
     * Collects each direct property child as a name/value pair; a missing attribute gives an empty
     * string, and a repeated name keeps the last value. For example, <property name="timeout"
     * value="30"/> yields timeout=30. Property elements nested deeper are ignored.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        for (Node child = element.getFirstChild(); child!=null; child=child.getNextSibling()) {
            if (Node.ELEMENT_NODE == child.getNodeType()) {
                if (PROPERTY_TAG_NAME.equals(child.getLocalName())) {
                    Element propNode = (Element) child;
                    properties.put(propNode.getAttribute(NAME_ATTRIBUTE),
                            propNode.getAttribute(VALUE_ATTRIBUTE));
                }
            }
        }
        return properties;
    }
}

/**
 * View of one action element; its attribute getters return null when the attribute is absent or
 * empty.
 */
public class Action {
    private Element action = null;

    public Action(Element action) {
        this.action = action;
    }

    public String getDescription() {
        return convertZeroLengthString(action.getAttribute(DESCRIPTION_ATTRIBUTE));
    }

    public String getMethodName() {
        return convertZeroLengthString(action.getAttribute(METHOD_NAME_ATTRIBUTE));
    }

    public String getActorName() {
        return convertZeroLengthString(action.getAttribute(ACTOR_NAME_ATTRIBUTE));
    }

    public String getEncoderName() {
        return convertZeroLengthString(action.getAttribute(ENCODER_ATTRIBUTE));
    }

    public Script getParentScript() {
	    return Script.this;
    }
    
    /**
     * Null when the action has no output element or its format attribute is empty; the output
     * element is looked up again on each call.
     */
    public String getOutputFormat() {
        if (getOutput()==null) return null;
        if ("".equals(getOutput().getAttribute(FORMAT_ATTRIBUTE))) return null;
        return getOutput().getAttribute(FORMAT_ATTRIBUTE);
    }

    public String getOutputRules() {
        if (getOutput()==null) return null;
        if ("".equals(getOutput().getAttribute(RULES_ATTRIBUTE))) return null;
        return getOutput().getAttribute(RULES_ATTRIBUTE);
    }
    
    /**
     * First input element below the action, matched with the script's namespace when the script
     * has one.
     */
    public Element getInput() {
	return (namespace == null) 
		? DOMUtils.getFirstElementByTagName(action, INPUT_TAG_NAME)
		: DOMUtils.getFirstElementByTagNameNS(action, namespace, INPUT_TAG_NAME);
    }

    public Element getOutput() {
	return (namespace == null)
		? DOMUtils.getFirstElementByTagName(action, OUTPUT_TAG_NAME)
		: DOMUtils.getFirstElementByTagNameNS(action, namespace, OUTPUT_TAG_NAME);
    }
}

/**
 * Builds one Script per script element anywhere under the root, in document order and including
 * nested ones; returns an empty array when there are none.
 */
public static Script[] createScripts(Document document) {
    Element root = document.getDocumentElement();
    
    String namespace = getNamespace(root);
    NodeList scriptList = (namespace == null)
            ? root.getElementsByTagName(SCRIPT_TAG_NAME)
            : root.getElementsByTagNameNS(namespace, SCRIPT_TAG_NAME);
    
    List result = new ArrayList();
    
    int scriptCount = scriptList==null ? 0 : scriptList.getLength();
    for (int i=0; i < scriptCount; i++) {
	Element scriptElement = (Element) scriptList.item(i);
        Script script = new Script(scriptElement);
        result.add(script);
    }
    return (Script[]) result.toArray(new Script[0]);
}
private Element script = null;
private String namespace = null;

protected Script(Element script) {
    this.script = script;
    // getNamespace reads the document's root element, not this element, so every Script from one
    // document shares one namespace.
    this.namespace = getNamespace(script);
}

/**
 * Every action element below the script, at any depth and in document order; each call builds a
 * fresh array of new Action views.
 */
public Action[] getActions() {
    NodeList actionList = (namespace == null) 
	    ? script.getElementsByTagName(ACTION_TAG_NAME)
	    : script.getElementsByTagNameNS(namespace, ACTION_TAG_NAME);
    
    List result = new ArrayList();
    
    int actionCount = actionList==null ? 0 : actionList.getLength();
    for (int i=0; i < actionCount; i++) {
        Element actionElement = (Element) actionList.item(i);
        Action action = new Action(actionElement);
        result.add(action);
    }
    return (Action[]) result.toArray(new Action[0]);
}

public String getDescription() {
    return convertZeroLengthString(script.getAttribute(DESCRIPTION_ATTRIBUTE));
}
public String getStoryId() {
    return convertZeroLengthString(script.getAttribute(STORY_ID_ATTRIBUTE));
}
/**
 * Searches only the direct element children of the first actors element and returns the first
 * whose name attribute equals find, or null when none matches; a null find throws
 * NullPointerException once an actor element is compared.
 */
public ActorDefinition getActorDefinition(String find) {
    Element actorDefinitionSpace = (namespace == null)
    ? DOMUtils.getFirstElementByTagName(script, ACTORS_TAG_NAME)
    : DOMUtils.getFirstElementByTagNameNS(script, namespace, ACTORS_TAG_NAME);
    
    // A script without an actors element defines no actors.
    NodeList nl = actorDefinitionSpace == null ? null : actorDefinitionSpace.getChildNodes();
    int actorCount = nl==null ? 0 : nl.getLength();
    ActorDefinition result = null;
    // The result==null test stops at the first match, so a later duplicate name is never reached.
    for (int i=0; result==null && i < actorCount; i++) {
        Node n = nl.item(i);
        if (Node.ELEMENT_NODE==n.getNodeType()) {
            Element actorElement = (Element) n;
            String name = actorElement.getAttribute(NAME_ATTRIBUTE);
            if (find.equals(name)) {
                result = new ActorDefinition(actorElement);
            }
        }
    }
    return result;
}

/**
 * DOM getAttribute returns an empty string for a missing attribute, so an absent and an explicitly
 * empty attribute both become null.
 */
private static String convertZeroLengthString(String s) {
    return "".equals(s) ? null : s;
}

/**
 * Returns the namespace URI of the owning document's root element rather than of node itself; the
 * result is null when node is null or the root has no namespace.
 */
public static String getNamespace(Node node) {
    if(node == null) {
        return null;
    }
    
    return node.getOwnerDocument().getDocumentElement().getNamespaceURI();
}
}
