// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.callback;

import android.bluetooth.BluetoothDevice;

/** Data received (notification). */
public interface c {
    void a(BluetoothDevice device, com.obvelio.android.ble.data.a data);
}
