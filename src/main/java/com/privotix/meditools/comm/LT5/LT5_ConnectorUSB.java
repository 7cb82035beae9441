/*
 * Drives a USB-attached device through a native library loaded when the class initializes,
 * wrapping each static native call between start() and end(), which time it, copy the native error
 * code into _errorCode and turn a nonzero code into a DeviceException. The ls family parses the
 * device's text listing into _curDir, which cd and gotoRoot clear. The upload, overwrite and
 * delete walks compare local directory trees against that cached listing, moving the device's
 * current directory up and down in step with their recursion. startFileSystemUpdate picks version
 * entries, runs those walks for each, records the versions reached in a file on the device, and on
 * failure reconnects and restarts or skips the failing file. open() must succeed before other
 * commands; with login it also reads version information and the free space that sendFile checks
 * against.
 */
package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.txappl.UsbDeviceSpec;
import com.privotix.meditools.comm.Connector;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DeviceServiceManager;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.Util;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.comm.PortInUseException;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Connector for the device family that talks over the native library; one instance is created per
 * present device by getConnectorList, but because every native method is static and takes no
 * connector argument, the device it acts on is whatever the native side opened last.
 */
public class LT5_ConnectorUSB extends Connector implements LT5_Connector {

	/**
	 * Single-bit license flags; each constant is a distinct power of two so they can be OR-ed and
	 * tested independently.
	 */
	public static final int FlagProfi = 0x0001;
	public static final int FlagDeDe = 0x0002;
	public static final int FlagEnUk = 0x0004;
	public static final int FlagPlPl = 0x0008;
	public static final int FlagFrFr = 0x0010;
	public static final int FlagWttDeDe = 0x0020;
	public static final int FlagWttEnUk = 0x0040;
	public static final int FlagWttPlPl = 0x0080;
	public static final int FlagWttFrFr = 0x0100;
	/**
	 * OR of the nine language and program bits 0x0001 through 0x0100, which gives 0x01FF.
	 */
	public static final int FlagAlTrMax = FlagProfi | FlagDeDe | FlagEnUk | FlagPlPl | FlagFrFr | FlagWttDeDe
			| FlagWttEnUk | FlagWttPlPl | FlagWttFrFr;

	/**
	 * Module bits start at 0x0200, above all nine bits in FlagAlTrMax, so they never overlap them.
	 */
	public static final int FlagModuleAlphatrainer = 0x0200;
	public static final int FlagModuleCentralAudiometer = 0x0400;
	public static final int FlagModuleAudiometer = 0x0800;
	public static final int FlagModuleTinnicur = 0x1000;

	/**
	 * Adds the four module bits to FlagAlTrMax: 0x01FF | 0x0200 | 0x0400 | 0x0800 | 0x1000 gives
	 * 0x1FFF.
	 */
	public static final int FlagA4LMax = FlagProfi | FlagDeDe | FlagEnUk | FlagPlPl | FlagFrFr | FlagWttDeDe | FlagWttEnUk | FlagWttPlPl
			| FlagWttFrFr | FlagModuleAlphatrainer | FlagModuleCentralAudiometer | FlagModuleAudiometer | FlagModuleTinnicur;

	/**
	 * Each add-on carries a sequential index, a single-bit flag tested against the connector's
	 * add-on license flags, an identifier used for download names, for local directories and for
	 * lines in the device's version file, and an ascending list of update entries; index grows by
	 * one while flag doubles (0x01, 0x02, 0x04, 0x08, 0x10).
	 */
	public enum AddOn {
		De(0x01, 0x01, "AddOnDe0001", new String[] { "210525", }),
		En(0x02, 0x02, "AddOnEn0001", new String[] { "210525" }),
		Pl(0x03, 0x04, "AddOnPl0001", new String[] { "210525", }),
		Fr(0x04, 0x08, "AddOnFr0001", new String[] { "210525", }),
		Relax(0x05, 0x10, "AddOnRelax0001", new String[] { "210525" }),
		;

		private final int _index;
		private final int _flag;
		private final String _identifier;
		/**
		 * Installed version read from the device's version file; it lives in an enum constant, so
		 * it is shared by every connector in the JVM and must be reloaded by
		 * readFileSystemInformation after switching devices.
		 */
		private String _currentVersion;
		private final String[] _updateEntryDateList;
		private final String[] _updateEntryPathList;

		public String userFriendlyName() {
			switch (this) {
			case De:
				return Messages.getString("LT5_ConnectorUSB.0030");
			case En:
				return Messages.getString("LT5_ConnectorUSB.0031");
			case Pl:
				return Messages.getString("LT5_ConnectorUSB.0032");
			case Fr:
				return Messages.getString("LT5_ConnectorUSB.0033");
			case Relax:
				return Messages.getString("LT5_ConnectorUSB.0034");
			}
			// Reached only if a constant is added without a matching case in the switch above.
			throw new NotImplementedException();
		}

		/**
		 * Precomputes one relative path per update entry as identifier, slash, entry, so entry E
		 * of the add-on with identifier "AddOnDe0001" becomes "AddOnDe0001/E"; the date and path
		 * arrays share indexes.
		 */
		AddOn(final int index, final int flag, final String name, final String[] updateEntryList) {
			_index = index;
			_flag = flag;
			_identifier = name;

			_updateEntryDateList = updateEntryList;
			_updateEntryPathList = new String[updateEntryList.length];
			for (int ix = 0; ix < _updateEntryPathList.length; ix++)
				_updateEntryPathList[ix] = _identifier + "/" + updateEntryList[ix];
		}

		public int index() {
			return _index;
		}

		public int flag() {
			return _flag;
		}

		public String identifier() {
			return _identifier;
		}

		public String getCurrentVersion() {
			return _currentVersion;
		}

		public void setCurrentVersion(final String version) {
			_currentVersion = version;
		}

		/**
		 * Builds the archive URL from the server setting "DownloadUrl" (or the built-in default)
		 * plus identifier, underscore, newest entry and ".zip"; getDownloadDestinationFileName
		 * uses the same name pattern, so the two stay paired.
		 */
		public String getDownloadSourceURL() {
			return MTUtil.getServerSetting("DownloadUrl", "http://downloads.example/fileadmin/download/AutomaticUpdate/Meditools9/") + _identifier + "_"
					+ getLastUpdateEntryDate() + ".zip";
		}

		public String getDownloadDestinationFileName() {
			return MediTools.getAlphaTrainerDirectoryPath() + "\\" + _identifier + "_" + getLastUpdateEntryDate() + ".zip";
		}

		/**
		 * Compares version strings lexically, which orders them correctly only while entries share
		 * one fixed-width digit format; for example current "000100" against newest "000200" gives
		 * a negative compareTo, so an update is due.
		 */
		public boolean mustUpdate() {

			final String last = getLastUpdateEntryDate();

			// An add-on without any update entries never reports an update.
			if (last == null || last.length() == 0)
				return false;

			// No recorded version means the add-on is absent from the device's version file, so
			// every entry is considered missing.
			if (_currentVersion == null)
				return true;

			if (_currentVersion.compareTo(last) < 0)
				return true;
			else
				return false;
		}

		/**
		 * Collects the relative paths of the entries newer than the installed version (all of them
		 * when none is installed); startFileSystemUpdate both counts and uploads exactly these
		 * directories. For entries "000100" and "000200" with current "000100", only the second
		 * path is returned.
		 */
		ArrayList<String> newUpdateEntryPathList() {
			final ArrayList<String> newUpdateEntries = new ArrayList<String>();

			for (int ixEntry = 0; ixEntry < _updateEntryPathList.length; ixEntry++) {
				if (_currentVersion == null || _updateEntryDateList[ixEntry].compareTo(_currentVersion) > 0)
					newUpdateEntries.add(_updateEntryPathList[ixEntry]);
			}
			return newUpdateEntries;
		}

		/**
		 * Uses the same predicate as newUpdateEntryPathList, so both lists stay aligned index by
		 * index.
		 */
		ArrayList<String> newUpdateEntryDateList() {
			final ArrayList<String> newUpdateEntries = new ArrayList<String>();

			for (int ixEntry = 0; ixEntry < _updateEntryDateList.length; ixEntry++) {
				if (_currentVersion == null || _updateEntryDateList[ixEntry].compareTo(_currentVersion) > 0)
					newUpdateEntries.add(_updateEntryDateList[ixEntry]);
			}
			return newUpdateEntries;
		}

		/**
		 * Takes the last array element as the newest entry, so the constructor's list must be in
		 * ascending order; null only when the list is empty.
		 */
		public String getLastUpdateEntryDate() {
			String last = null;

			if (_updateEntryDateList != null && _updateEntryDateList.length != 0)
				last = _updateEntryDateList[_updateEntryDateList.length - 1];

			return last;
		}

		public String getLastUpdateEntryPath() {
			String last = null;

			if (_updateEntryPathList != null && _updateEntryPathList.length != 0)
				last = _updateEntryPathList[_updateEntryPathList.length - 1];

			return last;
		}
	}

	/**
	 * Timing record for one finished command, collected per command key in timeList by end() and
	 * printed by printTimeList.
	 */
	class TimeEntry implements Comparable<TimeEntry> {

		public String _comment = null;
		public int _level = 0;
		public long _timeDiff = 0;

		TimeEntry() {
			;
		}

		TimeEntry(long time, int level, String comment) {
			_timeDiff = time;
			_comment = comment;
			_level = level;
		}

		/**
		 * Orders longer durations first: comparing a 120 ms entry with an 80 ms one gives 80 - 120
		 * = -40, so the 120 ms entry sorts earlier. Equal durations are split by identity hash so
		 * a TreeSet keeps both instead of treating them as duplicates.
		 */
		@Override
		public int compareTo(TimeEntry o) {
			if (o._timeDiff != _timeDiff)
				return (int) (o._timeDiff - _timeDiff);
			if (o == this)
				return 0;
			return System.identityHashCode(o) < System.identityHashCode(this) ? -1 : 1;
		}
	}

	/**
	 * Static switch for timing and trace logging in start() and end(); open() sets it from its
	 * debug flag and startFileSystemUpdate forces it on for the duration of an update, then
	 * restores it.
	 */
	public static boolean _useTimeEntries = false;

	static int count = 100;
	/**
	 * Log level passed to MTUtil.logprint; open() sets it to 1 in debug mode and 10 otherwise, for
	 * all instances at once.
	 */
	static int logLevel = 11;
	static DateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss,SSS");

	public static final int NbStringMax = 20;
	/**
	 * Single timer shared by all instances; createUpdateProgressLabelTask cancels whatever task
	 * was scheduled before replacing it.
	 */
	static Timer _timer = null;

	static {
		// The native library has to be loaded before any native method below is called; the 64-bit
		// JVM flag selects the library directory.
		if (MediTools._isJVM64)
			Util.loadLibrary("bin64/mtlt5cn");
		else
			Util.loadLibrary("bin/mtlt5cn");
	}

	/**
	 * Keyed by the first word of the command name passed to end(), so "cd a" and "cd b" collect
	 * under "cd".
	 */
	private Hashtable<String, TreeSet<TimeEntry>> timeList = new Hashtable<String, TreeSet<TimeEntry>>();

	/**
	 * Start times indexed by nesting level; start() and end() index this array directly, so
	 * callers must keep levels in 0..9.
	 */
	private Calendar[] _startTime = new Calendar[10];

	private String _actualFileSystemVersion = null;

	/**
	 * Cached listing of the device's current directory; cleared by cd and gotoRoot and refilled
	 * only by the ls family, so callers run ls after every cd before reading it.
	 */
	private LT5_DirInfo _curDir = new LT5_DirInfo();

	private String _deviceName;

	/**
	 * Display name replaced in open() once the device type is known.
	 */
	private String _lt5DeviceName = Messages.getLT5String("LT5_ConnectorUSB.0001");

	/**
	 * Result of the most recent native call as reported by _getErrorCode; 0 means success, and
	 * end() turns other values into exceptions.
	 */
	private int _errorCode = 0;

	/**
	 * Set by login() only on success; close() calls logout first only when it is set.
	 */
	private boolean _isLogin = false;

	private boolean _isOpen = false;

	/**
	 * Add-on license bits decoded from the serial stored for this device; tested by the
	 * isLicensedAddOn methods.
	 */
	private int _flagAddOns = 0;

	/**
	 * Volatile so other threads can see that a command is between start() and end().
	 */
	public volatile boolean _isWorkInProgress = false;

	/**
	 * Name of the first command started since the last end(); nested starts do not overwrite it,
	 * so an error message from an inner end() names the outer command.
	 */
	private String _lastCommand = null;

	/**
	 * Local per-directory file listing alternate device names; it is read during upload and never
	 * sent to the device itself.
	 */
	private final String _mtFileInfoFileName = "_mtfi.dat";

	/**
	 * Free bytes on the device as reported by df at login, decreased by an estimate after each
	 * sendFile; it starts at 0, so sendFile rejects every non-empty file until a login-open has
	 * set it.
	 */
	private long _usableSpace;

	/**
	 * When true, readFileSystemInformation ignores the device's version file and
	 * startFileSystemUpdate includes every system entry regardless of installed version.
	 */
	boolean _checkAlwaysFileSystem = false;

	/**
	 * Selects how stopActionForFile skips files after repeated transfer failures: by the skip set
	 * and the ap/c flag when true, by the last failing file otherwise.
	 */
	boolean _doJumpOverEqualFileErrors = true;

	/**
	 * Name most recently checked by stopActionForFile, which the retry logic in
	 * startFileSystemUpdate1 treats as the file that failed.
	 */
	String _currentFileSystemUpdateFileName = "---";

	String _lastErrorFileSystemUpdateFile = "";

	/**
	 * Consecutive failures on the same file; compared with the limit just below to decide between
	 * reconnecting and skipping.
	 */
	int _ixEqualFileErrorsFileSystemUpdate = 0;

	final int _nbMaxEqualFileErrorsFileSystemUpdate = 1;

	/**
	 * Set once a transfer of a ".stp" file under an ap/c directory has failed in skip mode;
	 * afterwards all such files are skipped and the marker is written into the version file.
	 */
	boolean _has_AP_C_Error = false;

	/**
	 * Files that failed twice in a row in skip mode; stopActionForFile skips them for the rest of
	 * the update.
	 */
	HashSet<String> _errorFileSystemUpdateFileList = new HashSet<String>();

	public LT5_ConnectorUSB() {
		super();
		_lt5DeviceName = Messages.getLT5String("LT5_ConnectorUSB.0001");
	}

