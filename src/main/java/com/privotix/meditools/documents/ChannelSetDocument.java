package com.privotix.meditools.documents;

import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.word.TemplateDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * This abstract class describes the contract of a channel set document
 * 
 */
public abstract class ChannelSetDocument extends TextDocument
{
	/**
	 * Registry of mime types that count as channel set documents. It is static and shared by all
	 * instances. Entries only ever come from addChannelSetMimeType, and being a set, repeated
	 * registrations collapse into one.
	 */
	static HashSet<String> _channelSetMimeTypeList= new HashSet<String>();
	
	/**
	 * Returns the documents database descriptor
	 * 
	 * @return the document descriptor
	 */
	public abstract DocumentDescriptor getDocumentDescriptor();
	
	/**
	 * Fetches the channel identifier identified by the description
	 * 
	 * @param description The channels description
	 * 
	 * @return The channels identifier
	 */
	public abstract String getChannelIdByDescription(String description);
	
	/**
	 * Fetches the description of the channel identified by the specified ID
	 * 
	 * @param ixPartition the data partition to get the description from
	 * @param id The channel id
	 * 
	 * @return The channel description
	 */
	public abstract String getDescriptionByChannelId(int ixPartition, String id);
	
	/**
	 * Returns the configuration of the channel set of this channel set document
	 * @return the channel set configuration
	 */
	public abstract ChannelSetConfiguration getChannelSetConfiguration();
	
	/**
	 * Returns an array list of all statistical channels Descriptions
	 * 
	 * @return an array list containing all statistical channels descriptions
	 */
	public abstract ArrayList<String> getStatisticChannelsDescriptions();
	
	/**
	 * Returns the statistic value of the statistical channed identified by the specified ID
	 * 
	 * @param ixPartition the data partition to get the statistic value from
	 * @param channelId the channel id
	 * 
	 * @return statistic value or null if there is none
	 */
	public abstract Double getStatisticValueByChannelId(int ixPartition, String channelId);
	
	/**
	 * Returns an array of all samples
	 * 
	 * @param ixPartition the data partition to get the samples values from
	 * @param channelId the channel id
	 * 
	 * @return array containing all samples of the specified channel. Returns null it no samples
	 */
	public abstract Double[] getSampleValuesByChannelId(int ixPartition, String channelId);
	
	/**
	 * Returns an array of the time stamps for the specified channel ID.
	 * @param ixPartition the data partition to get the time stamps from
	 * @param channelId the channel id
	 * 
	 * @return time stamps or null if this channel has no time base
	 */
	public abstract Double[] getTimeStampsByChannelById(int ixPartition, String channelId);
	
	/**
	 * Returns the type of the measurement
	 */
	public abstract String getTypeOfMeasurement();
	
	/**
	 * Returns the name of the measurement
	 */
	public abstract String getNameOfMeasurement();
	
	/**
	 * Returns the date and time of the measurement
	 * 
	 * @return date and time of the measurement
	 */
	public abstract Calendar getDateTimeofMeasurement();
	
	/** Constructor
	 * @param bytes Initial bytes, usually an xml string
	 * @param relatedPerson The person the data of this channel set document is referred to
	 */
	public ChannelSetDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor relatedPerson) 
	{
		// Only stores the raw bytes. Subclasses parse them after this call returns, as
		// MbpResultDocument does with its result object.
		super(bytes, dd, relatedPerson);
	}
	
	/**
	 * Returns true, if the mimetype is that of a channel set document
	 * @param mimeType	mime type of document
	 * @return	true if the mime type is that of a channel set document
	 */
	public static boolean isChannelSetMimeType(String mimeType)
	{
		// A mime type gives false until it has been registered through addChannelSetMimeType, so
		// registration has to happen before any lookup.
		return _channelSetMimeTypeList.contains(mimeType);
	}
	
	/**
	 * Checks if a document can be used to create a report by dertermining if it contains all channels needed
	 * @param documentSecriptor
	 * @param licenseType
	 * @return true if a report can be created, false if not
	 */
	public static boolean canReport(DocumentDescriptor documentSecriptor, int licenseType)
	{
		// documentDescriptor has no channel set configuration field
		if (documentSecriptor.getChannelSetConfiguration() == null)
			return false;
		
		// return as soon as the channel set configuration of any template
		// is a subset of the channel set configuration of the document descriptor
		TemplateDescriptor[] tdl = Database.getTemplateDescriptorsByMimeType(documentSecriptor.getMimetype(), LicenseManager.getLicenseType());
		// A template fits when the document's configuration includes the template's, meaning the
		// document has at least every channel the template needs. The first fitting template is
		// enough.
		for (TemplateDescriptor td : tdl)
		{
			if (documentSecriptor.getChannelSetConfiguration().includes(td.getChannelSetConfiguration()))
				return true;
		}
		// Also reached when no template exists for this mime type and license type.
		return false;
	}
	
	/**
	 * Returns the list of templates, that can be used with a document, regarding the underlying
	 * channel set configuration
	 * @param documentDescriptor
	 * @return templateDesciptor which are suitable for the channelset configuration of the document
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByChannelSetConfiguration(DocumentDescriptor documentDescriptor)
	{
		// documentDescriptor has no channel set configuration field
		if (documentDescriptor.getChannelSetConfiguration() == null)
			return null;
		
		// Same matching rule as canReport, but every fitting template is collected.
		ArrayList<TemplateDescriptor> usable = new ArrayList<TemplateDescriptor>();
		TemplateDescriptor[] tdl = Database.getTemplateDescriptorsByMimeType(documentDescriptor.getMimetype(), LicenseManager.getLicenseType());		
		for (TemplateDescriptor td : tdl)
		{
			if (documentDescriptor.getChannelSetConfiguration().includes(td.getChannelSetConfiguration()))
				usable.add(td);
		}
		// Gives an empty array when nothing fits, whereas a missing configuration gives null
		// above. Callers have to handle both.
		return usable.toArray(new TemplateDescriptor[usable.size()]);
	}	
	/**
	 * Registering the same mime type twice has no further effect.
	 */
	public static void addChannelSetMimeType(String mimeType)
	{
		_channelSetMimeTypeList.add(mimeType);
	}
}
