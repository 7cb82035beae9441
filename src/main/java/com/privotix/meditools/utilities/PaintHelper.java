package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * 
 * Helper class to paint things either in preview mode or onto a printer page.
 * On a printer device, it contacts the printer page to layout the output. In preview mode, the components
 * are drawn onto the graphics context directly.
 * Text can be wrapped into a box with drawStringWrappedIntoBox.
 * Columnwise outputs are done via the setNumberOffColumns and setColumnWidth commands, and text is later outputted onto
 * a certain column.<br>
 * Text is output in the current line until the newLine command is called.
 **/


public class PaintHelper
{
	
	/** Left Align */
	public static final int LeftAlign = 0;
	/** Center Align */
	public static final int CenterAlign = 1;
	/** Right Align */
	public static final int RightAlign = 2;
	
	
	protected Graphics2D _g2 = null;
	protected Page _p = null; // Print Wrapper class

	protected int _xMax = 0;    // the maximum width needed for displaying all the content
	protected int _x = 0;       // actual insertion cursor
	protected int _y = 0;

	protected int _yOff = 0;
	protected int _xOff = 0;
	protected int _yLineSpace = 5;
	protected int _yHeight = 0;
	protected int _xWidth = 0;
	protected int _xColumn[] = null;

	/**
	 * Lines with an index below _endLine were output on an earlier page. Drawing and cursor moves
	 * are skipped for them, but newLine still counts them.
	 */
	public int _ixLine = 0; // Line Index, counted up by newLine
	boolean _isPrinterDevice = false;
	/**
	 * checkSpaceForLines sets this to the line that did not fit. It stays 0, meaning everything is
	 * drawn, until the first page break.
	 */
	public int _endLine = 0;
	public boolean _isEndingInResults = false;



	protected Font _fontPlainSmall = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;


	public PaintHelper(boolean isPrinterDevice)
	{
		// This must be assigned before scale() runs, since scale reads it.
		_isPrinterDevice = isPrinterDevice; 
		_yLineSpace = scale(5);
	}



	/*******************************************************************************************/
	/** Sets the paint region and its offsets */
	public void initialize(int x, int y, int width, int height, int xOff, int yOff)
	{
		// On screen _g2 must already be set through setGraphics; a page (print mode) is not cleared.
		if( !_isPrinterDevice )
		{
			_g2.setColor( Color.white);
			_g2.fillRect(0,0,width,height);
			_g2.setColor( Color.black);
		}
		_x = x;
		_y = y;
		_yHeight = height;
		_xWidth = width;
		_xOff = xOff;
		_yOff = yOff;
		// The cursor always starts at the offsets given.
		_x = _xOff;
		_y = _yOff;
		// Resets the line counter and _xMax but not _endLine, so a page break found in an earlier
		// pass stays in effect.
		_ixLine = 0;
		_xMax = 0;
	}

	/*******************************************************************************************/
	/** Sets the number of columns to display. Must be done before
	 * the first call of setColumnWidth. */
	public void setNumberOffColumns( int nbColumns)
	{ 
		// Set up the columns.
		_xColumn = new int[nbColumns+1]; 
		// Entry 0 is the left edge of column 0 and entry i+1 is the right edge of column i, so the
		// array has one entry more than there are columns.
		_xColumn[0] = _xOff; 
	}
	/*******************************************************************************************/
	/** Sets the column withs for a column in a summary list */
	public void setColumnWidth( int ixColumn, int width)
	{
		// Each edge builds on the previous one, so widths must be set in column order from 0
		// upward. Example: _xOff 20 with widths 100 and 50 gives edges 20, 120 and 170.
		_xColumn[ixColumn+1] = _xColumn[ixColumn] + width;
		if( _xMax < _xColumn[ixColumn+1] )
			_xMax = _xColumn[ixColumn+1];
	}
	/*******************************************************************************************/
	/** retrieves the horizontal pos of a column of a summary list */
	public int xColumnPos(int ixColumn)
	{  
		// Returns the right edge of the column, which is also the left edge of the next one.
		return _xColumn[ixColumn+1]; 
	}

	/*******************************************************************************************/
	/** retrieves the horizontal pos of the rightmost column of a summary list */
	public int xLastColumnPos()
	{  return _xColumn[_xColumn.length-1]; }

	/*******************************************************************************************/
	/** Draws a line. In preview mode, the line is drawn directly onto the graphics context.
	 * If called to print on a printer device, it converts this call to a layoutLine call, moved down
	 * by the text height minus half the line spacing.
	 * To draw a line relative to a text, drawLineUnderTextLine() should be called.
	 */

