package com.privotix.framework.menux2;

import java.util.EventListener;

/**
 * Receives the MenuChangeEvents that a model fires when a menu command gets enabled or disabled.
 */
public interface MenuChangeListener extends EventListener {

	public void menuChanged(MenuChangeEvent e);
}
