/*
 * Editor controller for a WordDocument. It builds a view titled with the document type and patient
 * name. open delegates to the document's edit and marks the editor dirty when the file changed.
 * openExport writes the bytes to a chosen file and opens that file through the shell. load
 * replaces the bytes from a chosen ".doc" file. saveChanges stores through Database according to
 * the creation mode. print and printPreview turn a PrinterException into a warning dialog.
 */
package com.privotix.meditools.word;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.WordException;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.awt.print.PrinterException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WordDocumentEditor extends DocumentEditor {
	public WordDocumentEditor(PartOfModelHierarchy model, WordDocument doc) {
		super(model, doc);
	}

	@Override
	public ApplicationView createView() {
		// The constructor accepts only a WordDocument, so this cast holds for documents set
		// through it.
		WordDocument doc = (WordDocument) getDocument();
		String display = "" + doc.getDescriptor().getDocumenttype() + " "
				+ MTUtil.formatPatientNameFromPD(doc.getPersonDescriptor());
		return new WordDocumentEditorView(this, display, doc);
	}

	public void open() throws IOException, InterruptedException, WordException {
		boolean documentChanged = ((WordDocument) getDocument()).edit();
		if (documentChanged) {
			setDirty();
		}
	}

	public void openExport() throws FileNotFoundException, IOException {
		ExtensionFileFilter filter = new ExtensionFileFilter("doc",
				Messages.getString("WordDocumentEditor.0000"));
		// openExport and load pass the same preference key, so both choosers share one remembered
		// folder.
		File result = MTUtil.chooseAndRememberDocument("import.oldimport.path",Messages.getString("WordDocumentEditor.0001") + " "
				+ Messages.getString("WordDocumentEditor.0002"), filter,
				JFileChooser.FILES_ONLY, getView(), "doc");

		// A cancelled chooser returns null, and nothing is written.
		if (result == null) {
			return;
		}

		FileOutputStream fout = new FileOutputStream(result);
		BufferedOutputStream bufOut = new BufferedOutputStream(fout);
		ByteArrayInputStream bin = new ByteArrayInputStream(getDocument()
				.getBytes());

		// The finally block closes the file stream even if the copy fails; the byte-array stream
		// holds no system resource.
		try {
			Util.copyFile(bin, bufOut);
		} finally {
			bufOut.close();
		}
		bin.close();

		String docPath = Util.getCanonicalPathSafe(result);
		// The exported copy is what opens in the shell; nothing here reads it back into the
		// document.
		MTWinUtil.forkShellExecute("open", docPath,
				MediTools.getSoleInstance().getApplicationName() + " "
						+ MediTools.getSoleInstance().getApplicationVersion());
	}

	public void load() throws IOException {
		ExtensionFileFilter filter = new ExtensionFileFilter("doc",
				Messages.getString("WordDocumentEditor.0003"));
		File result = MTUtil.chooseAndRememberDocument("import.oldimport.path",
				Messages.getString("WordDocumentEditor.0004"),
				filter, JFileChooser.FILES_ONLY, getView(), "doc");

		if (result == null) {
			return;
		}
		primLoad(result);
	}

	/**
	 * Reads the whole file into memory, replaces the document bytes and marks the editor dirty, so
	 * the new content is kept only after saveChanges.
	 */
	protected void primLoad(File file) throws IOException {
		FileInputStream fin = new FileInputStream(file);
		BufferedInputStream inBuf = new BufferedInputStream(fin);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			Util.copyFile(inBuf, out);
		} finally {
			inBuf.close();
		}

		getDocument().setBytes(out.toByteArray());
		setDirty();
	}

	@Override
	public void saveChanges() {
		// Without write access nothing is stored, yet the dirty flag is still cleared below.
		if (getDocument().isWriteAccess()) {
			updateClientDataFromDoc();
			// Creation mode 1 inserts a new database document. Mode 2 updates the descriptor and
			// then the content. Any other mode writes nothing.
			if (getDocument().getCreationMode() == 1) {
				Database.createDocument(getDocument());
			} else
				if (getDocument().getCreationMode() == 2) {
					Database.updateDocumentDescriptor(getDocument()
							.getDescriptor());
					Database.updateDocument(getDocument());
				}
		}
		clearDirty();
	}

	@Override
	public void updateClientDataFromDoc() {
		// Pushes values from the descriptor editor into the descriptor before saveChanges stores
		// it.
		descrEditor_.updateDescriptor();
	}

	@Override
	public void print() {
		try {
			// The boolean result is ignored; only a PrinterException leads to the warning dialog.
			getDocument().printRequest();
		} catch (PrinterException ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(
					MediTools.getSoleInstance().getView(),
					Messages.getString("WordDocumentEditor.0005") + " \""
							+ getDocument().getDescriptor().getDocumenttype()
							+ "\" " + Messages.getString("WordDocumentEditor.0006") + ":\n"
							+ ex.getMessage(), Messages.getString("WordDocumentEditor.0007"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void printPreview() {

		try {
			((WordDocument) getDocument()).printPreview();
		} catch (PrinterException ex) {
			ex.printStackTrace();
			// The same warning as print, but parented to this editor's view instead of the main
			// application view.
			MTUtil.showMessageDialog(
					getView(),
					Messages.getString("WordDocumentEditor.0008") + " \""
							+ getDocument().getDescriptor().getDocumenttype()
							+ "\" " + Messages.getString("WordDocumentEditor.0009") + ":\n"
							+ ex.getMessage(), Messages.getString("WordDocumentEditor.0010"),
					JOptionPane.WARNING_MESSAGE);
		}
	}
}
