/*
 * Answers a GATT client on behalf of a CurrentTimeServer owner, whose gattServer, connectedDevice
 * and notifiable fields it reads and updates. A read of the current time, local time information
 * or reference time information characteristic first has the owner refresh that characteristic,
 * then returns its value from the requested offset. Writes to the client configuration descriptor
 * of the current time characteristic set owner.notifiable. A normal write sets it at once; a
 * prepared write is buffered here and takes effect when onExecuteWrite commits it. A disconnect
 * clears the connected device, the notification flag and any buffered prepared write.
 */
package com.mediatek.leprofiles.tip;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.Arrays;
import java.util.UUID;

/**
 * Gatt server callback.
 * 
 */
class GattServerCallback extends BluetoothGattServerCallback {

    private static final String TAG = "CtsGattServer";

    /**
     * Shared with the server that owns this callback; the callbacks reach the GATT server and the
     * notification flag only through it.
     */
    final CurrentTimeServer owner;

    /**
     * Descriptor targeted by the prepared write in progress; set by a prepared descriptor write
     * and cleared by the next execute or disconnect.
     */
    private BluetoothGattDescriptor pendingDescriptor;
    /**
     * Accumulated value of that prepared write, built up chunk by chunk and applied to
     * pendingDescriptor only when onExecuteWrite is called with execute true.
     */
    private byte[] pendingValue;

