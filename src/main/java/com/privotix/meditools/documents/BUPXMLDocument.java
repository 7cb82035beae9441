package com.privotix.meditools.documents;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLSetupType;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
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
		_isBlitzBoy = this instanceof BlitzboyDocument;
		_isSyncBoy = this instanceof SyncboyDocument;
	}

	/**
	 * @return the setup class of the game: the nodeClass of the type of its setup documents
	 */
	public Class getSetupNodeClass()
	{
		int id = BBUP_Setup.getIndexByMetaId(getMetaid());
		DocumentType type = (id < 0 || DocumentType.getTypeList() == null) ? null : DocumentType.getByMetaID(BBUP_Setup.SETUP_META_ID[id]);
		return (type instanceof XMLSetupType) ? ((XMLSetupType) type).getNodeClass() : BBUP_Setup.class;
	}

	/**
	 * @return the setup the game was played with; the setup element is built as the setup class
	 *         of the game when it is first asked for
	 */
	public BBUP_Setup getSetup() throws DocumentException
	{
		ElementNode setup = getSetupElement();
		if (setup == null || setup instanceof BBUP_Setup)
			return (BBUP_Setup) setup;
		try
		{
			ElementNode node = ((XmlDocument) xmlDoc_).createElementEx(setup.getTagName(), getSetupNodeClass());
			NamedNodeMap attrs = setup.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
				node.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			while (setup.getFirstChild() != null)
				node.appendChild(setup.getFirstChild());
			setup.getParentNode().replaceChild(node, setup);
			return (BBUP_Setup) node;
		}
		catch (Exception e)
		{
			throw new DocumentException(e.getMessage());
		}
	}

	/**
	 * @return the result elements of the game: every element of the root but the header and the
	 *         setup
	 */
	public NodeList getResults()
	{
		final ArrayList<ElementNode> list = new ArrayList<ElementNode>();
		NodeList nl = getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i) instanceof ElementNode && !nl.item(i).getNodeName().equals("Header")
					&& !nl.item(i).getNodeName().equals(TAG_SETUP))
				list.add((ElementNode) nl.item(i));
		return new NodeList()
		{
			public org.w3c.dom.Node item(int index)
			{
				return (index < list.size()) ? list.get(index) : null;
			}

			public int getLength()
			{
				return list.size();
			}
		};
	}

	/**
	 * @return the results of the game
	 */
	public Result[] getResultList()
	{
		NodeList results = getResults();
		Result[] list = new Result[results.getLength()];
		for (int i = 0; i < list.length; i++)
		{
			ElementNode e = (ElementNode) results.item(i);
			Result r = new Result();
			r.nr = e.getAttribute("antwortNr");
			r.isi = e.getAttribute("isi");
			r.wertung = e.getAttribute("wertung");
			r.seite = e.getAttribute("seite");
			r.wdhLinks = e.getAttribute("wdhLinks");
			r.wdhRechts = e.getAttribute("wdhRechts");
			r.wdhMitte = e.getAttribute("wdhMitte");
			r.antwortzeit = e.getAttribute("antwortzeit");
			r.ausgelassen = e.getAttribute("ausgelassen").equalsIgnoreCase(BBUP_Setup.TRUE(getLocale()));
			r.bereich = e.getAttribute("bereich");
			r.prozent = e.getAttribute("prozent");
			r.klick = e.getAttribute("klick");
			list[i] = r;
		}
		return list;
	}

	/**
	 * @return the result elements that give the curve of the ISI values: those with an isi
	 */
	public ElementNode[] getIsiList()
	{
		NodeList results = getResults();
		ArrayList<ElementNode> list = new ArrayList<ElementNode>();
		for (int i = 0; i < results.getLength(); i++)
			if (((ElementNode) results.item(i)).getAttribute("isi").length() > 0)
				list.add((ElementNode) results.item(i));
		return list.toArray(new ElementNode[list.size()]);
	}

	/**
	 * Computes the summary values from the results: _best is the smallest ISI of a right answer
	 * (as the analysis panels show it), _drAWZ the mean answer time of the right answers, and
	 * _hasEnoughResults whether the game gave as many answers as the setup's number of stimuli.
	 */
	public void calculateSummaryValues()
	{
		Result[] list = getResultList();
		String yes = BBUP_Setup.TRUE(getLocale());
		_best = 0;
		long sum = 0;
		int n = 0;
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].wertung.equalsIgnoreCase(yes) || list[i].ausgelassen)
				continue;
			try
			{
				try
				{
					int isi = Integer.parseInt(list[i].isi);
					if (_best == 0 || isi < _best)
						_best = isi;
				}
				catch (NumberFormatException e)
				{
				}
				sum += Integer.parseInt(list[i].antwortzeit);
				n++;
			}
			catch (NumberFormatException e)
			{
			}
		}
		_drAWZ = (n > 0) ? (int) (sum / n) : 0;
		int needed = 1;
		try
		{
			needed = Integer.parseInt(getSetup().getAttribute(BBUP_Setup.TAG_REIZANZAHL));
		}
		catch (Exception e)
		{
		}
		_hasEnoughResults = list.length > 0 && list.length >= needed;
	}

	/**
	 * @return true if the game was played with the setup of the norm test (the setup named
	 *         "Normtest")
	 */
	public boolean isNormtest()
	{
		try
		{
			return getSetup() != null && NORMTEST.equalsIgnoreCase(getSetup().getAttribute(BBUP_Setup.TAG_SETUPNAME));
		}
		catch (DocumentException e)
		{
			return false;
		}
	}

	/**
	 * name of the setup of the norm test
	 */
	public static final String NORMTEST = "Normtest";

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
