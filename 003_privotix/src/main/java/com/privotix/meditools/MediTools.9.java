package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.meditools.appl.DatabaseNavigatorModel;
import com.privotix.meditools.appl.DatabaseNavigatorView;
import com.privotix.meditools.appl.rxappl.BUPDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;
import com.privotix.meditools.appl.txappl.DeviceManager;
import com.privotix.meditools.comm.BBUP_BrainboySetup;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Blitz10_BlitzboySetup;
import com.privotix.meditools.comm.LT5.LT5_BUPSetup;
import com.privotix.meditools.comm.Lang10_LangboySetup;
import com.privotix.meditools.comm.OSAXMLDocument;
import com.privotix.meditools.comm.Rihoe10_RihoeboySetup;
import com.privotix.meditools.comm.SYTXMLDocument;
import com.privotix.meditools.comm.Sound10_SoundboySetup;
import com.privotix.meditools.comm.Sync10_SyncboySetup;
import com.privotix.meditools.comm.Trio10_TrioboySetup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.AutomaticUpdateEvent;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.updates.AutomaticUpdateManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MeditechStarterServiceCommunicator;
import com.privotix.meditools.word.InsertConstantRule;
import com.privotix.meditools.word.InsertPictureRule;
import com.privotix.meditools.word.WordTemplateEditorView;
import com.privotix.meditools.xml.gui.contextmenu.ContentMenuItem;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import java.awt.Cursor;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>Titel: MediTOOLs</p>
 */

public class MediTools extends Desktop implements AutomaticUpdateListener {

	/**
	 * Shared by all callers; entries are only added, so deleteTempFiles works through everything
	 * registered since start-up.
	 */
	protected static ArrayList<File> _tempFiles = new ArrayList<File>();

	/**
	 * Liest die letzten Framekoordinaten aus der Registry aus.
	 * 
	 * @see Desktop#getFrameParameters()
	 */
	public FrameParameters getFrameParameters() {
		// Each registry value is read as a string, and a hard-coded default is used when the key
		// is absent (null).
		FrameParameters params = new FrameParameters();

		// -2147483646 = HKEY_LOCAL_MACHINE
		params.x = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameX"); //$NON-NLS-1$
		if (params.x == null) {
			params.x = "-4"; //$NON-NLS-1$
		}

		params.y = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameY"); //$NON-NLS-1$
		if (params.y == null) {
			params.y = "-4"; //$NON-NLS-1$
		}

		params.w = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameWidth"); //$NON-NLS-1$
		if (params.w == null) {
			params.w = "800"; //$NON-NLS-1$
		}

		params.h = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameHeight"); //$NON-NLS-1$
		if (params.h == null) {
			params.h = "600"; //$NON-NLS-1$
		}

		params.state = MTWinUtil.getRegistryKey(-2147483646, getRegistryRoot(), "MainFrameState"); //$NON-NLS-1$
		if (params.state == null) {
			params.state = "6"; //$NON-NLS-1$
		}

		return params;
	}

