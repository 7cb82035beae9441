/*
 * Prints a Swing component spread over one or more pages. The constructor and every rescale take
 * the component's size times the scale factors and pass it to Vista.setSize, which works out the
 * grid of pages. Vista.getPrintable wraps this object, its own painter, in a TranslatedPrintable
 * that shifts to each page's origin. print then paints the whole component, scaled. mScaleX and
 * mScaleY are shared by the fit methods, setPageFormat, updateBook and print.
 */
package com.privotix.meditools.appl.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Druckt eine Swing-Komponente, bei Bedarf skaliert und auf mehrere Seiten verteilt.
 */
public class JComponentVista extends Vista implements Printable, Previewable, Scaleable
{
	protected JComponent mComponent;
	protected double mScaleX = 1.0;
	protected double mScaleY = 1.0;

	public JComponentVista(JComponent c, PageFormat format)
	{
		super(null, format);
		// The painter is set here because the super call cannot pass this; Vista's page printables
		// call back into print.
		mPainter = this;
		mComponent = c;
		Dimension d = componentSize();
		setSize(d.width, d.height);
	}

	/**
	 * Falls back to the preferred size while the component has no laid-out size, and clamps both
	 * sides to at least 1 so the fit ratios stay finite.
	 */
	private Dimension componentSize()
	{
		if (mComponent == null)
			return new Dimension(1, 1);
		Dimension d = mComponent.getSize();
		if (d.width <= 0 || d.height <= 0)
			d = mComponent.getPreferredSize();
		return new Dimension(Math.max(1, d.width), Math.max(1, d.height));
	}

	private void scale(double scaleX, double scaleY)
	{
		mScaleX = scaleX;
		mScaleY = scaleY;
		Dimension d = componentSize();
		setSize((float) (d.width * mScaleX), (float) (d.height * mScaleY));
	}

	public void scaleToFitX()
	{
		// One factor for both axes keeps the aspect ratio: an imageable width of 468 and a
		// component 936 wide give s = 0.5.
		double s = mFormat.getImageableWidth() / componentSize().width;
		scale(s, s);
	}

	public void scaleToFitY()
	{
		double s = mFormat.getImageableHeight() / componentSize().height;
		scale(s, s);
	}

	public void scaleToFit()
	{
		Dimension d = componentSize();
		// The smaller ratio picks the tighter axis: 468/936 = 0.5 and 648/400 = 1.62 give 0.5, so
		// the component ends up on one page.
		double s = Math.min(mFormat.getImageableWidth() / d.width, mFormat.getImageableHeight() / d.height);
		scale(s, s);
	}

	public void setPageFormat(PageFormat pageFormat)
	{
		mFormat = pageFormat;
		// Reapplying the current scale recomputes the page grid for the new imageable size.
		scale(mScaleX, mScaleY);
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		Graphics2D g2 = (Graphics2D) graphics;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		Rectangle componentBounds = mComponent.getBounds(null);
		g2.translate(-componentBounds.x, -componentBounds.y);
		g2.scale(mScaleX, mScaleY);
		boolean wasBuffered = mComponent.isDoubleBuffered();
		// Double buffering is switched off so the component draws straight into the printer
		// graphics; the earlier state is restored afterwards.
		mComponent.setDoubleBuffered(false);
		mComponent.paint(g2);
		mComponent.setDoubleBuffered(wasBuffered);
		return PAGE_EXISTS;
	}

	public boolean printRequest() throws PrinterException
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPageable(this);
		boolean doPrint = pj.printDialog();
		if (doPrint)
			pj.print();
		return doPrint;
	}

	public void pageSetup()
	{
		PageFormat pf = PrinterJob.getPrinterJob().pageDialog(mFormat);
		if (pf != mFormat)
			setPageFormat(pf);
	}

	public void setShowForm(boolean showForm)
	{
		// eine Komponente hat kein Formular
	}

	public void setFontSize(float fontSize)
	{
		// die Schrift der Komponente ist fest
	}

	public float getFontSize()
	{
		return mComponent != null ? mComponent.getFont().getSize2D() : 10.0f;
	}

	public void setPicturesPerPage(int number)
	{
	}

	public int getPicturesPerPage()
	{
		return 0;
	}

	public void updateBook()
	{
		scale(mScaleX, mScaleY);
	}
}
