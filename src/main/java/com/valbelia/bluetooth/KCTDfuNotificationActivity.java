/*
 * Base activity that finishes the AppCompat onCreate before handing the saved state to the
 * subclass's onCreateActivity hook, so subclasses start from an initialised activity.
 */
package com.valbelia.bluetooth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class KCTDfuNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            onCreateActivity(savedInstanceState);
    }


    protected abstract void onCreateActivity(Bundle savedInstanceState);

}
