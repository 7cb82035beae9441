package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.utilities.Language;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * In the template manager of the F066 3.0 protocol (a desktop on the
 * English database, answered by DesktopRun) the first template is exported to a file, renamed,
 * the file imported as a new template and that one deleted again.
 */
public class TemplateManagerTest
{
	@Test
	public void exportRenameImportDelete() throws Exception
	{
		MediTestRun.fill(Language.EN_US);
		File dir = new File("target", "templates-en").getAbsoluteFile();
		dir.mkdirs();
		for (File f : dir.listFiles())
			if (f.isFile())
				f.delete();
		int before = count(null);
		String out = ChildJava.run(dir, DesktopRun.class.getName(), "-lang:en", "--", "templates", "exportDocument", "renameSelection",
				"file:" + new File(dir, "_.mbv"), "importDocument", "templates", "deleteSelection", "exit");
		File[] exported = dir.listFiles((d, name) -> name.endsWith(".mbv"));
		assertEquals(out, 1, exported.length);
		String name;
		try (ZipFile zip = new ZipFile(exported[0]))
		{
			Matcher m = Pattern.compile("\"documenttype\">\\s*<string>([^<]*)<")
					.matcher(new String(zip.getInputStream(zip.getEntry("descriptor.xml")).readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			name = m.group(1);
		}
		// the renamed template stays, the imported copy under the old name was deleted again
		assertEquals(out, 1, count(name + " 2"));
		assertEquals(out, 0, count(name));
		assertEquals(out, before, count(null));
	}

	private static int count(String name) throws Exception
	{
		try (Connection c = MediTestRun.connect("en_us"); PreparedStatement s = c.prepareStatement(
				"select count(*) from templates where destmimetype = 'text/xml/F066_3.0' and (cast(? as varchar(100)) is null or documenttype = ?)"))
		{
			s.setString(1, name);
			s.setString(2, name);
			try (ResultSet rs = s.executeQuery())
			{
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
