package com.privotix.meditools.xml.gui;

/**
 * {@link XMLComboBox} fuer ganzzahlige Werte: ein Attributwert passt zu einem Eintrag, wenn beide
 * dieselbe Zahl darstellen (z.B. "05" und "5").
 */
public class XMLComboBox_IntegerWithTest extends XMLComboBox
{
  private static final long serialVersionUID = 1L;

  protected boolean matches( String itemValue, String value )
  {
    try
    {
      return Integer.parseInt( itemValue.trim() ) == Integer.parseInt( value.trim() );
    }
    catch ( NumberFormatException ex )
    {
      return super.matches( itemValue, value );
    }
  }
}
