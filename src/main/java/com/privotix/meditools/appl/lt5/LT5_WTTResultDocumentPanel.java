/*
 * Lays out a WTT result document onto this Swing component or onto a printer Page. The document
 * has a patient block, the recorded setup parameters and a table of results. paintContent walks
 * the document top to bottom with one shared vertical cursor (_y) and an array of column edges
 * (_xColumn), and drawString, drawLine and newLine write at that cursor. newLine also counts
 * logical lines in _ixLine. On a printer, newLine throws EndOfPageException when the next line
 * would pass the page height, and it records the stop line in _endLine. paintContent then returns
 * false, and the next call replays the layout but outputs only lines from _endLine on.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;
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

/**
 * Printing needs setPage before paintContent; a false result means paintContent has to run again
 * for the lines that did not fit, while screen drawing goes through paint.
 */
public class LT5_WTTResultDocumentPanel extends JComponent {

	/**
	 * All five fonts are derived from one base font in setFont, so changing the base rescales
	 * headers, titles and small text together.
	 */
	protected Font _fontPlainSmall = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;
	
	/**
	 * X positions of column edges, replaced by each section; drawString places text at edge
	 * ixColumn (left) or measures it against edge ixColumn+1 (right, center).
	 */
	protected int [] _xColumn = null;
	/**
	 * Assigned only in paint, so screen drawing must go through paint before any draw helper
	 * touches it.
	 */
	protected Graphics2D _g2 = null;
	/**
	 * Printer target; drawString, newLine and getTextHeight read it in printer mode, so it must be
	 * set before paintContent prints.
	 */
	protected Page _p = null;

	protected int _x=0;
	protected int _y=0;
	protected int _yOff=0;
	protected int _xOff=0;
	/**
	 * Extra gap added below each line's font size; rescaled for the screen in the constructor.
	 */
	protected int _yLineSpace=5;
	/**
	 * Bottom limit checked by checkSpaceForLines; set from the height argument on every
	 * paintContent call.
	 */
	protected int _yHeight=0;
	protected int _xWidth=0;
	
	/**
	 * Alignment modes for drawString; center and right both measure the text against the next
	 * column edge.
	 */
	public static final int LeftAlign = 0;
	public static final int CenterAlign = 1;
	public static final int RightAlign = 2;
	
	private static final long serialVersionUID = 1L;
	
	private LT5_WTTResultXMLDocument _doc = null;
	boolean _isPrinterDevice = false;
	/**
	 * Logical line counter, reset to 0 at the start of every paintContent pass.
	 */
	int _ixLine = 0;
	/**
	 * First logical line still to output; it is not reset in paintContent, so each printer pass
	 * skips everything a previous pass already placed.
	 */
	int _endLine = 0;
	/**
	 * True when the last page break fell inside the results table, which makes the next pass
	 * repeat the table header.
	 */
	boolean _isEndingInResults = false;
	boolean _isSingleSyllableMode = true;
	
	public LT5_WTTResultDocumentPanel(LT5_WTTResultXMLDocument doc,boolean isPrinterDevice) {
		super();

		// Must be set before the scale calls below, because scale reads it to decide whether to
		// apply GUI scaling.
		_isPrinterDevice = isPrinterDevice;
		
		// The overridden setFont derives the bold, header, title and small fonts from this
		// 12-point base.
		this.setFont(new Font("Dialog",Font.PLAIN,scale(12)));
		_yLineSpace = scale(5);
		
		_ixLine = 0;
		_endLine = 0;
		
		_doc = doc;
	}
	
	/**
	 * Printer coordinates are used unchanged; screen coordinates go through MediTools.guiScale.
	 */
	int scale(int v) {
		if (_isPrinterDevice)
			return v;
		else
			return MediTools.guiScale(v);
	}

	public void setPage(Page p) {
		_p = p;
	}

