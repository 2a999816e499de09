package com.gardenia.aldi_project.watch20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.solviria.sdk.crane.WB_ANCS_SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The wristband link service of the crane SDK finds the band it is given and links to it. */
@RunWith(RobolectricTestRunner.class)
public class WBANCSLinkTest {
	static final String ADDRESS = "D2:10:33:4B:5C:6D";

	@Test
	public void theServiceFindsTheGivenBandAndReportsItConnected() throws InterruptedException {
		ReflectionHelpers.setStaticField(WB_ANCS_SDK.class, "mBluetoothLeService", null);
		Application app = RuntimeEnvironment.getApplication();
		BluetoothLEService_WristBand_ancs link = Robolectric.setupService(BluetoothLEService_WristBand_ancs.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLEService_WristBand_ancs.class), link.onBind(null));
		GPS20WatchStandIn band = new GPS20WatchStandIn(ADDRESS, "band", "4.26", 70);

		Intent start = new Intent(app, WB_ANCS_SDK.class).putExtra("Wristband_Scanning", true).putExtra("Wristband_Device_Address", ADDRESS);
		Robolectric.buildService(WB_ANCS_SDK.class, start).create().startCommand(0, 1);
		boolean scanned = false;
		for (int i = 0; i < 20 && !scanned; i++) {	// the service starts its scan from a timer thread
			Thread.sleep(100);
			scanned = band.advertise();
		}
		assertTrue(scanned);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(band.acceptConnection());
		Intent connected = null;
		for (int n = 0; n < 100 && connected == null; n++) {	// service discovery follows the connection on the link's own timer
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Intent i : shadowOf(app).getBroadcastIntents()) if ("com.bridelio.status.connected.crane".equals(i.getAction())) connected = i;
		}
		assertEquals(ADDRESS, connected.getStringExtra("Device_ID"));
		assertEquals(ADDRESS, app.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE).getString("Pairing_Device_Address", "---"));
	}
}
