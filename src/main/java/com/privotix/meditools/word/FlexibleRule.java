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

import java.io.IOException;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Regel zur Ersetzung eines Lesezeichens durch ein Attribut der XML-Quelldatei.
 * Je nachdem, ob der Attributwert eine bestimmte Bedingung erf√ºllt oder nicht
 * erf√ºllt, kann sich ein unterschiedlicher Ersetzungstext ergeben.
 */
public class FlexibleRule extends XMLRule
{
    /** Name des Attributs, das zur Erzeugung des Ersetzungstextes ausgelesen wird. */
    protected String tagname_ = "";
    
    /**
     * Die m•glichen Bedingungen, 
     * gegen die der Wert des Quelldatei-Attributs gepr¸ft wird.
     */
    protected Condition[] conditions_ = null;
    
    /**
     * Die Ersetzungstexte, die verwendet werden,
     * wenn das Quelldatei-Attribut die zugeh√∂rige Bedingung erf√ºllt.
     */
    protected String[] fulfilledValues_ = null;
    
    /**
     * Die Ersetzungstexte, die verwendet werden,
     * wenn das Quelldatei-Attribut die zugeh√∂rige Bedingung nicht erf√ºllt.
     */
    protected String[] notFulfilledValues_ = null;
    
    /**
     * Das Lesezeichen im XML-Dokument, 
     * das ausgelesen wird um den Platzhalter in fulfillValues oder notFulfilledValues 
     * zu ersetzen.
     */
    protected String referenceTag_ = null;
    
    /**
     * Display text for the source tag. While it is empty, getTagDescription falls back to
     * tagname_.
     */
    private String _tagDescription = ""; 
    
    /**
     * Display text for the reference tag. While it is empty, getReferenceTagDescription falls back
     * to referenceTag_.
     */
    private String _referenceTagDescription = "";

    /**
     * Index der Datenquelle in der Channelset-Partitionsliste.
     */
    private int _ixPartition;

    /** Partitionsindex der Referenztag-Quelle. */
    private int _referenceIxPartition;
    
    
    
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#initializeEmpty()
     */
    public void initializeEmpty ()
    {
    	 IncludingInterval condition = new IncludingInterval();
         condition.setComparatorMinimum("Greater");
         condition.setComparatorMaximum("Smaller");
         condition.setMinimum(20);
         condition.setMaximum(80);
         
         // Conditions, fulfilledValues and notFulfilledValues are matched by index. process only
         // evaluates them when all three arrays have the same length.
         Condition[] conditions = {new ExactMatch("ja"), condition};
         
         // A text may contain %reference_tag%. process replaces it with the value read from
         // referenceTag_.
         String[] fulfilledValues = new String[]
         {
        	 "TEST: Es liegt ein Ergebnis von %reference_tag% ms vor.", 
             "TEST: Das Ergebnis liegt im Interval."
         };
         
         // A null entry means the bookmark keeps its text when the condition at that index fails.
         String[] notFulfilledValues = new String[]{"TEST: Es liegt kein Ergebnis vor.", null};
                 
         conditions_ = conditions;
         fulfilledValues_ = fulfilledValues;
         notFulfilledValues_ = notFulfilledValues;
         // Paths starting with "/" plus Database.TAG_STAMMDATEN are read from the patient master
         // data, not from the processed document.
         referenceTag_ = "example/tag@xyz";
    }
    
        
    /**
     * A String is taken as the tag name as is. A ConfigChannel supplies its id and also sets the
     * description to "id: description". Any other argument, including null, sets an empty name,
     * and process then skips the bookmark. A String argument leaves an earlier description in
     * place.
     */
    public void setSource (Object fld)
        throws IllegalArgumentException
    {
            String tagname = "";
            
            if (fld instanceof String)
            {
                tagname = (String)fld;
            }
            
            if (fld instanceof ChannelSetConfiguration.ConfigChannel)
            {
                tagname = ((ChannelSetConfiguration.ConfigChannel)fld).getId();
                _tagDescription = tagname + ": " + ((ChannelSetConfiguration.ConfigChannel)fld).getDescription();
            }
            
            this.tagname (tagname);
    }
    
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#getSource()
     */
    public Object getSource ()
    {
        return tagname_;
    }
    
