package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der Blitz10-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class Blitz10_BlitzboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
