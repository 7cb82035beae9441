/*
 * Reads query results for the JDBC ResultSet interface by handing two handles to the Iscacc native
 * layer: the handle of the statement that produced the rows and a descriptor handle that every
 * column read goes through. next() passes both handles to Iscacc.fetch. The typed getters read a
 * column of the current row through the descriptor, by index or by name. getString asks Iscacc for
 * the column's type code and reuses the other getters to turn the value into text, and getDate is
 * built on getTimestamp. getBytes also needs a database handle and a transaction, which it takes
 * from the statement's connection, opening and committing its own transaction when the statement
 * has none. close() hands off to the statement, and the remaining interface methods throw
 * UnsupportedOperationException.
 */
package com.privotix.database;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

/**
 * The constructor sets both fields once, and no method in this class reassigns them, so next(),
 * close() and every getter share the same descriptor handle and statement for the life of the
 * object.
 */
public class ResultSet implements java.sql.ResultSet {
	/**
	 * Descriptor handle passed as the first argument to every Iscacc read and to fetch. The -1
	 * initializer is always overwritten by the constructor before any method can observe it.
	 */
	protected long out_sqlda_handle_ = -1;
	/**
	 * Typed as StatementIfc so getHandle() and getTransactionHandle() are reachable.
	 * getStatement() casts the same object back to java.sql.Statement for getConnection() and
	 * close().
	 */
	protected StatementIfc statement_ = null;

	/**
	 * The cast requires stmt to implement StatementIfc as well as java.sql.Statement, otherwise
	 * construction fails with ClassCastException. A null stmt passes the cast, and the
	 * NullPointerException only surfaces later, when a method dereferences statement_.
	 */
	protected ResultSet(java.sql.Statement stmt, long sqlda) {
		out_sqlda_handle_ = sqlda;
		statement_ = (StatementIfc) stmt;
	}

	/**
	 * Passes the statement's handle and this descriptor handle to Iscacc.fetch and returns its
	 * boolean unchanged, so the row-advance rules, including what happens after the last row, are
	 * decided there.
	 */
	public boolean next() throws java.sql.SQLException {
		return Iscacc.fetch(statement_.getHandle(), out_sqlda_handle_);
	}

	/**
	 * Delegates to the owning statement's close(). Nothing in this class acts on out_sqlda_handle_
	 * at close time, so the result set and the statement that produced it are closed together by
	 * this one call.
	 */
	public void close() throws java.sql.SQLException {
		getStatement().close();
	}

	/**
	 * Returns the constructor's argument cast back. getBytes calls it twice, once for the
	 * connection and once for the transaction handle.
	 */
	public java.sql.Statement getStatement() {
		return (java.sql.Statement) statement_;
	}

