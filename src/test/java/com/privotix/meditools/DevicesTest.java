package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.appl.txappl.DeviceManager;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.DriveConnector;
import com.privotix.meditools.comm.LT5.LT5_ConnectorDrive;
import com.privotix.meditools.comm.LT5.LT5_Device;

import java.io.File;

import org.junit.Test;

/**
 * The LT5 jobs against a folder standing for an LT5 drive (comm.LT5.LT5_DeviceRun, in its own
 * JVM on the German database); the drives the program finds.
 */
public class DevicesTest
{
	@Test
	public void lt5DriveJobs() throws Exception
	{
		MediTestRun.fill(3);
		File drive = new File("target/lt5drive").getAbsoluteFile();
		deleteTree(drive);
		ChildJava.run(new File("target/m1work").getAbsoluteFile(), "com.privotix.meditools.comm.LT5.LT5_DeviceRun", drive.getPath());
	}

	/**
	 * A BUP stick (p without ap) and an LT5 drive mounted under /media/USER; openBUP
	 * takes the only stick, the device manager (mode 1) lists it and preselects it, the LT5 list
	 * holds the LT5 drive.
	 */
	@Test
	public void bupStickAndDeviceManager() throws Exception
	{
		String user = System.getProperty("user.name");
		File media = new File("/media/meditools-devicestest");
		try
		{
			System.setProperty("user.name", media.getName());
			assertTrue(new File(media, "STICK/p/p00001k").mkdirs() && new File(media, "LT5/ap").mkdirs() && new File(media, "LT5/p").mkdirs());
			ConnectorList bup = DriveConnector.getBUPConnectorList();
			assertEquals(1, bup.getSize());
			assertEquals(new File(media, "STICK").getPath(), bup.getConnector(0).getName());
			assertEquals(LT5_Device.class, bup.getDeviceSpec(0).getDeviceClass());
			assertEquals(new File(media, "LT5").getPath(), LT5_ConnectorDrive.getConnectorList().getConnector(0).getName());
			DeviceManager.getDefaultInstance(null).ggfInitialize(1, null, null);
			assertEquals(0, DeviceManager.computePreSelection());
		}
		finally
		{
			System.setProperty("user.name", user);
			deleteTree(media);
		}
	}

	static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
