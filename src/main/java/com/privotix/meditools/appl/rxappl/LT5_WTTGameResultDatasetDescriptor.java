/*
 * Represents a WTT game result. Type code 3 sorts it before setups, it uses the general result
 * type label, and its list label adds the date when set.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

public class LT5_WTTGameResultDatasetDescriptor extends
	LT5_GameResultDatasetDescriptor
{
	public LT5_WTTGameResultDatasetDescriptor()
	{
		_dataType = TYPE_RESULT_WTT;	
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_RESULT_STR;
	}

	@Override
	public String getCellString()
	{
		String spielStr = Messages.getString("LT5_WTTGameResultDatasetDescriptor.0000");
					
		if ( _date != null )
			return "      " + spielStr + " " + "(" +
				Util.dateFormat.format( _date.getTime() ) + ")";
		
		return "      " + spielStr;
	}

}
