package com.privotix.meditools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * The clients database (AllClients) at start. The program runs unlicensed, so its start
 * leaves the clients database alone; the steps that follow the licence check in
 * Database.initializeClientsDb and in the start-up (connect, check the tables, synchronize) are
 * then run with the program's own classes, on the German database that M1 filled.
 */
public class ClientsDbTest
{
	@Test
	public void synchronizesBehindTheLicenceCheck() throws Exception
	{
		MediTestRun.startWithoutScreen();
		ClientsDb clients = Database.getClientDb();
		assertFalse("unlicensed: no contact", clients.isDbConnected());

		// behind the check; another program (XYZ) shares the clients database and has a client of its own
		assertNotNull(clients.connectToDatabase(true));
		Statement s = clients._connection.createStatement();
		s.executeUpdate("update META set VAL = 'XYZ,MDT' where ENTITY = 'USED_BY'");
		s.executeUpdate("delete from CLIENTS");
		PreparedStatement p = clients._connection.prepareStatement("insert into CLIENTS (FIRSTNAME, LASTNAME, BIRTHDAY, GENDER, CITY, MODIFY_DATE, MODIFY_PROG)"
				+ " values ('Klara', 'Extern', '2001-02-03', 2, 'Bonn', ?, 'XYZ')");
		p.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
		p.executeUpdate();
		clients.close();
		clients.connectToDatabase(true);
		assertTrue(clients.isExchangePossible());
		// a client of MediTools that may be shown to the other programs
		PersonDescriptor monika = Database.getDescriptorSet().getPersonDescriptorList().get(0);
		monika.setIsVisibleForDbPis(true);
		Database.updatePersonDescriptor(monika);

		clients.resetLastUpdateDate();
		clients.synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableAndNewerClients, true);

		ResultSet rs = clients._connection.createStatement().executeQuery("select LASTNAME, FIRSTNAME from CLIENTS order by CLIENTID");
		assertTrue(rs.next());
		assertEquals("Extern", rs.getString(1));
		assertTrue(rs.next());
		assertEquals(monika.getLastName(), rs.getString(1));
		assertFalse(rs.next());
		PersonDescriptor klara = Database.getDescriptorSet().getPersonDescriptor("Extern", "Klara", java.sql.Date.valueOf("2001-02-03"));
		assertNotNull(klara);
		assertEquals("Bonn", Database.getStammdatenDocument(klara.getId()).getNodeByPath("Body/Proband/ChildAddress/City@name").getNodeValue());
	}
}
