package com.privotix.meditools.security;

import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog for the customer data (name, organisation, address, phone, fax, mail and, for a
 * licence request, the distributor). The data is kept in the application properties "main.*".
 */
public class UserDataDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private static final String[] KEYS = { "main.user", "main.orga", "main.orga.sub", "main.street", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"main.zip", "main.city", "main.fon", "main.fax", "main.mail", "main.distributor" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final String[] LABELS = { Messages.getString("UserDataDialog.0001"), //$NON-NLS-1$
		Messages.getString("UserDataDialog.0002"), Messages.getString("UserDataDialog.0003"), //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("UserDataDialog.0004"), Messages.getString("UserDataDialog.0005"), //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("UserDataDialog.0006"), Messages.getString("UserDataDialog.0007"), //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("UserDataDialog.0008"), Messages.getString("UserDataDialog.0009"), //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("UserDataDialog.0010") }; //$NON-NLS-1$
	private static final int DISTRIBUTOR = 9;

	private JTextField[] _fields = new JTextField[KEYS.length];
	private boolean _isOk = false;

	/**
	 * @param message text shown above the fields
	 * @param serial the licence key the data belongs to (shown only)
	 * @param distributor the distributor to offer if none is stored yet
	 * @param showDistributor whether the distributor (needed for a licence request) is asked for
	 */
	public UserDataDialog(Component parent, String title, String message, String serial, String distributor,
			boolean showDistributor)
	{
		super(MTUtil.getOwningFrame(parent), title, true);
		JPanel main = new JPanel(new BorderLayout(5, 5));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (message != null && message.length() > 0) {
			JTextArea text = new JTextArea(message);
			text.setEditable(false);
			text.setOpaque(false);
			main.add(text, BorderLayout.NORTH);
		}
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		if (serial != null && serial.length() > 0) {
			form.add(new JLabel(Messages.getString("UserDataDialog.0000"))); //$NON-NLS-1$
			JTextField serialField = new JTextField(serial);
			serialField.setEditable(false);
			form.add(serialField);
		}
		for (int i = 0; i < KEYS.length; i++) {
			_fields[i] = new JTextField(ApplProperties.getStringProperty(KEYS[i]), 25);
			if (i == DISTRIBUTOR) {
				if (_fields[i].getText().length() == 0 && distributor != null)
					_fields[i].setText(distributor);
				if (!showDistributor)
					continue;
			}
			form.add(new JLabel(LABELS[i]));
			form.add(_fields[i]);
		}
		main.add(form, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(Messages.getString("UserDataDialog.0011")); //$NON-NLS-1$
		ok.setActionCommand("ok"); //$NON-NLS-1$
		ok.addActionListener(this);
		JButton cancel = new JButton(Messages.getString("UserDataDialog.0012")); //$NON-NLS-1$
		cancel.setActionCommand("cancel"); //$NON-NLS-1$
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);
		main.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(main);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Opens the dialog for the customer data of the given licence key and waits until it is closed.
	 */
	public static void openSerialDialog(Component parent, String licenseKey, boolean showDistributor)
	{
		UserDataDialog dialog = new UserDataDialog(parent, Messages.getString("UserDataDialog.0013"), //$NON-NLS-1$
				Messages.getString("UserDataDialog.0014"), licenseKey, null, showDistributor); //$NON-NLS-1$
		dialog.startUp();
	}

	/**
	 * Shows the dialog; returns when it is closed.
	 */
	public void startUp()
	{
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public boolean isOkPressed()
	{
		return _isOk;
	}

	public String getDistributor()
	{
		return _fields[DISTRIBUTOR].getText().trim();
	}

	/**
	 * OK stores the data in the application properties.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ("ok".equals(e.getActionCommand())) { //$NON-NLS-1$
			for (int i = 0; i < KEYS.length; i++)
				ApplProperties.setProperty(KEYS[i], _fields[i].getText().trim());
			try {
				ApplProperties.store();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			_isOk = true;
		}
		dispose();
	}
}
