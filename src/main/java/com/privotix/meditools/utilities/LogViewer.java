/*
 * A modal dialog that shows read-only, word-wrapped text in a scroll pane, with a one-button bar
 * underneath. Callers construct it, fill it with setText or addText, then call startup, which
 * packs, centers and shows it; because the dialog is modal, that call blocks until the dialog is
 * disposed.
 */
package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Simple LogViewer for more demanding operations to show details for the Client
 *
 */
public class LogViewer extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JTextArea text_ = null; // text to be shown
	
	
	public LogViewer (JFrame owner, String title) {
		// The default size is two thirds of the screen width and half its height, so a 1920x1080
		// screen gives 1280x540.
		this(owner, title, (int)(2*Toolkit.getDefaultToolkit().getScreenSize().getWidth()/3),
			(int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2), 
			new Font ("sansserif", Font.PLAIN, MediTools.guiScale(11)));
	}


	public LogViewer (JFrame owner, String title, Font font) {
		// Unlike the two-argument constructor, this one uses only half the screen width.
		this(owner, title, (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2),
			(int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2), font);
	}

	
	/**
	 * Constructor, creates a modal dialog
	 * @param owner
	 * @param title
	 * @param width
	 * @param height
	 */
	public LogViewer (JFrame owner, String title, int width, int height, Font font) {
		// Passing true makes the dialog modal, so the setVisible call in startup waits until
		// actionPerformed disposes it or the window is closed.
		super (owner, title, true);

		text_ = new JTextArea();
		text_.setLineWrap(true);
		text_.setWrapStyleWord(true);
		text_.setEditable(false);
		text_.setFont (font);
		
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		JScrollPane scroller = new JScrollPane (text_);
		scroller.setPreferredSize(new Dimension(width, height));
		getContentPane().add(scroller, "Center");
		
		Toolbox.ButtonBar buttons = Toolbox.createButtonBar (this, new String[] { Messages.getString("LogViewer.0000")} );
		buttons.addStrutBefore(5);
		buttons.addStrutAfter (5);
		getContentPane().add(buttons, "South");
		
		// pack() in startup changes the size afterwards, so startup centers the dialog again.
		MTUtil.centerOnScreen(this);
	}
	
	
	public void startup () {
		pack();
		MTUtil.centerOnScreen(this);
		setVisible (true);
	}
	

	/**
	 * append text
	 * @param text
	 */
	public void addText (String text) {	 
		Document d = text_.getDocument();
	    try {
			// A Swing Document's end position sits one past its content, because of its implicit
			// trailing newline. An empty document reports 1, so pos becomes 0 and the text is
			// appended at the real end.
			int pos = d.getEndPosition ().getOffset();
			pos = pos <= 0 ? 0 : pos - 1; 
			d.insertString(pos, text, null);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	    
	    
	}

	
	public void setText (String text) {		
		text_.setText (text);
	}

	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the "OK" command closes the dialog; any other command is ignored.
		if (e.getActionCommand().equals("OK"))
			dispose ();
	}
}
