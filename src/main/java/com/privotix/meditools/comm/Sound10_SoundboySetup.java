package com.privotix.meditools.comm;

/**
 * Setup-Werte des SoundboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Sound10_SoundboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
