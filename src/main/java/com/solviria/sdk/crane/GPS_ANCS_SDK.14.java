/*
 * Collects hex-text BLE packets from the wristband, rebuilds the reset-summary records they carry,
 * and reports connection, device, data and firmware-update status to the app as broadcasts.
 * Nordic_ResetSummary buffers each packet until one starting with "FF FF" ends the batch. It then
 * decodes every whole 32-byte record, stores each record's date, time and minute pointer in
 * SummaryPacket, and 250 ms later asks for the summary data. That request only goes out while the
 * static PointerAddress is 5; a 5 s timer then re-asks for the battery until AutoDummy_off is set,
 * and disconnects on its fifth run. The firmware methods start DfuService with the file and
 * address kept in SharedPreferences.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.Decode_Summary_RaltaLix;
import com.raltalix.ble.ulity.SummaryDataSeperator;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * The static fields (the BLE service, charging state, PointerAddress, BanAGPSOption) are shared by
 * every instance of the class, so a change made here is seen by any other code reading them.
 */
public class GPS_ANCS_SDK extends Service {
    /**
     * Every request and disconnect goes through this shared service, so it must be set before any
     * packet handling or delayed task runs; it is used without a null check.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private SharedPreferences Prefs;

    private Data_Summary_RaltaLix SummarySaveData; //to keep summary data
    private SummaryDataSeperator SummaryPacket; //collects the summary data packets as they are received

    // Check connection state
    private boolean WristbandConnected;
    /**
     * Stays -1 until something assigns it; Send_Status_Info_retrieve forwards it unchanged as
     * Device_State.
     */
    private static int BatteryCharging = -1;

    // Retry timer used while waiting for the summary data
    private Runnable AutoDummy;
    private Handler HdlrDummy;
    /**
     * Counts the runs of AutoDummy; it is reset to 0 each time the summary is requested, and the
     * fifth run disconnects.
     */
    private int Retry_Dummy;
    private boolean Battery_Dummy, AutoDummy_off;

    //Wristband information
    private String  SendBack_Battery, SendBack_Model, SendBack_Version;

    /**
     * First packet of the last finished reset batch, kept only to log when the next batch starts
     * with an identical packet.
     */
    private String ReceivedData_First;
    private static boolean BanAGPSOption = true;
    /**
     * Must be 5 when the delayed summary request runs, otherwise the link is dropped with code 48;
     * sending the request moves it to 2.
     */
    private static int PointerAddress = 0;

    /**
     * Filled from the device ID in Send_Status_Connected; it must already hold at least four ints
     * before that call.
     */
    int[] simple_key;

