/*
 * Window for one MbpResultDocument that first shows a wait label and wait cursor. On the event
 * dispatch thread it then replaces them with four bottom tabs (document panel, the model's
 * descriptor editor, statistics panel, sway analysis panel) and a button bar. The panels come from
 * the MbpResultDocumentEditorModel factory methods, and each content panel gets a context menu for
 * export, print and print preview. Actions come back through actionPerformed, which saves, exports
 * or closes via the model.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.documents.MbpResultDocument;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MbpResultDocumentEditorView extends ApplicationView implements ActionListener 
{
	
	private static final long serialVersionUID = -1L;
	
	/**
	 * Leaves model_ and doc_ null and builds no content; only the other constructor fills them.
	 */
	public MbpResultDocumentEditorView(ApplicationModel model) {
		super(model);
	}

	protected JComponent topview_ = null;
	private MbpResultDocumentEditorModel model_ = null;
	private MbpResultDocument doc_ = null;
	protected JLabel waitLabel_ = new JLabel(Messages.getString("XMLEditorView.0002")+"...", SwingConstants.CENTER);
	
	/**
	 * Shows a wait label and wait cursor, then builds the tabs later on the event dispatch thread.
	 * topview_ stays null until that build finishes.
	 */
	public MbpResultDocumentEditorView(ApplicationModel model, String title, MbpResultDocument doc) {
		super(model);
		doc_ =doc;

		// model must be an MbpResultDocumentEditorModel or this cast throws; the window title
		// comes from its display string.
		model_ = (MbpResultDocumentEditorModel) model;
		setTitle(model_.getDisplay());
		
		getContentPane().add(waitLabel_, BorderLayout.CENTER);
		
		// The current cursor is saved here and restored only when the deferred build ends.
		Cursor oldCursor = getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(waitCursor);
		waitLabel_.setCursor(waitCursor);
		// Held for use inside the Runnable, where this would refer to the Runnable.
		final MbpResultDocumentEditorView editorView = this;

		Runnable t = new Runnable() { 
			public void run() {
				// Command names offered on each context menu added below.
				String[] menuCommands = { 
							       			"exportDocument", 
						  					"print",
											"printPreview"
								        };

				JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
			
				JPanel panel;

				panel = new JPanel();
				panel.setBackground(Color.WHITE);

				panel.setLayout(new BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
				panel.add( model_.createDocumentPanel(doc_, false));
				
				addCxListener(panel, menuCommands);

				tabs.addTab("Dokument", new JScrollPane(panel));

				// descriptor
				tabs.addTab("Beschreibung", new JScrollPane(((MbpResultDocumentEditorModel)getModel()).descriptorEditorView()));

				// analysis
				panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
				panel.add( model_.createAnalysisPanel( doc_, false));
				
				addCxListener(panel, menuCommands);

				tabs.addTab("Daten", new JScrollPane(panel));

				// sway analysis
				panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
				panel.add( model_.createSwayAnalysisPanel( doc_, false));
				
				addCxListener(panel, menuCommands);

				tabs.addTab("Schwankungsanalyse", new JScrollPane(panel));

				// The wait label is removed before the tabs take the CENTER slot of the content
				// pane.
				getContentPane().remove(waitLabel_);

				getContentPane().add(tabs, BorderLayout.CENTER);
				Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
				getContentPane().add(bb, BorderLayout.SOUTH);
				
				bb.addStrutAfter(10);
				updateUI();
				  
				setCursor(oldCursor);

				// From here on topview_ is non-null; it is the view itself.
				topview_ = editorView;
				
				addCxListener(tabs, menuCommands);
				addCxListener(topview_, menuCommands);

				// Only direct children of the view get a listener here; deeper components rely on
				// the panels and tabs registered above.
				for (int i=0; i<topview_.getComponentCount(); i++)
					addCxListener(topview_.getComponent(i), menuCommands);
			}
		};
		SwingUtilities.invokeLater(t);
	}
	
	/**
	 * Overwritten for creating a application specific title from
	 * the object displayed in this view.
	 * @return the <it>unlocalized</it> content title of this view
	  */
	public String defaultTitle() {
		return "MBP-Ergebnisanzeige";
	}
	
	/**
	 * Size and position pass through guiScale, so they follow the GUI scale.
	 */
	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(450), MediTools.guiScale(300));
	}
	
	public Point initialLocation() {
		return new Point (MediTools.guiScale(50), MediTools.guiScale(50));
	}
	
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		
		// OK saves only when the model is dirty, then closes; an exception from closing is
		// ignored.
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND)){
			if (getModel().isDirty())
				((DocumentEditor) getModel()).saveChanges();
			try {
				getModel().closeApplication();
			} catch (Exception ex) {;}
		}
		if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND)){
			// Cancel clears the dirty flag before closing, so edits are dropped without saving.
			getModel().clearDirty();
			try {
				getModel().closeApplication();
			} catch (Exception ex) {;}
		}
		// Commands are checked one after another without else, so every matching branch runs.
		if (cmd.equals("saveChanges")){
			((DocumentEditor) getModel()).saveChanges();
		}
		if (cmd.equals("exportDocument")){
			((DocumentEditor) getModel()).exportDocument();
		}
		// exit closes without saving or clearing the dirty flag.
		if (cmd.equals("exit")) {
			try {
				getModel().closeApplication();
			} catch (Exception ex) {;}
		}
	}

}