    @Override
    public void setFont(Font font) {
    	// Derived sizes are truncated to whole points: a 12-point base gives bold 12, header 14,
    	// title 20 and small 10.
    	_fontPlainText = font;
    	_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
    	_fontHeader = _fontPlainText.deriveFont(Font.BOLD,(int)(_fontPlainText.getSize2D()*7./6.));
    	_fontTitle = _fontPlainText.deriveFont(Font.PLAIN,(int)(_fontPlainText.getSize2D()*5./3.));
    	_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN,(int)(_fontPlainText.getSize2D()*5./6.));
    }
    
    @Override
    public void paint(Graphics g) {
    	// Clears the whole component to white before paintContent draws in black; on screen
    	// paintContent never throws, so one pass draws everything.
    	_g2 = (Graphics2D)g;
    	_g2.setFont(this._fontPlainText);
    	_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,	RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    	_g2.setColor(Color.white);
    	_g2.fillRect(0,0,getSize().width,getSize().height);
    	_g2.setColor(Color.black);
    	this.paintContent(0,0,this.getWidth(),this.getHeight());
    }

	/**
	 * Returns true when the whole document fit, false when a printer page filled up and another
	 * call is needed.
	 */
	public boolean paintContent(int x,int y,int width, int height) {
    	// Declared outside the try so the catch block can close the results table at the right
    	// column and start height.
    	int row=0;
    	int yStart = 0;

    	_yHeight = height;
    	_xWidth = width;
    	
    	try {

		//	Titelzeile
    	_xOff = scale(10);
    	_yOff = scale(30);
    	_x = _xOff;
    	_y = _yOff;

    	// Only one column edge is needed for the title and the first heading.
    	_xColumn = new int[1]; _xColumn[0] = _xOff;
    	_ixLine = 0;
		// The large title and its double rule appear only on screen.
		if (!_isPrinterDevice) {
	    	drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0000"),_fontTitle,0,LeftAlign); //$NON-NLS-1$
	    	_y += scale(5); drawLine(scale(3),_y,_xWidth-scale(6),_y); drawLine(scale(3),_y+scale(2),_xWidth-scale(6),_y+scale(2)); _y += 3;
   			newLine(0);
		}
   			
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0001"),_fontHeader,0,LeftAlign); newLine(0); //$NON-NLS-1$
		DocumentDescriptor dd = _doc.getDescriptor();
		PersonDescriptor pd = _doc.getPersonDescriptor();
		// Read per pass because it decides both the results column layout and the header and row
		// contents.
		_isSingleSyllableMode = _doc.isSingleSyllableMode();
			
		// Patient block: the label sits at edge 0 and the value is right-aligned to edge 1 (180);
		// the second pair starts at edge 2 (200) and ends at edge 3 (380).
		_xColumn = new int[5];
		_xColumn[0] = _xOff;
		_xColumn[1] = scale(180);
		_xColumn[2] = scale(200);
		_xColumn[3] = scale(380);
		_xColumn[4] = scale(400);

		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0002")      ,_fontPlainText,0,LeftAlign); //$NON-NLS-1$
		drawString(pd.getLastName()                          ,_fontBoldText ,0,RightAlign);
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0003")            ,_fontPlainText,2,LeftAlign); //$NON-NLS-1$
		drawString(pd.getId()                      ,_fontBoldText ,2,RightAlign); newLine(0);
		
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0004")         ,_fontPlainText,0,LeftAlign); //$NON-NLS-1$
		drawString(pd.getFirstName(),_fontBoldText,0,RightAlign);
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0005"),_fontPlainText,2,LeftAlign); //$NON-NLS-1$
		drawString(Util.dateFormat.format(pd.getBirthdate())     ,_fontBoldText ,2,RightAlign); newLine(0);
		
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0006")        ,_fontPlainText,0,LeftAlign); //$NON-NLS-1$
		drawString(Util.dateTimeFormat.format(dd.getCreationdate()),_fontBoldText ,2,RightAlign);
		_y += scale(5); drawLine(scale(3),_y,_xWidth-scale(6),_y); drawLine(scale(3),_y+scale(2),_xWidth-scale(6),_y+scale(2)); _y += scale(7);
		newLine(0);

// Setup

		if (_doc.getNodeByPath("Body/Setup", false)==null) { //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0008"),_fontPlainText,0,LeftAlign); //$NON-NLS-1$
			drawString(_doc.isSingleSyllableMode()?com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0009"):com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0010") ,_fontBoldText ,0,RightAlign); newLine(0); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
			
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0011"),_fontHeader,0,LeftAlign); newLine(0); //$NON-NLS-1$

			// Each button array pairs by index with its value array, so the label at index i is
			// shown when the attribute equals value i.
			String [] onOffButton = new String []{com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0012"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0013")}; //$NON-NLS-1$ //$NON-NLS-2$
			String [] onOffValue = new String []{"1","0"}; //$NON-NLS-1$ //$NON-NLS-2$
			String [] msButton = new String []{com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0016"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0017")}; //$NON-NLS-1$ //$NON-NLS-2$
			String [] msValue = new String []{"1","0"}; //$NON-NLS-1$ //$NON-NLS-2$
			String [] wlButton = new String []{com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0020"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0021")}; //$NON-NLS-1$ //$NON-NLS-2$
			// Reversed order relative to the others: here the first label is shown for "0".
			String [] wlValue = new String []{"0","1"}; //$NON-NLS-1$ //$NON-NLS-2$
			
			// Setup grid with unscaled numbers: edges 10, 200, 200, 250, 440, 440; edges 2 and 5
			// equal 1 and 4 so that a value right-aligned at startColumn+1 ends at the 190-wide
			// label column.
			_xColumn = new int[15];
			_xColumn[0] = _xOff;
			_xColumn[1] = _xColumn[0] + scale(190);
			_xColumn[2] = _xColumn[1] + 0;
			_xColumn[3] = _xColumn[2] + scale(50);
			_xColumn[4] = _xColumn[3] + scale(190);
			_xColumn[5] = _xColumn[4] + 0;
			
			// Starting column of the right-hand parameter pair on each line.
			int nextColumn = 3;
	
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0024"),_fontBoldText,0,LeftAlign); //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0025"),_fontBoldText,nextColumn,LeftAlign); //$NON-NLS-1$
	
			newLine(0);
			// Each call looks up a display list by key, maps the stored attribute to its display
			// text and draws label and value as one pair.
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0026"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0027"),"Body/Setup@ML1","lt5Setup/volume30",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0030"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0031"),"Body/Setup@VVL","lt5Setup/duration16",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0034"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0035"),"Body/Setup@LE1","lt5Setup/volume26",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0038"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0039"),"Body/Setup@VVR","lt5Setup/duration16",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0042"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0043"),"Body/Setup@AS1","lt5Setup/volume30",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0046"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0047"),"Body/Setup@VPD","lt5Setup/duration08",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0050"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0051"),"Body/Setup@KL1","lt5Setup/volume30",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0054"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0055"),"Body/Setup@VST","lt5Setup/videoIntens",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0058"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0059"),"Body/Setup@KR1","lt5Setup/volume30",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// A bold subheading occupies the right half of this line instead of a parameter.
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0062"),_fontBoldText,nextColumn,LeftAlign); //$NON-NLS-1$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0063"),onOffButton,"Body/Setup@AU1_RS",onOffValue,0); //$NON-NLS-1$ //$NON-NLS-2$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0065"),"","Body/Setup@AU1_KV","lt5Setup/kv",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0069"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0070"),"Body/Setup@RA1","lt5Setup/volume00",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0073"),"","Body/Setup@AU2","lt5Setup/mcvf",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
			newLine(0);
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0077"),_fontBoldText,0,LeftAlign); //$NON-NLS-1$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0078"),msButton,"Body/Setup@AU1_MS",msValue,nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
	
			newLine(0); 
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0080"),onOffButton,"Body/Setup@VSY",onOffValue,0); //$NON-NLS-1$ //$NON-NLS-2$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0082"),_fontBoldText,nextColumn,LeftAlign); //$NON-NLS-1$
	
			newLine(0);
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0083"),_fontBoldText,0,LeftAlign); //$NON-NLS-1$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0084"),"","Body/Setup@WZL","lt5Setup/wttWordNumber",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0088"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0089"),"Body/Setup@AVL","lt5Setup/duration16",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0092"),wlButton,"Body/Setup@WES_SP",wlValue,nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
			
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0094"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0095"),"Body/Setup@AVR","lt5Setup/duration16",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0098"),onOffButton,"Body/Setup@WES_DB",onOffValue,nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0100"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0101"),"Body/Setup@APD","lt5Setup/duration08",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0104"),onOffButton,"Body/Setup@WES_LT",onOffValue,nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
	
			newLine(0);
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0106"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0107"),"Body/Setup@ALW","lt5Setup/angle180",0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0110"),com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0111"),"Body/Setup@AS2","lt5Setup/volume30",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			newLine(0);
			
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0114"),"","Body/Setup@SBT","lt5Setup/wttTextDuration",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
			newLine(0);
			
			drawSetupParameter(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0118"),"","Body/Setup@WES_AA","lt5Setup/wttShowText",nextColumn); //$NON-NLS-1$ //$NON-NLS-2$
			newLine(0);
			
			} // else

	// Double rule closing the setup section, spanning the width less a small margin.
	_y += scale(5); drawLine(scale(3),_y,_xWidth-scale(6),_y); drawLine(scale(3),_y+scale(2),_xWidth-scale(6),_y+scale(2)); _y += scale(7);

