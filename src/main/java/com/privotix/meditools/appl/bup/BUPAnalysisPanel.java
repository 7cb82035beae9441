/*
 * Draws reaction-time curves from one or more measurement documents as a line chart with a
 * logarithmic or linear value axis, horizontal lines for the reference, target and ideal values,
 * and a legend. Subclasses supply the axis label, unit, best-value label and per-curve title. The
 * constructor reads the first document to pick the game-specific PseudoLog scale and property
 * index, loads the expected values from norm data or the trend formula, and computes the cached
 * value range, curve length and best value. addCurve, removeCurve and showCompleteValueRange
 * update that cached state and repaint. paint clears the area, draws the coordinate system for the
 * current scaling mode and then one polyline per curve, while setDisplayMode switches the offsets,
 * font and strokes between screen-scaled and raw print sizes.
 */
package com.privotix.meditools.appl.bup;

import com.sun.xml.tree.ElementNode;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.BlitzboyDocument;
import com.privotix.meditools.documents.BrainboyAuditivDocument;
import com.privotix.meditools.documents.BrainboyVisuellDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LangboyDocument;
import com.privotix.meditools.documents.RihoeboyDocument;
import com.privotix.meditools.documents.SoundboyDocument;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.documents.TrioboyDocument;
import com.privotix.meditools.normdata.IdealValue;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.PseudoLog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Abstrakte Klasse für BUPAnalysePanels
 * 
 */
abstract public class BUPAnalysisPanel extends JComponent {
    private static final long serialVersionUID = 1L;

    /**
     * Scaling mode codes compared against _scalingMode; the same integer is written to the
     * analysisView.scalingMode property by the combo box listener.
     */
    public static int SCALING_LOGARITHMIC = 1;

    public static int SCALING_LINEAR = 2;

    /*
     * Datenfelder in der Abstrakten Klasse
     */
    protected ArrayList _curves = new ArrayList(); // Kurven der Messungen,

    // Element: NodeList

    protected ArrayList<BUPXMLDocument> _documents = new ArrayList<BUPXMLDocument>(); // Liste enthält alle

    // Dokumente zu den
    // jeweiligen Kurven

    protected Font font_ = null;

    /**
     * Curve colours; curve i and its legend title both use colors_[i % 9], so the tenth curve
     * reuses blue.
     */
    protected final Color[] colors_ = { Color.blue, Color.orange,
            Color.magenta, Color.red.darker(), Color.pink, Color.darkGray,
            Color.green.darker(), Color.cyan, Color.black };

    /**
     * Range after normalizeRange: width holds the lower bound rounded down to a multiple of 10,
     * height the upper bound rounded up; the draw routines scale against this pair.
     */
    protected Dimension _isiNormalizedRange;

    /**
     * Raw range over all curves stored as a pair, width = smallest isi value, height = largest,
     * possibly widened by the ideal and reference values.
     */
    protected Dimension _isiRange;

    /**
     * Length of the longest curve; every curve is spread over the x scale derived from it, so
     * shorter curves end before the right edge.
     */
    protected int _isiCount;

    /**
     * Lowest scored isi value of the first curve, shown in the title and, for a BlitzboyDocument,
     * as an extra dashed line.
     */
    protected int _best;

    /**
     * Free text appended to the chart title line.
     */
    protected String display_;

    protected static Color _refenceColor = Color.red;

    protected static Color _targetColor = Color.green;

    protected static Color _idealColor = new Color(0, 210, 0);

    protected static Color _drAWZColor = Color.blue;

    /**
     * _basicStroke restores the default after each dashed line. The two dashed strokes are static
     * and rebuilt by every setDisplayMode call, so switching one panel to print mode also changes
     * the dash sizes used by every other panel.
     */
    static final BasicStroke _basicStroke = new BasicStroke();

    static BasicStroke _dashedStroke = null;

    static BasicStroke _idealStroke = null;

    // target and reference line are only shown, if value >= 0
    protected int _referenceValue = -1;

    protected int _targetValue = -1;

    protected int _idealValue = -1;

    // desplay modes
    public static int DISPLAY_UI = 1;

    public static int DISPLAY_PRINT = 2;

    /**
     * Declared before the layout fields below, so their initialisers already see DISPLAY_UI when
     * they call scale().
     */
    protected int displayMode_ = DISPLAY_UI;

    // Wenn true, Referenz- und Targetline in der Skala und dem Anfangswert,
    //
    // Wenn false, Referenz- und Targetline nur, wenn in der Skale enthalten,
    // und Anfangswert des Diagramms ist der kleinste Wert.
    //
    boolean _doShowCompleteValueRange = true;

    // GUI-Bereich
    int COMBOBOX_SPACE = scale(20);

    int OFFSET_X = scale(50); // x-Offset

    /**
     * OFFSET_* bound the plot area where data points go, LINE_OFFSET_* the axes, which lie a
     * little outside it; both y values include COMBOBOX_SPACE so the chart starts below the
     * controls.
     */
    int OFFSET_Y = scale(50) + COMBOBOX_SPACE; // y-Offset

    int LINE_OFFSET_X = scale(40); // x-Offset für jeweils

    // linke und rechte
    // y-Achse
    int LINE_OFFSET_Y = scale(30) + COMBOBOX_SPACE; // y-Offset für jeweils

    // obere und untere
    // x-Achse
    int CHSPACE_X = scale(30); // Abstand der x-Enteilung in Pixel

    /**
     * CHSPACE_X and CHSPACE_Y are the minimum pixel gaps between axis labels, and CHSPACE_Y is
     * also the row height of the legend.
     */
    int CHSPACE_Y = scale(10); // Abstand der y-Enteilung in Pixel

    /**
     * Initial value only; the constructor replaces it with the stored property.
     */
    protected int _scalingMode = SCALING_LOGARITHMIC;

    /**
     * Game-specific transform used in logarithmic mode; stays null when the first document matches
     * none of the listed types.
     */
    protected PseudoLog _pseudoLogScale = null;

    protected JComboBox<String> scalingModeBox_;

    /**
     * Combo box items; index 0 is logarithmic and index 1 linear, which the combo listener relies
     * on.
     */
    protected final String SCALINGBOX_LOG = Messages
            .getString("BUPAnalysisPanel.0000"); //$NON-NLS-1$

    protected final String SCALINGBOX_LIN = Messages
            .getString("BUPAnalysisPanel.0001"); //$NON-NLS-1$

    protected boolean _doShowScalingBox = true;

    /**
     * Set only for a BlitzboyDocument; enables the dashed best-value line and its legend row.
     */
    protected boolean isBlitzBoy_ = false;

    // properties-abhängige Parameter
    //
    // Wenn true, dann sind für alle Panels dieselben Werte
    boolean _identicalScalingMode = true;

    boolean _identicalDoShowCompleteValueRange = true;

    // index für doShowCompleteValueRange_ abhängig vom Spieltyp
    int _indexDoShowCompleteValueRange = 0;

