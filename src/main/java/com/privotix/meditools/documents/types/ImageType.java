package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.security.MTAuthenticator;

/**
 * Document type of pictures (gif, jpg, png). A new picture is empty until its bytes are set.
 */
public class ImageType extends DocumentType {

  public ImageType() {
  }

  public ImageType(String name, String version, String mimeType, String metaID,
                   String templateFilename, EditorType editorType,
                   boolean canEmptyCreate, boolean canReport) {
    super(name, version, mimeType, metaID, templateFilename, editorType, canEmptyCreate, canReport);
  }

  /**
   * @param pd the person of the picture, null for pictures that belong to no person (logos); they
   *        get the patient id "0", which Database.getDocument reads without a person
   */
  public Document createNewDocument(PersonDescriptor pd) {
    DocumentDescriptor dd = new DocumentDescriptor();
    dd.setPatientid(pd != null ? pd.getId() : "0");
    dd.setDocumenttype(getName());
    dd.setMimetype(getMimeType());
    dd.setMetaid(getMetaID());
    dd.setAuthorid(MTAuthenticator.getCurrentUser());
    ImageDocument doc = new ImageDocument(new byte[0], dd, pd);
    doc.setCreationMode(Document.NEW);
    return doc;
  }

  public Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd) {
    return new ImageDocument(id, dd, pd);
  }

  public boolean isMasterFile() {
    return false;
  }
}
