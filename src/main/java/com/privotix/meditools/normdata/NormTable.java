package com.privotix.meditools.normdata;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.util.Vector;

/**
 * Table of ISI/PRS pairs: a header line, then one entry per line, kept in read order.
 */
public class NormTable 
{
	public class NormTableEntry
	{
		NormTableEntry(int isi, int prs)
		{
			isi_ = isi;
			prs_ = prs;
		}
		
		public int isi_ ; // ISI
		public int prs_ ; // PRS
	}
	
	public String getName(){return _name;}
	
	public static int getReferenceConstant(){int referenceValue=50; return referenceValue;}

	/**
	 * Ziel fuer Diagramme etc. Lese Wert aus "normdata.referencevalue" der Properties, initialisiere Defaultwert mit 80.
	 */
	public static int getTargetConstant(){int targetPRS = 80;
	try {
		targetPRS = Integer.parseInt(ApplProperties.getProperty("normdata.referencevalue"));
	}
	catch (Exception e)	{}
		return targetPRS;}

	// Bestimmt den ISI-Zielwert zur Ziel-Prozentrangstufe.
	public void finishInitialization()
	{
		// Call only after all entries are read; an empty table sets the target ISI to -1.
		int targetPRS = getTargetConstant();
		_targetISI = getValueOfProzentrangstufe(targetPRS);
	}
	
	public int getTargetValue() {return _targetISI;}

	// Wandelt einen Prozentrangstufe-Wert in einen ISI-Wert um
	// Wir wollen hier den numerisch am dichtesten liegenden Wert.
	public int getValueOfProzentrangstufe(int refPRS)
	{
	    int outISI=-1;
	    int nearestValue=Integer.MAX_VALUE; //Maximalwert als Startwert
	    int prsDiff = Math.abs(nearestValue-refPRS);

	    for(int i=0; i < entryVector_.size(); i++)   //..Alle Eintrage einer Table durchsuchen
	    {
	    	int prs = entryVector_.elementAt(i).prs_;
	        if(Math.abs(prs-refPRS) < prsDiff)      //..dichteren Wert gefunden?
	        {
	        	prsDiff=Math.abs(prs-refPRS);
	            nearestValue=prs;                   //..merken
	            outISI = entryVector_.elementAt(i).isi_;                           //..entsprechenden ISI (Rechtswert) holen
	        }
	    } // for
	    return outISI;
	}
	
	protected String _name = null;
	protected int _targetISI = 0;
	
	protected boolean _isLowIsiBest = true;
	protected boolean _useOldestAgeLevel = false;
	protected boolean _useSpecialAge12To19 = false;
	
	/**
	 * Lookups rely on this order for tie-breaking and for interpolating with the next entry.
	 */
	Vector<NormTableEntry> entryVector_ = new Vector<NormTableEntry>();

	private static int _logLevel = 11;

	// Wie getValueOfProzentrangstufe, durchsucht die Tabelle aber von hinten
	public int getValueOfProzentrangstufeS(int refPRS)
	{
	    int outISI=-1;
	    int nearestValue=Integer.MAX_VALUE; //..Maximalwert als Startwert
	    int prsDiff = Math.abs(nearestValue-refPRS);

	    for(int i=entryVector_.size()-1; i >= 0; i--)   //..Alle Eintrage einer Table durchsuchen
	    {
	    	int prs = entryVector_.elementAt(i).prs_;
	        if(Math.abs(prs-refPRS) < prsDiff)      //..dichteren Wert gefunden?
	        {
	        	prsDiff=Math.abs(prs-refPRS);
	            nearestValue=prs;       //..merken
	            outISI = entryVector_.elementAt(i).isi_;                        //..entsprechenden ISI (Rechtswert) holen
	        }
	    } // for
	    return outISI;
	}

	/**
	 *	Liefert den PRS-Wert zum naechstgelegenen ISI-Wert aus der Normtabelle.
	 * @param inputIsi Integer
	 */
	public int getProzentrangstufe(Integer inputIsi) 
	{
		if (entryVector_.size() == 0)
			return 0;
		int inputIsiInt = inputIsi;
		int nearestIsi=entryVector_.elementAt(0).isi_;
		if (_isLowIsiBest && inputIsiInt < nearestIsi)
			return 100;
		int isiDiff = Math.abs(nearestIsi - inputIsiInt);
		int prs = entryVector_.elementAt(0).prs_;
			
	    for(int i=0; i < entryVector_.size(); i++)   //..Alle Eintrage einer Table durchsuchen
	    {
	    	int isi = entryVector_.elementAt(i).isi_;
	        if(Math.abs(isi-inputIsiInt) < isiDiff)      //..dichteren Wert gefunden?
	        {
	        	isiDiff=Math.abs(isi-inputIsiInt);
	        	nearestIsi=isi;
	        	prs = entryVector_.elementAt(i).prs_;
	        }
	    } // for
		return prs;
	}

