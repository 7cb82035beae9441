/*
 * Base for the LT5 dataset kinds. It holds the file name, meta id, MIME type, date, type code and
 * dirty flag shared by all of them. Each subclass sets _dataType in its constructor and supplies
 * its own list and type labels. Sorting first defers to the superclass, then places these datasets
 * before BUP ones and orders them by type code.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class LT5_DatasetDescriptor extends DatasetDescriptor
{
	public final static byte PATIENT_MARKER = (byte) (1);
	public final static byte SETUP_MARKER = (byte) (2);
	public final static byte RESULT_MARKER = (byte) (3);
	public final static byte DIRTY_FLAG = 1;

	// Diese Strings werden in fillStaticStrings() neu gesetzt
	// deshalb nicht final
	public static String TYPE_UNDEFINED_STR = "undefined";
	/**
	 * fillStaticStrings replaces these labels with texts from other message keys; only code that
	 * reads the fields afterwards sees the new text.
	 */
	public static String TYPE_CLIENT_STR = Messages.getString("LT5_DatasetDescriptor.0000");
	public static String TYPE_TRAINER_STR = Messages.getString("LT5_DatasetDescriptor.0001");
	public static String TYPE_RESULT_STR = Messages.getString("LT5_DatasetDescriptor.0002");
	public static String TYPE_SETUP_STR = Messages.getString("LT5_DatasetDescriptor.0003");
	public static String TYPE_TRNG_CONFIG_APJ_STR = Messages.getString("LT5_DatasetDescriptor.0008");
	
	/**
	 * Type codes double as sort keys, with the lower code first, so a client (1) comes before a
	 * WTT result (3).
	 */
	public static final int TYPE_UNDEFINED = 0;
	public static final int TYPE_CLIENT = 1;
	public static final int TYPE_TRNG_CONFIG_APJ = 2;
	public static final int TYPE_RESULT_WTT = 3;
	public static final int TYPE_SETUP = 4;
	public static final int TYPE_RESULT_APJ = 5;
	public static final int TYPE_SETUP_TIN = 6;
	public static final int TYPE_RESULT_TIN = 7;
	
	public static void fillStaticStrings()
	{
		TYPE_UNDEFINED_STR = "undefined";
		TYPE_CLIENT_STR = Messages.getString("LT5_DatasetDescriptor.0004");
		TYPE_RESULT_STR = Messages.getString("LT5_DatasetDescriptor.0005");
		TYPE_SETUP_STR = Messages.getString("LT5_DatasetDescriptor.0006");
		TYPE_TRAINER_STR = Messages.getString("LT5_DatasetDescriptor.0007");
		TYPE_TRNG_CONFIG_APJ_STR = Messages.getString("LT5_DatasetDescriptor.0009");
	}
	
	@Override
	abstract public String getCellString();

	private String _metaID = "";
	private String _mimeType = "";
	private String _file = null;

	// Daten, die für alle Datentypen benötigt werden
	protected Calendar _date = null;

	public void setFileName( String file )
	{
		_file = file;
	}

	public String getFileName()
	{
		return _file;
	}

	public void setMetaID(String metaID)
	{
		_metaID = metaID;
	}

	public String getMetaID()
	{
		return _metaID;
	}

	public void setMimetype(String mimeType)
	{
		_mimeType = mimeType;
	}

	public String getMimeType()
	{
		return _mimeType;
	}

	/**
	 * Stays TYPE_UNDEFINED unless a subclass constructor overwrites it.
	 */
	protected int _dataType = TYPE_UNDEFINED;

	public int getDataType()
	{
		return _dataType;
	}

	@Override
	abstract public String getTypeStr();

	@Override
	public int compareTo( Object other )
	{
		int compRes = super.compareTo(other);
		if ( compRes == 0 )
		{
			// Among entries that the superclass ranks equal, BUP descriptors come after LT5 ones.
			if ( other instanceof BUPDatasetDescriptor )
				return -1;
			if ( other instanceof LT5_DatasetDescriptor )
			{
				LT5_DatasetDescriptor otherLtdd = (LT5_DatasetDescriptor)other;
				if ( getDataType() < otherLtdd.getDataType() )
					return -1;
				if ( getDataType() > otherLtdd.getDataType() )
					return 1;
				return 0;
			}
			return compRes;
		}
		return compRes;
	}

	/**
	 * A new descriptor counts as changed until setIsDirty(false) is called.
	 */
	private boolean _isDirty = true;
	
	public void setIsDirty(boolean isDirty)
	{
		_isDirty = isDirty;
	}
	
	@Override
	public boolean isDirty()
	{
		return _isDirty;
	}

	@Override
	public String toString()
	{
		// An empty last name drops the comma, giving "first (12)". With both names filled the
		// result is "last, first (12)".
		if ( getLastName().equals("") )
			return getFirstName() + " " + "(" + getMtId() + ")";
		if ( getFirstName().equals("") )
			return getLastName() + " " + "(" + getMtId() + ")";

		return getLastName() + "," + " " + getFirstName() + " " + "(" + getMtId() + ")";
	}

	/**
	 * Setzt das Speicherdatum.
	 *
	 * @param year Jahr
	 * @param month Monat
	 * @param day Tag
	 * @param hour Stunde
	 * @param min Minute
	 * @param sec Sekunden
	 */
	public void setDate(String year, String month, String day,	String hour, String min, String sec)
	{
		int iyear, imonth, iday, ihour, imin, isec;
		try
		{
			iyear = Integer.parseInt(year);
			// Calendar months are zero-based, so "1" becomes 0, which is January.
			imonth = Integer.parseInt(month) - 1; // Da ab 0 !!!
			iday = Integer.parseInt(day);
			ihour = Integer.parseInt(hour);
			imin = Integer.parseInt(min);
			isec = Integer.parseInt(sec);
		}
		catch(NumberFormatException nfe)
		{
			// If any one part fails to parse, all fields are reset together, giving year 0, month
			// 0, day 1 at 0:00:00.
			iyear = imonth = ihour = imin = isec = 0;
			iday = 1;
		}
		// The milliseconds keep the value taken from the current time, because set does not touch
		// them.
		_date = Calendar.getInstance();
		_date.set(iyear, imonth, iday, ihour, imin, isec);
	}

	/**
	 * The Calendar is stored as given, so later changes to it, including the millisecond reset in
	 * isAlreadySaved, are shared with the caller.
	 */
	public void setDate(Calendar date)
	{
		_date = date;
	}

	public Calendar getDate()
	{
		return _date;
	}

	/**
	 * liefert true, wenn der Datensatz schon in der Datenbank gespeichert ist
	 * @return boolean
	 */
	public boolean isAlreadySaved()
	{
		if ( getAssoMtPerson()==null ) return false;

		Calendar creationDate = getDate();
		if ( creationDate==null ) return false;
		// This clears the leftover milliseconds on the stored date itself; otherwise a timestamp
		// in the same second would not be equal.
		creationDate.set(Calendar.MILLISECOND, 0);

		Timestamp creationTime = new Timestamp( creationDate.getTimeInMillis() );
		ArrayList<DocumentDescriptor> descList = Database.getDescriptorSet()
			.getDocumentDescriptorList( getAssoMtPerson().getId() );

		// The dataset counts as saved if any document of the associated person has exactly this
		// creation timestamp.
		for (DocumentDescriptor dd : descList)
			if ( dd.getCreationdate().equals( creationTime) )
				return true;

		return false;
	}

}
