package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.XMLDocumentIfc;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLDocumentType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.MTWinUtil;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Static database helpers sharing one connection, _connection. All registry lookups read under
 * RK_MEDITOOLS_SUBKEY in HKEY_LOCAL_MACHINE.
 */
public class Database {
    private static Connection _connection = null;

    public static String RK_MEDITOOLS_SUBKEY = null;


    protected static boolean privateExistsByHash(Connection db,
                                                 String id,
                                                 String table,
                                                 String patientid,
                                                 String hash) {
        // if no valid hash, we do not know if document is same
        if (hash == null) return false;

        boolean result = false;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // id and table are concatenated into the SQL, so they must be fixed column and table
            // names. Only hash and patientid are bound.
            String query = "select " + id + " from " + table + " " +
                    "where " + "hash" + " = " + "?";

            // With a null patientid, a match in any patient counts.
            if (patientid != null) {
                query = query + " and patientid = ?";
            }

            stmt = db.prepareStatement(query);
            stmt.setString(1, hash);
            if (patientid != null) {
                stmt.setString(2, patientid);
            }

            rs = stmt.executeQuery();
            if (rs.next()) result = true;

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlEx) {
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqlEx) {
                }
                stmt = null;
            }
        }
        return result;
    }

    protected static boolean privateInsertDocument(PrintWriter log,
                                                   Connection db,
                                                   boolean testExisting,
                                                   String documentid,
                                                   String patientid,
                                                   String authorid,
                                                   String documenttype,
                                                   String mimetype,
                                                   String metaid,
                                                   Timestamp creationdate,
                                                   String comment,
                                                   String exportstate,
                                                   String userstate,
                                                   String docversion,
                                                   byte[] signinfo,
                                                   byte[] document,
                                                   String hash,
                                                   Locale locale) throws SQLException {

        // if no valid hash, we prefer to insert any document
        if (hash == null) hash = "";
        // An empty hash skips the duplicate test, so documents without a hash are always inserted.
        if (testExisting) {
            if (hash.length() > 0 && privateExistsByHash(db, "documentid", "documents", patientid, hash)) {
                // document exists!?
                if (log != null) {
                    log.println(" " + Messages.getString("Database.0091")); //$NON-NLS-1$
                }
                // A duplicate is not inserted and is reported as false, not as an error.
                return false;
            }
        }

        // insert document into database
        // check if we need to create an XML document
        DocumentType dt = DocumentType.getByMetaID(metaid);
        // XML document types are built and stored through createDocument. All others are inserted
        // as raw bytes.
        if (dt instanceof XMLDocumentType) {
            // yes, let us create
            DocumentDescriptor dd = new DocumentDescriptor();
            dd.setAuthorid(authorid);
            dd.setComment(comment);
            dd.setCreationdate(creationdate);
            dd.setDocumentid(documentid);
            dd.setDocumenttype(documenttype);
            dd.setDocversion(docversion);
            dd.setExportstate(exportstate);
            dd.setMetaid(metaid);
            dd.setMimetype(mimetype);
            dd.setPatientid(patientid);
            dd.setSigninfo(signinfo);
            dd.setUserstate(userstate);
            dd.setLocale(locale);

            PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(patientid);
            Document gendoc = dt.createDocument(document, dd, pd);

            ((XMLDocumentIfc) gendoc).setAttribute("Header@patientid", pd.getId());

            if (gendoc == null || !(gendoc instanceof Document)) {
                return false;
            }
            createDocument((Document) gendoc);
        } else {

            // The schema version is read from the class connection _connection, not from db.
            int version = getMediToolsDatabaseVersion(_connection);

            PreparedStatement insert;
            // The locale column is written only from schema version 160629 on and only with a
            // locale. Otherwise the 14-column insert is used.
            if (version >= Integer.parseInt("160629") && locale != null) {
                insert = db.prepareStatement("insert into documents " +
                        "(documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, " +
                        "exportstate, userstate, docversion, signinfo, document, hash, locale) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            } else {
                insert = db.prepareStatement("insert into documents " +
                        "(documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, " +
                        "exportstate, userstate, docversion, signinfo, document, hash) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            }

            insert.setString(1, documentid);
            insert.setString(2, patientid);
            // These columns go through the UTF-8 byte setter. The rest use plain setString.
            insert = setString(3, authorid, insert);
            insert = setString(4, documenttype, insert);
            insert.setString(5, mimetype);
            insert.setString(6, metaid);
            insert.setTimestamp(7, creationdate);
            insert.setString(8, comment);
            insert.setString(9, exportstate);
            insert = setString(10, userstate, insert);
            insert = setString(11, docversion, insert);
            insert.setBytes(12, signinfo);
            insert.setBytes(13, document);
            insert.setString(14, hash == null ? "" : hash);

            // This must use the same condition as the statement choice, or the parameter count
            // will not match the placeholders.
            if (version >= Integer.parseInt("160629") && locale != null) {
                insert.setString(15, locale.getLanguage());
            }

            insert.executeUpdate();
            insert.close();
        }
        return true;
    }

    public static String getDBURLFromRegistry(boolean doCheckLanguage) throws DatabaseException {
        // -2147483646 is HKEY_LOCAL_MACHINE
        String protocol = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseProtocol");

        System.out.println("   Protokoll:" + protocol); // for debug purpose
        if (protocol == null) {
            throw new DatabaseException(5, null, "Database protocol could not be read from registry.");
        }

        String file = getDBFileFromRegistry(doCheckLanguage);

        System.out.println("   Datei:" + file); // for debug purpose
        if (file == null) {
            throw new DatabaseException(5, null, "Database file could not be read from registry.");
        }

        String host = getDBHostFromRegistry();

        System.out.println("   Host:" + host); // for debug purpose
        if (host == null) {
            throw new DatabaseException(5, null, "Database host could not be read from registry.");
        }

        // The URL is protocol:host:file. Each part is checked in that order, so the first missing
        // value is the one reported.
        return protocol + ":" + host + ":" + file;
    }

    public static String getDBFileFromRegistry(boolean doCheckLanguage) throws DatabaseException {
        // Dateiname der Datenbank bestimmen
        String file = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseFile");
        if (file == null) {
            throw new DatabaseException(5, null, "Database file could not be read from registry.");
        }
        //Global Systemlanguage
        if (doCheckLanguage) {
            // With doCheckLanguage the registry path is adjusted for the system language before
            // use.
            file = Language.setCorrectPath(file);
        }
        return file;
    }

    public static String getDBHostFromRegistry() {
        String file = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseHost");
        return file;
    }

    public static String getDBUserFromRegistry() {
        String user = null;
        user = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseUser");
        return user;
    }

    private static String getDBPwdFromRegistry() throws DatabaseException {
        try {
            String pwd = null;
            pwd = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabasePassword");
            return pwd;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DatabaseException(5, e, "Password retrieval failed.");
        }
    }

    public static boolean checkStandardPassword() {
        try {
            // Compared with the built-in default password. Any failure, including a missing
            // registry value, also returns true.
            if (getDBPwdFromRegistry().equals("masterkey")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isFirstLogin() {
        return new String(metaValue("firsttime")).equals("1");
    }

    public static int getNbMaxUsers() {
        int maxUser = 1;
        try {
            // The dbname entry is refreshed before the limit is read, because getNbConnectedUser
            // reads that entry. checkConnectedUsers relies on this call coming first.
            updateMetaValue("dbname", getDBFileFromRegistry(true).getBytes());
            maxUser = Integer.parseInt(MTAuthenticator.decrypt(new String(Database.metaValue("maxuser"))));
        } catch (Exception e) {
            ;
        }
        return maxUser;
    }

    public static int getNbConnectedUser() {
        PreparedStatement query = null;
        ResultSet rs = null;
        int userCount = 1;

        // No connection, or any SQL error, reports 1 user, the same as running alone.
        if (_connection != null) {
            try {
                query = _connection.prepareStatement("select conuser(val) from meta where entity = 'dbname'");
                rs = query.executeQuery();
                rs.next();
                userCount = rs.getInt(1) - 1;
                query.close();
                query = null;
                rs.close();
                rs = null;
                return userCount;
            } catch (SQLException e) {
                showSQLException(e);
                try {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    return 1;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return 1;
            }
        }
        return 1;
    }

    public static boolean checkConnectedUsers() {
        // Without a GUI the user limit is not enforced.
        if (!MediTools._doRunWithGui) return true;

        if (isSingleUserInstallation()) {
            // be sure and remove all my documents
            execPureSQL("update documents set actualuser = 'none' where actualuser <> 'none';");
            return true;
        }

        int maxUser = 0;
        int userCount = 0;

        try {
            maxUser = getNbMaxUsers();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        userCount = getNbConnectedUser();
        // A count of 1 means only this session is connected, so every document marker is reset to
        // 'none'.
        if (userCount == 1) {
            // be sure and remove all my documents
            execPureSQL("update documents set actualuser = 'none' where actualuser <> 'none';");
        }

        System.out.println("Check connected users: maximum=" + maxUser + ", connected=" + userCount);
        // Equal to the maximum is still allowed.
        if (userCount <= maxUser)
            return true;
        else
            return false;
    }

    private static String cutUserName(String name) {
        // Names up to 50 characters are kept. Longer ones are cut to their first 49, so 60
        // characters become 49.
        if (name.length() <= 50) {
            return name;
        } else {
            return name.substring(0, 49);
        }
    }

    public static void updateDatabase() {
        initializeDescriptorCache();
        fireDatabaseUpdateEvent(-1, null);
    }

    public static void checkAndRepairDocuments(JFrame parent) {
        ProgressView progress = new ProgressView(parent, Messages.getString("Database.0092"),
                Database.getDescriptorSet().getDocumentDescriptors().size(), true);
        if (progress != null)
            progress.setProgressLabel(Messages.getString("Database.0093"));

        if (progress != null)
            progress.open();

        // Update events stay off during the bulk rewrite and are turned back on by the worker
        // thread after the loop.
        setFireUpdateEvents(false);

        Thread shrink = new Thread(new Runnable() {
            public void run() {
                // The attribute text below is built from this property, so it is set first.
                ApplProperties.setProperty("xmleditor.encoding", "ISO-8859-1");
                String encoding = " encoding= \"" + ApplProperties.getProperty("xmleditor.encoding") + "\" ";

                DescriptorSet descriptorSet = Database.getDescriptorSet();
                ArrayList<DocumentDescriptor> descrlist = descriptorSet.getDocumentDescriptors();
                int nbCount = 0;
                for (int i = 0; i < descrlist.size(); i++) {
                    DocumentDescriptor docDescr = descrlist.get(i);
                    String meta = docDescr.getMetaid();
                    if (progress != null) {
                        progress.incProgressStep();
                    }

                    // Only these meta IDs are checked. All other documents are counted in the
                    // total but never changed.
                    if (meta.equals("VOL") ||
                            meta.equals("EPA") ||
                            meta.equals("F066") ||
                            meta.equals("F14a")) {
                        // add an encoding attribute to the XML declaration where it is missing

                        byte[] byteDoc = Database.getDocumentBytes(docDescr.getDocumentid());
                        // content is used only to find positions; all bytes written come from
                        // byteDoc.
                        String content = new String();
                        for (int ixByte = 0; ixByte < byteDoc.length; ixByte++) {
                            char c = (char) byteDoc[ixByte];
                            content = content + c;
                        }
                        // finde das EoXML
                        int posEOL = content.indexOf('>');
                        int posEncoding = content.indexOf("encoding=");
                        // An "encoding=" that only appears after the first '>' belongs to the
                        // body, so the declaration counts as lacking it.
                        if (posEncoding < 0 || posEncoding >= posEOL) {
                            nbCount++;
                            // repair encoding attributs
                            int nbEncoding = encoding.length();
                            // Insert just before the "?>" that ends the declaration. For example,
                            // in <?xml version="1.0"?> the '>' is at 20, so the split is at 19 and
                            // the result is <?xml version="1.0" encoding= "ISO-8859-1" ?>.
                            int posSplit = posEOL - 1;
                            // The new array grows by the attribute text length, 24 bytes for "
                            // encoding= \"ISO-8859-1\" ".
                            byte[] newByteDoc = new byte[byteDoc.length + nbEncoding];
                            for (int ixByte = 0; ixByte < posSplit; ixByte++) {
                                char c = (char) byteDoc[ixByte];
                                newByteDoc[ixByte] = (byte) c;
                            }
                            for (int ixChar = 0; ixChar < nbEncoding; ixChar++) {
                                char c = encoding.charAt(ixChar);
                                newByteDoc[posSplit + ixChar] = (byte) c;
                            }
                            for (int ixByte = posSplit; ixByte < byteDoc.length; ixByte++) {
                                char c = (char) byteDoc[ixByte];
                                newByteDoc[ixByte + nbEncoding] = (byte) c;
                            }

                            PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(docDescr.getPatientid());
                            XMLDocument xmlDoc = new XMLDocument(newByteDoc, docDescr, pd);
                            Database.updateDocument(xmlDoc);
                        }
                    }
                }
                setFireUpdateEvents(true);
                MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
                        Messages.getString("Database.0094") + " " + descrlist.size() +
                                " " + Messages.getString("Database.0095") + " " + nbCount +
                                " " + Messages.getString("Database.0096"),
                        Messages.getString("Database.0161"), JOptionPane.INFORMATION_MESSAGE);
                if (progress != null) {
                    progress.close();
                }
            }
        }
        );
        shrink.start();
    }


    private static PreparedStatement setUTF8String(int index, String input, PreparedStatement statement) throws SQLException {
        return setUTF8String( index, input, -1, statement);
    }

    private static PreparedStatement setUTF8String(int index, String input, int maxLength, PreparedStatement statement) throws SQLException {
        return setStringWithEncoding( index, input, maxLength, statement, "UTF-8");
    }

    // begin something that is not UTF but ISO or ASCII ....
    private static PreparedStatement setISOString(int index, String input, PreparedStatement statement) throws SQLException {
        return setISOString( index, input, -1, statement);
    }

    private static PreparedStatement setISOString(int index, String input, int maxLength, PreparedStatement statement) throws SQLException {
        return setStringWithEncoding( index, input, maxLength, statement, "ISO-8859-1");
    }

    private static PreparedStatement setStringWithEncoding(int index, String input, int maxLength, PreparedStatement statement, String encoding) throws SQLException {
        try {
            byte[] bytes = input.getBytes(encoding);
            // maxLength of -1, passed by the short overloads, means no limit.
            if ((maxLength > 0) && (bytes.length > maxLength)) {
                byte[] truncated = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
            }
            // Strings are stored as encoded bytes, so they must be read back with the getter of
            // the same encoding.
            statement.setBytes(index, bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (DataTruncation dt) {
            System.err.println(String.format("DataTruncationError : index = %d, dataSize=%d, transferSize=%d, INPUT: %s ", dt.getIndex(), dt.getDataSize(), dt.getTransferSize(), input));
            dt.printStackTrace();
            // try again with a shortened input
            System.err.println("DataTruncationError : try again with Input: " + input.substring(0, 15));
            try {
                byte[] bytes = input.substring(0, 10).getBytes(encoding);
                statement.setBytes(index, bytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (DataTruncation dt2) {
                System.err.println(String.format("DataTruncationError : index = %d, dataSize=%d, transferSize=%d, INPUT: %s ", dt2.getIndex(), dt2.getDataSize(), dt2.getTransferSize(), input));
                dt2.printStackTrace();
            }
        }
        return statement;
    }

    // ... end something that is not UTF but ISO or ASCII ....
    public static PreparedStatement setString(int index, String input, int maxLength, PreparedStatement statement) throws SQLException {
// new standard...
        return setUTF8String(index, input, maxLength, statement);
    }

    public static PreparedStatement setString(int index, String input, PreparedStatement statement) throws SQLException {
// new standard...
        return setUTF8String(index, input, statement);
    }

    private static PreparedStatement setOldString(int index, String input, PreparedStatement statement) throws SQLException {
        return setISOString( index, input, statement);
    }

    public static String getString(int index, ResultSet result) throws SQLException {
// new standard...
        return getUTF8String(index, result);
    }

    private static String getUTF8String(int index, ResultSet result) throws SQLException {
        try {
            byte[] bytes = result.getBytes(index);
            // A SQL NULL stays null. Only an unsupported encoding yields "".
            if (bytes == null) return null;
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getISOString(int index, ResultSet result) throws SQLException {
        try {
            byte[] bytes = result.getBytes(index);
            if (bytes == null) return null;
            return new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getOldString(int index, ResultSet result) throws SQLException {
        return getISOString(index, result);
    }

    public static void updateStringsToUTF8() {
        updateStringsAt("patients", "name");
        updateStringsAt("patients", "surname");
        updateStringsAt("documents", "authorid");
        updateStringsAt("documents", "documenttype");
        updateStringsAt("documents", "comment");
        updateStringsAt("documents", "userstate");
        updateStringsAt("documents", "docversion");
        updateStringsAt("documents", "actualuser");
        updateStringsAt("templates", "authorid");
        updateStringsAt("templates", "documenttype");
        updateStringsAt("users", "name");
    }

    private static void updateStringsAt(String tableName, String entryName) {
        PreparedStatement prepState = null;
        ResultSet rs = null;
        ArrayList<String> resultList = new ArrayList<String>();
        try {

            String statement = "select " + entryName + " from " + tableName + ";";
            prepState = _connection.prepareStatement(statement);
            rs = prepState.executeQuery();

            String name;

            while (rs.next()) {
                // Stored bytes are read as ISO-8859-1 and rewritten as UTF-8. Each run re-encodes
                // whatever is stored, so a column already in UTF-8 would be encoded a second time.
                name = getOldString(1, rs);
                // Only distinct values are kept, because one UPDATE rewrites every row holding
                // that value.
                if (!resultList.contains(name)) {
                    resultList.add(name);
                }
            }
            prepState.close();
            prepState = null;
            rs.close();
            rs = null;
            // update...
            for (int i = 0; i < resultList.size(); i++) {
                try {
                    statement = "update " + tableName + " set " + entryName + " = ? where " + entryName + " = ?;";
                    prepState = _connection.prepareStatement(statement);
                    setUTF8String(1, resultList.get(i), prepState);
                    // The WHERE compares raw stored bytes, so the old value must be encoded
                    // exactly as it was read (ISO-8859-1), or no row matches.
                    setOldString(2, resultList.get(i), prepState);
                    prepState.executeUpdate(); // execute...
                } catch (Exception e) {
                    // den Text so kuerzen, das wir in der Datenbank passen ...
                    try {

                        int lengthOld = resultList.get(i).getBytes("ISO-8859-1").length;
                        int lengthUTF = resultList.get(i).getBytes("UTF-8").length;
                        // Shorten by as many characters as UTF-8 adds bytes, so a value written
                        // for ISO-8859-1 still fits. For example, 10 characters with 2 umlauts are
                        // 10 ISO bytes and 12 UTF-8 bytes, so 2*10-12 = 8 characters are kept, at
                        // most 10 UTF-8 bytes.
                        String stringShort = resultList.get(i).substring(0, 2 * lengthOld - lengthUTF);
                        statement = "update " + tableName + " set " + entryName + " = ? where " + entryName + " = ?;";
                        prepState = _connection.prepareStatement(statement);
                        setUTF8String(1, stringShort, prepState);
                        setOldString(2, resultList.get(i), prepState);
                        prepState.executeUpdate(); // execute...
                    } catch (Exception e1) {
                        System.err.println("Exception: UpdateStringsAt: " + statement + " " + resultList.get(i));
                        e1.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
