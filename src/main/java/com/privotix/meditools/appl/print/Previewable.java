package com.privotix.meditools.appl.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

/**
 * Ein druckbares Objekt, das in der {@link PrintPreview} angezeigt und von dort gedruckt werden kann.
 */
public interface Previewable extends Pageable
{
	public void setPageFormat(PageFormat pageFormat);

	public void setShowForm(boolean showForm);

	public void setFontSize(float fontSize);

	public float getFontSize();

	public void setPicturesPerPage(int number);

	public int getPicturesPerPage();

	/** Druckdialog und Druck; liefert, ob gedruckt wurde */
	public boolean printRequest() throws PrinterException;

	/** Dialog zur Seiteneinrichtung */
	public void pageSetup();

	/** Seiten neu aufbauen */
	public void updateBook();
}
