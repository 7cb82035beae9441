package com.privotix.framework.menux2;

import java.util.EventObject;

/**
 * Carries one item's ActionCommand and the enabled state it should take.
 */
public class MenuChangeEvent extends EventObject {
	String itemCommandString_;
	boolean enabled_;
	public MenuChangeEvent(Object source, String comStrg, boolean enabled) {
		super(source);
		itemCommandString_ = comStrg;
		enabled_=enabled;
	}
	/**
	 * Returns the ActionCommand of the changed Item
	 */
	public String getCommand(){
		return itemCommandString_;
	}
	
	/**
	 * Returns the new enabled state of the Item
	 */
	public boolean getEnabled(){
		return enabled_;
	}
}
