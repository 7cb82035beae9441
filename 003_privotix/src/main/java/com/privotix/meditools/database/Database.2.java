package com.privotix.meditools.database;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static access to the MediTools database.
 */
public class Database {

	private static Connection _connection = null;

	private static DescriptorSet _descriptorCache = null;

	/*
	 * Template queries
	 */

	/**
	 * Gets all templates up to the given licence type for the given
	 * destination meta id. Templates whose document type contains "fiebing"
	 * are skipped.
	 * 
	 * @return TemplateDescriptor[]
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByMetaidFromConnection(Connection c, String metaid, int licenseType) {

		// A missing connection gives an empty array rather than null.
		if (c == null) {
			return (new TemplateDescriptor[] {});
		}

		// The optional columns are appended only when the database version is high enough. Columns
		// 7 and 8 are read under the same flags.
		boolean isMT402 = Database.getMediToolsDatabaseVersion(c) >= Integer
				.parseInt(UpdateStrategies.MEDITOOLS_4_0_2);
		boolean isMT91DEV = (Database.getMediToolsDatabaseVersion(c) >= Integer
				.parseInt("300000"));

		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<TemplateDescriptor> templates = new ArrayList<TemplateDescriptor>();

		try {
			q = c.prepareStatement("select templateid, authorid, documenttype, destmimetype, mimetype, creationdate "
					+ (isMT402 ? ", licensetype" : "") + (isMT91DEV ? ", channelconfig" : "")
					+ " from templates " + " where licenseType<=? and destmetaid=?");

			q.setInt(1, licenseType);
			q.setString(2, metaid);
			rs = q.executeQuery();

			TemplateDescriptor td = null;
			while (rs.next()) {
				td = new TemplateDescriptor();
				td.setDocumentid(rs.getString(1));
				td.setAuthorid(Database.getString(2, rs));
				td.setDocumenttype(Database.getString(3, rs));
				td.setDestinationMimetype(rs.getString(4));
				td.setMimetype(rs.getString(5));
				td.setCreationdate(rs.getTimestamp(6));
				td.setDestinationMetaID(metaid);
				if (isMT402) {
					td.setLicenseType(rs.getInt(7));
				}
				if (isMT91DEV) {
					byte[] b = rs.getBytes(8);
					if (b != null) {
						td.setChannelSetConfiguration(new ChannelSetConfiguration(b));
					}
				}
				if (!td.getDocumenttype().toLowerCase().contains("fiebing")) {
					templates.add(td);
				}
			}

			td = null;

			q.close();
			q = null;
			rs.close();
			rs = null;

		} catch (SQLException e) {
			showSQLException(e);
			try {
				if (q != null) {
					q.close();
					q = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		// After an SQLException the rows read before the failure are still returned, so the array
		// can be partial.
		return (templates.toArray(new TemplateDescriptor[] {}));
	}


	/**
	 * Gets all templates up to the given licence type that are included in
	 * the given ChannelSetConfiguration.
	 * 
	 * @return TemplateDescriptor[]
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByChannelConfiguration(ChannelSetConfiguration channelSetConfiguration, int licenseType) {
		// This uses the shared static connection; when it is null the result is an empty array.
		return getTemplateDescriptorsByChannelConfigurationFromConnection(_connection, channelSetConfiguration, licenseType);
	}

	/**
	 * Gets all templates up to the given licence type that are included in
	 * the given ChannelSetConfiguration. Templates whose document type
	 * contains "fiebing" are skipped.
	 * 
	 * @return TemplateDescriptor[]
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByChannelConfigurationFromConnection(Connection c, ChannelSetConfiguration channelSetConfiguration, int licenseType) {

		if (c == null) {
			return (new TemplateDescriptor[] {});
		}

		boolean isMT91DEV = (Database.getMediToolsDatabaseVersion(c) >= Integer
				.parseInt("300000"));

		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<TemplateDescriptor> templates = new ArrayList<TemplateDescriptor>();

		try {
			q = c.prepareStatement("select templateid, authorid, documenttype, destmimetype, destmetaid, mimetype, creationdate "
					+ (isMT91DEV ? ", channelconfig" : "")
					+ " from templates "
					+ " where licenseType<=?");

			q.setInt(1, licenseType);
			rs = q.executeQuery();

			TemplateDescriptor td = null;
			while (rs.next()) {
				td = new TemplateDescriptor();
				td.setDocumentid(rs.getString(1));
				td.setAuthorid(Database.getString(2, rs));
				td.setDocumenttype(Database.getString(3, rs));
				td.setDestinationMimetype(rs.getString(4));
				// Because destmetaid is selected as column 5, mimetype and creationdate move to 6
				// and 7, and channelconfig stays at 8.
				td.setDestinationMetaID(rs.getString(5));
				td.setMimetype(rs.getString(6));
				td.setCreationdate(rs.getTimestamp(7));
				if (isMT91DEV) {
					byte[] b = rs.getBytes(8);
					if (b != null) {
						td.setChannelSetConfiguration(new ChannelSetConfiguration(b));
					}
				}
				// The licensetype column is not selected here, so each descriptor gets the
				// requested upper bound rather than its stored value.
				td.setLicenseType(licenseType);
				// The document type check runs before the channel test, so skipped templates never
				// reach includes().
				if (td.getDocumenttype().toLowerCase().contains("fiebing")) {
					continue;
				}
				// Rows are filtered in memory: the query returns every template up to the licence
				// type, and only those whose configuration is included are kept.
				if (channelSetConfiguration.includes(td.getChannelSetConfiguration())) {
					templates.add(td);
				}
			}

			td = null;

			q.close();
			q = null;
			rs.close();
			rs = null;

		} catch (SQLException e) {
			showSQLException(e);
			try {
				if (q != null) {
					q.close();
					q = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return (templates.toArray(new TemplateDescriptor[] {}));
	}


	/**
	 * Create new template in database
	 * 
	 * @param t WordTemplate to be put into database
	 * @param doWriteUTF whether author id and document type are written via setString(int, String, PreparedStatement)
	 */
	@SuppressWarnings("deprecation")
	public static void createTemplate(WordTemplate t, boolean doWriteUTF) {

		PreparedStatement upd = null;
		TemplateDescriptor td = t.getTemplateDescriptor();

		// The insert is refused before any SQL runs if a document with this id already exists.
		if (existsDocument(t.getId())) {
			throw new RuntimeException(Messages.getString("Database.0002")
					+ " " + t.getId() + " " + Messages.getString("Database.0003"));
		}

		try {
			int version = Database.getMediToolsDatabaseVersion(_connection);
			boolean isMT402 = version >= Integer
					.parseInt(UpdateStrategies.MEDITOOLS_4_0_2);
			boolean isMT91DEV = (version >= Integer
					.parseInt("300000"));
			
			String statement = "insert into templates "
					+ "(templateid, authorid, documenttype, mimetype, destmimetype, creationdate, document"
					+ ", fieldsetting, hash, destmetaid" + (isMT402 ? ", licensetype" : "") + (isMT91DEV ? ", channelconfig" : "") + ") "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
					+ (isMT402 ? ", ?" : "")
					+ (isMT91DEV ? ", ?" : "")
					+ ")";

			upd = _connection.prepareStatement(statement);
			upd.setString(1, td.getDocumentid());
			// With doWriteUTF the author and document type go through Database.setString instead
			// of the plain JDBC call.
			if (doWriteUTF) {
				upd = Database.setString(2, td.getAuthorid(), upd);
				upd = Database.setString(3, td.getDocumenttype(), upd);
			} else {
				upd.setString(2, td.getAuthorid());
				upd.setString(3, td.getDocumenttype());
			}
			upd.setString(4, td.getMimetype());
			upd.setString(5, td.getDestinationMimetype());
			// A missing creation date is stored as the current time.
			Timestamp ts = td.getCreationdate();
			if (ts == null) {
				ts = new Timestamp((new Date()).getTime());
			}
			upd.setTimestamp(6, ts);
			upd.setBytes(7, t.getBytes());
			upd.setBytes(8, t.getFieldSetting().getBytes());
			upd.setString(9, Util.bytesToString(t.getHash()));
			upd.setString(10, td.getDestinationMetaID());
			if (isMT402) {
				upd.setInt(11, td.getLicenseType());
			}
			if (isMT91DEV) {
				if (td.getChannelSetConfiguration() != null) {
					upd.setBytes(12, td.getChannelSetConfiguration().getBytes());				
				} else {
					upd.setBytes(12, null);
				}
			}

			upd.executeUpdate();
			// The creation mode is set only after the insert succeeds; an SQLException leaves it
			// unchanged.
			t.setCreationMode(2);

		} catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ee) {
				showSQLException(ee);
			}
		}
	}

	/**
	 * Updates an existing template in database
	 * 
	 * @param t WordTemplate to be modified in database
	 */
	@SuppressWarnings("deprecation")
	public static void updateTemplate(WordTemplate t) {
		PreparedStatement upd = null;
		TemplateDescriptor td = t.getTemplateDescriptor();

		if (existsDocument(t.getId())) {
			throw new RuntimeException(Messages.getString("Database.0004")
					+ " " + t.getId() + " " + Messages.getString("Database.0005"));
		}
		try {
			int version = Database.getMediToolsDatabaseVersion(_connection);
			boolean isMT91DEV = (version >= Integer.parseInt("300000"));

			// The id is only the WHERE key; every other column is overwritten with the
			// descriptor's values.
			String st = "update templates "
					+ "set authorid = ?, documenttype = ?, mimetype = ?, destmimetype = ?, creationdate = ?, document = ?, fieldsetting = ?, hash = ?, destmetaid = ?, licensetype = ?"
					+ (isMT91DEV ? ", channelConfig = ?" : "")
					+ " "
					+ "where templateid"
					+ " = "
					+ "?";
			upd = _connection.prepareStatement(st);
			upd = Database.setString(1, td.getAuthorid(), upd);
			upd = Database.setString(2, td.getDocumenttype(), upd);
			upd.setString(3, td.getMimetype());
			upd.setString(4, td.getDestinationMimetype());
			Timestamp ts = td.getCreationdate();
			if (ts == null) {
				ts = new Timestamp((new Date()).getTime());
			}
			upd.setTimestamp(5, ts);
			upd.setBytes(6, t.getBytes());
			upd.setBytes(7, t.getFieldSetting().getBytes());
			upd.setString(8, Util.bytesToString(t.getHash()));
			upd.setString(9, td.getDestinationMetaID());
			upd.setInt(10, td.getLicenseType());
			// The id is bound after the optional channelconfig column, so it lands at position 11
			// or 12.
			int ixID = 11;
			if (isMT91DEV) {
				if (td.getChannelSetConfiguration() != null) {
					upd.setBytes(11, td.getChannelSetConfiguration().getBytes());
				} else {
					upd.setBytes(11, null);
				}
				ixID = 12;
			}
			upd.setString(ixID, td.getDocumentid());
			upd.executeUpdate();
		} catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ee) {
				showSQLException(ee);
			}
		}
	}


	// #########################################################################################################

	/*
	 * 
	 * Document Descriptor queries
	 */

	/**
	 * Updates a DocumentDescriptor in database
	 * 
	 * @param descr New DocumentDescriptor
	 */
	@SuppressWarnings("deprecation")
	public static void updateDocumentDescriptor(DocumentDescriptor descr) {
		PreparedStatement upd = null;
		int ixID = 0;

		String id = descr.getDocumentid();
		// Null and empty ids are rejected before the existence check.
		if (id != null && !id.equals("")) {
			if (!existsDocument(id)) {
				throw new RuntimeException(
						Messages.getString("Database.0007") + " " + id + " "
								+ Messages.getString("Database.0008"));
			}
		} else {
			throw new RuntimeException(Messages.getString("Database.0006"));
		}

		int version = Database.getMediToolsDatabaseVersion(_connection);

		try {
			boolean isMT900 = version >= Integer
					.parseInt("160629");
			boolean isMT91DEV = (version >= Integer
					.parseInt("300000"));
			
			upd = _connection.prepareStatement("update documents "
					+ "set patientid = ?, authorid = ?,"
					+ "documenttype = ?,"
					+ "mimetype = ?," + "metaid = ?,"
					+ "creationdate = ?," + "comment = ?,"
					+ "exportstate = ?," + "userstate = ?,"
					+ "docversion = ?" 
					+ (isMT900 ? ", locale = ? " : "")
					+ (isMT91DEV ? ", channelconfig = ?" : "")
					+ " "
					+ "where documentid"
					+ " = "
					+ "?"
			);

			upd.setString(1, descr.getPatientid());
			upd = Database.setString(2, descr.getAuthorid(), upd);
			upd = Database.setString(3, descr.getDocumenttype(), upd);
			upd.setString(4, descr.getMimetype());
			upd.setString(5, descr.getMetaid());
			// The creation date is required here: a null value throws a NullPointerException
			// before any statement runs, while the template methods fall back to the current time.
			Timestamp ts = new Timestamp(descr.getCreationdate().getTime());
			upd.setTimestamp(6, ts);
			upd = Database.setString(7, descr.getComment(), upd);
			upd.setString(8, descr.getExportstate());
			upd = Database.setString(9, descr.getUserstate(), upd);
			upd = Database.setString(10, descr.getDocversion(), upd);
			ixID = 11;
			// The version thresholds nest (300000 > 160629), so a database with channelconfig
			// always has the locale column too. That is why channelconfig is bound at the fixed
			// position 12 and the id ends at 11, 12 or 13.
			if (isMT900) {
				// Without a locale on the descriptor, the language of Language.getLocale() is
				// stored instead.
				String l = ((descr.getLocale() != null) ? descr.getLocale()
						.getLanguage() : Language.getLocale().getLanguage());
				upd.setString(11, l);
				ixID = 12;
			}
			if (isMT91DEV) {
				if (descr.getChannelSetConfiguration() != null) {
					upd.setBytes(12, descr.getChannelSetConfiguration().getBytes());
				} else {
					upd.setBytes(12, null);
				}
				ixID = 13;
			}
			// The id binds to the last placeholder, whose position depends on how many optional
			// columns were added to the SET list above.
			upd.setString(ixID, descr.getDocumentid());

			upd.executeUpdate();
			// The update event fires only after executeUpdate succeeds; an SQLException skips it.
			fireDatabaseUpdateEvent(2, descr);
		} catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ee) {
				showSQLException(ee);
			}
		}
	}


	/**
	 * Updates an existing PersonDescriptor in database and in the descriptor cache
	 * 
	 * @param descr New PersonDescriptor
	 */
	@SuppressWarnings("deprecation")
	public static void updatePersonDescriptor(PersonDescriptor descr) {
		PreparedStatement upd = null;

		String id = descr.getId();
		if (id != null && !id.equals("")) {
			if (!existsPatient(id)) {
				throw new RuntimeException(Messages.getString("Database.0011")
						+ " " + id + " " + Messages.getString("Database.0012"));
			}
		} else {
			throw new RuntimeException(Messages.getString("Database.0009") + " "
					+ id + " " + Messages.getString("Database.0010"));
		}

		// A node id of -1 is rejected before any SQL runs.
		if (descr.getNodeId() == -1) {
			throw new RuntimeException(
					"Person "
							+ descr.toString()
							+ " has nodeId = -1");
		}

		try {
			int version = Database.getMediToolsDatabaseVersion(_connection);
			if (version >= Integer
					.parseInt("210125")) {
				upd = _connection
						.prepareStatement("update patients set name = ?, surname = ?, birthdate = ?, sex = ?, type = ?, creationdate = ?, nodeid = ?, dbpisid = ?, DBPISVISIBLE = ? where id = ?");
			} else if (version >= Integer
					.parseInt("131118")) {
				upd = _connection
						.prepareStatement("update patients set name = ?, surname = ?, birthdate = ?, sex = ?, type = ?, creationdate = ?, nodeid = ? where id = ?");
			} else {
				upd = _connection
						.prepareStatement("update patients set name = ?, surname = ?, birthdate = ?, sex = ?, type = ?, creationdate = ? where id = ?");
			}

			upd = Database.setString(1, descr.getLastName(), upd);
			upd = Database.setString(2, descr.getFirstName(), upd);

			// Failures while binding or executing are only printed here. The cache refresh and the
			// update event below still run, even when the row was not changed.
			try {
				upd.setDate(3, descr.getBirthdate());			
				upd.setShort(4, (short) (descr.getSex()));
				upd.setShort(5, (short) (descr.getPersonType()));
				upd.setDate(6, descr.getCreationdate());
	
				// Each branch must bind exactly the placeholders of the statement chosen by the
				// same version test above, with the id always last: position 10, 8 or 7.
				if (version >= Integer
						.parseInt("210125")) {
					// The short cast wraps values outside -32768..32767, so a node id of 40000 is
					// written as -25536.
					upd.setShort(7, (short) (descr.getNodeId()));
					upd.setShort(8, (short) (descr.getDbPisID()));
					upd.setShort(9, (short) (descr.isVisibleForDbPis() ? 1 : 0));
					upd.setString(10, id);
				} else if (version >= Integer
						.parseInt("131118")) {
					upd.setShort(7, (short) (descr.getNodeId()));
					upd.setString(8, id);
				} else {
					upd.setString(7, id);
				}
				upd.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The old cache entry is removed before the new descriptor is added, so the cache
			// keeps one entry per person id.
			if (_descriptorCache != null) {
				PersonDescriptor pd = _descriptorCache.getPersonDescriptor(descr.getId());
				removeFromDescriptorCache(pd);
				addToDescriptorCache(descr);
			}
			fireDatabaseUpdateEvent(5, descr);
		} catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ee) {
				showSQLException(ee);
			}
		}
	}

	/**
	 * Returns the raw value of the meta information set <code>entity</code>.
	 * 
	 * @param entity the name of the information set to be retrieved
	 * 
	 * @return the raw value of the information set. Returns <code>null</code>
	 * if an error occurred while retrieving the value.
	 */
	public static byte[] metaValue(String entity) {
		return metaValueByConnection(_connection, entity);
	}

	/**
	 * Returns the raw value of the meta information set <code>entity</code>.
	 * 
	 * @param c Connection to use for reteriving the given entity
	 * @param entity the name of the information set to be retrieved
	 * 
	 * @return the raw value of the information set. Returns <code>null</code>
	 * if an error occurred while retrieving the value.
	 */
	public static byte[] metaValueByConnection(Connection c, String entity) {
		PreparedStatement q = null;
		ResultSet rs = null;

		byte[] bytes = new byte[0];
		// A missing connection returns an empty array, while a missing entity or an error returns
		// null, so callers can tell the two apart.
		if (c == null) {
			return (bytes);
		}

		try {
			q = c.prepareStatement("select val from meta where entity = ?;");
			q.setString(1, entity);
			rs = q.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				bytes = rs.getBytes(1);
				q.close();
				q = null;
				rs.close();
				rs = null;
				return bytes;
			} else {
				System.err
						.println("Database.metaValue(): Error: Meta entity not found: "
								+ entity);
				return null;
			}
		} catch (Exception e) {
			System.err.println("Error while retrieving meta entity.");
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
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		}
	}

	public static String getDatabasePassword() throws DatabaseException {
		return getDBPwdFromRegistry();
	}

	public static void changeDatabasePassword(String newPass) throws DatabaseException {
		changeDatabasePasswordFB(newPass);
	}

	protected static void changeDatabasePasswordDQL(String newPass) throws SQLException, DatabaseException {
		// The new password is stored through setDBPwd before SET PASSWORD runs on the connection.
		setDBPwd(newPass);

		PreparedStatement s = _connection.prepareStatement("SET PASSWORD ?");
		s.setString(1, newPass);
		s.execute();
		System.out.println("Datenbank-Kennwort geändert.");
	}
}