	/**
	 * Used by getConnectorList with the raw name reported by the native enumeration, which getName
	 * later reduces to the text in parentheses.
	 */
	private LT5_ConnectorUSB(String name) {
		super();
		this._deviceName = name;
	}

	/**
	 * Native bindings. None of them take a connector or handle; after each call _getErrorCode
	 * reports its outcome. Callers wrap path arguments for _cd, _mkdir, _mv and _rm in double
	 * quotes.
	 */
	private static native void _cd(String dirName);

	private static native void _changeLicenseOnDevice(String serial);

	private static native void _close();

	private static native String _df();

	private static native String _getCoding();

	private static native int _getDeviceID();

	private static native int _getErrorCode();

	private static native int _getFwVersion();

	private static native int _getFwMajorRev();

	private static native int _getFwMinorRev();

	private static native int _getFwBuildNumber();

	private static native String _getLang();

	private static native int _getNbPresentDevices(boolean checkMode);

	private static native String _getPresentDeviceName(int no);

	private static native String _getTransmissionStatus();

	private static native boolean _isAlphaTrainer();

	private static native boolean _isAlphaTrainerII();

	private static native boolean _isAudio4Lab10();

	private static native String _license_createBaseString(int lt5_devId);

	private static native int _license_getLicenseManagementVersion();

	private static native boolean _license_isCorrectLicenseKey(String key);

	private static native int _license_getFlags(String fmt);

	private static native int _license_getAuxPackages(String fmt);

	private static native boolean _license_isHome();

	private static native boolean _license_isLicensedLangDE();

	private static native boolean _license_isLicensedLangEN();

	private static native boolean _license_isLicensedLangFR();

	private static native boolean _license_isLicensedLangPL();

	private static native boolean _license_isLicensedModulAlphaTrainer();

	private static native boolean _license_isLicensedModulAudiometer();

	private static native boolean _license_isLicensedModulCentralAudiometer();

	private static native boolean _license_isLicensedModulTinnicur();

	private static native boolean _license_isLicensedWttDE();

	private static native boolean _license_isLicensedWttEN();

	private static native boolean _license_isLicensedWttFR();

	private static native boolean _license_isLicensedWttPL();

	private static native boolean _license_isProfi();

	private static native String _login();

	private static native void _logout();

	private static native String _ls();

	private static native String _lsd();

	private static native String _lsu();

	private static native String _lsud();

	private static native void _mkdir(String dirName);

	private static native void _mv(String source, String destination);

	/**
	 * Opens the named device and writes native-side logging to the given file; the boolean is
	 * passed on from open()'s debug flag.
	 */
	private static native void _open(String deviceName, String logFileName, boolean activate_LsDate);

	private static native byte[] _receiveFile(String fileName);

	private static native void _rm(String fileName);

	private static native void _rmAllFiles();

	private static native void _sendFile(String filename, byte[] data);

	private static native int _startFirmwareUpdate(String fwFileName, int fwLicenseVersion);

	/**
	 * Timer task that polls the native transmission status while a blocking sendFile runs on
	 * another thread, and shows it after the given prefix in the progress view.
	 */
	class UpdateProgressLabelTask extends TimerTask {

		String _prefix;

		ProgressView _progress;

		public UpdateProgressLabelTask(ProgressView progress, String prefix) {
			super();
			_progress = progress;
			_prefix = prefix;
		}

		public void run() {
			if (LT5_ConnectorUSB.this.isOpen()) {
				try {
					// The status is expected as "part/all"; a text without a slash or with
					// non-numeric parts throws, which the empty catch swallows, so that tick
					// simply leaves the label unchanged.
					final String status = LT5_ConnectorUSB._getTransmissionStatus();
					final String t[] = status.split("/");
					final int part = Integer.parseInt(t[0]);
					final int all = Integer.parseInt(t[1]);
					final long currentFileUploadSize = (long) (_currentFileSize * ((double) part / all));
					_progress.setProgressLabel(_prefix + " " + status);

				} catch (Exception e) {
				}
			}
		}
	}

	public void cancelUpdateProgressLabelTask() {
		if (_timer != null) {
			_timer.cancel();
		}
	}

	/**
	 * Delay and period are in milliseconds as for Timer.schedule; the upload walks use 250 and
	 * 250, refreshing the label four times a second until cancelUpdateProgressLabelTask.
	 */
	public void createUpdateProgressLabelTask(ProgressView progress, String prefix, int delay, int period) {

		cancelUpdateProgressLabelTask();

		_timer = new Timer();

		_timer.schedule(new UpdateProgressLabelTask(progress, prefix), delay, period);
	}

	/**
	 * Counts every entry below a directory, directories included, and returns 0 for a plain file
	 * or a missing path; a directory holding two files and one subdirectory with three files gives
	 * 3 + 3 = 6. The result sets the progress maximum, matching the one incProgressStep per child
	 * in the walks.
	 */
	protected static int count(File mtDir) throws DeviceException {

		if (mtDir.isDirectory()) {

			final String[] mtChildren = mtDir.list();

			int nbCount = mtChildren.length;

			for (int ixMT = 0; ixMT < mtChildren.length; ixMT++) {

				final String mtChildName = mtChildren[ixMT];
				File mtChild = new File(mtDir, mtChildName);

				if (mtChild.isDirectory())
					nbCount += count(new File(mtDir, mtChildName));
			}

			return nbCount;
		}
		return 0;
	}

	/**
	 * Sums the byte lengths of all plain files below a directory; directories add only their
	 * contents, and a non-directory argument gives 0.
	 */
	protected static long getCompleteFileSize(File mtDir) throws DeviceException {

		if (mtDir.isDirectory()) {

			final String[] mtChildren = mtDir.list();

			long nbSize = 0;

			for (int ixMT = 0; ixMT < mtChildren.length; ixMT++) {

				final String mtChildName = mtChildren[ixMT];
				File mtChild = new File(mtDir, mtChildName);

				if (mtChild.isDirectory())
					nbSize += getCompleteFileSize(new File(mtDir, mtChildName));
				else
					nbSize += mtChild.length();
			}

			return nbSize;
		}
		return 0;
	}

	/**
	 * Splits on both slash kinds and keeps empty components, so "/g/service.dat" gives "", "g",
	 * "service.dat" and "/g/" gives "", "g", "".
	 */
	private static String[] extractPathComponents(String path) {

		final ArrayList<String> list = new ArrayList<String>();

		try {

			int startPos = 0;

			for (int i = 0; i < path.length(); i++) {

				if (path.charAt(i) == '\\' || path.charAt(i) == '/') {

					list.add(path.substring(startPos, i));

					startPos = i + 1;
				}
			}
			list.add(path.substring(startPos));

		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] name = new String[list.size()];
		name = list.toArray(name);
		return name;
	}

