/*
 * Document type that builds SYTXMLDocument instances from stored bytes, giving each one the node
 * class kept in _nodeClass. Creating an empty document goes through createNewDataset with the name
 * "SYTDataset". isMasterFile always answers false for this type.
 */
package com.privotix.meditools.comm;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.ViewerType;

/**
 * Typ der SYT-Messungen: Dokumente werden vom Geraet gelesen, nicht leer angelegt, und mit
 * dem XSL-Viewer angezeigt. nodeClass ist die Klasse des Datensatzes.
 */
public class SYTXMLDocumentType extends DocumentType {

	private Class<?> _nodeClass;

	/**
	 * The no-argument constructor keeps _nodeClass null until setNodeClass is called.
	 */
	public SYTXMLDocumentType() {
	}

	public SYTXMLDocumentType(String name, String version, String mimeType, String metaID, String templateFilename,
			ViewerType viewerType, boolean canEmptyCreate, boolean canReport, Class<?> nodeClass) {
		super(name, version, mimeType, metaID, templateFilename, viewerType, canEmptyCreate, canReport);
		_nodeClass = nodeClass;
	}

	public Class<?> getNodeClass() {
		return _nodeClass;
	}

	public void setNodeClass(Class<?> nodeClass) {
		_nodeClass = nodeClass;
	}

	@Override
	public Document createDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd) {
		// _nodeClass is read on every call, so setNodeClass changes only documents created later,
		// and null is passed through unchanged.
		return new SYTXMLDocument(bytes, dd, pd, _nodeClass);
	}

	@Override
	public Document createNewDocument(PersonDescriptor pd) {
		return createNewDataset(pd, "SYTDataset");
	}

	@Override
	public boolean isMasterFile() {
		return false;
	}
}
