/*
 * Opens an editor window holding one empty panel, titled from the message bundle, placed at (210,
 * 10) and sized 400 by 400, all scaled by the GUI scale factor.
 */
package com.privotix.meditools.appl.txappl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JPanel;

/** 
* 
*   Class SetupEditorView. 
* 
*/	
public class SetupEditorView extends ApplicationView  {

	/**
	 * serialVersionUID, see Serializable
	 */
	private static final long serialVersionUID = 6286380932556665337L;

	/**
	 * Package-visible; it is the only child the constructor adds to the content pane.
	 */
	JPanel mainPanel = new JPanel();
	
	
	public SetupEditorView(ApplicationModel model) {
		super(model);
		this.setBackground(SystemColor.control);
		getContentPane().add(mainPanel);
	}
	
	
	
	
	@Override
	public String defaultTitle() {
		return Messages.getString("SetupEditorView.0000");
	}

    @Override
	public Point initialLocation() {
		return new Point(MediTools.guiScale(210),MediTools.guiScale(10));
	}

    @Override
	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(400),MediTools.guiScale(400));
	}
		
}
