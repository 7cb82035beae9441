package com.privotix.meditools.comm;

/**
 * Setup der BrainA10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class BrainA10S_BrainboyAuditivSetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
