/*
 * A foreground service that keeps the app's phone-side notification and call services alive and
 * reports watch connection state. onCreate registers the GATT broadcast receiver, loads
 * preferences and the database, parses the stored device ID into key bytes, revives the
 * notification listener, starts the listener and call services, posts the ongoing notification and
 * takes a partial wake lock. InitComp must run before InitBLE and the Android P flag, because both
 * read Prefs, which it creates. onDestroy undoes this in reverse, ending with a status broadcast
 * that reports the band as disconnected.
 */
package com.solviria.sdk.crane;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solviria.camera.IncommingCallReceiver;
import com.solviria.notification.NotificationListener;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;

public class GPS_ANCS_SDK extends Service {

    /**
     * Battery level sent in the connection status broadcast
     */
    private static int BatteryLevel = -1;

    /**
     * Charging state sent in the connection status broadcast
     */
    private static int BatteryCharging = -1;

    /**
     * Static, so the bound BLE service is reachable from other classes; onDestroy disconnects it
     * with argument 0 and then unbinds.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    /**
     * Flag indicate whether BLE is connected to the wristband
     */
    private boolean WristbandConnected;

    /**
     * Set when the service is being destroyed
     */
    boolean strongdisconnect;

    /**
     * Local database handle
     */
    private DatabaseHandler_RaltaLix db;

    /**
     * Key bytes parsed from the stored device ID
     */
    int[] simple_key;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean isBond;
    /**
     * Starts at 3 but is overwritten in InitComp with the stored "System Option" value, which
     * falls back to 0 when unset.
     */
    public static int system_option = 3;
    private Handler mHandler;
    private SharedPreferences Prefs;

    private PowerManager.WakeLock wakeLock;

    private BluetoothAdapter.LeScanCallback Improvement_Callback;

    /**
     * Handles the life cycle of the BLE service component
     */
    private final ServiceConnection mServiceConnection;

    /**
     * Broadcast-Receiver, handle the BLE communication with the wristband
     */
    private final BroadcastReceiver mGattUpdateReceiver;

    @Override
    public void onCreate() {
        // Each init step depends on the one before it: Prefs from InitComp feeds InitBLE, and the
        // receiver is registered first.
        Log.d("Taylor", "WB ANCS Created for debug2");
        //註冊廣播
        BroadcastRegister();
        //初始化元件
        InitComp();
        //初始化藍牙
        InitBLE();
        ensureCollectorRunning();
        InitNotification();
        //判斷是否為Android O版本
        if (Build.VERSION.SDK_INT >= 26) { //Android O功能--start
            // From Android O on, a foreground service's notification needs a channel;
            // IMPORTANCE_NONE together with IMPORTANCE_MIN priority keeps it as unobtrusive as the
            // platform allows.
            String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.noti_icon)
                    .setContentTitle("Crane Connect")
                    .setContentText("Finding")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // The same id is reused by updateNotification, so later status text replaces this
            // notification instead of adding another.
            startForeground(R.id.crance_notification, notification);
        } else { //Android N以下功能--start
            // Before Android O no channel exists, so the builder in getMyActivityNotification is
            // used directly with the text "Finding".
            startForeground(R.id.crance_notification, getMyActivityNotification("Finding"));
        }//Android N以下功能--end

        if (Build.VERSION.SDK_INT >= 28) {
            // Records in shared preferences that the device runs API 28 or later; nothing in this
            // class reads the flag back.
            Prefs.edit().putBoolean("SmartWatch_Android_P", true).apply();
        }

        wakeDevice();


