package com.privotix.meditools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * The update check at the start against the updater stand-in (stubs/trueupdate) in the
 * default update folder, &lt;program&gt;/trueupdate, answering "yes": the download message, the
 * question, and Yes starts the downloaded setup and ends the program.
 */
public class UpdateTest
{
	@Test
	public void updateAtStart() throws Exception
	{
		MediTestRun.fill(3);
		File dir = new File("target", "update").getAbsoluteFile();
		File folder = new File(dir, "trueupdate");
		folder.mkdirs();
		Files.copy(new File("stubs/trueupdate/TrueUpdateClient.exe").toPath(), new File(folder, "TrueUpdateClient.exe").toPath(),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		Files.write(new File(folder, "version.ini").toPath(), new byte[0]);
		Files.write(new File(folder, "answer").toPath(), "yes\n".getBytes());
		File setup = new File(System.getProperty("user.home"), "MediTOOLs Setup/MediTOOLs_Setup_9.1.08.exe");
		File mark = new File(setup.getPath() + ".started");
		mark.delete();
		String out = ChildJava.run(dir, DesktopRun.class.getName(), "--");
		assertTrue(out, out.contains("\"Update\": " + Messages.getString("MediTools.0314")));
		assertTrue(out, out.indexOf(Messages.getString("MediTools.0322")) > out.indexOf(Messages.getString("MediTools.0314")));
		assertTrue(out, mark.exists());
		mark.delete();
		setup.delete();
	}
}
