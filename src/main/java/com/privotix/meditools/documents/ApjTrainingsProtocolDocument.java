/*
 * Builds an AlphaTrainer training protocol for one client. The document bytes hold only the
 * period; compute() parses it, collects the client's result documents from Database whose start
 * date falls inside it, and aggregates them per exercise type for band 1 and band 4. Every public
 * getter and writeBytes call compute() first, which does the work once and again only after
 * setBytes clears the cache. Bounds missing from the bytes are filled from the results found, and
 * writeBytes stores that resolved period back.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.ApjTrainingsProtocolEditorModel;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_1;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjExercise_Vol_4;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResult;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Protocol of the AlphaTrainer trainings of a client over a period: statistics per exercise type
 * of band 1 and band 4.
 */
public class ApjTrainingsProtocolDocument extends TextDocument
{
	/**
	 * The bytes hold the period of the protocol as lines "StartDate=..." and "EndDate=..."; without
	 * them the protocol covers all results of the client. The statistics are computed from the
	 * AlphaTrainer results (APJRES) of the client in the period.
	 */
	static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Period after compute(): parsed from the bytes or derived from the results; null until the
	 * first compute().
	 */
	private Date _startDate = null;
	private Date _endDate = null;
	/**
	 * A null _stats_Vol_1 marks the cache as stale; compute() fills both lists together, so only
	 * this one is checked and reset.
	 */
	private ArrayList<Statistics> _stats_Vol_1 = null;
	private ArrayList<Statistics> _stats_Vol_4 = null;

	public ApjTrainingsProtocolDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public void setBytes(byte[] bytes)
	{
		super.setBytes(bytes);
		// Clearing this list makes the next getter rerun compute(), which overwrites the period
		// and both lists from the new bytes.
		_stats_Vol_1 = null;
	}

