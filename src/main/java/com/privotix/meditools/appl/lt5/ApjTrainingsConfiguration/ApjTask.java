package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import java.util.ArrayList;

/**
 * Eine Aufgabe einer Uebung: Vorgabe (requirement), Ziel (target) und Antwortmoeglichkeiten.
 */
public class ApjTask {

	private String _requirement = "";
	private String _target = "";
	private ArrayList<String> _choices = new ArrayList<String>();

	/**
	 * @param fields Vorgabe, Ziel und die Antwortmoeglichkeiten
	 */
	ApjTask(String[] fields) {
		_requirement = fields[0];
		_target = (fields.length > 1) ? fields[1] : "";
		for (int i = 2; i < fields.length; i++)
			_choices.add(fields[i]);
	}

	public String getRequirement() {
		return _requirement;
	}

	public String getTarget() {
		return _target;
	}

	/**
	 * Liefert die Antwortmoeglichkeit oder "", wenn die Aufgabe weniger hat.
	 */
	public String getChoice(int index) {
		return (index < _choices.size()) ? _choices.get(index) : "";
	}
}
