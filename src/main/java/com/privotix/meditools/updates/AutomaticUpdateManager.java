package com.privotix.meditools.updates;

import com.privotix.meditools.utilities.MeditechStarterServiceCommunicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls version.ini, which it shares with the TrueUpdate client, once per second. All state is
 * static; instances exist only as the timer task.
 */
public class AutomaticUpdateManager extends TimerTask{
	
	// AutomaticUpdateEvents
	public final static int DownloadFinish = 100;
	public final static int DownloadStart = 101;
	public final static int SoftwareIsUpToDate = 102; 
	public final static int NoInternetConnection = 103; 
	
	/** collection of all listeners */
	private static ArrayList<AutomaticUpdateListener> eventListeners_ = new ArrayList<AutomaticUpdateListener>();
	private static boolean _fireEvents=true;
	
	
	private static String _trueUpdatePath;
	private static Timer _timer=new Timer();
	private static Properties _ini;
	
	private static String _installedVersion;
	/**
	 * The INI read and cleanup happen only on the first successful initialize; later calls go
	 * straight to the state check.
	 */
	private static boolean _doItOnce=true;
	
	private static int _state=0; 
	// _state - Definition
	// 0: not used
	// 1: TuY runs, wait for download
	// 2: download is running 
	
	
	public static void initialize(
			String trueUpdatePath,
			String installedVersion,
			String langId)
	{
		// The separator is appended because file names are concatenated directly onto this path.
		_trueUpdatePath=trueUpdatePath+File.separator;	
		_installedVersion=installedVersion;
		
		System.out.println("AutomaticUpdateManager: Installed version: "+_installedVersion);
		System.out.println("AutomaticUpdateManager: Path: "+_trueUpdatePath);
		
		// Read INI-File,
		if (_doItOnce==true)
		{
			String iniVersion;
			_ini=new Properties();
			
			try{
				loadIni();
				_ini.setProperty("Lang", langId);
				iniVersion=_ini.getProperty("CurrentVersion");
				// saveIni writes a missing property as the text "null", so a file saved before
				// CurrentVersion was ever set reads back "null" and is treated like no entry.
				if ((iniVersion==null) || (iniVersion.compareTo("null")==0))
				{
					_ini.setProperty("CurrentVersion", _installedVersion);
				}
				else
				{
					// Compare, if maybe the newest version is installed (updated by hand)
					if (!_installedVersion.equals(iniVersion))
					// The new program installation has priority 
					{
						// Version-Compare
						if (!isSecondVersionNumberGreaterThenFirstVersionNumber(_installedVersion, iniVersion)){
							_ini.setProperty("CurrentVersion", _installedVersion);
						}
					}
				}
				saveIni();

				// Delete potential old files in "download and extract"
				// ( The download in download folder could be an old one ) example:  update from 3000 to 3003 manually is done, the old 3001 is in  the download 
				//  and 3002 is not in the init file because the program was not started.  
				// Don't delete the whole Directory, user could have defined a different dir)
				if (_installedVersion.equals(_ini.getProperty("CurrentVersion")))
				{
					
					File dir = new File(_trueUpdatePath, "extract");
					if(dir.exists())
						for (File f : dir.listFiles()) f.delete();
				
					dir = new File(_trueUpdatePath, "download");
					if(dir.exists())					
						for (File f : dir.listFiles()) f.delete();
				}
			}
			catch ( Exception e )
			{
				System.out.println("AutomaticUpdateManager: No INI-file or read error, cancel update.");
				// _doItOnce stays true so the next call reads the file again.
				_timer.cancel();
				_doItOnce=true;
				return;
			}
			_doItOnce=false;
		}
		
		// Start only if installed version is older than downloaded version
		if (_state==0)
		{
			System.out.println("AutomaticUpdateManager: State 1: Installed version:"+_installedVersion+", Downloaded version: "+_ini.getProperty("CurrentVersion"));
			// A version in the file newer than the installed one means a download finished
			// earlier. That is reported without starting the client.
			if (isSecondVersionNumberGreaterThenFirstVersionNumber(_installedVersion, _ini.getProperty("CurrentVersion")))
			{
				System.out.println("AutomaticUpdateManager: Download fertig, installieren?");
				fireAutomaticUpdateEvent(new AutomaticUpdateEvent(DownloadFinish));
				_timer.cancel();
			}
			else
			{
				//Tell TuY, that we are running
				_ini.setProperty("ProgramRuns", "true");
				_ini.setProperty("downloading", "unknown");
				saveIni();
				
				// ******** Start TuY **********
				try {
					if(MeditechStarterServiceCommunicator.DoStartWithMeditechStarterService){
						MeditechStarterServiceCommunicator.send(_trueUpdatePath+"TrueUpdateClient.exe", "", "");
						System.out.println("AutomaticUpdateManager: Start TrueUpdate via MediTECH-Starter-Service");
					}
					else{
						try {
							System.out.println("AutomaticUpdateManager: Start TrueUpdate directly");
							// The array form passes the path as a single argument, so spaces in it
							// are not split.
							Runtime.getRuntime().exec(new String[] {_trueUpdatePath+"TrueUpdateClient.exe"});
						} catch (Exception e) {throw e;}
					}
				} 
				catch (Exception ee) {System.err.println("TrueUpdate.exe konnte nicht gestartet werden");ee.printStackTrace();return;} 
				
				System.out.println("AutomaticUpdateManager: Warten auf TrueUpdate...");
				_state=1;
				// The state is set first so that the first run, one second later, sees 1. Timer
				// runs and the listener events they fire execute on the timer thread, not the
				// Swing event thread.
				_timer.cancel();
				_timer=new Timer();
				_timer.schedule( new AutomaticUpdateManager(), 1000, 1000);
			}
		}
	}
	
