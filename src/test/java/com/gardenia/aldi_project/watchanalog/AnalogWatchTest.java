package com.gardenia.aldi_project.watchanalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.app.Notification;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.settings.Settings_Analog;
import com.gardenia.aldi_project.settings.Settings_Analog_Alert;
import com.gardenia.aldi_project.settings.Settings_Analog_Clock;
import com.solviria.camera.CameraDemo;
import com.solviria.camera.IncommingCallReceiver;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.DatabaseHandler;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.notification.NotificationListener;
import com.solviria.notification.PagingDialog;
import com.solviria.sdk.crane.DfuService;
import com.solviria.sdk.crane.Watch_SDK;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The analog watch's jobs, each from where the app starts it, against the watch stand-in:
 * pairing from the settings screen, the sync into the database, the dashboard pages, settings
 * pushed, phone events forwarded, the watch's button (camera, paging), the firmware update with a
 * file from the server replacement and the share link.
 */
@RunWith(RobolectricTestRunner.class)

public class AnalogWatchTest {
	static final String ADDRESS = "D0:39:72:A1:16:08";

	Aldi_application app;
	SharedPreferences prefs;
	AnalogWatchStandIn watch;
	ServiceController<Watch_SDK> sdk;
	int startId;
	final List<Intent> otherServices = new ArrayList<Intent>();
	Calendar today = Calendar.getInstance();

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
	}

	/** A watch of the given generation holding a night, a morning of walking and two days. */
	void watch(boolean led) {
		watch = new AnalogWatchStandIn(ADDRESS, led, "v1.0.5", 80);
		watch.clock.setTimeInMillis(today.getTimeInMillis());
		watch.clock.set(Calendar.HOUR_OF_DAY, 12);
		watch.clock.set(Calendar.MINUTE, 30);
		watch.clock.set(Calendar.SECOND, 0);
		watch.clock.set(Calendar.MILLISECOND, 0);
		watch.addSleep(60, 5);		// 01:31..02:30 deep
		watch.addSleep(30, 100);	// 02:31..03:00 light
		watch.addWalk(569, 0, 0, 0, false);	// 03:01..12:29 idle
		watch.addWalk(1, 100, 70, 5, true);	// 12:30
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		watch.addDay(yesterday, 40000000, 5000, 21000, 10, 200, 180, 45);
		watch.addDay(today, 700000, 100, 500, 30, 60, 30, 1);
	}

	/** Runs what the app started on the watch service (the service is created on its first start). */
	void pump() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (!Watch_SDK.class.getName().equals(started.getComponent().getClassName())) {
				otherServices.add(started);
				continue;
			}
			if (sdk == null) sdk = Robolectric.buildService(Watch_SDK.class, started).create();
			sdk.withIntent(started).startCommand(0, ++startId);
		}
	}

	/** Lets time pass on the main looper, with the real-time timers the link service and receivers use. */
	void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pump();
		}
	}

	/** After the app asked for the watch: the link service connects a second later, discovers a second after that. */
	void link() throws InterruptedException {
		run(1200);
		assertTrue("the app connects to the watch", watch.acceptConnection());
		Thread.sleep(1300);
		run(600);
	}

	/** The watch was paired before: the dashboard's start connects it, and the first sync runs. */
	void connectPaired(boolean led) throws InterruptedException {
		watch(led);
		prefs.edit().putString("Setting_Analog_Device_ID", ADDRESS).commit();
		app.AnalogWatch_ConnectingDevice();
		link();
	}

	boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction())) return true;
		return false;
	}

	/** Whether the app wrote this frame (bytes given as 0..255). */
	boolean wrote(List<byte[]> frames, int... frame) {
		byte[] bytes = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
		for (byte[] f : frames)
			if (java.util.Arrays.equals(f, bytes)) return true;
		return false;
	}

	static String hex(List<byte[]> frames) {
		StringBuilder b = new StringBuilder();
		for (byte[] f : frames) {
			for (byte x : f) b.append(String.format("%02X ", x));
			b.append("| ");
		}
		return b.toString();
	}

	static String yyMMdd(Calendar day) {
		return new SimpleDateFormat("yy-MM-dd").format(day.getTime());
	}

	@Test
	public void pairingFromTheSettingsScreenConnectsTheWatch() throws InterruptedException {
		watch(true);
		watch.advertise();
		Settings_Analog screen = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		pump();
		screen.findViewById(R.id.setting_analog_pair_status).performClick();
		Dialog pair = ShadowDialog.getLatestDialog();
		pair.findViewById(R.id.dialog_analog_connect).performClick();
		pump();
		link();

		assertEquals(ADDRESS, prefs.getString("Setting_Analog_Device_ID", "---"));
		assertEquals(ADDRESS, ((TextView) screen.findViewById(R.id.setting_analog_device_id)).getText().toString());
		assertTrue(prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
		assertEquals("v1.0.5", prefs.getString("Setting_Analog_Device_Version", "---"));
		assertTrue(app.AnalogWatch_GetStatus());
		assertEquals(80, app.getBatteryLevel());

		screen.findViewById(R.id.setting_analog_pair_status).performClick();
		assertEquals(app.getString(R.string.Settings_Sub_VERSION), ((TextView) screen.findViewById(R.id.setting_analog_version)).getText().toString());
	}

	@Test
	public void syncStoresSummaryMinutesAndDaysOfTheNewWatch() throws InterruptedException {
		connectPaired(true);
		assertTrue(broadcast(Watch_SDK.ANALOG_WATCH_DATA_READY));
		DatabaseHandler db = new DatabaseHandler(app);
		assertEquals(660, db.SummaryReadData(ADDRESS).getTotalMinute());
		Data_Daily day = db.DailyReadData(ADDRESS, yyMMdd(today));
		assertEquals(100, day.getStep());
		assertEquals(700000, day.getDistance());
		assertEquals(50000, day.getCalories());	// the watch's 500 (kcal x 100) as kcal x 10000
		List<Data_Fourbyte> minutes = db.MinuteReadDataTableName(ADDRESS, yyMMdd(today), true, -1);
		Data_Fourbyte last = minutes.get(minutes.size() - 1);
		assertEquals(watch.clock.getTimeInMillis(), last.getStartTime());
		assertEquals(100, last.getStep_or_Move());
		assertEquals(500, last.getCalories());
		assertTrue(last.getActiveStatus());
		int sleeping = 0;
		for (Data_Fourbyte m : minutes) if (m.getSleepStatus()) sleeping++;
		assertEquals(90, sleeping);
	}

	@Test
	public void syncStoresTheOldWatchsRecords() throws InterruptedException {
		connectPaired(false);
		assertTrue(wrote(watch.requests, 0xE1, 0xD0));
		DatabaseHandler db = new DatabaseHandler(app);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Data_Daily day = db.DailyReadData(ADDRESS, yyMMdd(yesterday));
		assertEquals(5000, day.getStep());
		assertEquals(40000000, day.getDistance());
		assertEquals(45, day.getActiveTime());
		List<Data_Fourbyte> minutes = db.MinuteReadDataTableName(ADDRESS, yyMMdd(today), true, -1);
		assertEquals(100, minutes.get(minutes.size() - 1).getStep_or_Move());
	}

	@Test
	public void deletingADaysMinutesEmptiesThatDayAndDeletingAllEmptiesEveryDay() {
		DatabaseHandler db = new DatabaseHandler(app);
		Calendar midnight = (Calendar) today.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int day = -1; day <= 0; day++) {	// noon yesterday and today, stored as the sync stores them
			Data_Fourbyte minute = new Data_Fourbyte(0, 100, 70, 5, false, true);
			minute.setStartTime(midnight.getTimeInMillis() + day * 86400000L + 43200000L);
			db.MinuteDataTableCreate(minute.getStartTime() - 1, false);
			minutes.add(minute);
		}
		db.MinuteCreateData(ADDRESS, minutes, false);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		db.MinuteDeleteDayData(ADDRESS, midnight.getTimeInMillis());
		assertEquals(0, db.MinuteReadDataTableName(ADDRESS, yyMMdd(today), true, -1).size());
		assertEquals(1, db.MinuteReadDataTableName(ADDRESS, yyMMdd(yesterday), true, -1).size());
		db.MinuteDeleteAllData(ADDRESS);
		assertEquals(0, db.MinuteReadDataTableName(ADDRESS, yyMMdd(yesterday), true, -1).size());
	}

	@Test
	public void dashboardPagesShowTheSyncedDay() throws InterruptedException {
		connectPaired(true);
		ActivityController<Analog_Fragmentactivity> screen = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup();
		run(300);
		Analog_Fragmentactivity a = screen.get();
		assertEquals(a.getString(R.string.Unit_Today), ((TextView) a.findViewById(R.id.wb_main_date)).getText().toString());
		assertEquals("100", ((TextView) a.findViewById(R.id.wb_chart_step_val)).getText().toString());
		assertEquals(1, app.Analog_getDailyGraph(0).size());	// one bar: the walking minute at 12:30
		assertEquals("66.7%", ((TextView) a.findViewById(R.id.wb_sleep_deep_val)).getText().toString());
		assertEquals("33.3%", ((TextView) a.findViewById(R.id.wb_sleep_light_val)).getText().toString());
		app.Analog_LoadWeeklyData(today);
		assertTrue((Integer) app.Analog_getReportSummary(0).get("Weekly_Summary_Step") > 0);
		a.findViewById(R.id.wb_main_date_left).performClick();
		assertEquals("5000", ((TextView) a.findViewById(R.id.wb_chart_step_val)).getText().toString());
	}

	@Test
	public void aDaysCaloriesAgreeOnMainAndHistoryPagesWithItsBarOnItsDay() throws InterruptedException {
		connectPaired(true);
		Analog_Fragmentactivity a = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
		run(300);
		assertEquals("5 " + a.getString(R.string.Unit_KCalories), ((TextView) a.findViewById(R.id.wb_main_right_but_val)).getText().toString());
		Calendar afternoon = (Calendar) today.clone();	// the history page loads its week at the time of day it opened
		afternoon.set(Calendar.HOUR_OF_DAY, 15);
		app.Analog_LoadWeeklyData(afternoon);
		List<java.util.HashMap<String, Object>> bars = app.Analog_getReportGraph(0, 1);
		java.util.HashMap<String, Object> todays = bars.get(bars.size() - 1);
		assertEquals("the week starts on Sunday", today.get(Calendar.DAY_OF_WEEK) - 1, todays.get("Report_Data_Bar"));
		assertEquals(5, todays.get("Report_Data_Bar_Value"));
		assertEquals("one column a day in the week chart", -1, todays.get("Report_Data_TimeZone"));
		ArrayList<Data_Daily> days = new ArrayList<Data_Daily>();
		Calendar date = Calendar.getInstance();
		for (date.set(2025, Calendar.JANUARY, 1); date.get(Calendar.YEAR) == 2025; date.add(Calendar.DATE, 1))	// 2025: 12.30 km and 810 kcal every day
			days.add(new Data_Daily(String.format("25-%1$tm-%1$td", date), 123000000, 4000, 8100000, 60, 120, 30, 45));
		days.add(new Data_Daily("20-12-17", 0, 4321, 0, 0, 0, 0, 0));	// and Thursday 17/12/2020, its week's only record
		new DatabaseHandler(app).DailyCreateData(ADDRESS, days);
		Calendar january = Calendar.getInstance();
		january.set(2025, Calendar.JANUARY, 15, 15, 0);
		app.Analog_LoadMonthlyData(january);
		assertEquals("the daily average of the month", 123000000, app.Analog_getReportSummary(1).get("Monthly_Summary_Distance"));
		assertEquals("distance in km x 100", 1230, app.Analog_getReportGraph(1, 0).get(3).get("Report_Data_Bar_Value"));
		app.Analog_LoadYearData(january);
		assertEquals("a year of calories adds up", 8100000, app.Analog_getReportSummary(2).get("Year_Summary_Calories"));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.UK);	// a Monday-first phone
		try {
			Analog_Fragmentactivity uk = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
			uk.findViewById(R.id.wb_history_calendar_icon).performClick();	// the history page's week picker
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2020, Calendar.DECEMBER, 17);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("the picked Thursday's week starts on its Sunday", "20-12-13", app.Analog_getReportSummary(0).get("Weekly_Summary_Start"));
			assertEquals("its steps in the week's daily average", "4321", ((TextView) uk.findViewById(R.id.wb_history_step_val)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void settingsArePushedToTheWatch() throws InterruptedException {
		connectPaired(true);
		Settings_Analog screen = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		pump();
		screen.findViewById(R.id.setting_analog_alarm_1_sel).performClick();
		pump();
		assertTrue(wrote(watch.settings, 0x0C, 1, 0, 9, 1));
		screen.findViewById(R.id.setting_analog_sleep_but).performClick();
		pump();
		assertTrue(wrote(watch.settings, 0x0E, 23, 0, 7, 0, 1));
		screen.findViewById(R.id.setting_analog_alert_incoming_but).performClick();
		pump();
		assertTrue(prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true) ? wrote(watch.requests, 0x05, 1, 0, 0, 5, 0, 5, 2, 5, 0, 0, 3)
				: wrote(watch.requests, 0x05, 1, 3, 0, 5, 0, 5, 2, 5, 0, 0, 3));

		Settings_Analog_Clock clock = Robolectric.buildActivity(Settings_Analog_Clock.class).setup().get();
		clock.findViewById(R.id.Setting_sync_time_sync_now).performClick();
		pump();
		byte[] hands = watch.requests.get(watch.requests.size() - 2);
		Calendar now = Calendar.getInstance();
		assertEquals(0x18, hands[0]);
		assertEquals(now.get(Calendar.HOUR_OF_DAY), hands[1]);
		assertArrayEquals(new byte[] {0x19, 0x00, 0x00}, watch.requests.get(watch.requests.size() - 1));
	}

	@Test
	public void phoneEventsAreForwardedToTheWatch() throws InterruptedException {
		connectPaired(true);
		prefs.edit().putBoolean("Analog_Watch_Alert_Call_AllOff", false).putBoolean("Analog_Watch_Alert_Msg_AllOff", false).commit();	// switched on
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "0123456");
		Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		ring.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0123456");
		new IncommingCallReceiver().onReceive(app, ring);
		Thread.sleep(700);
		run(200);
		assertTrue(wrote(watch.relayed, 0xA0, 0, 1, 1, 0, 0, 0, 0, 0));

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {new byte[] {0}});
		new SMSReceiver().onReceive(app, sms);
		Thread.sleep(1300);
		run(200);
		assertTrue(wrote(watch.relayed, 0xA0, 0, 4, 1, 0, 0, 0, 0, 0));

		watch.relayed.clear();
		NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
		Notification message = new Notification();
		message.extras.putString(Notification.EXTRA_TITLE, "Ann");
		message.extras.putCharSequence(Notification.EXTRA_TEXT, "on my way");
		listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, 0, message,
				android.os.Process.myUserHandle(), System.currentTimeMillis()));
		Thread.sleep(400);
		run(200);
		assertTrue(wrote(watch.relayed, 0xA0, 0, 4, 1, 0, 0, 0, 0, 0));
	}

	@Test
	public void watchButtonReleasesTheCameraOrPagesThePhone() throws InterruptedException {
		connectPaired(true);
		watch.pressButton();
		run(200);
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(CameraDemo.class.getName(), camera.getComponent().getClassName());
		watch.pressButton();
		run(200);
		assertTrue(broadcast(Watch_SDK.ANALOG_TAKE_PHOTO));

		prefs.edit().putBoolean("Analog_Watch_isPaging", true).commit();
		watch.pressButton();
		run(200);
		Intent paging = shadowOf(app).getNextStartedActivity();
		assertEquals(PagingDialog.class.getName(), paging.getComponent().getClassName());
		PagingDialog dialog = Robolectric.buildActivity(PagingDialog.class, paging).setup().get();
		dialog.findViewById(R.id.analog_watch_paging_finish).performClick();
		pump();
		assertTrue(dialog.isFinishing());
		assertArrayEquals(new byte[] {(byte) 0xEE, 0x04, 0x06, 0x04, 0x00, 0x03}, watch.requests.get(watch.requests.size() - 1));
	}

	/** Taps the firmware row and waits for the check's answer; its text. */
	String firmwareAnswer(Settings_Analog screen) throws InterruptedException {
		screen.findViewById(R.id.setting_analog_update).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == checking; i++)
			run(100);
		assertTrue("the check finishes", ShadowDialog.getLatestDialog() != checking);
		return ((TextView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView()).getText().toString();
	}

	@Test
	public void olderWatchIsOfferedTheServersNewerFirmware() throws Exception {
		TestServer.putFile("firmware/Android/analogwatch/firmware_android_2.ini", "analogwatch\nq_ver: 106\nt_ver: 106\n".getBytes("UTF-8"));
		connectPaired(false);	// its version v1.0.5
		Settings_Analog screen = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		pump();
		assertEquals(String.format(screen.getString(R.string.Firmware_Version_to_user), "106"), firmwareAnswer(screen));
		TestServer.putFile("firmware/Android/analogwatch/firmware_android_2.ini", "analogwatch\nq_ver: 105\nt_ver: 105\n".getBytes("UTF-8"));
		assertEquals(screen.getString(R.string.Internet_Firmware_Updated), firmwareAnswer(screen));
	}

	@Test
	public void firmwareUpdateSendsTheServersFileToTheWatch() throws Exception {
		byte[] zip = "firmware image 106".getBytes("UTF-8");
		CRC32 crc = new CRC32();
		crc.update(zip);
		TestServer.putFile("firmware/Android/nordic_watch/v106.zip", zip);
		TestServer.putFile("firmware/Android/nordic_watch/firmware_android.ini",
				("firmware106," + String.format("%08X", crc.getValue()) + "\n").getBytes("UTF-8"));
		connectPaired(true);
		Settings_Analog screen = Robolectric.buildActivity(Settings_Analog.class).setup().get();
		pump();
		assertEquals(screen.getString(R.string.Firmware_Version_to_user_nordic), firmwareAnswer(screen));
		android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dfu = null;
		for (int i = 0; i < 50 && dfu == null; i++) {
			run(100);
			for (Intent s : otherServices)
				if (DfuService.class.getName().equals(s.getComponent().getClassName())) dfu = s;
		}
		assertNotNull("the update starts " + otherServices + " " + ShadowDialog.getLatestDialog(), dfu);
		assertEquals(ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
		File sent = new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
		assertArrayEquals(zip, Files.readAllBytes(sent.toPath()));
	}

	@Test
	public void shareSendsTodaysFiguresToTheShareServer() throws InterruptedException {
		TestServer.url();
		connectPaired(true);
		Analog_Fragmentactivity a = Robolectric.buildActivity(Analog_Fragmentactivity.class).setup().get();
		run(200);
		a.findViewById(R.id.wb_main_share).performClick();
		android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(1);	// Twitter
		Intent tweet = shadowOf(app).getNextStartedActivity();
		String link = tweet.getData().toString();
		assertTrue(link, link.startsWith("https://twitter.com/intent/tweet?text="));
		String photo = link.substring(link.indexOf("photoID=") + 8, link.indexOf("%26"));
		java.util.Map<String, String> shared = null;
		for (int i = 0; i < 50 && shared == null; i++) {
			Thread.sleep(100);
			shared = TestServer.share(photo);
		}
		assertNotNull("the share link was posted", shared);
		assertEquals("100", shared.get(a.getString(R.string.Share_step)));

		a.findViewById(R.id.wb_main_share).performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);	// Facebook: without its app, its sharer page
		String page = shadowOf(app).getNextStartedActivity().getData().toString();
		assertTrue(page, page.startsWith("https://www.facebook.com/sharer/sharer.php?u=https://www.sharing-portal.example/sharing/index.php?photoID="));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void minuteTickPullsOnlyWhatTheWatchRecordedSinceTheLastSync() throws InterruptedException {
		connectPaired(true);
		watch.addWalk(5, 50, 30, 2, true);
		watch.clock.add(Calendar.MINUTE, 5);
		watch.requests.clear();
		Intent tick = new Intent(app, SMSReceiver.class);
		tick.putExtra("msg", "Per_minutes_AW");
		new SMSReceiver().onReceive(app, tick);
		run(300);
		assertTrue(hex(watch.requests), wrote(watch.requests, 0x01, 5, 0));
		assertTrue(wrote(watch.requests, 0x03, 1, 0));
		List<Data_Fourbyte> minutes = new DatabaseHandler(app).MinuteReadDataTableName(ADDRESS, yyMMdd(today), true, -1);
		assertEquals(665, minutes.size());
		assertEquals(watch.clock.getTimeInMillis(), minutes.get(minutes.size() - 1).getStartTime());
	}

	@Test
	public void alarmAlertStoresTheHighestFlashStrength() {
		Robolectric.buildActivity(Settings_Analog_Alert.class, new Intent().putExtra("Setting_Alert_Number", 0)).setup().get()
				.findViewById(R.id.setting_alert_flash_3).performClick();
		assertEquals(2, prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1));
	}

	@Test
	public void alertsAreOffUntilSwitchedOnAsTheSettingsScreenShowsThem() throws InterruptedException {
		connectPaired(true);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {new byte[] {0}});
		new SMSReceiver().onReceive(app, sms);
		Thread.sleep(1300);
		run(200);
		assertTrue(broadcast("com.solviria.sms.pass"));
		assertTrue(watch.relayed.isEmpty());
		Robolectric.buildActivity(Settings_Analog_Alert.class, new Intent().putExtra("Setting_Alert_Number", 1)).setup().get().onBackPressed();
		pump();
		assertTrue(hex(watch.requests), wrote(watch.requests, 0x05, 1, 0, 0, 5, 0, 5, 2, 5, 0, 0, 3));	// the call alert goes as off
	}

	@Test
	public void pagingKeepsThePhoneAwakeAndGivesBackItsRingerMode() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.provider.Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(60000, 0));
		PagingDialog dialog = Robolectric.buildActivity(PagingDialog.class).setup().get();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		dialog.findViewById(R.id.analog_watch_paging_finish).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void smsNotificationIsForwardedAfterAnotherNotificationWasRemoved() {
		NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
		listener.onNotificationRemoved(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, 0, new Notification(),
				android.os.Process.myUserHandle(), System.currentTimeMillis()));
		Notification message = new Notification();
		message.extras.putString(Notification.EXTRA_TITLE, "Ann");
		message.extras.putCharSequence(Notification.EXTRA_TEXT, "on my way");
		listener.onNotificationPosted(new StatusBarNotification("com.google.android.apps.messaging", "com.google.android.apps.messaging", 2, null, 0, 0, 0, message,
				android.os.Process.myUserHandle(), System.currentTimeMillis()));
		Intent forwarded = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (NotificationListener.ACTION_NOTIFICATION_SOCIAL.equals(i.getAction())) forwarded = i;
		assertEquals("SMS", forwarded.getStringExtra("Social Item"));
	}
}
