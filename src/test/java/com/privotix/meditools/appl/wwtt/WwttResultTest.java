package com.privotix.meditools.appl.wwtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.WwttResultDocument;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A WWTT result file opened as a result document gives the person, the answers and their
 * statistics; changed person data are written back into the file.
 */
public class WwttResultTest
{
	@Test
	public void resultFileGivesStatisticsAndTakesPersonData() throws Exception
	{
		byte[] bytes = Files.readAllBytes(new File(getClass().getResource("/wwtt/Sample_Monika.wtt").toURI()).toPath());
		PersonDescriptor pd = new PersonDescriptor();
		WwttResultDocument doc = new WwttResultDocument(bytes, new DocumentDescriptor(), pd);
		WwttResult result = doc.getResult();
		assertEquals("Sample", result.getPerson().getLastName());
		assertEquals(40, result.getSetup().getNoiseLevel());
		assertEquals(4, result.getNbStatistics());
		// one bar of the graphic a played syllable (answer)
		assertEquals(6, result.getNbSyllables());
		assertEquals(6, result.getStatistic(0).getNbAll());
		assertEquals(4 * 100. / 6, result.getStatistic(0).getPercentRightAnswers(), 1e-9);
		assertEquals(2, result.getStatistic(3).getNbAll());
		assertEquals(755., result.getStatistic(3).getAverage(), 1e-9);

		pd.setLastName("Muster");
		pd.setFirstName("Monika");
		pd.setBirthdate(result.getPerson().getBirthdate());
		doc.updateDocTypeSpecificPersonData();
		String text = new String(doc.getBytes(), "UTF-8");
		assertTrue(text.contains("Surname=Muster\r\n"));
		assertTrue(text.contains("Result=2;-1;810\r\n"));
		assertFalse(new WwttResult().read("no result".getBytes()));
	}

	@Test
	public void statisticsArePaintedOnAPrintPage() throws Exception
	{
		// print preview: the statistics page is laid out on a page, without a screen
		byte[] bytes = Files.readAllBytes(new File(getClass().getResource("/wwtt/Sample_Monika.wtt").toURI()).toPath());
		WwttResultStatisticsPanel panel = new WwttResultStatisticsPanel(new WwttResultDocument(bytes, new DocumentDescriptor(), new PersonDescriptor()), true);
		Page page = new Page(new PageFormat());
		page.setFont("Arial", Font.PLAIN, 10);
		panel.setFont(page.getActualFont());
		panel.setPage(page);
		assertTrue(panel.paintContent(0, 50, page.getWidth(), page.getHeight() - 50) > 50);
	}

	@Test
	public void longCommentStaysInsideThePrintedPage() throws Exception
	{
		// a comment of several printed lines near the page end goes to the next page whole
		String wtt = new String(Files.readAllBytes(new File(getClass().getResource("/wwtt/Sample_Monika.wtt").toURI()).toPath()), "UTF-8")
				.replace("Erster Test", "Erster Test mit langer Bemerkung. ".repeat(12));
		for (int height = 200; height < 500; height += 10)
		{
			WwttResultDocumentPanel panel = new WwttResultDocumentPanel(new WwttResultDocument(wtt.getBytes("UTF-8"), new DocumentDescriptor(), new PersonDescriptor()), true);
			Page page = new Page(new PageFormat());
			panel.setFont(page.getActualFont());
			panel.setPage(page);
			panel.paintContent(0, 50, page.getWidth(), height);
			assertTrue(height + ": " + page.getPenY(), page.getPenY() <= height);
		}
	}
}
