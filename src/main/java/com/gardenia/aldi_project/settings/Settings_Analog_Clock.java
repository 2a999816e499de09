/*
 * Sets the time for an analog watch. A MyAnalogClock preview and a cs_Analog_Time_Adjustment
 * control share the Ahour, Aminute and Asecond fields. InitComp fills those fields and both views
 * from the current device time, and each change from the adjustment control updates the fields and
 * redraws the preview. The back path and the Sync Now text both send the current fields through
 * AnalogWatch_SyncAnalog on the application object, so leaving with back also syncs.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.MyAnalogClock;
import com.gardenia.aldi_project.ulity.cs_Analog_Time_Adjustment;

import java.util.Calendar;

public class Settings_Analog_Clock extends Activity {
	private Aldi_application Aldi_app;
	private MyAnalogClock Clock;
	private cs_Analog_Time_Adjustment Time_Adjust;
	private ImageView ConnectIcon;
	private TextView Sync_Now;
	private Calendar EnterTime = Calendar.getInstance();
	/**
	 * The most recently chosen time, with the hour in 24-hour form. Both sync paths read these
	 * fields.
	 */
	private int Ahour,Aminute,Asecond;
	private SharedPreferences Prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_analog_time);
		InitActionBar();
		InitComp();
	}

	@Override
		public void onBackPressed() {
			 // Syncs before leaving, so backing out sends the adjusted time just as Sync Now does.
			 Aldi_app.AnalogWatch_SyncAnalog(Ahour, Aminute, Asecond);
			 super.onBackPressed();
		}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		TextView tv = (TextView) findViewById(R.id.titlebar_msg);
		tv.setText(R.string.title_bar_chestsetting);

		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void InitComp() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		Aldi_app = (Aldi_application) getApplicationContext();
		Clock = (MyAnalogClock) findViewById(R.id.Setting_sync_time_analog);

		Calendar c=Calendar.getInstance();
		Ahour = c.get(Calendar.HOUR_OF_DAY);
		Aminute = c.get(Calendar.MINUTE);
		Asecond = c.get(Calendar.SECOND);

		// Analouge_SmartWatch_NewVersion (default false) decides whether the preview is set to
		// three hands.
		if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false)){
			Clock.setIs3Hand(true);
		}else {
			Clock.setIs3Hand(false);
		}
		Clock.setTime(Ahour, Aminute, Asecond);

		Time_Adjust = (cs_Analog_Time_Adjustment) findViewById(R.id.setting_sync_time_adjust);
		// Filled from the same Calendar as the fields, so the control and the preview start at the
		// same time.
		Time_Adjust.setHourMinute(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
		Time_Adjust.setOnTimeSavedListener(new cs_Analog_Time_Adjustment.OnTimeChangeListener() {
			@Override
			public void onTimeChange(int hour, int minute, int second) {
				// Keeps the shared fields and the preview in step, so a later sync sends exactly
				// what the preview shows.
				Ahour = hour; Aminute = minute;Asecond = second;
				Clock.setTime(Ahour, Aminute, Asecond);
			}
		});
		Sync_Now = (TextView) findViewById(R.id.Setting_sync_time_sync_now);
		Sync_Now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Syncs and then finishes. finish() does not call onBackPressed, so the time is
				// sent only once on this path.
				Aldi_app.AnalogWatch_SyncAnalog(Ahour, Aminute, Asecond);
				finish();
			}
		});
	}

}
