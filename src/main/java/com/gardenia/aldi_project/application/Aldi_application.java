package com.gardenia.aldi_project.application;

import android.app.Application;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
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
