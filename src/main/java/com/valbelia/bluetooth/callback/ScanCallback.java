/*
 * Receives BLE scan results, one at a time with a callback type or in batches, plus failure codes.
 */
package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

import java.util.List;

public interface ScanCallback {
    void onScanResult(int callbackType, BluetoothLeDevice result);

    void onScanFailed(int errorCode);

    void onBatchScanResults(List<BluetoothLeDevice> results);
}
