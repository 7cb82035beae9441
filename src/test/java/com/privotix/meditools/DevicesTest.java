package com.privotix.meditools;

import java.io.File;

import org.junit.Test;

/**
 * T05: the LT5 jobs against a folder standing for an LT5 drive (comm.LT5.LT5_DeviceRun, in its own
 * JVM on the German database).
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

	static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
