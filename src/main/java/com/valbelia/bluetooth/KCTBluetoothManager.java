/*
 * Provides one shared entry point for a Bluetooth wearable SDK. init sets up logging, reads
 * optional app credentials, starts the wearable and LE engines, and then builds a BluetoothHelper;
 * almost every other public method delegates to that helper. The mController field also serves as
 * the initialization flag: each delegating method copies it under the instance lock, stops if it
 * is null, and calls the local copy outside the lock. Before init or after destroy, most
 * delegating calls log an error and return false, null, 0, 23 or nothing, while the flash push and
 * clock dial calls throw IllegalStateException. The stream-based push overloads follow one
 * ownership rule: a stream opened here is handed on with a close flag, and a stream supplied by
 * the caller is not. Static tables at the end define the connection state codes, the device type
 * codes and the bit flags that make up the init mode.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Consumer;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.bean.CustomClockDialItem;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.ILogger;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.callback.ScanCallback;
import com.valbelia.bluetooth.callback.StateCallback;
import com.valbelia.bluetooth.conn.ClockDialPushController;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.conn.PushFlashDataController;
import com.valbelia.bluetooth.le.scanner.ScanFilter;
import com.valbelia.bluetooth.le.scanner.ScanSettings;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The helper-backed methods share one pattern. A synchronized read copies mController into a final
 * local, and the helper call then runs outside the lock. A concurrent destroy that nulls the field
 * therefore cannot cause a NullPointerException in the middle of a call, and slow Bluetooth, file
 * or network work never holds the monitor that init and destroy need.
 */
public class KCTBluetoothManager {
    private final static String TAG = KCTBluetoothManager.class.getSimpleName();
    /**
     * volatile is required for the double-checked locking in getInstance, so that a thread taking
     * the unlocked fast path sees a fully constructed instance.
     */
    private static volatile KCTBluetoothManager sInstance;
    /**
     * Holds the application context. It is set on the first init that gets past the early return
     * and is kept after destroy. The logging methods test only this field, so they keep working
     * after destroy.
     */
    private Context mContext;
    /**
     * Non-null only between a completed init and the next destroy. Every method that needs the
     * helper treats null as "not initialized".
     */
    private BluetoothHelper mController;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static KCTBluetoothManager getInstance() {
        if (sInstance == null) {
            synchronized (KCTBluetoothManager.class) {
                if (sInstance == null) sInstance = new KCTBluetoothManager();
            }
        }
        return sInstance;
    }

    /**
     * Stores the flag word passed to init unchanged and hands it to BluetoothHelper. It is built
     * by ORing the INIT_MODE_* constants at the bottom of the class.
     */
    private long mInitMode;

    /**
     * Passes null for both credentials, so both are looked up in the manifest meta-data, and uses
     * INIT_MODE_DEFAULT (0x10005).
     */
    public void init(Context context) {
        this.init(context, null, null);
    }

    /**
     * Any credential left null here is filled from manifest meta-data by the four-argument init.
     */
    public void init(Context context, String appKey, String appSecret) {
        this.init(context, appKey, appSecret, INIT_MODE_DEFAULT);
    }

    /**
     * Despite the parameter name, scanMode can also carry non-scan flags, such as the GATT 133
     * retry bit or the dispatch-on-timeout bit.
     */
    public synchronized void init(Context context, long scanMode) {
        this.init(context, null, null, scanMode);
    }

