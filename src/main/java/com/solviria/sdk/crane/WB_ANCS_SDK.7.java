package com.solviria.sdk.crane;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WB_ANCS_SDK extends Service {

    public static BluetoothLEService_WristBand_ancs mBluetoothLeService;

    private Handler mDelay_Alert_Incoming, mDelay_Alert_Miss, mDelay_Alert_Mail, mDelay_Alert_Message, mDelay_Alert_Lost, mDelay_Alert_Alarm, mDelay_Alert_Paging, BatteryRepeat;

    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    private static Timer ReSend_ANCS = new Timer();

    private static int NotificationFinding;
    private static int NotificationConnected;

    private static int PointerAddress = 0;
    private DatabaseHandler_Wristband db;
    private int PminuteCounter = 0;
    int[] simple_key = new int[4];

    private boolean WristbandConnected = false;

    private boolean LastStatus_Social = false, LastStatus_Email = false, LastStatus_Miss = false;

    private SharedPreferences Prefs;
    private String ConAdd;

    private Data_Summary ReadSummary;
    private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
    private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();
    private boolean FirstTimeWorkout = true;
    private boolean Sync_ANCS_Repeat = false;
    private int Time_ANCS_Repeat = 0;

    private void SaveAllDataToDataBase() {
        Log.d("DebugMessage", "SaveAllDataToDataBase");
        new Thread(new Runnable() {
            public void run() {
                Log.d("DebugMessage", "Check minute size: " + Minutedata.size());
                if (Minutedata.size() > 0) {
                    if ((PminuteCounter - Minutedata.size()) <= -50) {
                        //ERROR DISCONNECT
                        WriteDownBLELog("Fatial Minute Data Error!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    db.MinuteCreateData(ConAdd, Minutedata);
                } else {
                    Log.d("DebugMessage", "No Minute Data");
                }

                if (DailyData.size() > 0) {
                    for (Data_Daily d : DailyData) {
                        db.DailyDeleteDayData(ConAdd, d.getDate());
                    }
                    db.DailyCreateData(ConAdd, DailyData);
                }

                try {
                    ArrayList<HashMap<String, String>> DataList = new ArrayList<HashMap<String, String>>();
                    int[] hh = new int[60 * 24 / 5 + 1];
                    String RecordMin = "";
                    for (int i = 0; i < (60 * 24 / 5); i++) {
                        hh[i] = -1;
                    }
                    SimpleDateFormat DayR = new SimpleDateFormat("yy-MM-dd");
                    SimpleDateFormat FullDate = new SimpleDateFormat("yy-MM-dd HH:mm");
                    Calendar c = Calendar.getInstance();
                    String DayTemp = "";
                    for (int i = 0; i < Minutedata.size(); i++) {
                        c.setTimeInMillis(Minutedata.get(i).getStartTime());
                        int minuteNumber = (c.get(Calendar.MINUTE) + (c.get(Calendar.HOUR_OF_DAY) * 60));
                        if (!(DayTemp.equals("")) && minuteNumber == 0) {
                            minuteNumber = 60 * 24 - 1;
                        }
                        if ((minuteNumber % 5) == 1) {
                            if (Minutedata.get(i).getHeartRate() != 6) {
                                if (hh[minuteNumber / 5] < 40)
                                    hh[minuteNumber / 5] = Minutedata.get(i).getHeartRate();
                            }
                        } else {
                            if (Minutedata.get(i).getHeartRate() != 6) {
                                if (hh[minuteNumber / 5] < 40)
                                    hh[(minuteNumber / 5)] = Minutedata.get(i).getHeartRate();
                            }
                        }
                        if (DayTemp.equals("")) {
                            DayTemp = DayR.format(c.getTime());
                        } else if (!DayTemp.equals(DayR.format(c.getTime()))) {
                            RecordMin = "";

                            for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                                if (hh[i2] != -1) {
                                    String s = String.valueOf(i2 * 5);
                                    if (s.length() == 1) {
                                        s = "000" + s;
                                    } else if (s.length() == 2) {
                                        s = "00" + s;
                                    } else if (s.length() == 3) {
                                        s = "0" + s;
                                    }
                                    RecordMin += s + "-" + String.valueOf(hh[i2]) + ",";
                                }
                            }

                            for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                                hh[i2] = -1;
                            }

                            if (RecordMin.length() > 1) {
                                HashMap<String, String> obj = new HashMap<String, String>();
                                obj.put("KEY_HEARTRATE_LOGGING_DATE", DayTemp);
                                obj.put("KEY_HEARTRATE_LOGGING_TEXT", RecordMin.substring(0, RecordMin.length() - 1));
                                DataList.add(obj);
                            }

                            DayTemp = DayR.format(c.getTime());
                        }
                    }
                    RecordMin = "";

                    for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                        if (hh[i2] != -1) {
                            String s = String.valueOf(i2 * 5);
                            if (s.length() == 1) {
                                s = "000" + s;
                            } else if (s.length() == 2) {
                                s = "00" + s;
                            } else if (s.length() == 3) {
                                s = "0" + s;
                            }
                            RecordMin += s + "-" + String.valueOf(hh[i2]) + ",";
                        }
                    }

                    for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                        hh[i2] = -1;
                    }

                    try {
                        HashMap<String, String> obj = new HashMap<String, String>();
                        obj.put("KEY_HEARTRATE_LOGGING_DATE", DayTemp);
                        obj.put("KEY_HEARTRATE_LOGGING_TEXT", RecordMin.substring(0, RecordMin.length() - 1));
                        DataList.add(obj);
                    } catch (Exception ce) {
                    }
                    if (DataList.size() > 0) {
                        db.HeartRate_LoggingCreate(DataList);
                    }
                    //create data base in daily

                    for (Data_Daily d : DailyData) {
                        db.HeartRate_LoggingCreateDaily(d.getDate(), d.getHeartRate());
                    }

                } catch (Exception ce) {
                    ce.printStackTrace();
                }

                if (Minutedata.size() > 0) {
                    db.SummaryDeleteData(ConAdd);
                    db.SummaryCreateData(ReadSummary);
                }

                Send_Status_Data_Ready();
                FirstTimeWorkout = false;
            }
        }).start();
        Log.d("WB_ANCS_SDK", "2858 : SaveAllDataToDataBase : InitNotification() : " + NotificationConnected + "|" + NotificationFinding);

        ensureCollectorRunning2();
        InitNotification();

        Time_ANCS_Repeat = 0;
        if (Sync_ANCS_Repeat) {
            Sync_ANCS_Repeat = false;
            Time_ANCS_Repeat = 14000;

            mDelay_Alert_Incoming = new Handler();
            mDelay_Alert_Incoming.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_call();
                        Log.d("WB_ANCS_SDK", "S 11 - repeat");
                    }
                }
            }, 2000);

            mDelay_Alert_Miss = new Handler();
            mDelay_Alert_Miss.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_miss();
                        Log.d("WB_ANCS_SDK", "S 12 - repeat");
                    }
                }
            }, 4000);

            mDelay_Alert_Mail = new Handler();
            mDelay_Alert_Mail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_msg();
                        Log.d("WB_ANCS_SDK", "S 13 - repeat");
                    }
                }
            }, 6000);

            mDelay_Alert_Message = new Handler();
            mDelay_Alert_Message.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_mail();
                        Log.d("WB_ANCS_SDK", "S 14 - repeat");
                    }
                }
            }, 8000);

            mDelay_Alert_Lost = new Handler();
            mDelay_Alert_Lost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_link();
                        Log.d("WB_ANCS_SDK", "S 15 - repeat");
                    }
                }
            }, 10000);

            mDelay_Alert_Paging = new Handler();
            mDelay_Alert_Paging.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_page();
                        Log.d("WB_ANCS_SDK", "S 16 - repeat");
                    }
                }
            }, 12000);

            mDelay_Alert_Alarm = new Handler();
            mDelay_Alert_Alarm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_alarm();
                        Log.d("WB_ANCS_SDK", "S 17 - repeat");
                    }
                }
            }, 14000);
        }

        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //Change Interval
                    Log.d("DebugMessage", "Change Interval");
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(400, 1, 600));
                }
            }, Time_ANCS_Repeat + 2000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!LastStatus_Social)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 4, LastStatus_Social ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 4000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!LastStatus_Email)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 6, LastStatus_Email ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 6000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!LastStatus_Miss)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 2, LastStatus_Miss ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 8000);

            Calendar cal = Calendar.getInstance();
            int NowMin = cal.get(Calendar.SECOND);

            BatteryRepeat = new Handler();
            BatteryRepeat.postDelayed(new Runnable() {
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        Log.d("DebugMessage", "Request Batery Level!");
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                    }
                }
            }, Time_ANCS_Repeat + 11000);

            cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 10);
            cal.add(Calendar.MINUTE, 1);
            SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
            Log.d("DebugMessage", "Check time waiting : " + d.format(cal.getTime()));
            Intent i2 = new Intent(this, SMSReceiver.class);
            i2.putExtra("msg", "Per_minutes_ANCS");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 1, i2, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager2.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
            } else {
                alarmManager2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
            }

            if (ANCS_List.size() > 0) {
                ReSend_ANCS = new Timer();
                ReSend_ANCS.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (ANCS_List.size() > 0) {
                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
                                    Integer.valueOf(ANCS_List.get(0).get("ID")),
                                    ANCS_List.get(0).get("Time"),
                                    ANCS_List.get(0).get("Info"));
                        }
                    }
                }, Time_ANCS_Repeat + 3500);
            }
        } catch (Exception ce) {
        }

    }

    private String runDecodeByKey(String cmd, int offset) {
        int[] k = new int[4];
        String OriginalLine = cmd;
        int cmdLen = OriginalLine.length();

        k[0] = simple_key[0];
        k[1] = simple_key[1];
        k[2] = simple_key[2];
        k[3] = simple_key[3];

        String dataAscii = "";

        if (cmdLen % 3 != 0) OriginalLine += ' ';
        int end = OriginalLine.length();
        for (int i = offset; i < end; i += 3) {
            String s1 = OriginalLine.substring(i, i + 2);
            int a1 = new BigInteger(s1, 16).intValue();
            int i3 = ((i - offset) / 3) % 4;
            // each byte is XORed with one of four key bytes, which is halved after every use
            a1 ^= k[i3];

            dataAscii += (Integer.toHexString(a1).length() == 1 ? " 0" : " ") + Integer.toHexString(a1).toUpperCase();
            k[i3] >>= 1;
        }

        return dataAscii;
    }

    private String runDecode(String cmd, int offset) {
        BigInteger[] k = new BigInteger[4];
        String OriginalLine = cmd;

        String wristbandAdd = Prefs.getString("Pairing_Device_Address", "----");
        k[0] = new BigInteger(wristbandAdd.substring(15, 17), 16);
        k[1] = new BigInteger(wristbandAdd.substring(12, 14), 16);
        k[2] = new BigInteger(wristbandAdd.substring(3, 5), 16);
        k[3] = new BigInteger(wristbandAdd.substring(0, 2), 16);

        String dataAscii = "";
        int end = OriginalLine.length();
        for (int i = offset; i < end; i += 3) {
            BigInteger a1 = new BigInteger(OriginalLine.substring(i, i + 2), 16);
            int i3 = ((i - offset) / 3) % 4;

            WriteDownBLELog("Decode:" + offset + "," + i3 + "," + a1.toString(16) + "," + k[i3].toString(16));

            a1 = a1.xor(k[i3]);
            k[i3] = k[i3].shiftRight(1);
            dataAscii += (a1.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + a1.toString(16).toUpperCase();
        }

        WriteDownBLELog("FinishDecode:" + dataAscii);

        return dataAscii;
    }

    private String CurrentDecodeData(String sx) {
        String dx = "";
        dx = runDecodeByKey(sx, 0);
        return dx.substring(1);
    }

    private String DecodeData(String sx) {
        String dx = "";

        if (PointerAddress != 8 && sx.startsWith("FF FF") == false) {
            if (sx.startsWith("01 00")) {
                dx = sx.substring(0, 11) + runDecodeByKey(sx, 12);
            } else {
                dx = sx.substring(0, 5) + runDecodeByKey(sx, 6);
            }
        } else {
            dx = sx;
        }

        if (!dx.endsWith(" ")) dx += " ";

        return dx;
    }
}
