// Stand-in for the outside wearable SDK: holds the registered client profiles and gives the
// wearable link one BluetoothGattCallback that fans each GATT event out to them (characteristic
// events only to the profiles tracking that UUID).
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableClientProfileManager {
    private static WearableClientProfileManager sInstance;
    private final List<WearableClientProfile> mProfiles = new CopyOnWriteArrayList<>();

    public static synchronized WearableClientProfileManager getWearableClientProfileManager() {
        if (sInstance == null) {
            sInstance = new WearableClientProfileManager();
        }
        return sInstance;
    }

    public void registerWearableClientProfile(WearableClientProfile profile, Object handler) {
        if (profile != null && !mProfiles.contains(profile)) {
            mProfiles.add(profile);
        }
    }

    public void unregisterWearableClientProfile(WearableClientProfile profile) {
        mProfiles.remove(profile);
    }

    private boolean tracks(WearableClientProfile p, BluetoothGattCharacteristic c) {
        return c != null && (p.getUuids().isEmpty() || p.getUuids().contains(c.getUuid()));
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            for (WearableClientProfile p : mProfiles) p.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (WearableClientProfile p : mProfiles) p.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            for (WearableClientProfile p : mProfiles) if (tracks(p, c)) p.onCharacteristicRead(gatt, c, status);
            GattRequestManager.getInstance().onRequestDone(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            for (WearableClientProfile p : mProfiles) if (tracks(p, c)) p.onCharacteristicWrite(gatt, c, status);
            GattRequestManager.getInstance().onRequestDone(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            for (WearableClientProfile p : mProfiles) if (tracks(p, c)) p.onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            for (WearableClientProfile p : mProfiles) p.onDescriptorRead(gatt, d, status);
            GattRequestManager.getInstance().onRequestDone(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            for (WearableClientProfile p : mProfiles) p.onDescriptorWrite(gatt, d, status);
            GattRequestManager.getInstance().onRequestDone(gatt);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            for (WearableClientProfile p : mProfiles) if (p.isRssiEnabled()) p.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            for (WearableClientProfile p : mProfiles) p.onReliableWriteCompleted(gatt, status);
        }
    };
}
