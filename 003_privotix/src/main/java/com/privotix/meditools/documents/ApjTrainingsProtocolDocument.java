package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.ApjTrainingsProtocolEditorModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Protocol of the AlphaTrainer trainings of a client over a period: statistics per exercise type
 * of band 1 and band 4.
 */
public class ApjTrainingsProtocolDocument extends TextDocument
{
	public ApjTrainingsProtocolDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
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
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return end of the period of the protocol
	 */
	public Date getEndDate()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return the statistics of the exercise types of band 1
	 */
	public ArrayList<Statistics> getStatistics_Vol_1()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return the statistics of the exercise types of band 4
	 */
	public ArrayList<Statistics> getStatistics_Vol_4()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return the protocol as bytes of the document
	 */
	public byte[] writeBytes()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Statistics of the results of one exercise type (0: all exercise types of the band).
	 */
	public static class Statistics
	{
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
