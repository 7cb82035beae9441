package com.privotix.framework.menux2;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * DynJMenu is a class representing a Menu (JMenu) where all Items of this Menu
 * can be set to enabled or disabled, such in dependence of internal events. The
 * main purose here is to let the user see which actions are actuell able to
 * perform.
 * 
 * This Menu may contain static Items as well as dynamic Items. Static Items are
 * always enabled, while dynamic Items are enabled and disabled due to the
 * current program state. So the basic feature of this menu is to merge in a
 * given Hashtable with menu-informations, changing all states of dynamic Items
 * in accordance with the state informations given in this hashtable
 * 
 * @see DynJMenuBar
 * @see DynJMenuItem
 * @see DynJMenuElement
 * 
 */
public class DynJMenu extends JMenu implements DynJMenuElement {

	/**
	 * Special MenuItem wich is only shown when the Menu is empty.
	 */
	private JMenuItem emptyItem_;

	/**
	 * Internal flag used by DynJMenuElement
	 * 
	 * @see DynJMenuElement
	 */
	private boolean isStatic_;

	/**
	 * Constructs the standard JMenu
	 */
	public DynJMenu(String name, boolean stat) {
		super();
		isStatic_ = false;
		// Cleared again after the placeholder is added below, because add compares against
		// emptyItem_ to tell the placeholder from real items.
		isEmpty_ = true;
		emptyItem_ = null;
		// search for a mnemonic
		int pos = name.indexOf('&');
		// Only the first '&' is used, and only if a character follows it. "&File" becomes text
		// "File" with mnemonic 'f'; a trailing '&' stays as text.
		if (pos != -1 && pos < name.length() - 1) {
			char c = Character.toLowerCase(name.charAt(pos + 1));
			name = new StringBuffer(name.substring(0, pos)).append(
					name.substring(pos + 1)).toString();
			setMnemonic(c);
		}
		setText(name);
		setStatic(stat);
		emptyItem_ = new DynJMenuItem("(leer)", true);
		emptyItem_.setEnabled(false);
		isEmpty_ = true;
		// This goes through the overridden add, and since it is the placeholder, isEmpty_ stays
		// true.
		add(emptyItem_);
	}

	/**
	 * Sets the enabled state of all dynamic Items according to the given
	 * Hashtable (ActionCommand to Boolean). Dynamic Items not contained in
	 * the Hashtable are disabled.
	 */
	public void merge(Hashtable menComList) {
		// Only dynamic DynJMenuItems change; static items and other components keep their state.
		// Values must be Boolean, keyed by ActionCommand.
		DynJMenuItem menIt;
		String curComString;
		Component[] comps = getMenuComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof DynJMenuItem) {
				menIt = (DynJMenuItem) comps[i];
				curComString = (String) menIt.getActionCommand();
				if (menIt.isDynamic()) {
					if (menComList.containsKey(curComString))
						menIt.setEnabled(((Boolean) menComList
								.get(curComString)).booleanValue());
					else
						menIt.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Sets the static flag of this Menu
	 */
	public void setStatic(boolean stat) {
		isStatic_ = stat;
	}

	/**
	 * Returns the static flag of this Menu
	 */
	public boolean isStatic() {
		return isStatic_;
	}

	/**
	 * This Menu is dynamic, if it is not static
	 */
	public boolean isDynamic() {
		return !isStatic_;
	}

	/**
	 * Sets a single Item to enabled or disabled.
	 * @param com the Item's ActionCommand
	 * @param bool true for enabled, false for disabled
	 */
	public void changeItem(String com, boolean bool) {
		Component[] comps = getMenuComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof DynJMenuItem) {
				DynJMenuItem it = (DynJMenuItem) comps[i];
				// Static items match as well, and every item with the command is changed, not only
				// the first.
				if (it.getActionCommand().equals(com)) {
					it.setEnabled(bool);
				}
			}
		}
	}

	/**
	 * Returns an Item defined by its ActionCommand.
	 * @param com the Items ActionCommand
	 * @return the corresponding JMenuItem or null
	 */
	public JMenuItem getItemFromName(String com) {
		Component[] comps = getMenuComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JMenuItem) {
				// The first match wins, and any JMenuItem counts, including the placeholder.
				if (((JMenuItem) comps[i]).getActionCommand().equals(com)) {
					return (JMenuItem) comps[i];
				}
			}
		}
		return null;
	}

	/**
	 * Disables all dynamic Items of this Menu
	 */
	public void cleanUp() {
		Component[] comps = getMenuComponents();
		for (int i = 0; i < comps.length; i++) {
			// Every component must implement DynJMenuElement here. Dynamic separators pass the
			// check but only items get disabled.
			if (((DynJMenuElement) comps[i]).isDynamic()) {
				if (comps[i] instanceof DynJMenuItem) {
					((DynJMenuItem) comps[i]).setEnabled(false);
				}
			}
		}
	}

	/**
	 * Adds a Separator
	 * @param isStatic static or dynamic Separator, see DynJMenuSeparator
	 * @param num the Position at which the insertion has to take place
	 * @see DynJMenuSeparator
	 */
	public void addSeparator(boolean isStatic, int num) {
		// Inserts straight into the popup and bypasses add, so the placeholder and isEmpty_ are
		// left as they are. num counts the placeholder and separators.
		getPopupMenu().insert(new DynJMenuSeparator(isStatic), num);
	}

	/**
	 * Returns the Position of a Item in this Menu
	 * @param item the corresponding Item
	 * @return the Position (starting at 0)
	 */
	protected int getIndex(DynJMenuItem item) {
		int result = -1;
		for (int i = 0; i < getMenuComponentCount(); ++i) {
			// Compares by identity, and separators count toward the position. Returns -1 if the
			// item is not in this menu.
			if (getMenuComponent(i) == item) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * True while only the placeholder Item for an empty Menu is shown
	 */
	private boolean isEmpty_;

	/**
	 * Returns a flag indicating if this Menu (or SubMenu) is "empty", or
	 * "empty" is how it seems to be
	 * @return true, if this Menu is empty
	 */
	public boolean isEmpty() {
		return isEmpty_;
	}

	/**
	 * Add method, wraps super
	 */
	public JMenuItem add(JMenuItem menuItem) {
		if (menuItem != emptyItem_) {
			// The overridden remove sees emptyItem_ here and does not put it back, so the
			// placeholder disappears once a real item arrives.
			remove(emptyItem_);
			isEmpty_ = false;
		}
		//If the item is an NumberedDynJMenuItem set menu
		if (menuItem instanceof NumberedDynJMenuItem) {
			((NumberedDynJMenuItem) menuItem).setMenu(this);
		}
		return super.add(menuItem);
	}

	/**
	 * Remove method, wraps super
	 * Sets empty flag and reinserts emptyItem, when all other items removed
	 */
	public void remove(JMenuItem menuItem) {
		super.remove(menuItem);
		// The placeholder comes back only when a real item was the last one left. Checking
		// emptyItem_ keeps add and remove from undoing each other.
		if (getMenuComponentCount() == 0 && menuItem != emptyItem_) {
			add(emptyItem_);
			isEmpty_ = true;
		}
	}
}
