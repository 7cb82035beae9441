package com.privotix.meditools.documents;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

/**
 * An xml document with the data of an LT5 device (setups and results of the AlphaTrainer).
 */
public class LT5_XMLDocument extends XMLDocument
{
	public LT5_XMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	public LT5_XMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}
}
