package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JComponent;

//---------------------------------------------------------------------------------------------
// Shows and prints a detailled analysis of a LT5 WTT test results
//---------------------------------------------------------------------------------------------
public class LT5_WTTResultAnalysisPanel extends JComponent
{
	// Fonts
	protected Font _fontPlainSmall = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;
	protected int[] _xColumn = null;
	/**
	 * Set only in paint(), so the display path must be painted before any helper runs. On a
	 * printer device setPage must be called first, because the helpers use _p instead.
	 */
	protected Graphics2D _g2 = null;
	// Page used when printing the results
	protected Page _p = null;

	// Current position in the panel
	protected int _x = 0;
	protected int _y = 0;
	// Vertical/horizontal offsets for display
	protected int _yOff = 0;
	protected int _xOff = 0;
	// Interline dimension
	protected int _yLineSpace = 5;
	// Dimension for display
	protected int _yHeight = 0;
	protected int _xWidth = 0;

	// Alignments for the columns
	public final static int LeftAlign		= 0;
	public final static int CenterAlign	= 1;
	public final static int RightAlign	= 2;
	
	private static final long serialVersionUID = 1L;

	// Document associated
	private LT5_WTTResultXMLDocument _doc = null;
	
	// Display or printer device
	boolean _isPrinterDevice = false;

	// Current line
	int _ixLine = 0;
	// Last line of current page
	int _endLine = 0;
	
	// Page advance is necessary in first part of results
	boolean _isEndingInResults = false;

	//----------------------------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------------------------
	public LT5_WTTResultAnalysisPanel(LT5_WTTResultXMLDocument doc, boolean isPrinterDevice)
	{
		// Must be set first, because scale(), called for the font and line spacing below, reads
		// it.
		_isPrinterDevice = isPrinterDevice;
		
		// Default font
		setFont(new Font("Dialog", Font.PLAIN, scale(12)));
		_yLineSpace = scale(5);

		// Start at line 0
		_ixLine = 0;
		_endLine = 0;
		
		_doc = doc;
	}

	//----------------------------------------------------------------------------------------------
	// Scale GUI component if necessary
	//----------------------------------------------------------------------------------------------
	int scale(int v) {
		// Printer coordinates are used unscaled and only the screen applies the GUI scale.
		return _isPrinterDevice ? v : MediTools.guiScale(v); 
	}


	//----------------------------------------------------------------------------------------------
	// Sets the page in which the analysis will be printed
	//----------------------------------------------------------------------------------------------
	public void setPage(Page p)
	{
		_p = p;
	}


