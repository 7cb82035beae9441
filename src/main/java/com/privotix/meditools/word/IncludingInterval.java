package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.io.Serializable;

/**
 * Klasse, die eine Intervall-Bedingung repraesentiert.
 * Diese Klasse ist spezielle Implementierung eines Condition-Objekts, das
 * ein ganzzahliges Intervall darstellt.
 */
public class IncludingInterval implements Condition, Serializable
{
    /**
     * Instances can be serialized. Changing this value makes previously stored instances
     * unreadable.
     */
    private static final long serialVersionUID = 1;
    
    /** Vergleichsoperator fuer den Minimalwert */
    private String          comparatorMinimum_ = "GreaterEqual";    //$NON-NLS-1$
    
    /** Vergleichsoperator fuer die Maximumgrenze */
    private String          comparatorMaximum_ = "SmallerEqual"; //$NON-NLS-1$
    
    /** Minimalwert im Intervall */
    private int minimum_ = 0;
    
    /** Maximalwert im Intervall */
    private int maximum_ = 0;
    
    /** optionale Quelle fuer den Minimalwert */
    private String minimumSource_ = null;
    
    /** optionale Quelle fuer den Maximalwert */
    private String maximumSource_ = null;
    
    /** Index der Minimalwert-Quelle in der Channelset-Partionsliste */
    private int _minimumIxPartition = 0;

    /** Index der Maximalwert-Quelle in der Channelset-Partionsliste */
    private int _maximumIxPartition = 0;

    
    /**
     * Konstruktor fuer das Konstantintervall
     */
    public IncludingInterval()
    {}
    
    /**
     * Setz den Minimalwert dieses Intervalls als Konstante
     * @param minimum   Der Minimalwert
     */
    public void setMinimum(int minimum)
    {
        minimum_ = minimum;
    }
    
    /**
     * Setz den Maximalwert dieses Intervalls als Konstante
     * @param maximum   Der Maximalwert
     */
    public void setMaximum(int maximum)
    {
        maximum_ = maximum;
    }
    
    /**
     * Setz den Minimalwert dieses Intervalls durch eine
     * aus der XMLQuelle gelesene Angabe 
     * @param minimumSource   Sting mit der XML-Feldangabe
     */
    public void setMinimumSource(String minimumSource)
    {
        minimumSource_ = minimumSource;
    }
    
    /**
     * Setz den Maximalwert dieses Intervalls durch eine
     * aus der XMLQuelle gelesene Angabe 
     * @param maximumSource   Sting mit der XML-Feldangabe
     */
    public void setMaximumSource(String maximumSource)
    {
        maximumSource_ = maximumSource;
    }
    
    /**
     * Liefert den Minimalwert dieses Intervalles als Konstante
     * @return minimum  Der Minimalwert
     */
    public int getMinimum()
    {
        return minimum_;
    }
    
    /**
     * Liefert den Maximalwert dieses Intervalles als Konstante
     * @return maximum  Der Maximalwert
     */
    public int getMaximum()
    {
        return maximum_;
    }
    
    /**
     * Liefert  einer String mit der XML-Feldangabe, aus der 
     * der Minimalwert dieses Intervalls zu lesen ist
     * @return minimumSource  Sting mit der XML-Feldangabe
     */
    public String getMinimumSource()
    {
        return minimumSource_;
    }

    /**
     * Liefert  einer String mit der XML-Feldangabe, aus der 
     * der Maximalwert dieses Intervalls zu lesen ist
     * @return maximumSource  Sting mit der XML-Feldangabe
     */
    public String getMaximumSource()
    {
        return maximumSource_;
    }
    
    /**
     * Liefert einen String mit dem Vergleichsoperator fuer den Minimalwert des Intervalls
     * Enum:
     * - GreaterEqual
     * - Greater
     * @return comparatorMinimum_ String mit Vergleichsoperator
     */
    public String getComparatorMinimum()
    {
        return comparatorMinimum_;
    } 
    
