package com.privotix.meditools.appl;

import com.privotix.meditools.documents.XMLDocument;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog zur Konfiguration eines neuen Pruefprotokolls (welche Teile es enthaelt).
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
	 * Traegt die Konfiguration in das Protokoll ein.
	 * @param useDefaults true: ohne Rueckfrage die Voreinstellungen verwenden
	 */
	public void fillDocument(boolean useDefaults)
	{
		throw new UnsupportedOperationException("gap");
	}
}
