package com.solviria.sdk.crane;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GPS_ANCS_SDK extends Service {
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    //@@@@@@@@@@@@@@@@@ GPS @@@@@@@@@@@@@@@@@
    private int ucLatLngSmoAvgBufIdx, ucChoFlag, timekp_action2;
    private static boolean BanAGPSOption = true;
    private Runnable AutoGPSWait, AutoDummy;
    private Handler HdlrGPSWait, HdlrDummy;
    private boolean AutoGPSWait_off, AutoDummy_off;
    private ArrayList<String> ReceivedData_Summary, ReceivedData_Reset, ReceivedData_Minute, ReceivedData_Daily,
                              BlewatchReceivedData;
    private int Session_No, Skip_Register_Index, Retry_Dummy, GPSData_Session;
    private boolean Session_Decode, Read_GPS_Sync, Battery_Dummy;
    private String ReceivedData_First;

    private SharedPreferences Prefs;
    private static int PointerAddress = 0;

    //@@@@@@@@@@@@@@@@@ Debugging Option @@@@@@
    public static void Debug_Logging_Save(String Debug_String){
        try{
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Crane_logging.txt");
            if(!file.exists()){
                file.createNewFile();
            }

            FileWriter f = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(f);
            bw.write("\n" + format.format(calendar.getTime()) + "\t" +Debug_String);
            bw.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

   public void Exclamation_Add(int Count, String Text){
        if (Prefs.getBoolean("Debug_Mode", true)) {  // default: ON
            Prefs.edit().putInt("EXCLAMATION_NUM", Count | Prefs.getInt("EXCLAMATION_NUM", 0)).apply();
            if ("----".equals(Prefs.getString("EXCLAMATION_TEXT", "----")))
                Prefs.edit().putString("EXCLAMATION_TEXT", Text).apply();
            else
                Prefs.edit().putString("EXCLAMATION_TEXT", Prefs.getString("EXCLAMATION_TEXT", Text) + "\n" + Text).apply();
        }

    }

    public void Skip_GPS_three_registers() {
        PointerAddress = 12;
        Skip_Register_Index = 0;
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});

        //@@@@ Start 5 second Timer
        AutoGPSWait_off = false;
        HdlrGPSWait = new Handler();
        AutoGPSWait = new Runnable() {
            @Override
            public void run() {
                if (AutoGPSWait_off) {
                    Log.d("GPS_ANCS_SDK", "10666 : Skip_GPS_three_registor : Passed");
                } else {
                    Log.d("GPS_ANCS_SDK", "10669  : Skip_GPS_three_registor : Timeout");
                    try {
                        HdlrGPSWait.removeCallbacksAndMessages(null);
                        AutoGPSWait_off = true;
                        Read_GPS_Sync = false;
                    } catch (Exception e) { }
                    Log.d("GPS_ANCS_SDK", "10674 :  Skip_GPS_three_registor -> CompletedGPSSession()");
                    Debug_Logging("GPS_ANCS_SDK\t10674 :  Skip_GPS_three_registor -> CompletedGPSSession()");
                    CompletedGPSSession();
                }
            }
        };
        HdlrGPSWait.postDelayed(AutoGPSWait, 5000);
        //@@@@ End 5 second Timer

    }


    public void Nordic_Decode_GPS_Waiting(String GPS_Wait) {
        Log.d("GPS_ANCS_SDK", "10661 : Nordic_Decode_GPS_Waiting = " + GPS_Wait + "|" + GPS_Wait.length());
        if(GPS_Wait.length() == 3) {
            // first two characters hold the register value in hex
            int Byte2 = Integer.parseInt("" + GPS_Wait.charAt(0) + GPS_Wait.charAt(1), 16);
            Log.d("GPS_ANCS_SDK", "10671 : Nordic_Decode_GPS_Waiting : GPS_Wait | Skip_Register_Index = " + Byte2 + " | " + Skip_Register_Index);
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "10672 : Nordic_Decode_GPS_Waiting : GPS_Wait | Skip_Register_Index = " + Byte2 + " | " + Skip_Register_Index);
            if (Skip_Register_Index == 0) {
                ucLatLngSmoAvgBufIdx = Byte2;
                Log.d("GPS_ANCS_SDK", "10563 : Nordic_Decode_GPS_Waiting :  = ucLatLngSmoAvgBufIdx" + ucLatLngSmoAvgBufIdx);
                PointerAddress = 12;
                Skip_Register_Index = 1;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
            } else if (Skip_Register_Index == 1) {
                ucChoFlag = Byte2;
                Log.d("GPS_ANCS_SDK", "10563 : Nordic_Decode_GPS_Waiting :  = ucChoFlg" + ucChoFlag);
                PointerAddress = 12;
                Skip_Register_Index = 2;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
            } else if (Skip_Register_Index == 2) {
                try {
                    HdlrGPSWait.removeCallbacksAndMessages(null);//stop timer for fail
                    AutoGPSWait_off = true;
                } catch (Exception e) {
                }
                timekp_action2 = Byte2;
                Log.d("GPS_ANCS_SDK", "10747 : Nordic_Decode_GPS_Waiting :  = timekp_action2" + timekp_action2);
                Log.d("GPS_ANCS_SDK", "10748 : Session_No | Session_Decode = " + Session_No + "|" + Session_Decode);
                if (Read_GPS_Sync) {
                    Read_GPS_Sync = false;
                    if ((ucChoFlag & 0x80) > 0)
                    {
                        Toast.makeText(getApplicationContext(), "skip_receive_gps_data : true", Toast.LENGTH_LONG).show();
                    } else if ((timekp_action2 & 0x02) > 0)
                    {
                        if (ucLatLngSmoAvgBufIdx == 0)
                        {
                            Toast.makeText(getApplicationContext(), "skip_receive_gps_data : false", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "skip_receive_gps_data : true", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "skip_receive_gps_data : false", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if ((ucChoFlag & 0x80) == 0)
                    {
                        if ((timekp_action2 & 0x02) > 0)
                        {
                            if (ucLatLngSmoAvgBufIdx == 0)
                            {
                                if (Session_Decode == false) {
                                    RetrieveAssignedSession(Session_No);
                                } else {
                                    DecodeAssignedSession();
                                }
                            } else {
                                Log.d("GPS_ANCS_SDK", "10714: Nordic_Decode_GPS_Waiting - fail");
                                Debug_Logging("GPS_ANCS_SDK" + "\t" + "10715: Nordic_Decode_GPS_Waiting - fail");
                                CompletedGPSSession();
                            }
                        } else {
                            if (Session_Decode == false) {
                                RetrieveAssignedSession(Session_No);
                            } else {
                                DecodeAssignedSession();
                            }
                        }

                    } else {
                        Log.d("GPS_ANCS_SDK", "10720: Nordic_Decode_GPS_Waiting - fail");
                        Debug_Logging("GPS_ANCS_SDK" + "\t" + "10721: Nordic_Decode_GPS_Waiting - fail");
                        CompletedGPSSession();
                    }
                }
            }


        } else {   //Fail
            Log.d("GPS_ANCS_SDK", "13887 : Nordic_Decode_GPS_Waiting : GPS_Wait length != 3");
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "10665 : Nordic_Decode_GPS_Waiting : GPS_Wait length != 3");
        }
    }


    public void RetrieveAssignedSession(int No) {
        Log.d("GPS_ANCS_SDK", "10610 : RetrieveAssignedSession = " + No);

        DeleteTempGPSDatabase();
        BlewatchReceivedData.clear();
        BlewatchReceivedData = new ArrayList<>();

        PointerAddress = 42;
        byte[] BLE_CMD = new byte[]{};
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), BLE_CMD);

        GPSData_Session = No;
        Retry_Dummy = 0;    //重试的次数
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11227 : GPSData : Passed");
                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {  //5S超时----retry
                        Log.d("GPS_ANCS_SDK", "11232 : ++++++++++++++++++++++++ GPSData Retry_Dummy = " + Retry_Dummy);
                        Debug_Logging("WB_ANCS_SDK" + " : 11233 :  GPSData, Retry_Dummy = " + Retry_Dummy);
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {

                        Log.d("GPS_ANCS_SDK", "11237  : GPSData Timeout > 10s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null);
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }
                        Log.d("GPS_ANCS_SDK", "11244 :  GPSData -> CompletedGPSSession()");
                        Debug_Logging("WB_ANCS_SDK" + " : 11245 :  GPSData -> CompletedGPSSession()");
                        Exclamation_Add(2, "======\nGPSData -> CompletedGPSSession");
                        CompletedGPSSession();  //当超时的时候调用
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }

    public void GetGPSSessionInfo() {
        Log.d("GPS_ANCS_SDK", "11290 : GetInfo");
        Debug_Logging("WB_ANCS_SDK" + " 11291 : GetInfo");
        BlewatchReceivedData.clear();
        BlewatchReceivedData = new ArrayList<>();

        PointerAddress = 40;
        byte[] BLE_CMD1 = {(byte) '@'};
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), BLE_CMD1);

        Retry_Dummy = 0;
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11302 : GetGPSSessionInfo : Passed");
                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {
                        Log.d("GPS_ANCS_SDK", "11308 : ++++++++++++++++++++++++++ GPS INFO Retry_Dummy :  GetGPSSessionInfo");
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {
                        Log.d("GPS_ANCS_SDK", "11312  : GPS INFO Timeout > 30s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null);
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }

                        Log.d("GPS_ANCS_SDK", "11335 :  GPS INFO -> CompletedGPSSession");
                        Debug_Logging("WB_ANCS_SDK" + " : 11336 :  GPS INFO -> CompletedGPSSession");
                        Exclamation_Add(2, "======\nGPS INFO -> CompletedGPSSession");
                        CompletedGPSSession();
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }


    //@@@@@@@@@@@@@@@@@@@@@ BLE Trigger @@@@@@@@@@@@@@@@@@
    public  void RetrieveDataSummary() {
        Log.d("", "11087 : === RetrieveDataSummary ===");

        Prefs.edit().putBoolean("BLE_Trigger_M1", false).apply();

        ReceivedData_First = "";
        ReceivedData_Summary.clear();
        ReceivedData_Reset.clear();
        ReceivedData_Minute.clear();
        ReceivedData_Daily.clear();
        ReceivedData_Summary = new ArrayList<>();
        ReceivedData_Reset = new ArrayList<>();
        ReceivedData_Minute = new ArrayList<>();
        ReceivedData_Daily = new ArrayList<>();

        PointerAddress = 1;
        BanAGPSOption = true;
        Log.d("GPS_ANCS_SDK", "11118 : RetrieveDataSummary_1 to LED_getSummaryData");
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

        Retry_Dummy = 0;
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11130 : RetrieveDataSummary : Passed");

                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {
                        Log.d("GPS_ANCS_SDK", "11135 : ++++++++++++++++++++ RetrieveDataSummary Retry_Dummy = " + Retry_Dummy);
                        Debug_Logging("WB_ANCS_SDK" + " : 11136 :  RetrieveDataSummary, Retry_Dummy = " + Retry_Dummy);

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {
                        Log.d("GPS_ANCS_SDK", "11141  : RetrieveDataSummary Timeout > 20s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null); //关闭消息和runnable
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }
                        Log.d("GPS_ANCS_SDK", "11147 :  RetrieveDataSummary -> disconnect(160)");
                        Debug_Logging("WB_ANCS_SDK" + " : 11148 :  RetrieveDataSummary -> disconnect(160)");
                        Exclamation_Add(2, "======\nRetrieveDataSummary -> disconnect(160)");
                        mBluetoothLeService.disconnect(160);
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }
    //////////////////////////////////////////////////
    //  Profile 1 -- Time Profile
    private byte[] getProfile1_ancs(double fSteps, boolean b24hr, boolean btunningStartFinish) {
        byte[] data = new byte[15];
        int i;
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat yearFormat5 = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
        data[0] = 0x01;
        data[1] = (byte) (Integer.valueOf(yearFormat5.format(rightNow.getTime())) - 2000);
        data[2] = (byte) (Integer.valueOf(monthFormat.format(rightNow.getTime())) - 0);
        data[3] = (byte) (Integer.valueOf(dayFormat.format(rightNow.getTime())) - 0);
        data[4] = (byte) (Integer.valueOf(hourFormat.format(rightNow.getTime())) - 0);
        data[5] = (byte) (Integer.valueOf(minuteFormat.format(rightNow.getTime())) - 0);
        data[6] = (byte) (Integer.valueOf(secondFormat.format(rightNow.getTime())) - 0);
        i = (int) fSteps;
        data[7] = (byte) (i % 0x100);
        data[8] = (byte) (i / 0x100);

        if (btunningStartFinish) {
            data[9] = (byte) ((b24hr) ? 5 : 4);
        } else {
            data[9] = (byte) ((b24hr) ? 1 : 0);
        }


        data[10] = 0x01;
        data[11] = 0x02;
        data[12] = 0x04;
        data[13] = 0x00;
        // raw UTC offset in minutes, mapped to a half-hour index
        int timeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;

        switch (timeZone) {
            case -690:
                timeZone = 1;
                break;
            case -660:
                timeZone = 2;
                break;
            case -630:
                timeZone = 3;
                break;
            case -600:
                timeZone = 4;
                break;
            case -570:
                timeZone = 5;
                break;
            case -540:
                timeZone = 6;
                break;
            case -510:
                timeZone = 7;
                break;
            case -480:
                timeZone = 8;
                break;
            case -450:
                timeZone = 9;
                break;
            case -420:
                timeZone = 10;
                break;
            case -390:
                timeZone = 11;
                break;
            case -360:
                timeZone = 12;
                break;
            case -330:
                timeZone = 13;
                break;
            case -300:
                timeZone = 14;
                break;
            case -270:
                timeZone = 15;
                break;
            case -240:
                timeZone = 16;
                break;
            case -210:
                timeZone = 17;
                break;
            case -180:
                timeZone = 18;
                break;
            case -150:
                timeZone = 19;
                break;
            case -120:
                timeZone = 20;
                break;
            case -90:
                timeZone = 21;
                break;
            case -60:
                timeZone = 22;
                break;
            case -30:
                timeZone = 23;
                break;
            case 0:
                timeZone = 24;
                break;
            case 30:
                timeZone = 25;
                break;
            case 60:
                timeZone = 26;
                break;
            case 90:
                timeZone = 27;
                break;
            case 120:
                timeZone = 28;
                break;
            case 150:
                timeZone = 29;
                break;
            case 180:
                timeZone = 30;
                break;
            case 210:
                timeZone = 31;
                break;
            case 240:
                timeZone = 32;
                break;
            case 270:
                timeZone = 33;
                break;
            case 300:
                timeZone = 34;
                break;
            case 330:
                timeZone = 35;
                break;
            case 360:
                timeZone = 36;
                break;
            case 390:
                timeZone = 37;
                break;
            case 420:
                timeZone = 38;
                break;
            case 450:
                timeZone = 39;
                break;
            case 480:
                timeZone = 40;
                break;
            case 510:
                timeZone = 41;
                break;
            case 540:
                timeZone = 42;
                break;
            case 570:
                timeZone = 43;
                break;
            case 600:
                timeZone = 44;
                break;
            case 630:
                timeZone = 45;
                break;
            case 660:
                timeZone = 46;
                break;
            case 690:
                timeZone = 47;
                break;
            case 720:
                timeZone = 48;
                break;
            default:
                timeZone = 0;
        }
        data[14] = (byte) (timeZone);

        return data;
    }
    //  Profile 2 -- GPS Data
    private byte[] getProfile2_ancs(double lat, double lon, boolean south) {
        byte[] data = new byte[6];
        int i;
        data[0] = 0x02;
        i = (int) (lat * 100);
        data[1] = (byte) (i % 0x100);
        data[2] = (byte) (i / 0x100);
        i = (int) (lon * 100);
        data[3] = (byte) (i % 0x100);
        data[4] = (byte) (i / 0x100);
        data[5] = (byte) ((south) ? 0x00 : 0x80);
        return data;
    }

    // Profile 3
    private byte[] getProfile3_ancs(byte target) {
        byte[] data = new byte[2];
        data[0] = 0x03;
        data[1] = target;
        Log.d("GPS_ANCS_SDK", "10981 : getProfile3_ancs : data[0], data[1]  = " + String.format(Locale.US, "", data[0]) + "|" + String.format(Locale.US, "", data[1]));
        return data;
    }
    //    Profile 4
    private byte[] getProfile4_ancs(int Duration, int DesC, int DesA, int GoalType, boolean btunningData) {
        byte[] data = new byte[11];
        int i;
        data[0] = 0x04;
        i = DesC % 65536;
        data[1] = (byte) (i % 0x100);
        data[2] = (byte) (i / 0x100);
        data[3] = (byte) (DesC / 65536);
        i = DesA % 65536;
        data[4] = (byte) (i % 0x100);
        data[5] = (byte) (i / 0x100);
        data[6] = (byte) (DesA / 65536);
        i = Duration % 65536;
        data[7] = (byte) (i % 0x100);
        data[8] = (byte) (i / 0x100);
        data[9] = (byte) (Duration / 65536);

        code:
        {

            if (btunningData) {
                if (GoalType == 0) {
                    data[10] = 0x00;
                    break code;
                }
                if (GoalType == 1) {
                    data[10] = 0x01;
                    break code;
                }
                data[10] = 0x02;

            } else {

                if (GoalType == 0) {
                    data[10] = 0x70;
                    break code;
                }
                if (GoalType == 1) {
                    data[10] = 0x71;
                    break code;
                }
                data[10] = 0x72;

            }
        }
        return data;
    }
}
