package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the Bluetooth adapter: when it is switched off the link is gone, so the helper reports
 * the disconnected state (4) with reason -100, as the wearable path does.
 */
class StateReceiver extends BroadcastReceiver {
    private final Context context;
    private final BluetoothHelper helper;

    StateReceiver(Context context, BluetoothHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
            helper.setConnectState(-100, KCTBluetoothManager.STATE_CONNECT_FAIL);
        }
    }
}
