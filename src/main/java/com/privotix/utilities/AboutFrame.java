/*
 * Builds and immediately shows a modal about box. The constructor puts a header line (application
 * name, version and id) above the given description and sets any logos it was given. It then calls
 * jbInit, which places two logo labels, a read-only wrapping text area and an OK button at fixed,
 * scaled positions on a panel with no layout manager. Because the dialog is modal, the constructor
 * does not return from setVisible until OK or the window's close control hides it.
 */
package com.privotix.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutFrame extends JDialog {
	private static final long serialVersionUID = 1L;
	JTextArea textArea = new JTextArea();
	JButton okButton = new JButton();
	JLabel umilogo = new JLabel();
	JLabel medilogo = new JLabel();
	JPanel panel = new JPanel();
	String text = "";

	public AboutFrame(Frame parent, String appl, String version, String id,
			String description, Icon umiLogo, Icon mediLogo) {

		super(parent, Messages.getString("AboutFrame.0000") + " " + appl, true); //$NON-NLS-1$ //$NON-NLS-2$
		this.text = description;
		this.setBounds(0, 0, MediTools.guiScale(322),
				MediTools.guiScale(446));
		this.setLocationRelativeTo(parent);
		this.setResizable(false);

		// The text must be complete before jbInit, because jbInit copies it into the text area
		// once. With appl "X", version "2" and id "7", the first line reads " X <msg0001> 2
		// <msg0002> 7", and the description follows after the newline.
		this.text = " " + appl + " " + Messages.getString("AboutFrame.0001") + " " + version + " " + Messages.getString("AboutFrame.0002") + " " + id + "\n" + this.text; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

		// A null icon leaves its label empty, but the label still takes up its fixed bounds.
		try {
			if (umiLogo != null)
				this.umilogo.setIcon(umiLogo);

			if (mediLogo != null)
				this.medilogo.setIcon(mediLogo);
			jbInit();
		} catch (Exception e) {
			// A layout failure is only printed, and the dialog is still shown with whatever was
			// added.
			e.printStackTrace();
		}

		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Enter triggers OK, which disposes the dialog.
		this.getRootPane().setDefaultButton(this.okButton);
		// pack sizes the window from the panel's preferred size, which replaces the size from
		// setBounds.
		this.pack();
		this.setVisible(true);
	}

	private void jbInit() throws Exception {
		this.getContentPane().add(this.panel);
		// With a null layout, each child's setBounds decides where it sits and how big it is. The
		// explicit preferred size on the next line is what lets pack size the window.
		this.panel.setLayout(null);
		this.panel.setPreferredSize(new Dimension(MediTools.guiScale(322),
				MediTools.guiScale(446)));
		this.umilogo.setMaximumSize(new Dimension(
				MediTools.guiScale(302), MediTools.guiScale(79)));
		this.umilogo.setMinimumSize(new Dimension(
				MediTools.guiScale(302), MediTools.guiScale(79)));
		this.umilogo.setPreferredSize(new Dimension(
				MediTools.guiScale(302), MediTools.guiScale(79)));
		// The unscaled vertical stack is: logo at 5 to 84, text at 91 to 313, logo at 321 to 402
		// and button at 413 to 437, all inside the height of 446.
		this.umilogo
				.setBounds(new Rectangle(MediTools.guiScale(10),
						MediTools.guiScale(5), MediTools.guiScale(302),
						MediTools.guiScale(79)));
		this.textArea.setBorder(BorderFactory.createEtchedBorder());
		this.textArea.setText(this.text);
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		// Style 0 is Font.PLAIN.
		this.textArea.setFont(new Font("Dialog", 0, MediTools.guiScale(12))); //$NON-NLS-1$

		this.textArea.setBounds(new Rectangle(MediTools.guiScale(10),
				MediTools.guiScale(91), MediTools.guiScale(302),
				MediTools.guiScale(222)));
		this.textArea.setEditable(false);
		this.medilogo.setMaximumSize(new Dimension(MediTools
				.guiScale(302), MediTools.guiScale(79)));
		this.medilogo.setMinimumSize(new Dimension(MediTools
				.guiScale(302), MediTools.guiScale(79)));
		this.medilogo.setPreferredSize(new Dimension(MediTools
				.guiScale(302), MediTools.guiScale(79)));
		this.medilogo.setBounds(new Rectangle(MediTools.guiScale(10),
				MediTools.guiScale(321), MediTools.guiScale(302),
				MediTools.guiScale(81)));
		this.okButton.setText(Messages.getString("AboutFrame.0003")); //$NON-NLS-1$
		// An x of 121 centres the 80-wide button in the 322-wide panel, since (322 - 80) / 2 =
		// 121.
		this.okButton.setBounds(new Rectangle(MediTools.guiScale(121),
				MediTools.guiScale(413), MediTools.guiScale(80),
				MediTools.guiScale(24)));
		this.panel.add(this.umilogo, null);
		this.panel.add(this.textArea, null);
		this.panel.add(this.medilogo, null);
		this.panel.add(this.okButton, null);
	}
}
