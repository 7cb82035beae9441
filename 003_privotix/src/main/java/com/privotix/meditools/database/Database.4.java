package com.privotix.meditools.database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLDocumentType;
import com.privotix.meditools.security.User;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static access layer over one shared connection. Most methods report SQL errors and return a
 * default value instead of throwing.
 */
public class Database {
	
	private static Connection _connection = null; 
	/**
	 * When null, documents are stored without syncing to the clients database.
	 */
	static ClientsDb _clientsDb = null;				// Zugriff auf die Klienten-Datenbank
	/**
	 * While this is null, equalsIgnoreCase against it returns false, so the clients database
	 * branches never run.
	 */
	public static String TYP_STAMMDATEN;			// Document type Stammdaten
	public static String META_VOLUME;
	
	/** Deletes the document from the database and removes its descriptor from the cache. */
	public static void deleteDocument(DocumentDescriptor dd) {
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("delete from documents where documentid = ?;");
			
			int ix = 1;
			upd.setString(ix++, dd.getDocumentid());
			
			upd.executeUpdate();
			
		} catch(SQLException e) {
			Database.showSQLException(e);
		} finally {
			try {
				if(upd != null) { upd.close(); }
			} catch(SQLException sqle) { showSQLException(sqle); }
		}
		// This runs after the finally block whatever the delete did. The cache entry is removed
		// and the event fired even when an SQLException was reported above.
		removeFromDescriptorCache(dd);
		fireDatabaseUpdateEvent(3, dd);
	}

	/** Deletes the template from the database. */
	public static void deleteTemplate(TemplateDescriptor td) {
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("delete from templates where templateid = ?;");
			
			int ix = 1;
			upd.setString(ix++, td.getDocumentid());
			
			upd.executeUpdate();
			
		} catch(SQLException e) {
			Database.showSQLException(e);
		} finally {
			try {
				if(upd != null) { upd.close(); }
			} catch(SQLException sqle) { showSQLException(sqle); }
		}
	}
	
	/**	renames templates */
	public static void renameTemplate(TemplateDescriptor td, String newName) {
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("UPDATE templates SET documenttype = ? WHERE templateid = ?"); 
			upd=setString(1, newName, upd);
			upd.setString(2, td.getDocumentid());
			upd.executeUpdate();
			// The descriptor keeps its old name if the update throws. It is renamed only after
			// executeUpdate returns.
			td.setDocumenttype(newName);
		}catch(SQLException e) {
			Database.showSQLException(e);
		} finally {
			try {
		        if (upd != null) {
		        	upd.close();
		        }
			} catch(SQLException sqle) { showSQLException(sqle); }
		}
	}

	/**
	 * This only overwrites an existing row. An unknown id is logged and nothing is inserted. The
	 * clients database sync runs after the document update, and its failures are printed without
	 * affecting the stored document.
	 */
	public static void updateDocument(Document document) {
		String id = document.getId();
		if(existsDocument(id)) {
			updateDocument(document.getDescriptor(), document.getBytes(), document.getHash());

			// Update Klientendatenbank
			if(_clientsDb != null && document.getDescriptor().getDocumenttype().equalsIgnoreCase(TYP_STAMMDATEN)) {
				if ( document.getPersonDescriptor().isVisibleForDbPis() ) {
					// Der Client will, dass seine Stammdaten in der PIS-Datenbank gespeichert werden.
					// Dann speichern wir diese dort
					try {
						// The id returned by the clients database is stored on the person
						// descriptor and persisted, so later updates can refer to it.
						document.getPersonDescriptor().
								setDbPisID(_clientsDb.updateDb((XMLDocument) document));
						updatePersonDescriptor(document.getPersonDescriptor());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}				
			}

		} else {
			System.err.println("Error: Database.updateDocument(): documentid "+ id +" "
										+"existiert nicht in Datenbank.");
		}
	}
	
	private static void updateDocument(DocumentDescriptor dd, byte[] docbytes, byte[] hash) {
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("update documents set document = ?, patientid = ?, hash = ? where documentid = ?;");
			
			int ix = 1;
			upd.setBytes(ix++, docbytes);
			upd.setString(ix++, dd.getPatientid());
			upd.setString(ix++, Util.bytesToString(hash));
			upd.setString(ix++, dd.getDocumentid());
			
			upd.executeUpdate();
			
			// The event fires only when executeUpdate returns without an exception, even if zero
			// rows matched.
			fireDatabaseUpdateEvent(1, dd);
		
		} catch(SQLException e) {
			Database.showSQLException(e);
		} finally {
			try {
				if(upd != null) { upd.close(); }
			} catch(SQLException sqle) { showSQLException(sqle); }		
		}
	}
	
	/**
	 * Returns false for a null id and for any lookup error. So false does not prove the id is
	 * free.
	 */
	public static boolean existsDocument(String docid) {
		if(docid == null) {
			System.err.println("Database.existsDocument(): Document id is null! Returning false.");
			return false;
		}
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			q = _connection.prepareStatement("select document from documents where documentid = ?");
			q.setString(1, docid);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
		}
		return result;
	}

	public static boolean existsTemplateForMimetype(String destinationMimetype) {
		
		if(destinationMimetype == null) {
			return false;
		}
		
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			q = _connection.prepareStatement("select templateid from templates where destmimetype = ?");
			q.setString(1, destinationMimetype);
			rs = q.executeQuery();
			result = rs.next();	
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
		}
		return result;
	}
	
	public static boolean existsTemplate(String id) {
		if(id == null) {
			return false;
		}
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			q = _connection.prepareStatement("select templateid from templates where templateid = ?");
			q.setString(1, id);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
		}
		return result;
	}	
	
	public static boolean existsPatient(String patid) {
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			q = _connection.prepareStatement("select name from patients where id = ?;");		
			q.setString(1, patid);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
		}
		return result;		
	}

	/**
	 * The name goes through cutUserName, as in getPass and getPriv, so all three look up the same
	 * key.
	 */
	public static boolean existsUser(String uname) {
		String name = cutUserName(uname);		
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			q = _connection.prepareStatement("select name from users where name = ?;");
			q = setString(1, name, q);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
		}
		return result;
	}	
	
	public static ArrayList<User> getUsers() throws DatabaseException {
		return getUsers(_connection);
	}
	
	/**
	 * A null connection returns an empty list instead of throwing. Any other failure is wrapped as
	 * DatabaseException code 0.
	 */
	public static ArrayList<User> getUsers(Connection connection) throws DatabaseException {
		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<User> resultList = new ArrayList<User>();
		if(connection == null) { return resultList; } // nötig, falls ohne connection aufgerufen
		
		try {
			q = connection.prepareStatement("select name, priv from users;");
			rs = q.executeQuery();
			while(rs.next()) {
				// The privilege bytes are decoded with the platform default charset.
				User user = new User(getString(1, rs), new String(rs.getBytes(2)));
				resultList.add(user);
			}
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
			throw new DatabaseException(0, e);
		}
		return resultList;
	}
	
	public static String getPass(String uname) throws DatabaseException {
		return getPass(_connection, uname);
	}
	
	/**
	 * If no row matches, DatabaseException code 8 is thrown. If several rows match, the first
	 * password is used and a message is logged. Unlike getUsers, a null connection is not checked.
	 */
	public static String getPass(Connection connection, String uname) throws DatabaseException {
		PreparedStatement q = null;
		ResultSet rs = null;
		byte[] result = new byte[0];
		String name = cutUserName(uname);
	
		try {
			q = connection.prepareStatement("select pass from users where name = ?;");
			q = setString(1, name, q);
			rs = q.executeQuery();
			if(rs.next()) {
				result = rs.getBytes(1);
			} else {
				try {
					if(q != null) {
						q.close();
						q = null;
					}
					if(rs != null) {
						rs.close();
						rs = null;
					}			
				} catch(Exception ee) { ee.printStackTrace(); }
				throw new DatabaseException(8, null);
			}
			// A second row means the user name is duplicated. It is only reported.
			if(rs.next()) {
				System.err.println("Database.getPass(): User not unique.");
			}
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(SQLException e) {
			
			showSQLException(e);
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
			throw new DatabaseException(0, e);
		}	
		return new String(result);
	}
	
	public static String getPriv(String uname) throws DatabaseException {
		PreparedStatement q = null;
		ResultSet rs = null;
		String result = "";
		String name = cutUserName(uname);
		
		try {
			q = _connection.prepareStatement("select priv from users where name = ?;");						
			q = setString(1, name, q);
			rs = q.executeQuery();
			if(rs.next()) {
				result = new String(rs.getBytes(1));
			} else {								
				System.err.println("Database.getPriv(): Username not found: name = "+ name);
				try {
					if(q != null) {
						q.close();
						q = null;
					}
					if(rs != null) {
						rs.close();
						rs = null;
					}			
				} catch(Exception ee) { ee.printStackTrace(); }
				throw new DatabaseException(8, null);
			}
			if(rs.next()) {
				System.err.println("Database.getPriv(): Username not unique."); 
			}
			q.close();
		    q = null;
			rs.close();
			rs = null;
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if(q != null) {
					q.close();
					q = null;
				}
				if(rs != null) {
					rs.close();
					rs = null;
				}			
			} catch(Exception ee) { ee.printStackTrace(); }
			// The DatabaseException(8) thrown above is caught by this same catch block. It is
			// rethrown unchanged here so callers still see code 8 and not a wrapped code 0.
			if(e instanceof DatabaseException) {
				throw (DatabaseException) e;
			} else {
				throw new DatabaseException(0, e);
			}
		}
		return result;
	}

	/** Tries to create a new and unique document id */
	public static String createDocumentId() {
		String id = null;
		do {
			// The id is the current time in milliseconds. If that id is taken, the loop keeps
			// retrying until the clock moves on. The id is not reserved, so it is only known to be
			// unused at the moment of the check. A lookup error makes existsDocument return false,
			// which ends the loop.
			id = String.valueOf(new Date().getTime()); // auf Millisekunden genau ...
		} while(existsDocument(id));
		return id;
	}
	
	public static String createTemplateId() {
		String id = null;
		do {
			id = String.valueOf(new Date().getTime()); // auf Millisekunden genau ...
		} while(existsTemplate(id));
		return id;		
	}
	
	
	public static void createDocument(Document doc) {
		createDocument(doc, true);
	}
	
	/** Inserts the document into the database and, if allowed, into the PIS clients
	 *  database.
	 *  @param doc Document to be saved */
	public static void createDocument(Document doc, boolean insertIntoClientDb) {
		PreparedStatement upd = null;
		DocumentDescriptor dd = doc.getDescriptor();
		
		if(dd.getCreationdate() == null) {
			// A missing creation date is set to today before the row is built.
			dd.setCreationdate(Util.todayTimestamp());
		}
	
		// A duplicate id is logged and the call returns without writing anything.
		if(existsDocument(doc.getId())) {
			System.err.println("Error: Database.createDocument(): Documentid "+ doc.getId() +" "
					+"bereits vorhanden.");
			return;
		}
	    
		try {		    
			// The schema version is read on every insert. The locale and channelconfig columns and
			// their placeholders are added only at or above these thresholds. Column and
			// placeholder counts must stay equal: 14 base, 15 with locale, 16 with both.
			int version = Database.getMediToolsDatabaseVersion(_connection);
			// newer schema versions have additional columns
			boolean isMT900 = version >= Integer.parseInt("160629");
			boolean isMT91Dev = version >= Integer.parseInt("300000");
			// The clients database and the person descriptor are written before the documents row.
			// If the insert below fails, those writes are not undone.
			if(_clientsDb != null && insertIntoClientDb && 
					dd.getDocumenttype().equalsIgnoreCase(TYP_STAMMDATEN)) {
				if ( doc.getPersonDescriptor().isVisibleForDbPis() ) {
					// Der Client will, dass seine Stammdaten in der PIS-Datenbank gespeichert werden.
					// Dann speichern wir diese dort
					doc.getPersonDescriptor().setDbPisID(_clientsDb.insertIntoDb((XMLDocument) doc));
					updatePersonDescriptor(doc.getPersonDescriptor());
				}
			}
		
			upd = _connection.prepareStatement("insert into documents (documentid, patientid, authorid, " +
					"documenttype, mimetype, metaid, creationdate, comment, exportstate, userstate, " +
					"docversion, signinfo, document, hash"
					+ (isMT900 ? ", locale " : "")
					+ (isMT91Dev ? ", channelconfig " : "") + ")"
					+" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
					+ (isMT900 ? ", ?" : "")
					+ (isMT91Dev ? ", ?" : "") + ");");
			
			upd.setString(1, dd.getDocumentid());	//ID
			upd.setString(2, dd.getPatientid()); 	//PatientID
			
			upd = setString(3, dd.getAuthorid(), upd);		//AuthorID
			upd = setString(4, dd.getDocumenttype(), upd);	//Doctype
			
			upd.setString(5, dd.getMimetype());	//Mimetype
			upd.setString(6, dd.getMetaid());	//MetaID
			
			Timestamp ts = dd.getCreationdate();
			if(ts == null) {
				ts = new Timestamp((new Date()).getTime());
			}
			upd.setTimestamp(7, ts); //Creationdate

			upd = setString(8, dd.getComment(), upd);	//Comment
			
			upd.setString(9, dd.getExportstate());	//ExportState
			
			upd = setString(10, dd.getUserstate(), upd);	//UserState
			
			upd = setString(11, dd.getDocversion(), upd);	//DocVersion
			
			upd.setBytes(12, dd.getSigninfo());
			
			upd.setBytes(13, doc.getBytes());	//document
				
			upd.setString(14,  Util.bytesToString(doc.getHash()));	//hash
			
			// Parameter indexes 15 and 16 are set only under the same flags that added their
			// placeholders. Binding a parameter the statement doesn't have fails the insert.
			if(isMT900) {
				// When the descriptor has no locale, the application's current language is stored.
				String l = dd.getLocale() != null ? dd.getLocale().getLanguage() : Language.getLocale().getLanguage();
				upd.setString(15, l);
			}
			
			if(isMT91Dev) {
				if(dd.getChannelSetConfiguration() != null) {
					upd.setBytes(16, dd.getChannelSetConfiguration().getBytes());
				} else {
					upd.setBytes(16, null);
				}
			}
			
			upd.executeUpdate();
			
			// The creation mode, the cache entry and the event follow only a successful
			// executeUpdate. Any exception skips all three.
			doc.setCreationMode(2);			
			addToDescriptorCache(dd);
			fireDatabaseUpdateEvent(0, dd);
						
		} catch(SQLException e) {
			Database.showSQLException(e);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(upd != null) { upd.close(); }
			} catch(SQLException sqle) { showSQLException(sqle); }		
		}
	}
	
	/** Gets the PIS document in the database, i.e. the XMLDocument that holds patient
	 * 	master data. Returns null if none is found. */
	public static XMLDocument getStammdatenDocument(String patId) {
        // select all descriptors for a given patient id
		ArrayList<DocumentDescriptor> descrs = getDescriptorSet().getDocumentDescriptorList(patId);
		DocumentDescriptor dd = null;
		for(int i = 0; i < descrs.size(); i++) {
			dd = descrs.get(i);
			if(dd.getMetaid().equalsIgnoreCase("PIS") 
					&& dd.getDocumenttype().equalsIgnoreCase(TYP_STAMMDATEN)) {
				break;
			}
			// The reset here leaves dd null when the loop ends without a match.
			dd = null;
		}
        
        if(dd != null) {
        	Document doc = getDocument(dd, false);
        	if(doc instanceof XMLDocument) {
        		return (XMLDocument) doc;
        	}
        } 
        return null;
	}

	/** Retrieves the "volume document" for a given patient. Creates a new one if it does
	 * not exist yet. */
	public static XMLDocument getVolumeDocument(String patId) {
		DescriptorSet set = getDescriptorSet();
		DocumentDescriptor[] volumedds = set.getDocumentDescriptorsByMeta(patId, META_VOLUME);
		XMLDocument volume;
		
		// no volume document available; create one
		if(volumedds.length == 0) {
			XMLDocumentType type = (XMLDocumentType) DocumentType.getByMetaID(META_VOLUME);
			volume = (XMLDocument) type.createNewDocument(getPersonDescriptor(patId));
			createDocument(volume);
		} else {
			volume = (XMLDocument) getDocument(volumedds[0], false);
		}
		return volume;
	}
	
	/** Creates a document from the stored bytes, using the document type of its mime type. */
	public static Document getMetaDocument(DocumentDescriptor descr) {
		String docid = descr.getDocumentid();
		String mimeType = descr.getMimetype();
		DocumentType type = DocumentType.getByMimeType(mimeType);
		if(type == null) {
			System.err.println("Database.getMetaDocument: DocumentType konnte nicht bestimmt werden. (mimeType="+mimeType+")");
			return null;
		}
		return type.createDocument(getDocumentBytes(docid), descr, null);
	}
	
	/** Loads document from database.
	 * @param documentid
	 * @param changeWriteAccess passed on to the loading of the document
	 * @return Document or null, if no descriptor with the given id exists.
	 */
	public static Document getDocument(String documentid, boolean changeWriteAccess) {
		DocumentDescriptor dd = getDescriptorSet().getDocumentDescriptor(documentid);
		// An id without a descriptor yields null without touching the database.
		if(dd == null) { return null; }
		return getDocument(dd, changeWriteAccess);
	}
	
	public static Document getDocument(DocumentDescriptor descr, boolean changeWriteAccess) {
		return getDocument(descr, changeWriteAccess, true);
	}

}
