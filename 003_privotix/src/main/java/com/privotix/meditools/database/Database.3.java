package com.privotix.meditools.database;
import com.privotix.meditools.Messages;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Static JDBC access to the MediTools database tables.
 */
public class Database {

	/**
	 * Shared by every method here. Only some methods return early when it is null.
	 */
	private static Connection _connection = null;
	static ClientsDb _clientsDb = null;

	/**
	 * On a server installation, the Firebird gsec tool changes the password of the stored database
	 * user. It logs in with the old password from getDBPwdFromRegistry. Otherwise only the stored
	 * password changes.
	 */
	protected static void changeDatabasePasswordFB(String newPass)
			throws DatabaseException {
		String oldPass = null;
		oldPass = getDBPwdFromRegistry();
		if (isServerInstallation()) {
			// The "..." slots at even indices are filled below with the executable, the login
			// user, the old password, the user to modify (the same as the login user) and the new
			// password.
			String[] cmd =
				{
							"...",
							"-user",
							"...",
							"-password",
							"...",
							"-modify",
							"...",
							"-pw",
							"..."};
			// -2147483646 is HKEY_LOCAL_MACHINE
			String fbroot = MTWinUtil.getRegistryKey(
					-2147483646,
					"SOFTWARE\\Firebird Project\\Firebird Server\\Instances", "DefaultInstance");

			File gsecFile = new File(fbroot, "bin/gsec.exe");
			String gsecPath = gsecFile.toString();
			// The canonical form resolves "bin/gsec.exe" against the instance root. If that fails,
			// the plainly joined path is kept.
			try {
				gsecPath = gsecFile.getCanonicalPath();
			}
			catch (Exception e) {
			}
			cmd[0] = gsecPath;
			cmd[2] = getDBUserFromRegistry();
			cmd[4] = oldPass;
			cmd[6] = cmd[2];
			cmd[8] = newPass;
			try {
				// The new password is stored before gsec runs. If starting or waiting for the
				// process throws, the catch puts the old one back and rethrows.
				setDBPwd(newPass);
				Process wp = Runtime.getRuntime().exec(cmd);
				wp.waitFor();
				System.out.println("Datenbank-Kennwort ge\u00e4ndert.");
			}
			catch (Exception e) {
				e.printStackTrace();
				setDBPwd(oldPass);
				throw new DatabaseException(11, e);
			}
		}
		// This line is reached only when nothing was thrown. On a server installation it stores
		// the same new password a second time.
		setDBPwd(newPass);
	}

