package com.gardenia.aldi_project.activitytracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aldi_project.R;
import com.dradanor.pxilibrary.BleStateHandler;
import com.dradanor.pxilibrary.IPCConstant;
import com.dradanor.pxilibrary.PxiBleOTAexecuter;
import com.dradanor.pxilibrary.PxiBleOTAhelper;
import com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ.SB1326HZFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.activitytracker.view.AT_Fragmentactivity;
import com.gardenia.aldi_project.activitytracker.view.AT_HR_history;
import com.gardenia.aldi_project.activitytracker.view.AT_HR_history_detail;
import com.gardenia.aldi_project.activitytracker.view.BraceletFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.view.WeatherSelectionActivity;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.CameraDemo;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;
import com.gardenia.aldi_project.rx.bus.RxBus;
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.settings.SedentarySettingActivity;
import com.gardenia.aldi_project.settings.Settings_Wristband;
import com.solviria.ulity.KCTUtils;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KCTDFUService;
import com.valbelia.bluetooth.TrackerStandIn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The activity tracker's jobs, driven from the screens and the service the app starts, against TrackerStandIn. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {
	private static final String MAC = "C1:22:33:44:55:66";
	private static final String NAME = "SB1007H";
	private Aldi_application app;
	private SharedPreferences prefs;
	private TrackerStandIn tracker;
	private ServiceController<KCTBluetoothService> service;

	@BeforeClass
	public static void server() {
		// the Retrofit clients take the server's address when their classes load
		TestServer.url();
	}

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		tracker = new TrackerStandIn(MAC, NAME);
		// the SDK is one per process: each test starts it again with its own application
		KCTBluetoothManager.getInstance().destroy();
	}

	/** Year, month (1..12) and day of the day that many days back. */
	private static int[] day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		KCTBluetoothManager.getInstance().destroy();
		ReflectionHelpers.setStaticField(ActivityDatabaseHandler.class, "_instance", null);
		KCTBluetoothService.isDFU = false;
	}

	/**
	 * Runs the main looper in 10 ms steps, each followed by 10 ms of real time for the SDK's and the
	 * network's threads (the SDK's answer timeouts count looper time), until the condition holds.
	 */
	private static boolean runUntil(BooleanSupplier done, int maxMillis) {
		for (int t = 0; t < maxMillis; t += 10) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return done.getAsBoolean();
	}

	/** The service as Android makes it after the application's startService. */
	private KCTBluetoothService startService() {
		service = Robolectric.buildService(KCTBluetoothService.class).create();
		return service.get();
	}

	private static boolean connected() {
		return KCTBluetoothManager.getInstance().getConnectState() == 3;
	}

	private boolean synced() {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("Data_Finished".equals(i.getStringExtra("Broadcast_Sending")))
				return true;
		return false;
	}

	/** The paired tracker comes into range and the service connects and syncs it. */
	private void connectPaired() {
		prefs.edit().putBoolean("CONNECT_NEW_TRACKER", true).putString("TRACKER_ADDRESS", MAC).commit();
		startService();
		tracker.advertise();
		assertTrue("tracker connects", runUntil(TrackerJobsTest::connected, 20000));
		assertTrue("sync ends", runUntil(this::synced, 30000));
	}

	@Test
	public void pairingFromWristbandSettingsConnectsTrackerAndReadsFirmwareAndBattery() {
		boolean started = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			started |= i.getComponent().getClassName().equals(KCTBluetoothService.class.getName());
		assertTrue("the application starts the tracker service", started);
		startService();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Settings_Wristband settings = Robolectric.buildActivity(Settings_Wristband.class).setup().get();
		settings.findViewById(R.id.setting_band_pair_status).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog(settings, "fragment_tracker_selection").findViewById(R.id.buttonNewTracker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog(settings, "fragment_tracker_instruction").findViewById(R.id.buttonPairing).performClick();
		runUntil(() -> false, 1500);
		tracker.advertise();

		assertTrue("paired", runUntil(() -> prefs.getBoolean("CONNECT_NEW_TRACKER", false) && connected(), 20000));
		assertEquals(MAC, prefs.getString("TRACKER_ADDRESS", "---"));
		assertEquals(NAME, app.getSharedPreferences("bluetooth", 0).getString("addressName", ""));
		assertTrue(runUntil(() -> "v1.2.3".equals(prefs.getString("Setting_Band_Device_Version", "---")), 10000));
		assertTrue(runUntil(() -> Aldi_application.getKCTService().getBatteryLevel() == tracker.battery, 10000));
	}

	private static android.view.View dialog(Settings_Wristband settings, String tag) {
		return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
	}

	@Test
	public void unknownTrackerInRangeIsNotConnectedWhenNotPairing() {
		startService();
		KCTBluetoothManager.getInstance().scanDevice(true);
		tracker.advertise();
		runUntil(() -> false, 3000);
		assertFalse(connected());
		assertEquals("---", prefs.getString("TRACKER_ADDRESS", "---"));
		assertFalse("no sync without a link", Aldi_application.getKCTService().syncBracelet());
	}

	@Test
	public void droppedTrackerIsFoundAgain() {
		connectPaired();
		tracker.drop();
		assertTrue(runUntil(() -> KCTBluetoothManager.getInstance().getConnectState() == 4, 10000));
		tracker.advertise();
		assertTrue("reconnects", runUntil(TrackerJobsTest::connected, 20000));
	}

	@Test
	public void syncStoresTheDayAndTheScreensShowIt() {
		int[] d = day(0), night = day(1);
		int[] steps = new int[24];
		steps[8] = 1000;
		steps[9] = 2500;
		tracker.addSteps(d[0], d[1], d[2], steps);
		tracker.addHeartRate(d[0], d[1], d[2], 9, 15, 0, 72);
		tracker.addHeartRate(d[0], d[1], d[2], 9, 45, 0, 80);
		// the night began yesterday
		tracker.addSleep(night[0], night[1], night[2], 1, 23, 0);
		tracker.addSleep(night[0], night[1], night[2], 2, 0, 30);
		tracker.addSleep(night[0], night[1], night[2], 1, 3, 0);
		tracker.addSleep(night[0], night[1], night[2], 0, 6, 30);
		tracker.addWorkout(d[0], d[1], d[2], 10, 0, 10, 30, 2, 3000, 150.5f);
		connectPaired();

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		long from = today.getTimeInMillis() / 1000;
		ActivityDatabaseHandler db = ActivityDatabaseHandler.getInstance(app);
		assertEquals(2500, db.getStep(from, from + 86399));
		assertEquals(1, db.getSports().size());
		assertEquals(3000, db.getSports().get(0).getSteps());

		AT_Fragmentactivity host = Robolectric.buildActivity(AT_Fragmentactivity.class).setup().get();
		runUntil(() -> false, 500);
		assertEquals("2500", ((TextView) host.findViewById(R.id.wb_chart_step_val)).getText().toString());
		assertEquals("76", ((TextView) host.findViewById(R.id.wb_chart_heartrate_val)).getText().toString());
		// 150 min deep, 300 min light, the waking last
		assertEquals("33.3%", ((TextView) host.findViewById(R.id.wb_sleep_deep_val)).getText().toString());
		assertEquals("66.7%", ((TextView) host.findViewById(R.id.wb_sleep_light_val)).getText().toString());

		AT_HR_history workouts = Robolectric.buildActivity(AT_HR_history.class).setup().get();
		ListView list = workouts.findViewById(R.id.HRM_history_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void mondayFirstWeekHistoryOnASundayShowsTheWeekEndingThatSunday() {
		// Monday first is the default; Sunday 16 March 2025 and the Monday after each have steps
		ArrayList<ActivityData> days = new ArrayList<>();
		days.add(new ActivityData(0, 2025, 3, 16, 12, 1234, 1f, 50f));
		days.add(new ActivityData(0, 2025, 3, 17, 12, 5678, 4f, 200f));
		ActivityDatabaseHandler.getInstance(app).insertActivities(days);
		AT_Fragmentactivity host = Robolectric.buildActivity(AT_Fragmentactivity.class).setup().get();
		host.findViewById(R.id.at_history_calendar_icon).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, Calendar.MARCH, 16);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1234", ((TextView) host.findViewById(R.id.wb_history_step_val)).getText().toString());
		// Monday 10 March's week, as the Monday itself is numbered
		assertEquals(host.getString(R.string.Unit_Week) + "  11  2025", ((TextView) host.findViewById(R.id.at_history_date)).getText().toString());
	}

	@Test
	public void monthHistoryPutsADayAfterTheClockChangeOnItsOwnBar() {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			// clocks go forward on 9 March 2025; the 10th's first record is at midnight
			ArrayList<ActivityData> days = new ArrayList<>();
			days.add(new ActivityData(0, 2025, 3, 9, 12, 300, 0.2f, 10f));
			days.add(new ActivityData(0, 2025, 3, 10, 0, 500, 0.4f, 20f));
			ActivityDatabaseHandler.getInstance(app).insertActivities(days);
			AT_Fragmentactivity host = Robolectric.buildActivity(AT_Fragmentactivity.class).setup().get();
			host.findViewById(R.id.wb_chart_tab_2).performClick();
			host.findViewById(R.id.at_history_calendar_icon).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2025, Calendar.MARCH, 1);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			java.util.List<java.util.HashMap<String, Object>> bars = ReflectionHelpers.getField(host.findViewById(R.id.wb_history_graph_month), "Monthly_Graph_Step");
			assertEquals(2, bars.size());
			assertEquals(8, bars.get(0).get("Report_Data_Bar"));
			assertEquals(9, bars.get(1).get("Report_Data_Bar"));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void workoutDetailShowsMilesForImperialUsers() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).putInt("Setting_User_Height", 180).putBoolean("Setting_User_isMale", true).commit();
		// 10,000 steps at 180 cm are 7.2 km, that is 4.47 miles, in half an hour: 8.95 mph
		Intent open = new Intent(app, AT_HR_history_detail.class).putExtra("WB_HR_form_Table_Name", new SportData(1700000000L, 1700001800L, 2, 10000, 300f));
		AT_HR_history_detail detail = Robolectric.buildActivity(AT_HR_history_detail.class, open).setup().get();
		assertEquals("4.47", ((TextView) detail.findViewById(R.id.at_history_distance_val)).getText().toString());
		assertEquals("8.95", ((TextView) detail.findViewById(R.id.at_history_speedpace_val)).getText().toString());
	}

	@Test
	public void liveDistanceOnTheChartPageIsInMilesForImperialUsers() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		AT_Fragmentactivity host = Robolectric.buildActivity(AT_Fragmentactivity.class).setup().get();
		// 10 km are 6.21 miles
		RxBus.getInstance().send(new RxBus.ATRealTimePedometer(12000, 10f, 400f));
		TextView miles = host.findViewById(R.id.wb_chart_distance_val);
		assertTrue(runUntil(() -> "6.21".equals(miles.getText().toString()), 2000));
	}

	@Test
	public void settingsArePushedToTheTracker() {
		connectPaired();
		SedentarySettingActivity sedentary = Robolectric.buildActivity(SedentarySettingActivity.class).setup().get();
		sedentary.findViewById(R.id.sedentarySwitch).performClick();
		assertTrue(runUntil(() -> !tracker.sent(0x02, 0x25).isEmpty(), 5000));
		byte[] p = TrackerStandIn.payload(tracker.sent(0x02, 0x25).get(0));
		assertEquals(1, p[0]); // on
		assertEquals(9, p[1]);
		assertEquals(18, p[2]);
		assertEquals(30, p[4]); // minutes

		prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).putInt("User_Band_Alarm_1_Hour", 6).putInt("User_Band_Alarm_1_Minute", 45).commit();
		KCTBluetoothService kct = Aldi_application.getKCTService();
		kct.updateAlarms();
		kct.findDevice();
		kct.factoryReset();
		assertTrue(runUntil(() -> !tracker.sent(0x02, 0x21).isEmpty() && !tracker.sent(0x05, 0x50).isEmpty()
				&& !tracker.sent(0x0C, 0xCC).isEmpty(), 5000));
		byte[] alarms = TrackerStandIn.payload(tracker.sent(0x02, 0x21).get(0));
		assertEquals(6, alarms[0]);
		assertEquals(45, alarms[1]);
		assertEquals(1, alarms[4]);
		assertEquals(0, alarms[9]); // alarm 2 off
		assertFalse("time set on connect", tracker.sent(0x02, 0x20).isEmpty());
	}

	@Test
	public void anIncomingCallFollowsTheCallAlertSwitchOnly() {
		connectPaired();
		prefs.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", true).putBoolean("Ancs_Watch_Alert_Msg_AllOff", true).commit();
		KCTUtils.sendNotificationToNewTracker(app, KCTUtils.NotificationType.INCOMING, "0123456789");
		assertTrue("call alerts on", runUntil(() -> tracker.sent(0x06, 0x60).size() == 1, 5000));
		assertEquals(0, TrackerStandIn.payload(tracker.sent(0x06, 0x60).get(0))[0]); // incoming call
		prefs.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", true).commit();
		KCTUtils.sendNotificationToNewTracker(app, KCTUtils.NotificationType.INCOMING, "0123456789");
		assertFalse("call alerts off", runUntil(() -> tracker.sent(0x06, 0x60).size() > 1, 1000));
	}

	@Test
	public void pickedCityWeatherIsSentToTheTracker() {
		TestServer.addWeather("{\"id\":2950159,\"name\":\"Berlin\",\"coord\":{\"lat\":52.52,\"lon\":13.41},\"sys\":{\"country\":\"DE\"},"
				+ "\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\"}],\"main\":{\"temp\":288.15,\"temp_min\":285.15,\"temp_max\":291.15}}");
		connectPaired();
		WeatherSelectionActivity screen = Robolectric.buildActivity(WeatherSelectionActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.city_search_text)).setText("Berlin");
		screen.findViewById(R.id.city_search_button).performClick();
		ListView cities = screen.findViewById(R.id.weather_city_list);
		assertTrue("cities listed", runUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1, 10000));
		cities.performItemClick(null, 0, 0);

		// firmware 1.2.3.0 (above 1.1.1.0) takes each day as lowest, highest, condition, current
		assertTrue(runUntil(() -> !tracker.sent(0x03, 0x30).isEmpty(), 5000));
		byte[] p = TrackerStandIn.payload(tracker.sent(0x03, 0x30).get(0));
		assertEquals(4, p.length);
		assertEquals(12, p[0]); // lowest, °C
		assertEquals(18, p[1]);
		assertEquals(5, p[2]); // rain
		assertEquals(15, p[3]);
		assertEquals("Berlin", prefs.getString("weather_city", ""));
		assertEquals(2950159, prefs.getInt("weather_city_id", 0));
	}

	@Test
	public void trackerKeysDriveTheCamera() {
		connectPaired();
		Aldi_application.getKCTService().takePicture(true);
		CameraDemo camera = Robolectric.buildActivity(CameraDemo.class).setup().get();
		assertTrue(runUntil(() -> !tracker.sent(0x04, 0x46).isEmpty(), 5000));
		assertEquals(1, TrackerStandIn.payload(tracker.sent(0x04, 0x46).get(0))[0]);
		tracker.press(0x48);
		assertTrue("closed from the tracker", runUntil(camera::isFinishing, 5000));
	}

	@Test
	public void syncedDaysAndWorkoutsAreUploaded() {
		String email = "tracker@mail.example";
		assertTrue(TestServer.register(email, "5678", "Tra", "Cker"));
		prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny("5678"))
				.putString("Setting_User_Unique_Code", "UC1").commit();
		int[] d = day(0);
		int[] steps = new int[24];
		steps[7] = 400;
		tracker.addSteps(d[0], d[1], d[2], steps);
		tracker.addWorkout(d[0], d[1], d[2], 7, 0, 7, 20, 1, 400, 20f);
		connectPaired();
		ActivityDatabaseHandler db = ActivityDatabaseHandler.getInstance(app);
		assertTrue("days taken", runUntil(() -> db.getLatestActivitySyncDate() == 0, 20000));
		assertTrue("workouts taken", runUntil(() -> db.getUnsyncedSports().isEmpty(), 20000));
		boolean sent = false;
		for (String r : TestServer.requests())
			sent |= r.startsWith(email + " /sync4/index2.php");
		assertTrue(sent);
	}

	@Test
	public void braceletFirmwareUpgradeEntersDfuAndStartsTheUpdate() throws Exception {
		byte[] image = "tracker firmware image".getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(image);
		// the tracker named SB1007H takes the 20016 firmware
		TestServer.putFile("eng/19007/20016/version.ini", ("v1.3.0 fw130.zip 0 " + Long.toHexString(crc.getValue())).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("eng/19007/20016/fw130.zip", image);
		connectPaired();

		AT_Fragmentactivity host = Robolectric.buildActivity(AT_Fragmentactivity.class).setup().get();
		new BraceletFirmwareUpgradeDialog(host).show();
		assertTrue("enter DFU sent", runUntil(() -> !tracker.sent(0x01, 0x10).isEmpty(), 20000));
		assertTrue(runUntil(() -> KCTBluetoothService.isDFU, 5000));
		assertEquals(image.length, new java.io.File(at_FtpFirmware.DFU_FILE_PATH).length());

		tracker.restartInBootLoader(Utils.getNewMac(MAC));
		assertTrue("update started on the boot loader", runUntil(() -> {
			Intent i = shadowOf(app).peekNextStartedService();
			while (i != null && !i.getComponent().getClassName().equals(KCTDFUService.class.getName())) {
				shadowOf(app).getNextStartedService();
				i = shadowOf(app).peekNextStartedService();
			}
			return i != null;
		}, 20000));
		assertNotNull("declared", app.getPackageManager().resolveService(shadowOf(app).peekNextStartedService(), 0));
	}

	private static final String BAND = "C1:22:33:44:55:77";
	private static final UUID OTA_SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	private static final UUID OTA_CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

	/** The state handler's update executer, set up on a link the band has connected. */
	private static PxiBleOTAexecuter executerOn(BleStateHandler handler, BluetoothGatt gatt) {
		shadowOf(gatt).notifyConnection(BAND);
		PxiBleOTAexecuter ota = ReflectionHelpers.getField(handler, "pxiBleOTAexecuter");
		ota.setOTAgatt(gatt);
		ota.setPxiOTAcharacteristic(otaCharacteristic());
		ota.setUIhandler(new Handler(Looper.getMainLooper()));
		return ota;
	}

	private static BluetoothGattCharacteristic otaCharacteristic() {
		BluetoothGattService service = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(OTA_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(c);
		return c;
	}

	@Test
	public void bandFirmwareUpdateEndsWhenTheStackRefusesAWrite() throws Exception {
		byte[] image = "band firmware image".getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(image);
		TestServer.putFile("eng/19007/21001/version.ini", ("1.0.1 band_V1.0.1.bin 0 " + Long.toHexString(crc.getValue())).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("eng/19007/21001/band_V1.0.1.bin", image);
		app.getSharedPreferences("bluetooth", 0).edit().putString("address", BAND).commit();
		final BluetoothGatt[] link = new BluetoothGatt[1];
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND);
		shadowOf(band).setGattConnectionInterceptor(gatt -> {
			link[0] = gatt;
			final ShadowBluetoothGatt shadow = shadowOf(gatt);
			shadow.addDiscoverableService(otaCharacteristic().getService());
			final BluetoothGattCallback ota = shadow.getGattCallback();
			shadow.setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					ota.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					ota.onServicesDiscovered(g, status);
				}

				@Override
				public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
					ota.onMtuChanged(g, mtu, status);
				}

				@Override
				public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					ota.onCharacteristicRead(g, c, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					ota.onCharacteristicWrite(g, c, status);
					// the stack takes the version check's write, then is busy
					shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
				}
			});
			new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(BAND));
		});

		SB1326HZFirmwareUpgradeDialog screen = Robolectric.buildActivity(SB1326HZFirmwareUpgradeDialog.class).setup().get();
		assertTrue("the update ends and its screen closes", runUntil(screen::isFinishing, 15000));
		assertTrue(shadowOf(link[0]).isClosed());
	}

	@Test
	public void bandImageEndingInsideTheLastWriteOfAnObjectIsSentWhole() {
		byte[] image = new byte[45];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) (i + 1);
		PxiBleOTAhelper.getInstance().setSourceFile(image);
		// the band's init answer: 50-byte objects written 20 bytes at a time, checked at each object's end
		IPCConstant.offset = 0;
		IPCConstant.max_object_size = 50;
		IPCConstant.mtu_size = 20;
		IPCConstant._prn_threshold = 100;
		IPCConstant.crc_current = 0;
		IPCConstant.ota_retransmit = false;
		final PxiBleOTAexecuter ota = new PxiBleOTAexecuter();
		final ByteArrayOutputStream flashed = new ByteArrayOutputStream();
		BluetoothGattCharacteristic c = otaCharacteristic();
		BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND).connectGatt(app, false, new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic w, int status) {
				ota.setGattWriteStatus(status);
				byte[] v = w.getValue();
				if (v.length == 0) {
					IPCConstant.notify_obj_create = true; // object created (or the new image started)
				} else if (v.length == 17 && v[0] == IPCConstant.CMD_FW_UPGRADE) {
					IPCConstant.notify_upgrade = true;
				} else {
					flashed.write(v, 0, v.length);
					if (flashed.size() % 50 == 0 || flashed.size() == image.length) {
						int sum = 0;
						for (byte b : flashed.toByteArray())
							sum += b & 0xFF;
						IPCConstant.crc = (short) sum;
						IPCConstant.notify_prn = true;
					}
				}
			}
		});
		ota.setOTAgatt(gatt);
		ota.setPxiOTAcharacteristic(c);
		ota.setUIhandler(new Handler(Looper.getMainLooper()));
		try {
			ota.task2();
		} finally {
			IPCConstant.notify_obj_create = false;
			IPCConstant.notify_prn = false;
			IPCConstant.notify_upgrade = false;
		}
		assertArrayEquals(image, flashed.toByteArray());
	}

	@Test
	public void bandUpdateThreadIsFreedWhenAWriteFailsAndTheLinkDrops() throws Exception {
		byte[] image = new byte[45];
		int sum = 0;
		for (int i = 0; i < image.length; i++)
			sum += image[i] = (byte) (i + 1);
		PxiBleOTAhelper.getInstance().setSourceFile(image);
		// the band fails the write of the object's create (1st write), or of the upgrade command (5th)
		for (final int failing : new int[] { 1, 5 }) {
			IPCConstant.offset = 0;
			IPCConstant.max_object_size = 50;
			IPCConstant.mtu_size = 20;
			IPCConstant._prn_threshold = 100;
			IPCConstant.crc_current = 0;
			IPCConstant.crc = (short) sum;
			IPCConstant.notify_obj_create = IPCConstant.notify_prn = failing > 1; // the band's notifications
			IPCConstant.ota_retransmit = false;
			final BleStateHandler handler = new BleStateHandler();
			handler.setUIhadler(new Handler(Looper.getMainLooper()));
			final int[] writes = { 0 };
			BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND).connectGatt(app, false, new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					handler.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic w, int status) {
					handler.onCharacteristicWrite(g, w, ++writes[0] == failing ? BluetoothGatt.GATT_FAILURE : status);
				}
			});
			PxiBleOTAexecuter ota = executerOn(handler, gatt);
			Thread update = new Thread(ota::task2);
			update.setDaemon(true);
			update.start();
			update.join(5000);
			assertFalse("the update thread is free after write " + failing + " fails", update.isAlive());
			assertEquals(failing, writes[0]);
			assertTrue(shadowOf(gatt).isClosed());
		}
		IPCConstant.notify_obj_create = IPCConstant.notify_prn = IPCConstant.notify_upgrade = false;
	}

	@Test
	public void bandThatRefusesTheFastWriteSetupGetsNoImage() {
		PxiBleOTAhelper.getInstance().setSourceFile(new byte[45]);
		IPCConstant.OTA_New_Flow = false;
		IPCConstant.ota_retransmit = false;
		// the band's answers to init, MTU, erase, connection update and address; then it refuses the fast write setup
		final byte[][] answers = { { 0, 0, 0x10, 0 }, { 0, 0, 0x24, 0 }, { 0, 0, 0x16, 0 }, { 0, 0, 0x21, 0 }, { 0, 0, 0x11, 0 }, { 0, 0, 0x20, 1 } };
		final BleStateHandler handler = new BleStateHandler();
		handler.setUIhadler(new Handler(Looper.getMainLooper()));
		final int[] writes = { 0 };
		BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND).connectGatt(app, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				handler.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic w, int status) {
				handler.onCharacteristicWrite(g, w, status);
				if (writes[0] < answers.length)
					w.setValue(answers[writes[0]]);
				writes[0]++;
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				handler.onCharacteristicRead(g, c, status);
			}
		});
		PxiBleOTAexecuter ota = executerOn(handler, gatt);
		ota.task();
		assertEquals("no image write follows the refused setup", answers.length, writes[0]);
		assertTrue(shadowOf(gatt).isClosed());
	}

	@Test
	public void bandUpdateEndsWhenTheBandReportsAnotherChecksum() {
		PxiBleOTAhelper.getInstance().setSourceFile(new byte[45]);
		IPCConstant.offset = 0;
		IPCConstant.max_object_size = 50;
		IPCConstant.mtu_size = 20;
		IPCConstant._prn_threshold = 100;
		IPCConstant.crc_current = 0;
		IPCConstant.crc = 1; // the band got other bytes than the zeros sent
		IPCConstant.notify_obj_create = IPCConstant.notify_prn = true;
		IPCConstant.ota_retransmit = false;
		final BleStateHandler handler = new BleStateHandler();
		handler.setUIhadler(new Handler(Looper.getMainLooper()));
		BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND).connectGatt(app, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				handler.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic w, int status) {
				handler.onCharacteristicWrite(g, w, status);
			}
		});
		PxiBleOTAexecuter ota = executerOn(handler, gatt);
		try {
			ota.task2();
		} finally {
			IPCConstant.notify_obj_create = IPCConstant.notify_prn = false;
		}
		assertTrue("the link to the band is dropped, so the update screen closes", shadowOf(gatt).isClosed());
	}

	@Test
	public void tappingTheTrackerUpdateNotificationOpensTheApp() {
		Class<? extends Activity> target = new KCTDFUService() {
			Class<? extends Activity> target() {
				return getNotificationTarget();
			}
		}.target();
		// the notification's tap, as the DFU library builds it from the service's target
		Intent tap = new Intent(app, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assertNotNull("declared", app.getPackageManager().resolveActivity(tap, 0));
		Robolectric.buildActivity(target, tap).setup();
	}
}
