package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * Editor type of RTF documents. They are edited in their own window, so there is no embedded editor
 * component.
 */
public class RTFEditorType extends EditorType {

  public RTFEditorType() {
  }

  public RTFEditorType(String name, String version) {
    super(name, version);
  }

  public JComponent createEditorComponent() {
    return null;
  }

  /** the text editor prints the text (print and print preview) */
  public boolean canExplicitlyPrint() {
    return true;
  }
}
