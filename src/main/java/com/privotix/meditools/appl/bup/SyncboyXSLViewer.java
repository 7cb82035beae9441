/*
 * Model for the Syncboy document view. It creates the summary, analysis and trend panels from the
 * document and keeps its view's analysis and trend panels in step with extra documents the user
 * adds or removes. The curves of those documents are recorded in three tables keyed by document
 * id. createPreviewable hands these tables and the trend panel's range setting to SyncboyPreview,
 * so curves added on screen also appear in print. primAddCurve, primRemoveCurve and
 * createPreviewable read panels from the view, so the view must exist first.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.XSLViewer;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.privotix.meditools.documents.SyncboyDocument;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 		Model class for SyncboyView object
 */
public class SyncboyXSLViewer extends BUPXSLViewerModel
{
	/** Stores additional trendcurve data at runtime*/
	protected Hashtable additionalTrendCurves_ = new Hashtable();


	/**
	 * @param model
	 * @param doc
	 */
    public static XSLViewer getInstance(PartOfModelHierarchy model, GenericXMLDocument doc)
    {
        // An editor already registered under this id is reused only if it is a SyncboyXSLViewer,
        // and it takes over the incoming document's write access. Any other editor found under the
        // id is ignored and a new viewer is built.
        String id = doc.getId();
        
        // If a document with matching id exists, it returns that document
        // Otherwise instances of this class are instantiated internally
        DocumentEditor newInstance = getInstance(id);
        if (newInstance instanceof SyncboyXSLViewer)
        	newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
        
        if (newInstance instanceof SyncboyXSLViewer)
            return (SyncboyXSLViewer)newInstance;
        else
            return new SyncboyXSLViewer(model, doc);
    }


	/**
	 * Constructor
	 */
	protected SyncboyXSLViewer(PartOfModelHierarchy model, GenericXMLDocument doc)
	{
		super(model, doc);
	}

	@Override
	public ApplicationView createView()
	{
		return new SyncboyXSLViewerView(this, getDisplay(), (GenericXMLDocument)getDocument());
	}


	/**
	 * Generates the summary panel
	 */
	@Override
	public BUPSummaryPanel createSummaryPanel(boolean printHeader) throws DocumentException
	{
		BUPSummaryPanel panel = new SyncboySummaryPanel((SyncboyDocument)getDocument(), printHeader);
		panel.initializePanel();

		return panel;
	}


	@Override
	public BUPAnalysisPanel createAnalysisPanel() throws DocumentException
	{
		// The analysis panel starts with only this document's curve; primAddCurve adds further
		// curves later.
		Point[] curve = ((SyncboyDocument)getDocument()).getCurve();
		ArrayList<Point[]> curves = new ArrayList<Point[]>();
		curves.add(curve);
		ArrayList<BUPXMLDocument> documents = new ArrayList<BUPXMLDocument>();
		documents.add((BUPXMLDocument)getDocument());

		return new SyncboyAnalysisPanel(curves, documents, getPatString());
	}


	/**
	 * Creates the trend panel for this document
	 */
	public SyncboyTrendPanel createTrendPanel(boolean doShowScalingBox) throws DocumentException
	{
		// Same single-curve setup as the analysis panel but with the trend curve. The view passes
		// true for the scaling box and the print path passes false.
		Point[] curve = ((SyncboyDocument)getDocument()).getTrendCurve();
		ArrayList<Point[]> curves = new ArrayList<Point[]>();
		curves.add(curve);
		ArrayList<BUPXMLDocument> documents = new ArrayList<BUPXMLDocument>();
		documents.add((BUPXMLDocument)getDocument());

		return new SyncboyTrendPanel(curves, documents, getPatString(), doShowScalingBox);
	}


	/**
	 * Adds the specified curve to everybody who needs it.
	 */
	@Override
	protected void primAddCurve(BUPXMLDocument newDoc)
	{
		// All three tables use the descriptor's document id as key, which lets primRemoveCurve
		// drop exactly the entries added here.
		SyncboyDocument sxd = (SyncboyDocument)newDoc;
		Point[] curve = sxd.getCurve();
		SyncboyAnalysisPanel panel = 
			(SyncboyAnalysisPanel)((SyncboyXSLViewerView)getView()).getAnalysisPanel(); 
		panel.addCurve(curve, sxd);
		additionalCurves_.put(sxd.getDescriptor().getDocumentid(), curve);
		additionalCurveDocs_.put(sxd.getDescriptor().getDocumentid(), sxd);	

		Point[] trendCurve = null;
		trendCurve = sxd.getTrendCurve();
		SyncboyTrendPanel trendPanel = ((SyncboyXSLViewerView)getView()).getTrendPanel();
		trendPanel.addCurve(trendCurve, sxd);
		additionalTrendCurves_.put(sxd.getDescriptor().getDocumentid(), trendCurve);	
	}

	/**
	 * Removes curve data from GUI and in-memory documents data model.
	 * @param dd DocumentDescriptor of BUP document to be removed from the view
	 */
	@Override
	protected void primRemoveCurve(DocumentDescriptor dd)
	{
		// Undoes primAddCurve for one document id, in both panels and in all three tables.
		String did = dd.getDocumentid();

		BUPAnalysisPanel panel = ((BUPXSLViewerView)getView()).getAnalysisPanel(); 
		panel.removeCurve(did);
		additionalCurves_.remove(did);
		additionalCurveDocs_.remove(did);	

		SyncboyTrendPanel trendPanel = ((SyncboyXSLViewerView)getView()).getTrendPanel();
		trendPanel.removeCurve(did);
		additionalTrendCurves_.remove(did);	
	}

   	

	@Override
	public BUPPreview createPreviewable()
	{
		// The tables themselves are passed rather than copies, and the complete-range flag is read
		// from the on-screen trend panel at this moment.
		return new SyncboyPreview(this, (BUPXMLDocument)getDocument(), additionalCurves_, additionalTrendCurves_, 
								  additionalCurveDocs_,
								  ((SyncboyXSLViewerView)getView()).getTrendPanel().doShowCompleteValueRange());
	}

}
