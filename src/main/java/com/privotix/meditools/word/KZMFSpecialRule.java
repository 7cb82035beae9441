package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.Util;

import java.io.IOException;
import java.util.Date;

/**
 * This Rule replaces a bookmark with an assessment text for the kzmf test, depending on the test value
 * and the age of the proband.
 */
public class KZMFSpecialRule extends XMLRule
{

	protected String tagname_ = "";
	/**
	 * Stays null until initializeEmpty or setBirthdateProband sets it; process does nothing while
	 * either attribute name is null or blank.
	 */
	protected String tagBirthdateProband_ = null;
	protected String tagVornameProband_ = null;
	protected final String bewertung1_ = Messages.getString("KZMFSpecialRule.0000"); //$NON-NLS-1$
	/**
	 * The texts are looked up once per instance. This one ends with a line break, so the first
	 * name appended after it starts a new line.
	 */
	protected final String bewertung2a_ = Messages.getString("KZMFSpecialRule.0001") + " " + Messages.getString("KZMFSpecialRule.0002") + " " + Messages.getString("KZMFSpecialRule.0003") //$NON-NLS-1$
	+ "\n"; //$NON-NLS-1$
	/**
	 * Starts with a space to separate it from the first name; the numbers 5 and 6 are literal
	 * parts of the text.
	 */
	protected final String bewertung2b_ = " " + Messages.getString("KZMFSpecialRule.0004") + " " + Messages.getString("KZMFSpecialRule.0005") + " 5 " + Messages.getString("KZMFSpecialRule.0006") //$NON-NLS-1$
			+ " 6 " + Messages.getString("KZMFSpecialRule.0007"); //$NON-NLS-1$

	private String _tagDescription = ""; //$NON-NLS-1$
	private int _ixPartition;

	/**
	 * Sets the default attribute names for birthdate and first name.
	 */
	public void initializeEmpty()
	{
		tagBirthdateProband_ = "PlatzhalterGeburtstag";
		tagVornameProband_ = "PlatzhalterVorname";
	}

	/**
	 * Set the attribute name of the kzmf test value
	 * 
	 * @param v the attribute name of the kzmf test value
	 */
	public void tagname(String v)
	{
		tagname_ = v;
	}

	/**
	 * Get the attribute name of the kzmf test value
	 * 
	 * @return the attribute name of the kzmf test value
	 */
	public String tagname()
	{
		return tagname_;
	}

	
	@Override
	public String toString()
	{
		return _tagDescription;
	}

	@Override
	public void setSource(Object source) throws IllegalArgumentException
	{
		// Any source other than a String or ConfigChannel leaves an empty tag name, which makes
		// process skip. Only a ConfigChannel updates the description.
		String tgn = ""; //$NON-NLS-1$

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

	public String getTagDescription()
	{
		// Caches the tag name as the description, so a later tagname change is not reflected here
		// or in toString.
		if (_tagDescription.length() == 0)
			_tagDescription = tagname_;

		return _tagDescription;
	}

	public void setTagDescription(String descr)
	{
		_tagDescription = descr;
	}

	/**
	 * Set the birthdate attribute name.
	 * 
	 * @param birthdate Time of birth.
	 */
	public void setBirthdateProband(String birthdate)
	{
		tagBirthdateProband_ = birthdate;
	}

	/**
	 * Get the birthdate attribute name.
	 * 
	 * @return the birthdate attribute name or null
	 */
	public String getBirthdateProband()
	{
		return tagBirthdateProband_;
	}

	/**
	 * Set the first name attribute name.
	 * 
	 * @param vorname First name.
	 */
	public void setVornameProband(String vorname)
	{
		tagVornameProband_ = vorname;
	}

	/**
	 * Get the first name attribute name
	 * 
	 * @return the first name attribute name or null
	 */
	public String getVornameProband()
	{
		return tagVornameProband_;
	}

	@Override
	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \"" + entry.getField()); //$NON-NLS-1$

		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   KZMFSpecialRule"); //$NON-NLS-1$

		// Each missing input ends the rule without touching the bookmark or writing to the log.
		if (document == null)
		{
			return;
		}

		String attr = tagname();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attr  : " + attr); //$NON-NLS-1$
		
		if (attr == null || attr.trim().length() == 0)
		{
			return;
		}
		
		if (tagBirthdateProband_ == null || tagBirthdateProband_.trim().length() == 0)
		{
			return;
		}
		
