package com.privotix.OpenOffice;

/**
 * Spreadsheet backend for OpenOffice Calc. It works like LibreOfficeCalc; only the installation is
 * looked up under the OpenOffice registry keys.
 */
public class OpenOfficeCalc extends LibreOfficeCalc {
	private static String _appPath = null;  //the path to openoffice

	public static synchronized String findApplicationPath() {
		if (_appPath != null)
			return _appPath;

		_appPath = OpenOfficeHelper.findApplicationPath("OpenOfficeCalc", OpenOfficeHelper.OpenOffice);  //get the path from the registry
		return _appPath;
	}

	public OpenOfficeCalc() {
		super();
	}

	@Override
	protected String getApplicationPath() {
		return findApplicationPath();
	}
}
