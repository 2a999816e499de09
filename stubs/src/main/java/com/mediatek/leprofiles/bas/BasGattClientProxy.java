// Stand-in for the outside wearable SDK: Battery Service client on the wearable link; reads Battery
// Level (0x2A19) after discovery, turns on its notifications and tells the listener each value.
package com.mediatek.leprofiles.bas;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfile;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

public class BasGattClientProxy extends WearableClientProfile {
    public static final UUID SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BasGattClientProxy sInstance;
    private BatteryChangeListener listener;
    private int level = -1;

    private BasGattClientProxy() {
        TreeSet<UUID> uuids = new TreeSet<>();
        uuids.add(LEVEL);
        addUuids(uuids);
        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(this, null);
    }

    public static synchronized BasGattClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new BasGattClientProxy();
        }
        return sInstance;
    }

    public void registerBatteryChangeListener(BatteryChangeListener l) {
        listener = l;
        if (l != null && level >= 0) {
            l.onBatteryValueChange(level);
        }
    }

    public void unregisterBatteryChangeListener() {
        listener = null;
    }

    private void onLevel(BluetoothGattCharacteristic c) {
        byte[] v = c.getValue();
        if (v != null && v.length > 0) {
            level = v[0] & 0xFF;
            if (listener != null) {
                listener.onBatteryValueChange(level);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService s = gatt.getService(SERVICE);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(LEVEL);
        if (c != null) {
            GattRequestManager.getInstance().readCharacteristic(gatt, c);
            BluetoothGattDescriptor d = c.getDescriptor(CCCD);
            if (d != null) {
                gatt.setCharacteristicNotification(c, true);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                GattRequestManager.getInstance().writeDescriptor(gatt, d);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) onLevel(c);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        onLevel(c);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) level = -1;
    }

    @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {}
    @Override public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {}
    @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {}
    @Override public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}
    @Override public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}
}
