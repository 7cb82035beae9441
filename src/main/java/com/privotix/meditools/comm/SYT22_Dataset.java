package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der SYT22-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class SYT22_Dataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
