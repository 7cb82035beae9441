/*
 * Adapts a statement that lives on the native side, reached only through Iscacc calls and long
 * handles, to the JDBC PreparedStatement interface. Construction binds a connection and prepares
 * the SQL, which sets up a transaction, a statement handle, and input and output descriptors;
 * every handle uses -1 to mean none. Parameter setters write into the input descriptor.
 * executeQuery runs the statement and hands the output descriptor to a ResultSet, while
 * executeUpdate runs it and commits at once. Commit, free and close reset their handles to -1, and
 * the executors then start a new transaction on demand, while the checked setters and executors
 * refuse to run until setSqlStatement prepares again.
 */
package com.privotix.database;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Kapselt ein vorbereitetes Statement fuer die Kommunikation mit der Isc-Accesslib. */

public class PreparedStatement implements StatementIfc, java.sql.PreparedStatement{
	
	/** Das Connection-Objekt, zu dem dieses Statement gehoert. */
	protected IscaccConnection connection_ = null;
	
	/** Das SQL-String. */
	protected String sqlStatement_ = null;
	
	/** Der Handle auf das In-Deskriptor. */
	protected long in_sqlda_handle_ = -1;
	
	/** Der Handle auf das Out-Deskriptor. */
	protected long out_sqlda_handle_ = -1;
	
	/** Der Handle der Transaktion auf diesem Statement. */
	protected long transaction_handle_ = -1;
	
	/** Der Handle des Statements. */
	protected long statement_handle_ = -1;
	
	/** Gibt an, ob ein Cursor geoeffnet ist */
	protected boolean cursorOpen_ = false;
	
	/**
	 * @param conn Connection-Handle
	 * @param sql
	 */
	public PreparedStatement(IscaccConnection conn, String sql) throws java.sql.SQLException {
		// The null check must come before setConnection, because setConnection(null) would close
		// this half-built statement and setSqlStatement would then fail with a less precise
		// message.
		if (conn == null)
			throw new java.sql.SQLException("Connection must not be null");
		// else
		setConnection(conn);
		// Preparing happens right away, so a constructed statement already owns a transaction, a
		// statement handle and both descriptors, and a database handle of -1 makes the constructor
		// itself throw.
		setSqlStatement(sql);
	}
	
	
	/**
	 * Replacing the connection does not re-prepare, so handles from the previous connection stay
	 * as they are; only passing null releases them, by running close(), which commits and frees
	 * everything before the reference is cleared.
	 */
	public void setConnection(IscaccConnection conn) throws java.sql.SQLException
	{
		if (conn == null)
		{
			// Vorausgegangene Verbindung ist wohl geschlossen worden, also auch
			// dieses Statement schlie§en.
			close();
		}
		connection_ = conn;
	}

	public Connection getConnection()
	{
		// Returns null after setConnection(null); otherwise it returns the IscaccConnection given
		// at construction or by the last setConnection.
		return connection_;
	}
	
