/*
 * Stand-in for com.sun.xml.tree.ElementNode of Sun's "Project X" XML library, which no served
 * package offers: an element of an XmlDocument, i.e. an element of the JDK's DOM (see
 * XmlDocument).
 */
package com.sun.xml.tree;

import com.sun.org.apache.xerces.internal.dom.ElementImpl;

public class ElementNode extends ElementImpl {
	private static final long serialVersionUID = 1L;

	public ElementNode() {
		super();
	}

	ElementNode(XmlDocument owner, String tagName) {
		super(owner, tagName);
	}

	/** Makes an element made with the no-argument constructor one of the document, with the tag. */
	void bind(XmlDocument owner, String tagName) {
		ownerDocument = owner;
		ownerNode = owner;
		name = tagName;
	}
}