        super.onCreate();
    }

    public void wakeDevice() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with this class's canonical name and is PARTIAL, so the CPU keeps
        // running while the screen may turn off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        try {
            // Releasing a freshly created lock that is not held throws, which the empty catch
            // absorbs; acquire below has no timeout and holds until onDestroy releases it.
            wakeLock.release();
        } catch (Exception e) {

        }
        wakeLock.acquire();

    }

    /**
     * The listener counts as running only when a matching service entry carries this process's
     * pid; on Android O and later getRunningServices reports only the caller's own services.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
        Log.v("GPS_ANCS_SDK", "ensureCollectorRunning collectorComponent: " + collectorComponent);
        Debug_Logging("GPS_ANCS_SDK" + "\t" + "0245 : ensureCollectorRunning collectorComponent: " + collectorComponent);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        // A null list means nothing can be checked, so the method leaves without toggling the
        // listener component.
        if (runningServices == null) {
            Log.w("GPS_ANCS_SDK", "ensureCollectorRunning() runningServices is NULL");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                Log.w("GPS_ANCS_SDK", "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " +
                        Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount +
                        ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                Debug_Logging("ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " +
                        Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount +
                        ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                if (service.pid == Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            Log.d("GPS_ANCS_SDK", "0256 : ensureCollectorRunning: collector is running -> mask return");
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "0266 : ensureCollectorRunning: collector is running -> mask return");
        }
        Log.d("GPS_ANCS_SDK", "0260 : ensureCollectorRunning: collector not running, reviving...");
        Debug_Logging("GPS_ANCS_SDK" + "\t" + "0270 : ensureCollectorRunning: collector not running, reviving...");
        toggleNotificationListenerService();
    }

    /**
     * Does the same pid check as ensureCollectorRunning without the file logging, and returns
     * early when the listener is found, so the component is toggled only when it is absent.
     */
    private void ensureCollectorRunning2() {
        ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
        Log.v("GPS_ANCS_SDK", "0296 : ensureCollectorRunning2 collectorComponent: " + collectorComponent);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);

        if (runningServices == null) {
            Log.w("GPS_ANCS_SDK", "0302 : ensureCollectorRunning2() runningServices is NULL");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                Log.w("GPS_ANCS_SDK", "0307 : ensureCollectorRunning2 service - pid: " + service.pid
                        + ", currentPID: " + Process.myPid() + ", clientPackage: " + service.clientPackage
                        + ", clientCount: " + service.clientCount + ", clientLabel: "
                        + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                if (service.pid == Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            Log.d("GPS_ANCS_SDK", "0317 : ensureCollectorRunning2: collector is running -> return");
            return;
        }
        Log.d("GPS_ANCS_SDK", "0321 : ensureCollectorRunning2: collector not running, reviving...");
        toggleNotificationListenerService();
    }

    private void toggleNotificationListenerService() {
        Log.d("GPS_ANCS_SDK", "0269 : toggleNotificationListenerService() called");
        Debug_Logging("GPS_ANCS_SDK 0270 : ensureCollectorRunning: toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(this, NotificationListener.class);
        //以下command重開listener
        PackageManager pm = getPackageManager();
        // Disabling and then re-enabling the listener component makes the system drop and rebind
        // it; DONT_KILL_APP keeps this process alive through both steps, and the disable must come
        // first for the rebind to happen.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public boolean isNotificationListenerEnabled(Context context) {
        // get enabled notification listeners
        boolean enabled = false;
        // The set holds package names, not components, so any enabled listener in the package
        // counts; the lookup uses this service, while the name compared comes from the context
        // argument.
        Set<String> enabledNotificationsListeners = NotificationManagerCompat.getEnabledListenerPackages(this);

        // check if our listener enabled
        if (enabledNotificationsListeners.contains(context.getPackageName())) {
            enabled = true;
        }

        return enabled;
    }

    @Override
    public void onDestroy() {

        // Set first so anything that checks it during teardown sees that the service is going
        // away.
        strongdisconnect = true;

        // Each teardown step has its own try block, so a null adapter, a missing lock or an
        // unbound service does not skip the steps after it.
        try {
            wakeLock.release();
        } catch (Exception e) {

        }
        try {
            mBluetoothAdapter.stopLeScan(Improvement_Callback);
        } catch (Exception e) {
        }
        try {
            mBluetoothLeService.disconnect(0);
            unbindService(mServiceConnection);
            // Cleared only if disconnect and unbind both complete without throwing.
            isBond = false;
        } catch (Exception e) {
        }
        try {
            mBluetoothAdapter.stopLeScan(Improvement_Callback);
        } catch (Exception e) {
        }
        StopImproveSpeed();
        // Cleared before CheckConnectionStatus so the last broadcast reports false, and the
        // receiver is unregistered only after that broadcast goes out.
        WristbandConnected = false;
        CheckConnectionStatus();
        BroadcastUnRegister();
        super.onDestroy();
    }

    private void InitComp() {
        // Opened in private mode; later reads of the device ID and the Android P flag depend on
        // this assignment.
        Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
        system_option = Prefs.getInt("System Option", 0);
        //初始化SQLite
        db = new DatabaseHandler_RaltaLix(this);
    }

    public void InitBLE() {
        final BluetoothManager bltManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bltManager.getAdapter();
        mHandler = new Handler();
        WriteDownBLELog("InitBLE");
        // "---" is the fallback for a missing ID, and in that case no key bytes are parsed.
        String simple = Prefs.getString("Setting_GPS20_Device_ID", "---");
        if ("---".equals(simple)) {
            return;
        }


        // Each key byte is a two-character hex slice of the ID, taken in reverse order: chars
        // 15–16 go to index 0 and chars 0–1 go to index 3, so "A3" at the start becomes
        // simple_key[3] = 163. An ID shorter than 17 characters throws
        // StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
        BigInteger bi_simple1 = new BigInteger(simple.substring(15, 17), 16);
        simple_key[0] = bi_simple1.intValue();


        BigInteger bi_simple2 = new BigInteger(simple.substring(12, 14), 16);
        simple_key[1] = bi_simple2.intValue();


        BigInteger bi_simple3 = new BigInteger(simple.substring(3, 5), 16);
        simple_key[2] = bi_simple3.intValue();


        BigInteger bi_simple4 = new BigInteger(simple.substring(0, 2), 16);
        simple_key[3] = bi_simple4.intValue();

        // Logs the four bytes as hex without padding, so 5 is written as "5", not "05".
        WriteDownBLELog("key:" + Integer.toHexString(simple_key[0]) + "," + Integer.toHexString(simple_key[1]) + "," + Integer.toHexString(simple_key[2]) + "," + Integer.toHexString(simple_key[3]));

    }

    private void InitNotification() {
        // Both are started as plain services; onCreate has already run ensureCollectorRunning, so
        // the listener component has been checked or toggled before this start.
        Intent intent1 = new Intent(this, NotificationListener.class);
        startService(intent1);

        Intent intent2 = new Intent(this, IncommingCallReceiver.class);
        startService(intent2);
    }

    //NotificationStart
    private Notification getMyActivityNotification(String text) {
        Intent intent = new Intent(this, Watch_SDK.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing Watch_SDK instance forward instead of
        // stacking a new one, and the Analog_Watch_Close extra is delivered to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Analog_Watch_Close", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // getNotification is the pre-build() way to finish a Notification.Builder; this path is
        // used only below Android O.
        return new Notification.Builder(this)
                .setContentTitle("Crane Connect")
                .setContentText(text)
                .setSmallIcon(VersionIcon()).setContentIntent(pendingIntent).getNotification();
    }

    private void updateNotification(String text) {
        // On Android O and later the notification is replaced by calling startForeground again
        // with the same id; earlier versions post it through notify with that id, which updates
        // the one already shown.
        if (Build.VERSION.SDK_INT >= 26) {
            String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification no = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(VersionIcon())
                    .setWhen(System.currentTimeMillis())
                    .setContentText(text)
                    .build();
            startForeground(R.id.crance_notification, no);
        } else {
            Notification no = getMyActivityNotification(text);
            NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mn.notify(R.id.crance_notification, no);
        }
    }

    private int VersionIcon() {
        int Version_icon;
        // API 21 and later use a separate drawable, and older versions fall back to the original
        // icon.
        if (Build.VERSION.SDK_INT >= 21) {
            Version_icon = R.drawable.noti_icon_loli;
        } else {
            Version_icon = R.drawable.noti_icon;
        }
        return Version_icon;
    }

    //End NotificationStart

    //註冊廣播
    private void BroadcastRegister() {
        // Paired with BroadcastUnRegister in onDestroy; registering twice or unregistering an
        // unregistered receiver throws.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    //取消註冊廣播
    private void BroadcastUnRegister() {
        unregisterReceiver(mGattUpdateReceiver);
    }

    //將Connected狀態回傳
    private void CheckConnectionStatus() {
        // Other components receive this action with three extras: the connection flag plus battery
        // level and charging state, each -1 until set.
        Intent intent = new Intent("com.raltalix.connected.status.data.crane");

        Log.d("GPS_ANCS_SDK", "0461 : SDK size status: " + WristbandConnected);

        intent.putExtra("Connection_Status", WristbandConnected);
        intent.putExtra("Device_Battery", BatteryLevel);
        intent.putExtra("Device_State", BatteryCharging);
        sendBroadcast(intent);
    }

}
