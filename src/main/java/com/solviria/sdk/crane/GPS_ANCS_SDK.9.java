package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Decode_Summary_RaltaLix;
import com.raltalix.ble.SessionDataSeperator20;
import com.raltalix.ble.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GPS_ANCS_SDK extends Service {

    private static int NotificationConnected;
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private static int PointerAddress = 0;
    private Runnable AutoDummy;
    private int DailyCounter;
    private Handler HdlrDummy;
    private SharedPreferences Prefs;
    private String ReceivedData_First;
    private SessionDataSeperator20 SessionPacket;
    private SummaryDataSeperator SummaryPacket;
    private Data_Summary_RaltaLix SummarySaveData;
    private DatabaseHandler_RaltaLix db;
    private String GPS20_ConAdd;
    private int Retry_Dummy;
    private boolean AutoDummy_off;
    private boolean Battery_Dummy;
    private boolean WatchReset;
    private ArrayList<String> ReceivedData_Summary;
    private int SwimCount;
    private int RunCount;
    private int CycleCount;

    private void Nordic_Decode_SummaryData(String str){
        String str_pice = "";

        if (ReceivedData_Summary.isEmpty())
        {
            // the first packet of a summary must carry the expected header
            if(!str.startsWith("01 00")||str.length()<13){
                Log.d("GPS_ANCS_SDK","5786 : Nordic_Decode_SummaryData --- skip action");
                return;
            }
        }
        ReceivedData_Summary.add(str);
        if(!AutoDummy_off)
        {
            AutoDummy_off = true;
            try {HdlrDummy.removeCallbacksAndMessages(null);} catch(Exception e){}
        }

        if (str.startsWith(""))
        {
            Log.d("GPS_ANCS_SDK","5809 : Nordic_Decode_SummaryData = FF FF");
            
            if(Locale.getDefault().getLanguage().equals("")){
                updateNotification("Relier");
            }
            else if(Locale.getDefault().getLanguage().equals("")){
                updateNotification("Verbunden");
            }
            else if(Locale.getDefault().getLanguage().equals("")){
                updateNotification("Collegare");
            }
            else if(Locale.getDefault().getLanguage().equals("")){
                updateNotification("Aansluiten");
            }
            else{
                updateNotification("Connected");
            }
            if(++NotificationConnected > 2){
                clear_notification_indicator();
                ensureCollectorRunning();
            }
            byte[] bytesnew = new byte[32];
            int y = 0;
            if(ReceivedData_Summary.get(0).equals(ReceivedData_First)) {
                Log.d("GPS_ANCS_SDK","5891 : *** same  ReceivedData ");
                Exclamation_Add(16, "======\nDuplication of  Nordic_Decode_SummaryData");
                mBluetoothLeService.disconnect(105);
            }
                ReceivedData_First = ReceivedData_Summary.get(0);
                try {
                    for (int k = 0; k + 12 < ReceivedData_Summary.get(0).length() - 1; k += 3) {
                        str_pice = "" + ReceivedData_Summary.get(0).charAt(k + 12) + ReceivedData_Summary.get(0).charAt(k + 13);

                            bytesnew[y] = (byte) Integer.parseInt(str_pice, 16);
                            y++;
                    }

                    for (int k = 0; k + 6 < ReceivedData_Summary.get(1).length() - 1; k += 3) {
                        str_pice = "" + ReceivedData_Summary.get(1).charAt(k + 6) + ReceivedData_Summary.get(1).charAt(k + 7);

                            int jjj = Integer.parseInt(str_pice, 16);
                            bytesnew[y] = (byte) jjj;
                            y++;
                        if (y == 32) break;
                    }
                } catch (Exception e) {
                    Log.d("GPS_ANCS_SDK","disconnect(32)");
                    Debug_Logging("");
                    mBluetoothLeService .disconnect(32);
                    return;
                }
                // decode Summary
                Decode_Summary_RaltaLix Summary =
                        new Decode_Summary_RaltaLix(bytesnew);
                Prefs.getString("WristBand_Model", "");
                Data_Summary_RaltaLix NewSummary = null;
                NewSummary = Summary.decode_16037();
                Log.d("GPS_ANCS_SDK", "5776 : First_Summary_Get "
                        + NewSummary.getLatestDate() + " "
                        + NewSummary.getLatestTime() + "|"
                        + NewSummary.getTotalMinute() + "| MinutePointer: "
                        + NewSummary.getPointerMinute() + ""
                        + NewSummary.getResetTimes() + "| Daily: "
                        + NewSummary.getTotalDaily() + "|"
                        + NewSummary.getPointerDaily() + "| Max: "
                        + NewSummary.getTMinuteMax() + "|"
                        + NewSummary.getTDailyMax() + "|"
                        + NewSummary.getEigbtByte());

                Debug_Logging("GPSWSDK 8676 : First_Summary_Get "
                        + NewSummary.getLatestDate() + " "
                        + NewSummary.getLatestTime() + "|"
                        + NewSummary.getTotalMinute() + "| MinutePointer: "
                        + NewSummary.getPointerMinute() + ""
                        + NewSummary.getResetTimes() + "| Daily: "
                        + NewSummary.getTotalDaily() + "|"
                        + NewSummary.getPointerDaily() + "| Max: "
                        + NewSummary.getTMinuteMax() + "|"
                        + NewSummary.getTDailyMax() + "|"
                        + NewSummary.getEigbtByte());

                SimpleDateFormat sdf = new SimpleDateFormat("");
                SimpleDateFormat sdf_1 = new SimpleDateFormat("");
                SimpleDateFormat sdf_2 = new SimpleDateFormat("");

                Calendar cd = Calendar.getInstance();
                try {
                    cd.setTime(sdf.parse(NewSummary.getLatestDate() + " "
                            + NewSummary.getLatestTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("GPS_ANCS_SDK","5810 : Missing minute part fail");
                    Debug_Logging("WB_ANCS_SDK 5811 : Missing minute part fail");
                    mBluetoothLeService.disconnect(33);
                    return;
                }
                cd.set(Calendar.SECOND, 0);

                NewSummary.setLatesDate(sdf_1.format(cd.getTime()));
                NewSummary.setLatestTime(sdf_2.format(cd.getTime()));

                Log.d("GPS_ANCS_SDK", "5820 : (1) Set CurrentTime :  NewSummary.LatesDate "
                        + NewSummary.getLatestDate() + "|"
                        + NewSummary.getLatestTime() + "|"
                        + cd.getTimeInMillis());
                Debug_Logging("WB_ANCS_SDK 5824 : (1) Set CurrentTime : NewSummary.LatesDate "
                        + NewSummary.getLatestDate() + "|"
                        + NewSummary.getLatestTime() + "|"
                        + cd.getTimeInMillis());

                if (Summary.isValidate()) {
                }
                else
                {
                    Log.d("GPS_ANCS_SDK","6337 : disconnect(33)");
                    Debug_Logging("WB_ANCS_SDK : 6337 : disconnect(33)");
                    return;
                }
                Log.d("GPS_ANCS_SDK", "5371 : (1) GPS20_ConAdd = " + GPS20_ConAdd);
                NewSummary.setUUID(GPS20_ConAdd);
                Data_Summary_RaltaLix OldSummary = db.SummaryReadData(GPS20_ConAdd);

                if (OldSummary != null) {
                    Log.d("GPS_ANCS_SDK", "8738 : (1) OldSummary : Date "
                            + OldSummary.getLatestDate() + " "
                            + OldSummary.getLatestTime());
                    Debug_Logging("WB_ANCS_SDK 8741 : (1) OldSummary : Date "
                            + OldSummary.getLatestDate() + " "
                            + OldSummary.getLatestTime());
                    Log.d("GPS_ANCS_SDK", "8739 : OldTotalMinute | NewTotalMinute = "
                            + OldSummary.getPointerMinute() + " | "
                            + NewSummary.getPointerMinute());

                    if (OldSummary.getPointerMinute() > NewSummary.getPointerMinute()) {
                        Log.d("GPS_ANCS_SDK","8748 : (1) set OldSummary = null, because of OldTotalMinute > NewTotalMinute = "
                                        + OldSummary.getPointerMinute() + "|"+ NewSummary.getPointerMinute());
                        Debug_Logging("GPSWSDK 8752 : (1) db.SummaryDeleteData : NewSummary_PointerMinute = "+ NewSummary.getPointerMinute());
                        db.SummaryDeleteData(GPS20_ConAdd);
                        OldSummary = null;
                    }
                } else {
                    Log.d("GPS_ANCS_SDK","8758 : (1) OldSummary == null");
                    Debug_Logging("WB_ANCS_SDK 8759 : (1) OldSummary == null");
                }
                int NumberOfSUDataGet = NewSummary.getPointerSession();
                Log.d("GPS_ANCS_SDK", "8763 : (1) Number of workout will get: "+ NumberOfSUDataGet);
                Debug_Logging("WB_ANCS_SDK 8764 : (1) Number of workout will get: "+ NumberOfSUDataGet);
                SessionPacket = new SessionDataSeperator20(NumberOfSUDataGet);

                Debug_Logging("WB_ANCS_SDK 8768 : (1) NewSummary Data = "
                        + NewSummary.getLatestDate() + " | "
                        + NewSummary.getLatestTime());
                Debug_Logging("WB_ANCS_SDK 8768 : (1) NewSummary.getPointerMinute() = "
                        + NewSummary.getPointerMinute());
                Debug_Logging("WB_ANCS_SDK 8768 : (1) NewSummary_getResetTimes = "
                        + NewSummary.getResetTimes());
                Debug_Logging("WB_ANCS_SDK 8768 : (1) Past_Summary_Reset_Times = "
                        + Prefs.getInt("Past_Summary_Reset_Times", 0));
                if (NewSummary.getLatestDate().startsWith("")) {
                    Log.d("GPS_ANCS_SDK", "8773 : ?=?=? NewSummary.LatesDate 19-01-01 ?=?=? ");
                }

                if (OldSummary != null && !NewSummary.getLatestDate().startsWith("")
                        && (NewSummary.getResetTimes() == Prefs.getInt("Past_Summary_Reset_Times", 0))) {
                Log.d("GPS_ANCS_SDK","8971 : Nordic_Decode_SummaryData_1");
                Debug_Logging("WB_ANCS_SDK : 8972 : Nordic_Decode_SummaryData_1");
                WatchReset = false;

                    Calendar OldCd = Calendar.getInstance();
                    Calendar NewCd = Calendar.getInstance();
                    SimpleDateFormat sdf_new = new SimpleDateFormat("");
                    try {
                        OldCd.setTime(sdf_new.parse(OldSummary.getLatestDate()));
                        NewCd.setTime(sdf_new.parse(NewSummary.getLatestDate()));
                    } catch (Exception ev) {
                    }

                    int NumberOfMDataGet = 0;
                    int CompareTimePointer = 0;
                    Log.d("GPS_ANCS_SDK", "8988 : New_Date - Old_Date = " + (NewCd.getTimeInMillis() - OldCd.getTimeInMillis()));
                    if ((NewCd.getTimeInMillis() - OldCd.getTimeInMillis()) >= 604800000) {
                        if (NewSummary.getTMinuteMax() == false) {
                            NumberOfMDataGet = NewSummary.getPointerMinute();
                            Log.d("GPS_ANCS_SDK", "8993 : NumberOfMDataGet_1 = " + NumberOfMDataGet);
                            Debug_Logging("WB_ANCS_SDK 8994 : NumberOfMDataGet_1 = " + NumberOfMDataGet);
                        } else {
                            NumberOfMDataGet = 10080;
                            Log.d("GPS_ANCS_SDK", "8997 : NumberOfMDataGet_2  = " + NumberOfMDataGet);
                            Debug_Logging("WB_ANCS_SDK 8998 : NumberOfMDataGet_2  = " + NumberOfMDataGet);
                        }
                    } else {
                        if (NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()) {
                            NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
                            Log.d("GPS_ANCS_SDK", "9003 : NumberOfMDataGet_3  = " + NumberOfMDataGet);
                            Debug_Logging("WB_ANCS_SDK 9004 : NumberOfMDataGet_3  = " + NumberOfMDataGet);
                        } else {
                            NumberOfMDataGet = NewSummary.getPointerMinute() + (10080 - OldSummary.getPointerMinute());
                            Log.d("GPS_ANCS_SDK", "9009 : NumberOfMDataGet_4  = " + NumberOfMDataGet);
                            Debug_Logging("WB_ANCS_SDK 8994 : NumberOfMDataGet_4  = " + NumberOfMDataGet);
                        }
                        SimpleDateFormat sdfCompare = new SimpleDateFormat("");
                        CompareTimePointer = 20000;

                        try {
                            OldCd.setTime(sdfCompare.parse(OldSummary.getLatestDate() + " " + OldSummary.getLatestTime()));
                            NewCd.setTime(sdfCompare.parse(NewSummary.getLatestDate() + " " + NewSummary.getLatestTime()));
                            OldCd.set(Calendar.SECOND, 0);
                            NewCd.set(Calendar.SECOND, 0);
                            CompareTimePointer = Math.abs((int)((NewCd.getTimeInMillis() - OldCd.getTimeInMillis())/60000));

                        } catch (Exception ev) {
                        }

                        if(NumberOfMDataGet > CompareTimePointer) NumberOfMDataGet = CompareTimePointer;
                        Log.d("GPS_ANCS_SDK", "9030 : NumberOfMDataGet|CompareTimePointer  = " + NumberOfMDataGet +"|"+CompareTimePointer);
                        Debug_Logging("WB_ANCS_SDK 9030 : NumberOfMDataGet|CompareTimePointer  = " + NumberOfMDataGet +"|"+CompareTimePointer);
                    }

                    Debug_Logging("WB_ANCS_SDK 9018 : PointerAddress_1 : Old_Date = "+ OldSummary.getLatestDate()+" "+OldSummary.getLatestTime());
                    Debug_Logging("WB_ANCS_SDK 9021 : PointerAddress_1 : New_Date = "+ NewSummary.getLatestDate()+" "+NewSummary.getLatestTime());
                    Debug_Logging("WB_ANCS_SDK 9024 : PointerAddress_1 : Read Minute|" +NumberOfMDataGet + "   OldPointerMinute|"+ OldSummary.getPointerMinute()+ "   NewPointerMinute|"+NewSummary.getPointerMinute());
                    Log.d("GPS_ANCS_SDK","9028 : PointerAddress_1 : Read Minute|" +NumberOfMDataGet + "   OldPointerMinute|"+ OldSummary.getPointerMinute()+ "   NewPointerMinute|"+NewSummary.getPointerMinute());

                    SummarySaveData = NewSummary;

                    CycleCount = 0;
                    RunCount = 0;
                    SwimCount = 0;
                        Log.d("GPS_ANCS_SDK",""+SwimCount+"|"+RunCount+"|"+CycleCount);
                        Debug_Logging(""+SwimCount+"|"+RunCount+"|"+CycleCount);

                    int minuteCounter = NumberOfMDataGet;
                    if (NewSummary.getLatestDate().startsWith("")) {
                    SimpleDateFormat sdf_new_NoGetDate_1 = new SimpleDateFormat("");
                    Calendar cd_NoGetDate = Calendar.getInstance();
                    NewSummary.setLatesDate(sdf_new_NoGetDate_1.format(cd_NoGetDate.getTime()));
                    NewSummary.setLatestTime(new SimpleDateFormat("").format(cd_NoGetDate.getTime()));
                    minuteCounter = NewSummary.getPointerMinute();
                        Debug_Logging("WB_ANCS_SDK 9047 : NewSummary = 19-01-01, so minuteCounter = "+minuteCounter);
                    }
                    if(SummarySaveData.getPointerDaily() > OldSummary.getPointerDaily()){
                        DailyCounter = SummarySaveData.getPointerDaily() - OldSummary.getPointerDaily();
                    }
                    else{
                        DailyCounter = 30 - OldSummary.getPointerDaily()+SummarySaveData.getPointerDaily();
                    }

                    if(DailyCounter > SummarySaveData.getTotalDaily()) DailyCounter = SummarySaveData.getTotalDaily();

                    Calendar now = Calendar.getInstance();
                    long millis = now.getTimeInMillis();
                    long fractionMinute = millis % 60000;
                    final int finalMinuteCounter = minuteCounter;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)){
                                return;
                            }
                            if (finalMinuteCounter != 0) {
                                if (PointerAddress == 1) {
                                    PointerAddress = 3;
                                    Log.d("GPS_ANCS_SDK","9087 : SendStatusDataReading_6 and minuteCounter = " + finalMinuteCounter);
                                    Debug_Logging("WB_ANCS_SDK 9089 : SendStatusDataReading_6 and minuteCounter = " + finalMinuteCounter);
                                    Send_Status_Data_Reading();
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(finalMinuteCounter));
                                    //Add Auto cancel MinuteData
                                    Retry_Dummy = 0;
                                    Battery_Dummy = true;
                                    AutoDummy_off = false;
                                    HdlrDummy = new Handler();
                                    AutoDummy = new Runnable() {
                                        @Override
                                        public void run() {
                                            if(AutoDummy_off == true){
                                                Log.d("GPS_ANCS_SDK","6395 : MinuteData_2 : Passed");
                                                return;
                                            }
                                            Retry_Dummy = Retry_Dummy+1;
                                            if(Retry_Dummy<5){
                                                Log.d("GPS_ANCS_SDK","6400 : +++++++++++++++++++++ MinuteData_2 : Retry_Dummy = "+Retry_Dummy);
                                                Debug_Logging("WB_ANCS_SDK : 6401 :  MinuteData_2, Retry_Dummy = "+Retry_Dummy);
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                                                HdlrDummy.postDelayed(AutoDummy, 5000);
                                            }else{//stop the auto run
                                                Log.d("GPS_ANCS_SDK","6406  : MinuteData_2 Timeout > 20s");
                                                try {HdlrDummy.removeCallbacksAndMessages(null); AutoDummy_off=true;} catch(Exception e){}
                                                Log.d("GPS_ANCS_SDK","6412 :  MinuteData_2 -> disconnect(164)");
                                                Debug_Logging("WB_ANCS_SDK : 6413 :  MinuteData_2 -> disconnect(164)");
                                                Exclamation_Add(2, "======\nMinuteData_2 -> disconnect(164)");
                                                mBluetoothLeService.disconnect(164);
                                            }
                                        };
                                    };
                                    HdlrDummy.postDelayed(AutoDummy, 5000);
                                } else {
                                    Log.d("GPS_ANCS_SDK", "6850 : PointerAddress: "
                                            + PointerAddress);
                                    Log.d("GPS_ANCS_SDK", "6851 : disconnect(36) : PointerAddress : " + PointerAddress);
                                    Debug_Logging("WB_ANCS_SDK : 6852 : disconnect(36) : PointerAddress : " + PointerAddress);
                                    mBluetoothLeService .disconnect(36);

                                }
                                }
                            else {
                                    Log.d("GPS_ANCS_SDK","9139 : SaveAllDataToDataBase_1");
                                    Debug_Logging("GPSWSDK : 7958 : GO_SaveAllDataToDataBase");
                                    Log.d("GPS_ANCS_SDK", "9140 : COMMAND 0x2A and DATA 0x00");
                                    Debug_Logging("WB_ANCS_SDK : 9141 : COMMAND 0x2A and DATA 0x00");
                                    Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), (byte[]) new byte[]{});
                                    SaveAllDataToDataBase();

                                }

                        }
                    }, 750);
                } else {
                    if (NewSummary.getResetTimes() > 0 && !NewSummary.getLatestDate().startsWith(""))
                    {
                        Log.d("GPS_ANCS_SDK","8786 : (1) First Time Reset Watch _ NewSummary_getResetTimes = "+NewSummary.getResetTimes());
                        Debug_Logging("WB_ANCS_SDK : 8787 : (1) NewSummary_getResetTimes = "+NewSummary.getResetTimes());
                        WatchReset = true;
                        SummarySaveData = NewSummary;
                        //====First Time Reset Watch: save summary date and time, then request the reset summary
                        SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(), 0);
                        Log.d("GPS_ANCS_SDK","8792 : SaveDateTime|PointerMinute : "+SummarySaveData.getLatestDate()+"  "+SummarySaveData.getLatestTime()+" | "+SummarySaveData.getPointerMinute());
                        Debug_Logging("WB_ANCS_SDK_8792 : SaveDateTime : "+SummarySaveData.getLatestDate()+" "+SummarySaveData.getLatestTime()+" | "+SummarySaveData.getPointerMinute());
                        SummaryPacket.SaveDateTime(SummarySaveData.getLatestDate(),SummarySaveData.getLatestTime(),SummarySaveData.getPointerMinute());

                        Debug_Logging("WB_ANCS_SDK : 8802 : (1) BeforeHandler and GetPresentNumber = "+SummaryPacket.GetPresentNumber());
                        Debug_Logging("WB_ANCS_SDK : 8804 : (1) BeforeHandler and GetPastNumber = "+SummaryPacket.GetPastNumber());

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)){
                                    return;
                                }
                                if (PointerAddress == 1) {
                                    Debug_Logging("WB_ANCS_SDK : 8815 : (1) Cmd_Send_5 and GetSelectSummary = "+SummaryPacket.GetSelectSummary());
                                    Debug_Logging("WB_ANCS_SDK : 8815 : (1) Cmd_Send_5 and GetResetSummaryTimes = " +SummaryPacket.GetResetSummaryTimes());
                                    Debug_Logging("WB_ANCS_SDK : 8815 : (1) Cmd_Send_5 and GetPresentNumber = "+SummaryPacket.GetPresentNumber());
                                    Debug_Logging("WB_ANCS_SDK : 8815 : (1) Cmd_Send_5 and GetPastNumber = "+SummaryPacket.GetPastNumber());

                                    Prefs.edit().putInt("Past_Summary_Reset_Times", SummaryPacket.GetPresentNumber()).apply();
                                    PointerAddress = 5;
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                            WatchCommand.LED_getResetSummary(SummaryPacket.GetResetSummaryTimes()));
                                }
                                else{
                                    Log.d("GPS_ANCS_SDK", "8845 : (1) Nordic_Decode_SummaryData : PointerAddress: "
                                            + PointerAddress);
                                    Debug_Logging("WB_ANCS_SDK 8845 : (1) Nordic_Decode_SummaryData : PointerAddress: "+ PointerAddress);
                                }
                            }
                        },750);
                        return;
                    }
                    else {
                        WatchReset = false;
                        if (NewSummary.getLatestDate().startsWith("")) {
                                SimpleDateFormat sdf_new_NoGetDate_1 = new SimpleDateFormat("");
                                Calendar cd_NoGetDate = Calendar.getInstance();
                                NewSummary.setLatesDate(sdf_new_NoGetDate_1.format(cd_NoGetDate.getTime()));
                                NewSummary.setLatestTime(new SimpleDateFormat("").format(cd_NoGetDate.getTime()));
                        }
                        SummarySaveData = NewSummary;
                        CycleCount = 0;
                        RunCount = 0;
                        SwimCount = 0;


                        int minuteCounter = 0;
                        if (NewSummary.getTMinuteMax() == false) {
                                minuteCounter = NewSummary.getPointerMinute();
                        } else {
                                minuteCounter = 10080;
                        }
                        if (NewSummary.getTDailyMax() == false) {
                            DailyCounter = NewSummary.getPointerDaily();
                        } else {
                            DailyCounter = 30;
                        }
                        Log.d("GPS_ANCS_SDK", "8880 : minuteCounter|DailyCounter  = "+ minuteCounter+"|"+DailyCounter);
                        Debug_Logging("WB_ANCS_SDK 8881 : minuteCounter|DailyCounter  = "+ minuteCounter+"|"+DailyCounter);
                        if(DailyCounter > SummarySaveData.getTotalDaily()) DailyCounter = SummarySaveData.getTotalDaily();
                        Log.d("GPS_ANCS_SDK", "8886 : DailyCounter : getPointerDaily|getTotalDaily| = "+ DailyCounter+" : "+NewSummary.getPointerDaily()+"|"+SummarySaveData.getTotalDaily());
                        final int finalMinuteCounter1 = minuteCounter;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)){
                                    return;
                                }
                                if (finalMinuteCounter1 != 0) {
                                    Log.d("", "6126 : (1) Path 2 "
                                            + finalMinuteCounter1);

                                    if (PointerAddress == 1) {
                                        PointerAddress = 3;
                                        Log.d("GPS_ANCS_SDK","6129 : SendStatusDataReading_5 and minuteCounter = " + finalMinuteCounter1);
                                        Debug_Logging("WB_ANCS_SDK : 6130 : PointerAddress = 1 to 3 = " + finalMinuteCounter1);
                                        Send_Status_Data_Reading();
                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(finalMinuteCounter1));
                                        //Add Auto cancel MinuteData
                                        Retry_Dummy = 0;
                                        Battery_Dummy = true;
                                        AutoDummy_off = false;
                                        HdlrDummy = new Handler();
                                        AutoDummy = new Runnable() {
                                            @Override
                                            public void run() {
                                                if(AutoDummy_off == true){
                                                    Log.d("GPS_ANCS_SDK","6144 : MinuteData : Passed");
                                                    return;
                                                }
                                                Retry_Dummy = Retry_Dummy+1;
                                                if(Retry_Dummy<5){
                                                    Log.d("GPS_ANCS_SDK","6149 : +++++++++++++++++++++++ MinuteData Retry_Dummy = "+Retry_Dummy);
                                                    Debug_Logging("WB_ANCS_SDK : 6150 :  MinuteData, Retry_Dummy = "+Retry_Dummy);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                                                    HdlrDummy.postDelayed(AutoDummy, 5000);
                                                }else{//stop the auto run
                                                    Log.d("GPS_ANCS_SDK","6155  : MinuteData Timeout > 20s");
                                                    try {HdlrDummy.removeCallbacksAndMessages(null); AutoDummy_off=true;} catch(Exception e){}
                                                    Log.d("GPS_ANCS_SDK","6161 :  MinuteData -> disconnect(163)");
                                                    Debug_Logging("WB_ANCS_SDK : 6162 :  MinuteData -> disconnect(163)");
                                                    Exclamation_Add(2, "======\nMinuteData -> disconnect(163)");
                                                    mBluetoothLeService.disconnect(163);
                                                }
                                            };
                                        };
                                        HdlrDummy.postDelayed(AutoDummy, 5000);
                                    }
                                    else {
                                        Log.d("GPS_ANCS_SDK", "8908 : Nordic_Decode_SummaryData : PointerAddress: "
                                                + PointerAddress);
                                    }
                                }
                                else{
                                    Log.d("GPS_ANCS_SDK", "8941 : Path 1");

                                    Log.d("GPS_ANCS_SDK", "8943 : COMMAND 0x2A and DATA 0x00");
                                    Debug_Logging("WB_ANCS_SDK : 8943 : COMMAND 0x2A and DATA 0x00");

                                    Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();

                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), (byte[]) new byte[]{});
                                    SaveAllDataToDataBase();
                                }

                            }
                        }, 1200);
                    }
                }
        }
    }
}
