package com.privotix.meditools.xml.gui;

import com.privotix.meditools.normdata.NormTable;
import com.privotix.meditools.normdata.Normdata;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.w3c.dom.Attr;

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

  public XMLNormdataReferenceField()
  {
    super();
    // der Schwellwert wird auch ueber das Kontextmenue des Feldes selbst gewaehlt
    addMouseListener( new MouseAdapter()
    {
      public void mouseReleased( MouseEvent e )
      {
        if ( SwingUtilities.isRightMouseButton( e ) )
          displayContextMenuFor( XMLNormdataReferenceField.this, e );
      }
    } );
  }

  public void addThresholdListener( NormdataThresholdValueListener listener )
  {
    thresholdListeners_.add( listener );
  }

  public void fireThresholdChanged( int newValue )
  {
    for ( NormdataThresholdValueListener l : thresholdListeners_ )
      l.thresholdChanged( newValue );
  }

  /** Standard-Schwellwert (Prozentrangstufe) dieser Art von Feld */
  public int getStandardThreshold()
  {
    return ( this instanceof XMLNormdataTargetField ) ? NormTable.getTargetConstant() : NormTable.getReferenceConstant();
  }

  /** Der im Dokument gespeicherte Schwellwert, ohne gespeicherten Wert der Standard-Schwellwert */
  public int getThreshold()
  {
    if ( _blindPanel.node_ instanceof Attr )
    {
      try
      {
        return Integer.parseInt( ((Attr)_blindPanel.node_).getValue() );
      }
      catch ( NumberFormatException e )
      {
      }
    }
    return getStandardThreshold();
  }

  /** Speichert den Schwellwert im Dokument und benachrichtigt die Listener */
  public void setThreshold( int value )
  {
    if ( _blindPanel.node_ instanceof Attr )
    {
      ((Attr)_blindPanel.node_).setValue( Integer.toString( value ) );
      setDirty();
    }
    fireThresholdChanged( value );
  }

  /**
   * Kontextmenue zur Wahl des Schwellwerts: die Prozentrangstufen der Normdaten und der
   * Standard-Schwellwert; der gespeicherte ist markiert. Ohne Schreibrecht (Feld gesperrt) keins.
   */
  public static void displayContextMenuFor( final XMLNormdataReferenceField field, MouseEvent e )
  {
    if ( !field.isEnabled() )
      return;
    int current = field.getThreshold();
    TreeSet<Integer> ranks = new TreeSet<Integer>( Normdata.getPercentileRanks() );
    ranks.add( field.getStandardThreshold() );
    ranks.add( current );
    JPopupMenu menu = new JPopupMenu();
    for ( final Integer prs : ranks )
    {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem( prs + " %", prs == current ); //$NON-NLS-1$
      item.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          field.setThreshold( prs );
        }
      } );
      menu.add( item );
    }
    menu.show( e.getComponent(), e.getX(), e.getY() );
  }
}
