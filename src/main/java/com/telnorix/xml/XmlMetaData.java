/*
 * Turns a DOM parse into a tree of Attribute objects and writes that tree back out as indented
 * XML. The constructor parses the reader, and toAttribute copies the name, the text and the child
 * elements of each element. The Attribute methods look up children by name, in document order.
 * save builds the whole text from the root and writes it through the persist layer under the file
 * name given at construction. The element attributes, comments and processing instructions of a
 * read file are not kept.
 */
package com.telnorix.xml;

import com.telnorix.util.PersistLayerI;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML document of entries, kept in a file of a persist layer. Every entry
 * is an element below the root, and every field of an entry is a child
 * element whose text is the value, so a field may repeat. A new document has
 * the root element MetaData; a read document keeps its root, whatever its
 * name.
 */
public class XmlMetaData {
	/**
	 * An element: a name, a text value and child elements.
	 */
	public static class Attribute {
		/**
		 * Used as the tag when the element is written, without escaping.
		 */
		private String name;

		/**
		 * Never null, because the constructor turns null into "", so escape and the getters can
		 * use it directly.
		 */
		private String value;

		/**
		 * Holds the children in the order they were added or read; one name may occur many times.
		 */
		private ArrayList children = new ArrayList();

		/**
		 * @param value
		 *            the text; null is taken as ""
		 */
		public Attribute(String name, String value) {
			this.name = name;
			this.value = value == null ? "" : value;
		}

		/** appends the child as the last one */
		public void addAttribute(Attribute child) {
			children.add(child);
		}

		/** the children of that name, in order; empty if there are none */
		public Attribute[] getAttributes(String tag) {
			// Names must match exactly, case included.
			ArrayList list = new ArrayList();
			for (Iterator it = children.iterator(); it.hasNext();) {
				Attribute child = (Attribute) it.next();
				if (child.name.equals(tag)) {
					list.add(child);
				}
			}
			return (Attribute[]) list.toArray(new Attribute[list.size()]);
		}

		/** the first child of that name, or null */
		public Attribute getAttribute(String tag) {
			Attribute[] list = getAttributes(tag);
			return list.length > 0 ? list[0] : null;
		}

		/** the text of the first child of that name, or null */
		public String getString(String tag) {
			Attribute child = getAttribute(tag);
			return child == null ? null : child.value;
		}

		/** the texts of all children of that name, in order */
		public String[] getStrings(String tag) {
			Attribute[] list = getAttributes(tag);
			String[] values = new String[list.length];
			for (int i = 0; i < list.length; i++) {
				values[i] = list[i].value;
			}
			return values;
		}

		/** true if the text of the first child of that name is "true" in any case */
		public boolean getBoolean(String tag) {
			return "true".equalsIgnoreCase(getString(tag));
		}

		/**
		 * The number of the first child of that name. A missing child or a text
		 * that is not a number throws NumberFormatException.
		 */
		public int getInteger(String tag) {
			return Integer.parseInt(getString(tag));
		}

		/** the element as XML on one line */
		public String toString() {
			return toString(0);
		}

		/**
		 * The element as XML, each child on its own line and indented by that
		 * many spaces more than its parent. 0 gives one line.
		 */
		public String toString(int indent) {
			StringBuffer buf = new StringBuffer();
			write(buf, indent, 0);
			return buf.toString();
		}

		/**
		 * Writes depth times indent spaces, the opening tag and the escaped text, then each child
		 * on a new line one level deeper. The closing tag goes on a line of its own only when
		 * there are children. Example with indent 2: a MetaData root holding <a>x</a> gives
		 * "<MetaData>\n  <a>x</a>\n</MetaData>"; with indent 0 it gives
		 * "<MetaData><a>x</a></MetaData>".
		 */
		private void write(StringBuffer buf, int indent, int depth) {
			for (int i = 0; i < indent * depth; i++) {
				buf.append(' ');
			}
			buf.append('<').append(name).append('>');
			escape(buf, value);
			for (Iterator it = children.iterator(); it.hasNext();) {
				if (indent > 0) {
					buf.append('\n');
				}
				((Attribute) it.next()).write(buf, indent, depth + 1);
			}
			if (indent > 0 && !children.isEmpty()) {
				buf.append('\n');
				for (int i = 0; i < indent * depth; i++) {
					buf.append(' ');
				}
			}
			buf.append("</").append(name).append('>');
		}

