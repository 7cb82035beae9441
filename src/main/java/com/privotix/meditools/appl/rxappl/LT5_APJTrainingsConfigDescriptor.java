/*
 * Represents an APJ training configuration, with its own type label and a list label made of two
 * localized parts plus the date when set.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

public class LT5_APJTrainingsConfigDescriptor extends LT5_DatasetDescriptor
{

	public LT5_APJTrainingsConfigDescriptor()
	{
		// Code 2 sorts it right after client datasets.
		_dataType = TYPE_TRNG_CONFIG_APJ;
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_TRNG_CONFIG_APJ_STR;
	}

	@Override
	public String getCellString()
	{
		String spielStr = Messages.getString("LT5_APJTrainingsConfigDescriptor.0001") + " " +
			Messages.getString("LT5_APJTrainingsConfigDescriptor.0002");
		
		if ( _date != null )
			return "      " + spielStr + " " + "(" +
			Util.dateFormat.format(_date.getTime()) + ")";
		
		return "      " + spielStr;
	}

}
