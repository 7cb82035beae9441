/*
 * Blanks a Word bookmark when the value named by the rule's tag is present and is not a
 * placeholder, which is the exact opposite of the test in DeleteEmptyRule. The value lookup is the
 * same: an XML attribute for XMLDocument, otherwise the statistic value of the partition from
 * getIxPartition() in a ChannelSetDocument. The decision and its outcome go to the debug log and,
 * when one is given, to the LogViewer, labelled with the text from getDescription.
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

/**
 *  Diese Regel ersetzt die Marke durch Leerstring, falls der Wert ihres Tags im Dokument gesetzt ist.
 */
public class DeleteFullRule extends CopyContentRule
{
	protected String tagname_ = ""; //$NON-NLS-1$


	@Override
    public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException
	{
		// This heading goes to the debug log with the same localized text that is later added to
		// the LogViewer.
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				Messages.getString("DeleteFullRule.0000") + " \"" + entry.getField() + "\" " //$NON-NLS-1$ //$NON-NLS-2$
				+ "(" + getDescription() + ")" + " "); //$NON-NLS-1$ //$NON-NLS-2$
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   DeleteFullRule"); //$NON-NLS-1$
		String attr=tagname();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attr  : "+attr); //$NON-NLS-1$
		// With no tag or no document the method returns before anything reaches the LogViewer, and
		// the bookmark keeps its content.
		if (attr==null || attr.trim().length()==0)
			return;
		if (document==null)
			return;
		String docValue=null;
		if (document instanceof XMLDocument)
			docValue=((XMLDocument)document).getAttribute(attr);
		else
		{
			// Non-XML documents must be ChannelSetDocument for this cast; a found statistic such
			// as 0.0 turns into "0.0", which counts as set.
			Double v=((ChannelSetDocument)document).getStatisticValueByChannelId(getIxPartition(), attr);
			if (v!=null)
				docValue=v.toString();
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   docVal: "+docValue); //$NON-NLS-1$
		if (log!=null)
			log.addText(Messages.getString("DeleteFullRule.0000") + " \"" + entry.getField() + "\" " //$NON-NLS-1$ //$NON-NLS-2$
									+ "(" + getDescription() + ")" + " "); //$NON-NLS-1$ //$NON-NLS-2$
		// Deletes only when the trimmed value is non-null, non-blank and none of "n/a", "nb", "--"
		// ignoring case; so "12" blanks the bookmark, while "NB" or a missing attribute keeps it.
		if (docValue!=null && docValue.trim().length()!=0 && !docValue.trim().equalsIgnoreCase("n/a") && !docValue.trim().equalsIgnoreCase("nb") && !docValue.trim().equalsIgnoreCase("--")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			// The bookmark is replaced by one space, not by an empty string.
			docValue=" "; //$NON-NLS-1$
			try
			{
				wordDoc.replaceBookmark(entry.getField(), docValue);
				if (log!=null)
					log.addText(Messages.getString("DeleteFullRule.0002")+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Delete."); //$NON-NLS-1$
			}
			catch (WordException ex)
			{
				// Word errors are logged and swallowed so processing of the remaining entries is
				// not interrupted.
				if (log!=null)
					log.addText(Messages.getString("DeleteFullRule.0003") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		else
		{
			if (log!=null)
				log.addText(Messages.getString("DeleteFullRule.0001")+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Don't delete."); //$NON-NLS-1$
		}
	}


	public static String getDescription()
	{
		return Messages.getString("DeleteFullRule.0004"); //$NON-NLS-1$
	}
	
}
