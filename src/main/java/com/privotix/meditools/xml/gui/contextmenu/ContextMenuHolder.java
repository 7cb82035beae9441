package com.privotix.meditools.xml.gui.contextmenu;

import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.utilities.ProgressModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Haelt die Definition der Kontextmenues der Formularfelder (Textbausteine), die als Metawert
 * "contextmenu" in der Datenbank liegt: Wurzel &lt;contextmenu&gt;, darin &lt;item name=".." text=".."/&gt;
 * (Textbaustein) und &lt;menu name=".."&gt; (Untermenue mit denselben Elementen).
 */
public class ContextMenuHolder
{
	public static final String ROOT = "contextmenu"; //$NON-NLS-1$
	public static final String MENU = "menu"; //$NON-NLS-1$
	public static final String ITEM = "item"; //$NON-NLS-1$

	private static Document _menuDocument = null;

	/** Zeigt auf den Textfeldern der Formulare das Kontextmenue */
	public static final MouseListener POPUP_LISTENER = new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			showPopup(e);
		}
	};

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
		byte[] bytes = Database.metaValue(ROOT);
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

	/** Speichert die Menuedefinition in der Datenbank; die Formulare zeigen sie ab jetzt. */
	public static void save(Document document) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(bos));
		if (Database.existsMetaValue(ROOT))
			Database.updateMetaValue(ROOT, bos.toByteArray());
		else
			Database.createMetaValue(ROOT, bos.toByteArray());
		_menuDocument = document;
	}

	/** Das Kontextmenue fuer ein Textfeld; seine Eintraege fuegen ihren Text in das Feld ein. */
	public static JPopupMenu createPopupMenu(JTextComponent field)
	{
		JMenu menu = new JMenu();
		if (_menuDocument != null)
			addEntries(menu, _menuDocument.getDocumentElement(), field);
		if (menu.getMenuComponentCount() == 0)
			addEmptyItem(menu);
		return menu.getPopupMenu();
	}

	private static void addEntries(JMenu menu, Element parent, JTextComponent field)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			if (e.getTagName().equals(ITEM))
				menu.add(new ContentMenuItem(e.getAttribute("name"), e.getAttribute("text"), field)); //$NON-NLS-1$ //$NON-NLS-2$
			else if (e.getTagName().equals(MENU))
			{
				JMenu sub = new JMenu(e.getAttribute("name")); //$NON-NLS-1$
				addEntries(sub, e, field);
				if (sub.getMenuComponentCount() == 0)
					addEmptyItem(sub);
				menu.add(sub);
			}
		}
	}

	private static void addEmptyItem(JMenu menu)
	{
		JMenuItem empty = new JMenuItem(ContentMenuItem.EMPTY_MENU_NAME);
		empty.setEnabled(false);
		menu.add(empty);
	}

	private static void showPopup(MouseEvent e)
	{
		JTextComponent field = (JTextComponent) e.getComponent();
		if (e.isPopupTrigger() && field.isEnabled() && field.isEditable())
			createPopupMenu(field).show(field, e.getX(), e.getY());
	}
}
