/*
 * Common base for document editors, which registers each open editor in a static map keyed by
 * document id. The constructor marks documents with creation mode 1 as dirty and calls
 * Database.setWriteAccess with false for writable documents. It also creates the descriptor
 * editor, sets the menu flags from the mime type's DocumentType, and builds the display string.
 * The dirty flag drives the saveChanges menu entry and the close prompt in isClosingAllowed.
 * finalizeClosing (through finalize) and closeApplication each call setWriteAccess again with true
 * and remove the registry entry. Subclasses supply printing, saving and the export preparation.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Abstrakte Klasse, die den allgemeinen Model/View-Teil des Dokumenteneditors
 * implementiert. Konkrete Editoren müssen von dieser Klasse erben und die
 * abstrakten Methoden implementieren.
 */
public abstract class DocumentEditor extends ApplicationModel {

    /**
     * Registry shared by all editors, mapping document id to editor. It is filled at the end of
     * the constructor and cleared with remove(key, value), so an entry is removed only while it
     * still maps to this editor and not to a newer one for the same id.
     */
    protected static Hashtable<String, DocumentEditor> instances_ = new Hashtable<String, DocumentEditor>();

    /** Das Document, das bearbeitet wird */
    protected Document document_ = null;

    /** Der Deskriptor des Dokuments */
    protected DocumentDescriptor descriptor_ = null;

    /** Der Editor fuer den Deskriptor (enthaelt Model und View) */
    protected DescriptorEditorModel descrEditor_ = null;

    /** Flag, das angibt, ob der Dokumenteneditor geaendert wurde */
    protected boolean dirty_ = false;

    // ////////////////////////////////////////////////////////////////////////////////////
    // Methoden
    // ////////////////////////////////////////////////////////////////////////////////////

    public DocumentEditor(PartOfModelHierarchy model, Document doc) {
        super(model);
        document_ = doc;
        // Neu angelegte Dokumente gelten sofort als geaendert
        if (doc.getCreationMode() == 1) {
            // setDirty also enables the saveChanges menu entry, so a new document can be saved
            // before any edit.
            setDirty();
        }
        descriptor_ = doc.getDescriptor();
        if (doc.isWriteAccess()) {
            // Paired with the calls passing true in finalize and closeApplication, which happen
            // only for documents that report write access.
            Database.setWriteAccess(descriptor_, false);
        }
        // Der Deskriptoreditor (kann null bleiben)
        setDescriptorEditor();
        DocumentType dt = DocumentType.getByMimeType(descriptor_.getMimetype());
        // Without a matching DocumentType, print and printPreview keep their false defaults;
        // report generation needs both template support for the mime type and the can.report
        // property.
        if (dt != null) {

            getMenuCommandList().put(
                    "generateReport",
                    Boolean.valueOf(WordTemplate.canCreateReport(descriptor_
                            .getMimetype())
                            && ApplProperties
                                    .getBooleanProperty("can.report")));
            getMenuCommandList().put("print", Boolean.valueOf(dt.canPrint()));
            getMenuCommandList().put("printPreview",
                    Boolean.valueOf(dt.canPrintPreview()));
        }
        initializeDisplayString();
        // Registration comes last and replaces any earlier editor mapped to the same document id.
        instances_.put(doc.getId(), this);
    }

    /**
     * The first call creates the descriptor model only when both descriptor and document are set,
     * passing the document's write access; later calls rebind the existing model to the current
     * descriptor_.
     */
    protected void setDescriptorEditor() {
        if (descrEditor_ == null) {
            if (descriptor_ != null && document_ != null)
                descrEditor_ = new DescriptorEditorModel(descriptor_,
                        document_.isWriteAccess());
        } else {
            if (descriptor_ != null) {
                descrEditor_.setDocumentDescriptor(descriptor_);
            }
        }
    }

    public static DocumentEditor getInstance(String docId) {
        return instances_.get(docId);
    }

    /**
     * Title text, "???" until initializeDisplayString sets it.
     */
    private String display_ = "???";

    /**
     * Joins document type, formatted patient name and creation date with single spaces; a null
     * creation date gives an empty date part, which leaves a trailing space.
     */
    protected void initializeDisplayString() {
        DocumentDescriptor dd = getDocument().getDescriptor();
        PersonDescriptor pd = getDocument().getPersonDescriptor();
        String dateStr;
        if (dd.getCreationdate() != null)
            dateStr = Util.dateTimeFormat.format(dd.getCreationdate());
        else
            dateStr = "";
        setDisplay(dd.getDocumenttype() + " "
                + MTUtil.formatPatientNameFromPD(pd) + " " + dateStr);
    }

    public void setDisplay(String display) {
        this.display_ = display;
    }

    public String getDisplay() {
        return display_;
    }

    @Override
    public java.util.Hashtable<String, Boolean> initialMenuCommandList() {
        // Initially only exportDocument is enabled; the constructor and setDirty switch the others
        // on later.
        Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();

        ht.put("copy", Boolean.FALSE);
        ht.put("cut", Boolean.FALSE);
        ht.put("paste", Boolean.FALSE);
        ht.put("undo", Boolean.FALSE);
        ht.put("redo", Boolean.FALSE);
        ht.put("saveChanges", Boolean.FALSE);
        ht.put("print", Boolean.FALSE);
        ht.put("exportDocument", Boolean.TRUE);
        ht.put("printPreview", Boolean.FALSE);

        return ht;
    }

