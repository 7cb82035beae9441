package com.privotix.meditools.comm.LT5;

/**
 * Ein Eintrag einer LT5-Datei: Name und Wert. Hat der Eintrag einen LT5-Tag, steht in der Datei
 * der Tag statt des Namens.
 */
public class LT5_DataItem {

	private String _attrName = "";

	private String _attrValue = "";

	private String _lt5Tag = "";

	public String getAttrName() {
		return _attrName;
	}

	public void setAttrName(String attrName) {
		_attrName = attrName;
	}

	public String getAttrValue() {
		return _attrValue;
	}

	public void setAttrValue(String attrValue) {
		_attrValue = attrValue;
	}

	public String getLT5Tag() {
		return _lt5Tag;
	}
}