	//----------------------------------------------------------------------------------------------
	// Sets the main font
	//----------------------------------------------------------------------------------------------
	@Override
	public void setFont(Font font)
	{
		_fontPlainText = font;
		// Try to generate the different fonts from the given one
		_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
		// Sizes are cut to whole points before deriving. From 12: the header is 14, the title 20
		// and small 10. super.setFont is not called, so the component's own font is unchanged.
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int)(_fontPlainText.getSize2D() * 1.1666666666666667));
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 1.6666666666666667));
		_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int)(_fontPlainText.getSize2D() * 0.8333333333333334));
	}


	//----------------------------------------------------------------------------------------------
	// Paint the result analysis into the panel
	//----------------------------------------------------------------------------------------------
	@Override
	public void paint(Graphics g)
	{
		_g2 = (Graphics2D)g;
		_g2.setFont(_fontPlainText);

		// Setup antialias for text
		_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Clear the whole area with white
		_g2.setColor(Color.white);
		_g2.fillRect(0, 0, getSize().width, getSize().height);
		// Reset color to black
		_g2.setColor(Color.black);

		// Paint the content over the whole component
		paintContent(0, 0, getWidth(), getHeight());
	}	


	//----------------------------------------------------------------------------------------------
	// Generates the content of the analysis panel. If the given dimensions are too small, then
	// the contents continues on the next page by a secondary call to this method.
	// paintContent returns false when more content has to be printed as another page or true
	// if content has been displayed/printed successfully.
	//----------------------------------------------------------------------------------------------
	public boolean paintContent(int x, int y, int width, int height)
	{
		_yHeight = height;
		_xWidth = width;
		
		// Calculate offsets and start position
		_xOff = scale(10);
		_yOff = scale(30);
		_x = _xOff;
		_y = _yOff;

		// Reset column positions
		_xColumn = new int[2];
		_xColumn[0] = _xOff;
		_xColumn[1] = scale(180);

		// _ixLine restarts on every call but _endLine does not. A later call runs the same layout
		// again and skips every line below _endLine, so each printed page continues where the
		// previous one stopped. Only the constructor sets _endLine to 0, so a printout needs a
		// fresh instance. On the display no exception is thrown, _endLine stays 0 and everything
		// is drawn.
		_ixLine = 0;

		// Get data from document
		PersonDescriptor pd = _doc.getPersonDescriptor();

		// ****************
		// Patient header
		// ****************
		try {
			if (!_isPrinterDevice) {
				// On display we start with a generic header about person
				drawString(Messages.getString("LT5_ResultAnalysisPanel.0000")+pd.getLastName()+", "+pd.getFirstName()+" ("+pd.getId()+")", _fontHeader, LeftAlign, 0);
				newLine(0);
			}
			_y += scale(5);
			drawLine(scale(3), _y, _xWidth - scale(6), _y);
			drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
			_y += scale(7);
		
			// ***************
			// Mode
			// ***************
			newLine(0);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0001"), _fontPlainText, LeftAlign, 0);
			drawString(_doc.isSingleSyllableMode() ? Messages.getString("LT5_ResultAnalysisPanel.0002") : Messages.getString("LT5_ResultAnalysisPanel.0003"), _fontBoldText, LeftAlign, 2);

			// ***************
			// General result overview
			// ***************
			_y += scale(5);
			drawLine(scale(3), _y, _xWidth - scale(6), _y);
			drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2));
			_y += scale(7);

			newLine(0);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0004"), _fontHeader, LeftAlign, 0);
			newLine(0);
			// Define sub-columns
			_xColumn = new int[6];
			_xColumn[0] = _xOff;
			_xColumn[1] = scale(150);
			_xColumn[2] = scale(300);

			drawString(Messages.getString("LT5_ResultAnalysisPanel.0005"), _fontPlainText, LeftAlign, 0);
			drawString(""+_doc.getNbTestedSyllables(), _fontBoldText, LeftAlign, 2);
			newLine(0);

			drawString(Messages.getString("LT5_ResultAnalysisPanel.0006"), _fontPlainText, LeftAlign, 0);
			drawString(""+_doc.getNbCorrectSyllables(), _fontBoldText, LeftAlign, 2);
			newLine(0);

			drawString(Messages.getString("LT5_ResultAnalysisPanel.0007"), _fontPlainText, LeftAlign, 0);
			drawString(""+_doc.getNbWrongSyllables(), _fontBoldText, LeftAlign, 2);
			newLine(0);

			newLine(0);
			for (int i = 1; i < _doc.getCountRepetitionSize(); i++){
				drawString(i+Messages.getString("LT5_ResultAnalysisPanel.0008"), _fontPlainText, LeftAlign, 0);
				drawString(""+_doc.getCountRepetition(i), _fontBoldText, LeftAlign, 2);
				newLine(0);
			}

			// Table
			// Define sub-columns
			_xColumn = new int[6];
			_xColumn[0] = _xOff;
			_xColumn[1] = _xOff + scale(20);
			_xColumn[2] = _xOff + scale(80);
			_xColumn[3] = _xOff + scale(140);
			_xColumn[4] = _xOff + scale(200);
			_xColumn[5] = _xOff + scale(260);

			newLine(1);
			int yStart = _y;
			// Draw line for header
			drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2,
					_xColumn[5] + 5 , _y - getTextHeight() + _yLineSpace / 2);
			// Each header is right-aligned against the following column. The third argument is the
			// column (0..4) and 2 selects right alignment.
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0009"), _fontPlainText, LeftAlign, 2);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0010"), _fontPlainText, CenterAlign, 2);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0011"), _fontPlainText, 2, 2);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0012"), _fontPlainText, 3, 2);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0013"), _fontPlainText, 4, 2);
			newLine(1);

			// Print each syllable line
			for (int i = 0; i < _doc.getNbSyllablesInStock(); i++){
				drawString("" + (i+1), _fontPlainText, LeftAlign, 2);
				drawString(_doc.getSyllableName(i).toUpperCase(), _fontPlainText, CenterAlign, 2);
				drawString(_doc.getCountSyllable(i) != 0 ? "" + _doc.getCorrectSyllable(i) : "-", _fontPlainText, 2, 2);
				drawString(_doc.getCountSyllable(i) != 0 ? "" + _doc.getCountSyllable(i) : "-", _fontPlainText, 3, 2);
				// Show "-" if the syllable was never tested, otherwise display the score
				drawString(_doc.getCountSyllable(i) != 0 ? "" +(int)((double)_doc.getCorrectSyllable(i) / _doc.getCountSyllable(i) * 100.0) : "-", _fontPlainText, 4, 2);
				// Draw separator line
				drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2,
						_xColumn[5] + 5, _y - getTextHeight() + _yLineSpace / 2);
				newLine(1);
			}
			// Draw closing line of the table
			drawLine(_xColumn[0], _y - getTextHeight() + _yLineSpace / 2,
					_xColumn[5] + 5 , _y - getTextHeight() + _yLineSpace / 2);

			// Draw vertical lines
			drawLine(_xColumn[0], yStart - getTextHeight() + _yLineSpace / 2, _xColumn[0], _y - getTextHeight() + _yLineSpace / 2);
			// Vertical lines sit 5 to the right of each column x, matching the horizontal lines
			// that end at _xColumn[5]+5.
			drawLine(_xColumn[1]+5, yStart - getTextHeight() + _yLineSpace / 2, _xColumn[1]+5, _y - getTextHeight() + _yLineSpace / 2);
			drawLine(_xColumn[2]+5, yStart - getTextHeight() + _yLineSpace / 2, _xColumn[2]+5, _y - getTextHeight() + _yLineSpace / 2);
			drawLine(_xColumn[3]+5, yStart - getTextHeight() + _yLineSpace / 2, _xColumn[3]+5, _y - getTextHeight() + _yLineSpace / 2);
			drawLine(_xColumn[4]+5, yStart - getTextHeight() + _yLineSpace / 2, _xColumn[4]+5, _y - getTextHeight() + _yLineSpace / 2);
			drawLine(_xColumn[5]+5, yStart - getTextHeight() + _yLineSpace / 2, _xColumn[5]+5, _y - getTextHeight() + _yLineSpace / 2);

			// ***************
			// Detailled stats
			// ***************
			// Equally spaced columns for the matrix
			_xColumn = new int[14];
			// The columns are 40 apart and this spacing is not scaled. Column i lies at
			// _xOff+i*40. Centred syllable names use column j+3 and the vertical lines reach n+2,
			// so with 14 columns at most 11 syllables fit.
			int diff = 40;
			for (int i = 0; i < 14; i++) {
				_xColumn[i] = _xOff + i * diff;
			}
			
			newLine(2);
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0014"), _fontBoldText, LeftAlign, 0);
			drawLine(_xOff, _y + _yLineSpace / 2,
					_xOff + (_doc.getNbSyllablesInStock()+2) * diff, _y + _yLineSpace / 2);			// Top of matrix
			int yStart1 = _y + _yLineSpace / 2;

			newLine(2);
			// The two corner labels sit either side of the diagonal. This one is centred between
			// columns 1 and 2, and the row title (0016) between columns 0 and 1.
			drawString(Messages.getString("LT5_ResultAnalysisPanel.0015"), _fontBoldText, CenterAlign, 1);

			for (int i = 0; i < _doc.getNbSyllablesInStock(); i++)
			{
				drawString(_doc.getSyllableName(i).toUpperCase(), _fontPlainText, i+2, 1);				
			}
			newLine(2);
			int yStart2 = _y + _yLineSpace / 2;
			drawLine(_xOff, yStart1, _xOff + (2) * diff, yStart2);								// Diagonal line in corner

			drawString(Messages.getString("LT5_ResultAnalysisPanel.0016"), _fontBoldText, LeftAlign, 1);			
			
			drawLine(_xOff, _y + _yLineSpace / 2,
					_xOff + (_doc.getNbSyllablesInStock()+2) * diff, _y + _yLineSpace / 2);
			drawLine(_xOff, _y + _yLineSpace / 2+1,
					_xOff + (_doc.getNbSyllablesInStock()+2) * diff, _y + _yLineSpace / 2+1);
			
			for (int i = 0; i < _doc.getNbSyllablesInStock(); i++)
			{
				newLine(2);
				drawString(_doc.getSyllableName(i).toUpperCase(), _fontPlainText, LeftAlign, 1);
				
				// Display how often each syllable was chosen for this one
				for (int j = 0; j < _doc.getNbSyllablesInStock(); j++)
				{
					Font font = (i != j) ? _fontPlainText : _fontBoldText;
					// Grab numbers from document
					drawString((_doc.getChoosenSyllable(j, i)) != 0 ? "" + _doc.getChoosenSyllable(j, i) : "", font, j+2, 1);				
				}
				drawLine(_xOff, _y + _yLineSpace / 2,
						_xOff + (_doc.getNbSyllablesInStock()+2) * diff, _y + _yLineSpace / 2);
			}
			
			// Draw vertical lines
			for (int i = 0; i < _doc.getNbSyllablesInStock()+3; i++) {
				yStart = (i == 1) ? yStart2 : yStart1;
				// The column 1 boundary is never drawn, so the label cell spans columns 0..2.
				// Column 2 gets a doubled line that separates the labels from the counts.
				if (i != 1) drawLine(_xColumn[i], yStart, _xColumn[i], _y + _yLineSpace / 2);
				if (i == 2) drawLine(_xColumn[i]+1, yStart, _xColumn[i]+1, _y + _yLineSpace / 2);
			}
		} catch (EndOfPageException e) {
			// Page advance is necessary and end of doc has not been reached yet.
			return false;
		}

		// Update component's dimension to reflect the space needed to display the whole table
		// Till bottom of table
		if (!_isPrinterDevice) {
			// The height follows the last drawn row so the scroll pane can reach the bottom of the
			// matrix. The width stays fixed at 450.
			Dimension dim = new Dimension(scale(450), _y + scale(20));
			setPreferredSize(dim);
			revalidate();
		}
		
		return true;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
		// The page is full when the next nbLines rows would pass _yHeight. For example, with a
		// height of 1000, a text height of 15 and a spacing of 5, a row fits at _y=980 (980+20 is
		// not above 1000) but fails at 985. _endLine records the line that did not fit, so it is
		// drawn first on the next page.
		if (_isPrinterDevice && _y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight){
			_endLine = _ixLine;
			_isEndingInResults = docPart == 1;
			throw new EndOfPageException();
		}
	}

	//-------------------------------------------------------------------------------------------------------------------
	private void drawString(String text, Font font, int ixColumn, int align){
		// ixColumn indexes _xColumn and align picks the alignment. Callers often pass LeftAlign or
		// CenterAlign (0 and 1) as the column index. Lines below _endLine were printed on a
		// previous page.
		if (_ixLine < _endLine) return;
		
		if (_isPrinterDevice) {
			// Font size is adapted to last one used, and not to displayed one which is 
			// a scale which depends on the resolution of the display
			_p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
		} else {
			_g2.setFont(font);
		}
		
		int width = 0;
		if (align == CenterAlign){
			if (_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			// The text is centred between ixColumn and ixColumn+1, so _xColumn[ixColumn+1] must
			// exist. For example, with columns at 10 and 70 and a text 20 wide, width becomes
			// 20+(60-20)/2=40 and x=70-40=30. The text then spans 30..50.
			width += (_xColumn[ixColumn + 1] - _xColumn[ixColumn] - width) / 2;
			ixColumn++;
		}
		if (align == RightAlign){
			if (_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			// Right-aligned text ends at the next column's x, which must therefore exist.
			ixColumn++;
		}

		int x = _xColumn[ixColumn] - width;
		int y = _y;
		if (_isPrinterDevice) {
			_p.movePen(x, y);
			_p.printString(text);
		} else {
			_g2.drawString(text, x, y);
		}
	}


	//-------------------------------------------------------------------------------------------------------------------
	private void newLine(int docPart) throws EndOfPageException
	{
		// Lines already printed on an earlier page take no vertical space, so the first new line
		// starts at the top offset.
		if (_ixLine >= _endLine) {
			// Scroll down
			_x = _xOff;
			int size;
			if (_isPrinterDevice) {
				// The line advances by the font size plus spacing, not by the font's full height.
				size = _p.getActualFont().getSize();
			} else {
				size = _g2.getFont().getSize();
			}
			_y += size + _yLineSpace; 
		}
		_ixLine++;
		checkSpaceForLines(1, docPart);
	}

	//-------------------------------------------------------------------------------------------------------------------
	int getTextHeight(){
		return (_isPrinterDevice) ? Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight() : _g2.getFontMetrics().getHeight();
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	void drawLine(int x1, int y1, int x2, int y2){
		if (_isPrinterDevice) {
			if (_ixLine >= _endLine) {
				// Printed lines are moved down by the text height minus half the line spacing.
				// Width and height are passed as the differences x2-x1 and y2-y1. Lines before
				// _endLine are not printed again.
				int add = getTextHeight() - _yLineSpace / 2;
				_p.layoutLine(x1, y1 + add, x2 - x1, y2 - y1);
			}
		} else {
			_g2.drawLine(x1, y1, x2, y2);
		}
	}
}
