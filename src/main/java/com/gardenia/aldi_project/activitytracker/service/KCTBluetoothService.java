package com.gardenia.aldi_project.activitytracker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCurrentResponse;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.rx.bus.RxBus;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity tracker's link, kept running by the application (Aldi_application.getKCTService()).
 * It starts the tracker SDK (KCTBluetoothManager), connects the tracker found while pairing or the
 * paired one (TRACKER_ADDRESS), pushes the settings the screens change, pulls the stored days on
 * sync and keeps them in ActivityDatabaseHandler. Screens hear of it on RxBus (ATMessageEvent and
 * the AT* events) and by the "WB_Immediate_Data" broadcast (Broadcast_Sending = Device_Connected,
 * Device_Disconnected, Data_Reading, Data_Finished).
 */
public class KCTBluetoothService extends Service {
    private static final String TAG = "KCTBluetoothService";
    private static final String CHANNEL_ID = "activity_tracker";
    private static final int NOTIFICATION_ID = 1207;
    /** Sync types asked for each day: 3 steps (0xA3), 1 sleep (0xA2), 2 heart rate (0xA4), 4 sports (0xA5). */
    private static final int[] SYNC_TYPES = {3, 1, 2, 4};
    /** Days the tracker keeps. */
    private static final int SYNC_DAYS = 7;
    /** Heart-rate logging intervals in minutes, indexed by User_AT_HeartRate_Interval. */
    private static final int[] HR_INTERVALS = {60, 75, 90};

    /** True from the tracker's answer to "enter DFU" until the firmware dialog ends the upgrade. */
    public static boolean isDFU = false;

    private static KCTBluetoothService sInstance;

    private SharedPreferences Prefs;
    private int BatteryLevel = -1;
    private final AtomicInteger SyncPending = new AtomicInteger(0);

