/*
 * Stand-in for com.aspose.words.AsposeWordsPrintDocument of Aspose.Words (see Document): the pages
 * of a document for java.awt.print. LibreOffice lays out the pages and renders each one as a
 * picture, which is drawn onto the printer page.
 */
package com.aspose.words;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.XPageCursor;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.imageio.ImageIO;

public class AsposeWordsPrintDocument implements Pageable {
	private static final int PIXELS_PER_INCH = 150;

	private final Document _document;
	private final XPageCursor _pageCursor;
	private final PageFormat[] _formats;
	private final BufferedImage[] _images;

	public AsposeWordsPrintDocument(Document document) throws Exception {
		_document = document;
		XModel model = UnoRuntime.queryInterface(XModel.class, document._component);
		XTextViewCursor viewCursor = UnoRuntime.queryInterface(XTextViewCursorSupplier.class,
				model.getCurrentController()).getViewCursor();
		XPageCursor pageCursor = UnoRuntime.queryInterface(XPageCursor.class, viewCursor);
		_pageCursor = pageCursor;
		pageCursor.jumpToLastPage();
		int count = pageCursor.getPage();
		XNameAccess pageStyles = UnoRuntime.queryInterface(XNameAccess.class, UnoRuntime.queryInterface(
				XStyleFamiliesSupplier.class, document._component).getStyleFamilies().getByName("PageStyles"));
		_formats = new PageFormat[count];
		_images = new BufferedImage[count];
		for (int i = 0; i < count; i++) {
			pageCursor.jumpToPage((short) (i + 1));
			String styleName = (String) UnoRuntime.queryInterface(XPropertySet.class, viewCursor).getPropertyValue("PageStyleName");
			XPropertySet style = UnoRuntime.queryInterface(XPropertySet.class, pageStyles.getByName(styleName));
			// sizes in 1/100 mm, paper in points
			double width = ((Integer) style.getPropertyValue("Width")).intValue() * 72.0 / 2540.0;
			double height = ((Integer) style.getPropertyValue("Height")).intValue() * 72.0 / 2540.0;
			Paper paper = new Paper();
			paper.setSize(width, height);
			paper.setImageableArea(0, 0, width, height);
			_formats[i] = new PageFormat();
			_formats[i].setPaper(paper);
		}
	}

	public int getNumberOfPages() {
		return _formats.length;
	}

	public PageFormat getPageFormat(int pageIndex) {
		return _formats[pageIndex];
	}

	public Printable getPrintable(final int pageIndex) {
		return new Printable() {
			public int print(Graphics graphics, PageFormat pageFormat, int index) throws PrinterException {
				// Each page is printed as a raster picture from the LibreOffice PNG export at 150
				// pixels per inch, scaled to the imageable area, whereas Aspose.Words draws its
				// pages with its own layout engine.
				BufferedImage image = getPageImage(pageIndex);
				Graphics2D g2 = (Graphics2D) graphics;
				g2.drawImage(image, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
						(int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), null);
				return PAGE_EXISTS;
			}
		};
	}

	/**
	 * Renders the page once through the PNG export of the office, which renders the page that
	 * holds the view cursor.
	 */
	synchronized BufferedImage getPageImage(int pageIndex) throws PrinterException {
		if (_images[pageIndex] == null) {
			try {
				File file = File.createTempFile("page", ".png");
				PageFormat format = _formats[pageIndex];
				_pageCursor.jumpToPage((short) (pageIndex + 1));
				com.sun.star.beans.PropertyValue[] filterData = {
						Document.property("PixelWidth", Integer.valueOf((int) (format.getWidth() * PIXELS_PER_INCH / 72))),
						Document.property("PixelHeight", Integer.valueOf((int) (format.getHeight() * PIXELS_PER_INCH / 72))) };
				UnoRuntime.queryInterface(XStorable.class, _document._component).storeToURL(file.toURI().toString(),
						new com.sun.star.beans.PropertyValue[] { Document.property("FilterName", "writer_png_Export"),
								Document.property("FilterData", filterData), Document.property("Overwrite", Boolean.TRUE) });
				_images[pageIndex] = ImageIO.read(file);
				file.delete();
			} catch (Exception e) {
				throw new PrinterException(e.toString());
			}
		}
		return _images[pageIndex];
	}
}
