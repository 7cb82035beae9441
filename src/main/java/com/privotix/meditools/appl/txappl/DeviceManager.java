/*
 * Shows device connections in a two-column table and opens the receive application for the
 * selected one. One shared instance keeps the mode and the table model. ggfInitialize fills the
 * table from given connector lists or from a scan, the scan button rescans with the stored mode,
 * and the transmit button builds a Device from the selected row. Transmit then marks the LT5
 * connection as in use and puts the new RXModel on the desktop. The table model tracks the
 * selected row and enables each registered button after the first only while a row is selected.
 */
package com.privotix.meditools.appl.txappl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.rxappl.RXModel;
import com.privotix.meditools.comm.Connector;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DriveConnector;
import com.privotix.meditools.comm.LT5.LT5_Connector;
import com.privotix.meditools.comm.LT5.LT5_ConnectorDrive;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Liste der angeschlossenen Geraete. Mit "Suchen" werden die Verbindungen neu gesucht, mit
 * "Uebertragen" wird fuer das ausgewaehlte Geraet seine Empfangsanwendung geoeffnet.
 * Modus 1: BUP-Geraete, sonst LT5-Geraete.
 */
public class DeviceManager extends ApplicationModel implements ActionListener {

	// Texte der Knoepfe, zugleich ihre Kommandos; gesetzt durch fillStaticStrings()
	public static String NEWSCAN = Messages.getString("DeviceManager.0003");
	/**
	 * actionPerformed compares incoming commands with whatever these fields hold at click time.
	 * The view's buttons must therefore carry the same texts after fillStaticStrings reloads them.
	 */
	public static String TRANSMIT = Messages.getString("DeviceManager.0004");

	/**
	 * getColumnName reads these on every call, so a reload via fillStaticStrings shows in the
	 * table headers.
	 */
	private static String COLUMN_DEVICE = Messages.getString("DeviceManager.0000");
	private static String COLUMN_CONNECTION = Messages.getString("DeviceManager.0001");

	private static DeviceManager _defaultInstance = null;

	private int _mode = 0;

	private DeviceTableModel _tableModel = new DeviceTableModel();

	public static void fillStaticStrings() {
		NEWSCAN = Messages.getString("DeviceManager.0003");
		TRANSMIT = Messages.getString("DeviceManager.0004");
		COLUMN_DEVICE = Messages.getString("DeviceManager.0000");
		COLUMN_CONNECTION = Messages.getString("DeviceManager.0001");
	}

	/**
	 * parentModel is used only on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static DeviceManager getDefaultInstance(PartOfModelHierarchy parentModel) {
		if (_defaultInstance == null)
			_defaultInstance = new DeviceManager(parentModel);
		return _defaultInstance;
	}

	private DeviceManager(PartOfModelHierarchy parentModel) {
		super(parentModel);
	}

	/**
	 * Zeigt die uebergebenen Verbindungen; ohne Listen (Modus 0) wird gesucht.
	 */
	public void ggfInitialize(int mode, ConnectorList lt5ConnectorList, ConnectorList bupConnectorList) {
		_mode = mode;
		ConnectorList list = new ConnectorList();
		// A scan runs only when both lists are null. Otherwise the two given lists are joined, LT5
		// rows before BUP rows.
		if (lt5ConnectorList == null && bupConnectorList == null) {
			list = scan(mode);
		} else {
			list.addAll(lt5ConnectorList);
			list.addAll(bupConnectorList);
		}
		_tableModel.setConnectorList(list);
		// A row is preselected only once a view exists to show it.
		int preSel = computePreSelection();
		if (preSel >= 0 && getView() != null)
			((DeviceManagerView) getView()).getTable().setRowSelectionInterval(preSel, preSel);
	}

	/**
	 * Sucht die Verbindungen: im Modus 1 die BUP-Laufwerke, sonst die LT5 (USB und Laufwerke).
	 */
	private static ConnectorList scan(int mode) {
		// Outside mode 1, the USB connections come first and the drive connections are appended
		// after them.
		if (mode == 1)
			return DriveConnector.getBUPConnectorList();
		ConnectorList list = LT5_ConnectorUSB.getConnectorList();
		list.addAll(LT5_ConnectorDrive.getConnectorList());
		return list;
	}

	/**
	 * Die Zeile, die beim Oeffnen ausgewaehlt wird: die einzige Zeile, sonst keine (-1).
	 */
	public static int computePreSelection() {
		// This is static and reads the shared instance: one connection gives row 0, while zero or
		// two give -1.
		if (_defaultInstance != null && _defaultInstance._tableModel.getRowCount() == 1)
			return 0;
		return -1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The rescan uses the mode stored by the last ggfInitialize, and setConnectorList clears
		// the selection.
		if (command.equals(NEWSCAN))
			_tableModel.setConnectorList(scan(_mode));
		else if (command.equals(TRANSMIT))
			transmit();
	}

