package com.privotix.meditools;

import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;

/**
 * Enables the developer to recreate the tables of the clients database.
 */
public class CreateMeditechAllClientsDatabase {

	public static void main(String[] args) {
		try {
			// init MT version from args
			MediTools.initVersion(args);

			// set the RK_MEDITOOLS_SUBKEY into Database
			Database.RK_MEDITOOLS_SUBKEY = MediTools.REG_ROOT_KEY;

			// The version and registry subkey are set before any database object is created.
			ClientsDb db = new ClientsDb();
			db.connectToDatabase(false);

			// remove unwanted tables
			db.deleteTables();

			// create desired tables
			db.createTables();

			// close is skipped when an earlier step throws.
			db.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.out.println("\n...READY...");
		// The exit status is 0 even when an exception was printed.
		System.exit(0);
	}
}
