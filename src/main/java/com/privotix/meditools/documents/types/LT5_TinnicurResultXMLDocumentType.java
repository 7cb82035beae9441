/*
 * Creates Tinnicur result documents from a byte array, a byte stream or a stored template, and
 * builds a descriptor from the person when the caller supplies none. A new document is made from
 * the template stream, put into creation mode 1 and has its descriptor data written. It is then
 * filled from a fresh LT5_TinnicurResult. Printing and print preview are reported as supported.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.comm.LT5.LT5_TinnicurResult;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;

import java.io.ByteArrayInputStream;

public class LT5_TinnicurResultXMLDocumentType extends LT5_XMLDocumentType{
	public static final String MIMETYPE = "text/xml/lt5tinnres_1.0";
	public static final String METAID = "LT5_TinnRslt";

	public LT5_TinnicurResultXMLDocumentType() {
		super();
	}

	public LT5_TinnicurResultXMLDocumentType(String name, String _version,
			String mimetype, String metaid, String templateFilename,
			EditorType editorType, boolean canEmpty, boolean canReport) {
		super(name, _version, mimetype, metaid, templateFilename, editorType,
				canEmpty, canReport);
	}
	@Override
	public Document createDocument(byte[] bli, DocumentDescriptor dd,
			PersonDescriptor pd) {
		return new LT5_TinnicurResultXMLDocument(bli,dd,pd);
	}

	@Override
	public Document createDocument(ByteArrayInputStream bis,
			DocumentDescriptor dd, PersonDescriptor pd) {
		return new LT5_TinnicurResultXMLDocument(bis,dd,pd);
	}

	@Override
	public Document createDocument(byte[] bi, PersonDescriptor pd) {
		// This variant builds the descriptor from pd, then delegates to the three-argument
		// overload above.
		DocumentDescriptor dd = createDocumentSetDescriptor(pd);
		return createDocument(bi,dd,pd);
	}

	@Override
	public Document createNewDocument(PersonDescriptor pd) {
		LT5_TinnicurResultXMLDocument doc = null;
		DocumentDescriptor descr = createDocumentSetDescriptor(pd);
		try {
			ByteArrayInputStream bis = getTemplateByteStream(getTemplateFile());
			// The cast holds because the stream overload above always returns this document class.
			doc = (LT5_TinnicurResultXMLDocument)createDocument(bis,descr,pd);
			doc.setCreationMode(1);
			doc.writeDescriptorData();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.err.println("LT5_TinnicurResultXMLDocumentType.createNewDocument(): Fehler beim Parsen des Templates.");
		}
		LT5_TinnicurResult setup = new LT5_TinnicurResult();
		// If reading or parsing the template threw, doc is still null here, so the body is not
		// filled and null is returned.
		if (doc != null)
			doc.fillBody(setup);
		return doc;
	}

	@Override
	public boolean canPrint() {
		return true;
	}

	@Override
	public boolean canPrintPreview() {
		return true;
	}

}
