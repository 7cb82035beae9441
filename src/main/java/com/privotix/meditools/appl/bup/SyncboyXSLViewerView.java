package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.documents.GenericXMLDocument;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class SyncboyXSLViewerView extends BUPXSLViewerView
{
	private static final long serialVersionUID = 1L;

	/** Trend curve panel */
	private SyncboyTrendPanel trendPanel_;


	public SyncboyXSLViewerView(ApplicationModel md)
	{
		super(md);
	}


	/**
	 *		Standard, document-bound, Constructor.
	 *
	 *		@param 		md 			Reference to the model associated with this view
	 * 		@param 		title 		Title to display at top of window
	 *		@param		doc			Original document used to construct this view
	 */
	public SyncboyXSLViewerView(ApplicationModel md, String title, GenericXMLDocument doc)
	{
		super(md, title, doc);
	}

	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.bup.BUPXSLViewerView#addEvaluationTabs(javax.swing.JTabbedPane)
	 */
	@Override
	protected void addEvaluationTabs(JTabbedPane tabs)
	{
		// The base tabs are added first, so the trend tab always follows them.
		super.addEvaluationTabs(tabs);

		// Create and add custom tabs
		try
		{
			trendPanel_ = ((SyncboyXSLViewer)getModel()).createTrendPanel(true);
			trendPanel_.setIsPrinterDevice(false);
			addGrafikTab(trendPanel_, Messages.getString("SyncboyXSLViewerView.0000"), tabs);
		}
		catch (DocumentException ex)
		{
			ex.printStackTrace();
		}	

	}


	@Override
	public JComponent getPrintingComponent()
	{
		JComponent result;

		Component selected = tabs_.getSelectedComponent();
		if (trendPanel_ != null && SwingUtilities.isDescendingFrom(trendPanel_, selected))
		{
			return trendPanel_;
		}
		if (sequencePanel_ != null && SwingUtilities.isDescendingFrom(sequencePanel_, selected))
		{
			return sequencePanel_;
		}
		// tab indices: summary, analysis, trend, sequence
		switch (tabs_.getSelectedIndex())
		{
			case 2:
				result = summaryPanel_;
				break;
			case 3:
				result = analysisPanel_;
				break;
			case 4:
				result = trendPanel_;
				break;
			case 5:
				result = sequencePanel_;
				break;
			// Indices not listed here fall back to the base view's choice.
			default:
				result = super.getPrintingComponent();
				break;
		}

		return result;
	}


	/**
	 * @return Returns the trendPanel_.
	 */
	public SyncboyTrendPanel getTrendPanel()
	{
		return trendPanel_;
	}

}
