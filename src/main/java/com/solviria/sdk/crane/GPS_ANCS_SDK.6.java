/*
 * SyncAllSetting pushes the user's stored watch settings to a connected wristband as a timed
 * series of commands, then starts fetching GPS session data. If the ANCS queue has entries, it
 * sends those instead of settings. Otherwise it asks for the battery level, sends a fixed command,
 * and posts one delayed task per setting group, spaced by setting_interval after setting_delay, so
 * commands go out one at a time in a fixed order. Each task reads its values from
 * SharedPreferences when it runs, not when it is posted. The static AllSettingSyncing flag blocks
 * overlapping syncs until the data-retrieve task clears it; that task then starts a flash register
 * update or waits for the battery reply before asking for session info.
 */
package com.solviria.sdk.crane;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Android Service holding the wristband state, the sync flags and the Handlers for each sync step;
 * every Handler is built with new Handler() on the calling thread's Looper, so all posted steps
 * run one after another on that thread.
 */
public class GPS_ANCS_SDK extends Service {
    /**
     * Spacing in milliseconds between setting commands; step n of a sync runs n times this value
     * plus setting_delay after the sync starts.
     */
    private int setting_interval;
    /**
     * Fixed offset added to every step's delay, so no setting command goes out until at least this
     * long after the battery request.
     */
    private int setting_delay;
    /**
     * Each Handler holds one posted step of a sync and is replaced on every sync, so a field
     * reaches only the latest task posted through it.
     */
    private Handler mDelay_HeartRate_Workout, mDelay_Workout_Display;
    private Handler mDelay_HeartRate_Logging;
    private Handler mDelay_RALLATRO_AutoLap, mDelay_RALLATRO_DisplayMode;
    private Handler mDelay_NewModel_Goal, mDelay_NewModel_User, mDelay_NewModel_Stride, mDelay_NewModel_Alarm_1, mDelay_NewModel_Alarm_2, mDelay_NewModel_Alarm_3, mDelay_NewModel_AutoSleep;
    private Handler mDelay_NewModel_HeightGenderAge, mDelay_NewModel_Weight, mDelay_NewModel_DataRetrieve;
    private Handler mDelay_NewModel_Display, mDelay_NewModel_DayTime, mDelay_BatteryFinish;

    /**
     * Read by the posted steps when they run, so a disconnect after a sync has started stops the
     * remaining steps that check it.
     */
    private boolean WristbandConnected;
    /**
     * Static, so shared by every instance of the service; while true, further SyncAllSetting calls
     * do nothing, and only the data-retrieve step sets it back to false.
     */
    private static boolean AllSettingSyncing = false;
    private boolean Battery_Dummy, AutoFlashOption_off;
    /**
     * Counts 500 ms polls while waiting for the battery reply; reset to 0 before each wait and
     * capped at 10.
     */
    private int BatteryWait = 0;
    /**
     * Set to 0 before a flash register update is started.
     */
    private int Register_Line = 0;
    /**
     * A value of 0 selects a new flash register update in the data-retrieve step; any other value
     * ends the GPS session instead.
     */
    private int Flash_Address = 0;
    /**
     * Static BLE service; its getSupportGattServices() result is passed to every command sent
     * during a sync.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private SharedPreferences Prefs;
    /**
     * Static, set to 0x0B just before a flash register update is started.
     */
    private static int PointerAddress = 0;
    private Handler HdlrFlashOption;
    private String ReceivedData_First;
    /**
     * Kept in a field so the polling Runnable can post itself again through it.
     */
    private Runnable Auto_BatteryFinish;
    /**
     * Boxed Boolean, set false when a settings sync starts; the polling task forces it true when
     * the battery wait runs out.
     */
    private Boolean BatteryFinish;
    /**
     * Static queue of pending ANCS entries shared by all instances; while it holds any entry, a
     * sync request sends those entries instead of settings.
     */
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();

    /**
     * Set true when a sync request is sent to the ANCS queue instead.
     */
    boolean send_ancs_in_sync;

