/*
 * Provides the editor window for a Tinnicur result document: a wait label and wait cursor are
 * shown first, then built on the event thread are a document tab with a screen-mode result panel,
 * a descriptor tab and a button bar. The menu commands saveChanges, exportDocument, print and
 * printPreview are attached as a context menu to the tabs, the view and each of its direct
 * children. It also supplies the default title, size and location for the window.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.appl.XMLEditorView;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LT5_TinnicurResultXMLDocumentEditorView extends XMLEditorView
{
	private static final long serialVersionUID = -1;

	public LT5_TinnicurResultXMLDocumentEditorView(ApplicationModel md)
	{
		super(md);
	} // LT5_TinnicurResultXMLDocumentEditorView

	private LT5_TinnicurResultXMLDocumentEditorModel model_ = null;
	
	public LT5_TinnicurResultXMLDocumentEditorView(final ApplicationModel model, String title, 
			                              final LT5_TinnicurResultXMLDocument doc)
	{
		super(model);
		doc_ = doc;
		// The model passed in must be an LT5_TinnicurResultXMLDocumentEditorModel, or this cast
		// throws ClassCastException.
		model_ = (LT5_TinnicurResultXMLDocumentEditorModel)model;		
		setTitle( model_.getDisplay() );

		getContentPane().add( waitLabel_, BorderLayout.CENTER );
	    // The current cursor is saved so the deferred task can restore it once the tabs are in
	    // place.
	    final Cursor oldCursor = getCursor();
	    Cursor waitCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR );
	    setCursor( waitCursor );
	    waitLabel_.setCursor( waitCursor );
	    
	    final XMLEditorView editorView = this;
	    // The constructor returns before the tabs exist; they are built later on the event thread.
	    final Runnable t = new Runnable() 
		{
			public void run()
			{
				// constant arrays for menucommands
				String[] men = { "saveChanges", "exportDocument", "print", "printPreview" }; 

				JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
				JPanel panelDocument = new JPanel();
				panelDocument.setBackground( Color.WHITE );
				panelDocument.setLayout( new BoxLayout( panelDocument, BoxLayout.PAGE_AXIS) ); 
				// false asks the model for a panel that renders on screen rather than to a
				// printer.
				panelDocument.add( model_.createDocumentPanel( (LT5_TinnicurResultXMLDocument) doc_, false ) );
				addCxListener( panelDocument, men );
				tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0000"), new JScrollPane( panelDocument ) );

				// descriptor tab
				tabs.addTab(Messages.getString("LT5_ResultXMLDocumentEditorView.0001"), new JScrollPane( ( (XMLEditor) getModel() ).descriptorEditorView() ) );
	
				// The wait label is swapped for the finished tabs, and updateUI then refreshes the
				// layout.
				getContentPane().remove( waitLabel_ );
				getContentPane().add(tabs, BorderLayout.CENTER);
				
				// create buttonbar
				final Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
				getContentPane().add( bb, BorderLayout.SOUTH );
				bb.addStrutAfter( 10 );
				updateUI();
	
				setCursor( oldCursor );
				// topview_ is set only here, so the context menu registration for the view and its
				// direct children happens after the full layout exists.
				topview_ = editorView;

				// make context menu available for children
				addCxListener( tabs, men );
				addCxListener( topview_, men );
				for ( int i=0; i<topview_.getComponentCount(); i++ ) 
					addCxListener( topview_.getComponent(i), men );

			} // run
			
		};
		SwingUtilities.invokeLater( t );
	    
	} // LT5_TinnicurResultXMLDocumentEditorView

	public String defaultTitle()
	{
		return Messages.getString("LT5_ResultXMLDocumentEditorView.0003");
	} // defaultTitle

	public Dimension initialDimension()
	{
		// Both the size and the location pass through MediTools.guiScale so they follow the user's
		// GUI scaling.
		return new Dimension( MediTools.guiScale( 450 ), MediTools.guiScale( 300 ) );
	} // initialDimension

	public Point initialLocation()
	{
		return new Point( MediTools.guiScale( 50 ), MediTools.guiScale( 50 ) );
	} // initialLocation

} // LT5_TinnicurResultXMLDocumentEditorView
