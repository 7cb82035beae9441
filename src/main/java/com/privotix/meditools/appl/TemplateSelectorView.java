/*
 * A view that lists report templates above a bar with select, edit and cancel buttons, and sends
 * every button press to the TemplateSelector model's menuActionPerformed. When the list selection
 * changes, setSelected and setUnselected switch the select and edit buttons together with the
 * "openSelection" and "exportDocument" menu entries, so the menu and the buttons always agree.
 * These methods and disableAllButtons use the fields filled by addButtons, so addButtons must have
 * run before any of them.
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
 * Ansicht des {@link TemplateSelector}: Liste der Vorlagen, mit denen ein Bericht erzeugt werden kann.
 */
public class TemplateSelectorView extends DoctypeApplView
{
	private static final long serialVersionUID = 1L;

	/** Beschriftungen der Schaltflaechen, zugleich ihre Kommandos */
	protected static final String AUSWAHL = Messages.getString("TemplateSelectorView.0000"); //$NON-NLS-1$

	protected static final String BEARBEITEN = Messages.getString("TemplateSelectorView.0001"); //$NON-NLS-1$

	protected static final String ABBRECHEN = Messages.getString("TemplateSelectorView.0002"); //$NON-NLS-1$

	JButton select;

	JButton edit;

	JButton cancel;

	public TemplateSelectorView(ApplicationModel model, boolean editable)
	{
		super(model, editable);
		// These are the same two commands that setSelected and setUnselected enable and disable,
		// registered on both the view and its list.
		String men[] = { "openSelection", "exportDocument" }; //$NON-NLS-1$ //$NON-NLS-2$
		addCxListener(this, men);
		addCxListener(getList(), men);
	}

	@Override
	protected void addButtons(Container container)
	{
		// The localized labels are also the action commands, so getButton looks each button up by
		// its label and actionPerformed receives the label text.
		Toolbox.ButtonBar buttons = Toolbox.createButtonBar(this, new String[] { AUSWAHL, BEARBEITEN, ABBRECHEN });
		select = buttons.getButton(AUSWAHL);
		edit = buttons.getButton(BEARBEITEN);
		cancel = buttons.getButton(ABBRECHEN);
		buttons.addStrutBefore(5);
		buttons.addStrutAfter(5);
		container.add(buttons, BorderLayout.SOUTH);
	}

	@Override
	protected void setSelected()
	{
		select.setEnabled(true);
		edit.setEnabled(true);
		// Firing the menu change next to the button change keeps the menu entries in step with the
		// buttons.
		getModel().fireMenuChange("openSelection", true); //$NON-NLS-1$
		getModel().fireMenuChange("exportDocument", true); //$NON-NLS-1$
	}

	@Override
	protected void setUnselected()
	{
		select.setEnabled(false);
		edit.setEnabled(false);
		getModel().fireMenuChange("openSelection", false); //$NON-NLS-1$
		getModel().fireMenuChange("exportDocument", false); //$NON-NLS-1$
	}

	/** waehrend ein Bericht erzeugt wird */
	public void disableAllButtons()
	{
		select.setEnabled(false);
		edit.setEnabled(false);
		// Unlike setUnselected, this also disables cancel, so nothing can be started or aborted
		// while a report is being built.
		cancel.setEnabled(false);
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("TemplateSelectorView.0003"); //$NON-NLS-1$
	}

	/**
	 * This cast assumes the model is a TemplateSelector; any other model raises a
	 * ClassCastException on the first button press.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		((TemplateSelector) getModel()).menuActionPerformed(e.getActionCommand());
	}

	@Override
	protected String defaultAction()
	{
		return AUSWAHL;
	}

	@Override
	protected String getLabelText()
	{
		// The label gets two leading spaces and a trailing colon.
		return "  " + Messages.getString("TemplateSelectorView.0004") + ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
