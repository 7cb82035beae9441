/*
 * A read-only, word-wrapping text area. The system control background, also used as the selection
 * color, and black selected text make it look and behave like a multi-line label.
 */
package com.privotix.meditools.utilities;

import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JTextArea;

/**
 * A JTextArea which acts like a JLabel
 *
 */
public class MultiLineLabel extends JTextArea {

	private static final long serialVersionUID = -5826045883806472829L;

	public MultiLineLabel(String text, Font font) {
		super(text);
		setFont(font);
		setWrapStyleWord(true);
		setLineWrap(true);
		setEditable(false);
		setBackground(SystemColor.control);
		setSelectionColor(SystemColor.control);
		setSelectedTextColor(SystemColor.black);
	}
}
