/*
 * Builds data-entry forms by placing labels, text fields, radio-button groups, field tables, text
 * areas and separator lines into a caller-supplied JPanel at explicit GridBagLayout row and column
 * positions. Every XML-bound widget gets the generator's module name and a tag name made by
 * appending an element name, "@" and an attribute name to the tag path: path "a/" with "b" and "c"
 * gives "a/b@c". Sizes come from pixel constants multiplied by the scale factor fixed in the
 * constructor. When linking is on, each new input is chained for focus traversal after the one
 * created before it through the static _lastComponent, so the order of add calls becomes the tab
 * order, even across generator instances.
 */
package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.InfoButton;
import com.privotix.meditools.xml.gui.ListLabel;
import com.privotix.meditools.xml.gui.XMLBlindPanel;
import com.privotix.meditools.xml.gui.XMLLabel;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.XMLTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Holds one target panel plus the sizing and tag context read by every add_ and create_ method;
 * callers choose the grid cells themselves, and the generator does not track which rows or columns
 * are already taken.
 */
public class DocumentGUIGenerator {

    /**
     * Unchecked value given to the first radio button of a group by the add_txt_buttons overload
     * that builds default unchecked values; the other buttons of that group get an empty string.
     */
    public static final String NO_ENTRY = "n/a";

    public static final String HIT_ENTRY = "ja";

    public static final String NOHIT_ENTRY = "nein";

    /**
     * Orientation codes read by add_line; any value other than HORIZONTAL is drawn as a vertical
     * line.
     */
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    public static final String LEAVEBLANK = "LEAVEBLANK";

    public static final Insets LABEL_INSETS = new Insets(1, 1, 1, 1);

    public static final Insets XMLFIELD_INSETS = new Insets(1, 1, 1, 1);

    /**
     * The top and bottom gaps of main headings are scaled with the GUI factor once, when the class
     * is initialised, while the side gaps stay at one pixel.
     */
    public static final Insets MAIN_HEADING_INSETS = new Insets(MediTools.guiScale(15), 1, MediTools.guiScale(5), 1);

    public static final Insets HEADING_INSETS = new Insets(MediTools.guiScale(15), 1, MediTools.guiScale(2), 1);

    public static final Insets BUTTON_INSETS = new Insets(1, 1, 1, 1);

    public static final Insets XMLAREA_INSETS = new Insets(1, 1, 1, 1);

    /**
     * Used as the gridwidth of each field placed by add_txt_input and add_input, so a value of 2
     * makes every such field span two grid columns; it stays in effect until set again.
     */
    private int _verticalExtent = 1;

    /**
     * Multiplier applied by scale(); set once in the constructor from MediTools.guiScale(1.0).
     */
    private double _scale = 1.0;

    /**
     * Height shared by labels, text fields and radio buttons; the constructor replaces the initial
     * 19 with its scaled value.
     */
    private int _ELEMENT_HEIGHT = 19;

    private int _LABEL_HEIGHT = 19;

    private int _element_HEIGHT = 19;

    /**
     * Default text-field width, turned into _xmlFieldDim in the constructor; after that only
     * _xmlFieldDim is read, so changing this field has no effect on later fields.
     */
    private int _element_WIDTH = 45;
    /**
     * Label width bounds; the constructor sets all three to scale(150), and the setters change
     * them for labels created afterwards.
     */
    private int _label_MAXWIDTH = 150;

    private int _label_MINWIDTH = 150;

    private int _label_PREFWIDTH = 150;

    private int _button_WIDTH = 100;

    /**
     * Size object handed to every sized text field; setTextFieldWidth swaps in a new one, so
     * fields created earlier keep their old width.
     */
    private Dimension _xmlFieldDim = null;

    /**
     * Start column used by the overloads that take no column index, by the field tables, by
     * add_newLine and by the nested table panels.
     */
    private int _colStart = 0;

    /**
     * Both are set in the constructor from the panel's font; the header font is 1.2 times its
     * size.
     */
    Font _headerFont, _normalFont;

    /**
     * Static, so every generator instance shares one focus chain: the component created last by
     * any instance is the one the next linked component is attached to.
     */
    private static JComponent _lastComponent = null;

    /**
     * Also static; the methods that create inputs point it at the first input they create, so a
     * caller can read where a freshly added block starts.
     */
    private static JComponent _firstComponent = null;

    /**
     * Prefix of every tag name this generator assigns; it is concatenated as it stands, so any
     * separator must already be part of it.
     */
    private String _tagnamePath = "";

    private String _moduleName = "";

    /**
     * When true, each new input is registered as the next focusable component of _lastComponent
     * before it replaces it.
     */
    private boolean _linkObjects = false;

    /**
     * Public, and replaced for the duration of a nested build by add_XMLFieldTableOnPanel.
     */
    public JPanel _panel;

    /**
     * Derives all scaled sizes once: with a factor of 1.5, heights become scale(19) = 28 and label
     * widths scale(150) = 225. The panel's font size drives both fonts.
     */
    public DocumentGUIGenerator(JPanel panel, String tagnamePath, String moduleName, boolean linkObjects) {
        _panel = panel;
        _tagnamePath = tagnamePath;
        _moduleName = moduleName;
        _linkObjects = linkObjects;
        // The factor is set before the following lines because scale() reads it.
        _scale = MediTools.guiScale(1.0);
        _LABEL_HEIGHT = _ELEMENT_HEIGHT = _element_HEIGHT = scale(19);
        _label_MAXWIDTH = _label_MINWIDTH = _label_PREFWIDTH = scale(150);
        _element_WIDTH = scale(45);
        _button_WIDTH = scale(100);
        _xmlFieldDim = new Dimension(_element_WIDTH, _element_HEIGHT);
        Font f = panel.getFont();
        _normalFont = f;
        // A 12-point panel font, for example, gives a 14.4-point header font.
        _headerFont = f.deriveFont(f.getSize2D() * 1.2f);
    }