    private void SyncAllSetting() {
        Log.d("GPS_ANCS_SDK", "3747 : SyncAllSetting() : " + AllSettingSyncing);
        // The unbraced if covers the whole body, so nothing happens while a firmware update is
        // flagged or the wristband is disconnected.
        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false))
            if (WristbandConnected) {
                // Returning here keeps two schedules from mixing their commands on the link.
                if (AllSettingSyncing) {
                    // a sync is already running
                } else {
                    // ANCS entries come first; AllSettingSyncing stays false in this branch, so a
                    // later call can run the settings sync once the queue is empty.
                    if (ANCS_List.size() > 0) {
                        Log.d("GPS_ANCS_SDK", "3762 : ANCS size = " + ANCS_List.size());
                        send_ancs_in_sync = true;
                        Nordic_ANCS();
                    } else {
                        // Set before any step is posted, so a second call during the schedule
                        // takes the branch above.
                        AllSettingSyncing = true;
                        Log.d("GPS_ANCS_SDK", "3792 : AllSettingSyncing : " + AllSettingSyncing);
                        // Both flags are cleared so the data-retrieve step waits for a reply to
                        // the battery request sent next.
                        BatteryFinish = false;
                        Battery_Dummy = false;

                        //Update Battery Information
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                            Toast.makeText(getApplicationContext(),
                                    "Ask Battery and Start Sync Data", Toast.LENGTH_SHORT).show();
                        }
                        // Checks the firmware flag again, then sends a fixed three-byte command
                        // and records in preferences that a settings sync has started.
                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                            SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{0x1A, 0x01, 0x00});
                            Prefs.edit().putBoolean("Start_Sync_Setting", true).apply();
                        }
                        // Step 1, at one interval plus the delay; for example, with interval 300
                        // and delay 1000 it runs at 1300 ms, stride at 1600 ms, and data retrieve
                        // at 300 × 17 + 1000 = 6100 ms.
                        mDelay_NewModel_DayTime = new Handler();
                        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step checks the connection and the firmware flag again when
                                // it runs, since either can change during the schedule.
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    // The second argument is the inverse of Setting_User_isMetric,
                                    // so it is true when the metric setting is false.
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(
                                            Prefs.getInt("GPS20_Setting_User_Weight", 8000),
                                            !Prefs.getBoolean("Setting_User_isMetric", true),
                                            Prefs.getBoolean("Setting_Band_is_Time_Seen", false)));
                                }
                            }
                        }, setting_interval + setting_delay);

                        // Step 2 sends walk and run stride lengths and the auto-stride switch.
                        mDelay_NewModel_Stride = new Handler();
                        mDelay_NewModel_Stride.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(
                                            Prefs.getInt("User_Band_Walk_Stride", 60),
                                            Prefs.getInt("User_Band_Run_Stride", 90),
                                            Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
                                }
                            }
                        }, setting_interval * 2 + setting_delay);

                        // Step 3 hands off to UpdateSystemSetting.
                        mDelay_NewModel_Display = new Handler();
                        mDelay_NewModel_Display.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateSystemSetting();
                                }
                            }
                        }, setting_interval * 3 + setting_delay);

                        // Step 4 hands off to UpdateDailyGoal.
                        mDelay_NewModel_Goal = new Handler();
                        mDelay_NewModel_Goal.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateDailyGoal();
                                }
                            }
                        }, setting_interval * 4 + setting_delay);


                        // Step 5 sends hand, auto-tilt and beep settings.
                        mDelay_NewModel_User = new Handler();
                        mDelay_NewModel_User.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                                            Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false),
                                            Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                                }
                            }
                        }, setting_interval * 5 + setting_delay);


                        // Steps 6 to 8 each send one alarm through getProfile12_ancs; the last
                        // argument matches the alarm number in the preference keys, and the
                        // default times are 7:00, 13:00 and 17:30.
                        mDelay_NewModel_Alarm_1 = new Handler();
                        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_1_Hour", 7)
                                            , Prefs.getInt("User_Band_Alarm_1_Minute", 0)
                                            , 1));
                                }
                            }
                        }, setting_interval * 6 + setting_delay);


                        mDelay_NewModel_Alarm_2 = new Handler();
                        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_2_Hour", 13)
                                            , Prefs.getInt("User_Band_Alarm_2_Minute", 0)
                                            , 2));
                                }
                            }
                        }, setting_interval * 7 + setting_delay);


                        mDelay_NewModel_Alarm_3 = new Handler();
                        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_3_Hour", 17)
                                            , Prefs.getInt("User_Band_Alarm_3_Minute", 30)
                                            , 3));
                                }
                            }
                        }, setting_interval * 8 + setting_delay);


                        // Step 9 reuses the mDelay_NewModel_User field, so the field now refers to
                        // this task and not step 5; both tasks stay posted.
                        mDelay_NewModel_User = new Handler();
                        mDelay_NewModel_User.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(Prefs.getBoolean("Setting_User_isMale", true),
                                            Prefs.getInt("GPS20_Setting_User_Height", 180),
                                            Prefs.getInt("GPS20_Watch_Personal_Age", 38),
                                            Prefs.getInt("GPS20_Setting_User_Birthyear", 1980)));
                                }
                            }
                        }, setting_interval * 9 + setting_delay);

                        // Step 10 sends the auto-sleep switch with the sleep and wake times.
                        mDelay_NewModel_AutoSleep = new Handler();
                        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(
                                            Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false),
                                            Prefs.getInt("User_Band_Sleep_Hour", 23),
                                            Prefs.getInt("User_Band_Sleep_Minute", 0),
                                            Prefs.getInt("User_Band_Wake_Hour", 7),
                                            Prefs.getInt("User_Band_Wake_Minute", 0)));
                                }
                            }
                        }, setting_interval * 10 + setting_delay);

                        // Step 12; no step is posted at 11 intervals, so there is a gap of two
                        // intervals after auto sleep.
                        mDelay_Workout_Display = new Handler();
                        mDelay_Workout_Display.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile27_ancs(
                                            Prefs.getInt("Row_1_Workout_Display", 1),
                                            Prefs.getInt("Row_2_Workout_Display", 2),
                                            Prefs.getInt("Row_3_Workout_Display", 7),
                                            Prefs.getInt("Row_4_Workout_Display", 5),
                                            Prefs.getInt("Row_5_Workout_Display", 10),
                                            Prefs.getInt("Row_6_Workout_Display", 6),
                                            Prefs.getInt("Row_7_Workout_Display", 8),
                                            Prefs.getInt("Row_8_Workout_Display", 0),
                                            Prefs.getInt("Row_9_Workout_Display", 9)));

                                }
                            }
                        }, setting_interval * 12 + setting_delay);

                        // Step 13 hands off to UpdateAlertSetting_HeartRate.
                        mDelay_HeartRate_Workout = new Handler();
                        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateAlertSetting_HeartRate();
                                }
                            }
                        }, setting_interval * 13 + setting_delay);

                        // Step 14 sends the heart-rate logging switch, interval and time span.
                        mDelay_HeartRate_Logging = new Handler();
                        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    int Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                                    // 00 and 04 are octal literals equal to 0 and 4.
                                    int Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute", 00);
                                    int End_Hour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                                    int End_Minute = Prefs.getInt("User_Band_Span_End_Minute", 00);
                                    // A disabled span is sent as all zeros.
                                    if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                                        Start_Hour = 0;
                                        Start_Minute = 0;
                                        End_Hour = 0;
                                        End_Minute = 0;
                                    }
                                    // A span that starts and ends at the same time, such as 8:00
                                    // to 8:00, is also sent as zeros; the defaults 8:00 to 18:00
                                    // pass through unchanged.
                                    if (Start_Hour == End_Hour && Start_Minute == End_Minute) {
                                        Start_Hour = 0;
                                        Start_Minute = 0;
                                        End_Hour = 0;
                                        End_Minute = 0;
                                    }
                                    // Each end of the span is passed as minute then hour.
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(
                                            Prefs.getBoolean("Setting_Band_is_logging_On", true),
                                            Prefs.getInt("User_GPS19016_HeartRate_Interval", 04),
                                            Start_Minute,
                                            Start_Hour,
                                            End_Minute,
                                            End_Hour));
                                }
                            }
                        }, setting_interval * 14 + setting_delay);

                        // Step 15; this step and the three after it send without checking the
                        // connection or the firmware flag.
                        mDelay_RALLATRO_AutoLap = new Handler();
                        mDelay_RALLATRO_AutoLap.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile28_ancs(
                                        Prefs.getInt("Setting_GPS20_Lap_Distance", 10),
                                        Prefs.getBoolean("Setting_GPS20_Auto", false)));
                            }
                        }, setting_interval * 15 + setting_delay);

                        // Step 16 sends the display inversion setting.
                        mDelay_RALLATRO_DisplayMode = new Handler();
                        mDelay_RALLATRO_DisplayMode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile25_ancs(
                                        Prefs.getBoolean("Setting_Display_Mode_Inversion", true)));
                                Log.d("GPSWSDK", "5142 : S 17 : Display_Mode : " + Prefs.getBoolean("Setting_Display_Mode_Inversion", true));
                            }
                        }, setting_interval * 16 + setting_delay);

                        // Posted with the same 17-interval delay as the data-retrieve step but
                        // earlier, so on the shared Looper it runs first.
                        mDelay_NewModel_HeightGenderAge = new Handler();
                        mDelay_NewModel_HeightGenderAge.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateHeightGenderAge();
                            }
                        }, setting_interval * 17 + setting_delay);


                        // Step 18 runs after the data-retrieve step has already started.
                        mDelay_NewModel_Weight = new Handler();
                        mDelay_NewModel_Weight.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateTimeDateAndWeightAndLastSeen();
                            }
                        }, setting_interval * 18 + setting_delay);

                        // Final step: it ends the settings phase and starts the data fetch.
                        mDelay_NewModel_DataRetrieve = new Handler();
                        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) { // If Wristband is Not Connected then exit task
                                    return;
                                }
                                Log.d("GPS_ANCS_SDK", "4270 : SYNCALLSETTING : " +
                                        Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)
                                        + "|" + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)
                                );
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                                        Toast.makeText(getApplicationContext(),
                                                "Start GPS Header", Toast.LENGTH_SHORT).show();
                                    }
                                    // Clearing the flag here lets a new sync start, even though
                                    // the step at 18 intervals is still pending.
                                    AllSettingSyncing = false;
                                    // The counter is reset so a new battery wait always gets its
                                    // full ten polls.
                                    BatteryWait = 0; // Battery Check Wait
                                    Log.d("GPS_ANCS_SDK", "5445 : AllSettingSyncing|BatteryFinish : "
                                            + AllSettingSyncing + "|" + String.valueOf(BatteryFinish));
                                    // Handle Registry Update
                                    ReceivedData_First = "";
                                    // When a register update is pending, the battery wait is
                                    // skipped entirely.
                                    if (Prefs.getBoolean("Handle_Register_Update", false)) {
                                        if (Flash_Address == 0) {
                                            // Pending flash-option callbacks are dropped and the
                                            // auto option turned off so they do not run during the
                                            // update; any exception, such as HdlrFlashOption being
                                            // null, is ignored and the update still starts.
                                            try {
                                                AutoFlashOption_off = true;
                                                HdlrFlashOption.removeCallbacksAndMessages(null);
                                            } catch (Exception ee) {
                                            }
                                            // Register line and pointer are reset before
                                            // FlashUpdateProcess is called.
                                            Register_Line = 0x000000;
                                            PointerAddress = 0x0B;
                                            FlashUpdateProcess("01 01 01 01 01 01");
                                        } else {
                                            CompletedGPSSession();
                                        }
                                    } else {
                                        // if battery finish then get Gps Session Info
                                        if (BatteryFinish) {
                                            // The battery reply has already arrived, so session
                                            // info is requested at once.
                                            GetGPSSessionInfo();
                                        } else {
                                            // Otherwise poll every 500 ms until the battery reply
                                            // arrives or the wait runs out.
                                            mDelay_BatteryFinish = new Handler();
                                            Auto_BatteryFinish = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // BatteryWait starts at 0, so this task runs at most
                                                    // 11 times: ten runs raise it from 0 to 10 and post
                                                    // again, and the eleventh takes the else branch
                                                    // about 5.5 s after the first post.
                                                    if (!BatteryFinish && BatteryWait < 10) {
                                                        BatteryWait++;
                                                        Log.d("GPS_ANCS_SDK", "8446 : BatteryFinish : " + BatteryWait);
                                                        mDelay_BatteryFinish.postDelayed(Auto_BatteryFinish, 500);
                                                    } else {
                                                        // Forced true on timeout, so session info is always
                                                        // requested in the end.
                                                        BatteryFinish = true;
                                                        GetGPSSessionInfo();
                                                    }
                                                }
                                            };
                                            // First poll, 500 ms from now.
                                            mDelay_BatteryFinish.postDelayed(Auto_BatteryFinish, 500);
                                        }
                                    }
                                }
                            }
                        }, setting_interval * 17 + setting_delay);
                    }
                }
            }
    }

}
