// Stand-in for the outside wearable SDK: Current Time Service server (0x1805). Answers reads of
// Current Time (0x2A2B, 10 bytes: year LE, month, day, h, m, s, weekday, 1/256 s, reason), Local Time
// Information (0x2A0F) and Reference Time Information (0x2A14) through the tree's
// GattServerCallback, and notifies a new time when the phone's clock is changed.
package com.mediatek.leprofiles.tip;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.GattServers;
import com.mediatek.leprofiles.LeServer;

import java.util.Calendar;
import java.util.TimeZone;

public class CurrentTimeServer implements LeServer {
    BluetoothGattServer gattServer;
    BluetoothDevice connectedDevice;
    boolean notifiable;
    Handler mHandler;
    private BluetoothGattCharacteristic currentTime;
    private final RecordModel timeListener = new TimeChangeListener(this);

    @Override
    public boolean open(Context context) {
        mHandler = new TimeHandler(this);
        BluetoothGattService s = new BluetoothGattService(BleGattUuid.Service.CURRENT_TIME, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        currentTime = new BluetoothGattCharacteristic(BleGattUuid.Char.CURRENT_TIME,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        currentTime.addDescriptor(cccd);
        s.addCharacteristic(currentTime);
        s.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.LOCAL_TIME_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        s.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.REF_TIME_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        gattServer = GattServers.open(context, new GattServerCallback(this), s);
        IntentFilter f = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        f.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                timeListener.onTimeChanged(System.currentTimeMillis(),
                        Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) ? 0x08 : 0x01);
            }
        }, f);
        return gattServer != null;
    }

    static byte[] encode(long millis, int reason) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(Calendar.YEAR);
        int dow = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), (byte) dow,
                (byte) (c.get(Calendar.MILLISECOND) * 256 / 1000), (byte) reason};
    }

    void handleCurrentTime(BluetoothGattCharacteristic c) {
        c.setValue(encode(System.currentTimeMillis(), 0));
    }

    void handleLocalTimeInfo(BluetoothGattCharacteristic c) {
        TimeZone tz = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        int zone = tz.getRawOffset() / (15 * 60 * 1000);
        int dst = tz.inDaylightTime(new java.util.Date(now)) ? tz.getDSTSavings() / (15 * 60 * 1000) : 0;
        c.setValue(new byte[]{(byte) zone, (byte) dst});
    }

    void handleRefTimeInfo(BluetoothGattCharacteristic c) {
        c.setValue(new byte[]{4, (byte) 0xFF, (byte) 255, (byte) 255});
    }

    void onTimeChanged(long newTime, int reason) {
        if (gattServer != null && connectedDevice != null && notifiable && currentTime != null) {
            currentTime.setValue(encode(newTime, reason));
            gattServer.notifyCharacteristicChanged(connectedDevice, currentTime, false);
        }
    }
}
