package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.comm.BBUP_Setup;

import java.util.Hashtable;

/**
 * Setup eines BUP-Spiels auf dem LT5. Das Woerterbuch uebersetzt die Werte der Datei in die
 * Attributwerte der BUP-Setups (BBUP_Setup) in der Sprache des Programms.
 */
public class LT5_BUPSetup {

	private static Hashtable<String, String> _dictionary = new Hashtable<String, String>();

	/**
	 * Baut das Woerterbuch neu auf; nach BBUP_Setup.fillStaticStrings() aufzurufen.
	 */
	public static void initDictionary() {
		Hashtable<String, String> d = new Hashtable<String, String>();
		d.put("0", BBUP_Setup.OFF);
		d.put("1", BBUP_Setup.ON);
		d.put("ZUFAELLIG", BBUP_Setup.ZUFAELLIG);
		d.put("LOGARITHMISCH", BBUP_Setup.LOGARITHMISCH);
		d.put("SUKZESSIV", BBUP_Setup.SUKZESSIV);
		d.put("VISUELL", BBUP_Setup.VISUELL);
		d.put("AUDITIV", BBUP_Setup.AUDITIV);
		d.put("VISUELL_AUDITIV", BBUP_Setup.VISUELL_AUDITIV);
		d.put("LINKS", BBUP_Setup.LINKS);
		d.put("RECHTS", BBUP_Setup.RECHTS);
		d.put("BEIDSEITIG", BBUP_Setup.BEIDSEITIG);
		_dictionary = d;
	}
}
