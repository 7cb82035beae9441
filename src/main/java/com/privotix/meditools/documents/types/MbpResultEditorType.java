/*
 * Editor type for MBP results that creates no Swing component of its own. The three-argument
 * constructor passes only name and version to the base.
 */
package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

public class MbpResultEditorType extends EditorType {
  public MbpResultEditorType() {
  }
   public MbpResultEditorType(String name, String version, String classname) {
       super (name, version);
   }


  public JComponent createEditorComponent() {
    return null;
  }

}
