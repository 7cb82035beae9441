/*
 * Wraps setup data as XMLSetup documents and passes nodeClass_ to each one it builds, from either
 * a byte array or a stream. All other settings go unchanged to XMLDocumentType.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLSetup;

import java.io.ByteArrayInputStream;

/**
 * Type of the setups of the BUP training devices, edited with a built-in editor. nodeClass is
 * the class of the setup.
 */
public class XMLSetupType extends XMLDocumentType {
	/**
	 * Stays null after the no-argument constructor until setNodeClass is called. createDocument
	 * passes whatever the field holds at the time of the call.
	 */
	protected Class nodeClass_;

	public XMLSetupType() {
		super();
	}

	/**
	 * In this constructor nodeClass comes before the two boolean flags, unlike the other document
	 * type constructors.
	 */
	public XMLSetupType(String name, String version, String mimetype, String metaid,
			String templateFilename, EditorType editorType, Class nodeClass,
			boolean canEmpty, boolean canReport) {
		super(name, version, mimetype, metaid, templateFilename, editorType, canEmpty, canReport);
		setNodeClass(nodeClass);
	}

	public Class getNodeClass() {
		return nodeClass_;
	}

	public void setNodeClass(Class nodeClass) {
		nodeClass_ = nodeClass;
	}

	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd, PersonDescriptor pd) {
		return new XMLSetup(bi, dd, pd, nodeClass_);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis, DocumentDescriptor dd, PersonDescriptor pd) {
		return new XMLSetup(bis, dd, pd, nodeClass_);
	}
}