	/* =========================================================
	 * Methoden für Zugriff auf verschiedene Datentypen
	 * =========================================================
	 */
	public String getString(int index) throws java.sql.SQLException {
		// Turns the indexed column of the current row into text. The type code reported by Iscacc
		// picks a branch, and the branches follow the groups the comments below mark. Within each
		// group two adjacent codes share one path, for example 448 and 449. Every branch returns,
		// so a code outside all groups reaches the SQLException at the end, whose message carries
		// the numeric code.
		short typ = Iscacc.getColumnType(out_sqlda_handle_, index);

		switch (typ) {
			// Zeichenkettendaten:
			case 448:
			case 449:
			case 452:
			// Character columns are the only group that Iscacc reads as text directly; every other
			// group goes through a typed getter first and is then formatted in Java.
			case 453: return Iscacc.getString(out_sqlda_handle_, index);

			// Zahlen:
			case 500:
			// Both this pair and the next pair go through getInt and Integer.toString, so a column
			// of either group holding 42 yields "42", and -7 yields "-7".
			case 501: return Integer.toString(getInt(index));

			case 496:
			case 497: return Integer.toString(getInt(index));

			case 580:
			// Read with getLong so the full 64-bit value survives: 9000000000 yields "9000000000",
			// a value that getInt's int result could not carry.
			case 581: return Long.toString(getLong(index));

			case 482:
			// Float.toString prints the shortest digits that identify the float, so 1.5f yields
			// "1.5". Magnitudes of at least 10^7 or below 10^-3 switch to exponent form, as 1.0E10
			// for ten billion.
			case 483: return Float.toString(getFloat(index));

			case 480:
			// Double.toString follows the same rules as the float branch: 0.1 yields "0.1", and
			// 12345678.0 yields "1.2345678E7" because it is at least 10^7.
			case 481: return Double.toString(getDouble(index));

			// Binärdaten:
			case 520:
			// The bytes come from getBytes, which may open and commit a transaction of its own.
			// The String(byte[]) constructor decodes them with the JVM's default charset, so the
			// resulting text depends on that setting.
			case 521: return new String(getBytes(index));

			// Datum und Zeit:
			case 510:
			case 511: {
				// This is the only branch here that turns a missing value into null, by testing
				// getTimestamp's result before formatting.
				Timestamp ts = getTimestamp(index);
				// Timestamp.toString produces the pattern yyyy-mm-dd hh:mm:ss.f, with up to nine
				// fraction digits and trailing zeros dropped down to one digit.
				return ts == null ? null : ts.toString();
			}
		}

		// Reached only when no case matched, because every case above returns.
		throw new java.sql.SQLException(
			"String conversion for column type " + typ + " not supported");
	}

	public String getString(String column) throws java.sql.SQLException {
		// Same dispatch as the index overload. The column name goes to Iscacc for the type lookup
		// and for each read, so names are resolved there and never turned into indexes by this
		// class. The two case lists have to be kept identical, or the same column could convert
		// differently depending on how it is addressed.
		short typ = Iscacc.getColumnType(out_sqlda_handle_, column);

		switch (typ) {
			// Zeichenkettendaten:
			case 448:
			case 449:
			case 452:
			// The name is passed straight through to Iscacc, just as the index is in the other
			// overload.
			case 453: return Iscacc.getString(
				out_sqlda_handle_,
				column);

			// Zahlen:
			case 500:
			// Shares getInt with the next pair, as the index overload does, so 42 again yields
			// "42".
			case 501: return Integer.toString(getInt(column));

			case 496:
			case 497: return Integer.toString(getInt(column));

			case 580:
			// Uses the 64-bit read, keeping values beyond the int range intact.
			case 581: return Long.toString(getLong(column));

			case 482:
			case 483: return Float.toString(getFloat(column));

			case 480:
			case 481: return Double.toString(getDouble(column));

			// Binärdaten:
			case 520:
			// Decoded with the JVM's default charset, like the index overload. The bytes come from
			// the name-based getBytes, which applies the same transaction handling.
			case 521: return new String(getBytes(column));

			// Datum und Zeit:
			case 510:
			case 511: {
				// As in the index overload, a null timestamp yields null rather than the text
				// "null".
				Timestamp ts = getTimestamp(column);
				return ts == null ? null : ts.toString();
			}
		}

		// Reached only when no case matched. The message names the type code but not the column
		// name.
		throw new java.sql.SQLException(
			"String conversion for column type " + typ + " not supported");
	}

	public int getInt(int index) throws java.sql.SQLException {
		// Returns Iscacc's value directly. How non-integer or missing values are handled is left
		// entirely to Iscacc.getInt.
		return Iscacc.getInt(out_sqlda_handle_, index);
	}

	public int getInt(String column) throws java.sql.SQLException {
		// Name-based variant. Iscacc finds the column by the given name, and getString's numeric
		// branches call this overload when addressed by name.
		return Iscacc.getInt(out_sqlda_handle_, column);
	}

	public long getLong(int index) throws java.sql.SQLException {
		// Returns Iscacc's 64-bit value unchanged. getString uses it for the pair of codes it
		// routes to Long.toString.
		return Iscacc.getLong(out_sqlda_handle_, index);
	}

