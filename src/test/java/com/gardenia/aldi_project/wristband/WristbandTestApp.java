/*
 * Test helper: the application under test with the band SDK service and its GATT service made
 * by Robolectric and offered to bindService, since Robolectric creates no bound service itself;
 * the tracker service the application starts is created the same way.
 */
package com.gardenia.aldi_project.wristband;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.smartband_sdk.WristBand;
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;
import com.gardenia.aldi_project.application.Aldi_application;

import org.robolectric.Robolectric;

public class WristbandTestApp extends Aldi_application {
	public static BandStandIn band;

	@Override
	public void onCreate() {
		band = new BandStandIn();
		band.install(this);
		WristBand sdk = Robolectric.buildService(WristBand.class).create().get();
		BluetoothLEService_WristBand gatt = Robolectric.buildService(BluetoothLEService_WristBand.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, WristBand.class),
				new ComponentName(this, WristBand.class), sdk.onBind(null));
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, BluetoothLEService_WristBand.class),
				new ComponentName(this, BluetoothLEService_WristBand.class), gatt.onBind(null));
		super.onCreate();
		Robolectric.buildService(KCTBluetoothService.class).create();
	}
}
