package com.privotix.meditools.database;

/**
 * Gives the application properties access to the meta table of the MediTOOLs database:
 * a value is read and written as bytes under its entity name.
 */
public class DatabaseInstance
{
	public byte[] getValue(String entity)
	{
		return Database.metaValue(entity);
	}

	/**
	 * Writes the value, creating the entity if it does not exist yet.
	 */
	public void setValue(String entity, byte[] bytes)
	{
		if (Database.existsMetaValue(entity))
			Database.updateMetaValue(entity, bytes);
		else
			Database.createMetaValue(entity, bytes);
	}
}
