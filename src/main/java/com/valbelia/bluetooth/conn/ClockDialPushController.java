/*
 * Handle for one clock dial push. It holds the callback and verify flag, and tracks the nested
 * flash push controller and dial file it owns so that cancel and cleanup can release them.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.callback.ClockDialPushCallback;

import java.io.File;

public class ClockDialPushController {
    /**
     * Owning pusher object.
     */
    private final ClockDialPusher owner;
    /**
     * Request completion callback.
     */
    final ClockDialPushCallback callback;

    /**
     * Whether the pushed data is verified.
     **/
    final boolean verify;
    PushFlashDataController pushController;
    File dialFile;

    ClockDialPushController(ClockDialPusher owner,
                            ClockDialPushCallback callback, boolean verify) {
        this.owner = owner;
        this.callback = callback;
        this.verify = verify;
    }

    /**
     * Cancellation goes through the owning pusher rather than touching this object's fields
     * directly.
     */
    public void cancel() {
        owner.cancelPush(this);
    }

    /**
     * Cancels any nested flash push and deletes the dial file, nulling each field so a repeated
     * call does nothing further.
     */
    void releaseResources() {
        if (pushController != null) {
            pushController.cancel();
            pushController = null;
        }

        if (dialFile != null) {
            dialFile.delete();
            dialFile = null;
        }
    }
}
