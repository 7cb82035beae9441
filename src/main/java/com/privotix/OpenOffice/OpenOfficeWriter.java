package com.privotix.OpenOffice;

import com.privotix.meditools.MediTools;
import com.privotix.msword.WordException;

/**
 * Writer backend for OpenOffice.org. It works like LibreOfficeWriter; only the installation is
 * looked up under the OpenOffice registry keys and the helper is started as OpenOffice.
 */
public class OpenOfficeWriter extends LibreOfficeWriter {
	private static String _appPath = null;  //the path to openoffice
	private static String _version = null;

	public static String getVersion() {
		if (_version != null)
			return _version;

		return "unknown";
	}

	public static synchronized String findApplicationPath() {
		if (_appPath != null)
			return _appPath;

		_appPath = OpenOfficeHelper.findApplicationPath("OpenOfficeWriter", OpenOfficeHelper.OpenOffice);  //get the path from the registry
		_version = OpenOfficeHelper.getTmpVersion();
		return _appPath;
	}

	public OpenOfficeWriter() {
		super();
	}

	@Override
	public void initialize() throws WordException {
		System.err.println("OpenOfficeWriter initialize : version: " + getVersion() + "\n      AppPath: " + _appPath);

		int ret = OpenOfficeHelper.prepareOOOfficeJars(OpenOfficeHelper.OpenOffice, getVersion());
		if (ret == 0) {
			throw new WordException("initialize not possible because prepareOOOfficeJars canceled by user");
		} else if (ret == 2) { //means restart
			MediTools.getSoleInstance().exit(0);
		}

		_writerHelper = new WriterHelper(_appPath, OpenOfficeHelper.OpenOffice);  // get an instance to a working OpenOffice.org
		try {
			_writerHelper.initialize();
			setIsInUse(true);
		} catch (Exception ex) {
			throw new WordException(ex.getMessage());
		}
	}
}
