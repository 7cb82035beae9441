package com.privotix.meditools;

import static org.junit.Assert.assertTrue;

import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.WordDocument;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.OpenOffice.LibreOfficeWriter;
import com.privotix.msword.WordMT;
import com.privotix.utilities.ProgressModel;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client report template that M1 ships makes a report from Monika's sample F066
 * protocol through LibreOffice (over UNO); the report, read back as text, holds the fields of the
 * protocol. Past the licence check as the service is (setServiceLicense), without a desktop as
 * while the service runs a demand. The print preview of her master data has its pages.
 */
public class ReportTest
{
	private static String docId, templateId, masterDataId;

	@BeforeClass
	public static void fill() throws Exception
	{
		MediTestRun.fill(1);
		try (Connection c = MediTestRun.connect("en_us"); Statement s = c.createStatement())
		{
			// the sample F066 protocol ("WPP Muster") of Monika, the first sample client
			docId = value(s, "select documentid from documents where mimetype = 'text/xml/F066_3.0'");
			templateId = value(s, "select templateid from templates where documenttype = 'Client report 3.1'");
			masterDataId = value(s, "select documentid from documents where metaid = 'PIS' and patientid = "
					+ "(select patientid from documents where documentid = '" + docId + "')");
		}
		MediTools.initVersion(new String[0]);
		Language.setLanguage(1);
		Messages.setLocale(Language.getLocale());
		MediTools.fillAllStaticStrings();
		Database.RK_MEDITOOLS_SUBKEY = MediTools.REG_ROOT_KEY;
		Database.initialize(new ProgressModel(), true);
		DocumentType.initialize(null);
	}

	@Test
	public void masterDataPreviewHasPages() throws Exception
	{
		// the pages that PrintPreview shows and Document.printRequest prints
		assertTrue(Database.getDocument(masterDataId, false).getNumberOfPages() > 0);
	}

	/**
	 * The F066 and F073 protocols: their types offer print and preview, and the page that
	 * Monika's protocol prints (as PostScript, text in hex) holds its examiner and a test result.
	 */
	@Test
	public void protocolPrintsItsValues() throws Exception
	{
		for (String type : new String[] { "text/xml/F066_3.0", "text/xml/F073_2.0" })
			assertTrue(type, DocumentType.getByMimeType(type).canPrint() && DocumentType.getByMimeType(type).canPrintPreview());
		String ps = postScript(Database.getDocument(docId, false));
		// "ADMINISTRATOR" and the choice reaction time 540
		assertTrue(ps, ps.contains("<41444d494e4953545241544f52>") && ps.contains("<353430>"));
	}

	/** The pages that preview and print show, as PostScript (text in hex) */
	public static String postScript(Pageable pages) throws Exception
	{
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0].getPrintService(ps));
		job.setPageable(pages);
		job.print();
		return ps.toString();
	}

	@Test
	public void clientReportHoldsProtocolFields() throws Exception
	{
		byte[] report = clientReport().getBytes();
		File dir = Files.createTempDirectory("report").toFile();
		Files.write(new File(dir, "report.doc").toPath(), report);
		Process p = new ProcessBuilder("soffice", "--headless", "-env:UserInstallation=file://" + dir + "/profile",
				"--convert-to", "txt:Text", "--outdir", dir.getPath(), new File(dir, "report.doc").getPath()).inheritIO().start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(new File(dir, "report.txt").toPath()), StandardCharsets.UTF_8);
		// surname and birth date of the client, examiner, test results and summary of the protocol
		for (String field : new String[] { "Sample", "Jun 15, 1998", "Untersucher: ADMINISTRATOR", "(ms): 60", "(ms): 70",
				"(µs): 120", "(%): 10", "Zusammenfassung: Die zentrale" })
			assertTrue(field + " in:\n" + text, text.contains(field));
		assertTrue(text, !text.contains("[OrdnungsschwelleVisuell]"));
	}

	/**
	 * The client report goes through LibreOffice, the writer chosen in the preferences, to the
	 * default printer (the CUPS PDF printer, which writes ~/PDF/*.pdf).
	 */
	@Test
	public void clientReportPrintsOnDefaultPrinter() throws Exception
	{
		Assume.assumeNotNull(PrintServiceLookup.lookupDefaultPrintService());
		File pdfs = new File(System.getProperty("user.home"), "PDF");
		long start = System.currentTimeMillis() - 1000;
		File file = File.createTempFile("report", ".doc");
		Files.write(file.toPath(), clientReport().getBytes());
		// as WordDocument.printRequest does with the report's temporary file (made by the desktop)
		WordMT writer = new LibreOfficeWriter();
		writer.initialize();
		writer.openDocument(file).print(false);
		writer.close(false);
		writer.uninitialize();
		File[] printed = null;
		for (int i = 0; i < 60 && (printed == null || printed.length == 0); i++, Thread.sleep(1000))
			printed = pdfs.listFiles(f -> f.getName().contains(".doc") && f.lastModified() >= start && f.length() > 0);
		assertTrue(pdfs + " holds no new report", printed != null && printed.length > 0);
	}

	/** The client report of Monika's protocol, made as while the service runs a demand. */
	private static WordDocument clientReport() throws Exception
	{
		ApplProperties.checkAndRepair();
		LicenseManager.setServiceLicense();
		MediTools.checkOfficePrograms(null);
		Field running = MeditoolsService.class.getDeclaredField("_isServiceRunning");
		running.setAccessible(true);
		running.setBoolean(MediTools._service, true);
		try
		{
			Document protocol = Database.getDocument(docId, false);
			return WordTemplate.fromId(templateId).generateReport(protocol, null);
		}
		finally
		{
			running.setBoolean(MediTools._service, false);
		}
	}

	private static String value(Statement s, String sql) throws Exception
	{
		try (ResultSet rs = s.executeQuery(sql))
		{
			assertTrue(sql, rs.next());
			return rs.getString(1).trim();
		}
	}
}
