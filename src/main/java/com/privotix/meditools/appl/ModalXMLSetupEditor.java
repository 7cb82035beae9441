package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.meditools.xml.gui.XMLPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Modaler Dialog, in dem ein Setup-Dokument (z.B. ein Geraete-Setup) mit dem Formular seines
 * Dokumenttyps bearbeitet wird.
 */
public class ModalXMLSetupEditor implements ActionListener
{
	/** Ergebnis von {@link #startUp()}: abgebrochen */
	public static final int CANCEL = 1;

	/** Ergebnis von {@link #startUp()}: uebernommen, das Dokument enthaelt die Eingaben */
	public static final int OK = 2;

	private XMLDocument doc_;

	private JDialog dialog_;

	private JComponent editor_;

	private int result_ = CANCEL;

	/**
	 * @param parent das Desktop-Model, ueber dessen Fenster der Dialog erscheint
	 */
	public ModalXMLSetupEditor(PartOfModelHierarchy parent, XMLDocument doc)
	{
		doc_ = doc;
		dialog_ = new JDialog(Desktop.getSoleInstance().getView(),
				doc.getDescriptor() != null ? doc.getDescriptor().getDocumenttype() : Messages.getString("ModalXMLSetupEditor.0000"), true); //$NON-NLS-1$
	}

	/**
	 * Zeigt den Dialog und wartet, bis er geschlossen wird.
	 * @return {@link #OK}, wenn die Eingaben uebernommen wurden, sonst {@link #CANCEL}
	 */
	public int startUp()
	{
		editor_ = doc_.getEditorComponent();
		if (editor_ != null)
		{
			XMLPanel.connectComponents(editor_, doc_, doc_.getDocumentElement(), true, true);
			dialog_.getContentPane().add(new JScrollPane(editor_), BorderLayout.CENTER);
		}
		Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, 1);
		bb.addStrutAfter(10);
		dialog_.getContentPane().add(bb, BorderLayout.SOUTH);
		dialog_.getRootPane().setDefaultButton(bb.getButton(Toolbox.OK_COMMAND));
		dialog_.setSize(new Dimension(MediTools.guiScale(700), MediTools.guiScale(600)));
		dialog_.setLocationRelativeTo(dialog_.getOwner());
		dialog_.setVisible(true);
		if (dialog_.isDisplayable())
		{
			if (editor_ != null)
				XMLPanel.disconnectComponents(editor_);
			dialog_.dispose();
		}
		return result_;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND))
		{
			if (editor_ != null)
				XMLPanel.updateComponents(editor_);
			result_ = OK;
		}
		if (editor_ != null)
			XMLPanel.disconnectComponents(editor_);
		dialog_.dispose();
	}
}
