/*
 * Holds the settings of one volume 1 exercise. The inherited read method fills them line by line
 * from the device files, finding each private field by its name with the leading underscore
 * removed. The numeric type line is converted through ExerciseType_Vol_1.convert, the order and
 * audio enums are read by constant name, and the flags are true only for the value 1. The class
 * itself only exposes these values through getters and supplies the type's display name.
 */
package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.Messages;

/**
 * Uebung des Bands 1 (Buchstaben und Woerter). Der Typ der Uebung bestimmt, welche Felder eine
 * Aufgabe hat (Vorgabe, Ziel, Auswahl, Antwort; als Wort, Buchstabe oder Buchstabenposition).
 */
public class ApjExercise_Vol_1 extends ApjExercise {

	public enum ExerciseType_Vol_1 {
		/**
		 * Each constant's number is its code in the device files; convert maps a code back to a
		 * constant, and getName builds the message key from the code.
		 */
		EET_00_None(0), EET_07_AdditionalWord(7), EET_08_InsertLetter_1(8), EET_09_SortLetters(9), EET_10_InsertLetter_2(10);

		private final int _code;

		ExerciseType_Vol_1(int code) {
			_code = code;
		}

		/**
		 * Der Typ zur Nummer in den Dateien des Geraets; EET_00_None fuer unbekannte Nummern.
		 */
		public static ExerciseType_Vol_1 convert(int code) {
			// Linear search over the constants; a code with no constant, such as 3, yields
			// EET_00_None rather than an error.
			for (ExerciseType_Vol_1 t : values())
				if (t._code == code)
					return t;
			return EET_00_None;
		}

		public String getName() {
			// The code is padded to four digits, so type 7 looks up ApjExercise_Vol_1.0007 and
			// type 10 looks up ApjExercise_Vol_1.0010.
			return Messages.getString("ApjExercise_Vol_1." + String.format("%04d", _code));
		}

		/**
		 * Die Nummer des Typs in den Dateien des Geraets.
		 */
		public int getCode() {
			return _code;
		}
	}

	public enum Order {
		/**
		 * read sets fields of this type with Enum.valueOf, so the file must contain the constant
		 * name, such as EO_Random; any other text makes read throw.
		 */
		EO_Fixed("ApjExercise_Vol_1.0100"), EO_Random("ApjExercise_Vol_1.0101");

		private final String _key;

		Order(String key) {
			_key = key;
		}

		public String getName() {
			return Messages.getString(_key);
		}
	}

	public enum PlayAudio {
		EPA_Off("ApjExercise_Vol_1.0102"), EPA_On("ApjExercise_Vol_1.0103");

		private final String _key;

		PlayAudio(String key) {
			_key = key;
		}

		public String getName() {
			return Messages.getString(_key);
		}
	}

	/**
	 * The field names are the keys of the device files, so renaming a field changes which line
	 * fills it; _nbMaxChoices, for example, is set from a line nbMaxChoices=....
	 */
	private ExerciseType_Vol_1 _type = ExerciseType_Vol_1.EET_00_None;
	private int _nbMaxChoices = 0;
	private Order _taskOrder = Order.EO_Fixed;
	private Order _choiceOrder = Order.EO_Fixed;
	private PlayAudio _playAudio = PlayAudio.EPA_Off;
	private boolean _isHelpUsable = false;
	private boolean _isRepeatUsable = false;
	private boolean _doShowSolvedTasks = false;
	private boolean _areAllChoicesEqual = false;

	// Felder einer Aufgabe, je nach Typ der Uebung
	private boolean _hasRequirement = false;
	/**
	 * Each of these flags is set only by read, true only for the value 1; this class derives none
	 * of them from _type.
	 */
	private boolean _hasWordRequirement = false;
	private boolean _hasTarget = false;
	private boolean _hasWordTarget = false;
	private boolean _hasLetterTarget = false;
	private boolean _hasLetterPositionTarget = false;
	private boolean _hasChoice = false;
	private boolean _hasWordChoice = false;
	private boolean _hasLetterChoice = false;
	private boolean _hasLetterPositionChoice = false;
	private boolean _hasAnswer = false;
	private boolean _hasWordAnswer = false;
	private boolean _hasLetterAnswer = false;
	private boolean _hasLetterPositionAnswer = false;
	private boolean _hasBeginMiddleEndAnswer = false;

	@Override
	public String getTypeName() {
		return _type.getName();
	}

	public ExerciseType_Vol_1 getType() {
		return _type;
	}

	public int getNbMaxChoices() {
		return _nbMaxChoices;
	}

	public Order getTaskOrder() {
		return _taskOrder;
	}

	public Order getChoiceOrder() {
		return _choiceOrder;
	}

	public PlayAudio getPlayAudio() {
		return _playAudio;
	}

	public boolean isHelpUsable() {
		return _isHelpUsable;
	}

	public boolean isRepeatUsable() {
		return _isRepeatUsable;
	}

	public boolean doShowSolvedTasks() {
		return _doShowSolvedTasks;
	}

	public boolean areAllChoicesEqual() {
		return _areAllChoicesEqual;
	}

	public boolean hasRequirement() {
		return _hasRequirement;
	}

	public boolean hasWordRequirement() {
		return _hasWordRequirement;
	}

	public boolean hasTarget() {
		return _hasTarget;
	}

	public boolean hasWordTarget() {
		return _hasWordTarget;
	}

	public boolean hasLetterTarget() {
		return _hasLetterTarget;
	}

	public boolean hasLetterPositionTarget() {
		return _hasLetterPositionTarget;
	}

	public boolean hasChoice() {
		return _hasChoice;
	}

	public boolean hasWordChoice() {
		return _hasWordChoice;
	}

	public boolean hasLetterChoice() {
		return _hasLetterChoice;
	}

	public boolean hasLetterPositionChoice() {
		return _hasLetterPositionChoice;
	}

	public boolean hasAnswer() {
		return _hasAnswer;
	}

	public boolean hasWordAnswer() {
		return _hasWordAnswer;
	}

	public boolean hasLetterAnswer() {
		return _hasLetterAnswer;
	}

	public boolean hasLetterPositionAnswer() {
		return _hasLetterPositionAnswer;
	}

	public boolean hasBeginMiddleEndAnswer() {
		return _hasBeginMiddleEndAnswer;
	}
}
