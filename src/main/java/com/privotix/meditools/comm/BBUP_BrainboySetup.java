package com.privotix.meditools.comm;

/**
 * Setup-Werte des BrainboySetup (Namen und Werte wie BBUP_Setup).
 */
public class BBUP_BrainboySetup extends BBUP_Setup {
}
