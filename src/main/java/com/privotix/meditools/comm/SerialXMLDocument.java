package com.privotix.meditools.comm;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.XSLViewer;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.sun.xml.tree.ElementNode;

import org.w3c.dom.NodeList;

/**
 * XML-Dokument mit den Daten eines Geraets, das ueber die serielle Schnittstelle oder ein
 * Laufwerk gelesen wurde. Die Klasse des Datensatzes (nodeClass) beschreibt den Inhalt; das
 * Dokument wird mit seinem XSL-Viewer angezeigt.
 */
public class SerialXMLDocument extends GenericXMLDocument {

	/** Element mit den Einstellungen der Messung */
	public static final String TAG_SETUP = "setup";

	public SerialXMLDocument() {
	}

	public SerialXMLDocument(byte[] xml, DocumentDescriptor desc, PersonDescriptor person, Class<?> nodeClass) {
		super(xml, desc, person, nodeClass);
	}

	@Override
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel) {
		return XSLViewer.getInstance(parentModel, this);
	}

	/**
	 * Liefert das Element mit den Einstellungen der Messung oder null, wenn es fehlt.
	 */
	protected ElementNode getSetupElement() {
		NodeList list = getDocumentElement().getElementsByTagName(TAG_SETUP);
		return (list.getLength() > 0) ? (ElementNode) list.item(0) : null;
	}

	@Override
	public void updateDocTypeSpecificPersonData() {
		completeUpdateHeaderFromDescriptors();
	}

	/**
	 * Schreibt die Personendaten und das Datum des Descriptors in den Kopf des Dokuments.
	 */
	public void completeUpdateHeaderFromDescriptors() {
		writeDescriptorHeader();
		writePersonHeader();
	}
}
