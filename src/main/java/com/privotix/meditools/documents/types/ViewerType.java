package com.privotix.meditools.documents.types;

/**
 * Superclass of the editor types that only show a document.
 */
public abstract class ViewerType extends EditorType {

  public ViewerType() {
  }

  public ViewerType(String name, String version) {
    super(name, version);
  }
}
