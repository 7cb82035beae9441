package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * The document is shown by its own editor model (named by classname), so there is no embedded
 * editor component.
 */
public class LT5_ResultXMLEditorType extends EditorType {
  public LT5_ResultXMLEditorType() {
  }
   public LT5_ResultXMLEditorType(String name, String version, String classname) {
       super (name, version);
   }


  public JComponent createEditorComponent() {
    return null;
  }

}
