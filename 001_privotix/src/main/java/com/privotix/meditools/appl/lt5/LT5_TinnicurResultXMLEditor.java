/*
 * Builds a read-only form of labelled, XML-tagged fields on a white GridBagLayout panel wrapped in
 * a scroll pane, which getMainComponent returns. Each create method puts a label in column xCol
 * and the input component or components in column xCol+1 of the same row. Each one also links
 * every new focusable component to the one before it through _previousComponent and
 * _firstComponent. The constructor uses only createHeader and createTextfield: a bold header on
 * row 0 and one text field tagged "Body/Setup@Code_1" on row 1. It then closes the focus chain
 * back to the first component.
 */
package com.privotix.meditools.appl.lt5;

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

/**
 * Create a info panel from the xml tinnicur data
 *
 */
public class LT5_TinnicurResultXMLEditor {

    /**
     * Wraps _panel and is the component handed out by getMainComponent.
     */
    private XMLScrollPane _scrollPane;
    XMLPanel _panel;
    /**
     * Focus-chain state: each create method makes its new component the next focus of
     * _previousComponent, then stores it there, and sets _firstComponent only once.
     */
    JComponent _previousComponent = null;
    JComponent _firstComponent = null;
    int _type;

    public LT5_TinnicurResultXMLEditor() {
        _previousComponent = null;
        _panel = new XMLPanel();
        _panel.setLayout(new GridBagLayout());

        _scrollPane = new XMLScrollPane(_panel);
        _scrollPane.setViewportView(_panel);
        _scrollPane.setBorder(null);
        _scrollPane.setBackground(Color.WHITE);

        // Grid cursor; the caller advances only yRow, because each create method moves its own
        // copy of xCol.
        int xCol = 0, yRow = 0, xWidth = 1, yHeight = 1;

        // The header spans three grid columns on row 0.
        createHeader("Tinnicur-Ergebnis-Daten:", xCol, yRow, 3, yHeight);
        yRow++;
        // Label at column 0 and field at column 1, both on row 1.
        createTextfield(Messages.getString("LT5_TinnicurResultXMLEditor.0001") + ":", "Body/Setup@Code_1", xCol, yRow, xWidth, yHeight); //$NON-NLS-1$ //$NON-NLS-2$
        yRow++;
        // Closes the focus ring from the last component back to the first; with the single text
        // field here, it points to itself. This needs at least one focusable component created
        // before it, or _previousComponent is still null.
        _previousComponent.setNextFocusableComponent(_firstComponent);
    }

    public JComponent getMainComponent() {
        return _scrollPane;
    }

