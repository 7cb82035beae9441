package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * The document is shown by its own editor model (named by classname), so there is no embedded
 * editor component.
 */
public class ApjTrainingsProtocolEditorType extends EditorType {
  public ApjTrainingsProtocolEditorType() {
  }
   public ApjTrainingsProtocolEditorType(String name, String version, String classname) {
       super (name, version);
   }


  public JComponent createEditorComponent() {
    return null;
  }

  /** its editor prints the document (print and print preview) */
  public boolean canExplicitlyPrint() {
    return true;
  }

}
