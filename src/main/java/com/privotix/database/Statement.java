/*
 * Adapts a database connection to java.sql.Statement by holding three long handles (transaction,
 * statement and output SQLDA), each -1 when nothing is held, plus a flag for an open cursor. Both
 * execute methods follow one sequence: check the connection, commit or free whatever the previous
 * call left, start a new transaction, allocate a statement, prepare and execute it through Iscacc.
 * executeQuery keeps the transaction and cursor open for the ResultSet it returns, while
 * executeUpdate commits at once. close and the protected helpers release handles and reset them to
 * -1, so a second release makes no Iscacc call.
 */
package com.privotix.database;

import java.sql.SQLException;
import java.sql.SQLWarning;

public class Statement implements java.sql.Statement, StatementIfc
{
	/**
	 * Null until a connection is set. The execute methods reject a null connection before touching
	 * any handle.
	 */
	protected IscaccConnection connection_ = null;
	/**
	 * Handle returned by prepareStatement and handed to the ResultSet. It stays allocated until
	 * the next execute call or close.
	 */
	protected long out_sqlda_handle_ = -1;
	/**
	 * Open transaction, or -1. It stays open after executeQuery and is back to -1 after
	 * executeUpdate, which commits at once.
	 */
	protected long transaction_handle_ = -1;
	/**
	 * Allocated statement, or -1. It is replaced on every execute call.
	 */
	protected long statement_handle_ = -1;
	/**
	 * Set only at the end of executeQuery. It is cleared whenever the statement is freed or the
	 * transaction is committed.
	 */
	protected boolean cursorOpen_ = false;

	/**
	 * Statement Konstruktor.
	 */
	public Statement ( IscaccConnection conn ) throws SQLException
	{
		super();
		// Rejected here because setConnection treats null as a request to close, which is not
		// wanted while constructing.
		if ( conn == null )
		{
			throw new SQLException ( "Connection must not be null" );
		}
		setConnection ( conn );
	}

	/**
	 * Setzt die Connection für diese Statement-Instanz.
	 */
	public void setConnection ( IscaccConnection conn ) throws SQLException
	{
		// A null connection detaches the statement: its handles are released first. If close
		// throws, connection_ keeps its old value.
		if ( conn == null )
		{
			//--- Statement schließen
			close();
		}
		connection_ = conn;
	}

	/**
	 * Liefert die aktuelle Connection für dieses Statement zurück.
	 */
	public  java.sql.Connection getConnection()
	{
		// The stored IscaccConnection is returned as a java.sql.Connection, the type the interface
		// requires.
		return connection_;
	}

	/**
	 * Statement-Handle liefern.
	 */
	public long getHandle()
	{
		// Returns -1 when no statement is allocated, for example before the first execute call or
		// after close.
		return statement_handle_;
	}

	/**
	 * Transaction-Handle liefern.
	 */
	public long getTransactionHandle()
	{
		// Returns -1 after executeUpdate or close, since both commit, and before the first execute
		// call.
		return transaction_handle_;
	}


	/**
	 *{@inheritDoc}
	 */
	@Override
	public java.sql.ResultSet executeQuery ( String sql ) throws SQLException
	{
		if ( connection_ == null )
		{
			throw new SQLException ( "Connection was not set yet" );
		}
		// A database handle of -1 means the connection has no open database, so no transaction can
		// be started on it.
		if ( connection_.getDatabaseHandle() == -1 )
		{
			throw new SQLException ( "Database was not properly opened" );
		}

		// The previous transaction is committed before a new one starts, so at most one
		// transaction per Statement is ever held.
		if ( transaction_handle_ != -1 )
		{
			//--- Vorige Transaction commiten
			commitTransaction();
		}

		// The transaction is started before the statement is allocated. The prepare step below
		// needs both handles.
		transaction_handle_ = Iscacc.startTransaction ( connection_.getDatabaseHandle() );

		// Reusing the object means the handle from the last call is released before being
		// overwritten, so it is not lost unfreed.
		if ( statement_handle_ != -1 )
		{
			//--- Vorige Statement freigeben
			freeStatement();
		}

		statement_handle_ = Iscacc.allocateStatement ( connection_.getDatabaseHandle() );

		// The SQLDA freed here is the one an earlier ResultSet from this Statement was built with.
		if ( out_sqlda_handle_ != -1 )
		{
			//--- Vorige Output-SQLDA freigeben
			freeOutputSqlda();
		}

		if ( cursorOpen_ )
		{
			//--- Vorigen Cursor schließen
			closeCursor();
		}

		// The returned output SQLDA handle is kept in the field so the ResultSet can read it and a
		// later call can free it.
		out_sqlda_handle_ = Iscacc.prepareStatement ( sql, transaction_handle_, statement_handle_ );

		Iscacc.execute ( transaction_handle_, statement_handle_ );

		// The cursor is now marked open, so a later reuse knows to close it.
		cursorOpen_ = true;

		// The ResultSet is given this statement and the SQLDA handle. The transaction stays open
		// until the next execute call or close commits it.
		return new ResultSet ( this, out_sqlda_handle_ );
	}
	/**
	 *{@inheritDoc}
	 */
	@Override
	public int executeUpdate ( String sql ) throws SQLException
	{
		// Same checks and handle turnover as executeQuery; only the ending differs.
		if ( connection_ == null )
		{
			throw new SQLException ( "Connection was not set yet" );
		}
		if ( connection_.getDatabaseHandle() == -1 )
		{
			throw new SQLException ( "Database was not properly opened" );
		}

		if ( transaction_handle_ != -1 )
		{
			//--- Vorige Transaction commiten
			commitTransaction();
		}

		transaction_handle_ = Iscacc.startTransaction ( connection_.getDatabaseHandle() );

		if ( statement_handle_ != -1 )
		{
			//--- Vorige Statement freigeben
			freeStatement();
		}

		statement_handle_ = Iscacc.allocateStatement ( connection_.getDatabaseHandle() );

		if ( out_sqlda_handle_ != -1 )
		{
			//--- Vorige Output-SQLDA freigeben
			freeOutputSqlda();
		}

		if ( cursorOpen_ )
		{
			//--- Vorigen Cursor schließen
			closeCursor();
		}

		out_sqlda_handle_ = Iscacc.prepareStatement ( sql, transaction_handle_, statement_handle_ );

		Iscacc.execute ( transaction_handle_, statement_handle_ );

		// Commits immediately, leaving transaction_handle_ at -1 and cursorOpen_ false. The
		// statement and SQLDA handles stay allocated until the next execute call or close.
		commitTransaction();

		//TODO Modifierte Rows ermittlen
		return 0;
	}

