package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.TextDocumentEditor;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

/**
 * A document whose bytes are a text (plain text, RTF, or a result text that a subclass reads).
 * The bytes are kept as they are.
 */
public class TextDocument extends Document
{
	protected byte[] bytes_ = null;

	public TextDocument()
	{
	}

	public TextDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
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
		return TextDocumentEditor.getInstance(parentModel, this);
	}

	/**
	 * "rtf" for RTF documents, else "txt"
	 */
	protected String getExportExtension()
	{
		if ("text/rtf".equals(getMimetype()))
			return "rtf";
		return "txt";
	}

	/**
	 * A plain text holds no person data; subclasses that hold some write it here.
	 */
	public void updateDocTypeSpecificPersonData()
	{
	}
}
