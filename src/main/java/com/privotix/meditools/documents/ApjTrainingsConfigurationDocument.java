package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

/**
 * Training configuration (.cfg) of an AlphaTrainer (LT5). The bytes are those of the file; the
 * configuration is read from them when it is first asked for.
 */
public class ApjTrainingsConfigurationDocument extends TextDocument
{
	ApjTrainingsConfiguration _config = null;
	/**
	 * the second argument of ApjTrainingsConfiguration.read
	 */
	boolean _readFlag;

	public ApjTrainingsConfigurationDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd, boolean readFlag)
	{
		super(bytes, dd, pd);
		_readFlag = readFlag;
	}

	public void setBytes(byte[] bytes)
	{
		super.setBytes(bytes);
		_config = null;
	}

	public ApjTrainingsConfiguration getConfiguration()
	{
		if (_config == null)
		{
			_config = new ApjTrainingsConfiguration();
			_config.read(getBytes(), _readFlag);
		}
		return _config;
	}

	/**
	 * The editor of the training configuration: its text (see ApjTrainingsConfiguration) in the
	 * text editor; the configuration is read again from the saved bytes.
	 */
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return super.getEditor(parentModel);
	}

	protected String getExportExtension()
	{
		return "cfg";
	}

	/**
	 * Writes the person data into the configuration.
	 */
	public void updateDocTypeSpecificPersonData()
	{
		ApjTrainingsConfiguration config = getConfiguration();
		config.setPerson(getPersonDescriptor());
		setBytes(config.writeBytes());
	}
}
