// Stand-in helper for the outside wearable SDK's servers: opens a BluetoothGattServer with one service.
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class GattServers {
    public static BluetoothGattServer open(Context context, BluetoothGattServerCallback callback, BluetoothGattService service) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bm == null) {
            return null;
        }
        BluetoothGattServer server = bm.openGattServer(context, callback);
        if (server != null && service != null) {
            server.addService(service);
        }
        return server;
    }
}
