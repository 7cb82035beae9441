package com.privotix.meditools.documents;

/**
 * Access to the values of a document held as an xml tree. A path names an element relative to
 * the root element ("Header", "Body/Proband") or, beginning with "/", from the root element on
 * ("/Stammdaten/Body"); "@name" at its end names an attribute of that element.
 */
public interface XMLDocumentIfc
{
	/**
	 * @return the value of the attribute the path names; a missing attribute is created empty
	 */
	public String getAttribute(String path);

	/**
	 * Sets the attribute the path names; missing elements and the attribute are created.
	 */
	public void setAttribute(String path, String value);
}
