/*
 * Drives a wristband over Bluetooth LE from inside an Android service. It finds GATT
 * characteristics by service and characteristic UUID, then reads, writes or subscribes to them
 * through the shared mBluetoothLeService. Pairing replies arrive as hex-text chunks that
 * PairingDevice gathers in ReceivedData until a chunk starting "FF FF" closes the message; it then
 * parses the first chunk and answers after short delays. Once pairing succeeds the firmware
 * characteristic is read. SaveAllReceivedData writes the collected buffers, reports data ready,
 * resets the buffers and, unless a firmware update is running, schedules a broadcast for the next
 * minute. Flags such as TargetDevice, FirmwareUpdating and BitMapFinish are shared across these
 * steps and decide which branch runs.
 */
package com.fenvinia.smartband_sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.SampleGattAttributes;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.BitOperation;
import com.fenvinia.ulity.MinuteDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

// This file is one section of the WristBand service class. It holds the GATT service and
// characteristic lookups, the pairing exchange, saving of received data and alarm scheduling.
// Members declared in other sections that this section calls:
//   private BluetoothAdapter.LeScanCallback mLeScanCallback
//   private void Send_Status_Connected(String s)
//   private void Send_Status_Connected_Dummy(String s)
//   private void Send_Status_Data_Ready()
//   private void Send_Status_Update_Data(int i, double d, int i1, int i2, int i3)
//   private void GetCurrentWristBand(List<BluetoothGattService> list)
//   private void SendRequestWristBand(List<BluetoothGattService> list, byte[] packet)
//   private void SendInfoWristBand(List<BluetoothGattService> list, byte[] packet)
//   private void Bitmap_Block_F(String s)
//   private byte[] getRequest10(int i, int i1, int i2)
//   private byte[] getProfile16(String s)
//   private byte[] getProfile20C()
//   private void WriteDownDeviceLog(String s)
//   private byte[] getRequest0()
//   private byte[] getRequest14()
//   private byte[] getRequest15()
//   private byte[] getRequest16()
public class WristBand extends Service {

    //---------------------------------- Bluetooth Parameters ----------------------------------//
    private static BluetoothLEService_WristBand mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Starts at 0; the pairing code sets it to -1 on every firmware-update branch that sends
     * request 14.
     */
    private int Connection_Status = 0;
    /**
     * Address text in the form XX:XX:XX:XX:XX:XX, built by PairingDevice from an Option 6 reply.
     * While it is null an Option 6 reply is still accepted, and an unrecognised pairing status
     * disconnects.
     */
    private String TargetDevice = null;
    /**
     * Set true once pairing reports status 0.
     */
    private boolean StandBy = false;
    /**
     * Set true right after SaveAllReceivedData sends request 10 with (500, 0, 600).
     */
    private boolean SlowInterval=false;

    //----------------------------------- General Parameters -----------------------------------//
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    /**
     * Compared by prefix: "MKT16013" selects the bitmap path during pairing and the session-count
     * carry-over when the summary is saved.
     */
    private String SendBack_Model;
    private DatabaseHandler db;

    //-------------------------------- Calibration Parameters ----------------------------------//
    private int PairingStatus;
    /**
     * Null until the first "FF FF"-terminated reply is parsed. It then holds the characters
     * decoded from that reply, and once it is non-null PairingDevice moves on to command handling.
     */
    private String Checkversion;
    /**
     * Chunks of one reply as hex text with one separator per byte ("AA BB CC"); index 0 is the
     * header chunk that PairingDevice parses. SendIdentifyWristBand replaces it with a new list
     * before each write.
     */
    private ArrayList<String> ReceivedData;

