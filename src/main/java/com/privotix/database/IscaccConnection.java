package com.privotix.database;

import java.sql.Connection;

/**
 * Connection of this package: it holds the Iscacc handle of the opened database.
 */
public interface IscaccConnection extends Connection
{
	/**
	 * @return the database handle, -1 if the database is not open
	 */
	public long getDatabaseHandle();
}
