package com.privotix.meditools.comm;

/**
 * Setup-Werte des LangboySetup (Namen und Werte wie BBUP_Setup).
 */
public class Lang10_LangboySetup extends BBUP_Setup {

	private static final long serialVersionUID = 1L;
}
