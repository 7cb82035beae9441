/*
 * Abstract base for editor kinds, each with a name and version, that create a Swing component.
 * Both extra creation variants fall back to the abstract no-argument one unless a subclass
 * overrides them. Explicit printing is off by default, and DocumentType.canPrint asks for it.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.documents.Document;

import javax.swing.JComponent;

public abstract class DocManipulatorType {
  // ----- Fields -----

  protected  String      name_;
  protected  String      version_;

  // ----- Constructors -----

  public DocManipulatorType() {
  }

  public DocManipulatorType(String name, String version) {
    setName(name);
    setVersion(version);
  }

  // ----- Services -----

  public void setName(String name) {
    name_ = name;
  }

  public String getName() {
    return name_;
  }

  public void setVersion(String version) {
    version_ = version;
  }

  public String getVersion() {
    return version_;
  }

  public boolean canExplicitlyPrint() {
    return false;
  }

  public abstract JComponent createEditorComponent();

  public JComponent createEditorComponentWithJbInit() {
      return createEditorComponent();
  }

  public JComponent createEditorComponent (Document doc) {
      return createEditorComponent();
  }

}
