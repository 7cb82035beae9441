/*
 * Edits one XML attribute through a combo box of DisplayValuePair items. connect selects the first
 * item whose value matches the attribute, and update writes the selected item's value back. An
 * action event marks the box and its application view dirty only while dirtyMode_ is on. setList
 * and connect turn dirtyMode_ off while they change the selection, so filling the list or loading
 * a value does not count as a user edit. Subclasses can override matches to widen the comparison.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XMLComboBox implementiert eine Auswahlliste aus {@link DisplayValuePair}s für die direkte Verbindung
 * mit einem Attribut eines XML-Baums: angezeigt wird der Text, gespeichert der Wert.
 */
public class XMLComboBox extends JComboBox<DisplayValuePair> implements XMLTagEditorIfc, FocusListener
{
  private static final long serialVersionUID = 1L;
  private XMLDocument          document_        = null;
  private String               tagName_         = "";
  private Attr                 attrNode_        = null;
  /**
   * Set by the first user change and kept until clearDirty, so later action events skip setDirty.
   */
  private boolean              dirty_           = false;
  /**
   * While false, action events caused by selection changes do not mark the box dirty.
   */
  private boolean              dirtyMode_       = true;
  private ApplicationView      applicationView_ = null;
  private String               module_          = null;
  private int                  switchTabIndex_  = -1;

  public XMLComboBox()
  {
    super();
    addFocusListener( this );
  }

  /**
   * Fuellt die Liste mit der unter key abgelegten Liste von {@link DisplayValuePair}s (ApplProperties-Defaultobjekte).
   */
  public void setListKey( String key )
  {
    setList( (DisplayValuePair[])ApplProperties.getDefaultObject( key ) );
  }

  public void setList( DisplayValuePair[] list )
  {
    // removeAllItems and addItem may fire action events as the selection changes; with dirty mode
    // off, these are not taken as user edits.
    dirtyMode_ = false;
    removeAllItems();
    if ( list != null )
      for ( int i = 0; i < list.length; i++ )
        addItem( list[i] );
    dirtyMode_ = true;
  }

  /** Prueft, ob der Wert eines Eintrags dem Attributwert entspricht */
  protected boolean matches( String itemValue, String value )
  {
    // Exact, case-sensitive comparison, so "5" does not match "05".
    return itemValue.equals( value );
  }

  public void updatePermissionState()
  {
    setEnabled( MTAuthenticator.testPermission( module_ ) );
  }

  public void computeValue( XMLDocument document )
  {
  }

  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    try
    {
      attrNode_ = (Attr)node;
      // After a null node, attrNode_ is null and update writes nothing; the current selection
      // stays as it was.
      if ( attrNode_ == null )
        return;
      if ( doChangeDirtyMode )
        dirtyMode_ = false;
      String value = attrNode_.getValue();
      int index = -1;
      // The loop stops at the first match; with no match, index stays -1 and setSelectedIndex(-1)
      // clears the selection.
      for ( int i = 0; i < getItemCount() && index < 0; i++ )
        if ( matches( getItemAt( i ).getValue(), value ) )
          index = i;
      setSelectedIndex( index );
      // Dirty mode is switched on again even when doChangeDirtyMode was false.
      dirtyMode_ = true;
      // Write access can only disable the box; a box already disabled by the permission check
      // stays disabled.
      if ( isEnabled() )
        setEnabled( isWriteAccess );
    }
    catch ( ClassCastException ex )
    {
      // Reached when node is not an Attr; the cast fails before the assignment, so attrNode_ keeps
      // its previous node.
      System.err.println( Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
    }
  }

  public void update()
  {
    // Ohne Auswahl bleibt der Attributwert unveraendert
    if ( attrNode_ != null && getSelectedItem() instanceof DisplayValuePair )
      attrNode_.setValue( ((DisplayValuePair)getSelectedItem()).getValue() );
  }

  @Override
  protected void fireActionEvent()
  {
    super.fireActionEvent();
    if ( dirtyMode_ && !dirty_ )
      setDirty();
  }

  public ApplicationView getApplicationView()
  {
    if ( applicationView_ == null )
      applicationView_ = MTUtil.getApplicationView( this );
    return applicationView_;
  }

  public void setTagName( String tagName )
  {
    tagName_ = tagName;
  }

  public String getTagName()
  {
    return tagName_;
  }

  public void setXMLDocument( XMLDocument document )
  {
    document_ = document;
  }

  public XMLDocument getXMLDocument()
  {
    return document_;
  }

  public String getRootTag()
  {
    return MTUtil.getRootTagFor( this );
  }

  public String getModule()
  {
    return module_;
  }

  public void setModule( String module )
  {
    module_ = module;
    updatePermissionState();
  }

  public void setDirty()
  {
    dirty_ = true;
    ApplicationView v = getApplicationView();
    if ( v != null ) v.setDirty();
  }

  public void clearDirty()
  {
    dirty_ = false;
  }

  public boolean getDirty()
  {
    return dirty_;
  }

  public int getSwitchTabIndex()
  {
    return switchTabIndex_;
  }

  public void setSwitchTabIndex( int index )
  {
    switchTabIndex_ = index;
  }

  public void focusGained( FocusEvent e )
  {
    MTUtil.scrollComponentToVisible( this );
  }

  public void focusLost( FocusEvent e )
  {
  }
}
