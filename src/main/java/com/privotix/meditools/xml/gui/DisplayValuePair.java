package com.privotix.meditools.xml.gui;

/**
 * Paar aus angezeigtem Text und gespeichertem Wert, z.B. fuer die Eintraege einer {@link XMLComboBox}.
 * Als Bean mit XMLEncoder speicherbar.
 */
public class DisplayValuePair
{
  private String display_ = "";
  private String value_   = "";

  public DisplayValuePair()
  {
  }

  public DisplayValuePair( String display, String value )
  {
    display_ = display;
    value_   = value;
  }

  public String getDisplay()
  {
    return display_;
  }

  public void setDisplay( String display )
  {
    display_ = display;
  }

  public String getValue()
  {
    return value_;
  }

  public void setValue( String value )
  {
    value_ = value;
  }

  public String toString()
  {
    return display_;
  }
}
