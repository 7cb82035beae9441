package com.privotix.security;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.security.MTAuthenticator;

import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Model of the dialog that changes a password (of the current user or, in database mode, of the
 * database). The PasswordView reports ok or cancel to the listener set with setListener, which
 * then reads the new password with getPassword1.
 */
public class PasswordModel extends ApplicationModel {

	private String title_;

	/** the current password, as handed in by the caller */
	private String password_;

	private boolean dbMode_;

	private ActionListener listener_ = null;

	public PasswordModel(PartOfModelHierarchy parent, String title, String password, boolean dbMode) {
		super(parent);
		title_ = title;
		password_ = password;
		dbMode_ = dbMode;
	}

	public void setListener(ActionListener listener) {
		listener_ = listener;
	}

	public String getTitle() {
		return title_;
	}

	/**
	 * true if the database password is changed, false for the password of the current user
	 */
	public boolean isDBMode() {
		return dbMode_;
	}

	/**
	 * The new password entered in the view
	 */
	public String getPassword1() {
		return ((PasswordView) getView()).getPassword1();
	}

	/**
	 * The view checks the old password of the user named by the view's name: the current user.
	 */
	@Override
	public ApplicationView createView() {
		PasswordView view = new PasswordView(this, listener_);
		view.setName(MTAuthenticator.getCurrentUser());
		return view;
	}

	/**
	 * The dialog offers no menu commands
	 */
	@Override
	protected Hashtable initialMenuCommandList() {
		return new Hashtable();
	}

	@Override
	public void menuActionPerformed(String menCommand) {
		// the dialog offers no menu commands (see initialMenuCommandList)
	}

	public void setDirty() {}

	public void clearDirty() {}

	public boolean isDirty() {
		return false;
	}
}
