package com.privotix.meditools.comm;

import com.privotix.meditools.appl.txappl.DriveDeviceSpec;
import com.privotix.meditools.comm.LT5.LT5_ConnectorDrive;
import com.privotix.meditools.comm.LT5.LT5_Device;

import java.io.File;
import java.util.ArrayList;

import javax.comm.PortInUseException;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Geraet, das als Laufwerk erscheint (z.B. USB-Stick eines BUP-Geraets). Die Verbindung ist das
 * Wurzelverzeichnis des Laufwerks.
 */
public class DriveConnector extends Connector {

	protected File _root;

	public DriveConnector(File root) {
		super();
		_root = root;
	}

	public File getRoot() {
		return _root;
	}

	/**
	 * Die Wurzeln der Laufwerke dieses Rechners: die Dateisystem-Wurzeln und die unter
	 * /media/BENUTZER und /run/media/BENUTZER eingehaengten Datentraeger.
	 */
	public static ArrayList<File> getDriveRoots() {
		ArrayList<File> roots = new ArrayList<File>();
		for (File r : File.listRoots())
			roots.add(r);
		String user = System.getProperty("user.name");
		for (String mountDir : new String[] { "/media/" + user, "/run/media/" + user }) {
			File[] mounted = new File(mountDir).listFiles(File::isDirectory);
			if (mounted != null)
				for (File m : mounted)
					roots.add(m);
		}
		return roots;
	}

	/**
	 * Die Laufwerke mit BUP-Daten: Laufwerke mit dem Personenverzeichnis "p" (die Klienten mit
	 * ihren BUP-Setups und -Ergebnissen, abgelegt wie auf einem LT5), aber ohne die Programmdaten
	 * "ap" eines LT5. Gelesen werden sie wie ein LT5-Laufwerk (LT5_Device, RX_LT5_Model).
	 */
	public static ConnectorList getBUPConnectorList() {
		ConnectorList list = new ConnectorList();
		for (File root : getDriveRoots())
			if (new File(root, "p").isDirectory() && !new File(root, "ap").isDirectory())
				list.add(new LT5_ConnectorDrive(root), new DriveDeviceSpec(LT5_Device.class, root.getPath()));
		return list;
	}

	/**
	 * Editor fuer die Laufwerks-Spalte: Auswahl unter den Laufwerken oder Eingabe eines Pfads.
	 */
	public static TableCellEditor getDefaultCellEditor() {
		JComboBox<String> box = new JComboBox<String>();
		for (File r : getDriveRoots())
			box.addItem(r.getPath());
		box.setEditable(true);
		return new DefaultCellEditor(box);
	}

	@Override
	public boolean open(Device device) throws DeviceException, PortInUseException {
		if (!_root.isDirectory())
			throw new DeviceException(_root.getPath());
		return true;
	}

	/**
	 * Ein Laufwerk haelt nichts offen.
	 */
	@Override
	public void close(Device device) throws DeviceException {
		close();
	}

	@Override
	public void close() throws DeviceException {
	}

	@Override
	public String getName() {
		return _root.getPath();
	}

	@Override
	public Object getConnectedObjectIdentifier() {
		return _root;
	}

	@Override
	public String toString() {
		return getName();
	}
}
