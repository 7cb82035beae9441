package com.privotix.meditools.appl.bup;

import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Darstellung eines BUP-Trainingsprotokolls auf dem Bildschirm und, Seite fuer Seite, im Druck.
 */
public class BupTrainingsProtocolDocumentPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private BupTrainingsProtocolDocument _doc;

	private boolean _isPrinterDevice;

	private Page _p = null;

	public BupTrainingsProtocolDocumentPanel(BupTrainingsProtocolDocument doc, boolean isPrinterDevice) {
		_doc = doc;
		_isPrinterDevice = isPrinterDevice;
	}

	public void setPage(Page p) {
		_p = p;
	}

	@Override
	public void paint(Graphics g) {
		paintContent(0, 0, getWidth(), getHeight());
	}

	/**
	 * @return true, wenn das ganze Protokoll gezeichnet ist; false am Seitenende
	 */
	public boolean paintContent(int x, int y, int width, int height) {
		throw new UnsupportedOperationException("gap");
	}
}
