package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.comm.BBUP_Setup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ergebnis eines BUP-Spiels, das auf einem LT5 (Audio4Lab) gespielt wurde.
 */
public class LT5_BUPResultDataset {

	/**
	 * true, wenn die ISI-Werte des Dokuments von einer Firmware stammen, die sie halbiert
	 * geschrieben hat: das Spiel beginnt mit dem Startwert des Setups (der Syncboy misst nur
	 * logarithmisch), der erste ISI ist aber dessen Haelfte.
	 */
	public static boolean hasIsiHalfBug(Document xmlDoc) {
		Element setup = null;
		Element first = null;
		for (Node n = xmlDoc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || n.getNodeName().equals("Header"))
				continue;
			if (n.getNodeName().equals("setup"))
				setup = (Element) n;
			else if (first == null && ((Element) n).getAttribute("isi").length() > 0)
				first = (Element) n;
		}
		if (setup == null || first == null)
			return false;
		String start = setup.getAttribute(BBUP_Setup.TAG_STARTWERTLOG);
		if (start.length() == 0)
			start = setup.getAttribute(BBUP_Setup.TAG_STARTWERT);
		try {
			int startwert = Integer.parseInt(start);
			int isi = Integer.parseInt(first.getAttribute("isi"));
			return startwert > 0 && isi != startwert && 2 * isi == startwert;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
}
