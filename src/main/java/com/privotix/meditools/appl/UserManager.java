/*
 * Runs the user administration as one shared model. getDefaultInstance creates it on first use,
 * and finalizeClosing clears the static reference so that the next call builds a fresh one.
 * createView loads the users from the database; after a DatabaseException it shows the error and
 * opens with an empty list. New users are added through MTAuthenticator and removed directly
 * through Database. Menu and dirty handling do nothing, so closing never asks to save.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Benutzerverwaltung: Benutzer anlegen und loeschen. Die Ansicht ist die {@link UserManagerView}.
 */
public class UserManager extends ApplicationModel
{
	private static UserManager _defaultInstance = null;

	public static UserManager getDefaultInstance(PartOfModelHierarchy model)
	{
		// The model argument is used only when the instance is created; later calls ignore it.
		if (_defaultInstance == null)
			_defaultInstance = new UserManager(model);
		return _defaultInstance;
	}

	protected UserManager(PartOfModelHierarchy model)
	{
		super(model);
	}

	@Override
	public ApplicationView createView()
	{
		ArrayList users;
		try
		{
			users = Database.getUsers();
		}
		catch (DatabaseException e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), e.getMessage(),
					Messages.getString("UserManagerView.0014"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			// The view still opens, with no users listed.
			users = new ArrayList();
		}
		return new UserManagerView(this, users);
	}

	/** Legt einen Benutzer mit Passwort und Rechtestufe (1 Benutzer, 2 Administrator) an */
	public void addUser(String name, String password, int priv)
	{
		MTAuthenticator.addUser(name, password, priv, ""); //$NON-NLS-1$
	}

	public void deleteUser(String name)
	{
		Database.deleteUser(name);
	}

	/** Schliesst die Benutzerverwaltung */
	public void ok()
	{
		try
		{
			closeApplication();
		}
		catch (PropertyVetoException e)
		{
			// A vetoed close is only logged, and the manager stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand)
	{
	}

	@Override
	public void setDirty()
	{
	}

	@Override
	public void clearDirty()
	{
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		// The reference is cleared after the superclass has finished closing.
		_defaultInstance = null;
	}
}
