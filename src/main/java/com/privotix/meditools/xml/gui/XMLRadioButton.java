/*
 * Binds a radio button to one XML attribute that all buttons of a group share; each button stands
 * for its own checkedValue. On connect, a button selects itself when the attribute equals its
 * checkedValue, ignoring case. On update, a selected button writes its checkedValue, and an
 * unselected one writes its uncheckedValue only when no button of the group is selected. A button
 * can also be the "none of these" choice for a list of checkboxes: checkState selects it exactly
 * when none of them is selected, and selecting it by action clears them. Action events mark the
 * button and its application view dirty, but connect does not.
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
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JRadioButton;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XMLRadioButton implementiert einen Radiobutton für die direkte Verbindung mit einem XML-Baum.
 * Die Buttons einer Gruppe sind mit demselben Attribut verbunden und unterscheiden sich im checkedValue.
 */
public class XMLRadioButton extends JRadioButton implements
		XMLTagEditorIfc, DragGestureListener, FocusListener, KeyListener
{
  private static final long serialVersionUID = 1L;
  private XMLDocument          document_        = null;
  private String               tagName_         = "";
  private Attr                 attrNode_        = null;
  /**
   * The defaults are "ja" and "nein"; because the comparison ignores case, an attribute "JA"
   * selects the button, and update then writes "ja".
   */
  private String               checkedValue_    = "ja";
  private String               uncheckedValue_  = "nein";
  private boolean              dirty_           = false;
  private ApplicationView      applicationView_ = null;
  private String               module_          = null;
  private DragGestureRecognizer recognizer_     = null;
  private int                  switchTabIndex_  = -1;
  /** Checkboxen, zu denen dieser Button die Alternative "keine davon" ist */
  private ArrayList<XMLCheckBox> dependentButtons_ = new ArrayList<XMLCheckBox>();

  public XMLRadioButton()
  {
    super();
    addFocusListener( this );
    setFocusTraversalKeysEnabled( false );
    addKeyListener( this );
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
      // In a ButtonGroup, setSelected(false) on the selected button is ignored, so the group is
      // cleared first to let this button become unselected.
      if ( !attrNode_.getValue().equalsIgnoreCase( checkedValue_ ) && isSelected() && getGroup() != null )
        getGroup().clearSelection();
      // Example: with checkedValue "1" and the attribute "2", this button ends unselected, and the
      // group's button whose checkedValue is "2" selects itself when it is connected.
      setSelected( attrNode_.getValue().equalsIgnoreCase( checkedValue_ ) );
      // Write access can only disable; a button disabled by the permission check stays disabled.
      if ( isEnabled() )
        setEnabled( isWriteAccess );
    }
    catch ( ClassCastException ex )
    {
      System.err.println( Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
    }
  }

  public void update()
  {
    if ( attrNode_ == null )
      return;
    // While another button of the group is selected, unselected buttons write nothing, so the
    // order in which the group's buttons are updated does not change the result; a null or empty
    // uncheckedValue is never written.
    if ( isSelected() )
      attrNode_.setValue( checkedValue_ );
    // der uncheckedValue wird nur geschrieben, wenn kein Button der Gruppe gewaehlt ist
    else if ( uncheckedValue_ != null && !uncheckedValue_.equals( "" ) && !isGroupSelected() )
      attrNode_.setValue( uncheckedValue_ );
  }

  private boolean isGroupSelected()
  {
    // A button outside any group never counts as group-selected, so when it is unselected it
    // writes its uncheckedValue.
    ButtonGroup group = getGroup();
    if ( group == null )
      return false;
    for ( Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements(); )
      if ( e.nextElement().isSelected() )
        return true;
    return false;
  }

  /** Die ButtonGroup, in der dieser Button liegt, oder null */
  public ButtonGroup getGroup()
  {
    // The cast relies on the model being a DefaultButtonModel, which JRadioButton's default model
    // is.
    return ((DefaultButtonModel)getModel()).getGroup();
  }

  public void addDependentButton( XMLCheckBox button )
  {
    dependentButtons_.add( button );
  }

  /**
   * Gewaehlt ist dieser Button genau dann, wenn keine der abhaengigen Checkboxen gewaehlt ist.
   */
  public void checkState()
  {
    boolean none = true;
    for ( XMLCheckBox b : dependentButtons_ )
      if ( b.isSelected() )
        none = false;
    // setSelected and setDirty run only when the state actually flips, so calling checkState after
    // every checkbox change marks the view dirty only on a real change; setSelected fires no
    // action event, so this does not re-enter fireActionPerformed.
    if ( isSelected() != none )
    {
      setSelected( none );
      setDirty();
    }
  }

  @Override
  protected void fireActionPerformed( ActionEvent event )
  {
    super.fireActionPerformed( event );
    // Only the first action after clearDirty calls setDirty; clicking an already selected button
    // still fires an action and marks it dirty.
    if ( dirty_ == false )
      setDirty();
    // "keine davon" gewaehlt: abhaengige Checkboxen abwaehlen
    if ( isSelected() )
      for ( XMLCheckBox b : dependentButtons_ )
        if ( b.isSelected() )
        {
          // setSelected fires no action event on the checkbox, so each checkbox changed here is
          // marked dirty explicitly.
          b.setSelected( false );
          b.setDirty();
        }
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

  public void setCheckedValue( String value )
  {
    checkedValue_ = value;
  }

  public String getCheckedValue()
  {
    return checkedValue_;
  }

  public void setUncheckedValue( String value )
  {
    uncheckedValue_ = value;
  }

  public String getUncheckedValue()
  {
    return uncheckedValue_;
  }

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
