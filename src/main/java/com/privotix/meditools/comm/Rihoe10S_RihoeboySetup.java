package com.privotix.meditools.comm;

/**
 * Setup der Rihoe10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Rihoe10S_RihoeboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