	public long getLong(String column) throws java.sql.SQLException {
		// Name-based 64-bit read, used by getString(String) for the same pair of codes.
		return Iscacc.getLong(out_sqlda_handle_, column);
	}

	/**
	 * Reads a binary column. Unlike the other getters, this needs a database handle and a
	 * transaction handle besides the descriptor, taken from the statement's connection and from
	 * the statement itself. These are passed together with the fixed value 1024 and the index to
	 * Iscacc.getBytes.
	 */
	public byte[] getBytes(int index) throws java.sql.SQLException {
		byte[] bytes;
		// If getConnection throws, the SQLException propagates before any transaction is touched.
		Connection genericConn = getStatement().getConnection();
		// Only an IscaccConnection supplies getDatabaseHandle(). Any other connection type ends in
		// the SQLException of the else branch, before a transaction is started.
		if (genericConn instanceof IscaccConnection) {
			IscaccConnection conn = (IscaccConnection) genericConn;
			// Any value other than -1 is a transaction the statement already holds. It is used as
			// is and left open, so committing or rolling it back remains the statement's job.
			long tr_handle =
				((StatementIfc) getStatement()).getTransactionHandle();
			// Marks whether this call owns the transaction, so the finally block commits only a
			// transaction started here and never the statement's.
			boolean self_tr = false;

			// ohne laufende Transaktion wird eine eigene geöffnet
			if (tr_handle == -1) {
				self_tr = true;
				// Opened on the same database handle the read uses. It exists only for the
				// duration of this single read.
				tr_handle = Iscacc.startTransaction(conn.getDatabaseHandle());
			}

			// The try begins after the transaction is opened, so if startTransaction throws there
			// is nothing to commit and the finally block is never entered.
			try {
				bytes =
					Iscacc.getBytes(
						out_sqlda_handle_,
						conn.getDatabaseHandle(),
						tr_handle,
						1024,
						index);
			} finally {
				// Runs after both a successful and a failed read, so a self-started transaction is
				// committed even when Iscacc.getBytes throws. If commitTransaction itself throws,
				// that exception replaces the read's exception or result.
				if (self_tr)
					Iscacc.commitTransaction(tr_handle);
			}
		} else
			throw new java.sql.SQLException(
				"This implementation of the sql interface works only with the Iscacc classes");
		// bytes is always assigned by this point, since the else branch throws and the try either
		// assigns bytes or propagates an exception.
		return bytes;
	}

	/**
	 * Same flow as the index overload: reuse the statement's transaction or open and commit one
	 * around the read. The only difference is that the column name is passed through to
	 * Iscacc.getBytes. Changes to the transaction handling belong in both overloads.
	 */
	public byte[] getBytes(String column) throws java.sql.SQLException {
		byte[] bytes;
		Connection genericConn = getStatement().getConnection();
		if (genericConn instanceof IscaccConnection) {
			IscaccConnection conn = (IscaccConnection) genericConn;
			long tr_handle =
				((StatementIfc) getStatement()).getTransactionHandle();
			// Set only when this call opens the transaction, so a transaction owned by the
			// statement is left open.
			boolean self_tr = false;

			// ohne laufende Transaktion wird eine eigene geöffnet
			if (tr_handle == -1) {
				self_tr = true;
				tr_handle = Iscacc.startTransaction(conn.getDatabaseHandle());
			}

			try {
				bytes =
					Iscacc.getBytes(
						out_sqlda_handle_,
						conn.getDatabaseHandle(),
						tr_handle,
						1024,
						column);
			} finally {
				// Commits the self-started transaction whether or not the read succeeded. An
				// exception from the commit replaces the read's outcome.
				if (self_tr)
					Iscacc.commitTransaction(tr_handle);
			}
		} else
			throw new java.sql.SQLException(
				"This implementation of the sql interface works only with the Iscacc classes");
		return bytes;
	}

