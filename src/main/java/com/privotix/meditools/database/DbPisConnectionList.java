/*
 * List of field converters that can be searched by database column name.
 */
package com.privotix.meditools.database;

import java.util.ArrayList;

class DbPisConnectionList extends ArrayList<DbPisConverter> {

	private static final long serialVersionUID = -225164620217381267L;

	/**
	 * Compares case-insensitively and returns the first match, or null when no converter has that
	 * name.
	 */
	public DbPisConverter getByDbRowName(String dbRowName)
	{
		for (DbPisConverter dbPisC : this)  {
			if (dbPisC.getDbRowName().equalsIgnoreCase(dbRowName))
			{
				return dbPisC;
			}
		}
		return null;
	}
}
