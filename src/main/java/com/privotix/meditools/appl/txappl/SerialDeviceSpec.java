package com.privotix.meditools.appl.txappl;

/**
 * Geraet an einer seriellen Schnittstelle; location ist der Name der Schnittstelle.
 */
public class SerialDeviceSpec extends DeviceSpec {

	public SerialDeviceSpec(Class<?> deviceClass, String location) {
		super(deviceClass, location);
	}
}
