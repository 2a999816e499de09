/*
 * Single-method listener that is told a boolean state whenever it changes.
 */
package com.valbelia.bluetooth.callback;

public interface StateCallback {
    void onStateChanged(boolean state);
}
