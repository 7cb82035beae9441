/*
 * Tinnicur setup document in LT5 XML form. Each item of an LT5_TinnicurSetup is copied into an
 * attribute of the Body/Setup element, through a static fillBody that works on any LT5_XMLDocument
 * or through the instance wrapper for this one.
 */
package com.privotix.meditools.documents;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.ModalXMLSetupEditor;
import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;

public class LT5_TinnicurSetupXMLDocument extends LT5_XMLDocument {

    public LT5_TinnicurSetupXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd) {
        super(in, dd, pd);
    }

    public LT5_TinnicurSetupXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd) {
        super(bytes, dd, pd);
    }

    public static void fillBody(LT5_XMLDocument doc, LT5_TinnicurSetup sdt) {
		Element Setup = (Element)doc.getNodeByPath("Body/Setup");
		for(int i=0;i<sdt.getNbItems();i++) {
            // One failing attribute is printed to stderr with its name and value and skipped; the
            // remaining items are still written.
            try {
                Setup.setAttribute(sdt.getItem(i).getAttrName(), sdt.getItem(i).getAttrValue());
			}
			catch (Exception e) {
                System.err.println(sdt.getItem(i).getAttrName()+": "+sdt.getItem(i).getAttrValue());
				e.printStackTrace();
			}
        }
        // Debug output happens only when MediTools._DEBUG_XML is set and doc is an instance of
        // this class.
        if (MediTools._DEBUG_XML) {
        	if (doc instanceof LT5_TinnicurSetupXMLDocument) {
        		doc.printXmlTree("LT5_TinnicurSetup.fillBody");
        		doc.printDocumentIntoFile("H:/tmp/LT5_TinnicurSetup_fillBody.xml");
        	}
		}
	}

	public void fillBody(LT5_TinnicurSetup sdt) {
		fillBody(this, sdt);
	}

	public ModalXMLSetupEditor getModalEditor() {
		return new ModalXMLSetupEditor(MediTools.getSoleInstance(), this);
	}

}
