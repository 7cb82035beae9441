/*
 * A rule that leaves the bookmark untouched: process only writes trace lines and one log entry,
 * and the other members ignore their input and return fixed values, so instances hold no state.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;

/**
 * Leere Regel, die keine Aktion auslöst.
 */
public class IdleRule extends Rule
{
	
	
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#initializeEmpty()
     */
    public void initializeEmpty ()
    {
    }
    
    /**
     * The argument is ignored, so getSource returns null whatever was passed here.
     */
    public void setSource(Object fld)
    	throws IllegalArgumentException
    {
    }
    
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#getSource()
     */
    public Object getSource ()
    {
        return null;
    }

    
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#process(com.privotix.meditools.word.Entry, com.privotix.msword.OleWordDocument, com.privotix.meditools.documents.Document, com.privotix.meditools.utilities.LogViewer)
     */
    public void process(Entry entry, OleWordDocument wordDoc, Document xmldoc, LogViewer log)
    	throws WordException, IOException
    {
        // Nothing is ever called on wordDoc, so the bookmark keeps its current text in the Word
        // document.
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, 
        		"Textmarke:  \"" + entry.getField());
    	MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   IdleRule");
 	    	
     	// The log is optional; when it is null, only the trace lines above are written.
     	if (log != null) log.addText(Messages.getString("IdleRule.0000") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
	        		+ entry.getField() + "\" " + "(" + getDescription() + ") "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        			+ Messages.getString("IdleRule.0001") + "\n");  //$NON-NLS-1$ //$NON-NLS-2$
     }

    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#toString()
     */
    public String toString()
    {
    	// A fixed dash is returned because this rule has no tag name to show.
    	return "---"; //$NON-NLS-1$
    }
    
    /**
     * Erzeugt eine Beschreibung der Aktion.
     * @return Beschreibung.
     */
    public static String getDescription()
    {
    	return Messages.getString("IdleRule.0002"); //$NON-NLS-1$
    }

    public int getIxPartition()
    {
    	// Always 0, because setIxPartition below discards the index it is given.
    	return 0;
    }
    
    public void setIxPartition(int ix)
    {
    }
}
