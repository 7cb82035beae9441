package com.privotix.utilities;

import com.privotix.meditools.database.DatabaseInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings of the application: one static table of string properties, read from and
 * written back to the database entry given to initialize. Framework and application share this
 * one table; com.privotix.meditools.utilities.ApplProperties adds the MediTOOLs members.
 */
public class ApplProperties
{
	protected static Properties _properties = new Properties();

	private static DatabaseInstance _database = null;
	private static String _key = null;

	/**
	 * Reads the properties stored in the database under key.
	 */
	public static void initialize(DatabaseInstance database, String key) throws IOException
	{
		_database = database;
		_key = key;
		Properties p = new Properties();
		byte[] bytes = database.getValue(key);
		if (bytes != null)
			p.load(new ByteArrayInputStream(bytes));
		_properties = p;
	}

	public static String getProperty(String key)
	{
		return _properties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue)
	{
		return _properties.getProperty(key, defaultValue);
	}

	public static void setProperty(String key, String value)
	{
		_properties.setProperty(key, value);
	}

	public static void removeProperty(String key)
	{
		_properties.remove(key);
	}

	/**
	 * Writes all properties back to the database entry they were read from. Before initialize
	 * there is no entry, and nothing is written.
	 */
	public static void store() throws IOException
	{
		if (_database == null)
			return;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		_properties.store(bout, "MediTOOLs Einstellungen");
		_database.setValue(_key, bout.toByteArray());
	}
}
