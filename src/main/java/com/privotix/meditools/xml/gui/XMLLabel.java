package com.privotix.meditools.xml.gui;

/**
 * Beschriftung in XML-Formularen, deren Darstellung der Freigabe ihres Moduls folgt.
 */
public class XMLLabel extends ListLabel
{
  private static final long serialVersionUID = 1L;

  public XMLLabel()
  {
    super();
  }

  public XMLLabel( String text )
  {
    super( text );
  }
}
