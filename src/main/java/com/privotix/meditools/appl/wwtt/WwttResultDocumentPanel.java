/*
 * Renders a WWTT result document (person data, run setup, an optional comment and a numbered table
 * of result items) either onto a Swing component or onto a printer Page. paintContent lays out the
 * whole document from top to bottom on every call. It keeps a running baseline in _y, the active
 * column edges in _xColumn and a logical line counter in _ixLine. On a printer, lines numbered
 * below _endLine are counted but not drawn. When a line would pass the page height, _endLine is
 * recorded and an EndOfPageException makes paintContent return false, so a later call draws from
 * that line onward. On screen nothing is skipped, and the component's preferred size is set from
 * the painted extent.
 */
package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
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

import javax.swing.JComponent;

public class WwttResultDocumentPanel extends JComponent {

    protected Font    _fontPlainSmall = null;
    protected Font    _fontPlainSmallItalic = null;
    protected Font    _fontPlainText = null;
    protected Font    _fontPlainItalic = null;
    protected Font    _fontBoldText = null;
    protected Font    _fontHeader = null;
    protected Font    _fontTitle = null;

    /**
     * Edges of the current table columns, replaced by each section; cell i spans _xColumn[i] to
     * _xColumn[i+1].
     */
    protected int[] _xColumn = null;
    /**
     * Graphics of the current screen paint; the screen branches of the drawing helpers draw
     * through this field, so paint must set it before they run.
     */
    protected Graphics2D _g2 = null;    
    /**
     * Printer target set through setPage; it must be set before painting an instance built with
     * isPrinterDevice true.
     */
    protected Page _p = null;  
    protected int _x = 0;
    /**
     * Baseline of the line being drawn, advanced by newLine and by the section rules.
     */
    protected int _y = 0;
    protected int _yOff = 0;
    protected int _xOff = 0;
    protected int _yLineSpace = 5;
    /**
     * _yHeight is the limit checked before each printed line; _xWidth sets the length of the rules
     * and the width of the comment box.
     */
    protected int _yHeight = 0;
    protected int _xWidth  = 0;

    
    public final static int LeftAlign   = 0;
    public final static int CenterAlign = 1;
    public final static int RightAlign  = 2;

	private static final long serialVersionUID = 1L;
    
    private WwttResultDocument _doc = null;


	boolean _isPrinterDevice = false;
	/**
	 * Lines numbered below _endLine belong to pages already printed and are skipped;
	 * _isEndingInResults records that the last break fell inside the result table.
	 */
	int _ixLine = 0;
	int _endLine = 0;
	boolean _isEndingInResults = false;
	
	/**
	 * Screen instances scale the 5-unit line spacing and the 12-point Arial base font through the
	 * GUI scaling; printer instances use them unscaled.
	 */
	public WwttResultDocumentPanel (WwttResultDocument doc, boolean isPrinterDevice) {
		_isPrinterDevice = isPrinterDevice;
		_yLineSpace = scale(5);
		setFont(new Font("Arial", Font.PLAIN, scale(12)));
		_ixLine = 0;
		_endLine = 0;
		_doc = doc;
	}

   /**
    * Returns v unchanged for a printer and the GUI-scaled value otherwise, so every layout
    * constant here is written in unscaled units.
    */
   int scale (int v) {
	   if (_isPrinterDevice) 
		   return v;
	   return MediTools.guiScale(v);
   }
	
	public void setPage(Page p) {
		_p = p;
	}


