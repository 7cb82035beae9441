package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.meditools.xml.gui.XMLPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;


/**
 * Fenster des {@link XMLEditor}: zeigt das Formular des Dokumenttyps (eingebauter Editor aus
 * com.privotix.meditools.dyncl) und den Deskriptor. Die XML-Komponenten des Formulars werden ab
 * dem Wurzelelement mit den Knoten des Dokuments verbunden (siehe {@link XMLPanel}).
 */
public class XMLEditorView extends ApplicationView implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/** Schaltflaeche/Kommando: zugehoerigen Trainingsbogen oeffnen */
	public static final String TRAINING = Messages.getString("XMLEditorView.0000"); //$NON-NLS-1$

	/** Schaltflaeche/Kommando: zugehoerige Anamnese oeffnen */
	public static final String ANAMNESE = Messages.getString("XMLEditorView.0001"); //$NON-NLS-1$

	protected XMLDocument doc_ = null;

	protected JComponent topview_ = null;

	protected JLabel waitLabel_ = new JLabel(Messages.getString("XMLEditorView.0002") + "...", SwingConstants.CENTER); //$NON-NLS-1$ //$NON-NLS-2$

	/** true, sobald das Formular mit dem Dokument verbunden ist */
	public volatile boolean isConnected = false;

	/** das Formular des Dokumenttyps */
	private JComponent editor_ = null;

	public XMLEditorView(ApplicationModel model)
	{
		super(model);
	}

	public XMLEditorView(ApplicationModel model, String title, XMLDocument doc)
	{
		super(model);
		doc_ = doc;
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(waitLabel_, BorderLayout.CENTER);
		final Cursor oldCursor = getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(waitCursor);
		waitLabel_.setCursor(waitCursor);
		final XMLEditorView editorView = this;
		// Das Formular wird anschliessend auf dem Event-Dispatch-Thread aufgebaut und verbunden
		Runnable t = new Runnable()
		{
			public void run()
			{
				String[] men = { "saveChanges", "exportDocument", "generateReport", "print", "printPreview" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				editor_ = doc_.getEditorComponent();
				JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
				if (editor_ != null)
					tabs.addTab(doc_.getDescriptor().getDocumenttype(), editor_);
				tabs.addTab(Messages.getString("XMLEditorView.0003"), new JScrollPane(((XMLEditor) getModel()).descriptorEditorView())); //$NON-NLS-1$
				getContentPane().remove(waitLabel_);
				getContentPane().add(tabs, BorderLayout.CENTER);
				String metaid = doc_.getMetaid();
				Toolbox.ButtonBar bb;
				// Befund und Anamnese erhalten Schaltflaechen fuer Trainingsbogen und Anamnese
				if (metaid.equalsIgnoreCase("EPA") || metaid.equalsIgnoreCase("F066")) //$NON-NLS-1$ //$NON-NLS-2$
					bb = Toolbox.createButtonBar(editorView, new String[] { TRAINING, ANAMNESE, Toolbox.CANCEL_COMMAND, Toolbox.OK_COMMAND });
				else
					bb = Toolbox.createButtonBar(editorView, 1);
				bb.addStrutAfter(10);
				getContentPane().add(bb, BorderLayout.SOUTH);
				if (editor_ != null)
					XMLPanel.connectComponents(editor_, doc_, doc_.getDocumentElement(), doc_.isWriteAccess(), true);
				isConnected = true;
				updateUI();
				setCursor(oldCursor);
				topview_ = editorView;
				addCxListener(tabs, men);
				addCxListener(topview_, men);
				if (doc_.getCreationMode() == 1)
					getModel().setDirty();
			}
		};
		SwingUtilities.invokeLater(t);
	}

	/**
	 * Schreibt die Werte des Formulars in das Dokument.
	 */
	public void update()
	{
		if (editor_ != null && isConnected)
			XMLPanel.updateComponents(editor_);
	}

	/**
	 * Trennt das Formular vom Dokument.
	 */
	public void disconnect()
	{
		if (editor_ != null)
			XMLPanel.disconnectComponents(editor_);
		isConnected = false;
	}

	/**
	 * Loescht den markierten Text des Textfelds (Formular oder Deskriptor), das zuletzt den Fokus hatte.
	 */
	public void delete()
	{
		if (focusedTextComponent_ != null && focusedTextComponent_.isEditable())
			focusedTextComponent_.replaceSelection(""); //$NON-NLS-1$
	}

	/**
	 * Markiert den ganzen Text des Textfelds (Formular oder Deskriptor), das zuletzt den Fokus hatte.
	 */
	public void selectAll()
	{
		if (focusedTextComponent_ != null)
		{
			focusedTextComponent_.requestFocusInWindow();
			focusedTextComponent_.selectAll();
		}
	}

	@Override
	public void caretUpdate(CaretEvent e)
	{
		super.caretUpdate(e);
		updateDeleteAndSelectAll();
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		super.focusGained(e);
		updateDeleteAndSelectAll();
	}

	/** Loeschen braucht markierten, aenderbaren Text; Alles markieren ein Textfeld */
	private void updateDeleteAndSelectAll()
	{
		if (focusedTextComponent_ == null)
			return;
		getModel().fireMenuChange("delete", focusedTextComponent_.getSelectionStart() != focusedTextComponent_.getSelectionEnd() //$NON-NLS-1$
				&& focusedTextComponent_.isEditable());
		getModel().fireMenuChange("selectAll", true); //$NON-NLS-1$
	}

	@Override
	public JComponent getPrintingComponent()
	{
		return editor_;
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals(Toolbox.OK_COMMAND))
		{
			if (getModel().isDirty())
				((XMLEditor) getModel()).saveChanges();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception ex)
			{
			}
		}
		else if (cmd.equals(Toolbox.CANCEL_COMMAND))
		{
			getModel().clearDirty();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception ex)
			{
			}
		}
		else if (cmd.equals(TRAINING))
			((XMLEditor) getModel()).openAttachment(Database.META_TRAINING);
		else if (cmd.equals(ANAMNESE))
			((XMLEditor) getModel()).openAttachment(Database.META_ANAMNESE);
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("XMLEditorView.0004"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(800), MediTools.guiScale(600));
	}
}