	/**
	 * Enumerates present devices, opens each without login to verify it answers, closes it again
	 * and adds it; a DeviceException shows a dialog and drops that device, and any other exception
	 * drops it silently.
	 */
	public static ConnectorList getConnectorList() {

		final ConnectorList connList = new ConnectorList();

		final int nbDevices = _getNbPresentDevices(true);

		for (int ixD = 0; ixD < nbDevices; ixD++) {

			// Fallback label shown in the error dialog if reading the device name itself throws.
			String devName = Messages.getString("LT5_ConnectorUSB.0022");
			LT5_ConnectorUSB con = null;

			try {
				devName = _getPresentDeviceName(ixD);

				con = new LT5_ConnectorUSB(devName);
				con.open(false, MediTools._DEBUG_ALPHA_TRAINER);
				con.close();

				connList.add(con, new UsbDeviceSpec(LT5_Device.class, devName));

				// Short pause between probes of consecutive devices.
				Thread.sleep(100);

			} catch (DeviceException e) {
				MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("LT5_ConnectorUSB.0023") + " "
						+ devName + ":\n" + e.getMessage(), Messages.getString("LT5_ConnectorUSB.0024"));
			} catch (Exception e) {
				;
			}
		}
		return connList;
	}

	public boolean canAPJ() {
		return isAlphaTrainerII();
	}

	/**
	 * New listing commands need firmware version 2 or later and a clean SD card state; once ls has
	 * flagged a card error this stays false for the rest of the connector's life.
	 */
	public boolean canNewLsCommands() {
		if ((getFwVersion() >= 2) && !hasSdCardError()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * With firmware 2 or later, commands accept full paths, so the ByPath methods skip the
	 * step-by-step descent through changeDirByPath.
	 */
	public boolean canUsePathesAsFileNames() {
		if (getFwVersion() >= 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Goes to the root, changes into every component except the last and returns the last one. For
	 * "/g/service.dat" the leading empty component is ignored by cd, the device ends in "g" and
	 * "service.dat" is returned; "/g/" returns an empty name and just leaves the device in "g".
	 */
	public String changeDirByPath(String path) throws DeviceException {

		gotoRoot(0);

		final String[] name = extractPathComponents(path);

		int ixName;

		for (ixName = 0; ixName + 1 < name.length; ixName++) {

			cd(name[ixName], 0);
		}

		return name[ixName];
	}

	/**
	 * end() throws if the native license change reports an error.
	 */
	void changeLicense(String serial) throws DeviceException {

		start("changeLicenseOnDevice", 0);
		_changeLicenseOnDevice(serial);
		_errorCode = _getErrorCode();

		end("changeLicenseOnDevice", 0, true);

	}

	// Remembers the current file and decides whether it is skipped because of earlier transfer errors.
	private boolean stopActionForFile(String fileName) {

		// Recorded before any check so the retry logic in startFileSystemUpdate1 can blame this
		// name if the next command fails.
		_currentFileSystemUpdateFileName = fileName;

		// In skip mode a file is skipped if it already failed twice in a row, or, once the ap/c
		// flag is set, if its path contains an ap/c directory and ".stp".
		if (_doJumpOverEqualFileErrors) {

			if (_errorFileSystemUpdateFileList.contains(_currentFileSystemUpdateFileName)) {
				System.err.println("ERROR: (in skip file list) skip file " + fileName + " + + + + + ");
				return true;
			}

			if (_has_AP_C_Error
					&& (_currentFileSystemUpdateFileName.contains("\\ap\\c\\") || _currentFileSystemUpdateFileName.contains("/ap/c/"))
					&& _currentFileSystemUpdateFileName.contains(".stp")) {
				System.err.println("ERROR: (ap/c/*.stp-error) skip file " + fileName + " + + + + + ");
				return true;
			}

			return false;
		}

		// In the other mode only the most recently failing file is skipped, and only after it
		// reached the failure limit (1 by default).
		if (_ixEqualFileErrorsFileSystemUpdate == _nbMaxEqualFileErrorsFileSystemUpdate
				&& _currentFileSystemUpdateFileName.equals(_lastErrorFileSystemUpdateFile)) {
			System.err.println("ERROR: skip file " + fileName + " + + + + + ");
			return true;
		}

		return false;
	}

	/**
	 * Mirrors a local directory onto the device's current directory: missing directories are
	 * created and entered, directories that exist are entered, files missing on the device or
	 * differing in size are uploaded. Precondition: the device sits in the directory matching
	 * mtDir and _curDir holds its fresh listing, and every branch restores that state with cd ".."
	 * and ls before continuing.
	 */
	private void checkAndCreateAllFilesAndDirectories(File mtDir, int level, ProgressView progress) throws DeviceException {

		if (!mtDir.exists()) {
			return;
		}

		if (mtDir.isDirectory()) {

			final File mtInfoFile = new File(mtDir, _mtFileInfoFileName);

			TreeMap<String, String> mtIdenticalFiles = null;

			// The info file holds lines "action;localName;deviceName"; only lines with exactly
			// three fields and the action "identical" are used, so "identical;x.wav;y.wav" lets
			// device file y.wav count as local file x.wav. Read errors are printed and the walk
			// continues without aliases.
			if (mtInfoFile.exists()) {

				mtIdenticalFiles = new TreeMap<String, String>();

				try {
					BufferedReader br = new BufferedReader(new FileReader(mtInfoFile));
					String line = null;

					while ((line = br.readLine()) != null) {

						final String tok[] = line.split(";");

						if (tok.length == 3) {

							final String action = tok[0];
							final String mtFileNameAsKey = tok[1];
							final String deviceFileNameAsValue = tok[2];

							if (action.compareTo("identical") == 0) {
								mtIdenticalFiles.put(mtFileNameAsKey, deviceFileNameAsValue);
							}
						}
					}

					br.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			final String[] mtChildren = mtDir.list();

			for (int ixMT = 0; ixMT < mtChildren.length; ixMT++) {

				// The progress step advances for every child before any skip check, so the step
				// total matches the count() computed up front.
				progress.incProgressStep();

				final String mtChildFileName = mtChildren[ixMT];

				progress.setProgressLabel(mtChildFileName);

				System.err.println(" MT [" + ixMT + "] : " + mtChildFileName);

				if (stopActionForFile(mtChildFileName))
					continue;

				// For the first two device types, for the third on firmware below 2, and for
				// firmware 2.0 with minor revision 22 or lower, names longer than 20 characters
				// are skipped instead of uploaded.
				if (((isAlphaTrainer() || isAlphaTrainerII() || (isAudio4Lab10() && getFwVersion() < 2) || ((getFwVersion() == 2
						&& getFwMajorRevision() == 0 && _getFwMinorRev() <= 22)))) && mtChildFileName.length() > 20) {

					System.out.println("Filename is to long: \"" + mtChildFileName + "\"");
					System.err.println("Filename is to long: \"" + mtChildFileName + "\"");
					continue;
				} else if (mtChildFileName.compareTo(_mtFileInfoFileName) == 0)
					continue;

				final File mtChild = new File(mtDir, mtChildFileName);
				// Checked again with the absolute path because the skip set and the ap/c rule are
				// matched against full paths.
				if (stopActionForFile(mtChild.getAbsolutePath()))
					continue;

				if (mtChild.isDirectory()) {

					progress.setProgressLabel(Messages.getString("LT5_Connector.0020") + mtChildFileName);

					boolean isFound = false;

					int ixAT = 0;
					while (ixAT < _curDir.getDirList().size()) {

						if (mtChildFileName.equalsIgnoreCase(_curDir.getDirList().get(ixAT).getName())) {
							isFound = true;

							// cd uses the device's own spelling of the name found
							// case-insensitively, then ls refreshes the listing that cd cleared;
							// the cd ".." and ls after the recursion restore the parent listing
							// the remaining siblings are compared with.
							cd(_curDir.getDirList().get(ixAT).getName(), level);
							ls(level);

							progress.setProgressLabel(Messages.getString("LT5_Connector.0020") + mtChildFileName);

							checkAndCreateAllFilesAndDirectories(new File(mtDir, mtChildFileName), level, progress);

							cd("..", level);
							ls(level);

							break;
						}

						ixAT++;
					}

					if (!isFound) {

						progress.setProgressLabel(Messages.getString("LT5_Connector.0021") + mtChildFileName);

						System.err.println("   AT CurrentDir : " + getCurrentDirectoryName());
						System.err.println("   create DIR " + mtChildFileName);

						// A freshly created directory is empty, so the recursive call uploads its
						// entire local subtree.
						mkdir(mtChildFileName);
						cd(mtChildFileName, level);
						ls(level);

						progress.setProgressLabel(Messages.getString("LT5_Connector.0022") + mtChildFileName);

						checkAndCreateAllFilesAndDirectories(new File(mtDir, mtChildFileName), level, progress);

						cd("..", level);

						ls(level);
					}

				} else {

					System.err.println("   MT File : " + mtChildFileName);

					String label = Messages.getString("LT5_Connector.0013") + mtChildFileName;
					progress.setProgressLabel(label);

					boolean isFound = false;

					int ixAT = 0;
					while (ixAT < _curDir.getFileInfo().size()) {

						// A device file matches the local file by case-insensitive name or by the
						// alias from the info file; anything else advances to the next device
						// entry.
						if (!mtChildFileName.equalsIgnoreCase(_curDir.getFileInfo().get(ixAT).getName())) {

							// A device file may also match under the name listed as "identical" in the info file
							if (mtIdenticalFiles == null || mtIdenticalFiles.get(mtChildFileName) == null
									|| !mtIdenticalFiles.get(mtChildFileName).equalsIgnoreCase(_curDir.getFileInfo().get(ixAT).getName())) {
								ixAT++;
								continue;
							}
						}

						System.err.println("   FOUND : AT File[" + ixAT + "] : " + _curDir.getFileInfo().get(ixAT).getName() + " "
								+ _curDir.getFileInfo().get(ixAT).getSize() + "bytes");

						isFound = true;

						// A size mismatch removes the device copy and falls through to a fresh
						// upload; a failing rm is only reported, and the upload below still tries.
						if (mtChild.length() != _curDir.getFileInfo().get(ixAT).getSize()) {

							System.err.println("   FILE " + mtChildFileName + " has wrong size: " + mtChild.length() + "<-->"
									+ _curDir.getFileInfo().get(ixAT).getSize());
							System.err.println("   delete FILE " + mtChildFileName);

							try {
								rm(mtChildFileName, level + 1);

							} catch (DeviceException e) {
								System.err.println("Catch Exception in rm(). We try next step...");
							}

							isFound = false;
						}

						break;

					}

					if (!isFound) {

						label = Messages.getString("LT5_Connector.0013") + mtChildFileName;
						progress.setProgressLabel(label);

						System.err.println("   AT CurrentDir : " + getCurrentDirectoryName());
						System.err.println("   create FILE " + mtChildFileName);

						System.gc();

						final File file = new File(mtDir, mtChildFileName);

						if (stopActionForFile(file.getAbsolutePath()))
							continue;

						try {

							// isFileExisting reruns ls and compares names exactly, unlike the
							// case-insensitive scan above, and the resulting listing replaces
							// _curDir for this directory.
							if (isFileExisting(mtChildFileName)) {
								try {
									rm(mtChildFileName, 0);

								} catch (DeviceException e) {
									System.err.println("Catch Exception in rm(). We try next step...");
								}
							}

							System.gc();

							final FileInputStream fin = new FileInputStream(file);
							// The whole file is read into one array sized by the int cast of its
							// length, with a single read call, before being handed to the native
							// send.
							byte[] fileContent = new byte[(int) file.length()];
							try {
								fin.read(fileContent);
							} finally {
								fin.close();
							}

							// Feeds the progress task while the transfer runs; _currentUploadSize
							// accumulates finished bytes across the whole update.
							_currentFileSize = file.length();

							// The timer polls the transfer status during the blocking sendFile; it
							// is cancelled afterwards and in the I/O catches, while a
							// DeviceException from sendFile propagates to startFileSystemUpdate1,
							// whose catch cancels it.
							createUpdateProgressLabelTask(progress, label, 250, 250);

							sendFile(mtChildFileName, fileContent);

							cancelUpdateProgressLabelTask();

							_currentUploadSize += _currentFileSize;
							_currentFileSize = 0;

							fileContent = null;
							System.gc();

						} catch (FileNotFoundException e) {
							cancelUpdateProgressLabelTask();
							e.printStackTrace();
						} catch (IOException e) {
							cancelUpdateProgressLabelTask();
							e.printStackTrace();
						}

					}
				}
			}

		}

		System.gc();
	}

	public int checkExistence(boolean debug) throws DeviceException {

		final int problemCount = 0;

		return problemCount;
	}

	/**
	 * Logs out first if login succeeded; _isOpen is cleared only when the native close reports no
	 * error, and end() throws otherwise.
	 */
	public void close() throws DeviceException {

		int level = 0;
		start("close", level);

		if (_isLogin) {
			logout(level + 1);
			_isLogin = false;
		}

		_close();

		_errorCode = _getErrorCode();
		if (_errorCode == 0) {
			_isOpen = false;
		}

		end("close", level, true);
	}

	/**
	 * Carries a DeviceException out of the worker thread in close(Device) to the calling thread.
	 */
	DeviceException ex1 = null;

	/**
	 * Runs close() on a separate thread but joins it, so the call still blocks; a DeviceException
	 * from the worker is rethrown here, other exceptions are only printed.
	 */
	public void close(Device device) throws DeviceException {

		Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {
					close();
				} catch (DeviceException e1) {
					e1.printStackTrace();
					ex1 = e1;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		ex1 = null;
		t1.start();
		try {
			t1.join();
		} catch (InterruptedException e) {
		}

		if (ex1 != null)
			throw ex1;

	}

	/**
	 * Applies a local "_delete" tree to the device: a local file means delete the device file of
	 * that name, a local empty directory means delete the device directory of that name, and a
	 * non-empty local directory means descend and apply its contents. Precondition as in the
	 * upload walk: the device sits in the directory matching mtDir with a fresh listing.
	 */
	private void deleteAllFilesDirectories(File mtDir, int level, ProgressView progress) throws DeviceException {

		if (!mtDir.exists()) {
			return;
		}

		boolean isCdDown = false;

		if (mtDir.isDirectory()) {

			System.out.println("X: CurrentDir : " + getCurrentDirectoryName());

			System.out.println("X: DELETE dir : " + mtDir.getName());

			final String[] mtChildren = mtDir.list();

			// An empty local directory stands for removing the device directory itself, so the
			// walk steps up to the parent first and removes it by name from there.
			if (mtChildren.length == 0) {

				progress.setProgressLabel(Messages.getString("LT5_Connector.0017") + mtDir.getName());

				cd("..", level);
				ls(level);
				isCdDown = false;

				System.out.println("   AT CurrentDir : " + getCurrentDirectoryName());

				System.out.println(" DELETE dir : " + mtDir.getName());

				if (stopActionForFile(mtDir.getAbsolutePath()))
					return;

				rm(mtDir.getName(), level);

				ls(level);
				return;
			}

			for (int ixMT = 0; ixMT < mtChildren.length; ixMT++) {

				progress.incProgressStep();

				final String mtChildName = mtChildren[ixMT];

				final File mtChild = new File(mtDir, mtChildName);
				if (stopActionForFile(mtChild.getAbsolutePath()))
					continue;

				if (mtChild.isDirectory()) {

					int ixAT = 0;
					while (ixAT < _curDir.getDirList().size()) {

						if (mtChildName.equalsIgnoreCase(_curDir.getDirList().get(ixAT).getName())) {
							cd(_curDir.getDirList().get(ixAT).getName(), level);
							isCdDown = true;

							ls(level);

							progress.setProgressLabel(Messages.getString("LT5_Connector.0018") + mtChildName);

							// The level grows by one per directory depth here, unlike in the
							// upload and overwrite walks.
							deleteAllFilesDirectories(new File(mtDir, mtChildName), level + 1, progress);

							// When the local child was empty the recursive call already moved up
							// to this directory while removing it, so stepping up again here would
							// leave the device one level too high.
							if (mtChild.list().length != 0) {
								cd("..", level);
								ls(level);
							}
							isCdDown = false;

							break;
						}

						ixAT++;
					}

				} else {

					// Removes the first device file whose name matches case-insensitively, using
					// the device's spelling.
					for (int ixAT = 0; ixAT < _curDir.getFileInfo().size(); ixAT++) {

						if (mtChildName.equalsIgnoreCase(_curDir.getFileInfo().get(ixAT).getName())) {

							progress.setProgressLabel(Messages.getString("LT5_Connector.0019") + _curDir.getFileInfo().get(ixAT).getName());

							System.out.println("   AT CurrentDir : " + getCurrentDirectoryName());
							System.out.println("   DELETE : AT File[" + ixAT + "] : " + _curDir.getFileInfo().get(ixAT).getName() + " "
									+ _curDir.getFileInfo().get(ixAT).getSize() + "byte");
							rm(_curDir.getFileInfo().get(ixAT).getName(), level);

							break;
						}
					}
				}
			}
		}

		if (isCdDown) {

			ls(level);

			try {
				cd("..", level);
				ls(level);

			} catch (DeviceException e) {
			}
		}

		System.gc();
	}

	/**
	 * With path support, a relative path that contains a separator gets a leading backslash, so
	 * "g/x.dat" becomes "\g/x.dat" while a bare "x.dat" stays unchanged; without it the device
	 * descends through changeDirByPath and removes the file only if the listing shows it.
	 */
	public void deleteFileByPath(String path) throws DeviceException {

		if (canUsePathesAsFileNames()) {
			if ((path.contains("\\") || path.contains("/")) && !path.startsWith("\\") && !path.startsWith("/")) {
				path = "\\" + path;
			}

			rm(path, 0);

		} else {

			final String fName = changeDirByPath(path);

			if (isFileExisting(fName)) {
				rm(fName, 0);
			}
		}
	}

	public long df(int level) throws DeviceException {
		return df(level, false);
	}

	/**
	 * Parses the native free-space text: the number between ": " and the character before "/" is
	 * taken as kilobytes and multiplied by 1024, so "...: 1000 /2000 KBytes" yields 1024000 bytes.
	 * If either marker is missing the result is 0; end() runs before parsing, so a native error
	 * throws first.
	 */
	public long df(int level, boolean showContent) throws DeviceException {

		start("df", level);

		final String content = _df();

		_errorCode = _getErrorCode();

		end("df", level, true);

		final int pos0 = content.indexOf(": ");
		final int pos1 = content.indexOf("/");
		final int pos2 = content.indexOf("KBytes");

		if (pos0 >= 0 && pos1 >= 0) {

			if (showContent) {
				System.out.println("SD-Kartenspeicher (frei/gesamt): " + content.substring(pos0 + 2, pos2 + 6));
				System.err.println("SD-Kartenspeicher (frei/gesamt): " + content.substring(pos0 + 2, pos2 + 6));
			}

			final String s = content.substring(pos0 + 2, pos1 - 1);

			return Long.parseLong(s) * 1024;
		}

		return 0;
	}

	/**
	 * Closes a command opened by start(): logs the result, files the elapsed time under the
	 * command's first word if a start time exists for this level, clears _lastCommand and
	 * _isWorkInProgress, and throws when _errorCode is nonzero and doThrowException is set. Error
	 * -5001 throws with the SD-card exception type.
	 */
	protected void end(String funcName, int level, boolean doThrowException) throws DeviceException {

		final Calendar endTime = Calendar.getInstance();

		if (_errorCode != 0) {

			if (LT5_ConnectorUSB._useTimeEntries) {
				MTUtil.logprint(logLevel, "ENDE : " + funcName + ", " + logTimeFormat.format(endTime.getTime()) + ", errorCode = "
						+ _errorCode + " --> " + getErrorCodeName());
			}
			System.err.println("LT5_ConnectorUSB: " + funcName + ": errorCode = " + _errorCode + " --> " + getErrorCodeName());

		}
		else {
			if (LT5_ConnectorUSB._useTimeEntries) {
				MTUtil.logprint(logLevel, String.format("ENDE : %20s (%2d), %s", funcName, level, logTimeFormat.format(endTime.getTime())));
			}
		}

		if (LT5_ConnectorUSB._useTimeEntries && _startTime[level] != null) {
			try {

				// The start slot is cleared so a later end() on the same level without a new
				// start() records nothing.
				final long diff = endTime.getTimeInMillis() - _startTime[level].getTimeInMillis();
				_startTime[level] = null;

				// Milliseconds are printed as seconds and remainder, so a diff of 1234 becomes
				// "01,234s".
				MTUtil.logprint(logLevel,
						String.format("Dauer: %20s (%2d), ----- %s -----", funcName, level, String.format("%02d,%03ds", diff / 1000, diff % 1000)));

				final String[] ff = funcName.split(" ");
				final String key = ff[0];

				String comment = funcName;

				// ls timings are labeled with the directory listed, df timings with an empty
				// label, all others with the full command text.
				if (key.equals("ls")) {
					comment = getCurrentDirectoryName();
				}

				if (key.startsWith("df")) {
					comment = "";
				}

				if (timeList.get(key) == null) {
					timeList.put(key, new TreeSet<TimeEntry>());
				}

				timeList.get(key).add(new TimeEntry(diff, level, comment));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final String errorString = getErrorCodeName();

		final String lastCommand = _lastCommand;
		_lastCommand = null;
		_isWorkInProgress = false;

		if (_errorCode != 0) {
			if (doThrowException) {
				System.err.println("throw DeviceException: Fehler in " + lastCommand + ": " + errorString);

				final String s = "Fehler in " + lastCommand + ": " + errorString;

				if (_errorCode == -5001) {
					throw new DeviceException(s, DeviceException.EXCEPTIONTYPE_SD_CARD_ERROR);
				} else {
					throw new DeviceException(s);
				}

			} else {
				System.err.println("Fehler in " + lastCommand + ": " + errorString);

			}
		}
	}

	public String getCoding() {
		return _getCoding();
	}

	public Object getConnectedObjectIdentifier() {
		return getName();
	}

	/**
	 * Returns null while the listing is cleared (empty directory name after cd or gotoRoot and
	 * before the next ls); otherwise a fresh array copy of the subdirectory entries.
	 */
	public LT5_DirInfo[] getCurrentDirectoryList() {

		if (_curDir.getName().length() == 0)
			return null;

		LT5_DirInfo[] list = new LT5_DirInfo[_curDir.getDirList().size()];

		list = _curDir.getDirList().toArray(list);

		return list;
	}

	private String getCurrentDirectoryName() {

		return _curDir.getName();
	}

	/**
	 * Same null rule as getCurrentDirectoryList, for the file entries.
	 */
	public LT5_FileInfo[] getCurrentFileInfo() {

		if (_curDir.getName().length() == 0)
			return null;

		LT5_FileInfo[] list = new LT5_FileInfo[_curDir.getFileInfo().size()];
		list = _curDir.getFileInfo().toArray(list);

		return list;
	}

	public int getDeviceID() {

		return _getDeviceID();
	}

	public int getErrorCode() {

		return _errorCode;
	}

	/**
	 * Maps _errorCode to a message; 0 gives the success text and unknown codes give the number as
	 * text.
	 */
	protected String getErrorCodeName() {

		if (_errorCode == 0)
			return Messages.getString("LT5_Connector.0011");

		switch (_errorCode) {

		// Lists the client IDs recorded by addWrongClientsID: each stored seven-character name
		// loses its first and last character and is parsed as a number, so "p00012a" becomes
		// "00012" and is shown as 12.
		case -5001: {

			String msg = Messages.getString("LT5_ConnectorUSB.0025") + "\n" + Messages.getString("LT5_ConnectorUSB.0026") + " ";

			for (Iterator<String> it = _ls_wrongClientsID.iterator(); it.hasNext();) {

				final String id = it.next();

				final String ids = id.substring(1, id.length() - 1);
				msg += Integer.toString(Integer.parseInt(ids));

				if (it.hasNext()) {
					msg += ", ";
				}
			}

			msg += "\n" + Messages.getString("LT5_ConnectorUSB.0027") + "\n" + Messages.getString("LT5_ConnectorUSB.0028");

			return msg;
		}

		// -2009 is the code login() substitutes for -1009.
		case -2009:
			return Messages.getString("LT5_ConnectorUSB.0010") + "\n" + Messages.getString("LT5_ConnectorUSB.0011");

		case -1051:
			return Messages.getString("LT5_ConnectorUSB.0012") + "\n" + Messages.getString("LT5_ConnectorUSB.0013") + "\n"
					+ Messages.getString("LT5_ConnectorUSB.0014") + "\n" + Messages.getString("LT5_ConnectorUSB.0015");

		case -1012:
			return Messages.getString("LT5_Connector.0010");

		case -1011:
			return Messages.getString("LT5_Connector.0009");

		case -1010:
			return Messages.getString("LT5_Connector.0008");

		case -1009:
			return Messages.getString("LT5_Connector.0007");

		case -1008:
			return Messages.getString("LT5_Connector.0006");

		case -1007:
			return Messages.getString("LT5_Connector.0005");

		case -1004:
			return Messages.getString("LT5_Connector.0004");

		case -1003:
			return Messages.getString("LT5_Connector.0003");

		case -1002:
			return Messages.getString("LT5_Connector.0002");

		case -1001:
			return Messages.getString("LT5_Connector.0001");

		default:
			return Integer.toString(_errorCode);
		}
	}

	/**
	 * Chooses the version entry list by device type, in the same order of type checks as open();
	 * null when no type matches.
	 */
	private String[] getFileSystemUpdateEntries() {

		if (isAlphaTrainer()) {
			return MediTools.AT1_FileSystemEntries;
		}

		if (isAlphaTrainerII()) {
			return MediTools.AT2_FileSystemEntries;
		}

		if (isAudio4Lab10()) {
			return MediTools.A4L10_FileSystemEntries;
		}

		return null;
	}

	public int getFwVersion() {
		return _getFwVersion();
	}

	public int getFwMajorRevision() {
		return _getFwMajorRev();
	}

	public int getFwMinorRevision() {
		return _getFwMinorRev();
	}

	public int getFwBuildNumber() {
		return _getFwBuildNumber();
	}

	private String getLang() {
		return _getLang();
	}

	/**
	 * Returns null when the file is absent, empty, unreadable or any exception occurs, so callers
	 * cannot tell those cases apart.
	 */
	public Calendar getLastServiceDate() {

		try {
			// Only enters "g" so that isFileExisting lists that directory; receiveFileByPath then
			// navigates again by itself.
			changeDirByPath("/g/");

			if (!isFileExisting("service.dat")) {
				return null;
			}

			final byte[] buffer = receiveFileByPath("/g/service.dat");

			if (buffer == null || buffer.length == 0 || getErrorCode() != 0) {
				return null;
			}

			final String line = new String(buffer);
			final Calendar lastServiceDateOnDevice = DeviceServiceManager.getLastServiceDateFromServiceFile(line);

			System.out.println("getLastServiceDate(): lastServiceDateOnDevice " + Util.isoDateTimeFormat_Space.format(lastServiceDateOnDevice.getTime()));

			return lastServiceDateOnDevice;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shows a wait cursor while the service entry, built from the device ID and date, is written
	 * to "/g/service.dat", then reports success or failure from getErrorCode in a dialog.
	 */
	public void setLastServiceDate(Calendar date) throws DeviceException {

		final Cursor oldCursor = MediTools.getSoleInstance().getView().getCursor();
		final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		MediTools.getSoleInstance().getView().setCursor(waitCursor);

		final String line = DeviceServiceManager.createServiceFileEntry(Integer.toString(getDeviceID()), date);
		writeFileByPath("/g/service.dat", line.getBytes());

		MediTools.getSoleInstance().getView().setCursor(oldCursor);

		if (getErrorCode() == 0)
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("LT5_ConnectorUSB.0008"));
		else
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("LT5_ConnectorUSB.0009"));

	}

	public int getLicenseManagementVersion() {
		return _license_getLicenseManagementVersion();
	}

	public String getLT5_DeviceName() {
		return _lt5DeviceName;
	}

	/**
	 * Returns the text between the first "(" and the first ")", so a raw name "dev (abc)" gives
	 * "abc"; the reconnect loop in startFileSystemUpdate1 matches devices by this part.
	 */
	public String getName() {
		final int startIndex = _deviceName.indexOf("(") + 1;
		final int endIndex = _deviceName.indexOf(")");
		return _deviceName.substring(startIndex, endIndex);
	}

	public String getTransmissionStatus() {
		return _getTransmissionStatus();
	}

	public String getUserString(int lt5DevId) {
		return _license_createBaseString(lt5DevId);
	}

	/**
	 * Firmware 2 or later accepts cd "/" directly; older firmware climbs with up to three cd ".."
	 * steps, and the first failing step throws into the empty catch and ends the climb. Errors are
	 * then cleared so end() does not throw, and the listing is cleared, so callers must ls before
	 * reading it.
	 */
	public void gotoRoot(int level) throws DeviceException {

		start("gotoRoot", level);

		try {
			if (canUsePathesAsFileNames()) {
				cd("/", level + 1);

			} else {

				cd("..", level + 1);
				if (getErrorCode() == 0) {
					cd("..", level + 1);
				}
				if (getErrorCode() == 0) {
					cd("..", level + 1);
				}
			}

		} catch (DeviceException e) {
		}

		_errorCode = 0;

		end("gotoRoot ", level, true);

		_curDir.clear();
	}

	public boolean isAlphaTrainer() {
		return _isAlphaTrainer();
	}

	public boolean isAlphaTrainerII() {
		return _isAlphaTrainerII();
	}

	public boolean isAudio4Lab10() {
		return _isAudio4Lab10();
	}

	/**
	 * Refreshes the listing with ls and matches names exactly, case included.
	 */
	public boolean isDirectoryExisting(String name) throws DeviceException {

		ls(0);

		final LT5_DirInfo[] dirList = getCurrentDirectoryList();

		if (dirList == null || dirList.length == 0)
			return false;

		for (int i = 0; i < dirList.length; i++) {
			if (dirList[i].getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs ls first, so calling it replaces _curDir with a fresh listing of the current directory;
	 * matching is exact and case-sensitive.
	 */
	protected boolean isFileExisting(String name) throws DeviceException {

		ls(0);

		final LT5_FileInfo info[] = getCurrentFileInfo();

		for (int i = 0; i < info.length; i++) {
			if (info[i].getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	public boolean isHome() {
		return _license_isHome();
	}

	public boolean isLicensedLangDE() {
		return _license_isLicensedLangDE();
	}

	public boolean islicensedLangEN() {
		return _license_isLicensedLangEN();
	}

	public boolean isLicensedLangFR() {
		return _license_isLicensedLangFR();
	}

	public boolean isLicensedLangPL() {
		return _license_isLicensedLangPL();
	}

	public boolean isLicensedModulAlphaTrainer() {
		return _license_isLicensedModulAlphaTrainer();
	}

	public boolean isLicensedModulAudiometer() {
		return _license_isLicensedModulAudiometer();
	}

	public boolean isLicensedModulCentralAudiometer() {
		return _license_isLicensedModulCentralAudiometer();
	}

	public boolean isLicensedModulTinnicur() {
		return _license_isLicensedModulTinnicur();
	}

	public boolean islicensedWttDE() {
		return _license_isLicensedWttDE();
	}

	public boolean islicensedWttEN() {
		return _license_isLicensedWttEN();
	}

	public boolean islicensedWttFR() {
		return _license_isLicensedWttFR();
	}

	public boolean islicensedWttPL() {
		return _license_isLicensedWttPL();
	}

	/**
	 * Tests the add-on's single bit in the flags loaded at login or by saveAddOnSerial.
	 */
	public boolean isLicensedAddOn(AddOn addOn) {
		return Util.hasFlag(_flagAddOns, addOn.flag());
	}

	public boolean isLicensedAddOnDe() {
		return Util.hasFlag(_flagAddOns, AddOn.De.flag());
	}

	public boolean isLicensedAddOnEn() {
		return Util.hasFlag(_flagAddOns, AddOn.En.flag());
	}

	public boolean isLicensedAddOnFr() {
		return Util.hasFlag(_flagAddOns, AddOn.Fr.flag());
	}

	public boolean isLicensedAddOnPl() {
		return Util.hasFlag(_flagAddOns, AddOn.Pl.flag());
	}

	public boolean isLicensedAddOnRelax() {
		return Util.hasFlag(_flagAddOns, AddOn.Relax.flag());
	}

	private boolean isOpen() {
		return _isOpen;
	}

	public boolean isProfi() {
		return _license_isProfi();
	}

	public boolean isValidLicenseKey(String inSerial) {
		return _license_isCorrectLicenseKey(inSerial);
	}

	public int getFlags(String inSerial) {
		return _license_getFlags(inSerial);
	}

	/**
	 * An empty or null serial gives 0 without consulting the native license code.
	 */
	public int getAddOnFlags(String serial) {
		if (serial == null || serial.length() == 0)
			return 0;

		return _license_getAuxPackages(serial);
	}

	/**
	 * Applies the serial's flags right away and stores the serial under a key ending in this
	 * device's ID, where login() reads it back on the next connection.
	 */
	public void saveAddOnSerial(String serial) {

		_flagAddOns = getAddOnFlags(serial);

		ApplProperties.setProperty("a4l.addOnSerial." + Integer.toString(getDeviceID()), serial);
		try {
			ApplProperties.store();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs in and reloads add-on flags from the serial stored for this device ID. Native error
	 * -1009 is rewritten to -2009 and reported without an exception, so open() continues with
	 * _isLogin false.
	 */
	private void login(int level) throws DeviceException {

		start("login", level);

		final String ret = _login();
		MTUtil.logprint(logLevel, "Login Result:\n" + ret);

		_errorCode = _getErrorCode();

		boolean doThrowException = true;

		if (_errorCode == -1009) {

			doThrowException = false;

			_errorCode = -2009;
		}

		end("login", level, doThrowException);

		_isLogin = (_errorCode == 0);

		_flagAddOns = 0;

		final String addOnSerial = ApplProperties.getStringProperty("a4l.addOnSerial." + Integer.toString(getDeviceID()));

		if (addOnSerial != null && addOnSerial.length() > 0) {

			_flagAddOns = getAddOnFlags(addOnSerial);

		}
	}

	private void logout(int level) throws DeviceException {

		start("logout", level);
		_logout();
		_errorCode = _getErrorCode();
		end("logout", level, true);
	}

	/**
	 * Holds a regular expression and, after matches() is called once with a directory's complete
	 * path, whether that directory is of the tester's kind.
	 */
	class DirTester {

		String _match, _name;
		boolean _isDir = false;

		DirTester(String name, String regex) {
			super();
			_match = regex;
			_name = name;
			_isDir = false;
		}

		public void matches(String completePath) {
			_isDir = completePath.matches(_match);
		}

		boolean isCurrentParentDir() {
			return _isDir;
		}

		String getMatch() {
			return _match;
		}

		public String toString() {
			return String.format("%15s : %b", _name, _isDir);
		}
	}

	/**
	 * Seven-character client directory names in which listing problems were found; ls_preProcess
	 * does not clear it, so it accumulates over the connector's lifetime and feeds the -5001
	 * message.
	 */
	SortedSet<String> _ls_wrongClientsID = new TreeSet<String>();

	/**
	 * True only while a recursive listing started at "A:/p"; only then does ls_walkSubdirs check
	 * directory and file names.
	 */
	boolean _ls_inClientDirRoot = false;

	boolean _isEndOfLsContentOk = false;

	boolean _foundWrongDir = false;

	boolean _foundWrongPath = false;

	boolean _foundWrongFile = false;

	boolean _foundException = false;

	/**
	 * Set when a listing found problems; once set it disables the new listing commands via
	 * canNewLsCommands.
	 */
	boolean _hasSdCardError = false;

	private boolean _isFirmwareUpdateRunning = false;

	private boolean _isFileSystemUpdateRunning = false;

	public boolean isFirmwareUpdateRunning() {
		return _isFirmwareUpdateRunning;
	}

	public boolean isFileSystemUpdateRunning() {
		return _isFileSystemUpdateRunning;
	}

	public boolean hasSdCardError() {
		return _hasSdCardError;
	}

	public boolean isClientWithDsCardError(String clientID) {
		for (String n : _ls_wrongClientsID) {
			if (clientID.equalsIgnoreCase(n)) {
				return true;
			}
		}

		return false;
	}

	boolean isLsError() {
		if (_foundException | _foundWrongDir | _foundWrongFile | _foundWrongPath)
			return true;
		else
			return false;
	}

	/**
	 * Resets the error code and the per-listing problem flags before every listing; the SD-card
	 * flag and the client ID set are left untouched.
	 */
	void ls_preProcess() {

		_errorCode = 0;

		_ls_inClientDirRoot = false;
		_isEndOfLsContentOk = false;
		_foundWrongDir = false;
		_foundWrongPath = false;
		_foundWrongFile = false;
		_foundException = false;
	}

	/**
	 * Parses a listing reply: the text from the drive letter before the first ':' up to "$>" after
	 * "curDir" is split into lines of drive, "curDir name", then either flat "Dir name" and file
	 * lines or a recursive path listing. A reply shorter than 8 characters is requested once more
	 * unless it is error -4 right after open; an unparsable reply gets a third attempt after 2
	 * seconds and then fails with -2001.
	 */
	void ls_postProcessContent(String content, final int level, boolean withTime, final boolean withSubDirectories) throws DeviceException {

		_errorCode = _getErrorCode();

		String r = content;

		int lsTrials = 1;

		// Listings from the first device type carry no timestamps, whatever the caller asked for.
		if (isAlphaTrainer()) {
			withTime = false;
		}

		int pos1;
		int pos2;

		int pos0;

		if (r.length() < 8) {

			System.err.println("ls_postProcessContent: content size < 8 : content: >>>" + r + "<<< ");

			System.err.println("ERROR: LT5_Connector::ls() mark 10");
			System.err.println(": errorCode = " + _errorCode + " --> " + getErrorCodeName());

			if (_errorCode == -4 && _lastCommand != null) {

				if (_lastCommand.equals("open")) {
					return;
				}
			}

			System.err.println("ls_postProcessContent: 2nd try: _ls() ");

			lsTrials = 2;

			r = _ls();
			_errorCode = _getErrorCode();

		}

		pos1 = r.indexOf("curDir");
		pos2 = r.indexOf("$>", pos1);
		_isEndOfLsContentOk = (pos2 != -1);

		// One before the first ':' so the drive letter is included; for "xxA:\r\ncurDir p..." the
		// text starts at "A:".
		pos0 = r.indexOf(":") - 1;

		try {
			if (_isEndOfLsContentOk)
				r = r.substring(pos0, pos2);
			else
				r = r.substring(pos0);

		} catch (Exception e) {

			System.err.println("ls_postProcessContent: ls() Error mark 50 in: " + _curDir.getName());
			System.err.println("with content >>>" + r + "<<<");

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}

			System.err.println("ls_postProcessContent: 3rd try: _ls() ");

			lsTrials = 3;

			r = _ls();

			System.err.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + r + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

			_errorCode = _getErrorCode();

			pos1 = r.indexOf("curDir");
			pos2 = r.indexOf("$>", pos1);
			pos0 = r.indexOf(":") - 1;

			try {
				r = r.substring(pos0, pos2);

			} catch (Exception e2) {

				System.err.println("ls_postProcessContent: ls() Error mark 60 in: " + _curDir.getName());
				System.err.println("with content >>>" + r + "<<<");

				System.err.println("ls_postProcessContent: throw Exception error code " + -2001);
				_curDir.clear();
				_errorCode = -2001;
				throw new DeviceException("Error " + -2001 + " in ls", DeviceException.EXCEPTIONTYPE_FATAL_ERROR);
			}

		}

		_curDir.clear();

		final String line[] = r.split("\r\n");

		final String drive = line[0].trim();

		int ix = 1;

		if (line[ix].startsWith("curDir") == false) {

			System.err.println("ls_postProcessContent: ls() mark 20: line[" + ix + "] = \"" + line[ix] + "\" starts not with \"curDir\"");
			System.err.println("with content >>>" + r + "<<<");

			System.err.println("ls_postProcessContent: throw Exception error code " + _errorCode + " --> " + getErrorCodeName());
			throw new DeviceException("Error " + _errorCode + " in ls. Wrong line content", DeviceException.EXCEPTIONTYPE_FATAL_ERROR);
		} else {
			// substring(7) skips "curDir" and the following space.
			_curDir.setName(line[ix].substring(7).trim());

			if (lsTrials > 1) {
				System.err.println("ls_postProcessContent: ls tried " + lsTrials + " times. Now processing goes on");
			}
		}

		ix++;

		if (!withSubDirectories) {

			_ls_inClientDirRoot = false;

			while (ix < line.length && line[ix].startsWith("Dir")) {
				// Subdirectories come first, each line "Dir" plus a space plus the name.
				_curDir.getDirList().add(new LT5_DirInfo(line[ix].substring(4).trim()));
				ix++;
			}

			while (ix < line.length) {
				try {
					if (line[ix].startsWith("curDir")) {
						ix++;
						continue;
					}

					// File lines read "size name" or, with timestamps, "size name yyyyMMddHHmmss";
					// "512 P.DAT" gives size 512 and name "P.DAT". With timestamps the name lies
					// between the first and the last space.
					int pos11 = line[ix].indexOf(" ");
					if (pos11 >= 0) {
						int pos12 = 0;

						if (withTime) {
							pos11 += 1;
							pos12 = line[ix].lastIndexOf(" ");

						} else {

							pos12 = line[ix].length();
						}

						final LT5_FileInfo info = new LT5_FileInfo(line[ix].substring(pos11, pos12).trim(),
								Integer.parseInt(line[ix].substring(0, pos11).trim()));

						if (withTime) {

							final String sp = line[ix].substring(pos12).trim();

							final int year = Integer.parseInt(sp.substring(0, 4));
							final int month = Integer.parseInt(sp.substring(4, 6));
							final int day = Integer.parseInt(sp.substring(6, 8));
							final int hour = Integer.parseInt(sp.substring(8, 10));
							final int min = Integer.parseInt(sp.substring(10, 12));
							final int sec = Integer.parseInt(sp.substring(12, 14));
							final Calendar date = Calendar.getInstance();
							// Calendar months are zero-based, hence month - 1.
							date.set(year, month - 1, day, hour, min, sec);
							info.setDate(date);
						}

						if (info != null)
							_curDir.getFileInfo().add(info);
					}

					else {
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();

					// On a parse error the whole listing is requested again after 2 seconds, one
					// level deeper each time, and from level 10 on a DeviceException is thrown
					// instead.
					if (level < 10) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e3) {
						}
						ls(level + 1);
					} else {
						throw new DeviceException();
					}

				}
				ix++;

			}
		}
		else {

			// Builds the complete path as drive, slash, name, so drive "A:" and directory "p" give
			// "A:/p".
			_curDir.setCompletePath(drive + "/" + _curDir.getName());

			_ls_inClientDirRoot = _curDir.getCompletePath().equals("A:/p");

			ix = ls_walkSubdirs(_curDir, line, ix, drive, withTime);

			if (MediTools._DEBUG_ALPHA_TRAINER) {

				System.out.println(_curDir.getName() + " ++++ " + _curDir.getCompletePath());

				for (LT5_DirInfo dire0 : _curDir.getDirList()) {

					System.out.println("--- " + dire0.getName() + " ++++ " + dire0.getCompletePath());

					for (LT5_FileInfo file0 : dire0.getFileInfo()) {

						System.out.println("---.--- " + file0.getName() + " (" + file0.getSize() + ")   "
								+ (file0.getDate() != null ? Util.isoDateTimeFormat_Space.format(file0.getDate().getTime()) : ""));

					}

					for (LT5_DirInfo dire1 : dire0.getDirList()) {

						System.out.println("---.--- " + dire1.getName() + " ++++ " + dire1.getCompletePath());

						for (LT5_FileInfo file1 : dire1.getFileInfo()) {

							System.out.println("---.---.--- " + file1.getName() + " (" + file1.getSize() + ")   "
									+ (file1.getDate() != null ? Util.isoDateTimeFormat_Space.format(file1.getDate().getTime()) : ""));

						}

						for (LT5_DirInfo dire2 : dire1.getDirList()) {

							System.out.println("---.---.--- " + dire2.getName() + ":" + dire2.getCompletePath());

							for (LT5_FileInfo file2 : dire2.getFileInfo()) {

								System.out.println("---.---.---.--- " + file2.getName() + " (" + file2.getSize() + ")   "
										+ (file2.getDate() != null ? Util.isoDateTimeFormat_Space.format(file2.getDate().getTime()) : ""));

							}

							for (LT5_DirInfo dire3 : dire2.getDirList()) {

								System.out.println("---.---.---.--- " + dire3.getName() + " ++++ " + dire3.getCompletePath());

								for (LT5_FileInfo file3 : dire3.getFileInfo()) {

									System.out.println("---.---.---.---.--- " + file3.getName() + " (" + file3.getSize() + ")   "
											+ (file3.getDate() != null ? Util.isoDateTimeFormat_Space.format(file3.getDate().getTime()) : ""));
								}

								for (LT5_DirInfo dire4 : dire3.getDirList()) {

									System.out.println("---.---.---.---.--- " + dire4.getName() + " ++++ " + dire4.getCompletePath());
								}
							}
						}
					}
				}

				System.out.println("READY");
			}
		}

		// Any problem flagged while walking turns into error -5001 and marks the SD card as
		// faulty.
		if (isLsError()) {
			_errorCode = -5001;
			_hasSdCardError = true;
		}
	}

	/**
	 * Parses one directory block of a recursive listing into parentDirInfo and returns the index
	 * of the first unconsumed line. Directory lines are complete paths ending in "/", file lines
	 * are a complete path optionally preceded by a size and followed by a timestamp, and an empty
	 * line closes the block, which is how each recursion level returns to its caller.
	 */
	int ls_walkSubdirs(LT5_DirInfo parentDirInfo, String[] r, int ixLine, String drive, final boolean withTime) {

		ArrayList<DirTester> allDirTesterList = new ArrayList<DirTester>();
		ArrayList<DirTester> possibleClientRootChildDirTesterList = new ArrayList<DirTester>();

		// The client directory pattern is "p" followed by five digits and one letter below "A:/p",
		// either letter case for the p; "A:/p/p00012a/be" matches this tester.
		DirTester _dtLowLevelResultDir = new DirTester("LowLevelResultDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/be");

		possibleClientRootChildDirTesterList.add(_dtLowLevelResultDir);
		allDirTesterList.add(_dtLowLevelResultDir);

		DirTester _dtApjResultDir = new DirTester("ApjResultDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/ae");

		allDirTesterList.add(_dtApjResultDir);
		possibleClientRootChildDirTesterList.add(_dtApjResultDir);

		DirTester _dtWttResultDir = new DirTester("WttResultDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/we");

		allDirTesterList.add(_dtWttResultDir);
		possibleClientRootChildDirTesterList.add(_dtWttResultDir);

		DirTester _dtLowLevelSetupDir = new DirTester("LowLevelSetupDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/b");

		possibleClientRootChildDirTesterList.add(_dtLowLevelSetupDir);
		allDirTesterList.add(_dtLowLevelSetupDir);

		DirTester _dtLDir = new DirTester("L_Dir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/l");

		allDirTesterList.add(_dtLDir);
		possibleClientRootChildDirTesterList.add(_dtLDir);

		DirTester _dtTDir = new DirTester("T_Dir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/t");

		allDirTesterList.add(_dtTDir);
		possibleClientRootChildDirTesterList.add(_dtTDir);

		DirTester _dtTEDir = new DirTester("TE_Dir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/te");

		allDirTesterList.add(_dtTEDir);
		possibleClientRootChildDirTesterList.add(_dtTEDir);

		DirTester _dtWDir = new DirTester("W_Dir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}/w");

		allDirTesterList.add(_dtWDir);
		possibleClientRootChildDirTesterList.add(_dtWDir);

		DirTester clientRootDirTester = new DirTester("ClientRootDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d\\p{Alpha}");

		allDirTesterList.add(clientRootDirTester);

		// Same prefix but with an underscore in place of the final letter.
		DirTester defaultClientRootDirTester = new DirTester("DefaultClientRootDir", "A:/[pP]/[pP]\\d\\d\\d\\d\\d_");

		allDirTesterList.add(defaultClientRootDirTester);

		// Evaluated once against the parent's path, so each recursion level knows what kind of
		// directory it is filling.
		for (int ixTester = 0; ixTester < allDirTesterList.size(); ixTester++) {

			allDirTesterList.get(ixTester).matches(parentDirInfo.getCompletePath());

		}

		while (ixLine < r.length) {

			final String line = r[ixLine];

			ixLine++;

			if (line.length() == 0) {

				return ixLine;
			}

			if (line.startsWith(drive) && line.endsWith("/")) {

				try {

					// The child name is the text between the parent path plus its slash and the
					// trailing slash: parent "A:/p" and line "A:/p/p00012a/" give "p00012a". A
					// line for a directory outside the parent fails the prefix check as a wrong
					// path, so every directory block must be closed by an empty line before a
					// sibling's line appears.
					final String name = line.substring(parentDirInfo.getCompletePath().length() + 1, line.length() - 1);

					final String ss = line.substring(0, parentDirInfo.getCompletePath().length());
					if (parentDirInfo.getCompletePath().equals(ss)) {

						if (name.length() > 0) {

							// Known children are reused; only new children of a client root
							// directory are validated, and only during a listing started at
							// "A:/p".
							LT5_DirInfo childDirInfo = parentDirInfo.getDirInfo(name);

							if (childDirInfo == null) {

								childDirInfo = new LT5_DirInfo(name);
								childDirInfo.setCompletePath(parentDirInfo.getCompletePath() + "/" + name);

								if (_ls_inClientDirRoot && clientRootDirTester.isCurrentParentDir()) {

									boolean isCorrect = false;

									for (DirTester dt : possibleClientRootChildDirTesterList) {
										if (childDirInfo.getCompletePath().matches(dt.getMatch())) {
											isCorrect = true;
											break;
										}
									}

									if (!isCorrect) {

										_foundWrongDir = true;
										System.err.println("ls_walkSubdirs 130 : ERROR Found wrong directory");
										System.err.println("   ParentDir = " + parentDirInfo.getCompletePath());
										System.err.println("   WRONG: ChildDir  = " + childDirInfo.getCompletePath());
										System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));
										addWrongClientsID(parentDirInfo);

										return ixLine;
									}
								}

								parentDirInfo.add(childDirInfo);

							}

							// Recurses into the child and continues with whatever line the child's
							// block left unconsumed.
							ixLine = ls_walkSubdirs(childDirInfo, r, ixLine, drive, withTime);
						}
					} else {

						_foundWrongPath = true;
						System.err.println("ls_walkSubdirs 110 : ERROR Found wrong path");
						System.err.println("   ParentDir = " + parentDirInfo.getCompletePath());
						System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));
						addWrongClientsID(parentDirInfo);

						break;
					}
				} catch (Exception e) {
					_foundException = true;
					System.err.println("ls_walkSubdirs 150 : ERROR exception");
					System.err.println("   ParentDir = " + parentDirInfo.getCompletePath());
					System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));
					addWrongClientsID(parentDirInfo);

					e.printStackTrace();
				}
			}

			else {

				final String token[] = line.split(" ");

				// A file line either starts with the drive (no size, recorded as 0) or has a size
				// in front of the drive path.
				if (line.startsWith(drive) || (token.length > 1 && token[1].startsWith(drive))) {

					LT5_FileInfo fileInfo;

					try {

						int pos0 = 0;
						int size = 0;

						if (token.length > 1 && token[1].startsWith(drive)) {

							pos0 = line.indexOf(" ") + 1;
							size = Integer.parseInt(token[0]);
						}

						// Skips the optional size field plus the parent path and its slash: in
						// "512 A:/p/p00012a/P.DAT" with parent "A:/p/p00012a", pos0 is 4 and pos1
						// is 4 + 12 + 1 = 17, which leaves "P.DAT".
						final int pos1 = pos0 + parentDirInfo.getCompletePath().length() + 1;
						final int pos2 = withTime ? line.lastIndexOf(" ") : line.length();

						fileInfo = new LT5_FileInfo(line.substring(pos1, pos2).trim(), size);

						if (withTime) {

							final String sp = line.substring(pos2).trim();

							final int year = Integer.parseInt(sp.substring(0, 4));
							final int month = Integer.parseInt(sp.substring(4, 6));
							final int day = Integer.parseInt(sp.substring(6, 8));
							final int hour = Integer.parseInt(sp.substring(8, 10));
							final int min = Integer.parseInt(sp.substring(10, 12));
							final int sec = Integer.parseInt(sp.substring(12, 14));
							final Calendar date = Calendar.getInstance();
							date.set(year, month - 1, day, hour, min, sec);
							fileInfo.setDate(date);
						}

					} catch (Exception e) {
						_foundException = true;
						System.err.println("ls_walkSubdirs 250 : ERROR exception");
						System.err.println("   ParentDir = " + parentDirInfo.getCompletePath());
						System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));
						addWrongClientsID(parentDirInfo);

						e.printStackTrace();

						break;
					}

					if (fileInfo != null) {

						if (_ls_inClientDirRoot) {

							boolean isCorrect = true;

							// Allowed names per directory kind: client roots accept P.DAT, P.PRM,
							// B.PRM, wte.dat and any ".CFG"; result directories accept ".ERG";
							// setup directories accept ".BSP" and ".DAT"; other directories accept
							// anything.
							if (clientRootDirTester.isCurrentParentDir() || defaultClientRootDirTester.isCurrentParentDir()) {

								isCorrect = false;
								if (fileInfo.getName().equalsIgnoreCase("P.DAT")) {
									isCorrect = true;
								} else if (fileInfo.getName().equalsIgnoreCase("P.PRM")) {
									isCorrect = true;
								} else if (fileInfo.getName().toUpperCase().endsWith(".CFG")) {
									isCorrect = true;
								} else if (fileInfo.getName().equalsIgnoreCase("B.PRM")) {
									isCorrect = true;
								}

								if (fileInfo.getName().equalsIgnoreCase("wte.dat")) {
									isCorrect = true;
								}

							} else if (_dtLowLevelResultDir.isCurrentParentDir() || _dtApjResultDir.isCurrentParentDir()
									|| _dtWttResultDir.isCurrentParentDir()) {

								isCorrect = false;
								if (fileInfo.getName().toUpperCase().endsWith(".ERG")) {
									isCorrect = true;
								}

							} else if (_dtLowLevelSetupDir.isCurrentParentDir()) {

								isCorrect = false;

								if (fileInfo.getName().toUpperCase().endsWith(".BSP")) {
									isCorrect = true;
								}

								if (fileInfo.getName().toUpperCase().endsWith(".DAT")) {
									isCorrect = true;
								}
							}

							if (!isCorrect) {

								_foundWrongFile = true;
								System.err.println("ls_walkSubdirs 230 : ERROR wrong file name");
								System.err.println("   ParentDir = " + parentDirInfo.getCompletePath());
								System.err.println("   FileInfo = " + fileInfo.getName());
								System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));
								addWrongClientsID(parentDirInfo);

								return ixLine;
							}
						}

						parentDirInfo.getFileInfo().add(fileInfo);
					}
				}

				else {
					_foundWrongFile = true;
					System.err.println("ls_walkSubdirs 300 : ERROR wrong file name");
					System.err.println("   ParentDir   = " + parentDirInfo.getCompletePath());
					System.err.println("   Current line= " + line);

					int ixL = 0;

					for (String ll : r) {

						System.err.println("   line[" + ixL + "]= " + ll);
						ixL++;

					}

					addWrongClientsID(parentDirInfo);

					if (ixLine - 1 < r.length && ixLine > 0)

						System.err.println(String.format("   line[%d]=%s", ixLine - 1, r[ixLine - 1]));

					return ixLine;
				}
			}
		}

		return ixLine;
	}

	/**
	 * Records the seven characters after the parent path's last slash; "A:/p/p00012a" records
	 * "p00012a", while a path whose last component is shorter than seven characters, such as
	 * ".../be", records nothing.
	 */
	public void addWrongClientsID(LT5_DirInfo parentDirInfo) {

		final String p = parentDirInfo.getCompletePath();

		if (p.length() < p.lastIndexOf('/') + 8)
			return;

		final String px = p.substring(p.lastIndexOf('/') + 1, p.lastIndexOf('/') + 8);

		System.err.println("Add client id " + px + " to _ls_wrongClientsID");

		_ls_wrongClientsID.add(px);
	}

	/**
	 * Lexical comparison of the installed version with the newest entry, with the same fixed-width
	 * assumption as AddOn.mustUpdate; a missing version file counts as outdated.
	 */
	boolean mustUpdateFileSystem() {

		if (getFileSystemUpdateEntries().length == 0)
			return false;

		if (_actualFileSystemVersion == null)
			return true;

		final String[] el = getFileSystemUpdateEntries();

		if (_actualFileSystemVersion.compareTo(el[el.length - 1]) < 0)
			return true;
		else
			return false;
	}

	/**
	 * Clears the system and all add-on versions, then reads "/g/fsv.dat": a line starting
	 * "FileSystemVersion" sets the system version, a line starting with an add-on identifier sets
	 * that add-on's version, each from its second space-separated word. A missing or unreadable
	 * file leaves everything null, which makes every update look necessary.
	 */
	public void readFileSystemInformation() {

		byte[] buffer = null;

		_actualFileSystemVersion = null;

		for (AddOn addOn : AddOn.values()) {
			addOn.setCurrentVersion(null);
		}

		try {

			buffer = receiveFileByPath("/g/fsv.dat");

		} catch (DeviceException e) {
			_errorCode = 0;

			return;
		}

		if (buffer == null || buffer.length == 0 || getErrorCode() != 0 || _checkAlwaysFileSystem) {
			return;
		}

		final String content = new String(buffer);

		final String[] lines = content.split("\\r?\\n");

		for (String line : lines) {

			final String[] token = line.split(" ");

			if (!line.startsWith("FileSystemVersion")) {

				for (AddOn addOn : AddOn.values()) {

					if (line.startsWith(addOn.identifier())) {
						addOn.setCurrentVersion(token[1]);
						break;
					}
				}
			} else {
				_actualFileSystemVersion = token[1];
			}
		}
	}

	/**
	 * For the system update the entry itself becomes the version; for an add-on the entry is the
	 * path "identifier/entry" and its last segment becomes the version. The whole version file is
	 * rewritten from the current state, with an "APCE" line when the ap/c flag is set.
	 */
	private void updateFileSystemInformation(AddOn addOn, String fileSystemVersion) throws DeviceException {

		System.out.println("updateFileSystemInformation : " + fileSystemVersion);
		System.err.println("updateFileSystemInformation : " + fileSystemVersion);

		if (addOn == null) {
			_actualFileSystemVersion = fileSystemVersion;

		} else {
			final String[] t = fileSystemVersion.split("/");
			addOn.setCurrentVersion(t[t.length - 1]);
		}

		String content = "FileSystemVersion " + _actualFileSystemVersion;

		for (AddOn ao : AddOn.values()) {

			if (ao.getCurrentVersion() != null)
				content += "\n" + ao.identifier() + " " + ao.getCurrentVersion();
		}

		if (_has_AP_C_Error) {
			content += "\n" + "APCE";
		}

		writeFileByPath("/g/fsv.dat", content.getBytes());

	}

	public boolean needsMkdir() {
		if (getFwVersion() < 2) {
			return true;
		}
		return false;
	}

	/**
	 * Newest system entry for this device type, the last element of its list.
	 */
	public String newestFileSystemVersion() {

		final String[] el = getFileSystemUpdateEntries();

		return el[el.length - 1];
	}

	public String newest_FW_FileName() {

		if (isAlphaTrainer()) {
			return MediTools.AT1_FW_FileName;
		}

		if (isAlphaTrainerII()) {
			return MediTools.AT2_FW_FileName;
		}

		if (isAudio4Lab10()) {
			return MediTools.A4L10_FW_FileName;
		}

		return null;
	}

	/**
	 * Value passed to the native firmware update; 1 only for the third device type when its newest
	 * firmware version is 2 or higher, otherwise 0, and unknown device types throw.
	 */
	public int newest_FW_LicenseManagementVersion() throws DeviceException {

		if (isAlphaTrainer()) {
			return 0;
		}

		if (isAlphaTrainerII()) {
			return 0;
		}

		if (isAudio4Lab10()) {

			if (newest_FW_Version() < 2)
				return 0;

			return 1;

		}

		throw new DeviceException("newest_FW_LicenseManagementVersion(): unknown device type");
	}

	/**
	 * The newest_FW_ methods return fixed numbers per device type, using the same order of type
	 * checks as open(), and 0 when no type matches.
	 */
	public int newest_FW_Version() {

		int val = 0;

		if (isAlphaTrainer()) {
			val = 1;
		} else if (isAlphaTrainerII()) {
			val = 1;
		} else if (isAudio4Lab10()) {
			val = 2;
		}

		return val;
	}

	public int newest_FW_MajorRev() {

		int val = 0;

		if (isAlphaTrainer()) {
			val = 3;
		} else if (isAlphaTrainerII()) {
			val = 4;
		} else if (isAudio4Lab10()) {
			val = 0;
		}

		return val;
	}

	public int newest_FW_MinorRev() {

		int val = 0;

		if (isAlphaTrainer()) {
			val = 32;
		} else if (isAlphaTrainerII()) {
			val = 53;
		} else if (isAudio4Lab10()) {
			val = 35;
		}

		return val;
	}

	public int newest_FW_BuildNumber() {

		int val = 0;

		if (isAudio4Lab10()) {
			val = 0;
		}

		return val;
	}

	/**
	 * Returns true at once if already open. Otherwise it opens the native connection, rejects
	 * unknown device types with -2000, optionally logs in, reads version information and free
	 * space (login only) and lists the current directory; _isOpen becomes true only if that final
	 * ls succeeds. The debug flag sets the static logging settings for every instance.
	 */
	public boolean open(boolean doLoginIn, boolean doShowDebugInfo) throws DeviceException {

		if (_isOpen)
			return true;

		LT5_ConnectorUSB.logLevel = doShowDebugInfo ? 1 : 10;
		LT5_ConnectorUSB._useTimeEntries = doShowDebugInfo;

		final int level = 0;
		start("open", level);

		final String p = MediTools.getLogFilePath("MediTOOLs", MediTools.APPL_VERSION).getPath();
		System.out.println("LT5 log file path: " + p);

		_open(_deviceName, p, doShowDebugInfo);

		_errorCode = _getErrorCode();
		if (_errorCode != 0) {
			end("open", level, true);
			return false;
		}

		if (isAlphaTrainer()) {
			System.out.println("Verbunden mit AlphaTrainer");
		} else if (isAlphaTrainerII()) {
			System.out.println("Verbunden mit AlphaTrainer II");
		} else if (isAudio4Lab10()) {
			System.out.println("Verbunden mit Audio4Lab 1.0");
		} else {
			_errorCode = -2000;

			throw new DeviceException("Unknown LT5 device type");
		}

		if (doLoginIn) {
			login(level + 1);
		}

		if (isAlphaTrainer()) {
			_lt5DeviceName = Messages.getString("LT5_ConnectorUSB.0004");
		}

		else if (isAlphaTrainerII()) {
			_lt5DeviceName = Messages.getString("LT5_ConnectorUSB.0005");
		}

		else if (isAudio4Lab10()) {

			_lt5DeviceName = Messages.getString("LT5_ConnectorUSB.0006");
		}

		else {
			_lt5DeviceName = Messages.getLT5String("LT5_ConnectorUSB.0007");
		}

		if (doLoginIn) {
			readFileSystemInformation();

			System.out.println("Dateisystemversion (SD-Kartenversion): " + _actualFileSystemVersion);

			for (AddOn addOn : AddOn.values()) {
				final String auxv = addOn.getCurrentVersion();
				if (auxv != null) {

					System.out.println("Zusatzpaket [" + addOn.index() + "]: " + addOn.identifier() + " " + auxv);
					System.err.println("Zusatzpaket [" + addOn.index() + "]: " + addOn.identifier() + " " + auxv);
				}
			}

			System.out.println("Verbunden via  " + getName() + ": " + _lt5DeviceName + ", ID:" + getDeviceID() + ", FW:" + getFwVersion() + "."
					+ getFwMajorRevision() + "." + getFwMinorRevision() + "." + getFwBuildNumber());

			System.err.println("Dateisystemversion (SD-Kartenversion): " + _actualFileSystemVersion);
			System.err.println("Verbunden via  " + getName() + ": " + _lt5DeviceName + ", ID:" + getDeviceID() + ", FW:" + getFwVersion() + "."
					+ getFwMajorRevision() + "." + getFwMinorRevision() + "." + getFwBuildNumber());
		}

		if (doLoginIn)
		{
			// Free space is fetched only on a login-open; sendFile relies on this value.
			_usableSpace = df(0, true);
		}

		try {
			ls(level + 1);
			_errorCode = _getErrorCode();
			if (_errorCode == 0) {
				_isOpen = true;
			}

			end("open", level, true);

		} catch (Exception e) {
			// Any failure of the initial listing, including a DeviceException, is rethrown as a
			// new DeviceException carrying the error code.
			throw new DeviceException("Error " + _errorCode + "in open (or subroutines)");
		}

		if (_errorCode == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Always opens with login and throws with the error text instead of returning false.
	 */
	public boolean open(Device device) throws DeviceException, PortInUseException {

		open(true, MediTools._DEBUG_ALPHA_TRAINER);
		if (getErrorCode() != 0)
			throw new DeviceException(getErrorCodeName());

		return true;
	}

	/**
	 * Applies a local "_overwrite" tree: every local file is sent again regardless of what the
	 * device holds, existing directories are entered recursively and missing ones are created.
	 * Requires the same current-directory and fresh-listing precondition as the upload walk.
	 */
	private void overwriteAllFiles(File mtDir, int level, ProgressView progress) throws DeviceException {

		if (!mtDir.exists()) {
			return;
		}

		if (mtDir.isDirectory()) {

			final String[] mtChildren = mtDir.list();

			for (int ixMT = 0; ixMT < mtChildren.length; ixMT++) {

				progress.incProgressStep();

				final String mtChildName = mtChildren[ixMT];

				if (stopActionForFile(mtChildName))
					continue;

				final File mtChild = new File(mtDir, mtChildName);
				if (stopActionForFile(mtChild.getAbsolutePath()))
					continue;

				if (mtChild.isDirectory()) {

					boolean isFound = false;
					int ixAT = 0;
					while (ixAT < _curDir.getDirList().size()) {

						if (mtChildName.equalsIgnoreCase(_curDir.getDirList().get(ixAT).getName())) {
							isFound = true;

							cd(_curDir.getDirList().get(ixAT).getName(), level);
							ls(level);

							progress.setProgressLabel(Messages.getString("LT5_Connector.0014") + mtChildName);

							overwriteAllFiles(new File(mtDir, mtChildName), level, progress);

							cd("..", level);
							ls(level);

							break;
						}

						ixAT++;

					}

					if (!isFound) {

						progress.setProgressLabel(Messages.getString("LT5_Connector.0015") + mtChildName);

						System.err.println("   AT CurrentDir : " + getCurrentDirectoryName());
						System.err.println("   create DIR " + mtChildName);

						mkdir(mtChildName);

					}

				}

				else {

					final String label = Messages.getString("LT5_Connector.0016") + mtChildName;
					progress.setProgressLabel(label);

					System.err.println("   AT CurrentDir : " + getCurrentDirectoryName());
					System.err.println("   overwrite FILE " + mtChildName);

					final File file = new File(mtDir, mtChildName);

					if (stopActionForFile(file.getAbsolutePath()))
						continue;

					try {
						// On firmware without path support an existing device copy is removed
						// first; on firmware 2 or later the file is sent without a prior removal.
						if (!canUsePathesAsFileNames() && isFileExisting(mtChildName)) {
							rm(mtChildName, 0);
						}

						System.gc();

						final FileInputStream fin = new FileInputStream(file);
						byte[] fileContent = new byte[(int) file.length()];
						try {
							fin.read(fileContent);
						} finally {
							fin.close();
						}

						createUpdateProgressLabelTask(progress, label, 250, 250);

						sendFile(mtChildName, fileContent);

						cancelUpdateProgressLabelTask();

						fileContent = null;
						System.gc();

					} catch (FileNotFoundException e) {
						cancelUpdateProgressLabelTask();
						e.printStackTrace();
					} catch (IOException e) {
						cancelUpdateProgressLabelTask();
						e.printStackTrace();
					}

				}

			}
		}

		System.gc();
	}

	public void printCurrent() {

		System.out.println(" CurrentDir : " + _curDir.getName());

		for (int i = 0; i < _curDir.getDirList().size(); i++) {
			System.out.println("   Dir[" + i + "] : " + _curDir.getDirList().get(i).getName());
		}

		for (int i = 0; i < _curDir.getFileInfo().size(); i++) {
			System.out.println(
					"   File[" + i + "] : " + _curDir.getFileInfo().get(i).getName() + " " + _curDir.getFileInfo().get(i).getSize() + "byte");
		}
	}

	/**
	 * For each command key prints its entries longest first, their sum and mean, then a grand
	 * total counting only level-0 entries; entries of 300 and 100 ms give SUM "00,400s" and MEAN
	 * "00,200s".
	 */
	public void printTimeList() {

		if (!_useTimeEntries)
			return;

		MTUtil.logprint(logLevel, "********************************************************************");

		final Enumeration<String> keyList = timeList.keys();

		long sumSum = 0;

		while (keyList.hasMoreElements()) {

			String key = keyList.nextElement();
			MTUtil.logprint(logLevel, String.format("--- %20s ---", key));

			SortedSet<TimeEntry> tl = timeList.get(key);

			long sum = 0;

			for (TimeEntry te : tl) {

				sum += te._timeDiff;

				if (te._level == 0)
					sumSum += te._timeDiff;

				MTUtil.logprint(logLevel,
						String.format("    %s",
								String.format("%02d,%03ds  : %s", te._timeDiff / 1000, te._timeDiff % 1000, te._comment)));
			}

			MTUtil.logprint(logLevel, String.format("    %s",
					String.format("%02d,%03ds  : %d,%s", sum / 1000, sum % 1000, tl.size(), "SUM")));

			long td = (long) (((double) sum) / tl.size());

			MTUtil.logprint(logLevel, String.format("    %s",
					String.format("%02d,%03ds  : %d,%s", td / 1000, td % 1000, tl.size(), "MEAN")));
		}

		MTUtil.logprint(logLevel,
				String.format("    %s", String.format("%02d,%03ds  : %s", sumSum / 1000, sumSum % 1000, "SUMSUM")));

		MTUtil.logprint(logLevel, "********************************************************************");
	}

	/**
	 * A nonzero expected size that differs from the received length triggers one more read after
	 * 500 ms; a size of 0 disables the check. In write-debug mode a copy of the data is saved
	 * under the log directory, split by device ID and by listing mode.
	 */
	public byte[] receiveFile(String fileName, long size) throws DeviceException {

		start("receiveFile " + fileName + "(" + size + ")", 0);

		byte[] data = _receiveFile(fileName);

		if (size != 0 && data.length != size) {
			System.err.println("receiveFile: " + _curDir.getName() + "/" + fileName + " Second try (size should=" + size + ", size is="
					+ data.length + ")");

			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
			}
			data = _receiveFile(fileName);
		}

		_errorCode = _getErrorCode();

		if (MediTools._DEBUG_ALPHA_TRAINER_WRITE_FILES) {
			try {
				System.err.println("receive file : " + fileName);

				if (canNewLsCommands()) {
					System.err.println("   with newLs");
				} else {
					System.err.println("   with oldLs");
				}

				File file = null;

				if (canNewLsCommands()) {
					file = new File(
							MediTools.getLogFilePath("MediTOOLs", MediTools.APPL_VERSION) + "\\A4L\\" + getDeviceID() + "\\" + fileName);
				} else {
					file = new File(MediTools.getLogFilePath("MediTOOLs", MediTools.APPL_VERSION) + "\\A4L\\" + getDeviceID() + "\\"
							+ "FilesReadWithOldLsAndWithoutPath\\" + fileName);
				}

				file.getParentFile().mkdirs();
				System.err.println("Write A4L-file: " + file);
				FileOutputStream fstream = new FileOutputStream(file);

				fstream.write(data);
				fstream.close();

			} catch (Exception e) {
				System.err.println("Error: " + e.getMessage());
			}
		}

		end("receiveFile " + fileName + "(" + data.length + ")", 0, true);
		return data;
	}

	/**
	 * Same path handling as deleteFileByPath; contents under 20000 bytes are also logged as text.
	 */
	public byte[] receiveFileByPath(String path) throws DeviceException {

		byte[] data = null;

		if (canUsePathesAsFileNames()) {
			if ((path.contains("\\") || path.contains("/")) && !path.startsWith("\\") && !path.startsWith("/")) {
				path = "\\" + path;
			}

			data = receiveFile(path, 0);

		} else {

			final String fName = changeDirByPath(path);
			data = receiveFile(fName, 0);
		}

		MTUtil.logprint((MediTools._DEBUG_ALPHA_TRAINER) ? 1 : logLevel,
				"Lese Datei " + path + ", " + data.length + "bytes");

		if (data.length < 20000) {
			MTUtil.logprint(logLevel, "\n###################################################\n");
			MTUtil.logprint(logLevel, new String(data));
			MTUtil.logprint(logLevel, "\n###################################################\n");
		}

		return data;
	}

	/**
	 * Starts a fresh timing table, only while timing is enabled.
	 */
	public void resetTimeList() {

		if (!_useTimeEntries)
			return;

		timeList = new Hashtable<String, TreeSet<TimeEntry>>();

	}

	/**
	 * Null or empty names are ignored, which lets changeDirByPath pass the empty first component
	 * of an absolute path. The name is quoted for the native side and the cached listing is
	 * cleared, so ls must follow before _curDir is read.
	 */
	public void cd(String dirName, int level) throws DeviceException {

		if (dirName == null)
			return;

		if (dirName.length() == 0)
			return;

		start("cd " + dirName, level);

		_cd("\"" + dirName + "\"");

		_curDir.clear();

		_errorCode = _getErrorCode();

		end("cd " + dirName, level, true);

	}

	/**
	 * Plain listing without timestamps or subdirectories; lsd adds timestamps, lsu lists
	 * subdirectories recursively, and lsud does both, all through ls_postProcessContent.
	 */
	public void ls(int level) throws DeviceException {

		start("ls", level);

		ls_preProcess();

		String r = _ls();

		ls_postProcessContent(r, level, false, false);

		end("ls", level, true);
	}

	public void lsd(int level) throws DeviceException {

		start("lsd", level);

		ls_preProcess();

		String r;

		r = _lsd();

		ls_postProcessContent(r, level, true, false);

		end("lsd", level, true);
	}

	public void lsu(int level) throws DeviceException {

		start("lsu", level);

		ls_preProcess();

		final String r = _lsu();

		ls_postProcessContent(r, level, false, true);

		end("lsu", level, true);
	}

	public void lsud(int level) throws DeviceException {

		start("lsud", level);

		ls_preProcess();

		final String r = _lsud();

		ls_postProcessContent(r, level, true, true);

		end("lsud", level, true);
	}

	/**
	 * Pauses 500 ms after the native call before reading its error code.
	 */
	public void mkdir(String dirName) throws DeviceException {

		start("mkdir " + dirName, 0);

		_mkdir("\"" + dirName + "\"");

		try {
			Thread.sleep(500);

		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		_errorCode = _getErrorCode();

		end("mkdir " + dirName, 0, true);
	}

	public void move(String source, String destination, int level) throws DeviceException {

		start("move " + source + " " + destination, level);

		_mv("\"" + source + "\"", "\"" + destination + "\"");
		_errorCode = _getErrorCode();

		end("move " + source + " " + destination, level, true);
	}

	public void rm(String fileName, int level) throws DeviceException {

		start("rm " + fileName, level);

		_rm("\"" + fileName + "\"");
		_errorCode = _getErrorCode();

		end("rm " + fileName, level, true);
	}

	private void rmAllFiles(int level) throws DeviceException {

		start("rmAllFiles", level);

		_rmAllFiles();
		_errorCode = _getErrorCode();

		end("rmAllFiles", level, true);
	}

	/**
	 * Rejects empty data and data larger than the tracked free space, then deducts 34000 bytes for
	 * every started 33000 bytes: 70000 bytes give 70000 / 33000 + 1 = 3 blocks, so 102000 is
	 * subtracted.
	 */
	public void sendFile(String newFileName, byte[] data) throws DeviceException {

		start("sendFile " + newFileName + "(" + data.length + ")", 0);

		MTUtil.logprint((MediTools._DEBUG_ALPHA_TRAINER) ? 1 : logLevel, "Free space: (MT)   " + _usableSpace + "bytes");

		if (data.length == 0) {

			throw new DeviceException(newFileName, DeviceException.EXCEPTIONTYPE_FILESIZE_ISZERO);
		}

		if (data.length > _usableSpace) {

			throw new DeviceException(newFileName, DeviceException.EXCEPTIONTYPE_FILESIZE_TOO_LONG);
		}

		_sendFile(newFileName, data);
		// Rough estimate of the space the file occupies on the device
		_usableSpace -= 34000 * (data.length / 33000 + 1);
		_errorCode = _getErrorCode();

		end("sendFile " + newFileName + "(" + data.length + ")", 0, true);
	}

	/**
	 * Marks work in progress, remembers the command name unless an outer command is already
	 * recorded, and stores the start time at this level when timing is on.
	 */
	protected void start(String funcName, int level) {

		_isWorkInProgress = true;

		if (_lastCommand == null)
			_lastCommand = funcName;

		if (LT5_ConnectorUSB._useTimeEntries) {
			_startTime[level] = Calendar.getInstance();
			MTUtil.logprint(logLevel,
					String.format("START: %20s (%2d), %s", funcName, level, logTimeFormat.format(_startTime[level].getTime())));
		}
	}

	public HashSet<String> getErrorFileSystemUpdateFileList() {

		return _errorFileSystemUpdateFileList;
	}

	/**
	 * Totals for the running update: bytes in all three trees of every selected entry, bytes
	 * already sent, and the size of the file in transit.
	 */
	long _nbAllFilesSize = 0;

	long _currentUploadSize = 0;

	long _currentFileSize = 0;

	/**
	 * Forces timing on, resets the retry state and chooses entries: with no add-ons, system
	 * entries newer than the installed version (all when none is recorded or the check-always flag
	 * is set); otherwise each add-on's new entry paths. It counts the entry, "_overwrite" and
	 * "_delete" trees for the progress maximum, runs the update and restores the timing flag.
	 */
	public void startFileSystemUpdate(final AddOn addOnList[], final int level, final ProgressView progress) throws DeviceException {

		_isFileSystemUpdateRunning = true;

		final boolean oldUseTimeEntries = LT5_ConnectorUSB._useTimeEntries;

		LT5_ConnectorUSB._useTimeEntries = true;

		start("startFileSystemUpdate ", level);

		System.out.println("START startFileSystemUpdate ################################################################################");
		System.err.println("START startFileSystemUpdate ################################################################################");

		System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

		_currentFileSystemUpdateFileName = "---";
		_lastErrorFileSystemUpdateFile = "";
		_ixEqualFileErrorsFileSystemUpdate = 0;
		_errorFileSystemUpdateFileList.clear();

		int nbFiles = 0;
		_nbAllFilesSize = 0;

		final ArrayList<String> useFileSystemUpdatePathList = new ArrayList<String>();

		if (addOnList == null || addOnList.length == 0) {

			System.out.println("in System mode");
			System.err.println("in System mode");

			final String[] possibleFileSystemUpdateEntries = getFileSystemUpdateEntries();

			for (int ixEntry = 0; ixEntry < possibleFileSystemUpdateEntries.length; ixEntry++) {
				// Lexical selection: entries "000100" and "000200" with installed "000100" keep
				// only "000200".
				if (_actualFileSystemVersion == null
						|| possibleFileSystemUpdateEntries[ixEntry].compareTo(_actualFileSystemVersion) > 0 || _checkAlwaysFileSystem)
					useFileSystemUpdatePathList.add(possibleFileSystemUpdateEntries[ixEntry]);
			}
		} else {

			for (AddOn addOn : addOnList) {

				System.out.println("in AddOn mode : " + addOn.index() + " " + addOn.identifier());
				System.err.println("in AddOn mode : " + addOn.index() + " " + addOn.identifier());

				useFileSystemUpdatePathList.addAll(addOn.newUpdateEntryPathList());
			}
		}

		for (int ixEntry = 0; ixEntry < useFileSystemUpdatePathList.size(); ixEntry++) {
			final String meditoolsFileSystemRoot = MediTools.getAlphaTrainerDirectoryPath() + "\\"
					+ useFileSystemUpdatePathList.get(ixEntry);

			File f = new File(meditoolsFileSystemRoot);
			nbFiles += LT5_ConnectorUSB.count(f);
			_nbAllFilesSize += LT5_ConnectorUSB.getCompleteFileSize(f);

			f = new File(meditoolsFileSystemRoot + "_overwrite");
			nbFiles += LT5_ConnectorUSB.count(f);
			_nbAllFilesSize += LT5_ConnectorUSB.getCompleteFileSize(f);

			f = new File(meditoolsFileSystemRoot + "_delete");
			nbFiles += LT5_ConnectorUSB.count(f);
			_nbAllFilesSize += LT5_ConnectorUSB.getCompleteFileSize(f);
		}

		progress.setProgressStep(0);
		progress.setMaxProgressSteps(nbFiles);

		if (addOnList == null || addOnList.length == 0) {

			startFileSystemUpdate1(useFileSystemUpdatePathList, null, level, progress);

		} else {

			for (AddOn addOn : addOnList) {

				startFileSystemUpdate1(addOn.newUpdateEntryPathList(), addOn, level, progress);
			}
		}

		end("startFileSystemUpdate ", level, true);

		System.out.println("at " + Util.fileDateFormat.format(new Date()));

		Iterator<String> itF = _errorFileSystemUpdateFileList.iterator();

		while (itF.hasNext()) {

			String fn = itF.next();

			System.out.println("Skipped File = " + fn);
			System.err.println("Skipped File = " + fn);
		}

		System.err.println("END startFileSystemUpdate ################################################################################");
		System.out.println("END startFileSystemUpdate ################################################################################");
		System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

		LT5_ConnectorUSB._useTimeEntries = oldUseTimeEntries;

		_isFileSystemUpdateRunning = false;

	}

	/**
	 * For each entry, starting from the root with a fresh listing each time, runs the upload walk,
	 * the overwrite walk and the delete walk, renames directories for one specific entry, and then
	 * records that entry as installed. Any exception is handled by the retry logic in the catch,
	 * which restarts the whole list; entries already applied pass quickly because equal-sized
	 * files are not sent again.
	 */
	public void startFileSystemUpdate1(final ArrayList<String> useFileSystemUpdatePathList, final AddOn addOn, final int level,
			final ProgressView progress) throws DeviceException {

		try {

			for (int ixEntry = 0; ixEntry < useFileSystemUpdatePathList.size(); ixEntry++) {

				final String fileSystemVersion = useFileSystemUpdatePathList.get(ixEntry);

				final String meditoolsFileSystemRoot = MediTools.getAlphaTrainerDirectoryPath() + "\\" + fileSystemVersion;

				gotoRoot(level + 1);
				ls(level + 1);

				System.out.println(
						"****************   checkAndCreateAllFilesAndDirectories " + fileSystemVersion + "   **************************");
				System.err.println(
						"****************   checkAndCreateAllFilesAndDirectories " + fileSystemVersion + "   **************************");

				System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

				checkAndCreateAllFilesAndDirectories(new File(meditoolsFileSystemRoot), level + 1, progress);

				gotoRoot(level + 1);
				ls(level + 1);

				System.out.println("****************   overwriteAllFiles " + fileSystemVersion + "  **************************");
				System.err.println("****************   overwriteAllFiles " + fileSystemVersion + "  **************************");

				System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

				overwriteAllFiles(new File(meditoolsFileSystemRoot + "_overwrite"), level + 1, progress);

				gotoRoot(level + 1);
				ls(level + 1);

				System.out.println("****************   deleteAllFilesDirectories " + fileSystemVersion + "  **************************");
				System.err.println("****************   deleteAllFilesDirectories " + fileSystemVersion + "  **************************");

				System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

				deleteAllFilesDirectories(new File(meditoolsFileSystemRoot + "_delete"), level + 1, progress);

				gotoRoot(level + 1);

				// Only this one entry additionally renames directories below "m" and "/tc/Musik/".
				if (fileSystemVersion.equals("210606")) {

					System.out.println("****************   Special update " + fileSystemVersion + "  **************************");
					System.err.println("****************   Special update " + fileSystemVersion + "  **************************");

					System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

					String moveList01[][] = { { "Gi em Aus", "10 Gi em Aus" }, { "Bo im Eis", "20 Bo im Eis" },
							{ "Lachgeschichten", "30 Lachgeschichten" }, { "Babsi, Tobi und Co", "40 Babsi, Tobi + Co" },
							{ "Leseloewen", "50 Leseloewen" }, { "Hifino", "60 Hifino" }, { "Jabberwocky", "70 Jabberwocky" },
							{ "Mehrspur-CD", "80 Mehrspur-CD" }, { "Artikulation", "90 Artikulation" },

							{ "Bo and his friends", "20 Bo and friends" }, { "Hifino", "60 Hifino" },
							{ "GW 1 - Bach for the Morning", "GW 1 - Bach" }, { "GW 2 - H\u00e4ndel for the Evening", "GW 2 - H\u00e4ndel" },

							{ "Kers-a-lig", "10 Kers-a-lig" }, { "Reks i Basia", "20 Reks i Basia" }, { "Hania, Arek i ich przyjaciele", "40 Hania, Arek" },
							{ "Hifino", "60 Hifino" },

							{ "Mehrspur-CD", "80 Mehrspur-CD" }

					};

					renameDirectories("m", moveList01, level, progress);

					String moveList02[][] = { { "MEDITECH-Klassik", "K" }, };

					renameDirectories("/tc/Musik/", moveList02, level, progress);

					System.out.println("****************   end Special update " + fileSystemVersion + "  **************************");

				}

				// Written after every completed entry, so an interrupted update leaves the version
				// file at the last finished entry.
				updateFileSystemInformation(addOn, fileSystemVersion);

				System.out.println("Finished " + fileSystemVersion);
				System.out.println("at " + Util.dateTimeWithSecondsFormat.format(new Date()));

				System.gc();

			}

		} catch (Exception e) {

			e.printStackTrace();

			System.err.println("Current error file: " + _currentFileSystemUpdateFileName);
			System.err.println("Last error file: " + _lastErrorFileSystemUpdateFile);
			System.err.println("Equal error count: " + _ixEqualFileErrorsFileSystemUpdate);

			cancelUpdateProgressLabelTask();

			// First failure on file F: the last error file differs, so the counter is 0, below the
			// limit 1, and the device is reconnected. A second failure on F makes the counter 1,
			// so in skip mode F goes into the skip set (or sets the ap/c flag) and the list
			// restarts with F skipped.
			if (_currentFileSystemUpdateFileName.equals(_lastErrorFileSystemUpdateFile))
				_ixEqualFileErrorsFileSystemUpdate++;
			else
				_ixEqualFileErrorsFileSystemUpdate = 0;

			if (_ixEqualFileErrorsFileSystemUpdate < _nbMaxEqualFileErrorsFileSystemUpdate) {

				System.err.println("next try...");

				_lastErrorFileSystemUpdateFile = _currentFileSystemUpdateFileName;
				_currentFileSystemUpdateFileName = "---";
				_errorCode = 0;

				try {
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
				}

				close();

				// Wait for the device to reappear and reconnect to it
				long time = 0;
				final long timeOut = 600000;
				final long waitTime = 10000;
				// Polls every 10 seconds, at most 600000 / 10000 = 60 times, reopening the first
				// present device whose short name is contained in this connector's raw name.
				while (time < timeOut) {
					try {
						Thread.sleep(10000);
						time += waitTime;
						System.err.println("waiting since " + (time / 1000) + "s.");

					} catch (InterruptedException e1) {
					}

					final ConnectorList connList = LT5_ConnectorUSB.getConnectorList();
					System.err.println("Found " + connList.getSize() + " devices");

					for (int ixC = 0; ixC < connList.getSize(); ixC++) {
						String n = connList.getConnector(ixC).getName();
						System.err.println("Found device " + n);

						if (_deviceName.contains(n)) {
							try {
								open(connList.getConnector(ixC).getDevice());

							} catch (PortInUseException e1) {
								e1.printStackTrace();
							}

							// Pushing time past the timeout marks success; if it stays within the
							// timeout after the loop, no device reappeared and the update fails.
							time = timeOut + 1;
							break;
						}
					}
				}

				if (time <= timeOut)
					throw new DeviceException(Messages.getString("LT5_Connector.0001"));

				startFileSystemUpdate1(useFileSystemUpdatePathList, addOn, level, progress);
				return;
			}

			if (_doJumpOverEqualFileErrors) {

				System.err.println("don't try again.");

				// ".stp" files under an ap/c directory are not added to the skip set, because the
				// ap/c flag set below covers them.
				if (!(_currentFileSystemUpdateFileName.contains("\\ap\\c\\") || _currentFileSystemUpdateFileName.contains("/ap/c/"))
						|| !_currentFileSystemUpdateFileName.contains(".stp"))

					_errorFileSystemUpdateFileList.add(_currentFileSystemUpdateFileName);

				if (!_has_AP_C_Error
						&& (_currentFileSystemUpdateFileName.contains("\\ap\\c\\") || _currentFileSystemUpdateFileName.contains("/ap/c/"))
						&& _currentFileSystemUpdateFileName.contains(".stp")) {

					System.err.println("ERROR: it's \"/ap/c/*.stp\"-error, skip all stp-Files in ap/c");

					_has_AP_C_Error = true;

				}

				_lastErrorFileSystemUpdateFile = _currentFileSystemUpdateFileName;
				_currentFileSystemUpdateFileName = "---";

				_errorCode = 0;

				startFileSystemUpdate1(useFileSystemUpdatePathList, addOn, level, progress);
			}

		}
	}

	/**
	 * Changes into parentDir (relative, or absolute on firmware with path support), lists it, and
	 * moves each directory whose exact name appears as a source in the pairs; pairs without a
	 * matching directory are ignored. The directory names before and after are printed.
	 */
	private void renameDirectories(String parentDir, String[][] renamingDirectoriesList, int level, final ProgressView progress)
			throws DeviceException {

		cd(parentDir, level + 1);
		ls(level + 1);

		LT5_DirInfo dirInfoList[] = getCurrentDirectoryList();

		for (LT5_DirInfo dirInfo : dirInfoList) {

			System.out.println("old | " + dirInfo.getName());

			for (int ixMove = 0; ixMove < renamingDirectoriesList.length; ixMove++) {
				if (dirInfo.getName().equals(renamingDirectoriesList[ixMove][0])) {

					progress.setProgressLabel(String.format("Umbennen von %s zu %s", renamingDirectoriesList[ixMove][0],
							renamingDirectoriesList[ixMove][1]));

					System.out.println("MOVE : " + renamingDirectoriesList[ixMove][0] + " --> " + renamingDirectoriesList[ixMove][1]);

					move(renamingDirectoriesList[ixMove][0], renamingDirectoriesList[ixMove][1], level + 1);
				}
			}
		}

		ls(level + 1);
		dirInfoList = getCurrentDirectoryList();

		for (LT5_DirInfo dirInfo : dirInfoList) {
			System.out.println("new | " + dirInfo.getName());
		}
	}

	/**
	 * Goes to the root, then starts the native update with the license management version expected
	 * for the newest firmware.
	 */
	public void startFirmwareUpdate(String firmwareFileName, int level) throws DeviceException {

		_isFirmwareUpdateRunning = true;

		start("startFirmwareUpdate ", level);

		gotoRoot(level + 1);

		_startFirmwareUpdate(firmwareFileName, newest_FW_LicenseManagementVersion());
		_errorCode = _getErrorCode();

		end("startFirmwareUpdate ", level, true);

		_isFirmwareUpdateRunning = false;
	}

	public String toString() {
		return null;
	}

	/**
	 * With path support the data is sent under the path itself (a leading backslash added to
	 * relative paths containing a separator); otherwise the device descends to the directory,
	 * removes an existing file of that name and sends under the bare name.
	 */
	public void writeFileByPath(String path, byte[] data) throws DeviceException {

		MTUtil.logprint((MediTools._DEBUG_ALPHA_TRAINER) ? 1 : logLevel,
				"Schreibe Datei " + path + ", " + data.length + "bytes");

		if (data.length < 20000) {
			MTUtil.logprint(logLevel, "\n###################################################\n");
			MTUtil.logprint(logLevel, new String(data));
			MTUtil.logprint(logLevel, "\n###################################################\n");
		}

		if (canUsePathesAsFileNames()) {
			if ((path.contains("\\") || path.contains("/")) && !path.startsWith("\\") && !path.startsWith("/")) {
				path = "\\" + path;
			}

			sendFile(path, data);

		} else {

			final String fName = changeDirByPath(path);

			if (isFileExisting(fName)) {
				rm(fName, 0);
			}

			sendFile(fName, data);
		}

		System.gc();
	}

}
