/*
 * Describes one form entry: a label followed by a GUI-scaled text field bound to a tag, optionally
 * wrapped together with a unit label. Both are placed in a GridBagLayout panel at a given row and
 * column. addMainComponent creates new components on every call and records the text field as the
 * entry's GUI component.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.xml.gui.ListLabel;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextfieldDescription extends FieldDescription
{
	/**
	 * Field initializers run before the constructor body, so this 50 and the dimension built from
	 * it are replaced by GUI-scaled values in the constructor.
	 */
	protected int TEXTFIELD_WIDTH = 50;
	protected Dimension DEFAULT_DIM = new Dimension(TEXTFIELD_WIDTH, ELEMENT_HEIGHT);
	String tagvaluename_ = "";
	int width_ = 0;
	/**
	 * Applies only when a unit is given; without a unit the field is left-aligned.
	 */
	int horizAlignment_ = JLabel.RIGHT;
	
	/**
	 * @param label
	 * @param fieldname
	 * @param tagvaluename
	 * @param unit
	 */
	public TextfieldDescription(String label, String fieldname, String tagvaluename, String unit, int width)
	{
		super(label, fieldname, unit);		
		TEXTFIELD_WIDTH = MediTools.guiScale(50);
		DEFAULT_DIM = new Dimension(TEXTFIELD_WIDTH, ELEMENT_HEIGHT);
		tagvaluename_ = tagvaluename;
		width_ = width;
	}

	
	/**
	 * @param label
	 * @param fieldname
	 * @param tagvaluename
	 * @param unit
	 */
	public TextfieldDescription(String label, String fieldname, String tagvaluename, String unit, int width, int horizAlignment)
	{
		// Delegates so scaling and tag setup happen first, then replaces the default right
		// alignment.
		this(label, fieldname, tagvaluename, unit, width);		
			
		horizAlignment_ = horizAlignment;
	}


	@Override
	public String getTagName()
	{
		return tagvaluename_;
	}

	@Override
	public JComponent addMainComponent(JPanel panel, int rowidx, int colidx)
	{
		labelComponent_ = new ListLabel();
		
		XMLTextField xmlfield = new XMLTextField();
		
		labelComponent_.setFont(new Font("Dialog", 0, MediTools.guiScale(11)));
		labelComponent_.setMaximumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		labelComponent_.setMinimumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		labelComponent_.setPreferredSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		((ListLabel)labelComponent_).setHorizontalAlignment(javax.swing.JTextField.LEFT);
		((ListLabel)labelComponent_).setText(fieldname_);

		xmlfield.setFont(new Font("SansSerif", 0, MediTools.guiScale(12)));
		xmlfield.setHorizontalAlignment(unit_ == null ? javax.swing.JTextField.LEFT : horizAlignment_);
		xmlfield.setMaximumSize(DEFAULT_DIM);
		xmlfield.setMinimumSize(DEFAULT_DIM);
		xmlfield.setPreferredSize(DEFAULT_DIM);
		// The field receives the tag name with an @ prefix.
		xmlfield.setTagName("@"+tagvaluename_);


		JComponent comp;
		if (unit_ == null)
			comp = xmlfield;
		else
		{
			unitComponent_ = new JLabel(" "+unit_);
			unitComponent_.setBackground(Color.white);
			unitComponent_.setOpaque(true);

			// keep the unit label at least a minimum width
			int pw = (int)unitComponent_.getPreferredSize().getWidth();
			int fw = MediTools.guiScale(30);
			
			// Widens the unit label to at least the scaled 30: a preferred width of 22 becomes 30,
			// while 45 stays 45.
			unitComponent_.setPreferredSize(new Dimension(pw > fw ? pw : fw,
						(int)unitComponent_.getPreferredSize().getHeight()));

			comp = new XMLPanel();
			comp.setLayout(new GridBagLayout());
			// The text field takes all spare space in the wrapper, while the unit label keeps its
			// width on the right.
			comp.add(xmlfield, new GridBagConstraints(0,0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
			comp.add(unitComponent_, new GridBagConstraints(1,0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0,0));
		}

		panel.add(labelComponent_, new GridBagConstraints(colidx,rowidx, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, LABEL_INSETS, 0,0));
		// The label sits in colidx and the field starts in colidx+1. The field spans two grid
		// columns when width_ exceeds GenericBupSetup10.DEFAULT_TEXTFIELD_WIDTH, otherwise one.
		panel.add(comp, new GridBagConstraints(colidx+1,rowidx, (width_ > GenericBupSetup10.DEFAULT_TEXTFIELD_WIDTH) ? 2 : 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, TEXTFIELD_INSETS, 0,0));

		// Returns the inner text field even when a wrapper panel was added, so callers get the
		// field rather than the unit wrapper.
		guiComponent_ = xmlfield;
		return xmlfield;
	}

}
