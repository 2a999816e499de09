/*
 * Handles GATT callbacks for the proximity profile and passes results to the owning service
 * through its handler, using what codes 0, 1, 3 and 4. On connect it records the gatt and peer
 * address on the service. After service discovery it caches the alert-level and TX-power
 * characteristics and, if link-lost is present, posts what 1. Each RSSI reading, good or failed,
 * schedules the next poll as what 3, so polling keeps itself going once started. Good readings are
 * also posted as what 4 and feed running statistics.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.WearableClientProfile;

class ProximityProfileClient extends WearableClientProfile {
    private static final String TAG = "[BLE][PXP]ProximityProfileService";
    
    final ProximityProfileService service;

    private static final String RSP_PREFIX = "[RSP]";

    /**
     * Running sum, count, minimum and maximum of successful RSSI readings, all cleared when the
     * count reaches 100.
     */
    private int rssiSum;
    
    private int rssiCount;
    private int rssiMin;
    private int rssiMax;
    
    /**
     * The minimum starts at 0 and the maximum at -200, so any reading below 0 lowers the minimum
     * and any reading above -200 raises the maximum.
     */
    ProximityProfileClient(ProximityProfileService service) {
        rssiSum = 0;
        rssiCount = 0;
        rssiMin = 0;
        rssiMax = -200;
        this.service = service;
    }
    
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, RSP_PREFIX + "onCharacteristicChanged: ");
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, RSP_PREFIX + "onCharacteristicRead: ");
        // Only TX power level reads are handled, and the status is passed on whether or not the
        // read succeeded.
        if (characteristic != null) {
            try {
                if (BleGattUuid.Char.TX_POWER_LEVEL.equals(characteristic.getUuid())) {
                    if (characteristic.getValue() != null) {
                        // Reads the first byte as signed 8-bit, so a raw 0xF4 gives -12. Any
                        // exception from parsing is printed here and not passed on.
                        service.handleTxPowerRead(status, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0));
                    } else {
                        Log.e(TAG, "characteristic.getValue() == null, Error");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, RSP_PREFIX + "onCharacteristicWrite: ");
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        Log.d(TAG, RSP_PREFIX + "onConnectionStateChange, status = " + status + ", newState = " + newState);
        // On disconnect, txPowerRead is cleared so the next connection can read TX power again.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.gatt = gatt;
            service.remoteAddress = service.gatt.getDevice().getAddress();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.gatt = null;
            service.txPowerRead = false;
        }
        // Posted for every state change, including intermediate states, with newState in arg1.
        service.handler.obtainMessage(0, newState, 0).sendToTarget();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        Log.d(TAG, RSP_PREFIX + "onDescriptorRead:");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        Log.d(TAG, RSP_PREFIX + "onDescriptorWrite: ");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        int defDelay = 0;
        Message msg = null;
        // Polls every 200 ms while calibrating, otherwise at the configured rssiIntervalMs.
        if (service.calibrating == true) {
            defDelay = 200;
        } else {
            defDelay = service.alertParams.rssiIntervalMs;
        }
        // A failed read records no sample but still schedules what 3, so polling does not stop on
        // errors.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "mProximityClientCallback:onRssiRead fail, read again");
            msg = Message.obtain(service.handler, 3);
            service.handler.sendMessageDelayed(msg, defDelay);
            return;
        }
        rssiSum += rssi;
        rssiCount++;
        if (rssi < rssiMin) {
            rssiMin = rssi;
        }
        if (rssi > rssiMax) {
            rssiMax = rssi;
        }
        // The hundredth sample is counted and then everything is cleared, which starts a new
        // batch.
        if (rssiCount == 100) {
            rssiMin = 0;
            rssiMax = -200;
            rssiCount = 0;
            rssiSum = 0;
        }
        // The reading goes out in arg1 right away, while the next poll is delayed.
        msg = Message.obtain(service.handler, 4, rssi, 0);
        service.handler.sendMessage(msg);
        msg = Message.obtain(service.handler, 3);
        service.handler.sendMessageDelayed(msg, defDelay);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Log.d(TAG, RSP_PREFIX + "onReliableWriteCompleted: ");
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(TAG, RSP_PREFIX + "onServicesDiscovered");
        Message msg;
        // Skipped when discovery failed or when a disconnect has already cleared service.gatt.
        // Either cached characteristic may end up null.
        if (status == BluetoothGatt.GATT_SUCCESS && service.gatt != null) {
            BluetoothGattService linkLostService = service.gatt.getService(BleGattUuid.Service.LINK_LOST);
            BluetoothGattService txPowerService = service.gatt.getService(BleGattUuid.Service.TX_POWER);
            if (linkLostService != null) {
                service.alertLevelCharacteristic = linkLostService.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
            } else {
                service.alertLevelCharacteristic = null;
                Log.e(TAG, "not support linkLostService");
            }
            if (txPowerService != null) {
                service.txPowerCharacteristic = txPowerService.getCharacteristic(BleGattUuid.Char.TX_POWER_LEVEL);
            } else {
                service.txPowerCharacteristic = null;
                Log.e(TAG, "not support txPowerService");
            }
            // Only the link-lost service starts the follow-up step. No message is sent here for TX
            // power, even when its characteristic was found.
            if (linkLostService != null) {
                Log.d(TAG, "start SET_LINK_LOST");
                msg = Message.obtain(service.handler, 1);
                service.handler.sendMessage(msg);
            } else {
                Log.e(TAG, "onServicesDiscovered, not support Link lost");
            }
        }
    }
}
