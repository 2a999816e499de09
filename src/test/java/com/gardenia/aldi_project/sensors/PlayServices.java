package com.gardenia.aldi_project.sensors;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for a phone with Google Play services installed: the availability check the
 * workout screens make first answers SUCCESS (Robolectric has no Play services package).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {
	@Implementation
	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
