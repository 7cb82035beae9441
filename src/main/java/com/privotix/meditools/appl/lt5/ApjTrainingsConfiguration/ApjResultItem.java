package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

/**
 * Eine Antwort des Trainings: die Aufgabe, die erwarteten und die gegebenen Werte.
 */
public class ApjResultItem {

	private int _taskID = 0;
	private String[] _shouldValues = new String[0];
	private String[] _isValues = new String[0];
	private boolean _isCorrect = false;

	/**
	 * @param fields Aufgabe, richtig (0 oder 1), erwartete und gegebene Werte (je durch "," getrennt)
	 */
	ApjResultItem(String[] fields) {
		_taskID = Integer.parseInt(fields[0]);
		_isCorrect = fields[1].equals("1");
		_shouldValues = (fields.length > 2) ? fields[2].split(",", -1) : new String[0];
		_isValues = (fields.length > 3) ? fields[3].split(",", -1) : new String[0];
	}

	public int getTaskID() {
		return _taskID;
	}

	public String[] getShouldValues() {
		return _shouldValues;
	}

	public String[] getIsValues() {
		return _isValues;
	}

	public boolean isCorrect() {
		return _isCorrect;
	}
}