    //-------------- Nordic ---------
    private ArrayList<String> ReceivedData_Reset;
    /**
     * Called once per received packet, each packet being text of two-digit hex bytes separated by
     * single spaces, so byte k sits at characters 3k and 3k+1. Nothing is decoded until a packet
     * starting with "FF FF" arrives, and that end packet carries no data. The list is only
     * replaced by a new one in the delayed branch where PointerAddress is 5; otherwise its packets
     * stay in it.
     */
    private void Nordic_ResetSummary(String ReceivedData) {
        ReceivedData_Reset.add(ReceivedData);
        if (ReceivedData.startsWith("FF FF")) {
            if (ReceivedData_Reset.get(0).equals(ReceivedData_First)) {
                //Same first packet as the previous reset summary; only logged.
                Log.d("GPS_ANCS_SDK", "7508 : *** same  ReceivedData_Reset ");
            }
            // Stored before the "01" check, so even a rejected batch becomes the reference for the
            // next comparison.
            ReceivedData_First = ReceivedData_Reset.get(0);
            // A batch whose first packet does not start with "01" is rejected, and the link is
            // dropped with code 102.
            if (ReceivedData_Reset.get(0).startsWith("01")) {
                //Get Reset Summary information
                int ResetNumberOfByte = Integer.parseInt((ReceivedData_Reset.get(0).charAt(9) + "") + (ReceivedData_Reset.get(0).charAt(10) + "")
                        + (ReceivedData_Reset.get(0).charAt(6) + "") + (ReceivedData_Reset.get(0).charAt(7) + ""), 16);

                // The byte count just parsed is little-endian: byte 3 (characters 9-10) is the
                // high byte and byte 2 (characters 6-7) the low one, so "01 00 40 00 ..." gives
                // 0x0040 = 64 bytes, two records. ResetSummaryCnt, one less than SummaryPacket's
                // reset-summary count, is the number of records expected.
                int ResetSummaryCnt = SummaryPacket.GetResetSummaryTimes() - 1;
                Log.d("GPSWSDK", "12041 : ReceivedData_Reset : ResetNumberOfByte|ResetSummaryCnt = " + ResetNumberOfByte + "|" + ResetSummaryCnt);
                Debug_Logging("GPSWSDK 12043 : ReceivedData_Reset : ResetNumberOfByte|ResetSummaryCnt = " + ResetNumberOfByte + "|" + ResetSummaryCnt);
                // A mismatch is only recorded; decoding goes on with the clamped length below.
                if (ResetNumberOfByte != (ResetSummaryCnt * 32)) {
                    Exclamation_Add(32, "======\nResetSummary : Byte difference : " + ResetNumberOfByte + "|" + ResetSummaryCnt );
                }
                // Use whole 32-byte records only
                if (ResetSummaryCnt < (ResetNumberOfByte / 32)) {
                    // The smaller of the expected and the announced record counts wins: 100
                    // announced bytes hold 3 whole records, so with ResetSummaryCnt 2 only 2 * 32
                    // = 64 bytes are used.
                    ResetNumberOfByte = ResetSummaryCnt * 32 ;
                } else {
                    // Otherwise the announced length is rounded down to whole records: 70 bytes
                    // with ResetSummaryCnt 5 gives 2 * 32 = 64.
                    ResetNumberOfByte = (ResetNumberOfByte / 32) * 32;
                }
                // If the packets hold fewer bytes than this, the tail of the array stays zero and
                // is still decoded as records.
                byte[] resetSummaryData = new byte[ResetNumberOfByte];
                int iterator = 0;
                //Payload of the first packet starts after its header
                for (int j = 12; j < ReceivedData_Reset.get(0).length() - 1 && iterator < ResetNumberOfByte; j = j + 3) {
                    // The scan starts at character 12 (byte 4), past the four header bytes of the
                    // first packet; the bound j < length - 1 keeps the second hex digit inside the
                    // string.
                    resetSummaryData[iterator] = (byte) Integer.parseInt((ReceivedData_Reset.get(0).charAt(j) + "") + (ReceivedData_Reset.get(0).charAt(j + 1) + ""), 16);
                    iterator++;
                }
                //Add these data with left BLE packet
                for(int i = 1; i<ReceivedData_Reset.size()-1 && iterator < ResetNumberOfByte; i++) {
                    // Later packets are read from character 6, skipping their two leading bytes;
                    // the outer bound size() - 1 leaves out the final "FF FF" packet.
                    for (int j = 6; j < ReceivedData_Reset.get(i).length() - 1; j = j + 3) {
                        int m_test = Integer.parseInt((ReceivedData_Reset.get(i).charAt(j) + "") + (ReceivedData_Reset.get(i).charAt(j + 1) + ""), 16);

                        resetSummaryData[iterator] = (byte) m_test;
                        iterator++;

                        // Stops inside a packet once the array is full; the outer loop condition
                        // then skips the remaining packets.
                        if (iterator == ResetNumberOfByte) {
                            break;
                        }
                    }
                }

                //Start to decode each 32-byte summary record
                for (int i = 0; i < ResetNumberOfByte; i = i+32) {
                    byte[] eachData = new byte[32];
                    // Because ResetNumberOfByte is a multiple of 32, every 32-byte copy stays
                    // inside the array.
                    System.arraycopy(resetSummaryData,i,eachData,0,32);
                    Decode_Summary_RaltaLix decodeSummary = new Decode_Summary_RaltaLix(eachData);
                    Data_Summary_RaltaLix resetSummaryEach;
                    // Models whose stored name starts with "MKT16038" use decode(); any other or
                    // unset model uses decode_16037().
                    if (Prefs.getString("WristBand_Model","").startsWith("MKT16038"))
                    {
                        resetSummaryEach = decodeSummary.decode();
                    }
                    else {
                        resetSummaryEach = decodeSummary.decode_16037();
                    }
                    Log.d("GPSWSDK", "12136 : ResetSummary " + resetSummaryEach.getLatestDate() + " " +
                            resetSummaryEach.getLatestTime() + "|" + resetSummaryEach.getTotalMinute() + "| PtrMin: " +
                            resetSummaryEach.getPointerMinute() + "| RstCnt: " +
                            resetSummaryEach.getResetTimes() + "| Daily: " + resetSummaryEach.getTotalDaily() +
                            "|" + resetSummaryEach.getPointerDaily() +
                            "| Max: " + resetSummaryEach.getTMinuteMax() +
                            "|" + resetSummaryEach.getTDailyMax() +
                            "|" + resetSummaryEach.getEigbtByte());
                    Debug_Logging("GPSWSDK 12149 : ResetSummary " + resetSummaryEach.getLatestDate() + " " +
                            resetSummaryEach.getLatestTime() + "|" + resetSummaryEach.getTotalMinute() + "| PtrMin: " +
                            resetSummaryEach.getPointerMinute() + "| RstCnt: " +
                            resetSummaryEach.getResetTimes() + "| Daily: " + resetSummaryEach.getTotalDaily() +
                            "|" + resetSummaryEach.getPointerDaily() +
                            "| Max: " + resetSummaryEach.getTMinuteMax() +
                            "|" + resetSummaryEach.getTDailyMax() +
                            "|" + resetSummaryEach.getEigbtByte());
                    // Records whose minute pointer is 0xffff are skipped and leave SummaryPacket
                    // unchanged.
                    if (resetSummaryEach.getPointerMinute() != 0xffff) {
                        // This method only ever sets the rollover flag to true, and never for a
                        // record dated "19-01-01".
                        if (decodeSummary.notRollover() && !resetSummaryEach.getLatestDate().equals("19-01-01")) {
                            SummaryPacket.setRowOver(true);
                        }
                        // Called once per accepted record, in the order the records arrived.
                        SummaryPacket.SaveDateTime(resetSummaryEach.getLatestDate(), resetSummaryEach.getLatestTime(), resetSummaryEach.getPointerMinute());
                    }
                }
                // Request the summary data next, with a retry timer that disconnects after repeated timeouts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is sent while a firmware update is flagged in preferences, and
                        // the batch then stays in the list.
                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)) {

                            if ( PointerAddress == 5 ) {
                                // Cleared before the request, so the next batch starts from an
                                // empty list.
                                ReceivedData_Reset = new ArrayList<String>();
                                PointerAddress = 2;
                                BanAGPSOption = true;
                                Log.d("GPS_ANCS_SDK", "7602 : Nordic_ResetSummary_1 to LED_getSummaryData");
                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                                // Timeout by Summary
                                Retry_Dummy = 0;
                                Battery_Dummy = true;
                                AutoDummy_off = false;
                                HdlrDummy = new Handler();
                                // Each run before the fifth re-asks for the battery and reposts
                                // itself 5 s later; the fifth run, about 25 s after the request,
                                // disconnects with code 161. Once AutoDummy_off is true, a run
                                // only logs and stops reposting.
                                AutoDummy = new Runnable() {
                                    @Override
                                    public void run() {
                                        if ( AutoDummy_off ) {
                                            Log.d("GPS_ANCS_SDK", "7624 : Nordic_ResetSummary : Passed");
                                        } else {
                                            Retry_Dummy++;
                                            if (Retry_Dummy < 5) {
                                                Log.d("GPS_ANCS_SDK", "7629 : ++++++++++++++++++ Nordic_ResetSummary Retry_Dummy = " + Retry_Dummy);
                                                Debug_Logging("WB_ANCS_SDK : 7630 :  Nordic_ResetSummary, Retry_Dummy = " + Retry_Dummy);
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                                                HdlrDummy.postDelayed(AutoDummy, 5000);
                                            } else {
                                                Log.d("GPS_ANCS_SDK", "7635  : Nordic_ResetSummary Timeout > 20s");
                                                try {
                                                    // Drops any run still queued on HdlrDummy and sets
                                                    // the flag, so a run that was already pending does
                                                    // nothing.
                                                    HdlrDummy.removeCallbacksAndMessages(null);
                                                    AutoDummy_off = true;
                                                } catch (Exception e) {

                                                }
                                                Log.d("GPS_ANCS_SDK", "7641 :  Nordic_ResetSummary -> disconnect(161)");
                                                Debug_Logging("WB_ANCS_SDK : 7642 :  Nordic_ResetSummary -> disconnect(161)");
                                                Exclamation_Add(2, "======\nNordic_ResetSummary -> disconnect(161)");
                                                mBluetoothLeService.disconnect(161);
                                            }
                                        }
                                    }
                                };
                                HdlrDummy.postDelayed(AutoDummy, 5000);
                            } else {
                                // Any other PointerAddress ends the link with code 48 and leaves
                                // the list as it was.
                                Log.d("GPSWSDK", "10125 : PointerAddress: " + PointerAddress);

                                Log.d("GPSWSDK", "disconnect(48)");
                                Debug_Logging("GPSWSDK : disconnect(48)");
                                mBluetoothLeService.disconnect(48);
                            }
                        }
                    }
                }, 250);
            } else {
                // Handle the Exception
                Log.d("GPS_ANCS_SDK", "7853 : disconnect(102)");
                Debug_Logging("WB_ANCS_SDK 7854 : disconnect(102)");
                Exclamation_Add(2, "======\nReceivedData_Reset(0) not (01) ");
                mBluetoothLeService.disconnect(102);
            }
        }
    }

    /**
     * Broadcasts the connection with the device ID and derives simple_key from it; the ID must be
     * at least 17 characters long, or substring throws.
     */
    private void Send_Status_Connected(String ID) {
        Log.d("GPS_ANCS_SDK", "7401 : ID = " + ID);
        final Intent intent = new Intent("com.raltalix.status.connected.crane");
        // For an ID in the form "AA:BB:CC:DD:EE:FF" the key gets the octets FF, EE, BB, AA in that
        // order: the last two and the first two, reversed.
        simple_key[0] = new BigInteger(ID.substring(15,17),16).intValue();
        simple_key[1] = new BigInteger(ID.substring(12,14),16).intValue();
        simple_key[2] = new BigInteger(ID.substring(3,5),16).intValue();
        simple_key[3] = new BigInteger(ID.substring(0,2),16).intValue();
        // Save the Device ID
        Prefs.edit().putString("Setting_GPS20_Device_ID",ID).apply();
        intent.putExtra("Device_ID",ID);
        sendBroadcast(intent);
    }

    /**
     * The battery, model and version strings are null until assigned, and are forwarded as they
     * stand.
     */
    private void Send_Status_Info_retrieve() {
        final Intent intent = new Intent("com.raltalix.status.info.retrieve.crane");
        intent.putExtra("Device_Battery", SendBack_Battery);
        intent.putExtra("Device_State", BatteryCharging);
        intent.putExtra("Device_Model", SendBack_Model);
        intent.putExtra("Device_Version", SendBack_Version);
        sendBroadcast(intent);
    }

    private void Send_Status_Disconnected(String ID) {
        Intent intent = new Intent("com.raltalix.status.disconnected.crane");
        intent.putExtra("Device_ID",ID);
        sendBroadcast(intent);
    }

    /**
     * Sent only while WristbandConnected is true; otherwise the call does nothing.
     */
    private void Send_Status_Data_Reading() {
        if(WristbandConnected) {
            Log.d("GPS_ANCS_SDK", "9107 : Send_Status_Data_Reading sends to WRISTBAND_STATUS_READING_DATA");
            sendBroadcast(new Intent("com.raltalix.reading.data.crane"));
        }
    }

    /**
     * Sends the ready.firmware.nordic action without extras.
     */
    private void Send_Status_Firmware_Nordic_Cancal() {
        sendBroadcast(new Intent("com.raltalix.ready.firmware.nordic.crane"));
    }

    /**
     * Starts DfuService for the address in GPS19016_FW_Device_Address. A missing preference falls
     * back to "----" or "---", and a failure to start the service is only logged.
     */
    private void Send_Status_Firmware_Nordic_Ready() {
        Log.d("GPS_ANCS_SDK", "12283 : RALTALIX_STATUS_Nordic_Update : Signal Received, Start FW update");
        Log.d("GPS_ANCS_SDK", "12284 : RALTALIX_STATUS_Nordic_Update : GPS19016_FW_Path = " + Prefs.getString("GPS19016_FW_Path","---"));
        Log.d("GPS_ANCS_SDK", "12284 : RALTALIX_STATUS_Nordic_Update : GPS19016_FW_Device_Address = " + Prefs.getString("GPS19016_FW_Device_Address","---"));
        //FW Update
        try {
            final Intent DFUService = new Intent(this, DfuService.class);
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", Prefs.getString("GPS19016_FW_Device_Address", "----"));
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", Prefs.getString("GPS19016_FW_Device_Model", "----"));
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");

            // The GPS19016_DFUTARG_TYPE_APPLICATION flag selects file type 4; otherwise 0 is sent.
            if(Prefs.getBoolean("GPS19016_DFUTARG_TYPE_APPLICATION", false)){
                DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
            }else{
                DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            }

            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", Prefs.getString("GPS19016_FW_Path", "---") );
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
            startService(DFUService);
            Log.d("GPS_ANCS_SDK","12677 : Service Start");
        }catch (Exception e){
            Log.d("GPS_ANCS_SDK","12679 : Exception find" );
            e.printStackTrace();
        }
    }

    /**
     * Starts DfuService the same way as Send_Status_Firmware_Nordic_Ready, except that the address
     * comes from GPS19016_DFUTARG_Device_ID and the file type is always 0, whatever the
     * application flag says.
     */
    private void Send_Status_Firmware_Nordic_Repeat() {
        Log.d("GPS_ANCS_SDK", "12283 : Send_Status_Firmware_Nordic_Repeat : Signal Received, Start FW update");
        Log.d("GPS_ANCS_SDK", "12284 : Send_Status_Firmware_Nordic_Repeat : GPS19016_FW_Path = " + Prefs.getString("GPS19016_FW_Path","---"));
        Log.d("GPS_ANCS_SDK", "12284 : Send_Status_Firmware_Nordic_Repeat : GPS19016_DFUTARG_Device_ID = " + Prefs.getString("GPS19016_DFUTARG_Device_ID","---"));
        //FW Update
        try {
            final Intent DFUService = new Intent(this, DfuService.class);
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", Prefs.getString("GPS19016_DFUTARG_Device_ID", "----"));
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", Prefs.getString("GPS19016_FW_Device_Model", "----"));
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", Prefs.getString("GPS19016_FW_Path", "---") );
            DFUService.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
            startService(DFUService);
            Log.d("GPS_ANCS_SDK","12677 : Service Start");
        }catch (Exception e){
            Log.d("GPS_ANCS_SDK","12679 : Exception find" );
            e.printStackTrace();
        }
    }

    /**
     * SummarySaveData must be set beforehand; every extra is read from it without a null check.
     */
    private void Send_Status_Data_Ready() {

        Intent intent = new Intent("com.raltalix.status.data.ready.crane");
        intent.putExtra("Data_Summary_ResetTimes", SummarySaveData.getResetTimes());
        intent.putExtra("Data_Summary_Total_daily", SummarySaveData.getTotalDaily());
        intent.putExtra("Data_Summary_Total_session",SummarySaveData.getTotalSession());
        intent.putExtra("Data_Summary_Total_minute",SummarySaveData.getTotalMinute());
        intent.putExtra("Data_Summary_Pointer_daily", SummarySaveData.getPointerDaily());
        intent.putExtra("Data_Summary_Pointer_session", SummarySaveData.getPointerSession());
        intent.putExtra("Data_Summary_Pointer_minute", SummarySaveData.getPointerMinute());
        intent.putExtra("Data_Summary_Latest_Time", SummarySaveData.getLatestTime());
        intent.putExtra("Data_Summary_Latest_Date", SummarySaveData.getLatestDate());
        sendBroadcast(intent);
    }

    /**
     * Broadcasts the live activity values unchanged, one extra each.
     */
    private void Send_Status_Update_Data(int Step, int Distance, int Calories, int Active, int Move){
        Intent intent = new Intent("com.raltalix.status.update.crane");
        intent.putExtra("Current_Step", Step);
        intent.putExtra("Current_Distance", Distance);
        intent.putExtra("Current_Calories", Calories);
        intent.putExtra("Current_Active", Active);
        intent.putExtra("Current_Move", Move);
        sendBroadcast(intent);
    }
}
