/*
 * Builds a read-only, scrollable setup form in a GridBagLayout panel inside an XMLScrollPane,
 * which getMainComponent returns. The constructor runs top to bottom, raising yRow once per row.
 * It adds headers, a text area whose value is shown through translation pairs, and a series of
 * combo boxes, each tied to a tag and a list key. After each createComboBox call the constructor
 * reads the new box through the shared lastComboBox field and sets its default selection. Every
 * input helper extends the focus chain held in _previousComponent and _firstComponent. At the end
 * the constructor hides the last row and closes the chain into a loop.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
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
	private XMLScrollPane _scrollPane;
	/**
	 * Tail of the focus chain: the input created most recently, which the next input helper links
	 * forward. _firstComponent is the head, set by whichever input is created first.
	 */
	JComponent _previousComponent = null;
	JComponent _firstComponent = null;
	int _type;
	XMLPanel _panel;

	public LT5_TinnicurSetupXMLEditor() {
		_previousComponent = null;
		_panel = new XMLPanel();
		_panel.setLayout(new GridBagLayout());
		_scrollPane = new XMLScrollPane(_panel);
		_scrollPane.setViewportView(_panel);
		_scrollPane.setBorder(null);
		_scrollPane.setBackground(Color.WHITE);

		int xCol = 0, xWidth = 1, yRow = 0, yHeight = 1;
		// The header spans three columns on row 0, so the first input row is row 1.
		createHeader(Messages.getString("LT5_TinnicurSetupXMLEditor.0000"), xCol, yRow, 3, yHeight); //$NON-NLS-1$
		yRow++;

		// With boldLabel true the label text is bold. The returned area is then adjusted further
		// by the lines below.
		XMLTextArea tf = createTextArea(Messages.getString("LT5_TinnicurSetupXMLEditor.0001"), "Body/Setup@Code1Valid", 0, yRow, xWidth, yHeight, true); //$NON-NLS-1$ //$NON-NLS-2$
		tf.setBackground(SystemColor.control);
		tf.setBorder(BorderFactory.createEmptyBorder());
		// Adds two translation pairs: value "0" paired with a message text, and value "1" paired
		// with an empty string.
		tf.addTranslationPair("0", Messages.getString("LT5_TinnicurSetupXMLEditor.0002")); //$NON-NLS-1$ //$NON-NLS-2$
		tf.addTranslationPair("1", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// This overrides the guiScale(100) x guiScale(23) size that createTextArea set, making the
		// area guiScale(200) x guiScale(50). Line wrap at word boundaries keeps the text inside
		// that width.
		Dimension dim = new Dimension(MediTools.guiScale(200), MediTools.guiScale(50));
		tf.setPreferredSize(dim);
		tf.setMaximumSize(dim);
		tf.setMinimumSize(dim);
		tf.setLineWrap(true);
		tf.setWrapStyleWord(true);
		yRow++;

		// The second increment leaves row 2 with no components, so the combo boxes start on row 3.
		yRow++;

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0003"), "", "Body/Setup@Signalform", "TinnicurSetup/Signalform", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// lastComboBox still refers to the combo box just created, so this sets its default to the
		// fourth entry (index 3). The index must exist among that box's entries.
		lastComboBox.setSelectedIndex(3);
		yRow++;

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0004"), "Hz", "Body/Setup@Frequenz", "TinnicurSetup/Frequenz", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Index 30 selects the 31st entry of the frequency list as the default.
		lastComboBox.setSelectedIndex(30);
		yRow++;

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0005"), "", "Body/Setup@Seitigkeit", "TinnicurSetup/Seitigkeit", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(4);
		yRow++;

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0013"), "db", "Body/Setup@Lautstaerke", "TinnicurSetup/Lautstaerke", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(4);
		yRow++;

		// Unlike the other labels, this header text is a literal and is not read through Messages.
		createHeader("Code2:", xCol, yRow, 3, yHeight); //$NON-NLS-1$
		yRow++;

		// Each minimum/maximum pair below shares one list key, so both boxes offer the same
		// entries. The defaults differ: index 3 for the minimum and index 5 for the maximum.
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

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0010"), "%", "Body/Setup@ANZAHL_MIN_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(3);

		yRow++;
		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0011"), "%", "Body/Setup@ANZAHL_MAX_PROZENT_GEFILTERT", "TinnicurSetup/ANZAHL_PROZENT", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(5);
		yRow++;

		createComboBox(Messages.getString("LT5_TinnicurSetupXMLEditor.0012"), "", "Body/Setup@ANZAHL_VERSTAERKUNG", "TinnicurSetup/ANZAHL_VERSTAERKUNG", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		lastComboBox.setSelectedIndex(0);
		// Hide the last row (its label and its combo box panel)
		_panel.getComponent(_panel.getComponentCount() - 1).setVisible(false);
		// createComboBox adds the label first and its box last, so count-1 is the box and count-2
		// is the label. These lines must directly follow that call, because any component added in
		// between would shift both indices.
		_panel.getComponent(_panel.getComponentCount() - 2).setVisible(false);

		// The chain ends at the hidden ANZAHL_VERSTAERKUNG combo box and loops back to the text
		// area, which was the first input created.
		_previousComponent.setNextFocusableComponent(_firstComponent);	// Loop focus
	}

	public JComponent getMainComponent() {
		return _scrollPane;
	}

	/**
	 * Adds a read-only text field row like createTextArea does, with a bold label when boldLabel
	 * is true. It returns the field so the caller can adjust it.
	 */
	XMLTextField createTextfield(String label, String tag, int xCol, int yRow, int xWidth, int yHeight, boolean boldLabel) {
		JLabel jLabel = new JLabel(label);
		if (boldLabel)
			jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
		XMLTextField textfield = new XMLTextField();
		textfield.setEditable(false);
		textfield.setTagName(tag);
		textfield.setBorder(BorderFactory.createLineBorder(Color.white));
		if (_previousComponent != null)
			_previousComponent.setNextFocusableComponent(textfield);	// Chain focus
		_previousComponent = textfield;
		if (_firstComponent == null)
			_firstComponent = textfield;

		Dimension dim = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		textfield.setPreferredSize(dim);
		textfield.setMaximumSize(dim);
		textfield.setMinimumSize(dim);

		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, MediTools
						.guiScale(20), 0, 0), 0, 0));
		xCol++;
		box.add(textfield);
		box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 5.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		return textfield;
	}

	/**
	 * The returned area is non-editable and sized guiScale(100) x guiScale(23) until the caller
	 * changes it. The area is linked into the focus chain like every other input.
	 */
	XMLTextArea createTextArea(String label, String tag, int xCol, int yRow, int xWidth, int yHeight, boolean boldLabel) {
		JLabel jLabel = new JLabel(label);
		XMLTextArea textfield = new XMLTextArea();
		// The font is copied before the label is made bold, so the text area keeps the plain font
		// even when boldLabel is true. Moving this below the bold step would make the area bold
		// too.
		textfield.setFont(jLabel.getFont());
		textfield.setEditable(false);
		textfield.setTagName(tag);
		textfield.setBorder(BorderFactory.createLineBorder(Color.white));
		if (_previousComponent != null)
			_previousComponent.setNextFocusableComponent(textfield);	// Chain focus
		_previousComponent = textfield;
		if (_firstComponent == null)
			_firstComponent = textfield;

		Dimension dim = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		textfield.setPreferredSize(dim);
		textfield.setMaximumSize(dim);
		textfield.setMinimumSize(dim);
		if (boldLabel)
			jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));

		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, MediTools
						.guiScale(20), 0, 0), 0, 0));
		xCol++;
		box.add(textfield);
		box.add(Box.createRigidArea(new Dimension(5, 0)));
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 5.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		return textfield;
	}
	/**
	 * Set by each createComboBox call so the caller can reach the new box right after the call
	 * returns.
	 */
	private XMLComboBox lastComboBox;

	void createComboBox(String label, String suffix, String tag, String listKey, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		JLabel jSuffix = new JLabel(suffix);
		// Each combo box here is created as XMLComboBox_IntegerWithTest but handled through the
		// XMLComboBox type.
		XMLComboBox comboBox = new XMLComboBox_IntegerWithTest();
		lastComboBox = comboBox;
		comboBox.setListKey(listKey);
		comboBox.setTagName(tag);
		comboBox.setBorder(BorderFactory.createLineBorder(Color.white));
		if (_previousComponent != null)
			_previousComponent.setNextFocusableComponent(comboBox);	// Chain focus
		_previousComponent = comboBox;

		if (_firstComponent == null)
			_firstComponent = comboBox;

		Dimension dim = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		comboBox.setPreferredSize(dim);
		comboBox.setMaximumSize(dim);
		comboBox.setMinimumSize(dim);

		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		 _panel.add(jLabel,new GridBagConstraints(xCol,yRow,xWidth,yHeight,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,
		 MediTools.guiScale(20),0,0),0,0));
		xCol++;
		box.add(comboBox);
		box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		box.add(jSuffix);
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * All buttons share one tag. Button i uses checkedValue[i] as its checked value and "" as its
	 * unchecked value, so checkedValue must be at least as long as buttons.
	 */
	void createRadionButtons(String label, String[] buttons, String tag, String[] checkedValue, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, MediTools
						.guiScale(20), 0, 0), 0, 0));
		xCol++;

		DeselectableButtonGroup group = new DeselectableButtonGroup();
		for (int i = 0; i < buttons.length; i++) {
			XMLRadioButton btn = new XMLRadioButton();
			btn.setText(buttons[i]);
			btn.setTagName(tag);
			btn.setCheckedValue(checkedValue[i]);
			btn.setUncheckedValue(""); //$NON-NLS-1$
			btn.setBackground(Color.white);
			Dimension dim = new Dimension(MediTools.guiScale(70), MediTools.guiScale(25));
			btn.setPreferredSize(dim);
			btn.setMaximumSize(dim);
			btn.setMinimumSize(dim);
			if (_previousComponent != null)
				_previousComponent.setNextFocusableComponent(btn);	// Chain focus
			_previousComponent = btn;
			if (_firstComponent == null)
				_firstComponent = btn;

			group.add(btn);
			box.add(btn);
			box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		}
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Returns the bold header label so a caller can change it after it has been placed in the
	 * grid.
	 */
	JLabel createHeader(String label, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(MediTools
						.guiScale(17), MediTools.guiScale(20), 2, 2), 0, 0));
		return jLabel;
	}
};
