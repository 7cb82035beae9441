/*
 * Editor model for an ApjResultDocument. It reuses an editor already registered under the document
 * id, builds the editor view, the document and analysis panels and the print preview, and writes
 * changes back to the Database. Printing creates an ApjResultDocumentPreview and runs its print
 * request on a separate thread, showing any failure in a warning dialog. Saving stores the
 * document only when it is writable and uses its creation mode to choose between creating and
 * updating.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ApjResultDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ApjResultDocumentEditorModel extends DocumentEditor
{
	protected ApjResultDocumentEditorModel( PartOfModelHierarchy model, ApjResultDocument doc )
	{
		super(model, doc);
		initializeDisplayString();
	}

	/**
	 * Looks up an open editor by document id. If it is of this type, its document takes the
	 * write-access flag of the passed doc and that editor is returned; otherwise a new editor is
	 * built for the passed doc.
	 */
	public static ApjResultDocumentEditorModel getInstance(PartOfModelHierarchy model, ApjResultDocument doc )
	{
		String id = doc.getId();
		DocumentEditor newInstance = DocumentEditor.getInstance( id );
		if ( newInstance instanceof ApjResultDocumentEditorModel )
			newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
		if ( newInstance instanceof ApjResultDocumentEditorModel )
			return ( (ApjResultDocumentEditorModel) newInstance );	
		else
			return ( new ApjResultDocumentEditorModel(model, doc) );				
	}
	
	public ApplicationView createView()
	{
		ApjResultDocumentEditorView view = new ApjResultDocumentEditorView(this, getDisplay(), (ApjResultDocument)getDocument() );
		return(view);
	}

	public Component createDocumentPanel(ApjResultDocument doc, boolean isPrinterDevice)
	{
		return( new ApjResultDocumentPanel(doc, isPrinterDevice) );
	}

	public Component createAnalysisPanel(ApjResultDocument doc, boolean isPrinterDevice)
	{
		return( new ApjResultAnalysisPanel(doc, isPrinterDevice) );
	}

	public void print()
	{
		final Component tv = getTopView();
		// The print request runs on a new thread, so this method returns at once. The top view is
		// made visible after the request completes, and any exception is printed and shown
		// together with its message.
		Thread t = new Thread(new Runnable() {
		    public void run()
		    {
				try
				{
					Previewable pc = createPreviewable();
					pc.printRequest();
					tv.setVisible(true);
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					MTUtil.showMessageDialog(tv, Messages.getString("LT5_ResultXMLDocumentEditorModel.0000")+":\n"+e.getMessage(), Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"), JOptionPane.WARNING_MESSAGE);
				}
		    }
		});
		t.start();
	}

	public void printPreview()
	{
		Previewable pc = createPreviewable();
		PrintPreview preview = new PrintPreview(this, pc,true, true,false, false);
		addApplicationToDesktop( preview );
	}
	
	public ApjResultDocumentPreview createPreviewable()
	{
		return new ApjResultDocumentPreview(this, (ApjResultDocument)getDocument() );
	}
	
	public void saveChanges()
	{
		// Without write access nothing is stored, yet the dirty flag is still cleared below;
		// creation modes other than 1 and 2 also store nothing.
		if (getDocument().isWriteAccess() == true) {
			updateClientDataFromDoc();

			// creation mode 1: new document, 2: update of an existing document
			if( getDocument().getCreationMode() == 1)
			{
				Database.createDocument(getDocument());
			}
			else if ( getDocument().getCreationMode() == 2 )
			{
				Database.updateDocumentDescriptor(getDocument().getDescriptor());
				getDocument().updateDocTypeSpecificPersonData();
				// The person data are written into the result file before the document update so
				// the stored document contains them; the descriptor is stored in its own row above.
				Database.updateDocument(getDocument());
			}
		}
		clearDirty();
	}

	/**
	 *    Updates the document descriptor from the descriptor editor.
	 */
	public void updateClientDataFromDoc()
	{
		// Copies the descriptor editor's values into the document descriptor; saveChanges calls
		// this first so that the stored descriptor reflects the editor.
		descrEditor_.updateDescriptor();
	}
}
