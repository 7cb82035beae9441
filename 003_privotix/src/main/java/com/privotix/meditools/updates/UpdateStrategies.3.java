package com.privotix.meditools.updates;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.ProgressModel;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

/**
 * Database update steps, each moving the stored "applid" from one version to the next. Every step
 * loads its editor specs from a folder named after the target version, sets properties, and writes
 * the new "applid" last. Each step returns the version it reached.
 */
public class UpdateStrategies
{
    /**
     * These values serve both as the stored "applid" and as the names of the update folders under
     * ./data/<language>/updates/. The 3.5b step builds its path from MEDITOOLS_3_5b directly, so
     * changing that value changes where its files are read from.
     */
    public static String MEDITOOLS_3_4_2  = "50617";
    public static String MEDITOOLS_3_4_3  = "51111";
    public static String MEDITOOLS_3_5a   = "60804";
    public static String MEDITOOLS_3_5b   = "70910";
    
    /**
     * 041217 to 50617 (3.4.2): registers the PIS, EPA and F066 specs and two report templates,
     * then sets properties and stores them. On any exception, the cause is printed with its stack
     * trace and a new Exception naming the target version is thrown. The cause is not attached to
     * that exception.
     */
    private static String performUpdate041217to050617(ProgressModel progress) throws Exception
    {
        if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.2");
        
        System.out.println("Update der Datenbank auf Version 50604 (MediTOOLs 3.4.2)...");
        try
        {
            // Each step calls this first, before any spec file is loaded.
            DocumentType.initialize(null);
            
            // ----------------------------------------------------------------
            // ed specifications laden
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.2: Stamdateneditor");
            System.out.print("Neuen Stamdateneditor registrieren...");
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            // The trailing slash lets the file names be appended directly, giving for example
            // "./data/<language>/updates/50617/PIS v1.2.mdt".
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
            TemplateDescriptor td = new TemplateDescriptor();
            // Each run creates a new template id. The existence check below looks for that id
            // before the template is created.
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
            // The template is marked as master setting and given its descriptor before it is
            // saved.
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
            // These values are set exactly as written.
            ApplProperties.setProperty("exportmanager.smtphost" , "ffc473243586e487fd845f0d307b1924");
            ApplProperties.setProperty("exportmanager.user"     , "7782de9f4e6803a4514c453e03e6268e");
            System.out.println("ok.");

            // ----------------------------------------------------------------
            // schliesslich alle properties speichern
            // ----------------------------------------------------------------
            System.out.print("Properties speichern...");
            // The properties are stored before "applid" is advanced. If store() throws, the
            // database still reports the previous version and this step runs again.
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
        // The caller gets the version just written, so it can pick the next step.
        return MEDITOOLS_3_4_2;
    }
    
    /**
     * 50617 to 51111 (3.4.3): loads the PIS, ANM, VOL and F066 specs and sets the firmware and
     * volume defaults. Failure handling is the same as in the 3.4.2 step.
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
            // A default instance is fetched before each load in this and the later steps; all
            // loads use the same call.
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            File file = new File(updateDir + "PIS v1.2.mdt");
            m.loadFile(file);
            System.out.println("ok.");
            
            // Registriere neuen ANM
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.4.3: Anamneseeditor");
            System.out.print("Neuen Anamneseeditor registrieren...");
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
            
            // Overall table: labels run from 101 down to 70, and the values fall from 238 to 7.
            // Both are strings and are stored as given. There are 17 entries, which must match the
            // array size.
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
            
            // The signal labels pair with the same numbers as the overall table above, shifted by
            // 102. For example, "-30" gives 8, like "72" in the overall table, and "-2" gives 212,
            // like "100". Labels from " -8" upward carry a leading space and are stored exactly as
            // written.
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
     * 51111 to 60804 (3.5a): loads specs, converts the stored volume documents and replaces the
     * volume tables. Failure handling is the same as in the earlier steps.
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
            // This converts every person's volume document before the new volume tables below are
            // registered. Persons with no volume document, or an uninitialized one, are skipped.
            // Each document is written back as soon as it is converted, so a failure later in the
            // loop leaves the earlier ones already updated, while "applid" stays at 51111.
            ArrayList<PersonDescriptor> patients = Database.getDescriptorSet().getPersonDescriptorList();
            ListIterator<PersonDescriptor> iter = patients.listIterator();
            while (iter.hasNext())
            {
                PersonDescriptor pat = iter.next();
                XMLDocument doc = Database.getVolumeDocument(pat.getId());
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
            
            // These tables replace the 3.4.3 ones under the same keys. Each value is the label
            // plus a fixed offset. For the overall table the offset is 9: "-9" maps to 0 and "6"
            // maps to 15.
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
            
            // Signal table with an offset of 6: "-6" maps to 0, "0" maps to 6, "6" maps to 12. The
            // array size must equal the number of entries filled, or a null slot is stored.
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
     * 60804 to 70910 (3.5b): loads the PIS, ANM, EPA, F14a and F066 specs and sets the QM report
     * properties.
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
            // This path has no trailing slash, unlike the earlier steps, so every file name below
            // starts with "/". Example: "./data/<language>/updates/70910/PIS v1.2.mdt".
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
            // Version 1.0 is loaded before 1.1, and the same order is used for F066 2.1 and 2.2
            // below. Keep that order when adding versions.
            file = new File(updateDir + "/EPA v1.0.mdt");
            m.loadFile(file);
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
            
            if (progress != null) progress.setProgressLabel("Update der Datenbank auf Version 3.5: Befundbericht");
            System.out.println("ok.");

            // ----------------------------------------------------------------
            // QM Report Email Adressen aktualisieren
            // ----------------------------------------------------------------
            if (progress != null) progress.setProgressLabel("Daten für QM-Report aktualisieren...");
            System.out.print("Daten für QM-Report aktualisieren...");
            // These values are set exactly as written. This step also adds "exportmanager.from"
            // and "exportmanager.pwd".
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
}
