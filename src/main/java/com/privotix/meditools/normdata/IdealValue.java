package com.privotix.meditools.normdata;

import com.privotix.meditools.utilities.ApplProperties;

import java.util.Date;

/**
 * The ideal value of a BUP game for a client of the given age, from the norm data: the weakest
 * ISI that still reaches the best percentile rank (100) in the client's norm table.
 */
public class IdealValue
{
	/**
	 * @return the ideal value, -1 (no ideal line) unless the setting "report.useIdealValue" is on
	 * @throws IllegalArgumentException if there is no norm data for the game and age
	 */
	public static int getIdealValue(String normConst, Date birthday, Date expDate)
	{
		if (!ApplProperties.getBooleanProperty("report.useIdealValue"))
			return -1;
		return Normdata.getTable(normConst, birthday, expDate).getValueOfProzentrangstufeS(100);
	}
}
