package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der Trio10-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class Trio10_TrioboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
