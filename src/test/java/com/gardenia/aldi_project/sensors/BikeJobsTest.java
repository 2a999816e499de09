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
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.settings.Settings_CSC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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
		TestServer.url();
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
		screen.findViewById(R.id.csc_pause_button).performClick();
		deliver();
		SeekBar end = screen.findViewById(R.id.csc_slideend_button);
		end.setProgress(100);
		shadowOf(end).getOnSeekBarChangeListener().onStopTrackingTouch(end);
		deliver();
		assertEquals(Math.round(4 * step[0]), CSCDatabaseHandler.getInstance(app).ReadAllCSCSummary().get(0).getDistance());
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

	@Test
	public void yearChartWestOfGreenwichNamesTheYearOfItsFirstWeek() throws Exception {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			storeRide("2024-01-03 10:00", 5000, new int[]{80});
			CSC_Fragmentactivity live = Drive.tile("CSC", CSC_Fragmentactivity.class);
			shadowOf(live).clickMenuItem(R.id.main_csc_menu_history);
			CSCHistoryActivity history = Robolectric.buildActivity(CSCHistoryActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
			// the per-week chart's range starts on 1 January, midnight in GMT but still 2023 here
			history.findViewById(R.id.csc_chart_tab_3).performClick();
			showFrame(history);
			View scroll = history.findViewById(R.id.csc_chart_scroll);
			scroll.scrollTo(scroll.getScrollX() + 1, 0);
			ShadowLooper.idleMainLooper();
			assertEquals("Year 2024", text(history, R.id.csc_chart_time_range));
			assertEquals("Total 5.00 km", text(history, R.id.csc_chart_distance_text));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void weekChartInAGermanLocaleKeepsEarlyJanuaryInThePreviousYearsLastWeek() throws Exception {
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);	// the first week needs 4 days
		try {
			for (String day : new String[]{"2019-06-01", "2020-12-28", "2021-01-01", "2022-01-01"}) storeRide(day + " 10:00", 5000, new int[]{80});
			CSC_Fragmentactivity live = Drive.tile("CSC", CSC_Fragmentactivity.class);
			shadowOf(live).clickMenuItem(R.id.main_csc_menu_history);
			CSCHistoryActivity history = Robolectric.buildActivity(CSCHistoryActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
			history.findViewById(R.id.csc_chart_tab_3).performClick();
			ShadowLooper.idleMainLooper();
			ArrayList<Object> weeks = new ArrayList<>();
			for (java.util.HashMap<String, Object> bar : ReflectionHelpers.<ArrayList<java.util.HashMap<String, Object>>>getField(history.findViewById(R.id.csc_chart_graph), "Chart_Data")) weeks.add(bar.get("CSC_Chart_Week"));
			// 28 Dec 2020 and 1 Jan 2021 share week 53 of 2020 (52 + 53); 1 Jan 2022 is week 52 of 2021 (52 + 53 + 52)
			assertEquals("[22, 105, 157]", weeks.toString());
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void rideFormKeepsAnEmptyDistanceAndASmallMaxSpeedAndTakesALoneDot() {
		com.gardenia.aldi_project.csc.CSC_history_add_edit form = Robolectric.buildActivity(com.gardenia.aldi_project.csc.CSC_history_add_edit.class,
				new Intent(app, com.gardenia.aldi_project.csc.CSC_history_add_edit.class).putExtra("CSC_form_edit", false)).setup().get();
		TextView distance = form.findViewById(R.id.csc_edit_val_distance);
		TextView speed = form.findViewById(R.id.csc_edit_val_max_speed);
		distance.setText("");
		distance.getOnFocusChangeListener().onFocusChange(distance, false);
		assertEquals("0.00 " + app.getString(R.string.Unit_Km), distance.getText().toString());
		speed.setText(".");
		speed.getOnFocusChangeListener().onFocusChange(speed, false);
		assertEquals("0.00 " + app.getString(R.string.Unit_KmH), speed.getText().toString());
		speed.setText("0.5");
		speed.getOnFocusChangeListener().onFocusChange(speed, false);
		assertEquals("0.50 " + app.getString(R.string.Unit_KmH), speed.getText().toString());
	}

	@Test
	public void rideUploadKeepsSouthernAndWesternPositions() {
		assertTrue(new CSCWorkoutData(1, -33.86, -70.65, 5, 80, 25000, 100, 0).toTrackString(1).startsWith("1,-33.860000,-70.650000,"));
		assertTrue(new CSCLapData(1, 5, -33.86, -70.65, 5, 5, 100, 80, 20, 0).toLapString().contains(",-33.860000,-70.650000,"));
	}

	/** What another phone of the account sends to the ride endpoints. */
	private static String otherPhone(String endpoint, String email, String field, String json) throws Exception {
		return TestServer.post("sync5/" + endpoint, "email=" + email + "&pw=pw-ride&uniqueID=PHONE-B&" + field + "="
				+ java.net.URLEncoder.encode(json, "UTF-8"));
	}

	private static String otherRide(String rowId, String date, String km) {
		return "{\"uniqueID\":\"PHONE-B\",\"rowID\":\"" + rowId + "\",\"dateAndTime\":\"" + date + "\",\"duration\":\"600\","
				+ "\"distance\":\"" + km + "\",\"Max_speed\":\"31.000\",\"calories\":\"120\",\"Total_cadence\":\"82\","
				+ "\"cadence_level_1\":\"95\",\"cadence_level_2\":\"80\",\"cadence_level_3\":\"60\",\"wheel_circum\":\"2100\","
				+ "\"log_interval\":\"1\",\"manual\":\"0\",\"comment\":\"\",\"update_time\":\"" + date + "\","
				+ "\"track_string\":\"1,22.44,114.02,5,82,30.000,0.010,1,0|2,22.45,114.02,5,84,31.000,0.020,1,0|\","
				+ "\"lap_string\":\"1,600," + km + ",22.45,114.02,5,83,30.500,120.000,0|\"}";
	}

	/** Runs the app's sync and waits for the ride sync's last answer (the program's own completion event). */
	private void synchronize() {
		final int[] finished = {0};
		io.reactivex.disposables.Disposable listen = com.gardenia.aldi_project.rx.bus.RxBus.getInstance().toObservable()
				.subscribe(o -> { if (o instanceof com.gardenia.aldi_project.rx.bus.RxBus.CSCAPIEvent) finished[0]++; });
		app.DataSynchronization();
		Drive.until("ride sync", () -> finished[0] > 0);
		listen.dispose();
		assertTrue(com.gardenia.aldi_project.rx.bus.RxBus.CSCAPIEvent.isSuccess());
	}

	/** Registers the account on the test server and logs this phone (PHONE-A) in with it. */
	private void logIn(String email) {
		assertTrue(TestServer.register(email, "pw-ride", "Bo", "Rad"));
		TestServer.pointAppAt(app);
		prefs.edit().putInt("Setting_User_Mode", 1)
				.putString("Setting_User_Email_Encryt", com.gardenia.aldi_project.core.MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", com.gardenia.aldi_project.core.MainActivity.encryt_login_info_tiny("pw-ride"))
				.putString("Setting_User_Unique_Code", "PHONE-A").commit();
	}

	@Test
	public void ridesSyncWithTheServerDeletingUploadingAndDownloading() throws Exception {
		String email = "bike.sync@sensors.test";
		logIn(email);
		otherPhone("upload.php", email, "cscData", "{\"cscDB\":[" + otherRide("PHONE-B-1", "2024-04-02 09:00:00", "12.000") + ","
				+ otherRide("PHONE-B-2", "2024-04-03 09:00:00", "8.000") + "]}");
		int mine = storeRide("2024-04-01 08:00", 5000, new int[]{80, 80});

		// first sync: this phone's ride goes up, the other phone's two come down with their points and laps
		synchronize();
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(app);
		assertEquals(3, db.ReadAllCSCSummary().size());
		assertEquals(0, db.getCSCSyncData().size());
		int twelve = epoch("2024-04-02 09:00");
		assertEquals(12000, db.readCSCSummary(twelve).getDistance());
		assertEquals(31000, db.readCSCSummary(twelve).getMaxSpeed());
		assertEquals(2, db.readCSCWorkoutData(twelve).size());
		assertEquals(84, db.readCSCWorkoutData(twelve).get(1).getCadence());
		assertEquals(12000, db.readCSCLapData(twelve).get(0).getDistance());
		String down = TestServer.post("sync5/download.php", "email=" + email + "&pw=pw-ride&uniqueID=PHONE-C&download_all=true");
		assertTrue(down, down.contains("\"dateAndTime\":\"2024-04-01 08:00:00\""));
		assertTrue(down, down.contains("\"distance\":\"5.000\""));

		// the other phone deletes its 8 km ride, this phone deletes the 12 km one
		otherPhone("delete.php", email, "deleteData", "{\"deleteDB\":[{\"db\":\"CSC\",\"rowID\":\"PHONE-B-2,\"}]}");
		app.CSC_DeleteWorkout(twelve);
		synchronize();
		assertEquals(1, db.ReadAllCSCSummary().size());
		assertEquals(mine, db.ReadAllCSCSummary().get(0).getStartTime());
		assertEquals(0, db.DeleteTable_Read().size());
		down = TestServer.post("sync5/download.php", "email=" + email + "&pw=pw-ride&uniqueID=PHONE-D&download_all=true");
		assertTrue(down, down.contains("2024-04-01 08:00:00"));
		assertTrue(down, !down.contains("PHONE-B-1") && !down.contains("PHONE-B-2"));
	}

	@Test
	public void rideWithoutLapsIsUploadedBySync() throws Exception {
		String email = "bike.nolap@sensors.test";
		logIn(email);
		// a ride the service stopped itself at the day's end before any lap: summary and points, no lap table
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(app);
		int time = epoch("2024-04-05 23:00");
		db.CreateCSCSummary(new CSCSummaryData(time, 7000, 2, 4000, 75, 30000), "U1");
		db.createCSCWorkoutData(time, new CSCWorkoutData(1, 22.44, 114.02, 5, 80, 25000, 3500, 0));

		synchronize();
		assertEquals(0, db.getCSCSyncData().size());
		String down = TestServer.post("sync5/download.php", "email=" + email + "&pw=pw-ride&uniqueID=PHONE-C&download_all=true");
		assertTrue(down, down.contains("\"dateAndTime\":\"2024-04-05 23:00:00\""));
	}

	private static long crc(byte[] data) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		return crc.getValue();
	}

	@Test
	public void sensorSettingsPairUpdateFirmwareAndKeepZonesLapAndWheelSize() {
		bike.advertise();
		Settings_CSC settings = Drive.setting(R.id.allsetting_csc, Settings_CSC.class);
		settings.findViewById(R.id.setting_csc_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_csc_connect).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ADDRESS, prefs.getString("Setting_CSC_Device_ID", "---"));
		assertEquals(ADDRESS, text(settings, R.id.setting_csc_device_id));
		assertEquals(app.getString(R.string.Setting_Unpair), text(settings, R.id.setting_csc_pair_status));
		// two seconds after "paired" the screen connects; the sensor reports firmware 12
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(bike.acceptConnection());
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 12", text(settings, R.id.setting_csc_version));

		// cadence zones: each stays between its neighbours
		settings.findViewById(R.id.setting_csc_zone1_value).performClick();
		Drive.pick(99);
		assertEquals(100, prefs.getInt("Setting_CSC_Zone_High", 0));
		settings.findViewById(R.id.setting_csc_zone2_value).performClick();
		Drive.pick(119);
		assertEquals(99, prefs.getInt("Setting_CSC_Zone_Normal", 0));
		assertEquals("99", text(settings, R.id.setting_csc_zone2_value));
		settings.findViewById(R.id.setting_csc_zone3_value).performClick();
		Drive.pick(49);
		assertEquals(50, prefs.getInt("Setting_CSC_Zone_Low", 0));

		// wheel size (kept between 1000 and 3000 mm), auto lap off, lap distance to one decimal
		Drive.type(settings.findViewById(R.id.Setting_Wheel_Circumference), "3105");
		Drive.type(settings.findViewById(R.id.setting_csc_autolap_distance), "2.37");
		settings.findViewById(R.id.setting_csc_autolap_distance).clearFocus();
		assertEquals(3000, prefs.getInt("Setting_Wheel_Circumference", 0));
		assertEquals("3000 mm", text(settings, R.id.Setting_Wheel_Circumference));
		assertEquals(2300, prefs.getInt("Setting_CSC_Lap_Distance", 0));
		settings.findViewById(R.id.setting_csc_autolap_switch).performClick();
		assertEquals(false, prefs.getBoolean("Setting_CSC_Device", true));

		// firmware 13 on the server: checked, downloaded, handed to the DFU service; its end stores the version
		byte[] image = "csc firmware 13".getBytes();
		TestServer.putFile("firmware/CSC/firmware_android.ini", ("cscp 13 " + Long.toHexString(crc(image))).getBytes());
		TestServer.putFile("firmware/CSC/cscp13.zip", image);
		settings.findViewById(R.id.setting_csc_update).performClick();
		Drive.until("update offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_csc_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_csc_confirm).performClick();
		Drive.until("firmware download", () -> prefs.getBoolean("CSC_Device_Update_Process", false));
		Intent dfu = Drive.started(app, com.solviria.sdk.crane.DfuService.class);
		assertEquals(ADDRESS, dfu.getStringExtra(no.nordicsemi.android.dfu.DfuBaseService.EXTRA_DEVICE_ADDRESS));
		assertTrue(prefs.getBoolean("CSC_Device_Update_Process", false));
		Dfu.progress(app, ADDRESS, 50);
		Dfu.completed(app, ADDRESS);
		assertEquals(app.getString(R.string.Settings_Sub_VERSION) + " - 13", text(settings, R.id.setting_csc_version));
		assertEquals(false, prefs.getBoolean("CSC_Device_Update_Process", true));

		// unpair
		settings.findViewById(R.id.setting_csc_pair_status).performClick();
		assertEquals("---", prefs.getString("Setting_CSC_Device_ID", ""));
		assertEquals(app.getString(R.string.Setting_Pair), text(settings, R.id.setting_csc_pair_status));
	}

	@Test
	public void lapDistanceBelowATenthOrNotANumberKeepsANonZeroDistance() {
		Settings_CSC settings = Drive.setting(R.id.allsetting_csc, Settings_CSC.class);
		Drive.type(settings.findViewById(R.id.setting_csc_autolap_distance), "0.05");
		settings.findViewById(R.id.setting_csc_autolap_distance).clearFocus();
		assertEquals(1000, prefs.getInt("Setting_CSC_Lap_Distance", 0));
		Drive.type(settings.findViewById(R.id.setting_csc_autolap_distance), ".");
		settings.findViewById(R.id.setting_csc_autolap_distance).clearFocus();
		assertEquals(1000, prefs.getInt("Setting_CSC_Lap_Distance", 0));
	}

	@Test
	public void sensorSettingsResumeAnInterruptedUpdateShowsItsProgress() {
		prefs.edit().putString("Setting_CSC_Device_ID", ADDRESS).putBoolean("CSC_Device_Update_Process", true).commit();
		Drive.setting(R.id.allsetting_csc, Settings_CSC.class);
		android.app.AlertDialog resume = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		resume.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Draws the screen once, as the display does after a change (the charts work out their visible dates while drawing). */
	private static void showFrame(Activity screen) {
		ShadowLooper.idleMainLooper();
		screen.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}
}
