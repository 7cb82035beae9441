package com.privotix.meditools.normdata;

import com.privotix.utilities.ProgressModel;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

/**
 * Norm data of the BUP games: the norm tables (NormTable) per game and age, from which the
 * reference value and the target value of a client are read.
 */
public class Normdata
{
	/** The norm tables read by initialize. */
	protected static Hashtable<String, NormTable> _normTables = new Hashtable<String, NormTable>();

	/**
	 * One progress step, counted by initialize.
	 */
	public static int initSteps()
	{
		return 1;
	}

	public static void initialize(ProgressModel progress) throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	public static int getReferenceValue(String normConst, Date birthday, Date expDate)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static int getTargetValue(String normConst, Date birthday, Date expDate)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Determines the target value of every norm table again from the target percentile rank
	 * ("normdata.referencevalue").
	 */
	public static void updateReferenceKeys()
	{
		for (NormTable table : _normTables.values())
			table.finishInitialization();
	}

	public static void createTablesForAudioFitness(boolean doRedirectOutput)
	{
		throw new UnsupportedOperationException("gap");
	}
}
