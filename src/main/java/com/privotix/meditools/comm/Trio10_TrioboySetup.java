package com.privotix.meditools.comm;

/**
 * Setup-Werte des TrioboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Trio10_TrioboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
