/*
 * Runs as an Android service that drives a BLE GPS watch or wristband. Each start command carries
 * boolean extras, and onStartCommand checks them one after another. It builds byte packets from
 * SharedPreferences settings through the getProfile helpers and writes them with SendInfoWB_ANCS
 * to the GATT services of the static mBluetoothLeService. Most commands act only while
 * WristbandConnected is true, but scanning, database clearing, session retrieval and deletion, and
 * firmware steps do not check it. Long GPS transfers choose a path by IntervalSpeed: either
 * Read_BLE_Interval is asked first, with Request_Call marking the pending job, or the transfer
 * runs directly. Results go out as broadcasts, and show_scanRecord and TextFilter prepare scan
 * records and text for the device.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.util.Locale;

/**
 * Holds per-connection state in instance fields, while mBluetoothLeService, Ban_SendANCS and the
 * notification counters are static and so are shared by every instance in the process.
 */
public class GPS_ANCS_SDK extends Service {

    /**
     * Every send in onStartCommand reads the GATT services from this static reference, so it must
     * be assigned before any send command arrives; the Factory Default command uses it even when
     * no band is connected.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    /**
     * Starts true, and while it stays true the GPS Sync command only shows a retry toast instead
     * of starting a sync.
     */
    private static boolean Ban_SendANCS = true;

