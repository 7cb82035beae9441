package com.privotix.framework.menux2;

import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps one MenuItemHolder per menu description in input order and applies MenuChangeEvents to
 * items by ActionCommand.
 */
public class MenuHolder implements MenuChangeListener {
	private Vector menus_;

	/**
	 * Constructor
	 * 
	 * @param menDescr Array with Menu Definitions.
	 * Definition of a DynJMenuItem =
	 *   new Object[]{MenuItemString,MenuItemCommand,enabled(optional)};
	 * Definition of a Menu =
	 *   new Object[]{MenuTitle,
	 *                MenuItem1[, enabled] , MenuItem2 [, enabled] , ...};
	 * Definition of the MenuHolder =
	 *   new Object[MenuDescription1,MenuDescription2, ...];
	 * @param baseList list of static Menus
	 * @param listener an action listener must be an actionlistener
	 */
	public MenuHolder(
		Object[][][] menDescr,
		Hashtable baseList,
		ActionListener listener) {
		MenuItemHolder tmpMenuItemHolder;
		DynJMenuItem tmI;
		boolean isStat;
		menus_ = new Vector();
		for (int i = 0; i < menDescr.length; ++i) {
			tmpMenuItemHolder = new MenuItemHolder(((String) menDescr[i][0][0]));
			if (menDescr[i][0].length > 1 && menDescr[i][0][1] instanceof Boolean) {
				tmpMenuItemHolder.setInitialValue(((Boolean) menDescr[i][0][1]).booleanValue());
			}
			
			for (int j = 1; j < menDescr[i].length; ++j) {
				// An entry is static only because its command is a key in baseList. Unlike
				// DynJMenuBar, the Boolean value stored there is not used.
				isStat =
					baseList.containsKey(menDescr[i][j][1]);
				if ("".equals(menDescr[i][j][0])) {
					// Separator
					tmpMenuItemHolder.add(new DynJMenuSeparator(isStat));
				} else {
					// Every item gets a toolbar button, so listener must be non-null. The optional
					// third column then overrides the enabled default.
					tmI =
						new DynJMenuItem(
							(String) menDescr[i][j][0],
							(String) menDescr[i][j][1],
							isStat,
							listener,
							true,
							true); //Enabled and with ToolBar Button
					if (menDescr[i][j].length > 2 && menDescr[i][j][2] instanceof Boolean){
						tmI.setEnabled(((Boolean) menDescr[i][j][2]).booleanValue());
					} 
					tmpMenuItemHolder.add(tmI);
				}
			}
			menus_.addElement(tmpMenuItemHolder);
		}
	}
	
	/**
	 * Get all Menus
	 * @return Enumeration with all Menus
	 */
	public Enumeration getMenus(){
		return menus_.elements();
	}
	
	/**
	 * Get a single Menu
	 * @param title Menu name
	 * @return the Menu, null if none was found
	 */
	public MenuItemHolder getItemHolder(String title){
		Enumeration en = getMenus();
		MenuItemHolder tmpMenuItemHolder = null;
		while (en.hasMoreElements() && tmpMenuItemHolder == null) {
			tmpMenuItemHolder = (MenuItemHolder) en.nextElement();
			if(title == null ? tmpMenuItemHolder.getTitle() != null : !title.equals(tmpMenuItemHolder.getTitle())){
				tmpMenuItemHolder = null;
			}
		}
		return tmpMenuItemHolder;
	}
	
	
	public DynJMenuItem getItem(String com){
		Enumeration en = getMenus();
		MenuItemHolder tmpMenuItemHolder = null;
		DynJMenuItem item = null;
		// Stops at the first holder that knows the command.
		while (en.hasMoreElements() && item == null) {
			tmpMenuItemHolder = (MenuItemHolder) en.nextElement();
			item = tmpMenuItemHolder.getItem(com);
		}
		return item;
	}
	
	public void menuChanged(MenuChangeEvent e) {
		DynJMenuItem item = getItem(e.getCommand());
		// Commands that no holder knows are ignored.
		if(item != null) {
			item.setEnabled(e.getEnabled());
			item.repaint();
		}
	}
}
