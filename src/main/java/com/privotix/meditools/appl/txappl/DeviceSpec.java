package com.privotix.meditools.appl.txappl;

/**
 * Beschreibung eines gefundenen Geraets: die Klasse, die es bedient, und wo es angeschlossen
 * ist.
 */
public class DeviceSpec {

	private Class<?> _deviceClass;

	protected String _location;

	public DeviceSpec(Class<?> deviceClass, String location) {
		_deviceClass = deviceClass;
		_location = location;
	}

	public Class<?> getDeviceClass() {
		return _deviceClass;
	}

	public String getLocation() {
		return _location;
	}

	public void setLocation(String location) {
		_location = location;
	}

	@Override
	public String toString() {
		return _location;
	}
}
