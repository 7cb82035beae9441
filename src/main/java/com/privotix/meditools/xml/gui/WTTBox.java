package com.privotix.meditools.xml.gui;

/**
 * Kaestchen des WTT-Editors. Ein Wert, der weder Treffer noch Fehler markiert, wird als Fehlertext
 * gehalten und unveraendert zurueckgeschrieben.
 */
public class WTTBox extends XMLCheckBox
{
  private static final long serialVersionUID = 1L;
  private String errorText_ = "";

  public WTTBox( String text )
  {
    super();
    setText( text );
  }

  public void setErrorText( String text )
  {
    errorText_ = text;
  }

  public String getErrorText()
  {
    return errorText_;
  }
}
