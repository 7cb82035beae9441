/*
 * Starts the desktop application, builds its menus and handles its menu commands. main sets the
 * version fields, the log locations and a signal handler. mainInitialize then picks the language,
 * reads the program directory from the registry and builds the single instance by reflection. The
 * constructor calls startSystemInitialization, logs a user in, sets up automatic updates and opens
 * the start windows. Most shared state lives in static fields: version strings, the registry root,
 * the chosen word-processor and spreadsheet engines, the GUI flag and the temp-file list.
 * initVersion must run before anything reads APPL_VERSION or REG_ROOT_KEY, because both stay null
 * until then.
 */
package com.privotix.meditools;
import com.aspose.words.BuildVersionInfo;
import com.aspose.words.License;
import com.privotix.OpenOffice.LibreOfficeCalc;
import com.privotix.OpenOffice.LibreOfficeWriter;
import com.privotix.OpenOffice.OpenOfficeCalc;
import com.privotix.OpenOffice.OpenOfficeWriter;
import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.appl.CreateExcelListModel;
import com.privotix.meditools.appl.CustomTestStepEditorModel;
import com.privotix.meditools.appl.DatabaseNavigatorModel;
import com.privotix.meditools.appl.DatabaseNavigatorView;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.appl.DownloadManagerModel;
import com.privotix.meditools.appl.FastReportSelector;
import com.privotix.meditools.appl.FastReportSelectorView;
import com.privotix.meditools.appl.LoginDialog;
import com.privotix.meditools.appl.MenuConfigurator;
import com.privotix.meditools.appl.PreferencesEditor;
import com.privotix.meditools.appl.TemplateManager;
import com.privotix.meditools.appl.UserManager;
import com.privotix.meditools.appl.components.PermissionSet;
import com.privotix.meditools.appl.export.EncryptedSessionKey;
import com.privotix.meditools.appl.export.ExportManager;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.appl.rxappl.BUPDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.RXModel;
import com.privotix.meditools.appl.txappl.DeviceManager;
import com.privotix.meditools.appl.txappl.DeviceSpec;
import com.privotix.meditools.comm.BBUP_BrainboySetup;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Blitz10_BlitzboySetup;
import com.privotix.meditools.comm.Connector;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DriveConnector;
import com.privotix.meditools.comm.LT5.LT5_BUPResultDataset;
import com.privotix.meditools.comm.LT5.LT5_BUPSetup;
import com.privotix.meditools.comm.LT5.LT5_Connector;
import com.privotix.meditools.comm.LT5.LT5_ConnectorDrive;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.comm.Lang10_LangboySetup;
import com.privotix.meditools.comm.OSAXMLDocument;
import com.privotix.meditools.comm.Rihoe10_RihoeboySetup;
import com.privotix.meditools.comm.SYTXMLDocument;
import com.privotix.meditools.comm.Sound10_SoundboySetup;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.comm.Sync10_SyncboySetup;
import com.privotix.meditools.comm.Trio10_TrioboySetup;
import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DatabaseInstance;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.normdata.NormDataCreation;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;
import com.privotix.meditools.security.BasicLicenseDialog;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.PasswordDialog;
import com.privotix.meditools.security.User;
import com.privotix.meditools.security.UserDataDialog;
import com.privotix.meditools.updates.AutomaticUpdateEvent;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.updates.AutomaticUpdateManager;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.updates.bup.BUPConvert;
import com.privotix.meditools.updates.bup.BupUpdateFrame;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DeviceServiceManager;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTSignalHandler;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MeditechStarterServiceCommunicator;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.utilities.Synchronizer;
import com.privotix.meditools.word.InsertConstantRule;
import com.privotix.meditools.word.InsertPictureRule;
import com.privotix.meditools.word.WordTemplateEditorView;
import com.privotix.meditools.xml.gui.contextmenu.ContentMenuItem;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;
import com.privotix.meditools.xml.instructions.InstructionViewerModel;
import com.privotix.msexcel.ExcelJacob;
import com.privotix.msexcel.ExcelMT;
import com.privotix.msword.WordAspose;
import com.privotix.msword.WordJacob;
import com.privotix.msword.WordMT;
import com.privotix.security.Authenticator;
import com.privotix.security.PasswordModel;
import com.privotix.utilities.AboutFrame;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.GarbageCollectionTask;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import com.privotix.utilities.WindowsException;
import com.sun.xml.tree.XmlDocument;
import cryptix.provider.Cryptix;
import cryptix.provider.rsa.RawRSAPrivateKey;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.security.Provider;
import java.security.Security;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.SecretKey;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import org.w3c.dom.Element;
import xjava.security.Cipher;

/**
 * The constructor registers the instance as an automatic-update listener, so update notifications
 * arrive in automaticUpdateEvent. The overridden name, version, registry-root and ID getters hand
 * back the static values that initVersion stores, so they return null until initVersion has run.
 */
