// Stand-in for the outside wearable SDK: a GATT client profile that the wearable link hands its
// GATT events to, with the characteristic UUIDs it tracks and whether it wants RSSI reads.
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.TreeSet;
import java.util.UUID;

public abstract class WearableClientProfile {
    private final TreeSet<UUID> mUuids = new TreeSet<>();
    private boolean mRssiEnabled;

    public void addUuids(TreeSet uuids) {
        for (Object o : uuids) {
            mUuids.add((UUID) o);
        }
    }

    public TreeSet<UUID> getUuids() {
        return mUuids;
    }

    public void enableRssi(boolean enable) {
        mRssiEnabled = enable;
    }

    public boolean isRssiEnabled() {
        return mRssiEnabled;
    }

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    public abstract void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    public abstract void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    public abstract void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

    public abstract void onReliableWriteCompleted(BluetoothGatt gatt, int status);

    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);
}
