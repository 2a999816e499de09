// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.observer;

import android.bluetooth.BluetoothDevice;

/** Bonding events: required, bonded, failed. */
public interface a {
    void a(BluetoothDevice device);

    void b(BluetoothDevice device);

    void c(BluetoothDevice device);
}
