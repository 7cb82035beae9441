package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.Messages;

import java.util.ArrayList;

/**
 * Eine Uebung der AlphaTrainer-Trainingskonfiguration (APJ) mit ihren Bedingungen: wann die
 * Uebung als geloest gilt (ConditionType) und wie viele Aufgaben dazu noetig sind
 * (Condition3Type: alle, Anzahl oder Prozent).
 */
public abstract class ApjExercise {

	public enum ConditionType {
		ECT_Tasks("ApjExercise.0000"), ECT_Time("ApjExercise.0001");

		private final String _key;

		ConditionType(String key) {
			_key = key;
		}

		public String getName() {
			return Messages.getString(_key);
		}
	}

	public enum Condition3Type {
		EC3T_All("ApjExercise.0002"), EC3T_Number("ApjExercise.0003"), EC3T_Percent("ApjExercise.0004");

		private final String _key;

		Condition3Type(String key) {
			_key = key;
		}

		public String getName() {
			return Messages.getString(_key);
		}
	}

	protected String _id = "";
	protected String _title = "";
	protected ConditionType _conditionType = ConditionType.ECT_Tasks;
	protected Condition3Type _condition3Type = Condition3Type.EC3T_All;
	protected int _conditionNbMinimalTasks = 0;
	protected int _conditionPrctMinimalTasks = 0;
	protected int _nbMaxTasks = 0;
	protected ArrayList<ApjTask> _tasks = new ArrayList<ApjTask>();

	public abstract String getTypeName();

	public String getId() {
		return _id;
	}

	public String getTitle() {
		return _title;
	}

	public ConditionType getConditionType() {
		return _conditionType;
	}

	public Condition3Type getCondition3Type() {
		return _condition3Type;
	}

	public int getConditionNbMinimalTasks() {
		return _conditionNbMinimalTasks;
	}

	public int getConditionPrctMinimalTasks() {
		return _conditionPrctMinimalTasks;
	}

	public int getNbMaxTasks() {
		return _nbMaxTasks;
	}

	public int getNbTasks() {
		return _tasks.size();
	}

	public ApjTask getTask(int index) {
		return _tasks.get(index);
	}
}