	/**
	 * Statement schließen. Es wird der allokierte Speicher freigegeben
	 * und die Transaction commited.
	 * Sollte die OutputSqlda noch geöffnet sein,
	 * wird diese ebenfalls Freigegeben
	 */
	@Override
	public void close() throws SQLException
	{
		// Order: statement, then transaction, then SQLDA. Each helper returns early on -1, so on a
		// fresh or already closed Statement, close makes no Iscacc call at all.
		freeStatement();
		commitTransaction();
		freeOutputSqlda();
	}

	/**
	 * Geöffnetes ResultSet schließen
	 * @throws SQLException
	 */
	protected void closeCursor () throws SQLException
	{
		// Iscacc is only called when a statement exists, but the flag is cleared either way.
		if ( statement_handle_ != -1 )
		{
			Iscacc.closeCursor ( statement_handle_ );
		}

		cursorOpen_ = false;
	}

	/**
	 * Freigeben der Outuput-SQLDA
	 */
	protected void freeOutputSqlda()
	{
		// Declares no SQLException, unlike the other helpers, so close can call it last without a
		// checked exception from this step.
		if ( out_sqlda_handle_ == -1 )
		{
			return;
		}

		Iscacc.freeSQLDA ( out_sqlda_handle_ );
		// Resetting to -1 makes a second call a no-op instead of a second free of the same handle.
		out_sqlda_handle_ = -1;
	}

	/**
	 * Freigeben des Statements
	 */
	protected void freeStatement() throws SQLException
	{
		if ( statement_handle_ == -1 )
		{
			return;
		}

		// If this call throws, the handle is not reset, so a later freeStatement will try again.
		Iscacc.freeStatement ( statement_handle_ );
		statement_handle_ = -1;
		// A cursor belongs to its statement, so freeing the statement also ends the cursor state.
		cursorOpen_ = false;
	}


	/**
	 * Commiten der Transaction
	 */
	protected void commitTransaction() throws SQLException
	{
		if ( transaction_handle_ == -1 )
		{
			return;
		}

		// If the commit throws, transaction_handle_ keeps its value, and the next execute call or
		// close attempts the commit again.
		Iscacc.commitTransaction ( transaction_handle_ );
		transaction_handle_ = -1;
		// Committing also ends the cursor, so the flag follows the transaction.
		cursorOpen_ = false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxFieldSize() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getMaxFieldSize() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMaxFieldSize ( int max ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setMaxFieldSize() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxRows() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getMaxRows() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMaxRows ( int max ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setMaxRows() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEscapeProcessing ( boolean enable ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setEscapeProcessing() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getQueryTimeout() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getQueryTimeout() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setQueryTimeout ( int seconds ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setQueryTimeout() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancel() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode cancel() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getWarnings() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearWarnings() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode clearWarnings() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCursorName ( String name ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setCursorName() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute ( String sql ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode execute() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getUpdateCount() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getUpdateCount() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getMoreResults() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getMoreResults() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFetchDirection ( int direction ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setFetchDirection() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFetchDirection() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getFetchDirection() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFetchSize ( int rows ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setFetchSize() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFetchSize() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getFetchSize() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getResultSetConcurrency() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getResultSetConcurrency() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getResultSetType() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getResultSetType() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addBatch ( String sql ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode addBatch() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearBatch() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode clearBatch() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] executeBatch() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode executeBatch() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getMoreResults ( int current ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getMoreResults() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeUpdate ( String sql, int autoGeneratedKeys ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode executeUpdate() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeUpdate ( String sql, int[] columnIndexes ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode executeUpdate() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeUpdate ( String sql, String[] columnNames ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode executeUpdate() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute ( String sql, int autoGeneratedKeys ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode execute() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute ( String sql, int[] columnIndexes ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode execute() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute ( String sql, String[] columnNames ) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode execute() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getResultSetHoldability() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getResultSetHoldability() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public java.sql.ResultSet getResultSet() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getResultSet() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public java.sql.ResultSet getGeneratedKeys() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode getGeneratedKeys() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isClosed() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode isClosed() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPoolable(boolean x) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode setPoolable() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPoolable() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode isPoolable() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void closeOnCompletion() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode closeOnCompletion() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCloseOnCompletion() throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode isCloseOnCompletion() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode unwrap() noch nicht implementiert." );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throw new UnsupportedOperationException ( "Methode isWrapperFor() noch nicht implementiert." );
	}
}
