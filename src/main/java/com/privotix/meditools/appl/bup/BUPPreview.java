/*
 * Builds a printable, pageable report for a BUP result as a java.awt.print.Book. initBook lays out
 * the first page's header, then the result rows through layoutResults, which breaks onto new pages
 * as needed, then the footer, and finally the evaluation pages from appendPanels. The page format
 * and font size are saved under the "BupRes" key, and changing either one rebuilds the book.
 * getBook builds the book on first use, and the Pageable methods all delegate to it.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Bericht ueber ein BUP-Ergebnis: die Seiten mit den Ergebnissen (layoutResults), danach die
 * Seiten der Auswertung, die eine Unterklasse in appendPanels anhaengt. Die zusaetzlichen
 * Kurven (Dokument-Id -> Kurve bzw. Dokument) kommen aus dem Viewer.
 */
public abstract class BUPPreview implements Previewable
{
	protected BUPXSLViewerModel _viewer = null;
	protected BUPXMLDocument _doc = null;
	protected Hashtable _additionalCurves = null;
	protected Hashtable _additionalCurveDocs = null;
	protected boolean _doShowCompleteRange = true;

	private String _header = "";
	private String _patient = "";
	private Book _book = null;
	private PageFormat _format = null;
	/**
	 * A value of -1 means the font size has not been loaded yet; getFontSize fills it in.
	 */
	private float _fontsize = -1;

	public BUPPreview(BUPXSLViewerModel viewer, BUPXMLDocument doc, Hashtable additionalCurves, Hashtable additionalCurveDocs)
	{
		_viewer = viewer;
		_doc = doc;
		_additionalCurves = additionalCurves;
		_additionalCurveDocs = additionalCurveDocs;
		// The header and patient texts are fixed at construction and appear on every page header.
		_header = doc.getDescriptor().getDocumenttype();
		_patient = MTUtil.formatPatientNameFromPD(doc.getPersonDescriptor());
	}

	/**
	 * Haengt die Seiten der Auswertung an.
	 */
	protected abstract void appendPanels(Book b) throws DocumentException;

	@Override
	public void setPageFormat(PageFormat pageFormat)
	{
		_format = pageFormat;
		// The format is saved before the rebuild, so it is used again next time.
		MTUtil.savePageFormat(pageFormat, "BupRes");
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
		// The size is stored truncated to an int, so 10.5 is saved as "10".
		ApplProperties.setProperty("PageFormat.BupRes.fontsize", String.valueOf((int)fontSize));
		initBook();
	}

	@Override
	public float getFontSize()
	{
		// On the first call the size is read from the properties. If the property is missing or
		// cannot be parsed, the size is 10.
		if (_fontsize == -1)
		{
			_fontsize = 10;
			try
			{
				_fontsize = Integer.parseInt(ApplProperties.getProperty("PageFormat.BupRes.fontsize"));
			}
			catch (Exception ex)
			{
				_fontsize = 10;
			}
		}
		return _fontsize;
	}

	@Override
	public int getPicturesPerPage() { return 0; }

	@Override
	public void setPicturesPerPage(int nbpictures) {}

