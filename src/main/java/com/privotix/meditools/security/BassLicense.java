package com.privotix.meditools.security;

import com.privotix.meditools.MediTools;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * Klasse verwaltet die Lizenzen für MediTools
 */
public class BassLicense { 
	
	private static final int _logLevel = 1;
	
//** Keine Lizenz gefunden
	public static final int Unlicensed = 0;

//** Lizenz vom Typ 1
	public static final int BasicLicense = 1;
	
//** Lizenz vom Typ 2
	public static final int PremiumLicense = 2;
	
	
//** Enumeration für alle Flags
	public enum Flags {
		
//** keine
		None,
		
//** Unlimited
		TimeUnlimited,
		
//** Flag 01
		Flag_01,
		
//** Flag 02
		Flag_02,
		
//** Flag 03
		Flag_03,
		
//** Flag 04
		Flag_04,
		
//** Flag 05
		Flag_05,
		
//** Flag 06
		Flag_06,
		
//** Flag 07
		Flag_07,
		
//** Flag 08
		Flag_08,

//** Flag 09
		Flag_09,
		
//** Flag 10
		Flag_10,
		
//** Flag 11
		Flag_11,
		
//** Flag 12
		Flag_12,
		
//** Flag 13
		Flag_13,

//** Basic Version
		BasicVersion,
		
//** Premium Version
		PremiumVersion,
		
//** 30 Tage Zeitbegrenzung
		Time030,
		
//** 60 Tage Zeitbegrenzung
		Time060,

//** 90 Tage Zeitbegrenzung
		Time090,

//** 180 Tage Zeitbegrenzung
		Time180,
		
//** 360 Tage Zeitbegrenzung
		Time360,
		
//** Gesamt-Limit
		FlagMax
	}
	
	
//** Enumeration Für Funktionen über den Flags
	public enum Type {
		
//** Keine Lizenz
		Unlicensed,
		
//** Basic Lizenz
		BasicLicense,
		
//** Premium Lizenz
		PremiumLicense
	}
	
	
	public int licenseinteger=0;
//** Klasse zur Umwandlung zwischen Zahlen und ihrer Darstellung zur Basis 31
	public static class Convert32
	{
/**
* Ziffernvorrat der Darstellung
*/
		static String conv32="23456789ABCDEFGHJKLMNPQRSTUVWYZ";
/**
* Muss sich mit der Anzahl der Stellen im obigen String decken
*/		
		static long xb=31;

/**
* Wandelt einen String in Zahl um
* @param number ASCII formatierte Zahl mit Basis entsprechend obiger Variable
* @return long Wert der Zahl
*/
		public static long convertFrom32(String number)
		{
			// The leftmost character is the most significant digit. Reading from the right keeps
			// digit at 31^position. Example: "32" has '2' at index 0 and '3' at index 1, giving
			// 1*31+0 = 31.
			long result=0;
			long digit=1;

			for(int ixN=number.length()-1; ixN>=0; ixN--)
			{
				char c=number.charAt(ixN);
				int ixC;
				for(ixC=0; ixC<conv32.length() && c!=conv32.charAt(ixC); ixC++);
				// A character outside the digit set adds nothing but still uses a digit position,
				// so padding 'X' counts as zero.
				if (ixC<conv32.length())
					result+=digit *ixC;

				digit*=xb;
			}
			return result;
		}

/**
* Wandelt die Zahl in String um
* @param value ein long Wert
* @return ASCII-String mit Zahl entsprechend obiger Variable
*/
		public static String convertInto32(long value)
		{
			// Expects value >= 0. Zero gives an empty string, and a negative value yields a
			// negative remainder that substring rejects. Example: 31 gives "32".
			long x=value;
			long xt;
			String result="";

			for(; x!=0;)
			{
				// xt is x rounded down to a multiple of 31, so x - xt is the lowest base-31 digit.
				xt=x/xb;
				xt*=xb;

				int r= (int) (x - xt);
				if (result.length()==0)
					result=conv32.substring(r,r+1);
				else
					result=conv32.substring(r,r+1) + result;

				x=x/xb;
			}

			return result;
		}
		
	}
	
	
	/**
	 * Flagwert: keine Flags gesetzt
	 */
	public static final int None = 0;
	
