/*
 * Builds a fresh working folder holding input files and demand files, runs the program twice in
 * child JVMs (first the single file, then the directory loop) and reads the error log once, all
 * before any test runs. Each test then only inspects what those runs left behind: files under out,
 * database rows of the German database, and report files whose paths the log names. The static
 * folders and the log are the only shared state, and no test changes anything another test reads.
 */
package com.privotix.meditools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service mode: demand files run by "MediTools -nogui" against the German database that M1 filled,
 * once with -servicefile (one file, then the program ends) and once with -servicedir (the loop over
 * mtsCmd* files, ended by ShutdownProgram). One test per command group checks what the commands
 * wrote: output files and database rows.
 */
public class MediToolsServiceTest
{
	private static final File work = new File("target/servicetest").getAbsoluteFile();
	private static final File dir = new File(work, "demands");
	private static final File in = new File(work, "in");
	private static final File out = new File(work, "out");
	private static final File single = new File(work, "mtsCmdSingle.txt");
	/**
	 * Written as an input file and later compared verbatim with a stored document, so its CRLF
	 * line endings must come back out of the database byte for byte.
	 */
	private static final String cfg = "[APJCONFIG]\r\nSurname=Neuling\r\nFirstName=Paul\r\nBirthdate=2014-09-08\r\n"
			+ "LastModified=2026-12-01 09:15:00\r\nBand=1\r\nid=U08\r\nTask=HAUS;1;a;o;e\r\n";
	/**
	 * Set once in runService; report() and the bad-file test search it for messages and report
	 * paths.
	 */
	private static String log;

