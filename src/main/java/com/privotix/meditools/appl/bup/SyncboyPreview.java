/*
 * Builds the printable Syncboy report as pages appended to a java.awt.print.Book. layoutResults
 * flows result rows down a page and inserts a bold separator whenever the isi value changes
 * between consecutive rows. When the pen nears the footer, it finishes the page with a footer and
 * starts a new one with a header. appendPanels adds a summary page and then a graphics page
 * holding the analysis and trend panels. It adds a sequence page as well when LicenseManager
 * reports a full license. Extra curves and trend curves come from the viewer model as hashtables
 * and are added to print-only panels before layout.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.security.LicenseManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.print.Book;
import java.util.Hashtable;

import javax.swing.JTextPane;

/**
 * Subclass for generating complete report about one or more BUPs
 */
public class SyncboyPreview extends BUPPreview
{ 
	/**
	 * Trend curves of extra documents, kept as the table passed in; appendGraphicsPage reads its
	 * values alongside the curve and document tables.
	 */
	private Hashtable additionalTrendCurves_ = null;

	public SyncboyPreview(BUPXSLViewerModel v, BUPXMLDocument doc, Hashtable additionalCurves,
						  Hashtable additionalTrendCurves, Hashtable additionalCurveDocs, 
						  boolean doShowCompleteRange)
	{
		super(v, doc, additionalCurves, additionalCurveDocs);
		additionalTrendCurves_ = additionalTrendCurves;

		// Whether the printed trend panel shows its complete value range;
		// SyncboyXSLViewer.createPreviewable takes this from the on-screen trend panel.
		_doShowCompleteRange = doShowCompleteRange;		
	}


	@Override
	public Page layoutResults(Book b, Page p, BUPXMLDocument.Result[] results, 
		                      int headerHeight, int fontsize, int footerHeight, int width)
	{
		// Scaled sizes, truncated to int: for fontsize 10, rows use 8 and a separator is followed
		// by a 14-unit line.
		int fontsize08 = (int)(fontsize*0.8);
		int fontsize14 = (int)(fontsize*1.4);
		p.setStyle(Font.PLAIN, fontsize08);
		p.setTableInset(8,0);		

		// Seeded with the first result's isi, so no separator is printed before the first row.
		String lastIsi = "";
		if (results.length > 0)
      		lastIsi = results[0].isi;

		for (int i=0; i<results.length; i++)
		{
			// At i == 1, lastIsi already holds results[0].isi from the seed, so every row is
			// compared with the row before it.
			if (i > 1)
				lastIsi = results[i-1].isi;

			// Breaks the page when one more 12-unit row would cross the footer line. The current
			// page gets its footer and is appended, and a fresh page with header and row style
			// replaces p. This is why the caller must use the returned page.
			if (p._pen.y+12 > p.getHeight()-footerHeight)
			{
				p.movePen(0.0f, (float)(p.getHeight()-footerHeight));
				p.setStyle(Font.PLAIN, 8);
				p.setColor(Color.black);

				String infoComplete = "\u00A9 Example Medical GmbH, Beispielweg 1, D-00000 Musterstadt, "+Messages.getString("SyncboyPreview.0000")+": +49 "+"("+"0)0000 - 0 00 00-0"+","+" "+Messages.getString("SyncboyPreview.0001")+": +49 "+"("+"0)0000 - 0 00 00-22";
				p.layoutString(infoComplete, width, "center", false, footerHeight);

				b.append(p, getFormat());
				p = new Page(getFormat());
				// After the append, the book's count includes the finished page, so +1 is the
				// number of the new page.
				layoutHeader(p, b.getNumberOfPages()+1, width);
				p.movePen(0.0f, (float)headerHeight);
				p.setStyle(Font.PLAIN, fontsize08);
				p.setTableInset(8,0);		
			}

			// The separator is centered over 80% of the width, the same width the rows use.
			if (!lastIsi.equalsIgnoreCase(results[i].isi))
			{
				p.setStyle(Font.BOLD, fontsize08);
				p.setColor(Color.black);
				p.layoutString("--------------------- "+Messages.getString("SyncboyPreview.0002")+": "+results[i].isi+" "+Messages.getString("SyncboyPreview.0003")+" ---------------------", (int)(width*0.8), "center", false, 0.0f);
				p.setStyle(Font.PLAIN, fontsize08);
				p.newLine(fontsize14);
			}

			layoutResult(p, (int)(width*0.8), fontsize, results[i]);
		}

		return p;
	}


