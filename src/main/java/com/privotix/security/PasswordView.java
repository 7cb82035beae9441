/*
 * Shows a fixed-size internal frame for changing a password, with masked fields for the old
 * password, the new one and its repetition, plus OK and Cancel buttons that this view handles
 * itself. On OK the old password is checked against the database for the user named by this
 * component, then the two new entries must match, and in DB mode the new one must not be empty;
 * each failure shows a warning and leaves the frame open. On success or Cancel the frame closes
 * and the same event goes on to the listener given to the constructor, which can tell the two
 * apart by action command and read the entries through the getters. The model must be a
 * PasswordModel, since the title and DB mode are read from it by cast.
 */
package com.privotix.security;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordView extends ApplicationView
implements ActionListener 
{
	private static final long serialVersionUID = -4297814783207604247L;

	
	
	JPasswordField passwordOld_;
	JPasswordField password1_;
	JPasswordField password2_;
	/**
	 * Receives the OK or Cancel event once the frame has closed; it is not called when validation
	 * fails.
	 */
	ActionListener actionListener_;
	
	public PasswordView(ApplicationModel model, ActionListener listener) {
		super(model);
		
		actionListener_ = listener;
		
		setBackground(SystemColor.control);

		setClosable(false);
		setIconifiable(false);
		setMaximizable(false);
		setResizable(false);
	  getContentPane().setLayout(new BorderLayout());

	  Box labelBox = Box.createVerticalBox();
	  Box fieldBox = Box.createVerticalBox();
	  Box inputBox = Box.createHorizontalBox();
	  JPanel buttonField = new JPanel();

		labelBox.add(new JLabel("   " + Messages.getString("PasswordView.0000") + ":   "));
		labelBox.add(Box.createRigidArea(new Dimension(MediTools.guiScale(10),MediTools.guiScale(10))));
		labelBox.add(new JLabel("   " + Messages.getString("PasswordView.0001") + ":   "));
		labelBox.add(Box.createRigidArea(new Dimension(MediTools.guiScale(10),MediTools.guiScale(10))));
		labelBox.add(new JLabel("   " + Messages.getString("PasswordView.0002") + ":   "));

		passwordOld_ = new JPasswordField();
		password1_ = new JPasswordField();
		password2_ = new JPasswordField();
		
		// Preferred, maximum and minimum sizes are all pinned so the vertical box cannot stretch
		// the fields; field height and rigid gaps match the label column so labels and fields line
		// up row by row.
		passwordOld_.setPreferredSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		passwordOld_.setMaximumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		passwordOld_.setMinimumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password1_.setPreferredSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password1_.setMaximumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password1_.setMinimumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password2_.setPreferredSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password2_.setMaximumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));
		password2_.setMinimumSize(new Dimension(MediTools.guiScale(230),MediTools.guiScale(19)));


		
		fieldBox.add(passwordOld_);
		fieldBox.add(Box.createRigidArea(new Dimension(MediTools.guiScale(10),MediTools.guiScale(10))));
		fieldBox.add(password1_);
		fieldBox.add(Box.createRigidArea(new Dimension(MediTools.guiScale(10),MediTools.guiScale(10))));
		fieldBox.add(password2_);

		inputBox.add(labelBox);
		inputBox.add(fieldBox);

		JButton ok = new JButton("  " + Messages.getString("PasswordView.0003") + "  ");
		ok.setActionCommand("ok");
		ok.addActionListener(this);

		JButton cancel = new JButton(Messages.getString("PasswordView.0004"));
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);

		buttonField.add(ok);
		buttonField.add(cancel);

		getContentPane().add(inputBox, BorderLayout.CENTER);
		getContentPane().add(buttonField, BorderLayout.SOUTH);

		// Pressing Enter in any field triggers OK.
		getRootPane().setDefaultButton(ok);

	}
	
	public String getPasswordOld() {
		char[] pw = passwordOld_.getPassword();
		// Each call builds a new String from the field's current characters; an empty field gives
		// "".
		return new String(pw);
	}
	public String getPassword1() {
		char[] pw = password1_.getPassword();
		return new String(pw);
	}
	public String getPassword2() {
		char[] pw = password2_.getPassword();
		return new String(pw);
	}
	
	// implement ActionListener
	@Override
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// Commands other than "ok" and "cancel" are ignored.
		if (cmd.equals("ok")) {
			ok(e);
		}

		if (cmd.equals("cancel")) {
			cancel(e);
		}

	}

	private void ok(ActionEvent e) {

		String pw1 = getPassword1();
		String pw2 = getPassword2();
		String pwdOld = getPasswordOld(); 

		// The user name passed for verification is this component's getName(), checked with the
		// old password before the new entries are compared.
		if (!MTAuthenticator
				.verifyUser(
						Database.getConnection(),
						getName() , 
						pwdOld)) {
			MTUtil.showMessageDialog (this, 
					Messages.getString("PasswordView.0005"),
					this.defaultTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		} 
		else if (!pw1.equals(pw2)) {
			MTUtil.showMessageDialog (this, 
					Messages.getString("PasswordView.0006"),
					this.defaultTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else if (((PasswordModel) getModel()).isDBMode()
				&& pw1.length() == 0) {
			MTUtil.showMessageDialog (this, 
					Messages.getString("PasswordView.0007"),
					this.defaultTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// else
		try {
			// A failure to close is ignored, and the listener is still notified, so it cannot rely
			// on the frame being closed.
			setClosed(true);
		} catch (Exception ex) {
		}
		actionListener_.actionPerformed(e);
		
		return;

	}

	private void cancel(ActionEvent e) {
		try {
			setClosed(true);
		} catch (Exception ex) {
		}
		actionListener_.actionPerformed(e);
	}

	@Override
	public String defaultTitle() {
		
		// Also used as the title of each warning dialog shown from ok().
		return ((PasswordModel)getModel()).getTitle();
	}

	@Override
	public Point initialLocation() {
		Dimension screenSize;
		screenSize = getTopView().getSize();
		// The frame is centred in the top view and then raised by 80 unscaled pixels, but never
		// above 0; for a top view 1000 by 600 and a frame 400 by 140, x = 300 and y = 230 - 80 =
		// 150.
		int x = (screenSize.width - initialDimension().width)/2;
		int y = (screenSize.height- initialDimension().height)/2;
		y = y - 80 > 0 ? y-80:0;
		return new Point(x, y);
	}

	@Override
	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(400),MediTools.guiScale(140));
	}

	@Override
	public boolean usesAlwaysDefaults() {
		
		return true;
	}



}
