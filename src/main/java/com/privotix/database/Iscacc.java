/*
 * Maps numeric handles onto Jaybird JDBC objects so that code written for native handle calls can
 * run over JDBC. Every object sits in one static map under a counter value: open stores a
 * Connection, startTransaction and allocateStatement wrap that connection, prepareStatement yields
 * an output SQLDA and bindParameters an input SQLDA. The calls go in this order: open,
 * startTransaction, allocateStatement, prepareStatement, bindParameters with setters, execute,
 * fetch with getters, then closeCursor, freeStatement, freeSQLDA, commitTransaction and close.
 * SQLDA handles hold no data: getters read the statement's current result set row, and setters
 * write into its prepared statement.
 */
package com.privotix.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Zugriff auf InterBase/Firebird über Handles, wie ihn die Klassen dieses Packages benutzen
 * (Datenbank, Transaktion, Statement, Ein- und Ausgabe-SQLDA). Die Arbeit übernimmt der
 * Firebird-JDBC-Treiber Jaybird: jedes Handle ist der Schlüssel eines Jaybird-Objekts.
 * <p>
 * Eine Datenbank ist eine JDBC-Connection (ohne Autocommit, Cursor bleiben über ein Commit
 * hinaus offen); die Transaktionen einer Datenbank laufen in deren Connection. Spalten und
 * Parameter werden wie bei JDBC ab 1 gezählt; Spaltentypen werden als InterBase-Typcodes
 * geliefert (gerade: NOT NULL, ungerade: NULL erlaubt). -1 steht für "kein Handle".
 */
public class Iscacc
{
	/** Transaktion; sie läuft in der Connection ihrer Datenbank */
	private static class Tr
	{
		/**
		 * Several Tr handles on one database share this connection, so committing any one of them
		 * commits the work of all.
		 */
		Connection conn_;

		Tr(Connection conn)
		{
			conn_ = conn;
		}
	}

	/** Statement mit seiner Connection, dem vorbereiteten SQL und dem offenen Cursor */
	private static class Stmt
	{
		Connection conn_;
		/**
		 * Stays null until prepareStatement; execute and bindParameters refuse a statement whose
		 * ps_ is null.
		 */
		java.sql.PreparedStatement ps_ = null;
		/**
		 * Set only after an execute that produced a result set; null otherwise, which fetch
		 * reports as "no row".
		 */
		java.sql.ResultSet rs_ = null;

		Stmt(Connection conn)
		{
			conn_ = conn;
		}
	}

	/** SQLDA: die Parameter (input) oder die Spalten eines Statements */
	private static class Sqlda
	{
		Stmt stmt_;
		/**
		 * True for the parameter SQLDA from bindParameters, false for the column SQLDA from
		 * prepareStatement; row, params and index check it to accept or reject the SQLDA.
		 */
		boolean input_;

		Sqlda(Stmt stmt, boolean input)
		{
			stmt_ = stmt;
			input_ = input;
		}
	}

	/**
	 * Shared by all threads, so it is touched only inside the synchronized newHandle, get and
	 * remove. Entries leave only through close, commitTransaction, freeStatement and freeSQLDA.
	 */
	private static final Map<Long, Object> handles_ = new HashMap<Long, Object>();
	/**
	 * Only grows, so handles are never reused; the first is 1, and neither 0 nor -1 is ever handed
	 * out.
	 */
	private static long nextHandle_ = 1;

	private static synchronized long newHandle(Object o)
	{
		long h = nextHandle_++;
		handles_.put(h, o);
		return h;
	}

	private static synchronized Object get(long handle, Class<?> cls) throws java.sql.SQLException
	{
		Object o = handles_.get(handle);
		// isInstance is false for null, so a freed or unknown handle throws just like a handle of
		// the wrong kind; with Object.class any live entry passes.
		if (!cls.isInstance(o))
		{
			throw new SQLException("Invalid " + cls.getSimpleName() + " handle " + handle);
		}
		return o;
	}

	private static synchronized Object remove(long handle)
	{
		return handles_.remove(handle);
	}

