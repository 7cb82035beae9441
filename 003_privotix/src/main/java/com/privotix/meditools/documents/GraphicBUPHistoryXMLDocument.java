package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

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
}
