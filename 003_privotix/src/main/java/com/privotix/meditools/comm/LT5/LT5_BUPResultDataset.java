package com.privotix.meditools.comm.LT5;

import org.w3c.dom.Document;

/**
 * Ergebnis eines BUP-Spiels, das auf einem LT5 (Audio4Lab) gespielt wurde.
 */
public class LT5_BUPResultDataset {

	/**
	 * true, wenn die ISI-Werte des Dokuments von einer Firmware stammen, die sie halbiert
	 * geschrieben hat.
	 */
	public static boolean hasIsiHalfBug(Document xmlDoc) {
		throw new UnsupportedOperationException("gap");
	}
}
