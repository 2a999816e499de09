package com.gardenia.aldi_project.watch20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.settings.Settings_Watch;
import com.gardenia.aldi_project.settings.Settings_Watch_GPS20_Notification;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.gardenia.aldi_project.watch.WATCH_history;
import com.gardenia.aldi_project.watch.WATCH_history_Fragmentactivity;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.solviria.sdk.crane.GPS_ANCS_SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/** The GPS watch's screens on stored data: workouts, manual entry, the day view, the older watch, the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class GPS20ScreensTest {
	static final String START = "2025-03-14 09:30:00";

	Aldi_application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		prefs.edit().putString("Setting_GPS20_Device_ID", "C4:7F:51:0A:12:34").apply();
	}

	long millis(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
	}

	@Test
	public void aWorkoutTheServiceStoredIsListedAndShownWithTrackAndLaps() throws Exception {
		// what the service's decoder leaves in its own database once a session is retrieved
		DatabaseHandler_RaltaLix sdk = new DatabaseHandler_RaltaLix(app);
		sdk.CreateRallaTroSummary(new BLEwatch_summary_RaltaLix(0, millis(START), START, 10.5, 10.5, 3600, 650, 140, 171, 0, 0, 0, 12000, null, "1"), "U");
		ArrayList<BLEwatch_point_RaltaLix> track = new ArrayList<BLEwatch_point_RaltaLix>();
		for (int i = 0; i < 3; i++) {
			BLEwatch_point_RaltaLix p = new BLEwatch_point_RaltaLix(48.1 + i * 0.001, 11.5, 140 + i, 520);
			p.setDistance(i * 100);
			p.setSpeed(10.5);
			track.add(p);
		}
		sdk.CreateGPSSecondData_new(track, START, true);
		sdk.CreateGPSLapData(new BLEwatch_lap_RaltaLix(START, 1, 1.0, 340, 10.6, "5:40", 48.1, 11.5, 62, 139));
		app.sendBroadcast(new Intent("com.raltalix.device.get.data.finish.crane"));
		ShadowLooper.idleMainLooper();

		GPS20_workout list = Robolectric.buildActivity(GPS20_workout.class).setup().get();
		ListView rows = list.findViewById(R.id.HRM_history_list);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));	// the list ignores taps in its first second
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(GPS20_workout_Fragmentactivity.class.getName(), open.getComponent().getClassName());
		assertEquals(START, open.getStringExtra("HRM_form_Table_Name"));

		GPS20_workout_Fragmentactivity detail = Robolectric.buildActivity(GPS20_workout_Fragmentactivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("10.50", ((TextView) detail.findViewById(R.id.hrm_history_distance_val)).getText().toString());
		assertEquals(3, app.GPS20_getHistory_Pt().size());
		assertEquals(1, ((ListView) detail.findViewById(R.id.hrm_main_laplist_hr_listview)).getAdapter().getCount());
		// the service's temporary copy is cleared once the workout is in the app's database
		boolean cleared = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) cleared |= i.getBooleanExtra("Delete_TempGPS_Database", false);
		assertTrue(cleared);
	}

	@Test
	public void theServiceDatabaseReadsBackASessionsTrackByItsStartTimeAlsoOnceRedated() throws Exception {
		DatabaseHandler_RaltaLix sdk = new DatabaseHandler_RaltaLix(app);
		ArrayList<BLEwatch_point_RaltaLix> track = new ArrayList<BLEwatch_point_RaltaLix>();
		for (int i = 0; i < 3; i++) track.add(new BLEwatch_point_RaltaLix(48.1 + i * 0.001, 11.5, 140 + i, 520));
		sdk.CreateGPSSecondData_new(track, START, true);
		sdk.CreateGPSSecondData_new(new ArrayList<BLEwatch_point_RaltaLix>(track.subList(0, 1)), "2025-03-15 07:10:00", true);
		assertEquals(3, sdk.ReadGPSSecondData(START).size());
		assertEquals(141, sdk.ReadGPSSecondData(START).get(1).getHeartRate());
		String later = "2025-03-14 09:31:00";	// the session's start corrected on a later sync
		sdk.GPS_sync_createHRDataT(new BLEwatch_summary_RaltaLix(0, millis(START), START, 10.5, 10.5, 3600, 650, 140, 171, 0, 0, 0, 12000, null, "1"), "U");
		sdk.GPS_sync_createHRData(new BLEwatch_summary_RaltaLix(0, millis(later), later, 10.5, 10.5, 3540, 650, 140, 171, 0, 0, 0, 12000, null, "1"), START);
		assertEquals(3, sdk.ReadGPSSecondData(later).size());
	}

	@Test
	public void aManualWorkoutIsAddedFromTheFormListedAtOnceWithItsCaloriesAndDeletedForTheServerToo() throws Exception {
		ActivityController<GPS20_workout> screen = Robolectric.buildActivity(GPS20_workout.class).setup();
		GPS20_workout list = screen.get();
		list.findViewById(R.id.hrm_history_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		screen.pause();
		GPS20_workout_add_edit form = Robolectric.buildActivity(GPS20_workout_add_edit.class, add).setup().get();
		((EditText) form.findViewById(R.id.watch_form_date)).setText("2025-03-15");
		((EditText) form.findViewById(R.id.watch_form_time)).setText("07:10");
		((EditText) form.findViewById(R.id.watch_form_duration)).setText("30");
		((EditText) form.findViewById(R.id.watch_form_distance)).setText("5");
		((EditText) form.findViewById(R.id.watch_form_calories)).setText("310");
		form.findViewById(R.id.watch_form_save).performClick();
		assertTrue(form.isFinishing());
		screen.resume();	// back on the list: the new workout is there, with the calories as typed
		ListView shown = list.findViewById(R.id.HRM_history_list);
		assertEquals(1, shown.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(shown).performItemClick(0);
		GPS20_workout_Fragmentactivity detail = Robolectric.buildActivity(GPS20_workout_Fragmentactivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("310", ((TextView) detail.findViewById(R.id.hrm_history_calories_val)).getText().toString());

		ArrayList<HashMap<String, String>> rows = app.GPS20_getHistoryList();
		assertEquals(1, rows.size());
		assertEquals("5.00", rows.get(0).get("HRM_Histroy_Distance"));
		assertEquals("00:30:00", rows.get(0).get("HRM_Histroy_Duration"));
		assertEquals(10.0, new DatabaseHandler(app).ReadGPSSummary20("2025-03-15 07:10:00").getSpeed(), 0.001);

		app.GPS20_DeleteWorkout("2025-03-15 07:10:00");
		assertEquals(0, app.GPS20_getHistoryList().size());
		assertEquals("GPS", new DatabaseHandler(app).DeleteTable_Read().get(0).get("Table_Name"));
	}

	@Test
	public void anUnreadableFormStaysOpenAndStoresNothing() {
		GPS20_workout_add_edit form = Robolectric.buildActivity(GPS20_workout_add_edit.class).setup().get();
		((EditText) form.findViewById(R.id.watch_form_duration)).setText("");
		form.findViewById(R.id.watch_form_save).performClick();
		assertFalse(form.isFinishing());
		assertEquals(0, app.GPS20_getHistoryList().size());
	}

	@Test
	public void theDayViewShowsTheStoredDay() {
		String today = new SimpleDateFormat("yy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		Data_Daily_RaltaLix day = new Data_Daily_RaltaLix(today, 0, 8765, 4320000, 95, 210, 30, 170);
		day.setDeviceID("C4:7F:51:0A:12:34");
		ArrayList<Data_Daily_RaltaLix> days = new ArrayList<Data_Daily_RaltaLix>();
		days.add(day);
		new DatabaseHandler(app).createGPS20Data(days, "19016-C4:7F:51:0A:12:34");

		prefs.edit().putInt("WristBand_Main_Memory_Type", 1).apply();	// main page: steps on the left
		GPS20_Fragmentactivity screen = Robolectric.buildActivity(GPS20_Fragmentactivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));	// the main page sets its values a moment later
		assertEquals("8765", ((TextView) screen.findViewById(R.id.wb_main_left_but_val)).getText().toString());
		assertEquals("432 kcal", ((TextView) screen.findViewById(R.id.wb_main_right_but_val)).getText().toString());
		HashMap sleep = app.GPS20_getDailySummary(false);
		assertEquals(335, sleep.get("Sleep_Total_Time"));
		app.GPS20_LoadWeeklyData(Calendar.getInstance());
		assertEquals(8765, app.GPS20_getReportSummary(0).get("Weekly_Summary_Step"));
	}

	@Test
	public void theChartPageShowsMilesAndTheLiveHeartRateAlsoAfterARotation() {
		String today = new SimpleDateFormat("yy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		Data_Daily_RaltaLix day = new Data_Daily_RaltaLix(today, 123000000, 8765, 4320000, 95, 210, 30, 170);	// 12.30 km
		day.setDeviceID("C4:7F:51:0A:12:34");
		ArrayList<Data_Daily_RaltaLix> days = new ArrayList<Data_Daily_RaltaLix>();
		days.add(day);
		new DatabaseHandler(app).createGPS20Data(days, "19016-C4:7F:51:0A:12:34");
		prefs.edit().putBoolean("Setting_User_isMetric", false).putBoolean("Writband_Display_HR_Setting", true).apply();
		ActivityController<GPS20_Fragmentactivity> screen = Robolectric.buildActivity(GPS20_Fragmentactivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("7.64", ((TextView) screen.get().findViewById(R.id.wb_chart_distance_val)).getText().toString());
		screen.recreate();	// the phone is turned
		Intent now = new Intent("com.raltalix.status.update.crane");
		now.putExtra("Current_Step", 9000);
		now.putExtra("Current_HeartRate", 72);
		app.sendBroadcast(now);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("9000", ((TextView) screen.get().findViewById(R.id.wb_chart_step_val)).getText().toString());
		assertEquals("72", ((TextView) screen.get().findViewById(R.id.wb_chart_heartrate_val)).getText().toString());
	}

	@Test
	public void aWeekRunsFromItsSunday() {
		ArrayList<Data_Daily_RaltaLix> days = new ArrayList<Data_Daily_RaltaLix>();
		for (String date : new String[] { "25-03-10", "25-03-12" }) {	// Monday and Wednesday, 810 kcal as the year below
			Data_Daily_RaltaLix day = new Data_Daily_RaltaLix(date, 0, 4000, 8100000, 95, 210, 30, 170);
			day.setDeviceID("C4:7F:51:0A:12:34");
			days.add(day);
		}
		new DatabaseHandler(app).createGPS20Data(days, "19016-C4:7F:51:0A:12:34");
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2025, Calendar.MARCH, 12, 15, 0);
		app.GPS20_LoadWeeklyData(wednesday);
		assertEquals("25-03-09", app.GPS20_getReportSummary(0).get("Weekly_Summary_Start"));
		assertEquals(4000, app.GPS20_getReportSummary(0).get("Weekly_Summary_Step"));	// the daily average over the two days with records
		ArrayList<HashMap<String, Object>> bars = app.GPS20_getReportGraph(0, 2);
		assertEquals(2, bars.size());
		assertEquals(1, bars.get(0).get("Report_Data_Bar"));
		assertEquals(3, bars.get(1).get("Report_Data_Bar"));
		app.GPS20_LoadMonthlyData(wednesday);
		assertEquals("the 10th under its own day", 9, app.GPS20_getReportGraph(1, 2).get(0).get("Report_Data_Bar"));
		days.clear();
		Calendar date = Calendar.getInstance();
		for (date.set(2025, Calendar.JANUARY, 1); date.get(Calendar.YEAR) == 2025; date.add(Calendar.DATE, 1)) {	// 2025: 12.30 km and 810 kcal every day
			Data_Daily_RaltaLix day = new Data_Daily_RaltaLix(String.format(Locale.US, "25-%1$tm-%1$td", date), 123000000, 4000, 8100000, 95, 210, 30, 170);
			day.setDeviceID("C4:7F:51:0A:12:34");
			days.add(day);
		}
		new DatabaseHandler(app).createGPS20Data(days, "19016-C4:7F:51:0A:12:34");
		Calendar january = Calendar.getInstance();
		january.set(2025, Calendar.JANUARY, 15, 15, 0);
		app.GPS20_LoadMonthlyData(january);
		assertEquals("the daily average of the month", 123000000, app.GPS20_getReportSummary(1).get("Monthly_Summary_Distance"));
		assertEquals("distance in km x 100", 1230, app.GPS20_getReportGraph(1, 0).get(3).get("Report_Data_Bar_Value"));
		assertEquals("calories in kcal", 810, app.GPS20_getReportGraph(1, 1).get(3).get("Report_Data_Bar_Value"));
		app.GPS20_LoadYearData(january);
		assertEquals("a year of calories adds up", 8100000, app.GPS20_getReportSummary(2).get("Year_Summary_Calories"));
	}

	@Test
	public void minuteRecordsTheServiceStoredAreMovedAndShownInTheDayChart() throws Exception {
		ArrayList<Data_Fourbyte_RaltaLix> minutes = new ArrayList<Data_Fourbyte_RaltaLix>();
		for (String time : new String[] {"2025-06-05 10:01:00", "2025-06-18 10:01:00"}) {
			Data_Fourbyte_RaltaLix minute = new Data_Fourbyte_RaltaLix(0, 90, 120, 6, false, true);
			minute.setStartTime(millis(time));
			minutes.add(minute);
		}
		new DatabaseHandler_RaltaLix(app).MinuteCreateData("C4:7F:51:0A:12:34", minutes);	// as the service stores them
		Intent ready = new Intent("com.raltalix.status.data.ready.crane");
		// the relay's own receiver, on a thread of its own: a move that never ends (it once looped
		// for ever on a day 01-09) fails the test instead of holding it
		Thread relay = new Thread(() -> shadowOf(app).getReceiversForIntent(ready).get(0).onReceive(app, ready));
		relay.setDaemon(true);
		relay.start();
		relay.join(30000);
		assertFalse("the move ends", relay.isAlive());
		for (String day : new String[] {"2025-06-05 00:00:00", "2025-06-18 00:00:00"}) {
			Calendar shown = Calendar.getInstance();
			shown.setTimeInMillis(millis(day));
			app.GPS20_SetDBTime(shown);	// what the day arrows of the day view do
			app.GPS20_LoadDailyData();
			ArrayList<HashMap<String, Object>> steps = app.GPS20_getDailyGraph(0);
			assertEquals(1, steps.size());
			assertEquals(120, steps.get(0).get("Data_Value"));
		}
	}

	@Test
	public void theOlderWatchsWorkoutIsListedAndShown() throws Exception {
		app.GPS_AddWorkout(new BLEwatch_summary(1, millis(START), START, 7.25, 9.0, 2900, 420, 131, 160, 0, 0, 0, null, null));
		WATCH_history list = Robolectric.buildActivity(WATCH_history.class).setup().get();
		ListView rows = list.findViewById(R.id.HRM_history_list);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		WATCH_history_Fragmentactivity detail = Robolectric.buildActivity(WATCH_history_Fragmentactivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("7.25", ((TextView) detail.findViewById(R.id.hrm_history_distance_val)).getText().toString());
	}

	@Test
	public void theWatchScreensTakeTheLinkStatusOnlyFromTheAppAndIgnoreOneWithoutItsMessage() {
		Robolectric.buildActivity(GPS20_workout.class).setup();
		Robolectric.buildActivity(WATCH_history.class).setup();
		Robolectric.buildActivity(Settings_Watch.class).setup();
		Robolectric.buildActivity(GPS20_Fragmentactivity.class).setup();
		app.sendBroadcast(new Intent("GPS_Connected"));	// no Broadcast_Sending
		app.sendBroadcast(new Intent("GPS20_Message"));
		ShadowLooper.idleMainLooper();
		int receivers = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (!w.intentFilter.hasAction("GPS_Connected") && !w.intentFilter.hasAction("com.raltalix.status.data.ready.crane")) continue;	// the screens and the app's relay of the service
			assertTrue(w.broadcastReceiver.getClass().getName(), (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			receivers++;
		}
		assertEquals(5, receivers);
	}

	@Test
	public void theDebugScreensUbloxRetrieveDialogClosesWhenTheServiceEndsTheRetrieve() {
		prefs.edit().putBoolean("GPS20_ConnectionStatus", true).apply();
		GPS20_debug screen = Robolectric.buildActivity(GPS20_debug.class).setup().get();
		screen.findViewById(R.id.debug_ublox_download).performClick();
		Dialog retrieving = ShadowDialog.getLatestDialog();
		assertTrue(retrieving.isShowing());
		boolean asked = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) asked |= i.getBooleanExtra("RallaTro_Retrieve_ublox", false);
		assertTrue(asked);
		Intent status = new Intent(GPS_ANCS_SDK.RALTALIX_STATUS_UBLOX);	// as the service reports the retrieve
		status.putExtra("uBlox_Status", "Received : 1/32");
		app.sendBroadcast(status);
		ShadowLooper.idleMainLooper();
		assertTrue(retrieving.isShowing());
		status.putExtra("uBlox_Status", "uBlox files match");
		app.sendBroadcast(status);
		ShadowLooper.idleMainLooper();
		assertFalse(retrieving.isShowing());
	}

	@Test
	public void theNotificationFilterScreenStoresEachToggle() {
		Settings_Watch_GPS20_Notification screen = Robolectric.buildActivity(Settings_Watch_GPS20_Notification.class).setup().get();
		screen.findViewById(R.id.NotifyCall_switch).performClick();
		assertFalse(prefs.getBoolean("GPS20_Setting_Alert_Receive_Call", true));
		screen.findViewById(R.id.NotifyCall_switch).performClick();
		assertTrue(prefs.getBoolean("GPS20_Setting_Alert_Receive_Call", false));
	}
}
