/*
 * Checks that a pending download already half on disk is completed from a local HTTP server and
 * then unpacked. The test builds a zip holding one entry of seeded random bytes, serves it from a
 * temporary folder through a Python stub server, and leaves the first half of the zip at the
 * destination. The DownloadUrl server setting, written to the registry, forms the download URL;
 * the model runs the download on its thread _t, after which the zip must be gone and the unpacked
 * entry must equal the original bytes.
 */
package com.privotix.meditools.appl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.MTWinUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The download manager fetches an add-on from the HTTP server of stubs/servers that the
 * setting DownloadUrl names, resumes a part already on disk with a Range request, and unpacks it.
 */
public class DownloadManagerModelTest
{
	@Test
	public void resumesAndUnpacksTheDownload() throws Exception
	{
		MediTestRun.startWithoutScreen();

		byte[] content = new byte[100000];
		// A fixed seed gives the same bytes on every run.
		new Random(1).nextBytes(content);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("AddOnTest.bin"));
			out.write(content);
		}
		File served = Files.createTempDirectory("server").toFile();
		Files.write(new File(served, "AddOnTest_240101.zip").toPath(), zip.toByteArray());
		File local = Files.createTempDirectory("addons").toFile();
		File dest = new File(local, "AddOnTest_240101.zip");
		// half of it was fetched before
		Files.write(dest.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
		// A free port is found by binding port 0 and closing the socket before the server takes
		// the port.
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Process server = new ProcessBuilder("python3", "stubs/servers/http_range_server.py", String.valueOf(port), served.getPath()).start();
		try
		{
			// Reads one line of the server's output, so that no request is made before the server
			// is ready.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "DownloadUrl", "http://127.0.0.1:" + port + "/");
			String url = MTUtil.getServerSetting("DownloadUrl", "http://downloads.example/") + "AddOnTest_240101.zip";
			DownloadManagerModel.addPendingDownload(url, dest.getPath());
			DownloadManagerModel model = DownloadManagerModel.getDefaultInstance(false);
			model.createView();
			model.startDownload();
			// Waits up to 20 seconds for the download thread.
			model._t.join(20000);
			assertFalse(model.isError());
			assertEquals(0, model.getNbPendingDownloads());
		}
		finally
		{
			server.destroy();
			// The setting is cleared in finally, so later code does not reach the stopped server.
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "DownloadUrl", "");
		}
		assertFalse(dest.exists());
		assertArrayEquals(content, Files.readAllBytes(new File(local, "AddOnTest.bin").toPath()));
	}

}
