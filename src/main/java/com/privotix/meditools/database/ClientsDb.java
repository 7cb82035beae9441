/*
 * Keeps a shared CLIENTS table, reached over JDBC, in step with the local patient descriptors and
 * master-data documents held by Database. A connect call reads the host and file path and opens
 * _connection. When asked, it also runs checkMetaData, which creates missing tables and columns,
 * adds this program to the META USED_BY list and applies the version steps, and then returns the
 * stored unique id. synchronizeWithAllClientsDatabase pushes local patients into CLIENTS and can
 * then pull rows back, creating or updating local records. Each row carries a reference count and
 * an MDT_STATE usage flag, which addReference and deleteClientFromDb change and stamp with
 * MODIFY_DATE and MODIFY_PROG. All queries go through the shared _connection, so a connect call
 * must come first; several methods check isDbConnected and return early otherwise.
 */
package com.privotix.meditools.database;

import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ClientsDb {

	/**
	 * Shared by every query here; null until a connect succeeds and again after a successful
	 * close, which is what isDbConnected tests.
	 */
	Connection _connection = null;

	/**
	 * Name des Felds mit dem Zeitpunkt der letzten Synchronisation. Text im Format von Timestamp.toString()
	 */
	static final String MetaTable_LastUpdate = "MDT_LAST_UPDATE";
	/**
	 * Column in CLIENTS holding one of the UsageState values below; it is created with default 0
	 * (UsageState_None) and added to older tables by checkMetaData.
	 */
	static final String ClientTable_State = "MDT_STATE";
	/**
	 * Tag written into MODIFY_PROG and into the comma-separated USED_BY meta entry, marking rows
	 * and the database as used by this program.
	 */
	static final String ProgramId = "MDT";
	/**
	 * Schema version read from META DB_VERSION during checkMetaData; it stays 0 when the entry is
	 * absent or empty, so both version steps then run in order.
	 */
	int _currentDbversion = 0;

	/**
	 * True when the USED_BY list holds more than one entry after this program has added itself,
	 * meaning another program shares the table.
	 */
	boolean _isExchangePossible = false;

	/**
	 * Cache for getUniqueID; once filled it is returned without reading META again, also across
	 * reconnects.
	 */
	String _id = null;

	/**
	 * Usage states stored in MDT_STATE: 0 for rows this program has not claimed, 1 once
	 * addReference counted its reference, -1 after deleteClientFromDb released it; rows at -1 are
	 * left out by the usable-client queries.
	 */
	static final int UsageState_None = 0;
	static final int UsageState_Used = 1;
	static final int UsageState_Deleted = -1;

	/**
	 * Loescht die Tabellen der Datenbank.
	 */
	public void deleteTables() {

		// Each drop goes through execPureSQL on its own, and the generator is dropped after the
		// CLIENTS table whose trigger uses it.
		Database.execPureSQL(_connection, "drop table meta");
		Database.execPureSQL(_connection, "drop table clients");
		Database.execPureSQL(_connection, "drop generator GEN_CLIENTS_ID");

	}

	/**
	 * Erstellt alle Tabellen, die zu diesem Zweck gebraucht werden.
	 */
	public void createTables() {
		// META first, then CLIENTS with its generator and trigger; unlike checkMetaData this does
		// not test whether they already exist.
		createTableMeta();
		createTableClients();
	}

	public void createTableMeta() {
		String meta = "CREATE TABLE META ";
		meta += "("; //$NON-NLS-1$
		meta += "\tENTITY\tVARCHAR(30) NOT NULL,"; //$NON-NLS-1$
		// VAL is a text blob; meta values are written and read as byte arrays through the Database
		// helpers.
		meta += " VAL\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80,"; //$NON-NLS-1$
		meta += " PRIMARY KEY (ENTITY)"; //$NON-NLS-1$
		meta += ")"; //$NON-NLS-1$

		Database.execPureSQL(_connection, meta);

		// Grants rights to every user, so other programs sharing the database can read and write
		// META too.
		Database.execPureSQL(_connection, "grant all on META to public;");
	}

	/**
	 * Erstellt die Tabelle CLIENTS mit Generator und Trigger.
	 */
	private void createTableClients() {
		// The generator must exist before the trigger below is created, since the trigger calls
		// GEN_ID on it.
		Database.execPureSQL(_connection, "CREATE GENERATOR GEN_CLIENTS_ID;");

		String strStatement = "CREATE TABLE CLIENTS (" //$NON-NLS-1$
				+ "CLIENTID         INTEGER NOT NULL, " //$NON-NLS-1$
				+ "FIRSTNAME        VARCHAR(50), " //$NON-NLS-1$
				+ "LASTNAME         VARCHAR(50), " //$NON-NLS-1$
				+ "BIRTHDAY         DATE," //$NON-NLS-1$
				+ "GENDER           INTEGER, " //$NON-NLS-1$
				+ "STREET           VARCHAR(50), " //$NON-NLS-1$
				+ "HOUSENUMBER      VARCHAR(10), " //$NON-NLS-1$
				+ "ZIPCODE          INTEGER," //$NON-NLS-1$
				+ "CITY             VARCHAR(50), " //$NON-NLS-1$
				+ "TEL              VARCHAR(50)," //$NON-NLS-1$
				+ "FAX              VARCHAR(50), " //$NON-NLS-1$
				+ "EMAIL            VARCHAR(50)," //$NON-NLS-1$
				+ "MOBILEPHONE      VARCHAR(40)," //$NON-NLS-1$
				+ "CUSTOMPATIENTID  VARCHAR(50), " //$NON-NLS-1$
				+ "HEIGHT           INTEGER, " //$NON-NLS-1$
				+ "WEIGHT           INTEGER, " //$NON-NLS-1$
				+ "NB_REFERENCES    INTEGER DEFAULT 0 NOT NULL, " //$NON-NLS-1$
				+ "MODIFY_DATE\t\tTIMESTAMP, "  //$NON-NLS-1$
				+ "MODIFY_PROG      VARCHAR(30)," //$NON-NLS-1$
				+ ClientTable_State + " SMALLINT DEFAULT 0 NOT NULL)"; //$NON-NLS-1$

		Database.execPureSQL(_connection, strStatement);
		// The key is added by a separate ALTER once the table exists.
		Database.execPureSQL(_connection, "ALTER TABLE CLIENTS ADD PRIMARY KEY (CLIENTID);"); //$NON-NLS-1$
		// The before-insert trigger fills CLIENTID from the generator only when the insert leaves
		// it null, so inserts that supply an id keep it.
		Database
				.execPureSQL(
						_connection,
						"CREATE OR ALTER TRIGGER CLIENTS_BI FOR CLIENTS ACTIVE BEFORE INSERT POSITION 0 AS BEGIN IF (NEW.CLIENTID IS NULL) THEN NEW.CLIENTID = GEN_ID(GEN_CLIENTS_ID,1); END"); //$NON-NLS-1$

		Database.execPureSQL(_connection, "grant all on CLIENTS to public;");
	}

	/**
	 * Stellt eine Verbindung zum Datenbank Server "Allgemeines PIS" auf.
	 * 
	 * Erstellt die Tabellen im Bedarfsfall. Liest den aktuellen Hostname und Pfad fuer den Datenbankzugriff aus der Registry aus.
	 * 
	 * Beispiel fuer einen Hostname : "localhost" oder "203.0.113.10"
	 * 
	 * @param doCheckMetaData
	 * @throws SQLException
	 * @throws IOException
	 */
	public String connectToDatabase(boolean doCheckMetaData) throws IOException, SQLException, ClassNotFoundException {

		System.err.println(String.format("ClientDb.connectToDatabase a 000"));

		// Host comes from the registry through Database; without it no URL can be built, so an
		// IOException with a localized message is thrown instead of connecting.
		String host = Database.getDBHostFromRegistry();
		if (host == null) {
			throw (new IOException(Messages.getString("ClientsDb.0001"))); //$NON-NLS-1$
		}

		String protocol = Database.getProtocol();

		// Builds protocol:host; the other overload appends :path, giving protocol:host:path.
		String url = protocol;
		url = url + ":" + host;
		return connectToDatabase(url, doCheckMetaData);
	}

	/**
	 * Connects to the AllClientsDb, using the database path from the AllClients registry key appended to the given protocol and host.
	 * 
	 * @return The unique id of the database if the metadata are checked, otherwise null.
	 * @throws IOException
	 * @throws SQLException
	 */
	public String connectToDatabase(String hostAndProtocolUrl, boolean doChecklMetaData) throws IOException, SQLException, ClassNotFoundException {
		System.err.println(String.format("ClientDb.connectToDatabase b 000"));
		// -2147483646 = HKEY_LOCAL_MACHINE
		String file = MTWinUtil.getRegistryKey(-2147483646, "SOFTWARE\\Meditech\\", "AllClientsDatabasePath");
		if (file == null) {
			System.err.println(String.format("ClientDb.connectToDatabase 999 1 : No registry key AllClientsDatabasePath : db doesn't exists."));
			// Returns null without touching _connection; the same null also comes back after a
			// successful connect when doChecklMetaData is false.
			return null;
		}

		String url = hostAndProtocolUrl + ":" + file;
		// If getConnectionByURL throws, the assignment does not happen and the field keeps its
		// earlier value.
		_connection = Database.getConnectionByURL(url);
		System.err.println("ClientDb.connectToDatabase 900 : AllClientsDb successfully connected : " + _connection);
		// The metadata check must come before getUniqueID, because DB_UNIQUE_ID is only created by
		// the version step that the check runs.
		if (doChecklMetaData) {
			checkMetaData();
			return getUniqueID();
		}
		else {
			return null;
		}

	}

	/**
	 * _connection is reset to null only after a successful close; a failing close is printed and
	 * leaves the field set.
	 */
	public void close() {
		try {
			if (_connection != null) {
				_connection.close();
				_connection = null;
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks which CLIENTS rows the import phase reads: all rows, rows not in the deleted state, or
	 * those rows that were also modified after the last recorded sync or never stamped; None has
	 * no case in the import switch.
	 */
	public enum SynchronizationMode {
		None, UseAllClients, UseOnlyUsableClients, UseOnlyUsableAndNewerClients
	};

	/**
	 * Synchronizes the MeditoolsDb with the AllClientsDb. All PIS in Meditools that have not been exported to this AllClientsDb are exported. Then, if requested, the Clients of the AllClients database are imported into Meditools.
	 * 
	 * @param doImportFromClientDb
	 */
	public void synchronizeWithAllClientsDatabase(SynchronizationMode mode, boolean doImportFromClientDb) {

		MTUtil.logprint(1, String.format("-----------------------------------------------------------------------------------------------"));
		MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 000 %d", System.currentTimeMillis()));
		try {
			if (isDbConnected() == false) {
				MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 999 1 %d : DB not connected", System.currentTimeMillis()));
				return;
			}

			MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 100 %d : check MediTOOLS/PIS", System.currentTimeMillis()));
			long start = System.currentTimeMillis();
			// Export phase: getDbPisClientID checks each local descriptor against CLIENTS, first
			// by its stored id and then by name and birthday.
			ArrayList<PersonDescriptor> pdl = Database.getDescriptorSet().getPersonDescriptorList();
			long end = System.currentTimeMillis();
			MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 101 %d : DURATION = %d", System.currentTimeMillis(), (end - start)));
			MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 102 %d : found %d clients in MDT", System.currentTimeMillis(), pdl.size()));

			start = System.currentTimeMillis();
			for (int ixp = 0; ixp < pdl.size(); ixp++) {

				MTUtil.logprint(11, String.format("synchronizeWithAllClientsDatabase 110 %d : MDT -> DB : %-40s :   ", System.currentTimeMillis(), pdl.get(ixp)));
				// Descriptors not marked visible for the shared database are neither exported nor
				// given an id.
				if (pdl.get(ixp).isVisibleForDbPis() == false) {
					MTUtil.logprint(11, String.format("synchronizeWithAllClientsDatabase 120 %d : MDT -> DB :    export prohibited", System.currentTimeMillis()));
				}
				else {
					// Not found: the master-data document is inserted and the returned CLIENTID
					// stored; the descriptor is saved even when no document exists, and then keeps
					// its previous id.
					if (isClientExistingInDb(pdl.get(ixp)) == false) {
						MTUtil.logprint(11, String.format("synchronizeWithAllClientsDatabase 130 %d : MDT -> DB :    not in DB", System.currentTimeMillis()));
						XMLDocument pisDoc = Database.getStammdatenDocument(pdl.get(ixp).getId());
						if (pisDoc != null) {
							pdl.get(ixp).setDbPisID(insertIntoDb(pisDoc));
						}
						Database.updatePersonDescriptor(pdl.get(ixp));
					}
					else {
						MTUtil.logprint(11, String.format("synchronizeWithAllClientsDatabase 150 %d : MDT -> DB :    already in DB", System.currentTimeMillis()));
						// Found but no stored id (-1), for instance matched only by name and
						// birthday: the matching CLIENTID is stored, so later lookups hit the id
						// query first.
						if (pdl.get(ixp).getDbPisID() == -1) {
							pdl.get(ixp).setDbPisID((getDbPisClientID(pdl.get(ixp))));
							Database.updatePersonDescriptor(pdl.get(ixp));
						}
					}
				}
			}

			end = System.currentTimeMillis();
			MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 155 %d : DURATION = %d", System.currentTimeMillis(), (end - start)));

			// The import runs after the export, so rows inserted above are part of the lists read
			// here.
			if (doImportFromClientDb) {

				ArrayList<DbPisConnector> dbClientList = null;
				switch (mode) {
				case UseAllClients:
					MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 160 %d : get ALL clients", System.currentTimeMillis()));
					dbClientList = getAllClients();
					break;
				case UseOnlyUsableClients:
					MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 161 %d : get USABLE clients", System.currentTimeMillis()));
					dbClientList = getAllUsableClients();
					break;
				case UseOnlyUsableAndNewerClients:
					MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 162 %d : get USABLE and NEWER clients", System.currentTimeMillis()));
					dbClientList = getAllUsableAndNewerClients();
				}

				MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 200 %d : check ClientDatabase", System.currentTimeMillis()));

				// The descriptor list is read again so it includes the ids set during export.
				ArrayList<PersonDescriptor> pdList = Database.getDescriptorSet().getPersonDescriptorList();

				for (DbPisConnector dbClient : dbClientList) {
					MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 210 %d : DB -> MDT : %-40s   :   ", System.currentTimeMillis(), dbClient));

					/*
					 * Suche diesen Patienten im Pis der Meditools
					 */
					boolean isExisting = false;
					PersonDescriptor pdUse = null;

					for (PersonDescriptor mdtClient : pdList) {
						// A match needs a positive stored id equal to the row's CLIENTID, so
						// descriptors holding -1 or 0 never match here.
						if ((mdtClient.getDbPisID() > 0) && (mdtClient.getDbPisID() == dbClient.getDbClientId())) {
							MTUtil.logprint(1, String.format("synchronizeWithAllClientsDatabase 230 %d : DB -> MDT :    PisId %d found in MDT", System.currentTimeMillis(), dbClient.getDbClientId()));
							isExisting = true;
							pdUse = mdtClient;
							break;
						}
					}
					if (isExisting == false) {
						System.err.println(String.format("synchronizeWithAllClientsDatabase 240 %d : DB -> MDT :    PisId NOT found in MDT", System.currentTimeMillis()));
						System.err.println(String.format("synchronizeWithAllClientsDatabase 241 %d : DB -> MDT :    search for name in MDT", System.currentTimeMillis()));
						// Fallback match by last name, first name and birthday, the same keys
						// getDbPisClientID uses in CLIENTS.
						pdUse = Database.getDescriptorSet().getPersonDescriptor(dbClient.getLastName(), dbClient.getFirstName(), dbClient.getBirthdate());
						if (pdUse != null) {
							System.err.println(String.format("synchronizeWithAllClientsDatabase 249 %d : DB -> MDT :    Found by name", System.currentTimeMillis()));
						}
					}

					// No local match: a new patient id and a descriptor of type 1 are built from
					// the row, the person is stored, a master-data document is filled from the
					// row, and the row is counted as referenced.
					if (pdUse == null) {
						System.err.println(String.format("synchronizeWithAllClientsDatabase 250 %d :    NEW", System.currentTimeMillis()));
						String id = Database.createPatientId();

						pdUse = new PersonDescriptor();
						pdUse.setId(id);
						pdUse.setFirstName(dbClient.getFirstName());
						pdUse.setLastName(dbClient.getLastName());
						pdUse.setBirthdate(dbClient.getBirthdate());
						pdUse.setSex(dbClient.getGender());
						pdUse.setType(1);
						pdUse.setDbPisID(dbClient.getDbClientId());
						pdUse.setIsVisibleForDbPis(true);

						System.err.println(String.format("synchronizeWithAllClientsDatabase 260 %d : DB -> MDT :    create PIS from DB : %s ", System.currentTimeMillis(), pdUse));
						Database.createPerson(pdUse);

						// The person must be stored first, since the new document is built for
						// pdUse.
						XMLDocument std = (XMLDocument) DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pdUse);
						dbClient.copyValuesIntoPis(std);
						Database.createDocument(std, false);

						// addReference sets state 1 and raises NB_REFERENCES unless the row
						// already has state 1.
						addReference(dbClient.getDbClientId());
					}
					else {
						// Existing match: names, birthday, gender and CLIENTID from the row
						// overwrite the local descriptor; the master-data document is only updated
						// when one exists.
						System.err.println(String.format("synchronizeWithAllClientsDatabase 270 %d : DB -> MDT :    update PIS from DB : %s ", System.currentTimeMillis(), pdUse));
						pdUse.setFirstName(dbClient.getFirstName());
						pdUse.setLastName(dbClient.getLastName());
						pdUse.setBirthdate(dbClient.getBirthdate());
						pdUse.setSex(dbClient.getGender());
						pdUse.setDbPisID(dbClient.getDbClientId());
						pdUse.setIsVisibleForDbPis(true);

						Database.updatePersonDescriptor(pdUse);

						XMLDocument std = Database.getStammdatenDocument(pdUse.getId());
						if (std != null) {
							dbClient.copyValuesIntoPis(std);
							Database.updateDocument(std);
						}
					}
				}
			}
			// Runs only when nothing above threw and the import ran. The next UseOnlyUsableAndNewerClients run then
			// imports just rows modified after this moment.
			if (doImportFromClientDb) {
				setLastUpdateDate();
			}
			System.err.println(String.format("synchronizeWithAllClientsDatabase 900 %d", System.currentTimeMillis()));

		}
		catch (Exception ex) {
			// Any failure, even for a single patient, stops the remaining loop and skips
			// setLastUpdateDate; the exception is only printed.
			ex.printStackTrace();
		}
		System.err.println(String.format("synchronizeWithAllClientsDatabase 999 %d", System.currentTimeMillis()));

	}

	/**
	 * Checks whether DB has all the Meditools specific Metadata, inserts them if needed.  
	 */
	private void checkMetaData() throws SQLException {

		// Reset so that a database without DB_VERSION is treated as version 0 and gets every
		// version step.
		_currentDbversion = 0;
		// Looks CLIENTS up in the server's table catalog; no row means the table is missing, so it
		// is created with its generator and trigger.
		PreparedStatement statement = _connection.prepareStatement("SELECT 1 FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = 'CLIENTS'");
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			if (rs.getInt(1) != 1) {
				createTableClients();
			}
		}
		else {
			createTableClients();
		}
		// Tables created by earlier layouts may lack MDT_STATE; it is added with default 0, so
		// existing rows read as UsageState_None.
		statement = _connection.prepareStatement("select 1 from RDB$RELATION_FIELDS rf where rf.RDB$RELATION_NAME = 'CLIENTS' and rf.RDB$FIELD_NAME = 'MDT_STATE'");
		rs = statement.executeQuery();
		if (rs.next() == false || rs.getInt(1) != 1) {
			statement = _connection.prepareStatement("ALTER TABLE CLIENTS ADD " + ClientTable_State + " SMALLINT DEFAULT 0 NOT NULL;");
			statement.execute();
		}
		// Same catalog check for META.
		statement = _connection.prepareStatement("SELECT 1 FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = 'META'");
		rs = statement.executeQuery();
		if (rs.next()) {
			if (rs.getInt(1) != 1) {
				createTableMeta();
			}
		}
		else {
			createTableMeta();
		}

		// An empty LAST_UPDATE value makes getLastUpdateDate fall back to the epoch, so the first
		// newer-clients import takes every usable row.
		byte[] b = Database.metaValueByConnection(_connection, MetaTable_LastUpdate);
		if (b == null) {
			String empty = "";
			Database.createMetaValue(_connection, MetaTable_LastUpdate, empty.getBytes());
		}

		// USED_BY is a comma-separated list of program tags. Example: a stored "ABC" lacks MDT and
		// becomes "ABC,MDT", which splits into 2 entries, so exchange is possible; a stored "MDT"
		// gives 1 entry and exchange is not possible.
		b = Database.metaValueByConnection(_connection, "USED_BY");
		if (b != null) {
			String usedBy = new String(b);
			String[] tokens = usedBy.split(",");
			boolean found = false;
			for (String t : tokens) {
				// Entries are trimmed, so "ABC, MDT" also counts as containing the tag.
				if (t.trim().contentEquals(ProgramId)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				// An empty stored list gets the tag alone, without a leading comma.
				if (usedBy.length() == 0) {
					usedBy = ProgramId;
				}
				else {
					usedBy = usedBy + "," + ProgramId;
				}
				Database.updateMetaValue(_connection, "USED_BY", usedBy.getBytes());
			}
			_isExchangePossible = (usedBy.split(",").length > 1);
		}
		else {
			// No entry yet, so this program is the only registered user.
			Database.createMetaValue(_connection, "USED_BY", ProgramId.getBytes());
			_isExchangePossible = false;
		}

		// The version text must parse as an integer; a missing or empty value keeps version 0.
		b = Database.metaValueByConnection(_connection, "DB_VERSION");
		if (b != null && b.length > 0) {
			String strVersion = new String(b);
			_currentDbversion = Integer.parseInt(strVersion);
		}

		// Steps run in ascending order and each raises _currentDbversion, so a version-0 database
		// passes through both and a database already at the higher number passes neither.
		if (_currentDbversion < 200608) {
			update200608();
		}

		if (_currentDbversion < 210127) {
			update210127();
		}

	}

	private void update200608() throws SQLException {

		String strVersion = "200608";

		// Writes DB_VERSION with createMetaValue as the first step to set it; the later step then
		// uses updateMetaValue on the same entry.
		Database.createMetaValue(_connection, "DB_VERSION", strVersion.getBytes());
		_currentDbversion = Integer.parseInt(strVersion);
	}

	private void update210127() throws SQLException {

		// Ten random bytes are read as a signed two's-complement BigInteger, so the decimal text
		// can be negative and has up to 24 digits plus a sign.
		int NbMaxDigits = 10;

		Random randNum = new Random();
		byte[] b = new byte[NbMaxDigits];
		randNum.nextBytes(b);
		BigInteger bigInt = new BigInteger(b);

		String id = bigInt.toString();
		// Stored as decimal text in DB_UNIQUE_ID; it is only created in this step, so a database
		// that has passed the step keeps its id.
		Database.createMetaValue(_connection, "DB_UNIQUE_ID", id.getBytes());

		String strVersion = "210127";
		// DB_VERSION already exists here from the first step or an earlier run, hence an update.
		Database.updateMetaValue(_connection, "DB_VERSION", strVersion.getBytes());
		_currentDbversion = Integer.parseInt(strVersion);
	}

	/*
	 * Get a generated ID of the Db The file must support MetaData
	 */
	private String getUniqueID() throws SQLException {
		// Reads META only while nothing is cached; the stored bytes go through Util.bytesToLong
		// and come back as decimal text, or null when the entry is missing or empty.
		if (_id == null) {
			byte[] b = Database.metaValueByConnection(_connection, "DB_UNIQUE_ID");
			if (b != null && b.length > 0) {
				long lid = Util.bytesToLong(Database.metaValueByConnection(_connection, "DB_UNIQUE_ID"));
				_id = Long.toString(lid);
			}
		}
		return _id;
	}

	public boolean isDbConnected() {

		// Reflects only whether _connection is set; the link itself is not tested.
		if (_connection != null) {
			return true;
		}

		return false;
	}

	/**
	 * Whether the database is used by another program besides Meditools.
	 * 
	 * @return
	 */
	public boolean isExchangePossible() {

		return _isExchangePossible;
	}

	public void deleteClientFromDb(int dbPisClientID) throws SQLException, ClassNotFoundException, IOException {
		if (isDbConnected() == false) {
			return;
		}

		// -1 marks a descriptor without a shared row.
		if (dbPisClientID == -1) {
			return;
		}

		// The count drops only while the row is in state 1, so a second delete for the same row
		// does not count twice.
		PreparedStatement statement = _connection.prepareStatement("update CLIENTS set NB_REFERENCES = NB_REFERENCES - 1 where CLIENTID = ? and " + ClientTable_State + " = ?");
		statement.setInt(1, dbPisClientID);
		statement.setInt(2, UsageState_Used);
		statement.execute();

		// The row is then marked deleted either way, which hides it from the usable-client queries
		// and lets insertIntoDb reconnect it later.
		statement = _connection.prepareStatement("update CLIENTS set " + ClientTable_State + " = ? where CLIENTID = ?");
		statement.setInt(1, UsageState_Deleted);
		statement.setInt(2, dbPisClientID);
		statement.execute();

		// The row is removed only when no references remain. Example: a count of 2 becomes 1 and
		// the row stays marked deleted; a count of 1 becomes 0 and the row is removed.
		statement = _connection.prepareStatement("delete from CLIENTS where CLIENTID = ? AND NB_REFERENCES <= 0");
		statement.setInt(1, dbPisClientID);
		statement.execute();
		// For a row removed just above, this update finds nothing to change.
		setModificationTimestamp(_connection, dbPisClientID);
	}

	private boolean isClientExistingInDb(PersonDescriptor pd) throws SQLException {

		// True when either the id lookup or the name-and-birthday lookup finds a row.
		if (getDbPisClientID(pd) != -1) {
			return true;
		}
		return false;
	}

	private int getDbPisClientID(PersonDescriptor pd) throws SQLException {

		/*
		 * Erst mal durch direkte ID erhaltene DB-Pis-Id abfragen. Dann muss man nicht den ganzen Name prüfen.
		 */
		PreparedStatement statement = _connection.prepareStatement("select CLIENTID from CLIENTS where CLIENTID = ?;");
		// A descriptor holding -1 finds no row here and falls through to the name lookup.
		statement.setInt(1, pd.getDbPisID());
		int dbPisID = -1;
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			dbPisID = rs.getInt(1);
			rs.close();
			statement.close();
			return dbPisID;
		}
		rs.close();
		statement.close();

		/*
		 * Nicht gefunden -> ueber Name abprüfen
		 */
		statement = _connection.prepareStatement("select CLIENTID from CLIENTS where FIRSTNAME = ? and LASTNAME = ? and BIRTHDAY = ?;");
		// Exact match on first name, last name and birthday; when several rows match, the first
		// row returned is used.
		statement = Database.setString(1, pd.getFirstName(), statement);
		statement = Database.setString(2, pd.getLastName(), statement);
		statement.setDate(3, pd.getBirthdate());
		dbPisID = -1;
		rs = statement.executeQuery();
		if (rs.next()) {
			dbPisID = rs.getInt(1);
			rs.close();
			statement.close();
			return dbPisID;
		}
		rs.close();
		statement.close();
		return -1;
	}

	/**
	 * If this pis id not existing in Db. Return Value is the Db CLIENTID of the row.
	 * 
	 * @param pisDoc
	 * @return Returns the value of field CLIENTID in Db. -1 if the Db is not connected or the client is not visible for the Db.
	 */
	public int insertIntoDb(XMLDocument pisDoc) throws Exception {

		if (isDbConnected() == false) {
			return (-1);
		}

		if (pisDoc.getPersonDescriptor().isVisibleForDbPis() == false) {
			return (-1);
		}

		// The connector is built from the document, and its own existence check chooses between a
		// fresh insert and reconnecting a row marked deleted.
		DbPisConnector dbpis = new DbPisConnector(pisDoc);
		if (dbpis.isClientExistingInDb(_connection) == false) {
			/*
			 * Nicht vorhanden -> neu einfuegen 
			 */
			System.err.println("ClientsDb.insertIntoDb 100 : insert from PIS " + pisDoc.getPersonDescriptor());
			dbpis.insertIntoDb(_connection);
			addReference(dbpis.getDbClientId());
		}
		else if (isClientDeletedForMeditools(dbpis.getDbClientId())) {
			/*
			 * Als geloescht gesetzt, jetzt wieder aufbauen. Die Daten sind evtl. veraltet, sollten aber wieder stimmen, wenn das Programm in Ordnung ist.
			 */
			System.err.println("ClientsDb.insertIntoDb 200 : reconnect from PIS " + pisDoc.getPersonDescriptor());
			dbpis.updateDb(_connection);
			addReference(dbpis.getDbClientId());
		}

		// Returns the connector's CLIENTID in every branch, including an existing in-use row,
		// where nothing is written.
		return dbpis.getDbClientId();
	}

	private void addReference(int dbClientId) throws SQLException {

		PreparedStatement statement = _connection.prepareStatement("select " + ClientTable_State + " from CLIENTS where CLIENTID = ?;");
		// The state is read first, so a row already in state 1 keeps its count and repeated calls
		// for one row add only one reference; a missing row reads as state 0.
		statement.setInt(1, dbClientId);
		ResultSet rs = statement.executeQuery();
		int state = 0;

		if (rs.next()) {
			state = rs.getInt(1);
		}
		statement.close();

		if (state == UsageState_Used) {
			return;
		}

		// The state is set to used before the count is raised.
		statement = _connection.prepareStatement("update CLIENTS set " + ClientTable_State + " = ? where CLIENTID = ?");
		statement.setInt(1, UsageState_Used);
		statement.setInt(2, dbClientId);
		statement.execute();
		statement.close();

		statement = _connection.prepareStatement("update CLIENTS set NB_REFERENCES = NB_REFERENCES + 1 where CLIENTID = ?");
		statement.setInt(1, dbClientId);
		statement.executeUpdate();
		statement.close();
		setModificationTimestamp(_connection, dbClientId);
	}

	/**
	 * True only when the row exists with state -1; a missing row or no connection gives false. SQL
	 * errors are printed and rethrown, other errors are printed and give false.
	 */
	private boolean isClientDeletedForMeditools(int dbPisClientId) throws ClassNotFoundException, IOException, SQLException {
		try {
			if (isDbConnected() == false) {
				return false;
			}

			PreparedStatement statement = _connection.prepareStatement("select " + ClientTable_State + " from CLIENTS where CLIENTID = ?;");
			statement.setInt(1, dbPisClientId);
			ResultSet rs = statement.executeQuery();
			if (rs.next() == false) {
				return false;
			}
			if (rs.getInt(1) == UsageState_Deleted) {
				return true;
			}
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
		}
		return false;
	}

	public int updateDb(XMLDocument pisDoc) throws Exception {

		// Visibility is checked before the connection, so an invisible document returns -1 even
		// without a database.
		if (pisDoc.getPersonDescriptor().isVisibleForDbPis() == false) {
			return (-1);
		}

		if (isDbConnected() == false) {
			return (-1);
		}

		DbPisConnector dbpis = new DbPisConnector(pisDoc);
		int dbPisClientId = pisDoc.getPersonDescriptor().getDbPisID();
		// With a stored id, the connector updates the row and it is stamped; without one, the call
		// goes to insertIntoDb, which may insert or reconnect.
		if (dbPisClientId != -1) {
			System.err.println("ClientsDb.updateDb 200 : update from PIS " + pisDoc.getPersonDescriptor());
			dbPisClientId = dbpis.updateDb(_connection);
			setModificationTimestamp(_connection, dbPisClientId);
			return dbPisClientId;
		}
		else
			return insertIntoDb(pisDoc);
	}

	/**
	 * Stamps the current time and this program's tag, which getAllUsableAndNewerClients compares
	 * with the last sync time; because a sync writes its last-update time after these stamps, rows
	 * this program changed during a sync are not picked up by the next newer-clients run.
	 */
	private void setModificationTimestamp(Connection dbConnection, int dbPisClientId) throws SQLException {

		PreparedStatement statement = dbConnection.prepareStatement("update CLIENTS set MODIFY_DATE = ?, MODIFY_PROG = ? where CLIENTID = ?");
		Timestamp t = new Timestamp(Calendar.getInstance().getTime().getTime());
		statement.setTimestamp(1, t);
		statement.setString(2, ProgramId);
		statement.setInt(3, dbPisClientId);
		statement.executeUpdate();
		statement.close();
	}

	public ArrayList<DbPisConnector> getAllClients() throws SQLException {

		// Includes rows in the deleted state.
		PreparedStatement statement = _connection.prepareStatement("select CLIENTID from CLIENTS;");
		return getClients(statement);
	}

	public ArrayList<DbPisConnector> getAllUsableClients() throws SQLException {

		// Everything except state -1, so rows never claimed (state 0) are included.
		PreparedStatement statement = _connection.prepareStatement("select CLIENTID from CLIENTS where NOT " + ClientTable_State + " = ?;");
		statement.setInt(1, UsageState_Deleted);
		return getClients(statement);
	}

	public ArrayList<DbPisConnector> getAllUsableAndNewerClients() throws SQLException {

		// Rows never stamped (MODIFY_DATE null) are always included, because a comparison with
		// null is never true in SQL.
		PreparedStatement statement = _connection.prepareStatement("select CLIENTID from CLIENTS where not " + ClientTable_State + " = ? and ( MODIFY_DATE > ? or MODIFY_DATE is null );");
		statement.setInt(1, UsageState_Deleted);
		statement.setTimestamp(2, getLastUpdateDate());
		return getClients(statement);
	}

	/**
	 * All ids are collected and the statement closed before any connector is built from
	 * _connection and an id.
	 */
	private ArrayList<DbPisConnector> getClients(PreparedStatement statement) throws SQLException {

		ResultSet rs = statement.executeQuery();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		ArrayList<DbPisConnector> connectorList = new ArrayList<DbPisConnector>();
		while (rs.next()) {
			idList.add(rs.getInt(1));
		}

		statement.close();
		rs.close();

		for (int clientID : idList) {
			DbPisConnector dbPis = new DbPisConnector(_connection, clientID);
			connectorList.add(dbPis);
		}

		return connectorList;
	}

	private void setLastUpdateDate() {

		// Stored as Timestamp.toString text so that getLastUpdateDate can parse it back with
		// Timestamp.valueOf.
		Timestamp t = new Timestamp(Calendar.getInstance().getTime().getTime());
		System.err.println("ClientsDb.setLastUpdateDate 100 : " + t);
		Database.updateMetaValue(_connection, MetaTable_LastUpdate, t.toString().getBytes());
	}

	public void resetLastUpdateDate() {

		// Epoch time makes the next newer-clients import select every usable row again.
		Timestamp t = new Timestamp(0);
		System.err.println("ClientsDb.setLastUpdateDate 100 : " + t);
		Database.updateMetaValue(_connection, MetaTable_LastUpdate, t.toString().getBytes());
	}

	private Timestamp getLastUpdateDate() {

		byte[] b = Database.metaValueByConnection(_connection, MetaTable_LastUpdate);
		String s = new String(b);
		// Empty text, as written by checkMetaData, maps to the epoch; any other text must be in
		// the format Timestamp.valueOf accepts.
		Timestamp t = (s.length() > 0 ? Timestamp.valueOf(s) : new Timestamp(0));
		System.err.println("ClientsDb.getLastUpdateDate 100 : " + t);
		return t;
	}

}
