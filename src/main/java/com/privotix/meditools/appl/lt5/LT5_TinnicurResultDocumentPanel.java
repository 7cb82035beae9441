/*
 * Renders a stored Tinnicur result document as rows of labels and values, either onto a Swing
 * Graphics2D or through a print Page; the constructor flag picks which one. paint clears the
 * component and calls paintContent. paintContent draws a fixed sequence: the header and patient
 * data, the setup parameters, the time and percentage limits, and then the results. Each drawing
 * call and each vertical step only takes effect when _ixLine >= _endLine. On a printer this lets
 * the same sequence be replayed for every page while skipping lines already printed. When a page
 * is full, checkSpaceForLines stores the line index and throws, and paintContent returns false.
 * The Page must be set with setPage before printing.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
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

public class LT5_TinnicurResultDocumentPanel extends JComponent 
{

	protected Font _fontPlainSmall = null;
	protected Font _fontPlainText = null;
	protected Font _fontBoldText = null;
	protected Font _fontHeader = null;
	protected Font _fontTitle = null;
	/**
	 * Column x positions. Left-aligned text in column i starts at _xColumn[i], and right-aligned
	 * text in column i ends at _xColumn[i+1], so that next entry must exist.
	 */
	protected int[] _xColumn = null;
	protected Graphics2D _g2 = null;
	protected Page _p = null;
	/**
	 * _x and _y are the pen position. _yHeight and _xWidth are the area given to paintContent.
	 * _yLineSpace is the extra gap that newLine adds below each line.
	 */
	protected int _x = 0, _y = 0, _yOff = 0, _xOff = 0, _yLineSpace = 5, _yHeight = 0, _xWidth = 0;

	// constants for text alignment
 	public static final int LeftAlign = 0, CenterAlign = 1, RightAlign = 2;
 	
	private static final long serialVersionUID = 1L;
	private LT5_TinnicurResultXMLDocument _doc = null;
	boolean _isPrinterDevice = false; // swing panel or printer panel?
	/**
	 * _endLine survives across paintContent calls and only checkSpaceForLines changes it, so each
	 * new page skips every line index below it. It stays 0 on screen, so nothing is skipped there.
	 */
	int _ixLine = 0, _endLine = 0; // current line in document, final printable line
	boolean _isEndingInResults = false; // indicate that the end of page is inside the results values
	
	public LT5_TinnicurResultDocumentPanel ( LT5_TinnicurResultXMLDocument doc, boolean isPrinterDevice )
	{
		_isPrinterDevice = isPrinterDevice;
		// _isPrinterDevice must be assigned before this call because scale reads it; on screen the
		// 12 is passed through MediTools.guiScale.
		setFont( new Font( "Dialog", Font.PLAIN, scale(12) ) );
		_yLineSpace = scale( 5 );
		_ixLine = 0; _endLine = 0;
		_doc = doc;
		
	} // LT5_TinnicurResultDocumentPanel
	
	int scale ( int v )
	{
		// Printer coordinates are used unscaled; only screen output is adjusted for the GUI scale.
		if ( _isPrinterDevice ) return v;
		return MediTools.guiScale( v );
	} // scale
	
	public void setPage( Page p )
	{
		_p = p;
	} // setPage
	

	public void setFont( Font font )
	{
		_fontPlainText = font;
		_fontBoldText = _fontPlainText.deriveFont( Font.BOLD );
		// Sizes are derived from the base font and truncated to int. For a 12 pt base, the header
		// is 14, the title 20 and the small font 10.
		_fontHeader = _fontPlainText.deriveFont( Font.BOLD, (int) ( _fontPlainText.getSize2D() * ( 7.0 / 6.0 ) ) );
		_fontTitle = _fontPlainText.deriveFont( Font.PLAIN, (int) ( _fontPlainText.getSize2D() * ( 5.0 / 3.0 ) ) );
		_fontPlainSmall = _fontPlainText.deriveFont( Font.PLAIN, (int) ( _fontPlainText.getSize2D() * ( 5.0 / 6.0 ) ) );

	} // SetFont
	
	public void paint ( Graphics g ) 
	{
		_g2 = (Graphics2D)g;
		_g2.setFont( _fontPlainText );
		_g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		_g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		_g2.setColor( Color.white );
		_g2.fillRect( 0, 0, getSize().width, getSize().height );
		_g2.setColor( Color.black );
		
		paintContent( 0, 0, getWidth(), getHeight() ); 
	} // paint
	
	public boolean paintContent( int x, int y, int width, int height )
	{
		_yHeight = height; _xWidth = width;
		_xOff = scale( 10 ); 
		_yOff = scale( 30 );
		_x = _xOff; _y = _yOff;
		_xColumn = new int[1]; _xColumn[0] = _xOff;
		// Only _ixLine is reset, not _endLine, so on a later printer page the lines numbered below
		// _endLine are counted but not drawn.
		_ixLine = 0;
    	int row = 0, yStart = 0;
 
    	try
		{
			// The title and its double rule appear only on screen; printed pages leave them out.
			if ( !_isPrinterDevice )
			{
			    drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0001"), _fontTitle, 0, LeftAlign );
				_y += scale( 5 );
				drawLine( scale( 3 ), _y, _xWidth - scale( 6 ), _y ); 
				drawLine( scale( 3 ), _y + scale( 2 ), _xWidth - scale( 6 ), _y + scale( 2 ) );
				_y += 3;
				newLine( 0 );
			}
			drawString( Messages.getString("LT5_ResultDocumentPanel.0001"), _fontHeader, 0, LeftAlign ); 
			newLine( 0 );
			DocumentDescriptor dd = _doc.getDescriptor();
			PersonDescriptor pd = _doc.getPersonDescriptor();
			// Five columns hold two label/value pairs per row. The labels start at columns 0 and
			// 2, and the right-aligned values end at columns 1 and 3.
			_xColumn = new int[5];
			_xColumn[0] = _xOff; 
			_xColumn[1] = scale( 180 );	_xColumn[2] = scale( 200 ); 
			_xColumn[3] = scale( 380 ); _xColumn[4] = scale( 400 );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0002"), _fontPlainText, 0, LeftAlign );
			drawString( pd.getLastName(), _fontBoldText, 0, RightAlign );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0003"), _fontPlainText, 2, LeftAlign );
			drawString( pd.getId(), _fontBoldText, 2, RightAlign ); 
			newLine( 0 );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0004"), _fontPlainText, 0, LeftAlign );
			drawString( pd.getFirstName(), _fontBoldText, 0, RightAlign );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0005"), _fontPlainText, 2, LeftAlign );
			drawString( Util.dateFormat.format( pd.getBirthdate() ), _fontBoldText, 2, RightAlign );
			newLine( 0 );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0006"), _fontPlainText, 0, LeftAlign );
			drawString( Util.dateTimeFormat.format( dd.getCreationdate() ), _fontBoldText, 2, RightAlign );
			_y += scale( 5 );
			drawLine( scale( 3 ), _y, _xWidth - scale( 6 ), _y ); 
			drawLine( scale( 3 ), _y + scale( 2 ), _xWidth - scale( 6 ), _y + scale( 2 ) );
			_y += scale( 7 );

			newLine( 0 );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0011"), _fontHeader, 0, LeftAlign ); 
			newLine( 0 );
			
			LT5_TinnicurSetup stp = new LT5_TinnicurSetup(); stp.fillFromXML( _doc );
			// When the setup read back from the document fails isCode1Valid, an extra notice line
			// is drawn before the parameters.
			if (  !stp.isCode1Valid() )
			{
				drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0020"), _fontPlainText, 0, LeftAlign );
				newLine( 0 );
			}
			drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0002") + ":", _fontBoldText, 0, LeftAlign );
			newLine( 0 );
			// Each of these attributes must hold a decimal integer. Otherwise Integer.parseInt
			// throws NumberFormatException, which the EndOfPageException handler below does not
			// catch.
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0003"), "",
					            LT5_TinnicurSetup.signalform_Value2Display(  Integer.parseInt( _doc.getAttribute( "Body/Setup@Signalform", false ) ) ), 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0004"), "Hz",
					            LT5_TinnicurSetup.frequenz_Value2Display(  Integer.parseInt( _doc.getAttribute( "Body/Setup@Frequenz", false ) ) ), 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0005"), "",
		                    LT5_TinnicurSetup.seitigkeit_Value2Display(  Integer.parseInt( _doc.getAttribute( "Body/Setup@Seitigkeit", false ) ) ), 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0006"), "db",
		                    LT5_TinnicurSetup.lautstaerke_Value2Display(  Integer.parseInt( _doc.getAttribute( "Body/Setup@Lautstaerke", false ) ) ), 0 );
			newLine( 0 ); newLine( 0 );
			drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0007") + ":", _fontBoldText, 0, LeftAlign );
			newLine( 0 );
			// These rows convert the stored attribute into display text through a DisplayValuePair
			// list that ApplProperties looks up by key.
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0008"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_UNGEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0009"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_UNGEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0010"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_GEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0011"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_GEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0012"), "%", "Body/Setup@ANZAHL_MIN_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", 0 );
			newLine( 0 );
			drawSetupParameter( Messages.getString("LT5_TinnicurResultDocumentPanel.0013"), "%", "Body/Setup@ANZAHL_MAX_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", 0 );
			newLine( 0 );

			_y += scale( 5 );
			drawLine( scale( 3 ), _y, _xWidth - scale( 6 ), _y ); 
			drawLine( scale( 3 ), _y + scale( 2 ), _xWidth - scale( 6 ), _y + scale( 2 ) );
			_y += scale( 7 );

			newLine( 0 );
			drawString( Messages.getString("LT5_ResultDocumentPanel.0122"), _fontHeader, 0, LeftAlign ); 
			newLine( 0 );
			drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0015") + ":", _fontPlainText, 0, LeftAlign );
			drawString( _doc.getAttribute( "Body/Result@TC_Laufzeit" ) + " s", _fontBoldText, 0, RightAlign );
			newLine( 0 );
			drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0017") + ":", _fontPlainText, 0, LeftAlign );
			drawString( _doc.getAttribute( "Body/Result@TC_Laufzeit_gefilt" ) + " s", _fontBoldText, 0, RightAlign );
			newLine( 0 );
			drawString( Messages.getString("LT5_TinnicurResultDocumentPanel.0018") + ":", _fontPlainText, 0, LeftAlign );
			drawString( _doc.getAttribute( "Body/Result@TC_Prz_gefilt" ) + " %", _fontBoldText, 0, RightAlign );
			newLine( 0 );
			
		}
		catch ( EndOfPageException e )
		{
			if ( row > 0 )
			{
				drawLine( _xColumn[0], _y - getTextHeight() + _yLineSpace / 2, 
					      _xColumn[row], _y - getTextHeight() + _yLineSpace / 2 );
				for ( int i=0; i<=row; i++ )
				{
					if ( i==1 ) continue;
					drawLine( _xColumn[i], yStart - getTextHeight() + _yLineSpace / 2, 
						      _xColumn[i], _y - getTextHeight() + _yLineSpace / 2 );
				}
			}
			
			// false tells the caller that the content did not fit on this page; _endLine now marks
			// where the next page resumes.
			return false;
		}
		
		
	    // resize panel
		if ( !_isPrinterDevice )
	  	{
			// On screen the preferred height follows the final pen position plus a margin, so an
			// enclosing scroll pane can reach the last row.
			Dimension dim = new Dimension( scale( 400 ), _y + scale( 20 ) );
		 	setPreferredSize( dim );
		 	revalidate();
	  	}
		return true;
	} // paintContent
	
	
	/**
	 * Called every time just after a line is drawn. On a printer device the
	 * position of the next line is compared to the height of the page and an
	 * EndOfPageException is thrown if it does not fit.
	 * @param nbLines we check for space available for this number of lines
	 * @param docPart 1 if the current line belongs to the results part
	 * @exception EndOfPageException thrown if there is not enough room for nbLines on the current page. 
	 */
	void checkSpaceForLines ( int nbLines, int docPart ) throws EndOfPageException
	{
		if ( _isPrinterDevice )
		{
			// The check asks whether nbLines more lines still fit below _y. For example, with _y
			// 700, text height 14, spacing 5 and page height 710, one line needs 719 and so
			// throws.
			if ( _y + nbLines * ( getTextHeight() + _yLineSpace ) > _yHeight )
			{
				// The index of the line that did not fit becomes the first line drawn on the next
				// page.
				_endLine = _ixLine;
				_isEndingInResults = ( docPart == 1 );
				throw new EndOfPageException();
			}
		}
	} // checkSpaceForLines
	
	
	private void drawString( String text, Font font, int ixColumn, int align )
	{
		// Lines already printed on an earlier page are skipped entirely; only their index is
		// counted by newLine.
		if ( _ixLine >= _endLine )
		{
			if ( _isPrinterDevice )
				_p.setFont( _p.getActualFont().getFamily(), font.getStyle(), font.getSize() );
			else
				_g2.setFont( font );
			int width = 0, ixCol = ixColumn;
			if ( align == CenterAlign )
			{
				if ( _isPrinterDevice )
					width = Toolkit.getDefaultToolkit().getFontMetrics( _p.getActualFont() ).stringWidth( text );
				else
					width = _g2.getFontMetrics().stringWidth( text );
				// Centering turns width into the distance back from the column's right edge. For
				// columns 10 and 180 and text 50 wide, width becomes 50 + 60 = 110, so x = 180 -
				// 110 = 70 and the text is centred on 95.
				width += ( _xColumn[ixCol + 1] - _xColumn[ixCol] - width ) / 2;
				ixCol++;
			}
			if ( align == RightAlign )
			{
				if ( _isPrinterDevice )
					width = Toolkit.getDefaultToolkit().getFontMetrics( _p.getActualFont() ).stringWidth( text );
				else
					width = _g2.getFontMetrics().stringWidth( text );
				ixCol++;
			}
			// For LeftAlign, width stays 0 and ixCol is unchanged, so the text starts at the
			// column itself.
			int x = _xColumn[ixCol] - width;
			int y = _y;
			
			if ( _isPrinterDevice )
			{
				_p.movePen( x, y );
				_p.printString( text );
			}
			else
				_g2.drawString( text, x, y );
		}
	} // drawString
	
	/**
	 * Perform a new line.
	 * @param docPart 1 if the current line belongs to the results part
	 * @throws EndOfPageException happens if the line would start outside of the document's physical form.
	 */
	private void newLine ( int docPart ) throws EndOfPageException
	{
		// A skipped line neither resets _x nor moves _y, so a replayed page starts at the top
		// offset.
		if ( _ixLine >= _endLine )
		{
			_x = _xOff;
			int size;
			if ( _isPrinterDevice )
				size = _p.getActualFont().getSize();
			else
				size = _g2.getFont().getSize();
			// The step uses the point size of the font set by the last drawString, not the metric
			// height, plus _yLineSpace.
			_y += size + _yLineSpace;
		}
		// The index advances even for skipped lines, and the space check runs after moving, so a
		// line that would overflow raises the exception before it is drawn.
		_ixLine++;
		checkSpaceForLines( 1, docPart );
	} // newLine
	
	/**
	 * @return the height of the characters for the current font.
	 */
	int getTextHeight()
	{
		if ( _isPrinterDevice ) 
			return Toolkit.getDefaultToolkit().getFontMetrics( _p.getActualFont() ).getHeight();
		else
			return _g2.getFontMetrics().getHeight();
	} // getTextHeight
	
	void drawLine ( int x1, int y1, int x2, int y2 )
	{
		if ( _isPrinterDevice )
		{
			if ( _ixLine >= _endLine )
				_p.layoutLine( x1, y1 + getTextHeight() - _yLineSpace, x2 - x1, y2 - y1 );
		}
		else
			_g2.drawLine( x1, y1, x2, y2 );
	} // drawLine

	
	void drawSetupParameter( String label, String suffix, String tag, String displayValueListKey, int startColumn )
	{
	    DisplayValuePair[] displayValueList = null;
		try
		{
		    // Any failure in the lookup is only printed, and processing continues as if no list
		    // were found.
		    displayValueList = (DisplayValuePair[])ApplProperties.getDefaultObject( displayValueListKey );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		};
		// Without a list, nothing is drawn for this parameter; the caller's newLine still
		// advances, which leaves an empty row.
		if ( displayValueList == null ) 
		{
			System.err.println( "Error: LT5_ResultDocumentPanel.drawParameter(): Specified object list (listKey=" + displayValueListKey + ") not found" );
			return;
		}
		
		String attrValue = _doc.getAttribute( tag, false );
		// A single space is drawn when the attribute value matches no entry in the list.
		String display = " ";
		for ( int i=0; i<displayValueList.length; i++ )
			if ( displayValueList[i].getValue().equals( attrValue ) )
			{
				display = displayValueList[i].getDisplay();
				break;
			}
		drawString( label + ":", _fontPlainText, startColumn + 0, LeftAlign);
		// The value is right-aligned to end at column startColumn+2. A space goes before the
		// suffix only when a suffix is given, for example "30 s", or "30" with an empty suffix.
		drawString( display + ( suffix.length() > 0 ? " " : "" ) + suffix, _fontBoldText, startColumn + 1, RightAlign);

	} // drawSetupParameter
	
	void drawSetupParameter( String label, String suffix, int value, int startColumn )
	{
		drawString( label + ":", _fontPlainText, startColumn + 0, LeftAlign);
		// The number is shown as is, for example 1000 with "Hz" gives "1000 Hz".
		drawString( Integer.toString( value ) + ( suffix.length() > 0 ? " " : "" ) + suffix, _fontBoldText, startColumn + 1, RightAlign);
	} // drawSetupParameter
	
	
	void drawSetupParameter( String label, String[] displayList, String tag, String[] valueList, int startColumn )
	{
		String display = " ";
		
		String attrValue = _doc.getAttribute( tag, false );
		// displayList and valueList are parallel arrays matched by index; valueList must be at
		// least as long as displayList.
		for ( int i=0; i<displayList.length; i++ )
		{
			if ( valueList[i].equals( attrValue ) )
			{
				display = displayList[i];
				break;
			}
		}
		drawString( label + ":", _fontPlainText, startColumn + 0, LeftAlign);
		drawString( display, _fontBoldText, startColumn + 1, RightAlign);
		
	} // drawSetupParameter
	
} // LT5_TinnicurResultDocumentPanel
