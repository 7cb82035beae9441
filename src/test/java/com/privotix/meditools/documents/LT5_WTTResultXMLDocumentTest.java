/*
 * Reads the LT5 syllable test result fixture into an LT5_WTTResultXMLDocument with empty
 * descriptors, then checks the counts and per-syllable figures it reports.
 */
package com.privotix.meditools.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * An LT5 syllable test result gives the counts that its document and analysis panels show.
 */
public class LT5_WTTResultXMLDocumentTest
{
	@Test
	public void resultGivesCountsAndConfusionMatrix() throws Exception
	{
		// The resource must lie unpacked on disk, since new File(URI) accepts only file URIs.
		byte[] bytes = Files.readAllBytes(new File(getClass().getResource("/lt5/wtt_result.xml").toURI()).toPath());
		LT5_WTTResultXMLDocument doc = new LT5_WTTResultXMLDocument(bytes, new DocumentDescriptor(), new PersonDescriptor());
		assertTrue(doc.isSingleSyllableMode());
		assertEquals(3, doc.getNbSyllablesInStock());
		assertEquals(5, doc.getNbResults());
		assertTrue(doc.isResultRepetition(2));
		assertFalse(doc.isResultCorrect(1));
		// the repetition is no tested syllable
		assertEquals(4, doc.getNbTestedSyllables());
		// Once result 2 is left out, the four tested syllables split into three correct and one
		// wrong: 3 + 1 = 4.
		assertEquals(3, doc.getNbCorrectSyllables());
		assertEquals(1, doc.getNbWrongSyllables());
		assertEquals(2, doc.getCountSyllable(1));
		assertEquals(1, doc.getCorrectSyllable(1));
		assertEquals(1, doc.getChoosenSyllable(2, 1));
		assertEquals(2, doc.getCountRepetitionSize());
		assertEquals(1, doc.getCountRepetition(1));
		// An index of -1 gives an empty name instead of an exception.
		assertEquals("", doc.getSyllableName(-1));
	}
}
