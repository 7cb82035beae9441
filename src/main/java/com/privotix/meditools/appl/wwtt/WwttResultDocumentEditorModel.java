/*
 * Editor model for one WWTT result document: it reuses or creates the editor for a document,
 * builds the editor view and hands it the document, analysis and graphic panels, and routes
 * printing, preview and saving. Printing runs on its own thread through the same previewable
 * object that the preview window shows. Saving writes to the database only when the document
 * grants write access, and it chooses between creating and updating by the document's creation
 * mode.
 */
package com.privotix.meditools.appl.wwtt;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

/** 
*  Class {@code WwttResultDocumentEditorModel}.
*/	
public class WwttResultDocumentEditorModel extends DocumentEditor {

    protected WwttResultDocumentEditorModel(PartOfModelHierarchy prm, WwttResultDocument doc) {
        super(prm, doc);
        initializeDisplayString();
    }

    /**
     * Returns the editor already registered for the document's id, after updating its write access,
     * or creates a new one if there is no such editor of this type.
     * @param prm
     * @param doc
     * @return WwttResultDocumentEditorModel
     */
    public static WwttResultDocumentEditorModel getInstance(PartOfModelHierarchy prm,
            WwttResultDocument doc) {
        String id = doc.getId();
        // Looks up an editor already registered under this id; if none is found or it is of
        // another type, a new editor is created for the given document and the found one is left
        // untouched.
        DocumentEditor newInstance = DocumentEditor.getInstance(id);
        if(newInstance instanceof WwttResultDocumentEditorModel) {
            // The caller's write access overrides the stored document's, so reopening a document
            // read-only makes the already open editor read-only too.
            newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
        }
        if(newInstance instanceof WwttResultDocumentEditorModel)
            return (WwttResultDocumentEditorModel) newInstance;

        return new WwttResultDocumentEditorModel(prm, doc);
    }


    @Override
    public ApplicationView createView() {
        WwttResultDocumentEditorView view =
        new WwttResultDocumentEditorView(this, getDisplay(), (WwttResultDocument)getDocument());
        return view;
    }

    public Component createDocumentPanel(WwttResultDocument doc, boolean isPrinterDevice) {
        return new WwttResultDocumentPanel(doc, isPrinterDevice);
    }

    public Component createGraphicPanel(WwttResultDocument doc, boolean isPrinterDevice) {
        return new WwttResultGraphicPanel(doc, isPrinterDevice);
    }

    public Component createAnalysisPanel(WwttResultDocument doc, boolean isPrinterDevice) {
        return new WwttResultStatisticsPanel(doc, isPrinterDevice);
    }

    @Override
    public void print() {
        final Component tv = getTopView();
        // Printing runs off the calling thread; the top view is shown again only after the print
        // request returns without error, and any exception is reported in a warning dialog
        // carrying its message.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Previewable pc = createPreviewable();
                    pc.printRequest();
                    tv.setVisible(true);
                } catch(Exception ex) {
                    ex.printStackTrace();
                    MTUtil.showMessageDialog(tv, Messages.getString("LT5_ResultXMLDocumentEditorModel.0000")+":\n" + ex.getMessage(), 
                            Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"), JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        t.start();
    }
    
    @Override
    public void printPreview() {
        // Each preview builds a new previewable from the current document and adds the preview
        // window to the desktop.
        Previewable pc = createPreviewable();
        PrintPreview pp = new PrintPreview(this, pc, 
                true, true, false, false);
        this.addApplicationToDesktop(pp);
    }
    
    public WwttResultDocumentPreview createPreviewable() {
        return new WwttResultDocumentPreview(this, (WwttResultDocument) getDocument());
    }

    @Override
    public void saveChanges() {
        // Without write access nothing is written, yet the editor is still marked clean below.
        if(getDocument().isWriteAccess()) {
            updateClientDataFromDoc();

            // creation mode 1: new document, 2: existing document
            if(getDocument().getCreationMode() == 1) {
                Database.createDocument(getDocument());
            }
            else if(getDocument().getCreationMode() == 2) {
                // Order: the database descriptor is updated first, then the person data is
                // written into the document, then the document itself.
                Database.updateDocumentDescriptor(getDocument().getDescriptor());
                getDocument().updateDocTypeSpecificPersonData();
                Database.updateDocument(getDocument());
            }
        }
        // Runs in every case, including read-only documents and creation modes other than 1 or 2,
        // so the editor stops reporting unsaved changes.
        clearDirty();
    }

    @Override
    public void updateClientDataFromDoc() {
        // Brings the document's descriptor up to date from the descriptor editor before
        // saveChanges writes it.
        descrEditor_.updateDescriptor();
    }
}
