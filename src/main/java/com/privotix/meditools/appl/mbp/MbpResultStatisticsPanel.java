/*
 * Draws an MBP result's statistics report through a PaintHelper. It shows client details,
 * settings, an optional comment and a numbered table of the statistics channels. On screen, paint
 * draws it over the whole component and then resizes the component to fit. For printing, the
 * preview calls setFont and setPage and then paintContent once per page region. It asks for
 * another page while paintContent returns false.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.channelsets.Channel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.utilities.PaintHelper;
import com.privotix.utilities.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class MbpResultStatisticsPanel  extends JComponent 
{

	private static final long serialVersionUID = 1L;


    private MbpResultDocument _doc      = null;

    PaintHelper _ph 		= null;


    public MbpResultStatisticsPanel(MbpResultDocument doc, boolean isPrinterDevice)
    {
		// The printer flag fixes the scaling and drawing mode for the panel's lifetime. The
		// default font is a scaled 12-point font that setFont may replace later.
		_ph = new PaintHelper(isPrinterDevice);
		_ph.setFont(new Font("Sans Serif", Font.PLAIN, _ph.scale(12)));
		_yLineSpace = _ph.scale(5);


		_doc        = doc;
    }

 
    /**
     * Forwards the font to the PaintHelper as well. Its title, header and text fonts then follow
     * the font the preview takes from the page.
     */
    @Override
    public void setFont(Font font)
    {
    	super.setFont(font);
    	_ph.setFont(font);
    }

    /**
     * Makes later drawing go to the given print page, so it must be called before paintContent
     * when printing.
     */
    public void setPage(Page p)
    {
    	_ph.setPage(p);
    }

    
    @Override
    public void paint(Graphics g)
    {
// Initial setup
		_ph.setGraphics(g);

		// The screen path uses the component's own bounds as the drawing region.
		paintContent(0, 0, getWidth(), getHeight());
    }

	protected int _yOff					= 0;
	protected int _xOff					= 0;
	protected int _yLineSpace			= 0;
	protected int _yHeight				= 0;
	protected int _xWidth				= 0;

	/**
	 * Returns true when the whole report fits and false when a draw call throws
	 * EndOfPageException. Each call re-initialises the PaintHelper for the given region.
	 */
	public boolean paintContent(int x, int y, int width, int height)
	{
		int column = 0;

// Initial setup
		_ph.initialize(x, y, width, height, _ph.scale(10), _ph.scale(30));

		_yHeight    = height;
		_xWidth     = width;   

        // Uses a single wide column only for the screen title line, and is reset before the client
        // block.
        _ph.setNumberOffColumns(1);
        _ph.setColumnWidth(0, _ph.scale(180));


// Parameter ermitteln
		DocumentDescriptor dd 	= _doc.getDescriptor();
		PersonDescriptor pd 	= _doc.getPersonDescriptor();
		
		MbpResult result		= _doc.getResult();

		try
		{
    		String resultType = result.getTypeString();
// Test name
			if (!_ph.isPrinterDevice())
			{
	            _ph.drawString("MBP-Datensatz " + resultType + ": " + result.getName(), _ph.getTitleFont(), 0, 0);

	            _ph.drawLine(_ph.scale(3), _ph.y() + 5, _xWidth - _ph.scale(6), _ph.y() + 5);
	            _ph.drawLine(_ph.scale(3), _ph.y() + 7, _xWidth - _ph.scale(6), _ph.y() + 7);

	    		_ph.addY(_ph.scale(7));
	    		_ph.newLine(0);
	        }

// Person info
    		_ph.drawString("Klient", _ph.getHeaderFont(), 0, 0);
    		_ph.newLine(0);

            // Five columns are used but only the first four widths are set, giving label and value
            // pairs for the name and ID side by side.
            _ph.setNumberOffColumns(5);
            _ph.setColumnWidth(0, _ph.scale(170));
            _ph.setColumnWidth(1, _ph.scale(20));
            _ph.setColumnWidth(2, _ph.scale(180));
            _ph.setColumnWidth(3, _ph.scale(20));

            _ph.drawString("Name:", _ph.getPlainTextFont(), 0, 0);
            _ph.drawString(pd.getLastName(), _ph.getBoldTextFont(), 0, 2);
            _ph.drawString("ID:", _ph.getPlainTextFont(), 2, 0);
            _ph.drawString(pd.getId(), _ph.getBoldTextFont(), 2, 2);

            _ph.newLine(0);

            _ph.drawString("Vorname:", _ph.getPlainTextFont(), 0, 0);
            _ph.drawString(pd.getFirstName(), _ph.getBoldTextFont(), 0, 2);
            _ph.drawString("Geburtsdatum:", _ph.getPlainTextFont(), 2, 0);
            _ph.drawString(Util.dateFormat.format(pd.getBirthdate()), _ph.getBoldTextFont(), 2, 2);

            _ph.newLine(0);

            _ph.drawString("Erstellt:", _ph.getPlainTextFont(), 0, 0);
            _ph.drawString(Util.dateTimeFormat.format(dd.getCreationdate()), _ph.getBoldTextFont(), 0, 2);

    		// Draws a double rule two scaled units apart, then advances y by 12 scaled units so
    		// the next heading clears it.
    		int add = _ph.scale(5);
            _ph.drawLine(_ph.scale(3), _ph.y() + add, _xWidth - _ph.scale(6), _ph.y() + add);
            _ph.drawLine(_ph.scale(3), _ph.y() + add + _ph.scale(2), _xWidth - _ph.scale(6), _ph.y() + add + _ph.scale(2));

    		_ph.addY(_ph.scale(12));
            _ph.newLine(0);

// Versuchsparameter
            _ph.drawString("Einstellungen", _ph.getHeaderFont(), 0, 0);
            _ph.newLine(0);

            _ph.setNumberOffColumns(5);
            _ph.setColumnWidth(0, _ph.scale(100));
            _ph.setColumnWidth(1, _ph.scale(100));
            _ph.setColumnWidth(2, 0);
            _ph.setColumnWidth(3, _ph.scale(20));

            // Passes an empty suffix, so no trailing space is added after the value.
            drawSetupParameter("Typ", "", resultType + ", " + result.getName(), 0);

    		add = _ph.scale(5);
            _ph.drawLine(_ph.scale(3), _ph.y() + add, _xWidth - _ph.scale(6), _ph.y() + add);
            _ph.drawLine(_ph.scale(3), _ph.y() + add + _ph.scale(2), _xWidth - _ph.scale(6), _ph.y() + add + _ph.scale(2));

    		_ph.addY(_ph.scale(12));

// Comment
            if (result.getComment().length() > 0)
            {
                _ph.newLine(0);
                _ph.drawString("Kommentar", _ph.getHeaderFont(), 0, 0);
                _ph.newLine(0);

                // drawStringWrappedIntoBox returns the box actually used, and its height advances
                // y past the wrapped text.
                Rectangle box = new Rectangle(_xOff, _ph.y(), _xWidth - 2 * _xOff, 100);
    			
                box = _ph.drawStringWrappedIntoBox(result.getComment(), _ph.getPlainTextFont(), box);

                _ph.addY(box.height);
                _ph.newLine(0);

                _ph.drawLine(_ph.scale(3), _ph.y(), _xWidth - _ph.scale(6), _ph.y());
                _ph.drawLine(_ph.scale(3), _ph.y() + _ph.scale(2), _xWidth - _ph.scale(6), _ph.y() + _ph.scale(2));

                _ph.addY(_ph.scale(7));
            }


// Messwerte-Tabelle
            _ph.setNumberOffColumns(5);
            _ph.setColumnWidth(0, _ph.scale(40));
            _ph.setColumnWidth(1, _ph.scale(240));
            _ph.setColumnWidth(2, _ph.scale(90));
            _ph.setColumnWidth(3, _ph.scale(40));

            // Draws the data table when channels exist and a "no channels" notice otherwise.
            if (result.getChannelSet().getNbChannels() != 0)
    		{
                drawChannelListHeader();

            	// Counts only statistics channels, so the numbers stay consecutive. For example,
            	// with channels [statistics, other, statistics] the rows are numbered 1 and 2.
            	int ixNo = 1;

        		for (int ixChannel = 0; ixChannel < result.getChannelSet().getNbChannels(); ixChannel++)
        		{
                    Channel channel = result.getChannelSet().getChannel(ixChannel);
                    if (channel.isStatistics())
                    {
                        // After a new printer page starts, this repeats the table header. It also
                        // moves the PaintHelper line index back by three and clears its
                        // ending-in-results flag before the row is drawn.
                        if (_ph.isNewPagePrinter())
                		{
                			drawChannelListHeader();
                			_ph.addIxLine(-3);
                			_ph.setIsEndingInResults(false);
                        }

                        Font resultFont = _ph.getPlainTextFont();
                		column = 0;
                		_ph.drawString(Integer.toString(ixNo++), resultFont,column++, 2, true);
                		_ph.drawString(channel.getDescription(), resultFont, column++, 0, true);
                		// Shows only value index 0, with two decimals in the default locale. For
                		// example, 3.14159 becomes "3.14", or "3,14" under a German locale.
                		_ph.drawString(String.format("%.2f", channel.getValue(0)), resultFont,column++, 2, true);

                		_ph.drawString(channel.getUnit(), resultFont,column++, 0, false);

                		_ph.newLine(1);
                    }
                }
    		}
            else
    		{
                _ph.drawString("Kanäle", _ph.getBoldTextFont(), 0, 0);
                _ph.newLine(1);

                _ph.newLine(1);

                _ph.drawString("Es sind keine Kanäle vorhanden", _ph.getBoldTextFont(), 1, 0);

            }
		}
		catch (EndOfPageException e)
		{
			// Any EndOfPageException from the drawing calls above ends this pass early with false.
			return false;
		}


// Correct dimensions after paint if not printer graphics
	    if (!_ph.isPrinterDevice())
	    {
	        Dimension dim = new Dimension(_ph.getXMax() + _ph.scale(20), _ph.y() + _ph.scale(20));
	        setPreferredSize(dim);
	        revalidate();
	    }


		return true;
	}

    /**
     * Draws "label:" in startColumn and the bold value in the next column. A non-empty suffix is
     * joined with a space, so ("Dauer", "s", "30", 0) shows "Dauer:" and "30 s".
     */
    void drawSetupParameter(String label, String suffix, String value, int startColumn)
    {
		String display = value;

        _ph.drawString(label + ":", _ph.getPlainTextFont(), startColumn, 0);
        _ph.drawString(display + (suffix.length() > 0 ? " " : "") + suffix, _ph.getBoldTextFont(), startColumn + 1, 2);
    }

    
    /**
     * Draws the section title and the headings for the four table columns. An EndOfPageException
     * here propagates to paintContent.
     */
    private void drawChannelListHeader() throws EndOfPageException
    {
		_ph.newLine(0);
		_ph.drawString("Daten", _ph.getHeaderFont(), 0, 0);
		_ph.newLine(0);

		int ixColumn = 0;
		_ph.drawString("Nr.",        _ph.getBoldTextFont(), ixColumn++, 2, true);
		_ph.drawString("Beschreibung",   _ph.getBoldTextFont(), ixColumn++, 0, true);
		_ph.drawString("Wert",  _ph.getBoldTextFont(), ixColumn++, 2, true);
		_ph.drawString("", _ph.getBoldTextFont(), ixColumn++, 0, true);
		
		_ph.newLine(0);
    }

 
}
