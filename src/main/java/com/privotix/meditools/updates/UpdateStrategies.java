/*
 * Brings a stored database and the application properties up from an older version code to the
 * current one, one step at a time. performUpdateStrategy compares the passed version number with a
 * chain of version constants and calls each matching step in a fixed order. backUpBeforeUpdate
 * takes a single backup before the first step that runs. Each step loads editor files or documents
 * from ./data/<language>/updates/<folder>/, alters tables or sets ApplProperties, then writes its
 * own code into the meta value "applid" and returns it. A failing step prints its trace and
 * throws, so no later step in the chain runs, and two dialog helpers ask the user for settings
 * when a GUI is present.
 */
package com.privotix.meditools.updates;

import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Blitz10_BlitzboyDataset;
import com.privotix.meditools.comm.BrainA10_BrainboyAuditivDataset;
import com.privotix.meditools.comm.BrainV10_BrainboyVisuellDataset;
import com.privotix.meditools.comm.Lang10_LangboyDataset;
import com.privotix.meditools.comm.OSA30_Dataset;
import com.privotix.meditools.comm.OSAXMLDocumentType;
import com.privotix.meditools.comm.Rihoe10_RihoeboyDataset;
import com.privotix.meditools.comm.SYT22_Dataset;
import com.privotix.meditools.comm.SYTXMLDocumentType;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.comm.Sound10_SoundboyDataset;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.comm.Trio10_TrioboyDataset;
import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.BlitzboyDocumentType;
import com.privotix.meditools.documents.types.BrainboyAuditivDocumentType;
import com.privotix.meditools.documents.types.BrainboyVisuellDocumentType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.GraphicBUPHistoryXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBUPReportXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupHistoryXMLEditorType;
import com.privotix.meditools.documents.types.GraphicBupReportXMLEditorType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.documents.types.ImageViewerType;
import com.privotix.meditools.documents.types.LangboyDocumentType;
import com.privotix.meditools.documents.types.RihoeboyDocumentType;
import com.privotix.meditools.documents.types.SoundboyDocumentType;
import com.privotix.meditools.documents.types.SyncboyDocumentType;
import com.privotix.meditools.documents.types.TrioboyDocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.User;
import com.privotix.meditools.updates.bup.BUPConvert;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static. Every step works through static calls on Database, ApplProperties,
 * DocumentType, DoctypeManager and MediTest, so state persists in the database and the property
 * files rather than in this class; the only mutable state held here is the non-final version
 * constants and _updateMessages.
 */
public class UpdateStrategies {

	/**
	 * Version codes are compared as numbers after Integer.parseInt, so their numeric order, not
	 * their text order, decides which steps run. For example "100101" parses above "91217"
	 * although it sorts lower as a string, and a six-digit code always ranks above a five-digit
	 * one.
	 */
	public final static String MEDICENTER_3_4 = "40607";

	public final static String MEDITOOLS_3_4a = "40827";
	public final static String MEDITOOLS_3_4b = "40829";
	public final static String MEDITOOLS_3_4_1_beta = "41201";
	public final static String MEDITOOLS_3_4_1 = "41217";
	/**
	 * These constants are not final. Reassigning one at run time changes which blocks of
	 * performUpdateStrategy run on the next call, because the guards read them at call time.
	 * These values serve both as the stored "applid" and as the names of the update folders under
	 * ./data/<language>/updates/. The 3.5b step builds its path from MEDITOOLS_3_5b directly, so
	 * changing that value changes where its files are read from.
	 * Version codes stored as bytes in the meta value "applid". Each code matches the second
	 * number in the name of the step that produces it.
	 * Application ids that are written as bytes to the meta value "applid" after each successful
	 * step. They also name each step's update directory and are returned to the caller.
	 */
	public static String MEDITOOLS_3_4_2 = "50617";
	public static String MEDITOOLS_3_4_3 = "51111";
	public static String MEDITOOLS_3_5a = "60804";
	public static String MEDITOOLS_3_5b = "70910";
	public static String MEDITOOLS_3_6 = "70920";
	public static String MEDITOOLS_3_6_6 = "80609";
	public static String MEDITOOLS_4_0_1 = "80820";
	public static String MEDITOOLS_4_0_2 = "80901";
	public static String MEDITOOLS_4_0_3 = "80915";
	public static String MEDITOOLS_4_1_0 = "81015";
	public static String MEDITOOLS_4_1_2 = "81020";
	public static String MEDITOOLS_4_1_5 = "81120";

	public static String MEDITOOLS_4_1_6 = "90105";
	public static String MEDITOOLS_4_1_7 = "90130";
	public static String MEDITOOLS_4_1_12 = "90317";
	public static String MEDITOOLS_4_1_14 = "90325";
	public static String MEDITOOLS_4_1_18 = "90713";
	public static String MEDITOOLS_4_1_22 = "90930";
	public static String MEDITOOLS_4_1_23 = "91201";
	public static String MEDITOOLS_4_1_24 = "91205";
	
	public static String MEDITOOLS_4_1_26 = "91217";

	/**
	 * From this code on most constants are final, so the guards that read them cannot be
	 * redirected at run time. The two exceptions further down, MEDITOOLS_6_0_02 and
	 * MEDITOOLS_6_0_05, are still reassignable and are read by their steps when the step runs.
	 */
	public final static String MEDITOOLS_5_0_0 = "100101";
	public final static String MEDITOOLS_5_0_2 = "100115";
	public final static String MEDITOOLS_5_0_03 = "100202";
	public final static String MEDITOOLS_5_0_04 = "100317";
	public final static String MEDITOOLS_5_0_05 = "100318";
	public final static String MEDITOOLS_5_0_06 = "100322";
	public final static String MEDITOOLS_5_0_18 = "100922";
	public final static String MEDITOOLS_5_0_22 = "101019";
	public final static String MEDITOOLS_5_0_37 = "110929";
	public final static String MEDITOOLS_5_0_41 = "120314";

	public static String MEDITOOLS_6_0_02 = "121217";

	public static String MEDITOOLS_6_0_05 = "130228"; // 6.0.05

	public final static String MEDITOOLS_6_0_07 = "130924";
	public final static String MEDITOOLS_7_0_00 = "131118";
	public final static String MEDITOOLS_7_0_04 = "131206";
	public final static String MEDITOOLS_7_0_05 = "140114";
	public final static String MEDITOOLS_7_0_07 = "140206";
	public final static String MEDITOOLS_7_0_17 = "140618";
	public final static String MEDITOOLS_7_0_19 = "140910";
	public final static String MEDITOOLS_7_0_20 = "141016";

	public final static String MEDITOOLS_8_0_00 = "141216";
	public final static String MEDITOOLS_8_0_02 = "150206";
	public final static String MEDITOOLS_8_0_04 = "150330";
	public final static String MEDITOOLS_8_0_07 = "150615";
	public final static String MEDITOOLS_8_0_09 = "151005";
	public final static String MEDITOOLS_8_0_11 = "151011";
	public final static String MEDITOOLS_8_0_17 = "151017";
	public final static String MEDITOOLS_8_0_19 = "151019";
	public final static String MEDITOOLS_8_0_20 = "151020";
	public final static String MEDITOOLS_8_0_24 = "151024";
    
	public final static String MEDITOOLS_8_0_26 = "151026";

	/**
	 * Codes of the 9.x line. Several 8.x steps reuse update folders named after these codes; for
	 * example the 8.0.24 step reads ".../updates/180219/" while storing 151024.
	 */
	public final static String MEDITOOLS_9_0_00 = "160629";
	public final static String MEDITOOLS_9_0_05 = "170330";
	public final static String MEDITOOLS_9_0_07 = "170817";
	public final static String MEDITOOLS_9_0_08 = "171020";
	public final static String MEDITOOLS_9_0_12 = "180219";
    public final static String MEDITOOLS_9_0_14 = "190325";
	public final static String MEDITOOLS_9_1_00 = "200324";
	public final static String MEDITOOLS_9_1_02 = "200327";
	public final static String MEDITOOLS_9_1_03_d01 = "200328";
	public final static String MEDITOOLS_9_1_03_d03 = "200805";
	public final static String MEDITOOLS_9_1_03_d33 = "210105";
	public final static String MEDITOOLS_9_1_03_d34 = "210125";
	public final static String MEDITOOLS_9_1_04_d02 = "210427";
	public final static String MEDITOOLS_9_1_04_d05 = "210429";
	public final static String MEDITOOLS_9_1_DEV = "300000";

	public final static String MEDITOOLS_LAST_APPL_ID_07 = MEDITOOLS_7_0_20;
	public final static String MEDITOOLS_LAST_APPL_ID_08 = MEDITOOLS_8_0_24;

	/**
	 * Points at 210429, which is the code written by the last step that performUpdateStrategy
	 * guards, performUpdate_9_1_04_d05.
	 */
	public final static String MEDITOOLS_LAST_APPL_ID_09 = MEDITOOLS_9_1_04_d05;

	/**
	 * Stets die letzte APPL_ID nutzen.
	 */
	public static String MEDITOOLS_LAST_APPL_ID = MEDITOOLS_LAST_APPL_ID_09;

	/**
	 * Collects texts for the user during an update run; performUpdate131118 appends four entries
	 * built from Messages keys. The list is static, so entries stay as long as the class is
	 * loaded, and within this class entries are only ever added, never read or removed.
	 */
	private static ArrayList<String> _updateMessages = new ArrayList<String>();

	/**
	 * Takes at most one backup per update run. The caller passes the returned flag back in on
	 * every guard, so only the first call with false writes the zip and every later call returns
	 * true at once. A failed backup throws DatabaseException or IOException, which stops
	 * performUpdateStrategy before the step this call was made for.
	 */
	static boolean backUpBeforeUpdate(boolean isBackUpReady, ProgressView progress)
			throws DatabaseException, IOException {
		if(!isBackUpReady) {
			if(progress != null) {
				progress.setProgressLabel(Messages.getString("Database.0020")); //$NON-NLS-1$
			}

			// backup main database plus user databases
			String backupFilename = "MeditoolsBackup_" + Database.getBackupExtension() + ".zip";

			// -- check backup path
			Database.checkAndCreateBackupPath();
			// The path is read only after checkAndCreateBackupPath has run. If the stored folder
			// still does not exist, the property is cleared and that call is repeated before the
			// value is read again, so a stale folder setting is replaced rather than used for the
			// zip file.
			String path = ApplProperties.getProperty("main.backup.path"); //$NON-NLS-1$
			if(!new File(path).exists()) {
				ApplProperties.setProperty("main.backup.path", ""); //$NON-NLS-1$
				Database.checkAndCreateBackupPath();
				path = ApplProperties.getProperty("main.backup.path"); //$NON-NLS-1$
			}

			// -- backup databases
			Database.backupAllDatabases(new File(path, backupFilename));
			isBackUpReady = true;
		}
		return isBackUpReady;
	}

	/**
	 * Runs every step whose guard matches databaseVersion, in the order written, and returns
	 * MediTools.APPL_ID as an int no matter which steps ran. Range guards use <, so a database at
	 * one code gets all later steps: 140206 fails the 131206 test, passes the 140618 test and from
	 * there runs every remaining step. Guard values are parsed on each call, so a reassigned
	 * non-final constant changes the chain. An exception from a step ends the chain, and steps
	 * already finished keep the applid they wrote.
	 */
	public static int performUpdateStrategy(int databaseVersion, ProgressView progress)
			throws Exception {
        // Shared by all guards so that only the first step which actually runs triggers a backup;
        // when no guard matches, no backup is taken at all.
        boolean isBackUpReady = false;
		// Anpassungen von niedrigem Versions-Stand anwenden
        if(databaseVersion == Integer.parseInt(MEDITOOLS_3_4a) || 
        		databaseVersion == Integer.parseInt(MEDITOOLS_3_4b) ) {
			// Only the two exact 3.4a and 3.4b codes, 40827 and 40829, take this path. Those
			// databases also satisfy the < 41217 test below, so after this step they continue with
			// performUpdate041217to050617 and every later step.
			isBackUpReady = backUpBeforeUpdate(isBackUpReady,progress);
			performUpdate040829to041217(progress);
		}
		// The 3.4.1 beta code 41201 gets the shorter registration step. It is also below 41217, so
		// it goes on down the same chain as the codes above.
		if(databaseVersion == Integer.parseInt(MEDITOOLS_3_4_1_beta)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate041201to041217(progress);
		}
		// From here the guards are ranges. Up to the 4.1.2 step the compared constant is the code
		// the step starts from, not the one it writes: here 41217 is compared and 50617 is
		// written. For example 41216 runs this step and 41217 skips it.
		if(databaseVersion < Integer.parseInt(MEDITOOLS_3_4_1)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate041217to050617(progress);
		}
        if(databaseVersion < Integer.parseInt(MEDITOOLS_3_4_2)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate050617to051111(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_3_4_3)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate051111to060804(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_3_5a)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate060804to070910(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_3_5b)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate070910to070920(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_3_6_6)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate070920to080609(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_0_1)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate080609to080820(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_0_2)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate080820to080901(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_0_3)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate080901to080915(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_0)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate080915to081015(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_2)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate081015to081020(progress);
        }
        // From this guard on the compared constant is the code the step writes: 90325 here, stored
        // by performUpdate090317to090325. Any code from 81020 up to 90324 therefore runs it,
        // including the 4.1.5 to 4.1.12 codes that have no step of their own.
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_14)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate090317to090325(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_18)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate090325to090713(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_22)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate090930(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_23)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate091201(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_24)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate091205(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_4_1_26)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate091217(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_0)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100101(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_2)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100115(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_03)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100202(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_04)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100317(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_05)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100318(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_06)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100322(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_18)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate100922(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_22)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate101019(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_37)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate110929(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_5_0_41)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate120314(progress);
        }
        // From 6.0.02 on the steps take a ProgressView where earlier ones take a ProgressModel.
        // The same progress object is passed to both kinds, which compiles only because
        // ProgressView is a subtype of ProgressModel.
        if(databaseVersion < Integer.parseInt(MEDITOOLS_6_0_02)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate121217(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_6_0_05)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate130228(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_6_0_07)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate130924(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_7_0_00)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate131118(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_7_0_04)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate131206(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_7_0_17)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate140618(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_00)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate141216(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_02)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate150206(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_04)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate150330(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_07)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate150615(progress);
        }
        // The 8.0.x tail uses codes 151019, 151024 and 151026, all below the 9.0.00 code 160629. A
        // database at 151010 runs all three and then every 9.x step, so the documents from folders
        // 170817, 180219 and 190325 are applied twice: once by these 8.0.x steps and again by the
        // 9.0.07, 9.0.12 and 9.0.14 steps.
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_19)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_8_0_19(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_24)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_8_0_24(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_8_0_26)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_8_0_26(progress);
        }

        if(databaseVersion < Integer.parseInt(MEDITOOLS_9_0_00)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_0_00(progress);
        }
        if(databaseVersion < Integer.parseInt(MEDITOOLS_9_0_07)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_0_07(progress);
        }
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_0_08)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_0_08(progress);
        }
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_0_12)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_0_12(progress);
        }
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_0_14)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_0_14(progress);
        }
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_02)) {
            isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
            performUpdate_9_1_02(progress);
        }
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_03_d01)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate_9_1_03_d01(progress);
		}
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_03_d33)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate_9_1_03_d33(progress);
		}
        if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_03_d34)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate_9_1_03_d34(progress);
		}
		if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_04_d02)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate_9_1_04_d02(progress);
		}
		if (databaseVersion < Integer.parseInt(MEDITOOLS_9_1_04_d05)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate_9_1_04_d05(progress);
		}

        // Ends the console log of the steps with an empty line.
        System.out.println(""); //$NON-NLS-1$
		// The result comes from MediTools.APPL_ID, not from the applid the last step wrote, so it
		// is the same value whether zero steps ran or all of them.
		return Integer.parseInt(MediTools.APPL_ID);
	}

