/*
 * Reads a result document of "key=value" lines into an exercise setup, a list of answer items and
 * run totals, and judges whether the exercise was passed. In read, the Band line creates the
 * exercise object, and every later unrecognised key is handed to that object's read. Settings
 * lines that come before Band are therefore dropped. insertPersonIntoBytes works on the raw text
 * without parsing it. The counting methods group items by task ID, and isSolved measures the
 * solved count against the exercise's condition.
 */
package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.database.PersonDescriptor;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ergebnis eines APJ-Trainings: die Uebung, die Antworten und die Zeiten.
 */
public class ApjResult {

	private ApjExercise _exerciseSetup = null;
	private ArrayList<ApjResultItem> _items = new ArrayList<ApjResultItem>();
	private Calendar _startDate = Calendar.getInstance();
	private Calendar _endDate = Calendar.getInstance();
	private long _actualTestTimeInMillis = 0;
	private int _nbTotalHelpUsed = 0;
	private int _nbTotalRepetitions = 0;
	private long _totalAnswerTimeInMillis = 0;

	/**
	 * Kopfzeile einer Ergebnisdatei (.res). Es folgen Zeilen "Name=Wert": die Person (Surname,
	 * FirstName, Birthdate), Band (1 oder 4), die Einstellungen der Uebung (siehe
	 * ApjExercise.read), StartDate, EndDate, ActualTestTime, TotalAnswerTime (ms),
	 * NbTotalHelpUsed, NbTotalRepetitions und je Antwort eine Zeile
	 * Item=Aufgabe;richtig;erwartete Werte;gegebene Werte.
	 */
	public static final String HEADER = "[APJRESULT]";
	/**
	 * This is also used for LastModified in the configuration file, so both formats share one
	 * timestamp layout.
	 */
	static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static final String[] PERSON_KEYS = { "Surname", "FirstName", "Birthdate" };

	/**
	 * Liest ein Ergebnis aus den Bytes eines Dokuments.
	 */
	public void read(byte[] bytes) {
		// Accepts both CRLF and LF line endings.
		String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n");
		// The header must be the first line and may only differ by surrounding whitespace.
		if (lines.length == 0 || !lines[0].trim().equals(HEADER))
			throw new IllegalArgumentException(HEADER);
		// Only the items are reset. Dates, totals and the setup keep their earlier values when a
		// key is missing from this document.
		_items.clear();
		try {
			// The header line has no '=', so the check below skips it like any other line without
			// a key.
			for (String line : lines) {
				// Splits at the first '=', so a value may itself contain '='.
				int ix = line.indexOf('=');
				if (ix < 0)
					continue;
				String key = line.substring(0, ix).trim();
				String value = line.substring(ix + 1).trim();
				// Any Band value other than "4" yields a volume-1 exercise. Item values are split
				// with limit -1 so trailing empty fields survive, e.g. "3;1;;" gives four fields.
				if (key.equals("Band"))
					_exerciseSetup = value.equals("4") ? new ApjExercise_Vol_4() : new ApjExercise_Vol_1();
				else if (key.equals("StartDate"))
					_startDate.setTime(DATE_TIME.parse(value));
				else if (key.equals("EndDate"))
					_endDate.setTime(DATE_TIME.parse(value));
				else if (key.equals("ActualTestTime"))
					_actualTestTimeInMillis = Long.parseLong(value);
				else if (key.equals("TotalAnswerTime"))
					_totalAnswerTimeInMillis = Long.parseLong(value);
				else if (key.equals("NbTotalHelpUsed"))
					_nbTotalHelpUsed = Integer.parseInt(value);
				else if (key.equals("NbTotalRepetitions"))
					_nbTotalRepetitions = Integer.parseInt(value);
				else if (key.equals("Item"))
					_items.add(new ApjResultItem(value.split(";", -1)));
				else if (_exerciseSetup != null)
					_exerciseSetup.read(key, value);
			}
		} catch (Exception e) {
			// A bad number or date stops reading. Fields assigned before the failing line stay
			// changed.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Schreibt die Personendaten in die Bytes eines Ergebnisses.
	 */
	public static byte[] insertPersonIntoBytes(byte[] bytes, PersonDescriptor person) {
		// A missing birthdate is written as an empty value, and a present one in yyyy-MM-dd form.
		String[] values = { person.getLastName(), person.getFirstName(),
				(person.getBirthdate() == null) ? "" : new SimpleDateFormat("yyyy-MM-dd").format(person.getBirthdate()) };
		StringBuilder out = new StringBuilder();
		// Every line is rewritten with CRLF, including the last one. Empty lines at the end of the
		// input are lost through split.
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n")) {
			// Only lines that begin exactly with the key and '=' are replaced. If a key is absent,
			// no line is added.
			for (int i = 0; i < PERSON_KEYS.length; i++)
				if (line.startsWith(PERSON_KEYS[i] + "="))
					line = PERSON_KEYS[i] + "=" + values[i];
			out.append(line).append("\r\n");
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	public ApjExercise getExerciseSetup() {
		return _exerciseSetup;
	}

	public String getTypeName() {
		return (_exerciseSetup == null) ? "" : _exerciseSetup.getTypeName();
	}

	public int getNbResults() {
		return _items.size();
	}

	public ApjResultItem get(int index) {
		return _items.get(index);
	}

	public Calendar getStartDate() {
		return _startDate;
	}

	public Calendar getEndDate() {
		return _endDate;
	}

	public long getActualTestTimeInMillis() {
		return _actualTestTimeInMillis;
	}

	public long getTotalAnswerTimeInMillis() {
		return _totalAnswerTimeInMillis;
	}

	public int getNbTotalHelpUsed() {
		return _nbTotalHelpUsed;
	}

	public int getNbTotalRepetitions() {
		return _nbTotalRepetitions;
	}

	/**
	 * Die Zahl der verschiedenen bearbeiteten Aufgaben.
	 */
	public int getNbTrainedTasks() {
		ArrayList<Integer> tasks = new ArrayList<Integer>();
		for (ApjResultItem item : _items)
			if (!tasks.contains(item.getTaskID()))
				tasks.add(item.getTaskID());
		return tasks.size();
	}

	/**
	 * Die Zahl der verschiedenen richtig geloesten Aufgaben.
	 */
	public int getNbSolvedTasks() {
		ArrayList<Integer> tasks = new ArrayList<Integer>();
		// A task counts once if any of its items is correct, e.g. task 5 answered wrong and then
		// right counts as solved.
		for (ApjResultItem item : _items)
			if (item.isCorrect() && !tasks.contains(item.getTaskID()))
				tasks.add(item.getTaskID());
		return tasks.size();
	}

	/**
	 * Geloest nach der Bedingung der Uebung: alle, eine Mindestzahl oder ein Mindestanteil der
	 * Aufgaben.
	 */
	public boolean isSolved() {
		if (_exerciseSetup == null)
			return false;
		int solved = getNbSolvedTasks();
		switch (_exerciseSetup.getCondition3Type()) {
		case EC3T_Number:
			return solved >= _exerciseSetup.getConditionNbMinimalTasks();
		case EC3T_Percent:
			// Integer cross-multiplication avoids rounding: 7 solved of 10 with 70 required gives
			// 700 >= 700, so true. A maximum of 0 gives false.
			return _exerciseSetup.getNbMaxTasks() > 0
					&& 100 * solved >= _exerciseSetup.getConditionPrctMinimalTasks() * _exerciseSetup.getNbMaxTasks();
		default:
			// Otherwise all maximum tasks must be solved. With a maximum of 0, any count passes.
			return solved >= _exerciseSetup.getNbMaxTasks();
		}
	}
}
