/*
 * All admin commands run in a single child process of DesktopRun, started with -center in the
 * BeforeClass setup; each test then checks only that run's captured output and the files it left
 * behind. The setup fills test databases 1 and 3, builds a working folder with an old database, a
 * catalog holding one pupil, a .wtt sample and two MBP CSV files, and points the registry entries
 * the importers read at them. AfterClass blanks those entries again.
 */
package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.security.Authenticator;
import com.privotix.utilities.MTWinUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Admin imports from an old database, an Orthofix catalog, a WWTT data folder and an
 * MBP export folder made here, the norm data and auxiliary material, and the Zentrale:
 * one start with -center, answered by DesktopRun.
 */
public class AdminToolsTest
{
	private static final String OF = "SOFTWARE\\Meditech\\Orthofix\\CurrentVersion", WWTT = "SOFTWARE\\Meditech\\WWTT\\CurrentVersion",
			MBP = "SOFTWARE\\Meditech\\MediBalance Pro\\CurrentVersion";

	private static String out;
	private static File dir;

	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.fill(1);
		MediTestRun.fill(3);
		dir = new File("target", "admin").getAbsoluteFile();
		new File(dir, "wwtt/data/de_de").mkdirs();
		new File(dir, "mbp").mkdirs();
		// Only plain files are removed, so a key.mdk or Normdata.csv from an earlier run cannot
		// satisfy the assertions; the subfolders stay, and copy overwrites their files.
		for (File f : dir.listFiles())
			if (f.isFile())
				f.delete();
		// an old database and an Orthofix catalog: copies of the English database M1 filled
		File en = new File("target/Setup/mt90/en/meditools.fdb");
		File old = new File(dir, "Meditools_old.gdb"), catalog = new File(dir, "catalog.fdb");
		Files.copy(en.toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(en.toPath(), catalog.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// the Firebird server opens them
		for (File f : new File[] { old, catalog })
			f.setWritable(true, false);
		// The single pupil row added here is expected back as a patient with the documents PIS and
		// VOL in importsClientsAndResults.
		try (Connection c = MediTestRun.connect(catalog.getPath(), "SOFTWARE\\Meditech\\MediTOOLs\\9.1"); Statement s = c.createStatement())
		{
			s.executeUpdate("create table CLS_PUPIL (DB_FIRSTNAME_ varchar(40), DB_LASTNAME_ varchar(40), DB_BIRTHDATE_ timestamp)");
			s.executeUpdate("insert into CLS_PUPIL values ('Otto', 'Orthofix', '2010-05-06 00:00:00')");
		}
		copy("/wwtt/Sample_Monika.wtt", "wwtt/data/de_de");
		copy("/mbp/MBP_Muster_Monika_20240115_103000_Config.csv", "mbp");
		copy("/mbp/MBP_Muster_Monika_20240115_103000_Samples.csv", "mbp");
		MTWinUtil.setRegistryKey(0x80000002, OF, "CatalogDBFile", catalog.getPath());
		MTWinUtil.setRegistryKey(0x80000002, OF, "DatabaseHost", "localhost");
		MTWinUtil.setRegistryKey(0x80000002, WWTT, "RootDirectory", dir + "/wwtt");
		MTWinUtil.setRegistryKey(0x80000002, MBP, "ExportDirectory", dir + "/mbp");
		// DesktopRun runs the steps in this order, 2.5 seconds apart. Each file: and text: step
		// queues the answer for the next file chooser or empty input field: the old database file
		// for readOldDb, mt-1001 for generateSerial, mt-1001-ce09 and key.mdk for generateKey,
		// geheim for encryptPwd. Each wait adds one more step.
		out = ChildJava.run(dir, DesktopRun.class.getName(), "-center", "--", "viewNormdata", "viewAuxiliary", "importMBP", "importWWTT",
				"importOrthofix", "file:" + old, "readOldDb", "wait", "wait", "wait", "text:mt-1001", "generateSerial", "text:mt-1001-ce09",
				"file:" + dir + "/key.mdk", "generateKey", "text:geheim", "encryptPwd", "normDataCreation", "exit");
	}

	private static void copy(String resource, String to) throws Exception
	{
		// The resource is found on the test class path and copied, under its own file name, into
		// the given subfolder of dir.
		File f = new File(AdminToolsTest.class.getResource(resource).toURI());
		Files.copy(f.toPath(), new File(dir, to + "/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@AfterClass
	public static void clearSettings() throws Exception
	{
		// The entries are set to empty strings, not deleted; DatabaseHost keeps the value written
		// in start.
		MTWinUtil.setRegistryKey(0x80000002, OF, "CatalogDBFile", "");
		MTWinUtil.setRegistryKey(0x80000002, WWTT, "RootDirectory", "");
		MTWinUtil.setRegistryKey(0x80000002, MBP, "ExportDirectory", "");
	}

	/** The shipped PDFs of the language are handed to the shell. */
	@Test
	public void viewsNormDataAndAuxiliaryMaterial()
	{
		for (String name : new String[] { "normdata.pdf", "auxiliary.pdf" })
		{
			assertTrue(out, out.contains("shellExecute open " + dir + "/data/de_de/material/" + name));
			assertTrue(new File("target/classes/data/de_de/material/" + name).isFile());
		}
	}

	/** The chosen clients and results are in the database; the old database's documents are added. */
	@Test
	public void importsClientsAndResults() throws Exception
	{
		// DesktopRun selects every entry of a list, so all offered clients are imported. The
		// pattern checks that the .wtt sample's client is listed first.
		assertTrue(out, Pattern.compile("DIALOG MultiListDialog \"Import clients\": \\[Sample, Monika, [^,]+, [^,]+, WWTT ").matcher(out).find());
		assertTrue(out, out.contains("DIALOG LogViewer"));
		try (Connection c = MediTestRun.connect("de_de"); Statement s = c.createStatement())
		{
			assertEquals("MBPRES,PIS", metaIds(s, "Muster", "Monika"));
			assertEquals("PIS,VOL", metaIds(s, "Orthofix", "Otto"));
			String sample = metaIds(s, "Sample", "Monika");
			assertTrue(sample, sample.contains("WWTTRES"));
			// the volumetry sample of the old database comes beside the own one
			assertTrue(sample, sample.contains("VOL,VOL"));
		}
	}

	private static String metaIds(Statement s, String name, String surname) throws Exception
	{
		StringBuilder ids = new StringBuilder();
		// The names go into the SQL as literals, so they must not contain a quote. The ids are
		// trimmed and joined with commas in sorted order, for example MBPRES,PIS.
		try (ResultSet rs = s.executeQuery("select d.metaid from documents d join patients p on p.id = d.patientid where p.name = '" + name
				+ "' and p.surname = '" + surname + "' order by 1"))
		{
			while (rs.next())
				ids.append(ids.length() == 0 ? "" : ",").append(rs.getString(1).trim());
		}
		return ids.toString();
	}

	/** Serial number, permission file (module = serial number), encrypted password. */
	@Test
	public void centerMakesSerialPermissionsAndPassword() throws Exception
	{
		// Only the form of the last four characters is checked: four lowercase hex digits.
		assertTrue(out, Pattern.compile("Die gültige Seriennummer lautet: mt-1001-[0-9a-f]{4}").matcher(out).find());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "key.mdk")))
		{
			p.load(in);
		}
		assertEquals(23, p.size());
		assertEquals("mt-1001-ce09", p.getProperty("ANM"));
		Matcher m = Pattern.compile("\\(in alphanumerischer Codierung\\): (\\w+)").matcher(out);
		assertTrue(out, m.find());
		// Decrypting the printed code must give back the text:geheim input.
		assertEquals("geheim", Authenticator.decryptLight(m.group(1)));
	}

	/** One norm table a game and age from the BUP samples. */
	@Test
	public void centerCreatesNormData() throws Exception
	{
		List<String> lines = Files.readAllLines(new File(dir, "Normdata.csv").toPath(), StandardCharsets.ISO_8859_1);
		// The first line holds the table name, an empty field and a count. The second line ends in
		// ;100 and the twelfth in ;0.
		assertTrue(lines.toString(), lines.get(0).matches("Brain-Boy-A;;\\d+"));
		assertTrue(lines.get(1).matches("\\d+;100"));
		assertTrue(lines.get(11).matches("\\d+;0"));
	}
}
