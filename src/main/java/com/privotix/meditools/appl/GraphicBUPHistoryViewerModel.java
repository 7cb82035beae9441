/*
 * Shows a graphic BUP history document as tabbed trend charts. getInstance reuses an open editor
 * registered for the document id. HistoryView builds one BUPSequencePanel per game element under
 * Body, plus a descriptor tab. Printing goes through the static helpers of
 * GraphicBUPReportViewerModel, which print the tab currently selected.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.BUPSequencePanel;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.documents.GraphicBUPHistoryXMLDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Editor des grafischen BUP-Verlaufs: je Spiel (Element unter Body ausser MinDate/MaxDate) ein
 * Verlaufsdiagramm der Ergebnisse des Klienten.
 */
public class GraphicBUPHistoryViewerModel extends XMLEditor
{
	public static GraphicBUPHistoryViewerModel getInstance(PartOfModelHierarchy model, GraphicBUPHistoryXMLDocument doc)
	{
		// An editor of this class already open for the document is reused and takes over the write
		// access of the passed document. If the id has no editor, or one of another class, a new
		// editor is built.
		DocumentEditor instance = getInstance(doc.getId());
		if (instance instanceof GraphicBUPHistoryViewerModel)
			instance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (instance instanceof GraphicBUPHistoryViewerModel)
			return (GraphicBUPHistoryViewerModel) instance;
		return new GraphicBUPHistoryViewerModel(model, doc);
	}

	protected GraphicBUPHistoryViewerModel(PartOfModelHierarchy model, XMLDocument doc)
	{
		super(model, doc);
	}

	@Override
	public ApplicationView createView()
	{
		return new HistoryView(this, (GraphicBUPHistoryXMLDocument) getDocument());
	}

	@Override
	public void print()
	{
		GraphicBUPReportViewerModel.print(this);
	}

	@Override
	public void printPreview()
	{
		addApplicationToDesktop(new PrintPreview(this, GraphicBUPReportViewerModel.printedTab(this), false));
	}

	/**
	 * Reiter mit den Verlaufsdiagrammen und dem Deskriptor.
	 */
	static class HistoryView extends XMLEditorView
	{
		private static final long serialVersionUID = 1L;

		HistoryView(ApplicationModel model, GraphicBUPHistoryXMLDocument doc)
		{
			super(model);
			doc_ = doc;
			setTitle(((XMLEditor) model).getDisplay());
			JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
			// Only element children count; text nodes such as whitespace between elements are
			// skipped. MinDate and MaxDate get no tab, and each remaining element gives a tab
			// named after it. For example, a Body with MinDate, MaxDate and two game elements
			// gives two chart tabs plus the descriptor tab.
			NodeList children = doc.getNodeByPath("Body").getChildNodes(); //$NON-NLS-1$
			for (int i = 0; i < children.getLength(); i++)
			{
				Node n = children.item(i);
				if (n.getNodeType() != Node.ELEMENT_NODE || n.getNodeName().equals("MinDate") || n.getNodeName().equals("MaxDate")) //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				tabs.addTab(n.getNodeName(), new BUPSequencePanel(doc, n.getNodeName(), false));
			}
			tabs.addTab(Messages.getString("XMLEditorView.0003"), new JScrollPane(((XMLEditor) model).descriptorEditorView())); //$NON-NLS-1$
			// The tabs must be the first component of the content pane, since printedTab reads
			// component 0 as the JTabbedPane; the button bar is therefore added after them.
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(tabs, BorderLayout.CENTER);
			Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, 1);
			bb.addStrutAfter(10);
			getContentPane().add(bb, BorderLayout.SOUTH);
			isConnected = true;
		}

		@Override
		public Point initialLocation()
		{
			return new Point(50, 50);
		}

		@Override
		public Dimension initialDimension()
		{
			return new Dimension(MediTools.guiScale(800), MediTools.guiScale(600));
		}
	}
}
