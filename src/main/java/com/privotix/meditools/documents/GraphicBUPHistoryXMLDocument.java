package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.Util;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Xml document shown by the GraphicBUPHistoryViewerModel.
 */
public class GraphicBUPHistoryXMLDocument extends XMLDocument
{
	public GraphicBUPHistoryXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public GraphicBUPHistoryXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return GraphicBUPHistoryViewerModel.getInstance(parentModel, this);
	}

	/**
	 * Fills the body from the client's stored BUP results: one element per game, named by its meta
	 * id, with a TestItem (best, date, isNorm, hasEnough) per result, as the BUPSequencePanel reads
	 * them, up to the given date; MinDate and MaxDate are the dates of the first and the last
	 * result (both the given date when there is none).
	 */
	public void addBupResults(Date maxDate)
	{
		Date minDate = null;
		Date lastDate = null;
		for (int id = BBUP_Setup.ID_BRAINBOY_A; id <= BBUP_Setup.ID_LANGBOY; id++)
		{
			Element game = null;
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorsByMeta(getPersonDescriptor().getId(), BBUP_Setup.GAME_META_ID[id]))
			{
				Document d = Database.getDocument(dd, false);
				Date date = dd.getCreationdate();
				if (!(d instanceof BUPXMLDocument) || date == null || date.after(maxDate))
					continue;
				BUPXMLDocument bup = (BUPXMLDocument) d;
				bup.calculateSummaryValues();
				if (game == null)
					game = createChildElement(getNodeByPath("Body"), BBUP_Setup.GAME_META_ID[id]); //$NON-NLS-1$
				Element item = createChildElement(game, "TestItem"); //$NON-NLS-1$
				item.setAttribute("best", String.valueOf(bup._isBlitzBoy ? bup._drAWZ : bup._best)); //$NON-NLS-1$
				item.setAttribute("date", Util.dateTimeFormat.format(date)); //$NON-NLS-1$
				item.setAttribute("isNorm", String.valueOf(bup.isNormtest())); //$NON-NLS-1$
				item.setAttribute("hasEnough", String.valueOf(bup._hasEnoughResults)); //$NON-NLS-1$
				if (minDate == null || date.before(minDate))
					minDate = date;
				if (lastDate == null || date.after(lastDate))
					lastDate = date;
			}
		}
		setAttribute("Body/MinDate@date", Util.dateTimeFormat.format(minDate == null ? maxDate : minDate)); //$NON-NLS-1$
		setAttribute("Body/MaxDate@date", Util.dateTimeFormat.format(lastDate == null ? maxDate : lastDate)); //$NON-NLS-1$
	}
}
