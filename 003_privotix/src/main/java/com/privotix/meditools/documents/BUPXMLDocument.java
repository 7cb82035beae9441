package com.privotix.meditools.documents;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.sun.xml.tree.ElementNode;

import org.w3c.dom.NodeList;

/**
 * Result of a game of the BUP training devices (Brainboy, Rihoeboy, Soundboy, Syncboy, Blitzboy,
 * Trioboy, Langboy), read from the device: the setup the game was played with and the list of
 * results. The summary values (best value, enough results, ...) are computed by
 * calculateSummaryValues.
 */
public abstract class BUPXMLDocument extends SerialXMLDocument
{
	/**
	 * summary values, set by calculateSummaryValues
	 */
	public int _best = 0;
	public int _drAWZ = 0;
	public boolean _hasEnoughResults = false;
	public boolean _isBlitzBoy = false;
	public boolean _isSyncBoy = false;

	public BUPXMLDocument()
	{
	}

	public BUPXMLDocument(byte[] xml, DocumentDescriptor dd, PersonDescriptor pd, Class nodeClass)
	{
		super(xml, dd, pd, nodeClass);
	}

	/**
	 * @return the setup the game was played with
	 */
	public BBUP_Setup getSetup() throws DocumentException
	{
		return (BBUP_Setup) getSetupElement();
	}

	/**
	 * @return the result elements of the game
	 */
	public NodeList getResults()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return the results of the game
	 */
	public Result[] getResultList()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return the result elements that give the curve of the ISI values
	 */
	public ElementNode[] getIsiList()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Computes the summary values (_best, _drAWZ, _hasEnoughResults, ...) from the results.
	 */
	public void calculateSummaryValues()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * @return true if the game was played with the setup of the norm test
	 */
	public boolean isNormtest()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * One result (one answer) of a game.
	 */
	public static class Result
	{
		public String nr;
		public String isi;
		public String wertung;
		public String seite;
		public String wdhLinks;
		public String wdhRechts;
		public String wdhMitte;
		public String antwortzeit;
		public boolean ausgelassen;
		public String bereich;
		public String prozent;
		public String klick;
	}
}
