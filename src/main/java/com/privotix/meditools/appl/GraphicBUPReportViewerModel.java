/*
 * Shows a graphic BUP report. The report document supplies the period from Body/MinDate and
 * Body/MaxDate, and the results are collected from the database for the document's client.
 * getTests groups them per game once and caches them. getNbTests, getBupAnalysisTitle and
 * createBupAnalysisPanel address these groups by index. printedTab and print turn the selected tab
 * into a printable page, both for this editor and for the history editor.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.BlitzboyAnalysisPanel;
import com.privotix.meditools.appl.bup.BrainboyAnalysisPanel;
import com.privotix.meditools.appl.bup.LangboyAnalysisPanel;
import com.privotix.meditools.appl.bup.RihoeboyAnalysisPanel;
import com.privotix.meditools.appl.bup.SoundboyAnalysisPanel;
import com.privotix.meditools.appl.bup.SyncboyTrendPanel;
import com.privotix.meditools.appl.bup.TrioboyAnalysisPanel;
import com.privotix.meditools.appl.print.JComponentVista;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.GraphicBUPReportXMLDocument;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Editor des grafischen BUP-Berichts: je Test ein Analysepanel in der {@link GraphicBUPReportViewerView}.
 */
public class GraphicBUPReportViewerModel extends XMLEditor
{
	public static GraphicBUPReportViewerModel getInstance(PartOfModelHierarchy model, GraphicBUPReportXMLDocument doc)
	{
		// Reuses an open editor of this class for the document id and passes on the write access;
		// otherwise a new editor is built.
		DocumentEditor instance = getInstance(doc.getId());
		if (instance instanceof GraphicBUPReportViewerModel)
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

	@Override
	public void print()
	{
		print(this);
	}

	@Override
	public void printPreview()
	{
		addApplicationToDesktop(new PrintPreview(this, printedTab(this), false));
	}

	/**
	 * Der Inhalt des gewaehlten Reiters der Ansicht (Reiter zuoberst im Fenster) in Seitenbreite,
	 * zum Drucken und fuer die Druckvorschau
	 */
	static JComponentVista printedTab(XMLEditor editor)
	{
		// Expects the first component of the content pane to be a JTabbedPane. A scroll pane is
		// unwrapped so its whole view is printed, not only the visible part.
		Component c = ((JTabbedPane) editor.getView().getContentPane().getComponent(0)).getSelectedComponent();
		if (c instanceof JScrollPane)
			c = ((JScrollPane) c).getViewport().getView();
		JComponentVista vista = new JComponentVista((JComponent) c, new PageFormat());
		vista.scaleToFitX();
		return vista;
	}

	/** Druckt den gewaehlten Reiter der Ansicht; ein Fehler wird gemeldet */
	static void print(XMLEditor editor)
	{
		try
		{
			// Any exception from building or printing the page ends in a warning dialog, including
			// a class cast when the view lacks the expected layout.
			printedTab(editor).printRequest();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(editor.getTopView(), Messages.getString("XMLEditor.0005") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("XMLEditor.0006"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/** Die Tests des Berichts: je Spiel die Ergebnisse des Klienten im Zeitraum des Berichts */
	private ArrayList<ArrayList<BUPXMLDocument>> tests_ = null;

	private ArrayList<ArrayList<BUPXMLDocument>> getTests()
	{
		// The groups are built only once, so results added to the database after the first call do
		// not appear in this editor.
		if (tests_ != null)
			return tests_;
		tests_ = new ArrayList<ArrayList<BUPXMLDocument>>();
		Date min = parseDate("Body/MinDate@date"); //$NON-NLS-1$
		Date max = parseDate("Body/MaxDate@date"); //$NON-NLS-1$
		String patId = getDocument().getPersonDescriptor().getId();
		// Walks every game id from ID_BRAINBOY_A to ID_LANGBOY inclusive and asks for the client's
		// documents with that game's meta id.
		for (int id = BBUP_Setup.ID_BRAINBOY_A; id <= BBUP_Setup.ID_LANGBOY; id++)
		{
			ArrayList<BUPXMLDocument> docs = new ArrayList<BUPXMLDocument>();
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorsByMeta(patId, BBUP_Setup.GAME_META_ID[id]))
			{
				Date date = dd.getCreationdate();
				// Results without a creation date are skipped. A null bound does not limit, and a
				// date equal to a bound is kept because before and after are strict.
				if (date == null || (min != null && date.before(min)) || (max != null && date.after(max)))
					continue;
				Document d = Database.getDocument(dd, false);
				if (d instanceof BUPXMLDocument)
					docs.add((BUPXMLDocument) d);
			}
			// Games without results get no group, so every group has at least one document. An
			// index therefore means a position in tests_, not a game id: with results for just two
			// games, getNbTests returns 2 and index 0 is the game with the lower id.
			if (!docs.isEmpty())
				tests_.add(docs);
		}
		return tests_;
	}

	/** Datum des Attributs, null wenn es leer oder nicht lesbar ist */
	private Date parseDate(String path)
	{
		try
		{
			// A missing, empty or unreadable attribute gives null through the catch, which
			// getTests treats as an open end of the period.
			return Util.dateTimeFormat.parse(((XMLDocument) getDocument()).getAttribute(path));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Anzahl der Tests im Bericht */
	public int getNbTests()
	{
		return getTests().size();
	}

	/** Titel des Analysepanels des Tests i */
	public String getBupAnalysisTitle(int i)
	{
		// The title comes from the meta id of the group's first document, mapped back to its game
		// index.
		return BBUP_Setup.GAME_LIST_TXT[BBUP_Setup.getIndexByMetaId(getTests().get(i).get(0).getMetaid())];
	}

	/** Analysepanel des Tests i: die Kurven aller Ergebnisse des Spiels */
	public JComponent createBupAnalysisPanel(int i)
	{
		ArrayList<BUPXMLDocument> docs = getTests().get(i);
		String title = getBupAnalysisTitle(i);
		ArrayList<Object> curves = new ArrayList<Object>();
		// One curve per document, in the order of docs: the trend curve for Syncboy results, the
		// ISI list for all others.
		for (BUPXMLDocument doc : docs)
			curves.add((doc instanceof SyncboyDocument) ? ((SyncboyDocument) doc).getTrendCurve() : doc.getIsiList());
		switch (BBUP_Setup.getIndexByMetaId(docs.get(0).getMetaid()))
		{
		case BBUP_Setup.ID_RIHOEBOY:
			return new RihoeboyAnalysisPanel(curves, docs, title, false);
		case BBUP_Setup.ID_SOUNDBOY:
			return new SoundboyAnalysisPanel(curves, docs, title, false);
		case BBUP_Setup.ID_SYNCBOY:
			SyncboyTrendPanel trend = new SyncboyTrendPanel(curves, docs, title, false);
			trend.setIsPrinterDevice(false);
			return trend;
		case BBUP_Setup.ID_BLITZBOY:
			return new BlitzboyAnalysisPanel(curves, docs, title, false);
		case BBUP_Setup.ID_TRIOBOY:
			return new TrioboyAnalysisPanel(curves, docs, title, false);
		case BBUP_Setup.ID_LANGBOY:
			return new LangboyAnalysisPanel(curves, docs, title, false);
		// Every index without its own case, including the Brainboy ids, gets the Brainboy panel.
		default:
			return new BrainboyAnalysisPanel(curves, docs, title, false);
		}
	}
}
