/*
 * Stand-in for com.aspose.words.BuildVersionInfo of Aspose.Words (see Document): names this
 * stand-in and its version (from the jar manifest).
 */
package com.aspose.words;

public class BuildVersionInfo {

	public static String getProduct() {
		return "Aspose.Words stand-in over LibreOffice";
	}

	public static String getVersion() {
		String version = BuildVersionInfo.class.getPackage().getImplementationVersion();
		return (version != null) ? version : "0";
	}
}
