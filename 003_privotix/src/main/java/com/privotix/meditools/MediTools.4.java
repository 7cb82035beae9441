package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.appl.CustomTestStepEditorModel;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.appl.MenuConfigurator;
import com.privotix.meditools.appl.PreferencesEditor;
import com.privotix.meditools.appl.TemplateManager;
import com.privotix.meditools.appl.UserManager;
import com.privotix.meditools.appl.rxappl.RXModel;
import com.privotix.meditools.appl.txappl.DeviceManager;
import com.privotix.meditools.appl.txappl.DeviceSpec;
import com.privotix.meditools.comm.Connector;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DriveConnector;
import com.privotix.meditools.comm.LT5.LT5_Connector;
import com.privotix.meditools.comm.LT5.LT5_ConnectorDrive;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.security.BasicLicenseDialog;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.updates.AutomaticUpdateManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.security.Authenticator;
import com.privotix.security.PasswordModel;
import com.privotix.utilities.AboutFrame;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Hauptanwendungsklasse von MediTOOLs
 * 
 */
public class MediTools extends Desktop implements AutomaticUpdateListener {
	/**
	 * Versionsnummer von MediTOOLs
	 */
	public static String APPL_VERSION = null;
	public static boolean _isLt5ConnectionInUse = false;
	public static File _systemOutFile = null;
	public static File _systemErrFile = null;
	
	public static MeditoolsService  _service = new MeditoolsService();

	/**
	 * Methode zum Öffnen eines LiNKTiMA-Reader-Programms, wenn mit dem PC ein
	 * LiNKTiMA direkt verbunden wurde
	 */
	public void openLT5() {
		System.err.print("openLT5");
		//Nicht rentrant machen
		if (_isLt5ConnectionInUse) {
			System.err.println("   ...rejected");
			return;
		}
		// The flag is set before the progress dialog and worker thread start, so a second call
		// made while this one is running returns at once. Nothing in this method clears it; since
		// it is public and static, it stays blocked until code elsewhere resets it.
		_isLt5ConnectionInUse=true;
		System.err.println("   ...done");
		final ProgressView progress = new ProgressView(getView(), Messages.getString("DeviceManager.0002"), 1, true); //$NON-NLS-1$
		progress.setIndeterminate();
		progress.open();
		final ConnectorList connList = new ConnectorList();
		// Connector detection runs on its own thread so the calling thread can show the
		// indeterminate progress dialog while it waits.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				progress.setProgressLabel(Messages.getString("DeviceManager.0007"));
				// USB connectors are listed first and drive connectors after them. All results go
				// into the final connList, which is the only list the anonymous class can reach.
				ConnectorList cL = LT5_ConnectorUSB.getConnectorList();
				cL.addAll(LT5_ConnectorDrive.getConnectorList());
				connList.addAll(cL);
				progress.close();
				progress.close();
				// With exactly one connector, its receive application opens directly. With none or
				// several, the device manager opens in mode 2 and gets the LT5 list.
				if (connList.getSize() == 1) {
					DeviceSpec devSpec = connList.getDeviceSpec(0);
					Connector connector = connList.getConnector(0);
					Class<?> deviceClass = devSpec.getDeviceClass();
					try {
						Device newDevice = (Device) deviceClass.newInstance();
						newDevice.setConnector(connector);
						// The cast relies on both lists holding only LT5 connectors. If it fails,
						// the ClassCastException is caught below and only printed.
						newDevice.setDeviceID(((LT5_Connector) connector).getLT5_DeviceName());
						RXModel newAppl = newDevice.createReceiveApplication(getRootModel());
						// createReceiveApplication may return null. In that case an information
						// message is shown and nothing is added to the desktop.
						if (newAppl != null) {
							// The extra warning appears only for USB connections, before the
							// application is added and started.
							if (connector instanceof LT5_ConnectorUSB) {
								MTUtil.showMessageDialog(
												getView(),
												"           * * * " + Messages.getString("MediTools.0305") + " * * *           \n" //$NON-NLS-1$
														+ Messages.getLT5String("MediTools.0306") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
														+ Messages.getString("MediTools.0307") + "\n" //$NON-NLS-1$
														+ Messages.getString("MediTools.0308"), //$NON-NLS-1$
												Messages.getString("MediTools.0309"), //$NON-NLS-1$
												JOptionPane.WARNING_MESSAGE);
							}
							addApplicationToDesktop(newAppl);
							newAppl.startUp();
						} else {
							MTUtil.showMessageDialog(getView(),
									Messages.getLT5String("MediTools.0312"), 
									Messages.getString("MediTools.0309"),
									JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (Exception ex) {
						// Any failure while creating or starting the device is only printed. The
						// user sees no dialog.
						ex.printStackTrace();
					}
				} else {
					openDeviceManager(2, connList, null);
				}
			}
		});
		thread.start();
	}