	/**
	 * Lays out one result as seven columns whose fractions sum to 1.0; with width 400 the columns
	 * are 50, 50, 90, 30, 30, 70 and 80 wide. An X goes in the left or right column when seite
	 * matches the matching localized string. The row is dark green when bereich matches the
	 * localized value and dark red otherwise.
	 */
	private void layoutResult(Page p, int width, int fs, BUPXMLDocument.Result result)
	{
		String l = "";
		String r = "";
		if (result.seite.equalsIgnoreCase(Messages.getString("SyncboyPreview.0004")))
			l = "X";
		if (result.seite.equalsIgnoreCase(Messages.getString("SyncboyPreview.0005")))
			r = "X";

		if (result.bereich.equalsIgnoreCase(Messages.getString("SyncboyPreview.0006")))
			p.setColor(Color.green.darker());
		else
			p.setColor(Color.red.darker());

		p.layoutIndentedRow(p._pen.x, p._pen.y, width, new double[]{ 0.125, 0.125, 0.225, 0.075, 0.075, 0.175, 0.20 }, new Object[] { 
			new String[] { result.klick, "right" }, 
			new String[] { result.nr, "right" },  
			new String[] { result.isi, "center" },  
			new String[] { l, "center" },  
			new String[] { r, "center" },  
			new String[] { result.antwortzeit, "right" },
			new String[] { result.bereich, "center" } },
			(int)(1.2*fs));
		p.newLine((int)(1.2*fs));
	}


	/**
	 * The summary is appended before the graphics, so it takes the first of these pages.
	 */
	@Override
	protected void appendPanels(Book b) throws DocumentException
	{
		// summary panel
		appendSummaryPanel(b);

		// analysis and trend panel
		appendGraphicsPage(b);
	}


	/**
	 * Produces one page: the header, then the summary text pane in the space between header and
	 * footer, then the footer line.
	 */
	private void appendSummaryPanel(Book b) throws DocumentException
	{
		int headerHeight = 15;
		int fontSize = 10;
		int footerHeight = 11;

		BUPSummaryPanel syts = _viewer.createSummaryPanel(false);
		JTextPane tp = syts.getTextPane();

		Page p = new Page(getFormat());

		// Usable height between header and footer; a page height of 800 leaves 774.
		int pageHeight = (int)(p.getHeight() - footerHeight - headerHeight);
		int width = (int)p.getWidth();

		layoutHeader(p, b.getNumberOfPages()+1, width);
				
		// 
		// layout summary panel
		// 
		p.setFont("Arial", Font.PLAIN, fontSize);
		p.movePen(0.0f, (float)headerHeight);
		p.layoutJComponent(tp, width, pageHeight);
		p.newLine();

		// 
		// layout footer
		// 
		p.movePen(0.0f, (float)(p.getHeight()-footerHeight));
		p.setStyle(Font.PLAIN, 8);

		String info = "\u00A9 Example Medical GmbH, Beispielweg 1, D-00000 Musterstadt, "+Messages.getString("SyncboyPreview.0007")+": +49 "+"("+"0)0000 - 0 00 00-0"+","+" "+Messages.getString("SyncboyPreview.0008")+": +49 "+"("+"0)0000 - 0 00 00-22";
		p.layoutString(info, width, "center", false, footerHeight);

		b.append(p, getFormat());
	}


	/**
	 * Builds print-mode analysis and trend panels separate from the on-screen ones and fills them
	 * with the extra curves. Both are laid out on one page, each in half of the usable height.
	 */
	private void appendGraphicsPage(Book b) throws DocumentException
	{
		int headerHeight = 15;
		int fontSize = 10;
		int afterSpace = 5;
		int footerHeight = 11;
		
		SyncboyAnalysisPanel syta = (SyncboyAnalysisPanel)_viewer.createAnalysisPanel();
		syta.setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);

