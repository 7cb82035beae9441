/*
 * Blanks a Word bookmark when the document value named by the rule's tag is missing or only a
 * placeholder, and otherwise leaves the bookmark alone. process reads the tag through tagname()
 * inherited from CopyContentRule. It fetches the value either as an XML attribute or, for other
 * documents, as the statistic value of the partition given by getIxPartition(). It then decides
 * and reports the outcome to the debug log and, if one is given, to the LogViewer. getDescription
 * supplies the localized label used in that report.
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
 *  Diese Regel ersetzt die Marke durch Leerstring, falls sie ein Medi-Tools Tag enthält,
 *  dessen Wert im Dokument fehlt oder leer ist.
 **/
public class DeleteEmptyRule extends CopyContentRule
{
	protected String tagname_ = "";


	@Override
    public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \""+entry.getField());
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   DeleteEmptyRule");
		String attr=tagname();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attr  : "+attr);
		// Without a tag or a document there is nothing to test, so the bookmark stays untouched
		// and nothing is written to the LogViewer.
		if (attr==null || attr.trim().length()==0)
			return;
		if (document==null)
			return;
		String docValue=null;
		if (document instanceof XMLDocument)
			docValue=((XMLDocument)document).getAttribute(attr);
		else
		{
			// Any document that is not an XMLDocument is cast to ChannelSetDocument; a found value
			// becomes text through Double.toString, so 3.0 gives "3.0" and a present number never
			// counts as empty.
			Double v=((ChannelSetDocument)document).getStatisticValueByChannelId(getIxPartition(), attr);
			if (v!=null)
				docValue=v.toString();
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   docVal: "+docValue);
		if (log!=null)
			log.addText(Messages.getString("DeleteEmptyRule.0000") + " \"" + entry.getField() + "\" " //$NON-NLS-1$ //$NON-NLS-2$
									+ "(" + getDescription() + ")" + " "); //$NON-NLS-1$ //$NON-NLS-2$
		// After trimming, null, blank, "n/a", "nb" and "--" in any letter case count as empty, so
		// " N/A " deletes the bookmark while "0" keeps it.
		if (docValue==null || docValue.trim().length()==0 || docValue.trim().equalsIgnoreCase("n/a") || docValue.trim().equalsIgnoreCase("nb") || docValue.trim().equalsIgnoreCase("--")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			// The bookmark text becomes a single space, not an empty string.
			docValue=" "; //$NON-NLS-1$
			try
			{
				wordDoc.replaceBookmark(entry.getField(), docValue);
				if (log!=null)
					log.addText(Messages.getString("DeleteEmptyRule.0002")+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Delete."); //$NON-NLS-1$
			}
			catch (WordException ex)
			{
				// A failed replacement is only reported here and not rethrown, so the caller goes
				// on with its next entry.
				if (log!=null)
					log.addText(Messages.getString("DeleteEmptyRule.0003") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
		else
		{
			if (log!=null)
				log.addText(Messages.getString("DeleteEmptyRule.0001")+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Don't delete."); //$NON-NLS-1$
		}
	}


	public static String getDescription()
	{
		return Messages.getString("DeleteEmptyRule.0004"); //$NON-NLS-1$
	}
	
}
