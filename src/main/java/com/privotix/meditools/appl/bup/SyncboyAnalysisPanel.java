/*
 * Draws one or more curves of points as a grouped bar chart on a time axis. Each curve is first
 * bucketed into columns of columnWidth_ x units, and the y values in each column are summed
 * (computeDisplayCurve). The panel keeps three parallel lists: _curves, displayCurves_ and
 * _documents. The constructor, addCurve and removeCurve keep them index-aligned and recompute
 * xRange_ and yRange_ after every change. paint clears the panel, calls drawCoordSystem for the
 * axes, the colored x bands and the legend, then calls drawCurve once per curve. The band
 * boundaries come from stimulus flags read from the first document's setup.
 */
package com.privotix.meditools.appl.bup;

import com.sun.xml.tree.ElementNode;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.Sync10_SyncboySetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.SyncboyDocument;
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
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Darstellung der Syncboy-Werte in einer Timeline.
 */
public class SyncboyAnalysisPanel extends BUPAnalysisPanel {

    private static final long serialVersionUID = 1L;

    /** Nur fuer die Anzeige konvertierte Einzelverlaeufe. */
    protected ArrayList displayCurves_=new ArrayList();

    /**
     * Rebuilt with size scale(10) by both the constructor and setDisplayMode.
     */
    protected Font font_=null;
    
    /**
     * Bucket width in x units; also the spacing of the x tick labels and the padding added on each
     * side of xRange_.
     */
    protected int columnWidth_=5;
    
    /**
     * Not a size: width holds the smallest bucketed x minus columnWidth_, height the largest plus
     * columnWidth_; for buckets from -10 to 20 with width 5 this is (-15, 25).
     */
    protected Dimension xRange_;
    
    /** Mindestwert beim maximal dargestellten Verlauf. */
    protected int xMin_;
    /** Maximalwert beim maximal dargestellten Verlauf. */
    protected int xMax_;

    /**
     * Width holds the smallest column sum and height the largest; only the height is read, as
     * yMax, since the y axis always starts at 0.
     */
    protected Dimension yRange_;
    
    /** Auditives Reiz-Programm?. */
    protected boolean mainAudio_=false;
    
    /** Visuelles Reiz-Programm?. */
    protected boolean mainVisuell_=false;
    
    /** Information zur Anzeige. */
    protected String display_;

