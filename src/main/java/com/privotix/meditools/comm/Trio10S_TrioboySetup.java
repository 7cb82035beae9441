package com.privotix.meditools.comm;

/**
 * Setup der Trio10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Trio10S_TrioboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
