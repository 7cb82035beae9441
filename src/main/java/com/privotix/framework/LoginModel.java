/*
 * Model for the login dialog. It has no menus, its commands "login" and "exit" are both enabled,
 * and it never reports unsaved changes. login reads the credentials from its LoginView and asks
 * the Desktop to unlock. On success it stores the user as main.lastuser and closes the dialog.
 * exit ends through the Desktop with status 0.
 */
package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.utilities.ApplProperties;

import java.util.Hashtable;

public class LoginModel extends ApplicationModel {

  Desktop desktop_;

  public LoginModel(Desktop desktop) {
    super(desktop);
    desktop_ = desktop;
  }

  public ApplicationView createView() {
    return new LoginView(this);
  }

  public Object[][][] menuDescription() {
    // An array with zero top-level menus.
    Object[][][] menuDescr = new Object[0][][];
    return menuDescr;
  }

  public Hashtable initialMenuCommandList() {
    Hashtable ht = new Hashtable();
    ht.put("login", Boolean.TRUE);
    ht.put("exit", Boolean.TRUE);
    return ht;
  }

  public void setDirty() {}

  public void clearDirty() {}

  public boolean isDirty() {
    return false;
  }

  public void menuActionPerformed(String menCommand)  {

    // Two independent checks; any other command is ignored.
    if (menCommand.equals("login"))
      login();
    if (menCommand.equals("exit"))
        exit();
  }

  protected void login () {
    String user = ((LoginView)getView ()).getUsername ();
    String password = ((LoginView)getView ()).getPassword ();

    // If unlocking fails, nothing else happens and the dialog stays open with its entries.
    boolean unlocked = desktop_.unlock(user, password);

    if (unlocked) {
      // The stored name is the upper-cased one from getUsername, which LoginView preselects next
      // time.
      ApplProperties.setProperty("main.lastuser", user);
      try {
        getView ().setClosed (true); // JInternalFrame schließen
      }
      catch (Exception e) {
        e.printStackTrace ();
      }
    }
  }

  // liefert registrierte Usernamen:
  protected String[] getUsernames() {
    return desktop_.getRegisteredUsernames();
  }

  protected void exit() {
    desktop_.exit(0);
  }
}
