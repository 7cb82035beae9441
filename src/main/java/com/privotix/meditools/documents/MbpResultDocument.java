/*
 * Parses the document bytes into an MbpResult and answers the channel set queries from that
 * result's channel set. The constructor and setBytes both re-read the bytes and copy the result's
 * type string and start date into the descriptor, so the descriptor follows the content. Person
 * changes flow the other way: the result gets the person, the person is written back into the
 * bytes, and those bytes are stored through the superclass setter.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.mbp.MbpResult;
import com.privotix.meditools.appl.mbp.MbpResultDocumentEditorModel;
import com.privotix.meditools.channelsets.ChannelSet;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.security.LicenseManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * MbpResult document class.
 * 
 */
public class MbpResultDocument extends ChannelSetDocument
{
  // the MbpResult object
  MbpResult				_result		= new MbpResult();
  
  public MbpResultDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
  {
  	// The superclass is given the raw bytes before the result is parsed from the same array; the
  	// descriptor must be non-null, since it is written to right after.
  	super(bytes, dd, pd);
  	_result.read(bytes);
  	// The document type becomes the localized type name, one space, then the result's type string.
  	dd.setDocumenttype(getTypeName() + " " + _result.getTypeString());
  	dd.setCreationdate(new Timestamp(_result.getStartDate().getTimeInMillis()));
  	dd.setChannelSetConfiguration(getChannelSetConfiguration());
  }
  
	/** 
	 * @see com.privotix.meditools.documents.Document#setBytes(byte[])
	 */
	public void setBytes(byte[] bytes)
	{
		// The bytes are stored first, then parsed again so the descriptor's type and creation date
		// match the new content.
		super.setBytes(bytes);
		_result.read(bytes);
		getDescriptor().setDocumenttype(getTypeName() + " " + _result.getTypeString());
		getDescriptor().setCreationdate(new Timestamp(_result.getStartDate().getTimeInMillis()));
	}
	
	/**
	 * @return The name of this type of document
	 */
	public String getTypeName()
	{
		return Messages.getString("MbpResultDocument.0000");
	}
	
	/**
	 * @see com.privotix.meditools.documents.Document#getEditor(PartOfModelHierarchy)
	 */
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return MbpResultDocumentEditorModel.getInstance(parentModel, this);
	}
	
	/**
	 * @see com.privotix.meditools.documents.Document#getPageFormatProperty()
	 */
	public String getPageFormatProperty()
	{ 
		// Fixed page format key for this document type
		return "MbpResultDocument";
	}
	
	/**
	 * @see com.privotix.meditools.documents.Document#getExportDescription()
	 */
	protected String getExportDescription() 
	{ 
		// The document is exported in CSV format
		return Messages.getString("MbpResultDocument.0001");
	}
	 
	/**
	 * @see com.privotix.meditools.documents.Document#getExportExtension()
	 */
	protected String getExportExtension() 
	{ 
		// This comes at the end of the file name
		return "csv";
	}
	
	/**
	 * @return the MBP result
	 */
	public MbpResult getResult()
	{
		return _result;
	}

	/**
	 * @see com.privotix.meditools.documents.Document#updateDocTypeSpecificPersonData()
	 */
	public void updateDocTypeSpecificPersonData() 
	{
		// Update person data in the result
		_result.setPerson(getPersonDescriptor());
		
		// Update person data in document bytes
		byte[] bytes = getDocumentBytes();
		// insertPersonIntoBytes returns the bytes with the person written in; super.setBytes
		// stores them without the re-parse and descriptor update that this class's own setBytes
		// would run.
		bytes = _result.insertPersonIntoBytes(bytes);
		
		// Update document bytes
		super.setBytes(bytes);
	}

	/**
	 * @see com.privotix.meditools.documents.Document#anonymize()
	 */
	public void anonymize()
	{
		// Create an anonymized person
		PersonDescriptor person = getPersonDescriptor();
		// The new name is the user string, a hyphen and the old person id, so id 42 gives
		// "<user>-42"; it replaces both the last name and the id, and the first name is emptied,
		// all on the person descriptor object itself.
		String anoName = LicenseManager.getUserString() + "-" + person.getId();
		person.setLastName(anoName);
		person.setFirstName("");
		person.setId(anoName);
		
		// Update person data in the result
		_result.setPerson(person);
		
		// Update person data in document bytes
		byte[] bytes = getDocumentBytes();
		bytes = _result.insertPersonIntoBytes(bytes);
		
		// Update document bytes
		super.setBytes(bytes);
	}


	@Override
	public ArrayList<String> getStatisticChannelsDescriptions()
	{
		ChannelSet cs = _result.getChannelSet();
		ArrayList<String> descriptions = new ArrayList<String>();
		// Channels are scanned by index, so the descriptions keep channel order; only statistics
		// channels are kept, and the list is empty if there are none.
		for(int ixChannel=0; ixChannel<cs.getNbChannels(); ixChannel++)
		{
			if(cs.getChannel(ixChannel).isStatistics())
				descriptions.add(cs.getChannel(ixChannel).getDescription());
		}
		return descriptions;
	}

	@Override
	public String getChannelIdByDescription(String description)
	{
		return _result.getChannelSet().getChannelByDescription(description).getId();
	}

	@Override
	public String getDescriptionByChannelId(int ixPartition, String id)
	{
		return _result.getChannelSet().getChannelById(ixPartition, id).getDescription();
	}

	@Override
	public DocumentDescriptor getDocumentDescriptor()
	{
		return getDescriptor();
	}

	@Override
	public Double getStatisticValueByChannelId(int ixPartition, String id)
	{
		// A statistics channel yields its value at index 0; any other channel yields null.
		if(_result.getChannelSet().getChannelById(ixPartition, id).isStatistics())
			return _result.getChannelSet().getChannelById(ixPartition, id).getValue(0);
		else
			return null;
	}

	@Override
	public Double[] getSampleValuesByChannelId(int ixPartition, String id)
	{
		// Values are returned only for channels that report samples; otherwise null.
		if(_result.getChannelSet().getChannelById(ixPartition, id).hasSamples())
			return _result.getChannelSet().getChannelById(ixPartition, id).getValues();
		else
			return null;
	}

	@Override
	public Double[] getTimeStampsByChannelById(int ixPartition, String channelId)
	{
		// Time stamps are gated on the same hasSamples check as the sample values.
		if(_result.getChannelSet().getChannelById(ixPartition, channelId).hasSamples())
			return _result.getChannelSet().getChannelById(ixPartition, channelId).getTimeStamps();
		else
			return null;
	}

	@Override
	public ChannelSetConfiguration getChannelSetConfiguration()
	{
		// The configuration comes from the channel set parsed from the current bytes; the
		// constructor copies it into the descriptor.
		return _result.getChannelSet().getConfiguration();
	}

	@Override
	public String getTypeOfMeasurement() 
	{
		return _result.getTypeString();
	}

	@Override
	public String getNameOfMeasurement()
	{
		return _result.getName();
	}

	@Override
	public Calendar getDateTimeofMeasurement()
	{
		// The same start date is used for the descriptor's creation date.
		return _result.getStartDate();
	}
}
