package com.privotix.meditools;
import com.sun.xml.tree.XmlDocument;
import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Service.MeditoolsService;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.LT5.LT5_BUPResultDataset;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DatabaseInstance;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DeviceServiceManager;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;
import com.privotix.meditools.xml.instructions.InstructionViewerModel;
import com.privotix.security.Authenticator;
import com.privotix.utilities.MTWinUtil;
import java.io.File;
import java.io.FilenameFilter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class MediTools extends Desktop implements AutomaticUpdateListener
{
	/**
	 * When true, each repaired Syncboy XML is written to stdout.
	 */
	public static boolean _DEBUG_XML = false;


	public static String				APPL_ID							= null;
	public static String				REG_ROOT_KEY					= null;
	
	private static boolean isFirstLogin = false;
	
	
	  public static MeditoolsService _service = new MeditoolsService();
	
	  /**
	   * When false, the font, dialogs, training thread and start-up popups are skipped.
	   */
	  public static boolean _doRunWithGui = true;
	

/**
 * Runs the start-up chain in order. Each stage needs the earlier ones, and any failure ends the
 * process.
 */
public void startSystemInitialization ()
{
	final int logLevel = 9;

	// This is the total for the progress bar. Each subsystem reports its own count; the three
	// single steps are advanced by this method.
	int initSteps = 0;
	initSteps += ApplProperties.initSteps();
	initSteps += Normdata.initSteps();
	initSteps += Trendformel.initSteps();
	initSteps += Database.initSteps();
	initSteps += DocumentType.initSteps();
	initSteps += ContextMenuHolder.initSteps();
	initSteps += Authenticator.initSteps();
	initSteps += 1;		// checkSerial()
	initSteps += 1;		// loadPermissions
	initSteps += 1;

	String errMsg = "";
	boolean success = true;

	if ( _doRunWithGui )
	{
	  createMeditoolsFont();
	}

	ProgressView progress = null;
	// Without a GUI, progress stays null unless the service asks for it. Every later use checks
	// for null.
	if ( _doRunWithGui || _service.showProgress() )
	{
		progress = new ProgressView (getView(), Messages.getString("MediTools.0224"), initSteps, true);
	 	progress.setProgressLabel (Messages.getString("MediTools.0225"));
	 	progress.open();
	}


	// A failure here marks startup as failed, but the database step still runs so its error can be
	// added to the same report. All later blocks run only while success is true.
	try
	{
		Authenticator.initialize (progress);
	}
	catch (Exception e)
	{
		e.printStackTrace();
		success = false;
		errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0226") + "\n";
	}



	try
	{
		try
		{
			Database.initialize (progress, true);
		}
		catch (SQLException e)
		{
			System.out.println ("ErrorCode=" + e.getErrorCode());
			// There is only one retry with the newly entered account. A second SQLException from
			// it goes to the outer catch like any other failure.
			if ( e.getErrorCode() == 335544472 )  // Database is not found or User/Password is not valid
			{
				if ( enterNewDBAccount() )
					Database.initialize (progress, true);		// nochmal versuchen
				else
					throw e;		// weiter an aktuelle Stelle
			}
			else if ( e.getMessage().contains("I/O error for file") )
			{
				// This replaces the driver exception, so the error code is not in the message
				// shown to the user.
				throw new SQLException (Messages.getString("MediTools.0227") + "\n"
						+ "   " + Messages.getString("MediTools.0228") + ":\n"
						+ "   " + e.getMessage());
			}
			else
				throw e;		// weiter an aktuelle Stelle
		}
		if ( progress != null )
			progress.incProgressStep();


		changeMenuItem ("openNavigator",				true);
		changeMenuItem ("openDeviceManager",			true);

		changeMenuItem ("changeDBPassword",				(Database.isServerInstallation() || Database.isClientInstallation())		// das ist bei Einfachanwender nicht erlaubt
														&& MTAuthenticator.getCurrentPriv() == 2);
		// && binds tighter than ||. Single-user installations always get the item; server
		// installations get it only with privilege 2.
		changeMenuItem ("backupDatabases",				Database.isSingleUserInstallation()
														|| Database.isServerInstallation() && MTAuthenticator.getCurrentPriv() == 2);
	}
	catch (Throwable e)
	{
		if ( progress != null ) progress.incProgressStep();
		e.printStackTrace();

		success = false;
		errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0229") + "\n";
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 50");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 51");
		try
		{
			ApplProperties.initialize (new DatabaseInstance (), ApplProperties.METAKEY);
			ApplProperties.readCustomerDataFromRegistry();

			BBUP_Setup.fillGameNames();

			getView().setAutoMaximize (Boolean.valueOf (ApplProperties.getProperty("main.automaximize")));
		}
		catch (Exception e)
		{
			e.printStackTrace();

			success = false;
			errMsg += "- " + e.getMessage() + "\n"
					+ "   " + "Database-Properties konnten nicht geladen werden.\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 60");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 61");
		try
		{
			ApplProperties.loadDefaultbeans(progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 64");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 65");
			e.printStackTrace();

			success = false;
			errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0230") + "\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 70");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 71");
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 72");
			checkDatabaseAccessVersion (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 73");
			Database.registerAccess (APPL_ID);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 74");
		}
		catch (Exception ex)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 75");
			ex.printStackTrace();

			success = false;
			errMsg += "- " + ex.getMessage() + "\n"
					+ "   " + Messages.getString("MediTools.0231") + "\n";
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 80");
	if ( success )
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 81");
		Authenticator.loadSerial (LicenseManager.getUserString());

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 82");

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 83");
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 84");
			checkSerial (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 85");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 86");
			e.printStackTrace();
			success = false;
			errMsg += "- " + e.getMessage() + "\n" + "   " + Messages.getString("MediTools.0232") + "\n";
		}
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 89");
	}

	if ( success )
	{
		// These are written on every successful start, replacing any stored value.
		ApplProperties.setProperty ("bup.data.firmware",	"21");
		ApplProperties.setProperty ("bup.data.firmware2561", "39");

		if ( Language.isPolish()
		     && !LicenseManager.isLicensed())		// Sonderfall Polen ohne Lizenz
		{
			ApplProperties.setProperty ("protocol.mimetype", "text/xml/F066_2.3");
		}
	}


	if ( success )
	{
		// prüfen ob definierten Klientendatenbank angelegt sind. Falls nicht anlegen.
		try
		{
			// A failure here is only reported and does not stop startup.
			Database.initializeClientsDb();		// falls nicht vorhanden, werden die Klienten-DB angelegt
		}
		catch (DatabaseException ex)
		{
			System.err.println (ex.getParamString());
			ex.printStackTrace();

			if ( _doRunWithGui )
			{
				String msg = Messages.getString("MediTools.0355") + ":" + ex.getMessage();
				MTUtil.showMessageDialog (getView(), msg, Messages.getString("MediTools.0356"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 100");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 101");

			Normdata.initialize (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 102");
			Trendformel.initialize (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 103");

		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 104");
			System.err.println ("Meditools.startSystemInit...");
			if (progress != null) progress.incProgressStep();
			e.printStackTrace();
			success = false;
			errMsg += "- " + e.getMessage() + "\n"
					+ "   " + Messages.getString("MediTools.0233") + "\n";
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 110");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 111");
			// Failures in this block and the next two clear success without adding to errMsg. The
			// final dialog then has no entry for them.
			ContextMenuHolder.initialize (progress);
			changeMenuItem ("openContextMenuConfigurator", true);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 113");
		}
		catch (Exception e)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 114");
			e.printStackTrace();
			success = false;
		}
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 120");
	if ( success )
	{
		try
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 121");
			DocumentType.initialize (progress);
			changeMenuItem ("openDocumentTypeManager", true);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 123");
		}
		catch (DatabaseException ex)
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 124");
			System.err.println (ex.getParamString());
			ex.printStackTrace();
			success = false;
		}
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 130");
	if ( success )
	{
		try 
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 131");
			MTAuthenticator.loadPermissions (progress);
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 132");
		} 
		catch (Exception ex) 
		{
			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 133");

			if (progress != null) progress.incProgressStep();

			ex.printStackTrace();
			success = false;
		}
	}

	// The thread is never joined, and the progress step advances right away. The configuration
	// list may still be loading after startup ends.
	if ( success && _doRunWithGui )
	{
		if (progress != null) progress.setProgressLabel (Messages.getString("MediTools.0313"));

		// Trainingskonfigurationen in einem extra Thread laden
		Thread t = new Thread (new Runnable () {
            public void run ()
            {
            	ApjTrainingsConfiguration.initializeGlobalConfigurationList();
            }
        });
        t.start();
		if (progress != null) progress.incProgressStep();
	}


	if (success)
	{
		if (progress != null) progress.setProgressLabel (Messages.getString("MediTools.0338"));
		
		/*
		 * Redundanzprüfung und Korrektur
		 */
		ApplProperties.checkAndRepair();


		// Syncboy-Dokumente von Audio4Lab-System suchen und reparieren
		{
			// This runs once per installation. The flag is set after the pass returns even if
			// single documents failed, because those errors are caught per document.
			if ( !ApplProperties.getBooleanProperty ("datacheck.syncboy.a4l"))
			{
				if ( progress != null ) progress.setIndeterminate();			
				dataCheckSyncboyFromAudio4Lab();
				ApplProperties.setBooleanProperty ("datacheck.syncboy.a4l", true);
				if ( progress != null ) progress.setDeterminate();			
			}			
		}

		
		// importieren der Daten aus einem parallelen Meditools aus dem Pfad vom aktuellen Meditools + "\backup"
		{
			{
				if ( progress != null ) progress.setIndeterminate();			
				// This runs on every start. Successfully imported files are deleted; files that
				// failed stay and are tried again next time.
				checkForImportDataFromParallelAndOlderDB();
				if ( progress != null ) progress.setDeterminate();			
			}			
		}
		
		if (progress != null) progress.incProgressStep();
	}


	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 140");
	// On failure, the collected messages are shown, the process waits one second, and then exits
	// with status -1.
	if (!success)
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 141");
		if (progress != null)
		{
			progress.setProgressLabel (Messages.getString("MediTools.0234"));
			progress.setProgressStep (progress.getMaxProgressSteps());
		}

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 143");
		errMsg =	Messages.getString("MediTools.0235") + " " + getApplicationName() + " " + Messages.getString("MediTools.0236") + ":\n"
					+ errMsg + "\n\n"
					+ getApplicationName() + " " + Messages.getString("MediTools.0237");
		MTUtil.showMessageDialog (getView(), errMsg, Messages.getString("MediTools.0238"), JOptionPane.ERROR_MESSAGE);

		try
		{
			Thread.sleep (1000);
		}
		catch (Exception e1)
		{
		}
		if (progress != null) progress.close();
		System.exit (-1);		// Fehler beim Systemstart
	}
	else
	{
		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 150");
		if (progress != null) progress.close();

		try
		{
			// Problems with office programs are logged only and never stop startup.
			checkOfficePrograms (this.getView());				// check installation of LibreOffice/OpenOffice | MS-Word | MS-Excel
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}


		// After admin setup, "firsttime" is set to "0", so later starts take the else branch.
		if ( Database.isFirstLogin() )
		{
			// Word and Excel are checked only when no OpenOffice licence is present.
			if ( !LicenseManager.isOpenOfficeLicensed() )
			{
				checkMSWordInstallation (this.getView());			// Word ist erforderlich
				checkMSExcelInstallation (this.getView());			// Excel ist erforderlich
			}

			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 152");
			enterAdminPass();

			MTUtil.logprint (9, "Meditools.startSystemInitialization mark 155");
			Database.updateMetaValue ("firsttime", "0".getBytes());
			isFirstLogin = true;
		}
		else
		{
			if ( _doRunWithGui )
			{
				checkForShowUpgradePopup();
				
				checkForShowCommercial(logLevel);
				
				DeviceServiceManager.checkForShowServiceMessage();
			}
		}

		MTUtil.logprint (9, "Meditools.startSystemInitialization mark 170");
	}

	MTUtil.logprint (9, "Meditools.startSystemInitialization mark 999 9");
}