    /**
     * Only the first call has any effect. Once mController is set, later calls return at once,
     * even with different credentials or mode, so call destroy first to re-initialize with new
     * values. The whole body holds the instance lock, so concurrent callers wait until setup has
     * finished.
     */
    public synchronized void init(Context context, String appKey, String appSecret, long scanMode) {
        if (mController != null) return;
        Log.i(TAG, "init");
        // Keeping the application context means the singleton never holds a short-lived component
        // context. mContext is assigned before the two log switches below because they refuse to
        // run while it is null.
        mContext = context.getApplicationContext();
        mInitMode = scanMode;
        // These calls lock this again, which is allowed because Java monitors are reentrant.
        this.setLogToConsole(true);
        this.setLogToDefaultFile(true);
        // Package meta-data is read only when at least one credential is missing. Each inner
        // branch checks its own null, so an explicit argument is never overwritten.
        if (appKey == null || appSecret == null) {
            try {
                // GET_META_DATA is needed for metaData to be filled in. metaData is null when the
                // application declares no meta-data entries; getString then throws
                // NullPointerException, which the catch below handles.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appKey == null) {
                    appKey = applicationInfo.metaData.getString("com.obvelio.fundo.sdk.appKey");
                    // A missing key is logged at info level and an empty string as a warning. Both
                    // values are still passed on to BluetoothHelper.
                    if (appKey == null) {
                        Log.i(TAG, "init: meta-data: com.obvelio.fundo.sdk.appKey is null");
                    } else if (appKey.isEmpty()) {
                        Log.w(TAG, "init: meta-data: com.obvelio.fundo.sdk.appKey is empty");
                    }
                }
                if (appSecret == null) {
                    appSecret = applicationInfo.metaData.getString("com.obvelio.fundo.sdk.appSecret");
                    if (appSecret == null) {
                        Log.i(TAG, "init: meta-data: com.obvelio.fundo.sdk.appSecret is null");
                    } else if (appSecret.isEmpty()) {
                        Log.w(TAG, "init: meta-data: com.obvelio.fundo.sdk.appSecret is empty");
                    }
                }
            } catch (Exception ex) {
                // One exception can cover both lookups, so each credential that is still null logs
                // its own warning. init then continues with null credentials instead of failing.
                if (appKey == null)
                    Log.w(TAG, "init: meta-data: com.obvelio.fundo.sdk.appkey error: " + Utils.describeThrowable(ex));
                if (appSecret == null)
                    Log.w(TAG, "init: meta-data: com.obvelio.fundo.sdk.appSecret error: " + Utils.describeThrowable(ex));
            }
        }
        final String finalAppKey = appKey, finalAppSecret = appSecret;
        // The wearable engine and the LE manager are both initialized before BluetoothHelper is
        // constructed. The config id comes from looking up an xml resource named wearable_config
        // in the app's resources.
        WearableManager.getInstance().init(true, mContext, "we had", Utils.getResourceId(mContext, "xml", "wearable_config"));
        LocalBluetoothLEManager.getInstance().init(mContext, 511);
        // A working mode of 0 triggers exactly one switchMode call; any other value leaves the
        // mode unchanged.
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }
        // The helper is assigned last, so other methods see a non-null mController only after
        // every engine step above has finished. If a step throws, mController stays null and a
        // later init can run again, although mContext and mInitMode are already updated.
        mController = new BluetoothHelper(mContext, finalAppKey, finalAppSecret, mInitMode);
    }

    /**
     * Safe to call repeatedly: a second call only logs. WearableManager is destroyed only when a
     * helper existed, which pairs it with a completed init. After this, init can run again because
     * mController is null.
     */
    public synchronized void destroy() {
        Log.i(TAG, "destroy KctBluetooth");
        if (mController != null) {
            // The helper is released while the field still holds it. The field is then nulled, so
            // new calls see "not initialized". A call that copied the reference earlier still
            // finishes on the released helper.
            mController.release();
            mController = null;
            WearableManager.getInstance().destroy();
        }
    }

    /**
     * Returns false only when mContext was never set. Otherwise it applies the switch and returns
     * true. The lock covers just the mContext read.
     */
    public boolean setLogToConsole(boolean enable) {
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        Log.getInstance(mContext).setEnabled(enable);
        return true;
    }

    /**
     * Same mContext gate as setLogToConsole. The result is whatever Log.setFileLogging reports.
     */
    public boolean setLogToDefaultFile(boolean enable) {
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return Log.getInstance(mContext).setFileLogging(enable);
    }

    /**
     * A null file is rejected before the init check, so it returns false even before init.
     * IOException can only propagate from addFileWriter.
     */
    public boolean registerLogTo(File file) throws IOException {
        if (file == null) {
            Log.w(TAG, "File is null");
            return false;
        }
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return Log.getInstance(mContext).addFileWriter(file);
    }

    /**
     * Mirrors registerLogTo(File). The result comes from removeFileWriter.
     */
    public boolean unregisterLogTo(File file) {
        if (file == null) {
            Log.w(TAG, "File is null");
            return false;
        }
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return Log.getInstance(mContext).removeFileWriter(file);
    }

    /**
     * Delegates to Log.closeOtherFileWriters and returns true whenever the context is set.
     */
    public boolean unregisterLogToFiles() {
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        Log.getInstance(mContext).closeOtherFileWriters();
        return true;
    }

    /**
     * Null loggers are rejected before the init check. Otherwise the result comes from
     * Log.addLogger.
     */
    public boolean registerLogTo(ILogger logger) {
        if (logger == null) {
            Log.w(TAG, "ILogger is null");
            return false;
        }
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return Log.getInstance(mContext).addLogger(logger);
    }

    /**
     * Mirrors registerLogTo(ILogger). The result comes from removeLogger.
     */
    public boolean unregisterLogTo(ILogger logger) {
        if (logger == null) {
            Log.w(TAG, "ILogger is null");
            return false;
        }
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return Log.getInstance(mContext).removeLogger(logger);
    }

    /**
     * Delegates to Log.clearLoggers and returns true whenever the context is set.
     */
    public boolean unregisterLogToILoggers() {
        synchronized (this) {
            if (mContext == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        Log.getInstance(mContext).clearLoggers();
        return true;
    }

    /**
     * Defaults to DEVICE_BLE, with setTargetFirst, reconnect and trace all false.
     */
    public void connect(BluetoothDevice device) {
        this.connect(device, DEVICE_BLE);
    }

    public void connect(BluetoothDevice device, int deviceType) {
        this.connect(device, deviceType, false);
    }

    /**
     * The primitive setTargetFirst is boxed to TRUE or FALSE, never null.
     */
    public void connect(BluetoothDevice device, int deviceType, boolean setTargetFirst) {
        this.connect(new BluetoothLeDevice(device, deviceType), setTargetFirst, false, false);
    }

    public void connect(BluetoothDevice device, int deviceType, boolean setTargetFirst, boolean reconnect, boolean trace) {
        this.connect(new BluetoothLeDevice(device, deviceType), setTargetFirst, reconnect, trace);
    }

    /**
     * Goes through the three-argument overload, which passes a null setTargetFirst.
     */
    public void connect(BluetoothLeDevice device) {
        this.connect(device, false, false);
    }

    /**
     * Passes a null setTargetFirst, which leaves that choice to connect2.
     */
    public void connect(BluetoothLeDevice leDevice, boolean reconnect, boolean trace) {
        this.connect(leDevice, null, reconnect, trace);
    }

    /**
     * A null device is logged and ignored before the init check. The method returns nothing, so
     * success or failure is not reported by this call.
     */
    public void connect(BluetoothLeDevice leDevice, Boolean setTargetFirst, boolean reconnect, boolean trace) {
        if (leDevice == null) {
            Log.w(TAG, "BluetoothLeDevice is null");
            return;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.connect2(leDevice, setTargetFirst, reconnect, trace);
    }

    /**
     * Needs no arguments beyond the flag. Before init it only logs.
     */
    public void scanDevice(boolean enable) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.scanDevice(enable);
    }

    /**
     * A null callback throws IllegalArgumentException even before init, while a missing init only
     * returns false. settings is passed through unchecked.
     */
    public boolean startScan(ScanSettings settings, ScanCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback is null");
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.startScan(settings, callback);
    }

    /**
     * Same callback rule as the two-argument startScan. filters and settings are passed through
     * unchecked.
     */
    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback is null");
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.startScan(filters, settings, callback);
    }

    /**
     * Throws IllegalArgumentException on a null callback, like startScan. Before init it only
     * logs.
     */
    public void stopScan(ScanCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback is null");
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.stopScan(callback);
    }

    /**
     * Defaults are trace true, timeout null and setTargetFirst true. The calls chain through the
     * overloads below down to the four-argument form.
     */
    public boolean sendCommand_a2d(byte[] data) {
        return sendCommand_a2d(data, true);
    }

    public boolean sendCommand_a2d(byte[] data, boolean trace) {
        return sendCommand_a2d(data, trace, null);
    }

    public boolean sendCommand_a2d(byte[] data, boolean trace, Long timeout) {
        return sendCommand_a2d(data, trace, timeout, true);
    }

    /**
     * Overload resolution sends a boolean third argument here, while a Long or a literal null
     * selects the timeout overload.
     */
    public boolean sendCommand_a2d(byte[] data, boolean trace, boolean setTargetFirst) {
        return sendCommand_a2d(data, trace, null, setTargetFirst);
    }

    /**
     * Null and zero-length payloads return false before the init check. Otherwise the result is
     * sendData's, with a null timeout passed as is.
     */
    public boolean sendCommand_a2d(byte[] data, boolean trace, Long timeout, boolean setTargetFirst) {
        if (data == null) {
            Log.d(TAG, "the data is null");
            return false;
        }
        if (data.length == 0) {
            Log.d(TAG, "the data is empty");
            return false;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.sendData(data, trace, timeout, setTargetFirst);
    }

    /**
     * A null builder returns false before the init check. The result comes from sendBuilder.
     */
    public boolean sendCommandBuilder(PacketRequest.Builder cmdBuilder) {
        if (cmdBuilder == null) {
            Log.d(TAG, "the cmdBuilder is null");
            return false;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.sendBuilder(cmdBuilder);
    }

    /**
     * A null request returns false before the init check. The result comes from sendRequest.
     */
    public boolean sendCommand(PacketRequest cmd) {
        if (cmd == null) {
            Log.d(TAG, "the cmd is null");
            return false;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.sendRequest(cmd);
    }

    /**
     * Both arguments are checked before init, device first. The request goes to the given device
     * rather than to the helper's current target.
     */
    public boolean sendCommandToDevice(BluetoothLeDevice device, PacketRequest cmd) {
        if (device == null) {
            Log.d(TAG, "the BluetoothLeDevice is null");
            return false;
        }
        if (cmd == null) {
            Log.d(TAG, "the cmd is null");
            return false;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.sendRequest(device, cmd);
    }

    /**
     * Uses a start offset of 0, with bodyLength and expectedMD5 left null.
     */
    public PushFlashDataController pushFlashData(int flags, int dataType, byte[] body, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, body, 0, callback);
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, byte[] body, int bodyStart, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, body, bodyStart, null, null, callback);
    }

    /**
     * Validates the array before wrapping it. Null and empty arrays throw
     * IllegalArgumentException, which is also logged.
     */
    public PushFlashDataController pushFlashData(int flags, int dataType, byte[] body, int bodyStart, Integer bodyLength, Long expectedMD5, PushFlashDataCallback callback) throws Exception {
        if (body == null) {
            Log.d(TAG, "pushFlashData: the data is null");
            throw new IllegalArgumentException("the data is null");
        }
        if (body.length == 0) {
            Log.d(TAG, "pushFlashData: the data is empty");
            throw new IllegalArgumentException("the data is empty");
        }
        // With a 10-byte body, bodyStart 9 passes and 10 throws. A negative bodyStart passes this
        // check but is widened to a negative long and rejected later as a negative offset.
        if (bodyStart >= body.length) {
            Log.d(TAG, "pushFlashData: the offset is greater or equal to data.length");
            throw new IllegalArgumentException("the offset greater or equal to data.length");
        }
        // The int offset widens to long, which selects the public InputStream overload, so
        // closeStream is false. Closing a ByteArrayInputStream has no effect, so nothing is held
        // open.
        return this.pushFlashData(flags, dataType, new ByteArrayInputStream(body), bodyStart, bodyLength, expectedMD5, callback);
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, File body, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, body, 0, callback);
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, File body, int bodyStart, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, body, bodyStart, null, null, callback);
    }

    /**
     * This method opens the stream itself and passes closeStream true.
     */
    public PushFlashDataController pushFlashData(int flags, int dataType, File body, int bodyStart, Integer bodyLength, Long expectedMD5, PushFlashDataCallback callback) throws Exception {
        if (body == null) {
            Log.d(TAG, "pushFlashData: the file is null");
            throw new IllegalArgumentException("the file is null");
        }
        InputStream inputStream = null;
        try {
            // A missing or unreadable file makes the constructor throw while inputStream is still
            // null. The close in the catch then throws NullPointerException, which is swallowed,
            // and the original exception is rethrown.
            inputStream = new FileInputStream(body);
            return this.pushFlashDataInternal(flags, dataType, inputStream, true, bodyStart, bodyLength, expectedMD5, callback);
        } catch (Throwable e) {
            // 仅在失败时关闭, 成功时由推送流程负责关闭
            try {
                inputStream.close();
            } catch (Throwable ignored) {
            }
            // Rethrowing the caught Throwable compiles under throws Exception because Java's
            // precise rethrow sees that the try block only throws Exception subtypes or unchecked
            // errors.
            throw e;
        }
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, Uri fileUri, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, fileUri, 0, callback);
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, Uri fileUri, int offset, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, fileUri, offset, null, null, callback);
    }

    /**
     * crc32 and md5Code fill the bodyLength and expectedMD5 positions of pushFlashDataInternal.
     * The stream is opened through the content resolver, and ownership passes on with closeStream
     * true.
     */
    public PushFlashDataController pushFlashData(int flags, int dataType, Uri fileUri, int offset, Integer crc32, Long md5Code, PushFlashDataCallback callback) throws Exception {
        if (fileUri == null) {
            Log.d(TAG, "pushClockDial: the file Uri is null");
            throw new IllegalArgumentException("the file Uri is null");
        }
        InputStream inputStream = null;
        try {
            // openInputStream can return null. pushFlashDataInternal then throws
            // IllegalArgumentException, and the null guard below skips the close.
            inputStream = mContext.getContentResolver().openInputStream(fileUri);
            return this.pushFlashDataInternal(flags, dataType, inputStream, true, offset, crc32, md5Code, callback);
        } catch (Throwable e) {
            if (inputStream != null) try {
                inputStream.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, InputStream inputStream, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, inputStream, 0L, callback);
    }

    public PushFlashDataController pushFlashData(int flags, int dataType, InputStream inputStream, long offset, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashData(flags, dataType, inputStream, offset, null, null, callback);
    }

    /**
     * The caller keeps ownership of the stream, so closeStream is false.
     */
    public PushFlashDataController pushFlashData(int flags, int dataType, InputStream inputStream, long offset, Integer bodyLength, Long expectedMD5, PushFlashDataCallback callback) throws Exception {
        return this.pushFlashDataInternal(flags, dataType, inputStream, false, offset, bodyLength, expectedMD5, callback);
    }

    /**
     * Checks run in this order: stream null, negative offset, callback null, then init. The first
     * three throw IllegalArgumentException and the init check throws IllegalStateException.
     * bodyLength and expectedMD5 are passed through unchecked and may be null.
     */
    private PushFlashDataController pushFlashDataInternal(int flags, int dataType, InputStream inputStream, boolean closeStream, long offset, Integer bodyLength, Long expectedMD5, PushFlashDataCallback callback) throws Exception {
        if (inputStream == null) {
            Log.d(TAG, "pushFlashData: the inputStream is null");
            throw new IllegalArgumentException("the inputStream is null");
        }
        if (offset < 0) {
            Log.d(TAG, "pushFlashData: the offset is negative");
            throw new IllegalArgumentException("the offset negative not allowed");
        }
        if (callback == null) {
            Log.d(TAG, "pushFlashData: the callback is null");
            throw new IllegalArgumentException("the callback is null");
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "pushFlashData: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }
        // closeStream is true only for streams opened in this class (the File and Uri overloads)
        // and false for caller or ByteArrayInputStream streams.
        return controller.pushFlashData(flags, dataType, inputStream, closeStream, offset, bodyLength, expectedMD5, callback);
    }

    /**
     * Throws IllegalStateException before init instead of returning quietly. The callback is
     * handed to queryClockDialCompatInfo without a null check.
     */
    public void customClockDialGetCompatInfo(Consumer<CustomClockDialCompatInfo> callback) throws IllegalStateException {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "customClockDialGetInfo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }
        controller.queryClockDialCompatInfo(callback);
    }

    /**
     * Opens the URI here, passes closeStream true, and closes the stream only if setup throws. A
     * null return from openInputStream is rejected by customClockDialPushInternal.
     */
    public ClockDialPushController customClockDialPushDial(Uri dialUri, ClockDialPushCallback callback) throws Exception {
        if (dialUri == null) {
            Log.d(TAG, "pushClockDial: the file Uri is null");
            throw new IllegalArgumentException("the file Uri is null");
        }
        InputStream dialZip = null;
        try {
            dialZip = mContext.getContentResolver().openInputStream(dialUri);
            return this.customClockDialPushInternal(dialZip, true, callback);
        } catch (Throwable e) {
            if (dialZip != null) try {
                dialZip.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    /**
     * Same ownership as the Uri overload. If FileInputStream fails, the null close throws and is
     * swallowed, and the original error is rethrown.
     */
    public ClockDialPushController customClockDialPushDial(File dialZip, ClockDialPushCallback callback) throws Exception {
        if (dialZip == null) {
            Log.d(TAG, "pushClockDial: the file is null");
            throw new IllegalArgumentException("the file is null");
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(dialZip);
            return this.customClockDialPushInternal(inputStream, true, callback);
        } catch (Throwable e) {
            try {
                inputStream.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    /**
     * Rejects null and empty arrays, then wraps the bytes. The InputStream overload passes
     * closeStream false, which leaks nothing for an in-memory stream.
     */
    public ClockDialPushController customClockDialPushDial(byte[] dialZip, ClockDialPushCallback callback) throws Exception {
        if (dialZip == null) {
            Log.d(TAG, "pushClockDial: the data is null");
            throw new IllegalArgumentException("the data is null");
        }
        if (dialZip.length == 0) {
            Log.d(TAG, "pushClockDial: the data is empty");
            throw new IllegalArgumentException("the data is empty");
        }
        return this.customClockDialPushDial(new ByteArrayInputStream(dialZip), callback);
    }

    /**
     * The caller keeps ownership of dialZip, so closeStream is false.
     */
    public ClockDialPushController customClockDialPushDial(InputStream dialZip, ClockDialPushCallback callback) throws Exception {
        return this.customClockDialPushInternal(dialZip, false, callback);
    }

    /**
     * pushClockDial receives a null stream and the bitmap here. customClockDialPushInternal passes
     * a stream and a null bitmap, so each call from this class supplies exactly one of the two.
     */
    public ClockDialPushController customClockDialPushBackground(Bitmap background, ClockDialPushCallback callback) throws Exception {
        if (background == null) {
            Log.d(TAG, "pushClockDialBackground: the background bitmap is null");
            throw new IllegalArgumentException("the background bitmap is null");
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "pushFlashData: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }
        return controller.pushClockDial(null, false, background, callback);
    }

    /**
     * Checks run in this order: stream, callback, then init. A null stream from a failed
     * content-resolver open is caught here as IllegalArgumentException.
     */
    private ClockDialPushController customClockDialPushInternal(InputStream dialZip, boolean closeStream, ClockDialPushCallback callback) throws Exception {
        if (dialZip == null) {
            Log.d(TAG, "pushClockDial: the inputStream is null");
            throw new IllegalArgumentException("the inputStream is null");
        }
        if (callback == null) {
            Log.d(TAG, "pushClockDial: the callback is null");
            throw new IllegalArgumentException("the callback is null");
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "pushClockDial: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }
        return controller.pushClockDial(dialZip, closeStream, null, callback);
    }

    /**
     * Throws IllegalStateException before init. The callback is passed to deleteDialBackground
     * unchecked.
     */
    public void customClockDialDeleteBackground(Consumer<Boolean> callback) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "customClockDialGetInfo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }
        controller.deleteDialBackground(callback);
    }

    /**
     * Throws IllegalStateException before init. compat and the returned list come straight from
     * downloadDialItemList, and any download error propagates.
     */
    public List<CustomClockDialItem> customClockDialDownloadDialItemList(CustomClockDialCompatInfo compat) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "downloadDialItemList: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }
        return controller.downloadDialItemList(compat);
    }

    /**
     * Shares downloadDialItem with customClockDialDownloadDialFile; only the string "preview"
     * differs.
     */
    public void customClockDialDownloadDialPreview(CustomClockDialItem item, File outFile) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "downloadDialPreview: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }
        controller.downloadDialItem(item, outFile, "preview");
    }

    /**
     * Same call as the preview download, with the string "dial".
     */
    public void customClockDialDownloadDialFile(CustomClockDialItem item, File outFile) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "downloadDialFile: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }
        controller.downloadDialItem(item, outFile, "dial");
    }

    /**
     * Passes a null device to the one-argument overload.
     */
    public void disConnect_a2d() {
        this.disConnect_a2d(null);
    }

    /**
     * A null device is passed through as is. The false flag is the only difference from close,
     * which also passes null but with true.
     */
    public void disConnect_a2d(BluetoothLeDevice device) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        Log.i(TAG, "disConnect_a2d");
        controller.disconnect(device, false);
    }

    /**
     * Delegates to clearDeviceBinding. Before init it only logs.
     */
    public void cleanBondAuthInfo() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        Log.i(TAG, "cleanBondAuthInfo()");
        controller.clearDeviceBinding();
    }

    /**
     * Returns 0, equal to STATE_NONE, before init. Otherwise the value comes from the helper and
     * can be named with getStateName.
     */
    public int getConnectState() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return controller.getConnectState();
    }

    /**
     * The listener is passed to addConnectListener without a null check. Before init the
     * registration is dropped and only logged.
     */
    public void registerListener(IConnectListener listener) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.addConnectListener(listener);
    }

    /**
     * Before init nothing is removed and the call only logs.
     */
    public void unregisterListener(IConnectListener listener) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.removeConnectListener(listener);
    }

    /**
     * Returns the helper's target device, or null before init.
     */
    public BluetoothLeDevice getConnectLeDevice() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.getTargetDevice();
    }

    /**
     * Returns null both before init and when the helper has no target device.
     */
    public BluetoothDevice getConnectDevice() {
        BluetoothLeDevice leDevice = getConnectLeDevice();
        return leDevice != null ? leDevice.getDevice() : null;
    }

    /**
     * Returns null, not an empty list, before init, so callers must check for null.
     */
    public List<BluetoothLeDevice> getLeDevices() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.getConnectedDevices();
    }

    /**
     * Same disconnect call as disConnect_a2d(null) except for the true flag.
     */
    public void close() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.disconnect(null, true);
    }

    /**
     * The flag and the callback go unchanged to setNotifyCallback.
     */
    public void setDilog(boolean dilog, StateCallback notifyCallBack) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.setNotifyCallback(dilog, notifyCallBack);
    }

    /**
     * Returns 0, equal to DEVICE_NONE, before init.
     */
    public int getDeviceType() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return controller.getDeviceType();
    }

    /**
     * Returns null before init. Exceptions from fetchDfuVersion propagate unchanged.
     */
    public String checkDFU_upgrade(int dfuFlag) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.fetchDfuVersion(dfuFlag);
    }

    /**
     * Returns null before init. Otherwise the bytes come from fetchDfuBinary.
     */
    public byte[] getDFU_data(int dfuFlag) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.fetchDfuBinary(dfuFlag);
    }

    /**
     * Returns null before init. Otherwise the bytes come from fetchFlashData.
     */
    public byte[] getFlash_data() throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.fetchFlashData();
    }

    /**
     * Returns 0 before init. Otherwise it returns the helper's getParamFlag value.
     */
    public int getGPSChipType() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return controller.getParamFlag();
    }

    /**
     * The no-argument form reads getAgpsData, while the int form below calls fetchAgpsData. Both
     * return null before init.
     */
    public byte[] getAGPS_data() throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.getAgpsData();
    }

    public byte[] getAGPS_data(int i) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.fetchAgpsData(i);
    }

    /**
     * Returns 0 before init. Otherwise it returns getParamMode.
     */
    public int getWeatherSupportType() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return controller.getParamMode();
    }

    /**
     * The one-argument form calls loadData0 and the two-argument form calls loadData1. Both return
     * null before init.
     */
    public int[] getEcgData(int i) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.loadData0(i);
    }

    public int[] getEcgData(int i, int i1) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.loadData1(i, i1);
    }

    /**
     * Returns null before init. Otherwise the string comes from fetchDfuData(index).
     */
    public String getDFU_dataForBK(int index) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.fetchDfuData(index);
    }

    /**
     * The two-argument overloads set dfQX to false. String paths become a File, and each overload
     * ends in upgradeDFU (for an address) or upgradeDFUToDevice (for a device).
     */
    public KCTDFUServiceController upgrade_DFU(String filePath, String dfuAddress) throws IllegalArgumentException {
        return this.upgrade_DFU(filePath, dfuAddress, false);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, BluetoothDevice dfuDevice) {
        return this.upgrade_DFU(filePath, dfuDevice, false);
    }

    public KCTDFUServiceController upgrade_DFU(File filePath, String dfuAddress) throws IllegalArgumentException {
        return this.upgrade_DFU(filePath, dfuAddress, false);
    }

    public KCTDFUServiceController upgrade_DFU(File filePath, BluetoothDevice dfuDevice) {
        return this.upgrade_DFU(filePath, dfuDevice, false);
    }

    public KCTDFUServiceController upgrade_DFU(Uri filePath, String dfuAddress) throws IllegalArgumentException {
        return this.upgrade_DFU(filePath, dfuAddress, false);
    }

    public KCTDFUServiceController upgrade_DFU(Uri filePath, BluetoothDevice dfuDevice) {
        return this.upgrade_DFU(filePath, dfuDevice, false);
    }

    /**
     * new File throws NullPointerException for a null path. The path is not checked for existence
     * here.
     */
    public KCTDFUServiceController upgrade_DFU(String filePath, String dfuAddress, boolean dfQX) throws IllegalArgumentException {
        return this.upgrade_DFU(new File(filePath), dfuAddress, dfQX);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, BluetoothDevice dfuDevice, boolean dfQX) {
        return this.upgrade_DFU(new File(filePath), dfuDevice, dfQX);
    }

    /**
     * File sources pass a null Uri and Uri sources pass a null File, so exactly one source reaches
     * the private methods.
     */
    public KCTDFUServiceController upgrade_DFU(File filePath, String dfuAddress, boolean dfQX) throws IllegalArgumentException {
        return upgradeDFU(null, filePath, dfuAddress, dfQX);
    }

    public KCTDFUServiceController upgrade_DFU(File filePath, BluetoothDevice dfuDevice, boolean dfQX) {
        return upgradeDFUToDevice(null, filePath, dfuDevice, dfQX);
    }

    public KCTDFUServiceController upgrade_DFU(Uri filePath, String dfuAddress, boolean dfQX) throws IllegalArgumentException {
        return upgradeDFU(filePath, null, dfuAddress, dfQX);
    }

    public KCTDFUServiceController upgrade_DFU(Uri filePath, BluetoothDevice dfuDevice, boolean dfQX) {
        return upgradeDFUToDevice(filePath, null, dfuDevice, dfQX);
    }

    /**
     * Bad input is logged and returns null instead of throwing, so callers must check the returned
     * controller for null.
     */
    private KCTDFUServiceController upgradeDFU(Uri filePath, File localFile, String dfuAddress, boolean dfQX) throws IllegalArgumentException {
        if (filePath == null && localFile == null) {
            Log.e(TAG, "one of Uri and File must non null");
            return null;
        }
        // TextUtils.isEmpty is true for both null and "", so either returns null.
        if (TextUtils.isEmpty(dfuAddress)) {
            Log.e(TAG, "address is empty");
            return null;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.startDfu(filePath, localFile, dfuAddress, dfQX);
    }

    /**
     * Same source rule as upgradeDFU. A null device returns null before the init check.
     */
    private KCTDFUServiceController upgradeDFUToDevice(Uri filePath, File localFile, BluetoothDevice dfuDevice, boolean dfQX) {
        if (filePath == null && localFile == null) {
            Log.e(TAG, "one of Uri and File must non null");
            return null;
        }
        if (dfuDevice == null) {
            Log.e(TAG, "device is null");
            return null;
        }
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.startDfu(filePath, localFile, dfuDevice, dfQX);
    }

    /**
     * The listener is passed to registerDfuListener unchecked. Before init it is dropped with a
     * log.
     */
    public void registerDFUProgressListener(IDFUProgressCallback dfuProgressListener) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.registerDfuListener(dfuProgressListener);
    }

    /**
     * Takes no argument and calls unregisterDfuListener. Before init it only logs.
     */
    public void unregisterDFUProgressListener() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.unregisterDfuListener();
    }

    /**
     * Returns false before init. Otherwise it returns isPairedDevice(device) with no null check on
     * device.
     */
    public boolean hidConnect(BluetoothDevice device) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.isPairedDevice(device);
    }

    /**
     * Returns false before init. Otherwise it returns isUnpaired(device).
     */
    public boolean hidDisConnect(BluetoothDevice device) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.isUnpaired(device);
    }

    /**
     * Returns false before init. Otherwise it returns isBondedDevice(device).
     */
    public boolean unPair(BluetoothDevice device) {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return controller.isBondedDevice(device);
    }

    /**
     * Before init it returns 23, the default ATT MTU in the Bluetooth LE specification. Otherwise
     * it adds 3 to the helper's getMtu value, so a value of 20 also yields 23.
     */
    public int getBluetoothGattMtu() {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 23;
            }
        }
        return controller.getMtu() + 3;
    }

    /**
     * Returns null before init. Otherwise the bytes come from compress.
     */
    public byte[] cmprs1(byte[] data) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.compress(data);
    }

    /**
     * orgLen is passed to decompress unchanged. Returns null before init.
     */
    public byte[] dcmprs1(byte[] data, int orgLen) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return controller.decompress(data, orgLen);
    }

    /**
     * Before init it returns without touching either stream. Neither stream is closed by this
     * method.
     */
    public void cmprs1(InputStream data, OutputStream out, int orgLen) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.compressStream(data, out, orgLen);
    }

    /**
     * Mirrors the stream form of cmprs1, calling decompressStream with the same orgLen
     * pass-through.
     */
    public void dcmprs1(InputStream data, OutputStream out, int orgLen) throws Exception {
        final BluetoothHelper controller;
        synchronized (this) {
            controller = mController;
            if (controller == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        controller.decompressStream(data, out, orgLen);
    }

    /**
     * Maps state codes to readable names. The keys are literals and must stay in step with the
     * STATE_* constants below.
     */
    private static final SparseArrayCompat<String> STATE_NAMES = new SparseArrayCompat<>();

    static {
        STATE_NAMES.put(0, "STATE_NONE");
        STATE_NAMES.put(4, "STATE_CONNECT_FAIL");
        STATE_NAMES.put(3, "STATE_CONNECTED");
        STATE_NAMES.put(2, "STATE_CONNECTING");
        STATE_NAMES.put(5, "STATE_BOND_AUTH_IN_PROGRESS");
        STATE_NAMES.put(6, "STATE_BOND_AUTH_REJECTED");
        STATE_NAMES.put(7, "STATE_PAIRING");
        STATE_NAMES.put(8, "STATE_PAIRING_REQUEST");
        STATE_NAMES.put(9, "STATE_PAIR_SUCCESS");
        STATE_NAMES.put(10, "STATE_PAIR_FAIL");
    }

    // 连接状态
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECT_FAIL = 4;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_BOND_AUTH_IN_PROGRESS = 5;
    public static final int STATE_BOND_AUTH_REJECTED = 6;
    public static final int STATE_PAIRING = 7;
    public static final int STATE_PAIRING_REQUEST = 8;
    public static final int STATE_PAIR_SUCCESS = 9;
    public static final int STATE_PAIR_FAIL = 10;

    /**
     * SparseArrayCompat.get returns null for a missing key, so a code such as 1, which is never
     * put, yields null.
     */
    public static String getStateName(int state) {
        return STATE_NAMES.get(state);
    }

    // 设备类型
    public static final int DEVICE_NONE = 0;
    /**
     * connect uses DEVICE_BLE when no type is given. getDeviceType returns 0 before init.
     */
    public static final int DEVICE_BLE = 1;
    public static final int DEVICE_MTK = 2;
    public static final int DEVICE_ANDROID = 3;


    /**
     * GATT 133 错误时重试连接
     */
    public static final long INIT_MODE_RETRY_CONNECT_ON_GATT_133_ERROR = 0x10000;

    /**
     * 扫描设备包含 BLE 设备
     */
    public static final long INIT_MODE_SCAN_CONTAIN_BLE = 0x00000001L;

    /**
     * 扫描设备包含 Android 设备
     */
    public static final long INIT_MODE_SCAN_CONTAIN_Android = 0x00000002L;

    /**
     * 扫描设备包含 MTK 设备
     */
    public static final long INIT_MODE_SCAN_CONTAIN_MTK = 0x00000004L;

    /**
     * 扫描设备包含恒云设备
     */
    public static final long INIT_MODE_SCAN_CONTAIN_HENG_YUN = 0x00000008L;

    /**
     * 命令超时时分发数据
     */
    public static final long INIT_MODE_DISPATCH_DATA_ON_CMD_TIMEOUT = 0x100000000L;

    /**
     * 0x1 | 0x4 = 0x5.
     */
    public static final long INIT_MODE_SCAN_DEFAULT = INIT_MODE_SCAN_CONTAIN_BLE | INIT_MODE_SCAN_CONTAIN_MTK;
    /**
     * 0x1 | 0x2 | 0x4 | 0x8 = 0xF.
     */
    public static final long INIT_MODE_SCAN_FULL = INIT_MODE_SCAN_CONTAIN_BLE | INIT_MODE_SCAN_CONTAIN_Android | INIT_MODE_SCAN_CONTAIN_MTK | INIT_MODE_SCAN_CONTAIN_HENG_YUN;
    /**
     * 0x5 | 0x10000 = 0x10005; this is the mode used by init when no mode is given.
     */
    public static final long INIT_MODE_DEFAULT = INIT_MODE_SCAN_DEFAULT | INIT_MODE_RETRY_CONNECT_ON_GATT_133_ERROR;
    /**
     * 0xF | 0x10000 = 0x1000F.
     */
    public static final long INIT_MODE_FULL = INIT_MODE_SCAN_FULL | INIT_MODE_RETRY_CONNECT_ON_GATT_133_ERROR;
}
