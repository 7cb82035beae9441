/*
 * Model side of the BUP result viewer. Subclasses supply the summary, analysis and preview
 * components and the adding and removing of extra curves. This class builds the sequence panel and
 * receives the events of its controls. Action events for the begin and end date and item events
 * for the two filter checkboxes go to the sequence panel held by the current view. They are
 * ignored when the view is not a BUPXSLViewerView or its sequence tab has not been built yet.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.XSLViewer;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;

/**
 * Viewer eines BUP-Ergebnisses mit den Reitern der Auswertung (Zusammenfassung, Analyse,
 * Verlauf). Die Bedienelemente des Verlaufs (Zeitraum, nur Normtests, nur Ergebnisse mit
 * genuegend Versuchen) melden sich hier.
 */
public abstract class BUPXSLViewerModel extends XSLViewer implements ActionListener, ItemListener
{
	/** zusaetzlich gezeigte Kurven, Dokument-Id -> Kurve */
	protected Hashtable additionalCurves_ = new Hashtable();

	/** zusaetzlich gezeigte Dokumente, Dokument-Id -> Dokument */
	protected Hashtable additionalCurveDocs_ = new Hashtable();

	protected BUPXSLViewerModel(PartOfModelHierarchy model, GenericXMLDocument doc)
	{
		super(model, doc);
	}

	/**
	 * The printHeader flag goes to the summary panel, which then puts type, person and date above
	 * its table.
	 */
	public abstract BUPSummaryPanel createSummaryPanel(boolean printHeader) throws DocumentException;

	public abstract BUPAnalysisPanel createAnalysisPanel() throws DocumentException;

	protected abstract void primAddCurve(BUPXMLDocument newDoc);

	protected abstract void primRemoveCurve(DocumentDescriptor dd);

	public abstract BUPPreview createPreviewable();

	/**
	 * Verlauf aller Ergebnisse dieses Spiels der Person.
	 */
	public BUPSequencePanel createSequencePanel(boolean isPrinterDevice)
	{
		// Each call makes a new panel over the current document; the view keeps the one it shows
		// in its sequencePanel_ field.
		return new BUPSequencePanel(getDocument(), isPrinterDevice);
	}

	/**
	 * Die Person des Dokuments, wie sie in den Auswertungen steht.
	 */
	public String getPatString()
	{
		return MTUtil.formatPatientNameFromPD(getDocument().getPersonDescriptor());
	}

	/**
	 * Returns null both when the view is of another type and when addSequenceTab has not run yet,
	 * so both event handlers check for it.
	 */
	private BUPSequencePanel getSequencePanel()
	{
		return (getView() instanceof BUPXSLViewerView) ? ((BUPXSLViewerView)getView()).sequencePanel_ : null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		BUPSequencePanel panel = getSequencePanel();
		if (panel == null)
			return;
		// Commands are matched by their exact strings, and any other action command does nothing.
		// The view is handed to the panel along with the request.
		if (e.getActionCommand().equals("changeBeginDate"))
			panel.changeBeginDate(getView());
		else if (e.getActionCommand().equals("changeEndDate"))
			panel.changeEndDate(getView());
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		BUPSequencePanel panel = getSequencePanel();
		if (panel == null)
			return;
		// The source must be an AbstractButton, because the filter is chosen by that button's
		// action command.
		AbstractButton source = (AbstractButton)e.getSource();
		// A DESELECTED change maps to false, so unticking a box turns that filter off again.
		boolean selected = e.getStateChange() == ItemEvent.SELECTED;
		if (source.getActionCommand().equals("onlyNormTests"))
			panel.setDrawNormTests(selected);
		else if (source.getActionCommand().equals("onlyEnoughResults"))
			panel.setDrawEnoughResults(selected);
	}
}
