package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.User;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTSignalHandler;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.GarbageCollectionTask;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JOptionPane;

/** Hauptklasse MediTOOLs
 *
 * Die main()-Methode enthält den Erzeugungscode der Hauptklasse MediTools. Diese ist die
 * Ableitung der Rahmenklasse Desktop.
 * 
 */
public class MediTools extends Desktop implements AutomaticUpdateListener {
	
	// ******** Compile Optionen ************************************
	public static boolean _DEBUG_XML = false;
	public static boolean _DEBUG_ALPHA_TRAINER = false;
	public static boolean _DEBUG_ALPHA_TRAINER_WRITE_FILES = false;
	/**
	 * Both branches yield 2, so the level is 2 whatever the debug flags are.
	 */
	public static int LogPrintLogLevel = ((_DEBUG_ALPHA_TRAINER || _DEBUG_XML) ? 2 : 2);
	/**
	 * This is derived once at class initialization: 2 + 1 = 3. It is not recomputed when
	 * LogPrintLogLevel changes later.
	 */
	public static int _xmlToWordBookmarkReplacementLogLevel = LogPrintLogLevel+1;
	public static int _wordLogLevel = LogPrintLogLevel+1;
	
	//    Versions-Nummern
	public static String MINOR_VERSION							= null;
	public static String APPL_ID								= null;
	public static String APPL_VERSION							= null;
    static String _outputHelper									= "";
    
    public static boolean _isJVM64;
    public static boolean _isMedicenterRunning           	= false;
    
	public static String REG_ROOT_KEY	= null;
	  
	protected static MediTools _soleInstance = null;
	public static File _systemOutFile = null;
	public static File _systemErrFile = null;
	public static PrintStream _systemErrStream = null;
	public static PrintStream _systemOutStream = null;
	protected static KeyboardFocusManager mainFocusManager_ = null;
	
	private static boolean isFirstLogin = false;

	public static MeditoolsService _service = new MeditoolsService();
	public static boolean _doRunWithGui = true;

	public static void main(String[] args) {
    	
    	String version =  System.getProperty ("sun.arch.data.model");
        if (version.equals ("64"))             
		{ 
			_isJVM64 = true;
		}
        else  {
			_isJVM64 = false;
        }

		// The log and data directory names below include APPL_VERSION, so this call must come
		// first.
		initVersion(args);
		
		// SYSTEM-Logs Initialisieren
		getProgramDataDirectorySafe("MediTOOLs", APPL_VERSION);
		MTUtil.logPrintInit(LogPrintLogLevel, getLogFilePath("MediTOOLs", APPL_VERSION), "mt_err.log", false, false);
		
		MTSignalHandler.init();
		
		try {
			mainInitialize(args, "MediTOOLs", APPL_VERSION+"."+MINOR_VERSION, APPL_ID, REG_ROOT_KEY, MediTools.class);
		} catch (Exception e) {
			e.printStackTrace();
			MediTools.fatalError(e.getMessage());
		}
	}

