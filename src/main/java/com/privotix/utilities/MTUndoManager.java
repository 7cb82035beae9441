package com.privotix.utilities;

import com.privotix.framework.abstr.ApplicationModel;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * UndoManager of an ApplicationModel: after every change of the edit list it fires
 * the menu changes for the undo and redo commands of the model, so that they are
 * enabled exactly when an edit can be undone or redone.
 */
public class MTUndoManager extends UndoManager {
	private static final long serialVersionUID = 1L;

	private ApplicationModel model_;
	private String undoCommand_;
	private String redoCommand_;

	/** last state reported for the undo command */
	private boolean undoEnabled_;
	/** last state reported for the redo command */
	private boolean redoEnabled_;

	/**
	 * @param model the model whose menu commands are changed
	 * @param enabled the state the undo and redo commands have at the start
	 * @param undoCommand ActionCommand of the undo menu item
	 * @param redoCommand ActionCommand of the redo menu item
	 */
	public MTUndoManager(ApplicationModel model, boolean enabled, String undoCommand, String redoCommand) {
		super();
		model_ = model;
		undoEnabled_ = enabled;
		redoEnabled_ = enabled;
		undoCommand_ = undoCommand;
		redoCommand_ = redoCommand;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit anEdit) {
		boolean added = super.addEdit(anEdit);
		updateMenu();
		return added;
	}

	@Override
	public synchronized void undo() throws CannotUndoException {
		super.undo();
		updateMenu();
	}

	@Override
	public synchronized void redo() throws CannotRedoException {
		super.redo();
		updateMenu();
	}

	@Override
	public synchronized void discardAllEdits() {
		super.discardAllEdits();
		updateMenu();
	}

	/**
	 * Fires a menu change for each command whose state has changed
	 */
	protected void updateMenu() {
		boolean canUndo = canUndo();
		boolean canRedo = canRedo();
		if (canUndo != undoEnabled_) {
			undoEnabled_ = canUndo;
			model_.fireMenuChange(undoCommand_, canUndo);
		}
		if (canRedo != redoEnabled_) {
			redoEnabled_ = canRedo;
			model_.fireMenuChange(redoCommand_, canRedo);
		}
	}
}
