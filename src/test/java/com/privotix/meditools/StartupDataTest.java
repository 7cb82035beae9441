package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.MTWinUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up jobs on the data: one updates a database of an older version, one repairs a Syncboy
 * result of an Audio4Lab whose firmware wrote the ISI values halved, one imports an old database
 * Meditools_old_*.gdb from the backup folder beside the database. All run in one start of the program
 * (service mode, one demand file) in M1's working folder on the German database that M1 has just
 * filled (the repair has not run on it yet).
 */
public class StartupDataTest
{
	private static final String SYNCBOY = "<SyncboyDataset DevType=\"A4L10\"><Header locale=\"de\" metaid=\"Sync10\"/>"
			+ "<setup audioVisuell=\"auditiv\" startwert=\"200\" startwertLog=\"200\" schrittweite=\"10\"/>"
			+ "<antwort antwortNr=\"1\" isi=\"100\" antwortzeit=\"-30\" wertung=\"ja\" seite=\"links\" ausgelassen=\"nein\" prozent=\"-30\" bereich=\"\" klick=\"1\"/>"
			+ "<antwort antwortNr=\"2\" isi=\"90\" antwortzeit=\"-80\" wertung=\"nein\" seite=\"rechts\" ausgelassen=\"nein\" prozent=\"-89\" bereich=\"\" klick=\"2\"/>"
			+ "<antwort antwortNr=\"3\" isi=\"90\" antwortzeit=\"20\" wertung=\"nein\" seite=\"links\" ausgelassen=\"nein\" prozent=\"22\" bereich=\"\" klick=\"3\"/>"
			+ "</SyncboyDataset>";

	private static final String NL_TEMPLATES = "4000%0002";

	private static File old;

	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.fill(Language.EN_US);
		MediTestRun.fill(Language.DE_DE);
		try (Connection c = MediTestRun.connect("de_de"); Statement s = c.createStatement())
		{
			PreparedStatement p = c.prepareStatement("insert into documents select ?, patientid, authorid, documenttype, mimetype, metaid, ?,"
					+ " comment, exportstate, userstate, docversion, extension, signinfo, ?, hash, actualuser, locale from documents where metaid = 'Sync10'");
			p.setString(1, "9000000000001");
			p.setTimestamp(2, Timestamp.valueOf("2015-03-10 10:00:00"));
			p.setBytes(3, SYNCBOY.getBytes(StandardCharsets.UTF_8));
			assertEquals(1, p.executeUpdate());
			// version 180219: without the NL templates that the update to 190325 adds
			p = c.prepareStatement("update meta set val = ? where entity = ?");
			p.setBytes(1, "180219".getBytes());
			p.setString(2, "applid");
			p.executeUpdate();
			p = c.prepareStatement("delete from templates where templateid like ?");
			p.setString(1, NL_TEMPLATES);
			assertEquals(3, p.executeUpdate());
		}
		// the old database: the English one of an older version (without user accounts) with a patient of its own
		String key = "SOFTWARE\\Meditech\\MediTOOLs\\9.1";
		String file = MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabaseFile");
		File backup = new File(new File(file).getParentFile(), "backup");
		backup.mkdirs();
		old = new File(backup, "Meditools_old_test.gdb");
		Files.copy(new File(Language.setCorrectPath(file, "en_us")).toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
		old.setReadable(true, false);
		old.setWritable(true, false);
		try (Connection c = MediTestRun.connect(old.getPath(), key); Statement s = c.createStatement())
		{
			s.executeUpdate("drop table USERS");
			s.executeUpdate("update patients set name = 'Alt', surname = 'Anna' where id = (select min(id) from patients)");
		}
		File work = new File("target/m1work").getAbsoluteFile();
		work.mkdirs();
		File ping = new File(work, "mtsCmdPing.txt");
		Files.write(ping.toPath(), ("\ufeffMeditoolsDemandFile Version 2.0\n[Header]\nLanguage=de\n[Ping]\nFilename=" + work + "/ping.txt\n")
				.getBytes(StandardCharsets.UTF_8));
		ChildJava.run(work, MediTools.class.getName(), "-nogui", "-servicefile:" + ping);
	}

	/** The update steps from 180219 on run with the files of ./data, across 190325 (its NL templates), to the program's version. */
	@Test
	public void oldVersionIsUpdated() throws Exception
	{
		try (Connection c = MediTestRun.connect("de_de"); PreparedStatement p = c.prepareStatement("select count(*) from templates where templateid like ?"))
		{
			p.setString(1, NL_TEMPLATES);
			ResultSet rs = p.executeQuery();
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			PreparedStatement v = c.prepareStatement("select val from meta where entity = ?");
			v.setString(1, "applid");
			rs = v.executeQuery();
			assertTrue(rs.next());
			assertEquals("210429", rs.getString(1).trim()); // the program's version (MediTools.initVersion)
		}
	}

	/** The ISI values are doubled back, the deviation and its range computed anew from them. */
	@Test
	public void syncboyFromAudio4LabIsRepaired() throws Exception
	{
		try (Connection c = MediTestRun.connect("de_de"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select document from documents where documentid = '9000000000001'"))
		{
			assertTrue(rs.next());
			String xml = new String(rs.getBytes(1), StandardCharsets.UTF_8);
			assertAnswer(xml, 1, "200", "-15", Messages.getString("SyncboyPreview.0006"));
			assertAnswer(xml, 2, "180", "-44", Messages.getString("Sync10_SyncboyDataset.0000"));
			assertAnswer(xml, 3, "180", "11", Messages.getString("Sync10_SyncboyDataset.0001"));
		}
	}

	private static void assertAnswer(String xml, int nr, String isi, String prozent, String bereich)
	{
		Matcher m = Pattern.compile("<antwort [^>]*antwortNr=\"" + nr + "\"[^>]*>").matcher(xml);
		assertTrue(xml, m.find());
		assertTrue(m.group(), m.group().contains(" isi=\"" + isi + "\"") && m.group().contains(" prozent=\"" + prozent + "\"")
				&& m.group().contains(" bereich=\"" + bereich + "\""));
	}

	/** The patients and documents of the old database stand in the current one, the old file is gone. */
	@Test
	public void oldDatabaseIsImported() throws Exception
	{
		try (Connection c = MediTestRun.connect("de_de"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select count(*) from patients p join documents d on d.patientid = p.id where p.name = 'Alt' and p.surname = 'Anna'"))
		{
			assertTrue(rs.next());
			assertTrue(rs.getInt(1) > 0);
		}
		assertFalse(old.exists());
	}
}
