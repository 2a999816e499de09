package com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.dradanor.pxilibrary.PxiBleOTAhelper;

/**
 * LE scan results of the band search: each named device not yet listed joins the list (only the
 * OTA device name when the helper filters by name).
 */
public class BleScanResultHandler extends ScanCallback {
    private BleDevListViewAdapter mAdapter;

    public void setBleDevListViewAdapter(BleDevListViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (mAdapter == null || device == null || device.getName() == null)
            return;
        if (PxiBleOTAhelper.getInstance().isEnableFilterDev()
                && !device.getName().equalsIgnoreCase(PxiBleOTAhelper.getInstance().getOtaDeviceName()))
            return;
        if (!mAdapter.getDataSource().contains(device)) {
            mAdapter.getDataSource().add(device);
            mAdapter.notifyDataSetChanged();
        }
    }
}
