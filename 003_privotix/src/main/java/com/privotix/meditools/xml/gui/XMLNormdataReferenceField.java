package com.privotix.meditools.xml.gui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Textfeld fuer einen Normdaten-Referenzwert; haelt den Schwellwert in einem {@link XMLBlindPanel}
 * und benachrichtigt die {@link NormdataThresholdValueListener}.
 */
public class XMLNormdataReferenceField extends XMLTextField
{
  private static final long serialVersionUID = 1L;

  /** haelt den gespeicherten Schwellwert */
  public XMLBlindPanel _blindPanel = new XMLBlindPanel();

  private ArrayList<NormdataThresholdValueListener> thresholdListeners_ = new ArrayList<NormdataThresholdValueListener>();

  public void addThresholdListener( NormdataThresholdValueListener listener )
  {
    thresholdListeners_.add( listener );
  }

  public void fireThresholdChanged( int newValue )
  {
    for ( NormdataThresholdValueListener l : thresholdListeners_ )
      l.thresholdChanged( newValue );
  }

  /** Kontextmenue zur Wahl des Schwellwerts */
  public static void displayContextMenuFor( XMLNormdataReferenceField field, MouseEvent e )
  {
    throw new UnsupportedOperationException("gap");
  }
}
