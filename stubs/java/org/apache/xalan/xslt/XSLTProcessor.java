/*
 * Stand-in for org.apache.xalan.xslt.XSLTProcessor of the Xalan-1 API, which no served package
 * offers. The transformation is handed on to javax.xml.transform of the JDK.
 */
package org.apache.xalan.xslt;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

public class XSLTProcessor {
	private final TransformerFactory factory_ = TransformerFactory.newInstance();

	/**
	 * Makes the processor ready for the next transformation; each transformation here uses a new
	 * transformer, so nothing is kept from the one before.
	 */
	public void reset() {
	}

	/**
	 * Transforms the document with the style sheet and writes the result to the target.
	 */
	public void process(XSLTInputSource xmlSource, XSLTInputSource xslStylesheet, XSLTResultTarget resultTarget)
			throws SAXException {
		try {
			Transformer transformer = factory_.newTransformer(new SAXSource(xslStylesheet));
			if (resultTarget.getEncoding() != null) {
				transformer.setOutputProperty(OutputKeys.ENCODING, resultTarget.getEncoding());
			}
			transformer.transform(new SAXSource(xmlSource), new StreamResult(resultTarget.getByteStream()));
		} catch (TransformerException e) {
			throw new SAXException(e);
		}
	}
}
