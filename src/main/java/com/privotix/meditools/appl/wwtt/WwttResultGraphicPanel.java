/*
 * Draws a WWTT result as a bar chart of reaction times, with one bar per syllable, inside a framed
 * area. The vertical axis runs from zero up to the result's maximum wait-for-audio time. paint
 * stores the Graphics2D in a field so that the helpers hLine and filledBox can draw with it, which
 * means those helpers only work while paint is running. The PaintHelper supplies the font and the
 * scale factor used for every margin and offset; both depend on the constructor's printer flag.
 * The chart data comes from the document's result, its person descriptor and its descriptor's
 * creation date.
 */
package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.meditools.utilities.PaintHelper;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Zeigt das Ergebnis grafisch an
 */
public class WwttResultGraphicPanel extends JComponent {
  private static final long serialVersionUID = 1L;
  private WwttResultDocument _doc = null;
  boolean _isEndingInResults = false;

  PaintHelper _ph = null;
  /**
   * Graphics of the current paint call; null until paint has run once.
   */
  private Graphics2D _g2 = null;

  /**
   * Konstruktor
   * 
   * @param doc
   * @param isPrinterDevice
   */
  public WwttResultGraphicPanel(WwttResultDocument doc, boolean isPrinterDevice) {
    // The PaintHelper must exist before scale can size the 12-point font.
    _ph = new PaintHelper(isPrinterDevice);
    _ph.setFont(new Font("Dialog", Font.PLAIN, _ph.scale(12)));
    _doc = doc;
  }

  public void setPage(Page page) {
    _ph.setPage(page);
  }

  /**
   * Zeichnet eine horizontale Linie
   * 
   * @param x1
   * @param x2
   * @param y
   * @param color
   */
  void hLine(int x1, int x2, int y, Color color) {
    _g2.setColor(color);
    _g2.drawLine(x1, y, x2, y);
  }

  /**
   * Zeichnet ein Rechteck
   * 
   * @param xLeft
   * @param yTop
   * @param xRight
   * @param yBottom
   * @param color
   * @param withBorder
   *          soll das Rechteck zusaetzlich umrandet werden
   */
  void filledBox(int xLeft, int yTop, int xRight, int yBottom, Color color, boolean withBorder) {
    // Taking absolute values lets callers pass the corners in either order when the size is
    // computed.
    int width = Math.abs(xRight - xLeft);
    int height = Math.abs(yBottom - yTop);

    _g2.setColor(color);
    // The fill starts at yBottom, so the caller's yBottom must be the upper screen edge; paint
    // passes y - boxHeight there, so the bar grows upward from the baseline y.
    _g2.fillRect(xLeft, yBottom, width, height);
    if (withBorder) {
      _g2.setColor(Color.BLACK);
      _g2.drawRect(xLeft, yTop, width, height);
    }
  }