    public static KCTBluetoothService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        KCTBluetoothManager.getInstance().init(this);
        KCTBluetoothManager.getInstance().registerListener(connectListener);
        // reconnect the paired tracker
        if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false) && !"---".equals(Prefs.getString("TRACKER_ADDRESS", "---")))
            KCTBluetoothManager.getInstance().scanDevice(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        KCTBluetoothManager.getInstance().unregisterListener(connectListener);
        if (sInstance == this)
            sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---------------------------------------------------------------- link

    private final IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnectDevice(BluetoothDevice device) {
            Log.d(TAG, "onConnectDevice " + device.getAddress());
            Prefs.edit().putString("TRACKER_ADDRESS", device.getAddress()).apply();
            getSharedPreferences("bluetooth", Context.MODE_PRIVATE).edit()
                    .putString("address", device.getAddress())
                    .putString("addressName", device.getName() == null ? "" : device.getName()).apply();
            RxBus.getInstance().send(new RxBus.ATMessageEvent(RxBus.ATMessageEvent.CONNECT_DEVICE, device));
        }

        @Override
        public void onConnectState(int reason, int state) {
            Log.d(TAG, "onConnectState " + reason + " " + state);
            RxBus.getInstance().send(new RxBus.ATMessageEvent(RxBus.ATMessageEvent.CONNECT_STATE, state));
            if (state == KCTBluetoothManager.STATE_CONNECTED) {
                Relay("Device_Connected");
                updateNotification(R.string.AT_notification_connected);
                syncTime();
                KCTBluetoothManager.getInstance().sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_getFirmwareData_pack());
                KCTBluetoothManager.getInstance().sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_getBatteryStatus_pack());
                syncProfile();
                syncBracelet();
            } else if (state == KCTBluetoothManager.STATE_CONNECT_FAIL) {
                SyncPending.set(0);
                Relay("Device_Disconnected");
                if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false) && !isDFU) {
                    updateNotification(R.string.AT_notification_disconnected);
                    KCTBluetoothManager.getInstance().scanDevice(true);
                }
            }
        }

        @Override
        public void onScanDevice(BluetoothLeDevice leDevice) {
            if (isDFU || leDevice == null || leDevice.getDevice() == null)
                return;
            BluetoothDevice device = leDevice.getDevice();
            RxBus.getInstance().send(new RxBus.ATMessageEvent(RxBus.ATMessageEvent.SCAN_DEVICE, device));
            boolean pairing = Prefs.getBoolean("SCANNING_NEW_TRACKER", false);
            boolean paired = Prefs.getBoolean("CONNECT_NEW_TRACKER", false)
                    && device.getAddress().equals(Prefs.getString("TRACKER_ADDRESS", "---"));
            int state = KCTBluetoothManager.getInstance().getConnectState();
            if ((pairing || paired) && state != 1 && state != KCTBluetoothManager.STATE_CONNECTED) {
                KCTBluetoothManager.getInstance().scanDevice(false);
                KCTBluetoothManager.getInstance().connect(leDevice);
            }
        }

        @Override
        public void onCommand_d2a(byte[] command) {
            KCTBluetoothCommand.getInstance().d2a_command_Parse(KCTBluetoothService.this, command, receiveListener);
        }
    };

    /** The tracker's decoded frames (codes are the key byte sign-extended, see KCTBluetoothCommand). */
    private final IReceiveListener receiveListener = new IReceiveListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(int cmd, boolean state, Object... values) {
            boolean data = values != null && values.length > 0 && !"".equals(values[0]);
            switch (cmd) {
                case 0x11: // answer to "enter DFU": the tracker restarts in its boot loader
                    isDFU = true;
                    break;
                case 0x13: // firmware
                    if (data) {
                        String version = (String) values[0];
                        getSharedPreferences("bluetooth", Context.MODE_PRIVATE).edit().putString("version", version).apply();
                        Prefs.edit().putString("Setting_Band_Device_Version", version).apply();
                        RxBus.getInstance().send(new RxBus.ATMessageEvent(RxBus.ATMessageEvent.FIRMWARE_VERSION, version));
                    }
                    break;
                case 0x41: // battery: level, charging
                    if (data) {
                        BatteryLevel = (Integer) values[0];
                        Prefs.edit().putInt("Setting_Band_Device_Battery", BatteryLevel).apply();
                        RxBus.getInstance().send(new RxBus.ATBatteryStatus(BatteryLevel, values.length > 1 ? (Integer) values[1] : 0));
                    }
                    break;
                case 0x47: // shutter key
                    RxBus.getInstance().send(new RxBus.ATTakePicture());
                    break;
                case 0x48: // camera closed on the tracker
                    RxBus.getInstance().send(new RxBus.ATCloseCamera());
                    break;
                case 0xFFFFFFA3: // steps per hour of one day
                    if (data)
                        ActivityDatabaseHandler.getInstance(KCTBluetoothService.this).insertActivityRecords(new ArrayList<>((List<HashMap<String, Object>>) values[0]));
                    SyncDone();
                    break;
                case 0xFFFFFFA2: // sleep of one night: year, month, day, [mode, hour, minute]...
                    if (data && values.length >= 4)
                        ActivityDatabaseHandler.getInstance(KCTBluetoothService.this).insertSleepRecords((Integer) values[0], (Integer) values[1], (Integer) values[2],
                                SleepDurations((List<HashMap<String, Object>>) values[3]));
                    SyncDone();
                    break;
                case 0xFFFFFFA4: // heart rates
                    if (data)
                        ActivityDatabaseHandler.getInstance(KCTBluetoothService.this).insertHeartRateRecords(new ArrayList<>((List<HashMap<String, Object>>) values[0]));
                    SyncDone();
                    break;
                case 0xFFFFFFA5: // sports
                    if (data && values[0] instanceof List) {
                        ActivityDatabaseHandler.getInstance(KCTBluetoothService.this).insertSportRecords(new ArrayList<>((List<HashMap<String, Object>>) values[0]));
                        RxBus.getInstance().send(new RxBus.ATHistorySports());
                    }
                    SyncDone();
                    break;
                case 0xFFFFFFAC: // real-time steps, distance, calories
                    if (data)
                        RxBus.getInstance().send(new RxBus.ATRealTimePedometer((Integer) values[0], (Float) values[1], (Float) values[2]));
                    break;
                case 0xFFFFFFAB: // real-time heart rate
                    if (data)
                        RxBus.getInstance().send(new RxBus.ATRealTimeHeartRate((Integer) values[0]));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sleep records with their length: each lasts until the next one starts (over midnight too);
     * the last one, the waking, has none.
     */
    private static ArrayList<HashMap<String, Object>> SleepDurations(List<HashMap<String, Object>> list) {
        ArrayList<HashMap<String, Object>> records = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> record = new HashMap<>(list.get(i));
            int duration = 0;
            if (i + 1 < list.size()) {
                int start = (Integer) record.get("sleepHour") * 60 + (Integer) record.get("sleepMinute");
                int end = (Integer) list.get(i + 1).get("sleepHour") * 60 + (Integer) list.get(i + 1).get("sleepMinute");
                duration = (end - start + 1440) % 1440;
            }
            record.put("sleepDuration", duration);
            records.add(record);
        }
        return records;
    }

    private void SyncDone() {
        if (SyncPending.get() > 0 && SyncPending.decrementAndGet() == 0) {
            Relay("Data_Finished");
            RxBus.getInstance().send(new RxBus.ATSyncBracelet());
            Utils.uploadActivityData(this);
        }
    }

    private void Relay(String event) {
        Intent intent = new Intent("WB_Immediate_Data");
        intent.putExtra("Broadcast_Sending", event);
        sendBroadcast(intent);
    }

    private boolean Connected() {
        return KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED;
    }

    private void Send(byte[] command) {
        if (Connected())
            KCTBluetoothManager.getInstance().sendCommand_a2d(command);
    }

    // ---------------------------------------------------------------- what the screens call

    /**
     * Asks the tracker for the days not yet stored (the last stored day again, at most the days
     * it keeps): steps, sleep, heart rate and sports of each. False when not connected or a sync
     * is running.
     */
    public boolean syncBracelet() {
        if (!Connected() || SyncPending.get() > 0)
            return false;
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1 - SYNC_DAYS);
        long latest = ActivityDatabaseHandler.getInstance(this).getLatestActivityDate();
        if (latest > day.getTimeInMillis())
            day.setTimeInMillis(latest);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<byte[]> commands = new ArrayList<>();
        for (; !day.after(today); day.add(Calendar.DAY_OF_YEAR, 1))
            for (int type : SYNC_TYPES)
                commands.add(BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(type, day));
        SyncPending.set(commands.size());
        Relay("Data_Reading");
        for (byte[] command : commands)
            KCTBluetoothManager.getInstance().sendCommand_a2d(command);
        return true;
    }

    public void syncTime() {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_settime_pack(!Prefs.getBoolean("Setting_User_24_Hour", true)));
    }

    /** Sex, birthday, height, weight and step goal, then the units. */
    public void syncProfile() {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("sex", Prefs.getBoolean("Setting_User_isMale", true) ? 1 : 0);
        profile.put("height", Prefs.getInt("Setting_User_Height", 180));
        profile.put("weight", Prefs.getInt("Setting_User_Weight", 1760) / 10);
        profile.put("birthday", Prefs.getString("Setting_User_Birthday", "1980-01-01"));
        profile.put("goal", Prefs.getInt("Setting_Band_Daily_Step", 10000));
        // building the command also keeps height and weight for the step decoder
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setInformation_pack(this, profile));
        int unit = Prefs.getBoolean("Setting_User_isMetric", true) ? 0 : 1;
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setUnit_pack(unit, unit));
    }

    /** The three alarms of the wristband settings, every day. */
    public void updateAlarms() {
        List<HashMap<String, Object>> alarms = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            HashMap<String, Object> alarm = new HashMap<>();
            alarm.put("enable", Prefs.getBoolean("Setting_Band_Alarm_" + i + "_Sel", false));
            alarm.put("hour", Prefs.getInt("User_Band_Alarm_" + i + "_Hour", 7));
            alarm.put("minute", Prefs.getInt("User_Band_Alarm_" + i + "_Minute", 0));
            alarm.put("repeat", 0x7F);
            alarm.put("type", 0);
            alarms.add(alarm);
        }
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(alarms));
    }

    /** The sedentary reminder (SedentarySettingActivity): on/off, hours, interval in minutes. */
    public void updateSedentary() {
        HashMap<String, Object> sedentary = new HashMap<>();
        sedentary.put("enable", Prefs.getBoolean("SEDENTARY_ENABLE", false));
        sedentary.put("start", Prefs.getInt("SEDENTARY_START_HOUR", 9));
        sedentary.put("end", Prefs.getInt("SEDENTARY_END_HOUR", 18));
        sedentary.put("repeat", 0x7F);
        sedentary.put("time", Prefs.getInt("SEDENTARY_INTERVAL", 30));
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setSedentary_pack(sedentary));
    }

    /** Heart-rate logging all day, on or off, at the chosen interval. */
    public void setHRLogging() {
        int index = Prefs.getInt("User_AT_HeartRate_Interval", 0);
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setAutoHeartData_pack(Prefs.getBoolean("Setting_Band_is_logging_On", true),
                0, 0, 23, 59, HR_INTERVALS[index]));
    }

    /** Screen on raising the hand (type 1) and on turning the wrist (type 2). */
    public void syncGestureControl() {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setGesture_pack(1, Prefs.getBoolean("WAKE_ON_RAISE_HAND", false), false));
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setGesture_pack(2, Prefs.getBoolean("WAKE_ON_TURN_WRIST", false), false));
    }

    /**
     * The chosen city's weather: lowest, highest and current temperature (whole degrees) and the
     * condition group (the weather id's hundreds: 2 storm, 3 drizzle, 5 rain, 6 snow, 7 mist, 8
     * clear or clouds).
     */
    public void syncWeatherToDevice(WeatherCurrentResponse weather) {
        HashMap<String, Object> day = new HashMap<>();
        day.put("city", weather.getName());
        day.put("code", weather.getWeather().isEmpty() ? 0 : weather.getWeather().get(0).getId() / 100);
        if (weather.getMain() != null) {
            day.put("lowTem", (int) Math.round(weather.getMain().getTempMin()));
            day.put("highTem", (int) Math.round(weather.getMain().getTempMax()));
            day.put("curTem", (int) Math.round(weather.getMain().getTemp()));
        }
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_synWeatherData2_pack(day));
    }

    public void findDevice() {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack());
    }

    /** Camera mode on the tracker on (its key then takes the picture) or off. */
    public void takePicture(boolean enable) {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_setTakePhoto_pack(enable ? 1 : 0));
    }

    public void factoryReset() {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_sendFactoryReset_pack());
    }

    /** The last level the tracker told (-1 before it did); asks it again. */
    public int getBatteryLevel() {
        Send(BLEBluetoothManager.BLE_COMMAND_a2d_getBatteryStatus_pack());
        return BatteryLevel;
    }

    /** Connects the SB1326HZ band the settings screen found by its own scan. */
    public void SB1326HZ_doReconnect(String address) {
        KCTBluetoothManager.getInstance().scanDevice(false);
        KCTBluetoothManager.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    /** Forgets the bond authorisation of the band before a new pairing scan. */
    public void SB1326HZ_Clear() {
        KCTBluetoothManager.getInstance().cleanBondAuthInfo();
    }

    /** Drops the band being paired: disconnects and removes its bond. */
    public void SB1326HZ_unPair() {
        BluetoothDevice device = KCTBluetoothManager.getInstance().getConnectDevice();
        KCTBluetoothManager.getInstance().disConnect_a2d();
        if (device != null)
            KCTBluetoothManager.getInstance().unPair(device);
    }

    // ---------------------------------------------------------------- status notification

    public void updateNotification(int resId) {
        updateNotification(getString(resId));
    }

    /** Shows the tracker's state in the service's ongoing notification. */
    public void updateNotification(String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.title_bar_wristband_normal), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.drawable.noti_icon)
                .setContentTitle(getString(R.string.title_bar_wristband_normal))
                .setContentText(message)
                .setOngoing(true)
                .build();
        try {
            startForeground(NOTIFICATION_ID, notification);
        } catch (IllegalStateException e) {
            // not allowed from the background (Android 12 on): a plain notification then
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void hideNotification() {
        stopForeground(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
