/*
 * A Swing slider that edits the integer value of one XML attribute: connect reads the attribute
 * into the slider, and update writes the slider value back as a decimal string. An optional text
 * field is kept in step in both directions. Each edit or Enter in the field is parsed into
 * setValue, and each slider change writes the value back into the field. Every value change passes
 * through stateChanged, which marks the editor and its application view dirty and, without a full
 * licence, forces the value back to 0. Drag gestures on the slider are handed to MTUtil.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * XML enabled slider object
 */
public class XMLSlider extends JSlider implements XMLTagEditorIfc, DragGestureListener, ChangeListener, ActionListener
{

    // --------- Attributes ---------------------------------------------------
    private static final long	    serialVersionUID = 1;

	/**
	 * Set through setTagName and returned by getTagName; the slider itself uses it only in debug
	 * output.
	 */
	private String                  tagName_            = "";

    /** The attribute node where this editor is connected */
    protected Attr		            attrNode_	            = null;

    /** Indicates unsaved changes */
    private boolean                 dirty_              = false;

    /** The application view object (main dialog) */
    private ApplicationView         applicationView_    = null;

    /** The tab index to switch to */
    private int                     switchTabIndex_     = -1;

    /** The module flag */
    private String                  module_ = null;
    
    /**
     * Only stored and returned by the document accessors; nothing else in this class reads it.
     */
    private XMLDocument				document_ = null;

    /**
     * Created in the constructor, released by finalize (including the call from connect(null)),
     * and recreated by the next non-null connect.
     */
    private DragGestureRecognizer recognizer_ = null;

    /**
     * Optional companion text field; when null, every text synchronisation step is skipped.
     */
    private JTextField              _text               = null;
    /**
     * Only reported by doShiftTrack; the slider's own behaviour does not depend on it.
     */
    private boolean _shift = false;

    /**
     * Constructor 
     * @param type the orientation; one of JSlider.HORIZONTAL, VERTICAL.
     */
    public XMLSlider( int type, int sliderMin, int sliderMax, int sliderInit, boolean shift, JTextField text )
    {
        // The inherited constructor sets the range and the initial value, and Swing rejects values
        // with an IllegalArgumentException unless min <= init <= max.
        super( type, sliderMin, sliderMax, sliderInit );
        _text = text;
        _shift = shift;
        if ( _text != null )
        {
            // Pressing Enter in the field runs actionPerformed, which parses the text again.
            _text.addActionListener( this );
            // Each insert, remove or attribute change in the field's document tries to apply the
            // text at once.
            _text.getDocument().addDocumentListener( new DocumentListener()
            {

                public void changedUpdate( DocumentEvent e )
                {
                    warn();
                }

                public void removeUpdate( DocumentEvent e )
                {
                    warn();
                }

                public void insertUpdate( DocumentEvent e )
                {
                    warn();
                }
                
                public void warn()
                {
                    try
                    {
                        // Any failure here, such as the text "12a", is swallowed, so the slider
                        // keeps its previous value while the user is still typing.
                        setValue( Integer.parseInt( _text.getText() ) );
                        applicationView_.setDirty();
                    }
                    catch ( Throwable e )
                    {
                        // ungültige Eingaben ignorieren
                    }
                }
            } );
        }
        
        setBorder( BorderFactory.createLineBorder( SystemColor.window ) );
        setBackground( SystemColor.window );
        // Tab key events reach the slider instead of moving focus away from it.
        setFocusTraversalKeysEnabled( false );
        // Registering itself routes every value change, from dragging, typing or connect, through
        // stateChanged.
        addChangeListener( this );

        recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
        if ( getDropTarget() != null )
        {
            // The slider starts or drags content but does not accept drops.
            getDropTarget().setActive( false );
        }
    }
    
  /*
   * (non-Javadoc)
   * @see java.lang.Object#finalize()
   */
  public void finalize() throws Throwable
  {
    // Also called directly by connect(null), so it must tolerate repeated calls.
    super.finalize();
    attrNode_ = null;
    document_ =  null;
    applicationView_ = null;

    // The null check makes a second call harmless once the listener has already been removed.
    if( recognizer_ != null )
    {
        recognizer_.removeDragGestureListener( this );
        recognizer_ = null;
    }
  }  
  
    public String getRootTag() {return MTUtil.getRootTagFor(this);}

