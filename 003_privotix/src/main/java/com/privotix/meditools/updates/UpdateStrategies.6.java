package com.privotix.meditools.updates;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.ProgressModel;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JOptionPane;

/**
 * Database and settings update steps, one method per target version; each performUpdate method
 * returns the identifier it writes as "applid".
 */
public class UpdateStrategies {
	/**
	 * Only German and English installations are asked; every other language leaves protocol and
	 * exercise settings unchanged.
	 */
	public static void userChoices100101(Component parent, ProgressModel progress) {
		if(!Language.isGerman() && !Language.isEnglish())
			return;
		
		System.out.print("Prüfprotoll Properties updaten... ");
		try {
			String wpp = Messages.getString("UpdateStrategies.0021");
			String hoerfit = Messages.getString("UpdateStrategies.0022");
			Object[] protocolOptions = { wpp, hoerfit };
			// Without a GUI no dialog appears and the first protocol option is applied.
			String choice = wpp;
			if(MediTools._doRunWithGui) {
				// The progress window goes to the back so it cannot hide the modal dialog, and
				// comes to the front again afterwards.
				if(progress != null)
					progress.getView().toBack();
				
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
			// Cancelling or closing the dialog yields null, which counts as the first option.
			if(choice == null)
				choice = wpp;
			if(progress != null)
				progress.getView().toFront();
			if(choice.equals(wpp)) {
				ApplProperties.setProperty("protocol.mimetype", "text/xml/F066_3.0");
				// Each generic report key takes the protocol-specific value, or is removed when
				// that value is absent, so no report type from the other protocol is left behind.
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
			// A failed store is only printed here, so "ok." still follows it.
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
			// Starts as null, unlike the protocol choice, but the null check below gives the same
			// first-option default without a GUI.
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
			// Notations are rewritten only when the chosen one differs from the stored
			// "games.notation".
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
	
	private static String performUpdate100115(ProgressModel progress) throws Exception {
		String versionNumber = "5.0.2";
		String mtVersionIdentifier = "100115";
		
		//Nachricht in ProgressModel anzeigen
		if(progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);
		//Nachricht auf stdout ausgeben
		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" +mtVersionIdentifier + ")");
		
		// Update resources are read from a per-language directory named after the version
		// identifier.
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

			// The version identifier is written only after every step above succeeded; a failure
			// leaves the previous identifier in place.
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			
			//Nachricht auf stdout ausgeben
			System.out.println("...abgeschlossen.");
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			// Any failure becomes a generic exception naming the version; the cause is only
			// printed above.
			throw new Exception("Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		return mtVersionIdentifier;
	}
	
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
			// The resources for this step come from the version directory, but this method never
			// registers editors.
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
				// Keys that are not set are skipped, so their values stay unchanged.
				String tName = ApplProperties.getProperty(propKey[ixProp]);
				if(tName != null) {
					for(int ixTemplate = 0;ixTemplate < templates.length;ixTemplate++) {
						// Matching ignores the last three characters, so "F066_2.3" and "F066_3.0"
						// both shorten to "F066_" and match. Names shorter than three characters
						// make substring throw, which fails the whole update.
						String name = templates[ixTemplate].getDocumenttype();
						// Strip the last three characters from both names
						//	to make a hit more likely
						String subn = name.substring(0, name.length()-3);
						String subtn = tName.substring(0, tName.length()-3);
						if(name.equals(tName) || subn.equals(subtn)) {
							// The loop does not stop at the first hit, so when several templates
							// match, the last one's document id is the one kept.
							String newProp = templates[ixTemplate].getDocumentid();
							ApplProperties.setProperty(propKey[ixProp], newProp);
							System.out.println("Change " + propKey[ixProp] + " from \"" + name +
									"\" to " + newProp);
						}
					}
				}
			}
			
			// Written last, as in the other steps, so a failed step leaves the previous
			// identifier.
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
			// The LT5 display pairs are added to the live default object table and then persisted
			// by storeDefaultbeans.
			Hashtable<String,Object> t = ApplProperties.getDefaultObjects();
			// Define the LT5 display pairs
			MediTest.createLT5DisplayPairs(t);
			// Store the default objects
			ApplProperties.storeDefaultbeans();
			System.out.println("ok.");
			
			System.out.print(" - Geschlecht und Type in TABLE PATIENTS einfügen...");
			// Both new columns start at 0 for every existing row. The ALTER statements cannot run
			// twice, because the columns then exist.
			Database.execPureSQL("ALTER TABLE PATIENTS ADD SEX SMALLINT DEFAULT 0 NOT NULL;");
			Database.execPureSQL("ALTER TABLE PATIENTS ADD TYPE SMALLINT DEFAULT 0 NOT NULL;");
			// Every patient present at this point is marked as type 1.
			Database.execPureSQL("UPDATE PATIENTS SET TYPE = 1;");
			// Alle Stammdatendokumente holen, für die das Geschlecht
			//	in der TABLE PATIENTS noch 0 ist, extrahieren und ergänzen
			ArrayList<DocumentDescriptor> descList = Database.getDescriptorSet().getDocumentDescriptors();
			for(int i = 0;i < descList.size();i++) {
				// Only master data documents carry the sex used to fill the new column.
				if(descList.get(i).isStammdatendokument()) {
					XMLDocument doc = 
						(XMLDocument)Database.getDocument(descList.get(i), false);
					String value = 
						doc.getNodeByPath("Body/Proband/Anamnese@sex").getNodeValue();
					int sex = PersonDescriptor.getSexFromString(value);
					// The value from the document is written only when the stored sex is still 0
					// and the document yields a non-zero value, so sexes already set are never
					// overwritten.
					if(doc.getPersonDescriptor().getSex() == 0 &&
							sex != 0) {
						doc.getPersonDescriptor().setSex(sex);
						Database.updatePersonDescriptor(doc.getPersonDescriptor());
					}
				}
			}
			System.out.println("ok.");
			
			System.out.print(" - Neue Firmware-version 19 in Properties schreiben...");
			// The firmware value is set in the properties but not stored within this method.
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
			// Only rows that still hold the column default 0 change, so rows given another type
			// are left alone.
			Database.execPureSQL("UPDATE PATIENTS SET TYPE = 1 WHERE TYPE = 0;");
			System.out.println("ok.");
			
			//Für deutsche Installationen wird ein Hörfit-Musterklient
			//	ins System geladen
			if(Language.isGerman()) {
				System.out.print(" - Hörfit Musterklient einfügen...");
				// Catches Throwable so that a failed sample import is only printed and does not
				// stop the update; the version identifier is still written.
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
		
		try {
			// Im Polnischen müssen die Vorlagen ins System geladen werden
			if(Language.isPolish()) {
				// Doctypemanager initialisieren 
				DocumentType.initialize(null);			

				System.out.print(" - Neue Editoren registrieren...");
				DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());

				// Editors are registered in ascending version order per document type.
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
	
	
}
