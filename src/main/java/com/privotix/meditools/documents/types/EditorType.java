package com.privotix.meditools.documents.types;

/**
 * Superclass of all editors a document type may name.
 */
public abstract class EditorType extends DocManipulatorType {

  public EditorType() {
  }

  public EditorType(String name, String version) {
    super(name, version);
  }
}
