package com.privotix.meditools.documents.types;

/**
 * Contents of a document type package (.mdt): the document type and the names of the files
 * (editor or style sheet, template) stored with it. Written with XMLEncoder, so it is a bean.
 */
public class DoctypeContents {
  protected DocumentType documentType_;
  protected String[] files_;

  public DoctypeContents() {
  }

  public DocumentType getDocumentType() {
    return documentType_;
  }

  public void setDocumentType(DocumentType documentType) {
    documentType_ = documentType;
  }

  public String[] getFiles() {
    return files_;
  }

  public void setFiles(String[] files) {
    files_ = files;
  }
}