    /**
     * Truncates toward zero: 19 at a factor of 1.25 is 23.75 and becomes 23.
     */
    public int scale(int w) {
        return (int) (w * _scale);
    }

    public void setVerticalExtent(int ve) {
        _verticalExtent = ve;
    }

    public int getElementHeight() {
        return _ELEMENT_HEIGHT;
    }

    /**
     * Only text fields created after this call use the new width; the height stays
     * _element_HEIGHT.
     */
    public void setTextFieldWidth(int w) {
        _xmlFieldDim = new Dimension(w, _element_HEIGHT);
    }

    public int getTextFieldWidth() {
        return (int) _xmlFieldDim.getWidth();
    }
    
    /**
     * Lets a caller splice its own component into the shared focus chain, so the next linked input
     * follows it.
     */
    public void setLastComponent(JComponent comp) {
        _lastComponent = comp;
    }

    public void setColumnStart(int cStart) {
        _colStart = cStart;
    }

    public void setLabelMaxWidth(int max) {
        _label_MAXWIDTH = max;
    }

    public int getLabelMaxWidth() {
        return _label_MAXWIDTH;
    }

    public void setLabelMinWidth(int min) {
        _label_MINWIDTH = min;
    }

    public int getLabelMinWidth() {
        return _label_MINWIDTH;
    }

    public void setLabelPrefWidth(int pref) {
        _label_PREFWIDTH = pref;
    }

    public int getLabelPrefWidth() {
        return _label_PREFWIDTH;
    }

    public void setButtonWidth(int width) {
        _button_WIDTH = width;
    }

    public int getButtonWidth() {
        return _button_WIDTH;
    }

    public void setLinkObjects(boolean link) {
        _linkObjects = link;
    }

    public String getTagPath() {
        return _tagnamePath.substring(0);
    }

    public JComponent getLastComponent() {
        return _lastComponent;
    }

    public JComponent getFirstComponent() {
        return _firstComponent;
    }

    public JComponent add_main_heading(int rowIdx, int colIdx, String text, int colspan) {
        return add_main_heading(rowIdx, colIdx, text, colspan, GridBagConstraints.CENTER);
    }

