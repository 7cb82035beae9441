/*
 * Opens native InterBase database sessions through Iscacc and exposes them through the JDBC
 * Connection interface, where opening, closing and creating plain and prepared statements are
 * carried out. The static getConnection overloads read the user and the decrypted password from
 * the Windows registry. They then try to open the database up to four times, reporting each stage
 * to a ProgressModel and logging each failure to standard error. If the first two attempts fail
 * and neither the InterBase service nor its server window is found, the server executable is
 * started as an application before the next attempt. A connection opened after such a start
 * remembers it in ibLaunchManual_, so close() also terminates that server window after releasing
 * the database handle.
 */
package com.privotix.database;

import com.privotix.security.Authenticator;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.ProgressModel;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.Map;
import java.util.Properties;

/**
 *  <p>
 *  Direkter Zugriff auf einen InterBase-Server.
 *  </p>
 * <p>
 * Benutzer und (verschlüsseltes) Passwort für den Datenbank-Zugriff werden aus der Registry gelesen. Läuft der
 * InterBase-Server noch nicht, so wird er bei Bedarf als Applikation gestartet.
 * </p>
 */
public class InterbaseConnection implements Connection, IscaccConnection
{

    /** Registry-Key (HKEY_LOCAL_MACHINE) für den Datenbank-Benutzer. */
    static final int RK_IBDBUSER_KEY = 0x80000002;

    /** Subkey für den Datenbank-Benutzer. */
    static final String RK_IBDBUSER_SUBKEY = "SOFTWARE\\Meditech\\Interbase";

    /** Name des Registry-Values für den Datenbank-Benutzer. */
    static final String RK_IBDBUSER_VALUE = "User";

    /** Registry-Key (HKEY_LOCAL_MACHINE) für das Datenbank-Passwort. */
    static final int RK_IBDBPWD_KEY = 0x80000002;

    /** Subkey für das Datenbank-Passwort. */
    static final String RK_IBDBPWD_SUBKEY = "SOFTWARE\\Meditech\\Interbase";

    /** Name des Registry-Values für das Datenbank-Passwort. */
    static final String RK_IBDBPWD_VALUE = "Password";

    /** Registy-Key für die Root-Directory von Interbase */
    static final int RK_IBROOT_KEY = 0x80000002;

    /** Subkey für die Root-Directory von Interbase */
    static final String RK_IBROOT_SUBKEY = "SOFTWARE\\Borland\\InterBase\\CurrentVersion";

    /** Name des Registry-Values für die Root-Directory von Interbase */
    static final String RK_IBROOT_VALUE = "ServerDirectory";

    /** DatenbankServerDaemon */
    static final String IB_EXE = "ibserver.exe";

    /** Identifier des Interbase-Dienstes. */
    static final String ID_SERVICE_IBSERVER = "InterBaseServer";

    /** Fensterklasse der Interbase-Server-Applikation. */
    static final String ID_APP_IBSERVER = "IB_Server";

    /** Name fuer Interbase-Server-Fenster. */
    static final String ID_NAME_IBSERVER = "InterBase Server";

    /** Handle der geöffneten Datenbank. */
    protected long db_handle_ = -1;

    /** Flag, ob InterBase manuell gestartet wurde und daher manuell gestoppt werden muss. */
    protected boolean ibLaunchManual_ = false;

    /**
     * Credentials come from the registry, and the full retry sequence runs with a fresh
     * ProgressModel and a launch delay of 0 ms. After a manual start, therefore, only the fixed
     * 500 ms pause comes before the third attempt.
     */
    public static InterbaseConnection getConnection (String dburl, Properties info) throws java.sql.SQLException
    {
        try
        {
            return getConnection(null,0,dburl,getDBUserFromRegistry(),getDBPwdFromRegistry());
        } catch (IOException ex) {
            // A missing registry value arrives here as an IOException; only its message is carried
            // into the SQLException, and the original exception is not attached as the cause.
            throw new java.sql.SQLException(ex.getMessage());
        }
    }

