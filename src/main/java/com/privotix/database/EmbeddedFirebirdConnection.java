/*
 * Opens a database through Iscacc.open and presents the result as a minimal JDBC Connection. Both
 * the static getConnection and the constructor end in that one call, and the handle it returns is
 * kept in db_handle_, the object's only state. Statement and PreparedStatement objects are built
 * around this connection, which carries the handle that getDatabaseHandle returns. The expected
 * order is to open, then create and use statements, then close, which passes the same handle to
 * Iscacc.close.
 */
package com.privotix.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.Map;
import java.util.Properties;

/**
 * Only createStatement(), prepareStatement(String), close() and setAutoCommit() do anything here.
 * Every other Connection method throws the unchecked UnsupportedOperationException rather than
 * SQLException, so a catch of SQLException will not intercept them.
 */
public class EmbeddedFirebirdConnection implements Connection, IscaccConnection
{
	/**
	 * Holds -1 only while the constructor runs. If Iscacc.open throws, no instance exists, so a
	 * constructed object holds the value returned by open.
	 */
	protected long db_handle_ = -1;

	/**
	 * Entspricht {@link InterbaseConnection#getConnection(String, Properties)}, die Properties werden jedoch nicht
	 * ausgewertet.
	 * @param dburl Die URL der Firebird-Datenbank.
	 * @param info Java Properties (unbenutzt)
	 */
	public static EmbeddedFirebirdConnection getConnection (String dburl, Properties info) throws java.sql.SQLException
	{
		// info is never read. The user and password come from the constructor alone, so properties
		// passed here have no effect.
		return new EmbeddedFirebirdConnection(dburl);
	}


	/**
	 * Baut eine Verbindung zur Datenbank als Benutzer "sysdba" mit leerem Passwort auf. Mit
	 * {@link #createStatement()} können anschließend SQL Statements ausgeführt werden.
	 * 
	 * @param dburl Die URL der Datenbank.
	 * @throws SQLException
	 */
	public EmbeddedFirebirdConnection (String dburl) throws java.sql.SQLException
	{
		// User and password are fixed here, unlike InterbaseConnection, which reads them from the
		// registry.
		db_handle_ = Iscacc.open(dburl, "sysdba", "");


	}


	/**
	 * Still returns the same value after close(), because close does not reset the field.
	 */
	public long getDatabaseHandle() {
		// This field is the only value the class holds for the statement objects built from it to
		// use, and it stays at whatever Iscacc.open returned.
		return db_handle_;
	}

	/**
	 * Statements created from this connection are left alone, and no closed state is recorded
	 * anywhere, so isClosed() cannot report the result of this call.
	 */
	public void close() throws java.sql.SQLException {
		// The handle is not reset afterwards, so a second close() passes the same handle to
		// Iscacc.close again.
		Iscacc.close(db_handle_);
	}


	/**
	 * Nothing imports java.sql.Statement, so the simple name Statement here resolves to a class in
	 * this package, which is why the return type is written out in full.
	 */
	@Override
	public java.sql.Statement createStatement() throws SQLException {
		// Each call builds a new Statement bound to this connection. Nothing here keeps track of
		// them or closes them on close().
		return new Statement(this);
	}

	
	/**
	 * This is the only prepareStatement overload that works. The variants taking a result-set
	 * type, holdability, a generated-keys flag or column lists all throw.
	 */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException 
	{
		// The sql text is not checked here, so a null or empty string goes straight to the
		// PreparedStatement constructor along with this connection.
		return new PreparedStatement(this, sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		// All three prepareCall overloads fail the same way, so stored procedures cannot be called
		// through this class.
		throw new UnsupportedOperationException(
			"Methode prepareCall() noch nicht implementiert."
		);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException 
	{
		// The class has no conversion step, so SQL reaches PreparedStatement exactly as the caller
		// wrote it.
		throw new UnsupportedOperationException(
			"Methode nativeSQL() noch nicht implementiert."
		);
	}

	/**
	 * The flag is ignored and no transaction state changes. getAutoCommit(), commit() and
	 * rollback() all throw, so callers cannot query or end a transaction through this class.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		//nothing
	}

	@Override
	public boolean getAutoCommit() throws SQLException
	{
		// A caller that reads the auto-commit mode before deciding whether to commit fails here,
		// before it ever reaches commit().
		throw new UnsupportedOperationException(
			"Methode getAutoCommit() noch nicht implementiert."
		);
	}
	
	@Override
	public void commit() throws SQLException
	{
		// Nothing in this class commits. The only native calls it makes are Iscacc.open in the
		// constructor and Iscacc.close in close().
		throw new UnsupportedOperationException(
			"Methode commit() noch nicht implementiert."
		);
	}

	@Override
	public void rollback() throws SQLException
	{
		// The Savepoint overload of rollback further down fails the same way, so neither form of
		// rollback can be used.
		throw new UnsupportedOperationException(
			"Methode rollback() noch nicht implementiert."
		);
	}

	@Override
	public boolean isClosed() throws SQLException 
	{
		// Code that tests isClosed() before reusing a connection fails here rather than getting
		// false.
		throw new UnsupportedOperationException(
			"Methode isClosed() noch nicht implementiert."
		);
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException 
	{
		// Tools that discover tables or driver details through DatabaseMetaData cannot work with
		// this connection.
		throw new UnsupportedOperationException(
			"Methode getMetaData() noch nicht implementiert."
		);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException 
	{
		// setAutoCommit quietly accepts its flag, but this setter throws, so a caller has to guard
		// the two setters differently.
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
		// The transaction isolation level can be neither chosen nor read, because the matching
		// getter below throws as well.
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
		// A caller that checks for warnings after each statement must catch this runtime
		// exception. It never gets back the null that a driver with no warnings would return.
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
		// Only the no-argument createStatement works. Asking for any result-set type or
		// concurrency, even the defaults, fails here.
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
		// This override is declared with the raw Map type, so no generic type arguments are
		// checked, which matches setTypeMap below.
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
		// The three-argument createStatement that adds holdability also throws, so holdability
		// cannot be chosen when creating a statement.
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
		// Generated keys cannot be requested, so an insert that needs them has to use another
		// route than this connection.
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
		// None of the large-object factories work: createClob, createBlob, createNClob and
		// createSQLXML all throw.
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
		// The connection's liveness cannot be probed this way, and isClosed throws as well, so
		// neither method reports a dead connection.
		throw new UnsupportedOperationException(
			"Methode isValid() noch nicht implementiert."
		);
	}

	@Override
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
	{
		// The throws clause lists only SQLClientInfoException, but the unchecked exception thrown
		// here still passes through without being declared.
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
		// Neither arrays nor structs can be built, so SQL values of those types cannot be passed
		// as parameters created by this connection.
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
		// Schema selection is not supported, so any schema has to be written into the SQL text
		// itself.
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
		// No forced shutdown exists, so close() is the only way to hand the handle back to Iscacc.
		throw new UnsupportedOperationException(
			"Methode abort() noch nicht implementiert."
		);
	}

	@Override
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		// No timeout can be set or read, so nothing here limits how long a call on a statement
		// built from this connection may wait.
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
		// The concrete object cannot be reached through unwrap, so calling getDatabaseHandle
		// requires a direct cast.
		throw new UnsupportedOperationException(
			"Methode unwrap() noch nicht implementiert."
		);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Even asking whether this object wraps a type throws, so wrapper-probing code must catch
		// UnsupportedOperationException.
		throw new UnsupportedOperationException(
			"Methode isWrapperFor() noch nicht implementiert."
		);
	}
}