    /**
     * Setzt die Bedingungen zur Pr√ºfung auf einen Lesezeichenwert.
     * @param conditions Bedingungen.
     */
    public void setConditions(Condition[] conditions)
    {
    	conditions_ = conditions;
    }
    
    /**
     * Erzeugt ein Array, das die Bedingungen, 
     * die zur Pr√ºfung auf einen Lesezeichenwert vorgesehen sind, enth√§lt.
     * @return  Array mit Bedingungen.
     */
    public Condition[] getConditions()
    {
    	return conditions_;
    }
    
    /**
     * Erzeugt ein Array, das die Ersetzungstexte enth√§lt, 
     * die nach einer erf√ºllten Bedingung verwendet werden.
     * @return  Array mit Ersetzungstexten.
     */
    public String[] getFulfilledValues()
    {
    	return fulfilledValues_;
    }
    
    public void setFulfilledValues(String[] fulfilledValues)
    {
    	fulfilledValues_ = fulfilledValues;
    }
    
    
    public String getReferenceTag()
    {
    	return referenceTag_;
    	
    }
    
    public void setReferenceTag(String referenceTag)
    {
    	referenceTag_ = referenceTag;
    }

    /**
     * Also sets the description as "id: description". For example, id "HR" with description "Heart
     * rate" gives "HR: Heart rate". The argument must not be null.
     */
    public void setReferenceTag(ChannelSetConfiguration.ConfigChannel referenceTag)
    {
    	referenceTag_ = referenceTag.getId();
    	_referenceTagDescription = referenceTag.getId() + ": " + referenceTag.getDescription();
    }
    
    /**
     * An empty description is replaced by the current tag name, and that copy is kept. Later
     * tagname changes no longer alter it unless setTagDescription is called.
     */
    public String getTagDescription()
    {
    	if (_tagDescription.length()==0)
    		_tagDescription = tagname_;
    	return _tagDescription;
    }

    public void setTagDescription(String descr)
    {
    	_tagDescription = descr; 
    }

    public void setReferenceTagDescription(String descr)
    {
    	_referenceTagDescription = descr;
    }
    
    /**
     * A null description is returned as null. Only an empty one is replaced by referenceTag_, and
     * that copy is kept.
     */
    public String getReferenceTagDescription()
    {
    	if (_referenceTagDescription != null)
    	{
    		if (_referenceTagDescription.length()==0)
    			_referenceTagDescription = referenceTag_;
    	}
    		
    	return _referenceTagDescription;
    }
    
    /**
     * Erzeugt ein Array, das die Ersetzungstexte enth√§lt, 
     * die nach einer nicht erf√ºllten Bedingung verwendet werden.
     * @return  Array mit Ersetzungstexten.
     */
    public String[] getNotFulfilledValues()
    {
    	return notFulfilledValues_;
    }
    
    public void setNotFulfilledValues(String[] notFulfilledValues)
    {
    	notFulfilledValues_ = notFulfilledValues;
    }
    
    /**
     * Ermittelt anhand des Wertes des Quelldateiattributs "tagname"
     * den Ersetzungstext, der das Lesezeichen ersetzen soll, 
     * und nimmt selbst√§ndig die Ersetzung vor.
     * Ist "tagname" leer, fehlt das Dokument oder hat das Attribut keinen Wert,
     * wird keine Ersetzung vorgenommen. Fehlen conditions, fulfilledValues oder
     * notFulfilledValues oder sind ihre Längen verschieden, wird eine
     * IllegalArgumentException geworfen.
     */
    public void process(Entry entry, OleWordDocument wordDoc, Document xmldoc, LogViewer log)
    	throws WordException, IOException
    {
        // The early returns (empty tag name, no document, empty attribute value) happen before the
        // configuration arrays are checked. An inconsistent rule therefore only fails once a value
        // is actually present.
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, 
        		"Textmarke:  \"" + entry.getField());
    	MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   FlexibleRule");
    	
    	String bookmark = entry.getField();
     	
