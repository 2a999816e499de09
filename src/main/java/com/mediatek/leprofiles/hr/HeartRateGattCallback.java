/*
 * Receives GATT events for the heart-rate client and updates that client's shared fields. On
 * connect it stores the gatt, and on disconnect it clears gatt, service and characteristic
 * together. Service discovery looks up the heart rate service and measurement characteristic and,
 * if found, starts notifications. Measurement notifications are passed to
 * HeartRateClient.parseData. The other callbacks only log or do nothing.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

class HeartRateGattCallback extends WearableClientProfile {
    final HeartRateClient client;

    HeartRateGattCallback(HeartRateClient client) {
        this.client = client;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        Log.d("[W-Client]WearableClientProfile", "[onCharacteristicChanged] start");
        // Changes on any other UUID are ignored. The value is passed on without checks here, and
        // parseData checks its length.
        if (characteristic != null) {
            Log.d("[W-Client]WearableClientProfile", "[onCharacteristicChanged] ID = " + characteristic.getUuid());
            byte[] data;
            if (HeartRateClient.HR_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
                data = characteristic.getValue();
                Log.d("[W-Client]WearableClientProfile", "[onCharacteristicChanged] data = " + data + " length = " + data.length);
                client.parseData(data);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Do Nothing
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Do Nothing
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        Log.d("[W-Client]WearableClientProfile", "[onConnectionStateChange] status = " + status + ", newState = " + newState);
        // Check connect state change
        if (BluetoothProfile.STATE_CONNECTED == newState) {
            client.gatt = gatt;
            Log.i("[W-Client]WearableClientProfile", "[onConnectionStateChange] connect success");
        } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
            // Clearing all three together means a later discovery starts from scratch and does not
            // reuse a characteristic from an earlier link.
            client.gatt = null;
            client.hrService = null;
            client.hrCharacteristic = null;
        }
        
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        // Do Nothing
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        // Only logs the result, so a failed notification-enable write is not retried.
        Log.d("[W-Client]WearableClientProfile", "onDescriptorWrite: status = " + status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Do Nothing
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        // Do Nothing
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The discovery status is not checked. A missing service just gives null here.
        client.hrService = gatt.getService(HeartRateClient.HR_SERVICE_UUID);
        Log.d("[W-Client]WearableClientProfile", "[onServicesDiscovered] mHRService = " + client.hrService);
        // If the service is absent, hrCharacteristic keeps its previous value. That value is null
        // after any disconnect.
        if (client.hrService != null) {
            client.hrCharacteristic = client.hrService.getCharacteristic(HeartRateClient.HR_MEASUREMENT_UUID);
        } else {
            client.hrService = null;
        }
        Log.d("[W-Client]WearableClientProfile", "[onServicesDiscovered] mHRCharacter = " + client.hrCharacteristic);
        // Notifications are enabled on every discovery that finds the characteristic.
        if (client.hrCharacteristic != null) {
            client.enableNotifications();
        }
    }

}