	/**
	 * Reads the period and computes the statistics of the results in it, once.
	 */
	private void compute()
	{
		if (_stats_Vol_1 != null)
			return;
		// Reset first so that a bound removed from the new bytes does not survive from an earlier
		// computation; when a key appears twice, the last parsable line wins.
		_startDate = _endDate = null;
		// Null bytes are read as empty text, leaving both dates unset; lines split on LF or CRLF,
		// which matches the CRLF that writeBytes produces.
		for (String line : new String((getBytes() == null) ? new byte[0] : getBytes(), StandardCharsets.UTF_8).split("\\r?\\n"))
		{
			try
			{
				// The substring offsets are the lengths of the keys, 10 for StartDate= and 8 for
				// EndDate=; a value that fails to parse is only printed and leaves that date as it
				// was.
				if (line.startsWith("StartDate="))
					_startDate = DATE_TIME.parse(line.substring(10));
				else if (line.startsWith("EndDate="))
					_endDate = DATE_TIME.parse(line.substring(8));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		ArrayList<ApjResult> results = new ArrayList<ApjResult>();
		Date first = null, last = null;
		// Requires a person descriptor; descriptors tagged APJRES whose document does not load as
		// an ApjResultDocument are skipped.
		for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorsByMeta(getPersonDescriptor().getId(), "APJRES"))
		{
			Document d = Database.getDocument(dd, false);
			if (!(d instanceof ApjResultDocument))
				continue;
			ApjResult r = ((ApjResultDocument) d).getResult();
			Date date = r.getStartDate().getTime();
			// Bounds are inclusive: since before and after are strict, a result starting exactly
			// at the start or end date is kept.
			if ((_startDate != null && date.before(_startDate)) || (_endDate != null && date.after(_endDate)))
				continue;
			results.add(r);
			first = (first == null || date.before(first)) ? date : first;
			last = (last == null || date.after(last)) ? date : last;
		}
		// Missing bounds come from the kept results, the earliest and latest start date; with no
		// results the start is the current time and the end equals it.
		if (_startDate == null)
			_startDate = (first != null) ? first : new Date();
		if (_endDate == null)
			_endDate = (last != null) ? last : _startDate;
		_stats_Vol_1 = statistics(results, 1);
		_stats_Vol_4 = statistics(results, 4);
	}

	/**
	 * @return the statistics of each exercise type of the band, then that of all (type 0)
	 */
	private static ArrayList<Statistics> statistics(ArrayList<ApjResult> results, int band)
	{
		TreeMap<Integer, Statistics> byType = new TreeMap<Integer, Statistics>();
		TreeMap<Integer, HashSet<String>> days = new TreeMap<Integer, HashSet<String>>();
		for (ApjResult r : results)
		{
			int type;
			if (band == 1 && r.getExerciseSetup() instanceof ApjExercise_Vol_1)
				type = ((ApjExercise_Vol_1) r.getExerciseSetup()).getType().getCode();
			else if (band == 4 && r.getExerciseSetup() instanceof ApjExercise_Vol_4)
				type = ((ApjExercise_Vol_4) r.getExerciseSetup()).getType();
			else
				continue;
			// Each result is added twice, to its own type and to the total under key 0, so the
			// total sums all types of the band.
			for (int t : new int[] { type, 0 })
			{
				if (!byType.containsKey(t))
				{
					Statistics s = new Statistics();
					s._band = band;
					s._exerciseType = t;
					byType.put(t, s);
					days.put(t, new HashSet<String>());
				}
				Statistics s = byType.get(t);
				s._nbResults += r.getNbResults();
				s._nbHelpUsed += r.getNbTotalHelpUsed();
				s._nbRepetitions += r.getNbTotalRepetitions();
				s._nbTrainedExercises++;
				if (r.isSolved())
					s._nbSolvedExercises++;
				s._nbTrainedTasks += r.getNbTrainedTasks();
				s._nbSolvedTasks += r.getNbSolvedTasks();
				s._totalTimeTestedInMillis += r.getActualTestTimeInMillis();
				s._totalAnswerTimeInMillis += r.getTotalAnswerTimeInMillis();
				// The start and end of a statistics entry are the earliest start and the latest
				// end over its results.
				if (s._startDate == null || r.getStartDate().before(s._startDate))
					s._startDate = r.getStartDate();
				if (s._endDate == null || r.getEndDate().after(s._endDate))
					s._endDate = r.getEndDate();
				// Days are counted as distinct calendar days of the start dates: three results,
				// two of them on the same day, give 2.
				days.get(t).add(new SimpleDateFormat("yyyyMMdd").format(r.getStartDate().getTime()));
				s._nbDays = days.get(t).size();
			}
		}
		// The TreeMap yields types in ascending code order; the total is held back and appended
		// last, so callers find it at the end of the list.
		ArrayList<Statistics> list = new ArrayList<Statistics>();
		for (Statistics s : byType.values())
			if (s._exerciseType != 0)
				list.add(s);
		if (byType.containsKey(0))
			list.add(byType.get(0));
		return list;
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return ApjTrainingsProtocolEditorModel.getInstance(parentModel, this);
	}

	public String getPageFormatProperty()
	{
		return "ApjTrainingsProtocolDocument";
	}

	/**
	 * @return begin of the period of the protocol
	 */
	public Date getStartDate()
	{
		compute();
		return _startDate;
	}

	/**
	 * @return end of the period of the protocol
	 */
	public Date getEndDate()
	{
		compute();
		return _endDate;
	}

	/**
	 * @return the statistics of the exercise types of band 1
	 */
	public ArrayList<Statistics> getStatistics_Vol_1()
	{
		compute();
		return _stats_Vol_1;
	}

	/**
	 * @return the statistics of the exercise types of band 4
	 */
	public ArrayList<Statistics> getStatistics_Vol_4()
	{
		compute();
		return _stats_Vol_4;
	}

	/**
	 * @return the protocol as bytes of the document
	 */
	public byte[] writeBytes()
	{
		compute();
		// Only the resolved period is written, not the statistics; they are recomputed from the
		// database when the bytes are read again.
		return ("StartDate=" + DATE_TIME.format(_startDate) + "\r\nEndDate=" + DATE_TIME.format(_endDate) + "\r\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Statistics of the results of one exercise type (0: all exercise types of the band).
	 */
	public static class Statistics
	{
		/**
		 * Filled by statistics() in the enclosing class; counts are sums over the results,
		 * _nbTrainedExercises counts results and _nbSolvedExercises those marked solved.
		 */
		protected int _band;
		protected int _exerciseType;
		protected int _nbDays;
		protected int _nbResults;
		protected int _nbHelpUsed;
		protected int _nbRepetitions;
		protected int _nbTrainedExercises;
		protected int _nbSolvedExercises;
		protected int _nbTrainedTasks;
		protected int _nbSolvedTasks;
		protected Calendar _startDate;
		protected Calendar _endDate;
		protected long _totalTimeTestedInMillis;
		protected long _totalAnswerTimeInMillis;

		public int getBand()
		{
			return _band;
		}

		public int getExerciseType()
		{
			return _exerciseType;
		}

		public int getNbDays()
		{
			return _nbDays;
		}

		public int getNbResults()
		{
			return _nbResults;
		}

		public int getNbHelpUsed()
		{
			return _nbHelpUsed;
		}

		public int getNbRepetitions()
		{
			return _nbRepetitions;
		}

		public int getNbTrainedExercises()
		{
			return _nbTrainedExercises;
		}

		public int getNbSolvedExercises()
		{
			return _nbSolvedExercises;
		}

		public int getNbTrainedTasks()
		{
			return _nbTrainedTasks;
		}

		public int getNbSolvedTasks()
		{
			return _nbSolvedTasks;
		}

		public Calendar getStartDate()
		{
			return _startDate;
		}

		public Calendar getEndDate()
		{
			return _endDate;
		}

		public long getTotalTimeTestedInMillis()
		{
			return _totalTimeTestedInMillis;
		}

		public long getTotalAnswerTimeInMillis()
		{
			return _totalAnswerTimeInMillis;
		}
	}
}
