package com.privotix.utilities;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;

import java.util.Hashtable;

/**
 * Model of a progress display: a label and a step counter up to a maximum.
 * A plain instance just counts (e.g. when no progress is shown); a view that is set
 * (ProgressView) is updated on every change. Subclasses such as the MediTools
 * ProgressView show the progress themselves.
 */
public class ProgressModel extends ApplicationModel {

	private String windowTitle_ = "";
	private String progressLabel_ = "";
	private int maxProgressSteps_ = 0;
	private int progressStep_ = 0;

	public ProgressModel() {
		super();
	}

	public String getWindowTitle() {
		return windowTitle_;
	}

	public String getProgressLabel() {
		return progressLabel_;
	}

	public void setProgressLabel(String text) {
		progressLabel_ = text;
		updateView();
	}

	public int getMaxProgressSteps() {
		return maxProgressSteps_;
	}

	public int getProgressStep() {
		return progressStep_;
	}

	public void incProgressStep() {
		progressStep_++;
		updateView();
	}

	/**
	 * Shows the current label and step in the view, if there is one
	 */
	protected void updateView() {
		if (getView() instanceof ProgressView) {
			((ProgressView) getView()).updateView();
		}
	}

	/**
	 * A progress display offers no menu commands
	 */
	@Override
	protected Hashtable initialMenuCommandList() {
		return new Hashtable();
	}

	@Override
	public void menuActionPerformed(String menCommand) {
		// a progress display offers no menu commands (see initialMenuCommandList)
	}

	@Override
	public ApplicationView createView() {
		return new ProgressView(this);
	}

	/**
	 * A progress display holds no data to be saved, so it is never dirty
	 */
	@Override
	public void setDirty() {
	}

	@Override
	public void clearDirty() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}
}
