package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der BrainA10-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class BrainA10_BrainboyAuditivDataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
