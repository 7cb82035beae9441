/*
 * Describes a stored game result that is linked to a game setup descriptor. It gives the result a
 * list label, a sort position and a check against the database. setGameSetup must be called before
 * getCellString or compareTo, since both read the setup's game string. The date set from text
 * parts drives the label, the sorting tie-break and the match in isAlreadySaved.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.utilities.Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class BUPGameResultDatasetDescriptor extends BUPDatasetDescriptor {

	private final int _type = 2;
	private final String _typeStr = TYPE_RESULT_STR;
	private Calendar _date;
	private BUPSetupDatasetDescriptor _setup = null;

	@Override
	public String getCellString() {
		String spielStr = getGameSetup().get_spielString();
		if (_date != null)
			return "      " + spielStr + " " + "(" +
				Util.dateFormat.format( _date.getTime() ) + ")";
		else
			return "      " + spielStr;
	}

	public BUPSetupDatasetDescriptor getGameSetup()
	{
		return _setup;
	}

	public void setGameSetup(BUPSetupDatasetDescriptor setup)
	{
		_setup = setup;
	}

	public void setDate(String year, String month, String day,
			String hour, String min, String sec)
	{
		int iyear, imonth, iday, ihour, imin, isec;
		try
		{
			iyear = Integer.parseInt(year);
			// Calendar months start at 0, so a text month of "3" becomes 2, which is March.
			imonth = Integer.parseInt(month) - 1; // Da ab 0 !!!
			iday = Integer.parseInt(day);
			ihour = Integer.parseInt(hour);
			imin = Integer.parseInt(min);
			isec = Integer.parseInt(sec);
		}
		catch(NumberFormatException nfe)
		{
			// If any one part fails to parse, all fields are reset together, to year 0, month 0,
			// day 1 at 0:00:00.
			iyear = imonth = ihour = imin = isec = 0;
			iday = 1;
		}
		// getInstance starts from the current time, and set leaves the milliseconds unchanged, so
		// isAlreadySaved has to clear them.
		_date = Calendar.getInstance();
		_date.set(iyear, imonth, iday, ihour, imin, isec);
	}

	public Calendar getDate()
	{
		return _date;
	}

	@Override
	public int getType()
	{
		return _type;
	}

	@Override
	public String getTypeStr()
	{
		return _typeStr;
	}

	@Override
	public int compareTo(Object o)
	{
		int result = super.compareTo(o);

		if(result != 0)
			return result;

		// If the superclass ranks a different kind of descriptor equal, that descriptor is placed
		// after this one.
		if(!(o instanceof BUPGameResultDatasetDescriptor))
			return -1;

		BUPGameResultDatasetDescriptor resultdd = (BUPGameResultDatasetDescriptor) o;

		if (this.getMtId() != resultdd.getMtId())
			return new Integer(this.getMtId()).compareTo(new Integer(resultdd.getMtId()));

		String myType = _setup.get_spielString();
		String otherType = resultdd.getGameSetup().get_spielString();
		// For a known pair of game strings, a nonzero value i returns -i, so 1 puts this result
		// first. A value of 0 falls back to date order, which needs both dates to be set.
		if(SORTORDER.containsKey(myType))
		{
			Hashtable<?, ?> map = SORTORDER.get(myType);
			if(map.containsKey(otherType))
			{
				Integer i = (Integer)map.get(otherType);
				if (i.intValue()!=0) return -(i.intValue());
				else return _date.getTime().compareTo(resultdd.getDate().getTime());
			}
		}
		// A pair that is missing from SORTORDER falls back to alphabetical order of the game
		// strings.
		return myType.compareTo(otherType);
	}

	public boolean isAlreadySaved() {
		if ( getAssoMtPerson()==null ) return false;

		Calendar creationDate = getDate();
		if ( creationDate==null ) return false;
		// This alters the stored date itself, so its whole seconds can equal a saved document's
		// creation timestamp.
		creationDate.set(Calendar.MILLISECOND, 0);

		Timestamp creationTime = new Timestamp( creationDate.getTimeInMillis() );
		ArrayList<DocumentDescriptor> descList = Database.getDescriptorSet().getDocumentDescriptorList( getAssoMtPerson().getId() );

		for (DocumentDescriptor dd : descList){
			if ( dd.getCreationdate().equals( creationTime) ){
				return true;
			}
		}

		return false;
	}
}