  public void updatePermissionState()
  {
    // The slider is enabled only while the permission test for module_ passes; setModule runs this
    // again on every change.
    if(MTAuthenticator.testPermission(module_))
    {
      setEnabled(true);
    }
    else
    {
      setEnabled(false);
    }
  }
  
    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#connect(org.w3c.dom.Node, boolean,
     *      boolean)
     */
    public void connect( Node attr, boolean isWriteAccess, boolean doChangeDirtyMode )
    {
        if ( Util.DEBUG ) System.err.println( Util.getClassNameWithoutPackage( this ) + ".connect()" + ": " +
            "connecting to" + " " +
            (attr == null ? null : attr.getNodeName()) + " " +
            "tag" + "=" + tagName_ +" "+
            "parent" + "=" + Util.getClassNameWithoutPackage( getParent() ));

        if ( Util.DEBUG ) System.err.println( Util.getClassNameWithoutPackage( getClass() ) + ".connect()" + ": " +
            "connecting to" + " " + attr + "--> " + (attr instanceof Attr ? ((Attr)attr).getValue() : null));


        try
        {
            // A node that is not an Attr fails this cast before the assignment, so the previous
            // attribute stays connected and the catch below only logs the problem.
            attrNode_ = (Attr)attr;
            if ( attrNode_ == null )
            {
                try
                {
                    // Connecting to null detaches the drag listener and clears the references
                    // until the slider is connected to a node again.
                    finalize();
                }
                catch ( Throwable t )
                {
                }
                return;
            }
            // Restores the drag support that an earlier connect(null) removed.
            if ( recognizer_ == null )
                recognizer_ = DefaultDragSource_.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
            try
            {
                // JSlider clamps to its range, so with a range of 0..100 the value "150" becomes
                // 100. If the value changes, stateChanged also runs and marks the editor dirty. An
                // empty or non-numeric value leaves the slider where it was.
                setValue( Integer.parseInt( attrNode_.getValue() ) );
            }
            catch ( NumberFormatException nfe )
            {
               // Ignorieren, da der Attributwert eventuel unbesetzt ist
            }

            // This can only take enablement away: a slider disabled by permissions stays disabled
            // even with write access.
            if ( isEnabled() ) setEnabled( isWriteAccess );
        }
        catch ( ClassCastException cce )
        {
            System.err
                .println( Util.getClassNameWithoutPackage( getClass() ) + ".connect()" + ": "
                    + "Node to connect to ist not of type Attr!" );
        }
        // Runs on every path, including null or failed connects, so the field always shows the
        // slider's current value.
        if( _text != null )
        {
            _text.setText( Integer.toString( getValue() ) );
        }
    }



    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#computeValue(XMLDocument)
     */
    public void computeValue( XMLDocument doc )
    {
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#getApplicationView()
     */
    public ApplicationView getApplicationView()
    {
        // The view is looked up once and cached. It stays null, and is looked up again next time,
        // if none is found.
        if ( applicationView_ == null )
            applicationView_ = Util.getApplicationView( this );

        return applicationView_;
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#update()
     */
    public void update()
    {
        // Writes nothing while unconnected. For example, a value of 42 is stored as "42".
        if( attrNode_ != null )
            attrNode_.setValue( Integer.toString( getValue() ) );
    }
    
    public void setXMLDocument( XMLDocument document )
    {
    	document_ = document;
    }
    
    public XMLDocument getXMLDocument()
    {
    	return document_;
    }

    public void setTagName( String tag )
    {
        tagName_ = tag;
    }



    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#getTagName()
     */
    public String getTagName()
    {
        return tagName_;
    }

    public String getModule()
    {
      return module_;
    }

    public void setModule(String module)
    {
      module_ = module;
      // Enablement follows the new module immediately rather than waiting for the next connect.
      updatePermissionState();
  }


    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#setDirty()
     */
    public void setDirty()
    {
        // Sets the local flag and passes the change on to the application view when one can be
        // found.
        dirty_ = true;
        ApplicationView v =  getApplicationView();
        if ( v != null )
        {
          v.setDirty();
        }
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#clearDirty()
     */
    public void clearDirty()
    {
        dirty_ = false;
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#getDirty()
     */
    public boolean getDirty()
    {
        return dirty_;
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#getSwitchTabIndex()
     */
    public int getSwitchTabIndex()
    {
        return switchTabIndex_;
    }

    /*
     * (non-Javadoc)
     * @see XMLTagEditorIfc#setSwitchTabIndex(int)
     */
    public void setSwitchTabIndex( int index )
    {
        switchTabIndex_ = index;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
     */
    public void dragGestureRecognized( DragGestureEvent dge )
    {
        MTUtil.dispatchDragGesture( dge );
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged( ChangeEvent e )
    {
        // Only the first change after clearDirty reaches setDirty. Without a full licence,
        // setValue(0) re-enters this method once, and then the value is already 0, so the reset
        // stops.
        if ( !dirty_ )
            setDirty();
        // Keine Änderungen zulassen, wenn nicht Vollversion
        if ( !LicenseManager.isLicensedFull() && getValue() != 0 )
            setValue( 0 );
        // Puts the possibly reset value into the field, so a slider dragged to 40 without a full
        // licence shows 0.
        if( _text != null )
        {
            _text.setText( Integer.toString( getValue() ) );
        }
    }

    /** Reagiert auf die Eingabe direkt in das Textfeld
     */
    public void actionPerformed( ActionEvent e )
    {

        // Only events from the companion field are handled; the text must parse as an integer.
        if( e.getSource().equals( _text ) )
        {
            setValue( Integer.parseInt( _text.getText() ) );
        }
    }
    
    /**
     * Gibt das Shift-Flag zurück.
     * @return true, wenn gesetzt
     */
    public boolean doShiftTrack()
    {
        // Returns the constructor flag unchanged.
        return _shift;
    }
}
