/*
 * Paginates a tinnicur result document for printing and preview by building a java.awt.print.Book
 * of Page objects when first needed. printPages loops, giving each page a centered header with
 * document type, patient name and page number, plus a footer line. In the space between, the
 * document panel paints as much content as fits, until paintContent returns true. Page format and
 * font size are saved under the "LT5Res" key, and changing either rebuilds the book.
 * getNumberOfPages, getPageFormat and getPrintable delegate to the book, and printRequest hands
 * this object to a PrinterJob as its Pageable.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class LT5_TinnicurResultXMLDocumentPreview implements Previewable  { 

	/**
	 * The document type, repeated with the patient name in each page header.
	 */
	private String _header = ""; //$NON-NLS-1$
	private String _patient = ""; //$NON-NLS-1$

	protected LT5_TinnicurResultXMLDocumentEditorModel _model = null;

	private LT5_TinnicurResultXMLDocument _doc = null;
	private Book _book = null;
	private PageFormat _format = null;
	/**
	 * -1 marks the size as not yet loaded; getFontSize then reads it from the properties.
	 */
	private float _fontsize = -1f;
	protected int scalingMode_ = -1;

	
	/**
	 * Creates a preview for this document
	 * 
	 * @param model
	 * @param doc
	 * @param scalingMode the scaling mode
	 */
	public LT5_TinnicurResultXMLDocumentPreview(LT5_TinnicurResultXMLDocumentEditorModel model, LT5_TinnicurResultXMLDocument doc, int scalingMode) {
		this(model, doc);
		scalingMode_ = scalingMode;
	}
	
	public LT5_TinnicurResultXMLDocumentPreview(LT5_TinnicurResultXMLDocumentEditorModel model, LT5_TinnicurResultXMLDocument doc) {
		_model = model;
		_doc = doc;
		_header = doc.getDescriptor().getDocumenttype();
		_patient = MTUtil.formatPatientNameFromPD(doc.getPersonDescriptor());
	}

	public void setPageFormat(PageFormat format) {
		_format = format;
		// The format is saved first, then the book is rebuilt so page count and layout follow the
		// new format.
		MTUtil.savePageFormat(format, "LT5Res"); //$NON-NLS-1$
		initBook();
	}

	public void setShowForm(boolean showForm) {
	}

	public void setFontSize(float size) {
		_fontsize = size;
		// The stored value is truncated to an int: 10.7 is saved as "10", while _fontsize keeps
		// 10.7 for this session.
		ApplProperties.setProperty("PageFormat.LT5Res.fontsize", String.valueOf((int)size)); //$NON-NLS-1$
		initBook();	
	}

	public float getFontSize() {
		if (_fontsize == -1) { 
			initFontSize();
		}
		return _fontsize;
	}

	private void initFontSize() {
		String fs = ApplProperties.getProperty("PageFormat.LT5Res.fontsize"); //$NON-NLS-1$
		// Defaults to 10 whenever the property is missing or not an integer, for example "abc";
		// both cases make parseInt throw, and that is caught.
		_fontsize = 10f;
		try {
			_fontsize = Integer.parseInt(fs);
		} catch (Exception ex) {
			_fontsize = 10f;
		}
	}

	public boolean printRequest() throws PrinterException {
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPageable(this);
		// If the dialog is cancelled, nothing is printed and false is returned.
		boolean doPrint = pj.printDialog();
		if (doPrint) pj.print();
		return doPrint;
	}

	public void pageSetup() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		PageFormat pf = printerJob.pageDialog(getFormat());
		// A cancelled dialog returns the format passed in, so the equality check skips saving and
		// rebuilding.
		if (pf.equals(_format)) return;
		setPageFormat(pf);
	}

	public int getNumberOfPages() {
		return getBook().getNumberOfPages();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return getBook().getPageFormat(pageIndex);
	}

	public Printable getPrintable(int pageIndex) {
		return getBook().getPrintable(pageIndex);
	}

	protected Book getBook() {
		// The book is built on first use, so a PrinterJob querying pages triggers the whole
		// pagination.
		if (_book == null) initBook();
		return _book;
	}

	protected PageFormat getFormat() {
		if (_format == null) initFormat();
		return _format;
	}

	protected void initFormat() {
		_format = MTUtil.loadPageFormat("LT5Res"); //$NON-NLS-1$
	}

	/**
	 * Always starts from an empty Book. On an exception the stack trace is printed and an error
	 * message is shown, and the pages appended so far remain.
	 */
	protected void initBook() {
		_book = new Book();
		
		try {
			printPages();

		} catch (DocumentException e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(null, e.toString(), _header, JOptionPane.ERROR_MESSAGE);
		} catch (DeviceException e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(null, e.toString(), _header, JOptionPane.ERROR_MESSAGE);
		}
	}

	private float printHeader(Page page) throws DocumentException, DeviceException {

		int fontsize		= (int) getFontSize();
		// The header font is 1.2 times the body size, truncated: 10 gives 12, and 11 gives 13.
		int fontsize12		= (int) (fontsize * 1.2);

		int width = (int)	page.getWidth();

		page.setFont("Arial", Font.BOLD, fontsize12); //$NON-NLS-1$
		page.movePen(0, 2);
		page.setTableInset(0,0);
		// The page number is the book's current count plus one, because this page is appended only
		// after painting; the third page is built while the book holds 2.
		page.layoutString(_header + " " + _patient + "   -   " + Messages.getString("LT5_ResultXMLDocumentPreview.0000") + " " + (_book.getNumberOfPages()+1),width,"center",false,0); //$NON-NLS-1$ //$NON-NLS-2$
		page.newLine(fontsize12 + 2);
		page.layoutHorizontalLine(0, page._pen.y, width);
		page.newLine();

		// The pen's y after the rule and blank line is the top of the content area.
		return page._pen.y;
	}
	

	/**
	 * prints a footer line at the bottom of the page
	 * 
	 * @param page
	 * @return the footer height
	 * @throws DocumentException
	 * @throws DeviceException
	 */
	private	int printFooter(Page page) throws DocumentException, DeviceException {
	
		int	footerHeight = 16;
	
		// The pen is placed 11 points above the bottom edge (height - 16 + 5); for a height of 700
		// that is y 689.
		page.movePen(0, (float)page.getHeight() - (float) footerHeight + 5);
		page.setStyle(Font.PLAIN, 8);
	
		page.setColor(Color.black );
		page.setTableInset(0,0);
		page.layoutString("© Example Medical GmbH, Musterweg 1, D-00000 Musterstadt, " //$NON-NLS-1$
						  + Messages.getString("LT5_ResultXMLDocumentPreview.0001") + ": +00 (0)000 - 0 00 00-0, " //$NON-NLS-1$ //$NON-NLS-2$
						  + Messages.getString("LT5_ResultXMLDocumentPreview.0003") + ": +00 (0)000 - 0 00 00-1",  //$NON-NLS-1$ //$NON-NLS-2$
							page.getWidth(),"center",false,16); //$NON-NLS-1$

		return footerHeight;
	}

	/**
	 * prints the document
	 * 
	 * @throws DocumentException 
	 * @throws DeviceException 
	 */
	private void printPages() throws DocumentException, DeviceException {
		Page  page 		= null;
		int   orientation   = java.awt.print.PageFormat.PORTRAIT;
		_format = getFormat();
		// Portrait is forced on the shared format object on every build, whatever orientation was
		// loaded or chosen.
		_format.setOrientation(orientation);
		float   headerHeight= 0f;
		float   footerHeight= 0f;
		boolean isNextPage  = true;
		
		// One panel, created in print mode, serves every page; the loop ends only when its
		// paintContent returns true.
		LT5_TinnicurResultDocumentPanel pResult = (LT5_TinnicurResultDocumentPanel)_model.createDocumentPanel(_doc, true);
		
		// Print one page after another until the whole content has been painted.
		while(isNextPage) {
			//print header and footer
			page 		= new Page(_format);
			page.setFont("Arial", Font.PLAIN, (int)getFontSize()); //$NON-NLS-1$
			headerHeight= printHeader(page);
			footerHeight= printFooter(page);
			
			
			int x = 0;
			int y = (int) headerHeight;
			int width = (int) page.getWidth();
			// The content height is what remains between header and footer; for example, 700 - 40
			// - 16 = 644.
			int height = (int)(page.getHeight() - headerHeight - footerHeight);
				
			// The body font is set again because the header and footer changed the style, and the
			// panel takes the page's actual font.
			page.setFont("Arial", Font.PLAIN, (int)getFontSize()); //$NON-NLS-1$
			pResult.setFont(page.getActualFont());

			pResult.setPage(page);
			isNextPage = !pResult.paintContent(x, y, width, height);

			// Every page is appended with the same format object.
			_book.append(page, getFormat());
			page = null;
		}
	}

	public void updateBook() {
		// Re-runs the full pagination from an empty book.
		initBook();
	}

	public int getPicturesPerPage() {
		// The preview has no pictures-per-page setting; this returns 0 and the setter below does
		// nothing.
		return 0;
	}

	public void setPicturesPerPage(int number) {

	}

}
