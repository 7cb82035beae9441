/*
 * Renders a result document as a stacked text report (an optional title, client data, test setup
 * and a result table) either onto the component's own graphics or onto a print Page. Each drawing
 * call places text against the current _xColumn boundary array and the running baseline _y, while
 * newLine advances _y and counts logical lines in _ixLine. For printing, paintContent runs once
 * per page: lines whose index is below _endLine are skipped without moving _y. When a page fills,
 * checkSpaceForLines stores the stopping line in _endLine and throws EndOfPageException, so
 * paintContent returns false. setPage must supply the Page before a printer pass, and paint sets
 * _g2 before screen drawing.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

import javax.swing.JComponent;

public class BupResultDocumentPanel
	extends JComponent {
  /**
   * Font set derived from the base font in setFont; header, title and small sizes are fixed
   * fractions of it.
   */
  protected Font _fontPlainSmall = null;
  protected Font _fontPlainSmallItalic = null;
  protected Font _fontPlainText = null;
  protected Font _fontPlainItalic = null;
  protected Font _fontBoldText = null;
  protected Font _fontHeader = null;
  protected Font _fontTitle = null;
  /**
   * Column boundaries in pixels for the current section; paintContent replaces the array per
   * section, and drawString reads index ixColumn and, for right or center alignment, ixColumn + 1.
   */
  protected int[] _xColumn = null;
  /**
   * Screen graphics assigned in paint; read only when not printing.
   */
  protected Graphics2D _g2 = null;
  /**
   * Target page for printer output, assigned through setPage.
   */
  protected Page _p = null;
  protected int _x = 0;
  /**
   * Baseline y of the line being drawn; newLine advances it and the separator code adds fixed
   * gaps.
   */
  protected int _y = 0;
  /**
   * Top and left margins, set at the start of each paintContent pass.
   */
  protected int _yOff = 0;
  protected int _xOff = 0;
  /**
   * Extra pixels between lines, added on top of the font size in newLine and the font height in
   * checkSpaceForLines.
   */
  protected int _yLineSpace = 5;
  /**
   * Height and width passed to paintContent; the height is the page limit tested in
   * checkSpaceForLines.
   */
  protected int _yHeight = 0;
  protected int _xWidth = 0;
  /**
   * Values for the align argument of drawString.
   */
  public static final int LeftAlign = 0;
  public static final int CenterAlign = 1;
  public static final int RightAlign = 2;
  private static final long serialVersionUID = 1L;
  private BUPXMLDocument _doc = null;
  /**
   * Chooses printing through _p over screen drawing through _g2, and turns off GUI scaling.
   */
  boolean _isPrinterDevice = false;
  /**
   * Logical line counter, reset on each paintContent pass and incremented by every newLine,
   * whether or not the line was drawn.
   */
  int _ixLine = 0;
  /**
   * First logical line to draw on this pass; earlier lines went onto earlier pages. It stays 0 on
   * screen, so everything is drawn.
   */
  int _endLine = 0;
  /**
   * Set when the last page break fell inside the result table, so the next pass repeats the table
   * header before continuing.
   */
  boolean _isEndingInResults = false;

  /**
   * The base font is 12 point Arial, scaled for the screen, and setFont derives the others from
   * it; both counters start at 0 so the first pass draws from the top.
   */
  public BupResultDocumentPanel(BUPXMLDocument doc, boolean isPrinterDevice) {
    _isPrinterDevice = isPrinterDevice;
    setFont(new Font("Arial", Font.PLAIN, scale(12)));
    _ixLine = 0;
    _endLine = 0;
    _doc = doc;
  }

  /**
   * Printer coordinates are used as given; screen values go through MediTools.guiScale.
   */
  int scale(int v) {
    if (_isPrinterDevice) {
      return v;
    }
    return MediTools.guiScale(v);
  }

  public void setPage(Page p) {
    _p = p;
  }

  @Override
  public void setFont(Font font) {
    _fontPlainText = font;
    _fontPlainItalic = _fontPlainText.deriveFont( java.awt.Font.ITALIC);
    _fontBoldText = _fontPlainText.deriveFont(java.awt.Font.BOLD);
    _fontHeader = _fontPlainText.deriveFont(java.awt.Font.BOLD,
                                                    (int)(_fontPlainText.getSize2D() * (7 / 6.0)));
    _fontTitle = _fontPlainText.deriveFont(java.awt.Font.PLAIN,
                                                   (int)(_fontPlainText.getSize2D() * (5 / 3.0)));
    _fontPlainSmall = _fontPlainText.deriveFont(java.awt.Font.PLAIN,
                                                (int)
                                                (_fontPlainText.getSize2D() * (5 / 6.0)));
    _fontPlainSmallItalic = _fontPlainText.deriveFont(java.awt.Font.ITALIC,
          (int) (_fontPlainText.getSize2D() * (5 / 6.0)));
}

  @Override
  public void paint(Graphics g) {
    _g2 = (Graphics2D)g;
    _g2.setFont(_fontPlainText);
    _g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    _g2.setColor(Color.white);
    _g2.fillRect(0, 0, getSize().width, getSize().height);
    _g2.setColor(Color.black);
    paintContent(0, 0, getWidth(), getHeight());
  }

  /**
   * Draws the whole report from the top on each call. Returns true when it finished, or false when
   * a printer page filled up; a further call then continues where that page stopped, since
   * _endLine makes the earlier lines be skipped. Parameters x and y are not read; width and height
   * bound the rules and the page.
   */
  public boolean paintContent(int x, int y, int width, int height) {
    _yHeight = height;
    _xWidth = width;
    _xOff = scale(10);
    _yOff = scale(30);
    _x = _xOff;
    _y = _yOff;
    // Rightmost column edge reached, used on screen for the preferred size.
    int xMax = _xOff;
    _xColumn = new int[1];
    _xColumn[0] = _xOff;
    _ixLine = 0;
    String unit = null;
    int gameIndex = 0;
    boolean withWdhM = false;
    DocumentDescriptor dd = _doc.getDescriptor();
    unit = BBUP_Setup.getMeasurementUnitByMetaId(dd.getMetaid());
    gameIndex = BBUP_Setup.getIndexByMetaId(dd.getMetaid());
    PersonDescriptor pd = _doc.getPersonDescriptor();
    // withWdhM adds a wdhMitte column to the non-sync result table and its header, for game
    // indexes 7 and 8.
    if (gameIndex == 7 || gameIndex == 8) {
      withWdhM = true;
    }
    int row = 0;
    try {
      String resultType = dd.getDocumenttype();
      // The title with its double rule is drawn only on screen; printed pages leave it out.
      if (!_isPrinterDevice) {
        drawString(resultType, _fontTitle, 0, 0);
        _y += scale(5);
        drawLine(scale(3), _y, _xWidth - scale(6), _y);
        drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
        _y += scale(3);
        newLine(0);
      }
      drawString("Klient", _fontHeader, 0, 0);
      newLine(0);
      // Client block: labels sit at columns 0 and 2, and values are right-aligned so they end at
      // columns 1 and 3.
      _xColumn = new int[5];
      _xColumn[0] = _xOff;
      _xColumn[1] = scale(220);
      _xColumn[2] = scale(240);
      _xColumn[3] = scale(440);
      _xColumn[4] = scale(440);
      xMax = Math.max(xMax, scale(440));
      drawString(Messages.getString("BupResultDocumentPanel.0000"), _fontPlainText, 0, 0); //$NON-NLS-1$
      drawString(pd.getLastName(), _fontBoldText, 0, 2);
      drawString(Messages.getString("BupResultDocumentPanel.0001"), _fontPlainText, 2, 0); //$NON-NLS-1$
      drawString(pd.getId(), _fontBoldText, 2, 2);
      newLine(0);
      drawString(Messages.getString("BupResultDocumentPanel.0002"), _fontPlainText, 0, 0); //$NON-NLS-1$
      drawString(pd.getFirstName(), _fontBoldText, 0, 2);
      drawString(Messages.getString("BupResultDocumentPanel.0003"), _fontPlainText, 2, 0); //$NON-NLS-1$
      drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, 2, 2);
      newLine(0);
      drawString(Messages.getString("BupResultDocumentPanel.0004"), _fontPlainText, 0, 0); //$NON-NLS-1$
      drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _fontBoldText, 0, 2);
      newLine(0);
      // Double rule: two lines scale(2) apart, then _y moves past them before the next newLine.
      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);
      newLine(0);
      drawString(Messages.getString("BupResultDocumentPanel.0005"), _fontHeader, 0, 0); //$NON-NLS-1$
      newLine(0);
      // Setup block columns: 1 equals 2 and 4 equals 5. drawSetupParameter right-aligns a value at
      // startColumn + 1, so it ends at startColumn + 2; with _xOff 10 and no scaling, values for
      // start 0 end at 210 and values for start 3 end at 450.
      _xColumn = new int[15];
      _xColumn[0] = _xOff;
      _xColumn[1] = _xColumn[0] + scale(200);
      _xColumn[2] = _xColumn[1] + 0;
      _xColumn[3] = _xColumn[2] + scale(40);
      _xColumn[4] = _xColumn[3] + scale(200);
      _xColumn[5] = _xColumn[4] + 0;
      xMax = Math.max(xMax, _xColumn[5]);
      // Start column of each right-hand parameter in the setup rows.
      int nextColumn = 3;
      try {
        // The mode stays FixStep unless the setup's getMessverfahren matches one of the
        // locale-specific names, ignoring case; the mode later decides which start value and
        // limits are shown.
        MeasurementMode measurementMode = MeasurementMode.FixStep;
        String measurementModeDescription = Messages.getString("BupResultDocumentPanel.0006"); //$NON-NLS-1$
        if (_doc.getSetup().getMessverfahren().equalsIgnoreCase(BBUP_Setup.SUKZESSIV(_doc.getLocale()))) {
          measurementModeDescription = Messages.getString("BupResultDocumentPanel.0007"); //$NON-NLS-1$
          measurementMode = MeasurementMode.Successive;
        }
        else if (_doc.getSetup().getMessverfahren().equalsIgnoreCase(BBUP_Setup.LOGARITHMISCH(_doc.getLocale()))) {
          measurementModeDescription = Messages.getString("BupResultDocumentPanel.0008"); //$NON-NLS-1$
          measurementMode = MeasurementMode.Logarithmic;
        }
        else if (_doc.getSetup().getMessverfahren().equalsIgnoreCase(BBUP_Setup.ZUFAELLIG(_doc.getLocale()))) {
          measurementModeDescription = Messages.getString("BupResultDocumentPanel.0009"); //$NON-NLS-1$
          measurementMode = MeasurementMode.Randomized;
        }
        drawString(Messages.getString("BupResultDocumentPanel.0010"), _fontPlainText, 0, 0); //$NON-NLS-1$
        // Mode text with the setup name in parentheses, right-aligned so it ends at column 5.
        drawString(measurementModeDescription + " (" + _doc.getSetup().getAttribute(BBUP_Setup.TAG_SETUPNAME) + ")", //$NON-NLS-1$ //$NON-NLS-2$
                   _fontBoldText, 4, 2);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0013"), Messages.getString("BupResultDocumentPanel.0014"), //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_LAUTSTAERKE), 0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0015"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_TONART), nextColumn);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0017"), Messages.getString("BupResultDocumentPanel.0018"), //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_TESTDAUER), 0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0019"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_REIZANZAHL), nextColumn);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0021"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_AUDIO_VISUELL), 0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0023"), Messages.getString("BupResultDocumentPanel.24"), //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_LOB), nextColumn);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0025"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_BESTAETIGUNG), 0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0027"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_LERNEN), nextColumn);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0029"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_WDH), 0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0031"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_ANZAHLWDH), nextColumn);
        newLine(0);
        drawSetupParameter(Messages.getString("BupResultDocumentPanel.0033"), "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.
            TAG_FOLGEZEITABSTAND), 0);
        drawSetupParameter("Seitigkeit", "", //$NON-NLS-1$ //$NON-NLS-2$
                           _doc.getSetup().getAttribute(BBUP_Setup.TAG_SEITIGKEIT), nextColumn);
        newLine(0);
        drawString(Messages.getString("BupResultDocumentPanel.0036") + measurementModeDescription, _fontBoldText, 0, 0); //$NON-NLS-1$
        newLine(0);
        // A minimum of "0" is shown as a message text with no unit.
        String minIsi = _doc.getSetup().getAttribute(BBUP_Setup.TAG_MINISI);
        String miUnit = unit;
        if (minIsi.equals("0")) {
          minIsi = Messages.getString("BupResultDocumentPanel.0038");
          miUnit = "";
        }
        // FixStep takes the default branch. Successive and Logarithmic differ from it only in the
        // start value tag read and the message keys used for labels. Randomized shows
        // TAG_REIZEPROISI and TAG_RASTER, then the minimum and TAG_MAXISI with the unit.
        switch (measurementMode) {
          default:
            drawSetupParameter("Startwert", unit, _doc.getSetup().getAttribute(BBUP_Setup.TAG_STARTWERT), 0);
            drawSetupParameter("Rückschritte", "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_RUECKSCHRITTE),
                               nextColumn);
            newLine(0);
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0057"), miUnit, //$NON-NLS-1$
                               minIsi, 0);
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0058"), "", //$NON-NLS-1$ //$NON-NLS-2$
                               _doc.getSetup().getAttribute(BBUP_Setup.TAG_MAXFEHLER) +
                               Messages.getString("BupResultDocumentPanel.0060"), nextColumn); //$NON-NLS-1$
            break;
          case Successive:
            drawSetupParameter("Startwert", unit, _doc.getSetup().getAttribute(BBUP_Setup.TAG_STARTWERTSUKZ), 0);
            drawSetupParameter("Rückschritte", "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_RUECKSCHRITTE),
                               nextColumn);
            newLine(0);
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0046"), miUnit, minIsi, 0); //$NON-NLS-1$
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0047"), "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_MAXFEHLER) + Messages.getString("BupResultDocumentPanel.0049"), nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
            break;
          case Logarithmic:
            drawSetupParameter("Startwert log.", unit, _doc.getSetup().getAttribute(BBUP_Setup.TAG_STARTWERTLOG), 0);
            drawSetupParameter("Rückschritte", "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_RUECKSCHRITTE),
                               nextColumn);
            newLine(0);
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0041"), miUnit, minIsi, 0); //$NON-NLS-1$
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0042"), "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_MAXFEHLER) + Messages.getString("BupResultDocumentPanel.0044"), nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
            break;
          case Randomized:
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0050"), "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_REIZEPROISI), 0); //$NON-NLS-1$ //$NON-NLS-2$
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0052"), "", _doc.getSetup().getAttribute(BBUP_Setup.TAG_RASTER), nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
            newLine(0);
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0054"), miUnit, minIsi, 0); //$NON-NLS-1$
            drawSetupParameter(Messages.getString("BupResultDocumentPanel.0055"), unit, _doc.getSetup().getAttribute(BBUP_Setup.TAG_MAXISI), nextColumn); //$NON-NLS-1$
            break;
        }
        newLine(0);
      }
      catch (DocumentException ex) {
        ex.printStackTrace();
      }

      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);
      // Result table boundaries: eight widths are added after column 0, so indexes 0 to 8 are
      // filled and index 9 stays 0, and cell n ends at boundary n + 1. Unscaled with _xOff 10, the
      // sync layout ends at 450 and the other layout at 695.
      _xColumn = new int[10];
      _xColumn[0] = _xOff;
      int ix = 1;
      if (_doc._isSyncBoy) {
        _xColumn[ix] = _xColumn[ix - 1] + scale(40);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(40);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(80);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(20);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(20);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(80);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(80);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(80);
      }
      else {
        _xColumn[ix] = _xColumn[ix - 1] + scale(40);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(100);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(100);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(120);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(100);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(75);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(75);
        ix = ix + 1;
        _xColumn[ix] = _xColumn[ix - 1] + scale(75);
      }
      // ix ends at 8, the last boundary that was filled.
      int nbMaxCol = ix;
      xMax = Math.max(xMax, _xColumn[nbMaxCol]);
      BUPXMLDocument.Result[] resultList = _doc.getResultList();
      if (resultList.length != 0) {
        if (_doc._isSyncBoy) {
          drawSyncResultListHeader();
          String oldISI = null;
          for (int ixResult = 0; ixResult < resultList.length; ixResult++) {
            // Resuming after a page break inside the table: once the pass reaches the first line
            // still to print, the header is drawn again on the new page. The three newLine calls
            // the header made are then taken back from _ixLine, so result rows keep the logical
            // indexes they had on the pass that broke.
            if (_isPrinterDevice && _ixLine >= _endLine && _isEndingInResults) {
              drawSyncResultListHeader();
              _ixLine -= 3;
              _isEndingInResults = false;
            }
            Font resultFont = _fontPlainText;
            // A separator row goes in whenever isi differs from the previous row, ignoring case;
            // the first row never gets one because oldISI starts null.
            if ((oldISI != null) && !oldISI.equalsIgnoreCase(resultList[ixResult].isi)) {
              drawString("  ------  " + Messages.getString("BupResultDocumentPanel.0097") + ": " +
                  resultList[ixResult].isi + " " + Messages.getString("BupResultDocumentPanel.0098") + " ------", 
                  _fontBoldText, 2, LeftAlign);
              newLine(1);
            }
            row = 0;
            // row is the cell index, and after the last increment it is the boundary where the row
            // ended.
            drawString(resultList[ixResult].klick, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].nr, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].isi, resultFont, row++, RightAlign, true);
            // Side shows as an X in the left or right cell when seite matches the locale's left or
            // right word, ignoring case.
            String l = (resultList[ixResult].seite.equalsIgnoreCase(BBUP_Setup.LINKS(_doc.getLocale())) ? "X" : "");
            String r = (resultList[ixResult].seite.equalsIgnoreCase(BBUP_Setup.RECHTS(_doc.getLocale())) ? "X" : "");
            drawString(l, resultFont, row++, RightAlign, true);
            drawString(r, resultFont, row++, RightAlign, true);
            // Rows flagged ausgelassen leave answer time and range blank.
            String answerTime = (resultList[ixResult].ausgelassen ? "" : resultList[ixResult].antwortzeit);
            String range = (resultList[ixResult].ausgelassen ? "" : resultList[ixResult].bereich);
            drawString(answerTime, resultFont, row++, RightAlign, true);
            drawString(range, resultFont, row++, RightAlign, true);
            xMax = Math.max(xMax, _xColumn[row]);
            // newLine(1) marks a break here as falling inside the results, so the next page
            // repeats the header.
            newLine(1);
            oldISI = resultList[ixResult].isi;
          }
        }
        else {
          drawResultListHeader(gameIndex, unit, withWdhM);
          // ixNo numbers the rows from 1 for the first cell.
          int ixNo = 1;
          for (int ixResult = 0; ixResult < resultList.length; ixResult++) {
            if (_isPrinterDevice && _ixLine >= _endLine && _isEndingInResults) {
              drawResultListHeader(gameIndex, unit, withWdhM);
              _ixLine -= 3;
              _isEndingInResults = false;
            }
            Font resultFont = _fontPlainText;
            row = 0;
            drawString(Integer.toString(ixNo++), resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].wertung, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].seite, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].isi, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].antwortzeit, resultFont, row++, RightAlign, true);
            drawString(resultList[ixResult].wdhLinks, resultFont, row++, RightAlign, true);
            // The wdhMitte cell is drawn only when withWdhM is set, which matches the header
            // columns drawn by drawResultListHeader.
            if (withWdhM) {
              drawString(resultList[ixResult].wdhMitte, resultFont, row++, RightAlign, true);
            }
            drawString(resultList[ixResult].wdhRechts, resultFont, row++, RightAlign, true);
            xMax = Math.max(xMax, _xColumn[row]);
            newLine(1);
          }
        }
      }
      else {
        // Empty result list: a bold notice, and a message between dashes at column 1, take the
        // place of the table.
        drawString(Messages.getString("BupResultDocumentPanel.0061"), _fontBoldText, 0, 0);
        newLine(1);
        newLine(1);
        drawString("- " + Messages.getString("BupResultDocumentPanel.0096") + " -", _fontBoldText, 1, 0);
      }
    }
    catch (EndOfPageException e) {
      return false;
    }
    // On screen the preferred size becomes the rightmost column and the final baseline plus a
    // scaled margin of 20, and revalidate lets an enclosing layout pick it up.
    if (!_isPrinterDevice) {
      Dimension dim = new Dimension(xMax + scale(20), _y + scale(20));
      setPreferredSize(dim);
      revalidate();
    }
    if (_isPrinterDevice) {
      System.out.println(String.format("paintContent 999 9 : ixLine=%d, endLine=%d, _isEndingInResults=%b", _ixLine, _endLine, _isEndingInResults));
    }
    return true;
  }

  /**
   * Draws the table title and one bold header per result column, in the same order as the non-sync
   * row cells. It always makes exactly three newLine calls, which paintContent relies on when it
   * subtracts 3 from _ixLine. The third header depends on gameIndex (4, 6, 7, 8, or the default
   * key) and ends with the unit in brackets.
   */
  private void drawResultListHeader(int gameIndex, String unit, boolean withWdhM) throws EndOfPageException {
    newLine(0);
    drawString(Messages.getString("BupResultDocumentPanel.0071"), _fontHeader, 0, 0); //$NON-NLS-1$
    newLine(0);
    int row = 0;
    String header03 = Messages.getString("BupResultDocumentPanel.0072"); //$NON-NLS-1$
    switch (gameIndex) {
      case 6:
        header03 = Messages.getString("BupResultDocumentPanel.0074"); //$NON-NLS-1$
        break;
      case 4:
        header03 = Messages.getString("BupResultDocumentPanel.0073"); //$NON-NLS-1$
        break;
      case 7:
        header03 = Messages.getString("BupResultDocumentPanel.0075"); //$NON-NLS-1$
        break;
      case 8:
        header03 = Messages.getString("BupResultDocumentPanel.0076"); //$NON-NLS-1$
        break;
    }
    header03 += " [" + unit + "]";
    drawString(Messages.getString("BupResultDocumentPanel.0079"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0080"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0081"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(header03, _fontBoldText, row++, RightAlign, true);
    drawString(Messages.getString("BupResultDocumentPanel.0099") + " [" + Messages.getString("BupResultDocumentPanel.0100") + "]", _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0083"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    if (withWdhM) {
      drawString(Messages.getString("BupResultDocumentPanel.0084"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    }
    drawString(Messages.getString("BupResultDocumentPanel.0085"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    newLine(0);
  }

  /**
   * Draws the sync table title and seven bold headers that match the sync row cells, again with
   * exactly three newLine calls.
   */
  private void drawSyncResultListHeader() throws EndOfPageException {
    newLine(0);
    drawString(Messages.getString("BupResultDocumentPanel.0086"), _fontHeader, 0, 0); //$NON-NLS-1$
    newLine(0);
    int row = 0;
    drawString(Messages.getString("BupResultDocumentPanel.0087"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0088"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0089") + " [" + Messages.getString("BupResultDocumentPanel.0101") + "]", _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$ //$NON-NLS-2$
    drawString(Messages.getString("BupResultDocumentPanel.0091"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0092"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    drawString(Messages.getString("BupResultDocumentPanel.0093") + " [" + Messages.getString("BupResultDocumentPanel.0102") + "]", _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$ //$NON-NLS-2$
    drawString(Messages.getString("BupResultDocumentPanel.0095"), _fontBoldText, row++, RightAlign, true); //$NON-NLS-1$
    newLine(0);
  }

  /**
   * Acts only on the printer. It throws when nbLines more lines of the current font height plus
   * _yLineSpace would pass _yHeight: with _y 780, height 14 and spacing 5, one line reaches 799,
   * so a limit of 790 ends the page. The current logical line becomes _endLine, where the next
   * pass starts drawing.
   */
  void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
    if (_isPrinterDevice && _y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight) {
      _endLine = _ixLine;
      // docPart == 1: result part (possible multiple pages)
      _isEndingInResults = docPart == 1;
      throw new EndOfPageException();
    }
  }

  /**
   * Draws with no half-line border.
   */
  private void drawString(String text, Font font, int ixColumn, int align) {
    drawString(text, font, ixColumn, align, false);
  }
  
  /**
   * Draws only when the current line is at or past _endLine; otherwise it returns 0 and leaves the
   * device alone. Left alignment starts at column ixColumn plus the border. Right alignment ends
   * the border's width before column ixColumn + 1: columns 10 and 50, width 20 and border 6 give x
   * = 50 - 26 = 24. Returns the edge of column ixColumn + 1 for right and center alignment, and
   * the text's right end for left alignment.
   */
  private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset) {
    if (_ixLine >= _endLine) {
      int border = 0;
      if (_isPrinterDevice) {
        // On the printer the page's current family is kept, and only style and size come from
        // font.
        _p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
        if (doDrawAlignmentWithOffset) {
          // The border is half the font's line height, truncated, and applies only when asked for.
          border = (int)(Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight() / 2.0);
        }
      }
      else {
        _g2.setFont(font);
        if (doDrawAlignmentWithOffset) {
          border = (int)(_g2.getFontMetrics().getHeight() / 2.0);
        }
      }
      int width = 0;
      int ixCol = ixColumn;
      if (_isPrinterDevice) {
        width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
      }
      else {
        width = _g2.getFontMetrics().stringWidth(text);
      }
      int x = 0;
      if (align == CenterAlign) {
        // Centering: with columns 10 and 110 and width 40, width becomes 40 + 30 = 70 and x = 110
        // - 70 = 40, so the text spans 40 to 80.
        width += (_xColumn[ixCol + 1] - _xColumn[ixCol] - width) / 2;
        ixCol++;
        x = _xColumn[ixCol] - width;
      }
      if (align == RightAlign) {
        width += border;
        ixCol++;
        x = _xColumn[ixCol] - width;
      }
      if (align == LeftAlign) {
        x = _xColumn[ixCol] + border;
      }
      // All text on a line shares the baseline _y.
      int y = _y;
      if (_isPrinterDevice) {
        _p.movePen(x, y);
        _p.printString(text);
      }
      else {
        _g2.drawString(text, x, y);
      }
      return x + width;
    }
    return 0;
  }

  /**
   * Wraps text to box.width, writes the height used back into box and returns that same object. On
   * the printer, Page.layoutString gets the text, width, height limit and font, and the height is
   * how far the pen moved. On screen, lines are measured and then drawn centred as a block.
   */
  Rectangle drawStringWrappedIntoBox(String text, Font font, Rectangle box) {
    if (_isPrinterDevice) {
      _p.movePen(box.x, box.y);
      String[] props = { "" };
      _p.layoutString(text, box.width, props, true, box.height, font);
      box.height =(int) (_p.getPenY() - box.y);
    }
    else {
      // Only family and size are taken from font, not its style; an empty text with these
      // attributes makes AttributedString throw IllegalArgumentException.
      Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
      map.put(TextAttribute.FAMILY, font.getFamily());
      map.put(TextAttribute.SIZE, font.getSize2D());
      AttributedString vanGogh = new AttributedString(text, map);
      AttributedCharacterIterator paragraph = vanGogh.getIterator();
      int paragraphStart = paragraph.getBeginIndex();
      int paragraphEnd = paragraph.getEndIndex();
      FontRenderContext frc = _g2.getFontRenderContext();
      LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
      /*
       * Set break width to the width of the box.
       */
      float breakWidth = box.width;
      float drawPosX, drawPosY;
      /*
       * Set position to the index of the first character in the paragraph.
       */
      lineMeasurer.setPosition(paragraphStart);
      float maxAdvance = 0;
      /*
       * Measure all lines to find the widest one.
       */
      while (lineMeasurer.getPosition() < paragraphEnd) {
        TextLayout layout = lineMeasurer.nextLayout(breakWidth);
        if (layout.getAdvance() > maxAdvance) {
          maxAdvance = layout.getAdvance();
        }
      }
      // With box x 0, width 200 and a widest line of 150, every line starts at 25, so shorter
      // lines stay left-aligned inside the block.
      drawPosX = box.x + (box.width - maxAdvance) / 2;
      drawPosY = box.y;
      lineMeasurer.setPosition(paragraphStart);
      /*
       * Get lines from lineMeasurer until the entire paragraph has been displayed.
       */
      while (lineMeasurer.getPosition() < paragraphEnd) {
        TextLayout layout = lineMeasurer.nextLayout(breakWidth);
        /*
         * Move y-coordinate by the ascent of the layout.
         */
        drawPosY += layout.getAscent();
        /*
         * Draw the TextLayout at (drawPosX, drawPosY).
         */
        layout.draw(_g2, drawPosX, drawPosY);
        /*
         * Move y-coordinate in preparation for next layout.
         */
        drawPosY += layout.getDescent() + layout.getLeading();
      }
      // The height is the sum of ascent, descent and leading over all lines.
      box.height = (int)(drawPosY - box.y);
    }
    return box;
  }

  /**
   * Moves the baseline down by the current font size plus _yLineSpace, but only when the line
   * being left was drawn, so lines skipped on a later page take no space. The counter always
   * advances, and checkSpaceForLines may then end the page. The size is that of the font the last
   * drawString set: after 12 point text the step is 12 + 5 = 17.
   */
  private void newLine(int docPart) throws EndOfPageException {
    if (_ixLine >= _endLine) {
      _x = _xOff;
      int size = 0;
      if (_isPrinterDevice) {
        size = _p.getActualFont().getSize();
      }
      else {
        size = _g2.getFont().getSize();
      }
      _y += size + _yLineSpace;
    }
    _ixLine = _ixLine + 1;
    checkSpaceForLines(1, docPart);
  }

  /**
   * Full line height from the metrics of the current font, used for the page-fit test and for
   * offsetting printed rules.
   */
  int getTextHeight() {
    if (_isPrinterDevice) {
      return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
    }
    return _g2.getFontMetrics().getHeight();
  }

  /**
   * Printed rules appear only on lines being printed and are shifted down by the text height minus
   * _yLineSpace, with width and height passed as coordinate differences; screen lines are always
   * drawn as given.
   */
  void drawLine(int x1, int y1, int x2, int y2) {
    if (_isPrinterDevice) {
      if (_ixLine >= _endLine) {
        _p.layoutLine(x1, y1 + getTextHeight() - _yLineSpace, x2 - x1, y2 - y1);
      }
    }
    else {
      _g2.drawLine(x1, y1, x2, y2);
    }
  }

  /**
   * Label plus colon goes left-aligned at startColumn, and the value goes in bold, right-aligned
   * against startColumn + 2. A non-empty suffix follows the value after a space, so value 5 with
   * suffix s shows as "5 s".
   */
  void drawSetupParameter(String label, String suffix, String value, int startColumn) {
    String display = value;
    drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
    drawString(display + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, RightAlign);
  }

  /**
   * A boolean is shown as one of two message texts and then drawn like a string value.
   */
  void drawSetupParameter(String label, String suffix, boolean value, int startColumn) {
    String display = (value ? Messages.getString("BupResultDocumentPanel.0103") //$NON-NLS-1$
                      : Messages.getString("BupResultDocumentPanel.0104")); //$NON-NLS-1$
    drawSetupParameter(label, suffix, display, startColumn);
  }

  void drawSetupParameter(String label, String[] displayList, String tag, String[] valueList, int startColumn) {
    String display = " ";
    drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
    drawString(display, _fontBoldText, startColumn + 1, RightAlign);
  }

  /**
   * Setup procedure chosen in paintContent from the setup's getMessverfahren; FixStep is the
   * fallback.
   */
  enum MeasurementMode {
    FixStep,
    Successive,
    Logarithmic,
    Randomized
  }

}
