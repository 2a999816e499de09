/*
 * CallbackHandler bound to the main looper, so posted runnables run on the UI thread.
 */
package com.valbelia.bluetooth;

import android.os.Looper;

public class MainCallbackHandler<T> extends CallbackHandler<T> {
    public MainCallbackHandler(T owner) {
        super(Looper.getMainLooper(), owner);
    }
}
