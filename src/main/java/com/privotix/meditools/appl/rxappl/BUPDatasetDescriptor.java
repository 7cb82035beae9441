package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;

import java.util.Hashtable;

/**
 * Base for BUP datasets (client, setup, game result). Subclasses give their type number and
 * label.
 */
public abstract class BUPDatasetDescriptor extends DatasetDescriptor
{
	public static final int TYPE_CLIENT = 0;
	public static final int TYPE_SETUP = 1;
	public static final int TYPE_RESULT = 2;

	public static String TYPE_CLIENT_STR = LT5_DatasetDescriptor.TYPE_CLIENT_STR;
	public static String TYPE_SETUP_STR = LT5_DatasetDescriptor.TYPE_SETUP_STR;
	public static String TYPE_RESULT_STR = LT5_DatasetDescriptor.TYPE_RESULT_STR;

	/**
	 * Order of the game kinds by their names: SORTORDER.get(a).get(b) is 1 when a comes before
	 * b, -1 when after, and 0 for the same kind. It follows BBUP_Setup.GAME_LIST_TXT.
	 */
	protected static final Hashtable<String, Hashtable<String, Integer>> SORTORDER = new Hashtable<String, Hashtable<String, Integer>>();

	static
	{
		String[] games = BBUP_Setup.GAME_LIST_TXT;
		for (int i = 0; i < games.length; i++)
		{
			Hashtable<String, Integer> row = new Hashtable<String, Integer>();
			for (int j = 0; j < games.length; j++)
				row.put(games[j], Integer.valueOf(Integer.signum(j - i)));
			SORTORDER.put(games[i], row);
		}
	}

	/**
	 * Setzt die Bezeichnungen in der Sprache des Programms (dieselben wie bei den LT5-Datensaetzen).
	 */
	public static void fillStaticStrings()
	{
		TYPE_CLIENT_STR = Messages.getString("LT5_DatasetDescriptor.0004");
		TYPE_RESULT_STR = Messages.getString("LT5_DatasetDescriptor.0005");
		TYPE_SETUP_STR = Messages.getString("LT5_DatasetDescriptor.0006");
	}

	public abstract int getType();

	/**
	 * true, wenn der Datensatz schon als Dokument in der Datenbank steht; das pruefen die
	 * Ergebnisse, Setups gelten immer als neu.
	 */
	public boolean isAlreadySaved()
	{
		return false;
	}

	@Override
	public boolean isDirty()
	{
		return !isAlreadySaved();
	}

	@Override
	public int compareTo(Object other)
	{
		int compRes = super.compareTo(other);
		if (compRes == 0)
		{
			// Within one person: LT5 datasets before BUP datasets, BUP datasets by type.
			if (other instanceof LT5_DatasetDescriptor)
				return 1;
			if (other instanceof BUPDatasetDescriptor)
				return Integer.compare(getType(), ((BUPDatasetDescriptor) other).getType());
		}
		return compRes;
	}
}
