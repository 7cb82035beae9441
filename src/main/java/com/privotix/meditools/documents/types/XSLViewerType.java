package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * Viewer that shows a document through an xsl style sheet, which is stored as a type entry
 * under its file name.
 */
public class XSLViewerType extends ViewerType {
  protected String xslFilename_;

  public XSLViewerType() {
  }

  public XSLViewerType(String name, String version, String xslFilename) {
    super(name, version);
    setXslFilename(xslFilename);
  }

  public String getXslFilename() {
    return xslFilename_;
  }

  public void setXslFilename(String xslFilename) {
    xslFilename_ = xslFilename;
  }

  /**
   * The document is shown in its own viewer window (XSLViewer), so there is no embedded editor
   * component.
   */
  public JComponent createEditorComponent() {
    return null;
  }
}
