/*
 * A Swing editor window for a tinnicur result document. The constructor shows a wait label and a
 * wait cursor, then queues a task on the event dispatch thread. That task builds a bottom-tabbed
 * pane holding the model's document panel and the descriptor editor, swaps it in for the wait
 * label, adds a button bar and registers the same command names with each part. The window also
 * supplies a default title, a 450x300 size and a 50,50 location.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.appl.XMLEditorView;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LT5_TinnicurResultXMLDocumentEditorView extends XMLEditorView { 

	private static final long serialVersionUID = -1L;

	public LT5_TinnicurResultXMLDocumentEditorView(ApplicationModel md) {
		super(md);
	}
	
	private LT5_TinnicurResultXMLDocumentEditorModel model_ = null;

	public LT5_TinnicurResultXMLDocumentEditorView(ApplicationModel model, String title, LT5_TinnicurResultXMLDocument doc) {
		super(model);
		this.doc_ = doc;
		// The cast requires the passed model to be an LT5_TinnicurResultXMLDocumentEditorModel, or
		// a ClassCastException is thrown here; model_ then serves both the title and the deferred
		// task.
		model_ = (LT5_TinnicurResultXMLDocumentEditorModel)model;

		setTitle(model_.getDisplay());
		// The wait label fills the center only until the deferred task swaps in the tabs.
		getContentPane().add(waitLabel_, BorderLayout.CENTER);

		// The cursor in place before the wait cursor is kept so the deferred task can restore it
		// once the tabs are shown.
		final Cursor oldCursor = getCursor();
		final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(waitCursor);
		waitLabel_.setCursor(waitCursor);

		final XMLEditorView editorView = this;

		// The panels are built later on the event dispatch thread, so the constructor returns before
		// the content exists.
		Runnable t = new Runnable() {
			public void run() {
				// The same command names go to every addCxListener call below: the document panel,
				// the tabs, the view itself and each of its direct children.
				String[] men = new String[] { "saveChanges", "exportDocument", "print", "printPreview" };

				JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
				JPanel panelDocument = new JPanel();
				panelDocument.setBackground(Color.WHITE);
				panelDocument.setLayout(new BoxLayout(panelDocument, BoxLayout.PAGE_AXIS));
				// Here the flag is false; the print preview calls the same method with true.
				panelDocument.add(model_.createDocumentPanel((LT5_TinnicurResultXMLDocument)doc_, false));
				addCxListener(panelDocument, men);
				tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0000"), new JScrollPane(panelDocument)); //$NON-NLS-1$

				tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0001"), new JScrollPane(((XMLEditor) getModel()).descriptorEditorView())); //$NON-NLS-1$

				// The wait label is removed before the tabs are added so that only one component
				// sits in CENTER as a child of the content pane.
				getContentPane().remove(waitLabel_);
				getContentPane().add(tabs, BorderLayout.CENTER);

				Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
				getContentPane().add(bb, BorderLayout.SOUTH);
				bb.addStrutAfter(10);

				updateUI();

				setCursor(oldCursor);
				// topview_ is set only after layout, so the loop below registers each component
				// that is by then a direct child of the view.
				topview_ = editorView;

				addCxListener(tabs, men);
				addCxListener(topview_, men);
				for (int i = 0; i < topview_.getComponentCount(); i++) {
					addCxListener(topview_.getComponent(i), men);
				}
			}
		};
		SwingUtilities.invokeLater(t);
	}
	
  public String defaultTitle() {
    return Messages.getString("LT5_ResultXMLDocumentEditorView.0003"); //$NON-NLS-1$
  }

  public Dimension initialDimension() {
	return new Dimension(450, 300);
  }
  
  public Point initialLocation() {
	return new Point(50, 50);
  }

}
