package com.privotix.meditools.updates;

import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.comm.SYT22_Dataset;
import com.privotix.meditools.comm.SYTXMLDocumentType;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.SyncboyDocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

/**
 * Each step upgrades the database to one program version and returns the ident it stored under the
 * meta value "applid".
 */
public class UpdateStrategies {

	/**
	 * Datenbank-Update für MT-Version 8.0.02
	 */
	private static String performUpdate150206(final ProgressView pv) throws Exception {
		String mtVersionIdent = "8.0.02";
		String mtVersionDateIdent = "150206";
		String updDir = "./data/"+Language.getDirectory()+"/updates/" + mtVersionDateIdent + "/";

		// The progress view may be null; every use of it is guarded.
		if (pv != null)
			pv.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionIdent);

		System.out.println("Update der Datenbank auf Version "+mtVersionIdent+" ("+mtVersionDateIdent+")");

		try {
			// eigene Prüfschritte schreiben (falls Sprache "Deutsch")
			if (Language.isGerman()) {
				System.out.println(" - Eigene Prüfschritte einfügen...");
				// Runs only for German; the 150330 step does the same for English and Polish.
				CustomTestStepContentList list = CustomTestStepContentList.loadFromFile(new File(updDir, "CustomTestStepExamples.xml"));
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				MTUtil.storeBean(list, bout);
				// The list is stored as its serialized bytes under the meta key "CustomTestSteps".
				Database.createMetaValue("CustomTestSteps", bout.toByteArray());
				System.out.println("   ...ok.");
			}

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments150206(updDir, pv);
			System.out.println("   ...ok.");

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			// print without a newline, so the "...ok." below ends up on the same console line.
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");
		}
		catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			// The wrapping exception carries no cause; the original trace only reaches System.err
			// through printStackTrace above.
			throw new Exception("Datenbank-Update auf "+mtVersionIdent+", "+mtVersionDateIdent+" schlug fehl.");
		}

		// "applid" is written only after every step in the try block has succeeded, so on any
		// failure it keeps its previous value.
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
				// Only English and Polish get the examples here; the file is read from this
				// update's language folder.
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
				// English only; the three calls cover SYT22 1.0, SYT22 1.1 and Syncboy 1.0, each
				// with its own viewer name and serobj path.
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
			// Unlike 150206 and 150330, the failure text here is built from localized message
			// keys.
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
			// Runs before any document of this update is created or any editor is registered.
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments160629(updDir, false, pv);
			System.out.println("   ...ok.");

			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0054"));
			System.out.print(" - FCTS 1.0-Editor registrieren...");
			// updDir already ends in "/", so this path contains a doubled separator.
			m.loadFile(new File(updDir + "/FCTS v1.0.mdt"));
			System.out.println("ok.");
			System.out.print(" - BBUH 1.0-Editor registrieren...");
			m.loadFile(new File(updDir + "/BBUH v1.0.mdt"));
			System.out.println("ok.");

			// Written after both .mdt files have been loaded by the DoctypeManager.
			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");

			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

			System.out.print(" - Datenbank: Dokumentsprache einfügen...");
			// A false result is turned into an exception so that "applid" is not advanced when the
			// column could not be added.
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
		// but "applid" becomes "151017".
		return performUpdate170817(pv, "8.0.19", "151017", "170817");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.0.07
	 */
	private static String performUpdate_9_0_07(final ProgressView pv) throws Exception {
		return performUpdate170817(pv, "9.0.07", "170817", "170817");
	}

	/**
	 * performs Datenbank-Update with the documents of update 170817
	 */
	public static String performUpdate170817(final ProgressView pv, String mtVersionIdent, String mtVersionDateIdent, String updateDirIdent) throws Exception {
		// The third argument only picks the folder, e.g. "./data/" + Language.getDirectory() +
		// "/updates/170817/"; the second is what gets stored.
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
		// Same split as above: 180219 documents, stored ident "151024".
		return performUpdate180219(pv, "8.0.24", "151024", "180219");
	}
	/**
	 * performs Datenbank-Update for MT Version 9.0.08
	 */
	private static String performUpdate_9_0_08(final ProgressView pv) throws Exception {
		String ret = "";
		// The 171020 step also defines the Tinnicur display pairs and inserts a client, on top of
		// the documents.
		ret = performUpdate171020(pv, "9.0.08", "171020", "171020");
		return ret;
	}

	/**
	 * performs Datenbank-Update for MT Version 9.0.12
	 */
	private static String performUpdate_9_0_12(final ProgressView pv) throws Exception {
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
		// Same split: 190325 documents, stored ident "151026".
		return performUpdate190325(pv, "8.0.26", "151026", "190325");
	}

	/**
	 * performs Datenbank-Update for MT Version 9.1.02
	 */
	private static String performUpdate_9_1_02(final ProgressView pv) throws Exception {
		return performUpdate200327(pv, "9.1.02", "200327", "200327");

	}
	/**
	 * performs Datenbank-Update for MT Version 9.1.03 debug 01
	 */
	private static String performUpdate_9_1_03_d01(final ProgressView pv) throws Exception {
		// As in the steps below, the version label contains a debug suffix and is only used for
		// the label and the log.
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
		// The stored ident here is "300000".
		return performUpdate3000000(pv, "9.1.05 DEVELOPEMENT", "300000", "300000");
	}

	/**
	 * performs Datenbank-Update with the documents of update 171020
	 */
	public static String performUpdate171020(final ProgressView pv, String mtVersionIdent, String mtVersionUpdateIdent, String updateDirIdent) throws Exception {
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
			// The table from getDefaultObjects is passed in and then persisted by
			// storeDefaultbeans, so the store must follow the fill.
			Hashtable<String,Object> t = ApplProperties.getDefaultObjects();
			MediTest.createTinnicurSetupDisplayPairs(t);
			ApplProperties.storeDefaultbeans();
			System.out.println("...ok.");


			if (pv != null)
				pv.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

			// This runs after the properties were stored; if it fails the properties stay saved,
			// but "applid" is not advanced.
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
			DocumentType.initialize(null);

			System.out.println(" - Neue Dokumente einfügen...");
			// Unlike the older steps, this one does not call ApplProperties.store().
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
			// Same as 180219: only documents are inserted and properties are not stored.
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
			// Same as 180219: only documents are inserted and properties are not stored.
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

}
