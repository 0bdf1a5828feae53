package ca.melsalix.amakihi.util.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Outcome of comparing an expected element with an actual one. Results are ordered by precedence,
 * where a higher value means a closer match; PerfectMatchResult uses PRECEDENCE_ALL_MATCH.
 */
public abstract class MatchResult implements Comparable {
	public static final int PRECEDENCE_ELEMENT_DOESNT_MATCH = 1;
	public static final int PRECEDENCE_ELEMENT_MATCH_BUT_ATTRIBUTE_DOESNT = 2;
	public static final int PRECEDENCE_CHILD_ELEMENT_COUNT_DOESNT_MATCH = 3;
	public static final int PRECEDENCE_ELEMENT_AND_ATTRIBUTES_MATCH_BUT_TEXT_DOESNT = 4;
	public static final int PRECEDENCE_ALL_MATCH = 5;
	
	private Node node;
	protected Element needle;
	private int precedence;
	
	public MatchResult(Node node, int precedence) {
		this.node = node;
		this.precedence = precedence;
	}

	public boolean isSuccessful() {
		return false;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * Null for any unsuccessful result, even when a needle was set.
	 */
	public Element getNeedle() {
		if (!isSuccessful()) {
			return null;
		}
		return needle;
	}
	
	public String getReason() {
		return null;
	}
	
	public abstract String getDescription();

	protected int getPrecedence() {
		return precedence;
	}

	public int compareTo(Object object) {
		MatchResult that = (MatchResult) object;
		// Precedences lie between 1 and 5, so the difference cannot overflow.
		return this.precedence - that.precedence;
	}
	
	protected String createBranchSummary(Node node, Attr[] attr) {
		// TODO: revisit - we needn't display the whole branch -- determine the parent branch based on 
		// how deep we are in the tree: 
		//    parent-tag-n/parent-tag-n+1/...
		// Also, I'm inclined to use curly braces rather than <> to use for pseudo-tags such as
		// {unknown}.
		// We can approach this using DOM Traversal.   Actually, maybe we can use TreeWalker.
		
		if (Node.TEXT_NODE == node.getNodeType()) {
			// A text node is summarized through its parent element.
			return createBranchSummary((Element) node.getParentNode(), attr);
		}
		
		if (Node.ELEMENT_NODE == node.getNodeType()) {
			return createBranchSummary((Element) node, attr);
		}
		return "\"unknown\"";
	}
	
	/**
	 * Only the first child is inspected. Example: for b in <a><b x="1">hi</b></a>, with attr
	 * holding x, the summary is <a><b x="1">hi</b>.
	 */
	protected String createBranchSummary(Element expectedElement, Attr[] attr) {
		String tree = "<" + expectedElement.getTagName();
		
		// add unmatched attributes
		NamedNodeMap realAttributes = expectedElement.getAttributes();
		int alen = attr == null ? 0 : attr.length;
		for (int i = 0; i < alen; i++) 
		{
			if (null == realAttributes.getNamedItem(attr[i].getName()))
			{
				// not a match - so don't print value.
				tree +=  " " + attr[i].getName();
			} 
			else 
			{
				// The printed value comes from the attr array, not from this element.
				tree +=  " " + attr[i].getName() + "=\"" + attr[i].getValue() + "\"";
			}
		}
		
		tree += ">";  //TODO: not done with start tag above.
		
		Node firstChild = expectedElement.getFirstChild();
		if (null != firstChild) {
			if (firstChild.getNodeType() == Node.TEXT_NODE) {
				tree += ((Text) firstChild).getData().trim() + "</"
					+ expectedElement.getTagName() + ">";
			} 
			else 
			if (firstChild.getNodeType() == Node.ELEMENT_NODE) 
			{
				// second level child
				tree += 
					 	  renderAsStringExcludingTopNode(expectedElement);
				
				// TODO: stop this at some level (e.g.: 3) otherwise we can overwhelm
				// the output.
			}
		} 

		Node parentOfMatchedTag = expectedElement.getParentNode();
		// Ancestors are prepended as open tags only. The climb stops at the first ancestor that is
		// not an element, such as the Document.
		while (Node.ELEMENT_NODE == parentOfMatchedTag.getNodeType()) {
			tree = "<" + ((Element) parentOfMatchedTag).getTagName() + ">"
				+ tree;
			parentOfMatchedTag = parentOfMatchedTag.getParentNode();
		}
		
		return tree;
	}
	
	/**
	 * Renders each child in order, without this node's own tags.
	 */
	protected String renderAsStringExcludingTopNode(Node node) {
		StringBuffer builder = new StringBuffer();
		NodeList realChildNodes = node.getChildNodes();
		int len = realChildNodes == null ? 0 : realChildNodes.getLength();
		for (int j = 0; j < len; j++) {				
			builder.append(XMLRenderer.render(realChildNodes.item(j)));
		}
		return builder.toString();
	}
	
	public String toString() {
		return getDescription();
	}
}
