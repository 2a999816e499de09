package com.gardenia.aldi_project.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.hrm.HRM_BackgroudService;
import com.gardenia.aldi_project.hrm.HRM_Fragmentactivity;
import com.gardenia.aldi_project.hrm.HRM_history;
import com.gardenia.aldi_project.hrm.HRM_history_Fragmentactivity;
import com.gardenia.aldi_project.hrm.HRM_history_add_edit;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.settings.Settings_Chest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The heart-rate strap: live workout, history, manual entries, share link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class HeartRateJobsTest {
	private static final String ADDRESS = "AA:BB:CC:00:09:01";
	private Aldi_application app;
	private SharedPreferences prefs;
	private HeartRateStrap strap;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		strap = new HeartRateStrap(ADDRESS);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ServiceController<HRM_BackgroudService> service;

	/** Hands the service the intent the screen started it with (Robolectric only records it). */
	private void deliver() {
		Intent intent = Drive.started(app, HRM_BackgroudService.class);
		if (service == null) service = Robolectric.buildService(HRM_BackgroudService.class, intent).create();
		service.get().onStartCommand(intent, 0, 1);
	}

	@Test
	public void liveWorkoutShowsAndStoresHeartRateDistanceLapsAndCalories() {
		prefs.edit().putString("Setting_Chest_Device_ID", ADDRESS).commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

		HRM_Fragmentactivity screen = Drive.tile("HRM", HRM_Fragmentactivity.class);
		assertTrue(strap.acceptConnection());
		assertEquals(255, ((ImageView) screen.findViewById(R.id.titlebar_connect_icon)).getImageAlpha());
		strap.beat(150);
		assertEquals("150", text(screen, R.id.hrm_main_HeartRate_HR_Value));

		// start; then each second a fix 0.0001 degree further north (11.1 m) and a new beat
		screen.findViewById(R.id.HRM_start_button).performClick();
		deliver();
		for (int s = 1; s <= 5; s++) {
			final String tick = "0:00:0" + s;
			Drive.until(tick, () -> tick.equals(text(screen, R.id.hrm_main_duration_Value)));
			if (s == 3) {
				screen.findViewById(R.id.HRM_lap_button).performClick();
				deliver();
			}
			if (s == 5) break;
			shadowOf(gps).simulateLocation(Fix.at(22.4400 + 0.0001 * s, 114.0200));
			strap.beat(140 + 5 * s);
		}
		screen.findViewById(R.id.HRM_pause_button).performClick();
		deliver();
		Drive.until("pause", () -> text(screen, R.id.HRM_pause_button).equals(app.getString(R.string.Chest_main_button_resume)));
		assertEquals("160", text(screen, R.id.hrm_main_HeartRate_HR_Value));
		assertEquals("0.03", text(screen, R.id.hrm_main_distance_Value));
		String calories = text(screen, R.id.hrm_main_calories_Value);

		SeekBar end = screen.findViewById(R.id.HRM_slideend_button);
		end.setProgress(100);
		shadowOf(end).getOnSeekBarChangeListener().onStopTrackingTouch(end);
		deliver();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.HRM_start_button).getVisibility());
		assertEquals(2, ((ListView) screen.findViewById(R.id.hrm_main_lap_listview)).getAdapter().getCount());

		DatabaseHandler db = new DatabaseHandler(app);
		SummaryData summary = db.ReadAllChestSummary().get(0);
		assertEquals(5, summary.getDuration());
		assertEquals(0.03, summary.getDistance(), 1e-9);
		assertEquals(calories, summary.getCalories());
		ArrayList<LapData> laps = db.ReadAllLapData(summary.getStartTime());
		assertEquals(2, laps.size());
		assertEquals(0.0111, laps.get(0).getDistance(), 0.0001);
		assertEquals(147, laps.get(0).getHeartRate());
		assertEquals(0.0222, laps.get(1).getDistance(), 0.0001);
		assertEquals("0:00:02", laps.get(1).getDuration());
		assertEquals(157, laps.get(1).getHeartRate());
		ArrayList<WorkoutData> points = db.ReadChestSecondData(summary.getStartTime());
		assertEquals(5, points.size());
		assertEquals(160, points.get(4).getHeartRate());
		assertEquals(22.4404, points.get(4).getLatitude(), 1e-9);
	}

	/** A finished 10-second workout as the recording service stores it: summary, one row a second, two laps. */
	private String storeWorkout() {
		DatabaseHandler db = new DatabaseHandler(app);
		String start = "2024-03-05 07:30:00";
		int[] rates = {185, 150, 150, 120, 120, 120, 80, 80, 80, 80};
		SummaryData summary = new SummaryData(21, 1709623800000L, 0.11, 10, "2", start);
		summary.setHR_Vhigh(180);
		summary.setHR_High(140);
		summary.setHR_Low(100);
		summary.setHR_Vlow(60);
		db.CreateChestSummary(summary, "U1");
		for (int i = 0; i < rates.length; i++) {
			db.CreateChestSecondData(new WorkoutData(start, i, 5, rates[i], 39.6, 22.44 + 0.0001 * i, 114.02));
		}
		db.CreateChestLapData(new LapData(start, 1, 0.06, "0:00:05", 43.2, "1:23", 22.4405, 114.02, 1, 145));
		db.CreateChestLapData(new LapData(start, 2, 0.05, "0:00:05", 36.0, "1:40", 22.4409, 114.02, 1, 88));
		return start;
	}

	private ActivityController<HRM_history> historyScreen;

	private HRM_history openHistory() {
		HRM_Fragmentactivity live = Drive.tile("HRM", HRM_Fragmentactivity.class);
		shadowOf(live).clickMenuItem(R.id.main_hrm_menu_history);
		historyScreen = Robolectric.buildActivity(HRM_history.class, shadowOf(live).getNextStartedActivity()).setup();
		return historyScreen.get();
	}

	@Test
	public void historyListsTheWorkoutShowsItsZonesAndLapsAndDeletesIt() {
		String start = storeWorkout();
		HRM_history history = openHistory();
		ListView list = history.findViewById(R.id.HRM_history_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("05/03/2024", ((TextView) row.findViewById(R.id.hrm_history_list_date)).getText().toString());
		assertEquals("07:30", ((TextView) row.findViewById(R.id.hrm_history_list_time)).getText().toString());
		assertEquals("0.11", ((TextView) row.findViewById(R.id.hrm_history_list_distacne)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(start, open.getStringExtra("HRM_form_Name"));
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class, open).setup().get();
		assertEquals("0:00:10", text(detail, R.id.hrm_history_duration_val));
		assertEquals("0.11", text(detail, R.id.hrm_history_distance_val));
		assertEquals("116", text(detail, R.id.hrm_history_hrm_val));
		// zones 180 / 140 / 100 / 60: one second above 180, two above 140, three above 100, four above 60
		assertEquals("10.0%", text(detail, R.id.hrm_history_piechart_vhigh_per));
		assertEquals("20.0%", text(detail, R.id.hrm_history_piechart_high_per));
		assertEquals("30.0%", text(detail, R.id.hrm_history_piechart_mod_per));
		assertEquals("40.0%", text(detail, R.id.hrm_history_piechart_low_per));
		assertEquals("0:00:04", text(detail, R.id.hrm_history_piechart_low_val));
		assertEquals(2, ((ListView) detail.findViewById(R.id.hrm_main_laplist_hr_listview)).getAdapter().getCount());

		// delete mode, tick the row, leave delete mode
		history.findViewById(R.id.hrm_history_delete_layout).performClick();
		View check = list.getAdapter().getView(0, null, list).findViewById(R.id.hrm_history_date_checkbox);
		check.performClick();
		history.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(0, list.getAdapter().getCount());
		DatabaseHandler db = new DatabaseHandler(app);
		assertEquals(null, db.ReadChestSummary(start));
		assertEquals(0, db.ReadAllLapData(start).size());
		assertEquals("HRM", db.DeleteTable_Read().get(0).get("Table_Name"));
		assertEquals("U1-2000", db.DeleteTable_Read().get(0).get("Table_Column"));
	}

	@Test
	public void manualWorkoutIsAddedAndEdited() {
		HRM_history history = openHistory();
		history.findViewById(R.id.hrm_history_add).performClick();
		Intent add = shadowOf(history).getNextStartedActivity();
		HRM_history_add_edit form = Robolectric.buildActivity(HRM_history_add_edit.class, add).setup().get();
		form.findViewById(R.id.HRM_edit_val_duration).performClick();
		android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) picker.findViewById(80164523)).setValue(30);
		picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("00:30:00", text(form, R.id.HRM_edit_val_duration));
		Drive.type(form.findViewById(R.id.HRM_edit_val_distance), "5");
		Drive.type(form.findViewById(R.id.HRM_edit_val_calories), "300");
		Drive.type(form.findViewById(R.id.HRM_edit_val_heartrate), "140");
		Drive.type(form.findViewById(R.id.HRM_edit_val_comment), "park\nloop");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(form.isFinishing());

		historyScreen.pause().resume();
		ListView list = history.findViewById(R.id.HRM_history_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("5.00", ((TextView) row.findViewById(R.id.hrm_history_list_distacne)).getText().toString());
		assertEquals("30:00", ((TextView) row.findViewById(R.id.hrm_history_list_durstion)).getText().toString());
		assertEquals("park\nloop", ((TextView) row.findViewById(R.id.hrm_history_comment)).getText().toString());

		// edit from the workout's page: the form opens with the stored values
		list.performItemClick(row, 0, 0);
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("140", text(detail, R.id.hrm_history_hrm_val));
		shadowOf(detail).clickMenuItem(R.id.history_edit);
		HRM_history_add_edit edit = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("300 " + app.getString(R.string.Unit_KCalories), text(edit, R.id.HRM_edit_val_calories));
		Drive.type(edit.findViewById(R.id.HRM_edit_val_distance), "6.5");
		Drive.type(edit.findViewById(R.id.HRM_edit_val_calories), "350");
		edit.findViewById(R.id.HRM_edit_val_submit).performClick();
		DatabaseHandler db = new DatabaseHandler(app);
		SummaryData stored = db.ReadChestSummary(db.ReadAllChestSummary().get(0).getStartTime());
		assertEquals(6.5, stored.getDistance(), 1e-9);
		assertEquals("350", stored.getCalories());
		assertEquals(1800, stored.getDuration());
		assertEquals(140, stored.getHeartRate());
		assertEquals("park#@!loop", stored.getComment());
	}

	@Test
	public void workoutWithoutDurationShowsZeroSpeed() {
		String start = "2024-03-06 07:30:00";
		new DatabaseHandler(app).CreateChestSummary(new SummaryData(21, 1709710200000L, 0.11, 0, "2", start), "U1");
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				new Intent(app, HRM_history_Fragmentactivity.class).putExtra("HRM_form_Name", start)).setup().get();
		assertEquals("0.0", text(detail, R.id.hrm_history_speed_val));
	}

	@Test
	public void manualWorkoutWithoutDistanceStoresZero() {
		HRM_history history = openHistory();
		history.findViewById(R.id.hrm_history_add).performClick();
		HRM_history_add_edit form = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(history).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.HRM_edit_val_duration).performClick();
		android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) picker.findViewById(80164523)).setValue(30);
		picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Drive.type(form.findViewById(R.id.HRM_edit_val_distance), ".");
		Drive.type(form.findViewById(R.id.HRM_edit_val_calories), "300");
		Drive.type(form.findViewById(R.id.HRM_edit_val_distance), "");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		DatabaseHandler db = new DatabaseHandler(app);
		assertEquals(0, db.ReadChestSummary(db.ReadAllChestSummary().get(0).getStartTime()).getDistance(), 1e-9);
	}

	@Test
	public void sharedWorkoutPostsItsValuesToTheShareServer() {
		TestServer.url();
		String start = storeWorkout();
		Intent open = new Intent(app, HRM_history_Fragmentactivity.class).putExtra("HRM_form_Name", start);
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class, open).setup().get();
		shadowOf(detail).clickMenuItem(R.id.history_share_other);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		String photo = link.substring(link.indexOf("photoID=") + 8);
		Drive.until("share post", () -> TestServer.share(photo) != null);
		java.util.Map<String, String> posted = TestServer.share(photo);
		assertEquals("2024-03-05", posted.get(app.getString(R.string.Share_DateAndTime)));
		assertEquals("0:00:10", posted.get(app.getString(R.string.Share_duration)));
		assertEquals("0.11" + app.getString(R.string.Unit_Km), posted.get(app.getString(R.string.Share_distance)));
		assertEquals("116", posted.get(app.getString(R.string.Share_hr)));
		assertEquals("Running", posted.get(app.getString(R.string.Share_type)));
	}

	@Test
	public void strapSettingsPairUpdateFirmwareAndKeepZonesAndLap() {
		// the strap update asks the account's server first: a registered, logged-in user
		String email = "strap.fw@sensors.test";
		assertTrue(TestServer.register(email, "pw-strap", "Sam", "Lauf"));
		TestServer.pointAppAt(app);
		prefs.edit().putInt("Setting_User_Mode", 1)
				.putString("Setting_User_Email_Encryt", com.gardenia.aldi_project.core.MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", com.gardenia.aldi_project.core.MainActivity.encryt_login_info_tiny("pw-strap"))
				.putString("Setting_User_Unique_Code", "PHONE-S").commit();
		TestServer.setFirmwarePermission("HR", "yes");
		byte[] image = "strap firmware 1.3".getBytes();
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(image);
		TestServer.putFile("firmware/Android/hrm/firmware_android.ini", ("hrm_ver:13 " + String.format("%08X", crc.getValue())).getBytes());
		TestServer.putFile("firmware/Android/hrm/v13.bin", image);

		strap.advertise();
		Settings_Chest settings = Drive.setting(R.id.allsetting_chest, Settings_Chest.class);
		settings.findViewById(R.id.setting_chest_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scale_connect).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ADDRESS, prefs.getString("Setting_Chest_Device_ID", "---"));
		assertEquals(ADDRESS, text(settings, R.id.setting_chest_device_id));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(strap.acceptConnection());
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 1.2", text(settings, R.id.setting_chest_version));

		// heart-rate zones: each stays between its neighbours
		settings.findViewById(R.id.setting_chest_hrm1_value).performClick();
		Drive.pick(169);
		assertEquals(170, prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 0));
		settings.findViewById(R.id.setting_chest_hrm2_value).performClick();
		Drive.pick(199);
		assertEquals(169, prefs.getInt("Setting_Chest_HeartRateZone_High", 0));
		settings.findViewById(R.id.setting_chest_hrm4_value).performClick();
		Drive.pick(119);
		assertEquals(99, prefs.getInt("Setting_Chest_HeartRateZone_VLow", 0));
		assertEquals("99", text(settings, R.id.setting_chest_hrm4_value));

		// auto lap off; lap distance kept to one decimal
		settings.findViewById(R.id.setting_chest_autolap_switch).performClick();
		assertEquals(false, prefs.getBoolean("Setting_Chest_Device", true));
		Drive.type(settings.findViewById(R.id.setting_chest_autolap_distance), "1.25");
		settings.findViewById(R.id.setting_chest_autolap_distance).clearFocus();
		assertEquals(1200, prefs.getInt("Setting_Chest_Lap_Distance", 0));

		// firmware 1.3 on the server: offered, downloaded, handed to the DFU service; its progress shows, its end stores 1.3
		settings.findViewById(R.id.setting_chest_update).performClick();
		String offer = String.format(app.getString(R.string.Firmware_Version_to_user), "v1.3");
		Drive.until("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Drive.shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), offer));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Drive.until("update start", () -> prefs.getBoolean("HRM_Device_Update_Process", false));
		Intent dfu = Drive.started(app, com.solviria.sdk.crane.DfuService.class);
		assertEquals(ADDRESS, dfu.getStringExtra(no.nordicsemi.android.dfu.DfuBaseService.EXTRA_DEVICE_ADDRESS));
		Dfu.progress(app, ADDRESS, 40);
		Dfu.completed(app, ADDRESS);
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 1.3", text(settings, R.id.setting_chest_version));
		assertEquals("1.3", prefs.getString("Setting_Chest_Device_Version", ""));
		assertEquals(false, prefs.getBoolean("HRM_Device_Update_Process", true));

		settings.findViewById(R.id.setting_chest_pair_status).performClick();
		assertEquals("---", prefs.getString("Setting_Chest_Device_ID", ""));
	}

	@Test
	public void strapLapDistanceBelowATenthKeepsANonZeroDistance() {
		Settings_Chest settings = Drive.setting(R.id.allsetting_chest, Settings_Chest.class);
		Drive.type(settings.findViewById(R.id.setting_chest_autolap_distance), "0.05");
		settings.findViewById(R.id.setting_chest_autolap_distance).clearFocus();
		assertEquals(1000, prefs.getInt("Setting_Chest_Lap_Distance", 0));
	}
}
