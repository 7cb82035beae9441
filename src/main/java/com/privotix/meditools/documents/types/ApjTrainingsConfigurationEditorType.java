package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * The configuration is shown by its own editor, so there is no embedded editor component.
 */
public class ApjTrainingsConfigurationEditorType extends EditorType {
  public ApjTrainingsConfigurationEditorType() {
  }

  public ApjTrainingsConfigurationEditorType(String name, String version) {
    super(name, version);
  }

  public JComponent createEditorComponent() {
    return null;
  }
}
