package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.LoginDialog;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.XMLDocumentIfc;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLDocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.User;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Every member is static, so the whole process shares one main connection, one descriptor cache
 * and one listener list. Only getDescriptorSet is synchronized; the other methods take no lock of
 * their own.
 */
public class Database {
	
	
	public static final int IB_PASSWORD_ERROR = 335544472;
	public static final int IB_IO_ERROR = 335544344;

	/**
	 * Set by initialize and cleared by close; getConnection returns null before the first and
	 * after the second.
	 * Shared by every method here. Only some methods return early when it is null.
	 */
	private static Connection _connection = null;
	/**
	 * Applied by getConnectionByURL to each new connection. Nothing in this class changes it, but
	 * close() and fireDatabaseUpdateEvent both commit explicitly when it is false, so those two
	 * are the commit points in that mode.
	 */
	private static boolean _isAutoCommit = true;
	/**
	 * Chooses cursor holdability in getConnectionByURL. True keeps open ResultSets usable across a
	 * commit, which matters where a loop still reads one cursor while each step commits, as in
	 * clearAllTypeEntries.
	 */
	private static boolean _isHoldOverTransactions = true;

	/**
	 * Null until getDescriptorSet or initializeDescriptorCache first runs; afterwards the same
	 * instance is cleared and refilled on every reload. The add/remove helpers skip their work
	 * while it is null, so writes before the first load do not create it.
	 */
	private static DescriptorSet _descriptorCache = null;

	/**
	 * Listeners in registration order. add does not check for duplicates, so a listener registered
	 * twice receives each event twice, and each remove call takes out one registration.
	 */
	private static ArrayList<DatabaseUpdateListener> _eventListeners = new ArrayList<DatabaseUpdateListener>();
	/**
	 * Same limit that cutUserName applies with its own literal; changing one without the other
	 * lets stored and looked-up names disagree.
	 */
	public static final int UNAME_LENGTH = 50;
	
	/**
	 * Assigned by initializeClientsDb and never reset to null, even when that method closes it
	 * again. The null checks elsewhere therefore tell only whether initialization ran, not whether
	 * the clients database is connected.
	 */
	static ClientsDb _clientsDb = null;				// Zugriff auf die Klienten-Datenbank


	/**
	 * These tag, meta and type strings are not final and stay null until fillStaticStrings runs.
	 */
	public static String TAG_STAMMDATEN;
	public static String META_STAMMDATEN;
	public static String TYP_STAMMDATEN;			// Document type Stammdaten

	public static String TAG_ANAMNESE;
	public static String META_ANAMNESE;
	
	public static String META_TRAINING;
	public static String META_VOLUME;

	/**
	 * Meta entity holding the schema version as decimal text. registerAccess raises it,
	 * getMediToolsDatabaseVersion parses it, and every version-dependent column choice in this
	 * class reads it.
	 */
	public static final String META_LASTACCESS_ID = "applid";

	/**
	 * Meta entities for user limits. updateMaxUsers and getNbMaxUsers spell "maxuser" as a
	 * literal, and its value is stored encrypted by MTAuthenticator.
	 */
	public static final String META_MAXUSER = "maxuser";
	public static final String META_USERCOUNT = "usercount";

	public static final String META_CUSTOMTESTSTEP = "CustomTestSteps";

	public static final String STANDARD_PASSWORD = "masterkey";

	public static final String ID_SERVICE_IBSERVER = "InterBaseServer";
	
	public static final String ID_APP_IBSERVER = "IB_Server";

	// HKEY_LOCAL_MACHINE
	public static final int RK_MEDITOOLS_KEY = -2147483646;

	/**
	 * Fills the non-final names used for master-data and other document kinds. It must run before
	 * updateDocument or createDocument compare against TYP_STAMMDATEN: while that is still null,
	 * equalsIgnoreCase(null) returns false and the clients-database branch is never taken.
	 * TYP_STAMMDATEN comes from the message bundle, not from a fixed literal.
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

	/**
	 * Registry subkey used by every registry read and write in this class. setProgramRegistryKey
	 * must assign it before initialize, getProtocol or any install-type check runs.
	 */
	public static String RK_MEDITOOLS_SUBKEY;

	/**
	 * Registry value names. The getDB*FromRegistry helpers further down spell the same names as
	 * literals.
	 */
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
	
	/**
	 * Matches the 30-character cut that setWriteAccess applies to the host name before storing it
	 * in ACTUALUSER.
	 */
	public static final int NbVarChar_ActualUser = 30;

	/**
	 * Fixed step count for callers sizing a progress display. initialize itself only sets a label
	 * on the progress model and never advances it.
	 */
	public static int initSteps() {
		return 1;
	}


	/**
	 * Read from the registry by initialize, or lazily by getProtocol, and joined into every JDBC
	 * URL by getConnectionByFileName. _host may stay null, and the URL then carries no host part.
	 */
	private static String _protocol = null;
	private static String _host = null;

	/**
	 * Local host name, or its IP text when the name is empty; stays null if the lookup throws. It
	 * is the marker that the write-access methods write to and compare against the ACTUALUSER
	 * column.
	 */
	private static String _thisHost = null;

	/**
	 * While false, fireDatabaseUpdateEvent neither notifies listeners nor commits.
	 * setFireUpdateEvents makes up for the suppressed events with a single refresh event when it
	 * is switched back on.
	 */
	private static boolean _fireEvents = true;

	/**
	 * Must be called before initialize, since the registry lookups there read RK_MEDITOOLS_SUBKEY.
	 */
	public static void setProgramRegistryKey(String newRegistryKey) {
		RK_MEDITOOLS_SUBKEY = newRegistryKey;
	}

