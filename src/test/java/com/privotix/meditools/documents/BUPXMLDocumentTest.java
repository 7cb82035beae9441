package com.privotix.meditools.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.BrainV10_BrainboyVisuellDataset;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.types.BrainboyVisuellDocumentType;
import com.sun.xml.tree.ElementNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * A Brainboy sample result that M1 stores, opened through its document type, gives
 * the setup, the answers and the summary values that the viewers and the BUP report show.
 */
public class BUPXMLDocumentTest
{
	static BUPXMLDocument open(String sample) throws Exception
	{
		byte[] bytes = Files.readAllBytes(new File("src/main/resources/data/de_de/engineering/samples", sample).toPath());
		DocumentDescriptor dd = new DocumentDescriptor();
		dd.setMetaid("BrainV10");
		dd.setLocale(Locale.GERMANY);
		return (BUPXMLDocument) new BrainboyVisuellDocumentType("Brainboy", "1.0", "serobj/BrainboyVisuellData_1.0", "BrainV10", "",
				null, false, false, BrainV10_BrainboyVisuellDataset.class).createDocument(bytes, dd, new PersonDescriptor());
	}

	@Test
	public void sampleResultGivesSetupAnswersAndSummary() throws Exception
	{
		BUPXMLDocument doc = open("muster_BrainV10_1.xml");
		BBUP_Setup setup = doc.getSetup();
		assertEquals("220", setup.getAttribute(BBUP_Setup.TAG_STARTWERTLOG));
		assertTrue(doc.getSetup() == setup);
		assertEquals(12, doc.getResultList().length);
		assertEquals("rechts", doc.getResultList()[1].seite);
		assertEquals(12, doc.getIsiList().length);
		doc.calculateSummaryValues();
		// smallest ISI of the right answers and mean answer time of the right answers
		assertEquals(175, doc._best);
		assertEquals(528, doc._drAWZ);
		assertTrue(doc._hasEnoughResults);
		assertTrue(doc.isNormtest());
		// the built setup element stands in the tree in place of the parsed one
		assertTrue(doc.getDocumentElement().getElementsByTagName("setup").item(0) == setup);
	}

	@Test
	public void rightAnswersWithoutIsiStillGiveTheMeanAnswerTime() throws Exception
	{
		BUPXMLDocument doc = open("muster_BrainV10_1.xml");
		for (int i = 0; i < doc.getResults().getLength(); i++)
			((ElementNode) doc.getResults().item(i)).setAttribute("isi", "");
		doc.calculateSummaryValues();
		assertEquals(0, doc._best);
		assertEquals(528, doc._drAWZ);
	}

	@Test
	public void fewerAnswersThanStimuliAreNotEnough() throws Exception
	{
		BUPXMLDocument doc = open("muster_BrainV10_1.xml");
		doc.getSetup().setAttribute(BBUP_Setup.TAG_REIZANZAHL, "20");
		doc.getSetup().setAttribute(BBUP_Setup.TAG_SETUPNAME, "eigenes");
		doc.calculateSummaryValues();
		assertFalse(doc._hasEnoughResults);
		assertFalse(doc.isNormtest());
	}
}
