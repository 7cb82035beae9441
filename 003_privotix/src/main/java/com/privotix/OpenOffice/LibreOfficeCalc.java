package com.privotix.OpenOffice;

import com.privotix.msexcel.ExcelMT;

/**
 * Spreadsheet backend for LibreOffice Calc. The installation is found in the registry like that of
 * LibreOfficeWriter.
 */
public class LibreOfficeCalc extends ExcelMT {
	private static String _appPath = null;  //the path to libreoffice

	public static synchronized String findApplicationPath() {
		if (_appPath != null)
			return _appPath;

		_appPath = OpenOfficeHelper.findApplicationPath("LibreOfficeCalc", OpenOfficeHelper.LibreOffice);  //get the path from the registry
		return _appPath;
	}

	public LibreOfficeCalc() {
		super();
	}
}
