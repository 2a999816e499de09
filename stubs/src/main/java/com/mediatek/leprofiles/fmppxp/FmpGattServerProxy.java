// Stand-in for the outside wearable SDK: the phone's find-me target (Immediate Alert server); a
// remote write of the alert level is handed to the alerter.
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.GattServers;
import com.mediatek.leprofiles.LeServer;
import com.mediatek.leprofiles.PxpFmStatusRegister;

public class FmpGattServerProxy implements LeServer {
    private static FmpGattServerProxy sInstance;
    private FmpServerAlerter alerter;
    private BluetoothGattServer server;

    public static synchronized FmpGattServerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FmpGattServerProxy();
        }
        return sInstance;
    }

    public void setCustomizedAlerter(FmpServerAlerter alerter) {
        this.alerter = alerter;
    }

    @Override
    public boolean open(Context context) {
        BluetoothGattService s = new BluetoothGattService(BleGattUuid.Service.IMMEDIATE_ALERT, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.ALERT_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        server = GattServers.open(context, new BluetoothGattServerCallback() {
            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic c,
                                                     boolean prepared, boolean responseNeeded, int offset, byte[] value) {
                if (BleGattUuid.Char.ALERT_LEVEL.equals(c.getUuid()) && value != null && value.length > 0) {
                    int level = value[0];
                    PxpFmStatusRegister.getInstance().setFindMeStatus(level == 0 ? PxpFmStatusRegister.FIND_ME_STATUS_NORMAL : PxpFmStatusRegister.FIND_ME_STATUS_USING);
                    if (alerter != null) {
                        alerter.alert(level);
                    }
                }
                if (responseNeeded && server != null) {
                    server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
            }
        }, s);
        return server != null;
    }
}