    /**
     * Extras are checked in this fixed order, so one intent can trigger several actions; for
     * example, an intent carrying both GPS20_Watch_Scanning and GPS20_Connection_Status starts the
     * scan before the status check. Returning START_NOT_STICKY means the system does not recreate
     * the service after killing it until another start command arrives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notifications are set up before the scan or reconnect begins, and the address extra is
        // passed on unchecked, so it must be present whenever this flag is set.
        if (Boolean.valueOf(intent.getBooleanExtra("GPS20_Watch_Scanning", false))) {
            InitNotification();
            ScanWristband(intent.getStringExtra("GPS20_Device_Address"));
        }
        if (intent.getBooleanExtra("Stop_Connection_19016", false)) {
            Log.d("GPS_ANCS_SDK", "0479 : Stop_Connection_19016");
            // Setting the address to the "---" sentinel before disconnecting marks that no device
            // is selected, which also blocks the database clear below.
            GPS20_ConAdd = "---";
            WristbandDisconnected();
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Factory_Default", false))) {
            Log.d("GPS_ANCS_SDK", "Send Factory Default");
            // Sent without checking WristbandConnected, so it depends only on mBluetoothLeService
            // being set.
            byte[] send = {0x03, 0x02, 0x00, 0x00, 0x00};
            SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), send);
        }
        if (Boolean.valueOf(intent.getBooleanExtra("GPS20_Connection_Status", false))) {
            CheckConnectionStatus();
        }
        // Runs only when an address is selected; the daily, session and minute tables are cleared
        // for that address, while the heart-rate tables are cleared as a whole.
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Clear_DB", false)) && !"---".equals(GPS20_ConAdd)) {
            Log.d("GPS_ANCS_SDK", "361 : Delete DB!!!!");
            db.DailyDeleteAllData(GPS20_ConAdd);
            db.SessionDeleteAllData(GPS20_ConAdd);
            db.MinuteDeleteAllData(GPS20_ConAdd);

            db.HeartRateDeleteAllData();
            db.HeartRate_LoggingDelete();
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_HRDisplay", false))) {
            if (WristbandConnected) {
                // Each flag has its own default: automatic display is off unless set, and every
                // other display item is on unless set.
                byte[] a = getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On", false),
                        Prefs.getBoolean("Setting_Band_Display_Duration_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Pace_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Step_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Calories_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Time_On", true));

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_HRLogging", false))) {
            if (WristbandConnected) {
                int IntervalHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int IntervalMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                int StopHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                int StopMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                // A disabled time span is sent as all zeros.
                if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                    IntervalHour = 0;
                    IntervalMinute = 0;
                    StopHour = 0;
                    StopMinute = 0;
                }

                // A span that starts and ends at the same time is also sent as zeros; for example,
                // 8:00 to 8:00 becomes 0:00 to 0:00.
                if ((IntervalHour == StopHour) && (IntervalMinute == StopMinute)) {
                    IntervalHour = 00;
                    IntervalMinute = 00;
                    StopHour = 00;
                    StopMinute = 00;
                }

                // Arguments go minute before hour for both start and stop, and the logging
                // interval defaults to 4 when unset.
                byte[] a = getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On", true),
                        Prefs.getInt("User_GPS19016_HeartRate_Interval", 4),
                        IntervalMinute,
                        IntervalHour,
                        StopMinute,
                        StopHour);

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);

            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_AutoStride", false))) {
            if (WristbandConnected) {
                byte[] a = getProfile2(
                        Prefs.getInt("User_Band_Walk_Stride", 60),
                        Prefs.getInt("User_Band_Run_Stride", 90),
                        Prefs.getBoolean("Setting_Band_is_Auto_Stride", false));

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_DailyGoal", false))) {
            if (WristbandConnected) {
                // The selected goal index defaults to 0, and the step, distance and calorie goals
                // default to 10000, 6000 and 3000.
                int selected = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
                byte[] a = getProfile4(
                        Prefs.getInt("Setting_Band_Daily_Step", 10000),
                        Prefs.getInt("Setting_Band_Daily_Distance", 6000),
                        Prefs.getInt("Setting_Band_Daily_Calories", 3000),
                        selected,
                        Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false));
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Time_Last", false))) {
            if (WristbandConnected) {
                // The second argument is the inverse of the metric flag, so it is true only when
                // the user chose non-metric units.
                byte[] a = getProfile1(Prefs.getInt("GPS20_Setting_User_Weight", 1760),
                        !Prefs.getBoolean("Setting_User_isMetric", true));
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_1", false))) {
            if (WristbandConnected) {
                // The last argument is the alarm slot; slots 1, 2 and 3 default to 7:00, 13:00 and
                // 17:30.
                byte[] a = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false),
                        Prefs.getInt("User_Band_Alarm_1_Hour", 7),
                        Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_2", false))) {
            if (WristbandConnected) {
                byte[] a2 = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false),
                        Prefs.getInt("User_Band_Alarm_2_Hour", 13),
                        Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a2);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_3", false))) {
            if (WristbandConnected) {
                byte[] a3 = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false),
                        Prefs.getInt("User_Band_Alarm_3_Hour", 17),
                        Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), a3);
            }
        }
        if (intent.getBooleanExtra("ANCS_SetDailyGoal", false)) {
            if (WristbandConnected) {
                UpdateDailyGoal();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetOtherSetting", false)) {
            if (WristbandConnected) {
                UpdateOthers();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetTimeLast", false)) {
            if (WristbandConnected) {
                UpdateTimeDateAndWeightAndLastSeen();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetStride", false)) {
            if (WristbandConnected) {
                UpdateStrides();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetSleep", false)) {
            if (WristbandConnected) {
                UpdateAutoSleep();
            }
        }
        if (intent.getBooleanExtra("ANCS_RowWorkout", false)) {
            if (WristbandConnected) {
                WristBand_ANCS_RowDisplay();
            }
        }
        if (intent.getBooleanExtra("RallaTro_WatchAutoLap", false)) {
            if (WristbandConnected) {
                GPS20_UpdateAutoLap();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Factory_Default", false)) {
            if (WristbandConnected) {
                StartFactoryDefault_Nordic();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Compulsory_ublox", false)) {
            if (WristbandConnected) {

                if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                    Toast.makeText(getApplicationContext(), "Click upload ublox", Toast.LENGTH_LONG).show();
                }


                // IntervalSpeed must be non-null here because equals is called on it. For an any
                // or slow interval the upload waits: Request_Call 3 records it as pending and
                // Read_BLE_Interval is asked first. A fast interval uploads at once, and any other
                // value does nothing.
                if (IntervalSpeed.equals("any_interval") ||
                        IntervalSpeed.equals("slow_interval")) {
                    Log.d("GPS_ANCS_SDK", "1122 : Request_Call_1 and Request_Interval_6");
                    Request_Call = 3;
                    Request_Interval = 6;
                    Read_BLE_Interval();
                } else if (IntervalSpeed.equals("fast_interval")) {
                    UploadAGPS();
                }
            }
        }
        if (intent.getBooleanExtra("RallaTro_Retrieve_ublox", false)) {
            if (WristbandConnected) {
                if (IntervalSpeed.equals("any_interval") ||
                        IntervalSpeed.equals("slow_interval")) {
                    Log.d("GPS_ANCS_SDK", "1318 : Request_Call_1 and Request_Interval_6");
                    // Request_Call 2 marks a pending retrieve, alongside the 3 used for upload and
                    // the 1 used for session retrieval.
                    Request_Call = 2;
                    Request_Interval = 6;
                    Read_BLE_Interval();
                } else if (IntervalSpeed.equals("fast_interval")) {
                    RetrieveAGPS();
                }
            }
        }
        if (intent.getBooleanExtra("ANCS_SetHRWorkout", false)) {
            if (WristbandConnected) {
                UpdateAlertSetting_HeartRate();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetLogging", false)) {
            if (WristbandConnected) {
                UpdateLoggingSetting_HeartRate();
            }
        }
        if (intent.getBooleanExtra("ANCS_BasicSet", false)) {
            if (WristbandConnected) {
                UpdateSystemSetting();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetUser", false)) {
            if (WristbandConnected) {
                UpdateHeightGenderAge();
            }
        }
        if (intent.getBooleanExtra("Request_GPS_INFO", false)) {
            // Only records the request, and it does so whether or not a band is connected.
            Request_GPSinfo = true;
        }

        if (intent.getBooleanExtra("RallaTro_Flash_M3", false)) {
            if (WristbandConnected) {
                FlashM3Update();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Read_GPS_Sync", false)) {
            if (WristbandConnected) {
                if (Ban_SendANCS) {
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Click GPS Sync", Toast.LENGTH_SHORT).show();

                    Read_GPS_Sync = true;
                    Skip_GPS_three_registers();
                }
            }
        }

        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Incoming", false))) {
            if (WristbandConnected) {
                NewSendingAlert_call();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Missed", false))) {
            if (WristbandConnected) {
                NewSendingAlert_miss();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Message", false))) {
            if (WristbandConnected) {
                NewSendingAlert_msg();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Email", false))) {
            if (WristbandConnected) {
                NewSendingAlert_mail();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_LinkLost", false))) {
            if (WristbandConnected) {
                NewSendingAlert_link();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Alarm", false))) {
            if (WristbandConnected) {
                NewSendingAlert_alarm();
            }
        }
        // The Nordic device update flag is read but has no effect here.
        intent.getBooleanExtra("Wristband_Nordic_Device_Update", false);

        if (intent.getBooleanExtra("RallaTro_Display_Mode", false)) {
            if (WristbandConnected) {
                DisplayMode();
                ensureCollectorRunning();
            }

            // The counters are reset and all fifteen watch list entries are cleared even when no
            // band is connected; each entry gets its own edit and asynchronous apply.
            Counter_Minute_Repeater = 0;
            Counter_Disconnected = 0;

            Prefs.edit().putString("Watch_List_" + 15, "----").apply();
            Prefs.edit().putString("Watch_List_" + 14, "----").apply();
            Prefs.edit().putString("Watch_List_" + 13, "----").apply();
            Prefs.edit().putString("Watch_List_" + 12, "----").apply();
            Prefs.edit().putString("Watch_List_" + 11, "----").apply();
            Prefs.edit().putString("Watch_List_" + 10, "----").apply();
            Prefs.edit().putString("Watch_List_" + 9, "----").apply();
            Prefs.edit().putString("Watch_List_" + 8, "----").apply();
            Prefs.edit().putString("Watch_List_" + 7, "----").apply();
            Prefs.edit().putString("Watch_List_" + 6, "----").apply();
            Prefs.edit().putString("Watch_List_" + 5, "----").apply();
            Prefs.edit().putString("Watch_List_" + 4, "----").apply();
            Prefs.edit().putString("Watch_List_" + 3, "----").apply();
            Prefs.edit().putString("Watch_List_" + 2, "----").apply();
            Prefs.edit().putString("Watch_List_" + 1, "----").apply();
        }
        // Not gated by WristbandConnected, and the session number defaults to 0.
        if (intent.getBooleanExtra("Retrieve_Assigned_Session", false)) {
            int ReScan_No = intent.getIntExtra("Retrieve_Session_Number", 0);
            Log.d("GPS_ANCS_SDK", "1338 : Retrieve_Assigned_Session : IntervalSpeed = " + IntervalSpeed);

            if (IntervalSpeed.equals("any_interval") ||
                    IntervalSpeed.equals("slow_interval")) {
                Log.d("GPS_ANCS_SDK", "1318 : Request_Call_1 and Request_Interval_6");
                Request_Call = 1;
                Request_Interval = 6;
                Read_BLE_Interval();
            } else if (IntervalSpeed.equals("fast_interval")) {
                // Only a version above 0x01A9 retrieves the session directly. For example, 0x01AA
                // does, while 0x01A9 instead stores the number, clears Session_Decode and starts
                // from Skip_GPS_three_registers.
                if (DeviceVersion > 0x01A9) {
                    RetrieveAssignedSession(ReScan_No);
                } else {
                    Session_No = ReScan_No;
                    Session_Decode = false;
                    Skip_GPS_three_registers();
                }
            }
        }
        // These last commands run without checking WristbandConnected.
        if (intent.getBooleanExtra("Delete_GPS_AllSession", false)) {
            DeleteGPSAllSession();
        }
        if (intent.getBooleanExtra("Complete_GPS_Session", false)) {
            CompletedGPSSession();
        }
        if (intent.getBooleanExtra("Delete_TempGPS_Database", false)) {
            DeleteTempGPSDatabase();
        }
        if (intent.getBooleanExtra("Firmware_Update_19016", false)) {
            StartFirmwareUpdate_19016();
        }

        if (intent.getBooleanExtra("Firmware_Update_on_APPLICATION", false)) {
            Send_Status_Firmware_Nordic_Ready();
        }
        return START_NOT_STICKY;
    }

    /**
     * A literal "Scan" enters pairing mode with no address and starts a fresh LE scan. Any other
     * value is taken as the address to reconnect to, but only while no band is connected;
     * otherwise it is ignored. DeviceLocate is cleared on every path, and the address must not be
     * null because equals is called on it.
     */
    public void ScanWristband(String address) {
        Log.d("GPS_ANCS_SDK", "0784 : ScanWristband : GPS20_ConAdd = " + address);
        if (address.equals("Scan")) {
            Log.d("GPS_ANCS_SDK",
                    "0899 : Address = Scan and AnalogWatchConnected|mBluetoothAdapter : " + WristbandConnected + "|"
                            + mBluetoothAdapter);
            Pairing = true;
            GPS20_ConAdd = "---";
            ScanWatch();
        } else {
            Log.d("GPS_ANCS_SDK", "1026 : ScanWristband and  : WristbandConnected = " + WristbandConnected);
            if (!WristbandConnected) {
                Pairing = false;
                GPS20_ConAdd = address;
                Log.d("GPS_ANCS_SDK", "1191 : send - StartImproveSpeed()");
                StartImproveSpeed();
            }
        }
        DeviceLocate = false;
    }

