/*
 * Represents a Word report template: Word document bytes paired with a FieldSetting that fills the
 * template's fields with data from another Document. Templates are stored as an uncompressed zip
 * of the Word file, the settings XML and the descriptor XML, and their hash covers both the
 * document and the settings. generateReport writes the bytes to a temp file, has WordMT open it,
 * lets the FieldSetting create pictures and process fields, saves, and wraps the saved file in a
 * new DOC document. postEdit rereads the bookmarks after editing so the settings match them. A
 * static, synchronized cache records MIME types already known to have a template.
 */
package com.privotix.meditools.word;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.msword.WordMT;
import com.privotix.utilities.Util;

import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class WordTemplate extends WordDocument {
    /*
     * Eine Liste mir MIME-Typen, die bereits mit
     * WordTemplate.canCreateReport überprüft wurden.
     */
    protected static ArrayList<String> reportTypeList_ = new ArrayList<String>();

    /**
     * Null after the no-argument constructor; updateHash, writeDocument, generateReport and
     * postEdit all dereference it, so setFieldSetting must be called before any of them.
     */
    private FieldSetting fieldSetting_ = null;

    /**
     * Delegates the lookup to Database; the static lock is shared with the report-list methods
     * below.
     */
    public static synchronized WordTemplate fromId(final String templateId) {
        return Database.getTemplate(templateId);
    }

    public WordTemplate() {
    }

    /**
     * The settings bytes are parsed at once through FieldSetting.load, so malformed settings
     * surface here rather than at report time.
     */
    public WordTemplate(final byte[] doc,
                        final byte[] settings,
                        final TemplateDescriptor descriptor) {
        super(doc, descriptor, null);
        fieldSetting_ = FieldSetting.load(new ByteArrayInputStream(settings));
    }

    /**
     * The cast holds as long as only TemplateDescriptor instances are stored through
     * setTemplateDescriptor or the constructor.
     */
    public TemplateDescriptor getTemplateDescriptor() {
        return (TemplateDescriptor) getDescriptor();
    }

    public void setTemplateDescriptor(final TemplateDescriptor descriptor) {
        setDescriptor(descriptor);
    }

    public FieldSetting getFieldSetting() {
        return fieldSetting_;
    }

    public void setFieldSetting(final FieldSetting settings) {
        fieldSetting_ = settings;
    }

    /**
     * Folds the settings bytes in after the document bytes, so two templates with identical Word
     * files but different field settings hash differently.
     */
    @Override
    public void updateHash(final MessageDigest digest) {
        super.updateHash(digest);
        
        digest.update(getFieldSetting().getBytes());
    }

    /**
     * Überschreibt die entsprechende Methode in der Basisklasse, da ein
     * WordTemplate über ein etwas anderes Format verfügt als ein normales
     * Word-Dokument.
     */
    @Override
    protected void writeDocument(final OutputStream out) throws IOException {
        // Level 0 stores the entries without compression; the three entries are written in the
        // fixed order template.doc, settings.xml, descriptor.xml.
        ZipOutputStream zippedOutStream = new ZipOutputStream(out);
        zippedOutStream.setLevel(0);
        ZipEntry nextEntry = new ZipEntry("template.doc");
        zippedOutStream.putNextEntry(nextEntry);
        // The base class writes the raw Word bytes into the current zip entry instead of directly
        // to the caller's stream.
        super.writeDocument(zippedOutStream);
        nextEntry = new ZipEntry("settings.xml");
        zippedOutStream.putNextEntry(nextEntry);
        zippedOutStream.write(getFieldSetting().getBytes());
        nextEntry = new ZipEntry("descriptor.xml");
        zippedOutStream.putNextEntry(nextEntry);

        // XMLEncoder serializes the descriptor as a JavaBean, so only its bean properties end up
        // in descriptor.xml.
        XMLEncoder enc = new XMLEncoder(zippedOutStream);
        enc.writeObject(getDescriptor());
        enc.close();
        zippedOutStream.close();
    }

    @Override
    public DocumentEditor getEditor(final PartOfModelHierarchy model) {
        // Editing a template opens the template-specific editor, which also covers the field
        // settings.
        return new WordTemplateEditor(model, this);
    }

    /**
     * Generiert aus diesem Template und den Daten aus dem übergebenen
     * <code>Document</code> einen Bericht.
     *
     * @param forDoc das <code>Document</code>, für das ein Report generiert
     * werden soll.
     * @param log das <code>LogViewer</code> Objekt, in das die Änderungen durch
     * das <code>FieldSetting</code> protokolliert werden sollen.
     * @return den generierten Bericht als <code>WordDocument</code>.
     * @throws WordException
     * @throws IOException
     */
    public WordDocument generateReport(final Document forDoc,
                                       final LogViewer log) throws WordException, IOException {
        // The numbered log marks trace how far report generation got for a given document id.
        MTUtil.logprint(MediTools._wordLogLevel, "mark 20 id=" + forDoc.getDescriptor().getDocumentid());
        PersonDescriptor pd = forDoc.getPersonDescriptor();

        // The current time in milliseconds names both the temp directory and the file, e.g. a time
        // of 1234567 gives 1234567/1234567.doc.
        String tmpName = Long.toString((new Date()).getTime());
        File tempDir = MTUtil.createTempDir(tmpName);
        MTUtil.logprint(MediTools._wordLogLevel, "mark 30 id=" + forDoc.getDescriptor().getDocumentid());

        // 1. Datei in tempDir speichern.
        File templateFile = new File(tempDir, tmpName + ".doc");
        MediTools.addTempFileForDeleteOnExit(templateFile);
        FileOutputStream fout = new FileOutputStream(templateFile);
        BufferedOutputStream bufOut = new BufferedOutputStream(fout);
        ByteArrayInputStream bin = new ByteArrayInputStream(getBytes());
        // The template's bytes are copied unchanged; Word later saves its changes into this same
        // file, which then becomes the report content.
        Util.copyFile(bin, bufOut);
        bufOut.close();
        MTUtil.logprint(MediTools._wordLogLevel, "mark 40 id=" + forDoc.getDescriptor().getDocumentid());
        MTUtil.logprint(MediTools._wordLogLevel, "mark 41: " + templateFile.getAbsolutePath());

        // 2. Pictures speichern
        OleWordDocument wordDoc = null;
        // 3. Start WordMT
        ProgressView progress = null;
        if (!MediTools._service.isRunning() || MediTools._service.showProgress()) {
            // The total step count is the four fixed steps of this method (two plus one more plus
            // the final one) counted as 2 + 1 plus one per field setting entry, e.g. 5 fields give
            // 8.
            progress = new ProgressView(MediTools.getSoleInstance().getView(), //$NON-NLS-1$
                    Messages.getString("WordTemplate.0000"), //$NON-NLS-1$
                    2 + 1 + getFieldSetting().size(), true);
        }
        // When no view was created, or open fails for any reason, the catch leaves progress null
        // and every later progress update is skipped.
        try {
            progress.open();
        } catch (Exception e) {
            progress = null;
        }

        if (progress != null) {
            progress.incProgressStep();
            progress.setProgressLabel(Messages.getString("WordTemplate.0008")); //$NON-NLS-1$
        }
        MTUtil.logprint(MediTools._wordLogLevel, "mark 45 id=" + forDoc.getDescriptor().getDocumentid());
        // Pictures are written into the same temp directory before Word starts, so processFields
        // can refer to them.
        getFieldSetting().createPictures(forDoc, tempDir);
        MTUtil.logprint(MediTools._wordLogLevel, "mark 46 id=" + forDoc.getDescriptor().getDocumentid());

        // A single shared WordMT instance is used; each run initializes it and uninitializes it in
        // the finally block below.
        WordMT writer = MediTools._wordWriterIntern;
        // If initializing Word or opening the file fails, field processing and saving are skipped.
        // No report is returned then; an IOException is thrown below.
        boolean isException = false;
        try {
            if (progress != null) {
                progress.incProgressStep();
                progress.setProgressLabel(Messages.getWordString("WordTemplate.0001")); //$NON-NLS-1$
            }
            MTUtil.logprint(MediTools._wordLogLevel, "mark 50 id=" + forDoc.getDescriptor().getDocumentid());
            writer.initialize();
            MTUtil.logprint(MediTools._wordLogLevel, "mark 60 id=" + forDoc.getDescriptor().getDocumentid());
            wordDoc = writer.openDocument(templateFile);
            MTUtil.logprint(MediTools._wordLogLevel, "mark 70 id=" + forDoc.getDescriptor().getDocumentid());
        } catch (WordException e) {
            isException = true;
            MTUtil.logprint(MediTools._wordLogLevel, "mark 80 id=" + forDoc.getDescriptor().getDocumentid());
            e.printStackTrace();
        }
        MTUtil.logprint(MediTools._wordLogLevel, "mark 90 id=" + forDoc.getDescriptor().getDocumentid());

        // 4. Arbeit mit WordMT
        try {
            if (!isException) {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 100 id=" + forDoc.getDescriptor().getDocumentid());
                // A value of -1 is treated as no protection; any other value is removed for field
                // processing and restored with the same value before saving.
                long protection = wordDoc.getProtectionType();
                if (protection != -1) {
                    wordDoc.unprotect();
                }
                MTUtil.logprint(MediTools._wordLogLevel, "mark 110 id=" + forDoc.getDescriptor().getDocumentid());
                
                if (progress != null) {
                    progress.incProgressStep();
                    progress.setProgressLabel(Messages.getString("WordTemplate.0002")); //$NON-NLS-1$
                }
                
                Thread.sleep(100);

                // The progress view may be null here; processFields receives it as is.
                getFieldSetting().processFields(progress, wordDoc, forDoc, log);
                MTUtil.logprint(MediTools._wordLogLevel, "mark 120 id=" + forDoc.getDescriptor().getDocumentid());

                if (protection != -1) {
                    wordDoc.protect(protection);
                }

                if (progress != null) {
                    progress
                            .setProgressLabel(Messages.getString("WordTemplate.0003")); //$NON-NLS-1$
                }
                MTUtil.logprint(MediTools._wordLogLevel, "mark 130 id=" + forDoc.getDescriptor().getDocumentid());
                // Saves in place over templateFile, which is read back below as the report bytes.
                wordDoc.save();
                MTUtil.logprint(MediTools._wordLogLevel, "mark 140 id=" + forDoc.getDescriptor().getDocumentid());
            }
        } catch (Exception e) {
            // Any failure during processing, including an interrupted sleep, marks the run as
            // failed, so no report is built from a partly processed file.
            isException = true;
            MTUtil.logprint(1, "mark 145 : Exception with document " + forDoc.getDescriptor().getDocumentid());
            e.printStackTrace();
        } finally {
            // 5. Beende WordMT
            MTUtil.logprint(MediTools._wordLogLevel, "mark 150 id=" + forDoc.getDescriptor().getDocumentid());
            try {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 160 id=" + forDoc.getDescriptor().getDocumentid());
                // Close and uninitialize are each wrapped separately so a failure in one still
                // lets the other run; their errors are only printed and do not mark the run as
                // failed.
                writer.close(false);
            } catch (Throwable t) {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 170 id=" + forDoc.getDescriptor().getDocumentid());
                t.printStackTrace();
            }
            try {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 180 id=" + forDoc.getDescriptor().getDocumentid());
                writer.uninitialize();
            } catch (Throwable t1) {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 190 id=" + forDoc.getDescriptor().getDocumentid());
                t1.printStackTrace();
            }
            if (progress != null) {
                progress.incProgressStep();
                progress
                        .setProgressLabel(Messages.getString("WordTemplate.0004")); //$NON-NLS-1$
            }
            try {
                // The pause runs on every path, including failures, before the progress view is
                // closed.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progress != null) {
                progress.close();
            }
        }
        // The error dialog appears only in GUI mode. If processing failed, an IOException is
        // thrown instead of returning a report.
        if (isException && MediTools._doRunWithGui) {
            MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
                    Messages.getString("WordTemplate.0005"), //$NON-NLS-1$
                    Messages.getString("WordTemplate.0006"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
        }
        if (isException) {
            // The exception carries the same message text shown in the GUI dialog.
            throw new IOException(Messages.getString("WordTemplate.0005")); //$NON-NLS-1$
        }
        MTUtil.logprint(MediTools._wordLogLevel, "mark 200 id=" + forDoc.getDescriptor().getDocumentid());
        FileInputStream fin = new FileInputStream(templateFile);
        BufferedInputStream bufin = new BufferedInputStream(fin);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        Util.copyFile(bufin, bout);
        bufin.close();
        MTUtil.logprint(MediTools._wordLogLevel, "mark 210 id=" + forDoc.getDescriptor().getDocumentid());
        // The report is created as a new DOC document for the source document's person and takes
        // the template's document type, not the source document's type.
        WordDocument report = (WordDocument) WordDocumentType.getByMetaID(
                "DOC").createNewDocument(pd);
        // The report is marked with creation mode 1 before its bytes are set.
        report.setCreationMode(1);
        report.getDescriptor().setDocumenttype(
                getDescriptor().getDocumenttype());
        report.setBytes(bout.toByteArray());
        MTUtil.logprint(MediTools._wordLogLevel, "mark 220 id=" + forDoc.getDescriptor().getDocumentid());
        MTUtil.logprint(MediTools._wordLogLevel, "return report " + forDoc.getDescriptor().getDocumentid());
        return report;
    }

    @Override
    protected void postEdit(final File documentFile) throws WordException, IOException {
        // Uses the same shared WordMT instance as generateReport.
        WordMT writer = MediTools._wordWriterIntern;
        MTUtil.logprint(MediTools._wordLogLevel, "mark 300 " +
                documentFile.getName());
        try {
            MTUtil.logprint(MediTools._wordLogLevel, "mark 310 " +
                    documentFile.getName());
            writer.initialize();
            MTUtil.logprint(MediTools._wordLogLevel, "mark 320 " +
                    documentFile.getName());
            // If initialize or openDocument throws, the exception propagates after the finally
            // block has closed and uninitialized the writer.
            OleWordDocument doc = writer.openDocument(documentFile);
            MTUtil.logprint(MediTools._wordLogLevel, "mark 330 " +
                    documentFile.getName());
            // Each bookmark is logged with its index before the list is handed on.
            String[] textmarken = doc.getBookmarks();
            for (int i = 0; i < textmarken.length; i++) {
                MTUtil.logprint(MediTools._wordLogLevel, "Textmarke[" + i +
                        "]: " + textmarken[i]);
            }
            // Brings the field settings into line with the bookmarks currently in the edited file.
            getFieldSetting().update(textmarken);
        } finally {
            MTUtil.logprint(MediTools._wordLogLevel, "mark 340 " +
                    documentFile.getName());
            try {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 350 " +
                        documentFile.getName());
                // Errors while closing or uninitializing are printed and swallowed, so an
                // exception from the try block is the one that reaches the caller.
                writer.close(false);
                MTUtil.logprint(MediTools._wordLogLevel, "mark 360 " +
                        documentFile.getName());
            } catch (Exception e) {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 370 " +
                        documentFile.getName());
                e.printStackTrace();
            }
            try {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 380 " +
                        documentFile.getName());
                writer.uninitialize();
            } catch (Exception e) {
                MTUtil.logprint(MediTools._wordLogLevel, "mark 390 " +
                        documentFile.getName());
                e.printStackTrace();
            }
        }
        MTUtil.logprint(MediTools._wordLogLevel, "mark 400 " +
                documentFile.getName());
    }

    /**
     * Fügt einen neuen MIME-Typ der Liste hinzu, für die bereits über
     * {@link WordTemplate#canCreateReport(String)} die Existenz eines WordTemplate geprüft
     * wurde.
     *
     * @param mimeType der neue MIME-Typ.
     */
    public static synchronized void addToReportList(final String mimeType) {
        // Duplicates are not checked; calling this directly for a type already present adds a
        // second entry.
        reportTypeList_.add(mimeType);
    }

    /**
     * Entfernt einen MIME-Typ aus der Liste, für die bereits über
     * {@link WordTemplate#canCreateReport(String)} die Existenz eines WordTemplate geprüft
     * wurde.
     *
     * @param mimeType der zu entfernende MIME-Typ.
     */
    public static synchronized void removeFromReportList(final String mimeType) {
        // ArrayList.remove drops only the first matching entry, so a type added twice stays cached
        // after one removal.
        reportTypeList_.remove(mimeType);
    }

    /**
     * Gibt <code>true</code> zurück, wenn es für den übergebenen MIME-Typ
     * mindestens ein WordTemplate gibt, nach dem Berichte generiert werden können.
     *
     * @param mimeToReport der MIME-Typ, für den ein Bericht
     * generiert werden soll.
     * @return <code>true</code> wenn es mindestens ein WordTemplate gibt, daß
     * für den übergebenen MIME-Typ einen Bericht generieren kann.
     */
    public static synchronized boolean canCreateReport(final String mimeToReport) {
        // Cached positives return without touching the database; null is looked up like any other
        // value.
        if (reportTypeList_.contains(mimeToReport)) {
            return true;
        }

        // Only a positive database answer is cached, so a template added later for this type is
        // still found on the next call.
        boolean canReport = Database.existsTemplateForMimetype(mimeToReport);
        if (canReport) {
            addToReportList(mimeToReport);
        }
        return canReport;
    }

    @Override
    protected String getExportDescription() {
        return Messages.getString("WordTemplate.0007"); //$NON-NLS-1$
    }

    @Override
    protected String getExportExtension() {
        // Exported templates get the mbv extension, matching the zip format written by
        // writeDocument.
        return "mbv"; //$NON-NLS-1$
    }
}
