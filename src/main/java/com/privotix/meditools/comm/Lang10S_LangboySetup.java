package com.privotix.meditools.comm;

/**
 * Setup der Lang10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Lang10S_LangboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
