package com.privotix.meditools.database;

import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.Util;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Class representing a document descriptor in the database. 
 */
public class DocumentDescriptor
extends Descriptor
implements Comparable<Object>
{
    /**
     * These are the maximum lengths the setters cut values to. They are not final, so changing one
     * affects every later setter call.
     */
    public static int S_DOCUMENTID   = 30;
    public static int S_PATIENTID    = 30; 
    public static int S_AUTHORID     = 30;
    public static int S_DOCUMENTTYPE = 50;
    public static int S_MIMETYPE     = 40;
    public static int S_METAID       = 20;
    public static int S_COMMENT      = 200;
    public static int S_EXPORTSTATE  = 20;
    public static int S_USERSTATE    = 20;
    public static int S_DOCVERSION   = 20;
    public static int S_EXTENSION    = 20;
    public static int S_LOCALE       = 20;

    public static String EXP_UNEXPORTED  = "Internal";
    public static String EXP_EXPORTED    = "Exported";
    
    /**
     * These ids are the membership lists checked by isBupSetup and isBupResult.
     */
    public static List<String> BupSetupMetaIDs = Arrays.asList(BBUP_Setup.SETUP_META_ID);  
    public static List<String> BupResultMetaIDs = Arrays.asList(BBUP_Setup.GAME_META_ID);  
    
    // Document id: 
    private String documentid_   = "";
    
    // Patient id of document:
    private String patientid_    = "";
    
    // Author id of document:
    private String authorid_     = "";
    
    // Document type:
    private String documenttype_ = "";
    
    private String mimetype_     = "";
    
    // Unique id of metadata:
    private String metaid_       = "";
    
    // Time stamp of document:
    private Timestamp creationdate_ = Util.todayTimestamp();
    
    // Commentary:
    private String comment_      = "";
    
    // Exportstate ("Internal" or "Exported"):
    private String exportstate_  = "";
    
    // Document state set by user:
    private String userstate_    = "";
    
    // Document version:
    private String docversion_   = "";
    
    // Locale information about creation of the document
    private Locale locale_ = null;
    
    // Signature information of GraphicBup report documents
    private byte[] signinfo_ = new byte[] {};
    
    // Channel set configuration
    // this member is not filled automatically but only on demand
    ChannelSetConfiguration _channelSetConfiguration = null; 


    /**
     * Constructor for automatically creating a document id.
     */
    public DocumentDescriptor()
    {
        super();
        // The no-argument constructor always assigns a fresh document id.
        documentid_ = Database.createDocumentId();
        exportstate_ = EXP_UNEXPORTED;
        userstate_ = Messages.getString("DocumentDescriptor.0000"); //$NON-NLS-1$
        locale_ = Language.getLocale();
    }
    
    /**
     * Constructor.
     * @param createId Automatically create document id 
     */
    public DocumentDescriptor(boolean createId)
    {
        super();
        // Without createId the document id stays empty until setDocumentid is called.
        if (createId) {
	        documentid_  = Database.createDocumentId();
        }
        	
        exportstate_ = EXP_UNEXPORTED;
        // This constructor reads a different message key for the initial user state than the
        // no-argument one.
        userstate_ = Messages.getString("DocumentDescriptor.0001"); //$NON-NLS-1$
        locale_ = Language.getLocale();
    }

    public void setDocumentid(String dId)
    {
        documentid_ = s(dId,S_DOCUMENTID);
    }

    public void setPatientid(String pId)
    {
        patientid_ = s(pId,S_PATIENTID);
    }
    
    public void setAuthorid(String aId)
    {
        authorid_ = s(aId,S_AUTHORID);
    }
    
    public void setDocumenttype(String doc)
    {
        documenttype_ = s(doc,S_DOCUMENTTYPE);
    }

    public void setMimetype(String doc)
    {
        mimetype_ = s(doc,S_MIMETYPE);
    }
    
    public void setMetaid(String mId)
    {
        metaid_ = s(mId,S_METAID);
    }
    
    public void setCreationdate(Timestamp date)
    {
        creationdate_ = date;
    }
    
    /**
     * Set comment string.
     * @param comment Comment
     */
    public void setComment(String comment)
    {
        comment_ = s(comment,S_COMMENT);
    }
    
    /**
     * Set export state.
     * @param state Statevalue
     */
    public void setExportstate(String state)
    {
        exportstate_ = s(state,S_EXPORTSTATE);
    }
    
    /**
     * Set user state.
     * @param state Statevalue
     */
    public void setUserstate(String state)
    {
        userstate_ = s(state,S_USERSTATE);
    }
    
    /**
     * Set document version.
     * @param version Document version
     */
    public void setDocversion(String version)
    {
        docversion_ = s(version,S_DOCVERSION);
    }

    /**
     * Set the signature information for a GraphicBup report
     * @param signinfo Signature information
     */
    public void setSigninfo(byte[] signinfo)
    {
        // The given array is stored as is, and getSigninfo returns that same array, so changes by
        // either side are shared.
        signinfo_ = signinfo;
    }

    
    public String getDocumentid()
    {
        return documentid_;
    }
    
    public String getPatientid()
    {
        return patientid_;
    }
    
    public String getAuthorid()
    {
        return authorid_;
    }
    
    public String getDocumenttype()
    {
        return documenttype_;
    }
    
    public String getMimetype()
    {
        return mimetype_;
    }
    
    public String getMetaid()
    {
        return metaid_;
    }

    public Timestamp getCreationdate()
    {
        return creationdate_;
    }

    /**
     * Get comment string.
     * @return Comment
     */
    public String getComment()
    {
        return comment_;
    }
    
    /**
     * Get export state.
     * @return Export state
     */
    public String getExportstate()
    {
        return exportstate_;
    }

    /**
     * Get user state.
     * @return User state
     */
    public String getUserstate()
    {
        return userstate_;
    }    

    /**
     * Get document version.
     * @return Document version
     */
    public String getDocversion()
    {
        return docversion_;
    }

    /**
     * Get the signature information for a GraphicBup report.
     * @return Signature information
     */
    public byte[] getSigninfo()
    {
        return signinfo_;
    }
    
    
    public void setLocale(Locale loc)
    {
        locale_ = loc;
    }
    
    public Locale getLocale()
    {
        return locale_;
    }
    
    
    /**
     * Compare descriptor, considering only the documenttype_.
     * @param o DocumentDescriptor to compare with
     */
    public int compareTo(Object o) 
    {
       if (o instanceof DocumentDescriptor)
       {
    	   DocumentDescriptor dd = (DocumentDescriptor) o;
    	   // Only the document type is compared, case-sensitively. Any object that is not a
    	   // DocumentDescriptor counts as equal.
    	   return this.documenttype_.compareTo(dd.getDocumenttype());
       }
       else
           return 0;
    }
    
    /**
     * Return true if this is a Stammdaten document.
     */
    public boolean isStammdatendokument()
    {
        // The fields start as empty strings and the setters never store null, so this guard
        // matters only for subclasses. The match on the type ignores case.
        if ((mimetype_ != null)&&(documenttype_ != null))
        {
            return documenttype_.equalsIgnoreCase(Database.TYP_STAMMDATEN);
        }
        else
        	return false;    	
    }
    
    /**
     * Return true if this is a graphic BUP report document.
     */
    public boolean isGraphicBupReport()
    {
        if ((mimetype_ != null)&&(documenttype_ != null))
        {
            return mimetype_.equalsIgnoreCase("text/xml/gbupr_1.0");
        }
        else
        	return false;    	
    }


    /**
     * Return true if this is a graphic BUP training history document.
     */
    public boolean isGraphicBupHistory()
    {
        if ((mimetype_ != null)&&(documenttype_ != null))
        {
            return mimetype_.equalsIgnoreCase("text/xml/gbuph_1.0");
        }
        else
        	return false;    	
    }
    


    /**
     * check if mime type is the apj config mime type
     * @return true if mime type is the apj config mime type
     */
    public boolean isApjConfig()
    {
    	// Unlike the other mime checks, this one is case-sensitive.
    	return getMimetype().equals("text/apjcfg");
    }

    /**
     * check if this is a setup document of a BBUP_* appl  
     * @return true if this is a BUP setup document
     */
    public boolean isBupSetup()
    {
    	return BupSetupMetaIDs.contains(getMetaid());
    }

    /**
     * check if this is a result document (GBUP) of a BBUP_* appl
     * @return true if it s a GBUP result doc
     */
    public boolean isBupResult()
    {
    	return BupResultMetaIDs.contains(getMetaid());
    }

    /**
     * check if this document describes a LT5 setup
     * @return true if this is a LT5 setup
     */
    public boolean isAlphaTrainerLt5Setup()
    {
        // The Tinnicur setup id is included here, so every isTinnicurLt5Setup document is also an
        // LT5 setup.
        if(    ("LT5ClStp".equals(getMetaid()))
            || ("LT5TrStp".equals(getMetaid()))
            || ("LT5TinnStp".equals(getMetaid()))
          )
        {
            return true;
        }
        return false;
    }
    
    public boolean isTinnicurLt5Setup()
    {
        if("LT5TinnStp".equals(getMetaid()))
        {
            return true;
        }
        return false;
    }
    

    //==========================================================
    //==========================================================
    /**
     * Return substring with maximum length limit.
     * @param value Original String
     * @param length Maximum length of the substring
     * @return Substring (length<=sMax)
     */
    protected String s(String value, int length)
    {
       // Example: s("abcdef", 4) gives "abcd", while a shorter value is returned whole. A null
       // value throws NullPointerException, so every truncating setter rejects null.
       int i = Math.min(length, value.length());
       
       String result = value.substring(0,i);
       
       return result;
    }
    
    /**
     * Return string presentation of descriptor.
     */
    public String toString()
    {
        return documenttype_ + " " + Messages.getString("DocumentDescriptor.0002") + " " + Util.dateTimeFormat.format(creationdate_); //$NON-NLS-1$ //$NON-NLS-2$
    }

    
    /**
     * store channel set configuration set up for a report
     */
    public void setChannelSetConfiguration(ChannelSetConfiguration channelSetConfiguration)
    {
    	_channelSetConfiguration = channelSetConfiguration;
    }

    /**
     * get channel set configuration set up for a report  
     */
    public ChannelSetConfiguration getChannelSetConfiguration()
    {
    	return _channelSetConfiguration;
    }

    public static final Comparator<DocumentDescriptor> OrderByCreationDate = new Comparator<DocumentDescriptor>() {
        public int compare(DocumentDescriptor e1, DocumentDescriptor e2) {
            // The arguments are reversed, so sorting puts the newest creation date first. A null
            // creation date throws NullPointerException.
            return e2.creationdate_.compareTo(e1.creationdate_);
        }
    };    
}