    /**
     * Bold header font, etched border and centred text; the label spans colspan columns and fills
     * them horizontally, so the border runs across the whole span.
     */
    public JComponent add_main_heading(int rowIdx, int colIdx, String text, int colspan, int gridbag_Anchor) {
        XMLLabel label = new XMLLabel();
        label.setFont(_headerFont.deriveFont(Font.BOLD));
        label.setBorder(BorderFactory.createEtchedBorder());
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx, rowIdx, colspan, 1, 0, 0, gridbag_Anchor, GridBagConstraints.HORIZONTAL, MAIN_HEADING_INSETS, 0, 0));
        return label;
    }
    
    public JComponent add_heading(int rowIdx, int colIdx, String text, int colspan) {
        return add_heading(rowIdx, colIdx, text, colspan, GridBagConstraints.CENTER);
    }

    /**
     * Like a main heading but in the plain header font, left-aligned, without a border and with a
     * smaller bottom gap.
     */
    public JComponent add_heading(int rowIdx, int colIdx, String text, int colspan, int gridbag_Anchor) {
        XMLLabel label = new XMLLabel();
        label.setFont(_headerFont);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx, rowIdx, colspan, 1, 0, 0, gridbag_Anchor, GridBagConstraints.HORIZONTAL, HEADING_INSETS, 0, 0));
        return label;
    }

    public JComponent add_txt_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames) {
        return add_txt_input(rowIdx, colIdx, fields, tagNames, tagValueNames, GridBagConstraints.WEST);
    }

    public JComponent add_txt_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames, String unit) {
        return add_txt_input(rowIdx, colIdx, fields, tagNames, tagValueNames, GridBagConstraints.WEST, unit, SwingConstants.LEFT);
    }

    public JComponent add_txt_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames, String unit, int horizOrientation) {
        return add_txt_input(rowIdx, colIdx, fields, tagNames, tagValueNames, GridBagConstraints.WEST, unit, horizOrientation);
    }

    /**
     * Passing a null unit means no unit label is attached to the fields.
     */
    public JComponent add_txt_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames, int gridbag_Anchor) {
        return add_txt_input(rowIdx, colIdx, fields, tagNames, tagValueNames, gridbag_Anchor, null, SwingConstants.LEFT);
    }

    /**
     * Places one label and one text field per entry of fields, moving right across the row: with
     * _verticalExtent 1, colIdx 0 and two entries, labels go to columns 0 and 2 and fields to 1
     * and 3. fields, tagNames and tagValueNames are read by the same index, so the name arrays
     * need at least fields.length entries. Returns the last field, or null when fields is empty.
     */
    public JComponent add_txt_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames, int gridbag_Anchor, String unit, int horizAlignment) {
        XMLTextField xmlfield = null;
        for (int i = 0; i < fields.length; i++) {
            ListLabel label = new ListLabel();
            xmlfield = new XMLTextField();
            if (i == 0) {
                // Marks where this block starts, whether or not linking is on.
                _firstComponent = xmlfield;
            }
            label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
            label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
            label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setModule(_moduleName);
            label.setText(fields[i]);
            xmlfield.setHorizontalAlignment(horizAlignment);
            xmlfield.setMaximumSize(_xmlFieldDim);
            xmlfield.setMinimumSize(_xmlFieldDim);
            xmlfield.setPreferredSize(_xmlFieldDim);
            xmlfield.setModule(_moduleName);
            // Tag path "p/", tag name "x" and value name "y", for example, give "p/x@y".
            xmlfield.setTagName(_tagnamePath + tagNames[i] + "@" + tagValueNames[i]);
            // Linking happens before _lastComponent is overwritten, so the previously created
            // input hands focus on to this field.
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(xmlfield);
            }
            _lastComponent = xmlfield;

            JComponent comp = null;
            // Without a unit the bare field goes into the grid; with one, field and unit label
            // share a small panel that takes the field's place.
            if (unit == null) {
                comp = xmlfield;
            } else {
                // The leading space separates the unit text from the field.
                JLabel unitLabel = new JLabel(" " + unit);
                unitLabel.setBackground(Color.white);
                unitLabel.setOpaque(true);
                int pw = (int) unitLabel.getPreferredSize().getWidth();
                // The unit label is at least 30 pixels wide, unscaled: a preferred width of 18
                // becomes 30, while 42 stays 42.
                int fw = 30;
                unitLabel.setPreferredSize(new Dimension(pw > fw ? pw : fw, (int) unitLabel.getPreferredSize().getHeight()));
                comp = new XMLPanel();
                comp.setLayout(new GridBagLayout());
                // The field takes all extra space inside its panel (weight 1, fill BOTH), while
                // the unit label keeps its own width and only stretches vertically.
                comp.add(xmlfield, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                comp.add(unitLabel, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            // colIdx++ moves one cell per widget, so the label and its field sit side by side.
            _panel.add(label, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, gridbag_Anchor, GridBagConstraints.VERTICAL, LABEL_INSETS, 0, 0));
            // The field's gridwidth is _verticalExtent, and fill BOTH lets the field or its unit
            // panel fill the cell.
            _panel.add(comp, new GridBagConstraints(colIdx++, rowIdx, _verticalExtent, 1, 0, 0, gridbag_Anchor, GridBagConstraints.BOTH,
                    XMLFIELD_INSETS, 0, 0));
        }
        return xmlfield;
    }

    public JComponent add_input(int rowIdx, int colIdx, String[] tagNames, String[] tagValueNames) {
        return add_input(rowIdx, colIdx, tagNames, tagValueNames, GridBagConstraints.WEST);
    }

    public JComponent add_input(int rowIdx, int colIdx, String[] tagNames, String[] tagValueNames, String unit) {
        return add_input(rowIdx, colIdx, tagNames, tagValueNames, GridBagConstraints.WEST, unit, SwingConstants.LEFT);
    }

    public JComponent add_input(int rowIdx, int colIdx, String[] fields, String[] tagNames, String[] tagValueNames, String unit, int horizOrientation) {
        return add_input(rowIdx, colIdx, tagNames, tagValueNames, GridBagConstraints.WEST, unit, horizOrientation);
    }

    public JComponent add_input(int rowIdx, int colIdx, String[] tagNames, String[] tagValueNames, int gridbag_Anchor) {
        return add_input(rowIdx, colIdx, tagNames, tagValueNames, gridbag_Anchor, null, SwingConstants.LEFT);
    }

    /**
     * Works like add_txt_input without labels: one field per tag, each in the next column. Inside
     * a unit panel the field keeps its fixed size (fill NONE) instead of stretching, and the grid
     * cell is not filled either.
     */
    public JComponent add_input(int rowIdx, int colIdx, String[] tagNames, String[] tagValueNames, int gridbag_Anchor, String unit, int horizAlignment) {
        XMLTextField xmlfield = null;
        for (int i = 0; i < tagNames.length; i++) {
            xmlfield = new XMLTextField();
            if (i == 0) {
                _firstComponent = xmlfield;
            }
            xmlfield.setHorizontalAlignment(horizAlignment);
            xmlfield.setMaximumSize(_xmlFieldDim);
            xmlfield.setMinimumSize(_xmlFieldDim);
            xmlfield.setPreferredSize(_xmlFieldDim);
            xmlfield.setModule(_moduleName);
            xmlfield.setTagName(_tagnamePath + tagNames[i] + "@" + tagValueNames[i]);
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(xmlfield);
            }
            _lastComponent = xmlfield;

            JComponent comp = null;

            if (unit == null) {
                comp = xmlfield;
            } else {
                JLabel unitLabel = new JLabel(" " + unit);
                unitLabel.setBackground(Color.white);
                unitLabel.setOpaque(true);
                int pw = (int) unitLabel.getPreferredSize().getWidth();
                int fw = 30;
                unitLabel.setPreferredSize(new Dimension(pw > fw ? pw : fw, (int) unitLabel.getPreferredSize().getHeight()));
                comp = new XMLPanel();
                comp.setLayout(new GridBagLayout());
                comp.add(xmlfield, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
                comp.add(unitLabel, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            _panel.add(comp, new GridBagConstraints(colIdx++, rowIdx, _verticalExtent, 1, 0, 0, gridbag_Anchor, GridBagConstraints.NONE,
                    XMLFIELD_INSETS, 0, 0));
        }
        return xmlfield;
    }

    public void add_txt_buttons(int rowIdx, String text, String[] buttonText, String tagName, String[] tagValueNames) {
        // Uses _colStart as the label column.
        add_txt_buttons(rowIdx, _colStart, text, buttonText, tagName, tagValueNames);
    }

    public void add_txt_buttons(int rowIdx, int colIdx, String text, String[] buttonText, String tagName, String[] tagValueNames) {
        add_txt_buttons(rowIdx, colIdx, 1, text, buttonText, tagName, tagValueNames);
    }

    /**
     * Builds the unchecked values for the group: the first button gets NO_ENTRY and every other
     * one an empty string, so three buttons give {"n/a", "", ""}. Then forwards to the overload
     * that takes both value arrays.
     */
    public void add_txt_buttons(int rowIdx, int colIdx, int gridWidth, String text, String[] buttonText, String tagName, String[] tagValueNames) {
        String[] uncheckedTagValueNames = new String[tagValueNames.length];
        for (int i = 0; i < uncheckedTagValueNames.length; i++) {
            if (i == 0) {
                uncheckedTagValueNames[i] = NO_ENTRY;
            } else {
                uncheckedTagValueNames[i] = "";
            }
        }
        add_txt_buttons(rowIdx, colIdx, gridWidth, text, buttonText, tagName, tagValueNames, uncheckedTagValueNames);
    }

    public JComponent add_txt_buttons(int rowIdx, int colIdx, String text, String[] buttonText, String tagName, String[] tagValueNames,
            String[] uncheckedTagValueNames) {
        ListLabel label = new ListLabel();
        DeselectableButtonGroup buttongroup = new DeselectableButtonGroup();
        label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, LABEL_INSETS, 0, 0));
        for (int i = 0; i < buttonText.length; i++) {
            XMLRadioButton button = new XMLRadioButton();
            if (i == 0) {
                _firstComponent = button;
            }
            button.setPreferredSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMinimumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMaximumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setBackground(Color.white);
            button.setOpaque(true);
            button.setModule(_moduleName);
            button.setText(buttonText[i]);
            // The action command equals the checked value.
            button.setActionCommand(tagValueNames[i]);
            button.setTagName(_tagnamePath + tagName + "@wert");
            button.setCheckedValue(tagValueNames[i]);
            button.setUncheckedValue(uncheckedTagValueNames[i]);
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(button);
            }
            _lastComponent = button;
            _panel.add(button, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, BUTTON_INSETS, 0,
                    0));
            // A new group is created per call, so separate button rows do not affect each other's
            // selection.
            buttongroup.add(button);
        }
        return _lastComponent;
    }

    /**
     * Like the overload above, but each button spans gridWidth columns and is anchored at the line
     * start; colIdx advances by gridWidth, so with colIdx 0 and gridWidth 2 the label sits in
     * column 0 and the buttons in columns 1, 3 and 5. Returns nothing.
     */
    public void add_txt_buttons(int rowIdx, int colIdx, int gridWidth, String text, String[] buttonText, String tagName, String[] tagValueNames,
            String[] uncheckedTagValueNames) {
        ListLabel label = new ListLabel();
        DeselectableButtonGroup buttongroup = new DeselectableButtonGroup();
        label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, LABEL_INSETS, 0, 0));
        for (int i = 0; i < buttonText.length; i++) {
            XMLRadioButton button = new XMLRadioButton();
            if (i == 0) {
                _firstComponent = button;
            }
            button.setPreferredSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMinimumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMaximumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setBackground(Color.white);
            button.setOpaque(true);
            button.setModule(_moduleName);
            button.setText(buttonText[i]);
            button.setActionCommand(tagValueNames[i]);
            button.setTagName(_tagnamePath + tagName + "@wert");
            button.setCheckedValue(tagValueNames[i]);
            button.setUncheckedValue(uncheckedTagValueNames[i]);
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(button);
            }
            _lastComponent = button;
            _panel.add(button, new GridBagConstraints(colIdx, rowIdx, gridWidth, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, BUTTON_INSETS, 0,
                    0));
            colIdx += gridWidth;
            buttongroup.add(button);
        }
    }

    /**
     * Variant whose buttons write an attribute of the tag path's own element: the tag name is the
     * path, "@" and attributeName with no element name in between. The buttons fill their cells
     * horizontally, and the target panel is returned rather than a button.
     */
    public JComponent add_txt_buttons2(int rowIdx, int colIdx, String text, String[] buttonText, String attributeName, String[] tagValueNames,
            String[] uncheckedTagValueNames) {
        ListLabel label = new ListLabel();
        DeselectableButtonGroup buttongroup = new DeselectableButtonGroup();
        label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, LABEL_INSETS, 0, 0));
        for (int i = 0; i < buttonText.length; i++) {
            XMLRadioButton button = new XMLRadioButton();
            if (i == 0) {
                _firstComponent = button;
            }
            button.setPreferredSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMinimumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setMaximumSize(new Dimension(_button_WIDTH, getElementHeight()));
            button.setBackground(Color.white);
            button.setOpaque(true);
            button.setModule(_moduleName);
            button.setText(buttonText[i]);
            button.setActionCommand(tagValueNames[i]);
            button.setTagName(_tagnamePath + "@" + attributeName);
            button.setCheckedValue(tagValueNames[i]);
            button.setUncheckedValue(uncheckedTagValueNames[i]);
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(button);
            }
            _lastComponent = button;
            _panel.add(button, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, BUTTON_INSETS, 0,
                    0));
            buttongroup.add(button);
        }
        return _panel;
    }

    /**
     * Creates an editable text field for every row and column cell and delegates; rows come from
     * zeilen and columns from spalten.
     */
    public JComponent add_XMLFieldTable(int rowIdx, String tableName, String[] zeilen, String[] spalten, String tagName, String[] zeilenTags,
            String[] spaltenTags, Dimension fieldDim) {
        XMLTextField[][] components = new XMLTextField[zeilen.length][spalten.length];
        for (int z = 0; z < zeilen.length; z++) {
            for (int s = 0; s < spalten.length; s++) {
                components[z][s] = new XMLTextField();
                components[z][s].setEditable(true);
            }
        }
        return add_XMLFieldTable(rowIdx, tableName, zeilen, spalten, tagName, zeilenTags, spaltenTags, fieldDim, components);
    }
    /**
     * Lays out a grid that always starts at _colStart, since there is no column parameter: the
     * header row at rowIdx holds tableName followed by the column titles, row labels go below it
     * in the first column, and fields fill the rest. With rowIdx 5, two rows and three columns, it
     * uses rows 5 to 7 and columns _colStart to _colStart+3. components must be at least
     * zeilen.length by spalten.length, and zeilenTags and spaltenTags need at least as many
     * entries as the rows and columns.
     */
    public JComponent add_XMLFieldTable(int rowIdx, String tableName, String[] zeilen, String[] spalten, String tagName, String[] zeilenTags,
            String[] spaltenTags, Dimension fieldDim, XMLTextField[][] components) {
        int colIdx = _colStart;
        // Index -1 stands for the corner cell above the row labels, which shows the table name.
        for (int i = -1; i < spalten.length; i++) {
            XMLLabel tableColLabel = new XMLLabel();
            tableColLabel.setHorizontalAlignment(SwingConstants.LEFT);
            tableColLabel.setModule(_moduleName);
            if (i == -1) {
                tableColLabel.setText(tableName);
            } else {
                tableColLabel.setText(spalten[i]);
            }
            _panel.add(tableColLabel, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, LABEL_INSETS, 0,
                    0));
        }
        for (int z = 0; z < zeilen.length; z++) {
            ++rowIdx;
            colIdx = _colStart;
            ListLabel tableRowLabel = new ListLabel();
            tableRowLabel.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
            tableRowLabel.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
            tableRowLabel.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
            tableRowLabel.setHorizontalAlignment(SwingConstants.LEFT);
            tableRowLabel.setModule(_moduleName);
            tableRowLabel.setText(zeilen[z]);
            _panel.add(tableRowLabel, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, LABEL_INSETS,
                    0, 0));
        }
        // Rewinds to the header row so the field pass below fills the same rows the row labels
        // just used.
        rowIdx -= zeilen.length;
        for (int z = 0; z < zeilen.length; z++) {
            ++rowIdx;
            // Fields start one column right of the row labels.
            colIdx = _colStart + 1;
            for (int s = 0; s < spalten.length; s++) {
                XMLTextField xmlfield = components[z][s];
                if (z == 0 && s == 0) {
                    _firstComponent = xmlfield;
                }
                xmlfield.setMaximumSize(fieldDim);
                xmlfield.setMinimumSize(fieldDim);
                xmlfield.setPreferredSize(fieldDim);
                xmlfield.setHorizontalAlignment(SwingConstants.LEFT);
                xmlfield.setModule(_moduleName);
                // Tag name "t", row tag "r1" and column tag "c2", for example, give the path
                // followed by "t_r1@c2".
                xmlfield.setTagName(_tagnamePath + tagName + "_" + zeilenTags[z] + "@" + spaltenTags[s]);
                // Fields are linked row by row, left to right, so tabbing runs across a row before
                // moving down.
                if (_linkObjects && _lastComponent != null) {
                    _lastComponent.setNextFocusableComponent(xmlfield);
                }
                _lastComponent = xmlfield;
                _panel.add(xmlfield, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        XMLFIELD_INSETS, 0, 0));
            }
        }
        return _lastComponent;
    }

    /**
     * Builds the table inside its own GridBagLayout panel at row 0 and places that panel into the
     * target panel at _colStart, spanning width columns, so the table's column widths are computed
     * apart from the outer grid.
     */
    public void add_XMLFieldTableOnPanel(int rowIdx, String tableName, String[] zeilen, String[] spalten, String tagName, String[] zeilenTags,
            String[] spaltenTags, int width, Dimension fieldDim) {
        XMLPanel panel = new XMLPanel();
        panel.setTagName("");
        panel.setLayout(new GridBagLayout());
        // _panel is swapped because add_XMLFieldTable always adds to _panel, and it is restored
        // before the nested panel goes into the outer one. The focus fields are not swapped, so
        // the table's fields still join the shared chain.
        JPanel savePanel = _panel;
        _panel = panel;
        add_XMLFieldTable(0, tableName, zeilen, spalten, tagName, zeilenTags, spaltenTags, fieldDim);
        panel.setAlignmentX(2.0f);
        _panel = savePanel;
        _panel.add(panel, new GridBagConstraints(_colStart, rowIdx, width, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, XMLFIELD_INSETS, 0, 0));
    }

    /**
     * Same as above, except the caller supplies the field objects, which are sized and tagged
     * here.
     */
    public void add_XMLFieldTableOnPanel(int rowIdx, String tableName, String[] zeilen, String[] spalten, String tagName, String[] zeilenTags,
            String[] spaltenTags, int width, Dimension fieldDim, XMLTextField[][] components) {
        XMLPanel panel = new XMLPanel();
        panel.setTagName("");
        panel.setLayout(new GridBagLayout());
        JPanel savePanel = _panel;
        _panel = panel;
        add_XMLFieldTable(0, tableName, zeilen, spalten, tagName, zeilenTags, spaltenTags, fieldDim, components);
        panel.setAlignmentX(2.0f);
        _panel = savePanel;
        _panel.add(panel, new GridBagConstraints(_colStart, rowIdx, width, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, XMLFIELD_INSETS, 0, 0));
    }

    /**
     * Defaults: 120 by 100 pixels, unscaled, and no constant size, so the area fills its cell.
     */
    public JComponent add_XMLTextArea(int rowIdx, int colIdx, int colspan, String title, String tagName) {
        return add_XMLTextArea(rowIdx, colIdx, colspan, title, tagName, 120, 100, false);
    }

    /**
     * Wraps a word-wrapping text area in a scroll pane with a titled border and places it at
     * colIdx spanning colspan columns. With constantSize the scroll pane's minimum and maximum are
     * fixed to width by height and the cell is not filled; otherwise only the preferred size is
     * set and fill BOTH lets it grow. The area becomes both first and last component and joins the
     * focus chain when linking is on.
     */
    public JComponent add_XMLTextArea(int rowIdx, int colIdx, int colspan, String title, String tagName, int width, int height, boolean constantSize) {
        XMLTextArea area = new XMLTextArea();
        XMLScrollPane scroll = new XMLScrollPane(area);
            int gridBag_fill = GridBagConstraints.NONE;
            // The tag name is the path, tagName and "@wert".
            area.setTagName(_tagnamePath + tagName + "@" + "wert");
            area.setWrapStyleWord(true);
            area.setLineWrap(true);
            area.setFont(_normalFont);
            area.setModule(_moduleName);
            scroll = new XMLScrollPane();
        if(constantSize) {
                scroll.setMinimumSize(new Dimension(width, height));
                scroll.setMaximumSize(new Dimension(width, height));
                gridBag_fill = GridBagConstraints.NONE;
            } else {
                gridBag_fill = GridBagConstraints.BOTH;
            }
            scroll.setPreferredSize(new Dimension(width, height));
            // The area is shown through the viewport of the scroll pane that is added to the grid
            // below.
            scroll.setViewportView(area);
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            // title is grayed out when the user lacks permission for the module
            if (MTAuthenticator.testPermission(_moduleName)) {
                scroll.setViewportBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEmptyBorder(),
                        title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _normalFont, Color.BLACK));
            } else {
                scroll.setViewportBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEmptyBorder(),
                        title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _normalFont, Color.GRAY));
            }
            scroll.setModule(_moduleName);
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(area);
            }
            _lastComponent = area;
            _firstComponent = area;
            _panel.add(scroll, new GridBagConstraints(colIdx, rowIdx, colspan, 1, 0, 0, GridBagConstraints.WEST, gridBag_fill, XMLAREA_INSETS, 0, 0));
        return _lastComponent;
    }

    /**
     * Places an empty label of label size at _colStart so the row keeps label height even when
     * nothing else is in it; it does not enter the focus chain.
     */
    public JComponent add_newLine(int rowIdx) {
        JLabel label = new JLabel();
        label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText("");
        _panel.add(label, new GridBagConstraints(_colStart, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, LABEL_INSETS, 0, 0));
        return label;
    }

    public JComponent add_txt_xcomp(int rowIdx, String text, JComponent[] comps, int[] compWidth) {
        // Uses _colStart and zero insets.
        return add_txt_xcomp(rowIdx, _colStart, text, comps, compWidth, new Insets(0, 0, 0, 0));
    }

    public JComponent add_txt_xcomp(int rowIdx, int colIdx, String text, JComponent[] comps, int[] compWidth, Insets insets) {
        // A fill of 0 equals GridBagConstraints.NONE.
        return add_txt_xcomp(rowIdx, colIdx, text, comps, compWidth, insets, 0);
    }

    /**
     * Puts a label at colIdx and hands the rest of the row to add_xcomp, starting one column to
     * the right, with every component one row high and anchored west.
     */
    public JComponent add_txt_xcomp(int rowIdx, int colIdx, String text, JComponent[] comps, int[] compWidth, Insets insets, int fill) {
        XMLLabel label = new XMLLabel();
        int[] compHeight = new int[comps.length];
        for (int i = 0; i < comps.length; i++) {
            compHeight[i] = 1;
        }
        label.setMaximumSize(new Dimension(_label_MAXWIDTH, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(_label_MINWIDTH, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(_label_PREFWIDTH, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        _panel.add(label, new GridBagConstraints(colIdx++, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, LABEL_INSETS, 0, 0));
        return add_xcomp(rowIdx, colIdx, comps, compWidth, compHeight, GridBagConstraints.WEST, fill, insets, false);
    }

    public JComponent add_xcomp(int rowIdx, int colIdx, JComponent[] comps, int[] compWidth, int gridBag_anchor, int gridBag_fill, boolean doFormat) {
        int[] compHeight = new int[comps.length];
        for (int i = 0; i < comps.length; i++) {
            compHeight[i] = 1;
        }
        return add_xcomp(rowIdx, colIdx, comps, compWidth, compHeight, gridBag_anchor, gridBag_fill, new Insets(0, 0, 0, 0), doFormat);
    }

    public JComponent add_xcomp(int rowIdx, int colIdx, JComponent[] comps, int[] compWidth, int[] compHeight, int gridBag_anchor, int gridBag_fill,
            boolean doFormat) {
        return add_xcomp(rowIdx, colIdx, comps, compWidth, compHeight, gridBag_anchor, gridBag_fill, new Insets(0, 0, 0, 0), doFormat);
    }

    /**
     * Places caller-made components side by side from colIdx, each spanning compWidth[i] columns
     * and compHeight[i] rows; colIdx advances by each width, so widths {1, 3} starting at column 2
     * put them at columns 2 and 3. With doFormat each one is forced to the text-field size.
     * compWidth and compHeight need at least comps.length entries, and an empty comps leaves the
     * focus fields unchanged and returns the previous _lastComponent.
     */
    public JComponent add_xcomp(int rowIdx, int colIdx, JComponent[] comps, int[] compWidth, int[] compHeight, int gridBag_anchor, int gridBag_fill,
            Insets insets, boolean doFormat) {
        for (int i = 0; i < comps.length; i++) {
            if (i == 0) {
                _firstComponent = comps[0];
            }
            if (_linkObjects && _lastComponent != null) {
                _lastComponent.setNextFocusableComponent(comps[i]);
            }
            _lastComponent = comps[i];
            if (doFormat) {
                comps[i].setMaximumSize(_xmlFieldDim);
                comps[i].setMinimumSize(_xmlFieldDim);
                comps[i].setPreferredSize(_xmlFieldDim);
            }
            _panel.add(comps[i], new GridBagConstraints(colIdx, rowIdx, compWidth[i], compHeight[i], 0, 0, gridBag_anchor, gridBag_fill, insets, 0, 0));
            colIdx += compWidth[i];
        }
        return _lastComponent;
    }

    public JComponent create_txt_fld_txt(String txt1, String fldTag, String fldTagValue, String txt2) {
        XMLTextField xmlfield = new XMLTextField();
        // Makes a fresh field and delegates.
        return create_txt_fld_txt(xmlfield, txt1, fldTag, fldTagValue, txt2);
    }
    /**
     * Returns a small flow panel of optional leading text, the field and optional trailing text,
     * not yet placed in any grid, so callers add it themselves, for example through add_xcomp.
     * txt1 and txt2 must be non-null; an empty one leaves its label out. The field is not linked
     * into the focus chain here.
     */
    public JComponent create_txt_fld_txt(final XMLTextField xmlfield , String txt1, String fldTag, String fldTagValue, String txt2) {
        XMLLabel label1 = new XMLLabel();
        XMLLabel label2 = new XMLLabel();
        XMLPanel panel = new XMLPanel();
        // When the panel itself gets focus, for example as the next focusable component in a
        // linked chain, it passes focus on to the field.
        FocusAdapter focus = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                xmlfield.requestFocus();
            }
        };
        label1.setHorizontalAlignment(SwingConstants.LEFT);
        label1.setModule(_moduleName);
        label1.setText(txt1);
        label2.setHorizontalAlignment(SwingConstants.LEFT);
        label2.setModule(_moduleName);
        label2.setText(txt2);
        xmlfield.setMaximumSize(_xmlFieldDim);
        xmlfield.setMinimumSize(_xmlFieldDim);
        xmlfield.setPreferredSize(_xmlFieldDim);
        xmlfield.setModule(_moduleName);
        xmlfield.setTagName(_tagnamePath + fldTag + "@" + fldTagValue);
        panel.addFocusListener(focus);
        // Centred, one pixel between the parts and no vertical gap.
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
        if (txt1.length() > 0) {
            panel.add(label1);
        }
        panel.add(xmlfield);
        if (txt2.length() > 0) {
            panel.add(label2);
        }
        return panel;
    }

    /**
     * Same as create_txt_fld_txt without a leading text; the caller supplies the field.
     */
    public JComponent create_txt_fld_txt_01(XMLTextField xmlfield, String fldTag, String fldTagValue, String txt2) {
        XMLLabel label2 = new XMLLabel();
        XMLPanel panel = new XMLPanel();
        FocusAdapter focus = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                xmlfield.requestFocus();
            }
        };
        label2.setHorizontalAlignment(SwingConstants.LEFT);
        label2.setModule(_moduleName);
        label2.setText(txt2);
        xmlfield.setMaximumSize(_xmlFieldDim);
        xmlfield.setMinimumSize(_xmlFieldDim);
        xmlfield.setPreferredSize(_xmlFieldDim);
        xmlfield.setModule(_moduleName);
        xmlfield.setTagName(_tagnamePath + fldTag + "@" + fldTagValue);
        panel.addFocusListener(focus);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
        panel.add(xmlfield);
        if (txt2.length() > 0) {
            panel.add(label2);
        }
        return panel;
    }

    /**
     * Lays out the components left to right in a BoxLayout panel and forwards focus on the box to
     * the first component, so components must hold at least one element. The components are not
     * sized, tagged or linked here.
     */
    public JComponent createHorizontalBox(final JComponent[] components, boolean surroundingGlue) {
        XMLPanel box = new XMLPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
        FocusAdapter focus = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                components[0].requestFocus();
            }
        };
        box.addFocusListener(focus);
        for (int i = 0; i < components.length; i++) {
            box.add(components[i]);
        }
        return box;
    }

    /**
     * Stacks one info button per file in consecutive rows of column colIdx, starting at rowIdx.
     */
    public void add_info_buttons(int rowIdx, int colIdx, String[] files, int gridBag_anchor) {
        for (int i = 0; i < files.length; i++) {
            add_info_button(rowIdx, colIdx, files[i], gridBag_anchor);
            rowIdx++;
        }
    }

    /**
     * Builds a small red info button of scale(17) by scale(21) pixels, with its text from message
     * key DocumentGUIGenerator.0000 and a font 1.1 times the panel's. It is not focusable and does
     * not touch _firstComponent or _lastComponent, so it stays out of the tab order.
     */
    public void add_info_button(int rowIdx, int colIdx, String file, int gridBag_anchor) {
        InfoButton info = new InfoButton();
        info.setText(Messages.getString("DocumentGUIGenerator.0000"));
        info.setMargin(new Insets(0, 0, 0, 0));
        Dimension d = new Dimension(scale(17), scale(21));
        info.setPreferredSize(d);
        info.setMinimumSize(d);
        info.setMaximumSize(d);
        info.setFocusable(false);
        info.setForeground(Color.red);
        info.setFont(_panel.getFont().deriveFont(_panel.getFont().getSize2D() * 1.1f));
        info.setInfoFile(file);
        _panel.add(info, new GridBagConstraints(colIdx, rowIdx, 1, 1, 0, 0, gridBag_anchor, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Places each text on its own row starting at rowIdx and returns the last label; an empty
     * array returns a new label that was never added to the panel.
     */
    public XMLLabel add_label(int rowIdx, int colIdx, String[] text, int style, int gridBag_anchor, int labelWidth) {
        XMLLabel label = new XMLLabel();
        for (int i = 0; i < text.length; i++) {
            label = add_label(rowIdx, colIdx, text[i], style, gridBag_anchor, labelWidth);
            ++rowIdx;
        }
        return label;
    }

    public XMLLabel add_label(int rowIdx, int colIdx, String text, int style, int gridBag_anchor, int labelWidth) {
        return add_label(rowIdx, colIdx, 1, text, style, gridBag_anchor, labelWidth);
    }
    /**
     * style goes to Font.deriveFont(int), so it is a style such as Font.BOLD, not a size. The
     * label is fixed at labelWidth by the label height. An empty text creates and returns the
     * label without adding it, which leaves the cell free.
     */
    public XMLLabel add_label(int rowIdx, int colIdx, int colWidth, String text, int style, int gridBag_anchor, int labelWidth) {
        XMLLabel label = new XMLLabel();
        label.setFont(_panel.getFont().deriveFont(style));
        label.setMaximumSize(new Dimension(labelWidth, _LABEL_HEIGHT));
        label.setMinimumSize(new Dimension(labelWidth, _LABEL_HEIGHT));
        label.setPreferredSize(new Dimension(labelWidth, _LABEL_HEIGHT));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setModule(_moduleName);
        label.setText(text);
        if (text.length() > 0) {
            _panel.add(label, new GridBagConstraints(colIdx, rowIdx, colWidth, 1, 0, 0, gridBag_anchor, GridBagConstraints.NONE, LABEL_INSETS, 0, 0));
        }
        rowIdx++;
        return label;
    }

    /**
     * Adds the panel without constraints, so the target panel's layout decides where it goes.
     */
    public void add_blindPanel(XMLBlindPanel bp) {
        _panel.add(bp);
    }

    /**
     * Draws a black line as a 1-by-1 panel stretched by its fill: HORIZONTAL spans length columns
     * with space above and below, anything else spans length rows with space left and right.
     * Length 4 and space 5 horizontally give gridwidth 4 and insets 5, 0, 5, 0.
     */
    public void add_line(int row, int column, int length, int orientation, int space) {
        JPanel line = new JPanel();
        line.setBackground(Color.BLACK);
        line.setPreferredSize(new Dimension(1, 1));
        int ori = 0;
        int width = 1;
        int height = 1;
        Insets insets;
        if (orientation == HORIZONTAL) {
            ori = GridBagConstraints.HORIZONTAL;
            width = length;
            insets = new Insets(space, 0, space, 0);
        } else {
            ori = GridBagConstraints.VERTICAL;
            height = length;
            insets = new Insets(0, space, 0, space);
        }
        // the separator line must not become part of the focus chain
        JComponent saveLastComp = _lastComponent;
        JComponent saveFirstComp = _firstComponent;
        // add_xcomp would otherwise link the line after the previous input and make it
        // _lastComponent; switching linking off and putting back both saved fields afterwards
        // means the next input links to the one created before the line.
        boolean saveLinkObjects = _linkObjects;
        _linkObjects = false;
        add_xcomp(row, column, new JComponent[]{line}, new int[]{width}, new int[]{height}, GridBagConstraints.CENTER, ori, insets, false);
        _linkObjects = saveLinkObjects;
        _lastComponent = saveLastComp;
        _firstComponent = saveFirstComp;
    }

    public String getModuleName() {
        return _moduleName;
    }
}
