package com.privotix.framework.menux2;

import com.privotix.meditools.MediTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Improved JMenuBar replacemment with dynamic menu merging capabilities.
 * 
 */
public class DynJMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;

	private JToolBar toolBar_ = new JToolBar();

	/**
	 * Creates a dynamic menu bar from menu description array and corresponding action handler
	 * implementing the actions used in menu description.
	 * <p>
	 * Array indices:<br>
	 * menDescr[menu][] = menu name<br>
	 * menDescr[][nr][0] = item title, "" for separators<br>
	 * menDescr[][nr][1] = action command<br>
	 * menDescr[][nr][2] = enabled flag (optional)<br>
	 * <p>
	 * Indices for shortcutCommandList and iconSize<br>
	 * shortcutCommandList[index] = action command<br>
	 * iconSize = icon height and width in pixels<br>
	 * @param shortcutCommandList list of commands to create shortcut buttons - may be null
	 *            <p>
	 */
	public DynJMenuBar(Object[][][] menDescr, ActionListener listener, Hashtable baseList,
			ArrayList<String> shortcutCommandList, int iconSize) {
		// The tool bar starts with a separator, and toolSepFlag true means a separator is already
		// last. Each menu's buttons then form one group closed by a single separator, and menus
		// without buttons add none.
		toolBar_.addSeparator();
		boolean toolSepFlag = true;

		for (int i = 0; i < menDescr.length; i++) {
			// Row 0 of each menu block holds the menu name at [0] and an optional Boolean enabled
			// flag at [1]. Item rows start at index 1.
			DynJMenu menu = new DynJMenu((String) menDescr[i][0][0], true);

			if ((menDescr[i][0].length > 1) && (menDescr[i][0][1] instanceof Boolean)) {
				menu.setEnabled((Boolean) menDescr[i][0][1]);
			}

			for (int j = 1; j < menDescr[i].length; j++) {
				boolean stat;
				boolean toolButton;
				boolean enabled;

				// The command at index 1 is read before the separator check, so separator rows
				// need it too. A command found in baseList makes the item static and takes its
				// enabled state from there.
				stat = baseList.containsKey(menDescr[i][j][1]);

				// An empty title yields a separator, which is always created static.
				if ("".equals(menDescr[i][j][0])) {
					menu.add(new DynJMenuSeparator(true));
				} else {
					String menString = (String) menDescr[i][j][0];
					String menCommand = (String) menDescr[i][j][1];

					if (shortcutCommandList == null) {
						toolButton = false;
					} else {
						if (shortcutCommandList.contains(menCommand)) {
							toolButton = true;
						} else {
							toolButton = false;
						}
					}

					if (stat) {
						// baseList values for listed commands must be non-null Booleans, or
						// unboxing throws.
						enabled = (Boolean) baseList.get(menDescr[i][j][1]);
					} else {
						// Without a baseList entry, a Boolean third element sets the state. A
						// missing or non-Boolean third element means enabled.
						if (menDescr[i][j].length > 2) {
							if (menDescr[i][j][2] instanceof Boolean) {
								enabled = (Boolean) menDescr[i][j][2];
							} else {
								enabled = true;
							}
						} else {
							enabled = true;
						}
					}

					// build menu item and place it in menu
					DynJMenuItem menItem = new DynJMenuItem(menString, menCommand, iconSize, stat,
							listener, enabled, toolButton);

					menu.add(menItem);

					// if menu is marked as shortcut (toolButton == true)
					if (toolButton) {
						// place tool button in tool bar plus some space
						toolBar_.add(menItem.getToolButton());
						// The gap after each button is 3 units passed through MediTools.guiScale.
						toolBar_.add(Box.createRigidArea(new Dimension(MediTools.guiScale(3), 0)));
						toolSepFlag = false;
					}
				}
			}

			// place completed menu into menu bar
			add(menu);

			// if last menu was marked as shortcut (toolSepFlag == false)
			if (!toolSepFlag) {
				// place tool bar separator
				toolBar_.addSeparator();
				toolSepFlag = true;
			}
		}
	}

	public JToolBar getToolBar() {
		return toolBar_;
	}

	/**
	 * Merges all menus according to menComList.
	 */
	public void merge(Hashtable menComList) {
		// Every menu on this bar must be a DynJMenu, or the cast throws. The same holds for the
		// loops below.
		for (int i = 0; i < getMenuCount(); i++) {
			((DynJMenu) getMenu(i)).merge(menComList);
		}
	}

	/**
	 * Sets a new status for item with specified command. Besides sprite item's
	 * enabled status is set, too.
	 */
	public void changeItem(String command, boolean value) {
		for (int i = 0; i < getMenuCount(); i++) {
			((DynJMenu) getMenu(i)).changeItem(command, value);
		}
	}

	/**
	 * Sets a new title for item with specified command.
	 */
	public void changeItemTitle(String command, String newTitle) {
		for (int i = 0; i < getMenuCount(); i++) {
			((DynJMenu) getMenu(i)).changeItemTitle(command, newTitle);
		}
	}

	public void cleanUp() {
		Component[] comps = this.getComponents();
		DynJMenu menu;
		for (int i = 0; i < comps.length; i++) {
			// Dynamic menus are disabled as a whole. Static menus instead clean up their own
			// items.
			menu = (DynJMenu) comps[i];
			if (menu.isDynamic()) {
				menu.setEnabled(false);
			} else {
				menu.cleanUp();
			}
		}
		repaint();
	}

	public Component getMenuItemByActionCommand(String actionCommand) {
		for (int ixMenu = 0; ixMenu < this.getMenuCount(); ixMenu++) {
			DynJMenu m = (DynJMenu) this.getMenu(ixMenu);
			for (int ixMenuComp = 0; ixMenuComp < m.getMenuComponentCount(); ixMenuComp++) {
				Component mi = m.getMenuComponent(ixMenuComp);
				// Only direct entries of each menu are searched, not nested submenus. The first
				// match wins, and null means none matched.
				if ((mi instanceof JMenuItem)
						&& ((JMenuItem) mi).getActionCommand().equals(actionCommand)) {
					return mi;
				}
			}
		}
		return null;
	}

	public Component getMenuItemByTitle(String name) {
		for (int ixMenu = 0; ixMenu < this.getMenuCount(); ixMenu++) {
			DynJMenu m = (DynJMenu) this.getMenu(ixMenu);
			for (int ixMenuComp = 0; ixMenuComp < m.getMenuComponentCount(); ixMenuComp++) {
				Component mi = m.getMenuComponent(ixMenuComp);
				if ((mi instanceof JMenuItem) && ((JMenuItem) mi).getText().equals(name)) {
					return mi;
				}
			}
		}
		return null;
	}

	public DynJMenu getMenuFromString(String name) {
		int count = this.getMenuCount();
		DynJMenu menu = null;

		// while()-Schleife beenden, wenn name gefunden wurde
		for (int i = 0; (i < count) && (menu == null);) {
			// The post-increment is undone so the matching index is read again. The loop stops at
			// the first menu with that title and returns null if none matches.
			if (this.getMenu(i++).getText().equals(name)) {
				i--;
				menu = (DynJMenu) this.getMenu(i);
			}
		}

		return (menu);
	}

	public void setIconSize(ActionListener listener, int iconSize) {
		for (int ixMenu = 0; ixMenu < this.getMenuCount(); ixMenu++) {
			DynJMenu m = (DynJMenu) this.getMenu(ixMenu);
			for (int ixMenuComp = 0; ixMenuComp < m.getMenuComponentCount(); ixMenuComp++) {
				Component mi = m.getMenuComponent(ixMenuComp);
				// Only DynJMenuItem entries are resized. Separators and nested submenus are
				// skipped.
				if (mi instanceof DynJMenuItem) {
					((DynJMenuItem) mi).setIconSize(listener, iconSize);
				}
			}
		}
	}
}
