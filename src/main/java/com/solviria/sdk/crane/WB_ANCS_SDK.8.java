package com.solviria.sdk.crane;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WB_ANCS_SDK extends Service {

    /************* Bluetooth Setting ************/

    public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
    private static Timer LostSignal;

    /***** NEW Model Delay Call *****/

    private android.os.Handler mDelay;
    private android.os.Handler mDelay_NewModel_DayTime;
    private android.os.Handler mDelay_NewModel_Stride;
    private android.os.Handler mDelay_NewModel_Display;
    private android.os.Handler mDelay_NewModel_Goal;
    private android.os.Handler mDelay_NewModel_User;
    private android.os.Handler mDelay_NewModel_Alarm_1;
    private android.os.Handler mDelay_NewModel_Alarm_2;
    private android.os.Handler mDelay_NewModel_Alarm_3;
    private android.os.Handler mDelay_NewModel_AutoSleep;
    private android.os.Handler mDelay_NewModel_DataRetrieve;
    private android.os.Handler mDelay_Alert_Incoming;
    private android.os.Handler mDelay_Alert_Miss;
    private android.os.Handler mDelay_Alert_Mail;
    private android.os.Handler mDelay_Alert_Message;
    private android.os.Handler mDelay_Alert_Lost;
    private android.os.Handler mDelay_Alert_Paging;
    private android.os.Handler mDelay_Alert_Alarm;
    private android.os.Handler mDelay_HeartRate_Display;
    private android.os.Handler mDelay_HeartRate_Workout;
    private android.os.Handler mDelay_HeartRate_Logging;

    /**** ANCS delay *****/
    private android.os.Handler Last_Social;
    private android.os.Handler Last_Email;
    private android.os.Handler Last_Miss;

    /********** Watchdog **************/
    private boolean WristbandConnected = false;

    /************ ANCS *****************/
    private boolean LastStatus_Social = false;
    private boolean LastStatus_Email = false;
    private boolean LastStatus_Miss = false;

    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    private static int PointerAddress = 0;
    private boolean Sync_ANCS_Repeat = false;
    private static boolean AlreadyGetData = false;

    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

    private SharedPreferences Prefs;

    private void SyncAllSetting() {

        WristbandConnected = true;

        Sync_ANCS_Repeat = true;

        mDelay = new android.os.Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{0x1A, 0x01, 0x00});
                    Log.d("DebugMessage", "S 1");
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {

                        }
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                    }
                }
            }
        }, 300);


        mDelay_NewModel_DayTime = new android.os.Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("Setting_User_Weight", 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
                    Log.d("DebugMessage", "S 2");
                }
            }
        }, 900);


        mDelay_NewModel_Stride = new android.os.Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90), Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
                    Log.d("DebugMessage", "S 2.5");
                }
            }
        }, 1200);

        mDelay_NewModel_Display = new android.os.Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    byte dataFormat;

                    if (Prefs.getBoolean("Band_Re_Connect", false)) {
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xFC;
                            } else {
                                dataFormat = (byte) 0x7C;
                            }

                        } else {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xF8;
                            } else {
                                dataFormat = (byte) 0x78;
                            }

                        }

                    } else {
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xBC;
                            } else {
                                dataFormat = (byte) 0x3C;
                            }

                        } else {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xB8;
                            } else {
                                dataFormat = (byte) 0x38;
                            }

                        }
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3(dataFormat));
                    Log.d("DebugMessage", "S 3");
                }
            }
        }, 1500);

        mDelay_NewModel_Goal = new android.os.Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    int GoalIndex = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000),
                            Prefs.getInt("Setting_Band_Daily_Calories", 3000), GoalIndex, Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false)));
                    Log.d("DebugMessage", "S 4");
                }
            }
        }, 1800);


        mDelay_NewModel_User = new android.os.Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8(Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                            Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                    Log.d("DebugMessage", "S 5");
                }
            }
        }, 2100);


        mDelay_NewModel_Alarm_1 = new android.os.Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false),
                            Prefs.getInt("User_Band_Alarm_1_Hour", 7), Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1));
                    Log.d("DebugMessage", "S 6");
                }
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new android.os.Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false),
                            Prefs.getInt("User_Band_Alarm_2_Hour", 13), Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2));
                    Log.d("DebugMessage", "S 7");
                }
            }
        }, 2700);


        mDelay_NewModel_Alarm_3 = new android.os.Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false),
                            Prefs.getInt("User_Band_Alarm_3_Hour", 17), Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3));
                    Log.d("DebugMessage", "S 8");
                }
            }
        }, 3000);


        mDelay_NewModel_User = new android.os.Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 180), Prefs.getInt("Analog_Watch_Personal_Age", 25)));
                    Log.d("DebugMessage", "S 9");
                }
            }
        }, 3300);


        mDelay_NewModel_AutoSleep = new android.os.Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 23),
                            Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0)));
                    Log.d("DebugMessage", "S 10");
                }
            }
        }, 3600);

        // ALERT ***********************************************************************************
        // ALERT ***********************************************************************************
        // ALERT ***********************************************************************************

        mDelay_Alert_Incoming = new android.os.Handler();
        mDelay_Alert_Incoming.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_call();
                    Log.d("DebugMessage", "S 11");
                }
            }
        }, 3900);


        mDelay_Alert_Miss = new android.os.Handler();
        mDelay_Alert_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_miss();
                    Log.d("DebugMessage", "S 12");
                }
            }
        }, 4200);


        mDelay_Alert_Mail = new android.os.Handler();
        mDelay_Alert_Mail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_msg();
                    Log.d("DebugMessage", "S 13");
                }
            }
        }, 4500);


        mDelay_Alert_Message = new android.os.Handler();
        mDelay_Alert_Message.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_mail();
                    Log.d("DebugMessage", "S 14");
                }
            }
        }, 4800);

        mDelay_Alert_Lost = new android.os.Handler();
        mDelay_Alert_Lost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_link();
                    Log.d("DebugMessage", "S 15");
                }
            }
        }, 5100);


        mDelay_Alert_Paging = new android.os.Handler();
        mDelay_Alert_Paging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_page();
                    Log.d("DebugMessage", "S 16");
                }
            }
        }, 5400);


        mDelay_Alert_Alarm = new android.os.Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_alarm();
                    Log.d("DebugMessage", "S 17");
                }
            }
        }, 5700);


        // ANCS ***********************************************************************************
        // ANCS ***********************************************************************************
        // ANCS ***********************************************************************************


        Last_Social = new android.os.Handler();
        Last_Social.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 0x04, LastStatus_Social ? 1 : 0);
                    Log.d("DebugMessage", "S 17A");
                }
            }
        }, 6000);

        Last_Email = new android.os.Handler();
        Last_Email.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 0x06, LastStatus_Email ? 1 : 0);
                    Log.d("DebugMessage", "S 17B");
                }
            }
        }, 6300);


        Last_Miss = new android.os.Handler();
        Last_Miss.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 0x02, LastStatus_Miss ? 1 : 0);
                    Log.d("DebugMessage", "S 17C");
                }
            }
        }, 6600);

        // HEARTRATE *******************************************************************************
        // HEARTRATE *******************************************************************************
        // HEARTRATE *******************************************************************************

        mDelay_HeartRate_Display = new android.os.Handler();
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On", false),
                            Prefs.getBoolean("Setting_Band_Display_Duration_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Step_On", true), Prefs.getBoolean("Setting_Band_Display_Calories_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Time_On", true)));
                }
            }
        }, 6900);


        mDelay_HeartRate_Workout = new android.os.Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    boolean DoDisable = (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false) == true) ? false : true;
                    boolean AlertOn = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                    int HR_Upper = 0;
                    int HR_Lower = 0;
                    int Max_HR = Prefs.getInt("User_WB_HeartRate_Maximun", 180);
                    int MaxHR_Calculated = Max_HR * 10;

                    if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.6500) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.5000) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.7500) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.5500) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.8000) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.6500) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                        HR_Upper = (Prefs.getInt("User_WB_HeartRate_Upper", 144));
                        HR_Lower = (Prefs.getInt("User_WB_HeartRate_Lower", 108));
                    } else {
                        HR_Upper = MaxHR_Calculated;
                        HR_Lower = MaxHR_Calculated;
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23(HR_Upper, HR_Lower, Max_HR, AlertOn, AlertOn,
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_hr_max_On", false),
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_audible_On", false),
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_is_visual_On", false)));
                }
            }
        }, 7200);

        mDelay_HeartRate_Logging = new android.os.Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    int Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                    int Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                    int Stop_Hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                    int Stop_Minute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                    if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                        Start_Hour = 0;
                        Start_Minute = 0;
                        Stop_Hour = 0;
                        Stop_Minute = 0;
                    }

                    if (Start_Hour == Stop_Hour && Start_Minute == Stop_Minute) {
                        Start_Hour = 0;
                        Start_Minute = 0;
                        Stop_Hour = 0;
                        Stop_Minute = 0;
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On", true),
                            Prefs.getInt("User_WB_HeartRate_Interval", 2), Start_Minute, Start_Hour
                            , Stop_Minute, Stop_Hour));
                }
            }
        }, 7500);

        // POST SYNC **********************************************************************************

        try {
            // Clear incoming message in Social Network Based on Settings
            if (!LastStatus_Social) {
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 4) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }

            // Clear incoming message in Email Based on Settings
            if (!LastStatus_Email) {
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 6) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }
            // Clear incoming message in Miss Call Based on Settings
            if (!LastStatus_Miss) {
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 2) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }

        } catch (Exception e) {
            LastStatus_Social = false;
            LastStatus_Email = false;
            LastStatus_Miss = false;

            ANCS_List = new ArrayList<HashMap<String, String>>();
        }


        // Send all incoming message when ANCS not empty
        if (ANCS_List.size() > 0) {
            AlreadyGetData = false;
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ANCS_List.size() > 0) {
                        Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
                        SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")),
                                ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                    } else {
                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {

                            }
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                        }
                    }
                }
            }, 7800);

            LostSignal = new Timer();
            LostSignal.schedule(new TimerTask() {
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!(PointerAddress == 0) && !(PointerAddress == 1)) {
                        mBluetoothLeService.disconnect();
                        return;
                    } else {
                        Log.d("DebugMessage", "S 18 Re - Ask Summary");

                        Send_Status_Data_Reading();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        WB_ANCS_SDK.WriteDownBLELog("Reasking summary ");
                    }

                }
            }, 11800, 5000);


        } else {
            AlreadyGetData = true;

            // ASK FOR LATEST SUMMARY DATA
            mDelay_NewModel_DataRetrieve = new android.os.Handler();
            mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        Send_Status_Data_Reading();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "S 18 Ask Summary");
                        WB_ANCS_SDK.WriteDownBLELog("Asking Summary");
                    }
                }
            }, 7800);

            try {
                LostSignal.purge();
                LostSignal.cancel();
            } catch (Exception e) {

            }

            LostSignal = new Timer();
            LostSignal.schedule(new TimerTask() {
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!(PointerAddress == 0) && !(PointerAddress == 1)) {
                        mBluetoothLeService.disconnect();
                        return;
                    } else {
                        Log.d("DebugMessage", "S 18 Re - Ask Summary");

                        Send_Status_Data_Reading();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {

                            }
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                        }

                        WB_ANCS_SDK.WriteDownBLELog("Reasking summary ");
                    }

                }
            }, 11800, 5000);
        }

    }

}
