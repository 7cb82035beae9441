package com.privotix.meditools;

import static org.junit.Assert.assertTrue;

import com.privotix.utilities.MTWinUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * M2: the tool recreates the tables of the AllClients database; a new client gets its id from the
 * generator through the trigger.
 */
public class CreateMeditechAllClientsDatabaseTest
{
	@Test
	public void createsTables() throws Exception
	{
		ChildJava.run(new File("target"), "com.privotix.meditools.CreateMeditechAllClientsDatabase");
		String file = MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, "SOFTWARE\\Meditech\\", "AllClientsDatabasePath");
		try (Connection c = MediTestRun.connect(file, "SOFTWARE\\Meditech\\MediTOOLs\\9.1"); Statement s = c.createStatement())
		{
			s.executeUpdate("insert into clients (firstname, lastname) values ('Monika', 'Muster')");
			try (ResultSet rs = s.executeQuery("select clientid from clients where lastname = 'Muster'"))
			{
				assertTrue(rs.next());
				assertTrue(rs.getInt(1) > 0);
			}
			try (ResultSet rs = s.executeQuery("select count(*) from meta"))
			{
				assertTrue(rs.next());
			}
		}
	}
}
