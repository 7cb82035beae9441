/*
 * Setup document in LT5 XML form that records the person type of its PersonDescriptor at
 * construction. fillBody writes that type and each item of an LT5_Setup as attributes of the
 * Body/Setup element.
 */
package com.privotix.meditools.documents;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.ModalXMLSetupEditor;
import com.privotix.meditools.comm.LT5.LT5_Setup;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;

public class LT5_SetupXMLDocument extends LT5_XMLDocument {
	
	/**
	 * Person type taken from the PersonDescriptor in both constructors; fillBody writes it as the
	 * Type attribute.
	 */
	int _type;
	
	public LT5_SetupXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd) {
		super(in, dd, pd);
		_type = pd.getPersonType();
	}
	
	public LT5_SetupXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd) {
		super(bytes, dd, pd);
		_type = pd.getPersonType();
	}
	 
	public static void fillBody(LT5_XMLDocument doc, LT5_Setup sdt) {
		Element Setup = (Element)doc.getNodeByPath("Body/Setup");
		// Only documents of this class get a Type attribute; other LT5_XMLDocument subclasses
		// passed here get just the items.
		if (doc instanceof LT5_SetupXMLDocument)
			Setup.setAttribute("Type",""+((LT5_SetupXMLDocument)doc)._type);
		// Each item becomes one attribute; a repeated attribute name overwrites the earlier value,
		// as DOM setAttribute does.
		for(int i=0;i<sdt.getNbItems();i++) {
        	Setup.setAttribute(sdt.getItem(i).getAttrName(), sdt.getItem(i).getAttrValue());
        }
		if (MediTools._DEBUG_XML) {
        	if (doc instanceof LT5_SetupXMLDocument) {
        		doc.printXmlTree("Setup.fillBody");
        		doc.printDocumentIntoFile("H:/temp/setup_fillBody.xml");
        	}
		}
	}

	public void fillBody(LT5_Setup sdt) {
		fillBody(this, sdt);
	}
	
	/**
	 * Builds a new editor on each call, with the MediTools sole instance as parent.
	 */
	public ModalXMLSetupEditor getModalEditor() {
		return new ModalXMLSetupEditor(MediTools.getSoleInstance(), this);
	}
}
