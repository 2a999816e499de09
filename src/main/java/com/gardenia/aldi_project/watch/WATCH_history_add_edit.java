package com.gardenia.aldi_project.watch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Manual entry of an older GPS watch workout (type, start, duration, distance, calories, heart
 * rate); GPS20_workout_add_edit stores the same form as a GPS20 workout.
 */
public class WATCH_history_add_edit extends Activity {

	protected Aldi_application Aldi_app;
	private Spinner Type;
	private EditText Date, Time, Duration, Distance, Calories, HeartRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_history_form);
		Aldi_app = (Aldi_application) getApplicationContext();

		Type = (Spinner) findViewById(R.id.watch_form_type);
		Type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.activity_type)));
		Date = (EditText) findViewById(R.id.watch_form_date);
		Time = (EditText) findViewById(R.id.watch_form_time);
		Duration = (EditText) findViewById(R.id.watch_form_duration);
		Distance = (EditText) findViewById(R.id.watch_form_distance);
		Calories = (EditText) findViewById(R.id.watch_form_calories);
		HeartRate = (EditText) findViewById(R.id.watch_form_hr);

		Calendar now = Calendar.getInstance();
		Date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime()));
		Time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime()));

		findViewById(R.id.watch_form_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.watch_form_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitForm();
			}
		});
	}

	private void SubmitForm() {
		try {
			String start = Date.getText().toString().trim() + " " + Time.getText().toString().trim() + ":00";
			long startMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(start).getTime();
			int duration = Integer.parseInt(Duration.getText().toString().trim()) * 60;
			double distance = Double.parseDouble(Distance.getText().toString().trim());
			int calories = Integer.parseInt(Calories.getText().toString().trim()) * 100;
			int heartRate = HeartRate.getText().length() == 0 ? 0 : Integer.parseInt(HeartRate.getText().toString().trim());
			double speed = duration == 0 ? 0 : distance / (duration / 3600.0);
			Save(Type.getSelectedItemPosition(), startMillis, start, distance, speed, duration, calories, heartRate);
			Aldi_app.DataSynchronization();
			finish();
		} catch (Exception e) {
			// an unreadable field leaves the form open
		}
	}

	/** Stores the workout (distance km, speed km/h, duration s, calories x 100). */
	protected void Save(int type, long startMillis, String start, double distance, double speed, int duration, int calories, int heartRate) {
		Aldi_app.GPS_AddWorkout(new BLEwatch_summary(type, startMillis, start, distance, speed, duration, calories, heartRate, heartRate, 0, 0, 0, null, null));
	}
}
