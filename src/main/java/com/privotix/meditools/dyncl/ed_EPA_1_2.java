package com.privotix.meditools.dyncl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.xml.gui.XMLDateTextField;
import com.privotix.meditools.xml.gui.XMLLabel;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTagEditorIfc;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.XMLTextField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Built-in editor (form) of the documents of type text/xml/EPA_1.2: the examination, the findings and the recommendation, one row
 * per attribute of its template (tpl_EPA_1_2.xml).
 */
public class ed_EPA_1_2 extends JPanel implements XMLEditorExtension {

	private static final long serialVersionUID = 1L;

	private JComponent mainComponent_;

	private XMLPanel jPanel1 = new XMLPanel();

	private XMLScrollPane jPanel1SP = new XMLScrollPane();

	private XMLDateTextField fieldDate1 = new XMLDateTextField();

	private XMLTextField field1 = new XMLTextField();

	private XMLTextArea area1 = new XMLTextArea();

	private XMLTextArea area2 = new XMLTextArea();

	/**
	 * next free row of the grid
	 */
	private int row_ = 0;

	/**
	 * If jbInit throws, the trace is printed and getMainComponent returns null.
	 */
	public ed_EPA_1_2() {
		try {
			jbInit();
			setMainComponent(jPanel1SP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
	}

	public JComponent getMainComponent(){
		return mainComponent_;
	}

	public void setMainComponent(JComponent mainComponent){
		mainComponent_ = mainComponent;
	}

	/**
	 * Builds the form; its scroll pane becomes the main component. The tag names are relative to
	 * the Body element.
	 */
	private void jbInit() throws Exception {
		jPanel1.setTagName("/EPA/Body"); //$NON-NLS-1$
		jPanel1.setLayout(new GridBagLayout());
		XMLLabel title = new XMLLabel(Messages.getString("ed_EPA_1_2.0000")); //$NON-NLS-1$
		title.setFont(new Font("Dialog", Font.BOLD, MediTools.guiScale(14))); //$NON-NLS-1$
		title.setBorder(BorderFactory.createEtchedBorder());
		title.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel1.add(title, new GridBagConstraints(0, row_++, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(MediTools.guiScale(4), MediTools.guiScale(4), MediTools.guiScale(8), MediTools.guiScale(4)), 0, 0));
		addRow(Messages.getString("ed_EPA_1_2.0001"), fieldDate1, "Untersuchung@datum", MTAuthenticator.PERMISSION_EPA_B); //$NON-NLS-1$ //$NON-NLS-2$
		addRow(Messages.getString("ed_EPA_1_2.0002"), field1, "Untersuchung@untersucher", MTAuthenticator.PERMISSION_EPA_B); //$NON-NLS-1$ //$NON-NLS-2$
		addRow(Messages.getString("ed_EPA_1_2.0003"), area1, "Befund@text", MTAuthenticator.PERMISSION_EPA_B); //$NON-NLS-1$ //$NON-NLS-2$
		addRow(Messages.getString("ed_EPA_1_2.0004"), area2, "Empfehlung@text", MTAuthenticator.PERMISSION_EPA_B); //$NON-NLS-1$ //$NON-NLS-2$
		// the last row takes the spare height, so the rows stay at the top
		jPanel1.add(new XMLLabel(), new GridBagConstraints(0, row_, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1SP.setBorder(null);
		jPanel1SP.setViewportView(jPanel1);
		this.add(jPanel1SP, null);
	}

	/**
	 * Adds a heading over the rows that follow.
	 */
	private void addHeading(String text) {
		XMLLabel label = new XMLLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		jPanel1.add(label, new GridBagConstraints(0, row_++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(MediTools.guiScale(8), MediTools.guiScale(4), MediTools.guiScale(2), 0), 0, 0));
	}

	/**
	 * Adds a row: the label and the field that edits the node of the tag name, both enabled by the
	 * permission of the module. A text area is shown in a scroll pane.
	 */
	private void addRow(String text, JComponent field, String tagName, String module) {
		XMLLabel label = new XMLLabel(text + ": "); //$NON-NLS-1$
		label.setModule(module);
		((XMLTagEditorIfc) field).setTagName(tagName);
		((XMLTagEditorIfc) field).setModule(module);
		JComponent c = field;
		if (field instanceof XMLTextArea) {
			((XMLTextArea) field).setRows(4);
			((XMLTextArea) field).setLineWrap(true);
			((XMLTextArea) field).setWrapStyleWord(true);
			XMLScrollPane sp = new XMLScrollPane(field);
			sp.setModule(module);
			sp.setMinimumSize(new Dimension(MediTools.guiScale(400), MediTools.guiScale(68)));
			sp.setPreferredSize(new Dimension(MediTools.guiScale(400), MediTools.guiScale(68)));
			c = sp;
		}
		else
			field.setPreferredSize(new Dimension(MediTools.guiScale(field instanceof XMLDateTextField ? 100 : 250), MediTools.guiScale(19)));
		jPanel1.add(label, new GridBagConstraints(0, row_, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(MediTools.guiScale(2), MediTools.guiScale(4), MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(c, new GridBagConstraints(1, row_++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(MediTools.guiScale(2), MediTools.guiScale(4), MediTools.guiScale(2), MediTools.guiScale(4)), 0, 0));
	}
}
