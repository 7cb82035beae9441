package com.privotix.meditools.utilities;

/**
 * Counts the processes that are running and must not be cut off (such as a database write or
 * an open viewer): each lock is matched by an unlock.
 */
public class Synchronizer
{
	private int _lockCount = 0;

	public synchronized void lock()
	{
		_lockCount++;
	}

	public synchronized void unlock()
	{
		if (_lockCount > 0)
			_lockCount--;
		notifyAll();
	}
}
