package com.privotix.meditools.comm;

/**
 * Setup der Blitz10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Blitz10S_BlitzboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
