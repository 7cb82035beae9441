/*
 * Stores the protocol options as UTF-8 text lines and collects the client's BUP game documents
 * that match them. getResults parses the bytes into the three option fields, loads each matching
 * document from the database, and sorts them by creation date. writeBytes calls getResults first,
 * so the fields match the current bytes before they are written back.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.bup.BupTrainingsProtocolEditorModel;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Protocol of the BUP trainings of a client over a period. The bytes hold the options of the
 * protocol (BupTrainingsProtocolConfigDialog) as lines "StartDate=...", "EndDate=..." and
 * "OnlyNormTests=1"; without a period the protocol covers all results of the client.
 */
public class BupTrainingsProtocolDocument extends TextDocument
{
	/**
	 * The same pattern is used to parse dates in getResults and to format them in writeBytes, so
	 * what is written can be read back.
	 */
	static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * These fields are reset and refilled from the bytes on every getResults call; a null date
	 * means no bound on that side.
	 */
	private Date _startDate = null;
	private Date _endDate = null;
	private boolean _onlyNormTests = false;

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
		// Refreshes the option fields from the current bytes before they are serialized again.
		getResults();
		StringBuilder b = new StringBuilder();
		if (_startDate != null)
			b.append("StartDate=").append(DATE_TIME.format(_startDate)).append("\r\n");
		if (_endDate != null)
			b.append("EndDate=").append(DATE_TIME.format(_endDate)).append("\r\n");
		// OnlyNormTests is always written, while each date is written only when it is set.
		b.append("OnlyNormTests=").append(_onlyNormTests ? "1" : "0").append("\r\n");
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * @return the results of the BUP games of the client in the period of the protocol, by date
	 */
	public ArrayList<BUPXMLDocument> getResults()
	{
		// Options missing from the bytes fall back to no period and all tests.
		_startDate = _endDate = null;
		_onlyNormTests = false;
		for (String line : new String((getBytes() == null) ? new byte[0] : getBytes(), StandardCharsets.UTF_8).split("\\r?\\n"))
		{
			try
			{
				// The value starts right after the key: 10 characters for "StartDate=", 8 for
				// "EndDate=" and 14 for "OnlyNormTests=". Other lines are ignored, and an
				// unparsable date is printed and leaves that bound null.
				if (line.startsWith("StartDate="))
					_startDate = DATE_TIME.parse(line.substring(10));
				else if (line.startsWith("EndDate="))
					_endDate = DATE_TIME.parse(line.substring(8));
				else if (line.startsWith("OnlyNormTests="))
					_onlyNormTests = line.substring(14).equals("1");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		final ArrayList<BUPXMLDocument> list = new ArrayList<BUPXMLDocument>();
		// Each game id from ID_BRAINBOY_A through ID_LANGBOY is mapped to its meta id in
		// GAME_META_ID.
		for (int id = BBUP_Setup.ID_BRAINBOY_A; id <= BBUP_Setup.ID_LANGBOY; id++)
		{
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorsByMeta(getPersonDescriptor().getId(), BBUP_Setup.GAME_META_ID[id]))
			{
				Date date = dd.getCreationdate();
				// Documents without a creation date are skipped. Both bounds are inclusive,
				// because only dates strictly before the start or after the end are dropped.
				if (date == null || (_startDate != null && date.before(_startDate)) || (_endDate != null && date.after(_endDate)))
					continue;
				Document d = Database.getDocument(dd, false);
				// With the norm-test option, each document has to be loaded before isNormtest can
				// check its setup name.
				if (d instanceof BUPXMLDocument && (!_onlyNormTests || ((BUPXMLDocument) d).isNormtest()))
					list.add((BUPXMLDocument) d);
			}
		}
		// Sorted oldest first across all games.
		Collections.sort(list, (a, b) -> a.getDescriptor().getCreationdate().compareTo(b.getDescriptor().getCreationdate()));
		return list;
	}
}
