package com.privotix.meditools.utilities;

import java.util.EventObject;

/**
 * Sent by the download manager when a download is ready (with the local file it was written to)
 * or when all pending downloads are ready (without file).
 */
public class DownloadEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private String _destination;

	public DownloadEvent(Object source)
	{
		this(source, null);
	}

	public DownloadEvent(Object source, String destination)
	{
		super(source);
		_destination = destination;
	}

	public String getDestination()
	{
		return _destination;
	}
}
