/*
 * Shows a report document as one titled panel per test in a two-column grid, with a second tab
 * holding the editor model's descriptor view. The constructor takes the model, shows a wait label
 * and wait cursor, and then queues the real layout on the Swing event thread. In that task the
 * model supplies the test count, the titles and the analysis panels. The tabs and a button bar
 * then replace the wait label. Context listeners offering the same five actions are attached to
 * each test box, the tabs, the view and its direct children.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class GraphicBUPReportViewerView extends  XMLEditorView implements ActionListener 
{

   
	private static final long serialVersionUID = 1L;
	
	private GraphicBUPReportViewerModel model_ = null;

  public GraphicBUPReportViewerView(ApplicationModel model, String title, final XMLDocument doc)
  {  super(model);
  	 doc_ = doc;
  	 // The cast requires the model passed in to be a GraphicBUPReportViewerModel; any other model
  	 // throws ClassCastException here, before the wait label is shown.
  	 model_ = (GraphicBUPReportViewerModel)model;
  	 setTitle(model_.getDisplay());
  	 getContentPane().add(waitLabel_, BorderLayout.CENTER);
  	 // The current cursor is kept so the deferred task can restore it once the tabs are in place.
  	 final Cursor oldCursor = getCursor();
  	 final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  	 setCursor(waitCursor);
  	 waitLabel_.setCursor(waitCursor);
  	 // Inside the anonymous Runnable, this would be the Runnable, so the view is captured here for
  	 // the button bar and topview_.
  	 final XMLEditorView editorView = this;
  	 // The panels are built later on the event dispatch thread so the constructor returns at once. The wait
  	 // label and wait cursor stay until that task swaps in the tabs and restores the cursor.
  	 SwingUtilities.invokeLater(new Runnable()
  	 { public void run()
  	   {  JPanel panel = new JPanel(new GridLayout(0,2,10,3));
  	      panel.setBorder(BorderFactory.createEmptyBorder(MediTools.guiScale(3), MediTools.guiScale(10), MediTools.guiScale(10), MediTools.guiScale(10)));
  	      Border borderExtern = BorderFactory.createLoweredBevelBorder();
          
  	      // List of actions offered by the context listeners
          String[] menuNames = new String[]{"saveChanges", "exportDocument", "generateReport", 
        		  							"print","printPreview"}; 

  	      // One box is built for each test index from 0 to getNbTests()-1; with zero tests the
  	      // grid stays empty but still gets the fixed size below.
  	      for (int i=0; i<model_.getNbTests(); i++)
  	      {   JPanel box = new JPanel();
  	          box.setLayout( new BoxLayout( box, BoxLayout.PAGE_AXIS));
  	          // Every box shares the one bevel border, but each gets its own TitledBorder so that
  	          // each can carry its own title.
  	          TitledBorder titledBorder = new TitledBorder(borderExtern);
  	          titledBorder.setTitlePosition(TitledBorder.ABOVE_TOP);
  	          box.setBorder(titledBorder);
  	          titledBorder.setTitle(model_.getBupAnalysisTitle(i));
  	          box.add(model_.createBupAnalysisPanel(i));
	  	      addCxListener(box, menuNames);
  	          panel.add(box);
  	      }
  	      // The size is fixed at 900 by 1600 scaled pixels whatever the test count, and the scroll
  	      // pane around it supplies scrolling; with two columns, 5 tests fill 3 rows.
  	      Dimension size = new Dimension(MediTools.guiScale(900), MediTools.guiScale(1600));
  	      panel.setPreferredSize(size);
  	      panel.setMaximumSize(size);
  	      panel.setMinimumSize(size);
          final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
          tabs.addTab(Messages.getString("GraphicBUPReportViewerView.0000"), new JScrollPane(panel)); //$NON-NLS-1$
          tabs.addTab(Messages.getString("GraphicBUPReportViewerView.0001"), new JScrollPane(((XMLEditor)getModel()).descriptorEditorView()));           //$NON-NLS-1$
          // BorderLayout holds one component per region, so the wait label is taken out before the
          // tabs take the centre.
          getContentPane().remove(waitLabel_);
          getContentPane().add(tabs, BorderLayout.CENTER);

          Toolbox.ButtonBar buttonBar;
          // The meta id is compared ignoring case, so "epa" or "f066" also get the four-button
          // bar; every other document gets the default bar.
          if (doc.getMetaid().equalsIgnoreCase("EPA") || doc.getMetaid().equalsIgnoreCase("F066"))
          	// BUP Assessment with adding of Training and Anamnese buttons
          	buttonBar = Toolbox.createButtonBar(editorView,
          			new String [] {TRAINING, ANAMNESE, Toolbox.CANCEL_COMMAND, Toolbox.OK_COMMAND});
          else
          	buttonBar = Toolbox.createButtonBar(editorView, 1);
          getContentPane().add(buttonBar, BorderLayout.SOUTH);
          buttonBar.addStrutAfter(10);
          updateUI();
          setCursor(oldCursor);
          // topview_ is set only after the tabs and button bar were added, so the loop below also
          // reaches them.
          topview_ = editorView;
          addCxListener(tabs, menuNames);
          addCxListener(topview_, menuNames);
          for (int i = 0; i < topview_.getComponentCount(); i++)
	    	   addCxListener(topview_.getComponent(i), menuNames);
  	   }
  	 });
  }
  
  public String defaultTitle() { return Messages.getString("GraphicBUPReportViewerView.0002"); } //$NON-NLS-1$

  /**
   * Three quarters of the desktop width and its height minus 100 pixels; a 1600 by 1000 desktop
   * gives 1200 by 900.
   */
  public Dimension initialDimension()
  {  Dimension screenSize = Desktop.getSoleInstance().getView().getDesktop().getSize();
     return new Dimension((int)((screenSize.getWidth()/4.0*3.0)), (int)(screenSize.getHeight()-100.0));
  }

  public Point initialLocation()
  {  return new Point(50,50);
  }
  
  
  
}
