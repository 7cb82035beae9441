package com.privotix.meditools.database;

import java.util.EventObject;

/**
 * Sent by Database to its DatabaseUpdateListeners. The type tells what happened (see the calls
 * of Database.fireDatabaseUpdateEvent, -1 means "something changed"), the descriptor is the person
 * or document concerned and may be null.
 */
public class DatabaseUpdateEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private int _eventType;
	private Descriptor _descriptor;

	public DatabaseUpdateEvent(Object source, int eventType, Descriptor descriptor)
	{
		super(source);
		_eventType = eventType;
		_descriptor = descriptor;
	}

	public int getEventType()
	{
		return _eventType;
	}

	public Descriptor getDescriptor()
	{
		return _descriptor;
	}
}