  @Override
  public void paint(Graphics g) {
    // Kept in the field for hLine and filledBox, which take no Graphics parameter.
    _g2 = (Graphics2D) g;

      _g2.setFont(_ph.getPlainTextFont());
      _g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    Dimension d = getSize();

    // clear interior
    _g2.setBackground(Color.white);
    _g2.clearRect(0, 0, d.width, d.height);
    _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    _g2.setColor(Color.white);

    _g2.setColor(Color.black);

    int x = 0;
    int y = 0;
    int width = this.getWidth();
    int height = this.getHeight();
    final WwttResult res = _doc.getResult();

    // Rahmen einfuegen
    x += _ph.scale(50);
    // The frame keeps a scaled 50-unit margin on every side, so width and height shrink by twice
    // that.
    y += _ph.scale(50);
    width -= _ph.scale(100);
    height -= _ph.scale(100);
    final Rectangle rt = new Rectangle(x, y, width, height);
    _g2.drawRect(x, y, width, height);
    // From here on y is the frame's bottom edge, the zero line of the chart; bars and grid lines
    // are measured upward from it.
    y += height;

    // Texthoehe ermitteln
    final int th = _g2.getFontMetrics().getHeight();
    String text = "";
    int tw = 0;

    // Linie fuer maximale Wartezeit
    int maxWaitForAudioTime = res.getMaxWaitForAudioTime();
    // Grid step in reaction-time units: a line every 250 up to 4000, and every 500 above that; for
    // example, 6000 gives lines at 500, 1000, ... 5500.
    int diff = 250;
    if (maxWaitForAudioTime <= 4000) {
      diff = 250;
    } else {
      diff = 500;
    }

    // Hoehe der zu schreibenden Zeichen
    final int th2 = (int) (th / 2 - 2);

    // Linie bei 0
    hLine(rt.x - _ph.scale(5), rt.x, y, new Color(0.5f, 0.5f, 0.5f));
    _g2.setColor(Color.black);

    // th2 (half the text height minus 2) shifts each axis label down so its text sits roughly
    // centred on its grid line.
    text = "0";
    tw = (int) (_g2.getFontMetrics().stringWidth(text));
    _g2.drawString(text, rt.x - _ph.scale(7) - tw, y + th2);

    // Davonabstaende Linien
    for (int v = diff; v < maxWaitForAudioTime; v += diff) {
      // Linie
      int boxHeight = (int) (height * ((double) v / maxWaitForAudioTime));
      // A value v lies height * v / max above the baseline; for example, height 400, v 1000 and
      // max 4000 give 100. The loop stops below max, whose line and label are drawn separately.
      hLine(rt.x - _ph.scale(5), rt.x + rt.width, y - boxHeight, new Color(0.5f, 0.5f, 0.5f));
      _g2.setColor(Color.black);

      text = Integer.toString(v);
      tw = (int) (_g2.getFontMetrics().stringWidth(text));
      _g2.drawString(text, rt.x - _ph.scale(7) - tw, y - boxHeight + th2);
    }

    // Linie bei maxWaitForAudioTime
    hLine(rt.x - _ph.scale(5), rt.x, y - height, new Color(0.5f, 0.5f, 0.5f));
    _g2.setColor(Color.black);

    // The top of the axis gets a message text instead of a number.
    text = Messages.getString("WwttResultGraphicPanel.0001");
    tw = (int) (_g2.getFontMetrics().stringWidth(text));
    _g2.drawString(text, rt.x - _ph.scale(7) - tw, y - height + th2);

    // Messwerte
    _g2.drawString(Messages.getString("WwttResultGraphicPanel.0002"), rt.x - _ph.scale(40), y - height - _g2.getFontMetrics().getHeight());
    _g2.drawString(_doc.getPersonDescriptor().toString(), rt.x + _ph.scale(100), y - height - _g2.getFontMetrics().getHeight());
    text = Util.dateTimeFormat.format(_doc.getDescriptor().getCreationdate());
    tw = (int) (_g2.getFontMetrics().stringWidth(text));
    _g2.drawString(text, rt.x + width - tw, y - height - _g2.getFontMetrics().getHeight());

    // Abstand fuer die Antworten
    int boxWidth = width / 60;
    // Sixty slots fit across the frame and each bar is half a slot wide; for example, width 600
    // gives slots of 10 and bars 5 wide.
    int boxOffset = (int) ((boxWidth * 1) / 2.0); // gleichzeitig Spaltenbreite
                                                  // der Antwort
    x = rt.x + boxOffset;

    Color colorRight = new Color(0, 0.8f, 0);
    Color colorWrong = new Color(0.8f, 0, 0);
    Color colorUndefined = new Color(0.8f, 0.8f, 0.8f);
    Color color = null;

    // Wenn Antworten vorhanden sind
    if (res.getNbSyllables() != 0) {
      // Boxen einfuegen
      for (int i = 0; i < res.getNbSyllables(); i++) {
        // Wenn Antwort definiert (ungleich 0)
        if (res.get(i).getReactionTime() != 0) {
          // A reaction time of 0 marks an undefined answer: no bar is drawn, but x still advances
          // so later bars keep their slots. Bars are scaled like the grid lines and are at least 2
          // high so that short times stay visible.
          int boxHeight = (int) (height * ((double) res.get(i).getReactionTime() / maxWaitForAudioTime));
          boxHeight = Math.max(boxHeight, 2);

          // 1 means right (green), -1 and -2 mean wrong (red), and 0 means undefined (grey); any
          // other value only trips the assertion when assertions are enabled.
          switch (res.get(i).getRight()) {
            case 1:
              color = colorRight;
              break;
            case -1:
            case -2:
              color = colorWrong;
              break;
            case 0:
              color = colorUndefined;
              break;
            default:
              assert false;
              break;
          }

          // true=mit Rand
          filledBox(x, y, x + boxWidth - boxOffset, y - boxHeight, color, false);
        }

        // Nummern fuer Silben anzeigen (Mod 5)
        if (((i + 1) % 5) == 0) {
          _g2.setColor(Color.black);
          // Every fifth syllable gets a tick below the baseline near the bar's middle, with its
          // 1-based number centred under it.
          int xt = x + boxWidth / 4;
          _g2.drawLine(xt, y, xt, y + _ph.scale(5));
          text = Integer.toString(i + 1);
          tw = (int) (_g2.getFontMetrics().stringWidth(text) / 2.0);
          _g2.drawString(text, xt - tw, y + th + _ph.scale(5));
        }
        x += boxWidth;
      }

      // Gesamtsilbenanzahl anzeigen
      _g2.setColor(Color.black);
      // The closing label sits right-aligned two text lines below the baseline, under the syllable
      // numbers.
      text = Messages.getString("WwttResultGraphicPanel.0003");
      tw = (int) (_g2.getFontMetrics().stringWidth(text));
      _g2.drawString(text, rt.x + width - tw, y + 2 * th + _ph.scale(5));
    }
  }

}
