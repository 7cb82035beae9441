/*
 * Document type of BupTrainingsProtocolDocument. createNewDocument fills a fresh descriptor with
 * the person's id, this type's name, mime type and meta id and the current user, then builds the
 * protocol from the template bytes that Database.typeEntry returns; createDocument only wraps
 * bytes already stored under a given descriptor.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JOptionPane;

public class BupTrainingsProtocolDocumentType extends DocumentType {

  public BupTrainingsProtocolDocumentType() {
  }
  public BupTrainingsProtocolDocumentType(String name, String version, String mimeType, String metaID,
                      String templateFilename, EditorType editorType,
                      boolean canEmptyCreate, boolean canReport) {
     super(name, version, mimeType, metaID, templateFilename, editorType, canEmptyCreate, canReport);
  }

  /**
   * pd must not be null: its id is read before the try block, so a null person throws instead of
   * showing the dialog.
   */
  public Document createNewDocument(PersonDescriptor pd) {
      BupTrainingsProtocolDocument doc = null;
      DocumentDescriptor dd = new DocumentDescriptor ();
      dd.setPatientid(pd.getId());
      dd.setDocumenttype(getName());
      dd.setMimetype(getMimeType());
      dd.setMetaid(getMetaID());
      dd.setAuthorid(MTAuthenticator.getCurrentUser());
      try {
            byte[] tplBytes = Database.typeEntry(getTemplateFile());
            doc = new BupTrainingsProtocolDocument (tplBytes, dd, pd);
            // Only protocols made from the template get creation mode 1; createDocument leaves the
            // mode alone.
            doc.setCreationMode(1);
      }
      catch (Exception ex) {
	  // A missing template or a failing constructor ends here: the message, with the template file
	  // name in quotes, is shown in a dialog over the main view, printed to stderr, and null is
	  // returned.
	  String msg = Messages.getString("PlainTextDocumentType.0000")
                          + " \"" + getTemplateFile() + "\"" + Messages.getString("PlainTextDocumentType.0001");
	MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), msg,
                                 Messages.getString("PlainTextDocumentType.0002"),JOptionPane.ERROR_MESSAGE);
            System.err.println(msg);
            ex.printStackTrace();
      }
      return doc;
  }

  public Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd){
    return new BupTrainingsProtocolDocument(id, dd, pd);
  }

  public boolean isMasterFile() {
      return false;
  }
}
