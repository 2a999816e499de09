package com.gardenia.aldi_project.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldi_project.R;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.aldi_project.activitytracker.view.SmartWatchFirmwareUpgradeDialog;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;
import com.gardenia.aldi_project.internet.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The wristband screens on stored records: today, chart, sleep, history, heart-rate workouts, share, firmware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WristbandTestApp.class)
public class WristbandScreensTest {
	private Aldi_application app;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
	}

	private static boolean runUntil(BooleanSupplier done, int maxMillis) {
		for (int t = 0; t < maxMillis; t += 50) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		return done.getAsBoolean();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Today as the server download stores it: the day record (4321 steps, 3.5 km, 2 h deep, 3 h light, 1 h awake) and ten minutes of it. */
	private void storeToday() {
		String today = new SimpleDateFormat("yy-MM-dd").format(Calendar.getInstance().getTime());
		ArrayList<Data_Daily> days = new ArrayList<>();
		Data_Daily day = new Data_Daily(today, 35000000, 4321, 1200000, 120, 180, 60, 45);
		day.setDeviceID(BandStandIn.MAC);
		days.add(day);
		Calendar minute = Calendar.getInstance();
		minute.set(Calendar.HOUR_OF_DAY, 0);
		minute.set(Calendar.MINUTE, 30);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			Data_Fourbyte m = new Data_Fourbyte(1, 0, 40, 0, false, false);
			m.setStartTime(minute.getTimeInMillis() + i * 60000L);
			m.setDeviceID(BandStandIn.MAC);
			minutes.add(m);
		}
		ArrayList<ArrayList<Data_Fourbyte>> all = new ArrayList<>();
		all.add(minutes);
		app.syncdl_addWBData(days);
		app.syncdl_addWBData_Minute(all);
	}

	@Test
	public void todayChartSleepAndHistoryShowTheStoredDay() {
		storeToday();
		WB_Fragmentactivity screen = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		runUntil(() -> text(screen, R.id.wb_main_left_but_val).startsWith("3.50"), 2000);
		assertEquals("3.50 km", text(screen, R.id.wb_main_left_but_val));
		assertEquals("4321", text(screen, R.id.wb_chart_step_val));
		assertEquals("33.3%", text(screen, R.id.wb_sleep_deep_val));
		assertEquals("4321", text(screen, R.id.wb_history_step_val));
		assertEquals("today's kcal as history's", text(screen, R.id.wb_history_distcal_val), text(screen, R.id.wb_chart_burn_val));
		screen.findViewById(R.id.wb_history_graph_type).performClick();	// pick Distance
		AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) ((ViewGroup) shadowOf(types).getView()).getChildAt(0)).setValue(1);
		types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.wb_chart_tab_2).performClick();
		assertEquals("the Month box shows the picked measure", app.getString(R.string.Unit_Km), text(screen, R.id.wb_history_distcal_title));
		assertEquals("the chart has the stored minutes", 1, app.getDailyGraph(0).size());
		assertEquals("the day chart's buttons carry words", app.getString(R.string.wb_label_wb_chart_zoom_type) + app.getString(R.string.wb_label_wb_chart_zoom_in)
				+ app.getString(R.string.wb_label_wb_chart_zoom_out) + app.getString(R.string.wb_label_wb_chart_heartrate_but),
				text(screen, R.id.wb_chart_zoom_type) + text(screen, R.id.wb_chart_zoom_in) + text(screen, R.id.wb_chart_zoom_out) + text(screen, R.id.wb_chart_heartrate_but));
		assertEquals("the next download asks from the stored day", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
				app.CheckWB_LastUpdate());
	}

	@Test
	public void milesAreShownInMilesAndADayWithoutRecordShowsNoSleep() {
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0).edit().putBoolean("Setting_User_isMetric", false).commit();
		Data_Daily day = new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(Calendar.getInstance().getTime()), 10000000, 4321, 1200000, 120, 180, 60, 45);
		day.setDeviceID(BandStandIn.MAC);
		app.syncdl_addWBData(new ArrayList<>(java.util.Arrays.asList(day)));	// 1 km and 6 h of sleep today
		WB_Fragmentactivity screen = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		runUntil(() -> text(screen, R.id.wb_main_left_but_val).startsWith("0.62"), 2000);
		assertEquals("0.62 " + app.getString(R.string.Unit_Mile), text(screen, R.id.wb_main_left_but_val));
		assertEquals("0.62", text(screen, R.id.wb_chart_distance_val));
		screen.findViewById(R.id.wb_main_date_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("yesterday has no record", "0.0%", text(screen, R.id.wb_sleep_deep_val));
	}

	@Test
	public void aWeekRunsFromItsSundayWithOneColumnADay() {
		ArrayList<Data_Daily> days = new ArrayList<>();
		for (String date : new String[] { "25-03-10", "25-03-12" }) {	// Monday and Wednesday
			Data_Daily day = new Data_Daily(date, 35000000, date.endsWith("10") ? 3000 : 5000, 1200000, 120, 180, 60, 45);
			day.setDeviceID(BandStandIn.MAC);
			days.add(day);
		}
		app.syncdl_addWBData(days);
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2025, Calendar.MARCH, 12, 15, 0);
		app.LoadWeeklyData(wednesday);
		Map<String, Object> week = app.getReportSummary(0);
		assertEquals("25-03-09", week.get("Weekly_Summary_Start"));
		assertEquals(4000, week.get("Weekly_Summary_Step"));
		ArrayList<HashMap<String, Object>> bars = app.getReportGraph(0, 2);
		assertEquals(2, bars.size());
		assertEquals(1, bars.get(0).get("Report_Data_Bar"));
		assertEquals(3, bars.get(1).get("Report_Data_Bar"));
		assertEquals("one column a day in the week chart", -1, bars.get(0).get("Report_Data_TimeZone"));
		days.clear();
		Calendar date = Calendar.getInstance();
		for (date.set(2025, Calendar.JANUARY, 1); date.get(Calendar.YEAR) == 2025; date.add(Calendar.DATE, 1)) {	// 2025: 12.30 km and 810 kcal every day
			Data_Daily day = new Data_Daily(String.format("25-%1$tm-%1$td", date), 123000000, 4000, 8100000, 120, 180, 60, 45);
			day.setDeviceID(BandStandIn.MAC);
			days.add(day);
		}
		app.syncdl_addWBData(days);
		Calendar january = Calendar.getInstance();
		january.set(2025, Calendar.JANUARY, 15, 15, 0);
		app.LoadMonthlyData(january);
		assertEquals("the daily average of the month", 123000000, app.getReportSummary(1).get("Monthly_Summary_Distance"));
		assertEquals("distance in km x 100", 1230, app.getReportGraph(1, 0).get(3).get("Report_Data_Bar_Value"));
		assertEquals("calories in kcal", 810, app.getReportGraph(1, 1).get(3).get("Report_Data_Bar_Value"));
		app.LoadYearData(january);
		assertEquals("a year of calories adds up", 8100000, app.getReportSummary(2).get("Year_Summary_Calories"));
	}

	@Test
	public void sleepBarsAddUpToTheSleepTotals() throws Exception {
		// last night as the band stores it: asleep from 01:00 to 02:29 (a record a minute), moving now and then, then awake
		Calendar minute = Calendar.getInstance();
		minute.set(Calendar.HOUR_OF_DAY, 1);
		minute.set(Calendar.MINUTE, 0);
		ArrayList<Data_Fourbyte> night = new ArrayList<>();
		for (int i = 0; i <= 90; i++) {
			Data_Fourbyte m = new Data_Fourbyte(1, 0, i % 20 == 5 ? 200 : i % 7 == 3 ? 40 : i % 3, 0, i < 90, false);
			m.setStartTime(minute.getTimeInMillis() + i * 60000L);
			night.add(m);
		}
		DatabaseHandler db = new DatabaseHandler(app);
		String today = new SimpleDateFormat("yy-MM-dd").format(minute.getTime());
		db.MinuteDataTableCreate(minute.getTimeInMillis(), false);
		db.MinuteCreateData(BandStandIn.MAC, night, false);
		db.DailyReCalcuateData(BandStandIn.MAC, today, false);

		app.SetDBTime(minute);
		app.LoadDailyData();
		Map<String, Object> totals = app.getDailySummary(false);
		String[][] keys = { { "Sleep_Total_Time", "Deep_Sleep_Duration" }, { "Sleep_Light_Time", "Ligh_Sleep_Duration" }, { "Sleep_Wake_Time", "Wake_Up_Duration" } };
		for (int kind = 0; kind < 3; kind++) {
			int minutes = 0;
			for (Map<String, Object> bar : app.getSleepGraph(kind))
				minutes += (Integer) bar.get(keys[kind][1]);
			assertEquals(keys[kind][0], totals.get(keys[kind][0]), minutes);
		}
		assertEquals(90, totals.get("Sleep_Total_Time"));
	}

	@Test
	public void heartRateWorkoutOpensFromTheMenuAndIsDeleted() {
		new DatabaseHandler(app).HeartRateCreateData(new Data_HeartRate(1, "24-05-06 07:30:00", 25000000, 1234, 1500000, 1000, 120, 160, 150, 90,
				1800, 60, 300, 200, 1200), BandStandIn.MAC, false);
		WB_Fragmentactivity band = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		Menu menu = new PopupMenu(band, band.getWindow().getDecorView()).getMenu();
		band.onCreateOptionsMenu(menu);
		band.onOptionsItemSelected(menu.findItem(R.id.main_hrm_menu_history));
		Intent history = shadowOf(band).getNextStartedActivity();
		assertEquals(WB_HR_history.class.getName(), history.getComponent().getClassName());
		WB_HR_history list = Robolectric.buildActivity(WB_HR_history.class, history).setup().get();
		ListView rows = list.findViewById(R.id.HRM_history_list);
		assertEquals(1, rows.getAdapter().getCount());
		String listed = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.hrm_history_list_distacne)).getText().toString();

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		WB_HR_history_detail detail = Robolectric.buildActivity(WB_HR_history_detail.class, open).setup().get();
		assertEquals("1234", text(detail, R.id.wb_history_step_val));
		assertEquals("2.50", text(detail, R.id.wb_history_distance_val));
		assertEquals("list and detail show the same km", "2.50", listed);

		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.hrm_history_date_checkbox).performClick();
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(new DatabaseHandler(app).HeartRate_WorkoutExist("24-05-06 07:30:00"));
	}

	@Test
	public void todaysResultIsSharedAsALink() {
		TestServer.url();
		storeToday();
		WB_Fragmentactivity screen = Robolectric.buildActivity(WB_Fragmentactivity.class).setup().get();
		runUntil(() -> text(screen, R.id.wb_main_left_but_val).startsWith("3.50"), 2000);
		screen.findViewById(R.id.wb_main_share).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		Uri link = shadowOf(screen).getNextStartedActivity().getData();
		String id = link.getQueryParameter("photoID");
		assertTrue("posted to the server", runUntil(() -> TestServer.share(id) != null, 5000));
		Map<String, String> shared = TestServer.share(id);
		assertEquals("4321", shared.get(app.getString(R.string.Share_step)));
	}

	@Test
	public void smartWatchFirmwareIsDownloadedThenNeedsTheWatch() throws Exception {
		byte[] image = "smart watch image 2.0".getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(image);
		TestServer.putFile("eng/19007/19017/version.ini", ("2.0 sw20.zip x " + Long.toHexString(crc.getValue())).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("eng/19007/19017/sw20.zip", image);
		app.getSharedPreferences("bluetooth", 0).edit().putString("addressName", "SB1326H").commit();

		SmartWatchFirmwareUpgradeDialog screen = Robolectric.buildActivity(SmartWatchFirmwareUpgradeDialog.class).setup().get();
		assertTrue("no watch to update", runUntil(() -> text(screen, R.id.status_message).equals(app.getString(R.string.Firmware_No_Device)), 5000));
		File downloaded = new File(at_FtpFirmware.DFU_FILE_PATH);
		assertTrue(downloaded.exists());
		assertEquals(new String(image, StandardCharsets.UTF_8), new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
		runUntil(() -> false, 2500);
		assertTrue(screen.isFinishing());
	}
}
