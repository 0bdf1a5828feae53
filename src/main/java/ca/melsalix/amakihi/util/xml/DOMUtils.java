package ca.melsalix.amakihi.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Used for interacting with DOM objects.
 * 
 */
public class DOMUtils {

	/**
	 * Scans direct children only, not deeper descendants, and returns the first element whose
	 * local name and namespace URI both equal the arguments, or null. Elements made without a
	 * namespace have a null local name and never match.
	 */
	public static Element getFirstElementByTagNameNS(Element element, String namespaceUri, String name) {
		Element result = null;
		
		Node n = element.getFirstChild();
		while (result == null && n != null) {
			if (Node.ELEMENT_NODE == n.getNodeType() &&
				name.equals(n.getLocalName()) &&
				namespaceUri.equals(n.getNamespaceURI())
					) 
			{
				result = (Element) n;
			}			
			n = n.getNextSibling();
		}
		return result;
	}

	/**
	 * Like the namespace variant, but an element in any namespace, or in none, can match.
	 */
	public static Element getFirstElementByLocalName(Element element, String name) {
		Element result = null;
		
		Node n = element.getFirstChild();
		while (result == null && n != null) {
			if (Node.ELEMENT_NODE == n.getNodeType() &&
				name.equals(n.getLocalName())
				) 
			{
				result = (Element) n;
			}			
			n = n.getNextSibling();
		}
		return result;
	}

	/**
	 * Returns the first matching child element with the given name.
	 */
	public static Element getFirstElementByTagName(Element element, String name) {
		// Compares the qualified node name, so a prefixed child such as "x:item" matches "x:item"
		// and not "item".
		Element result = null;
		
		Node n = element.getFirstChild();
		while (result == null && n != null) {
			if (Node.ELEMENT_NODE == n.getNodeType() &&
				name.equals(n.getNodeName())
				) 
			{
				result = (Element) n;
			}			
			n = n.getNextSibling();
		}
		return result;
	}

	
	/**
	 * Gets text value of a node (not recursive).
	 * @param node The node you wish to return the text content for.  
	 * @return The concatenation of all direct text nodes of the submitted 
	 * 			node.
	 */
	public static String getTextValue(Node node) {
		return getTextValue(node, false);
	}
	
	/**
	 * Gets text value of a node (optionally recursive).
	 * @param node The node you wish to return the text content for.  
	 * @param recurse Whether the text of child elements is included.
	 * @return The concatenation of all direct text nodes of the submitted 
	 * 			node, plus the text of *its* sub-elements if recurse is
	 * 			true (otherwise sub-elements won't be included).
	 */
	public static String getTextValue(Node node, boolean recurse) {
		// Null input gives null, while a node with no text children gives an empty string.
		String textVal = null;
		if(node != null) {
			textVal = "";			
		    NodeList textList = node.getChildNodes();
		    for(int i = 0; i < textList.getLength(); i++) {
		    	Node txtNode = textList.item(i);
		    	// CDATA sections count as text; comments and processing instructions are skipped.
		    	if (txtNode.getNodeType() == Node.TEXT_NODE 
		    	 || txtNode.getNodeType() == Node.CDATA_SECTION_NODE)  {
		    		textVal += ((Text) txtNode).getData();
		    	} else if (recurse && txtNode.getNodeType() == Node.ELEMENT_NODE) {
		    		textVal += getTextValue(txtNode, recurse);
		    	}
		    }
		    return textVal;		    
		}
		else
			return textVal;
	}
	
	/**
	 * Checks whether any of an element's child nodes are elements rather than
	 * text content.
	 */
	public static boolean elementHasSubElements(Element element) {
		NodeList sub = element.getChildNodes();
		boolean present = false;
		int len = sub == null ? 0 : sub.getLength();
		
		// Stops at the first element child.
		for (int j = 0 ; !present && j < len; j++) {
			if (Node.ELEMENT_NODE == sub.item(j).getNodeType()) {
				present = true;
			}
		}
		return present;
	}

	/**
	 * Check if the node is an element.  If not, check if it is a non 
	 * whitespace text node.
	 * @param node
	 * @return true if node is element or text node with non whitespace data.
	 */
	public static boolean isElementNodeOrNonWhiteSpaceTextNode(Node node) {
		boolean result;
		// Only plain text nodes are inspected; CDATA sections, comments and other kinds return
		// false. trim() removes every character up to U+0020, so tabs and newlines count as
		// whitespace.
		if (node.getNodeType() == Node.TEXT_NODE) {
			String textNodeDataValue = ((Text) node).getData().trim(); 
			if (textNodeDataValue.length() == 0) {
				result = false;
			} else {
				result = true;
			}
		} else if (node.getNodeType() != Node.ELEMENT_NODE) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}	
}
