/*
 * Exports the unexported documents of the test database twice: once as encrypted files in a
 * folder, and once as mails to a local SMTP catcher run by a Python stub. Each test first marks
 * every exported document unexported and counts them, and at its end expects none to be left
 * unexported. The file test decrypts the result as a receiver would: the private RSA key, read
 * with Cryptix, opens the session key, which as a DESede key opens the zip part.
 */
package com.privotix.meditools.appl.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.framework.Desktop;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.MTWinUtil;

import cryptix.provider.Cryptix;
import cryptix.provider.rsa.RawRSAPrivateKey;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Security;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unexported documents of a database filled by M1 are exported to files, encrypted, and
 * by e-mail to the SMTP catcher of stubs/servers; the encrypted parts open as the Zentrale's decryption opens them.
 */
public class ExportManagerTest
{
	@BeforeClass
	public static void fillDatabase() throws Exception
	{
		MediTestRun.startWithoutScreen();
	}

	/** The shipped public key (exportmanager.cert as M1 sets it) encrypts; the shipped private key where import.rsaprivate.path points decrypts. */
	@Test
	public void exportsEncryptedFilesThatTheCenterDecrypts() throws Exception
	{
		int count = allUnexported();
		MediTools.setBasePath(new File("target/m1work").getAbsoluteFile()); // the program folder: the installation that M1 made
		File dir = Files.createTempDirectory("export").toFile();
		ApplProperties.setBooleanProperty("exportmanager.encrypt", true);
		// With encryption on, the export is expected to write one encrypted session key and one
		// encrypted zip part for these documents; 1024 * 1024 is passed as the size argument.
		new ExportManager(null).exportFile(dir.getPath(), 1024 * 1024);

		File[] keys = dir.listFiles((f, s) -> s.endsWith(".sessionkey.encrypted"));
		File[] parts = dir.listFiles((f, s) -> s.endsWith(".zip.encrypted"));
		assertEquals(1, keys.length);
		assertEquals(1, parts.length);
		// as MediTools.decryptFile: the part's name less "NNN.zip.encrypted" names the session key
		String name = parts[0].getName();
		// Example: a part named x001.zip.encrypted loses the three characters before
		// .zip.encrypted, which yields x.sessionkey.encrypted.
		assertEquals(keys[0].getName(), name.substring(0, name.indexOf(".zip.encrypted") - 3) + ".sessionkey.encrypted");
		File key = new File(Desktop.getBasePath(), ApplProperties.getProperty("import.rsaprivate.path") + "/meditools.rsaprivate");
		// The provider must be registered before the RSA cipher is looked up under the provider
		// name Cryptix.
		Security.addProvider(new Cryptix());
		xjava.security.Cipher rsa = xjava.security.Cipher.getInstance("RSA", "Cryptix");
		// The private key file holds a serialized RawRSAPrivateKey object.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(key)))
		{
			rsa.initDecrypt((RawRSAPrivateKey) in.readObject());
		}
		Cipher des = Cipher.getInstance("DESede");
		// The session key file is decrypted with the RSA cipher into the key for DESede.
		des.init(Cipher.DECRYPT_MODE, new EncryptedSessionKey(Files.readAllBytes(keys[0].toPath())).getDecrypted(rsa));
		// The decrypted part is a zip with one entry for each exported document.
		assertEquals(count, entries(des.doFinal(Files.readAllBytes(parts[0].toPath()))));
		assertEquals(0, unexported());
	}

	@Test
	public void mailsThePartsToTheMailServerOfTheSettings() throws Exception
	{
		int count = allUnexported();
		File mails = Files.createTempDirectory("mails").toFile();
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		// The catcher gets a free port and a folder in which to store each mail it receives; its
		// first output line signals that it is ready.
		Process catcher = new ProcessBuilder("python3", "stubs/servers/smtp_catcher.py", String.valueOf(port), mails.getPath()).start();
		try
		{
			new BufferedReader(new InputStreamReader(catcher.getInputStream())).readLine();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpHost", "127.0.0.1");
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpPort", String.valueOf(port));
			// Encryption is off for this export, and the recipient and the comment are set so the
			// checks below can find them in the mail.
			ApplProperties.setBooleanProperty("exportmanager.encrypt", false);
			ApplProperties.setProperty("exportmanager.email", "center@localhost");
			ApplProperties.setProperty("exportmanager.comment", "Export of the week");
			// one document a part
			new ExportManager(null).exportEmail(1);
		}
		finally
		{
			catcher.destroy();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpHost", "");
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpPort", "");
		}
		File[] received = mails.listFiles();
		// One mail is expected per document, since each part holds a single document.
		assertEquals(count, received.length);
		// ISO-8859-1 maps every byte to one character, so any mail text decodes.
		String mail = new String(Files.readAllBytes(received[0].toPath()), "ISO-8859-1");
		assertTrue(mail, mail.contains("To: center@localhost") && mail.contains("Export of the week")
				&& mail.contains("Content-Disposition: attachment; filename=meditools_"));
		assertEquals(0, unexported());
	}

	private static int allUnexported()
	{
		// Marks every exported document unexported and writes each one back, then reloads the
		// descriptor cache before counting.
		for (DocumentDescriptor dd : Database.getDescriptorsByExport(DocumentDescriptor.EXP_EXPORTED))
		{
			dd.setExportstate(DocumentDescriptor.EXP_UNEXPORTED);
			Database.updateDocumentDescriptor(dd);
		}
		Database.initializeDescriptorCache();
		return unexported();
	}

	private static int unexported()
	{
		return Database.getDescriptorsByExport(DocumentDescriptor.EXP_UNEXPORTED).size();
	}

	private static int entries(byte[] zip) throws Exception
	{
		// Counts the entries of a zip held in memory.
		int n = 0;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)))
		{
			while (in.getNextEntry() != null)
				n++;
		}
		return n;
	}

}
