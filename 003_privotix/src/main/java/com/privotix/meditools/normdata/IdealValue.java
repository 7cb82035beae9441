package com.privotix.meditools.normdata;

import java.util.Date;

/**
 * The ideal value of a BUP game for a client of the given age, from the norm data.
 */
public class IdealValue
{
	public static int getIdealValue(String normConst, Date birthday, Date expDate)
	{
		throw new UnsupportedOperationException("gap");
	}
}
