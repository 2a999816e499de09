/*
 * Keeps a single client for the standard Heart Rate service. Building it creates a
 * HeartRateGattCallback and registers it with the wearable client profile manager. That callback
 * fills in gatt, hrService and hrCharacteristic and, after discovery, calls enableNotifications.
 * Later measurement notifications come back through parseData, which hands the rate to the one
 * registered HRListener.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

class HeartRateClient {
    private static final String TAG = "[wearable][Fit]HeartRateClient";
    private static final boolean DEBUG = false;

    // HR Service UUID
    /** Heart Rate service UUID.*/
    public static final UUID HR_SERVICE_UUID =
            UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    /** Heart rate measurement UUID.*/
    public static final UUID HR_MEASUREMENT_UUID =
            UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /** Client character config UUID.*/
    public static final UUID CLIENT_CONFIG_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    // singleton
    private static HeartRateClient instance = null;
    
    /**
     * Written by HeartRateGattCallback on connect and discovery, and set to null on disconnect.
     */
    BluetoothGattService hrService = null;
    BluetoothGattCharacteristic hrCharacteristic;
    BluetoothGatt gatt = null;
    
    /** HeartRateGattCallback instance.*/
    private HeartRateGattCallback profileCallback = null;

    private HRListener listener = null;
    
    
    /**
     * Runs once, on the first getHeartRateClient call, so the callback is registered with the
     * manager only once.
     */
    private HeartRateClient() {
        Log.d(TAG, "[HeartRateClient] start");
        profileCallback = new HeartRateGattCallback(this);

        // track Heart rate measurement and client character code
        TreeSet<UUID> uuidTreeSet = new TreeSet<UUID>();
        uuidTreeSet.add(HR_MEASUREMENT_UUID);
        uuidTreeSet.add(CLIENT_CONFIG_UUID);
        profileCallback.addUuids(uuidTreeSet);
        WearableClientProfileManager.getWearableClientProfileManager()
                .registerWearableClientProfile(profileCallback, null);
    }
    
    /**
     * Create singleton instance of HeartRateClient if necessary.
     * 
     * @return HeartRateClient.
     */
    public static HeartRateClient getHeartRateClient() {
        if (instance == null) {
            instance = new HeartRateClient();
        }
        return instance;
    }
    
    
    /**
     * Enable notifications of the heart rate measurement by writing its client config descriptor.
     */
    final void enableNotifications() {
        // Needs both gatt and hrCharacteristic to be set. The discovery callback calls this only
        // after finding the characteristic.
        Log.d(TAG, "[startHRNotify] start");
        List<BluetoothGattDescriptor> lists;
        
        gatt.setCharacteristicNotification(hrCharacteristic, true);
        lists = hrCharacteristic.getDescriptors();
        Log.d(TAG, "[startHRNotify] lists size " + lists.size());
        // Only the first client-config descriptor found is written, and the write is queued
        // through GattRequestManager.
        for (int ii = 0; ii < lists.size(); ii++) {
            BluetoothGattDescriptor temp = lists.get(ii);
            UUID desUUID = temp.getUuid();
            Log.d(TAG, "[startHRNotify] BluetoothGattDescriptor " + desUUID);
            if ((desUUID != null) && CLIENT_CONFIG_UUID.equals(desUUID)) {
                Log.d(TAG, "[startHRNotify] ENABLE_NOTIFICATION_VALUE "
                        + temp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
                GattRequestManager.getInstance().writeDescriptor(gatt, temp);
                break;
            }
        }
    }
    
    /**
     * parse data of hr measurement.
     * @param data value of the heart rate measurement characteristic
     */
    final void parseData(byte[] data) {
        Log.d(TAG, "[parserData] start");
        // Only 2-byte values are handled. Anything else is logged and dropped.
        if ((data == null) || (data.length != 2)) {
            Log.d(TAG, "[parserData] exception");
            return;
        }
        // data[0] is not read. The rate is an unsigned byte, so a raw 150 reaches the listener as 150.
        int heart_rate = data[1] & 0xFF;
        Log.d(TAG, "[parserData] mHRListener=" + listener + " heart_rate=" + heart_rate);
        if (listener != null) {
            listener.onHRNotify(heart_rate);
        }
    }
    
    /**
     * Register HRListener. 
     * 
     * @param listener Listener to be registered, replacing any previous one.
     */
    public void registerHRListener(HRListener listener) {
        Log.d(TAG, "[registerHRListener] start");
        // Only one listener is held, so a new one replaces the old one.
        this.listener = listener;
    }

    /**
     * Unregister HRListener.
     */
    public void unregisterHRListener() {
        Log.d(TAG, "[unregisterHRListener] start");
        listener = null;
    }
}
