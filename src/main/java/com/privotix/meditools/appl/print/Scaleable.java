package com.privotix.meditools.appl.print;

/**
 * Ein {@link Previewable}, dessen Inhalt an die Seite angepasst werden kann.
 */
public interface Scaleable
{
	/** an die Seitenbreite anpassen */
	public void scaleToFitX();

	/** an die Seitenhoehe anpassen */
	public void scaleToFitY();

	/** ganz auf eine Seite anpassen */
	public void scaleToFit();
}
