package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.ProgressModel;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * All state here is static, so there is one shared connection and one listener list per JVM.
 */
public class Database {
	
	
	public static final int IB_PASSWORD_ERROR = 335544472;
	public static final int IB_IO_ERROR = 335544344;

	/**
	 * Set by initialize and cleared by close; getConnection returns null before the first and
	 * after the second.
	 */
	private static Connection _connection = null;
	/**
	 * Read when each connection is opened and again by close and fireDatabaseUpdateEvent, which
	 * commit only while this is false.
	 */
	private static boolean _isAutoCommit = true;
	private static boolean _isHoldOverTransactions = true;

	private static DescriptorSet _descriptorCache = null;

	private static ArrayList<DatabaseUpdateListener> _eventListeners = new ArrayList<DatabaseUpdateListener>();
	public static final int UNAME_LENGTH = 50;
	
	static ClientsDb _clientsDb = null;


	public static String TAG_STAMMDATEN;
	public static String META_STAMMDATEN;
	public static String TYP_STAMMDATEN;

	public static String TAG_ANAMNESE;
	public static String META_ANAMNESE;
	
	public static String META_TRAINING;
	public static String META_VOLUME;

	public static final String META_LASTACCESS_ID = "applid";

	public static final String META_MAXUSER = "maxuser";
	public static final String META_USERCOUNT = "usercount";

	public static final String META_CUSTOMTESTSTEP = "CustomTestSteps";

	public static final String STANDARD_PASSWORD = "masterkey";

	public static final String ID_SERVICE_IBSERVER = "InterBaseServer";
	
	public static final String ID_APP_IBSERVER = "IB_Server";

	// HKEY_LOCAL_MACHINE
	public static final int RK_MEDITOOLS_KEY = -2147483646;

	/**
	 * The non-final tag and meta fields stay null until this runs, and TYP_STAMMDATEN needs
	 * Messages to be loadable first.
	 */
	public static void fillStaticStrings() {
		TAG_STAMMDATEN = "Stammdaten";
		META_STAMMDATEN = "PIS";
		TYP_STAMMDATEN = Messages.getString("Database.0000");
		TAG_ANAMNESE = "Anamnese";
		META_ANAMNESE = "ANM";
		META_TRAINING = "TRAIN";
		META_VOLUME = "VOL";
	}

	public static String RK_MEDITOOLS_SUBKEY;

	public static final String RK_MTDBPROTOCOL_VALUE = "DatabaseProtocol";
	public static final String RK_MTDBFILE_VALUE = "DatabaseFile";
	public static final String RK_MTDBHOST_VALUE = "DatabaseHost";
	public static final String RK_MTDBUSER_VALUE = "DatabaseUser";
	public static final String RK_MTDBPWD_VALUE = "DatabasePassword";
	public static final String RK_MTDBTYPE_VALUE = "InstallType";
	public static final String RK_MTDRIVER_VALUE = "DatabaseDriver";

	// HKEY_LOCAL_MACHINE
	public static final int RK_FBROOT_KEY = -2147483646;
	public static final String RK_FBROOT_SUBKEY = "SOFTWARE\\Firebird Project\\Firebird Server\\Instances";
	public static final String RK_FBROOT_VALUE = "DefaultInstance";

	public static final int MIN_BACKUP_INTERVAL = 1;
	public static final int MAX_BACKUP_INTERVAL = 30;
	
	public static final int NbVarChar_ActualUser = 30;

	public static int initSteps() {
		return 1;
	}


	private static String _protocol = null;
	private static String _host = null;

	private static String _thisHost = null;

	private static boolean _fireEvents = true;

	/**
	 * Call this before initialize, because every registry read in this class uses
	 * RK_MEDITOOLS_SUBKEY as its subkey.
	 */
	public static void setProgramRegistryKey(String newRegistryKey) {
		RK_MEDITOOLS_SUBKEY = newRegistryKey;
	}

