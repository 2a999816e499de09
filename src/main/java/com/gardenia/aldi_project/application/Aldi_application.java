package com.gardenia.aldi_project.application;

import android.app.Application;

import com.gardenia.aldi_project.database.DatabaseHandler;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DatabaseHandler(this);
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// The one local database of the app (Aldi_Project.db); each part's members store through it.
	private DatabaseHandler db;

	/**
	 * Wipes every stored record: closes the database, deletes its file and opens a fresh one with
	 * the empty schema.
	 */
	public void DeleteDatabase() {
		db.close();
		deleteDatabase(db.getDatabaseName());
		db = new DatabaseHandler(this);
	}
	// ---- end database ----

	// ---- server ----
	// ---- end server ----

	// ---- wristband ----
	// ---- end wristband ----

	// ---- gpswatch ----
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// ---- end analogwatch ----

	// ---- tracker ----
	// ---- end tracker ----

	// ---- sensors ----
	// ---- end sensors ----

	// ---- health ----
	// ---- end health ----

	// ---- social ----
	// ---- end social ----
}
