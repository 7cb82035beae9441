package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_1;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_4;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResult;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResultItem;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTask;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjResultDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Dokument-Anzeige für Ergebnis-Berichte.
 * 
 * Dieses Panel ist sowohl für die Anzeige auf dem Bildschirm als auch zur
 * Erzeugung eines druckbaren Inhaltes geeignet.
 */
public class ApjResultDocumentPanel extends JComponent {
  /**
   * Font für kleinere Schriftart.
   */
  protected Font _fontPlainSmall = null;

  /**
   * Font für kleinere Schriftart - italic.
   */
  protected Font _fontPlainSmallItalic = null;

  /**
   * Font für Text
   */
  protected Font _fontPlainText = null;

  /**
   * Font für Text (italic)
   */
  protected Font _fontPlainItalic = null;

  /**
   * Font für Text (fett)
   */
  protected Font _fontBoldText = null;

  /**
   * Font für Überschriften
   */
  protected Font _fontHeader = null;

  /**
   * Font für Titel
   */
  protected Font _fontTitle = null;

  /**
   * Spaltenauflistung für Formatierung.
   */
  protected int[] _xColumn = null;

  /**
   * Graphic object für das Zeichnen auf dem Bildschirm.
   */
  protected Graphics2D _g2 = null;

  /**
   * Drucker-Object für das Drucken.
   */
  protected Page _p = null;

  /**
   * aktuelle Position für das Zeichnen (waagerecht).
   */
  protected int _x = 0;

  /**
   * aktuelle Position für das Zeichnen (senkrecht).
   */
  protected int _y = 0;

  /**
   * Anfangsposition im Seitenlayout (senkrecht).
   */
  protected int _yOff = 0;

  /**
   * Anfangsposition im Seitenlayout (waagerecht).
   */
  protected int _xOff = 0;

  /**
   * Zeilenabstand (in Punkt).
   */
  protected int _yLineSpace = 5;

  /**
   * Höhe des Ausgabe-Bereiches.
   */
  protected int _yHeight = 0;

  /**
   * Breite des Ausgabe-Bereiches.
   */
  protected int _xWidth = 0;

  /**
   * Linker Text-Anfang
   */
  public final static int LeftAlign = 0;

  /**
   * Zentriert
   */
  public final static int CenterAlign = 1;

  /**
   * Rechter Text-Ende
   */
  public final static int RightAlign = 2;

  /**
   * create new serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Dokument, das angezeigt werden soll.
   */
  private ApjResultDocument _doc = null;

  /**
   * Typ des Grafik-Devices. (TRUE=Drucker).
   */
  boolean _isPrinterDevice = false;

  /**
   * Position der aktuellen Ausgabe.
   */
  int _ixLine = 0;

  /**
   * letzte Zeile auf Seite.
   */
  int _endLine = 0;

  /**
   * Kennzeichen, ob die letzte Druckseite im Ergebnisbereich bzw. im Aufgabenbereich beendet wurde.
   */
  boolean _isEndingInResults = false;
  boolean _isEndingInTasks = false;

  /**
   * Breite des Aufgabe. (in Punkt).
   */
  int _widthReq = 0;

  /**
   * Breite des Ziels. (in Punkt).
   */
  int _widthTarget = 0;

  /**
   * Breite des Auswahlbereichs. (in Punkt).
   */
  int _widthChoice = 0;

  /**
   * Breite der Antworten. (in Punkt).
   */
  int _widthAnswer = 0;

  /**
   * Erzeugt ein eine Ergebnis-Anzeige.
   * @param doc Dokument für die Wiedergabe.
   * @param isPrinterDevice Typ der Ausgabe. (TRUE=Drucker)
   */
  public ApjResultDocumentPanel(ApjResultDocument doc, boolean isPrinterDevice) {
    // Must be set first, because scale(), called by the following lines, depends on it.
    _isPrinterDevice = isPrinterDevice;
    setFont(new Font("Dialog", Font.PLAIN, scale(12)));
    _yLineSpace = scale(5);
    _ixLine = 0;
    _endLine = 0;
    _doc = doc;
  }

  /**
   * Anpassung von Dimensionen für den Bildschirm.
   * @param v anzupassender Wert.
   * @return angepaßter Wert. (Konstant bei Druckausgabe)
   */
  int scale(int v) {
    // Printer coordinates are used unscaled; only screen output is scaled by the GUI factor.
    if (_isPrinterDevice)
      return v;
    else
      return MediTools.guiScale(v);
  }

  /**
   * Seitenobjekt, auf dem gedruckt werden soll. (nur bei Drucker-Ausgabe)
   * @param p Seitenobjekt für das Drucken.
   */
  public void setPage(Page p) {
    _p = p;
  }

