/*
 * Scans for devices, connects to one device at a time and carries traffic over one of two routes.
 * Device types 1 and 3 use a GATT link (LeConnection), and type 2 uses the WearableManager
 * singleton. Link events arrive through connectionListener and wearableListener, update the shared
 * connectState under the instance lock, and reach every IConnectListener as callbacks posted to a
 * main-looper handler. After a GATT link comes up, an optional bond-auth exchange runs, then a
 * compat-info request whose submission marks the link connected. The class also signs HTTP
 * requests for dial, AGPS and DFU downloads, starts DFU updates and frames block-compressed
 * streams.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.os.OperationCanceledException;
import androidx.core.util.Consumer;

import com.obvelio.fundo.BleClient;
import com.obvelio.fundo.RequestCallback;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.bean.CustomClockDialItem;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.callback.StateCallback;
import com.valbelia.bluetooth.conn.ClockDialPushController;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.conn.PushFlashDataController;
import com.valbelia.bluetooth.kctmanager.DfuProgressForwarder;
import com.valbelia.bluetooth.le.scanner.BluetoothLeScannerCompat;
import com.valbelia.bluetooth.le.scanner.ScanCallback;
import com.valbelia.bluetooth.le.scanner.ScanFilter;
import com.valbelia.bluetooth.le.scanner.ScanResult;
import com.valbelia.bluetooth.le.scanner.ScanSettings;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.FunDo.BondRequestPacket;
import com.valbelia.bluetooth.pkt.FunDo.DualPkt;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.utils.BluetoothBondUtils;
import com.valbelia.bluetooth.utils.DeviceAuthPrefs;
import com.valbelia.bluetooth.utils.HexCodec;
import com.valbelia.bluetooth.utils.HidManager;
import com.valbelia.bluetooth.utils.HttpUtils;
import com.valbelia.bluetooth.utils.JsonResponseParser;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.valbelia.bluetooth.utils.BigEndian;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;

import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothHelper {

    private static final String TAG = "BtHelper";

    /**
     * Shared by every internal scan that startScanTask starts; callers of the public startScan
     * overloads pass their own settings instead.
     */
    private final static ScanSettings SCAN_SETTINGS = new ScanSettings.Builder()
            .setLegacy(false)
            .setScanMode(2)
            .build();

    /**
     * Fallback credentials, used only by fetchAgpsData when no appKey was supplied; the dial
     * download methods refuse to run without real ones.
     */
    private final static String DEFAULT_APP_KEY = "YOUR_APP_KEY";
    private final static String DEFAULT_APP_SECRET = "YOUR_APP_SECRET";

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Written by scanDevice and read by the delayed start/stop tasks and by scanCallback; every
     * access except the one in onScanResult holds the scanCallback monitor.
     */
    private boolean scanning;

    /**
     * Non-null only between a successful startScanTask and the matching stopScanTask, so a null
     * value means no internal scan is running.
     */
    private BluetoothLeScannerCompat scanner;

    /**
     * Set whenever connect2 switches to a new device and never cleared; sendRequest(device, ...)
     * and getDeviceType compare against it.
     */
    private BluetoothLeDevice targetDevice;
    /**
     * Remembered device of the last connect2 call; it survives plain disconnects and is cleared
     * only by disconnect with forgetBond set.
     */
    private BluetoothLeDevice lastDevice;
    /**
     * Device of the link currently wanted; null means disconnected, and sendData, sendRequest and
     * the push methods check it before sending anything.
     */
    private BluetoothLeDevice currentDevice;
    /**
     * At most one live GATT link. Every callback compares its LeConnection against this field and
     * ignores or tears down stale ones, so replacing or nulling it cancels all pending work on the
     * old link.
     */
    private LeConnection connection;

    /**
     * Elapsed-realtime moment of the last internal scan stop; scheduleConnection waits until 250
     * ms after it before connecting.
     */
    private long lastScanStopTime;
    /**
     * Holds KCTBluetoothManager STATE_* values (and the literal 1 set by the wearable path);
     * setConnectState only notifies when the value actually changes.
     */
    private int connectState;

    private StateCallback notifyCallback;
    private DfuProgressForwarder dfuListener;

    /**
     * Also serves as the lock for stateReceiver registration, so listener count and receiver
     * lifetime change together.
     */
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    /**
     * Registered only while at least one connect listener exists (see
     * addConnectListener/removeConnectListener) and also unregistered by release.
     */
    private StateReceiver stateReceiver;

    private String appKey;
    private String appSecret;

    /**
     * Created lazily by isPairedDevice or isUnpaired and released in release().
     */
    private HidManager bondManager;
    /**
     * Value from byte 3 of the compat-info response; zero means fetchAgpsData returns null without
     * touching the network. It resets to 0 on every new connection.
     */
    private int paramFlag;
    /**
     * Single-slot cache for queryClockDialCompatInfo: null means no query yet, an array with a
     * null element means a query is in flight, and a filled element is the cached answer.
     */
    CustomClockDialCompatInfo[] compatInfo;
    /**
     * When true, sendData stops waiting for responses and packetListener reports send success or
     * failure through notifyCallback.
     */
    private boolean notifyEnabled = false;

    /**
     * Adapter that forwards each LeConnection event into the synchronized handlers below;
     * onDisconnecting goes to the empty onStateEvent and raw data to the empty onCommandRaw, so
     * both are dropped.
     */
    private final LeConnection.ConnectionListener connectionListener = new LeConnection.ConnectionListener() {
        @Override
        public void onPairStatus(final LeConnection conn, int reason) {
            BluetoothHelper.this.onConnectError(conn, reason);
        }

        @Override
        public void onConnecting(final LeConnection conn, int connectionState) {
            BluetoothHelper.this.onConnecting(conn, connectionState);
        }

        @Override
        public void onConnected(final LeConnection conn, int connectionState) {
            BluetoothHelper.this.onConnected(conn, connectionState);
        }

        @Override
        public void onDisconnecting(LeConnection conn, int state) {
            BluetoothHelper.this.onStateEvent(conn, state);
        }

        @Override
        public void onDisconnected(LeConnection conn, int reason, int connectionState) {
            BluetoothHelper.this.onDisconnected(conn, reason, connectionState);
        }

        @Override
        public void onData(LeConnection conn, byte[] bytes) {
            BluetoothHelper.this.onCommandRaw(conn, bytes);
        }

        @Override
        public void onResponse(LeConnection conn, Packet packet) {
            BluetoothHelper.this.onPacket(conn, packet);
        }
    };

    /**
     * Bit flags chosen at construction; they decide GATT 133 retry, timeout data dispatch and the
     * scan filters built by Utils.buildScanFilters.
     */
    private long features;
    /**
     * Value from byte 4 of the compat-info response; defaults back to 1 on each new connection.
     */
    private int paramMode = 1;

    BluetoothHelper(Context context, String appKey, String appSecret, long features) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.features = features;

        Log.i(TAG, "KCT Bluetooth version is m1.8.8");

        // The boolean result is not checked here; if it fails, bluetoothAdapter stays null and
        // connect2 later refuses with "BluetoothAdapter not initialized".
        initBluetooth();
        
        // Drops any wearable link left from earlier use before registering this instance's
        // controllers and listener; release undoes these steps in reverse.
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().addController(WearableSenderFactory.getInstance(handler));
        WearableManager.getInstance().addController(DataSyncController.getInstance(context));
        WearableManager.getInstance().registerWearableListener(wearableListener);
    }

    /**
     * Tears down both transports. The connection field is nulled before disconnect() so that its
     * disconnect callbacks fail the conn != this.connection check and change no state.
     */
    synchronized void release() {
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().removeController(DataSyncController.getInstance(context));
        WearableManager.getInstance().removeController(WearableSenderFactory.getInstance(handler));
        WearableManager.getInstance().unregisterWearableListener(wearableListener);

        if (bondManager != null) {
            bondManager.release();
        }

        if (this.connection != null) {
            LeConnection connection = this.connection;
            this.connection = null;
            connection.disconnect();
        }

        // Synchronized on connectListeners so the receiver cannot be registered again by a
        // concurrent addConnectListener in between.
        synchronized (this.connectListeners) {
            if (stateReceiver != null) {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        }
    }

    private boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The adapter is fetched again on every call even when the manager is cached.
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Returns false for invalid input, a missing or disabled adapter, or an attempt already
     * connecting; returns true once a connection was started or already exists. A new device tears
     * down the old link, resets per-link state and removes the old system bond for types 1 and 3.
     * The same device reuses lastDevice. The null Boolean leaves the device's pair-before-connect
     * setting untouched.
     */
    synchronized boolean connect2(final BluetoothLeDevice device,
                                  Boolean accept_bond_request, boolean encryptIfSupported, boolean boundAuthIfSupported) {
        if (device == null) {
            Log.e(TAG, "BluetoothLeDevice unspecified");
            return false;
        }
        Log.i(TAG, "connect(" + device.getDevice() + "(deviceType=" + device.getDeviceType() + "), shouldPairBeforeConnectGatt=" + accept_bond_request
                + ", encryptIfSupported=" + encryptIfSupported + ", boundAuthIfSupported=" + boundAuthIfSupported + ")");

        // Only device types 1, 2 and 3 are accepted; 2 is driven by WearableManager and the other
        // two by LeConnection.
        if (device.getDeviceType() != 1
                && device.getDeviceType() != 2
                && device.getDeviceType() != 3) {
            Log.e(TAG, "deviceType not supported");
            return false;
        }

        if (accept_bond_request != null)
            device.setShouldPairBeforeConnect(accept_bond_request);
        device.setEncryptIfSupported(encryptIfSupported);
        device.setBoundAuthIfSupported(boundAuthIfSupported);

        if (this.bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        if(!this.bluetoothAdapter.isEnabled()){
            Log.w(TAG, "BluetoothAdapter is not enable");
            return false;
        }

        // Same device and type: while connecting, the call is rejected with false, and while
        // connected it returns true without doing anything. In any other state it falls through
        // and reconnects, reusing the existing connection object if one is still set.
        if (this.lastDevice != null) {
            if (this.lastDevice.equals(device) && this.lastDevice.getDeviceType() == device.getDeviceType()) {
                if (this.currentDevice != null) {
                    if (this.connectState == KCTBluetoothManager.STATE_CONNECTING) {
                        Log.i(TAG, "connect: " + device.getDevice() + ": already in connecting");
                        return false;
                    } else if (this.connectState == KCTBluetoothManager.STATE_CONNECTED) {
                        Log.i(TAG, "connect: " + device.getDevice() + ": already connected");
                        return true;
                    }
                } else {
                    this.currentDevice = this.lastDevice;
                }
            } else {
                // Switching devices: the old link is nulled before disconnecting so its late
                // callbacks are ignored, and the previous device's system bond is removed if
                // bonded.
                BluetoothLeDevice previous = this.lastDevice;
                this.targetDevice = device;
                this.lastDevice = device;
                this.currentDevice = this.lastDevice;
                if (this.connection != null) {
                    LeConnection connection = this.connection;
                    this.connection = null;
                    connection.disconnect();
                }
                WearableManager.getInstance().disconnect();
                resetConnectionState();

                if ((previous.getDeviceType() == 1 || previous.getDeviceType() == 3)
                        && previous.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    BluetoothBondUtils.removeBond(previous.getDevice());
                }
            }
        } else {
            // First connect since construction or since a forgetting disconnect; clears cached
            // per-link values and the stored auth address.
            this.targetDevice = device;
            this.lastDevice = device;
            this.currentDevice = this.lastDevice;
            resetConnectionState();
        }

        this.connectState = KCTBluetoothManager.STATE_CONNECTING;
        // Called directly rather than through setConnectState so listeners hear "connecting" even
        // when connectState already held that value.
        notifyConnectState(0, this.connectState);

        // The wearable route needs any GATT link closed first, because sendData and the listeners
        // act on currentDevice's type and not on both links.
        if (this.currentDevice.getDeviceType() == 2) {
            if (this.connection != null) {
                LeConnection connection = this.connection;
                this.connection = null;
                connection.disconnect();
            }

            WearableManager.getInstance().setRemoteDevice(device.getDevice());
            WearableManager.getInstance().connect();
        } else {
            scheduleConnection(device);
        }

        return true;
    }

    /**
     * Reuses this.connection when it already exists; otherwise builds one with the GATT-133 retry
     * flag from features. The connect runs on the handler after a delay so that it starts at least
     * 250 ms after the last scan stop.
     */
    private void scheduleConnection(final BluetoothLeDevice device) {
        if (this.connection == null) {
            this.connection = new LeConnection(context, device, taskQueue, connectionListener, (this.features & KCTBluetoothManager.INIT_MODE_RETRY_CONNECT_ON_GATT_133_ERROR) != 0L);
        }
        // Example: scan stopped at t=10000 ms and now is 10100 ms, so 10000 + 250 - 10100 gives a
        // 150 ms delay; if 300 ms have passed, the result is negative and is clamped to 0.
        long delayMillis = this.lastScanStopTime + 250L - SystemClock.elapsedRealtime();
        if (delayMillis < 0)
            delayMillis = 0;
        // Captured so that the delayed task can detect if disconnect, release or a device switch
        // replaced the link while it waited; in that case it does nothing.
        final LeConnection target = BluetoothHelper.this.connection;
        handler.enqueueDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothHelper.this) {
                    if (target != BluetoothHelper.this.connection)
                        return;
                }
                target.connect();
            }
        } , delayMillis);
    }

    /**
     * Returns false for null. Otherwise it creates a system bond when the HID manager is not
     * connected to the device. On builds where isBondWorkaroundNeeded is true, the result comes
     * from the HID manager's connect instead of the bond result.
     */
    synchronized boolean isPairedDevice(BluetoothDevice device) {
        if (device == null)
            return false;
        if (this.bondManager == null) {
            this.bondManager = new HidManager(this.context);
        }
        boolean isBonded = !this.bondManager.isConnected(device) ? BluetoothBondUtils.bondDevice(device) : true;
        return isBondWorkaroundNeeded() ? bondManager.connect(device) : isBonded;
    }

    /**
     * True for every SDK up to P, except two hard-coded brand/model pairs on M; false for all SDKs
     * above P.
     */
    private boolean isBondWorkaroundNeeded() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return false;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if ((Build.BRAND.equals("Xiaomi") && Build.MODEL.equals("Redmi 4A"))
                    || (Build.BRAND.equals("OPPO") && Build.MODEL.equals("OPPO A57"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for null. Otherwise it resets the system bond, and only if that fails on a
     * workaround build does it fall back to disconnecting the HID manager.
     */
    synchronized boolean isUnpaired(BluetoothDevice device) {
        if (device == null)
            return true;
        if (this.bondManager == null) {
            this.bondManager = new HidManager(this.context);
        }

        boolean isBondRemove = BluetoothBondUtils.resetBond(device);
        return !isBondRemove && isBondWorkaroundNeeded() ? bondManager.disconnect(device) : isBondRemove;
    }

    /**
     * Despite the name, this resets the bond just like isUnpaired without the HID fallback, and
     * returns true for null.
     */
    synchronized boolean isBondedDevice(BluetoothDevice device) {
        return device == null ? true : BluetoothBondUtils.resetBond(device);
    }

    /**
     * A null device means the remembered one. Any other device that is not lastDevice is ignored.
     * With forgetBond the stored auth address, the system bond (types 1/3, any state but
     * BOND_NONE) and lastDevice are all dropped, so the next connect2 is treated as a first
     * connect.
     */
    synchronized void disconnect(BluetoothLeDevice device, boolean forgetBond) {
        Log.i(TAG, "disconnect([" + device + "], close=" + forgetBond + ")");
        if (device == null || device.equals(this.lastDevice)) {
            if (this.lastDevice == null)
                return;

            // currentDevice is cleared first so that the wearable listener, seeing null, treats
            // later state changes as stale.
            if (this.currentDevice != null) {
                this.currentDevice = null;
                if (this.connection != null) {
                    LeConnection connection = this.connection;
                    this.connection = null;
                    connection.disconnect();
                }
                
                WearableManager.getInstance().disconnect();
            }

            if (forgetBond) {
                clearDeviceBinding();

                if ((this.lastDevice.getDeviceType() == 1 || this.lastDevice.getDeviceType() == 3)
                        && this.lastDevice.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
                    BluetoothBondUtils.removeBond(this.lastDevice.getDevice());
                }

                this.lastDevice = null;
            }
            // Reported with reason 0 whether or not a link existed; setConnectState stays silent
            // if the state is already STATE_CONNECT_FAIL.
            setConnectState(0, KCTBluetoothManager.STATE_CONNECT_FAIL);
        } else {
            Log.w(TAG, "disconnect: [" + device + "] never connect, do nothing");
        }
    }

    /**
     * Saving null clears the remembered address, so the next encrypted connect sends the bond-auth
     * request with payload 0 (not yet authorised).
     */
    void clearDeviceBinding() {
        DeviceAuthPrefs.saveAuthedDeviceAddress(this.context, null);
    }

    /**
     * Runs whenever connect2 starts with a different or first device, so flag, mode and dial
     * compat cache never carry over between devices.
     */
    private void resetConnectionState() {
        this.paramFlag = 0;
        this.paramMode = 1;
        this.compatInfo = null;
        clearDeviceBinding();
    }

    /**
     * A callback from a link that is no longer current is answered by disconnecting that stale
     * link.
     */
    private synchronized void onConnectError(LeConnection conn, int reason) {
        if (conn != this.connection) {
            Log.d(TAG, conn.getBluetoothDevice() + ": we do not connect this devices, maybe disconnected");
            conn.disconnect();
            return;
        }

        // Maps pairing reasons to state codes: -1 to 7, -2 to 8, -3 to 9, -4 to 10. Any other
        // reason leaves connectError at 0, and the state is not changed.
        int connectError = 0;
        switch (reason) {
            case -4:
                connectError = 10;
                break;
            case -3:
                connectError = 9;
                break;
            case -2:
                connectError = 8;
                break;
            case -1:
                connectError = 7;
                break;
            default:
                break;
        }

        if (connectError != 0)
            setConnectState(0, connectError);
    }

    /**
     * Forwards the link's own connection state as the reason with STATE_CONNECTING.
     */
    private synchronized void onConnecting(LeConnection conn, int connectionState) {
        if (conn != this.connection) {
            Log.d(TAG, conn.getBluetoothDevice() + ": we do not connect this devices, maybe disconnected");
            conn.disconnect();
        } else {
            setConnectState(connectionState, KCTBluetoothManager.STATE_CONNECTING);
        }
    }

    /**
     * Entry point of the post-connect handshake. Per-link values are reset, then the order decides
     * the path: DFU-mode devices are marked connected at once, links that support encryption run
     * bond auth first, and the rest go straight to the compat-info request, which sets
     * STATE_CONNECTED.
     */
    private synchronized void onConnected(LeConnection conn, int connectionState) {
        if (conn != this.connection) {
            Log.d(TAG, conn.getBluetoothDevice() + ": we do not connect this devices, maybe disconnected");
            conn.disconnect();
            return;
        }
        this.paramFlag = 0;
        this.paramMode = 1;
        this.compatInfo = null;
        notifyConnectDevice(conn.getBluetoothDevice());
        if (conn.getBluetoothLeDevice().isDfuMode()) {
            setConnectState(connectionState, KCTBluetoothManager.STATE_CONNECTED);
            return;
        } else if (conn.supportsEncryption()) {
            startBondAuth(conn);
            return;
        }
        requestCompatInfo(conn);
    }

    private synchronized void onStateEvent(LeConnection conn, int state) {
    }

    /**
     * Only the current link can clear state. Reason 4 is reported as -2 instead of the link's own
     * state value. Nulling connection and currentDevice makes sendRequest and the push methods
     * refuse until connect2 runs again.
     */
    private synchronized void onDisconnected(LeConnection conn, int reason, int connectionState) {
        if (conn != this.connection) {
            return;
        }
        if (reason == 4) {
            connectionState = -2;
        }
        this.connection = null;
        currentDevice = null;
        setConnectState(connectionState, KCTBluetoothManager.STATE_CONNECT_FAIL);
    }

    private void onCommandRaw(LeConnection conn, byte[] data) {
    }

    /**
     * Only FunDoPkt packets from the current, fully connected link reach listeners; other packet
     * types and early packets are dropped.
     */
    private synchronized void onPacket(LeConnection conn, Packet pkt) {
        if (conn != this.connection)
            return;
        if (this.connectState != KCTBluetoothManager.STATE_CONNECTED)
            return;
        if (pkt instanceof FunDoPkt) {
            notifyCommand(pkt.getPacketBytes());
        }
    }

    /**
     * The device counts as authorised when its address equals the one saved by requestCompatInfo
     * or the wearable path.
     */
    private void startBondAuth(LeConnection conn) {
        String strAddr = DeviceAuthPrefs.getAuthedDeviceAddress(context);
        final boolean isEncrypted = conn.isEncrypted();
        final boolean isAuthedDevice = conn.getBluetoothDevice().getAddress().equals(strAddr);
        sendBondAuth(conn, isEncrypted, isAuthedDevice);
    }

    /**
     * An unencrypted link to an already authorised device skips the exchange. Otherwise bond
     * request 0x55 is sent, with a one-byte payload (1 if authorised, 0 if not) on encrypted links
     * and no payload on unencrypted ones. It waits 15 s for the answer with no retries.
     */
    private void sendBondAuth(final LeConnection conn, final boolean isEncrypted, final boolean isAuthedDevice) {
        if (!isEncrypted && isAuthedDevice) {
            requestCompatInfo(conn);
            return;
        }

        sendBuilder(conn, PacketRequest.builder(
                BondRequestPacket.newBuilder().setParam(0x55)
                        .setPayload(isEncrypted ? new byte[] {isAuthedDevice ? (byte) 0x01 : 0x00} : null))
                .withResponse(true)
                .withTimeout((long) 15000)
                .withMaxRetries(0)
                .withListener(new PacketRequest.CallbackAdapter() {
                    @Override
                    public void onSent(LeConnection conn, PacketRequest request, boolean retry) {
                        // Fires when the request actually goes out, not when it is built;
                        // STATE_BOND_AUTH_IN_PROGRESS is notified once.
                        setConnectState(0, KCTBluetoothManager.STATE_BOND_AUTH_IN_PROGRESS);
                    }

                    @Override
                    public void onComplete(LeConnection conn, PacketRequest request, List<Packet> responses) {
                        // Guards against answers that arrive after a disconnect or a device
                        // switch, so a stale link cannot start the compat-info request.
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != conn)
                                return;
                        }

                        if (!responses.isEmpty()) {
                            Packet pkt = responses.get(0);
                            if (pkt instanceof BondRequestPacket) {
                                BondRequestPacket res = (BondRequestPacket) pkt;
                                // Only a 0x56 reply whose first payload byte is 1 counts as
                                // accepted; 0 or any other byte rejects and disconnects. A
                                // missing, foreign or empty reply falls through to the default
                                // accept below.
                                if (res.getCommand() == (byte) 0x56) {
                                    byte[] payload = res.getPayload();
                                    if (payload.length >= 1) {
                                        final boolean accepted = payload[0] == 1;
                                        if (!accepted) {
                                            Log.e(TAG, conn.getBluetoothDevice() + ": BOND_AUTH: rejected");
                                            setConnectState(0, KCTBluetoothManager.STATE_BOND_AUTH_REJECTED);
                                            conn.disconnect();
                                            return;
                                        }
                                        Log.i(TAG, conn.getBluetoothDevice() + ": BOND_AUTH: accept");
                                        requestCompatInfo(conn);
                                        return;
                                    }
                                }
                            }
                        }

                        Log.i(TAG, conn.getBluetoothDevice() + ": BOND_AUTH: default accept");
                        requestCompatInfo(conn);
                    }

                    @Override
                    public void onFailure(LeConnection conn, PacketRequest request, final Throwable failure) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != conn)
                                return;
                        }

                        final String message;
                        final Boolean proceed;
                        // Cancellation, timeout and non-IO errors proceed as accepted. An
                        // IOException saying the link is gone stops silently, since onDisconnected
                        // already reports it. Any other IOException disconnects.
                        if (failure instanceof OperationCanceledException) {
                            message = "BOND_AUTH: canceled, default accept";
                            proceed = true;
                        } else if (failure instanceof TimeoutException) {
                            message = "BOND_AUTH: timeout, default accept";
                            proceed = true;
                        } else if (failure instanceof IOException) {
                            String errmsg = failure.getMessage();
                            if ("disconnected".equals(errmsg) || "not connected yet".equals(errmsg)) {
                                message = "BOND_AUTH: onFailure: " + Utils.describeThrowable(failure);
                                proceed = null;
                            } else {
                                message = "BOND_AUTH: onFailure: " + Utils.describeThrowable(failure);
                                proceed = false;
                            }
                        } else {
                            message = "BOND_AUTH: onFailure: " + Utils.describeThrowable(failure);
                            proceed = true;
                        }
                        Log.w(TAG, conn.getBluetoothDevice() + ": " + message);

                        if (proceed == null) { // disconnected
                            return;
                        } else if (proceed) {
                            requestCompatInfo(conn);
                        } else {
                            conn.disconnect();
                        }
                    }
                }));
    }

    /**
     * Saves the device as authorised before sending compat request 0x14 (one retry). The link is
     * marked connected right after submission, without waiting for the reply, so MTU, paramFlag
     * and paramMode may be updated after listeners already see STATE_CONNECTED.
     */
    private void requestCompatInfo(final LeConnection conn) {
        DeviceAuthPrefs.saveAuthedDeviceAddress(context, conn.getBluetoothDevice());
        sendBuilder(conn, PacketRequest.builder(
                DualPkt.newBuilder()
                        .setParam(0x14))
                .withResponse(true)
                .withMaxRetries(1)
                .withListener(new PacketRequest.CallbackAdapter() {
                    @Override
                    public void onComplete(LeConnection conn, PacketRequest request, List<Packet> responses) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != conn)
                                return;
                        }

                        if (!responses.isEmpty()) {
                            Packet pkt = responses.get(0);
                            if (pkt instanceof DualPkt) {
                                DualPkt res = (DualPkt) pkt;
                                if (res.getCommand() == (byte) 0x15) {
                                    byte[] payload = res.getPayload();
                                    if (payload.length >= 3) {
                                        // Payload bytes 1 and 2 give the usable packet size.
                                        // Example: 247 becomes 244 because values above 200 lose
                                        // 3, while 185 is kept as is. Payloads shorter than 3
                                        // bytes leave the MTU unchanged.
                                        int mtu = BigEndian.readUnsignedShort2(payload, 1);
                                        if (mtu > 200)
                                            mtu -= 3;
                                        conn.setMtu(mtu);
                                    }
                                    // Both values are read by synchronized getters from other
                                    // threads, so they are written under the same lock. Missing
                                    // trailing bytes keep the defaults from onConnected.
                                    synchronized (BluetoothHelper.this) {
                                        if (payload.length >= 4) {
                                            paramFlag = payload[3] & 0xFF;
                                        }
                                        if (payload.length >= 5) {
                                            paramMode = payload[4] & 0xFF;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(LeConnection conn, PacketRequest request, Throwable failure) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != conn)
                                return;
                        }

                        final String message = "COMPAT_INFO: onFailure: " + Utils.describeThrowable(failure);
                        // A failed compat request is only logged; the link stays connected with
                        // the default MTU, flag and mode.
                        Log.v(TAG, conn.getBluetoothDevice() + ": " + message);
                    }
                })
        );
        setConnectState(0, KCTBluetoothManager.STATE_CONNECTED);
    }

    /**
     * Type 2 text goes out as a split wearable command. Types 1 and 3 become a packet request that
     * waits for a response only when notifications are off and forSplit is set; a null timeout is
     * passed through as is. Returns false when nothing was sent.
     */
    synchronized boolean sendData(byte[] dataCommand, boolean forSplit, Long timeout, boolean enableChecksum) {
        if (this.currentDevice == null) {
            Log.w(TAG, "bluetooth is not connected");
            return false;
        }
        if (this.currentDevice.getDeviceType() == 2
                && this.connectState == KCTBluetoothManager.STATE_CONNECTED) {
            // The bytes are turned into a String with the platform default charset before
            // splitting.
            this.sendSplitCommand(new String(dataCommand));
        } else if ((this.currentDevice.getDeviceType() == 1 || this.currentDevice.getDeviceType() == 3)
                   && this.connectState == KCTBluetoothManager.STATE_CONNECTED
                   && this.connection != null) {

            sendBuilder(this.connection, PacketRequest.builder(Packet.PacketFactory.create(dataCommand, enableChecksum))
                    .withResponse(!notifyEnabled && forSplit)
                    .withTimeout(timeout));
        } else {
            Log.d(TAG, "bluetooth is not connected");
            return false;
        }
        return true;
    }

    /**
     * Builds the request and sends it through the connection-state checks of
     * sendRequest(PacketRequest).
     */
    boolean sendBuilder(PacketRequest.Builder builder) {
        return sendRequest(builder.build());
    }

    /**
     * Requests aimed at a device other than targetDevice fail with IOException "not connect".
     * Auto-retry requests get the failure on the main handler and the others on taskQueue. The
     * method still returns true, so callers learn of the failure only through the listener.
     */
    synchronized boolean sendRequest(BluetoothLeDevice device, final PacketRequest request) {
        if (!device.equals(this.targetDevice)) {
            final PacketRequest.Listener listener = request.getListenerOrNull();
            if (listener != null) {
                if (request.isAutoRetry()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(null, request, new IOException("not connect"));
                        }
                    });
                } else {
                    taskQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(null, request, new IOException("not connect"));
                        }
                    });
                }
            }
            return true;
        }
        return sendRequest(request);
    }

    /**
     * Same failure delivery as above when there is no GATT-type device, the state is not
     * STATE_CONNECTED or no link exists. Type 2 devices always land here because they have no
     * packet link. The return value is always true.
     */
    synchronized boolean sendRequest(final PacketRequest request) {
        if (this.currentDevice == null || (this.currentDevice.getDeviceType() != 1 && this.currentDevice.getDeviceType() != 3)
                || this.connectState != KCTBluetoothManager.STATE_CONNECTED
                || this.connection == null) {
            Log.d(TAG, "bluetooth is not connected");

            final PacketRequest.Listener listener = request.getListenerOrNull();
            if (listener != null) {
                if (request.isAutoRetry()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(null, request, new IOException("not connect"));
                        }
                    });
                } else {
                    taskQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(null, request, new IOException("not connect"));
                        }
                    });
                }
            }

            return true;
        }

        sendRequest(this.connection, request);
        return true;
    }

    void sendBuilder(final LeConnection conn, PacketRequest.Builder builder) {
        sendRequest(conn, builder.build());
    }

    /**
     * Requests without their own listener get packetListener, which forwards FunDo replies and
     * drives notifyCallback.
     */
    void sendRequest(final LeConnection conn, PacketRequest request) {
        if (request.getListenerOrNull() == null) {
            request.setListener(packetListener);
        }
        conn.submitCommand(request);
    }

    /**
     * Characters up to and including the fifth space form the command and everything after it is
     * the payload. Example: "a b c d e xyz" gives command "a b c d e " and data "xyz". With fewer
     * than five spaces the data part is empty.
     */
    private void sendSplitCommand(String dataCommand) {
        String cmd = new String();
        String data = new String();
        int delimiter = 0;
        for (int i = 0; i < dataCommand.length(); i++) {
            char ch = dataCommand.charAt(i);
            if (delimiter == 5) {
                data += ch;
            } else {
                cmd += ch;
                if (ch == 32) {
                    delimiter += 1;
                }
            }
        }

        // The payload is encoded with the platform default charset; the remaining flags and 0 are
        // passed through unchanged for every split command.
        WearableSenderFactory.getInstance(handler).send(cmd, data.getBytes(), true, false, 0);
    }

    /**
     * Only a connected type 1 device is accepted: no device or no live link throws IOException,
     * and other types throw UnsupportedOperationException. The returned controller comes from the
     * connection and drives the transfer.
     */
    synchronized PushFlashDataController pushFlashData(int flashType,
                                                   int flashProperty,
                                                   final InputStream is,
                                                   boolean forDfu,
                                                   long offset,
                                                   Integer sub_type,
                                                   Long deleted_version,
                                                   PushFlashDataCallback callback) throws Exception {

        if (this.currentDevice == null) {
            Log.w(TAG, "pushFlashData: not connect any device");
            throw new IOException("not connect any device");
        }

        if (this.currentDevice.getDeviceType() != 1) {
            Log.w(TAG, "pushFlashData: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }

        if (this.connectState != KCTBluetoothManager.STATE_CONNECTED
                || this.connection == null) {
            Log.w(TAG, "pushFlashData: not yet connected");
            throw new IOException("not yet connected");
        }

        PushFlashDataController controller = this.connection.startFlashPush(flashType,
                flashProperty,
                is,
                forDfu,
                offset,
                sub_type,
                deleted_version,
                callback,
                true);
        return controller;
    }

    /**
     * Callers queue a consumer, and all queued consumers are answered together once the compat
     * info is known. A cached answer is delivered at once, a query in flight makes new callers
     * wait, and each failure or stale answer delivers a default CustomClockDialCompatInfo. A null
     * consumer only triggers the query.
     */
    void queryClockDialCompatInfo(Consumer<CustomClockDialCompatInfo> consumer) {
        // One-element holder so the anonymous runnables can share the answer chosen inside the
        // lock.
        final CustomClockDialCompatInfo[] holder = { null };
        final Runnable postCalbacks = new Runnable() {
            @Override
            public void run() {
                List<Consumer<CustomClockDialCompatInfo>> consumers = null;
                synchronized (BluetoothHelper.this) {
                    // A null cache here means the query failed, could not start or turned stale,
                    // so waiters get a default object. A slot that is still null means the query
                    // is in flight, and the consumers stay queued.
                    if (compatInfo == null) {
                        holder[0] = new CustomClockDialCompatInfo();
                    } else {
                        holder[0] = compatInfo[0];
                    }

                    if (holder[0] != null) {
                        consumers = new ArrayList<>(compatCallbacks);
                        compatCallbacks.clear();
                    }
                }

                // Consumers are taken out of the list under the lock but called through post, so
                // they run on the main handler and never while the lock is held.
                if (holder[0] != null) {
                    for (final Consumer<CustomClockDialCompatInfo> consumer : consumers) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                consumer.accept(holder[0]);
                            }
                        });
                    }
                }
            }
        };

        synchronized (this) {
            if (consumer != null && !compatCallbacks.contains(consumer)) {
                compatCallbacks.add(consumer);
            }

            // Starts a query only when nothing is cached or in flight. The one-slot array is set
            // before sending so that a second call during the query sees the in-flight marker.
            if (compatInfo == null) {
                compatInfo = new CustomClockDialCompatInfo[1];

                // Without a device, or for any type but 1, the slot is filled with a default
                // object; that default stays cached until the next connect resets compatInfo.
                if (this.lastDevice == null) {
                    Log.w(TAG, "customClockDialGetCompatInfo: not connect any device");
                    compatInfo[0] = new CustomClockDialCompatInfo();
                } else if (this.lastDevice.getDeviceType() != 1) {
                    Log.w(TAG, "customClockDialGetCompatInfo: this device not supported this operation");
                    compatInfo[0] = new CustomClockDialCompatInfo();
                } else if (this.connectState != KCTBluetoothManager.STATE_CONNECTED
                        || this.connection == null) {
                    Log.w(TAG, "customClockDialGetCompatInfo: not yet connected");
                    // Nulling the cache makes postCalbacks below answer all waiters with a default
                    // object right away, and the next call tries again.
                    compatInfo = null;
                } else {
                    final LeConnection conn = this.connection;
                    // The answer applies only if the cache was not reset meanwhile and the same
                    // link is still connected; otherwise the cache is dropped and waiters get the
                    // default.
                    BleClient.of(this)
                            .customClockDialGetCompatInfo()
                            .setConnection(conn)
                            .sendWithCallback(new RequestCallback<CustomClockDialCompatInfo>() {
                                @Override
                                public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses, CustomClockDialCompatInfo info) {
                                    Log.v(TAG, "customClockDialGetCompatInfo: " + info);
                                    synchronized (BluetoothHelper.this) {
                                        if (BluetoothHelper.this.compatInfo == null)
                                            return;
                                        if (connection != conn || getConnectState() != KCTBluetoothManager.STATE_CONNECTED) {
                                            BluetoothHelper.this.compatInfo = null;
                                        } else {
                                            BluetoothHelper.this.compatInfo[0] = info != null ? info : new CustomClockDialCompatInfo();
                                        }
                                    }
                                    postCalbacks.run();
                                }

                                @Override
                                public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses) {
                                    Log.w(TAG, "customClockDialGetCompatInfo: unsupported");
                                    synchronized (BluetoothHelper.this) {
                                        // An answer that is not understood is cached as a default
                                        // object, so later calls do not ask the device again on
                                        // this link.
                                        if (BluetoothHelper.this.compatInfo == null)
                                            return;
                                        BluetoothHelper.this.compatInfo[0] = new CustomClockDialCompatInfo();
                                    }
                                    postCalbacks.run();
                                }

                                @Override
                                public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable failure) {
                                    Log.w(TAG, "customClockDialGetCompatInfo: onFailure: " + Utils.describeThrowable(failure));
                                    synchronized (BluetoothHelper.this) {
                                        // Failures are not cached; the waiters get a default now
                                        // and the next call sends a new request.
                                        BluetoothHelper.this.compatInfo = null;
                                    }
                                    postCalbacks.run();
                                }
                            });
                }
            }

            // Runs on every call. It delivers cached answers and the not-connected default at
            // once, and does nothing while the slot is empty. The monitor is re-entrant, so taking
            // the lock again inside is fine.
            postCalbacks.run();
        }
    }

    /**
     * Same preconditions and exceptions as pushFlashData; the preview bitmap and PNG flag go
     * unchanged to the connection's clock-dial push.
     */
    synchronized ClockDialPushController pushClockDial(final InputStream is,
                                                       boolean isPng,
                                                       Bitmap preview,
                                                       ClockDialPushCallback callback) throws Exception {
        if (this.currentDevice == null) {
            Log.w(TAG, "pushClockDial: not connect any device");
            throw new IOException("not connect any device");
        }

        if (this.currentDevice.getDeviceType() != 1) {
            Log.w(TAG, "pushClockDial: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }

        if (this.connectState != KCTBluetoothManager.STATE_CONNECTED
                || this.connection == null) {
            Log.w(TAG, "pushClockDial: not yet connected");
            throw new IOException("not yet connected");
        }

        ClockDialPushController controller = this.connection.startClockDialPush(
                is,
                isPng,
                preview,
                callback,
                true);
        return controller;
    }

    /**
     * Checks the same connected-type-1 rule and throws before any request is made. The callback
     * receives true only for result 1; any other result, an unparsed reply or a failure gives
     * false.
     */
    synchronized void deleteDialBackground(final Consumer<Boolean> callback) throws Exception {
        if (this.currentDevice == null) {
            Log.w(TAG, "deleteDialBackground: not connect any device");
            throw new IOException("not connect any device");
        }

        if (this.currentDevice.getDeviceType() != 1) {
            Log.w(TAG, "deleteDialBackground: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }

        if (this.connectState != KCTBluetoothManager.STATE_CONNECTED
                || this.connection == null) {
            Log.w(TAG, "deleteDialBackground: not yet connected");
            throw new IOException("not yet connected");
        }

        BleClient.of(this).deleteBackground()
                .setConnection(this.connection)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses, Integer result) {
                        Log.v(TAG, "deleteDialBackground: customClockDialDeleteBackground: " + result);
                        if (result != null && result == 1) {
                            if (callback != null)
                                callback.accept(true);
                        } else {
                            if (callback != null)
                                callback.accept(false);
                        }
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses) {
                        Log.w(TAG, "deleteDialBackground: customClockDialDeleteBackground: onUnsupported");
                        if (callback != null)
                            callback.accept(false);
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable failure) {
                        Log.w(TAG, "deleteDialBackground: customClockDialDeleteBackground: onFailure: " + Utils.describeThrowable(failure));
                        if (callback != null)
                            callback.accept(false);
                    }
                });
    }

    /**
     * Requires both appKey and appSecret. The dial index and the info's preview Base64 form the
     * list URL, which is signed and fetched. An empty body throws, a missing data array yields an
     * empty list, and any malformed item aborts the whole list with "invalid response from
     * server".
     */
    List<CustomClockDialItem> downloadDialItemList(CustomClockDialCompatInfo info) throws Exception {
        String appKey = this.appKey;
        String appSecret = this.appSecret;
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "downloadDialItemList: no appKey)");
            throw new IllegalStateException("No appKey. Please init with appKey and appSecret");
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "downloadDialItemList: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }

        String deviceInfoCode = info.getPreviewBase64();
        String baseUrl = KCTLoadJNICommand.getInstance().getClockDialItemListUrl(info.dialIndex, deviceInfoCode);
        final String url = signUrl(baseUrl, appKey, appSecret);
        String json = HttpUtils.httpGetString(url);
        if (TextUtils.isEmpty(json))
            throw new Exception("no data response");
        try {
            List<CustomClockDialItem> dialItems = new ArrayList<>();
            JSONArray dataArray = JsonResponseParser.getDataArray(json);
            if (dataArray == null) {
                return dialItems;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);
                int dialId = item.getInt("dialPanelId");
                String name = item.getString("name");
                String dialFeature = item.getString("dialFeaturesRaw");
                int screenWidth = item.getInt("width");
                int screenHeight = item.getInt("height");
                long dialSize = item.getLong("dialSize");
                // jplayType is the inverse of the server's screenType flag.
                boolean jplayType = !item.getBoolean("screenType");
                CustomClockDialItem dialItem = new CustomClockDialItem(dialId, name, dialFeature, screenWidth, screenHeight, dialSize, jplayType);
                dialItems.add(dialItem);
            }
            return dialItems;
        } catch (JSONException e) {
            throw new Exception("invalid response from server");
        }
    }

    /**
     * Same credential checks as the list download, with identical log text; the file is written to
     * savePath by HttpUtils.downloadFile.
     */
    void downloadDialItem(CustomClockDialItem item, File savePath, String deviceInfoCode) throws Exception {
        String appKey = this.appKey;
        String appSecret = this.appSecret;
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "downloadDialItemList: no appKey)");
            throw new IllegalStateException("No appKey. Please init with appKey and appSecret");
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "downloadDialItemList: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }

        String baseUrl = KCTLoadJNICommand.getInstance().getClockDialItemDownloadUrl(item.dialId, deviceInfoCode);
        final String url = signUrl(baseUrl, appKey, appSecret);
        HttpUtils.downloadFile(context, url, savePath);
    }

    synchronized int getConnectState() {
        return this.connectState;
    }

    synchronized BluetoothLeDevice getTargetDevice() {
        return targetDevice;
    }

    /**
     * Returns a fresh list with zero or one element; the device is included only when fully
     * connected.
     */
    synchronized List<BluetoothLeDevice> getConnectedDevices() {
        List<BluetoothLeDevice> result;
        if (this.connectState == KCTBluetoothManager.STATE_CONNECTED
                && this.currentDevice != null) {
            result = new ArrayList<>(1);
            result.add(this.currentDevice);
        } else {
            result = new ArrayList<>(0);
        }
        return result;
    }

    /**
     * Start and stop are debounced by 250 ms. Each call cancels the pending opposite task, so a
     * quick stop/start pair leaves the running scanner alone, because both tasks check the
     * scanning flag when they run.
     */
    void scanDevice(boolean enable) {
        Log.d(TAG, "scanDevice(scan=" + enable + ")");
        synchronized (scanCallback) {
            if (enable) {
                this.scanning = true;
                handler.removeRunnable(stopScanTask);
                handler.enqueueDelayed(startScanTask, 250L);
            } else {
                this.scanning = false;
                // The stop time is only recorded when a scan was actually running, so a connect
                // after an idle stop is not delayed.
                if (this.scanner != null) {
                    this.lastScanStopTime = SystemClock.elapsedRealtime();
                }
                handler.removeRunnable(startScanTask);
                handler.enqueueDelayed(stopScanTask, 250L);
            }
        }
    }

    /**
     * Starts the internal scan only if scanning is still wanted and none is running; a failing
     * start is logged and scanner stays set, so a later stop can still stop it.
     */
    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback) {
                if (!scanning) {
                    return;
                }
                if (scanner == null) {
                    scanner = BluetoothLeScannerCompat.getScanner();
                    Log.d(TAG, "startScan");
                    try {
                        scanner.startScan(Utils.buildScanFilters(features), SCAN_SETTINGS, scanCallback);
                    } catch (Throwable e) {
                        Log.w(TAG, "BluetoothLeScannerCompat.startScan error: " + e.getMessage(), e);
                    }
                }
            }
        }
    };

    /**
     * Quits if a start was requested meanwhile; otherwise it stops and forgets the scanner so the
     * next startScanTask creates a new one.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback) {
                if (scanning) {
                    return;
                }
                if (scanner != null) {
                    Log.d(TAG, "stopScan");
                    try {
                        scanner.stopScan(scanCallback);
                    } catch (Throwable e) {
                        Log.w(TAG, "BluetoothLeScannerCompat.startScan error: " + e.getMessage(), e);
                    }
                    scanner = null;
                }
            }
        }
    };

    /**
     * Hops to the main handler, and notifyScanDevice posts once more per listener, so each
     * listener runs in its own message.
     */
    private void onDeviceFound(final BluetoothLeDevice device) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyScanDevice(device);
            }
        });
    }

    /**
     * Internal scan sink: results that arrive after scanDevice(false) are dropped, and entries
     * that Utils.convBluetoothLeDeviceFrom cannot convert under the current features are skipped.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (!scanning) {
                return;
            }
            BluetoothLeDevice bluetoothLeDevice = Utils.convBluetoothLeDeviceFrom(result, features);
            if (bluetoothLeDevice != null) {
                onDeviceFound(bluetoothLeDevice);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results go through the single-result path one at a time, so the same scanning
            // check and filtering apply.
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "ScanCallback.onScanFailed(errorCode=" + errorCode + ")");
        }
    };

    /**
     * Independent of the internal scan: each caller callback is wrapped once and tracked in
     * scanCallbacks. Registering the same callback twice throws IllegalArgumentException, and
     * stopScan needs that same callback to find the wrapper.
     */
    boolean startScan(List<ScanFilter> filters, ScanSettings settings, com.valbelia.bluetooth.callback.ScanCallback scanCallback) {
        synchronized (scanCallbacks) {
            if (scanCallbacks.get(scanCallback) != null)
                throw new IllegalArgumentException("scanner already started with given scanCallback");
            CompatScanCallback compatScanCallback = new CompatScanCallback(scanCallback);
            BluetoothLeScannerCompat.getScanner().startScan(filters, settings, compatScanCallback);
            scanCallbacks.put(scanCallback, compatScanCallback);
            return true;
        }
    }

    boolean startScan(ScanSettings settings, com.valbelia.bluetooth.callback.ScanCallback scanCallback) {
        return startScan(Utils.buildScanFilters(features), settings, scanCallback);
    }

    void stopScan(com.valbelia.bluetooth.callback.ScanCallback scanCallback) {
        synchronized (scanCallbacks) {
            CompatScanCallback compatScanCallback = scanCallbacks.remove(scanCallback);
            if (compatScanCallback != null) {
                BluetoothLeScannerCompat.getScanner().stopScan(compatScanCallback);
            } else {
                Log.d(TAG, "given scanCallback not started scan yet");
            }
        }
    }

    /**
     * Maps caller callbacks to the compat wrappers passed to the scanner; guarded by its own
     * monitor in startScan and stopScan.
     */
    private final Map<com.valbelia.bluetooth.callback.ScanCallback, CompatScanCallback> scanCallbacks = new HashMap<>();

    /**
     * Converts raw scan results to BluetoothLeDevice with the instance features; results that
     * cannot be converted are dropped, and a batch that ends up empty is not delivered.
     */
    private class CompatScanCallback extends ScanCallback {
        private final com.valbelia.bluetooth.callback.ScanCallback callback;

        CompatScanCallback(com.valbelia.bluetooth.callback.ScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothLeDevice bluetoothLeDevice = Utils.convBluetoothLeDeviceFrom(result, features);
            if (bluetoothLeDevice != null) {
                callback.onScanResult(callbackType, bluetoothLeDevice);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<BluetoothLeDevice> bluetoothLeDevices = new ArrayList<>();
            for (ScanResult result : results) {
                BluetoothLeDevice bluetoothLeDevice = Utils.convBluetoothLeDeviceFrom(result, features);
                if (bluetoothLeDevice != null) {
                    bluetoothLeDevices.add(bluetoothLeDevice);
                }
            }
            if (!bluetoothLeDevices.isEmpty())
                callback.onBatchScanResults(bluetoothLeDevices);
        }

        @Override
        public void onScanFailed(int errorCode) {
            callback.onScanFailed(errorCode);
        }
    }

    /**
     * Duplicates are ignored. The adapter state receiver is registered together with the first
     * listener and stays until the last one is removed or release runs.
     */
    void addConnectListener(IConnectListener listener) {
        synchronized (this.connectListeners) {
            if (!this.connectListeners.contains(listener)) {
                this.connectListeners.add(listener);
            }

            if (!connectListeners.isEmpty() && stateReceiver == null) {
                stateReceiver = new StateReceiver(context, this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                context.registerReceiver(stateReceiver, intentFilter);
            }
        }
    }

    void removeConnectListener(IConnectListener listener) {
        synchronized (this.connectListeners) {
            this.connectListeners.remove(listener);

            if (connectListeners.isEmpty() && stateReceiver != null) {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        }
    }

    /**
     * Copies the listener list under its lock and then posts one message per listener, so
     * callbacks run on the main looper without any lock held and may add or remove listeners
     * safely.
     */
    void notifyConnectState(final int reason, final int connectState) {
        Log.d(TAG, "onConnectState(" + reason + ", " + connectState + ")");
        List<IConnectListener> listeners;
        synchronized (this.connectListeners) {
            listeners = new ArrayList<>(this.connectListeners);
        }
        for (final IConnectListener listener : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectState(reason, connectState);
                }
            });
        }
    }

    void notifyConnectDevice(final BluetoothDevice device) {
        Log.d(TAG, "onConnectDevice(" + device + ")");
        List<IConnectListener> listeners;
        synchronized (this.connectListeners) {
            listeners = new ArrayList<>(this.connectListeners);
        }
        for (final IConnectListener listener : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectDevice(device);
                }
            });
        }
    }

    public void notifyScanDevice(final BluetoothLeDevice device) {
        List<IConnectListener> listeners;
        synchronized (this.connectListeners) {
            listeners = new ArrayList<>(this.connectListeners);
        }
        for (final IConnectListener listener : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanDevice(device);
                }
            });
        }
    }

    void notifyCommand(final byte[] dataCommand) {
        List<IConnectListener> listeners;
        synchronized (this.connectListeners) {
            listeners = new ArrayList<IConnectListener>(this.connectListeners);
        }
        for (final IConnectListener listener : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCommand_d2a(dataCommand);
                }
            });
        }
    }

    /**
     * Notifies only on a real change: calling twice with the same state notifies once, and the
     * reason of the second call is lost.
     */
    public synchronized void setConnectState(int reason, int connState) {
        boolean notify = false;
        if (this.connectState != connState) {
            this.connectState = connState;
            notify = true;
        }
        if (notify) {
            notifyConnectState(reason, connState);
        }
    }

    /**
     * Runs the task on the main looper through the MSG_TASK path of MessageHandler.
     */
    public void post(Runnable runnable) {
        handler.enqueue(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.enqueueDelayed(runnable, delayMillis);
    }

    /**
     * Both values are read together in packetListener and sendData; the callback must be non-null
     * whenever notifyEnabled is true, because packetListener calls it without a null check.
     */
    synchronized void setNotifyCallback(boolean notifyEnabled, StateCallback callback) {
        this.notifyEnabled = notifyEnabled;
        this.notifyCallback = callback;
    }

    /**
     * Returns 0 before the first connect2; after that it returns the type of the last device
     * switched to, connected or not.
     */
    synchronized int getDeviceType() {
        return this.targetDevice == null ? 0 : this.targetDevice.getDeviceType();
    }

    /**
     * Errors from the HTTP fetch propagate, but an empty body or JSON without the version key
     * gives an empty string, because parse errors are caught and only printed.
     */
    String fetchDfuVersion(int screenType) throws Exception {
        String newestV = "";
        String baseUrl = KCTLoadJNICommand.getInstance().getDFUCommand() + screenType;
        String versionJson = HttpUtils.httpGetString(baseUrl);
        try {
            if (!TextUtils.isEmpty(versionJson)) {
                JSONObject jsonObject = new JSONObject(versionJson);
                newestV = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newestV;
    }

    /**
     * Returns the result of downloading and extracting the package named in the JSON, or an empty
     * string when the body or the data entry is empty. A missing key throws JSONException.
     */
    public String fetchDfuData(int screenType) throws Exception {
        String baseUrl = KCTLoadJNICommand.getInstance().getDFUCommand() + screenType;
        String versionJson = HttpUtils.httpGetString(baseUrl);
        if (!TextUtils.isEmpty(versionJson)) {
            JSONObject jsonObject = new JSONObject(versionJson);
            String dfuData = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(dfuData)) {
                return HttpUtils.downloadAndExtractBin(context, dfuData);
            }
        }
        return "";
    }

    /**
     * Same lookup as fetchDfuData, but returns the raw downloaded bytes, or null when there is no
     * body or data entry.
     */
    public byte[] fetchDfuBinary(int screenType) throws Exception {
        String baseUrl = KCTLoadJNICommand.getInstance().getDFUCommand() + screenType;
        String versionJson = HttpUtils.httpGetString(baseUrl);
        if (!TextUtils.isEmpty(versionJson)) {
            JSONObject jsonObject = new JSONObject(versionJson);
            String dfuData = jsonObject.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(dfuData)) {
                return HttpUtils.httpGetBytes(dfuData);
            }
        }
        return null;
    }

    byte[] fetchFlashData() throws Exception {
        String urlStr = KCTLoadJNICommand.getInstance().getFlashData();
        return HttpUtils.httpGetBytes(urlStr);
    }

    synchronized int getParamFlag() {
        return this.paramFlag;
    }

    /**
     * Uses the flag from the last compat-info response; before that response, or after reset, it
     * is 0 and the result is null.
     */
    byte[] getAgpsData() throws Exception {
        return fetchAgpsData(this.paramFlag);
    }

    /**
     * Two-step fetch: a signed request returns JSON naming a data URL, whose bytes are then
     * downloaded. An empty appKey switches to the fallback key and secret, while a key without a
     * secret throws IllegalStateException.
     */
    byte[] fetchAgpsData(int paramFlag) throws Exception {
        if (paramFlag == 0)
            return null;

        String appKey = this.appKey;
        String appSecret = this.appSecret;
        if (TextUtils.isEmpty(appKey)) {
            appKey = DEFAULT_APP_KEY;
            appSecret = DEFAULT_APP_SECRET;
        } else if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "getAGPS_data: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }

        String baseUrl = KCTLoadJNICommand.getInstance().getAGPSDataUrl(paramFlag);
        final String url = signUrl(baseUrl, appKey, appSecret);
        String json = HttpUtils.httpGetString(url);
        if (TextUtils.isEmpty(json))
            throw new Exception("no AGPS data found");

        // An empty body, an empty data string and a JSON error each raise a plain Exception with a
        // different message.
        String dataUrl;
        try {
            dataUrl = JsonResponseParser.getDataString(json);
            if (TextUtils.isEmpty(dataUrl)) {
                throw new Exception("there is no AGPS data");
            }
        } catch (JSONException e) {
            throw new Exception("server error");
        }
        return HttpUtils.httpGetBytes(dataUrl);
    }

    /**
     * Appends appKey before signing so the key becomes one of the signed parameters, then appends
     * the upper-case hex digest as sign. The URL must already carry a query, since both parameters
     * are joined with '&'.
     */
    public static String signUrl(String url, String appKey, String appSecret) throws Exception {
        url += "&appKey=" + appKey;

        return url + "&sign=" + computeSign(new URL(url), appSecret).toUpperCase();
    }

    // SHA-1 over the sorted non-empty query parameters (key + value) followed by the secret
    private static String computeSign(URL tempUrl, String appSecret) throws Exception {
        // getQuery is never null here because signUrl has already appended appKey; each '&'
        // segment must contain '=', since indexOf returns -1 otherwise and substring throws.
        String[] params = tempUrl.getQuery().split("&");

        Map<String, String> valueMap = new HashMap<>();
        List<String> keySet = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {

            String param = params[i];

            int index = param.indexOf("=");

            String key = param.substring(0, index);
            String value = param.substring(index + 1);

            // Parameters with empty values are left out of the signature but stay in the URL.
            // Example: query "b=2&a=1&c=&appKey=k" signs "a1appKeykb2" followed by the secret,
            // with keys ordered by String.compareTo.
            if (!TextUtils.isEmpty(value)) {
                // A repeated key overwrites its value in the map but is added to keySet twice, so
                // the last value is signed twice.
                valueMap.put(key, value);
                keySet.add(key);
            }

        }

        Collections.sort(keySet, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < keySet.size(); i++) {

            String key = keySet.get(i);

            String value = valueMap.get(key);

            builder.append(key).append(value);

        }

        builder.append(appSecret);

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII parameters depend on that
        // charset.
        byte[] sha1Hash = md.digest(builder.toString().getBytes());

        return HexCodec.encodeHexString(sha1Hash);
    }

    synchronized int getParamMode() {
        return this.paramMode;
    }

    int[] loadData0(int flag) {
        return KCTLoadJNICommand.getInstance().getData0(flag);
    }

    int[] loadData1(int finalDataLength, int i) {
        return KCTLoadJNICommand.getInstance().getData1(finalDataLength, i);
    }

    /**
     * Resolves the address through the adapter; an invalid address makes getRemoteDevice throw
     * IllegalArgumentException, which is why the signature declares it.
     */
    KCTDFUServiceController startDfu(Uri mFileStreamUri,
                                     File externalFile,
                                     String deviceAddress,
                                     boolean isForeground) throws IllegalArgumentException {
        return startDfu(mFileStreamUri, externalFile, bluetoothAdapter.getRemoteDevice(deviceAddress), isForeground);
    }

    KCTDFUServiceController startDfu(Uri mFileStreamUri,
                                     File externalFile,
                                     BluetoothDevice bluetoothDevice,
                                     boolean isForeground) {
        return startDfuService(mFileStreamUri, externalFile, bluetoothDevice.getAddress(), bluetoothDevice.getName(), isForeground);
    }

    private KCTDFUServiceController startDfuService(Uri mFileStreamUri,
                                                    File externalFile,
                                                    String mDeviceAddress,
                                                    String mDeviceName,
                                                    boolean isForeground) {
        // The Nordic DfuServiceInitiator receives the zip as the Uri plus an optional file path;
        // the bond is not kept, and foreground mode is chosen by the caller. The returned
        // controller wraps the library's pause and abort handle.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName)
                .setKeepBond(false)
                .setForeground(isForeground)
                .setZip(mFileStreamUri, externalFile == null
                        ? null : externalFile.getAbsolutePath());
        final DfuServiceController controller = starter.start(context, KCTDFUService.class);
        return new KCTDFUServiceController(controller);
    }

    /**
     * Only one DFU progress forwarder is registered at a time; a new callback replaces the old
     * registration instead of adding a second.
     */
    synchronized void registerDfuListener(IDFUProgressCallback callback) {
        if (this.dfuListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(this.context, this.dfuListener);
        }
        this.dfuListener = new DfuProgressForwarder(this, callback);
        DfuServiceListenerHelper.registerProgressListener(this.context, this.dfuListener);
    }

    synchronized void unregisterDfuListener() {
        if (this.dfuListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(this.context, this.dfuListener);
            this.dfuListener = null;
        }
    }

    /**
     * Without a link the fixed value 20 is returned; otherwise the value comes from the
     * connection.
     */
    synchronized int getMtu() {
        return this.connection == null ? 20 : this.connection.v();
    }

    byte[] compress(byte[] data) throws Exception {
        return KCTLoadJNICommand.getInstance().cmprs1(data);
    }

    byte[] decompress(byte[] data, int outputLength) throws Exception {
        return KCTLoadJNICommand.getInstance().dcmprs1(data, outputLength);
    }

    /**
     * Splits the input into blocks of at most blockSize bytes, each written as a 4-byte header
     * (flag byte plus 3-byte length) followed by the data. Example: 1000 bytes that compress to
     * 600 give header 1/600 and 600 bytes, while a block that does not shrink is stored with flag
     * 0 and its raw length.
     */
    void compressStream(InputStream is, OutputStream os, int blockSize) throws Exception {
        final int headerSize = 1 + 3;
        final byte[] header = new byte[headerSize];
        final byte[] rawData = new byte[blockSize];
        while (true) {
            int nbytes = is.read(rawData);
            if (nbytes <= 0)
                break;
            byte[] blockData = rawData;
            // A short final read gets a right-sized copy, so the compressor never sees stale bytes
            // from the previous block.
            if (nbytes != rawData.length) {
                blockData = new byte[nbytes];
                System.arraycopy(rawData, 0, blockData, 0, nbytes);
            }

            byte[] compressedData = compress(blockData);
            if (compressedData.length < blockData.length) {
                header[0] = (byte) 1;
                BigEndian.writeMedium4(header, 1, compressedData.length);
                os.write(header);
                os.write(compressedData);
            } else {
                header[0] = (byte) 0;
                BigEndian.writeMedium4(header, 1, blockData.length);
                os.write(header);
                os.write(blockData);
            }
        }
        os.flush();
    }

    /**
     * Reverses compressStream: it reads each 4-byte header fully, then exactly the announced
     * number of bytes. Flag bit 1 decompresses with blockSize as the output length, and flag 0
     * copies the bytes as they are. A clean end before a header stops the loop.
     */
    void decompressStream(InputStream is, OutputStream os, int blockSize) throws Exception {
        final int headerSize = 1 + 3;
        final byte[] header = new byte[headerSize];
        while (true) {
            int nbytes = is.read(header);
            if (nbytes <= 0)
                break;
            while (nbytes < headerSize) {
                int n = is.read(header, nbytes, headerSize - nbytes);
                if (n <= 0)
                    break;
                nbytes += n;
            }
            // A truncated header or a short data block raises DataFormatException instead of
            // writing partial output.
            if (nbytes != headerSize)
                throw new DataFormatException("invalid subblock header");
            final int blockSize2 = BigEndian.readUnsignedMedium2(header, 1);
            final byte[] data = new byte[blockSize2];
            nbytes = 0;
            while (nbytes < data.length) {
                int n = is.read(data, nbytes, data.length - nbytes);
                if (n <= 0)
                    break;
                nbytes += n;
            }
            if (nbytes != data.length)
                throw new DataFormatException("invalid subblock data");
            if ((header[0] & 1) != 0) {
                os.write(decompress(data, blockSize));
            } else {
                os.write(data);
            }
        }
        os.flush();
    }

    /**
     * Runs every queued task on the main looper. It holds its owner only weakly, so messages
     * pending after the helper is collected are dropped instead of keeping it alive.
     */
    static class MessageHandler extends Handler {
        static final int MSG_TASK = 0;
        static final int MSG_COMMAND = 1;

        private WeakReference<BluetoothHelper> ownerRef;

        private MessageHandler(BluetoothHelper owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothHelper owner = ownerRef.get();
            if (owner == null)
                return;

            // MSG_TASK carries a Runnable from enqueue or enqueueDelayed; MSG_COMMAND carries raw
            // bytes that go to notifyCommand.
            switch (msg.what) {
                case MSG_TASK:
                    ((Runnable) msg.obj).run();
                    break;
                case MSG_COMMAND:
                    owner.notifyCommand((byte[]) msg.obj);
                    break;
            }
        }

        void enqueue(Runnable runnable) {
            obtainMessage(MSG_TASK, runnable).sendToTarget();
        }

        void enqueueDelayed(Runnable runnable, long delayMillis) {
            sendMessageDelayed(obtainMessage(MSG_TASK, runnable), delayMillis);
        }

        /**
         * Removes pending MSG_TASK messages holding this same Runnable instance; scanDevice uses
         * it to cancel the opposite start or stop task.
         */
        void removeRunnable(Runnable runnable) {
            removeMessages(MSG_TASK, runnable);
        }
    }

    /**
     * Instance initializers run before the constructor body, so the handler exists when the
     * constructor passes it to WearableSenderFactory.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Handed to each LeConnection and used to deliver "not connect" failures for requests that are
     * not auto-retried.
     */
    private TaskQueue<BluetoothHelper> taskQueue = new TaskQueue<>(this);

    /**
     * Consumers waiting for the next clock-dial compat answer; guarded by the instance lock and
     * emptied each time the waiters are answered.
     */
    private final List<Consumer<CustomClockDialCompatInfo>> compatCallbacks = new ArrayList<>();

    /**
     * Default listener for requests sent without one: it forwards FunDo replies to onPacket and,
     * when notifications are on, reports success or failure of other packets through
     * notifyCallback.
     */
    private PacketRequest.CallbackAdapter packetListener = new PacketRequest.CallbackAdapter() {
        @Override
        public void onSent(LeConnection conn, PacketRequest request, boolean retry) {
            synchronized (BluetoothHelper.this) {
                if (!(request.getPacket() instanceof FunDoPkt) && BluetoothHelper.this.notifyEnabled) {
                    notifyCallback.onStateChanged(true);
                }
            }
        }

        // Every FunDo reply in the list is forwarded in order; onPacket drops them if the link is
        // stale or not connected.
        @Override
        public void onComplete(LeConnection conn, PacketRequest request, List<Packet> responses) {
            synchronized (BluetoothHelper.this) {
                for (Packet pkt : responses) {
                    if (pkt instanceof FunDoPkt)
                        onPacket(conn, pkt);
                }
            }
        }

        // With the dispatch-on-timeout feature, a timed-out FunDo request passes its own sent
        // packets to listeners as if they had been received. All but the last go as they are, and
        // the last is re-parsed after bit 0x40 of its second byte is cleared.
        @Override
        public void onFailure(LeConnection conn, PacketRequest request, Throwable failure) {
            if (request.getPacket() instanceof FunDoPkt) {
                if ((features & KCTBluetoothManager.INIT_MODE_DISPATCH_DATA_ON_CMD_TIMEOUT) != 0L
                        && failure instanceof TimeoutException) {
                    List<Packet> sentPackets = request.getSentPackets();

                    synchronized (BluetoothHelper.this) {
                        FunDoPkt first = null;
                        // The loop lags by one element so that it knows which FunDo packet is
                        // last, and only that one gets the byte change below.
                        for (Packet pkt : sentPackets) {
                            if (pkt instanceof FunDoPkt) {
                                FunDoPkt current = (FunDoPkt) pkt;
                                if (first != null) {
                                    onPacket(conn, first);
                                }
                                first = current;
                            }
                        }

                        if (first != null) {
                            byte[] packetBytes = first.getPacketBytes();
                            packetBytes[1] &= ~0x40;
                            onPacket(conn, FunDoPkt.Factory.parse(packetBytes));
                        }
                    }
                }
            } else {
                // Failures of non-FunDo packets report false to notifyCallback only while
                // notifications are on.
                synchronized (BluetoothHelper.this) {
                    if (BluetoothHelper.this.notifyEnabled) {
                        notifyCallback.onStateChanged(false);
                    }
                }
            }
        }
    };

    /**
     * Drives connectState for type 2 devices from WearableManager events. Events without a
     * matching current device shut down the wearable link, and each known state code maps to a
     * STATE_* value that is announced only when it changes.
     */
    private final WearableListener wearableListener = new WearableListener() {
        @Override
        public void onDeviceChange(BluetoothDevice bluetoothDevice) {
            notifyConnectDevice(bluetoothDevice);
        }

        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.d(TAG, "WearableListener: onConnectChange: " + WearableManager.getInstance().getRemoteDevice() + " oldState: " + oldState + ", newState: " + newState);
            synchronized (BluetoothHelper.this) {
                // No device wanted: any wearable state other than 0 is ended by disconnecting, and
                // nothing is notified.
                if (currentDevice == null) {
                    Log.i(TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " disconnected!");
                    if (newState != 0)
                        WearableManager.getInstance().disconnect();
                    return;
                }

                // The event belongs to another transport or another remote device, so that link is
                // disconnected and current state stays as it is.
                if (currentDevice.getDeviceType() != 2
                        || !WearableManager.getInstance().getRemoteDevice().equals(currentDevice.getDevice())) {
                    Log.i(TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " device type changed!");
                    if (newState != 0)
                        WearableManager.getInstance().disconnect();
                    return;
                }

                // connectState is written directly here instead of through setConnectState, so the
                // dispatch flag takes over its change check.
                boolean dispatch = true;
                int error = 0;

                switch (newState) {
                case 0:
                    if (connectState != KCTBluetoothManager.STATE_NONE)
                        connectState = KCTBluetoothManager.STATE_NONE;
                    else
                        dispatch = false;
                    break;
                case 2:
                    if (connectState != KCTBluetoothManager.STATE_CONNECTING)
                        connectState = KCTBluetoothManager.STATE_CONNECTING;
                    else
                        dispatch = false;
                    break;
                // Entering state 3 saves the device as authorised, the wearable counterpart of
                // requestCompatInfo's save.
                case 3:
                    if (connectState != KCTBluetoothManager.STATE_CONNECTED) {
                        connectState = KCTBluetoothManager.STATE_CONNECTED;
                        DeviceAuthPrefs.saveAuthedDeviceAddress(context, currentDevice.getDevice());
                    } else {
                        dispatch = false;
                    }
                    break;
                // States 4 and 5 fail the link, drop currentDevice and disconnect the wearable;
                // state 6 fails without dropping the device, so the next event is still accepted.
                case 4:
                case 5:
                    if (connectState != KCTBluetoothManager.STATE_CONNECT_FAIL)
                        connectState = KCTBluetoothManager.STATE_CONNECT_FAIL;
                    else
                        dispatch = false;
                    currentDevice = null;
                    WearableManager.getInstance().disconnect();
                    break;
                case 6:
                    if (connectState != KCTBluetoothManager.STATE_CONNECT_FAIL)
                        connectState = KCTBluetoothManager.STATE_CONNECT_FAIL;
                    else
                        dispatch = false;
                    break;
                default:
                    if (connectState != 1)
                        connectState = 1;
                    else
                        dispatch = false;
                    break;
                }

                Log.d(TAG, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + ", state: " + connectState + ", despatch: " + dispatch);

                if (dispatch) {
                    // A failure while the adapter is switched off is reported with reason -100
                    // instead of 0.
                    if (connectState == KCTBluetoothManager.STATE_CONNECT_FAIL && !bluetoothAdapter.isEnabled())
                        error = -100;

                    notifyConnectState(error, connectState);
                }
            }
        }

        @Override
        public void onModeSwitch(int i) {

        }

        @Override
        public void onDeviceScan(BluetoothDevice bluetoothDevice) {

        }
    };
}
