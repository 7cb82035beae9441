package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.database.PersonDescriptor;

import java.util.Calendar;

/**
 * Trainingskonfiguration des AlphaTrainers (APJ) einer Person: die Uebungen der Baende in ihrer
 * Reihenfolge, wie sie auf das Geraet geschrieben werden.
 */
public class ApjTrainingsConfiguration {

	private PersonDescriptor _person = null;

	private Calendar _lastModifiedDate = Calendar.getInstance();

	/**
	 * Laedt die Konfigurationen aller Personen aus der Datenbank.
	 */
	public static void initializeGlobalConfigurationList() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Liest eine Konfiguration aus den Bytes einer Datei oder eines Dokuments.
	 */
	public void read(byte[] bytes, boolean readFlag) {
		throw new UnsupportedOperationException("gap");
	}

	public byte[] writeBytes() {
		throw new UnsupportedOperationException("gap");
	}

	public PersonDescriptor getPerson() {
		return _person;
	}

	public Calendar getLastModifiedDate() {
		return _lastModifiedDate;
	}
}