    /**
     * Liefert einen String mit dem Vergleichsoperator fuer den Maximalwert des Intervalls
     * Enum:
     * - SmallerEqual
     * - Smaller
     * @return comparatorMaximum_ String mit Vergleichsoperator
     */
    public String getComparatorMaximum()
    {
        return comparatorMaximum_;
    } 
    /**
     * Verändert den Vergleichsoperator für den Minimalwert des Intervalls
     * Enum:
     * - GreaterEqual
     * - Greater
     * @param comp String mit Vergleichsoperator
     */
    public void setComparatorMinimum(String comp)
    {
        comparatorMinimum_ = comp;
    }
    
    /**
     * Verändert den Vergleichsoperator für den Maximalwert des Intervalls
     * Enum:
     * - SmallerEqual
     * - Smaller
     * @param comp String mit Vergleichsoperator
     */
    public void setComparatorMaximum(String comp)
    {
        comparatorMaximum_ = comp;
    }
    
    /**
     * Prüft, ob value als Ganzzahl in dem Intervall liegt.
     * @param value value stellt die geprüfte Ganzzahl dar
     * @see com.privotix.meditools.word.Condition#isTrueOn(java.lang.Object, com.privotix.meditools.documents.Document)
     */

    public boolean isTrueOn(Object value, Document document)
    {    	
    	// Only an Integer or a String holding a decimal integer can match. Anything else returns
    	// false: null, "12.5", or " 12" with surrounding blanks.
    	int attrValue;
    	
    	if (value instanceof Integer)
    	{
    		attrValue = ((Integer)value).intValue();
    	}
    	else if (value instanceof String)
    	{
    		try
    		{
    			attrValue = Integer.parseInt((String)value); 
    		}
    		catch (NumberFormatException e)
    		{
    			return false;
    		}
    	}
    	else
    	{
    		return false;
    	}
    	
    	// Bounds are resolved on every call, so values read from the document apply per
    	// evaluation. With the defaults (GreaterEqual 0, SmallerEqual 0) only 0 matches.
    	int minimum = getMinimumValue(document);
    	int maximum = getMaximumValue(document);

    	MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel,
    			"      IncludingInterval:" + "\n         " //$NON-NLS-1$ //$NON-NLS-2$
    			+ attrValue + " " + getComparatorMinimum() + " "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			+ minimum //$NON-NLS-1$
    			+ "\n" + "         " //$NON-NLS-1$ //$NON-NLS-2$
    			+ attrValue + " " + getComparatorMaximum() + " "   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			+ maximum);
    	
    	boolean compareMinimum = false;
    	boolean compareMaximum = false;
    	
    	// Comparator names are compared case-sensitively, and any other name makes the condition
    	// false. For example, Greater 20 with Smaller 80 accepts 21 to 79 but not 20 or 80.
    	if (comparatorMinimum_.equals("GreaterEqual")) //$NON-NLS-1$
    	{
    		compareMinimum = (attrValue >= minimum); 
    	}
    	else if (comparatorMinimum_.equals("Greater")) //$NON-NLS-1$
    	{
    		compareMinimum = (attrValue > minimum);
    	}
    	else 
    	{
    		return false;
    	}
    	