    /**
     * Create a text field
     *
     * @param label
     * @param xCol
     * @param yRow
     * @param xWidth
     * @param yHeight
     */
    void createTextfield(String label, String tag, int xCol, int yRow, int xWidth, int yHeight) {
        JLabel jLabel = new JLabel(label);

        XMLTextField textfield = new XMLTextField();
        // Not editable, so the user cannot change the tagged value in this form.
        textfield.setEditable(false);
        textfield.setTagName(tag);
        textfield.setBorder(BorderFactory.createLineBorder(Color.white));

        // The chain is only extended when a component exists before it; the first one just starts
        // the chain.
        if (_previousComponent != null) {
            _previousComponent.setNextFocusableComponent(textfield);
        }

        _previousComponent = textfield;
        if (_firstComponent == null) {
            _firstComponent = textfield;
        }

        // Preferred, minimum and maximum sizes are all 100x23, so the BoxLayout neither stretches
        // nor shrinks the field.
        Dimension dim = new Dimension(100, 23);
        textfield.setPreferredSize(dim);
        textfield.setMaximumSize(dim);
        textfield.setMinimumSize(dim);

        XMLPanel box;
        box = new XMLPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

        // The label gets weightx 1.0 and the field box 5.0, so spare width is split 1:5 between
        // the two columns; for example, 60 spare pixels give 10 to the label column and 50 to the
        // field column.
        _panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));

        xCol++;
        box.add(textfield);
        // A 5-pixel rigid gap follows the field inside its box.
        box.add(Box.createRigidArea(new Dimension(5, 0)));

        _panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 5.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * create a combobox
     *
     * @param label
     * @param xCol
     * @param yRow
     * @param xWidth
     * @param yHeight
     */
    void createComboBox(String label, String suffix, String tag, String listKey, int xCol, int yRow, int xWidth, int yHeight) {
        JLabel jLabel = new JLabel(label);
        JLabel jSuffix = new JLabel(suffix);

        XMLComboBox comboBox = new XMLComboBox();
        comboBox.setListKey(listKey);
        comboBox.setTagName(tag);
        comboBox.setBorder(BorderFactory.createLineBorder(Color.white));

        if (_previousComponent != null) {
            _previousComponent.setNextFocusableComponent(comboBox);
        }
        _previousComponent = comboBox;
        if (_firstComponent == null) {
            _firstComponent = comboBox;
        }
        Dimension dim = new Dimension(100, 23);
        comboBox.setPreferredSize(dim);
        comboBox.setMaximumSize(dim);
        comboBox.setMinimumSize(dim);

        XMLPanel box;
        box = new XMLPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

        // Combo box labels use a 20-pixel left inset, against 40 for text fields, and both columns
        // weigh 1.0, so spare width is split evenly.
        _panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        xCol++;

        box.add(comboBox);
        box.add(Box.createRigidArea(new Dimension(5, 0)));
        // The suffix label sits after the 5-pixel gap, to the right of the combo box in the same
        // box.
        box.add(jSuffix);

        _panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    }

    /**
     * create a group of radio buttons
     *
     * @param label
     * @param xCol
     * @param yRow
     * @param xWidth
     * @param yHeight
     */
    void createRadionButtons(String label, String[] buttons, String tag, String[] checkedValue, int xCol, int yRow, int xWidth, int yHeight) {
        JLabel jLabel = new JLabel(label);
        XMLPanel box;

        box = new XMLPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));

        _panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        xCol++;

        // checkedValue needs at least buttons.length entries, or indexing fails. With an empty
        // buttons array, only the label and an empty box are added and the focus chain is
        // unchanged.
        DeselectableButtonGroup group = new DeselectableButtonGroup();

        for (int i = 0; i < buttons.length; i++) {
            XMLRadioButton btn = new XMLRadioButton();
            btn.setText(buttons[i]);
            btn.setTagName(tag);
            // Every button shares the same tag and each has its own checked value. Its unchecked
            // value is "", so the selected button decides the tag's value.
            btn.setCheckedValue(checkedValue[i]);
            btn.setUncheckedValue("");
            btn.setBackground(Color.white);

            // A fixed 70x25 size per button, so the row width grows with the number of buttons.
            Dimension dim = new Dimension(70, 25);
            btn.setPreferredSize(dim);
            btn.setMaximumSize(dim);
            btn.setMinimumSize(dim);

            // Buttons join the focus chain in array order.
            if (_previousComponent != null) {
                _previousComponent.setNextFocusableComponent(btn);
            }

            _previousComponent = btn;
            if (_firstComponent == null) {
                _firstComponent = btn;
            }

            group.add(btn);
            box.add(btn);
            box.add(Box.createRigidArea(new Dimension(5, 0)));
        }

        _panel.add(box, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * create a horizontal header
     *
     * @param label
     * @param xCol
     * @param yRow
     * @param xWidth
     * @param yHeight
     */
    void createHeader(String label, int xCol, int yRow, int xWidth, int yHeight) {
        JLabel jLabel = new JLabel(label);
        // Bold is derived from the label's current font, keeping its family and size.
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));

        // The 17-pixel top inset separates the header from the rows above it; headers are not
        // added to the focus chain.
        _panel.add(jLabel, new GridBagConstraints(xCol, yRow, xWidth, yHeight, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(17, 20, 2, 2), 0, 0));
    }
}
