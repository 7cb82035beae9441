package com.privotix.meditools.comm;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.sun.xml.tree.ElementNode;

/**
 * Messung eines SYT-Geraets (Synchronitaet). Die Reize (audio, visuell, okLed) stehen als
 * Attribute im Setup-Element.
 */
public class SYTXMLDocument extends SerialXMLDocument {

	private static String EXPORT_DESCRIPTION = Messages.getString("SYTXMLDocument.0000");

	public SYTXMLDocument(byte[] xml, DocumentDescriptor desc, PersonDescriptor person, Class<?> nodeClass) {
		super(xml, desc, person, nodeClass);
	}

	public static void fillStaticStrings() {
		EXPORT_DESCRIPTION = Messages.getString("SYTXMLDocument.0000");
	}

	@Override
	protected String getExportDescription() {
		return EXPORT_DESCRIPTION;
	}

	/**
	 * Liefert das Element mit den Einstellungen der Messung oder null, wenn es fehlt.
	 */
	public ElementNode getSetup() {
		return getSetupElement();
	}
}