    //------------------------------ Download Function Parameter -------------------------------//
    private MinuteDataSeperator MinutePacket;
    private ArrayList<byte[]> MinuteRawData;
    /**
     * Its size must equal MinutePacket.getStart(), or SaveAllReceivedData disconnects without
     * saving anything.
     */
    private ArrayList<Data_Fourbyte> MinuteSaveData;
    private ArrayList<Data_Daily> DailySaveData;
    private ArrayList<Data_Session> SessionSaveData;
    /**
     * Heart-rate rows handed to HeartRate_LoggingCreate in one call and set to null afterwards.
     */
    private ArrayList<HashMap<String, String>> HR_DataSet;
    private Data_Summary SummarySaveData;
    /**
     * While true, pairing takes the firmware/bitmap branches and SaveAllReceivedData arms no
     * alarm.
     */
    private boolean FirmwareUpdating = false;
    private boolean DataRetirving = false;
    /**
     * With the defaults (BitMapFinish true, AllBitmapSend false), a firmware update after pairing
     * takes the request-14 branch. Only BitMapFinish false, AllBitmapSend false and the "MKT16013"
     * model start the bitmap transfer.
     */
    private boolean BitMapFinish = true;
    private boolean AllBitmapSend = false;
    /**
     * Cleared by SaveAllReceivedData.
     */
    private boolean FirstTimeWorkout=true;

