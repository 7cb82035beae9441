package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.documents.GraphicBUPReportXMLDocument;
import com.privotix.meditools.documents.XMLDocument;

import javax.swing.JComponent;

/**
 * Editor des grafischen BUP-Berichts: je Test ein Analysepanel in der {@link GraphicBUPReportViewerView}.
 */
public class GraphicBUPReportViewerModel extends XMLEditor
{
	public static GraphicBUPReportViewerModel getInstance(PartOfModelHierarchy model, GraphicBUPReportXMLDocument doc)
	{
		DocumentEditor instance = getInstance(doc.getId());
		if (instance != null)
			instance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (instance instanceof GraphicBUPReportViewerModel)
			return (GraphicBUPReportViewerModel) instance;
		return new GraphicBUPReportViewerModel(model, doc);
	}

	protected GraphicBUPReportViewerModel(PartOfModelHierarchy model, XMLDocument doc)
	{
		super(model, doc);
	}

	@Override
	public ApplicationView createView()
	{
		return new GraphicBUPReportViewerView(this, getDisplay(), (XMLDocument) getDocument());
	}

	/** Anzahl der Tests im Bericht */
	public int getNbTests()
	{
		throw new UnsupportedOperationException("gap");
	}

	/** Titel des Analysepanels des Tests i */
	public String getBupAnalysisTitle(int i)
	{
		throw new UnsupportedOperationException("gap");
	}

	/** Analysepanel des Tests i */
	public JComponent createBupAnalysisPanel(int i)
	{
		throw new UnsupportedOperationException("gap");
	}
}
