package com.privotix.meditools.normdata;

/**
 * Thrown by NormConstants.readLineArray: the end of a line was reached.
 */
public class EOL extends Exception
{
	private static final long serialVersionUID = 1L;
}
