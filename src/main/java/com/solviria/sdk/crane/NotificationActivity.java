/*
 * Closes itself as soon as it is created, so tapping a DFU notification leaves no screen open.
 */
package com.solviria.sdk.crane;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationActivity.this.finish();
	}
}
