package com.gardenia.aldi_project.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aldi_project.R;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.smartband_sdk.WristBand;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.settings.Settings_User;
import com.gardenia.aldi_project.settings.Settings_Wristband;
import com.gardenia.aldi_project.settings.Settings_Wristband_Alert;
import com.gardenia.aldi_project.settings.Settings_Wristband_Display;
import com.solviria.notification.NotificationListener;
import com.solviria.sdk.crane.WB_ANCS_SDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.IntStream;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = WristbandTestApp.class)
public class WristbandJobsTest {
	private Aldi_application app;
	private BandStandIn band;
	private final int[] finished = { 0 };

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		band = WristbandTestApp.band;
		runUntil(() -> app.WB_getService() != null, 2000);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("Data_Finished".equals(intent.getStringExtra("Broadcast_Sending")))
					finished[0]++;
			}
		}, new IntentFilter("WB_Immediate_Data"));
	}

	/** Runs the main looper in 50 ms steps (letting the SDK's own threads run 20 ms a step) until the condition holds. */
	private static boolean runUntil(BooleanSupplier done, int maxMillis) {
		for (int t = 0; t < maxMillis; t += 50) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		return done.getAsBoolean();
	}

	/** The band advertises to the running pairing scan. */
	private void advertise() {
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(BandStandIn.MAC), -50, BandStandIn.advertisement());
	}

	private void pair() {
		app.WB_ScanningDevice();
		advertise();
		assertTrue("band connects", runUntil(app::WB_ConnectionStatus, 20000));
	}

	@Test
	public void pairingConnectsAndReadsModelFirmwareBattery() {
		pair();
		SharedPreferences prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		runUntil(() -> prefs.getString("Setting_Band_Device_Version", "---").equals("v1.30"), 5000);
		assertEquals(BandStandIn.MAC, prefs.getString("Setting_Band_Device_ID", "---"));
		assertEquals("MKT16037", prefs.getString("Setting_Band_Device_Model", "---"));
		assertEquals("v1.30", prefs.getString("Setting_Band_Device_Version", "---"));
		assertEquals(BandStandIn.MAC, app.getSharedPreferences(WristBand.App_Name, 0).getString("Pairing_Device_Address", ""));
	}

	/** Steps of the stored day records of today and yesterday (the synced minutes may cross midnight). */
	private int storedSteps() {
		int steps = 0;
		for (int back = 0; back < 2; back++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_YEAR, -back);
			app.SetDBTime(day);
			app.LoadDailyData();
			Object step = app.getDailySummary(true).get("Summary_Step");
			steps += step == null ? 0 : (Integer) step;
		}
		return steps;
	}

	/** Minutes the app asked for in its latest minute-data request (01 nLo nHi). */
	private int lastMinuteRequest() {
		for (int i = band.requests.size() - 1; i >= 0; i--) {
			byte[] r = band.requests.get(i);
			if (r.length == 3 && r[0] == 0x01)
				return (r[1] & 0xFF) | (r[2] & 0xFF) << 8;
		}
		return -1;
	}

	@Test
	public void theConnectionStartsTheSyncAndTheNextSyncAsksOnlyForNewOnes() {
		for (int i = 0; i < 30; i++)
			band.minutes.add(new int[] { 10 + i, 0 });
		pair();
		assertTrue("first sync finished, started by the connection", runUntil(() -> finished[0] == 1, 30000));
		assertEquals(30, lastMinuteRequest());
		assertEquals("day total counted from the stored minutes", 30 * 10 + 29 * 30 / 2, storedSteps());
		assertTrue("battery asked after the sync", runUntil(() -> band.requests.get(band.requests.size() - 1)[0] == 0x12, 10000));

		// the last sync was ten minutes ago; the band has taken five more minutes since
		com.fenvinia.data.DatabaseHandler sdkStore = new com.fenvinia.data.DatabaseHandler(app);
		Data_Summary last = sdkStore.SummaryReadData(BandStandIn.MAC);
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MINUTE, -10);
		last.setLatesDate(new SimpleDateFormat("yy-MM-dd").format(before.getTime()));
		last.setLatestTime(new SimpleDateFormat("HH:mm:ss").format(before.getTime()));
		sdkStore.SummaryUpdatDate(last);
		for (int i = 0; i < 5; i++)
			band.minutes.add(new int[] { 100, 0 });
		app.sendBroadcast(new Intent("Minute_Repeater"));
		assertTrue("second sync finished", runUntil(() -> finished[0] == 2, 30000));
		assertEquals(5, lastMinuteRequest());
	}

	/** Last setting write of the given profile (first byte) the band received. */
	private byte[] lastSetting(int profile) {
		for (int i = band.settings.size() - 1; i >= 0; i--)
			if (band.settings.get(i).length > 0 && band.settings.get(i)[0] == profile)
				return band.settings.get(i);
		return null;
	}

	@Test
	public void workoutDisplayAndAlertSettingsArePushedToTheBand() {
		pair();
		Settings_Wristband_Display display = Robolectric.buildActivity(Settings_Wristband_Display.class).setup().get();
		display.findViewById(R.id.setting_wb_but_time).performClick();
		assertTrue("display profile written", runUntil(() -> lastSetting(0x16) != null, 5000));
		assertEquals("time no longer shown", 0, lastSetting(0x16)[2] & 1);
		assertFalse(app.getSharedPreferences(WristBand.App_Name, 0).getBoolean("Setting_Band_Display_Time_On", true));

		Intent call = new Intent(app, Settings_Wristband_Alert.class).putExtra("Setting_Alert_Number", 1);
		Settings_Wristband_Alert alert = Robolectric.buildActivity(Settings_Wristband_Alert.class, call).setup().get();
		alert.findViewById(R.id.setting_alert_vib_3).performClick();
		alert.onBackPressed();
		assertTrue("alert pattern written", runUntil(() -> lastSetting(0x05) != null, 5000));
		byte[] pattern = lastSetting(0x05);
		assertEquals("page of the call alert", 1, pattern[2] & 1);
		assertEquals("strongest vibration", 2, pattern[6]);
	}

	@Test
	public void anAppToggleUndoneByCancelIsNotSavedByALaterOk() {
		Intent messages = new Intent(app, Settings_Wristband_Alert.class).putExtra("Setting_Alert_Number", 3);
		Settings_Wristband_Alert alert = Robolectric.buildActivity(Settings_Wristband_Alert.class, messages).setup().get();
		alert.findViewById(R.id.setting_alert_app_selection).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		alert.findViewById(R.id.setting_alert_app_selection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("SMS alerts stay on", app.getSharedPreferences("Aldi_x_in_1_project", 0).getBoolean("Analog_Setting_Alert_Receive_SMS", false));
	}

	@Test
	public void theSavedWeightGoesToTheBandWithTheNextSync() {
		pair();
		assertTrue("first sync finished", runUntil(() -> finished[0] == 1, 30000));
		app.getSharedPreferences("Aldi_x_in_1_project", 0).edit().putInt("Setting_User_Mode", 1).commit();
		Settings_User user = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) user.findViewById(R.id.setting_user_weight)).setText("70");
		user.findViewById(R.id.setting_user_submit).performClick();
		app.WristBandStart_Connect();
		assertTrue("profile with 70.0 kg (x100) written", runUntil(() -> {
			byte[] profile = lastSetting(0x01);
			return profile != null && profile.length == 15 && ((profile[7] & 0xFF) | (profile[8] & 0xFF) << 8) == 7000;
		}, 10000));
	}

	@Test
	public void nordicFirmwareUpdateIsAnnouncedToTheBand() throws Exception {
		pair();
		File image = File.createTempFile("16037", ".zip");
		app.WristBand_FirmwareUpdate(image);
		assertTrue("update announced", runUntil(() -> lastSetting(0x03) != null && lastSetting(0x03)[1] == 0x38, 5000));
		assertTrue(app.getSharedPreferences(WristBand.App_Name, 0).getBoolean("Wristband_Nordic_Firmware_Ready", false));
	}

	/** Pairs the band from the settings screen as the user does: Pair, the older-tracker choice, Connect; the band advertises. */
	private Settings_Wristband pairFromSettings() {
		Settings_Wristband screen = Robolectric.buildActivity(Settings_Wristband.class).setup().get();
		screen.findViewById(R.id.setting_band_pair_status).performClick();
		runUntil(() -> false, 100);
		DialogFragment choice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_tracker_selection");
		choice.getDialog().findViewById(R.id.buttonOldTracker).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wb_connect).performClick();
		runUntil(() -> false, 2600);
		advertise();
		assertTrue("band connects", runUntil(app::WB_ConnectionStatus, 20000));
		return screen;
	}

	/** Hands the band's link service each command the app started it with, as Android would; the first creates it, a stop ends it. */
	private WB_ANCS_SDK startedLink(WB_ANCS_SDK link) {
		for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null;)
			if (link != null && WB_ANCS_SDK.class.getName().equals(stop.getComponent().getClassName())) {
				shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
				link.onDestroy();
				link = null;
			}
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;)
			if (!WB_ANCS_SDK.class.getName().equals(start.getComponent().getClassName()))
				continue;
			else if (link == null)
				link = Robolectric.buildService(WB_ANCS_SDK.class, start).create().startCommand(0, 1).get();
			else
				link.onStartCommand(start, 0, 1);
		return link;
	}

	/** The system's phone-state broadcast for a call from 0123456. */
	private void phone(int state, String extra) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "0123456");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0123456"));
	}

	/** Whether the band received a frame that starts with these bytes. */
	private static boolean received(List<byte[]> frames, int... head) {
		for (byte[] f : new ArrayList<>(frames))
			if (f.length >= head.length && IntStream.range(0, head.length).allMatch(i -> (f[i] & 0xFF) == head[i]))
				return true;
		return false;
	}

	/** An MKT16038 is dropped by the band SDK and linked by its own service, which brings it calls, messages and settings; Unpair ends the link. */
	@Test
	public void mkt16038IsLinkedByItsServiceAndGetsCallsMessagesAndSettings() throws Exception {
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK); // a call an earlier test left ringing is answered
		band.model = "MKT16038";
		Settings_Wristband screen = pairFromSettings();
		WB_ANCS_SDK[] link = { null };
		assertTrue("link service started", runUntil(() -> (link[0] = startedLink(link[0])) != null, 10000));
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		assertTrue("the service scans", runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 3000));
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(adapter.getRemoteDevice(BandStandIn.MAC), -50, BandStandIn.advertisement());
		assertTrue("identified and set up (up to the third alarm)", runUntil(() -> received(band.settings, 0x0C, 3), 15000));

		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		Robolectric.buildService(NotificationListener.class).create();
		byte[] pdu = { 0, 4, 7, (byte) 0x81, 0x10, 0x32, 0x54, (byte) 0xF6, 0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0, 1, 0x41 }; // from 0123456
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		assertTrue("call alert", runUntil(() -> received(band.settings, 0xA0, 0, 8, 1, 1), 5000));
		assertTrue("caller shown", runUntil(() -> received(band.requests, 0x16, 1, 1, 0x20), 5000));
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue("message alert", runUntil(() -> received(band.settings, 0xA0, 0, 8, 4, 1), 5000));
		assertTrue("sender shown", runUntil(() -> received(band.requests, 0x16, 1, 4, 0x20), 5000));

		screen.findViewById(R.id.setting_band_alarm_1_sel).performClick();
		assertTrue("first alarm switched on in the band", runUntil(() -> startedLink(link[0]) != null && received(band.settings, 0x0C, 1, 0, 7, 1), 3000));

		screen = Robolectric.buildActivity(Settings_Wristband.class).setup().get(); // reopened while the band is linked
		assertEquals(app.getString(R.string.Setting_Unpair), ((TextView) screen.findViewById(R.id.setting_band_pair_status)).getText().toString());
		assertEquals("shown connected", 255, ((ImageView) screen.findViewById(R.id.titlebar_connect_icon)).getImageAlpha());
		startedLink(link[0]); // its status check

		screen.findViewById(R.id.setting_band_pair_status).performClick(); // Unpair
		startedLink(link[0]); // its stop
		band.settings.clear();
		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse("no call alert after Unpair", runUntil(() -> received(band.settings, 0xA0, 0, 8, 1, 1), 1000));
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		band.outOfRange(); // and back: the band advertises to any scan for it
		runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 1000);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(adapter.getRemoteDevice(BandStandIn.MAC), -50, BandStandIn.advertisement());
		SharedPreferences prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		assertFalse("not linked again", runUntil(() -> !prefs.getString("Setting_Band_Device_ID", "---").equals("---"), 3000));
	}

	/** The MKT16038's minute pointer passed the end of its ring since the last sync an hour ago: only the minutes since are asked for. */
	@Test
	public void aMkt16038WhoseMinutePointerWrappedIsAskedOnlyForTheNewMinutes() {
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.MINUTE, -60);
		com.solviria.data.Data_Summary last = new com.solviria.data.Data_Summary(0, 0, 0, 0, 0, 0, 10070,
				new SimpleDateFormat("HH:mm:ss").format(hourAgo.getTime()), new SimpleDateFormat("yy-MM-dd").format(hourAgo.getTime()));
		last.setUUID(BandStandIn.MAC);
		new com.bridelio.ble.DatabaseHandler_Wristband(app).SummaryCreateData(last);
		for (int i = 0; i < 30; i++)
			band.minutes.add(new int[] { 10, 0 });
		band.model = "MKT16038";
		pairFromSettings();
		WB_ANCS_SDK[] link = { null };
		assertTrue("link service started", runUntil(() -> (link[0] = startedLink(link[0])) != null, 10000));
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		assertTrue("the service scans", runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 3000));
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(adapter.getRemoteDevice(BandStandIn.MAC), -50, BandStandIn.advertisement());
		assertTrue("minutes asked", runUntil(() -> lastMinuteRequest() >= 0, 20000));
		assertEquals("10 minutes to the ring's end and 30 after it", 40, lastMinuteRequest());
	}

	@Test
	public void pairAlarmAndUnpairFromTheBandSettings() {
		Settings_Wristband screen = pairFromSettings();
		SharedPreferences prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		TextView pairStatus = screen.findViewById(R.id.setting_band_pair_status);
		assertTrue(runUntil(() -> pairStatus.getText().toString().equals(app.getString(R.string.Setting_Unpair)), 5000));
		assertEquals(BandStandIn.MAC, prefs.getString("Setting_Band_Device_ID", "---"));

		screen.findViewById(R.id.setting_band_alarm_1_sel).performClick();
		assertTrue("first alarm switched on in the band's slot 1", runUntil(() -> {
			for (byte[] w : band.settings)
				if (w.length == 5 && w[0] == 0x0C && w[1] == 1 && w[4] == 1)
					return true;
			return false;
		}, 5000));
		assertTrue(app.getSharedPreferences(WristBand.App_Name, 0).getBoolean("Setting_Band_Alarm_1_Sel", false));

		screen.findViewById(R.id.setting_band_pair_status).performClick();
		assertFalse(app.WB_ConnectionStatus());
		assertEquals("---", prefs.getString("Setting_Band_Device_ID", "---"));
		assertEquals(app.getString(R.string.Setting_Pair), pairStatus.getText().toString());
	}

	@Test
	public void afterABandResetEveryMinuteRecordGetsItsTime() throws Exception {
		ArrayList<java.util.HashMap<String, Object>> resets = new ArrayList<>();
		for (String date : new String[] { "24-05-13", "24-05-14" }) {
			java.util.HashMap<String, Object> reset = new java.util.HashMap<>();
			reset.put("Data_Reset_Date", date);
			reset.put("Data_Reset_Time", "10:00:00");
			reset.put("Data_Reset_Minute_Pointer", 0);
			resets.add(reset);
		}
		ArrayList<byte[]> raw = new ArrayList<>();
		raw.add(new byte[3 * 8]);
		List<com.fenvinia.data.Data_Fourbyte> minutes = new com.fenvinia.nordic.data.Decode_Eightbyte_Wristband(raw).decodeReset(resets, Calendar.getInstance());
		long ten = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse("24-05-14 10:00:00").getTime();
		assertEquals(3, minutes.size());
		assertEquals(ten - 2 * 60000, minutes.get(0).getStartTime());
	}

	@Test
	public void aRepeatPastEightyMinutesEndsTheMinuteDecode() throws Exception {
		ArrayList<byte[]> raw = new ArrayList<>();
		raw.add(new byte[] { 0, 0, 0, 0, 1, 100, 0, 0 });
		assertEquals(1, new com.fenvinia.decode.Decode_Fourbyte(raw).decode(Calendar.getInstance()).size());
	}
}
