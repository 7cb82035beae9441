/*
 * Passes program-start requests to a Windows starter service through files. init must run first:
 * it reads a flag from the registry and, when the flag is set, loads the exchange directory and
 * checks that it exists. send then writes one UTF-8 text file per request into that directory,
 * holding the exe, param and workdir lines. The file name is built from the current milliseconds,
 * the file ID given to init, and a per-millisecond counter.
 */
package com.privotix.meditools.utilities;

import com.privotix.utilities.MTWinUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class MeditechStarterServiceCommunicator {
	/**
	 * Assigned only when the flag is true; send relies on it having been set.
	 */
	private static File exchange_dir; // optionally
	/**
	 * The last two fields are shared between calls to send and give every file written within the
	 * same millisecond its own name.
	 */
	private static long last_ms = 0;
	private static int count = 0;
	private static String _fileID = null;
	/**
	 * For running MediTECH-Starter-Service on Windows-System
	 */
	public static boolean DoStartWithMeditechStarterService = false; // default value

	
	public static	void init (String applicationRegistryKey, String fileID) throws Exception {
		_fileID = fileID;
		
		// Any failure, whether a missing key or a non-numeric value, leaves the flag false. A
		// value of "1" gives true and "0" gives false.
		try {
			String entry = MTWinUtil.getRegistryKey(-2147483646, // HKEY_LOCAL_MACHINE
					applicationRegistryKey, 
					"DoStartWithMeditechStarterService"
				);		
			DoStartWithMeditechStarterService = Integer.parseInt(entry) != 0;
		} catch (Exception ex) {
			DoStartWithMeditechStarterService = false;
		}
		System.err.println ("DoStartWithMeditechStarterService = " + DoStartWithMeditechStarterService);
		System.out.println ("DoStartWithMeditechStarterService = " + DoStartWithMeditechStarterService);


		if (DoStartWithMeditechStarterService) {
			exchange_dir = new File(MTWinUtil.getRegistryKey (-2147483646, // HKEY_LOCAL_MACHINE
				"Software\\Meditech\\MediTECH-Starter-Service\\CurrentVersion", "ExchangeDirectorySingular"));
			System.out.println ("MediTECH-Starter-Service: Exchange-Directory = " + exchange_dir.getPath());
			// An exchange path that does not exist, or is not a directory, aborts startup with an
			// exception.
			if (exchange_dir == null ||  !exchange_dir.exists() || !exchange_dir.isDirectory())
				throw new Exception ("MediTECH-Starter-Service: Exchange-Directory " + exchange_dir.getPath() + " not found");
		}
	}
	
		
	public static void send (String exe, String param, String workdir) throws FileNotFoundException {
		long new_ms = Calendar.getInstance().getTimeInMillis ();
		// Example: two sends at millisecond 1000 give counts 0 and 1. The next send at 1001 resets
		// the count to 0, producing names 1000_ID_0, 1000_ID_1 and 1001_ID_0.
		if (new_ms == last_ms)
			count++;
		else {
			count = 0;
			last_ms = new_ms;
		}
		
		// The backslash separator is Windows-specific. If the file cannot be created,
		// FileNotFoundException propagates to the caller.
		PrintWriter pw = new PrintWriter ( new OutputStreamWriter(new FileOutputStream(exchange_dir + "\\" + last_ms + "_" + _fileID + "_" + count + ".txt"), StandardCharsets.UTF_8));
		pw.write ("exe=" + exe + "\n");
		pw.write ("param=" + param + "\n");
		pw.write ("workdir=" + workdir + "\n");
		pw.close();
	}
}
