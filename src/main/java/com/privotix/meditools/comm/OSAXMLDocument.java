/*
 * Wraps a device measurement held as XML and reads the procedure and stimulus-type attributes from
 * its setup element, found through getSetupElement of SerialXMLDocument. The export description is
 * a static text taken from Messages when the class loads.
 */
package com.privotix.meditools.comm;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.sun.xml.tree.ElementNode;

/**
 * Messung eines OSA-Geraets (Ordnungsschwelle). Messverfahren und Reizart stehen als Attribute
 * im Setup-Element.
 */
public class OSAXMLDocument extends SerialXMLDocument {

	public static final String TAG_MESSVERFAHREN = "messverfahren";
	public static final String TAG_REIZART = "reizart";

	private static String EXPORT_DESCRIPTION = Messages.getString("OSAXMLDocument.0000");

	public OSAXMLDocument(byte[] xml, DocumentDescriptor desc, PersonDescriptor person, Class<?> nodeClass) {
		super(xml, desc, person, nodeClass);
	}

	/**
	 * Reads the text from Messages again, replacing the value taken at class load.
	 */
	public static void fillStaticStrings() {
		EXPORT_DESCRIPTION = Messages.getString("OSAXMLDocument.0000");
	}

	@Override
	protected String getExportDescription() {
		return EXPORT_DESCRIPTION;
	}

	private String getSetupAttribute(String name) {
		ElementNode setup = getSetupElement();
		// A document without a setup element gives "" here, not null.
		return (setup == null) ? "" : setup.getAttribute(name);
	}

	public String getMessverfahren() {
		return getSetupAttribute(TAG_MESSVERFAHREN);
	}

	public String getReizart() {
		return getSetupAttribute(TAG_REIZART);
	}
}
