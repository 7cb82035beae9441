/*
 * Draws a line chart of one person's test results for one meta id over time, with optional
 * reference, target and ideal lines, and builds the date and filter controls that drive it.
 * Results come either from a history XML document or from every stored document of the person and
 * meta id; they are kept date-sorted in _resultAll. createDrawList copies those inside the current
 * date bounds and filters into _resultDraw, adjusting _minDate, _maxDate and _maxBest on the way.
 * paint calls drawGraph for the line and markers, then drawCoordSystem for axes, ticks, limit
 * lines and legend, both reading those shared fields. createControlPanel must run before the
 * setDraw methods and the changeBeginDate/changeEndDate handlers, which read the combo boxes it
 * creates, pass the chosen dates back into createDrawList and repaint.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.GraphicBUPHistoryXMLDocument;
import com.privotix.meditools.normdata.IdealValue;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class BUPSequencePanel extends JComponent
{
	/**
	 * Orders results by ascending timestamp; a Result whose date is null makes compare throw a
	 * NullPointerException.
	 */
	class ResultDateComparator implements Comparator<Result>
	{
	    public int compare( Result r1, Result r2 )
	    {
	    	Date d1 = r1._date;
	    	Date d2 = r2._date;
	    	return d1.compareTo(d2);
	    }
	}
    
    private static final long serialVersionUID = -3951884924403178590L;
    /**
     * Value holder for one plotted point: the best value, its timestamp, and the two flags that
     * decide both filtering and marker colour.
     */
    class Result
    {
        int _best = 0;
        Date _date;
        boolean _isNormTest = false;
        boolean _hasEnoughResults;
        Result()
        {
        }
        Result(int best, Date date, boolean isNorm, boolean hasEnoughResults)
        {
            _best = best;
            _date = date;
            _isNormTest = isNorm;
            _hasEnoughResults = hasEnoughResults;
        }
        public boolean isNormTest() { return _isNormTest; }
        public boolean hasEnoughResults() { return _hasEnoughResults; }
        public int getBest() { return _best; }
        public Date getDate() { return _date; }
    }
    
    /**
     * _resultAll holds every extracted result, sorted by date in init; _resultDraw is the subset
     * passing the current date bounds and filters, replaced by each successful createDrawList and
     * emptied by an unsuccessful one.
     */
    private Vector<Result> _resultAll;
    private Vector<Result> _resultDraw;

    /**
     * Starts at Integer.MIN_VALUE so the first createDrawList takes the largest best value; after
     * that it only grows, because createDrawList starts from the current value and init also
     * raises it to the reference value.
     */
    private int _maxBest = Integer.MIN_VALUE;;
    /**
     * Stays 0: createDrawList only copies it back, so the value axis starts at zero.
     */
    private int _minBest = 0;
    /**
     * The initial bounds run from the epoch to twice the current time so the first filtering pass
     * keeps every result; createDrawList then moves them to the kept results, and afterwards they
     * also hold the begin and end choices made in the combo boxes.
     */
    private Date _minDate = new Date(0);
    private Date _maxDate = new Date(2*System.currentTimeMillis());
    private String _metaId = "";
    private String _personString = "";

    /**
     * Set by createDrawList from the drawn results; when false, the legend adds the marker
     * explanation for non-norm tests or for results without enough attempts.
     */
    private boolean _hasOnlyNormTests = true;
    private boolean _hasOnlyEnoughResults = true;
    /**
     * User filters toggled by setDrawNormTests and setDrawEnoughResults; createDrawList,
     * createComboBoxContent and getFilteredDateAt all apply them in the same way.
     */
    private boolean _doDrawOnlyNormTests = false;
    private boolean _doDrawOnlyEnoughResults = false;

    /**
     * -1 means no value could be derived; drawCoordSystem then skips that line and writes a
     * different legend message.
     */
    private int _referenceValue = -1;
    private int _targetValue = -1;
    private int _idealValue = -1;
    
    private PersonDescriptor _client;

    /**
     * Combo indices of the last accepted begin and end entries, used to restore the selection when
     * a new choice is rejected.
     */
    private int _beginDateIndex = 0;
    private int _endDateIndex = 0;
    
    /**
     * Index into the full date-sorted list, with no filter applied.
     */
    public Result getResultAt(int index)
    {
        return _resultAll.get(index);
    }
    public int getResultListSize()
    {
        return _resultAll.size();
    }
    public int getMaxBest()
    {
        return _maxBest;
    }
    public int getMinBest()
    {
        return _minBest;
    }
    public Date getMaxDate()
    {
        return _maxDate;
    }
    public Date getMinDate()
    {
        return _minDate;
    }
    public boolean doDrawOnlyNormTests()
    {
        return _doDrawOnlyNormTests;
    }
    public boolean doDrawOnlyEnoughResults()
    {
        return _doDrawOnlyEnoughResults;
    }
    
    /**
     * While true, changeBeginDate and changeEndDate return at once, so events raised while the
     * combo boxes are emptied and refilled are not taken as a user choice.
     */
    private boolean _isComboBoxUpdate = false;
    private boolean _isPrinterDevice = false;
    /**
     * isiRange_ packs the value range as width = minimum and height = maximum; isiNormalizedRange_
     * is that range rounded outward to tens and is what paint plots; isiCount_ is maximum minus
     * minimum. All three are set only in init.
     */
    protected Dimension isiNormalizedRange_;
    protected Dimension isiRange_;
    protected int isiCount_;

    /**
     * Applies the norm-test filter over the current date bounds. If nothing remains, the emptied
     * draw list makes paint show only the no-data message and the combos are left as they are;
     * otherwise both combos are refilled with the filtered dates and the old selections restored
     * by their text. The combo fields are null until createControlPanel has built them.
     */
    void setDrawNormTests(boolean drawIt)
    {
        _doDrawOnlyNormTests = drawIt;
        if (!createDrawList(_minDate, _maxDate, true))
        {
            repaint();
            return;
        }
        
        // Read the selections before refilling, because removeAllItems discards them.
        String bd = (String)_comboBoxBeginDate.getSelectedItem();
        String ed = (String)_comboBoxEndDate.getSelectedItem();
        String[] content = createComboBoxContent();
        _isComboBoxUpdate = true;
        _comboBoxBeginDate.removeAllItems();
        _comboBoxEndDate.removeAllItems();
        for (int i = 0; i < content.length; i++)
        {
            _comboBoxBeginDate.addItem(content[i]);
            _comboBoxEndDate.addItem(content[i]);
        }
        _isComboBoxUpdate = false;
        // With no saved text the begin box falls back to the first, earliest date; the end box
        // below falls back to the last.
        if (_comboBoxBeginDate.getItemCount() > 0)
        {
            if (bd != null)
                _comboBoxBeginDate.setSelectedItem(bd);
            else
                _comboBoxBeginDate.setSelectedIndex(0);
        }
        // Record the indices actually selected so a later rejected choice can revert to them.
        _beginDateIndex = _comboBoxBeginDate.getSelectedIndex();
        
        if (_comboBoxEndDate.getItemCount() > 0)
        {
            if (ed != null)
                _comboBoxEndDate.setSelectedItem(ed);
            else
                _comboBoxEndDate.setSelectedIndex(_comboBoxEndDate.getItemCount() - 1);
        }
        _endDateIndex = _comboBoxEndDate.getSelectedIndex();
        repaint();
    }
    /**
     * Same sequence as setDrawNormTests, for the enough-results filter.
     */
    void setDrawEnoughResults(boolean drawIt)
    {
        _doDrawOnlyEnoughResults = drawIt;
        if (!createDrawList(_minDate, _maxDate, true))
        {
            repaint();
            return;
        }
        String bd = (String)_comboBoxBeginDate.getSelectedItem();
        String ed = (String)_comboBoxEndDate.getSelectedItem();
        String[] content = createComboBoxContent();
        _isComboBoxUpdate = true;
        _comboBoxBeginDate.removeAllItems();
        _comboBoxEndDate.removeAllItems();
        for (int i = 0; i < content.length; i++)
        {
            _comboBoxBeginDate.addItem(content[i]);
            _comboBoxEndDate.addItem(content[i]);
        }
        _isComboBoxUpdate = false;
        if (_comboBoxBeginDate.getItemCount() > 0)
        {
            if (bd != null)
                _comboBoxBeginDate.setSelectedItem(bd);
            else
                _comboBoxBeginDate.setSelectedIndex(0);
        }
        _beginDateIndex = _comboBoxBeginDate.getSelectedIndex();
        
        if (_comboBoxEndDate.getItemCount() > 0)
        {
            if (ed != null)
                _comboBoxEndDate.setSelectedItem(ed);
            else
                _comboBoxEndDate.setSelectedIndex(_comboBoxEndDate.getItemCount() - 1);
        }
        _endDateIndex = _comboBoxEndDate.getSelectedIndex();
        repaint();
    }
    
    /** builds the view from all documents of the document's person and meta id
     * 
     * @param document
     */
    public BUPSequencePanel(Document document, boolean isPrinterDevice)
    {
        this(document.getPersonDescriptor(), document.getMetaid(), isPrinterDevice);
    }
    
    /**
     * Reads the date bounds and test items from a history XML document; init(false) keeps the
     * document's MinDate and MaxDate as the plot span unless kept results lie outside them.
     */
    public BUPSequencePanel(GraphicBUPHistoryXMLDocument doc, String metaId, boolean isPrinterDevice)
    {
        _metaId = metaId;
        _client = doc.getPersonDescriptor();
        _resultAll = new Vector<Result>();
        _resultDraw = new Vector<Result>();
        // Must come before anything that draws, since it replaces the unscaled margin defaults and
        // builds the dashed strokes for the device.
        setIsPrinterDevice(isPrinterDevice);
        extractDocumentValues(doc, metaId);
        init(false);
    }

    /**
     * Gathers one result per stored BUP document of the person and meta id; init(true) then fits
     * the date span to the kept results.
     */
    public BUPSequencePanel(PersonDescriptor patient, String metaId, boolean isPrinterDevice)
    {
        _metaId = metaId;
        _client = patient;
        _resultAll = new Vector<Result>();
        _resultDraw = new Vector<Result>();
        
        setIsPrinterDevice(isPrinterDevice);
        DocumentDescriptor allDocumentsList [] = Database.getDescriptorSet().getDocumentDescriptorsByMeta(_client.getId(), _metaId);
        for (int i = 0; i < allDocumentsList.length; i++)
            extractDocumentValues(allDocumentsList[i]);
        init(true);
        
    }
    /**
     * Sorts, filters with the current date bounds, and from the latest result's date derives the
     * ideal, reference and target values for the meta id's norm constant. With no results the
     * three values stay -1 and the range is built from the untouched _maxBest; drawGraph and
     * drawCoordSystem return before using it in that case.
     */
    void init(boolean userInternalDate)
    {
        sortResults();
        _personString = ""; // no patient = empty string
        String patId = _client.getId();
        if (patId != null)
        {
            _personString = MTUtil.formatPatientNameFromPD(_client) + " ("+patId+")";
        }

        if (createDrawList(_minDate, _maxDate, userInternalDate))
        {
            _beginDateIndex = 0;
            // Counts over all results, unlike createControlPanel, which later resets it from the
            // filtered combo content.
            _endDateIndex = getResultListSize() - 1;
            String normConst = BBUP_Setup.getNormConstantByMetaId(_metaId);
            // _resultAll is sorted by now, so the last entry is the latest test; the norm values
            // are evaluated with the birthdate and this date.
            Date lastDate = getResultAt(getResultListSize() - 1).getDate();
            try
            {
                _idealValue = IdealValue.getIdealValue(normConst, _client.getBirthdate(), lastDate);
                _referenceValue = Normdata.getReferenceValue(normConst, _client.getBirthdate(), lastDate);
                _targetValue = Normdata.getTargetValue(normConst, _client.getBirthdate(), lastDate);
            }
            catch( Exception e )
            {
                try
                {
                    _referenceValue = Trendformel.getReferenceValue(normConst, _client.getBirthdate(), lastDate);
                    _targetValue = Trendformel.getTargetValue(normConst, _client.getBirthdate(), lastDate);
                }
                catch( Exception e1 )
                {
                	_idealValue = -1;
                	_targetValue = -1;
                	_referenceValue = -1;
                }
            }
            // Raising the maximum to the reference value keeps the reference line inside the
            // plotted range; target and ideal are not included, may fall above it, and then get
            // the alternative legend message.
            _maxBest = Math.max(_maxBest, _referenceValue);
        }
        // The plotted range is fixed here; later createDrawList calls that raise _maxBest do not
        // change what paint uses.
        isiRange_ = new Dimension();
    	isiRange_.width = _minBest;
    	isiRange_.height = _maxBest;
    	isiNormalizedRange_ = normalizeRange(isiRange_);
    	isiCount_ = _maxBest - _minBest;

    }
    /**
     * Reads MaxDate, MinDate and every TestItem child of Body/<metaId>. A missing date attribute
     * on MaxDate ends reading with no results; a date that fails to parse is printed and leaves
     * the previous bound in place.
     */
    private void extractDocumentValues(GraphicBUPHistoryXMLDocument doc, String metaId)
    {
        // get MaxDate
        Element dateNode = (Element) doc.getNodeByPath("Body/MaxDate");
        NamedNodeMap attr = dateNode.getAttributes();
        String s;
        try
        {
            s = attr.getNamedItem("date").getNodeValue();
        }
        catch( NullPointerException e ) // document not in valid state -> no output
        {
            return;
        }
        try
        {
            _maxDate = Util.dateTimeFormat.parse(s);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        // get MinDate
        dateNode = (Element) doc.getNodeByPath("Body/MinDate");
        attr = dateNode.getAttributes();
        s = attr.getNamedItem("date").getNodeValue();
        try
        {
            _minDate = Util.dateTimeFormat.parse(s);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        
        Element test = (Element) doc.getNodeByPath("Body/"+metaId);
        NodeList children = test.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if ("TestItem".equals(children.item(i).getNodeName()))
            {
                attr = children.item(i).getAttributes();
                // Boolean.valueOf gives true only for the text true in any case, so any other
                // value counts as a non-norm test; a non-numeric best throws NumberFormatException
                // out of the constructor.
                String s1 = attr.getNamedItem("isNorm").getNodeValue();
                boolean isNorm = Boolean.valueOf(s1).booleanValue();
                String s2 = attr.getNamedItem("best").getNodeValue();
                int best = Integer.parseInt(s2);
                String s3 = attr.getNamedItem("date").getNodeValue();
                // A TestItem date that fails to parse is stamped with the current time instead.
                Date date = new Date();
                try
                {
                    date = Util.dateTimeFormat.parse(s3);
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                boolean hasEnough = true; // if node is not available
                try
                {
                    String s4 = attr.getNamedItem("hasEnough").getNodeValue();
                    hasEnough = Boolean.valueOf(s4).booleanValue();
                }
                catch( Exception e )
                {
                    hasEnough = true; // default behaviour
                }
                _resultAll.add(new Result(best, date, isNorm, hasEnough));
            }
        }
    }

    /**
     * Loads the document, skips non-BUP ones, and takes the timestamp from the descriptor's
     * creation date, not from the document. If isNormtest throws, both flags stay false, so the
     * result counts as a non-norm test without enough results, unlike the history reader, which
     * assumes enough results.
     */
    private void extractDocumentValues(DocumentDescriptor docDescriptor)
    {
        // get Document
        Document d = Database.getDocument(docDescriptor, false);
        if (!(d instanceof BUPXMLDocument))
            return; // skip documents that are not BUP documents
        
        BUPXMLDocument document = (BUPXMLDocument) d;
        int best = extractBestValue(document);
        Date date = docDescriptor.getCreationdate();        
        boolean isNorm = false;
        boolean hasEnough = false;
        try
        {
            isNorm = document.isNormtest();
            hasEnough = document._hasEnoughResults;
        }
        catch( Exception e ) {}

        Result result = new Result(best, date, isNorm, hasEnough);
        _resultAll.add(result);
    }
    /**
     * Recomputes summary values before reading them; a failure is printed and the value read
     * anyway. When _isBlitzBoy is set, _drAWZ is plotted instead of _best.
     */
    private int extractBestValue(BUPXMLDocument document)
    {
        try
        {
            document.calculateSummaryValues(); // make sure that all summary values are up to date
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        if (document._isBlitzBoy)
            return document._drAWZ;
        return document._best;                
    }
    private void sortResults()
    {
        Collections.sort(_resultAll, new ResultDateComparator());
    }

    /**
     * Rebuilds _resultDraw from _resultAll with start and end inclusive, plus the two filters.
     * When nothing passes it returns false with _resultDraw empty and every other field unchanged.
     * Example: results on days 1, 5 and 9, start on day 3, useInternalDate true: days 5 and 9 are
     * kept, so _minDate becomes day 5 and _maxDate day 9; with useInternalDate false the bounds
     * only move outward when a kept result lies beyond them.
     */
    private boolean createDrawList(Date start, Date end, boolean useInternalDate)
    {
        _resultDraw.clear();
        // The local extremes start inverted so the first kept result sets both.
        Date maxDate = new Date(0);
        Date minDate = new Date(2*System.currentTimeMillis());
        int maxBest = _maxBest;
        int minBest = _minBest;
        boolean hasOnlyNormTests = true;
        boolean hasOnlyEnoughResults = true;

        Vector<Result> result = new Vector<Result>();
        for (int i = 0; i < _resultAll.size(); i++)
        {
            Result elem = _resultAll.get(i);
            if (elem.getDate().before(start)
                || elem.getDate().after(end) 
                || (_doDrawOnlyNormTests && elem.isNormTest() == false) 
                || (_doDrawOnlyEnoughResults && elem.hasEnoughResults() == false))
            {
                continue;
            }
            result.add(elem);
            if (elem.isNormTest() == false)
                hasOnlyNormTests = false;
            if (elem.hasEnoughResults() == false)
            	hasOnlyEnoughResults = false;
            if (elem.getBest() > maxBest)
                maxBest = elem.getBest();
            if (elem.getDate().after(maxDate))
                maxDate = elem.getDate();
            if (elem.getDate().before(minDate))
                minDate = elem.getDate();
        }
        if (result.size() == 0)
            return false;
        
        if (result.size() > 0 && (maxDate.after(_maxDate) || useInternalDate))
	        _maxDate = maxDate;
        if (result.size() > 0 && (minDate.before(_minDate) || useInternalDate))
	        _minDate = minDate;
        _maxBest = maxBest;
        _minBest = minBest;
        _hasOnlyNormTests = hasOnlyNormTests;
        _hasOnlyEnoughResults = hasOnlyEnoughResults;
        
        _resultDraw = result;
        return true;
    }

    // Display settings
    private int OFFSET_X = 40;
    /**
     * Together with OFFSET_X these are unscaled defaults: OFFSET_* place the plotted data,
     * LINE_OFFSET_* the axes just outside it, CHSPACE_* the minimum spacing of tick labels;
     * setIsPrinterDevice replaces them all.
     */
    private int OFFSET_Y = 70;
    private int LINE_OFFSET_X = 30;
    private int LINE_OFFSET_Y = 50;
    private int CHSPACE_X = 40;
    private int CHSPACE_Y = 10;
    
    /**
     * Stores the device kind first because scale reads it, then rescales every margin and builds
     * the strokes. The strokes are static, so each new panel replaces the ones used by every
     * instance.
     */
    private void setIsPrinterDevice(boolean isPrinterDevice)
    {
        _isPrinterDevice = isPrinterDevice;
        OFFSET_X = scale(40);
        OFFSET_Y = scale(70);
        LINE_OFFSET_X = scale(30);
        LINE_OFFSET_Y = scale(50);
        CHSPACE_X = scale(40);
        CHSPACE_Y = scale(10);
        float[] dash1 = {scale(3.f)};
        _dashedStroke = new BasicStroke(scale(1.f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, scale(10.f), dash1, 0.f);
        float[] dash2 = {scale(4), scale(3)};
        _idealStroke = new BasicStroke(scale(1.f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, scale(10.f), dash2, 0.f);
    }
    /**
     * Printer output uses raw values; screen output goes through MediTools.guiScale.
     */
    protected int scale(int v)  { return _isPrinterDevice ? v : MediTools.guiScale(v); }
    protected float scale(float v)  { return _isPrinterDevice ? v : MediTools.guiScale(v); }
    protected double scale(double v)  { return _isPrinterDevice ? v : MediTools.guiScale(v); }
    /** Rounds the range given by d down (width, the minimum) and up
     * (height, the maximum) to multiples of 10
     * @param d the range to be adjusted
     * @return a new range with width and height adjusted as required
     */
    protected Dimension normalizeRange(Dimension d)
    {
    	// Example: 0..87 becomes 0..90 and 23..90 becomes 20..90; a maximum already on a multiple
    	// of ten is kept. The int cast truncates toward zero.
    	int min = (int)(d.getWidth() / 10) * 10;
    	int max = (int)d.getHeight();
    	if ((max % 10) != 0)
    		max = ((max + 10) / 10) * 10;
    	return new Dimension(min, max);
    }
    // Date format
    DateFormat _formater = null;
    long _dayDiff;
    /**
     * Chooses the label format from the span between _minDate and _maxDate in whole days and the
     * width per label. Example: a 3-day span with 200 px and a 7 px digit (15 digits = 105 px)
     * gives short date and time; a span under one day gives time only at any width; 30 days, or 3
     * days with only 80 px, gives date only.
     */
    private void calcDateTimeFormat(FontMetrics fm, int width)
    {
        long millis = 1000;
        long secs = 60;
        long mins = 60;
        long hours = 24;
        long msPerDay = millis * secs * mins * hours;
        long max = _maxDate.getTime();
        long min = _minDate.getTime();
        long _dayDiff = (max - min) / msPerDay;
        
        if (_dayDiff <= 20 && (width >= fm.stringWidth("0") * 15 || _dayDiff < 1))
        {
            if (_dayDiff >= 1)
                _formater = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            else
                _formater = DateFormat.getTimeInstance(DateFormat.SHORT);
        }
        else
        {
            _formater = DateFormat.getDateInstance(DateFormat.SHORT);
        }
    }
    /**
     * Estimates the width as characters times the width of "0"; text that would not fit comes back
     * empty, so only the tick is drawn. Example: 14 characters with 6 px digits need 84 px.
     */
    private String getDateTimeString(Date date, FontMetrics fm, int width)
    {
        String dateString = _formater.format(date);
        // not enough space for the current format
        if (dateString.length() * fm.stringWidth("0") > width)
        {
            return "";
        }        
        return dateString;
    }
    
    /**
     * Clears to white and draws the result line before the axes, so axes, limit lines and legend
     * sit on top; the blue set here is the colour drawGraph restores for the path.
     */
    public void paint(Graphics gg)
    {
        Dimension d = getSize();
        Graphics2D g = (Graphics2D)gg;
        g.setFont(new Font("SansSerif", Font.PLAIN, scale(10)));
        g.setBackground(Color.white);
        g.clearRect(0, 0, d.width, d.height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.blue);
        drawGraph(d.width, d.height, g, isiNormalizedRange_);
        drawCoordSystem(d.width, d.height, g, isiCount_, isiNormalizedRange_);
    }
    
    /**
     * Marker and line colours shared by all instances.
     */
    static Color _noNormColor = Color.magenta;
    static Color _notEnoughColor = Color.orange;
    static Color _refenceColor = Color.red;
    static Color _targetColor = Color.green;
    protected static Color _idealColor = new Color(0, 210, 0);
    static final BasicStroke _basicStroke = new BasicStroke();
    static BasicStroke _dashedStroke = null; 
    static BasicStroke _idealStroke = null; 
    /**
     * Maps each drawn result to x = OFFSET_X + (time − _minDate) × stepX and y = h − OFFSET_Y −
     * (best − min) × stepY. Example: w 600, OFFSET_X 40 and a 10-day span give 52 px per day, so a
     * result 5 days in lands at x 300; h 400, OFFSET_Y 70 and range 0..100 give 2.6 px per unit,
     * so best 50 lands at y 200.
     */
    protected void drawGraph(int w, int h, Graphics2D g2, Dimension range)
    {
        if (_resultDraw.size() == 0)
        	return;

        Color oldColor = g2.getColor();
        int min = (int) range.getWidth();
        int max = (int) range.getHeight();
        double wplace = w - 2.0 * OFFSET_X;
        double hplace = h - 2.0 * OFFSET_Y;
        double stepX = wplace / ((double) _maxDate.getTime() - _minDate.getTime());
        double stepY = hplace / ((double) max - min);
        // A negative step means the range is inverted or the plot area has negative height, so
        // nothing is drawn.
        if (stepY < 0)
            return;

        // With one result, or all at the same instant, the time span is zero and stepX is
        // infinite; 0 × infinity is NaN, which the int cast turns into 0, so such points sit at
        // OFFSET_X.
        stepX = Math.max(0.0, stepX);
        stepY = Math.max(0.0, stepY);
        int widthArcs = scale(4);
        int widthArcs2 = widthArcs + scale(2);
        boolean drawArcs = true;
        // draw Sequence
        GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        int x = OFFSET_X
                + (int) (((double) _resultDraw.get(0).getDate().getTime() - _minDate
                        .getTime()) * stepX);
        int y = h - OFFSET_Y
                - (int) (((double) _resultDraw.get(0).getBest() - min) * stepY);
        p.moveTo(x, y);
        // Marker priority: too few results (larger orange filled dot) over non-norm test (magenta
        // filled dot) over a plain black outline. The first point is marked here and again in the
        // loop at i = 0, where lineTo repeats the starting point.
        if (drawArcs == true)
        {
            if (_resultDraw.get(0).hasEnoughResults() == false)
            {
                g2.setColor(_notEnoughColor);
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);                
            }
            else if (_resultDraw.get(0).isNormTest() == false)
            {
                g2.setColor(_noNormColor);    
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);
            }
            else
            {
                g2.setColor(Color.black);
                g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                        widthArcs, 0, 360);
            }        	
        }
        
        for (int i = 0; i < _resultDraw.size(); i++)
        {
            Result r = _resultDraw.get(i);
            x = OFFSET_X + (int) (((double) r.getDate().getTime() - _minDate.getTime()) * stepX);
            y = h - OFFSET_Y - (int) (((double) r.getBest() - min) * stepY);
            p.lineTo(x, y);
            if (drawArcs != true)
                continue;

            if (_resultDraw.get(i).hasEnoughResults() == false)
            {
                g2.setColor(_notEnoughColor);
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);                
            }
            else if (_resultDraw.get(i).isNormTest() == false)
            {
                g2.setColor(_noNormColor);    
                g2.fillArc(x - widthArcs2 / 2, y - widthArcs2 / 2, widthArcs2,
                        widthArcs2, 0, 360);
            }
            else
            {
                g2.setColor(Color.black);
                g2.drawArc(x - widthArcs / 2, y - widthArcs / 2, widthArcs,
                        widthArcs, 0, 360);
            }
        }
        
        // Restores the colour from paint for the connecting line, stroked at width 1 after the
        // markers.
        g2.setColor(oldColor);
        g2.setStroke(new BasicStroke(1));
        
        g2.draw(p);
    }
    /**
     * Draws axes, value ticks, date labels, limit lines and legend; with no drawn results it
     * writes only the no-data message at the title position. stepX and stepY repeat drawGraph's
     * mapping so ticks and lines line up with the points.
     */
    protected void drawCoordSystem(int w, int h, Graphics2D g2, int count, Dimension range)
    {
        if (_resultDraw.size() == 0)
        {
            g2.setColor(Color.black);
            g2.drawString(Messages.getString("BUPSequencePanel.0020"), scale(2), LINE_OFFSET_Y - scale(10));
            return;
        }

        int min = (int) range.getWidth();
        int max = (int) range.getHeight();
        double stepX = (w - 2.0 * OFFSET_X) / ((double) _maxDate.getTime() - _minDate.getTime());
        double stepY = (h - 2.0 * OFFSET_Y) / ((double) max - min);
        int chStepX;
        // chStepX only switches the date labels on or off below: it is 0 when the plot is narrower
        // than CHSPACE_X, because the integer division by zero is caught, and at least 1 when the
        // plot is wide enough and count is not negative.
        try
        {
        	int chBlocksX = (w - (2 * OFFSET_X)) / CHSPACE_X;
        	chStepX = (count / chBlocksX) + 1;
        }
        catch( ArithmeticException e )
        {
        	chStepX = 0;
        }
        // Tick values snap to multiples of 1 for ranges under 10, of 5 for ranges under 100, else
        // of 10.
        int yDivider = 10;
        if ((max - min) < 10)
        	yDivider = 1;
        else if ((max - min) < 100)
        	yDivider = 5;
        int chStepY;
        // The step exceeds range / blocks and is then rounded to the next multiple of yDivider
        // strictly above it. Example: range 0..100 on a 200 px plot with CHSPACE_Y 10 gives 20
        // blocks, 100/20 + 1 = 6, rounded to 10, so ticks fall at 10, 20 … 90; 0 and 100 lie too
        // near the ends and are shown by the min/max labels instead.
        try
        {
        	int chBlocksY = (h - (2 * OFFSET_Y)) / CHSPACE_Y;
            chStepY = ((max - min) / chBlocksY) + 1;
            // Round frequency to some multiple of yDivider
            chStepY = ((chStepY + yDivider) / yDivider) * yDivider;
        }
        catch( ArithmeticException e )
        {
        	chStepY = 0;
        }

        // draw axis labels
        g2.setColor(Color.black);
        // Stops before drawing anything when the component is too short for the two axis ends to
        // be in order.
        if ((h - LINE_OFFSET_Y) <= LINE_OFFSET_Y) return;
        // vertical
        g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, LINE_OFFSET_X, LINE_OFFSET_Y);
        // horizontal
        g2.drawLine(LINE_OFFSET_X, h - LINE_OFFSET_Y, w - LINE_OFFSET_X, h - LINE_OFFSET_Y);

        // Min and max labels appear only when the plotted range is taller than one label spacing.
        if ((max - min) * stepY > CHSPACE_Y)
        {
            // write max an min
            int x = scale(2);
            int ymin = h - OFFSET_Y;
            g2.drawLine(LINE_OFFSET_X - scale(3), ymin, LINE_OFFSET_X + scale(3), ymin);
            g2.drawString("" + min, x, ymin + scale(4));
            int ymax = OFFSET_Y;
            g2.drawLine(LINE_OFFSET_X - scale(3), ymax, LINE_OFFSET_X + scale(3), ymax);
            g2.drawString("" + max, x, ymax + scale(4));
        }

        if (chStepY > 0)
        {
            for (int i = min; i <= max; i++)
            {
                if (i % chStepY != 0)
                    continue;
                int x = 2;
                int y = (int) (h - OFFSET_Y - ((i - min) * stepY));
                // leave some space between the axis name top and bottom
                if ((y <= (OFFSET_Y + CHSPACE_Y))
                    || y >= (h - OFFSET_Y - CHSPACE_Y))
                    continue;
                g2.drawLine(LINE_OFFSET_X - scale(3), y, LINE_OFFSET_X + scale(3), y);
                g2.drawString("" + i, x, y + scale(4));
            }
        }

        // Space per drawn result; the format is chosen for this width, while each label may use
        // twice it before being blanked.
        int diffX = (int) ((w - 2.0 * OFFSET_X) / _resultDraw.size());
        // x-Achsenbeschriftung
        g2.drawString(Messages.getString("BUPSequencePanel.0000"), w-scale(85), h - LINE_OFFSET_Y - scale(8));
        // A label starting at or right of xLeftBarrier goes on the base row and moves the barrier
        // to x + sw, half a label width past its right edge. An overlapping label drops one font
        // height below the last row used, so runs of crowded labels step downwards; an overlapping
        // label equal to the previous text is not drawn.
        if (chStepX > 0)
        {
            calcDateTimeFormat(g2.getFontMetrics(), diffX);
            int xLeftBarrier = 0;
            int yLeftPos = 0;
            String prevDateString = new String("");
            for (int i = 0; i < _resultDraw.size(); i++)
            {
                Date date = _resultDraw.get(i).getDate();
                int x = OFFSET_X + (int) (((double) date.getTime() - _minDate.getTime()) * stepX);
                int y = h - LINE_OFFSET_Y;
                // Striche zur Beschriftung
                g2.drawLine(x, y - scale(3), x, y + scale(3));
                String dateString = getDateTimeString(date, g2.getFontMetrics(), 2*diffX);
                int sw = g2.getFontMetrics().stringWidth(dateString);
                
                int xPos = x - sw/2;
                int yPos = y + scale(18);
                if (xPos >= xLeftBarrier)
                {
                    g2.drawString(dateString, xPos, yPos);
                    xLeftBarrier = x + sw;
                    yLeftPos = yPos;
                }
                else if (prevDateString.compareTo(dateString) != 0)
                {
                    yPos = yLeftPos + g2.getFontMetrics().getHeight();
                    g2.drawString(dateString, xPos, yPos);
                    yLeftPos = yPos;
                }                
                prevDateString = dateString;
            }
        }
        // Each limit line is drawn only if its y lies strictly between the axis ends; the flags
        // tell the legend whether to show a swatch or a text-only message.
        boolean isReferenceLineShown = false;
        if (_referenceValue >= 0)
        {
	        int y = h - OFFSET_Y - (int) (((double) _referenceValue - min)*stepY);
            if (y < h - LINE_OFFSET_Y && y > LINE_OFFSET_Y && _referenceValue >= 0)
            {
            	isReferenceLineShown = true;
	            g2.setColor(_refenceColor);
	            g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
            }
        }

        boolean isTargetLineShown = false;
        if (_targetValue >= 0)
        {
	        int y = h - OFFSET_Y - (int) (((double) _targetValue - min)*stepY);
	        if (y < h - LINE_OFFSET_Y && y > LINE_OFFSET_Y && _targetValue >= 0)
        	{
            	isTargetLineShown = true;
	            g2.setColor(_targetColor);
	            g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
        	}
        }
        
        boolean isIdealLineShown = false;
        if (_idealValue >= 0)
        {
	        int y = h - OFFSET_Y - (int) (((double) _idealValue - min) * stepY);
	        if (y < h - LINE_OFFSET_Y && y > LINE_OFFSET_Y && _idealValue >= 0)
        	{
                isIdealLineShown = true;
	            g2.setColor(_idealColor);
	            g2.setStroke(_idealStroke);
	            g2.drawLine(LINE_OFFSET_X, y, w - LINE_OFFSET_X, y);
	            g2.setStroke(_basicStroke);
        	}
        }

        // Title row: measurement name, its unit in brackets, then the person string built in init.
        String unit, measurement;
        g2.setColor(Color.black);
        unit = BBUP_Setup.getMeasurementUnitByMetaId(_metaId);
        measurement = BBUP_Setup.getMeasurementByMetaId(_metaId);
        g2.drawString(measurement+" ["+unit+"]"+"      "+_personString,
                		scale(2), LINE_OFFSET_Y - scale(10));

        g2.setColor(Color.blue);
        int lineWidth = scale(10);
        // draw info texts
        int y = LINE_OFFSET_Y - lineWidth;
        // Info block at the top right, pushed no further left than the vertical axis: first the
        // date span of the drawn results, then one legend row per limit line.
        g2.drawString(Messages.getString("BUPSequencePanel.0001")+" "
            + Util.dateTimeFormat.format(_minDate) + " "+Messages.getString("BUPSequencePanel.0002")+" " +
                    Util.dateTimeFormat.format(_maxDate),
                    Math.max(w - LINE_OFFSET_X - scale(240), LINE_OFFSET_X), y);

        y += lineWidth;
        int x = Math.max(LINE_OFFSET_X, w - LINE_OFFSET_X - scale(242));
        // Three cases: a shown line gets a swatch and label; a known value off the plot gets one
        // message; a missing value (-1) gets another.
        if (isReferenceLineShown)
        {
	        g2.setColor(_refenceColor);
	        g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
	        g2.setColor(Color.blue);
	        g2.drawString(Messages.getString("BUPSequencePanel.0003"), x + scale(15), y);
        }
        else
        {
	        g2.setColor(Color.blue);
	        if ( _referenceValue >= 0)
		        g2.drawString(Messages.getString("BUPSequencePanel.0004"), x, y);
	        else
	        	g2.drawString(Messages.getString("BUPSequencePanel.0021"), x, y);
        }

        y += lineWidth;
        // Same three cases for the target value.
        if (isTargetLineShown)
        {
	        g2.setColor(_targetColor);
	        g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
	        g2.setColor(Color.blue);
	        g2.drawString(Messages.getString("BUPSequencePanel.0005"), x + scale(15), y);
        }
        else
        {
	        g2.setColor(Color.blue);
	        if ( _targetValue >= 0)
		        g2.drawString(Messages.getString("BUPSequencePanel.0006"), x, y);
	        else
	        	g2.drawString(Messages.getString("BUPSequencePanel.0022"), x, y);
        }
        
        y += lineWidth;
        // Same for the ideal value, whose swatch uses the dashed ideal stroke, reset afterwards so
        // later lines are solid.
        if (isIdealLineShown)
        {
	        g2.setColor(_idealColor);
	        g2.setStroke(_idealStroke);
	        g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
	        g2.setColor(Color.blue);
	        g2.setStroke(_basicStroke);
	        g2.drawString(Messages.getString("BUPSequencePanel.0018"), x + scale(15), y);
        }
        else
        {
	        g2.setColor(Color.blue);
	        if ( _idealValue >= 0)
		        g2.drawString(Messages.getString("BUPSequencePanel.0017"), x, y);
	        else
	        	g2.drawString(Messages.getString("BUPSequencePanel.0023"), x, y);
        }
        
        // Marker explanations follow only when the drawn results include a non-norm test or one
        // without enough results; each advances y so the next entry stacks below.
        y += CHSPACE_Y;
        if (_hasOnlyNormTests == false)
        {
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPSequencePanel.0007"), x + scale(15), y);
            g2.setColor(_noNormColor);
            g2.fillArc(x + scale(3), y - scale(7), scale(6), scale(6), 0, 360);
            g2.setColor(Color.blue);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            y += lineWidth;
        }
        if (_hasOnlyEnoughResults == false)
        {
            g2.setColor(Color.blue);
            g2.drawString(Messages.getString("BUPSequencePanel.0016"), x + scale(15), y);
            g2.setColor(_notEnoughColor);
            g2.fillArc(x + scale(3), y - scale(7), scale(6), scale(6), 0, 360);
            g2.setColor(Color.blue);
            g2.drawLine(x, y - scale(4), x + scale(10), y - scale(4));
            y += lineWidth;
        }
        g2.setColor(Color.black);
    }
    // Controls of Viewer
    JComboBox<String> _comboBoxBeginDate = null;
    JComboBox<String> _comboBoxEndDate = null;
    JCheckBox _onlyNormTests = null;
    JCheckBox _onlyEnoughResults = null;
    /**
     * Lists the dates of all results passing the current filters, ignoring the date bounds, sorted
     * and formatted with Util.dateTimeFormat; this is the same order getFilteredDateAt walks, so a
     * combo index there names the same result.
     */
    private String[] createComboBoxContent()
    {
        ArrayList<Date> list = new ArrayList<Date>();
        for (int i=0; i < getResultListSize(); i++)
        {
            if ((doDrawOnlyNormTests() == true && getResultAt(i).isNormTest() != true) ||
                	(doDrawOnlyEnoughResults() == true && getResultAt(i).hasEnoughResults() != true))
            	continue;
            Date d = getResultAt(i).getDate();
            list.add(d);
        }
        // ArrayList.remove(Object) drops only the first null entry.
        list.remove(null);
    	Date[] dateList = list.toArray(new Date[list.size()]);
        Arrays.sort(dateList);
    	String[] content = new String[dateList.length];
        for (int i=0; i < dateList.length; i++)
            content[i]= Util.dateTimeFormat.format(dateList[i]);
        return content;
    }
    /**
     * Returns the date of the index-th result passing the filters, walking _resultAll in date
     * order, or null when index is past the end. Example: with only norm tests shown and results
     * norm, non-norm, norm, index 1 yields the third result's date.
     */
    private Date getFilteredDateAt(int index)
    {
        for (int i = 0; i < getResultListSize(); i++)
        {
            Result r = getResultAt(i);
            if ((doDrawOnlyNormTests() && !r.isNormTest()) || (doDrawOnlyEnoughResults() && !r.hasEnoughResults()))
                continue;
            if (index-- == 0)
                return r.getDate();
        }
        return null;
    }
    /**
     * Builds begin and end combo boxes over the full filtered list, preselecting the first and
     * last entries, plus the two filter checkboxes, all reporting to the model by action command.
     * With no drawn results the controls are not created and the panel is returned empty.
     */
    public JPanel createControlPanel(BUPXSLViewerModel model)
    {
        JPanel controlPanel = new JPanel();
        String[] content = createComboBoxContent();
        _beginDateIndex = 0;
        // Resets both indices from the filtered list, replacing those init computed over all
        // results.
        _endDateIndex = content.length - 1;
        // Start- und Enddatum auswählen
        if (_resultDraw.size() > 0)
        {
            _comboBoxBeginDate = new JComboBox<String>(content);
            JLabel labelBegin = new JLabel(Messages.getString("BUPSequencePanel.0008")+" ");
            controlPanel.add(labelBegin);
            _comboBoxBeginDate.setSelectedIndex(_beginDateIndex);
            _comboBoxBeginDate.setActionCommand("changeBeginDate");
            _comboBoxBeginDate.addActionListener(model);
            controlPanel.add(_comboBoxBeginDate);
            JLabel labelEnd = new JLabel("   "+Messages.getString("BUPSequencePanel.0009")+" ");
            controlPanel.add(labelEnd);
            _comboBoxEndDate = new JComboBox<String>(content);
            _comboBoxEndDate.setSelectedIndex(_endDateIndex);
            _comboBoxEndDate.setActionCommand("changeEndDate");
            _comboBoxEndDate.addActionListener(model);
            controlPanel.add(_comboBoxEndDate);
            // Nur Normtestungen oder alle
            _onlyNormTests = new JCheckBox(Messages.getString("BUPSequencePanel.0010"));
            _onlyNormTests.setActionCommand("onlyNormTests");
            _onlyNormTests.addItemListener(model);
            _onlyNormTests.setSelected(doDrawOnlyNormTests());
            controlPanel.add(_onlyNormTests);
            // Nur Ergebnisse mit genügend Versuchen oder alle
            _onlyEnoughResults = new JCheckBox(Messages.getString("BUPSequencePanel.0015"));
            _onlyEnoughResults.setActionCommand("onlyEnoughResults");
            _onlyEnoughResults.addItemListener(model);
            _onlyEnoughResults.setSelected(doDrawOnlyEnoughResults());
            controlPanel.add(_onlyEnoughResults);
        }
        return controlPanel;
    }
    /**
     * Parses the selected begin entry and refilters from it up to the current _maxDate, which
     * holds the end choice. A begin after that end is rejected: selection and date revert to the
     * last accepted entry, a message is shown, and the draw list is still rebuilt from the
     * reverted date.
     */
    public void changeBeginDate(Component parentView)
    {
        if (_comboBoxBeginDate.getItemCount() == 0)
            return;
        if (_isComboBoxUpdate)
            return;
        Date date = new Date();
        String sDate = null;
        try        
        {
            sDate = (String)_comboBoxBeginDate.getSelectedItem();
            // A parse failure returns without changing the drawing.
            date = Util.dateTimeFormat.parse(sDate);
        }
        catch( Exception e )
        {
            return;
        }
        // Wenn Begindatum größer ist als Maximales Enddatum;
        if (date.after(getMaxDate()))
        {
            _comboBoxBeginDate.setSelectedIndex(_beginDateIndex);
            date = getFilteredDateAt(_beginDateIndex);
            MTUtil.showMessageDialog(parentView, Messages.getString("BUPSequencePanel.0011")+"\n", Messages.getString("BUPSequencePanel.0012"), 0);
        }
        else
        {
            _beginDateIndex = _comboBoxBeginDate.getSelectedIndex();
        }
        
        // With useInternalDate true, _minDate becomes the earliest kept result, which is how the
        // begin choice persists for changeEndDate.
        createDrawList(date, getMaxDate(), true);
        repaint();
    }
    
    /**
     * Mirror of changeBeginDate: refilters from the current _minDate, which holds the begin
     * choice, to the selected end; an end before that begin is rejected, reverted and reported
     * with a message.
     */
    public void changeEndDate(Component parentView)
    {
        if (_comboBoxEndDate.getItemCount() == 0)
            return;
        if (_isComboBoxUpdate)
            return;
        Date date = new Date();
        try
        {
            String sDate = (String)_comboBoxEndDate.getSelectedItem();
            date = Util.dateTimeFormat.parse(sDate);
       }
        catch( Exception e )
        {
            return;
        }
        // include the whole minute of the selected end date
        long time = date.getTime();
        time = time + 1 * 60 * 1000L;
        date.setTime(time);

        // The check uses the date with the extra minute added; on rejection the reverted date
        // comes from getFilteredDateAt without it.
        if (date.before(getMinDate()))
        {
            _comboBoxEndDate.setSelectedIndex(_endDateIndex);
            date = getFilteredDateAt(_endDateIndex);
            MTUtil.showMessageDialog(parentView, Messages.getString("BUPSequencePanel.0013")+"\n", Messages.getString("BUPSequencePanel.0014"), 0);
        }
        else
        {
            _endDateIndex = _comboBoxEndDate.getSelectedIndex();
        }
        // A false result leaves the draw list empty, so paint shows the no-data message; the line
        // on standard error is the only other trace.
        if (createDrawList(getMinDate(), date, true) == false)
            System.err.println("CreateDrawList: mark 2");
        repaint();
    }
}
