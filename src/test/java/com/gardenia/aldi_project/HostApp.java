/*
 * Test helper: the application under test as Android would run it, with the GATT link services it
 * binds made by Robolectric and offered to bindService (Robolectric creates no bound service itself
 * and hands a null binder otherwise). robolectric.properties makes it every test's application.
 */
package com.gardenia.aldi_project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.smartband_sdk.WristBand;
import com.gardenia.aldi_project.application.Aldi_application;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.solviria.ble.BluetoothLEService_AnalogWatch;

import org.robolectric.Robolectric;

public class HostApp extends Aldi_application {
	@Override
	public void onCreate() {
		for (Class<? extends Service> bound : java.util.List.of(WristBand.class, BluetoothLEService_WristBand.class,
				BluetoothLEService_WristBand_ancs.class, BluetoothLEService_RaltaLix_ancs.class, BluetoothLEService_AnalogWatch.class)) {
			Service service = Robolectric.buildService(bound).create().get();
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, bound),
					new ComponentName(this, bound), service.onBind(new Intent(this, bound)));
		}
		super.onCreate();
	}
}
