package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ListDialog;

import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Editor für Dokumente, die in einer XML-Datenbank gespeichert werden.
 * Verwaltet auch Metadaten zu den Dokumenten.
 */
public class XMLEditor extends DocumentEditor
{
	/**
	 * Zuordnung der ausgewählten(meist untergeordneten) Dokumente der {@link XMLEditorView}.
	 */
	protected Hashtable<String,String> selectedAttachments_ = null; //key=meta id, value=document id

	/**
	 * Erzeugt eine Instanz des {@link XMLEditor}.
	 */
	public static XMLEditor getInstance(PartOfModelHierarchy model, XMLDocument doc)
	{
		// An XMLEditor already open for the same document id is reused and takes the write access
		// of the given doc. An editor of another type is left alone and a new XMLEditor is created.
		String id = doc.getId();
		DocumentEditor newInstance = getInstance(id);
		if (newInstance instanceof XMLEditor) newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (newInstance instanceof XMLEditor) return (XMLEditor)newInstance;
		return new XMLEditor(model, doc);
	}

	/**
	 * Erzeugt einen neuen {@link XMLEditor}
	 */
	protected XMLEditor(PartOfModelHierarchy model, XMLDocument doc)
	{
		super(model, doc);
		selectedAttachments_ = new Hashtable<String,String>();
		initializeDisplayString();
	}

	public ApplicationView createView()
	{
		XMLEditorView view = new XMLEditorView(this, getDisplay(), (XMLDocument)getDocument());
		return view;
	}

	public void menuActionPerformed(String menCommand)
	{
		super.menuActionPerformed(menCommand);
		if (menCommand.equals("generateReport")) generateReport();
		// Loeschen und Alles markieren wirken auf das Textfeld des Formulars bzw. Deskriptors mit dem Fokus
		if (menCommand.equals("delete") && getView() instanceof XMLEditorView) ((XMLEditorView)getView()).delete();
		if (menCommand.equals("selectAll") && getView() instanceof XMLEditorView) ((XMLEditorView)getView()).selectAll();
	}

	@Override
	public Hashtable<String,Boolean> initialMenuCommandList()
	{
		Hashtable<String,Boolean> ht = super.initialMenuCommandList();
		ht.put("generateReport", Boolean.FALSE);
		ht.put("delete", Boolean.FALSE);
		ht.put("selectAll", Boolean.FALSE);
		return ht;
	}

	/**
	 * Trennt die {@link XMLEditorView} und löscht die Zuordnung der ausgewählten Dokumente.
	 */
	@Override
	public void finalizeClosing()
	{
		// The view is disconnected before the superclass closes. Afterwards selectedAttachments_
		// is null, so getAttachment must not be called after closing.
		if(getView() instanceof XMLEditorView)
			((XMLEditorView)getView()).disconnect();
		
		super.finalizeClosing();
		selectedAttachments_ = null;
	}

	/**
	 * Aktualisiert die Daten. Mit dem {@link TemplateSelector} können aus dem Dokument
	 * mit verschiedenen Templates Reports erzeugt werden.
	 */
	public void generateReport()
	{
		// View data is pushed into the document first, so reports use the current edits.
		updateClientDataFromDoc();
		TemplateSelector tm = new TemplateSelector(this, (XMLDocument)getDocument());
		addApplicationToDesktop(tm);
	}

	@Override
	public void saveChanges()
	{
		if (getDocument().isWriteAccess())
		{
			updateClientDataFromDoc();
			// Creation mode 1 creates the document and mode 2 updates it. Any other mode, or no
			// write access, saves nothing, yet the dirty flag is still cleared.
			if (getDocument().getCreationMode() == 1) Database.createDocument(getDocument());
			else if (getDocument().getCreationMode() == 2)
			{
				Database.updateDocumentDescriptor(getDocument().getDescriptor());
				XMLDocument doc = (XMLDocument)getDocument();
				// The descriptor data is written into the XML before updateDocument, so the stored
				// document carries it.
				doc.writeDescriptorData();
				Database.updateDocument(getDocument());
			}
		}
		clearDirty();
	}

