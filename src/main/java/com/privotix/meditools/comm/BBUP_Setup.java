package com.privotix.meditools.comm;

import com.privotix.meditools.Messages;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.utilities.ApplProperties;
import com.sun.xml.tree.ElementNode;

import java.util.Locale;

/**
 * Setup-Element eines BUP-Dokuments (die Klasse ist der nodeClass der Setup-Dokumente) und die
 * Namen und Werte der Setups der BUP-Trainingsgeraete (Brainboy, Rihoeboy, Soundboy, Syncboy,
 * Blitzboy, Trioboy, Langboy): Meta-IDs der Spiele und ihrer Setups, Attributnamen (TAG_*) und
 * die Auswahllisten der Setup-Editoren.
 *
 * Die Spiele sind ab 1 gezaehlt (ID_*); Index 0 ist in allen Spiel-Listen unbelegt.
 * Die Attributwerte sind sprachabhaengig: die Methoden mit Locale liefern den Wert fuer die
 * Sprache eines Dokuments, fillStaticStrings() setzt die Felder fuer die Sprache des Programms.
 */
public class BBUP_Setup extends ElementNode {

	private static final long serialVersionUID = 1L;

	public static final int ID_BRAINBOY_A = 1;
	public static final int ID_BRAINBOY_V = 2;
	public static final int ID_RIHOEBOY = 3;
	public static final int ID_SOUNDBOY = 4;
	public static final int ID_SYNCBOY = 5;
	public static final int ID_BLITZBOY = 6;
	public static final int ID_TRIOBOY = 7;
	public static final int ID_LANGBOY = 8;

	public static final String META_BrainA10S = "BrainA10S";
	public static final String META_BrainV10S = "BrainV10S";
	public static final String META_Rihoe10S = "Rihoe10S";
	public static final String META_Sound10S = "Sound10S";
	public static final String META_Sync10S = "Sync10S";
	public static final String META_Blitz10S = "Blitz10S";
	public static final String META_Trio10S = "Trio10S";
	public static final String META_Lang10S = "Lang10S";

	/** Meta-IDs der Ergebnisdokumente, Index = ID_* */
	public static final String[] GAME_META_ID = { null, "BrainA10", "BrainV10", "Rihoe10", "Sound10", "Sync10", "Blitz10",
			"Trio10", "Lang10" };

	/** Meta-IDs der Setup-Dokumente, Index = ID_* */
	public static final String[] SETUP_META_ID = { null, META_BrainA10S, META_BrainV10S, META_Rihoe10S, META_Sound10S,
			META_Sync10S, META_Blitz10S, META_Trio10S, META_Lang10S };

	/** Anzeigenamen der Spiele, Index = ID_*; gesetzt durch fillGameNames() */
	public static final String[] GAME_LIST_TXT = new String[GAME_META_ID.length];

	public static final String TAG_SETUPNAME = "setupName";
	public static final String TAG_REIZART = "reizart";
	public static final String TAG_TONART = "tonart";
	public static final String TAG_TESTDAUER = "testdauer";
	public static final String TAG_REIZANZAHL = "reizanzahl";
	public static final String TAG_AUDIO_VISUELL = "audioVisuell";
	public static final String TAG_LOB = "lob";
	public static final String TAG_BESTAETIGUNG = "bestaetigung";
	public static final String TAG_LERNEN = "lernen";
	public static final String TAG_WDH = "wdh";
	public static final String TAG_ANZAHLWDH = "anzahlWdh";
	public static final String TAG_FOLGEZEITABSTAND = "folgezeitabstand";
	public static final String TAG_SEITIGKEIT = "seitigkeit";
	public static final String TAG_STARTWERT = "startwert";
	public static final String TAG_STARTWERTLOG = "startwertLog";
	public static final String TAG_STARTWERTSUKZ = "startwertSukz";
	public static final String TAG_SCHRITTWEITE = "schrittweite";
	public static final String TAG_RUECKSCHRITTE = "rueckschritte";
	public static final String TAG_RASTER = "raster";
	public static final String TAG_REIZEPROISI = "reizeProIsi";
	public static final String TAG_MAXISI = "maxIsi";
	public static final String TAG_MINISI = "minIsi";
	public static final String TAG_MAXFEHLER = "maxFehler";
	public static final String TAG_FEHLER_SUKZAPP = "fehlerSukzApp";
	public static final String TAG_TREFFERZAHL = "trefferzahl";
	public static final String TAG_LAUTSTAERKE = "lautstaerke";

