package com.privotix.meditools.appl.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Teilt eine grosse, von mPainter gezeichnete Flaeche in Seiten des Formats mFormat auf
 * (mNumPagesX Seiten nebeneinander, mNumPagesY untereinander).
 */
public abstract class Vista implements Pageable
{
	protected PageFormat mFormat;
	protected Printable mPainter;
	protected int mNumPagesX;
	protected int mNumPagesY;
	protected int mNumPages;

	protected Vista(Printable painter, PageFormat format)
	{
		mPainter = painter;
		mFormat = format;
	}

	/** Berechnet die Seitenzahl fuer eine Flaeche der Groesse width x height */
	protected void setSize(float width, float height)
	{
		mNumPagesX = (int) Math.ceil(width / mFormat.getImageableWidth());
		mNumPagesY = (int) Math.ceil(height / mFormat.getImageableHeight());
		mNumPages = mNumPagesX * mNumPagesY;
	}

	public void setPageFormat(PageFormat pageFormat)
	{
		mFormat = pageFormat;
	}

	public int getNumberOfPages()
	{
		return mNumPages;
	}

	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		if (pageIndex >= mNumPages)
			throw new IndexOutOfBoundsException();
		return mFormat;
	}

	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		if (pageIndex >= mNumPages)
			throw new IndexOutOfBoundsException();
		// Seiten zeilenweise: erst nebeneinander, dann untereinander
		double originX = (pageIndex % mNumPagesX) * mFormat.getImageableWidth();
		double originY = (pageIndex / mNumPagesX) * mFormat.getImageableHeight();
		return new TranslatedPrintable(mPainter, new Point2D.Double(originX, originY));
	}

	/**
	 * Zeichnet den Ausschnitt ab origin der Flaeche des Painters in den druckbaren Bereich.
	 */
	public static class TranslatedPrintable implements Printable
	{
		private Printable mPainter;
		private Point2D mOrigin;

		public TranslatedPrintable(Printable painter, Point2D origin)
		{
			mPainter = painter;
			mOrigin = origin;
		}

		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
		{
			Graphics2D g2 = (Graphics2D) graphics.create();
			g2.clip(new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(),
					pageFormat.getImageableWidth(), pageFormat.getImageableHeight()));
			g2.translate(-mOrigin.getX(), -mOrigin.getY());
			int result = mPainter.print(g2, pageFormat, pageIndex);
			g2.dispose();
			return result;
		}
	}
}
