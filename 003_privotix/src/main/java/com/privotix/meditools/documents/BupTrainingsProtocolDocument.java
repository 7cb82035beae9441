package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.bup.BupTrainingsProtocolEditorModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

/**
 * Protocol of the BUP trainings of a client over a period.
 */
public class BupTrainingsProtocolDocument extends TextDocument
{
	public BupTrainingsProtocolDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return BupTrainingsProtocolEditorModel.getInstance(parentModel, this);
	}

	public String getPageFormatProperty()
	{
		return "BupTrainingsProtocolDocument";
	}

	/**
	 * @return the protocol as bytes of the document
	 */
	public byte[] writeBytes()
	{
		throw new UnsupportedOperationException("gap");
	}
}
