package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjTrainingsConfigurationDocument;
import com.privotix.meditools.documents.Document;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Trainingskonfiguration des AlphaTrainers (APJ) einer Person: die Uebungen der Baende in ihrer
 * Reihenfolge, wie sie auf das Geraet geschrieben werden.
 */
public class ApjTrainingsConfiguration {

	private PersonDescriptor _person = null;

	private Calendar _lastModifiedDate = Calendar.getInstance();

	/**
	 * Kopfzeile einer Konfigurationsdatei (.cfg). Es folgen Zeilen "Name=Wert": die Person
	 * (Surname, FirstName, Birthdate), LastModified und die Uebungen der Baende in ihrer
	 * Reihenfolge (Zeilen wie in einer Ergebnisdatei, siehe ApjResult), die unveraendert
	 * weitergegeben werden.
	 */
	public static final String HEADER = "[APJCONFIG]";
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");

	/** die Konfigurationen aller Personen, geladen durch initializeGlobalConfigurationList */
	private static ArrayList<ApjTrainingsConfiguration> _globalConfigurationList = new ArrayList<ApjTrainingsConfiguration>();

	/** die Zeilen der Uebungen */
	private ArrayList<String> _exerciseLines = new ArrayList<String>();

	/**
	 * Laedt die Konfigurationen aller Personen aus der Datenbank.
	 */
	public static void initializeGlobalConfigurationList() {
		ArrayList<ApjTrainingsConfiguration> list = new ArrayList<ApjTrainingsConfiguration>();
		for (DocumentDescriptor dd : new ArrayList<DocumentDescriptor>(Database.getDescriptorSet().getDocumentDescriptors())) {
			if (!"CFG".equals(dd.getMetaid()))
				continue;
			Document d = Database.getDocument(dd, false);
			if (d instanceof ApjTrainingsConfigurationDocument)
				list.add(((ApjTrainingsConfigurationDocument) d).getConfiguration());
		}
		_globalConfigurationList = list;
	}

	public static ArrayList<ApjTrainingsConfiguration> getGlobalConfigurationList() {
		return _globalConfigurationList;
	}

	/**
	 * Liest eine Konfiguration aus den Bytes einer Datei oder eines Dokuments.
	 *
	 * @param readFlag bleibt in diesem Dateiformat ohne Wirkung: Person, Datum und Uebungen werden
	 *            immer gelesen, damit writeBytes die ganze Konfiguration wieder schreibt
	 */
	public void read(byte[] bytes, boolean readFlag) {
		String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n");
		if (lines.length == 0 || !lines[0].trim().equals(HEADER))
			throw new IllegalArgumentException(HEADER);
		_person = new PersonDescriptor();
		_exerciseLines.clear();
		try {
			for (int i = 1; i < lines.length; i++) {
				String line = lines[i];
				String value = line.substring(line.indexOf('=') + 1).trim();
				if (line.startsWith("Surname="))
					_person.setLastName(value);
				else if (line.startsWith("FirstName="))
					_person.setFirstName(value);
				else if (line.startsWith("Birthdate="))
					_person.setBirthdate(DATE.parse(value));
				else if (line.startsWith("LastModified="))
					_lastModifiedDate.setTime(ApjResult.DATE_TIME.parse(value));
				else if (line.trim().length() > 0)
					_exerciseLines.add(line);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public byte[] writeBytes() {
		StringBuilder b = new StringBuilder(HEADER + "\r\n");
		if (_person != null) {
			b.append("Surname=").append(_person.getLastName()).append("\r\n");
			b.append("FirstName=").append(_person.getFirstName()).append("\r\n");
			if (_person.getBirthdate() != null)
				b.append("Birthdate=").append(DATE.format(_person.getBirthdate())).append("\r\n");
		}
		b.append("LastModified=").append(ApjResult.DATE_TIME.format(_lastModifiedDate.getTime())).append("\r\n");
		for (String line : _exerciseLines)
			b.append(line).append("\r\n");
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void setPerson(PersonDescriptor person) {
		_person = person;
	}

	public PersonDescriptor getPerson() {
		return _person;
	}

	public Calendar getLastModifiedDate() {
		return _lastModifiedDate;
	}
}
