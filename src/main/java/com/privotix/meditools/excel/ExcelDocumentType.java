/*
 * Builds ExcelDocument objects for a person: createNewDocument fills a fresh descriptor and loads
 * the template bytes from the database, while createDocument wraps bytes already read together
 * with their descriptor. Printing and print preview are both offered, and the type is not a master
 * file.
 */
package com.privotix.meditools.excel;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JOptionPane;

/**
 * Document type of Excel documents (import and export tables). A new document is a copy of the
 * stored template.
 */
public class ExcelDocumentType extends DocumentType
{
	public ExcelDocumentType()
	{
	}

	public ExcelDocumentType(String name, String version, String mimeType, String metaID,
			String templateFilename, EditorType editorType, boolean canEmptyCreate)
	{
		super(name, version, mimeType, metaID, templateFilename, editorType, canEmptyCreate, false);
	}

	public Document createNewDocument(PersonDescriptor pd)
	{
		ExcelDocument doc = null;
		// The descriptor ties the document to the patient, this type's name, MIME type and meta
		// ID, and the logged-in user as author.
		DocumentDescriptor dd = new DocumentDescriptor();
		dd.setPatientid(pd.getId());
		dd.setDocumenttype(getName());
		dd.setMimetype(getMimeType());
		dd.setMetaid(getMetaID());
		dd.setAuthorid(MTAuthenticator.getCurrentUser());
		try
		{
			// Any failure while reading the template lands in the catch, which shows an error
			// dialog, logs the message and trace, and leaves doc null for the caller.
			byte[] tplBytes = Database.typeEntry(getTemplateFile());
			doc = new ExcelDocument(tplBytes, dd, pd);
			doc.setCreationMode(1);
		}
		catch (Exception ex)
		{
			String msg = Messages.getString("PlainTextDocumentType.0000")
					+ " \"" + getTemplateFile() + "\"" + Messages.getString("PlainTextDocumentType.0001");
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), msg,
					Messages.getString("PlainTextDocumentType.0002"), JOptionPane.ERROR_MESSAGE);
			System.err.println(msg);
			ex.printStackTrace();
		}
		return doc;
	}

	public Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd)
	{
		// The array becomes the document's content by reference, since ExcelDocument.setBytes
		// keeps it as given.
		return new ExcelDocument(id, dd, pd);
	}

	public boolean canPrint()
	{
		return true;
	}

	public boolean canPrintPreview()
	{
		return true;
	}

	public boolean isMasterFile()
	{
		return false;
	}
}