	public void drawLine( int x1, int y1, int x2, int y2)
	{
		if( _isPrinterDevice )
		{ 
			// In print mode only lines on the current page are output; preview always draws.
			if( _ixLine >= _endLine) 
			{
				// Example: text height 14 and line spacing 5 move the line down by 14 - 2 = 12.
				int add = getTextHeight() - (int)(_yLineSpace/2.0);
				_p.layoutLine( x1, y1 + add, x2-x1, y2-y1);
			}
		}
		else
		{
			_g2.drawLine(x1,y1,x2,y2);
		}
	}

	/*******************************************************************************************/
	/** Draws a line under the text line. If called in preview mode, it add half the line spacing.
	 * In Print mode, the printer method is called which draws the line at full line height. 
	 */

	public void drawLineUnderTextLine( int x1, int y1, int x2, int y2)
	{
		if( _isPrinterDevice )
		{ 
			if( _ixLine >= _endLine) 
			{
				int add = getTextHeight() - (int)(_yLineSpace/2.0);
				_p.layoutLine( x1, y1 + add, x2-x1, y2-y1);
			}
		}
		else
		{
			// With a line spacing of 5 the line moves 3 pixels down.
			int add = (int)(_yLineSpace/2.0)+1;
			_g2.drawLine(x1,y1+add,x2,y2+add);
		}
	}
	
	
	
	
	


	/*******************************************************************************************/
	/** Update Line Pos */ 
	public void newLine(int docPart) throws EndOfPageException
	{
		// If in print mode, then I do not have to walk through the lines I 
		// am not interested in.
		if( _ixLine >= _endLine) 
		{
			_x = _xOff;
			int size;
			// I need to know the height of the font. If I am printing, then I can take the actual font of the page
			if( _isPrinterDevice )
				size = _p.getActualFont().getSize();
			else                          // if I am in preview mode, then I take the font from the Graphics Component
				size = _g2.getFont().getSize();
			// Advances by the font size, not by the metric height that checkSpaceForLines uses.
			_y += size + _yLineSpace;
		}

		// Counted even for skipped lines, so line indices match between passes.
		_ixLine++;

		// Checked after advancing, so the page break is recorded at the line just started. When
		// output is run again, the lines before it are skipped.
		checkSpaceForLines(1, docPart);
	} 
	
	
	/**  tests if there is space for this amount of lines on the sheet. If not
	 * it throws an End of Page Exception. These code is only necessary for printing, it is inactive in preview mode*/
	
	void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException
	{
		if( _isPrinterDevice )
		{ 
			// Example: _y 700, text height 14, spacing 5 and one line give 719, which ends a page
			// of height 710.
			if( (_y + nbLines * (getTextHeight() + _yLineSpace)) > _yHeight)
			{
				// Output after the exception resumes from this index.
				_endLine = _ixLine;
				// document part 1 holds the results
				_isEndingInResults = (docPart == 1);
				throw new EndOfPageException();
			}
		}
	}

	/** Returns the height of the current font. */
	int getTextHeight()
	{
		if( _isPrinterDevice )
		{
			return Toolkit.getDefaultToolkit ().getFontMetrics(_p.getActualFont()).getHeight();
		}
		else
		{
			return _g2.getFontMetrics().getHeight();
		}
	}


	/*******************************************************************************************/
	/** outputs a string at a certain pos. The string is outputted in the current line, and aligned to the specified
	 * column in the alignment specified. */

	public void drawString( String s, Font fnt, int ixColumn, int align)
	{
		drawString(s, fnt, ixColumn, align, 0);
	}

	
	/** outputs a string at a certain pos. The string is outputted in the current line, and aligned to the specified
	 * column in the alignment specified. With left or right alignment, the string is moved away from the column
	 * border by the given amount. */

