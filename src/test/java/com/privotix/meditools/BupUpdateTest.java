package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.privotix.meditools.comm.LT5.LT5_DeviceRun.read;
import static com.privotix.meditools.comm.LT5.LT5_DeviceRun.write;

import com.privotix.meditools.updates.bup.BUPConvert;
import com.privotix.meditools.updates.bup.BupUpdateFrame;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The BUP update dialog (updates.bup.BupUpdateFrame) and its conversion (BUPConvert) on a stick.
 */
public class BupUpdateTest
{
	/**
	 * openBUP (README start, answered by DesktopRun) on a stick with firmware 1.9 and format 1.2: the
	 * dialog copies firmware 2.1 in place of the old one, converts the setup's level -3 to its index 6
	 * and marks the format 1.3; then the receive window reads the stick.
	 */
	@Test
	public void oldStickIsUpdatedBeforeItIsRead() throws Exception
	{
		MediTestRun.fill(3);
		File media = new File("/media/meditools-bupupdate"), stick = new File(media, "STICK");
		File work = new File("target", "bupupdate").getAbsoluteFile();
		try
		{
			write(stick, "FW19.BIN", "");
			write(stick, "VERSION.DAT", "DATENVERSION=1.2\n");
			write(stick, "p/p00001k/P.DAT", "PERSONENDATEN=0.01\nNAME=Stick\nVORNAME=Susi\nMTID=0\n");
			write(stick, "p/p00001k/b/Sync10S.BSP", "BUPSETUP=0.01\nlautstaerke=-3\n");
			// the registry's RootDirectory ".", the working folder, holds data/bup
			if (work.mkdirs())
				Files.createSymbolicLink(new File(work, "data").toPath(), new File("target/classes/data").getAbsoluteFile().toPath());
			String out = ChildJava.run(work, DesktopRun.class.getName(), "--", "user:" + media.getName(), "openBUP", "wait", "wait", "wait",
					"wait", "wait", "wait", "wait", "wait", "exit");
			assertTrue(out, out.contains("DIALOG BupUpdateFrame"));
			assertTrue(out, out.contains("frames=Receive data"));
			String[] files = stick.list();
			Arrays.sort(files);
			assertEquals("[FW21.BIN, VERSION.DAT, p]", Arrays.toString(files));
			assertEquals("DATENVERSION=1.3\n", read(stick, "VERSION.DAT"));
			assertEquals("BUPSETUP=0.01\nlautstaerke=6\n", read(stick, "p/p00001k/b/Sync10S.BSP"));
		}
		finally
		{
			DevicesTest.deleteTree(media);
		}
	}

	/**
	 * A level outside -9..6 in one setup leaves every setup and the version as they were; a firmware
	 * image that isn't shipped leaves the old one.
	 */
	@Test
	public void failuresLeaveTheStickAsItWas() throws Exception
	{
		File stick = new File("target", "bupstick").getAbsoluteFile();
		DevicesTest.deleteTree(stick);
		write(stick, "fw19.bin", "");
		write(stick, "p/p00001k/b/Sync10S.BSP", "lautstaerke=-3\n");
		write(stick, "p/p00002k/b/Trio10S.BSP", "lautstaerke=7\n");
		BUPConvert convert = new BUPConvert(stick, System.out, System.err);
		assertFalse(convert.convert());
		assertEquals("lautstaerke=-3\n", read(stick, "p/p00001k/b/Sync10S.BSP"));
		assertEquals(0, convert.determineVersion());
		convert.copyFW(99);
		assertEquals(19, convert.guessFirmwareVersion());
	}

	/**
	 * A write that fails after setups were rewritten (here VERSION.DAT, a folder, can't be written)
	 * puts those setups back as they were.
	 */
	@Test
	public void failedWriteRestoresTheSetups() throws Exception
	{
		File stick = new File("target", "bupstick-write").getAbsoluteFile();
		DevicesTest.deleteTree(stick);
		write(stick, "p/p00001k/b/Sync10S.BSP", "lautstaerke=-3\n");
		assertTrue(new File(stick, "VERSION.DAT").mkdirs());
		assertFalse(new BUPConvert(stick, System.out, System.err).convert());
		assertEquals("lautstaerke=-3\n", read(stick, "p/p00001k/b/Sync10S.BSP"));
	}

	/** A stick gone before the dialog opens: Go and Cancel are clicked without an error (before, Go's first step failed on the missing stick). */
	@Test
	public void missingStickGoAndCancelDoNotFail() throws Exception
	{
		BupUpdateFrame frame = new BupUpdateFrame(new File("target", "bupstick-missing"), null);
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof JButton)
				((JButton) c).doClick();
	}
}
