/*
 * Holds a place for an XML node without being shown. When it is connected to an attribute, it
 * passes the attribute's text to each registered callback in the order the callbacks were added,
 * after the superclass has connected its children.
 */
package com.privotix.meditools.xml.gui;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Unsichtbares Panel, das einen Attributwert des XML-Baums haelt und ihn beim Verbinden an seine
 * Callback-Listener weitergibt.
 */
public class XMLBlindPanel extends XMLPanel
{
  private static final long serialVersionUID = 1L;

  public interface XMLBlindPanelCallback
  {
    public void xmlBlindPanelCallback( String value );
  }

  private ArrayList<XMLBlindPanelCallback> callbacks_ = new ArrayList<XMLBlindPanelCallback>();

  public XMLBlindPanel()
  {
    super();
    setVisible( false );
  }

  public void addCallbackListener( XMLBlindPanelCallback callback )
  {
    callbacks_.add( callback );
  }

  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    super.connect( node, isWriteAccess, doChangeDirtyMode );
    // Callbacks run only for Attr nodes, so connecting to null or to an element notifies no one.
    if ( node instanceof Attr )
      for ( XMLBlindPanelCallback c : callbacks_ )
        c.xmlBlindPanelCallback( ((Attr)node).getValue() );
  }
}
