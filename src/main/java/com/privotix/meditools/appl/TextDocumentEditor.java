/*
 * Edits a text document in its own window. The constructor loads the document bytes into a
 * JEditorPane, through the RTF editor kit when the mimetype is "text/rtf" and as a plain string
 * otherwise, and a document listener then marks the editor dirty on every edit. saveChanges turns
 * the pane back into bytes with textBytes, pulls in the descriptor edits, and creates or updates
 * the database record according to the creation mode. TextView shows the text and descriptor tabs
 * with OK and Cancel. TextPreview lays out the same text as pages for print and printPreview.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.DocumentPagesPreview;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.TextDocument;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Editor der Textdokumente (Klartext, RTF und die Texte, die eine Unterklasse von TextDocument
 * liest, z.B. die APJ-Trainingskonfiguration): der Text in einem eigenen Fenster, beim Speichern
 * werden seine Bytes das Dokument.
 */
public class TextDocumentEditor extends DocumentEditor
{
	public static TextDocumentEditor getInstance(PartOfModelHierarchy model, TextDocument doc)
	{
		// An editor that is already open for the same document id is reused and receives the
		// write-access flag of the passed document. Its text is not reloaded from the new
		// document's bytes.
		DocumentEditor instance = getInstance(doc.getId());
		if (instance instanceof TextDocumentEditor)
			instance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (instance instanceof TextDocumentEditor)
			return (TextDocumentEditor) instance;
		return new TextDocumentEditor(model, doc);
	}

	/** der Text; RTF-Dokumente mit dem RTF-Editor-Kit */
	private JEditorPane text_ = new JEditorPane();