	/**
	 * Methode zum Öffnen von BUP, wenn ein USB Stick mit dem PC verbunden wurde
	 */
	public void openBUP() {
		ConnectorList connList = DriveConnector.getBUPConnectorList();
		// Not exactly one BUP connector means the device manager opens in mode 1 with the BUP list
		// and a null LT5 list.
		if (connList.getSize() != 1) {
			openDeviceManager(1, null, connList);
		} else {
			DeviceSpec devSpec = connList.getDeviceSpec(0);
			Connector connector = connList.getConnector(0);
			Class<?> deviceClass = devSpec.getDeviceClass();
			try {
				// newInstance needs a public no-argument constructor on the device class.
				// Reflection errors end in the catch below and are only printed.
				Device newDevice = (Device) deviceClass.newInstance();
				newDevice.setConnector(connector);
				RXModel newAppl = newDevice.createReceiveApplication(getRootModel());
				addApplicationToDesktop(newAppl);
				newAppl.startUp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Methode zum Öffnen des DeviceManagers
	 * 
	 * @param mode
	 *            Weiterleitung an den DeviceManager über Art des Sendens
	 * @param lt5ConnectorList
	 *            Liste der verbundenen LinkTiMas
	 * @param bupConnectorList
	 *            Liste der "verkabelten" Geräte
	 */
	public void openDeviceManager(int mode, ConnectorList lt5ConnectorList,
			ConnectorList bupConnectorList) {
		DeviceManager devMan = DeviceManager.getDefaultInstance(this);
		addApplicationToDesktop(devMan);
		devMan.ggfInitialize(mode, lt5ConnectorList, bupConnectorList);
	}

	/**
	 * Methode zum Öffnen des Context Menu Configurators
	 */
	public void openContextMenuConfigurator() {
		MenuConfigurator mc = MenuConfigurator.getDefaultInstance(this);
		addApplicationToDesktop(mc);
	}
	
	/**
	 * Methode zum Öffnen des Dokumententyp Managers
	 */
	public void openDocumentTypeManager() {
		DoctypeManager dt = DoctypeManager.getDefaultInstance(this);
		addApplicationToDesktop(dt);
	}
	private void openCustomTestStepEditor() {
		CustomTestStepEditorModel c = CustomTestStepEditorModel.getDefaultInstance(this);
		addApplicationToDesktop(c);
	}
	
	/**
	 * Methode zum Öffnen des Template Managers
	 */
	public void openTemplateManager() {
		TemplateManager.open(this);
	}

	/**
	 * Methode zum Anzeigen des Einstellungsfensters
	 */
	public void openPreferences() {
		PreferencesEditor pe = PreferencesEditor.getDefaultInstance(this);
		addApplicationToDesktop(pe);
	}

	/**
	 * Methode zum Anzeigen des Lizenz-Fensters
	 */
	private void openLicense() {
		BasicLicenseDialog extDialog = new BasicLicenseDialog(getView());
		extDialog.startUp();
		extDialog.toFront();
	}

	/**
	 * Methode zum Öffnen des Fensterrs zur Benutzerverwaltung
	 */
	public void openUserManager() {
		UserManager um = UserManager.getDefaultInstance(this);
		addApplicationToDesktop(um);
	}

	/**
	 * Methode zum Ändern des Passwortes eines MediTOOLs Benutzers
	 */
	public void changePassword() {
		// The current password is read and decoded before the dialog opens. On a database error
		// the method returns without showing anything.
		String uname = MTAuthenticator.getCurrentUser();
		String passSys = "";
		try {
			passSys = Authenticator.decryptLight(Database.getPass(uname));
		} catch (DatabaseException e1) {
			e1.printStackTrace();
			return;
		}
		PasswordModel pwm = new PasswordModel(this,
				Messages.getString("MediTools.0089")
						+ " \"" + uname + "\" " + Messages.getString("MediTools.0090")
				, passSys, false);
		ActionListener dbpwdListner = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the "ok" command changes the password; every other command is ignored.
				if (e.getActionCommand().equals("ok")) { //$NON-NLS-1$
					String pw = pwm.getPassword1();
					MTAuthenticator.changePass(pw);
					MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0091"),
							Messages.getString("MediTools.0092"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};
		pwm.setListener(dbpwdListner);
		addApplicationToDesktop(pwm);
	}

	/**
	 * Methode zum Ändern des SQL Passwortes
	 */
	public void changeDBPassword() {
		System.out.println("Datenbankkennwort ändern");
		// The server and client checks are independent, so both confirmations appear when both
		// apply. Any answer but Yes, including Cancel or closing the dialog, aborts.
		if (Database.isServerInstallation()) {
			int ret = MTUtil.showConfirmDialog(this.getView(), 
					Messages.getString("MediTools.0093") + "\n" //$NON-NLS-1$
				  + Messages.getString("MediTools.0094") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  + Messages.getString("MediTools.0095") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				  + Messages.getString("MediTools.0096"), //$NON-NLS-1$
					Messages.getString("MediTools.0097"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (!(ret == JOptionPane.YES_OPTION)) {
				return;
			}
		}
		if (Database.isClientInstallation()) {
			int ret = MTUtil.showConfirmDialog(this.getView(),
					Messages.getString("MediTools.0098") + "\n" //$NON-NLS-1$
				  + Messages.getString("MediTools.0099") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  + Messages.getString("MediTools.0100") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				  + Messages.getString("MediTools.0101"), //$NON-NLS-1$ 
					Messages.getString("MediTools.0102"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			if (!(ret == JOptionPane.YES_OPTION)) {
				return;
			}
		}
		String pwdRegistry = null;
		// If the stored password cannot be read for any reason, the dialog still opens, with null
		// as the password.
		try {
			pwdRegistry = Database.getDatabasePassword();
		} catch(Exception e) {
			pwdRegistry = null;
		}
		PasswordModel pwm = new PasswordModel(this,
				Messages.getString("MediTools.0103"), pwdRegistry, true); //$NON-NLS-1$
		ActionListener dbpwdListner = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getActionCommand().equals("ok")) { //$NON-NLS-1$
						String pwd = pwm.getPassword1();
						Database.changeDatabasePassword(pwd);
						MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0104"),
								Messages.getString("MediTools.0105"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					MTUtil.showMessageDialog(getView(),
							Messages.getString("MediTools.0106") + "\n"
									+ ex.getMessage(), 
							Messages.getString("MediTools.0107"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		pwm.setListener(dbpwdListner);
		addApplicationToDesktop(pwm);
	}

	/**
	 * Methode zum öffnen der "über..." Box
	 */
	public void about() {
		// The version is shown as application version, a dot and the minor version. For example,
		// "3.2" and 15 give "3.2.15".
		MediTools sole = (MediTools) Desktop.getSoleInstance();
		URL imageUrl = this.getClass().getResource("images/medilogo.gif");
		ImageIcon icon = new ImageIcon(imageUrl);
		new AboutFrame(getView(), sole.getApplicationName(),
				sole.getApplicationVersion() + "." + getMinorVersion(),
				sole.getApplicationID() + " (" + Language.getID() + ")",
				aboutText_, null, icon);
	}

	public void helpContents() {
		viewFile(ApplProperties.HELP_PATH);
	}

	void gotoMeeting() {
		// The language decides which page opens. Name and version are passed as the third argument
		// in every case.
		if (Language.isGerman()) {
			MTWinUtil.forkShellExecute("open",
					"http://www.gotomeeting.de/meeting/meeting-beitreten", getApplicationName() + " " + getApplicationVersion());
		} else {
			MTWinUtil.forkShellExecute("open",
				"https://www.gotomeeting.com/meeting/join-meeting",getApplicationName() + " " + getApplicationVersion());
		}
	}
	void gotoAssist() {
		MTWinUtil.forkShellExecute("open",
				"https://www.fastsupport.com",getApplicationName() + " " + getApplicationVersion());
		
	}

	void homepageMeditech() {
		MTWinUtil.forkShellExecute("open",
				"http://www.vendor-homepage.example",getApplicationName() + " " + getApplicationVersion());
		
	}

	public void saveErrorReport() {
		String ext = "zip";
		int result = MTUtil.showConfirmDialog(Desktop.getSoleInstance().getView(), 
				  Messages.getString("MediTools.0108") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ Messages.getString("MediTools.0109") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.getString("MediTools.0110") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  
				+ Messages.getString("MediTools.0111") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ Messages.getString("MediTools.0112") + "\n" //$NON-NLS-1$ //$NON-NLS-2$  
				+ Messages.getString("MediTools.0113"), //$NON-NLS-1$
				Messages.getString("MediTools.0114"),  //$NON-NLS-1$ 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (result != JOptionPane.YES_OPTION) return;

		// Frage nach Dateiname
		ExtensionFileFilter[] filter = { new ExtensionFileFilter(ext,
				Messages.getString("MediTools.0115")) }; //$NON-NLS-1$
		// Vorgeschlagener Dateiname
		String initialFilename = "Problembericht_" //$NON-NLS-1$
				+ Util.fileDateFormat.format(new Date()) 
				+ "." + ext; //$NON-NLS-1$
		// Datei-Dialog mit gemerktem Pfad
		File filename = MTUtil.chooseAndRememberDocument("main.error.path", //$NON-NLS-1$
				Messages.getString("MediTools.0116"), filter, JFileChooser.SAVE_DIALOG, //$NON-NLS-1$
				Desktop.getSoleInstance().getView(), ext, JFileChooser.FILES_ONLY, //$NON-NLS-1$
				initialFilename);
		// A null result means the file dialog was cancelled, and no file is written.
		if (filename == null) return;
		try {
			ZipOutputStream reportZip = new ZipOutputStream(
					new FileOutputStream(filename));
			reportZip.setLevel(Deflater.BEST_COMPRESSION);
			// These two logs are added without an existence check. A missing file aborts the whole
			// report through the catch below.
			addFileToZip(reportZip, "system_out.log", _systemOutFile);
			addFileToZip(reportZip, "system_err.log", _systemErrFile);
			
			// The launcher log and atlog.txt are optional and added only if they exist.
			File logFile = new File(getLogFilePath("MediTOOLs", APPL_VERSION),"launcher.log");
			if(logFile.exists())
				addFileToZip(reportZip, "launcher.log", logFile);
			
			logFile = new File(getLogFilePath("MediTOOLs", APPL_VERSION),"atlog.txt");
			if(logFile.exists())
				addFileToZip(reportZip, "atlog.txt", logFile);
			
			// addDirectoryToZip catches its own IOException, so a failure there still leaves a
			// report without the A4L files and ends in the success message.
			addDirectoryToZip(reportZip,new File(getLogFilePath("MediTOOLs", APPL_VERSION),"A4L"));
			
			// Stream schliessen
			reportZip.close();
			MTUtil.showMessageDialog(
							getSoleInstance().getView(), 
							Messages.getString("MediTools.0118")+ "\n"
							+ filename.getAbsolutePath() + "\n"
							+ Messages.getString("MediTools.0119"), 
							Messages.getString("MediTools.0120"), 
							JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0121")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0122"), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * There is no closeEntry here; the next putNextEntry or close finishes the entry. The method
	 * is static synchronized, so it locks on the class.
	 */
	public static synchronized void addFileToZip(ZipOutputStream zip,String entryName, File srcFile) throws IOException, FileNotFoundException {
		ZipEntry entry = new ZipEntry(entryName);
		zip.putNextEntry(entry);
		FileInputStream fin = new FileInputStream(srcFile);
		Util.copyFile(fin, zip);
		fin.close();
	}
	List<String> _filesListInDir = null;
	private void addDirectoryToZip(ZipOutputStream zip, File dir) {
		try {
			// The list is an instance field shared with populateFilesList and is reset on every
			// call.
			_filesListInDir = new ArrayList<String>();
			populateFilesList(dir);
		    //now zip files one by one
		    for(String filePath : _filesListInDir){
		    	System.out.println("Zipping "+filePath);
		        //for ZipEntry we need to keep only relative file path, so we used substring on absolute path
		        ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length()+1, filePath.length()));
		        zip.putNextEntry(ze);
		        //read the file and write to ZipOutputStream
		        FileInputStream fis = new FileInputStream(filePath);
		        byte[] buffer = new byte[1024];
		        int len;
		        // read returns -1 at the end of the file, which ends the loop.
		        while ((len = fis.read(buffer)) > 0) {
		            zip.write(buffer, 0, len);
		        }
		        zip.closeEntry();
		        fis.close();
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void populateFilesList(File dir) throws IOException {
	    File[] files = dir.listFiles();
	    // Verzeichnis fehlt oder ist nicht lesbar
	    if (files == null) return;
	    // Anything that is not a regular file is searched recursively, depth first. Only files go
	    // into the list.
	    for(File file : files){
	        if(file.isFile()) _filesListInDir.add(file.getAbsolutePath());
	        else populateFilesList(file);
	    }
	}
	
	public void backupDatabases(boolean exitAfterBackup) {
		// Backups are refused on client installations.
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(), 
							Messages.getString("MediTools.0123") + " "
							+ Messages.getString("MediTools.0124"), 
							Messages.getString("MediTools.0125"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			return;
		}
		// Frage, ob Datenbanken kompaktiert werden sollen
		int result;
		// When "main.backup.autocompact" is "true", the backup compacts without asking. A missing
		// property counts as false, so the question is asked.
		if (Boolean.valueOf(ApplProperties.getProperty("main.backup.autocompact")).booleanValue()) {
			result = JOptionPane.YES_OPTION;
		} else {
			result = MTUtil.showConfirmDialog(Desktop.getSoleInstance().getView(),
					  Messages.getString("MediTools.0126") + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ Messages.getString("MediTools.0127"), //$NON-NLS-1$
					Messages.getString("MediTools.0128"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Cancel or closing the dialog aborts. Yes compacts and No backs up without
			// compacting.
			if (result == JOptionPane.CANCEL_OPTION ||
				result == JOptionPane.CLOSED_OPTION) return;
		}
		if (result == JOptionPane.YES_OPTION) {
			Database.backupAllDatabases(true, exitAfterBackup);
		} else {
			Database.backupAllDatabases(false, exitAfterBackup);
		}
	}

	public void desktopIsClosing() {
		// The steps run in this order. A Throwable at any step skips all later ones and is only
		// logged.
		try {
			_service.finish();
			super.desktopIsClosing();
			MTUtil.preIncProperty("main.backup.closecount");
			saveConfiguration(getView());
			deleteTempFiles();
			System.out.println(getApplicationName() 
					+ " " 
					+ "ordnungsgemäß beendet.");
		} catch(Throwable t) {
			t.printStackTrace();
			System.out.println(getApplicationName() 
					+ " " 
					+ "nicht ordnungsgemäß beendet."); //$NON-NLS-1$
		}
	}

	public void desktopClosed() {
		// The update manager stops before the database connection closes. A failed close is only
		// printed, and "fertig" is printed anyway.
		AutomaticUpdateManager.finish();
		System.out.print("Schließe Datenbankverbindung...");
		try {
			Database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("fertig.\r\n\r\n");
	}

	public boolean isClosingAllowed() {
		// Closing is allowed only when checkBackup returns true.
		return checkBackup();
	}

	protected boolean testOrthofix() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String ofName = MTWinUtil.getRegistryKey(
				-2147483646,
				"SOFTWARE\\Meditech\\Orthofix\\CurrentVersion",
				"CatalogDBFile");
		if (ofName == null)
			return false;
		File ofFile = new File(ofName);
		// The catalog file named in the registry must exist and be writable; reading alone is not
		// enough.
		if (!ofFile.exists() || !ofFile.canWrite())
			return false;
		return true;
	}

	public void importOrthofix() {
		// Imports are refused on client installations. Errors during import appear as a warning
		// with the exception message.
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0129") + " "
							+ Messages.getString("MediTools.0130"),
							Messages.getString("MediTools.0131"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromOrthofix();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0132")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0133"), JOptionPane.WARNING_MESSAGE);
		}
	}

	protected boolean testWWTT() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String wwttRootDir = MTWinUtil.getRegistryKey(-2147483646,"SOFTWARE\\Meditech\\WWTT\\CurrentVersion","RootDirectory");
		if (wwttRootDir == null) return false;
		// Only the "data" subdirectory is checked. For example, the root "C:\WWTT" is checked as
		// "C:\WWTT\data", which must exist and be readable.
		String wwttDirName = wwttRootDir + "\\data";
		File wwttDir = new File(wwttDirName);
		if (!wwttDir.exists() || !wwttDir.canRead())
			return false;
		return true;
	}

	protected boolean testMBP() {
		// -2147483646 = HKEY_LOCAL_MACHINE
		String rootDir = MTWinUtil.getRegistryKey(-2147483646,"SOFTWARE\\Meditech\\MediBalance Pro\\CurrentVersion","RootDirectory");
		// Only the registry value is checked. The directory it names is not tested.
		if (rootDir == null) return false;
		return true;
	}

	public void importWWTT() {
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0333") + " "
							+ Messages.getString("MediTools.0334"),
							Messages.getString("MediTools.0335"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromWWTT();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0336")+ ":\n" + ex.getMessage(),
					Messages.getString("MediTools.0337"), JOptionPane.WARNING_MESSAGE);
		}
	}

	public void importMBP() {
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(
							Desktop.getSoleInstance().getView(),
							Messages.getString("MediTools.0333") + " "
							+ Messages.getString("MediTools.0351"),
							Messages.getString("MediTools.0352"),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			DocumentImporter.importFromMBP();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(this.getView(), Messages.getString("MediTools.0353")+ ":\n" + ex.getMessage(),
					"MBP-Daten importieren", JOptionPane.WARNING_MESSAGE);
		}
	}
}
