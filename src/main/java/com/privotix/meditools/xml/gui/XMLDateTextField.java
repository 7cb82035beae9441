package com.privotix.meditools.xml.gui;

import com.privotix.utilities.Util;

import java.awt.event.FocusEvent;
import java.text.ParseException;

/**
 * Textfeld fuer ein Datum im Format von {@link Util#dateFormat}. Beim Verlassen des Feldes wird
 * ein lesbares Datum in dieses Format gebracht.
 */
public class XMLDateTextField extends XMLTextField
{
  private static final long serialVersionUID = 1L;

  public void focusLost( FocusEvent e )
  {
    super.focusLost( e );
    String text = getText().trim();
    if ( text.length() == 0 || !isEditable() )
      return;
    try
    {
      String formatted = Util.dateFormat.format( Util.dateFormat.parse( text ) );
      if ( !formatted.equals( getText() ) )
        setText( formatted );
    }
    catch ( ParseException ex )
    {
      // keine gueltige Eingabe: der Text bleibt stehen
    }
  }
}
