/*
 * Wraps stored or incoming bytes of a client setup as an LT5_SetupXMLDocument instead of the
 * LT5_XMLDocument that the parent type builds. Every constructor argument is passed unchanged to
 * LT5_XMLDocumentType.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_SetupXMLDocument;

import java.io.ByteArrayInputStream;

/**
 * Type of the LT5 client setups (person type 1).
 */
public class LT5_ClientSetupXMLDocumentType extends LT5_XMLDocumentType {

	public LT5_ClientSetupXMLDocumentType() {
		super();
	}

	public LT5_ClientSetupXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	/**
	 * Both overloads build the same document class, one from a byte array and one from a stream,
	 * so the document class does not depend on how the data arrives.
	 */
	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_SetupXMLDocument(bi, dd, pd);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_SetupXMLDocument(bis, dd, pd);
	}
}