	public void drawString( String s, Font fnt, int ixColumn, int align, int border)
	{ 
		
		// If in print mode, then I do not have to walk through the lines I 
		// am not interested in.
		if( _ixLine >= _endLine) 
		{
			// Set the font on the printer page or on the graphics context
			if( _isPrinterDevice )
			{
				// In print mode only the style and size of fnt are taken; the family stays that of
				// the page's current font.
				_p.setFont(_p.getActualFont().getFamily(), fnt.getStyle(), fnt.getSize());
			}
			else                          
				_g2.setFont(fnt);

			int width = 0;
			int ixCol = ixColumn;
			
			if(align == LeftAlign) {
				// A negative width moves x right of the column start by the border.
				width -= border;
			}
			
			if( align == CenterAlign)
			{
				if( _isPrinterDevice )
				{
					width = Toolkit.getDefaultToolkit ().getFontMetrics(_p.getActualFont()).stringWidth(s);
				}
				else
				{
					width = _g2.getFontMetrics().stringWidth(s);
				}
				// Example: column 100..200 and text width 40 make width 70, so x = 200 - 70 = 130,
				// which centers the text.
				width += (_xColumn[ixCol+1] - _xColumn[ixCol] - width)/2;
				ixCol++;
			}
			
			if( align == RightAlign)
			{
				if( _isPrinterDevice )
				{
					width = Toolkit.getDefaultToolkit ().getFontMetrics(_p.getActualFont()).stringWidth(s) + border;
				}
				else
				{
					width = _g2.getFontMetrics().stringWidth(s) + border;
				}
				ixCol++;
			}

			// Any other align value leaves width 0 and ixCol unchanged, so the text starts at the
			// column's left edge.
			int x = _xColumn[ixCol] - width;
			int y = _y;

			if( _isPrinterDevice )
			{
				_p.movePen(  x, y);
				_p.printString( s);
			}
			else
			{
				_g2.drawString(s, x, y);
			}
		}
	}

	
	/*******************************************************************************************/
	/** outputs a string at a certain pos. The string is outputted in the current line, and aligned to the specified
	 * column in the alignment specified. If indentSpacing is set, the string is moved away from the column border
	 * by half the font height with left or right alignment. */

	public int drawString( String s, Font fnt, int ixColumn, int align, boolean indentSpacing)
	{ 
		// If in print mode, then I do not have to walk through the lines I 
		// am not interested in.
		if( _ixLine >= _endLine) 
		{
			int indentSpaces = 0;
			// Set the font on the printer page or on the graphics context
			if( _isPrinterDevice )
			{
				_p.setFont(_p.getActualFont().getFamily(), fnt.getStyle(), fnt.getSize());
				// The indent is half the font height.
				if (indentSpacing)
					indentSpaces = Toolkit.getDefaultToolkit ().getFontMetrics(_p.getActualFont()).getHeight()/2;
			}
			else {                         
				_g2.setFont(fnt);
				if (indentSpacing)
					indentSpaces = _g2.getFontMetrics().getHeight()/2;
			}

			int width = 0;
			int ixCol = ixColumn;

			if( _isPrinterDevice )
			{
				width = Toolkit.getDefaultToolkit ().getFontMetrics(_p.getActualFont()).stringWidth(s);
			}
			else
			{
				width = _g2.getFontMetrics().stringWidth(s);
			}

			// x stays 0 for align values other than the three constants.
			int x = 0;
			
			if( align == CenterAlign)
			{
				width += (_xColumn[ixCol+1] - _xColumn[ixCol] - width)/2;
				ixCol++;
				x = _xColumn[ixCol] - width;
			}
			
			if( align == RightAlign)
			{
				width += indentSpaces;
				ixCol++;
				x = _xColumn[ixCol] - width;
			}
			if (align == LeftAlign) {
				x = _xColumn[ixCol] + indentSpaces;
			}

			// The returned x + width is the text end for left alignment; for center and right
			// alignment it equals the column's right edge.
			int y = _y;

			if( _isPrinterDevice )
			{
				_p.movePen(  x, y);
				_p.printString( s);
			}
			else
			{
				_g2.drawString(s, x, y);
			}

			// return the right end of the output
			return x + width;
		}
		// Skipped lines return 0.
		return 0;
	}






