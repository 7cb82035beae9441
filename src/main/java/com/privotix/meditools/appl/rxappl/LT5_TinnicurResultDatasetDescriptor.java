/*
 * Represents a Tinnicur result. Type code 7 places it last among the LT5 codes, and it shares the
 * general result type label. Its list label is a localized name, followed by the date when set.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

public class LT5_TinnicurResultDatasetDescriptor extends
	LT5_DatasetDescriptor
{
	public LT5_TinnicurResultDatasetDescriptor()
	{
		_dataType = TYPE_RESULT_TIN;	
	}

	@Override
	public String getCellString()
	{
		String name = Messages.getString("LT5_TinnicurResultDatasetDescriptor.0001");
		if ( _date != null )
			return "      " + name + " " + "(" +
			Util.dateFormat.format( _date.getTime() ) + ")";
		else
			return "      " + name; 
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_RESULT_STR;
	}

}
