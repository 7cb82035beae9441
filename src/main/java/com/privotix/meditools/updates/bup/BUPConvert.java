package com.privotix.meditools.updates.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Firmware update and file format conversion of a BUP device that appears as a drive: reads the
 * versions on the device, copies the firmware to it and converts its files. Messages go to the
 * given streams. In the root of the drive stand the firmware image FWnn.BIN (nn the firmware
 * version, e.g. FW21.BIN for 2.1) and VERSION.DAT with the line "DATENVERSION=1.3", the format
 * version of the files; the case of the names does not matter, as on the device.
 */
public class BUPConvert
{
	/** The current format version of the files on the drive */
	public static final int VERSION = 13;

	private static final Pattern FIRMWARE_FILE = Pattern.compile("FW(\\d+)\\.BIN", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private static final String VERSION_FILE = "VERSION.DAT"; //$NON-NLS-1$

	/** The volume line of a BUP setup (BBUP_Setup.TAG_LAUTSTAERKE) */
	private static final Pattern VOLUME = Pattern.compile("(?m)^(lautstaerke=)([^\\r\\n]*)"); //$NON-NLS-1$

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

	/**
	 * The firmware version of the device: that of the firmware image FWnn.BIN in the root of the
	 * drive (the highest, if there are several); 0 without one.
	 */
	public int guessFirmwareVersion()
	{
		int version = 0;
		for (File image : children(_bupDrive, FIRMWARE_FILE.pattern()))
		{
			Matcher m = FIRMWARE_FILE.matcher(image.getName());
			m.matches();
			version = Math.max(version, Integer.parseInt(m.group(1)));
		}
		return version;
	}

	/**
	 * The format version of the files on the drive, from the line "DATENVERSION=1.3" of
	 * VERSION.DAT in its root; 0 without it.
	 */
	public int determineVersion()
	{
		File file = versionFile();
		if (!file.isFile())
			return 0;
		try
		{
			String line = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1).get(0);
			return (int) Math.round(Double.parseDouble(line.substring(line.indexOf('=') + 1).trim()) * 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Puts the firmware image of the given version into the root of the drive, in place of the
	 * images there. The images are FWnn.BIN in data/bup of the program folder.
	 */
	public void copyFW(int firmwareVersion)
	{
		String name = "FW" + firmwareVersion + ".BIN"; //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			Files.copy(new File(MediTools.getBasePath(), "data/bup/" + name).toPath(), new File(_bupDrive, name).toPath(), //$NON-NLS-1$
					StandardCopyOption.REPLACE_EXISTING);
			for (File image : children(_bupDrive, FIRMWARE_FILE.pattern()))
				if (!image.getName().equals(name))
					Files.delete(image.toPath());
			_out.println(Messages.getString("BUPConvert.0000") + " " + name); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (IOException e)
		{
			_err.println(Messages.getString("BUPConvert.0001") + " " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Converts the files on the device to the current format; true on success. Before 1.3 the
	 * volume (lautstaerke) of the BUP setups p/pNNNNNk/b/*.BSP is the level from -9 to 6, from 1.3
	 * on its index (getVolumeIndexByValue, as in the volume documents). Either all setups are
	 * converted and VERSION.DAT says 1.3, or, when one can't be, none.
	 */
	public boolean convert()
	{
		if (determineVersion() >= VERSION)
			return true;
		Map<File, String> converted = new LinkedHashMap<File, String>();
		Map<File, byte[]> originals = new LinkedHashMap<File, byte[]>();
		for (File persons : children(_bupDrive, "p")) //$NON-NLS-1$
			for (File person : children(persons, "p\\d{5}\\p{Alpha}")) //$NON-NLS-1$
				for (File setups : children(person, "b")) //$NON-NLS-1$
					for (File setup : children(setups, ".*\\.BSP")) //$NON-NLS-1$
						try
						{
							byte[] bytes = Files.readAllBytes(setup.toPath());
							originals.put(setup, bytes);
							String text = new String(bytes, StandardCharsets.ISO_8859_1);
							converted.put(setup, VOLUME.matcher(text).replaceAll(
									m -> m.group(1) + getVolumeIndexByValue(Integer.parseInt(m.group(2).trim()), true)));
						}
						catch (Exception e)
						{
							_err.println(Messages.getString("BUPConvert.0002") + " " + _bupDrive.toPath().relativize(setup.toPath()) + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return false;
						}
		List<File> written = new ArrayList<File>();
		try
		{
			for (Map.Entry<File, String> setup : converted.entrySet())
			{
				written.add(setup.getKey());
				Files.write(setup.getKey().toPath(), setup.getValue().getBytes(StandardCharsets.ISO_8859_1));
				_out.println(Messages.getString("BUPConvert.0003") + " " + _bupDrive.toPath().relativize(setup.getKey().toPath())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Files.write(versionFile().toPath(), ("DATENVERSION=" + vStr(VERSION) + "\n").getBytes(StandardCharsets.ISO_8859_1)); //$NON-NLS-1$ //$NON-NLS-2$
			_out.println(Messages.getString("BUPConvert.0004") + " " + vStr(VERSION)); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		catch (IOException e)
		{
			_err.println(Messages.getString("BUPConvert.0002") + " " + e); //$NON-NLS-1$ //$NON-NLS-2$
			for (File setup : written)
				try
				{
					Files.write(setup.toPath(), originals.get(setup));
				}
				catch (IOException e2)
				{
					_err.println(Messages.getString("BUPConvert.0002") + " " + e2); //$NON-NLS-1$ //$NON-NLS-2$
				}
			return false;
		}
	}

	private File versionFile()
	{
		File[] found = children(_bupDrive, "VERSION\\.DAT"); //$NON-NLS-1$
		return found.length > 0 ? found[0] : new File(_bupDrive, VERSION_FILE);
	}

	/**
	 * The entries of a folder whose names match a pattern, the case aside, in the order of their names.
	 */
	private static File[] children(File dir, String pattern)
	{
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		File[] found = dir.listFiles(f -> p.matcher(f.getName()).matches());
		if (found == null)
			return new File[0];
		Arrays.sort(found);
		return found;
	}
}