	/**
	 * Ablaufmodus: keine Zeitbegrenzung
	 */
	public static final int TimeUnlimited = 0;
	
//** Flagwert1
	public static int Flag_01 = 0x01;

//** Flagwert2
	public static int Flag_02 = 0x02;

//** Flagwert3
	public static int Flag_03 = 0x04;

//** Flagwert4
	public static int Flag_04 = 0x08;

//** Flagwert5
	public static int Flag_05 = 0x10;

//** Flagwert6
	public static int Flag_06 = 0x20;

//** Flagwert7
	public static int Flag_07 = 0x40;

//** Flagwert8
	public static int Flag_08 = 0x80;

//** Flagwert9
	public static int Flag_09 = 0x100;

//** Flagwert10
	public static int Flag_10 = 0x200;

//** Flagwert11
	public static int Flag_11 = 0x400;

//** Flagwert12
	public static int Flag_12 = 0x800;
	
	/**
	 * Flagwert13
	 */
	public static final int Flag_13 = 0x00001000;

	
	/**
	 * Flagwert: Basisversion
	 */
	public static final int BasicVersion = 0x00002000;
	
	/**
	 * Flagwert: Premiumversion
	 */
	public static final int PremiumVersion = 0x00004000;

	
	/**
	 * Flagwert: Zeitbegrenzung auf 30 Tage
	 */
	public static final int Time030 = 0x00008000;
	
	/**
	 * Flagwert: Zeitbegrenzung auf 60 Tage
	 */
	public static final int Time060 = 0x00010000;
	
	/**
	 * Flagwert: Zeitbegrenzung auf 90 Tage
	 */
	public static final int Time090 = 0x00020000;
	
	/**
	 * Flagwert: Zeitbegrenzung auf 180 Tage
	 */
	public static final int Time180 = 0x00040000;
	
