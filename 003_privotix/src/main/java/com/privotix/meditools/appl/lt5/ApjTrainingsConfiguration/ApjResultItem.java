package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

/**
 * Eine Antwort des Trainings: die Aufgabe, die erwarteten und die gegebenen Werte.
 */
public class ApjResultItem {

	private int _taskID = 0;
	private String[] _shouldValues = new String[0];
	private String[] _isValues = new String[0];
	private boolean _isCorrect = false;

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
