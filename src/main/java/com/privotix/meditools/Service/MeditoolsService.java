/*
 * Runs demand files either once or as a polling loop over a directory. checkCommandLine picks the
 * mode and the path from the arguments or the registry. start then either hands one file to
 * Operator and exits the JVM, or schedules serviceTask on a Timer every 200 ms. Each tick handles
 * the oldest ping file, then, unless _isServiceRunning is set, the oldest command file. Handled
 * files are renamed with a leading underscore so later listings skip them, and finish lets another
 * thread block until the running flag clears.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.MediTools;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MeditoolsService
{
	/**
	 * Set from a "-servicefile:" argument and cleared once the file has been handed to Operator.
	 */
	String 				_serviceFileName 			= null;
	String 				_serviceDirectoryName 		= null;

	/**
	 * Volatile because the Timer thread writes it while isRunning and finish may read it from
	 * another thread; it marks a command file or the single demand file as in progress.
	 */
	volatile boolean	_isServiceRunning			= false;
	/**
	 * Defaults to loop mode; checkCommandLine switches it and start branches on it.
	 */
	boolean				_isServiceLoop				= true;
	public boolean		_doShowProgressWhileServiceIsRunning = false;

	Timer				_serviceTimer				= new Timer();
	int 				_ixServiceLoop				= 0;

	final int			ServiceTimerIntervall		= 200;
	final int			ServiceTimerDuration		= 51;

	File				_serviceDirectory;

	public MeditoolsService()
	{

	}
	public void start()
	{
		// checkCommandLine must run first so that the chosen file or directory name is set.
		if (_isServiceLoop)
			serviceLoop();
		else
			demandSingleService();
	}
	public void reset()
	{
		// Renames every file from the last command and ping listings, processed or not, so no
		// later listing picks them up.
		_isServiceRunning = false;
		if (_cmdFiles != null)
			for (File f : _cmdFiles) deleteServiceFile(f);
		if (_pingFiles != null)
			for (File f : _pingFiles) deleteServiceFile(f);
	}
	public void exitAll()
	{
		try
		{
			// -2147483646 = HKEY_LOCAL_MACHINE
			MTWinUtil.setRegistryKey(-2147483646, MediTools.getMeditoolsRegistryRoot(), "RunningState", "Service Shutdown");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// System.exit ends the JVM, which also stops the Timer thread.
		reset();
		System.err.println("* * * * * * * * * * * EXIT after executing SERVICE * * * * * * * * * * *");
		System.exit(0);
	}
	public void checkCommandLine(String[] args)
	{
		System.out.println("Meditools.Service checkCommandline ----------------------------------");
		for (int i = 0; i < args.length; i++)
		{
			System.out.println("   argument["+i+"] ="+args[i]);

			if (args[i].startsWith("-servicefile"))
			{
				// Takes everything after the first colon, so "-servicefile:C:\in\job.txt" yields
				// "C:\in\job.txt"; with no colon indexOf gives -1 and the whole argument is kept.
				// When both options appear, the later one decides the mode.
				_serviceFileName =  args[i].substring(args[i].indexOf(":")+1);
				_isServiceLoop = false;
				System.err.println("Service file (singular): "+_serviceFileName+" (from cmd line)");
				System.out.println("   Service file (singular): "+_serviceFileName+" (from cmd line)");
			}
			if (args[i].startsWith("-servicedir"))
			{
				_serviceDirectoryName =  args[i].substring(args[i].indexOf(":")+1);
				_isServiceLoop = true;
				System.err.println("Service dir (loop): "+_serviceDirectoryName+" (from cmd line)");
				System.out.println("   Service dir (loop): "+_serviceDirectoryName+" (from cmd line)");
			}
		}
		// Without either option the directory comes from the registry and loop mode is used.
		if (_serviceFileName == null && _serviceDirectoryName == null)
		{
			// -2147483646 = HKEY_LOCAL_MACHINE
			_serviceDirectoryName = MTWinUtil.getRegistryKey(-2147483646, "SOFTWARE\\Meditech\\MediTOOLs\\CurrentVersion", "ServiceDirectory");
			_isServiceLoop = true;
			System.err.println("Service dir (loop): "+_serviceDirectoryName+" (from registry)");
			System.out.println("   Service dir (loop): "+_serviceDirectoryName+" (from registry)");
		}
	}
	void demandSingleService()
	{
		System.out.println("* * * * * * * * * * *   Running as Single Demand SERVICE   * * * * * * * * * * *");
		System.err.println("* * * * * * * * * * *   Running as Single Demand SERVICE   * * * * * * * * * * *");
		_isServiceRunning = true;
		try
		{
			Operator scriptOperator = new Operator();

			File f = new File(_serviceFileName);
			if (f.exists() && f.isFile())
			{
				// All commands and their parameters are in
				// the service file, hand it to the processor.
				scriptOperator.processFile(_serviceFileName);
				_serviceFileName = null;
			}
			else
			{
				System.err.println("File "+_serviceFileName+" doesn't exists or is no file");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached on success and on failure alike, so a single demand run always ends the process.
		exitAll();
	}


	Calendar			_startTime		= null;
	void serviceLoop()
	{
		System.out.println("* * * * * * * * * * *   Running as SERVICE loop   * * * * * * * * * * *");
		System.err.println("* * * * * * * * * * *   Running as SERVICE loop   * * * * * * * * * * *");

		_serviceDirectory = new File(_serviceDirectoryName);

		if (_serviceDirectory.exists() && _serviceDirectory.isDirectory())
		{
			_startTime = Calendar.getInstance();

			// Timer runs every tick on one background thread, and start returns right away while
			// polling goes on.
			_serviceTimer.scheduleAtFixedRate(
					new TimerTask()
					{
						@Override
						public void run()
						{
							serviceTask();
						}
					},
					0,    //no initial delay
					ServiceTimerIntervall);  //subsequent rate every 200 ms
		}
		else
		{
			System.err.println("Service Directory "+_serviceDirectoryName+" doesn't exists or is no directory");
			exitAll();
		}
	}
	File[]				_cmdFiles				= null;
	FileFilter			_cmdFileFilter			= new FileFilter()
	{
		@Override
		public boolean accept(File file)
		{
			// Matching on the mtsCmd prefix is case-sensitive.
			if (file.isFile() && file.getName().startsWith("mtsCmd")) return true;
			return false;
		}
	};

	File[]				_pingFiles				= null;
	FileFilter			_pingFileFilter			= new FileFilter()
	{
		@Override
		public boolean accept(File file)
		{
			// Only the "mts" prefix is case-sensitive; "ping" matches in any case, and a name such
			// as mtsCmdPing matches both filters.
			if (file.isFile() && file.getName().startsWith("mts") && file.getName().toLowerCase().contains("ping")) return true;
			return false;
		}
	};

	void serviceTask()
	{
		// Pings are handled before the guard, so they are processed even while the flag is set.
		checkPingFiles();

		if (_isServiceRunning)
		{
			System.err.println(Util.getTimeNowString()+" : ServiceTask : Service is running, skip");
			return;
		}
		// The flag is held around command processing so that finish waits for it and a re-entrant
		// call skips command files.
		_isServiceRunning = true;
		checkCommandFiles();
		_isServiceRunning = false;
	}

	private void checkCommandFiles()
	{
		try
		{
			_cmdFiles = _serviceDirectory.listFiles(_cmdFileFilter);

			if (_cmdFiles != null && _cmdFiles.length > 0)
			{
				System.err.println(Util.getTimeNowString()+" : ServiceTask : Found "+_cmdFiles.length+" CMD files");
				checkFilesAndProcess(_cmdFiles);
				// Cleared before the recursive call, or serviceTask would see the flag and skip
				// the remaining files. With three command files, one is processed per call and the
				// calls recurse until a listing holds a single file, so all three are handled in
				// one tick.
				_isServiceRunning = false;
				if (_cmdFiles.length > 1) serviceTask(); // we have more commands to do, don't wait for the usual delay
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			deleteServiceFile(_cmdFiles[0]);
			_isServiceRunning = false;
		}
	}
	private void checkPingFiles()
	{
		try
		{
			_pingFiles = _serviceDirectory.listFiles(_pingFileFilter);

			if (_pingFiles != null && _pingFiles.length > 0)
			{
				System.err.println(Util.getTimeNowString()+" : ServiceTask : Found "+_pingFiles.length+" PING files");
				checkFilesAndProcess(_pingFiles);
				if (_pingFiles.length > 1) serviceTask(); // we have more commands to do, don't wait for the usual delay
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			deleteServiceFile(_pingFiles[0]);
		}
	}
	public void checkFilesAndProcess(File[] files) throws Exception
	{
		// Sorts in place by File's natural path order, so of mtsCmd_002 and mtsCmd_010 the first
		// is processed; only that one file is handled and renamed per call.
		Arrays.sort(files);
		Operator scriptOperator = new Operator();
		scriptOperator.processFile(files[0].getPath());
		deleteServiceFile(files[0]);
	}
	public void deleteServiceFile(File f)
	{
		System.err.println(Util.getTimeNowString()+" : ServiceTask : Delete "+f.getAbsolutePath());

		// The file is not deleted but renamed with a leading "_",
		// so the filters no longer pick it up.
		// An older renamed copy with the same name is replaced by this one.
		String renamedPath = f.getParent()+File.separator+"_"+f.getName();
		File renamed = new File(renamedPath);
		if (!f.renameTo(renamed))
		{
			renamed.delete();
			f.renameTo(renamed);
		}
	}
	public boolean isRunning()
	{
		return _isServiceRunning;
	}
	public boolean showProgress()
	{
		return _doShowProgressWhileServiceIsRunning;
	}
	public void finish()
	{
		System.err.println(Util.getTimeNowString()+" : Service : wait for finish 000");
		// Polls once a second; interrupts are swallowed, so the wait ends only when the flag
		// clears.
		while (isRunning())
		{
			System.err.println(Util.getTimeNowString()+" : Service : wait for finish 010");
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
		}
		System.err.println(Util.getTimeNowString()+" : Service : wait for finish 999");
	}
}