    // index für _scalingMode abhängig vom Spieltyp
    int _indexScalingMode = 0;

    /**
     * Creates an empty panel with no scale, expected values or controls; the layout fields keep
     * their initial screen-scaled values.
     */
    public BUPAnalysisPanel() {

    }

    /**
     * Konstruktor des abstrakten Analysedokuments
     */
    public BUPAnalysisPanel(ArrayList<ElementNode[]> curves,
            ArrayList<BUPXMLDocument> docs, String pat, boolean doShowScalingBox) {

        // curves and docs are kept as given, not copied, and must stay index-parallel:
        // curves.get(i) holds the nodes belonging to docs.get(i).
        display_ = pat;

        _curves = curves;
        _documents = docs;

        _doShowScalingBox = doShowScalingBox;

        // Computes layout sizes, font and strokes for screen use before anything below is
        // measured.
        setDisplayMode(DISPLAY_UI);

        // Without documents the panel keeps no scale, expected values or controls.
        if (_documents == null) {
            return;
        }

        // Properties for scaling, depending on the game type
        //
        if (_documents.get(0) instanceof BrainboyAuditivDocument) {
            // The class of the first document alone decides the game: it selects the PseudoLog
            // argument and the index under which scaling mode and full-range flag are stored;
            // later documents are not checked.
            _pseudoLogScale = new PseudoLog(2);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_BRAINBOY_A;
            _indexScalingMode = BBUP_Setup.ID_BRAINBOY_A;
        } else if (_documents.get(0) instanceof BrainboyVisuellDocument) {
            _pseudoLogScale = new PseudoLog(1);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_BRAINBOY_V;
            _indexScalingMode = BBUP_Setup.ID_BRAINBOY_V;
        } else if (_documents.get(0) instanceof RihoeboyDocument) {
            _pseudoLogScale = new PseudoLog(3);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_RIHOEBOY;
            _indexScalingMode = BBUP_Setup.ID_RIHOEBOY;
        } else if (_documents.get(0) instanceof SoundboyDocument) {
            _pseudoLogScale = new PseudoLog(4);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_SOUNDBOY;
            _indexScalingMode = BBUP_Setup.ID_SOUNDBOY;
        } else if (_documents.get(0) instanceof SyncboyDocument) {
            _pseudoLogScale = new PseudoLog(5);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_SYNCBOY;
            _indexScalingMode = BBUP_Setup.ID_SYNCBOY;
        } else if (_documents.get(0) instanceof BlitzboyDocument) {
            _pseudoLogScale = new PseudoLog(6);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_BLITZBOY;
            _indexScalingMode = BBUP_Setup.ID_BLITZBOY;
            isBlitzBoy_ = true;
        } else if (_documents.get(0) instanceof TrioboyDocument) {
            _pseudoLogScale = new PseudoLog(7);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_TRIOBOY;
            _indexScalingMode = BBUP_Setup.ID_TRIOBOY;
        } else if (_documents.get(0) instanceof LangboyDocument) {
            _pseudoLogScale = new PseudoLog(8);
            _indexDoShowCompleteValueRange = BBUP_Setup.ID_LANGBOY;
            _indexScalingMode = BBUP_Setup.ID_LANGBOY;
        }

        // With the identical flag set, every game reads and writes the index-0 property, so a
        // change made in one game's panel applies to all games.
        if (ApplProperties
                .getBooleanProperty("analysisView.scalingMode.Identical")) {
            _indexScalingMode = 0;
        }
        // The property must hold an integer; Integer.parseInt throws NumberFormatException
        // otherwise, and that escapes the constructor.
        _scalingMode = Integer.parseInt(ApplProperties
                .getProperty("analysisView.scalingMode."
                        + _indexScalingMode));

        if (ApplProperties
                .getBooleanProperty("analysisView.showCompleteValueRange.identical")) {
            _indexDoShowCompleteValueRange = 0;
        }
        // Boolean.parseBoolean gives false for any text other than true, ignoring case, and for a
        // missing property.
        _doShowCompleteValueRange = Boolean.parseBoolean(ApplProperties
                .getProperty("analysisView.showCompleteValueRange."
                        + _indexDoShowCompleteValueRange));

        // getting expected values
        Document document = _documents.get(0);
        // Expected values depend on the patient's birth date and the creation date of the first
        // document, looked up under the norm constant of its meta id.
        PersonDescriptor patient = document.getPersonDescriptor();
        String normConst = BBUP_Setup.getNormConstantByMetaId(document
                .getMetaid());
        Date birthday = patient.getBirthdate();
        Date expDate = document.getDescriptor().getCreationdate();

        // The three norm lookups run in order; when one throws, values already assigned are kept,
        // so _idealValue stays -1 only if IdealValue itself failed, and the trend formula then
        // supplies just reference and target.
        try {
            _idealValue = IdealValue.getIdealValue(normConst, birthday,
                    expDate);
            _referenceValue = Normdata.getReferenceValue(normConst, birthday,
                    expDate);
            _targetValue = Normdata.getTargetValue(normConst, birthday,
                    expDate);
        }
        // If no norm data is available, "Trendformel" is used
        catch (Exception e) {
            try {
                _referenceValue = Trendformel.getReferenceValue(normConst,
                        birthday, expDate);
                _targetValue = Trendformel.getTargetValue(normConst, birthday,
                        expDate);
            }
            // If expected value is not possible to get, no line will be drawn
            catch (Exception e1) {
                // -1 on all three suppresses the lines; the legend then shows the texts for
                // missing values.
                _idealValue = -1;
                _targetValue = -1;
                _referenceValue = -1;
            }
        }

        // The range depends on _doShowCompleteValueRange and the expected values, so it must be
        // computed after both are set.
        _isiRange = computeRange(_curves);
        // Wert des besten Spiels bestimmen
        if (curves.size() > 0)
            _best = computeBest((ElementNode[]) curves.get(0), docs.get(0)
                    .getLocale());
        else
            _best = 0;
        _isiNormalizedRange = normalizeRange(_isiRange);
        _isiCount = computeLength(curves);

        // No layout manager: the combo box and check box are placed by setBounds inside the top
        // COMBOBOX_SPACE strip.
        setLayout(null);

        if (_doShowScalingBox) {
            // x starts right of the label that paint writes at the left edge; after the combo box
            // it moves on by its width plus the gap b, so the check box sits beside it.
            int x = scale(65);
            int w = scale(120);
            final int b = scale(10); // abstand

            scalingModeBox_ = new JComboBox<String>(new String[] {
                    SCALINGBOX_LOG, SCALINGBOX_LIN });

            scalingModeBox_.setBounds(x, 0, w, COMBOBOX_SPACE);
            x += w + b;

            // Index 0 maps to logarithmic and any other index to linear; the choice is repainted
            // and saved under this game's property index.
            scalingModeBox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (scalingModeBox_.getSelectedIndex() == 0) // Log
                        _scalingMode = SCALING_LOGARITHMIC;
                    else
                        // Lin
                        _scalingMode = SCALING_LINEAR;
                    repaint();
                    ApplProperties.setProperty("analysisView.scalingMode."
                            + _indexScalingMode, Integer
                            .toString(_scalingMode));
                }
            });

            // The combo box starts on logarithmic; this selection fires the listener just added,
            // which re-saves the same mode.
            if (_scalingMode == SCALING_LINEAR)
                scalingModeBox_.setSelectedItem(SCALINGBOX_LIN);

            add(scalingModeBox_);

            // ------------------------------------------------------
            final JCheckBox showCompleteValueRange = new JCheckBox(
                    Messages.getString("BUPAnalysisPanel.0017")); //$NON-NLS-1$
            w = scale(240);
            showCompleteValueRange.setBounds(x, 0, w, scale(20));
            showCompleteValueRange.setBackground(Color.WHITE);
            showCompleteValueRange.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showCompleteValueRange(showCompleteValueRange.isSelected());
                }
            });
            // setSelected fires no ActionEvent, so the stored flag is only mirrored here and the
            // range is not recomputed.
            showCompleteValueRange.setSelected(_doShowCompleteValueRange);
            add(showCompleteValueRange);

        }
    }

    /**
     * Every pixel size is derived through scale(), so the mode must be assigned first; call this
     * before painting for print, otherwise the screen-scaled offsets, font and strokes stay in
     * effect.
     */
    public void setDisplayMode(int mode) {
        displayMode_ = mode;

        // area and line spacing
        COMBOBOX_SPACE = scale(20);
        OFFSET_X = scale(50);
        OFFSET_Y = scale(50) + COMBOBOX_SPACE;

        LINE_OFFSET_X = scale(40);
        LINE_OFFSET_Y = scale(30) + COMBOBOX_SPACE;

        CHSPACE_X = scale(30);
        CHSPACE_Y = scale(10);

        // Replaces any font set earlier through setFont.
        font_ = new Font("SansSerif", Font.PLAIN, scale(10));

        // static
        float[] dash1 = { scale(3.0f) };
        // A one-element dash array gives equal dash and gap of 3 for the best-value line; the
        // ideal line below uses 4 on, 3 off.
        _dashedStroke = new BasicStroke(scale(1.0f), BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, scale(10.0f), dash1, 0.0f);

        float[] dash2 = { scale(4), scale(3) };
        _idealStroke = new BasicStroke(scale(1.0f), BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, scale(10.0f), dash2, 0.0f);
    }

    /**
     * Screen sizes go through MediTools.guiScale, print sizes are used unchanged; the float and
     * double overloads below follow the same rule.
     */
    protected int scale(int v) {
        if (displayMode_ == DISPLAY_UI)
            return MediTools.guiScale(v);
        else
            return v;
    }

    protected float scale(float v) {
        if (displayMode_ == DISPLAY_UI)
            return MediTools.guiScale(v);
        else
            return v;
    }

    protected double scale(double v) {
        if (displayMode_ == DISPLAY_UI)
            return MediTools.guiScale(v);
        else
            return v;
    }

    /**
     * Berechnen des Wertes des besten Spiels
     */
    protected int computeBest(ElementNode[] node, Locale locale) {
        try {
            int best, value;
            // The starting value is the result when no node is scored: 100 for the Soundboy meta
            // id, 2000 otherwise; the game is judged from the panel's first document, not from the
            // node array passed in.
            if (((BUPXMLDocument) _documents.get(0)).getMetaid()
                    .equalsIgnoreCase(BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY]))
                // Soundboy
                best = 100;
            else
                best = 2000;
            // Takes the minimum isi over nodes whose wertung attribute equals the locale's TRUE
            // text, ignoring case. Example: scored 640 and 512 plus unscored 300 give 512; with no
            // scored node a non-Soundboy game returns 2000.
            for (int i = 0; i < node.length; i++) {
                if (((node[i]).getAttribute("wertung")).equalsIgnoreCase(BBUP_Setup
                        .TRUE(locale))) {
                    String str = ((node[i]).getAttribute("isi"));
                    value = Integer.parseInt(str);
                    if (value < best)
                        best = value;
                }
            }
            return best;
        } catch (Exception e) {
            MTUtil.showMessageDialog(this, Messages
                    .getString("BUPAnalysisPanel.0028")); //$NON-NLS-1$
            e.printStackTrace();
            return 0;
        }
    }

    public int getScalingMode() {
        return _scalingMode;
    }

    /**
     * With the scaling box shown, selecting its item fires the listener, which repaints and saves
     * the mode; without the box only the field changes and no repaint is requested.
     */
    public void setScalingMode(int mode) {
        _scalingMode = mode;
        if (_doShowScalingBox)
            if (_scalingMode == SCALING_LOGARITHMIC)
                scalingModeBox_.setSelectedItem(SCALINGBOX_LOG);
            else
                scalingModeBox_.setSelectedItem(SCALINGBOX_LIN);
    }

    // ::======================================= LABELS, WEISEN AUS
    // ABLEITUNGSKOMPONENTE
    /**
     * Beschriftung der Y-Achse (oder Bezeichnungen für oberen Punkte z.B. beim
     * Brainboy)
     */
    protected abstract String yLabel();

    /**
     * Einheit (für Bestwert)
     */
    protected abstract String getUnit();

    /**
     * Bezeichnung des der Line für den Wert des besten Spiels
     */
    protected abstract String getShowValueLabel();

    // ::========================================= KONSTRUKTION ENDE
    //    
    /**
     * Zeitwerte vollständig, einzeln bzw. alle darstellen
     */
    public void showCompleteValueRange(boolean doShowCompleteValueRange) {
        _doShowCompleteValueRange = doShowCompleteValueRange;
        // Both ranges are rebuilt from scratch because the flag decides whether the ideal and
        // reference values widen them; the new flag is saved under this game's property index.
        _isiRange = computeRange(_curves);
        _isiNormalizedRange = normalizeRange(_isiRange);

        repaint();

        ApplProperties.setProperty("analysisView.showCompleteValueRange."
                + _indexDoShowCompleteValueRange, Boolean
                .toString(_doShowCompleteValueRange));
    }

    /**
     * Wenn true: Zeitwerte vollständig darstellen (mit Referenz- und Targetline
     * ggf. in der Skala enthalten) Wenn false: Referenz- und Targetline nur,
     * wenn in der Skale enthalten Anfangswert des Diagramms ist der kleinste
     * Wert
     */
    public boolean doShowCompleteValueRange() {
        return _doShowCompleteValueRange;
    }

    /**
     * Fügt neue Kurve hinzu
     * 
     * @param newCurve neue Kurve
     */
    public void addCurve(ElementNode[] newCurve, BUPXMLDocument newDocument) {
        // Values are parsed before either list changes, so a non-numeric isi throws
        // NumberFormatException and leaves the panel unchanged.
        int[] values = getValues(newCurve);

        _curves.add(newCurve);
        // Curve and document are appended at the same index, keeping the lists parallel; _best is
        // set only when this is the first curve, so later curves never change it.
        _documents.add(newDocument);

        // Ermittle das beste Ergebnis
        if (_curves.size() == 1)
            _best = computeBest(newCurve, newDocument
                    .getLocale());

        // Berechnungen für das Zeichnen
        _isiRange = primComputeRange(values, _isiRange);
        // The raw range was widened incrementally from the cached one, which suffices because
        // added values can only widen it; the normalised range is then derived from it anew.
        _isiNormalizedRange = normalizeRange(_isiRange);
        // The longest length becomes the larger of the old count and this curve's length.
        _isiCount = primComputeLength(values, _isiCount);

        // Darstellen des Diagramms
        repaint();
    }

    /**
     * Ermittelt die Reaktionszeiten zu der Nodelist
     * 
     * @param newCurve
     * @return
     */
    protected int[] getValues(ElementNode[] newCurve) {
        // Each node's isi attribute is parsed as an int in node order; an empty array gives an
        // empty result, and a non-numeric attribute throws NumberFormatException.
        int[] values = new int[newCurve.length];

        for (int i = 0; i < newCurve.length; i++) {
            String str = ((newCurve[i]).getAttribute("isi"));
            values[i] = Integer.parseInt(str);
        }
        return values;
    }

    /**
     * Finde Kurve mit der Descriptor-ID docid und loesche
     * 
     * @param docid ID der zu loeschenden Kurve
     */
    public void removeCurve(String docid) {
        // Only the first document with a matching id is removed; an unknown id leaves everything
        // untouched and requests no repaint.
        int index = -1;
        for (int i = 0; i < _documents.size(); i++) {
            String id = ((Document) _documents.get(i)).getDescriptor()
                    .getDocumentid();
            if (id.equals(docid)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // Removing at the same index from both lists keeps them parallel; range and length are
            // recomputed over the remaining curves because removal may shrink them, while _best
            // keeps its value.
            _documents.remove(index);
            _curves.remove(index);
            _isiRange = computeRange(_curves);
            _isiNormalizedRange = normalizeRange(_isiRange);
            _isiCount = computeLength(_curves);
            repaint();
        }
    }

    /**
     * Gibt die geladenen Dokumente zurück
     * 
     * @return ArrayList mit den Dokumenten
     */
    public ArrayList<BUPXMLDocument> getDocuments() {
        // Returns the panel's own list, not a copy; changes made through it do not update the
        // cached range, length or best value.
        return _documents;
    }

    // ======================================= ZEICHENROUTINEN

    public void setFont(Font font) {
        // Overrides JComponent.setFont without calling super, so only font_ used by paint changes,
        // and the next setDisplayMode call replaces it again.
        font_ = font;
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setFont(font_);

        Dimension d = getSize();
        g2.setBackground(Color.white);
        // Clears the whole component to white on each call, because this overrides paint itself
        // and draws everything, children included.
        g2.clearRect(0, 0, d.width, d.height);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // A null curve list shows a message instead of a chart.
        if (_curves == null) {
            g2.drawString(Messages.getString("BUPAnalysisPanel.0002"), font_
                    .getSize() * 2, font_.getSize() * 2); //$NON-NLS-1$
            return;
        }

        // The coordinate system is drawn before the curves, so the polylines lie on top of the
        // axes and expected-value lines.
        if (_scalingMode == SCALING_LOGARITHMIC) {
            drawCoordSystemLog(d.width, d.height, g2, _isiCount,
                    _isiNormalizedRange);
        } else {
            drawCoordSystem(d.width, d.height, g2, _isiCount, _isiNormalizedRange);
        }

        // Darstellen der ComboBox als Label
        if (_doShowScalingBox) {
            // In print mode the combo box is not painted, so its selected item is written as text;
            // on screen only a label precedes the live combo box.
            if (displayMode_ == DISPLAY_PRINT) {
                g2.setColor(Color.black);
                g2.drawString(Messages.getString("BUPAnalysisPanel.0003")
                        + ":  " + (String) scalingModeBox_.getSelectedItem(),
                        scale(2), (int) (COMBOBOX_SPACE * 0.6));
            } else {
                g2.setColor(Color.black);
                g2.drawString(Messages.getString("BUPAnalysisPanel.0004")
                        + ":", scale(2), (int) (COMBOBOX_SPACE * 0.6));
            }
        }

        for (int i = 0; i < _curves.size(); i++) {
            // Curve i gets colour i modulo the palette size, the same colour as its legend title.
            g2.setColor(colors_[i % colors_.length]);
            if (_scalingMode == SCALING_LOGARITHMIC)
                drawYListLog(d.width, d.height, g2, (ElementNode[]) _curves
                        .get(i), ((BUPXMLDocument) _documents.get(i))
                        .getLocale(), _isiNormalizedRange);
            else
                drawYList(d.width, d.height, g2, (ElementNode[]) _curves.get(i),
                        ((BUPXMLDocument) _documents.get(i)).getLocale(), _isiNormalizedRange);
        }

        // Kindkomponenten (ComboBox, CheckBox) nur in der Anzeige zeichnen
        if (displayMode_ == DISPLAY_UI)
            super.paint(g);

    }

    /**
     * Paint-Routine mit logarithmischer zeitwertskala insbesondere für die
     * Visue-Spiele.
     * 
     * @param w Breite des Anzeigebereichs
     * @param h Höhe des Anzeigebereichs
     * @param g2 Zeichenfläche
     * @param count Anzahl der Items
     * @param range kleinster und größter Zeitwert
     */
    protected void drawCoordSystemLog(int w, int h, Graphics2D g2, int count,
            Dimension range) {

        // The axis runs from 0 up to the transformed upper bound, truncated and plus 1, so the
        // largest value fits below the top; stepY is pixels per transformed unit and stepX pixels
        // per item of the longest curve.
        int min = 0;
        int max = (int) _pseudoLogScale.log(range.getHeight()) + 1;

        double stepX = (w - (double) 2 * OFFSET_X) / (double) count;
        double stepY = (h - (double) 2 * OFFSET_Y) / ((double) max);

        float chStepX;
        try {
            // Integer division of the plot width by CHSPACE_X; a zero CHSPACE_X throws and sets
            // chStepX to 0, which suppresses the x labels, and otherwise chStepX is only tested
            // for being positive.
            float chBlocksX = (float) ((w - 2 * OFFSET_X) / CHSPACE_X);
            chStepX = (float) count / chBlocksX + scale(1.0f);
        } catch (java.lang.ArithmeticException ex) {
            chStepX = (float) 0.0;
        }
        float chStepY;
        try {
            chStepY = (float) (h - 2 * OFFSET_Y) / ((float) max);
        } catch (java.lang.ArithmeticException ex) {
            chStepY = (float) 0.0;
        }
        // Tick labels show the back-transformed value with at most one decimal and no grouping
        // separators, formatted in the default locale.
        NumberFormat numFormat = NumberFormat.getNumberInstance();
        numFormat.setMaximumFractionDigits(1);
        numFormat.setMinimumFractionDigits(0);
        numFormat.setGroupingUsed(false);

        // ==================================== ZEICHNEN
        // logarithmische Achse
        g2.setColor(Color.black);
        // The title line sits just above the top end of the y axis and names the best value with
        // its unit, followed by display_.
        g2.drawString(yLabel() + "    " + getShowValueLabel() + " = " + _best
                + getUnit()
                + "      " + display_, scale(12), LINE_OFFSET_Y - scale(10));

        // When the height leaves no room between the top and bottom axis offsets, only the title
        // is drawn.
        if (h - LINE_OFFSET_Y > LINE_OFFSET_Y) { // nur bei ausreichender Höhe
            g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, LINE_OFFSET_X,
                    LINE_OFFSET_Y);
            g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, w - LINE_OFFSET_X, h
                    - LINE_OFFSET_Y);
        } else
            return;

        // ================ DARSTELLEN DER Y-WERTE
        int oldY = 0;

        // Ticks every third transformed unit from the top down; a tick is kept only if it lies
        // more than CHSPACE_Y below the last drawn one, and since oldY starts at 0 the top tick
        // needs that gap from the component edge.
        for (int i = max; i >= min; i -= 3) {
            int x = 2; // x-Position der Labels
            int y = h - OFFSET_Y - (int) ((i - min) * chStepY);
            if (y - oldY > CHSPACE_Y) {
                g2.drawLine(LINE_OFFSET_X - scale(3), y, LINE_OFFSET_X
                        + scale(3), y);
                g2.drawString(numFormat.format(_pseudoLogScale.exp(i)), x, y
                        + scale(4));
                oldY = y;
            }
        }
        g2.drawString(Messages.getString("BUPAnalysisPanel.0005"), w
                - scale(85), h - LINE_OFFSET_Y - scale(8)); //$NON-NLS-1$

        // ================ DARSTELLEN DER X-WERTE
        if (chStepX > 0) {
            int oldX = 0;
            for (int i = 1; i <= count; i++) {
                // Item i is labelled at the position of point i-1, so labels count items from 1; a
                // label is drawn only more than CHSPACE_X right of the previous one, which thins
                // labels on dense curves.
                int x = (int) (OFFSET_X + stepX * (i - 1));
                int y = h - LINE_OFFSET_Y;
                if (x - oldX > CHSPACE_X) {
                    g2.drawLine(x, y - scale(3), x, y + scale(3));
                    g2.drawString(String.valueOf(i), x - scale(5), y
                            + scale(18));
                    oldX = x;
                }
            }
        }

        // ================ DARSTELLEN DER VERGLEICHSWERTE

        double v;

        // Draw reference line
        boolean isReferenceLineShown = false;

        v = 0.0;
        // Each expected value is transformed like the data, clamped at 0, and drawn only strictly
        // between the axis offsets; the flag records whether it appeared and picks the legend form
        // below.
        if (_referenceValue >= 0) {
            v = Math.max(0, _pseudoLogScale.log(_referenceValue));
            int y = (int) (h - OFFSET_Y - v * stepY);
            if (y < (h - LINE_OFFSET_Y) && y > LINE_OFFSET_Y) {
                isReferenceLineShown = true;
                g2.setColor(_refenceColor);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
            }
        }

        // Draw target line
        boolean isTargetLineShown = false;

        if (_targetValue >= 0) {
            v = Math.max(0, _pseudoLogScale.log(_targetValue));
            int y = (int) (h - OFFSET_Y - v * stepY);
            if (y < (h - LINE_OFFSET_Y) && y > LINE_OFFSET_Y) {
                isTargetLineShown = true;
                g2.setColor(_targetColor);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
            }
        }

        // Draw ideal line
        boolean isIdealLineShown = false;

        if (_idealValue >= 0) {
            v = Math.max(0, _pseudoLogScale.log(_idealValue));
            int y = (int) (h - OFFSET_Y - v * stepY);
            if (y < (h - LINE_OFFSET_Y) && y > LINE_OFFSET_Y) {
                isIdealLineShown = true;
                g2.setColor(_idealColor);
                g2.setStroke(_idealStroke);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
                g2.setStroke(_basicStroke);
            }
        }

        // Draw drAWZ line
        if (isBlitzBoy_) {
            // For a BlitzboyDocument the best value gets a dashed line; no flag is kept, and its
            // legend row appears whenever isBlitzBoy_ is set.
            v = _pseudoLogScale.log(_best);
            v = Math.max(0, v);
            int y = (int) (h - OFFSET_Y - v * stepY);
            if (y < (h - LINE_OFFSET_Y) && y > LINE_OFFSET_Y) {
                g2.setColor(_drAWZColor);
                g2.setStroke(_dashedStroke);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
                g2.setStroke(_basicStroke);
            }
        }

        // Namen der Patienten
        FontMetrics fm = g2.getFontMetrics();
        // The legend width is the widest of the curve titles and the legend texts; shown lines add
        // 15 scaled pixels for the sample stroke drawn before their text.
        int maxWidth = 0;
        for (int i = 0; i < _documents.size(); i++) {
            int strWidth = fm.stringWidth(printDescription(i));
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        int strWidth;

        // Breite der Legendeneinträge berücksichtigen
        if (isReferenceLineShown) {
            strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0006")) + scale(15);
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        } else {
            // A hidden line is listed as plain text: one message when the value exists but lies
            // outside the plot, another when no value was found.
            if (_referenceValue >= 0)
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0007"));//$NON-NLS-1$
            else
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0022"));//$NON-NLS-1$
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        if (isTargetLineShown) {
            strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0008"))
                    + scale(15);
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        } else {
            if (_targetValue >= 0)
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0009"));//$NON-NLS-1$
            else
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0023"));//$NON-NLS-1$
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        if (isIdealLineShown) {
            strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0018"))
                    + scale(15);
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        } else {
            if (_idealValue >= 0)
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0019"));//$NON-NLS-1$
            else
                strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0024"));//$NON-NLS-1$
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        if (isBlitzBoy_) {
            strWidth = fm.stringWidth(Messages.getString("BUPAnalysisPanel.0010"))
                    + scale(15);
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        // Right-aligns the legend 10 scaled pixels from the edge but never left of OFFSET_X.
        // Example: w 800 and maxWidth 150 at scale 1 give x = 640.
        int x = w - maxWidth - scale(10) > OFFSET_X ? w - maxWidth - scale(10)
                : OFFSET_X;
        // Legend rows start at the top axis line and step down by CHSPACE_Y.
        int y = LINE_OFFSET_Y;

        if (isReferenceLineShown) {
            g2.setColor(_refenceColor);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0006"),
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_referenceValue >= 0) {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0007"), x, y);//$NON-NLS-1$
            } else {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0022"), x, y);//$NON-NLS-1$
            }
        }

        y += CHSPACE_Y;
        if (isTargetLineShown) {
            g2.setColor(_targetColor);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0008"),
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_targetValue >= 0) {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0009"), x, y);//$NON-NLS-1$
            } else {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0023"), x, y);//$NON-NLS-1$
            }
        }

        y += CHSPACE_Y;
        if (isIdealLineShown) {
            g2.setColor(_idealColor);
            g2.setStroke(_idealStroke);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.setStroke(_basicStroke);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0018"),
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_idealValue >= 0) {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0019"), x, y);//$NON-NLS-1$
            } else {
                g2.drawString(Messages.getString("BUPAnalysisPanel.0024"), x, y);//$NON-NLS-1$
            }
        }

        // The row is advanced even without a Blitzboy line, leaving an empty row before the curve
        // titles.
        y += CHSPACE_Y;
        if (isBlitzBoy_) {
            g2.setColor(_drAWZColor);
            g2.setStroke(_dashedStroke);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.setStroke(_basicStroke);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0010"),
                    x + scale(15), y);
        }

        // Darstellen der Patientennamen der Kurven
        y += CHSPACE_Y;
        // Curve titles follow in curve order, each in its curve's colour.
        for (int i = 0; i < _documents.size(); i++) {
            g2.setColor(colors_[i % colors_.length]);
            g2.drawString(printDescription(i), x, y);
            y += CHSPACE_Y;
        }

    }

    /**
     * Darstellen einer Reihe von Werten mit logarithmischer Skala insbesondere
     * für die Visue-Spiele.
     * 
     * @param w Breite des Anzeigebereichs
     * @param h Höhe des Anzeigebereichs
     * @param g2 Zeichenfläche
     * @param nodes Werte, die ausgerichtet werden sollen
     * @param locale Locale des Dokuments
     * @param range kleinster und größter Zeitwert
     */
    protected void drawYListLog(int w, int h, Graphics2D g2,
            ElementNode[] nodes, Locale locale, Dimension range) {
        int[] yList = getValues(nodes);

        // An empty curve draws nothing, which also guards the yList[0] access below.
        if (yList.length == 0)
            return;

        // Same vertical scale as drawCoordSystemLog, so points line up with its ticks.
        int max = (int) _pseudoLogScale.log(range.getHeight()) + 1;
        // All curves share the x scale from _isiCount, so point i of every curve lies at OFFSET_X
        // + i*stepX whatever the curve's own length.
        double stepX = ((double) w - 2 * OFFSET_X) / (_isiCount);
        double stepY = ((double) h - 2 * OFFSET_Y) / ((double) max);

        // A negative step means the component is shorter than the two y offsets; nothing is drawn
        // then.
        if (stepY < 0)
            return;
        // stepX turns negative on panels narrower than the two x offsets; clamping to 0 stacks all
        // points at OFFSET_X instead of running leftwards.
        stepX = Math.max(0.0, stepX);

        stepY = Math.max(0.0, stepY);

        int fs = font_.getSize();
        // Marker diameter is a third of the font size plus one, and unscored markers are 2 pixels
        // larger. Example: font size 10 gives 4 and 6.
        int widthArcs = (int) ((float) fs / 3.0f) + 1;
        int widthArcs2 = widthArcs + 2;

        boolean drawArcs = true;
        // Markers are skipped when points are less than 4 pixels apart, where they would run
        // together.
        if (stepX < 4.0)
            drawArcs = false;

        Color oldColor = g2.getColor();
        g2.setColor(Color.black);

        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        int x = OFFSET_X;
        // Transformed values are clamped at 0, so small values sit on the bottom offset instead of
        // below it.
        double v = _pseudoLogScale.log(yList[0]);
        v = Math.max(0, v);
        int y = (int) (h - OFFSET_Y - v * stepY);
        path.moveTo(x, y);

        // Scored points get a hollow black circle, unscored ones a larger filled red disc, both
        // centred on the point.
        if (drawArcs) {
            if (nodes[0].getAttribute("wertung")
                    .equalsIgnoreCase(BBUP_Setup.TRUE(locale))) { 
                g2.setColor(Color.black);
                g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                        widthArcs, 0, 360);
            } else {
                g2.setColor(Color.red);
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);
            }
        }
        for (int i = 1; i < yList.length; i++) {

            x = (int) (OFFSET_X + stepX * i);

            v = _pseudoLogScale.log(yList[i]);
            v = Math.max(0, v);
            y = (int) (h - OFFSET_Y - v * stepY);
            path.lineTo(x, y);

            // Hervorrichungen anzeigen

            if (drawArcs) {
                if (nodes[i].getAttribute("wertung")
                        .equalsIgnoreCase(BBUP_Setup.TRUE(locale))) {
                    g2.setColor(Color.black);
                    g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                            widthArcs, 0, 360);
                } else {
                    g2.setColor(Color.red);
                    g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2,
                            widthArcs2, widthArcs2, 0, 360);
                }
            }
        }
        // Markers are drawn as each point is visited but the path only at the end, so the line
        // lies over the markers in the curve colour that paint set.
        g2.setColor(oldColor);

        // The path uses an unscaled 1-pixel stroke, which stays set on g2 afterwards.
        g2.setStroke(new BasicStroke(1.0f));
        g2.draw(path);

    }

    /**
     * Paint-Routine mit linearer zeitwertskala
     * 
     * @param w Breite des Anzeigebereichs
     * @param h Höhe des Anzeigebereichs
     * @param g2 Zeichenfläche
     * @param count Anzahl der Items
     * @param range kleinster und größter Zeitwert
     */
    protected void drawCoordSystem(int w, int h, Graphics2D g2, int count,
            Dimension range) {
        // The linear axis spans the normalised range: bottom at min, top at max, stepY pixels per
        // unit.
        int min = (int) range.getWidth();
        int max = (int) range.getHeight();
        double stepX = (w - (double) 2 * OFFSET_X) / (double) count;
        double stepY = (h - (double) 2 * OFFSET_Y) / ((double) max - min);

        int chStepX;
        try {
            int chBlocksX = (w - 2 * OFFSET_X) / CHSPACE_X;
            // chStepX is the item spacing between x labels: with 20 label slots and 50 items it is
            // 50/20+1 = 3, labelling items 3, 6, 9 and so on; a plot narrower than one slot
            // divides by zero and sets it to 0, hiding the x labels.
            chStepX = count / chBlocksX + 1;
        } catch (java.lang.ArithmeticException ex) {
            chStepX = 0;
        }
        int chStepY;
        try {
            // Anzahl Werte auf der y-Achse, die beschriftet werden können
            int chBlocksY = (h - 2 * OFFSET_Y) / CHSPACE_Y;
            // Value spacing between y labels, raised to the next multiple of 10 strictly above: a
            // span of 1000 over 30 slots gives 1000/30+1 = 34, then 40, while an exact 40 would
            // become 50; zero slots set it to 0 and hide the labels.
            chStepY = ((max - min) / chBlocksY + 1);
            chStepY = (chStepY + 10) / 10 * 10; // nxt mult. of 10
        } catch (java.lang.ArithmeticException ex) {
            chStepY = 0;
        }

        // ==================================== ZEICHNEN
        g2.setColor(Color.black);
        g2.drawString(yLabel() + "    " + "Bestwert" + " = " + _best
                + "      " + display_, scale(12), LINE_OFFSET_Y - scale(10));

        if (h - LINE_OFFSET_Y > LINE_OFFSET_Y) { // nur bei ausreichender Höhe
            g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, LINE_OFFSET_X,
                    LINE_OFFSET_Y);
            g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, w - LINE_OFFSET_X, h
                    - LINE_OFFSET_Y);
        } else
            return;

        // Min and max are labelled at the axis ends only when the span is taller than one label
        // gap.
        if ((max - min) * stepY > CHSPACE_Y) {
            int x = 2; // x-Position des Minimums
            int ymin = h - OFFSET_Y; // Position des Minimums
            g2.drawLine(LINE_OFFSET_X - scale(3), ymin, LINE_OFFSET_X
                    + scale(3), ymin);
            g2.drawString(String.valueOf(min), x, ymin + scale(4));
            int ymax = OFFSET_Y; // Position des Maximums
            g2.drawLine(LINE_OFFSET_X - scale(3), ymax, LINE_OFFSET_X
                    + scale(3), ymax);
            g2.drawString(String.valueOf(max), x, ymax + scale(4));
        }

        if (chStepY > 0)
            for (int i = min; i <= max; i++) {
                // Intermediate labels sit at multiples of chStepY and are skipped within CHSPACE_Y
                // of either end, so they do not collide with the min and max labels.
                if ((i % chStepY) == 0) {
                    int x = 2; // x-Position der Labels
                    int y = (int) (h - OFFSET_Y - (i - min) * stepY);

                    if (y > OFFSET_Y + CHSPACE_Y && y < h - OFFSET_Y
                            - CHSPACE_Y) {

                        g2.drawLine(LINE_OFFSET_X - scale(3), y, LINE_OFFSET_X
                                + scale(3), y);
                        g2.drawString(String.valueOf(i), x, y + scale(4));
                    }
                }

            }
        g2.drawString(Messages.getString("BUPAnalysisPanel.0011"), w
                - scale(85), h - LINE_OFFSET_Y - scale(8)); //$NON-NLS-1$

        if (chStepX > 0)
            for (int i = 1; i <= count; i++) {
                // Item i is labelled at the position of point i-1 as in the log chart, but thinned
                // by the fixed spacing chStepX.
                if ((i % chStepX) == 0) {
                    int x = (int) (OFFSET_X + stepX * (i - 1));
                    int y = h - LINE_OFFSET_Y;
                    g2.drawLine(x, y - scale(3), x, y + scale(3));
                    g2.drawString(String.valueOf(i), x - scale(5), y
                            + scale(18));
                }
            }

        // --------------------- Draw compare values

        // reference line
        boolean isReferenceLineShown = false;

        // Expected values are placed linearly relative to min; here a line is drawn whenever it
        // lies above the bottom axis line.
        if (_referenceValue >= 0) {
            int y = (int) (h - OFFSET_Y - (_referenceValue - min) * stepY);
            if (y < (h - LINE_OFFSET_Y)) {
                isReferenceLineShown = true;
                g2.setColor(_refenceColor);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
            }
        }

        // Target-Linie
        boolean isTargetLineShown = false;

        if (_targetValue >= 0) {
            int y = (int) (h - OFFSET_Y - (_targetValue - min) * stepY);
            if (y < (h - LINE_OFFSET_Y)) {
                isTargetLineShown = true;
                g2.setColor(_targetColor);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
            }
        }

        // Ideal-Linie
        boolean isIdealLineShown = false;

        if (_idealValue >= 0) {
            int y = (int) (h - OFFSET_Y - (_idealValue - min) * stepY);
            if (y < (h - LINE_OFFSET_Y)) {
                isIdealLineShown = true;
                g2.setColor(_idealColor);
                g2.setStroke(_idealStroke);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
                g2.setStroke(_basicStroke);
            }
        }

        // drAWZ-Linie
        if (isBlitzBoy_) {
            // Unlike the other three lines here, the Blitzboy best-value line must also lie below
            // the top axis line.
            double v = _best;
            int y = (int) (h - OFFSET_Y - (v - min) * stepY);
            if (y < (h - LINE_OFFSET_Y) && y > LINE_OFFSET_Y) {
                g2.setColor(_drAWZColor);
                g2.setStroke(_dashedStroke);
                g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
                g2.setStroke(_basicStroke);
            }
        }

        // Legende

        // The names of the patients
        FontMetrics fm = g2.getFontMetrics();
        // Here the legend width counts only the curve titles, with a 5-pixel margin, whereas the
        // log chart also measures the legend texts.
        int maxWidth = 0;
        for (int i = 0; i < _documents.size(); i++) {
            int strWidth = fm.stringWidth(printDescription(i));
            if (strWidth > maxWidth)
                maxWidth = strWidth;
        }

        int x = w - maxWidth - scale(5) > OFFSET_X ? w - maxWidth - scale(5)
                : OFFSET_X;
        int y = LINE_OFFSET_Y;

        if (isReferenceLineShown) {
            g2.setColor(_refenceColor);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0012"),//$NON-NLS-1$
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_referenceValue >= 0)
                g2.drawString(Messages.getString("BUPAnalysisPanel.0013"), x, y);//$NON-NLS-1$
            else
                g2.drawString(Messages.getString("BUPAnalysisPanel.0025"), x, y);//$NON-NLS-1$
        }

        y += CHSPACE_Y;
        if (isTargetLineShown) {
            g2.setColor(_targetColor);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0014"), //$NON-NLS-1$
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_targetValue >= 0)
                g2.drawString(Messages.getString("BUPAnalysisPanel.0015"), x, y);//$NON-NLS-1$
            else
                g2.drawString(Messages.getString("BUPAnalysisPanel.0026"), x, y);//$NON-NLS-1$
        }

        y += CHSPACE_Y;
        if (isIdealLineShown) {
            g2.setColor(_idealColor);
            g2.setStroke(_idealStroke);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.setStroke(_basicStroke);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0020"),//$NON-NLS-1$
                    x + scale(15), y);
        } else {
            g2.setColor(Color.blue);
            if (_idealValue >= 0)
                g2.drawString(Messages.getString("BUPAnalysisPanel.0021"), x, y);//$NON-NLS-1$
            else
                g2.drawString(Messages.getString("BUPAnalysisPanel.0027"), x, y);//$NON-NLS-1$
        }

        // As in the log chart, this row is reserved even without a Blitzboy line.
        y += CHSPACE_Y;
        if (isBlitzBoy_) {
            g2.setColor(_drAWZColor);
            g2.setStroke(_dashedStroke);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            g2.setColor(Color.blue);
            g2.setStroke(_basicStroke);
            g2.drawString(Messages.getString("BUPAnalysisPanel.0016"),//$NON-NLS-1$
                    x + scale(15), y);
        }

        y += CHSPACE_Y;
        // Curve titles in curve order and colour, one CHSPACE_Y row each.
        for (int i = 0; i < _documents.size(); i++) {
            g2.setColor(colors_[i % colors_.length]);
            g2.drawString(printDescription(i), x, y);
            y += CHSPACE_Y;
        }

    }

    /**
     * Darstellen einer Reihe von Werten mit linearer skala
     * 
     * @param w Breite des Anzeigebereichs
     * @param h Höhe des Anzeigebereichs
     * @param g2 Zeichenfläche
     * @param nodes Werte, die ausgerichtet werden sollen
     * @param locale Locale des Dokuments
     * @param range kleinster und größter Zeitwert
     */
    protected void drawYList(int w, int h, Graphics2D g2, ElementNode[] nodes,
            Locale locale, Dimension range) {

        int[] yList = getValues(nodes);

        if (yList.length == 0)
            return;

        int min = (int) range.getWidth();
        int max = (int) range.getHeight();

        double wplace = (w - (double) 2 * OFFSET_X);
        double hplace = (h - (double) 2 * OFFSET_Y);
        double stepX = wplace / (_isiCount);
        double stepY = hplace / ((double) max - min);

        // Negative when the panel is shorter than the two y offsets; nothing is drawn then.
        if (stepY < 0)
            return;

        // Schrittweiten dürfen nicht negativ sein
        stepX = Math.max(0, stepX);

        stepY = Math.max(0, stepY);

        int fs = font_.getSize();
        int widthArcs = (int) ((float) fs / 3.0f) + 1;
        int widthArcs2 = widthArcs + 2;

        boolean drawArcs = true;
        // Same scheme as drawYListLog with linear placement; markers here need points at least 6
        // pixels apart instead of 4.
        if (stepX < 6.0)
            drawArcs = false;

        Color oldColor = g2.getColor();
        g2.setColor(Color.black);

        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        int x = OFFSET_X;
        // Each point's y rises from the bottom offset by (value - min) * stepY. Example: min 200,
        // max 1200 and plot height 500 give stepY 0.5, so value 700 sits 250 pixels above the
        // bottom offset.
        int y = (int) (h - OFFSET_Y - (yList[0] - min) * stepY);
        path.moveTo(x, y);

        if (drawArcs) {
            if (nodes[0].getAttribute("wertung")
                    .equalsIgnoreCase(BBUP_Setup.TRUE(locale))) {
                g2.setColor(Color.black);
                g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                        widthArcs, 0, 360);
            } else {
                g2.setColor(Color.red);
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);
            }
        }
        for (int i = 1; i < yList.length; i++) {

            x = (int) (OFFSET_X + stepX * i);

            y = (int) (h - OFFSET_Y - (yList[i] - min) * stepY);
            path.lineTo(x, y);

            if (drawArcs) {
                // Hervorhebungen anzeigen
                if (nodes[i].getAttribute("wertung")
                        .equalsIgnoreCase(BBUP_Setup.TRUE(locale))) {
                    g2.setColor(Color.black);
                    g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                            widthArcs, 0, 360);
                } else {
                    g2.setColor(Color.red);
                    g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2,
                            widthArcs2, widthArcs2, 0, 360);
                }
            }
        }
        g2.setColor(oldColor);

        g2.setStroke(new BasicStroke(1.0f));
        g2.draw(path);

    }

    protected Dimension computeRange(ArrayList<ElementNode[]> curves) {
        /** calculating the range of the beep times ** */

        int min = Integer.MAX_VALUE;
        // Starts from the inverted pair MAX_VALUE/MIN_VALUE so the first real value replaces both;
        // with no values at all this pair is returned unchanged.
        int max = Integer.MIN_VALUE;
        Dimension d = new Dimension(min, max);
        for (int i = 0; i < curves.size(); i++) {
            int[] values = getValues((ElementNode[]) curves.get(i));
            d = primComputeRange(values, d);
        }
        return d;
    }

    /**
     * Widens the given pair (width = min, height = max) by the values; an empty array returns the
     * pair as is, without applying the expected values.
     */
    protected Dimension primComputeRange(int[] values, Dimension d) {
        if (values.length == 0)
            return d;

        // for computing first round
        //
        int min = (int) d.getWidth();
        int max = (int) d.getHeight();

        // lower und upper bounds
        //
        for (int i = 0; i < values.length; i++) {
            if (values[i] < min)
                min = values[i];

            if (values[i] > max)
                max = values[i];
        }

        // Check lower und upper limit
        //
        if (_doShowCompleteValueRange) {

            // With the complete range shown, only the ideal value can lower min and only the
            // reference value raise max; the target value never widens the range. Example: values
            // 300..900, ideal 250 and reference 1000 give 250..1000.
            if (_idealValue >= 0 && _idealValue < min) // lower limit
                min = _idealValue;

            if (_referenceValue >= 0 && _referenceValue > max) // upper limit
                max = _referenceValue;
        }

        return new Dimension(min, max);
    }

    /**
     * Range auf ganzzahlige Vielfache von 10 normalisieren
     */
    protected Dimension normalizeRange(Dimension d) {
        // min rounds down and max up to multiples of 10: 237..1234 becomes 230..1240, and
        // 230..1240 stays; the cast truncates toward zero, so a negative min rounds up instead.
        int min, max;
        min = (int) (d.getWidth() / 10) * 10;
        max = (int) d.getHeight();
        if (max % 10 != 0)
            max = (max + 10) / 10 * 10; // multiples of 10

        return new Dimension(min, max);
    }

    protected int computeLength(ArrayList<ElementNode[]> curves) {
        // Returns the length of the longest curve, or 0 for an empty list.
        int max = 0;
        for (int i = 0; i < curves.size(); i++) {
            int[] values = getValues((ElementNode[]) curves.get(i));
            max = primComputeLength(values, max);
        }
        return max;
    }

    protected int primComputeLength(int[] values, int max) {
        // returns maximum of max and the number of values
        if (max > values.length)
            return max;
        return values.length;
    }

    /**
     * Generiert den Titel für die gegebene Kurve.
     * 
     * @param i Index des Titels
     * @return Titel für die betreffende Kurve
     */
    protected abstract String printDescription(int i);

    /**
     * Matches with the descriptors' equals, so the result depends on how DocumentDescriptor
     * defines equality; an empty panel gives false.
     */
    public boolean contains(DocumentDescriptor dd) {
        boolean flag = false;
        for (int i = 0; i < _documents.size(); i++) {
            if (((Document) _documents.get(i)).getDescriptor().equals(dd)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