/**
 * Database update routines that move the database to a newer application version.
 */

  /**
   * Converts all "wert"-attributes of a volume document of version 1.0
   * from the old format to the new format, in which the indices are used.
   * This method should not be used by others unless a deep knowledge about
   * the maddness that is going on in the volume document is given.
   * @param doc the document, which should get converted.
   */
  public static void convertVolumeDocument(XMLDocument doc) {
    
    // Master-Volumes
    String[] masterVols = new String[32];
    // The 32 master attribute paths are eight device groups (BBA, BBV, RIHOE, SNDB, SYNC, BLTZ,
    // TRIO, LANG) times four modes (norm, test, training, eigenes). i ends at exactly 32, the
    // array size, so adding a group or mode needs a larger array or the next assignment throws
    // ArrayIndexOutOfBoundsException.
    int i = 0;
    // BBA
    masterVols[i++] = "mastervolume_bba_norm@wert";
    masterVols[i++] = "mastervolume_bba_test@wert";
    masterVols[i++] = "mastervolume_bba_training@wert";
    masterVols[i++] = "mastervolume_bba_eigenes@wert";
    // BBV
    masterVols[i++] = "mastervolume_bbv_norm@wert";
    masterVols[i++] = "mastervolume_bbv_test@wert";
    masterVols[i++] = "mastervolume_bbv_training@wert";
    masterVols[i++] = "mastervolume_bbv_eigenes@wert";
    // RIHOE
    masterVols[i++] = "mastervolume_rihoe_norm@wert";
    masterVols[i++] = "mastervolume_rihoe_test@wert";
    masterVols[i++] = "mastervolume_rihoe_training@wert";
    masterVols[i++] = "mastervolume_rihoe_eigenes@wert";
    // SNDB
    masterVols[i++] = "mastervolume_sndb_norm@wert";
    masterVols[i++] = "mastervolume_sndb_test@wert";
    masterVols[i++] = "mastervolume_sndb_training@wert";
    masterVols[i++] = "mastervolume_sndb_eigenes@wert";
    // SYNC
    masterVols[i++] = "mastervolume_sync_norm@wert";
    masterVols[i++] = "mastervolume_sync_test@wert";
    masterVols[i++] = "mastervolume_sync_training@wert";
    masterVols[i++] = "mastervolume_sync_eigenes@wert";
    // BLTZ
    masterVols[i++] = "mastervolume_bltz_norm@wert";
    masterVols[i++] = "mastervolume_bltz_test@wert";
    masterVols[i++] = "mastervolume_bltz_training@wert";
    masterVols[i++] = "mastervolume_bltz_eigenes@wert";
    // TRIO
    masterVols[i++] = "mastervolume_trio_norm@wert";
    masterVols[i++] = "mastervolume_trio_test@wert";
    masterVols[i++] = "mastervolume_trio_training@wert";
    masterVols[i++] = "mastervolume_trio_eigenes@wert";
    // LANG
    masterVols[i++] = "mastervolume_lang_norm@wert";
    masterVols[i++] = "mastervolume_lang_test@wert";
    masterVols[i++] = "mastervolume_lang_training@wert";
    masterVols[i++] = "mastervolume_lang_eigenes@wert";

    // Each value is parsed as an int and replaced by the index BUPConvert.getVolumeIndexByValue
    // returns, with true marking a master volume. A missing or non-numeric attribute throws inside
    // the try, prints only the message and leaves that attribute unchanged while the loop
    // continues. Only the in-memory document changes; the caller must save it. Nothing marks a
    // document as converted, so a second call would feed the indices back in as if they were
    // values.
    for (int idx = 0; idx < masterVols.length; idx++) {
      try {
        int oldValue = Integer.parseInt(doc.getAttribute(masterVols[idx]));
        doc.setAttribute(masterVols[idx], Integer.toString(BUPConvert.getVolumeIndexByValue(oldValue, true)));
      } catch (Exception e) {System.err.println(e.getMessage());}
    }

    // Signalvolumes
    String[] signalVols = new String[32];
    // Reuses i for the signal list, which has the same 8 × 4 layout and the same 32 entries as the
    // master list.
    i = 0;
    // BBA
    signalVols[i++] = "signalvolume_bba_norm@wert";
    signalVols[i++] = "signalvolume_bba_test@wert";
    signalVols[i++] = "signalvolume_bba_training@wert";
    signalVols[i++] = "signalvolume_bba_eigenes@wert";
    // BBV
    signalVols[i++] = "signalvolume_bbv_norm@wert";
    signalVols[i++] = "signalvolume_bbv_test@wert";
    signalVols[i++] = "signalvolume_bbv_training@wert";
    signalVols[i++] = "signalvolume_bbv_eigenes@wert";
    // RIHOE
    signalVols[i++] = "signalvolume_rihoe_norm@wert";
    signalVols[i++] = "signalvolume_rihoe_test@wert";
    signalVols[i++] = "signalvolume_rihoe_training@wert";
    signalVols[i++] = "signalvolume_rihoe_eigenes@wert";
    // SNDB
    signalVols[i++] = "signalvolume_sndb_norm@wert";
    signalVols[i++] = "signalvolume_sndb_test@wert";
    signalVols[i++] = "signalvolume_sndb_training@wert";
    signalVols[i++] = "signalvolume_sndb_eigenes@wert";
    // SYNC
    signalVols[i++] = "signalvolume_sync_norm@wert";
    signalVols[i++] = "signalvolume_sync_test@wert";
    signalVols[i++] = "signalvolume_sync_training@wert";
    signalVols[i++] = "signalvolume_sync_eigenes@wert";
    // BLTZ
    signalVols[i++] = "signalvolume_bltz_norm@wert";
    signalVols[i++] = "signalvolume_bltz_test@wert";
    signalVols[i++] = "signalvolume_bltz_training@wert";
    signalVols[i++] = "signalvolume_bltz_eigenes@wert";
    // TRIO
    signalVols[i++] = "signalvolume_trio_norm@wert";
    signalVols[i++] = "signalvolume_trio_test@wert";
    signalVols[i++] = "signalvolume_trio_training@wert";
    signalVols[i++] = "signalvolume_trio_eigenes@wert";
    // LANG
    signalVols[i++] = "signalvolume_lang_norm@wert";
    signalVols[i++] = "signalvolume_lang_test@wert";
    signalVols[i++] = "signalvolume_lang_training@wert";
    signalVols[i++] = "signalvolume_lang_eigenes@wert";

    // Same conversion with false, so BUPConvert applies its signal-volume mapping instead of the
    // master one; errors again affect only the one attribute.
    for (int idx = 0; idx < signalVols.length; idx++) {
      try {
        int oldValue = Integer.parseInt(doc.getAttribute(signalVols[idx]));
        doc.setAttribute(signalVols[idx], Integer.toString(BUPConvert.getVolumeIndexByValue(oldValue, false)));
      } catch (Exception e) {System.err.println(e.getMessage());}
    }
  }

  /**
   * Performs the update to version 41217.
   * @param progress progress bar.
   */
  private static String performUpdate040829to041217(ProgressModel progress) throws Exception {
    // Handles the databases at 40827 or 40829. All work sits in one try, so an exception from any
    // file load, property write or document update aborts the step before applid is written and is
    // replaced by a new Exception with a fixed message.
    if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0000") + " 3.4.1");
    System.out.println("Update der Datenbank auf Version 41217 (MediTOOLs 3.4.1)...");

    // DocumentType.initialize(null) runs before the DoctypeManager is fetched. Every step in this
    // class that loads .mdt files or creates documents makes this call first, apart from the 3.6.6
    // and 7.0.04 steps, which do neither.
    try {
      // Document-Types Manager
      DocumentType.initialize(null);

      // Neue DoctypeDescriptoren registrieren
      if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0001") + " 3.4.1: " + Messages.getString("UpdateStrategies.0002"));
      System.out.print("Neue Dokumenttypen registrieren...");
      DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
      // The folder is the literal 41217, independent of the constants, and is resolved against the
      // working directory with the language folder from Language.getDirectory(). The fourteen
      // files below are loaded in list order through the one manager.
      String updateDir = "./data/" + Language.getDirectory() + "/updates/41217/";
      File file = new File(updateDir + "TRAIN v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "ANM v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "VOL v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "F066 v2.1.mdt");
      m.loadFile(file);
      file = new File(updateDir + "EPA v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "PIS v1.2.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Blitz10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "BrainA10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "BrainV10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Lang10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Rihoe10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Sound10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Sync10S v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "Trio10S v1.0.mdt");
      m.loadFile(file);

      // Neuen ExportMgr registrieren
      ApplProperties.setProperty("exportmanager.doctype.16", Database.META_TRAINING);
      // msword.log is switched off here together with the export manager entry; both stay in
      // memory until ApplProperties.store runs further down.
      ApplProperties.setBooleanProperty("msword.log", false);
      System.out.println("ok.");

      System.out.print("Neues BUP-Datenformat setzen...");
      System.out.println("ok.");

      // Neue Layoutattribute abspeichern
      String clsId = "defaults.com.privotix.meditools.appl.XMLEditor.VOL";
      // Stores default position and size values for the VOL editor under its class key as strings;
      // the x, y, w and h suffixes are read by whatever code looks up this key.
      ApplProperties.setProperty(clsId + ".x", "30");
      ApplProperties.setProperty(clsId + ".y", "0");
      ApplProperties.setProperty(clsId + ".w", "510");
      ApplProperties.setProperty(clsId + ".h", "560");
      System.out.print("Properties speichern...");
      // Properties are stored before the default objects and documents are changed, so a failure
      // later in this step leaves these settings saved while applid still holds the old code.
      ApplProperties.store();
      System.out.println("ok.");

      // Neue Konstanten definieren
      System.out.print("Neue Konstanten definieren...");

      // The table from getDefaultObjects is changed in place with put; nothing in it is written
      // until storeDefaultbeans below, so a failure between here and that call loses these lists.
      Hashtable<String, DisplayValuePair[]> t = ApplProperties.getDefaultObjects(); // Beans
      DisplayValuePair[] dvl = null;

      // IQ_Testmethode
      dvl = new DisplayValuePair[8];
      dvl[0] = new DisplayValuePair("HAWIK-III", "HAWIK-III");
      dvl[1] = new DisplayValuePair("HAWIK-R", "HAWIK-R");
      dvl[2] = new DisplayValuePair("WISC-R 3", "WISC-R 3");
      dvl[3] = new DisplayValuePair("SON-R", "SON-R");
      dvl[4] = new DisplayValuePair("MIT (Mannheimer-IT)", "MIT (Mannh.-IT)");
      dvl[5] = new DisplayValuePair("BIVA (Bildbasierter IT)", "BIVA (Bildbas. IT)");
      dvl[6] = new DisplayValuePair("CFT-1 (Grund-IT)", "CFT-1 (Grund-IT)");
      dvl[7] = new DisplayValuePair("CFT-2 (Grund-IT)", "CFT-2 (Grund-IT)");
      t.put("ed_ANM_1_0/iq_testmethode@wert", dvl);

      // RST-Testmethode
      dvl = new DisplayValuePair[9];
      dvl[0] = new DisplayValuePair("ART-1", "ART-1");
      dvl[1] = new DisplayValuePair("ART-3", "ART-3");
      dvl[2] = new DisplayValuePair("ART-4", "ART-4");
      dvl[3] = new DisplayValuePair("DRT-2", "DRT-2");
      dvl[4] = new DisplayValuePair("DRT-3", "DRT-3");
      dvl[5] = new DisplayValuePair("DRT-4", "DRT-4");
      dvl[6] = new DisplayValuePair("WRT-2", "WRT-2");
      dvl[7] = new DisplayValuePair("WRT-3", "WRT-3");
      dvl[8] = new DisplayValuePair("WRT-4", "WRT-4");
      t.put("ed_ANM_1_0/rst_testmethode@wert", dvl);

      // Schulform
      dvl = new DisplayValuePair[7];
      dvl[0] = new DisplayValuePair("Sonderschule", "Sonderschule");
      dvl[1] = new DisplayValuePair("Grundschule", "Grundschule");
      dvl[2] = new DisplayValuePair("Orientierungsstufe", "Orientierungsstufe");
      dvl[3] = new DisplayValuePair("Hauptschule", "Hauptschule");
      dvl[4] = new DisplayValuePair("Realschule", "Realschule");
      dvl[5] = new DisplayValuePair("Gymnasium", "Gymnasium");
      dvl[6] = new DisplayValuePair("Volksschule", "Volksschule");
      t.put("combobox_schulform", dvl);

      // Dämpfungswerte
      dvl = new DisplayValuePair[16];
      // Sixteen pairs map a label to a value that falls by 16 per row from 255 down to 16; for
      // example "-6" goes with "128" and "-24,1" with "16". The labels use a comma as decimal sign
      // and are stored as text.
      dvl[0] = new DisplayValuePair("-0", "255");
      dvl[1] = new DisplayValuePair("-0,5", "240");
      dvl[2] = new DisplayValuePair("-1,1", "224");
      dvl[3] = new DisplayValuePair("-1,8", "208");
      dvl[4] = new DisplayValuePair("-2,5", "192");
      dvl[5] = new DisplayValuePair("-3,2", "176");
      dvl[6] = new DisplayValuePair("-4,1", "160");
      dvl[7] = new DisplayValuePair("-5", "144");
      dvl[8] = new DisplayValuePair("-6", "128");
      dvl[9] = new DisplayValuePair("-7,2", "112");
      dvl[10] = new DisplayValuePair("-8,5", "96");
      dvl[11] = new DisplayValuePair("-10,1", "80");
      dvl[12] = new DisplayValuePair("-12", "64");
      dvl[13] = new DisplayValuePair("-14,5", "48");
      dvl[14] = new DisplayValuePair("-18", "32");
      dvl[15] = new DisplayValuePair("-24,1", "16");
      t.put("ed_VOL_1_0/dbSettings", dvl);

      // Monate
      dvl = new DisplayValuePair[12];
      // Months map German names to the numbers "1" to "12" as strings, in calendar order.
      dvl[0] = new DisplayValuePair("Januar", "1");
      dvl[1] = new DisplayValuePair("Februar", "2");
      dvl[2] = new DisplayValuePair("März", "3");
      dvl[3] = new DisplayValuePair("April", "4");
      dvl[4] = new DisplayValuePair("Mai", "5");
      dvl[5] = new DisplayValuePair("Juni", "6");
      dvl[6] = new DisplayValuePair("Juli", "7");
      dvl[7] = new DisplayValuePair("August", "8");
      dvl[8] = new DisplayValuePair("September", "9");
      dvl[9] = new DisplayValuePair("Oktober", "10");
      dvl[10] = new DisplayValuePair("November", "11");
      dvl[11] = new DisplayValuePair("Dezember", "12");
      t.put("combobox_datum_monat", dvl);

      ApplProperties.storeDefaultbeans();
      System.out.println("ok.");

      // Volume-Dokumente erstellen
      if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1: BUP-Volume");
      System.out.print("Lautstärkeeinstellungen für alle Patienten erzeugen...");
      // The patient list is read once and reused by both loops below. getVolumeDocument is called
      // only for its effect; per the trailing comment it creates the document when it is missing.
      ArrayList<PersonDescriptor> pds = Database.getDescriptorSet().getPersonDescriptorList();
      for (int i = 0; i < pds.size(); i++) {
        Database.getVolumeDocument(pds.get(i).getId()); // falls nicht vorhanden, erzeugen
      }
      System.out.println("ok.");

      if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1: Dokumente");
      System.out.println("Dokumente konvertieren...");
      Database.DescriptorSet set = Database.getDescriptorSet();
      String[] metaIDs = BBUP_Setup.SETUP_META_ID;
      // Index 0 of SETUP_META_ID is skipped. For each patient and each remaining setup meta id
      // every matching document gets three fixed attributes, and REIZART is rewritten to NORMAL
      // only when it equals NORMAL_ALT, ignoring case. Each document is printed as
      // patient:document (type).
      for (int i = 0; i < pds.size(); i++) {
        for (int j = 1; j < metaIDs.length; j++) {
          DocumentDescriptor[] dd = set.getDocumentDescriptorsByMeta(pds.get(i).getId(), metaIDs[j]);
          for (int k = 0; k < dd.length; k++) {
            // Loaded with false as second argument, then written back through updateDocument once
            // its attributes are set, one database write per document.
            XMLDocument doc = (XMLDocument) Database.getDocument(dd[k], false);
            doc.setAttribute("@" + BBUP_Setup.TAG_FEHLER_SUKZAPP, "80");
            doc.setAttribute("@" + BBUP_Setup.TAG_LOB, "beides");
            doc.setAttribute("@" + BBUP_Setup.TAG_STARTWERTSUKZ, "256");
            if (doc.getAttribute("@" + BBUP_Setup.TAG_REIZART).equalsIgnoreCase(BBUP_Setup.NORMAL_ALT)) doc.setAttribute("@" + BBUP_Setup.TAG_REIZART, BBUP_Setup.NORMAL);
            Database.updateDocument(doc);
            System.out.println(dd[k].getPatientid() + ":" + dd[k].getDocumentid() + " " + "(" + dd[k].getDocumenttype() + ")");
          }
        }
      }
      System.out.println("ok.");

      System.out.println("...abgeschlossen.");
      // Writes the literal "41217", which is the same text as MEDITOOLS_3_4_1, and returns that
      // literal too.
      Database.updateMetaValue("applid", "41217".getBytes());
      return "41217";

    } catch (Exception e) {
      System.out.println("...nicht abgeschlossen.");
      e.printStackTrace();
      // The original exception is only printed; callers see a new Exception whose message names
      // 040829 and 41217, so the cause has to be found in the console output.
      throw new Exception("Datenbank-Update 040829 auf 3.4.1, 41217 schlug fehl.");
    }
  }

  /**
   * Performs the update to version 41217.
   * @param progress progress bar.
   */
  private static String performUpdate041201to041217(ProgressModel progress) throws Exception {
    // Used only for the 41201 code: registers the training sheet file from the same 41217 folder,
    // switches msword.log off and stores the properties before applid is written.
    if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1");
    System.out.println("Update der Datenbank auf Version 41217 (MediTOOLs 3.4.1)...");

    try {
      // Document-Types Manager
      DocumentType.initialize(null);

      // Neuen DoctypeDescriptor registrieren
      if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1: Trainingsbogen");
      System.out.print("Neuen Trainingsbogen registrieren...");
      DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
      String updateDir = "./data/" + Language.getDirectory() + "/updates/41217/";
      File file = new File(updateDir + "TRAIN v1.0.mdt");
      m.loadFile(file);
      // Property change made before store below, so it is saved together with anything else
      // pending in ApplProperties.
      ApplProperties.setBooleanProperty("msword.log", false);
      System.out.println("ok.");
      
      // Properties abspeichern
      System.out.print("Properties speichern...");
      ApplProperties.store();
      System.out.println("ok.");

      Database.updateMetaValue("applid", "41217".getBytes());
      System.out.println("...abgeschlossen.");
      return "41217";
    } catch (Exception e) {
      System.out.println("...nicht abgeschlossen.");
      e.printStackTrace();
      throw new Exception("Datenbank-Update 041202 auf 3.4.1, 41217 schlug fehl.");
    }

  }


    /**
     * Moves a database to 50617: reloads PIS, EPA and F066 definitions, imports two report
     * templates, sets firmware 11 and two export properties, stores the properties and writes
     * MEDITOOLS_3_4_2. The return value is read from that non-final constant after the try, so it
     * reflects any reassignment.
     */
    private static String performUpdate041217to050617(ProgressModel progress) throws Exception
    {
        if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.2");
        
        System.out.println("Update der Datenbank auf Version 50604 (MediTOOLs 3.4.2)...");
        try
        {
            DocumentType.initialize(null);
            
            // ----------------------------------------------------------------
            // ed specifications laden
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.2: Stamdateneditor");
            System.out.print("Neuen Stamdateneditor registrieren...");
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            // The folder is the literal 50617 while the stored code comes from MEDITOOLS_3_4_2;
            // both hold the same text unless the constant is reassigned.
            String updateDir = "./data/" + Language.getDirectory() + "/updates/50617/";
            File file = new File(updateDir + "PIS v1.2.mdt");
            m.loadFile(file);
            
            // registriere neuen erweiterten Pruefablauf
            file = new File(updateDir + "EPA v1.0.mdt");
            m.loadFile(file);
            
            // Registriere neues Pruefprotokoll
            System.out.print("Neues Prüfprotokoll registrieren...");
            file = new File(updateDir + "F066 v2.1.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registrieren Befundbericht Vorlagen (Proband und Eltern)
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.2: Befundbericht");
            System.out.print("Neue Befundberichtvorlage registrieren...");
            System.out.print("1. Elternbericht");
            // Each template descriptor gets a fresh id from createTemplateId, and the
            // existsTemplate test below asks about that same id, so creation depends on what
            // existsTemplate reports for a just-issued id.
            TemplateDescriptor td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR");
            td.setDocumenttype("Elternbericht");
            td.setMimetype("text/msword");
            // ACHTUNG !!! brauchen wir ueberhaupt noch den DestinationMimetype?
            td.setDestinationMetaID("F066");
            td.setDestinationMimetype("text/xml/F066_2.1");
            td.setLicenseType(0);
            td.setCreationdate(new Timestamp(new Date().getTime()));
            File tplFile = new File(updateDir + "tpl_Elternbericht_2_1.mbv");
            WordTemplate templ = DocumentImporter.importTemplate(tplFile);
            // setIsMasterSetting(true) marks the imported field setting as the master setting
            // before the descriptor is attached; both templates are created with false as second
            // argument to createTemplate.
            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);
            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid()))
                Database.createTemplate(templ, false);
            
            System.out.print("2. Probandenbericht");
            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR");
            td.setDocumenttype("Probandenbericht");
            td.setMimetype("text/msword");
            // Achtung !!! brauchen wir ueberhaupt noch den DestinationMimetype?
            td.setDestinationMetaID("F066");
            td.setDestinationMimetype("text/xml/F066_2.1");
            td.setCreationdate(new Timestamp(new Date().getTime()));
            td.setLicenseType(0);
            tplFile = new File(updateDir + "tpl_Probandenbericht_2_1.mbv");
            templ = DocumentImporter.importTemplate(tplFile);
            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);
            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid()))
                Database.createTemplate(templ, false);
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // BUP Firmware Version updaten....
            // ----------------------------------------------------------------
            ApplProperties.setProperty("bup.data.firmware","11");
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // QM Report Email Adressen aktualisieren
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Daten für QM-Report aktualisieren...");
            System.out.print("Daten für QM-Report aktualisieren...");
            // Both values are stored exactly as written; this step neither reads nor checks them,
            // it only makes them part of the next store.
            ApplProperties.setProperty("exportmanager.smtphost" , "ffc473243586e487fd845f0d307b1924");
            ApplProperties.setProperty("exportmanager.user"     , "7782de9f4e6803a4514c453e03e6268e");
            System.out.println("ok.");

            // ----------------------------------------------------------------
            // schliesslich alle properties speichern
            // ----------------------------------------------------------------
            System.out.print("Properties speichern...");
            // Saves firmware and export settings. applid is written afterwards, so a failed store
            // leaves the database at its old code.
            ApplProperties.store();
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // neue Version in die Datenbank
            // ----------------------------------------------------------------
            Database.updateMetaValue("applid",MEDITOOLS_3_4_2.getBytes());
            System.out.println("...abgeschlossen.");
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen.");
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 3.4.2, " + MEDITOOLS_3_4_2 + " schlug fehl.");
        }
        // Returned outside the try; reaching it means updateMetaValue succeeded.
        return MEDITOOLS_3_4_2;
    }
    
    /**
     * Moves to 51111: reloads PIS, ANM, VOL and F066 from folder 51111, sets firmware 12 and
     * replaces the two volume lists, then stores properties and writes MEDITOOLS_3_4_3.
     */
    private static String performUpdate050617to051111(ProgressModel progress) throws Exception
    {
        if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3");
        
        System.out.println("Update der Datenbank auf Version 51111 (MediTOOLs 3.4.3)...");
        try
        {
            DocumentType.initialize(null);
            String updateDir = "./data/" + Language.getDirectory() + "/updates/51111/";
            
            // registriere neuen PIS
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3: Stamdateneditor");
            System.out.print("Neuen Stamdateneditor registrieren...");
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            File file = new File(updateDir + "PIS v1.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen ANM
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3: Anamneseeditor");
            System.out.print("Neuen Anamneseeditor registrieren...");
            // Each block fetches the default manager again into the same variable; the call is the
            // same getDefaultInstance as above.
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "ANM v1.0.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen VOL
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3: Lautstärkeeditor");
            System.out.print("Neuen Lautstärkeeditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "VOL v1.0.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen F066
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3: Prüfprotokolleditor");
            System.out.print("Neuen Prüfprotokolleditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "F066 v2.1.mdt");
            m.loadFile(file);
            
            // ----------------------------------------------------------------
            // BUP Firmware Version updaten....
            // ----------------------------------------------------------------
            ApplProperties.setProperty("bup.data.firmware","12");
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // Loudness Settings updaten
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Lautstärken auf BUP-Version 1.2");
            System.out.print("Neue Lautstärken registrieren...");
            
            // Overall-volume list: 17 pairs from label "101" down to "70", with values falling
            // from 238 to 7. setDefaultObject replaces whatever entry was stored under this key
            // before.
            DisplayValuePair[] dvl = new DisplayValuePair[17];
            dvl[0]  = new DisplayValuePair("101","238");
            dvl[1]  = new DisplayValuePair("100","212");
            dvl[2]  = new DisplayValuePair("98","168");
            dvl[3]  = new DisplayValuePair("96","134");
            dvl[4]  = new DisplayValuePair("94","106");
            dvl[5]  = new DisplayValuePair("92","84");
            dvl[6]  = new DisplayValuePair("90","67");
            dvl[7]  = new DisplayValuePair("88","53");
            dvl[8]  = new DisplayValuePair("86","42");
            dvl[9]  = new DisplayValuePair("84","34");
            dvl[10] = new DisplayValuePair("82","27");
            dvl[11] = new DisplayValuePair("80","21");
            dvl[12] = new DisplayValuePair("78","17");
            dvl[13] = new DisplayValuePair("76","13");
            dvl[14] = new DisplayValuePair("74","11");
            dvl[15] = new DisplayValuePair("72","8");
            dvl[16] = new DisplayValuePair("70","7");
            ApplProperties.setDefaultObject("ed_VOL_1_0/dbSettings_lautstaerkeGesamt",dvl);
            
            // Signal list: 16 pairs from "-30" to " -1". Labels from -8 on carry a leading space,
            // which is part of the stored text, and the values reuse the numbers of the overall
            // list in reverse.
            dvl = new DisplayValuePair[16];
            dvl[0]  = new DisplayValuePair("-30","8");
            dvl[1]  = new DisplayValuePair("-28","11");
            dvl[2]  = new DisplayValuePair("-26","13");
            dvl[3]  = new DisplayValuePair("-24","17"); 
            dvl[4]  = new DisplayValuePair("-22","21");
            dvl[5]  = new DisplayValuePair("-20","27");
            dvl[6]  = new DisplayValuePair("-18","34");
            dvl[7]  = new DisplayValuePair("-16","42");
            dvl[8]  = new DisplayValuePair("-14","53");
            dvl[9]  = new DisplayValuePair("-12","67");
            dvl[10] = new DisplayValuePair("-10","84");
            dvl[11] = new DisplayValuePair(" -8","106");
            dvl[12] = new DisplayValuePair(" -6","134");
            dvl[13] = new DisplayValuePair(" -4","168");
            dvl[14] = new DisplayValuePair(" -2","212");
            dvl[15] = new DisplayValuePair(" -1","238");
            ApplProperties.setDefaultObject("ed_VOL_1_0/dbSettings_lautstaerkeSignal",dvl);
            
            // ----------------------------------------------------------------
            // schliesslich alle properties speichern
            // ----------------------------------------------------------------
            System.out.print("Properties speichern...");
            ApplProperties.store();
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // neue Version in die Datenbank
            // ----------------------------------------------------------------
            Database.updateMetaValue("applid",MEDITOOLS_3_4_3.getBytes());
            System.out.println("...abgeschlossen.");
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen.");
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 3.4.3, " + MEDITOOLS_3_4_3 + " schlug fehl.");
        }
        return MEDITOOLS_3_4_3;
    }
    
    /**
     * Moves to 60804: reloads three editors, sets firmware 13, converts every patient's volume
     * document to index values and then replaces both volume lists with index tables that fit the
     * converted data.
     */
    private static String performUpdate051111to060804(ProgressModel progress) throws Exception
    {
        if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5");
        
        System.out.println("Update der Datenbank auf Version 60804 (MediTOOLs 3.5a)...");
        try
        {
            DocumentType.initialize(null);
            
            // ----------------------------------------------------------------
            // ed specifications laden
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Stammdateneditor");
            System.out.print("Neuen Stamdateneditor registrieren...");
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            String updateDir = "./data/" + Language.getDirectory() + "/updates/60804/";
            File file = new File(updateDir + "PIS v1.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            //registriere neuen VOL
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Lautstärkeeditor");
            System.out.print("Neuen Lautstärkeeditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "VOL v1.0.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen F066
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Prüfprotokolleditor");
            System.out.print("Neuen Prüfprotokolleditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "F066 v2.1.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // BUP Firmware Version updaten....
            // ----------------------------------------------------------------
            ApplProperties.setProperty("bup.data.firmware","13");
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // Konvertieren aller Lautstärkedokumente in neue Struktur....
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Lautstärkeeinstellungen");
            // Iterates all patients. getVolumeDocument may give null or a document that is not
            // initialised; only initialised ones are converted and saved, so patients without
            // volume data stay as they are.
            ArrayList<PersonDescriptor> patients = Database.getDescriptorSet().getPersonDescriptorList();
            ListIterator<PersonDescriptor> iter = patients.listIterator();
            while (iter.hasNext())
            {
                PersonDescriptor pat = iter.next();
                XMLDocument doc = Database.getVolumeDocument(pat.getId());
                // Conversion and save happen per patient, so an exception part way through leaves
                // earlier patients converted and later ones not, with applid still at the old
                // code.
                if ((doc != null) && (doc.isDocumentInitialized()))
                {
                    convertVolumeDocument(doc);
                    Database.updateDocument(doc);
                }
            }
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // Loudness Settings updaten
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Lautstärken auf BUP-Version 1.3");
            System.out.print("Neue Lautstärken registrieren...");
            
            // After conversion the stored values are indices, so these lists map labels "-9" to
            // "6" onto "0" to "15"; label "0" is index 9. Any change to BUPConvert's index scale
            // has to match these tables.
            DisplayValuePair[] dvl = new DisplayValuePair[16];
            dvl[0]  = new DisplayValuePair("-9","0");
            dvl[1]  = new DisplayValuePair("-8","1");
            dvl[2]  = new DisplayValuePair("-7","2");
            dvl[3]  = new DisplayValuePair("-6","3");
            dvl[4]  = new DisplayValuePair("-5","4");
            dvl[5]  = new DisplayValuePair("-4","5");
            dvl[6]  = new DisplayValuePair("-3","6");
            dvl[7]  = new DisplayValuePair("-2","7");
            dvl[8]  = new DisplayValuePair("-1","8");
            dvl[9]  = new DisplayValuePair("0","9");
            dvl[10] = new DisplayValuePair("1","10");
            dvl[11] = new DisplayValuePair("2","11");
            dvl[12] = new DisplayValuePair("3","12");
            dvl[13] = new DisplayValuePair("4","13");
            dvl[14] = new DisplayValuePair("5","14");
            dvl[15] = new DisplayValuePair("6","15");
            ApplProperties.setDefaultObject("ed_VOL_1_0/dbSettings_lautstaerkeGesamt",dvl);
            
            // Signal list: thirteen labels "-6" to "6" map to indices "0" to "12", so label "0" is
            // index 6.
            dvl = new DisplayValuePair[13];
            dvl[0]  = new DisplayValuePair("-6","0");
            dvl[1]  = new DisplayValuePair("-5","1");
            dvl[2]  = new DisplayValuePair("-4","2");
            dvl[3]  = new DisplayValuePair("-3","3"); 
            dvl[4]  = new DisplayValuePair("-2","4");
            dvl[5]  = new DisplayValuePair("-1","5");
            dvl[6]  = new DisplayValuePair("0","6");
            dvl[7]  = new DisplayValuePair("1","7");
            dvl[8]  = new DisplayValuePair("2","8");
            dvl[9]  = new DisplayValuePair("3","9");
            dvl[10] = new DisplayValuePair("4","10");
            dvl[11] = new DisplayValuePair("5","11");
            dvl[12] = new DisplayValuePair("6","12");
            ApplProperties.setDefaultObject("ed_VOL_1_0/dbSettings_lautstaerkeSignal",dvl);
            
            // ----------------------------------------------------------------
            // schliesslich alle properties speichern
            // ----------------------------------------------------------------
            System.out.print("Properties speichern...");
            ApplProperties.store();
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // neue Version in die Datenbank
            // ----------------------------------------------------------------
            Database.updateMetaValue("applid",MEDITOOLS_3_5a.getBytes());
            System.out.println("...abgeschlossen.");
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen.");
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 3.5 a, " + MEDITOOLS_3_5a + " schlug fehl.");
        }
        return MEDITOOLS_3_5a;
    }
    
    /**
     * Moves to the 3.5b code: reloads PIS, ANM 1.1, EPA 1.0 and 1.1, F14a 1.2 and F066 2.1 and
     * 2.2, then sets four export properties. No ApplProperties.store runs in this step, so these
     * settings are saved only by a later store.
     */
    private static String performUpdate060804to070910(ProgressModel progress) throws Exception
    {
        if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5");
        
        System.out.println("Update der Datenbank auf Version 3.5 (70910) (MediTOOLs 3.5b)...");
        try
        {
            DocumentType.initialize(null);
            
            // ----------------------------------------------------------------
            // ed specifications laden
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Stammdateneditor");
            System.out.print("Neuen Stammdateneditor registrieren...");
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            // The folder name comes from MEDITOOLS_3_5b without a trailing slash, which is why
            // every file name below starts with "/".
            String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_3_5b;
            File file = new File(updateDir + "/PIS v1.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // registriere neuen ANM
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Anamneseeditor");
            System.out.print("Neuen Anamneseeditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "/ANM v1.1.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // registriere neuen erweiterten Pruefablauf
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: erweiterter Prüfablauf");
            System.out.print("Neuen erweiterten Prüfablauf registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "/EPA v1.0.mdt");
            m.loadFile(file);
            // EPA 1.0 is loaded before 1.1, and further down F066 2.1 before 2.2, so older
            // versions are registered first.
            file = new File(updateDir + "/EPA v1.1.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen F14A
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Arztmitteilung");
            System.out.print("Neue Arztmitteilung registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "/F14a v1.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen F066
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Prüfprotokolleditor");
            System.out.print("Neuen Prüfprotokolleditor registrieren...");
            m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            file = new File(updateDir + "/F066 v2.1.mdt");
            m.loadFile(file);
            file = new File(updateDir + "/F066 v2.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // The report block consists of this label and the ok line only; no template is loaded
            // in it.
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Befundbericht");
            System.out.println("ok.");

            // ----------------------------------------------------------------
            // QM Report Email Adressen aktualisieren
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Daten für QM-Report aktualisieren...");
            System.out.print("Daten für QM-Report aktualisieren...");
            // All four values are stored as given; nothing here reads or checks them.
            ApplProperties.setProperty("exportmanager.smtphost" , "d8a44838a5db1de9a508b1bf288a9576d2104fb558593d51");
            ApplProperties.setProperty("exportmanager.from"     , "8c339a5738573009ffc473243586e487fd845f0d307b1924");
            ApplProperties.setProperty("exportmanager.user"     , "64db52fef97d8c73d2104fb558593d51");
            ApplProperties.setProperty("exportmanager.pwd"      , "f2ba9ac2f68a0d98");
            System.out.println("ok.");
            
            // ----------------------------------------------------------------
            // neue Version in die Datenbank
            // ----------------------------------------------------------------
            Database.updateMetaValue("applid",MEDITOOLS_3_5b.getBytes());
            System.out.println("...abgeschlossen.");
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen.");
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 3.5 b, " + MEDITOOLS_3_5b + " schlug fehl.");
        }
        return MEDITOOLS_3_5b;
    }


    /**
     * Performs the update to MEDITOOLS_3_6. Registers the new report templates and sets the BUP firmware.
     */
    private static String performUpdate070910to070920(ProgressModel progress) throws Exception
    {
        // Creation dates for the templates
        java.util.Calendar creationDate = java.util.Calendar.getInstance();
        // Calendar.set(year, month, day) keeps hour, minute and second from getInstance, so the
        // six templates share one calendar day but carry the time of day of the run.
        creationDate.set(2007, Calendar.SEPTEMBER, 20);

        if (progress != null)
            progress.setProgressLabel("Update der Datenbank auf Version 3.6");

        System.out.println("Update der Datenbank auf Version 3.6 (70920) (MediTOOLs 3.6)..."); //$NON-NLS-1$

        try
        {
            DocumentType.initialize(null);

            WordTemplate templ;
            // Folder taken from MEDITOOLS_3_6 (70920) with "/" added before each file name; the
            // code written as applid comes from the same constant.
            String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_3_6;

            // Adds or updates the Elternbericht template
            System.out.println("   Elternbericht Version 2.2");
            TemplateDescriptor td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Elternbericht"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            // The two 2.3 templates use licence type 0, the four templates after them use 2; the
            // numbers go into the descriptor unchanged.
            td.setLicenseType(0);
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));

            File tplFile = new File(updateDir + "/" + "tpl_Elternbericht_2_3.mbv");

            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            // Adds or updates the Probandenbericht template
            System.out.println("   Probandenbericht Version 2.2");

            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Probandenbericht"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));
            td.setLicenseType(0);

            tplFile = new File(updateDir + "/" + "tpl_Probandenbericht_2_3.mbv");
            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            //updates the templates for the Elternbericht, umfassend und Hörfit-Bericht
            if (progress != null)
                progress.setProgressLabel(Messages.getString("UpdateStrategies.0003") + " 3.6: " +
                                          "Elternbericht umfassend");

            System.out.println("Elternbericht, umfassend mit Unterschrift registrieren...");

            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Elternbericht, umfassend mit Unterschrift"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));
            // From here each template is built the same way: new descriptor, fresh id, import of
            // one .mbv file, master setting, then createTemplate when existsTemplate reports the
            // id as free.
            td.setLicenseType(2);

            //update template Elternbericht, umfassend mit Unterschrift
            tplFile = new File(updateDir + "/" + "tpl_Elternbericht_ext_mU.mbv");
            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            System.out.println("Elternbericht, umfassend ohne Unterschrift registrieren...");

            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Elternbericht, umfassend ohne Unterschrift"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));
            td.setLicenseType(2);

            //update template Elternbericht, umfassend ohne Unterschrift
            tplFile = new File(updateDir + "/" + "tpl_Elternbericht_ext_oU.mbv");
            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            //updates the templates for the Elternbericht, umfassend und Hörfit-Bericht
            if (progress != null)
                progress.setProgressLabel(Messages.getString("UpdateStrategies.0004") + " 3.6: " +
                                          "Hörfit-Bericht");

            System.out.println("Hörfit-Bericht mit Unterschrift registrieren...");

            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Hörfit-Bericht mit Unterschrift"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));
            td.setLicenseType(2);

            //update template Hörfit-Bericht mit Unterschrift
            tplFile = new File(updateDir + "/" + "tpl_hoerfit_mU.mbv");
            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            System.out.println("Hörfit-Bericht ohne Unterschrift registrieren...");

            td = new TemplateDescriptor();
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Hörfit-Bericht ohne Unterschrift"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
            td.setCreationdate(new java.sql.Timestamp(creationDate.getTime().getTime()));
            td.setLicenseType(2);

            //update template Hörfit-Bericht ohne Unterschrift
            tplFile = new File(updateDir + "/" + "tpl_hoerfit_oU.mbv");
            templ = DocumentImporter.importTemplate(tplFile);

            templ.getFieldSetting().setIsMasterSetting(true);
            templ.setTemplateDescriptor(td);

            if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                Database.createTemplate(templ, false);

            System.out.println("ok.");

            // Firmware 14 is set after all templates; no store follows, so the value reaches disk
            // only with a later store.
            ApplProperties.setProperty("bup.data.firmware", "14");

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_3_6.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception ("Datenbank-Update auf 3.6, " + UpdateStrategies.MEDITOOLS_3_6 + " schlug fehl.");
        }
        // Returned after the try; the same non-final constant also named the folder and the stored
        // applid.
        return UpdateStrategies.MEDITOOLS_3_6;
    }

    /**
     * Performs the update from MEDITOOLS_3_6 to MEDITOOLS_3_6_6. Adjusts the paths to the private and the public
     * RSA key.
     */
    private static String performUpdate070920to080609(ProgressModel progress) throws Exception
    {
        // RSA-Private
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0005") + " 3.6.6");

        // Only two properties change and no file is read. Both paths are relative and contain the
        // language folder, for example data/<dir>/security for the private key folder.
        System.out.println("Update der Datenbank auf Version 3.6.6 (" + UpdateStrategies.MEDITOOLS_3_6_6 + ")");

        try
        {
            // adapt RSA-Private path
            ApplProperties.setProperty("import.rsaprivate.path",
                                       "data/" + Language.getDirectory() + "/security"); //$NON-NLS-1$

            // adapts the path for the public RSA-Key
            ApplProperties.setProperty("exportmanager.cert", "data/" + Language.getDirectory() +
                                       "/security/meditools.rsapublic"); //$NON-NLS-1$

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_3_6_6.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 3.6.6, " + UpdateStrategies.MEDITOOLS_3_6_6 + " schlug fehl.");
        }
        return UpdateStrategies.MEDITOOLS_3_6_6;
    }

    /**
     * Performs the update from MEDITOOLS_3_6_6 to MEDITOOLS_4_0_1. Stores the encrypted maximum user number and the
     * database file as meta values, declares the CONUSER function and adds the ACTUALUSER column to DOCUMENTS.
     */
    private static String performUpdate080609to080820(ProgressModel progress) throws Exception
    {
        // new authentication
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0006") + " 4.0.1"); //$NON-NLS-1$

        System.out.println("Update der Datenbank auf Version 4.0.1 (" + UpdateStrategies.MEDITOOLS_4_0_1 + ")");

        // Starts empty; when encryption fails, only the trace is printed and this initial value is
        // what gets stored as maxuser.
        String eKey = ""; //$NON-NLS-1$
        try
        {
            try
            {
                // set encrypted the default for the maximum number of users:
                eKey = MTAuthenticator.encrypt("1");
            }
            catch (Exception fe)
            {
                fe.printStackTrace();
            }

            // DB path and max user number are stored as values in the DB
            Database.createMetaValue("maxuser", eKey.getBytes()); //$NON-NLS-1$
            // Uses createMetaValue, not updateMetaValue, for both new keys. The database path
            // comes from getDBFileFromRegistry(true) and is stored as bytes of its text.
            Database.createMetaValue("dbname", Database.getDBFileFromRegistry(true).getBytes()); //$NON-NLS-1$

            // declare the external CONUSER function
            Database.execPureSQL(
                "DECLARE EXTERNAL FUNCTION CONUSER CHAR(256) CHARACTER SET NONE RETURNS INTEGER BY VALUE ENTRY_POINT 'udf_conUser' MODULE_NAME 'HV_UDF';");

            // Table DOCUMENTS gets a column for the actual user
            Database.execPureSQL("ALTER TABLE DOCUMENTS ADD ACTUALUSER VARCHAR(" +
                                 Integer.toString(30) +
                                 ") DEFAULT 'none' NOT NULL;");
            // The ALTER gives the new column the default 'none'; this UPDATE also sets every
            // existing row to that value explicitly. The width 30 is the same that the 9.1.03
            // debug 01 step later sets again.
            Database.execPureSQL("UPDATE DOCUMENTS SET ACTUALUSER = 'none';");

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_4_0_1.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 4.0.1, " + UpdateStrategies.MEDITOOLS_4_0_1 + " schlug fehl.");
        }
        return UpdateStrategies.MEDITOOLS_4_0_1;
    }

    private static String performUpdate080820to080901(ProgressModel progress) throws Exception
    {
        // templates have own licenses
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0007") + " 4.0.2");

        System.out.println("Update der Datenbank auf Version 4.0.2 (" + UpdateStrategies.MEDITOOLS_4_0_2 + ")");

        try
        {
            // add license type column
            Database.execPureSQL("ALTER TABLE TEMPLATES ADD LICENSETYPE SMALLINT DEFAULT 0 NOT NULL;");
            // Same pattern for templates: LICENSETYPE 0 as default and for every existing row,
            // matching the licence type 0 given to the older templates above.
            Database.execPureSQL("UPDATE TEMPLATES SET LICENSETYPE = 0;");

            System.out.print("Neue Prüfprotokolleditoren registrieren...");

            // registers new document types in the DB
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_4_0_2;
            File file;

            // Here DocumentType.initialize runs after the manager is fetched but before the first
            // of the four files is loaded.
            DocumentType.initialize(null);
            file = new File(updateDir + "/" + "F066 v2.1.mdt");
            m.loadFile(file);
            file = new File(updateDir + "/" + "F066 v2.2.mdt");
            m.loadFile(file);
            file = new File(updateDir + "/" + "EPA v1.0.mdt");
            m.loadFile(file);
            file = new File(updateDir + "/" + "EPA v1.1.mdt");
            m.loadFile(file);

            System.out.println("ok."); //$NON-NLS-1$

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_4_0_2.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 4.0.2, " + UpdateStrategies.MEDITOOLS_4_0_2 + " schlug fehl.");
        }
        return UpdateStrategies.MEDITOOLS_4_0_2;
    }

    /**
     * The update from 4.0.2 to 4.0.3 registers new document types. For the German version, an anamnestic
     * document type with the corresponding template is added.
     * @param progress ProgressModel: Fortschrittsindikator
     * @return String: akzeptierte Versionsbezeichnung
     * @throws Exception wenn Fehlschlag
     */
    private static String performUpdate080901to080915(ProgressModel progress) throws Exception
    {
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0008") + " 4.0.3");
        System.out.println("Update der Datenbank auf Version 4.0.3 (" + UpdateStrategies.MEDITOOLS_4_0_3 + ")");
        System.out.print("Neue Prüfprotokolleditoren registrieren...");
        // The manager and folder are set up before the try, so a failure there propagates without
        // the step's own message.
        File file;

        // registers new document types in the database
        DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
        String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_4_0_3;

        try
        {
            DocumentType.initialize(null);
            file = new File(updateDir + "/" + "F066 v2.3.mdt");
            m.loadFile(file);
            file = new File(updateDir + "/" + "EPA v1.2.mdt");
            m.loadFile(file);

            System.out.println("ok."); //$NON-NLS-1$

            // Only German installations get the anamnesis template. Its descriptor takes the fixed
            // MediTest.timeStamp_MT_4_0_3 as creation date instead of the current time, and
            // licence type 2.
            if (Language.isGerman())
            {
                //insert new template for new Anamnesebericht
                TemplateDescriptor td = new TemplateDescriptor();
                td.setDocumentid(Database.createTemplateId());
                td.setAuthorid("ADMINISTRATOR");
                // The document type text is a localised message plus " 1.0".
                td.setDocumenttype(Messages.getString("UpdateStrategies.0009") + " 1.0");
                td.setMimetype("text/msword");
                td.setDestinationMetaID("ANM");
                td.setDestinationMimetype("text/xml/ANM_1.1"); //$NON-NLS-1$

                // insert the time stamp for the version of the document type
                td.setCreationdate(MediTest.timeStamp_MT_4_0_3);
                td.setLicenseType(2);

                //read in the template to import
                File tplFile = new File(updateDir + "/" + "tpl_AnamneseBericht_1_0.mbv");

                //import the template parts as a WordTemplate object
                WordTemplate templ = DocumentImporter.importTemplate(tplFile);

                //set this template as master template
                templ.getFieldSetting().setIsMasterSetting(true);

                //give the template the descriptor
                templ.setTemplateDescriptor(td);

                if (!Database.existsTemplate(templ.getDescriptor().getDocumentid())) //template not existing yet
                    Database.createTemplate(templ, false);
            }

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_4_0_3.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 4.0.3, " + UpdateStrategies.MEDITOOLS_4_0_3 + " schlug fehl.");
        }
        return UpdateStrategies.MEDITOOLS_4_0_3;
    }

    /**
     * Perform the update from 4.0.3 to 4.1.0.
     *
     * This update just installs the new type entry tpl_gbupr_1_0.
     */
    private static String performUpdate080915to081015(ProgressModel progress) throws Exception
    {
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0010") + " 4.1.0");
        System.out.println("Update der Datenbank auf Version 4.1.0 (" + UpdateStrategies.MEDITOOLS_4_1_0 + ")");

        String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_4_1_0;
        try
        {
            DocumentType.initialize(null);
            String tplName = "tpl_gbupr_1_0";
            String ext = "xml";
            // The inner try catches every failure while reading or storing the template, prints it
            // and carries on, so applid 81015 is written even when the file is missing.
            try
            {
                FileInputStream fis;
                ByteArrayOutputStream bos;
                fis = new FileInputStream(updateDir + "/" + tplName + "." + ext);
                bos = new ByteArrayOutputStream();

                int amount;
                byte[] buf = new byte[1024];
                // Copies the file through a 1024-byte buffer until read returns -1; a read of zero
                // bytes just loops again.
                do
                {
                    amount = fis.read(buf);
                    if (amount != -1)
                    {
                        bos.write(buf, 0, amount);
                    }
                }
                while (amount != -1);
                fis.close();

                // Removing before creating means a rerun replaces any earlier type entry named
                // tpl_gbupr_1_0 instead of adding a second one.
                Database.removeTypeEntry(tplName);
                Database.createTypeEntry(tplName, bos.toByteArray());
                bos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_4_1_0.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 4.1.0, " + UpdateStrategies.MEDITOOLS_4_1_0 + " schlug fehl.");
        }
        return UpdateStrategies.MEDITOOLS_4_1_0;
    }

    /**
     * Perform the update from 4.1.0 to 4.1.2.
     *
     * <p>This update just installs the new {@link GraphicBUPReportXMLDocumentType} version.</p>
     */
    private static String performUpdate081015to081020(ProgressModel progress) throws Exception
    {
        if (progress != null)
            progress.setProgressLabel(
                Messages.getString("UpdateStrategies.0011") + " 4.1.2");
        System.out.println("Update der Datenbank auf Version 4.1.2 (" + UpdateStrategies.MEDITOOLS_4_1_2 + ")");

        try
        {
            DocumentType.initialize(null);
            // The editor type is built first because the document type constructor takes it. The
            // mime type "text/xml/gbupr_1.0", meta id "GBupR" and template name tpl_gbupr_1_0 tie
            // this type to the entry stored by the 4.1.0 step.
            GraphicBupReportXMLEditorType get = new GraphicBupReportXMLEditorType(Messages.getString("UpdateStrategies.0012"),
                                                "1.0", GraphicBUPReportViewerModel.class.getName());
            GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType(Messages.getString("UpdateStrategies.0013"),
                                                      "1.0",
                                                      "text/xml/gbupr_1.0",
                                                      "GBupR", "tpl_gbupr_1_0", get, true, false);

            DocumentType.addDocumentType(gdt);
            // Writes the type list after the new type has been added, as the other
            // type-registering steps do after addDocumentType.
            DocumentType.writeDefaultTypeList();


            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_4_1_2.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            throw new Exception("Datenbank-Update auf 4.1.2, " + UpdateStrategies.MEDITOOLS_4_1_2 + " schlug fehl.");
        }

        return UpdateStrategies.MEDITOOLS_4_1_2;
    }

	/**
	 * Datenbank-Update auf 4.1.14
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate090317to090325(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0017") + " 4.1.14");
		}
		System.out.println("Update der Datenbank auf Version 4.1.14 (" + MEDITOOLS_4_1_14 + ")");
		// Folder derived from MEDITOOLS_4_1_14 with a trailing slash; all document creation is
		// delegated to MediTest.createDocuments090325 with that path.
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_14 + "/";
		try {
			DocumentType.initialize(null);
			// Any exception from MediTest aborts the step before applid is written.
			MediTest.createDocuments090325(updateDir);
			Database.updateMetaValue("applid", MEDITOOLS_4_1_14.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.14, " + MEDITOOLS_4_1_14 + " schlug fehl.");
		}		
		return MEDITOOLS_4_1_14;
	}

	/**
	 * Datenbank-Update von 4.1.14 auf 4.1.18
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate090325to090713(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0018") + " 4.1.18");
		}
		System.out.println("Update der Datenbank auf Version 4.1.18 (" + MEDITOOLS_4_1_18 + ")");
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_18 + "/";
		try {
			DocumentType.initialize(null);
			MediTest.createDocuments090713(updateDir);
			// QM-Report initialisieren
			if(progress != null) progress.setProgressLabel("Daten f\u00fcr QM-Report aktualisieren");
			System.out.print("Daten f\u00fcr QM-Report aktualisieren...");
			// Four export properties are replaced with the strings as given; no store follows in
			// this step.
			ApplProperties.setProperty("exportmanager.smtphost","8e8960029cc082ba7d7071f6815e5c1c");
			ApplProperties.setProperty("exportmanager.from","8c339a5738573009ffc473243586e487fd845f0d307b1924");
			ApplProperties.setProperty("exportmanager.user","8c339a5738573009ffc473243586e487fd845f0d307b1924");
			ApplProperties.setProperty("exportmanager.pwd","f2ba9ac2f68a0d98");
			Database.updateMetaValue("applid", MEDITOOLS_4_1_18.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.18, " + MEDITOOLS_4_1_18 + " schlug fehl.");
		}
		return MEDITOOLS_4_1_18;
	}

	/**
	 * Datenbank-Update auf 4.1.22
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate090930(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " 4.1.22");
		}
		System.out.println("Update der Datenbank auf Version 4.1.22 (" + MEDITOOLS_4_1_22 + ")");
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_22 + "/";
		try {
			DocumentType.initialize(null);
			MediTest.createDocuments090930(updateDir);

			// Export-Manager automatisch starten
			ApplProperties.setProperty("exportmanager.automatic", "true");
			// exportmanager.automatic and exportmanager.intervall are stored as the strings "true"
			// and "30".
			ApplProperties.setProperty("exportmanager.intervall", "30");
			// Message type 1 is JOptionPane.INFORMATION_MESSAGE. The dialog uses the progress view
			// as parent, or no parent when progress is null.
			MTUtil.showMessageDialog(progress != null ? progress.getView() : null, 
					Messages.getString("UpdateStrategies.0094") + "\n" 
					+ Messages.getString("UpdateStrategies.0095"), 
					Messages.getString("UpdateStrategies.0096"), 
					1);
			Database.updateMetaValue("applid", MEDITOOLS_4_1_22.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.22, " + MEDITOOLS_4_1_22 + " schlug fehl.");
		}
		return MEDITOOLS_4_1_22;
	}

	/**
	 * Datenbank-Update auf 4.1.23
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate091201(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " 4.1.23");
		}
		System.out.println("Update der Datenbank auf Version 4.1.23 (" + MEDITOOLS_4_1_23 + ")");
		try {
			DocumentType.initialize(null);
			// Grants all rights on six tables to public before converting the stored strings.
			Database.execPureSQL("grant all on documents to public;");
			Database.execPureSQL("grant all on meta to public;");
			Database.execPureSQL("grant all on patients to public;");
			Database.execPureSQL("grant all on types to public;");
			Database.execPureSQL("grant all on users to public;");
			Database.execPureSQL("grant all on templates to public;");
			// Unicode
			if(progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0051"));
			}
			System.out.println("Datenbank auf UTF-8-Kodierung \u00e4ndern.");
			
			// Sets the main view to a wait cursor around updateStringsToUTF8 and back afterwards.
			// This needs MediTools.getSoleInstance().getView() to be non-null, so the step expects
			// the main window to exist.
			MediTools.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The conversion covers the database content as a whole; applid 91201 is written only
			// after it returns.
			Database.updateStringsToUTF8();

			MediTools.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Database.updateMetaValue("applid", MEDITOOLS_4_1_23.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.23, " + MEDITOOLS_4_1_23 + " schlug fehl.");
		}
		return MEDITOOLS_4_1_23;
	}

	/**
	 * Datenbank-Update auf 4.1.24
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate091205(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " 4.1.24");
		}
		System.out.println("Update der Datenbank auf Version 4.1.24 (" + MEDITOOLS_4_1_24 + ")");
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_24 + "/";
		try {
			DocumentType.initialize(null);
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if(progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0052"));
			}
			System.out.print("Neue Setups registrieren...");
			
			// File names are built as name + " v" + version + ".mdt"; because updateDir already
			// ends with "/", the path contains a double slash, which File accepts.
			File file = new File(updateDir + "/" + "BrainV10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "BrainA10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Rihoe10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Blitz10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Sound10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Sync10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Trio10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "Lang10S" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			System.out.println("ok.");
			// Beispieldokumente
			MediTest.createDocuments091205(updateDir);
			// Done
			Database.updateMetaValue("applid", MEDITOOLS_4_1_24.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.24, " + MEDITOOLS_4_1_24 + " schlug fehl.");
		}
		return MEDITOOLS_4_1_24;
	}

	/**
	 * Datenbank-Update auf 4.1.26
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate091217(ProgressModel progress) throws Exception {
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " 4.1.26");
		}
		System.out.println("Update der Datenbank auf Version 4.1.26 (" + MEDITOOLS_4_1_26 + ")");
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_26 + "/";
		try {
			DocumentType.initialize(null);
			if(progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0053"));
			}
			System.out.print("Neue Editoren registrieren...");
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			// Reloads seventeen editor definitions from the 91217 folder, covering all versions of
			// ANM, EPA, F066, F14a, PIS, TRAIN and VOL, oldest first within each group.
			File file = new File(updateDir + "/" + "ANM" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "ANM" + " v" + "1.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "EPA" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "EPA" + " v" + "1.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "EPA" + " v" + "1.2" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "1.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "2.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "2.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "2.2" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F066" + " v" + "2.3" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F14a" + " v" + "1.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "F14a" + " v" + "1.2" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "PIS" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "PIS" + " v" + "1.1" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "TRAIN" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			file = new File(updateDir + "/" + "VOL" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			System.out.println("ok.");
			Database.updateMetaValue("applid", MEDITOOLS_4_1_26.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 4.1.26, " + MEDITOOLS_4_1_26 + " schlug fehl.");
		}
		return MEDITOOLS_4_1_26;
	}

	/**
	 * Datenbank-Update auf 5.0.0
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate100101(ProgressModel progress) throws Exception {
		// The code is a local literal equal to MEDITOOLS_5_0_0; it names the folder, the stored
		// applid and the return value.
		String applid = "100101";
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " 5.0.0");
		}
		System.out.println("Update der Datenbank auf Version 5.0.0 (" + applid + ")");
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + applid + "/";
		try {
			DocumentType.initialize(null);
			System.out.print("F073-Editor registrieren...");
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			File file = new File(updateDir + "/" + "F073" + " v" + "1.0" + ".mdt");
			m.loadFile(file);
			System.out.print("PIS 1.2-Editor registrieren...");
			file = new File(updateDir + "/" + "PIS" + " v" + "1.2" + ".mdt");
			m.loadFile(file);
			System.out.println("ok.");
			// Templates
			System.out.print("F073-Templates einf\u00fcgen...");
			MediTest.createDocuments100101(updateDir);
			System.out.println("ok.");
			// FastReport Properties
			System.out.print("FastReport Properties updaten...");
			// Copies each of the three generic FastReport keys into its F066-specific key, but
			// only when the generic key is set.
			if(ApplProperties.getProperty("fastReport.01.type") != null) {
				ApplProperties.setProperty("fastReport.F066.01.type", ApplProperties.getProperty("fastReport.01.type"));
			}
			if(ApplProperties.getProperty("fastReport.02.type") != null) {
				ApplProperties.setProperty("fastReport.F066.02.type", ApplProperties.getProperty("fastReport.02.type"));
			}
			if(ApplProperties.getProperty("fastReport.03.type") != null) {
				ApplProperties.setProperty("fastReport.F066.03.type", ApplProperties.getProperty("fastReport.03.type"));
			}
			// Template ids 2000320001, 2000310001 and 2000321001 give the F073 keys their document
			// type names; each key is skipped when getTemplate returns null. The second and third
			// templates are fetched once for the test and again for the value.
			WordTemplate t = Database.getTemplate("2000320001");
			if(t != null)
				ApplProperties.setProperty("fastReport.F073.01.type", Database.getTemplate("2000320001").getDescriptor().getDocumenttype());
			if(Database.getTemplate("2000310001") != null)
				ApplProperties.setProperty("fastReport.F073.02.type", Database.getTemplate("2000310001").getDescriptor().getDocumenttype());
			if(Database.getTemplate("2000321001") != null)
				ApplProperties.setProperty("fastReport.F073.03.type", Database.getTemplate("2000321001").getDescriptor().getDocumenttype());
			System.out.println("ok.");
			// Notationsdaten: bup-Format einstellen
			ApplProperties.setProperty("games.notation", "bup");
			// Benutzerabfragen nur auf Vollversionen ausführen
			if(LicenseManager.isLicensedFull()) {
				try {
					// Dialog errors are printed and ignored, so the step still writes applid.
					// games.notation was set to "bup" just above, which decides what the notation
					// question in userChoices100101 does.
					userChoices100101(progress.getTopView(), progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Database.updateMetaValue("applid", applid.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 5.0.0, " + applid + " schlug fehl.");
		}
		return applid;
	}


	/**
	 * Asks two questions and applies the answers to properties and stored game notations. Each
	 * question has its own try, so a failure in the first still lets the second run; no exception
	 * leaves this method.
	 */
	public static void userChoices100101(Component parent, ProgressModel progress) {
		// Only German and English installations are asked; all other languages return before any
		// property changes.
		if(!Language.isGerman() && !Language.isEnglish())
			return;
		
		System.out.print("Prüfprotoll Properties updaten... ");
		try {
			String wpp = Messages.getString("UpdateStrategies.0021");
			String hoerfit = Messages.getString("UpdateStrategies.0022");
			Object[] protocolOptions = { wpp, hoerfit };
			// Default answer. It stays when no GUI is used, and a cancelled dialog, which returns
			// null, is mapped back to it below.
			String choice = wpp;
			if(MediTools._doRunWithGui) {
				if(progress != null)
					progress.getView().toBack();
				
				// The progress view is sent to the back while the dialog is open and brought to
				// the front afterwards, so the dialog is not hidden behind it.
				choice = (String)JOptionPane.showInputDialog(parent,
						Messages.getString("UpdateStrategies.0023") + "\n" +
						Messages.getString("UpdateStrategies.0024") + "\n" +
						Messages.getString("UpdateStrategies.0025") + "\n" +
						Messages.getString("UpdateStrategies.0026") + " \"" + Messages.getString("UpdateStrategies.0027") + "\"\n" +
						Messages.getString("UpdateStrategies.0028") + "\n" +
						Messages.getString("UpdateStrategies.0029") + "\n" +
						"\"" + Messages.getString("UpdateStrategies.0030") + "\" " + Messages.getString("UpdateStrategies.0031"),
						Messages.getString("UpdateStrategies.0032"), JOptionPane.QUESTION_MESSAGE, null, 
						protocolOptions, wpp);
			}
			// A cancelled or closed dialog returns null and therefore counts as the first option.
			if(choice == null)
				choice = wpp;
			if(progress != null)
				progress.getView().toFront();
			// The chosen protocol sets protocol.mimetype, then each fastReport.0N.type takes the
			// value of the matching protocol-specific key, or is removed when that key is unset.
			// For example choosing the first option with fastReport.F066_3_0.02.type unset removes
			// fastReport.02.type.
			if(choice.equals(wpp)) {
				ApplProperties.setProperty("protocol.mimetype", "text/xml/F066_3.0");
				if(ApplProperties.getProperty("fastReport.F066_3_0.01.type") != null)
					ApplProperties.setProperty("fastReport.01.type", 
							ApplProperties.getProperty("fastReport.F066_3_0.01.type"));
				else
					ApplProperties.removeProperty("fastReport.01.type");
				if(ApplProperties.getProperty("fastReport.F066_3_0.02.type") != null)
					ApplProperties.setProperty("fastReport.02.type", 
							ApplProperties.getProperty("fastReport.F066_3_0.02.type"));
				else
					ApplProperties.removeProperty("fastReport.02.type");
				if(ApplProperties.getProperty("fastReport.F066_3_0.03.type") != null)
					ApplProperties.setProperty("fastReport.03.type", 
							ApplProperties.getProperty("fastReport.F066_3_0.03.type"));
				else
					ApplProperties.removeProperty("fastReport.03.type");
			}
			else {	//hoerfit
				ApplProperties.setProperty("protocol.mimetype", "text/xml/F073_2.0");
				if(ApplProperties.getProperty("fastReport.F073_2_0.01.type") != null)
					ApplProperties.setProperty("fastReport.01.type", 
							ApplProperties.getProperty("fastReport.F073_2_0.01.type"));
				else
					ApplProperties.removeProperty("fastReport.01.type");
				if(ApplProperties.getProperty("fastReport.F073_2_0.02.type") != null)
					ApplProperties.setProperty("fastReport.02.type", 
							ApplProperties.getProperty("fastReport.F073_2_0.02.type"));
				else
					ApplProperties.removeProperty("fastReport.02.type");
				if(ApplProperties.getProperty("fastReport.F073_2_0.03.type") != null)
					ApplProperties.setProperty("fastReport.03.type", 
							ApplProperties.getProperty("fastReport.F073_2_0.03.type"));
				else
					ApplProperties.removeProperty("fastReport.03.type");
			}
			// Both property sets are written; an IOException is printed and the method still goes
			// on to the second question.
			try { 
				ApplProperties.store();
				ApplProperties.storeDefaultbeans();
			} catch(IOException e) {e.printStackTrace();}
			System.out.println("ok.");
		} catch(Exception e) {
			System.out.println("nicht ok.");
			e.printStackTrace();
		}
		
		System.out.print("Übungsnamen updaten... ");
		try {
			String bup = Messages.getString("UpdateStrategies.0033");
			String at  = Messages.getString("UpdateStrategies.0034");
			Object[] exerciseOptions = { bup, at };
			// Starts as null; without a GUI it stays null and becomes the first option below.
			String choice = null;
			if(MediTools._doRunWithGui) {
				if(progress != null)
					progress.getView().toBack();
				
				choice = (String)JOptionPane.showInputDialog(parent,
						Messages.getString("UpdateStrategies.0035") + "\n" +
						Messages.getString("UpdateStrategies.0036") + "\n" +
						Messages.getString("UpdateStrategies.0037") + "\n" +
						Messages.getString("UpdateStrategies.0038") + " \"" + Messages.getString("UpdateStrategies.0039") + "\", " + Messages.getString("UpdateStrategies.0040") + "\n" +
						Messages.getString("UpdateStrategies.0041") + " \"" + Messages.getString("UpdateStrategies.0042") + "\", " + Messages.getString("UpdateStrategies.0043") + "\n" +
						"(" + Messages.getString("UpdateStrategies.0044") + "\n" +
						"\"" + Messages.getString("UpdateStrategies.0045") + "\" " + Messages.getString("UpdateStrategies.0046") + ")",
						Messages.getString("UpdateStrategies.0047"), JOptionPane.QUESTION_MESSAGE, null, 
						exerciseOptions, bup);
			}
			if(choice == null)
				choice = bup;
			if(progress != null)
				progress.getView().toFront();
			// Game notations are rewritten only when the choice differs from the stored
			// games.notation. After performUpdate100101 has set it to "bup", only the second
			// option leads to updateGameNotations, with "at".
			if(choice.equals(bup) && !ApplProperties.getProperty("games.notation").equals("bup")) {
				if(progress != null)
					progress.setProgressLabel(Messages.getString("UpdateStrategies.0048"));
				MediTools.updateGameNotations("bup");
			}
			else if(choice.equals(at) && !ApplProperties.getProperty("games.notation").equals("at")) {
				if(progress != null)
					progress.setProgressLabel(Messages.getString("UpdateStrategies.0049"));
				MediTools.updateGameNotations("at");
			}
			
			System.out.println("ok.");
		} catch(Exception e) {
			System.out.println("nicht ok.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads the F073 1.0 and F066 2.3 editors from folder 100115 and writes that code; the local
	 * literals play the role of the constants.
	 */
	private static String performUpdate100115(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.2";
		String mtVersionIdentifier = "100115";
		
		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" +mtVersionIdentifier + ")");
		
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		try {
			// Doctypemanager initialisieren 
			DocumentType.initialize(null);
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			
			System.out.print("F073-Editor registrieren...");
			File file = new File( updateDir + "/F073 v1.0.mdt" );
			m.loadFile( file );
			System.out.println("ok.");
			
			System.out.print("F066-Editor registrieren...");
			file = new File( updateDir + "/F066 v2.3.mdt" );
			m.loadFile( file ) ;
			System.out.println("ok.");

			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
	/**
	 * Delegates template insertion to MediTest.createDocuments100202 with the folder path, then
	 * writes 100202.
	 */
	private static String performUpdate100202(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.3";
		String mtVersionIdentifier = "100202";
		
		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		try {
			// Dokumenttypen initialisieren 
			DocumentType.initialize(null);
			
			System.out.print("Neue Templates einfügen...");
			MediTest.createDocuments100202(updateDir);
			System.out.println("ok.");
			
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
	/**
	 * Rewrites FastReport keys that hold template names so that they hold template ids instead.
	 */
	private static String performUpdate100317(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.4";
		String mtVersionIdentifier = "100317";
		
		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		
		try {
			// Dokumenttypen initialisieren 
			DocumentType.initialize(null);
			
			System.out.println("FastreportKeys auf ID umstellen...");
			// Stores properties first, so the state before the rewrite is on disk; the rewritten
			// keys below are not stored within this step.
			ApplProperties.store();
			// Die Templates ermitteln, die nötig sind, um die
			//	Reportkeys auf ID umzustellen 
			TemplateDescriptor[] templates = 
					Database.getTemplateDescriptorsByMimeType("text/xml/F066_3.0", 3);
			// Property-Schlüssel der Reportvorgaben
			String[] propKey = {
				"fastReport.01.type",	"fastReport.02.type",	"fastReport.03.type",
				"fastReport.F066.01.type",	"fastReport.F066.02.type",	"fastReport.F066.03.type",
				"fastReport.F073.01.type",	"fastReport.F073.02.type",	"fastReport.F073.03.type",
			};
			// Die Prüfprotokollvorgaben auf ID setzen
			for(int ixProp = 0;ixProp < propKey.length;ixProp++) {
				// For each key that is set, every F066 3.0 template is compared. A match is an
				// equal name, or equal names after dropping the last three characters: "Bericht
				// 1.0" and "Bericht 2.0" both become "Bericht " and match. tName keeps the
				// original text, so when several templates match, the id of the last one wins.
				String tName = ApplProperties.getProperty(propKey[ixProp]);
				if(tName != null) {
					for(int ixTemplate = 0;ixTemplate < templates.length;ixTemplate++) {
						String name = templates[ixTemplate].getDocumenttype();
						// Strip the last three characters from both names
						//	to make a hit more likely
						String subn = name.substring(0, name.length()-3);
						// A stored name or template name shorter than three characters makes
						// substring throw, which aborts the whole step with applid unchanged.
						String subtn = tName.substring(0, tName.length()-3);
						if(name.equals(tName) || subn.equals(subtn)) {
							String newProp = templates[ixTemplate].getDocumentid();
							ApplProperties.setProperty(propKey[ixProp], newProp);
							System.out.println("Change " + propKey[ixProp] + " from \"" + name +
									"\" to " + newProp);
						}
					}
				}
			}
			
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
		
	private static String performUpdate100318(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.5";
		String mtVersionIdentifier = "100318";
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		
		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");

		try {
			// Doctypemanager initialisieren 
			DocumentType.initialize(null);
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());

			// Only the PIS 1.2 editor is reloaded from folder 100318.
			System.out.print("PIS 1.2-Editor registrieren...");
			File file = new File( updateDir + "/PIS v1.2.mdt" );
			m.loadFile( file );
			System.out.println("ok.");
			
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
	private static String performUpdate100322(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.6";
		String mtVersionIdentifier = "100322";

		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		
		try {
			// Dokumenttypen initialisieren 
			DocumentType.initialize(null);
			
			System.out.print(" - Neue Konstanten definieren...");
			// createLT5DisplayPairs adds its entries to the shared default-object table, and
			// storeDefaultbeans then writes that table.
			Hashtable<String,Object> t = ApplProperties.getDefaultObjects();
			// Define the LT5 display pairs
			MediTest.createLT5DisplayPairs(t);
			// Store the default objects
			ApplProperties.storeDefaultbeans();
			System.out.println("ok.");
			
			System.out.print(" - Geschlecht und Type in TABLE PATIENTS einfügen...");
			// SEX and TYPE are added with default 0. TYPE is then set to 1 on every row, while SEX
			// stays 0 until it is filled from the master-data documents below.
			Database.execPureSQL("ALTER TABLE PATIENTS ADD SEX SMALLINT DEFAULT 0 NOT NULL;");
			Database.execPureSQL("ALTER TABLE PATIENTS ADD TYPE SMALLINT DEFAULT 0 NOT NULL;");
			Database.execPureSQL("UPDATE PATIENTS SET TYPE = 1;");
			// Alle Stammdatendokumente holen, für die das Geschlecht
			//	in der TABLE PATIENTS noch 0 ist, extrahieren und ergänzen
			ArrayList<DocumentDescriptor> descList = Database.getDescriptorSet().getDocumentDescriptors();
			// Each master-data document is read for Body/Proband/Anamnese@sex and mapped through
			// PersonDescriptor.getSexFromString.
			for(int i = 0;i < descList.size();i++) {
				if(descList.get(i).isStammdatendokument()) {
					XMLDocument doc = 
						(XMLDocument)Database.getDocument(descList.get(i), false);
					String value = 
						doc.getNodeByPath("Body/Proband/Anamnese@sex").getNodeValue();
					// Since every SEX value starts at 0, only rows whose text maps to a non-zero
					// value are changed and saved through updatePersonDescriptor.
					int sex = PersonDescriptor.getSexFromString(value);
					if(doc.getPersonDescriptor().getSex() == 0 &&
							sex != 0) {
						doc.getPersonDescriptor().setSex(sex);
						Database.updatePersonDescriptor(doc.getPersonDescriptor());
					}
				}
			}
			System.out.println("ok.");
			
			System.out.print(" - Neue Firmware-version 19 in Properties schreiben...");
			// Firmware 19 is set in memory only; no store follows in this step.
			ApplProperties.setProperty("bup.data.firmware", "19");
			System.out.println("ok.");
			
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
	private static String performUpdate100922(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.18";
		String mtVersionIdentifier = "100922";
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";

		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		
		try {
			// Dokumenttypen initialisieren 
			DocumentType.initialize(null);			
			
			System.out.print(" - Type in TABLE PATIENTS von 0 auf 1 setzen...");
			// Only rows still at TYPE 0 change; rows at 1 or any other type keep their value.
			Database.execPureSQL("UPDATE PATIENTS SET TYPE = 1 WHERE TYPE = 0;");
			System.out.println("ok.");
			
			//Für deutsche Installationen wird ein Hörfit-Musterklient
			//	ins System geladen
			if(Language.isGerman()) {
				System.out.print(" - Hörfit Musterklient einfügen...");
				// Catches Throwable, so even an Error during the sample import only prints and the
				// step goes on to write applid.
				try {
					File f = new File(updateDir, "HFit.mtp");
					Database.importOldDocuments(null, f, null);
					System.out.println("ok.");
				} catch(Throwable e) {
					System.out.println("nicht ok.");
					e.printStackTrace();
				}
			}
			
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
	
	private static String performUpdate101019(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.22";
		String mtVersionIdentifier = "101019";
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";

		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		
		// All work, including the applid write, sits inside the Polish check; for any other
		// language the method prints only its heading and returns 101019 without changing applid.
		try {
			// Im Polnischen müssen die Vorlagen ins System geladen werden
			if(Language.isPolish()) {
				// Doctypemanager initialisieren 
				DocumentType.initialize(null);			

				System.out.print(" - Neue Editoren registrieren...");
				DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());

				File file = new File( updateDir + "/ANM v1.0.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/ANM v1.1.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/EPA v1.0.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/EPA v1.1.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/EPA v1.2.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/F066 v2.0.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/F066 v2.1.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/F066 v2.2.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/F066 v2.3.mdt" );
				m.loadFile( file );
				file      = new File( updateDir + "/F073 v1.0.mdt" );
				m.loadFile( file );
				
				System.out.println("ok.");
				
				Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
				
				//Nachricht auf stdout ausgeben
				System.out.println("...abgeschlossen.");
			}
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}


	private static String performUpdate110929(ProgressModel progress) throws Exception
	{
		String versionNumber = "5.0.37";
		String mtVersionIdentifier = "110929";
		
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			DocumentType.initialize(null);
			
			System.out.print(" - Neue AlphaTrainer Dokumente einf\u00fcgen...");
			MediTest.createDocuments110929( updateDir );
			System.out.println("ok.");

			System.out.print(" - Spalte COMMENT in DOCUMENTS auf Gr\u00f6\u00dfe 1000 setzen...");
			// Widens DOCUMENTS.COMMENT to 1000 characters after the new documents are inserted.
			Database.execPureSQL( "Alter table DOCUMENTS Alter column COMMENT type VARCHAR(1000)" );
			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			
			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		// applid is written after the try here, so an exception from updateMetaValue propagates
		// without the step's own message.
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}


	
	
	
	
	// Recursively replaces attribute values "of" with "off"; returns true if anything was changed
	public static boolean xmlDocumentUpdate120314( Node root, int level )
	{
		// Walks the subtree depth first. For an element the attributes come from getAttributes,
		// because DOM attributes are not child nodes; the first test only fires when the method is
		// called on an attribute node itself. Only the exact value "of" is replaced, so "Of" or
		// "often" stay as they are.
		boolean isChanged = false;
		
		if (root.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			if (root.getNodeValue().equals("of"))
			{
				root.setNodeValue("off");
				isChanged = true;
			}
		}
		
		// getAttributes returns null for nodes that are not elements, such as text nodes, which
		// the null check covers.
		NamedNodeMap attributeList = root.getAttributes();
		if (attributeList != null)
		{
			for (int i = 0; i < attributeList.getLength(); i++)
			{
				final Node aNode = attributeList.item(i);
				if (aNode.getNodeType() == Node.ATTRIBUTE_NODE)
				{
					if (aNode.getNodeValue().equals("of"))
					{
						aNode.setNodeValue("off");
						isChanged = true;
					}
				}
			}
		}

		
		level++;

		// Children are visited even after a change; the result is true when this node or any node
		// below it changed.
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if ( xmlDocumentUpdate120314( child, level ) ) isChanged = true;
		}
		
		return isChanged;
	}

	
	
	
	private static String performUpdate120314(ProgressModel progress) throws Exception
	{
		String versionNumber = "5.0.40";
		String mtVersionIdentifier = "120314";
		
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			DocumentType.initialize(null);

			// All registration and conversion is for English installations only;
			// writeDefaultTypeList after this branch and the applid write run for every language.
			if (Language.isEnglish() == true)
			{
				System.out.print("Neue Viewer registrieren...");
				// Registers fourteen viewers, each with two localised names, a version, a view
				// template, a mime type under "serobj/", a meta id and two classes. The OSA31
				// entries pass OSA30_Dataset as their dataset class.
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0168"), "1.0", "view_OSA30Data_1_0", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0169"), "1.0", "serobj/OSA30Data_1.0", "OSA30", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0170"), "1.1", "view_OSA30Data_1_1", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0171"), "1.1", "serobj/OSA30Data_1.1", "OSA30", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0172"), "1.0", "view_OSA31Data_1_0", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0173"), "1.0", "serobj/OSA31Data_1.0", "OSA31", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0174"), "1.1", "view_OSA31Data_1_1", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0175"), "1.1", "serobj/OSA31Data_1.1", "OSA31", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0176"), "1.0", "view_SYT22Data_1_0", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0177"), "1.0", "serobj/SYT22Data_1.0", "SYT22", SYT22_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0178"), "1.1", "view_SYT22Data_1_1", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0179"), "1.1", "serobj/SYT22Data_1.1", "SYT22", SYT22_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0180"), "1.0", "view_BrainboyVisuellData_1_0", BrainboyVisuellDocumentType.class,
						Messages.getString("MediTest.0181"), "1.0", "serobj/BrainboyVisuellData_1.0", "BrainV10", BrainV10_BrainboyVisuellDataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0184"), "1.0", "view_BrainboyAuditivData_1_0", BrainboyAuditivDocumentType.class,
						Messages.getString("MediTest.0185"), "1.0", "serobj/BrainboyAuditivData_1.0", "BrainA10", BrainA10_BrainboyAuditivDataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0188"), "1.0", "view_RihoeboyData_1_0", RihoeboyDocumentType.class,
						Messages.getString("MediTest.0189"), "1.0", "serobj/RihoeboyData_1.0", "Rihoe10", Rihoe10_RihoeboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0192"), "1.0", "view_SoundboyData_1_0", SoundboyDocumentType.class,
						Messages.getString("MediTest.0193"), "1.0", "serobj/SoundboyData_1.0", "Sound10", Sound10_SoundboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0196"), "1.0", "view_SyncboyData_1_0", SyncboyDocumentType.class,
						Messages.getString("MediTest.0197"), "1.0", "serobj/SyncboyData_1.0", "Sync10", Sync10_SyncboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0200"), "1.0", "view_BlitzboyData_1_0", BlitzboyDocumentType.class,
						Messages.getString("MediTest.0201"), "1.0", "serobj/BlitzboyData_1.0", "Blitz10", Blitz10_BlitzboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0204"), "1.0", "view_TrioboyData_1_0", TrioboyDocumentType.class,
						Messages.getString("MediTest.0205"), "1.0", "serobj/TrioboyData_1.0", "Trio10", Trio10_TrioboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0208"), "1.0", "view_LangboyData_1_0", LangboyDocumentType.class,
						Messages.getString("MediTest.0209"), "1.0", "serobj/LangboyData_1.0", "Lang10", Lang10_LangboyDataset.class);
				
				System.out.println("ok.");
				
				
				

				// Reloads all editor and setup definitions from folder 120314, oldest versions
				// first, through the default manager.
				DoctypeManager m = DoctypeManager.getDefaultInstance( MediTools.getSoleInstance() );
				File file = null;

				System.out.print(" - Neue Editoren registrieren...");
				file = new File(updateDir + "/ANM v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/ANM v1.1.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/EPA v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/EPA v1.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/EPA v1.2.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F066 v2.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.2.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.3.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F073 v1.0.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F14a v1.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F14a v1.2.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/PIS v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/PIS v1.1.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/TRAIN v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/VOL v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/BrainV10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/BrainA10S v1.0.mdt");
				m.loadFile( file );

				file = new File(updateDir + "/Rihoe10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Blitz10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Sound10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Sync10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Trio10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Lang10S v1.0.mdt");
				m.loadFile( file );
	
				
				// Registers the graphic report type with the same names and template as the 4.1.2
				// step, then the graphic history type; only the history template is loaded into
				// the database, by loadTemplateToDB.
				GraphicBupReportXMLEditorType get = new GraphicBupReportXMLEditorType( Messages.getString("UpdateStrategies.0012") , "1.0", GraphicBUPReportViewerModel.class.getName() );
				GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType( Messages.getString("UpdateStrategies.0013"), "1.0", "text/xml/gbupr_1.0", "GBupR", "tpl_gbupr_1_0", get, true, false );
				DocumentType.addDocumentType( gdt );

				GraphicBupHistoryXMLEditorType get1 = new GraphicBupHistoryXMLEditorType( Messages.getString("MediTest.0230"), "1.0", GraphicBUPHistoryViewerModel.class.getName() );
				GraphicBUPHistoryXMLDocumentType gdt1 = new GraphicBUPHistoryXMLDocumentType( Messages.getString("MediTest.0231"), "1.0", "text/xml/gbuph_1.0", "GBupH", "tpl_gBupHist_1_0", get1, true, false );
				DocumentType.addDocumentType( gdt1 );
				// Loads tpl_gBupHist_1_0.xml from the update folder as the template named by the
				// history type.
				MediTest.loadTemplateToDB( updateDir, "tpl_gBupHist_1_0", "xml" );
				
				System.out.println("ok.");
				
				
				


				System.out.println("Englische xml-Dateien in der Datenbank auf \"of\" \u00fcberpr\u00fcfen und in \"off\" \u00e4ndern...");
				// Scans every document whose mime type contains "xml" or "serobj"; among those
				// only XMLDocument and SerialXMLDocument instances are handled, others are skipped
				// without output.
				ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();
				for (int i = 0; i < ddList.size(); i++)
				{
					final DocumentDescriptor dd = ddList.get(i);

					// Documents are loaded with true as second argument, unlike the earlier steps
					// that pass false.
					if ( dd.getMimetype().contains("xml") || dd.getMimetype().contains("serobj")  )
					{
						Document doc = Database.getDocument( dd, true );
						if ( doc instanceof XMLDocument || doc instanceof SerialXMLDocument )
						{
							// The original text, decoded with the xmleditor.encoding property, is
							// kept for the comparison after the change.
							String content = new String( doc.getBytes(), ApplProperties.getProperty("xmleditor.encoding") );
							
							System.out.print("   " + doc.getDescriptor());
							
							boolean ret = false;
							if ( doc instanceof XMLDocument )
							{
								// XMLDocument: the DOM is changed in place and ret is the result
								// of the tree walk.
								ret = xmlDocumentUpdate120314( ((XMLDocument) doc).getDocumentElement(), 0 );
							}
							if ( doc instanceof SerialXMLDocument )
							{
								// SerialXMLDocument: a text replace of "of" in double quotes, so
								// only quoted values change; ret is true when the text differs.
								String newContent = content.replace("\"of\"", "\"off\"");
								byte[] bytes = newContent.getBytes( ApplProperties.getProperty("xmleditor.encoding") );
								
								ret = !( content.equals(newContent) );
								
								final String mimeType = doc.getDescriptor().getMimetype();
								final DocumentType type = DocumentType.getByMimeType( mimeType );
								// The document is rebuilt from the new bytes through the type
								// found by its mime type, keeping the old document and person
								// descriptors.
								doc = type.createDocument(bytes,  doc.getDescriptor(), doc.getPersonDescriptor());
							}
							
							// When a change was reported, the bytes are compared again; equal
							// bytes print ERROR 001 and nothing is saved, otherwise the document
							// is written back.
							if (ret == true)
							{						
								String newContent = new String( doc.getBytes(), ApplProperties.getProperty("xmleditor.encoding") );
								if ( content.equals(newContent) )
									System.out.println("   --> ERROR 001 !!!");
								else
								{
									System.out.println("   --> CHANGED");
									Database.updateDocument( doc );
								}
							}
							else
							{
								System.out.println();
							}
						}
					}
				}
				
			} // Ende englische xml-Dateien
			
			
			
			// Written for every language, after the English branch.
			DocumentType.writeDefaultTypeList();

			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			
			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		// applid is written after the try, for every language, so non-English installations reach
		// 120314 with only the type list rewritten.
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}
	
	
	
	
	
	private static String performUpdate121217( ProgressView progress) throws Exception
	{
		String versionNumber = "6.0.02";
		// Reads the non-final MEDITOOLS_6_0_02 when the step runs; the same value is stored and
		// returned.
		String mtVersionIdentifier = MEDITOOLS_6_0_02;
		
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			DocumentType.initialize(null);

			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0055"));
			// Registers an image type with mime type "image/png", meta id "PNG" and template name
			// tpl_PNG_1_0 under a localised ImageViewerType, then writes the type list at once.
			System.out.print(" - ImageEditor PNG registrieren...");
			String gifTpl = "tpl_PNG_1_0";
			EditorType et = new ImageViewerType(Messages.getString("MediTest.0221"), "1.0");
			DocumentType dt = new ImageType("Bild", "1.0", "image/png", "PNG", gifTpl, et, false, false);
			DocumentType.addDocumentType(dt);
			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");


			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0056"));
			System.out.print(" - Neue Schulformen integrieren...");
			// Replaces the school-type list with MediTest.createSchoolDisplayValuePairs and writes
			// the default objects.
			DisplayValuePair[] dvl = MediTest.createSchoolDisplayValuePairs();
			ApplProperties.setDefaultObject("combobox_schulform", dvl);
			ApplProperties.storeDefaultbeans();
			System.out.println("ok.");

			// Information dialog built from eight message lines; shown with no parent when
			// progress is null.
			MTUtil.showMessageDialog( progress != null ? progress.getView() : null, Messages.getString("UpdateStrategies.0058") + "\n   " + 
					Messages.getString("UpdateStrategies.0059") + "\n   " + 
					Messages.getString("UpdateStrategies.0060") + "\n   " + 
					Messages.getString("UpdateStrategies.0061") + "\n   " + 
					Messages.getString("UpdateStrategies.0062") + "\n" + 
					Messages.getString("UpdateStrategies.0063") + "\n" + 
					Messages.getString("UpdateStrategies.0064") + "\n" +
					Messages.getString("UpdateStrategies.0065"), Messages.getString("UpdateStrategies.0066") , 
					JOptionPane.INFORMATION_MESSAGE);

			
			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();

			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}

		// applid is written after the try, so the dialog and store above must succeed first.
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}

	/**
	 * Rewrites English F066 or F073 content that carries Part, Right or Left element names to
	 * Teil, Rechts or Links, editing gendoc's bytes and returning the same object. Other languages
	 * or mime types pass through untouched. The check only looks for "<Part1>", so a document with
	 * "<Part2>" but no "<Part1>" is not changed.
	 */
	public static XMLDocument repairPartTeilBug(DocumentDescriptor dd, XMLDocument gendoc) {
		if (Language.isEnglish()) {
			if (dd.getMimetype().contains("F066") || dd.getMimetype().contains("F073")) {

				String content = "";
				try {
					// UTF-8 is a charset every Java platform supports, so this catch is not
					// reached in practice.
					content = new String(gendoc.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				System.out.print("   "+gendoc.getDescriptor());

				// The tag patterns contain no regex metacharacters, so replaceAll below acts as
				// plain text replacement.
				boolean isWrongContent = content.contains("<Part1>");
				if (isWrongContent) {
					String newContent = content;

					newContent = newContent.replaceAll("<Part1>", "<Teil1>");
					newContent = newContent.replaceAll("</Part1>", "</Teil1>");

					newContent = newContent.replaceAll("<Part2>", "<Teil2>");
					newContent = newContent.replaceAll("</Part2>", "</Teil2>");
					
					// Only openings followed by " a0" are renamed; text such as "<Right>" without
					// that attribute stays.
					newContent = newContent.replaceAll("<Right a0", "<Rechts a0");
					newContent = newContent.replaceAll("<Left a0",  "<Links a0");
					
					// Equal text after the replacements means "<Part1>" was present but nothing
					// changed, which is printed as ERROR 001 and leaves the bytes as they were.
					if (content.equals(newContent)) {
						System.out.println("   --> ERROR 001 !!!");
					} else {
						System.out.println("   --> CHANGED");
						// New bytes are written as UTF-8, the same charset used for reading.
						gendoc.setBytes(newContent.getBytes(Charset.forName("UTF-8")));
					}
				} else {
					System.out.println();
				}
			}
		}

		return gendoc;
	}

	// update for MT 6.0.05
	private static String performUpdate130228(ProgressView progress) throws Exception {
		String versionNumber = "6.0.05";
		String mtVersionIdentifier = MEDITOOLS_6_0_05;

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			if (progress != null)
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			// Properties are stored before the English repair, so they are saved even when the
			// repair fails.
			ApplProperties.store();
			System.out.println("ok.");

			// A bug in the english version requires repair of document content
			if (Language.isEnglish()) {
				System.out.println("Englische xml-Dateien in der Datenbank auf \"PartX\" überprüfen und in \"TeilX\" ändern...");

				ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();
				for (int i=0; i<ddList.size(); i++) {
					DocumentDescriptor dd = ddList.get(i);

					// only protocols
					if (dd.getMimetype().contains("F066") || dd.getMimetype().contains("F073"))  {
						// Each F066 or F073 document is loaded, passed through repairPartTeilBug
						// and written back with updateDocument even when nothing changed.
						Document doc = Database.getDocument(dd, true);
						if (doc instanceof XMLDocument || doc instanceof SerialXMLDocument) {
							doc = repairPartTeilBug(dd, (XMLDocument)doc);
							Database.updateDocument(doc);
						}
					} 
				}
			}
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate130228


	// update for MT 6.0.07 - adding new documents and editors, adjusting the protocol mimetype
	private static String performUpdate130924(ProgressView progress) throws Exception {
		String versionNumber = "6.0.07";
		String mtVersionIdentifier = "130924";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);
			
			System.out.print(" - Neue Dokumente einfügen...");
			// Document creation is delegated to MediTest; the progress view is handed on so those
			// calls can report progress.
			MediTest.createDocuments130924(updateDir, progress);
			System.out.println("ok.");

			System.out.print(" - Neue APJ Dokumente einfügen...");
			MediTest.createDocuments_APJ_XXXX(updateDir, progress);
			System.out.println("ok.");

			DoctypeManager doctypeManager = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if (progress != null)
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0054"));
			System.out.print(" - F066 3.0-Editor registrieren...");
			// F066 3.0 and F073 2.0 editors are loaded here, after the documents, and the type
			// list is written right after.
			doctypeManager.loadFile(new File(updateDir + "/F066 v3.0.mdt"));
			System.out.println("ok.");
			System.out.print(" - F073 2.0-Editor registrieren...");
			doctypeManager.loadFile(new File(updateDir + "/F073 v2.0.mdt"));
			System.out.println("ok.");
			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");
			
			// Protokoll-Update im Property "protocol.mimetype" ?
			String fpMine = ApplProperties.getProperty("protocol.mimetype");
			// protocol.mimetype mapping: unset ends as F066_3.0, because the second call
			// overwrites the first; F066_2.3 becomes F066_3.0; F073_1.0 becomes F073_2.0;
			// comparisons ignore case and any other value is kept.
			if (fpMine==null) {
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_2.3");
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_3.0");
			} else if (fpMine.equalsIgnoreCase("text/xml/F066_2.3")) {
				// alter F066 Bogen wird auf neuen geupdatet
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_3.0");
			} else if (fpMine.equalsIgnoreCase("text/xml/F073_1.0")) {
				// F073 wurde ebenfalls geupdatet
				ApplProperties.setProperty("protocol.mimetype","text/xml/F073_2.0");
			}
			
			
			// The dialog message puts message 0068 in quotes between 0067 and 0069; it is shown
			// with no parent when progress is null.
			MTUtil.showMessageDialog(progress != null ? progress.getView() : null, 
					Messages.getString("UpdateStrategies.0067")
					+"\""+Messages.getString("UpdateStrategies.0068")+"\""
					+Messages.getString("UpdateStrategies.0069")  + "\n" 
					+Messages.getString("UpdateStrategies.0070"),
					Messages.getString("UpdateStrategies.0066"),
					JOptionPane.INFORMATION_MESSAGE);
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate130924
	
	
	// update for MT 7.0.00 - adding node ids, a sample logo and sample signatures
	private static String performUpdate131118(ProgressView progress) throws Exception {
		String versionNumber = "7.0.00";
		String mtVersionIdentifier = "131118";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			// inform user about update
			_updateMessages.add(Messages.getString("UpdateStrategies.0079") + Messages.getString("UpdateStrategies.0080"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0081") + Messages.getString("UpdateStrategies.0082"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0083") + Messages.getString("UpdateStrategies.0084"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0085") + Messages.getString("UpdateStrategies.0086") + Messages.getString("UpdateStrategies.0087"));
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");

			System.out.print(" - Datenbank: Knotendazugehörigkeit einfügen...");
			// execPureSQL reports failure through its return value here; false is turned into an
			// exception, which aborts the step before any logo is created.
			if (!Database.execPureSQL("ALTER TABLE PATIENTS ADD NODEID SMALLINT DEFAULT 1 NOT NULL;"))
				throw new Exception(Messages.getString("UpdateStrategies.0097"));

			// First every descriptor gets node id = person type in memory, then a second loop
			// saves them; for example type 2 gets node id 2.
			ArrayList<PersonDescriptor> pdl = Database.getDescriptorSet().getPersonDescriptorList();
			for (int index=0; index<pdl.size(); index++) {
				PersonDescriptor pd = pdl.get(index);
				// NodeIds entsprechen PersonTypes
				pd.setNodeId(pd.getPersonType());
			}
			for (int index=0; index<pdl.size(); index++) {
				PersonDescriptor pd = pdl.get(index);
				Database.updatePersonDescriptor(pd);
			}
			System.out.println("ok.");

			// -------------------------------------------------------------
			// Beispiel-Logo einfügen
			System.out.println(" - Beispiel-Logo einfügen...");
			
			ImageDocument imageDocument = null;
			byte[] imageBuffer = null;
			String imgExtension = null;
			String docName = Messages.getString("UpdateStrategies.0088");
			
		    // Reads the whole sample logo into a byte array through Util.copyFile, then closes
		    // both streams.
		    File infile = new File(updateDir, "Ihr_Firmenlogo.jpg");
		    FileInputStream fin = new FileInputStream(infile);
		    ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    Util.copyFile(fin, bout);
		    imageBuffer = bout.toByteArray();
		    fin.close(); // also closes File-Descriptor 
		    bout.close();
		    
	    	
		    // mime type aus dem filenamen bestimmen
		    if (infile.getName().toLowerCase().endsWith("jpg"))
			    imgExtension = "jpg";
		    else if (infile.getName().toLowerCase().endsWith("png"))
			    imgExtension = "png";
		    else  if (infile.getName().toLowerCase().endsWith("gif"))
			    imgExtension = "gif";
		    else {
			    System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
			    imageBuffer = null;
		    }

		    
		    // Datenbank: Neuen, leeren Datensatz anlegen
		    imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase())
					.createNewDocument(null);

			// The image document is created empty first, then filled with the bytes and updated,
			// then its descriptor gets the mime type and the localised name and is updated again.
			Database.createDocument(imageDocument);
						
			imageDocument.setBytes(imageBuffer);
			Database.updateDocument(imageDocument);
						
			// mime type setzen
			if (imgExtension == null && docName == null) {
				// nix zu tun
			} else {
				DocumentDescriptor idd = imageDocument.getDescriptor();
				if (imgExtension != null)
					idd.setMimetype("image/" + imgExtension);
				if (docName != null && docName.length() > 0)
					idd.setDocumenttype(docName);
				Database.updateDocumentDescriptor(idd);
			}

			// A null id is stored as an empty string in the logo property.
			String docId = imageDocument.getDescriptor().getDocumentid();
			if (docId == null)
				docId = "";

			// Logo settings: width 10.0 and zero height and left offset, stored as strings.
			ApplProperties.setProperty("reportPicture.logo.docmentid", docId);
			ApplProperties.setProperty("reportPicture.logo.width", "10.0");
			ApplProperties.setProperty("reportPicture.logo.height", "0.0");
			ApplProperties.setProperty("reportPicture.logo.left", "0.0");
			System.out.println("ok.");

			// Beispielunterschrift pro Benutzer einfügen
			System.out.print(" - Beispielunterschrift(en) einfügen...");

			imageDocument = null;
			imageBuffer = null;
			imgExtension = null;
			

			// For every user a separate signature image is created from the same file, and its id
			// is stored under a user-specific key built by getUserKey.
			ArrayList<User> userList = Database.getUsers();
			Iterator<User> it = userList.iterator();
			while (it.hasNext()) {
				User user = it.next();
				String userName = user.getName();
				System.out.println("   User: " + userName);

				// Each signature document is named from message 0090 plus the user name.
				docName = Messages.getString("UpdateStrategies.0090") + " " + userName;
				
			    infile = new File(updateDir, "Ihre_Unterschrift.jpg");
			    fin = new FileInputStream(infile);
			    bout = new ByteArrayOutputStream();
			    Util.copyFile(fin, bout);
			    imageBuffer = bout.toByteArray();
			    fin.close(); // also closes File-Descriptor
			    bout.close();
			    
		    	
			    // mime type aus dem filenamen bestimmen
			    if (infile.getName().toLowerCase().endsWith("jpg"))
				    imgExtension = "jpg";
			    else if (infile.getName().toLowerCase().endsWith("png"))
				    imgExtension = "png";
			    else if (infile.getName().toLowerCase().endsWith("gif"))
				    imgExtension = "gif";
			    else {
				    System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				    imageBuffer = null;
			    }
			    
			    // Datenbank: Neuen, leeren Datensatz anlegen
			    imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);

			    Database.createDocument(imageDocument);
								
				imageDocument.setBytes(imageBuffer);
				Database.updateDocument(imageDocument);
							
				// mime type setzen
				if (imgExtension == null && docName == null) {
					// nix zu tun
				} else {
					DocumentDescriptor idd = imageDocument.getDescriptor();
					if (imgExtension != null)
						idd.setMimetype("image/" + imgExtension);
					if (docName != null && docName.length() > 0)
						idd.setDocumenttype(docName);
					Database.updateDocumentDescriptor(idd);
				}

				docId = imageDocument.getDescriptor().getDocumentid();
				if (docId == null)
					docId = "";

				// Signature width 5.0 and zero height and left offset per user;
				// setPictureChangeDateTime runs once per user after these keys.
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", userName), docId);
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.width", userName), "5.0");
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.height", userName), "0.0");
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.left", userName), "0.0");
				
				ApplProperties.setPictureChangeDateTime();
			}

			System.out.println("ok.");
			
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate131118

	
	// update for MT 7.0.04 - node ids set from the person type
	private static String performUpdate131206(ProgressView progress) throws Exception {
		String versionNumber = "7.0.04";
		String mtVersionIdentifier = "131206";

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			
			System.out.print(" - Datenbank: Knotendazugehörigkeit updaten...");
			// Alter Stand migriert aus PersonType in Nodeid
			Database.execPureSQL("update PATIENTS set NODEID = 1 where type = 1");
			Database.execPureSQL("update PATIENTS set NODEID = 2 where type = 2");
			Database.execPureSQL("update PATIENTS set NODEID = 3 where type = 3");
			
			System.out.println("ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate131206


	// update for MT 7.0.17 - adding new documents
	private static String performUpdate140618(ProgressView progress) throws Exception {
		String versionNumber = "7.0.17";
		String mtVersionIdentifier = "140618";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			// English only: document names are changed by
			// Database.bugfix_changeEnglishDocumentNamesfromReportToProtocol before the new
			// documents are inserted.
			if (Language.isEnglish()) {
				// englische Dokumentnamen von "Report" auf "Protocol" korrigieren
				Database.bugfix_changeEnglishDocumentNamesfromReportToProtocol();
			}

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments140618(updateDir, progress);
			System.out.println("   ...ok.");

			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate140618
	
	
	// update for MT 8.0.00 - adding new WWTT and other documents
	private static String performUpdate141216(ProgressView progress) throws Exception {
		String versionNumber = "8.0.00";
		String mtVersionIdentifier = "141216";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/")
				.append(mtVersionIdentifier).append("/").toString();

		if (progress != null) {
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		}
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (")
				.append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);
		
			System.out.println(" - Neue WWTT Dokumente einfügen...");
			// Two MediTest creators run in this order: the WWTT set first, then the 141216 set,
			// both with the same folder and progress view.
			MediTest.createDocuments_WWTT_XXXX(updateDir, progress);
			System.out.println("   ...ok.");
			
			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments141216(updateDir, progress);
			System.out.println("   ...ok.");
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ")
					.append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate141216


	/**
	 * Datenbank-Update für MT-Version 8.0.02
	 */
	private static String performUpdate150206(final ProgressView pv) throws Exception {
		String mtVersionIdent = "8.0.02";
		String mtVersionDateIdent = "150206";
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + mtVersionDateIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			// eigene Prüfschritte schreiben (falls Sprache "Deutsch")
			if (Language.isGerman()) {
				System.out.println(" - Eigene Prüfschritte einfügen...");
				// German only: example custom test steps are read from XML, serialised with
				// MTUtil.storeBean and stored as the new meta value CustomTestSteps through
				// createMetaValue.
				CustomTestStepContentList list = CustomTestStepContentList.loadFromFile(new File(updDir, "CustomTestStepExamples.xml"));
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				MTUtil.storeBean(list, bout);
				Database.createMetaValue("CustomTestSteps", bout.toByteArray());
				System.out.println("   ...ok.");
			}

			System.out.println(" - Neue Dokumente einfügen...");
			// Runs for every language, after the optional custom steps.
			MediTest.createDocuments150206(updDir, pv);
			System.out.println("   ...ok.");

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf "+mtVersionIdent+", "+mtVersionDateIdent+" schlug fehl.");
		}

		Database.updateMetaValue("applid", mtVersionDateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionDateIdent;
	}

	/**
	 * Datenbank-Update für MT-Version 8.0.04
	 */
	private static String performUpdate150330(final ProgressView pv) throws Exception {
		String mtVersionIdent = "8.0.04";
		String mtVersionDateIdent = "150330";
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + mtVersionDateIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			// eigene Prüfschritte schreiben (falls Sprache "Englisch" oder "Polnisch")
			if (Language.isEnglish() || Language.isPolish()) {
				System.out.println(" - Eigene Prüfschritte einfügen...");
				// Same custom-step import for English and Polish installations, read from folder
				// 150330.
				CustomTestStepContentList list = CustomTestStepContentList.loadFromFile(new File(updDir, "CustomTestStepExamples.xml"));
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				MTUtil.storeBean(list, bout);
				Database.createMetaValue("CustomTestSteps", bout.toByteArray());
				System.out.println("   ...ok.");
			}

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf "+mtVersionIdent+", "+mtVersionDateIdent+" schlug fehl.");
		}

		Database.updateMetaValue("applid", mtVersionDateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionDateIdent;
	}

	/**
	 * performs Datenbank-Update for MT Version 8.0.07
	 */
	private static String performUpdate150615(final ProgressView pv) throws Exception {
		String mtVersionIdent = "8.0.07";
		String mtVersionDateIdent = "150615";
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + mtVersionDateIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			// XSL Viewer updaten (nur Englisch)
			if (Language.isEnglish()) {
				System.out.print("XSL Viewer updaten...");
				// English only: replaces the XSL content of three existing viewers, the two SYT22
				// versions and the SyncboyData viewer, with files from folder 150615.
				MediTest.updateViewerXSLContent(updDir,
						Messages.getString("MediTest.0176"), "1.0", "view_SYT22Data_1_0", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0177"), "1.0", "serobj/SYT22Data_1.0", "SYT22", SYT22_Dataset.class);
				MediTest.updateViewerXSLContent(updDir,
						Messages.getString("MediTest.0178"), "1.1", "view_SYT22Data_1_1", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0179"), "1.1", "serobj/SYT22Data_1.1", "SYT22", SYT22_Dataset.class);
				MediTest.updateViewerXSLContent(updDir,
						Messages.getString("MediTest.0196"), "1.0", "view_SyncboyData_1_0", SyncboyDocumentType.class,
						Messages.getString("MediTest.0197"), "1.0", "serobj/SyncboyData_1.0", "Sync10", Sync10_SyncboyDataset.class);
				System.out.println("   ...ok.");
			}

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0098")+mtVersionIdent+", "+mtVersionDateIdent+Messages.getString("UpdateStrategies.0099"));
		}

		Database.updateMetaValue("applid", mtVersionDateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionDateIdent;
	}



	/**
	 * performs Datenbank-Update for MT Version 9.0.00
	 */
	private static String performUpdate_9_0_00(final ProgressView pv) throws Exception {
		String mtVersionIdent = "9.0.00";
		String mtVersionDateIdent = "160629";
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + mtVersionDateIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			// The false argument is passed through to createDocuments160629 unchanged.
			MediTest.createDocuments160629(updDir, false, pv);
			System.out.println("   ...ok.");

			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0054"));
			System.out.print(" - FCTS 1.0-Editor registrieren...");
			// Registers the FCTS and BBUH editors, then writes the type list.
			m.loadFile(new File(updDir + "/FCTS v1.0.mdt"));
			System.out.println("ok.");
			System.out.print(" - BBUH 1.0-Editor registrieren...");
			m.loadFile(new File(updDir + "/BBUH v1.0.mdt"));
			System.out.println("ok.");

			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

			System.out.print(" - Datenbank: Dokumentsprache einfügen...");
			// The LOCALE column is added last, after documents and properties. If the ALTER
			// reports failure the step throws, applid stays at the previous code and the inserted
			// documents remain.
			if (!Database.execPureSQL("ALTER TABLE DOCUMENTS ADD LOCALE VARCHAR(20);"))
				throw new Exception(Messages.getString("UpdateStrategies.0102"));
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionDateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionDateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionDateIdent;
	}

	/**
	 * performs Datenbank-Update for MT Version 8.0.19
	 */
	private static String performUpdate_8_0_19(final ProgressView pv) throws Exception {
		// The folder and the stored ident differ here: documents come from ".../updates/170817/",
		// but "applid" becomes "151019".
		return performUpdate170817(pv, "8.0.19", MEDITOOLS_8_0_19, "170817");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.0.07
	 */
	private static String performUpdate_9_0_07(final ProgressView pv) throws Exception {
		// Stored code and folder are both 170817 here, the same folder the 8.0.19 step reads.
		return performUpdate170817(pv, "9.0.07", "170817", "170817");
	}

	/**
	 * performs Datenbank-Update with the documents of update 170817
	 */
	public static String performUpdate170817(final ProgressView pv, String mtVersionIdent, String mtVersionDateIdent, String updateDirIdent) throws Exception {
		// mtVersionIdent appears only in labels, mtVersionDateIdent is written as applid and
		// returned, and updateDirIdent picks the folder; the wrappers above choose different
		// combinations of these.
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + updateDirIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments170817(updDir, false, pv);
			System.out.println("   ...ok.");

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionDateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionDateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionDateIdent;
	}

	/**
	 * performs Datenbank-Update for MT Version 8.0.24
	 */
	private static String performUpdate_8_0_24(final ProgressView pv) throws Exception {
		// 8.0.24 writes 151024 but inserts the documents of folder 180219.
		return performUpdate180219(pv, "8.0.24", "151024", "180219");
	}
	/**
	 * performs Datenbank-Update for MT Version 9.0.08
	 */
	private static String performUpdate_9_0_08(final ProgressView pv) throws Exception {
		String ret = "";
		// 9.0.08 runs the 171020 step with stored code and folder equal.
		ret = performUpdate171020(pv, "9.0.08", "171020", "171020");
		return ret;
	}

	/**
	 * performs Datenbank-Update for MT Version 9.0.12
	 */
	private static String performUpdate_9_0_12(final ProgressView pv) throws Exception {
		// Same 180219 documents as the 8.0.24 step, now stored as 180219.
		return performUpdate180219(pv, "9.0.12", "180219", "180219");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.0.14
	 */
	private static String performUpdate_9_0_14(final ProgressView pv) throws Exception {
		return performUpdate190325(pv, "9.0.14", "190325", "190325");
	}
	/**
	 * performs Datenbank-Update for MT Version 8.0.26
	 */
	private static String performUpdate_8_0_26(final ProgressView pv) throws Exception {
		// 8.0.26 and 9.0.14 both run the 190325 documents; only the stored code differs, 151026
		// here and 190325 there.
		return performUpdate190325(pv, "8.0.26", "151026", "190325");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.02
	 */
	private static String performUpdate_9_1_02(final ProgressView pv) throws Exception {
		// Stored code and folder are both 200327; the label text is "9.1.02".
		return performUpdate200327(pv, "9.1.02", "200327", "200327");

	}
	/**
	 * performs Datenbank-Update for MT Version 9.1.03 debug 01
	 */
	private static String performUpdate_9_1_03_d01(final ProgressView pv) throws Exception {
		return performUpdate200328(pv, "9.1.03 debug 01", "200328", "200328");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.03 debug 33
	 */
	private static String performUpdate_9_1_03_d33(final ProgressView pv) throws Exception {
		return performUpdate210105(pv, "9.1.03 debug 33", "210105", "210105");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.03 debug 34
	 */
	private static String performUpdate_9_1_03_d34(final ProgressView pv) throws Exception {
		return performUpdate210125(pv, "9.1.03 debug 34", "210125", "210125");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.04 debug 02
	 */
	private static String performUpdate_9_1_04_d02(final ProgressView pv) throws Exception {
		return performUpdate210427(pv, "9.1.04 debug 02", "210427", "210427");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.04 debug 05
	 */
	private static String performUpdate_9_1_04_d05(final ProgressView pv) throws Exception {
		return performUpdate210429(pv, "9.1.04 debug 05", "210429", "210429");
	}

	/**
	 * performs Datenbank-Update for MT Version 300000
	 */
	private static String performUpdate_9_1_DEV(final ProgressView pv) throws Exception {
		// Maps code 300000 to performUpdate3000000 with folder 300000 and a development label.
		return performUpdate3000000(pv, "9.1.05 DEVELOPEMENT", "300000", "300000");
	}

	/**
	 * performs Datenbank-Update with the documents of update 171020
	 */
	public static String performUpdate171020(final ProgressView pv, String mtVersionIdent, String mtVersionUpdateIdent, String updateDirIdent) throws Exception {
		// Folder from updateDirIdent, so the stored code and the folder can differ.
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + updateDirIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionUpdateIdent+")");

		try {
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments171020(updDir, false, pv);
			System.out.println("   ...ok.");

			System.out.println(" - Neue Konstanten definieren TinnicurSetupDisplayPairs");
			// Adds the setup pairs to the shared default-object table and writes it before the
			// properties are stored.
			Hashtable<String,Object> t = ApplProperties.getDefaultObjects();
			MediTest.createTinnicurSetupDisplayPairs(t);
			ApplProperties.storeDefaultbeans();
			System.out.println("...ok.");


			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

			// A sample client is inserted last, after properties are saved; its creation is
			// delegated to MediTest with the folder path.
			System.out.println(" - Neuen Klienten einfügen...");
			MediTest.createThomasTinnicur(updDir);
			System.out.println("   ...ok.");

		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionUpdateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionUpdateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionUpdateIdent;
	}


	/**
	 * performs Datenbank-Update with the documents of update 180219
	 */
	public static String performUpdate180219(final ProgressView pv, String mtVersionIdent, String mtVersionUpdateIdent, String updateDirIdent) throws Exception {
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + updateDirIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionUpdateIdent+")");

		try {
			// Only inserts documents; properties are neither changed nor stored in this step.
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			// A failure here aborts the step before applid is written.
			MediTest.createDocuments180219(updDir, false, pv);
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionUpdateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionUpdateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionUpdateIdent;
	}


	/**
	 * performs Datenbank-Update with the documents of update 190325
	 */
	public static String performUpdate190325(final ProgressView pv, String mtVersionIdent, String mtVersionUpdateIdent, String updateDirIdent) throws Exception {
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + updateDirIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionUpdateIdent+")");

		try {
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			// Same shape as the 180219 step: document insertion only, with the false flag passed
			// through.
			MediTest.createDocuments190325(updDir, false, pv);
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionUpdateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionUpdateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionUpdateIdent;
	}

	/**
	 * performs Datenbank-Update with the documents of update 200327
	 */
	public static String performUpdate200327(final ProgressView pv, String mtVersionIdent, String mtVersionUpdateIdent, String updateDirIdent) throws Exception {
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + updateDirIdent + "/";

		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionUpdateIdent+")");

		try {
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			// Same shape again, for the 200327 documents.
			MediTest.createDocuments200327(updDir, false, pv);
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103")+mtVersionIdent+", "+mtVersionUpdateIdent+Messages.getString("UpdateStrategies.0104"));
		}

		Database.updateMetaValue("applid", mtVersionUpdateIdent.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionUpdateIdent;
	}

/**
 * Static routines that carry out individual database update steps, together with the dialog
 * that asks the user about the client database exchange settings.
 */

	public static String performUpdate200328(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		// dirIdentifier names a folder in the other steps; this step reads no files.
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			int newMaxLength = 30;
			System.out.println("Ändere Größe in DB von Documents->ActualUser auf "+Integer.toString(newMaxLength));
			// Sets DOCUMENTS.ACTUALUSER to VARCHAR(30), the width the 4.0.1 step gave the column.
			Database.execPureSQL("ALTER TABLE DOCUMENTS ALTER ACTUALUSER TYPE VARCHAR("+ Integer.toString(newMaxLength) +");");
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	public static String performUpdate210105(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		// Folder from dirIdentifier; only the Russian branch reads from it.
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			// Russian only: refreshes the RihoeboyData viewer XSL and sets six salutation
			// properties; these are not stored within the step.
			if (Language.isRussian())
			{
				System.out.print("XSL Viewer updaten...");
				MediTest.updateViewerXSLContent(dirName,
						Messages.getString("MediTest.0188"), "1.0", "view_RihoeboyData_1_0", RihoeboyDocumentType.class,
						Messages.getString("MediTest.0189"), "1.0", "serobj/RihoeboyData_1.0", "Rihoe10", Rihoe10_RihoeboyDataset.class);
				System.out.println("   ...ok.");
				// Address salutations for male and female join two message texts with a space; the
				// child and letter salutations use one message each.
				ApplProperties.setProperty("salutation.address.male", Messages.getString("ed_PIS_1_2.0100")+" "+Messages.getString("ed_PIS_1_2.0101"));
				ApplProperties.setProperty("salutation.address.female", Messages.getString("ed_PIS_1_2.0100")+" "+Messages.getString("ed_PIS_1_2.0102"));
				ApplProperties.setProperty("salutation.address.child", Messages.getString("ed_PIS_1_2.0105"));
				ApplProperties.setProperty("salutation.letter.male", Messages.getString("ed_PIS_1_2.0103"));
				ApplProperties.setProperty("salutation.letter.female", Messages.getString("ed_PIS_1_2.0104"));
				ApplProperties.setProperty("salutation.letter.child", Messages.getString("ed_PIS_1_2.0106"));
			}
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	
	/**
	 * Erweitert die Klienten-Tabelle um die ClientDb-Felder und fragt die Einstellungen für die Klienten-Austausch-Datenbank ab
	 */
	public static String performUpdate210125(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			
			System.out.println(" - Kontakt zu ClientDb...");
			// Existing rows get DBPISID -1 and DBPISVISIBLE 0 from the column defaults.
			Database.execPureSQL("ALTER TABLE PATIENTS ADD DBPISID SMALLINT DEFAULT -1 NOT NULL;");
			Database.execPureSQL("ALTER TABLE PATIENTS ADD DBPISVISIBLE SMALLINT DEFAULT 0 NOT NULL;");
			// applid is written here already, before the dialog, and again after the try; a
			// failure in the lines below still leaves the new code stored.
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			// All three exchange flags start false; userChoices210125 may turn them on.
			ApplProperties.setBooleanProperty("clientsdb.automaticExport", false);
			ApplProperties.setBooleanProperty("clientsdb.automaticImport", false);
			ApplProperties.setBooleanProperty("clientsdb.shouldContact", false);
			
			// Frage Benutzer nach den Einstellungen für die Klienten-Austausch-Datenbank
			if (LicenseManager.isLicensedFull())
			{
				// Only fully licensed installations see the dialog, with before_login false; with
				// progress null it gets no parent. Its exceptions are printed and ignored.
				try
				{	userChoices210125(progress != null ? progress.getTopView() : null, progress, false);	}
				catch(Exception e2)
				{	e2.printStackTrace();	}
			}

			System.out.println("   ...ok.");
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		
		return mtVersionIdentifier;
	}
	

	
	
		/**
		 * Führt eine Abfrage bezüglich der Nutzung einer Klienten-Austausch-Datenbank durch und schreibt alle entsprechenden Einstellungen
		 * Danach wird abhängig von diesen Einstellungen direkt ein Austausch von Daten durchgeführt
		 * 
		 */
		public static void userChoices210125(Component masterPane, ProgressModel progress, boolean before_login)
		{
			// No exception leaves this method; every failure prints "nicht ok." and a trace.
			System.out.println("Kontakt zur ClientDb herstellen... ");
			try
			{
				// Returns at once without a GUI or when getClientDb reports no exchange possible;
				// in both cases no property changes.
				if (!MediTools._doRunWithGui)
				{	return;	}

				if (!Database.getClientDb().isExchangePossible())
				{	return;	}
				
				if (progress != null)
				{	progress.getView().toBack();	}
					
				// The dialog is modal, so setVisible(true) below blocks until a button disposes it
				// or the window is closed. Setting preferred, minimum and maximum size to the same
				// scaled 400 × 230 fixes its size.
				final JDialog meinJDialog = new JDialog();
				meinJDialog.setTitle(Messages.getString("UpdateStrategies.0105"));
				meinJDialog.setPreferredSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setMaximumSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setMinimumSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setLocationRelativeTo(masterPane);
				meinJDialog.setModal(true);
				meinJDialog.setResizable(false);
				
				// Read-only text area styled like the dialog, so the message looks like a label
				// but wraps at word boundaries.
				JTextArea t = new JTextArea(Messages.getString("UpdateStrategies.0106"));
				t.setWrapStyleWord(true);
				t.setLineWrap(true);
				t.setEditable(false);
				t.setBackground(meinJDialog.getBackground());
				t.setFont(meinJDialog.getFont());
				
				// c1 is shown only after login; its state feeds shouldContact and the branch
				// below. c2 and c3 stand for automatic export and import.
				final JCheckBox c1 = new JCheckBox(Messages.getString("UpdateStrategies.0107"));
				final JCheckBox c2 = new JCheckBox(Messages.getString("UpdateStrategies.0108"));
				final JCheckBox c3 = new JCheckBox(Messages.getString("UpdateStrategies.0109"));

				JButton ok = new JButton(Messages.getString("UpdateStrategies.0110"));
				ok.setActionCommand("ok");
				ok.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent actionevent)
					{
						// OK stores export = c2, import = c3 and shouldContact = any box ticked;
						// with only c3 ticked, import and shouldContact become true and export
						// false.
						if ("ok".equals(actionevent.getActionCommand()))
						{
							ApplProperties.setBooleanProperty("clientsdb.automaticExport", c2.isSelected());
							ApplProperties.setBooleanProperty("clientsdb.automaticImport", c3.isSelected());
							ApplProperties.setBooleanProperty("clientsdb.shouldContact", (c1.isSelected() || c2.isSelected() || c3.isSelected()));
							meinJDialog.dispose();
						}
					}
				});
				JButton cancel = new JButton(Messages.getString("UpdateStrategies.0111"));
				cancel.setActionCommand("cancel");
				cancel.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent actionevent)
					{
						// Cancel only clears shouldContact; the export and import flags keep their
						// previous values.
						if ("cancel".equals(actionevent.getActionCommand()))
						{
							ApplProperties.setBooleanProperty("clientsdb.shouldContact", false);
							meinJDialog.dispose();
						}
					}
				});
				
				
				// Vertical box: a 10-pixel strut, the text, then the check boxes; the buttons go
				// to the bottom of a BorderLayout panel.
				Box checkBoxLayer = Box.createVerticalBox();
				
				// oberhalb der Checkboxen: ein Kasten von der Höhe 10
				checkBoxLayer.add(Box.createVerticalStrut(10));
				
				// der Text ganz oben
				checkBoxLayer.add(t);				
				
				// Before login c1 is left out, so it can never be selected and the code after the
				// dialog always takes the hiding branch.
				if (!before_login)
					checkBoxLayer.add(c1);
				checkBoxLayer.add(c2);				
				checkBoxLayer.add(c3);
				
				
				JPanel buttonLayer = new JPanel();
				buttonLayer.add(ok);
				buttonLayer.add(cancel);
				
				JPanel bottom = new JPanel();
				bottom.setLayout(new BorderLayout());
				bottom.add(checkBoxLayer, BorderLayout.CENTER);
				bottom.add(buttonLayer, BorderLayout.SOUTH);
				
				// Horizontal struts of 10 on both sides give the content a side margin.
				Box listPane = Box.createHorizontalBox();

				// links von bottom: ein Kasten von der Breite 10
				listPane.add(Box.createHorizontalStrut(10));
				
				// der Rest einschließlich Checkboxen
				listPane.add(bottom);

				// rechts von bottom: ein Kasten von der Breite 10
				listPane.add(Box.createHorizontalStrut(10));
				
				
				meinJDialog.getContentPane().add(listPane);
				// Blocks here until the dialog closes; closing the window without a button leaves
				// all three flags as they were.
				meinJDialog.setVisible(true);
				
				// in die normale Ini-Datei abspeichern
				try
				{	ApplProperties.store();	}
				catch(IOException e)
				{	e.printStackTrace();	}
				
				// This branch depends on c1 and on shouldContact. A cancelled dialog clears
				// shouldContact, so it takes this first branch even with c1 ticked.
				if (!c1.isSelected() || !ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
				{
					// Wenn man nicht will, dass die ClientDB exportiert oder importiert wird,
					// werden alle Klienten für den Abgleich versteckt.
					@SuppressWarnings("unchecked") ArrayList<PersonDescriptor> pdl = (ArrayList<PersonDescriptor>) Database.getDescriptorSet().getPersonDescriptorList().clone();
					// Runs over a shallow clone of the descriptor list. Each client is hidden in
					// its descriptor and in its master-data document, whose Visibility attribute
					// is set to "0".
					for (PersonDescriptor pd : pdl)
					{
						pd.setIsVisibleForDbPis(false);
						Database.updatePersonDescriptor(pd);
						XMLDocument pisFile = Database.getStammdatenDocument(pd.getId());
						// The attribute text is derived from the descriptor just set, so the
						// document and the PATIENTS row agree.
						pisFile.setAttribute("Body/Proband/ClientsDb@Visibility", (pd.isVisibleForDbPis() ? "1" : "0"));
						Database.updateDocument(pisFile);
					}
				}
				else
				{
					// Wenn man will, dass die ClientDB exportiert oder importiert wird,
					// werden hier alle Klienten für den Abgleich sichtbar gemacht.

					ApplProperties.setBooleanProperty("clientsdb.shouldContact", true);

					if (ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
					{
						try
						{
							// Connects on demand. A DatabaseException here or during the loop or
							// synchronisation shows a message and skips the rest of this block;
							// clients already made visible stay visible.
							if (!Database.getClientDb().isDbConnected())
							{	Database.initializeClientsDb();	}
							
							@SuppressWarnings("unchecked") ArrayList<PersonDescriptor> pdl = (ArrayList<PersonDescriptor>) Database.getDescriptorSet().getPersonDescriptorList().clone();
							for (PersonDescriptor pd : pdl)
							{
								pd.setIsVisibleForDbPis(true);
								Database.updatePersonDescriptor(pd);
								XMLDocument pisFile = Database.getStammdatenDocument(pd.getId());
								pisFile.setAttribute("Body/Proband/ClientsDb@Visibility", (pd.isVisibleForDbPis() ? "1" : "0"));
								Database.updateDocument(pisFile);
							}
							
							// On the first synchronisation the last update date is reset and the
							// flag cleared, so the call below starts from the reset date.
							if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
							{
								Database.getClientDb().resetLastUpdateDate();
								ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
							}							
														
							// nun wird der Export/Import-Vorgang durchgeführt
							Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, false);
						}
						catch(DatabaseException e)
						{
							e.printStackTrace();
							// OK_OPTION is passed as the message type argument of the dialog call.
							MTUtil.showMessageDialog(masterPane, "Es konnte keine Verbindung zur MT-Austausch-Datenbank hergestellt werden:"+e.getMessage(), "Klienten Export/Import", JOptionPane.OK_OPTION);
						}
					}
					
					// in die normale Ini-Datei auch nochmal abspeichern
					try
					{	ApplProperties.store();	}
					catch(Exception e)
					{	e.printStackTrace();	}
				}
				
				if (progress != null)
				{	progress.getView().toFront();	}
				
				// After either branch, a connected exchange database with shouldContact set
				// triggers one more synchronisation, this time passing the automaticImport flag;
				// in the visible branch this follows the synchronisation above.
				if (Database.getClientDb().isDbConnected() && ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
				{
					// In the visible branch the first-time flag was already cleared above, so this
					// reset only happens when the earlier branch did not run.
					if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
					{
						Database.getClientDb().resetLastUpdateDate();
						ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
						
						// in die normale Ini-Datei auch nochmal abspeichern
						try
						{	ApplProperties.store();	}
						catch(Exception e)
						{	e.printStackTrace();	}
					}
					
					
					// Synchronisieren [Export/Import] mit den in der Ini-Datei festgelegten Standardeinstellungen [Automatisch oder Manuell]
					Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
				}
				
				System.out.println("ok.");
			}
			catch(Exception e)
			{
				System.out.println("nicht ok.");
				e.printStackTrace();
			}			
		}
	
	/**
	 * Fügt die neuen Dokumente aus dem Update-Verzeichnis ein
	 */
	public static String performUpdate210427(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue Dokumente einfügen...");
			// Delegates to MediTest.createDocuments210427 with false and the progress view.
			MediTest.createDocuments210427(dirName, false, progress);
			System.out.println("   ...ok.");
			
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab		
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	
	/**
	 * Fügt die neuen Dokumente aus dem Update-Verzeichnis ein
	 */
	public static String performUpdate210429(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue Dokumente einfügen...");
			// Same shape as the 210427 step, for the 210429 documents.
			MediTest.createDocuments210429(dirName, false, progress);
			System.out.println("   ...ok.");
			
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	/**
	 * Fügt die neuen MBP-Dokumente ein und erweitert templates und documents um die Spalte channelconfig;
	 * bei einem Fehler wird die bisherige applid wiederhergestellt
	 */
	public static String performUpdate3000000(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";

		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");

		// The current applid is captured before any change so the catch can put it back; the text
		// is whatever toString() gives for the value metaValue returns.
		String lastAccessId = Database.metaValue("applid").toString();
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue MBP Dokumente einfügen...");
			// MBP documents are inserted before the columns are added; if an ALTER fails, applid
			// is restored but the inserted documents remain.
			MediTest.createDocuments_MBP_XXXX(dirName, progress);
			System.out.println("   ...ok.");
			

			System.out.println(" - Füge ChannelConfig ein...");
			// Adds a text BLOB column channelconfig to templates and to documents.
			Database.execPureSQL("ALTER TABLE templates ADD channelconfig BLOB SUB_TYPE TEXT SEGMENT SIZE 80;");
			Database.execPureSQL("ALTER TABLE documents ADD channelconfig BLOB SUB_TYPE TEXT SEGMENT SIZE 80;");
			System.out.println("   ...ok.");
			
			System.out.println("ok");
		}
		catch(Exception e)
		{
			// Restores the captured value before rethrowing, so the database keeps reporting its
			// earlier code.
			Database.updateMetaValue("applid", lastAccessId.getBytes());
			
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}

}
