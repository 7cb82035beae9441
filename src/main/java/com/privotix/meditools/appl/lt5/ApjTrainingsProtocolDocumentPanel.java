/*
 * Renders a training protocol as a report: a title (on screen only), patient and creation data,
 * the training period, then a table with one heading row of 19 labels and one row per statistics
 * entry from two exercise groups. One paintContent pass draws either onto a Swing Graphics2D,
 * which paint sets, or onto a Page given through setPage when the panel is built for a printer.
 * Shared fields carry the layout state: _y is the current baseline, _xColumn holds the column
 * edges and _ixLine counts logical lines. For printing, each pass replays every line but draws
 * only those from _endLine on. When a line would pass the page height, an EndOfPageException ends
 * the pass, records where to resume and makes paintContent return false.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_1.ExerciseType_Vol_1;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_4;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjTrainingsProtocolDocument;
import com.privotix.meditools.documents.ApjTrainingsProtocolDocument.Statistics;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JComponent;

public class ApjTrainingsProtocolDocumentPanel extends JComponent {
	
	/**
	 * Derived from the plain text font by setFont; screen drawing uses these fonts directly, while
	 * printing applies only their style and size.
	 */
	protected Font _fontPlainSmall = null;
	protected Font _fontPlainSmallItalic = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;
	
	/**
	 * Column edge x positions: left-aligned text starts at _xColumn[i] and right-aligned text ends
	 * at _xColumn[i+1], so each array needs an entry past the last used column. paintContent_01
	 * replaces the array with 1, then 5, then 40 entries.
	 */
	protected int[] _xColumn = null;
	/**
	 * Set by paint on every repaint; every screen-mode measure and draw call reads it, so it must
	 * be set before paintContent runs.
	 */
	protected Graphics2D _g2 = null;
	
    /**
     * Printer output target; on a printer panel it must be set through setPage before
     * paintContent, because drawing, fonts and metrics then all go through it.
     */
    protected Page _p = null;
	protected int _x = 0;
    protected int _y = 0;
    /**
     * Margins: _yOff is the first baseline and _xOff is the left edge, which becomes column 0.
     */
    protected int _yOff = 0;
    protected int _xOff = 0;
    /**
     * Gap added below each line by newLine; the constructor replaces it with a scaled 5.
     */
    protected int _yLineSpace = 5;
    /**
     * Height of the drawing area; in printer mode checkSpaceForLines throws once the next line
     * would pass it.
     */
    protected int _yHeight = 0;
    protected int _xWidth = 0;

    public final static int LeftAlign = 0;
    public final static int CenterAlign = 1;
    public final static int RightAlign = 2;

	private static final long serialVersionUID = 1L;

	private ApjTrainingsProtocolDocument _doc = null;

	/**
	 * Selects between Page output and screen Graphics2D in every helper, and disables GUI scaling
	 * in scale.
	 */
	boolean _isPrinterDevice = false;

    /**
     * _ixLine counts the logical lines of the current pass; _endLine is the first line not yet
     * printed, and lines below it are skipped. _endLine stays 0 on screen, so everything is drawn
     * there.
     */
    int _ixLine = 0;
	int _endLine = 0;
	/**
	 * Set by checkSpaceForLines when a page broke in document part 1; the stats loop then repeats
	 * the table heading on the next page.
	 */
	boolean _isEndingInResults = false;

	public ApjTrainingsProtocolDocumentPanel(ApjTrainingsProtocolDocument doc, boolean isPrinterDevice) {
		// Assigned first because scale, called by setFont below, reads it.
		_isPrinterDevice = isPrinterDevice;
		setFont(new Font("Dialog", Font.PLAIN, scale(12)));
		_yLineSpace = scale(5);
		_ixLine = 0;
		_endLine = 0;
		_doc = doc;
	}
	
	/**
	 * Printer coordinates are used as given; screen values go through MediTools.guiScale.
	 */
	int scale(int v) {
		if(_isPrinterDevice)
			return v;
		else
			return MediTools.guiScale(v);
	}

	public void setPage(Page p) {
		_p = p;
	}

	/**
	 * Overrides JComponent.setFont without calling super and derives the other fonts from the
	 * given one, each size cast to int. With a 12 pt font: bold 12, header 14 (12*7/6), title 20
	 * (12*5/3), small and small italic 10 (12*5/6).
	 */
	public void setFont(Font font) {
		_fontPlainText = font;
		_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int)(_fontPlainText.getSize2D()*(7.0/6)));
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D()*(5.0/3)));
		_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D()*(5.0/6)));
		_fontPlainSmallItalic = _fontPlainText.deriveFont(Font.ITALIC, (int)(_fontPlainText.getSize2D()*(5.0/6)));
	}

	/**
	 * Screen entry point: stores the Graphics2D for the helpers, selects the plain font, clears
	 * the whole component to white and paints from the origin at full size.
	 */
	public void paint(Graphics g) {
		_g2 = (Graphics2D)g;
		_g2.setFont(_fontPlainText);
		_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// clear graphic
		_g2.setColor(Color.white);
		_g2.fillRect(0, 0, getSize().width, getSize().height);
		_g2.setColor(Color.black);

		// paint content
		paintContent(0, 0, getWidth(), getHeight());
	}

	int _widthReq = 0;
	int _widthTarget = 0;
	int widthChoice = 0;
	int _widthAnswer = 0;

	/**
	 * Returns true when all content was laid out and false when a printer page filled up; _endLine
	 * then holds the line the next call resumes from.
	 */
	public boolean paintContent(int x, int y, int width, int height) {
		return paintContent_01(x, y, width, height);
	}

	double _textWidthScale = 1.0;

	public boolean paintContent_01(int x, int y, int width, int height) {
		// Width of one 'x' in the plain font, used as the character unit for the table columns;
		// the division is integer, so a 75 px measure gives 7.0.
		_textWidthScale = getTextWidth("xxxxxxxxxx")/10;

		_yHeight = height;
		_xWidth = width;

		// Every pass restarts at the top margin and resets _ixLine, while _endLine keeps the
		// printer resume point.
		_xOff = scale(10);
		_yOff = scale(30);
		
		_x = _xOff;
		_y = _yOff;

		int xMax = _xOff;
		_xColumn = new int[1];
		_xColumn[0] = _xOff;

		_ixLine = 0;

        DocumentDescriptor dd = _doc.getDescriptor();
        PersonDescriptor pd = _doc.getPersonDescriptor();

        int row = 0;
        int yStart = 0;

		try {
			if(!_isPrinterDevice) {
				// Only the screen gets the title and its double rule; printed pages start with the
				// heading below.
				drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0001"), _fontTitle, 0, LeftAlign);
				_y += scale(5);
	            drawLine(scale(3), _y, _xWidth-scale(6), _y);
	            drawLine(scale(3), _y + scale(2), _xWidth-scale(6), _y + scale(2));
	            _y += 3;
				newLine(0);
			}
			drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0002"), _fontHeader, 0, LeftAlign);
			newLine(0);

            ////////////////////////////////////////////////////////
            // Header

            _xColumn = new int[5];
            // Two label/value pairs per line: labels start left at columns 0 and 2, and bold
            // values are right-aligned against _xColumn[1] and _xColumn[3].
            _xColumn[0] = _xOff;
            _xColumn[1] = scale(180);
            _xColumn[2] = scale(200);
            _xColumn[3] = scale(380);
            _xColumn[4] = scale(400);
    		xMax = Math.max(xMax, scale(400));

			drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0003"), _fontPlainText, 0, LeftAlign);
			drawString(pd.getLastName(), _fontBoldText, 0, RightAlign);
            drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0004"), _fontPlainText, 2, LeftAlign);
            drawString(pd.getId(), _fontBoldText, 2, RightAlign);
            newLine(0);

			drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0005"), _fontPlainText, 0, LeftAlign);
			drawString(pd.getFirstName(), _fontBoldText, 0, RightAlign);
            drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0006"), _fontPlainText, 2, LeftAlign);
            drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, 2, RightAlign);
            newLine(0);

            drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0033"), _fontPlainText, 0, LeftAlign);
			drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _fontBoldText, 0, RightAlign);
			
		    _y += scale(5);
            drawLine(scale(3), _y, _xWidth-scale(6), _y);
            drawLine(scale(3), _y + scale(2), _xWidth-scale(6), _y + scale(2));
            _y += scale(7);
            
            newLine(0);
			drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0007"), _fontPlainText, 0, LeftAlign);
			drawString(Util.dateTimeFormat.format(_doc.getStartDate()), _fontBoldText, 0, RightAlign);
            drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0008"), _fontPlainText, 2, LeftAlign);
            drawString(Util.dateTimeFormat.format(_doc.getEndDate()), _fontBoldText, 2, RightAlign);
            newLine(0);

            // 27 column positions, each one right of the previous
            int ix = 0;
            _xColumn = new int[40];
            _xColumn[0] = _xOff;
            // Each edge is the previous one plus a width counted in 'x' characters; with
            // _textWidthScale 7, _xColumn[1] = _xOff + 210 and _xColumn[2] = _xColumn[1] + 70.
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(30*_textWidthScale);		ix++; // 1
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 2
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 3
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 4
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(13*_textWidthScale);		ix++; // 5
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(13*_textWidthScale);		ix++; // 6
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(13*_textWidthScale);		ix++; // 7
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(13*_textWidthScale);		ix++; // 8
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 9
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(24*_textWidthScale);		ix++; // 10
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(24*_textWidthScale);		ix++; // 11
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(23*_textWidthScale);		ix++; // 12
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(23*_textWidthScale);		ix++; // 13
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(23*_textWidthScale);		ix++; // 14
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(23*_textWidthScale);		ix++; // 15
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 16
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 17
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 18
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 19
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 20
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(20*_textWidthScale);		ix++; // 21
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 22
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 23
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 24
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 25
            _xColumn[ix + 1] = (_xColumn[ix]) + (int)(10*_textWidthScale);		ix++; // 26
    		// After the assignments ix is 26, so the width reference is _xColumn[20], one edge
    		// past _xColumn[19], where the last statistic ends.
    		xMax = Math.max(xMax, _xColumn[ix-6]); // set threshold 6 columns before last one

    		// Returns the baseline of the heading row, which is where the page-break grid lines
    		// start.
    		yStart = drawStatsHeader();

            ////////////////////////////////////////////////////////
            // Stats

            SimpleDateFormat df = new SimpleDateFormat("H':'mm':'ss", Locale.GERMANY);
            // ArrayList.clone is a shallow copy, so appending the second group's entries leaves
            // the document's first list unchanged.
            ArrayList<Statistics> statsList = (ArrayList<Statistics>)_doc.getStatistics_Vol_1().clone();
            statsList.addAll((ArrayList<Statistics>)_doc.getStatistics_Vol_4().clone());
            
            for(Statistics stat : statsList) {
    			// On a continuation page that broke inside the results, the table heading is drawn
    			// again first. Its three newLine calls advance _ixLine, so 3 is taken back to keep
    			// later line indices in step with the earlier pass.
    			if(_isPrinterDevice && _ixLine >= _endLine && _isEndingInResults) {
	    			yStart = drawStatsHeader();
	    			_ixLine -= 3;
	    			_isEndingInResults = false;
    			}

    			// ix restarts at 0 for each row and serves as the column index of each cell.
    			ix = 0;
    			String name = "???";
    			boolean isComplete = false;
    			// Band 1 and band 4 entries get an exercise name; a type of None or 0 marks a
    			// summary row, drawn bold with a blank line above. Any other band keeps the "???"
    			// name.
    			if(stat.getBand() == 1) {
    				ExerciseType_Vol_1 type = ExerciseType_Vol_1.convert(stat.getExerciseType());
    				if(type != ExerciseType_Vol_1.EET_00_None)
    					name = type.getName();
    				else {
    					name = Messages.getString("ApjTrainingsProtocolDocumentPanel.0009") + " " + Messages.getString("ApjTrainingsProtocolDocumentPanel.0030");
    					isComplete = true;
    				}
    			} else
    			if(stat.getBand() == 4) {
    				int type = stat.getExerciseType();
    				if(type != 0)
    					name = Messages.getString("ApjTrainingsProtocolDocumentPanel.0031") + ApjExercise_Vol_4.getTypeName(stat.getExerciseType());
    				else {
    					name = Messages.getString("ApjTrainingsProtocolDocumentPanel.0009") + " " + Messages.getString("ApjTrainingsProtocolDocumentPanel.0032");
    					isComplete = true;
    				}
   				} else {
    				assert(false);
    			}
    			// Defaults stay in place if the formatting below throws, so the row is still
    			// drawn.
    			String sStartDate = "";
    			String sEndDate = "";
    			int nbDays = stat.getNbDays();
    			String timeTestedPerDay = "";

                try {
	           		// Dates are shown only for entries with results. Time per day is, for example,
	           		// 7,200,000 ms over 3 days = 2,400,000 ms, formatted with the H:mm:ss pattern;
	           		// zero days gives 0.
	           		sStartDate = stat.getNbResults() != 0 ? Util.dateTimeFormat.format(stat.getStartDate().getTime()) : "";
	           		sEndDate = stat.getNbResults() != 0 ? Util.dateTimeFormat.format(stat.getEndDate().getTime()) : "";
	           		timeTestedPerDay = df.format(Util.getRelTimeFromMillis(nbDays != 0 ? (long) (((double)stat.getTotalTimeTestedInMillis())/nbDays) : 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Summary rows get an empty line before them and a bold name.
                if(isComplete) { // line above and bold
    				newLine(0);
                    drawString(name, _fontBoldText, ix++, LeftAlign, true);
    			} else
                    drawString(name, _fontPlainText, ix++, LeftAlign, true);
                // With the offset flag, a right-aligned value in column ix ends at _xColumn[ix+1]
                // minus half the line height, matching the heading labels.
                drawString(""+stat.getNbTrainedExercises(), _fontPlainText, ix++, RightAlign, true);
                drawString(""+stat.getNbSolvedExercises(), _fontPlainText, ix++, RightAlign, true);
                drawString(""+stat.getNbTrainedTasks(), _fontPlainText, ix++, RightAlign, true);
                drawString(""+stat.getNbSolvedTasks(), _fontPlainText, ix++, RightAlign, true);
                // Each average guards its divisor and prints 0 when the divisor is zero; for
                // example, 45 trained tasks over 4 trained exercises is 11.25, shown as 11.
                drawString(String.format("%.0f", stat.getNbTrainedExercises() != 0 ? ((double)stat.getNbTrainedTasks())/stat.getNbTrainedExercises() : 0), _fontPlainText, ix++, RightAlign, true);
                drawString(String.format("%.0f", stat.getNbSolvedExercises() != 0 ? ((double)stat.getNbSolvedTasks())/stat.getNbSolvedExercises() : 0), _fontPlainText, ix++, RightAlign, true);
                drawString(df.format(Util.getRelTimeFromMillis(stat.getTotalTimeTestedInMillis())), _fontPlainText, ix++, RightAlign, true);
                drawString(df.format(Util.getRelTimeFromMillis(stat.getNbTrainedExercises() != 0 ? (long) (((double)stat.getTotalTimeTestedInMillis())/stat.getNbTrainedExercises()) : 0)), _fontPlainText, ix++, RightAlign, true);
                drawString(sStartDate, _fontPlainText, ix++, RightAlign, true);
                drawString(sEndDate, _fontPlainText, ix++, RightAlign, true);
                drawString(String.valueOf(nbDays), _fontPlainText, ix++, RightAlign, true);
                drawString(timeTestedPerDay, _fontPlainText, ix++, RightAlign, true);
                drawString(String.format("%.1f", nbDays != 0 ? ((double)stat.getNbTrainedExercises())/nbDays : 0), _fontPlainText, ix++, RightAlign, true);
                // Mean answer time per result; for example, 12,000 ms over 8 results gives 1500
                // ms.
                drawString(String.format("%.0f ms", stat.getNbResults() != 0 ? ((double)stat.getTotalAnswerTimeInMillis())/stat.getNbResults() : 0), _fontPlainText, ix++, RightAlign, true);
                drawString(""+stat.getNbHelpUsed(), _fontPlainText, ix++, RightAlign, true);
                // Help uses per result; for example, 3 over 8 gives 0.375, shown with two
                // decimals.
                drawString(String.format("%.2f", stat.getNbResults() != 0 ? ((double)stat.getNbHelpUsed())/stat.getNbResults() : 0), _fontPlainText, ix++, RightAlign, true);
                drawString(""+stat.getNbRepetitions(), _fontPlainText, ix++, RightAlign, true);
                drawString(String.format("%.2f", stat.getNbResults() != 0 ? ((double)stat.getNbRepetitions())/stat.getNbResults() : 0), _fontPlainText, ix++, RightAlign, true);
                // After the 19 cells ix is 19; the page-break handler uses it as the rightmost
                // grid edge.
                row = ix;

				newLine(0);
            }
		} catch(EndOfPageException e) { // end of page for printing
			// The page is full: close the table with a rule under the last drawn line, draw
			// vertical grid lines from the heading row down, and report that more pages are
			// needed. If no data row has been drawn, row is still 0 and only the left edge is
			// drawn.
			drawLine(_xColumn[0], _y - getTextHeight()+_yLineSpace/2, _xColumn[row], _y - getTextHeight()+_yLineSpace/2);
			for(int i=0; i<=row; i++) {
				// Index 1 is skipped, so the name and the first count, which ends at _xColumn[2],
				// share one box.
				if(i != 1) drawLine(_xColumn[i], yStart - getTextHeight()+_yLineSpace/2, _xColumn[i], _y - getTextHeight()+_yLineSpace/2);
			}
			return false;
		}
		
		// update panel size
		if(!_isPrinterDevice) {
			// On screen, the preferred size becomes the content extent plus a 20-unit margin, and
			// revalidate makes the layout take up the new size.
			Dimension dim = new Dimension(xMax+scale(20), _y+scale(20));
			setPreferredSize(dim);
			this.revalidate();
		}
		
		return true;
	}

	/**
	 * Draws the table title and one heading row of 19 bold labels in the same columns and
	 * alignment as the data cells, with a rule under it. It calls newLine exactly three times,
	 * which the stats loop relies on when it draws the heading again.
	 */
	private int drawStatsHeader() throws EndOfPageException {
		newLine(0);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0010"), _fontHeader, 0, LeftAlign);
		newLine(0);

        ////////////////////////////////////////////////////////
        // Header
		
        int row = 0;
        // Captured before the labels are drawn, so the grid lines start at the heading row.
        int yStart = _y;

	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0011"), _fontBoldText, row++, LeftAlign, true, 45);
 	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0012"), _fontBoldText, row++, RightAlign, true, 45);
 	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0013"), _fontBoldText, row++, RightAlign, true, 45);
 	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0014"), _fontBoldText, row++, RightAlign, true, 45);
 	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0015"), _fontBoldText, row++, RightAlign, true, 45);
 	    drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0016"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0017"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0018"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0019"), _fontBoldText, row++, RightAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0020"), _fontBoldText, row++, LeftAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0021"), _fontBoldText, row++, LeftAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0022"), _fontBoldText, row++, LeftAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0023"), _fontBoldText, row++, LeftAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0024"), _fontBoldText, row++, LeftAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0025"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0026"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0027"), _fontBoldText, row++, RightAlign, true, 45);
        drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0028"), _fontBoldText, row++, RightAlign, true, 45);
		drawString(Messages.getString("ApjTrainingsProtocolDocumentPanel.0029"), _fontBoldText, row++, RightAlign, true, 45);
		drawLine(_xColumn[0], _y - getTextHeight()+_yLineSpace/2, _xColumn[row], _y - getTextHeight()+_yLineSpace/2);
		newLine(0);
		
		return yStart;
	}

	// schedule a new line before drawing!
	void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
		// Only in printer mode, throws when nbLines more lines of text height plus gap would pass
		// _yHeight; for example, _y 700, height 15, gap 5 and one line give 720 > 700. The current
		// line index becomes the resume point.
		if(_isPrinterDevice && _y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight) {
			_endLine = _ixLine;
			_isEndingInResults = (docPart == 1);
			throw new EndOfPageException();
		}
	}

	/**
	 * Short forms with no alignment offset and an angle of 0.
	 */
	private int drawString(String text, Font font, int ixColumn, int align) {
		return drawString(text, font, ixColumn, align, false, 0);
	}

	private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset) {
		return drawString(text, font, ixColumn, align, doDrawAlignmentWithOffset, 0);
	}

	/**
	 * Draws only when the current line is at or past the resume point; otherwise it returns 0 and
	 * draws nothing. On a printer it keeps the page font's family and takes only the style and
	 * size of font. With doDrawAlignmentWithOffset, half the line height pads the text away from
	 * its column edge.
	 */
	private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset, int rotationAngle) {
		if(_ixLine >= _endLine) {
			int border = 0;
	
			if(_isPrinterDevice)  {
				_p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
				if(doDrawAlignmentWithOffset) {
					border = (Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight()/2);
				}
			} else {
				_g2.setFont(font);
				if(doDrawAlignmentWithOffset) {
					border = _g2.getFontMetrics().getHeight()/2;
				}
			}
			
			int width = 0;
			int ixCol = ixColumn;
	
			if(_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			
			int x = 0;
	
			// Example with edges 10 and 80, text 30 wide and border 8: right alignment gives x 42,
			// ending at 72; left gives 18; centre widens width to 50, giving x 30, so the text
			// spans 30 to 60.
			if(align == CenterAlign) {
				width += (_xColumn[ixCol+1] - _xColumn[ixCol] - width) / 2;
				x = _xColumn[++ixCol] - width;
			}
			if(align == RightAlign) {
				width += border;
				x = _xColumn[++ixCol] - width;
			}
			if(align == LeftAlign) {
				x = _xColumn[ixCol] + border;
			}
	
			int y = _y;
			if(_isPrinterDevice) {
				_p.movePen(x, y);
				_p.printString(text);
			} else {
				_g2.drawString(text, x, y);
			}
			// For right and centre alignment x+width is the column edge; for left alignment it is
			// the text's right end.
			return x+width;
		}
		return 0;
	}

	/**
	 * Advances _y only for lines that are drawn, so lines skipped from earlier pages take no
	 * space. The step is the last used font's point size plus the gap, e.g. 14 + 5 = 19 after a
	 * header. The line is always counted, then the next line is checked for room.
	 */
	private void newLine(int docPart) throws EndOfPageException {
		if(_ixLine >= _endLine) {
			_x = _xOff;
			int size;
			
			if(_isPrinterDevice)
				size = _p.getActualFont().getSize();
			else
				size = _g2.getFont().getSize();
	
			_y += size + _yLineSpace;
		}
		_ixLine++;
		
		checkSpaceForLines(1, docPart);
	}

	/**
	 * Line height from the metrics of the page's current font when printing, or of the
	 * Graphics2D's current font on screen.
	 */
	int getTextHeight() {
		if(_isPrinterDevice)
			return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
		else
			return _g2.getFontMetrics().getHeight();
	}

	/**
	 * Measures with the Graphics2D's current font on screen or the page's current font when
	 * printing; the setFont call only re-derives the font fields.
	 */
	int getTextWidth(String text) {
		setFont(_fontPlainText);
		if(_isPrinterDevice)
			return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
		else
			return _g2.getFontMetrics().stringWidth(text);
	}

	/**
	 * Screen lines are always drawn. Printer lines are drawn only at or past the resume point and
	 * go to the Page as a start point plus width and height, with y moved down by text height
	 * minus gap; for example, y1 87, height 15 and gap 5 give 97.
	 */
	void drawLine(int x1, int y1, int x2, int y2) {
		if(_isPrinterDevice) {
			if(_ixLine >= _endLine)
				_p.layoutLine(x1, y1 + getTextHeight() - _yLineSpace, x2-x1, y2-y1);
		} else {
			_g2.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Draws the label with a colon at startColumn, and the bold value right-aligned against
	 * _xColumn[startColumn+2]. A space separates the suffix only when it is non-empty, so "12" and
	 * "ms" give "12 ms".
	 */
	void drawSetupParameter(String label, String suffix, String value, int startColumn) {
		String display = value;
		drawString(label+":", _fontPlainText, startColumn, LeftAlign);
		drawString(display+((suffix.length() > 0)? " " : "")+suffix, _fontBoldText, startColumn+1, RightAlign);
	}

	/**
	 * Maps the flag to one of two message strings and draws it like any other value.
	 */
	void drawSetupParameter(String label, String suffix, boolean value, int startColumn) {
		String display = value? Messages.getString("ApjResultDocumentPanel.0076") : Messages.getString("ApjResultDocumentPanel.0077");
		drawSetupParameter(label, suffix, display, startColumn);
	}
	
	void drawSetupParameter(String label, String[] displayList, String tag, String[] valueList, int startColumn) {
		String display = " ";
		drawString(label+":", _fontPlainText, startColumn, LeftAlign);
		drawString(display, _fontBoldText, startColumn+1, RightAlign);
	}

}
