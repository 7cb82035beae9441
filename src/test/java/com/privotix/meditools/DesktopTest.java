package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the desktop (README's start, answered by DesktopRun): a first start on a database
 * that MediTest has just filled, with log out, log in, the help menu and exit; and a start with
 * -lang:en -center -test.
 */
public class DesktopTest
{
	private static String first;
	private static String center;
	private static File firstDir;

	@BeforeClass
	public static void start() throws Exception
	{
		MediTestRun.fill(3);
		MediTestRun.fill(1);
		firstDir = workDir("desk-de");
		first = ChildJava.run(firstDir, DesktopRun.class.getName(), "--", "logout", "login", "edit", "type", "cut", "paste", "undo", "redo", "info", "window", "about", "saveErrorReport",
				"helpContents", "gotoAssist", "gotoMeeting", "homepageMeditech", "backupdue", "exit");
		File dir = workDir("desk-en");
		Files.write(new File(dir, "debug.config").toPath(), "A4L=1\n".getBytes());
		center = ChildJava.run(dir, DesktopRun.class.getName(), "-lang:en", "-center", "-test", "--", "exit");
		center += new String(Files.readAllBytes(new File(dir, ".\\MediTECH\\MediTOOLs 9.1/system_out.log").toPath()), StandardCharsets.UTF_8);
	}

	private static File workDir(String name) throws Exception
	{
		File dir = new File("target", name).getAbsoluteFile();
		dir.mkdirs();
		for (File f : dir.listFiles())
			if (f.isFile())
				f.delete();
		return dir;
	}

	/** The licence dialog refuses (Cancel), the login opens the desktop with its menus. */
	@Test
	public void startsUnlicensedAndLogsIn()
	{
		assertTrue(first, first.indexOf("DIALOG BasicLicenseDialog") < first.indexOf("STARTED licensed=false user=ADMINISTRATOR menus=Document(28),Edit(18),Tools(16),Admin(16),Windows(1),Help(10)"));
		assertTrue(first, first.contains("DIALOG LoginDialog"));
		assertTrue(first, first.contains("licensed=false user=ADMINISTRATOR"));
	}

	/** First start asks the admin password, the customer data and the report choices; firsttime is cleared. */
	@Test
	public void firstLoginSetup() throws Exception
	{
		assertTrue(first, first.contains("DIALOG PasswordDialog"));
		assertTrue(first, first.contains("DIALOG UserDataDialog"));
		assertTrue(first, first.contains("\"Report templates\""));
		try (Connection c = MediTestRun.connect("de_de"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select val from meta where entity = 'firsttime'"))
		{
			assertTrue(rs.next());
			assertEquals("0", rs.getString(1).trim());
		}
	}

	/** Log out leaves only the File menu and the login window; logging in brings the menus back. */
	@Test
	public void logoutAndLoginAgain()
	{
		assertTrue(first, Pattern.compile("STEP logout licensed=false user=ADMINISTRATOR menus=File\\(3\\),[^\n]* frames=Login,\n").matcher(first).find());
		assertTrue(first, first.contains("STEP login licensed=false user=ADMINISTRATOR menus=Document(28)"));
	}

	/** Cut, paste, undo and redo in the comment of an open document's properties; the window menu raises the navigator. */
	@Test
	public void editAndSwitchWindow()
	{
		assertTrue(first, first.contains(" text=Hallo Welt enabled=undo,cut,copy,"));
		assertTrue(first, Pattern.compile("STEP cut [^\n]* text= enabled=undo,paste,").matcher(first).find());
		assertTrue(first, Pattern.compile("STEP paste [^\n]* text=Hallo Welt enabled=undo,paste,").matcher(first).find());
		assertTrue(first, Pattern.compile("STEP undo [^\n]* text= enabled=undo,redo,paste,").matcher(first).find());
		assertTrue(first, Pattern.compile("STEP redo [^\n]* text=Hallo Welt enabled=undo,paste,").matcher(first).find());
		assertTrue(first, Pattern.compile("STEP window [^\n]* selected=Navigator ").matcher(first).find());
	}

	/** The info page opens when it was last shown before the last cutoff (15 April / 15 October). */
	@Test
	public void infoPage()
	{
		assertTrue(first, Pattern.compile("STEP info [^\n]* selected=Instructions frames=Instructions,").matcher(first).find());
	}

	/** Help, problem report, links through the shell, about. */
	@Test
	public void helpMenu() throws Exception
	{
		assertTrue(first, first.contains("DIALOG AboutFrame"));
		assertTrue(first, first.contains("shellExecute open " + firstDir + "/data/de_de/help/index.html"));
		assertTrue(first, first.contains("shellExecute open http"));
		assertEquals(first, 4, count(first, "shellExecute open"));
		Matcher m = Pattern.compile("saved to (\\S+\\.zip)").matcher(first);
		assertTrue(first, m.find());
		File zip = new File(m.group(1));
		assertTrue(zip.length() > 0);
		zip.delete();
	}

	/** Exit when a backup is due asks for it, backs the database up and ends the program (status 0). */
	@Test
	public void exitWithBackup()
	{
		assertTrue(first, first.contains("DIALOG JDialog \"Backup\""));
		Matcher m = Pattern.compile("CHOOSER Back up[^:]*: (\\S+)").matcher(first);
		assertTrue(first, m.find());
		File[] zips = new File(m.group(1)).listFiles((dir, name) -> name.startsWith("MeditoolsBackup_"));
		assertTrue(first, zips.length > 0);
		for (File zip : zips)
			zip.delete();
	}

	/** English database, the Zentrale menu, debug.config read. */
	@Test
	public void startOptions()
	{
		assertTrue(center, center.contains("MediCenter"));
		assertTrue(center, center.contains("/en_us/meditools.fdb"));
		assertTrue(center, center.contains("menus=Document(28),Edit(18),Tools(16),Admin(16),Windows(1),Help(10),Zentrale"));
		assertTrue(center, center.contains("debug.config gefunden"));
	}

	private static int count(String s, String part)
	{
		return s.split(Pattern.quote(part), -1).length - 1;
	}
}
