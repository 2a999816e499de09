package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

/**
 * Link events of the tracker SDK: device connected, connection state (0 none, 1 connecting,
 * 2 scanning, 3 connected, 4 disconnected, 5 authorizing, 6 rejected) with its reason, a device
 * found by the scan, and each frame the device sent.
 */
public interface IConnectListener {
    void onConnectDevice(BluetoothDevice device);

    void onConnectState(int reason, int state);

    void onScanDevice(BluetoothLeDevice device);

    void onCommand_d2a(byte[] command);
}
