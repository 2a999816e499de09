package com.gardenia.aldi_project.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.CSC_BackgroundService;
import com.gardenia.aldi_project.csc.CSCHistoryActivity;
import com.gardenia.aldi_project.csc.CSC_Fragmentactivity;
import com.gardenia.aldi_project.csc.CSC_history_Fragmentactivity;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The bike speed/cadence sensor: live ride, history, chart, cloud sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class BikeJobsTest {
	private static final String ADDRESS = "AA:BB:CC:00:09:02";
	private Aldi_application app;
	private SharedPreferences prefs;
	private BikeSensor bike;
	private ServiceController<CSC_BackgroundService> service;

	@Before
	public void setUp() {
		// the ride database is a process-wide singleton: each test starts on its own application's file
		ReflectionHelpers.setStaticField(CSCDatabaseHandler.class, "_instance", null);
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		bike = new BikeSensor(ADDRESS);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the service the intent the screen started it with (Robolectric only records it). */
	private void deliver() {
		Intent intent = Drive.started(app, CSC_BackgroundService.class);
		if (service == null) service = Robolectric.buildService(CSC_BackgroundService.class, intent).create();
		service.get().onStartCommand(intent, 0, 1);
	}

	@Test
	public void liveRideShowsAndStoresSensorSpeedCadenceDistanceAndLaps() {
		// 2000 mm wheel; auto lap every 40 m
		prefs.edit().putString("Setting_CSC_Device_ID", ADDRESS).putInt("Setting_CSC_Lap_Distance", 40).commit();
		CSC_Fragmentactivity screen = Drive.tile("CSC", CSC_Fragmentactivity.class);
		assertTrue(bike.acceptConnection());
		assertEquals(255, ((ImageView) screen.findViewById(R.id.titlebar_connect_icon)).getImageAlpha());
		// before the start the sensor's own values show: 5 wheel turns (10 m) and 1 crank turn a second
		bike.ride(5, 1);
		bike.ride(5, 1);
		assertEquals("36.00", text(screen, R.id.csc_main_spd_inst_value));
		assertEquals("60", text(screen, R.id.csc_main_cadence_inst_value));

		screen.findViewById(R.id.csc_start_button).performClick();
		deliver();
		for (int s = 1; s <= 7; s++) {
			final String tick = "0:00:0" + s;
			Drive.until(tick, () -> tick.equals(text(screen, R.id.csc_main_duration_value)));
			if (s == 7) break;
			bike.ride(5, 1);
		}
		assertEquals("36.00", text(screen, R.id.csc_main_spd_inst_value));
		assertEquals("60", text(screen, R.id.csc_main_cadence_inst_value));
		assertEquals("0.05", text(screen, R.id.csc_main_distance_value));
		String calories = text(screen, R.id.csc_main_calories_value);

		SeekBar end = screen.findViewById(R.id.csc_slideend_button);
		end.setProgress(100);
		shadowOf(end).getOnSeekBarChangeListener().onStopTrackingTouch(end);
		deliver();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.csc_start_button).getVisibility());
		assertEquals(2, ((ListView) screen.findViewById(R.id.csc_main_lap_listview)).getAdapter().getCount());

		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(app);
		CSCSummaryData ride = db.ReadAllCSCSummary().get(0);
		assertEquals(50, ride.getDistance());
		assertEquals(7, ride.getDuration());
		assertEquals(36000, ride.getMaxSpeed());
		assertEquals(String.valueOf(ride.getCalories() / 100), calories);
		ArrayList<CSCLapData> laps = db.readCSCLapData(ride.getStartTime());
		assertEquals(2, laps.size());
		assertEquals(40, laps.get(0).getDistance());
		assertEquals(10, laps.get(1).getDistance());
		ArrayList<CSCWorkoutData> points = db.readCSCWorkoutData(ride.getStartTime());
		assertEquals(7, points.size());
		assertEquals(36000, points.get(6).getSpeed());
		assertEquals(60, points.get(6).getCadence());
		assertEquals(2, points.get(6).getLapNumber());
	}

	@Test
	public void rideWithoutSensorMeasuresFromLocationFixes() {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager gps = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		CSC_Fragmentactivity screen = Drive.tile("CSC", CSC_Fragmentactivity.class);
		screen.findViewById(R.id.csc_start_button).performClick();
		deliver();
		for (int s = 1; s <= 6; s++) {
			final String tick = "0:00:0" + s;
			Drive.until(tick, () -> tick.equals(text(screen, R.id.csc_main_duration_value)));
			if (s == 6) break;
			shadowOf(gps).simulateLocation(Fix.at(22.4400 + 0.0001 * s, 114.0200));
		}
		// no sensor: each second's fix is 11.07 m further north
		float[] step = new float[1];
		android.location.Location.distanceBetween(22.4400, 114.0200, 22.4401, 114.0200, step);
		assertEquals("0.04", text(screen, R.id.csc_main_distance_value));
		assertEquals(String.format("%.2f", step[0] * 3.6), text(screen, R.id.csc_main_spd_inst_value));
	}

	private static int epoch(String local) throws Exception {
		return (int) (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).getTime() / 1000);
	}

	/** A finished ride as the recording service stores it: summary, one row a second, laps. */
	private int storeRide(String start, int metres, int[] cadences) throws Exception {
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(app);
		int time = epoch(start);
		CSCSummaryData ride = new CSCSummaryData(time, metres, cadences.length, 4000, 75, 30000);
		ride.setZoneHigh(95);
		ride.setZoneNormal(80);
		ride.setZoneLow(60);
		db.CreateCSCSummary(ride, "U1");
		for (int i = 0; i < cadences.length; i++) {
			db.createCSCWorkoutData(time, new CSCWorkoutData(i < 5 ? 1 : 2, 22.44 + 0.001 * i, 114.02, 5, cadences[i], 25000, metres * (i + 1) / cadences.length, 0));
		}
		db.CreateCSCLapData(time, new CSCLapData(1, 5, 22.444, 114.02, 5, 5, metres / 2, 80, 20, 0));
		db.CreateCSCLapData(time, new CSCLapData(2, 10, 22.449, 114.02, 5, 5, metres - metres / 2, 70, 20, 0));
		return time;
	}

	@Test
	public void historyListsRidesShowsADetailAndChartsDistanceAndDeletes() throws Exception {
		storeRide("2024-02-20 18:00", 3000, new int[]{70, 70});
		storeRide("2024-03-05 07:30", 12500, new int[]{100, 90, 90, 70, 70, 70, 0, 0, 0, 0});
		int newest = storeRide("2024-03-06 07:30", 7500, new int[]{85, 85});
		CSC_Fragmentactivity live = Drive.tile("CSC", CSC_Fragmentactivity.class);
		shadowOf(live).clickMenuItem(R.id.main_csc_menu_history);
		CSCHistoryActivity history = Robolectric.buildActivity(CSCHistoryActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();

		ListView list = history.findViewById(R.id.csc_history_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("06/03/2024", ((TextView) row.findViewById(R.id.csc_history_list_date)).getText().toString());
		assertEquals("07:30", ((TextView) row.findViewById(R.id.csc_history_list_time)).getText().toString());
		assertEquals("7.50", ((TextView) row.findViewById(R.id.csc_history_list_distacne)).getText().toString());

		// the distance chart per ride (all-time total), per day (month total), per week (year total)
		String[] totals = {"Total 23.00 km", "Total 3.00 km", "Total 23.00 km"};
		String[] ranges = {"", "Feb 2024", "Year 2024"};
		int[] tabs = {R.id.csc_chart_tab_1, R.id.csc_chart_tab_2, R.id.csc_chart_tab_3};
		for (int t = 0; t < tabs.length; t++) {
			history.findViewById(tabs[t]).performClick();
			showFrame(history);
			View scroll = history.findViewById(R.id.csc_chart_scroll);
			scroll.scrollTo(scroll.getScrollX() + 1, 0);
			ShadowLooper.idleMainLooper();
			assertEquals(totals[t], text(history, R.id.csc_chart_distance_text));
			if (t > 0) assertEquals(ranges[t], text(history, R.id.csc_chart_time_range));
		}

		// the 5 March ride: zones 95 / 80 / 60 rpm
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		CSC_history_Fragmentactivity detail = Robolectric.buildActivity(CSC_history_Fragmentactivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("0:00:10", text(detail, R.id.csc_history_duration_val));
		assertEquals("12.50", text(detail, R.id.csc_history_distance_val));
		assertEquals("30.00", text(detail, R.id.csc_history_max_speed_val));
		assertEquals("10.0%", text(detail, R.id.csc_history_piechart_high_percentage));
		assertEquals("20.0%", text(detail, R.id.csc_history_piechart_normal_percentage));
		assertEquals("30.0%", text(detail, R.id.csc_history_piechart_low_percentage));
		assertEquals("40.0%", text(detail, R.id.csc_history_piechart_easy_percentage));
		assertEquals(2, ((ListView) detail.findViewById(R.id.csc_main_laplist_cadence_listview)).getAdapter().getCount());

		// delete the newest ride
		history.findViewById(R.id.csc_history_delete_layout).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.csc_history_date_checkbox).performClick();
		history.findViewById(R.id.csc_history_delete_layout).performClick();
		assertEquals(2, list.getAdapter().getCount());
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(app);
		assertEquals(null, db.readCSCSummary(newest));
		assertEquals(2, db.ReadAllCSCSummary().size());
		assertEquals(1, db.DeleteTable_Read().size());
	}

	/** Draws the screen once, as the display does after a change (the charts work out their visible dates while drawing). */
	private static void showFrame(Activity screen) {
		ShadowLooper.idleMainLooper();
		screen.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}
}