	/**
	 * Protocol and host must be read before getConnectionByFileName runs, because the URL is built
	 * from them.
	 */
	public static void initialize(ProgressModel progress, boolean doCheckLanguage) throws DatabaseException, SQLException, ClassNotFoundException, IOException {
		if (progress != null)
			progress.setProgressLabel(Messages.getString("Database.0001"));
		
		try {
			InetAddress thisIp = InetAddress.getLocalHost();
			System.out.println("Own Host IP: " + thisIp.getHostAddress() + " " + thisIp.getHostName());
			_thisHost = thisIp.getHostName();
			if (_thisHost == null || _thisHost.length() == 0) {
				_thisHost = thisIp.getHostAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		_protocol = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBPROTOCOL_VALUE);
		System.out.println("   Protokoll:" + _protocol);

		if (_protocol == null)
			throw new DatabaseException(5, null, "Database protocol could not be read from registry.");

		_host = getDBHostFromRegistry();
		System.out.println("   Host:" + _host);

		String file = getDBFileFromRegistry(doCheckLanguage);
		System.out.println("   Datei:" + file);

		if (file == null)
			throw new DatabaseException(5, null, "Database file could not be read from registry.");

		_connection = getConnectionByFileName(file, false);


	}


	/**
	 * Only an id mismatch escapes as code 13; every other failure, including a bad version string,
	 * is closed and rethrown as code 5.
	 */
	public static void initializeClientsDb() throws DatabaseException {
		System.err.println("initializeClientsDb 000");

		try {
			_clientsDb = new ClientsDb();

			// Takes the first two characters of MINOR_VERSION as the major number, so "04..."
			// gives 4.
			int maj = Integer.parseInt(MediTools.MINOR_VERSION.substring(0, 2));
			if (maj >= 4 && LicenseManager.isLicensedFull()) {
				String clientDbId = _clientsDb.connectToDatabase(true);
				
				if (_clientsDb.isDbConnected()) {

					boolean isIdCorrect = false;
					String ourClientDbId = ApplProperties.getStringProperty("clientsdb.uniqueID");

					System.err.println("initializeClientsDb 100 : clientDbId : " + clientDbId);
					System.err.println("initializeClientsDb 101 : ourClientDbId : " + ourClientDbId);

					// first contact: remember the id of the clients database
					if ((clientDbId != null && clientDbId.length() > 0) && (ourClientDbId == null || ourClientDbId.length() == 0)) {
						System.err.println("initializeClientsDb 110 : set ourClientDbId : " + clientDbId);

						ApplProperties.setProperty("clientsdb.uniqueID", clientDbId);
						ApplProperties.store();
						isIdCorrect = true;
					} else if ((clientDbId != null && clientDbId.length() > 0) && (ourClientDbId != null && ourClientDbId.length() > 0)) {
						isIdCorrect = clientDbId.contentEquals(ourClientDbId);
					}

					if (!isIdCorrect) {
						_clientsDb.close();
						throw new DatabaseException(13, null);
					}

				}
			}


		} catch (Exception e) {
			if (_clientsDb != null)
				_clientsDb.close();

			if (e instanceof DatabaseException && ((DatabaseException) e).getErrorCode() == 13)
				throw (DatabaseException) e;
			
			throw new DatabaseException(5, e, "ClientDatabase couldn't be opened.");
		}
		

		// These checks run even when no connection was attempted; close is reached either way.
		if (!_clientsDb.isExchangePossible()) {
			System.err.println("initializeClientsDb 900 : Exchange not possible : close ClientsDB");
			_clientsDb.close();
		}
		
		if (! ApplProperties.getBooleanProperty("clientsdb.shouldContact")) {
			System.err.println("initializeClientsDb 900 : Should not contact: close ClientsDB");
			_clientsDb.close();
		}

	}



	/**
	 * The SYSDBA defaults are always replaced by the registry values, and a registry failure
	 * surfaces as SQLException.
	 */
	public static Connection getConnectionByURL(String url) throws SQLException, ClassNotFoundException {

		String user = "SYSDBA";
		String pwd = "MASTERKEY";

		// getDriverClass runs Class.forName here, which loads the driver so DriverManager can find
		// it, and a missing class fails before connecting.
		System.out.println("Datenbanktreiber-Klasse=" + getDriverClass());

		try {
			user = getDBUserFromRegistry();
			pwd = getDBPwdFromRegistry();

		} catch (DatabaseException e) {
			throw new SQLException(e.getMessage());
		}
		System.out.println("Verbinde jetzt mit Datenbank:");
		System.out.println("   " + url + "\n"
				+ "   InstallTyp:" + MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE) + "\n"
				+ "   Benutzer: " + user);
		
		MTUtil.logprint(11, "Database.getConnectionByURL mark 3");

		
		Connection tmpConnection = null;


		if (isSingleUserInstallation()) {
			tmpConnection = DriverManager.getConnection(url, user, pwd);
			
		} else {
			tmpConnection = DriverManager.getConnection(url, user, pwd);
		}
		MTUtil.logprint(11, "Database.getConnectionByURL mark 4");

		
		// Every new connection takes the current static flags, so changing them affects only later
		// connections.
		tmpConnection.setAutoCommit(_isAutoCommit);
		MTUtil.logprint(11, "Database.getConnectionByURL mark 5");

		if (_isHoldOverTransactions) {
			tmpConnection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
		} else {
			tmpConnection.setHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);
		}


		MTUtil.logprint(11, "Database.getConnectionByURL mark END");

