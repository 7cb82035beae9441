/*
 * Works out which licenses are active (basic, server, HaPa, OpenOffice, and one read through
 * BassLicense) and answers license queries from static state. Init must load the native library
 * before any native method runs. readRegistry then reads the stored keys and asks the native code
 * whether each key matches and what flag bits it carries. From these it fills the static fields
 * that the isLicensed* queries read. Time-limited keys keep an expiration date, a remaining-day
 * count and a serial id in ApplProperties. checkExpirationDate compares these with the clock and
 * records the result that isLicenseExpired uses.
 */
package com.privotix.meditools.security;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

public class LicenseManager {

	public static final String RK_BASIC_KEY = "BasicKey";
	public static final String RK_SERVER_KEY = "ServerKey";
	public static final String RK_HAPA_KEY = "HaPaKey";

	public static final int NotLicensed = -1;
	public static final int DemoLicense = 0;
	public static final int LightLicense = 1;
	public static final int FullLicense = 2;
	public static final int HapaLicense = 3;
	public static final int OpenOfficeLicense = 4;

	/**
	 * The product bits (1, 2, 4, 8) and the time bits (16 to 256) can be combined in one flag
	 * word; FlagTimeUnlimited is 0 because "no time bit set" means unlimited.
	 */
	public static final int FlagLight = 1;
	public static final int FlagFull = 2;
	public static final int FlagHapa = 4;
	public static final int FlagOpenOffice = 8;
	public static final int FlagTimeUnlimited = 0;
	public static final int FlagTime030 = 16;
	public static final int FlagTime060 = 32;
	public static final int FlagTime090 = 64;
	public static final int FlagTime180 = 128;
	public static final int FlagTime360 = 256;

	// Windows registry root key HKEY_LOCAL_MACHINE
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private static String _basicKey = "";
	private static String _serverKey = "";
	private static String _userString = "";

	/**
	 * Bit word that getDataFromCode returns for the current basic key; 0 when no matching key was
	 * found.
	 */
	private static int _flag = 0;

	private static int _basicLicenseType = DemoLicense;
	private static int _hapaLicenseType = DemoLicense;
	private static boolean _isOpenOfficeLicensed = false;
	private static int _nbMaxUsers = 1;
	private static String _registryPath = "";

	private static int _expirationMode = FlagTimeUnlimited;
	/**
	 * Set only by checkExpirationDate and starts false, so a time-limited mode counts as expired
	 * until a check has passed.
	 */
	private static boolean _expirationDateIsOK = false;

	/**
	 * Kept apart from _basicLicenseType so that a BassLicense grant can satisfy isLicensed,
	 * isLicensedLight and isLicensedFull even when the basic key is demo or expired.
	 */
	private static int _bassLicenseType = NotLicensed;

	/**
	 * Picks the library folder by JVM bitness; the native methods below throw UnsatisfiedLinkError
	 * if they are called before this has run.
	 */
	public static void Init() {
		if (MediTools._isJVM64) {
			Util.loadLibrary("bin64/mtlcmn90");
		} else {
			Util.loadLibrary("bin/mtlcmn90");
		}
	}

	public static native void sayHello();

	private static native String getSecurityUserString(int flag);

	public static native int getSecurityNbMaxUsers(String _serverKey);

	private static native int getDataFromCode(String basicKey);

	private static native boolean isEqualBase(String basicKey);

	public static String getUserString() {
		return _userString;
	}

	public static String getUserString(int flag) {
		return getSecurityUserString(flag);
	}

