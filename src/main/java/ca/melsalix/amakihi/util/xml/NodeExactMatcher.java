package ca.melsalix.amakihi.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Evaluates two XML documents for structural equivalence.
 * 
 * All elements and attributes must match, and arrive in the same order.
 * 
 * Perfect matches are as follows: 
 *   - same number of child elements at each level
 *   - at each level, the child nodes match incl. attributes & text.
 *   
 * Text and attributes must always match exactly.
 * 
 * Additional attributes in the 'actual' doc are included as quasi-non-matches.
 *
 */
public class NodeExactMatcher extends NodeMatcher {
	
	/**
	 * Checks run in a fixed order: tag name, attributes, direct text, child element count, then
	 * each child pair by position. The first failure is returned, so its precedence reflects how
	 * far the comparison got; differing text with a differing child count ranks as the count.
	 */
	@Override
	public MatchResult matchElements(Element expected, Element actualNode) {
		Attr[] attributes = null;		
		if (!expected.getTagName().equals(actualNode.getTagName())) {
			return new NonMatchResult(expected, MatchResult.PRECEDENCE_ELEMENT_DOESNT_MATCH);			
		} 
		
		if ((attributes = findUnmatchedAttributesIfRequired(expected, actualNode)).length > 0) {
			return new NonMatchResult(expected, attributes);
		}

		List expectedChildren = new ArrayList();
		StringBuffer expectedTxt = new StringBuffer();
		populateChildElementNodeListAndTextNodeConcatenation(expected, expectedTxt, expectedChildren);
		
		List actualChildren = new ArrayList();
		StringBuffer actualTxt = new StringBuffer();
		populateChildElementNodeListAndTextNodeConcatenation(actualNode, actualTxt, actualChildren);
		
		// Only plain text nodes are joined, and the result is trimmed. Leading and trailing
		// whitespace is ignored, and CDATA content is not compared.
		String expectedText = expectedTxt.toString().trim();
		String actualText = actualTxt.toString().trim();

		
		if (!actualText.equals(expectedText)) { //TODO: make this optional.
			return new NonMatchResult(expected, actualChildren.size() != expectedChildren.size()
				? MatchResult.PRECEDENCE_CHILD_ELEMENT_COUNT_DOESNT_MATCH : MatchResult.PRECEDENCE_ELEMENT_AND_ATTRIBUTES_MATCH_BUT_TEXT_DOESNT);
		}
		
		
		// TODO: extra child elements in the actual element could be tolerated.
		if (actualChildren.size() != expectedChildren.size()) {
			return new NonMatchResult(expected, MatchResult.PRECEDENCE_CHILD_ELEMENT_COUNT_DOESNT_MATCH);			
		}

		MatchResult result=null;
		// Stops at the first child pair that fails and returns that deeper result.
		for (int i = 0, max = actualChildren.size(); (result == null || result.isSuccessful()) && i < max; i++) {
			result = matchElements((Element) expectedChildren.get(i), (Element) actualChildren.get(i));
		}
		if (result == null) {
			// there were no child elements to compare.
			return new PerfectMatchResult(expected, actualNode);
		}
		
		if (result.isSuccessful()) {
			// The needle handed up is the one from the last child pair.
			return new PerfectMatchResult(expected, result.getNeedle());
		} else {
			return result;
		}
	}
	
	/**
	 * Populates a list of element-node children and a StringBuffer containing all direct text nodes of an element. 
	 * @param node The Element you wish to return the text content and element children for.
	 * @param textNodeValue
	 * @param elementChildNodeList
	 */
	protected void populateChildElementNodeListAndTextNodeConcatenation(Element node, StringBuffer textNodeValue, List elementChildNodeList){
		NodeList children = node.getChildNodes();
	    int len = children == null ? 0 : children.getLength();

	    for (int i = 0 ; i < len; i++) {
	    	switch(children.item(i).getNodeType()) {
	    	    // CDATA sections, comments and processing instructions are ignored.
	    	    case Node.TEXT_NODE: 	
	    	    	textNodeValue.append(((Text) children.item(i)).getData());
	    	    	break;
	    	    case Node.ELEMENT_NODE: 
	    	    	Node child = children.item(i);
	    	    	elementChildNodeList.add(child);
	    	    	break;
	    	    default: 
	    	    	break;
	    	}
	    }
	}
	
	/**
	 * Returns an empty array when attribute checking is off. Otherwise it lists expected
	 * attributes whose value differs on the actual element, followed by attributes present only on
	 * the actual element.
	 */
	protected Attr[] findUnmatchedAttributesIfRequired(Element expectedNode, Element actualNode) {
		List unmatched = new ArrayList();

		// the superclass will not add the Actual node's 'extra'
		// attributes, so we do that here
		if (isShouldCheckAttributes()) {
			Attr[] expectedNodeAttributes = super.findUnmatchedAttributesIfRequired(expectedNode, actualNode);
			
			int alen = expectedNodeAttributes == null ? 0 : expectedNodeAttributes.length;
			for (int i = 0; i < alen; i++) {
				unmatched.add(expectedNodeAttributes[i]);
			}
			

			NamedNodeMap realAttributes = expectedNode.getAttributes();
			NamedNodeMap actualAttributes = actualNode.getAttributes();
			alen = actualAttributes == null ? 0 : actualAttributes.getLength();
			for (int i = 0; i < alen; i++) {
				Attr attr = (Attr) actualAttributes.item(i);
				if (null == realAttributes.getNamedItem(attr.getName())) 
				{
					unmatched.add(attr);
				}
			}
		}

		return (Attr[]) unmatched.toArray(new Attr[0]);
	}

	public void setShouldTextMatchBeExact(boolean shouldTextMatchBeExact) {
		// Containment matching is rejected; only true is accepted.
		if (shouldTextMatchBeExact == false) {
			throw new IllegalArgumentException("NodeExactMatcher requires exact text matching");
		}
		super.setShouldTextMatchBeExact(true);
	}
}
