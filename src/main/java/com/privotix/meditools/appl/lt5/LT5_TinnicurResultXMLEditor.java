/*
 * Builds a scrollable, read-only Swing form inside a GridBagLayout panel wrapped in an
 * XMLScrollPane, which getMainComponent returns to the caller. Each create helper places a label
 * and an input box on one grid row. Each new input is also linked into a focus chain through
 * _previousComponent and _firstComponent. The constructor closes that chain into a loop only after
 * its last helper call, so every helper call must come before that line. Here the form holds a
 * bold header and one non-editable text field tagged "Body/Setup@Code_1".
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTextField;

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

public class LT5_TinnicurResultXMLEditor {
	private XMLScrollPane _scrollPane;
	/**
	 * Tail of the focus chain: the input created most recently, which the next helper links to its
	 * new input. _firstComponent is the head that the constructor links back to.
	 */
	JComponent _previousComponent = null;
	JComponent _firstComponent = null;
	int _type;
	XMLPanel _panel;

	public LT5_TinnicurResultXMLEditor() {
		_previousComponent = null;
		_panel = new XMLPanel();
		_panel.setLayout(new GridBagLayout());
		_scrollPane = new XMLScrollPane(_panel);
		_scrollPane.setViewportView(_panel);
		_scrollPane.setBorder(null);
		_scrollPane.setBackground(Color.WHITE);

		int xCol = 0, yRow = 0, xWidth = 1, yHeight = 1;
		// The header spans three columns (xWidth 3) on row 0, so the text field row below starts
		// on row 1.
		createHeader(Messages.getString("LT5_TinnicurResultXMLEditor.0002"), xCol, yRow, 3, yHeight); //$NON-NLS-1$
		yRow++;
		createTextfield(Messages.getString("LT5_TinnicurResultXMLEditor.0001") + ":", "Body/Setup@Code_1", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$
		yRow++;
		// At least one input must have been created before this line, otherwise _previousComponent
		// is still null and this throws NullPointerException. Focus then moves from the last input
		// back to the first one.
		_previousComponent.setNextFocusableComponent(_firstComponent);	// Loop focus
	}

	public JComponent getMainComponent() {
		return _scrollPane;
	}

	/**
	 * Puts the label in column xCol and the text field in column xCol+1 of row yRow. For example,
	 * (0, 1) gives the label cell (0,1) and the box cell (1,1).
	 */
	void createTextfield(String label, String tag, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		XMLTextField textfield = new XMLTextField();
		textfield.setEditable(false);
		textfield.setTagName(tag);
		textfield.setBorder(BorderFactory.createLineBorder(Color.white));
		if (_previousComponent != null)
			_previousComponent.setNextFocusableComponent(textfield);	// Chain focus
		_previousComponent = textfield;
		if (_firstComponent == null)
			_firstComponent = textfield;

		// Preferred, minimum and maximum sizes are equal, so the BoxLayout inside the box can
		// neither stretch nor shrink the field.
		Dimension dim = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		textfield.setPreferredSize(dim);
		textfield.setMaximumSize(dim);
		textfield.setMinimumSize(dim);

		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		// This label uses a left indent of guiScale(40), while the other helpers indent their
		// labels by guiScale(20).
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, MediTools
						.guiScale(40), 0, 0), 0, 0));
		xCol++;
		box.add(textfield);
		box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		// Giving weightx 5.0 here against the label's 1.0 lets the field column take the larger
		// share of any extra width.
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 5.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Lays out the same label and box row as createTextfield, but with a combo box and a suffix
	 * label placed after a 5-pixel (scaled) gap.
	 */
	void createComboBox(String label, String suffix, String tag, String listKey, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		JLabel jSuffix = new JLabel(suffix);
		XMLComboBox comboBox = new XMLComboBox();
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

		 _panel.add(jLabel, new GridBagConstraints(xCol,yRow,xWidth,yHeight,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,
		 MediTools.guiScale(20),0,0),0,0));
		xCol++;
		box.add(comboBox);
		box.add(Box.createRigidArea(new Dimension(MediTools.guiScale(5), 0)));
		box.add(jSuffix);
		_panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Every button gets the same tag, its own checked value checkedValue[i] and an empty unchecked
	 * value, so checkedValue needs at least buttons.length entries. An empty buttons array adds
	 * only the label and an empty box.
	 */
	void createRadionButtons(String label, String[] buttons, String tag, String[] checkedValue, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		XMLPanel box = new XMLPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

		 _panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
		 MediTools.guiScale(20), 0, 0), 0, 0));
		xCol++;

		DeselectableButtonGroup group = new DeselectableButtonGroup();
		for (int i = 0; i < buttons.length; i++) {
			XMLRadioButton btn = new XMLRadioButton();
			btn.setText(buttons[i]);
			btn.setTagName(tag);
			btn.setCheckedValue(checkedValue[i]);
			btn.setUncheckedValue("");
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
	 * Adds a bold label with a top inset of guiScale(17) to set it apart from the rows above. The
	 * label does not join the focus chain.
	 */
	void createHeader(String label, int xCol, int yRow, int xWidth, int yHeight) {
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
		_panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(MediTools
						.guiScale(17), MediTools.guiScale(20), 2, 2), 0, 0));
	}
};
