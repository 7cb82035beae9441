package com.privotix.meditools.documents.types;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.SoundboyDocument;

/**
 * Type of the Soundboy game results: they are read from the device, not created empty, and shown
 * with their xsl viewer. nodeClass is the class of the dataset.
 */
public class SoundboyDocumentType extends DocumentType {
  protected Class nodeClass_;

  public SoundboyDocumentType() {
  }

  public SoundboyDocumentType(String name, String version, String mimeType, String metaID,
                      String templateFilename, ViewerType viewerType,
                      boolean canEmptyCreate, boolean canReport, Class nodeClass) {
    super(name, version, mimeType, metaID, templateFilename, viewerType, canEmptyCreate, canReport);
    setNodeClass(nodeClass);
  }

  public Class getNodeClass() {
    return nodeClass_;
  }

  public void setNodeClass(Class nodeClass) {
    nodeClass_ = nodeClass;
  }

  public Document createNewDocument(PersonDescriptor pd) {
    return createNewDataset(pd, "SoundboyDataset");
  }

  public Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd) {
    return new SoundboyDocument(id, dd, pd, nodeClass_);
  }

  public boolean isMasterFile() {
    return false;
  }
}
