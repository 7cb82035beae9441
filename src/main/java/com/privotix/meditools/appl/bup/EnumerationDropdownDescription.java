/*
 * Renders an enumeration attribute as a label followed by a combo box of display/value pairs. When
 * a unit is given, a unit label sits to the right of the combo inside a wrapper panel. The list
 * entries are right-aligned by the inner renderer. The combo box itself, not the wrapper, is
 * stored as guiComponent_ and returned.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class EnumerationDropdownDescription extends FieldDescription {
    String attributeName_ = "";

    /**
     * Display names, matched by index to valueList_; valueList_ must be at least as long, or
     * building the items throws ArrayIndexOutOfBoundsException.
     */
    String[] nameList_;

    String[] valueList_;

    /**
     * Preferred width in pixels, used as given without guiScale; the height comes from the combo
     * box's own preferred height.
     */
    int width_ = 0;

    public EnumerationDropdownDescription(String label, String fieldname,
            String attributeName, String unit, String[] nameList, String[] valueList,
            int width) {
        super(label, fieldname, unit);
        attributeName_ = attributeName;
        nameList_ = nameList;
        valueList_ = valueList;
        width_ = width;
    }

    public String getTagName() {
        return attributeName_;
    }

    public JComponent addMainComponent(JPanel panel, int rowidx, int colidx) {

        DisplayValuePair[] items = new DisplayValuePair[nameList_.length];
        for (int i = 0; i < nameList_.length; i++) {
            items[i] = new DisplayValuePair(nameList_[i], valueList_[i]);
        }
        XMLComboBox box = new XMLComboBox();
        // The height is read before the model is set, so it is the default preferred height of an
        // empty XMLComboBox.
        int height = (int) box.getPreferredSize().getHeight();
        box.setPreferredSize(new Dimension(width_, height));
        box.setModel(new DefaultComboBoxModel<>(items));
        box.setTagName("@" + attributeName_);
        box.setRenderer(new MyR());

        JComponent comp;
        // Without a unit the combo box goes into the grid directly; with one, it is wrapped with
        // the unit label so both share a single grid cell.
        if (unit_ == null)
            comp = box;
        else {
            unitComponent_ = new JLabel(" " + unit_);
            unitComponent_.setBackground(Color.white);
            unitComponent_.setOpaque(true);
            // The unit label is fixed at a scaled width of 30 and keeps its natural height.
            unitComponent_.setPreferredSize(new Dimension(
                    MediTools.guiScale(30), (int) unitComponent_.getPreferredSize()
                            .getHeight()));

            comp = new XMLPanel();
            comp.setLayout(new java.awt.GridBagLayout());
            // The combo box gets weight 1.0 and fills the wrapper, while the unit label gets no
            // extra space and stays at the east edge.
            comp.add(box, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0,
                    1.0, java.awt.GridBagConstraints.WEST,
                    java.awt.GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            comp.add(unitComponent_, new java.awt.GridBagConstraints(1, 0, 1,
                    1, 0.0, 0.0, java.awt.GridBagConstraints.EAST,
                    java.awt.GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        labelComponent_ = new JLabel();
        ((JLabel) labelComponent_).setFont(new java.awt.Font("Dialog", 0,
                MediTools.guiScale(11)));
        labelComponent_.setMaximumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
        labelComponent_.setMinimumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
        labelComponent_.setPreferredSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
        ((JLabel) labelComponent_).setHorizontalAlignment(SwingConstants.LEFT);
        ((JLabel) labelComponent_).setText(fieldname_);
        // The post-increment puts the label at colidx and the field at colidx+1; with colidx 2,
        // the label is in column 2 and the combo box or wrapper is in column 3.
        panel.add(labelComponent_, new java.awt.GridBagConstraints(colidx++, rowidx, 1,
                1, 0.0, 0.0, java.awt.GridBagConstraints.WEST,
                java.awt.GridBagConstraints.VERTICAL, LABEL_INSETS, 0, 0));

        panel.add(comp, new java.awt.GridBagConstraints(colidx, rowidx, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.HORIZONTAL,
                new java.awt.Insets(1, 1, 1, 1), 0, 0));
        // The bare combo box is returned even when a unit wrapper was added to the panel.
        guiComponent_ = box;
        return box;
    }

    /**
     * Right-aligns each list entry. It relies on BasicComboBoxRenderer returning a JLabel, which
     * it does because the renderer is itself a JLabel.
     */
    public class MyR extends BasicComboBoxRenderer {
        private static final long serialVersionUID = -1163057275516240888L;

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            ((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
            return c;
        }
    }
}
