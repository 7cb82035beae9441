/*
 * Stand-in for com.aspose.words.Font of Aspose.Words (see Document): the character attributes
 * that a DocumentBuilder gives to the text it writes. null leaves the attribute of the place.
 */
package com.aspose.words;

public class Font {
	Boolean _bold = null;
	Boolean _italic = null;

	public void setBold(boolean bold) {
		_bold = Boolean.valueOf(bold);
	}

	public void setItalic(boolean italic) {
		_italic = Boolean.valueOf(italic);
	}
}
