/*
 * Edits one XML attribute as formatted text. connect copies the attribute value into the field,
 * and update copies the field's text back. Each document change marks the field and its
 * application view dirty, unless dirtyMode_ is off. connect turns dirty mode off while it sets the
 * text, so loading a value is not an edit; it then enables the field only when there is write
 * access and module permission. Typed keys go to MTUtil for focus transfer, gaining focus scrolls
 * the field into view, and drag gestures are passed on to MTUtil.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XMLFormattedTextField implementiert ein formatiertes Textfeld für die direkte Verbindung mit einem Attribut eines XML-Baums
 */
public class XMLFormattedTextField extends JFormattedTextField implements
		XMLTagEditorIfc, DragGestureListener, FocusListener, KeyListener, DocumentListener
{
  private static final long serialVersionUID = 1L;
  private XMLDocument          document_        = null;
  private String               tagName_         = "";
  protected Attr               attrNode_        = null;
  /**
   * Set by the first text change and kept until clearDirty, so later edits skip setDirty.
   */
  private boolean              dirty_           = false;
  /** Aenderungen am Text markieren das Feld nur im Dirty-Modus als geaendert */
  protected boolean            dirtyMode_       = true;
  private ApplicationView      applicationView_ = null;
  private String               module_          = null;
  private DragGestureRecognizer recognizer_     = null;
  private int                  switchTabIndex_  = -1;

  public XMLFormattedTextField( JFormattedTextField.AbstractFormatterFactory factory )
  {
    super( factory );
    addFocusListener( this );
    // Focus traversal keys such as Tab then arrive as key events, so keyTyped can hand them to
    // MTUtil.dispatchFocusTransfer.
    setFocusTraversalKeysEnabled( false );
    addKeyListener( this );
    // The listener is attached to the current Document; a document installed later through
    // setDocument would not be observed.
    getDocument().addDocumentListener( this );
    recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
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
      if ( attrNode_ == null )
        return;
      // Beim Verbinden wird der Text ohne Dirty-Markierung gesetzt
      if ( doChangeDirtyMode )
        dirtyMode_ = false;
      setText( attrNode_.getValue() );
      // Putting the caret at the start shows the beginning of a long value.
      setCaretPosition( 0 );
      // Dirty mode is turned on again regardless of doChangeDirtyMode.
      dirtyMode_ = true;
      // A null module skips the permission test, so write access alone decides; unlike
      // updatePermissionState, this can also re-enable a disabled field.
      setEnabled( isWriteAccess && ( module_ == null || MTAuthenticator.testPermission( module_ ) ) );
    }
    catch ( ClassCastException ex )
    {
      System.err.println( Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
    }
  }

  public void update()
  {
    if ( attrNode_ != null )
      attrNode_.setValue( getText() );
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

  private void textChanged()
  {
    // Only the first change after a clear calls setDirty, so the view is notified once per dirty
    // period.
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
