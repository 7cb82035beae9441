package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * M1: MediTest creates the tables of the MediTools database and fills them: the administrator,
 * the meta values, the document types, the report templates and the sample clients with their
 * documents.
 */
public class MediTestTest
{
	@Test
	public void fillsDatabase() throws Exception
	{
		MediTestRun.fill(1);
		try (Connection c = MediTestRun.connect("en_us"); Statement s = c.createStatement())
		{
			assertEquals("ADMINISTRATOR", value(s, "select name from users"));
			assertEquals("1", value(s, "select val from meta where entity = 'firsttime'"));
			assertEquals("210429", value(s, "select val from meta where entity = 'applid'"));
			assertTrue(Integer.parseInt(value(s, "select count(*) from types")) > 50);
			assertEquals("1", value(s, "select count(*) from types where name = '#typelist#'"));
			assertTrue(Integer.parseInt(value(s, "select count(*) from templates where documenttype like 'Client report%'")) > 0);
			// the sample F066 protocol of the first sample client, and the logo
			assertEquals("1", value(s, "select count(*) from documents d join patients p on p.id = d.patientid"
					+ " where p.surname = 'Monika' and d.mimetype = 'text/xml/F066_3.0'"));
			assertEquals("2", value(s, "select count(*) from documents where mimetype = 'image/jpg'"));
			// CONUSER (the HV_UDF stand-in) counts this connection and its own, once dbname holds the
			// file, as Database.getNbMaxUsers writes it at each start
			s.executeUpdate("update meta set val = (select mon$database_name from mon$database) where entity = 'dbname'");
			assertEquals("2", value(s, "select conuser(val) from meta where entity = 'dbname'"));
		}
	}

	private static String value(Statement s, String sql) throws Exception
	{
		try (ResultSet rs = s.executeQuery(sql))
		{
			assertTrue(sql, rs.next());
			return rs.getString(1).trim();
		}
	}
}
