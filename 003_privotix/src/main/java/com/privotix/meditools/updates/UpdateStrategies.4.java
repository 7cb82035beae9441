package com.privotix.meditools.updates;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.GraphicBUPReportXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupReportXMLEditorType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ProgressModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

/**
 * One private static step per database version. Each step applies its changes, writes its target
 * code to the meta value "applid" as its last database action, and returns that code. On failure
 * it prints the stack trace and throws a generic exception naming the target version.
 */
public class UpdateStrategies
{
    /**
     * Version codes stored as bytes in the meta value "applid". Each code matches the second
     * number in the name of the step that produces it.
     */
    public static String MEDITOOLS_3_6                   = "70920";
    public static String MEDITOOLS_3_6_6                 = "80609";
    public static String MEDITOOLS_4_0_1                 = "80820";
    public static String MEDITOOLS_4_0_2                 = "80901";
    public static String MEDITOOLS_4_0_3                 = "80915";
    public static String MEDITOOLS_4_1_0                 = "81015";
    public static String MEDITOOLS_4_1_2                 = "81020";

    /**
     * Performs the update to MEDITOOLS_3_6. Registers the new report templates and sets the BUP firmware.
     */
    private static String performUpdate070910to070920(ProgressModel progress) throws Exception
    {
        // Creation dates for the templates
        java.util.Calendar creationDate = java.util.Calendar.getInstance();
        // set(year, month, day) leaves the hour, minute, second and millisecond from getInstance()
        // untouched. Every template below therefore gets this fixed day combined with the time of
        // day at which the update runs.
        creationDate.set(2007, Calendar.SEPTEMBER, 20);

        // progress may be null; the console output is then the only report.
        if (progress != null)
            progress.setProgressLabel("Update der Datenbank auf Version 3.6");

        System.out.println("Update der Datenbank auf Version 3.6 (70920) (MediTOOLs 3.6)..."); //$NON-NLS-1$

        try
        {
            DocumentType.initialize(null);

            WordTemplate templ;
            // Update files sit in a directory named after the target version code, e.g.
            // "./data/<dir>/updates/70920". The code has no leading zero, unlike the method name.
            String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_3_6;

            // Adds or updates the Elternbericht template
            System.out.println("   Elternbericht Version 2.2");
            TemplateDescriptor td = new TemplateDescriptor();
            // Each template gets a fresh id from createTemplateId(). The existsTemplate check
            // below is asked about that id, not about the document type name.
            td.setDocumentid(Database.createTemplateId());
            td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
            td.setDocumenttype("Elternbericht"); //$NON-NLS-1$
            td.setMimetype("text/msword"); //$NON-NLS-1$
            td.setDestinationMetaID("F066"); //$NON-NLS-1$
            td.setDestinationMimetype("text/xml/F066_2.2"); //$NON-NLS-1$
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

            // Stored in the application properties, not in the database, so it stays set even if
            // the applid update below fails.
            ApplProperties.setProperty("bup.data.firmware", "14");

            // adjust DB version
            Database.updateMetaValue("applid", UpdateStrategies.MEDITOOLS_3_6.getBytes()); //$NON-NLS-1$

            System.out.println("...abgeschlossen."); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            System.out.println("...nicht abgeschlossen."); //$NON-NLS-1$
            e.printStackTrace();
            // Only this message reaches the caller. The original exception is printed above but
            // not attached as the cause.
            throw new Exception ("Datenbank-Update auf 3.6, " + UpdateStrategies.MEDITOOLS_3_6 + " schlug fehl.");
        }
        // Reached only when every step above succeeded.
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

        // If encrypt throws below, the error is only printed, the update continues, and maxuser is
        // stored from this initial value.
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
            // The database file is read from the registry at update time and stored inside the
            // database itself.
            Database.createMetaValue("dbname", Database.getDBFileFromRegistry(true).getBytes()); //$NON-NLS-1$

            // declare the external CONUSER function
            Database.execPureSQL(
                "DECLARE EXTERNAL FUNCTION CONUSER CHAR(256) CHARACTER SET NONE RETURNS INTEGER BY VALUE ENTRY_POINT 'udf_conUser' MODULE_NAME 'HV_UDF';");

            // Table DOCUMENTS gets a column for the actual user
            Database.execPureSQL("ALTER TABLE DOCUMENTS ADD ACTUALUSER VARCHAR(" +
                                 Integer.toString(30) +
                                 ") DEFAULT 'none' NOT NULL;");
            // Fills rows that existed before the ALTER so they hold 'none' explicitly, not only
            // through the column default.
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

    /**
     * Update from 4.0.1 to 4.0.2. Adds the LICENSETYPE column to TEMPLATES and loads four document
     * type definitions from the 80901 update directory.
     */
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
            Database.execPureSQL("UPDATE TEMPLATES SET LICENSETYPE = 0;");

            System.out.print("Neue Prüfprotokolleditoren registrieren...");

            // registers new document types in the DB
            DoctypeManager m = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
            String updateDir = "./data/" + Language.getDirectory() + "/updates/" + UpdateStrategies.MEDITOOLS_4_0_2;
            File file;

            DocumentType.initialize(null);
            file = new File(updateDir + "/" + "F066 v2.1.mdt");
            // The definitions are loaded in sequence. If one throws, the remaining ones are
            // skipped and applid is not advanced.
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

            // Only German installations get the Anamnesebericht template. Other languages still
            // advance to 4.0.3.
            if (Language.isGerman())
            {
                //insert new template for new Anamnesebericht
                TemplateDescriptor td = new TemplateDescriptor();
                td.setDocumentid(Database.createTemplateId());
                td.setAuthorid("ADMINISTRATOR");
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
            try
            {
                FileInputStream fis;
                ByteArrayOutputStream bos;
                // Example path:
                // "./data/<Language.getDirectory()>/updates/81015/tpl_gbupr_1_0.xml".
                fis = new FileInputStream(updateDir + "/" + tplName + "." + ext);
                bos = new ByteArrayOutputStream();

                int amount;
                byte[] buf = new byte[1024];
                do
                {
                    amount = fis.read(buf);
                    // read may fill fewer than 1024 bytes, so only amount bytes are copied. A
                    // result of -1 marks the end of the file and ends the loop.
                    if (amount != -1)
                    {
                        bos.write(buf, 0, amount);
                    }
                }
                while (amount != -1);
                fis.close();

                // The entry is removed first so that re-running replaces an existing entry of the
                // same name. Between the two calls, no entry named tpl_gbupr_1_0 exists.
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
            GraphicBupReportXMLEditorType get = new GraphicBupReportXMLEditorType(Messages.getString("UpdateStrategies.0012"),
                                                "1.0", GraphicBUPReportViewerModel.class.getName());
            GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType(Messages.getString("UpdateStrategies.0013"),
                                                      "1.0",
                                                      "text/xml/gbupr_1.0",
                                                      "GBupR", "tpl_gbupr_1_0", get, true, false);

            DocumentType.addDocumentType(gdt);
            // The list is written after addDocumentType so that the persisted default list
            // contains the new type.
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
}