	/** Reizart der Setups vor Version 3.4.1 */
	public static final String NORMAL_ALT = "normal";

	// Werte in der Sprache des Programms, gesetzt durch fillStaticStrings()
	public static String TRUE;
	public static String ON;
	public static String OFF;
	public static String ZUFAELLIG;
	public static String LOGARITHMISCH;
	public static String SUKZESSIV;
	public static String NORMAL;
	public static String SOUND;
	public static String SINUS;
	public static String VISUELL;
	public static String AUDITIV;
	public static String VISUELL_AUDITIV;
	public static String LINKS;
	public static String RECHTS;
	public static String BEIDSEITIG;

	public static String[] OFF_ON_LIST;
	public static String[] REIZART_LIST;
	public static String[] TONART_LIST;
	public static String[] VISUELL_AUDITIV_LIST;
	public static String[] LOB_LIST;
	public static String[] SEITIGKEIT_LIST;

	public static final String[] REIZANZAHL_LIST = { "10", "20", "30", "40", "50", "60", "70", "80", "90", "100" };
	public static final String[] REIZWERT_LIST = REIZANZAHL_LIST;
	public static final String[] ANZWDH_LIST = { "1", "2", "3", "4", "5" };
	public static final String[] STARTWERTSUKZ_LIST = { "16", "32", "64", "128", "256", "512" };
	public static final String[] MAXFEHLER_LIST = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	public static final String[] TREFFERZAHL_LIST = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	// Attributwerte je Sprache: Deutsch und Englisch (jede andere Sprache)
	private static final String[] KEYS = { "TRUE", "ON", "OFF", "ZUFAELLIG", "LOGARITHMISCH", "SUKZESSIV", "SOUND", "SINUS",
			"VISUELL", "AUDITIV", "VISUELL_AUDITIV", "LINKS", "RECHTS", "BEIDSEITIG", "BILD", "BEIDES" };
	private static final String[] VALUES_DE = { "ja", "an", "aus", "zuf\u00e4llig", "logarithmisch", "sukzessiv", "Klang", "Sinus",
			"visuell", "auditiv", "visuell+auditiv", "links", "rechts", "beidseitig", "Bild", "beides" };
	private static final String[] VALUES_EN = { "yes", "on", "off", "random", "logarithmic", "successive", "sound", "sine",
			"visual", "auditory", "visual+auditory", "left", "right", "both sides", "picture", "both" };

	static {
		fillStaticStrings();
		fillGameNames();
	}

	public BBUP_Setup() {
		super();
	}

	/**
	 * Das Messverfahren des Setups (ZUFAELLIG, LOGARITHMISCH oder SUKZESSIV) steht im Attribut
	 * der Reizart.
	 */
	public String getMessverfahren() {
		return getAttribute(TAG_REIZART);
	}

	private static String value(String key, Locale locale) {
		String[] values = (locale != null && locale.getLanguage().equals(Locale.GERMAN.getLanguage())) ? VALUES_DE : VALUES_EN;
		for (int i = 0; i < KEYS.length; i++)
			if (KEYS[i].equals(key))
				return values[i];
		return "";
	}

	private static Locale programLocale() {
		return (Messages.getLocale() != null) ? Messages.getLocale() : Locale.getDefault();
	}

	public static String TRUE(Locale locale) {
		return value("TRUE", locale);
	}

	public static String ZUFAELLIG(Locale locale) {
		return value("ZUFAELLIG", locale);
	}

	public static String LOGARITHMISCH(Locale locale) {
		return value("LOGARITHMISCH", locale);
	}

