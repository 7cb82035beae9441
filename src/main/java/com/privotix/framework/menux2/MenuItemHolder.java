package com.privotix.framework.menux2;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the title, the initial enabled state and the elements (items and separators) of one menu
 * description, in input order.
 * 
 * @see MenuHolder
 */
public class MenuItemHolder {
	private String title_;

	/**
	 * Enabled state of the menu itself, true unless the description says otherwise
	 */
	private boolean initialValue_ = true;

	private Vector items_ = new Vector();

	public MenuItemHolder(String title) {
		title_ = title;
	}

	public String getTitle() {
		return title_;
	}

	public void setInitialValue(boolean enabled) {
		initialValue_ = enabled;
	}

	public void add(DynJMenuElement element) {
		items_.addElement(element);
	}

	/**
	 * Get the item with the given ActionCommand
	 * @return the item, null if none was found
	 */
	public DynJMenuItem getItem(String com) {
		Enumeration en = items_.elements();
		while (en.hasMoreElements()) {
			Object o = en.nextElement();
			if (o instanceof DynJMenuItem && com.equals(((DynJMenuItem) o).getActionCommand())) {
				return (DynJMenuItem) o;
			}
		}
		return null;
	}
}