	// Finish
	public static void finish()
	{
		// _ini is null if initialize never reached the INI read, and the file is then left
		// untouched.
		if (_ini!=null)
		{
			_ini.setProperty("ProgramRuns", "false");
			saveIni();
		}
	
		if (_timer!=null)
		{
			_timer.cancel();
		}
	}
	
	// State machine
	@Override
	public void run()  
	{ 
		// Read INI-File,
		try{
			// Properties.load merges into the existing object, so keys set in initialize keep
			// their values when the file omits them or cannot be read. Because downloading is
			// always set there, it stays non-null for the checks below.
			loadIni();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		switch(_state)  
		{  
			// _state - Definition
			// 0: not used
			// 1: TuY runs, wait for download
			// 2: download is running 
			case 1:
				// Test if download is ready or no internet connection
				if (_ini.getProperty("downloading").equals("yes"))
				{
					System.out.println("AutomaticUpdateManager: TrueUpdate hat download gestartet.");
					fireAutomaticUpdateEvent(new AutomaticUpdateEvent(DownloadStart));
					_state=2;
				}
				else if (_ini.getProperty("downloading").equals("no"))
				{
					System.out.println("AutomaticUpdateManager: Die Software ist auf dem neuesten Stand.");
					fireAutomaticUpdateEvent(new AutomaticUpdateEvent(SoftwareIsUpToDate));
					_state=0;
					_timer.cancel();
				}
				else if (_ini.getProperty("downloading").equals("impossible"))
				{
					System.out.println("AutomaticUpdateManager: Keine Internetverbindung");
					System.err.println("AutomaticUpdateManager: Keine Internetverbindung");
					fireAutomaticUpdateEvent(new AutomaticUpdateEvent(NoInternetConnection));
					_state=0;
					_timer.cancel();
				}
				break;
			case 2:
				System.out.println("AutomaticUpdateManager: State 2 : download is running : Installed version:"+_installedVersion+", Downloaded version: "+_ini.getProperty("CurrentVersion"));
				// The download counts as finished once the file reports a version newer than the
				// installed one.
				if (isSecondVersionNumberGreaterThenFirstVersionNumber(_installedVersion, _ini.getProperty("CurrentVersion")))
				{
					System.out.println("AutomaticUpdateManager: ( installed:"+_installedVersion+", current:"+_ini.getProperty("CurrentVersion")+") Download fertig, installieren?");
					fireAutomaticUpdateEvent(new AutomaticUpdateEvent(DownloadFinish));
					_state=0;
					_timer.cancel();
				}
				break;
			default: break;
		}
	}  
	
	private static void loadIni()
	 	throws FileNotFoundException, IOException 
	{
		 String fName=_trueUpdatePath+"version.ini";
		 FileInputStream fis = new FileInputStream(fName);
		 _ini.load(fis);
		 fis.close();
	}
	
	
	public static void saveIni() 
	{
		try {
			// Rewrites the whole file with a fixed list of keys. Other keys are dropped and absent
			// ones are written as "null". Write errors are only printed.
			PrintWriter writer = new PrintWriter(_trueUpdatePath+"version.ini", "UTF-8");
			writer.println("[VersionInfo]");
			writer.println("ProgramRuns="+_ini.getProperty("ProgramRuns"));
			writer.println("downloading="+_ini.getProperty("downloading"));
			writer.println("CurrentVersion="+_ini.getProperty("CurrentVersion"));
			writer.println("PatchName="+_ini.getProperty("PatchName"));
			writer.println("Lang="+_ini.getProperty("Lang"));
			writer.println("[VersionInfo]");
			writer.close();
		} catch (Exception e) {
			System.out.println(e);		
		}
		
	}
	
	
	// Returns true, if <b>neu</b> is a greater number as <b>alt</b>
	public static boolean isSecondVersionNumberGreaterThenFirstVersionNumber(String alt, String neu){
		// A null neu gives false; alt must not be null.
		if(neu == null)
		return false;
		if(alt.equals(neu))
		return false;
		
		// Replace debug
		alt = alt.replace(" debug ", ".");
		neu = neu.replace(" debug ", ".");
		
		// Parts compare as integers, so "3.2" against "3.10" gives true. "4.0" against "4.0.1"
		// ties on the common parts and falls through to the string comparison below. Non-numeric
		// parts throw NumberFormatException.
		String[] alt2 = alt.split("\\.");
		String[] neu2 = neu.split("\\.");
		
		int nbDigit = Math.min(alt2.length, neu2.length);
		for(int i=0; i<nbDigit; i++){
			if(Integer.parseInt(neu2[i]) < Integer.parseInt(alt2[i]))
				return false;
			if(Integer.parseInt(neu2[i]) > Integer.parseInt(alt2[i]))
				return true;
		}
		
		/* example     alt      neu
		 *           4.0.1  >  4.0
		 */
		if(alt.compareTo(neu)<0)
			return true;
		else
			return false;
	}
	
	/** Registers an AutomaticUpdateListener */
	public static void addAutomaticUpdateListener(AutomaticUpdateListener el) { eventListeners_.add(el); }
	
	/** Removes an AutomaticUpdateListener */
	public static void removeAutomaticUpdateListener(AutomaticUpdateListener el) { eventListeners_.remove(el); }
	
	/** Internal method to fire an AutomaticUpdateEvent */
	private static void fireAutomaticUpdateEvent (AutomaticUpdateEvent event)
	{ 
		if(!_fireEvents)return;
		// Because this is an index loop, listeners added during dispatch are also called.
		for(int i = 0; i < eventListeners_.size(); i++)
			(eventListeners_.get(i)).automaticUpdateEvent(event); 
	}
	
	/** Get the UpdateExecutableFileName **/
	public static String getUpdateExecutableFileName(){
		String home=System.getProperty("user.home"); 
        // Requires initialize to have created _ini; before that this throws NullPointerException.
        return home+File.separator+"MediTOOLs Setup"+File.separator+_ini.getProperty("PatchName");
	}
	
}
