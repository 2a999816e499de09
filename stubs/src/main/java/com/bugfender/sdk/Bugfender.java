// Stand-in for the Bugfender remote logger (not served by a registry): writes to the device log.
package com.bugfender.sdk;

import android.util.Log;

public class Bugfender {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
