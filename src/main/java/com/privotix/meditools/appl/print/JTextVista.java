/*
 * Splits a text component's painted output into printable pages whose breaks fall on blank pixel
 * rows, so text rows are not cut through where it can be avoided. The component is painted once
 * into an offscreen image, and that image is scanned to build a list of page rectangles.
 * getPrintable and print both depend on those rectangles, so the page format must be set before
 * any page is requested. Each page spans the full width, which gives one page across and as many
 * pages down as there are rectangles.
 */
package com.privotix.meditools.appl.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextPane;

public class JTextVista extends JComponentVista {

	/**
	 * Page slices in the painted image's pixel coordinates, ordered top to bottom; null until the
	 * first slice is added, and reset to null at the start of each split.
	 */
	private ArrayList<Rectangle> pageRectangles_;

	public JTextVista(final JComponent c, final PageFormat format) {
		super(c, format);
	}

	protected void addRectangle(final int x, final int y, final int w, final int h) {

		if (this.pageRectangles_ == null) {
			this.pageRectangles_ = new ArrayList<Rectangle>();
		}

		final Rectangle r = new Rectangle(x, y, w, h);
		this.pageRectangles_.add(r);
	}

	/**
	 * Returns null when no split has run; otherwise an index outside the list throws from
	 * ArrayList.get.
	 */
	protected Rectangle getRectangle(final int index) {
		if (this.pageRectangles_ == null) {
			return null;
		}

		return this.pageRectangles_.get(index);
	}

	protected int getRectanglesSize() {
		if (this.pageRectangles_ == null) {
			return 0;
		}
		return this.pageRectangles_.size();
	}

	@Override
	public void setPageFormat(final PageFormat pageFormat) {

		this.mFormat = pageFormat;
		if (this.mComponent != null) {
			int w = (int) pageFormat.getImageableWidth();
			int h = (int) pageFormat.getImageableHeight();
			this.mComponent.setSize(w, h);
			if (this.mComponent instanceof JTextPane) {
				// For a text pane the height becomes its preferred viewport height, so the split
				// covers the whole text rather than one page's height.
				h = (int) ((JTextPane) this.mComponent).getPreferredScrollableViewportSize().getHeight();
				this.mComponent.setSize(w, h);
			}
			this.setSize(w, h);
		}

	}

	@Override
	protected void setSize(final float width, final float height) {

		if (this.mComponent == null) {
			return;
		}

		this.pageRectangles_ = null;

		final int w = (int) width;
		final int h = (int) height;
		final int fh = (int) this.mFormat.getImageableHeight();

		// The image has the component's full height and is drawn scaled, so every rectangle found
		// below is in scaled pixels; print divides them by the scale again.
		final BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = bim.createGraphics();
		final Rectangle componentBounds = this.mComponent.getBounds(null);

		g2.translate(-componentBounds.x, -componentBounds.y);
		g2.scale(this.mScaleX, this.mScaleY);

		this.mComponent.paint(g2);
		g2.dispose();

		// split editor in pieces on empty lines
		int acty = 0;
		// Each page starts at acty and may reach at most fh - 2 rows down; ypos searches upward
		// from that limit.
		int ypos = fh - 2;
		// Loops only while a full page would not reach the bottom, which also keeps ypos inside
		// the image. With fh 700 and h 1500, the first search starts at row 698; a blank row 690
		// gives rows 0 to 689, the next search starts at 1389, a cut at 1380 gives rows 691 to
		// 1379, then 1381 + 698 is not below 1500, so rows 1381 to 1499 become the third page.
		while (acty + fh - 2 < h) {

			// search for next empty line
			while (!this.isLineEmpty(bim, ypos) && ypos > acty + fh / 2) {
				ypos--;
			}

			this.addRectangle(0, acty, w, ypos - acty);
			// The blank row at the cut belongs to no page.
			acty = ypos + 1;

			ypos = acty + fh - 2;

		}
		// Whatever is left below the last cut becomes a final, shorter page.
		if (acty < h) {
			this.addRectangle(0, acty, w, h - acty);
		}

		this.mNumPagesX = 1;
		this.mNumPagesY = this.pageRectangles_.size();
		this.mNumPages = this.mNumPagesX * this.mNumPagesY;
	}

	@Override
	public Printable getPrintable(final int pageIndex) throws IndexOutOfBoundsException {
		// Page indices past the split count are rejected; the returned printable is positioned at
		// the slice's top-left corner.
		if (pageIndex >= this.mNumPages) {
			throw new IndexOutOfBoundsException();
		}

		final double originX = this.getRectangle(pageIndex).getX();
		final double originY = this.getRectangle(pageIndex).getY();

		final Point2D.Double origin = new Point2D.Double(originX, originY);
		return new Vista.TranslatedPrintable(this.mPainter, origin);

	}

	@Override
	public int print(final java.awt.Graphics graphics, final java.awt.print.PageFormat pageFormat, final int pageIndex)
			throws PrinterException {
		if (this.getRectanglesSize() <= pageIndex) {
			return java.awt.print.Printable.NO_SUCH_PAGE;
		}

		final Graphics2D g2 = (Graphics2D) graphics;

		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		final Rectangle componentBounds = this.mComponent.getBounds(null);
		g2.translate(-componentBounds.x, -componentBounds.y + 1);
		g2.scale(this.mScaleX, this.mScaleY);
		final boolean wasBuffered = this.mComponent.isDoubleBuffered();

		final Rectangle r = this.getRectangle(pageIndex);
		final Rectangle oldClip = g2.getClipBounds();
		// g2 is already scaled, so the slice's scaled-pixel bounds are divided by the scale to get
		// component coordinates; the height gets one extra row.
		final Rectangle newClip = new Rectangle((int) (r.getX() / this.mScaleX), (int) (r.getY() / this.mScaleY), (int) (r
				.getWidth() / this.mScaleX), (int) (r.getHeight() / this.mScaleY) + 1);
		// Intersecting with the existing clip keeps painting inside the area the printer graphics
		// already allow.
		g2.setClip(newClip.intersection(oldClip));

		this.mComponent.paint(g2);
		this.mComponent.setDoubleBuffered(wasBuffered);

		return java.awt.print.Printable.PAGE_EXISTS;
	}

	private boolean isLineEmpty(final BufferedImage bim, final int y) {
		// A row is empty only when every pixel's ARGB value equals -1, opaque white; transparent
		// or any other colour counts as content.
		return this.hasWholeLineColor(bim, y, -1);
	}

	private boolean hasWholeLineColor(final BufferedImage bim, final int y, final int colorValue) {
		boolean flag = true;
		for (int x = 0; x < bim.getWidth(); x++) {
			if (bim.getRGB(x, y) != colorValue) {
				flag = false;
				break;
			}
		}

		return flag;
	}
}
