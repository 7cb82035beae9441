package com.privotix.meditools.comm;

/**
 * Setup-Werte des RihoeboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Rihoe10_RihoeboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
