/*
 * Minimal application view that answers the title, start position and start size the
 * ApplicationView base asks for, working on the model passed to its constructor.
 */
package com.privotix.framework.tutorial;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;

import java.awt.Dimension;
import java.awt.Point;

/**
 * minimale Implementation der Viewklasse
 */
public class TestApplicationView extends ApplicationView {
  private static final long serialVersionUID = 1L;

  public TestApplicationView(ApplicationModel model) {
    super(model);
  }

  @Override
  public String defaultTitle() {
    // The model's hash code in the title tells apart windows opened on different model instances.
    return "Testanwendung (" + getModel().hashCode() + ")";
  }

  @Override
  public Point initialLocation() {
    return new Point(0, 50);
  }

  @Override
  public Dimension initialDimension() {
    // The size is scaled for the display, while the start location stays at fixed pixels.
    return new Dimension(MediTools.guiScale(300), MediTools.guiScale(200));
  }
}
