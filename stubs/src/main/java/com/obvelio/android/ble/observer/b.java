// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.observer;

import android.bluetooth.BluetoothDevice;

/** Connection events: connecting, connected, failed to connect, ready, disconnecting, disconnected. */
public interface b {
    void a(BluetoothDevice device);

    void b(BluetoothDevice device);

    void a(BluetoothDevice device, int reason, int status);

    void c(BluetoothDevice device);

    void d(BluetoothDevice device);

    void b(BluetoothDevice device, int reason, int status);
}
