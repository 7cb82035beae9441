package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.MTUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Static access to the MediTools database.
 */
public class Database {
    /**
     * Every query method checks this for null and returns its fallback value (null, false or "")
     * after logging.
     */
    private static Connection _connection = null;
    private static DescriptorSet _descriptorCache = null;
    /**
     * Compared case-insensitively when testing write access, and written to the database cut to 30
     * characters when claiming a document.
     */
    private static String _thisHost = null;

    /**
     * get a Document by descriptor from the database
     * @param descr the descriptor of the document
     * @param changeWriteAccess set write access?
     * @param doLookForClientDescriptor if the patient's descriptor should be queried from the database instead of the descriptor cache
     * @return an instance of a Document (could be null if Document not found or problems occured)
     */
    public static Document getDocument (DocumentDescriptor descr, boolean changeWriteAccess, boolean doLookForClientDescriptor) {
        MTUtil.profiling();
        PersonDescriptor pd = null;
        MTUtil.profiling();
        if (doLookForClientDescriptor) {
            // For patient id "0" no lookup is made, and the document is built with a null person
            // descriptor.
            if (!descr.getPatientid ().equals ("0")) {
                try {
                    MTUtil.profiling();
                    pd = getPersonDescriptor(descr.getPatientid());
                    MTUtil.profiling();
                } catch (Exception e) {
                    System.err.println("Database.getDocument: Konnte PatientId " + descr.getPatientid() + " in der Datenbank nicht finden.");
                    System.err.println("   -> " + descr + " DocID: " + descr.getDocumentid());
                    return null;
                }
            }
        } else {
            // On first use this path loads the whole descriptor set under the process lock. Later
            // calls read the cache and send no query.
            pd = getDescriptorSet ().getPersonDescriptor (descr.getPatientid ());
        }
        MTUtil.profiling();
        String mimeType = descr.getMimetype();
        DocumentType type = DocumentType.getByMimeType(mimeType);
        MTUtil.profiling();
        if (type == null) {
            System.err.println("Database.getDocument: DocumentType konnte nicht bestimmt werden. (mimeType=" + mimeType + ")");
            return null;
        }
        // The bytes are null when the row is missing, duplicated, unreadable or the connection is
        // absent. They are passed on to createDocument regardless.
        Document doc = type.createDocument(getDocumentBytes(descr.getDocumentid()), descr, pd);
        // This costs one more query per document and only runs when a document was built.
        if (changeWriteAccess && doc != null) 
            doc.setWriteAccess(isWriteAccess (descr.getDocumentid()));
            
        if (doc == null) {
            System.err.println("Database.getDocument: Document wurde nicht gefunden. (mimeType="+mimeType+")");
            return null;
        }

        return doc;
    }

    /**
     * fetch the stored bytes of a document from database by id
     * @param docid the document id
     * @return the stored document bytes, or null if not found or not unique
     */
    public static byte[] getDocumentBytes(String docid) {
        PreparedStatement q = null;
        ResultSet rs = null;
        byte[] document = null;
    
        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "select document from documents where documentid = ?;");
                q.setString(1, docid);
                rs = q.executeQuery();
    
