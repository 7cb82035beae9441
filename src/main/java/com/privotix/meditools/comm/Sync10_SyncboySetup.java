package com.privotix.meditools.comm;

/**
 * Setup-Werte des SyncboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Sync10_SyncboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
