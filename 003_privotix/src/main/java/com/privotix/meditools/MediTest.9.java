package com.privotix.meditools;
import com.privotix.meditools.appl.mbp.MbpResultDocumentEditorModel;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.MbpResultDocumentType;
import com.privotix.meditools.documents.types.MbpResultEditorType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.Util;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

/**
 * Builds the language-dependent templates for each update, each method stamping its templates with
 * one fixed timestamp so every run gives the same stamp.
 */
public class MediTest {

    /**
     * GregorianCalendar months are zero-based, so each month argument is one less than the
     * calendar month. The stamp is midnight in the default time zone, so its millisecond value
     * depends on the zone of the machine running this.
     */
    static final Timestamp timeStamp_MT_9_0_11 = new Timestamp(new GregorianCalendar(2018, 1, 19).getTime().getTime());
    static final Timestamp timeStamp_MT_9_0_14  = new Timestamp(new GregorianCalendar(2019, 2, 25).getTime().getTime());
    static final Timestamp timeStamp_MT_9_1_02  = new Timestamp(new GregorianCalendar(2020, 2, 27).getTime().getTime());
    static final Timestamp timeStamp_MT_9_1_03_d05  = new Timestamp(new GregorianCalendar(2020, 7, 5).getTime().getTime());

    public static void createDocuments180219(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments180219...");
        // Every Exception below, including the IOException for a null template, is caught at the
        // end and only printed, so none reaches the caller despite the signature.
        try {
            // Update copies go to a per-language folder named after this update. Util.copyFile
            // takes File objects, so no separator is needed there, unlike dataDir + fn, where
            // dataDir must end in a separator.
            String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "180219";
            Timestamp timeStamp = timeStamp_MT_9_0_11;

            String fn = null;
            if (Language.isGerman() || Language.isEnglish() || Language.isPolish()) {
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340") + "\" " + Messages.getString("MediTest.0309"));
                fn = "tpl_hoerfit_2_1.mbv";
                // tpl_hoerfit_2_1.mbv is written again below for F073, replacing this F066 file in
                // dataDir, so the copy has to follow right here and not at the end.
                createTemplate(dataDir + fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }

                // Only German gets the table and screening variants; English and Polish get just
                // the base hearing templates.
                if (Language.isGerman()) {
                    fn = "tpl_hoerfit_mitTabelle_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0311"), "2.1", "3000340001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0305") + "\"" + Messages.getString("MediTest.0223") + " " + Messages.getString("MediTest.0341") + "\" " + Messages.getString("MediTest.0306"));
                    fn = "tpl_hoerfit_screening_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0223"), "2.1", "3000330001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
                // Same file name as the F066 template above; the ID 4000310001 and the format F073
                // keep the two templates apart.
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }
                if (Language.isGerman()) {
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0316") + "\"" + Messages.getString("MediTest.0345") + " " + Messages.getString("MediTest.0346") + "\" " + Messages.getString("MediTest.0317"));
                    fn = "tpl_hoerfit_mitTabelle_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0322"), "2.1", "4000340001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0316") + "\"" + Messages.getString("MediTest.0223") + " " + Messages.getString("MediTest.0344") + "\" " + Messages.getString("MediTest.0317"));
                    createTemplate(dataDir + "tpl_hoerfit_screening_2_1.mbv", Messages.getString("MediTest.0223"), "2.1", "4000330001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }

                fn = "tpl_bass_screening_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                // A null result here aborts all remaining templates; the catch below turns it into
                // a printed error.
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }

                // Polish skips the complete bass template here; createDocuments200327 adds it for
                // Polish under the same ID 4000810001.
                if (!Language.isPolish()) {
                    fn = "tpl_bass_complete_1_0.mbv";
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                    if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }
            }
            System.out.println("...ok");
        } catch (Exception e) {
            System.out.println("...error");
            e.printStackTrace();
        }
    }

    /**
     * No try block here, so an IOException from a null template or a failed copy reaches the
     * caller. Runs only for German and English and builds the NL variants, whose IDs end in 0002
     * where the base templates end in 0001.
     */
    public static void createDocuments190325(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments190325...");

        String nlCopyDir = "./data/nl/updates/190325";
        Timestamp timeStamp = timeStamp_MT_9_0_14;

        String fn = null;
        // With update files, templates are written to the NL data directory and then copied to the
        // NL update folder; without, they are written straight into that folder. Either way nlDir
        // must end in a separator because file names are appended as strings.
        String nlDir = createUpdateFiles ? Language.setCorrectPath(dataDir, "nl") : nlCopyDir + "\\";
        if (Language.isGerman() || Language.isEnglish()) {
            fn = "tpl_bass_screening_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + " NL" + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0352") + " NL", "1.0", "4000800002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + nlDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }

            fn = "tpl_bass_complete_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + " " + Messages.getString("MediTest.0368") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0367") + " " + Messages.getString("MediTest.0368"), "1.0", "4000810002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + nlDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }

            fn = "tpl_hoerfit_2_1.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " NL" + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0321") + " NL", "2.1", "4000310002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0365") + nlDir + fn + " " + Messages.getString("MediTest.0366"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }
        }
        System.out.println("...ok");
    }


    /**
     * Polish only, and with no try block, so failures reach the caller.
     */
    public static void createDocuments200327(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments200327...");

        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "200327";
        Timestamp timeStamp = timeStamp_MT_9_1_02;

        String fn = null;
        if (Language.isPolish()) {

            fn = "tpl_bass_complete_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
        }
        System.out.println("...ok");
    }


    /**
     * Exceptions are only printed, and no "...error" line is written, so a failure shows up as a
     * stack trace without "...ok".
     */
    public static void createDocuments_MBP_XXXX(String dataDir, ProgressView progress) {
        System.out.println("createDocuments_MBP_XXXX...");
        try {
            String txtTpl = "tpl_Textdokument_1_0";

            MbpResultEditorType ret = new MbpResultEditorType(Messages.getString("MediTest.0373"), "1.0", MbpResultDocumentEditorModel.class.getName());
            MbpResultDocumentType rdt = new MbpResultDocumentType(Messages.getString("MediTest.0376"), "1.0", "text/mbpres", "MBPRES", txtTpl, ret, false, false, true);
            DocumentType.addDocumentType(rdt);
            loadTemplateToDB(dataDir, txtTpl, "txt");

            // Must stay after addDocumentType so the written list contains rdt.
            DocumentType.writeDefaultTypeList(); //dont forget this !

            System.out.println("...ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * French only. createUpdateFiles is never read, so nothing is copied to an update folder, and
     * the second write to tpl_hoerfit_2_1.mbv replaces the first in dataDir.
     */
    public static void createDocuments200805(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments200805...");
        try {
            Timestamp timeStamp = timeStamp_MT_9_1_03_d05;

            String fn = null;
            if (Language.isFrench()) {
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340") + "\" " + Messages.getString("MediTest.0309"));
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);

                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);

                fn = "tpl_bass_screening_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));

                fn = "tpl_bass_complete_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));

                System.out.print("FastReport Properties updaten...");
                // Must run after the templates above are created, since it looks them up by the
                // IDs just used; if getTemplate returns null, the NullPointerException is caught
                // below and only printed.
                ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype());
                // The F066_3_0 key takes its type from template 3000310001, the one created with
                // format F066, just as the F073_2_0 key above uses 4000310001.
                ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype());
                System.out.println("ok.");
            }
            System.out.println("...ok");
        } catch (Exception e) {
            System.out.println("...error");
            e.printStackTrace();
        }
    }

}
