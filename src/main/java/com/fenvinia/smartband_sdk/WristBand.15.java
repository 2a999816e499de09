/*
 * Pushes the user's stored band settings from SharedPreferences to a connected wristband as a
 * timed chain of tasks, then starts a data retrieval. SyncAllSetting posts one Runnable per
 * setting group, each on its own Handler. The tasks run 300 ms apart from 300 ms to 4800 ms, and
 * the data request runs last at 7100 ms. Each task re-checks the connection flag and the
 * firmware-update preference when it runs, so a disconnect or an update that starts mid-sequence
 * stops the remaining sends. Each task reads Prefs, builds a payload through a getProfile helper
 * or WatchCommand, and passes it with the GATT services of the shared mBluetoothLeService to
 * SendInfoWB_ANCS. The final task resets the four receive lists and PointerAddress before it asks
 * for summary data.
 */
package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.nordic.data.WatchCommand;
import java.util.ArrayList;

public class WristBand extends Service {

    /**
     * Static, so every WristBand instance shares one service reference; it must be non-null by the
     * time any posted task runs, because each task dereferences it without a check.
     */
    private static BluetoothLEService_WristBand mBluetoothLeService;

    /**
     * Source of every value that gets sent; it must be assigned before the first task fires at 300
     * ms, because the tasks call it without a null check.
     */
    private SharedPreferences Prefs;

    /**
     * Gate read by every task in SyncAllSetting at run time; while it is false, each task returns
     * without sending anything.
     */
    private boolean WristbandConnected = false;

    /**
     * Receive buffers for the four kinds of records; the data-retrieve task clears and replaces
     * all four just before it requests summary data.
     */
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

    /**
     * One Handler per scheduled step; each is built with the no-argument constructor, so it is
     * bound to the Looper of the thread that calls SyncAllSetting and its tasks run there one at a
     * time.
     */
    private Handler mDelay;
    private Handler mDelay_Alert_Alarm;
    private Handler mDelay_HeartRate_Display;
    private Handler mDelay_HeartRate_Logging;
    private Handler mDelay_HeartRate_Workout;
    private Handler mDelay_NewModel_Alarm_1;
    private Handler mDelay_NewModel_Alarm_2;
    private Handler mDelay_NewModel_Alarm_3;
    private Handler mDelay_NewModel_AutoSleep;
    private Handler mDelay_NewModel_DataRetrieve;
    private Handler mDelay_NewModel_DayTime;
    private Handler mDelay_NewModel_Display;
    private Handler mDelay_NewModel_Goal;
    private Handler mDelay_NewModel_Stride;
    private Handler mDelay_NewModel_User;

    /**
     * Static cursor shared across instances; the data-retrieve task sets it to 1 before it
     * requests summary data.
     */
    private static int PointerAddress;