		return tmpConnection;
	}

	/**
	 * Example: protocol "jdbc:firebirdsql", host "srv" and file "C:\db\x.fdb" give
	 * "jdbc:firebirdsql:srv:C:\db\x.fdb". With an empty host, the file follows the protocol
	 * directly.
	 */
	public static Connection getConnectionByFileName(String fileName, boolean isLocalFile) throws SQLException, ClassNotFoundException {


		String url = _protocol + ":";
		// A local file on a client installation is reached through localhost, not through the
		// configured host.
		if (isLocalFile && isClientInstallation()) {
			url += "localhost:";
		} else if (isSingleUserInstallation()) {
			url += "localhost:";
		} else {
			if (_host != null && _host.length() != 0)
				url += _host + ":";
		}

		url = url + fileName;

		return getConnectionByURL(url);
	}

	/**
	 * Reads the registry lazily and can still return null if the value is absent.
	 */
	public static String getProtocol() {
		if (_protocol == null)
			_protocol = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBPROTOCOL_VALUE);

		return _protocol;
	}

	private static Class<?> getDriverClass() throws ClassNotFoundException {
		String driverClassName = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDRIVER_VALUE);
		// Falls back to the Firebird JDBC driver when the registry names none.
		if (driverClassName == null)
			driverClassName = "org.firebirdsql.jdbc.FBDriver";

		return Class.forName(driverClassName);
	}

	public static Connection getConnection() {
		return _connection;
	}


	public static void shutdownCompact() throws SQLException {
		Statement s = _connection.createStatement();
		System.out.print("SHUTDOWN COMPACT...");
		s.executeUpdate("SHUTDOWN COMPACT");
		System.out.println("ok.");

		s.close();
	}



	public static void close() {
		if (_clientsDb != null)
			_clientsDb.close();

		try {
			// With autocommit off, pending work is committed before closing. If close throws,
			// _connection is not cleared.
			if (_connection != null) {
				if (!_isAutoCommit)
					_connection.commit();

				_connection.close();
				_connection = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is parsed and reformatted, so "007" is stored as "7", and a non-numeric id throws
	 * NumberFormatException. The stored value only ever increases.
	 */
	public static void registerAccess(String id2) throws Exception {

		int id = Integer.parseInt(id2);

		String ID_to_write = String.valueOf(id);

		if (!existsMetaValue(META_LASTACCESS_ID)) {
			createMetaValue(META_LASTACCESS_ID, ID_to_write.getBytes());
			return;
		}

		String s_oldid = new String(metaValue(META_LASTACCESS_ID));
		int i_oldid = Integer.parseInt(s_oldid);
		if (id > i_oldid) {
			updateMetaValue(META_LASTACCESS_ID, ID_to_write.getBytes());
		}
	}

	public static boolean isSingleUserInstallation() {
		String type = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE);
		// A missing install type counts as single user.
		if (type == null) {
			return true;
		}
		return type.equalsIgnoreCase("singleuser");
	}
	
	public static boolean isServerInstallation() {
		return MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE).equalsIgnoreCase("server");
	}
	
	public static boolean isClientInstallation() {
		return MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE).equalsIgnoreCase("client");
	}


	private static void setDBPwd(String newPass) throws DatabaseException {
		try {
			MTWinUtil.setRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBPWD_VALUE, newPass);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new DatabaseException(5, e, "Password changing failed: " + e.getMessage());
		}
	}


	public static void addDatabaseUpdateListener(DatabaseUpdateListener el) {
		_eventListeners.add(el);
	}

	public static void removeDatabaseEventListener(DatabaseUpdateListener el) {
		_eventListeners.remove(el);
	}

	/**
	 * While events are off, calls are dropped rather than queued. The commit after the listeners
	 * also commits whatever they wrote.
	 */
	private static void fireDatabaseUpdateEvent(int eventType, Descriptor d) {
		if (!_fireEvents) {
			return;
		}

		for (int i = 0; i < _eventListeners.size(); i++) {
			// A fresh event object is built for each listener, so one listener cannot alter what
			// the next one sees.
			DatabaseUpdateEvent event = new DatabaseUpdateEvent(Database.class, eventType, d);
			_eventListeners.get(i).databaseUpdated(event);
		}

		try {
			if (!_isAutoCommit) {
				_connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void setFireUpdateEvents(boolean fireEvent) {
		boolean oldVal = _fireEvents;
		_fireEvents = fireEvent;

		// re-enabling sends one event for everything that was suppressed
		if (_fireEvents && !oldVal) {
			// Type -1 with a null descriptor means "something changed"; listeners must accept a
			// null descriptor.
			fireDatabaseUpdateEvent(-1, null);
		}
	}

	/**
	 * The version is the same meta value that registerAccess writes, so it is the highest id
	 * registered.
	 */
	public static int getMediToolsDatabaseVersion(Connection c) {
		int version;

		String databaseID = new String(metaValueByConnection(c, META_LASTACCESS_ID));

		version = Integer.parseInt(databaseID);

		return version;
	}



	public static WordTemplate getTemplate(String id) {
		return getTemplateFromConnection(_connection, id);
	}

	/**
	 * Returns null both when no row matches and after an SQLException.
	 */
	public static WordTemplate getTemplateFromConnection(Connection c, String id) {
		boolean isMT402 = getMediToolsDatabaseVersion(c) >= Integer.parseInt(UpdateStrategies.MEDITOOLS_4_0_2);
		boolean isMT91DEV = getMediToolsDatabaseVersion(c) >= Integer.parseInt("300000");

		PreparedStatement q = null;
		ResultSet rs = null;
		WordTemplate result = null;

		if (c != null)
			try {
				// Optional columns are appended after destmetaid in the order shown, and the
				// getInt and getBytes indexes below rely on that order.
				q = c.prepareStatement("select authorid, documenttype, destmimetype, creationdate, "
						+ " mimetype, document, fieldsetting, destmetaid "
				+ (isMT402 ? ", licensetype" : "")
				+ (isMT91DEV ? ", channelconfig" : "")
						+ " from templates where templateid=?");

				q.setString(1, id);
				rs = q.executeQuery();

				if (rs.next()) {
					TemplateDescriptor td = new TemplateDescriptor();
					td.setDocumentid(id);
					
					td.setAuthorid(getString(1, rs));
					td.setDocumenttype(getString(2, rs));
					td.setDestinationMimetype(rs.getString(3));
					td.setCreationdate(rs.getTimestamp(4));
					td.setMimetype(rs.getString(5));
					td.setDestinationMetaID(rs.getString(8));
					if (isMT402) {
						td.setLicenseType(rs.getInt(9));
					}

					if (isMT91DEV) {
						byte[] b = rs.getBytes(10);
						if (b != null)
							td.setChannelSetConfiguration(new ChannelSetConfiguration(b));
					}
					
					// The document and field-setting blobs are in columns 6 and 7, read last,
					// after the descriptor is filled.
					result = new WordTemplate(rs.getBytes(6), rs.getBytes(7), td);
				}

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

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		return result;

	}

	public static TemplateDescriptor[] getTemplateDescriptorsByMimeType(String destinationMimetype, int licenseType) {
		return getTemplateDescriptorsByMimeType(_connection, destinationMimetype, licenseType);
	}

	/**
	 * A null mimetype drops both the filter and the second placeholder. licensetype<=? returns
	 * every template at or below the given level.
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByMimeType(Connection c, String destinationMimetype, int licenseType) {
		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<TemplateDescriptor> resultList = new ArrayList<TemplateDescriptor>();

		boolean isMT91DEV = getMediToolsDatabaseVersion(c) >= Integer.parseInt("300000");
		
		if (c != null)
			try {
				String statement = "select templateid, authorid, documenttype, destmimetype, creationdate, mimetype, destmetaid, licensetype"
							+ (isMT91DEV ? ", channelconfig" : "")
							+ " from templates"
							+ " where licensetype<=?"
							+ (destinationMimetype != null ? " and destmimetype=?" : "");
				q = c.prepareStatement(statement);

				q.setInt(1, licenseType);
				if (destinationMimetype != null) {
					q.setString(2, destinationMimetype);
				}
				
				rs = q.executeQuery();

				while (rs.next()) {
					TemplateDescriptor td = new TemplateDescriptor();

					td.setDocumentid(rs.getString(1));
					td.setAuthorid(getString(2, rs));
					td.setDocumenttype(getString(3, rs));
					td.setDestinationMimetype(rs.getString(4));
					td.setCreationdate(rs.getTimestamp(5));
					td.setMimetype(rs.getString(6));
					td.setDestinationMetaID(rs.getString(7));
					td.setLicenseType(rs.getInt(8));
					
					if (isMT91DEV) {
						byte[] b = rs.getBytes(9);
						if (b != null)
							td.setChannelSetConfiguration(new ChannelSetConfiguration(b));
					}
					
					// Document types containing "fiebing" in any letter case are left out of the
					// result.
					if (!td.getDocumenttype().toLowerCase().contains("fiebing")) {
						resultList.add(td);
					}
				}

				q.close();
				q = null;
				rs.close();
				rs = null;

			} catch (SQLException e) {
				// On error the rows read so far are still returned.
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

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		// Returns an empty array, never null, when nothing matches.
		return resultList.toArray(new TemplateDescriptor[0]);
	}

	public static TemplateDescriptor[] getTemplateDescriptorsByMetaid(String metaid, int licenseType) {
		return getTemplateDescriptorsByMetaidFromConnection(_connection, metaid, licenseType);
	}

}
