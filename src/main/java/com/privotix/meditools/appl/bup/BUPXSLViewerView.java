/*
 * Lays out the tabs of the BUP result view and decides what gets printed. The evaluation tabs take
 * a summary panel with header and an analysis panel from the BUPXSLViewerModel. Each is wrapped in
 * a scroll pane with a print context menu. The sequence tab stacks the sequence panel under its
 * control panel, whose controls report to the same model. The created panels are kept in fields so
 * that getPrintingComponent and the model can reach them later.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.XSLViewerView;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.GenericXMLDocument;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Ansicht eines BUP-Ergebnisses: nach Dokument und Beschreibung die Reiter Zusammenfassung und
 * Analyse, mit voller Lizenz der Verlauf.
 */
public class BUPXSLViewerView extends XSLViewerView
{
	private static final long serialVersionUID = 1L;

	protected BUPSummaryPanel summaryPanel_;

	protected BUPAnalysisPanel analysisPanel_;

	/**
	 * Null until addSequenceTab runs; the model checks for that before forwarding control events.
	 */
	protected BUPSequencePanel sequencePanel_;

	public BUPXSLViewerView(ApplicationModel md)
	{
		super(md);
	}

	public BUPXSLViewerView(ApplicationModel md, String title, GenericXMLDocument doc)
	{
		super(md, title, doc);
	}

	@Override
	protected void addEvaluationTabs(JTabbedPane tabs)
	{
		BUPXSLViewerModel model = (BUPXSLViewerModel)getModel();
		// If creating the summary panel fails, the analysis tab is skipped too. The error is only
		// printed, and the view opens without those tabs.
		try
		{
			summaryPanel_ = model.createSummaryPanel(true);
			addGrafikTab(summaryPanel_, Messages.getString("BUPXSLViewerView.0000"), tabs);
			analysisPanel_ = model.createAnalysisPanel();
			addGrafikTab(analysisPanel_, Messages.getString("BUPXSLViewerView.0001"), tabs);
		}
		catch (DocumentException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void addSequenceTab(JTabbedPane tabs)
	{
		sequencePanel_ = ((BUPXSLViewerModel)getModel()).createSequencePanel(false);
		JPanel panel = new JPanel(new BorderLayout());
		// The model is passed to the control panel, and its date and filter events come back to
		// this sequencePanel_ through the model.
		panel.add(sequencePanel_.createControlPanel((BUPXSLViewerModel)getModel()), BorderLayout.NORTH);
		panel.add(sequencePanel_, BorderLayout.CENTER);
		tabs.addTab(Messages.getString("BUPXSLViewerView.0002"), panel);
	}

	/**
	 * Fuegt eine Grafik als Reiter hinzu; ihr Kontextmenue bietet Drucken an.
	 */
	protected void addGrafikTab(JComponent panel, String title, JTabbedPane tabs)
	{
		tabs.addTab(title, new JScrollPane(panel));
		addCxListener(panel, new String[] { "print", "printPreview" });
	}

	@Override
	public JComponent getPrintingComponent()
	{
		// The sequence tab holds a wrapper panel, not the sequence panel itself. This check
		// therefore asks whether the sequence panel lies anywhere inside the selected tab.
		Component selected = tabs_.getSelectedComponent();
		if (sequencePanel_ != null && SwingUtilities.isDescendingFrom(sequencePanel_, selected))
		{
			return sequencePanel_;
		}
		// tab indices: document, description, summary, analysis, sequence
		switch (tabs_.getSelectedIndex())
		{
			case 2:
				return summaryPanel_;
			case 3:
				return analysisPanel_;
			case 4:
				return sequencePanel_;
			default:
				return super.getPrintingComponent();
		}
	}

	public BUPAnalysisPanel getAnalysisPanel()
	{
		return analysisPanel_;
	}
}