  /**
   * Ändert den Font für die Ausgaben.
   */
  @Override
  public void setFont(Font font) {
    _fontPlainText = font;
    _fontPlainItalic = _fontPlainText.deriveFont(Font.ITALIC);
    _fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
    // Derived sizes are truncated to whole points. Example: base 12 gives header 14, title 20 and
    // small 10. Base 13 gives header 15 (15.17 truncated).
    _fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int)(_fontPlainText.getSize2D() * 1.1666666666666667));
    _fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 1.6666666666666667));
    _fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 0.8333333333333334));
    _fontPlainSmallItalic = _fontPlainText.deriveFont(Font.ITALIC, (int)(_fontPlainText.getSize2D() * 0.8333333333333334));
  }

  /**
   * Ausgabe der Seite.
   */
  @Override
  public void paint(Graphics g) {
    // _g2 must be set before paintContent, because on screen all text, line and metric calls go
    // through it.
    _g2 = (Graphics2D)g;

    _g2.setFont(_fontPlainText);
    _g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    _g2.setColor(Color.white);
    // The whole component is cleared first, since the content does not cover the full area.
    _g2.fillRect(0, 0, getSize().width, getSize().height);

    _g2.setColor(Color.black);
    paintContent(0, 0, getWidth(), getHeight());
  }

  /**
   * Ausgabe des Inhalts.
   * @param x X-Position auf dem Bildschirm.
   * @param y Y-Position auf dem Bildschirm.
   * @param width Breite des Anzeigebereichs.
   * @param height Höhe des Anzeigebereichs.
   * @return TRUE, wenn gesamter Inhalt ausgegeben; FALSE, wenn noch Ausgabe weiterer Daten nötig.
   */
  public boolean paintContent(int x, int y, int width, int height) {
    // Dispatches on the exercise type. For any other type nothing is drawn and false is returned.
    ApjExercise ex = _doc.getResult().getExerciseSetup();
    if (ex instanceof ApjExercise_Vol_1)
      return (paintContentExercise_Vol_1((ApjExercise_Vol_1)ex, x, y, width, height));
    if (ex instanceof ApjExercise_Vol_4)
      return (paintContentExercise_Vol_4((ApjExercise_Vol_4)ex, x, y, width, height));
    return (false);
  }

  /**
   * Ausgabe des Inhalts eines Dokumentes bezüglich einer Vol_4-Übung.
   * @param setup Übungsparameter der Vol_4-Übung.
   * @param x X-Position auf dem Bildschirm.
   * @param y Y-Position auf dem Bildschirm.
   * @param width Breite des Anzeigebereichs.
   * @param height Höhe des Anzeigebereichs.
   * @return TRUE, wenn gesamter Inhalt ausgegeben; FALSE, wenn noch Ausgabe weiterer Daten nötig.
   */
  public boolean paintContentExercise_Vol_4(ApjExercise_Vol_4 setup, int x, int y, int width, int height) {
    _yHeight = height;
    _xWidth = width;

    _xOff = scale(10);
    _yOff = scale(30);
    _x = _xOff;
    _y = _yOff;
    int xMax = _xOff;
    _xColumn = new int[1];
    _xColumn[0] = _xOff;

    // Initialisieren
    _ixLine = 0;

    DocumentDescriptor dd = _doc.getDescriptor();
    PersonDescriptor pd = _doc.getPersonDescriptor();
    ApjResult resultList = _doc.getResult();

    // auszugebene Daten ermitteln
    int row = 0;
    int yStart = 0;
    try {
      if (!_isPrinterDevice) {
        // Bildschirmausgabe: Titel erzeugen.
        drawString(Messages.getString("ApjResultDocumentPanel.0000") + " " + setup.getTypeName() + " " + setup.getTitle(), //$NON-NLS-1$ //$NON-NLS-2$
          _fontTitle, /*column*/0, ApjResultDocumentPanel.LeftAlign);
        _y += scale(5);
        drawLine(scale(3), _y, _xWidth - scale(6), _y);
        drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
        _y += 3;
        newLine(0);
      }

      // Personendaten
      drawString(Messages.getString("ApjResultDocumentPanel.0002"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);

      // Two label/value pairs per line. Example at scale 1: a label at 10 with its value ending at
      // 180, and a label at 200 with its value ending at 380.
      _xColumn = new int[5];
      _xColumn[0] = _xOff;
      _xColumn[1] = scale(180);
      _xColumn[2] = scale(200);
      _xColumn[3] = scale(380);
      _xColumn[4] = scale(400);
      xMax = Math.max(xMax, scale(400));
      drawString(Messages.getString("ApjResultDocumentPanel.0003"), //$NON-NLS-1$
        _fontPlainText, /*column*/0, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getLastName(), _fontBoldText, /*column*/0, ApjResultDocumentPanel.RightAlign);
      drawString(Messages.getString("ApjResultDocumentPanel.0004"), //$NON-NLS-1$
        _fontPlainText, /*column*/2, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getId(), _fontBoldText, /*column*/2, ApjResultDocumentPanel.RightAlign);
      newLine(0);
      drawString(Messages.getString("ApjResultDocumentPanel.0005"), //$NON-NLS-1$
        _fontPlainText, /*column*/0, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getFirstName(), _fontBoldText, /*column*/0, ApjResultDocumentPanel.RightAlign);
      drawString(Messages.getString("ApjResultDocumentPanel.0006"), //$NON-NLS-1$
        _fontPlainText, /*column*/2, ApjResultDocumentPanel.LeftAlign);
      drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, /*column*/2, ApjResultDocumentPanel.RightAlign);
      newLine(0);
      drawString(Messages.getString("ApjResultDocumentPanel.0007"), _fontPlainText, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _fontBoldText, 0, ApjResultDocumentPanel.RightAlign);
      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);
      newLine(0);

      // Parameter-Teil
      drawString(Messages.getString("ApjResultDocumentPanel.0008"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);
      // Columns 1 and 2, and 4 and 5, coincide. A value in column 0 ends at column 1, and one in
      // column 3 ends at column 4. Example at scale 1: 10, 210, 210, 230, 430, 430.
      _xColumn = new int[15];
      _xColumn[0] = _xOff;
      _xColumn[1] = (_xColumn[0] + scale(200));
      _xColumn[2] = (_xColumn[1] + 0);
      _xColumn[3] = (_xColumn[2] + scale(20));
      _xColumn[4] = (_xColumn[3] + scale(200));
      _xColumn[5] = (_xColumn[4] + 0);
      xMax = Math.max(xMax, _xColumn[5]);

      int nextColumn = 3;

      // Exercise-Spezifische Parameter: allgemein
      drawString(Messages.getString("ApjResultDocumentPanel.0009"), _fontBoldText, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      drawString(Messages.getString("ApjResultDocumentPanel.0010"), _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0080"), //$NON-NLS-1$
        ""/*Titel*/, setup.getTitle(), 0); //$NON-NLS-1$
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0013"), //$NON-NLS-1$
        ""/*Bedingung 2*/, setup.getConditionType().getName(), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0081"), //$NON-NLS-1$
        Messages.getString("ApjResultDocumentPanel.0082"), String.valueOf(setup.getPendulumTime()), 0); //$NON-NLS-1$
      String condition3 = setup.getCondition3Type().getName();
      String value = ""; //$NON-NLS-1$
      String measure = ""; //$NON-NLS-1$
      // The shown number and its unit depend on the third condition type.
      if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_All) {
        value = Integer.toString(setup.getNbMaxTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0020"); //$NON-NLS-1$
      } else if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_Number) {
        value = String.valueOf(setup.getConditionNbMinimalTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0022"); //$NON-NLS-1$
      } else if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_Percent) {
        value = String.valueOf(setup.getConditionPrctMinimalTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0024"); //$NON-NLS-1$
      } else {
        // With assertions disabled, an unmatched type shows its name with an empty value.
        assert (false);
      }
      drawSetupParameter(condition3, measure, value, nextColumn);
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0083"), //$NON-NLS-1$
        Messages.getString("ApjResultDocumentPanel.0084"), String.valueOf(setup.getRestingTime()), 0); //$NON-NLS-1$
      drawString(Messages.getString("ApjResultDocumentPanel.0027"), //$NON-NLS-1$
        _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign);
      newLine(0);

      // 0 shows a fixed text without suffix; any other value is shown times 25. Example: 3 gives
      // "75" followed by the suffix.
      String val = setup.getKonsVer() == 0 ? Messages.getString("ApjResultDocumentPanel.0085") : String.valueOf(setup.getKonsVer() * 25); //$NON-NLS-1$
      String suffix = setup.getKonsVer() == 0 ? "" : Messages.getString("ApjResultDocumentPanel.0086"); //$NON-NLS-1$ //$NON-NLS-2$
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0087"), //$NON-NLS-1$
        suffix, val, 0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0030"), //$NON-NLS-1$
        ""/*ID*/, setup.getId(), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0088"), //$NON-NLS-1$
        ""/*use Noise*/, setup.getDoUseNoise() ? Messages.getString("ApjResultDocumentPanel.0089") : Messages.getString("ApjResultDocumentPanel.0090"), 0/*Column*/); //$NON-NLS-1$ //$NON-NLS-2$
      // Without a file name the right half of this line stays empty.
      if (setup.getFileName() != null)
        drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0078"), //$NON-NLS-1$
          ""/*file name*/, setup.getFileName(), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0091"), //$NON-NLS-1$
        ""/*stereo*/, setup.getMonoStereo() == 0 ? Messages.getString("ApjResultDocumentPanel.0092") : Messages.getString("ApjResultDocumentPanel.0093"), 0/*Column*/); //$NON-NLS-1$ //$NON-NLS-2$
      drawString("Zeit", _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign);
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0094"), //$NON-NLS-1$
        "°"/*width*/, String.valueOf(setup.getLatWidth()), 0/*Column*/); //$NON-NLS-1$
      Date st = resultList.getStartDate().getTime();
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0095"), //$NON-NLS-1$
        ""/*Start*/, Util.timeFormat.format(st), nextColumn); //$NON-NLS-1$
      newLine(0);
      Date et = resultList.getEndDate().getTime();
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0096"), //$NON-NLS-1$
        ""/*Ende*/, Util.timeFormat.format(et), nextColumn); //$NON-NLS-1$
      newLine(0);
      // Duration between start and end, shown in the same time format as both end points.
      Calendar diff = Util.timeDiff(st.getTime(), et.getTime());
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0097"), //$NON-NLS-1$
        ""/*Zeit*/, Util.timeFormat.format(diff.getTime()), nextColumn); //$NON-NLS-1$
    } catch (EndOfPageException e) {
      // vertikale Linien bis Seitenende darstellen, nur wenn die Seite in der Ergebnistabelle endet
      if (_isEndingInResults)
        drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);
      for (int i = 0; i <= row && _isEndingInResults; i++) {
        if (i == 1)
          // Lücke für Druckbereich
          continue;
        drawLine(_xColumn[i], yStart - getTextHeight() + _yLineSpace / 2, _xColumn[i], _y - getTextHeight() + _yLineSpace / 2);
      }
      return (false);
    }
    if (!_isPrinterDevice) {
      Dimension dim = new Dimension(xMax + scale(20), _y + scale(20));
      setPreferredSize(dim);
      revalidate();
    }
    return (true);
  }

  /**
   * Ausgabe des Inhalts eines Dokumentes bezüglich einer Vol_1-Übung.
   * @param setup Übungsparameter der Vol_1-Übung.
   * @param x X-Position auf dem Bildschirm.
   * @param y Y-Position auf dem Bildschirm.
   * @param width Breite des Anzeigebereichs.
   * @param height Höhe des Anzeigebereichs.
   * @return TRUE, wenn gesamter Inhalt ausgegeben; FALSE, wenn noch Ausgabe weiterer Daten nötig.
   */
  public boolean paintContentExercise_Vol_1(ApjExercise_Vol_1 setup, int x, int y, int width, int height) {
    _yHeight = height;
    _xWidth = width;

    _xOff = scale(10);
    _yOff = scale(30);
    _x = _xOff;
    _y = _yOff;
    int xMax = _xOff;
    _xColumn = new int[1];
    _xColumn[0] = _xOff;

    // standard column widths
    int wordWidth = scale(120);
    int letterWidth = scale(60);

    // Initialisieren
    _ixLine = 0;

    DocumentDescriptor dd = _doc.getDescriptor();
    PersonDescriptor pd = _doc.getPersonDescriptor();
    ApjResult resultList = _doc.getResult();

    // auszugebene Daten ermitteln
    int row = 0;
    int yStart = 0;
    try {
      if (!_isPrinterDevice) {
        // Bildschirmausgabe: Titel erzeugen.
        drawString(Messages.getString("ApjResultDocumentPanel.0000") + " " + setup.getTypeName(), //$NON-NLS-1$ //$NON-NLS-2$
          _fontTitle, /*column*/0, ApjResultDocumentPanel.LeftAlign);
        _y += scale(5);
        drawLine(scale(3), _y, _xWidth - scale(6), _y);
        drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
        _y += 3;
        newLine(0);
      }

      // Personendaten
      drawString(Messages.getString("ApjResultDocumentPanel.0002"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);

      _xColumn = new int[5];
      _xColumn[0] = _xOff;
      _xColumn[1] = scale(180);
      _xColumn[2] = scale(200);
      _xColumn[3] = scale(380);
      _xColumn[4] = scale(400);
      xMax = Math.max(xMax, scale(400));
      drawString(Messages.getString("ApjResultDocumentPanel.0003"), //$NON-NLS-1$
        _fontPlainText, /*column*/0, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getLastName(), _fontBoldText, /*column*/0, ApjResultDocumentPanel.RightAlign);
      drawString(Messages.getString("ApjResultDocumentPanel.0004"), //$NON-NLS-1$
        _fontPlainText, /*column*/2, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getId(), _fontBoldText, /*column*/2, ApjResultDocumentPanel.RightAlign);
      newLine(0);
      drawString(Messages.getString("ApjResultDocumentPanel.0005"), //$NON-NLS-1$
        _fontPlainText, /*column*/0, ApjResultDocumentPanel.LeftAlign);
      drawString(pd.getFirstName(), _fontBoldText, /*column*/0, ApjResultDocumentPanel.RightAlign);
      drawString(Messages.getString("ApjResultDocumentPanel.0006"), //$NON-NLS-1$
        _fontPlainText, /*column*/2, ApjResultDocumentPanel.LeftAlign);
      drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, /*column*/2, ApjResultDocumentPanel.RightAlign);
      newLine(0);
      drawString(Messages.getString("ApjResultDocumentPanel.0007"), _fontPlainText, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _fontBoldText, 0, ApjResultDocumentPanel.RightAlign);
      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);
      newLine(0);

      // Parameter-Teil
      drawString(Messages.getString("ApjResultDocumentPanel.0008"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);
      _xColumn = new int[15];
      _xColumn[0] = _xOff;
      _xColumn[1] = (_xColumn[0] + scale(200));
      _xColumn[2] = (_xColumn[1] + 0);
      _xColumn[3] = (_xColumn[2] + scale(20));
      _xColumn[4] = (_xColumn[3] + scale(200));
      _xColumn[5] = (_xColumn[4] + 0);
      xMax = Math.max(xMax, _xColumn[5]);

      int nextColumn = 3;

      // Exercise-Spezifische Parameter: allgemein
      drawString(Messages.getString("ApjResultDocumentPanel.0009"), _fontBoldText, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      drawString(Messages.getString("ApjResultDocumentPanel.0010"), _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0011"), //$NON-NLS-1$
        ""/*Hilfenutzung*/, setup.isHelpUsable(), 0); //$NON-NLS-1$
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0013"), //$NON-NLS-1$
        ""/*Bedingung 2*/, setup.getConditionType().getName(), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0015"), //$NON-NLS-1$
        ""/*Wiederholung*/, setup.isRepeatUsable(), 0); //$NON-NLS-1$
      String condition3 = setup.getCondition3Type().getName();
      String value = ""; //$NON-NLS-1$
      String measure = ""; //$NON-NLS-1$
      if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_All) {
        value = Integer.toString(setup.getNbMaxTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0020"); //$NON-NLS-1$
      } else if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_Number) {
        value = String.valueOf(setup.getConditionNbMinimalTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0022"); //$NON-NLS-1$
      } else if (setup.getCondition3Type() == ApjExercise.Condition3Type.EC3T_Percent) {
        value = String.valueOf(setup.getConditionPrctMinimalTasks());
        measure = Messages.getString("ApjResultDocumentPanel.0024"); //$NON-NLS-1$
      } else {
        assert (false);
      }
      drawSetupParameter(condition3, measure, value, nextColumn);
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0025"), //$NON-NLS-1$
        ""/*vorgegebene Lösung*/, setup.doShowSolvedTasks(), 0); //$NON-NLS-1$
      drawString(Messages.getString("ApjResultDocumentPanel.0027"), //$NON-NLS-1$
        _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign);
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0028"), //$NON-NLS-1$
        ""/*Antworten gleich*/, setup.areAllChoicesEqual(), 0); //$NON-NLS-1$
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0030"), //$NON-NLS-1$
        ""/*ID*/, setup.getId(), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0032"), //$NON-NLS-1$
        ""/*Anzahl Aufgaben*/, Integer.toString(setup.getNbMaxTasks()), 0); //$NON-NLS-1$
      drawString("Zeit", _fontBoldText, nextColumn, ApjResultDocumentPanel.LeftAlign);
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0101"), //$NON-NLS-1$
        ""/*Reihenfolge der Aufgaben*/, setup.getTaskOrder().getName(), 0); //$NON-NLS-1$
      Date st = resultList.getStartDate().getTime();
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0098"), //$NON-NLS-1$
        ""/*Start*/, Util.timeFormat.format(st), nextColumn); //$NON-NLS-1$
      newLine(0);
      Date et = resultList.getEndDate().getTime();
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0099"), //$NON-NLS-1$
        ""/*Ende*/, Util.timeFormat.format(et), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0036"), //$NON-NLS-1$
        ""/*Anzahl Antwortmöglichkeiten*/, Integer.toString(setup.getNbMaxChoices()), 0); //$NON-NLS-1$
      Calendar diff = Util.timeDiff(st.getTime(), et.getTime());
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0100"), //$NON-NLS-1$
        ""/*Zeit*/, Util.timeFormat.format(diff.getTime()), nextColumn); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0038"), //$NON-NLS-1$
        ""/*Reihenfolge der Antwortmöglichkeiten*/, setup.getChoiceOrder().getName(), 0); //$NON-NLS-1$
      newLine(0);
      drawSetupParameter(Messages.getString("ApjResultDocumentPanel.0040"), //$NON-NLS-1$
        "", setup.getPlayAudio().getName(), 0); //$NON-NLS-1$
      newLine(0);
      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);
      newLine(0);

      // Übungsdaten: Auflistung der Aufgaben
      newLine(0);
      // These widths also decide which result header labels appear; a width of 0 suppresses the
      // label but keeps the column index.
      _widthReq = setup.hasWordRequirement() ? wordWidth : 0;
      _widthTarget = 0;
      if (setup.hasWordTarget())
        _widthTarget = wordWidth;
      else if (setup.hasLetterPositionTarget())
        _widthTarget = letterWidth;
      else if (setup.hasLetterTarget())
        _widthTarget = letterWidth;
      else if (setup.hasTarget())
        assert (false);
      if (setup.hasLetterPositionChoice())
        _widthChoice = letterWidth;
      else if (setup.hasLetterChoice())
        _widthChoice = letterWidth;
      else if (setup.hasWordChoice())
        _widthChoice = wordWidth;
      else if (setup.hasChoice())
        assert (false);

      if (setup.hasWordAnswer())
        _widthAnswer = wordWidth;
      else if (setup.hasLetterPositionAnswer())
        _widthAnswer = letterWidth;
      else if (setup.hasLetterAnswer())
        _widthAnswer = letterWidth;
      else if (setup.hasBeginMiddleEndAnswer())
        _widthAnswer = wordWidth + (wordWidth / 3);
      else if (setup.hasAnswer())
        assert (false);

      // special for display of exercises
      if (setup.getType() == ApjExercise_Vol_1.ExerciseType_Vol_1.EET_09_SortLetters) {
        // The sort-letter exercise always uses letter widths for target and answer, whatever the
        // has... flags chose above.
        _widthTarget = letterWidth;
        _widthAnswer = letterWidth;
      }

      // Layout: task number, requirement, target, one column per choice, then a closing edge.
      // Example at scale 1 with 3 choices, widths 120/60/60: 10, 60, 180, 240, 300, 360, 420, 423.
      // The array needs nbMaxChoices + 5 entries.
      _xColumn = new int[setup.getNbMaxChoices() + 10];
      int ix = 0;
      _xColumn[ix] = _xOff;
      ix++;
      _xColumn[ix] = _xColumn[ix - 1] + scale(50/*Aufgabe-Nr.*/);
      ix++;
      _xColumn[ix] = _xColumn[ix - 1] + _widthReq;
      ix++;
      _xColumn[ix] = _xColumn[ix - 1] + _widthTarget;
      ix++;
      for (int ixC = 0; ixC < setup.getNbMaxChoices(); ixC++) {
        _xColumn[ix + ixC] = _xColumn[ix - 1 + ixC] + _widthChoice;
      }
      ix += setup.getNbMaxChoices();
      _xColumn[ix] = _xColumn[ix - 1] + 3; // writing area
      xMax = Math.max(xMax, _xColumn[ix]);

      drawTaskHeader_Exercise_Vol_1();

      // Aufgaben ausgeben
      for (int ixT = 0; ixT < setup.getNbTasks(); ixT++) {
        // Repeats the task table header only on the pass that resumes at the break, and only if
        // the previous page ended inside the task list (docPart 2). The flag is cleared so the
        // header is not drawn again on the same page.
        if (_isPrinterDevice && _ixLine >= _endLine && _isEndingInTasks) {
          // Druckseitenbegrenzung erreicht.
          yStart = drawTaskHeader_Exercise_Vol_1();
          // Takes back the line steps the repeated header added to _ixLine. This keeps
          // the count recorded in _endLine in step with passes that do not repeat the header.
          _ixLine -= (setup.hasChoice() && setup.getNbMaxChoices() != 0) ? 4 : 3;
          _isEndingInTasks = false;
        }
        // An error in one task is logged and that task's row stays incomplete. newLine(2) is
        // outside this try, so a page overflow still reaches the outer handler.
        try {
          ApjTask task = setup.getTask(ixT);
          String req = task.getRequirement();
          String target = task.getTarget();

          int ix1 = 0;
          drawString(Integer.toString(ixT + 1), _fontPlainText, ix1++, ApjResultDocumentPanel.RightAlign, true);
          if (setup.hasRequirement())
            drawString(req, _fontPlainText, ix1++, ApjResultDocumentPanel.LeftAlign, true);
          else
            ix1++;
          if (setup.hasTarget()) {
            if (target.length() == 0) {
              // don't change
            } else if (setup.hasLetterPositionTarget()) {
              // The target is a position in the requirement and is shown as that letter in upper
              // case. Example: "haus" with "2" gives "U". Empty targets are drawn unchanged. The
              // choice loop below follows the same rule.
              int pos = Integer.parseInt(target);
              target = Util.toUpperCase(task.getRequirement().substring(pos, pos + 1));
            }
            drawString(target, _fontPlainText, ix1++, ApjResultDocumentPanel.LeftAlign, true);
          }
          else
            ix1++;
          if (setup.hasChoice())
          for (int ixC = 0; ixC < setup.getNbMaxChoices(); ixC++) {
            String choice = task.getChoice(ixC);
            if (choice.length() == 0) {
              // don't change
            } else if (setup.hasLetterPositionChoice()) {
              int pos = Integer.parseInt(choice);
              choice = Util.toUpperCase(task.getRequirement().substring(pos, pos + 1));
            }
            drawString(choice, _fontPlainText, ix1 + ixC, ApjResultDocumentPanel.LeftAlign, true);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        newLine(2);
      }
      newLine(2);
      _y += scale(5);
      drawLine(scale(3), _y, _xWidth - scale(6), _y);
      drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
      _y += scale(7);

      // Übungsdaten: Test der Aufgaben
      _xColumn = new int[16];
      _xColumn[0] = _xOff;
      int ix1 = 1;
      _xColumn[ix1] = _xColumn[ix1 - 1] + scale(40/*Aufgabe*/);
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + scale(40/*Repetition*/);
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + _widthReq;
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + _widthTarget;
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + _widthAnswer;
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + scale(80/*Soll-Lösung*/);
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + scale(100/*Ist-Lösung*/);
      ix1++;
      _xColumn[ix1] = _xColumn[ix1 - 1] + scale(100/*Richtig?*/);
      ix1++;
      // With no results only the two notice lines are drawn, and no result table or rules follow.
      if (resultList.getNbResults() == 0) {
        // noch keine Durchführung gestartet
        drawString(Messages.getString("ApjResultDocumentPanel.0043"), //$NON-NLS-1$
          _fontBoldText, 0, ApjResultDocumentPanel.LeftAlign);
        newLine(0);
        newLine(0);
        drawString(Messages.getString("ApjResultDocumentPanel.0044"), //$NON-NLS-1$
          _fontBoldText, 1, ApjResultDocumentPanel.LeftAlign);
      } else {
        xMax = Math.max(xMax, _xColumn[9]);
        // yStart is the top of the vertical column rules drawn when the list or the page ends.
        yStart = drawTestHeader_Exercise_Vol_1();

        // Daten ausgeben.
        int ixNo = 1;
        int ixOldTask = -1;
        boolean isRepetition = false;
        for (int ixResult = 0; ixResult < resultList.getNbResults(); ixResult++) {
          ApjResultItem res = resultList.get(ixResult);
          // Consecutive results with the same task ID count as repetitions. They get no running
          // number, task number, requirement or separator line. Example: task IDs 4, 4, 7 are
          // numbered 1, blank, 2.
          isRepetition = ixOldTask == res.getTaskID();
          ixOldTask = res.getTaskID();

          String[] should = res.getShouldValues();
          String[] is = res.getIsValues();
          String req = setup.getTask(res.getTaskID()).getRequirement();
          String target = setup.getTask(res.getTaskID()).getTarget();
          if (setup.hasLetterAnswer() ||
              setup.hasLetterPositionAnswer() ||
              setup.hasLetterTarget() ||
              setup.hasLetterPositionTarget()) {
            req = Util.toUpperCase(req);
          }

          row = 0;
          // Same rule for the result table (docPart 1). yStart is moved to the repeated header, so
          // this page's vertical rules start there.
          if (_isPrinterDevice && _ixLine >= _endLine && _isEndingInResults) {
            // Druckseitenbegrenzung erreicht.
            yStart = drawTestHeader_Exercise_Vol_1();
            // drawTestHeader_Exercise_Vol_1 calls newLine three times. Subtracting 3 keeps _ixLine
            // equal to the count used by passes that do not repeat the header.
            _ixLine -= 3;
            _isEndingInResults = false;
          }
          Font resultFont = _fontPlainText;
          Font resultFontItalic = _fontPlainItalic;

          // laufende Nummer mit kleiner Schrift
          drawString(!isRepetition ? Integer.toString(ixNo++) : "", //$NON-NLS-1$
            _fontPlainSmall, row++, ApjResultDocumentPanel.RightAlign, true);

          // Daten mit normaler Schrift
          drawString(isRepetition ? "" : Integer.toString(res.getTaskID() + 1), //$NON-NLS-1$
            resultFont, row++, ApjResultDocumentPanel.RightAlign, true);
          if (setup.hasRequirement() && !isRepetition) {
            if (setup.getType() == ApjExercise_Vol_1.ExerciseType_Vol_1.EET_08_InsertLetter_1 ||
                setup.getType() == ApjExercise_Vol_1.ExerciseType_Vol_1.EET_10_InsertLetter_2) {
              // For these types the target holds the index of the missing letter in the
              // requirement, shown as "_". Example: "HAUS" with target "1" gives "H_US".
              int pos = Integer.parseInt(target);
              String before = req.substring(0, pos);
              String placeholder = "_"; //$NON-NLS-1$
              String after = req.substring(pos + 1);
              drawString(before + placeholder + after, resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
            } else {
              drawString(req, resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
            }
          } else {
            row++;
          }

          // Soll- und Ist-Lösung zeilenweise untereinander ausgeben, beginnend in der nächsten Zeile
          int yDown = _y;
          // More than one should or is value: the values are listed on the lines below the task
          // line. Should values go in column row, is values in column row + 1.
          if (should.length != 1 || is.length != 1) {
            int rowShould = row;
            int rowIs = row + 1;
            int yTop = _y;
            newLine(1);
            // Each should value consumes is values until one equals it, ignoring case. The
            // consumed values are shown joined with ", ". Example: should [A, B], is [X, A, B]
            // gives rows "A" / "X, A" and "B" / "B". A should value with no later match in is runs
            // is[ixi] past its end.
            for (int ixi = 0, ixs = 0; ixs < should.length; ) {
              String ss = Util.toUpperCase(should[ixs]);
              String si = ""; //$NON-NLS-1$
              String sic = ""; //$NON-NLS-1$
              do {
                si = Util.toUpperCase(is[ixi]);
                if (sic.length() != 0)
                  sic += ", "; //$NON-NLS-1$
                sic += si;
                ixi++;
              } while (ss.compareTo(si) != 0);
              ixs++;
              drawString(ss, resultFont, rowShould, ApjResultDocumentPanel.LeftAlign, true);
              drawString(Util.toUpperCase(sic), resultFont, rowIs, ApjResultDocumentPanel.LeftAlign, true);
              newLine(1);
            }
            // Keeps the lowest line reached and returns to the task's first line, so the
            // correctness mark and the separator line are placed on that line. _y is set back to
            // yDown after the row is finished.
            yDown = _y;
            _y = yTop;
            row += 2;
          } else {
            drawString(should[0], resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
            if (setup.hasLetterPositionAnswer()) {
              // The answer is a letter index into the requirement. The letter is shown, followed
              // by the index in italics, e.g. "U (2)".
              int pos = Integer.parseInt(is[0]);
              int xEndPos = drawString(Util.toUpperCase(req.substring(pos, pos + 1)), resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
              drawString(" (" + is[0] + ")", resultFontItalic, new Point(xEndPos, _y)); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (setup.hasBeginMiddleEndAnswer()) {
              int ixChoice = -1;
              String out = "???"; //$NON-NLS-1$
              // A, M and E select the text and the choice index 0, 1 or 2. Any other answer shows
              // "???" and leaves the index at -1.
              if (is[0].equalsIgnoreCase("A")) { //$NON-NLS-1$
                out = Messages.getString("ApjResultDocumentPanel.0053"); //$NON-NLS-1$
                ixChoice = 0;
              } else if (is[0].equalsIgnoreCase("M")) { //$NON-NLS-1$
                out = Messages.getString("ApjResultDocumentPanel.0055"); //$NON-NLS-1$
                ixChoice = 1;
              } else if (is[0].equalsIgnoreCase("E")) { //$NON-NLS-1$
                out = Messages.getString("ApjResultDocumentPanel.0057"); //$NON-NLS-1$
                ixChoice = 2;
              }
              if (setup.getType() == ApjExercise_Vol_1.ExerciseType_Vol_1.EET_07_AdditionalWord) {
                int xEndPos = drawString(setup.getTask(res.getTaskID()).getChoice(ixChoice), resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
                drawString(" (" + out + ")", resultFontItalic, new Point(xEndPos, _y)); //$NON-NLS-1$ //$NON-NLS-2$
              } else {
                drawString(out, resultFontItalic, row++, ApjResultDocumentPanel.LeftAlign, true);
              }
            } else {
              drawString(is[0], resultFont, row++, ApjResultDocumentPanel.LeftAlign, true);
            }
          }
          drawString(res.isCorrect() ? Messages.getString("ApjResultDocumentPanel.0060") : Messages.getString("ApjResultDocumentPanel.0061"), resultFont, row++, ApjResultDocumentPanel.CenterAlign, true); //$NON-NLS-1$ //$NON-NLS-2$

          // Trennlinie über dieser Aufgabe darstellen
          if (!isRepetition)
            drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);

          xMax = Math.max(xMax, _xColumn[row]);
          _y = yDown;
          newLine(1);
        }
        // abschließende waagerechte Linie darstellen
        drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);

        // spaltentrennende senktrechte Linie nach Ende der Liste zeichnen.
        for (int i = 0; i <= row; i++) {
          // Vertical rules span from the header (yStart) to the end of the list, one at each
          // column edge up to row.
          drawLine(_xColumn[i], yStart - getTextHeight() + _yLineSpace / 2, _xColumn[i], _y - getTextHeight() + _yLineSpace / 2);
        }
      }
    } catch (EndOfPageException e) {
      // vertikale Linien bis Seitenende darstellen, nur wenn die Seite in der Ergebnistabelle endet
      if (_isEndingInResults)
        drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);
      for (int i = 0; i <= row && _isEndingInResults; i++) {
        if (i == 1)
          // Lücke für Druckbereich
          continue;
        drawLine(_xColumn[i], yStart - getTextHeight() + _yLineSpace / 2, _xColumn[i], _y - getTextHeight() + _yLineSpace / 2);
      }
      return (false);
    }
    // On screen the preferred size follows the drawn extent plus a 20-unit margin. revalidate lets
    // an enclosing scroll pane pick up the new size.
    if (!_isPrinterDevice) {
      Dimension dim = new Dimension(xMax + scale(20), _y + scale(20));
      setPreferredSize(dim);
      revalidate();
    }
    return (true);
  }

  /**
   * Druckt die Überschriften-Zeile des Übungs-Inhaltes.
   * @return Start-Linie auf der Seite mit den Überschriften (für Tabelle).
   * @throws EndOfPageException Wenn Seite voll.
   */
  private int drawTaskHeader_Exercise_Vol_1() throws EndOfPageException {
    // The returned yStart marks the header line and is used as the top of the vertical rules.
    newLine(2);
    drawString(Messages.getString("ApjResultDocumentPanel.0062"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
    newLine(2);

    int row = 0;
    int yStart = _y;
    // Only valid for Vol_1 setups; this header is called only from the Vol_1 path.
    ApjExercise_Vol_1 setup = (ApjExercise_Vol_1)_doc.getResult().getExerciseSetup();
    drawString(Messages.getString("ApjResultDocumentPanel.0063"), _fontBoldText, row++, ApjResultDocumentPanel.RightAlign, true); //$NON-NLS-1$
    if (setup.hasRequirement())
      drawString(Messages.getString("ApjResultDocumentPanel.0064"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
    row++;
    if (setup.hasTarget())
      drawString(Messages.getString("ApjResultDocumentPanel.0065"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
    row++;
    if (setup.hasChoice()) {
      int nbChoices = setup.getNbMaxChoices();
      // Choice numbers 1..n go in the choice columns on the line below the label. Row then ends at
      // the last choice edge for the closing rule.
      if (nbChoices != 0) {
        drawString(Messages.getString("ApjResultDocumentPanel.0066"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
        drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);
        newLine(2);
        for (int ix = 0; ix < nbChoices; ix++)
          drawString(Integer.toString(ix + 1), _fontBoldText, row++, ApjResultDocumentPanel.LeftAlign, true);
      }
    }
    drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);
    newLine(2);
    return (yStart);
  }

  /**
   * Druckt die Überschriften-Zeile der Übungstabelle.
   * @return Startlinie auf der Seite mit den Überschriften (für Tabelle).
   * @throws EndOfPageException Wenn Seite voll.
   */
  private int drawTestHeader_Exercise_Vol_1() throws EndOfPageException {
    newLine(0);
    drawString(Messages.getString("ApjResultDocumentPanel.0067"), _fontHeader, 0, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
    newLine(0);
    int row = 0;
    int yStart = _y;
    drawString(Messages.getString("ApjResultDocumentPanel.0068"), _fontBoldText, row++, ApjResultDocumentPanel.RightAlign, true); //$NON-NLS-1$
    drawString("Aufg.", _fontBoldText, row++, ApjResultDocumentPanel.RightAlign, true); //$NON-NLS-1$
    if (_widthReq != 0)
      drawString(Messages.getString("ApjResultDocumentPanel.0069"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
    row++;
    if (_widthTarget != 0)
      drawString(Messages.getString("ApjResultDocumentPanel.0070"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
    row++;
    if (_widthAnswer != 0)
      drawString(Messages.getString("ApjResultDocumentPanel.0071"), _fontBoldText, row, ApjResultDocumentPanel.LeftAlign, true); //$NON-NLS-1$
    row++;
    drawString(Messages.getString("ApjResultDocumentPanel.0072"), _fontBoldText, row++, ApjResultDocumentPanel.CenterAlign, true); //$NON-NLS-1$

    // Linie zur Überschriftenzeile darstellen
    drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2, _xColumn[row], _y - getTextHeight() + _yLineSpace / 2);

    newLine(0);
    return (yStart);
  }

  /**
   * Überprüfung, ob auf eine Anzahl von Zeilen noch in derselben Seite Platz ist.
   * @param nbLines Anzahl der benötigten Zeilen.
   * @param docPart ABSCHNITT, NACH DEM GETRENNT WERDEN SOLLTE; GGF. 0, WENN PUNKT EGAL.
   * @throws EndOfPageException Kein Platz auf Seite auf die mögliche Anzahl.
   */
  void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
    // Only printer output can overflow; on screen this never throws and the whole document is
    // drawn in one pass. Example: _y=705, text height 15, line space 5, _yHeight=720 gives 705 + 1
    // * 20 = 725 > 720, so the line no longer fits.
    if (_isPrinterDevice && _y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight) {
      // newLine has already incremented _ixLine, so the next pass starts drawing with the line
      // that did not fit. The two flags tell the task and result loops which table header to
      // repeat at the top of that page.
      _endLine = _ixLine;
      _isEndingInResults = docPart == 1;
      _isEndingInTasks = docPart == 2;
      throw new EndOfPageException();
    }
  }

  /**
   * Ausgeben eines Strings in eine bestimmte Spalte.
   * @param text auszugebender Text.
   * @param font Font für die Ausgabe.
   * @param ixColumn Spalte für Output (Index in <a>_xColumn</a>).
   * @param align kann sein: <a>ApjResultDocumentPanel.LeftAlign</a>, <a>ApjResultDocumentPanel.CenterAlign</a> oder <a>ApjResultDocumentPanel.RightAlign</a>
   */
  private void drawString(String text, Font font, int ixColumn, int align) {
    drawString(text, font, ixColumn, align, false);
  }

  /**
   * Ausgeben eines Strings in eine bestimmte Spalte.
   * @param text auszugebender Text.
   * @param font Font für die Ausgabe.
   * @param ixColumn Spalte für Output (Index in <a>_xColumn</a>).
   * @param align kann sein: <a>ApjResultDocumentPanel.LeftAlign</a>, <a>ApjResultDocumentPanel.CenterAlign</a> oder <a>ApjResultDocumentPanel.RightAlign</a>
   * @param doDrawAlignmentWithOffset
   *        Falls TRUE, wird eine Verschiebung benutzt, welche sicherstellt, das die äußeren Enden der Zeichen in der Spalte
   *        zusammen mit den Linien dargestellt werden. (Im konkreten wird bei <a>LeftAlign</a> der Text etwas nach rechts geschoben).
   * @return X-Position für den Anfang der nächsten Zeichenkette.
   */
  private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset) {
    // Lines whose index is below _endLine were already printed on an earlier page. On this pass
    // they are skipped without drawing and without moving _y, so the first unprinted line lands at
    // the top of the new page. On screen _endLine stays 0, so every line is drawn. A skipped line
    // returns 0.
    if (_ixLine >= _endLine) {
      int border = 0;
      if (_isPrinterDevice) {
        // The printer keeps the family of the page's current font and takes only style and size
        // from the given font.
        _p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
        if (doDrawAlignmentWithOffset)
          border = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight() / 2;

      } else {
        _g2.setFont(font);
        if (doDrawAlignmentWithOffset)
          border = _g2.getFontMetrics().getHeight() / 2;
      }
      int width = 0;
      int ixCol = ixColumn;
      if (_isPrinterDevice)
        width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
      else
        width = _g2.getFontMetrics().stringWidth(text);
      int x = 0;
      if (align == ApjResultDocumentPanel.CenterAlign) {
        // Centers the text between this column and the next. Example: columns 330 and 410, text
        // width 20: width becomes 20 + (80 - 20) / 2 = 50, so x = 410 - 50 = 360 and the text
        // spans 360..380.
        width += (_xColumn[ixCol + 1] - _xColumn[ixCol] - width) / 2;
        ixCol++;
        x = _xColumn[ixCol] - width;
      }
      // Right alignment ends the text at the next column edge, minus the border. Example: edge 60,
      // text 30, border 7 gives x = 23.
      if (align == ApjResultDocumentPanel.RightAlign) {
        width += border;
        ixCol++;
        x = _xColumn[ixCol] - width;
      }
      if (align == ApjResultDocumentPanel.LeftAlign) {
        x = _xColumn[ixCol] + border;
      }
      int y = _y;
      if (_isPrinterDevice) {
        _p.movePen(x, y);
        _p.printString(text);
      } else
        _g2.drawString(text, x, y);
      // For left alignment this is the end of the drawn text, so a following drawString(text,
      // font, Point) can continue right after it.
      return (x + width);
    } else
      return (0);
  }

  /**
   * Ausgeben eines Strings an einer bestimmten Position.
   * @param text auszugebender Text.
   * @param font Font für die Ausgabe.
   * @param point Position für Text.
   * @return Breite des ausgegebenen Textes.
   */
  private int drawString(String text, Font font, Point point) {
    // Draws at a fixed position without column alignment or border, and returns only the text
    // width.
    if (_ixLine >= _endLine) {
      if (_isPrinterDevice)
        _p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
      else
        _g2.setFont(font);
      int width = 0;
      if (_isPrinterDevice)
        width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
      else
        width = _g2.getFontMetrics().stringWidth(text);

      if (_isPrinterDevice) {
        _p.movePen(point.x, point.y);
        _p.printString(text);
      } else
        _g2.drawString(text, point.x, point.y);
      return (width);
    } else {
      return (0);
    }
  }

  /**
   * Hilfsfunktion: Ausgeben des Inhaltes für eine neue Zeile.
   * @param docPart ABSCHNITT, NACH DEM GETRENNT WERDEN SOLLTE; GGF. 0, WENN PUNKT EGAL.
   * @throws EndOfPageException Wenn keine neue Linie auf der aktuellen Seite mehr erzeugt wurde.
   */
  private void newLine(int docPart) throws EndOfPageException {
    if (_ixLine >= _endLine) {
      _x = _xOff;
      int size = 0;
      if (_isPrinterDevice)
        size = _p.getActualFont().getSize();
      else
        size = _g2.getFont().getSize();
      // The step uses the size of the font last set by drawString, not a fixed height. The gap
      // after a line therefore follows the last font drawn in it.
      _y += size + _yLineSpace;
    }
    // The counter advances even for skipped lines, so each line gets the same index on every pass.
    // This is what lets _endLine serve as the resume point for the next page.
    _ixLine++;
    checkSpaceForLines(1, docPart);
  }

  /**
   * Hilfsfunktion: ermittelt die Zeilenhöhe des Textes.
   * @return Pixel-Größe der Font beim aktuellen Output-Device.
   */
  int getTextHeight() {
    // The result depends on the font set by the last drawString, so lines placed with it follow
    // that font's height.
    if (_isPrinterDevice)
      return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
    else
      return _g2.getFontMetrics().getHeight();
  }

  /**
   * Hilfsfunktion: eine Linie zeichnen.
   * @param x1 Anfangskoordinate.
   * @param y1 Anfangskoordinate.
   * @param x2 Endkoordinate.
   * @param y2 Endkoordinate.
   */
  void drawLine(int x1, int y1, int x2, int y2) {
    if (_isPrinterDevice) {
      // On the printer, lines on lines already printed are skipped like text. On screen lines are
      // always drawn.
      if (_ixLine >= _endLine)
        _p.layoutLine(x1, y1 + getTextHeight() - _yLineSpace, x2 - x1, y2 - y1);
    } else
      _g2.drawLine(x1, y1, x2, y2);
  }

  /**
   * Hilfsfunktion: Wiedergabe eines Parameters.
   * @param label Bezeichnung des Parameters.
   * @param suffix Bezeichnung für die Dimenstion des Parameters.
   * @param value Wert des Parameters.
   * @param startColumn Spalte für Output (Index in <a>_xColumn</a>).
   */
  void drawSetupParameter(String label, String suffix, String value, int startColumn) {
    String display = value;
    drawString(label + ":", _fontPlainText, startColumn, ApjResultDocumentPanel.LeftAlign);
    // The value is right-aligned to end at the next column edge. A suffix is separated by one
    // space only when it is not empty. Example: "30" and "°" give "30 °".
    drawString(display + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, ApjResultDocumentPanel.RightAlign); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Hilfsfunktion: Wiedergabe eines Parameters.
   * @param label Bezeichnung des Parameters.
   * @param suffix Bezeichnung für die Dimenstion des Parameters.
   * @param value Wert des Parameters.
   * @param startColumn Spalte für Output (Index in <a>_xColumn</a>).
   */
  void drawSetupParameter(String label, String suffix, boolean value, int startColumn) {
    // Booleans are shown as one of two message texts.
    String display = value ? Messages.getString("ApjResultDocumentPanel.0076") : Messages.getString("ApjResultDocumentPanel.0077"); //$NON-NLS-1$ //$NON-NLS-2$
    drawSetupParameter(label, suffix, display, startColumn);
  }

  /**
   * Hilfsfunktion: Wiedergabe eines Parameters.
   * @param label Bezeichnung des Parameters.
   * @param displayList Liste mit verfügbaren Auswahlen.
   * @param tag Tag des aktuellen Wertes.
   * @param valueList Wert des Parameters.
   * @param startColumn Spalte für Output (Index in <a>_xColumn</a>).
   */
  @SuppressWarnings("unused")
  void drawSetupParameter(String label, String[] displayList, String tag, String[] valueList, int startColumn) {
    String display = " "; //$NON-NLS-1$
    drawString(label + ":", _fontPlainText, startColumn, ApjResultDocumentPanel.LeftAlign); //$NON-NLS-1$
    drawString(display, _fontBoldText, startColumn + 1, ApjResultDocumentPanel.RightAlign);
  }
}
