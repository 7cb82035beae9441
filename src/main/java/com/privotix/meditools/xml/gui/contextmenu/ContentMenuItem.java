package com.privotix.meditools.xml.gui.contextmenu;

import com.privotix.meditools.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

/**
 * Eintrag eines Kontextmenues der Formularfelder (Textbaustein): fuegt seinen Text an der
 * Schreibmarke des Feldes ein.
 */
public class ContentMenuItem extends JMenuItem implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/** Beschriftung eines leeren Kontextmenues */
	public static String EMPTY_MENU_NAME = ""; //$NON-NLS-1$

	private String _text;
	private JTextComponent _field;

	public ContentMenuItem(String name, String text, JTextComponent field)
	{
		super(name);
		_text = text;
		_field = field;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		_field.replaceSelection(_text);
	}

	public static void fillStaticStrings()
	{
		EMPTY_MENU_NAME = Messages.getString("ContentMenuItem.0000"); //$NON-NLS-1$
	}
}
