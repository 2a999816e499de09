/*
 * Test helper: the host application with the band stand-in installed before the app starts; the
 * tracker service the application starts is created too, since Robolectric creates no started service.
 */
package com.gardenia.aldi_project.wristband;

import com.gardenia.aldi_project.HostApp;
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;

import org.robolectric.Robolectric;

public class WristbandTestApp extends HostApp {
	public static BandStandIn band;

	@Override
	public void onCreate() {
		band = new BandStandIn();
		band.install(this);
		super.onCreate();
		Robolectric.buildService(KCTBluetoothService.class).create();
	}
}
