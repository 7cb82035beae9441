/*
 * Shows an editor window for a training-protocol document. It first displays a wait label and a
 * wait cursor, then builds two tabs on a background thread: the rendered document panel and the
 * descriptor editor. It installs these tabs and a button bar on the Swing event thread.
 * actionPerformed handles the OK, Cancel, save, export and exit commands by calling the
 * DocumentEditor model.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;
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

public class BupTrainingsProtocolDocumentEditorView extends ApplicationView implements ActionListener {

    /**
     * Builds no content and leaves doc_ and model_ null; only the three-argument constructor fills
     * the window.
     */
    public BupTrainingsProtocolDocumentEditorView(ApplicationModel md)
    {
        super(md);
    }

    private static final long serialVersionUID = -1L;

	protected JComponent topview_ = null;

	private BupTrainingsProtocolEditorModel model_ = null;

	private BupTrainingsProtocolDocument doc_ = null;

	/**
	 * Placeholder shown until the background thread has built the tabs; it is removed inside the
	 * invokeLater block.
	 */
	protected javax.swing.JLabel waitLabel_ = new javax.swing.JLabel(Messages.getString("XMLEditorView.0002") + "...", JLabel.CENTER); //$NON-NLS-1$ //$NON-NLS-2$

	public BupTrainingsProtocolDocumentEditorView(ApplicationModel model, String title,
	    BupTrainingsProtocolDocument doc)
	{
		super(model);
		doc_ = doc;
		// The model must be a BupTrainingsProtocolEditorModel, or this cast throws
		// ClassCastException.
		model_ = (BupTrainingsProtocolEditorModel) model;
		this.setTitle(model_.getDisplay());

		this.getContentPane().add(waitLabel_, BorderLayout.CENTER);

		// The cursor is saved here so the event-thread block can restore it once the content is in
		// place.
		Cursor oldCursor = this.getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		this.setCursor(waitCursor);
		waitLabel_.setCursor(waitCursor);
		final BupTrainingsProtocolDocumentEditorView editorView = this;
		// The tab components are built off the event thread; changes to the visible content pane
		// are left to the invokeLater block below.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				// These command names are passed to addCxListener for each component;
				// exportDocument is handled in actionPerformed, and print and printPreview match
				// methods of the editor model.
				String[] men = new String[] {
				    "exportDocument", //$NON-NLS-1$
				    "print", //$NON-NLS-1$
				    "printPreview", //$NON-NLS-1$
				};

				JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);

				JPanel panelDocument = new JPanel();

				panelDocument.setBackground(Color.WHITE);

				// all components stacked vertically
				panelDocument.setLayout(new BoxLayout(panelDocument,
				    BoxLayout.PAGE_AXIS));
				panelDocument.add(model_.createDocumentPanel(doc_, false));
				addCxListener(panelDocument, men);
				tabs.addTab(Messages.getString("BupTrainingsProtocolDocumentEditorView.0001"), new JScrollPane(panelDocument));

				tabs.addTab(Messages.getString("BupTrainingsProtocolDocumentEditorView.0002"),   //$NON-NLS-1$
				    new JScrollPane(((BupTrainingsProtocolEditorModel) getModel()).descriptorEditorView()));

				// Swaps the wait label for the tabs and adds the button bar on the event thread,
				// then refreshes the view and restores the saved cursor.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
				getContentPane().remove(waitLabel_);
				getContentPane().add(tabs, BorderLayout.CENTER);
				Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
				getContentPane().add(bb, BorderLayout.SOUTH);
				bb.addStrutAfter(10);
				updateUI();
				setCursor(oldCursor);
				// topview_ is set only here, so it stays null until the background work has
				// finished.
				topview_ = editorView;
				addCxListener(tabs, men);
				addCxListener(topview_, men);

				// Each direct child of the view gets the same command names.
				for (int i = 0; i < topview_.getComponentCount(); i++)
					addCxListener(topview_.getComponent(i), men);
					}
				});
			}
		});
		t.start();
	}

	@Override
    public String defaultTitle()
	{
		return Messages.getString("BupTrainingsProtocolDocumentEditorView.0003"); //$NON-NLS-1$
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(450), MediTools.guiScale(300));
	}

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		// OK saves only when the model is dirty and then closes; exceptions from closing are
		// swallowed.
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND))
		{
			if (getModel().isDirty())
				((DocumentEditor) getModel()).saveChanges();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception e1)
			{

			}
		}
		// Cancel clears the dirty flag before closing, so unsaved edits are dropped without being
		// saved.
		if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
		{
			getModel().clearDirty();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception e1)
			{

			}
		}
		if (cmd.equals("saveChanges")) //$NON-NLS-1$
		{
			((DocumentEditor) getModel()).saveChanges();
		}
		if (cmd.equals("exportDocument")) //$NON-NLS-1$
		{
			((DocumentEditor) getModel()).exportDocument();
		}
		if (cmd.equals("exit")) //$NON-NLS-1$
		{
			try
			{
				getModel().closeApplication();
			}
			catch (Exception e1)
			{

			}
		}
	}

}
