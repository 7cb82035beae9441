package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ApjTrainingsProtocolDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ApjTrainingsProtocolEditorModel extends DocumentEditor
{

    protected ApjTrainingsProtocolEditorModel(final PartOfModelHierarchy model, final ApjTrainingsProtocolDocument doc)
    {
	super(model, doc);
    }

    /**
     * @param model
     * @param doc
     * @return an instance of a trainings protocol editor for editing doc
     */
    public static ApjTrainingsProtocolEditorModel getInstance(PartOfModelHierarchy model, final ApjTrainingsProtocolDocument doc)
    {
	// A null doc throws NullPointerException here.
	String id = doc.getId();
	// An editor of this type already registered under this document id is reused, and its
	// document's write access is set from doc. For an editor of another type a new editor is
	// created.
	DocumentEditor newInstance = getInstance(id);

	if (newInstance instanceof ApjTrainingsProtocolEditorModel)
	    newInstance.getDocument().setWriteAccess(doc.isWriteAccess());

	if (newInstance instanceof ApjTrainingsProtocolEditorModel)
	    return (ApjTrainingsProtocolEditorModel) newInstance;

	return new ApjTrainingsProtocolEditorModel(model, doc);
    }

    /**
     * @see com.privotix.framework.abstr.ApplicationModel#createView()
     */
    public ApplicationView createView()
    {	
	final ApjTrainingsProtocolDocumentEditorView view = new ApjTrainingsProtocolDocumentEditorView(this, getDisplay(),
	    (ApjTrainingsProtocolDocument) getDocument());
	return view;
    }

    /**
     * @param doc
     * @param isPrinterDevice : if true, aktivate also pageBreak panels
     * @return the component of the document
     */
    public Component createDocumentPanel(final ApjTrainingsProtocolDocument doc, boolean isPrinterDevice)
    {
	return new ApjTrainingsProtocolDocumentPanel(doc, isPrinterDevice);
    }

    /**
     * @see com.privotix.meditools.appl.DocumentEditor#print()
     */
    public void print()
    {
	final Component topView = getTopView();
	// Printing runs on its own thread. Any exception is printed and shown as a warning dialog over
	// the top view.
	final Thread thread = new Thread(new Runnable()
	{
	    public void run()
	    {
		try
		{
		    final Previewable previewable = createPreviewable();
		    previewable.printRequest();
		    topView.setVisible(true);
		} catch (final Exception e)
		{
		    e.printStackTrace();
		    MTUtil.showMessageDialog(topView,
			Messages.getString("LT5_ResultXMLDocumentEditorModel.0000") + ":\n" + e.getMessage(), Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
		}
	    }
	});
	thread.start();
    }

    /**
     * @see com.privotix.meditools.appl.DocumentEditor#printPreview()
     */
    public void printPreview()
    {
	final Previewable previewable = createPreviewable();
	final PrintPreview preview = new PrintPreview(this, previewable, true, true, false, false);
	addApplicationToDesktop(preview);
    }

    /**
     * @return a previewable for printing or print preview
     */
    public ApjTrainingsProtocolDocumentPreview createPreviewable()
    {
	return new ApjTrainingsProtocolDocumentPreview(this, (ApjTrainingsProtocolDocument) getDocument());
    }

    /**
     * Save changes to database (if we can write) and clear dirty flag
     */
    public void saveChanges()
    {
	// Write changes only if we have write access, otherwise do nothing
	if (getDocument().isWriteAccess())
	{
	    updateClientDataFromDoc();
	    // insert into database

	    // creation mode 1: new document, 2: loaded from database
	    if (getDocument().getCreationMode() == 1)
	    {
		Database.createDocument(getDocument());
	    } else if (getDocument().getCreationMode() == 2)
	    {
		Database.updateDocumentDescriptor(getDocument().getDescriptor());
		getDocument().updateDocTypeSpecificPersonData();
		Database.updateDocument(getDocument());
	    }
	}
	clearDirty();
    }

    /**
     * update document with client data
     * 
     * @see com.privotix.meditools.appl.DocumentEditor#updateClientDataFromDoc()
     */
    public void updateClientDataFromDoc()
    {
	ApjTrainingsProtocolDocument doc = (ApjTrainingsProtocolDocument) getDocument();
	// The document is serialized to bytes and stored back, so the save writes its current state.
	// The descriptor editor is updated after that.
	byte[] content = doc.writeBytes();
	doc.setBytes(content);
	getDocument().setBytes(content);
	descrEditor_.updateDescriptor();
    }
}
