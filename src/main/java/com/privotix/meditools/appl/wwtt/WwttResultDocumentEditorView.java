/*
 * Shows one WWTT result document in four bottom tabs (the document itself, its descriptor editor,
 * a statistics analysis and a graphic) plus a button bar. The constructor first shows a wait label
 * with a wait cursor and defers building the tabs to the event thread, so the window appears
 * before the panels are made. Panels come from the editor model, and each content panel, the tab
 * pane, the view and its direct children get a context menu offering export, print and print
 * preview. Button and menu commands arrive in actionPerformed, which saves, exports or closes
 * through the model.
 */
package com.privotix.meditools.appl.wwtt;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** 
* 
*   Class WwttResultDocumentEditorView. 
* 
*/	
public class WwttResultDocumentEditorView extends ApplicationView implements ActionListener {

	/**
	 * serialVersionUID, see Serializable
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * Leaves the document, model and tab fields null; only the three-argument constructor builds
	 * the tabs.
	 */
	public WwttResultDocumentEditorView(ApplicationModel md) {
		super(md);
	}

	/**
	 * Stays null until the tabs have been built on the event thread.
	 */
	protected JComponent topview_ = null;
	
	private WwttResultDocumentEditorModel model_ = null;
	
	private WwttResultDocument doc_ = null;

	protected JLabel waitLabel_ = new JLabel(Messages.getString("XMLEditorView.0002")+"...", JLabel.CENTER);
	
	/**
	 * The model must be a WwttResultDocumentEditorModel, since it is cast to one; the window title
	 * is taken from the model's display string.
	 */
	public WwttResultDocumentEditorView(ApplicationModel model, String title, WwttResultDocument doc) {
		super(model);
		doc_ = doc;
		model_ = (WwttResultDocumentEditorModel) model;
		setTitle(model_.getDisplay());
		
		getContentPane().add(waitLabel_, BorderLayout.CENTER);
		// Remembered so the deferred runnable can restore it once the tabs are in place.
		Cursor oldCursor = getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursor(waitCursor);
        waitLabel_.setCursor(waitCursor);
	
        final WwttResultDocumentEditorView editorView = this;
        
		// the tabs are built later on the event thread while the wait label is shown
		Runnable t = new Runnable() {
			@Override
			public void run() {
				// The same three commands are offered by every context menu added below.
				String [] men = {"exportDocument", 
						"print", 
						"printPreview"};

				JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

                JPanel panelDocument = new JPanel();
                panelDocument.setBackground(Color.WHITE);
                panelDocument.setLayout(new BoxLayout(panelDocument, BoxLayout.PAGE_AXIS));
                panelDocument.add(model_.createDocumentPanel(doc_, false));
                addCxListener(panelDocument, men);
                tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0000"), new JScrollPane(panelDocument));
				
                tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0001"), new JScrollPane(((DocumentEditor)getModel()).descriptorEditorView()));
                
                JPanel panelAnalysis = new JPanel();
                panelAnalysis.setLayout(new BoxLayout(panelAnalysis, BoxLayout.PAGE_AXIS));
                panelAnalysis.add(model_.createAnalysisPanel(doc_, false));
                addCxListener(panelAnalysis, men);
                tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0002"), new JScrollPane(panelAnalysis));
                
                JPanel panelGraphic = new JPanel();
                panelGraphic.setLayout(new BoxLayout(panelGraphic, BoxLayout.PAGE_AXIS));
                panelGraphic.add(model_.createGraphicPanel(doc_, false));
                addCxListener(panelGraphic, men);
                tabs.addTab(Messages.getString("WwttResultDocumentEditorView.0001"), new JScrollPane(panelGraphic));

                // The wait label is replaced by the tabs in the same centre slot, and the wait
                // cursor set on the label leaves with it.
                getContentPane().remove(waitLabel_);
				getContentPane().add(tabs, BorderLayout.CENTER);
				        				
				Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView,1);
				getContentPane().add(bb,BorderLayout.SOUTH);
				bb.addStrutAfter(10);

				updateUI();
				// Restores the cursor saved before the wait, after the layout has been refreshed.
				setCursor(oldCursor);

				// Set only at this point, so a null topview_ means the tabs are still being built.
				topview_ = editorView;
				addCxListener(tabs, men);			
				addCxListener(topview_, men);
				// Only the view's direct children get a listener here; deeper components rely on
				// the panels and tabs registered above.
				for(int i = 0; i < topview_.getComponentCount(); i++) {
					addCxListener(topview_.getComponent(i), men);
				}
			}
		};
		
		SwingUtilities.invokeLater(t);
	}
	
	@Override
	public String defaultTitle() {
		return Messages.getString("WwttResultDocumentEditorView.0002");
	}

	@Override
	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(450),MediTools.guiScale(300));
	}

	@Override
	public Point initialLocation() {
		return new Point(MediTools.guiScale(50),MediTools.guiScale(50));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// OK saves only when the model is dirty, then closes; any exception thrown while closing
		// is caught and ignored.
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND)) {
			if (getModel().isDirty())
				((DocumentEditor)getModel()).saveChanges();
			try {
				getModel().closeApplication();
			} catch (Exception ex) {
			}
		}
		if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND)) {
			// Cancel clears the dirty flag first, so the changes are dropped before the window
			// closes.
			getModel().clearDirty();
			try {
				getModel().closeApplication();
			} catch (Exception e1) {
			}
		}
		// The command checks are separate ifs rather than a chain, so each command is compared
		// against every name.
		if(cmd.equals("saveChanges")) {
			((DocumentEditor)getModel()).saveChanges();
		}
		if(cmd.equals("exportDocument")) {
			((DocumentEditor)getModel()).exportDocument();
		}
		if(cmd.equals("exit")) {
			try {
				getModel().closeApplication();
			} catch (Exception ex) {
			}
		}
	}
}
