package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjTrainingsConfigurationDocument;
import com.privotix.meditools.documents.Document;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Trainingskonfiguration des AlphaTrainers (APJ) einer Person: die Uebungen der Baende in ihrer
 * Reihenfolge, wie sie auf das Geraet geschrieben werden.
 */
public class ApjTrainingsConfiguration {

	private static ArrayList<ApjTrainingsConfiguration> _globalConfigurationList = new ArrayList<ApjTrainingsConfiguration>();

	private PersonDescriptor _person = null;

	private Calendar _lastModifiedDate = Calendar.getInstance();

	/**
	 * Laedt die Konfigurationen aller Personen aus der Datenbank.
	 */
	public static void initializeGlobalConfigurationList() {
		ArrayList<ApjTrainingsConfiguration> list = new ArrayList<ApjTrainingsConfiguration>();
		for (DocumentDescriptor dd : new ArrayList<DocumentDescriptor>(Database.getDescriptorSet().getDocumentDescriptors())) {
			if (dd.isApjConfig()) {
				Document doc = Database.getDocument(dd, false);
				if (doc instanceof ApjTrainingsConfigurationDocument)
					list.add(((ApjTrainingsConfigurationDocument) doc).getConfiguration());
			}
		}
		_globalConfigurationList = list;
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