	/**
	 *	Berechnet stufenlos interpoliert je nach Eingangswert mit Hilfe der Werte aus der Normtabelle
	 * den zugehoerigen PRS-Wert.
	 * @param inputIsi double
	 */
	public double getProzentrangstufe(double inputIsi) 
	{
		if (entryVector_.size() == 0)
			return 0.0;

		double nearestIsi= entryVector_.elementAt(0).isi_;
		if (_isLowIsiBest && inputIsi < nearestIsi)
			return 100.0;
		
		double isiDiff = Math.abs(nearestIsi - inputIsi);
		double prs = entryVector_.elementAt(0).prs_;
		double isi1=0,prs1=0,isi2=0,prs2=0;
		String tag="???";
			
	    for(int i=0; i < entryVector_.size(); i++)   //..Alle Eintrage einer Table durchsuchen
	    {
	    	double isi = entryVector_.elementAt(i).isi_;
	        if(Math.abs(isi-inputIsi) < isiDiff)      //..dichteren Wert gefunden?
	        {
	        	isiDiff=Math.abs(isi-inputIsi);
	        	nearestIsi=isi;
	        	
	        	if (i < entryVector_.size() - 1)
	        	{
		        	isi1 = entryVector_.elementAt(i  ).isi_;
		        	prs1 = entryVector_.elementAt(i  ).prs_;
		        	isi2 = entryVector_.elementAt(i+1).isi_;
		        	prs2 = entryVector_.elementAt(i+1).prs_;

		        	// Sonderfall: direkt auf dem Punkt? PRS direkt uebernehmen!!!
		        	if (isi1 == isi2 || isi1 == (int) inputIsi)
		        	{
		        		prs = prs1;
		        		tag = "PRS1a";
		        	}
		        	else if (isi2 == (int) inputIsi)
		        	{
		        		prs = prs2;
		        		tag = "PRS1b";
		        	}
		        	else
		        	{
		        		// E.g. entries (200,80) and (300,60) with input 250: 80 - (-50)*20/(-100)
		        		// = 70.
		        		prs = prs1 - (isi1-inputIsi)*(prs1-prs2)/(isi1-isi2);
		        		tag = "PRSM";
		        	}
		        	
		        	// The early return applies only when the input lies between this entry and the
		        	// next in ascending order; otherwise a closer later entry may still replace
		        	// prs.
		        	if (inputIsi >= isi1 && inputIsi <= isi2)
		        	{
		        		return prs;
		        	}
	        	}
	        	else
	        	{
	        		// Letzter Wert: gleich so lassen
	        		prs = entryVector_.elementAt(i).prs_;
	        		tag = "PRS3";
	        	}
	        }
	    } // for
	    	
		return prs;
	}

	/**
	 * Die erste Zeile ist der Header
	 */
	public void readHeader(String[] header) 
	{
		if (header[0] != null)
			_name = header[0];
		else 
			_name="???";
		if (header.length > 1 && header[1] != null && header[1].contains("i"))
			_isLowIsiBest = false;
		if (header.length > 1 && header[1] != null && header[1].contains("o"))
			_useOldestAgeLevel = true;	
		if (header.length > 1 && header[1] != null && header[1].contains("a"))
			_useSpecialAge12To19 = true;	
		MTUtil.logprint(_logLevel, "Header: Name="+_name+", isLowIsiBest="+_isLowIsiBest
				+", useOldestAgeLevel="+_useOldestAgeLevel
				+", useSpecial12To19="+_useSpecialAge12To19);
	}

	/**
	 * Alle Folgezeilen sind als Key/Value-Pärchen zu verstehen
	 * @param entries
	 * @param age ist nur Hilfe für das Print-Statement
	 */
	public void readEntry(String[] entries, int age) 
	{
			// entries[0] is the ISI and entries[1] the PRS, and at least two elements are
			// required. Blank fields skip the line. Padded or non-numeric text makes
			// Integer.valueOf throw NumberFormatException.
			String keyStr   = entries[0];
			String valueStr = entries[1];
			
			if(keyStr   == null || keyStr.trim().length()   <= 0) return;
			if(valueStr == null || valueStr.trim().length() <= 0) return;
			
			Integer key   = Integer.valueOf(keyStr);
			Integer value = Integer.valueOf(valueStr);
			MTUtil.logprint(_logLevel, "[" + _name + "/" + age + "] Entry: Key="+key+", Value="+value);
			NormTableEntry entry = new NormTableEntry(key,value);
			entryVector_.add(entry);
	}
}