    /**
     * The stop is scheduled before the scan starts and whether or not it starts. The scan itself
     * begins only while no band is connected, and a false result from startLeScan is only logged.
     */
    private void ScanWatch() {
        // Stops scanning after 60 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }, 60000L);

        if (!WristbandConnected && !mBluetoothAdapter.startLeScan(mLeScanCallback)) {
            Log.d("WatchSDK", "2138 : fail to start - startLeScan(mLeScanCallback)");
        }
    }

    /**
     * Each handler is cancelled in its own try block so that a failure on one, such as a handler
     * not yet created, does not stop the others; the matching off flag is set only after
     * removeCallbacks returns.
     */
    private void offNorIdABC() {
        try {
            IdentifyByte_AS0.removeCallbacks(AutoIdentify_AS0);
            AutoIdentify_AS0_off = true;
        } catch (Exception e) {
        }

        try {
            IdentifyByte_BS0.removeCallbacks(AutoIdentify_BS0);
            AutoIdentify_BS0_off = true;
        } catch (Exception e) {
        }

        try {
            IdentifyByte_CS0.removeCallbacks(AutoIdentify_CS0);
            AutoIdentify_CS0_off = true;
        } catch (Exception e) {
        }
    }


    /**
     * The off flag is set before the handler is emptied, so it stays set even if the handler call
     * throws; passing null removes every pending callback and message on that handler.
     */
    private void offHldrData() {
        try {
            AutoDummy_off = true;
            HdlrDummy.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private Handler mHandler;
    /**
     * True while scanning for a new band, and false while reconnecting to a given address.
     */
    private boolean Pairing;
    /**
     * Gates nearly every device command in onStartCommand.
     */
    private boolean WristbandConnected;

    private Runnable AutoIdentify_AS0;
    private Runnable AutoIdentify_BS0;
    private Runnable AutoIdentify_CS0;

    private Handler IdentifyByte_AS0;
    private Handler IdentifyByte_BS0;
    private Handler IdentifyByte_CS0;

    /**
     * Static, so these counters are shared by every instance and are reset together by
     * clear_notification_indicator.
     */
    private static int NotificationConnected;
    private static int NotificationFinding;
    /**
     * Holds the selected device address, or "---" when none is selected.
     */
    private String GPS20_ConAdd;

    private Handler HdlrDummy;
    private boolean AutoDummy_off;

    private boolean DeviceLocate;
    private SharedPreferences Prefs;

    private DatabaseHandler_RaltaLix db;

    private int Session_No;
    private boolean Session_Decode;
    private int DeviceVersion;

    private boolean Read_GPS_Sync;

    private int Counter_Minute_Repeater;
    private int Counter_Disconnected;

    private boolean Request_GPSinfo;

    /**
     * Records which transfer is waiting on Read_BLE_Interval: 1 for session retrieval, 2 for ublox
     * retrieval and 3 for ublox upload.
     */
    private int Request_Call;
    private int Request_Interval;
    /**
     * Compared against "any_interval", "slow_interval" and "fast_interval".
     */
    private String IntervalSpeed;

    private boolean AutoIdentify_AS0_off;
    private boolean AutoIdentify_BS0_off;
    private boolean AutoIdentify_CS0_off;

    /**
     * Rewritten by each show_scanRecord call, which first sets both to false.
     */
    Boolean wristband_uuid_found;
    Boolean tx_power_found;


    /**
     * Broadcasts the given status in the uBlox_Status extra.
     */
    private void Send_Status_ublox(String setting) {
        Intent in = new Intent("com.raltalix.status.blox.crane");
        in.putExtra("uBlox_Status", setting);
        sendBroadcast(in);

        Log.d("GPSWSDK", "3221 : Send_Status_uBlox");
    }

    private void Send_Status_flash(String setting) {
        Intent in = new Intent("com.raltalix.status.flash.crane");
        in.putExtra("Flash_Status", setting);
        sendBroadcast(in);

        Log.d("GPS_ANCS_SDK", "0581 : Send_Status_Flash");
    }

    /**
     * The broadcast carries no extras; its action alone signals that the data transfer finished.
     */
    private void Send_GPS_data_finish() {
        Intent in = new Intent("com.raltalix.device.get.data.finish.crane");

        Log.d("GPS_ANCS_SDK", "0981 : send - Send_GPS_data_finish");

        sendBroadcast(in);
    }

    private void Send_GPS_session_info() {
        Intent in = new Intent("com.raltalix.device.gpssession.info.crane");
        sendBroadcast(in);
    }

    /**
     * Copies each byte into one char. Because byte is signed, values from 0x80 up widen with sign:
     * 0x41 gives 'A', but 0x80 gives U+FF80.
     */
    String convert(byte a[]) {          // Changes byte array to String
        StringBuilder sb = new StringBuilder(a.length);

        for (int i = 0; i < a.length; i++) {
            sb.append((char) a[i]);
        }

        return sb.toString();
    }

    /**
     * Maps text to one byte per character for sending to the device.
     */
    String TextFilter(String MText) {

        String ReturnText = MText;
        String s = MText.replaceAll("\\xA0", " ");   // Non-breaking space to space
        // Every character outside printable ASCII and the supported accented letters and currency signs becomes 0x7F
        s = s.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "" + (char) 0x7F);
        // Characters that encode to more than one byte are replaced as well
        StringBuilder sb = new StringBuilder();
        // Each character is encoded with the platform default charset. One that takes a single
        // byte, such as 'A', is kept, and one that takes more is replaced by 0x7F, so the output
        // has as many characters as the filtered input.
        for (int i = 0; i < s.length(); i++) {
            byte[] quwemai = (String.valueOf(s.charAt(i))).getBytes();
            if (quwemai.length == 1) {
                char f = s.charAt(i);
                sb.append(f);
            } else {
                sb.append((char) 0x7F);
            }
        }

        ReturnText = sb.toString();

        return ReturnText;
    }

    /**
     * Walks the scan record as a chain of length-prefixed fields, each made of a length byte, a
     * type byte and data. Returns true only when a type 0x07 field ends with the bytes 0x10, 0x26.
     */
    private Boolean show_scanRecord(byte[] scanRecord) {

        StringBuilder sb = new StringBuilder(scanRecord.length);
        for (byte b : scanRecord) {
            sb.append(String.format(Locale.US, "%02x", b) + " ");
        }
        byte length, type;

        // Both flags are reset first so a result from an earlier record never carries over.
        tx_power_found = false;
        wristband_uuid_found = false;
        Boolean Find_uuid = false;

        int offset = 0;


        while (offset < scanRecord.length) {
            length = scanRecord[offset];
            int fieldLength = length & 0xFF;
            // A zero length ends parsing, and so does a field whose last byte, at offset +
            // fieldLength, would fall outside the array. For example, the record 02 01 06 has
            // fieldLength 2 and 0 + 2 < 3, so it is read; then offset moves to 3 and the loop
            // ends.
            if (fieldLength == 0 || offset + fieldLength >= scanRecord.length) {
                break;
            }

            // Extract the type byte from the data field.
            type = scanRecord[offset + 1];
            // A zero type also ends parsing.
            if (type == 0) {
                break;
            }

            byte[] B = {0x10, 0x26};

            // Index of the second to last byte of the current field
            int c = offset + fieldLength - 1;

            switch (type) {
                case 0x08:

                    if (!Find_uuid) {
                        Find_uuid = true;
                        convert(scanRecord);
                    }
                    break;
                case 0x07:
                    // Compares the last two bytes of the field in order. For a field 03 07 10 26
                    // at offset 0, c is 2, so bytes 2 and 3 must be 0x10 and 0x26.
                    if (scanRecord[c + 1] == B[1] && scanRecord[c] == B[0]) {

                        wristband_uuid_found = true;
                    }
                    break;
                case 0x0A:
                    // Sets tx_power_found when the field's first data byte is zero; the flag is
                    // stored but does not affect the return value.
                    if (fieldLength >= 2 && scanRecord[offset + 2] == 0) {
                        tx_power_found = true;
                    }
                    break;
                default:
                    break;
            }

            //Advance to the length prefix of the next field. The total length is the the length of the current data plus a one byte length prefix.
            offset += fieldLength + 1;
        }
        if (wristband_uuid_found) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets both static counters, so it acts on state shared by all instances.
     */
    public static void clear_notification_indicator() {
        NotificationConnected = 0;
        NotificationFinding = 0;
    }
}