	@BeforeClass
	public static void runService() throws Exception
	{
		// Filling happens once per test run, so a database already filled by another test class is
		// reused as it stands.
		MediTestRun.fill(3);
		if (work.exists())
			try (Stream<Path> files = Files.walk(work.toPath()))
			{
				// Reverse path order puts every child before its parent, because a child path
				// extends the parent's and sorts after it; files are therefore deleted before
				// their folders, and work itself last.
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		dir.mkdirs();
		in.mkdirs();
		out.mkdirs();
		File samples = new File("src/main/resources/data/de_de/engineering/samples");
		Files.copy(new File(samples, "Ihr_Firmenlogo.jpg").toPath(), new File(in, "logo.jpg").toPath());
		Files.copy(new File(samples, "Ihre_Unterschrift.jpg").toPath(), new File(in, "sign.jpg").toPath());
		String wpp = new String(Files.readAllBytes(new File(samples, "muster_wpp.xml").toPath()), StandardCharsets.UTF_8);
		// The replace only takes effect if the sample holds exactly these empty name attributes;
		// otherwise the imported protocols would carry no person.
		write(new File(in, "max.xml"), wpp.replace("surname=\"\" christianname=\"\" birthdate=\"\"",
				"surname=\"Muster\" christianname=\"Max\" birthdate=\"01.02.1990\""));
		write(new File(in, "lena.xml"), wpp.replace("surname=\"\" christianname=\"\" birthdate=\"\"",
				"surname=\"Eins\" christianname=\"Lena\" birthdate=\"05.05.2005\""));
		write(new File(in, "paul.cfg"), cfg);

		// Lies outside dir, so the directory loop never picks it up.
		demand(single, "2.0", "[Header]", "Language=de", "[Ping]", "Filename=" + out + "/ping.txt");
		// Imports come before the export in the same file, so the export finds the protocol
		// imported a moment earlier.
		demand(new File(dir, "mtsCmd01"), "2.0", "; a comment", "[Header]", "Language=de", "[ImportFile]", "Filename=" + in + "/max.xml",
				"[ImportFile]", "Filename=" + in + "/paul.cfg",
				"[ExportFile]", "Firstname=Max", "Lastname=Muster", "Birthday=01.02.1990", "MetaID=F066", "Which=byDate;newest",
				"Filename=" + out + "/max.xml");
		// Version 1.0 syntax: the command and its argument are split by ###, the fields by single
		// #, and the selection uses a colon where version 2.0 uses a semicolon.
		demand(new File(dir, "mtsCmd02"), "1.0", "Import###" + in + "/lena.xml",
				"Export###Lena#Eins#05.05.2005#F066#byDate:newest#" + out + "/lena.xml",
				"CreateAutoReport###Lena#Eins#05.05.2005#2#F066#3000200002");
		demand(new File(dir, "mtsCmd03"), "2.0", "[ImportLogo]", "Left=1.5", "Height=2", "Width=6", "Filename=" + in + "/logo.jpg",
				"[ExportLogo]", "ExportDirectory=" + out, "Filename=" + out + "/logo.ini",
				"[ImportSignature]", "Left=3", "Height=1", "Width=5", "Filename=" + in + "/sign.jpg",
				"[ExportSignature]", "ExportDirectory=" + out, "Filename=" + out + "/sign.ini");
		// Salutation and user data are stored by the program rather than written to a file;
		// salutationAndUserData reads them back from the salutation export and the meta table.
		demand(new File(dir, "mtsCmd04"), "2.0", "[ImportSalutation]", "SalutationAddressMale=Herrn", "SalutationAddressFemale=Frau",
				"SalutationLetterMale=Sehr geehrter Herr", "SalutationLetterFemale=Sehr geehrte Frau", "Organization3Article=die",
				"[ExportSalutation]", "Filename=" + out + "/salutation.ini",
				"[ImportUserData]", "Name=Dr. Hanna Hell", "Mail=hell@example.org", "Organisation=Praxis Hell", "City=Berlin");
		demand(new File(dir, "mtsCmd05"), "2.0", "[CreateAutoReport]", "Firstname=Erika", "Lastname=Neu", "Birthday=03.04.2012",
				"Gender=2", "MetaID=F066", "TemplateID=3000100002");
		demand(new File(dir, "mtsCmd06"), "2.0", "[DeleteClient]", "Firstname=Max", "Lastname=Muster", "Birthday=01.02.1990",
				"[ExportClientList]", "Filename=" + out + "/clients.ini");
		demand(new File(dir, "mtsCmd07"), "2.0", "[ExportF066TemplateList]", "Filename=" + out + "/f066.ini",
				"[ExportF073TemplateList]", "Filename=" + out + "/f073.ini");
		// bad demand files: each ends with its error, the loop goes on with the next file
		write(new File(dir, "mtsCmd08a"), "MeditoolsDemandFile Version 2.0\n[Ping]\nFilename=" + out + "/nobom.txt\n");
		// Each bad file ends with a Ping whose output file must never appear, proving that
		// processing of that file stops at its error.
		demand(new File(dir, "mtsCmd08b"), "2.0", "[Header]", "Language=en", "[Ping]", "Filename=" + out + "/english.txt");
		demand(new File(dir, "mtsCmd08c"), "2.0", "[Frobnicate]", "[Ping]", "Filename=" + out + "/unknown.txt");
		demand(new File(dir, "mtsCmd08d"), "2.0", "[ExportFile]", "Firstname=Nie", "Lastname=Mand", "Birthday=01.01.1901",
				"MetaID=F066", "Which=byDate;newest", "Filename=" + out + "/nobody.xml", "[Ping]", "Filename=" + out + "/nobody.txt");
		demand(new File(dir, "mtsCmd08e"), "2.0", "[CreateAutoReport]", "Firstname=Otto", "Lastname=Ohne", "Birthday=01.01.2000",
				"Gender=1", "MetaID=F066", "TemplateID=9999999999", "[Ping]", "Filename=" + out + "/notemplate.txt");
		// Its ping file proves the loop went on after the bad files.
		demand(new File(dir, "mtsCmd08f"), "2.0", "[Ping]", "Filename=" + out + "/after.txt");
		// ShutdownProgram precedes a Ping, so a missing aftershutdown.txt shows the loop ended at
		// that command.
		demand(new File(dir, "mtsCmd09"), "2.0", "[ShutdownProgram]", "[Ping]", "Filename=" + out + "/aftershutdown.txt");

		ChildJava.run(work, MediTools.class.getName(), "-nogui", "-servicefile:" + single);
		ChildJava.run(work, MediTools.class.getName(), "-nogui", "-servicedir:" + dir);
		try (Stream<Path> files = Files.walk(work.toPath()))
		{
			// The log's folder is not known in advance, so it is found by walking work; get()
			// throws if no system_err.log was written.
			log = new String(Files.readAllBytes(files.filter(p -> p.endsWith("system_err.log")).findFirst().get()), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void singleFileRunsHeaderAndPingAndEnds() throws Exception
	{
		// matches() needs the whole file to be the timestamp, e.g. four-digit year through
		// three-digit milliseconds, with no trailing newline.
		assertTrue(read("ping.txt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		// Files handled by the directory loop are renamed with a leading underscore; this one must
		// keep its name.
		assertTrue("a single demand file is not renamed", single.exists());
	}

	@Test
	public void importFileAndExportFile() throws Exception
	{
		String exported = read("max.xml");
		// The export must hold both the name set by the replace and a value taken over from the
		// sample, i.e. the imported protocol itself.
		assertTrue(exported, exported.contains("christianname=\"Max\"") && exported.contains("<OrdnungsschwelleVisuell wert=\"60\"/>"));
	}

	@Test
	public void importFileCfgMakesPersonAndConfiguration() throws Exception
	{
		List<String> docs = documents("Neuling", "Paul");
		// One master-data document made for the new person plus the configuration text stored
		// unchanged.
		assertEquals(2, docs.size());
		assertTrue(docs.toString(), docs.contains(cfg) && docs.toString().contains("surname=\"Neuling\""));
	}

	@Test
	public void version10ImportExportAndCreateAutoReport() throws Exception
	{
		assertTrue(read("lena.xml").contains("surname=\"Eins\""));
		// master data made by the import, the imported protocol, the protocol of the report
		assertEquals(3, documents("Eins", "Lena").size());
		assertTrue(report("Lena Eins"));
	}

	@Test
	public void logoAndSignature() throws Exception
	{
		// Exporting a logo also writes the picture into ExportDirectory under a fixed name; the
		// ini repeats the placement values exactly as given, e.g. "1.5" stays "1.5".
		assertEquals("[LogoSettings]\nPictureFilename=" + out + "/picLogo.jpg\nLeft=1.5\nHeight=2\nWidth=6\n", read("logo.ini"));
		assertEquals("[SignatureSettings]\nPictureFilename=" + out + "/picSignature.jpg\nLeft=3\nHeight=1\nWidth=5\n", read("sign.ini"));
		assertArrayEquals(Files.readAllBytes(new File(in, "logo.jpg").toPath()), Files.readAllBytes(new File(out, "picLogo.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(in, "sign.jpg").toPath()), Files.readAllBytes(new File(out, "picSignature.jpg").toPath()));
	}

	@Test
	public void salutationAndUserData() throws Exception
	{
		String ini = read("salutation.ini");
		assertTrue(ini, ini.startsWith("[Salutation]\nSalutationAddressMale=Herrn\nSalutationAddressFemale=Frau\n")
				&& ini.contains("\nSalutationLetterFemale=Sehr geehrte Frau\n") && ini.endsWith("\nOrganization3Article=die\n"));
		Properties p = new Properties();
		try (Connection c = MediTestRun.connect("de_de");
				PreparedStatement q = c.prepareStatement("select val from meta where entity = 'properties'"))
		{
			ResultSet rs = q.executeQuery();
			rs.next();
			// User data lives as a properties blob in one meta row; Organisation is stored under
			// main.orga and City under main.city.
			p.load(new ByteArrayInputStream(rs.getBytes(1)));
		}
		assertEquals("Praxis Hell", p.getProperty("main.orga"));
		assertEquals("Berlin", p.getProperty("main.city"));
	}

	@Test
	public void createAutoReportMakesPersonProtocolAndReport() throws Exception
	{
		List<String> docs = documents("Neu", "Erika");
		assertEquals(2, docs.size());
		// documents() returns oldest first, so index 1 is the protocol made after the master data,
		// with ADMINISTRATOR as examiner.
		assertTrue(docs.get(1), docs.get(1).matches("(?s).*<Untersuchung datum=\"[^\"]+\" untersucher=\"ADMINISTRATOR\"/>.*"));
		assertTrue(report("Erika Neu"));
	}

	@Test
	public void deleteClientAndExportClientList() throws Exception
	{
		String list = read("clients.ini");
		// The client created by mtsCmd05 is listed, while the client deleted just before the
		// export in the same file is gone from both the list and the documents table.
		assertTrue(list, list.contains("[Client]\nFirstname=Erika\nLastname=Neu\nBirthday=03.04.2012\nGender=2\n"));
		assertFalse(list.contains("Muster"));
		assertEquals(0, documents("Muster", "Max").size());
	}

	@Test
	public void templateLists() throws Exception
	{
		// Size must equal the count that templates() computes from the database for the same mime
		// type.
		assertTrue(read("f066.ini").startsWith("[TemplateList]\nMimeType=text/xml/F066_3.0\nSize=" + templates("text/xml/F066_3.0") + "\n\n[Template]\nDocumentID="));
		assertTrue(read("f073.ini").startsWith("[TemplateList]\nMimeType=text/xml/F073_2.0\nSize=" + templates("text/xml/F073_2.0") + "\n\n[Template]\nDocumentID="));
	}

	@Test
	public void badDemandFilesEndWithoutStoppingTheLoop() throws Exception
	{
		// Messages are matched verbatim, spelling included, so changing the program's texts breaks
		// these checks.
		assertTrue(log.contains("mtsCmd08a\" is no Service demand file (incorrect file header)"));
		assertTrue(log.contains("SERVICE file has wrong language: MediTOOLs language = de, Service file language = en"));
		assertTrue(log.contains("Unkown command: \"[Frobnicate]\""));
		assertTrue(log.contains("Couldn't find person \"Nie Mand\""));
		// an unknown template: the new client keeps its master data, no protocol is saved
		assertTrue(log.contains("No template found for TemplateID \"9999999999\""));
		// Only the master data remains, because the failing template lookup saves no protocol.
		assertEquals(1, documents("Ohne", "Otto").size());
		for (String name : new String[] { "nobom.txt", "english.txt", "unknown.txt", "nobody.xml", "nobody.txt", "notemplate.txt" })
			assertFalse(name, new File(out, name).exists());
		assertTrue(new File(out, "after.txt").exists());
		// A file is renamed even when its processing ended with an error.
		assertTrue(new File(dir, "_mtsCmd08d").exists());
	}

	@Test
	public void shutdownProgramEndsTheLoop() throws Exception
	{
		assertFalse(new File(out, "aftershutdown.txt").exists());
		String[] left = dir.list();
		for (String name : left)
			assertTrue(name, name.startsWith("_"));
		// Seven mtsCmd01 to 07, six mtsCmd08a to f and mtsCmd09 make 14, all renamed, including
		// the file that held the shutdown.
		assertEquals(14, left.length);
	}

	/** true if one of the reports that the writer made (the log names their files) holds the text */
	private static boolean report(String text) throws Exception
	{
		// Each match captures the rest of the log line, the report's file path; the first report
		// containing the text ends the search.
		Matcher m = Pattern.compile("WordAspose.primOpenDocument : (.*)").matcher(log);
		while (m.find())
			if (new String(Files.readAllBytes(new File(m.group(1)).toPath()), StandardCharsets.UTF_16LE).contains(text))
				return true;
		return false;
	}

	private static void demand(File f, String version, String... lines) throws Exception
	{
		// Every demand file starts with a byte order mark and the version line, and every line,
		// the last included, ends with a bare newline.
		write(f, "\uFEFFMeditoolsDemandFile Version " + version + "\n" + String.join("\n", lines) + "\n");
	}

	private static void write(File f, String s) throws Exception
	{
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(out, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The documents of a person, oldest first */
	private static List<String> documents(String lastName, String firstName) throws Exception
	{
		List<String> docs = new ArrayList<String>();
		try (Connection c = MediTestRun.connect("de_de");
				PreparedStatement q = c.prepareStatement("select d.document from documents d join patients p on p.id = d.patientid"
						+ " where p.name = ? and p.surname = ? order by d.creationdate, d.documentid"))
		{
			// The last name binds to the name column and the first name to surname.
			q.setString(1, lastName);
			q.setString(2, firstName);
			ResultSet rs = q.executeQuery();
			while (rs.next())
				docs.add(new String(rs.getBytes(1), StandardCharsets.UTF_8));
		}
		return docs;
	}

	private static int templates(String mimeType) throws Exception
	{
		try (Connection c = MediTestRun.connect("de_de");
				PreparedStatement q = c.prepareStatement("select count(*) from templates where destmimetype = ? and licensetype <= 3"))
		{
			q.setString(1, mimeType);
			ResultSet rs = q.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}
}
