/*
 * A BUPXMLDocument subclass with no behaviour of its own; both constructors only hand their
 * arguments to the superclass.
 */
package com.privotix.meditools.documents;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

public class SoundboyDocument extends BUPXMLDocument
{
	public SoundboyDocument()
	{
	}

	public SoundboyDocument(byte[] xml, DocumentDescriptor desc, PersonDescriptor person, Class nodeClass)
	{
		super(xml, desc, person, nodeClass);
	}
}
