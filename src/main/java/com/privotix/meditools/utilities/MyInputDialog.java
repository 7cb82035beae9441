/*
 * A modal dialog that asks for one line of text, showing a message, an input field and OK and
 * Cancel buttons. Callers construct it, then call startUp; because the dialog is modal, startUp
 * blocks until ok or cancel disposes it. Afterwards getInput returns the typed text, or null if
 * the user cancelled or closed the window. While the dialog is open, a focus listener on the
 * owning frame keeps pulling focus to the input field, and it is removed again when the dialog
 * closes.
 */
package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Simple input-dialog that works only for String-inputParam.
 *
 */
class MyInputDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	protected Frame _container = null;

	JTextArea jMsg = new JTextArea ();
	JTextField jInput = new JTextField ();
	JButton jOk = new JButton (Messages.getString("MyInputDialog.0001"));
	JButton jCancel = new JButton (Messages.getString("MyInputDialog.0002"));
	/**
	 * Stays null unless ok() runs.
	 */
	String result = null;
	protected final int VERTICAL_MARGIN   = MediTools.guiScale(10);
	protected final int HORIZONTAL_MARGIN = MediTools.guiScale(10);
	 
	MyInputDialog(Component parent, String message, String title, String initText) {
		super (MTUtil.getOwningFrame(parent), title, true);
		_container  = MTUtil.getOwningFrame(parent);
	
		MyInputDialog cl = this;
		// Closing the window from its title bar counts as cancel, so result ends up null.
		WindowListener wl = new WindowAdapter() {
                @Override
			public void windowClosing(WindowEvent e) {
                cl.cancel ();
            }
		};
		addWindowListener(wl);

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
			
		JPanel p1 = new JPanel ();
		p1.setLayout (new BoxLayout(p1, BoxLayout.LINE_AXIS));
		jMsg.setText(message);
		jMsg.setFont (_container.getFont());
		jMsg.setBackground(getContentPane().getBackground ());
		jMsg.setEditable(false);
		p1.add (Box.createHorizontalStrut(HORIZONTAL_MARGIN));
		p1.add(jMsg);
		p1.add (Box.createHorizontalStrut(HORIZONTAL_MARGIN));
		getContentPane().add(Box.createVerticalStrut(VERTICAL_MARGIN));
		getContentPane().add (p1);
		getContentPane().add(Box.createVerticalStrut(VERTICAL_MARGIN));
		// Using the same scaled size as preferred, minimum and maximum stops BoxLayout from
		// stretching the field across the dialog's width.
		Dimension dInput = new Dimension (MediTools.guiScale(150), MediTools.guiScale(20));
		// A null initText becomes an empty field.
		if (initText != null)
			jInput.setText (initText);
		else
			jInput.setText ("");
		jInput.setPreferredSize(dInput);
		jInput.setMaximumSize(dInput);
		jInput.setMinimumSize(dInput);
		getContentPane().add(jInput);
		getContentPane().add(Box.createVerticalStrut(VERTICAL_MARGIN));
		JPanel boxPanel = new JPanel ();
		// These texts replace the labels given when the fields were initialized.
		jOk.setText (Messages.getString("MyInputDialog.0003"));
		// The action commands "ok" and "cancel" are what actionPerformed dispatches on.
		jOk.setActionCommand("ok");
		jOk.addActionListener(this);
		boxPanel.add (jOk);
		jCancel.setText (Messages.getString("MyInputDialog.0004"));
		jCancel.setActionCommand("cancel");
		jCancel.addActionListener(this);
		boxPanel.add (jCancel);
		getContentPane().add (boxPanel);
		

		// focus the input field whenever the owning frame gains focus
	    WindowAdapter fl = new WindowAdapter() {
	        @Override
			public void windowGainedFocus(WindowEvent e) {
	            jInput.requestFocusInWindow();
	        }
	    };
	    // The listener is attached to the owner frame, which outlives the dialog, so it must be
	    // removed when the dialog closes. dispose() fires windowClosed, which removes it.
	    _container.addWindowFocusListener(fl);
	    addWindowListener(new WindowAdapter() {
	        @Override
			public void windowClosed(WindowEvent e) {
	            _container.removeWindowFocusListener(fl);
	        }
	    });

	    // pressing Enter triggers the OK button
		addEscapeListener(this);
	}
	
	
	/**
	 * WHEN_IN_FOCUSED_WINDOW makes Enter work even while the text field has focus. doClick goes
	 * through actionPerformed and so calls ok().
	 */
	public static void addEscapeListener (final MyInputDialog dialog) {
	    ActionListener escListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
	            dialog.jOk.doClick();
	        }
	    };
	 
	    dialog.getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	/**
	 * Cancelling returns null from getInput. dispose() ends the modal wait in startUp.
	 */
	void cancel() {
		result = null;
		this.dispose();
	}
	
	
	void ok() {
		// The text is read before dispose. An empty field gives "", which callers can tell apart
		// from null for a cancel.
		result = jInput.getText();
		this.dispose();
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("ok"))
			this.ok();
		else if (ev.getActionCommand().equals("cancel"))
			this.cancel();		
	}
	
	
	public void startUp () {
		this.pack ();
		this.setLocationRelativeTo(_container); 
		// setVisible comes last because, for a modal dialog, it does not return until the dialog
		// is disposed.
		this.setAlwaysOnTop (true);
		jInput.requestFocusInWindow();
		this.setVisible (true);
	}
	
	
	/**
	 * Only meaningful after startUp returns.
	 */
	public String getInput () {
		return result;
	}
}
