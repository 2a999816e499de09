package com.gardenia.aldi_project.watch20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gardenia.aldi_project.application.Aldi_application;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.solviria.sdk.crane.GPS_ANCS_SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPS20WatchTest {
	static final String ADDRESS = "C4:7F:51:0A:12:34";

	Aldi_application app;
	SharedPreferences prefs;
	GPS20WatchStandIn watch;
	ServiceController<GPS_ANCS_SDK> sdk;
	int startId;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		watch = new GPS20WatchStandIn(ADDRESS, "MKT19016-GPS", "4.26", 80);
		BluetoothLEService_RaltaLix_ancs link = Robolectric.setupService(BluetoothLEService_RaltaLix_ancs.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLEService_RaltaLix_ancs.class), link.onBind(null));
	}

	/** Runs what the app started on the watch service (the service is created on its first start). */
	void pump() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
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
		Thread.sleep(1300);	// the link service discovers services one second after connecting
		run(500);
	}

	@Test
	public void pairingConnectsTheWatchAndTellsTheScreens() throws InterruptedException {
		pairAndConnect();
		assertEquals(ADDRESS, prefs.getString("Setting_GPS20_Device_ID", "---"));
		assertTrue(prefs.getBoolean("GPS20_ConnectionStatus", false));
		assertTrue(relayed("GPS20_Message").contains("Device_Find"));
		assertTrue(relayed("GPS_Connected").contains("Device_Connected"));
	}
}
