package com.privotix.framework.menux2;

import javax.swing.JSeparator;

/**
 * Extends Java's JSeparator to indicate each Separator as static or dynamic
 */
public class DynJMenuSeparator
	extends JSeparator
	implements DynJMenuElement {
	/**Internal flag, see DynJMenuElement*/
	private boolean isStatic_;

	/**
	 * Standardconstructor
	 */	
	public DynJMenuSeparator() {
		// isStatic_ keeps its default false, so a separator made with this constructor is dynamic.
		super();
	}

	/**
	 * Construct a Separator with a specified static state
	 * @param stat if true Separator will be static, false - dynamic
	 * @see DynJMenuElement
	 */
	public DynJMenuSeparator(boolean stat) {
		this();
		setStatic(stat);
	}
		
	public void setStatic(boolean stat) {
		isStatic_ = stat;
	}

	public boolean isStatic() {
			return isStatic_;
	}

	public boolean isDynamic() {
		return !isStatic_;
	}
}
