/*
 * Compares a sought element against an element of another DOM tree and reports the outcome as a
 * MatchResult, either a PerfectMatchResult or a NonMatchResult ranked by precedence. Subclasses
 * supply matchElements. findBestMatch either applies it once to the given pair or, when
 * shouldStartAtTop is false, applies it to every element of the actual subtree in document order.
 * The three flags are plain mutable state read during matching, so set them before calling
 * findBestMatch. NonMatchResult refines the precedence ordering so that a search can keep the
 * closest failure.
 */
package ca.melsalix.amakihi.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * 
 * Find a specific XML element within a document (by comparing two different
 * DOM objects representing two different XML documents).
 *
 */
public abstract class NodeMatcher {
	
	/**
	 * Off by default, so findUnmatchedAttributesIfRequired returns an empty array and attributes
	 * never cause a non-match.
	 */
	private boolean shouldCheckAttributes = false;
	private boolean shouldStartAtTop = true;
	/**
	 * Only stored here; subclasses read it through isShouldTextMatchBeExact to decide how text is
	 * compared.
	 */
	private boolean shouldTextMatchBeExact = true;
	
	/**
	 * Default is to start at the top of the document.
	 * 
	 * TODO: Unless 'shallowest complete match required, should prioritize elements
	 * that do match.
	 */
	public MatchResult findBestMatch(Element soughtNode, Element actualNode)
	{		
		if (shouldStartAtTop) {
			return findBestMatchFromTop(soughtNode, actualNode);
		} else {
			return findBestMatchAnywhere(soughtNode, actualNode);
		}
	}

	protected MatchResult findBestMatchFromTop(Element soughtNode, Element actualNode) {
		return matchElements(soughtNode, actualNode);
	}

	/**
	 * Searches actualNode and its descendant elements for soughtNode, returning the first
	 * successful match or else the closest non-match.
	 */
	protected MatchResult findBestMatchAnywhere(Element soughtNode, Element actualNode)
	{		
		// Fails fast with a RuntimeException when the DOM cannot create node iterators, before any
		// matching is attempted.
		DOMImplementation impl = actualNode.getOwnerDocument().getImplementation();
		if(!impl.hasFeature("Traversal", "2.0")) 
			throw new RuntimeException("DOM Implementation does not support the Traversal specification");
		
		// this NodeIterator is a traversal of actualNode and its descendants.
		NodeIterator iterator = ((DocumentTraversal)actualNode.getOwnerDocument()).createNodeIterator(actualNode, 
				NodeFilter.SHOW_ELEMENT, null, false);

		// The iterator's root is actualNode itself, so it is tried first, followed by its
		// descendant elements in document order.
		MatchResult finestChildMatch = null;
		MatchResult successfulResult = null;
		Node potentialChild = iterator.nextNode();
		
		// Stops at the first success. Otherwise a later result replaces the kept one only when it
		// ranks strictly higher, so on a tie the earlier node in document order wins; for example,
		// a text mismatch (4) on a child beats an attribute mismatch (2) on the root.
		while(successfulResult == null && potentialChild != null) 
		{	
			MatchResult result = matchElements(soughtNode, (Element) potentialChild);
			
			if (result.isSuccessful()) {
				successfulResult = result;
			} 
			else if (finestChildMatch == null) {
				finestChildMatch = result;
			}
			else if ((finestChildMatch.compareTo(result)) < 0) {
					finestChildMatch = result;
			}
			
			potentialChild = iterator.nextNode();
		}	
		
		if ((null != successfulResult) && (successfulResult.isSuccessful())) {
			return successfulResult;
		} else {
			return  finestChildMatch;
		}
	}	
	
	public abstract MatchResult matchElements(Element soughtNode, Element actualNode);
	
	/**
	 * Returns the sought node's attributes whose values differ from the value of the same-named
	 * attribute on the actual node. Attributes present only on the actual node are ignored. An
	 * empty array, never null, means there is no mismatch or that checking is off.
	 */
	protected Attr[] findUnmatchedAttributesIfRequired(Element soughtNode, Element actualNode) {
		List unmatched = new ArrayList();	
			
		if (isShouldCheckAttributes()) 
		{	
			NamedNodeMap realAttributes = soughtNode.getAttributes(); 
		    int alen = realAttributes == null ? 0 : realAttributes.getLength();
		    for (int i = 0; i < alen; i++) 
		    {
		    	Attr realAttr = (Attr) realAttributes.item(i);
		    	if (!realAttr.getNodeValue().equals(
		    			actualNode.getAttribute(realAttr.getNodeName()))) 
		    	{
		    		unmatched.add(realAttr);
		    	}
		    }
		}
		return (Attr[]) unmatched.toArray(new Attr[0]);
	}

	public boolean isShouldCheckAttributes() {
		return shouldCheckAttributes;
	}

	public void setShouldCheckAttributes(boolean shouldCheckAttributes) {
		this.shouldCheckAttributes = shouldCheckAttributes;
	}

