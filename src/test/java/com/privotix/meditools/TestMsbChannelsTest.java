/*
 * Runs the MediBalance Pro export reader two ways: through TestMsbChannels.main, with its static
 * importPath pointed at a temporary copy of the /mbp resources, then checking lines of the out.csv
 * it writes there; and directly through MbpResult.readFrom and writeSamples on a samples file
 * edited to hold a five-digit channel id.
 */
package com.privotix.meditools;

import static org.junit.Assert.assertEquals;

import com.privotix.meditools.appl.mbp.MbpResult;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * M4: reads a MediBalance Pro export (samples and configuration of one session) from the export
 * folder and writes its samples to out.csv there.
 */
public class TestMsbChannelsTest
{
	@Test
	public void readsExportAndWritesSamples() throws Exception
	{
		File dir = Files.createTempDirectory("mbp").toFile();
		// Copying the resources keeps out.csv from being written beside the originals.
		for (File f : new File(getClass().getResource("/mbp").toURI()).listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		String importPath = TestMsbChannels.importPath;
		TestMsbChannels.importPath = dir.getPath();
		try
		{
			TestMsbChannels.main(new String[0]);
		}
		finally
		{
			// Restoring the shared static even when main throws keeps later tests on the default
			// folder.
			TestMsbChannels.importPath = importPath;
		}
		List<String> out = Files.readAllLines(new File(dir, "out.csv").toPath());
		// Indices are zero-based, so 13 lines end at index 12.
		assertEquals(";Monika;Muster;19800101;2;", out.get(4));
		assertEquals("Time;CoP x;CoP y;", out.get(6));
		assertEquals("0.00800;1.50000000;-0.30000000;", out.get(9));
		assertEquals("0.03200;0.90000000;0.20000000;", out.get(12));
		assertEquals(13, out.size());
	}

	@Test
	public void fiveDigitChannelIdsAreWrittenWhole() throws Exception
	{
		File dir = Files.createTempDirectory("mbp").toFile();
		File in = new File(dir, "MBP_Muster_Monika_20240115_103000_Samples.csv");
		String text = new String(Files.readAllBytes(new File(getClass().getResource("/mbp/" + in.getName()).toURI()).toPath()), "UTF-8");
		Files.write(in.toPath(), text.replace(";1001;1002;", ";12001;1002;").getBytes("UTF-8"));
		MbpResult r = new MbpResult();
		r.readFrom(in);
		r.writeSamples(new File(dir, "out.csv").getPath());
		assertEquals(";12001;1002;", Files.readAllLines(new File(dir, "out.csv").toPath()).get(7));
	}
}
