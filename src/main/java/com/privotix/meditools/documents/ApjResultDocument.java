package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.ApjResultDocumentEditorModel;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResult;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

/**
 * Result file (.res) of an AlphaTrainer (LT5) training. The bytes are those of the file; the
 * result is read from them when it is first asked for.
 */
public class ApjResultDocument extends TextDocument
{
	ApjResult _result = null;

	public ApjResultDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public void setBytes(byte[] bytes)
	{
		super.setBytes(bytes);
		_result = null;
	}

	/**
	 * @return the result read from the bytes
	 */
	public ApjResult getResult()
	{
		if (_result == null)
		{
			_result = new ApjResult();
			_result.read(getBytes());
		}
		return _result;
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return ApjResultDocumentEditorModel.getInstance(parentModel, this);
	}

	public String getPageFormatProperty()
	{
		return "ApjResultDocument";
	}

	protected String getExportExtension()
	{
		return "res";
	}

	/**
	 * Writes the person data into the result file.
	 */
	public void updateDocTypeSpecificPersonData()
	{
		setBytes(ApjResult.insertPersonIntoBytes(getBytes(), getPersonDescriptor()));
	}
}