    	if (comparatorMaximum_.equals("SmallerEqual")) //$NON-NLS-1$
    	{
    		compareMaximum = (attrValue <= maximum); 
    	}
    	else if (comparatorMaximum_.equals("Smaller")) //$NON-NLS-1$
    	{
    		compareMaximum = (attrValue < maximum);
    	}
    	else 
    	{
    		return false;
    	}
 	
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, 
        		"         compareMinimum : " + compareMinimum + "\n" //$NON-NLS-1$			
        		+ "         " //$NON-NLS-1$
        		+ "compareMaximum : " + compareMaximum); //$NON-NLS-1$
        
        // Both bounds must hold, so nothing matches when the minimum exceeds the maximum.
        if (compareMinimum && compareMaximum)
        {
        	return true;
        }
        else
        {
        	return false;   	
        }
    }
    
    /**
     * Liefert den Minimalwert des Intervalles 
     * entweder als Konstante, oder ausgelesen
     * aus dem als String abgespeicherten Feld in der XML-Quelle
     * 
     * @param document   Dokument, aus dem die Feldangabe gelesen wird
     */
    private int getMinimumValue(Document document)
    {    	
    	// A non-empty source overrides the constant. Paths starting with "/" plus
    	// Database.TAG_STAMMDATEN are read from the patient master data. Other paths are read from
    	// the document itself, or from partition _minimumIxPartition for channel sets.
    	int min = 0;
		String minStr = null;

    	if (minimumSource_ != null && !minimumSource_.equalsIgnoreCase("")) //$NON-NLS-1$
    	{
         	if (minimumSource_.startsWith("/"+Database.TAG_STAMMDATEN)) //$NON-NLS-1$
    		{
    		    XMLDocument patientDoc = Database.getStammdatenDocument(document.getDescriptor().getPatientid());
    			minStr = patientDoc.getAttribute(minimumSource_);
    		}
    		else 
    		{
		    	if (document instanceof XMLDocument)
		    	{
		    		minStr = ((XMLDocument)document).getAttribute(minimumSource_);     	    
		    	}
		    	else if (document instanceof ChannelSetDocument)
		    	{
		    		Double minStat = ((ChannelSetDocument)document).getStatisticValueByChannelId(_minimumIxPartition, minimumSource_);
		    		if (minStat != null)
		    			minStr =  Integer.toString(minStat.intValue());
		    	}
			} 
				
	    	// Integer.parseInt also throws NumberFormatException on null, so a missing or
	    	// non-integer source value falls back to minimum_. For example, a source value "15"
	    	// gives 15, while a missing one gives the constant.
	    	try
	    	{
	    		min = Integer.parseInt(minStr);
		    }
		    catch (NumberFormatException e)
		    {
		    	min = minimum_;
		    }

    	}
    	else
    		min = minimum_;
    	
    	return min;
    }
    
    /**
     * Liefert den Maximalwert des Intervalles 
     * entweder als Konstante, oder ausgelesen
     * aus dem als String abgespeicherten Feld in der XML-Quelle
     * 
     * @param document   Dokument, aus dem die Feldangabe gelesen wird
     */

    private int getMaximumValue(Document document)
    {
     	// Same rules as getMinimumValue, using maximumSource_ and _maximumIxPartition.
     	int max = 0;
    	String maxStr = null;

    	if (maximumSource_ != null && !maximumSource_.equalsIgnoreCase("")) //$NON-NLS-1$
    	{
    		
         	if (maximumSource_.startsWith("/"+Database.TAG_STAMMDATEN)) //$NON-NLS-1$
         	{
        	    XMLDocument patientDoc = Database.getStammdatenDocument(document.getDescriptor().getPatientid());
    			maxStr = patientDoc.getAttribute(maximumSource_);
    		}
    		else 
    		{
    	    	if (document instanceof XMLDocument)
    	    	{
    	    		maxStr = ((XMLDocument)document).getAttribute(maximumSource_);
    	    	}
       	    	else if (document instanceof ChannelSetDocument)
		    	{
		    		Double maxStat = ((ChannelSetDocument)document).getStatisticValueByChannelId(_maximumIxPartition, maximumSource_);
		    		if (maxStat != null)
		    			maxStr =  Integer.toString(maxStat.intValue());
		    	}		
    		}
    	
	    	// A missing or non-integer source value falls back to maximum_.
	    	try
	    	{
	    		max = Integer.parseInt(maxStr);
		    }
		    catch (NumberFormatException e)
		    {
		    	max = maximum_;
		    }

    	}
    	else
    		max = maximum_;
    	
		
    	return max;

    }
    
    /**
     * Partition indices only matter when a bound is read from a ChannelSetDocument.
     */
    public int	 getMinimumIxPartition()
    {
		return _minimumIxPartition;
	}

	public void setMinimumIxPartition(int minimumIxPartition)
	{
		_minimumIxPartition = minimumIxPartition;
	}

	public int getMaximumIxPartition()
	{
		return _maximumIxPartition;
	}

	public void setMaximumIxPartition(int maximumIxPartition)
	{
		_maximumIxPartition = maximumIxPartition;
	}


 }
