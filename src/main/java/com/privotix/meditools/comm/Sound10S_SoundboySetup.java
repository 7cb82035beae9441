package com.privotix.meditools.comm;

/**
 * Setup der Sound10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Sound10S_SoundboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
