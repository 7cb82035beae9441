/*
 * Round trip against the database file named in the registry: creates a scratch table, inserts two
 * rows through one reused prepared statement and reads them back in ID order. The finally block
 * drops the table even when an assertion fails, so a later run's create table does not hit an
 * existing table.
 */
package com.privotix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privotix.utilities.MTWinUtil;

import java.sql.Connection;

import org.junit.Test;

/**
 * Opens the database that the registry names through InterbaseConnection (user and password from
 * the registry), creates a table, inserts with a prepared statement and reads the rows back.
 */
public class InterbaseConnectionTest
{
	@Test
	public void createInsertSelect() throws Exception
	{
		String file = MTWinUtil.getRegistryKey(0x80000002, "SOFTWARE\\Meditech\\MediTOOLs\\9.1", "DatabaseFile");
		Connection conn = InterbaseConnection.getConnection("localhost:" + file, null);
		java.sql.Statement stmt = conn.createStatement();
		try
		{
			stmt.executeUpdate("create table ISCACC_TEST (ID integer not null primary key, NAME varchar(40), DATA blob)");
			java.sql.PreparedStatement ps = conn.prepareStatement("insert into ISCACC_TEST (ID, NAME, DATA) values (?, ?, ?)");
			for (int i = 1; i <= 2; i++)
			{
				ps.setInt(1, i);
				ps.setString(2, "Muster " + i);
				// Row i gets the blob {i, 42}, so row 2 must hold 42 at byte index 1.
				ps.setBytes(3, new byte[] { (byte) i, 42 });
				ps.executeUpdate();
			}
			ps.close();

			java.sql.ResultSet rs = stmt.executeQuery("select ID, NAME, DATA from ISCACC_TEST order by ID");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("Muster 1", rs.getString("NAME"));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt("ID"));
			assertEquals(42, rs.getBytes(3)[1]);
			assertFalse(rs.next());
		}
		finally
		{
			stmt.executeUpdate("drop table ISCACC_TEST");
			stmt.close();
			conn.close();
		}
	}
}
