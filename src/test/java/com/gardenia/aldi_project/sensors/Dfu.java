package com.gardenia.aldi_project.sensors;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test stand-in for the DFU library's update service at work (Robolectric records its start but
 * runs nothing): it reports progress and the end of an update the way that service broadcasts them.
 */
final class Dfu {
	private Dfu() {}

	static void progress(Context context, String address, int percent) {
		report(context, address, percent);
	}

	static void completed(Context context, String address) {
		report(context, address, DfuBaseService.PROGRESS_COMPLETED);
	}

	private static void report(Context context, String address, int data) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
				.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
				.putExtra(DfuBaseService.EXTRA_DATA, data));
		ShadowLooper.idleMainLooper();
	}
}