	/**
	 * Oeffnet die Empfangsanwendung des ausgewaehlten Geraets, wie MediTools.openLT5 fuer ein
	 * einzelnes Geraet.
	 */
	private void transmit() {
		// The button is disabled without a selection, but the check keeps a direct call harmless.
		int row = _tableModel.getSelectedRow();
		if (row < 0)
			return;
		DeviceSpec devSpec = _tableModel.getDeviceSpec(row);
		// Spec and connector share the row index. For drives, a new connector is built from the
		// spec's current location, because setValueAt may have changed it in the table.
		Connector connector = _tableModel.getConnector(row);
		// Ein Laufwerk kann in der Tabelle geaendert worden sein.
		if (connector instanceof LT5_ConnectorDrive)
			connector = new LT5_ConnectorDrive(new File(devSpec.getLocation()));
		else if (connector instanceof DriveConnector)
			connector = new DriveConnector(new File(devSpec.getLocation()));
		try {
			// The device class needs an accessible no-argument constructor. Any reflection failure
			// ends in the catch below, which clears the LT5 in-use flag.
			Device newDevice = (Device) devSpec.getDeviceClass().getDeclaredConstructor().newInstance();
			newDevice.setConnector(connector);
			if (connector instanceof LT5_Connector) {
				// zurueckgesetzt beim Schliessen der Empfangsanwendung (RX_LT5_Model)
				MediTools._isLt5ConnectionInUse = true;
				// The flag is set before createReceiveApplication, so each exit below that opens
				// no application must reset it.
				newDevice.setDeviceID(((LT5_Connector) connector).getLT5_DeviceName());
			}
			RXModel newAppl = newDevice.createReceiveApplication(getRootModel());
			if (newAppl == null) {
				MediTools._isLt5ConnectionInUse = false;
				MTUtil.showMessageDialog(getView(), Messages.getLT5String("MediTools.0312"),
						Messages.getString("MediTools.0309"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The application is added to the desktop before startUp runs.
			addApplicationToDesktop(newAppl);
			newAppl.startUp();
		} catch (Exception ex) {
			ex.printStackTrace();
			MediTools._isLt5ConnectionInUse = false;
		}
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList() {
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand) {
	}

	@Override
	public ApplicationView createView() {
		return new DeviceManagerView(this, _tableModel);
	}

	@Override
	public void setDirty() {
	}

	@Override
	public void clearDirty() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	/**
	 * Tabelle der Geraete: Geraetename und Verbindung (editierbar fuer Laufwerke und serielle
	 * Schnittstellen). Die Knoepfe ausser dem ersten (Suchen) sind nur mit Auswahl aktiv.
	 */
	public class DeviceTableModel extends AbstractTableModel implements ListSelectionListener {

		private static final long serialVersionUID = 1L;

		private ConnectorList _connectors = new ConnectorList();

		private int _selectedRow = -1;

		private ArrayList<JButton> _buttons = new ArrayList<JButton>();

		/**
		 * Old row indices no longer match the new list, so the selection is reset and the buttons
		 * after the first are disabled.
		 */
		void setConnectorList(ConnectorList list) {
			_connectors = list;
			_selectedRow = -1;
			updateButtons();
			fireTableDataChanged();
		}

		DeviceSpec getDeviceSpec(int row) {
			return _connectors.getDeviceSpec(row);
		}

		Connector getConnector(int row) {
			return _connectors.getConnector(row);
		}

		int getSelectedRow() {
			return _selectedRow;
		}

		/**
		 * The new button gets the current enabled state at once.
		 */
		public void addButton(JButton button) {
			_buttons.add(button);
			updateButtons();
		}

		private void updateButtons() {
			// Index 0, the first registered button (scan), always stays enabled. For example, with
			// [scan, transmit] and _selectedRow = -1, only transmit is disabled.
			for (int i = 1; i < _buttons.size(); i++)
				_buttons.get(i).setEnabled(_selectedRow >= 0);
		}

		@Override
		public int getRowCount() {
			return _connectors.getSize();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return (column == 0) ? COLUMN_DEVICE : COLUMN_CONNECTION;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				Connector c = getConnector(row);
				// LT5 connectors show their device name; other connectors show their connector
				// name.
				return (c instanceof LT5_Connector) ? ((LT5_Connector) c).getLT5_DeviceName() : c.getName();
			}
			// The column returns the DeviceSpec itself, which displays its location through
			// toString.
			return getDeviceSpec(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only drive and serial locations can be edited; USB and other specs stay fixed.
			return column == 1 && (getDeviceSpec(row) instanceof DriveDeviceSpec || getDeviceSpec(row) instanceof SerialDeviceSpec);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// The edited text becomes the spec's location, which transmit reads when it builds a
			// drive connector. A null value is ignored.
			if (column == 1 && value != null) {
				getDeviceSpec(row).setLocation(value.toString());
				fireTableCellUpdated(row, column);
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// The min index is -1 when the selection is cleared, which disables the buttons after
			// the first.
			_selectedRow = ((DefaultListSelectionModel) e.getSource()).getMinSelectionIndex();
			updateButtons();
		}
	}
}