	/**
	 * Aktualisiert die Daten in der GUI in die {@link XMLEditorView}
	 */
	@Override
	public void updateClientDataFromDoc()
	{
		if(getView() instanceof XMLEditorView)
		{
			XMLEditorView v = (XMLEditorView)getView();
			if (v == null) return;
			v.update();
		}
		// The descriptor is updated even when the view is not an XMLEditorView.
		descrEditor_.updateDescriptor();
	}

	/**
	 * Liefert das Dokument zur Meta-ID: das zuletzt gewählte, ein neu erzeugtes oder ein vom Benutzer ausgewähltes.
	 */
	public Document getAttachment(String metaID)
	{
		// A remembered document id is reused only if that document still loads. Otherwise the
		// database lookup below runs.
		if (selectedAttachments_.get(metaID) != null)
		{
			Document att = Database.getDocument(selectedAttachments_.get(metaID), true);
			if (att != null) return att;
		}
		Document attachment = null;
		
		//get descriptors in database
		DocumentDescriptor[] attachmentdds;
		// The lookup matches this document's patient id and metaID.
		attachmentdds = Database.getDescriptorSet()
								.getDocumentDescriptorsByMeta(getDocument().getDescriptor().getPatientid(), metaID);
		
		if (attachmentdds.length == 0) //no existing document? create new one
		{
			// With no existing document, a new one is created from the metaID's type for this
			// document's person.
			DocumentType type = DocumentType.getByMetaID(metaID);
			attachment = type.createNewDocument(getDocument().getPersonDescriptor());
		}
		else if (attachmentdds.length == 1) //exactly one existing document? use it
			attachment = Database.getDocument(attachmentdds[0], true);
		else //more than one document
		{
			ListDialog.initialize(getView(), attachmentdds, Messages.getString("XMLEditor.0000"), Messages.getString("XMLEditor.0001") + ":"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Cancelling the dialog yields null, so no document is returned.
			Object selection = ListDialog.showDialog(getView(), null);
			if (selection != null) attachment = Database.getDocument((DocumentDescriptor)selection, true);
		}
		// A found document is remembered for the next call. A null result drops the remembered id,
		// so the next call looks up or asks again.
		if (attachment != null) selectedAttachments_.put(metaID, attachment.getDescriptor().getDocumentid());
		else if (selectedAttachments_.get(metaID) != null) selectedAttachments_.remove(metaID);
		return attachment;
	}

	/**
	 * Öffnet das zur Meta-ID gehörende Dokument der {@link XMLEditorView} in seinem {@link DocumentEditor}.
	 * @param metaID - ID des MetaTyps des zu öffnenden Dokuments
	 */
	public void openAttachment(String metaID)
	{
		Document attachment = getAttachment(metaID);
		if (attachment == null) return;
		DocumentEditor newModel;
		
		if(attachment.getCreationMode() == 2)
		{
			newModel = attachment.getEditor(this);
		}
		else
		{
			newModel = attachment.getEditor(this);
		}
		
		if (newModel == null)
		{
			MTUtil.showMessageDialog(getView(), Messages.getString("XMLEditor.0002") + " " + Messages.getString("XMLEditor.0003"), Messages.getString("XMLEditor.0004"), JOptionPane.WARNING_MESSAGE);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
			
		addApplicationToDesktop(newModel);
	}

	@Override
	public void print()
	{
		updateClientDataFromDoc();
		// The pages are built again from what the form holds now.
		getDocument().updateBook();
		try
		{
			// The top view is made visible again after the print request returns. On failure only
			// the warning is shown.
			getDocument().printRequest();
			getTopView().setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(getTopView(), Messages.getString("XMLEditor.0005") + ":\n" + e.getMessage(), Messages.getString("XMLEditor.0006"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									 JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void printPreview()
	{
		updateClientDataFromDoc();
		// Font size, page format and pre-print form options come from the document itself.
		addApplicationToDesktop(new PrintPreview(this, getDocument(), getDocument().isFontSizeEditable(),
				getDocument().isPageFormatEditable(), getDocument().hasPrePrintForm()));
	}
}
