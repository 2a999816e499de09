package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.util.Log;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

public class WB_ANCS_SDK extends Service {


    private Data_Summary ReadSummary;
    private DatabaseHandler_Wristband db;
    private boolean WatchReset=false;
    private boolean FirstTimeWorkout=true;
    private int DailyCounter;
    private int PminuteCounter = 0;
    private String ConAdd;
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
    private static Timer LostSignal;
    private static int NotificationConnected;
    public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
    private SummaryDataSeperator SummaryPacket;
    private SessionDataSeperator SessionPacket;
    private SharedPreferences Prefs;

    // Current step of the data transfer with the wristband
    private static int PointerAddress = 0;


    private void Decode_SummaryData(String rawdata)
    {
        try {
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception E27) {
        }
        byte[] SummaryArray;

        ReceivedData_Summary.add(rawdata);
        int counter = 0;



        if(rawdata.startsWith("FF FF")) {



            if (ReceivedData_Summary.size() > 3) {

                PointerAddress = 1;
                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();

                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                return;
            }


            Log.d("WB_ANCS_SDK", "1607 : Decode_SummaryData = FF FF : " + NotificationConnected);
            if (Locale.getDefault().getLanguage().equals("fr")) {
                updateNotification("Relier");
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                updateNotification("Verbunden");
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                updateNotification("Collegare");
            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                updateNotification("Aansluiten");
            } else {
                updateNotification("Connected");
            }


            if (++NotificationConnected > 2) {
                clear_notification_indicator();
                ensureCollectorRunning();
            }


            SummaryArray = new byte[32];


            // Collect the 32 summary bytes from the hex text of the first two packets
            try {
                counter = 0;


                for (int x = 0; x + 12 < ReceivedData_Summary.get(0).length() - 1; x = x + 3) {
                    String StringData = "" + ReceivedData_Summary.get(0).charAt(x + 12) + ReceivedData_Summary.get(0).charAt(x + 13);
                    SummaryArray[counter] = (byte) Integer.parseInt(StringData, 16);

                    counter++;
                }

                for (int x = 0; x + 6 < ReceivedData_Summary.get(1).length() - 1; x = x + 3) {
                    String StringData = "" + ReceivedData_Summary.get(1).charAt(x + 6) + ReceivedData_Summary.get(1).charAt(x + 7);
                    SummaryArray[counter] = (byte) Integer.parseInt(StringData, 16);
                    counter++;
                    if (counter == 32) break;
                }

            } catch (Exception abc) {
                mBluetoothLeService.disconnect();
                return;
            }


            Decode_Summary_Wristband dsdecode = new Decode_Summary_Wristband(SummaryArray);
            Data_Summary RawSummaryData = dsdecode.decode();
            Log.d("DebugMessage", "First Summary Get" + RawSummaryData.getLatestDate() + "  " + RawSummaryData.getLatestTime()
                    + "  " + RawSummaryData.getTotalMinute() + "  " + RawSummaryData.getPointerMinute() + "  " + RawSummaryData.getResetTimes()
                    + "  Daily: " + RawSummaryData.getTotalDaily() + "  " + RawSummaryData.getPointerDaily());

            // Stamp the summary with the current date and time
            SimpleDateFormat DateFormat = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);

            RawSummaryData.setLatesDate(DateFormat.format(cal.getTime()));
            RawSummaryData.setLatestTime(TimeFormat.format(cal.getTime()));


            if (dsdecode.isValidate() == false) {
                mBluetoothLeService.disconnect();
                return;
            } else {


                RawSummaryData.setUUID(ConAdd);

                Data_Summary LastSummary = db.SummaryReadData(ConAdd);


                if (LastSummary != null && LastSummary.getPointerMinute() > RawSummaryData.getPointerMinute())
                {
                    db.SummaryDeleteData(ConAdd);
                    LastSummary = null;
                }




                int TotalPacket = RawSummaryData.getPointerSession();
                Log.d("DebugMessage", "Number of workout will get: " + TotalPacket);
                SessionPacket = new SessionDataSeperator(TotalPacket);


                int counterMinute = 10080;

                if (LastSummary != null && !RawSummaryData.getLatestDate().startsWith("13") ) {


                    WatchReset = false;


                    Calendar LastUpdateDate = Calendar.getInstance();
                    Calendar CurrentUpdateDate = Calendar.getInstance();

                    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
                    try {
                        LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate()));
                        CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()));
                    } catch (Exception E2) {
                    }


                    long LastDate = LastUpdateDate.getTimeInMillis();
                    long CurDate = CurrentUpdateDate.getTimeInMillis();
                    long timediff = CurDate - LastDate;


                    if (timediff >= 604800000) {


                        if (RawSummaryData.getTMinuteMax() == false)
                            counterMinute = RawSummaryData.getPointerMinute();
                    } else {
                        if (RawSummaryData.getPointerMinute() >= LastSummary.getPointerMinute())
                            counterMinute = RawSummaryData.getPointerMinute() - LastSummary.getPointerMinute();
                        else {

                            counterMinute = (10080 - LastSummary.getPointerMinute()) + RawSummaryData.getPointerMinute();
                        }


                        format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        int CalDifference = 20000;

                        try {
                            LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate() + " " + LastSummary.getLatestTime()));
                            CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate() + " " + RawSummaryData.getLatestTime()));
                            LastUpdateDate.set(Calendar.SECOND, 0);
                            CurrentUpdateDate.set(Calendar.SECOND, 0);

                            LastDate = LastUpdateDate.getTimeInMillis();
                            CurDate = CurrentUpdateDate.getTimeInMillis();
                            timediff = CurDate - LastDate;


                            CalDifference = Math.abs((int) (timediff / (60 * 1000)));

                        } catch (Exception E2) {
                        }
                        if (counterMinute > CalDifference)
                            counterMinute = CalDifference;


                    }


                    ReadSummary = RawSummaryData;


                    if(RawSummaryData.getLatestDate().startsWith("13"))
                    {
                        SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd");
                        Calendar now = Calendar.getInstance();

                        RawSummaryData.setLatesDate(format2.format(now.getTime()));
                        RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(now.getTime()) );
                    }


                    if (ReadSummary.getPointerDaily() > LastSummary.getPointerDaily())
                        DailyCounter = ReadSummary.getPointerDaily() - LastSummary.getPointerDaily();
                    else
                        DailyCounter = 30 - LastSummary.getPointerDaily() + ReadSummary.getPointerDaily();

                    if (DailyCounter > ReadSummary.getTotalDaily())
                        DailyCounter = ReadSummary.getTotalDaily();

                    LastDate = Calendar.getInstance().getTimeInMillis() % 60000;


                    final int minuteCounter = counterMinute;
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                        if (minuteCounter > 0) {
                                            {
                                                if (PointerAddress == 1) {
                                                    PointerAddress = 3;
                                                    PminuteCounter = minuteCounter;

                                                    WriteDownBLELog("Request Minute: " + minuteCounter);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                                }
                                            }
                                        } else {
                                            if (SessionPacket.getStart() > 0 && FirstTimeWorkout) {
                                                PointerAddress = 6;
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
                                            } else {

                                                SaveAllDataToDataBase();
                                            }
                                        }


                                    }
                                }
                            }, 0);

                } else {


                    if (RawSummaryData.getResetTimes() > 0 && !RawSummaryData.getLatestDate().startsWith("13"))
                    {

                        Log.d("DebugMessage", "First Time Reset Watch");
                        WatchReset = true;
                        ReadSummary = RawSummaryData;
                        SummaryPacket = new SummaryDataSeperator(RawSummaryData.getResetTimes(), 0);
                        SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {

                                        if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                            if (PointerAddress == 1) {
                                                Log.d("DebugMessage", "Cmd Send");
                                                PointerAddress = 5;
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
                                            }
                                        }
                                    }
                                }, 500);

                    } else {

                        WatchReset = false;


                        if(RawSummaryData.getLatestDate().startsWith("13"))
                        {
                            SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd");
                            Calendar LastUpdateDate = Calendar.getInstance();

                            RawSummaryData.setLatesDate(format2.format(LastUpdateDate.getTime()));
                            RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(LastUpdateDate.getTime()) );
                        }


                        ReadSummary = RawSummaryData;


                        int counterMinuteBig = 10080;


                        if (RawSummaryData.getTMinuteMax() == false)
                            counterMinuteBig = RawSummaryData.getPointerMinute();

                        if (RawSummaryData.getTDailyMax() == true)
                            DailyCounter = 23;
                        else
                            DailyCounter = RawSummaryData.getPointerDaily();

                        if (DailyCounter > ReadSummary.getTotalDaily())
                            DailyCounter = ReadSummary.getTotalDaily();


                        final int minuteCounterBig = counterMinuteBig;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {

                                        if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                            if (minuteCounterBig > 0)
                                            {
                                                Log.d("DebugMessage","Path 2 "+minuteCounterBig);

                                                if (PointerAddress == 1) {

                                                    PointerAddress = 3;
                                                    PminuteCounter = minuteCounterBig;

                                                    WriteDownBLELog("Request Minute: "+minuteCounterBig);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounterBig));
                                                }
                                            } else {
                                                if (SessionPacket.getStart() > 0 && FirstTimeWorkout) {
                                                    PointerAddress = 6;
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
                                                } else {
                                                    Log.d("DebugMessage","Path 1");
                                                    SaveAllDataToDataBase();
                                                }
                                            }


                                        }
                                    }
                                }, 1200);
                    }

                }

            }
        }

    }

    private void DecodeResetData(String rawdata)
    {


        ReceivedData_Reset.add(rawdata);

        byte[] ResetArray;


        if(rawdata.startsWith("FF FF"))
        {


            ResetArray = new byte[32];
            int counter = 0;


            // Collect the 32 summary bytes from the hex text of the first two packets
            for(int x = 0;x+12<ReceivedData_Reset.get(0).length()-1;x=x+3)
            {
                String StringData = ""+ReceivedData_Reset.get(0).charAt(x+12)+ReceivedData_Reset.get(0).charAt(x+13);
                ResetArray[counter] = (byte)Integer.parseInt(StringData,16);
                counter++;
            }

            for(int x = 0;x+6<ReceivedData_Reset.get(1).length()-1;x=x+3)
            {
                String StringData = ""+ReceivedData_Reset.get(1).charAt(x+6)+ReceivedData_Reset.get(1).charAt(x+7);
                ResetArray[counter] = (byte)Integer.parseInt(StringData,16);
                counter++;
                if(counter==32) break;
            }

            WatchReset = true;
            Decode_Summary_Wristband dsdecode = new Decode_Summary_Wristband(ResetArray);
            Data_Summary RawSummaryData = dsdecode.decode();

            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);

            RawSummaryData.setLatesDate(format.format(cal.getTime()));
            RawSummaryData.setLatestTime(format2.format(cal.getTime()));

            SummaryPacket.SaveDateTime(RawSummaryData.getLatestDate(),RawSummaryData.getLatestTime(),RawSummaryData.getPointerMinute());

            RawSummaryData.setUUID(ConAdd);
            Data_Summary LastSummary = db.SummaryReadData(ConAdd);
            SimpleDateFormat LongFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar LastUpdateDate = Calendar.getInstance();


            if(LastSummary==null)
            {
                LastSummary = new  Data_Summary(0,0,0,0,0,0,0,"00:00:00","13-01-01");

            }



            ArrayList GetDateTime = SummaryPacket.getDataTime();

            try {
                LastUpdateDate.setTime(LongFormat.parse(LastSummary.getLatestDate() + " " + LastSummary.getLatestTime()));
            } catch (Exception E) {
                mBluetoothLeService.disconnect();
                return;
            }




            Calendar DateTime1 = Calendar.getInstance();
            try {
                DateTime1.setTime(LongFormat.parse((String)((HashMap)GetDateTime.get(0)).get("Data_Reset_Date")+" "+(String)((HashMap)GetDateTime.get(0)).get("Data_Reset_Time")));
            } catch (Exception E) {
                mBluetoothLeService.disconnect();
                return;
            }

            if(SummaryPacket.getRowOver()==true)
            {
                try {
                    DateTime1.setTime(LongFormat.parse((String)((HashMap)GetDateTime.get(1)).get("Data_Reset_Date")+" "+(String)((HashMap)GetDateTime.get(1)).get("Data_Reset_Time")));
                } catch (Exception E) {
                    mBluetoothLeService.disconnect();
                    return;
                }


                if(LastUpdateDate.getTimeInMillis()< DateTime1.getTimeInMillis())
                {
                    LastSummary.setLatesDate((String) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Date"));
                    LastSummary.setLatestTime((String) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Time"));
                    LastSummary.setPointerMinute((Integer) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Minute_Pointer"));
                }
                else
                {
                    SummaryPacket.setRowOver(false);
                }
            }




            int counterMinute = 10080;

            Calendar LastUpdateDate2 = Calendar.getInstance();
            Calendar CurrentUpdateDate = Calendar.getInstance();

            format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {
                LastUpdateDate2.setTime(format.parse(LastSummary.getLatestDate()+" "+LastSummary.getLatestTime()));
                CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()+" "+RawSummaryData.getLatestTime()));
            }
            catch(Exception E2)
            {
            }


            long DateDiff = CurrentUpdateDate.getTimeInMillis()-LastUpdateDate2.getTimeInMillis();
            if(DateDiff>=86400000)
            {

                if(RawSummaryData.getTMinuteMax()==false)
                {
                    if(RawSummaryData.getPointerMinute()>= LastSummary.getPointerMinute())
                        counterMinute = RawSummaryData.getPointerMinute()-LastSummary.getPointerMinute();
                    else
                        counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                    if(SummaryPacket.getRowOver()==true)
                        counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                }
                else
                {

                    if(SummaryPacket.getRowOver()==true)
                    {
                        if(RawSummaryData.getPointerMinute()> LastSummary.getPointerMinute())
                            counterMinute = RawSummaryData.getPointerMinute() - LastSummary.getPointerMinute();
                        else
                            counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                    }
                }
            }
            else
            {

                if(RawSummaryData.getPointerMinute()>= LastSummary.getPointerMinute())
                    counterMinute = RawSummaryData.getPointerMinute()-LastSummary.getPointerMinute();
                else
                    counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();



                format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                int CalDifference = 20000;

                try {
                    LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate()+" "+LastSummary.getLatestTime()));
                    CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()+" "+RawSummaryData.getLatestTime()));

                    DateDiff = CurrentUpdateDate.getTimeInMillis()-LastUpdateDate.getTimeInMillis();
                    CalDifference = (int)(Math.abs( DateDiff) /60000);
                }
                catch(Exception E2)
                {
                }
                if(counterMinute+1 == CalDifference || counterMinute > CalDifference)
                    counterMinute = CalDifference;

            }

            RawSummaryData.getTotalDaily();

            int TotalSession = RawSummaryData.getPointerSession();


            Log.d("DebugMessage","Number of workout will get: "+TotalSession);


            SessionPacket = new SessionDataSeperator(TotalSession);

            ReadSummary = RawSummaryData;
            SummaryPacket.SaveDateTime(RawSummaryData.getLatestDate(),RawSummaryData.getLatestTime(),RawSummaryData.getPointerMinute());



            if(RawSummaryData.getLatestDate().startsWith("13"))
            {
                SimpleDateFormat format3 = new SimpleDateFormat("yy-MM-dd");
                Calendar now = Calendar.getInstance();

                RawSummaryData.setLatesDate(format3.format(now.getTime()));
                RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(now.getTime()) );
            }

            if(RawSummaryData.getTDailyMax()==true)
                DailyCounter = 23;
            else
                DailyCounter = RawSummaryData.getPointerDaily();

            long LastDate = Calendar.getInstance().getTimeInMillis() % 60000;
            Log.d("DebugMessage","B");

            final int minuteCounter = counterMinute;
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            if(Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false)
                            {
                                if(PointerAddress==2)
                                {

                                    PointerAddress = 3;

                                    if(minuteCounter!=0)
                                    {
                                        PminuteCounter = minuteCounter;

                                        WriteDownBLELog("Request Minute: "+minuteCounter);
                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getMinuteData(minuteCounter));
                                    }
                                    else
                                    {
                                        if(SessionPacket.getStart()>0 && FirstTimeWorkout==true)
                                        {
                                            PointerAddress = 6;
                                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
                                        }
                                        else
                                        {

                                            SaveAllDataToDataBase();

                                        }
                                    }
                                }

                                Log.d("DebugMessage","Minute Command Get "+minuteCounter);
                            }
                        }
                    }, 500);
        }

    }
}
