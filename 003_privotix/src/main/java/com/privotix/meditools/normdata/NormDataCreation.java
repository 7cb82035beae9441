package com.privotix.meditools.normdata;

/**
 * Creates norm data from the results stored in the database (menu "Zentrale").
 */
public class NormDataCreation
{
	public static void normDataCreation()
	{
		throw new UnsupportedOperationException("gap");
	}
}
