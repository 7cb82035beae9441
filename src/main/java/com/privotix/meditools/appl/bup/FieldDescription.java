/*
 * Base for one labelled form field laid out as a row in a GridBagLayout panel. add places an info
 * button and an italic label in two adjacent columns, then hands the next column to the subclass
 * through addMainComponent. The subclass supplies the tag name, which picks the help page, and
 * fills the component fields that setEnabled and setVisible toggle together. The info button and
 * label exist only after add has run; before that, both toggles skip them.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.xml.gui.InfoButton;
import com.privotix.meditools.xml.gui.XMLRadioButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FieldDescription {

	public int ELEMENT_HEIGHT = MediTools.guiScale(19);
	public int ELEMENT_WIDTH = MediTools.guiScale(45);

	public static int LABEL_HEIGHT = MediTools.guiScale(19);

	public static int LABEL_MAXWIDTH = MediTools.guiScale(90);
	public static int BUTTON_WIDTH = MediTools.guiScale(90);

	public static final Insets LABEL_INSETS = new Insets(1, 1, 1, 1);
	public static final Insets BUTTON_INSETS = new Insets(1, 1, 1, 1);
	public static final Insets TEXTFIELD_INSETS = new Insets(1, 1, 1, 1);

	protected String label_ = "";

	protected JLabel fieldLabel_;

	protected InfoButton infoButton_;

	protected JComponent guiComponent_;

	protected JComponent labelComponent_;

	protected JComponent unitComponent_;

	protected String fieldname_ = "";

	protected String unit_ = null;

	public FieldDescription(String label, String fieldname, String unit) {
		// Recomputed from guiScale on every construction, so the shared static sizes follow the
		// current scale rather than the one in effect when the class loaded.
		ELEMENT_HEIGHT = MediTools.guiScale(19);
		ELEMENT_WIDTH = MediTools.guiScale(45);

		LABEL_HEIGHT = MediTools.guiScale(19);

		LABEL_MAXWIDTH = MediTools.guiScale(90);
		BUTTON_WIDTH = MediTools.guiScale(90);

		label_ = label;
		fieldname_ = fieldname;
		unit_ = unit;
	}

	public String getLabel() {
		return label_;
	}

	public JComponent getLabelComponent() {
		return labelComponent_;
	}

	public JComponent getComponent() {
		return guiComponent_;
	}

	/**
	 * Default has no per-value parts and returns null; a subclass may return a component for a
	 * given value ID.
	 */
	public JComponent getSubComponent(String valueID) {
		return null;
	}

	public String getFieldName() {
		return fieldname_;
	}

	public String getUnit() {
		return unit_;
	}

	public void setEnabled(boolean enable) {
		// For a radio button the whole ButtonGroup is toggled, so every sibling choice changes
		// state, not only the one held in guiComponent_.
		if (guiComponent_ instanceof XMLRadioButton) {
			ButtonGroup group = ((XMLRadioButton) guiComponent_).getGroup();
			Enumeration cmpEnum = group.getElements();
			while (cmpEnum.hasMoreElements()) {
				((JComponent) cmpEnum.nextElement()).setEnabled(enable);
			}
		} else if (guiComponent_ != null) {
			guiComponent_.setEnabled(enable);
		}

		// The info button is not touched here, so it stays clickable while the field is disabled.
		if (fieldLabel_ != null)
			fieldLabel_.setEnabled(enable);

		if (labelComponent_ != null)
			labelComponent_.setEnabled(enable);

		if (unitComponent_ != null)
			unitComponent_.setEnabled(enable);
	}

	public void setVisible(boolean visible) {
		if (guiComponent_ instanceof XMLRadioButton) {
			ButtonGroup group = ((XMLRadioButton) guiComponent_).getGroup();
			Enumeration cmpEnum = group.getElements();
			while (cmpEnum.hasMoreElements()) {
				((JComponent) cmpEnum.nextElement()).setVisible(visible);
			}
		} else if (guiComponent_ != null) {
			guiComponent_.setVisible(visible);
		}

		// Unlike setEnabled, visibility also covers the info button, so a hidden field leaves no
		// help button behind.
		if (infoButton_ != null)
			infoButton_.setVisible(visible);

		if (fieldLabel_ != null)
			fieldLabel_.setVisible(visible);

		if (labelComponent_ != null)
			labelComponent_.setVisible(visible);

		if (unitComponent_ != null)
			unitComponent_.setVisible(visible);
	}

	/**
	 * Uses three consecutive columns in the row: starting at colidx 0, the info button goes to
	 * column 0, the label to column 1, and addMainComponent receives 2. Each call creates a new
	 * button and label, replacing the earlier ones in the fields.
	 */
	public JComponent add(JPanel panel, int rowidx, int colidx) {
		// create info button
		infoButton_ = new InfoButton();
		infoButton_.setText(Messages.getString("FieldDescription.0000")); // $NON-NLS-1$
		infoButton_.setMargin(new Insets(0, 0, 0, 0));

		infoButton_.setPreferredSize(new Dimension(MediTools.guiScale(17), MediTools.guiScale(21)));
		infoButton_.setMinimumSize(new Dimension(MediTools.guiScale(17), MediTools.guiScale(21)));
		infoButton_.setMaximumSize(new Dimension(MediTools.guiScale(17), MediTools.guiScale(21)));

		infoButton_.setForeground(Color.red);
		infoButton_.setFont(new Font("Serif", Font.BOLD, MediTools.guiScale(12))); // $NON-NLS-1$

		// Help page path comes from the subclass tag, so a tag "abc" resolves to "/bup/abc.html".
		infoButton_.setInfoFile("/bup/" + getTagName() + ".html"); // $NON-NLS-1$ // $NON-NLS-2$

		panel.add(infoButton_, new GridBagConstraints(colidx++, rowidx, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// fieldvalue label
		fieldLabel_ = new JLabel();

		fieldLabel_.setFont(new Font("Dialog", Font.ITALIC, MediTools.guiScale(11))); // $NON-NLS-1$
		// Width is a fixed scaled 30, not LABEL_MAXWIDTH, so longer labels are clipped by the
		// layout.
		fieldLabel_.setMaximumSize(new Dimension(MediTools.guiScale(30), LABEL_HEIGHT));
		fieldLabel_.setMinimumSize(new Dimension(MediTools.guiScale(30), LABEL_HEIGHT));
		fieldLabel_.setPreferredSize(new Dimension(MediTools.guiScale(30), LABEL_HEIGHT));

		fieldLabel_.setHorizontalAlignment(JLabel.LEFT);
		// Two leading spaces put a gap between the info button and the label text.
		fieldLabel_.setText("  " + getLabel()); // $NON-NLS-1$

		panel.add(fieldLabel_, new GridBagConstraints(colidx++, rowidx, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, LABEL_INSETS, 0, 0));

		// The returned component is whatever the subclass placed, starting at the column after the
		// label.
		return addMainComponent(panel, rowidx, colidx);
	}

	public abstract String getTagName();

	/**
	 * Implementations add the field's main component at colidx and set guiComponent_, and may set
	 * labelComponent_ and unitComponent_, so the toggles reach them.
	 */
	protected abstract JComponent addMainComponent(JPanel panel, int rowidx, int colidx);
}