	/**
	 * Flagwert: Zeitbegrenzung auf 360 Tage
	 */
	public static final int Time360 = 0x00080000;
	
	
	/**
	 * Gesamt-Limit für die Flags
	 */
	public static final int	FlagMax = 923520;
	
/**
 * Prueft, ob eine Premium-Lizenz vorhanden ist
 * @return True, wenn Premium-Lizenz, False anderenfalls
 */
	public boolean IsPremiumLicense()
	{
		if (m_licenseType==Type.PremiumLicense) return true;
		else return false;
	}

/**
 * Prueft, ob eine Basis-Lizenz vorhanden ist
 * @return True, wenn Basis-Lizenz, False anderenfalls
 */
	public boolean IsBasicLicense()
	{
		if (m_licenseType==Type.BasicLicense) return true;
		else return false;
	}
	
/**
 * Prueft, ob eine Lizenz vorhanden ist
 * @return True, wenn Lizenz vorhanden, False anderenfalls
 */
	public boolean IsLicenseValid()
	{
		if (m_licenseType!=Type.Unlicensed) return true;
		else return false;
	}
	
	
	public static native void sayHello();
	private static native String getSecurityUserString(int anz);
	private static native int getDataFromCode(String code);
	private static native boolean isEqualBase(String code);
	private static native int crc16s_ushort(String code);

//** Lädt die native Lizenzbibliothek passend zur JVM-Architektur
	static
	{
		// The native methods above only work after this load. A missing library fails class
		// initialization before any instance exists.
		if (MediTools._isJVM64)
			Util.loadLibrary("bin64/bslcmn20");
		else
			Util.loadLibrary("bin/bslcmn20");
	}
	
//** Präfix
	private static String Prefix =null;
	
//** Internal Standardnamen der Maschine (Modulname)
	public static String ProgramName =null;
	
//** Internal Versionsnummer für Security
	public static String ProgramVersion =null;

//** Ctor: Übernimmt Programmname, Version und Präfix
	public BassLicense(String ProgramName, String ProgramVersion, String Prefix)
	{
		// These fields are static, so each new instance overwrites them for all instances.
		BassLicense.Prefix=Prefix;
		BassLicense.ProgramName=ProgramName;
		BassLicense.ProgramVersion=ProgramVersion;
	}

//** Lizenzkey
	private String m_licenseKey = "";
	
//** Userstring
	private String m_userString = "";
	
//** Flags, die für die Lizenz spezifiziert werden
	private int m_flagsLicensed = 0;
	
//** Flags, die für den User spezifiziert werden
	private int m_flagsUser = 0;
	
//** Lizenztyp, setzt sich zusammen aus {"Unlicensed", "BasicLicense", "PremiumLicense"}
	private Type m_licenseType = Type.Unlicensed;
	
//** Registry Pfad
	private String m_registryPath = "";
	
//** Modus für Zeitlimittierung
	private int m_expirationMode = 0;
	
//** Datum für Zeitlimittierung
	private Calendar m_expirationDate = Calendar.getInstance();
	
//** Ergebnis der letzten Prüfung des Ablaufdatums
	private boolean m_expirationDateIsOK = false;
	
//** Getter für Userstring
	public String getUserString()
	{
		return m_userString;
	}
	private void setUserString(String value)
	{
		m_userString = value;
	}
	
//** Getter für spezifizierte Flags  m_flagsLicensed
	public int getLicensedFlags()
	{
		return m_flagsLicensed;
	}
	
//** Setter für spezifizierte Flags  m_flagsLicensed
	public void setLicensedFlags(int value)
	{
		// Only a changed value updates the user flags and the expiration mode. The license type is
		// never derived here.
		if (value != m_flagsLicensed)
		{
			m_flagsLicensed = value;
			setUserFlags(this.getLicensedFlags());
			extractExpirationModeFromFlags(m_flagsLicensed);
		}
	}
	
//** Getter für User spezifizierte Flags
	public int getUserFlags()
	{
		return m_flagsUser;
	}
	
//** Setter für User spezifizierte Flags, wird aus m_flagsLicensed übernommen
void setUserFlags(int value) {
	if (value != m_flagsUser) {
		m_flagsUser = value;
	}
}
	
//** Getter für Modus für Zeitlimittierung
	public int getExpirationMode()
	{
		return m_expirationMode;
	}
	
//** Setter für Modus für Zeitlimittierung
	private void setExpirationMode(int value)
	{
		if (value != m_expirationMode)
		{
			m_expirationMode = value;
		}
	}
	
//** Lädt die Lizenz aus der Registry
	public void InitializeFromRegistry(String registryPath)
	{
		// Gegebenenfalls existierende Registry Lizenz auslesen
		String regContent;
		m_registryPath = registryPath;
		
		// -2147483646 = HKEY_LOCAL_MACHINE
		regContent = MTWinUtil.getRegistryKey(-2147483646, registryPath, "License");

		String basicKey = "";

		// The registry value is laid out as the license key, then "---", then a date encoded by
		// encodeDate.
		if (regContent != null && !regContent.isEmpty())
		{
			// Zerlegt regContent in seine Teile (Lizenzkey + Ablaufdatum)
			String sep = "---";
			String[] t = regContent.split(sep);
			basicKey = t[0];

			// Without a date part, m_expirationDate keeps its earlier value, the construction time
			// unless set before. A time-limited key then fails checkExpirationDate, because its
			// remaining days are at most -1.
			if (t.length >= 2)
			{
				try
				{
					m_expirationDate = decodeDate(t[1]);
				}
				catch (Exception ex)
				{
					// Ablaufdatum ungültig, Lizenz verwerfen
					basicKey = "";
					// A date part that does not decode drops the whole key, not just the date.
					// decodeDate throws on a checksum mismatch and on a part shorter than 12
					// characters.
					setLicenseKey("");
				}
			}
		}
		try
		{
			if (isEqualBase(basicKey))
			{
				m_licenseKey = basicKey;
				
	//** Flags aus dem Lizenzkey holen
				int iFlags = getDataFromCode(basicKey);
				
				setLicensedFlags(iFlags);
				// Called explicitly because setLicensedFlags skips the mode update when the flags
				// are unchanged. The license type is only set by the next call.
				extractExpirationModeFromFlags(getLicensedFlags());
				extractLicenseTypeFromFlags(getLicensedFlags());
			}
			else
			{
				setLicensedFlags(BassLicense.None);
				m_licenseType = Type.Unlicensed;
			}
		}
		catch (Exception ex)
		{
			// Errors from the native calls are only printed. The expiration check below still runs
			// and can still revoke the type.
			System.err.println(ex);
		}
		
		// Runs last, so an expired time license overrides whatever type the flags gave.
		if (!checkExpirationDate())
		{
			m_licenseType = Type.Unlicensed;
		}
		
	}
	
	
//** Rechnet C#-Ticks (100 ns) in Java-Millisekunden um, mit einer Stunde Versatz
	static long csharpTicksToJavaMilliseconds(long tickValue)
	{
		final long unixEpochStartTicks = 621355968000000000L; // csharp elapsed ticks on 1.1.1970 based on 100 ns
		final long hour = 36000000000L;                   // 36000000000 is one hour
		
		// One hour is 3600 s × 10^7 ticks of 100 ns. Example: tickValue = unixEpochStartTicks +
		// hour maps to 0 ms. Dividing by 10000 turns 100 ns ticks into ms and truncates toward
		// zero.
		long date = (tickValue - (unixEpochStartTicks + hour)) / 10000; // java ticks based on ms
		
		return date;
	}
	
//** Rechnet Java-Millisekunden in C#-Ticks (100 ns) um, mit einer Stunde Versatz
	static long javaMillisecondsToCsharpTicks(long epochMillis)
	{
		final long unixEpochStartTicks = 621355968000000000L; // csharp elapsed ticks on 1.1.1970 based on 100 ns
		final long hour = 36000000000L;                     // 36000000000 is one hour
		
		// Exact inverse of csharpTicksToJavaMilliseconds for whole milliseconds. Example: 0 ms
		// gives 621355968000000000 + 36000000000 ticks.
		long date = unixEpochStartTicks + hour + epochMillis * 10000; // csharp ticks based on 100 ns
		
		return date;
	}
	
//	** Dekodiert das Ablaufdatum, Code entspricht dem hinteren Anhang in der Key-Codierung
	/// <param name="code">String input</param>
	/// <returns>Datum als Calendar</returns>
//	** @throws Exception bei Checksummenfehler
	public Calendar decodeDate(String code) throws Exception{
		// Layout from encodeDate: 12 characters of ticks, then the checksum.
		String ticks32 = code.substring(0, 12);
		String crc32 = code.substring(12);

	//** Toleriere führende "X" im Crc32
		int ix;
		// Padding is stripped before the checksum because encodeDate computed it over the unpadded
		// ticks string.
		for(ix=0; ix<crc32.length() && crc32.charAt(ix)=='X'; ix++);
		crc32=crc32.substring(ix);

	//** Toleriere führende "X" im 12-Char String
		for(ix=0; ix<ticks32.length() && ticks32.charAt(ix)=='X'; ix++);
		ticks32=ticks32.substring(ix);

		long crc=Convert32.convertFrom32(crc32);
		int crcT=crc16s_ushort(ticks32);
		if (crc!=crcT) throw new Exception("Checksum error");
		
		long ticks = Convert32.convertFrom32(ticks32);

		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(csharpTicksToJavaMilliseconds(ticks));

		System.out.println(Util.isoDateTimeFormat_Space.format(date.getTime()));

		return date;
	}

