package com.privotix.meditools;

import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.MTWinUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Fills the MediTools database of a language with M1 (MediTest) in its working folder, as the
 * README does: "data" is a copy of the shipped data, "build" the compiled classes, and
 * ../Setup/mt90/xx takes the copy of the database. Each language is filled once per test run.
 */
public class MediTestRun
{
	private static final Set<Integer> filled = new HashSet<Integer>();

	public static synchronized void fill(int language) throws Exception
	{
		if (!filled.add(language))
			return;
		File target = new File("target").getAbsoluteFile();
		File work = new File(target, "m1work");
		Path data = new File("src/main/resources/data").getAbsoluteFile().toPath();
		if (!work.isDirectory())
		{
			try (Stream<Path> files = Files.walk(data))
			{
				for (Path p : (Iterable<Path>) files::iterator)
				{
					Path to = work.toPath().resolve("data").resolve(data.relativize(p).toString());
					if (Files.isDirectory(p))
						Files.createDirectories(to);
					else
						Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			Files.createSymbolicLink(work.toPath().resolve("build"), new File(target, "classes").toPath());
		}
		for (String lang : new String[] { "de", "en", "pl", "ru", "es", "it" })
			new File(target, "Setup/mt90/" + lang).mkdirs();
		ChildJava.run(work, MediTestRun.class.getName(), String.valueOf(language));
	}

	/** The German database filled, and the program started on it without a screen (-nogui: with its service licence). */
	public static void startWithoutScreen() throws Exception
	{
		MediTools.initVersion(new String[0]);
		Language.setLanguage(Language.DE_DE);
		Messages.setLocale(Language.getLocale());
		fill(Language.DE_DE);
		MediTools.main(new String[] { "-nogui" });
	}

	/** Connection to the database of a language directory such as "en_us", as the registry names it. */
	static Connection connect(String languageDirectory) throws Exception
	{
		String key = "SOFTWARE\\Meditech\\MediTOOLs\\9.1";
		String file = Language.setCorrectPath(MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabaseFile"),
				languageDirectory);
		return connect(file, key);
	}

	static Connection connect(String file, String key) throws Exception
	{
		return DriverManager.getConnection("jdbc:firebirdsql:localhost:" + file,
				MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabaseUser"),
				MTWinUtil.getRegistryKey(MTWinUtil.HKEY_LOCAL_MACHINE, key, "DatabasePassword"));
	}

	/** The steps of MediTest.main for one language, without its confirm dialog. */
	public static void main(String[] args)
	{
		MediTools.initVersion(args);
		Language.setLanguage(Integer.parseInt(args[0]));
		Messages.setLocale(Language.getLocale());
		MediTest.init();
		System.exit(0);
	}
}
