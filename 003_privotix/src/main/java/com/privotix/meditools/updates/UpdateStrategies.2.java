package com.privotix.meditools.updates;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.updates.bup.BUPConvert;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.ProgressModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Database update routines that move the database to a newer application version.
 */
public class UpdateStrategies {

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
    // The 32 slots are filled in eight groups of four (norm, test, training, eigenes). Adding a
    // name without enlarging the array throws ArrayIndexOutOfBoundsException.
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

    // A failure on one attribute (missing, not numeric, or rejected by the conversion) is printed
    // and skipped, so that attribute keeps its old text and the other attributes are still
    // converted. Each converted attribute is overwritten in place, so running this again would
    // read the index as if it were an old value.
    for (int idx = 0; idx < masterVols.length; idx++) {
      try {
        int oldValue = Integer.parseInt(doc.getAttribute(masterVols[idx]));
        // Master volumes pass true to getVolumeIndexByValue; signal volumes below pass false.
        doc.setAttribute(masterVols[idx], Integer.toString(BUPConvert.getVolumeIndexByValue(oldValue, true)));
      } catch (Exception e) {System.err.println(e.getMessage());}
    }

    // Signalvolumes
    String[] signalVols = new String[32];
    // The counter restarts at zero for the second table, which uses the same 32-slot,
    // eight-by-four layout.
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
    // progress may be null when the update runs without a UI; every label update is guarded.
    if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0000") + " 3.4.1");
    System.out.println("Update der Datenbank auf Version 41217 (MediTOOLs 3.4.1)...");

    // Any failure in the steps below ends up as the generic exception in the catch.
    try {
      // Document-Types Manager
      DocumentType.initialize(null);

      // Neue DoctypeDescriptoren registrieren
      if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0001") + " 3.4.1: " + Messages.getString("UpdateStrategies.0002"));
      System.out.print("Neue Dokumenttypen registrieren...");
      DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
      // The path is relative to the working directory and depends on the current language
      // directory. Each file is loaded in the order listed.
      String updateDir = "./data/" + Language.getDirectory() + "/updates/41217/";
      File file = new File(updateDir + "TRAIN v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "ANM v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "VOL v1.0.mdt");
      m.loadFile(file);
      file = new File(updateDir + "41217/F066 v2.1.mdt");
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
      ApplProperties.setBooleanProperty("msword.log", false);
      System.out.println("ok.");

      System.out.print("Neues BUP-Datenformat setzen...");
      System.out.println("ok.");

      // Neue Layoutattribute abspeichern
      String clsId = "defaults.com.privotix.meditools.appl.XMLEditor.VOL";
      // These are the initial window bounds for the VOL editor, in pixels.
      ApplProperties.setProperty(clsId + ".x", "30");
      ApplProperties.setProperty(clsId + ".y", "0");
      ApplProperties.setProperty(clsId + ".w", "510");
      ApplProperties.setProperty(clsId + ".h", "560");
      System.out.print("Properties speichern...");
      // This also persists the export-manager and msword.log settings made above, so those must be
      // set before this call.
      ApplProperties.store();
      System.out.println("ok.");

      // Neue Konstanten definieren
      System.out.print("Neue Konstanten definieren...");

      // put replaces any existing list stored under the same key. Nothing reaches disk until
      // storeDefaultbeans below.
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
      // The stored value is 256 minus 16 per step: entry 1 is 240, entry 15 is 16. Entry 0 would
      // be 256, which is capped at 255. The labels use a decimal comma.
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
      // The month values are one-based, 1 to 12, not zero-based.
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

      // This must run after all the puts, otherwise the new lists are lost at restart.
      ApplProperties.storeDefaultbeans();
      System.out.println("ok.");

      // Volume-Dokumente erstellen
      if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1: BUP-Volume");
      System.out.print("Lautstärkeeinstellungen für alle Patienten erzeugen...");
      ArrayList<PersonDescriptor> pds = Database.getDescriptorSet().getPersonDescriptorList();
      // This is called only for its side effect of creating a missing volume document. The pds
      // list is reused by the conversion loop below.
      for (int i = 0; i < pds.size(); i++) {
        Database.getVolumeDocument(pds.get(i).getId()); // falls nicht vorhanden, erzeugen
      }
      System.out.println("ok.");

      if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.1: Dokumente");
      System.out.println("Dokumente konvertieren...");
      Database.DescriptorSet set = Database.getDescriptorSet();
      String[] metaIDs = BBUP_Setup.SETUP_META_ID;
      for (int i = 0; i < pds.size(); i++) {
        // Index 0 of SETUP_META_ID is deliberately skipped; only the later meta IDs get converted.
        for (int j = 1; j < metaIDs.length; j++) {
          DocumentDescriptor[] dd = set.getDocumentDescriptorsByMeta(pds.get(i).getId(), metaIDs[j]);
          for (int k = 0; k < dd.length; k++) {
            // A document that is not an XMLDocument throws ClassCastException here. That aborts
            // the whole update through the catch below.
            XMLDocument doc = (XMLDocument) Database.getDocument(dd[k], false);
            // These three attributes are set unconditionally, which overwrites any value the
            // document already had.
            doc.setAttribute("@" + BBUP_Setup.TAG_FEHLER_SUKZAPP, "80");
            doc.setAttribute("@" + BBUP_Setup.TAG_LOB, "beides");
            doc.setAttribute("@" + BBUP_Setup.TAG_STARTWERTSUKZ, "256");
            // Only documents still carrying the old stimulus constant get the new one. Other
            // values are left alone, so this step does nothing on a second run.
            if (doc.getAttribute("@" + BBUP_Setup.TAG_REIZART).equalsIgnoreCase(BBUP_Setup.NORMAL_ALT)) doc.setAttribute("@" + BBUP_Setup.TAG_REIZART, BBUP_Setup.NORMAL);
            Database.updateDocument(doc);
            System.out.println(dd[k].getPatientid() + ":" + dd[k].getDocumentid() + " " + "(" + dd[k].getDocumenttype() + ")");
          }
        }
      }
      System.out.println("ok.");

      System.out.println("...abgeschlossen.");
      // The version marker is written only after every step has succeeded. If a step fails, the
      // database keeps its old applid, but properties and documents already written are not rolled
      // back.
      Database.updateMetaValue("applid", "41217".getBytes());
      return "41217";

    } catch (Exception e) {
      System.out.println("...nicht abgeschlossen.");
      e.printStackTrace();
      // The cause is printed here and then replaced, so the caller only sees this message.
      throw new Exception("Datenbank-Update 040829 auf 3.4.1, 41217 schlug fehl.");
    }
  }

  /**
   * Performs the update to version 41217.
   * @param progress progress bar.
   */
  private static String performUpdate041201to041217(ProgressModel progress) throws Exception {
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
      // This is set before store so that it is persisted together with the other properties.
      ApplProperties.setBooleanProperty("msword.log", false);
      System.out.println("ok.");
      
      // Properties abspeichern
      System.out.print("Properties speichern...");
      ApplProperties.store();
      System.out.println("ok.");

      // Here the marker is written right after the properties are stored. A failure before this
      // line leaves the old version in place.
      Database.updateMetaValue("applid", "41217".getBytes());
      System.out.println("...abgeschlossen.");
      return "41217";
    } catch (Exception e) {
      System.out.println("...nicht abgeschlossen.");
      e.printStackTrace();
      throw new Exception("Datenbank-Update 041202 auf 3.4.1, 41217 schlug fehl.");
    }

  }
}
