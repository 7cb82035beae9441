/*
 * Internal login dialog with a non-editable list of registered user names, a password field, and
 * OK and Beenden buttons. Both buttons forward their action command to the model's
 * menuActionPerformed, where LoginModel handles "login" and "exit". The last user stored in the
 * application properties is preselected. The dialog is placed centered and somewhat above the
 * middle of the top-level window.
 */
package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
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
 * The view requires a LoginModel, because the constructor casts model_ to it to obtain the user
 * names.
 */
public class LoginView extends ApplicationView implements ActionListener {
  JComboBox username_;
  JPasswordField password_;

  public LoginView (ApplicationModel model) {
    super (model);

    setBackground (SystemColor.control);
    // The frame cannot be closed, iconified, maximized or resized, so the two buttons are the only
    // way to leave it.
    setClosable (false);
    setIconifiable (false);
    setMaximizable (false);
    setResizable (false);
    getContentPane ().setLayout (new BorderLayout ());
    // Labels and fields are stacked in two vertical boxes placed side by side in a horizontal box,
    // with 10-pixel struts on the outer edges.
    Box labelBox = Box.createVerticalBox ();
    Box fieldBox = Box.createVerticalBox ();
    Box inputBox = Box.createHorizontalBox ();
    JPanel buttonField = new JPanel ();

    labelBox.add (new JLabel ("Benutzername:   "));
    labelBox.add (Box.createVerticalStrut (12));
    labelBox.add (new JLabel ("Kennwort:   "));

    // Auswahl der Benutzernamen:
    username_ = new JComboBox (((LoginModel) model_).getUsernames ());
    String lastUser = ApplProperties.getProperty ("main.lastuser");
    // On a non-editable combo box, only a name that is present in the list becomes selected.
    username_.setSelectedItem (lastUser);
    // kein freies Editieren:
    username_.setEditable (false);

   password_ = new JPasswordField ();

    // beide Felder gleiche Breite
    username_.setPreferredSize (new Dimension (190, 19));
    // Preferred and maximum size are both fixed at 190 by 19, so the boxes cannot stretch the two
    // fields to different widths.
    username_.setMaximumSize (new Dimension (190, 19));
    password_.setPreferredSize (new Dimension (190, 19));
    password_.setMaximumSize (new Dimension (190, 19));

    fieldBox.add (username_);
    fieldBox.add (Box.createVerticalStrut (10));
    fieldBox.add (password_);

    inputBox.add (Box.createHorizontalStrut (10));
    inputBox.add (labelBox);
    inputBox.add (fieldBox);
    inputBox.add (Box.createHorizontalStrut (10));

    // Buttons
    JButton login = new JButton ("OK");
    // The action commands "login" and "exit" match the keys of LoginModel's initial command list
    // and the branches in its menuActionPerformed.
    login.setActionCommand ("login");
    login.addActionListener (this);

    JButton exit = new JButton ("Beenden");
    exit.setActionCommand ("exit");
    exit.addActionListener (this);

    buttonField.add (login);
    buttonField.add (exit);

    getContentPane ().add (inputBox, BorderLayout.CENTER);
    getContentPane ().add (buttonField, BorderLayout.SOUTH);

    // OK als Default-Button definieren, damit es von allen Controls des Frame
    // bei Return gefeuert wird:
    getRootPane ().setDefaultButton (login);

    // Fokus setzen, wenn der letzte Benutzer bekannt ist:
    if (lastUser != null && !lastUser.equals (""))
      password_.requestFocus ();
  }

  public String getUsername () {
    String username = (String) username_.getSelectedItem ();
    // With no selection it returns ""; otherwise the name is upper-cased, so "abc" becomes "ABC".
    username = username == null ? "" : username.toUpperCase ();
    return username;
  }

  public String getPassword ()  {

    char[] pw = password_.getPassword ();
    String password = new String (pw);
    return password;
  }

  public void actionPerformed (ActionEvent e)
  {
    // Actions are not handled here; the command string goes straight to the model.
    getModel ().menuActionPerformed (e.getActionCommand ());
  }
  public String defaultTitle(){
    return "Anmelden";
  }
  public Point initialLocation () {
    Point point;
    Dimension screenSize = getTopView ().getSize ();

    // For a 1024 by 768 top view and the 260 by 140 dialog, x = (1024-260)/2 = 382 and y =
    // (768-140)/2 = 314. The next line raises y by 60 to 254, and any y of 60 or less becomes 0.
    int x = ((int) screenSize.width - (int) initialDimension ().width)/2;
    int y = ((int) screenSize.height - (int) initialDimension ().height)/2;
    // etwas oberhalb der Mitte platzieren:
    y = y-60 > 0 ? y-60 : 0;
    point = new Point (x,y);
    return point;
  }
  public Dimension initialDimension() {
    Dimension dimension = new Dimension (260,140);
    return dimension;
  }
  public boolean usesAlwaysDefaults() {
    return true;
  }
}
