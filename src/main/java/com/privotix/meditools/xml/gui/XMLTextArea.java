/*
 * Multi-line text editor bound to one XML attribute node: connect reads the attribute value into
 * the text through a table of stored-to-shown value pairs, and update writes the edited text back
 * through the reverse lookup. Document events mark the field and its application view dirty,
 * except while connect fills the text with dirty marking switched off. Enablement joins the write
 * access given to connect with the permission test for the configured module. Focus, typed keys,
 * drag gestures and right-clicks are handed to MTUtil and ContextMenuHolder.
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
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XMLTextArea implementiert einen mehrzeiligen Text für die direkte Verbindung mit einem Attribut eines XML-Baums
 */
public class XMLTextArea extends JTextArea implements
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

  public XMLTextArea()
  {
    super();
    setBorder( border_ );
    addFocusListener( this );
    // With focus traversal keys off, Tab and Shift+Tab reach this component's key listener as
    // ordinary key events, so keyTyped can pass them on.
    setFocusTraversalKeysEnabled( false );
    addKeyListener( this );
    // The listener sits on the current document only; a later setDocument would leave it on the
    // old one.
    getDocument().addDocumentListener( this );
    recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
    // The shared listener opens the menu only while this field is enabled and editable; its
    // entries insert text at the caret, which fires document events and so marks the field dirty.
    addMouseListener( ContextMenuHolder.POPUP_LISTENER );
  }

  public void updatePermissionState()
  {
    // Enablement here depends only on the module permission, not on the write access last passed
    // to connect.
    setEnabled( MTAuthenticator.testPermission( module_ ) );
  }

  public void computeValue( XMLDocument document )
  {
  }

  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    try
    {
      // If node is not an Attr the cast throws before the assignment, so the attribute connected
      // before stays bound; a null node unbinds update but leaves the old text shown.
      attrNode_ = (Attr)node;
      if ( attrNode_ == null )
        return;
      // Beim Verbinden wird der Text ohne Dirty-Markierung gesetzt
      if ( doChangeDirtyMode )
        dirtyMode_ = false;
      // setText fires remove and insert events; they reach textChanged and mark the field dirty
      // only when doChangeDirtyMode was false.
      setText( toDisplay( attrNode_.getValue() ) );
      setCaretPosition( 0 );
      // Reset to true whatever it was before, so edits after connect are tracked again.
      dirtyMode_ = true;
      // Example: write access with no module set enables the field; write access with a failing
      // module test disables it; no write access disables it in any case.
      setEnabled( isWriteAccess && ( module_ == null || MTAuthenticator.testPermission( module_ ) ) );
    }
    catch ( ClassCastException ex )
    {
      System.err.println( Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
    }
  }

  public void update()
  {
    // Without a connected attribute nothing is written; otherwise a translated display text is
    // stored as its key.
    if ( attrNode_ != null )
      attrNode_.setValue( toAttribute( getText() ) );
  }

  /** Zuordnung gespeicherter Werte zu angezeigten Texten (key=Attributwert, value=Anzeige) */
  private Hashtable<String,String> translations_ = new Hashtable<String,String>();

  /**
   * Der Attributwert value wird als display angezeigt und beim Zurueckschreiben wieder als value gespeichert.
   */
  public void addTranslationPair( String value, String display )
  {
    // A second pair for the same value replaces the first; Hashtable rejects a null argument with
    // a NullPointerException.
    translations_.put( value, display );
  }

  /** Umwandlung des Attributwerts in den angezeigten Text */
  protected String toDisplay( String value )
  {
    // Example: after addTranslationPair("m", "male"), value "m" shows as "male"; a value without a
    // pair is shown unchanged.
    String display = translations_.get( value );
    return display != null ? display : value;
  }

  /** Umwandlung des angezeigten Texts in den Attributwert */
  protected String toAttribute( String text )
  {
    // Linear scan over all pairs; if two values share one display text, Hashtable iteration order
    // decides which is stored. Text matching no display, e.g. "x", is stored as typed.
    for ( String value : translations_.keySet() )
      if ( translations_.get( value ).equals( text ) )
        return value;
    return text;
  }

  public ApplicationView getApplicationView()
  {
    // The view is looked up once and cached; a null result is not cached, so the lookup repeats on
    // the next call.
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
    // Setting the module re-evaluates enablement at once.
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
    // Resets only this field's flag; the application view's dirty state is left as it is.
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

  private void textChanged()
  {
    // Because of the dirty_ test, only the first change after a clearDirty reaches setDirty and
    // the application view.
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
    // Every typed key, Tab included now that traversal keys are off, goes to
    // MTUtil.dispatchFocusTransfer.
    MTUtil.dispatchFocusTransfer( this, e );
  }

  public void keyPressed( KeyEvent e ) {}

  public void keyReleased( KeyEvent e ) {}

  public void dragGestureRecognized( DragGestureEvent dge )
  {
    MTUtil.dispatchDragGesture( dge );
  }
}
