package com.privotix.meditools.updates;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.ProgressView;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Version IDs of the stored database and the ordered chain of update steps that bring an older
 * database up to the newest of them.
 */
public class UpdateStrategies {

	/**
	 * Each ID is a numeric string. performUpdateStrategy parses these with Integer.parseInt on
	 * every call, so each must stay a plain decimal number within int range.
	 */
	public final static String MEDICENTER_3_4 = "40607";

	public final static String MEDITOOLS_3_4a = "40827";
	public final static String MEDITOOLS_3_4b = "40829";
	public final static String MEDITOOLS_3_4_1_beta = "41201";
	public final static String MEDITOOLS_3_4_1 = "41217";
	/**
	 * These constants are not final. Reassigning one at run time changes which blocks of
	 * performUpdateStrategy run on the next call, because the guards read them at call time.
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

	public static String MEDITOOLS_6_0_05 = "130228";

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
	/**
	 * 300000 lies above every ID used as a guard, so a database carrying it skips every update
	 * block and gets no backup.
	 */
	public final static String MEDITOOLS_9_1_DEV = "300000";

	public final static String MEDITOOLS_LAST_APPL_ID_07 = MEDITOOLS_7_0_20;
	public final static String MEDITOOLS_LAST_APPL_ID_08 = MEDITOOLS_8_0_24;

	/**
	 * Same ID as the last guard in performUpdateStrategy. A database stored at this ID or higher
	 * runs no update step.
	 */
	public final static String MEDITOOLS_LAST_APPL_ID_09 = MEDITOOLS_9_1_04_d05;

	/**
	 * Stets die letzte APPL_ID nutzen.
	 */
	public static String MEDITOOLS_LAST_APPL_ID = MEDITOOLS_LAST_APPL_ID_09;

	private static ArrayList<String> _updateMessages = new ArrayList<String>();

	/**
	 * Writes one zip of the main and user databases before the first update step. When
	 * isBackUpReady is already true it returns true without touching files or progress. progress
	 * may be null. Returns true only after backupAllDatabases returned normally.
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
			// Read after checkAndCreateBackupPath so the value reflects anything that call set.
			String path = ApplProperties.getProperty("main.backup.path"); //$NON-NLS-1$
			// A configured path that no longer exists is cleared and the check is run again. The
			// property is then read anew, so the archive goes to whatever path that second check
			// left behind.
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
	 * Applies, in order, every step whose guard lies above databaseVersion. Returns the
	 * application's own ID, not the target of the last step that ran. An exception from the backup
	 * or from any step propagates, and the blocks after it do not run.
	 */
	public static int performUpdateStrategy(int databaseVersion, ProgressView progress)
			throws Exception {
        boolean isBackUpReady = false;
		// Anpassungen von niedrigem Versions-Stand anwenden
        if(databaseVersion == Integer.parseInt(MEDITOOLS_3_4a) || 
        		databaseVersion == Integer.parseInt(MEDITOOLS_3_4b) ) {
			// Every step requests the backup first. After the first call isBackUpReady is true, so
			// one run writes at most one archive, however many steps apply. If no guard matches,
			// no backup is taken. If the backup throws, no step of this run has started.
			isBackUpReady = backUpBeforeUpdate(isBackUpReady,progress);
			performUpdate040829to041217(progress);
		}
		if(databaseVersion == Integer.parseInt(MEDITOOLS_3_4_1_beta)) {
			isBackUpReady = backUpBeforeUpdate(isBackUpReady, progress);
			performUpdate041201to041217(progress);
		}
		// Guards compare parsed ints, not strings. As text "100101" sorts before "91217", but as
		// numbers 100101 > 91217, so the six-digit IDs keep their place after the five-digit ones.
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

        System.out.println(""); //$NON-NLS-1$
		// Throws NumberFormatException if MediTools.APPL_ID is not a plain decimal number.
		return Integer.parseInt(MediTools.APPL_ID);
	}

}
