package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.LT5_WTTResultXMLDocumentEditorModel;
import com.privotix.meditools.comm.LT5.LT5_WTTResultDataset;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Result of the syllable test (WTT) of an LT5 device: the syllables of the test and the results
 * (syllables played and chosen). Body/Result holds the attribute singleSyllableMode (1 or 0), one
 * element Syllable (attribute name) per syllable of the test and one element Item per result
 * with the numbers (from 1) of the syllables played (should1, should2) and chosen (is1, is2) and
 * repetition="1" for a result that repeats the one before.
 */
public class LT5_WTTResultXMLDocument extends LT5_XMLDocument
{
	private NodeList elements(String name)
	{
		Element result = (Element) getNodeByPath("Body/Result", false);
		return (result == null) ? getDocumentElement().getElementsByTagName("-") : result.getElementsByTagName(name);
	}

	private int item(int ixResult, String attr)
	{
		String v = ((Element) elements("Item").item(ixResult)).getAttribute(attr);
		return (v.length() == 0) ? 0 : Integer.parseInt(v);
	}

	/**
	 * @return the syllables (from 1) played and chosen in the results that are no repetition:
	 *         pairs {played, chosen}, one per syllable of a result
	 */
	private int[][] tested()
	{
		java.util.ArrayList<int[]> list = new java.util.ArrayList<int[]>();
		for (int i = 0; i < getNbResults(); i++)
		{
			if (isResultRepetition(i))
				continue;
			list.add(new int[] { getResultFirstShould(i), getResultFirstIs(i) });
			if (!isSingleSyllableMode())
				list.add(new int[] { getResultSecondShould(i), getResultSecondIs(i) });
		}
		return list.toArray(new int[list.size()][]);
	}

	public LT5_WTTResultXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	public LT5_WTTResultXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	/**
	 * Fills setup and result from a result file of the device. A result is a repetition when it
	 * plays the syllables of the result before and that one was heard wrongly.
	 */
	public void fillBody(LT5_WTTResultDataset res)
	{
		if (res.getSetup() != null)
			LT5_SetupXMLDocument.fillBody(this, res.getSetup());
		Element result = (Element) getNodeByPath("Body/Result");
		result.setAttribute("singleSyllableMode", res.isSingleSyllableMode() ? "1" : "0");
		for (int i = 0; i < res.getNbSyllables(); i++)
			createChildElement(result, "Syllable").setAttribute("name", res.getSyllable(i).getAttrValue());
		for (int i = 0; i < res.getNbResults(); i++)
		{
			LT5_WTTResultDataset.ResultNode node = res.getResult(i);
			Element item = createChildElement(result, "Item");
			item.setAttribute("should1", node.getShould1().trim());
			item.setAttribute("is1", node.getIs1().trim());
			if (!res.isSingleSyllableMode())
			{
				item.setAttribute("should2", node.getShould2().trim());
				item.setAttribute("is2", node.getIs2().trim());
			}
			LT5_WTTResultDataset.ResultNode before = (i > 0) ? res.getResult(i - 1) : null;
			boolean repetition = before != null && before.getShould1().equals(node.getShould1())
					&& before.getShould2().equals(node.getShould2())
					&& !(before.getShould1().equals(before.getIs1()) && before.getShould2().equals(before.getIs2()));
			if (repetition)
				item.setAttribute("repetition", "1");
		}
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
		Element result = (Element) getNodeByPath("Body/Result", false);
		return result == null || !result.getAttribute("singleSyllableMode").equals("0");
	}

	/**
	 * @return number of tested syllables
	 */
	public int getNbTestedSyllables()
	{
		return tested().length;
	}

	/**
	 * @return number of syllables heard correctly
	 */
	public int getNbCorrectSyllables()
	{
		int n = 0;
		for (int[] t : tested())
			if (t[0] == t[1])
				n++;
		return n;
	}

	/**
	 * @return number of syllables heard wrongly
	 */
	public int getNbWrongSyllables()
	{
		return getNbTestedSyllables() - getNbCorrectSyllables();
	}

	/**
	 * @return size of the repetition count table
	 */
	public int getCountRepetitionSize()
	{
		int max = 0;
		for (int i = 0; i < getNbResults(); i++)
			max = Math.max(max, repetitions(i));
		return max + 1;
	}

	/**
	 * @return number of syllables repeated count times
	 */
	public int getCountRepetition(int count)
	{
		int n = 0;
		for (int i = 0; i < getNbResults(); i++)
			if (!isResultRepetition(i) && repetitions(i) == count)
				n++;
		return n;
	}

	/**
	 * @return number of syllables of the test
	 */
	public int getNbSyllablesInStock()
	{
		return elements("Syllable").getLength();
	}

	/**
	 * @return name of the syllable
	 */
	public String getSyllableName(int ixSyllable)
	{
		if (ixSyllable < 0 || ixSyllable >= getNbSyllablesInStock())
			return "";
		return ((Element) elements("Syllable").item(ixSyllable)).getAttribute("name");
	}

	/**
	 * @return how often the syllable was played
	 */
	public int getCountSyllable(int ixSyllable)
	{
		int n = 0;
		for (int[] t : tested())
			if (t[0] == ixSyllable + 1)
				n++;
		return n;
	}

	/**
	 * @return how often the syllable was heard correctly
	 */
	public int getCorrectSyllable(int ixSyllable)
	{
		return getChoosenSyllable(ixSyllable, ixSyllable);
	}

	/**
	 * @return how often ixChosen was chosen when ixPlayed was played
	 */
	public int getChoosenSyllable(int ixChosen, int ixPlayed)
	{
		int n = 0;
		for (int[] t : tested())
			if (t[0] == ixPlayed + 1 && t[1] == ixChosen + 1)
				n++;
		return n;
	}

	/**
	 * @return number of results
	 */
	public int getNbResults()
	{
		return elements("Item").getLength();
	}

	/**
	 * @return true if the result is a repetition
	 */
	public boolean isResultRepetition(int ixResult)
	{
		return ((Element) elements("Item").item(ixResult)).getAttribute("repetition").equals("1");
	}

	/**
	 * @return number (from 1) of the first syllable played
	 */
	public int getResultFirstShould(int ixResult)
	{
		return item(ixResult, "should1");
	}

	/**
	 * @return number (from 1) of the first syllable chosen
	 */
	public int getResultFirstIs(int ixResult)
	{
		return item(ixResult, "is1");
	}

	/**
	 * @return number (from 1) of the second syllable played
	 */
	public int getResultSecondShould(int ixResult)
	{
		return item(ixResult, "should2");
	}

	/**
	 * @return number (from 1) of the second syllable chosen
	 */
	public int getResultSecondIs(int ixResult)
	{
		return item(ixResult, "is2");
	}

	/**
	 * @return true if the result was heard correctly
	 */
	public boolean isResultCorrect(int ixResult)
	{
		return getResultFirstShould(ixResult) == getResultFirstIs(ixResult)
				&& (isSingleSyllableMode() || getResultSecondShould(ixResult) == getResultSecondIs(ixResult));
	}

	/**
	 * @return how often the result (no repetition) was repeated: the repetitions that follow it
	 */
	private int repetitions(int ixResult)
	{
		if (isResultRepetition(ixResult))
			return 0;
		int n = 0;
		while (ixResult + n + 1 < getNbResults() && isResultRepetition(ixResult + n + 1))
			n++;
		return n;
	}
}
