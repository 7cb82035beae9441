package com.privotix.meditools.appl.txappl;

/**
 * Geraet als Laufwerk; location ist das Wurzelverzeichnis des Laufwerks.
 */
public class DriveDeviceSpec extends DeviceSpec {

	public DriveDeviceSpec(Class<?> deviceClass, String location) {
		super(deviceClass, location);
	}
}
