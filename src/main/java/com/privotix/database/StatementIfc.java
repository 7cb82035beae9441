package com.privotix.database;

/**
 * Statement of this package: it holds the Iscacc handles of the statement and of its running
 * transaction (-1 for none).
 */
public interface StatementIfc
{
	public long getHandle();

	public long getTransactionHandle();
}