	public static void mainInitialize(String args[], String applName, String applVersion, String applID, String regRoot_, Class desktopClass) {
		 
		try {
			// Redirection comes first, so every later System.out and System.err line lands in the
			// log files.
			redirectLogsToUserDirSafe("MediTOOLs", APPL_VERSION);
		} catch (Exception ex) {
			String msg = Messages.getString("MediTools.0243")+":\n"+ex.toString()
				+ "\n" + applName + " " + Messages.getString("MediTools.0244");
			fatalError(msg);
		}
		
		MTUtil.logprint(1, "########################################################################################################################################");
		MTUtil.logprint(1, "Programmstart="+Util.getDateTimeNowString()+" ####################################################################");
		System.out.println("########################################################################################################################################");
		System.out.println("########################################################################################################################################");
		System.out.println("Programmstart="+Util.getDateTimeNowString());
		System.err.println("########################################################################################################################################");
		System.err.println("########################################################################################################################################");
		System.err.println("Programmstart="+Util.getDateTimeNowString());
		System.out.println(_outputHelper);

		// This returns false both when no -lang argument exists and when its code is rejected. In
		// either case the registry value is used instead.
		if (checkCommandLineForLanguage(args) == false) {
			// -2147483646 = HKEY_LOCAL_MACHINE
			String lang = MTWinUtil.getRegistryKey(-2147483646, regRoot_, "Language");
			if (lang == null) {
				System.err.println("ERROR: Found no language in registry "+regRoot_+"\\Language.\n");
				String msg = Messages.getString("MediTools.0239")
						+ "\n" + "MediTOOLs" + " " + Messages.getString("MediTools.0240");
				fatalError(msg);
				return;
			}
			else {
				if (Language.setLanguageByCode(lang) == false) {
					System.err.println("ERROR: Unkown language: "+lang);
					String msg = "\"" + lang+"\" " 
						+ Messages.getString("MediTools.0241")
						+ "\n" + "MediTOOLs" + " " + Messages.getString("MediTools.0242");
					fatalError(msg);
					return;
				}
			}
		}
		
		try {
			// If setting the locale fails, the error is only printed and Messages keeps its
			// previous locale.
			Messages.setLocale(Language.getLocale());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println("Locale: "+Language.getLocale().getLanguage()+", "+Language.getLocale().getCountry());
		System.err.println("Locale: "+Language.getLocale().getLanguage()+", "+Language.getLocale().getCountry());
		System.err.println("Messages Locale: "+Messages.getLocale().getLanguage()+", "+Messages.getLocale().getCountry());

		// This runs only after the language and the Messages locale are set.
		fillAllStaticStrings();
		
		// This must be set before getDBURLFromRegistry is called below.
		Database.setProgramRegistryKey(regRoot_);
				
		String env = Util.getEnvironmentInformation();
		// Any failure here is ignored, and the environment line is printed without the database
		// path.
		try {
			env = env + "Datenbankpfad="+Database.getDBURLFromRegistry(true);
		}
		catch (Throwable ex) {
		}
		System.out.println(applName+" "+applVersion+" Build "+applID);
		System.err.println(applName+" "+applVersion+" Build "+applID);
		System.out.println(env);
		System.err.println(env);

		// -nogui must be seen before the desktop instance is constructed below.
		checkCommandLine(args);
		
		// This runs after checkCommandLine, so the -test exit checks there see only the initial
		// flag values, not flags enabled by debug.config. Log levels changed here also come after
		// MTUtil.logPrintInit has already received LogPrintLogLevel.
		checkDebugConfigFile();
		
		// Pfad vom Programmverzeichnis lesen
		String s = MTWinUtil.getRegistryKey(-2147483646, regRoot_, "RootDirectory");
		if (s == null) {
			fatalError(Messages.getString("MediTools.0245")+"\n"
				+ "HKEY_LOCAL_MACHINE\\"+regRoot_+"\\"+"RootDirectory"+"\n"
				+ Messages.getString("MediTools.0246"));
			
		}
		try {
			// The canonical path is preferred. If canonicalization fails, the absolute path is
			// used.
			setBasePath(new File(s).getCanonicalFile());
		} catch (IOException ex) {
			setBasePath(new File(s).getAbsoluteFile());
		}
		
		System.out.println("Programmverzeichnis="+getBasePath());

		initializeLookAndFeel();

		try {
			// Instanz erzeugen.
			Constructor c = desktopClass.getConstructor(new Class[] {String.class});
			_soleInstance = (MediTools)c.newInstance(new String[] {applName});
	
		} catch (Exception ex) {
			ex.printStackTrace();
			String msg = Messages.getString("MediTools.0247")+":\n"+ex.toString()
							+ "\n" + applName + " " + Messages.getString("MediTools.0248");
			fatalError(msg);
		}
		
		if (isFirstLogin == true) {
			UpdateStrategies.userChoices100101(((MediTools)getSoleInstance()).getView(), null);
		}
		
		if (Database.getClientDb().isExchangePossible() == true &&
				ApplProperties.getBooleanProperty("clientsdb.firstTime.isExchangePossible") == true) 
		{
			// The flag is cleared before the dialog is shown, so the dialog appears at most once
			// even if it fails.
			ApplProperties.setBooleanProperty("clientsdb.firstTime.isExchangePossible", false);
			UpdateStrategies.userChoices210125(((MediTools)getSoleInstance()).getView(), null, isFirstLogin);
		}
		
		mainFocusManager_ = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    mainFocusManager_.addKeyEventDispatcher(new KeyEventDispatcher() {
	    	@Override
	    	public boolean dispatchKeyEvent(KeyEvent e) {
	    		// Alt allein wird als F10 weitergegeben
	    		if (e.getKeyCode()==KeyEvent.VK_ALT && e.getModifiers()==KeyEvent.ALT_MASK) {
	    			// The new event carries keyCode VK_F10 and no modifiers, so re-dispatching it
	    			// does not re-enter this branch. Returning false for all other keys lets
	    			// normal dispatch continue.
	    			KeyEvent ev = new KeyEvent((Component)e.getSource(), e.getID(), e.getWhen(), 0, KeyEvent.VK_F10, 'y');
	    			return mainFocusManager_.dispatchKeyEvent(ev);
	    		} else {
	    			return false;
	    		}
	    	}
	    });
	    
	    GarbageCollectionTask.startGarbageCollectionTask(120, 120, 5);
	}
	
	@Override
	public String[] getRegisteredUsernames() {
		
		try {
			// Any failure yields an empty array instead of an exception.
			ArrayList<User> al = Database.getUsers();
			String[] list = new String[al.size()];
			for(int i=0; i<al.size(); i++) {
				list[i] = al.get(i).getName();
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return new String[0];
		}
	}
	
	protected void viewFile(String location) {
		// location is resolved against the base path and opened with the shell "open" verb.
		File help = new File(getBasePath(),location);
		String path;
		try { path = help.getCanonicalPath();}
		catch (Exception ex) {
			path = help.getAbsolutePath();
		}
		MTWinUtil.forkShellExecute("open", path, getApplicationName()+" "+getApplicationVersion());
	}
	
	private static void writeDebugConfigFile() {
		try {
			Properties propDebug = new Properties();
			propDebug.setProperty("A4L", _DEBUG_ALPHA_TRAINER ? "1" : "0"); //$NON-NLS-2$ //$NON-NLS-3$
			propDebug.setProperty("A4L_WriteFiles", _DEBUG_ALPHA_TRAINER_WRITE_FILES ? "1" : "0"); //$NON-NLS-2$ //$NON-NLS-3$
			// This writes "1" only when the level is below LogPrintLogLevel. With the defaults, 3
			// < 2 is false, so it writes "0".
			propDebug.setProperty("WordLog", ((_wordLogLevel<LogPrintLogLevel) ? "1" : "0")); //$NON-NLS-2$ //$NON-NLS-3$
			propDebug.setProperty("BookmarkReplace", ((_xmlToWordBookmarkReplacementLogLevel<LogPrintLogLevel) ? "1" : "0")); //$NON-NLS-2$ //$NON-NLS-3$
			// This path is relative to the working directory, not the base path.
			File config = new File("debug.config");
			propDebug.store(new FileOutputStream(config), "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void checkDebugConfigFile() {
		System.out.println("checkDebugConfigFile -----------------------");

		File config = new File("debug.config");
		Properties propDebug = new Properties();
		// When the file is missing, it is created from the current flag values and nothing is
		// read.
		if (config.exists() == false) {
			writeDebugConfigFile();
			return;
		}
		
		System.out.println("checkDebugConfigFile: debug.config gefunden "+config.getAbsolutePath());
		
		try {
			propDebug.load(new FileInputStream(config));
			String propName = "A4L";
			if (propDebug.getProperty(propName) != null) {
				// Only the exact value "1" enables a flag. Any other value leaves it unchanged.
				if (propDebug.getProperty(propName).equals("1")) {
					_DEBUG_ALPHA_TRAINER = true;
					LogPrintLogLevel = 2;
					System.out.println("checkDebugConfigFile: DEBUG_ALPHA_TRAINER = true");
					System.out.println("checkDebugConfigFile: LogPrintLogLevel = 2");
				}
			}
			propName = "A4L_WriteFiles";
			if (propDebug.getProperty(propName) != null) {
				if (propDebug.getProperty(propName).equals("1")) {
					_DEBUG_ALPHA_TRAINER_WRITE_FILES = true;
					System.out.println("checkDebugConfigFile: DEBUG_ALPHA_TRAINER_WRITE_FILES = true");
				}
			}
			propName = "WordLog";
			if (propDebug.getProperty(propName) != null) {
				if (propDebug.getProperty(propName).equals("1")) {
					// This sets the level one below LogPrintLogLevel, e.g. 2 - 1 = 1. Because that
					// is below LogPrintLogLevel, writeDebugConfigFile writes "1" back and the
					// setting survives the rewrite.
					_wordLogLevel = LogPrintLogLevel-1;
					System.out.println("checkDebugConfigFile: _wordLogLevel = show");
				}
			}
			propName = "BookmarkReplace";
			if (propDebug.getProperty(propName) != null) {
				if (propDebug.getProperty(propName).equals("1")) {
					_xmlToWordBookmarkReplacementLogLevel = LogPrintLogLevel-1;
					System.out.println("checkDebugConfigFile: _xmlToWordBookmarkReplacementLogLevel = show");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is rewritten after reading, so it always lists all four keys, each reflecting
		// the current flag values. Keys that are absent or not "1" are written back as "0".
		writeDebugConfigFile();
	}

	private static boolean checkCommandLineForLanguage(String[] args) {
		System.out.println("checkCommandLineForLanguage -----------------------");
		
		for (int i=0; i<args.length; i++) {
			System.out.println("   argument["+i+"] ="+args[i]);
			
			if (args[i].startsWith("-lang") == true) {
				// The code is the text after the first ':', so "-lang:de" gives "de". Without a
				// colon, indexOf returns -1, so the substring starts at 0 and the whole argument
				// is used. Only the first argument starting with "-lang" is considered.
				String langID = args[i].substring(args[i].indexOf(":")+1);
				System.err.println("   langID : "+langID+" (from cmd line)");
				System.out.println("   langID : "+langID+" (from cmd line)");
				return Language.setLanguageByCode(langID);
			}
		}
		return false;
	}
	
	private static void checkCommandLine(String[] args) {
		System.out.println("checkCommandline ----------------------------------");
		boolean isTest = false;
		
		for (int i=0; i<args.length; i++) {
			System.out.println("   argument["+i+"] ="+args[i]);
			// Options are matched case-insensitively and must equal the whole argument.
			if (args[i].equalsIgnoreCase("-test") == true) {
				isTest = true;
			}
			if (args[i].equalsIgnoreCase("-nogui") == true) {
				_doRunWithGui = false;
				Desktop.setDoShowDesktop(false);
				System.err.println("Running without GUI (from cmd line)");
				System.out.println("   Running without GUI");
			}
			if (args[i].equalsIgnoreCase("-center") == true) {
				_isMedicenterRunning = true;
				String msg = "HINWEIS: MediTOOLs läuft als MediCenter-Edition";
				MTUtil.showMessageDialog(null, msg, "Info", JOptionPane.INFORMATION_MESSAGE);
				System.err.println(msg);
				System.out.println("   "+msg);
			}
		}
		// The service receives the full argument list as well.
		_service.checkCommandLine(args);
		
		// Builds with debug flags set refuse to start without -test and exit with -1.
		if (_DEBUG_XML && isTest == false) {
			String msg = "MediTOOLs DEBUG_XML-Version ohne Test-Option. MediTOOLs wird beendet";
			MTUtil.showMessageDialog(null, msg, "FEHLER", JOptionPane.ERROR_MESSAGE);
			System.err.println("\n"+msg);
			System.exit(-1);
		}
		if (_DEBUG_ALPHA_TRAINER && isTest == false) {
			String msg = "MediTOOLs DEBUG_ALPHA_TRAINER-Version ohne Test-Option. MediTOOLs wird beendet";
			MTUtil.showMessageDialog(null, msg, "FEHLER", JOptionPane.ERROR_MESSAGE);
			System.err.println("\n"+msg);
			System.exit(-1);
		}
		if (_DEBUG_ALPHA_TRAINER_WRITE_FILES && isTest == false) {
			String msg = "MediTOOLs DEBUG_ALPHA_TRAINER_WRITE_FILES-Version ohne Test-Option. MediTOOLs wird beendet";
			MTUtil.showMessageDialog(null, msg, "FEHLER", JOptionPane.ERROR_MESSAGE);
			System.err.println("\n"+msg);
			System.exit(-1);
		}
		System.out.println();
	}
	
	/**
	 * Redirect system output and error messages to files.
	 * @throws FileNotFoundException 
	 */
	protected static void redirectLogsToUserDirSafe(String applName, String applVersion) throws FileNotFoundException {
		File configDir = getLogFilePath(applName, applVersion);
		_systemOutFile = new File(configDir, "system_out.log");
		_systemErrFile = new File(configDir, "system_err.log");
		
		// An existing file is appended to. A file over 3 * 1024 * 1024 = 3,145,728 bytes is
		// deleted and started fresh. Size is checked only at startup, so a file can grow past the
		// limit during a run.
		boolean foutAppend = _systemOutFile.exists();
		boolean ferrAppend = _systemErrFile.exists();
		
		if (_systemOutFile.exists() == true && _systemOutFile.length() > (3 * 1024 * 1024)) {
			foutAppend = false;
			_systemOutFile.delete();
		}
		if (_systemErrFile.exists() == true && _systemErrFile.length() > (3 * 1024 * 1024)) {
			ferrAppend = false;
			_systemErrFile.delete();
		}
		
		// This line still goes to the previous output stream, because setOut happens below.
		System.out.println("Redirect system output to file "+_systemOutFile);
		try {
			_systemOutStream = new PrintStream(new FileOutputStream(_systemOutFile, foutAppend), true, "UTF-8");
		} catch (UnsupportedEncodingException | FileNotFoundException ex) {
			ex.printStackTrace();
		}
		System.setOut(_systemOutStream);
			
		System.out.println("Redirect system error messages to file "+_systemErrFile);
		try {
			_systemErrStream = new PrintStream(new FileOutputStream(_systemErrFile, ferrAppend), true, "UTF-8");
		} catch (UnsupportedEncodingException | FileNotFoundException ex) {
			ex.printStackTrace();
		}
		System.setErr(_systemErrStream);
	
		File atlogFile = new File(getLogFilePath("MediTOOLs", MediTools.APPL_VERSION), "atlog.txt");
		// atlog.txt is only deleted here when it exceeds the same size limit. It is not opened.
		if (atlogFile.exists() == true && atlogFile.length() > (3 * 1024 * 1024)) {
			atlogFile.delete();
		}
	}

	public static File getLogFilePath(String applName, String applVersion) {
		return getProgramDataDirectorySafe(applName, applVersion);
	}

	/**
	 * Gets the users application data directory, creating it if not yet done.
	 */
	public static File getConfigHomeSafe(String applName, String applVersion) {
		File configDir = getConfigHome(applName, applVersion);
		if (configDir.exists() == false) {
			// The result of mkdirs is not checked, so the directory may still be missing.
			configDir.mkdirs();
		}
		return configDir;
	}

	/**
	 * Gets the users application data directory.
	 */
	public static File getConfigHome(String applName, String applVersion) {
		// The folder is chosen in this order: the localized application-data name, then
		// "Application Data", then home itself. The result is "Meditech/<name> <version>" below
		// it. The directory is not created here.
		String home = System.getProperty("user.home");
		if (home == null) {
			home = ".";
		}
		File applDir = new File(home, Messages.getString("MediTools.0249")); //$NON-NLS-2$
		if (applDir.exists() == false) {
			applDir = new File(home, "Application Data"); //$NON-NLS-2$
			if (applDir.exists() == false) {
				applDir = new File(home);
			}
		}
		String configPath = "Meditech/"+applName+" "+applVersion; //$NON-NLS-2$ //$NON-NLS-3$
		return new File(applDir, configPath);
	}
	
	/**
	 * Return directory where all common MediTOOLs data is stored, creating it if not yet done.
	 */
	public static File getProgramDataDirectorySafe(String applName, String applVersion) {
		File configDir = getProgramDataDirectory(applName, applVersion);
		if (configDir.exists() == false) {
			configDir.mkdirs();
		}
		return configDir;
	}
	
	/**
	 * Return path to the AlphaTrainer data directory
	 */
	public static String getAlphaTrainerDirectoryPath() {
		return getProgramDataDirectoryPath()+"\\data\\AlphaTrainer"; //$NON-NLS-2$
	}

	/**
	 * Return path to directory where all common MediTOOLs data is stored
	 */
	public static String getProgramDataDirectoryPath() {
		return getProgramDataDirectoryPath("MediTOOLs", APPL_VERSION);
	}
	
	/**
	 * Return path to directory where all common MediTOOLs data is stored
	 */
	public static String getProgramDataDirectoryPath(String applName, String applVersion) {
		
		// Without ALLUSERSPROFILE, the path becomes relative to the working directory. Separators
		// are backslashes, and the folder is spelled "MediTECH", unlike "Meditech" in
		// getConfigHome.
		String commonAppDir = System.getenv("ALLUSERSPROFILE"); //$NON-NLS-1$
		if (commonAppDir == null) {
			commonAppDir = "."; //$NON-NLS-1$
		}
		String programPath = "MediTECH\\"+applName+" "+applVersion; //$NON-NLS-2$ //$NON-NLS-3$
		return commonAppDir+"\\"+programPath; //$NON-NLS-1$

	}
	
	public static File getProgramDataDirectory(String applName, String applVersion) {
		return new File(getProgramDataDirectoryPath(applName, applVersion));
	}

	/**
	 *  Prueft und erzwingt Datenbankformat-Update
	 *  
	 */
	protected void checkDatabaseAccessVersion(ProgressView progress)
	{
		 // Datenbankzugriffskennzeichner.
	     int ver_acc_db = 0;
	     // Anwendungsspezifischer Zugriffskennzeichner.
	     int ver_appl   = 0;

	     try {
	 
			// Datenbankzugriffskennzeichner aus Datenbank laden.
	    	int databaseID = Database.getMediToolsDatabaseVersion(Database.getConnection());
			System.out.println("Datenbank Zugriffskennzeichner="+databaseID);
			ver_acc_db = databaseID;
       
			// Anwendungsspezifischen Zugriffskennzeichner als Zahl.
			ver_appl = Integer.parseInt(MediTools.APPL_ID);
       
			// On client installations, any mismatch exits before an update strategy runs.
			if (ver_acc_db != ver_appl && Database.isClientInstallation() == true) {
				String msg = Messages.getString("MediTools.0250")
						+ " " + ver_appl
						+ " "+ Messages.getString("MediTools.0251")
						+ " " + ver_acc_db
						+ " " + Messages.getString("MediTools.0252")
						+ "\n";
			
				System.err.println(msg);
				msg += Messages.getString("MediTools.0253")+"\n\n"
						+ Messages.getString("MediTools.0254");
				MTUtil.showMessageDialog(getView(), msg, Messages.getString("MediTools.0255"), JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			// The returned identifier is stored only in databaseID and does not affect the
			// newer-database check below.
			databaseID = UpdateStrategies.performUpdateStrategy(databaseID, progress);
		
	     }
	     catch (Throwable ex)
	     {
	    	 ex.printStackTrace();
			 MTUtil.showMessageDialog(getView(),
					 Messages.getString("MediTools.0325")+"\n" +
		   				Messages.getString("MediTools.0326")+"\n" +
		   				Messages.getString("MediTools.0327"),
					 Messages.getString("MediTools.0328"),
					 JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
	     }

		// Datenbankversion neuer als die Programmversion?
		if (ver_acc_db > ver_appl)
		{
			// ver_acc_db still holds the identifier read before performUpdateStrategy, so this
			// warning compares the database's pre-update value with APPL_ID.
			String msg = "MediTOOLs "+ Messages.getString("MediTools.0256")+"\n"
	 		+ Messages.getString("MediTools.0257")+" "+"MediTOOLs"+"-"+Messages.getString("MediTools.0258")+"\n"
			+ Messages.getString("MediTools.0259")+"\n"
			+ "MediTOOLs"+"-"+Messages.getString("MediTools.0260")+"\n"
			+ Messages.getString("MediTools.0261") + ": "+ver_acc_db+"\n"
			+ "MediTOOLs"+"-"+Messages.getString("MediTools.0262") + ": "+MediTools.APPL_ID+"\n"
			+ Messages.getString("MediTools.0263") + "\n\n"
			;
			System.err.println(msg);
			
			// Without a GUI, the warning is only logged and startup continues.
			if(MediTools._doRunWithGui == true) {
			msg += "       "+Messages.getString("MediTools.0264")+" "+"MediTOOLs"+" "+Messages.getString("MediTools.0265")+"\n"
			+ "       ("+Messages.getString("MediTools.0266")+"!)?";
			int result = MTUtil.showConfirmDialog(getView(), msg, Messages.getString("MediTools.0267"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
			// YES exits. NO continues with the newer database.
			if (result == JOptionPane.YES_OPTION) {
				System.exit(-1);
			}
			}
		}
 	}

	
}