	/**
	 * Methode stellt eine Verbindung zum InterBaseServer her. Dabei werden verschiedene Strategien angewendet, um den
	 * InterBase-Dienst zum Laufen zu bekommen.
	 *
	 * @param progress Referenz auf ein Progress-Model
	 * @param delay Verzögerungszeit
	 * @param url URL
	 */
	public static InterbaseConnection getConnection (
            ProgressModel progress, int delay, String url
        )
        throws java.sql.SQLException, IOException
	{
            // The user is read before the password, so a missing user value throws before the
            // password is looked up at all.
            String user = getDBUserFromRegistry();
            String pwd = getDBPwdFromRegistry();
            return getConnection(progress,delay,url,user,pwd);
        }

    /**
     * Makes up to four open attempts: two immediate ones, a third after checking (and if needed
     * starting) the server, and a fourth after a further two-second wait. Each earlier
     * SQLException is logged to standard error and leads to the next stage; only a failure of the
     * fourth attempt is thrown. The method never returns null, because every path that reaches the
     * return has assigned a newly constructed connection.
     */
    public static InterbaseConnection getConnection (
            ProgressModel progress, int delay, String url, String user, String pwd
        )
        throws java.sql.SQLException, IOException
    {
        InterbaseConnection connection = null;
        // A null model is replaced by a private one so the progress calls below need no null
        // checks; the caller holds no reference to it and sees none of its updates.
        if (progress == null) {
            progress = new ProgressModel();
        }
        progress.setProgressLabel("Initialisiere Datenbank-Treiber");
        try {
            // The first attempt opens without the launch flag, so closing a connection obtained
            // here leaves the server running.
            connection = new InterbaseConnection(url, user, pwd);
            // Four steps on immediate success; when the second attempt succeeds the total is also
            // four, one for the first failure plus three below.
            progress.incProgressStep();
            progress.incProgressStep();
            progress.incProgressStep();
            progress.incProgressStep();
        } catch (java.sql.SQLException e1) {
            System.err.println("Database.connect: 1. Zugriff misslungen. Ursache:");
            System.err.println(e1.getMessage());
            progress.incProgressStep();
            try {
                System.err.println("Versuche Zugriff auf Datenbank");
                progress.setProgressLabel("Versuche Zugriff auf Datenbank (2. Versuch)");
                // The second attempt runs right away with the same credentials, without waiting
                // and without inspecting the server.
                connection = new InterbaseConnection(url, user, pwd);
                progress.incProgressStep();
                progress.incProgressStep();
                progress.incProgressStep();
            } catch (java.sql.SQLException e2) {
                // 2. Versuch nicht erfolgreich -> DB manuell starten
                System.err.println("Database.connect: Datenbank nicht bereit. Ursache:");
                System.err.println(e2.getMessage());
                progress.incProgressStep();
                // DB lief noch nicht -> manuell starten
                boolean ibLaunchManual = false;
                // The state of the InterBase service and the presence of the server application's
                // window are both probed; either one is enough to treat the server as running and
                // skip the launch.
                try {
                    /*
                     * Falls weder der Dienst noch die Applikation läuft
                     * ==> ein neue Applikation starten
                     */
                    int   ibserver = MTWinUtil.getServiceState(ID_SERVICE_IBSERVER);
                    boolean ibWindow = MTWinUtil.isWindowActive(ID_APP_IBSERVER,ID_NAME_IBSERVER);
                    System.err.println("InterBase: Dienststatus=" + ibserver +
                                       ", Applikationsstatus=" + ibWindow);
                    // Only a service state of 4 counts as running here; for any other value the
                    // window check decides.
                    boolean ib = (ibserver == 4) || ibWindow;
                    if (ib) {
                        System.err.println("==> InterBase als aktiv erkannt");
                    }
                    if (! ib) {
                        progress.setProgressLabel("Starte Datenbank");
                        System.err.println("Starte Datenbank per Applikation");
                        // If the launch throws SQLException, the pause, the progress step and the
                        // flag below are skipped and control lands in the third-attempt handler.
                        // The fourth attempt then runs with ibLaunchManual still false.
                        startDriverApplication(delay);     // dauert evtl. etwas
                        // Hack: Warten, bis die DB starten konnte
                        try {
                            // Adds 500 ms after the launch's own delay; an interruption is
                            // swallowed and the attempt goes ahead.
                            Thread.sleep(500);
                        } catch (Exception e) { }
                        progress.incProgressStep();
                        // Set only after a successful launch, so that the connection opened next
                        // stops this server when it is closed.
                        ibLaunchManual = true;
                    } else {
                        progress.incProgressStep();
                    }
                    progress.setProgressLabel("Versuche Zugriff auf Datenbank");
                    System.err.println("Versuche Zugriff auf Datenbank (3. Versuch)");
                    // The third attempt carries the launch flag, which is true only when this call
                    // started the server itself.
                    connection = new InterbaseConnection(url,user,pwd,ibLaunchManual);
                    progress.incProgressStep();
                } catch (java.sql.SQLException e3) {
                    System.err.println("connect(): 3. Versuch misslungen. Ursache:");
                    System.err.println(e3.getMessage());
                    System.err.print("Warte auf Initialisierung...");
                    try {
                        // Weitere 2 sec. warten
                        try {
                            // Gives a freshly started or still-starting server two more seconds
                            // before the last attempt; an interruption is swallowed here as well.
                            Thread.sleep(2000);
                        } catch (Exception e) {}
                        System.err.println("ok.\nVersuche Zugriff "
                                           + "auf Datenbank (4. Versuch)");
                        // The last attempt reuses the flag from the launch stage, and its success
                        // adds no further progress step.
                        connection = new InterbaseConnection(url,user,pwd,ibLaunchManual);
                    } catch (java.sql.SQLException e4) {
                        progress.incProgressStep();
                        System.err.println("Database.connect: Datenbank kann "
                                           + "nicht gestartet werden!");
                        System.err.println(e4.getMessage());
                        e4.printStackTrace();
                        // Only this final failure reaches the caller; the message of e4 is printed
                        // above but is not part of the thrown exception.
                        throw new java.sql.SQLException("Verbindung zu Interbase kann nicht aufgebaut werden");
                    }
                }
            }
        }
        return connection;
    }
	
	
	/**
	 * Baut eine Verbindung zur Datenbank auf. Mit {@link #createStatement()} können anschließend SQL Statements
	 * ausgeführt werden.
	 * 
	 * @param dburl Die URL der Datenbank.
	 * @param user Der Username.
	 * @param pwd Das Passwort.
	 * @throws SQLException
	 */
	public InterbaseConnection(String dburl, String user, String pwd) throws java.sql.SQLException
	{
		// The handle returned by Iscacc.open replaces the initial -1; if open throws, no object is
		// created and there is nothing to close.
		db_handle_ = Iscacc.open(dburl, user, pwd);
	}

