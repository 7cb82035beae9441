package com.privotix.meditools.database;

import java.util.EventListener;

/**
 * Is told by Database whenever a person or document was created, changed or deleted.
 */
public interface DatabaseUpdateListener extends EventListener
{
	public void databaseUpdated(DatabaseUpdateEvent event);
}
