/*
 * An XMLDocumentType whose documents are GraphicBUPReportXMLDocument; the constructors pass their
 * arguments unchanged to XMLDocumentType, which keeps the name, template, editor type and flags.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.GraphicBUPReportXMLDocument;

import java.io.ByteArrayInputStream;

public class GraphicBUPReportXMLDocumentType extends XMLDocumentType {

	public GraphicBUPReportXMLDocumentType() {
		super();
	}

	public GraphicBUPReportXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new GraphicBUPReportXMLDocument(bi, dd, pd);
	}

	/**
	 * The stream overload is overridden as well, so both the byte path and the stream path yield
	 * this document class.
	 */
	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new GraphicBUPReportXMLDocument(bis, dd, pd);
	}
}
