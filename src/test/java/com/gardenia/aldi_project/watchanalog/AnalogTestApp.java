/*
 * Test helper: the application under test with the services it binds (the band SDK, the analog
 * watch's GATT link) made by Robolectric and offered to bindService, since Robolectric creates no
 * bound service itself and hands a null binder otherwise.
 */
package com.gardenia.aldi_project.watchanalog;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.fenvinia.smartband_sdk.WristBand;
import com.gardenia.aldi_project.application.Aldi_application;
import com.solviria.ble.BluetoothLEService_AnalogWatch;

import org.robolectric.Robolectric;

public class AnalogTestApp extends Aldi_application {
	@Override
	public void onCreate() {
		WristBand band = Robolectric.buildService(WristBand.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, WristBand.class),
				new ComponentName(this, WristBand.class), band.onBind(null));
		BluetoothLEService_AnalogWatch link = Robolectric.buildService(BluetoothLEService_AnalogWatch.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, BluetoothLEService_AnalogWatch.class),
				new ComponentName(this, BluetoothLEService_AnalogWatch.class), link.onBind(null));
		super.onCreate();
	}
}