	/**
	 * Stores the string's bytes in the platform default charset. The name is cut with cutUserName,
	 * just as createUser stores it, so both match the same row.
	 */
	public static void setPass(String uname, String pass) {
		PreparedStatement upd = null;
		String name = cutUserName(uname);
		try {
			upd =
					_connection.prepareStatement(
							"update users set pass = ? where name = ?;");
			upd.setBytes(1, pass.getBytes());

			setString(2, name, upd);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	public static void setPriv(String uname, String priv) {
		PreparedStatement upd = null;
		String name = cutUserName(uname);
		try {
			upd =
					_connection.prepareStatement(
							"update users set priv  = ? where name = ?;");
			upd.setBytes(1, priv.getBytes());
			setString(2, name, upd);

			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	/**
	 * If encryption fails, the stack trace is printed and an empty value is written for "maxuser".
	 */
	public static void updateMaxUsers(int nbMaxUsers) {
		String eKey = ""; //$NON-NLS-1$
		try {
			eKey = MTAuthenticator.encrypt(Integer.toString(nbMaxUsers));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		updateMetaValue("maxuser", eKey.getBytes()); //$NON-NLS-1$
	}

	public static void updateMetaValue(String entity, byte[] bytes) {
		updateMetaValue(_connection, entity, bytes);
	}

	/**
	 * A null connection throws here, whereas createMetaValue silently returns. An update of an
	 * entity that does not exist changes no rows and raises nothing.
	 */
	public static void updateMetaValue(Connection c, String entity, byte[] bytes) {
		PreparedStatement upd = null;
		if (c == null) {
			throw new RuntimeException(Messages.getString("Database.0013")); //$NON-NLS-1$
		}
		try {
			upd = c.prepareStatement("update meta set val = ? where entity = ?;"); //$NON-NLS-1$
			upd.setBytes(1, bytes);
			upd.setString(2, entity);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	public static void createMetaValue(String entity, byte[] bytes) {
		createMetaValue(_connection, entity, bytes);
	}

	public static void createMetaValue(Connection c, String entity, byte[] bytes) {
		PreparedStatement upd = null;
		if (c == null) {
			return;
		}
		try {
			upd =
					c.prepareStatement("insert into meta (entity, val) values (?, ?);"); //$NON-NLS-1$
			upd.setString(1, entity);
			upd.setBytes(2, bytes);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	public static void deleteMetaValue(String entity) {
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("delete from meta where entity = ?;"); //$NON-NLS-1$
			upd.setString(1, entity);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	/**
	 * Returns an empty array when there is no connection or no matching row. An SQLException is
	 * printed and the current result is returned. Other exceptions are wrapped in a
	 * DatabaseException.
	 */
	public static byte[] typeEntry(String key) throws DatabaseException {
		PreparedStatement q = null;
		ResultSet rs = null;
		byte[] result = new byte[0];
		if (_connection == null) {
			return result;
		}
		try {
			q = _connection.prepareStatement("select object from types where name = ?;"); //$NON-NLS-1$
			q.setString(1, key);
			rs = q.executeQuery();
			if (rs.next()) {
				result = rs.getBytes(1);
			}
			else {
				System.err.println("Type entry not found: " + key); //$NON-NLS-1$
			}
			q.close();
			q = null;
			rs.close();
			rs = null;
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			try {
				if (q != null) {
					q.close();
					q = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			throw new DatabaseException(0, e, "Error while retrieving type entry \"" + key + "\"");
		}
		return result;
	}



	/**
	 * Each name is deleted by a separate statement while this result set is still open.
	 * removeTypeEntry reports its own errors, so one failed delete does not stop the loop.
	 */
	public static void clearAllTypeEntries() throws DatabaseException {
		PreparedStatement q = null;
		ResultSet rs = null;
		try {
			q = _connection.prepareStatement("select name from types;"); //$NON-NLS-1$
			rs = q.executeQuery();
			while (rs.next()) {
				String entryName = rs.getString(1);
				removeTypeEntry(entryName);
			}
			q.close();
			q = null;
			rs.close();
			rs = null;
		}
		catch (Exception e) {
			try {
				if (q != null) {
					q.close();
					q = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			throw new DatabaseException(0, e, "Error while clearing type entries.");
		}
	}

	public static void updateTypeEntry(String key, byte[] value) {
		PreparedStatement upd = null;
		try {
			upd =
					_connection.prepareStatement(
							"update types set object = ? where name = ?;"); //$NON-NLS-1$
			upd.setBytes(1, value);
			upd.setString(2, key);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	public static void createTypeEntry(String key, byte[] value) {
		PreparedStatement upd = null;
		if (_connection == null) {
			return;
		}
		try {
			upd =
					_connection.prepareStatement(
							"insert into types (object, name) values (?, ?);"); //$NON-NLS-1$
			upd.setBytes(1, value);
			upd.setString(2, key);
			upd.executeUpdate();
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	public static void removeTypeEntry(String key) {
		PreparedStatement upd = null;
		if (_connection == null) {
			return;
		}
		try {
			upd = _connection.prepareStatement("delete from types where name = ?;"); //$NON-NLS-1$
			upd.setString(1, key);
			upd.executeUpdate();
		} catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	/**
	 * There is no null check on the connection. Any exception, including one from a missing
	 * connection, is printed and yields false.
	 */
	public static boolean existsTypeEntry(String key) {
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			q =
					_connection.prepareStatement(
							"select name from types where name = ?;"); //$NON-NLS-1$
			q.setString(1, key);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
			q = null;
			rs.close();
			rs = null;
		}
		catch (Exception e) {
			System.err.println("Error while retrieving type entry."); //$NON-NLS-1$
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
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	public static boolean existsMetaValue(String entity) {
		PreparedStatement q = null;
		ResultSet rs = null;
		boolean result = false;
		if (_connection == null) {
			return result;
		}
		try {
			q = _connection.prepareStatement("select entity from meta where entity = ?;"); //$NON-NLS-1$
			q.setString(1, entity);
			rs = q.executeQuery();
			result = rs.next();
			q.close();
			q = null;
			rs.close();
			rs = null;
		}
		catch (Exception e) {
			System.err.println("Error while queriing meta entity."); //$NON-NLS-1$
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
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the stored "nextpatientid" counter unless a patient with that id already exists. In
	 * that case it scans every patient id and returns the largest numeric one plus one, counting
	 * non-numeric ids as 0. For example, ids "7", "12" and "A3" give "13". The id is not reserved
	 * here; callers must follow with incPatientIdMeta.
	 */
	private static String nextPatientId() {
		ResultSet rs = null;
		PreparedStatement q = null;
		byte[] idbytes = metaValue("nextpatientid"); //$NON-NLS-1$
		String id = new String(idbytes);
		if (existsPatient(id)) {
			try {
				q = _connection.prepareStatement("select (id) from patients;"); //$NON-NLS-1$
				rs = q.executeQuery();
				int intid = 0;
				int maxid = 0;
				while (rs.next()) {
					id = rs.getString(1);
					try {
						intid = (new Integer(id)).intValue();
					}
					catch (NumberFormatException e2) {
						intid = 0;
					}
					maxid = Math.max(maxid, intid);
				}
				id = String.valueOf((new Integer(maxid)).intValue() + 1);
				q.close();
				q = null;
				rs.close();
				rs = null;
			}
			catch (SQLException e) {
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
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return id;
	}

	/**
	 * Reads the next id and then advances the stored counter past it.
	 */
	public static String createPatientId() {
		String id = nextPatientId();
		incPatientIdMeta(id);
		return id;
	}

	public static PersonDescriptor createPersonDescriptor() {
		PersonDescriptor pd = new PersonDescriptor();
		String id = nextPatientId();
		incPatientIdMeta(id);
		java.sql.Date date = Util.todaySQLDate();
		pd.setId(id);
		pd.setLastName(Messages.getString("Database.0014")); //$NON-NLS-1$
		pd.setFirstName(""); //$NON-NLS-1$
		pd.setBirthdate(date);
		pd.setCreationdate(date);
		pd.setSex(0);
		pd.setIsVisibleForDbPis(ApplProperties.getBooleanProperty("clientsdb.automaticExport")); //$NON-NLS-1$
		return pd;
	}

	public static PersonDescriptor createPatient() {
		PersonDescriptor pd = createPersonDescriptor();
		createPerson(pd);
		return pd;
	}

	public static void createPerson(PersonDescriptor pd) {
		createPerson(_connection, pd, true);
	}

	/**
	 * The column list depends on the schema version, which is always read from _connection even
	 * when c is a different connection. Version 131118 and later adds nodeid. Version 210125 and
	 * later also adds dbpisid and DBPISVISIBLE.
	 */
	public static void createPerson(Connection c, PersonDescriptor pd, boolean addToCache) {
		PreparedStatement upd = null;
		try {
			int version = getMediToolsDatabaseVersion(_connection);
			if (version >= Integer.parseInt("210125")) { //$NON-NLS-1$
				upd = c.prepareStatement(
						"insert into patients (id, name, surname, birthdate, sex, type, creationdate, nodeid, dbpisid, DBPISVISIBLE)" //$NON-NLS-1$
								+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);"); //$NON-NLS-1$
			}
			else if (version >= Integer.parseInt("131118")) { //$NON-NLS-1$
				upd = c.prepareStatement(
						"insert into patients (id, name, surname, birthdate, sex, type, creationdate, nodeid)" //$NON-NLS-1$
								+ " values (?, ?, ?, ?, ?, ?, ?, ?);"); //$NON-NLS-1$
			}
			else {
				upd = c.prepareStatement(
						"insert into patients (id, name, surname, birthdate, sex, type, creationdate)" //$NON-NLS-1$
								+ " values (?, ?, ?, ?, ?, ?, ?);"); //$NON-NLS-1$
			}
			upd.setString(1, pd.getId());
			upd = setString(2, pd.getLastName(), upd);
			upd = setString(3, pd.getFirstName(), upd);
			upd.setDate(4, pd.getBirthdate());
			upd.setShort(5, (short) pd.getSex());
			upd.setShort(6, (short) pd.getPersonType());
			upd.setDate(7, pd.getCreationdate());
			// These thresholds must match the ones used to choose the statement above, so the
			// number of bound parameters equals the number of placeholders.
			if (version >= Integer.parseInt("131118")) { //$NON-NLS-1$
				upd.setShort(8, (short) pd.getNodeId());
			}
			if (version >= Integer.parseInt("210125")) { //$NON-NLS-1$
				upd.setShort(9, (short) pd.getDbPisID());
				// Visibility is stored as a short, 1 or 0.
				upd.setShort(10, (short) (pd.isVisibleForDbPis() ? 1 : 0));
			}
			upd.executeUpdate();
			// The cache entry and the update event come only after a successful insert, and only
			// when the caller asks for them.
			if (addToCache) {
				addToDescriptorCache(pd);
				fireDatabaseUpdateEvent(4, pd);
			}
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
	}

	/**
	 * lastId must parse as a decimal int, or a NumberFormatException is thrown. Example: "13"
	 * stores "14".
	 */
	protected static void incPatientIdMeta(String lastId) {
		String nextid = String.valueOf((new Integer(lastId)).intValue() + 1);
		updateMetaValue("nextpatientid", nextid.getBytes()); //$NON-NLS-1$
	}

	/**
	 * The external client entry goes first. A failure there is printed and does not stop the local
	 * delete.
	 */
	public static void deletePatient(PersonDescriptor pd) {
		String id = pd.getId();
		PreparedStatement upd = null;
		try {
			try {
				if ((_clientsDb != null) && pd.isVisibleForDbPis()) {
					_clientsDb.deleteClientFromDb(pd.getDbPisID());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Documents are deleted before the patient row they refer to.
			upd = _connection.prepareStatement("delete from documents where patientid = ?;"); //$NON-NLS-1$
			upd.setString(1, id);
			upd.executeUpdate();
			upd.close();
			upd = _connection.prepareStatement("delete from patients where id = ?;"); //$NON-NLS-1$
			upd.setString(1, id);
			upd.executeUpdate();
			upd.close();
			upd = null;
		}
		catch (SQLException e) {
			showSQLException(e);
		} finally {
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
		}
		// The cache is rebuilt and the event is fired even when a delete step failed.
		initializeDescriptorCache();
		fireDatabaseUpdateEvent(6, pd);
	}

	public static void deleteUser(String uname) {
		String name = cutUserName(uname);
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("delete from users where name = ?;"); //$NON-NLS-1$
			upd = setString(1, name, upd);
			upd.executeUpdate();
			upd.close();
		}
		catch (SQLException e) {
			showSQLException(e);
		}
	}

	/**
	 * Returns false when the user exists, when encryption fails or when the insert fails. A null
	 * or empty password is replaced by MTAuthenticator.EMPTY_PWD before encryption. The user
	 * starts with empty privileges.
	 */
	public static boolean createUser(String uname, String pass, String id) {

		String name = cutUserName(uname);

		if (existsUser(name)) {
			return false;
		}
		//use generic password if none specified
		String pw = pass;
		if (pw == null) {
			pw = ""; //$NON-NLS-1$
		}
		if (pw.length() == 0) {
			pw = MTAuthenticator.EMPTY_PWD;
		}
		byte[] pbytes = new byte[0];
		try {
			pbytes = MTAuthenticator.encryptLight(pw).getBytes();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Timestamp date = Util.todayTimestamp();
		PreparedStatement upd = null;
		try {
			upd =
					_connection.prepareStatement(
							"insert into users (name, pass, priv, id, creationdate) values (?, ?, ?, ?, ?);"); //$NON-NLS-1$
			upd = setString(1, name, upd);
			upd.setBytes(2, pbytes);
			upd.setBytes(3, new byte[0]);
			upd.setString(4, id);
			upd.setTimestamp(5, date);
			upd.executeUpdate();
			upd.close();
		}
		catch (SQLException e) {
			showSQLException(e);
			try {
				if (upd != null) {
					upd.close();
				}
			} catch (SQLException ignored) {
				showSQLException(ignored);
			}
			return false;
		}
		return true;
	}
}
