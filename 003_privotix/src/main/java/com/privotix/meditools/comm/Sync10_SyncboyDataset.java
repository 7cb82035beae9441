package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

import org.w3c.dom.Element;

/**
 * Element des Datensatzes der Sync10-Messungen (Syncboy); die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class Sync10_SyncboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Berechnet die Auswertung eines gelesenen Syncboy-Ergebnisses nach; im Reparaturmodus
	 * werden vorhandene Werte korrigiert, isiHalfBug halbiert die ISI-Werte zurueck.
	 *
	 * @return true, wenn das Dokument geaendert wurde
	 */
	public static boolean postBuild(Element docElement, boolean repairMode, boolean isiHalfBug) {
		throw new UnsupportedOperationException("gap");
	}
}