		SyncboyTrendPanel sytp = ((SyncboyXSLViewer)_viewer).createTrendPanel(false);
		sytp.setIsPrinterDevice(true);

		// Pairs the i-th value of the curve, trend curve and document tables; the viewer model
		// fills all three under the same document ids.
		if (_additionalCurves != null)
		{
			Object[] docs = _additionalCurveDocs.values().toArray();
            Object[] curves = _additionalCurves.values().toArray();
			Object[] trendCurves = additionalTrendCurves_.values().toArray();

			for (int i=0; i<_additionalCurves.size(); i++)
			{
				syta.addCurve((Point[])curves[i], (SyncboyDocument)docs[i]);
				sytp.addCurve((Point[])trendCurves[i], (SyncboyDocument)docs[i]);
			}
		}
        
        // Set before layout so the printed trend panel is drawn with the chosen range.
        sytp.showCompleteValueRange(_doShowCompleteRange);
		Page p = new Page(getFormat());
		int pageHeight = (int)(p.getHeight() - footerHeight - headerHeight);
		// Half the usable height less room for a caption: with page height 800, pageHeight is 774
		// and height is 365.
		int height = pageHeight/2 - 2*footerHeight;
		int width = (int)p.getWidth();

		layoutHeader(p, b.getNumberOfPages()+1, width);
				
		// 
		// layout analysis panel
		// 
		p.setFont("Arial", Font.PLAIN, fontSize);
		p.movePen(0.0f, (float)headerHeight);
		p.layoutJComponent(syta, width, height);
		p.newLine();

		p.layoutString(Messages.getString("SyncboyPreview.0009")+" 1: "+Messages.getString("SyncboyPreview.0010"), width, "center", false, 0.0f);

		// 
		// layout trend panel
		// 
		p.movePen(0.0f, headerHeight + pageHeight/2);
		// The trend panel starts at the middle of the usable area, 15 + 387 = 402 in the example
		// above.
		p.layoutJComponent(sytp, width, height);
		p.newLine();

		p.layoutString(Messages.getString("SyncboyPreview.0011")+" 2: "+Messages.getString("SyncboyPreview.0012"), width, "center", false, 0.0f);


		// 
		// layout footer
		// 
		p.movePen(0.0f, (float)(p.getHeight()-footerHeight));
		p.setStyle(Font.PLAIN, 8);

		String info = "\u00A9 Example Medical GmbH, Beispielweg 1, D-00000 Musterstadt, "+Messages.getString("SyncboyPreview.0013")+": +49 "+"("+"0)0000 - 0 00 00-0"+","+" "+Messages.getString("SyncboyPreview.0014")+": +49 "+"("+"0)0000 - 0 00 00-22";
		p.layoutString(info, width, "center", false, footerHeight);

		b.append(p, getFormat());

		// The sequence page has no page header and places its panel at a fixed offset of 35.
		if (LicenseManager.isLicensedFull())
		{
			p = new Page(getFormat());
			BUPSequencePanel seqPanel = _viewer.createSequencePanel(true);

			p.movePen(0.0f, 35.0f);
			p.setFontHint(p.getFont("Arial", Font.PLAIN, fontSize));
			p.layoutJComponent(seqPanel, width, height);
			p.newLine();

			p.setStyle(Font.PLAIN, 10);
			p.layoutString(Messages.getString("SyncboyPreview.0015")+" 3: "+Messages.getString("SyncboyPreview.0016"), width, "center", false, 0.0f); 
			
			p.movePen(0.0f, (float)(p.getHeight()-footerHeight));
			p.setStyle(Font.PLAIN, 8);

			info = "\u00A9 Example Medical GmbH, Beispielweg 1, D-00000 Musterstadt, "+Messages.getString("SyncboyPreview.0017")+": +49 "+"("+"0)0000 - 0 00 00-0"+","+" "+Messages.getString("SyncboyPreview.0018")+": +49 "+"("+"0)0000 - 0 00 00-22";
			p.layoutString(info, width, "center", false, footerHeight);

			b.append(p, getFormat());
		}

	}

}
