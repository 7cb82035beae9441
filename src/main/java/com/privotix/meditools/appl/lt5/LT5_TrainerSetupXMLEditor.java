package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

//--------------------------------------------------------------------------------------------------
// LT5_TrainerSetupXMLEditor widget for the LT5_TrainerSetupDocument
//--------------------------------------------------------------------------------------------------
public class LT5_TrainerSetupXMLEditor
{
	// GUI components
	private XMLScrollPane _scrollPane;

	// Generic panel to put the components in
	XMLPanel _panel;

	// Last created component and next element in tab-traversal path
	JComponent _previousComponent = null;
	/**
	 * First component added to the tab chain. The constructor links the last component back to it,
	 * which closes the tab cycle. At least one component must be created, or _previousComponent is
	 * still null when that link is made.
	 */
	JComponent _firstComponent = null;


	//----------------------------------------------------------------------------------------------
	// Create the widget
	//----------------------------------------------------------------------------------------------
	public LT5_TrainerSetupXMLEditor()
	{	
		// Reset
		_previousComponent = null;

		// Add the components for the document
		_panel = new XMLPanel();
		// Use gridBagLayout for great flexibility in position/size/etc.
		_panel.setLayout(new GridBagLayout());
		
		// Add the panel to a scrollpane for dynamic resizing
		_scrollPane = new XMLScrollPane(_panel);
		_scrollPane.setViewportView(_panel);
		_scrollPane.setBorder(null);
		_scrollPane.setBackground(Color.WHITE);

		// Create the components
		int xCol = 0;
		// Combo rows use two grid columns: the label sits at xCol and the combo with its unit at
		// xCol+1. The header passes a width of 3 so it spans the whole row.
		int yRow = 0;
		int xWidth = 1;
		int yHeight = 1;
		
		// Create a header
		createHeader(Messages.getString("LT5_TrainerSetupXMLEditor.0000"),
				xCol, yRow, 3, yHeight);
		yRow++;

		// The three rows share the list key "lt5Setup/volume30" and differ only in their tag. The
		// order of these calls sets both the grid row and the tab order.
		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0001"), Messages.getString("LT5_TrainerSetupXMLEditor.0002"),
				"Body/Setup@MR1", "lt5Setup/volume30",
				xCol, yRow, xWidth, yHeight);
		yRow++;

		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0003"), Messages.getString("LT5_TrainerSetupXMLEditor.0004"),
				"Body/Setup@KL2", "lt5Setup/volume30",
				xCol, yRow, xWidth, yHeight);
		yRow++;
		
		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0005"), Messages.getString("LT5_TrainerSetupXMLEditor.0006"),
				"Body/Setup@KR2", "lt5Setup/volume30",
				xCol, yRow, xWidth, yHeight);
		yRow++;

		// Link first component into last one for correct tab-traversal cycle
		_previousComponent.setNextFocusableComponent(_firstComponent);
	}
	//----------------------------------------------------------------------------------------------
	public JComponent getMainComponent(){
		return _scrollPane;
	}


	//----------------------------------------------------------------------------------------------
	// Helper method to create a combobox for a given tag in the setup document
	//----------------------------------------------------------------------------------------------
	void createComboBox(String label, String suffix,
			String tag, String listKey,
			int xCol, int yRow, int xWidth, int yHeight)
	{
		// Create a label
		JLabel jLabel = new JLabel(label);

		// Create a label to add a unit to it
		JLabel jSuffix = new JLabel(suffix);
		
		// Create a combobox for that
		XMLComboBox comboBox= new XMLComboBox();
		// Set the proper properties
		comboBox.setListKey(listKey);
		comboBox.setTagName(tag);
		// Make sure it gets a clean border without highlighting (XP)
		comboBox.setBorder(BorderFactory.createLineBorder(Color.white));
		
		// Add combobox in path to keep tab querying cycle
		if (_previousComponent != null) _previousComponent.setNextFocusableComponent(comboBox);
		// Each new component becomes the focus successor of the one created before it, so the
		// order of creation is the tab order.
		_previousComponent = comboBox;
		// Keep first for last
		if (_firstComponent == null) _firstComponent = comboBox;

		// Make size consistent
		Dimension dim = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		// Preferred, maximum and minimum are given the same size because BoxLayout honours the
		// maximum. Without it the combo could be stretched or squeezed next to its unit label.
		comboBox.setPreferredSize(dim);
		comboBox.setMaximumSize(dim);
		comboBox.setMinimumSize(dim);

		// Create a box layout in which to store the combo and the label together.
		// This way, we can set a fixed distance between them.
		XMLPanel box = new XMLPanel();
		// Set box as a horizontal line
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		// Add label to the panel
		_panel.add(jLabel,
				new GridBagConstraints(xCol, yRow, xWidth, yHeight,1.0,1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0,MediTools.guiScale(20),0,0),0,0));
		
		//**********************************
		// Add the two elements to the box
		//**********************************
		// Prepare for next position
		xCol++;

		// Add combobox and unit
		box.add(comboBox);
		// Add a rigid area right after as a separator
		box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		// The unit label follows the fixed 5-unit gap. The box keeps its preferred width because
		// the grid fill is NONE.
		box.add(jSuffix);

		// Add the box panel to the main panel on its line
		_panel.add(box,
				new GridBagConstraints(xCol, yRow, xWidth, yHeight,1.0,1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2,2,2,2),0,0));
	}

	
	//----------------------------------------------------------------------------------------------
	// Helper method to create a list of radio-buttons for a given tag in the setup document
	//----------------------------------------------------------------------------------------------
	void createRadionButtons(String label, String[] buttons,
			String tag, String[] checkedValue,
			int xCol, int yRow, int xWidth, int yHeight)
	{
		// Create a label
		JLabel jLabel = new JLabel(label);

		// Create a box layout in which we place the radio buttons horizontally
		XMLPanel box = new XMLPanel();
		// Set box as a horizontal line
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		// Add label to the panel
		_panel.add(jLabel,
				new GridBagConstraints(xCol, yRow, xWidth, yHeight,1.0,1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0,MediTools.guiScale(20),0,0),0,0));
		
		//**********************************
		// Add the buttons to the box
		//**********************************
		// Prepare for next position
		xCol++;

		// Create one button for every option 
		// Put radiobuttons in a group so that only one can be selected at a time
		DeselectableButtonGroup group = new DeselectableButtonGroup();
		// checkedValue needs at least buttons.length entries, or this loop throws
		// ArrayIndexOutOfBoundsException. With an empty buttons array an empty box is added and
		// the tab chain is unchanged.
		for (int i = 0; i < buttons.length; i++)
		{
			// Create a radio button for that
			XMLRadioButton btn = new XMLRadioButton();

			// Set properties
			btn.setText(buttons[i]);
			// Every button in the group shares one tag and differs only in its checked value. Each
			// one has the empty string as its unchecked value.
			btn.setTagName(tag);
			btn.setCheckedValue(checkedValue[i]);
			btn.setUncheckedValue("");
			btn.setBackground(Color.white);

			// Make size consistent
			Dimension dim = new Dimension(MediTools.guiScale(70), MediTools.guiScale(25));
			btn.setPreferredSize(dim);
			btn.setMaximumSize(dim);
			btn.setMinimumSize(dim);

			// Add button in path to keep tab querying cycle
			if (_previousComponent != null) _previousComponent.setNextFocusableComponent(btn);
			// Buttons join the same tab chain as the combo boxes, in the order they appear on
			// screen.
			_previousComponent = btn;
			// Keep first for last
			if (_firstComponent == null) _firstComponent = btn;

			// Add button to group
			group.add(btn);

			// Add button to the box
			box.add(btn);
			// Add a rigid area right after as a separator
			box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		}

		// Add the box panel to the main panel
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight,1.0,1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2,2,2,2),0,0));
	}
	//----------------------------------------------------------------------------------------------
	void createHeader(String label, int xCol, int yRow, int xWidth, int yHeight){
		JLabel jLabel = new JLabel(label);
		// Only the style changes, so the header keeps the default label size. The scaled top inset
		// of 17 separates it from the rows above.
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
		
		// Add label to the panel
		_panel.add(jLabel,
				new GridBagConstraints(xCol, yRow, xWidth, yHeight,1.0,1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(MediTools.guiScale(17),MediTools.guiScale(20),2,2),0,0));
	}
}
