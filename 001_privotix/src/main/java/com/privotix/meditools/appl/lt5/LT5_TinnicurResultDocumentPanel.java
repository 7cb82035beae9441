/*
 * Lays out a result document (heading, patient and creation data, setup parameters, results) on
 * screen through a Graphics2D or on a print Page. paintContent walks the sections top to bottom
 * and moves a shared _x/_y cursor. drawString, drawLine and newLine send each item to the
 * Graphics2D or the Page, depending on _isPrinterDevice. When printing, checkSpaceForLines throws
 * EndOfPageException at the page limit and stores the current line index in _endLine. The next
 * paintContent call skips every line below that index, so repeated calls print the document page
 * by page. setPage must be called before printing, and paint supplies _g2 for screen output.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JComponent;

public class LT5_TinnicurResultDocumentPanel extends JComponent {

	// Fonts
	protected Font _fontPlainSmall = null;
	/**
	 * All of these except the base font are derived in setFont, so they change only when setFont
	 * is called again.
	 */
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;

	// Graphics
	protected int[] _xColumn = null;

	/**
	 * Set only in paint; it is used only when _isPrinterDevice is false.
	 */
	protected Graphics2D _g2 = null;
	protected Page _p = null;
	/**
	 * Drawing cursor: _y is the baseline of the current line, and _x is reset to _xOff on each new
	 * line.
	 */
	protected int _x = 0;
	protected int _y = 0;
	protected int _yOff = 0;
	protected int _xOff = 0;
	protected int _yLineSpace = 5;

	/**
	 * Page or component size passed to paintContent; checkSpaceForLines measures against _yHeight.
	 */
	protected int _yHeight = 0;
	protected int _xWidth = 0;

	public final static int LeftAlign = 0;
	public final static int CenterAlign = 1;
	public final static int RightAlign = 2;
	private static final long serialVersionUID = 1L;

	// Members
	private LT5_TinnicurResultXMLDocument _doc = null;
	boolean _isPrinterDevice = false;
	/**
	 * _ixLine counts newLine calls in the current pass, and _endLine is the count at which the
	 * previous page stopped; lines with index below _endLine are not output.
	 */
	int _ixLine = 0;
	int _endLine = 0;
	boolean _isEndingInResults = false;

	public LT5_TinnicurResultDocumentPanel(LT5_TinnicurResultXMLDocument doc, boolean isPrinterDevice) {
		// Calls the overridden setFont below, so all five fonts are derived from a 12-point Dialog
		// base.
		setFont(new java.awt.Font("Dialog", 0, 12));
		_isPrinterDevice = isPrinterDevice;
		_ixLine = 0;
		_endLine = 0;
		_doc = doc;
	}

	public void setPage(Page p) {
		_p = p;
	}

	public void setFont(Font font) {
		_fontPlainText = font;
		_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
		// With the 12-point base, the header, title and small fonts come out at about 14, 20 and
		// 10 points; the int cast drops any fraction.
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int) (_fontPlainText.getSize2D() * 1.1666666666666667));
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * 1.6666666666666667));
		_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * 0.8333333333333334));
	}

	public void paint(Graphics g) {
		_g2 = (Graphics2D) g;
		_g2.setFont(_fontPlainText);
		_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		_g2.setColor(Color.white);
		// Clears the whole component to white before the black text is drawn.
		_g2.fillRect(0, 0, getSize().width, getSize().height);
		_g2.setColor(Color.black);
		paintContent(0, 0, getWidth(), getHeight());
	}

	/**
	 * Lays out the document. Returns false when the page end was reached before the document was complete.
	 */
	public boolean paintContent(
			int x,
			int y,
			int width,
			int height
	) {

		// Each pass resets the cursor and _ixLine but keeps _endLine, which lets a second call
		// resume after the last line already printed.
		_yHeight = height;
		_xWidth = width;

		_xOff = 10;
		_yOff = 30;
		_x = _xOff;
		_y = _yOff;

		_xColumn = new int[1];
		_xColumn[0] = _xOff;

		_ixLine = 0;

		int row = 0;
		int yStart = 0;

		try {

			// The title and its double rule appear only on screen.
			if (!_isPrinterDevice) {
				String str = Messages.getString("LT5_TinnicurResultDocumentPanel.0001");

				drawString(str, _fontTitle, 0, 0);
				_y += 5;
				drawLine(3, _y, _xWidth - 6, _y);
				drawLine(3, _y + 2, _xWidth - 6, _y + 2);
				_y += 3;
				newLine(0);
			}

			// Documentation ------------------------------------------------------------------------------
			drawString(Messages.getString("LT5_ResultDocumentPanel.0001"), _fontHeader, 0, LeftAlign);
			newLine(0);

			DocumentDescriptor dd = _doc.getDescriptor();
			PersonDescriptor pd = _doc.getPersonDescriptor();

			// Each label is left-aligned at _xColumn[i], and its value ends right-aligned at
			// _xColumn[i+1]. For example, the last name ends at x=180, and the id ends at x=380.
			_xColumn = new int[5];
			_xColumn[0] = _xOff;
			_xColumn[1] = 180;
			_xColumn[2] = 200;
			_xColumn[3] = 380;
			_xColumn[4] = 400;

			drawString(Messages.getString("LT5_ResultDocumentPanel.0002"), _fontPlainText, 0, LeftAlign);
			drawString(pd.getLastName(), _fontBoldText, 0, RightAlign);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0003"), _fontPlainText, 2, LeftAlign);
			drawString(pd.getId(), _fontBoldText, 2, RightAlign);

			newLine(0);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0004"), _fontPlainText, 0, LeftAlign);
			drawString(pd.getFirstName(), _fontBoldText, 0, RightAlign);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0005"), _fontPlainText, 2, LeftAlign);
			drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, 2, RightAlign);

			newLine(0);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0006"), _fontPlainText, 0, LeftAlign);
			String str = Util.dateTimeFormat.format(dd.getCreationdate());
			drawString(str, _fontBoldText, 2, RightAlign);

			// Draws a double rule two pixels apart, then moves the cursor below it so the next
			// line does not overlap.
			_y += 5;
			drawLine(3, _y, _xWidth - 6, _y);
			drawLine(3, _y + 2, _xWidth - 6, _y + 2);
			_y += 7;

			// Setup ----------------------------------------------------------------------------------------

			newLine(0);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0011"), _fontHeader, 0, LeftAlign);
			newLine(0);

			// The setup object built from the document is used here only for the validity check
			// below.
			LT5_TinnicurSetup stp = new LT5_TinnicurSetup();
			stp.fillFromXML(_doc);

			if (!stp.isCode1Valid()) {
				str = Messages.getString("LT5_TinnicurResultDocumentPanel.0020");

				drawString(str, _fontPlainText, 0, LeftAlign);
				newLine(0);
			}

			drawString(Messages.getString("LT5_TinnicurResultDocumentPanel.0002") + ":", _fontBoldText, 0, LeftAlign);
			newLine(0);

			// Integer.parseInt throws NumberFormatException on a missing or non-numeric attribute;
			// that exception is not caught here and leaves paintContent.
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0003"), "",
					LT5_TinnicurSetup.signalform_Value2Display(Integer.parseInt(_doc.getAttribute("Body/Setup@Signalform", false))), 0);
			newLine(0);

			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0004"), "Hz",
					LT5_TinnicurSetup.frequenz_Value2Display(Integer.parseInt(_doc.getAttribute("Body/Setup@Frequenz", false))), 0);
			newLine(0);

			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0005"), "",
					LT5_TinnicurSetup.seitigkeit_Value2Display(Integer.parseInt(_doc.getAttribute("Body/Setup@Seitigkeit", false))), 0);
			newLine(0);

			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0006"), "db",
					LT5_TinnicurSetup.lautstaerke_Value2Display(Integer.parseInt(_doc.getAttribute("Body/Setup@Lautstaerke", false))), 0);
			newLine(0);

			newLine(0);

			drawString(Messages.getString("LT5_TinnicurResultDocumentPanel.0007") + ":", _fontBoldText, 0, LeftAlign);
			newLine(0);

			// These rows look up the stored value in the named display list instead of printing
			// the raw number.
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0008"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_UNGEFILTERT",
					"TinnicurSetup/ANZAHL_ZEIT", 0);
			newLine(0);
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0009"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_UNGEFILTERT",
					"TinnicurSetup/ANZAHL_ZEIT", 0);
			newLine(0);
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0010"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_GEFILTERT",
					"TinnicurSetup/ANZAHL_ZEIT", 0);
			newLine(0);
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0011"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_GEFILTERT",
					"TinnicurSetup/ANZAHL_ZEIT", 0);
			newLine(0);
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0012"), "%", "Body/Setup@ANZAHL_MIN_PROZENT_GEFILTERT",
					"TinnicurSetup/ANZAHL_PROZENT", 0);
			newLine(0);
			drawSetupParameter(Messages.getString("LT5_TinnicurResultDocumentPanel.0013"), "%", "Body/Setup@ANZAHL_MAX_PROZENT_GEFILTERT",
					"TinnicurSetup/ANZAHL_PROZENT", 0);
			newLine(0);

			_y += 5;
			drawLine(3, _y, _xWidth - 6, _y);
			drawLine(3, _y + 2, _xWidth - 6, _y + 2);
			_y += 7;

			// Befund --------------------------------------------------------------------------------------

			newLine(0);
			drawString(Messages.getString("LT5_ResultDocumentPanel.0122"), _fontHeader, 0, LeftAlign);

			newLine(0);
			str = Messages.getString("LT5_TinnicurResultDocumentPanel.0015") + ":";
			drawString(str, _fontPlainText, 0, LeftAlign);
			str = _doc.getAttribute("Body/Result@TC_Laufzeit") + " s";
			// The literal 2 equals RightAlign, so the value ends at _xColumn[1].
			drawString(str, _fontBoldText, 0, 2);
			newLine(0);

			str = Messages.getString("LT5_TinnicurResultDocumentPanel.0017") + ":";
			drawString(str, _fontPlainText, 0, LeftAlign);
			str = _doc.getAttribute("Body/Result@TC_Laufzeit_gefilt") + " s";
			drawString(str, _fontBoldText, 0, 2);
			newLine(0);

			str = Messages.getString("LT5_TinnicurResultDocumentPanel.0018") + ":";
			drawString(str, _fontPlainText, 0, LeftAlign);
			str = _doc.getAttribute("Body/Result@TC_Prz_gefilt") + " %";
			drawString(str, _fontBoldText, 0, 2);
			newLine(0);
		}

		catch (EndOfPageException e) {
			// When the page broke inside a table section, closes the table with a horizontal
			// border and vertical borders for columns 0..row, skipping column 1.
			if (_isEndingInResults) {
				drawLine(_xColumn[0],
						_y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);
				for (int i = 0; i <= row; i++) {
					if (i != 1) {
						drawLine(_xColumn[i], yStart - getTextHeight() + _yLineSpace / 2, _xColumn[i], _y - getTextHeight() + _yLineSpace / 2);
					}
				}
			}
			// false tells the caller that another page is needed; _endLine already holds the
			// resume point.
			return false;
		}

		if (!_isPrinterDevice) {
			// On screen, sets the preferred height to the last baseline plus 20, so an enclosing
			// scroll pane can show the whole document.
			Dimension dim = new Dimension(400, _y + 20);
			setPreferredSize(dim);
			revalidate();
		}

		return true;
	}
	 
	void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
		if (_isPrinterDevice) {
			// Throws only for printers. For example, with _y=700, a text height of 15 and spacing
			// 5, one more line needs 720, which exceeds a _yHeight of 710.
			if (_y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight) {
				_endLine = _ixLine;
				_isEndingInResults = docPart == 1;
				throw new EndOfPageException();
			}
		}
	}

	// Lines before _endLine were already output on a previous page and are skipped
	private void drawString(String text, Font font, int ixColumn, int align) {
		// The x position depends on the alignment. Left uses _xColumn[ix]. Right uses
		// _xColumn[ix+1] minus the text width. Center with width 10 in the 180..200 gap gives
		// 10+(20-10)/2=15, so x=200-15=185.
		int width;
		if (_ixLine < _endLine) {
			return;
		}
		if (_isPrinterDevice) {
			// The Page keeps the family of its current font and takes only the style and size from
			// the requested font; the text is then measured with Toolkit metrics for that Page
			// font.
			_p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
		} else {
			_g2.setFont(font);
		}

		width = 0;
		int ixCol = ixColumn;
		if (align == CenterAlign) {
			if (_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			width = (width + (_xColumn[ixCol + 1] - _xColumn[ixCol] - width) / 2);
			ixCol += 1;
		}
		if (align == RightAlign) {
			if (_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			ixCol += 1;
		}
		int x = _xColumn[ixCol] - width;
		int y = _y;
		if (_isPrinterDevice) {
			_p.movePen(x, y);
			_p.printString(text);
		} else {
			_g2.drawString(text, x, y);
		}
	}

	// Newline. Throws EndOfPageException, when end of page reached
	private void newLine(int docPart) throws EndOfPageException {
		// Skipped lines still advance the index and check the space, but they do not move _y. The
		// resumed page therefore starts at the top offset.
		if (_ixLine < _endLine) {
			_ixLine = _ixLine + 1;
			checkSpaceForLines(1, docPart);
			return;
		}
		_x = _xOff;
		int size;
		if (_isPrinterDevice) {
			size = _p.getActualFont().getSize();
		} else {
			size = _g2.getFont().getSize();
		}
		// Advances by the point size of the most recently set font plus the spacing, not by the
		// font metrics height.
		_y += (size + _yLineSpace);
		_ixLine = _ixLine + 1;
		checkSpaceForLines(1, docPart);
	}

	/**
	 * Uses the Page font metrics when printing and the Graphics2D metrics on screen.
	 */
	int getTextHeight() {
		if (_isPrinterDevice) {
			return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
		} else {
			return _g2.getFontMetrics().getHeight();
		}
	}

	void drawLine(int x1, int y1, int x2, int y2) {
		if (_isPrinterDevice) {
			if (_ixLine >= _endLine) {
				// On the printer, lines within the skipped range are dropped, and y is shifted
				// down by the text height minus the spacing; layoutLine receives a start point
				// plus x and y extents.
				_p.layoutLine(x1, y1 + getTextHeight() - _yLineSpace, x2 - x1, y2 - y1);
			}
		} else {
			_g2.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Loads the value/display pairs stored under displayValueListKey. If no list is found, it logs
	 * an error and draws neither the label nor the value. A value with no match is shown as a
	 * single space.
	 */
	void drawSetupParameter(String label, String suffix, String tag, String displayValueListKey, int startColumn) {

		DisplayValuePair[] displayValueList = null;
		try {
			displayValueList = (DisplayValuePair[]) ApplProperties.getDefaultObject(displayValueListKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (displayValueList == null) {
			System.err.println("Error: LT5_ResultDocumentPanel.drawParameter(): Specified object list (listKey=" + displayValueListKey
					+ ") not found");
			return;
		}
		String attrValue = _doc.getAttribute(tag, false);
		String display = " ";
		for (int i = 0; i < displayValueList.length; i++) {
			if (displayValueList[i].getValue().equals(attrValue)) {
				display = displayValueList[i].getDisplay();
				break;
			}
		}
		drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
		drawString(display + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, RightAlign);
	}

	void drawSetupParameter(String label, String suffix, int value, int startColumn) {
		drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
		drawString((Integer.toString(value)) + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, RightAlign);
	}

	/**
	 * valueList must have at least as many entries as displayList, because both arrays are indexed
	 * by the same i.
	 */
	void drawSetupParameter(String label, String displayList[], String tag, String valueList[], int startColumn) {
		String display = " ";
		String attrValue = _doc.getAttribute(tag, false);
		for (int i = 0; i < displayList.length; i++) {
			if (valueList[i].equals(attrValue)) {
				display = displayList[i];
				break;
			}
		}
		drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
		drawString(display, _fontBoldText, startColumn + 1, RightAlign);
	}
}
