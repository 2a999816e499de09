/*
 * Listener for a flash data push: a pre-push call with size and offset, per-part progress with
 * byte position and total, and success, error or cancellation outcomes.
 */
package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.conn.PushFlashDataController;

public interface PushFlashDataCallback {
    void onPrePush(PushFlashDataController controller, long sz, long off);

    void onProgress(PushFlashDataController controller, int part, int parts, long pos, long tot);

    void onSuccess(PushFlashDataController controller);

    void onError(PushFlashDataController controller, Throwable e);

    void onCancelled(PushFlashDataController controller);
}
