package com.privotix.OpenOffice;

import com.privotix.msexcel.ExcelMT;

/**
 * Spreadsheet backend for OpenOffice Calc. The installation is found in the registry like that of
 * OpenOfficeWriter.
 */
public class OpenOfficeCalc extends ExcelMT {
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
}
