/*
 * Fills a Word bookmark with a value looked up by the tag name inherited from CopyContentRule.
 * When the value is missing or blank, it replaces the bookmark with a single space instead of
 * leaving it. XML documents supply an attribute and channel-set documents supply a statistic for
 * the stored partition. Any other document type throws. Progress goes to the debug log and, when
 * one is given, to the LogViewer.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class CopyContentOrDeleteEmptyRule extends CopyContentRule
{
	protected String tagname_ = "";

	/**
	 * Führt die Regel aus. Meistens Text schreiben (analysieren)
	 */
	@Override
	public void process(Entry entry, OleWordDocument wordDoc,
			Document document, LogViewer log) throws WordException, IOException
	{
		if (true)
		{
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"Textmarke:  \"" + entry.getField());
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   CopyContentOrDeleteEmptyRule");
		}
		String attr = tagname();
		if (true)
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   attr  : " + attr);
		// With a blank tag name nothing is written and the bookmark stays in the document.
		if ((attr == null)
				|| (attr.trim().length() == 0))
		{
			if (true)
				MTUtil.logprint(
						MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   NO attr  : RETURN");
			return;
		}

		String replaceValue = null;

		// A null document leaves replaceValue null, so it falls into the blank case below and the
		// bookmark is replaced by a space.
		if (document != null)
		{
			if (document instanceof XMLDocument)
				replaceValue = ((XMLDocument) document).getAttribute(attr);
			else if (document instanceof ChannelSetDocument)
			{
				// The statistic is rendered with Double.toString, so 3.5 becomes "3.5". A missing
				// channel value counts as empty.
				Double v = ((ChannelSetDocument) document)
						.getStatisticValueByChannelId(getIxPartition(), attr);
				if (v != null)
					replaceValue = v.toString();
			}
			else
				throw new NotImplementedException();
		}

		if (true)
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   docVal: " + replaceValue);

		// Whitespace-only text such as "  " also counts as empty.
		if ((replaceValue == null)
				|| (replaceValue.trim().length() == 0))
		{
			// Leerwert: Textmarke durch ein Leerzeichen ersetzen
			replaceValue = " ";
			if (true)
				MTUtil.logprint(
						MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   NO docVal  : empty => delete");
		}

		try
		{
			if (log != null)
				log.addText(Messages
						.getString("CopyContentOrDeleteEmptyRule.0000")
						+ " \""
						+ entry.getField()
						+ "\" "
						+ "("
						+ getDescription() + ")" + " ");
			wordDoc.replaceBookmark(entry.getField(), replaceValue);
			// Only a value that was blank can equal " " at this point, so this test just picks the
			// log message.
			if (replaceValue.equals(" "))
			{
				if (true)
					MTUtil
							.logprint(
									MediTools._xmlToWordBookmarkReplacementLogLevel,
									"   delete Bookmark");
			}
			else
			{
				if (true)
					MTUtil
							.logprint(
									MediTools._xmlToWordBookmarkReplacementLogLevel,
									"   replace Bookmark");
			}
			if (log != null)
				log.addText(Messages
						.getString("CopyContentOrDeleteEmptyRule.0001")
						+ "\n");
		}
		catch (WordException ex)
		{
			// A WordException is reported to the log and not rethrown. An IOException still
			// propagates to the caller.
			if (log != null)
				log.addText(Messages
						.getString("CopyContentOrDeleteEmptyRule.0002")
						+ ": " + ex.getMessage() + "." + "\n");
		}
	}

	/**
	 * Returns a readable description.
	 */
	public static String getDescription()
	{
		// Static, so it hides CopyContentRule.getDescription. The call in process resolves to this
		// version.
		return Messages.getString("CopyContentOrDeleteEmptyRule.0006");
	}

}
