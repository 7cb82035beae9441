/*
 * Drives editing of a training-protocol document. It reuses an already open editor for the same
 * document id, creates the editor view and the document panel, and builds previews for printing
 * and print preview. Printing runs on a separate thread. Saving serializes the document to bytes,
 * refreshes the descriptor, and then either inserts or updates the database entry, depending on
 * the document's creation mode.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

public class BupTrainingsProtocolEditorModel extends DocumentEditor {

	protected BupTrainingsProtocolEditorModel(PartOfModelHierarchy model, BupTrainingsProtocolDocument doc) {
		super(model, doc);
	}

	/**
	 * Looks up an existing editor by document id. If one of this type exists, it copies the given
	 * document's write-access flag onto that editor's document and returns it; otherwise it builds
	 * a new model for the given document.
	 */
	public static BupTrainingsProtocolEditorModel getInstance (PartOfModelHierarchy model, BupTrainingsProtocolDocument doc) {
		
		String id = doc.getId ();
		
		DocumentEditor newInstance;
		
		newInstance = getInstance (id);
		
		if (newInstance instanceof BupTrainingsProtocolEditorModel) {
			
			newInstance.getDocument ().setWriteAccess (doc .isWriteAccess ());
		}
		
		if (newInstance instanceof BupTrainingsProtocolEditorModel)
		{
			return (BupTrainingsProtocolEditorModel) newInstance;
		}
		
		return new BupTrainingsProtocolEditorModel(model, doc);
		
	}
	public ApplicationView createView()
	{
		BupTrainingsProtocolDocumentEditorView view = new BupTrainingsProtocolDocumentEditorView(this, getDisplay(), (BupTrainingsProtocolDocument) getDocument());
		return view;
	}

	/**
	 * isPrinterDevice is passed straight to the panel; the editor view passes false.
	 */
	public Component createDocumentPanel (BupTrainingsProtocolDocument doc, boolean isPrinterDevice)
	{
		return new BupTrainingsProtocolDocumentPanel (doc, isPrinterDevice);
	}

	public void print ()
	{
    		// The top view is captured before the thread starts, so the runnable works with the
    		// window current at the time of the call.
    		final Component tv = this.getTopView();
    		
    		Thread t = new Thread(new Runnable()
    		{
    			public void run()
    			{
    				try
    				{
    					// A failure while building the preview or printing is caught here and
    					// shown as a warning dialog that includes the exception message, parented
    					// to the top view.
    					Previewable pc = createPreviewable();

    					pc.printRequest();

    					// Das Vaterfenster wird wieder sichtbar
    					tv.setVisible(true);

    				}
    				catch (Exception e)
    				{
    					e.printStackTrace();

    					MTUtil.showMessageDialog(
    							tv,
    							Messages.getString("LT5_ResultXMLDocumentEditorModel.0000")
    									+ ":\n" + e.getMessage(), Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"),
    							JOptionPane.WARNING_MESSAGE);
    				}
    			}
    		});

    		t.start();
	}

	public void printPreview ()
	{
		Previewable pc = createPreviewable();

		PrintPreview preview = new PrintPreview(this, pc, true, true, false, false);
		// The preview is added to the desktop as its own application.
		addApplicationToDesktop(preview);

	}

	public BupTrainingsProtocolDocumentPreview createPreviewable()
    {
	    return new BupTrainingsProtocolDocumentPreview (this, (BupTrainingsProtocolDocument)getDocument ());
    }
	
	/**
	 * Writes only with write access: creation mode 1 inserts the document, and mode 2 updates the
	 * descriptor, the type-specific person data and the document. Any other mode writes nothing.
	 * clearDirty runs in every case, even without write access.
	 */
	public void saveChanges()
	{
		if (getDocument().isWriteAccess())
		{
			updateClientDataFromDoc();
			// creation mode 1: new document, 2: edited document
			if (getDocument().getCreationMode() == 1)
			{
				Database.createDocument(getDocument());
			}
			else 	if (getDocument().getCreationMode() == 2)
			{
				Database.updateDocumentDescriptor(getDocument().getDescriptor());
				getDocument().updateDocTypeSpecificPersonData();
				Database.updateDocument(getDocument());
			}
		}

		clearDirty();

	}

	public void updateClientDataFromDoc()
	{
		BupTrainingsProtocolDocument doc = (BupTrainingsProtocolDocument)getDocument ();
	    // doc and getDocument() are the same object, so both setBytes calls store the same
	    // serialized content; the descriptor is updated after the content.
	    byte[] content = doc.writeBytes ();
	    doc.setBytes (content);
	    getDocument().setBytes (content);
	    
	    descrEditor_.updateDescriptor();
	}
}
