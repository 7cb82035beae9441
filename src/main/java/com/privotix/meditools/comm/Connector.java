package com.privotix.meditools.comm;

import javax.comm.PortInUseException;

/**
 * Verbindung zu einem Geraet (USB, Laufwerk, serielle Schnittstelle). Das Geraet, das ueber die
 * Verbindung spricht, traegt sich mit Device.setConnector ein.
 */
public abstract class Connector {

	private Device _device = null;

	public Connector() {
	}

	public Device getDevice() {
		return _device;
	}

	public void setDevice(Device device) {
		_device = device;
	}

	public abstract boolean open(Device device) throws DeviceException, PortInUseException;

	public abstract void close(Device device) throws DeviceException;

	public abstract void close() throws DeviceException;

	public abstract String getName();

	public abstract Object getConnectedObjectIdentifier();
}
