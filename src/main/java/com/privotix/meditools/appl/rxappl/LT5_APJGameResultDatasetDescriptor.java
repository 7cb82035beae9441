/*
 * Labels an APJ game result with a localized prefix, the game name and, when set, the date. It is
 * reported under the general result type label, and type code 5 fixes its place in the LT5 sort
 * order.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

public class LT5_APJGameResultDatasetDescriptor extends
	LT5_GameResultDatasetDescriptor
{
	/**
	 * Until setGameName is called, the label ends with the prefix followed by a space.
	 */
	private String _gameName = "";
	
	public LT5_APJGameResultDatasetDescriptor()
	{
		_dataType = TYPE_RESULT_APJ;
	}
	
	@Override
	public String getTypeStr()
	{
		return TYPE_RESULT_STR;
	}

	@Override
	public String getCellString()
	{
		String spielStr = Messages.getString("LT5_APJGameResultDatasetDescriptor.0000") + " " + _gameName;
		if (_date != null)
			return "      " + spielStr + " " + "(" +
				Util.dateFormat.format(_date.getTime()) + ")";
		else
			return "      " + spielStr;
	}

	public void setGameName(String name)
	{
		_gameName = name;
	}

	public String getGameName()
	{
		return _gameName;
	}

}
