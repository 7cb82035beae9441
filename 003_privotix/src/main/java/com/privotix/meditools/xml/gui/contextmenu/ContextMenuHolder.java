package com.privotix.meditools.xml.gui.contextmenu;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.utilities.ProgressModel;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Haelt die Definition der Kontextmenues der Formularfelder (Textbausteine), die als Metawert
 * "contextmenu" in der Datenbank liegt.
 */
public class ContextMenuHolder
{
	private static Document _menuDocument = null;

	public static int initSteps()
	{
		return 1;
	}

	/**
	 * Liest die Menuedefinition aus der Datenbank; ohne Eintrag bleibt sie leer.
	 */
	public static void initialize(ProgressModel progress) throws Exception
	{
		if (progress != null)
			progress.setProgressLabel(Messages.getString("ContextMenuHolder.0000")); //$NON-NLS-1$
		_menuDocument = null;
		byte[] bytes = Database.metaValue("contextmenu"); //$NON-NLS-1$
		if (bytes != null && bytes.length > 0)
			_menuDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
		if (progress != null)
			progress.incProgressStep();
	}

	/** Die Menuedefinition oder null */
	public static Document getMenuDocument()
	{
		return _menuDocument;
	}
}
