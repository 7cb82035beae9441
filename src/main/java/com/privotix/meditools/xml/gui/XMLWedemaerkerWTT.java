/*
 * A vertical form panel that edits XML values under its tag name, made of bold headings, three
 * labelled text fields and two rows of six radio buttons. The constructor builds the rows in a
 * fixed order. Each field and button is appended to a focus chain through _lastComponent, so Tab
 * moves from the first field to the last button. setNextFocusableComponent links the end of that
 * chain to a component outside the panel. When the panel itself gains focus, the adapter passes
 * focus on to the first text field.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Node;

public class XMLWedemaerkerWTT extends XMLPanel
{
	private static final long serialVersionUID = 1030061038583279555L;

	/**
	 * Prefix for every child's tag path. Children copy it when they are built, so a later
	 * setTagName does not change the paths of existing children.
	 */
	private String _tagName = "";

	/**
	 * The tail of the focus chain: the most recently built field or button.
	 */
	private JComponent _lastComponent = null;
	
	/**
	 * A single scaled size is shared as the minimum, preferred and maximum size of all three text
	 * fields, so they neither grow nor shrink.
	 */
	private Dimension _xmlFieldDim = new Dimension( MediTools.guiScale( 50),  MediTools.guiScale( 19 ));
	
	/**
	 * Used as the first text field so that the focus adapter can send focus to it.
	 */
	private final XMLTextField _startField = new XMLTextField();
	
	/**
	 * Redirects focus that lands on the panel to the first text field.
	 */
	FocusAdapter focus = new FocusAdapter()
	{
		public void focusGained( FocusEvent e )
		{
			_startField.requestFocus();
		};
	};
    
  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    super.connect( node, isWriteAccess, doChangeDirtyMode );
    // Drops the focus-chain tail after a disconnect; setNextFocusableComponent needs it to be set
    // again before use.
    if( node == null )
      _lastComponent = null;
  }
  
    public XMLWedemaerkerWTT( String tagName )
    {
       setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) ); 

        _tagName = tagName;
        add( heading( " " + Messages.getString("XMLWedemaerkerWTT.0000") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                        Messages.getString("XMLWedemaerkerWTT.0001") + ":" ));  //$NON-NLS-1$ //$NON-NLS-2$
        // The true flag makes this row use _startField. With the tag name "x", its path is
        // "x@a_ms".
        add( txt_fld( " " + Messages.getString("XMLWedemaerkerWTT.0002") + ": ", " "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + Messages.getString("XMLWedemaerkerWTT.0003") , "a_ms", true )); //$NON-NLS-1$ //$NON-NLS-2$
        add( heading( " " + Messages.getString("XMLWedemaerkerWTT.0004") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
            Messages.getString("XMLWedemaerkerWTT.0005") + " - "  //$NON-NLS-1$ //$NON-NLS-2$
            +  Messages.getString("XMLWedemaerkerWTT.0006") + ":" )); //$NON-NLS-1$ //$NON-NLS-2$
        add( txt_fld(" " + Messages.getString("XMLWedemaerkerWTT.0007") + ": ", " %", "b_proz" ));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        add( heading( " " + Messages.getString("XMLWedemaerkerWTT.0008") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("XMLWedemaerkerWTT.0009") + " - "  //$NON-NLS-1$ //$NON-NLS-2$
                        +  Messages.getString("XMLWedemaerkerWTT.0010") + ":" )); //$NON-NLS-1$ //$NON-NLS-2$
        add( txt_fld(" " + Messages.getString("XMLWedemaerkerWTT.0011") + ": ", " %", "c_proz" ));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        add( heading( " " + Messages.getString("XMLWedemaerkerWTT.0012") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
            Messages.getString("XMLWedemaerkerWTT.0013") + ":" )); //$NON-NLS-1$ //$NON-NLS-2$
        // Six buttons storing "ba".."ta" under "<tagName>/d_beste_werte@wert"; labels and values
        // are matched by index.
        add( buttons( new String[] { 
            Messages.getString("XMLWedemaerkerWTT.0014"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0015"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0016"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0017"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0018"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0019") }, "d_beste_werte", //$NON-NLS-1$ //$NON-NLS-2$
          new String[] { "ba",  "da",  "ga",  "ka",  "pa",  "ta" }));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      
        add( heading( " " + Messages.getString("XMLWedemaerkerWTT.0020") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("XMLWedemaerkerWTT.0021") + ":" )); //$NON-NLS-1$ //$NON-NLS-2$
        add( buttons( new String[] { 
            Messages.getString("XMLWedemaerkerWTT.0022"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0023"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0024"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0025"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0026"), //$NON-NLS-1$
            Messages.getString("XMLWedemaerkerWTT.0027") }, "e_schwache_werte", //$NON-NLS-1$ //$NON-NLS-2$
          new String[] { "ba",  "da",  "ga",  "ka",  "pa",  "ta" }));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

        // Registered after all children exist, so the redirect target is already in place.
        addFocusListener( focus );
    }

    private XMLPanel txt_fld( String text, String text2, String tag )
    {
        return txt_fld( text, text2, tag, false );
    }
    
    private XMLPanel txt_fld( String text, String text2, String tag, boolean firstXMLField )
    {
        XMLPanel panel = new XMLPanel();
        XMLLabel label = new XMLLabel();
        XMLLabel label2 = new XMLLabel();
        XMLTextField xmlfield = new XMLTextField();


        // For the first row, the freshly built field is replaced by the shared start field.
        if ( firstXMLField )
            xmlfield = _startField;
        
        label.setFont( new Font( "Dialog", 0, MediTools.guiScale( 11 ) ) ); //$NON-NLS-1$
        label.setHorizontalAlignment( SwingConstants.LEFT );
        label.setText( text );

        label2.setFont( new Font( "Dialog", 0, MediTools.guiScale( 11 ) ) ); //$NON-NLS-1$
        label2.setHorizontalAlignment( SwingConstants.LEFT );
        label2.setText( text2 );
        
        xmlfield.setFont( new Font( "SansSerif", 0, MediTools.guiScale( 12 ) ) ); //$NON-NLS-1$
        xmlfield.setMaximumSize( _xmlFieldDim ); 
        xmlfield.setMinimumSize( _xmlFieldDim ); 
        xmlfield.setPreferredSize( _xmlFieldDim  ); 
        xmlfield.setEditable( true ); 
        xmlfield.setHorizontalAlignment( JTextField.LEFT );
        
        // Attribute path: tag name "x" and tag "b_proz" give "x@b_proz".
        xmlfield.setTagName( _tagName+ "@" + tag );
        xmlfield.setItemsEnabled( true, false, false );
        
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) ); 
        panel.add( label ); 
        panel.add( xmlfield ); 
        panel.add( label2 ); 
        panel.setAlignmentX( LEFT_ALIGNMENT );
        
        // Links the previous field or button to this one, so creation order is Tab order.
        if( _lastComponent != null )
          _lastComponent.setNextFocusableComponent( xmlfield );
        _lastComponent = xmlfield;

        return panel;
    }
    
    private XMLPanel buttons( String[] txts, String tag, String[] tagVals )
    {
        XMLPanel panel = new XMLPanel();
        DeselectableButtonGroup bgroup = new DeselectableButtonGroup();
        String[] uncheckedTagVals = new String[ tagVals.length ];

        // With six values the unchecked values are {"n/a", "", "", "", "", ""}, so only the first
        // button has a non-empty unchecked value.
        for ( int i = 0; i < uncheckedTagVals.length; i++ )
            if ( i == 0 )
                uncheckedTagVals[ i ] = "n/a";  //$NON-NLS-1$
            else
                uncheckedTagVals[ i ] = "";  //$NON-NLS-1$
		
        panel.setLayout( new FlowLayout() );
        for ( int i = 0; i < txts.length; i++ )
        {
            XMLRadioButton button = new XMLRadioButton();
            
            button.setPreferredSize( new Dimension( MediTools.guiScale( 50 ), MediTools.guiScale( 18 )  ) ); 
            button.setMinimumSize( new Dimension( MediTools.guiScale( 50 ), MediTools.guiScale( 18 ) ) ); 
            button.setMaximumSize( new Dimension( MediTools.guiScale( 50 ), MediTools.guiScale( 18 ) ) ); 
            
            button.setBackground( Color.white ); 
            button.setFont( new Font( "SansSerif", 0, MediTools.guiScale( 11 ) ) ); //$NON-NLS-1$
            
            button.setText( txts[i] );
            button.setActionCommand( tagVals[i] );
            // Tag name "x" and tag "e_schwache_werte" give "x/e_schwache_werte@wert".
            button.setTagName( _tagName + "/" + tag + "@wert" );  //$NON-NLS-1$ //$NON-NLS-2$
            button.setCheckedValue( tagVals[i] );
            button.setUncheckedValue( uncheckedTagVals[i] );

            // Each button in turn joins the focus chain, after the text fields.
            if( _lastComponent != null )
              _lastComponent.setNextFocusableComponent( button );
            _lastComponent = button;
            
            panel.add( button );
            // Each button is also added to the row's button group.
            bgroup.add( button );
        }
        panel.setAlignmentX( LEFT_ALIGNMENT );
		return panel;
    }
    
    private XMLLabel heading( String text )
    {
        XMLLabel label = new XMLLabel();
        
        label.setFont( new Font( "SansSerif", Font.BOLD, MediTools.guiScale( 13 ) ) ); 
        label.setHorizontalAlignment( SwingConstants.LEFT );
        label.setText( text );
        label.setAlignmentX( LEFT_ALIGNMENT );

        return label;
    }

    /**
     * Keeps the panel's own tag and the child-path prefix equal, but only for children built
     * afterwards.
     */
    public void setTagName( String tag )
    {
        super.setTagName( tag );
        _tagName = tag;
    }

	public void setNextFocusableComponent(Component c) {
		// Needs _lastComponent to be set; the constructor sets it, and connect(null) clears it.
		_lastComponent.setNextFocusableComponent( c );
	}
	
  public JComponent getLastComponent()
  {
    // Returns the current tail of the focus chain, or null after a disconnect.
    return _lastComponent;
  }
}