	public float getFloat(int index) throws java.sql.SQLException {
		// Returns Iscacc's float unchanged. getString formats it with Float.toString for its float
		// group.
		return Iscacc.getFloat(out_sqlda_handle_, index);
	}

	public float getFloat(String column) throws java.sql.SQLException {
		// Name-based float read, used by getString(String).
		return Iscacc.getFloat(out_sqlda_handle_, column);
	}

	public double getDouble(int index) throws java.sql.SQLException {
		// Returns Iscacc's double unchanged. getString formats it with Double.toString.
		return Iscacc.getDouble(out_sqlda_handle_, index);
	}

	public double getDouble(String column) throws java.sql.SQLException {
		// Name-based double read, used by getString(String).
		return Iscacc.getDouble(out_sqlda_handle_, column);
	}

	public Timestamp getTimestamp(int index) throws java.sql.SQLException {
		// Iscacc supplies a GregorianCalendar. A null calendar becomes a null Timestamp, which
		// getDate and getString rely on to report a missing value.
		GregorianCalendar cal = Iscacc.getTimestamp(out_sqlda_handle_, index);
		if (cal == null)
			return null;
		// getTimeInMillis gives milliseconds since the epoch, so the calendar's time zone decides
		// which instant its fields stand for. A Timestamp built from milliseconds stores the
		// sub-second part as nanos: 1500 ms gives nanos of 500000000, and any finer precision is
		// lost.
		return new Timestamp(cal.getTimeInMillis());
	}

	public Timestamp getTimestamp(String column) throws java.sql.SQLException {
		// Name-based variant with the same null handling and millisecond conversion.
		// getString(String) and getDate(String) build on it.
		GregorianCalendar cal = Iscacc.getTimestamp(out_sqlda_handle_, column);
		if (cal == null)
			return null;
		return new Timestamp(cal.getTimeInMillis());
	}

	public Date getDate(int index) throws java.sql.SQLException {
		// Built on getTimestamp, so a missing value gives null here too, and type handling is
		// whatever Iscacc.getTimestamp does.
		Timestamp ts = getTimestamp(index);
		if (ts == null)
			return null;
		// The millisecond value is passed through unchanged, so the Date holds the same instant as
		// the Timestamp, time of day included, rather than being moved to midnight.
		return new Date(ts.getTime());
	}

	public Date getDate(String column) throws java.sql.SQLException {
		// Name-based variant built on getTimestamp(String), with the same null result for a
		// missing value.
		Timestamp ts = getTimestamp(column);
		if (ts == null)
			return null;
		// As in the index overload, the time of day carried by the milliseconds is kept in the
		// Date.
		return new Date(ts.getTime());
	}

	/* =========================================================
	 * TODO: Methoden für Zugriff auf verschiedene Datentypen
	 * =========================================================
	 */

	public boolean wasNull() throws java.sql.SQLException {
		// Throws, so after getInt, getLong, getFloat or getDouble a caller has no way through this
		// class to tell a NULL from a stored value. getTimestamp and getDate instead signal a
		// missing value by returning null.
		throw new UnsupportedOperationException("Methode wasNull() noch nicht implementiert.");
	}

	public boolean getBoolean(int columnIndex) throws java.sql.SQLException {
		// This method and every one after it up to the end of the class throw
		// UnsupportedOperationException. That exception is unchecked, so a handler catching only
		// SQLException does not catch it.
		throw new UnsupportedOperationException(
			"Methode getBoolean() noch nicht implementiert.");
	}

	public byte getByte(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getByte() noch nicht implementiert.");
	}

	public short getShort(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getShort() noch nicht implementiert.");
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBigDecimal() noch nicht implementiert.");
	}

	public Time getTime(int columnIndex) throws java.sql.SQLException {
		// Time-of-day values can be read through getTimestamp instead, which returns the full
		// instant for the column.
		throw new UnsupportedOperationException("Methode getTime() noch nicht implementiert.");
	}

