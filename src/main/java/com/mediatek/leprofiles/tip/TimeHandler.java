/*
 * Receives the messages queued by TimeChangeListener and, on the handler's thread, passes each
 * time change and adjust reason back to owner.onTimeChanged; other message codes are only logged.
 */
package com.mediatek.leprofiles.tip;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler for time change messages.
 * 
 */
class TimeHandler extends Handler {

    private static final String TAG = "CtsGattServer";

    private static final int MSG_ON_TIME_CHANGED = 4;

    final CurrentTimeServer owner;

    TimeHandler(CurrentTimeServer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case MSG_ON_TIME_CHANGED:
            Log.d(TAG, "MSG_ON_TIME_CHANGED");
            // Unboxes the Long the listener put in obj; a message with this code but a different
            // or null obj would fail here.
            long newTime = (Long) msg.obj;
            int adjustReason = msg.arg1;
            owner.onTimeChanged(newTime, adjustReason);
            break;
        default:
            Log.e(TAG, "mHanderThread, unknown message type");
        }
    }
}
