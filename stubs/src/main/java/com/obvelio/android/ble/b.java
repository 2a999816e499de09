// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls. A GATT client manager: one
// request at a time (connect, enable notifications, write, disconnect) on the handler its subclass
// hands it (the main looper without one), connection/bond observers, notification callbacks per
// characteristic.
package com.obvelio.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public abstract class b {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = "BleManager";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Where requests run and GATT events are handled: the subclass's callback handler. */
    private final Handler handler;
    private com.obvelio.android.ble.observer.b connectionObserver;
    private com.obvelio.android.ble.observer.a bondingObserver;
    private a gattCallbacks;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private boolean connected;
    private boolean ready;
    private boolean userDisconnect;
    private final LinkedList<Request> queue = new LinkedList<>();
    private Request current;
    private ConnectRequest connectRequest;
    private final Map<BluetoothGattCharacteristic, ValueChanged> valueCallbacks = new HashMap<>();

    /** The profile part supplied by the subclass: required-service check, initialization, invalidation. */
    public abstract static class a {
        protected abstract boolean a(BluetoothGatt gatt);

        protected abstract void l();

        protected abstract void o();
    }

    public b(Context context, Handler handler) {
        this.context = context;
        this.handler = handler != null ? handler : main;
    }

    protected abstract a c();

    public void a(com.obvelio.android.ble.observer.b observer) {
        this.connectionObserver = observer;
    }

    public void a(com.obvelio.android.ble.observer.a observer) {
        this.bondingObserver = observer;
    }

    /** Log hook. */
    public void a(int priority, String message) {
        Log.println(priority, TAG, message);
    }

    public Context d() {
        return context;
    }

    /** True once connected, initialized and ready for requests. */
    public boolean g() {
        return ready;
    }

    /** Largest write payload. */
    public int v() {
        return 20;
    }

    /** Whether the GATT client is closed when the link drops. */
    protected boolean l() {
        return false;
    }

    /** Closes the GATT client. */
    public void a() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        ready = false;
    }

    public ValueChanged a(BluetoothGattCharacteristic characteristic) {
        ValueChanged v = new ValueChanged();
        valueCallbacks.put(characteristic, v);
        return v;
    }

    public Request m(BluetoothGattCharacteristic characteristic) {
        return new Request(this, Request.ENABLE_NOTIFY, characteristic, null);
    }

    public Request c(BluetoothGattCharacteristic characteristic, byte[] value) {
        return new Request(this, Request.WRITE, characteristic, value);
    }

    public ConnectRequest a(BluetoothDevice device) {
        return new ConnectRequest(this, device);
    }

    public DisconnectRequest m() {
        return new DisconnectRequest(this);
    }

    public static class ValueChanged {
        com.obvelio.android.ble.callback.c callback;

        public ValueChanged a(com.obvelio.android.ble.callback.c callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class Request {
        static final int CONNECT = 0, DISCONNECT = 1, WRITE = 2, ENABLE_NOTIFY = 3, READY = 4;
        final b manager;
        final int type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;
        com.obvelio.android.ble.callback.a before;
        com.obvelio.android.ble.callback.d sent;
        com.obvelio.android.ble.callback.e fail;
        com.obvelio.android.ble.callback.f invalid;
        com.obvelio.android.ble.callback.k done;
        long timeout;

        Request(b manager, int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.manager = manager;
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public Request a(com.obvelio.android.ble.callback.a c) { before = c; return this; }
        public Request a(com.obvelio.android.ble.callback.d c) { sent = c; return this; }
        public Request a(com.obvelio.android.ble.callback.e c) { fail = c; return this; }
        public Request a(com.obvelio.android.ble.callback.f c) { invalid = c; return this; }
        public Request a(com.obvelio.android.ble.callback.k c) { done = c; return this; }

        /** Enqueues the request. */
        public void v() {
            manager.enqueue(this);
        }
    }

    public static class ConnectRequest extends Request {
        final BluetoothDevice target;
        boolean autoConnect;
        int retries;
        int attempts;

        ConnectRequest(b manager, BluetoothDevice device) {
            super(manager, CONNECT, null, null);
            this.target = device;
        }

        public ConnectRequest b(boolean autoConnect) { this.autoConnect = autoConnect; return this; }
        public ConnectRequest a(int retries) { this.retries = retries; return this; }
        public ConnectRequest a(long timeout) { this.timeout = timeout; return this; }
    }

    public static class DisconnectRequest extends Request {
        DisconnectRequest(b manager) {
            super(manager, DISCONNECT, null, null);
        }

        public DisconnectRequest a(long timeout) { this.timeout = timeout; return this; }
    }

    // ---- queue ----

    void enqueue(final Request r) {
        handler.post(() -> {
            if (r.type == Request.CONNECT || r.type == Request.DISCONNECT) {
                queue.addFirst(r);
            } else {
                queue.add(r);
            }
            next();
        });
    }

    private void next() {
        while (current == null && !queue.isEmpty()) {
            Request r = queue.poll();
            if (r.type != Request.CONNECT && r.type != Request.DISCONNECT && (gatt == null || !connected)) {
                if (r.invalid != null) r.invalid.a();
                continue;
            }
            current = r;
            if (r.before != null) r.before.a(device);
            if (!execute(r)) {
                current = null;
            } else if (r.timeout > 0) {
                final Request timed = r;
                handler.postDelayed(() -> {
                    if (current == timed) {
                        fail(timed, -5);
                    }
                }, r.timeout);
            }
        }
    }

    private boolean execute(Request r) {
        switch (r.type) {
            case Request.CONNECT: {
                ConnectRequest cr = (ConnectRequest) r;
                if (connected && cr.target.equals(device)) {
                    finish(r);
                    return false;
                }
                device = cr.target;
                connectRequest = cr;
                userDisconnect = false;
                if (connectionObserver != null) connectionObserver.a(device);
                gatt = device.connectGatt(context, cr.autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
                if (gatt == null) {
                    fail(r, -1);
                    return false;
                }
                return true;
            }
            case Request.DISCONNECT: {
                if (gatt == null || !connected) {
                    finish(r);
                    return false;
                }
                userDisconnect = true;
                if (connectionObserver != null) connectionObserver.d(device);
                gatt.disconnect();
                return true;
            }
            case Request.ENABLE_NOTIFY: {
                BluetoothGattDescriptor cccd = r.characteristic.getDescriptor(CCCD);
                gatt.setCharacteristicNotification(r.characteristic, true);
                if (cccd == null) {
                    fail(r, -3);
                    return false;
                }
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(cccd)) {
                    fail(r, -1);
                    return false;
                }
                return true;
            }
            case Request.WRITE: {
                r.characteristic.setValue(r.value);
                if (!gatt.writeCharacteristic(r.characteristic)) {
                    fail(r, -1);
                    return false;
                }
                return true;
            }
            case Request.READY: {
                ready = true;
                if (connectRequest != null) {
                    ConnectRequest cr = connectRequest;
                    connectRequest = null;
                    if (cr.done != null) cr.done.a(device);
                }
                if (connectionObserver != null) connectionObserver.c(device);
                finish(r);
                return false;
            }
            default:
                return false;
        }
    }

    private void finish(Request r) {
        if (current == r) current = null;
        if (r.done != null && r.type != Request.READY) r.done.a(device);
        handler.post(this::next);
    }

    private void fail(Request r, int status) {
        if (current == r) current = null;
        if (r.fail != null) r.fail.a(device, status);
        handler.post(this::next);
    }

    // ---- GATT events (handled on the handler) ----

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> onLinkState(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> onDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                Request r = current;
                if (r != null && r.type == Request.ENABLE_NOTIFY) {
                    if (status == BluetoothGatt.GATT_SUCCESS) finish(r); else fail(r, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(() -> {
                Request r = current;
                if (r != null && r.type == Request.WRITE) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (r.sent != null) r.sent.a(device, new com.obvelio.android.ble.data.a(r.value));
                        finish(r);
                    } else {
                        fail(r, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            handler.post(() -> {
                ValueChanged v = valueCallbacks.get(characteristic);
                if (v != null && v.callback != null) {
                    v.callback.a(device, new com.obvelio.android.ble.data.a(value));
                }
            });
        }
    };

    private void onLinkState(BluetoothGatt g, int status, int newState) {
        if (g != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            connected = true;
            if (connectionObserver != null) connectionObserver.b(device);
            if (!g.discoverServices()) {
                g.disconnect();
            }
            return;
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            boolean wasConnected = connected;
            connected = false;
            ready = false;
            valueCallbacks.clear();
            queue.clear();
            Request r = current;
            current = null;
            if (l() || userDisconnect) {
                g.close();
                gatt = null;
            }
            if (!wasConnected) {
                ConnectRequest cr = connectRequest;
                if (cr != null && status == 133 && cr.attempts++ < cr.retries) {
                    gatt = device.connectGatt(context, cr.autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
                    current = cr;
                    return;
                }
                connectRequest = null;
                if (cr != null && cr.fail != null) cr.fail.a(device, status);
                if (connectionObserver != null) connectionObserver.a(device, status == 133 ? -1 : 4, status);
            } else {
                c().o();
                int reason = userDisconnect ? 0 : (status == 8 ? 3 : 2);
                if (connectionObserver != null) connectionObserver.b(device, reason, status);
                if (r != null && r.type == Request.DISCONNECT) {
                    if (r.done != null) r.done.a(device);
                } else if (r != null && r.fail != null) {
                    r.fail.a(device, -2);
                }
            }
            handler.post(this::next);
        }
    }

    private void onDiscovered(BluetoothGatt g, int status) {
        if (g != gatt || !connected) {
            return;
        }
        a profile = c();
        gattCallbacks = profile;
        if (status != BluetoothGatt.GATT_SUCCESS || !profile.a(g)) {
            g.disconnect();
            return;
        }
        profile.l();
        // the subclass posts its initialization requests to the main looper; the ready marker
        // goes in after them
        main.post(() -> enqueue(new Request(this, Request.READY, null, null)));
        if (current == connectRequest) {
            current = null;
            handler.post(this::next);
        }
    }
}
