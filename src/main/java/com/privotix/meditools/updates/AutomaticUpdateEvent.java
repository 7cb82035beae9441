package com.privotix.meditools.updates;

/**
 * Sent by AutomaticUpdateManager to its listeners; the type is one of the event constants of
 * AutomaticUpdateManager (DownloadFinish, DownloadStart, SoftwareIsUpToDate, NoInternetConnection).
 */
public class AutomaticUpdateEvent
{
	private int _type;

	public AutomaticUpdateEvent(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}
}
