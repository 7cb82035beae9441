/*
 * Editor model for one MbpResultDocument: getInstance reuses an open editor found under the
 * document's id or builds a new one. The view it creates asks it for the document, statistics and
 * sway panels. Printing and print preview both go through createPreviewable. saveChanges first
 * syncs the descriptor editor, then writes to the Database according to the document's creation
 * mode.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

public class MbpResultDocumentEditorModel extends DocumentEditor  {
	
	/**
	 * initializeDisplayString runs only after the base constructor has stored the model and
	 * document.
	 */
	protected MbpResultDocumentEditorModel(PartOfModelHierarchy model,  MbpResultDocument doc) {
		super(model, doc);
		initializeDisplayString();
	}
	
	/**
	 * Returns an instance of the given application bound to the given model.
	 * @param model
	 * @param doc document to be edited
	 * @return an application instance of the given view type
	 */
	public static MbpResultDocumentEditorModel getInstance(PartOfModelHierarchy model, MbpResultDocument doc) {
		String id = doc.getId();
		DocumentEditor newInstance = DocumentEditor.getInstance(id);
		
		// A reused editor keeps its own document object but copies the write access flag from the
		// passed document.
		if (newInstance instanceof MbpResultDocumentEditorModel)
			newInstance.getDocument().setWriteAccess(doc.isWriteAccess());

		if (newInstance instanceof MbpResultDocumentEditorModel){
			return (MbpResultDocumentEditorModel) newInstance;
		} else{
			// A null result or an editor of another type gets a fresh editor for the passed
			// document.
			return new MbpResultDocumentEditorModel(model, doc);
		}
	}
	
	public ApplicationView createView() {
		MbpResultDocumentEditorView v = new MbpResultDocumentEditorView(this, getDisplay(), (MbpResultDocument) getDocument());
		return v;
	}
	
	public Component createDocumentPanel(MbpResultDocument doc, boolean isPrinterDevice) {
		return new MbpResultDocumentPanel( doc, isPrinterDevice);
	}
	
	public Component createSwayAnalysisPanel(MbpResultDocument doc, boolean isPrinterDevice) {
		return new MbpResultSwayAnalysisPanel( doc, isPrinterDevice);
	}
	
	public Component createAnalysisPanel(MbpResultDocument doc, boolean isPrinterDevice) {
		return new MbpResultStatisticsPanel( doc, isPrinterDevice);
	}
	
	public void print() {
		final Component tv = getTopView();
		// Printing runs on a new thread, so print() returns at once; any exception is printed and
		// shown in a message dialog over the top view.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try{
					Previewable pc = createPreviewable();
					pc.printRequest();
					// show the top view again after printing
					tv.setVisible(true);
				}
				catch (Exception e){
					e.printStackTrace();
					MTUtil.showMessageDialog(tv, Messages.getString("LT5_ResultXMLDocumentEditorModel.0000")+":\n"+e.getMessage(), Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"), 2);
				}			
			}
		});
		t.start();
	}
	
	public void printPreview() {
		Previewable pc = createPreviewable();
		// The preview is added to the desktop as its own application, built on a fresh Previewable
		// from createPreviewable.
		PrintPreview preview = new PrintPreview(this, pc, true, true, false, false);
		addApplicationToDesktop(preview);
	}
	
	public MbpResultDocumentPreview createPreviewable() {
		return new MbpResultDocumentPreview(this, (MbpResultDocument)getDocument());
	}
	
	public void saveChanges() {
		if (getDocument().isWriteAccess()){
			updateClientDataFromDoc();
			// Creation mode 1 inserts the document; mode 2 updates the stored descriptor before
			// the document; any other mode writes nothing.
			if (getDocument().getCreationMode()==1){
				Database.createDocument(getDocument());
			} else if (getDocument().getCreationMode()==2) {
				Database.updateDocumentDescriptor((getDocument()).getDescriptor());
				Database.updateDocument(getDocument());
			}
		}
		// The dirty flag is cleared even when the document has no write access and nothing was
		// stored.
		clearDirty();
	}
	
	public void updateClientDataFromDoc(){
		// Runs first in saveChanges, so the descriptor editor's state reaches the descriptor
		// before it is written.
		descrEditor_.updateDescriptor();
	}

}
