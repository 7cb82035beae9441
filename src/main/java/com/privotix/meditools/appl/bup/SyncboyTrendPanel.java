package com.privotix.meditools.appl.bup;

import com.sun.xml.tree.ElementNode;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Sync10_SyncboySetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.normdata.IdealValue;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/** 
 * Diese Klasse dient der graphischen Darstellung des zeitlichen Verlaufs
 * von Syncboy-Messungen anhand von Kurven.
 */
public class SyncboyTrendPanel extends BUPTrendPanel
{
  private static final long serialVersionUID = 8470498725550506095L;

  // Folge von Punkten.
  protected ArrayList curves_ = new ArrayList();
  
  protected ArrayList<BUPXMLDocument> documents_ = new ArrayList<BUPXMLDocument>(); // with setup

  // passt sich der Zeichenausgabe an
  protected Font font_ = null;

  // Spaltenbreite (in Einheiten)
  protected int columnWidth_ = 10;

  protected final Color [] colors_ = 
  {
    Color.blue, Color.orange,
    Color.magenta, Color.red.darker(), Color.pink, Color.darkGray,
    Color.green.darker(), Color.cyan, Color.black
  };
  

  // Wertebereich der X-Achse.
  protected Dimension xRange_;
  protected int xMin_, xMax_;

  // Wertebereich der Y-Achse.
  protected Dimension yRange_;
  
  // Minimale Schrittweite (aus dem Setup entnommen)
  protected int minSprung_;

  // Bezeichnung der Anzeige
  protected String display_;
  
  protected boolean _doShowScalingBox = true;

  protected static Color _refenceColor = Color.red ;
  protected int _referenceValue = -1;
  protected static Color _targetColor = Color.green ;
  protected int _targetValue = -1;
  protected static Color _idealColor = new Color(0,210,0) ;
  protected int _idealValue = -1;
  
  boolean _doShowCompleteValueRange = true;

  final BasicStroke _basicStroke               = new BasicStroke();
  BasicStroke       _dashedStroke  = null;
  BasicStroke       _idealStroke  = null;

  // Oeffnet einen Bereich 'oben' fuer Eingabe von Optionen:
  int COMBOBOX_SPACE = 20;
  
  // Abstand der Zeichnung nach 'links'
  int OFFSET_X = 60;

  // Abstand der Zeichnung nach 'oben'
  int OFFSET_Y = 50+COMBOBOX_SPACE;

  // Abstand vom Rand des Koordinatensystems nach 'links'
  int LINE_OFFSET_X = 30;

  // Abstand vom Rand des Koordinatensystems nach 'oben'
  int LINE_OFFSET_Y = 30+COMBOBOX_SPACE;

  // Horizontaler Abstand zwischen x-Achse-Werten (in Pixel)
  int CHSPACE_X = 30;

  // Vertikaler Abstand zwischen y-Achse-Werten (in Pixel)
  int CHSPACE_Y = 10;

  private int _indexDoShowCompleteValueRange = 0;

  private boolean _isPrinterDevice = false;