	/**
	 * Baut eine Verbindung zur Datenbank auf. Mit {@link #createStatement()} können anschließend SQL Statements
	 * ausgeführt werden.
	 * 
	 * @param dburl Die URL der Datenbank.
	 * @param user Der Username.
	 * @param pwd Das Passwort.
	 * @param manuallyLaunched Informationsflag, ob Datenbank manuell gestartet worden ist.
	 * 	(Diese Info wird intern benötigt, um den Server beim Schließen wieder zu beenden, wenn der
	 * 	Verbindungsaufbau manuell erzwungen werden musste.)
	 * @throws SQLException
	 */
	public InterbaseConnection(String dburl, String user, String pwd, boolean manuallyLaunched) throws java.sql.SQLException
	{
		// Opens in the same way as the three-argument constructor. The flag is stored only after
		// open has succeeded, since a throwing open leaves no object behind.
		db_handle_ = Iscacc.open(dburl, user, pwd);
		ibLaunchManual_ = manuallyLaunched;
	}

	
	/**
	 * Returns the handle set at construction; close() does not reset it, so it still holds the
	 * same value after closing.
	 */
	public long getDatabaseHandle() {
		return db_handle_;
	}

	/**
	 * Releases the native handle first and only then terminates a server this connection started.
	 * Clearing the flag means a repeated close does not try to terminate the server window again.
	 */
	public void close() throws java.sql.SQLException {
		Iscacc.close(db_handle_);
		if (ibLaunchManual_) {
			stopDriverApp();
			ibLaunchManual_ = false;
		}
	}


