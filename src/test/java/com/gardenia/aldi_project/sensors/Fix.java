package com.gardenia.aldi_project.sensors;

import android.location.Location;
import android.location.LocationManager;

/** Test helper: a GPS fix as the location service hands it to the recording services. */
final class Fix {
	private Fix() {}

	static Location at(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// the services ask for a fix every 200 ms at most: fixes carry their real age
		fix.setElapsedRealtimeNanos(System.nanoTime());
		return fix;
	}
}
