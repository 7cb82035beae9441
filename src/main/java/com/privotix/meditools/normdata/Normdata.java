package com.privotix.meditools.normdata;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ProgressModel;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

/**
 * Norm data of the BUP games: the norm tables (NormTable) per game and age, from which the
 * reference value and the target value of a client are read.
 * <p>
 * The tables are read from the resource Normdata.csv beside this class. Each table is a header
 * line "name;flags;age" (name as in NormConstants, flags as read by NormTable.readHeader), then
 * one line "ISI;PRS" per entry, best entry first; an empty line ends a table. NormConstants
 * reads one byte per character, so the file is ISO-8859-1.
 */
public class Normdata
{
	/** The norm tables read by initialize, key name + "/" + age. */
	protected static Hashtable<String, NormTable> _normTables = new Hashtable<String, NormTable>();

	/** The oldest age of the tables of each game, key name. */
	protected static Hashtable<String, Integer> _oldestAge = new Hashtable<String, Integer>();

	/** Names of the games in the norm tables, index = BBUP_Setup.ID_* */
	static final String[] NAMES = { null, NormConstants.BRAINBOY_A, NormConstants.BRAINBOY_V, NormConstants.RIHOEBOY,
			NormConstants.SOUNDBOY, NormConstants.SYNCBOY, NormConstants.BLITZBOY, NormConstants.TRIOBOY,
			NormConstants.LANGBOY };

	/** File that createTablesForAudioFitness writes when it redirects the output. */
	static final String AUDIOFITNESS_FILE = "NormdataTablesForAudioFitness.csv";

	/**
	 * One progress step, counted by initialize.
	 */
	public static int initSteps()
	{
		return 1;
	}

	public static void initialize(ProgressModel progress) throws IOException
	{
		_normTables = new Hashtable<String, NormTable>();
		_oldestAge = new Hashtable<String, Integer>();

		InputStream stream = Normdata.class.getResourceAsStream("Normdata.csv");
		if (stream == null)
			throw new IOException("Normdata.csv not found");
		// readLineArray needs mark/reset
		InputStream in = new BufferedInputStream(stream);
		NormTable table = null;
		int age = 0;
		try
		{
			for (;;)
			{
				String[] line;
				try
				{
					line = NormConstants.readLineArray(in);
				}
				catch (EOL e)
				{
					continue;
				}
				catch (EOF e)
				{
					break;
				}
				if (line[0].length() == 0)
				{
					// Leerzeile: Ende der Tabelle
					addTable(table, age);
					table = null;
				}
				else if (table == null)
				{
					table = new NormTable();
					table.readHeader(line);
					age = Integer.parseInt(line[2]);
				}
				else
					table.readEntry(line, age);
			}
			addTable(table, age);
		}
		finally
		{
			in.close();
		}

		if (progress != null)
			progress.incProgressStep();
	}

	private static void addTable(NormTable table, int age)
	{
		if (table == null)
			return;
		table.finishInitialization();
		_normTables.put(table.getName() + "/" + age, table);
		Integer oldest = _oldestAge.get(table.getName());
		if (oldest == null || oldest < age)
			_oldestAge.put(table.getName(), age);
	}

	/**
	 * The table of the game for the age: the table of that age; for 12 to 19 years the table of
	 * that age range if it is marked "a"; above the oldest age the oldest table if it is marked
	 * "o". Null if there is none.
	 */
	static NormTable findTable(String normConst, int age)
	{
		int id = BBUP_Setup.getIndexByMetaId(normConst);
		if (id < 0)
			return null;
		String name = NAMES[id];
		NormTable table = _normTables.get(name + "/" + age);
		if (table != null)
			return table;
		if (age >= 12 && age <= 19)
		{
			for (int a = 12; a <= 19; a++)
			{
				table = _normTables.get(name + "/" + a);
				if (table != null && table._useSpecialAge12To19)
					return table;
			}
		}
		Integer oldest = _oldestAge.get(name);
		if (oldest != null && age > oldest)
		{
			table = _normTables.get(name + "/" + oldest);
			if (table._useOldestAgeLevel)
				return table;
		}
		return null;
	}