	@Override
	public boolean printRequest() throws PrinterException
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPageable(this);
		// Printing happens only if the dialog is confirmed, and the return value tells whether it
		// was.
		boolean doPrint = pj.printDialog();
		if (doPrint)
			pj.print();
		return doPrint;
	}

	@Override
	public void pageSetup()
	{
		// If pageDialog returns a format equal to the current one, nothing is saved or rebuilt.
		PageFormat pf = PrinterJob.getPrinterJob().pageDialog(getFormat());
		// pageDialog returns the given format when cancelled
		if (pf.equals(_format))
			return;
		setPageFormat(pf);
	}

	@Override
	public int getNumberOfPages()
	{
		// Asking for the page count triggers the first build of the book.
		return getBook().getNumberOfPages();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex)
	{
		return getBook().getPageFormat(pageIndex);
	}

	@Override
	public Printable getPrintable(int pageIndex)
	{
		return getBook().getPrintable(pageIndex);
	}

	@Override
	public void updateBook()
	{
		initBook();
	}

	protected Book getBook()
	{
		if (_book == null)
			initBook();
		return _book;
	}

	protected PageFormat getFormat()
	{
		if (_format == null)
			_format = MTUtil.loadPageFormat("BupRes");
		return _format;
	}

	/**
	 * Kopfzeile: Dokumenttyp, Person und Seitennummer, darunter eine Linie.
	 */
	protected void layoutHeader(Page p, int pageNr, int width)
	{
		int fontsize = (int)getFontSize();
		// The header uses bold Arial at 1.2 times the font size, so 10 gives 12.
		p.setFont("Arial", Font.BOLD, (int)(fontsize * 1.2));
		p.setColor(Color.black);
		p.movePen(0.0F, 2.0F);
		p.setTableInset(0, 0);
		p.layoutString(_header + " " + _patient + "   -   " + Messages.getString("BUPPreview.0000") + " " + pageNr, width, "center", false, 0);
		// The line advance is the header size plus 2, so 14 for a 10-point font.
		p.newLine((int)(fontsize * 1.2) + 2);
		p.layoutHorizontalLine(0.0f, p._pen.y, width);
		p.newLine();
	}

	/**
	 * Legt die Ergebniszeilen an (Nr., ISI, Seite, Antwortzeit, Bereich) und beginnt eine neue
	 * Seite, wenn die naechste Zeile die Fusszeile erreichen wuerde. Liefert die Seite, die
	 * gerade gefuellt wird.
	 */
	public Page layoutResults(Book b, Page p, BUPXMLDocument.Result[] results,
	                          int headerHeight, int fontsize, int footerHeight, int width)
	{
		p.setStyle(Font.PLAIN, fontsize);
		p.setTableInset(8, 0);
		for (int i = 0; i < results.length; i++)
		{
			// The break test uses a fixed 12 units for the next row, whatever the font size.
			if (p._pen.y + 12 > p.getHeight() - footerHeight)
			{
				layoutFooter(p, footerHeight, width);
				b.append(p, getFormat());
				p = new Page(getFormat());
				// The page that was just appended is counted, so a page started after the first
				// one is numbered 2.
				layoutHeader(p, b.getNumberOfPages() + 1, width);
				p.movePen(0.0f, (float)headerHeight);
				p.setStyle(Font.PLAIN, fontsize);
				p.setTableInset(8, 0);
			}
			// The column widths are fractions of the page width and add up to 1.0.
			p.layoutIndentedRow(p._pen.x, p._pen.y, width, new double[] { 0.15, 0.2, 0.2, 0.2, 0.25 }, new Object[] {
				new String[] { results[i].nr, "right" },
				new String[] { results[i].isi, "center" },
				new String[] { results[i].seite, "center" },
				new String[] { results[i].antwortzeit, "right" },
				new String[] { results[i].bereich, "center" } },
				(int)(1.2 * fontsize));
			// Each row is 1.2 times the font size high, so 12 for size 10.
			p.newLine((int)(1.2 * fontsize));
		}
		return p;
	}

	private void layoutFooter(Page p, int footerHeight, int width)
	{
		p.movePen(0.0f, (float)(p.getHeight() - footerHeight));
		// The footer always uses 8-point plain text, independent of the chosen font size.
		p.setStyle(Font.PLAIN, 8);
		p.setColor(Color.black);
		p.layoutString("\u00A9 Example Medical GmbH, Beispielweg 1, D-00000 Musterstadt, " + Messages.getString("SyncboyPreview.0007") + ": +49 " + "(" + "0)0000 - 0 00 00-0" + "," + " " + Messages.getString("SyncboyPreview.0008") + ": +49 " + "(" + "0)0000 - 0 00 00-22", width, "center", false, footerHeight);
	}

	/**
	 * Baut alle Seiten neu: Ergebnisse, dann die Auswertung.
	 */
	protected void initBook()
	{
		// Each rebuild starts a new Book, and all earlier pages are dropped.
		_book = new Book();
		int headerHeight = 15;
		int footerHeight = 11;
		int fontsize = (int)getFontSize();
		Page p = new Page(getFormat());
		int width = p.getWidth();
		layoutHeader(p, 1, width);
		p.movePen(0.0f, (float)headerHeight);
		// layoutResults returns the page it is still filling, which then gets the footer and is
		// appended.
		p = layoutResults(_book, p, _doc.getResultList(), headerHeight, fontsize, footerHeight, width);
		layoutFooter(p, footerHeight, width);
		_book.append(p, getFormat());
		try
		{
			// The evaluation pages follow the result pages. If appendPanels fails, the error is
			// shown and the result pages stay in the book.
			appendPanels(_book);
		}
		catch (DocumentException e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(null, e.getMessage(), _header, JOptionPane.ERROR_MESSAGE);
		}
	}
}
