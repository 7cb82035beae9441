package com.privotix.meditools.appl.components;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Liste freigegebener Module je Seriennummer, als Properties-Datei speicherbar
 * (Schluessel: Modul, Wert: Seriennummer).
 */
public class PermissionSet
{
	private Properties permissions_ = new Properties();

	public void addPermission(String serial, String module)
	{
		permissions_.setProperty(module, serial);
	}

	public void store(OutputStream os) throws IOException
	{
		permissions_.store(os, "MediTOOLs");
	}
}
