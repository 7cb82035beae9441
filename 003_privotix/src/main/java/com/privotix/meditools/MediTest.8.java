package com.privotix.meditools;

import com.privotix.meditools.appl.bup.BupTrainingsProtocolEditorModel;
import com.privotix.meditools.appl.wwtt.WwttResultDocumentEditorModel;
import com.privotix.meditools.documents.types.BupTrainingsProtocolDocumentType;
import com.privotix.meditools.documents.types.BupTrainingsProtocolEditorType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.LT5_TinnicurResultXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_TinnicurSetupXMLDocumentType;
import com.privotix.meditools.documents.types.TinnicurResultEditorType;
import com.privotix.meditools.documents.types.TinnicurSetupEditorType;
import com.privotix.meditools.documents.types.WwttResultDocumentType;
import com.privotix.meditools.documents.types.WwttResultEditorType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.Util;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MediTest {

    /**
     * GregorianCalendar months are zero-based, so the Calendar constants are used rather than
     * plain numbers. Each value is midnight of that day in the default time zone, fixed once when
     * the class loads.
     */
    static final Timestamp timeStamp_MT_7_0_17     = new Timestamp(new GregorianCalendar(2014, Calendar.JUNE,    18, 0, 0).getTime().getTime());
    static final Timestamp timeStamp_MT_8_0_00     = new Timestamp(new GregorianCalendar(2014, Calendar.DECEMBER,16, 0, 0).getTime().getTime());
    static final Timestamp timeStamp_MT_8_0_02     = new Timestamp(new GregorianCalendar(2015, Calendar.FEBRUARY, 6, 0, 0).getTime().getTime());
    static final Timestamp timeStamp_MT_9_0_07     = new Timestamp(new GregorianCalendar(2017, Calendar.AUGUST,   17, 0, 0).getTime().getTime());

    public static void createDocuments140618(String dataDir, ProgressView progress) {
        System.out.println("createDocuments140618...");     // MT Version 7.0.17
        // Any exception ends the method at that point: later templates are skipped, the trace is
        // printed and "...ok" is not, while the caller carries on.
        try {
            Timestamp timeStamp = timeStamp_MT_7_0_17;
            TemplateDescriptor td;
            if(!Language.isGerman()) {                                                  // nicht für DE
                // Together with the outer test, only English and Polish reach this block; for
                // every other language the method installs nothing.
                if(Language.isEnglish() || Language.isPolish())                         // für EN, PL
                {
                    // progress may be null; every label update is guarded so the templates are
                    // still created without a view.
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0292") + Messages.getString("MediTest.0293") +
                                " " + Messages.getString("MediTest.0294"));
                    // Ids 3000100001 and 3000200001 are installed here for English and Polish;
                    // German receives the same ids in createDocuments141216.
                    td = createTemplate(dataDir + "tpl_Klientenbericht_2_9.mbv",
                            Messages.getString("MediTest.0295"),
                            "2.9", "3000100001", "F066", "text/xml/F066_3.0", timeStamp, 0, true);
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + "\" " +
                                Messages.getString("MediTest.0302"));
                    // This is the same document id 3000100002 as the 3.1 template installed in
                    // createDocuments150206 for German and in createDocuments170817 for English
                    // and Polish.
                    td = createTemplate(dataDir + "tpl_Klientenbericht_3_0.mbv",
                            Messages.getString("MediTest.0232"),
                            "3.0", "3000100002", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    // The property is written only when createTemplate returned a descriptor, so
                    // on a null result the key keeps whatever id it held before.
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.01.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0296") + "\"" + Messages.getString("MediTest.0233") + "\" " +
                                Messages.getString("MediTest.0297"));
                    td = createTemplate(dataDir + "tpl_Elternbericht_2_9.mbv",
                            Messages.getString("MediTest.0327"),
                            "2.9", "3000200001", "F066", "text/xml/F066_3.0", timeStamp, 0, true);
                    td = createTemplate(dataDir + "tpl_Elternbericht_3_0.mbv", 
                            Messages.getString("MediTest.0233"),
                            "3.0", "3000200002", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + "\" " +
                                Messages.getString("MediTest.0300"));
                    td = createTemplate(dataDir + "tpl_Elternbericht_ext_2_0.mbv", 
                            Messages.getString("MediTest.0328"),
                            "2.0", "3000210001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.02.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + "\" " +
                                Messages.getString("MediTest.0309"));
                    td = createTemplate(dataDir + "tpl_hoerfit_2_0.mbv",
                            Messages.getString("MediTest.0310"),
                            "2.0", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.03.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + "\" " +
                                Messages.getString("MediTest.0320"));
                    // The same file tpl_hoerfit_2_0.mbv is registered a second time, here under
                    // format F073 with its own id. In this class, ids starting with 3 go with
                    // F066, 4 with F073, 5 with FCTS and 1 with ANM.
                    td = createTemplate(dataDir + "tpl_hoerfit_2_0.mbv", 
                            Messages.getString("MediTest.0321"),
                            "2.0", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F073_2_0.01.type", td.getDocumentid());
                    td = createTemplate(dataDir + "tpl_AnamneseBericht_1_2.mbv", 
                            Messages.getString("MediTest.0237"),
                            "1.2", "1000500001", "ANM", "text/xml/ANM_1.1", timeStamp, 2, false);
                }
            }
            System.out.println("...ok");
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    /*
     * Dokumenttypen für WWTT-Ergebnis.
     *
     */
    public static void createDocuments_WWTT_XXXX(String dataDir, ProgressView progress) {
        // Registers the WWTT result type for every language and loads its text template into the
        // database; an exception is only printed, and "...ok" is skipped.
        System.out.println("createDocuments_WWTT_XXXX...");
        try {
            /* Templates */
            String txtTpl = "tpl_Textdokument_1_0";     // Text für Details
            /* Dokumenttypen installieren */
            WwttResultEditorType     ret
                    = new WwttResultEditorType    (
                            Messages.getString("MediTest.0347"),
                            "1.0",
                            WwttResultDocumentEditorModel.class.getName());
            // The editor type is built first because the document type takes it as a constructor
            // argument.
            WwttResultDocumentType   rdt
                    = new WwttResultDocumentType    ("WWTT-Ergebnisdatensatz",
                            "1.0",
                            "text/wwttres",
                            "WWTTRES",
                            txtTpl,
                            ret,
                            false,false);
            // The type must be added before writeDefaultTypeList runs, or the saved list would not
            // contain it.
            DocumentType.addDocumentType (rdt);
            /* Templates laden */
            loadTemplateToDB (dataDir, txtTpl, "txt");
            /* Ergebnis-Ausgabe */
            DocumentType.writeDefaultTypeList();
            System.out.println("...ok");
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * German-only counterpart of the 2.9 templates that createDocuments140618 installs for English
     * and Polish, using the same ids.
     */
    public static void createDocuments141216(String dataDir, ProgressView progress) {
        System.out.println("createDocuments141216...");
        try {
            Timestamp timeStamp = timeStamp_MT_8_0_00;
            if(Language.isGerman()) {
                /**************** MT 8.0.0 (Dezember 2014) *************************/
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0292") + Messages.getString("MediTest.0293") +
                            " " + Messages.getString("MediTest.0294"));
                createTemplate(dataDir + "tpl_Klientenbericht_2_9.mbv", 
                                    Messages.getString("MediTest.0295"), "2.9", "3000100001", "F066",
                                    "text/xml/F066_3.0", timeStamp, 0, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0296") + "\"" + Messages.getString("MediTest.0233") +"\" " +
                            Messages.getString("MediTest.0297"));
                createTemplate(dataDir + "tpl_Elternbericht_2_9.mbv", 
                                    Messages.getString("MediTest.0327"), "2.9", "3000200001", "F066",
                                    "text/xml/F066_3.0", timeStamp, 0, true);
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * German only; installs the 3.1 and 2.1 versions under the ids that English and Polish receive
     * in createDocuments170817.
     */
    public static void createDocuments150206(String dataDir, ProgressView progress) {
        System.out.println("createDocuments150206...");     // MT Version 8.0.2 (Februar 2015)
        try {
            Timestamp timeStamp = timeStamp_MT_8_0_02;
            if(Language.isGerman()) {
                /**************** MT 8.0.2 *************************/
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + " " +
                        Messages.getString("MediTest.0339") +
                        "\" "  + Messages.getString("MediTest.0300"));

                createTemplate(dataDir + "tpl_Elternbericht_ext_2_1.mbv", 
                                        Messages.getString("MediTest.0328"), "2.1", "3000210001", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0236") + " " +
                            Messages.getString("MediTest.0342") +
                            "\" "  + Messages.getString("MediTest.0315"));
                createTemplate(dataDir + "tpl_hapa_pruefbericht_2_1.mbv", 
                                        Messages.getString("MediTest.0236"), "2.1", "3000400001", "F066",
                                        "text/xml/F066_3.0", timeStamp, 3, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + " " +
                            Messages.getString("MediTest.0337") +
                            "\" "  + Messages.getString("MediTest.0302"));
                createTemplate(dataDir + "tpl_Klientenbericht_3_1.mbv", 
                                        Messages.getString("MediTest.0232"), "3.1", "3000100002", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0303") + "\"" + Messages.getString("MediTest.0233") + " " +
                            Messages.getString("MediTest.0338") +
                            "\" "  + Messages.getString("MediTest.0304"));
                createTemplate(dataDir + "tpl_Elternbericht_3_1.mbv", 
                                        Messages.getString("MediTest.0233"), "3.1", "3000200002", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    /**
     * Registriert den Dokumenttyp für das HT-Übungsprotokoll und lädt dessen Template.
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     * @throws IOException 
     */
    public static void createDocuments160629(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments160629...");
        /* Templates */
        String txtTpl = "tpl_Textdokument_1_0";     // Text für Details
        /* *************** Dokumenttypen an die Liste anhängen ************** */
        System.out.println("   Füge ein: HT-Übungsprotokoll-Editor-A4L...");
        // Built before the document type, which takes it as a constructor argument.
        BupTrainingsProtocolEditorType      tpet
                = new BupTrainingsProtocolEditorType    (Messages.getString("MediTest.0357"),
                  "1.0",
                  BupTrainingsProtocolEditorModel.class.getName());
        BupTrainingsProtocolDocumentType    tpdt
                = new BupTrainingsProtocolDocumentType  (Messages.getString("MediTest.0358"),
                  "1.0",
                  "text/buptrainProt",
                  "BUPTRPRT",
                  txtTpl,
                  tpet,
                  true,false);
        DocumentType.addDocumentType (tpdt);
        /* Templates laden */
        loadTemplateToDB (dataDir, txtTpl, "txt");
        /* Ergebnis-Ausgabe */
        DocumentType.writeDefaultTypeList();
        System.out.println("...ok");
    }
    /**
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     * @throws IOException 
     */
    public static void createDocuments170817(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments170817...");     // MT Version 9.0.7
        /* ************* Vorbereitungen ************* */
        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "170817";
        /* ************* Dokumente installieren ************* */
        Timestamp timeStamp = timeStamp_MT_9_0_07;
        /* *************** 170817 Blanko Test ************** */
        String fn = null;
        // Languages other than German, English and Polish get nothing from this update apart from
        // the log lines.
        if(Language.isGerman() || Language.isEnglish() || Language.isPolish())
        {
            fn = "tpl_CustomTestStepsBlanko_1_1.mbv";
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0350") + "\" " +
                        Messages.getString("MediTest.0315"));
            // One file is registered three times, under FCTS, F066 and F073, each time with its
            // own id and the matching format string.
            createTemplate(dataDir + fn, 
                    Messages.getString("MediTest.0350"), "1.1", "5000700001", "FCTS",
                    "text/xml/FCTS_1.0", timeStamp, 2, true);
            // With createUpdateFiles, the template is also copied under its own name into
            // ./data/<language directory>/updates/170817, relative to the working directory.
            if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

            fn = "tpl_CustomTestStepsBlanko_1_1.mbv";
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0350") +
                        Messages.getString("MediTest.0342") + "\" " +
                        Messages.getString("MediTest.0315"));
            createTemplate(dataDir + fn, 
                    Messages.getString("MediTest.0350"), "1.1", "3000700001", "F066",
                    "text/xml/F066_3.0", timeStamp, 2, true);
            if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0351") +
                        Messages.getString("MediTest.0342") + "\" " +
                        Messages.getString("MediTest.0315"));
            // fn still names tpl_CustomTestStepsBlanko_1_1.mbv from the step above.
            createTemplate(dataDir + fn, 
                Messages.getString("MediTest.0351"), "1.1", "4000700001", "F073",
                "text/xml/F073_2.0", timeStamp, 2, true);

            // German already received these three templates, with the same ids and versions, in
            // createDocuments150206.
            if(Language.isEnglish() || Language.isPolish()) {           // für EN, PL
                fn = "tpl_Klientenbericht_3_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + " " +
                            Messages.getString("MediTest.0337") +
                            "\" "  + Messages.getString("MediTest.0302"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0232"), "3.1", "3000100002", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                fn = "tpl_Elternbericht_3_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0303") + "\"" + Messages.getString("MediTest.0233") + " " +
                            Messages.getString("MediTest.0338") +
                            "\" "  + Messages.getString("MediTest.0304"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0233"), "3.1", "3000200002", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

                fn = "tpl_Elternbericht_ext_2_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + " " +
                            Messages.getString("MediTest.0339") +
                            "\" "  + Messages.getString("MediTest.0300"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0328"), "2.1", "3000210001", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
            System.out.println("...ok");
        }
    }
    /**
     * Tinnicurtest (LT5)
     * 
     * Setup- und Ergebnis-Dokument anlegen
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     */
    public static void createDocuments171020(String dataDir, boolean createUpdateFiles, ProgressView progress) {
        System.out.println("createDocuments171020...");
        /* ************* Vorbereitungen ************* */
        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "171020";
        // An exception in the setup part also skips the result type and the final
        // writeDefaultTypeList.
        try {
            /* ***** Setup-Dokument ***** */
            System.out.println("   Tinnicur Setup");
            // The name is kept without extension; the file is tmpl + "." + ext, for example
            // tpl_lt5tinnStp_1_0.xml, both for loading and for the copy.
            String tmpl = "tpl_lt5tinnStp_1_0";
            String ext  = "xml";
            TinnicurSetupEditorType et
                    = new TinnicurSetupEditorType   (
                            Messages.getString("MediTest.0369"),
                            "1.0"
                    );
            LT5_TinnicurSetupXMLDocumentType dt
                    = new LT5_TinnicurSetupXMLDocumentType  (
                            Messages.getString("MediTest.0370"),
                            "1.0",
                            "text/xml/tinnstp_1.0",
                            "LT5TinnStp",
                            tmpl,
                            et,
                            true,false
                    );
            DocumentType.addDocumentType (dt);
            /* Templates laden */
            loadTemplateToDB (dataDir, tmpl, ext);
            // The copy goes to ./data/<language directory>/updates/171020, relative to the working
            // directory, under the same name as the source.
            if(createUpdateFiles && (Language.isGerman() || Language.isEnglish() || Language.isPolish())) {
                String fn = tmpl + "." + ext;
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }

            /* ***** Ergebnis-Dokument ***** */
            System.out.println("   Tinnicur Ergebnis");
            String tmpl1 = "tpl_lt5tinnres_1_0";
            String ext1  = "xml";
            TinnicurResultEditorType et1
                    = new TinnicurResultEditorType (
                            Messages.getString("MediTest.0371"),
                            "1.0"
                    );
            LT5_TinnicurResultXMLDocumentType dt1
                    = new LT5_TinnicurResultXMLDocumentType   (
                            Messages.getString("MediTest.0372"),
                            "1.0",
                            "text/xml/lt5tinnres_1.0",
                            "LT5_TinnRslt",
                            tmpl1,
                            et1,
                            false,false
                    );
            DocumentType.addDocumentType (dt1);
            /* Templates laden */
            loadTemplateToDB (dataDir, tmpl1, ext1);
            if(createUpdateFiles && (Language.isGerman() || Language.isEnglish() || Language.isPolish())) {
                String fn = tmpl1 + "." + ext1;
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
            // Written once after both types are added, so the saved list holds both.
            DocumentType.writeDefaultTypeList();
            System.out.println("...ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