		if (tagVornameProband_ == null || tagVornameProband_.trim().length() == 0)
		{
			return;
		}
		
		String kzmf = null;
		if (document instanceof XMLDocument)
		{
			kzmf = ((XMLDocument) document).getAttribute(attr);
		}
		else if (document instanceof ChannelSetDocument)
		{
			// For a ChannelSetDocument the value is the statistic of the channel in the configured
			// partition, turned into text.
			kzmf = Integer.toString((((ChannelSetDocument) document).getStatisticValueByChannelId(getIxPartition(), attr).intValue()));
		}
		
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   docVal: " + kzmf); //$NON-NLS-1$

		if (kzmf == null || kzmf.trim().length() == 0)
		{
			return;
		}
	
		// Opens a log line that the outcomes below close with their own text and line break; when
		// the age check returns early it is closed with a bare line break.
		if (log != null)
			log.addText(Messages.getString("KZMFSpecialRule.0008") + " \"" + entry.getField() + "\" " + "(" + getDescription() + ")" + " "); //$NON-NLS-1$
		
		try
		{
			int wertKzmf = 0;
			wertKzmf = Integer.parseInt(kzmf);
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   value : " + wertKzmf); //$NON-NLS-1$
		
			// Values above 5 get the fixed text regardless of age.
			if (wertKzmf > 5)
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   " + wertKzmf + " > 5"); //$NON-NLS-1$
				
				String replaceValue = bewertung1_;
				
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   rplVal: " + replaceValue); //$NON-NLS-1$

				wordDoc.replaceBookmark(entry.getField(), replaceValue);

				if (log != null)
					log.addText(Messages.getString("KZMFSpecialRule.0009") + "\n"); //$NON-NLS-1$

				return;
			}
			else
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   " + wertKzmf + " <= 5"); //$NON-NLS-1$
			}
			/*
			 * Der Wert ist kleiner oder gleich 5. Ist das Alter des Probanden größer als der Wert,
			 * so wird ein Text eingesetzt, der das erklärt.
			 */

			XMLDocument std = Database.getStammdatenDocument(document.getDescriptor().getPatientid());
			String birthdateString = std.getAttribute(tagBirthdateProband_);
			Date birthdate = Util.parseDate(birthdateString);

			// Without a parseable birthdate no age can be computed, so the bookmark is left
			// unchanged.
			if (birthdate == null)
			{
				if (log != null)
					log.addText(Messages.getString("KZMFSpecialRule.0010") + ": " + Messages.getString("KZMFSpecialRule.0011") + "\n");
				return;
			}

			// Age is taken at the document's creation date, not at the current date.
			int age = MTUtil.computeAge(birthdate, document.getDescriptor().getCreationdate());

			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   " + wertKzmf + " <= 5"); //$NON-NLS-1$
			// The text is only inserted when the proband is older than the value. Value 4 with age
			// 4 leaves the bookmark unchanged; age 5 fills it in.
			if (wertKzmf >= 6 || age <= wertKzmf)
			{
				if (log != null)
					log.addText("\n"); //$NON-NLS-1$
				return;
			}
			
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   " + wertKzmf + " < 6 && " + age + " > " + wertKzmf); //$NON-NLS-1$

			String vorname = std.getAttribute(tagVornameProband_);

			// A missing first name still produces the text, with a placeholder.
			if (vorname == null)
				vorname = "???";

			String replaceValue = bewertung2a_ + vorname + bewertung2b_;

			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   rplVal: " + replaceValue); //$NON-NLS-1$

			wordDoc.replaceBookmark(entry.getField(), replaceValue);

			if (log != null)
				log.addText(Messages.getString("KZMFSpecialRule.0012") + "\n");

			return;
		}
		catch (WordException ex)
		{
			// Only Word failures are logged here; IOException and runtime exceptions reach the
			// caller.
			if (log != null)
				log.addText(Messages.getString("KZMFSpecialRule.0013") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$
		}
		
		return;
	}

	/*++++++++++++++++++++++++++++++++++++++++++++++++++++ GETTER SETTER ++++++++++++++++++++++++++++++++++++++++++++++++++++*/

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
	 * Static so Rule.computeDescription can fetch it reflectively without an instance.
	 */
	public static String getDescription()
	{
		return "(" + Messages.getString("KZMFSpecialRule.0014") + ")";
	}


}
