package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der Rihoe10-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class Rihoe10_RihoeboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
