package com.privotix.meditools.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTestRun;

import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Database calls on the German database that M1 filled, in the program started without a screen.
 */
public class DatabaseTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.startWithoutScreen();
	}

	/** Without a connection the descriptor cache is filled with nothing. */
	@Test
	public void descriptorCacheWithoutConnectionIsEmpty() throws Exception
	{
		Database.close();
		try
		{
			Database.initializeDescriptorCache();
			assertTrue(Database.getDescriptorSet().getPersonDescriptorList().isEmpty());
		}
		finally
		{
			Database.initialize(null, false);
			Database.initializeDescriptorCache();
		}
	}

	/** A form of a patient who is not in the database is left out of the take-over, which goes on. */
	@Test
	public void formOfAnUnknownPatientIsLeftOut() throws Exception
	{
		assertFalse(Database.privateInsertDocument(null, Database.getConnection(), false, Database.createDocumentId(), "unbekannt",
				"ADMINISTRATOR", "Volumetrie", "text/xml/VOLUME", Database.META_VOLUME, new Timestamp(System.currentTimeMillis()), "", "", "",
				"1", null, "<Volume/>".getBytes(), null, null));
	}

	/** A patient update that the database refuses (no birth date) leaves the patient of the cache as it was. */
	@Test
	public void refusedPatientUpdateKeepsTheCachedPatient() throws Exception
	{
		PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptorList().get(0), changed = new PersonDescriptor();
		changed.setId(pd.getId());
		changed.setLastName("Neu");
		changed.setBirthdate(null);
		Database.updatePersonDescriptor(changed);
		assertSame(pd, Database.getDescriptorSet().getPersonDescriptor(pd.getId()));
	}
}
