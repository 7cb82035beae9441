package com.privotix.meditools.updates;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ProgressModel;
import java.awt.Cursor;
import java.io.File;

public class UpdateStrategies {

  /**
   * Application ids that are written as bytes to the meta value "applid" after each successful
   * step. They also name each step's update directory and are returned to the caller.
   */
  public static String MEDITOOLS_4_1_14 = "90325";
  public static String MEDITOOLS_4_1_18 = "90713";
  public static String MEDITOOLS_4_1_22 = "90930";
  public static String MEDITOOLS_4_1_23 = "91201";
  public static String MEDITOOLS_4_1_24 = "91205";
  public static String MEDITOOLS_4_1_26 = "91217";


	/**
	 * Datenbank-Update auf 4.1.14
	 * @param progress
	 * @return Anwendungsid nach dem Update
	 * @throws Exception
	 */
	private static String performUpdate090317to090325(ProgressModel progress) throws Exception {
		// Progress reporting is optional; without a model, progress is only written to standard
		// output.
		if(progress != null) {
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0017") + " 4.1.14");
		}
		System.out.println("Update der Datenbank auf Version 4.1.14 (" + MEDITOOLS_4_1_14 + ")");
		// The directory holding the files for this step is built from the language directory and
		// the target applid, for example "./data/<lang>/updates/90325/".
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + MEDITOOLS_4_1_14 + "/";
		try {
			// Every update step re-initializes the document types before it creates documents or
			// loads editors.
			DocumentType.initialize(null);
			MediTest.createDocuments090325(updateDir);
			// The new applid is stored only after all earlier steps succeed, so a failed update
			// leaves the previous applid in the meta table. The failure is rethrown with a generic
			// message, and the original cause is only printed.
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
			// These stored values are written as they are, and any values already set under these
			// keys are overwritten.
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
			ApplProperties.setProperty("exportmanager.intervall", "30");
			MTUtil.showMessageDialog(progress.getView(), 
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
			// Grants all rights on the six tables to public before the strings are converted to
			// UTF-8, in the same try block, so a failing grant stops the update before any
			// conversion.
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
			
			// The wait cursor is set back to the default only when the UTF-8 conversion returns
			// normally; an exception skips straight to the catch block with the wait cursor still
			// showing.
			MediTools.getSoleInstance().getView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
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
			// The setups are registered before the sample documents are created, in the same try
			// block.
			DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if(progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0052"));
			}
			System.out.print("Neue Setups registrieren...");
			
			// updateDir already ends with a slash, so this gives a doubled separator, for example
			// "./data/<lang>/updates/91205//BrainV10S v1.0.mdt".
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
			// Several versions of the same editor are loaded one after another, oldest first. Any
			// missing file ends up in the catch block and stops the update before the applid is
			// written.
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
		// This target applid is a local literal rather than a class constant; it also names the
		// update directory.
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
			// Copies each old unprefixed fastReport type to its F066-prefixed key. The old keys
			// are left in place, and missing keys are skipped rather than written as null.
			if(ApplProperties.getProperty("fastReport.01.type") != null) {
				ApplProperties.setProperty("fastReport.F066.01.type", ApplProperties.getProperty("fastReport.01.type"));
			}
			if(ApplProperties.getProperty("fastReport.02.type") != null) {
				ApplProperties.setProperty("fastReport.F066.02.type", ApplProperties.getProperty("fastReport.02.type"));
			}
			if(ApplProperties.getProperty("fastReport.03.type") != null) {
				ApplProperties.setProperty("fastReport.F066.03.type", ApplProperties.getProperty("fastReport.03.type"));
			}
			// Each F073 report slot is set only if its template exists, and it takes that
			// template's document type. For example, template 2000320001 fills
			// fastReport.F073.01.type.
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
					// Errors from the user queries are only printed, so the update still finishes
					// and writes the new applid. Only fully licensed installations get these
					// queries.
					userChoices100101(progress.getTopView(), progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The applid is written last, after the user queries, so a failure in any earlier step
			// leaves the database at the previous version.
			Database.updateMetaValue("applid", applid.getBytes());
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception("Datenbank-Update auf 5.0.0, " + applid + " schlug fehl.");
		}
		return applid;
	}

}
