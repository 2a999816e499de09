package com.gardenia.aldi_project.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.CSC_Fragmentactivity;
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.settings.Settings_CSC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules the sensor jobs rest on: measurement decoding, wheel size, links, firmware check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class SensorRulesTest {
	private static final String STRAP = "AA:BB:CC:00:09:11", BIKE = "AA:BB:CC:00:09:12";
	private Aldi_application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		prefs.edit().putString("Setting_Chest_Device_ID", STRAP).putString("Setting_CSC_Device_ID", BIKE).commit();
	}

	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction())) found.add(i);
		return found;
	}

	@Test
	public void heartRateMeasurementsCarryEightOrSixteenBitValues() {
		HeartRateStrap strap = new HeartRateStrap(STRAP);
		app.HRM_ConnectDevice(false);
		assertTrue(strap.acceptConnection());
		assertTrue(app.HRM_ConnectionStatus());
		strap.beat(72);
		strap.beat(255);
		strap.beat(300);
		List<Intent> rates = sent("HRM_Immediate_Data_Current");
		assertEquals(3, rates.size());
		assertEquals("72", rates.get(0).getStringExtra("Broadcast_Sending"));
		assertEquals("255", rates.get(1).getStringExtra("Broadcast_Sending"));
		assertEquals("300", rates.get(2).getStringExtra("Broadcast_Sending"));
	}

	private static final String EXTRA = "om.aldi_project.bluetooth.le.WristBand.";

	@Test
	public void bikeMeasurementsGiveSpeedAndDistanceByWheelSizeAndCadenceAcrossRollover() {
		prefs.edit().putInt("Setting_Wheel_Circumference", 2105).commit();
		BikeSensor bike = new BikeSensor(BIKE);
		app.CSC_ConnectDevice(false);
		assertTrue(bike.acceptConnection());
		assertEquals(2, app.getCSCConnectionStatus());
		// a second a ride: 3 wheel turns (6.315 m, 22.734 km/h) and 2 crank turns (120 rpm); the
		// crank count passes 65535 on the way
		for (int s = 0; s < 40; s++) bike.ride(3, 2);
		List<Intent> wheel = sent("EXTRA_DATA_WHEEL");
		List<Intent> crank = sent("EXTRA_DATA_CRANK");
		assertEquals(40, wheel.size());
		assertEquals(0, wheel.get(0).getIntExtra(EXTRA + "EXTRA_SPEED", -1));
		for (int s = 1; s < 40; s++) {
			assertEquals(22734, wheel.get(s).getIntExtra(EXTRA + "EXTRA_SPEED", -1));
			assertEquals(120, crank.get(s).getIntExtra(EXTRA + "EXTRA_CADENCE", -1));
			assertEquals(1.5f, crank.get(s).getFloatExtra(EXTRA + "EXTRA_GEAR_RATIO", -1), 1e-6);
		}
		// cumulative wheel revolutions (the sensor started at 1000) times the wheel size
		assertEquals((1000 + 40 * 3) * 2105 / 1000, wheel.get(39).getIntExtra(EXTRA + "EXTRA_DISTANCE", -1));
		assertEquals((1000 + 3) * 2105 / 1000, wheel.get(0).getIntExtra(EXTRA + "EXTRA_TOTAL_DISTANCE", -1));
	}

	@Test
	public void bikeSensorDropUnbindsOnlyTheBikeSensor() {
		HeartRateStrap strap = new HeartRateStrap(STRAP);
		BikeSensor bike = new BikeSensor(BIKE);
		app.HRM_ConnectDevice(false);
		assertTrue(strap.acceptConnection());
		CSC_Fragmentactivity screen = Drive.tile("CSC", CSC_Fragmentactivity.class);
		assertTrue(bike.acceptConnection());
		bike.drop();
		assertEquals(20, ((ImageView) screen.findViewById(R.id.titlebar_connect_icon)).getImageAlpha());
		assertFalse(app.CSC_ConnectionStatus());
		assertTrue(app.HRM_ConnectionStatus());
		strap.beat(90);
		assertEquals("90", sent("HRM_Immediate_Data_Current").get(0).getStringExtra("Broadcast_Sending"));
	}

	@Test
	public void firmwareCheckWithNoNewerVersionSaysUpToDate() {
		prefs.edit().putString("Setting_CSC_Device_Version", "13").commit();
		TestServer.putFile("firmware/CSC/firmware_android.ini", "cscp 13 0".getBytes());
		Settings_CSC settings = Drive.setting(R.id.allsetting_csc, Settings_CSC.class);
		settings.findViewById(R.id.setting_csc_update).performClick();
		String upToDate = app.getString(R.string.Internet_Firmware_Updated);
		Drive.until("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Drive.shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), upToDate));
		assertEquals("13", prefs.getString("Setting_CSC_Device_Version", ""));
	}
}
