/*
 * Console check that builds a BASS license object, loads it from a registry key, prints whether it
 * is valid and then exits.
 */
package com.privotix.meditools;

import com.privotix.meditools.security.BassLicense;

public class TestBassLicense {

	public static void main(String[] args) {
		// Built with null arguments and filled by the registry read below.
		BassLicense bl = new BassLicense(null, null, null);
		bl.InitializeFromRegistry("Software\\Meditech\\Bass\\2.0");

		System.out.println("\n######################################################################################\n"
				+ "BASS License is " + (bl.IsLicenseValid() ? "valid" : "invalid") + "\n"
				+ "######################################################################################");
		System.exit(0);
	}

}