    /**
     * Konstruktor mit initialen Kurven und Dokumenten.
     * @param curves Initiale Folge von Kurven.
     * @param documents Initiale Folge von Dokumenten.
     * @param display Beschreibung zur Anzeige
     */
    public SyncboyAnalysisPanel(ArrayList curves,ArrayList<BUPXMLDocument> documents,String display) {
        super();

        // Same scaled offsets and font as setDisplayMode; both must be kept in step if one
        // changes.
        OFFSET_X =scale(60);
        OFFSET_Y =scale(50);
        LINE_OFFSET_X=scale(30);
        LINE_OFFSET_Y=scale(30);
        CHSPACE_X=scale(30);
        CHSPACE_Y=scale(10);
        font_=new Font("SansSerif",Font.PLAIN, scale(10));

        display_=display;
        _curves=curves;
        _documents=documents;
        // Stimulus flags come only from the first document, so curves added later never change the
        // bands drawn in drawCoordSystem.
        if (documents.size()>0) {
            SyncboyDocument sxd = (SyncboyDocument)documents.get(0);
            try {
                ElementNode setup = sxd.getSetup();
                String audiovisuell=setup.getAttribute(Sync10_SyncboySetup.TAG_AUDIO_VISUELL);
                mainAudio_= audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.AUDITIV);
                mainVisuell_=audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL);
                // The combined setting turns on both flags; a value that matches none of the three
                // constants leaves both false.
                if (audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL_AUDITIV)) {
                    mainVisuell_=true;
                    mainAudio_=true;
                }
            }
            catch(DocumentException ex) {
                // If the setup cannot be read, both flags stay false and the panel is still built.
                ex.printStackTrace();
            }
        }
        // Entry i here must match entry i of _curves and _documents, because removeCurve removes
        // the same index from all three lists.
        displayCurves_=new ArrayList();
        for (int i=0;i<curves.size();i++) {
            displayCurves_.add(computeDisplayCurve((Point[])curves.get(i),columnWidth_));
        }
        Dimension d=computeXRange(displayCurves_);
        xRange_=new Dimension((int)d.getWidth()-columnWidth_,(int)d.getHeight()+columnWidth_);
        yRange_=computeYRange(displayCurves_);
    }

    /**
     * Sets the mode, then recomputes the scaled offsets and font exactly as the constructor does;
     * it does not repaint.
     */
    public void setDisplayMode(int mode) {
        displayMode_=mode;
        OFFSET_X =scale(60);
        OFFSET_Y =scale(50);
        LINE_OFFSET_X=scale(30);
        LINE_OFFSET_Y=scale(30);
        CHSPACE_X=scale(30);
        CHSPACE_Y=scale(10);
        font_=new Font("SansSerif",Font.PLAIN, scale(10));
    }

    /**
     * Appends to all three lists at the same index, recomputes both ranges from the bucketed
     * curves and repaints.
     */
    public void addCurve(Point[] newCurve,SyncboyDocument newDocument) {
        _curves.add(newCurve);
        displayCurves_.add(computeDisplayCurve(newCurve,columnWidth_));
        _documents.add(newDocument);

        Dimension d=computeXRange(displayCurves_);
        xRange_=new Dimension((int)d.getWidth()-columnWidth_,(int)d.getHeight()+columnWidth_);
        yRange_=computeYRange(displayCurves_);
        repaint();
    }

    /**
     * Only the first document whose descriptor id equals docid is removed, along with its curve at
     * the same index; an unknown id changes nothing and does not repaint.
     */
    public void removeCurve(String docid) {
        int index=-1;
        for (int i=0;i<_documents.size();i++) {
            String id=((Document)_documents.get(i)).getDescriptor().getDocumentid();
            if (id.equals(docid)) {
                index=i;
                break;
            }
        }
        if (index!=-1) {
            _documents.remove(index);
            _curves.remove(index);
            displayCurves_.remove(index);
            Dimension d=computeXRange(displayCurves_);
            xRange_=new Dimension((int)d.getWidth()-columnWidth_,(int)d.getHeight()+columnWidth_);
            yRange_=computeYRange(displayCurves_);
            repaint();
        }
    }

    /**
     * Buckets a curve into columns of width cw and sums the y values in each column, returning one
     * point per occupied column.
     */
    protected Point[] computeDisplayCurve(Point[] list,int cw) {
        int cw2=cw/2;
        // Hashtable key order is unspecified, so the returned points are unsorted; drawCurve
        // places each bar from its own x, so order does not matter.
        Hashtable h=new Hashtable();
        for (int i=0;i<list.length;i++) {
            // Rounds x to the nearest multiple of cw, with ties going up, and sums the y values
            // that land in the same column. With cw=5: x=7 gives (7+2)/5=1.8, which becomes 5; x=8
            // gives 10. Math.floor rounds down, so x=-8 gives -6/5=-1.2, which becomes
            // -10.
            int x=(int)Math.floor((list[i].getX()+cw2)/cw)*cw;
            int y=(int)list[i].getY();
            Integer ix=new Integer(x);
            if (h.containsKey(ix)) {
                h.put(ix,new Integer(((Integer)h.get(ix)).intValue()+y));
            }
            else h.put(ix,new Integer(y));
        }
        // Keys are read once, and each key's summed y is fetched again to build the point.
        Integer[] il=(Integer[])h.keySet().toArray(new Integer[0]);
        Point[] pl=new Point[il.length];
        for (int i=0;i<il.length;i++) {
            pl[i]=new Point(il[i].intValue(),((Integer)h.get(il[i])).intValue());
        }
        return pl;
    }

    public void paint(Graphics g) {
        // Draws in this order: clear to white, draw axes, labels and legend, then draw bars. Curve
        // i uses colors_[i mod length], the same color as legend line i.
        Graphics2D g2=(Graphics2D)g;

        g2.setFont(font_);

        Dimension d=getSize();
        g2.setBackground(Color.white);
        g2.clearRect(0,0,d.width,d.height);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


        drawCoordSystem(d.width,d.height,g2,xRange_,yRange_);
        for (int i=0;i<displayCurves_.size();i++) {
            g2.setColor(colors_[i % colors_.length]);
            drawCurve(d.width,d.height,g2,(Point[])displayCurves_.get(i),i,displayCurves_.size(),xRange_,yRange_);
        }
    }

    protected void drawCoordSystem(int w,int h,Graphics2D g2,Dimension xRange,Dimension yRange) {
        int xMin=(int)xRange.getWidth();
        int xMax=(int)xRange.getHeight();
        int yMin=0;
        int yMax=(int)yRange.getHeight();
        // Pixels per x unit over the width left after OFFSET_X on both sides; with w=600,
        // OFFSET_X=60 and the range -15..25 this gives 480/40 = 12.
        double stepX=(w-2.0*OFFSET_X)/(((double)xMax)-((double)xMin));
        double stepY=(h-2.0*OFFSET_Y)/(((double)yMax)-((double)yMin));
        // A panel narrower or shorter than twice the offset would give a negative step, so the
        // step is clamped to 0.
        stepX=Math.max(0,stepX);
        stepY=Math.max(0,stepY);

        int chStepY;
        try {
            // chBlocksY is how many labels fit vertically; if it is 0, the integer division throws
            // and chStepY=0 suppresses the y scale.
            int chBlocksY=(h-2*OFFSET_Y)/CHSPACE_Y;
            chStepY=(yMax-yMin)/chBlocksY+1;
            // Rounds up to an even step: 3 becomes 4 and 4 becomes 6. With yMax=100 and 30 blocks:
            // 100/30+1 = 4, which becomes 6.
            chStepY=((chStepY+2)/2)*2;
        } catch (ArithmeticException e) {
            chStepY=0;
        }

        g2.setColor(Color.black);

        g2.drawString(" "+Messages.getString("SyncboyAnalysisPanel.0000")+"     "+display_,scale(2),LINE_OFFSET_Y-scale(10));
        // When the height leaves no room between the two line offsets, only the title line is
        // drawn.
        if (h-LINE_OFFSET_Y<=LINE_OFFSET_Y) return;
        // vert. Achse
        g2.drawLine(LINE_OFFSET_X,h-LINE_OFFSET_Y,LINE_OFFSET_X,LINE_OFFSET_Y);
        // horiz. Achse
        g2.drawLine(LINE_OFFSET_X,(h-LINE_OFFSET_Y),(w-LINE_OFFSET_X),h-LINE_OFFSET_Y);

        // The 0 and yMax labels are drawn only when the y span is taller than one label spacing.
        if ((yMax-yMin)*stepY>CHSPACE_Y) {
            int x=10;
            int y=(int)(h-LINE_OFFSET_Y);
            g2.drawString(String.valueOf(yMin),x,y+scale(4));
            int ymx=(int)(h-LINE_OFFSET_Y-((double)yMax)*stepY);
            g2.drawLine(LINE_OFFSET_X-scale(3),ymx,LINE_OFFSET_X+scale(3),ymx);
            g2.drawString(String.valueOf(yMax),x,ymx+scale(4));
        }
        if (chStepY>0) {
            // Skala vertikal 
            for (int i=yMin;i<=yMax;i++) {
                if (i % chStepY!=0) continue;
                int x=10;
                int y=(int)(h-LINE_OFFSET_Y-((double)(i-yMin))*stepY);
                // Intermediate labels too close to either end are skipped so they do not collide
                // with the 0 and yMax labels.
                if (y>LINE_OFFSET_Y+CHSPACE_Y && y<(h-LINE_OFFSET_Y)-CHSPACE_Y) {
                    g2.drawLine(LINE_OFFSET_X-scale(3),y,LINE_OFFSET_X+scale(3),y);
                    g2.drawString(String.valueOf(i),x,y+scale(4));
                }
            }
        }
        // Band limits in x units: -25 with the audio flag, 25 with the visual flag, otherwise 0.
        // Red is drawn left of min and right of max, and green between them; with neither flag min
        // equals max and no green band is drawn.
        int min=0;
        int max=0;
        if (mainAudio_) min=-25;
        if (mainVisuell_) max=25;

        int y=h-LINE_OFFSET_Y+1;
        int x1=(int)OFFSET_X;
        if (x1<LINE_OFFSET_X) x1=LINE_OFFSET_X;
        // Each band edge is clamped to the axis line, and a band is filled only if it still has
        // positive width after clamping.
        int x2=(int)(OFFSET_X+stepX*(min-xMin));
        if (x2>(w-LINE_OFFSET_X)) x2=(w-LINE_OFFSET_X);
        g2.setColor(Color.red);
        if (x2>x1) g2.fillRect(x1 , y, x2-x1 , scale(5) );

        x1=(int)(OFFSET_X+stepX*(max-xMin));
        if (x1<LINE_OFFSET_X) x1=LINE_OFFSET_X;
        x2=(int)(OFFSET_X+stepX*(xMax-xMin));
        if (x2>(w-LINE_OFFSET_X)) x2=(w-LINE_OFFSET_X);
        if (x2>x1) g2.fillRect(x1 , y, x2-x1 , scale(5) );

        x1=(int)(OFFSET_X+stepX*(min-xMin));
        if (x1<LINE_OFFSET_X) x1=LINE_OFFSET_X;
        x2=(int)(OFFSET_X+stepX*(max-xMin));
        if (x2>(w-LINE_OFFSET_X)) x2=(w-LINE_OFFSET_X);
        if (x2>x1) {
            g2.setColor(Color.green);
            int x3 = (x2>w) ? w-x1 : x2-x1;
            g2.fillRect(x1 , y, x3, scale(5) );
        }
        g2.setColor(Color.black);
        g2.drawString(Messages.getString("SyncboyAnalysisPanel.0001"),w-scale(50),h-LINE_OFFSET_Y-scale(8));
        // lastch is the first pixel at which the next tick may be drawn, so a tick within
        // CHSPACE_X pixels of the previous one is skipped.
        int lastch=Integer.MIN_VALUE;
        for (int i=xMin;i<=xMax;i+=columnWidth_) {
            int x=(int)(OFFSET_X+stepX*(i-xMin));
            if (x>lastch) {
                g2.drawLine(x,(int)(y-scale(3)),x,(int)(y+scale(5)));
                g2.drawString(String.valueOf(i),x-5,(int)(y+scale(18)));
                lastch=x+CHSPACE_X;
            }
        }
        // When 0 lies in the x range, it is marked by three adjacent vertical lines.
        if (xMin<=0 && xMax>=0) {
            int x=((int)(OFFSET_X+stepX*(0-xMin)));
            y=h-LINE_OFFSET_Y;
            g2.drawLine(x,y-scale(5),x,y+scale(5));
            g2.drawLine(x-1,y-scale(5),x-1,y+scale(5));
            g2.drawLine(x+1,y-scale(5),x+1,y+scale(5));
        }

        FontMetrics fm=g2.getFontMetrics();
        int maxWidth=0;
        for (int i=0;i<_documents.size();i++) {
            int strWidth=fm.stringWidth(printDescription(i));
            if (strWidth>maxWidth) maxWidth=strWidth;
        }
        // Legend lines are right-aligned to the widest description plus scale(5), but never start
        // left of OFFSET_X. One line per document is drawn at spacing CHSPACE_Y.
        int x=w-maxWidth-scale(5)>OFFSET_X ? w-maxWidth-scale(5) : OFFSET_X;
        y=LINE_OFFSET_Y;
        for (int i=0;i<_documents.size();i++) {
            g2.setColor(colors_[i % colors_.length]);
            g2.drawString(printDescription(i),x,y);
            y+=CHSPACE_Y;
        }
    }

    /**
     * Zeichnet eine Kurve.
     * @param w Breite der Darstellung.
     * @param h Hoehe der Darstellung.
     * @param g2 Graphik-Kontext.
     * @param curve Kurve.
     * @param nr Nummer der Kurve.
     * @param all Anzahl aller Kurven.
     * @param xRange Range auf der X-Achse.
     * @param yRange Range auf der Y-Achse.
     */
    protected void drawCurve(int w,int h,Graphics2D g2,Point[] curve,int nr,int all,Dimension xRange,Dimension yRange) {
        // Each bucket gets one column col pixels wide, centred on its x. Curve nr draws in slot nr
        // of width col/all. With stepX=12 and columnWidth_=5, col=60; with two curves each bar is
        // 30 wide and curve 1 starts 30 pixels right of curve 0.
        if (curve.length==0) return;
        // die Koordinatenachsen muessen den Wertebereichen (x,y) der Kurve angepasst sein!
        int xMin=(int)xRange.getWidth();
        int xMax=(int)xRange.getHeight();
        int yMin=0;
        int yMax=(int)yRange.getHeight();
        double stepX=(w-2.0*OFFSET_X)/(((double)xMax)-(double)xMin);
        double stepY=(h-2.0*OFFSET_Y)/(((double)yMax)-(double)yMin);
        stepX=Math.max(0,stepX);
        stepY=Math.max(0,stepY);
        
        // Bars run from the point's y up from this baseline, which is the horizontal axis drawn by
        // drawCoordSystem.
        int ybase=h-LINE_OFFSET_Y;
        double col=columnWidth_*stepX;
        double col2=col/2.0;
        double colw=(col/all);
        g2.setStroke(new BasicStroke(1));
        for (int i=0;i<curve.length;i++) {
            int x=(int)(OFFSET_X+stepX*(curve[i].getX()-xMin)-col2+(nr*colw));

            int y=(int)(h-LINE_OFFSET_Y-((double)(curve[i].getY()-yMin))*stepY);
            g2.fillRect(x,y,(int)colw,ybase-y);

            // The black outline changes the color, so the curve color is restored for the next
            // bar.
            Color c=g2.getColor();
            g2.setColor(Color.black);
            g2.drawRect(x,y,(int)colw,ybase-y);
            g2.setColor(c);
        }
    }

    /**
     * Berechnet den X-Wertebereich ueber alle Kurven.
     * @param al ArrayList von Kurven, deren Bereich berechnet werden soll.
     * @return Bereich.
     */
    protected Dimension computeXRange(ArrayList al) {
        // An empty list yields (0,0). Otherwise the range is folded over every curve from an
        // inverted seed; if every curve is empty, the seed comes back unchanged.
        if (al.size()==0) return new Dimension(0,0);
        int min=Integer.MAX_VALUE;
        int max=Integer.MIN_VALUE;
        Dimension d=new Dimension(min,max);
        for (int i=0;i<al.size();i++) {
            d=primComputeXRange((Point[])al.get(i),d);
        }
        return d;
    }

    /**
     * Berechnet den Y-Wertebereich ueber alle Kurven.
     * @param al ArrayList von Kurven, deren Bereich berechnet werden soll.
     * @return Bereich.
     */
    protected Dimension computeYRange(ArrayList al) {
        if (al.size()==0) return new Dimension(0,0);
        int min=Integer.MAX_VALUE;
        int max=Integer.MIN_VALUE;
        Dimension d=new Dimension(min,max);
        for (int i=0;i<al.size();i++) {
            d=primComputeYRange((Point[])al.get(i),d);
        }
        return d;
    }

    /**
     * Berechnet den X-Wertebereich ueber eine Kurve.
     * @param l Kurve, deren Bereich berechnet werden soll.
     * @param d Ergebnis der letzten Berechnung (Bereich bisher).
     * @return aktualisierter Bereich sowohl von l als auch von d.
     */
    protected Dimension primComputeXRange(Point[] l,Dimension d) {
        // An empty curve passes the range through untouched; otherwise width becomes the smaller
        // minimum and height the larger maximum.
        if (l.length==0) return d;
        int min=(int)d.getWidth();
        int max=(int)d.getHeight();
        for (int i=0;i<l.length;i++) {
            if ((int)l[i].getX()<min) min=(int)l[i].getX();
            if ((int)l[i].getX()>max) max=(int)l[i].getX();
        }
        return new Dimension(min,max);
    }

    /**
     * Berechnet den Y-Wertebereich ueber eine Kurve.
     * @param l Kurve, deren Bereich berechnet werden soll.
     * @param d Ergebnis der letzten Berechnung (Bereich bisher).
     * @return aktualisierter Bereich sowohl von l als auch von d.
     */
    protected Dimension primComputeYRange(Point[] l,Dimension d) {
        // Same fold as primComputeXRange, over y.
        if (l.length==0) return d;
        int min=(int)d.getWidth();
        int max=(int)d.getHeight();
        for (int i=0;i<l.length;i++) {
            if ((int)l[i].getY()<min) min=(int)l[i].getY();
            if ((int)l[i].getY()>max) max=(int)l[i].getY();
        }
        return new Dimension(min,max);
    }
    
    /**
     * Beschreibung einer Kurve, auf Basis des zugehoerigen Dokuments.
     * @param i Nummer des Dokuments.
     * @return Beschreibung.
     */
    protected String printDescription(int i) {
        // The text starts with the creation date, adds start value, step width and test duration,
        // each followed by its message suffix, then the active stimuli joined by "+". If getSetup
        // fails, only the date is returned.
        SyncboyDocument sxd = (SyncboyDocument)_documents.get(i);
        DocumentDescriptor dd = sxd.getDescriptor();
        String display = Util.dateTimeFormat.format(dd.getCreationdate());
        try {
            ElementNode setup = sxd.getSetup();
            String st = setup.getAttribute(Sync10_SyncboySetup.TAG_STARTWERT);
            String ts=setup.getAttribute(Sync10_SyncboySetup.TAG_SCHRITTWEITE);
            String td=setup.getAttribute(Sync10_SyncboySetup.TAG_TESTDAUER);
            String okLed=setup.getAttribute(Sync10_SyncboySetup.TAG_BESTAETIGUNG);
            String audiovisuell=setup.getAttribute(Sync10_SyncboySetup.TAG_AUDIO_VISUELL);
            boolean audio= audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.AUDITIV);
            boolean visuell=audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL);
            if (audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL_AUDITIV)) {
                visuell=true;
                audio=true;
            }
            String reiz="";
            if (audio) reiz=Messages.getString("SyncboyAnalysisPanel.0002");
            if (visuell) {
                if (reiz.length()>0) reiz+="+";
                reiz+=Messages.getString("SyncboyAnalysisPanel.0003");
            }
            // The confirmation entry is added only when that attribute equals ON, ignoring case.
            if (okLed.equalsIgnoreCase(Sync10_SyncboySetup.ON)) {
                if (reiz.length()>0) reiz+="+";
                reiz+=Messages.getString("SyncboyAnalysisPanel.0004");
            }
            display+="  "+st+Messages.getString("SyncboyAnalysisPanel.0005");
            display+="/"+ts+Messages.getString("SyncboyAnalysisPanel.0006");
            display+="/"+td+Messages.getString("SyncboyAnalysisPanel.0007");
            if (reiz.length()>0) display+="/"+reiz;
        }
        catch(DocumentException ex) {
            ex.printStackTrace();
        }
        return display;
    }
    
    /**
     * Prueft, ob eine Kurve (ein Dokument) bereits dargestellt wird.
     * @param dd Dokumentendeskriptor, der geprueft werden soll.
     * @return Boolean-Wert, ob die Kurve bereits dargestellt wird (true)
     * oder nicht (false).
     */
    public boolean contains(DocumentDescriptor dd) {
        // Matches by descriptor equals, unlike removeCurve, which compares document ids.
        boolean flag=false;
        for (int i=0;i<_documents.size();i++) {
            if (((SyncboyDocument)_documents.get(i)).getDescriptor().equals(dd)) {
                flag=true;
                break;
            }
        }
        return flag;
    }


    protected String yLabel() {
        return Messages.getString("SyncboyAnalysisPanel.0008");
    }


    protected String getUnit() {
        return Messages.getString("SyncboyAnalysisPanel.0009");
    }
    
    
    protected String getShowValueLabel() {
        return Messages.getString("SyncboyAnalysisPanel.0010");
    }    

}
