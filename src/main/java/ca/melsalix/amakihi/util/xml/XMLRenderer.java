package ca.melsalix.amakihi.util.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes DOM nodes back out as XML text. Only plain DOM calls are used (node names, values,
 * attributes and siblings), so any DOM implementation can be rendered, JTidy's included.
 */
public class XMLRenderer {

	public static String render(Node node) {
		return render(node, true);
	}

	/**
	 * With escapeText false, text is written exactly as it stands in the DOM, so "&lt;" comes out
	 * as "<". Attribute values are always escaped.
	 */
	public static String render(Node node, boolean escapeText) {
		StringBuffer buffer = new StringBuffer();
		render(buffer, node, escapeText);
		return buffer.toString();
	}

	/**
	 * Escapes a string to stand inside a double-quoted attribute value. Null gives "".
	 */
	public static String render(String string) {
		return escape(string, true);
	}

	private static void render(StringBuffer buffer, Node node, boolean escapeText) {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			buffer.append("<?xml version=\"1.0\" ?>");
			renderChildren(buffer, node, escapeText);
			break;
		case Node.DOCUMENT_FRAGMENT_NODE:
			renderChildren(buffer, node, escapeText);
			break;
		case Node.ELEMENT_NODE:
			buffer.append('<').append(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0, max = attributes == null ? 0 : attributes.getLength(); i < max; i++) {
				Node attribute = attributes.item(i);
				buffer.append(' ').append(attribute.getNodeName()).append("=\"")
					.append(render(attribute.getNodeValue())).append('"');
			}
			if (node.getFirstChild() == null) {
				buffer.append(" />");
			} else {
				buffer.append('>');
				renderChildren(buffer, node, escapeText);
				buffer.append("</").append(node.getNodeName()).append('>');
			}
			break;
		case Node.TEXT_NODE:
			buffer.append(escapeText ? escape(node.getNodeValue(), false) : node.getNodeValue());
			break;
		case Node.CDATA_SECTION_NODE:
			buffer.append("<![CDATA[").append(node.getNodeValue()).append("]]>");
			break;
		case Node.COMMENT_NODE:
			buffer.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			buffer.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			buffer.append('&').append(node.getNodeName()).append(';');
			break;
		default:
			// Document types, entities and notations are left out.
			break;
		}
	}

	private static void renderChildren(StringBuffer buffer, Node node, boolean escapeText) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			render(buffer, child, escapeText);
		}
	}

	private static String escape(String string, boolean attribute) {
		if (string == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer(string.length());
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '&') {
				buffer.append("&amp;");
			} else if (c == '"' && attribute) {
				buffer.append("&quot;");
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
