package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.LT5_WTTResultXMLDocumentEditorModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

/**
 * Result of the syllable test (WTT) of an LT5 device: the syllables of the test and the results
 * (syllables played and chosen).
 */
public class LT5_WTTResultXMLDocument extends LT5_XMLDocument
{
	public LT5_WTTResultXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	public LT5_WTTResultXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return LT5_WTTResultXMLDocumentEditorModel.getInstance(parentModel, this);
	}

	/**
	 * @return true if each result holds one syllable, false if two
	 */
	public boolean isSingleSyllableMode()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of tested syllables
	 */
	public int getNbTestedSyllables()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of syllables heard correctly
	 */
	public int getNbCorrectSyllables()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of syllables heard wrongly
	 */
	public int getNbWrongSyllables()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return size of the repetition count table
	 */
	public int getCountRepetitionSize()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of syllables repeated count times
	 */
	public int getCountRepetition(int count)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of syllables of the test
	 */
	public int getNbSyllablesInStock()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return name of the syllable
	 */
	public String getSyllableName(int ixSyllable)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return how often the syllable was played
	 */
	public int getCountSyllable(int ixSyllable)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return how often the syllable was heard correctly
	 */
	public int getCorrectSyllable(int ixSyllable)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return how often ixChosen was chosen when ixPlayed was played
	 */
	public int getChoosenSyllable(int ixChosen, int ixPlayed)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number of results
	 */
	public int getNbResults()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return true if the result is a repetition
	 */
	public boolean isResultRepetition(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number (from 1) of the first syllable played
	 */
	public int getResultFirstShould(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number (from 1) of the first syllable chosen
	 */
	public int getResultFirstIs(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number (from 1) of the second syllable played
	 */
	public int getResultSecondShould(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return number (from 1) of the second syllable chosen
	 */
	public int getResultSecondIs(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return true if the result was heard correctly
	 */
	public boolean isResultCorrect(int ixResult)
	{
		throw new UnsupportedOperationException("gap");
	}
}
