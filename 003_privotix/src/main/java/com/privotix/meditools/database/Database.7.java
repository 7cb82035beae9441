package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.LoginDialog;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.User;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class Database {

    private static Connection _connection = null;

    /**
     * Copies patients, documents and templates from an older database file (.gdb or .mtp) into the
     * current database. The order matters. Patients go first because they fill idTable. Documents
     * need idTable to find their new patient ids. The sex update runs last, after the old
     * connection is closed, and reads the master-data documents imported in the document pass. Log
     * output goes to log only when it is non-null.
     */
    public static void importOldDocuments(ProgressView progress, File oldPath, Writer log) throws Throwable {
        PrintWriter printer = null;
        if (log != null) {
            printer = new PrintWriter(log);
        }

        String oldurl = oldPath.getAbsolutePath();

        // connect to new db
        java.sql.Connection newdb = getConnection();
        // Without a target connection the import stops silently, writing nothing to the log.
        if (newdb == null) {
            System.err.println("importOldDocuments: newdb == null");
            return;
        }

        if (progress != null) {
            // This is a placeholder maximum. It is replaced once the real counts are known.
            progress.setMaxProgressSteps(4000);
        }

        java.sql.Connection olddb = null;

        // The extension check ignores case, so .GDB and .MTP are accepted too.
        if (!oldPath.getAbsolutePath().toLowerCase().endsWith(
                ".gdb")
                && !oldPath.getAbsolutePath().toLowerCase().endsWith(".mtp")) {
            throw new IOException(Messages.getString("Database.0025") + " " + oldurl + " " + Messages.getString("Database.0026"));
        } else {

            if (progress != null) {
                progress.setProgressLabel(Messages.getString("Database.0024"));
            }

            olddb = getConnectionByFileName(oldurl, true);

            if (progress != null) {
                progress.incProgressStep();
            }

            try {
                // A USERS table in the Firebird system catalog means the old database has user
                // accounts, so a login is required before import. Without that table, no login is
                // asked for.
                PreparedStatement statement = olddb.prepareStatement("SELECT 1 FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = 'USERS'");
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    if (rs.getInt(1) == 1) {
                        //show login dialog
                        ArrayList<User> al = getUsers(olddb);
                        String[] userList = new String[al.size()];
                        for (int i = 0; i < al.size(); i++) {
                            userList[i] = al.get(i).getName();
                        }
                        // The progress view is closed while the modal login dialog is shown and
                        // reopened once login has succeeded.
                        if (progress != null) {
                            progress.close();
                        }

                        LoginDialog loginDialog = new LoginDialog(MediTools.getSoleInstance().getView(), userList, olddb);
                        loginDialog.pack();
                        loginDialog.setLocationRelativeTo(MediTools.getSoleInstance().getView());
                        loginDialog.setVisible(true);

                        if (loginDialog.isOkButtonPressed()) {
                            MTAuthenticator.setCurrentUser(loginDialog.getUserName());
                        }else{
                            // A cancelled login ends the import with nothing copied.
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            if (progress != null) {
                progress.open();
            }

            Hashtable<String, String> idTable = new Hashtable<String, String>();

            PreparedStatement selectStatement = null;
            PreparedStatement insertStatement = null;

            ResultSet rs = null;

            ArrayList<String> clientSexList = new ArrayList<String>();

            boolean canHash = false;

            byte[] lastid = null;

            try {
                try {
                    if (progress != null) {
                        progress.setProgressLabel(Messages.getString("Database.0027"));
                    }
                    if (printer != null) {
                        printer.print(Messages.getString("Database.0028") + "...");
                    }
                    selectStatement
                            = olddb.prepareStatement("select val from meta where entity = ?;");
                    selectStatement.setString(1, "applid");

                    rs = selectStatement.executeQuery();
                    // Only the last row's value is kept if the key occurs more than once.
                    while (rs.next()) {
                        lastid = rs.getBytes(1);
                    }
                    if (printer != null) {
                        printer.println(Messages.getString("Database.0029"));
                    }
                } catch (Throwable t) {
                    if (printer != null) {
                        printer.println(Messages.getString("Database.0030") + ": " + t.getMessage());
                    }
                    // The caller only sees a generic message. The underlying error text goes to
                    // the log alone.
                    throw new Exception(Messages.getString("Database.0031"));
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                    if (selectStatement != null) {
                        selectStatement.close();
                    }
                }

                boolean isUTF8Strings = true;

                int ver_acc_db = 0;

                try {
                    // If the applid value is missing, new String(null) throws. If it is not a
                    // number, parseInt throws. Either way the catch below leaves ver_acc_db at 0
                    // and canHash false, while isUTF8Strings keeps its initial true. Version 0
                    // then selects the oldest column layout in every query below.
                    ver_acc_db = Integer.parseInt(new String(lastid));
                    // The hash and metaid columns exist from version 40103 on.
                    if (ver_acc_db < 40103) {
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0032") + " " + Messages.getString("Database.0033") + " " + Messages.getString("Database.0034"));
                        }
                    } else {
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0035") + " " + Messages.getString("Database.0036") + " " + Messages.getString("Database.0037"));
                        }
                        canHash = true;
                    }

                    if (ver_acc_db < 91201) {
                        // Strings are UTF-8 encoded only from version 91201 on.
                        isUTF8Strings = false;
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0038"));
                        }
                    } else {
                        isUTF8Strings = true;
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0039"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (progress != null) {
                    progress.setProgressLabel(Messages.getString("Database.0040"));
                }

                if (progress != null) {
                    // The maximum is the counted import steps plus the steps already taken plus
                    // one. The extra one is consumed by the single increment after the template
                    // import.
                    progress.setMaxProgressSteps(privateCalculateImportProgressCount(olddb) + progress.getProgressStep() + 1);
                }

                int count = 0;

                // import Patients
                if (progress != null) {
                    progress.setProgressLabel(Messages.getString("Database.0041"));
                }
                if (printer != null) {
                    printer.println("\n" + Messages.getString("Database.0042") + "...");
                }
                boolean isWithSex = false;
                // The sex and type columns exist from 100322 on, and nodeid from 131118 on. If
                // preparing the wider query fails, it falls back to the five base columns and
                // isWithSex becomes false. Sex and person type then take their defaults below.
                if (ver_acc_db >= Integer.parseInt("131118")) {
                    try {
                        selectStatement = olddb.prepareStatement(
                                "select id, name, surname, birthdate, creationdate, sex, type, nodeid from patients;");
                        isWithSex = true;
                    } catch (Exception e) {
                        selectStatement = olddb.prepareStatement(
                                "select id, name, surname, birthdate, creationdate from patients;");
                        isWithSex = false;
                    }
                } else if (ver_acc_db >= 100322) {
                    try {
                        selectStatement = olddb.prepareStatement(
                                "select id, name, surname, birthdate, creationdate, sex, type from patients;");
                        isWithSex = true;
                    } catch (Exception e) {
                        selectStatement = olddb.prepareStatement(
                                "select id, name, surname, birthdate, creationdate from patients;");
                        isWithSex = false;
                    }
                } else {
                    selectStatement = olddb.prepareStatement(
                            "select id, name, surname, birthdate, creationdate from patients;");
                }
                rs = selectStatement.executeQuery();

                insertStatement = null;

                while (rs.next()) {
                    String name = "";
                    String preName = "";
                    if (isUTF8Strings) {
                        name = getString(2, rs);
                        preName = getString(3, rs);
                    } else {
                        name = getOldString(2, rs);
                        preName = getOldString(3, rs);
                    }
                    // Birthdate and creation date must be non-null. A null here aborts the whole
                    // import through the outer catch.
                    java.sql.Date birthdate = new java.sql.Date(rs.getTimestamp(4).getTime());

                    if (printer != null) {
                        printer.print("[" + rs.getString(1) + "] " + name + "," + " " + preName + ", " + Messages.getString("Database.0043") + " " + Util.dateFormat.format(rs.getTimestamp(4)) + " " + Messages.getString("Database.0044") + " " + Util.dateTimeFormat.format(rs.getTimestamp(5)) + "...");
                    }

                    short sex = 0;
                    short personType = 1;
                    // Without the sex and type columns, sex stays 0 and person type stays 1. The
                    // node id then defaults to the person type.
                    if (ver_acc_db >= 100322 && isWithSex) {
                        sex = rs.getShort(6);
                        personType = rs.getShort(7);
                    }
                    short nodeId = personType;

                    if (ver_acc_db >= Integer.parseInt("131118")) {
                        nodeId = rs.getShort(8);
                    }

                    PersonDescriptor pd = null;
                    // Duplicate detection matches on name, surname and birthdate only. On a match
                    // the old id is mapped to the existing patient and nothing is inserted.
                    pd = getDescriptorSet().getPersonDescriptor(name, preName, birthdate);

                    //check if patient already exists:
                    String oldpatid = rs.getString(1);
                    if (pd == null) {
                        if (printer != null) {
                            printer.print(" " + Messages.getString("Database.0045") + " ");
                        }

                        // The column set of the insert follows the version of the target database,
                        // not of the source. From 210125 on, dbpisid and dbpisvisible are added.
                        // From 131118 on, nodeid is added.
                        int version = getMediToolsDatabaseVersion(_connection);

                        boolean isMT91_03_d34 = version >= Integer.parseInt("210125");

                        if (isMT91_03_d34) {
                            insertStatement
                                    = newdb.prepareStatement("insert into patients (id, name, surname, birthdate, sex, type, creationdate, nodeid, dbpisid, dbpisvisible)  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                        } else if (version >= Integer.parseInt("131118")) {
                            insertStatement
                                    = newdb.prepareStatement("insert into patients (id, name, surname, birthdate, sex, type, creationdate, nodeid)  values (?, ?, ?, ?, ?, ?, ?, ?);");
                        } else {
                            insertStatement
                                    = newdb.prepareStatement("insert into patients (id, name, surname, birthdate, sex, type, creationdate)  values (?, ?, ?, ?, ?, ?, ?);");
                        }

                        // The new id is reserved and recorded in idTable before the insert. Every
                        // later document row is resolved through this mapping, so a patient
                        // missing here makes its documents get skipped.
                        String newpatid = nextPatientId();
                        idTable.put(oldpatid, newpatid);
                        incPatientIdMeta(newpatid);

                        insertStatement.setString(1, newpatid);
                        if (isUTF8Strings) {
                            insertStatement = setString(2, getString(2, rs), insertStatement);
                            insertStatement = setString(3, getString(3, rs), insertStatement);
                        } else {
                            insertStatement = setString(2, getOldString(2, rs), insertStatement);
                            insertStatement = setString(3, getOldString(3, rs), insertStatement);
                        }
                        insertStatement.setDate(4, new java.sql.Date(rs.getTimestamp(4).getTime()));
                        insertStatement.setShort(5, sex);
                        insertStatement.setShort(6, personType);
                        insertStatement.setDate(7, new java.sql.Date(rs.getTimestamp(5).getTime()));
                        if (version >= Integer.parseInt("131118")) {
                            insertStatement.setShort(8, nodeId);
                        }
                        if (isMT91_03_d34) {
                            // The dbpisid is always -1 for imported patients. Visibility follows
                            // the clientsdb.automaticExport property, 1 when set and 0 otherwise.
                            insertStatement.setShort(9, (short) -1);
                            insertStatement.setShort(10, (short) (ApplProperties.getBooleanProperty("clientsdb.automaticExport") ? 1 : 0));
                        }

                        insertStatement.executeUpdate();
                        insertStatement.close();

                        if (printer != null) {
                            printer.println("[" + newpatid + "] " + Messages.getString("Database.0046") + ".");
                        }
                        count++;
                    } else { // patient already exists
                        idTable.put(oldpatid, pd.getId());
                        if (printer != null) {
                            printer.println(" " + Messages.getString("Database.0047") + " (" + Messages.getString("Database.0048") + "=" + pd.getId() + ").");
                        }
                    }

                    if (progress != null) {
                        progress.incProgressStep();
                    }
                }
                rs.close();
                selectStatement.close();

                if (printer != null) {
                    printer.println(count + (count == 1
                            ? (" " + Messages.getString("Database.0049"))
                            : (" " + Messages.getString("Database.0050"))) + " " + Messages.getString("Database.0051"));
                }

                // The descriptor cache is reset so that lookups in the document pass see the
                // patients inserted above.
                initializeDescriptorCache();

                // import documents to "volumes"
                count = 0;
                String hash = null;

                if (progress != null) {
                    progress.setProgressLabel(Messages.getString("Database.0052"));
                }
                if (printer != null) {
                    printer.println("\n" + Messages.getString("Database.0053") + "...");
                }

                // Column layout of this query: 1 documentid to 12 document. With canHash, hash is
                // 13, metaid 14 and locale 15. Without it, metaid is 13 and locale 14. For
                // example, version 160629 yields 15 columns with locale at 15. The reads of
                // indexes 13 to 15 further down must stay in step with this list.
                if (ver_acc_db >= Integer.parseInt("160629")) {
                    selectStatement = olddb.prepareStatement(
                            "select documentid, patientid, authorid, documenttype, mimetype, creationdate, comment, exportstate, userstate, docversion, signinfo, document"
                            + (canHash ? ", hash" : "")
                            + ", metaid, locale"
                            + " from documents;");
                } else {
                    selectStatement = olddb.prepareStatement(
                            "select documentid, patientid, authorid, documenttype, mimetype, creationdate, comment, exportstate, userstate, docversion, signinfo, document"
                            + (canHash ? ", hash" : "")
                            + (ver_acc_db < 40103 ? "" : ", metaid")
                            + " from documents;");
                }
                rs = selectStatement.executeQuery();
                while (rs.next()) {
                    String authorId = null;
                    String documentType = null;
                    String comment = null;
                    String userState = null;
                    String docVersion = null;
                    if (isUTF8Strings) {
                        authorId = getString(3, rs);
                        documentType = getString(4, rs);
                        comment = getString(7, rs);
                        userState = getString(9, rs);
                        docVersion = getString(10, rs);
                    } else {
                        authorId = getOldString(3, rs);
                        documentType = getOldString(4, rs);
                        comment = getOldString(7, rs);
                        userState = getOldString(9, rs);
                        docVersion = getOldString(10, rs);
                    }
                    // This is null when the old patient id was never mapped. That happens for
                    // TemplateDummy rows and for documents of patients that were not imported.
                    String newpatid = idTable.get(rs.getString(2));

                    if (canHash) {
                        hash = rs.getString(13);
                    }
                    if (printer != null) {
                        printer.print("[" + rs.getString(1) + "]" + " " + documentType + (rs.getString(2).equals("TemplateDummy") ? ("-" + Messages.getString("Database.0054")) : "") + " " + Messages.getString("Database.0055") + " " + Util.dateTimeFormat.format(rs.getTimestamp(6)) + (rs.getString(2).equals("TemplateDummy") ? "" : (" " + Messages.getString("Database.0056") + "=" + rs.getString(2))) + (newpatid == null ? "" : (" " + Messages.getString("Database.0057") + "=" + newpatid)) + "...");
                    }
                    // Documents of unknown patients are logged and skipped. TemplateDummy rows
                    // pass through even though their patient id is null.
                    if (newpatid == null && !rs.getString(2).equals("TemplateDummy")) { //ignore dummy templates
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0058") + "\n" + Messages.getString("Database.0059") + " " + Messages.getString("Database.0060"));
                        }
                    } else {

                        String mimetype = rs.getString(5);
                        // There is only one master-data document per patient. An existing one is
                        // replaced only if it is strictly older than the imported one. An equal or
                        // newer existing document is kept and the imported one is dropped.
                        if (mimetype.startsWith("text/xml/PIS")) {
                            // import "Stammdaten"-document
                            XMLDocument sd = getStammdatenDocument(newpatid);
                            if (sd == null || sd.getDescriptor().getCreationdate().before(rs.getTimestamp(6))) {
                                if (sd == null) {
                                    if (printer != null) {
                                        printer.print(Messages.getString("Database.0061") + "...");
                                    }
                                } else {
                                    if (printer != null) {
                                        printer.print(Messages.getString("Database.0062") + " (" + Messages.getString("Database.0063") + " " + Util.dateTimeFormat.format(sd.getDescriptor().getCreationdate()) + ") " + Messages.getString("Database.0064") + " (" + Messages.getString("Database.0065") + " " + Util.dateTimeFormat.format(rs.getTimestamp(6)) + ") " + Messages.getString("Database.0066") + "...");
                                    }
                                    deleteDocument(sd.getDescriptor());
                                }
                                Locale locale = null;

                                if (ver_acc_db >= 40103) {
                                    if (canHash) {
                                        if (ver_acc_db >= Integer.parseInt("160629")) {
                                            String l = getString(15, rs);
                                            if (l != null) {
                                                locale = new Locale(l);
                                            }
                                        }

                                    } else {
                                        if (ver_acc_db >= Integer.parseInt("160629")) {
                                            String l = getString(14, rs);
                                            if (l != null) {
                                                locale = new Locale(l);
                                            }
                                        }
                                    }
                                }
                                // For master-data documents the metaid column is ignored and "PIS"
                                // is passed as meta. Only the locale is taken over, and only from
                                // version 160629 on.
                                if (privateInsertDocument(printer, newdb, false, createDocumentId(), newpatid, authorId, documentType, mimetype, "PIS", rs.getTimestamp(6), comment, rs.getString(8), userState, docVersion, rs.getBytes(11), rs.getBytes(12), hash, locale)) {
                                    count++;
                                    if (printer != null) {
                                        printer.println(" " + Messages.getString("Database.0067"));
                                    }
                                }
                                // The patient is queued for the sex update even if the insert
                                // above returned false.
                                clientSexList.add(newpatid);
                            } else if (printer != null) {
                                printer.println(Messages.getString("Database.0068") + " (" + Messages.getString("Database.0069") + " " + Util.dateTimeFormat.format(rs.getTimestamp(6)) + ") " + Messages.getString("Database.0070") + " (" + Messages.getString("Database.0071") + " " + Util.dateTimeFormat.format(sd.getDescriptor().getCreationdate()) + ") " + Messages.getString("Database.0072"));
                            }
                        } else if (mimetype.startsWith("text/xml/VOLUME")) {
                            String meta = "";
                            Locale locale = null;

                            if (ver_acc_db >= 40103) {
                                if (canHash) {
                                    meta = rs.getString(14);
                                    if (ver_acc_db >= Integer.parseInt("160629")) {
                                        String l = getString(15, rs);
                                        if (l != null) {
                                            locale = new Locale(l);
                                        }
                                    }
                                } else {
                                    meta = rs.getString(13);
                                    if (ver_acc_db >= Integer.parseInt("160629")) {
                                        String l = getString(14, rs);
                                        if (l != null) {
                                            locale = new Locale(l);
                                        }
                                    }
                                }
                            }
                            String newid = createDocumentId();
                            // Old document ids share idTable with old patient ids.
                            idTable.put(rs.getString(1), newid);
                            if (privateInsertDocument(printer, newdb, true, newid, newpatid, authorId, documentType, mimetype, meta, rs.getTimestamp(6), comment, rs.getString(8), userState, docVersion, rs.getBytes(11), rs.getBytes(12), hash, locale)) {
                                if (printer != null) {
                                    printer.println(" [" + newid + "] " + Messages.getString("Database.0073"));
                                }
                                count++;
                            }

                            // Volumes from versions 40829 up to, but not including, 60804 must be
                            // converted after import. The cache reset lets getVolumeDocument find
                            // the volume just inserted.
                            if (ver_acc_db >= 40829 && ver_acc_db < 60804) {
                                //reset descriptors cache in order to find newly imported volume
                                initializeDescriptorCache();
                                //update volume document
                                XMLDocument doc = getVolumeDocument(newpatid);
                                UpdateStrategies.convertVolumeDocument(doc);
                                if (doc != null && doc.isDocumentInitialized()) {
                                    updateDocument(doc);
                                    if (printer != null) {
                                        printer.println(Messages.getString("Database.0074"));
                                    }
                                } else {
                                    if (printer != null) {
                                        printer.println(Messages.getString("Database.0075"));
                                    }
                                }
                            }
                        } else {
                            String meta = "";
                            // HTML documents, TemplateDummy rows and documents without a mapped
                            // patient are not imported as ordinary documents.
                            if (newpatid == null || rs.getString(2).equals("TemplateDummy") || mimetype.toLowerCase().startsWith("text/html")) {
                                if (printer != null) {
                                    printer.println(Messages.getString("Database.0077"));
                                }
                            } else {
                                Locale locale = null;

                                if (ver_acc_db >= 40103) {
                                    if (canHash) {
                                        meta = rs.getString(14);
                                        if (ver_acc_db >= Integer.parseInt("160629")) {
                                            String l = getString(15, rs);
                                            if (l != null) {
                                                locale = new Locale(l);
                                            }
                                        }
                                    } else {
                                        meta = rs.getString(13);
                                        if (ver_acc_db >= Integer.parseInt("160629")) {
                                            String l = getString(14, rs);
                                            if (l != null) {
                                                locale = new Locale(l);
                                            }
                                        }
                                    }
                                }
                                String newid = createDocumentId();
                                idTable.put(rs.getString(1), newid);
                                if (privateInsertDocument(printer, newdb, true, newid, newpatid, authorId, documentType, mimetype, meta, rs.getTimestamp(6), comment, rs.getString(8), userState, docVersion, rs.getBytes(11), rs.getBytes(12), hash, locale)) {
                                    if (printer != null) {
                                        printer.println(" [" + newid + "] " + Messages.getString("Database.0076"));
                                    }
                                    count++;
                                }

                            }
                        }
                    }
                    if (progress != null) {
                        progress.incProgressStep();
                    }
                }
                rs.close();
                selectStatement.close();

                if (printer != null) {
                    printer.println(count + (count == 1
                            ? (" " + Messages.getString("Database.0078"))
                            : (" " + Messages.getString("Database.0079"))) + " " + Messages.getString("Database.0080"));
                }

                // The comparison here is strictly greater than 40103, unlike the greater-or-equal
                // checks elsewhere. A database of exactly 40103 skips the template import.
                if (ver_acc_db > 40103) {
                    // import templates
                    selectStatement = olddb.prepareStatement(
                            "select templateid, documenttype, hash from templates");
                    rs = selectStatement.executeQuery();

                    count = 0;
                    boolean firstFlag = true;
                    boolean printSummary = false;

                    while (rs.next()) {
                        String documentType = null;
                        if (isUTF8Strings) {
                            documentType = getString(2, rs);
                        } else {
                            documentType = getOldString(2, rs);
                        }

                        // The heading and the summary are printed only when the old database has
                        // at least one template row.
                        if (firstFlag) {
                            if (progress != null) {
                                progress.setProgressLabel(Messages.getString("Database.0081"));
                            }

                            if (printer != null) {
                                printer.println("\n" + Messages.getString("Database.0082") + "...");
                            }
                            firstFlag = false;
                            printSummary = true;
                        }
                        // Templates are deduplicated by hash against the target database. A
                        // template that is not yet present is imported under a freshly created
                        // template id, so its old id never carries over.
                        if (!privateExistsByHash(newdb, "templateid", "templates", null, rs.getString(3))) {
                            WordTemplate t = getTemplateFromConnection(olddb, rs.getString(1));
                            // the imported template gets a new template id
                            t.getDescriptor().setDocumentid(createTemplateId());
                            createTemplate(t, true);
                            if (printer != null) {
                                printer.println(Messages.getString("Database.0083") + " \"" + documentType + "\" " + Messages.getString("Database.0084"));
                            }
                            count++;
                        } else {
                            if (printer != null) {
                                printer.println(Messages.getString("Database.0085") + " \"" + documentType + "\" " + Messages.getString("Database.0086"));
                            }
                        }
                    }
                    if (printSummary && printer != null) {
                        printer.println(count + (count == 1
                                ? (" " + Messages.getString("Database.0087"))
                                : (" " + Messages.getString("Database.0088"))) + " " + Messages.getString("Database.0089"));
                    }
                }

                if (progress != null) {
                    progress.incProgressStep();
                }
            } catch (Throwable e) {
                throw e;
            } finally {
                // JDBC allows closing an already closed result set or statement. This covers both
                // those closed after each pass and those left open by an exception.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (selectStatement != null) {
                    try {
                        selectStatement.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // The old connection is closed on success and on failure alike. Everything after
                // this point works on the target database only.
                olddb.close();
            }

            // update sex field in patients table
            initializeDescriptorCache();
            // Each queued patient is assumed to have a master-data document with a
            // Body/Proband/Anamnese@sex node. A missing document or node throws here, after the
            // old database is already closed.
            for (int i = 0; i < clientSexList.size(); i++) {
                String newpatid = clientSexList.get(i);
                XMLDocument sd = getStammdatenDocument(newpatid);
                String value = sd.getNodeByPath("Body/Proband/Anamnese@sex").getNodeValue();
                int sex = PersonDescriptor.getSexFromString(value);
                // A known sex in the patient record is never overwritten. Only 0 is replaced, and
                // only by a non-zero value from the document.
                if (sd.getPersonDescriptor().getSex() == 0 && sex != 0) {
                    sd.getPersonDescriptor().setSex(sex);
                    updatePersonDescriptor(sd.getPersonDescriptor());
                }
            }

            fireDatabaseUpdateEvent(4, null);

            if (printer != null) {
                printer.println("\n" + Messages.getString("Database.0090"));
            }
        }
    }


}
