package com.gardenia.aldi_project.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenvinia.smartband_sdk.WristBand;
import com.gardenia.aldi_project.application.Aldi_application;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WristbandTestApp.class)
public class WristbandJobsTest {
	private Aldi_application app;
	private BandStandIn band;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		band = WristbandTestApp.band;
		runUntil(() -> app.WB_getService() != null, 2000);
	}

	/** Runs the main looper in 50 ms steps (letting the SDK's own threads run) until the condition holds. */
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

	private void pair() {
		app.WB_ScanningDevice();
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(BandStandIn.MAC), -50, BandStandIn.advertisement());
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

	@Test
	public void syncPullsMinuteRecordsIntoTheStore() {
		for (int i = 0; i < 30; i++)
			band.minutes.add(new int[] { 10 + i, 0 });
		pair();
		app.WristBandStart_Connect();
		WristBand sdk = app.WB_getService();
		assertTrue("minute records stored", runUntil(() -> sdk.GetMinuteDataInTempDB().size() == 30, 30000));
		int steps = 0;
		for (com.fenvinia.data.Data_Fourbyte m : sdk.GetMinuteDataInTempDB())
			steps += m.getStep_or_Move();
		assertEquals(30 * 10 + 29 * 30 / 2, steps);
	}
}
