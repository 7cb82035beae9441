/*
 * Stand-in for org.apache.xalan.xslt.XSLTInputSource of the Xalan-1 API, which no served package
 * offers: a document or style sheet to be read by XSLTProcessor.
 */
package org.apache.xalan.xslt;

import java.io.InputStream;

import org.xml.sax.InputSource;

public class XSLTInputSource extends InputSource {

	public XSLTInputSource(InputStream byteStream) {
		super(byteStream);
	}
}
