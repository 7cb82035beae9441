package com.privotix.meditools.appl.mbp;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class MbpResultDocumentPreview implements Previewable
{
    private String               _header = "";
    private String               _patient = "";

    protected MbpResultDocumentEditorModel _model = null;

    private MbpResultDocument    _doc = null;
    private Book                 _book = null;
    private PageFormat           _format = null;
    private float                _fontsize = -1;

    protected int scalingMode_ = -1;

    //----------------------------------------------------------------------
    //---- Constructor(s) ----------------------------------------------
    //----------------------------------------------------------------------

    public MbpResultDocumentPreview(MbpResultDocumentEditorModel model, MbpResultDocument doc, int scalingMode)
    {
        this(model, doc);

        scalingMode_ = scalingMode;
	}

    public MbpResultDocumentPreview(MbpResultDocumentEditorModel model, MbpResultDocument doc)
    {
        _model = model;
        _doc = doc;

        // doc must carry a descriptor and a person descriptor. Both values are captured once for
        // the page header.
        _header = doc.getDescriptor().getDocumenttype();
        _patient = MTUtil.formatPatientNameFromPD(doc.getPersonDescriptor());
	}


    //----------------------------------------------------------------------
    //---- Setters/Getters ---------------------------------------------
    //----------------------------------------------------------------------

    @Override
    public void setPageFormat(PageFormat pageFormat)
    {
        _format = pageFormat;
        // Persist the format before repaginating so the next preview starts with it.
        MTUtil.savePageFormat(pageFormat, "MbpRes");
        initBook();
    }

    @Override
    public void setShowForm(boolean showForm)
    {
    }

    @Override
    public void setFontSize(float fontSize)
    {
        _fontsize = fontSize;

        // The size is stored as a whole number, so 10.5 is saved as "10" and reads back as 10.
        ApplProperties.setProperty("PageFormat.MbpRes.fontsize", String.valueOf((int)fontSize));

        initBook();
    }

    @Override
    public float getFontSize()
    {
        // -1 marks a size not yet loaded from the properties.
        if (_fontsize == -1)
            initFontSize();

        return _fontsize;
    }
    
    
    //----------------------------------------------------------------------
    //---- Methods -----------------------------------------------------
    //----------------------------------------------------------------------

    private void initFontSize()
    {
        String fs = ApplProperties.getProperty("PageFormat.MbpRes.fontsize");

        // A missing or non-numeric property makes parseInt throw, and the size then falls back to
        // 10.
        _fontsize = 10;
        try
        {
            _fontsize = Integer.parseInt(fs);
        }
        catch (Exception ex)
        {
            _fontsize = 10;
        }
    }

	/**
	 * The print method must get the Book and use the methods of Book to
* implement the methods of Printable and Pageable.
	 */
    @Override
    public boolean printRequest() throws PrinterException
    {
        //Calling the printer
        PrinterJob pj = PrinterJob.getPrinterJob();

        // The job asks this object for the page count, formats and printables, and these calls
        // build the book on first use.
        pj.setPageable(this);

        boolean doPrint = pj.printDialog();
        if (doPrint)
            pj.print();

        // Returns whether the user confirmed the print dialog. Errors from printing itself are
        // thrown as PrinterException.
        return doPrint;
    }

    @Override
    public void pageSetup()
    {
        PrinterJob printerJob = PrinterJob.getPrinterJob();

        PageFormat pf = printerJob.pageDialog(getFormat());
        // pageDialog returns the format it was given when the dialog is cancelled, so an equal
        // result means there is nothing to repaginate.
        if (pf.equals(_format))
            return;   // Cancelled

        // repaginate
        setPageFormat(pf);
    }

    @Override
	public int getPicturesPerPage() { return 0; }
    @Override
	public void setPicturesPerPage(int nbpictures) {}

	/**
	 * Returns the number of pages in the Pageable instance. This method call will be forwarded to the internal Book.
	 */
    @Override
	public int getNumberOfPages() 
	{
		return getBook().getNumberOfPages();
	}
	
	/**
	 * Returns the PageFormat for the given pageIndex. This method call is forwarded to the internal Book.
	 */
    @Override
	public PageFormat getPageFormat(int pageIndex) 
	{
		return getBook().getPageFormat(pageIndex);
	}
	
	/**
	 * Returns the Printable instance responsible for rendering the page specified by pageIndex. This method is forwarded to the internal Book.
	 */
    @Override
	public Printable getPrintable(int pageIndex) 
	{
		return getBook().getPrintable(pageIndex);
	}
	
	protected Book getBook() 
	{
		// The book is built lazily on first access.
		if (_book == null) 
		{
			initBook();
		}
		
		return _book;
	}
	
	protected PageFormat getFormat() 
	{
		if (_format == null) 
		{
			initFormat();
		}
		
		return _format;
	}
	  
	protected void initFormat() 
	{
	    // Uses the same "MbpRes" key that setPageFormat saves under, so a chosen format persists.
	    _format = MTUtil.loadPageFormat("MbpRes");
	}

	/**
	 * The old book is discarded and every page is laid out again. Page format, font size and
	 * updateBook all lead here.
	 */
	protected void initBook() 
	{
		_book = new Book();
	    printPages();
	}


    //----------------------------------------------------------------------
    //---- Private Section ---------------------------------------------
    //----------------------------------------------------------------------

	private float printHeader(Page p)
	{
		int fontsize = (int)getFontSize();
		// Header text is 1.2 times the body size, truncated: 10 gives 12, 11 gives 13.
		int fontsize12 = (int)(fontsize * 1.2);
		int width = (int)p.getWidth();

		p.setFont("Arial", Font.BOLD, fontsize12);

		p.movePen(0.0F, 2.0F);
		p.setTableInset(0, 0);

		// The page number is the current book size plus one, so the header must be drawn before
		// this page is appended. With two pages already in the book, this reads "Seite 3".
		p.layoutString(_header + " " + _patient+"   -   " + "Seite" + " " + (_book.getNumberOfPages() + 1), width, "center", false, 0);
        
		p.newLine(fontsize12 + 2);
        p.layoutHorizontalLine(0.0f, p._pen.y, width);
		p.newLine();

		return p._pen.y;
	}

	private int printFooter(Page p)
	{
		// The footer height is fixed at 16 whatever the font size, and the text sits 5 below the
		// top of that band.
		int footerHeight = 16;

		p.movePen(0.0f, (p.getHeight() - footerHeight) + 5.0f);
		p.setStyle(0, 8);
		p.setColor(Color.black);
		p.setTableInset(0, 0);

		p.layoutString("\u00a9 Example Medical GmbH, Musterweg 1, D-00000 Musterstadt, " + Messages.getString("LT5_ResultXMLDocumentPreview.0001") + ": +49(0)000 - 0 00 00-0, " + Messages.getString("LT5_ResultXMLDocumentPreview.0003") + ": +49 (0)000 - 0 00 00-00", p.getWidth(), "center", false, footerHeight);

		return footerHeight;
	}
	
	private void printPages() 
	{
		Page page = null;
		_format = getFormat();
		float headerHeight 	= 0.0F;
		float footerHeight 	= 0.0F;
		boolean isNextPage 	= true;
		
		MbpResultDocumentPanel pResult = (MbpResultDocumentPanel)_model.createDocumentPanel(_doc, true);
        
		while (isNextPage) 
		{
			page = new Page(_format);
			page.setFont("Arial", Font.PLAIN, (int)getFontSize());

			// Header and footer change the font, so the body font is set again below before the
			// panel is measured. The body gets the page height minus header and footer: a 780-high
			// page with a 40 header and a 16 footer leaves 724.
			headerHeight = printHeader(page);	// draw header and footer with inital page format
			footerHeight = printFooter(page);	// footer always on bottom of page
			
			// formatting of page pruf of space available
			page.setFont("Arial", Font.PLAIN, (int)getFontSize());
			pResult.setFont(page.getActualFont());
			pResult.setPage(page);
			
			// paintContent returns true once all content is drawn and false when it ran out of
			// room. The page is appended either way, so each section yields at least one page.
			isNextPage = !pResult.paintContent(0, (int)headerHeight, (int)page.getWidth(), (int)(page.getHeight()-headerHeight-footerHeight)); // if false returned no more page or end has reached
			 
			_book.append(page, getFormat());
			
			page = null;
		}
// Statistics
		page = new Page(_format); 
		page.setFont("Arial", Font.PLAIN, (int)getFontSize());

		headerHeight = printHeader(page);	// draw header and footer with inital page format
		footerHeight = printFooter(page);	// footer always on bottom of page
		int pageHeight = (int) (page.getHeight()-footerHeight-headerHeight);

		page.setFont("Arial", Font.PLAIN, (int)getFontSize());

		MbpResultStatisticsPanel pStatistics = (MbpResultStatisticsPanel)_model.createAnalysisPanel(_doc, true);
       
		isNextPage 	= true;
		
		while (isNextPage) 
		{
			page 			= new Page(_format);
			page.setFont("Arial", Font.PLAIN, (int)getFontSize());

			headerHeight 	= printHeader(page);	// draw header and footer with inital page format
			footerHeight 	= printFooter(page);	// footer always on bottom of page
			
			// formatting of page prüfen auf vorhandenen Platz
			page.setFont("Arial", Font.PLAIN, (int)getFontSize());
			pStatistics.setFont(page.getActualFont());
			pStatistics.setPage(page);
			
			isNextPage = !pStatistics.paintContent(0, (int)headerHeight, (int)page.getWidth(), (int)(page.getHeight()-headerHeight-footerHeight)); // if false returned no more page or end has reached
			 
			_book.append(page, getFormat());
				
			page = null;
		}
// Graphik
		page = new Page(_format); 
		page.setFont("Arial", Font.PLAIN, (int)getFontSize());

		headerHeight 	= printHeader(page);	// draw header and footer with inital page format
		footerHeight 	= printFooter(page);	// footer always on bottom of page

		page.setFont("Arial", Font.PLAIN, (int)getFontSize());

		MbpResultSwayAnalysisPanel pGraphic = (MbpResultSwayAnalysisPanel)_model.createSwayAnalysisPanel(_doc, true);
		int graphicHeight = (int) (pageHeight-headerHeight-footerHeight);
			
		// The figure starts 10 below the header.
		page.movePen(0.0f, headerHeight + 10);
		Font txt = page.getFont("Arial", Font.PLAIN, (int)getFontSize());
		page.setFontHint(txt);
		page.movePen(0.0f, headerHeight + 10);
		// The figure is square, limited by the smaller of page width and available height.
		int size=Math.min((int)page.getWidth(), graphicHeight);
		page.layoutJComponent(pGraphic,size, size);
		page.newLine();

		page.setStyle(0, 10);
		page.layoutString("Abbildung 1: Testverlauf", page.getWidth(), "center", false, 0);
		_book.append(page, getFormat());
				
		page = null;
	}

    @Override
	public void updateBook() 
	{
		initBook();
	}
}
