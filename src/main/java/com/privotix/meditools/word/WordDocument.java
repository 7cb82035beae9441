/*
 * Holds a Word document as a byte array and edits, prints or previews it through a temporary
 * ".doc" file opened with the OLE Word wrapper. edit runs a modal dialog on that file, reads the
 * resulting file back into the buffer and reports a change by comparing modification times.
 * Subclasses can act on the edited file through postEdit.
 */
package com.privotix.meditools.word;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.MTWinUtilEx;
import com.privotix.utilities.Util;

import java.awt.print.PrinterException;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WordDocument extends Document {
	/**
	 * Stored and returned by reference; neither accessor copies the array.
	 */
	private byte[] buffer_ = null;

	public WordDocument() {
	}

	public WordDocument(byte[] buffer, DocumentDescriptor desc, PersonDescriptor person) {
		super(desc, person);
		setBytes(buffer);
	}

	@Override
	public byte[] getBytes() {
		return buffer_;
	}

	@Override
	public void setBytes(byte[] buffer) {
		buffer_ = buffer;
	}

	@Override
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel) {
		// An editor exists only when the Word id is nonzero; otherwise callers get null.
		if (MediTools._wordID != 0) {
			return new WordDocumentEditor(parentModel, this);
		} else {
			return null;
		}
	}

	protected File createTempWordFile() throws IOException {
		return MediTools.createTempFile(this, ".doc");
	}

	public boolean edit() throws WordException, IOException {
		File docFile = createTempWordFile();
		OleWordDocument doc = new OleWordDocument(docFile, MediTools._wordWriterExtern);
		// Taken before the dialog so a save during editing can be detected afterwards.
		long modification = docFile.lastModified();

		OleWordDocumentEditDialog dialog = new OleWordDocumentEditDialog(MediTools.getSoleInstance().getView(), doc);
		int result = dialog.startUp();
		// Result 3 carries an exception from the dialog: an IOException is rethrown, any other is
		// printed and yields false. Any result other than 1 returns without reading the file back.
		if (result == 3) {
			Exception e = dialog.getException();
			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				e.printStackTrace();
				return false;
			}

		} else if (result != 1) {
			return false;
		}

		// Reads back the file the OLE document reports, which the dialog may have changed from
		// docFile.
		File newFile = doc.getFilename();
		long newModification = newFile.lastModified();
		FileInputStream fin = new FileInputStream(newFile);
		BufferedInputStream bufIn = new BufferedInputStream(fin);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		Util.copyFile(bufIn, bout);
		bufIn.close();
		bout.flush();
		setBytes(bout.toByteArray());
		// The buffer is reloaded even when nothing changed. If both timestamps are equal, edit
		// still returns false after the reload.
		postEdit(newFile);
		if (newModification != modification) {
			return true;
		} else {
			return false;
		}
	}

	protected void postEdit(File file) throws WordException, IOException {
	}

	@Override
	public boolean printRequest() throws PrinterException {
		try {
			File docFile = createTempWordFile();
			MediTools._wordWriterExtern.initialize();
			try {
				OleWordDocument doc = MediTools._wordWriterExtern.openDocument(docFile);
				doc.print(false);
			} finally {
				// Close and uninitialize are each guarded separately, so a cleanup failure neither
				// skips the other step nor turns a finished print into an error.
				try {
					MediTools._wordWriterExtern.close(false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					MediTools._wordWriterExtern.uninitialize();
				} catch (Exception ex) {
					// dont really care :-)
					ex.printStackTrace();
				}
			}
			return true;

		} catch (Exception ex) {
			// Every failure, including temp-file and Word errors, reaches the caller as a
			// PrinterException carrying only the message.
			throw new PrinterException(ex.getMessage());
		}
	}

	public void printPreview() throws PrinterException {
		try {
			File docFile = createTempWordFile();
			MediTools._wordWriterExtern.initialize();
			OleWordDocument doc = MediTools._wordWriterExtern.openDocument(docFile);
			// Word is made visible and its window is brought to the front by file name. Word is
			// not closed here, so the preview stays open for the user.
			MediTools._wordWriterExtern.setVisible(true);
			MTWinUtilEx.setForegroundWordWindow(docFile.getName());
			doc.printPreview();

		} catch (Exception ex) {
			throw new PrinterException(ex.getMessage());
		}

	}

	@Override
	protected String getExportDescription() {
		return Messages.getString("WordDocument.0000");
	}

	@Override
	protected String getExportExtension() {
		return "doc";
	}

	@Override
	public void updateDocTypeSpecificPersonData() {
	}
}
