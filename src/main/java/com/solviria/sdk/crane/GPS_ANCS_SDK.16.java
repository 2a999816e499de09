package com.solviria.sdk.crane;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.SampleGattAttributes20;
import com.bridelio.ble.SampleGattAttributes;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class GPS_ANCS_SDK extends Service {

    private Handler HdlrAPSOption;

    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    private static boolean BanAGPSOption = true;

    private SharedPreferences Prefs;

    private static int PointerAddress = 0;

    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    private ArrayList<String> ReceivedData;
    private ArrayList<String> BloxReceivedData;

    //USED for AGPS Option
    private int Blox_BufferSize;
    private int Blox_CheckAddress;
    private int Blox_MaxAddress;
    private int Blox_BufferPage;
    private byte[] bloxdata;

    private boolean isBond;
    private String ConnectID;
    
    private boolean mDelay_compare_off;
    private boolean AutoAGPSOption_off;
    
    boolean send_ancs_in_progress;
    
    private final ServiceConnection mServiceConnection;
    
    
    private void SendServiceWristBand_P2(List<BluetoothGattService> gattServices, byte[] PacketForWristband, boolean AllowEncode) {
        // Send your message to desired WristBand.
        if (gattServices == null) {
           Log.d("GPS_ANCS_SDK", "disconnect(10)");
           mBluetoothLeService.disconnect(10);
            return;
        }

        BluetoothGattCharacteristic characteristicTxVoice = null;
        BluetoothGattCharacteristic characteristicRxVoice = null;

        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        for (BluetoothGattService gattService : gattServices) {

            String uuid = gattService.getUuid().toString();

            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    String mSvcCharUuid = gattCharacteristic.getUuid().toString();

                    if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST)) {
                        characteristicTxVoice = gattCharacteristic;
                    } else if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE)) {
                        characteristicRxVoice = gattCharacteristic;

                    }
                }
            } else if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    String mSvcCharUuid = gattCharacteristic.getUuid().toString();

                    if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_USER_INFO_NORDIC)) {
                        characteristicTxVoice = gattCharacteristic;
                    } else if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        characteristicRxVoice = gattCharacteristic;
                    }
                }
            }
        }
        if (characteristicTxVoice != null && characteristicRxVoice != null) {

            ReceivedData = new ArrayList<String>();

            if (AllowEncode == true) {

                String TempID = ConnectID;

                BigInteger BigID5 = new BigInteger(TempID.substring(15, 17),
                        16);
                BigInteger BigID4 = new BigInteger(TempID.substring(12, 14),
                        16);
                BigInteger BigID3 = new BigInteger(TempID.substring(3, 5), 16);
                BigInteger BigID2 = new BigInteger(TempID.substring(0, 2), 16);

                  // XOR each byte with a byte of the connect ID, chosen by position and shifted per group of four
                  for (int j = 0; j < PacketForWristband.length; j++) {
                       
                      byte[] PacketID2 = {PacketForWristband[j]};                      
                      BigInteger BigID15 = new BigInteger(PacketID2);
                       
                      if (j % 4 == 0) {
                           BigID15 = BigID15.xor(BigID5.shiftRight(j / 4));
                      } else if (j % 4 == 1) {
                            BigID15 = BigID15.xor(BigID4.shiftRight(j / 4));
                      } else if (j % 4 == 2) {                    
                            BigID15 = BigID15.xor(BigID3.shiftRight(j / 4));
                      } else if (j % 4 == 3) {                                       
                            BigID15 = BigID15.xor(BigID2.shiftRight(j /4 ));
                      }
                      PacketForWristband[j] = (byte) (BigID15.byteValue() & 0xff);
                      }
                    
            }
            mBluetoothLeService.writeCharacteristic(characteristicTxVoice, PacketForWristband);
        }

    }
    
    private void SendANCS_NewAnalogueLong_First(List<BluetoothGattService> gattServices, int RemoteVersion, String Blemac, String AncsText) {

        // Send your message to desired WristBand.
        if (AncsText == null) return;

        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(11);
                unbindService(mServiceConnection);
                isBond = false;
            } catch (Exception E) {

            }
            return;
        }

        BluetoothGattCharacteristic characteristicTxVoice = null;
        BluetoothGattCharacteristic characteristicRxVoice = null;

        for (BluetoothGattService gattService : gattServices) {

            String uuid = gattService.getUuid().toString();

            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    String mSvcCharUuid = gattCharacteristic.getUuid().toString();
                    if (mSvcCharUuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        characteristicTxVoice = gattCharacteristic;
                    } else if (mSvcCharUuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        characteristicRxVoice = gattCharacteristic;
                    }
                }
            }
        }
        if (characteristicTxVoice != null && characteristicRxVoice != null) {
            Log.d("DebugMessagee", "Check send to watch: " + AncsText);
            byte[] PacketForWristband = new byte[1];
            try {
                PacketForWristband = AncsText.getBytes("UTF8");
            } catch (Exception ed) {

            }

            send_ancs_in_progress = true;
            byte[] PacketForWristbandGPSfirst = {22, 1, (byte) RemoteVersion, 32,
                    (byte) Blemac.charAt(0), (byte) Blemac.charAt(1),
                    (byte) Blemac.charAt(2), (byte) Blemac.charAt(3),
                    (byte) Blemac.charAt(4),
                    45,
                    // first nine text bytes; '|' (124) is sent as 128, missing bytes as 0
                    (byte) ((PacketForWristband.length>=1)? (int)(PacketForWristband[0]&0xff)==124?(int)128:(int) (PacketForWristband[0] & 0xff):0),
                    (byte) ((PacketForWristband.length>=2)? (int)(PacketForWristband[1]&0xff)==124?(int)128:(int) (PacketForWristband[1] & 0xff):0),
                    (byte) ((PacketForWristband.length>=3)? (int)(PacketForWristband[2]&0xff)==124?(int)128:(int) (PacketForWristband[2] & 0xff):0),
                    (byte) ((PacketForWristband.length>=4)? (int)(PacketForWristband[3]&0xff)==124?(int)128:(int) (PacketForWristband[3] & 0xff):0),
                    (byte) ((PacketForWristband.length>=5)? (int)(PacketForWristband[4]&0xff)==124?(int)128:(int) (PacketForWristband[4] & 0xff):0),
                    (byte) ((PacketForWristband.length>=6)? (int)(PacketForWristband[5]&0xff)==124?(int)128:(int) (PacketForWristband[5] & 0xff):0),
                    (byte) ((PacketForWristband.length>=7)? (int)(PacketForWristband[6]&0xff)==124?(int)128:(int) (PacketForWristband[6] & 0xff):0),
                    (byte) ((PacketForWristband.length>=8)? (int)(PacketForWristband[7]&0xff)==124?(int)128:(int) (PacketForWristband[7] & 0xff):0),
                    (byte) ((PacketForWristband.length>=9)? (int)(PacketForWristband[8]&0xff)==124?(int)128:(int) (PacketForWristband[8] & 0xff):0), 0};
            
            mBluetoothLeService.writeCharacteristic_without_response(characteristicTxVoice, PacketForWristbandGPSfirst);
            Log.d("DebugMessage", "P 1");
        }

    }

   private void SendANCS_NewAnalogueLong_19016(List<BluetoothGattService> gattServices, byte[] AncsData) {

        // Send your message to desired WristBand.
        if (AncsData == null) return;

        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(33);
                if (isBond) {
                    unbindService(mServiceConnection);
                    isBond = false;
                }
            } catch (Exception ex) {
            }
            return;
        }

        BluetoothGattCharacteristic characteristicTxVoice = null;
        BluetoothGattCharacteristic characteristicRxVoice = null;

        for (BluetoothGattService gattService : gattServices) {

            String uuid = gattService.getUuid().toString();

            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    String mSvcCharUuid = gattCharacteristic.getUuid().toString();
                    if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        characteristicTxVoice = gattCharacteristic;
                    } else if (mSvcCharUuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        characteristicRxVoice = gattCharacteristic;
                    }
                }
            }
        }
        if (characteristicTxVoice != null && characteristicRxVoice != null) {
            
           Log.d("GPS_ANCS_SDK", "7040 : Check send to watch : SendANCS_NewAnalogueLong_19016");
           mBluetoothLeService.writeCharacteristic_without_response(characteristicTxVoice, AncsData);
        }

    }
    
   private void GPSData_Blox_Process(String value) {
        
           BloxReceivedData.add(value);
           if (!value.startsWith("FF FF FF FF") && !Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
               // the first received line holds the requested address, little endian
               long radixValue_low = (Integer.parseInt("" + BloxReceivedData.get(0).charAt(0) + BloxReceivedData.get(0).charAt(1), 16));
               long radixValue_middle1 = (Integer.parseInt("" + BloxReceivedData.get(0).charAt(3) + BloxReceivedData.get(0).charAt(4), 16));
               long radixValue_middle2 = (Integer.parseInt("" + BloxReceivedData.get(0).charAt(6) + BloxReceivedData.get(0).charAt(7), 16));
               long radixValue_high = (Integer.parseInt("" + BloxReceivedData.get(0).charAt(9) + BloxReceivedData.get(0).charAt(10), 16));
               int ByteAddress = (int) (((radixValue_high & 0xFF) << 24) + ((radixValue_middle2 & 0xFF) << 16) + ((radixValue_middle1 & 0xFF) << 8) + (radixValue_low & 0xFF));
               if (ByteAddress % Blox_BufferSize != 0) {
                    Log.d("GPS_ANCS_SDK", "9355 : ReadAddress is not as factor : ReadAddress = " + ByteAddress);
                    if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                       Toast.makeText(getApplicationContext(), "ReadAddress Input Fail", Toast.LENGTH_LONG).show();
                    }
               }
               int CurentPage = ByteAddress / 1024;
               if (Blox_BufferPage == -1 || Blox_BufferPage < CurentPage) {
                     Blox_BufferPage = CurentPage;

                     if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                            if (Blox_BufferPage % 5 == 0) {
                                Toast.makeText(getApplicationContext(), "ublox file  :  " + String.valueOf(Blox_BufferPage / 5) + "/" + String.valueOf(Blox_MaxAddress / 5 / 1024), Toast.LENGTH_SHORT).show();
                            }
                     }
                     Log.d("GPSWSDK", "9368 : ublox file  :  " + String.valueOf(Blox_BufferPage) + "/" + String.valueOf(Blox_MaxAddress / 1024));
                     try {

                         if (!new File(Environment.getExternalStorageDirectory().getPath() + "/mgaoffline_raw.ubx").exists()) {
                             if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                                     Toast.makeText(getApplicationContext(), "ublox file does not exist", Toast.LENGTH_LONG).show();
                             }
                         } else {
                                 // read pages until bloxdata holds the current one
                                 InputStream is = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/mgaoffline_raw.ubx");
                                 int whatMuchLetself = Blox_BufferPage;
                                 while ((is.read(bloxdata) != -1) && (whatMuchLetself > 0)) {

                                        whatMuchLetself--;
                                 }
                                 is.close();
                         }
                     } catch (Exception e) {
                         Log.i("FO", "exception=" + e);
                         Log.d("GPSWSDK", "9990 : ERROR on GPSData_Blox_Process");
                         Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
                         BanAGPSOption = false;
                         AutoAGPSOption_off = true;
                         HdlrAPSOption.removeCallbacksAndMessages(null);
                     }
               }
              ByteAddress = ByteAddress - (CurentPage * 1024);
              byte[] Offset = new byte[2];
              Offset[0] = (byte) 74;
              Offset[1] = 0;
              if (Blox_MaxAddress >= (ByteAddress + CurentPage * 1024 + Blox_BufferSize)) {
                 byte[] Data = new byte[Blox_BufferSize + Offset.length];
                 Data[0] = Offset[0];
                 Data[1] = Offset[1];
                 for (int j = 0; j < Blox_BufferSize; j++) {
                     Data[j + 2] = (byte) (bloxdata[ByteAddress + j]);
                     Data[1] += Data[j + 2];
                 }
                  Blox_CheckAddress = ByteAddress + CurentPage * 1024;
                  PointerAddress = 74;
                  BloxReceivedData.clear();
                  BloxReceivedData = new ArrayList<String>();
                  Log.d("GPSWSDK", "9414 : UpdateBlox : ReadAddress = " + (ByteAddress + CurentPage * 1024));
                  SendRequestWristband(mBluetoothLeService.getSupportGattServices(), Data);
              } else {
                     byte[] Data = new byte[(Blox_MaxAddress) - (ByteAddress + CurentPage * 1024) + 2];
                     Data[0] = Offset[0];
                     Data[1] = Offset[1];
                     for (int j = 0; j < (Blox_MaxAddress) - (ByteAddress + CurentPage * 1024); j++) {
                            Data[j + 2] = (byte) (bloxdata[ByteAddress + j]);
                            Data[1] += Data[j + 2];
                     }
                     Blox_CheckAddress = ByteAddress + CurentPage * 1024;
                     PointerAddress = 74;
                     BloxReceivedData.clear();
                     BloxReceivedData = new ArrayList<String>();
                     Log.d("GPSWSDK", "9446 : UpdateBlox = " + (ByteAddress + CurentPage * 1024));
                     SendRequestWristband(mBluetoothLeService.getSupportGattServices(), Data);
              }

           } else {
                Log.d("GPS_ANCS_SDK", "9319 : GPSData_Blox_Process STOP");
                if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                    Toast.makeText(getApplicationContext(), " Stop ublox", Toast.LENGTH_SHORT).show();
                }
                Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
                BanAGPSOption = false;
                AutoAGPSOption_off = true;
                try {
                    HdlrAPSOption.removeCallbacksAndMessages(null);
                } catch (Exception ex11) {
                }

                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                    RetrieveDataSummary();
                }
           }
    }

   private void GPSData_Blox_Watch(String value) {
           BloxReceivedData.add(value);
           mDelay_compare_off = true;
           if (value.startsWith("FF FF")) {
              Log.d("GPSWSDK", "9594 :GPSData_Blox_Watch : FF FF ");
              PointerAddress = 1;
              Send_Status_ublox("uBlox received");

              byte[] ReadBloxBuffer = new byte[16];
              try {

                   File myFile = new File(Environment.getExternalStorageDirectory().getPath() + "/GPS_ublox.ubx");
                   if (!myFile.exists()) {
                       try {
                            myFile.createNewFile();
                       } catch (IOException localIOException) {
                       }
                   }
                   Log.d("GPSWSDK", "9654 :GPSData_Blox_Watch_1");
                   OutputStream os = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/GPS_ublox.ubx");
                   Log.d("GPSWSDK", "9659 :GPSData_Blox_Watch_2");
                   int TotalCounter = 0;

                   Log.d("GPSWSDK", "9667 :GPSData_Blox_Watch_3 : number of uBlox|Blox_MaxAddress = " + Integer.parseInt("" + BloxReceivedData.get(0).charAt(9) + BloxReceivedData.get(0).charAt(10) + BloxReceivedData.get(0).charAt(6) + BloxReceivedData.get(0).charAt(7), 16) + "|" + Blox_MaxAddress);
                   int BytePointer = 0;
                   int ReadBuffer = 0;
                   while (BytePointer + 9 + 3 < BloxReceivedData.get(0).length() - 1) {
                         ReadBloxBuffer[ReadBuffer] = (byte) (Integer.parseInt("" + BloxReceivedData.get(0).charAt(BytePointer + 9 + 3) + BloxReceivedData.get(0).charAt(BytePointer + 9 + 3 + 1), 16));
                         TotalCounter++;
                         BytePointer += 3;
                         ReadBuffer++;
                    }
                    os.write(ReadBloxBuffer, 0, ReadBuffer);
                    Log.d("GPSWSDK", "9703 :GPSData_Blox_Watch_5 : BloxReceivedData.size() = " + BloxReceivedData.size());
                    for (int j = 1; j < BloxReceivedData.size() - 1; j++) {
                                 BytePointer = 0;
                                 ReadBuffer = 0;
                                 while (BytePointer + 6 < BloxReceivedData.get(j).length() - 2) {
                                      int value1 = Integer.parseInt("" + BloxReceivedData.get(j).charAt(BytePointer + 6) + BloxReceivedData.get(j).charAt(BytePointer + 6 + 1), 16);
                                       TotalCounter++;
                                       if (TotalCounter <= Blox_MaxAddress) {
                                           ReadBloxBuffer[ReadBuffer] = (byte) value1;

                                            ReadBuffer++;
                                       }
                                       BytePointer += 3;
                                 }
                                 os.write(ReadBloxBuffer, 0, ReadBuffer);
                            }
                            Log.d("GPSWSDK", "9860 :GPSData_Blox_Watch_6 : TotalCounter = " + TotalCounter);
                            os.flush();
                            os.close();
                   } catch (Exception e) {
                         String Send_Status = "";
                         Send_Status_ublox(Send_Status + "uBlox files not match : file Corrupted");
                         Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                         BanAGPSOption = false;
                         AutoAGPSOption_off = true;
                         HdlrAPSOption.removeCallbacksAndMessages(null);
                         Log.d("GPSWSDK", "disconnect(32)");
                         Debug_Logging("GPSWSDK : disconnect(32)");
                         mBluetoothLeService.disconnect(32);
                         return;
                   }
                   Log.d("GPSWSDK", "9744 :GPSData_Blox_Watch_7 ");
                   boolean ValueAtSame = true;
                   int NotSameLoc = 0;
                   Log.d("GPS_ANCS_SDK", "9048 :GPSData_Blox_Watch_8 ");
                    try {
                          boolean FileError = false;
                             if (!new File(Environment.getExternalStorageDirectory().getPath() + "/mgaoffline_raw.ubx").exists()) {
                                 if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                                         Toast.makeText(getApplicationContext(), "Source uBlox does not exist", Toast.LENGTH_SHORT).show();
                                 }
                                 FileError = true;
                              }
                              if (!new File(Environment.getExternalStorageDirectory().getPath() + "/gps_ublox.ubx").exists()) {
                                   if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                                           Toast.makeText(getApplicationContext(), "Watch uBlox does not exist", Toast.LENGTH_SHORT).show();
                                   }
                                   FileError = true;
                               }
                         if (FileError == false) {
                               // compare the source file with the file read back from the watch, 1024 bytes at a time
                               Log.d("GPS_ANCS_SDK", "9076 :GPSData_Blox_Watch_9 ");
                               InputStream is_source = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/mgaoffline_raw.ubx");
                               InputStream is_watch = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/gps_ublox.ubx");
                               byte[] source_bloxdata = new byte[1024];
                               byte[] watch_bloxdata = new byte[1024];
                               int ReadConverter_Source = 0;
                               int ReadConverter_Watch = 0;
                                while (((ReadConverter_Source = is_source.read(source_bloxdata)) > 0) && ((ReadConverter_Watch = is_watch.read(watch_bloxdata)) > 0) && (ValueAtSame)) {
                                    if (ReadConverter_Source == ReadConverter_Watch) {
                                      NotSameLoc++;
                                    for (int j = 0; j < ReadConverter_Source; j++) {
                                            if (source_bloxdata[j] != watch_bloxdata[j]) {
                                                  ValueAtSame = false;
                                            }
                                      }
                                    } else {
                                       ValueAtSame = false;
                                    }
                                 }
                                  is_source.close();
                                  is_watch.close();
                                } else {
                                  NotSameLoc = 0;
                                  ValueAtSame = true;
                                }
                     }
                     catch (Exception v) {
                          Log.i("FO", "exception=" + v);
                          Log.d("GPSWSDK", "9801 : ERROR on GPSData_Blox_Process");

                          String Send_Status2 = "";
                          Send_Status_ublox(Send_Status2 + "uBlox files not match : file Corrupted");
                          Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                          BanAGPSOption = false;
                          AutoAGPSOption_off = true;
                          HdlrAPSOption.removeCallbacksAndMessages(null);
                     }
                     Log.d("GPSWSDK", "9804 : GPSData_Blox_Watch_10 : ValueAtSame|NotSameLoc = " + ValueAtSame + "|" + NotSameLoc);
                     if (ValueAtSame) {
                          String Send_Status2 = "";
                          Send_Status_ublox(Send_Status2 + "uBlox files match");
                          Log.d("GPS_ANCS_SDK", "5867 : uBlox files match");
                          Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                          BanAGPSOption = false;
                          AutoAGPSOption_off = true;
                          HdlrAPSOption.removeCallbacksAndMessages(null);
                 } else {
                        String Send_Status = "";
                        Send_Status_ublox(Send_Status + "uBlox files not match : " + NotSameLoc);
                        Log.d("GPS_ANCS_SDK", "5875 : uBlox files not match");

                        Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                        BanAGPSOption = false;
                        AutoAGPSOption_off = true;
                        HdlrAPSOption.removeCallbacksAndMessages(null);
                   }
                 } else {
                     if (BloxReceivedData.size() % 64 == 0) {
                        String Send_Status = "";
                        Send_Status_ublox(Send_Status + "Received : " + (BloxReceivedData.size() / 64) + "/" + (Blox_MaxAddress / 1024));
                }
           }
    }
    
}
