package com.privotix.meditools.normdata;

/**
 * Thrown by NormConstants.readLineArray: the end of the stream was reached.
 */
public class EOF extends Exception
{
	private static final long serialVersionUID = 1L;
}
