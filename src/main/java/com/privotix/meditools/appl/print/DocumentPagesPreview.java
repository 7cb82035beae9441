package com.privotix.meditools.appl.print;

import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Druckvorschau und Druck eines Dokuments, dessen Editor seine Panels im Druckmodus auf Seiten
 * zeichnet: Kopf- und Fusszeile auf jeder Seite, dazwischen die Panels (printPages der
 * Unterklasse). Seitenformat und Schriftgroesse werden unter dem Schluessel formatKey gespeichert.
 */
public abstract class DocumentPagesPreview implements Previewable
{
    private String               _header = "";
    private String               _patient = "";
    private String               _formatKey;

    private Book                 _book = null;
    private PageFormat           _format = null;
    private float                _fontsize = -1;

    protected float headerHeight_ = 0.0F;
    protected float footerHeight_ = 0.0F;

    //----------------------------------------------------------------------
    //---- Constructor(s) ----------------------------------------------
    //----------------------------------------------------------------------

    protected DocumentPagesPreview(Document doc, String formatKey)
    {
        _formatKey = formatKey;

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
        MTUtil.savePageFormat(pageFormat, _formatKey);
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
        ApplProperties.setProperty("PageFormat." + _formatKey + ".fontsize", String.valueOf((int)fontSize));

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
        String fs = ApplProperties.getProperty("PageFormat." + _formatKey + ".fontsize");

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
	    // Uses the same key that setPageFormat saves under, so a chosen format persists.
	    _format = MTUtil.loadPageFormat(_formatKey);
	}

	/**
	 * The old book is discarded and every page is laid out again. Page format, font size and
	 * updateBook all lead here.
	 */
	protected void initBook() 
	{
		_book = new Book();
		_format = getFormat();
	    printPages();
	}

	/**
	 * Lays out the pages of the document into the book, each begun by newPage and ended by
	 * appendPage.
	 */
	protected abstract void printPages();

	/**
	 * A new page with header and footer; the body font is set and headerHeight_/footerHeight_
	 * hold the bands, contentHeight the room between them.
	 */
	protected Page newPage()
	{
		Page page = new Page(_format);
		page.setFont("Arial", Font.PLAIN, (int)getFontSize());
		headerHeight_ = printHeader(page);
		footerHeight_ = printFooter(page);
		page.setFont("Arial", Font.PLAIN, (int)getFontSize());
		return page;
	}

	protected int contentHeight(Page page)
	{
		return (int)(page.getHeight() - headerHeight_ - footerHeight_);
	}

	protected void appendPage(Page page)
	{
		_book.append(page, getFormat());
	}


    //----------------------------------------------------------------------
    //---- Header and footer -------------------------------------------
    //----------------------------------------------------------------------

	protected float printHeader(Page p)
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

	protected int printFooter(Page p)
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

    @Override
	public void updateBook() 
	{
		initBook();
	}
}
