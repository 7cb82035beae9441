package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der Sound10-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class Sound10_SoundboyDataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
