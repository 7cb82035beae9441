package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * M3: the tool reads the norm data and the Trendformel and writes one table per game and age
 * (Trendformel.csv: ages 5 to 80) into its working directory.
 */
public class NormdataTableCreatorForAudioFitnessTest
{
	@Test
	public void writesTables() throws Exception
	{
		File dir = Files.createTempDirectory("m3").toFile();
		ChildJava.run(dir, "com.privotix.meditools.NormdataTableCreatorForAudioFitness");
		String tables = new String(Files.readAllBytes(new File(dir, "NormdataTablesForAudioFitness.csv").toPath()),
				StandardCharsets.ISO_8859_1);
		assertEquals(8 * 76, tables.split("\n\n").length);
		// a norm table of Normdata.csv; 12 to 19 years share the table of 12 ("a")
		assertTrue(tables, tables.contains("Brain-Boy-A;;6\n40;100\n60;80\n80;50\n112;20\n160;0\n\n"));
		assertTrue(tables, tables.contains("RiH\u00f6-Boy;a;15\n"));
		// no norm table for 30 years: target and reference of the Trendformel (0.2 * 30 + 36 = 42)
		assertTrue(tables, tables.contains("Brain-Boy-A;;30\n32;80\n42;50\n\n"));
	}
}