public class MediTools extends Desktop implements AutomaticUpdateListener
    {
	/**
	 * Selects the branch taken in initVersion. With 9 the run version is "9.1" and the minor
	 * version "07", so the About box and the update manager see "9.1.07", and the registry root
	 * ends in "9.1".
	 */
	public static final int Version = 9;

    /**
     * Sets the application version, the minor version, the application ID and the registry root key,
     * then initializes the license manager.
     * @param args command line arguments (not evaluated)
     */
    public static void initVersion(String[] args)
	{
    	// Text gathered here cannot go to the log files yet, because output is redirected only
    	// later. mainInitialize prints this buffer after the redirect, so the version lines still
    	// reach system_out.log.
    	_outputHelper += "initVersion -----------------------------------------\n";
    	_outputHelper += "   default version= " + Version+"\n";

    	// Appended to each minor version. Left empty, it makes MINOR_VERSION the bare two-digit
    	// string, for example "07".
    	String debugExt = "";

    	// declare version numbers - increase at new version build
    	switch (Version)
    	{
		 	case 7: //--------------------
				APPL_VERSION_RUN = "7.0";
				MINOR_VERSION = "28"+debugExt;
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "141016";
				APPL_VERSION_DEBUG = "Test7";
    			break;
		 	case 8: //--------------------
				APPL_VERSION_RUN = "8.0";
				MINOR_VERSION = "27"+debugExt;
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "151024";
				APPL_VERSION_DEBUG = "Test8";
    			break;
		 	// The branch taken with Version = 9. It sets the run version, the minor version and
		 	// the update ID together, and APPL_ID is copied from that ID right after the switch.
		 	case 9: //--------------------
				APPL_VERSION_RUN = "9.1";
				MINOR_VERSION = "07"+debugExt;
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "210429";
				APPL_VERSION_DEBUG = "Test9";
    			break;
    		// Any other Version sets all four fields to "???". The registry root then ends in
    		// "???", and Integer.parseInt on APPL_ID in checkDatabaseAccessVersion throws. That
    		// error is caught there and ends the program.
    		default:
				APPL_VERSION_RUN = "???";
				MINOR_VERSION = "???";
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "???";
				APPL_VERSION_DEBUG = "???";
    	}

        // One ID serves both as the build number shown in About and as the number that
        // checkDatabaseAccessVersion compares with the database access version. For version 9 that
        // number is 210429.
        APPL_ID = UpdateStrategies.MEDITOOLS_LAST_APPL_ID;

    	APPL_VERSION = APPL_VERSION_RUN;
    	// The registry root includes the run version, so installations of 8.0 and 9.1 read and
    	// write separate registry branches for language, frame position and licensing.
    	REG_ROOT_KEY = "SOFTWARE\\Meditech\\MediTOOLs\\"+APPL_VERSION;

    	_outputHelper += "   version= " + APPL_VERSION + "." + MINOR_VERSION+"\n";

        // Runs only after every version field and the registry root have been set.
        LicenseManager.Init();
    }


    //    Versions-Nummern
    public static String APPL_VERSION_RUN = null;
    /**
     * Joined to APPL_VERSION_RUN with a dot wherever the full version is shown or passed on, for
     * example "9.1" and "07" give "9.1.07".
     */
    public static String MINOR_VERSION = null;
    /**
     * Copy of the update strategy's last application ID. It stays null until initVersion runs.
     */
    public static String APPL_ID = null;
    public static String APPL_VERSION_DEBUG = null;
    /**
     * Versionsnummer von MediTOOLs
     */
    public static String APPL_VERSION = null;

	public static final boolean _DEBUG = false;

    public static final boolean IsDevelopmentVersion = false;

    static final boolean isRedirectOutput = true;

    // ******** Compile Optionen ************************************
    public static boolean _DEBUG_XML = false;
    public static boolean _DEBUG_ALPHA_TRAINER = false;
    public static boolean _DEBUG_ALPHA_TRAINER_WRITE_FILES = false;

    /**
     * Both branches of the condition give 2, so the level starts at 2 however the debug flags are
     * set. checkDebugConfigFile may assign 2 again when the A4L entry is "1".
     */
    public static int LogPrintLogLevel = (_DEBUG_ALPHA_TRAINER || _DEBUG_XML) ? 2 : 2;
    /**
     * Starts one above LogPrintLogLevel, so 3 by default. checkDebugConfigFile lowers it to
     * LogPrintLogLevel - 1 when debug.config holds BookmarkReplace=1, and writeDebugConfigFile
     * writes "1" back only while the level is below LogPrintLogLevel.
     */
    public static int _xmlToWordBookmarkReplacementLogLevel = LogPrintLogLevel + 1;
    /**
     * Follows the same rule as the bookmark level, driven by the WordLog entry of debug.config.
     */
    public static int _wordLogLevel = LogPrintLogLevel + 1;

    public static final boolean _PROFILING = false;

    //--------------------------------------------------------------

    static String _outputHelper = "";

    /**
     * Re-entry guard for openLT5. It is set at the start of each accepted call and cleared in this
     * class only when no receive application could be created.
     */
    public static boolean _isLt5ConnectionInUse = false;
    /**
     * Set in main from the sun.arch.data.model system property: "64" gives true, anything else
     * false.
     */
    public static boolean _isJVM64 = false;

	//--------------------------------------------------------------
	// some constants

	public final static String newestF073MimeType = "text/xml/F073_2.0";
	public final static String newestF066MimeType = "text/xml/F066_3.0";
	public final static String newestFCTSMimeType = "text/xml/FCTS_1.0";
	/**
	 * The MIME type that startSystemInitialization writes to protocol.mimetype for Polish
	 * installations without a license.
	 */
	public final static String oldF066MimeType = "text/xml/F066_2.3";
	public final static String oldF073MimeType = "text/xml/F073_1.0";

	public static final int A4L10_FW_Version = 2;
	public static final int A4L10_FW_MajorRevision = 0;
	public static final int A4L10_FW_MinorRevision = 35;
	public static final int A4L10_FW_BuildNumber = 0;
	/**
	 * Built once at class load. With version 2 and revisions 0, 35 and 0 the format gives
	 * "A4L_10_2_00_35-00.elf".
	 */
	public static final String A4L10_FW_FileName =  String.format("A4L_10_%d_%02d_%02d-%02d.elf",  A4L10_FW_Version, A4L10_FW_MajorRevision, A4L10_FW_MinorRevision, A4L10_FW_BuildNumber);

	public static final String[] A4L10_FileSystemEntries =  new String[] {"131112","141120","141212","151214","170530"};

	/**
	 * The same value that startSystemInitialization writes to bup.data.firmware. openBUP compares
	 * sticks whose firmware is below 30 against it.
	 */
	public static final String BUP_FIRMWARE_VERSION_128 = "21";
	/**
	 * Matches bup.data.firmware2561, the threshold openBUP uses for sticks reporting firmware 30
	 * or higher.
	 */
	public static final String BUP_FIRMWARE_VERSION_2561 = "39";
	public static final String BUP_DATA_VERSION = "13";

	public static final int AT1_FW_Version = 1;
	public static final int AT1_FW_MajorRevision = 3;
	public static final int AT1_FW_MinorRevision = 32;
	/**
	 * The %1d and %02d patterns pad revisions to two digits: version 1, revisions 3 and 32 give
	 * "lt_1.03.32.elf".
	 */
	public static final String AT1_FW_FileName =  String.format("lt_%1d.%02d.%02d.elf",  AT1_FW_Version, AT1_FW_MajorRevision, AT1_FW_MinorRevision);
	public static final String[] AT1_FileSystemEntries = new String[] { UpdateStrategies.MEDITOOLS_6_0_02, "130722" };

	public static final int AT2_FW_Version = 1;
	public static final int AT2_FW_MajorRevision = 4;
	public static final int AT2_FW_MinorRevision = 53;
	/**
	 * Formats to "AT2_1-04-53.elf" from version 1 and revisions 4 and 53.
	 */
	public static final String AT2_FW_FileName =  String.format("AT2_%1d-%02d-%02d.elf",  AT2_FW_Version, AT2_FW_MajorRevision, AT2_FW_MinorRevision);
	public static final String[] AT2_FileSystemEntries = new String[] { UpdateStrategies.MEDITOOLS_6_0_02, "130722" };

	// --------------------------------------------------------------

    public static String getMinorVersion() {
		// Returns null until initVersion has run.
		return MINOR_VERSION;
	}

	// -------------------------------------------------------------------

	// other
	final boolean _doWordLogging = false;

	public static final boolean doUseLanguageFromRegistry = true;
	public static final boolean doUseLanguageDependingPathForDatabase = true;
	public static final String debugLang =  "de_de";


	@Override
	public String getApplicationName()		{ return APPL_NAME; }
	@Override
	public String getApplicationVersion()	{ return APPL_VERSION; }
	@Override
	public String getRegistryRoot()			{ return REG_ROOT_KEY; }
	/**
	 * Static twin of getRegistryRoot for callers that hold no instance. It returns the same
	 * REG_ROOT_KEY.
	 */
	public static String getMeditoolsRegistryRoot()	{ return REG_ROOT_KEY; }
	@Override
	public String getApplicationID()		{ return APPL_ID; }
	@Override
	public String getApplicationPrefix()	{ return "mt";}


	// May be WordAspose, WordJacob, OpenOfficeWriter or LibreOfficeWriter
	public static WordMT _wordWriterExtern = null;
	/**
	 * checkOfficePrograms always sets this together with _wordWriterExtern, each as its own object
	 * of the same writer class. Both are null when no word processor is usable.
	 */
	public static WordMT _wordWriterIntern = null;
	// May be ExcelJacob, OpenOfficeCalc or LibreOfficeCalc
	public static ExcelMT _excelCalc = null;


	public static final String APPL_NAME = "MediTOOLs";
	/**
	 * Set by the -center command-line switch. It adds the extra center menu and lets
	 * actionPerformed run its commands.
	 */
	public static boolean _isMedicenterRunning = false;

	/**
	 * Null until initVersion builds it from the run version. The registry lookups for language,
	 * root directory, frame parameters and licensing depend on it.
	 */
	public static String REG_ROOT_KEY = null;
	public static final String REG_ROOT_VALUE = "RootDirectory";
	public static final String RK_FRAMEX_VALUE = "MainFrameX";
	public static final String RK_FRAMEY_VALUE = "MainFrameY";
	public static final String RK_FRAMEW_VALUE = "MainFrameWidth";
	public static final String RK_FRAMEH_VALUE = "MainFrameHeight";
	public static final String RK_FRAMESTATE_VALUE = "MainFrameState";
	public static final String RK_JREVERSION_VALUE = "RequiredJREVersion";

	public static final String RK_OFFICE = "SOFTWARE\\Microsoft\\Office";

	// Word
	public static final String RK_WORD_SUBKEY    = "Word\\InstallRoot";
	public static final String RK_WORD_VALUE     = "Path";

	// Excel
	public static final String RK_EXCEL_SUBKEY = "Excel\\InstallRoot";
	public static final String RK_EXCEL_VALUE  = "Path";

	public static final float MIN_VERSION_WORD = 8.0f;
	public static final float MIN_VERSION_EXCEL = 8.0f;


	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes. redirectLogsToUserDirSafe uses this size, written out as
	 * a literal, to delete log files that have grown past it.
	 */
	public static final long MAX_FERR_LENGTH = 1024 * 1024 * 3;
	public static final long MAX_FOUT_LENGTH = 1024 * 1024 * 3;
	public static final long MAX_ATLOG_LENGTH = 1024 * 1024 * 3;

	/**
	 * Assigned in mainInitialize from the reflective constructor call. The whole start-up runs
	 * inside that constructor, so the field is still null while the constructor runs.
	 */
	protected static MediTools _soleInstance = null;

	public static Synchronizer _processSynchronizer = new Synchronizer();

	/**
	 * Filled by addTempFileForDeleteOnExit in the order files are created. deleteTempFiles walks
	 * it backwards when the desktop closes.
	 */
	protected static ArrayList<File> _tempFiles = new ArrayList<File>();

	/**
	 * Set by redirectLogsToUserDirSafe. saveErrorReport packs this file and _systemErrFile into
	 * the problem report.
	 */
	public static File _systemOutFile = null;
	public static File _systemErrFile = null;
	public static PrintStream _systemErrStream = null;
	public static PrintStream _systemOutStream = null;

	/**
	 * Kept so the key dispatcher installed in mainInitialize can hand its synthetic F10 event back
	 * to the same focus manager.
	 */
	protected static KeyboardFocusManager mainFocusManager_ = null;


	public static final String SYSTEM_OUT = "system_out.log";
	public static final String SYSTEM_ERR = "system_err.log";
	/**
	 * Values for _wordID and _excelID. checkOfficePrograms assigns the matching literals 0 to 4
	 * directly rather than these names.
	 */
	public static final int NOOFFICE   = 0;
	public static final int MSOFFICE   = 1;
	public static final int OPENOFFICE = 2;
	public static final int LIBREOFFICE = 3;
	public static final int ASPOSEDOC = 4;
	// Identifies the selected program: 0 none, 1 MS-Office, 2 OpenOffice, 3 LibreOffice, 4 Aspose
	public static int _wordID  = NOOFFICE;
	public static int _excelID = NOOFFICE;

	/**
	 * Set by startSystemInitialization when the database reports a first login. mainInitialize
	 * reads it after construction to show the first-run choices.
	 */
	private static boolean isFirstLogin = false;


	/**
	 * Null until openNavigator runs. openFastReportSelector and setHidePersonNames dereference it,
	 * so both need the navigator to have been opened first.
	 */
	static DatabaseNavigatorModel _databaseNavigator = null;

	//--------------------------------------------------------------

	public static MeditoolsService _service = new MeditoolsService();

	/**
	 * Default font, replaced by createMeditoolsFont when its probe label gets a laid-out height.
	 */
	private static Font _textFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Ratio of the screen resolution to 96 dpi. A 144 dpi screen gives 1.5, so guiScale(250)
	 * returns 375.
	 */
	private static double _guiScale = (double)Toolkit.getDefaultToolkit().getScreenResolution() / 96.0; // 100% -> 96
	public static double guiScale(double input) { return _guiScale * input; }
	/**
	 * The int variant truncates: at a scale of 1.25, guiScale(19) is 23.75 and returns 23.
	 */
	public static int guiScale(int input)       { return (int)(_guiScale * input); }
	public static float guiScale(float input)   { return (float)(_guiScale * input); }
	public static Font getNormalFont()     	    { return _textFont; }

	//--------------------------------------------------------------

	/**
	 * When false, checkSerial() sets a service license and passes without reading the registry or
	 * showing any dialog.
	 * When false, checkOfficePrograms uses Aspose for documents without looking for any office
	 * suite, the OpenOffice and LibreOffice license checks are skipped, and enterAdminPass stores
	 * an empty password.
	 * When false, checkBackup never prompts.
	 * When false, the font, dialogs, training thread and start-up popups are skipped.
	 */
	public static boolean _doRunWithGui = true;

	/**
	 * This stays true until a successful unlock.
	 * Starts as true, and while it is true checkBackup returns true without prompting.
	 */
	protected boolean tempNoBackupOnExit_ = true;

	/**
	 * Built when the instance is created, so mainInitialize must set the Messages locale before
	 * the reflective constructor call, or the About text comes out in the default language.
	 */
	protected String aboutText_ =

			" " + Messages.getString("MediTools.0000")                            + "\n\n" +
			" " + Messages.getString("MediTools.0002")                            + "\n" +
			" " + Messages.getString("MediTools.0003") + ": "+Messages.getString("MediTools.0004")+ "\n\n" +
			" www.vendor.example"                                                  + "\n\n";


    /**
     * Runs the whole start-up on the calling thread. It initializes the system (which ends the
     * process on failure) and enforces the connected-user limit. It logs in interactively, or
     * without a GUI silently, then unlocks and configures menus and toolbar. It synchronizes the
     * clients database, opens the start windows and finally starts the service.
     */
    public MediTools(String name) {
		super(name);
		int logLevel = 9;
		this.setDragMode(0);
		MTUtil.logprint(logLevel, "Meditools() mark 10");

		// Must come first, because it opens the database connection that checkConnectedUsers,
		// LoginDialog and Database.getUsers below rely on.
		startSystemInitialization();
		MTUtil.logprint(logLevel, "Meditools() mark 11");

		// Resets Word logging on every start, whatever value the previous session stored.
		ApplProperties.setBooleanProperty("msword.log", false);
		MTUtil.logprint(logLevel, "Meditools() mark 12");

		// Check for maximum allowed users
		if (_doRunWithGui && !Database.checkConnectedUsers())
		{
			// Both counts are read only to fill the message. The decision itself comes from
			// checkConnectedUsers.
			int nbMaxUser = Database.getNbMaxUsers();
			int nbActUser = Database.getNbConnectedUser();

			String msg = Messages.getString("MediTools.0005") + "\n"
					+ Messages.getString("MediTools.0006") + " " + nbMaxUser
					+ " " + Messages.getString("MediTools.0007") + "\n"
					+ Messages.getString("MediTools.0008") + " " + nbActUser
					+ " " + Messages.getString("MediTools.0009") + "\n" + "\n"
					+ Messages.getString("MediTools.0010") + "\n"
					+ Messages.getString("MediTools.0011") + "\n"
					+ Messages.getString("MediTools.0012") + "\n" + "\n"
					+ Messages.getString("MediTools.0013");

			MTUtil.showMessageDialog(getView(), msg,
					Messages.getString("MediTools.0324"));

			// Ends the start-up here when the user limit is exceeded. The login dialog is never
			// shown.
			exit(0);
		}

		if (_doRunWithGui)
		{
				// isOkButtonPressed is read as soon as setVisible returns. If OK was not pressed,
				// exit(0) ends the start-up before any user is set.
				DesktopView rootView = ((Desktop)getRootModel()).getView();
				LoginDialog loginDialog = new LoginDialog(rootView, getRegisteredUsernames(), Database.getConnection());
				loginDialog.pack();
				loginDialog.setLocationRelativeTo(rootView);
				loginDialog.setVisible(true);
				if (!loginDialog.isOkButtonPressed())
					exit(0);

				String user = loginDialog.getUserName();
				MTAuthenticator.setCurrentUser(user);

		}
		else
		{ try {
			// without GUI the first user with privilege 2 is logged in
			ArrayList<User> al = Database.getUsers();
			// Without a GUI, the first user in database order whose privilege is 2 becomes the
			// current user. If no such user exists, no current user is set and start-up continues.
			for (User u : al) {
				if (u.getPriv() == 2) {
					MTAuthenticator.setCurrentUser(u.getName());
					break;
				}
			}
		}
			catch (DatabaseException e)
			{
				// A failure to read the users is only printed. unlock and everything after it
				// still run.
				e.printStackTrace();
			}
		}
		// Called on both paths once a current user has been set, or left unset in the no-GUI case.
		unlock();

		// Only a privilege-2 user in GUI mode whose main.user property is missing or empty is
		// asked for the serial and customer data.
		if (_doRunWithGui && MTAuthenticator.getCurrentPriv() == 2)
		{
			String username = ApplProperties.getProperty("main.user");
			if (username == null || username.length() == 0)
				UserDataDialog.openSerialDialog(MediTools.getSoleInstance().getView(),
					LicenseManager.getLicenseKey(), false);
		}

	try {
		// A failure to contact the starter service is only printed. automaticUpdateEvent later
		// reads its DoStartWithMeditechStarterService flag to choose how to launch a setup.
		MeditechStarterServiceCommunicator.init(REG_ROOT_KEY, "MDT");
	} catch (Exception ex) {
		ex.printStackTrace();
	}

		if (_doRunWithGui)
		{
			AutomaticUpdateManager.addAutomaticUpdateListener(this);
			String lang = null;
			// Maps the active language to a two-letter code for the update manager. For an
			// unrecognised language lang stays null, and null is passed to initialize.
			if (Language.isGerman())
				lang = "de";
			else if (Language.isEnglish())
				lang = "en";
			else if (Language.isPolish())
				lang = "pl";
			else if (Language.isFrench())
				lang = "fr";
			else if (Language.isRussian())
				lang = "ru";
			else
				System.err.println("Unknown language at AutomaticUpdateManager");

			// -2147483646: HKEY_LOCAL_MACHINE
			String trueUpdateDir = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "TrueUpdateDir");
			// If the registry holds no TrueUpdateDir value, the update directory falls back to a
			// "trueupdate" folder under the program base path.
			if (trueUpdateDir == null)
				trueUpdateDir = getBasePath().getAbsolutePath() + File.separator + "trueupdate";

			// Passes the full version, for example "9.1" + "." + "07" = "9.1.07", so the update
			// manager can compare it with available updates.
			AutomaticUpdateManager.initialize(trueUpdateDir, APPL_VERSION_RUN + "." + MINOR_VERSION, lang);
		}

		// Only a fully licensed GUI session gets the configured icon size, the quick buttons and
		// the background picture. Every other case falls into the reduced layout below.
		if (_doRunWithGui && LicenseManager.isLicensedFull())
		{
			getView().setIconSize(Integer.parseInt(ApplProperties.getProperty("main.toolbar.iconsize")));
			getView().setQuickButtons(quickButtonList(), this);
			getView().setBackgroundPicture();
		}
		else
		{
			getView().setIconSize(DesktopView.ToolBarIconSize.SMALL.size());
			getView().removeQuickButtons();
			// 6: maximized both; resize once so the view is laid out again
			boolean isMax = (getView().getExtendedState() & 6) == 6;
			Dimension d = getView().getSize();
			d.width++;
			getView().setSize(d);
			if (isMax)
				getView().setExtendedState(getView().getExtendedState() | 6);
			else
			{
				d.width--;
				getView().setSize(d);
			}
		}

	MTUtil.logprint(logLevel, "Meditools() mark 50");
		ProgressView progress = null;
		// The indeterminate progress window is shown in GUI mode, or without a GUI when the
		// service asks for progress output.
		if (_doRunWithGui || _service.showProgress())
		{
			progress = new ProgressView(getView(), Messages.getString("MediTools.0224"), 1, true);
			progress.setProgressLabel(Messages.getString("MediTools.0349"));
			progress.setIndeterminate();
			progress.open();
		}

		// Synchronization runs only when the clients database is connected and
		// clientsdb.shouldContact is set.
		if (Database.getClientDb().isDbConnected())
		{
			if (ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
			{
				if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
				{
					// The first synchronization starts from a reset last-update date, so it covers
					// all clients. The flag is then cleared, so this reset happens only once.
					Database.getClientDb().resetLastUpdateDate();
					ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
				}

				Database.getClientDb().synchronizeWithAllClientsDatabase(
						ClientsDb.SynchronizationMode.UseOnlyUsableAndNewerClients,
						ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
			}
		}

		try {
			// Persists the cleared first-time flag. A failure is only printed and start-up goes
			// on.
			ApplProperties.store();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (progress != null)
			progress.close();

		if (_doRunWithGui)
		{
			if (ApplProperties.getBooleanProperty("main.opendb"))
				openNavigator();
		}

	MTUtil.logprint(logLevel, "Meditools() mark 60");
		// Passes false, so the download manager's openViewAnyway flag is off when it opens at
		// start. The menu command passes true.
		if (_doRunWithGui && ApplProperties.getBooleanProperty("dlm.doOpen"))
			openDownloadManger(false);

		if (_doRunWithGui)
			scheduleIntervallChecks();


	MTUtil.logprint(logLevel, "Meditools() mark 70");
		this.setMenuState();
		// Cleared only at the very end, so a close request during start-up passes checkBackup
		// without a backup prompt.
		tempNoBackupOnExit_ = false;



	MTUtil.logprint(logLevel, "Meditools() mark 1000");

    // The service starts only after login, menus and start windows are in place, as the
    // constructor's last step.
    _service.start();
}

    /**
     * Determines the font used by the GUI by adding a hidden probe label to the view
     * until it has been laid out with a height.
     */
    public void createMeditoolsFont()
	{
		// Makes at most 21 probes, count 0 to 20, stopping at the first one that gets a height.
		// Probes 0 to 19 wait 25 ms each, about 500 ms in all. The last probe packs the frame to
		// force a layout, then restores its size. The for-increment runs once more after a
		// success, so the logged count is the successful probe's index plus one.
		int count = 0;
		int nbTestForFonts = 20;
		int textHeight = 0;
		Font textFont = null;
		for (; textHeight == 0 && count <= nbTestForFonts; count++)
		{
			JPanel b = new JPanel();
			b.setLayout(new BoxLayout(b, BoxLayout.LINE_AXIS));
			b.setBackground(getView().getDesktop().getBackground());
			b.setVisible(true);
			// The capital with diaeresis and the descender p make the label's height cover the
			// font's full ascent and descent. The foreground is set to the background colour, so
			// the probe is invisible.
			JLabel tl = new JLabel("\u00c4pxxxxxxxx");
			tl.setBackground(getView().getDesktop().getBackground());
			tl.setForeground(tl.getBackground());
			tl.setVisible(true);
			b.add(tl);
			getView().getContentPane().add(b, "South");
			Dimension d = getView().getSize();
			if (count < nbTestForFonts)
			{
				try {
					Thread.sleep(25L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				getView().pack();
				getView().setSize(d);
			}
			textHeight = tl.getHeight();
			textFont = tl.getFont();
			// Each probe panel is removed again, so at most one probe is in the layout at a time.
			getView().getContentPane().remove(b);
			b = null;
			tl = null;
		}
		// If no probe was ever laid out, _textFont keeps its default 12-point Dialog font, and the
		// failure goes to both output streams.
		if (textHeight == 0)
		{
			System.out.println("MediTOOLs Font: NOT found by GUI");
			System.err.println("MediTOOLs Font: NOT found by GUI");
		}
		else
		{
			System.out.println("MediTOOLs Font: found by GUI count= " + count);
			_textFont = textFont;
		}
		System.out.println("MediTOOLs Font: family=\"" + _textFont.getFamily() + "\""
				+ ", javaName=\"" + _textFont.getFontName() + "\"" + ", height = " + textHeight);
	}

    @Override
    protected Hashtable<String, Boolean> menuCommandList()
	{
		// Maps each command name to a Boolean flag. createExcelList takes its flag from
		// can.tables, and the center commands are added only when -center was given.
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
        ht.put("exit", Boolean.TRUE);
		ht.put("logout", Boolean.TRUE);
		ht.put("openNavigator", Boolean.TRUE);
		ht.put("openFastReportSelector", Boolean.TRUE);
		ht.put("openDeviceManager", Boolean.TRUE);
		ht.put("openBUP", Boolean.TRUE);
		ht.put("openLT5", Boolean.TRUE);
		ht.put("openContextMenuConfigurator", Boolean.FALSE);
		ht.put("openTemplateManager", Boolean.TRUE);
		ht.put("openDocumentTypeManager", Boolean.FALSE);
		ht.put("openPreferences", Boolean.FALSE);
		ht.put("openUserManager", Boolean.FALSE);
		ht.put("changePassword", Boolean.TRUE);
		ht.put("changeDBPassword", Boolean.FALSE);
        ht.put("export", Boolean.TRUE);
        ht.put("checkAndRepairDocuments", Boolean.TRUE);
    	ht.put("createExcelList", ApplProperties.getBooleanProperty("can.tables"));
    	ht.put("updateDatabase", Boolean.TRUE);
		ht.put("helpContents", Boolean.TRUE);
		ht.put("readOldDb", Boolean.TRUE);
		ht.put("importOrthofix", Boolean.FALSE);
		ht.put("importWWTT", Boolean.FALSE);
		ht.put("importMBP", Boolean.FALSE);
		ht.put("openCustomTestStepEditor", Boolean.FALSE);
		ht.put("openLicense", Boolean.TRUE);
		ht.put("openDownloadManager", Boolean.TRUE);
		ht.put("helpIndex", Boolean.TRUE);
		ht.put("viewNormdata", Boolean.TRUE);
		ht.put("viewAuxiliary", Boolean.TRUE);
		ht.put("saveErrorReport", Boolean.TRUE);
		ht.put("about", Boolean.TRUE);
		ht.put("gotoMeeting", Boolean.TRUE);
		ht.put("gotoAssist", Boolean.TRUE);
		ht.put("homepageMeditech", Boolean.TRUE);

		if (_isMedicenterRunning)
		{
	        ht.put("decryptFile", Boolean.TRUE);
	        ht.put("decryptAllFiles", Boolean.TRUE);
			ht.put("generateSerial", Boolean.TRUE);
			ht.put("generateKey", Boolean.TRUE);
			ht.put("encryptPwd", Boolean.TRUE);
	        ht.put("importAllDocuments", Boolean.TRUE);
			ht.put("normDataCreation", Boolean.TRUE);
		}

		return ht;
	}


    @Override
    protected ArrayList<String> shortcutCommandList() {
        // The trailing numbers count list positions from 1. Inserting an entry shifts every later
        // position.
        ArrayList<String> al = new ArrayList<String>();
        al.add("newPatient");
        al.add("newDocument"); // 2
        al.add("fastF066");
        al.add("graphicBupReport");
        al.add("graphicBupHistory");
        al.add("fastReport01"); // 6
        al.add("fastReport02");
        al.add("fastReport03");
        al.add("openSelection");  // 9
        al.add("saveChanges");  //10
        al.add("generateRTF");  //11
        al.add("openNavigator"); //12
        al.add("openDeviceManager"); //13
        al.add("openBUP"); // 14
        al.add("openLT5"); // 15
        al.add("viewNormdata"); // 16
        al.add("print");
        al.add("undo");
        al.add("redo");
        al.add("copy");
        al.add("cut");
        al.add("paste");
        al.add("openContextMenuConfigurator"); // 23
        al.add("openUserManager"); //24
        return al;
    }

    /**
     * quickButtonList: reads the configured quick button commands; if none are
     * configured, a fixed default selection is used.
     */
    @Override
    public String[] quickButtonList() {

        String[] selected = ApplProperties.getPropertyArray("quickbuttons.command");

        // A missing or empty quickbuttons.command property falls back to four default commands.
        if (selected == null || selected.length == 0) {
            selected = new String[4];
            selected[0] = "newPatient";
            selected[1] = "openLT5";
            selected[2] = "fastF066";
            selected[3] = "fastReport01";
        }
        return selected;
    }

    private static Object[][][] appendMenu(Object[][] submenu, Object[][][] oldMenu) {
        // Builds a new array one slot longer, copies the existing top-level menus by reference and
        // puts the submenu last. The old array is left unchanged. Six menus become seven, with the
        // new one at index 6.
        Object[][][] newMenu = new Object[oldMenu.length + 1][][];
        for (int i = 0; i < oldMenu.length; i++) {
            newMenu[i] = oldMenu[i];
        }
        newMenu[oldMenu.length] = submenu;
        return newMenu;
    }


    @Override
    protected Object[][][] unlockedMenuDescription() {
        // The menu bar uses the _8 layout.
        return unlockedMenuDescription_8();
    }

    protected Object[][][] unlockedMenuDescription_7() {
        // The license state is read once, when the menu is built. Later license changes reach the
        // menu only through setMenuState.
        Boolean isLicensed = new Boolean(LicenseManager.isLicensed());
        Boolean isLicensedFull = new Boolean(LicenseManager.isLicensedFull());
        Object[][][] menu = {
                // 0
                {{Messages.getString("MediTools.0014")}, // Document
                        {Messages.getString("MediTools.0015"), "newDocument", Boolean.FALSE},
                        {Messages.getString("MediTools.0016"), "fastF066", Boolean.FALSE},
                        {Messages.getString("MediTools.0017"), "fastReport01", Boolean.FALSE},
                        {Messages.getString("MediTools.0018"), "fastReport02", Boolean.FALSE},
                        {Messages.getString("MediTools.0019"), "fastReport03", Boolean.FALSE},
                        {Messages.getString("MediTools.0020"), "openSelection", Boolean.FALSE},
                        {Messages.getString("MediTools.0021"), "saveChanges", Boolean.FALSE},
                        {Messages.getString("MediTools.0022"), "renameSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0023"), "deleteSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0024") + "...", "importDocument",
                                isLicensed},
                        {Messages.getString("MediTools.0025"), "exportDocument", isLicensed},
                        {"", ""},
                        {Messages.getString("MediTools.0026") + "...", "generateReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0027"), "graphicBupReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0028"), "graphicBupHistory",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0029"), "newPatient", isLicensed},
                        {Messages.getString("MediTools.0301"), "newTrainer", isLicensed},
                        {Messages.getString("MediTools.0030"), "deletePatient", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0031"), "print", Boolean.FALSE},
                        {Messages.getString("MediTools.0032") + "...", "printPreview",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0033"), "logout", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0034"), "exit"}},

                // 1
                {{Messages.getString("MediTools.0035")}, // Edit
                        {Messages.getString("MediTools.0036"), "undo", Boolean.FALSE},
                        {Messages.getString("MediTools.0037"), "redo", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0038"), "cut", Boolean.FALSE},
                        {Messages.getString("MediTools.0039"), "copy", Boolean.FALSE},
                        {Messages.getString("MediTools.0040"), "paste", Boolean.FALSE},
                        {Messages.getString("MediTools.0041"), "delete", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0042"), "selectAll", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0043"), "insertItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0044"), "insertMenu", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0045"), "insertItemSub", Boolean.FALSE},
                        {Messages.getString("MediTools.0046"), "insertMenuSub", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0047") + "/" + Messages.getString(
                                "MediTools.0048"), "editItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0049") + "/" + Messages.getString(
                                "MediTools.0050"), "deleteItem", Boolean.FALSE}
                },

                // 2
                {{Messages.getString("MediTools.0051")}, // Tools
                        {Messages.getString("MediTools.0052"), "openNavigator",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0329"), "openFastReportSelector", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0053"), "openDeviceManager",
                                isLicensed},
                        {Messages.getString("MediTools.0054"), "openBUP", isLicensed},
                        {Messages.getLT5String("MediTools.0302"), "openLT5", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0055"), "viewNormdata", Boolean.TRUE},
                        {Messages.getString("MediTools.0311"), "viewAuxiliary", isLicensedFull},
                        {"", ""},
                        {Messages.getString("MediTools.0056"), "export", Boolean.FALSE},
                        {Messages.getString("MediTools.0057"), "createExcelList",
                                 Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0058"),
                                "checkAndRepairDocuments", Boolean.FALSE},
                        {Messages.getString("MediTools.0059"), "updateDatabase",
                                Boolean.TRUE}},

                // 3
                {{Messages.getString("MediTools.0060")}, // Admin
                        {Messages.getString("MediTools.0061"),
                                "openContextMenuConfigurator", Boolean.FALSE},
                        {Messages.getString("MediTools.0062"), "openTemplateManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0063"), "openUserManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0064"), "openDocumentTypeManager",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0065"), "changePassword",
                                isLicensed},
                        {Messages.getString("MediTools.0066"), "changeDBPassword",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0067"), "backupDatabases",
                                Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0068"), "readOldDb",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0069"), "importOrthofix",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0070"), "openPreferences",
                                Boolean.TRUE}},

                // 4
                {{Messages.getString("MediTools.0071"), Boolean.TRUE}}, // Window

                // 5
                {{Messages.getString("MediTools.0072")}, // Help
                        {Messages.getString("MediTools.0073"), "helpContents",
                                Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0074"), "saveErrorReport",
                                Boolean.TRUE},
                        {"FTP", "ftp", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0075") + " " + "MediTOOLs",
                                "about", Boolean.TRUE}}};

        // The center menu is appended after the Help menu, as the last top-level entry.
        if (MediTools._isMedicenterRunning) {
            Object[][] subMenuCenter = {
                    {"&Zentrale", Boolean.TRUE},
                    {"Datei entschlüsseln", "decryptFile", Boolean.FALSE},
                    {"Alle Dateien entschlüsseln", "decryptAllFiles", Boolean.FALSE},
                    {"", ""},
                    {"Alles importieren", "importAllDocuments", Boolean.TRUE},
                    {"", ""},
                    {"Seriennummer generieren", "generateSerial", Boolean.FALSE},
                    {"Freigabeschlüssel generieren", "generateKey", Boolean.FALSE},
                    {"", ""},
                    {"Passwort verschlüsseln", "encryptPwd", Boolean.FALSE},
            };
            menu = appendMenu(subMenuCenter, menu);
        }
        return menu;
    }

    /**
     * Each top-level entry is an array of rows. The first row holds the menu title, sometimes with
     * a Boolean. Each later row holds a label, a command string and a Boolean, and rows {"", ""}
     * are separators. Against the _7 layout, this one adds the download manager, license, custom
     * test step editor, WWTT import, support links and normdata creation. It also starts the fast
     * report selector as FALSE.
     */
    protected Object[][][] unlockedMenuDescription_8() {
        // Feeds the third element of the licensed rows, such as import, export, new patient and
        // device manager.
        Boolean isLicensed = new Boolean(LicenseManager.isLicensed());
        Boolean isLicensedFull = new Boolean(LicenseManager.isLicensedFull());
        Object[][][] menu = {
                // 0
                {{Messages.getString("MediTools.0014")}, // Document
                        {Messages.getString("MediTools.0015"), "newDocument", Boolean.FALSE},
                        {Messages.getString("MediTools.0016"), "fastF066", Boolean.FALSE},
                        {Messages.getString("MediTools.0017"), "fastReport01", Boolean.FALSE},
                        {Messages.getString("MediTools.0018"), "fastReport02", Boolean.FALSE},
                        {Messages.getString("MediTools.0019"), "fastReport03", Boolean.FALSE},
                        {Messages.getString("MediTools.0020"), "openSelection", Boolean.FALSE},
                        {Messages.getString("MediTools.0021"), "saveChanges", Boolean.FALSE},
                        {Messages.getString("MediTools.0022"), "renameSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0023"), "deleteSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0024") + "...", "importDocument",
                                isLicensed},
                        {Messages.getString("MediTools.0025"), "exportDocument", isLicensed},
                        {"", ""},
                        {Messages.getString("MediTools.0026") + "...", "generateReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0027"), "graphicBupReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0028"), "graphicBupHistory",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0029"), "newPatient", isLicensed},
                        {Messages.getString("MediTools.0301"), "newTrainer", isLicensed},
                        {Messages.getString("MediTools.0030"), "deletePatient", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0031"), "print", Boolean.FALSE},
                        {Messages.getString("MediTools.0032") + "...", "printPreview",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0033"), "logout", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0034"), "exit"}},

                // 1
                {{Messages.getString("MediTools.0035")}, // Edit
                        {Messages.getString("MediTools.0036"), "undo", Boolean.FALSE},
                        {Messages.getString("MediTools.0037"), "redo", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0038"), "cut", Boolean.FALSE},
                        {Messages.getString("MediTools.0039"), "copy", Boolean.FALSE},
                        {Messages.getString("MediTools.0040"), "paste", Boolean.FALSE},
                        {Messages.getString("MediTools.0041"), "delete", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0042"), "selectAll", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0043"), "insertItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0044"), "insertMenu", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0045"), "insertItemSub", Boolean.FALSE},
                        {Messages.getString("MediTools.0046"), "insertMenuSub", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0047") + "/" + Messages.getString(
                                "MediTools.0048"), "editItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0049") + "/" + Messages.getString(
                                "MediTools.0050"), "deleteItem", Boolean.FALSE}
                },

                // 2
                {{Messages.getString("MediTools.0051")}, // Tools
                        {Messages.getString("MediTools.0052"), "openNavigator",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0329"), "openFastReportSelector", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0053"), "openDeviceManager",
                                isLicensed},
                        {Messages.getString("MediTools.0054"), "openBUP", isLicensed},
                        {Messages.getLT5String("MediTools.0302"), "openLT5", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0055"), "viewNormdata", Boolean.TRUE},
                        {Messages.getString("MediTools.0311"), "viewAuxiliary", isLicensedFull},
                        {"", ""},
                        {Messages.getString("MediTools.0056"), "export", Boolean.FALSE},
                        {Messages.getString("MediTools.0057"), "createExcelList",
                        Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0058"),
                                "checkAndRepairDocuments", Boolean.FALSE},
                        {Messages.getString("MediTools.0059"), "updateDatabase",
                                Boolean.TRUE},

                        {Messages.getString("MediTools.0354"), "openDownloadManager",
                                Boolean.TRUE}
                },

                // 3
                {{Messages.getString("MediTools.0060")}, // Admin
                        {Messages.getString("MediTools.0070"), "openPreferences",
                                Boolean.TRUE},
                        {Messages.getString("MediTools.0350"), "openLicense", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0061"), "openContextMenuConfigurator", Boolean.FALSE},
                        {Messages.getString("MediTools.0062"), "openTemplateManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0063"), "openUserManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0064"), "openDocumentTypeManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0330"), "openCustomTestStepEditor",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0065"), "changePassword",
                                isLicensed},
                        {Messages.getString("MediTools.0066"), "changeDBPassword",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0067"), "backupDatabases",
                                Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0068"), "readOldDb",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0069"), "importOrthofix",
                        Boolean.FALSE},
                        {Messages.getString("MediTools.0331"), "importWWTT",
                                Boolean.FALSE}
                },

                // 4
                {{Messages.getString("MediTools.0071"), Boolean.TRUE}}, // Window

                // 5
                {{Messages.getString("MediTools.0072")}, // Help
                        {Messages.getString("MediTools.0073"), "helpContents",
                                Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0074"), "saveErrorReport",
                                Boolean.TRUE},
                        {"FTP", "ftp", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0339"), "gotoAssist", Boolean.TRUE},
                        {Messages.getString("MediTools.0332"), "gotoMeeting", Boolean.TRUE},
                        {Messages.getString("MediTools.0340"), "homepageMeditech", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0075") + " " + "MediTOOLs",
                                "about", Boolean.TRUE}}};

        if (MediTools._isMedicenterRunning) {
            Object[][] subMenuCenter = {
                    {"&Zentrale", Boolean.TRUE},
                    {"Datei entschlüsseln", "decryptFile", Boolean.FALSE},
                    {"Alle Dateien entschlüsseln", "decryptAllFiles", Boolean.FALSE},
                    {"", ""},
                    {"Alles importieren", "importAllDocuments", Boolean.TRUE},
                    {"Normdatenerstellung", "normDataCreation", Boolean.TRUE},
                    {"", ""},
                    {"Seriennummer generieren", "generateSerial", Boolean.FALSE},
                    {"Freigabeschlüssel generieren", "generateKey", Boolean.FALSE},
                    {"", ""},
                    {"Passwort verschlüsseln", "encryptPwd", Boolean.FALSE},
            };
            // With -center the center menu becomes the seventh top-level entry.
            menu = appendMenu(subMenuCenter, menu);
        }
        return menu;
    }

    /**
     * Sets the enabled state of the items that depend on privilege, license and installation type.
     * Both the constructor and a successful unlock(user, password) call it, after the current user
     * is known.
     */
    public void setMenuState() {
        changeMenuItem("updateDatabase", true);
        changeMenuItem("openLicense", true);
        // Administrative editors are enabled only for privilege 2. The context menu configurator
        // additionally needs German as the language.
        if (MTAuthenticator.getCurrentPriv() == 2) {
            changeMenuItem("openUserManager", LicenseManager.isLicensed());
            changeMenuItem("openPreferences", true);
            changeMenuItem("openDocumentTypeManager", true);
            changeMenuItem("openContextMenuConfigurator", Language.isGerman());
            changeMenuItem("openTemplateManager", true);
        } else {
            changeMenuItem("openUserManager", false);
            changeMenuItem("openPreferences", false);
            changeMenuItem("openDocumentTypeManager", false);
            changeMenuItem("openContextMenuConfigurator", false);
            changeMenuItem("openTemplateManager", false);
        }
        changeMenuItem("importDocument", LicenseManager.isLicensed());
        changeMenuItem("newPatient", LicenseManager.isLicensed());
        changeMenuItem("newTrainer", LicenseManager.isLicensed());
        changeMenuItem("deletePatient", LicenseManager.isLicensed());
        changeMenuItem("openDeviceManager", LicenseManager.isLicensed());
        changeMenuItem("openBUP", LicenseManager.isLicensed());
        changeMenuItem("openLT5", LicenseManager.isLicensed());

        changeMenuItem("export", LicenseManager.isLicensed());
        changeMenuItem("checkAndRepairDocuments", LicenseManager.isLicensed());
        changeMenuItem("createExcelList", LicenseManager.isLicensedFull() && ApplProperties.getBooleanProperty("can.tables"));
        changeMenuItem("viewAuxiliary", LicenseManager.isLicensedFull());
        changeMenuItem("openFastReportSelector", LicenseManager.isLicensedFull());

        // Base rule for the maintenance imports, the backup and the custom editor: a license plus
        // privilege 2. Some items add a full license or a registry check on top.
        boolean canDo = LicenseManager.isLicensed() && MTAuthenticator.getCurrentPriv() == 2;
        changeMenuItem("readOldDb", canDo);
        // Enabled only when the Orthofix catalog file named in the registry exists and is
        // writable, as testOrthofix checks.
        changeMenuItem("importOrthofix", testOrthofix() && canDo);
        changeMenuItem("importWWTT", testWWTT() && canDo && LicenseManager.isLicensedFull());
        changeMenuItem("openCustomTestStepEditor", canDo && LicenseManager.isLicensedFull());
        changeMenuItem("backupDatabases", canDo);
        changeMenuItem("importAllDocuments", LicenseManager.isLicensedFull() && canDo);

        // The database password can be changed only on server or client installations. A
        // single-user install never enables it.
        changeMenuItem("changeDBPassword", LicenseManager.isLicensed() && (Database.isServerInstallation() ||
                Database.isClientInstallation()) && MTAuthenticator.getCurrentPriv() == 2);
    }



    @Override
    protected Object[][][] defaultMenuDescription() {

        // Menu shown before a user has logged in: a single File menu whose login row carries FALSE
        // and whose exit row carries TRUE.
        Object[][][] md = {
                // 0
                {{Messages.getString("MediTools.0076")}, // File
                        {Messages.getString("MediTools.0077"), "login", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0078"), "exit", Boolean.TRUE}}};
        return md;
    }


    /**
     * Without a GUI it sets a service license and succeeds without reading anything. Otherwise it
     * loads the license from the registry, checks its expiry and logs the license kinds. When
     * unlicensed, it reports missing registry access, or opens the license dialog. The result
     * reflects the state read before the dialog, and startSystemInitialization reacts only to
     * exceptions thrown here.
     */
    protected boolean checkSerial(ProgressView progress) throws Exception {

        MTUtil.logprint(9, "Meditools.checkSerial mark 1");

        if (!MediTools._doRunWithGui) {
            LicenseManager.setServiceLicense();
            return true;
        }

        LicenseManager.readRegistry(getRegistryRoot());
        MTUtil.logprint(9, "Meditools.checkSerial mark 2");

        LicenseManager.checkExpirationDate();
        System.out.println("Lizenzmanager: " +
                        (LicenseManager.isLicensedLight() ? " Light" : "") +
                        (LicenseManager.isLicensedFull() ? " Full" : "") +
                        (LicenseManager.isLicensedServer() ? " Server" : "") +
                        (LicenseManager.isHaPaLicensed() ? " Hapa" : "") +
                        " MaxUser=" + LicenseManager.getNbMaxUser()
        );

        boolean ok = LicenseManager.isLicensed();
        if (!ok) {
            if (!LicenseManager.checkRegistryAccess()) { // kein Registry-Zugang
                MTUtil.showMessageDialog(getView(), Messages.getString(
                        "MediTools.0079") + "\n" + Messages.getString("MediTools.0080") + "\n" + Messages.getString(
                        "MediTools.0081") + "\n" + Messages.getString("MediTools.0082"), Messages.getString(
                        "MediTools.0083"), 1);
                return false;
            } else {
                // The progress window is hidden while the license dialog is up, so it cannot cover
                // the dialog, and shown again afterwards.
                if (progress != null) progress.getFrame().setVisible(false);

                BasicLicenseDialog extDialog = new BasicLicenseDialog(getView());
                extDialog.startUp();
                extDialog.toFront();
                if (progress != null) progress.getFrame().setVisible(true);
            }
        }
        return ok;
    }

	/**
	 * @see com.privotix.framework.Desktop#unlock(java.lang.String, java.lang.String)
	 */
	public boolean unlock(String user, String password) {
		// On success it repeats the tail of the constructor: set the user, unlock, optionally open
		// the navigator, schedule the export check, refresh menus and re-enable the backup prompt.
		// On failure it shows a warning naming the user and returns false.
		boolean unlock =
			MTAuthenticator.verifyUser(
				Database.getConnection(),
				user,
				password);
		if (unlock) {
			MTAuthenticator.setCurrentUser(user);
			unlock();
			if(ApplProperties.getBooleanProperty("main.opendb"))
				this.openNavigator();
			scheduleIntervallChecks();
			setMenuState();
			tempNoBackupOnExit_ = false;
		} else {
			MTUtil.showMessageDialog(
				getView(),
				Messages.getString("MediTools.0084")
					+ " \""
					+ user
					+ "\" "
					+ Messages.getString("MediTools.0085")
					+ "\n"
					+ Messages.getString("MediTools.0086")
					+ "\n"
					+ Messages.getString("MediTools.0087"),
				Messages.getString("MediTools.0088"),
				JOptionPane.WARNING_MESSAGE);
		}
		return unlock;
	}
	
	/**
	 * Source and timestamp of the last handled event. actionPerformed compares the next event with
	 * them to drop duplicates.
	 */
	Object _lastActionSource = null;
	long _lastActionTime = 0;
	/**
	 * Override Desktop to supply custom app functionality.
	 *
	 * @see com.privotix.framework.Desktop#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String msg = e.getActionCommand();
		long time = e.getWhen();
		Object src = e.getSource();		

		// An event with the same source and the same timestamp as the previous one is ignored, so
		// one user action delivered twice runs once. Two clicks at different milliseconds both
		// run.
		if(_lastActionSource != null && _lastActionSource.equals(src) && _lastActionTime == time)
			return;

		_lastActionSource = src;
		_lastActionTime = time;
		
		// The framework handles the event first. Every if below is then tested on its own, and
		// each command string matches at most one of them.
		super.actionPerformed(e);
		if (msg.equals("openNavigator"))
			openNavigator();
		if (msg.equals("openDownloadManager"))
			openDownloadManger(true);
		if (msg.equals("openFastReportSelector"))
			openFastReportSelector();
		if (msg.equals("openDeviceManager"))
			openDeviceManager(0, null, null);
		if (msg.equals("openBUP"))
			openBUP();
		if (msg.equals("openLT5"))
			openLT5();
		if (msg.equals("openContextMenuConfigurator"))
			openContextMenuConfigurator();
		if(msg.equals("openCustomTestStepEditor")) 
			openCustomTestStepEditor();
		if (msg.equals("openDocumentTypeManager"))
			openDocumentTypeManager();
		if (msg.equals("openTemplateManager"))
			openTemplateManager();
		if (msg.equals("openUserManager"))
			openUserManager();
		if (msg.equals("changeDBPassword"))
			changeDBPassword();
		if (msg.equals("changePassword"))
			changePassword();
		if (msg.equals("openPreferences"))
			openPreferences();
		if (msg.equals("openLicense"))
			openLicense();
		if (msg.equals("export"))
			export();
		if (msg.equals("checkAndRepairDocuments"))
			checkAndRepairDocuments();
		if (msg.equals("createExcelList"))
			createExcelList();
		if (msg.equals("updateDatabase"))
			updateDatabase();
		if (msg.equals("backupDatabases"))
			backupDatabases(false);
		if (msg.equals("logout"))
			logout();
		if (msg.equals("exit"))
			exit(0);
			
		if (msg.equals("helpContents"))	helpContents();
		if(msg.equals("readOldDb")) readOldDatabase();		
		if(msg.equals("importOrthofix")) importOrthofix();
		if(msg.equals("importWWTT")) importWWTT();
		if(msg.equals("importMBP")) importMBP();
		if(msg.equals("about"))	about();
		if(msg.equals("viewNormdata"))	viewNormdata();
		if(msg.equals("viewAuxiliary"))	viewAuxiliary();
		if(msg.equals("saveErrorReport"))	saveErrorReport();
		if(msg.equals("ftp"))	ftp();
		if(msg.equals("gotoMeeting"))gotoMeeting();
		if(msg.equals("gotoAssist"))gotoAssist();
		if(msg.equals("homepageMeditech"))homepageMeditech();
					
		// The center commands are honoured only when -center was given, even if such an event
		// arrives otherwise.
		if (_isMedicenterRunning) {
				if (msg.equals("decryptFile"))
					decryptFile();		
					
				if (msg.equals("decryptAllFiles"))
					decryptAllFiles();				
					
				if (msg.equals("generateSerial"))
					generateSerial();
					
				if (msg.equals("generateKey"))
					generateKey();
					
				if (msg.equals("encryptPwd"))
					encryptPwd();
					
				if (msg.equals("importAllDocuments")) {
					DatabaseNavigatorModel.importAllDocuments();
				}
					
				if (msg.equals("normDataCreation"))
					NormDataCreation.normDataCreation();					
		}
	}

	private void ftp() {
	}

	/**
	 * Öffnet einen Objekt-Stream für eine Schlüsseldatei, der nur Klassen
	 * des Cryptix-Providers und der Java-Laufzeitbibliothek auflöst.
	 */
	private static ObjectInputStream openKeyStream(InputStream in) throws IOException {
		// Resolves only primitive arrays and classes, or arrays of classes, under the cryptix. and
		// java. prefixes. "[[B" counts two '[' and leaves "B", a primitive array, so it resolves.
		// "[Ljava.math.BigInteger;" has its L and ; stripped and passes. A plain "com.example.X"
		// is rejected with InvalidClassException before any class is loaded.
		return new ObjectInputStream(in) {
			protected Class<?> resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[')
					dims++;
				String element = name.substring(dims);
				// Primitive array element types are one-letter codes such as B or I, so a single
				// character after the brackets marks a primitive array.
				boolean primitiveArray = dims > 0 && element.length() == 1;
				if (dims > 0 && element.startsWith("L") && element.endsWith(";"))
					element = element.substring(1, element.length() - 1);
				if (!primitiveArray
					&& !element.startsWith("cryptix.")
					&& !element.startsWith("java."))
					throw new InvalidClassException(name, "unexpected class in key file");
				return super.resolveClass(desc);
			}

			protected Class<?> resolveProxyClass(String[] interfaces)
				throws IOException, ClassNotFoundException {
				// Proxy classes are always rejected, whatever interfaces they name.
				throw new InvalidClassException("proxy", "unexpected class in key file");
			}
		};
	}
	

	/**
	 * Entschlüsselt eine Datei.
	 */
	public void decryptFile() {
		// Choose the RSA private key, then the encrypted file. Read the matching encrypted session
		// key from the same folder and decrypt it with RSA through the Cryptix provider. Use it as
		// a DESede key to decrypt the data, and write the result next to the input without the
		// ".encrypted" suffix. Any failure ends in one error dialog.
		try {
			
			// den privaten Schlüssel laden
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("rsaprivate", "Private RSA-Schlüssel");

			File keyfile =
				MTUtil.chooseAndRememberDocument(
					"import.rsaprivate.path",
					"Bestimmung des privaten Schlüssels",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"rsaprivate",
					0,
					"meditools.rsaprivate");

			if (keyfile == null) // Abbruch
				return;
			
			FileInputStream fis = new FileInputStream(keyfile);
			ObjectInputStream ois = openKeyStream(fis);
			// The stream comes from openKeyStream, so only Cryptix and JDK classes can be read
			// from the key file. The cast then requires a RawRSAPrivateKey.
			RawRSAPrivateKey rsakey = (RawRSAPrivateKey) ois.readObject();
			ois.close();
			fis.close();

			filters[0] =
				new ExtensionFileFilter(
					"encrypted",
					"Verschlüsselte Dateien");

			File encryptedfile =
				MTUtil.chooseAndRememberDocument(
					"import.encrypt.path",				
					"Bestimmung der zu entschlüsselnden Datei",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"encrypted",
					0,
					null);

			if (encryptedfile == null)
				// Abbruch
				return;

			// den Inhalt der verschlüsselten Datei einlesen
			fis = new FileInputStream(encryptedfile);
			byte[] encrypteddata = new byte[fis.available()];
			fis.read(encrypteddata);
			fis.close();
			
			// den Namen des verschlüsselten Session-Keys erzeugen
			int index = encryptedfile.getName().indexOf(".zip.encrypted");
			// The three characters before ".zip.encrypted" are dropped. "data001.zip.encrypted"
			// gives index 7 and the prefix "data", so the key file is "data.sessionkey.encrypted".
			// A name without ".zip.encrypted" gives index -1, and substring throws into the catch
			// below.
			String fname =		
				encryptedfile.getName().substring(0, (index-3))+ ".sessionkey.encrypted";

			File skeyfile = new File(encryptedfile.getParentFile(), fname);
			
			// den Session-Key lesen
			fis = new FileInputStream(skeyfile);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				Util.copyFile(fis, bout);
			EncryptedSessionKey encryptedSessionKey = new EncryptedSessionKey(bout.toByteArray());
			fis.close();
			
			// den Cryptix-Provider aktivieren
			Provider provider = new Cryptix();
			// addProvider returns -1 when a provider of the same name is already installed, for
			// example on a second run. Only a note is printed, and the installed provider is used.
			int result = Security.addProvider(provider);
			if (result == -1) {
      			System.out.println("Cryptix Provider could not be added.");
			} 
					
			// den Session-Key entschlüsseln
			xjava.security.Cipher rsaCipher =			
				xjava.security.Cipher.getInstance("RSA", "Cryptix");
			// The RSA cipher is put into decrypt mode with the private key before it unwraps the
			// session key.
			rsaCipher.initDecrypt(rsakey);

			SecretKey sessionKey = 
				encryptedSessionKey.getDecrypted(rsaCipher);
			
			// den Session-Key verwenden, um die Daten zu entschlüsseln
			javax.crypto.Cipher desCipher = javax.crypto.Cipher.getInstance("DESede");   
			// Asking only for "DESede" uses the provider's default mode and padding. These must
			// match how the file was encrypted, or doFinal throws.
			desCipher.init(javax.crypto.Cipher.DECRYPT_MODE, sessionKey);   
			byte[] data = desCipher.doFinal(encrypteddata);   

			// den Namen der entschlüsselten Datei erzeugen
			index =	encryptedfile.getName().indexOf(".encrypted");		
			// Removes only the ".encrypted" suffix: "data001.zip.encrypted" becomes "data001.zip"
			// in the same folder. An existing file of that name is overwritten.
			String filename = 
				encryptedfile.getName().substring(0,index);
			File out = new File(encryptedfile.getParentFile(), filename);
			
			// die entschlüsselten Daten unter dem errechneten
			// Dateinamen speichern
			FileOutputStream fo = new FileOutputStream(out);
			fo.write(data);
			fo.close();	

			MTUtil.showMessageDialog(
				this.getView(), 
				"Die entschlüsselte Datei wurde unter\n" 
					+ out.getAbsolutePath()
					+ "\n"
					+ "gespeichert.",
				"Datei entschlüsselt",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(
				this.getView(), 
				"Folgender Fehler ist aufgetreten:\n" 
					+ e.getMessage()
					+ "\n"
					+ "Bitte stellen Sie sicher, dass sich der verschüsselte\n"
					+ "Session-Key im selben Verzeichnis befindet.",
				"Fehler",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Entschlüsselt alle Dateien eines Verzeichnises.
	 */
	public void decryptAllFiles() {
		// Decrypts every "zip.encrypted" file in a chosen folder with the same key-file and
		// session-key steps as decryptFile, then unzips each result into that folder. Failing to
		// unwrap a file's session key skips just that file. Read, write or unzip errors end the
		// whole run. The "done" message appears afterwards in every case.
		try {
			// den privaten Schlüssel laden
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("rsaprivate", "Private RSA-Schlüssel");

			File keyfile =
				MTUtil.chooseAndRememberDocument(
					"import.rsaprivate.path",
					"Bestimmung des privaten Schlüssels",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"rsaprivate",
					0,
					"meditools.rsaprivate");

			if (keyfile == null) // Abbruch
				return;
			
			FileInputStream fis = new FileInputStream(keyfile);
			ObjectInputStream ois = openKeyStream(fis);
			RawRSAPrivateKey rsakey = (RawRSAPrivateKey) ois.readObject();
			ois.close();
			fis.close();

			// bestimmen des Verzeichnisses
			filters[0] =
				new ExtensionFileFilter(
					"encrypted",
					"Verschlüsselte Dateien");

			// The argument 1 sits where saveErrorReport passes JFileChooser.FILES_ONLY, so it
			// selects DIRECTORIES_ONLY and the dialog returns a folder.
			File rootDir =
				MTUtil.chooseAndRememberDocument(
					"import.encrypt.path",				
					"Verzeichnis der zu entschlüsselnden Dateien",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"encrypted",
					1,
					null);

			if (rootDir == null)
				// Abbruch
				return;
			
			// den Cryptix-Provider aktivieren
			Provider provider = new Cryptix();
			int result = Security.addProvider(provider);
			if (result == -1) {
      			System.out.println("Cryptix Provider could not be added.");
			} 
					
			// initialisieren des RSA-Ciphers
			xjava.security.Cipher rsaCipher =			
				xjava.security.Cipher.getInstance("RSA", "Cryptix");
			// One RSA cipher, set up once, unwraps the session key of every file in the loop.
			rsaCipher.initDecrypt(rsakey);

			String[] children = rootDir.list();
			File encryptedfile = null;
			// Durchgehen aller Dateien des Verzeichnisses
			for (int i=0; i < children.length; i++) {
				encryptedfile = null;
				// nur "zip.encrypted"-Dateien entschlüsseln
				if(children[i].endsWith("zip.encrypted")==false) 
				continue;
				
				encryptedfile = new File(rootDir, children[i]);
			
				// den Inhalt der verschlüsselten Datei einlesen
				fis = new FileInputStream(encryptedfile);
				byte[] encrypteddata = new byte[fis.available()];
				fis.read(encrypteddata);
				fis.close();
			
				// den Namen des verschlüsselten Session-Keys erzeugen
				int index = encryptedfile.getName().indexOf(".zip.encrypted");
				String fname =		
				encryptedfile.getName().substring(0, (index-3))+ ".sessionkey.encrypted";

				File skeyfile = new File(encryptedfile.getParentFile(), fname);
			
				// den Session-Key lesen
				fis = new FileInputStream(skeyfile);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					Util.copyFile(fis, bout);
				EncryptedSessionKey encryptedSessionKey = new EncryptedSessionKey(bout.toByteArray());
				fis.close();
			
				// den Session-Key entschlüsseln
				SecretKey sessionKey = null;
				javax.crypto.Cipher desCipher = null;
				// Errors up to the DESede init only skip this file. The exception goes to the log
				// and the loop moves on.
				try {
					sessionKey = encryptedSessionKey.getDecrypted(rsaCipher);
				
				    // den Session-Key verwenden, um die Daten zu entschlüsseln
					desCipher = javax.crypto.Cipher.getInstance("DESede");   
					desCipher.init(javax.crypto.Cipher.DECRYPT_MODE, sessionKey);  
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				byte[] data = desCipher.doFinal(encrypteddata);   

				// den Namen der entschlüsselten Datei erzeugen
				index =	encryptedfile.getName().indexOf(".encrypted");		
				String filename = 
					encryptedfile.getName().substring(0,index);
				File out = new File(encryptedfile.getParentFile(), filename);
			
				// die entschlüsselten Daten unter dem errechneten
				// Dateinamen speichern
				FileOutputStream fo = new FileOutputStream(out);
				fo.write(data);
				fo.close();	
				
				// The decrypted zip is unpacked straight into the chosen folder, so its entries
				// appear beside the encrypted files.
				MTUtil.unzipFile(
					out.getAbsolutePath(),
					rootDir.getAbsolutePath());											

				}
			} catch (Exception e) {
				e.printStackTrace();
				MTUtil.showMessageDialog(
					this.getView(), 
					"Folgender Fehler ist aufgetreten:\n" 
						+ e.getMessage()
						+ "\n"
						+ "Bitte stellen Sie sicher, dass sich der verschüsselte\n"
						+ "Session-Key im selben Verzeichnis befindet.",
					"Fehler",
					JOptionPane.ERROR_MESSAGE);
		}
				
		MTUtil.showMessageDialog(this.getView(), "Entschlüsselung fertig\n");
	}
	
	/**
	 * Liest ein zu verschlüsselndes Passwort ein und zeigt das Ergebnis an.
	 */
	public void encryptPwd() {
		String result =
			JOptionPane
				.showInputDialog(
					this.getView(),
					"Bitte geben Sie das zu verschlüsselnde Passwort ein:",
					"Passwort verschlüsseln",
					JOptionPane.PLAIN_MESSAGE);
		// A cancelled input dialog returns null and nothing is shown.
		if (result == null)
			return;

		MTUtil.showMessageDialog(
			this.getView(),
			"Das Passwort \""
				+ result
				+ "\" lautet verschlüsselt\n"
				+ "(in alphanumerischer Codierung):\n"
				+ MTAuthenticator.encryptPwdLight(result),
			"Passwort verschlüsseln",
			JOptionPane.PLAIN_MESSAGE);

	}
	
	/**
	 * Liest eine Seriennummer ein und generiert einen Prüfziffer.
	 */
	public void generateSerial() {
		String result =
			JOptionPane
				.showInputDialog(
					this.getView(),
					"Bitte geben Sie den Identifikationsteil der neuen\n"
						+ "Seriennummer ein (eine Nummer der Form ...-...,\n"
						+ "z.B. \"mt-1001\" oder auch \"meditools-A07\"):",
					"Seriennummer generieren",
					JOptionPane.PLAIN_MESSAGE);
		if (result == null)
			return;

		// Splits at the first hyphen only. "mt-1001" gives id "mt" and number "1001", shown as
		// "mt-1001-" followed by the checker. "a-b-c" gives id "a" and number "b-c".
		int index = result.indexOf('-');
		if (index == -1) {
			MTUtil.showMessageDialog(
				this.getView(),
				"Das Eingabeformat ("
					+ result
					+ ") ist falsch."
					+ "\n"
					+ "Die Seriennummer muss einen Bindestrich enthalten.",
				"Seriennummer generieren",
				JOptionPane.WARNING_MESSAGE);
			// On input without a hyphen the dialog reopens recursively, until the user cancels or
			// enters a valid value.
			this.generateSerial();
			return;
		}

		String id = result.substring(0, index);
		String nr = result.substring(index + 1, result.length());

		MTUtil.showMessageDialog(
			this.getView(),
			"Die gültige Seriennummer lautet: "
				+ id
				+ "-"
				+ nr
				+ "-"
				+ MTAuthenticator.createChecker(id, nr),
			"Seriennummer generieren",
			JOptionPane.PLAIN_MESSAGE);
	
	}

	/**
	 * Generiert eine Schlüsseldatei für einen Seriennummer.
	 */
	public void generateKey() {
		// Ask for the serial, then for one or more modules, then for a target file. Store a
		// PermissionSet holding one permission per selected module for that serial. Cancelling any
		// step returns without writing. Exceptions show a warning.
		try {
			// Seriennummer bestimmen
			String ser =
				JOptionPane
					.showInputDialog(
						this.getView(),
						"Bitte geben Sie die Seriennummer ein, für die\n"
							+ "ein Freigabeschlüssel generiert werden soll:",
						"Freigabeschlüssel generieren",
						JOptionPane.PLAIN_MESSAGE);
			if (ser == null)
				return;

			// Module bestimmen
			JList<String> list = new JList<>(MTAuthenticator.PERMISSION_LIST);
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			JScrollPane listScroller = new JScrollPane(list);
			listScroller.setPreferredSize(new Dimension(guiScale(250), guiScale(200)));
			listScroller.setMinimumSize(new Dimension(guiScale(250), guiScale(200)));
			listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

			int result =
				JOptionPane.showConfirmDialog(
					Desktop.getSoleInstance().getView(),
					new Object[] {
						"Bitte wählen Sie die gewünschten Modulkennzeichner aus,\n"
							+ "die in der Schlüsseldatei enthalten sein sollen. Halten Sie\n"
							+ "die [Strg]-Taste gedrückt, um eine Markierung hinzuzufügen\n"
							+ "oder zu entfernen.",
						listScroller,
						},
					"Freigabeschlüssel generieren",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Only OK continues. Cancel and closing the dialog both return.
			if (result == JOptionPane.CANCEL_OPTION
				|| result == JOptionPane.CLOSED_OPTION)
				return;

			Object[] modules = list.getSelectedValues();

			if (modules.length == 0) {
				MTUtil.showMessageDialog(
					((Desktop) getRootModel()).getView(),
					"Sie haben kein Modul ausgewählt!",
					"Freigabeschlüssel generieren",
					JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Datei bestimmen
			String initialFilename = ser + "_";
			// Suggested file name: serial "mt-1001-7" with three modules gives
			// "mt-1001-7_3_Schlüssel.mdk". With one module the module name replaces the count, as
			// in "mt-1001-7_<module>.mdk".
			if (modules.length > 1)
				initialFilename += Integer.toString(modules.length) + "_Schlüssel";
			else
				initialFilename += modules[0];
			initialFilename += ".mdk";

			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("mdk", "MediTOOLs-Dokumentteil-Schlüssel");

			// The argument 1 sits where saveErrorReport passes JFileChooser.SAVE_DIALOG, so a save
			// dialog opens.
			File mdkFile =
				MTUtil.chooseAndRememberDocument(
					"databasetree.export.path",
					"Freigabeschlüssel speichern",
					filters,
					1,
					((Desktop) getRootModel()).getView(),
					"mdk",
					0,
					initialFilename);

			if (mdkFile == null)
				return;

			PermissionSet permissions = new PermissionSet();
			for(int i=0; i<modules.length; i++) {
				permissions.addPermission(ser, (String) modules[i]); 
			}
			
			FileOutputStream fos = new FileOutputStream(mdkFile);
			permissions.store(fos);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(
				((Desktop) getRootModel()).getView(),
				"Folgender Fehler ist aufgetreten:\n" + ex.getMessage(),
				"Freigabeschlüssel generieren",
				JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void viewNormdata() {
		// Resolves the path against the program base path and hands it to the shell through
		// viewFile.
		viewFile(ApplProperties.MATERIAL_PATH);
	}
	public void viewAuxiliary() {
		viewFile(ApplProperties.MATERIAL_AUX_PATH);
	}
	
	public void export() {
			ExportManager m = ExportManager.getDefaultInstance(this);
			addApplicationToDesktop(m);
	}
	public void openDownloadManger(boolean openViewAnyway) {
		this.addApplicationToDesktop(DownloadManagerModel.getDefaultInstance(openViewAnyway));
	}
	public void openNavigator() {
			// The navigator is kept in a static field, so the fast report selector and
			// setHidePersonNames can reach it. The selector menu item is enabled because the
			// navigator now exists.
			_databaseNavigator = DatabaseNavigatorModel.getDefaultInstance(this);
			addApplicationToDesktop(_databaseNavigator);
			
			if(ApplProperties.getBooleanProperty("fastReportSelector.openAtStart"))
				openFastReportSelector();
			changeMenuItem("openFastReportSelector", true);
	}
	public void openFastReportSelector() {
			FastReportSelector s = FastReportSelector.getDefaultInstance(this);
			// Needs _databaseNavigator, set by openNavigator. The selector's view is registered as
			// a navigator listener, so navigator changes reach it.
			_databaseNavigator.addDatabaseNavigatorListener((FastReportSelectorView) s.getView());
			addApplicationToDesktop(s);
	}
	public void checkAndRepairDocuments() {
			Database.checkAndRepairDocuments(Desktop.getSoleInstance().getView());
	}
	public void createExcelList() {
		// Opens the list tool only while can.tables is set. checkOfficePrograms sets that flag
		// when a spreadsheet engine is usable.
		if (ApplProperties.getBooleanProperty("can.tables")) {
			CreateExcelListModel dn = CreateExcelListModel.getDefaultInstance(this);
			addApplicationToDesktop(dn);
		} else {
			assert false;
		}
	}
	
	
	public void updateDatabase() {
		// The progress window is sized by the number of document descriptors but switched to
		// indeterminate. The update, the reopening of the navigator and the closing of the window
		// all happen on the new thread, so the caller returns at once.
		final ProgressView progress =
		
				new ProgressView(
					getView(),
					Messages.getString("MediTools.0270"),
					Database.getDescriptorSet().getDocumentDescriptors().size(),
					true);
		
			progress.setIndeterminate();
			progress.open();
			
			Thread t1 =
				new Thread(
					new Runnable() {
						public void run() {
							Database.updateDatabase();
							openNavigator();
							progress.close();						
						}
					});
			t1.start();								
	}

/**
 * Hauptanwendungsklasse von MediTOOLs
 * 
 */

	/**
	 * Methode zum Öffnen eines LiNKTiMA-Reader-Programms, wenn mit dem PC ein
	 * LiNKTiMA direkt verbunden wurde
	 */
	public void openLT5() {
		System.err.print("openLT5");
		//Nicht rentrant machen
		if (_isLt5ConnectionInUse) {
			System.err.println("   ...rejected");
			return;
		}
		// The flag is set before the progress dialog and worker thread start, so a second call
		// made while this one is running returns at once. This method clears it only when no receive
		// application can be created; otherwise it stays blocked until code elsewhere resets it.
		_isLt5ConnectionInUse=true;
		System.err.println("   ...done");
		final ProgressView progress = new ProgressView(getView(), Messages.getString("DeviceManager.0002"), 1, true); //$NON-NLS-1$
		progress.setIndeterminate();
		progress.open();
		// Filled by the worker thread. It is final so the anonymous Runnable can reach it.
		final ConnectorList connList = new ConnectorList();
		Thread thread = new Thread(new Runnable() {

			public void run() {
				progress.setProgressLabel(Messages.getString("DeviceManager.0007"));
				// USB-connected and drive-mounted devices are gathered into one list, which
				// decides how the reader is opened.
				ConnectorList cL = LT5_ConnectorUSB.getConnectorList();
				cL.addAll(LT5_ConnectorDrive.getConnectorList());
				connList.addAll(cL);
				progress.close();
				progress.close();
				// Exactly one device opens its receive application directly. No devices, or
				// several, go to the device manager in mode 2 with the full list.
				if (connList.getSize() == 1) {
					DeviceSpec devSpec = connList.getDeviceSpec(0);
					Connector connector = connList.getConnector(0);
					Class<?> deviceClass = devSpec.getDeviceClass();
					try {
						Device newDevice = (Device) deviceClass.newInstance();
						newDevice.setConnector(connector);
						// The device ID is taken from the LT5 connector's device name before the
						// receive application is created.
						newDevice.setDeviceID(((LT5_Connector) connector).getLT5_DeviceName());
						RXModel newAppl = newDevice.createReceiveApplication(getRootModel());
						if (newAppl != null) {
							// A USB connection first shows a warning dialog, then the application
							// opens.
							if (connector instanceof LT5_ConnectorUSB) {
								MTUtil.showMessageDialog(
												getView(),
												"           * * * " + Messages.getString("MediTools.0305") + " * * *           \n" //$NON-NLS-1$
														+ Messages.getLT5String("MediTools.0306") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
														+ Messages.getString("MediTools.0307") + "\n" //$NON-NLS-1$
														+ Messages.getString("MediTools.0308"), //$NON-NLS-1$
												Messages.getString("MediTools.0309"), //$NON-NLS-1$
												JOptionPane.WARNING_MESSAGE);
							}
							addApplicationToDesktop(newAppl);
							newAppl.startUp();
						} else {
							_isLt5ConnectionInUse = false;
							MTUtil.showMessageDialog(getView(),
									Messages.getLT5String("MediTools.0312"), 
									Messages.getString("MediTools.0309"),
									JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					openDeviceManager(2, connList, null);
				}
			}
		});
		thread.start();
	}

	/**
	 * Methode zum Öffnen von BUP, wenn ein USB Stick mit dem PC verbunden wurde
	 */
	public void openBUP() {
		// Exactly one BUP drive opens directly. No drives, or several, open the device manager in
		// mode 1 with this list.
		ConnectorList connList = DriveConnector.getBUPConnectorList();
		if (connList.getSize() != 1) {
			openDeviceManager(1, null, connList);
		} else {
			DeviceSpec devSpec = connList.getDeviceSpec(0);
			Connector connector = connList.getConnector(0);
			Class<?> deviceClass = devSpec.getDeviceClass();
			// Firmware or file format older than the update dialog's targets: the dialog comes
			// first, and its Cancel leaves the stick unread.
			File stick = ((DriveConnector) connector).getRoot();
			BUPConvert bup = new BUPConvert(stick, System.out, System.err);
			int firmware = bup.guessFirmwareVersion();
			// A stick reporting firmware 21, which is below 30, is compared with bup.data.firmware
			// "21" and passes. Firmware 35 is compared with bup.data.firmware2561 "39", so 35 < 39
			// opens BupUpdateFrame. An older file format opens it too. A dialog result of 2
			// returns here.
			if ((firmware < Integer.parseInt(ApplProperties.getProperty(firmware < 30 ? "bup.data.firmware" : "bup.data.firmware2561"))
					|| bup.determineVersion() < BUPConvert.VERSION) && new BupUpdateFrame(stick, getView()).startUp() == 2)
				return;
			try {
				// The device object is built by reflection from the spec's class, which needs a
				// public no-argument constructor. Failures are only printed.
				Device newDevice = (Device) deviceClass.newInstance();
				newDevice.setConnector(connector);
				RXModel newAppl = newDevice.createReceiveApplication(getRootModel());
				addApplicationToDesktop(newAppl);
				newAppl.startUp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Methode zum Öffnen des DeviceManagers
	 * 
	 * @param mode
	 *            Weiterleitung an den DeviceManager über Art des Sendens
	 * @param lt5ConnectorList
	 *            Liste der verbundenen LinkTiMas
	 * @param bupConnectorList
	 *            Liste der "verkabelten" Geräte
	 */
	public void openDeviceManager(int mode, ConnectorList lt5ConnectorList,
			ConnectorList bupConnectorList) {
		DeviceManager devMan = DeviceManager.getDefaultInstance(this);
		addApplicationToDesktop(devMan);
		// The device manager is added to the desktop before ggfInitialize receives the mode and
		// connector lists.
		devMan.ggfInitialize(mode, lt5ConnectorList, bupConnectorList);
	}

	/**
	 * Methode zum Öffnen des Context Menu Configurators
	 */
	public void openContextMenuConfigurator() {
		MenuConfigurator mc = MenuConfigurator.getDefaultInstance(this);
		addApplicationToDesktop(mc);
	}
	
	/**
	 * Methode zum Öffnen des Dokumententyp Managers
	 */
	public void openDocumentTypeManager() {
		DoctypeManager dt = DoctypeManager.getDefaultInstance(this);
		addApplicationToDesktop(dt);
	}
	private void openCustomTestStepEditor() {
		CustomTestStepEditorModel c = CustomTestStepEditorModel.getDefaultInstance(this);
		addApplicationToDesktop(c);
	}
	
	/**
	 * Methode zum Öffnen des Template Managers
	 */
	public void openTemplateManager() {
		TemplateManager.open(this);
	}

	/**
	 * Methode zum Anzeigen des Einstellungsfensters
	 */
	public void openPreferences() {
		PreferencesEditor pe = PreferencesEditor.getDefaultInstance(this);
		addApplicationToDesktop(pe);
	}

	/**
	 * Methode zum Anzeigen des Lizenz-Fensters
	 */
	private void openLicense() {
		BasicLicenseDialog extDialog = new BasicLicenseDialog(getView());
		extDialog.startUp();
		extDialog.toFront();
	}

	/**
	 * Methode zum Öffnen des Fensterrs zur Benutzerverwaltung
	 */
	public void openUserManager() {
		UserManager um = UserManager.getDefaultInstance(this);
		addApplicationToDesktop(um);
	}

	/**
	 * Methode zum Ändern des Passwortes eines MediTOOLs Benutzers
	 */
	public void changePassword() {
		// The stored password is decrypted and handed to the password dialog as the current one.
		// If the database read fails, the dialog is not opened.
		String uname = MTAuthenticator.getCurrentUser();
		String passSys = "";
		try {
			passSys = Authenticator.decryptLight(Database.getPass(uname));
		} catch (DatabaseException e1) {
			e1.printStackTrace();
			return;
		}
		PasswordModel pwm = new PasswordModel(this,
				Messages.getString("MediTools.0089")
						+ " \"" + uname + "\" " + Messages.getString("MediTools.0090")
				, passSys, false);
		// Reacts only to the "ok" command. It stores the first password field for the current user
		// and confirms with a dialog.
		ActionListener dbpwdListner = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("ok")) { //$NON-NLS-1$
					String pw = pwm.getPassword1();
					MTAuthenticator.changePass(pw);
					MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0091"),
							Messages.getString("MediTools.0092"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};
		pwm.setListener(dbpwdListner);
		addApplicationToDesktop(pwm);
	}

	/**
	 * Methode zum Ändern des SQL Passwortes
	 */
	public void changeDBPassword() {
		System.out.println("Datenbankkennwort ändern");
		// Server and client installations both ask for confirmation first. Any answer but Yes
		// aborts. A single-user installation skips both questions.
		if (Database.isServerInstallation()) {
			int ret = MTUtil.showConfirmDialog(this.getView(), 
					Messages.getString("MediTools.0093") + "\n" //$NON-NLS-1$
				  + Messages.getString("MediTools.0094") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  + Messages.getString("MediTools.0095") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				  + Messages.getString("MediTools.0096"), //$NON-NLS-1$
					Messages.getString("MediTools.0097"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (!(ret == JOptionPane.YES_OPTION)) {
				return;
			}
		}
		if (Database.isClientInstallation()) {
			int ret = MTUtil.showConfirmDialog(this.getView(),
					Messages.getString("MediTools.0098") + "\n" //$NON-NLS-1$
				  + Messages.getString("MediTools.0099") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  + Messages.getString("MediTools.0100") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				  + Messages.getString("MediTools.0101"), //$NON-NLS-1$ 
					Messages.getString("MediTools.0102"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			if (!(ret == JOptionPane.YES_OPTION)) {
				return;
			}
		}
		String pwdRegistry = null;
		// If the current database password cannot be read, null is passed to the dialog instead of
		// stopping here.
		try {
			pwdRegistry = Database.getDatabasePassword();
		} catch(Exception e) {
			pwdRegistry = null;
		}
		PasswordModel pwm = new PasswordModel(this,
				Messages.getString("MediTools.0103"), pwdRegistry, true); //$NON-NLS-1$
		ActionListener dbpwdListner = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Errors from changing the password are caught in the listener and shown with
				// their message. The dialog itself stays added to the desktop.
				try {
					if (e.getActionCommand().equals("ok")) { //$NON-NLS-1$
						String pwd = pwm.getPassword1();
						Database.changeDatabasePassword(pwd);
						MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0104"),
								Messages.getString("MediTools.0105"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					MTUtil.showMessageDialog(getView(),
							Messages.getString("MediTools.0106") + "\n"
									+ ex.getMessage(), 
							Messages.getString("MediTools.0107"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		pwm.setListener(dbpwdListner);
		addApplicationToDesktop(pwm);
	}

	/**
	 * Methode zum öffnen der "über..." Box
	 */
	public void about() {
		// The version line joins the application version and minor version, for example "9.1" and
		// "07" into "9.1.07". The ID line shows the application ID followed by the language ID in
		// parentheses.
		MediTools sole = (MediTools) Desktop.getSoleInstance();
		URL imageUrl = this.getClass().getResource("images/medilogo.gif");
		ImageIcon icon = new ImageIcon(imageUrl);
		new AboutFrame(getView(), sole.getApplicationName(),
				sole.getApplicationVersion() + "." + getMinorVersion(),
				sole.getApplicationID() + " (" + Language.getID() + ")",
				aboutText_, null, icon);
	}

	public void helpContents() {
		viewFile(ApplProperties.HELP_PATH);
	}

	void gotoMeeting() {
		// German users get a different join page. Either page opens in the shell, with the
		// application name and version as the last argument.
		if (Language.isGerman()) {
			MTWinUtil.forkShellExecute("open",
					"http://www.gotomeeting.de/meeting/meeting-beitreten", getApplicationName() + " " + getApplicationVersion());
		} else {
			MTWinUtil.forkShellExecute("open",
				"https://www.gotomeeting.com/meeting/join-meeting",getApplicationName() + " " + getApplicationVersion());
		}
	}
	void gotoAssist() {
		MTWinUtil.forkShellExecute("open",
				"https://www.fastsupport.com",getApplicationName() + " " + getApplicationVersion());
		
	}

	void homepageMeditech() {
		MTWinUtil.forkShellExecute("open",
				"http://www.vendor-homepage.example",getApplicationName() + " " + getApplicationVersion());
		
	}

	public void saveErrorReport() {
		// After a Yes, the user picks a zip file. The suggested name is "Problembericht_" plus the
		// file date format of now. The stdout and stderr logs are always added. launcher.log and
		// atlog.txt are added only if present. The A4L log folder is added with its subfolders.
		// Any I/O error shows a warning.
		String ext = "zip";
		int result = MTUtil.showConfirmDialog(Desktop.getSoleInstance().getView(), 
				  Messages.getString("MediTools.0108") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ Messages.getString("MediTools.0109") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.getString("MediTools.0110") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  
				+ Messages.getString("MediTools.0111") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.getString("MediTools.0112") + "\n" //$NON-NLS-1$ //$NON-NLS-2$  
				+ Messages.getString("MediTools.0113"), //$NON-NLS-1$
				Messages.getString("MediTools.0114"),  //$NON-NLS-1$ 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (result != JOptionPane.YES_OPTION) return;

		// Frage nach Dateiname
		ExtensionFileFilter[] filter = { new ExtensionFileFilter(ext,
				Messages.getString("MediTools.0115")) }; //$NON-NLS-1$
		// Vorgeschlagener Dateiname
		String initialFilename = "Problembericht_" //$NON-NLS-1$
				+ Util.fileDateFormat.format(new Date()) 
				+ "." + ext; //$NON-NLS-1$
		// Datei-Dialog mit gemerktem Pfad
		File filename = MTUtil.chooseAndRememberDocument("main.error.path", //$NON-NLS-1$
				Messages.getString("MediTools.0116"), filter, JFileChooser.SAVE_DIALOG, //$NON-NLS-1$
				Desktop.getSoleInstance().getView(), ext, JFileChooser.FILES_ONLY, //$NON-NLS-1$
				initialFilename);
		if (filename == null) return;
		try {
			ZipOutputStream reportZip = new ZipOutputStream(
					new FileOutputStream(filename));
			// Maximum compression is used, because plain-text logs shrink well.
			reportZip.setLevel(Deflater.BEST_COMPRESSION);
			addFileToZip(reportZip, "system_out.log", _systemOutFile);
			addFileToZip(reportZip, "system_err.log", _systemErrFile);
			
			// All three optional sources live in the program data folder of this application
			// version, the same folder the logs were redirected to.
			File logFile = new File(getLogFilePath("MediTOOLs", APPL_VERSION),"launcher.log");
			if(logFile.exists())
				addFileToZip(reportZip, "launcher.log", logFile);
			
			logFile = new File(getLogFilePath("MediTOOLs", APPL_VERSION),"atlog.txt");
			if(logFile.exists())
				addFileToZip(reportZip, "atlog.txt", logFile);
			
			addDirectoryToZip(reportZip,new File(getLogFilePath("MediTOOLs", APPL_VERSION),"A4L"));
			
			// Stream schliessen
			reportZip.close();
			MTUtil.showMessageDialog(
							getSoleInstance().getView(), 
							Messages.getString("MediTools.0118")+ "\n"
							+ filename.getAbsolutePath() + "\n"
							+ Messages.getString("MediTools.0119"), 
							Messages.getString("MediTools.0120"), 
							JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0121")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0122"), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Static and synchronized, so concurrent callers cannot interleave entries in one stream. The
	 * entry is not closed here: the next putNextEntry, or closing the stream, closes it. A missing
	 * source file throws FileNotFoundException after the entry has already been opened.
	 */
	public static synchronized void addFileToZip(ZipOutputStream zip,String entryName, File srcFile) throws IOException, FileNotFoundException {
		ZipEntry entry = new ZipEntry(entryName);
		zip.putNextEntry(entry);
		FileInputStream fin = new FileInputStream(srcFile);
		Util.copyFile(fin, zip);
		fin.close();
	}
	/**
	 * Instance field rebuilt by each addDirectoryToZip call and filled recursively by
	 * populateFilesList.
	 */
	List<String> _filesListInDir = null;
	private void addDirectoryToZip(ZipOutputStream zip, File dir) {
		try {
			_filesListInDir = new ArrayList<String>();
			populateFilesList(dir);
		    //now zip files one by one
		    for(String filePath : _filesListInDir){
		    	System.out.println("Zipping "+filePath);
		        //for ZipEntry we need to keep only relative file path, so we used substring on absolute path
		        ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length()+1, filePath.length()));
		        zip.putNextEntry(ze);
		        //read the file and write to ZipOutputStream
		        FileInputStream fis = new FileInputStream(filePath);
		        byte[] buffer = new byte[1024];
		        int len;
		        while ((len = fis.read(buffer)) > 0) {
		            zip.write(buffer, 0, len);
		        }
		        zip.closeEntry();
		        fis.close();
		    }
		} catch (IOException e) {
			// An I/O error ends the directory part, and entries already written stay in the zip.
			// saveErrorReport still closes the stream and reports success.
			e.printStackTrace();
		}
	}

	private void populateFilesList(File dir) throws IOException {
	    File[] files = dir.listFiles();
	    // Verzeichnis fehlt oder ist nicht lesbar
	    if (files == null) return;
	    for(File file : files){
	        // Files are collected with absolute paths, and subfolders are walked depth-first. A
	        // folder that cannot be listed contributes nothing.
	        if(file.isFile()) _filesListInDir.add(file.getAbsolutePath());
	        else populateFilesList(file);
	    }
	}
	
	public void backupDatabases(boolean exitAfterBackup) {
		// Backups run only on single-user and server installations. A client install gets an
		// information message instead.
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(), 
							Messages.getString("MediTools.0123") + " "
							+ Messages.getString("MediTools.0124"), 
							Messages.getString("MediTools.0125"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			return;
		}
		// Frage, ob Datenbanken kompaktiert werden sollen
		int result;
		// With main.backup.autocompact set, the compact question is skipped and treated as Yes.
		// Otherwise Cancel or closing the dialog aborts, and No backs up without compacting.
		if (Boolean.valueOf(ApplProperties.getProperty("main.backup.autocompact")).booleanValue()) {
			result = JOptionPane.YES_OPTION;
		} else {
			result = MTUtil.showConfirmDialog(Desktop.getSoleInstance().getView(),
					  Messages.getString("MediTools.0126") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ Messages.getString("MediTools.0127"), //$NON-NLS-1$
					Messages.getString("MediTools.0128"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.CANCEL_OPTION ||
				result == JOptionPane.CLOSED_OPTION) return;
		}
		if (result == JOptionPane.YES_OPTION) {
			Database.backupAllDatabases(true, exitAfterBackup);
		} else {
			Database.backupAllDatabases(false, exitAfterBackup);
		}
	}

	public void desktopIsClosing() {
		try {
			// The service is finished before the framework's own closing steps. The close count it
			// raises afterwards feeds checkBackup on the next close.
			_service.finish();
			super.desktopIsClosing();
			// Counts closes toward main.backup.intervall. checkBackup prompts once this count
			// reaches the interval.
			MTUtil.preIncProperty("main.backup.closecount");
			saveConfiguration(getView());
			deleteTempFiles();
			System.out.println(getApplicationName() 
					+ " " 
					+ "ordnungsgemäß beendet.");
		} catch(Throwable t) {
			t.printStackTrace();
			System.out.println(getApplicationName() 
					+ " " 
					+ "nicht ordnungsgemäß beendet."); //$NON-NLS-1$
		}
	}

	public void desktopClosed() {
		AutomaticUpdateManager.finish();
		System.out.print("Schließe Datenbankverbindung...");
		try {
			Database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("fertig.\r\n\r\n");
	}

	public boolean isClosingAllowed() {
		// Closing is allowed only when checkBackup returns true. When it returns false, a backup
		// question runs on its own thread.
		return checkBackup();
	}

	protected boolean testOrthofix() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String ofName = MTWinUtil.getRegistryKey(
				-2147483646,
				"SOFTWARE\\Meditech\\Orthofix\\CurrentVersion",
				"CatalogDBFile");
		if (ofName == null)
			return false;
		// The catalog file named in the registry must exist and be writable. A missing registry
		// value or file gives false.
		File ofFile = new File(ofName);
		if (!ofFile.exists() || !ofFile.canWrite())
			return false;
		return true;
	}

	public void importOrthofix() {
		// Importing is refused on client installations. The import itself runs in
		// DocumentImporter, and its errors are shown as a warning.
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0129") + " "
							+ Messages.getString("MediTools.0130"),
							Messages.getString("MediTools.0131"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromOrthofix();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0132")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0133"), JOptionPane.WARNING_MESSAGE);
		}
	}

	protected boolean testWWTT() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String wwttRootDir = MTWinUtil.getRegistryKey(-2147483646,"SOFTWARE\\Meditech\\WWTT\\CurrentVersion","RootDirectory");
		if (wwttRootDir == null) return false;
		// The WWTT root from the registry must contain a readable "data" folder.
		String wwttDirName = wwttRootDir + "/data";
		File wwttDir = new File(wwttDirName);
		if (!wwttDir.exists() || !wwttDir.canRead())
			return false;
		return true;
	}

	protected boolean testMBP() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String rootDir = MTWinUtil.getRegistryKey(-2147483646,"SOFTWARE\\Meditech\\MediBalance Pro\\CurrentVersion","RootDirectory");
		if (rootDir == null) return false;
		return true;
	}

	public void importWWTT() {
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0333") + " "
							+ Messages.getString("MediTools.0334"),
							Messages.getString("MediTools.0335"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromWWTT();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0336")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0337"), JOptionPane.WARNING_MESSAGE);
		}
	}

	public void importMBP() {
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0333") + " "
							+ Messages.getString("MediTools.0351"),
							Messages.getString("MediTools.0352"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromMBP();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0353")+ ":\n" + ex.getMessage(),
					"MBP-Daten importieren", JOptionPane.WARNING_MESSAGE);
		}
	}


	// ------------------------------------------------------------------------

	public void readOldDatabase()
	{
		// Refused on client installations. After confirmation and an information step, the user
		// chooses an old .gdb file. The import then runs on a worker thread with a two-step
		// progress window, and its report is shown in a LogViewer.
		if( Database.isClientInstallation() )
		{
			MTUtil.showMessageDialog( getSoleInstance().getView(), Messages.getString("MediTools.0134") + " " + Messages.getString("MediTools.0135"),
			Messages.getString("MediTools.0136"), JOptionPane.INFORMATION_MESSAGE );
			return;
		}

		int answer = MTUtil.showConfirmDialog( getView(), Messages.getString("MediTools.0137") + "\n" +
		Messages.getString("MediTools.0138"),
		Messages.getString("MediTools.0139"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

		if( answer != JOptionPane.YES_OPTION )
			return;

		MTUtil.showMessageDialog( getView(), Messages.getString("MediTools.0140") + "\n" + Messages.getString("MediTools.0141") + "\n" + Messages.getString("MediTools.0142") + "\n" + Messages.getString("MediTools.0143"),
		Messages.getString("MediTools.0144"), JOptionPane.INFORMATION_MESSAGE );

		ExtensionFileFilter filter = new ExtensionFileFilter( "gdb", Messages.getString("MediTools.0145") );

		final File dbFile = MTUtil.chooseAndRememberDocument( "import.oldimport.path", Messages.getString("MediTools.0146"),
				filter, JFileChooser.FILES_ONLY, getView(), "gdb" );

		if( dbFile == null )
			return;

		System.out.println("Übernahme bestehender Datenbank von " + dbFile.getAbsolutePath());

		final ProgressView progress = new ProgressView(	getView(),	Messages.getString("MediTools.0147"),	2, true);

		progress.setProgressLabel( Messages.getString("MediTools.0148") );
		progress.open();

		Thread t = new Thread(
		new Runnable()
		{
			public void run()
			{
				StringWriter writer = new StringWriter();

				try
				{
					// The importer writes its report into the StringWriter. That text is logged
					// and shown when the import ends, or printed to stderr on failure.
					Database.importOldDocuments(progress, dbFile, writer);

					progress.setProgressStep( progress.getMaxProgressSteps() );
					progress.setProgressLabel( Messages.getString("MediTools.0149") );
					// The bar is set to full and the done label shown for one second before the
					// window closes.
					Thread.sleep(1000);
					progress.close();

					System.out.println( "Bericht über den Importvorgang:\n" + writer.toString() );

					LogViewer logview = new LogViewer( getView(), Messages.getString("MediTools.0150") );
					logview.setText( writer.toString() );
					logview.startup();
				}
				catch( Throwable t )
				{
					System.err.println("Bericht über den Importvorgang:\n" + writer.toString() );
					t.printStackTrace();

					MTUtil.showMessageDialog( getView(), Messages.getString("MediTools.0151") + ":\n" + t.getMessage(),
					Messages.getString("MediTools.0152"), JOptionPane.WARNING_MESSAGE );
					progress.close();
				}
			}
		} );

		t.start();
	}

	// -----------------------------------------------------------------------


	protected void enterAdminPass()
	{
		String pwd = null;

		if( _doRunWithGui )
		{
			String message = Messages.getString("MediTools.0153") + "\n" +
					   Messages.getString("MediTools.0154") + "\n" +
					   Messages.getString("MediTools.0155") + "/" + Messages.getString("MediTools.0156") + "\n" +
					   Messages.getString("MediTools.0157") + "\n" +
					   Messages.getString("MediTools.0158") + ":";

			// A null password, for example from a cancelled dialog, reopens the dialog, so only an
			// entered password, possibly empty, leaves the loop.
			while( pwd == null )
			{
				PasswordDialog pd = new PasswordDialog( getView(),
									 Messages.getString("MediTools.0159"), message );
				pd.startUp();
				pwd = pd.getPassword();
			}
		}
		else
		{
			// Without a GUI an empty password is stored.
			pwd = "";
		}

		// The password is stored in light-encrypted form for the user named by message
		// MediTools.0160.
		Database.setPass( Messages.getString("MediTools.0160"), Authenticator.encryptPwdLight(pwd) );
	}

	// ----------------------------------------------------------------------------

	protected static boolean checkLibreOfficeInstallation()
	{
		System.out.println("Check LibreOffice : ");

		// Only the GUI case honours a missing OpenOffice license. Without a GUI the installation
		// is probed even when unlicensed.
		if( !LicenseManager.isOpenOfficeLicensed() && _doRunWithGui )
		{
			System.out.println(" - is not licensed");

			ApplProperties.setBooleanProperty( "libreoffice.enabled", false );

		}
		else
		{
			System.out.println(" - is licensed");

			// Only the writer path decides whether LibreOffice counts as installed. The calc
			// lookup is called, but its result is not used here.
			String writerPath = LibreOfficeWriter.findApplicationPath();
			LibreOfficeCalc.findApplicationPath();

			if( writerPath != null )
			{
				System.out.print(" - is installed");

				ApplProperties.setBooleanProperty( "libreoffice.enabled", true );

				// The version is stored when known and removed when not, so no version from an
				// earlier installation is left behind.
				if( LibreOfficeWriter.getVersion() != null )
				{
					ApplProperties.setProperty( "libreoffice.version", LibreOfficeWriter.getVersion() );

					System.out.println(", version " + LibreOfficeWriter.getVersion() );
				}
				else
				{
					ApplProperties.removeProperty( "libreoffice.version" );
					System.out.println("");
				}
			}
			else
			{
				System.out.println(" - not installed");

				ApplProperties.setBooleanProperty( "libreoffice.enabled", false );
				ApplProperties.removeProperty( "libreoffice.version" );
			}
		}

		try
		{
			ApplProperties.store();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		// Returns the stored flag rather than a local value, so the result matches what was just
		// written, or what was already stored if store failed.
		boolean isLibreOfficeInstalled = ApplProperties.getBooleanProperty( "libreoffice.enabled" );

		return isLibreOfficeInstalled;
  	}

	// ----------------------------------------------------------------------------

	protected static boolean checkOpenOfficeInstallation()
	{
		System.out.println("Check OpenOffice : ");

		if( !LicenseManager.isOpenOfficeLicensed() && _doRunWithGui )
		{
			System.out.println(" - is not licensed");

			ApplProperties.setBooleanProperty( "openoffice.enabled", false );

		}
		else
		{
			System.out.println(" - is licensed");

			// Same rule as the LibreOffice check: only the writer path decides installation and
			// the calc lookup is called for its side effects.
			String writerPath = OpenOfficeWriter.findApplicationPath();
			OpenOfficeCalc.findApplicationPath();

			if( writerPath != null )
			{
				System.out.print(" - is installed");

				ApplProperties.setBooleanProperty( "openoffice.enabled", true );

				if( OpenOfficeWriter.getVersion() != null )
				{
					System.out.println(", version " + OpenOfficeWriter.getVersion() );

					ApplProperties.setProperty( "openoffice.version", OpenOfficeWriter.getVersion() );
				}
				else
				{
					ApplProperties.removeProperty( "openoffice.version" );
					System.out.println("");
				}
			}
			else
			{
				System.out.println(" - is not installed");

				ApplProperties.setBooleanProperty( "openoffice.enabled", false );
				ApplProperties.removeProperty( "openoffice.version" );
			}
		}

		try
		{
			ApplProperties.store();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		boolean isOpenOfficeInstalled = ApplProperties.getBooleanProperty( "openoffice.enabled" );

		return isOpenOfficeInstalled;
  	}

	/**
	 * Prints the Aspose.Words version and applies its license
	 */
	public static void checkAsposeDocInstallation()
	{
		// Logs the product and version, then applies the license from the "word.res" resource
		// beside WordAspose. A missing or unreadable resource is only printed.
		System.out.println( MessageFormat.format( "WordAspose: {0}, version number {1}.", BuildVersionInfo.getProduct(), BuildVersionInfo.getVersion()) );
		License lic = new License();

		try
		{
			// This is the way to set the license using stream
			InputStream is = WordAspose.class.getResourceAsStream("word.res");
			lic.setLicense( is );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------

	public static void checkOfficePrograms( Component comp ) throws Exception
	{
		// The Aspose license is applied on every start, before the GUI check.
		checkAsposeDocInstallation();

		if( !_doRunWithGui )
		{
			// Use Aspose.Doc for both
			System.out.println("Use Aspose.Doc as writer");

			// Without a GUI, Aspose serves as both word writers and reporting is enabled. The
			// spreadsheet engine and _excelID are left unchanged.
			_wordID = 4; // WordAspose

			_wordWriterExtern = new WordAspose();
			_wordWriterIntern = new WordAspose();

			ApplProperties.setBooleanProperty( "can.report", true );

			return;
		}

		System.out.println("Check office programs...");
		// A null view keeps the Word and Excel checks from showing dialogs. They only log and
		// store their findings.
		boolean isWordInstalled = checkMSWordInstallation( null );

		boolean isExcelInstalled = checkMSExcelInstallation(null);
		boolean isOpenOfficeInstalled = checkOpenOfficeInstallation();
		boolean isLibreOfficeInstalled = checkLibreOfficeInstallation();

		final int logLevel = 11;

		System.out.println("OpenOffice is " + ((ApplProperties.getBooleanProperty("openoffice.enabled")?"enabled":"disabled")));
		System.out.println("LibreOffice is " + ((ApplProperties.getBooleanProperty("libreoffice.enabled")?"enabled":"disabled")));

		// Only an unset or empty office.word.program is replaced by a default. The order is
		// LibreOffice, then Word, then OpenOffice, so LibreOffice wins when several are installed.
		if( ApplProperties.getProperty( "office.word.program" ) == null ||
				ApplProperties.getProperty( "office.word.program" ).length() == 0 )
		{
			MTUtil.logprint( logLevel, "   mark 2110 : ApplProperties.KEY_OFFICE_WORD_PROGRAM == null");

			if( isLibreOfficeInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2140 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_LIBREOFFICE");
				ApplProperties.setProperty( "office.word.program", "LibreOffice" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else if( isWordInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2120 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_MSWORD");
				ApplProperties.setProperty( "office.word.program", "MS-Word" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else if( isOpenOfficeInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2130 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_OPENOFFICE");
				ApplProperties.setProperty( "office.word.program", "OpenOffice" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else
			{
				MTUtil.logprint( logLevel, "   mark 2150 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = NULL");
				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}

		// With no word processor at all, reporting is switched off. The warning is limited by
		// office.word.isAlreadyChecked so it appears only once.
		if( !isWordInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )
		{
			MTUtil.logprint( logLevel, "   mark 2210 : ( !isWordInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )" );

			ApplProperties.setBooleanProperty( "can.report", false );
			ApplProperties.setProperty( "office.word.program", "" );

			// Make sure that it is sure not to tell anything like that twice
			if( !ApplProperties.getBooleanProperty(	"office.word.isAlreadyChecked" ) ||
					!_doRunWithGui )
			{
				MTUtil.logprint( logLevel, "   mark 2220 : ( !ApplProperties.getBooleanProperty( ApplProperties.KEY_WORD_VERSION_ALREADY_CHECKED ) )");

				// Don't show this message again
				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", true );

				if( !_doRunWithGui )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0280") + "\n" +
					Messages.getString("MediTools.0281") + "\n" +
					Messages.getString("MediTools.0282") + "\n" +
					Messages.getString("MediTools.0283") + "\n" +
					Messages.getString("MediTools.0341"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else if( LicenseManager.isOpenOfficeLicensed() )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0280") + "\n" +
					Messages.getString("MediTools.0281") + "\n" +
					Messages.getString("MediTools.0282") + "\n" +
					Messages.getString("MediTools.0283") + "\n" +
					Messages.getString("MediTools.0284") + "\n" +
					Messages.getString("MediTools.0285") + " \"" + Messages.getString("MediTools.0286") + " | " + Messages.getString("MediTools.0287") + "\" " + Messages.getString("MediTools.0288"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0161") + "\n" +
					Messages.getString("MediTools.0162") + "\n" +
					Messages.getString("MediTools.0163") + " 97" + "\n" +
					Messages.getString("MediTools.0164") + "\n" +
					Messages.getString("MediTools.0165") + "\n" +
					Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"),
					Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}

		// Binds the two writer objects to the configured program. If that program is no longer
		// installed, the setting is cleared and reporting disabled.
		if( ApplProperties.getProperty( "office.word.program" ).equals( "MS-Word" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2510 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_MSWORD ) )");

			if( isWordInstalled )
			{
				// MS-Word ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use MS-Word as Writer" );

				// Clearing the flag re-arms the missing-program warning, so it appears again if
				// the program later disappears.
				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				_wordID = 1; // WordJacob

				ApplProperties.setBooleanProperty( "can.report", true );

				_wordWriterExtern = new WordJacob();
				_wordWriterIntern = new WordJacob();
			}
			else
			{
				// MS-Word ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(	"office.word.program" ).equals( "OpenOffice" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2520 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_OPENOFFICE ) )");

			if( isOpenOfficeInstalled )
			{
				// OpenOffice ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use OpenOffice as Writer" );

				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.report", true );

				_wordID = 2; // OpenOffice
				_wordWriterExtern = new OpenOfficeWriter();
				_wordWriterIntern = new OpenOfficeWriter();
			}
			else
			{
				// OpenOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				MTUtil.logprint( logLevel, "   mark 2525 : ( !isOpenOfficeInstalled )");

				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(
				"office.word.program" ).equals(
				"LibreOffice" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2530 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_LIBREOFFICE ) )");

			if( isLibreOfficeInstalled )
			{
				// LibreOffice ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use LibreOffice as Writer" );

				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.report", true );

				_wordID = 3; // LibreOffice

				_wordWriterExtern = new LibreOfficeWriter();
				_wordWriterIntern = new LibreOfficeWriter();
			}
			else
			{
				// LibreOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				MTUtil.logprint( logLevel, "   mark 2535 : ( !isLibreOfficeInstalled )");

				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(
				"office.word.program" ).length() == 0 )
		{
			MTUtil.logprint( logLevel, "   mark 2540 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).length() == 0 ) ");

			_wordID = 0; // None
			_wordWriterExtern = null;
			_wordWriterIntern = null;
		}
		else
		{
			MTUtil.logprint( logLevel, "   mark 2550 : assert(false)");

			assert( false );
		}

		// Spreadsheet defaults use a different order from the writer: LibreOffice, then
		// OpenOffice, then Excel.
		if( ApplProperties.getProperty( "office.excel.program" ) == null ||
				ApplProperties.getProperty( "office.excel.program" ).length() == 0 )
		{
			if( isLibreOfficeInstalled )
			{
				ApplProperties.setProperty( "office.excel.program", "LibreOffice" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else if( isOpenOfficeInstalled )
			{
				ApplProperties.setProperty( "office.excel.program", "OpenOffice" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else if (isExcelInstalled)
			{
				ApplProperties.setProperty( "office.excel.program", "MS-Excel" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				ApplProperties.setProperty( "office.excel.program", "");

				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}

		// Missing spreadsheet support is warned about once, tracked by
		// office.excel.isAlreadyChecked. The text depends on whether OpenOffice is licensed.
		if( !isExcelInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )
		{
			ApplProperties.setBooleanProperty( "can.tables", false );
			ApplProperties.setProperty( "office.excel.program", "" );

			// Make sure that it is sure not to tell anything like that twice
			if( !ApplProperties.getBooleanProperty( "office.excel.isAlreadyChecked" ) )
			{
				// Don't show this message again
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", true );

				if( LicenseManager.isOpenOfficeLicensed() )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0290") + "\n" +
					Messages.getString("MediTools.0291") + "\n" +
					Messages.getString("MediTools.0292") + "\n" +
					Messages.getString("MediTools.0293") + "\n" +
					Messages.getString("MediTools.0294") + "\n" +
					Messages.getString("MediTools.0295") + " \"" + Messages.getString("MediTools.0296") + " | " + Messages.getString("MediTools.0297") + "\" " + Messages.getString("MediTools.0298"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0161") + "\n" +
					Messages.getString("MediTools.0162") + "\n" +
					Messages.getString("MediTools.0163") + " 97" + "\n" +
					Messages.getString("MediTools.0164") + "\n" +
					Messages.getString("MediTools.0165") + "\n" +
					Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"),
					Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}

		// Binds _excelCalc to the configured program. A program that has gone away clears the
		// setting and disables tables.
		if( ApplProperties.getProperty( "office.excel.program" ).equals( "MS-Excel" ) )
		{
			if( isExcelInstalled )
			{
				// MS-Excel ist installiert und wird benutzt ...
				_excelID = 1; // MS-Excel (mit Jacob)
				_excelCalc = new ExcelJacob();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// MS-Excel ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).equals( "OpenOffice" ) )
		{
			if( isOpenOfficeInstalled )
			{
				// OpenOffice ist installiert und wird benutzt
				_excelID = 2; // OpenOffice
				_excelCalc = new OpenOfficeCalc();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// OpenOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).equals( "LibreOffice" ) )
		{
			if( isLibreOfficeInstalled )
			{
				// LibreOffice ist installiert und wird benutzt
				_excelID = 3; // LibreOffice
				_excelCalc = new LibreOfficeCalc();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// LibreOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).length() == 0 )
		{
			// Es wurde kein Office-Tabellenprogramm vorgewählt.
			_excelID = 0; // None
			_excelCalc = null;
		}
		else
		{
			assert( false );
		}

		Database.isFirstLogin();
	}

  public static boolean checkMSWordInstallation(JFrame view)
  {
    //Uses registry keys to find the installed versions
    System.out.println("   Check Microsoft-Word:");
    try //find MS-Office and Word versions
    {
      // Collects the Office version keys that have a Word install path and a type library. The
      // list decides msword.enabled and the stored msword.versions.
      ArrayList<String> officeVersions = MediTools.testForMsWordVersions("SOFTWARE\\Microsoft\\Office", "Word\\InstallRoot", "Path", view);
   
      // No versions found shows a dialog only when a view was given, and stores an empty versions
      // array.
      if (officeVersions.size() == 0)
      {
        if (view != null)
          MTUtil.showMessageDialog(view, Messages.getString("MediTools.0161") + "\n" + //$NON-NLS-1$
                                         Messages.getString("MediTools.0162") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0163") + " 2007\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                         Messages.getString("MediTools.0164") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0165") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                         Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
        ApplProperties.setPropertyArray("msword.versions", new String[0]); //$NON-NLS-1$
      }
      else
        ApplProperties.setPropertyArray("msword.versions", officeVersions.toArray(new String[officeVersions.size()])); //$NON-NLS-1$
 
      // MS-Word is installed if a MS-Office was found and the word.olb
      ApplProperties.setBooleanProperty("msword.enabled",  officeVersions.size() > 0); //$NON-NLS-1$
      ApplProperties.store();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // On any error Word is marked unavailable. A failing second store is ignored, so the method
      // still returns.
      if (view != null)
        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0171") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
                                       Messages.getString("MediTools.0172"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msword.enabled", false); //$NON-NLS-1$
      try
      {
        ApplProperties.store();
      }
      catch (Exception ee)
      { 
        //Ignore this. 
      }
    }
    
    System.out.println(ApplProperties.getBooleanProperty("msword.enabled") ? "   ...installed" : "   ...not installed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // Returns the stored flag, so a failed store still reports what was set in memory.
    return ApplProperties.getBooleanProperty("msword.enabled"); //$NON-NLS-1$
  }
 
 
  // check the subkeys for office versions and test
  private static ArrayList<String> testForMsWordVersions(String rkOffice, 
                                                         String rkWordSubkey, 
                                                         String rkWordValue, 
                                                         JFrame  view)
    {
      ArrayList<String> officeVersions = new ArrayList<String>();
      
      //check the installed Office versions
      try
      {
        // -2147483646 is HKEY_LOCAL_MACHINE
        String[] officeKeys = MTWinUtil.listRegistrySubkeys(-2147483646, rkOffice);
        MTUtil.logprint(11, MTWinUtil.getLogString());
        if (officeKeys != null)
        {
          System.out.println("   testForMsWordVersions"); //$NON-NLS-1$
          for (int i=0; i < officeKeys.length; i++)
          {
            // The regex accepts digits, one punctuation mark and digits. "16.0" passes and parses
            // to 16.0. "11,0" also passes the regex, but parseFloat throws and that key is
            // skipped. Names such as "Common" never reach the parse.
            if (officeKeys[i].matches("\\d+\\p{Punct}\\d+")) //$NON-NLS-1$
            {
              try
              {
                float version = Float.parseFloat(officeKeys[i]);
                String installPath = MTWinUtil.getRegistryKey(-2147483646, rkOffice + "\\" + officeKeys[i] + "\\" + rkWordSubkey, rkWordValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if ((installPath != null) && (installPath.length() > 0))
                {
                  // Versions from 8.0 up count only when MSWORD.OLB exists in the install path. A
                  // missing library is reported, through a dialog only if a view was given.
                  if (version >= 8.0F)  // is it a recent Word version?
                  {
                    File olbFile = new File(installPath, "MSWORD.OLB"); //$NON-NLS-1$
                    if (!olbFile.exists()) //if no word.olb found
                    {
                      if (view != null)
                        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0342") + "\n" + Messages.getString("MediTools.0343") + Messages.getString("MediTools.0165") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                                       Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                                       Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                      System.out.println(  "   winword.olb NOT found for MS-Office " //$NON-NLS-1$
                                         + officeKeys[i]); 
                    }
                    else // found this word version
                    {
                      System.out.println(  "   found MS-Office: " //$NON-NLS-1$
                                         + officeKeys[i]); 
                                         
                      officeVersions.add(officeKeys[i]);
                    }
                  }
                }
              }
              catch (NumberFormatException nfe)
              {
                //Ignore this very frequent number format exception as it is not caused by any false
                //processing.  This just means the name of the registry key was not a numeric value,
                //as is often the case.  The value in the try block is used to determine version.
              }
            }
          }
        }
      }
      catch (WindowsException we)
      {
        // A registry access error is printed, and the versions found so far are returned.
        we.printStackTrace();
      }
      return officeVersions;
    }
 
 
  /**
   * Same registry scan as for Word, but an Excel version counts as soon as it has an install path
   * and is at least 8.0. No type library is checked.
   */
  public static boolean checkMSExcelInstallation(JFrame view)
  {
    System.out.print("   check microsoft excel..."); //$NON-NLS-1$
    try
    {
      ArrayList<String> officeVersions = new ArrayList<String>();
      // -2147483646 is HKEY_LOCAL_MACHINE
      String[] officeKeys = MTWinUtil.listRegistrySubkeys(-2147483646, "SOFTWARE\\Microsoft\\Office"); //$NON-NLS-1$
      if (officeKeys != null)
      {
        for (int i=0; i < officeKeys.length; i++)
        {
          if (officeKeys[i].matches("\\d+\\p{Punct}\\d+")) //$NON-NLS-1$
          {
            try
            {
              float version = Float.parseFloat(officeKeys[i]);
              String install = MTWinUtil.getRegistryKey(-2147483646, "SOFTWARE\\Microsoft\\Office\\" + officeKeys[i] + "\\" + "Excel\\InstallRoot", "Path"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              // The nested ifs require both a non-empty install path and version 8.0 or higher.
              if ((install != null)&&(install.length() > 0))
                if (version >= 8.0F)  //it should be at least Excel 97
                  officeVersions.add(officeKeys[i]);
            }
            catch(NumberFormatException nfe)
            {
              //Ignore this very frequent number format exception as it is not caused by any false
              //processing.  This just means the name of the registry key was not a numeric value,
              //as is often the case.  The value in the try block is used to determine version.
            }
          }
        }
      }
      //is an office version found
      if (officeVersions.size() == 0)
      {
        if (view != null)
          MTUtil.showMessageDialog(view, Messages.getString("MediTools.0173") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0174") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0175") + " 97\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                        Messages.getString("MediTools.0176") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0177") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0178") + " \"" + Messages.getString("MediTools.0179") + " | " + Messages.getString("MediTools.0180") + "\" " + Messages.getString("MediTools.0181"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                      Messages.getString("MediTools.0182"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
        ApplProperties.setPropertyArray("msexcel.versions", new String[0]); //$NON-NLS-1$
      }
      else
        ApplProperties.setPropertyArray("msexcel.versions", officeVersions.toArray(new String[officeVersions.size()])); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msexcel.enabled", officeVersions.size() > 0); //$NON-NLS-1$
      ApplProperties.store();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (view != null)
        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0183") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
                                       Messages.getString("MediTools.0184"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msexcel.enabled", false); //$NON-NLS-1$
      try
      {
        ApplProperties.store();
      }
      catch (Exception ee)
      { 
        //Ignore this due to user pref setting that failed.
      }
    }
    System.out.println(ApplProperties.getBooleanProperty("msexcel.enabled") ? "exists" : "doesn't exists"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    return ApplProperties.getBooleanProperty("msexcel.enabled"); //$NON-NLS-1$
  }
 
   
  protected void scheduleIntervallChecks()
  {
    // Waits three seconds on a background thread and then runs the export check, so the start-up
    // finishes without waiting for it.
    Thread t = new Thread(new Runnable()
      {
        @Override
         public void run()
        {
          try
          {
            Thread.sleep(3000);
          }
          catch (Exception e) { /*Ignore this.*/ }
          checkExport();
        }
      });
    t.start();
  }

  /**
   * Synchronized, so two close requests cannot both start the backup question. It returns true,
   * allowing the close, without a GUI, with automatic backup off, while the temporary flag is set,
   * on client installs, or below the interval. Example: close count 5 with interval 10 returns
   * true. Count 10 starts the question thread and returns false.
   */
  protected synchronized boolean checkBackup()
  {
    if (!_doRunWithGui)  //Do NOT run when in batch mode.
      return true;
    
    boolean check = Boolean.valueOf(ApplProperties.getProperty("main.backup.automatic")); //$NON-NLS-1$
    if ((!check) || tempNoBackupOnExit_ || Database.isClientInstallation()) 
      return true;
    
    int count = MTUtil.intFromProperty("main.backup.closecount"); //$NON-NLS-1$
    final int backupIv = MTUtil.intFromProperty("main.backup.intervall"); //$NON-NLS-1$
    
    if (count < backupIv)
      return true;
    
    final int count2 = count;
    
    Thread t = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          String[] options = new String[] {Messages.getString("MediTools.0185"), //$NON-NLS-1$
                                           Messages.getString("MediTools.0186"), //$NON-NLS-1$
                                           Messages.getString("MediTools.0187")}; //$NON-NLS-1$
          int result = MTUtil.showOptionDialog(getView(), Messages.getString("MediTools.0188") + " " + count2 + " " + (count2 == 1 ? Messages.getString("MediTools.0189") : Messages.getString("MediTools.0190")) + " " + Messages.getString("MediTools.0191") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                 Messages.getString("MediTools.0192") + " " + backupIv + " " + (backupIv == 1 ? Messages.getString("MediTools.0193") : Messages.getString("MediTools.0194")) + " " + Messages.getString("MediTools.0195") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                 Messages.getString("MediTools.0196"), //$NON-NLS-1$
                                               Messages.getString("MediTools.0197"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]); //$NON-NLS-1$
          // showOptionDialog returns -1 when closed, or the chosen option's index. Index 2 or -1
          // does nothing, so the window stays open.
          if ((result == -1) || (result == 2))  //canceled
          ;
          else  
          {
            if (result == 1)
              MTUtil.showMessageDialog(getView(),Messages.getString("MediTools.0198") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                                 Messages.getString("MediTools.0199"), //$NON-NLS-1$
                                       Messages.getString("MediTools.0200"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
            // Set before backing up or exiting, so any later checkBackup call returns true at once
            // and does not ask again.
            tempNoBackupOnExit_ = true;  //yes=temp No, or Quit.
            if (result == 0) //yes
              backupDatabases(true);
            else
              exit(0);  //quit means quit.
          }
        }
      });
    
    t.start();
    // Returning false keeps the window open, because the decision is made by the dialog thread
    // above.
    return false;
  }
 
    
  
  protected void checkExport()
  {
    // Uses a default interval of 30 days. Only a Yes in checkRegularly opens the export manager.
    if (checkRegularly("exportmanager.automatic", "exportmanager.lastexport", "exportmanager.intervall", 30, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                         Messages.getString("MediTools.0201") + " " + "%d" + " " + Messages.getString("MediTools.0202") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                         Messages.getString("MediTools.0203"), //$NON-NLS-1$
                       Messages.getString("MediTools.0204"), //$NON-NLS-1$
                         Messages.getString("MediTools.0205") + "\n" + Messages.getString("MediTools.0206") + "/" + Messages.getString("MediTools.0207"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       Messages.getString("MediTools.0208")))  //$NON-NLS-1$
      export();
  }
  
  /**
   * Returns true only when the automatic flag is on, the interval has passed and the user answers
   * Yes. A missing or invalid last date becomes now, so the first check is never due. A missing
   * interval becomes stdIntervall. It does not update the last date itself.
   */
  protected boolean checkRegularly(String keyAuto, String keyLast, String keyIntervall, long stdIntervall, String infoMsg, String infoTitle, String optMsg, String optTitle)
  {
    boolean check = Boolean.valueOf(ApplProperties.getProperty(keyAuto));
    if (!check)
      return false;
    String lastExpStr = ApplProperties.getProperty(keyLast);
    String expIvStr = ApplProperties.getProperty(keyIntervall);
    Date today = new Date();
    long lastExpMillis; 
    try
    {
      lastExpMillis = Long.parseLong(lastExpStr);
    }
    catch (NumberFormatException nfe)
    {
      lastExpMillis = today.getTime();
      ApplProperties.setProperty(keyLast, String.valueOf(lastExpMillis));
    }
    long expIv;
    try
    {
      expIv = Long.parseLong(expIvStr);
    }
    catch (NumberFormatException nfe)
    {
      expIv = stdIntervall;
      ApplProperties.setProperty(keyIntervall, String.valueOf(expIv));
    }    
    // Days to milliseconds: 30 days is 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms.
    long expIvMillis = 1000L * 60 * 60 * 24 * expIv;
    Date lastExp = new Date(lastExpMillis);
    if ((lastExpMillis+expIvMillis) > today.getTime()) 
      return false;
    // The last date replaces the "%d" marker. If "%d" is missing, or at the very end, split
    // returns one piece, and the date is appended to the whole message.
    String[] msg = infoMsg.split("%d");
    if (msg.length < 2)
    {
      msg = new String[2];
      msg[0] = infoMsg;
      msg[1] = "";
    }
    int result = MTUtil.showConfirmDialog(getView(), msg[0] + Util.dateFormat.format(lastExp) + msg[1], infoTitle, JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION)
      return true;
    else
      MTUtil.showMessageDialog(getView(), optMsg, optTitle, JOptionPane.INFORMATION_MESSAGE);
    return false;
  }
  
 
  
  protected boolean enterNewDBAccount() throws Exception
  {
    String pwdRegistry = ""; //$NON-NLS-1$
    String user        = ""; //$NON-NLS-1$
    boolean doIt = true;
    // Each round re-reads the registry values, so the old password is always compared with the
    // current stored one.
    while (doIt)
    {
      // -2147483646 is HKEY_LOCAL_MACHINE
      pwdRegistry = MTWinUtil.getRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabasePassword"); //$NON-NLS-1$
      user        = MTWinUtil.getRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabaseUser"); //$NON-NLS-1$
      Box labelBox = Box.createVerticalBox();
      Box fieldBox = Box.createVerticalBox();
      Box inputBox = Box.createHorizontalBox();
      
      JLabel dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0209") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(dummy);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0210") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(dummy);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0211") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      JPasswordField passwordOld = new JPasswordField();
      JPasswordField password1   = new JPasswordField();
      JPasswordField password2   = new JPasswordField();
      passwordOld.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      passwordOld.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      password1.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      password1.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      password2.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      password2.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      fieldBox.add(passwordOld);
      fieldBox.add(dummy);
      fieldBox.add(password1);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      fieldBox.add(dummy);
      fieldBox.add(password2);
      inputBox.add(labelBox);
      inputBox.add(fieldBox);
      JTextField userField = new JTextField(user);
      int result = JOptionPane.showConfirmDialog(getView(), 
                                                 new Object[] {Messages.getString("MediTools.0212") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0213") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0214") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0215") + ":",  //$NON-NLS-1$
                                                               inputBox, 
                                                               Messages.getString("MediTools.0216") + ":", //$NON-NLS-1$ //$NON-NLS-2$
                                                               userField}, 
                                                 Messages.getString("MediTools.0217"),  //$NON-NLS-1$
                                                 JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);
      // Only Cancel leaves with false. A rejected check shows a warning and the loop asks again.
      if (result == JOptionPane.CANCEL_OPTION) 
        return false;
      String pwdNew1 = new String(password1.getPassword());
      String pwdNew2 = new String(password2.getPassword());
      String pwdOld  = new String(passwordOld.getPassword());
      // The checks run in order: old password equal to the registry value, both new entries equal,
      // new password not empty. Only then are the password and the user written.
      if (!pwdOld.equals(pwdRegistry))
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0218"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0219"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else if (!pwdNew1.equals(pwdNew2))
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0220"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0221"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else if ((pwdNew1 == null) || pwdNew1.equals("")) //$NON-NLS-1$
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0222"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0223"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else 
      {
        MTWinUtil.setRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabasePassword", pwdNew1); //$NON-NLS-1$
        user    = new String(userField.getText());
        if (user != null)
        {
          MTWinUtil.setRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabaseUser", user); //$NON-NLS-1$
          doIt = false;
          return true;
        }
      }
    }
    return false;
  }

public void startSystemInitialization ()
{
	final int logLevel = 9;

	// The step total is the sum that each subsystem reports, plus one step each for the serial
	// check, the permissions and the final stage. It sizes the progress bar.
	int initSteps = 0;
	initSteps += ApplProperties.initSteps();
	initSteps += Normdata.initSteps();
	initSteps += Trendformel.initSteps();
	initSteps += Database.initSteps();
	initSteps += DocumentType.initSteps();
	initSteps += ContextMenuHolder.initSteps();
	initSteps += Authenticator.initSteps();
	initSteps += 1;		// checkSerial()
	initSteps += 1;		// loadPermissions
	initSteps += 1;

	String errMsg = "";
	boolean success = true;

	if ( _doRunWithGui )
	{
	  // The font probe runs before the progress window opens, so the probe panels are laid out in
	  // the main view.
	  createMeditoolsFont();
	}

	ProgressView progress = null;
	if ( _doRunWithGui || _service.showProgress() )
	{
		progress = new ProgressView (getView(), Messages.getString("MediTools.0224"), initSteps, true);
	 	progress.setProgressLabel (Messages.getString("MediTools.0225"));
	 	progress.open();
	}


	try
	{
		// An authenticator failure is recorded, but database initialization is still attempted.
		// The later stages are skipped, because success is now false.
		Authenticator.initialize (progress);
	}
	catch (Exception e)
	{
		e.printStackTrace();
		success = false;
		errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0226") + "\n";
	}



	try
	{
		try
		{
			Database.initialize (progress, true);
		}
		catch (SQLException e)
		{
			System.out.println ("ErrorCode=" + e.getErrorCode());
			if ( e.getErrorCode() == 335544472 )  // Database is not found or User/Password is not valid
			{
				// enterNewDBAccount lets the user enter new credentials, then the database
				// initialization is retried once. A second failure goes to the outer catch.
				if ( enterNewDBAccount() )
					Database.initialize (progress, true);		// nochmal versuchen
				else
					throw e;		// weiter an aktuelle Stelle
			}
			else if ( e.getMessage().contains("I/O error for file") )
			{
				// An I/O error on the database file is rethrown with a clearer message that keeps
				// the original one.
				throw new SQLException (Messages.getString("MediTools.0227") + "\n"
						+ "   " + Messages.getString("MediTools.0228") + ":\n"
						+ "   " + e.getMessage());
			}
			else
				throw e;		// weiter an aktuelle Stelle
		}
		if ( progress != null )
			progress.incProgressStep();


		changeMenuItem ("openNavigator",				true);
		changeMenuItem ("openDeviceManager",			true);

		changeMenuItem ("changeDBPassword",				(Database.isServerInstallation() || Database.isClientInstallation())		// das ist bei Einfachanwender nicht erlaubt
														&& MTAuthenticator.getCurrentPriv() == 2);
		// && binds tighter than ||, so backup is enabled for any single-user install, or for a
		// server install when the current privilege is 2.
		changeMenuItem ("backupDatabases",				Database.isSingleUserInstallation()
														|| Database.isServerInstallation() && MTAuthenticator.getCurrentPriv() == 2);
	}
	catch (Throwable e)
	{
		if ( progress != null ) progress.incProgressStep();
		e.printStackTrace();

		success = false;
		errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0229") + "\n";
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 50");
	// Each later stage runs only while every earlier one succeeded. Each failure adds a line to
	// errMsg for the final report.
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 51");
		try
		{
			// The application properties are loaded from the database, so this stage needs the
			// database stage above to have succeeded.
			ApplProperties.initialize (new DatabaseInstance (), ApplProperties.METAKEY);
			ApplProperties.readCustomerDataFromRegistry();

			BBUP_Setup.fillGameNames();

			getView().setAutoMaximize (Boolean.valueOf (ApplProperties.getProperty("main.automaximize")));
		}
		catch (Exception e)
		{
			e.printStackTrace();

			success = false;
			errMsg += "- " + e.getMessage() + "\n"
					+ "   " + "Database-Properties konnten nicht geladen werden.\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 60");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 61");
		try
		{
			ApplProperties.loadDefaultbeans(progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 64");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 65");
			e.printStackTrace();

			success = false;
			errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0230") + "\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 70");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 71");
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 72");
			// May end the process on its own, for a version mismatch on a client or a failed
			// database update.
			checkDatabaseAccessVersion (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 73");
			Database.registerAccess (APPL_ID);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 74");
		}
		catch (Exception ex)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 75");
			ex.printStackTrace();

			success = false;
			errMsg += "- " + ex.getMessage() + "\n"
					+ "   " + Messages.getString("MediTools.0231") + "\n";
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 80");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 81");
		Authenticator.loadSerial (LicenseManager.getUserString());

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 82");

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 83");
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 84");
			checkSerial (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 85");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 86");
			e.printStackTrace();
			success = false;
			errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0232") + "\n";
		}
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 89");
	}

	if ( success )
	{
		// The BUP firmware thresholds are rewritten on every start with the same values as the
		// BUP_FIRMWARE_VERSION constants. openBUP compares sticks against them.
		ApplProperties.setProperty ("bup.data.firmware",	"21");
		ApplProperties.setProperty ("bup.data.firmware2561", "39");

		if ( Language.isPolish()
		     && !LicenseManager.isLicensed())		// Sonderfall Polen ohne Lizenz
		{
			ApplProperties.setProperty ("protocol.mimetype", "text/xml/F066_2.3");
		}
	}


	if ( success )
	{
		// prüfen ob definierten Klientendatenbank angelegt sind. Falls nicht anlegen.
		try
		{
			// A failure to create the clients database is reported, but it does not clear success,
			// so start-up goes on.
			Database.initializeClientsDb();		// falls nicht vorhanden, werden die Klienten-DB angelegt
		}
		catch (DatabaseException ex)
		{
			System.err.println (ex.getParamString());
			ex.printStackTrace();

			if ( _doRunWithGui )
			{
				String msg = Messages.getString("MediTools.0355") + ":" + ex.getMessage();
				MTUtil.showMessageDialog (getView(), msg, Messages.getString("MediTools.0356"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 100");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 101");

			Normdata.initialize (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 102");
			Trendformel.initialize (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 103");

		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 104");
			System.err.println ("Meditools.startSystemInit...");
			if (progress != null) progress.incProgressStep();
			e.printStackTrace();
			success = false;
			errMsg += "- " + e.getMessage() + "\n"
					+ "   " + Messages.getString("MediTools.0233") + "\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 110");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 111");
			// A failure here or in the document type stage clears success but adds no errMsg line,
			// so the final report lists no reason for it.
			ContextMenuHolder.initialize (progress);
			changeMenuItem ("openContextMenuConfigurator", true);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 113");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 114");
			e.printStackTrace();
			success = false;
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 120");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 121");
			DocumentType.initialize (progress);
			changeMenuItem ("openDocumentTypeManager", true);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 123");
		}
		catch (DatabaseException ex)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 124");
			System.err.println (ex.getParamString());
			ex.printStackTrace();
			success = false;
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 130");
	if ( success )
	{
		try 
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 131");
			MTAuthenticator.loadPermissions (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 132");
		} 
		catch (Exception ex) 
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 133");

			if (progress != null) progress.incProgressStep();

			ex.printStackTrace();
			success = false;
		}
	}

	if ( success && _doRunWithGui )
	{
		if (progress != null) progress.setProgressLabel (Messages.getString("MediTools.0313"));

		// Trainingskonfigurationen in einem extra Thread laden
		Thread t = new Thread (new Runnable () {
            public void run ()
            {
            	ApjTrainingsConfiguration.initializeGlobalConfigurationList();
            }
        });
        t.start();
		if (progress != null) progress.incProgressStep();
	}


	if (success)
	{
		if (progress != null) progress.setProgressLabel (Messages.getString("MediTools.0338"));
		
		/*
		 * Redundanzprüfung und Korrektur
		 */
		ApplProperties.checkAndRepair();


		// Syncboy-Dokumente von Audio4Lab-System suchen und reparieren
		{
			// The Syncboy repair runs once per installation. The flag stored afterwards skips it
			// on later starts.
			if ( !ApplProperties.getBooleanProperty ("datacheck.syncboy.a4l"))
			{
				if ( progress != null ) progress.setIndeterminate();			
				dataCheckSyncboyFromAudio4Lab();
				ApplProperties.setBooleanProperty ("datacheck.syncboy.a4l", true);
				if ( progress != null ) progress.setDeterminate();			
			}			
		}

		
		// importieren der Daten aus einem parallelen Meditools aus dem Pfad vom aktuellen Meditools + "\backup"
		{
			{
				if ( progress != null ) progress.setIndeterminate();			
				// Runs on every start, importing any old databases left in the backup folder.
				checkForImportDataFromParallelAndOlderDB();
				if ( progress != null ) progress.setDeterminate();			
			}			
		}
		
		if (progress != null) progress.incProgressStep();
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 140");
	// On failure the bar jumps to full and all collected reasons are shown. After a one-second
	// pause the process ends with status -1.
	if (!success)
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 141");
		if (progress != null)
		{
			progress.setProgressLabel (Messages.getString("MediTools.0234"));
			progress.setProgressStep (progress.getMaxProgressSteps());
		}

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 143");
		errMsg =	Messages.getString("MediTools.0235") + " " + getApplicationName() + " " + Messages.getString("MediTools.0236") + ":\n"
					+ errMsg + "\n\n"
					+ getApplicationName() + " " + Messages.getString("MediTools.0237");
		MTUtil.showMessageDialog (getView(), errMsg, Messages.getString("MediTools.0238"), JOptionPane.ERROR_MESSAGE);

		try
		{
			Thread.sleep (1000);
		}
		catch (Exception e1)
		{
		}
		if (progress != null) progress.close();
		System.exit (-1);		// Fehler beim Systemstart
	}
	else
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 150");
		if (progress != null) progress.close();

		try
		{
			// The office check runs after the progress window has closed, so its dialogs are not
			// hidden behind it. Errors are only printed.
			checkOfficePrograms (this.getView());				// check installation of LibreOffice/OpenOffice | MS-Word | MS-Excel
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}


		// First login: without an OpenOffice license, Word and Excel are checked again with
		// dialogs. Then the admin password is asked, the firsttime meta value is set to "0" and
		// isFirstLogin is raised for mainInitialize.
		if ( Database.isFirstLogin() )
		{
			if ( !LicenseManager.isOpenOfficeLicensed() )
			{
				checkMSWordInstallation (this.getView());			// Word ist erforderlich
				checkMSExcelInstallation (this.getView());			// Excel ist erforderlich
			}

			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 152");
			enterAdminPass();

			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 155");
			Database.updateMetaValue ("firsttime", "0".getBytes());
			isFirstLogin = true;
		}
		else
		{
			// Only later logins with a GUI see the start-up popups.
			if ( _doRunWithGui )
			{
				checkForShowUpgradePopup();
				
				checkForShowCommercial(logLevel);
				
				DeviceServiceManager.checkForShowServiceMessage();
			}
		}

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 170");
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 999 9");
}

/*
 * Zweck: Reparieren von SyncBoy-Daten, welche gleichartig wie LT5 in Audio4Lab -- 
 * aber nicht so gepatcht sind, dass die Testauswertung wenigstens stimmig wird
 */
void dataCheckSyncboyFromAudio4Lab()
{
	// Walks all document descriptors and keeps only Syncboy documents created after the fixed
	// cutoff timestamp. Empty documents are deleted. Documents whose DevType is "A4L10" are
	// rebuilt in repair mode, and saved only when postBuild reports a change. Errors for one
	// document are printed and the walk goes on.
	ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();

	for (DocumentDescriptor dd : ddList)
	{
		if (!dd.getMetaid().equals (BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]))
			continue;

		if (dd.getCreationdate().after (new Timestamp (new GregorianCalendar (2014, 11, 1, 0, 0).getTime().getTime())))
		{
			try
			{
				SyncboyDocument sd = (SyncboyDocument) Database.getDocument (dd.getDocumentid(), true);

				if (sd.getBytes().length == 0)
				{
					Database.deleteDocument (dd);
					continue;
				}

				XmlDocument xmlDoc = MTUtil.bytesToXmlDocument (sd.getBytes());

				if (xmlDoc == null)
					continue;

				Element docelm = xmlDoc.getDocumentElement();
				String deviceType = docelm.getAttribute ("DevType");
				// postBuild is told whether the XML shows the half-value fault checked by
				// hasIsiHalfBug, so the repair can take it into account.
				if ( deviceType != null && deviceType.equals("A4L10"))
					if (Sync10_SyncboyDataset.postBuild (docelm, true, LT5_BUPResultDataset.hasIsiHalfBug (xmlDoc)) == true)		// true == repairMode
					{
						
						// Änderungen sichern
						
						byte[] bytearray = MTUtil.xmlDocumentToBytes (xmlDoc);
						if (bytearray == null)
							continue;

						sd.setDocumentBytes (bytearray);
						Database.updateDocument (sd);

						System.out.println ("DataCheck: SyncBoy from A4L: repair document: " + dd);
						
						if (_DEBUG_XML)
						{
							String s = new String (bytearray);
							System.out.println ("getXmlAsBytes: Created XML:\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n"
									+ s + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n");
						}
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}


/*
 * Zweck: Importiert die Dokumente aus alten Meditools-Datenbanken (Meditools_old_*.gdb),
 * die im "backup"-Verzeichnis neben der aktuellen Datenbankdatei liegen.
 * Nach erfolgreichem Import wird die jeweilige Datei gelöscht.
 */
void checkForImportDataFromParallelAndOlderDB()
{
	try
	{
		// -2147483646 == HKEY_LOCAL_MACHINE
		String oldDbPath = MTWinUtil.getRegistryKey (-2147483646, REG_ROOT_KEY, "DatabaseFile");

		// backup-Verzeichnis vom aktuellen Meditools-Verzeichnis
		oldDbPath = oldDbPath.substring(0, Math.max(oldDbPath.lastIndexOf("\\"), oldDbPath.lastIndexOf("/")) + 1) + "backup";

		File dir = new File(oldDbPath);

		File[] files = dir.listFiles (new FilenameFilter()
										{
											public boolean accept (File dir, String name)
											{
												// Only files named "Meditools_old_" plus anything
												// plus ".gdb" are imported.
												if (name.startsWith("Meditools_old_") && name.endsWith(".gdb"))
												{
													return true;
												}
												return false;
											}
										}
									);

	    if (files == null || files.length == 0)
		{
	    	return;
		}
    
		for (File db : files)
		{
			System.out.println ("checkForImportDataFromParallelAndOlderDB 100 : Import data from " + db);

			System.out.println (db);
	
			StringWriter writer = new StringWriter();
			try
			{
				// A file is deleted only after its import succeeded. A failing file stays in place
				// and is tried again on the next start.
				Database.importOldDocuments(null, db, writer);
				System.err.println ("checkForImportDataFromParallelAndOlderDB 150 : Report about import:\n" + writer.toString());
				
				db.delete();		// Datei löschen
			}
			catch (Throwable t)
			{
				System.err.println ("ERROR: Report about import:\n" + writer.toString());
				t.printStackTrace();
			}
		}
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
}


void checkForShowUpgradePopup ()
{
}


void checkForShowCommercial (int logLevel)
{
	// Shows the advertisement page when one of two fixed days of the current year lies after the
	// last showing and before today. A missing or invalid last showing becomes now, so nothing
	// appears on the first start.
	long lastShowingMillis = 0;

	MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 160");
	Date today = new Date();

	try
	{
		MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 161");
		lastShowingMillis = Long.parseLong (ApplProperties.getProperty ("advertisement.lastShowing"));
	}
	catch (Exception e)
	{
		MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 162");
		lastShowingMillis = today.getTime();
		ApplProperties.setProperty ("advertisement.lastShowing", String.valueOf (lastShowingMillis));
	}

	Date lastShowing = new Date (lastShowingMillis);			// Umwandlung in ein Datum

	Calendar testDate01 = Calendar.getInstance();
	testDate01.set (Calendar.MONTH, 3);		// 4	April
	testDate01.set (Calendar.DATE, 15);
	testDate01.set (Calendar.HOUR, 0);

	Calendar testDate02 = Calendar.getInstance();
	testDate02.set (Calendar.MONTH, 9);		// 10	Oktober
	testDate02.set (Calendar.DATE, 15);
	testDate02.set (Calendar.HOUR, 0);


	// Example: last showing before the first fixed day and today after it shows the page. The
	// stored time then moves to now, so the page does not show again until the next fixed day
	// passes.
	if ( (lastShowing.before (testDate01.getTime()) && today.after (testDate01.getTime()))
			|| (lastShowing.before (testDate02.getTime()) && today.after (testDate02.getTime())))
	{
		try
		{
			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 165");
			lastShowingMillis = today.getTime();

			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 166");
			ApplProperties.setProperty ("advertisement.lastShowing", String.valueOf (lastShowingMillis));

			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 167");
			PartOfModelHierarchy model = null;
			model = getSoleInstance();
			
			String filename = "/info/commercial01.html";

			// The leading slash is removed and the language folder put in front, so the page is
			// looked up as a resource in the active language's folder.
			String infoFile = filename.startsWith("/") ? filename.substring(1) : filename;		// führenden '/' entfernen
			infoFile = Language.getDirectoryShortName() + "/" + infoFile;

			model.addApplicationToDesktop (new InstructionViewerModel(model, InstructionViewerModel.class.getResource (infoFile).toString(), 
																	  Messages.getString ("MediTools.0310")));
			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 168");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

/** Hauptklasse MediTOOLs
 *
 * Die main()-Methode enthält den Erzeugungscode der Hauptklasse MediTools. Diese ist die
 * Ableitung der Rahmenklasse Desktop.
 * 
 */

	public static void main(String[] args) {
    	
    	// A data model of "64" marks a 64-bit JVM. Any other value marks a 32-bit one.
    	String version =  System.getProperty ("sun.arch.data.model");
        if (version.equals ("64"))             
		{ 
			_isJVM64 = true;
		}
        else  {
			_isJVM64 = false;
        }

		// Must run first, because the log paths below and mainInitialize use APPL_VERSION and
		// REG_ROOT_KEY.
		initVersion(args);
		
		// SYSTEM-Logs Initialisieren
		getProgramDataDirectorySafe("MediTOOLs", APPL_VERSION);
		MTUtil.logPrintInit(LogPrintLogLevel, getLogFilePath("MediTOOLs", APPL_VERSION), "mt_err.log", false, false);
		
		MTSignalHandler.init();
		
		try {
			// Any exception escaping the start-up ends in fatalError, which shows the message and
			// exits with -1.
			mainInitialize(args, "MediTOOLs", APPL_VERSION+"."+MINOR_VERSION, APPL_ID, REG_ROOT_KEY, MediTools.class);
		} catch (Exception e) {
			e.printStackTrace();
			MediTools.fatalError(e.getMessage());
		}
	}

	/**
	 * Redirect the logs first, then fix the language from the command line or the registry. Then
	 * set the Messages locale and fill the static strings in that language. Read the options and
	 * debug.config, and resolve the program folder. Finally build the instance by reflection, run
	 * the first-run choices and install the Alt key handling.
	 */
	public static void mainInitialize(String args[], String applName, String applVersion, String applID, String regRoot_, Class desktopClass) {
		 
		try {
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

		// A "-lang" argument that sets a valid language skips the registry. Otherwise the registry
		// language must exist and be known, or the program stops.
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
			Messages.setLocale(Language.getLocale());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println("Locale: "+Language.getLocale().getLanguage()+", "+Language.getLocale().getCountry());
		System.err.println("Locale: "+Language.getLocale().getLanguage()+", "+Language.getLocale().getCountry());
		System.err.println("Messages Locale: "+Messages.getLocale().getLanguage()+", "+Messages.getLocale().getCountry());

		// Must follow the locale setup, because the setups, datasets and views copy their strings
		// from Messages at this moment.
		fillAllStaticStrings();
		
		Database.setProgramRegistryKey(regRoot_);
				
		String env = Util.getEnvironmentInformation();
		try {
			env = env + "Datenbankpfad="+Database.getDBURLFromRegistry(true);
		}
		catch (Throwable ex) {
		}
		System.out.println(applName+" "+applVersion+" Build "+applID);
		System.err.println(applName+" "+applVersion+" Build "+applID);
		System.out.println(env);
		System.err.println(env);

		checkCommandLine(args);
		
		checkDebugConfigFile();
		
		// Pfad vom Programmverzeichnis lesen
		String s = MTWinUtil.getRegistryKey(-2147483646, regRoot_, "RootDirectory");
		// fatalError exits the process, so the base path below is never set from a null value.
		if (s == null) {
			fatalError(Messages.getString("MediTools.0245")+"\n"
				+ "HKEY_LOCAL_MACHINE\\"+regRoot_+"\\"+"RootDirectory"+"\n"
				+ Messages.getString("MediTools.0246"));
			
		}
		// The canonical path resolves ".." and links. If that fails, the absolute path is used
		// instead.
		try {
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
		
		// The exchange choice is offered only once: the flag is cleared before the dialog opens.
		if (Database.getClientDb().isExchangePossible() == true &&
				ApplProperties.getBooleanProperty("clientsdb.firstTime.isExchangePossible") == true) 
		{
			ApplProperties.setBooleanProperty("clientsdb.firstTime.isExchangePossible", false);
			UpdateStrategies.userChoices210125(((MediTools)getSoleInstance()).getView(), null, isFirstLogin);
		}
		
		mainFocusManager_ = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    mainFocusManager_.addKeyEventDispatcher(new KeyEventDispatcher() {
	    	@Override
	    	public boolean dispatchKeyEvent(KeyEvent e) {
	    		// Alt allein wird als F10 weitergegeben
	    		if (e.getKeyCode()==KeyEvent.VK_ALT && e.getModifiers()==KeyEvent.ALT_MASK) {
	    			// Alt alone, keycode Alt with only the Alt modifier, is replaced by an F10
	    			// event with the same source, id and time. The new event fails the Alt test,
	    			// so dispatching it again does not loop. Every other key returns false and
	    			// follows normal dispatch.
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
		
		// Returns the user names in database order. On any error it returns an empty array, so the
		// login dialog opens with no names.
		try {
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
		File help = new File(getBasePath(),location);
		String path;
		try { path = help.getCanonicalPath();}
		catch (Exception ex) {
			path = help.getAbsolutePath();
		}
		// The resolved path goes to the shell's "open" verb, so the program registered for the
		// file type shows it.
		MTWinUtil.forkShellExecute("open", path, getApplicationName()+" "+getApplicationVersion());
	}
	
	private static void writeDebugConfigFile() {
		try {
			// Writes debug.config in the working folder. Each flag becomes "1" or "0", and the log
			// entries become "1" only while their level is below LogPrintLogLevel.
			Properties propDebug = new Properties();
			propDebug.setProperty("A4L", _DEBUG_ALPHA_TRAINER ? "1" : "0"); //$NON-NLS-2$ //$NON-NLS-3$
			propDebug.setProperty("A4L_WriteFiles", _DEBUG_ALPHA_TRAINER_WRITE_FILES ? "1" : "0"); //$NON-NLS-2$ //$NON-NLS-3$
			propDebug.setProperty("WordLog", ((_wordLogLevel<LogPrintLogLevel) ? "1" : "0")); //$NON-NLS-2$ //$NON-NLS-3$
			propDebug.setProperty("BookmarkReplace", ((_xmlToWordBookmarkReplacementLogLevel<LogPrintLogLevel) ? "1" : "0")); //$NON-NLS-2$ //$NON-NLS-3$
			File config = new File("debug.config");
			propDebug.store(new FileOutputStream(config), "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A missing debug.config is created with the current defaults. An existing one is read and
	 * applied, then written back in normalized form. Example: WordLog=1 sets _wordLogLevel to 2 -
	 * 1 = 1, which is below 2, so the rewrite keeps "1".
	 */
	private static void checkDebugConfigFile() {
		System.out.println("checkDebugConfigFile -----------------------");

		File config = new File("debug.config");
		Properties propDebug = new Properties();
		if (config.exists() == false) {
			writeDebugConfigFile();
			return;
		}
		
		System.out.println("checkDebugConfigFile: debug.config gefunden "+config.getAbsolutePath());
		
		try {
			propDebug.load(new FileInputStream(config));
			String propName = "A4L";
			if (propDebug.getProperty(propName) != null) {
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
		writeDebugConfigFile();
	}

	private static boolean checkCommandLineForLanguage(String[] args) {
		System.out.println("checkCommandLineForLanguage -----------------------");
		
		for (int i=0; i<args.length; i++) {
			System.out.println("   argument["+i+"] ="+args[i]);
			
			if (args[i].startsWith("-lang") == true) {
				// Takes the text after the first colon: "-lang:de_de" gives "de_de". Without a
				// colon, indexOf returns -1 and the whole argument is passed. Only the first
				// "-lang" argument counts.
				String langID = args[i].substring(args[i].indexOf(":")+1);
				System.err.println("   langID : "+langID+" (from cmd line)");
				System.out.println("   langID : "+langID+" (from cmd line)");
				return Language.setLanguageByCode(langID);
			}
		}
		return false;
	}
	
	/**
	 * Switches are case-insensitive. -nogui turns off the GUI and the desktop, and -center enables
	 * the center edition with an info dialog. The service reads the same arguments. A build with a
	 * debug flag set exits unless -test was given.
	 */
	private static void checkCommandLine(String[] args) {
		System.out.println("checkCommandline ----------------------------------");
		boolean isTest = false;
		
		for (int i=0; i<args.length; i++) {
			System.out.println("   argument["+i+"] ="+args[i]);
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
		_service.checkCommandLine(args);
		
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
		// Logs go to the program data folder. A file up to 3 MiB is appended to, and a larger one
		// is deleted and started anew: 2 MiB keeps growing, 4 MiB begins empty. atlog.txt is only
		// deleted past the same size.
		File configDir = getLogFilePath(applName, applVersion);
		_systemOutFile = new File(configDir, "system_out.log");
		_systemErrFile = new File(configDir, "system_err.log");
		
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
		
		System.out.println("Redirect system output to file "+_systemOutFile);
		try {
			// Auto-flush is on, so each println reaches the file at once, even if the process
			// later ends through System.exit.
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
		if (atlogFile.exists() == true && atlogFile.length() > (3 * 1024 * 1024)) {
			atlogFile.delete();
		}
	}

	/**
	 * Log files share the program data folder, which is created on demand.
	 */
	public static File getLogFilePath(String applName, String applVersion) {
		return getProgramDataDirectorySafe(applName, applVersion);
	}

	/**
	 * Gets the users application data directory, creating it if not yet done.
	 */
	public static File getConfigHomeSafe(String applName, String applVersion) {
		File configDir = getConfigHome(applName, applVersion);
		if (configDir.exists() == false) {
			configDir.mkdirs();
		}
		return configDir;
	}

	/**
	 * Gets the users application data directory.
	 */
	public static File getConfigHome(String applName, String applVersion) {
		// Looks for the localized application-data folder name under the home folder, then for
		// "Application Data", then uses the home folder itself. A missing user.home becomes ".".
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
		
		// Builds the path from ALLUSERSPROFILE, or "." when it is unset, plus a vendor folder and
		// "<applName> <applVersion>", joined with backslashes. For this build the last part is
		// "MediTOOLs 9.1".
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

	     // A database access version that differs from APPL_ID is fatal on client installations.
	     // Otherwise the update strategy runs from the stored version. Any error in reading or
	     // updating shows a message and ends the process.
	     try {
	 
			// Datenbankzugriffskennzeichner aus Datenbank laden.
	    	int databaseID = Database.getMediToolsDatabaseVersion(Database.getConnection());
			System.out.println("Datenbank Zugriffskennzeichner="+databaseID);
			ver_acc_db = databaseID;
       
			// Anwendungsspezifischen Zugriffskennzeichner als Zahl.
			ver_appl = Integer.parseInt(MediTools.APPL_ID);
       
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
			// The upgraded version is returned but not used below: the newer-than-program test
			// uses the value read before the update.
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
			String msg = "MediTOOLs "+ Messages.getString("MediTools.0256")+"\n"
	 		+ Messages.getString("MediTools.0257")+" "+"MediTOOLs"+"-"+Messages.getString("MediTools.0258")+"\n"
			+ Messages.getString("MediTools.0259")+"\n"
			+ "MediTOOLs"+"-"+Messages.getString("MediTools.0260")+"\n"
			+ Messages.getString("MediTools.0261") + ": "+ver_acc_db+"\n"
			+ "MediTOOLs"+"-"+Messages.getString("MediTools.0262") + ": "+MediTools.APPL_ID+"\n"
			+ Messages.getString("MediTools.0263") + "\n\n"
			;
			System.err.println(msg);
			
			if(MediTools._doRunWithGui == true) {
			msg += "       "+Messages.getString("MediTools.0264")+" "+"MediTOOLs"+" "+Messages.getString("MediTools.0265")+"\n"
			+ "       ("+Messages.getString("MediTools.0266")+"!)?";
			int result = MTUtil.showConfirmDialog(getView(), msg, Messages.getString("MediTools.0267"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
			if (result == JOptionPane.YES_OPTION) {
				System.exit(-1);
			}
			}
		}
 	}

/**
 * <p>Titel: MediTOOLs</p>
 */

	/**
	 * Liest die letzten Framekoordinaten aus der Registry aus.
	 * 
	 * @see Desktop#getFrameParameters()
	 */
	public FrameParameters getFrameParameters() {
		// Defaults when the registry has no values: position -4, -4, size 800 × 600, and state
		// "6", the value that marks a frame maximized in both directions.
		FrameParameters params = new FrameParameters();

		// -2147483646 = HKEY_LOCAL_MACHINE
		params.x = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameX"); //$NON-NLS-1$
		if (params.x == null) {
			params.x = "-4"; //$NON-NLS-1$
		}

		params.y = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameY"); //$NON-NLS-1$
		if (params.y == null) {
			params.y = "-4"; //$NON-NLS-1$
		}

		params.w = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameWidth"); //$NON-NLS-1$
		if (params.w == null) {
			params.w = "800"; //$NON-NLS-1$
		}

		params.h = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameHeight"); //$NON-NLS-1$
		if (params.h == null) {
			params.h = "600"; //$NON-NLS-1$
		}

		params.state = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameState"); //$NON-NLS-1$
		if (params.state == null) {
			params.state = "6"; //$NON-NLS-1$
		}

		return params;
	}

	/**
	 * Speichert die Frameparameter.
	 */
	public void setFrameParameters(FrameParameters params) {
		// All five values are written under the registry root. A failure is only printed, so a
		// closing session is not stopped by it.
		try {
			// -2147483646 = HKEY_LOCAL_MACHINE
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameX", params.x); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameY", params.y); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameWidth", params.w); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameHeight", params.h); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameState", params.state); //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static File createTempFile(Document aDocument, String extension) throws IOException {
		// Each call makes a folder named after the application plus the current milliseconds. A
		// second call in the same millisecond reuses it, because mkdirs runs only when it is
		// missing. The document bytes go into a file named by milliseconds plus the extension.
		File tempDir = new File(System.getProperty("java.io.tmpdir"), Desktop.getSoleInstance().getApplicationName() + Long.toString(new Date().getTime())); //$NON-NLS-1$
		if (!tempDir.exists()) {
			if (!tempDir.mkdirs()) {
				throw new IOException("Verzeichnis " + tempDir + " " + "kann nicht erstellt werden."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		// The folder is registered before its file. deleteTempFiles walks the list backwards, so
		// the file is removed before its folder, and File.delete only removes empty folders.
		addTempFileForDeleteOnExit(tempDir);

		File docFile = new File(tempDir, Long.toString(new Date().getTime()) + extension);
		addTempFileForDeleteOnExit(docFile);

		FileOutputStream fout = new FileOutputStream(docFile);
		BufferedOutputStream bufOut = new BufferedOutputStream(fout);
		ByteArrayInputStream bin = new ByteArrayInputStream(aDocument.getBytes());
		Util.copyFile(bin, bufOut);
		bufOut.flush();
		bufOut.close();
		bin.close();

		return docFile;
	}

	public static void addTempFileForDeleteOnExit(File tempFile) {
		_tempFiles.add(tempFile);
	}

	public void deleteTempFiles() {
		// Walking backwards deletes files before their folders. A failure on one entry is printed
		// and the rest are still tried.
		for (int i = _tempFiles.size()-1; i >= 0; i--) {
			try {
				File tempFile = _tempFiles.get(i);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	protected static void fatalError(String msg) {
		System.err.println(msg);
		// Type 0 is JOptionPane.ERROR_MESSAGE. The process exits with -1 after the dialog is
		// dismissed.
		MTUtil.showMessageDialog(null, msg, Messages.getString("MediTools.0268"), 0);
		System.exit(-1);
	}

	public static void updateGameNotations(String notation) {
		// The wait cursor covers the whole update. The notation is stored, the game names refilled
		// from it, and the database documents rewritten before the cursor returns to normal.
		Desktop.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		System.out.println("\u00dcbungsnamen \u00e4ndern auf "+notation.toUpperCase()); //$NON-NLS-1$
		ApplProperties.setProperty("games.notation", notation); //$NON-NLS-1$
		BBUP_Setup.fillGameNames();
		Database.updateGameNotations();
		Database.updateDatabase();
		Desktop.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public static void fillAllStaticStrings() {
		// fill static strings of the device setups and datasets:
		BBUP_Setup.fillStaticStrings();
		BBUP_BrainboySetup.fillStaticStrings();
		Blitz10_BlitzboySetup.fillStaticStrings();
		Lang10_LangboySetup.fillStaticStrings();
		OSAXMLDocument.fillStaticStrings();
		Rihoe10_RihoeboySetup.fillStaticStrings();
		Sound10_SoundboySetup.fillStaticStrings();
		Sync10_SyncboySetup.fillStaticStrings();
		SYTXMLDocument.fillStaticStrings();
		Trio10_TrioboySetup.fillStaticStrings();
		BUPDatasetDescriptor.fillStaticStrings();
		LT5_DatasetDescriptor.fillStaticStrings();
		LT5_BUPSetup.initDictionary();
		// fill other static strings:
		DesktopView.fillStaticStrings();
		DeviceManager.fillStaticStrings();
		Database.fillStaticStrings();
		MTAuthenticator.fillStaticStrings();
		ApplProperties.fillStaticStrings();
		InsertConstantRule.fillStaticStrings();
		InsertPictureRule.fillStaticStrings();
		WordTemplateEditorView.fillStaticStrings();
		ContentMenuItem.fillStaticStrings();
		
	}

	public static void setHidePersonNames(boolean hide) {
		// Returns without work when the value is unchanged. Otherwise it stores the setting and
		// updates the navigator view, which must already exist.
		if (hide == ApplProperties.getBooleanProperty("databaseNavigator.hidePersonNames")) {	 //$NON-NLS-1$
			return;
		}
		ApplProperties.setBooleanProperty("databaseNavigator.hidePersonNames", hide);	 //$NON-NLS-1$
		
		 ((DatabaseNavigatorView)_databaseNavigator.getView()).setHidePersonNames(hide);
}

	@Override
	public void automaticUpdateEvent(AutomaticUpdateEvent ev) {
		// Type 101 shows an information dialog. Types 102 and 103 are ignored. Type 100 asks a
		// Yes/No/Cancel question. Any other type is logged to stderr.
		switch (ev.getType()) {
			case 101:
			{
				MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0314") + "\n" + Messages.getString("MediTools.0315") + "\n" + Messages.getString("MediTools.0316"), Messages.getString("MediTools.0317"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				break;
			}
			case 102:
			case 103:
			{
				break;
			}
			case 100:
			{
				int answer = MTUtil.showConfirmDialog(getView(), Messages.getString("MediTools.0318") + "\n" + Messages.getString("MediTools.0319") + " \"" + Messages.getString("MediTools.0320") + "\" " + Messages.getString("MediTools.0321") + "\n" + Messages.getString("MediTools.0322"), Messages.getString("MediTools.0323"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				// 0 is the Yes answer. The setup is launched through the starter service when its
				// flag is set, or directly otherwise, and the application exits so the setup can
				// replace it. A launch error is only printed and the session continues.
				if (answer == 0) {
					try {
						String exeName = AutomaticUpdateManager.getUpdateExecutableFileName();
						if(MeditechStarterServiceCommunicator.DoStartWithMeditechStarterService) {
							System.out.println("MediTOOLs: Start new Setup via MediTECH-Starter-Service");
							MeditechStarterServiceCommunicator.send(exeName, "", "");
							exit(0);
						}
						else {
							System.out.println("MediTOOLs: Start new Setup directly");
							Runtime.getRuntime().exec(new String[] { exeName } );
							exit(0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}
			default:
				System.err.println("Es wurde ein unbekannter AutomaticUpdateEvent empfangen. Typ:" + ev.getType()); //$NON-NLS-1$
				break;
		}
	}

}
