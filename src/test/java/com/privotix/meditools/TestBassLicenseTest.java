package com.privotix.meditools;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * M5: the BASS licence check runs, reports the licence as invalid (the stand-in always refuses)
 * and the process ends.
 */
public class TestBassLicenseTest
{
	@Test
	public void reportsInvalidAndEnds() throws Exception
	{
		String output = ChildJava.run(new File("target"), "com.privotix.meditools.TestBassLicense");
		assertTrue(output, output.contains("BASS License is invalid"));
	}
}
