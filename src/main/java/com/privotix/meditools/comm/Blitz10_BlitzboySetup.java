package com.privotix.meditools.comm;

/**
 * Setup-Werte des BlitzboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Blitz10_BlitzboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
