package com.gardenia.aldi_project.watch20;

import com.aldi_project.R;
import com.gardenia.aldi_project.watch.WATCH_history_add_edit;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;

/** Manual entry of a GPS20 workout: the older watch's form, stored as a GPS20 workout. */
public class GPS20_workout_add_edit extends WATCH_history_add_edit {

	@Override
	protected void Save(int type, long startMillis, String start, double distance, double speed, int duration, int calories, int heartRate) {
		Aldi_app.GPS20_AddWorkout(new BLEwatch_summary_RaltaLix(type, startMillis, start, distance, speed, duration, calories, heartRate, heartRate, 0, 0, 0, 0, null, null));
		getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).edit().putBoolean("GPS20_Workout_Edit", true).apply();	// the list reloads on its return
	}
}
