package com.privotix.meditools.updates.bup;

import java.io.File;
import java.io.PrintStream;

/**
 * Firmware update and file format conversion of a BUP device that appears as a drive: reads the
 * versions on the device, copies the firmware to it and converts its files. Messages go to the
 * given streams.
 */
public class BUPConvert
{
	private File _bupDrive;
	private PrintStream _out;
	private PrintStream _err;

	public BUPConvert(File bupDrive, PrintStream out, PrintStream err)
	{
		_bupDrive = bupDrive;
		_out = out;
		_err = err;
	}

	/**
	 * A version number as text, e.g. 21 as "2.1".
	 */
	public static String vStr(int version)
	{
		return (version / 10) + "." + (version % 10); //$NON-NLS-1$
	}

	/**
	 * The index of a volume level: master volumes run from -9 to 6 (index 0 to 15), signal
	 * volumes from -6 to 6 (index 0 to 12), as in the volume lists of the default objects.
	 * @throws IllegalArgumentException if the level lies outside the range
	 */
	public static int getVolumeIndexByValue(int value, boolean isMasterVolume)
	{
		int min = isMasterVolume ? -9 : -6;
		if (value < min || value > 6)
			throw new IllegalArgumentException("Lautst\u00e4rke au\u00dferhalb des Bereichs: " + value); //$NON-NLS-1$
		return value - min;
	}

	public int guessFirmwareVersion()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int determineVersion()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void copyFW(int firmwareVersion)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Converts the files on the device to the current format; true on success.
	 */
	public boolean convert()
	{
		throw new UnsupportedOperationException("gap");
	}
}
