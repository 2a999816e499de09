// Stand-in for the outside wearable SDK: listener of the wearable link manager.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onDeviceChange(BluetoothDevice device);

    void onConnectChange(int oldState, int newState);

    void onModeSwitch(int mode);

    void onDeviceScan(BluetoothDevice device);
}
