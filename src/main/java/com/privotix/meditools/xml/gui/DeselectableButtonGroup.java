package com.privotix.meditools.xml.gui;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * ButtonGroup, in der ein gewaehlter Button durch erneutes Anklicken wieder abgewaehlt werden kann,
 * so dass kein Button der Gruppe gewaehlt ist.
 */
public class DeselectableButtonGroup extends ButtonGroup
{
  private static final long serialVersionUID = 1L;

  public void setSelected( ButtonModel m, boolean b )
  {
    if ( !b && isSelected( m ) )
      clearSelection();
    else
      super.setSelected( m, b );
  }
}