	/**
	 * Resolves the local host name, reads protocol, host and database file from the registry, and
	 * opens the shared connection. A failed host lookup is only printed. A missing protocol or
	 * file throws DatabaseException code 5; driver and connection failures surface as
	 * ClassNotFoundException or SQLException. The progress model only receives a label.
	 */
	public static void initialize(ProgressModel progress, boolean doCheckLanguage) throws DatabaseException, SQLException, ClassNotFoundException, IOException {
		if (progress != null)
			progress.setProgressLabel(Messages.getString("Database.0001"));
		
		try {
			InetAddress thisIp = InetAddress.getLocalHost();
			System.out.println("Own Host IP: " + thisIp.getHostAddress() + " " + thisIp.getHostName());
			// Kept as the ACTUALUSER lock marker; falls back to the numeric address when the
			// resolver returns an empty name.
			_thisHost = thisIp.getHostName();
			if (_thisHost == null || _thisHost.length() == 0) {
				_thisHost = thisIp.getHostAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		_protocol = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBPROTOCOL_VALUE);
		System.out.println("   Protokoll:" + _protocol);

		// Code 5 is the code every registry read failure in this class uses.
		if (_protocol == null)
			throw new DatabaseException(5, null, "Database protocol could not be read from registry.");

		// May be null. getConnectionByFileName then leaves the host out for installs that are
		// neither single-user nor local-file clients.
		_host = getDBHostFromRegistry();
		System.out.println("   Host:" + _host);

		// With doCheckLanguage true the stored path goes through Language.setCorrectPath.
		// getDBFileFromRegistry already throws code 5 for a missing value, so the null check below
		// can only trigger if that adjustment returns null.
		String file = getDBFileFromRegistry(doCheckLanguage);
		System.out.println("   Datei:" + file);

		if (file == null)
			throw new DatabaseException(5, null, "Database file could not be read from registry.");

		// isLocalFile is false, so the URL host follows the install type. A connection from an
		// earlier initialize call is not closed here; the reference is simply replaced.
		_connection = getConnectionByFileName(file, false);


	}


	/**
	 * Creates the clients-database helper. For a major version of 4 or more with a full licence,
	 * it connects and checks the remote database id against the stored property
	 * clientsdb.uniqueID. An id mismatch closes the helper and throws code 13; any other failure
	 * closes it and is wrapped as code 5. Afterwards the helper is closed again when no exchange
	 * is possible or contacting is switched off, but the field stays set.
	 */
	public static void initializeClientsDb() throws DatabaseException {
		System.err.println("initializeClientsDb 000");

		try {
			_clientsDb = new ClientsDb();

			// Takes the first two characters of MINOR_VERSION as a number: a value starting with
			// "05" gives 5, and one starting with "03" skips the connection entirely. A shorter or
			// non-numeric value throws and ends in the code 5 wrapper below.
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

						// The id is stored and persisted at once with ApplProperties.store, so
						// later starts compare against it.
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

			// Code 13 passes through unchanged, so callers can tell an id mismatch from a plain
			// connection failure. A connection failure becomes code 5 with the original exception
			// as cause.
			if (e instanceof DatabaseException && ((DatabaseException) e).getErrorCode() == 13)
				throw (DatabaseException) e;
			
			throw new DatabaseException(5, e, "ClientDatabase couldn't be opened.");
		}
		

		// Runs whether or not the connection attempt above took place. The two checks close the
		// helper independently, so close() can be called twice.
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
	 * Opens a new connection with user and password from the registry and applies the class-wide
	 * autocommit and holdability settings. A registry failure becomes an SQLException that carries
	 * only the message. Each call returns a fresh connection owned by the caller; only initialize
	 * stores one in _connection.
	 */
	public static Connection getConnectionByURL(String url) throws SQLException, ClassNotFoundException {

		// These literal defaults are always overwritten by the registry reads below, which may
		// themselves return null.
		String user = "SYSDBA";
		String pwd = "MASTERKEY";

		// getDriverClass runs while this message is built, so Class.forName loads the driver
		// before DriverManager is asked for a connection. A missing driver class aborts here with
		// ClassNotFoundException.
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

		
		// Applied per connection, so connections opened for an import behave like the main one.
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
	 * Builds protocol + ":" + host part + file. With protocol "p", host "srv" and file
	 * "/data/x.gdb", a server or client install gives "p:srv:/data/x.gdb". A single-user install,
	 * or a local file on a client install, uses "localhost:" instead, giving
	 * "p:localhost:/data/x.gdb". With no host configured the result is "p:/data/x.gdb".
	 */
	public static Connection getConnectionByFileName(String fileName, boolean isLocalFile) throws SQLException, ClassNotFoundException {


		String url = _protocol + ":";
		// isClientInstallation dereferences the InstallType registry value, so with isLocalFile
		// true that value must exist. isSingleUserInstallation instead treats a missing value as
		// single-user.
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
	 * Reads the protocol lazily so callers can ask for it before initialize; once set, it is never
	 * re-read.
	 */
	public static String getProtocol() {
		if (_protocol == null)
			_protocol = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBPROTOCOL_VALUE);

		return _protocol;
	}

	/**
	 * An optional registry value overrides the default driver class name.
	 */
	private static Class<?> getDriverClass() throws ClassNotFoundException {
		String driverClassName = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDRIVER_VALUE);
		if (driverClassName == null)
			driverClassName = "org.firebirdsql.jdbc.FBDriver";

		return Class.forName(driverClassName);
	}

	/**
	 * Null before initialize and after close.
	 */
	public static Connection getConnection() {
		return _connection;
	}


	/**
	 * Sends the vendor-specific SHUTDOWN COMPACT command on the shared connection. Requires
	 * initialize to have run, because _connection is used without a null check.
	 */
	public static void shutdownCompact() throws SQLException {
		Statement s = _connection.createStatement();
		System.out.print("SHUTDOWN COMPACT...");
		s.executeUpdate("SHUTDOWN COMPACT");
		System.out.println("ok.");

		s.close();
	}



	/**
	 * Closes the clients database first, then commits (only when autocommit is off) and closes the
	 * main connection. On an SQLException the error is printed and _connection keeps its old
	 * reference.
	 */
	public static void close() {
		if (_clientsDb != null)
			_clientsDb.close();

		try {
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
	 * Records the highest schema version seen. id2 is parsed first, so "007" is written as "7",
	 * and non-numeric text throws NumberFormatException to the caller. With "300000" stored, an
	 * id2 of "290000" leaves it unchanged and "310000" replaces it; an equal value is not
	 * rewritten.
	 */
	public static void registerAccess(String id2) throws Exception {

		int id = Integer.parseInt(id2);

		String ID_to_write = String.valueOf(id);

		// On a database without the entity, the first call creates it and stops, because the
		// comparison below needs an existing numeric value.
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

	/**
	 * Re-reads the registry on every call. A missing InstallType counts as single-user, and the
	 * comparison ignores case.
	 */
	public static boolean isSingleUserInstallation() {
		String type = MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE);
		if (type == null) {
			return true;
		}
		return type.equalsIgnoreCase("singleuser");
	}
	
	/**
	 * Unlike isSingleUserInstallation, this method and isClientInstallation throw
	 * NullPointerException when InstallType is missing.
	 */
	public static boolean isServerInstallation() {
		return MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE).equalsIgnoreCase("server");
	}
	
	public static boolean isClientInstallation() {
		return MTWinUtil.getRegistryKey(RK_MEDITOOLS_KEY, RK_MEDITOOLS_SUBKEY, RK_MTDBTYPE_VALUE).equalsIgnoreCase("client");
	}


	/**
	 * Only the registry value changes; the server-side change is the caller's job. Any failure is
	 * printed and rethrown as DatabaseException code 5.
	 */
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
	 * Builds a new event per listener and calls the listeners in order. The type codes used in
	 * this class are -1 full refresh, 0 document created, 1 document content updated, 2 descriptor
	 * updated, 3 document deleted, 4 person created or bulk import, 5 person updated and 6 person
	 * deleted. A listener that throws stops the loop and skips the commit below.
	 */
	private static void fireDatabaseUpdateEvent(int eventType, Descriptor d) {
		if (!_fireEvents) {
			return;
		}

		for (int i = 0; i < _eventListeners.size(); i++) {
			DatabaseUpdateEvent event = new DatabaseUpdateEvent(Database.class, eventType, d);
			_eventListeners.get(i).databaseUpdated(event);
		}

		try {
			// In manual-commit mode this is where each write reported to listeners gets committed;
			// a failed commit is only printed.
			if (!_isAutoCommit) {
				_connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning events off and then on around a batch yields one -1 event at the end. Setting true
	 * while already true fires nothing.
	 */
	public static void setFireUpdateEvents(boolean fireEvent) {
		boolean oldVal = _fireEvents;
		_fireEvents = fireEvent;

		// re-enabling sends one event for everything that was suppressed
		if (_fireEvents && !oldVal) {
			fireDatabaseUpdateEvent(-1, null);
		}
	}

	/**
	 * Reads the "applid" meta value through the given connection and parses it as an int, so
	 * "160629" gives 160629. A null connection yields an empty array, and parseInt("") throws
	 * NumberFormatException. A missing row yields null, and the String constructor throws
	 * NullPointerException. Callers that compute the version before checking their connection
	 * therefore fail on null before reaching that check.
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
	 * Loads one template with its bytes and descriptor, or returns null when no row matches or an
	 * SQLException occurs. Optional columns are appended by version: licensetype from
	 * MEDITOOLS_4_0_2 on and channelconfig from 300000 on, read at positions 9 and 10 when both
	 * are present.
	 */
	public static WordTemplate getTemplateFromConnection(Connection c, String id) {
		boolean isMT402 = getMediToolsDatabaseVersion(c) >= Integer.parseInt(UpdateStrategies.MEDITOOLS_4_0_2);
		boolean isMT91DEV = getMediToolsDatabaseVersion(c) >= Integer.parseInt("300000");

		PreparedStatement q = null;
		ResultSet rs = null;
		WordTemplate result = null;

		if (c != null)
			try {
				q = c.prepareStatement("select authorid, documenttype, destmimetype, creationdate, "
						+ " mimetype, document, fieldsetting, destmetaid "
				+ (isMT402 ? ", licensetype" : "")
				+ (isMT91DEV ? ", channelconfig" : "")
						+ " from templates where templateid=?");

				q.setString(1, id);
				rs = q.executeQuery();

				// Only the first matching row is read.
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
					
					// Column 6 holds the document bytes and column 7 the field settings, passed in
					// that order to the WordTemplate constructor.
					result = new WordTemplate(rs.getBytes(6), rs.getBytes(7), td);
				}

				q.close();
				q = null;
				rs.close();
				rs = null;

			} catch (SQLException e) {
				// The error is printed and result stays null, so callers cannot tell a failure
				// from a missing template.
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
	 * Lists templates whose licensetype is at or below the given level, so a level of 2 returns
	 * templates stored with 0, 1 or 2. A null mime type drops that filter and returns all of them.
	 * Rows whose document type contains a fixed substring are left out. An SQLException returns
	 * whatever was collected before it.
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByMimeType(Connection c, String destinationMimetype, int licenseType) {
		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<TemplateDescriptor> resultList = new ArrayList<TemplateDescriptor>();

		boolean isMT91DEV = getMediToolsDatabaseVersion(c) >= Integer.parseInt("300000");
		
		if (c != null)
			try {
				// The second placeholder exists only when a mime type is given, matching the
				// conditional binding below.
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
					
					// The document type is lowercased first, so the exclusion ignores case; every
					// row needs a non-null document type here.
					if (!td.getDocumenttype().toLowerCase().contains("fiebing")) {
						resultList.add(td);
					}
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

		return resultList.toArray(new TemplateDescriptor[0]);
	}

	public static TemplateDescriptor[] getTemplateDescriptorsByMetaid(String metaid, int licenseType) {
		return getTemplateDescriptorsByMetaidFromConnection(_connection, metaid, licenseType);
	}

/**
 * Static access to the MediTools database.
 */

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

		// Unlike the mime-type variant, the null check comes before the version lookup, so a null
		// connection gives an empty array instead of an exception.
		if (c == null) {
			return (new TemplateDescriptor[] {});
		}

		boolean isMT402 = Database.getMediToolsDatabaseVersion(c) >= Integer
				.parseInt(UpdateStrategies.MEDITOOLS_4_0_2);
		boolean isMT91DEV = (Database.getMediToolsDatabaseVersion(c) >= Integer
				.parseInt("300000"));

		PreparedStatement q = null;
		ResultSet rs = null;
		ArrayList<TemplateDescriptor> templates = new ArrayList<TemplateDescriptor>();

		try {
			// Column order differs from the other template queries: mimetype is 5 and creationdate
			// 6, so the optional licensetype and channelconfig land at 7 and 8.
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
				// destmetaid is not selected because the where clause fixes it, so the argument is
				// copied in.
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
		return (templates.toArray(new TemplateDescriptor[] {}));
	}


	/**
	 * Gets all templates up to the given licence type that are included in
	 * the given ChannelSetConfiguration.
	 * 
	 * @return TemplateDescriptor[]
	 */
	public static TemplateDescriptor[] getTemplateDescriptorsByChannelConfiguration(ChannelSetConfiguration channelSetConfiguration, int licenseType) {
		// Uses the shared connection.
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
			// licensetype is only filtered on here, not selected.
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
				td.setDestinationMetaID(rs.getString(5));
				td.setMimetype(rs.getString(6));
				td.setCreationdate(rs.getTimestamp(7));
				if (isMT91DEV) {
					byte[] b = rs.getBytes(8);
					if (b != null) {
						td.setChannelSetConfiguration(new ChannelSetConfiguration(b));
					}
				}
				// Stores the requested level rather than the template's own value, since that
				// column is not read here.
				td.setLicenseType(licenseType);
				if (td.getDocumenttype().toLowerCase().contains("fiebing")) {
					continue;
				}
				// Whether a template without a stored configuration (older schema or null column)
				// passes depends on how includes() handles a null argument.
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

		// Inserts the template and marks it with creation mode 2 on success. The column list grows
		// by version like the reads above, up to 12 placeholders. SQLExceptions are printed and
		// not rethrown, so the caller learns of a failed insert only through the unchanged
		// creation mode.
		PreparedStatement upd = null;
		TemplateDescriptor td = t.getTemplateDescriptor();

		// The guard looks up the id in the documents table, not in templates, and throws
		// RuntimeException when a document already uses that id.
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
			// true binds author and document type as UTF-8 bytes through setString(int, String,
			// PreparedStatement), the encoding getString reads back. false uses the driver's own
			// string binding.
			if (doWriteUTF) {
				upd = Database.setString(2, td.getAuthorid(), upd);
				upd = Database.setString(3, td.getDocumenttype(), upd);
			} else {
				upd.setString(2, td.getAuthorid());
				upd.setString(3, td.getDocumenttype());
			}
			upd.setString(4, td.getMimetype());
			upd.setString(5, td.getDestinationMimetype());
			Timestamp ts = td.getCreationdate();
			// A missing creation date is replaced by the current time for the row only; the
			// descriptor keeps null.
			if (ts == null) {
				ts = new Timestamp((new Date()).getTime());
			}
			upd.setTimestamp(6, ts);
			upd.setBytes(7, t.getBytes());
			upd.setBytes(8, t.getFieldSetting().getBytes());
			// The hash bytes are stored as text via Util.bytesToString, the form that
			// privateExistsByHash compares against during imports.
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
		// Rewrites every column of an existing template row, keyed by template id. It applies the
		// same documents-table guard as createTemplate and throws when a document has this id.
		// licensetype is always written here, whereas createTemplate adds it only for
		// MEDITOOLS_4_0_2 and later.
		PreparedStatement upd = null;
		TemplateDescriptor td = t.getTemplateDescriptor();

		if (existsDocument(t.getId())) {
			throw new RuntimeException(Messages.getString("Database.0004")
					+ " " + t.getId() + " " + Messages.getString("Database.0005"));
		}
		try {
			int version = Database.getMediToolsDatabaseVersion(_connection);
			boolean isMT91DEV = (version >= Integer.parseInt("300000"));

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
			// The where-clause placeholder follows the optional channelConfig one: 11 without it,
			// 12 with it.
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
		// Rewrites the metadata columns of an existing document row; the document bytes and hash
		// are left alone, since updateDocument writes those. A null, empty or unknown id throws
		// RuntimeException before any SQL runs. It fires event 2 but does not touch the descriptor
		// cache, so the cache reflects the change only when descr is the cached instance.
		PreparedStatement upd = null;
		int ixID = 0;

		String id = descr.getDocumentid();
		if (id != null && !id.equals("")) {
			if (!existsDocument(id)) {
				throw new RuntimeException(
						Messages.getString("Database.0007") + " " + id + " "
								+ Messages.getString("Database.0008"));
			}
		} else {
			throw new RuntimeException(Messages.getString("Database.0006"));
		}

		// Read outside the try block, so a bad version value escapes as an unchecked exception
		// instead of being printed.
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
			// The creation date must be set; a null date throws NullPointerException here.
			Timestamp ts = new Timestamp(descr.getCreationdate().getTime());
			upd.setTimestamp(6, ts);
			upd = Database.setString(7, descr.getComment(), upd);
			upd.setString(8, descr.getExportstate());
			upd = Database.setString(9, descr.getUserstate(), upd);
			upd = Database.setString(10, descr.getDocversion(), upd);
			// Placeholder for the where clause: 11 base, 12 with locale, 13 with channelconfig. A
			// version of 300000 or more is also at least 160629, so channelconfig always sits at
			// 12, after locale.
			ixID = 11;
			if (isMT900) {
				// The descriptor's own language wins; otherwise the current UI language from
				// Language is stored.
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
			upd.setString(ixID, descr.getDocumentid());

			upd.executeUpdate();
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
		// Writes a person row and refreshes its cache entry. The id must be non-empty and must
		// exist, and nodeId must not be -1, or RuntimeException is thrown. Three statement shapes
		// match schema versions from 210125, from 131118, and older. Numeric fields are cast to
		// short, so a node id of 40000 would be stored as -25536.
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

			// Failures while binding or executing are only printed here. The cache and the update
			// event below are then left as they are.
			try {
				upd.setDate(3, descr.getBirthdate());			
				upd.setShort(4, (short) (descr.getSex()));
				upd.setShort(5, (short) (descr.getPersonType()));
				upd.setDate(6, descr.getCreationdate());
	
				if (version >= Integer
						.parseInt("210125")) {
					upd.setShort(7, (short) (descr.getNodeId()));
					upd.setShort(8, (short) (descr.getDbPisID()));
					// Visibility is stored as 1 or 0; queryDescriptorSet reads back only 1 as
					// true.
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
				return;
			}

			// Removal uses the cached instance found by id, then the new object is appended, so
			// the person moves to the end of the list. If no cached entry has that id,
			// remove(null) finds nothing and the new object is still added.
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
		// Three outcomes: an empty array when c is null; null when the entity is missing or any
		// error occurs; otherwise the stored bytes, which may be null for a null column. Callers
		// that wrap the result in new String(...) must avoid the null case.
		PreparedStatement q = null;
		ResultSet rs = null;

		byte[] bytes = new byte[0];
		if (c == null) {
			return (bytes);
		}

		try {
			q = c.prepareStatement("select val from meta where entity = ?;");
			q.setString(1, entity);
			rs = q.executeQuery();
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

	/**
	 * Always takes the path that runs gsec on server installs; changeDatabasePasswordDQL is the
	 * alternative SQL path.
	 */
	public static void changeDatabasePassword(String newPass) throws DatabaseException {
		changeDatabasePasswordFB(newPass);
	}

	/**
	 * Stores the new password in the registry before running SET PASSWORD, so when the statement
	 * fails the registry already holds the new value.
	 */
	protected static void changeDatabasePasswordDQL(String newPass) throws SQLException, DatabaseException {
		setDBPwd(newPass);

		PreparedStatement s = _connection.prepareStatement("SET PASSWORD ?");
		s.setString(1, newPass);
		s.execute();
		System.out.println("Datenbank-Kennwort geändert.");
	}

/**
 * Static JDBC access to the MediTools database tables.
 */

	protected static void changeDatabasePasswordFB(String newPass)
			throws DatabaseException {
		// Only server installs change the password on the database server, by running gsec with
		// the current user and old password; other install types just update the registry. The
		// argument slots filled below are the tool path at 0, the user at 2 and 6, the old
		// password at 4 and the new one at 8.
		String oldPass = null;
		oldPass = getDBPwdFromRegistry();
		if (isServerInstallation()) {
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

			// Firebird's tools have no ".exe" ending outside Windows.
			File gsecFile = new File(fbroot, "bin/gsec" + (File.separatorChar == '\\' ? ".exe" : ""));
			// With no root value in the registry, fbroot is null, and new File(null, child) makes
			// the tool path relative to the working directory.
			String gsecPath = gsecFile.toString();
			// Uses the canonical form when it can be computed; otherwise the plain path built
			// above is kept.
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
				// process throws, or gsec ends with an error code, the catch puts the old one back
				// and rethrows.
				setDBPwd(newPass);
				Process wp = Runtime.getRuntime().exec(cmd);
				if (wp.waitFor() != 0)
					throw new IOException("gsec exit code " + wp.exitValue());
				System.out.println("Datenbank-Kennwort ge\u00e4ndert.");
			}
			catch (Exception e) {
				e.printStackTrace();
				setDBPwd(oldPass);
				throw new DatabaseException(11, e);
			}
		}
		// Reached by every install type. On server installs it repeats the write made before gsec
		// ran; on other installs it is the only change.
		setDBPwd(newPass);
	}

	/**
	 * Stores pass as given, converted with the platform default charset. No encryption happens
	 * here, unlike createUser, which stores an MTAuthenticator.encryptLight result.
	 */
	public static void setPass(String uname, String pass) {
		PreparedStatement upd = null;
		String name = cutUserName(uname);
		try {
			upd =
					_connection.prepareStatement(
							"update users set pass = ? where name = ?;");
			upd.setBytes(1, pass.getBytes());

			// The name goes through cutUserName and UTF-8 binding exactly as in createUser and
			// existsUser, so the where clause matches the stored bytes. No row changes when the
			// user is missing.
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
	 * Same lookup rules as setPass. The privilege text is stored as default-charset bytes and read
	 * back by getPriv with new String(bytes).
	 */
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
	 * Stores the count encrypted, so 5 is written as MTAuthenticator.encrypt("5"). If encryption
	 * throws, eKey stays empty and an empty value is written. The maxuser row must already exist
	 * for the update to change anything.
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
	 * A null connection throws RuntimeException. An entity without a row stays absent, because the
	 * update affects zero rows and reports nothing. createMetaValue adds rows, and registerAccess
	 * shows the check-then-create pattern.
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

	/**
	 * Unlike updateMetaValue, a null connection returns silently. Inserting an existing entity
	 * again depends on the table's constraints and shows up only as a printed SQLException.
	 */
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
	 * Returns the stored object bytes, or an empty array when there is no connection or no row. On
	 * an SQLException the error is only printed and the result so far is returned. Any other
	 * exception is wrapped as DatabaseException code 0.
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
	 * Deletes every type row one by one through removeTypeEntry while the select's cursor is still
	 * open; errors from each delete are only printed. Failures of the select itself become
	 * DatabaseException code 0.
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

	/**
	 * Needs initialize to have run, as _connection is used without a null check. A missing row is
	 * not created; createTypeEntry does that.
	 */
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

	/**
	 * Column order here is object first, then name, matching the binding below. A null connection
	 * returns silently.
	 */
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
	 * Errors count as absent.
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

	/**
	 * Returns false with no connection or on any error, so a failing check looks the same as a
	 * missing entity.
	 */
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
	 * Picks the next patient id without reserving it. The candidate is the "nextpatientid" meta
	 * value. Only if a patient already has that id does it scan all ids for the numeric maximum
	 * plus one, counting non-numeric ids as 0: meta "12" with patients 5, 12 and "abc" gives "13".
	 * The caller must then advance the meta value through incPatientIdMeta.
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
	 * The meta counter is advanced after the id is chosen, so the next call starts one above this
	 * id.
	 */
	public static String createPatientId() {
		String id = nextPatientId();
		incPatientIdMeta(id);
		return id;
	}

	/**
	 * Reserves an id, because the meta counter advances even if the descriptor is never saved.
	 * Defaults are a placeholder last name from the message bundle, an empty first name, today's
	 * date as birth and creation date, sex 0, and clients-database visibility from
	 * clientsdb.automaticExport. The person type is not set here.
	 */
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
	 * Inserts a person using the statement shape for the schema version. The version is read from
	 * the shared connection even when c is another connection, so c must have the same schema.
	 * With addToCache false, neither the cache nor the listeners are told. Errors are only
	 * printed.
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
			// nodeid exists from 131118 on, and dbpisid and visibility from 210125 on; the
			// placeholder counts of 7, 8 and 10 match the statements chosen above.
			if (version >= Integer.parseInt("131118")) { //$NON-NLS-1$
				upd.setShort(8, (short) pd.getNodeId());
			}
			if (version >= Integer.parseInt("210125")) { //$NON-NLS-1$
				upd.setShort(9, (short) pd.getDbPisID());
				upd.setShort(10, (short) (pd.isVisibleForDbPis() ? 1 : 0));
			}
			upd.executeUpdate();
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
	 * Parses lastId and stores lastId + 1, so "12" becomes "13". A non-numeric id throws
	 * NumberFormatException.
	 */
	protected static void incPatientIdMeta(String lastId) {
		String nextid = String.valueOf((new Integer(lastId)).intValue() + 1);
		updateMetaValue("nextpatientid", nextid.getBytes()); //$NON-NLS-1$
	}

	/**
	 * Removes the person from the clients database first (failures are printed and deletion
	 * continues), then the person's documents, then the person row. The cache is reloaded
	 * completely, and event 6 fires even when a statement failed.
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
			// Documents go first, so a failure between the two deletes leaves a person row with no
			// documents rather than documents pointing at a missing person.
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
		// A full reload drops both the person and all of its document descriptors, which the
		// single-item cache helpers would have to remove one by one.
		initializeDescriptorCache();
		fireDatabaseUpdateEvent(6, pd);
	}

	/**
	 * The name is cut and UTF-8 bound as in createUser, so the same row matches.
	 */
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
	 * Returns false when the cut name already exists, when encryption fails or when the insert
	 * fails, and true only after a successful insert. A null or empty password is replaced by
	 * MTAuthenticator.EMPTY_PWD before encryptLight runs, so every stored password is encrypted
	 * text. Privileges start as an empty byte array.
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


	/** Deletes the document from the database and removes its descriptor from the cache. */
	public static void deleteDocument(DocumentDescriptor dd) {
		// Cache removal and event 3 happen even when the delete statement failed, so listeners and
		// the cache can run ahead of the table.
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
		removeFromDescriptorCache(dd);
		fireDatabaseUpdateEvent(3, dd);
	}

	/** Deletes the template from the database. */
	public static void deleteTemplate(TemplateDescriptor td) {
		// Templates are not held in the descriptor cache, so no cache update or event follows.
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
		// The descriptor's name changes only after the update succeeded; the new name is stored as
		// UTF-8 bytes.
		PreparedStatement upd = null;
		try {
			upd = _connection.prepareStatement("UPDATE templates SET documenttype = ? WHERE templateid = ?"); 
			upd=setString(1, newName, upd);
			upd.setString(2, td.getDocumentid());
			upd.executeUpdate();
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
	 * Writes content, patient id and hash of an existing document; an unknown id is only printed.
	 * A master-data document (type equal to TYP_STAMMDATEN ignoring case) whose person is visible
	 * to the clients database is also pushed there. The returned id is then stored in the person,
	 * and the person row is rewritten.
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
						// The cast requires an XMLDocument. Any failure here, including a
						// ClassCastException, is printed, and the local update above stays in
						// place.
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
	
	/**
	 * Writes only the document bytes, patient id and hash; the other descriptor fields need
	 * updateDocumentDescriptor. Fires event 1 on success without touching the cache.
	 */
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
	 * Null ids and query errors both return false. Callers such as createDocumentId loop on this
	 * check, so a failing query ends those loops at once.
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

	/**
	 * A null mime type returns false without a query. Statement and result set are closed in
	 * finally.
	 */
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
	
	/**
	 * Template ids come from createTemplateId, which loops on this check until an id is free.
	 */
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
	
	/**
	 * Uses the shared connection without a null check; an exception there is printed and reported
	 * as false.
	 */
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
	 * Applies the same 50-character rule and UTF-8 binding as the write methods, so names longer
	 * than 50 characters are checked in their cut form.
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
	 * Returns an empty list for a null connection. Names are decoded as UTF-8 and privileges with
	 * the platform default charset. A null privilege column makes new String throw, and that, like
	 * every other error, is rethrown as DatabaseException code 0.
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
	 * Returns the stored password text for the cut name. A missing user throws DatabaseException
	 * code 8 from inside the try; only SQLException is caught, so that code reaches the caller
	 * unchanged. With duplicate names the first row is used and a warning is printed. Database
	 * errors become code 0.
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
	
	/**
	 * Same lookup as getPass, but every exception is caught. A DatabaseException, such as code 8
	 * for a missing user, is rethrown as is; anything else is wrapped as code 0.
	 */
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
		// Uses the current time in milliseconds as decimal text and retries while that id exists,
		// so two calls within the same millisecond spin until the clock moves on. Because
		// existsDocument reports errors as false, a failing check accepts the first candidate.
		String id = null;
		do {
			id = String.valueOf(new Date().getTime()); // auf Millisekunden genau ...
		} while(existsDocument(id));
		return id;
	}
	
	/**
	 * Same scheme against the templates table. Document and template ids are checked separately,
	 * so a template can share an id with a document.
	 */
	public static String createTemplateId() {
		String id = null;
		do {
			id = String.valueOf(new Date().getTime()); // auf Millisekunden genau ...
		} while(existsTemplate(id));
		return id;		
	}
	
	
	/**
	 * Pushes master data to the clients database when applicable.
	 */
	public static void createDocument(Document doc) {
		createDocument(doc, true);
	}
	
	/** Inserts the document into the database and, if allowed, into the PIS clients
	 *  database.
	 *  @param doc Document to be saved */
	public static void createDocument(Document doc, boolean insertIntoClientDb) {
		// Inserts a document row. A missing creation date is set on the descriptor itself, and a
		// duplicate id is printed and skipped. Master data visible to the clients database is
		// pushed there before the local insert, so a later insert failure leaves that copy in
		// place. On success the document gets creation mode 2, its descriptor joins the cache and
		// event 0 fires.
		PreparedStatement upd = null;
		DocumentDescriptor dd = doc.getDescriptor();
		
		if(dd.getCreationdate() == null) {
			dd.setCreationdate(Util.todayTimestamp());
		}
	
		if(existsDocument(doc.getId())) {
			System.err.println("Error: Database.createDocument(): Documentid "+ doc.getId() +" "
					+"bereits vorhanden.");
			return;
		}
	    
		try {		    
			int version = Database.getMediToolsDatabaseVersion(_connection);
			// newer schema versions have additional columns
			boolean isMT900 = version >= Integer.parseInt("160629");
			boolean isMT91Dev = version >= Integer.parseInt("300000");
			// Needs TYP_STAMMDATEN to be filled and the person descriptor of doc to be present.
			if(_clientsDb != null && insertIntoClientDb && 
					dd.getDocumenttype().equalsIgnoreCase(TYP_STAMMDATEN)) {
				if ( doc.getPersonDescriptor().isVisibleForDbPis() ) {
					// Der Client will, dass seine Stammdaten in der PIS-Datenbank gespeichert werden.
					// Dann speichern wir diese dort
					doc.getPersonDescriptor().setDbPisID(_clientsDb.insertIntoDb((XMLDocument) doc));
					updatePersonDescriptor(doc.getPersonDescriptor());
				}
			}
		
			// Column list and placeholders grow together: 14 base, 15 with locale from 160629 on,
			// 16 with channelconfig from 300000 on. Since 300000 is above 160629, channelconfig
			// always has locale before it at 15.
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
			
			if(isMT900) {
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
		// Scans the patient's cached descriptors in list order for meta id "PIS" and the
		// master-data type, both ignoring case. The first match is loaded without changing write
		// access.
		DocumentDescriptor dd = null;
		for(int i = 0; i < descrs.size(); i++) {
			dd = descrs.get(i);
			if(dd.getMetaid().equalsIgnoreCase("PIS") 
					&& dd.getDocumenttype().equalsIgnoreCase(TYP_STAMMDATEN)) {
				break;
			}
			// Reset so that a loop ending without a match leaves dd null.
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
		// Returns the first VOL document of the patient, or creates one from the VOL document
		// type. The person for a new document is read directly from the database, which throws
		// RuntimeException for an unknown patient. The new document goes through createDocument,
		// so it is stored and cached at once.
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
		// Builds the document without a person descriptor and without touching write access.
		// Returns null when no document type is registered for the mime type.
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
		// Only the descriptor cache is consulted; a stored document missing from the cache returns
		// null.
		DocumentDescriptor dd = getDescriptorSet().getDocumentDescriptor(documentid);
		if(dd == null) { return null; }
		return getDocument(dd, changeWriteAccess);
	}
	
	public static Document getDocument(DocumentDescriptor descr, boolean changeWriteAccess) {
		return getDocument(descr, changeWriteAccess, true);
	}

/**
 * Static access to the MediTools database.
 */

    /**
     * get a Document by descriptor from the database
     * @param descr the descriptor of the document
     * @param changeWriteAccess set write access?
     * @param doLookForClientDescriptor if the patient's descriptor should be queried from the database instead of the descriptor cache
     * @return an instance of a Document (could be null if Document not found or problems occured)
     */
    public static Document getDocument (DocumentDescriptor descr, boolean changeWriteAccess, boolean doLookForClientDescriptor) {
        // Patient id "0" skips the person lookup and builds the document with a null person. If
        // the database lookup throws, as for an unknown patient, the method returns null. The
        // cache lookup in the else branch simply yields null for an unknown patient. The document
        // type comes from the mime type.
        MTUtil.profiling();
        PersonDescriptor pd = null;
        MTUtil.profiling();
        if (doLookForClientDescriptor) {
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
        Document doc = type.createDocument(getDocumentBytes(descr.getDocumentid()), descr, pd);
        // Write access is copied from the ACTUALUSER check onto the document object only;
        // setWriteAccess changes the column itself.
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
        // Returns null for no connection, no row, more than one row or any error; otherwise it
        // returns the stored value.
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
        // True when ACTUALUSER is "none" or equal to this host's name, both ignoring case. False
        // for no connection, a missing row, duplicates or errors. A null column makes the
        // comparison throw, which is also caught and reported as false.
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
        setWriteAccess (descr.getDocumentid (), isWriteAccess);
	  }

	/**
     * set the actualUser field of a document (identified through its id) to "none" or this local host
     */
    public static void setWriteAccess (String docid, boolean isWriteAccess) {
        if (!isWriteAccess (docid)) return;   // documents held by another host are left untouched
        PreparedStatement q = null;
        
        // Logs the marker about to be written: empty when releasing, the host name when claiming.
        MTUtil.logprint(11, "################        set actualUser in db: " + (isWriteAccess ? "" : _thisHost ) + " for doc " + docid);

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "update documents set ACTUALUSER = ? where documentid = ?;");
                // true stores "none" and so releases the document; false stores this host's name
                // and marks the document as held here. A 35-character host name, for example, is
                // stored as its first 30 characters.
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
        // Returns the raw ACTUALUSER value, which is null for a null column. Returns "" for no
        // connection, a missing row, duplicates or errors.
        PreparedStatement q = null;
        ResultSet rs = null;
        String actualUser = null;

        if (_connection != null) {
            try {
                q = _connection.prepareStatement(
                        "select ACTUALUSER from documents where documentid = ?;"); 
                q.setString(1, docid);
                rs = q.executeQuery();

                if (rs.next()) {
                    actualUser = Database.getString (1, rs);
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
        // Returns "" for no connection, a missing or duplicated row and errors, so an empty string
        // does not mean an empty stored id.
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
        // Runs sql through executeUpdate on the given connection, passing the text unchanged.
        // false means preparing, executing or closing failed, and the error has been printed.
        PreparedStatement upd = null;
        boolean erg = true;
        try {
          upd = c.prepareStatement(sql);
          upd.executeUpdate();
        } catch (SQLException e) {
          showSQLException(e);
          erg = false;
        } finally {
          try {
            if (upd != null) upd.close();
          } catch (SQLException e) {
            showSQLException(e);
            return false;
          }
        }
        return erg;
      }

    
    /**
     * return the static DescriptorSet instance and initialize it, if needed.
     */
    public static synchronized DescriptorSet getDescriptorSet () {
        // The first call triggers a full load of all documents and patients; a call from another
        // thread meanwhile waits until the set is filled.
        if (_descriptorCache == null)
            initializeDescriptorCache ();
        // The returned set is the live shared instance. Later reloads clear and refill this object
        // rather than replacing it, so references held by callers see the new content.
        return _descriptorCache;
	  }


    /**
     * initialize descriptor cache
     */
    public static void initializeDescriptorCache () {
            // Not synchronized itself: deletes and imports call it directly, outside the lock that
            // getDescriptorSet holds. The instance is created once and then reused.
            if (_descriptorCache == null)
                _descriptorCache = new DescriptorSet ();
            // The refill runs under MediTools._processSynchronizer, so other code taking that lock
            // does not see the set while it is cleared and half filled.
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
        // Cleared before the connection check, so with no connection, or after a failed query, the
        // set stays empty or partly filled.
        ds.clear ();
        DocumentDescriptor dd = null;

        if (_connection != null) {
            try {
                int version = getMediToolsDatabaseVersion(_connection);
                /* Flag indicating if the documents table has the locale column */
                boolean isMT900 = version >= Integer.parseInt("160629");
                /* Flag indicating if the patients table has the dbpisid and dbpisvisible columns */
                boolean isMT91_03_34 = version >= Integer.parseInt("210125");
                /* Flag indicating if the documents table has the channelconfig column */
                boolean isMT91Dev = version >= Integer.parseInt("300000");
                
                // Optional columns by version: locale at 13 from 160629 on and channelconfig at 14
                // from 300000 on. Since 300000 implies 160629, index 14 always has locale before
                // it.
                q = _connection.prepareStatement(
                        "select documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, "+
                        "exportstate, userstate, docversion, signinfo"+ (isMT900 ? ", locale" : "") + (isMT91Dev ? ", channelconfig" : "")+" from documents;");
                rs = q.executeQuery();
                while (rs.next()) {
                    // On multi-user installs each row is followed by a one-millisecond sleep, so
                    // 5000 documents take at least about five seconds longer. The install type is
                    // also re-read from the registry for every row.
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
                    dd.setLocale (null);
                    if (isMT900){
                        String l = getString(13, rs);
                        if (l != null)
                            dd.setLocale(new Locale (l));
                    }
                    if (isMT91Dev){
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
                // Four column sets: from 210125 with dbpisid and visibility; from 131118 with
                // nodeid; from 100322 with sex, type and creation date at columns 5 to 7; before
                // that only the creation date, which then sits at column 5.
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
                while (rs.next()) {
                    pd = new PersonDescriptor ();
                    pd.setId (rs.getString(1));
                    pd.setLastName (getString(2, rs));
                    pd.setFirstName (getString(3, rs));
                    pd.setBirthdate (rs.getDate(4));
                    if (version >= Integer.parseInt("100322")){
                        pd.setSex (rs.getShort(5));
                        pd.setType (rs.getShort(6));
                        pd.setCreationdate (rs.getDate(7));
                        if (version >= Integer.parseInt("131118")){
                            pd.setNodeId (rs.getShort(8));
                            if (isMT91_03_34){
                                pd.setDbPisID(rs.getShort(9));
                                // Only the value 1 counts as visible.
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
        // Reads one person straight from the database, bypassing the cache. An unknown id throws
        // RuntimeException, which is not caught here because only SQLException is; getDocument
        // relies on that to return null. An SQLException is printed and null is returned.
        PreparedStatement q = null;
        ResultSet rs = null;

        PersonDescriptor pd = null;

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
                pd.setLastName (getString(1, rs));
                pd.setFirstName (getString(2, rs));
                pd.setBirthdate (rs.getDate(3));
                if (version >= Integer.parseInt("100322")){
                pd.setSex (rs.getShort(4));
                pd.setType (rs.getShort(5));
                pd.setCreationdate (rs.getDate(6));
                // Inside the 100322 block, nodeid is column 7, and dbpisid and visibility are
                // columns 8 and 9. Older schemas have the creation date at column 4.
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

    /**
     * Führt eine allgemeine Suche in der Dokumentendatenbank durch und liefert die Attribute auf allen Dokumenten zurück,
     * die den angegebenen Suchkriterien genügen.
     * 
     * @param expState Der gesuchte Exportstatus
     * @return Eine Liste der gefundenen DocumentDescriptor-Objekte
     */
    public static ArrayList<DocumentDescriptor> getDescriptorsByExport(String expState) {
        // Reads all documents whose exportstate equals expState exactly, bypassing the cache, into
        // new descriptor objects made with the no-argument constructor. locale is read from 160629
        // on; channelconfig is not read. Errors and a missing connection yield an empty or partial
        // list.
        PreparedStatement q = null;
        ResultSet         rs = null;
        ArrayList<DocumentDescriptor> al = new ArrayList<DocumentDescriptor>();
        if (_connection != null){
            try {
            	int version = getMediToolsDatabaseVersion(_connection);
                if (version >= Integer.parseInt("160629")){
                	q = _connection.prepareStatement("select documentid, patientid, authorid, documenttype, mimetype, metaid, "
                            +"creationdate, comment, exportstate, userstate, docversion, signinfo, locale from documents "
                            +"where exportstate = ?;");
                } else {
                	q = _connection.prepareStatement("select documentid, patientid, authorid, documenttype, mimetype, metaid, "
                            +"creationdate, comment, exportstate, userstate, docversion, signinfo from documents "
                            +"where exportstate = ?;");
                }
                q.setString(1, expState);
                rs = q.executeQuery();
                
                while (rs.next()) {
                    DocumentDescriptor dd = new DocumentDescriptor();
                    dd.setDocumentid(rs.getString(1));
         			dd.setPatientid(rs.getString(2));
         			dd.setAuthorid(Database.getString(3, rs));
         			dd.setDocumenttype(Database.getString(4, rs));
         			dd.setMimetype(rs.getString(5));
         			dd.setMetaid(rs.getString(6));
         			dd.setCreationdate(rs.getTimestamp(7));
         			dd.setComment(Database.getString(8, rs));
         			dd.setExportstate(rs.getString(9));
                	dd.setUserstate(Database.getString(10, rs));
                	dd.setDocversion(Database.getString(11, rs));
                	dd.setSigninfo(rs.getBytes(12));
                	dd.setLocale(null);
                	if (version >= Integer.parseInt("160629")){
                		String l = Database.getString(13, rs);
                		if (l != null){
                			dd.setLocale(new Locale(l));
                		}
                	}
                	al.add(dd);
                }
                q.close(); q = null;
                rs.close(); rs = null;
                
                return al;
    		} catch(SQLException e) {
    			showSQLException(e);
                try{
                    if (q != null){
                        q.close();
                        q = null;
                    }
                    if (rs != null){
                        rs.close();
                        rs = null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
    		} catch (Exception e) {
                e.printStackTrace();
                try{
                    if (q != null){
                        q.close();
                        q = null;
                    }
                    if (rs != null){
                        rs.close();
                        rs = null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } else {
            System.err.println("Error while retrieving document: Database connection is not yet initialized.");
        }
		return al;
    }

    /**
     * Hängt den gegebenen DocumentDescriptor am DescriptorSet an
     *
     * @param dd DocumentDescriptor
     */
    private static void addToDescriptorCache(DocumentDescriptor dd) {
        // All four cache helpers do nothing before the first load; the first getDescriptorSet call
        // then reads the current rows anyway.
        if(Database._descriptorCache != null) Database._descriptorCache.addDocumentDescriptor(dd);
    }

    /**
     * Entfernt den gegebenen PersonDescriptor aus dem DescriptorSet
     *
     * @param pd PersonDescriptor
     */
    private static void removeFromDescriptorCache(PersonDescriptor pd) {
        if(Database._descriptorCache != null) Database._descriptorCache.removePersonDescriptor(pd);
    }

    /**
     * Entfernt den gegebenen DocumentDescriptor aus dem DescriptorSet
     *
     * @param dd DocumentDescriptor
     */
    private static void removeFromDescriptorCache(DocumentDescriptor dd) {
        if(Database._descriptorCache != null) Database._descriptorCache.removeDocumentDescriptor(dd);
    }

    /**
     * Hängt den gegebenen PersonDescriptor am DescriptorSet an
     *
     * @param pd PersonDescriptor
     */
    private static void addToDescriptorCache(PersonDescriptor pd) {
        if(Database._descriptorCache != null) Database._descriptorCache.addPersonDescriptor(pd);
    }

    /**
     * Gibt alle Fehlermeldungen einer SQLException auf System.err aus
     *
     * @param e SQLException
     */
    private static void showSQLException(SQLException e) {
        // Iterate through the SQLException ( = chained SQLException), printing the
        // error message for each one.
        for (SQLException next = e; next != null; next = next.getNextException())
        {
            // The message string of the SQLException.
            System.err.print("Message: " + next.getMessage());

            // The vendor code of the SQLException.
            System.err.print(", Error Code: " + next.getErrorCode());

            // The SQLState string of the SQLException.
            System.err.print(", SQL State: " + next.getSQLState());

            System.err.println(". Stack follows:");
            // The stack trace for this SQLException.
            next.printStackTrace();

            System.err.println(); // Add blank line for separation.
        }
    }
    
	/**
	 * Stellt sicher, dass im aktuellen Backup-Pfad ein gültiges Backup-Verzeichnis hinterlegt ist, und legt es bei Bedarf
	 * selber an.
	 *
	 */
	public static void checkAndCreateBackupPath(){
		// Keeps main.backup.path if it names an existing file or directory. Otherwise it builds a
		// "backup" directory next to the database file, so a database at "/data/mt/meditools.gdb"
		// gives "/data/mt/backup". The directory is created and its path stored in the property,
		// without calling ApplProperties.store. If the registry read fails, "." has no parent, so
		// the directory becomes "backup" relative to the working directory.
		String path = ApplProperties.getProperty("main.backup.path");
		File f = null;
		try{
			// new File(null) throws NullPointerException, which is caught here; the null test
			// below then decides by path alone.
			f = new File(path);
		}catch (Exception ex){
			f = null;
		}
		if (path == null || path.equals("") || !f.exists()){ // es muss ein neuer Pfad zusammengebastelt werden
			String dbfile = null;
			try {
				dbfile = Database.getDBFileFromRegistry(true);
			} catch (DatabaseException ex1) {
				ex1.printStackTrace();
				dbfile = ".";
			}
			File dir = new File(new File(dbfile).getParentFile(), "backup");
			if (!dir.exists()) dir.mkdirs();
			try {
				path = dir.getCanonicalPath();
			} catch (IOException ex) {
				path = dir.getAbsolutePath();
			}
			ApplProperties.setProperty("main.backup.path", path);
		}
	}

	/**
	 * Führt nach einem Dialog mit dem Benutzer eine Sicherung aller Meditools-Daten in einem neuen Sicherungspunkt durch.
	 *
	 * @param compact bestimmt die Anzahl der Schritte in der Fortschrittsanzeige
	 * @param exitAfterBackup true: das Programm wird nach einem Backup automatisch beendet, false: das Programm läuft weiter
	 */
	public static void backupAllDatabases(final boolean compact, final boolean exitAfterBackup){
		// Asks for a target ZIP file, proposing "MeditoolsBackup_" plus the getBackupExtension
		// stamp and ".zip". The backup is then written on a background thread with a progress
		// window, sized for 5 steps when compact is true and 2 otherwise; the thread advances it
		// only once. Failures of the chooser or of the backup are shown in warning dialogs, and a
		// cancelled chooser returns silently.
		Database.checkAndCreateBackupPath();
		String ext = "zip";
		String backupFilename = "MeditoolsBackup_"+Database.getBackupExtension() + "." + ext;
		ExtensionFileFilter[] filters = new ExtensionFileFilter[]{new ExtensionFileFilter(ext, Messages.getString("Database.0015"))};
		File path = null;
		try {
			path = MTUtil.chooseAndRememberDocument("main.backup.path", Messages.getString("Database.0016"), filters, 1, MediTools.getSoleInstance().getView(), ext, 0, backupFilename);
		}catch(Exception ex){
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("Database.0017")+":\n"+ex.getMessage(), Messages.getString("Database.0018"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (path == null){ // es wurde kein Zielpfad gewählt
			return;
		}
		final ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), Messages.getString("Database.0019"), compact ? 5 : 2, true);
		progress.setProgressStep(1);
		final File backupFile = path;
		Thread t =
			new Thread(new Runnable(){
				public void run(){
					try{
						progress.setProgressLabel(Messages.getString("Database.0020"));
						progress.setIndeterminate();
						// Runs off the calling thread. With exitAfterBackup the application exits
						// after a one-second pause, before the finally block would close the
						// window.
						Database.backupAllDatabases(backupFile);
						progress.incProgressStep();
						progress.setProgressLabel(Messages.getString("Database.0021"));
						progress.setDeterminate();
						Thread.sleep(1000);
						if(exitAfterBackup) MediTools.getSoleInstance().exit(0);
					}catch (Exception ex){
						ex.printStackTrace();
						MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("Database.0022")+":\n"+ex.getMessage(), Messages.getString("Database.0023"), JOptionPane.WARNING_MESSAGE);
					}
					finally{
						progress.close();
					}
				}
			});
		progress.open();
		t.start();
	}
	
	/**
	 * Sichert alle Dateien "meditools.*" aus dem Datenbankverzeichnis in die angegebene ZIP-Datei.
	 * 
	 * @param targetFile die Zieldatei, in welche das Backup erstellt werden soll.
	 * @throws DatabaseException
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void backupAllDatabases(File targetFile) throws DatabaseException, IOException{
		// Zips every file in the database file's directory whose name starts with "meditools." in
		// any case, so MediTools.GDB and meditools.log are included but backup.zip is not. Entries
		// are flat, under the files' own names. It then resets main.backup.closecount to "0"; the
		// reset is skipped when any step throws.
		String dbFilename = Database.getDBFileFromRegistry(true);
		ZipOutputStream zippedOutStream = new ZipOutputStream(new FileOutputStream(targetFile));

		System.out.println("Kopiere "+dbFilename+" "+"nach"+" "+targetFile+" ...");
		File databaseDir = new File(dbFilename).getParentFile();
		String[] files = databaseDir.list(); 
		for (int i = 0; i<files.length; i++){
			if (files[i].toLowerCase().startsWith("meditools.")){
				File currentInputFile = new File(databaseDir, files[i]);
				FileInputStream inStream = new FileInputStream(currentInputFile);
				ZipEntry nextEntry = new ZipEntry(currentInputFile.getName());
				zippedOutStream.putNextEntry(nextEntry);
				Util.copyFile(inStream, zippedOutStream);
				inStream.close();
			}
		}
		zippedOutStream.close();
		ApplProperties.setProperty("main.backup.closecount", "0");
	}
	/**
	 * Gibt eine Zeichenkette zurück, die aus einem Datum+Zeit besteht und die für Backup-Dateinamen verwendet werden kann.
	 * 
	 * @return Eine Zeichenkette zur Erzeugung eindeutiger Namen.
	 */
	public static String getBackupExtension(){
		// Local time to the second: an eight-digit date, an underscore and six time digits. Two
		// backups in the same second get the same name.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd'_'HHmmss");
		return formatter.format(new Date());
	}
	
	
    /**
     * Repräsentiert eine Menge der in der Datenbank vorhandenen Patienten und Dokumentendeskriptoren
     */
    public static class DescriptorSet {
        /**
         * Every cached document descriptor in load/add order; getDocumentDescriptor scans it
         * linearly.
         */
        private ArrayList<DocumentDescriptor> documentDs_ = new ArrayList<DocumentDescriptor>();

        private ArrayList<PersonDescriptor> personDs_ = new ArrayList<PersonDescriptor>();

        /**
         * Per-patient index over the same descriptor objects, keyed by patient id. Each add goes
         * to both structures, and the lists are handed out by reference.
         */
        private HashMap<String, ArrayList<DocumentDescriptor>> _documentDHs = new HashMap<String, ArrayList<DocumentDescriptor>>();

        /**
         * Fügt einen Dokumentendeskriptor zum Satz hinzu
         *
         * @param dd Der hinzuzufügende DocumentDescriptor
         */
        public void addDocumentDescriptor(DocumentDescriptor dd){
            // No duplicate check: adding the same descriptor twice lists it twice in both
            // structures.
            documentDs_.add(dd);
            if (!_documentDHs.containsKey(dd.getPatientid())){
                _documentDHs.put(dd.getPatientid(), new ArrayList<DocumentDescriptor>());
            }
            _documentDHs.get(dd.getPatientid()).add(dd);
        }

        /**
         * Entfernt alle Deskriptoren aus der Menge.
         */
        public void clear(){
            documentDs_.clear();
            _documentDHs.clear();
            personDs_.clear();
        }

        /**
         * Entfernt einen DocumentDescriptor aus dem Deskriptorsatz
         *
         * @param dd Der DocumentDescriptor
         */
        public void removeDocumentDescriptor(DocumentDescriptor dd){
            // Relies on equals of DocumentDescriptor. Per-patient lists that become empty stay in
            // the map.
            documentDs_.remove(dd);
            if (_documentDHs.containsKey(dd.getPatientid())){
                _documentDHs.get(dd.getPatientid()).remove(dd);
            }
        }

        /**
         * Liefert eine Liste aller im Datensatz vorhandenen Dokumentendeskriptoren
         *
         * @return Eine Liste von DocumentDescriptor-Objekten
         */
        public ArrayList<DocumentDescriptor> getDocumentDescriptors(){
            // The live list, not a copy: a reload clears and refills this same list while callers
            // may still be iterating it.
            return documentDs_;
        }

        public ArrayList<DocumentDescriptor> getDocumentDescriptorList(String personid){
            // An unknown patient gets a new empty list that is not stored, so adding to it changes
            // nothing in the set. A known patient's list is the live one.
            if (_documentDHs.containsKey(personid)){
                return _documentDHs.get(personid);
            }else{
                return new ArrayList<DocumentDescriptor>();
            }
        }

        /**
         * Fügt einen Personendeskriptor zum Satz hinzu
         *
         * @param pd Der hinzuzufügende PersonDescriptor
         */
        public void addPersonDescriptor(PersonDescriptor pd){
            personDs_.add(pd);
        }

        /**
         * Entfernt einen PersonDescriptor aus dem Deskriptorsatz
         *
         * @param pd Der PersonDescriptor
         */
        public void removePersonDescriptor(PersonDescriptor pd){
            personDs_.remove(pd);
        }

        /**
         * Liefert eine Liste aller im Datensatz vorhandenen Personendeskriptoren
         *
         * @return Eine Liste von PersonDescriptor-Objekten
         */
        public ArrayList<PersonDescriptor> getPersonDescriptorList(){
            return personDs_;
        }

        /**
         * Liefert den DocumentDescriptor für ein gegebenes Dokument
         *
         * @param id Eindeutiger Dokumentenidentifikator
         * @return Der DocumentDescriptor für das Dokument, alternativ <code>null</code>
         */
        public DocumentDescriptor getDocumentDescriptor(String id){
            for(int i = 0; i < documentDs_.size(); i++){
                DocumentDescriptor dd = documentDs_.get(i);
                if(dd.getDocumentid().equals(id)) return dd;
            }
            return null;
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getBupSetups(String patientid){
            // Filters the patient's documents in stored order with DocumentDescriptor.isBupSetup.
            // An unknown patient gives an empty array, never null.
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isBupSetup() ) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * TRAINER-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAlphaTrainerLt5Setups(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() ) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * TRAINER- oder Tinnicur-Setups oder APJ-Konfigurationen sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndApjConfig(String patientid){
            // The predicates are combined with OR, so a descriptor matching several of them still
            // appears once.
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isApjConfig() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-, TRAINER- oder Tinnicur-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndBupSetups(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isBupSetup() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-, TRAINER- oder Tinnicur-Setups oder APJ-Konfigurationen sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndBupSetupsAndApjConfig(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isBupSetup() || dd.isApjConfig() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld mit dem ersten DocumentDescriptor, dessen Erstelldatum der angegebenen Zeitangabe bis auf die
         * Minute (bzw. Sekunde) entspricht
         *
         * @param date Die gesuchte Zeitangabe
         * @param patientid Eindeutige Patienten-ID
         * @param withSeconds <code>true</code>, wenn auch die Sekunden übereinstimmen müssen
         * @return Ein Feld von DocumentDescriptoren, <code>null</code> wenn nicht gefunden
         */
        public DocumentDescriptor[] getDescriptorByDate(Date date, String patientid, boolean withSeconds){
            // Compares year, month, day, hour and minute, plus seconds when withSeconds is true,
            // using the deprecated Date getters in the default time zone; milliseconds never
            // count. A search for 10:15:42 without seconds matches a document created at 10:15:07.
            // Returns a one-element array for the first match in list order, or null.
            int year0 = date.getYear();
            int month0 = date.getMonth();
            int day0 = date.getDate();
            int hour0 = date.getHours();
            int min0 = date.getMinutes();
            int sec0 = date.getSeconds();
        	ArrayList<DocumentDescriptor> l = new ArrayList<DocumentDescriptor>();
        	if (_documentDHs.containsKey(patientid)){
        		ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
        		for(int i = 0; i < ddList.size(); i++){
        			DocumentDescriptor dd = ddList.get(i);
        			Timestamp cd = dd.getCreationdate();
        			if (withSeconds && (cd.getYear() == year0) && (cd.getMonth()==month0) && (cd.getDate()==day0) && (cd.getHours() == hour0) && (cd.getMinutes()==min0) && (cd.getSeconds() == sec0)){
                        l.add(dd);
                        break;
                    }
                    else if (!withSeconds && (cd.getYear() == year0) && (cd.getMonth()==month0) && (cd.getDate()==day0) && (cd.getHours() == hour0) && (cd.getMinutes()==min0)){
                        l.add(dd);
                        break;
                    }
                }
            }
            if (l.size() > 0){
                return (DocumentDescriptor[])l.toArray(new DocumentDescriptor[l.size()]);
            }else{
                return null;
            }
		}
                        
        
        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * die gegebene Meta-ID haben
         *
         * @param patientid Eindeutige Patienten-ID
         * @param metaid Die gesuchte Meta-ID
         * @return Ein Feld von DocumentDescriptoren mit den gegebenen Eigenschaften
         */
        public DocumentDescriptor[] getDocumentDescriptorsByMeta(String patientid, String metaid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    // Exact, case-sensitive meta id match; each descriptor needs a non-null meta
                    // id.
                    if (dd.getMetaid().equals(metaid)){
                        results.add(dd);
                    }
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * den gegebenen MimeType haben
         *
         * @param patientid Eindeutige Patienten-ID
         * @param mimetype Der gesuchte MimeType
         * @return Ein Feld von DocumentDescriptoren mit den gegebenen Eigenschaften, <code>null</code> bei leeren Angaben
         */
        public DocumentDescriptor[] getDocumentDescriptorsByMimeType(String patientid, String mimetype){
            // Empty or null arguments return null rather than an empty array, unlike the other
            // per-patient filters.
            if (patientid == null || patientid.length() == 0 || mimetype == null || mimetype.length() == 0){
                return null;
            }
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if (dd.getMimetype().equals(mimetype)){
                        results.add(dd);
                    }
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert den PersonDescriptor für einen Patienten.
         *
         * @param personId die Patienten-ID
         * @return Der gefundene PersonDescriptor, <code>null</code> wenn nicht gefunden
         */
        public PersonDescriptor getPersonDescriptor(String personId){
            // Linear scan over the person list; null or empty ids return null.
            if (personId == null || personId.length() == 0){
                return null;
            }
            for (int i = 0; i<personDs_.size(); i++){
                PersonDescriptor pd = personDs_.get(i);
                if (pd.getId().equals(personId)){
                    return pd;
                }
            }
            return null;
        }

        /**
         * Liefert den PersonDescriptor für einen Patienten.
         *
         * @param lastName der Nachname des Patienten
         * @param firstName der Vorname des Patienten
         * @param birthDay der Geburtstag des Patienten
         * @return Das erste gefundene Element oder <code>null</code>.
         */
        public PersonDescriptor getPersonDescriptor(String lastName, String firstName, java.sql.Date birthDay){
            // Criteria that are null or blank act as wildcards, and all given ones must match.
            // Names are compared exactly and case-sensitively, birth dates by year, month and day
            // only. A blank first name with a last name and a date returns the first person in
            // list order with that last name born on that day. Every cached person needs a birth
            // date here.
            if (lastName == null && firstName == null && birthDay == null){
                return null;
            }
            String searchName = lastName;
            if (searchName!=null && searchName.trim().length() == 0){
                searchName = null;
            }
            String searchVorname = firstName;
            if (searchVorname!=null && searchVorname.trim().length() == 0){
                searchVorname = null;
            }
            Calendar pdCal = Calendar.getInstance();
            Calendar inCal = null;
            if (birthDay != null){
                inCal = Calendar.getInstance();
                inCal.setTimeInMillis(birthDay.getTime());
                inCal.set(Calendar.HOUR, 0);
                inCal.set(Calendar.MINUTE, 0);
                inCal.set(Calendar.SECOND, 0);
                inCal.set(Calendar.MILLISECOND, 0);
            }
            for (int i = 0; i<personDs_.size(); i++){
                PersonDescriptor pd = personDs_.get(i);
                pdCal.setTimeInMillis(pd.getBirthdate().getTime());
                pdCal.set(Calendar.HOUR, 0);
                pdCal.set(Calendar.MINUTE, 0);
                pdCal.set(Calendar.SECOND, 0);
                pdCal.set(Calendar.MILLISECOND, 0);
                boolean b1 = searchName == null ? true : pd.getLastName().equals(searchName);
                boolean b2 = searchVorname == null ? true : pd.getFirstName().equals(searchVorname);
                boolean b3 = inCal == null ? true : (inCal.get(Calendar.YEAR) == pdCal.get(Calendar.YEAR) && inCal.get(Calendar.MONTH) == pdCal.get(Calendar.MONTH) && inCal.get(Calendar.DAY_OF_MONTH) == pdCal.get(Calendar.DAY_OF_MONTH));
                if (b1 && b2 && b3){
                    return pd;
                }
            }
            return null;
        }
    }
    
    
    /**
     * Zählt alle Patienten und alle Dokumente außer den "TemplateDummy"-Dokumenten.
     *
     * @param db Die zu untersuchende Datenbankverbindung
     * @return Die Anzahl der Fortschrittsschritte für einen Import
     */
    protected static int privateCalculateImportProgressCount(Connection db) {
    	// Counts every patient row plus every document row whose patientid is not "TemplateDummy":
    	// 10 patients and 50 documents, 3 of them dummies, give 57. An SQLException is printed and
    	// the count so far is returned.
    	int counter = 0;
        PreparedStatement q = null;
        ResultSet rs = null;
        try {
            q = db.prepareStatement("select id from patients");
            rs = q.executeQuery();
            while( rs.next() ) {
                counter++;
            }
            rs.close();
            q.close();

            q = db.prepareStatement("select patientid from documents");
            rs = q.executeQuery();
            while( rs.next() ) {
                if( !rs.getString(1).equals("TemplateDummy") ) counter++;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if( rs != null ) {
                try { rs.close();} catch ( Throwable t ) { t.printStackTrace(); }
            }
            try { q.close(); } catch ( Throwable t ) { t.printStackTrace(); }
        }
        return counter;
    }

    /**
     * Imports patients, documents and templates from an older database file into the shared
     * connection. The file must end in .gdb or .mtp, in any case, and is opened through the
     * local-file URL route. If it has a USERS table, the user must log in against it, and
     * cancelling ends the import silently. The old schema version decides column layout, string
     * encoding and hash use. Patients are matched by name and birth date, and documents and
     * templates skip duplicates by hash. Afterwards sex is filled in from master data and event 4
     * fires.
     */
    public static void importOldDocuments(ProgressView progress, File oldPath, Writer log) throws Throwable {
        PrintWriter printer = null;
        if (log != null) {
            printer = new PrintWriter(log);
        }

        String oldurl = oldPath.getAbsolutePath();

        // connect to new db
        java.sql.Connection newdb = getConnection();
        if (newdb == null) {
            System.err.println("importOldDocuments: newdb == null");
            return;
        }

        if (progress != null) {
            // Placeholder maximum until the real row count is known further down.
            progress.setMaxProgressSteps(4000);
        }

        java.sql.Connection olddb = null;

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
                // Checks the system catalogue for a USERS table. Any error here, including one
                // from the login dialog, ends the import without an exception. The progress window
                // is closed before the dialog and reopened after it.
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
                        if (progress != null) {
                            progress.close();
                        }

                        LoginDialog loginDialog = new LoginDialog(MediTools.getSoleInstance().getView(), userList, olddb);
                        loginDialog.pack();
                        loginDialog.setLocationRelativeTo(MediTools.getSoleInstance().getView());
                        loginDialog.setVisible(true);

                        if (loginDialog.isOkButtonPressed()) {
                            // A successful login switches the application's current user to the
                            // chosen user of the old database.
                            MTAuthenticator.setCurrentUser(loginDialog.getUserName());
                        }else{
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

            // Maps old ids to new ones for both patients and documents in the same table.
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
                    // If several applid rows exist, the last one wins. A failure here is logged
                    // and ends the import with a generic exception.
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
                    // When applid was missing, new String(null) throws and is caught, leaving
                    // ver_acc_db at 0; strings are then read as UTF-8 and hashes are not used.
                    // From 40103 on, inclusive, hashes are read. Below 91201, strings are decoded
                    // as ISO-8859-1.
                    ver_acc_db = Integer.parseInt(new String(lastid));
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
                    // Real maximum: all countable rows of the old database, plus the steps taken
                    // so far, plus one final step.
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
                if (ver_acc_db >= Integer.parseInt("131118")) {
                    // If the richer query cannot be prepared, the plain five-column query is used
                    // and sex and type keep their defaults.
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
                    java.sql.Date birthdate = new java.sql.Date(rs.getTimestamp(4).getTime());

                    if (printer != null) {
                        printer.print("[" + rs.getString(1) + "] " + name + "," + " " + preName + ", " + Messages.getString("Database.0043") + " " + Util.dateFormat.format(rs.getTimestamp(4)) + " " + Messages.getString("Database.0044") + " " + Util.dateTimeFormat.format(rs.getTimestamp(5)) + "...");
                    }

                    short sex = 0;
                    short personType = 1;
                    // Defaults for old schemas are sex 0 and type 1. The node id takes the type
                    // value unless column 8 supplies one.
                    if (ver_acc_db >= 100322 && isWithSex) {
                        sex = rs.getShort(6);
                        personType = rs.getShort(7);
                    }
                    short nodeId = personType;

                    if (ver_acc_db >= Integer.parseInt("131118")) {
                        nodeId = rs.getShort(8);
                    }

                    PersonDescriptor pd = null;
                    // Duplicate detection uses the descriptor cache, which does not yet hold
                    // patients inserted earlier in this loop. Two matching rows in the old
                    // database therefore each create a new patient.
                    pd = getDescriptorSet().getPersonDescriptor(name, preName, birthdate);

                    //check if patient already exists:
                    String oldpatid = rs.getString(1);
                    if (pd == null) {
                        if (printer != null) {
                            printer.print(" " + Messages.getString("Database.0045") + " ");
                        }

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

                        // Each inserted patient consumes a new id and advances the counter
                        // immediately.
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
                            // Imported persons get dbpisid -1 and the automatic-export setting as
                            // their visibility.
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

                // Reloads the cache so the document import below finds the patients just inserted.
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

                // Column positions: 1 id, 2 patient, 3 author, 4 type, 5 mime type, 6 creation
                // date, 7 comment, 8 export state, 9 user state, 10 version, 11 signinfo, 12
                // document. Then comes hash at 13 when canHash, then metaid and, from 160629 on,
                // locale. With a hash column, metaid is 14 and locale 15; without it, 13 and 14.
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
                    // Null when the old patient id was not imported, which includes the template
                    // dummy rows.
                    String newpatid = idTable.get(rs.getString(2));

                    if (canHash) {
                        hash = rs.getString(13);
                    }
                    if (printer != null) {
                        printer.print("[" + rs.getString(1) + "]" + " " + documentType + (rs.getString(2).equals("TemplateDummy") ? ("-" + Messages.getString("Database.0054")) : "") + " " + Messages.getString("Database.0055") + " " + Util.dateTimeFormat.format(rs.getTimestamp(6)) + (rs.getString(2).equals("TemplateDummy") ? "" : (" " + Messages.getString("Database.0056") + "=" + rs.getString(2))) + (newpatid == null ? "" : (" " + Messages.getString("Database.0057") + "=" + newpatid)) + "...");
                    }
                    // Unmapped documents of real patients are logged and skipped; dummy rows
                    // continue into the type dispatch below.
                    if (newpatid == null && !rs.getString(2).equals("TemplateDummy")) { //ignore dummy templates
                        if (printer != null) {
                            printer.println(Messages.getString("Database.0058") + "\n" + Messages.getString("Database.0059") + " " + Messages.getString("Database.0060"));
                        }
                    } else {

                        String mimetype = rs.getString(5);
                        // Master data keeps only the newest version. If no document exists yet,
                        // the imported one is inserted. If the existing one was created before it,
                        // the existing one is deleted and the imported one inserted. Otherwise the
                        // existing one stays.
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
                                // testExisting is false, so master data is inserted without a hash
                                // check, under a fresh id and meta id "PIS".
                                if (privateInsertDocument(printer, newdb, false, createDocumentId(), newpatid, authorId, documentType, mimetype, "PIS", rs.getTimestamp(6), comment, rs.getString(8), userState, docVersion, rs.getBytes(11), rs.getBytes(12), hash, locale)) {
                                    count++;
                                    if (printer != null) {
                                        printer.println(" " + Messages.getString("Database.0067"));
                                    }
                                }
                                // Queued for the sex update after the import.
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
                            // The old-to-new document id mapping is recorded before the insert, so
                            // it exists even when the insert is skipped as a duplicate.
                            idTable.put(rs.getString(1), newid);
                            if (privateInsertDocument(printer, newdb, true, newid, newpatid, authorId, documentType, mimetype, meta, rs.getTimestamp(6), comment, rs.getString(8), userState, docVersion, rs.getBytes(11), rs.getBytes(12), hash, locale)) {
                                if (printer != null) {
                                    printer.println(" [" + newid + "] " + Messages.getString("Database.0073"));
                                }
                                count++;
                            }

                            // Volumes from versions 40829 up to, but not including, 60804 are
                            // converted after import. The cache is reloaded so getVolumeDocument
                            // finds the new document, UpdateStrategies converts it, and the result
                            // is written back.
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
                            // Skipped when the patient is unmapped, for template dummies, and for
                            // HTML documents (mime type starting with text/html in any case).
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

                // Templates are imported only from versions strictly above 40103. A template whose
                // hash already exists in the new templates table is skipped; one with a null hash
                // is always imported.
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
                        if (!privateExistsByHash(newdb, "templateid", "templates", null, rs.getString(3))) {
                            // Read from the old database, given a new template id, and inserted on
                            // the shared connection with UTF-8 strings.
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
                // Rethrown unchanged; the finally block still closes the old result set, statement
                // and connection.
                throw e;
            } finally {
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
                olddb.close();
            }

            // update sex field in patients table
            initializeDescriptorCache();
            // For each imported master-data document, the sex attribute from the XML is parsed. It
            // is stored only when the person still has sex 0 and the parsed value is not 0.
            for (int i = 0; i < clientSexList.size(); i++) {
                String newpatid = clientSexList.get(i);
                XMLDocument sd = getStammdatenDocument(newpatid);
                String value = sd.getNodeByPath("Body/Proband/Anamnese@sex").getNodeValue();
                int sex = PersonDescriptor.getSexFromString(value);
                if (sd.getPersonDescriptor().getSex() == 0 && sex != 0) {
                    sd.getPersonDescriptor().setSex(sex);
                    updatePersonDescriptor(sd.getPersonDescriptor());
                }
            }

            // One event for the whole import, without a descriptor.
            fireDatabaseUpdateEvent(4, null);

            if (printer != null) {
                printer.println("\n" + Messages.getString("Database.0090"));
            }
        }
    }


    /**
     * Reports whether a row with the given hash, and with the patient when one is given, exists.
     * Column and table names are spliced into the SQL text while hash and patient id are bound, so
     * callers pass fixed identifiers. A null hash or any SQL error gives false.
     */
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
            String query = "select " + id + " from " + table + " " +
                    "where " + "hash" + " = " + "?";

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

    /**
     * Inserts one imported document and returns true if an insert was attempted. With testExisting
     * and a non-empty hash, a document with the same hash for the same patient makes it return
     * false. XML document types are rebuilt as Document objects and saved through createDocument
     * on the shared connection; all others are inserted directly into db. Since createDocument
     * only prints its errors, true does not prove that a row exists.
     */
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
        if (testExisting) {
            if (hash.length() > 0 && privateExistsByHash(db, "documentid", "documents", patientid, hash)) {
                // document exists!?
                if (log != null) {
                    log.println(" " + Messages.getString("Database.0091")); //$NON-NLS-1$
                }
                return false;
            }
        }

        // insert document into database
        // check if we need to create an XML document
        DocumentType dt = DocumentType.getByMetaID(metaid);
        // The XML path ignores db and the given hash; createDocument stores the hash that the
        // Document object reports.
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
            // A patient missing from the cache is not imported, as when no document is created.
            Document gendoc = pd == null ? null : dt.createDocument(document, dd, pd);

            if (gendoc == null || !(gendoc instanceof Document)) {
                return false;
            }
            ((XMLDocumentIfc) gendoc).setAttribute("Header@patientid", pd.getId());
            createDocument((Document) gendoc);
        } else {

            // The shared connection's version decides whether the locale column is written, and
            // the locale is added only when one was read from the old row.
            int version = getMediToolsDatabaseVersion(_connection);

            PreparedStatement insert;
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

            if (version >= Integer.parseInt("160629") && locale != null) {
                insert.setString(15, locale.getLanguage());
            }

            insert.executeUpdate();
            insert.close();
        }
        return true;
    }

    /**
     * Builds protocol:host:file from the registry, such as "p:srv:/data/x.gdb". All three values
     * are required, and each missing one throws DatabaseException code 5. Unlike
     * getConnectionByFileName, there is no localhost substitution by install type.
     */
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

        return protocol + ":" + host + ":" + file;
    }

    /**
     * A missing value throws code 5; with doCheckLanguage, the path goes through
     * Language.setCorrectPath.
     */
    public static String getDBFileFromRegistry(boolean doCheckLanguage) throws DatabaseException {
        // Dateiname der Datenbank bestimmen
        String file = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseFile");
        if (file == null) {
            throw new DatabaseException(5, null, "Database file could not be read from registry.");
        }
        //Global Systemlanguage
        if (doCheckLanguage) {
            file = Language.setCorrectPath(file);
        }
        return file;
    }

    /**
     * May return null when no host is configured.
     */
    public static String getDBHostFromRegistry() {
        String file = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseHost");
        return file;
    }

    public static String getDBUserFromRegistry() {
        String user = null;
        user = MTWinUtil.getRegistryKey(-2147483646, RK_MEDITOOLS_SUBKEY, "DatabaseUser");
        return user;
    }

    /**
     * Returns null for a missing value; only exceptions from the registry access become
     * DatabaseException code 5.
     */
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

    /**
     * True when the registry password equals the value of STANDARD_PASSWORD. A read failure, or a
     * missing value whose equals call throws NullPointerException, is also reported as true.
     */
    public static boolean checkStandardPassword() {
        try {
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
        // The "firsttime" meta row must exist, since a missing row makes metaValue return null.
        return new String(metaValue("firsttime")).equals("1");
    }

    /**
     * Before reading, it writes the current database file path into the "dbname" meta row, which
     * the query in getNbConnectedUser reads. The "maxuser" value is decrypted and parsed, so a
     * decrypted "5" gives 5. Any exception leaves the default of 1.
     */
    public static int getNbMaxUsers() {
        int maxUser = 1;
        try {
            updateMetaValue("dbname", getDBFileFromRegistry(true).getBytes());
            maxUser = Integer.parseInt(MTAuthenticator.decrypt(new String(Database.metaValue("maxuser"))));
        } catch (Exception e) {
            ;
        }
        return maxUser;
    }

    /**
     * Asks the database-side function conuser for the count tied to the dbname value and subtracts
     * one, so 3 gives 2. Errors, a missing dbname row and a missing connection all give 1.
     */
    public static int getNbConnectedUser() {
        PreparedStatement query = null;
        ResultSet rs = null;
        int userCount = 1;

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

    /**
     * Without a GUI the check always passes. Single-user installs clear every ACTUALUSER mark and
     * pass. Otherwise getNbMaxUsers must run first, because it writes the dbname row that the
     * connection count reads. A count of exactly 1 also clears all marks. With a maximum of 3 and
     * 4 users connected, it returns false.
     */
    public static boolean checkConnectedUsers() {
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
        if (userCount == 1) {
            // be sure and remove all my documents
            execPureSQL("update documents set actualuser = 'none' where actualuser <> 'none';");
        }

        System.out.println("Check connected users: maximum=" + maxUser + ", connected=" + userCount);
        if (userCount <= maxUser)
            return true;
        else
            return false;
    }

    private static String cutUserName(String name) {
        // Names of up to 50 characters pass unchanged; longer ones are cut to their first 49, so a
        // 51-character name is stored with 49. A null name throws NullPointerException.
        if (name.length() <= 50) {
            return name;
        } else {
            return name.substring(0, 49);
        }
    }

    /**
     * Full reload, followed by one refresh event for all listeners.
     */
    public static void updateDatabase() {
        initializeDescriptorCache();
        fireDatabaseUpdateEvent(-1, null);
    }

    public static void checkAndRepairDocuments(JFrame parent) {
        // The progress maximum is the number of cached document descriptors, one step per
        // descriptor.
        ProgressView progress = new ProgressView(parent, Messages.getString("Database.0092"),
                Database.getDescriptorSet().getDocumentDescriptors().size(), true);
        if (progress != null)
            progress.setProgressLabel(Messages.getString("Database.0093"));

        if (progress != null)
            progress.open();

        // Events are suppressed while the thread rewrites documents; re-enabling them at the end
        // fires a single refresh.
        setFireUpdateEvents(false);

        Thread shrink = new Thread(new Runnable() {
            public void run() {
                // Also persists ISO-8859-1 as the editor encoding property; the inserted attribute
                // text is built from that value.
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

                    // Only documents with these meta ids are checked.
                    if (meta.equals("VOL") ||
                            meta.equals("EPA") ||
                            meta.equals("F066") ||
                            meta.equals("F14a")) {
                        // add an encoding attribute to the XML declaration where it is missing

                        byte[] byteDoc = Database.getDocumentBytes(docDescr.getDocumentid());
                        String content = new String();
                        // Each byte becomes one char without charset decoding, so positions in
                        // content equal byte offsets in byteDoc.
                        for (int ixByte = 0; ixByte < byteDoc.length; ixByte++) {
                            char c = (char) byteDoc[ixByte];
                            content = content + c;
                        }
                        // finde das EoXML
                        int posEOL = content.indexOf('>');
                        int posEncoding = content.indexOf("encoding=");
                        // Repairs the document when no "encoding=" appears before the first '>'.
                        // The attribute text goes in before the character preceding '>'. In <?xml
                        // version="1.0"?> the '>' is at 20, so the text is inserted at 19, ahead
                        // of the '?', giving <?xml version="1.0" encoding= "ISO-8859-1" ?>.
                        if (posEncoding < 0 || posEncoding >= posEOL) {
                            nbCount++;
                            // repair encoding attributs
                            int nbEncoding = encoding.length();
                            int posSplit = posEOL - 1;
                            byte[] newByteDoc = new byte[byteDoc.length + nbEncoding];
                            // Bytes are copied unchanged around the inserted text, shifted by its
                            // length after the split point.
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
                            // Saved through updateDocument, which writes content and hash and, for
                            // master data, may also update the clients database.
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

    /**
     * Encodes input in the given charset and binds the raw bytes, so the column holds exactly
     * those bytes: "ä" is two bytes in UTF-8 and one in ISO-8859-1. A null input throws
     * NullPointerException. On DataTruncation the bind is retried with the first 10 characters.
     */
    private static PreparedStatement setStringWithEncoding(int index, String input, int maxLength, PreparedStatement statement, String encoding) throws SQLException {
        try {
            byte[] bytes = input.getBytes(encoding);
            if ((maxLength > 0) && (bytes.length > maxLength)) {
                byte[] truncated = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
            }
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

    /**
     * Every text-column write in this class goes through here as UTF-8 bytes, which getString
     * decodes. The same statement is returned, so callers can reassign or chain it.
     */
    public static PreparedStatement setString(int index, String input, PreparedStatement statement) throws SQLException {
// new standard...
        return setUTF8String(index, input, statement);
    }

    private static PreparedStatement setOldString(int index, String input, PreparedStatement statement) throws SQLException {
        return setISOString( index, input, statement);
    }

    /**
     * Decodes the column bytes as UTF-8; a null column gives null.
     */
    public static String getString(int index, ResultSet result) throws SQLException {
// new standard...
        return getUTF8String(index, result);
    }

    private static String getUTF8String(int index, ResultSet result) throws SQLException {
        try {
            byte[] bytes = result.getBytes(index);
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

    /**
     * Converts stored text in these columns from ISO-8859-1 bytes to UTF-8 bytes, one column at a
     * time. It must run only once per database: a second run would read the UTF-8 bytes as
     * ISO-8859-1 text and encode them again.
     */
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

    /**
     * Collects distinct values decoded as ISO-8859-1. For each one, rows whose column still holds
     * the ISO bytes are rewritten with the UTF-8 bytes. When that update fails, the value is cut
     * to 2 × ISO length − UTF-8 length characters and retried: "Größe" has 5 ISO bytes and 7 UTF-8
     * bytes, giving the 3-character "Grö". Failures are printed.
     */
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
                name = getOldString(1, rs);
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
                    setOldString(2, resultList.get(i), prepState);
                    prepState.executeUpdate(); // execute...
                } catch (Exception e) {
                    // den Text so kuerzen, das wir in der Datenbank passen ...
                    try {

                        int lengthOld = resultList.get(i).getBytes("ISO-8859-1").length;
                        int lengthUTF = resultList.get(i).getBytes("UTF-8").length;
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


	public static void bugfix_changeEnglishDocumentNamesfromReportToProtocol()
	{
		// Runs only for English. Each pair renames a notation inside a stored type-list object and
		// the document type of all documents with the matching mime type. Then the default type
		// list is written, and the cache is reloaded with a refresh event.
		if (Language.isEnglish())
		{
			updateXMLTypeObjects("tpl_F073_1_0", "audio fitness-Report", "AudioFitness-Protocol");
			updateDocumentTypeByMimeType("AudioFitness-Protocol", "text/xml/F073_1.0");						
			updateDocumentTypeByMimeType("AudioFitness-Protocol", "text/xml/F073_2.0");									
			updateXMLTypeObjects("tpl_F073_2_0", "audio fitness-Report", "AudioFitness-Protocol");
			
			updateXMLTypeObjects("tpl_F066_1_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_1.0");						
			updateXMLTypeObjects("tpl_F066_1_1", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_1.1");						
			updateXMLTypeObjects("tpl_F066_2_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.0");						
			updateXMLTypeObjects("tpl_F066_2_1", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.1");						
			updateXMLTypeObjects("tpl_F066_2_2", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.2");						
			updateXMLTypeObjects("tpl_F066_2_3", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.3");						
			updateXMLTypeObjects("tpl_F066_3_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_3.0");						

			DocumentType.writeDefaultTypeList();
						
			updateDatabase();					
		}
		
	}
	
	public static void updateGameNotations()
	{
		// The games.notation property must be set. "bup" and "at", in any case, each apply their
		// own set of localized names to documents, type-list entries and viewer objects. Any value
		// writes the type list at the end.
		String notationType=ApplProperties.getProperty("games.notation");
		
		if(notationType.equalsIgnoreCase("bup"))
		{
			updateGameNotations(Messages.getString("Database.0097"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_A]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0098"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_V]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0099"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_RIHOEBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0100"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY]);  //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0101"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0102"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BLITZBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0103"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_TRIOBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0104"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_LANGBOY]);			 //$NON-NLS-1$
			
			updateGameNotations(Messages.getString("Database.0105"), BBUP_Setup.META_BrainA10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0106"), BBUP_Setup.META_BrainV10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0107"), BBUP_Setup.META_Rihoe10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0108"), BBUP_Setup.META_Sound10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0109"), BBUP_Setup.META_Sync10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0110"), BBUP_Setup.META_Blitz10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0111"), BBUP_Setup.META_Trio10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0112"), BBUP_Setup.META_Lang10S);		 //$NON-NLS-1$

			updateViewer("view_BrainboyVisuellData_1_0", Messages.getString("Database.0113"), Messages.getString("Database.0114"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BrainboyAuditivData_1_0", Messages.getString("Database.0115"), Messages.getString("Database.0116"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_RihoeboyData_1_0",Messages.getString("Database.0117"), Messages.getString("Database.0118"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SoundboyData_1_0",Messages.getString("Database.0119"), Messages.getString("Database.0120"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BlitzboyData_1_0",Messages.getString("Database.0121"), Messages.getString("Database.0122"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SyncboyData_1_0",Messages.getString("Database.0123"), Messages.getString("Database.0124"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_TrioboyData_1_0",Messages.getString("Database.0125"), Messages.getString("Database.0126"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_LangboyData_1_0",Messages.getString("Database.0127"), Messages.getString("Database.0128"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$

			}
		
		if(notationType.equalsIgnoreCase("at"))
		{
			updateGameNotations(Messages.getString("Database.0129"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_A]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0130"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_V]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0131"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_RIHOEBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0132"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY]);											 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0133"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0134"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BLITZBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0135"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_TRIOBOY]);	 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0136"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_LANGBOY]);		 //$NON-NLS-1$
			
		  	updateGameNotations(Messages.getString("Database.0137"), BBUP_Setup.META_BrainA10S); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0138"), BBUP_Setup.META_BrainV10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0139"), BBUP_Setup.META_Rihoe10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0140"), BBUP_Setup.META_Sound10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0141"), BBUP_Setup.META_Sync10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0142"), BBUP_Setup.META_Blitz10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0143"), BBUP_Setup.META_Trio10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0144"), BBUP_Setup.META_Lang10S);		 //$NON-NLS-1$

			updateViewer("view_BrainboyVisuellData_1_0", Messages.getString("Database.0145"), Messages.getString("Database.0146"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BrainboyAuditivData_1_0", Messages.getString("Database.0147"), Messages.getString("Database.0148"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_RihoeboyData_1_0",Messages.getString("Database.0149"), Messages.getString("Database.0150"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$
			updateViewer("view_SoundboyData_1_0",Messages.getString("Database.0151"), Messages.getString("Database.0152"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BlitzboyData_1_0",Messages.getString("Database.0153"), Messages.getString("Database.0156"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SyncboyData_1_0",Messages.getString("Database.0155"), Messages.getString("Database.0154"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_TrioboyData_1_0",Messages.getString("Database.0157"), Messages.getString("Database.0158"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_LangboyData_1_0",Messages.getString("Database.0159"), Messages.getString("Database.0160"));		 //$NON-NLS-1$ //$NON-NLS-2$
		
		}
		
		
		DocumentType.writeDefaultTypeList();
	}
	
	
	/**
	 * Reads the viewer object, finds its encoding in the first 50 characters and replaces every
	 * occurrence of oldNotation. For <?xml version="1.0" encoding="ISO-8859-1"?>, "encoding=" is
	 * at 20; adding 10 skips the opening quote to 30, and the text up to the quote of "?> gives
	 * ISO-8859-1. Without a declaration, UTF-8 is assumed. Only the first row is read, and any
	 * error is printed.
	 */
	private static void updateViewer(String fileName, String oldNotation, String newNotation) {
		try
		{
			String rufString = "select object from types where name = ?";
			PreparedStatement reiheStmt = _connection.prepareStatement(rufString);
			setString(1, fileName,reiheStmt);

			ResultSet rs = reiheStmt.executeQuery();

					rs.next();
					
					// read the encoding from the XML header, defaulting to UTF-8
					String enc = "UTF-8";
					String start = new String(rs.getBytes(1)).toString().substring(0,50);
					int pos0 = start.lastIndexOf("encoding=");
					if (pos0 >= 0)
					{
						pos0 += 10;
						int pos1 = start.indexOf("\"?>");
						enc = start.substring(pos0, pos1).toUpperCase();						
					}
						
					String docContent = new String(rs.getBytes(1),enc);

					docContent = docContent.replace(oldNotation, newNotation);
					
					byte[] newBytes = docContent.getBytes(enc);
					
					reiheStmt= null;
					rufString = "update types set object = ? where name = ?";
					reiheStmt = _connection.prepareStatement(rufString);
					reiheStmt.setBytes(1, newBytes);
					setString(2, fileName, reiheStmt);
					reiheStmt.executeUpdate();
				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
	}

	/**
	 * Same encoding detection and replacement as updateViewer, but for every row with this name.
	 */
	private static void updateXMLTypeObjects(String title, String oldNotation, String newNotation) {
		try
		{
			String rufString = "select object from types where name = ?";
			PreparedStatement reiheStmt = _connection.prepareStatement(rufString);
			setString(1, title, reiheStmt);

			ResultSet rs = reiheStmt.executeQuery();

			while(rs.next())
			{
				
				// read the encoding from the XML header, defaulting to UTF-8
				String enc = "UTF-8";
				String start = new String(rs.getBytes(1)).toString().substring(0,50);
				int pos0 = start.lastIndexOf("encoding=");
				if (pos0 >= 0)
				{
					pos0 += 10;
					int pos1 = start.indexOf("\"?>");
					enc = start.substring(pos0, pos1).toUpperCase();						
				}
					
				String docContent = new String(rs.getBytes(1),enc);

				docContent = docContent.replace(oldNotation, newNotation);
				
				byte[] newBytes = docContent.getBytes(enc);
				
				reiheStmt= null;
				rufString = "update types set object = ? where name = ?";
				reiheStmt = _connection.prepareStatement(rufString);
				reiheStmt.setBytes(1, newBytes);
				setString(2, title, reiheStmt);
				reiheStmt.executeUpdate();
					
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Renames the document type of all documents with this meta id, then renames the in-memory
	 * type entry by removing and re-adding it, which moves it to the end of the list. The
	 * in-memory rename happens even when the SQL update failed.
	 */
	private static void updateGameNotations(String newName, String metaId)
	{
		try
		{
			String queryString="update DOCUMENTS set Documenttype = ? where MetaId = ?;";
			PreparedStatement insertStmt = _connection.prepareStatement(queryString);
		    setString(1, newName, insertStmt);
			setString(2,metaId, insertStmt);		
			insertStmt.executeUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		DocumentType dt=DocumentType.getTypeList().getByMetaID(metaId);
		DocumentType.getTypeList().remove(dt);
		
		dt.setName(newName);
		DocumentType.getTypeList().add(dt);
	}
	
	/**
	 * Same as the meta-id variant, keyed by mime type.
	 */
	private static void updateDocumentTypeByMimeType (String newName, String mimeType)
	{
		try
		{
			String queryString="update DOCUMENTS set Documenttype = ? where MimeType = ?;";
			PreparedStatement insertStmt = _connection.prepareStatement(queryString);
		    setString(1, newName, insertStmt);
			setString(2,mimeType, insertStmt);		
			insertStmt.executeUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		DocumentType dt=DocumentType.getTypeList().getByMimeType(mimeType);
		DocumentType.getTypeList().remove(dt);
		
		dt.setName(newName);
		DocumentType.getTypeList().add(dt);

	}

	/**
	 * May return a helper that initializeClientsDb has already closed.
	 */
	public static ClientsDb getClientDb() {
		return _clientsDb ;
	}

	public static String getHost() {
		return _host;
	}

}
