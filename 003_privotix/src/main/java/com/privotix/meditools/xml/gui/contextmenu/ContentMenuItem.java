package com.privotix.meditools.xml.gui.contextmenu;

import com.privotix.meditools.Messages;

import javax.swing.JMenuItem;

/**
 * Eintrag eines Kontextmenues der Formularfelder (Textbaustein).
 */
public class ContentMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 1L;

	/** Beschriftung eines leeren Kontextmenues */
	public static String EMPTY_MENU_NAME = ""; //$NON-NLS-1$

	public static void fillStaticStrings()
	{
		EMPTY_MENU_NAME = Messages.getString("ContentMenuItem.0000"); //$NON-NLS-1$
	}
}
