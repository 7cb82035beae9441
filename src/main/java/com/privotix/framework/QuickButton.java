package com.privotix.framework;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * One of the large buttons of the quick button panel beside the desktop. The picture is the
 * button's background, the text is written centered on it.
 */
public class QuickButton extends JButton {
	private static final long serialVersionUID = 1L;

	public QuickButton() {
		super();
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.CENTER);
		setFocusPainted(false);
	}
}
