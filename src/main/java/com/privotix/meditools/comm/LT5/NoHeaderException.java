package com.privotix.meditools.comm.LT5;

/**
 * Thrown by LT5_Data when the data read from the device has no header.
 */
public class NoHeaderException extends Exception
{
	private static final long serialVersionUID = 1L;
}
