package com.privotix.meditools.comm;

/**
 * Setup der BrainV10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class BrainV10S_BrainboyVisuellSetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
