package com.privotix.meditools.documents;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

/**
 * The setup of a BUP training device (the settings a game is played with), edited with a
 * built-in editor (GenericBupSetup10). nodeClass is the class of the setup.
 */
public class XMLSetup extends XMLDocument
{
	public XMLSetup(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd, Class nodeClass)
	{
		super(bytes, dd, pd);
		nodeClass_ = nodeClass;
	}

	public XMLSetup(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd, Class nodeClass)
	{
		super(in, dd, pd);
		nodeClass_ = nodeClass;
	}

	/**
	 * @return true if the setup is that of the norm test of its game (named as
	 *         BUPXMLDocument.NORMTEST)
	 */
	public boolean isNormtest()
	{
		return BUPXMLDocument.NORMTEST.equalsIgnoreCase(getDocumentElement().getAttribute(BBUP_Setup.TAG_SETUPNAME));
	}
}