	public static String SUKZESSIV(Locale locale) {
		return value("SUKZESSIV", locale);
	}

	public static String LINKS(Locale locale) {
		return value("LINKS", locale);
	}

	public static String RECHTS(Locale locale) {
		return value("RECHTS", locale);
	}

	/**
	 * Setzt die Attributwerte und Auswahllisten fuer die Sprache des Programms. Der erste Eintrag
	 * der Listen ist leer (die Editoren lassen ihn weg).
	 */
	public static void fillStaticStrings() {
		Locale l = programLocale();
		TRUE = value("TRUE", l);
		ON = value("ON", l);
		OFF = value("OFF", l);
		ZUFAELLIG = value("ZUFAELLIG", l);
		LOGARITHMISCH = value("LOGARITHMISCH", l);
		SUKZESSIV = value("SUKZESSIV", l);
		NORMAL = LOGARITHMISCH;
		SOUND = value("SOUND", l);
		SINUS = value("SINUS", l);
		VISUELL = value("VISUELL", l);
		AUDITIV = value("AUDITIV", l);
		VISUELL_AUDITIV = value("VISUELL_AUDITIV", l);
		LINKS = value("LINKS", l);
		RECHTS = value("RECHTS", l);
		BEIDSEITIG = value("BEIDSEITIG", l);

		OFF_ON_LIST = new String[] { OFF, ON };
		REIZART_LIST = new String[] { "", ZUFAELLIG, LOGARITHMISCH, SUKZESSIV };
		TONART_LIST = new String[] { "", SINUS, SOUND };
		VISUELL_AUDITIV_LIST = new String[] { "", VISUELL, AUDITIV, VISUELL_AUDITIV };
		LOB_LIST = new String[] { OFF, SOUND, value("BILD", l), value("BEIDES", l) };
		SEITIGKEIT_LIST = new String[] { "", LINKS, RECHTS, BEIDSEITIG };
	}

	/**
	 * Setzt die Anzeigenamen der Spiele in der Sprache des Programms und der Schreibweise der
	 * Eigenschaft "games.notation" ("bup" oder "at"), dieselben Namen wie Database.updateGameNotations.
	 */
	public static void fillGameNames() {
		int firstKey = "at".equalsIgnoreCase(ApplProperties.getProperty("games.notation")) ? 129 : 97;
		GAME_LIST_TXT[0] = "";
		for (int id = ID_BRAINBOY_A; id <= ID_LANGBOY; id++)
			GAME_LIST_TXT[id] = Messages.getString("Database.0" + (firstKey - 1 + id));
	}

	/**
	 * Liefert die ID_* des Spiels zu einer Meta-ID eines Ergebnisses oder Setups, sonst -1.
	 */
	public static int getIndexByMetaId(String metaId) {
		for (int id = ID_BRAINBOY_A; id <= ID_LANGBOY; id++)
			if (GAME_META_ID[id].equals(metaId) || SETUP_META_ID[id].equals(metaId))
				return id;
		return -1;
	}

	/**
	 * Liefert den Namen der Normdaten-Sammlung (Trendformel, Normdata) zu einer Meta-ID: die
	 * Meta-ID des Spiels.
	 */
	public static String getNormConstantByMetaId(String metaId) {
		int id = getIndexByMetaId(metaId);
		return (id < 0) ? null : GAME_META_ID[id];
	}

	/**
	 * Untere Grenze der Normwerte eines Spiels (Trendformel): der kleinste ISI seiner
	 * Normdaten-Tabellen, 0 ohne Normdaten.
	 */
	public static int getMinIsiByNormConstant(String normConstant) {
		return Normdata.getMinIsi(normConstant);
	}

	/**
	 * Alle Spiele messen das Intervall zwischen zwei Reizen (ISI) in Millisekunden.
	 */
	public static String getMeasurementUnitByMetaId(String metaId) {
		return "ms";
	}

	public static String getMeasurementByMetaId(String metaId) {
		return "ISI";
	}
}
