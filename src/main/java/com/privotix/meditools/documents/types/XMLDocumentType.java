/*
 * Base type for XML documents that wraps bytes or streams in XMLDocument objects. It fills a new
 * document descriptor from the person and from this type's name, MIME type and meta id, plus the
 * current user. New documents are built from a template held in the database. Subclasses override
 * the createDocument overloads and reuse the descriptor and template helpers.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;

import java.io.ByteArrayInputStream;

public class XMLDocumentType extends DocumentType {

	public XMLDocumentType(){
		super();
	}
	
	public XMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd,
			PersonDescriptor pd) {
		return new XMLDocument(bi,dd,pd);
	}

	public Document createDocument(ByteArrayInputStream bis,
			DocumentDescriptor dd, PersonDescriptor pd) {
		return new XMLDocument(bis,dd,pd);
	}
	
	/**
	 * The patient id is read from pd, so pd must not be null. The author is whichever user
	 * MTAuthenticator reports at call time.
	 */
	protected DocumentDescriptor createDocumentSetDescriptor(PersonDescriptor pd){
		DocumentDescriptor dd = new DocumentDescriptor();		
		dd.setPatientid(pd.getId());
		dd.setDocumenttype(getName());
		dd.setMimetype(getMimeType());
		dd.setMetaid(getMetaID());
		dd.setAuthorid(MTAuthenticator.getCurrentUser());
		return dd;
	}
	
	/**
	 * A DatabaseException from the lookup propagates to the caller, and createNewDocument catches
	 * it.
	 */
	protected ByteArrayInputStream getTemplateByteStream(String templateFile) throws DatabaseException{
		// Template wird aus der Datenbank gelesen
		ByteArrayInputStream bis = new ByteArrayInputStream(Database.typeEntry(templateFile));
		return bis;
	}
	
	public Document createDocument(byte[] bi, PersonDescriptor pd) {
		DocumentDescriptor dd = createDocumentSetDescriptor(pd);
		return createDocument(bi,dd,pd);
	}

	@Override
	public Document createNewDocument(PersonDescriptor pd) {
		XMLDocument doc = null;
		DocumentDescriptor descr = createDocumentSetDescriptor(pd);
		try {
			ByteArrayInputStream bis = getTemplateByteStream(getTemplateFile());
			// The cast needs the stream overload, including any subclass override, to return an
			// XMLDocument.
			doc = (XMLDocument)createDocument(bis,descr,pd);
			doc.setCreationMode(1);
			doc.writeDescriptorData();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.err.println("XMLDocumentType.createNewDocument(): Fehler beim Parsen des Templates.");
		}
		// On any exception, the stack trace and a message go to standard error and null is
		// returned.
		return doc;
	}

	@Override
	public boolean isMasterFile() {
		return false;
	}
}
