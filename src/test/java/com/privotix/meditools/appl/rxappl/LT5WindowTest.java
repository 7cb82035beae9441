/*
 * Runs the program without a screen against a folder laid out as an LT5 drive with one person,
 * opens the LT5 window the way the menu does, and polls the desktop until the window lists that
 * person. Each test drives the window on the event thread through invokeAndWait and reads the
 * outcome afterwards. One test closes and reopens the window. The other assigns and revokes a
 * client, then waits for receive to write a new id into the person file.
 */
package com.privotix.meditools.appl.rxappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.PersonDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LT5 window (openLT5) on a folder standing for an LT5 drive under /media/USER: closing it
 * by its title bar lets it open again; a revoked assignment leaves the client column empty and
 * receive links the device person to no client.
 */
public class LT5WindowTest
{
	private static final File drive = new File("/media/meditools-lt5window/LT5");

	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.startWithoutScreen();
		// The name of the drive's parent folder becomes the user name, so this must be set before
		// any window looks for drives.
		System.setProperty("user.name", drive.getParentFile().getName());
		delete();
		new File(drive, "ap").mkdirs();
		new File(drive, "p/p00001k").mkdirs();
		Files.write(new File(drive, "p/p00001k/P.DAT").toPath(), "PERSONENDATEN=0.01\nNAME=Neu\nVORNAME=Nina\nMTID=0\n".getBytes());
	}

	@AfterClass
	public static void delete() throws Exception
	{
		if (drive.getParentFile().exists())
			try (Stream<Path> s = Files.walk(drive.getParentFile().toPath()))
			{
				// Reverse order deletes each file and child folder before the folder that holds
				// it, since a folder must be empty before it can be deleted.
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
	}

	@Test
	public void titleBarCloseLetsItOpenAgain() throws Exception
	{
		RX_LT5_View first = open();
		SwingUtilities.invokeAndWait(first::doDefaultCloseAction);
		assertFalse(MediTools._isLt5ConnectionInUse);
		RX_LT5_View second = open();
		assertNotSame(first, second);
		SwingUtilities.invokeAndWait(second::doDefaultCloseAction);
	}

	@Test
	public void revokeLeavesNoLink() throws Exception
	{
		RX_LT5_View v = open();
		SwingUtilities.invokeAndWait(() -> {
			v.getPatientList().setSelectedIndex(0);
			v.getTable().setRowSelectionInterval(0, 0);
			press(v, "assign");
		});
		PersonDescriptor client = (PersonDescriptor) v.getPatientList().getSelectedValue();
		assertEquals(client, v.getTable().getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> {
			v.getTable().setRowSelectionInterval(0, 0);
			press(v, "revoke");
			v.getTable().setValueAt(true, 0, 4);
		});
		assertEquals("?", v.getTable().getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> press(v, "receive"));
		File pdat = new File(drive, "p/p00001k/P.DAT");
		String id = "0";
		// Receive finishes after the click returns, so the file is read again every 200 ms, up to
		// 150 times or about 30 seconds, until MTID holds a positive number without a leading
		// zero.
		for (int i = 0; i < 150 && !id.matches("[1-9]\\d*"); i++, Thread.sleep(200))
			id = new String(Files.readAllBytes(pdat.toPath())).replaceAll("(?s).*MTID=(\\d+).*", "$1");
		assertTrue(id, id.matches("[1-9]\\d*"));
		assertNotEquals(client.getId(), id);
	}

	/** Opens the LT5 window as the menu does and waits until it lists the drive's person. */
	private static RX_LT5_View open() throws Exception
	{
		// invokeLater does not wait and the window fills its table later, so the loop returns the
		// first LT5 frame that has at least one row.
		SwingUtilities.invokeLater(((MediTools) MediTools.getSoleInstance())::openLT5);
		for (int i = 0; i < 150; i++, Thread.sleep(200))
			for (JInternalFrame f : MediTools.getSoleInstance().getView().getDesktop().getAllFrames())
				if (f instanceof RX_LT5_View && ((RX_LT5_View) f).getTable().getRowCount() > 0)
					return (RX_LT5_View) f;
		throw new AssertionError("the LT5 window did not open");
	}

	private static void press(Container c, String command)
	{
		for (Component child : c.getComponents())
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand()))
				((AbstractButton) child).doClick();
			else if (child instanceof Container)
				press((Container) child, command);
	}
}