	public boolean isShouldTextMatchBeExact() {
		return shouldTextMatchBeExact;
	}

	public void setShouldTextMatchBeExact(boolean shouldTextMatchBeExact) {
		this.shouldTextMatchBeExact = shouldTextMatchBeExact;
	}

	public boolean getShouldStartAtTop() {
		return shouldStartAtTop;
	}

	public void setShouldStartAtTop(boolean shouldStartAtTop) {
		this.shouldStartAtTop = shouldStartAtTop;
	}
	
	/**
	 * Represents a perfect match between two branches of two XML documents.
	 *
	 */
	public class PerfectMatchResult extends MatchResult
	{
		
		/**
		 * needle is the actual element judged to match; MatchResult.getNeedle exposes it only for
		 * successful results.
		 */
		public PerfectMatchResult(Node node, Element perfectMatchNeedle) 
		{
			super(node, PRECEDENCE_ALL_MATCH);
			this.needle = perfectMatchNeedle;
		} 
		
		public boolean isSuccessful() {
			return true;
		}
		
		@Override
		public String getDescription() {
			return "Perfect match";
		}

	}
	
	/**
	 * Represents imperfect match between two branches of two XML documents.
	 *
	 */
	public class NonMatchResult extends MatchResult {
		/**
		 * Null unless this result was built with the attribute constructor, which also fixes the
		 * precedence at attribute mismatch. getAttributes hides the null as an empty array.
		 */
		private Attr[] attributes;
		
		public NonMatchResult(Node node, int matchPattern) {
			super(node, matchPattern);
		}
		
		public NonMatchResult(Node node, Attr[] attributes) {
			super(node, PRECEDENCE_ELEMENT_MATCH_BUT_ATTRIBUTE_DOESNT);
			this.attributes = attributes;
		}

		
		/**
		 * Builds a pseudo-XML summary of the result's node, its listed attributes and its
		 * enclosing elements.
		 */
		public String getReason() {
			return createBranchSummary(getNode(), attributes);
		}		
		
		protected Attr[] getAttributes() {
			return attributes == null ? new Attr[0] : attributes;
		}

		public String getDescription() {
			switch (getPrecedence()) {
			case PRECEDENCE_CHILD_ELEMENT_COUNT_DOESNT_MATCH:
				return "Wrong number of child elements for node "
						+ getNode().getNodeName() + ": " + getReason();
			case PRECEDENCE_ELEMENT_MATCH_BUT_ATTRIBUTE_DOESNT:
				return "Unable to match attributes for node "
						+ getNode().getNodeName() + ": " + getReason();
			// Text mismatches share the element-mismatch wording. Any precedence outside 1 to 4
			// falls through to the exception.
			case PRECEDENCE_ELEMENT_AND_ATTRIBUTES_MATCH_BUT_TEXT_DOESNT:   // TODO: revisit - hack
			case PRECEDENCE_ELEMENT_DOESNT_MATCH:
				return "Unable to match: " + getReason();
			}
			throw new IllegalStateException("Programming error: this object has invalid precedence "  + getPrecedence());
		}
		
		/**
		 * Counts the node and every ancestor up to and including the Document, so a root element
		 * gives 2 and its child gives 3.
		 */
		protected int getDepthInTree() {
			int depth = 0;
			for (Node temp = this.getNode(); temp != null; temp = temp.getParentNode()) {
				depth++;
			}
			return depth;
		}

	    /**
	     * Breaks ties in precedence further. For element and text mismatches the shallower node
	     * ranks higher. For attribute mismatches the result with fewer unmatched attributes ranks
	     * higher. Child count mismatches stay equal.
	     */
	    public int compareTo(Object object) {
	        int result = super.compareTo(object);
	        if (result == 0) {
	            // equal precedence implies the other result is also a non-match
	            NonMatchResult that = (NonMatchResult) object;
	            switch(getPrecedence()) {
	            case PRECEDENCE_CHILD_ELEMENT_COUNT_DOESNT_MATCH:
	            	// child element count mismatches are treated as equal
	            	return 0;
	            case PRECEDENCE_ELEMENT_AND_ATTRIBUTES_MATCH_BUT_TEXT_DOESNT:
	            case PRECEDENCE_ELEMENT_DOESNT_MATCH:
	                // With this at depth 2 and that at depth 3, this gives 3 - 2 = 1, so the
	                // shallower result compares greater.
	                return that.getDepthInTree() - this.getDepthInTree();
	            case PRECEDENCE_ELEMENT_MATCH_BUT_ATTRIBUTE_DOESNT:
	            	// With 1 unmatched attribute here and 3 on the other result, this gives 3 - 1
	            	// = 2, so this result ranks higher.
	            	return that.getAttributes().length - this.getAttributes().length;
	            default:
	            	throw new IllegalStateException("Programming error: this object has invalid precedence "  + getPrecedence());
	            }
	        } else {
	            return result;
	        }
	    }
	}

}