    /**
     * Reads the model characteristic of the WRISTBAND_ADVERT_DEVICE service. A null service list
     * disconnects, and an absent characteristic returns without a request. Nothing is returned
     * here; the method only issues the read.
     */
    private void GetModelWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Model_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_DEVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                // If several characteristics match, the last one wins, because the loop keeps
                // overwriting without breaking.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_MODEL_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Model_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Model_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Model_Characteristic);
    }

    /**
     * Same lookup as GetModelWristBand but for WRISTBAND_FIRMWARE_CHECK. It runs after pairing
     * finishes and at the end of SaveAllReceivedData.
     */
    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Firmware_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_DEVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Firmware_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Firmware_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Firmware_Characteristic);
    }

    /**
     * Same lookup pattern against the WRISTBAND_ADVERT_BATTERY service and its
     * WRISTBAND_BATTERY_CHECK characteristic. A null list disconnects; an absent characteristic
     * issues no read.
     */
    private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Battery_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_BATTERY;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_BATTERY_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Battery_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Battery_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Battery_Characteristic);
    }

    /**
     * Enables notifications on both the identify and block characteristics of the firmware
     * service, so replies on either one can reach the service. Unlike the Get methods, a null list
     * returns without disconnecting.
     */
    private void SetFWNotificationWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Identify_Characteristic = null;
        BluetoothGattCharacteristic Block_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_IDENTIFY;
                    if (uuid.equals(match_uuid)) {
                        // The else keeps one characteristic from being matched as both identify
                        // and block.
                        Identify_Characteristic = gattCharacteristic;
                    } else {
                        match_uuid = SampleGattAttributes.WRISTBAND_SEND_BLOCK;
                        if (uuid.equals(match_uuid)) {
                            Block_Characteristic = gattCharacteristic;
                        }
                    }
                }
            }
        }
        if ((Identify_Characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                > 0) {
            mBluetoothLeService.setCharacteristicNotification(Identify_Characteristic, true);
        }
        // Keeps the two notification requests 250 ms apart so the second is not issued while the
        // first is still in progress. This blocks the calling thread for that time.
        try {
            Thread.sleep(250);
        } catch (Exception ignored) {
        }
        if ((Block_Characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                > 0) {
            mBluetoothLeService.setCharacteristicNotification(Block_Characteristic, true);
        }
    }

    /**
     * Writes a command to the identify characteristic of the firmware service. A null list or
     * absent characteristic returns without writing and without clearing ReceivedData.
     */
    private void SendIdentifyWristBand(List<BluetoothGattService> gattServices, byte[] command) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Profile_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_IDENTIFY;
                    if (uuid.equals(match_uuid)) {
                        Profile_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Profile_Characteristic == null) {
            return;
        }
        // Emptied before the write so that the reply chunks PairingDevice collects start at index
        // 0 with this reply's header.
        ReceivedData = new ArrayList<>();
        mBluetoothLeService.writeCharacteristic(Profile_Characteristic, command);
    }

    /**
     * Same as SendIdentifyWristBand but targets the block characteristic and leaves ReceivedData
     * untouched.
     */
    private void SendBlockWristBand(List<BluetoothGattService> gattServices, byte[] command) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Profile_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_BLOCK;
                    if (uuid.equals(match_uuid)) {
                        Profile_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Profile_Characteristic == null) {
            return;
        }
        mBluetoothLeService.writeCharacteristic(Profile_Characteristic, command);
    }

    /**
     * Lists every broadcast action a receiver registered with this filter gets; an action not
     * added here is never delivered to it. Besides the wristband actions, it includes the adapter
     * state change and "Minute_Repeater".
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridelio.WristBand.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA");
        intentFilter.addAction("com.bridelio.WristBand.CURRENT_DATA");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_BATTERY_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_MODEL_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_FIRMWARE_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA.Block");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA.Identify");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("Minute_Repeater");
        return intentFilter;
    }

    /**
     * Commits one finished download. It checks the minute count, writes the minute, daily,
     * session, heart-rate and summary data, sends the follow-up requests, resets the buffers and
     * arms the next per-minute alarm.
     */
    private void SaveAllReceivedData() {
        // If the parsed minute records do not number exactly MinutePacket.getStart(), nothing is
        // written, the link is dropped and the buffers keep their contents. For example, a start
        // of 120 with 118 saved records disconnects.
        if (MinuteSaveData.size() != MinutePacket.getStart()) {
            mBluetoothLeService.disconnect();
            return;
        }
        // Each table is written in its own try, so a failure in one does not stop the others.
        // Failures are swallowed without logging.
        try {
            if (MinuteSaveData.size() > 0) {
                db.MinuteCreateData(TargetDevice, MinuteSaveData);
            }
        } catch (Exception ignored) {
        }

        try {
            if (DailySaveData.size() > 0) {
                // Existing rows for each received date are deleted first, so a day downloaded
                // again replaces its old row instead of adding a second one.
                for (Data_Daily eachDailySaveData : DailySaveData) {
                    db.DailyDeleteDayData(TargetDevice, eachDailySaveData.getDate());
                }
                db.DailyCreateData(TargetDevice, DailySaveData);
            }
        } catch (Exception ignored) {
        }
        try {
            if (SessionSaveData.size() > 0) {
                // Sessions are matched on date plus start minute and second, so only a session
                // with the same start is replaced.
                for (Data_Session eachSession : SessionSaveData) {
                    db.SessionDeleteSameDayData(TargetDevice,
                            eachSession.getDate(),
                            eachSession.getStart_Minute(),
                            eachSession.getStart_Second());
                }
                db.SessionCreateData(TargetDevice, SessionSaveData);
                // Request 16 goes out only when at least one session was received and stored
                // without an exception.
                SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest16());
            }
        } catch (Exception ignored) {
        }
        try {
            if (HR_DataSet.size() > 0) {
                db.HeartRate_LoggingCreate(HR_DataSet);
            }
            // Reached only if the write did not throw, so a failed write leaves the list in place.
            HR_DataSet = null;
        } catch (Exception ignored) {
        }

        // For this model, when the new summary carries the HR check flag, the session total and
        // pointer are carried over from the stored summary. They are set to 0 when no stored
        // summary exists.
        if (SendBack_Model.startsWith("MKT16013")) {
            Data_Summary WhatRead = db.SummaryReadData(TargetDevice);
            if (SummarySaveData.getCheckingHR()) {
                if (WhatRead == null) {
                    SummarySaveData.setTotalSessionToZero(0);
                    SummarySaveData.setPointerSessionToZero(0);
                } else {
                    SummarySaveData.setTotalSessionToZero(WhatRead.getTotalSession());
                    SummarySaveData.setPointerSessionToZero(WhatRead.getPointerSession());
                }
            }
        }
        // The summary is replaced, not merged. These two calls sit outside any try, so an
        // exception here leaves the method before data ready is reported.
        db.SummaryDeleteData(TargetDevice);
        db.SummaryCreateData(SummarySaveData);

        // SendBack Optimal Interval
        FirstTimeWorkout=false;
        // Sent after every save that passes the guard above; SlowInterval records that it was
        // sent.
        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest10(500, 0, 600));
        SlowInterval=true;
        try {
            // A 500 ms pause on the calling thread between request 10 and the data-ready report.
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
        // Data ready is reported before DataRetirving is cleared and before the buffers below are
        // reset.
        Send_Status_Data_Ready();
        DataRetirving = false;
        GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());

        long timeCheck =
                (Calendar.getInstance().getTimeInMillis() % 60000L) / 1000L;
        // New lists make the next download start empty; the database calls above have already been
        // given the old ones.
        MinuteSaveData = new ArrayList<>();
        DailySaveData = new ArrayList<>();
        SessionSaveData = new ArrayList<>();
        MinuteRawData = new ArrayList<>();

        Log.d("DebugMessage", "Check Alarm Set!");
        // During a firmware update no alarm is armed, so the per-minute cycle stops until a later
        // save.
        if (FirmwareUpdating) return;

        // Targets second 5 of the next minute. At 10:15:42, setting the second gives 10:15:05 and
        // adding a minute gives 10:16:05; at 10:15:03 the result is also 10:16:05. Milliseconds
        // keep their current value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 5);
        cal.add(Calendar.MINUTE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Intent intent = new Intent(this, AlarmManager_Noti.class);
        intent.putExtra("msg", "Per_minutes");
        // Request code 1 with FLAG_ONE_SHOT lets the pending intent fire once. Each save therefore
        // arms a single future broadcast to AlarmManager_Noti carrying msg "Per_minutes".
        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delivered inexactly, so setExact is used there to keep the
        // second-5 timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Parses a live-data reply written as hex text and reports its values through
     * Send_Status_Update_Data.
     */
    private void CurrentData(String ReceivedData) {
        try {
            // Each byte takes three characters (two hex digits and a separator), so length - 1 is
            // an upper bound. "01 02 03" has length 8, gives a 7-byte array and fills indexes 0 to
            // 2, leaving the rest zero. An empty string makes the size -1 and throws, which the
            // catch below handles.
            byte[] EachByte = new byte[ReceivedData.length() - 1];
            int ReceivePoint, WritePoint;
            ReceivePoint = 0;
            WritePoint = 0;
            // Reads pairs at offsets 0, 3, 6 and so on; a non-hex character throws
            // NumberFormatException.
            while (ReceivePoint < ReceivedData.length() - 1) {
                EachByte[WritePoint] = (byte) Integer
                        .parseInt(ReceivedData.charAt(ReceivePoint) + "" +
                                ReceivedData.charAt(ReceivePoint + 1) + "", 16);
                ReceivePoint += 3;
                WritePoint++;
            }
            int Ss = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 16, 00));
            int rPPG = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 33, 17));
            int IntervalProcessed = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 50, 34));
            int Step = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 71, 56));
            int Activity_time = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 87, 72));

            // Arguments go in the order Ss, rPPG, IntervalProcessed, Activity_time, Step, which
            // differs from the order the fields are read. rPPG is widened to the double second
            // parameter.
            Send_Status_Update_Data(Ss, rPPG, IntervalProcessed, Activity_time, Step);

        } catch (Exception e) {
            // Any parsing failure is only printed, so no update is sent for that reply.
            e.printStackTrace();
        }
    }

    /**
     * Handles one chunk of a pairing reply. Chunks are stored until one starting with "FF FF"
     * arrives; only then is the first stored chunk parsed and answered. Parse errors propagate to
     * the caller through throws Exception.
     */
    private void PairingDevice(String ReceivedData) throws Exception {
        WriteDownDeviceLog("Pairing Part: "+ReceivedData);
        // this.ReceivedData is the field; the parameter with the same name is the new chunk.
        this.ReceivedData.add(ReceivedData);
        
        // Chunks not starting with "FF FF" are only logged and stored.
        if (ReceivedData.startsWith("FF FF")) {
            // For the first completed reply, bytes 2 and 3 of the header hold a little-endian
            // length, and the following bytes hold that many characters, which become
            // Checkversion.
            if (Checkversion == null) {
                Checkversion = "";
                // Chars 9-10 are byte 3 and chars 6-7 are byte 2, so byte 3 is placed first as the
                // high half. A header "AA BB 05 00 ..." gives "0005", which is 5 characters.
                int TotalNameByte = Integer.parseInt(this.ReceivedData.get(0).charAt(9) + "" +
                        this.ReceivedData.get(0).charAt(10) + "" +
                        this.ReceivedData.get(0).charAt(6) + "" +
                        this.ReceivedData.get(0).charAt(7), 16);
                int Position = 0;
                // Characters start at char 12 (byte 4) and step by 3 per byte. A length larger
                // than the chunk throws StringIndexOutOfBoundsException.
                for (int i = 0; i < TotalNameByte; i++) {
                    int CheckASCII = Integer
                            .parseInt(this.ReceivedData.get(0).charAt(12 + Position) + "" +
                                    this.ReceivedData.get(0).charAt(12 + (Position + 1)) + "", 16);
                    Checkversion += (char) CheckASCII;
                    Position += 3;
                }
                // new Handler() binds to the calling thread's Looper, so request 0 is sent on that
                // thread 250 ms later, and PairingStatus becomes 5 at that point, not now.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WriteDownDeviceLog("Routine A");
                        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest0());
                        PairingStatus = 5;
                    }
                }, 250);
                return;
            }

            // A header chunk that is itself the terminator means an empty reply, which ends the
            // connection.
            if (this.ReceivedData.get(0).startsWith("FF FF")) {
                mBluetoothLeService.disconnect();
                return;
            }

            // The same little-endian 16-bit value as the length above, used here as the command
            // code. Option is byte 2 alone, so code 1 needs byte 2 = 1 and byte 3 = 0.
            int ReceiveCMD_RAW = Integer
                    .parseInt(this.ReceivedData.get(0).charAt(9) + "" +
                            this.ReceivedData.get(0).charAt(10) + "" +
                            this.ReceivedData.get(0).charAt(6) + "" +
                            this.ReceivedData.get(0).charAt(7), 16);

            int Option = Integer
                    .parseInt(this.ReceivedData.get(0).charAt(6) + "" +
                            this.ReceivedData.get(0).charAt(7), 16);

            // Only the first Option 6 reply is used; once TargetDevice is set, later ones fall
            // through to the code checks.
            if ((Option == 6) && (TargetDevice == null)) {
                // Bytes 4 to 9 of the header are written in reverse order as an address, so bytes
                // 11 22 33 44 55 66 give "66:55:44:33:22:11". This local shadows the field until
                // it is copied below.
                String TargetDevice = "" +
                        this.ReceivedData.get(0).charAt(27) +
                        this.ReceivedData.get(0).charAt(28) + ":" +
                        this.ReceivedData.get(0).charAt(24) +
                        this.ReceivedData.get(0).charAt(25) + ":" +
                        this.ReceivedData.get(0).charAt(21) +
                        this.ReceivedData.get(0).charAt(22) + ":" +
                        this.ReceivedData.get(0).charAt(18) +
                        this.ReceivedData.get(0).charAt(19) + ":" +
                        this.ReceivedData.get(0).charAt(15) +
                        this.ReceivedData.get(0).charAt(16) + ":" +
                        this.ReceivedData.get(0).charAt(12) +
                        this.ReceivedData.get(0).charAt(13);
                // Indexes 1 to 6 undo the reversal. The example above yields 10 11 22 33 44 55 66:
                // the address bytes return to received order after the leading 0x10.
                byte[] InviteConnect_Value = new byte[7];
                InviteConnect_Value[0] = 0x10;
                InviteConnect_Value[6] = (byte) Integer.parseInt(TargetDevice.subSequence(0, 2).toString(), 16);
                InviteConnect_Value[5] = (byte) Integer.parseInt(TargetDevice.subSequence(3, 5).toString(), 16);
                InviteConnect_Value[4] = (byte) Integer.parseInt(TargetDevice.subSequence(6, 8).toString(), 16);
                InviteConnect_Value[3] = (byte) Integer.parseInt(TargetDevice.subSequence(9, 11).toString(), 16);
                InviteConnect_Value[2] = (byte) Integer.parseInt(TargetDevice.subSequence(12, 14).toString(), 16);
                InviteConnect_Value[1] = (byte) Integer.parseInt(TargetDevice.subSequence(15, 17).toString(), 16);
                this.TargetDevice = TargetDevice;
                try {
                    // Blocks the calling thread for 250 ms before sending.
                    Thread.sleep(250);
                } catch (Exception ignored) {
                }
                WriteDownDeviceLog("Routine B");
                SendInfoWristBand(mBluetoothLeService.getSupportGattServices(), InviteConnect_Value);
                // Reports a connection for the new address before pairing has finished, then
                // returns without scheduling request 0.
                Send_Status_Connected_Dummy(this.TargetDevice);
                return;
            }
            if (ReceiveCMD_RAW == 1) {
                // Byte 4 is parsed as decimal, not hex. "01" gives 1 and "10" gives 10, while a
                // byte with hex letters such as "0A" throws NumberFormatException.
                PairingStatus = Integer.valueOf(this.ReceivedData.get(0).charAt(12) + "" +
                        this.ReceivedData.get(0).charAt(13));
                if (PairingStatus == 0) {  //Finish Pairing
                    Log.d("DebugMessage", "Finish Certification");
                    StandBy = true;
                    // During a firmware update, the bitmap is sent first only for the "MKT16013"
                    // model when bitmaps are neither all sent nor finished. Every other case sets
                    // Connection_Status to -1 and sends request 14 after 250 ms.
                    if (FirmwareUpdating) {
                        if (!AllBitmapSend) {
                            if (!BitMapFinish) {
                                if (SendBack_Model.startsWith("MKT16013")) {
                                    Log.d("DebugMessage", "Bitmap Start Send");
                                    try {
                                        Thread.sleep(250);
                                    } catch (Exception ignored) {
                                    }
                                    byte[] ProfileHead_Value = getProfile20C();
                                    SendInfoWristBand(mBluetoothLeService.getSupportGattServices(), ProfileHead_Value);
                                    try {
                                        Thread.sleep(250);
                                    } catch (Exception ignored) {
                                    }
                                    // The two 250 ms sleeps block the thread before the profile
                                    // header and between it and the first bitmap block.
                                    Bitmap_Block_F("01 00 02 00 00 00");
                                } else {
                                    Connection_Status = -1;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WriteDownDeviceLog("Routine C");
                                            SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                        }
                                    }, 250);
                                }
                            } else {
                                Connection_Status = -1;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WriteDownDeviceLog("Routine C");
                                        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                    }
                                }, 250);
                            }
                        } else {
                            Connection_Status = -1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WriteDownDeviceLog("Routine C");
                                    SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                }
                            }, 250);
                        }
                    } else {
                        // Normal connect: report connected, issue the current-data request, then
                        // read the firmware 250 ms later. The return below skips the request-0
                        // retry at the end.
                        Send_Status_Connected(this.TargetDevice);
                        GetCurrentWristBand(mBluetoothLeService.getSupportGattServices());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WriteDownDeviceLog("Routine D");
                                GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());
                            }
                        }, 250);
                    }
                    return;
                } else if (PairingStatus == 1) {  //Wait For Pairing and Authorized from WristBand
                    // Status 1 sends request 15 after 250 ms. Because there is no return, it also
                    // reaches the request-0 retry scheduled 500 ms after this call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WriteDownDeviceLog("Routine E");
                            SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest15());
                        }
                    }, 250);
                } else if (PairingStatus == 2) {
                    // Status 2 drops the link and restarts the LE scan with mLeScanCallback,
                    // returning before the retry.
                    mBluetoothLeService.disconnect();  // Disconnect for Invalid Certification
                    mBluetoothAdapter.startLeScan(mLeScanCallback); // Resume Scan
                    return;
                } else if (TargetDevice == null) {
                    // Any other status with no known address ends the same way as status 2.
                    mBluetoothLeService.disconnect();  // Disconnect for Invalid Certification
                    mBluetoothAdapter.startLeScan(mLeScanCallback); // Resume Scan
                    return;
                } else { // Resending Request
                    // Any other status with a known address resends profile 16 for TargetDevice
                    // after 250 ms, then also schedules the retry below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WriteDownDeviceLog("Routine F");
                            SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
                                    getProfile16(TargetDevice));
                        }
                    }, 250);
                }
            }
            // Reached for status 1, for the profile-16 resend, and for any completed reply whose
            // command code is not 1 and that is not a first Option 6. Request 0 goes out again 500
            // ms later, and ReceivedData is not cleared here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WriteDownDeviceLog("Routine G");
                    // Request Certification again
                    SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest0());
                }
            }, 500);
        }
    }

}
