package com.privotix.OpenOffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XPrintable;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import com.privotix.utilities.WindowsException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JOptionPane;

import ooo.connector.BootstrapSocketConnector;
import ooo.connector.server.OOoServer;

public class OpenOfficeHelper {
	/**
	 * Non-null while connected to an office process; initialize connects only when this is null,
	 * and terminateApplicationFull clears it so the next initialize reconnects.
	 */
	protected XComponentContext 		_context           = null;
	protected XMultiComponentFactory  _serviceManager = null;
	protected Object                   _desktop        = null;
	/**
	 * Loader interface queried from the desktop; null until initialize has run.
	 */
	protected XComponentLoader        _loader           = null;
	/**
	 * Folder that holds soffice.exe; it must be set before initialize, which throws when it is
	 * null.
	 */
	protected String _appPath = null;
	/**
	 * Subkey name of the newest version found by a findApplicationPath call; it keeps its earlier
	 * value when a later call finds no subkeys.
	 */
	private static String _tmpVersion;

	/**
	 * Office type codes taken by findApplicationPath and prepareOOOfficeJars.
	 */
	public static final int OpenOffice	= 1;
	public static final int LibreOffice = 2;

	// registry root HKEY_LOCAL_MACHINE (0x80000002)
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Orders registry subkey names numerically through compareVersions, so Arrays.sort leaves the
	 * newest version last.
	 */
	private static final Comparator<String> VERSION_ORDER = new Comparator<String>() {
		public int compare(String a, String b) {
			return compareVersions(a, b);
		}
	};