	/*******************************************************************************************/
	/** Draws a text wrapped and centered into the given box; the box height is set to the height used. */
	public Rectangle drawStringWrappedIntoBox( String s, Font fnt, Rectangle r)
	{
		if( !_isPrinterDevice )
		{
			// Preview wraps using the family and size of the graphics' current font; fnt is used
			// only in print mode.
			if( s.length() == 0 )
			{
				r.height = 0;
				return r;
			}
			Hashtable<TextAttribute , Object> map = new Hashtable<TextAttribute , Object>();
			map.put(TextAttribute.FAMILY, _g2.getFont().getFamily());
			map.put(TextAttribute.SIZE, _g2.getFont().getSize2D()); 

			AttributedString vanGogh = new AttributedString(s, map);

			// Create a paragraph from the sentence.
			AttributedCharacterIterator paragraph = vanGogh.getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			FontRenderContext frc = _g2.getFontRenderContext();

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
			float breakWidth = r.width;

			// The first pass only measures the widest line, so the whole block is centered as one
			// and the lines stay left-aligned within it.
			lineMeasurer.setPosition(paragraphStart);
			float maxAdvance = 0;
			while (lineMeasurer.getPosition() < paragraphEnd) {
				TextLayout layout = lineMeasurer.nextLayout(breakWidth);
				if (layout.getAdvance() > maxAdvance) {
					maxAdvance = layout.getAdvance();
				}
			}
			float drawPosX = r.x + (r.width - maxAdvance) / 2;
			float drawPosY = r.y;
			// The second pass repeats the same breaks and draws each line below the previous one.
			lineMeasurer.setPosition(paragraphStart);
			while (lineMeasurer.getPosition() < paragraphEnd) {
				TextLayout layout = lineMeasurer.nextLayout(breakWidth);

				drawPosY += layout.getAscent();
				layout.draw(_g2, drawPosX, drawPosY);
				drawPosY += layout.getDescent() + layout.getLeading();
			}

			// r is changed in place and returned. An empty string draws nothing and gives height
			// 0.
			r.height = (int)(drawPosY - r.y);
			return r;
		}
		else
		{
			_p.movePen( r.x, r.y);
			String[] stairAndBuElements = {""};
			_p.layoutString( s, r.width, stairAndBuElements, true, r.height,fnt);
			// The height is how far the page pen moved during layout.
			r.height = (int)(_p.getPenY() - r.y);
			return r;
		}
	}

	
	/*******************************************************************************************/
	/** Scales a value to the GUI scale, unless printing */

	public int scale( int v) {
		// Printer coordinates are used unscaled.
		if( _isPrinterDevice )
			return v;
		return MediTools.guiScale(v);
	}



	/*******************************************************************************************/

	public void setPage(Page p)
	{
		_p = p;
	}


	/*******************************************************************************************/

	public void setGraphics(Graphics g)
	{
		// CLear completely the underlying Graphics context
		_g2 = (Graphics2D)g;
		// Uses the plain text font, so setFont should be called first. clearRect uses the size
		// from the last initialize.
		_g2.setFont(_fontPlainText);
		_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		_g2.clearRect(0,0,_xWidth, _yHeight);

	}


	/*******************************************************************************************/

	public void setGraphics(Graphics2D g2)
	{
		// CLear completely the underlying Graphics context
		_g2 = g2;
		// Unlike the Graphics overload, this leaves the font and rendering hints unchanged.
		_g2.clearRect(0,0,_xWidth, _yHeight);

	}


	/*******************************************************************************************/
	/** Sets the plain text font and derives the other fonts from it */

	public void setFont(Font font)
	{
		_fontPlainText = font;
		_fontBoldText = _fontPlainText.deriveFont(Font.BOLD);
		// Sizes are truncated to whole points. A base of 12 gives a header of 14, a title of 20
		// and small text of 10; bold keeps the base size.
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int) (_fontPlainText.getSize2D() * (7/6.0)));
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * (5/3.0)));
		_fontPlainSmall = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * (5/6.0)));
	}




	public boolean isPrinterDevice()
	{
		return _isPrinterDevice;
	}

	public void addY(int yMove)
	{
		_y += yMove;
	}

	public void moveX(int xMove)
	{
		_x += xMove;
	}

	public int y()
	{
		return _y;
	}

	public int width()
	{
		return _xWidth;
	}

	public int x()
	{
		return _x;
	}

	public int height()
	{
		return _yHeight;
	}


	public Font getPlainTextFont()
	{
		return _fontPlainText;
	}


	public Font getPlainSmallfont()
	{
		return _fontPlainSmall;
	}

	public Font getBoldTextFont()
	{
		return _fontBoldText;
	}

	public Font getHeaderFont()
	{
		return _fontHeader;
	}

	public Font getTitleFont()
	{
		return _fontTitle;
	}

	public int xOff()
	{
		return _xOff;
	}

	public int yOff()
	{
		return _yOff;
	}


	public boolean isNewPagePrinter()
	{
		// True only when printing, at or past the page break, and only if the break fell in
		// document part 1.
		if( _isPrinterDevice && _ixLine >= _endLine) 
		{
			if(_isEndingInResults)
				return true;
		}
		return false;
	}
	
	
	public void addIxLine(int addIxLine)
	{
		_ixLine += addIxLine;
	}
	
	
	public void setIsEndingInResults(boolean b)
	{
		_isEndingInResults = b;
	}
	
	public int getXMax()
	{
		return _xMax;
	}
}
