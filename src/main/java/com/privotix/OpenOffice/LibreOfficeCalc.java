package com.privotix.OpenOffice;

import com.privotix.msexcel.ExcelException;
import com.privotix.msexcel.ExcelMT;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Spreadsheet backend for LibreOffice Calc. The installation is found in the registry like that of
 * LibreOfficeWriter; the files are loaded into Calc over UNO.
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

	/** The installation folder of this office */
	protected String getApplicationPath() {
		return findApplicationPath();
	}

	/** Starts the office (or connects to the running one) and loads the file, hidden or shown */
	private XComponent load(OpenOfficeHelper helper, File file, boolean hidden) throws ExcelException {
		try {
			helper._appPath = getApplicationPath();
			helper.initialize();
			PropertyValue property = new PropertyValue();
			property.Name = "Hidden";
			property.Value = Boolean.valueOf(hidden);
			PropertyValue[] properties = { property };
			if (file.getName().toLowerCase().endsWith(".csv")) {
				// the Excel list: UTF-8 (76), values in quotes (34) separated by commas (44), from line 1
				PropertyValue filter = new PropertyValue();
				filter.Name = "FilterName";
				filter.Value = "Text - txt - csv (StarCalc)";
				PropertyValue options = new PropertyValue();
				options.Name = "FilterOptions";
				options.Value = "44,34,76,1";
				properties = new PropertyValue[] { property, filter, options };
			}
			XComponent doc = helper._loader.loadComponentFromURL(helper.filePathToURL(file.getPath()), "_blank", 0,
					properties);
			if (doc == null)
				throw new ExcelException(file.getPath());
			return doc;
		} catch (ExcelException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ExcelException(ex.getMessage());
		}
	}

	@Override
	public void edit(File file) throws ExcelException, InterruptedException {
		XComponent doc = load(new OpenOfficeHelper(), file, false);
		final AtomicBoolean closed = new AtomicBoolean(false);
		doc.addEventListener(new XEventListener() {
			public void disposing(EventObject event) {
				closed.set(true);
			}
		});
		while (!closed.get())
			Thread.sleep(500);
	}

	@Override
	public void print(File file) throws ExcelException {
		OpenOfficeHelper helper = new OpenOfficeHelper();
		XComponent doc = load(helper, file, true);
		try {
			helper.print(doc);
			((XCloseable) UnoRuntime.queryInterface(XCloseable.class, doc)).close(true);
		} catch (Exception ex) {
			doc.dispose();
			throw new ExcelException(ex.getMessage());
		}
	}

	@Override
	public void preview(File file) throws ExcelException {
		OpenOfficeHelper helper = new OpenOfficeHelper();
		XComponent doc = load(helper, file, false);
		try {
			helper.preview((XModel) UnoRuntime.queryInterface(XModel.class, doc));
		} catch (Exception ex) {
			throw new ExcelException(ex.getMessage());
		}
	}
}