/*
 * Zweck: Reparieren von SyncBoy-Daten, welche gleichartig wie LT5 in Audio4Lab -- 
 * aber nicht so gepatcht sind, dass die Testauswertung wenigstens stimmig wird
 */
void dataCheckSyncboyFromAudio4Lab()
{
	ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();

	for (DocumentDescriptor dd : ddList)
	{
		if (!dd.getMetaid().equals (BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]))
			continue;

		// Calendar months are zero-based, so the 11 here selects the twelfth month. Only documents
		// created strictly after that cutoff are opened; older ones are skipped without being
		// read.
		if (dd.getCreationdate().after (new Timestamp (new GregorianCalendar (2014, 11, 1, 0, 0).getTime().getTime())))
		{
			try
			{
				SyncboyDocument sd = (SyncboyDocument) Database.getDocument (dd.getDocumentid(), true);

				// Documents with empty content are deleted, not parsed.
				if (sd.getBytes().length == 0)
				{
					Database.deleteDocument (dd);
					continue;
				}

				XmlDocument xmlDoc = MTUtil.bytesToXmlDocument (sd.getBytes());

				if (xmlDoc == null)
					continue;

				Element docelm = xmlDoc.getDocumentElement();
				String deviceType = docelm.getAttribute ("DevType");
				// Only documents with DevType "A4L10" are touched. Documents without the attribute
				// get an empty string and are skipped.
				if ( deviceType != null && deviceType.equals("A4L10"))
					if (Sync10_SyncboyDataset.postBuild (docelm, true, LT5_BUPResultDataset.hasIsiHalfBug (xmlDoc)) == true)		// true == repairMode
					{
						
						// Änderungen sichern
						
						byte[] bytearray = MTUtil.xmlDocumentToBytes (xmlDoc);
						// If serialization fails, the stored document stays unchanged.
						if (bytearray == null)
							continue;

						sd.setDocumentBytes (bytearray);
						Database.updateDocument (sd);

						System.out.println ("DataCheck: SyncBoy from A4L: repair document: " + dd);
						
						if (_DEBUG_XML)
						{
							String s = new String (bytearray);
							System.out.println ("getXmlAsBytes: Created XML:\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n"
									+ s + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n");
						}
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}


/*
 * Zweck: Importiert die Dokumente aus alten Meditools-Datenbanken (Meditools_old_*.gdb),
 * die im "backup"-Verzeichnis neben der aktuellen Datenbankdatei liegen.
 * Nach erfolgreichem Import wird die jeweilige Datei gelöscht.
 */
void checkForImportDataFromParallelAndOlderDB()
{
	try
	{
		// -2147483646 == HKEY_LOCAL_MACHINE
		String oldDbPath = MTWinUtil.getRegistryKey (-2147483646, REG_ROOT_KEY, "DatabaseFile");

		// backup-Verzeichnis vom aktuellen Meditools-Verzeichnis
		oldDbPath = oldDbPath.substring(0, oldDbPath.lastIndexOf("\\") + 1) + "backup";

		File dir = new File(oldDbPath);

		File[] files = dir.listFiles (new FilenameFilter()
										{
											public boolean accept (File dir, String name)
											{
												// The name match is case-sensitive.
												if (name.startsWith("Meditools_old_") && name.endsWith(".gdb"))
												{
													return true;
												}
												return false;
											}
										}
									);

	    // listFiles returns null when the directory is missing or unreadable.
	    if (files == null || files.length == 0)
		{
	    	return;
		}
    
		for (File db : files)
		{
			System.out.println ("checkForImportDataFromParallelAndOlderDB 100 : Import data from " + db);

			System.out.println (db);
	
			StringWriter writer = new StringWriter();
			try
			{
				Database.importOldDocuments(null, db, writer);
				// The report is printed for both success and failure, so partial progress stays
				// visible.
				System.err.println ("checkForImportDataFromParallelAndOlderDB 150 : Report about import:\n" + writer.toString());
				
				// The return value is ignored. If the delete fails, the file is imported again on
				// the next start.
				db.delete();		// Datei löschen
			}
			catch (Throwable t)
			{
				System.err.println ("ERROR: Report about import:\n" + writer.toString());
				t.printStackTrace();
			}
		}
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
}


void checkForShowUpgradePopup ()
{
}


void checkForShowCommercial (int logLevel)
{
	long lastShowingMillis = 0;

	MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 160");
	Date today = new Date();

	try
	{
		MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 161");
		// A missing or non-numeric value is treated as "shown just now" and stored. The first run
		// therefore never shows the page.
		lastShowingMillis = Long.parseLong (ApplProperties.getProperty ("advertisement.lastShowing"));
	}
	catch (Exception e)
	{
		MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 162");
		lastShowingMillis = today.getTime();
		ApplProperties.setProperty ("advertisement.lastShowing", String.valueOf (lastShowingMillis));
	}

	Date lastShowing = new Date (lastShowingMillis);			// Umwandlung in ein Datum

	Calendar testDate01 = Calendar.getInstance();
	testDate01.set (Calendar.MONTH, 3);		// 4	April
	testDate01.set (Calendar.DATE, 15);
	// HOUR is the 12-hour field and minutes and seconds are not reset, so each cutoff keeps the
	// current AM/PM half and the current minute and second. Only the month and day are fixed.
	testDate01.set (Calendar.HOUR, 0);

	Calendar testDate02 = Calendar.getInstance();
	testDate02.set (Calendar.MONTH, 9);		// 10	Oktober
	testDate02.set (Calendar.DATE, 15);
	testDate02.set (Calendar.HOUR, 0);


	// Both cutoffs fall in the current year, so each one fires at most once a year. For example,
	// last shown on 1 March and started on 20 April: the first test is true. On the next start,
	// lastShowing is after the April cutoff, so it stays quiet until October.
	if ( (lastShowing.before (testDate01.getTime()) && today.after (testDate01.getTime()))
			|| (lastShowing.before (testDate02.getTime()) && today.after (testDate02.getTime())))
	{
		try
		{
			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 165");
			lastShowingMillis = today.getTime();

			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 166");
			// The timestamp is stored before the viewer is built. If the resource lookup fails,
			// the exception is caught and that cutoff is still counted as shown.
			ApplProperties.setProperty ("advertisement.lastShowing", String.valueOf (lastShowingMillis));

			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 167");
			PartOfModelHierarchy model = null;
			model = getSoleInstance();
			
			String filename = "/info/commercial01.html";

			// Class.getResource resolves a name without a leading '/' relative to
			// InstructionViewerModel's package, inside the language directory.
			String infoFile = filename.startsWith("/") ? filename.substring(1) : filename;		// führenden '/' entfernen
			infoFile = Language.getDirectoryShortName() + "/" + infoFile;

			model.addApplicationToDesktop (new InstructionViewerModel(model, InstructionViewerModel.class.getResource (infoFile).toString(), 
																	  Messages.getString ("MediTools.0310")));
			MTUtil.logprint (logLevel, "Meditools.startSystemInitialization mark 168");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

}	// end-of-class
