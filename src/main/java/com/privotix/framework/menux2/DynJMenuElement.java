package com.privotix.framework.menux2;

/**
 * Common interface of all elements of a DynJMenu (menus, items and separators).
 * <p>
 * Static elements are always enabled; dynamic elements are enabled and disabled
 * according to the program state when a menu command list is merged in.
 * 
 * @see DynJMenu
 * @see DynJMenuItem
 * @see DynJMenuSeparator
 */
public interface DynJMenuElement {

	/**
	 * Sets the element to static (true) or dynamic (false)
	 */
	public void setStatic(boolean stat);

	/**
	 * Is the element static (needed for merge)
	 */
	public boolean isStatic();

	/**
	 * Is the element dynamic (needed for merge)
	 */
	public boolean isDynamic();
}