	public String getSqlStatement()
	{
		return sqlStatement_;
	}
	
	
	public long getHandle()
	{
		// Returns -1 while no statement handle is allocated, for example after close().
		return statement_handle_;
	}
	
	
	public long getTransactionHandle()
	{
		// Returns -1 after any commit, so the value changes after each executeUpdate, commit or
		// close and again when the next execution starts a transaction.
		return transaction_handle_;
	}
	
	
	/**
	 * Can be called again to replace the SQL: live transaction and statement handles are reused,
	 * while both descriptors are released and rebuilt for the new text. The two guards run first
	 * so that no native call is made without an opened database.
	 */
	public void setSqlStatement(String sql) throws java.sql.SQLException
	{
		if (connection_ == null)
			throw new java.sql.SQLException("Connection was not set yet");
		
		// else
		if (connection_.getDatabaseHandle() == -1)
			throw new java.sql.SQLException("Database was not properly opened");
		// else
		
		// Die Query zwischenspeichern
		sqlStatement_ = sql;
		
		// Eine aktive Transaktion generieren, wenn noch keine vorhanden ist
		if (transaction_handle_ == -1)
			transaction_handle_ = Iscacc.startTransaction(connection_.getDatabaseHandle());
		
		// Wenn noch kein Statement-Handle generiert wurde, generieren:
		if (statement_handle_ == -1)
			statement_handle_ = Iscacc.allocateStatement(connection_.getDatabaseHandle());
		
		// Wenn es alte Deskriptoren gibt, dann freilassen, bevor ein neuer Satz an Deskriptoren geholt wird.
		if (out_sqlda_handle_ != -1)
			freeOutputSqlda();
		if(in_sqlda_handle_ != -1)
			freeInputSqlda();
		
		// prepareStatement needs the transaction and statement handles created above and returns
		// the output descriptor. bindParameters only receives the statement handle and is called
		// after preparing, which fixes the order of these two lines.
		out_sqlda_handle_ = Iscacc.prepareStatement(sql, transaction_handle_, statement_handle_);
		in_sqlda_handle_ = Iscacc.bindParameters(statement_handle_);
	}
	
	
	/**
	 * The transaction is restarted here because executeUpdate, commit and close each end it and
	 * leave the handle at -1. A statement can therefore be queried again after an update without
	 * any extra call.
	 */
	public java.sql.ResultSet executeQuery() throws java.sql.SQLException
	{
		// Zur Sicherheit ein paar Checks machen:
		if (statement_handle_ == -1 || in_sqlda_handle_ == -1 || out_sqlda_handle_ == -1 || connection_ == null)
			throw new java.sql.SQLException("Statement is not properly prepared. Was it closed?");
		// else
		if (transaction_handle_ == -1)
			transaction_handle_ = Iscacc.startTransaction(connection_.getDatabaseHandle());
		
		// Only one cursor is kept per statement. A cursor left open by an earlier executeQuery is
		// closed before the statement runs again.
		if (cursorOpen_)
			closeCursor();
		
		// Das Statement ausfuehren
		Iscacc.execute(transaction_handle_, statement_handle_, in_sqlda_handle_);
		// Set only after execute returns, so an execute that throws leaves the flag false, and the
		// next call skips closeCursor.
		cursorOpen_ = true;
		
		// Ein ResultSet erzeugen, das die Daten aus der Datenbank auswertet
		return new ResultSet(this, out_sqlda_handle_);
	}
	
	
	/**
	 * Each call commits, so the next execution on this statement, whether query or update, runs in
	 * a fresh transaction started by the -1 check below.
	 */
	public int executeUpdate() throws java.sql.SQLException
	{
		// Zur Sicherheit ein paar Checks machen:
		if (statement_handle_ == -1 || in_sqlda_handle_ == -1 || out_sqlda_handle_ == -1 || connection_ == null)
			throw new java.sql.SQLException("Statement is not properly prepared. Was it closed?");
		// else
		if (transaction_handle_ == -1)
			transaction_handle_ = Iscacc.startTransaction(connection_.getDatabaseHandle());
		
		Iscacc.execute(transaction_handle_, statement_handle_, in_sqlda_handle_);
		// Commiting ist bei einfachen Statements ok, brauchen aber eine spezielere Behanding bei Batches
		commitTransaction();
		return 0;
	}
	
	
	/**
	 * Commits only the transaction held in transaction_handle_. When that handle is -1,
	 * commitTransaction returns without a native call.
	 */
	public void commit() throws java.sql.SQLException
	{
		commitTransaction();
	}
	
	
	/**
	 * Order matters: the transaction is committed first, then the statement handle is freed, then
	 * both descriptors. Every step returns early on -1, so a second close makes no native calls.
	 * Afterwards executeQuery and the checked setters throw SQLException, while connection_ is
	 * kept, so setSqlStatement can prepare again.
	 */
	public void close() throws java.sql.SQLException
	{
		// Zuerst geoeffnete Cursors und Transaktionen schlie§en
		commitTransaction();
		
		// Dann den Statement Handle freilassen
		freeStatement();
		
		// Jetzt sind wohl keine Datenbankobjekte mehr uebrig, also freilassen
		freeInputSqlda();
		freeOutputSqlda();
	}
	
	
	/** Fuellt einen Parameter mit eniem String, der korrekt an die Datenbank gemeldet werden kann.
	 * @param index Die Nummer des Parameters
	 * @param str Der String, mit dem der Parameter an die Datenbank gemeldet werden soll
	 * @throws java.sql.SQLException */
	public void setString(int index, String str) throws java.sql.SQLException {
		// Reads the parameter's type code through the input descriptor and routes the text to the
		// matching typed setter, so a caller can bind any supported parameter as a string. Types
		// are handled in pairs, and both members of a pair take the same path.
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		short typ = Iscacc.getColumnType(in_sqlda_handle_, index);
		
		// Die ungerade Variante eines Typs ist jeweils die NULL-faehige
		switch(typ)
		{
			// Alles was so aussieht, als waere es eine Zahl, darf nicht als String geschickt werden
			// Casting einbauen! Validierung uebernimmt die Datenbank
			case 496:
			case 497:
			case 500:
			case 501:
				// Parsed with Integer.valueOf, so "42" binds 42, while "4.2", "" or null throw
				// NumberFormatException, which is a runtime exception and not an SQLException.
				setInt(index, Integer.valueOf(str).intValue());
			break;
			
			case 580:
			case 581:
				// Same route through Long.valueOf, so text beyond the int range, such as
				// "3000000000", is accepted here.
				setLong(index, Long.valueOf(str).longValue());
			break;
			
			case 482:
			case 483:
				// Float.valueOf also accepts forms like "1e3" or "NaN". A null string throws
				// NullPointerException here instead of NumberFormatException.
				setFloat(index, Float.valueOf(str).floatValue());
			break;
			
			case 480:
			case 481:
				// Parsed at double precision, so "0.1" keeps more digits than it does on the float
				// path above; null again throws NullPointerException.
				setDouble(index, Double.valueOf(str).doubleValue());
			break;
			
			case 510:
			case 511:
				// Timestamp.valueOf expects the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
				// IllegalArgumentException for anything else. Any fraction it parses is later
				// dropped by setTimestamp.
				setTimestamp(index, java.sql.Timestamp.valueOf(str));
			break;
			
			case 520:
			case 521:
				// BLOBs werden in Bytes gebuffert und umgesetzt
				setBytes(index, str.getBytes());
				break;
				
			// VARCHARs und TEXTs kommen alle mit derselben Methode klar
			case 448:
			case 449:
			case 452:
			case 453:
				// Text goes to Iscacc unchanged, with no conversion or length check on this side.
				Iscacc.setString(in_sqlda_handle_, index, str);
			break;
			
			// Keiner der behandelbaren Typen
			default:
				// Any type code not listed above ends here. The numeric code is put in the message
				// to show which type was met.
				throw new java.sql.SQLException("String conversion for column type "+typ+" not supported");
				
		}//switch
	}
	
	
	public void setString(String column, String str) throws java.sql.SQLException
	{
		// TODO diese Methode funktioniert noch nicht
		throw new java.sql.SQLException("Die Methode setString(String, String) funktioniert leider noch nicht richtig. Daher bitte die Metode setString(int, String) verwenden.");
	}
	
	
	public void setInt(int index, int value) throws java.sql.SQLException
	{
		// Every checked setter starts with this guard. Before preparing, or after close(),
		// in_sqlda_handle_ is -1, and the call fails with SQLException instead of passing a dead
		// handle to Iscacc.
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setInt(in_sqlda_handle_, index, value);
	}
	
	
	/**
	 * Name-based variant: the column name is handed to Iscacc in place of a position, with the
	 * same closed-statement guard.
	 */
	public void setInt(String column, int value) throws java.sql.SQLException
	{
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setInt(in_sqlda_handle_, column, value);
	}
	
	
	/**
	 * Also the target of setString for one of its numeric type pairs; the long is passed on
	 * without narrowing.
	 */
	public void setLong(int index, long value) throws java.sql.SQLException	{
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setLong(in_sqlda_handle_, index, value);
	}
	
	
	public void setLong(String column, long value) throws java.sql.SQLException	{
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setLong(in_sqlda_handle_, column, value);
	}
	
	
	/**
	 * Also reached from setString after Float.valueOf has parsed the text.
	 */
	public void setFloat(int index, float value) throws java.sql.SQLException {
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setFloat(in_sqlda_handle_, index, value);
	}
	
	
	public void setFloat(String column, float value) throws java.sql.SQLException {
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setFloat(in_sqlda_handle_, column, value);
	}
	
