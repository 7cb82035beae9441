/*
 * Displays the users in a list with buttons to add a user, delete the selected one and confirm;
 * add, delete and confirm are passed to the UserManager model, and after each add or delete the
 * list is reloaded from the database. Adding asks in turn for a name, a password and one of two
 * privilege options, and cancelling any of these dialogs aborts without adding. The delete button
 * starts disabled and the selection listener enables it only for a selected user other than the
 * logged-in one. The window is placed 300 pixels from the left and is at most 350 wide and 500
 * high.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.PasswordDialog;
import com.privotix.meditools.security.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * View for the UserManager
 */
public class UserManagerView extends ApplicationView implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	protected static final int TOP = 0;
	protected static final int LEFT = 300;
	protected static final int MAX_WIDTH = 350;
	protected static final int MAX_HEIGHT = 500;             
	
	private JList userList_;
	private JButton deleteUser_;

	/**
	 * Creates the view for a user manager model showing the given users.
	 */
	public UserManagerView(ApplicationModel model, ArrayList users)
	{
		super(model);
		this.setBackground(SystemColor.control);
		this.getContentPane().setLayout(new BorderLayout());

		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		listPanel.add(new JLabel(" " + Messages.getString("UserManagerView.0000") + ":"), BorderLayout.NORTH); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The list holds whatever objects the given list contains; valueChanged casts the
		// selection to User, so every entry must be a User.
		userList_ = new JList(users.toArray());
		userList_.addListSelectionListener(this);
		
		JScrollPane scrollPane = new JScrollPane(userList_);
		listPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton addUser = new JButton(Messages.getString("UserManagerView.0001")); //$NON-NLS-1$
		addUser.setActionCommand("addUser"); //$NON-NLS-1$
		addUser.addActionListener(this);
		
		deleteUser_ = new JButton(Messages.getString("UserManagerView.0002")); //$NON-NLS-1$
		deleteUser_.setActionCommand("deleteUser"); //$NON-NLS-1$
		deleteUser_.addActionListener(this);
		// Disabled until valueChanged sees a selection that may be deleted.
		deleteUser_.setEnabled(false);
		
		JButton ok = new JButton("  " + Messages.getString("UserManagerView.0003") + "  "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ok.setActionCommand("ok"); //$NON-NLS-1$
		ok.addActionListener(this);
		
		buttonPanel.add(addUser);
		buttonPanel.add(deleteUser_);
		buttonPanel.add(ok);
		
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Making ok the default button lets Enter confirm the dialog.
		getRootPane().setDefaultButton(ok);
	}
	
	/**
	 * Sets the list with the users.
	 */
	public void setList(ArrayList list)
	{
		// Replaces all entries with an array copied from the given list at call time, which also
		// drops the current selection.
		userList_.setListData(list.toArray());
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		
		//ok
		if (cmd.equals("ok")) //$NON-NLS-1$
		{
			((UserManager)getModel()).ok();
		}
		
		//deleteUser
		if (cmd.equals("deleteUser")) //$NON-NLS-1$
		{
			Object sel = userList_.getSelectedValue();
			
			// The instanceof check makes delete do nothing when no user is selected, since
			// getSelectedValue then gives null.
			if(sel instanceof User)
			{
				User user = (User)sel;
				((UserManager)getModel()).deleteUser(user.getName());
				try
				{
					// The list is read back from the database instead of edited locally, so it
					// shows what was stored; a DatabaseException is only printed and the old
					// entries stay shown.
					setList(Database.getUsers());
				}
				catch(DatabaseException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		//addUser
		if (cmd.equals("addUser")) //$NON-NLS-1$
		{
			String name = null;

			//get username
			name = JOptionPane.showInputDialog(MediTools.getSoleInstance().getView(), 
											   Messages.getString("UserManagerView.0004") + " " + 50 + " " + Messages.getString("UserManagerView.0005") + ":",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						 					   Messages.getString("UserManagerView.0006"),  //$NON-NLS-1$
						 					   JOptionPane.QUESTION_MESSAGE); 
			// A cancelled input dialog gives null and aborts; an empty name is not null and goes
			// on to the password step.
			if (name == null) return;

			//choose password
			String password = null; 
			String pmsg = Messages.getString("UserManagerView.0007") + " " + "\"" + name + "\" " + Messages.getString("UserManagerView.0008"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			PasswordDialog pd = new PasswordDialog(MediTools.getSoleInstance().getView(), Messages.getString("UserManagerView.0009"), pmsg); //$NON-NLS-1$
			pd.startUp();
			password = pd.getPassword();
		
			// A null password from the dialog aborts before any privilege is asked or any user is
			// added.
			if (password == null) return;

			//choose privileges
			String[] options = {Messages.getString("UserManagerView.0010"), Messages.getString("UserManagerView.0011")}; //$NON-NLS-1$ //$NON-NLS-2$
			int result = JOptionPane.showOptionDialog(MediTools.getSoleInstance().getView(),
					Messages.getString("UserManagerView.0012"),  //$NON-NLS-1$
					Messages.getString("UserManagerView.0013"),  //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, 			//no custom icon
					options, 		//the titles of buttons
					options[0]); 	//default button title
		
			// The first option (YES) gives 1 and the second (NO) gives 2. Closing the dialog
			// returns CLOSED_OPTION, which aborts without adding.
			if (result == JOptionPane.CLOSED_OPTION) return;
			// Starts at 0 and keeps it only for a result other than YES_OPTION or NO_OPTION; with
			// CLOSED_OPTION handled above, the model receives 1 or 2 here.
			int priv = 0;
			if (result == JOptionPane.YES_OPTION) priv = 1;
			if (result == JOptionPane.NO_OPTION) priv = 2;
			
			((UserManager)getModel()).addUser(name, password, priv);
			
			try
			{
				// Same reload as after delete, so the new user appears as the database stored it.
				setList(Database.getUsers());
			}
			catch(DatabaseException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	//********************** ListSelectionListener *****************************************

	public void valueChanged(ListSelectionEvent e)
	{
		// Null when nothing is selected, for instance after setList replaced the entries.
		User sel = (User)userList_.getSelectedValue();
		
		// The name is compared to the current user ignoring case, so "Admin" and "admin" count as
		// the same and the logged-in user can't be deleted.
		if(sel != null)
		{
			//User should not be able to remove himself
			if(sel.getName().equalsIgnoreCase(MTAuthenticator.getCurrentUser())) deleteUser_.setEnabled(false);
			else deleteUser_.setEnabled(true);
		}
		else deleteUser_.setEnabled(false);
	}
	
	public String defaultTitle()
	{
		return Messages.getString("UserManagerView.0014"); //$NON-NLS-1$
	}
	
    public Point initialLocation()
	{
		return new Point(LEFT, TOP);
	}

    public Dimension initialDimension()
	{
		Dimension screenSize = ((Desktop)getModel().getRootModel()).getView().getDesktop().getSize();
		// Example: a 1024 by 768 desktop gives min(1024 - 300 - 5, 350) = 350 by min(763, 500) =
		// 500; a desktop 600 wide gives a width of 295.
		return new Dimension((int)Math.min(screenSize.getWidth() - LEFT - 5, MAX_WIDTH),
				(int)Math.min(screenSize.getHeight() - TOP - 5, MAX_HEIGHT));
	}
}