	/**
	 * The table of the game for the age of the client at the date of the test.
	 * @throws IllegalArgumentException if there is no norm data for the game and age
	 */
	static NormTable getTable(String normConst, Date birthday, Date expDate)
	{
		int age = MTUtil.computeAge(birthday, expDate);
		NormTable table = findTable(normConst, age);
		if (table == null)
			throw new IllegalArgumentException("No norm data for " + normConst + ", age " + age);
		return table;
	}

	/**
	 * The ISI of the reference percentile rank (NormTable.getReferenceConstant) for the client.
	 */
	public static int getReferenceValue(String normConst, Date birthday, Date expDate)
	{
		return getTable(normConst, birthday, expDate).getValueOfProzentrangstufe(NormTable.getReferenceConstant());
	}

	/**
	 * The ISI of the target percentile rank ("normdata.referencevalue") for the client.
	 */
	public static int getTargetValue(String normConst, Date birthday, Date expDate)
	{
		return getTable(normConst, birthday, expDate).getTargetValue();
	}

	/**
	 * The smallest ISI in the norm tables of the game, 0 without norm data.
	 */
	public static int getMinIsi(String normConst)
	{
		int id = BBUP_Setup.getIndexByMetaId(normConst);
		int min = Integer.MAX_VALUE;
		for (NormTable table : _normTables.values())
		{
			if (id < 0 || !NAMES[id].equals(table.getName()))
				continue;
			for (NormTable.NormTableEntry entry : table.entryVector_)
				min = Math.min(min, entry.isi_);
		}
		return (min == Integer.MAX_VALUE) ? 0 : min;
	}

	/**
	 * The percentile ranks (PRS) of the entries of the norm tables, ascending.
	 */
	public static java.util.SortedSet<Integer> getPercentileRanks()
	{
		java.util.TreeSet<Integer> ranks = new java.util.TreeSet<Integer>();
		for (NormTable table : _normTables.values())
			for (NormTable.NormTableEntry entry : table.entryVector_)
				ranks.add(entry.prs_);
		return ranks;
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

	/**
	 * Writes one norm table per game and age from Trendformel.getMinAge() to getMaxAge() in the
	 * format of Normdata.csv: the norm table that applies to the age, or, where there is none, a
	 * table of the target and reference value of the Trendformel. With doRedirectOutput the
	 * output goes to the file AUDIOFITNESS_FILE in the working directory, else to the console.
	 */
	public static void createTablesForAudioFitness(boolean doRedirectOutput)
	{
		PrintStream console = System.out;
		if (doRedirectOutput)
		{
			System.out.println("Redirect system output to file " + AUDIOFITNESS_FILE);
			try
			{
				System.setOut(new PrintStream(new FileOutputStream(AUDIOFITNESS_FILE), true, "ISO-8859-1"));
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				return;
			}
		}

		for (int id = BBUP_Setup.ID_BRAINBOY_A; id <= BBUP_Setup.ID_LANGBOY; id++)
		{
			String normConst = BBUP_Setup.GAME_META_ID[id];
			for (int age = Trendformel.getMinAge(); age <= Trendformel.getMaxAge(); age++)
			{
				NormTable table = findTable(normConst, age);
				if (table != null)
				{
					System.out.println(table.getName() + ";" + (table._isLowIsiBest ? "" : "i")
							+ (table._useOldestAgeLevel ? "o" : "") + (table._useSpecialAge12To19 ? "a" : "") + ";" + age);
					for (NormTable.NormTableEntry entry : table.entryVector_)
						System.out.println(entry.isi_ + ";" + entry.prs_);
				}
				else
				{
					System.out.println(NAMES[id] + ";;" + age);
					System.out.println(Trendformel.getTargetValue(normConst, age) + ";" + NormTable.getTargetConstant());
					System.out.println(Trendformel.getReferenceValue(normConst, age) + ";" + NormTable.getReferenceConstant());
				}
				System.out.println();
			}
		}

		if (doRedirectOutput)
		{
			System.out.close();
			System.setOut(console);
		}
	}
}