	public static void readRegistry(String registryPath) {

		// Resets first, so a BassLicense check that matches neither branch leaves the state
		// NotLicensed.
		_bassLicenseType = NotLicensed;

		BassLicense bl = new BassLicense(null, null, null);
		bl.InitializeFromRegistry("Software\\Meditech\\Bass\\2.0");
		System.out.print("license by BASS = ");
		if (!bl.IsLicenseValid()) {
			_bassLicenseType = NotLicensed;
			System.out.println("no");
		} else if (bl.IsBasicLicense()) {
			_bassLicenseType = LightLicense;
			System.out.println("LightLicense (BASS Basic)");
		} else if (bl.IsPremiumLicense()) {
			_bassLicenseType = FullLicense;
			System.out.println("FullLicense (BASS Premium)");
		}

		// Must be stored before the registry reads below, and before any save, because
		// saveBasicLicense and saveServerLicense write to this path.
		_registryPath = registryPath;

		String basicKey = "";
		try {
			basicKey = MTWinUtil.getRegistryKey(HKEY_LOCAL_MACHINE,
					_registryPath, RK_BASIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null from the registry becomes "", so the native calls never receive null.
		if (basicKey == null)
			basicKey = "";
		if (isEqualBase(basicKey)) {
			// setBasicLicense also writes the key back to the registry and sets the license type
			// and the expiration mode; the next lines then set the HaPa and time state.
			setBasicLicense(basicKey);
			_flag = getDataFromCode(basicKey);
			_userString = getSecurityUserString(_flag);
			if ((_flag & FlagHapa) != 0) {
				setHaPaLicense(LightLicense);
			}

			setExpirationMode(_flag);
			// Sets _expirationDateIsOK here, so the isLicensedLight test just below already takes
			// the clock into account.
			checkExpirationDate();
			String serverKey = "";
			try {
				serverKey = MTWinUtil.getRegistryKey(HKEY_LOCAL_MACHINE,
						_registryPath, RK_SERVER_KEY);
			} catch (Exception e) {
				serverKey = "";
			}
			// A light license is not allowed on a client or server database installation: the user
			// is warned and the basic and server licenses are cleared.
			if ((Database.isClientInstallation() || Database
					.isServerInstallation()) && isLicensedLight()) {
				MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
						Messages.getString("LicenseManager.0000") + "\n" //$NON-NLS-1$
								+ Messages.getString("LicenseManager.0001") //$NON-NLS-1$
								+ "\n" + Messages.getString("LicenseManager.0002") //$NON-NLS-1$
								+ "\n" + Messages.getString("LicenseManager.0003"), //$NON-NLS-1$
						Messages.getString("LicenseManager.0004"), //$NON-NLS-1$
						JOptionPane.WARNING_MESSAGE);
				setBasicLicense(""); //$NON-NLS-1$
				setServerLicense(""); //$NON-NLS-1$
			}
			// This branch takes the user count straight from the stored key; setServerLicense does
			// the same but only after its isServerKey and full-license checks.
			if (serverKey != null && serverKey.length() > 0) {
				_nbMaxUsers = getSecurityNbMaxUsers(serverKey);
				_serverKey = serverKey;
				Database.updateMaxUsers(_nbMaxUsers);
			}
		} else {
			_flag = 0;
			_userString = getSecurityUserString(_flag);
		}

		// OpenOffice comes with any full license, or with the OpenOffice bit of a matching basic
		// key.
		if (isEqualBase(basicKey) || isLicencedByBass()) {
			if (isLicensedFull()) {
				_isOpenOfficeLicensed = true;
			}
			if ((_flag & FlagOpenOffice) != 0) {
				_isOpenOfficeLicensed = true;
			}
		}

	}

	public static boolean checkRegistryAccess() {
		return MTWinUtil.checkRegistryAccess(HKEY_LOCAL_MACHINE, _registryPath,
				RK_BASIC_KEY);
	}

	private static void saveBasicLicense() {
		try {
			MTWinUtil.setRegistryKey(HKEY_LOCAL_MACHINE, _registryPath,
					RK_BASIC_KEY, getLicenseKey());
		} catch (Exception e) {
			System.err.println("SaveBasicString Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private static void saveServerLicense() {
		try {
			MTWinUtil.setRegistryKey(HKEY_LOCAL_MACHINE, _registryPath,
					RK_SERVER_KEY, getServerKey());
		} catch (Exception e) {
			System.err.println("SaveBasicString Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static boolean isBasicLightLicenseKey(String key) {
		// Each key test needs both a matching base and the relevant bit; for example, a key whose
		// data is 2 passes the full test but fails the light test.
		if (isEqualBase(key) && ((getDataFromCode(key) & FlagLight) != 0)) {
			return true;
		}
		return false;
	}

	public static boolean isBasicFullLicenseKey(String key) {
		if (isEqualBase(key) && ((getDataFromCode(key) & FlagFull) != 0)) {
			return true;
		}
		return false;
	}

	public static boolean isHaPaLicenseKey(String key) {
		if (isEqualBase(key) && ((getDataFromCode(key) & FlagHapa) != 0)) {
			return true;
		}
		return false;
	}

	public static boolean isOpenOfficeLicenseKey(String key) {

		if (isBasicFullLicenseKey(key)) {
			// every full version includes OpenOffice
			return true;
		}

		if (isEqualBase(key) && ((getDataFromCode(key) & FlagOpenOffice) != 0)) {
			return true;
		}
		return false;
	}

	public static boolean isServerKey(String key) {
		// A key counts as a server key only when it yields two or more users; 0 or 1 returns
		// false.
		if (getSecurityNbMaxUsers(key) > 1)
			return true;
		return false;
	}

	public static void setBasicLicense(String basicKey) {

		// Type starts as demo; the light bit sets Light and the full bit then overrides it, so a
		// key with both bits (3) ends up Full.
		int type = DemoLicense;

		LicenseManager._basicKey = basicKey;
		// A key that does not match is still stored in _basicKey, but the flag, type and mode stay
		// as they were and nothing is saved.
		if (LicenseManager.isEqualBase(basicKey)) {
			LicenseManager._flag = LicenseManager.getDataFromCode(basicKey);
			LicenseManager._userString = LicenseManager
					.getSecurityUserString(_flag);
			if ((LicenseManager._flag & FlagLight) != 0)
				type = LightLicense;
			if ((LicenseManager._flag & FlagFull) != 0
					&& LicenseManager.isEqualBase(basicKey))
				type = FullLicense;
			setLicenseType(type);

			setExpirationMode(LicenseManager._flag);

			saveBasicLicense();
		}
	}

	public static boolean setServerLicense(String serverKey) {

		// Both branches save the key to the registry and push the user count to the database; a
		// rejected key clears the stored key and sets the count back to 1.
		if (LicenseManager.isServerKey(serverKey) && isLicensedFull()) {
			_nbMaxUsers = getSecurityNbMaxUsers(serverKey);
			LicenseManager._serverKey = serverKey;
			saveServerLicense();
			Database.updateMaxUsers(_nbMaxUsers);
			return true;
		} else {
			_nbMaxUsers = 1;
			LicenseManager._serverKey = "";
			saveServerLicense();
			Database.updateMaxUsers(_nbMaxUsers);
			return false;
		}
	}

	public static void setServiceLicense() {
		_basicLicenseType = FullLicense;
		_isOpenOfficeLicensed = true;
		// The HaPa type is set to a value other than DemoLicense, so isHaPaLicensed returns true
		// unless the license has expired.
		_hapaLicenseType = OpenOfficeLicense;
		_expirationMode = FlagTimeUnlimited;

	}

	public static String getLicenseKey() {
		return getBasicKey();
	}

	public static int getLicenseType() {
		// Priority order: HaPa beats Full, Full beats Light, and Demo is the fallback.
		if (isHaPaLicensed()) {
			return HapaLicense;
		} else if (isLicensedFull()) {
			return FullLicense;
		} else if (isLicensedLight()) {
			return LightLicense;
		} else
			return DemoLicense;
	}

	public static void setLicenseType(int type) {
		LicenseManager._basicLicenseType = type;
	}

	public static boolean isLicensed() {
		// Returns false only if the basic license is unusable (expired or demo) and BassLicense
		// also grants nothing.
		if (isLicenseExpired() || (_basicLicenseType == DemoLicense))
			if (_bassLicenseType == NotLicensed)
				return false;
		return true;

	}

	public static boolean isLicensedLight() {
		// A BassLicense of the light type makes this return true even when the basic license is
		// expired or of another type.
		if (isLicenseExpired() || (_basicLicenseType != LightLicense))
			if (_bassLicenseType != LightLicense)
				return false;
		return true;

	}

	public static boolean isLicensedFull() {
		if (isLicenseExpired() || (_basicLicenseType != FullLicense))
			if (_bassLicenseType != FullLicense)
				return false;
		return true;

	}

	public static boolean isLicensedServer() {
		// Needs a live license and at least two users; the single-user default of 1 returns false.
		if (isLicenseExpired() || (_nbMaxUsers <= 1))
			return false;
		return true;

	}

	public static int getNbMaxUser() {
		return _nbMaxUsers;
	}

	public static void setHaPaLicense(int type) {
		LicenseManager._hapaLicenseType = type;
	}

	public static boolean isHaPaLicensed() {
		if (isLicenseExpired() || (_hapaLicenseType == DemoLicense))
			return false;
		return true;
	}

	public static boolean isOpenOfficeLicensed() {
		if (isLicenseExpired() || !_isOpenOfficeLicensed)
			return false;
		return true;
	}

	private static String getBasicKey() {
		return _basicKey;
	}

	public static String getServerKey() {
		return _serverKey;
	}

	public static void setOpenOfficeLicense(boolean b) {
		_isOpenOfficeLicensed = b;
	}

	private static boolean isLicenseExpired() {
		if (!isTimeLimitedLicense())
			return false; // immer ok
		Calendar today = Calendar.getInstance();
		Calendar exp = getExpirationDate();
		// Returns expired when a time-limited mode has no readable stored date.
		if (exp == null)
			return true; // not ok

		// A failed last check counts as expired even if the date itself is still in the future.
		boolean b = today.after(exp) || !_expirationDateIsOK;
		return b;
	}

	public static boolean isTimeLimitedLicense() {
		if (_expirationMode != FlagTimeUnlimited)
			return true;
		else
			return false;
	}

	public static Calendar getExpirationDate() {
		try {
			String s = ApplProperties
					.getProperty("licenseManager.expirationDate"); //$NON-NLS-1$
			Date d = Util.isoDateTimeFormat_Space.parse(s);
			Calendar expDate = Calendar.getInstance();
			expDate.setTime(d);
			return expDate;
		} catch (Exception e) {
			return null;
		}
	}

	private static void setExpirationDate(Calendar date) {
	}

	static void setExpirationMode(int flag) {
		_expirationMode = FlagTimeUnlimited;
		// The checks run in rising order, so when several time bits are set the longest period
		// wins; for example, flag 16|64 = 80 gives FlagTime090.
		if ((flag & FlagTime030) != 0) {
			_expirationMode = FlagTime030;
		}
		if ((flag & FlagTime060) != 0) {
			_expirationMode = FlagTime060;
		}
		if ((flag & FlagTime090) != 0) {
			_expirationMode = FlagTime090;
		}
		if ((flag & FlagTime180) != 0) {
			_expirationMode = FlagTime180;
		}
		if ((flag & FlagTime360) != 0) {
			_expirationMode = FlagTime360;
		}

	}

	public static boolean checkExpirationDate() {

		if (!isTimeLimitedLicense()) {
			System.out.println("Lizenzmanager: No time limit"); //$NON-NLS-1$
			return true; //// ok, alles gut
		}
		boolean isOk = true;

		try {
			Calendar today = Calendar.getInstance();
			Calendar expirationDay = getExpirationDate();
			// A missing or unparsable stored date makes getExpirationDate return null, and clone
			// then throws a NullPointerException, which the catch turns into a failed check.
			Calendar licensingDay = (Calendar) expirationDay.clone();

			// Rebuilds the start of the period, at midnight: for a 30-day mode, the expiration
			// date minus 30 days.
			licensingDay.add(Calendar.DATE, -getMaximalDayLimit());
			licensingDay.set(Calendar.HOUR_OF_DAY, 0);
			licensingDay.set(Calendar.MINUTE, 0);
			licensingDay.set(Calendar.SECOND, 0);
			int remainingDaysNow = getRemainingDays();
			// A missing or non-numeric stored count throws here and fails the check.
			int lastTimeRemainingDays = Integer.parseInt(ApplProperties
					.getProperty("licenseManager.remainingDays")); //$NON-NLS-1$

			System.out.println("Lizenzmanager: licensing day : "
					+ Util.isoDateTimeFormat_Space.format(licensingDay
							.getTime())); //$NON-NLS-1$
			System.out
					.println("Lizenzmanager: today         : " + Util.isoDateTimeFormat_Space.format(today.getTime())); //$NON-NLS-1$
			System.out.println("Lizenzmanager: expiration day: " + Util.isoDateTimeFormat_Space.format(expirationDay.getTime()) + " (" + getMaximalDayLimit() + " days)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			System.out.println("Lizenzmanager: remaining days last time : " + lastTimeRemainingDays); //$NON-NLS-1$
			System.out.println("Lizenzmanager: remaining days now       : " + remainingDaysNow); //$NON-NLS-1$

			// The remaining-day count should only shrink; for example, 12 stored last time and 15
			// now means the clock went backwards, so the check fails.
			if (remainingDaysNow > lastTimeRemainingDays)
				isOk = false;
			// A clock set before the day the period began also fails the check.
			if (today.before(licensingDay))
				isOk = false;
			// The stored count is updated only after a passing check, so a clock that was set back
			// cannot raise the baseline.
			if (isOk)
				ApplProperties.setProperty(
						"licenseManager.remainingDays", getRemainingDays()); //$NON-NLS-1$
		} catch (Exception e) {
			isOk = false;
		}
		System.out.println("License: checkExpirationDate returns: " //$NON-NLS-1$
				+ (isOk ? "ok" : "NOT OK")); //$NON-NLS-1$ //$NON-NLS-2$
		_expirationDateIsOK = isOk;
		return isOk;
	}

	static boolean createExpirationDate(String serialCode) {

		if (isTimeLimitedLicense()) {

			String id = ApplProperties
					.getProperty("licenseManager.expirationId"); //$NON-NLS-1$
			// Asking again with the serial code already stored returns false and keeps the
			// existing date, so the same code cannot restart its period.
			if (id != null && id.equals(serialCode)) {
				return false;
			}

			Calendar d = Calendar.getInstance();
			// The new date is today plus the mode's day limit, at 23:59:59, so the last day counts
			// in full.
			d.add(Calendar.DATE, getMaximalDayLimit());
			d.set(Calendar.HOUR_OF_DAY, 23);
			d.set(Calendar.MINUTE, 59);
			d.set(Calendar.SECOND, 59);
			String ss = Util.isoDateTimeFormat_Space.format(d.getTime());
			ApplProperties.setProperty("licenseManager.expirationDate", ss); //$NON-NLS-1$
			ApplProperties.setProperty(
					"licenseManager.remainingDays", getRemainingDays()); //$NON-NLS-1$
			ApplProperties.setProperty("licenseManager.expirationId",
					serialCode); //$NON-NLS-1$
		}
		// Keys without a time limit skip the block above, and the check then returns true.
		return checkExpirationDate();
	}

	public static int getExpirationMode() {
		return _expirationMode;
	}

	public static int getRemainingDays() {
		Calendar d = getExpirationDate();

		// With no readable date the count is 0.
		if (d == null)
			return 0;
		int result = Util.getDifferenceInDays(Calendar.getInstance().getTimeInMillis(), d.getTimeInMillis());
		return result;
	}

	public static int getMaximalDayLimit() {
		switch (_expirationMode) {
		case FlagTime030:
			return 30;
		case FlagTime060:
			return 60;
		case FlagTime090:
			return 90;
		case FlagTime180:
			return 180;
		case FlagTime360:
			return 360;
		}
		// The unlimited mode, or any value not listed above, gives 0 days.
		return 0;
	}

	public static boolean isTimeLimitOk() {
		return _expirationDateIsOK;
	}

	// true only if a BASS license exists and no valid basic license is present
	public static boolean isLicencedByBass() {
		if (isLicenseExpired() || (_basicLicenseType == DemoLicense))
			if (_bassLicenseType != NotLicensed)
				return true;
		return false;

	}

}