	/**
	 * Statement here resolves to the class of the same simple name in this package, not to
	 * java.sql.Statement; each call returns a new one built with this connection.
	 */
	public java.sql.Statement createStatement() throws SQLException {
		return new Statement(this);
	}

	
	public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException 
	{
		// Likewise builds this package's own PreparedStatement, passing the SQL text at
		// construction.
		return new PreparedStatement(this, sql);
	}
	

	/**
	 * Manuelles Starten des Datenbank-Servers als Applikation.
	 *
	 * @param delay In dieser Zeit sollte der Server gestartet werden können
	 */
	private static void startDriverApplication (int delay)
		throws java.sql.SQLException
	{
		// Interbase-Root-Verz. aus Registry lesen
		String ibroot = MTWinUtil.getRegistryKey(
			RK_IBROOT_KEY,RK_IBROOT_SUBKEY,RK_IBROOT_VALUE);
		// A missing root directory in the registry is reported as a missing driver, and the launch
		// stops before any file lookup.
		if (ibroot == null) {
			throw new java.sql.SQLException("Interbase driver not installed");
		}

		// Server-Executable bestimmen und prüfen
		File ibexe = new File(ibroot,IB_EXE);
		// The executable is checked before starting, so a missing file produces its own message
		// rather than the general start failure below.
		if (! ibexe.exists())
		{
			throw new java.sql.SQLException("Could not find server executable " + ibexe.toString());
		}

		// Server-Starten (eine Application)
		try {
			// The command is the quoted canonical path of ibserver.exe, followed by the switches
			// -a and -n.
			String[] ibcommand = new String[3];
			
			// Quoting keeps a server directory that contains spaces as one program token on the
			// Windows command line. getCanonicalPath may throw IOException, which the catch below
			// turns into a start failure.
			ibcommand[0] = "\"" + ibexe.getCanonicalPath() + "\"";	
			ibcommand[1] = "-a";
			ibcommand[2] = "-n";

			// The server's output and error streams are inherited, so they appear on this
			// process's console and need no draining here.
			Process ibprocess = new ProcessBuilder(ibcommand)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT)
				.redirectError(ProcessBuilder.Redirect.INHERIT)
				.start();
			// Nothing is ever written to the server, so its input pipe is closed right away.
			ibprocess.getOutputStream().close();

			// Blocks the caller for delay milliseconds; a negative delay makes sleep throw
			// IllegalArgumentException, which ends in the start-failure exception. The started
			// process is not kept or awaited afterwards.
			Thread.sleep(delay);       // warten, bis IB gestartet ist
		} catch (Exception e) {
			// Every failure in the block, including an interrupted wait, becomes this single
			// message, with no cause attached.
			throw new java.sql.SQLException("Could not start server " + ibexe.toString());
		}
	}

	/**
	 * Beendet die manuell gestartete InterBase-Server-Applikation über ihr Fenster.
	 */
	private void stopDriverApp()
		throws java.sql.SQLException
	{
		// Targets the server by window class and title, the same pair that getConnection uses to
		// detect a running server application.
		MTWinUtil.terminateWindow(ID_APP_IBSERVER,ID_NAME_IBSERVER);
	}

        /**
         * Public reader for the database user; a missing value is reported as an IOException
         * rather than returned as null.
         */
        public static String getDBUserFromRegistry() throws IOException {
            String user = MTWinUtil.getRegistryKey(
			RK_IBDBUSER_KEY,RK_IBDBUSER_SUBKEY,RK_IBDBUSER_VALUE);
            if (user == null) {
                throw new IOException("User could not be read from registry.");
            } else {
                return user;
            }
        }
        
	/**
	 * Liest das verschlüsselte Passwort für die Datenbank aus der Registry und entschlüsselt es mit
	 * einem leichtgewichtigen Algorithmus.
	 */
	private static String getDBPwdFromRegistry()
		throws IOException
	{
		try {
			// Both the missing-value IOException and any failure inside decryptLight are caught
			// below and rewrapped. A missing value therefore yields the message "Password
			// retrieval failed: Password could not be read from registry."
			String cryptpwd = MTWinUtil.getRegistryKey(RK_IBDBPWD_KEY,RK_IBDBPWD_SUBKEY,RK_IBDBPWD_VALUE);
			if (cryptpwd == null) {
				throw new IOException("Password could not be read from registry.");
			} else {
				return Authenticator.decryptLight(cryptpwd);
			}
		} catch (Exception e) {
			throw new IOException("Password retrieval failed: " + e.getMessage());
		}
	}


	@Override
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode prepareCall() noch nicht implementiert."
		);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode nativeSQL() noch nicht implementiert."
		);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		//nothing
	}

	@Override
	public boolean getAutoCommit() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getAutoCommit() noch nicht implementiert."
		);
	}
	
	@Override
	public void commit() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode commit() noch nicht implementiert."
		);
	}

	@Override
	public void rollback() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode rollback() noch nicht implementiert."
		);
	}

	@Override
	public boolean isClosed() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode isClosed() noch nicht implementiert."
		);
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode getMetaData() noch nicht implementiert."
		);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setReadOnly() noch nicht implementiert."
		);
	}

	@Override
	public boolean isReadOnly() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode isReadOnly() noch nicht implementiert."
		);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setCatalog() noch nicht implementiert."
		);
	}

	@Override
	public String getCatalog() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode getCatalog() noch nicht implementiert."
		);
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setTransactionIsolation() noch nicht implementiert."
		);
	}

	@Override
	public int getTransactionIsolation() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode getTransactionIsolation() noch nicht implementiert."
		);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getWarnings() noch nicht implementiert."
		);
	}

	@Override
	public void clearWarnings() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode clearWarnings() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode createStatement() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) 
	throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareStatement() noch nicht implementiert."
		);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedOperationException(
			"Methode prepareCall() noch nicht implementiert."
		);
	}

	@Override
	public Map getTypeMap() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getTypeMap() noch nicht implementiert."
		);
	}

	@Override
	public void setTypeMap(Map map) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setTypeMap() noch nicht implementiert."
		);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode setHoldability() noch nicht implementiert."
		);
	}

	@Override
	public int getHoldability() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode getHoldability() noch nicht implementiert."
		);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setSavepoint() noch nicht implementiert."
		);
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode setSavepoint() noch nicht implementiert."
		);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode rollback() noch nicht implementiert."
		);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode releaseSavepoint() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) 
	throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode createStatement() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, 
			int resultSetHoldability) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareStatement() noch nicht implementiert."
		);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
	throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareCall() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareStatement() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareStatement() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException 
	{
		throw new UnsupportedOperationException(
			"Methode prepareStatement() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Clob createClob() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createClob() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Blob createBlob() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createBlob() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.NClob createNClob() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createNClob() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.SQLXML createSQLXML() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createSQLXML() noch nicht implementiert."
		);
	}

	@Override
	public boolean isValid(int columnIndex) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode isValid() noch nicht implementiert."
		);
	}

	@Override
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
	{
		throw new UnsupportedOperationException(
			"Methode setClientInfo() noch nicht implementiert."
		);
	}

	@Override
	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
	{
		throw new UnsupportedOperationException(
			"Methode setClientInfo() noch nicht implementiert."
		);
	}

	@Override
	public String getClientInfo(String name) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getClientInfo() noch nicht implementiert."
		);
	}

	@Override
	public java.util.Properties getClientInfo() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getClientInfo() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createArrayOf() noch nicht implementiert."
		);
	}

	@Override
	public java.sql.Struct createStruct(String typeName, Object[] elements) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode createStruct() noch nicht implementiert."
		);
	}

	@Override
	public void setSchema(String schema) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode setSchema() noch nicht implementiert."
		);
	}

	@Override
	public String getSchema() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getSchema() noch nicht implementiert."
		);
	}

	@Override
	public void abort(java.util.concurrent.Executor executor) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode abort() noch nicht implementiert."
		);
	}

	@Override
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode setNetworkTimeout() noch nicht implementiert."
		);
	}

	@Override
	public int getNetworkTimeout() throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode getNetworkTimeout() noch nicht implementiert."
		);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode unwrap() noch nicht implementiert."
		);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throw new UnsupportedOperationException(
			"Methode isWrapperFor() noch nicht implementiert."
		);
	}

    
}
