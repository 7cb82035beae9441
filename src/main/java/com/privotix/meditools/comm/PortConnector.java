package com.privotix.meditools.comm;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Verbindung ueber eine serielle Schnittstelle.
 */
public class PortConnector {

	/**
	 * Editor fuer die Schnittstellen-Spalte: der Name der Schnittstelle (z.B. COM1) wird
	 * eingegeben.
	 */
	public static TableCellEditor getDefaultCellEditor() {
		JComboBox<String> box = new JComboBox<String>();
		box.setEditable(true);
		return new DefaultCellEditor(box);
	}
}
