package com.privotix.meditools.appl.rxappl;

import com.privotix.utilities.Util;

/**
 * Setup of a client or trainer on the LT5 (meta ID "LT5ClStp" or "LT5TrStp").
 */
public class LT5_SetupDatasetDescriptor extends LT5_DatasetDescriptor
{
	public LT5_SetupDatasetDescriptor()
	{
		// Type 4 sorts after the WTT results (3).
		_dataType = TYPE_SETUP;
	}

	@Override
	public String getCellString()
	{
		if (_date != null)
			return "      " + TYPE_SETUP_STR + " " + "(" + Util.dateFormat.format(_date.getTime()) + ")";
		return "      " + TYPE_SETUP_STR;
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_SETUP_STR;
	}
}
