package com.privotix.meditools.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.utilities.MTWinUtil;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The licence request goes by SMTPS to the mail server that the setting SmtpHost/SmtpPort
 * names, here the SMTP catcher of stubs/servers with a certificate made for the test.
 */
public class BasicLicenseDialogTest
{
	@Test
	public void mailsTheLicenceRequestToTheMailServerOfTheSettings() throws Exception
	{
		MediTestRun.startWithoutScreen();

		File dir = Files.createTempDirectory("smtps").toFile();
		File mails = new File(dir, "mails");
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1", "-subj", "/CN=127.0.0.1",
				"-addext", "subjectAltName=IP:127.0.0.1", "-keyout", dir + "/key.pem", "-out", dir + "/cert.pem");
		run("keytool", "-importcert", "-noprompt", "-alias", "catcher", "-file", dir + "/cert.pem", "-keystore",
				dir + "/trust.p12", "-storetype", "PKCS12", "-storepass", "changeit");
		// The default SSL context reads these properties once, when it is first built, so nothing
		// in this JVM may have used it before this point.
		System.setProperty("javax.net.ssl.trustStore", dir + "/trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Process catcher = new ProcessBuilder("python3", "stubs/servers/smtp_catcher.py", String.valueOf(port), mails.getPath(),
				dir + "/cert.pem", dir + "/key.pem").start();
		try
		{
			// Waits for the catcher's first output line before anything is sent.
			new BufferedReader(new InputStreamReader(catcher.getInputStream())).readLine();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpHost", "127.0.0.1");
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpPort", String.valueOf(port));
			// The recipient asserted below is not an argument, so the dialog supplies it.
			Method send = BasicLicenseDialog.class.getDeclaredMethod("sendMail", String.class, String.class);
			send.setAccessible(true);
			send.invoke(new BasicLicenseDialog((Frame) null), "praxis@localhost", "Seriennummer: 4711\n");
		}
		finally
		{
			catcher.destroy();
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpHost", "");
			MTWinUtil.setRegistryKey(0x80000002, MediTools.REG_ROOT_KEY, "SmtpPort", "");
		}
		assertEquals(1, mails.list().length);
		String mail = new String(Files.readAllBytes(new File(mails, "001.eml").toPath()), "ISO-8859-1");
		assertTrue(mail, mail.contains("From: praxis@localhost") && mail.contains("To: license@vendor.example")
				&& mail.contains("Seriennummer: 4711"));
	}

	private static void run(String... cmd) throws Exception
	{
		// Sending the output to /dev/null keeps a full pipe from stalling the tool, and a non-zero
		// exit code fails the test.
		assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor());
	}
}
