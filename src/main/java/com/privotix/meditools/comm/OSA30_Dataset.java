package com.privotix.meditools.comm;

import com.sun.xml.tree.ElementNode;

/**
 * Element des Datensatzes der OSA30-Messungen; die Klasse ist der nodeClass der Dokumente
 * ihres Typs.
 */
public class OSA30_Dataset extends ElementNode {

	private static final long serialVersionUID = 1L;
}
