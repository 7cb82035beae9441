/*
 * Stand-in for org.apache.xalan.xslt.XSLTResultTarget of the Xalan-1 API, which no served package
 * offers: where and in which encoding XSLTProcessor writes its result.
 */
package org.apache.xalan.xslt;

import java.io.OutputStream;

public class XSLTResultTarget {
	private OutputStream byteStream_ = null;
	private String encoding_ = null;

	public XSLTResultTarget() {
	}

	public void setByteStream(OutputStream byteStream) {
		byteStream_ = byteStream;
	}

	public OutputStream getByteStream() {
		return byteStream_;
	}

	public void setEncoding(String encoding) {
		encoding_ = encoding;
	}

	public String getEncoding() {
		return encoding_;
	}
}
