/*
 * Creates Tinnicur setup documents from a byte array, a byte stream or a stored template, with a
 * person-based descriptor when the caller supplies none. createNewDocument loads the template
 * stream, sets creation mode 1 and writes the descriptor data. It then fills the body from a new
 * LT5_TinnicurSetup. Printing and print preview are reported as unsupported.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;

import java.io.ByteArrayInputStream;

public class LT5_TinnicurSetupXMLDocumentType extends LT5_XMLDocumentType {

	public final static String MIMETYPE="text/xml/tinnstp_1.0";
	public final static String METAID="LT5TinnStp";

	public LT5_TinnicurSetupXMLDocumentType() {
		super();
	}

	public LT5_TinnicurSetupXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}

	@Override
	public Document createDocument(byte[] bi, DocumentDescriptor dd,
			PersonDescriptor pd) {
		return new LT5_TinnicurSetupXMLDocument(bi,dd,pd);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis,
			DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_TinnicurSetupXMLDocument(bis,dd,pd);
	}

	@Override
	public Document createDocument(byte[] bi, PersonDescriptor pd) {
		// The descriptor is built from pd first, because the overload called next needs one.
		DocumentDescriptor dd = createDocumentSetDescriptor(pd);
		return createDocument(bi,dd,pd);
	}

	@Override
	public Document createNewDocument(PersonDescriptor pd) {
		LT5_TinnicurSetupXMLDocument doc = null;
		DocumentDescriptor descr = createDocumentSetDescriptor(pd);
		try {
			ByteArrayInputStream bis = getTemplateByteStream(getTemplateFile());
			// The cast holds because the stream overload above always returns a setup document.
			doc = (LT5_TinnicurSetupXMLDocument)createDocument(bis,descr,pd);
			doc.setCreationMode(1);
			doc.writeDescriptorData();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.err.println("LT5_TinnicurSetupXMLDocumentType.createNewDocument(): Fehler beim Parsen des Templates.");
		}
		// A template that could not be read or parsed leaves doc null, and returning early keeps
		// fillBody from being called on null.
		if (doc == null) {
			return null;
		}
		LT5_TinnicurSetup setup = new LT5_TinnicurSetup();
		doc.fillBody(setup);
		return doc;
	}

	@Override
	public boolean canPrint() {
		return false;
	}

	@Override
	public boolean canPrintPreview() {
		return false;
	}
}
