/*
 * A report rule that fills a Word bookmark with 100 minus a value read from a document. setSource
 * chooses the attribute name, either from a String or from a channel configuration's id, and in
 * the second case also stores a description. process reads the value, as an XMLDocument attribute
 * or as a ChannelSetDocument statistic for partition getIxPartition, computes the rest up to 100,
 * replaces the bookmark and writes the outcome to the log.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;

/**
 * This Rule replaces a given aspect with the rest until 100
 *
 */
public class ReplaceRestRule extends XMLRule
{

	protected String tagname_ = ""; //$NON-NLS-1$
	/**
	 * Empty until setSource receives a channel or setTagDescription is called; getTagDescription
	 * then falls back to tagname_.
	 */
	private String _tagDescription = ""; //$NON-NLS-1$
	private int _ixPartition;

	/**
	 * This rule needs no extra setup, so this is empty.
	 */
	public void initializeEmpty()
	{
	}

	@Override
	public void setSource(Object source) throws IllegalArgumentException
	{
		String tgn = ""; //$NON-NLS-1$

		// Any other source type leaves tgn empty, and process then returns at the empty-attribute
		// check without touching the bookmark.
		if (source instanceof String)
			tgn = (String) source;

		if (source instanceof ChannelSetConfiguration.ConfigChannel)
		{
			tgn = ((ChannelSetConfiguration.ConfigChannel) source).getId();
			_tagDescription = tgn + ": " + ((ChannelSetConfiguration.ConfigChannel) source).getDescription(); //$NON-NLS-1$
		}
		
		tagname(tgn);
	}

	@Override
	public Object getSource()
	{
		return tagname_;
	}

	@Override
	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke: \"" + entry.getField() + "\""); //$NON-NLS-1$
		
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   ReplaceRestRule"); //$NON-NLS-1$

		String attr = tagname();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attr  : " + attr); //$NON-NLS-1$

		if (attr == null || attr.trim().length() == 0)
		{
			return;
		}

		if (document == null)
		{
			return;
		}

		String docValue = null;
		if (document instanceof XMLDocument)
		{
			docValue = ((XMLDocument) document).getAttribute(attr);
		}
		else if (document instanceof ChannelSetDocument)
		{
			double statValue = ((ChannelSetDocument) document).getStatisticValueByChannelId(getIxPartition(), attr).doubleValue();
			// Whole numbers are written without a fraction, so 42.0 becomes "42" and parses. A
			// value like 42.5 stays "42.5", fails parseInt below and yields 0.
			docValue = (statValue == Math.rint(statValue)) ? Long.toString((long) statValue) : Double.toString(statValue);
		}
		
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   docVal: " + docValue); //$NON-NLS-1$

		// Rest bis 100 berechnen; nicht ganzzahlige oder fehlende Werte ergeben 0
		int v = 0;
		// A null docValue fails the instanceof check, so v stays 0. The result is not clamped:
		// "30" gives 70, while "130" gives -30.
		if (docValue instanceof String)
			try
			{
				v = 100 - Integer.parseInt((String) docValue);
			}
			catch (NumberFormatException ex)
			{
			}

		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   rplVal: (100-" + docValue + ") = " + v); //$NON-NLS-1$
		String replaceValue = Integer.toString(v);

		try
		{
			if (log != null)
			{
				// Opens a log line, which is then closed either with the success text or with the
				// failure text and the exception message.
				log.addText(Messages.getString("ReplaceRestRule.0000") + " \"" + entry.getField() + "\" " + "(" + getDescription() + ")" + " ");
			}
			
			wordDoc.replaceBookmark(entry.getField(), replaceValue);

			if (log != null)
			{
				log.addText(Messages.getString("ReplaceRestRule.0001") + "\n"); //$NON-NLS-1$
			}
		}
		catch (WordException ex)
		{
			if (log != null)
			{
				log.addText(Messages.getString("ReplaceRestRule.0002") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$
			}
		}
	}

	/*++++++++++++++++++++++++++++++++++++++++++++++++++++ GETTER SETTER ++++++++++++++++++++++++++++++++++++++++++++++++++++*/
	/**
	 * Set the attribute name of the document value
	 * 
	 * @param v the attribute name of the document value
	 */
	public void tagname(String v)
	{
		tagname_ = v;
	}

	/**
	 * Get the attribute name of the document value
	 * 
	 * @return the attribute name of the document value
	 */
	public String tagname()
	{
		return tagname_;
	}

	public String getTagDescription()
	{
		// Fills the description from the tag name once and then keeps it, so later changes to
		// tagname_ no longer update it.
		if (_tagDescription.length() == 0)
			_tagDescription = tagname_;

		return _tagDescription;
	}

	public void setTagDescription(String descr)
	{
		_tagDescription = descr;
	}
	
	@Override
	public String toString()
	{
		return _tagDescription;
	}

	@Override
	public int getIxPartition()
	{
		return _ixPartition;
	}

	@Override
	public void setIxPartition(int ix)
	{
		_ixPartition = ix;
	}

	/**
	 * A static method named as Rule.DESCRIPTION_METHOD, so Rule.computeDescription can find it by
	 * reflection.
	 */
	public static String getDescription()
	{
		return Messages.getString("ReplaceRestRule.0003"); //$NON-NLS-1$
	}
}
