/*
 * Asks for a login in a modal dialog: the user picks a name from a fixed list and types a
 * password, and OK checks the pair through MTAuthenticator against the given database connection.
 * The content is a JOptionPane with custom OK and Cancel labels, and the dialog reacts to changes
 * of that pane's value in propertyChange rather than to button listeners. Closing the window is
 * turned into a pane value, so it follows the same path as Cancel. A failed check shows a warning
 * and leaves the dialog open for another try. Once the dialog is hidden, the caller reads the
 * outcome through isOkButtonPressed, isUnlocked and getUserName.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginDialog extends JDialog
							implements ActionListener, PropertyChangeListener 
{
	
	private static final long serialVersionUID = -639544997058502517L;
	
	JComboBox<String> username_;
	JPasswordField password_;
	Desktop   desktop_;
    private JOptionPane _optionPane;
    /**
     * Becomes true only after a successful verification; Cancel, closing the window or a failed
     * check leave it false.
     */
    private boolean _isOkBtnPressed = false;
    
    /**
     * Holds the result of the latest check and stays false until OK has been pressed at least
     * once.
     */
    boolean _unlock = false;
    /**
     * Holds the name submitted with the latest OK; it stays empty if OK was never pressed.
     */
    String _user = ""; //$NON-NLS-1$
    
    /**
     * These labels are the pane's options, and propertyChange recognises OK by comparing the pane
     * value to _btnOk with equals.
     */
    private String _btnOk = Messages.getString("LoginDialog.0000"); //$NON-NLS-1$
    private String _btnCancel = Messages.getString("LoginDialog.0001"); //$NON-NLS-1$
    /**
     * The connection is only handed to MTAuthenticator; the dialog neither opens nor closes it.
     */
    private Connection _dbConnection = null;
    
    public LoginDialog(Frame aFrame, String[] userNames, Connection dbConnection) {
         // The dialog is modal, so showing it blocks the caller until clearAndHide hides it.
         super(aFrame, true);
         _dbConnection = dbConnection;

         setTitle(Messages.getString("LoginDialog.0002")); //$NON-NLS-1$
         getContentPane().setLayout(new BorderLayout());
         
         Box labelBox = Box.createVerticalBox();
         Box fieldBox = Box.createVerticalBox();
         Box inputBox = Box.createHorizontalBox();
         
         labelBox.add(new JLabel(Messages.getString("LoginDialog.0003")+":   ")); //$NON-NLS-1$ //$NON-NLS-2$
         labelBox.add(Box.createVerticalStrut(MediTools.guiScale(12)));
         labelBox.add(new JLabel(Messages.getString("LoginDialog.0004")+":   ")); //$NON-NLS-1$ //$NON-NLS-2$
         
         username_ = new JComboBox<String>(userNames);
         String lastUser = ApplProperties.getProperty("main.lastuser"); //$NON-NLS-1$
         // The last user from the properties is preselected; for a non-editable combo box, a name
         // that is not in the list leaves the current selection unchanged.
         username_.setSelectedItem(lastUser);
         username_.setEditable(false);
         password_ = new JPasswordField();

         username_.setPreferredSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         username_.setMaximumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         username_.setMinimumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         password_.setPreferredSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         password_.setMaximumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         password_.setMinimumSize(new Dimension(MediTools.guiScale(190), MediTools.guiScale(27)));
         
         if (lastUser != null && !lastUser.equals( ""))  //$NON-NLS-1$
         	password_.requestFocus();
         fieldBox.add(username_);
         fieldBox.add(Box.createVerticalStrut(MediTools.guiScale(10)));
         fieldBox.add(password_);
         
         inputBox.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
         inputBox.add(labelBox);
         inputBox.add(fieldBox);
         inputBox.add(Box.createHorizontalStrut(MediTools.guiScale(10)));

         _isOkBtnPressed = false;
          
         JPanel listPanel = new JPanel();
         listPanel.setLayout(new GridLayout(0,2,0,6));
         
         Object[] array =  new Object[] {inputBox};
         Object[] options = {_btnOk, _btnCancel};

         // Because the options are the two label strings, a click sets the pane's value to the
         // clicked label.
         _optionPane = new JOptionPane(array,
                 							JOptionPane.PLAIN_MESSAGE,
                 							JOptionPane.YES_NO_OPTION,
                 							null,
                 							options,
                 							options[0]);
         
         setContentPane(_optionPane);
         
         // The dialog does not close by itself; the listener below sets CLOSED_OPTION as the
         // value, which is not equal to _btnOk and so is handled as a cancel.
         setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
         addWindowListener(new WindowAdapter() {
             public void windowClosing(WindowEvent we) {
                 _optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
             }
         });

         _optionPane.addPropertyChangeListener(this);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {

   	 

    }    

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Only value changes of the pane while the dialog is visible are handled.
        if (isVisible() && (e.getSource() == _optionPane)
                && (JOptionPane.VALUE_PROPERTY.equals(prop) ||
                        JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
            Object value = _optionPane.getValue();

            // Resetting the value below fires a second property change, and this return drops that
            // one.
            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                //ignore reset
                return;
            }

            //Reset the JOptionPane's value.
            //If you don't do this, then if the user
            //presses the same button next time, no
            //property change event will be fired.
            _optionPane.setValue(
                    JOptionPane.UNINITIALIZED_VALUE);

            if (_btnOk.equals(value)) {
  
                _user = (String)username_.getSelectedItem();
                char[] pw = password_.getPassword();
                String password = new String(pw);
                
                // The check uses the selected name and the typed password; its result is kept even
                // when it fails.
                _unlock = MTAuthenticator.verifyUser(_dbConnection, _user, password);
               
               
                // On failure the dialog stays visible, and the earlier reset of the value lets the
                // same OK button fire again.
                if (!_unlock) {
                    MTUtil.showMessageDialog(_optionPane,
                                    Messages.getString("LoginDialog.0005")+" \""+_user+"\" "+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    		  Messages.getString("LoginDialog.0006")+"\n"+ //$NON-NLS-1$ //$NON-NLS-2$
                                    				Messages.getString("LoginDialog.0007")+"\n"+ //$NON-NLS-1$ //$NON-NLS-2$
                                    				Messages.getString("LoginDialog.0008"), Messages.getString("LoginDialog.0009"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                            JOptionPane.WARNING_MESSAGE);

                } else { //user verified
                	_isOkBtnPressed = true;
                	clearAndHide();
                }
            } else { //user closed dialog or clicked cancel
                // Cancel or close hides the dialog without changing _unlock or _user, which keep
                // what an earlier failed try left in them.
                clearAndHide();
            }
        }
    }
    
    /** This method hides the dialog. */
    private void clearAndHide() {
        
        setVisible(false);
    }

    /**
     * Read after the modal dialog returns to tell a verified login apart from a cancel, since both
     * hide the dialog.
     */
    public boolean isOkButtonPressed() {
    	return _isOkBtnPressed;
    }
    
    public boolean isUnlocked(){
    	return _unlock;
    }
    
    public String getUserName() {
    	return _user;
    }
    
}