  /**
   * Konstruktor.
   *
   * @param curves Liste von Punktfolgen, deren Verlauf jeweils eine Kurve darstellt.
   * @param documents Zugehoerige Dokumente.
   * @param display Bezeichnung der Anzeige.
   * @param doShowScalingBox Ob die Auswahl fuer den vollstaendigen Wertebereich angezeigt wird.
   */
  public SyncboyTrendPanel(ArrayList curves, ArrayList<BUPXMLDocument> documents, String display, boolean doShowScalingBox)
    {
      super();

      display_ = display;
      curves_ = curves;
      documents_ = documents;
      
      // With null documents the constructor stops here. Norm values stay -1, the ranges stay null
      // and no checkbox is added.
      if (documents_ == null) 
      {
        return;
      }

      // Ermittle, ob die Einstellung fuer alle Setups identisch gespeichert wird
      _indexDoShowCompleteValueRange = 
        ApplProperties.getBooleanProperty("analysisView.showCompleteValueRange.identical")  
        ? 0 
        : BBUP_Setup.ID_SYNCBOY;
      // A missing property parses as false and overrides the field's initial true. Key suffix 0
      // shares the setting across setups; otherwise the Syncboy setup id keeps it separate.
      _doShowCompleteValueRange = Boolean.parseBoolean(
            ApplProperties.getProperty("analysisView.showCompleteValueRange." + _indexDoShowCompleteValueRange) ); 

      // Wende die Normwertregeln an:
      // Hole 1. Dokument, vorausgesetzt, Meta-ID ist identisch!
      Document document = documents_.get(0);
      // Patient des Dokuments
      PersonDescriptor patient = document.getPersonDescriptor();
      // Normkonstante:
      String normConst = BBUP_Setup.getNormConstantByMetaId(document.getMetaid());
      // Werte ermitteln... 1. Suche in den Normdaten 2. ersatzweise nimm Trendformel
      try
      {
        // Only the first document's patient, meta id and creation date feed the norm values, so
        // documents_ must not be empty here.
        _idealValue       = IdealValue.getIdealValue(normConst, patient.getBirthdate(), document.getDescriptor().getCreationdate());
        _referenceValue   = Normdata.getReferenceValue(normConst, patient.getBirthdate(), document.getDescriptor().getCreationdate());
        _targetValue      = Normdata.getTargetValue(normConst, patient.getBirthdate(), document.getDescriptor().getCreationdate());
      }
      catch (Exception e)
      {
        // If IdealValue or Normdata fails, only reference and target are retried via Trendformel.
        // The ideal value keeps whatever was set before the failure. If Trendformel also fails,
        // all three become -1, the marker for a missing value.
        try
        {
          _referenceValue = Trendformel.getReferenceValue(normConst, patient.getBirthdate(), document.getDescriptor().getCreationdate()); 
          _targetValue = Trendformel.getTargetValue(normConst, patient.getBirthdate(), document.getDescriptor().getCreationdate()); 
        }
        catch (Exception ex)
        {
          // No values available ...
          _idealValue      = -1;
          _targetValue = -1;
          _referenceValue = -1;
        }
      }

      // The norm values must be set before the ranges are computed, because computeXRange widens
      // the x range by them when the complete value range is shown.
      computeMinSprung();
      
      xRange_ = computeXRange(curves_);      
      yRange_ = computeYRange(curves_);
      
      // lokale Variable, das Feld _doShowScalingBox bleibt unveraendert
      boolean _doShowScalingBox = doShowScalingBox;
      if (_doShowScalingBox)
      {
        int x = LINE_OFFSET_X;
        int w = scale(120);
        final JCheckBox showCompleteValueRange = new JCheckBox(Messages.getString("SyncboyTrendPanel.0013"));
        w = scale(240);
        // The bounds use the offsets current at construction. A later setIsPrinterDevice rescales
        // the fields but does not move the checkbox.
        showCompleteValueRange.setBounds(x, 0, w, COMBOBOX_SPACE);
        showCompleteValueRange.setBackground(Color.WHITE);
        showCompleteValueRange.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e) { showCompleteValueRange(showCompleteValueRange.isSelected()); } });
        showCompleteValueRange.setSelected(_doShowCompleteValueRange);
        add(showCompleteValueRange);
      }
    }
  
  public void addCurve(Point [] newCurve, SyncboyDocument newDocument)
  {
    // curves_ and documents_ are parallel lists. Index i of one belongs to index i of the other,
    // and colors and legend rows rely on this.
    curves_.add(newCurve);
    // Every entry must be a SyncboyDocument, because computeMinSprung, printDescription and
    // contains cast to it.
    documents_.add(newDocument);
    
    computeMinSprung();

    xRange_ = computeXRange(curves_);
    yRange_ = computeYRange(curves_);

    repaint();
  }

  public void removeCurve(String docid)
  {
    int index = -1;

    for (int i = 0 ; i < documents_.size() ; i++)
    {
      String id = documents_.get(i).getDescriptor().getDocumentid();
      // Only the first matching id is removed. An unknown id changes nothing and triggers no
      // repaint.
      if (id.equals(docid))
      {
        index = i;
        break;
      }
    }

    if (index != -1)
    {
      documents_.remove(index);
      curves_.remove(index);

      // don't compute minimum sprung distance. 

      Dimension d = computeXRange(curves_);
      // After a removal the x range is widened by columnWidth_ on each side. minSprung_ keeps its
      // value, which may come from the removed document.
      xRange_ = new Dimension((int)d.getWidth() - columnWidth_, (int)d.getHeight() + columnWidth_);
      yRange_ = computeYRange(curves_);

      repaint();
    }
  }

  public ArrayList<BUPXMLDocument> getDocuments()
    {
      return (documents_);
    }

  public void setFont(Font font)
  {
    font_ = font;
  }
  
  public void setIsPrinterDevice(boolean isPrinterDevice)
  {
    _isPrinterDevice = isPrinterDevice;

    // On screen the font is always replaced by a scaled 10 point font. A font set via setFont
    // survives only on a printer.
    if (!_isPrinterDevice || font_ == null)
    {
      font_ = new Font("SansSerif", java.awt.Font.PLAIN, scale(10));
    }
    
    {
      float [] dashBasic =
      { 
        scale(5.0f) 
      }; // length of opaque and transparent areas
      // _dashedStroke and _idealStroke stay null until this method runs. A single dash entry makes
      // the opaque and transparent parts equally long.
      _dashedStroke = new BasicStroke(
            scale(1.0f) // line-thickness
            , BasicStroke.CAP_BUTT // end caps of ends of the dashes are painted
            , BasicStroke.JOIN_MITER // end caps of where the two line segments meet
            , scale(10.0f) // miter limit while mitered joins. 
                           // the limit of when beveled joins are applied (e.g. large angle v.s. small angle)
            , dashBasic // dash array pattern where values are length of opaque and transparent areas.
            , 0.0f // start position in dash array pattern
      );
    }
    {
      // Idealwert wird gestrichelt dargestellt: 4 Pixel deckend, dann 3 Pixel transparent
      float [] dashIdeal =
      { 
        scale(4) 
        , scale(3)
      }; // length of opaque and transparent areas
      _idealStroke = new BasicStroke(
            scale(1.0f) // line-thickness
            , BasicStroke.CAP_BUTT // end caps of ends of the dashes are painted
            , BasicStroke.JOIN_MITER // end caps of where the two line segments meet
            , scale(10.0f) // miter limit while mitered joins. 
                      // the limit of when beveled joins are applied (e.g. large angle v.s. small angle)
            , dashIdeal // dash array pattern where values are length of opaque and transparent areas.
            , 0.0f // start position in dash array pattern
      );
    }
    
    {
      // Oeffnet einen Bereich 'oben' fuer Eingabe von Optionen:
      COMBOBOX_SPACE = scale(20);
      
      // Abstand der Zeichnung nach 'links'
      OFFSET_X = scale(60);
  
      // Abstand der Zeichnung nach 'oben'
      OFFSET_Y = scale(50)+COMBOBOX_SPACE;
  
      // Abstand vom Rand des Koordinatensystems nach 'links'
      LINE_OFFSET_X = scale(30);
  
      // Abstand vom Rand des Koordinatensystems nach 'oben'
      LINE_OFFSET_Y = scale(30)+COMBOBOX_SPACE;
  
      // Horizontaler Abstand zwischen x-Achse-Werten (in Pixel)
      CHSPACE_X = scale(30);
  
      // Vertikaler Abstand zwischen y-Achse-Werten (in Pixel)
      CHSPACE_Y = scale(10);
    }
  }
  
  protected int scale(int v)
  {
    // Printer output uses the raw units; only screen output goes through MediTools.guiScale.
    return _isPrinterDevice ? v : MediTools.guiScale(v);
  }
  
  protected float scale(float v)
  {
    return _isPrinterDevice ? v : MediTools.guiScale(v);
  }
  
  protected double scale(double v)
  {
    return _isPrinterDevice ? v : MediTools.guiScale(v);
  }

  /**
   * Zeichnet die Darstellung der Kurve.
   *
   * @param g Graphischer Kontext.
   */
  public void paint(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;

    g2.setFont(font_);

    Dimension d = getSize();

    g2.setBackground(Color.white);
    g2.clearRect(0,0,d.width,d.height);

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

    if (curves_ == null)
    {
      g2.drawString(Messages.getString("SyncboyTrendPanel.0000"),
                    font_.getSize()*2,
                    font_.getSize()*2);
      return;
    }

    drawCoordSystem(d.width,
                    d.height,
                    g2,
                    xRange_,
                    yRange_);

    for (int i = 0; i < curves_.size(); i++)
    {
      // Colors repeat after nine curves. The legend uses the same index, so a description always
      // matches the color of its curve.
      g2.setColor(colors_[i % colors_.length]);
      drawCurve(d.width,
                d.height,
                g2,
                (Point [])curves_.get(i),
                i,
                curves_.size(),
                xRange_,
                yRange_);
    }
    
    if (_doShowScalingBox)
    {
      super.paint(g);
    }
  }

  /**
   * Zeichnet die Achsen des Koordinatensystems.
   *
   * @param w Breite der Bildflaeche.
   * @param h Hoehe der Bildflaeche.
   * @param g2 Graphische Bildflaeche.
   */
  protected void drawCoordSystem(int w, int h, Graphics2D g2, Dimension xRange, Dimension yRange)
  {
    // y startet immer bei Null
    int xMin = (int) xRange.getWidth();
    int xMax = (int) xRange.getHeight();
    int yMin = 0;
    int yMax = (int) yRange.getHeight();

    // When the panel is narrower than both offsets together, the step turns negative. Clamping it
    // to 0 collapses the drawing onto one column instead of mirroring it.
    double stepX = (w - 2 * (double) OFFSET_X) / ((double)xMax - xMin);
    double stepY = (h - 2 * (double) OFFSET_Y) / ((double)yMax - yMin);
    
    // Stepping should not be negative !!!
    stepX = Math.max(0, stepX);
    stepY = Math.max(0, stepY);

    int chStepY; // separation of numbers on y axis in steps of 
    try
    {
      // Y um wieviele Werte erhoeht sich der Anzeige-Wert (muss durch eine int. Zahl beschreibbar sein)
      // 1. Suche Anzahl moeglicher Trennschritte
      int chBlocksY = (h-2*OFFSET_Y)/CHSPACE_Y;
      // 2. Wuerde ich jetzt den moeglichen Absteand in der Darstellung nutzen (/1), 
      // reicht mein Absolut-Wert-Abstand nicht aus
      // 3. Wie oft mu0 ich also die Abstandsmenge nutzen, um den Absolutwert-Abstand voll abzudecken
      chStepY = (yMax - yMin)/chBlocksY + 1;
      // 4. Runde auf gerade (immer Pluss)!
      chStepY = ((chStepY+2)/2)*2; // ++
    }
    catch (ArithmeticException e)
    {
      // chBlocksY is 0 when the drawing area is lower than CHSPACE_Y. A step of 0 then suppresses
      // all y tick labels below.
      chStepY = 0; // 0-division
    }
    
    g2.setColor(Color.black);

    g2.drawString(
      " "+Messages.getString("SyncboyTrendPanel.0001")+"     "+display_, 
       2, 
       LINE_OFFSET_Y-scale(10)
    );

    // When the panel is too low for both vertical offsets, only the title is drawn. Axes, norm
    // lines and legend are skipped.
    if (h-LINE_OFFSET_Y <= LINE_OFFSET_Y) return;

    // Y-Achse zeichnen.
    g2.drawLine(LINE_OFFSET_X,
                h-LINE_OFFSET_Y,
                LINE_OFFSET_X,
                LINE_OFFSET_Y);

    // X-Achse zeichnen.
    g2.drawLine(LINE_OFFSET_X,
                h-LINE_OFFSET_Y,
                w-LINE_OFFSET_X,
                h-LINE_OFFSET_Y);

    // Y-Label, muss nachgeruestet werden, wenn Nullwert nicht angezeigt wird (yMin nicht dargestellt)
    if ((yMax - yMin) * stepY > CHSPACE_Y)
    {
      // The 0 label at the origin is drawn only when the whole y range spans more than CHSPACE_Y
      // pixels.
      int x = 10;
      int y = h-LINE_OFFSET_Y;
      g2.drawString(String.valueOf(yMin),x,y+scale(4));
    }

    // Y-Label
    if (chStepY > 0)
      for (int i = yMin; i <= yMax; i++) 
      {
        // Only multiples of chStepY get a tick, and ticks within CHSPACE_Y of either axis end are
        // skipped.
        if (i%chStepY == 0)
        {
          int x = 10;
          
          int y = (int)(h-LINE_OFFSET_Y-(i-yMin)*stepY);
          if (y > LINE_OFFSET_Y+CHSPACE_Y && y < h-LINE_OFFSET_Y-CHSPACE_Y)
          {
            g2.drawLine(LINE_OFFSET_X-scale(3),y,LINE_OFFSET_X+scale(3),y);
            
            g2.drawString(String.valueOf(i),x,y+scale(4));
          }
        }
      }

    // Achsenbeschriftungen X und Y
    g2.drawString(Messages.getString("SyncboyTrendPanel.0002"), 
        w-scale(50), h-LINE_OFFSET_Y-scale(8));

    // X-Label
    {
      int lastch = Integer.MIN_VALUE;
      // Labels count down from xMax in steps of minSprung_, which must be positive for the loop to
      // end.
      for (int i=xMax; i>=xMin; i-=minSprung_)
      {
        int x = (int)(w-OFFSET_X-stepX*(i-xMin)); 
        // Because x grows as i falls, a label is only drawn when it starts at least CHSPACE_X
        // pixels right of the previous one.
        if (x > lastch)
        {
          int y = h-LINE_OFFSET_Y;
          g2.drawLine(x, y - scale(3), x, y + scale(3));
          g2.drawString(String.valueOf(i), x-scale(5), y + scale(18));
          lastch = x + CHSPACE_X; // Abstand, damit nicht eng zusammen
        }
      }
    }

    // draw 0 if within the x range
    if ( (xMin <= 0) && (xMax >= 0) ) 
    {
      // 0
      int x = (int)(w-OFFSET_X-stepX*(0-xMin));
      int y = h-LINE_OFFSET_Y;
      // Draw 0. Draw three lines for 0, as one pixel is not powerful enough.
      g2.drawLine(x, y - scale(5), x, y + scale(5));
      g2.drawLine(x - 1, y - scale(5), x - 1, y + scale(5));
      g2.drawLine(x + 1, y - scale(5), x + 1, y + scale(5));
    }

    boolean isReferenceLineShown = false;
    double v = 0.0;
    if (_referenceValue >= 0) 
    {
      v = Math.max(0, _referenceValue);
      // reference value in the range ?
      {
        int x = (int)(w-OFFSET_X-stepX*(v - xMin));
        // A norm line is drawn only for values above xMin, since xMin maps exactly to w-OFFSET_X.
        // Negative values count as missing.
        if (x < w-OFFSET_X)
        {
          isReferenceLineShown = true;
        
          g2.setColor(_refenceColor);
      
          // Linie
          g2.drawLine(x,
                  LINE_OFFSET_Y + (documents_.size() + scale(2))*CHSPACE_Y, 
                  x,
                  h-LINE_OFFSET_Y);
        }
      }
    }

    boolean isTargetLineShown = false;
    if (_targetValue >= 0) 
    {
      v = Math.max(0, _targetValue);
      // value in the range ?
      int x = (int)(w-OFFSET_X-stepX*(v - xMin));
      if (x < w-OFFSET_X)
      {
        isTargetLineShown = true;
      
        g2.setColor(_targetColor);
        
        // Linie
        g2.drawLine(x,
                LINE_OFFSET_Y + (documents_.size() + scale(2))*CHSPACE_Y, 
                x,
                h-LINE_OFFSET_Y);
      }
    }

    boolean isIdealLineShown = false;
    if (_idealValue >= 0) 
    {
      v = Math.max(0, _idealValue);
      // value in the range ?
      int x = (int)(w-OFFSET_X-stepX*(v - xMin));
      if (x < w-OFFSET_X)
      {
        isIdealLineShown = true;
      
        g2.setColor(_idealColor);
        g2.setStroke(_idealStroke);
        
        // Linie
        g2.drawLine(x,
                LINE_OFFSET_Y + (documents_.size() + scale(2))*CHSPACE_Y, 
                x,
                h-LINE_OFFSET_Y);
        
        g2.setStroke(_basicStroke);
      }
    }

    FontMetrics fm = g2.getFontMetrics();
    int maxWidth = 0, strWidth;

    // maximal width of description text
    for (int i = 0 ; i < documents_.size() ; i++)
    {
      strWidth = fm.stringWidth(printDescription(i));

      if (strWidth > maxWidth)
      {
        maxWidth = strWidth;
      }
    }
    
    // draw reference line legend
    
    // starting point
    int x = w - maxWidth - scale(5) > OFFSET_X ? w - maxWidth - scale(5) : OFFSET_X;
    int y = LINE_OFFSET_Y;

    if (isReferenceLineShown)
    {
      g2.setColor(_refenceColor);
  
      // Linie
      g2.drawLine(x,
                  y-scale(4), 
                  x + scale(10),
                  y-scale(4));
      g2.setColor(Color.blue);
      g2.drawString(Messages.getString("SyncboyTrendPanel.0003"), x + scale(15), y);
    }
    else
    {
      g2.setColor(Color.blue);
      if (_referenceValue >= 0) 
      {
        g2.drawString(Messages.getString("SyncboyTrendPanel.0004"), x, y);
      }
      else
      {
        // No reference value. Non-existent value.
        g2.drawString(Messages.getString("SyncboyTrendPanel.0016"), x, y);
      }
    }

    // draw target line legend
    
    // line separation
    y += CHSPACE_Y;
    
    if (isTargetLineShown)
    {
      g2.setColor(_targetColor);
  
      // Linie
      g2.drawLine(x,
                  y-scale(4), 
                  x + scale(10),
                  y-scale(4));
      g2.setColor(Color.blue);
      g2.drawString(Messages.getString("SyncboyTrendPanel.0005"), x + scale(15), y);
    }
    else
    {
      g2.setColor(Color.blue);
      if (_targetValue >= 0) 
      {
        g2.drawString(Messages.getString("SyncboyTrendPanel.0006"), x, y);
      }
      else
      {
        // No target value. Non-existent value.
        g2.drawString(Messages.getString("SyncboyTrendPanel.0017"), x, y);
      }
    }

    // draw ideal line legend
    
    // line separation
    y += CHSPACE_Y;
    
    if (isIdealLineShown)
    {
      g2.setColor(_idealColor);
      g2.setStroke(_idealStroke);
  
      // Linie
      g2.drawLine(x,
                  y-scale(4), 
                  x + scale(10),
                  y-scale(4));
      
      g2.setColor(Color.blue);
      g2.setStroke(_basicStroke);
      g2.drawString(Messages.getString("SyncboyTrendPanel.0014"), x + scale(15), y);
    }
    else
    {
      g2.setColor(Color.blue);
      if (_idealValue >= 0) 
      {
        g2.drawString(Messages.getString("SyncboyTrendPanel.0015"), x, y);
      }
      else
      {
        // No ideal value. Non-existent value.
        g2.drawString(Messages.getString("SyncboyTrendPanel.0018"), x, y);
      }
    }
    
    // line separation
    y += CHSPACE_Y;

    // draw document descriptions
    for (int i = 0 ; i < documents_.size() ; i++)
    {
      g2.setColor(colors_[i % colors_.length]);
    
      g2.drawString(printDescription(i), x, y);
    
      y += CHSPACE_Y;
    }
  }

  /**
   * Zeichnet die Kurve.
   *
   * @param w Breite der Bildflaeche.
   * @param h Hoehe der Bildflaeche.
   * @param g2 Graphische Bildflaeche.
   */
  protected void drawCurve(int w, int h,
                              Graphics2D g2,
                              Point [] curve,
                              int nr,
                              int all,
                              Dimension xRange,
                              Dimension yRange)
    {
      if (curve.length == 0) return;

      int yMin = 0; // y startet immer bei Null
      int xMin = (int) xRange.getWidth();
      int xMax = (int) xRange.getHeight();
      int yMax = (int) yRange.getHeight();

      double stepX = (w - 2 * (double) OFFSET_X) / ((double)xMax - xMin);
      double stepY = (h - 2 * (double) OFFSET_Y) / ((double)yMax - yMin);
      
      // Stepping should not be negative !!!
      stepX = Math.max(0, stepX);
      stepY = Math.max(0, stepY);

      GeneralPath p1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
      GeneralPath p2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

      Color c = g2.getColor();

      for (int i = 0; i < curve.length; i++)
      {
        // Markers are black. The curve color set by the caller was saved above and is restored for
        // the paths.
        g2.setColor(Color.black);

        // X is drawn mirrored: larger values lie further left, and xMin sits at the right edge.
        // With w=600, OFFSET_X=60, xMin=10 and xMax=50, stepX is 480/40=12, so x=50 lands at pixel
        // 60 and x=10 at pixel 540.
        int x = (int)(w-OFFSET_X-stepX*(curve[i].getX() - xMin));
        int y = (int)(h-LINE_OFFSET_Y-(curve[i].getY() - yMin)*stepY);

        if (i == 0) p1.moveTo(x,y);
        // The solid path covers points 0 to length-2. The last segment goes into p2 and is drawn
        // dashed. A single point draws only its circle.
        if (i > 0 && i <= curve.length - 2) p1.lineTo(x,y);

        // letztes Teilstueck wird gestrichelt gezeichnet
        if (curve.length >= 2)
        {
          if (i == curve.length - 2) p2.moveTo(x,y);
          if (i == curve.length - 1) p2.lineTo(x,y);
        }

        // Bogen um Kurvenwerte.
        int fs = font_.getSize();
        
        // The marker diameter follows the font: a 12 point font gives 12/3+1=5 pixels.
        int widthArcs = (int)((double)fs/3)+1;
        g2.drawArc(x-widthArcs/2, y-widthArcs/2,
                            widthArcs, widthArcs, 0, 360);
      }

      g2.setColor(c);

      g2.setStroke(_basicStroke);
      
      g2.draw(p1);

      if (curve.length >= 2)
      {
        g2.setStroke(_dashedStroke);
        g2.draw(p2);
      }

      g2.setStroke(_basicStroke);
    }

  protected Dimension computeXRange(ArrayList al)
  {
    if (al.size() == 0)
    {
      return(new Dimension(0,0));
    }

    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    // The pair keeps the minimum in width and the maximum in height. Starting at
    // MAX_VALUE/MIN_VALUE lets the first non-empty curve set both ends.
    Dimension d = new Dimension(min,max);

    for (int i =0; i < al.size(); i++)
    {
      d = primComputeXRange((Point [])al.get(i), d);
    }

    return(d);
  }

  protected Dimension computeYRange(ArrayList al)
  {
    if (al.size() == 0)
    {
      return(new Dimension(0,0));
    }

    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    Dimension d = new Dimension(min,max);

    for (int i =0; i < al.size(); i++)
    {
      d = primComputeYRange((Point [])al.get(i), d);
    }

    return(d);
  }

  protected void computeMinSprung()
  {
    if (documents_.size() == 0)
    {
      minSprung_ = 0;
      return;
    }

    minSprung_ = Integer.MAX_VALUE;

    try
    {
      for (int i = 0 ; i < documents_.size() ; i++)
      {
        ElementNode setup = ((SyncboyDocument)documents_.get(i)).getSetup();
        // A non-numeric step attribute throws NumberFormatException, which is not caught here.
        int sprung = Integer.parseInt(setup.getAttribute(BBUP_Setup.TAG_SCHRITTWEITE));

        if (sprung < minSprung_)
        {
          minSprung_ = sprung;
        }
      }
    }
    catch (DocumentException ex)
    {
      // On a DocumentException minSprung_ keeps the smallest step found so far, or
      // Integer.MAX_VALUE if the first document failed.
      ex.printStackTrace();
    }
  }

  protected Dimension primComputeXRange(Point [] l,
                                        Dimension d)
  {
    if (l.length == 0) return(d);

    int min = (int)d.getWidth();
    int max = (int)d.getHeight();

    for (int i = 0; i < l.length; i++)
    {
      if ((int)l[i].getX() < min ) min = (int)l[i].getX();
      if ((int)l[i].getX() > max ) max = (int)l[i].getX();
    }

    // Bei vollstaendigem Wertebereich werden Ideal- und Referenzwert einbezogen
    if (_doShowCompleteValueRange)
    {
      // Only the ideal value can lower the minimum and only the reference value can raise the
      // maximum. The target value never widens the range. An empty curve returns d unchanged, so
      // the extension is not applied for it.
      if (_idealValue >= 0 && _idealValue < min) 
        min = _idealValue;
      if (_referenceValue >= 0 && _referenceValue > max) 
        max = _referenceValue;
    }

    return(new Dimension(min,max));
  }

  protected Dimension primComputeYRange(Point [] l,
                                        Dimension d)
  {
    if (l.length == 0) return(d);

    int min = (int)d.getWidth();
    int max = (int)d.getHeight();

    for (int i = 0; i < l.length; i++)
    {
      if ((int)l[i].getY() < min ) min = (int)l[i].getY();
      if ((int)l[i].getY() > max ) max = (int)l[i].getY();
    }

    return(new Dimension(min,max));
  }
  
  protected String printDescription(int i)
  {
    SyncboyDocument sxd = (SyncboyDocument) documents_.get(i);
    DocumentDescriptor dd = sxd.getDescriptor();
    String display = Util.dateTimeFormat.format(dd.getCreationdate());
    // nun die genaueren Daten drangehangen..
    try
    {
      ElementNode setup = sxd.getSetup();
      String st = setup.getAttribute(Sync10_SyncboySetup.TAG_STARTWERT);
      String ts = setup.getAttribute(Sync10_SyncboySetup.TAG_SCHRITTWEITE);
      String td = setup.getAttribute(Sync10_SyncboySetup.TAG_TESTDAUER);
      String okLed = setup.getAttribute(Sync10_SyncboySetup.TAG_BESTAETIGUNG);
      String audiovisuell = setup.getAttribute(Sync10_SyncboySetup.TAG_AUDIO_VISUELL);
      
      // Audiovisuell setzen
      boolean audio = audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.AUDITIV);
      boolean visuell = audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL);
      // VISUELL_AUDITIV sets both flags, so the text lists audio and visual joined by "+".
      if (audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL_AUDITIV))
      {
        visuell = true;
        audio = true;
      }
      
      String reiz = "";
      if (audio) reiz = Messages.getString("SyncboyTrendPanel.0007");
      if (visuell) 
      {
        if (reiz.length() > 0) reiz += "+";
        reiz += Messages.getString("SyncboyTrendPanel.0008");
      }
      if (okLed.equalsIgnoreCase(Sync10_SyncboySetup.ON)) 
      {
        if (reiz.length() > 0) reiz += "+";
        reiz += Messages.getString("SyncboyTrendPanel.0009");
      }

      display += "  " + st + Messages.getString("SyncboyTrendPanel.0010");
      display += "/" + ts + Messages.getString("SyncboyTrendPanel.0011");
      display += "/" + td + Messages.getString("SyncboyTrendPanel.0012");

      // The result is the date, two spaces, then start value, step and test duration with their
      // units separated by "/", then the stimuli if there are any.
      if (reiz.length() > 0) display += "/" + reiz;
    }
    catch (DocumentException ex)
    {
      // On a DocumentException only the formatted creation date is returned.
      ex.printStackTrace();
    }
    return display;
  }

  public boolean contains(DocumentDescriptor dd)
  {
    boolean flag = false;
    
    for (int i = 0 ; i < documents_.size() ; i++)
    {
      // Matching uses DocumentDescriptor.equals and stops at the first hit.
      if (((SyncboyDocument)documents_.get(i)).getDescriptor().equals(dd))
      {
        flag = true;
        break;
      }
    }

    return flag;
  }

  public boolean doShowCompleteValueRange()
  {
    return _doShowCompleteValueRange;
  }

  public void showCompleteValueRange(boolean doShowCompleteValueRange)
  {
    _doShowCompleteValueRange = doShowCompleteValueRange;

    // Only the x range depends on the norm values, so y is not recomputed. The setting is stored
    // under the same key it was read from.
    xRange_ = computeXRange(curves_);      

    repaint();
    
    ApplProperties.setProperty("analysisView.showCompleteValueRange." + _indexDoShowCompleteValueRange, Boolean.toString(_doShowCompleteValueRange));
  }
}
