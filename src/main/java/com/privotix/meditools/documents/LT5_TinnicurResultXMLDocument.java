/*
 * Holds an LT5 Tinnicur result as XML and fills it from an LT5_TinnicurResult. Header fields go
 * onto the Header element, fields of the embedded setup onto Body/Setup, and each result item onto
 * Body/Result. The source object is kept in the public mysdt field, and getEditor passes this
 * document to LT5_TinnicurResultXMLDocumentEditorModel.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.ModalXMLSetupEditor;
import com.privotix.meditools.appl.lt5.LT5_TinnicurResultXMLDocumentEditorModel;
import com.privotix.meditools.comm.LT5.LT5_TinnicurResult;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;

public class LT5_TinnicurResultXMLDocument extends LT5_XMLDocument {
    /**
     * Null until fillBody has run on this object.
     */
    public LT5_TinnicurResult mysdt;

    public LT5_TinnicurResultXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd) {
        super(in, dd, pd);
    }

    public LT5_TinnicurResultXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd) {
        super(bytes, dd, pd);
    }

    @Override
    public DocumentEditor getEditor(PartOfModelHierarchy parentModel) {
        return LT5_TinnicurResultXMLDocumentEditorModel.getInstance(parentModel, this);
    }

    /**
     * Unlike the setup classes this overload is not static; it stores sdt on this object even when
     * doc is a different document.
     */
    public void fillBody(LT5_XMLDocument doc, LT5_TinnicurResult sdt) {
        mysdt = sdt;

        // If getNodeByPath returns null for Header, Body/Setup or Body/Result, the following
        // setAttribute throws NullPointerException.
        Element header = (Element)doc.getNodeByPath("Header");
        header.setAttribute("ClientID", sdt._ClientID);
        header.setAttribute("DevID", sdt._DevID);
        header.setAttribute("DevType", sdt._DevType);
        header.setAttribute("FWV", sdt._FWV);
        header.setAttribute("Code", sdt._Code);
        header.setAttribute("Lang", sdt._Lang);

        Element Setup = (Element)doc.getNodeByPath("Body/Setup");
        Setup.setAttribute("Konf-Zeit", sdt.setup._confTime);
        Setup.setAttribute("Signalform", sdt.setup._signalform);
        Setup.setAttribute("Lautstaerke", sdt.setup._lautstaerke);
        Setup.setAttribute("Seitigkeit", sdt.setup._seitigkeit);
        Setup.setAttribute("Frequenz", sdt.setup._frequenz);
        // The boolean is stored as "1" or "0".
        Setup.setAttribute("Code1Valid", sdt.setup.isCode1Valid()?"1":"0");
        Setup.setAttribute("ANZAHL_MIN_ZEIT_UNGEFILTERT", sdt.setup._ANZAHL_MIN_ZEIT_UNGEFILTERT);
        Setup.setAttribute("ANZAHL_MAX_ZEIT_UNGEFILTERT", sdt.setup._ANZAHL_MAX_ZEIT_UNGEFILTERT);
        Setup.setAttribute("ANZAHL_MIN_ZEIT_GEFILTERT", sdt.setup._ANZAHL_MIN_ZEIT_GEFILTERT);
        Setup.setAttribute("ANZAHL_MAX_ZEIT_GEFILTERT", sdt.setup._ANZAHL_MAX_ZEIT_GEFILTERT);
        Setup.setAttribute("ANZAHL_MIN_PROZENT_GEFILTERT", sdt.setup._ANZAHL_MIN_PROZENT_GEFILTERT);
        Setup.setAttribute("ANZAHL_MAX_PROZENT_GEFILTERT", sdt.setup._ANZAHL_MAX_PROZENT_GEFILTERT);
        // Always written as the constant "0", whatever sdt holds.
        Setup.setAttribute("ANZAHL_VERSTAERKUNG", "0");

        Element result = (Element)doc.getNodeByPath("Body/Result");
        for(int i=0;i<sdt.getNbItems();i++) {
            // Each item has its own try, so a failing attribute is printed to stderr with its name
            // and value and then skipped while later items are still written.
            try {
                result.setAttribute(sdt.getItem(i).getAttrName(), sdt.getItem(i).getAttrValue());
            }
            catch (Exception e) {
                System.err.println(sdt.getItem(i).getAttrName()+": "+sdt.getItem(i).getAttrValue());
                e.printStackTrace();
            }
        }
        if (MediTools._DEBUG_XML) {
            if (doc instanceof LT5_TinnicurResultXMLDocument) {
                doc.printXmlTree("LT5_TinnicurResult.fillBody");
            }
        }
    }

    public void fillBody(LT5_TinnicurResult sdt) {
        fillBody(this, sdt);
    }

    public ModalXMLSetupEditor getModalEditor() {
        // The parent comes from Desktop here, while both setup document classes use MediTools.
        return new ModalXMLSetupEditor(Desktop.getSoleInstance(), this);
    }

}
