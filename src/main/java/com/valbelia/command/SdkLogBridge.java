package com.valbelia.command;

import com.valbelia.bluetooth.utils.Log;

/**
 * The command builders' log: goes to the SDK log.
 */
class SdkLogBridge {
    static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void d3(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
