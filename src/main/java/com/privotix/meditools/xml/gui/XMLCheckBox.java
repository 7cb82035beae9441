/*
 * Check box bound to a single XML attribute: connect reads the attribute into the selected state,
 * and update writes checkedValue_ or uncheckedValue_ back. User clicks pass through
 * fireActionPerformed, which marks the box and its application view dirty and asks an associated
 * XMLRadioButton to recheck its state. The module_ name decides the enabled state and icon through
 * MTAuthenticator. Key, focus and drag events are handed to MTUtil helpers.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Xmlcheckbox implementiert eine Checkbox für die direkte Verbindung mit einem XML-Baum
 */
public class XMLCheckBox extends JCheckBox implements
		XMLTagEditorIfc, DragGestureListener, FocusListener, KeyListener
{
  private static final long serialVersionUID = 5229748011568524574L;
  /**
   * The border and both icons are static instances shared by every check box.
   */
  protected static GridBorder  border_     = 
    new GridBorder( Color.white );
  protected static Icon        activeIcon_ =
    new GridIcon( MediTools.guiScale(12), MediTools.guiScale(12), SystemColor.textText, 0 );
  protected static Icon        inactiveIcon_ =
    new GridIcon( MediTools.guiScale(12), MediTools.guiScale(12), SystemColor.textInactiveText, 0 );
  private XMLDocument	       document_	= null;	
  private String			   tagName_		= "";
  private Attr			       attrNode_	= null;
  /**
   * Values are compared case-insensitively on read, so "JA" also selects the box.
   */
  private String			   checkedValue_	= "ja";
  private String			   uncheckedValue_	= "nein";
  private boolean			   dirty_		= false;
  private ApplicationView      applicationView_ = null;
  private XMLRadioButton       exclusiveButton_ = null;
  private String               module_          = null;
  private DragGestureRecognizer recognizer_     = null;
  private int                  switchTabIndex_  = -1;
  
  public XMLCheckBox()
  {
    super();
    setBorder(border_); 
    addFocusListener( this );
    // With traversal keys disabled, Tab reaches keyTyped, and MTUtil.dispatchFocusTransfer handles
    // it.
    setFocusTraversalKeysEnabled( false );
    addKeyListener( this );
    recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE ,this );
  }

  @Override
  public void finalize() throws Throwable {
	  // Drops references and detaches the drag listener. connect also calls this for a null node,
	  // after which dragging from this box no longer starts until it is connected to a node again.
	  super.finalize();
	  attrNode_=null;
	  document_=null;
	  applicationView_=null;
	  exclusiveButton_=null;
	  if(recognizer_!=null) {
	      recognizer_.removeDragGestureListener(this);
		  recognizer_=null;
	  }
  }

  public void updatePermissionState() {
    // This sets both the icon and the enabled state, and connect can only narrow the result
    // further.
    if(MTAuthenticator.testPermission(module_)) {
      setIcon(activeIcon_);
      setEnabled( true );
    } else {
      setIcon(inactiveIcon_);
      setEnabled( false );
    }
  }
  
  public void computeValue( XMLDocument document )
  {
  }

  public void connect(Node node, boolean isWriteAccess, boolean doChangeDirtyMode)
  {
  	if ( Util.DEBUG )
  		System.err.println(Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "connecting to" + " " + node + "--> " + (node instanceof Attr ? ((Attr)node).getValue() : null));
  	try
  	{
  		// For a non-Attr node the cast throws before the assignment, so attrNode_ keeps its
  		// previous node and the handler below only prints a message.
  		attrNode_	= (Attr)node;
          // For a null node, references are dropped and the selection is left unchanged.
          if ( attrNode_ == null )
  		{
  			try {
				finalize();
			} catch (Throwable e) {}  			
  			return;
  		}
  		// This recreates the drag recognizer that finalize removed when the box was connected to a
  		// null node.
  		if ( recognizer_ == null )
  			recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE ,this );
  		String value = attrNode_.getValue();
        // An empty value selects the box only when isDefaultChecked is set; otherwise the box is
        // selected only if the value equals checkedValue_, so "" without the default, or "nein",
        // leaves it unchecked.
        if ( value.length()==0 && isDefaultChecked){
      	  setSelected(true);
        }
        else{
          setSelected( value.equalsIgnoreCase(checkedValue_));
        }
  		// This can only disable the box: a box already disabled by permission stays disabled even
  		// with write access.
  		if(isEnabled())
  		  setEnabled(isWriteAccess);
  	}
  	catch ( ClassCastException ex ){
  		System.err.println(Util.getClassNameWithoutPackage( this.getClass() ) + ".connect()" + ": " + "Node to connect to ist not of type Attr!" );
  	}
  }

  public void update()
  {
  	if ( attrNode_ != null ) {
		// When unchecked and uncheckedValue_ is null or empty, the attribute keeps its previous
		// value.
		if ( isSelected() )
			attrNode_.setValue(checkedValue_);
		else if (uncheckedValue_ != null && !uncheckedValue_.equalsIgnoreCase(""))
			attrNode_.setValue(uncheckedValue_);
  	}
  }

  public void setExclusiveButton(XMLRadioButton button) {
    exclusiveButton_ = button;
    // The link is registered on both sides so the radio button knows this box; button must be
    // non-null.
    button.addDependentButton(this);
  }

  public XMLRadioButton getExclusiveButton() {
    return exclusiveButton_;
  }
  
  public ApplicationView getApplicationView() {
    // The lookup result is cached, but a null result is looked up again on the next call.
    if(applicationView_==null)
      applicationView_ = MTUtil.getApplicationView(this);
    return applicationView_;
  }
  
  @Override
  protected void fireActionPerformed(ActionEvent event) {
    super.fireActionPerformed( event );
    // After the first change, the view is not notified again until clearDirty resets the flag.
    if(dirty_==false)
      setDirty();
    if(exclusiveButton_!=null) {
      // The radio button checks its state after super has processed the click.
      exclusiveButton_.checkState();
    }
  }
  
  public void setTagName(String tagName)
  {
  	tagName_	= tagName;
  }

  public void setXMLDocument(XMLDocument document)
  {
  	document_	= document;
  }

  public XMLDocument getXMLDocument()
  {
  	return document_;
  }

  public String getTagName()
  {
  	return tagName_;
  }

  public int getSwitchTabIndex()
  {
  	return switchTabIndex_;
  }

  public void setSwitchTabIndex(int index)
  {
  	switchTabIndex_ = index;
  }
  
  public String getRootTag()
  {
  	return MTUtil.getRootTagFor(this);
  }
  
  public String getModule() {
    return module_;
  }
  
  public void setModule(String module) {
    module_ = module;
    // Changing the module immediately re-evaluates the permission, icon and enabled state.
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

  public void setCheckedValue(String value)
  {
  	checkedValue_	= value;
  }
  
  public String getCheckedValue()
  {
  	return checkedValue_;
  }

  public void setUncheckedValue(String value)
  {
  	uncheckedValue_	= value;
  }

  public String getUncheckedValue()
  {
  	return uncheckedValue_;
  }

	public void focusGained(FocusEvent e)
	{
		MTUtil.scrollComponentToVisible(this);
	}
	
	public void focusLost(FocusEvent e)
	{
	}

    public void keyTyped( KeyEvent e )
    {
      MTUtil.dispatchFocusTransfer( this, e );
    }
    
    public void keyPressed( KeyEvent e ) {}
    
    public void keyReleased( KeyEvent e ) {}
    
    public void dragGestureRecognized(DragGestureEvent dge) {
      MTUtil.dispatchDragGesture( dge );
    }
  /**
   * connect reads this flag to decide how an empty attribute value is shown.
   */
  private boolean isDefaultChecked = false;
  
  public boolean isDefaultChecked() {
  	return isDefaultChecked;
  }
  
  public void setDefaultChecked(boolean isDefaultChecked) {
  	this.isDefaultChecked = isDefaultChecked;
  }
}