// Testergebnisse

		_xColumn = new int[15];
		// Results table edges: number right-aligned to edge 1, then one cell per column; single
		// mode uses edges 0 through 6, double mode uses edges 0 through 8.
		if (_isSingleSyllableMode) {
			_xColumn[0] = _xOff;
			_xColumn[1] = scale(40);
			_xColumn[2] = scale(50);
			_xColumn[3] = scale(100);
			_xColumn[4] = scale(150);
			_xColumn[5] = scale(220);
			_xColumn[6] = scale(260);
			_xColumn[7] = scale(360);
			_xColumn[8] = scale(460);
			_xColumn[9] = scale(560);
		} else {
			_xColumn[0] = _xOff;
			_xColumn[1] = scale(40);
			_xColumn[2] = scale(50);
			_xColumn[3] = scale(100);
			_xColumn[4] = scale(150);
			_xColumn[5] = scale(200);
			_xColumn[6] = scale(250);
			_xColumn[7] = scale(320);
			_xColumn[8] = scale(360);
			_xColumn[9] = scale(560);
		}

		if (_doc.getNbResults()!=0) {
			// yStart is the header row's baseline, used later as the top of the vertical column
			// rules.
			yStart = drawTestHeader();
		
			// Only results that are not repetitions get a number: new, repetition, new are shown
			// as 1, blank, 2.
			int ixNo = 1;
			for (int ixResult=0; ixResult<_doc.getNbResults();ixResult++) {
				row = 0;
				// On a continuation page the header is redrawn once, and the three lines it counts
				// are taken back so that _ixLine still matches the first pass and _endLine stays
				// valid.
				if (_isPrinterDevice && _ixLine>=_endLine && _isEndingInResults) {
					yStart = drawTestHeader();
					_ixLine -= 3;
					_isEndingInResults = false;
					}
				drawString((_doc.isResultRepetition(ixResult)?"":""+ixNo++),_fontPlainSmall,row++,RightAlign); //$NON-NLS-1$ //$NON-NLS-2$
				// Edge 1 is only the number's right edge, so the cells start at column 2.
				row++;
				if (_isSingleSyllableMode) {
					// The stored value is lowered by one before lookup, so value 1 names syllable
					// entry 0.
					drawString(_doc.getSyllableName(_doc.getResultFirstShould(ixResult)-1).toUpperCase(),_fontPlainSmall,row++,CenterAlign);
					drawString(_doc.getSyllableName(_doc.getResultFirstIs(ixResult)-1).toUpperCase()    ,_fontPlainSmall,row++,CenterAlign);
				} else {
					drawString(_doc.getSyllableName(_doc.getResultFirstShould (ixResult)-1).toUpperCase(),_fontPlainSmall,row++,CenterAlign);
					drawString(_doc.getSyllableName(_doc.getResultSecondShould(ixResult)-1).toUpperCase(),_fontPlainSmall,row++,CenterAlign);
					drawString(_doc.getSyllableName(_doc.getResultFirstIs     (ixResult)-1).toUpperCase(),_fontPlainSmall,row++,CenterAlign);
					drawString(_doc.getSyllableName(_doc.getResultSecondIs    (ixResult)-1).toUpperCase(),_fontPlainSmall,row++,CenterAlign);
					}
				drawString((_doc.isResultCorrect(ixResult)?com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0126"):com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0127")),_fontPlainSmall,row++,CenterAlign); //$NON-NLS-1$ //$NON-NLS-2$
				drawString((_doc.isResultRepetition(ixResult)?com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0128"):com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0129")),_fontPlainSmall,row++,CenterAlign); //$NON-NLS-1$ //$NON-NLS-2$
	
				// A rule above each row that is not a repetition; repetitions therefore stay
				// grouped with the row above.
				if (!_doc.isResultRepetition(ixResult)) {
					drawLine(_xColumn[0],  _y-getTextHeight()+_yLineSpace/2, _xColumn[row],  _y-getTextHeight()+_yLineSpace/2);
					}

				// docPart 1 marks a break here as inside the results, so the next page repeats the
				// header.
				newLine(1);
				} // for
				
			// After the loop row holds the last used edge index (6 single, 8 double), so this
			// bottom rule spans the full table.
			drawLine(_xColumn[0], _y-getTextHeight()+_yLineSpace/2, _xColumn[row], _y-getTextHeight()+_yLineSpace/2);
			// No vertical rule at edge 1, because the number cell reaches from edge 0 to edge 2.
			for (int i=0; i<=row; i++) {
				if (i!=1) {
					// Printer rules start half a line gap lower than screen rules, matching the y
					// offset used by the horizontal rules.
					if (_isPrinterDevice) {
							drawLine(_xColumn[i], yStart-getTextHeight()+_yLineSpace/2, _xColumn[i], _y-getTextHeight()+_yLineSpace/2);
					} else {
						drawLine(_xColumn[i], yStart-getTextHeight(), _xColumn[i], _y-getTextHeight()+_yLineSpace/2);
						}
		   			}
				}
	
			} else {
			// With no results, a heading and a message at column 1 replace the table.
			newLine(0);
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0122"),_fontHeader,0,LeftAlign); newLine(0); //$NON-NLS-1$
			newLine(0);
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0123"),_fontBoldText,1,LeftAlign); //$NON-NLS-1$
			} // else
			
    	} catch (EndOfPageException e) {
			// On a page break inside the result table the partial table gets its bottom rule and
			// column lines before returning. False tells the caller to call paintContent again for
			// the next page, which resumes after _endLine.
			if (_isEndingInResults)
				drawLine(_xColumn[0], _y-getTextHeight()+_yLineSpace/2, _xColumn[row], _y-getTextHeight()+_yLineSpace/2);
			// Uses the same printer offsets as the normal table close, because only the printer
			// path throws.
			for (int i=0; i<=row && _isEndingInResults; i++) {
				if (i!=1) {
					drawLine(_xColumn[i], yStart-getTextHeight()+_yLineSpace/2, _xColumn[i], _y-getTextHeight()+_yLineSpace/2);
					}
	   			}
			return false; // NEEDS PRINTING ON NEXT PAGE(S)
		}
    	
    	
		// Sizes the component to the laid-out height so a surrounding scroll container can show
		// all of it.
		if (!_isPrinterDevice) {
			Dimension dim = new Dimension(scale(400), _y+scale(20));
	    	this.setPreferredSize(dim);
	    	revalidate();
			}
    	
    	return true; // ALL PRINTED
    }

	/**
	 * Draws the section heading and the column header row, calls newLine three times, and returns
	 * the header row's baseline.
	 */
	private int drawTestHeader() throws EndOfPageException {
		newLine(0);
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0130"),_fontHeader,0,LeftAlign); newLine(0); //$NON-NLS-1$
		int row = 0;
		int yStart = _y;
		// The header uses the same column sequence as the result rows so that the titles sit over
		// their cells.
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0131")   ,_fontBoldText,row++,RightAlign); row++; //$NON-NLS-1$
		if (_isSingleSyllableMode) { 
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0132"),_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0133")  ,_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
		} else {
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0134"),_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0135")  ,_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0136"),_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
			drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0137")  ,_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
		}
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0138")   ,_fontBoldText,row++,CenterAlign); //$NON-NLS-1$
		drawString(com.privotix.meditools.Messages.getString("LT5_ResultDocumentPanel.0139")      ,_fontBoldText,row++,CenterAlign); //$NON-NLS-1$

		// Rule at the top of the header row, spanning edge 0 to the last used edge.
		drawLine(_xColumn[0],  _y-getTextHeight()+_yLineSpace/2, _xColumn[row],  _y-getTextHeight()+_yLineSpace/2);
		newLine(0);
		return yStart;
	}
	
	/**
	 * Printer only: with a height of 800, line height 15 and gap 5, a cursor at 780 still fits
	 * (800 is not greater than 800), while 781 throws.
	 */
	void checkSpaceForLines(int nbLines,int docPart) throws EndOfPageException {
		if (_isPrinterDevice && _y+nbLines*(getTextHeight()+_yLineSpace)>_yHeight)
		{
			_endLine = _ixLine;
			_isEndingInResults = docPart==1;
			throw new EndOfPageException();
		}
		
	}
	
    /**
     * Outputs nothing for lines before _endLine, which skips content a previous page already
     * printed.
     */
    private void drawString(String text,Font font,int ixColumn,int align) {
    	if (_ixLine>=_endLine) {
	    	if (_isPrinterDevice) {
				// Keeps the page's current font family and takes only the style and size from the
				// requested font.
				_p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
	    	} else {
	    		_g2.setFont(font);
	    		}
	    	
	    	int width = 0;
	    	int ixCol = ixColumn;
	    	if (align ==CenterAlign) {
		    	if (_isPrinterDevice) {
					width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
		    	} else {
		    		width = _g2.getFontMetrics().stringWidth(text);
		    		}
		    	// Center example: edges 100 and 150 with text width 20 give width 20+15=35, so
		    	// x=150-35=115 and the text spans 115 to 135.
		    	width += (_xColumn[ixCol+1]-_xColumn[ixCol]-width)/2;
		    	ixCol ++;
	    		}
	    	if (align ==RightAlign) {
		    	if (_isPrinterDevice) {
					width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
		    	} else {
		    		width = _g2.getFontMetrics().stringWidth(text);
		    		}
				ixCol ++;
	    		}
	    	
	    	// Left alignment leaves width 0, so the text starts at edge ixColumn; right alignment
	    	// ends it at edge ixColumn+1.
	    	int x = _xColumn[ixCol]-width;
	    	int y = _y;
	    	if (_isPrinterDevice) {
		    	_p.movePen(x,y);
		    	_p.printString(text);
	    	} else {
	     		_g2.drawString(text,x,y);
		    	}
    		}
    }

    /**
     * Advances the cursor only for lines that are output, but always counts the line and checks
     * the remaining space.
     */
    private void newLine(int docPart) throws EndOfPageException {
	    if (_ixLine>=_endLine) {
	    	_x = _xOff;
	    	int size;
	    	if (_isPrinterDevice) { 
				size = _p.getActualFont().getSize();
	    	} else {
	    		size = _g2.getFont().getSize();
	    		}
	    	// The step is the size of the font set last, so a line drawn in 12 points with a gap
	    	// of 5 moves the cursor 17 down.
	    	_y += size + _yLineSpace;
	    }
	    // Counted even for skipped lines, so every pass numbers the lines the same way.
	    _ixLine++;
	    
	    checkSpaceForLines(1,docPart);
    }
    
	/**
	 * Full line height of the current font, used to place table rules between text lines.
	 */
	int getTextHeight() {
    	if (_isPrinterDevice) {
    		return Toolkit.getDefaultToolkit().getFontMetrics(this._p.getActualFont()).getHeight();
    	} else {
    		return _g2.getFontMetrics().getHeight(); 
    		}
    	}

	/**
	 * The printer path shifts y down by the text height less the line gap and passes width and
	 * height rather than an end point; it is skipped for lines before _endLine.
	 */
	void drawLine(int x1,int y1, int x2, int y2) {
    	if (_isPrinterDevice) {
    		if (_ixLine>=_endLine)
    			_p.layoutLine(x1,y1+getTextHeight()-_yLineSpace,x2-x1,y2-y1);
    	} else {
    		_g2.drawLine(x1,y1,x2,y2);
    	}
    }

    /**
     * Looks up the DisplayValuePair list stored under displayValueListKey and shows the display
     * text whose value matches the attribute at tag.
     */
    void drawSetupParameter(String label, String suffix,String tag,String displayValueListKey,int startColumn) {

		DisplayValuePair[] displayValueList = null;

		try {
			displayValueList = (DisplayValuePair [])ApplProperties.getDefaultObject(displayValueListKey);
		} catch (Exception ex) {ex.printStackTrace();}

		// A missing or failed list logs an error and draws nothing, leaving this half of the line
		// blank.
		if (displayValueList==null) {
			System.err.println("Error: LT5_ResultDocumentPanel.drawParameter(): Specified object list (listKey="+displayValueListKey+") not found"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
			}

		String attrValue = _doc.getAttribute(tag,false);
		// Stays a single space when the attribute is missing or matches no entry.
		String display = " "; //$NON-NLS-1$
		for (int i=0;i<displayValueList.length;i++) {
			if (displayValueList[i].getValue().equals(attrValue)) {
				display = displayValueList[i].getDisplay();
				break;
				}
			}
		drawString(label+":",_fontPlainText,startColumn,LeftAlign); //$NON-NLS-1$
		// RightAlign at startColumn+1 ends the value at edge startColumn+2, which the setup grid
		// makes equal to startColumn+1.
		drawString(display+((suffix.length()>0)?" ":"")+suffix,_fontBoldText,startColumn+1,RightAlign); //$NON-NLS-1$ //$NON-NLS-2$
    
    }    

    /**
     * The same as above, but with caller-supplied parallel arrays; valueList needs at least as
     * many entries as displayList.
     */
    void drawSetupParameter(String label, String[] displayList,String tag,String[] valueList,int startColumn) {
    	String display = " "; //$NON-NLS-1$
    	String attrValue = _doc.getAttribute(tag,false);
    	for (int i=0;i<displayList.length;i++) {
    		if (valueList[i].equals(attrValue)) {
    			display = displayList[i];
    			break;
    			}
    	}
    	drawString(label+":",_fontPlainText,startColumn,LeftAlign); //$NON-NLS-1$
    	drawString(display,_fontBoldText,startColumn+1,RightAlign);
    }
}