	/**
	 * Compares version strings part by part, where a part is a run of digits read as a number.
	 * Missing parts count as 0, so "4" and "4.0" tie on numbers and plain string order then
	 * decides. For "10.1" against "9.3", 10 > 9 gives 1, where plain string order would put "10.1"
	 * first. A string without digits, such as "unknown", splits into no parts and so ranks below
	 * "4.0".
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\D+");
		String[] pb = b.split("\\D+");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// An empty part, as produced by a leading non-digit, also counts as 0.
			long na = (i < pa.length && pa[i].length() > 0) ? Long.parseLong(pa[i]) : 0;
			long nb = (i < pb.length && pb[i].length() > 0) ? Long.parseLong(pb[i]) : 0;
			if (na != nb)
				return na < nb ? -1 : 1;
		}
		// Reached only when every numeric part is equal, so distinct strings never compare as 0.
		return a.compareTo(b);
	}

	public static synchronized String findApplicationPath(String callingClassName, int o_type) {
		int logLevel = 11;
		MTUtil.logprint(logLevel, "\n   " + callingClassName + " : findApplicationPath()");
		String regName = null;
		switch (o_type) {
		case OpenOffice:
			regName = "OpenOffice.org";
			break;
		case LibreOffice:
			regName = "LibreOffice";
		break;
		default: assert false;
		}

		String key;
		String appPath = null;
		int pos = -1;
        try {
	        // For LibreOffice this is "SOFTWARE\\LibreOffice\\LibreOffice"; each subkey below it
	        // is named by a version.
	        key = "SOFTWARE\\" + regName + "\\" + regName;
	        MTUtil.logprint(logLevel, "   " + callingClassName + " : Look for subkeys in \"" + key + "\"");

	        String[] sub = MTWinUtil.listRegistrySubkeys(HKEY_LOCAL_MACHINE, key);
	        if (sub != null && sub.length > 0) {
	        	MTUtil.logprint(logLevel, "   " + callingClassName + " : found " + sub.length + " sub keys.");
	        	//sub-key found; find the youngest version
	        	Arrays.sort(sub, VERSION_ORDER); //sort ascending, the last one is the youngest

	        	// Subkeys sort by version number, so "3.6" comes before "4.1" and the last entry is
	        	// taken.
	        	key = "SOFTWARE\\" + regName + "\\" + regName + "\\" + sub[sub.length -1];
	        	// The Path value holds the full path to soffice.exe; the strip below also drops
	        	// the separator before it, so "C:\\Office\\program\\soffice.exe" becomes
	        	// "C:\\Office\\program".
	        	appPath = MTWinUtil.getRegistryKey(HKEY_LOCAL_MACHINE, key, "Path");

	        			//remove the soffice.exe from the path
	        			if (appPath != null && (pos = appPath.indexOf("soffice.exe")) != -1)
	        				appPath = appPath.substring(0, pos - 1);
	        			// Recorded even when the Path value is missing, so a version can be known
	        			// while appPath stays null.
	        			_tmpVersion = sub[sub.length -1];

	        } else if (o_type == OpenOffice) {
    			//NOTE called when no sub-value found; try normal path for o_type== 1
	        	regName = "OpenOffice";
	        	// Only for OpenOffice: the second try uses the shorter registry name, and regName
	        	// keeps that value for the UNO fallback below.
	        	key = "SOFTWARE\\" + regName + "\\" + regName;
	        	MTUtil.logprint(logLevel, "   " + callingClassName + " : Look for subkeys in \"" + key + "\"");
	        	sub = MTWinUtil.listRegistrySubkeys(HKEY_LOCAL_MACHINE, key);

	        	if (sub != null && sub.length > 0) {
	        		MTUtil.logprint(logLevel, "   " + callingClassName + " : found " + sub.length + " sub keys.");
		        	//sub-key found; find the youngest version
		        	Arrays.sort(sub, VERSION_ORDER); //sort ascending, the last one is the youngest

		        	key = "SOFTWARE\\" + regName + "\\" + regName + "\\" + sub[sub.length -1];
		        	appPath = MTWinUtil.getRegistryKey(HKEY_LOCAL_MACHINE, key, "Path");

	        		//remove the soffice.exe from the path
	        		if (appPath != null && (pos = appPath.indexOf("soffice.exe")) != -1)
	        			appPath = appPath.substring(0, pos - 1);
	        		_tmpVersion = sub[sub.length -1];
	        	}
	        }

	        // sub holds the result of the last listing, so for OpenOffice this reports on the
	        // second try.
	        if (sub == null || sub.length == 0)

	        	MTUtil.logprint(logLevel, "   " + callingClassName + " : No sub keys found");

        } catch (WindowsException ex1) {
        	// A registry error is printed but not rethrown; appPath is then still null and the UNO
        	// fallback runs.
        	ex1.printStackTrace();
        }


	    if (appPath != null) {
        	MTUtil.logprint(logLevel, "   " + callingClassName + " : Path is \"" + appPath + "\"");
	    } else {
        	MTUtil.logprint(logLevel, "   " + callingClassName + " : Path not found");
	    }


	    if (appPath == null) { //no Sub key name found in the registry; try to get it by an unofficial registry entry
        	// After a failed OpenOffice.org listing this reads
        	// "SOFTWARE\\OpenOffice\\UNO\\InstallPath", since regName was changed above.
        	key = "SOFTWARE\\" + regName + "\\UNO\\InstallPath";
           	MTUtil.logprint(logLevel, "   " + callingClassName + " : Look for path in \"" + key + "\"");

           // The empty value name reads the key's default value.
           appPath = MTWinUtil.getRegistryKey(HKEY_LOCAL_MACHINE, key, "");
           if (appPath != null && (pos = appPath.indexOf("soffice.exe")) != -1)
           	appPath = appPath.substring(0, pos - 1);
	    }
	    if (appPath != null) {
        	MTUtil.logprint(logLevel, "   " + callingClassName + " : Path is \"" + appPath + "\"");
	    } else {
        	MTUtil.logprint(logLevel, "   " + callingClassName + " : Path not found");
	    }

        // Null when every lookup failed.
        return appPath;
	}

	protected static synchronized String getTmpVersion() {
		// Synchronized like findApplicationPath, so a reader sees the value that lookup wrote.
		return _tmpVersion;
	}

	public synchronized void initialize() throws Exception {
		// Starting and connecting happen only while no context exists; later calls reuse it but
		// still fetch the service manager, desktop and loader again.
		if (_context == null) {
			try {
				String oooExeFolder = _appPath;

				if (oooExeFolder == null) {
					throw new Exception("No installation path for open office!");
				}

				// The connector uses the server settings built from the install folder and the
				// default options to start the office, connect over a socket and return the remote
				// component context.
				OOoServer oooServer  = new OOoServer(oooExeFolder,
					        OOoServer.getDefaultOOoOptions());
					BootstrapSocketConnector bootstrapSocketConnector = new BootstrapSocketConnector(oooServer);
					_context = bootstrapSocketConnector.connect();

			} catch (BootstrapException exBootstrap)  {
				exBootstrap.printStackTrace();
				// Rethrown as a plain Exception that keeps only the message.
				throw new Exception("BootstrapException " + exBootstrap.getMessage());
			}
		}

		// get the remote service manager
		_serviceManager = _context.getServiceManager();

		// create the loader object
		try {
			// The Desktop service is the root that loads and lists documents;
			// terminateApplicationFull later walks its components.
			_desktop = _serviceManager.createInstanceWithContext(
				"com.sun.star.frame.Desktop", _context  );
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Exception " + ex.getMessage());
		}

			// create a component loader
		_loader = (XComponentLoader)UnoRuntime.queryInterface(
				XComponentLoader.class, _desktop);

	}


	protected String filePathToURL(String filePath) {
		File f = new File(filePath);
		StringBuffer sb = new StringBuffer(
		"file:///");

		try {
			// a path of Unix starts with its own slash, which the prefix already holds
			sb.append(f.getCanonicalPath().replace('\\', '/').replaceFirst("^/", ""));
		} catch (IOException ex) { }

		String url = sb.toString();
		return url;
	}

	protected String urlToFilePath(String filePath){
		if ((filePath == null) ||
			(filePath.length() == 0)){
			return filePath;
		}

		if (filePath.startsWith("file:///")){
			filePath = filePath.substring("file:///".length());
			if (File.separatorChar == '/')
				filePath = "/" + filePath;
		}

		// decode the escapes encoded in the URL
		try {
			// URLDecoder turns '+' into a space, so plus signs are escaped first to survive:
			// "C:/My%20Docs/a+b.odt" decodes to "C:/My Docs/a+b.odt". Slashes stay forward on
			// Windows too.
			filePath = URLDecoder.decode(filePath.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException ex) { }

		return filePath;
	}

	/**
	 * Returns the document's file path from its model URL, or defaultName when the model is null
	 * or its URL yields an empty path.
	 */
	String getFilename(XModel xModel, String defaultName) {
		String documentName = defaultName;

		if (xModel != null) {
			String name = urlToFilePath(xModel.getURL());

			if ((name != null) &&
				(name.length() != 0)){
				documentName = name;
			}
		}

		return documentName;
	}