	/**
	 * Takes a database or a transaction handle. Several callers use it only to check the handle
	 * and ignore the result.
	 */
	private static Connection connection(long handle) throws java.sql.SQLException
	{
		Object o = get(handle, Object.class);
		if (o instanceof Tr)
		{
			return ((Tr) o).conn_;
		}
		if (o instanceof Connection)
		{
			return (Connection) o;
		}
		throw new SQLException("Invalid database or transaction handle " + handle);
	}

	//--------------------------------------------------------------------------
	// Datenbank und Transaktionen
	//--------------------------------------------------------------------------

	/**
	 * Öffnet die Datenbank, z.B. "localhost:/pfad/db.fdb" oder eine vollständige JDBC-URL.
	 * Ohne Zeichensatz (NONE), wie ein Zugriff ohne lc_ctype.
	 */
	public static long open(String url, String user, String pwd) throws java.sql.SQLException
	{
		// For example "localhost:/pfad/db.fdb" becomes "jdbc:firebirdsql:localhost:/pfad/db.fdb";
		// a string that already starts with "jdbc:" is used unchanged.
		String jdbcUrl = url.startsWith("jdbc:") ? url : "jdbc:firebirdsql:" + url;
		Properties props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", pwd);
		props.setProperty("encoding", "NONE");
		Connection conn = DriverManager.getConnection(jdbcUrl, props);
		// Without autocommit, changes become durable only through commitTransaction; the
		// holdability keeps open cursors usable after that commit.
		conn.setAutoCommit(false);
		conn.setHoldability(java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
		return newHandle(conn);
	}

	public static void close(long db) throws java.sql.SQLException
	{
		Connection conn = (Connection) get(db, Connection.class);
		// The handle is removed before closing, so it is gone even if close throws; statement and
		// transaction handles made on this connection stay in the map.
		remove(db);
		conn.close();
	}

	public static long startTransaction(long db) throws java.sql.SQLException
	{
		// Only wraps the connection; no JDBC call is made, so the database sees no new
		// transaction.
		return newHandle(new Tr((Connection) get(db, Connection.class)));
	}

	public static void commitTransaction(long tr) throws java.sql.SQLException
	{
		Tr t = (Tr) get(tr, Tr.class);
		remove(tr);
		// Commits everything done on the connection since the last commit, including work issued
		// under other transaction handles of the same database.
		t.conn_.commit();
	}

	//--------------------------------------------------------------------------
	// Statements
	//--------------------------------------------------------------------------

	public static long allocateStatement(long db) throws java.sql.SQLException
	{
		return newHandle(new Stmt((Connection) get(db, Connection.class)));
	}

	/**
	 * Bereitet das SQL vor und liefert die Ausgabe-SQLDA.
	 */
	public static long prepareStatement(String sql, long tr, long stmt) throws java.sql.SQLException
	{
		// The transaction handle is only checked; the statement always runs on the connection it
		// was allocated on.
		connection(tr);
		Stmt s = (Stmt) get(stmt, Stmt.class);
		// The old cursor and statement are closed before re-preparing. Earlier SQLDA handles of
		// this statement still point at the same Stmt and so see the new SQL.
		closeCursor(stmt);
		if (s.ps_ != null)
		{
			s.ps_.close();
		}
		// Forward-only, read-only and held over commit, matching the connection set up in open.
		s.ps_ = s.conn_.prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
				java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
		return newHandle(new Sqlda(s, false));
	}

	/**
	 * Liefert die Eingabe-SQLDA (die Parameter) des vorbereiteten Statements.
	 */
	public static long bindParameters(long stmt) throws java.sql.SQLException
	{
		Stmt s = (Stmt) get(stmt, Stmt.class);
		if (s.ps_ == null)
		{
			throw new SQLException("Statement " + stmt + " is not prepared");
		}
		// Each call makes a new handle, which the caller frees with freeSQLDA.
		return newHandle(new Sqlda(s, true));
	}

	public static void execute(long tr, long stmt) throws java.sql.SQLException
	{
		connection(tr);
		Stmt s = (Stmt) get(stmt, Stmt.class);
		if (s.ps_ == null)
		{
			throw new SQLException("Statement " + stmt + " is not prepared");
		}
		// Closing first means a re-execute never leaves the previous cursor open. execute returns
		// true only for a result set, such as from a SELECT; otherwise rs_ stays null.
		closeCursor(stmt);
		if (s.ps_.execute())
		{
			s.rs_ = s.ps_.getResultSet();
		}
	}

	public static void execute(long tr, long stmt, long inSqlda) throws java.sql.SQLException
	{
		get(inSqlda, Sqlda.class);
		// The parameters were already written into the prepared statement by the setters, so the
		// input SQLDA is only checked.
		execute(tr, stmt);
	}

	/**
	 * Holt die nächste Zeile in die Ausgabe-SQLDA.
	 * @return false, wenn es keine weitere Zeile gibt
	 */
	public static boolean fetch(long stmt, long outSqlda) throws java.sql.SQLException
	{
		Stmt s = (Stmt) get(stmt, Stmt.class);
		get(outSqlda, Sqlda.class);
		// Returns false both when there is no cursor and when the cursor is past its last row.
		return s.rs_ != null && s.rs_.next();
	}

	public static void closeCursor(long stmt) throws java.sql.SQLException
	{
		Stmt s = (Stmt) get(stmt, Stmt.class);
		if (s.rs_ != null)
		{
			java.sql.ResultSet rs = s.rs_;
			// rs_ is cleared before close, so even a failing close leaves the statement without a
			// cursor.
			s.rs_ = null;
			rs.close();
		}
	}

	public static void freeStatement(long stmt) throws java.sql.SQLException
	{
		Stmt s = (Stmt) get(stmt, Stmt.class);
		// Removed first, as in close; its SQLDA handles stay in the map until freeSQLDA, but their
		// statement is closed.
		remove(stmt);
		if (s.rs_ != null)
		{
			s.rs_.close();
		}
		if (s.ps_ != null)
		{
			s.ps_.close();
		}
	}

	public static void freeSQLDA(long sqlda)
	{
		remove(sqlda);
	}

	//--------------------------------------------------------------------------
	// Spalten und Parameter
	//--------------------------------------------------------------------------

	private static Sqlda sqlda(long sqlda) throws java.sql.SQLException
	{
		return (Sqlda) get(sqlda, Sqlda.class);
	}

	/** Spalte der Ausgabe-SQLDA mit dem Namen column */
	private static int index(Sqlda d, String column) throws java.sql.SQLException
	{
		if (d.input_)
		{
			throw new SQLException("Parameters have no names: " + column);
		}
		ResultSetMetaData md = d.stmt_.ps_.getMetaData();
		// Labels are matched ignoring case, counting from 1; the first matching column wins.
		for (int i = 1; i <= md.getColumnCount(); i++)
		{
			if (md.getColumnLabel(i).equalsIgnoreCase(column))
			{
				return i;
			}
		}
		throw new SQLException("Column not found: " + column);
	}

	/** Der offene Cursor einer Ausgabe-SQLDA */
	private static java.sql.ResultSet row(Sqlda d) throws java.sql.SQLException
	{
		// Getters need an output SQLDA whose statement has an open cursor, and they read the row
		// where fetch last stopped.
		if (d.input_ || d.stmt_.rs_ == null)
		{
			throw new SQLException("No row fetched");
		}
		return d.stmt_.rs_;
	}

	/** Das vorbereitete Statement einer Eingabe-SQLDA */
	private static java.sql.PreparedStatement params(Sqlda d) throws java.sql.SQLException
	{
		if (!d.input_)
		{
			throw new SQLException("Not an input SQLDA");
		}
		return d.stmt_.ps_;
	}

	/**
	 * InterBase-Typcode der Spalte bzw. des Parameters (z.B. 448/449 VARCHAR, 452/453 CHAR,
	 * 496/497 INTEGER, 500/501 SMALLINT, 580/581 BIGINT, 480/481 DOUBLE, 482/483 FLOAT,
	 * 510/511 TIMESTAMP, 520/521 BLOB).
	 */
	public static short getColumnType(long sqlda, int index) throws java.sql.SQLException
	{
		Sqlda d = sqlda(sqlda);
		int type;
		int precision;
		boolean nullable;
		if (d.input_)
		{
			ParameterMetaData md = d.stmt_.ps_.getParameterMetaData();
			type = md.getParameterType(index);
			precision = md.getPrecision(index);
			// Anything other than an explicit "no nulls", including unknown, counts as nullable
			// and makes the code odd.
			nullable = md.isNullable(index) != ParameterMetaData.parameterNoNulls;
		}
		else
		{
			ResultSetMetaData md = d.stmt_.ps_.getMetaData();
			type = md.getColumnType(index);
			precision = md.getPrecision(index);
			nullable = md.isNullable(index) != ResultSetMetaData.columnNoNulls;
		}
		short code;
		switch (type)
		{
			case Types.VARCHAR:
			case Types.VARBINARY:
				code = 448;
				break;
			case Types.CHAR:
			case Types.BINARY:
				code = 452;
				break;
			case Types.DOUBLE:
				code = 480;
				break;
			case Types.FLOAT:
			case Types.REAL:
				code = 482;
				break;
			case Types.INTEGER:
				code = 496;
				break;
			case Types.SMALLINT:
				code = 500;
				break;
			case Types.TIMESTAMP:
				code = 510;
				break;
			case Types.BLOB:
			case Types.LONGVARBINARY:
			case Types.LONGVARCHAR:
			case Types.CLOB:
				code = 520;
				break;
			case Types.TIME:
				code = 560;
				break;
			case Types.DATE:
				code = 570;
				break;
			case Types.BIGINT:
				code = 580;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// stored as SMALLINT, INTEGER or BIGINT depending on the precision
				code = (short) (precision <= 4 ? 500 : precision <= 9 ? 496 : 580);
				break;
			case Types.BOOLEAN:
				code = 32764;
				break;
			default:
				throw new SQLException("Column type " + type + " not supported");
		}
		// Adds 1 for nullable; a nullable INTEGER therefore gives 497, a NOT NULL one 496.
		return (short) (nullable ? code + 1 : code);
	}

	public static short getColumnType(long sqlda, String column) throws java.sql.SQLException
	{
		// The name is resolved through the output metadata, so this works only for output SQLDAs.
		return getColumnType(sqlda, index(sqlda(sqlda), column));
	}

	public static String getString(long sqlda, int index) throws java.sql.SQLException
	{
		return row(sqlda(sqlda)).getString(index);
	}

	public static String getString(long sqlda, String column) throws java.sql.SQLException
	{
		return getString(sqlda, index(sqlda(sqlda), column));
	}

	public static int getInt(long sqlda, int index) throws java.sql.SQLException
	{
		return row(sqlda(sqlda)).getInt(index);
	}

	public static int getInt(long sqlda, String column) throws java.sql.SQLException
	{
		return getInt(sqlda, index(sqlda(sqlda), column));
	}

	public static long getLong(long sqlda, int index) throws java.sql.SQLException
	{
		return row(sqlda(sqlda)).getLong(index);
	}

	public static long getLong(long sqlda, String column) throws java.sql.SQLException
	{
		return getLong(sqlda, index(sqlda(sqlda), column));
	}

	public static float getFloat(long sqlda, int index) throws java.sql.SQLException
	{
		return row(sqlda(sqlda)).getFloat(index);
	}

	public static float getFloat(long sqlda, String column) throws java.sql.SQLException
	{
		return getFloat(sqlda, index(sqlda(sqlda), column));
	}

	public static double getDouble(long sqlda, int index) throws java.sql.SQLException
	{
		return row(sqlda(sqlda)).getDouble(index);
	}

	public static double getDouble(long sqlda, String column) throws java.sql.SQLException
	{
		return getDouble(sqlda, index(sqlda(sqlda), column));
	}

	/**
	 * @return der Zeitpunkt, null bei NULL
	 */
	public static GregorianCalendar getTimestamp(long sqlda, int index) throws java.sql.SQLException
	{
		// A SQL NULL yields null here; otherwise the instant is carried into a calendar in the
		// default time zone.
		Timestamp ts = row(sqlda(sqlda)).getTimestamp(index);
		if (ts == null)
		{
			return null;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(ts.getTime());
		return cal;
	}

	public static GregorianCalendar getTimestamp(long sqlda, String column) throws java.sql.SQLException
	{
		return getTimestamp(sqlda, index(sqlda(sqlda), column));
	}

	/**
	 * Liest ein BLOB der aktuellen Zeile ganz (der Treiber liest es in der Transaktion des
	 * Cursors; db, tr und segSize des nativen Zugriffs werden dafür nicht gebraucht).
	 * @return die Bytes, null bei NULL
	 */
	public static byte[] getBytes(long sqlda, long db, long tr, int segSize, int index) throws java.sql.SQLException
	{
		// db is only checked; tr and segSize are not used, since the driver reads the value from
		// the row already fetched.
		connection(db);
		return row(sqlda(sqlda)).getBytes(index);
	}

	public static byte[] getBytes(long sqlda, long db, long tr, int segSize, String column) throws java.sql.SQLException
	{
		return getBytes(sqlda, db, tr, segSize, index(sqlda(sqlda), column));
	}

	public static void setString(long sqlda, int index, String value) throws java.sql.SQLException
	{
		params(sqlda(sqlda)).setString(index, value);
	}

	public static void setString(long sqlda, String column, String value) throws java.sql.SQLException
	{
		setString(sqlda, index(sqlda(sqlda), column), value);
	}

	public static void setInt(long sqlda, int index, int value) throws java.sql.SQLException
	{
		params(sqlda(sqlda)).setInt(index, value);
	}

	public static void setInt(long sqlda, String column, int value) throws java.sql.SQLException
	{
		setInt(sqlda, index(sqlda(sqlda), column), value);
	}

	public static void setLong(long sqlda, int index, long value) throws java.sql.SQLException
	{
		params(sqlda(sqlda)).setLong(index, value);
	}

	public static void setLong(long sqlda, String column, long value) throws java.sql.SQLException
	{
		setLong(sqlda, index(sqlda(sqlda), column), value);
	}

	public static void setFloat(long sqlda, int index, float value) throws java.sql.SQLException
	{
		params(sqlda(sqlda)).setFloat(index, value);
	}

	public static void setFloat(long sqlda, String column, float value) throws java.sql.SQLException
	{
		setFloat(sqlda, index(sqlda(sqlda), column), value);
	}

	public static void setDouble(long sqlda, int index, double value) throws java.sql.SQLException
	{
		params(sqlda(sqlda)).setDouble(index, value);
	}

	public static void setDouble(long sqlda, String column, double value) throws java.sql.SQLException
	{
		setDouble(sqlda, index(sqlda(sqlda), column), value);
	}

	/**
	 * Setzt ein BLOB; der Treiber schreibt es beim Ausführen in der Transaktion des Statements.
	 */
	public static void setBytes(long sqlda, long db, long tr, int index, byte[] value) throws java.sql.SQLException
	{
		// db is only checked; tr is not used, since the driver writes the bytes when the statement
		// is executed.
		connection(db);
		params(sqlda(sqlda)).setBytes(index, value);
	}

	public static void setBytes(long sqlda, long db, long tr, String column, byte[] value) throws java.sql.SQLException
	{
		setBytes(sqlda, db, tr, index(sqlda(sqlda), column), value);
	}

	/**
	 * Setzt einen Zeitpunkt (month ab 0 wie bei Calendar); sind alle Werte 0, wird NULL gesetzt.
	 */
	public static void setTimestamp(long sqlda, int index, int year, int month, int mday, int hour, int min, int sec)
			throws java.sql.SQLException
	{
		java.sql.PreparedStatement ps = params(sqlda(sqlda));
		// All six values at zero stand for NULL.
		if (year == 0 && month == 0 && mday == 0 && hour == 0 && min == 0 && sec == 0)
		{
			ps.setNull(index, Types.TIMESTAMP);
			return;
		}
		// The month counts from 0, so 11 is December; the calendar is lenient by default, so
		// out-of-range values roll over, e.g. mday 0 gives the last day of the previous month.
		GregorianCalendar cal = new GregorianCalendar(year, month, mday, hour, min, sec);
		ps.setTimestamp(index, new Timestamp(cal.getTimeInMillis()));
	}

	public static void setTimestamp(long sqlda, String column, int year, int month, int mday, int hour, int min, int sec)
			throws java.sql.SQLException
	{
		setTimestamp(sqlda, index(sqlda(sqlda), column), year, month, mday, hour, min, sec);
	}
}
