/*
 * An XMLDocumentType whose documents are GraphicBUPHistoryXMLDocument; the constructors pass their
 * arguments unchanged to XMLDocumentType, which keeps the name, template, editor type and flags.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.GraphicBUPHistoryXMLDocument;

import java.io.ByteArrayInputStream;

public class GraphicBUPHistoryXMLDocumentType extends XMLDocumentType {

	public GraphicBUPHistoryXMLDocumentType() {
		super();
	}

	public GraphicBUPHistoryXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new GraphicBUPHistoryXMLDocument(bi, dd, pd);
	}

	/**
	 * The stream overload is overridden as well, so both the byte path and the stream path yield
	 * this document class.
	 */
	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new GraphicBUPHistoryXMLDocument(bis, dd, pd);
	}
}
