package com.privotix.meditools.updates;

/**
 * Is told by AutomaticUpdateManager about the state of the automatic update.
 */
public interface AutomaticUpdateListener
{
	public void automaticUpdateEvent(AutomaticUpdateEvent ev);
}
