/*
 * Reads a Tinnicur result from text or from an XML document. Text reading skips the base header
 * check and uses the given charset. specialReadLine stores the device header lines in public
 * fields and decodes the packed TC_Code1 and TC_Code2 lines into the embedded setup object. It
 * passes only lines starting with TC_Laufzeit or TC_Prz_gefilt on to the item list and drops the
 * rest. createFromXML fills the same fields and setup from XML attributes and stores every
 * Body/Result attribute as an item.
 */
package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;

import java.util.Calendar;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LT5_TinnicurResult extends LT5_Data {


	final String TagStartdate="Startdate";


	
	Calendar _creationDate;
	
	public String _ClientID;
	public String _DevID;
	public String _DevType;
	public String _FWV;
	public String _Code;
	public String _Lang;
	
	public LT5_TinnicurSetup setup = new LT5_TinnicurSetup();
	
	public String _TC_Laufzeit;
	public String _TC_Laufzeit_gefilt;
	public String _TC_Prz_gefilt;
	


	@Override
	String getHeader() {
		return "[Header]";
	}

	Calendar getCreationDate() {
		return _creationDate;
	}



	@Override
	public void readFromBytes(byte[] bytes, String coding) throws Exception {
		// Unlike the base reader, the coding argument is used as given and no header line is
		// required; a line that throws is printed and skipped.
		_coding= coding;
		String s = new String(bytes, _coding);

		String[] line= s.split("\n");
		int ixLine=0;
		while(ixLine<line.length) {
			if( line[ixLine].endsWith("\r"))
				line[ixLine]= line[ixLine].substring(0, line[ixLine].length()-1);

			try {
				if( line[ixLine].length()!=0 ) {

					if( specialReadLine(line[ixLine])==false )
						addToItemList( line[ixLine] );
				}
			} catch ( Exception e) {
				e.printStackTrace();
			}
			ixLine++;
		}
	}



	/**
	 * Returning true means the line is consumed or deliberately ignored; the final return true
	 * discards every line not matched by a branch.
	 */
	@Override
	boolean specialReadLine(String line) {
		String tag= "Startdate";
		int year, month, day, hour, minute, second;
		if( line.startsWith( tag) ) {
			// The value starts one character after the tag, with date parts at fixed offsets and
			// one separator character between each, as in YYYY-MM-DD_hh:mm:ss. Calendar months are
			// zero-based, hence month-1, and milliseconds keep the current time from getInstance.
			int ix= tag.length()+1;
			year= Integer.parseInt( line.substring(ix, ix+4));
			month= Integer.parseInt( line.substring(ix+5, ix+7));
			day= Integer.parseInt( line.substring(ix+8, ix+10));
			hour= Integer.parseInt( line.substring(ix+11, ix+13));
			minute= Integer.parseInt( line.substring(ix+14, ix+16));
			second= Integer.parseInt( line.substring(ix+17, ix+19));
			
			_creationDate= Calendar.getInstance();
			_creationDate.set(year, month-1, day, hour, minute, second);
			
			// _confTime gets the raw value with underscores, spaces and colons removed; any other
			// separator characters remain.
			setup._confTime = line.substring(ix).replace("_","").replace(" ","").replace(":","");
			return true;
		}

		else if( line.startsWith( "ClientID") ) {
			// Each offset is the tag length plus one separator, so the field takes the rest of the
			// line.
			int ix= 9;
			_ClientID = line.substring(ix);
			return true;
		}
		else if( line.startsWith( "DevID") ) {
			int ix= 6;
			_DevID = line.substring(ix);
			return true;
		}
		else if( line.startsWith( "DevType") ) {
			int ix= 8;
			_DevType = line.substring(ix);
			return true;
		}
		else if( line.startsWith( "FWV") ) {
			int ix= 4;
			_FWV = line.substring(ix);
			return true;
		}
		else if( line.startsWith( "Code") ) {
			int ix= 5;
			_Code = line.substring(ix);
			return true;
		}
		else if( line.startsWith( "Lang") ) {
			int ix= 5;
			_Lang = line.substring(ix);
			return true;
		}

		
		
		else if( line.startsWith( "TC_Code1") ) {
			// Four fields are packed with no separators, in widths 1, 2, 1 and 4: "21521000" gives
			// signalform 2, lautstaerke 15, seitigkeit 2 and frequenz 1000.
			int ix= 9;
			setup._signalform = line.substring(ix, ix+1);
			setup._lautstaerke = line.substring(ix+1, ix+3);
			setup._seitigkeit = line.substring(ix+3, ix+4);
			setup._frequenz = line.substring(ix+4, ix+8);
			return true;
		}
		
		else if( line.startsWith( "TC_Code2") ) {
			int ix= 9;
			
			
			// A non-numeric value throws NumberFormatException, which readFromBytes prints,
			// leaving the setup fields unchanged.
			Long code= Long.valueOf( line.substring(ix) );
			
			
			// mixed-radix digits: four of base 14, then base 22
			setup._ANZAHL_MIN_ZEIT_UNGEFILTERT = (code%14L) + "";
			setup._ANZAHL_MAX_ZEIT_UNGEFILTERT = (code%196L/14L) + "";
			setup._ANZAHL_MIN_ZEIT_GEFILTERT = (code%2744L/196L) + "";
			setup._ANZAHL_MAX_ZEIT_GEFILTERT = (code%38416L/2744L) + "";
			setup._ANZAHL_MIN_PROZENT_GEFILTERT = (code%845152L/38416L) + "";
			setup._ANZAHL_MAX_PROZENT_GEFILTERT = (code%18593344L/845152L) + "";
			setup._ANZAHL_VERSTAERKUNG = (code%409053568L/18593344L) + "";
			
			return true;
		}
		
		else if( line.startsWith( "TC_Laufzeit") ) {
			// Returning false stores these measurement lines as items through addToItemList.
			return false;
		}
		else if( line.startsWith( "TC_Laufzeit_gefilt") ) {
			return false;
		}
		else if( line.startsWith( "TC_Prz_gefilt") ) {
			return false;
		}

		
		
		return true;
	}





	@Override
	String getVersion() {
		// An empty version makes toString write the header line as "[Header]=".
		return "";
	}




	/**
	 * Reads Header attributes into the device fields, Body/Setup attributes into setup using
	 * TC_-prefixed names, and copies every Body/Result attribute into the item list. Unrecognised
	 * Header and Setup names are ignored, and setup's gain field is not set from XML.
	 */
	public void createFromXML(LT5_TinnicurResultXMLDocument xmlSetupDoc) {

		
		Node node = xmlSetupDoc.getNodeByPath("Header", false);
		NamedNodeMap attributeList = node.getAttributes();
		for(int i=0; i < attributeList.getLength(); i++){
			Node aNode = attributeList.item(i);
			String aName = aNode.getNodeName();
			String aValue = aNode.getNodeValue();


			if (aName.equals("ClientID")) 
				_ClientID = aValue;
			
			else if (aName.equals("DevID")) 
				_DevID = aValue;
			
			else if (aName.equals("DevType")) 
				_DevType = aValue;
			
			else if (aName.equals("FWV")) 
				_FWV = aValue;
			
			else if (aName.equals("Code")) 
				_Code = aValue;
			
			else if (aName.equals("Lang")) 
				_Lang = aValue;
		}
		
		
		
		
		node = xmlSetupDoc.getNodeByPath("Body/Setup", false);
		attributeList = node.getAttributes();
		for(int i=0; i < attributeList.getLength(); i++){
			Node aNode = attributeList.item(i);
			String aName = aNode.getNodeName();
			String aValue = aNode.getNodeValue();
			
			
			if( aName.equals("TC_F") ) 
				setup._frequenz = aValue;
			
			else if( aName.equals("TC_Signal") ) 
				setup._signalform = aValue;

			else if( aName.equals("TC_Panorama") ) 
				setup._seitigkeit = aValue;
			
			else if( aName.equals("TC_Laut") ) 
				setup._lautstaerke = aValue;
			
			else if( aName.equals("TC_minZeit_ungefilt") ) 
				setup._ANZAHL_MIN_ZEIT_UNGEFILTERT = aValue;

			else if( aName.equals("TC_maxZeit_ungefilt") ) 
				setup._ANZAHL_MAX_ZEIT_UNGEFILTERT = aValue;

			else if( aName.equals("TC_minZeit_gefil") ) 
				setup._ANZAHL_MIN_ZEIT_GEFILTERT = aValue;

			else if( aName.equals("TC_maxZeit_gefilt") ) 
				setup._ANZAHL_MAX_ZEIT_GEFILTERT = aValue;

			else if( aName.equals("TC_minPrz_gefilt") ) 
				setup._ANZAHL_MIN_PROZENT_GEFILTERT = aValue;

			else if( aName.equals("TC_maxPrz_gefilt") ) 
				setup._ANZAHL_MAX_PROZENT_GEFILTERT = aValue;

		}


		
		node = xmlSetupDoc.getNodeByPath("Body/Result", false);
		attributeList = node.getAttributes();
		for(int i=0; i < attributeList.getLength(); i++){
			Node aNode = attributeList.item(i);
			String aName = aNode.getNodeName();
			String aValue = aNode.getNodeValue();
			
			// setAttribute updates or appends, so a repeated name replaces the earlier value.
			setAttribute(aName, aValue);
	
		}


		
		
		
		
	}










}
