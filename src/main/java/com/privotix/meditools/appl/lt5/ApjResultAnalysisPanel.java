/*
 * Renders a one-page summary of an ApjResult (task counts, trained and solved percentages, timing,
 * help and repetition totals) either onto this Swing component or onto a printer Page, depending
 * on the isPrinterDevice flag given at construction. paint clears the component and calls
 * paintContent, which lays out text line by line through drawString, newLine and drawLine; all
 * three share the cursor fields _x and _y, the column table _xColumn and the current Graphics2D or
 * Page. When printing, newLine checks the remaining height and throws EndOfPageException.
 * paintContent then returns false and _endLine holds the number of lines already emitted, so a
 * repeated call suppresses those lines and draws the rest.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResult;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjResultDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JComponent;

public class ApjResultAnalysisPanel extends JComponent
{
	// rendering objects
	protected Font _fontPlainSmall = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;
	protected int[] _xColumn = null;
	protected Graphics2D _g2 = null;
	protected Page _p = null;

	// position variables
	protected int _x = 0;
	protected int _y = 0;
	protected int _yOff = 0;
	protected int _xOff = 0;
	protected int _yLineSpace = 5;
	protected int _yHeight= 0;
	protected int _xWidth = 0;

	// alignment
	public static final int LeftAlign = 0;
	public static final int CenterAlign = 1;
	public static final int RightAlign = 2;

	private static final long serialVersionUID = 1L;
	private ApjResultDocument _doc = null;
	/**
	 * When true, output goes through _p and sizes are used unscaled; when false, output goes
	 * through _g2 and scale() applies GUI scaling.
	 */
	boolean _isPrinterDevice = false;
	
	/**
	 * _ixLine counts the lines passed in the current paintContent run, and _endLine is the line
	 * index where the previous printed page stopped. Output is suppressed while _ixLine is below
	 * _endLine, so starting both at 0 draws from the top.
	 */
	int _ixLine=0;
	int _endLine=0;
	boolean _isEndingInResults = false;

	
	
	public ApjResultAnalysisPanel( ApjResultDocument doc, boolean isPrinterDevice )
	{
		_isPrinterDevice = isPrinterDevice;
		// The base text is 12 pt Dialog, scaled on screen; setFont derives the bold, header, title
		// and small variants from it.
		setFont( new Font( "Dialog", Font.PLAIN, scale(12)) );
		_yLineSpace = scale(5);
		_ixLine=0;
		_endLine=0;
		_doc = doc;
	}

	
	/**
	 * Printer coordinates pass through unchanged, while screen values go through
	 * MediTools.guiScale so the layout follows GUI scaling.
	 */
	int scale( int v )
	{
		if ( _isPrinterDevice )
			return(v);
		else
			return( MediTools.guiScale(v) );
	}
	
	public void setPage(Page p)
	{
		_p = p;
	}
	
	public void setFont( Font font )
	{
		_fontPlainText = font;
		_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
		// Derived sizes are truncated to int: a 12 pt base gives 14 pt header text, 20 pt title
		// text and 10 pt small text.
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int)(_fontPlainText.getSize2D() * 7. / 6.) );
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 5. / 3.) );
		_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 5. / 6.) );
	}
	
	public void paint(Graphics g)
	{
		_g2 = (Graphics2D)g;
		_g2.setFont(_fontPlainText);
		_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		_g2.setColor(Color.white);
		// Clears the whole component to white before drawing so that nothing from an earlier paint
		// remains.
		_g2.fillRect(0, 0, getSize().width, getSize().height);
		_g2.setColor(Color.black);
				
		paintContent(0, 0, getWidth(), getHeight());
	}

	/**
	 * Returns true when everything fit and false when a printed page filled up. Coordinates and
	 * the line index are reset on each call, but _endLine is kept, and the x and y parameters are
	 * not read.
	 */
	public boolean paintContent(int x, int y, int width, int height)
	{
		_yHeight = height;
		_xWidth = width;
		_xOff = scale(10);
		_yOff = scale(30);
		_x = _xOff;
		_y = _yOff;
		_xColumn = new int[2];
		_xColumn[0] = _xOff;
		_xColumn[1] = scale(180);

		_ixLine=0;
		PersonDescriptor pd = _doc.getPersonDescriptor();
		ApjResult res = _doc.getResult();

		try {
			
			// The patient name header line is drawn only on screen.
			if ( !_isPrinterDevice )
			{
				drawString(Messages.getString("ApjResultAnalysisPanel.0") + " " + pd.getLastName() + ", " + pd.getFirstName() + " (" + pd.getId() + ")", _fontHeader, 0, LeftAlign);	
				newLine(0);
			}
			_y += scale(5);
			// Two horizontal rules 2 px apart form a double separator, and _y is moved past them
			// afterwards.
			drawLine(scale(3), _y, _xWidth - scale(6), _y);
			drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
			_y += scale(7);

			newLine(0);

			drawString(Messages.getString("ApjResultAnalysisPanel.0017"), _fontPlainText, 0, LeftAlign );
			drawString(res.getTypeName(), _fontBoldText, 0, RightAlign );

			_y += scale(5);
			drawLine(scale(3), _y, _xWidth - scale(6), _y);
			drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
			_y += scale(7);

			newLine(0);

			drawString(Messages.getString("ApjResultAnalysisPanel.0018"), _fontHeader, 0, LeftAlign);
			newLine(0);

			// These are the result table columns: labels start at _xColumn[0] and right-aligned
			// values end at _xColumn[1].
			_xColumn = new int[6];
			_xColumn[0] = _xOff;
			_xColumn[1] = scale(250);
			_xColumn[2] = scale(500);

			SimpleDateFormat df = new SimpleDateFormat("H':'mm':'ss", Locale.GERMANY);

			int nbTasks = res.getExerciseSetup().getNbTasks();
			
			drawString(Messages.getString("ApjResultAnalysisPanel.0006")+":", _fontPlainText, 0, LeftAlign);
			drawString(""+nbTasks, _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0007")+":", _fontPlainText, 0,LeftAlign);
			drawString(res.getNbTrainedTasks() + "", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0008")+":", _fontPlainText, 0,LeftAlign);
			// The trained-task percentage is guarded against zero tasks: 7 trained of 10 prints
			// 70, and 0 tasks prints 0.
			drawString(String.format("%.0f", 100.*(nbTasks != 0 ? (double)res.getNbTrainedTasks() / (double)nbTasks : 0.) ) + Messages.getString("ApjResultAnalysisPanel.0009"), _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0010")+":", _fontPlainText, 0,LeftAlign);
			drawString(res.getNbSolvedTasks() + "", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0011")+":", _fontPlainText, 0,LeftAlign);
			drawString(String.format("%.0f", 100.*(nbTasks != 0 ? (double)res.getNbSolvedTasks() / (double)nbTasks : 0.) ) + " %", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0012")+":", _fontPlainText, 0,LeftAlign);
			drawString((res.getNbTrainedTasks() - res.getNbSolvedTasks()) + "", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0013")+":", _fontPlainText, 0,LeftAlign);
			drawString(res.isSolved() ? "ja" : Messages.getString("ApjResultAnalysisPanel.0014"), _fontBoldText, 0,RightAlign);
			newLine(0);
			newLine(0);

			drawString(Messages.getString("ApjResultAnalysisPanel.0001")+":", _fontPlainText, 0,LeftAlign);
			// The actual test time is converted with Util.getRelTimeFromMillis and printed as
			// hours:minutes:seconds using the pattern above.
			drawString(df.format( Util.getRelTimeFromMillis( res.getActualTestTimeInMillis() ) ), _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0002")+":", _fontPlainText, 0,LeftAlign);
			// The mean answer time per result is truncated to int, so 12500 ms over 4 results
			// gives 3125.
			drawString((int)( (double)res.getTotalAnswerTimeInMillis() / res.getNbResults() ) + Messages.getString("ApjResultAnalysisPanel.0003"), _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0004")+":", _fontPlainText, 0,LeftAlign);
			drawString(res.getNbTotalHelpUsed() + "", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0015")+":", _fontPlainText, 0,LeftAlign);
			// Help uses per result are shown with two decimals, or 0 when there are no results;
			// for example, 5 uses over 4 results gives 1.25.
			drawString(String.format("%.2f",(res.getNbResults() != 0 ? (double)res.getNbTotalHelpUsed() / (double)res.getNbResults() : 0.) ), _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0005")+":", _fontPlainText, 0,LeftAlign);
			drawString(res.getNbTotalRepetitions() + "", _fontBoldText, 0,RightAlign);
			newLine(0);
			drawString(Messages.getString("ApjResultAnalysisPanel.0016")+":", _fontPlainText, 0,LeftAlign);
			drawString(String.format("%.2f",(res.getNbResults() != 0 ? (double)res.getNbTotalRepetitions() / (double)res.getNbResults() : 0.) ), _fontBoldText, 0,RightAlign);
			newLine(0);
			
			newLine(0);

		} catch (EndOfPageException e) {
			return false;
		}

		// adjust preferred size to provide scrolling capability in document preview
		if ( !_isPrinterDevice )
		{
			Dimension dim = new Dimension( scale(450), _y + scale(20) );
			setPreferredSize(dim );
			revalidate();
		}

		return true;
	}
	

	void checkSpaceForLines( int nbLines, int docPart ) throws EndOfPageException
	{
		// Only the printer path paginates. It throws when nbLines more lines of the current text
		// height plus spacing would pass the page height, and it records the current line index as
		// the resume point.
		if ( _isPrinterDevice && _y + nbLines * ( getTextHeight() + _yLineSpace ) > _yHeight )
		{
			_endLine = _ixLine;
			_isEndingInResults = (docPart == 1);
			throw( new EndOfPageException() );	
		}
	}
	
	
	/**
	 * Draws only once the line index has reached _endLine. LeftAlign starts the text at
	 * _xColumn[ixColumn], RightAlign ends it at _xColumn[ixColumn+1], and CenterAlign centres it
	 * between those two edges.
	 */
	private void drawString( String text, Font font, int ixColumn, int align )
	{
		if ( _ixLine >= _endLine )
		{
			if ( _isPrinterDevice )
				_p.setFont( _p.getActualFont().getFamily(), font.getStyle(), font.getSize() );
			else
				_g2.setFont(font);

			int width = 0;
			int ixCol = ixColumn;
			if ( align == CenterAlign )
			{
				if ( _isPrinterDevice )
					width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
				else 
					width = _g2.getFontMetrics().stringWidth(text);
				// For example, with edges 10 and 250 and a text width of 40, width becomes
				// 40+(240-40)/2 = 140, so x = 250-140 = 110 and the text spans 110 to 150 around
				// the midpoint 130.
				width = width + ( _xColumn[ixCol+1]-_xColumn[ixCol]-width ) / 2;
				ixCol = ixCol + 1;
			}
			
			if ( align == RightAlign )
			{
				if ( _isPrinterDevice )
					width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
				else 
					width = _g2.getFontMetrics().stringWidth(text);
				ixCol = ixCol + 1;
			}
			
			// For LeftAlign, width stays 0 and ixCol is unchanged, so x is the column's left edge.
			int x = _xColumn[ixCol] - width;
			int y = _y;
			
			if ( _isPrinterDevice )
			{
				_p.movePen(x, y);
				_p.printString(text);
			}
			else
				_g2.drawString(text, x, y);
		}
	}
	
	
	/**
	 * _y advances by the current font size plus line spacing only for drawn lines, e.g. 12 + 5 =
	 * 17. The index increments on every call, so suppressed lines still count toward _endLine, and
	 * the space check runs after the advance.
	 */
	private void newLine( int docPart ) throws EndOfPageException
	{
		if ( _ixLine >= _endLine )
		{
			_x = _xOff;
			int size;
			if (_isPrinterDevice )
				size = _p.getActualFont().getSize();
			else
				size = _g2.getFont().getSize();
			_y = _y + size  + _yLineSpace;
		}
		_ixLine++;
		
		checkSpaceForLines( 1, docPart );
	}

	/**
	 * The line height comes from the printer font through the default toolkit's metrics, or from
	 * the screen graphics' current font.
	 */
	int getTextHeight()
	{
		int res;
		if ( _isPrinterDevice )
			res = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
		else
			res = _g2.getFontMetrics().getHeight();
		return(res);
	}
	
	void drawLine( int x1, int y1, int x2, int y2 )
	{
		if ( _isPrinterDevice )
		{
			if ( _ixLine >= _endLine )
			{
				// On paper the rule is shifted down by the text height minus half the line
				// spacing, e.g. 15 - 5/2 = 13. The page call takes a width and height, so a
				// horizontal rule passes height 0, and screen lines are drawn as given without the
				// _endLine check.
				int add = getTextHeight() - _yLineSpace / 2;
				_p.layoutLine(x1, y1 + add, x2-x1, y2-y1);
			}
		}
		else
			_g2.drawLine(x1, y1, x2, y2);
	}
	
}
