package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.appl.DatabaseNavigatorModel;
import com.privotix.meditools.appl.LoginDialog;
import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.User;
import com.privotix.meditools.security.UserDataDialog;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.updates.AutomaticUpdateManager;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MeditechStarterServiceCommunicator;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.utilities.Synchronizer;
import com.privotix.msexcel.ExcelMT;
import com.privotix.msword.WordMT;
import com.privotix.utilities.MTWinUtil;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MediTools extends Desktop implements AutomaticUpdateListener
    {
	public static final int Version = 9;

    /**
     * Sets the application version, the minor version, the application ID and the registry root key,
     * then initializes the license manager.
     * @param args command line arguments (not evaluated)
     */
    public static void initVersion(String[] args)
	{
    	_outputHelper += "initVersion -----------------------------------------\n";
    	_outputHelper += "   default version= " + Version+"\n";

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
		 	case 9: //--------------------
				APPL_VERSION_RUN = "9.1";
				MINOR_VERSION = "07"+debugExt;
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "210429";
				APPL_VERSION_DEBUG = "Test9";
    			break;
    		default:
				APPL_VERSION_RUN = "???";
				MINOR_VERSION = "???";
				UpdateStrategies.MEDITOOLS_LAST_APPL_ID = "???";
				APPL_VERSION_DEBUG = "???";
    	}

        // APPL_ID is copied only after the switch has set UpdateStrategies.MEDITOOLS_LAST_APPL_ID,
        // so this line must stay below it. An unknown Version gives "???".
        APPL_ID = UpdateStrategies.MEDITOOLS_LAST_APPL_ID;

    	APPL_VERSION = APPL_VERSION_RUN;
    	// This needs APPL_VERSION from the line above. For Version 9 the key is
    	// SOFTWARE\Meditech\MediTOOLs\9.1.
    	REG_ROOT_KEY = "SOFTWARE\\Meditech\\MediTOOLs\\"+APPL_VERSION;

    	_outputHelper += "   version= " + APPL_VERSION + "." + MINOR_VERSION+"\n";

        // This runs last, after all version fields and REG_ROOT_KEY are assigned.
        LicenseManager.Init();
    }


    /**
     * These stay null until initVersion runs, so getters and REG_ROOT_KEY users must not run
     * before it.
     */
    public static String APPL_VERSION_RUN = null;
    public static String MINOR_VERSION = null;
    public static String APPL_ID = null;
    public static String APPL_VERSION_DEBUG = null;
    public static String APPL_VERSION = null;

	public static final boolean _DEBUG = false;

    public static final boolean IsDevelopmentVersion = false;

    static final boolean isRedirectOutput = true;

    public static boolean _DEBUG_XML = false;
    public static boolean _DEBUG_ALPHA_TRAINER = false;
    public static boolean _DEBUG_ALPHA_TRAINER_WRITE_FILES = false;

    /**
     * Both branches give 2, so the debug flags do not change the level.
     */
    public static int LogPrintLogLevel = (_DEBUG_ALPHA_TRAINER || _DEBUG_XML) ? 2 : 2;
    /**
     * This is computed once at class initialization (2 + 1 = 3). Later changes to LogPrintLogLevel
     * do not update this level or _wordLogLevel.
     */
    public static int _xmlToWordBookmarkReplacementLogLevel = LogPrintLogLevel + 1;
    public static int _wordLogLevel = LogPrintLogLevel + 1;

    public static final boolean _PROFILING = false;

    //--------------------------------------------------------------

    static String _outputHelper = "";

    public static boolean _isLt5ConnectionInUse = false;
    public static boolean _isJVM64 = false;

	//--------------------------------------------------------------
	// some constants

	public final static String newestF073MimeType = "text/xml/F073_2.0";
	public final static String newestF066MimeType = "text/xml/F066_3.0";
	public final static String newestFCTSMimeType = "text/xml/FCTS_1.0";
	public final static String oldF066MimeType = "text/xml/F066_2.3";
	public final static String oldF073MimeType = "text/xml/F073_1.0";

	public static final int A4L10_FW_Version = 2;
	public static final int A4L10_FW_MajorRevision = 0;
	public static final int A4L10_FW_MinorRevision = 35;
	public static final int A4L10_FW_BuildNumber = 0;
	/**
	 * This yields "A4L_10_2_00_35-00.elf". %02d pads to two digits but never truncates larger
	 * values.
	 */
	public static final String A4L10_FW_FileName =  String.format("A4L_10_%d_%02d_%02d-%02d.elf",  A4L10_FW_Version, A4L10_FW_MajorRevision, A4L10_FW_MinorRevision, A4L10_FW_BuildNumber);

	public static final String[] A4L10_FileSystemEntries =  new String[] {"131112","141120","141212","151214","170530"};

	public static final String BUP_FIRMWARE_VERSION_128 = "21";
	public static final String BUP_FIRMWARE_VERSION_2561 = "39";
	public static final String BUP_DATA_VERSION = "13";

	public static final int AT1_FW_Version = 1;
	public static final int AT1_FW_MajorRevision = 3;
	public static final int AT1_FW_MinorRevision = 32;
	/**
	 * This yields "lt_1.03.32.elf".
	 */
	public static final String AT1_FW_FileName =  String.format("lt_%1d.%02d.%02d.elf",  AT1_FW_Version, AT1_FW_MajorRevision, AT1_FW_MinorRevision);
	public static final String[] AT1_FileSystemEntries = new String[] { UpdateStrategies.MEDITOOLS_6_0_02, "130722" };

	public static final int AT2_FW_Version = 1;
	public static final int AT2_FW_MajorRevision = 4;
	public static final int AT2_FW_MinorRevision = 53;
	/**
	 * This yields "AT2_1-04-53.elf".
	 */
	public static final String AT2_FW_FileName =  String.format("AT2_%1d-%02d-%02d.elf",  AT2_FW_Version, AT2_FW_MajorRevision, AT2_FW_MinorRevision);
	public static final String[] AT2_FileSystemEntries = new String[] { UpdateStrategies.MEDITOOLS_6_0_02, "130722" };

	// --------------------------------------------------------------

    public static String getMinorVersion() {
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
	public static String getMeditoolsRegistryRoot()	{ return REG_ROOT_KEY; }
	@Override
	public String getApplicationID()		{ return APPL_ID; }
	@Override
	public String getApplicationPrefix()	{ return "mt";}


	public static WordMT _wordWriterExtern = null;
	public static WordMT _wordWriterIntern = null;
	public static ExcelMT _excelCalc = null;


	public static final String APPL_NAME = "MediTOOLs";
	public static boolean _isMedicenterRunning = false;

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
	 * 1024 * 1024 * 3 = 3145728 bytes. It is computed in int and then widened to long.
	 */
	public static final long MAX_FERR_LENGTH = 1024 * 1024 * 3;
	public static final long MAX_FOUT_LENGTH = 1024 * 1024 * 3;
	public static final long MAX_ATLOG_LENGTH = 1024 * 1024 * 3;

	protected static MediTools _soleInstance = null;

	public static Synchronizer _processSynchronizer = new Synchronizer();

	protected static ArrayList<File> _tempFiles = new ArrayList<File>();

	public static File _systemOutFile = null;
	public static File _systemErrFile = null;
	public static PrintStream _systemErrStream = null;
	public static PrintStream _systemOutStream = null;

	protected static KeyboardFocusManager mainFocusManager_ = null;


	public static final String SYSTEM_OUT = "system_out.log";
	public static final String SYSTEM_ERR = "system_err.log";
	public static final int NOOFFICE   = 0;
	public static final int MSOFFICE   = 1;
	public static final int OPENOFFICE = 2;
	public static final int LIBREOFFICE = 3;
	public static final int ASPOSEDOC = 4;
	public static int _wordID  = NOOFFICE;
	public static int _excelID = NOOFFICE;

	private static boolean isFirstLogin = false;


	static DatabaseNavigatorModel _databaseNavigator = null;

	//--------------------------------------------------------------

	public static MeditoolsService _service = new MeditoolsService();

	private static Font _textFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * This is read once at class load. At 144 dpi the scale is 1.5, so guiScale(10) gives 15. The
	 * int overload truncates: at 120 dpi guiScale(3) gives 3, not 3.75.
	 */
	private static double _guiScale = (double)Toolkit.getDefaultToolkit().getScreenResolution() / 96.0; // 100% -> 96
	public static double guiScale(double input) { return _guiScale * input; }
	public static int guiScale(int input)       { return (int)(_guiScale * input); }
	public static float guiScale(float input)   { return (float)(_guiScale * input); }
	public static Font getNormalFont()     	    { return _textFont; }

	//--------------------------------------------------------------

	public static boolean _doRunWithGui = true;

	protected boolean tempNoBackupOnExit_ = true;

	protected String aboutText_ =

			" " + Messages.getString("MediTools.0000")                            + "\n\n" +
			" " + Messages.getString("MediTools.0002")                            + "\n" +
			" " + Messages.getString("MediTools.0003") + ": "+Messages.getString("MediTools.0004")+ "\n\n" +
			" www.vendor.example"                                                  + "\n\n";


    public MediTools(String name) {
		super(name);
		int logLevel = 9;
		this.setDragMode(0);
		MTUtil.logprint(logLevel, "Meditools() mark 10");

		// This must run first, because the user check and login below use Database.
		startSystemInitialization();
		MTUtil.logprint(logLevel, "Meditools() mark 11");

		ApplProperties.setBooleanProperty("msword.log", false);
		MTUtil.logprint(logLevel, "Meditools() mark 12");

		// Check for maximum allowed users
		if (_doRunWithGui && !Database.checkConnectedUsers())
		{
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

			// This is only reached in GUI mode; a run without GUI ignores the user limit.
			exit(0);
		}

		if (_doRunWithGui)
		{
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
			for (User u : al) {
				if (u.getPriv() == 2) {
					MTAuthenticator.setCurrentUser(u.getName());
					break;
				}
			}
		}
			catch (DatabaseException e)
			{
				e.printStackTrace();
			}
		}
		// This is reached only after a login or the non-GUI selection; a cancelled login or the
		// user limit exits earlier.
		unlock();

		// The serial dialog opens only for privilege-2 users while "main.user" is empty.
		if (_doRunWithGui && MTAuthenticator.getCurrentPriv() == 2)
		{
			String username = ApplProperties.getProperty("main.user");
			if (username == null || username.length() == 0)
				UserDataDialog.openSerialDialog(MediTools.getSoleInstance().getView(),
					LicenseManager.getLicenseKey(), false);
		}

	// A failure here is printed and does not stop startup.
	try {
		MeditechStarterServiceCommunicator.init(REG_ROOT_KEY, "MDT");
	} catch (Exception ex) {
		ex.printStackTrace();
	}

		if (_doRunWithGui)
		{
			AutomaticUpdateManager.addAutomaticUpdateListener(this);
			// If no language matches, lang stays null and is still passed to initialize.
			String lang = null;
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
			if (trueUpdateDir == null)
				trueUpdateDir = getBasePath().getAbsolutePath() + "\\trueupdate";

			// For Version 9 this passes "9.1.07".
			AutomaticUpdateManager.initialize(trueUpdateDir, APPL_VERSION_RUN + "." + MINOR_VERSION, lang);
		}

		if (_doRunWithGui && LicenseManager.isLicensedFull())
		{
			// "main.toolbar.iconsize" must hold an integer. Otherwise parseInt throws and the
			// constructor aborts.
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
			// Growing the width by one and then either re-maximizing or shrinking back leaves the
			// size unchanged.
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
		// The progress view is closed only at the end, after client sync and storing the
		// properties.
		if (_doRunWithGui || _service.showProgress())
		{
			progress = new ProgressView(getView(), Messages.getString("MediTools.0224"), 1, true);
			progress.setProgressLabel(Messages.getString("MediTools.0349"));
			progress.setIndeterminate();
			progress.open();
		}

		if (Database.getClientDb().isDbConnected())
		{
			if (ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
			{
				// On the first sync the last-update date is reset, and the flag is cleared so this
				// happens once. ApplProperties.store below persists the cleared flag.
				if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
				{
					Database.getClientDb().resetLastUpdateDate();
					ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
				}

				Database.getClientDb().synchronizeWithAllClientsDatabase(
						ClientsDb.SynchronizationMode.UseOnlyUsableAndNewerClients,
						ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
			}
		}

		try {
			// A store failure is only printed; startup continues.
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
		if (_doRunWithGui && ApplProperties.getBooleanProperty("dlm.doOpen"))
			openDownloadManger(false);

		if (_doRunWithGui)
			scheduleIntervallChecks();


	MTUtil.logprint(logLevel, "Meditools() mark 70");
		this.setMenuState();
		// This stays true for the whole constructor, so any exit taken earlier sees true.
		tempNoBackupOnExit_ = false;



	MTUtil.logprint(logLevel, "Meditools() mark 1000");

    // The service starts last, after login, update setup and menu state are in place.
    _service.start();
}

    /**
     * Determines the font used by the GUI by adding a hidden probe label to the view
     * until it has been laid out with a height.
     */
    public void createMeditoolsFont()
	{
		int count = 0;
		int nbTestForFonts = 20;
		int textHeight = 0;
		Font textFont = null;
		// This makes at most 21 attempts (count 0 to 20). The first 20 wait 25 ms each. The last
		// one packs the view and restores its size to force a layout.
		for (; textHeight == 0 && count <= nbTestForFonts; count++)
		{
			JPanel b = new JPanel();
			b.setLayout(new BoxLayout(b, BoxLayout.LINE_AXIS));
			b.setBackground(getView().getDesktop().getBackground());
			b.setVisible(true);
			JLabel tl = new JLabel("\u00c4pxxxxxxxx");
			tl.setBackground(getView().getDesktop().getBackground());
			// The foreground equals the background, so the probe label is not visible.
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
			// The probe panel is removed on every attempt, so no attempt leaves it in the view.
			getView().getContentPane().remove(b);
			b = null;
			tl = null;
		}
		// If no attempt gave a height, _textFont keeps its Dialog 12 default.
		if (textHeight == 0)
		{
			System.out.println("MediTOOLs Font: NOT found by GUI");
			System.err.println("MediTOOLs Font: NOT found by GUI");
		}
		else
		{
			// count has already been incremented past the successful attempt, so success on the
			// first try prints 1.
			System.out.println("MediTOOLs Font: found by GUI count= " + count);
			_textFont = textFont;
		}
		System.out.println("MediTOOLs Font: family=\"" + _textFont.getFamily() + "\""
				+ ", javaName=\"" + _textFont.getFontName() + "\"" + ", height = " + textHeight);
	}

    @Override
    protected Hashtable<String, Boolean> menuCommandList()
	{
		// A new table is built on each call, so "createExcelList" reflects "can.tables" at call
		// time.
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

		// These commands are added only while _isMedicenterRunning is true.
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

}
