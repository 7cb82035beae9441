package com.privotix.meditools.appl.txappl;

/**
 * Geraet ueber USB; location ist der Name des Geraets.
 */
public class UsbDeviceSpec extends DeviceSpec {

	public UsbDeviceSpec(Class<?> deviceClass, String location) {
		super(deviceClass, location);
	}
}
