package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.ImageViewer;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

/**
 * A picture (gif, jpg, png); the bytes are the image file.
 */
public class ImageDocument extends Document
{
	protected byte[] bytes_ = null;

	public ImageDocument()
	{
	}

	public ImageDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(dd, pd);
		bytes_ = bytes;
	}

	public byte[] getBytes()
	{
		return bytes_;
	}

	public void setBytes(byte[] bytes)
	{
		bytes_ = bytes;
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return ImageViewer.getInstance(parentModel, this);
	}

	public String getPageFormatProperty()
	{
		return "Image";
	}

	/**
	 * The extension is the subtype of the mime type ("image/png" gives "png").
	 */
	protected String getExportExtension()
	{
		String mt = getMimetype();
		return mt.substring(mt.indexOf('/') + 1);
	}

	/**
	 * An image holds no person data.
	 */
	public void updateDocTypeSpecificPersonData()
	{
	}
}
