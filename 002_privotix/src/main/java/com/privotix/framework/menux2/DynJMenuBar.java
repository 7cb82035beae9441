package com.privotix.framework.menux2;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * MenuBar holding DynMenus
 * 
 * 
 * @see DynJMenu
 * @see DynJMenuItem
 * @see DynJMenuSeparator
 * 
 * @see DynJMenuElement
 */
public class DynJMenuBar extends JMenuBar {
	/**
	 * Holds one button per shortcut command, with the buttons of each menu grouped between
	 * separators.
	 */
	private JToolBar toolBar_ = new JToolBar();

	/**
	 * Construct a new MenuBar
	 * @param menDescr Array holding the Description of all ItemGroups of all
	 *            Menus, ie Array of JMenus holding Arrays of ItemGroups holding
	 *            Arrays containing MenuItemName, -Command and optionally the
	 *            enabled state. Shortcuts of each item can be given by using
	 *            the char '&'
	 * @param listener The ActionListener to add to each MenuItem
	 * @param baseList Specifies static items for different contexts (static items can't be changed)
	 * @param shortcutCommandList an Arraylist containing the ActionCommands for which a toolbar button is generated   
	 */
	public DynJMenuBar(Object[][][] menDescr, ActionListener listener,
			Hashtable baseList, ArrayList shortcutCommandList) {
		toolBar_.addSeparator();
		// True while the toolbar ends in a separator, so two separators are never added in a row
		// and a menu without buttons adds none.
		boolean toolSepFlag = true;
		for (int i = 0; i < menDescr.length; ++i) {
			// Row 0 of each menu holds the title and an optional Boolean enabled state; item rows
			// start at 1. Menus are created static, so cleanUp goes into them instead of disabling
			// them.
			DynJMenu tmpMenu = new DynJMenu(((String) menDescr[i][0][0]), true);
			if (menDescr[i][0].length > 1 && menDescr[i][0][1] instanceof Boolean) {
				tmpMenu.setEnabled(((Boolean) menDescr[i][0][1]).booleanValue());
			}
			DynJMenuItem tmI;
			boolean isStat;
			for (int j = 1; j < menDescr[i].length; ++j) {
				isStat = baseList.containsKey(menDescr[i][j][1]);
				boolean enabled;
				if ("".equals(menDescr[i][j][0])) {
					// Separator
					tmpMenu.add(new DynJMenuSeparator(true));
				} else {
					String menString = (String) menDescr[i][j][0];
					String menCommand = (String) menDescr[i][j][1];
					boolean toolButton;
					if (shortcutCommandList == null) {
						toolButton = false;
					} else {
						if (shortcutCommandList.contains(menCommand)) {
							toolButton = true;
						} else {
							toolButton = false;
						}
					}
					if (isStat) {
						// A static item takes its enabled state from the Boolean in baseList, and
						// any third column is ignored.
						enabled = ((Boolean) baseList.get(menDescr[i][j][1])).booleanValue();
					} else if (menDescr[i][j].length > 2) {
							//Item explicitly disabled?
						if (menDescr[i][j][2] instanceof Boolean) {
							enabled = ((Boolean) menDescr[i][j][2]).booleanValue();
						} else { //normal Item
							enabled = true;
						}
					} else { //unspecified element, default = true 
						enabled = true;
					}
						//Create Menu and add listener
					tmI = new DynJMenuItem(menString, menCommand,
							isStat, listener, enabled, toolButton);
						//add the item to menu (and perhaps toolbar)
					tmpMenu.add(tmI);
					if (toolButton) {
						toolBar_.add(tmI.getToolButton());
						toolSepFlag = false;
					}
				}
			}
			//add the new menu to the menu bar and insert a 
			//separator in toolBa_ if necessary
			add(tmpMenu);
			if (!toolSepFlag) {
				toolBar_.addSeparator();
				toolSepFlag = true;
			}
		}
	}


	/**
	 * Returns ToolBar
	 */
	public JToolBar getToolBar() {
		return toolBar_;
	}

	/**
	 * Merges in a given Hashtable suitable for DynJMenu#merge
	 * @param menComList
	 * @see DynJMenu
	 */
	public void merge(Hashtable menComList) {
		// Every menu in this bar must be a DynJMenu, or the cast fails.
		for (int i = 0; i < this.getMenuCount(); ++i) {
			((DynJMenu) this.getMenu(i)).merge(menComList);
		}
	}

	/**
	 * Enables or disables the given MenuItem in all Menus
	 * @param com MenuItems ActionCommand
	 * @param bool true for enabled, false for disabled
	 */
	public void changeItem(String com, boolean bool) {
		for (int i = 0; i < this.getMenuCount(); ++i) {
			DynJMenu tmpDynJMenu = (DynJMenu) getMenu(i);
			tmpDynJMenu.changeItem(com, bool);
		}
	}

	/**
	 * Disables all dynamic Menus and Items
	 */
	public void cleanUp() {
		DynJMenu tmpDynJMenu;
		Component[] comps = this.getComponents();
		for (int i = 0; i < comps.length; ++i) {
			tmpDynJMenu = (DynJMenu) comps[i];
			// A dynamic menu is disabled as a whole. A static menu stays enabled and only its
			// dynamic items are disabled.
			if (tmpDynJMenu.isDynamic()) {
				tmpDynJMenu.setEnabled(false);
			} else {
				tmpDynJMenu.cleanUp();
			}
		}
		repaint();
	}

	/**
	 * Returns the appropriate Menu
	 * @param title Menu name
	 * @return the Menu, null if none was found
	 */
	public DynJMenu getMenuFromString(String title) {
		int numberOfMenus = getMenuCount();
		DynJMenu menu = null;
		int i = 0;
		// On a match the post-increment is undone, so getMenu gets the matching index. The
		// compared text already has the '&' removed.
		while (i < numberOfMenus && menu == null) {
			if (getMenu(i++).getText().equals(title)) {
				i--;
				menu = (DynJMenu) getMenu(i);
			}
		}
		return menu;
	}
}