		/**
		 * Escapes the markup characters and leaves out the characters XML 1.0
		 * does not allow, such as the colour codes of IRC.
		 */
		private static void escape(StringBuffer buf, String s) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '&') {
					buf.append("&amp;");
				} else if (c == '<') {
					buf.append("&lt;");
				} else if (c == '>') {
					buf.append("&gt;");
				} else if (c >= ' ' && c < '\uFFFE' || c == '\t' || c == '\n' || c == '\r') {
					buf.append(c);
				}
			}
		}

		/**
		 * Matches by identity, not by name or value. The search goes depth first and removes only
		 * the first place where the object is found.
		 */
		private boolean remove(Attribute a) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				Attribute child = (Attribute) it.next();
				if (child == a) {
					it.remove();
					return true;
				}
				if (child.remove(a)) {
					return true;
				}
			}
			return false;
		}
	}

	private String fileName;

	private PersistLayerI persist;

	private Attribute root;

	/**
	 * Reads the document and closes the reader. A null reader, as for a file
	 * not made yet, gives an empty document.
	 * 
	 * @param fileName
	 *            the file save writes to
	 */
	public XmlMetaData(String fileName, Reader reader, PersistLayerI persist) throws IOException, SAXException,
			ParserConfigurationException {
		this.fileName = fileName;
		this.persist = persist;
		// A null reader skips parsing, and the new root has no children.
		if (reader == null) {
			root = new Attribute("MetaData", "");
			return;
		}
		try {
			root = toAttribute(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader))
					.getDocumentElement());
		} finally {
			// The reader is closed in finally, so a parse error does not leave it open.
			reader.close();
		}
	}

	/**
	 * Reads a document that can not be saved.
	 */
	public XmlMetaData(Reader reader) throws IOException, SAXException, ParserConfigurationException {
		// With a null persist layer, save throws.
		this(null, reader, null);
	}

	private static Attribute toAttribute(Element element) {
		Attribute attr = new Attribute(element.getTagName(), "");
		StringBuffer text = new StringBuffer();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text and CDATA pieces are joined into one string, even when child elements lie
			// between them. Comments and other nodes are ignored.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				attr.addAttribute(toAttribute((Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		// The line breaks and indents between child elements are not a value.
		if (attr.children.isEmpty() || text.toString().trim().length() > 0) {
			attr.value = text.toString();
		}
		return attr;
	}

	/** the root's children of that name; empty if there are none */
	public Attribute[] getAttributes(String tag) {
		return root.getAttributes(tag);
	}

	public Attribute getRoot() {
		return root;
	}

	/**
	 * Removes that very element from wherever it is below the root.
	 * 
	 * @return false if it is not in the document
	 */
	public boolean removeAttribute(Attribute a) {
		return root.remove(a);
	}

	/** appends the element as the root's last child */
	public void addAttribute(Attribute a) {
		root.addAttribute(a);
	}

	/**
	 * Writes the document to its file. The text is made before the file is
	 * opened, so a failure leaves the file as it was.
	 */
	public void save() throws IOException {
		if (persist == null) {
			throw new IOException("read-only document");
		}
		// Indent 2 puts each child on its own line, two spaces deeper than its parent.
		String text = "<?xml version=\"1.0\"?>\n" + root.toString(2) + "\n";
		// getWriter starts the file empty, so the text is written in one call, after it has been
		// fully built.
		Writer writer = persist.getWriter(fileName);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}
}
