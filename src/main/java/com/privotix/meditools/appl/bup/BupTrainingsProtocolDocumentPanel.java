/*
 * Draws a training protocol as a table with a header row and one row per result. On screen it
 * draws through Swing's paint; in print it draws page by page through a Page set by setPage. In
 * print mode the caller calls paintContent once per page. When the next row would overflow, the
 * method stores that row in _nextRow and returns false, and the next call repeats the header and
 * continues from there. On screen it draws everything, resets the counter and adjusts its
 * preferred size to fit.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Darstellung eines BUP-Trainingsprotokolls auf dem Bildschirm und, Seite fuer Seite, im Druck.
 */
public class BupTrainingsProtocolDocumentPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private BupTrainingsProtocolDocument _doc;

	private boolean _isPrinterDevice;

	/**
	 * Non-null switches paintContent into print mode.
	 */
	private Page _p = null;

	/** Grafik des Bildschirms, gesetzt durch paint */
	private Graphics _g = null;

	/** erste Zeile des Protokolls, die noch nicht gedruckt ist */
	private int _nextRow = 1;

	public BupTrainingsProtocolDocumentPanel(BupTrainingsProtocolDocument doc, boolean isPrinterDevice) {
		_doc = doc;
		_isPrinterDevice = isPrinterDevice;
	}

	public void setPage(Page p) {
		_p = p;
	}

	@Override
	public void paint(Graphics g) {
		_g = g;
		paintContent(0, 0, getWidth(), getHeight());
	}

	/**
	 * @return true, wenn das ganze Protokoll gezeichnet ist; false am Seitenende
	 */
	public boolean paintContent(int x, int y, int width, int height) {
		String[][] rows = getRows();
		// Print mode spaces lines at one and a half times the page font size, for example 24 for a
		// 16-point font. Screen mode uses the font metrics of _g, which is set only once paint has
		// run.
		int lineHeight = (_p != null) ? (int) (_p.getActualFont().getSize() * 1.5) : _g.getFontMetrics().getHeight();
		// Spaltenbreiten in Zwoelfteln der Breite
		int[] cols = { 0, 3, 6, 8, 9, 10, 12 };
		if (_p == null) {
			_g.setColor(Color.white);
			_g.fillRect(0, 0, getWidth(), getHeight());
			_g.setColor(Color.black);
			_nextRow = 1;
		}
		int yy = y;
		// die Kopfzeile steht auf jeder Seite
		for (int k = _nextRow - 1; k < rows.length; k++) {
			// The first pass draws row 0, the header, in place of row _nextRow - 1. For example,
			// with _nextRow at 5 the page starts with the header, then rows 5, 6 and onward.
			int i = (k == _nextRow - 1) ? 0 : k;
			// Breaks only in print mode and never on the header, when the next line would end
			// below y + height. Row k is kept so the next page starts there.
			if (_p != null && k >= _nextRow && yy + lineHeight > y + height) {
				_nextRow = k;
				return false;
			}
			for (int c = 0; c < rows[i].length; c++) {
				int cx = x + width * cols[c] / 12;
				if (_p != null) {
					_p.movePen(cx, yy);
					_p.layoutString(rows[i][c], width * (cols[c + 1] - cols[c]) / 12, "left", false, 0);
				}
				else
					_g.drawString(rows[i][c], cx + 5, yy + lineHeight);
			}
			yy += lineHeight;
		}
		_nextRow = 1;
		// The preferred size changes only when it differs, with one spare line below the last row,
		// so revalidate is not called on every paint.
		if (_p == null && !getPreferredSize().equals(new Dimension(width, yy + lineHeight))) {
			setPreferredSize(new Dimension(width, yy + lineHeight));
			revalidate();
		}
		return true;
	}

	/**
	 * Kopfzeile und je Ergebnis eine Zeile: Datum, Spiel, Setup, Antworten, Bestwert, Normtest.
	 */
	private String[][] getRows() {
		ArrayList<BUPXMLDocument> results = _doc.getResults();
		String[][] rows = new String[results.size() + 1][];
		rows[0] = new String[6];
		for (int c = 0; c < 6; c++)
			rows[0][c] = Messages.getString("BupTrainingsProtocolDocumentPanel.000" + c);
		for (int i = 0; i < results.size(); i++) {
			BUPXMLDocument d = results.get(i);
			// Summary values are recalculated for each result before its count and best value are
			// read.
			d.calculateSummaryValues();
			String setup = "";
			// Any failure while reading the setup name leaves that cell empty.
			try {
				setup = d.getSetup().getAttribute(BBUP_Setup.TAG_SETUPNAME);
			} catch (Exception e) {
			}
			// Blitzboy results show _drAWZ in the best-value column and all others show _best. The
			// game name is taken from GAME_LIST_TXT at the index found for the document's meta id.
			rows[i + 1] = new String[] { Util.dateTimeFormat.format(d.getDescriptor().getCreationdate()),
					BBUP_Setup.GAME_LIST_TXT[BBUP_Setup.getIndexByMetaId(d.getMetaid())], setup,
					String.valueOf(d.getResultList().length), String.valueOf(d._isBlitzBoy ? d._drAWZ : d._best),
					d.isNormtest() ? Messages.getString("BupTrainingsProtocolDocumentPanel.0006") : "" };
		}
		return rows;
	}
}
