package com.privotix.meditools.documents.types;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The document types known to MediTools, stored in the database with XMLEncoder (see
 * DocumentType.encodeTypeList), so it is a bean: the property "types" holds the types.
 */
public class DocumentTypeList
{
  protected ArrayList<DocumentType> list_ = new ArrayList<DocumentType>();
  /**
   * the types by mime type
   */
  protected Hashtable<String, DocumentType> listByEdTypeName_ = new Hashtable<String, DocumentType>();

  public DocumentTypeList() {
  }

  public DocumentType[] getTypes() {
    return list_.toArray(new DocumentType[list_.size()]);
  }

  public void setTypes(DocumentType[] types) {
    list_ = new ArrayList<DocumentType>();
    listByEdTypeName_.clear();
    for (DocumentType dt : types)
      add(dt);
  }

  /**
   * Adds the type; a type of the same mime type is replaced.
   */
  public void add(DocumentType dt) {
    DocumentType old = listByEdTypeName_.get(dt.getMimeType());
    if (old != null)
      list_.remove(old);
    list_.add(dt);
    listByEdTypeName_.put(dt.getMimeType(), dt);
  }

  public void remove(DocumentType dt) {
    if (dt == null)
      return;
    list_.remove(dt);
    listByEdTypeName_.remove(dt.getMimeType());
  }

  public Object[] toArray() {
    return list_.toArray();
  }

  public DocumentType getByMimeType(String mimeType) {
    return listByEdTypeName_.get(mimeType);
  }

  /**
   * @return the newest version of the types with this meta id, null if there is none
   */
  public DocumentType getByMetaID(String metaID) {
    DocumentType result = null;
    for (DocumentType dt : list_) {
      if (dt.getMetaID().equals(metaID)
          && (result == null || result.getVersionFloat() < dt.getVersionFloat()))
        result = dt;
    }
    return result;
  }
}
