// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.callback;

import android.bluetooth.BluetoothDevice;

/** Request failed with a GATT status (or one of the library's negative codes). */
public interface e {
    void a(BluetoothDevice device, int status);
}
