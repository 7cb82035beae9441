/*
 * Builds a fixed, non-closable login frame with a username combo box filled from the LoginModel
 * and a password field, and preselects the last user stored in the properties. Both buttons send
 * their action command to the model, which reads the entries back through getUsername and
 * getPassword. The frame is placed centred on the top view, shifted somewhat upwards.
 */
package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.utilities.ApplProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * This is the view of the LoginModel
 * 
 */
public class LoginView extends ApplicationView implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The two input fields
	 */
	JComboBox<String>  username_;
	JPasswordField password_;

	/**
	 * Constructor
	 */
	public LoginView(ApplicationModel model) {
		super(model);
		setBackground(SystemColor.control);
		setClosable(false);
		setIconifiable(false);
		setMaximizable(false);
		setResizable(false);

		// The Layout
		getContentPane().setLayout(new BorderLayout());

		// The label box
		Box labelBox = Box.createVerticalBox();

		// The box with input fields
		Box fieldBox = Box.createVerticalBox();

		// The horizontal box hosting labelBox and fieldBox
		Box inputBox = Box.createHorizontalBox();

		JPanel buttonField = new JPanel();

		labelBox.add(new JLabel(Messages.getString("LoginView.0000") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$

		labelBox.add(Box.createVerticalStrut(MediTools.guiScale(12)));
		labelBox.add(new JLabel(Messages.getString("LoginView.0001") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The cast throws ClassCastException if model_ holds any model other than a LoginModel.
		username_ = new JComboBox<> (((LoginModel)model_).getUsernames());
		
		String lastUser = ApplProperties.getProperty("main.lastuser");	
		// On a non-editable combo box, a stored name that is not in the list leaves the default
		// selection unchanged.
		username_.setSelectedItem( lastUser);
		
		username_.setEditable(false);
		password_ = new JPasswordField();
		username_.setPreferredSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(19)));
		username_.setMaximumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(19)));
		password_.setPreferredSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(19)));
		password_.setMaximumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(19)));

		fieldBox.add(username_);
		fieldBox.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		fieldBox.add(password_);

		inputBox.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
		inputBox.add(labelBox);
		inputBox.add(fieldBox);
		inputBox.add(Box.createHorizontalStrut(MediTools.guiScale(10)));

		JButton login = new JButton(Messages.getString("LoginView.0002")); //$NON-NLS-1$
		login.setActionCommand("login"); //$NON-NLS-1$
		login.addActionListener(this);

		JButton exit = new JButton(Messages.getString("LoginView.0003")); //$NON-NLS-1$
		exit.setActionCommand("exit"); //$NON-NLS-1$
		exit.addActionListener(this);

		buttonField.add(login);
		buttonField.add(exit);

		getContentPane().add(inputBox, BorderLayout.CENTER);
		getContentPane().add(buttonField, BorderLayout.SOUTH);

		// Pressing Enter anywhere in the frame triggers the login button.
		getRootPane().setDefaultButton(login);
		// A preselected user means only the password is still missing, so the caret starts there.
		if (lastUser != null && !lastUser.equals("")) { //$NON-NLS-1$
			password_.requestFocus();
		}
	}

	/**
	 * Get the fields
	 */
	public String getUsername() {
		// Returns null only when the combo box has no selection, for example when the username
		// list is empty.
		return (String)username_.getSelectedItem();
	}

	/**
	 * Get the fields
	 */
	public String getPassword() {
		char[] pw = password_.getPassword();
		// An empty password field yields an empty string, never null.
		return new String(pw);
	}

	public void actionPerformed(ActionEvent e) {
		// The view holds no login logic: the "login" or "exit" string goes to the model, which
		// decides what happens.
		getModel().menuActionPerformed(e.getActionCommand());
	}

	public String defaultTitle() {
		return Messages.getString("LoginView.0004"); //$NON-NLS-1$
	}

	/**
	 * The initial location
	 */
	@Override
	public Point initialLocation() {
		Dimension screenSize = getTopView().getSize();
		// Example, assuming guiScale leaves values unchanged: on a 1000x700 top view with a
		// 260x140 frame, x = 370 and y = 280.
		int x = (screenSize.width - initialDimension().width) / 2;
		int y = (screenSize.height - initialDimension().height) / 2;
		// Moves the frame 60 scaled pixels above centre, so y = 280 becomes 220, and clamps at 0
		// when that would push it above the top edge.
		y = y - MediTools.guiScale(60) > 0 ? y - MediTools.guiScale(60) : 0;
		return new Point(x, y);
	}

	/**
	 * The initial size
	 */
	@Override
	public Dimension initialDimension() {
		return new Dimension (MediTools.guiScale(260),MediTools.guiScale(140));
	}

	/**
	 * Override the default defaults
	 */
	@Override
	public boolean usesAlwaysDefaults() {
		return true;
	}
}
