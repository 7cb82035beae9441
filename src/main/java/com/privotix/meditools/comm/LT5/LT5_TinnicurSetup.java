/*
 * Holds Tinnicur device setup values both as public string fields and as items of the base list.
 * Text is read line by line: lines starting with ';' are skipped, and the Konf-Zeit, Code 1 and
 * Code 2 lines are decoded into a date, fields and items. Any other line goes to the base
 * addToItemList. fillFromXML copies Body/Setup attributes into fields and items.
 * getBytesForAudio4Lab writes the fields back as three CRLF-terminated lines with Code 2
 * re-packed, and isCode1Valid checks the Code 1 fields against value lists from application
 * properties.
 */
package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;
import com.privotix.meditools.documents.LT5_XMLDocument;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.Util;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LT5_TinnicurSetup extends LT5_Data {
	


	final String TagConfTime="Konf-Zeit";
	final String TagCode1="Code 1";
	final String TagCode2="Code 2";

	
	public String _confTime="";
	public String _signalform="";
	public String _lautstaerke="";
	public String _seitigkeit="";
	public String _frequenz="";
	
	/**
	 * These start empty; getBytesForAudio4Lab needs all seven to hold integers before it is
	 * called.
	 */
	public String _ANZAHL_MIN_ZEIT_UNGEFILTERT="";
	public String _ANZAHL_MAX_ZEIT_UNGEFILTERT="";
	public String _ANZAHL_MIN_ZEIT_GEFILTERT="";
	public String _ANZAHL_MAX_ZEIT_GEFILTERT="";
	public String _ANZAHL_MIN_PROZENT_GEFILTERT="";
	public String _ANZAHL_MAX_PROZENT_GEFILTERT="";
	public String _ANZAHL_VERSTAERKUNG="";
	
	
	/**
	 * Set in this class only by specialReadLine when a Konf-Zeit line parses; XML filling leaves
	 * it untouched.
	 */
	Calendar _creationDate;


	@Override
	String getHeader() {
		// Never checked, since readFromBytes is overridden; toString's first line becomes just
		// "=".
		return "";
	}

	Calendar getCreationDate() {
		return _creationDate;
	}

	String  getConfTime() {
		return _confTime;
	}

	/**
	 * Formats with Util.isoDateTimeFormat, then strips dashes, 'T' and colons from the formatted
	 * text.
	 */
	void setConfTime( Calendar time ) {
		String s= Util.isoDateTimeFormat.format(time.getTime());
		_confTime = s.replace("-","").replace("T","").replace(":","");
	}



	@Override
	public void readFromBytes(byte[] bytes, String coding) throws Exception {
		// Same loop as the result reader: the given charset is used, no header is required, and a
		// line that throws is printed and skipped.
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



	@Override
	boolean  specialReadLine(String line) {
		
		// Comment lines are consumed without storing anything.
		if( line.startsWith(";"))
			return true;
		
		String tag= TagConfTime;
		int year, month, day, hour, minute, second;
		if( line.startsWith( tag) ) {
			// tag.length()+2 skips the tag and a two-character separator such as ": ", which
			// getBytesForAudio4Lab writes, and the date is read as 14 contiguous digits
			// YYYYMMDDhhmmss. The raw value is stored before parsing, so a malformed date still
			// leaves the item while the exception skips _creationDate.
			int ix= tag.length()+2;
			
			String attrValue= line.substring(ix);
			setAttribute(tag, attrValue); 

			year= Integer.parseInt( line.substring(ix, ix+4));
			month= Integer.parseInt( line.substring(ix+4, ix+6));
			day= Integer.parseInt( line.substring(ix+6, ix+8));
			hour= Integer.parseInt( line.substring(ix+8, ix+10));
			minute= Integer.parseInt( line.substring(ix+10, ix+12));
			second= Integer.parseInt( line.substring(ix+12, ix+14));
			
			_creationDate= Calendar.getInstance();
			_creationDate.set(year, month-1, day, hour, minute, second);
			
			return true;
		}

		tag= TagCode1;
		if( line.startsWith( tag) ) {
			int ix= tag.length()+2;
			
			// The four fields sit at fixed positions with one separator between them, matching the
			// '-' joined output: "2-15-2-1000" gives 2, 15, 2 and 1000.
			String attrValue= line.substring(ix);

			String v= attrValue.substring(0, 1);
			_signalform=  v;
			setAttribute("Signalform", v); 

			v= attrValue.substring(2, 4);
			_lautstaerke=  v;
			setAttribute("Lautstaerke", v); 

			v= attrValue.substring(5, 6);
			_seitigkeit=  v;
			setAttribute("Seitigkeit", v); 

			v= attrValue.substring(7, 11);
			_frequenz=  v;
			setAttribute("Frequenz", v); 

			// Computed after all four fields are assigned, because isCode1Valid reads the fields,
			// not the items.
			setAttribute("Code1Valid", (isCode1Valid()?"1":"0")); 

			return true;
		}

		tag= TagCode2;
		if( line.startsWith( tag) ) {
			int ix= tag.length()+2;
			
			String attrValue= line.substring(ix);

			
			
			
			// Only items are set from Code 2, and the ANZAHL fields keep their previous values.
			// The code 1000 yields 1000%14=6, 1000%196/14=1, 1000%2744/196=5 and zeros for the
			// rest.
			Long code= Long.valueOf( attrValue );
			
			// mixed-radix digits: four of base 14, then base 22
			setAttribute("ANZAHL_MIN_ZEIT_UNGEFILTERT", (code%14L) + "");
			setAttribute("ANZAHL_MAX_ZEIT_UNGEFILTERT", (code%196L/14L) + "");
			setAttribute("ANZAHL_MIN_ZEIT_GEFILTERT", (code%2744L/196L) + "");
			setAttribute("ANZAHL_MAX_ZEIT_GEFILTERT", (code%38416L/2744L) + "");
			setAttribute("ANZAHL_MIN_PROZENT_GEFILTERT", (code%845152L/38416L) + "");
			setAttribute("ANZAHL_MAX_PROZENT_GEFILTERT", (code%18593344L/845152L) + "");
			setAttribute("ANZAHL_VERSTAERKUNG", (code%409053568L/18593344L) + "");
			
			return true;
		}
		


		
		
		// Any other line goes to addToItemList as NAME=value.
		return false;
	}





	@Override
	String getVersion() {
		return "";
	}








	/**
	 * Writes only the three setup lines, without the header and charset lines that toString adds;
	 * an empty or non-numeric count throws NumberFormatException to the caller.
	 */
	public byte[] getBytesForAudio4Lab(String coding) throws UnsupportedEncodingException {



		String content= "";


		
		content = content+ "Konf-Zeit: " + _confTime + "\r\n";
		content = content+ "Code 1: " + _signalform + "-"+ _lautstaerke + "-" + _seitigkeit + "-" + _frequenz + "\r\n";
		// Nests the counts as d0+14*(d1+14*(d2+14*(d3+14*(d4+22*(d5+22*d6))))), the inverse of the
		// Code 2 decoding. Counts 6, 1, 5 and then zeros give 1000, which is left-padded with
		// zeros to at least eight digits as "00001000".
		String _code2 = (
				Long.valueOf(_ANZAHL_MIN_ZEIT_UNGEFILTERT)	+ 14 * ( 
				Long.valueOf(_ANZAHL_MAX_ZEIT_UNGEFILTERT)	+ 14 * ( 
				Long.valueOf(_ANZAHL_MIN_ZEIT_GEFILTERT)	+ 14 * ( 
				Long.valueOf(_ANZAHL_MAX_ZEIT_GEFILTERT)	+ 14 * ( 
				Long.valueOf(_ANZAHL_MIN_PROZENT_GEFILTERT)	+ 22 * ( 
				Long.valueOf(_ANZAHL_MAX_PROZENT_GEFILTERT)	+ 22 *
				Long.valueOf(_ANZAHL_VERSTAERKUNG)	))))))
				+ "";

		while (_code2.length()<8) _code2="0"+_code2;
		
		content = content+ "Code 2: " + _code2 + "\r\n";
		



		return content.getBytes(coding);
	}



	/**
	 * Both overloads share fillFromXML_internal, which reads Body/Setup from either document type.
	 */
	public void fillFromXML(LT5_TinnicurSetupXMLDocument xmlSetupDoc) {
		
		fillFromXML_internal(xmlSetupDoc);
	}

	public void fillFromXML(LT5_TinnicurResultXMLDocument xmlSetupDoc) {
		fillFromXML_internal(xmlSetupDoc);
		
	}
	
	
	/**
	 * Known attribute names set the matching fields, and every attribute, known or not, is also
	 * stored as an item except the charset tag that setAttribute ignores. Neither _creationDate
	 * nor the Code1Valid item is updated here.
	 */
	private void fillFromXML_internal(LT5_XMLDocument xmlSetupDoc) {

		Node node = xmlSetupDoc.getNodeByPath("Body/Setup", false);
		NamedNodeMap attributeList = node.getAttributes();
		for(int i=0; i < attributeList.getLength(); i++){
			Node aNode = attributeList.item(i);
			String aName = aNode.getNodeName();
			String aValue = aNode.getNodeValue();
			
			if (aName.equals("Konf-Zeit"))
				_confTime = aValue;
			
			else if (aName.equals("Signalform"))
				_signalform = aValue;
			
			else if (aName.equals("Lautstaerke"))
				_lautstaerke = aValue;
			
			else if (aName.equals("Seitigkeit"))
				_seitigkeit = aValue;
			
			else if (aName.equals("Frequenz"))
				_frequenz = aValue;
			
			else if (aName.equals("ANZAHL_MIN_ZEIT_UNGEFILTERT"))
				_ANZAHL_MIN_ZEIT_UNGEFILTERT = aValue;
	
			else if (aName.equals("ANZAHL_MAX_ZEIT_UNGEFILTERT"))
				_ANZAHL_MAX_ZEIT_UNGEFILTERT = aValue;

			else if (aName.equals("ANZAHL_MIN_ZEIT_GEFILTERT"))
				_ANZAHL_MIN_ZEIT_GEFILTERT = aValue;

			else if (aName.equals("ANZAHL_MAX_ZEIT_GEFILTERT"))
				_ANZAHL_MAX_ZEIT_GEFILTERT = aValue;

			else if (aName.equals("ANZAHL_MIN_PROZENT_GEFILTERT"))
				_ANZAHL_MIN_PROZENT_GEFILTERT = aValue;

			else if (aName.equals("ANZAHL_MAX_PROZENT_GEFILTERT"))
				_ANZAHL_MAX_PROZENT_GEFILTERT = aValue;

			else if (aName.equals("ANZAHL_VERSTAERKUNG"))
				_ANZAHL_VERSTAERKUNG = aValue;
			
			setAttribute(aName, aValue);
		}
	}

	/**
	 * All four Code 1 fields must appear among the values of their lists; the check stops at the
	 * first miss.
	 */
	public boolean isCode1Valid() {
		if (isValueInDisplayValuePairList("TinnicurSetup/Signalform", _signalform) && 
			isValueInDisplayValuePairList("TinnicurSetup/Frequenz", _frequenz) && 
			isValueInDisplayValuePairList("TinnicurSetup/Seitigkeit",_seitigkeit) &&
			isValueInDisplayValuePairList("TinnicurSetup/Lautstaerke", _lautstaerke))
			return true;
		else
			return false;
	}
	

	
	/**
	 * A missing list, a failed lookup or a failed cast all leave displayValueList null and give
	 * false. Matching is exact string equality, so "05" does not match "5".
	 */
	public boolean isValueInDisplayValuePairList(String displayValueListKey, String value) {
		DisplayValuePair[] displayValueList = null;
		try {
			displayValueList = (DisplayValuePair[]) ApplProperties.getDefaultObject(displayValueListKey);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
			
		if (displayValueList == null) {
			System.err.println("Error: LT5_TinnicurSetup.isCode1Valid(): Specified object list (listKey="+ displayValueListKey+") not found");
			return false;
		}
		
		for (int i=0; i<displayValueList.length; i++) {
			if( displayValueList[i].getValue().equals(value))
				return true;
		}
		
		return false;
				
	}
	
	
	/**
	 * Scales a stored value by ten for display, so 100 shows as 1000.
	 */
	public static int frequenz_Value2Display(int value) {
		return value * 10;
	}

	/**
	 * Display counts down from ten, so 3 shows as 7.
	 */
	public static int signalform_Value2Display(int value) {
		return 10-value;
	}

	/**
	 * Shifts down by four, so 5 shows as 1.
	 */
	public static int seitigkeit_Value2Display(int value) {
		return value-4;
	}

	public static int lautstaerke_Value2Display(int value) {
		return value;
	}


}
