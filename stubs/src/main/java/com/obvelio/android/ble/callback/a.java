// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.callback;

import android.bluetooth.BluetoothDevice;

/** Called just before a request is executed. */
public interface a {
    void a(BluetoothDevice device);
}
