/*
 * Turns stored or incoming result data into LT5_WTTResultXMLDocument objects in place of the
 * LT5_XMLDocument that the parent type builds. The constructors only forward the name, version,
 * mime type, meta id, template, editor type and the two flags.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;

import java.io.ByteArrayInputStream;

/**
 * Type of the LT5 syllable test (WTT) results.
 */
public class LT5_ResultXMLDocumentType extends LT5_XMLDocumentType {

	public LT5_ResultXMLDocumentType() {
		super();
	}

	public LT5_ResultXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	/**
	 * The byte-array and stream overloads both return the result document class, so either way of
	 * loading gives the same type.
	 */
	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_WTTResultXMLDocument(bi, dd, pd);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_WTTResultXMLDocument(bis, dd, pd);
	}
}