	public void terminateApplicationFull() throws Exception {
	  if (_context == null) //OpenOffice.org is not available because intially not started
     return;
	  // Cleared before shutting down, so a later initialize starts and connects a new office
	  // process and a second call here returns at once.
	  _context = null;

      try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Do nothing
		}

        //Close all OpenOffice handles
      XDesktop xDesktop = (XDesktop)UnoRuntime.queryInterface(XDesktop.class, _desktop);

      //Now walk around all the components on the desktop
      //and close them
      XEnumeration xEnum = xDesktop.getComponents().createEnumeration();

      // Each desktop component is disposed in turn; the first UNO exception stops the loop and
      // skips terminate.
      while (xEnum.hasMoreElements()) {
      	try {
				((XComponent) UnoRuntime.queryInterface(XComponent.class, xEnum.nextElement())).dispose();
			} catch (com.sun.star.uno.Exception ex) {
					throw new Exception("Uno.Exception " + ex.getMessage());
			}
      }
      // Asks the desktop to terminate once every component was disposed.
      xDesktop.terminate();
	}

	/**
	 * Shows the print preview through the model's current controller by dispatching the
	 * .uno:PrintPreview command. parseStrict fills the URL's parts from Complete; if the frame
	 * offers no dispatcher for it, nothing happens and no error is raised. Needs initialize to
	 * have set _serviceManager and _context.
	 */
	protected synchronized void preview(XModel xModel) throws Exception {
	    XController xController = xModel.getCurrentController();
	    XDispatchProvider xDispProv = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xController);

	    // get the URL transformer
	    XURLTransformer xParser = (XURLTransformer) UnoRuntime.queryInterface(XURLTransformer.class, _serviceManager
				.createInstanceWithContext("com.sun.star.util.URLTransformer", _context));

	    // specify the command .uno:PrintPreview
	    URL[] aParseURL = new URL[1];
	    aParseURL[0] = new URL();
	    aParseURL[0].Complete = ".uno:PrintPreview";

	    // now check if such a command really exists in the current context
	    xParser.parseStrict(aParseURL);

	    // retrieve the dispatcher object using the services dispatch provider
	    URL aURL = aParseURL[0];
	    XDispatch xDispatcher = xDispProv.queryDispatch(aURL, "", 0);
	    if (xDispatcher != null) {
            PropertyValue[] propertyValue = new  PropertyValue[ 0 ];
            // dispatch the .uno:PrintPreview command
            xDispatcher.dispatch(aURL, propertyValue);
	    }
	}

	/**
	 * Prints on the Java default print service. lookupDefaultPrintService returns null when no
	 * default printer is set; then the office program's own printer is kept.
	 */
	protected synchronized void print(XComponent xComponent)
			throws com.sun.star.lang.IllegalArgumentException {

		String printerName;
		PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
		printerName = printer == null ? null : printer.getName();

		//get printer for document
		XPrintable xPrintable = (XPrintable) UnoRuntime.queryInterface(
				XPrintable.class, xComponent);

		// set printer and display name attributes to PropertyValues
		PropertyValue propertyValue[] = new PropertyValue[1];
		propertyValue[0] = new PropertyValue();
		propertyValue[0].Name = "Name";
		propertyValue[0].Value = printerName;
		if (printer != null)
			xPrintable.setPrinter(propertyValue);
		// Finally, send the document to print queue

		propertyValue[0] = new PropertyValue();
		propertyValue[0].Name = "Pages";
		// "1-" is an open page range, from page 1 to the end.
		propertyValue[0].Value = "1-";
		xPrintable.print(propertyValue);
	}

	/* prepareOOOfficeJars
	 * check and copy the correct jars depending on parameter office_type and office_version or MediTOOLs.properties/office.ooo.jarVersion
	 * returns 0 if canceled by the user or copying failed
	 *      1 if no jar loading needed
	 *      2 if the jars were copied; a restart is needed
	 */
	public static int prepareOOOfficeJars(int office_type, String office_version) {
		String jarVersion = null, ooString = null, jarSuffix = null;
		System.out.println("Change OOOfficeJars: Old JarVersion: " + ApplProperties.getProperty("office.ooo.jarVersion"));
		System.out.println("Change OOOfficeJars: Wanted: " +
			(office_type == OpenOfficeHelper.LibreOffice ? "LibreOffice" :
				(office_type == OpenOfficeHelper.OpenOffice ? "OpenOffice" : "unkown Office ???")) +
			", version " + office_version);
		// The jar set follows type and version: LibreOffice 4.0 or later needs lo4, OpenOffice 4.0
		// or later needs oo4, and either below 4.0 needs oolo3. change is set when
		// office.ooo.jarVersion names another set; for version "3.6", compareVersions gives -1
		// against "4.0", so oolo3 is picked.
		boolean change = false;
		//test current jar; set test variables
		if (office_type == OpenOfficeHelper.LibreOffice && compareVersions(office_version, "4.0") >= 0) {
			jarVersion = "lo4";
			ooString = "LibreOffice";
			jarSuffix = "_lo4";
			if (!ApplProperties.getProperty("office.ooo.jarVersion").equals("lo4")) {
				System.out.println("Change OOOfficeJars: LibreOffice  >= 4.0; Load jars lo4 ");
				change = true;
			}
		} else if (office_type == OpenOfficeHelper.LibreOffice && compareVersions(office_version, "4.0") < 0) {
			jarVersion = "oolo3";
			ooString = "LibreOffice";
			jarSuffix = "_oolo3";
			if (!ApplProperties.getProperty("office.ooo.jarVersion").equals("oolo3")) {
				System.out.println("Change OOOfficeJars: LibreOffice  < 4.0; need jars oolo3 ");
				change = true;
			}
		}
		if (office_type == OpenOfficeHelper.OpenOffice && compareVersions(office_version, "4.0") >= 0) {
			jarVersion = "oo4";
			ooString = "OpenOffice";
			jarSuffix = "_oo4";
			if (!ApplProperties.getProperty("office.ooo.jarVersion").equals("oo4")) {
				System.out.println("Change OOOfficeJars: OpenOffice  >= 4.0; need jars oo4 ");
				change = true;
			}
		}
		if (office_type == OpenOfficeHelper.OpenOffice && compareVersions(office_version, "4.0") < 0) {
			jarVersion = "oolo3";
			ooString = "OpenOffice";
			jarSuffix = "_oolo3";
			if (!ApplProperties.getProperty("office.ooo.jarVersion").equals("oolo3")) {
				System.out.println("Change OOOfficeJars: OpenOffice  < 4.0; need jars oolo3 ");
				change = true;
			}
		}
		// The source holds every set under suffixed names such as "java_uno.jar_lo4"; the
		// destination is a relative path, resolved against the working directory.
		String pathSource = MediTools.getProgramDataDirectory("MediTOOLs", MediTools.APPL_VERSION) + "\\MediTOOLs_lib";
		String pathDest 		= "Meditools_lib";

		if (!change) { //version is correct
			//now test the modification date of java_uno.jar and correct file size
			File needed = new File(pathSource, "java_uno.jar" + jarSuffix);
			// Even with a matching property, the loaded java_uno.jar must match the source copy in
			// modification time and size; only this one jar is compared.
			File loaded = new File(pathDest, "java_uno.jar");
			if (loaded == null || loaded.lastModified() != needed.lastModified() || loaded.length() != needed.length()) {
				System.out.println("Change OOOfficeJars: loaded jars are not the correct jar, reload necessary");
				change = true;
			} else {
				System.out.println("Change OOOfficeJars: No jar loading needed");
				return 1;
			}
		}
		//now ask for jarloading
		int ret = 0;
		// Without a GUI no question is asked and ret stays 0, which the check below takes as
		// consent to copy.
		if (!MediTools._doRunWithGui) ret = 0;
		else
		ret = MTUtil.showConfirmDialog(
				MediTools.getSoleInstance().getView(), 																		//Component parentComponent,
				Messages.getString("OpenOfficeHelper.0001") + " " + ooString + " " + Messages.getString("OpenOfficeHelper.0002") + " " +
				office_version + " " + Messages.getString("OpenOfficeHelper.0003") + "\n" +
				Messages.getString("OpenOfficeHelper.0006"), 				 																							// Object message
				ooString + " " + office_version + " " + Messages.getString("OpenOfficeHelper.0005"),               				// String title
				JOptionPane.YES_NO_CANCEL_OPTION, 																																						// int optionType
				JOptionPane.QUESTION_MESSAGE);                                                         				//  int messageType)
		// Any answer but 0 ends here with 0, leaving the jars and the property as they were.
		if (ret != 0) {
			System.out.println("Change OOOfficeJars: Canceled by user");
			return 0;
		}
		try {
			Util.copyFile(new File(pathSource, "java_uno.jar" + jarSuffix), new File(pathDest, "java_uno.jar"));
			Util.copyFile(new File(pathSource, "juh.jar" + jarSuffix), new File(pathDest, "juh.jar"));
			Util.copyFile(new File(pathSource, "jurt.jar" + jarSuffix), new File(pathDest, "jurt.jar"));
			Util.copyFile(new File(pathSource, "ridl.jar" + jarSuffix), new File(pathDest, "ridl.jar"));
			Util.copyFile(new File(pathSource, "unoil.jar" + jarSuffix), new File(pathDest, "unoil.jar"));
			Util.copyFile(new File(pathSource, "unoloader.jar" + jarSuffix), new File(pathDest, "unoloader.jar"));
			// The property changes only after all six copies succeeded; a failed copy returns 0
			// and leaves the old value.
			ApplProperties.setProperty("office.ooo.jarVersion", jarVersion);
			System.out.println("Change OOOfficeJars: New JarVersion: " + ApplProperties.getProperty("office.ooo.jarVersion"));
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
		return 2;
	}
}
