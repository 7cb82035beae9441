package com.privotix.meditools.comm.LT5;

/**
 * Setup einer Person auf dem LT5 (Client- oder Trainer-Setup): eine Datei aus Zeilen
 * "Name=Wert" nach dem Kopf "DATENVERSION=...". Kommentarzeilen beginnen mit ";". Die Werte
 * stehen auch im Abschnitt [HAUPTPARAMETER] der WTT-Ergebnisse.
 */
public class LT5_Setup extends LT5_Data {

	@Override
	String getHeader() {
		return "DATENVERSION";
	}

	@Override
	String getVersion() {
		return "0.05";
	}

	@Override
	boolean specialReadLine(String line) {
		// Kommentarzeilen werden verworfen.
		return line.startsWith(";");
	}
}
