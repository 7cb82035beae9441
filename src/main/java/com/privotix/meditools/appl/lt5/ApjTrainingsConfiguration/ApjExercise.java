package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.Messages;

import java.lang.reflect.Field;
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

	/**
	 * Liest eine Einstellung aus einer Zeile "Name=Wert" der Dateien des Geraets: der Name ist der
	 * des Feldes ohne "_" (z.B. nbMaxTasks=5), Aufzaehlungen stehen mit ihrem Namen, Wahrheitswerte
	 * als 0 oder 1. Die Zeilen "Task" (Vorgabe;Ziel;Auswahl;...) geben die Aufgaben.
	 *
	 * @return false, wenn die Uebung keine solche Einstellung hat
	 */
	boolean read(String key, String value) throws Exception {
		if (key.equals("Task")) {
			_tasks.add(new ApjTask(value.split(";", -1)));
			return true;
		}
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			Field f;
			try {
				f = c.getDeclaredField("_" + key);
			} catch (NoSuchFieldException e) {
				continue;
			}
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t == int.class)
				f.setInt(this, Integer.parseInt(value));
			else if (t == double.class)
				f.setDouble(this, Double.parseDouble(value));
			else if (t == boolean.class)
				f.setBoolean(this, value.equals("1"));
			else if (t == String.class)
				f.set(this, value);
			else if (key.equals("type"))
				f.set(this, ApjExercise_Vol_1.ExerciseType_Vol_1.convert(Integer.parseInt(value)));
			else
				f.set(this, Enum.valueOf(t.asSubclass(Enum.class), value));
			return true;
		}
		return false;
	}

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
