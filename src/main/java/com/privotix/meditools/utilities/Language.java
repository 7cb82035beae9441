package com.privotix.meditools.utilities;

import com.privotix.meditools.Messages;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Static class which handles all possible language-ID's for MediTools
 *
 */
public class Language {	
	/**
	 * Each ID is an index into _localeList, so the constants and the array entries must stay in
	 * the same order.
	 */
	public final static int RN_DM = 0; // needed for local-specification: random
	public final static int EN_US = 1;
	public final static int EN_UK = 2;
	public final static int DE_DE = 3;
	public final static int TR_TR = 4;
	public final static int PL_PL = 5;
	public final static int FR_FR = 6;
	public final static int RU_RU = 7;
	public final static int LT_LT = 8;
	public final static int ES_ES = 9;
	public final static int IT_IT = 10;
	
	/**
	 * Entry order must match the ID constants above. setCorrectPath also searches the locales in
	 * this order.
	 */
	private static final Locale _localeList[] = {
		new Locale("rn", "DM"), new Locale("en", "US"), new Locale("en", "UK"), new Locale("de", "DE"), 
		new Locale("tr", "TR"), new Locale("pl", "PL"), new Locale("fr", "FR"), 
		new Locale("ru", "RU"), new Locale("lt", "LT"), new Locale("es", "ES"), new Locale("it", "IT")
	};
	
	/**
	 * Returns a list of locale which are visible to be selected for the user
	 * @return locale-array containing only visible locale
	 */
	public static Locale[] getLocaleList() {
		// Offers only the user-selectable locales: random, EN_UK and TR_TR are left out. Each call
		// builds a new array.
		Locale ll[] = {
			localeDeDe (), localeEnUs (), localePlPl (), localeFrFr(), localeRuRu(),
			localeLtLt(), localeEsEs(), localeItIt()
		};
		return ll;
	}
	
	/**
	 * Starts as German, but _localeDir stays null until one of the setLanguage methods runs.
	 */
	private static Locale _locale = _localeList[Language.DE_DE];
	private static String _localeDir = null;


	/**
	 * during startup of MediTools, this function is used to set the languageObject
	 * @param langCode
	 *      language code, e.g. "DE", "EN" or "EN_UK"
	 * @return false if the language code is unknown
	 */
	public static  boolean setLanguageByCode (String langCode) {
		     // langCode must be non-null and at least two characters long, or substring throws.
		     // Any code starting with one of these prefixes matches, e.g. "DEX" selects German.
		     // English is matched only as exactly "EN", "EN_US" or "EN_UK".
		     if (langCode.substring(0,2).equalsIgnoreCase("DE")) setLanguage(DE_DE);
		else if (langCode.substring(0,2).equalsIgnoreCase("TR")) setLanguage(TR_TR);
		else if (langCode.substring(0,2).equalsIgnoreCase("PL")) setLanguage(PL_PL);
		else if (langCode.substring(0,2).equalsIgnoreCase("RU")) setLanguage(RU_RU);
		else if (langCode.substring(0,2).equalsIgnoreCase("LT")) setLanguage(LT_LT);
		else if (langCode.substring(0,2).equalsIgnoreCase("FR")) setLanguage(FR_FR);
		else if (langCode.substring(0,2).equalsIgnoreCase("ES")) setLanguage(ES_ES);
		else if (langCode.substring(0,2).equalsIgnoreCase("IT")) setLanguage(IT_IT);
		else if (langCode.equalsIgnoreCase("EN_UK")) setLanguage(EN_UK);
		else if (langCode.equalsIgnoreCase("EN_US")) setLanguage(EN_US);
		else if (langCode.equalsIgnoreCase("EN")) 
			setLanguage(EN_US); // "EN_US" is default for English 
		else
			return false;
		return true;
	}

	
	/**
	 * changes the languageObject on-the-fly
	 */
	public static void changeLanguage() {		
		Object[] possibilities = {
			"deutsch", "english", "polski", "français", "русский", "lietuviškas", "español", "italiano", "random"
		};
		
		// The labels must match the names accepted by setLanguage(String). Any other label would
		// be silently ignored.
		String selection = (String) JOptionPane.showInputDialog(null, Messages.getString("Language.0004"),
			Messages.getString("Language.0005"), JOptionPane.QUESTION_MESSAGE, null, possibilities, Messages.getString("Language.0006"));

		// showInputDialog returns null when the dialog is cancelled or closed.
		if (selection == null || selection.length() <= 0) // thats the "cancel-selected" result!
			return;
		
		setLanguage(selection);
	}

	
	
	// no set or get, these items are constant, independent of mt-settings!!! 
	
	
	public static Locale localeDeDe () { return _localeList[DE_DE]; }
	public static Locale localeEnUs () { return _localeList[EN_US]; }
	public static Locale localePlPl () { return _localeList[PL_PL]; }
	public static Locale localeFrFr () { return _localeList[FR_FR]; }
	public static Locale localeRuRu () { return _localeList[RU_RU]; }
	public static Locale localeLtLt () { return _localeList[LT_LT]; }
	public static Locale localeEsEs () { return _localeList[ES_ES]; }
	public static Locale localeItIt () { return _localeList[IT_IT]; }

	
	/**
	 * isEnglish accepts both EN_US and EN_UK. The other checks accept exactly one locale.
	 */
	public static boolean isGerman   () { return _locale.equals(_localeList[DE_DE]); }
	public static boolean isEnglish  () { return _locale.equals(_localeList[EN_US]) || _locale.equals(_localeList[EN_UK]) ; }
	public static boolean isPolish   () { return _locale.equals(_localeList[PL_PL]); }
	public static boolean isFrench   () { return _locale.equals(_localeList[FR_FR]); }
	public static boolean isRussian  () { return _locale.equals(_localeList[RU_RU]); } 
	public static boolean isLithuanian() { return _locale.equals(_localeList[LT_LT]); } 
	public static boolean isSpanish  () { return _locale.equals(_localeList[ES_ES]); } 
	public static boolean isItalian  () { return _locale.equals(_localeList[IT_IT]); } 
	public static boolean isRandom   () { return _locale.equals(_localeList[RN_DM]); }
	

