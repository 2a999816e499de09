/*
 * Test helper: the host application with the band stand-in installed before the app starts.
 */
package com.gardenia.aldi_project.wristband;

import com.gardenia.aldi_project.HostApp;

public class WristbandTestApp extends HostApp {
	public static BandStandIn band;

	@Override
	public void onCreate() {
		band = new BandStandIn();
		band.install(this);
		super.onCreate();
	}
}
