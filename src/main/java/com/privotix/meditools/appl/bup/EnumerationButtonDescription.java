/*
 * Renders an enumeration attribute as a label followed by a row of radio buttons, one for each
 * non-empty tag value, all in one button group. When an off value is given, the group is an
 * ExclOffGroup and the matching button is set as its off button. The first button becomes
 * guiComponent_, and getSubComponent finds the other buttons through that button's group by action
 * command.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.ExclOffGroup;
import com.privotix.meditools.xml.gui.XMLRadioButton;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EnumerationButtonDescription extends FieldDescription
{

	/**
	 * Button captions, matched by index to tagValueNames_.
	 */
	String[] buttonTextList_;

	String attributeName_ = "";

	/**
	 * The value written when a button is checked; an empty string at an index means no button is
	 * created for that position.
	 */
	String[] tagValueNames_;
	
	/**
	 * When this is null the buttons go into a DeselectableButtonGroup; otherwise they go into an
	 * ExclOffGroup.
	 */
	String offButtonValue_ = null;

	public EnumerationButtonDescription(String label, String fieldname, String[] buttonTextList, String attributeName,
			String[] tagValueNames)
	{
		super(label, fieldname, null);
		buttonTextList_ = buttonTextList;
		attributeName_ = attributeName;
		tagValueNames_ = tagValueNames;
	}

	public EnumerationButtonDescription(String label, String fieldname, String[] buttonTextList, String attributeName,
			String[] tagValueNames, String offButtonValue)
	{
		this(label, fieldname, buttonTextList, attributeName, tagValueNames);
		offButtonValue_ = offButtonValue;
	}

	public String getTagName()
	{
		return attributeName_;
	}

	/**
	 * Because there are many Buttons which can be grouped to the main
	 * guiComponent an optional subcomponent can be defined for the actionCommand.
	 */
	public JComponent getSubComponent(String tagValueName)
	{
		// Null until addMainComponent has run, or if it created no button.
		if (guiComponent_ == null)
			return null;
		// Reaches the sibling buttons through the first button's group; guiComponent_ must be an
		// XMLRadioButton.
		ButtonGroup group = ((XMLRadioButton) guiComponent_).getGroup();
		Enumeration<?> cmpEnum = group.getElements();

		while (cmpEnum.hasMoreElements())
		{
			AbstractButton button = (AbstractButton) cmpEnum.nextElement();
			if (button.getActionCommand().equals(tagValueName))
				return button;
		}
		return null;
	}

	public JComponent addMainComponent(JPanel panel, int rowidx, int colidx)
	{
		// Every button's unchecked value is an empty string.
		String[] uncheckedTagValueNames = new String[this.tagValueNames_.length];
		
		for (int i = 0; i < uncheckedTagValueNames.length; i++)
		{
			uncheckedTagValueNames [i] = "";
		}
		
		XMLRadioButton firstButton = null;
		labelComponent_ = new JLabel();
		
		DeselectableButtonGroup buttongroup;
		
		if (offButtonValue_ == null)
			buttongroup = new DeselectableButtonGroup ();
		else
			buttongroup = new ExclOffGroup ();

		((JLabel) labelComponent_).setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(11))); //$NON-NLS-1$
		labelComponent_.setMaximumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		labelComponent_.setMinimumSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		labelComponent_.setPreferredSize(new Dimension(LABEL_MAXWIDTH, LABEL_HEIGHT));
		((JLabel) labelComponent_).setHorizontalAlignment(SwingConstants.LEFT);
		((JLabel) labelComponent_).setText(fieldname_);
		// The label takes column colidx and each created button takes the next column; with colidx
		// 0 and tag values {"a","","b"}, the label is in column 0 and the buttons are in columns 1
		// and 2, because skipped entries use no column.
		panel.add(labelComponent_, new java.awt.GridBagConstraints(colidx++, rowidx, 1, 1, 0.0, 0.0,
				java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH, LABEL_INSETS, 0, 0));
		boolean firstButtonAdded = false;
		// The loop runs over buttonTextList_ but indexes tagValueNames_ and
		// uncheckedTagValueNames, so tagValueNames_ must be at least as long.
		for (int i = 0; i < buttonTextList_.length; i++)
		{
			if (!tagValueNames_ [i].equals(""))
			{
				XMLRadioButton button = new XMLRadioButton();
				if (!firstButtonAdded)
				{
					firstButton = button;
					firstButtonAdded = true;
				}
				button.setPreferredSize(new Dimension(BUTTON_WIDTH, ELEMENT_HEIGHT));
				button.setMinimumSize(new Dimension(BUTTON_WIDTH, ELEMENT_HEIGHT));
				button.setMaximumSize(new Dimension(BUTTON_WIDTH, ELEMENT_HEIGHT));
				button.setBackground(Color.white);
				button.setFont(new java.awt.Font("SansSerif", 0, MediTools.guiScale(11))); //$NON-NLS-1$
				button.setOpaque(true);
	
				button.setText(buttonTextList_ [i]);
				button.setActionCommand(tagValueNames_ [i]);
				// The tag name is the attribute name prefixed with "@", the same form the dropdown
				// description uses.
				button.setTagName("@" + attributeName_);
				button.setCheckedValue(tagValueNames_ [i]);
				button.setUncheckedValue(uncheckedTagValueNames [i]);
	
				panel.add(button, new java.awt.GridBagConstraints(colidx++, rowidx, 1, 1, 0.0, 0.0,
				    java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, BUTTON_INSETS, 0, 0));
				buttongroup.add(button);
				// A non-null offButtonValue_ means the group was created as an ExclOffGroup, so
				// this cast matches how the group was built.
				if (offButtonValue_ != null && tagValueNames_ [i].equals(offButtonValue_))
					((ExclOffGroup)buttongroup).setOffButton(button);
			
			}
		}
		// If every tag value is empty, no button exists and both guiComponent_ and the return
		// value are null.
		guiComponent_ = firstButton;

		return firstButton;
	}
}