	public java.io.InputStream getAsciiStream(int columnIndex)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getAsciiStream() noch nicht implementiert.");
	}

	public java.io.InputStream getUnicodeStream(int columnIndex)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getUnicodeStream() noch nicht implementiert.");
	}

	public java.io.InputStream getBinaryStream(int columnIndex)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBinaryStream() noch nicht implementiert.");
	}

	public boolean getBoolean(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBoolean() noch nicht implementiert.");
	}

	public byte getByte(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getByte() noch nicht implementiert.");
	}

	public short getShort(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getShort() noch nicht implementiert.");
	}

	public java.math.BigDecimal getBigDecimal(String columnName, int scale)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBigDecimal() noch nicht implementiert.");
	}

	public Time getTime(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getTime() noch nicht implementiert.");
	}

	public java.io.InputStream getAsciiStream(String columnName)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getAsciiStream() noch nicht implementiert.");
	}

	public java.io.InputStream getUnicodeStream(String columnName)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getUnicodeStream() noch nicht implementiert.");
	}

	public java.io.InputStream getBinaryStream(String columnName)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBinaryStream() noch nicht implementiert.");
	}

	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		// No warnings are collected anywhere in this class; failures surface only as thrown
		// exceptions.
		throw new UnsupportedOperationException(
			"Methode getWarnings() noch nicht implementiert.");
	}

	public void clearWarnings() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode clearWarnings() noch nicht implementiert.");
	}

	public String getCursorName() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getCursorName() noch nicht implementiert.");
	}

	public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
		// Column type codes are used only internally in getString through Iscacc.getColumnType,
		// not exposed as metadata.
		throw new UnsupportedOperationException(
			"Methode getMetaData() noch nicht implementiert.");
	}

	public Object getObject(int columnIndex) throws java.sql.SQLException {
		// The typed getters above are the only working way to read values; there is no generic
		// conversion to Object.
		throw new UnsupportedOperationException("Methode getObject() noch nicht implementiert.");
	}

	public Object getObject(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getObject() noch nicht implementiert.");
	}

	public int findColumn(String columnName) throws java.sql.SQLException {
		// The String overloads of the working getters pass names to Iscacc directly and never go
		// through this method.
		throw new UnsupportedOperationException("Methode findColumn() noch nicht implementiert.");
	}

	public java.io.Reader getCharacterStream(int columnIndex)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getCharacterStream() noch nicht implementiert.");
	}

	public java.io.Reader getCharacterStream(String columnName)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getCharacterStream() noch nicht implementiert.");
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBigDecimal() noch nicht implementiert.");
	}

	public java.math.BigDecimal getBigDecimal(String columnName)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getBigDecimal() noch nicht implementiert.");
	}

	public boolean isBeforeFirst() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode isBeforeFirst() noch nicht implementiert.");
	}

	public boolean isAfterLast() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode isAfterLast() noch nicht implementiert.");
	}

	public boolean isFirst() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isFirst() noch nicht implementiert.");
	}

	public boolean isLast() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode isLast() noch nicht implementiert.");
	}

	public void beforeFirst() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode beforeFirst() noch nicht implementiert.");
	}

	public void afterLast() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode afterLast() noch nicht implementiert.");
	}

	public boolean first() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode first() noch nicht implementiert.");
	}

	public boolean last() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode last() noch nicht implementiert.");
	}

	public int getRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getRow() noch nicht implementiert.");
	}

	public boolean absolute(int row) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode absolute() noch nicht implementiert.");
	}

	public boolean relative(int rows) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode relative() noch nicht implementiert.");
	}

	public boolean previous() throws java.sql.SQLException {
		// Rows can only be visited in order through next(); every positioning and query method
		// from isBeforeFirst to previous throws.
		throw new UnsupportedOperationException(
			"Methode previous() noch nicht implementiert.");
	}

	public void setFetchDirection(int direction) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode setFetchDirection() noch nicht implementiert.");
	}

	public int getFetchDirection() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getFetchDirection() noch nicht implementiert.");
	}

	public void setFetchSize(int rows) throws java.sql.SQLException {
		// How many rows Iscacc.fetch moves at a time cannot be changed through this class.
		throw new UnsupportedOperationException(
			"Methode setFetchSize() noch nicht implementiert.");
	}

	public int getFetchSize() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getFetchSize() noch nicht implementiert.");
	}

	public int getType() throws java.sql.SQLException {
		// Type and concurrency are not reported, though the class behaves as forward-only and
		// read-only, since next() is the only movement and all update methods throw.
		throw new UnsupportedOperationException("Methode getType() noch nicht implementiert.");
	}

	public int getConcurrency() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getConcurrency() noch nicht implementiert.");
	}

	public boolean rowUpdated() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode rowUpdated() noch nicht implementiert.");
	}

	public boolean rowInserted() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode rowInserted() noch nicht implementiert.");
	}

	public boolean rowDeleted() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode rowDeleted() noch nicht implementiert.");
	}

	public void updateNull(int columnIndex) throws java.sql.SQLException {
		// Like every update method that follows, this throws, so this class cannot write rows
		// back.
		throw new UnsupportedOperationException(
			"Methode updateNull() noch nicht implementiert.");
	}

	public void updateBoolean(int columnIndex, boolean x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBoolean() noch nicht implementiert.");
	}

	public void updateByte(int columnIndex, byte x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateByte() noch nicht implementiert.");
	}

	public void updateShort(int columnIndex, short x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateShort() noch nicht implementiert.");
	}

	public void updateInt(int columnIndex, int x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode updateInt() noch nicht implementiert.");
	}

	public void updateLong(int columnIndex, long x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode updateLong() noch nicht implementiert.");
	}

	public void updateFloat(int columnIndex, float x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateFloat() noch nicht implementiert.");
	}

	public void updateDouble(int columnIndex, double x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateDouble() noch nicht implementiert.");
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBigDecimal() noch nicht implementiert.");
	}

	public void updateString(int columnIndex, String x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateString() noch nicht implementiert.");
	}

	public void updateBytes(int columnIndex, byte[] x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBytes() noch nicht implementiert.");
	}

	public void updateDate(int columnIndex, Date x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateDate() noch nicht implementiert.");
	}

	public void updateTime(int columnIndex, Time x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateTime() noch nicht implementiert.");
	}

	public void updateTimestamp(int columnIndex, Timestamp x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateTimestamp() noch nicht implementiert.");
	}

	public void updateAsciiStream(
		int columnIndex,
		java.io.InputStream x,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(
		int columnIndex,
		java.io.InputStream x,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(
		int columnIndex,
		java.io.Reader x,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateObject(int columnIndex, Object x, int scale)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateObject() noch nicht implementiert.");
	}

	public void updateObject(int columnIndex, Object x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateObject() noch nicht implementiert.");
	}

	public void updateNull(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNull() noch nicht implementiert.");
	}

	public void updateBoolean(String columnName, boolean x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBoolean() noch nicht implementiert.");
	}

	public void updateByte(String columnName, byte x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateByte() noch nicht implementiert.");
	}

	public void updateShort(String columnName, short x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateShort() noch nicht implementiert.");
	}

	public void updateInt(String columnName, int x) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode updateInt() noch nicht implementiert.");
	}

	public void updateLong(String columnName, long x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateLong() noch nicht implementiert.");
	}

	public void updateFloat(String columnName, float x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateFloat() noch nicht implementiert.");
	}

	public void updateDouble(String columnName, double x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateDouble() noch nicht implementiert.");
	}

	public void updateBigDecimal(String columnName, java.math.BigDecimal x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBigDecimal() noch nicht implementiert.");
	}

	public void updateString(String columnName, String x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateString() noch nicht implementiert.");
	}

	public void updateBytes(String columnName, byte[] x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBytes() noch nicht implementiert.");
	}

	public void updateDate(String columnName, Date x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateDate() noch nicht implementiert.");
	}

	public void updateTime(String columnName, Time x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateTime() noch nicht implementiert.");
	}

	public void updateTimestamp(String columnName, Timestamp x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateTimestamp() noch nicht implementiert.");
	}

	public void updateAsciiStream(
		String columnName,
		java.io.InputStream x,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(
		String columnName,
		java.io.InputStream x,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(
		String columnName,
		java.io.Reader reader,
		int length)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateObject(String columnName, Object x, int scale)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateObject() noch nicht implementiert.");
	}

	public void updateObject(String columnName, Object x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateObject() noch nicht implementiert.");
	}

	public void insertRow() throws java.sql.SQLException {
		// Row insertion, update and deletion through the cursor are all unavailable, matching the
		// throwing update methods.
		throw new UnsupportedOperationException(
			"Methode insertRow() noch nicht implementiert.");
	}

	public void updateRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateRow() noch nicht implementiert.");
	}

	public void deleteRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode deleteRow() noch nicht implementiert.");
	}

	public void refreshRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode refreshRow() noch nicht implementiert.");
	}

	public void cancelRowUpdates() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode cancelRowUpdates() noch nicht implementiert.");
	}

	public void moveToInsertRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode moveToInsertRow() noch nicht implementiert.");
	}

	public void moveToCurrentRow() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode moveToCurrentRow() noch nicht implementiert.");
	}

	public Object getObject(int columnIndex, java.util.Map map)
		throws java.sql.SQLException {
		// The type map of this overload is never consulted, because the method throws before using
		// it.
		throw new UnsupportedOperationException("Methode getObject() noch nicht implementiert.");
	}

	public java.sql.Ref getRef(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getRef() noch nicht implementiert.");
	}

	public java.sql.Blob getBlob(int columnIndex) throws java.sql.SQLException {
		// Large binary values are read whole through getBytes rather than as Blob objects.
		throw new UnsupportedOperationException("Methode getBlob() noch nicht implementiert.");
	}

	public java.sql.Clob getClob(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getClob() noch nicht implementiert.");
	}

	public java.sql.Array getArray(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getArray() noch nicht implementiert.");
	}

	public Object getObject(String colName, java.util.Map map)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getObject() noch nicht implementiert.");
	}

	public java.sql.Ref getRef(String colName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getRef() noch nicht implementiert.");
	}

	public java.sql.Blob getBlob(String colName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getBlob() noch nicht implementiert.");
	}

	public java.sql.Clob getClob(String colName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getClob() noch nicht implementiert.");
	}

	public java.sql.Array getArray(String colName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getArray() noch nicht implementiert.");
	}

	public Date getDate(int columnIndex, java.util.Calendar cal)
		throws java.sql.SQLException {
		// The Calendar overloads throw. The plain getDate and getTimestamp use the calendar Iscacc
		// returns rather than one supplied by the caller.
		throw new UnsupportedOperationException("Methode getDate() noch nicht implementiert.");
	}

	public Date getDate(String columnName, java.util.Calendar cal)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getDate() noch nicht implementiert.");
	}

	public Time getTime(int columnIndex, java.util.Calendar cal)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getTime() noch nicht implementiert.");
	}

	public Time getTime(String columnName, java.util.Calendar cal)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getTime() noch nicht implementiert.");
	}

	public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal)
		throws java.sql.SQLException {
		// Callers needing a specific time zone must work from the millisecond value that the plain
		// getTimestamp returns.
		throw new UnsupportedOperationException(
			"Methode getTimestamp() noch nicht implementiert.");
	}

	public Timestamp getTimestamp(String columnName, java.util.Calendar cal)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getTimestamp() noch nicht implementiert.");
	}

	public java.net.URL getURL(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getURL() noch nicht implementiert.");
	}

	public java.net.URL getURL(String columnName) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Methode getURL() noch nicht implementiert.");
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateRef() noch nicht implementiert.");
	}

	public void updateRef(String columnName, java.sql.Ref x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateRef() noch nicht implementiert.");
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateBlob(String columnName, java.sql.Blob x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateClob(String columnName, java.sql.Clob x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateArray() noch nicht implementiert.");
	}

	public void updateArray(String columnName, java.sql.Array x)
		throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateArray() noch nicht implementiert.");
	}

	public java.sql.RowId getRowId(int columnIndex) throws java.sql.SQLException {
		// No row identifier is available from the descriptor through this class.
		throw new UnsupportedOperationException(
			"Methode getRowId() noch nicht implementiert.");
	}

	public java.sql.RowId getRowId(String columnLabel) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getRowId() noch nicht implementiert.");
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateRowId() noch nicht implementiert.");
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateRowId() noch nicht implementiert.");
	}

	public int getHoldability() throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getHoldability() noch nicht implementiert.");
	}

	public boolean isClosed() throws java.sql.SQLException {
		// No closed flag is kept, because close() only delegates to the statement, so this class
		// cannot report its state.
		throw new UnsupportedOperationException(
			"Methode isClosed() noch nicht implementiert.");
	}

	public void updateNString(int columnIndex, String x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNString() noch nicht implementiert.");
	}

	public void updateNString(String columnLabel, String x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNString() noch nicht implementiert.");
	}

	public void updateNClob(int columnIndex, java.sql.NClob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public void updateNClob(String columnLabel, java.sql.NClob x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getNClob() noch nicht implementiert.");
	}

	public java.sql.NClob getNClob(String columnLabel) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getNClob() noch nicht implementiert.");
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getSQLXML() noch nicht implementiert.");
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getSQLXML() noch nicht implementiert.");
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateSQLXML() noch nicht implementiert.");
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateSQLXML() noch nicht implementiert.");
	}

	public String getNString(int columnIndex) throws java.sql.SQLException {
		// National-character columns have no separate path; getString covers only the type codes
		// in its switch.
		throw new UnsupportedOperationException(
			"Methode getNString() noch nicht implementiert.");
	}

	public String getNString(String columnLabel) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getNString() noch nicht implementiert.");
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getNCharacterStream() noch nicht implementiert.");
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getNCharacterStream() noch nicht implementiert.");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNCharacterStream() noch nicht implementiert.");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNCharacterStream() noch nicht implementiert.");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateBlob(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateClob(String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateNClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public void updateNClob(String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNCharacterStream() noch nicht implementiert.");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNCharacterStream() noch nicht implementiert.");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateAsciiStream() noch nicht implementiert.");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBinaryStream() noch nicht implementiert.");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateCharacterStream() noch nicht implementiert.");
	}

	public void updateBlob(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateBlob(String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateBlob() noch nicht implementiert.");
	}

	public void updateClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateClob(String columnLabel, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateClob() noch nicht implementiert.");
	}

	public void updateNClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public void updateNClob(String columnLabel, java.io.Reader x) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode updateNClob() noch nicht implementiert.");
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
		// Typed conversion by Class is not offered; callers pick the matching typed getter
		// themselves.
		throw new UnsupportedOperationException(
			"Methode getObject() noch nicht implementiert.");
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException {
		throw new UnsupportedOperationException(
			"Methode getObject() noch nicht implementiert.");
	}

	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		// Callers needing the concrete class can cast the interface reference, since this class is
		// itself the implementation.
		throw new UnsupportedOperationException(
			"Methode unwrap() noch nicht implementiert.");
	}

	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		// Throws like unwrap, so wrapper detection cannot be used to probe this result set.
		throw new UnsupportedOperationException(
			"Methode isWrapperFor() noch nicht implementiert.");
	}

}
