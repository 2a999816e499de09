package com.valbelia.bluetooth.le.scanner;

import java.util.List;

/**
 * Scan results as they come.
 */
public abstract class ScanCallback {
    public void onScanResult(int callbackType, ScanResult result) {
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
