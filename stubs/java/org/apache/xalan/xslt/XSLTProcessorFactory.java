/*
 * Stand-in for org.apache.xalan.xslt.XSLTProcessorFactory of the Xalan-1 API, which no served
 * package offers.
 */
package org.apache.xalan.xslt;

import org.xml.sax.SAXException;

public class XSLTProcessorFactory {

	public static XSLTProcessor getProcessor() throws SAXException {
		return new XSLTProcessor();
	}
}