    @Override
    protected String getClassId() {
        // Keyed by the concrete subclass and the descriptor's meta id, falling back to "default"
        // when no document is set.
        String subid = "default";
        if (document_ != null)
            subid = document_.getDescriptor().getMetaid();
        return "defaults." + this.getClass().getName() + "." + subid;
    }

    /**
     * Flag fuer geaenderte Daten setzen.
     */
    @Override
    public void setDirty() {
        this.dirty_ = true;
        this.fireMenuChange("saveChanges", Boolean.TRUE);
    }

    /**
     * Flag fuer geaenderte Daten reseten.
     */
    @Override
    public void clearDirty() {
        // Clears the flag, the view components and the descriptor fields, then disables
        // saveChanges. It also resets the undo manager and disables undo/redo, so history from
        // before the save is gone.
        this.dirty_ = false;
        if (getView() != null) {
            com.privotix.meditools.utilities.MTUtil
                    .setViewComponentsDirty(getView(), false);
        }
        if (descrEditor_ != null && descrEditor_.getView() != null)
            descrEditor_.getView().clearDirty();
        this.fireMenuChange("saveChanges", Boolean.FALSE);
        this.resetUndoManager();
        this.fireMenuChange("undo", Boolean.FALSE);
        this.fireMenuChange("redo", Boolean.FALSE);
    }

    /**
     * Liefert, ob Daten geaendert wurden.
     */
    @Override
    public boolean isDirty() {
        return this.dirty_;
    }

    public abstract void print();

    public abstract void printPreview();

    public void exportDocument() {

        if (getDocument() != null) {
            this.updateClientDataFromDoc();
            this.getDocument().exportToFile(this.getTopView());
        }
    }

    /**
     * Abfragen, ob das Fenster geschlossen werden darf, Default-Implementierung
     * unter Beruecksichtigung des dirty-Attributes, kann ueberschrieben werden.
     */
    @Override
    public boolean isClosingAllowed() {
        // Only a dirty editor prompts. Before the dialog, the frame is de-iconified and selected,
        // with any failure ignored so the prompt still appears.
        if (dirty_ == false)
            return super.isClosingAllowed();

        int result;
        try {
            getView().setIcon(false);
        }
        catch (Exception pve) {
        }

        try {
            getView().setSelected(true);
        } catch (Exception pve) {
        }

        result = MTUtil
                .showConfirmDialog(
                        getTopView(),
                        Messages.getString("DocumentEditor.0000"),
                        getView().getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);

        // Cancel keeps the window open. Yes saves first, and both Yes and No then clear the dirty
        // flag and allow closing.
        if (result == JOptionPane.CANCEL_OPTION) {
            return false;
        }

        if (result == JOptionPane.YES_OPTION)
            this.saveChanges();
        clearDirty();

        return true;
    }

    @Override
    public void finalizeClosing() {
        // Runs finalize explicitly to give back write access and leave the registry before the
        // superclass closes; any Throwable is only printed, so closing continues.
        try {
            finalize();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        super.finalizeClosing();
    }

    @Override
    public void finalize() throws Throwable {

        // Only for documents that report write access, matching the constructor's call with false.
        if (descriptor_ != null && document_ != null
                && document_.isWriteAccess())
            Database.setWriteAccess(descriptor_, true);

        if (document_ != null) {
            instances_.remove(document_.getId(), this);
            document_ = null;
        }
        if (descriptor_ != null) {
            descriptor_ = null;
        }
        if (descrEditor_ != null) {
            // The descriptor model is finalized too before its reference is dropped.
            descrEditor_.finalize();
            descrEditor_ = null;
        }
    }

    @Override
    public void menuActionPerformed(String menCommand) {
        // Each command is checked separately, and commands not listed are ignored.
        if (menCommand.equals("saveChanges"))
            this.saveChanges();
        if (menCommand.equals("undo"))
            this.undo();
        if (menCommand.equals("redo"))
            this.redo();
        if (menCommand.equals("printPreview"))
            this.printPreview();
        if (menCommand.equals("print"))
            this.print();
        if (menCommand.equals("exportDocument"))
            this.exportDocument();

    }

    public abstract void saveChanges();

    /**
     * Stellt den Dokumentadapter auf Basis der aktuellen, auf der GUI
     * dargestellten Daten exportfähig.
     */
    public abstract void updateClientDataFromDoc();

    /**
     * Rueckgaengig machen.
     */
    public void undo() {
        this.getUndoManager().undo();
    }

    /**
     * Wiederherstellen.
     */
    public void redo() {
        this.getUndoManager().redo();
    }

    /**
     * Liefert das Document
     */
    public Document getDocument() {
        return document_;
    }

    public void setDocument(Document d) {
        document_ = d;
    }

    /**
     * Liefert den Deskriptoreditor
     */
    public DescriptorEditorModel getDescriptorEditor() {
        return descrEditor_;
    }

    /**
     * Tries to create the descriptor editor lazily, and returns null when document or descriptor
     * is missing.
     */
    public Component descriptorEditorView() {
        if (descrEditor_ == null) {
            setDescriptorEditor();
        }
        if (descrEditor_ == null)
            return null;
        return descrEditor_.getView();
    }

    @Override
    public void closeApplication() throws PropertyVetoException {
        super.closeApplication();
        // Read before document_ is cleared because the write-access reset below depends on it.
        boolean writeAccess = document_ != null && document_.isWriteAccess();
        if (document_ != null) {
            instances_.remove(document_.getId(), this);
            document_ = null;
        }
        if (descriptor_ != null) {
            if (writeAccess)
                Database.setWriteAccess(descriptor_, true);
            descriptor_ = null;
        }
        descrEditor_ = null;
    }
}
