package com.privotix.meditools.appl.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.MTWinUtil;

import cryptix.provider.Cryptix;
import cryptix.provider.rsa.RawRSAPrivateKey;
import cryptix.provider.rsa.RawRSAPublicKey;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * T08: the unexported documents of a database filled by M1 are exported to files, encrypted, and
 * by e-mail to the SMTP catcher of stubs/servers; the encrypted parts open as C01 opens them.
 */
public class ExportManagerTest
{
	@BeforeClass
	public static void fillDatabase() throws Exception
	{
		MediTools.initVersion(new String[0]);
		Language.setLanguage(Language.DE_DE);
		Messages.setLocale(Language.getLocale());
		MediTestRun.fill(Language.DE_DE);
		MediTools.main(new String[] { "-nogui" });
	}

	@Test
	public void exportsEncryptedFilesThatTheCenterDecrypts() throws Exception
	{
		int count = allUnexported();
		// the key pair of the center: the public key as exportmanager.cert, the private one decrypts;
		// a small modulus (200 bits) keeps the test fast
		BigInteger p, q, n, e = BigInteger.valueOf(65537);
		do
		{
			p = BigInteger.probablePrime(100, new SecureRandom());
			q = BigInteger.probablePrime(100, new SecureRandom());
			n = p.multiply(q);
		}
		while (n.bitLength() != 200 || !e.gcd(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE))).equals(BigInteger.ONE));
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		File dir = Files.createTempDirectory("export").toFile();
		File cert = new File(dir, "meditools.rsapublic");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cert)))
		{
			out.writeObject(new RawRSAPublicKey(n, e));
		}
		ApplProperties.setProperty("exportmanager.cert", cert.getPath());
		ApplProperties.setBooleanProperty("exportmanager.encrypt", true);
		new ExportManager(null).exportFile(dir.getPath(), 1024 * 1024);

		File[] keys = dir.listFiles((f, s) -> s.endsWith(".sessionkey.encrypted"));
		File[] parts = dir.listFiles((f, s) -> s.endsWith(".zip.encrypted"));
		assertEquals(1, keys.length);
		assertEquals(1, parts.length);
		// as MediTools.decryptFile: the part's name less "NNN.zip.encrypted" names the session key
		String name = parts[0].getName();
		assertEquals(keys[0].getName(), name.substring(0, name.indexOf(".zip.encrypted") - 3) + ".sessionkey.encrypted");
		Security.addProvider(new Cryptix());
		xjava.security.Cipher rsa = xjava.security.Cipher.getInstance("RSA", "Cryptix");
		rsa.initDecrypt(new RawRSAPrivateKey(n, d));
		Cipher des = Cipher.getInstance("DESede");
		des.init(Cipher.DECRYPT_MODE, new EncryptedSessionKey(Files.readAllBytes(keys[0].toPath())).getDecrypted(rsa));
		assertEquals(count, entries(des.doFinal(Files.readAllBytes(parts[0].toPath()))));
		assertEquals(0, unexported());
	}

	/** The key that M1 names (data/<language>/security/meditools.rsapublic, in the program folder) encrypts the export. */
	@Test
	public void exportsWithTheShippedKey() throws Exception
	{
		allUnexported();
		MediTools.setBasePath(new File("target/m1work").getAbsoluteFile()); // the program folder: the installation that M1 made
		ApplProperties.setProperty("exportmanager.cert", "data/de_de/security/meditools.rsapublic");
		ApplProperties.setBooleanProperty("exportmanager.encrypt", true);
		File dir = Files.createTempDirectory("export").toFile();
		new ExportManager(null).exportFile(dir.getPath(), 1024 * 1024);
		File[] keys = dir.listFiles((f, s) -> s.endsWith(".sessionkey.encrypted"));
		assertEquals(1, keys.length);
		assertEquals(256, keys[0].length());
		assertEquals(0, unexported());
		System.out.println("exported to " + dir);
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
		Process catcher = new ProcessBuilder("python3", "stubs/servers/smtp_catcher.py", String.valueOf(port), mails.getPath()).start();
		try
		{
			new BufferedReader(new InputStreamReader(catcher.getInputStream())).readLine();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpHost", "127.0.0.1");
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpPort", String.valueOf(port));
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
		assertEquals(count, received.length);
		String mail = new String(Files.readAllBytes(received[0].toPath()), "ISO-8859-1");
		assertTrue(mail, mail.contains("To: center@localhost") && mail.contains("Export of the week")
				&& mail.contains("Content-Disposition: attachment; filename=meditools_"));
		assertEquals(0, unexported());
	}

	private static int allUnexported()
	{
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
		int n = 0;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)))
		{
			while (in.getNextEntry() != null)
				n++;
		}
		return n;
	}

}
