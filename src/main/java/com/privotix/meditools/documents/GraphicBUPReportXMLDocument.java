/*
 * Ties an xml report document to its viewer: both constructors hand the xml bytes or stream and
 * the descriptors to XMLDocument unchanged, and getEditor opens the document in the
 * GraphicBUPReportViewerModel.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

/**
 * Xml document shown by the GraphicBUPReportViewerModel.
 */
public class GraphicBUPReportXMLDocument extends XMLDocument
{
	public GraphicBUPReportXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public GraphicBUPReportXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	/**
	 * The viewer model is looked up for the parent model and is given this document to show.
	 */
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return GraphicBUPReportViewerModel.getInstance(parentModel, this);
	}
}
