/*
 * Stand-in for com.sun.xml.tree.XmlDocument of Sun's "Project X" XML library, which no served
 * package offers. It is the DOM document of the JDK (its built-in Xerces DOM), so every parsed
 * element is an ElementNode. Needs javac/java option
 * --add-exports java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED.
 */
package com.sun.xml.tree;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument extends DocumentImpl {

	public XmlDocument() {
		super();
	}

	/**
	 * Parses the input into a new XmlDocument.
	 *
	 * @param in the XML text
	 * @param doValidation whether the document is validated against its DTD
	 */
	public static XmlDocument createXmlDocument(InputSource in, boolean doValidation)
			throws SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the parser builds this class (and so ElementNode elements) instead of its own document
		factory.setAttribute("http://apache.org/xml/properties/dom/document-class-name", XmlDocument.class.getName());
		factory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);
		factory.setValidating(doValidation);
		try {
			return (XmlDocument) factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public Element createElement(String tagName) {
		return new ElementNode(this, tagName);
	}

	/**
	 * Creates an element of this document as an instance of the given ElementNode subclass (which
	 * needs a public no-argument constructor), as the old library's element factory did.
	 */
	public ElementNode createElementEx(String tagName, Class<?> nodeClass) throws ReflectiveOperationException {
		ElementNode node = (ElementNode) nodeClass.getDeclaredConstructor().newInstance();
		node.bind(this, tagName);
		return node;
	}
}
