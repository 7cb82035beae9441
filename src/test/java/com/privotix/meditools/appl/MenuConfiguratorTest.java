package com.privotix.meditools.appl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privotix.meditools.MediTestRun;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A14/E04: a menu with an item inserted in the configurator is stored in the database and shows in
 * the context menu of a form field, whose entry inserts its text; select all and delete empty it.
 */
public class MenuConfiguratorTest
{
	@Test
	public void insertedEntryShowsInTheContextMenuOfAFormField() throws Exception
	{
		MediTools.initVersion(new String[0]);
		Language.setLanguage(Language.DE_DE);
		Messages.setLocale(Language.getLocale());
		MediTestRun.fill(Language.DE_DE);
		MediTools.main(new String[] { "-nogui" });
		ContextMenuHolder.initialize(null);

		MenuConfigurator mc = new MenuConfigurator(null);
		mc.setView(mc.createView());
		Element menu = mc.getDocument().createElement(ContextMenuHolder.MENU);
		menu.setAttribute("name", "Befunde");
		mc.insert(menu, null, false);
		Element item = mc.getDocument().createElement(ContextMenuHolder.ITEM);
		item.setAttribute("name", "Hoertest");
		item.setAttribute("text", "Hoertest unauffaellig.");
		mc.insert(item, menu, true);

		ContextMenuHolder.initialize(null);
		XMLTextArea field = new XMLTextArea();
		JPopupMenu popup = ContextMenuHolder.createPopupMenu(field);
		JMenu sub = (JMenu) popup.getComponent(popup.getComponentCount() - 1);
		assertEquals("Befunde", sub.getText());
		((JMenuItem) sub.getMenuComponent(0)).doClick();
		assertEquals("Hoertest unauffaellig.", field.getText());

		mc.menuActionPerformed("selectAll");
		mc.menuActionPerformed("delete");
		ContextMenuHolder.initialize(null);
		popup = ContextMenuHolder.createPopupMenu(field);
		assertEquals(1, popup.getComponentCount());
		assertFalse(popup.getComponent(0).isEnabled());
	}
}
