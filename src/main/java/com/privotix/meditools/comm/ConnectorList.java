/*
 * Keeps connectors and their device specs in two parallel lists. add and addAll append to both
 * together, so the same index in each refers to one pair, and getSize counts pairs.
 */
package com.privotix.meditools.comm;

import com.privotix.meditools.appl.txappl.DeviceSpec;

import java.util.ArrayList;

/**
 * Liste der gefundenen Verbindungen, jede mit der Beschreibung des Geraets, das an ihr haengt.
 */
public class ConnectorList {

	private ArrayList<Connector> _connectors = new ArrayList<Connector>();

	private ArrayList<DeviceSpec> _deviceSpecs = new ArrayList<DeviceSpec>();

	public void add(Connector connector, DeviceSpec deviceSpec) {
		_connectors.add(connector);
		_deviceSpecs.add(deviceSpec);
	}

	public void addAll(ConnectorList list) {
		// A null list is skipped. Otherwise its entries are appended in their own order, which
		// keeps both lists aligned.
		if (list == null)
			return;
		_connectors.addAll(list._connectors);
		_deviceSpecs.addAll(list._deviceSpecs);
	}

	public int getSize() {
		return _connectors.size();
	}

	public Connector getConnector(int index) {
		return _connectors.get(index);
	}

	public DeviceSpec getDeviceSpec(int index) {
		return _deviceSpecs.get(index);
	}
}