	/**
	 * Names are compared case-insensitively. An unknown name leaves the current language
	 * unchanged. Turkish is matched against a localized message rather than a fixed word.
	 */
	public static void setLanguage(String language) {	
		     if (language.equalsIgnoreCase("deutsch"))   setLanguage(_localeList[DE_DE]); // German 
		else if (language.equalsIgnoreCase("english"))   setLanguage(_localeList[EN_US]); // English
		else if (language.equalsIgnoreCase(Messages.getString("Language.0009")))   setLanguage(_localeList[TR_TR]); // turkish
		else if (language.equalsIgnoreCase("polski"))    setLanguage(_localeList[PL_PL]); // Polish
		else if (language.equalsIgnoreCase("français"))  setLanguage(_localeList[FR_FR]); // french
		else if (language.equalsIgnoreCase("русский"))   setLanguage(_localeList[RU_RU]); // russian
		else if (language.equalsIgnoreCase("lietuviškas"))setLanguage(_localeList[LT_LT]); // lithuanian
		else if (language.equalsIgnoreCase("español"))   setLanguage(_localeList[ES_ES]); // spanish
		else if (language.equalsIgnoreCase("italiano"))  setLanguage(_localeList[IT_IT]); // italian
		else if (language.equalsIgnoreCase("random"))    setLanguage(_localeList[RN_DM]); // random locale
	}
	
	
	/**
	 * langID must be between RN_DM (0) and IT_IT (10), or the array lookup throws.
	 */
	public static void setLanguage(int langID) {
		setLanguage(_localeList[langID]);
	}
	
	
	/**
	 * The directory is all lowercase, e.g. Locale("pl","PL") gives "pl_pl". This matches the
	 * lowercased path that setCorrectPath searches.
	 */
	public static void setLanguage (Locale locale) {
		_locale = locale;
		_localeDir = _locale.getLanguage().toLowerCase() + "_" + _locale.getCountry().toLowerCase();
	}
	
	
	public static String getDirectory () {
		return _localeDir;
	}
	
	
	/**
	 * Gives only the language part, e.g. "pl" for pl_PL. getID returns the same value.
	 */
	public static String getDirectoryShortName () {
		return _locale.getLanguage().toLowerCase();
	}
	
	
	public static String getID () {
		return _locale.getLanguage().toLowerCase();
	}
	
	
	public static Locale getLocale () {
		return _locale;
	}
	
	
	/**
	 * locale-independent method to set to path "<locale>" -directory (like "pl_PL" or "en_US" or "de_DE")
	 *  and correct language-string with the current locale directory ...
	 *  The path is converted to lowercase.
	 * @param path
	 * @return
	 */
	public static String setCorrectPath (String path) {
		// Uses the current locale directory, which is null until setLanguage has been called.
		return setCorrectPath(path, _localeDir);	
	}
	
	/**
	 * locale-independent method to set to path "<locale>" -directory (like "pl_PL" or "en_US" or "de_DE")
	 *  and correct language-string with correct locale string ...
	 *  The path is converted to lowercase, the substitute is inserted as given.
	 *  e.g. setCorrectPath ("C:/de_DE/Geräte", "pl_PL") -> "c:/pl_PL/geräte"
	 * @param path
	 * @param newSubstitute
	 * @return
	 */
	public static String setCorrectPath (String path, String newSubstitute) {		
		// set path to lowercase ...
		path = path.toLowerCase();
				
		// Only the first locale directory bounded by '/' or '\' on both sides is replaced, e.g.
		// "c:/de_de/geräte" with "pl_pl" gives "c:/pl_pl/geräte". A locale name at the very start
		// or end of the path is never replaced.
		boolean doIt = true;
		int idx = 0;
		int idx2 = 0;
		for (int i=0; i<_localeList.length; ++i) {
			// find string "xx_XX" -> with path-separator in front (like "\xx_XX" or "/xx_XX") 
			// and at end (like "\" or "/")
			String searchFor = _localeList[i].getLanguage().toLowerCase() + "_" + _localeList[i].getCountry().toLowerCase();

			// as long there is some string to substitute -> try to substitude it single once ...
			do {
				// After a miss idx is -1, which indexOf treats as 0, so each locale is searched
				// from the start of the path.
				idx = path.indexOf(searchFor, idx);		
			
				idx2 = idx + searchFor.length ();
					
				// if not found -> try the next locale
				if (idx == -1) break;
					
				// as long as we have to modify at all, we shall find only _one_ occurence!!
				if (idx > 0 && idx2 < path.length() &&
					(path.charAt(idx-1) == '/' || path.charAt(idx-1) == '\\') &&
					 (path.charAt(idx2) == '/' || path.charAt(idx2) == '\\')) {
					String s = path.substring (0, idx);
					String e = path.substring (idx2, path.length ());
					path = s + newSubstitute + e;
					doIt = false;
					break;
				}
				// Skips an unbounded match and searches further on. newSubstitute must be
				// non-empty, otherwise the same match is found again and the loop never ends.
				idx += newSubstitute.length();
			} while (doIt);

			// stop after the first substitution
			if (doIt == false) return path;
		}
		
		return path;
	}
}