    GattServerCallback(CurrentTimeServer owner) {
        this.owner = owner;
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
            BluetoothGattCharacteristic characteristic) {
        UUID charUuid = characteristic.getUuid();
        // The owner's handler fills the characteristic's value before it is read below; a read of
        // any other characteristic gets no response at all.
        if (charUuid.equals(BleGattUuid.Char.CURRENT_TIME)) {
            owner.handleCurrentTime(characteristic);
        } else if (charUuid.equals(BleGattUuid.Char.LOCAL_TIME_INFO)) {
            owner.handleLocalTimeInfo(characteristic);
        } else if (charUuid.equals(BleGattUuid.Char.REF_TIME_INFO)) {
            owner.handleRefTimeInfo(characteristic);
        } else {
            return;
        }

        if (owner.gattServer != null) {
            byte[] value = characteristic.getValue();
            // An offset equal to the length is accepted and yields an empty payload; a larger or
            // negative offset, or a missing value, is answered with GATT_INVALID_OFFSET.
            if (value == null || offset < 0 || offset > value.length) {
                Log.e(TAG, "onCharacteristicReadRequest(), invalid offset: " + offset);
                owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET,
                        offset, null);
                return;
            }
            // Long reads arrive in pieces, so only the tail from offset is sent; for a 10-byte
            // value and offset 4, bytes 4 to 9 (six bytes) go back.
            owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                    Arrays.copyOfRange(value, offset, value.length));
        } else {
            Log.e(TAG, "onCharacteristicReadRequest(), mBluetoothGattServer = null");
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
            BluetoothGattCharacteristic characteristic, boolean preparedWrite,
            boolean responseNeeded, int offset, byte[] value) {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        Log.v(TAG, "onConnectionStateChange- device:" + device + " status:" + status
                        + " newState:" + newState);
        // Dropping the flag stops later time changes from being queued for a client that is gone,
        // and discarding the buffer keeps a half-finished prepared write from being executed on a
        // later connection.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            owner.connectedDevice = null;
            owner.notifiable = false;
            pendingDescriptor = null;
            pendingValue = null;
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            owner.connectedDevice = device;
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId,
            int offset, BluetoothGattDescriptor descriptor) {
        BluetoothGattCharacteristic charac = descriptor.getCharacteristic();
        UUID descUuid = descriptor.getUuid();
        UUID charUuid = charac.getUuid();
        UUID serviceUuid = charac.getService().getUuid();

        if (owner.gattServer != null) {
            // Only the client configuration descriptor of the current time characteristic inside
            // the Current Time service is answered; its content comes from owner.notifiable, not
            // from the descriptor's stored value.
            if (BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descUuid)
                    && BleGattUuid.Char.CURRENT_TIME.equals(charUuid)
                    && BleGattUuid.Service.CURRENT_TIME.equals(serviceUuid)) {
                byte[] result = owner.notifiable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                Log.d(TAG, "onDescriptorReadRequest, result = " + owner.notifiable);
                owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                        offset, result);
            } else {
                Log.e(TAG, "onDescriptorReadRequest(), UUID not matched: service: " + 
                        serviceUuid + ", characteristic: " + charUuid + ", descriptor: " + descUuid);
            }
        } else {
            Log.e(TAG, "onDescriptorReadRequest(), UUID error: service: " + 
                    serviceUuid + ", charactor: " + charUuid + ", desc: " + descUuid);
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
            BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
            int offset, byte[] value) {
        // While a prepared write continues on the same descriptor, each chunk builds on the
        // buffered value rather than the committed one, so successive chunks accumulate.
        byte[] oldValue = (preparedWrite && pendingDescriptor == descriptor && pendingValue != null)
                ? pendingValue : descriptor.getValue();
        BluetoothGattCharacteristic charac = descriptor.getCharacteristic();
        UUID descUuid = descriptor.getUuid();
        UUID charUuid = charac.getUuid();
        UUID serviceUuid = charac.getService().getUuid();

        if (BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descUuid)
                && BleGattUuid.Char.CURRENT_TIME.equals(charUuid)
                && BleGattUuid.Service.CURRENT_TIME.equals(serviceUuid)) {
            // The offset may point at most one past the end of the existing value, so chunks can
            // extend it but cannot leave gaps.
            if (oldValue == null || offset < 0 || offset > oldValue.length) {
                Log.e(TAG, "onDescriptorWriteRequest(), invalid offset: " + offset);
                if (responseNeeded && owner.gattServer != null) {
                    owner.gattServer.sendResponse(device, requestId,
                            BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                }
                return;
            }
            if (value == null || value.length == 0) {
                Log.e(TAG, "onDescriptorWriteRequest(), empty value");
                if (responseNeeded && owner.gattServer != null) {
                    owner.gattServer.sendResponse(device, requestId,
                            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, null);
                }
                return;
            }
            byte[] newValue;
            // Both branches produce a value of length offset plus the chunk length: bytes before
            // offset come from the old value, the chunk follows, and any old bytes past the chunk
            // are dropped. With a 2-byte old value, offset 2 and a 2-byte chunk, the result is 4
            // bytes; with offset 0 and a 1-byte chunk, it is 1 byte.
            if (oldValue.length < offset + value.length) {
                newValue = new byte[offset + value.length];
                System.arraycopy(oldValue, 0, newValue, 0, oldValue.length);
                System.arraycopy(value, 0, newValue, offset, value.length);
            } else {
                newValue = new byte[offset + value.length];
                System.arraycopy(oldValue, 0, newValue, 0, offset);
                System.arraycopy(value, 0, newValue, offset, value.length);
            }

            // A prepared write only stages the value; the descriptor and the notification flag
            // change once onExecuteWrite runs.
            if (preparedWrite) {
                Log.v(TAG, "onCharacteristicWriteRequest - preparedWrite write\n");
                pendingDescriptor = descriptor;
                pendingValue = newValue;
            } else {
                Log.v(TAG, "onDescriptorWriteRequest - a normal write\n");
                descriptor.setValue(newValue);
            }

            // Decided from the first byte of this chunk, not of the merged value: a byte with the
            // notification bit set, such as 0x03 masked with 0x01, counts as enabled; otherwise
            // the flag stays false.
            boolean enabled = false;
            if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] == (value[0] & 
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0])) {
                enabled = true;
            } else if (BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0] == 
                    (value[0] & BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0])) {
                enabled = false;
            }

            if (!preparedWrite) {
                owner.notifiable = enabled;
            }
            Log.d(TAG, "onDescriptorWriteRequest, enabled: " + owner.notifiable);
            // The response echoes the written chunk back with the same offset.
            if (responseNeeded && owner.gattServer != null) {
                owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                        offset, value);
            }
        }
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        // Execute with a non-empty staged value commits it and derives the notification flag from
        // its first byte; a cancel, or nothing staged, just discards the buffer. Either way a
        // success response is sent.
        if (execute && pendingDescriptor != null && pendingValue != null
                && pendingValue.length > 0) {
            pendingDescriptor.setValue(pendingValue);
            owner.notifiable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0]
                    == (pendingValue[0] & BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0]);
            Log.d(TAG, "onExecuteWrite, enabled: " + owner.notifiable);
        }
        pendingDescriptor = null;
        pendingValue = null;
        if (owner.gattServer != null) {
            owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
    }
}
