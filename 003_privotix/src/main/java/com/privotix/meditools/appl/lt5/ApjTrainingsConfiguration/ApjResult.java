package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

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
	 * Liest ein Ergebnis aus den Bytes eines Dokuments.
	 */
	public void read(byte[] bytes) {
		throw new UnsupportedOperationException("gap");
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
			return _exerciseSetup.getNbMaxTasks() > 0
					&& 100 * solved >= _exerciseSetup.getConditionPrctMinimalTasks() * _exerciseSetup.getNbMaxTasks();
		default:
			return solved >= _exerciseSetup.getNbMaxTasks();
		}
	}
}
