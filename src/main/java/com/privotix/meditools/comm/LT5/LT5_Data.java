/*
 * Keeps an ordered list of name/value items and converts it to and from a line-based NAME=value
 * text. readFromBytes picks a charset from the first bytes and requires the first line to start
 * with the subclass header and carry a version after '='. It then offers each later non-empty line
 * to the subclass's specialReadLine, falling back to addToItemList. setAttribute is the path that
 * updates or appends items, and toString writes the header, a charset line and then the items in
 * list order.
 */
package com.privotix.meditools.comm.LT5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class LT5_Data {

	public static final String TIME_SEC="time_sec";
	public static final String TIME_MIN="time_min";
	public static final String TIME_HOUR="time_hour";
	public static final String TIME_DAY="time_day";
	public static final String TIME_MONTH="time_month";
	public static final String TIME_YEAR="time_year";


	/**
	 * Insertion order is output order; setAttribute keeps names unique by updating the first match
	 * instead of adding a second item.
	 */
	ArrayList<LT5_DataItem> _itemList= new ArrayList<LT5_DataItem>();
	double _fileVersion= 0.0f;
	String _coding= "UTF-8";

	
	abstract String getHeader();
	abstract boolean specialReadLine( String line);
	abstract String getVersion();

	String getCodingTag() {
		return "KODIERUNG";
	}


	public int getNbItems() {
		return _itemList.size();
	}

	public LT5_DataItem getItem(int index) {
		return _itemList.get(index);
	}


	/**
	 * Linear search for the first item with this name; an absent name and an empty value both
	 * return "".
	 */
	public String getAttribute(String attrName) {
		for( int i=0; i<_itemList.size(); i++ ) {
			if( attrName.equals( _itemList.get(i).getAttrName() ) )
				return _itemList.get(i).getAttrValue();
		}
		return "";
	}

	/**
	 * The charset tag is dropped because toString writes it from _coding; storing it as an item
	 * would emit it twice.
	 */
	public void setAttribute(String attrName, String attrValue) {
		if( attrName.equals( getCodingTag()) )
			return;
		for( int i=0; i<_itemList.size(); i++ ) {
			if( attrName.equals( _itemList.get(i).getAttrName() ) ) {
				_itemList.get(i).setAttrValue(attrValue);
				return;
			}
		}
		LT5_DataItem item= new LT5_DataItem();
		item.setAttrName(attrName);
		item.setAttrValue(attrValue);
		_itemList.add(item);
	}


	public void deleteAttribute(String attrName) {
		for( int i=0; i<_itemList.size(); i++ ) {
			if( attrName.equals( _itemList.get(i).getAttrName() ) ) {
				_itemList.remove(i);
				break;
			}
		}
	}



	/**
	 * The coding argument is not used: the charset is detected from the first 40 bytes, decoded
	 * with the platform default. An exception on one line is printed and reading continues with
	 * the next line.
	 */
	public void readFromBytes(byte[] bytes, String coding) throws Exception {

		String head= new String(bytes, 0, Math.min(40,bytes.length));
		_coding = getJavaCoding(head);
		String s = new String(bytes, _coding);

		String[] line= s.split("\n");
		int ixLine=0;
		boolean isHeaderFound=false;
		while(ixLine<line.length) {
			try {
				if( line[ixLine].endsWith("\r"))
					line[ixLine]= line[ixLine].substring(0, line[ixLine].length()-1);


				// The version is parsed before the header check, so a missing '=' or a non-numeric
				// version also throws here. When the header is absent, isHeaderFound stays false
				// and every later line is skipped.
				if( ixLine==0) {
					isHeaderFound= line[ixLine].startsWith(getHeader());
					String[] tok = line[ixLine].split("=");
					_fileVersion= Double.parseDouble(tok[1]);
					if( isHeaderFound==false )
						throw new NoHeaderException();
				}
				else
					if( isHeaderFound && line[ixLine].length()!=0 ) {
						// Reading stops at the first line containing ";ERGEBNIS", so later lines
						// are never stored.
						if( line[ixLine].contains(";ERGEBNIS"))
							return;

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
	 * An item whose non-empty LT5 tag prefixes the line takes the text after the first '=' under
	 * its attribute name. Otherwise the name is the text before '=', so "Frequenz=1000 " stores
	 * Frequenz as "1000". A line without '=' makes substring(0,-1) throw and is silently dropped.
	 */
	protected void addToItemList( String line) {
		boolean isTagInList= false;
		for( int ixItem=0; ixItem<_itemList.size(); ixItem++ ) {
			if( _itemList.get(ixItem).getLT5Tag().length() > 0 &&  line.startsWith( _itemList.get(ixItem).getLT5Tag() ) ) {
				int pos= line.indexOf( "=");
				setAttribute(_itemList.get(ixItem).getAttrName().trim(), line.substring(pos+1).trim() );
				isTagInList= true;
				break;
			}
		}
		if( isTagInList==false ) {

			int pos= line.indexOf( "=");
			try {
				setAttribute(line.substring(0,pos), line.substring(pos+1).trim());
			}
			catch (Exception e) {

			}

		}
	}


	public static String getJavaCoding( String lt5Coding ) {
		if( lt5Coding.contains("8859-2") ) return "ISO-8859-2";
		if( lt5Coding.contains("8859-1") ) return "ISO-8859-1";
		if( lt5Coding.contains("UTF-8") ) return "UTF-8";
		return "ISO-8859-1";
	}

	public static String getLt5Coding( String javaCoding ) {
		if( javaCoding.contains("8859-2") ) return "ISO-8859-2";
		if( javaCoding.contains("8859-1") ) return "ISO-8859-1";
		if( javaCoding.contains("UTF-8") ) return "UTF-8";
		return "ISO_8859-1";
	}



	@Override
	public String toString() {
		String s= new String();

		s= getHeader() + "=" + getVersion() + "\n";
		
		s += getCodingTag() + "=" + getLt5Coding(_coding) + "\n";

		s += getStringWithoutHeader();
		
		return s;
	}
	
	public String getStringWithoutHeader() {
		
		String s = new String();
		for( int i=0; i<_itemList.size(); i++ ) {
			LT5_DataItem item= _itemList.get(i);
			// Items read through a tag are written back under that tag, others under their
			// attribute name.
			s += ((item.getLT5Tag().length()!=0)?item.getLT5Tag():item.getAttrName()) + "=" + item.getAttrValue() + "\n";
		}
		return s;
	}

	/**
	 * Setting _coding first makes the charset line name the encoding used. On an unsupported name
	 * the text is encoded with the platform default while still naming the requested charset.
	 */
	public byte[] getBytes(String coding) {
		_coding= coding;
		String s= toString();
	
		try {
			return s.getBytes(_coding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s.getBytes();
	}

}
