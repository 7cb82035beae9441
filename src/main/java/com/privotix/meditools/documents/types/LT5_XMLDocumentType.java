/*
 * Base type of the LT5 xml documents. It wraps data as LT5_XMLDocument and passes every other
 * setting to XMLDocumentType. The client setup, trainer setup and result types extend it, and each
 * overrides both createDocument overloads with its own document class.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_XMLDocument;

import java.io.ByteArrayInputStream;

/**
 * Type of the xml documents with data of an LT5 device.
 */
public class LT5_XMLDocumentType extends XMLDocumentType {

	public LT5_XMLDocumentType() {
		super();
	}

	public LT5_XMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	/**
	 * This overload and the stream one are used only when an instance of this class itself is the
	 * document type, because every subclass shown replaces both.
	 */
	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_XMLDocument(bi, dd, pd);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_XMLDocument(bis, dd, pd);
	}
}