	/**
	 * Speichert die Frameparameter.
	 */
	public void setFrameParameters(FrameParameters params) {
		// The values are written one after another, so a failure stops the remaining keys from
		// being written. The failure is only printed and is not passed on to the caller.
		try {
			// -2147483646 = HKEY_LOCAL_MACHINE
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameX", params.x); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameY", params.y); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameWidth", params.w); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameHeight", params.h); //$NON-NLS-1$
			MTWinUtil.setRegistryKey(-2147483646, getRegistryRoot(), "MainFrameState", params.state); //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static File createTempFile(Document aDocument, String extension) throws IOException {
		// The directory name is the application name plus the current time in milliseconds. If a
		// directory with that name already exists, it is reused instead of being treated as an
		// error.
		File tempDir = new File(System.getProperty("java.io.tmpdir"), Desktop.getSoleInstance().getApplicationName() + Long.toString(new Date().getTime())); //$NON-NLS-1$
		if (!tempDir.exists()) {
			if (!tempDir.mkdirs()) {
				throw new IOException("Verzeichnis " + tempDir + " " + "kann nicht erstellt werden."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		// The directory is registered before the file inside it. deleteTempFiles walks the list
		// backwards, so the file is removed first, because a directory can only be deleted once it
		// is empty.
		addTempFileForDeleteOnExit(tempDir);

		// The extension is appended directly to the millisecond count, so callers must include the
		// leading dot, for example ".doc".
		File docFile = new File(tempDir, Long.toString(new Date().getTime()) + extension);
		addTempFileForDeleteOnExit(docFile);

		FileOutputStream fout = new FileOutputStream(docFile);
		BufferedOutputStream bufOut = new BufferedOutputStream(fout);
		ByteArrayInputStream bin = new ByteArrayInputStream(aDocument.getBytes());
		Util.copyFile(bin, bufOut);
		bufOut.flush();
		bufOut.close();
		bin.close();

		return docFile;
	}

	public static void addTempFileForDeleteOnExit(File tempFile) {
		_tempFiles.add(tempFile);
	}

	public void deleteTempFiles() {
		// The list is walked in reverse so files are deleted before the directories that contain
		// them. Each entry is handled in its own try block, so one failure does not stop the rest.
		// The result of delete is not checked.
		for (int i = _tempFiles.size()-1; i >= 0; i--) {
			try {
				File tempFile = _tempFiles.get(i);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows the message on stderr and in a dialog with no parent window, then ends the JVM with
	 * status -1.
	 */
	protected static void fatalError(String msg) {
		System.err.println(msg);
		MTUtil.showMessageDialog(null, msg, Messages.getString("MediTools.0268"), 0);
		System.exit(-1);
	}

	public static void updateGameNotations(String notation) {
		// The wait cursor is restored at the end only if every step in between returns normally.
		Desktop.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		System.out.println("\u00dcbungsnamen \u00e4ndern auf "+notation.toUpperCase()); //$NON-NLS-1$
		// The new notation is stored before the game names and the database are refreshed, so
		// those steps run after the setting has changed.
		ApplProperties.setProperty("games.notation", notation); //$NON-NLS-1$
		BBUP_Setup.fillGameNames();
		Database.updateGameNotations();
		Database.updateDatabase();
		Desktop.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public static void fillAllStaticStrings() {
		// fill static strings of the device setups and datasets:
		BBUP_Setup.fillStaticStrings();
		BBUP_BrainboySetup.fillStaticStrings();
		Blitz10_BlitzboySetup.fillStaticStrings();
		Lang10_LangboySetup.fillStaticStrings();
		OSAXMLDocument.fillStaticStrings();
		Rihoe10_RihoeboySetup.fillStaticStrings();
		Sound10_SoundboySetup.fillStaticStrings();
		Sync10_SyncboySetup.fillStaticStrings();
		SYTXMLDocument.fillStaticStrings();
		Trio10_TrioboySetup.fillStaticStrings();
		BUPDatasetDescriptor.fillStaticStrings();
		LT5_DatasetDescriptor.fillStaticStrings();
		LT5_BUPSetup.initDictionary();
		// fill other static strings:
		DesktopView.fillStaticStrings();
		DeviceManager.fillStaticStrings();
		Database.fillStaticStrings();
		MTAuthenticator.fillStaticStrings();
		ApplProperties.fillStaticStrings();
		InsertConstantRule.fillStaticStrings();
		InsertPictureRule.fillStaticStrings();
		WordTemplateEditorView.fillStaticStrings();
		ContentMenuItem.fillStaticStrings();
		
	}

	static DatabaseNavigatorModel _databaseNavigator = null;
	public static void setHidePersonNames(boolean hide) {
		// The call does nothing when the stored setting already matches. Otherwise
		// _databaseNavigator must already be set, or the view update below fails.
		if (hide == ApplProperties.getBooleanProperty("databaseNavigator.hidePersonNames")) {	 //$NON-NLS-1$
			return;
		}
		ApplProperties.setBooleanProperty("databaseNavigator.hidePersonNames", hide);	 //$NON-NLS-1$
		
		 ((DatabaseNavigatorView)_databaseNavigator.getView()).setHidePersonNames(hide);
}

	@Override
	public void automaticUpdateEvent(AutomaticUpdateEvent ev) {
		switch (ev.getType()) {
			case 101:
			{
				MTUtil.showMessageDialog(getView(), Messages.getString("MediTools.0314") + "\n" + Messages.getString("MediTools.0315") + "\n" + Messages.getString("MediTools.0316"), Messages.getString("MediTools.0317"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				break;
			}
			// These event types are accepted deliberately and need no user action.
			case 102:
			case 103:
			{
				break;
			}
			case 100:
			{
				int answer = MTUtil.showConfirmDialog(getView(), Messages.getString("MediTools.0318") + "\n" + Messages.getString("MediTools.0319") + " \"" + Messages.getString("MediTools.0320") + "\" " + Messages.getString("MediTools.0321") + "\n" + Messages.getString("MediTools.0322"), Messages.getString("MediTools.0323"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				// Only answer 0 starts the update. exit(0) is reached only if starting the updater
				// did not throw. On an exception, the trace is printed and the application keeps
				// running.
				if (answer == 0) {
					try {
						String exeName = AutomaticUpdateManager.getUpdateExecutableFileName();
						if(MeditechStarterServiceCommunicator.DoStartWithMeditechStarterService) {
							System.out.println("MediTOOLs: Start new Setup via MediTECH-Starter-Service");
							MeditechStarterServiceCommunicator.send(exeName, "", "");
							exit(0);
						}
						else {
							System.out.println("MediTOOLs: Start new Setup directly");
							Runtime.getRuntime().exec(new String[] { exeName } );
							exit(0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}
			default:
				System.err.println("Es wurde ein unbekannter AutomaticUpdateEvent empfangen. Typ:" + ev.getType()); //$NON-NLS-1$
				break;
		}
	}
}