	/**
	 * Also reached from setString after Double.valueOf has parsed the text.
	 */
	public void setDouble(int index, double value) throws java.sql.SQLException
	{
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setDouble(in_sqlda_handle_, index, value);
	}
	
	
	public void setDouble(String column, double value) throws java.sql.SQLException {
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		Iscacc.setDouble(in_sqlda_handle_, column, value);
	}
	
	
	/**
	 * Writing bytes needs both the database handle and a transaction. If the statement has no
	 * transaction, a short-lived one is started here and committed right after, and
	 * transaction_handle_ stays at -1.
	 */
	public void setBytes(int index, byte[] bytes) throws java.sql.SQLException
	{
		long tr_handle = transaction_handle_;
		// self_tr records whether this method started the transaction itself. This ensures that
		// only its own transaction is committed here and never the statement's, which
		// executeUpdate, commit or close end later.
		boolean self_tr = false;
		if (tr_handle == -1)
		{
			self_tr = true;
			tr_handle = Iscacc.startTransaction(connection_.getDatabaseHandle());
		}
		Iscacc.setBytes(in_sqlda_handle_, connection_.getDatabaseHandle(), tr_handle, index, bytes);
		if (self_tr)
			Iscacc.commitTransaction(tr_handle);
	}
	
	
	/**
	 * Same transaction handling as setBytes(int, byte[]), with the parameter named by column
	 * instead of position.
	 */
	public void setBytes(String column, byte[] bytes) throws java.sql.SQLException
	{
		long tr_handle = transaction_handle_;
		boolean self_tr = false;
		if (tr_handle == -1)
		{
			self_tr = true;
			tr_handle = Iscacc.startTransaction(connection_.getDatabaseHandle());
		}
		Iscacc.setBytes(in_sqlda_handle_, connection_.getDatabaseHandle(), tr_handle, column, bytes);
		if (self_tr)
			Iscacc.commitTransaction(tr_handle);
	}
	
	
	/**
	 * Splits the timestamp into calendar fields and passes them to Iscacc one by one. Milliseconds
	 * and nanoseconds are dropped, so 12:30:45.999 binds as 12:30:45.
	 */
	public void setTimestamp(int index, java.sql.Timestamp ts) throws java.sql.SQLException {
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		if ( ts == null )
		{
			// Setze einen 0-Wert
			Iscacc.setTimestamp(in_sqlda_handle_, index, 0, 0, 0, 0, 0, 0);
			// Returning here keeps the calendar code below from calling getTime on null.
			return;
		}
		
		// new GregorianCalendar() uses the JVM's default time zone, so the same instant can yield
		// different fields on machines with different zone settings.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(ts.getTime());
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so a timestamp in March passes month 2; the value goes to
		// Iscacc unchanged.
		int month = cal.get(Calendar.MONTH);
		int mday = cal.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY runs from 0 to 23, so 3 pm passes 15.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		Iscacc.setTimestamp(in_sqlda_handle_, index, year, month, mday, hour, min, sec);
	}
	
	
	/**
	 * Name-based version of setTimestamp(int, Timestamp), with the same null handling and the same
	 * field extraction.
	 */
	public void setTimestamp(String column, java.sql.Timestamp ts) throws java.sql.SQLException {
		if (in_sqlda_handle_ == -1)
			throw new java.sql.SQLException("Input handle is invalid. Was this statement closed?");
		// else
		if ( ts == null )
		{
			// Setze einen 0-Wert
			Iscacc.setTimestamp(in_sqlda_handle_, column, 0, 0, 0, 0, 0, 0);
			return;
		}
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(ts.getTime());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int mday = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		Iscacc.setTimestamp(in_sqlda_handle_, column, year, month, mday, hour, min, sec);
	}
	
	
	/**
	 * Dates go through the timestamp path: the Date's milliseconds become a Timestamp, so any time
	 * of day it carries is written too, and null binds the all-zero value.
	 */
	public void setDate(int index, java.sql.Date d)
	throws java.sql.SQLException
	{
		if(d == null)
			setTimestamp(index, null);
		else
			setTimestamp(index, new java.sql.Timestamp(d.getTime()));
	}
	
	
	public void setDate(String column, java.sql.Date d)
	throws java.sql.SQLException
	{
		if(d == null)
			setTimestamp(column, null);
		else
			setTimestamp(column, new java.sql.Timestamp(d.getTime()));
	}
	
	
	/**
	 * Called by executeQuery before each run once a cursor is marked open.
	 */
	protected void closeCursor() throws java.sql.SQLException {
		if (statement_handle_ != -1)
			Iscacc.closeCursor(statement_handle_);
		// Reset even when no statement handle exists, so the flag never claims a cursor that
		// cannot be closed.
		cursorOpen_ = false;
	}
	
	
	protected void freeOutputSqlda()
	{
		if (out_sqlda_handle_ == -1)
			return;
		Iscacc.freeSQLDA(out_sqlda_handle_);
		// Setting the handle back to -1 lets close() and setSqlStatement call this again without
		// freeing the same descriptor twice.
		out_sqlda_handle_ = -1;
	}
	
	
	protected void freeInputSqlda()
	{
		if (in_sqlda_handle_ == -1)
			return;
		Iscacc.freeSQLDA(in_sqlda_handle_);
		// Same reset as for the output descriptor. A later checked setter then sees -1 and throws
		// instead of writing to a freed descriptor.
		in_sqlda_handle_ = -1;
	}
	
	
	protected void freeStatement() throws java.sql.SQLException
	{
		if (statement_handle_ == -1)
			return;
		Iscacc.freeStatement(statement_handle_);
		statement_handle_ = -1;
		// The flag is cleared along with the handle, so a later executeQuery on a re-prepared
		// statement does not try to close a cursor on the old handle.
		cursorOpen_ = false;
	}
	
	
	protected void commitTransaction() throws java.sql.SQLException
	{
		if (transaction_handle_ == -1)
			return;
		Iscacc.commitTransaction(transaction_handle_);
		transaction_handle_ = -1;
		// Clearing the flag means that after a commit, executeQuery opens a new cursor without
		// first calling closeCursor.
		cursorOpen_ = false;
	}
	
	
	public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNull() noch nicht implementiert.");
	}
	
	
	public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBoolean() noch nicht implementiert.");
	}
	
	
	public void setByte(int parameterIndex, byte x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setByte() noch nicht implementiert.");
	}
	
	
	public void setShort(int parameterIndex, short x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setShort() noch nicht implementiert.");
	}
	
	
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBigDecimal() noch nicht implementiert.");
	}
	

	public void setTime(int parameterIndex, Time x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setTime() noch nicht implementiert.");
	}
	

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setAsciiStream() noch nicht implementiert.");
	}
	
	
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setUnicodeStream() noch nicht implementiert.");
	}
	

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBinaryStream() noch nicht implementiert.");
	}
	

	public void clearParameters() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode clearParameters() noch nicht implementiert.");
	}
	

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setObject() noch nicht implementiert.");
	}
	

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setObject() noch nicht implementiert.");
	}

	public void setObject(int parameterIndex, Object x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setObject() noch nicht implementiert.");
	}

	public boolean execute() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode execute() noch nicht implementiert.");
	}

	public void addBatch() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode addBatch() noch nicht implementiert.");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setCharacterStream() noch nicht implementiert.");
	}

	public void setRef(int i, Ref x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setRef() noch nicht implementiert.");
	}

	public void setBlob(int i, Blob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBlob() noch nicht implementiert.");
	}

	public void setClob(int i, Clob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setClob() noch nicht implementiert.");
	}

	public void setArray(int i, Array x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setArray() noch nicht implementiert.");
	}

	public ResultSetMetaData getMetaData() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getMetaData() noch nicht implementiert.");
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setDate() noch nicht implementiert.");
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setTime() noch nicht implementiert.");
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setTimestamp() noch nicht implementiert.");
	}

	public void setNull(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNull() noch nicht implementiert.");
	}

	public void setURL(int parameterIndex, URL x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setURL() noch nicht implementiert.");
	}

	public ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getParameterMetaData() noch nicht implementiert.");
	}


	public java.sql.ResultSet executeQuery(String sql) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeQuery() noch nicht implementiert.");
	}


	public int executeUpdate(String sql) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeUpdate() noch nicht implementiert.");
	}


	public int getMaxFieldSize() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getMaxFieldSize() noch nicht implementiert.");
	}


	public void setMaxFieldSize(int max) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setMaxFieldSize() noch nicht implementiert.");
	}


	public int getMaxRows() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getMaxRows() noch nicht implementiert.");
	}


	public void setMaxRows(int max) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setMaxRows() noch nicht implementiert.");
	}


	public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setEscapeProcessing() noch nicht implementiert.");
	}


	public int getQueryTimeout() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getQueryTimeout() noch nicht implementiert.");
	}


	public void setQueryTimeout(int seconds) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setQueryTimeout() noch nicht implementiert.");
	}


	public void cancel() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode cancel() noch nicht implementiert.");
	}


	public SQLWarning getWarnings() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getWarnings() noch nicht implementiert.");
	}


	public void clearWarnings() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode clearWarnings() noch nicht implementiert.");
	}


	public void setCursorName(String name) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setCursorName() noch nicht implementiert.");
	}


	public boolean execute(String sql) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode execute() noch nicht implementiert.");
	}


	public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getResultSet() noch nicht implementiert.");
	}


	public int getUpdateCount() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getUpdateCount() noch nicht implementiert.");
	}


	public boolean getMoreResults() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getMoreResults() noch nicht implementiert.");
	}


	public void setFetchDirection(int direction) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setFetchDirection() noch nicht implementiert.");
	}


	public int getFetchDirection() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getFetchDirection() noch nicht implementiert.");
	}


	public void setFetchSize(int rows) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setFetchSize() noch nicht implementiert.");
	}


	public int getFetchSize() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getFetchSize() noch nicht implementiert.");
	}


	public int getResultSetConcurrency() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getResultSetConcurrency() noch nicht implementiert.");
	}


	public int getResultSetType() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getResultSetType() noch nicht implementiert.");
	}


	public void addBatch(String sql) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode addBatch() noch nicht implementiert.");
	}


	public void clearBatch() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode clearBatch() noch nicht implementiert.");
	}


	public int[] executeBatch() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeBatch() noch nicht implementiert.");
	}


	public boolean getMoreResults(int current) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getMoreResults() noch nicht implementiert.");
	}


	public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getGeneratedKeys() noch nicht implementiert.");
	}


	public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeUpdate() noch nicht implementiert.");
	}


	public int executeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeUpdate() noch nicht implementiert.");
	}


	public int executeUpdate(String sql, String[] columnNames) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode executeUpdate() noch nicht implementiert.");
	}


	public boolean execute(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode execute() noch nicht implementiert.");
	}


	public boolean execute(String sql, int[] columnIndexes) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode execute() noch nicht implementiert.");
	}


	public boolean execute(String sql, String[] columnNames) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode execute() noch nicht implementiert.");
	}


	public int getResultSetHoldability() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getResultSetHoldability() noch nicht implementiert.");
	}


	public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setRowId() noch nicht implementiert.");
	}


	public void setNString(int parameterIndex, String x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNString() noch nicht implementiert.");
	}


	public void setNCharacterStream(int parameterIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNCharacterStream() noch nicht implementiert.");
	}


	public void setNClob(int parameterIndex, java.sql.NClob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNClob() noch nicht implementiert.");
	}


	public void setClob(int parameterIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setClob() noch nicht implementiert.");
	}


	public void setBlob(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBlob() noch nicht implementiert.");
	}


	public void setNClob(int parameterIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNClob() noch nicht implementiert.");
	}


	public void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setSQLXML() noch nicht implementiert.");
	}


	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setAsciiStream() noch nicht implementiert.");
	}


	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBinaryStream() noch nicht implementiert.");
	}


	public void setCharacterStream(int parameterIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setCharacterStream() noch nicht implementiert.");
	}


	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setAsciiStream() noch nicht implementiert.");
	}


	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBinaryStream() noch nicht implementiert.");
	}


	public void setCharacterStream(int parameterIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setCharacterStream() noch nicht implementiert.");
	}


	public void setNCharacterStream(int parameterIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNCharacterStream() noch nicht implementiert.");
	}


	public void setClob(int parameterIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setClob() noch nicht implementiert.");
	}


	public void setBlob(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setBlob() noch nicht implementiert.");
	}


	public void setNClob(int parameterIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setNClob() noch nicht implementiert.");
	}


	public boolean isClosed() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isClosed() noch nicht implementiert.");
	}


	public void setPoolable(boolean x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode setPoolable() noch nicht implementiert.");
	}


	public boolean isPoolable() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isPoolable() noch nicht implementiert.");
	}


	public void closeOnCompletion() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode closeOnCompletion() noch nicht implementiert.");
	}


	public boolean isCloseOnCompletion() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isCloseOnCompletion() noch nicht implementiert.");
	}


	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode unwrap() noch nicht implementiert.");
	}


	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isWrapperFor() noch nicht implementiert.");
	}

}
