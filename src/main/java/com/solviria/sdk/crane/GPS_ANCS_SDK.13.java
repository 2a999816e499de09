package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.Decode_Daily_RaltaLix;
import com.raltalix.ble.Decode_Eightbyte_RaltaLix;
import com.raltalix.ble.Decode_Fourbyte_RaltaLix;
import com.raltalix.ble.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPS_ANCS_SDK extends Service {
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private boolean AutoDummy_off;
    private int CycleCount;
    private int DailyCounter;
    private ArrayList<Data_Daily_RaltaLix> DailySaveData;
    private Handler HdlrDummy;
    private ArrayList<Data_Fourbyte_RaltaLix> MinuteSaveData;
    private SharedPreferences Prefs;
    private ArrayList<String> ReceivedData_Daily;
    private ArrayList<String> ReceivedData_Minute;
    private String ReceivedData_First;
    private int RunCount;
    private int SwimCount;
    private Data_Summary_RaltaLix SummarySaveData;
    private SummaryDataSeperator SummaryPacket;
    private boolean WatchReset;
    private static int PointerAddress=0;
    private boolean FirstTimeWorkout;

    private void Nordic_Decode_MinuteData(String Recevied) {

        SimpleDateFormat ft;
        Calendar initialTime_cal;

        ReceivedData_Minute.add(Recevied);
        if(!AutoDummy_off){
            AutoDummy_off=true;
            try{ HdlrDummy.removeCallbacksAndMessages(null); }catch(Exception ex){}
        }
        if(Recevied.startsWith("")){
            if(ReceivedData_Minute.get(0).equals(ReceivedData_First)){
                Log.d("GPS_ANCS_SDK","6876 : *** same  Nordic_Decode_MinuteData ");
                Exclamation_Add(16,"======\nDuplication of  Nordic_Decode_MinuteData");
            }

            ReceivedData_First=ReceivedData_Minute.get(0);

            if(!ReceivedData_Minute.get(0).startsWith("01")&&!ReceivedData_Minute.get(0).startsWith("FF")){
                Log.d("GPS_ANCS_SDK","disconnect(41)"); Debug_Logging("GPS_ANCS_SDK : disconnect(41)");
                Exclamation_Add(2, "======\nMinuteData(0) not startWith (01) ");
                mBluetoothLeService.disconnect(41);
                return;
            }

            byte[] FileContent = new byte[80640];
            int Real_size_total_temp = 0;
            int Head_Eightbyte;
            try {
                Head_Eightbyte = Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(9) + ReceivedData_Minute.get(0).charAt(10) + ReceivedData_Minute.get(0).charAt(6) + ReceivedData_Minute.get(0).charAt(7), 16);
                int p1 = 0;
                while ((p1 + 12) < ReceivedData_Minute.get(0).length()) {
                    if (Real_size_total_temp >= FileContent.length) {
                        throw new IndexOutOfBoundsException("Minute data exceeds buffer");
                    }
                    FileContent[Real_size_total_temp] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(p1 + 12) + ReceivedData_Minute.get(0).charAt(p1 + 13), 16);
                    p1 = p1 + 3;
                    Real_size_total_temp++;
                }
                Log.d("GPS_ANCS_SDK","6907 : Nordic_Decode_MinuteData : ReceivedData_Minute_sizes = "+ReceivedData_Minute.size());
                Debug_Logging("GPS_ANCS_SDK : 6908 : Nordic_Decode_MinuteData : ReceivedData_Minute_sizes = "+ReceivedData_Minute.size());
                for (int h = 1; h < ReceivedData_Minute.size(); h++) {
                    p1 = 0;
                    while ((p1 + 6) < (ReceivedData_Minute.get(h).length() - 2)) {
                        if (Real_size_total_temp >= FileContent.length) {
                            throw new IndexOutOfBoundsException("Minute data exceeds buffer");
                        }
                        FileContent[Real_size_total_temp] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(h).charAt(p1 + 6) + ReceivedData_Minute.get(h).charAt(p1 + 7), 16);
                        p1 = p1 + 3;
                        Real_size_total_temp++;
                    }
                }
            } catch (Exception ex) {
                if (mBluetoothLeService!=null) {
                    Log.d("GPS_ANCS_SDK","disconnect(41)");
                    Debug_Logging("GPS_ANCS_SDK : disconnect(41)");
                    mBluetoothLeService.disconnect(41);
                }
                return;
            }
            byte[] temp1 = new byte[Real_size_total_temp];
            for (int t1 = 0; t1 < Real_size_total_temp; t1++) {
                temp1[t1] = FileContent[t1];
            }

            Log.d("GPS_ANCS_SDK", "7122 : Check Number of 8 byte: " + Head_Eightbyte + "|" + Real_size_total_temp);
            Log.d("GPS_ANCS_SDK","7123 : Total minute byte in the data: "+Real_size_total_temp);
            Debug_Logging("GPS_ANCS_SDK : 7124 : Check Number of 8 byte: " + Head_Eightbyte + "|" + Real_size_total_temp);

            ArrayList<byte[]> Datalist = new ArrayList<byte[]>();
            Datalist.add(temp1);

            Log.d("GPS_ANCS_SDK","7131 : Check 4 / 8: "+SummarySaveData.getEigbtByte());
            Debug_Logging("GPS_ANCS_SDK : 7132 : Check 4 / 8: "+SummarySaveData.getEigbtByte());

            if(SummarySaveData.getEigbtByte()){
                //Eightbyte decode
                Decode_Eightbyte_RaltaLix Eight_1 = new Decode_Eightbyte_RaltaLix(Datalist);
                try {
                    ft = new SimpleDateFormat("");
                    initialTime_cal = Calendar.getInstance();
                    initialTime_cal.setTime(ft.parse(SummarySaveData.getLatestDate()+" "+SummarySaveData.getLatestTime()));
                    Log.d("GPS_ANCS_SDK","7143 : Start Minute Data Decode! Reset? "+WatchReset);
                    Debug_Logging("GPS_ANCS_SDK : 7144 : Start Minute Data Decode! Reset? "+WatchReset);
                    if(WatchReset) {
                        MinuteSaveData = Eight_1.decodeReset(SummaryPacket.getDataTime(), initialTime_cal);
                    }else {
                        MinuteSaveData = Eight_1.decode(initialTime_cal);
                    }
                    if (Eight_1.getExclamNum() != 0)
                        Exclamation_Add(Eight_1.getExclamNum(), "======\nDecode 8 bytes");

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("GPS_ANCS_SDK","disconnect(42)");
                    Debug_Logging("GPS_ANCS_SDK : disconnect(42)");
                    mBluetoothLeService.disconnect(42);
                    return;
                }

                Log.d("GPS_ANCS_SDK","7166 : MinuteSaveData.Size | Daily Counter = "+MinuteSaveData.size()+"|"+DailyCounter);
                Debug_Logging("GPS_ANCS_SDK 7167 : MinuteSaveData.Size | Daily Counter = "+MinuteSaveData.size()+"|"+DailyCounter);
                if(DailyCounter!=0){
                    Log.d("GPS_ANCS_SDK","7170 : Have Daily data = "+DailyCounter);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                if (PointerAddress==3){
                                    PointerAddress = 4;
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                }else {
                                    Log.d("GPS_ANCS_SDK", "disconnect(43)");
                                    Debug_Logging("WB_ANCS_SDK : disconnect(43)");
                                    mBluetoothLeService.disconnect(43);
                                }
                            }
                        }
                    }, 750L);
                    return;
                }

                if((!(SwimCount==0)&&FirstTimeWorkout)||(!(CycleCount==0)&&FirstTimeWorkout)||(!(RunCount==0)&&FirstTimeWorkout)){

                }else {
                    Log.d("GPS_ANCS_SDK", "7239 : COMMAND 0x2A and DATA 0x00");
                    Debug_Logging("WB_ANCS_SDK : 7240 : COMMAND 0x2A and DATA 0x00");
                    Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
                    SaveAllDataToDataBase();
                }

            }else{
                //Fourbyte decode
                Decode_Fourbyte_RaltaLix Four_1 = new Decode_Fourbyte_RaltaLix(Datalist);

                try {
                    ft = new SimpleDateFormat("");
                    initialTime_cal = Calendar.getInstance();
                    initialTime_cal.setTime(ft.parse(SummarySaveData.getLatestDate()+" "+SummarySaveData.getLatestTime()));
                    Log.d("GPS_ANCS_SDK","7261 : Start Minute Data Decode! Reset?"+WatchReset);
                    if(WatchReset) {
                        MinuteSaveData = Four_1.decodeReset(SummaryPacket.getDataTime(), initialTime_cal);
                    }else {
                        MinuteSaveData = Four_1.decode(initialTime_cal);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("","disconnect(44)");
                    Debug_Logging("");
                    mBluetoothLeService.disconnect(44);
                    return;
                }
                Log.d("GPS_ANCS_SDK","8918 : Daily Counter = "+DailyCounter);
                Debug_Logging("WB_ANCS_SDK 8919 : Daily Counter = "+DailyCounter);
                //Go to get Daily Data.
                if(DailyCounter!=0)
                {Log.d("","8434 : Have Daily data "+DailyCounter);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            if(!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                if (PointerAddress==3){
                                    PointerAddress = 4;
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                }else {
                                    Log.d("", "disconnect(45)");
                                    Debug_Logging("");
                                    mBluetoothLeService.disconnect(45);
                                }
                            }
                        }}, 750L);
                    return;
                }
                //Do unfinished workout
                if ((!(SwimCount==0)&&FirstTimeWorkout)){
                    byte [] command = {};
                    PointerAddress = 6;
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                    return;
                }else if ((!(CycleCount==0)&&FirstTimeWorkout)){
                    PointerAddress = 9;
                    byte [] command = {};
                    PointerAddress = 9;
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                    return;
                }else if ((!(RunCount==0)&&FirstTimeWorkout)){
                    PointerAddress = 12;
                    byte [] command = {};
                    PointerAddress = 12;
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                    return;
                }else {
                    Log.d("", "8993 : COMMAND 0x2A and DATA 0x00");
                    Debug_Logging("");
                    Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
                    SaveAllDataToDataBase();
                }
            }


        }

    }

    private void Nordic_Decode_DailyData(String Recevied) {

        ReceivedData_Daily.add(Recevied);
        if (!Recevied.startsWith("")){

        }else {
            if(!ReceivedData_Daily.get(0).startsWith("01")){
                Log.d("GPS_ANCS_SDK","7738 : disconnect(101)"); Debug_Logging("WB_ANCS_SDK : 7738 : disconnect(101)");
                Exclamation_Add(2, "======\nReceivedData_Daily(0) not startWith (01) ");
                mBluetoothLeService.disconnect(101);
                return;
            }
            byte[] FileContent = new byte[1400];
            int Real_size_total_temp;
            try {
                int p1 = 0;
                Real_size_total_temp = 0;
                while((p1+12)<ReceivedData_Daily.get(0).length()){
                    if(Real_size_total_temp>=FileContent.length){
                        throw new IndexOutOfBoundsException("Daily data exceeds buffer");
                    }
                    FileContent[Real_size_total_temp]	= (byte) Integer.parseInt(""+ReceivedData_Daily.get(0).charAt(p1+12)+ReceivedData_Daily.get(0).charAt(p1+13),16);
                    p1=p1+3;
                    Real_size_total_temp++;
                }
                for(int h=1;h<ReceivedData_Daily.size();h++){
                    p1=0;
                    while((p1+6)<(ReceivedData_Daily.get(h).length()-2)){
                        if(Real_size_total_temp>=FileContent.length){
                            throw new IndexOutOfBoundsException("Daily data exceeds buffer");
                        }
                        FileContent[Real_size_total_temp]	= (byte) Integer.parseInt(""+ReceivedData_Daily.get(h).charAt(p1+6)+ReceivedData_Daily.get(h).charAt(p1+7),16);
                        p1=p1+3;
                        Real_size_total_temp++;
                    }
                }
            } catch (Exception ex){
                if (mBluetoothLeService!=null) {
                    Log.d("", "disconnect(46)");
                    Debug_Logging("");
                    mBluetoothLeService.disconnect(46);
                }
                return;
            }
            byte[] temp1 = new byte[Real_size_total_temp];
            for(int t1=0;t1<Real_size_total_temp;t1++){
                temp1[t1]=FileContent[t1];
            }

            DailySaveData = new ArrayList<Data_Daily_RaltaLix>();
            try {
                Log.d("","8535 : Noric_Decode_Daily_Wristband");
                Decode_Daily_RaltaLix Eight1 = new Decode_Daily_RaltaLix(temp1);
                DailySaveData = Eight1.decode();

            } catch (Exception ex) {
                Log.d("", "disconnect(47)");
                Debug_Logging("");
                mBluetoothLeService.disconnect(47);
                return;
            }
            //Do unfinished workout
            if ((!(SwimCount==0)&&FirstTimeWorkout)){
                byte [] command = {};
                PointerAddress = 6;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                return;
            }else if ((!(CycleCount==0)&&FirstTimeWorkout)){
                PointerAddress = 9;
                byte [] command = {};
                PointerAddress = 9;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                return;
            }else if ((!(RunCount==0)&&FirstTimeWorkout)){
                PointerAddress = 12;
                byte [] command = {};
                PointerAddress = 12;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), command);
                return;
            }else {
                Log.d("", "9101 : COMMAND 0x2A and DATA 0x00");
                Debug_Logging("");
                Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
                SaveAllDataToDataBase();
            }
        }

    }
}
