/*
 * Forwards time-change callbacks to the owner's handler as MSG_ON_TIME_CHANGED messages, but only
 * while the connected client has enabled notifications; otherwise the change is just logged.
 */
package com.mediatek.leprofiles.tip;

import android.os.Message;
import android.util.Log;

/**
 * Listener to time change
 * 
 */
class TimeChangeListener implements RecordModel {

    private static final String TAG = "CtsGattServer";

    /**
     * Must equal the code TimeHandler switches on, or the message falls to its unknown-type
     * branch.
     */
    private static final int MSG_ON_TIME_CHANGED = 4;

    final CurrentTimeServer owner;

    TimeChangeListener(CurrentTimeServer owner) {
        this.owner = owner;
    }

    /**
     * Callback to notify time change. 
     * @param newTime
     * @param reason adjust reason
     */
    @Override
    public void onTimeChanged(long newTime, int reason) {
        Log.d(TAG, "onTimeChanged: time = " + newTime + ", adjustReason = " + reason);
        if (owner.notifiable) {
            Message msg = new Message();
            msg.what = MSG_ON_TIME_CHANGED;
            msg.arg1 = reason;
            // The time is boxed as a Long, which TimeHandler casts back.
            msg.obj = newTime;
            owner.mHandler.sendMessage(msg);
        } else {
            Log.d(TAG, "onTimeChanged, mNotifiable = " + owner.notifiable);
        }
    }
}
