// Stand-in for the outside wearable SDK: local time-format server; exposes the phone's 12/24-hour
// setting (1 = 24 h) as a readable Local Time Information-style value.
package com.mediatek.leprofiles.timeformat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.format.DateFormat;

import com.mediatek.leprofiles.GattServers;
import com.mediatek.leprofiles.LeServer;

import java.util.UUID;

public class TimeFormatProxy implements LeServer {
    public static final UUID SERVICE = UUID.fromString("0000fe10-0000-1000-8000-00805f9b34fb");
    public static final UUID FORMAT = UUID.fromString("0000fe11-0000-1000-8000-00805f9b34fb");
    private static TimeFormatProxy sInstance;
    private BluetoothGattServer server;

    public static synchronized LeServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TimeFormatProxy();
        }
        return sInstance;
    }

    @Override
    public boolean open(final Context context) {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(FORMAT, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        server = GattServers.open(context, new BluetoothGattServerCallback() {
            @Override
            public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic c) {
                byte[] v = {(byte) (DateFormat.is24HourFormat(context) ? 1 : 0)};
                server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, v);
            }
        }, s);
        return server != null;
    }
}
