package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.comm.BBUP_Setup;

import java.util.Hashtable;

/**
 * Setup eines BUP-Spiels auf dem LT5: Zeilen "Name=Wert" nach dem Kopf "BUPSETUP=...", die Namen
 * wie die Attribute der BUP-Setups (BBUP_Setup). Das Woerterbuch uebersetzt die Werte der Datei in
 * die Attributwerte der BUP-Setups in der Sprache des Programms.
 */
public class LT5_BUPSetup extends LT5_Data {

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

	@Override
	String getHeader() {
		return "BUPSETUP";
	}

	@Override
	String getVersion() {
		return "0.01";
	}

	@Override
	boolean specialReadLine(String line) {
		return line.startsWith(";");
	}

	/**
	 * Der Attributwert eines Setups zu einem Wert der Datei; Zahlen und Namen bleiben wie sie sind.
	 */
	public static String toSetupValue(String fileValue) {
		String v = _dictionary.get(fileValue);
		return (v != null) ? v : fileValue;
	}

	/**
	 * Der Wert der Datei zu einem Attributwert eines Setups.
	 */
	public static String toFileValue(String setupValue) {
		for (String key : _dictionary.keySet())
			if (_dictionary.get(key).equals(setupValue))
				return key;
		return setupValue;
	}
}
