package com.privotix.utilities;

import java.awt.Component;

/**
 * 
 * A dialog that presents a list of alternatives, one of which can be chosen: the dialog of
 * {@link MultiListDialog}, of whose selection the first item is returned
 * 
 */
public class ListDialog {

	/**
	 * Set up the dialog. The Component argument determines which frame the
	 * dialog depends on; it should be a component in the dialog's controlling
	 * frame.
	 */
	public static void initialize(Component comp,
			Object[] possibilities, String title, String label) {
		MultiListDialog.initialize(comp, possibilities, title, label);
	}

	/**
	 * Blocks until the modal dialog is hidden. It returns the first selected item after Set, which
	 * is null if nothing was picked, and null after Cancel. Closing with the window button returns
	 * initialValue unchanged.
	 */
	public static Object showDialog(Component comp, Object initialValue) {
		Object value = MultiListDialog.showDialog(comp, initialValue);
		if (value instanceof Object[])
			return ((Object[]) value).length == 0 ? null : ((Object[]) value)[0];
		return value;
	}
}
