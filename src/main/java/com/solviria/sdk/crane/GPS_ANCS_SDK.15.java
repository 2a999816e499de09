package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GPS_ANCS_SDK extends Service {

    static public BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    static private int PointerAddress  = 0;

    private DatabaseHandler_RaltaLix db;

    private String    ReceivedData_First;

    private int       ReceivedNumber       = 0;
    private int       WorkoutNumber        = 0;

    static private boolean BanAGPSOption = true;

    //GPS Session Info
    private ArrayList<HashMap<String, Object>>
                      GPSSession;

    // u-blox process
    private byte[]    bloxdata;

    private int       Blox_BufferPage;
    private int       Blox_BufferSize;
    private int       Blox_CheckAddress;
    private int       ReadAddress;

    private ArrayList<String>
                      BloxReceivedData;

    private ArrayList<String>
                      BlewatchReceivedData;

    //DataSync
    private int       Request_Call;
    private int       Request_Interval;
    private String    IntervalSpeed;

    private boolean   AutoAGPSOption_off, AutoDummy_off;
    private boolean   Read_GPS_Sync;

    private boolean   Session_Decode;

    private int       DeviceVersion;

    private Handler   HdlrAPSOption;
    private Handler   HdlrDummy;

    private SharedPreferences Prefs;

    private void Nordic_Decode_GPSSessionInfo(String strBuf){
        BlewatchReceivedData.add(strBuf);

        //As Received Flag off. Therefore, first packet will cancel "Send_Dummy_data"
        if(!AutoDummy_off){
            AutoDummy_off = true;

            try {
                HdlrDummy.removeCallbacksAndMessages(null);
            } catch (Exception E){
                //Do nothing
            }
        }

        //"FF FF" marks the tail packet
        if (strBuf.startsWith("FF FF") ){
            if(BlewatchReceivedData.get(0).equals(ReceivedData_First) ){
                Log.d("GPS_ANCS_SDK", "5891 : *** same  Nordic_Decode_GPSSessionInfo ");
            }

            ReceivedData_First = BlewatchReceivedData.get(0);

            if(BlewatchReceivedData.get(0).startsWith("01")){
                int[] iPacketSize= new int[1];
                iPacketSize[0]  =  Integer.parseInt(""
                                +  BlewatchReceivedData.get(0).charAt(10)
                                +  BlewatchReceivedData.get(0).charAt(9)
                                +  BlewatchReceivedData.get(0).charAt(7)
                                +  BlewatchReceivedData.get(0).charAt(6)
                                , 16) ;

                Log.d("GPS_ANCS_SDK", "5393 : PacketSize = "
                        + iPacketSize[0]);

                if(iPacketSize[0] > 0){
                    //10-byte records: [0~2]: session size, [4~9]: start time (ss mm hh dd MM yy)
                    byte[] session_info = new byte[10];

                    int command_addr = 12;
                    int pos = 0;
                    if(GPSSession.size()>0){
                        for(int i = GPSSession.size(); i>0 ; i--){
                            GPSSession.remove(i-1);
                        }
                    }
                    boolean dataCorrece = true;

                    while(command_addr < BlewatchReceivedData.get(0).length()){
                        session_info[pos]= (byte) Integer.parseInt(""
                                           + BlewatchReceivedData.get(0).charAt(command_addr)
                                           + BlewatchReceivedData.get(0).charAt(command_addr + 1),
                                           16); // Session Info Data Only
                        pos++;
                        if(pos == 10){
                              HashMap<String, Object> Hasdata = new
                                  HashMap<String, Object>();

                              int session_address =
                                  ((session_info[2] & 0xFF) << 16) +
                                  ((session_info[1] & 0xFF) <<  8) +
                                  ((session_info[0] & 0xFF)) ;

                              String cdTime =  "20"
                                               + ((session_info[9] & 0xFF) < 10 ? "0" : "") + (session_info[9] & 0xFF) +
                                               "-" + ((session_info[8] & 0xFF) < 10 ? "0" : "") + (session_info[8] & 0xFF) +
                                               "-" + ((session_info[7] & 0xFF) < 10 ? "0" : "") + (session_info[7] & 0xFF) +
                                               " " + ((session_info[6] & 0xFF) < 10 ? "0" : "") + (session_info[6] & 0xFF) +
                                               ":" + ((session_info[5] & 0xFF) < 10 ? "0" : "") + (session_info[5] & 0xFF) +
                                               ":" + ((session_info[4] & 0xFF) < 10 ? "0" : "") + (session_info[4] & 0xFF);

                              if( session_info[9]>99 || session_info[8]==0 || session_info[8] >12 ||
                                  session_info[7]==0 || session_info[7] > 31|| session_info[6] >24 ||
                                  session_info[5]>59 || session_info[4] > 59){
                                        String err ="======\nStartTime_session : "
                                                   + String.format(Locale.US, "%02X", session_info[4]) + " "
                                                   + String.format(Locale.US, "%02X", session_info[5]) + " "
                                                   + String.format(Locale.US, "%02X", session_info[6]) + " "
                                                   + String.format(Locale.US, "%02X", session_info[7]) + " "
                                                   + String.format(Locale.US, "%02X", session_info[8]) + " "
                                                   + String.format(Locale.US, "%02X", session_info[9]);

                                        for(int i = 0; i < BlewatchReceivedData.size() ;i++)
                                             err += "\n40| " + BlewatchReceivedData.get(i);

                                        Exclamation_Add(2, err);

                                        session_address = 0;
                                        dataCorrece = false;
                              }

                              //Session_Address, Session_Date, Session_Size
                              Hasdata.put("Session_Address", GPSSession.size() + 1);
                              Hasdata.put("Session_Date", cdTime);
                              Hasdata.put("Session_Size", session_address);

                              GPSSession.add(Hasdata);
                              Log.d("GPS_ANCS_SDK", "5464 : Session " + GPSSession.size() + " : "
                                              + cdTime + " " + session_address);
                              pos = 0;
                        }
                        command_addr += 3;
                    }

                    //following packets; a record may span packets, so pos carries over
                    for(int i=1; i<BlewatchReceivedData.size(); i++){
                        command_addr = 6;

                        while(command_addr < BlewatchReceivedData.get(i).length() - 2){
                            session_info[pos] = (byte) Integer.parseInt(""
                                                + BlewatchReceivedData.get(i).charAt(command_addr)
                                                + BlewatchReceivedData.get(i).charAt(command_addr + 1),
                                                16); // Session Info Data Only
                            pos++;
                            if(pos == 10){
                                  HashMap<String, Object> Hasdata = new
                                      HashMap<String, Object>();

                                  int session_address =
                                      ((session_info[2] & 0xFF) << 16) +
                                      ((session_info[1] & 0xFF) <<  8) +
                                      ((session_info[0] & 0xFF)) ;

                                  String cdTime =  "20"
                                                   + (session_info[9] < 10 ? "0" : "") + (session_info[9])       +
                                                   "-" + ((session_info[8] & 0xFF) < 10 ? "0" : "") + (session_info[8] & 0xFF) +
                                                   "-" + ((session_info[7] & 0xFF) < 10 ? "0" : "") + (session_info[7] & 0xFF) +
                                                   " " + ((session_info[6] & 0xFF) < 10 ? "0" : "") + (session_info[6] & 0xFF) +
                                                   ":" + ((session_info[5] & 0xFF) < 10 ? "0" : "") + (session_info[5] & 0xFF) +
                                                   ":" + ((session_info[4] & 0xFF) < 10 ? "0" : "") + (session_info[4] & 0xFF);

                                  if(session_info[9]>99    || session_info[8]==0 || session_info[8]>12 ||
                                     session_info[7] == 0  || session_info[7]>31 || session_info[6] >24 ||
                                     session_info[5] >59   || session_info[4]>59){
                                            Exclamation_Add(2
                                                           , "======\nStartTime_session : "
                                                           + String.format(Locale.US, "%02X", session_info[4]) + " "
                                                           + String.format(Locale.US, "%02X", session_info[5]) + " "
                                                           + String.format(Locale.US, "%02X", session_info[6]) + " "
                                                           + String.format(Locale.US, "%02X", session_info[7]) + " "
                                                           + String.format(Locale.US, "%02X", session_info[8]) + " "
                                                           + String.format(Locale.US, "%02X", session_info[9]));

                                            session_address = 0;
                                            dataCorrece = false;
                                  }

                                  //Session_Address, Session_Date, Session_Size
                                  Hasdata.put("Session_Address", GPSSession.size() + 1);
                                  Hasdata.put("Session_Date", cdTime);
                                  Hasdata.put("Session_Size", session_address);

                                  GPSSession.add(Hasdata);
                                  Log.d("GPS_ANCS_SDK", "5102 : Session " + GPSSession.size() + " : "
                                                  + cdTime + " " + session_address);
                                  Debug_Logging("GPS_ANCS_SDK : 5103 : Session " + GPSSession.size() + " : "
                                                                       + cdTime + " " + session_address);
                                  pos = 0;
                            }
                            command_addr+=3;
                        }
                    }

                    db.DeleteGPSSummaryInfoAllData();

                    //if any record was invalid, don't write the db
                    if(dataCorrece && GPSSession.size() > 0)
                        db.GPSSessionCreateData(GPSSession);

                    Send_GPS_session_info();
                } else { //iPacketSize[0] <= 0
                    db.DeleteGPSSummaryInfoAllData();
                    Send_GPS_session_info();
                }
            }

             else {
                Log.d("GPS_ANCS_SDK", "5383 : disconnect(103)");
                Debug_Logging("WB_ANCS_SDK 5384 : disconnect(103)");

                Exclamation_Add(16, "======\n" +
                                "BlewatchReceivedData(0) not (01) ");
                mBluetoothLeService.disconnect(103);
            }
        }
    };

    private void Nordic_Decode_GPSData(String strBuf){
        BlewatchReceivedData.add(strBuf);

        //As Receive Flag off. Therefore, first packet will cancel "Send_Dummy_data"
        if(!AutoDummy_off){
            AutoDummy_off = true;

            try {
                HdlrDummy.removeCallbacksAndMessages(null);
            } catch (Exception E){
                //Do nothing
            }
        }

        //"FF FF" marks the tail packet
        if (strBuf.startsWith("FF FF") ){

            if(DeviceVersion > 425){
                DecodeAssignedSession();
            } else {
                Log.d("GPS_ANCS_SDK", "8532 : Nordic_Decode_GPSData --> "
                             + "Skip_GPS_three_registers");
                Debug_Logging("GPS_ANCS_SDK\t8533 : Nordic_Decode_GPSData --> "
                                                    + "Skip_GPS_three_registers");

                Session_Decode = true;

                Read_GPS_Sync = false;

                Skip_GPS_three_registers();
            }
        }
    };

    private void DecodeAssignedSession(){
        if(BlewatchReceivedData.get(0).startsWith("01")){
            int    i;
            int[]  iPacketSize= new int[1];
            int[]  wholeData;

            //packet size: three bytes, least significant first
            i = Integer.parseInt(""
                +  BlewatchReceivedData.get(0).charAt(12)
                +  BlewatchReceivedData.get(0).charAt(13)
                , 16) ;
            iPacketSize[0] = (i & 0xFF);

            i = Integer.parseInt(""
                    +  BlewatchReceivedData.get(0).charAt(15)
                    +  BlewatchReceivedData.get(0).charAt(16)
                    , 16) ;
            iPacketSize[0] += ((i & 0xFF) << 8);

            i = Integer.parseInt(""
                    +  BlewatchReceivedData.get(0).charAt(18)
                    +  BlewatchReceivedData.get(0).charAt(19)
                    , 16) ;
            iPacketSize[0] += ((i & 0xFF) << 16);

            Log.d("GPS_ANCS_SDK", "8580 : BlewatchReceivedData.size, intValue{2..0], PacketSize = "
                                 + BlewatchReceivedData.size() + ", "
                                 + ((iPacketSize[0]& 0x00FF0000) >> 16) + "|"
                                 + ((iPacketSize[0]& 0x0000FF00) >> 8)  + "|"
                                 + (iPacketSize[0] & 0x000000FF) + ", "
                                 + iPacketSize[0]);

            wholeData = new int[iPacketSize[0] + 2]; //two extra slots for the end markers
            i = 0;

            int counter = 0;

            while(i + 12 < BlewatchReceivedData.get(0).length()){
                byte a = (byte) Integer.parseInt(""
                         + BlewatchReceivedData.get(0).charAt(i + 12)
                         + BlewatchReceivedData.get(0).charAt(i + 13),
                         16);

                if(counter < iPacketSize[0]){
                    wholeData[counter] = a;
                    counter++;
                } else {
                    Log.d("GPS_ANCS_SDK", "8610 : counter size = " + counter + "|" + a);
                }

                i += 3;
            }

            for(int packageNumber=1 ; packageNumber < BlewatchReceivedData.size(); packageNumber++){
                i = 0; //data starts after the 3-byte packet header

                while(i + 6 < BlewatchReceivedData.get(packageNumber).length() - 2){
                    byte a = (byte) Integer.parseInt(""
                            + BlewatchReceivedData.get(packageNumber).charAt(i + 6 )
                            + BlewatchReceivedData.get(packageNumber).charAt(i + 7 ),
                            16);

                    if(counter < iPacketSize[0]){
                        wholeData[counter] = a;
                        counter++;
                    } else {
                       Log.d("GPS_ANCS_SDK", "8610 : counter size = " + counter + "|" + a);
                    }

                    i+=3;
                }
            }

            if(iPacketSize[0] != counter)
               Log.d("GPS_ANCS_SDK", "8615 : counter size = " + counter);

            Log.d("GPS_ANCS_SDK", "8619 : Get all summary packet!!!!");

            wholeData[counter] = 0x1000;
            counter++;

            wholeData[counter] = 0x1000;
            Log.d("GPS_ANCS_SDK", "5411 : ReceivedInfo : counter input = " + counter);

            try{
                DecodeBLEWatch(wholeData);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.d("GPS_ANCS_SDK", "8466 : send - Send_GPS_data_finish()");
                        Send_GPS_data_finish();
                       }
                    }, 750);
            } catch(Exception e) {
                //Do nothing
            }

            Log.d("GPS_ANCS_SDK", "5436 : Check Received and Total: "
                    + ReceivedNumber + "  " + WorkoutNumber);

            Log.d("GPS_ANCS_SDK", "5437 : Assume Receive Number and WorkoutNumber is not exist");
        }
        else
        {
            Log.d("GPS_ANCS_SDK", "8550 : disconnect(104)");
            Debug_Logging("GPS_ANCS_SDK\t8551 : disconnect(104)");

            Exclamation_Add(2, "======\n" +
                    "BlewatchReceivedData(0) not (01) ");

            mBluetoothLeService.disconnect(104);
        }
    }

    private void GPSData_Start_Blox(String strBuf){
        BloxReceivedData.add(strBuf);

        if(strBuf.startsWith("01 00 00 00")
            || Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false))
        {
            if(IntervalSpeed.equals("any_interval")
                || IntervalSpeed.equals("slow_interval")){
                Log.d("GPS_ANCS_SDK", "5881 : Request_Call_4 : Request_Interval_6");

                Request_Call = 4;
                Request_Interval = 6;

                Read_BLE_Interval();
            } else {
                try{
                    AutoDummy_off = true;

                    AutoAGPSOption_off = true;
                    BanAGPSOption      = false;

                    try {
                        HdlrAPSOption.removeCallbacksAndMessages(null);
                        HdlrDummy.removeCallbacksAndMessages(null);
                    } catch (Exception E){
                        //Do nothing
                    }

                    if(Prefs.getBoolean("DEBUG_Show_Toast", false)){
                         if(Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false))
                             Toast.makeText(getApplicationContext(), "compulusory u-blox upload"
                                     , Toast.LENGTH_SHORT).show();
                         else
                             Toast.makeText(getApplicationContext(), "Start u-blox upload"
                                 , Toast.LENGTH_SHORT).show();
                    }

                    FileInputStream fileIS = new FileInputStream
                            (Environment.getExternalStorageDirectory().getPath()
                                   + "/mgaoffline_raw.ubx");

                    fileIS.read(bloxdata, 0, 1024);
                    fileIS.close();

                    //1st Page : starting sending U-blox
                    Blox_BufferPage = 0;

                    byte[] U_Blox_Data = new byte[Blox_BufferSize + 2];

                    U_Blox_Data[0] = 0x4A;
                    U_Blox_Data[1] = 0x00;

                    //U_Blox_Data[1] holds the byte sum of the payload
                    for(int Ct = 0; Ct < Blox_BufferSize; Ct++){
                          U_Blox_Data[Ct + 2] = bloxdata[Ct];
                          U_Blox_Data[1] += bloxdata[Ct];
                    }

                    Blox_CheckAddress = Blox_BufferSize;
                    PointerAddress    = 0x4A;

                    BloxReceivedData.clear();
                    BloxReceivedData = new ArrayList<String>();

                    Log.d("GPS_ANCS_SDK", "5764 : UpdateBlox : ReadAddress = " + ReadAddress);

                    SendRequestWristband(mBluetoothLeService.getSupportGattServices()
                                                                     , U_Blox_Data);
                } catch (Exception E) {
                    Log.i("FO", "exception=" + E);
                    Log.d("GPS_ANCS_SDK", "5771 : ERROR on GPSData_Start_Blox");
                }
            }
        } else {
            Log.d("GPS_ANCS_SDK", "5774 : No need to update u-blox : data_length = "
                         + strBuf.length());

            Debug_Logging("WB_ANCS_SDK 5775 : No need to update u-blox : data_length = "
                           + strBuf.length());

            Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();

            AutoDummy_off      = true;
            AutoAGPSOption_off = true;
            BanAGPSOption      = false;

            try {
                HdlrDummy.removeCallbacksAndMessages(null);
                HdlrAPSOption.removeCallbacksAndMessages(null);
            } catch (Exception E){
                //Do nothing
            }

          //length=12
          if(strBuf.length() == 12 ){
                RetrieveDataSummary();
          } else {
             Log.d("GPS_ANCS_SDK", "5791 : disconnect(100) by GPSData_Start_Blox length > 12 ");
             Debug_Logging("WB_ANCS_SDK : disconnect(100) by GPSData_Start_Blox > 12 ");

             Exclamation_Add(1, "======\n" +
                                "GPSData_Start_Blox length > 12");
             mBluetoothLeService.disconnect(100);
          }
       }
    }
}
