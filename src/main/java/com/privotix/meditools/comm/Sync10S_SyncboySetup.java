package com.privotix.meditools.comm;

/**
 * Setup der Sync10S-Messungen; die Klasse beschreibt als nodeClass den Inhalt der
 * Setup-Dokumente ihres Typs.
 */
public class Sync10S_SyncboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
