/*
 * Shows the template list with New, Edit and Delete buttons and keeps the model's context-menu
 * commands in step with the list selection. Button clicks reach
 * TemplateManager.menuActionPerformed with the button's action command, so the label constants
 * double as command strings. Selecting an entry enables edit, delete and every selection command;
 * clearing it disables them, while New and import stay available.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * Main view of the TemplateManager.
 */

public class TemplateManagerView extends DoctypeApplView {

	private static final long serialVersionUID = 1L;

	/**
	 * These localized labels are both button texts and the commands compared in
	 * TemplateManager.menuActionPerformed, so a click matches only if the button's action command
	 * equals its label.
	 */
	protected static final String NEU = Messages.getString("TemplateManagerView.0000");

	protected static final String BEARBEITEN = Messages.getString("TemplateManagerView.0001");

	protected static final String LOESCHEN = Messages.getString("TemplateManagerView.0002");

	JButton edit;

	JButton delete;

	JButton create;

	/**
	 * Constructor. Configure the view.
	 * 
	 * @param model
	 */

	public TemplateManagerView(ApplicationModel model, boolean editable) {
		super(model, editable);
		// The same five command keys are registered for the view and for the list; import is
		// enabled at once since it needs no selection.
		String men[] = { "openSelection", "renameSelection", "deleteSelection", "exportDocument","importDocument" };
		addCxListener(this, men);
		addCxListener(getList(), men);
		getModel().fireMenuChange("importDocument", true);
	}

	@Override
	protected void addButtons(Container container) {
		Toolbox.ButtonBar buttons = Toolbox.createButtonBar(this, new String[] { NEU, BEARBEITEN, LOESCHEN });
		edit = buttons.getButton(BEARBEITEN);
		delete = buttons.getButton(LOESCHEN);
		create = buttons.getButton(NEU);
		buttons.addStrutBefore(5);
		buttons.addStrutAfter(5);
		container.add(buttons, BorderLayout.SOUTH);
	}

	@Override
	protected void setSelected() {
		edit.setEnabled(true);
		delete.setEnabled(true);
		create.setEnabled(true);
		getModel().fireMenuChange("openSelection", true);
		getModel().fireMenuChange("renameSelection", true);
		getModel().fireMenuChange("deleteSelection", true);
		getModel().fireMenuChange("exportDocument", true);
		getModel().fireMenuChange("importDocument", true);
	}

	@Override
	protected void setUnselected() {
		// New stays enabled without a selection because creating a template needs none.
		edit.setEnabled(false);
		delete.setEnabled(false);
		create.setEnabled(true);
		getModel().fireMenuChange("openSelection", false);
		getModel().fireMenuChange("renameSelection", false);
		getModel().fireMenuChange("deleteSelection", false);
		getModel().fireMenuChange("exportDocument", false);
		getModel().fireMenuChange("importDocument", true);
	}

	public void disableAllButtons() {
		edit.setEnabled(false);
		delete.setEnabled(false);
		create.setEnabled(false);
	}

	public void enableAllButtons() {
		edit.setEnabled(true);
		delete.setEnabled(true);
		create.setEnabled(true);
	}

	@Override
	public String defaultTitle() {
		return Messages.getString("TemplateManagerView.0003");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		((TemplateManager) getModel()).menuActionPerformed(e.getActionCommand());
	}

	@Override
	protected String defaultAction() {
		// Edit is the default action and is dispatched like the Edit button, to editTemplate.
		return BEARBEITEN;
	}

	@Override
	protected String getLabelText() {
		// The quoted text comes from the model and shows null when the model has neither a type
		// nor a channel-set document.
		return "  " + Messages.getString("TemplateManagerView.0004") + " \""
				+ ((TemplateManager) getModel()).getDocumentNameAndVersion() + "\":";
	}
}
