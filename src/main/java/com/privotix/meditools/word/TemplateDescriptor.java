package com.privotix.meditools.word;

import com.privotix.meditools.database.DocumentDescriptor;

/**
 * Descriptor of a Word template (one row of the templates table). Besides the document data it
 * names the kind of document the template reports on (destination mime type and meta id) and the
 * licence type needed to use it.
 */
public class TemplateDescriptor extends DocumentDescriptor
{
	// Mime type of the documents this template creates reports for:
	private String destinationMimetype_ = "";

	// Meta id of the documents this template creates reports for:
	private String destinationMetaID_ = "";

	// Lowest licence type that may use this template:
	private int licenseType_ = 0;

	public TemplateDescriptor()
	{
		super();
	}

	public void setDestinationMimetype(String mimetype)
	{
		destinationMimetype_ = mimetype;
	}

	public String getDestinationMimetype()
	{
		return destinationMimetype_;
	}

	public void setDestinationMetaID(String metaID)
	{
		destinationMetaID_ = metaID;
	}

	public String getDestinationMetaID()
	{
		return destinationMetaID_;
	}

	public void setLicenseType(int licenseType)
	{
		licenseType_ = licenseType;
	}

	public int getLicenseType()
	{
		return licenseType_;
	}
}
