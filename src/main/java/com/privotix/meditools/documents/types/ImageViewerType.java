package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

/**
 * Viewer of pictures.
 */
public class ImageViewerType extends ViewerType {

  public ImageViewerType() {
  }

  public ImageViewerType(String name, String version) {
    super(name, version);
  }

  /**
   * A picture is shown in its own viewer window (ImageViewer), so there is no embedded editor
   * component.
   */
  public JComponent createEditorComponent() {
    return null;
  }
}
