package com.privotix.meditools.appl;

import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.utilities.Util;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JDialog;

import org.w3c.dom.Node;

/**
 * Dialog zur Konfiguration eines neuen Pruefprotokolls (Datum der Untersuchung, Untersucher).
 */
public class Ed_Protocol_ConfigDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private XMLDocument doc_;

	public Ed_Protocol_ConfigDialog(Frame owner, XMLDocument doc)
	{
		super(owner, true);
		doc_ = doc;
	}

	/**
	 * Traegt die Konfiguration in das Protokoll ein: Datum der Untersuchung (heute) und Untersucher
	 * (der angemeldete Benutzer), soweit das Protokoll sie fuehrt und sie noch leer sind.
	 * @param useDefaults true: ohne Rueckfrage die Voreinstellungen verwenden
	 */
	public void fillDocument(boolean useDefaults)
	{
		Node date = doc_.getNodeByPath("Body/Untersuchung@datum", false); //$NON-NLS-1$
		if (date != null && date.getNodeValue().length() == 0)
			date.setNodeValue(Util.dateFormat.format(new Date()));
		Node examiner = doc_.getNodeByPath("Body/Untersuchung@untersucher", false); //$NON-NLS-1$
		if (examiner != null && examiner.getNodeValue().length() == 0)
			examiner.setNodeValue(MTAuthenticator.getCurrentUser());
	}
}
