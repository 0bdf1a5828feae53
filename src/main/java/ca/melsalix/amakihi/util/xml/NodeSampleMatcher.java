package ca.melsalix.amakihi.util.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Matches an element within a document (by comparing two different
 * DOM objects representing two different XML documents).
 * 
 * The expected element's child elements and non-whitespace text nodes must
 * be found, in order, among the children of the actual element; additional
 * children in the actual document are skipped.
 *   
 * Any extra attributes on the matched tag in the actual document are ignored. 
 * 
 * Text matches either exactly or by containment, depending on
 * isShouldTextMatchBeExact().
 *
 */
public class NodeSampleMatcher extends NodeMatcher {

	@Override
	public MatchResult matchElements(Element soughtNode, Element actualNode) {
		return findMatchingActualNode(soughtNode,actualNode);
	}

	/**
	 * Tag names must be equal, then attributes if enabled, then the children. On success the
	 * result points at actualNode.
	 */
	protected MatchResult findMatchingActualNode(Element expectedNode, Element actualNode) {

		MatchResult result;
		
		if (actualNode.getTagName().equals(expectedNode.getTagName())) {
			Attr[] attr = findUnmatchedAttributesIfRequired(expectedNode, actualNode);
			
			if (attr!= null && attr.length > 0) {   // TODO: refactor? can we detect condition leading to non-match here by returning null?
				result = new NonMatchResult(expectedNode, attr);
			} else {
				result = findMatchingChildNodes(expectedNode, actualNode);
				if (result.isSuccessful()) {
					result = new PerfectMatchResult(actualNode, result.getNeedle());
				}
			}
		} else {
			result = new NonMatchResult(expectedNode, MatchResult.PRECEDENCE_ELEMENT_DOESNT_MATCH);
		}
		return result;
	}

	protected MatchResult findMatchingChildNodes(Element expectedNode, Element actualNode) {

		// Cursor over the actual children. It only moves forward, which keeps the matched children
		// in document order.
		Node actualChild = actualNode.getFirstChild();

		NodeList children = expectedNode.getChildNodes();
		
		/*
		    Defaults to a successful match, which holds true where there are no child nodes to match.
		 */
		MatchResult result = new PerfectMatchResult(actualNode, actualNode);
		
		int len = children == null ? 0 : children.getLength();
	    for (int i = 0 ; result.isSuccessful() && i < len; i++) {
	    	
	    	// only elements and non-whitespace text nodes are searched for
	    	if(DOMUtils.isElementNodeOrNonWhiteSpaceTextNode(children.item(i))){
	    	    result = findMatchingActualNode(children.item(i), actualChild);
	    	    // The next expected child is searched for from the actual node after the one that
	    	    // matched this one. After a failure the loop ends.
	    	    actualChild = result.isSuccessful() ? result.getNode().getNextSibling() : null;
	        }	    	
	    }
	   
	    return result;
	}
	
	/**
	 * Searches actualNode and its following siblings for a match of expectedNode.
	 * If none matches, the closest non-match is returned.
	 * @param expectedNode
	 * @param actualNode
	 */
	protected MatchResult findMatchingActualNode(Node expectedNode, Node actualNode) {

		// Returned unchanged when actualNode is null, as when the actual element has no children.
		MatchResult result = new NonMatchResult(expectedNode, MatchResult.PRECEDENCE_ELEMENT_DOESNT_MATCH);
		MatchResult closestMatchResult = result;
	
		while (actualNode != null && !result.isSuccessful()) {
			
			// Pairs of different node kinds are passed over without changing result.
			if (actualNode.getNodeType() == Node.ELEMENT_NODE && expectedNode.getNodeType() == Node.ELEMENT_NODE) {
				result = findMatchingActualNode((Element) expectedNode, (Element) actualNode);	
			} else if (actualNode.getNodeType() == Node.TEXT_NODE && expectedNode.getNodeType() == Node.TEXT_NODE) {
				result = findMatchingActualTextNode((Text) expectedNode, (Text) actualNode);
			} 
			
	        if (!result.isSuccessful()) {
	        	actualNode = actualNode.getNextSibling();
	        } 

	        // Keeps the closest non-match seen so far; a success always replaces it.
	        if( closestMatchResult.compareTo(result) < 0 ){
	        	closestMatchResult = result;
			} 

		}
		
        if (result.isSuccessful()) {
        	// actualNode is not advanced after a success, so it is the matched node.
        	return new PerfectMatchResult(actualNode, result.getNeedle());
        } else {
        	return closestMatchResult;
        }  
	}
	

	protected MatchResult findMatchingActualTextNode(Text expectedNode, Text actualNode) {

		// avoid NPE if text nodes are empty to begin with. 
		String actualText = actualNode == null ? "" : actualNode.getData();
		String expectedText = expectedNode == null ? "" : expectedNode.getData();
		actualText = actualText == null ? "" : actualText; 
		expectedText = expectedText == null ? "" : expectedText;
		
		if (isTextMatch(expectedText, actualText)) {
			// The needle is the element holding the matching text.
			return new PerfectMatchResult(actualNode, (Element) actualNode.getParentNode());
		} else {
			return new NonMatchResult(expectedNode, MatchResult.PRECEDENCE_ELEMENT_AND_ATTRIBUTES_MATCH_BUT_TEXT_DOESNT);
		}
	}


	/**
	 * Expected text is not trimmed. Exact mode compares the whole node data, including whitespace.
	 * Otherwise the expected text need only occur somewhere in the actual text, so "bc" matches
	 * "abcd".
	 */
	private boolean isTextMatch(String expectedText, String actualInput) {
		if (isShouldTextMatchBeExact()) {
			return actualInput.equals(expectedText);
		}
		if (actualInput.indexOf(expectedText) > -1) {
			return true;
		}
		return false;
	}
	
}