	protected TextDocumentEditor(PartOfModelHierarchy model, TextDocument doc)
	{
		super(model, doc);
		try
		{
			// Only the exact mimetype "text/rtf" selects RTF. Every other type is decoded as a
			// string with the platform default charset.
			if ("text/rtf".equals(doc.getMimetype())) //$NON-NLS-1$
			{
				text_.setEditorKit(new RTFEditorKit());
				text_.getEditorKit().read(new ByteArrayInputStream(doc.getBytes()), text_.getDocument(), 0);
			}
			else
				text_.setText(new String(doc.getBytes()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// If reading the RTF fails, the raw bytes are shown as text. The pane keeps the RTF
			// kit, so textBytes will still write RTF on save.
			text_.setText(new String(doc.getBytes()));
		}
		text_.setEditable(doc.isWriteAccess());
		// The listener is added only after the initial text has been loaded, so loading itself
		// does not mark the editor dirty.
		text_.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				setDirty();
			}

			public void removeUpdate(DocumentEvent e)
			{
				setDirty();
			}

			public void changedUpdate(DocumentEvent e)
			{
				setDirty();
			}
		});
	}

	@Override
	public ApplicationView createView()
	{
		return new TextView(this);
	}

	/** Der Text als Bytes des Dokuments */
	private byte[] textBytes() throws Exception
	{
		if (!(text_.getEditorKit() instanceof RTFEditorKit))
			return text_.getText().getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		text_.getEditorKit().write(out, text_.getDocument(), 0, text_.getDocument().getLength());
		return out.toByteArray();
	}

	@Override
	public void saveChanges()
	{
		// Without write access nothing is stored, but the dirty flag is still cleared, so closing
		// does not ask again.
		if (getDocument().isWriteAccess())
		{
			try
			{
				getDocument().setBytes(textBytes());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MTUtil.showMessageDialog(getTopView(), e.toString(), getDisplay(), JOptionPane.WARNING_MESSAGE);
				// Returning here skips clearDirty, so a failed conversion leaves the editor dirty.
				return;
			}
			// Descriptor edits are copied into the document before it is written to the database.
			updateClientDataFromDoc();
			// creation mode 1: new document, 2: existing document
			if (getDocument().getCreationMode() == 1)
				Database.createDocument(getDocument());
			else if (getDocument().getCreationMode() == 2)
			{
				// For an existing document, the descriptor is updated first, then the person data,
				// then the document content. A creation mode other than 1 or 2 writes nothing, yet
				// the dirty flag is still cleared.
				Database.updateDocumentDescriptor(getDocument().getDescriptor());
				getDocument().updateDocTypeSpecificPersonData();
				Database.updateDocument(getDocument());
			}
		}
		clearDirty();
	}

	@Override
	public void updateClientDataFromDoc()
	{
		descrEditor_.updateDescriptor();
	}

	@Override
	public void print()
	{
		try
		{
			// A new TextPreview is built for each print, so it always reads the current text.
			new TextPreview().printRequest();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(getTopView(), e.toString(), getDisplay(), JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void printPreview()
	{
		addApplicationToDesktop(new PrintPreview(this, new TextPreview(), true, true, false, false));
	}

	/** Druckseiten des Textes: seine Zeilen, umbrochen in Seitenbreite */
	class TextPreview extends DocumentPagesPreview
	{
		TextPreview()
		{
			super(getDocument(), "Text"); //$NON-NLS-1$
		}

		@Override
		protected void printPages()
		{
			String text;
			try
			{
				text = text_.getDocument().getText(0, text_.getDocument().getLength());
			}
			catch (Exception e)
			{
				// If the Swing document cannot be read, the pane's getText is used instead.
				text = text_.getText();
			}
			Page page = newPage();
			page.movePen(0.0f, headerHeight_);
			// The pattern splits on both "\r\n" and "\n", and the limit of -1 keeps trailing empty
			// lines. For example, "a\n\nb\n" gives "a", "", "b", "".
			for (String line : text.split("\r?\n", -1)) //$NON-NLS-1$
			{
				// A new page starts when one more line, taken as 1.5 times the font size, would
				// cross the bottom of the content area. With a 10-point font, 15 units must remain
				// below the pen.
				if (page.getPenY() + page.getActualFont().getSize() * 1.5f > headerHeight_ + contentHeight(page))
				{
					appendPage(page);
					page = newPage();
					page.movePen(0.0f, headerHeight_);
				}
				page.layoutString(line, page.getWidth(), "left", true, 0); //$NON-NLS-1$
			}
			// The last page is always appended, so empty text still yields one page.
			appendPage(page);
		}
	}

	/** Reiter mit dem Text und dem Deskriptor, darunter OK und Abbrechen */
	static class TextView extends ApplicationView implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		TextView(ApplicationModel model)
		{
			super(model);
			TextDocumentEditor editor = (TextDocumentEditor) model;
			setTitle(editor.getDisplay());
			JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
			editor.text_.setFont(new Font(Font.MONOSPACED, Font.PLAIN, MediTools.guiScale(12)));
			// The tab title reads the descriptor's document type, so the document must have a
			// descriptor.
			tabs.addTab(editor.getDocument().getDescriptor().getDocumenttype(), new JScrollPane(editor.text_));
			tabs.addTab(Messages.getString("XMLEditorView.0003"), new JScrollPane(editor.descriptorEditorView())); //$NON-NLS-1$
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(tabs, BorderLayout.CENTER);
			Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, Toolbox.OK_CANCEL);
			bb.addStrutAfter(10);
			getContentPane().add(bb, BorderLayout.SOUTH);
			addCxListener(editor.text_, new String[] { "saveChanges", "exportDocument", "print", "printPreview" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		public void actionPerformed(ActionEvent e)
		{
			// OK saves only when the editor is dirty, and Cancel clears the dirty flag so that
			// closing does not ask to save. Both then close, and any exception from
			// closeApplication is ignored.
			if (e.getActionCommand().equals(Toolbox.OK_COMMAND) && getModel().isDirty())
				((DocumentEditor) getModel()).saveChanges();
			else if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
				getModel().clearDirty();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception ex)
			{
			}
		}

		@Override
		public String defaultTitle()
		{
			return ((DocumentEditor) getModel()).getDisplay();
		}

		@Override
		public Point initialLocation()
		{
			return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
		}

		@Override
		public Dimension initialDimension()
		{
			return new Dimension(MediTools.guiScale(600), MediTools.guiScale(500));
		}
	}
}