                if (rs.next()) {
                    document = rs.getBytes(1);
                    // A second row with the same id makes the whole lookup fail rather than using
                    // the first row.
                    if (rs.next()) {
                        System.err.println("Error: Database.getDocument(): Retrieving document ID=" +
                                docid + " " +
                                "not unique.");
                        try {
                            if (q != null) {
                                q.close();
                                q = null;
                            }
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                } else {
                    System.err.println("Error: Database.getDocument(): Retrieving document ID=" +
                            docid + " " +
                            "not found.");
                    try {
                        if (q != null) {
                            q.close();
                            q = null;
                        }
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                // Reached only when exactly one row was found. Every other outcome closes and
                // returns earlier.
                q.close();
                q = null;
                rs.close();
                rs = null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        } else {
            System.err.println("Error: Database.getDocument(): " +
                    "Database connection is not yet initialized.");
            return null;
        }
        return document;
    }
    
    
    /**
     * simple test via documentId if the actualUser field equals "none" or equals this local host
     */
    public static boolean isWriteAccess (DocumentDescriptor descr) {
        return Database.isWriteAccess (descr.getDocumentid ());
	  }

	/**
     * simple test via documentId if the current actualUser field equals "none" or equals this local host
     */
    public static boolean isWriteAccess (String docid) {
        PreparedStatement q = null;
        ResultSet rs = null;
        boolean isWriteAccess = false;

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "select ACTUALUSER from documents where documentid = ?;");
                q.setString(1, docid);
                rs = q.executeQuery();

                if (rs.next()) {
                    String actualUser = Database.getString (1, rs);
                    // The comparison ignores case, so "NONE" or an upper-case host name also
                    // grants access. A missing _thisHost only matches through "none".
                    isWriteAccess = actualUser.equalsIgnoreCase ("none") || actualUser.equalsIgnoreCase (_thisHost);
                    if (rs.next()) {
                        System.err.println("Error: Retrieving document ID=" +
                                docid + " " +
                                "not unique.");
                        try {
                            if (q != null) {
                                q.close();
                                q = null;
                            }
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                } else {
                    // A missing row yields false without an error message, unlike the other
                    // lookups.
                    try {
                        if (q != null) {
                            q.close();
                            q = null;
                        }
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                q.close();
                q = null;
                rs.close();
                rs = null;
            } catch (Exception e) {
                // Any exception in the block, including one raised while reading or comparing the
                // column value, yields false.
                e.printStackTrace();
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return false;
            }
        } else {
            System.err.println("Error: Database.isWriteAccess(): " +
                    "Database connection is not yet initialized.");
            return false;
        }
        return isWriteAccess;
    }


	/**
     * set the actualUser field of a document (identified through its id) to "none" or this local host
     */
    public static void setWriteAccess (DocumentDescriptor descr, boolean isWriteAccess) {
        // The descriptor's stored write-access flag is not consulted or updated here, only the
        // database column.
        setWriteAccess (descr.getDocumentid (), isWriteAccess);
	  }

	/**
     * set the actualUser field of a document (identified through its id) to "none" or this local host
     */
    public static void setWriteAccess (String docid, boolean isWriteAccess) {
        // With no connection, isWriteAccess already returns false, so the method leaves here after
        // that call's own error message.
        if (!isWriteAccess (docid)) return;   // documents held by another host are left untouched
        PreparedStatement q = null;
        
        MTUtil.logprint(11, "################        set actualUser in db: " + (isWriteAccess ? "" : _thisHost ) + " for doc " + docid);

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "update documents set ACTUALUSER = ? where documentid = ?;");
                // Passing true releases the document by storing "none". Passing false claims it by
                // storing this host's name.
                q = setString (1, isWriteAccess ? "none" : _thisHost.substring(0, Math.min(_thisHost.length(), 30)), q);   // host name is cut to at most 30 characters
                q.setString(2,docid);
                q.executeUpdate();

                q.close();
                q = null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            System.err.println("Error: Database.setWriteAccess(): " +
                    "Database connection is not yet initialized.");
        }
    }


    /**
     * retrieves the ACTUALUSER field of the document with the given documentId
     * @return the value stored in the actualUser database field, or "" on errors
     */
    public static String getActualUser (DocumentDescriptor descr) {
        return Database.getActualUser (descr.getDocumentid ());
	}

    
    /**
     * retrieves the ACTUALUSER field of the document with the given documentId
     * @return the value stored in the actualUser database field, or "" on errors
     */
    public static String getActualUser (String docid) {
        PreparedStatement q = null;
        ResultSet rs = null;
        // Stays null only if the read above yields null. Every failure path returns "" instead.
        String actualUser = null;

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "select ACTUALUSER from documents where documentid = ?;"); 
                q.setString(1, docid);
                rs = q.executeQuery();

                if (rs.next()) {
                    actualUser = Database.getString (1, rs);
                    // A duplicate id yields "" just as a missing one does, so callers cannot tell
                    // the two apart.
                    if (rs.next()) {
                        System.err.println("Error: Retrieving document ID=" +
                                docid + " " +
                                "not unique.");
                        try {
                            if (q != null) {
                                q.close();
                                q = null;
                            }
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                } else {
                    System.err.println("Error: Retrieving document ID=" +
                            docid + " " +
                            "not found.");
                    try {
                        if (q != null) {
                            q.close();
                            q = null;
                        }
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }
                q.close();
                q = null;
                rs.close();
                rs = null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return "";
            }
        } else {
            System.err.println("Error: Database.isWriteAccess(): " +
                    "Database connection is not yet initialized.");
            return "";
        }
        return actualUser;
    }

    
    /**
     * retrieves the patient id of the given document
     * @param descr the descriptor of the document
     * @return the patient id, or "" on errors
     */
    	public static String getPatientId(DocumentDescriptor descr) {
    		return Database.getPatientId (descr.getDocumentid ());
    	}
    
    /**
     * retrieves the patient id of the document with the given id
     * @param docid the document id
     * @return the patient id, or "" on errors
     */
    	public static String getPatientId(String docid) {
        PreparedStatement q = null;
        ResultSet rs = null;
        String patientId = null;

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "select PATIENTID from documents where documentid = ?;"); 
                q.setString(1, docid);
                rs = q.executeQuery();

                if (rs.next()) {
                    // A NULL column comes back from JDBC as null, not "", so callers must handle
                    // both.
                    patientId = rs.getString(1);
                    if (rs.next()) {
                        System.err.println("Error: Retrieving document ID=" +
                                docid + " " +
                                "not unique.");
                        try {
                            if (q != null) {
                                q.close();
                                q = null;
                            }
                            if (rs != null) {
                                rs.close();
                                rs = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                } else {
                    System.err.println("Error: Retrieving document ID=" +
                            docid + " " +
                            "not found.");
                    try {
                        if (q != null) {
                            q.close();
                            q = null;
                        }
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }
                q.close();
                q = null;
                rs.close();
                rs = null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return "";
            }
        } else {
            System.err.println("Error: Database.isWriteAccess(): " +
                    "Database connection is not yet initialized.");
            return "";
        }
        return patientId;
    }

    
    /**
     * execute arbitrary SQL statement
     * @param sql SQL statement
     * @return true if successfull
     */
    public static boolean execPureSQL (String sql) {
        return execPureSQL (_connection, sql);
    }

    
    /**
     * execute arbitrary SQL statement
     * @param sql SQL statement
     * @return true if successfull
     */
    public static boolean execPureSQL (Connection c, String sql) {
        PreparedStatement upd = null;
        boolean erg = true;
        try {
          // A null connection is not checked. The resulting NullPointerException is not an
          // SQLException and reaches the caller.
          upd = c.prepareStatement(sql);
          // JDBC executeUpdate throws an SQLException for statements that return a result set, so
          // a plain select reports false.
          upd.executeUpdate();
        } catch (SQLException e) {
          showSQLException(e);
          erg = false;
        } finally {
          try {
            if (upd != null) upd.close();
          } catch (SQLException e) {
            showSQLException(e);
            // A failure to close reports false even when the update itself went through.
            return false;
          }
        }
        return erg;
      }

    
    /**
     * return the static DescriptorSet instance and initialize it, if needed.
     */
    public static DescriptorSet getDescriptorSet () {
        // The first call triggers a full load of all documents and patients.
        if (_descriptorCache == null)
            initializeDescriptorCache ();
        return _descriptorCache;
	  }


    /**
     * initialize descriptor cache
     */
    public static void initializeDescriptorCache () {
            // The existing set is refilled in place, so holders of the old reference see the
            // refreshed contents.
            if (_descriptorCache == null)
                _descriptorCache = new DescriptorSet ();
            // The whole query runs under the process lock. Every exception inside
            // queryDescriptorSet's try block is caught there, so those failures do not skip the
            // unlock.
            MediTools._processSynchronizer.lock();
            queryDescriptorSet (_descriptorCache);
            MediTools._processSynchronizer.unlock();
    }


    /**
     * queries the document table of the database for all necessary information and writes them into the DocumentDescriptors of the DescriptorSet
     * adds all PersonDescriptors of the patients in the referred Database to the DescriptorSet
     * @param ds The DescriptorSet in which the Descriptors should be stored
     */
    private static void queryDescriptorSet (DescriptorSet ds)  {
        PreparedStatement q = null;
        ResultSet rs = null;
        // The set is emptied before the connection check. A missing connection leaves it empty,
        // and a failing query leaves it holding only the rows read before the error.
        ds.clear ();
        DocumentDescriptor dd = null;

        // The version is read before the connection check, with whatever _connection holds at this
        // point.
        int version = getMediToolsDatabaseVersion(_connection);
        if (_connection != null) {
            try {
                /* Flag indicating if the documents table has the locale column */
                boolean isMT900 = version >= Integer.parseInt("160629");
                /* Flag indicating if the patients table has the dbpisid and dbpisvisible columns */
                boolean isMT91_03_34 = version >= Integer.parseInt("210125");
                /* Flag indicating if the documents table has the channelconfig column */
                boolean isMT91Dev = version >= Integer.parseInt("300000");
                
                q = _connection.prepareStatement(
                        "select documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, "+
                        "exportstate, userstate, docversion, signinfo"+ (isMT900 ? ", locale" : "") + (isMT91Dev ? ", channelconfig" : "")+" from documents;");
                rs = q.executeQuery();
                while (rs.next()) {
                    // Outside single-user installations each row costs at least about a
                    // millisecond extra. A table of 10,000 documents adds roughly ten seconds or
                    // more to the load, all while the process lock is held.
                    if (!isSingleUserInstallation())
                        Thread.sleep(1);
                    dd = new DocumentDescriptor (false);
                    dd.setDocumentid (rs.getString(1));
                    dd.setPatientid (rs.getString(2));
                    dd.setAuthorid (Database.getString(3, rs));
                    dd.setDocumenttype (Database.getString(4, rs));
                    dd.setMimetype (rs.getString(5));
                    dd.setMetaid (rs.getString(6));
                    dd.setCreationdate (rs.getTimestamp(7));
                    dd.setComment (Database.getString(8, rs));
                    dd.setExportstate (rs.getString(9));
                    dd.setUserstate (Database.getString(10, rs));
                    dd.setDocversion (Database.getString(11, rs));
                    dd.setSigninfo (rs.getBytes(12));
                    // The locale is reset first so descriptors read from schemas without the
                    // column end up with none. new Locale(l) takes the whole stored string as the
                    // language.
                    dd.setLocale (null);
                    if (isMT900){
                        String l = getString(13, rs);
                        if (l != null)
                            dd.setLocale(new Locale (l));
                    }
                    if (isMT91Dev){
                        // Index 14 is right only because every version that reaches the
                        // channelconfig threshold also reaches the locale one (300000 is above
                        // 160629). The locale therefore always sits at 13, ahead of it. A
                        // threshold change that breaks this ordering shifts both columns.
                        byte[] b = rs.getBytes(14);
                        if (b != null)
                            dd.setChannelSetConfiguration(new ChannelSetConfiguration(b));
                    }
                    ds.addDocumentDescriptor (dd);
                }
                q.close();
                q = null;
                rs.close();
                rs = null;
                // The tier chosen here fixes the column positions read below. The branches must
                // stay in step with the version checks in the loop.
                if (isMT91_03_34)
                    q = _connection.prepareStatement(
                    "select id, name, surname, birthdate, sex, type, creationdate, nodeid, dbpisid, dbpisvisible from patients;");
                else if (version >= Integer.parseInt("131118"))
                    q = _connection.prepareStatement(
                            "select id, name, surname, birthdate, sex, type, creationdate, nodeid from patients;");
                else if (version >= Integer.parseInt("100322"))
                    q = _connection.prepareStatement(
                            "select id, name, surname, birthdate, sex, type, creationdate from patients;");
                else
                    q = _connection.prepareStatement(
                            "select id, name, surname, birthdate, creationdate from patients;");
                rs = q.executeQuery();
                PersonDescriptor pd;
                // Rows are added as they are read. A failure midway leaves a partly filled patient
                // list next to a complete document list.
                while (rs.next()) {
                    pd = new PersonDescriptor ();
                    pd.setId (rs.getString(1));
                    pd.setLastName (getString(2, rs));
                    pd.setFirstName (getString(3, rs));
                    pd.setBirthdate (rs.getDate(4));
                    // Below 100322 only five columns are selected, so creationdate moves to
                    // position 5 and sex, type and node id are not set at all.
                    if (version >= Integer.parseInt("100322")){
                        pd.setSex (rs.getShort(5));
                        pd.setType (rs.getShort(6));
                        pd.setCreationdate (rs.getDate(7));
                        if (version >= Integer.parseInt("131118")){
                            pd.setNodeId (rs.getShort(8));
                            if (isMT91_03_34){
                                pd.setDbPisID(rs.getShort(9));
                                // Only a stored value of exactly 1 counts as visible. Any other
                                // value, such as 0 or 2, gives false.
                                pd.setIsVisibleForDbPis(rs.getShort(10)==1);
                            }
                        }
                    }else
                        pd.setCreationdate (rs.getDate(5));
                    
                    ds.addPersonDescriptor (pd);
                }
                q.close();
                q = null;
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showSQLException (e);
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                // Exceptions other than SQLExceptions, for example an interrupted sleep, are only
                // printed. The descriptor set keeps whatever rows were added before the failure.
                e.printStackTrace();
            }
        } else {
            System.err.println("Error while queryDescriptorSet: " +
                                   "Database connection is not yet initialized.");
            return;
        }
        return ;
	  }


    /**
     * retrieve a person's descriptor from the database
     * @param pid The Patient ID
     * @return the PersonDescriptor, or null on SQL errors
     * @throws RuntimeException if the pid is not found
     */
    private static PersonDescriptor getPersonDescriptor (String pid)  {
        PreparedStatement q = null;
        ResultSet rs = null;

        PersonDescriptor pd = null;

        // No connection check is made here. The exceptions a null connection produces are not
        // SQLExceptions, so they pass the handler below and reach the caller. getDocument turns
        // them into a null result.
        try {
            int version = getMediToolsDatabaseVersion(_connection);
            if (version >= Integer.parseInt("210125"))
                q = _connection.prepareStatement(
                "select name, surname, birthdate, sex, type, creationdate, nodeid, dbpisid, dbpisvisible from patients where id = ?;");
            else if (version >= Integer.parseInt("131118"))
                q = _connection.prepareStatement(
                        "select name, surname, birthdate, sex, type, creationdate, nodeid from patients where id = ?;");
            else if (version >= Integer.parseInt("100322"))
                q = _connection.prepareStatement(
                        "select name, surname, birthdate, sex, type, creationdate from patients where id = ?;");
            else
                q = _connection.prepareStatement(
                        "select name, surname, birthdate, creationdate from patients where id = ?;");

            q.setString(1, pid);
            rs = q.executeQuery();
            if (rs.next()) {
                pd = new PersonDescriptor ();
                pd.setId (pid);
                // The id is not selected here, so every position is one lower than in the bulk
                // query of queryDescriptorSet. Both loaders map name to last name and surname to
                // first name. Keep the two in step.
                pd.setLastName (getString(1, rs));
                pd.setFirstName (getString(2, rs));
                pd.setBirthdate (rs.getDate(3));
                // The node id and the two dbpis fields are nested inside this tier. A version at
                // or above 210125 always also passes 131118 and 100322.
                if (version >= Integer.parseInt("100322")){
                pd.setSex (rs.getShort(4));
                pd.setType (rs.getShort(5));
                pd.setCreationdate (rs.getDate(6));
                if (version >= Integer.parseInt("131118"))
                    pd.setNodeId (rs.getShort(7));
                if (version >= Integer.parseInt("210125")) {
                    pd.setDbPisID(rs.getShort(8));
                    pd.setIsVisibleForDbPis(rs.getShort(9) == 1);
                }}
                else
                pd.setCreationdate(rs.getDate(4));
            } else {
                try {
                    if (q != null) {
                        q.close();
                        q = null;
                    }
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unknown pid throws instead of returning null, and getDocument relies on this
                // to return null. An SQL error instead returns null, and getDocument then builds
                // the document with a null person descriptor.
                throw new RuntimeException("Database.getPersonDescriptor: pid "+pid+" not found.");
            }
            q.close();
            q = null;
            rs.close();
            rs = null;
        } catch (SQLException e) {
            showSQLException (e);
            try {
                if (q != null) {
                    q.close();
                    q = null;
                }
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return pd;
	  }
}
