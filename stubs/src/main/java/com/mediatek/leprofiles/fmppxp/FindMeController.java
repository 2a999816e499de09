// Stand-in for the outside wearable SDK: find-me client; writes the alert level (0 none, 1 mild,
// 2 high) to the remote's Immediate Alert characteristic on the wearable link.
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfile;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

public class FindMeController extends WearableClientProfile {
    private static FindMeController sInstance;
    private BluetoothGatt gatt;
    private int level;

    private FindMeController() {
        TreeSet<UUID> uuids = new TreeSet<>();
        uuids.add(BleGattUuid.Char.ALERT_LEVEL);
        addUuids(uuids);
        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(this, null);
    }

    public static synchronized FindMeController getInstance() {
        if (sInstance == null) {
            sInstance = new FindMeController();
        }
        return sInstance;
    }

    public int getLevel() {
        return level;
    }

    public void findTarget(int level) {
        this.level = level;
        BluetoothGattService s = gatt == null ? null : gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
        if (c != null) {
            c.setValue(new byte[]{(byte) level});
            c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            GattRequestManager.getInstance().writeCharacteristic(gatt, c);
        }
    }

    public void stopFinding() {
        findTarget(0);
        PxpFmStatusRegister.getInstance().setFindMeStatus(PxpFmStatusRegister.FIND_ME_STATUS_NORMAL);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.gatt = newState == BluetoothProfile.STATE_CONNECTED ? gatt : null;
    }

    @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) { this.gatt = gatt; }
    @Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {}
    @Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {}
    @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {}
    @Override public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {}
    @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {}
    @Override public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}
    @Override public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}
}