    	if (log != null) log.addText(Messages.getString("FlexibleRule.0001") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
        		+ bookmark + "\" " + "(" + getDescription() + ")" + " ");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	
        try
        {
        	String attrName = tagname();
        	MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attrName  : " + attrName); //$NON-NLS-1$ 
        	if ((attrName == null) || attrName.trim().length()==0)
        		return;

            if (xmldoc==null)
            	return;
            
            String attrVal = null;
            
            // An XMLDocument is read by attribute path. A ChannelSetDocument supplies a statistic
            // from partition getIxPartition(). Any other Document type throws
            // NotImplementedException, which is not caught here.
            if (xmldoc instanceof XMLDocument)
        	{
        		attrVal = ((XMLDocument)xmldoc).getAttribute(attrName);
        	}
        	else if (xmldoc instanceof ChannelSetDocument)
        	{
        		Double statval = ((ChannelSetDocument)xmldoc).getStatisticValueByChannelId(getIxPartition(), attrName);
        		if (statval != null)
        			attrVal = (statval == Math.rint(statval)) ? Long.toString(statval.longValue()) : statval.toString();
        	}
        	else
        		throw new NotImplementedException();
            
            MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attrVal: " + attrVal); //$NON-NLS-1$
            
            // A value made only of blanks counts as empty and leaves the bookmark unchanged.
            if ((attrVal == null) || attrVal.trim().length()==0)
            	return;
            
            String replaceValue;
            // Both IllegalArgumentExceptions reach the caller. Only WordException is caught below.
            if (conditions_ == null || fulfilledValues_ == null || notFulfilledValues_ == null)
            {
                throw new IllegalArgumentException(
                    Messages.getString("FlexibleRule.0002")  //$NON-NLS-1$
                    + " " + bookmark + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + Messages.getString("FlexibleRule.0003")); //$NON-NLS-1$
            }
            else if (!(conditions_.length == fulfilledValues_.length && 
            		fulfilledValues_.length == notFulfilledValues_.length))
            {
            	throw new IllegalArgumentException(Messages.getString("FlexibleRule.0004")); //$NON-NLS-1$
            }
            else
            {
            	// Every condition is evaluated in order, without stopping at the first match. Each
            	// non-null result is passed to replaceBookmark for the same bookmark.
            	for (int i = 0; i < conditions_.length; i++)
            	{
            		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   condition [" + i + "]:"); //$NON-NLS-1$ //$NON-NLS-2$
            		
            		replaceValue = computeReplaceValue(i, attrVal, xmldoc);

            		// "???" is treated like null, so nothing is written for this condition.
            		if (replaceValue != null && replaceValue.equals("???")) //$NON-NLS-1$
            			replaceValue = null;
            		
                    MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
                			"      attrVal: " + attrVal //$NON-NLS-1$
                			+ "\n replaceValue: \"" + replaceValue + "\"");        		 //$NON-NLS-1$ //$NON-NLS-2$
                    MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
                			"      referenceTag : " + referenceTag_); //$NON-NLS-1$
            		
            		if (replaceValue != null)
            		{
            			// Platzhalter %reference_tag% durch den Referenzwert ersetzen
            			if (referenceTag_ != null)
            			{
            				String referenceValue = null;
            				
            				// Master data is loaded by the patient id from the document's
            				// descriptor, whatever the document type.
            				if (referenceTag_.startsWith("/" + Database.TAG_STAMMDATEN)) //$NON-NLS-1$
        				    {
                                MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, 
                                		"      referenceTag : from PIS"); //$NON-NLS-1$
            				    XMLDocument patientDoc = Database.getStammdatenDocument(xmldoc.getDescriptor().getPatientid());
            				    referenceValue = patientDoc.getAttribute(referenceTag_);
            				}
            				else
            				{
                                MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,     
                                		"      referenceTag : from doc"); //$NON-NLS-1$
            					// For channel sets the reference statistic comes from
            					// getReferenceIxPartition(), which can differ from the source
            					// partition.
            					if (xmldoc instanceof XMLDocument)
            					{
            						referenceValue = ((XMLDocument)xmldoc).getAttribute(referenceTag_);
            					}
            					else if (xmldoc instanceof ChannelSetDocument)
            					{
            						Double referenceStat = ((ChannelSetDocument)xmldoc).
            								getStatisticValueByChannelId(getReferenceIxPartition(), referenceTag_);
            						if (referenceStat != null)
            							referenceValue = Double.toString(referenceStat);
            					}
             				}
                            
                            MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
                            		"      replacement a : " + referenceValue); //$NON-NLS-1$
                            // If no reference value is found, the placeholder stays in the text.
                            // The placeholder and the reference value are both used as literal
                            // text.
                            if (referenceValue != null)
                                replaceValue = replaceValue.replace("%reference_tag%", referenceValue); //$NON-NLS-1$
                            MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
                            		"      replacement b : " + referenceValue); //$NON-NLS-1$            				
            			}
            			
                		wordDoc.replaceBookmark(bookmark, replaceValue);

                		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
                        		"   FlexibleRule: bookmark " + bookmark //$NON-NLS-1$
                        		+ " is replaced by \"" + replaceValue + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                
                		if (log != null) log.addText(Messages.getString("FlexibleRule.0005") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            		}
            		else
            		{
            			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
            					"   NO replacement; replaceValue == null"); //$NON-NLS-1$
            		}
            			
            	}
            }
        }
        catch (WordException e)
        {
            // The error is only logged, not rethrown. Without a LogViewer nothing is reported.
            if (log != null) log.addText(Messages.getString("FlexibleRule.0006") + ": " //$NON-NLS-1$ //$NON-NLS-2$
            		+ e.getMessage() + "." + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

	}

    public int getReferenceIxPartition()
    {
		return _referenceIxPartition;
	}

	public void setReferenceIxPartition(int ix)
	{
		_referenceIxPartition = ix;
	}

	/**
     * Ermittelt anhand des Wertes des Quelldateiattributs
     * den Ersetzungstext zur Bedingung mit der Ordnungszahl i.
     * @param i Ordnungszahl der Bedingung, die zutreffen muss.
     * @param attrVal Wert des Quelldateiattributs.
     * @return Ersetzungstext
     */
    protected String computeReplaceValue(int i, String attrVal, Document document) 
    	throws WordException, IOException
    {   
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
				"   Condition[" + i + "]");
		
    	// i must be a valid index for all three arrays; process ensures this by checking for equal
    	// lengths. The document is passed on so that interval bounds can be read from it. A null
    	// fulfilled value is returned as is and also means no replacement.
    	if (getConditions()[i].isTrueOn(attrVal, document))
    	{
    		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
    				"      fullfilled value: " + getFulfilledValues()[i]); //$NON-NLS-1$
            return getFulfilledValues()[i];   
    	}
    	else
    	{
    		if (getNotFulfilledValues()[i] == null)
    		{
        		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
        				"      Notfullfilled value: null: "); //$NON-NLS-1$
                return null;   
    		}
    		else
    		{	
        		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
        				"      Notfullfilled value: " + getNotFulfilledValues()[i]); //$NON-NLS-1$
    			return getNotFulfilledValues()[i];
    		}
    	}
    }
	
    /**
     * @param v Name des Attributs, das ausgelesen werden soll, 
     * um den Ersetzungstext zu erzeugen.
     */
    public void tagname(String v)
    {
        this.tagname_ = v;
    }
        
    /**
     * Erzeugt den Namen des Attributs, das ausgelesen wird,
     * um den Ersetzungstext zu erzeugen.
     * @return Attributname
     */    
    public String tagname()
    {
        return this.tagname_;
    }
    
    /* (non-Javadoc)
     * @see com.privotix.meditools.word.Rule#toString()
     */
    public String toString()
    {
    	return tagname();
    }
    
    /**
     * @see com.privotix.meditools.word.Rule#getIxPartition()
     */
    public int getIxPartition()
    {
		return _ixPartition;
	}

    /**
     * @see com.privotix.meditools.word.Rule#setIxPartition(int)
     */
	public void setIxPartition(int ix)
	{
		_ixPartition = ix;
	}
    
    /**
     * Erzeugt eine Beschreibung der Methode.
     * @return Beschreibung.
     */
    public static String getDescription()
    {
    	// Static, so it describes the rule type, not the configuration of an instance.
    	return Messages.getString("FlexibleRule.0007"); //$NON-NLS-1$
    }
}
