/*
 * Listener for a clock dial push: it reports preparing, progress, validating, and success, error
 * or cancellation, and each call passes the controller that issued the push.
 */
package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.conn.ClockDialPushController;

public interface ClockDialPushCallback {
    void onPreparing(ClockDialPushController controller);

    void onProgress(ClockDialPushController controller, int progress);

    void onValidating(ClockDialPushController controller);

    void onSuccess(ClockDialPushController controller);

    void onError(ClockDialPushController controller, Throwable error);

    void onCancelled(ClockDialPushController controller);
}
