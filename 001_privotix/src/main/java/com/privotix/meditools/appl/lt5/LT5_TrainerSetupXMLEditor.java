/*
 * Builds a scrollable Swing form with a bold header and three labelled combo boxes, each tagged
 * with an attribute under "Body/Setup". All three load the list key "lt5Setup/volume30". The
 * constructor adds rows through helpers that put a label in column xCol and a boxed control in
 * column xCol + 1, chaining each control into a focus sequence. After the last row it closes that
 * sequence into a cycle, and getMainComponent returns the scroll pane holding the panel.
 */
package com.privotix.meditools.appl.lt5;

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

public class LT5_TrainerSetupXMLEditor {
	private XMLScrollPane _scrollPane;
	/**
	 * Target of every helper's add calls; its GridBagLayout is set in the constructor before any
	 * helper runs.
	 */
	XMLPanel _panel; 
	/**
	 * Last control created; each helper links it forward to its own control.
	 */
	JComponent _previousComponent = null;
	/**
	 * First control created; target of the closing focus link.
	 */
	JComponent _firstComponent = null;
	
	
	public LT5_TrainerSetupXMLEditor() {
		// general
		_previousComponent = null;
		_panel = new XMLPanel();		
		_panel.setLayout(new GridBagLayout());
		_scrollPane = new XMLScrollPane(_panel);
		_scrollPane.setViewportView(_panel);
		_scrollPane.setBorder(null);
		_scrollPane.setBackground(Color.WHITE);
		
		// content
		int xCol = 0;
		int yRow = 0;
		int xWidth = 1;
		int yHeight = 1;
		createHeader(Messages.getString("LT5_TrainerSetupXMLEditor.0000"), xCol, yRow, 3, yHeight); //$NON-NLS-1$
		yRow++;
		// Label and unit suffix both come from Messages; no default index is set, so each box
		// keeps whatever selection it starts with.
		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0001"), Messages.getString("LT5_TrainerSetupXMLEditor.0002"), "Body/Setup@MR1", "lt5Setup/volume30", xCol, yRow, xWidth, yHeight);    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		yRow++;
		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0003"), Messages.getString("LT5_TrainerSetupXMLEditor.0004"), "Body/Setup@KL2", "lt5Setup/volume30", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		yRow++;		
		createComboBox(Messages.getString("LT5_TrainerSetupXMLEditor.0005"), Messages.getString("LT5_TrainerSetupXMLEditor.0006"), "Body/Setup@KR2", "lt5Setup/volume30", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		yRow++;
			
		// Links the third combo box back to the first, completing the focus cycle. Both fields are
		// non-null because three combo boxes were just created.
		_previousComponent.setNextFocusableComponent(_firstComponent);
	} 
	
	/**
	 * Returns the main View-Component to display
	 */
	public JComponent getMainComponent() {
		return _scrollPane;
	}
	
	/**
	 * Builds a plain XMLComboBox and, unlike the Tinnicur editor's version, does not keep a
	 * reference to it. The label goes in column xCol, and the box with a 5-pixel gap and suffix
	 * label goes in column xCol + 1.
	 */
	void createComboBox(String label, String suffix, String tag, String listKey, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		JLabel jSuffix = new JLabel(suffix);
		XMLComboBox comboBox = new XMLComboBox();
		comboBox.setListKey(listKey);
		comboBox.setTagName(tag);
		comboBox.setBorder(BorderFactory.createLineBorder(Color.white));
		// Links the box after the previous control and records it as first if none exists yet.
		if (_previousComponent != null) _previousComponent.setNextFocusableComponent(comboBox);
		_previousComponent = comboBox;
		if (_firstComponent == null) _firstComponent = comboBox;
		Dimension dim = new Dimension(100, 23);
		comboBox.setPreferredSize(dim);
		comboBox.setMaximumSize(dim);
		comboBox.setMinimumSize(dim);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 20, 0, 0), 0, 0));
		xCol++;
		box.add(comboBox);
		box.add(Box.createRigidArea(new Dimension(5, 0)));
		box.add(jSuffix);
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
			1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}
	
	/**
	 * Adds one radio button per array entry into a single cell, all sharing one tag and one
	 * DeselectableButtonGroup. checkedValue must be at least as long as buttons.
	 */
	void createRadionButtons(String label, String[] buttons, String tag, String[] checkedValue, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			0, 20, 0, 0), 0, 0));
		xCol++;
				
		DeselectableButtonGroup group = new DeselectableButtonGroup();
		for (int i=0; i<buttons.length; i++) {
			XMLRadioButton btn = new XMLRadioButton();
			btn.setText(buttons[i]);
			btn.setTagName(tag);
			btn.setCheckedValue(checkedValue[i]);
			btn.setUncheckedValue(""); //$NON-NLS-1$
			btn.setBackground(Color.white);
			Dimension dim = new Dimension(70, 25);
			btn.setPreferredSize(dim);
			btn.setMaximumSize(dim);
			btn.setMinimumSize(dim);
			if (_previousComponent!=null) _previousComponent.setNextFocusableComponent(btn);
			_previousComponent = btn;
			if (_firstComponent == null) _firstComponent = btn;
			group.add(btn);
			box.add(btn);
			box.add(Box.createRigidArea(new Dimension(5, 0)));
		}
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			2, 2, 2, 2), 0, 0));
	}
	
	/**
	 * Adds a bold label with a 17-pixel top inset; unlike the Tinnicur version it returns nothing.
	 */
	void createHeader(String label, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));	
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(17, 20, 2, 2), 0, 0));
	}
}