	/**
	 * Sets the font to be used for all components of the result document.
	 */
	@Override
	public void setFont (Font font) {
		_fontPlainText = font;
		_fontPlainItalic =_fontPlainText.deriveFont(Font.ITALIC);
		_fontBoldText =_fontPlainText.deriveFont(Font.BOLD);
		// The factors are 7/6, 5/3 and 5/6 of the base size; with a 12-point base the int casts
		// give a header of 14, a title of 20 and a small font of 10.
		_fontHeader = _fontPlainText.deriveFont(Font.BOLD, (int) (_fontPlainText.getSize2D() * 1.1666666666666667));
		_fontTitle = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * 1.6666666666666667));
		_fontPlainSmall =_fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * 0.8333333333333334));
		_fontPlainSmallItalic =_fontPlainText.deriveFont(Font.ITALIC, (int) (_fontPlainText.getSize2D() * 0.8333333333333334));
	}
	
    @Override
    public void paint(Graphics g){

       // Keeps the graphics in a field because the drawing helpers read it from there rather than
       // taking it as an argument.
       _g2 = (Graphics2D) g;
       _g2.setFont(_fontPlainText);

       _g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
    		   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
       _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
    		   RenderingHints.VALUE_ANTIALIAS_ON);

       // Clear the original content
       _g2.setColor(Color.white);       
       _g2.fillRect(0, 0, getSize().width, getSize().height);

       // Setup where to paint the content by default
       _g2.setColor(Color.black);

       // Lays out over the whole component; on screen paintContent then updates the preferred size
       // and revalidates.
       paintContent(0, 0, getWidth(), getHeight());
	}
    
    int _widthReq = 0;
    int _widthTarget = 0;  
    int widthChoice = 0;
    int _widthAnswer = 0;
	
    /**
     * Returns true once the whole document is laid out and false when a printed page filled up,
     * with _endLine marking where the next call resumes. Each call restarts at the top margin and
     * recounts lines from zero, so a later pass reaches the same _ixLine values and skips the
     * lines already printed.
     */
    public boolean paintContent (int x, int y, int width, int height) {
    	
    	_yHeight = height;
    	_xWidth = width;
        _xOff = scale(10);
        _yOff = scale(30);
        _x = _xOff;
        _y = _yOff;
        int xMax = _xOff;
    	// Until the person section replaces it, a single column at the left margin serves the
    	// title.
    	_xColumn = new int[1];
    	_xColumn[0] = _xOff;
    	
    	_ixLine = 0;
    	DocumentDescriptor dd = _doc.getDescriptor();
    	PersonDescriptor pd = _doc.getPersonDescriptor();
    	WwttResult result = _doc.getResult();
    	WwttSetup setup = _doc.getResult().getSetup();
    	
    	
    	int row = 0;  
        
        try { 
        	// The run-mode title and its double rule are drawn only on screen.
        	if (!_isPrinterDevice) {
        		drawString(Messages.getString("WwttResultDocumentPanel.0001") + " " + result.getRunModeName(), _fontTitle, 0, LeftAlign );
                _y += scale(5);
        		drawLine(scale(3), _y, _xWidth - scale(6), _y );
        		drawLine(scale(3), _y+scale(2), _xWidth - scale(6), _y +scale(2) );
                _y += 3;
        		newLine(LeftAlign);
        	}
        	
        	// Person
        	
            drawString(Messages.getString("WwttResultDocumentPanel.0002"), _fontHeader, 0, LeftAlign );
            newLine(LeftAlign);

			// A label starts at column 0 and its value is right-aligned to end at column 1 (180).
			// The second pair starts at 200 and ends at 380, and column 4 only widens xMax.
			_xColumn = new int[5];
			_xColumn[0] = _xOff;
			_xColumn[1] = scale(180);
			_xColumn[2] = scale(200);
			_xColumn[3] = scale(380);
			_xColumn[4] = scale(400);
			xMax = Math.max(xMax, scale(400));
			
            drawString(Messages.getString("WwttResultDocumentPanel.0003"), _fontPlainText, 0, LeftAlign );
            drawString(pd.getLastName(), _fontBoldText, 0, RightAlign );
            drawString(Messages.getString("WwttResultDocumentPanel.0004"), _fontPlainText, 2, LeftAlign );
            drawString(pd.getId(), _fontBoldText, 2, RightAlign );
            newLine(LeftAlign);
            
            drawString(Messages.getString("WwttResultDocumentPanel.0035"), _fontPlainText, 0, LeftAlign );
            drawString(pd.getFirstName(), _fontBoldText, 0, RightAlign );
            drawString(Messages.getString("WwttResultDocumentPanel.0036"), _fontPlainText, 2, LeftAlign );
            drawString(Util.dateFormat.format(pd.getBirthdate()), _fontBoldText, 2, RightAlign );
            newLine(LeftAlign);
			
            drawString(Messages.getString("WwttResultDocumentPanel.0037"), _fontPlainText, 0, LeftAlign );
            drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _fontBoldText, 0, RightAlign );

            _y += scale(5);
            drawLine(scale(3), _y, _xWidth - scale(6), _y );
            drawLine(scale(3), _y + scale(2), _xWidth - scale(6), _y + scale(2) );
            _y += scale(7);
            newLine(LeftAlign);
			
            // Run setup
            
            drawString(Messages.getString("WwttResultDocumentPanel.0038"), _fontHeader, 0, LeftAlign );
            newLine(LeftAlign);

			// A setup parameter's label starts at startColumn and its value ends at startColumn +
			// 2. Columns 2 and 5 equal 1 and 4, so a value started from column 0 ends 200 units
			// past the margin and one started from column 3 ends at column 4.
			_xColumn = new int[15];
			_xColumn[0] = _xOff;
			_xColumn[1] = _xColumn[0] + scale(200);
			_xColumn[2] = _xColumn[1] + 0;
			_xColumn[3] = _xColumn[2] + scale(20);
			_xColumn[4] = _xColumn[3] + scale(200);
			_xColumn[5] = _xColumn[4] + 0;
			xMax = Math.max(xMax, _xColumn[5]);

            int nextColumn = 3;            
        	drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0005"), "", result.getRunModeName(), LeftAlign  );   
        	drawSetupParameter("Sprache", "", result.getLanguageName(), nextColumn  );   
           
        	// The detailed noise and syllable parameters are listed only for a training run.
        	if (result.isTraining()) {
        		newLine(LeftAlign);                
                
                drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0007"), "", "" + result.getNbSyllables(), LeftAlign  );   
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0008"), Messages.getString("WwttResultDocumentPanel.0009"), ""+setup.getTimeDifference(), nextColumn  );
        		
        		newLine(LeftAlign);                   				
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0010"), Messages.getString("WwttResultDocumentPanel.0011"), ""+setup.getNoiseLevel(), LeftAlign );
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0012"), "",  setup.doNoise(), nextColumn );
        		
        		newLine(LeftAlign);	            
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0013"), "", setup.doNoiseLoop() ? Messages.getString("WwttResultDocumentPanel.0014") : Messages.getString("WwttResultDocumentPanel.0015"), LeftAlign );
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0016"), "",  ""+setup.getNoiseName(), nextColumn );
        		
        		newLine(LeftAlign);
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0017"), "", ""+setup.getSyllableModeName(), LeftAlign );
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0018"), "", setup.doRepetition() ? Messages.getString("WwttResultDocumentPanel.0019") : Messages.getString("WwttResultDocumentPanel.0021"), nextColumn );
        		
        		newLine(LeftAlign);
        		drawSetupParameter(Messages.getString("WwttResultDocumentPanel.0022"), "", setup.doShowSyllableGroup() ? Messages.getString("WwttResultDocumentPanel.0023") : Messages.getString("WwttResultDocumentPanel.0024"), LeftAlign );
        	}
            	            
            _y += scale(5);
            drawLine(scale(3), _y, _xWidth - scale(6), _y );
            drawLine(scale(3), _y+ scale(2), _xWidth - scale(6), _y + scale(2) );
            _y += scale(7);
            
            // Comment
            
			if (result.getComment().length() > 0) {
	            newLine(LeftAlign);	      		
	            drawString(Messages.getString("WwttResultDocumentPanel.0039"), _fontHeader, 0, LeftAlign );
	            newLine(LeftAlign);
				// The height 100 is only passed on to the printer layout, which prints no more of
				// the comment; a printed comment starts on the next page when that height does not
				// fit. The returned height replaces it either way.
				if (_ixLine >= _endLine) {
					// The comment box spans the width between the two side margins.
					Rectangle box = new Rectangle(_xColumn[0], _y, _xWidth -2 * _xOff, 100);
					if (_isPrinterDevice && _y + box.height > _yHeight) {
						_endLine = _ixLine;
						throw new EndOfPageException();
					}
		    		box = drawStringWrappedIntoBox(result.getComment(), _fontPlainText, box);
		    		_y += box.height;
				}
	            
	            newLine(LeftAlign);
	            drawLine(scale(3), _y, _xWidth - scale(6), _y );
	            drawLine(scale(3), _y+ scale(2), _xWidth - scale(6), _y + scale(2) );
	            _y += scale(7);
			}
            
        	// Result data
			
			_xColumn = new int[5];
			_xColumn[0] = _xOff;
     		int ix = 1;
			_xColumn[ix] = _xColumn[ix-1] + scale(40);
     		ix++;
			_xColumn[ix] = _xColumn[ix - 1] + scale(40);
     		ix++;
			_xColumn[ix] = _xColumn[ix - 1] + scale(80);
     		ix++;
			_xColumn[ix] = _xColumn[ix - 1] + scale(80);
     		int nbMaxCol = ix;
            
    		if (result.getNbResults() != 0) {
    			xMax = Math.max(xMax, _xColumn[nbMaxCol]);

    			drawResultListHeader();
    			int ixNo = 1;
    			for (int ixResult = 0; ixResult < result.getNbResults(); ixResult++) {
    				WwttResultItem res = result.get(ixResult);
    				row = 0;
    				// Repeat the list header at the top of a continued printed page
    				if (_isPrinterDevice && _ixLine >= _endLine && _isEndingInResults) {
    					drawResultListHeader();
    					// The repeated header advanced _ixLine by its three newLine calls.
    					// Subtracting them gives the result rows the same line numbers they had in
    					// the pass that first counted them, so _endLine still matches.
    					_ixLine -= 3;
    					_isEndingInResults = false;
    				}
    				Font resultFont = _fontPlainText;
    				// row++ moves each value to the next cell, and the true flag insets
    				// right-aligned text by half a line height.
    				drawString("" + (ixNo++), resultFont, row++, RightAlign, true);
    				drawString(result.getSyllableName(res.getSyllableIndex()), resultFont, row++, CenterAlign, true);
    				// The first matching state among right, none and wrong picks the label; any
    				// other state shows "???".
    				String s="???";
    				if (res.isRight()) {
    					s = Messages.getString("WwttResultDocumentPanel.0027");					
    				} else if (res.isNone()) {
    					s = Messages.getString("WwttResultDocumentPanel.0028");
    				} else if (res.isWrong()) {
    					s = Messages.getString("WwttResultDocumentPanel.0029");
    				} else if (res.isNone()) {
    					s = Messages.getString("WwttResultDocumentPanel.0030");						
    				} else {					
    					s="???";
    				}
    				drawString(s, resultFont, row++, CenterAlign, true);
    				drawString(Integer.toString(res.getReactionTime()), resultFont, row++, CenterAlign, true);
        
    				// row is 4 here, so the table's right edge counts toward the preferred width.
    				xMax = Math.max(xMax, _xColumn[row]);
     				// CenterAlign (1) is passed as docPart, so a page break raised after a result
     				// row sets _isEndingInResults and the next page repeats the table header.
     				newLine(CenterAlign);
    			}
    		}
    		else {
            		drawString(Messages.getString("WwttResultDocumentPanel.0025"), _fontBoldText, 0, LeftAlign );
            		newLine(CenterAlign);
            		newLine(CenterAlign);
					drawString(Messages.getString("WwttResultDocumentPanel.0026"), _fontBoldText, CenterAlign, LeftAlign );						
    		}
            	  
        } catch (EndOfPageException e) {
        	// Thrown only in printer mode, after _endLine has been set.
        	return false;
        }
 	
		if (!_isPrinterDevice) {
			// The preferred size adds 20 units to the widest column edge and to the final
			// baseline.
			Dimension dim = new Dimension(xMax + scale(20), _y + scale(20));
			this.setPreferredSize(dim);
			revalidate();
		}

		return true;
	}

	/**
	 * Draws the section heading and the bold column titles in the four result cells, using three
	 * logical lines; returns the baseline of the title row.
	 */
	private int drawResultListHeader() throws EndOfPageException {
		newLine(LeftAlign);	      		
		drawString(Messages.getString("WwttResultDocumentPanel.0040"), _fontHeader, 0, LeftAlign );
		newLine(LeftAlign);
		
		int row=0;
		int yStart = _y;
		drawString(Messages.getString("WwttResultDocumentPanel.0031"), _fontBoldText, row++, RightAlign, true);
		drawString(Messages.getString("WwttResultDocumentPanel.0032"), _fontBoldText, row++, CenterAlign, true);
		drawString(Messages.getString("WwttResultDocumentPanel.0033"), _fontBoldText, row++, CenterAlign, true);
		drawString(Messages.getString("WwttResultDocumentPanel.0034"), _fontBoldText, row++, CenterAlign, true);
		newLine(LeftAlign);
		return yStart;
	}
	
	/**
	 * In printer mode only, throws EndOfPageException and records the current line as _endLine
	 * when nbLines more lines of text height plus spacing would pass _yHeight. For example, _y
	 * 700, height 14, spacing 5 and _yHeight 710 give 719 > 710, so a break. A docPart of 1 marks
	 * a break inside the result table.
	 */
	void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
		
		if (_isPrinterDevice) {
    		if ((_y + (nbLines * (getTextHeight() + _yLineSpace))) > _yHeight) {
    			_endLine = _ixLine;
    			_isEndingInResults = (docPart == 1);
    			throw new EndOfPageException();
    		}
    	}
    }

    private void drawString (String text, Font font, int ixColumn, int align) {
    	drawString(text, font, ixColumn, align, false);
    }
    
	/**
	 * Draws text in cell ixColumn and returns the x just past it, or 0 when the line belongs to an
	 * earlier printed page. Left alignment starts at the column's own edge. Right and centre
	 * alignment position against the next edge, so _xColumn must hold index ixColumn + 1. The
	 * optional border is half the line height and insets left and right alignment only.
	 */
	private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset) {
		if (_ixLine >= _endLine) {           
			int border = 0;
			if (_isPrinterDevice) {	    		
				// The printer keeps its current family but takes style and size from the requested
				// font.
				_p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
				if (doDrawAlignmentWithOffset)
					border = Toolkit.getDefaultToolkit().getFontMetrics(
							_p.getActualFont()).getHeight()/2;
			} else {
				_g2.setFont(font);
				if (doDrawAlignmentWithOffset) {
					border = _g2.getFontMetrics().getHeight()/2;
				}
			}
			
			// determine width of string
			int width = 0;
			int ixCol = ixColumn;
			if (_isPrinterDevice) {
				width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
			} else {
				width = _g2.getFontMetrics().stringWidth(text);
			}
			int x = 0;
			if (align == CenterAlign) {
				// Width grows by half the spare cell space and x = right edge − width. With edges
				// 10 and 50 and a 20-wide string, width becomes 30 and x becomes 20, leaving 10 on
				// each side.
				width += (_xColumn[ixCol+1] - _xColumn[ixCol] - width) /2;
				ixCol++;
				x = _xColumn[ixCol]  - width;
			}
			if (align == RightAlign) {
				width += border;
				ixCol++;
				x = _xColumn[ixCol]  - width;
			}
			if (align == LeftAlign)					
				x = _xColumn[ixCol]   + border; 
			
			int y =_y;
			if (_isPrinterDevice) {
				_p.movePen(x, y);
				_p.printString(text); 
			} else {
				_g2.drawString(text, x, y);
			}
			return x + width;
		}
		return 0;
	}
    
	/**
	 * Wraps text to box.width, draws it from box.y downward and returns the same box with its
	 * height set to the space used.
	 */
	Rectangle drawStringWrappedIntoBox(
			String text, Font font, Rectangle box) {

		if (!_isPrinterDevice) {
			Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
			// The screen path takes family and size from the panel's plain text font, not from the
			// font argument.
			map.put(TextAttribute.FAMILY, _fontPlainText.getFamily());
			map.put(TextAttribute.SIZE, _fontPlainText.getSize2D());

			// The text must not be empty, because AttributedString rejects empty text when
			// attributes are given; the caller checks the comment's length.
			AttributedString vanGogh = new AttributedString(text, map);
			AttributedCharacterIterator paragraph = vanGogh.getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			FontRenderContext frc = _g2.getFontRenderContext(); // convenience
																// reference
			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph,
					frc);
			float breakWidth = (float) box.width;
			lineMeasurer.setPosition(paragraphStart);

			// run for 1st time to determine final width
			float maxAdvance = 0f;
			while (lineMeasurer.getPosition() < paragraphEnd) {
				TextLayout layout = lineMeasurer.nextLayout(breakWidth);
				if (layout.getAdvance() > maxAdvance)
					maxAdvance = layout.getAdvance();
			}
			float drawPosX = (float) box.x + (box.width - maxAdvance) / 2f;
			float drawPosY = box.y;
			// Rewinds so the drawing pass produces the same line breaks as the measuring pass.
			lineMeasurer.setPosition(paragraphStart);
			while (lineMeasurer.getPosition() < paragraphEnd) {
				TextLayout layout = lineMeasurer.nextLayout(breakWidth); // layout
																			// one
																			// line
				drawPosY += layout.getAscent(); // advance to baseline
				layout.draw(_g2, drawPosX, drawPosY); // draw the line
				drawPosY += layout.getDescent() + layout.getLeading(); // advance
																		// beyond
																		// this
																		// line
			}
			box.height = (int) (drawPosY - box.y);
			return box; 
		} else {	
			// The page wraps and prints the text from the pen position, limited by box.height; the
			// used height is read back from the pen's new y.
			_p.movePen(box.x, box.y);
			String props[] = { "" };
			_p.layoutString(text,box.width, props, true, box.height, font);
			box.height = (int)(_p.getPenY() - box.y);            		    		
			return box;
		}
	}
    
    /**
     * Advances _y only for lines that are drawn, but always increments _ixLine so skipped lines
     * keep their numbers; it then checks that one more line fits. The step is the size of the font
     * last set plus the line spacing, e.g. 12 + 5 = 17 for the unscaled base font.
     */
    private void newLine(int docPart) throws EndOfPageException {
    	if (_ixLine >= _endLine) {
    		_x = _xOff;
    		int size;
    		if (_isPrinterDevice) {
    			size = _p.getActualFont().getSize();
    		} else {
    			size = _g2.getFont().getSize();
    		}	        
    		_y += size + _yLineSpace;
        }
       _ixLine++;
        checkSpaceForLines(1, docPart);
    }

    /**
     * Line height of the printer's current font or of the screen graphics' font, used by the space
     * check and the printed rules.
     */
    int getTextHeight() {
    	if (_isPrinterDevice) {
    		return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
    	}
    	return _g2.getFontMetrics().getHeight();
    }

    /**
     * On the printer, a rule is drawn only on the current page and is shifted down by the text
     * height less the line spacing; layoutLine receives width and height differences rather than
     * an end point. On screen the line is drawn as given.
     */
    void drawLine(int x1, int y1, int x2, int y2) {
        if (_isPrinterDevice) {
        	if (_ixLine >= _endLine)
        		_p.layoutLine(x1, y1+ getTextHeight() - _yLineSpace, x2-x1, y2-y1);
        }else {
        	_g2.drawLine(x1, y1, x2, y2);
        }
    }
    
    /**
     * The value is right-aligned to end at column startColumn + 2, and a non-empty suffix follows
     * it after one space.
     */
    void drawSetupParameter (String label, String suffix, String value, int startColumn) {
    	String display;       	
    	display = value;
    	drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
    	drawString(display + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, RightAlign);
    }
    
    void drawSetupParameter (String label, String suffix, boolean value, int startColumn) {
    	// Maps the flag to one of two message strings before drawing.
    	String display = value ? Messages.getString("ApjResultDocumentPanel.0076"): Messages.getString("ApjResultDocumentPanel.0077");
    	drawSetupParameter(label, suffix, display, startColumn);
    }

	void drawSetupParameter(String label, String[] displayList, String tag, String[] valueList, int startColumn) {

		String display = " ";
		    	
    	drawString(label + ":", _fontPlainText, startColumn, LeftAlign);
    	drawString(display, _fontBoldText, startColumn + 1, RightAlign);		
	}    	
	
}
