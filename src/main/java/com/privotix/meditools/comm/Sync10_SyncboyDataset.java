package com.privotix.meditools.comm;

import com.privotix.meditools.Messages;
import com.sun.xml.tree.ElementNode;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Element des Datensatzes der Sync10-Messungen (Syncboy); die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 *
 * Jede Antwort (Element ausser Header und setup) haelt den ISI des Reizes ("isi", ms) und die
 * Abweichung des Klicks vom Reiz ("antwortzeit", ms, negativ = vor dem Reiz). Die Auswertung
 * daraus: "prozent" = Abweichung in Prozent des ISI, "bereich" = ob sie im Zielbereich liegt
 * (auditiv -25..0 %, visuell 0..25 %, beides -25..25 %, wie SyncboyAnalysisPanel ihn zeichnet).
 */
public class Sync10_SyncboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;

	/** Grenze des Zielbereichs in Prozent des ISI (SyncboyAnalysisPanel) */
	private static final int RANGE_PERCENT = 25;

	/**
	 * Berechnet die Auswertung eines gelesenen Syncboy-Ergebnisses nach; im Reparaturmodus
	 * werden vorhandene Werte korrigiert, sonst nur fehlende ergaenzt. isiHalfBug verdoppelt die
	 * halbiert geschriebenen ISI-Werte zurueck.
	 *
	 * @return true, wenn das Dokument geaendert wurde
	 */
	public static boolean postBuild(Element docElement, boolean repairMode, boolean isiHalfBug) {
		Element setup = null;
		Locale locale = null;
		for (Node n = docElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals("setup"))
				setup = (Element) n;
			else if (n.getNodeName().equals("Header"))
				locale = new Locale(((Element) n).getAttribute("locale"));
		}
		String audiovisuell = (setup == null) ? "" : setup.getAttribute(BBUP_Setup.TAG_AUDIO_VISUELL);
		boolean both = audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL_AUDITIV);
		int min = (both || audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.AUDITIV)) ? -RANGE_PERCENT : 0;
		int max = (both || audiovisuell.equalsIgnoreCase(Sync10_SyncboySetup.VISUELL)) ? RANGE_PERCENT : 0;

		boolean changed = false;
		for (Node n = docElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || n.getNodeName().equals("Header") || n.getNodeName().equals("setup"))
				continue;
			Element antwort = (Element) n;
			int isi, zeit;
			try {
				isi = Integer.parseInt(antwort.getAttribute("isi"));
			}
			catch (NumberFormatException e) {
				continue;
			}
			if (isiHalfBug) {
				isi *= 2;
				changed |= set(antwort, "isi", String.valueOf(isi), true);
			}
			if (isi <= 0 || antwort.getAttribute("ausgelassen").equalsIgnoreCase(BBUP_Setup.TRUE(locale)))
				continue;
			try {
				zeit = Integer.parseInt(antwort.getAttribute("antwortzeit"));
			}
			catch (NumberFormatException e) {
				continue;
			}
			int prozent = Math.round(zeit * 100f / isi);
			String bereich = (prozent < min) ? Messages.getString("Sync10_SyncboyDataset.0000")
					: (prozent > max) ? Messages.getString("Sync10_SyncboyDataset.0001")
					: Messages.getString("SyncboyPreview.0006");
			changed |= set(antwort, "prozent", String.valueOf(prozent), repairMode);
			changed |= set(antwort, "bereich", bereich, repairMode);
		}
		return changed;
	}

	/**
	 * Setzt ein Attribut, wenn es fehlt oder (overwrite) einen anderen Wert hat.
	 */
	private static boolean set(Element e, String name, String value, boolean overwrite) {
		String old = e.getAttribute(name);
		if (old.equals(value) || (!overwrite && old.length() > 0))
			return false;
		e.setAttribute(name, value);
		return true;
	}
}