    /**
     * Returns at once, and the sends happen later. Each delay is measured from this call rather
     * than chained, so the 300 ms spacing holds unless a task blocks; the Thread.sleep calls hold
     * up every task queued on the same Looper behind them. Calling this twice queues a second full
     * set of tasks.
     */
    private void SyncAllSetting() {
        mDelay = new Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Both guards are read when the task runs rather than when it is posted, so a
                // disconnect or a firmware update that starts after scheduling still suppresses
                // the send.
                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                byte[] mBuffer = new byte[]{26, 1, 0};
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), mBuffer);
                Log.d("DebugMessage", "S 1");

                // On API 21 and later, pauses 300 ms on the Handler's thread and then sends
                // getRequest10(20, 10, 200) over the nordic path; below API 21 the second request
                // is skipped. An interrupt during the sleep is swallowed and the send still
                // happens.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }

                    SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                }

            }
        }, 300);

        //Set user weight & unit of measurement
        mDelay_NewModel_DayTime = new Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Weight defaults to 1760 when none is stored; the metric flag is inverted before
                // it is passed, so the helper receives true for non-metric units.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(Prefs.getInt("Setting_User_Weight", 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
                Log.d("DebugMessage", "S 2");
            }
        }, 900);

        //Set walk & run stride
        mDelay_NewModel_Stride = new Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Walk and run strides default to 60 and 90 and are passed together with the
                // auto-stride flag.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90), Prefs.getBoolean("Setting_Band_is_Auto_Stride", false)));
                Log.d("DebugMessage", "S 2.5");
            }
        }, 1200);

        //Set Personal Information DisplayFormat
        mDelay_NewModel_Display = new Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Starts with all eight bits set and clears bits by subtraction, which works only
                // because each subtracted bit is still set; subtracting the same bit twice would
                // borrow from other bits. Bits 0 and 1 are always cleared. Bit 2 is cleared for
                // the 12-hour clock, bit 7 for a month-first date, and bit 6 unless
                // Band_Re_Connect is true.
                int DisplayrFormat = 0xFF;

                // Example with Band_Re_Connect true, 24-hour and DDMMYY: 255 - 1 - 2 = 252 (0xFC).
                if (Prefs.getBoolean("Band_Re_Connect", false)) {
                    if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=24 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 7);
                    } else {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=12 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 7);
                    }
                } else {
                    if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=24 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 6);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 6) - (1 << 7);    //hour=24 & date = mmdd
                    } else {
                        // Example when not reconnecting, with a 12-hour clock and a month-first
                        // date: 255 - 1 - 2 - 4 - 64 - 128 = 56 (0x38).
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=12 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 6);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 6) - (1 << 7);
                    }
                }
                // The byte cast keeps the low eight bits, so 252 becomes -4 as a Java byte but
                // keeps the same bit pattern.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3_ancs((byte) DisplayrFormat));
                Log.d("DebugMessage", "S 3");
            }
        }, 1500);

        //set Daily Goal
        mDelay_NewModel_Goal = new Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // The goal index is sent with the three targets (defaults 10000 steps, 6000
                // distance, 3000 calories); the step-alarm flag is inverted before it is passed.
                int GoalSelected = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4_ancs(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000), Prefs.getInt("Setting_Band_Daily_Calories", 3000), GoalSelected, !Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false)));
                Log.d("DebugMessage", "S 4");
            }
        }, 1800);

        //User Setting
        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Sends the handedness, auto-tilt and beep flags, defaulting to left hand with
                // tilt and beep off.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(Prefs.getBoolean("Setting_Band_is_Left_Hand", true), Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                Log.d("DebugMessage", "S 5");
            }
        }, 2100);

        //Setting Alarm
        mDelay_NewModel_Alarm_1 = new Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // The last argument is the alarm slot; slots 2 and 3 follow the same pattern at
                // 2700 and 3000 ms, with default times 13:00 and 17:30.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false), Prefs.getInt("User_Band_Alarm_1_Hour", 7), Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1));
                Log.d("DebugMessage", "S 6");
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false), Prefs.getInt("User_Band_Alarm_2_Hour", 13), Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2));
                Log.d("DebugMessage", "S 7");
            }
        }, 2700);

        mDelay_NewModel_Alarm_3 = new Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false), Prefs.getInt("User_Band_Alarm_3_Hour", 17), Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3));
                Log.d("DebugMessage", "S 8");
            }
        }, 3000);


        //Set Personal Information about age & Height
        mDelay_NewModel_User = new Handler();
        // mDelay_NewModel_User is reassigned just above, so the field now refers only to this 3300
        // ms Handler; the 2100 ms task posted on the earlier Handler still runs.
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Height defaults to 165 and age to 25; the age comes from an Analog_Watch key,
                // unlike the neighbouring Setting_User keys.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 165), Prefs.getInt("Analog_Watch_Personal_Age", 25)));
                Log.d("DebugMessage", "S 9");
            }
        }, 3300);

        //Set Auto Sleep
        mDelay_NewModel_AutoSleep = new Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 23), Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0)));
                Log.d("DebugMessage", "S 10");
            }
        }, 3600);

        //Alarm alert
        mDelay_Alert_Alarm = new Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Delegates to NewSendingAlert_alarm, which reads its own preferences; the guards
                // above are the only connection and firmware checks on that path.
                NewSendingAlert_alarm();
                Log.d("DebugMessage", "S 17");
            }
        }, 3900);

        //Workout
        mDelay_HeartRate_Display = new Handler();
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Passes the automatic-mode flag and then seven display toggles in a fixed order
                // that must match getProfile22_ancs's parameters; this task and the next two log
                // nothing.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile22_ancs(Prefs.getBoolean("Setting_Band_is_automatic_On", false), Prefs.getBoolean("Setting_Band_Display_Duration_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true), Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true), Prefs.getBoolean("Setting_Band_Display_Step_On", true), Prefs.getBoolean("Setting_Band_Display_Calories_On", true), Prefs.getBoolean("Setting_Band_Display_Time_On", true)));
            }
        }, 4200);


        //Heart Rate Monitor
        mDelay_HeartRate_Workout = new Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // All three flags come from one key. WorkoutSwitch is its inverse, so with
                // heart-rate alerts off WorkoutSwitch is true and both notification and warning
                // are false.
                boolean WorkoutSwitch = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                boolean HeartRateNotification = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                boolean HeartRateWarning = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                int HeartRateUpper;

                int HeartRateLower;

                // Scales the maximum by ten before applying the percentages. With max 180,
                // HeartRateHigh is 1800: profile 0 gives upper (int)1170.0 / 10 = 117 and lower
                // 90, profile 1 gives 135 and 99, and profile 2 gives 144 and 117.
                int HeartRateHigh = Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10;

                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.65) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.5) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.75) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.55) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.80) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.65) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                    // Profile 3 uses the stored custom bounds unscaled, with defaults 144 and 108.
                    HeartRateUpper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
                    HeartRateLower = Prefs.getInt("User_WB_HeartRate_Lower", 108);
                } else {
                    HeartRateUpper = HeartRateHigh;
                    HeartRateLower = HeartRateHigh;
                }

                // Resets to the unscaled maximum, 180 by default, so the payload carries the plain
                // value rather than the ×10 working value.
                HeartRateHigh = Prefs.getInt("User_WB_HeartRate_Maximun", 180);

                boolean StayMax = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                boolean VibrationAudible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                boolean VibrationVisible = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);

                // With alerts off, the stay-max, audible and visible flags are forced false
                // whatever their preferences hold.
                if (WorkoutSwitch) {
                    StayMax = false;
                    VibrationAudible = false;
                    VibrationVisible = false;
                }

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23_ancs(HeartRateUpper, HeartRateLower, HeartRateHigh, HeartRateWarning, HeartRateNotification, StayMax, VibrationAudible, VibrationVisible));
            }
        }, 4500);

        //Logging
        mDelay_HeartRate_Logging = new Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                int LoggingEnable_StartHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int LoggingEnable_StartMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                int LoggingEnable_EndHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                int LoggingEnable_EndMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                // When the time span is disabled, the window is sent as 00:00 to 00:00.
                if (!Prefs.getBoolean("Setting_Band_is_time_span_On", false)) {
                    LoggingEnable_StartHour = 0;
                    LoggingEnable_StartMinute = 0;
                    LoggingEnable_EndHour = 0;
                    LoggingEnable_EndMinute = 0;
                }

                // A zero-length window is also zeroed; for example 08:30 to 08:30 becomes 00:00 to
                // 00:00. A non-zero window is sent only when the span is on and start differs from
                // end.
                if ((LoggingEnable_StartHour == LoggingEnable_EndHour) && (LoggingEnable_StartMinute == LoggingEnable_EndMinute)) {        //if Start = End
                    LoggingEnable_StartHour = 0;
                    LoggingEnable_StartMinute = 0;
                    LoggingEnable_EndHour = 0;
                    LoggingEnable_EndMinute = 0;
                }

                // In this argument list the minute comes before the hour for both start and end;
                // the logging interval defaults to 2.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(Prefs.getBoolean("Setting_Band_is_logging_On", false), Prefs.getInt("User_WB_HeartRate_Interval", 2), LoggingEnable_StartMinute, LoggingEnable_StartHour, LoggingEnable_EndMinute, LoggingEnable_EndHour));
            }
        }, 4800);

        //use New Model
        mDelay_NewModel_DataRetrieve = new Handler();
        // Runs 2300 ms after the logging task, so every settings send has been queued before
        // retrieval starts.
        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Firmware_Update_Go", false))
                    return;

                // Resets the cursor and buffers before the request, so records for this retrieval
                // start from empty lists. Clearing the old lists first also empties them for any
                // holder of those references; the fields then point to fresh lists.
                PointerAddress = 1;
                ReceivedData_Summary.clear();
                ReceivedData_Reset.clear();
                ReceivedData_Minute.clear();
                ReceivedData_Daily.clear();

                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();

                // Requests summary data over the nordic path, then makes the same API-21 follow-up
                // request as the first task.
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }

                    SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                }


                Log.d("DebugMessage", "S 18 Ask Summary");
            }
        }, 7100);


    }

    /**
     * Builds the alarm alert payload from six stored strength and duration values plus an all-off
     * switch, and sends it over the ANCS path. Defaults are strength 1 for flash and buzz,
     * strength 0 for vibration, and 30 for each duration. It makes no connection or
     * firmware-update check itself, so callers must.
     */
    private void NewSendingAlert_alarm() {

        int FlashState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
        int FlashState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
        int BuzzState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);
        int BuzzState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
        int VibrationState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
        int VibrationState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
        boolean FireOff_Switch = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);

        // Arguments follow the fixed value 12 as flash, buzz and vibration strength-duration
        // pairs, then the all-off switch.
        byte[] mBuffer = WatchCommand.SetWatchAlert(12, FlashState_Strength, FlashState_Duration, BuzzState_Strength, BuzzState_Duration, VibrationState_Strength, VibrationState_Duration, FireOff_Switch);

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), mBuffer);
    }


}
