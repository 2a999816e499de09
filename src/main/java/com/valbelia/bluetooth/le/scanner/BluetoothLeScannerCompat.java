package com.valbelia.bluetooth.le.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs scans on the platform LE scanner and hands the results, parsed into this package's
 * ScanResult, to the callback when they pass one of its filters (all pass when none is given).
 */
public class BluetoothLeScannerCompat {
    private static BluetoothLeScannerCompat sInstance;
    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> running = new HashMap<>();

    public static synchronized BluetoothLeScannerCompat getScanner() {
        if (sInstance == null) {
            sInstance = new BluetoothLeScannerCompat();
        }
        return sInstance;
    }

    private static BluetoothLeScanner platformScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new IllegalStateException("Bluetooth is off");
        }
        return adapter.getBluetoothLeScanner();
    }

    static ScanResult convert(android.bluetooth.le.ScanResult r) {
        byte[] raw = r.getScanRecord() == null ? null : r.getScanRecord().getBytes();
        return new ScanResult(r.getDevice(), ScanRecord.parseFromBytes(raw), r.getRssi(), r.getTimestampNanos());
    }

    static boolean passes(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter f : filters) {
            if (f.matches(result)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void startScan(final List<ScanFilter> filters, ScanSettings settings, final ScanCallback callback) {
        if (running.containsKey(callback)) {
            callback.onScanFailed(1);
            return;
        }
        android.bluetooth.le.ScanSettings platformSettings = new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(settings == null ? android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER : settings.getScanMode())
                .build();
        android.bluetooth.le.ScanCallback platformCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                ScanResult r = convert(result);
                if (passes(filters, r)) {
                    callback.onScanResult(callbackType, r);
                }
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                java.util.ArrayList<ScanResult> list = new java.util.ArrayList<>();
                for (android.bluetooth.le.ScanResult pr : results) {
                    ScanResult r = convert(pr);
                    if (passes(filters, r)) {
                        list.add(r);
                    }
                }
                if (!list.isEmpty()) {
                    callback.onBatchScanResults(list);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        platformScanner().startScan(null, platformSettings, platformCallback);
        running.put(callback, platformCallback);
    }

    public synchronized void stopScan(ScanCallback callback) {
        android.bluetooth.le.ScanCallback platformCallback = running.remove(callback);
        if (platformCallback != null) {
            platformScanner().stopScan(platformCallback);
        }
    }
}
