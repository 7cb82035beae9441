/*
 * Single-line text field bound to one XML attribute node, with a connect and update cycle: connect
 * copies the attribute value into the text through toDisplay, update writes the text back through
 * toAttribute, and both hooks return their input unchanged here so subclasses can override them.
 * Text changes mark the field and the application view dirty unless connect has dirty marking off.
 * Enablement joins write access and module permission; focus, typed keys, drag gestures and
 * right-clicks go to MTUtil and ContextMenuHolder. The field also stores flags for three context
 * menu entry groups and the menu as a whole.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XMLTextField implementiert ein Textfeld für die direkte Verbindung mit einem Attribut eines XML-Baums
 */
public class XMLTextField extends JTextField implements
		XMLTagEditorIfc, DragGestureListener, FocusListener, KeyListener, DocumentListener
{
  private static final long serialVersionUID = 1L;
  protected static GridBorder  border_     = new GridBorder( Color.white );
  private XMLDocument          document_        = null;
  private String               tagName_         = "";
  protected Attr               attrNode_        = null;
  private boolean              dirty_           = false;
  /** Aenderungen am Text markieren das Feld nur im Dirty-Modus als geaendert */
  protected boolean            dirtyMode_       = true;
  private ApplicationView      applicationView_ = null;
  private String               module_          = null;
  private DragGestureRecognizer recognizer_     = null;
  private int                  switchTabIndex_  = -1;
  /** Freigabe der Eintraege des Kontextmenues */
  private boolean[]            itemsEnabled_    = { true, true, true };
  private boolean              cxMenuEnabled_   = true;

  public XMLTextField()
  {
    super();
    setBorder( border_ );
    addFocusListener( this );
    // Turning off traversal keys delivers Tab and Shift+Tab to keyTyped as ordinary key events.
    setFocusTraversalKeysEnabled( false );
    addKeyListener( this );
    getDocument().addDocumentListener( this );
    recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
    // The shared popup listener shows the menu only while the field is enabled and editable;
    // inserting an entry's text fires document events and marks the field dirty.
    addMouseListener( ContextMenuHolder.POPUP_LISTENER );
  }

  public void updatePermissionState()
  {
    // Depends on the module permission alone, not on the write access last given to connect.
    setEnabled( MTAuthenticator.testPermission( module_ ) );
  }

  public void computeValue( XMLDocument document )
  {
  }

  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    try
    {
      // A non-Attr node makes the cast throw before assignment, so the previous attribute stays
      // bound; a null node unbinds update but keeps the old text.
      attrNode_ = (Attr)node;
      if ( attrNode_ == null )
        return;
      // Beim Verbinden wird der Text ohne Dirty-Markierung gesetzt
      if ( doChangeDirtyMode )
        dirtyMode_ = false;
      // The remove and insert events from setText mark the field dirty only when doChangeDirtyMode
      // was false.
      setText( toDisplay( attrNode_.getValue() ) );
      setCaretPosition( 0 );
      // Set back to true unconditionally, so later edits are tracked.
      dirtyMode_ = true;
      // Example: write access and no module enables; write access with a failing module test
      // disables; no write access disables regardless.
      setEnabled( isWriteAccess && ( module_ == null || MTAuthenticator.testPermission( module_ ) ) );
    }
    catch ( ClassCastException ex )
    {
      System.err.println( Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
    }
  }

  public void update()
  {
    // Nothing is written while unconnected.
    if ( attrNode_ != null )
      attrNode_.setValue( toAttribute( getText() ) );
  }

  /** Umwandlung des Attributwerts in den angezeigten Text */
  protected String toDisplay( String value )
  {
    // Returning the value unchanged means update writes back exactly the text shown; a subclass
    // overriding one direction needs the matching other direction for that round trip to hold.
    return value;
  }

  /** Umwandlung des angezeigten Texts in den Attributwert */
  protected String toAttribute( String text )
  {
    return text;
  }

  public ApplicationView getApplicationView()
  {
    // Cached once found; a null lookup result is retried on the next call.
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
    // Changing the module re-evaluates enablement at once.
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
    // Only the field's flag is reset; the application view stays dirty.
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

  /**
   * Gibt die drei Eintragsgruppen des Kontextmenues frei oder sperrt sie.
   */
  public void setItemsEnabled( boolean item1, boolean item2, boolean item3 )
  {
    // A new array replaces the old one, so an array fetched earlier from getItemsEnabled no longer
    // reflects the settings.
    itemsEnabled_ = new boolean[] { item1, item2, item3 };
  }

  public boolean[] getItemsEnabled()
  {
    // The array itself is returned, not a copy, so writing into it changes this field's settings.
    return itemsEnabled_;
  }

  public void setCxMenuEnabled( boolean enabled )
  {
    cxMenuEnabled_ = enabled;
  }

  public boolean isCxMenuEnabled()
  {
    return cxMenuEnabled_;
  }

  private void textChanged()
  {
    // Only the first change after clearDirty reaches setDirty, because of the dirty_ test.
    if ( dirtyMode_ && !dirty_ )
      setDirty();
  }

  public void insertUpdate( DocumentEvent e ) { textChanged(); }

  public void removeUpdate( DocumentEvent e ) { textChanged(); }

  public void changedUpdate( DocumentEvent e ) { textChanged(); }

  public void focusGained( FocusEvent e )
  {
    MTUtil.scrollComponentToVisible( this );
  }

  public void focusLost( FocusEvent e )
  {
  }

  public void keyTyped( KeyEvent e )
  {
    MTUtil.dispatchFocusTransfer( this, e );
  }

  public void keyPressed( KeyEvent e ) {}

  public void keyReleased( KeyEvent e ) {}

  public void dragGestureRecognized( DragGestureEvent dge )
  {
    MTUtil.dispatchDragGesture( dge );
  }
}
