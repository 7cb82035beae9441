package com.privotix.meditools.xml.gui;

import javax.swing.JTabbedPane;

/**
 * Karteireiter eines XML-Formulars; der Tag-Name ist der Pfad, unter dem die Komponenten der Reiter liegen.
 */
public class XMLTabbedPane extends JTabbedPane
{
  private static final long serialVersionUID = 1L;
  private String tagName_ = "";

  public void setTagName( String tagName )
  {
    tagName_ = tagName;
  }

  public String getTagName()
  {
    return tagName_;
  }
}