	/// Konvertiert das übergebene Datum in einen codierten String
	/// <param name="dt">ein Calendar-Objekt</param>
	/// <returns>codierter String aus Ticks und Checksumme</returns>
	public String encodeDate(Calendar dt)
	{
		long ticks = javaMillisecondsToCsharpTicks(dt.getTimeInMillis());
		
		// Any date after 1970 has more than 6.2×10^17 ticks. That exceeds 31^11 ≈ 2.5×10^16, so
		// the ticks string already has at least 12 digits.
		String ticks32 = Convert32.convertInto32(ticks);
		int crc = crc16s_ushort(ticks32);
		
		String crc32 = Convert32.convertInto32(crc);
		
		// String für crc32 führend auf 4 Stellen auffüllen
		int xl=4-crc32.length();
		// A 16-bit checksum is at most 65535, which needs at most 4 base-31 digits (31^3 = 29791).
		// 'X' is not a digit, so decodeDate can strip it again.
		for(int ixxl=0; ixxl<xl; ixxl++) crc32="X"+crc32;

		//String für ticks32 führend auf 12 Stellen auffüllen
		xl=12-ticks32.length();
		for(int ixxl=0; ixxl<xl; ixxl++) ticks32="X"+ticks32;
		
		String encoded = String.format("%s%s", ticks32, crc32);
		
		return encoded;
	}
	
	
	/// <summary>
	/// Löscht das Ablaufdatum
	/// </summary>
	private void deleteExpirationDate()
	{
		m_expirationDate.set(0,0,0,0,0,0);
	}
	
	
	public String getLicenseKey()
	{
		return m_licenseKey;
	}
	
//** Setter für den LicenseKey, übernimmt bei gültigem Key Flags und Lizenztyp
	void setLicenseKey(String value)
	{
		if (m_licenseKey == value)
		{
			return;
		}
		m_licenseKey = value;
		if (isEqualBase(value))
		{
			setLicensedFlags(getDataFromCode(value));
			
			extractLicenseTypeFromFlags(getLicensedFlags());
		}
	}
	
//** Prüft, ob die Lizenz zeitlimitiert ist
	public boolean IsTimeLimitedLicense()
	{
		if (getExpirationMode() != BassLicense.TimeUnlimited)
			return true;
		else
			return false;
	}
	
//** Untersucht die Flags auf den eingestellten Modus
	void extractExpirationModeFromFlags(int flag)
	{
	//** Default is Time unlimited
		m_expirationMode = BassLicense.TimeUnlimited;
		// The checks run from shortest to longest, so the longest period wins when several time
		// bits are set. m_expirationMode holds the flag bit, not a day count.
		if ((flag & BassLicense.Time030) != 0)
			m_expirationMode = BassLicense.Time030;
		if ((flag & BassLicense.Time060) != 0)
			m_expirationMode = BassLicense.Time060;
		if ((flag & BassLicense.Time090) != 0)
			m_expirationMode = BassLicense.Time090;
		if ((flag & BassLicense.Time180) != 0)
			m_expirationMode = BassLicense.Time180;
		if ((flag & BassLicense.Time360) != 0)
			m_expirationMode = BassLicense.Time360;
	}

//** Untersucht die Flags auf den Lizenzmodus
	void extractLicenseTypeFromFlags(int flag)
	{
	//** Default: keine Lizenz
		m_licenseType = Type.Unlicensed;
		// Premium is checked last and wins when both bits are set.
		if ((flag & BassLicense.BasicVersion) != 0)
			m_licenseType = Type.BasicLicense;
		if ((flag & BassLicense.PremiumVersion) != 0)
			m_licenseType = Type.PremiumLicense;
	}
	
//** Prüft eine zeitlimitierte Lizenz auf Ablauf und auf eine vor den Lizenzierungstag gestellte Systemzeit
// Schreibt ferner hin, wie viel Tage bis zum Ablaufdatum noch verbleiben!
	public boolean checkExpirationDate()
	{
		// A license without a time limit returns true without touching m_expirationDateIsOK, so
		// isTimeLimitOk keeps its previous value.
		if (IsTimeLimitedLicense() != true)
		{
			return true;
		}
		
		boolean isOk = true;
		
		try
		{
	//** Hole Systemzeit
			Calendar today = Calendar.getInstance();
			
	//** Setzt Datum, Stichtag
			int d = -getMaximalDayLimit() - 1;
			// The clone keeps m_expirationDate unchanged, because add and set mutate the copy. The
			// licensing day is the expiration date minus (limit + 1) days, at midnight, which is
			// the day createAndSaveExpirationDate counted from.
			Calendar licensingDay = (Calendar) m_expirationDate.clone();
			licensingDay.add(Calendar.DATE, d);
			licensingDay.set(Calendar.HOUR_OF_DAY, 00);
			licensingDay.set(Calendar.MINUTE, 00);
			licensingDay.set(Calendar.SECOND, 00);
			int remainingDaysNow = getRemainingDays();

			System.out.println("BASS Lizenzmanager: licensing day : " + Util.dateTimeWithSecondsFormat.format(licensingDay.getTime()));
			System.out.println("BASS Lizenzmanager: today         : " + Util.dateTimeWithSecondsFormat.format(today.getTime()));
			System.out.println("BASS Lizenzmanager: expiration day: " + Util.dateTimeWithSecondsFormat.format(m_expirationDate.getTime()) + " (" + getMaximalDayLimit() + " days)");
			System.out.println("BASS Lizenzmanager: remaining days last time : ???");
			System.out.println("BASS Lizenzmanager: remaining days now       : " + remainingDaysNow);
			
			// getRemainingDays subtracts 1, so the check already fails on the last day.
			if (remainingDaysNow <= 0)
			{
				isOk = false;
			}

			// Überprüft den Stichtag
			if (today.before(licensingDay) == true)
			{
				// System Zeit davor?
				isOk = false;
			}
		}
		catch (Exception ex)
		{
			// KO bei Fehler
			isOk = false;
		}

		m_expirationDateIsOK = isOk;

		return isOk;
	}

//** Setzt ein in Anzahl von Tagen definiertes Ablaufdatum
	boolean createAndSaveExpirationDate()
	{
		if (IsTimeLimitedLicense())
		{
			Calendar d = Calendar.getInstance();
			// Expiration is limit + 1 days ahead, matching the -limit - 1 in checkExpirationDate.
			// The extra day offsets the -1 in getRemainingDays.
			d.add(Calendar.DATE, getMaximalDayLimit() + 1);
			m_expirationDate = d;
		}
		else
		{
			deleteExpirationDate();
		}
		return checkExpirationDate();
	}

//** Zeige die bis zum Datum verbleibenden Tage an
	public int getRemainingDays()
	{
		// DAYS.between counts only whole 24-hour spans and drops a partial day before 1 is
		// subtracted. The result turns negative once the date has passed.
		int d =	(int) ChronoUnit.DAYS.between(Calendar.getInstance().toInstant(),
				m_expirationDate.toInstant()) - 1;
		return d;
	}

//** Liefert die Anzahl Tage der Zeitlizenz, 0 wenn nicht zeitlimitiert
	public int getMaximalDayLimit()
	{
		// The case labels are flag bits because extractExpirationModeFromFlags stores bits, not
		// days.
		switch (m_expirationMode)
		{
			case Time030: return 30;
			case Time060: return 60;
			case Time090: return 90;
			case Time180: return 180;
			case Time360: return 360;
			default: return 0;
		}
	}
	
//** Ergebnis der letzten Prüfung des Ablaufdatums
	public boolean isTimeLimitOk()
	{
		return m_expirationDateIsOK;
	}

}
