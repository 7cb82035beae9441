package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * The document is shown by its own editor model (named by classname), so there is no embedded
 * editor component.
 */
public class GraphicBupReportXMLEditorType extends EditorType {
  public GraphicBupReportXMLEditorType() {
  }
   public GraphicBupReportXMLEditorType(String name, String version, String classname) {
       super (name, version);
   }


  public JComponent createEditorComponent() {
    return null;
  }

  /** its editor prints the chosen tab (print and print preview) */
  public boolean canExplicitlyPrint() {
    return true;
  }

}
