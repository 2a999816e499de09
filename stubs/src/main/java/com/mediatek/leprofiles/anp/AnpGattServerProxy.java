// Stand-in for the outside wearable SDK: the phone's Alert Notification server (service 0x1811,
// New Alert 0x2A46 notify, Supported New Alert Category 0x2A47 read).
package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mediatek.leprofiles.GattServers;
import com.mediatek.leprofiles.LeServer;

import java.util.UUID;

public class AnpGattServerProxy implements LeServer {
    public static final UUID SERVICE = UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
    public static final UUID NEW_ALERT = UUID.fromString("00002a46-0000-1000-8000-00805f9b34fb");
    public static final UUID SUPPORTED_NEW_ALERT_CATEGORY = UUID.fromString("00002a47-0000-1000-8000-00805f9b34fb");
    private static AnpGattServerProxy sInstance;
    BluetoothGattServer server;

    public static synchronized LeServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnpGattServerProxy();
        }
        return sInstance;
    }

    @Override
    public boolean open(Context context) {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic alert = new BluetoothGattCharacteristic(NEW_ALERT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        alert.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic cat = new BluetoothGattCharacteristic(SUPPORTED_NEW_ALERT_CATEGORY,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        cat.setValue(new byte[]{(byte) 0xFF, 0x03});
        s.addCharacteristic(alert);
        s.addCharacteristic(cat);
        server = GattServers.open(context, new BluetoothGattServerCallback() {}, s);
        return server != null;
    }
}
