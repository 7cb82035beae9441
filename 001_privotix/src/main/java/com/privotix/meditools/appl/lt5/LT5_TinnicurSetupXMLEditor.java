/*
 * Builds a scrollable Swing form of labelled XML-tagged controls for the attributes under
 * "Body/Setup", arranged row by row in a GridBagLayout panel. The constructor calls the create*
 * helpers in order, and each helper places a label in column xCol and its control, wrapped in a
 * horizontal box, in column xCol + 1. Every helper also appends its control to a focus chain held
 * in _previousComponent and _firstComponent, and the constructor closes that chain into a cycle at
 * the end. createComboBox stores its combo box in lastComboBox so the constructor can set that
 * box's default index right after each call.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.Messages;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLComboBox_IntegerWithTest;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.XMLTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LT5_TinnicurSetupXMLEditor {
	/**
	 * Wraps _panel; this is the component handed out by getMainComponent.
	 */
	private XMLScrollPane _scrollPane;
	/**
	 * Receives every label and control box, placed with GridBagConstraints at the caller's column
	 * and row.
	 */
	XMLPanel _panel; 
	/**
	 * Most recently created control; the next helper call links it forward to its own control with
	 * setNextFocusableComponent.
	 */
	JComponent _previousComponent = null;
	/**
	 * First control created; the constructor's final step links the last control back to it.
	 */
	JComponent _firstComponent = null;
	int _type;
	/**
	 * Set on every createComboBox call, so it always points at the box from the latest call.
	 */
	private XMLComboBox lastComboBox;
	
	
	/**
	 * Rows are built strictly top to bottom, because the focus chain follows creation order and
	 * the final hide step depends on which components were added last.
	 */
	public LT5_TinnicurSetupXMLEditor() {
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
		int xWidth = 1;
		int yRow = 0;
		int yHeight = 1;
		// row 1
		createHeader(Messages.getString("LT5_TinnicurSetupXMLEditor.0000"), xCol, yRow, 3, yHeight); //$NON-NLS-1$
		
		// row 2
		yRow++;
		// The text area sits in column 0 with its value cell in column 1, matching the combo box
		// rows below.
		XMLTextArea tf = createTextArea(Messages.getString("LT5_TinnicurSetupXMLEditor.0001"), "Body/Setup@Code1Valid", 0, yRow, xWidth, yHeight, true); //$NON-NLS-1$ //$NON-NLS-2$
		tf.setBackground(SystemColor.control);
		tf.setBorder(BorderFactory.createEmptyBorder());
		// The tag value "0" is paired with a localized message and "1" with an empty string.
		tf.addTranslationPair("0", Messages.getString("LT5_TinnicurSetupXMLEditor.0002")); //$NON-NLS-1$ //$NON-NLS-2$
		tf.addTranslationPair("1", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// A fixed 200x50 size replaces the 100x23 that createTextArea set. Preferred, maximum and
		// minimum are all pinned so the layouts keep it at that size.
		Dimension dim = new Dimension(200, 50);
		tf.setPreferredSize(dim);
		tf.setMaximumSize(dim);
		tf.setMinimumSize(dim);
		// Wrapping at word boundaries keeps longer text inside the fixed 200-pixel width.
		tf.setLineWrap(true);
		tf.setWrapStyleWord(true);

		// row 3
		yRow++;
		// The second increment leaves row index 2 with no components, so the combo boxes start at
		// row 3.
		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0003"), "", "Body/Setup@Signalform", "TinnicurSetup/Signalform", xCol, yRow, xWidth, yHeight);    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Sets a default selection by position in the list loaded for the list key, not by value.
		// Each call below does the same for the box just created.
		lastComboBox.setSelectedIndex(3);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0004"), "Hz", "Body/Setup@Frequenz", "TinnicurSetup/Frequenz", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(30);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0005"), "", "Body/Setup@Seitigkeit", "TinnicurSetup/Seitigkeit", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(4);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0013"), "db", "Body/Setup@Lautstaerke", "TinnicurSetup/Lautstaerke", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(4);

		
		
		yRow++;
		// Starts the second section with a bold header spanning 3 columns; unlike the other labels
		// this text is not looked up through Messages.
		createHeader("Code2:", xCol, yRow, 3, yHeight); //$NON-NLS-1$
		yRow++;
		// The four time rows share the list key "TinnicurSetup/ANZAHL_ZEIT" and the two percent
		// rows share "TinnicurSetup/ANZAHL_PROZENT". Each min row defaults to index 3 and each max
		// row to index 5.
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0006"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_UNGEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(3);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0007"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_UNGEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(5);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0008"), "s", "Body/Setup@ANZAHL_MIN_ZEIT_GEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(3);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0009"), "s", "Body/Setup@ANZAHL_MAX_ZEIT_GEFILTERT", "TinnicurSetup/ANZAHL_ZEIT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(5);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0010"), "%", "Body/Setup@ANZAHL_MIN_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(3);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0011"), "%", "Body/Setup@ANZAHL_MAX_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(5);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0012"), "", "Body/Setup@ANZAHL_VERSTAERKUNG", "TinnicurSetup/ANZAHL_VERSTAERKUNG", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(0);
		
		// The last createComboBox call added its label and then its box, so the last two panel
		// components are that row's box and label, and both are hidden. The hidden combo box is
		// still _previousComponent, so it stays in the focus chain.
		_panel.getComponent(_panel.getComponentCount() - 1).setVisible(false);
		_panel.getComponent(_panel.getComponentCount() - 2).setVisible(false);
		// Closes the focus cycle from the last control back to the first. At least one control was
		// created above, so both fields are non-null here.
		_previousComponent.setNextFocusableComponent(_firstComponent);
	} 
	
	/**
	 * Returns the main View-Component to display
	 */
	public JComponent getMainComponent() {
		return _scrollPane;
	}
		
	/**
	 * Builds a read-only text field with a label in column xCol. The field is pinned at 100x23
	 * inside a box with a 5-pixel trailing strut, and the box goes in column xCol + 1 with weightx
	 * 5.0 against the label's 1.0. That gives the control column the larger share of spare width.
	 */
	XMLTextField createTextfield(String label, String tag, int xCol, int yRow,
			int xWidth, int yHeight, boolean boldLabel) {
		JLabel jLabel = new JLabel(label);		
		if (boldLabel)
			jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));	
		XMLTextField textfield = new XMLTextField();
		textfield.setEditable(false);
		textfield.setTagName(tag);
		textfield.setBorder(BorderFactory.createLineBorder(Color.white));
		// Links the field into the focus chain and records it as first if no control exists yet.
		if (_previousComponent!=null) _previousComponent.setNextFocusableComponent(textfield);
		_previousComponent = textfield;
		if (_firstComponent == null) _firstComponent = textfield;
		Dimension dim = new Dimension(100, 23);
		textfield.setPreferredSize(dim);
		textfield.setMaximumSize(dim);
		textfield.setMinimumSize(dim);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 20, 0, 0), 0, 0));
		// Changes only the local copy, so the control goes one column to the right of its label.
		xCol++;
		box.add(textfield);
		box.add(Box.createRigidArea(new Dimension(5, 0)));
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				5.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		return textfield;
	}
	
	/**
	 * Same layout and focus chaining as createTextfield, but builds a read-only XMLTextArea.
	 */
	XMLTextArea createTextArea(String label, String tag, int xCol, int yRow,
			int xWidth, int yHeight, boolean boldLabel) {
		JLabel jLabel = new JLabel(label);
		XMLTextArea textfield = new XMLTextArea();
		// The label's font is copied before the label is made bold, so the text area keeps the
		// plain font.
		textfield.setFont(jLabel.getFont());
		textfield.setEditable(false);
		textfield.setTagName(tag);
		textfield.setBorder(BorderFactory.createLineBorder(Color.white));
		if (_previousComponent!=null) _previousComponent.setNextFocusableComponent(textfield);
		_previousComponent = textfield;
		if (_firstComponent == null) _firstComponent = textfield;
		Dimension dim = new Dimension(100, 23);
		textfield.setPreferredSize(dim);
		textfield.setMaximumSize(dim);
		textfield.setMinimumSize(dim);
		if (boldLabel)
			jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));	
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 20, 0, 0), 0, 0));
		xCol++;
		box.add(textfield);
		box.add(Box.createRigidArea(new Dimension(5, 0)));
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				5.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		return textfield;
	}
	
	/**
	 * Builds an XMLComboBox_IntegerWithTest with a label in column xCol and the box plus a unit
	 * suffix in column xCol + 1. The suffix is an empty string for unitless rows. Unlike the text
	 * helpers, the box cell uses weightx 1.0.
	 */
	void createComboBox(String label, String suffix, String tag, String listKey, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		JLabel jSuffix = new JLabel(suffix);
		XMLComboBox comboBox = new XMLComboBox_IntegerWithTest();
		// Recorded so the caller can adjust this box, for example its default index, after the
		// call returns.
		lastComboBox = comboBox;
		comboBox.setListKey(listKey);
		comboBox.setTagName(tag);
		comboBox.setBorder(BorderFactory.createLineBorder(Color.white));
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
		// The suffix follows the combo box after a 5-pixel gap inside the same cell.
		box.add(jSuffix);
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
			1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}
	
	/**
	 * Puts one radio button per entry of buttons into one horizontal box. Every button gets the
	 * same tag, its own checked value and "" as its unchecked value. checkedValue needs at least
	 * buttons.length entries or the loop throws ArrayIndexOutOfBoundsException.
	 */
	void createRadionButtons(String label, String[] buttons, String tag, String[] checkedValue, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			0, 20, 0, 0), 0, 0));
		xCol++;
				
		// One DeselectableButtonGroup per call, so buttons from separate calls do not affect each
		// other's selection.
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
			// Each button joins the focus chain in array order.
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
	 * Adds a bold section label; the 17-pixel top inset puts space above it to separate sections.
	 * The label is returned so callers can change it.
	 */
	JLabel createHeader(String label, int xCol, int yRow,
			int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));	
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(17, 20, 2, 2), 0, 0));
		return jLabel;
	}
}
