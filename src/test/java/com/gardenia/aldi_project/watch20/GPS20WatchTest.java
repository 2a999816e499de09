package com.gardenia.aldi_project.watch20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.settings.Settings_Watch;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Decode_Fourbyte_RaltaLix;
import com.solviria.sdk.crane.DfuService;
import com.solviria.sdk.crane.GPS_ANCS_SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPS20WatchTest {
	static final String ADDRESS = "C4:7F:51:0A:12:34";

	Aldi_application app;
	SharedPreferences prefs;
	GPS20WatchStandIn watch;
	ServiceController<GPS_ANCS_SDK> sdk;
	int startId;
	final List<Intent> started = new ArrayList<Intent>();

	/** The service keeps its link state in static fields; each test starts from their declared values. */
	static void resetServiceStatics() {
		Object[][] initial = {{"AlreadyGetData", false}, {"AllSettingSyncing", false}, {"BatteryLevel", -1}, {"BatteryCharging", -1},
				{"ANCS_List", new ArrayList<HashMap<String, String>>()}, {"Ban_SendANCS", true}, {"NotificationConnected", 0},
				{"BanPtrAddress", false}, {"BanAGPSOption", true}, {"PointerAddress", 0}, {"NotificationFinding", 0},
				{"mBluetoothLeService", null}, {"isConnScanning", false}, {"PairLocate", false}};
		for (Object[] field : initial) ReflectionHelpers.setStaticField(GPS_ANCS_SDK.class, (String) field[0], field[1]);
	}

	@Before
	public void setUp() {
		resetServiceStatics();
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		watch = new GPS20WatchStandIn(ADDRESS, "MKT19016-GPS", "4.26", 80);
		BluetoothLEService_RaltaLix_ancs link = Robolectric.setupService(BluetoothLEService_RaltaLix_ancs.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLEService_RaltaLix_ancs.class), link.onBind(null));
	}

	/** The service's reconnect timers run on real time: stopped, they bind no more in later test classes. */
	@After
	public void tearDown() {
		if (sdk != null) ReflectionHelpers.callInstanceMethod(sdk.get(), "StopImproveSpeed");
	}

	/** Runs what the app started on the watch service (the service is created on its first start). */
	void pump() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			this.started.add(started);
			if (!GPS_ANCS_SDK.class.getName().equals(started.getComponent().getClassName())) continue;
			if (sdk == null) sdk = Robolectric.buildService(GPS_ANCS_SDK.class, started).create();
			sdk.withIntent(started).startCommand(0, ++startId);
		}
	}

	/** Lets time pass on the main looper, with the real-time timers the link service uses. */
	void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pump();
		}
	}

	List<String> relayed(String action) {
		List<String> messages = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) messages.add(i.getStringExtra("Broadcast_Sending"));
		}
		return messages;
	}

	void pairAndConnect() throws InterruptedException {
		app.GPS20_Pairing();
		pump();
		assertTrue("the service scans", watch.advertise());
		ShadowLooper.idleMainLooper();
		assertTrue("the service connects", watch.acceptConnection());
		awaitDiscovery();
	}

	/** The link service discovers the services one second after connecting, on a timer thread. */
	void awaitDiscovery() throws InterruptedException {
		String discovered = BluetoothLEService_RaltaLix_ancs.ACTION_GATT_SERVICES_DISCOVERED;
		int before = count(discovered);
		for (int i = 0; i < 100 && count(discovered) == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		run(500);
	}

	int count(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
		return n;
	}

	@Test
	public void pairingConnectsTheWatchAndTellsTheScreens() throws InterruptedException {
		pairAndConnect();
		assertEquals(ADDRESS, prefs.getString("Setting_GPS20_Device_ID", "---"));
		assertTrue(prefs.getBoolean("GPS20_ConnectionStatus", false));
		assertTrue(relayed("GPS20_Message").contains("Device_Find"));
		assertTrue(relayed("GPS_Connected").contains("Device_Connected"));
	}

	boolean asked(String extra) {
		for (Intent i : started) if (i.getBooleanExtra(extra, false)) return true;
		return false;
	}

	static int indexOf(List<byte[]> packets, int first) {
		for (int i = 0; i < packets.size(); i++) if (packets.get(i).length > 0 && (packets.get(i)[0] & 0xFF) == first) return i;
		return -1;
	}

	@Test
	public void syncPushesTheSettingsThenStopsAtTheSummaryWhoseDecodingIsHidden() throws InterruptedException {
		prefs.edit().putInt("Setting_Band_Daily_Step", 12345).apply();
		pairAndConnect();
		run(8000);
		byte[] goal = watch.settings.get(indexOf(watch.settings, 0x04));
		assertEquals(12345, (goal[7] & 0xFF) | (goal[8] & 0xFF) << 8 | (goal[9] & 0xFF) << 16);
		assertTrue("user, stride and sleep settings too", indexOf(watch.settings, 0x01) >= 0 && indexOf(watch.settings, 0x02) >= 0 && indexOf(watch.settings, 0x0E) >= 0);
		// no new session: the app goes on to the summary, whose reply the app could only read
		// with the literals the code hides; the stand-in has nothing to answer it with
		int sessionList = indexOf(watch.requests, 0x40), summary = indexOf(watch.requests, 0x00);
		assertTrue(sessionList >= 0 && summary > sessionList);
		assertTrue(asked("Complete_GPS_Session"));
		run(30000);	// the unanswered request times out and the link is dropped
		assertTrue(relayed("GPS20_Message").contains("Device_Disconnected"));
		assertFalse(prefs.getBoolean("GPS20_ConnectionStatus", true));
	}

	@Test
	public void theSettingStepsReachTheWatchOneAtATime() throws InterruptedException {
		pairAndConnect();
		int most = 0;
		for (int t = 0; t < 80; t++) {
			int before = watch.settings.size();
			run(100);
			most = Math.max(most, watch.settings.size() - before);
		}
		assertTrue("the sync sends its settings", watch.settings.size() > 10);
		assertEquals("no two setting writes in the same 100 ms", 1, most);
	}

	@Test
	public void eachNewWorkoutSessionIsListedAndAskedFor() throws InterruptedException {
		watch.addSession(2025, 3, 14, 9, 30, 0, 4096);
		pairAndConnect();
		run(15000);
		List<HashMap<String, Object>> sessions = new DatabaseHandler_RaltaLix(app).ReadAllGPSSummaryInfo();
		assertEquals(1, sessions.size());
		assertEquals("2025-03-14 09:30:00", sessions.get(0).get("Session_Date"));
		Intent retrieve = null;
		for (Intent i : started) if (i.getBooleanExtra("Retrieve_Assigned_Session", false)) retrieve = i;
		assertEquals(1, retrieve.getIntExtra("Retrieve_Session_Number", 0));
		// the session-data request is one of the commands the code hides: it reaches the watch empty
		assertTrue(watch.requests.get(watch.requests.size() - 1).length == 0 || hasEmpty(watch.requests));
		assertFalse(asked("Complete_GPS_Session"));
	}

	static boolean hasEmpty(List<byte[]> packets) {
		for (byte[] p : packets) if (p.length == 0) return true;
		return false;
	}

	@Test
	public void stopDropsTheLinkAndReconnectFindsTheSavedWatch() throws InterruptedException {
		pairAndConnect();
		run(6000);	// the settings sync runs first
		app.StopConnect_19016();
		pump();
		run(1000);
		assertFalse(prefs.getBoolean("GPS20_ConnectionStatus", true));
		assertTrue(relayed("GPS20_Message").contains("Device_Disconnected"));

		shadowOf(app).clearBroadcastIntents();
		prefs.edit().putBoolean("BLE_Trigger_M1", true).apply();	// reconnect by scanning (mode M1)
		app.GPS20_ConnectingDevice();
		pump();
		boolean scanned = false;
		for (int i = 0; i < 50 && !scanned; i++) {
			Thread.sleep(200);
			run(200);
			scanned = watch.advertise();
		}
		assertTrue("the service scans for the saved watch", scanned);
		run(1000);
		assertTrue(watch.acceptConnection());
		awaitDiscovery();
		assertTrue(prefs.getBoolean("GPS20_ConnectionStatus", false));
		assertTrue(relayed("GPS_Connected").contains("Device_Connected"));
	}

	@Test
	public void aGoalChosenOnTheWatchSettingsScreenIsPushedToTheWatch() throws InterruptedException {
		pairAndConnect();
		run(6000);
		Settings_Watch screen = Robolectric.buildActivity(Settings_Watch.class).setup().get();
		int before = watch.settings.size();
		screen.findViewById(R.id.goalTypeVal).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		run(500);
		byte[] goal = null;
		for (byte[] packet : watch.settings.subList(before, watch.settings.size())) if (packet[0] == 0x04) goal = packet;
		assertEquals(0x02, goal[10]);	// goal type calories, goal alarm on
		assertEquals(2, prefs.getInt("Setting_Band_Personal_Goal_Select", 0));
	}

	@Test
	public void minuteDataIsDecodedUpToARepeatOfMoreThan80() throws Exception {
		ArrayList<byte[]> raw = new ArrayList<byte[]>();
		raw.add(new byte[] { 0, 0, 0, 0, 1, 81, 0, 0 });	// one minute, then "repeat it 81 times"
		assertEquals(1, new Decode_Fourbyte_RaltaLix(raw).decode(java.util.Calendar.getInstance()).size());
	}

	@Test
	public void theUbloxFileReadBackFromTheWatchIsStoredWhole() throws Exception {
		byte[] file = new byte[52];	// 16 bytes in the first packet, 18 in each of the two after it
		for (int i = 0; i < file.length; i++) file[i] = (byte) (i + 1);
		watch.ublox = file;
		prefs.edit().putInt("blox_filesize", file.length).apply();
		pairAndConnect();
		run(6000);
		ReflectionHelpers.setStaticField(GPS_ANCS_SDK.class, "BanAGPSOption", false);	// as the end of the sync leaves it (the stand-in can't answer its hidden summary)
		app.startService(new Intent(app, GPS_ANCS_SDK.class).putExtra("RallaTro_Retrieve_ublox", true));
		pump();
		run(15000);
		assertTrue("read back", indexOf(watch.requests, 0x0B) >= 0);
		assertArrayEquals(file, java.nio.file.Files.readAllBytes(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "GPS_ublox.ubx").toPath()));
	}

	@Test
	public void imperialStrideIsShownInInches() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).putInt("User_Band_Walk_Stride", 60).commit();
		Settings_Watch screen = Robolectric.buildActivity(Settings_Watch.class).setup().get();
		assertEquals("23 " + app.getString(R.string.Unit_Mile_Short),
				((android.widget.TextView) screen.findViewById(R.id.setting_raltalix_walk)).getText().toString());
	}

	@Test
	public void firmwareUpdateStopsAtTheHiddenEnterDfuCommandsAndTheApplicationPathStartsTheDfuService() throws InterruptedException {
		pairAndConnect();
		run(6000);
		// what Settings_Watch stores after downloading the image, then asks the service for
		prefs.edit().putString("GPS19016_FW_Path", "/data/fw/gps19016.zip").putString("GPS19016_FW_Device_Address", ADDRESS).apply();
		int before = watch.settings.size();
		app.startService(new Intent(app, GPS_ANCS_SDK.class).putExtra("Firmware_Update_19016", true));
		pump();
		run(1000);
		assertTrue(prefs.getBoolean("GPS19016_Firmware_Update_Go", false));
		assertEquals(2, watch.settings.size() - before);
		for (byte[] packet : watch.settings.subList(before, watch.settings.size())) assertEquals(0, packet.length);

		app.startService(new Intent(app, GPS_ANCS_SDK.class).putExtra("Firmware_Update_on_APPLICATION", true));
		pump();
		Intent dfu = null;
		for (Intent i : started) if (DfuService.class.getName().equals(i.getComponent().getClassName())) dfu = i;
		assertEquals("/data/fw/gps19016.zip", dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
		assertEquals(ADDRESS, dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
	}
}
