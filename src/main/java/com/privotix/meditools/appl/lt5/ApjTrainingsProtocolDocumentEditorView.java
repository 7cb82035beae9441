package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.documents.ApjTrainingsProtocolDocument;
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
 * Editor for displaying a trainings protocol document.
 * 
 */
public class ApjTrainingsProtocolDocumentEditorView extends ApplicationView implements ActionListener
{
    private static final long serialVersionUID = -1L;

    /**
     * Only calls super, leaving doc_ and model_ null and building no content.
     */
    public ApjTrainingsProtocolDocumentEditorView(final ApplicationModel model)
    {
	super(model);
    }

    protected JComponent topview_ = null;
    private ApjTrainingsProtocolEditorModel model_ = null;

    private ApjTrainingsProtocolDocument doc_ = null;
    protected JLabel waitLabel_ = new JLabel(Messages.getString("XMLEditorView.0002") + "...", //$NON-NLS-1$ //$NON-NLS-2$
	    JLabel.CENTER);

    /**
     * Creates internal editor for a trainings protocol document.
     * 
     * @param model model for editor
     * @param title title of the dialog
     * @param doc trainings protocol document to edit
     */
    public ApjTrainingsProtocolDocumentEditorView(final ApplicationModel model, final String title,
	    final ApjTrainingsProtocolDocument doc)
    {
	super(model);
	doc_ = doc;
	// The model passed in must be an ApjTrainingsProtocolEditorModel, or this cast throws
	// ClassCastException.
	model_ = (ApjTrainingsProtocolEditorModel) model;
	setTitle(model_.getDisplay());
	// The wait label and wait cursor stay in place until the task below has built the
	// tabs and restored the old cursor.
	getContentPane().add(waitLabel_, BorderLayout.CENTER);
	final Cursor oldCursor = getCursor();
	final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	setCursor(waitCursor);
	waitLabel_.setCursor(waitCursor);
	final ApjTrainingsProtocolDocumentEditorView editorView = this;
	// The content is built later on the event dispatch thread, so the constructor returns at once
	// with only the wait label showing.
	final Runnable thread = new Runnable()
	{
	    public void run()
	    {
		final String[] menuCommands = new String[]
		{ "exportDocument", "print", "printPreview" };
		final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

		final JPanel panelDocument = new JPanel();
		panelDocument.setBackground(Color.WHITE);
		panelDocument.setLayout(new BoxLayout(panelDocument, BoxLayout.PAGE_AXIS));
		// False builds the screen version of the panel, without page-break panels.
		panelDocument.add(model_.createDocumentPanel(doc_, false));
		addCxListener(panelDocument, menuCommands);
		tabs.addTab(Messages.getString("ApjTrainingsProtocolDocumentEditorView.0001"), //$NON-NLS-1$
			new JScrollPane(panelDocument));
		tabs.addTab(
			Messages.getString("ApjTrainingsProtocolDocumentEditorView.0002"), new JScrollPane(((ApjTrainingsProtocolEditorModel) getModel()).descriptorEditorView())); //$NON-NLS-1$

		// Both the label and the tabs use CENTER, so the label is removed first to take it out of
		// the container.
		getContentPane().remove(waitLabel_);
		getContentPane().add(tabs, java.awt.BorderLayout.CENTER);
		final Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
		getContentPane().add(bb, java.awt.BorderLayout.SOUTH);
		bb.addStrutAfter(10);

		updateUI();
		setCursor(oldCursor);
		// topview_ stays null until this task has finished building the content.
		topview_ = editorView;
		addCxListener(tabs, menuCommands);
		addCxListener(topview_, menuCommands);
		// Only the view's direct children get the listener, not deeper descendants.
		for (int i = 0; i < topview_.getComponentCount(); i++)
		{
		    addCxListener(topview_.getComponent(i), menuCommands);
		}
	    }
	};
	SwingUtilities.invokeLater(thread);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privotix.framework.abstr.ApplicationView#defaultTitle()
     */
    public String defaultTitle()
    {
	return Messages.getString("ApjResultDocumentEditorView.0"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privotix.framework.abstr.ApplicationView#initialDimension()
     */
    public Dimension initialDimension()
    {
	return new Dimension(MediTools.guiScale(450), MediTools.guiScale(300));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privotix.framework.abstr.ApplicationView#initialLocation()
     */
    public Point initialLocation()
    {
	return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent e)
    {
	// Each command is checked separately, not as else-if, and exceptions from closing are ignored.
	final String cmd = e.getActionCommand();
	// Ok button

	if (e.getActionCommand().equals(Toolbox.OK_COMMAND))
	{
	    // OK saves only when the model is dirty, then closes.
	    if (getModel().isDirty())
		((DocumentEditor) getModel()).saveChanges();
	    try
	    {
		getModel().closeApplication();
	    } catch (final Exception e1)
	    {
	    }
	}
	// Cancel button
	if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
	{
	    // Cancel clears the dirty flag before closing, so unsaved edits are dropped.
	    getModel().clearDirty();
	    try
	    {
		getModel().closeApplication();
	    } catch (final Exception e1)
	    {
	    }
	}
	if (cmd.equals("saveChanges")) //$NON-NLS-1$
	    ((DocumentEditor) getModel()).saveChanges();

	if (cmd.equals("exportDocument")) //$NON-NLS-1$
	    ((DocumentEditor) getModel()).exportDocument();

	if (cmd.equals("exit")) //$NON-NLS-1$
	{
	    try
	    {
		getModel().closeApplication();
	    } catch (final Exception e1)
	    {
	    }
	}
    }

}
