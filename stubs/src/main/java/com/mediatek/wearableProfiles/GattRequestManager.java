// Stand-in for the outside wearable SDK: queues GATT reads/writes, one at a time per link (Android
// GATT takes one outstanding operation); the next starts when the previous one's callback came.
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.LinkedList;

public class GattRequestManager {
    private static GattRequestManager sInstance;

    private interface Op {
        boolean run();
    }

    private final LinkedList<Op> mQueue = new LinkedList<>();
    private boolean mBusy;

    public static synchronized GattRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new GattRequestManager();
        }
        return sInstance;
    }

    public void readCharacteristic(final BluetoothGatt gatt, final BluetoothGattCharacteristic c) {
        enqueue(() -> gatt.readCharacteristic(c));
    }

    public void writeCharacteristic(final BluetoothGatt gatt, final BluetoothGattCharacteristic c) {
        enqueue(() -> gatt.writeCharacteristic(c));
    }

    public void writeDescriptor(final BluetoothGatt gatt, final BluetoothGattDescriptor d) {
        enqueue(() -> gatt.writeDescriptor(d));
    }

    private synchronized void enqueue(Op op) {
        mQueue.add(op);
        if (!mBusy) {
            next();
        }
    }

    private synchronized void next() {
        while (!mQueue.isEmpty()) {
            Op op = mQueue.poll();
            if (op.run()) {
                mBusy = true;
                return;
            }
        }
        mBusy = false;
    }

    synchronized void onRequestDone(BluetoothGatt gatt) {
        mBusy = false;
        next();
    }
}
