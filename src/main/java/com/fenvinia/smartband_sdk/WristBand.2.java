/*
 * Runs as an Android service that drives one BLE wristband connection through a single broadcast
 * receiver. The receiver reacts to GATT lifecycle actions, data and live-data notifications, DFU
 * progress, a per-minute repeat action and Bluetooth adapter state changes. Two dispatch keys sit
 * in fields: Connection_Status picks the decoder for bands on the older path, and the static
 * PointerAddress picks it on the Nordic path. The ImageA/ImageB pair, backed by the persisted
 * Firmware_Update_Status, carries a two-image firmware upgrade across disconnects. On the Nordic
 * path a session advances as services discovered, identify command, firmware read, model read and
 * battery read, with each step started by the broadcast that answers the one before.
 */
package com.fenvinia.smartband_sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.AlarmManager_Noti;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Everything here is driven by mGattUpdateReceiver. Timer callbacks run on their own threads and
 * read and write the same fields as the receiver.
 */
public class WristBand extends Service {

    // 0: Pairing, 1: Summary, 2: Reset Summary, 3: Reset Get Summary, 4: Per Min, 5: Daily, 6: Session,
    // 7-8, 10-13: Heart Rate, 9: Save All, -1: Backup Info
    private int Connection_Status = 0;
    /**
     * Set to true once a band with an accepted Nordic model prefix has been identified.
     */
    private boolean StandBy = false;
    /**
     * True while a firmware upgrade is resumed or running. It holds back the delayed disconnect
     * report, live-data forwarding and the per-minute request, and it selects the firmware
     * reconnect timer on disconnect. It is cleared when a Nordic model is accepted.
     */
    private boolean FirmwareUpdating = false;
    /**
     * Checked at disconnect to end an upgrade phase: 6000 or more ends the image A phase, and more
     * than 15000 ends the image B phase.
     */
    private int DataSend;
    /**
     * Rebuilt from the stored Firmware_File_Location when a connection resumes upgrade status 1.
     */
    private File FirmwareFile;
    /**
     * Chooses ImageA_Block_F over ImageA_Block_S for image A identify and block replies.
     */
    private boolean ImageA_F = false;
    /**
     * Together these form the upgrade phase. true/false sends image A blocks, false/true sends
     * image B blocks, and true/true is the final stage, where Connection_Status -1 routes to
     * backup handling. For example, an identify reply with the image A prefix sets true/false.
     */
    private boolean ImageA, ImageB;

    /**
     * Holds model, version, upgrade status, firmware file path and the Nordic-ready flag. Writes
     * use commit(), so each value is stored before the next step reads it back.
     */
    private SharedPreferences Prefs;

    /**
     * Used only to start and stop LE scans with mLeScanCallback.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Cancelled on disconnect and when the adapter turns off.
     */
    private Timer ReadPerMinute;
    /**
     * Replaced with a new Timer on each disconnect that needs a reconnect; its tasks call
     * DeviceScan every 15 s.
     */
    private Timer AutoConnect = new Timer ();

    private boolean DeviceLocate = false;
    /**
     * Set to ConnectID once a Nordic model is accepted. On disconnect, a non-null value leads to a
     * disconnect report, and null leads to a fresh LE scan.
     */
    private String TargetDevice = null;
    private String ConnectID = null;

    /**
     * Selects the Nordic branch in service discovery, model handling and data dispatch.
     */
    private boolean isNordicVersion = false;

    /**
     * Counts service rediscoveries triggered by an incomplete service list; reset to 0 on connect.
     */
    private int DiscoverCounter = 0;
    private boolean NormalCheck = false;
    /**
     * Watchdog that disconnects the band 20 s after discovery unless a data, identify or block
     * broadcast cancels it first. Each discovery assigns a new Timer here, so only the latest one
     * can be cancelled.
     */
    private Timer Response = new Timer ();
    /**
     * True from connect until the first status-3 reply. While it is true, status-2 replies are
     * also written to the BLE log.
     */
    private boolean WritedownSummary = false;
    private boolean SlowInterval = false;

    /**
     * Set from the length of the identify reply. When true, EXTRA_DATA and CURRENT_DATA payloads
     * are decoded, and the flag is passed as the encoding argument of the 1A command.
     */
    private boolean NewEncodeVersion = false;
    /**
     * Reset to true at each Nordic discovery. The first identify reply consumes it and starts the
     * firmware read; later identify replies go to SyncAllSetting.
     */
    private boolean HaveTryOnce = true;

    /**
     * With AllBitmapSend false, a true value routes data from one model family to Bitmap_Block_F
     * instead of the status dispatch.
     */
    private boolean BitMapStart = false;
    /**
     * Set to true when the image A phase completes and to false when entering the final stage.
     */
    private boolean BitMapFinish = true;
    /**
     * Reset to 1 on every connect.
     */
    private int PageCounter = 1;

    private boolean AllBitmapSend = false;

    /**
     * In the final stage, replies call SendBackUpInfo while this is false and CheckBackUp once it
     * is true.
     */
    private boolean SendBackup = false;
    /**
     * Cancelled on disconnect, on adapter off and when a status-10 heart-rate reply arrives; a
     * null timer is absorbed by the surrounding catch.
     */
    private Timer  ReAskLogging;
    /**
     * Reconnect timers keep scanning while this stays false.
     */
    private boolean AutoConnected = false;

    /**
     * These four buffers are replaced with empty lists before each Nordic per-minute summary
     * request, so every round starts empty.
     */
    private ArrayList<String> ReceivedData_Summary = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<> ();

    /**
     * Reset to 0 at every service discovery.
     */
    private int SwimCount = 0;
    private int RunCount = 0;
    private int CycleCount = 0;

    /**
     * Latest battery, model and version strings reported by the band. The model is restored from
     * Prefs on connect, so model checks have a value before the band answers again.
     */
    private String SendBack_Battery, SendBack_Model, SendBack_Version;

    private boolean FirstTimeWorkout = true;

    /**
     * Cleared on disconnect and when the adapter goes off or is turning off.
     */
    private boolean WristbandConnected = false;

    /**
     * The central dispatcher: the first branch whose action string matches handles the broadcast,
     * and all others are skipped.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive (Context context, final Intent intent) {
            final String action = intent.getAction ();                                                                                                               //Get Action

            if ("com.bridelio.WristBand.ACTION_GATT_CONNECTED".equals (action)) {                                                                                   //If Device Connect is Called
                WriteDownHartmanLog ("Connected");
                // Resets per-session flags so that a reconnect starts with summary logging on,
                // page 1 and zero rediscoveries.
                FirstTimeWorkout = true;
                WritedownSummary = true;
                SlowInterval = false;

                PageCounter = 1;
                DiscoverCounter = 0;
                NormalCheck = true;

                WriteDownDeviceLog ("Device connected");

                // A stored status of 1 means image A had finished before the link dropped, so the
                // session resumes in the image B phase with the saved file path.
                if (Prefs.getInt ("Firmware_Update_Status", 0) == 1) {
                    FirmwareFile = new File (Prefs.getString ("Firmware_File_Location", ""));

                    Log.d ("DebugMessage", "Resume Firmware Part One");

                    ImageA = false;
                    ImageB = true;
                    FirmwareUpdating = true;

                } else if (Prefs.getInt ("Firmware_Update_Status", 0) == 2) {
                    Log.d ("DebugMessage", "Resume Firmware Part Two");

                    // A stored status of 2 resumes the final stage: both images done,
                    // Connection_Status back to 0 and the bitmap marked unfinished.
                    ImageA = true;
                    ImageB = true;
                    Connection_Status = 0;
                    FirmwareUpdating = true;
                    BitMapFinish = false;
                }

                SendBack_Model = Prefs.getString("WristBand_Model", "");
                Log.d ("DebugMessage", "Device Connect!");
            } else if (action.equals ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
                // A progress value of exactly 99 clears NormalCheck and DeviceLocate; other values
                // change nothing here.
                int Status = intent.getIntExtra ("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);

                if (Status == 99) {
                    NormalCheck = false;
                    DeviceLocate = false;
                }

            } else if ("com.bridelio.WristBand.ACTION_GATT_DISCONNECTED".equals (action)) {                                                                         //If Device Disconnect is Called
                WriteDownHartmanLog ("Disconnected");

                WristbandConnected = false;

                WriteDownBLELog ("Device Disconnected");
                WristbandConnected = false;

                WriteDownDeviceLog ("Device disconnected");

                // ReAskLogging may never have been scheduled; the empty catch absorbs a null or an
                // already-cancelled timer.
                try {                                                                                                                                                   //Cancel all required worked
                    ReAskLogging.cancel ();
                } catch (Exception e) {
                }

                // Builds a broadcast PendingIntent with request code 1 and FLAG_ONE_SHOT and asks
                // AlarmManager to cancel alarms that match it. Any failure is ignored.
                try {
                    Calendar c3 = Calendar.getInstance ();
                    c3.set (Calendar.SECOND, 10);
                    c3.add (Calendar.MINUTE, 1);

                    Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                    K.putExtra ("msg", "Per_minutes");

                    PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                    alarm_minutes.cancel (Pir_minute);
                } catch (Exception e) {
                }

                // Both calls share one try, so if unbindService throws, ReadPerMinute is not
                // cancelled.
                try {
                    unbindService (mServiceConnection);
                    ReadPerMinute.cancel ();
                } catch (Exception e) {
                }

                NormalCheck = false;

                // With a known target, the disconnect is reported after 2 s unless an upgrade is
                // running. With no target yet, LE scanning restarts after 2 s.
                if (TargetDevice != null) {
                    if (!FirmwareUpdating) {
                        // A daemon-thread Timer that runs once; it is not kept, so it cannot be
                        // cancelled later.
                        Timer DisconnectSend = new Timer (true);
                        DisconnectSend.schedule (new TimerTask () {
                            @Override
                            public void run () {
                                Send_Status_Disconnected (TargetDevice);
                            }
                        }, 2000);
                    }
                } else {
                    Log.d ("DebugMessage", "Start Scanning?");
                    Timer ReconnectDevice = new Timer (true);
                    ReconnectDevice.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            mBluetoothAdapter.startLeScan (mLeScanCallback);
                        }
                    }, 2000);
                }

                DeviceLocate = false;

                // Advances at most one upgrade phase per disconnect because of the else-if chain.
                // Example: phase A with DataSend 6200 moves to phase B and stores status 1. Phase
                // B with DataSend 15001 moves to the final stage and stores status 2. The final
                // stage only resets Connection_Status to 0.
                if (ImageA && !ImageB && DataSend >= 6000) {
                    ImageA = false;
                    ImageB = true;
                    BitMapStart = false;
                    BitMapFinish = true;

                    AllBitmapSend = false;

                    Prefs.edit ().putInt ("Firmware_Update_Status", 1).commit ();
                    Send_Status_Upgrade_Progress_Finish_A ();
                } else if (!ImageA && ImageB && DataSend > 15000) {
                    ImageA = true;
                    ImageB = true;

                    BitMapFinish = false;

                    Prefs.edit ().putInt ("Firmware_Update_Status", 2).commit ();
                } else if (ImageA && ImageB) {
                    Connection_Status = 0;
                }

                // The condition reduces to ImageB being true, so it covers the image B phase and
                // the final stage.
                if (!ImageA && ImageB || (ImageA && ImageB)) {
                    Log.d ("DebugMessage", "Reconnect?");

                    AutoConnected = false;

                    AutoConnect = new Timer ();
                    // First scan after 2.5 s, then every 15 s. Each run scans only while
                    // AutoConnected is false, and the timer is never cancelled in this branch.
                    AutoConnect.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            if (!AutoConnected) {
                                DeviceScan ();
                            }
                        }
                    }, 2500, 15000);
                } else if (Connection_Status == -1 || FirmwareUpdating) {

                    AutoConnected = false;

                    AutoConnect = new Timer ();
                    AutoConnect.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            Log.d ("DebugMessage", "Reconnect and start FW update: " + AutoConnected);
                            if (AutoConnected && Prefs.getBoolean ("Wristband_Nordic_Firmware_Ready", false)) {
                                try {
                                    AutoConnect.cancel ();
                                    AutoConnect.purge ();
                                } catch (Exception e) {

                                }
                            } else {
                                DeviceScan ();
                            }
                        }
                    }, 500, 15000);
                }
            } else if ("com.bridelio.WristBand.ACTION_GATT_SERVICES_DISCOVERED".equals (action)) {                                                                  //If Service Discover is Called
                WriteDownHartmanLog ("Service Discover");

                WriteDownDeviceLog ("Service discovered");

                Log.d ("DebugMessage", "Service discovered");

                // Workout counters start from zero in each discovered session.
                SwimCount = 0;
                RunCount = 0;
                CycleCount = 0;

                try {
                    // True when fewer than three services were reported. In that case discovery is
                    // run again with servicediscover_S0, and this broadcast is expected to fire
                    // again.
                    final boolean AllServiceFound = mBluetoothLeService.getSupportGattServices ().size () < 3;

                    if (AllServiceFound) {
                        Log.d ("DebugMessage", "Refresh!");

                        mBluetoothLeService.servicediscover_S0 ();
                        DiscoverCounter++;
                    } else {
                        // Arms the 20 s disconnect watchdog for the session that is starting.
                        Response = new Timer ();
                        Response.schedule (new TimerTask () {
                            @Override
                            public void run () {
                                try {
                                    mBluetoothLeService.disconnect ();
                                } catch (Exception ignored) {
                                }
                            }
                        }, 20000);

                        // When the Nordic firmware is flagged ready, the normal handshake is
                        // skipped: the watchdog is cancelled, readiness is reported, and the
                        // handler returns.
                        if (Prefs.getBoolean ("Wristband_Nordic_Firmware_Ready", false)) {
                            try {
                                Response.cancel ();
                            } catch (Exception e) {
                            }

                            Send_Status_Firmware_Nordic_Ready ();
                            return;
                        }

                        // In the image B phase the session goes straight to the identify exchange
                        // for image B.
                        if (!ImageA && ImageB) {
                            SendIdentify (1);
                        } else {
                            if (isNordicVersion) {
                                try {
                                    // Scanning stops because the band is already connected; a
                                    // failure to stop is ignored.
                                    mBluetoothAdapter.stopLeScan (mLeScanCallback);

                                } catch (Exception e) {

                                }
                                NewEncodeVersion = false;
                                HaveTryOnce = true;

                                // Notifications are enabled at 200 ms and the identify command is
                                // sent at 1750 ms. Setting PointerAddress to -1 marks the next
                                // EXTRA_DATA reply as the identify answer.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_NotifyCurrent (mBluetoothLeService.getSupportGattServices ());
                                    }
                                }, 200);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendRequestWristBand (mBluetoothLeService.getSupportGattServices (), IdentifyCmd ());

                                        PointerAddress = -1;
                                    }
                                }, 1750);

                                // This runs at once, before either posted task, so the Nordic
                                // handshake has no watchdog.
                                Response.cancel ();

                            } else {
                                // On the older path both halves of request 12 are written, at 200
                                // ms and at 1500 ms, with encoding off.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_P1 (mBluetoothLeService.getSupportGattServices (), getRequest12 ());
                                    }
                                }, 200);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_P2 (mBluetoothLeService.getSupportGattServices (), getRequest12 (), false);
                                    }
                                }, 1500);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            } else if ("com.bridelio.WristBand.ACTION_BATTERY_AVAILABLE".equals (action)) {                                                                         //If any data received is considered Device Battery
                WriteDownHartmanLog ("Battery");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                // Stores the raw battery string and reports it with the other saved info.
                SendBack_Battery = BlockDevice;

                Send_Status_Info_retrieve ();
            } else if ("com.bridelio.WristBand.ACTION_MODEL_AVAILABLE".equals (action)) {                                                                           //If any data received is considered Device Model
                WriteDownHartmanLog ("Model");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                SendBack_Model = BlockDevice;

                // Reading the value back turns a null extra into the empty default, because
                // putString with null removes the key.
                Prefs.edit ().putString ("WristBand_Model", SendBack_Model).commit ();
                SendBack_Model = Prefs.getString ("WristBand_Model", "");

                if (isNordicVersion) {
                    // Only the two accepted prefixes keep the link. Target, model and version are
                    // saved, the session is reported connected, and the upgrade flag is cleared.
                    if (SendBack_Model.startsWith ("MKT16038") || SendBack_Model.startsWith ("MKT16037")) { //Nordic Version Family MKT16038
                        Prefs.edit ().putString ("WristBand_Model", SendBack_Model).commit ();
                        TargetDevice = ConnectID;

                        Send_Status_Info_retrieve ();
                        Send_Status_Connected (TargetDevice);

                        Prefs.edit ().putString ("Setting_Band_Device_Model", SendBack_Model).commit ();
                        Prefs.edit ().putString ("Setting_Band_Device_Version", SendBack_Version).commit ();

                        FirmwareUpdating = false;
                        StandBy = true;

                        // After saving, the first prefix disconnects right away; the other goes on
                        // to read the battery.
                        if (SendBack_Model.startsWith ("MKT16038")) {
                            try {
                                mBluetoothLeService.disconnect ();
                            } catch (Exception e) {

                            }
                        } else {
                            GetBatteryWristBand (mBluetoothLeService.getSupportGattServices ());
                        }
                    } else {
                        // A band on the Nordic path with any other model is disconnected.
                        try {
                            mBluetoothLeService.disconnect ();
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // Older bands read the battery straight after the model, with no model check.
                    GetBatteryWristBand (mBluetoothLeService.getSupportGattServices ());    //Models 16013 & 16014
                }

            } else if ("com.bridelio.WristBand.ACTION_FIRMWARE_AVAILABLE".equals (action)) {                                                                        //If any data received is considered Device Version
                WriteDownHartmanLog ("Firmware");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                // The firmware reply triggers the model read, whose reply is handled by the model
                // branch above.
                SendBack_Version = BlockDevice;

                GetModelWristBand (mBluetoothLeService.getSupportGattServices ());
            } else if ("com.bridelio.WristBand.ACTION_DATA_AVAILABLE".equals (action)) {                                                                            //Data Available is not handled

            } else if ("com.bridelio.WristBand.EXTRA_DATA".equals (action)) {                                                                                       //Main data receive
                // Any data reply proves the link is alive, so the discovery watchdog is cancelled
                // first.
                try {                                                                                                                                                   //Stop receive timer
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_RECEIVED");

                // Payloads are decoded when a session is past pairing on one of the two older
                // model prefixes, or when the new encoding is active and the reply is not the
                // PointerAddress 15 save reply.
                if ((Connection_Status != 0 && SendBack_Model.startsWith ("MKT16014"))
                        || (Connection_Status != 0 && SendBack_Model.startsWith ("MKT16013")
                        || (NewEncodeVersion && PointerAddress != 15))) {
                    ReceivedData = DecodeData (ReceivedData);
                }

                WriteDownHartmanLog ("Data Get From WB: " + PointerAddress + "|" + ReceivedData);

                if (SendBack_Model.startsWith ("MKT16037") || SendBack_Model.startsWith ("MKT16038") || isNordicVersion) {
                    // A 15-character reply starting with 12 is a battery report. If it is
                    // space-separated two-digit hex such as "12 34 56 78 5A ", characters 12–13
                    // are the fifth byte, "5A", parsed in base 16 as 90.
                    if (ReceivedData.startsWith ("12") && ReceivedData.length () == 15) {
                        Log.d ("DebugMessage", "Need Decode:" + NewEncodeVersion);

                        if (NewEncodeVersion) {
                            ReceivedData = DecodeData (ReceivedData);
                        }

                        int Battery = Integer.parseInt (ReceivedData.substring ((3 * 4), (3 * 4) + 2), 16);
                        String DesDevice = ReceivedData.substring (3, 5);

                        Intent SendBack = new Intent ("com.bridelio.status.info.retrieve.crane");
                        SendBack.putExtra ("Device_Battery", String.valueOf (Battery));
                        SendBack.putExtra ("Device_Model", Prefs.getString ("Setting_Band_Device_Model", "---"));
                        SendBack.putExtra ("Device_Version", Prefs.getString ("Setting_Band_Device_Version", "---"));
                        sendBroadcast (SendBack);
                    } else {
                        // PointerAddress -1 was set right after the identify command, so this
                        // reply is the identify answer. It also moves Connection_Status to 1.
                        if (PointerAddress == -1) {
                            Connection_Status = 1;

                            // An 8-character reply such as "01 02 03" keeps the old encoding;
                            // anything longer switches to the new one.
                            if (ReceivedData.length () > 8) {
                                NewEncodeVersion = true;
                            } else {
                                NewEncodeVersion = false;
                            }

                            Log.d ("DebugMessage", "Encode Version" + NewEncodeVersion);

                            if (HaveTryOnce) {
                                Log.d ("DebugMessage", "Enter");

                                HaveTryOnce = false;
                                // The three-byte 1A command goes out at 300 ms and the firmware
                                // read at 600 ms, so the two writes do not overlap.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        byte[] cmd = new byte[3];
                                        cmd[0] = 0x1A;
                                        cmd[1] = 0x01;
                                        cmd[2] = 0x00;

                                        SendServiceWristBand_P2 (mBluetoothLeService.getSupportGattServices (), cmd, NewEncodeVersion);

                                        Log.d ("DebugMessage", "write 1");
                                    }
                                }, 300);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        GetFirmwareWristBand (mBluetoothLeService.getSupportGattServices ());

                                        Log.d ("DebugMessage", "write 2");
                                    }
                                }, 600);
                            } else {
                                // Identify replies after the first one go on to sync settings
                                // instead of repeating the firmware read.
                                SyncAllSetting ();
                            }
                        } else if (PointerAddress == 1) {
                            // From here PointerAddress picks the decoder for the request that was
                            // last sent; each decoder is expected to move it on.
                            Nordic_Decode_SummaryData (ReceivedData);
                        } else if (PointerAddress == 2) {
                            Nordic_DecodeResetData (ReceivedData);
                        } else if (PointerAddress == 3) {
                            Nordic_Decode_MinuteData (ReceivedData);
                        } else if (PointerAddress == 4) {
                            Nordic_Decode_DailyData (ReceivedData);
                        } else if (PointerAddress == 5) {
                            Nordic_ResetSummary (ReceivedData);
                        } else if (PointerAddress == 6) {
                            DecodeSwimming_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 7) {
                            DecodeSwimming_HeartRate_16037 (ReceivedData);
                        } else if (PointerAddress == 8) {
                            DecodeSwimming_Lap_16037 (ReceivedData);
                        } else if (PointerAddress == 9) {
                            DecodeCycling_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 10) {
                            DecodeCycling_HeartRate_16037 (ReceivedData);
                        } else if (PointerAddress == 11) {
                            DecodeCycling_Lap_16037 (ReceivedData);
                        } else if (PointerAddress == 12) {
                            DecodeRunning_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 13) {
                            DecodeRunning_HeartRate_16037 (ReceivedData);

                        } else if (PointerAddress != 14) {
                            if (PointerAddress == 15) {
                                if (ReceivedData.startsWith ("01") || ReceivedData.startsWith ("00")) {
                                    SaveAllDataToDataBase ();
                                }
                            }
                        }
                    }
                } else if (!isNordicVersion) {
                    // While a bitmap transfer is open on one model family, every reply is decoded
                    // and fed to the bitmap handler, bypassing the status dispatch.
                    if (!AllBitmapSend && BitMapStart && SendBack_Model.startsWith ("MKT16013")) {
                        Bitmap_Block_F (DecodeData (ReceivedData));
                    } else {
                        if (Connection_Status == 0) {
                            try {
                                // A reply that fails to parse during pairing drops the link
                                // instead of leaving the session half-paired.
                                PairingDevice (ReceivedData);
                            } catch (Exception e) {
                                try {
                                    mBluetoothLeService.disconnect ();
                                } catch (Exception e1) {
                                }
                            }
                        } else if (Connection_Status == 1) {
                            SummaryData (ReceivedData);
                        } else if (Connection_Status == 2) {
                            if (WritedownSummary) {
                                WriteDownBLELog (ReceivedData);
                            }

                            ResetSummary (ReceivedData);
                        } else if (Connection_Status == 3) {
                            WritedownSummary = false;

                            ResetGetSummary (ReceivedData);
                        } else if (Connection_Status == 4) {
                            MinuteData (ReceivedData);
                        } else if (Connection_Status == 5) {
                            DailyData (ReceivedData);
                        } else if (Connection_Status == 6) {
                            SessionData (ReceivedData);
                        } else if (Connection_Status == 7) {
                            HeartRateSummaryCheck (ReceivedData);
                        } else if (Connection_Status == 8) {
                            HeartRateData (ReceivedData);
                        } else if (Connection_Status == 9) {
                            // Status 9 waits for a reply starting with FF FF before saving
                            // everything received.
                            if (ReceivedData.startsWith ("FF FF")) {
                                SaveAllReceivedData ();
                            }
                        } else if (Connection_Status == 10) {
                            try {
                                // A heart-rate logging reply arrived, so the pending re-ask timer
                                // is no longer needed.
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            WriteDownBLELog ("Heart Rate Masurement Received: " + ReceivedData);

                            HeartRateLogging (ReceivedData);
                        } else if (Connection_Status == 11) {
                            HeartRateNewSummary (ReceivedData);
                        } else if (Connection_Status == 12) {
                            HeartRateNewData (ReceivedData);
                        } else if (Connection_Status == 13) {
                            HeartRateDaily (ReceivedData);
                        } else if (Connection_Status == -1) {
                            Log.d ("DebugMessage", "BackUp Info Control: " + ImageA + "|" + ImageB);

                            // In the final upgrade stage the first reply sends the backup info and
                            // later replies check it. In earlier stages the reply is parsed as
                            // backup info.
                            if (ImageA && ImageB) {
                                if (!SendBackup) {
                                    SendBackUpInfo ();
                                } else {
                                    CheckBackUp (ReceivedData);
                                }
                            } else {
                                BackUpInfo (ReceivedData);
                            }
                        }
                    }
                }
            } else if ("com.bridelio.WristBand.CURRENT_DATA".equals (action)) {                                                                                     //Live Data Received
                WriteDownHartmanLog ("Current Data");

                String ReceivedData = intent.getStringExtra ("DATA_RECEIVED");

                // Live data is dropped until pairing has moved Connection_Status past 0.
                if (Connection_Status == 0) {
                    return;
                }

                // Same decode rule as for EXTRA_DATA, except that the new encoding applies at
                // every pointer address.
                if ((Connection_Status != 0 && SendBack_Model.startsWith ("MKT16014")) || (Connection_Status != 0 && SendBack_Model.startsWith ("MKT16013")) || NewEncodeVersion) {
                    ReceivedData = CurrentDecodeData (ReceivedData);
                }

                // Live data is not forwarded while an upgrade runs.
                if (!FirmwareUpdating) {
                    CurrentData (ReceivedData);
                }

            } else if ("com.bridelio.WristBand.EXTRA_DATA.Identify".equals (action)) {
                try {
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_IDENTIFY");

                // Each identify prefix selects an image phase and requests its first block with
                // offset "00 00". Any other prefix leaves the phase unchanged.
                if (ReceivedData.startsWith ("06 00 00 5E 41 41 41 41")) {
                    ImageA = true;
                    ImageB = false;

                    if (!ImageA_F) {
                        ImageA_Block_S ("00 00");
                    } else {
                        ImageA_Block_F ("00 00");
                    }
                } else if (ReceivedData.startsWith ("07 00 00 9A 42 42 42 42")) {
                    ImageA = false;
                    ImageB = true;

                    ImageB_Block_F ("00 00");
                }

            } else if ("com.bridelio.WristBand.EXTRA_DATA.Block".equals (action)) {
                try {
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_BLOCK");

                // Each block reply continues the transfer of the current image; a phase where both
                // flags are equal ignores it.
                if (ImageA && !ImageB) {
                    if (!ImageA_F) {
                        ImageA_Block_S (ReceivedData);
                    } else {
                        ImageA_Block_F (ReceivedData);
                    }
                } else if (!ImageA && ImageB) {
                    ImageB_Block_F (ReceivedData);
                }
            }  else if (action.equals ("Minute_Repeater")) {                                                                                                           //Repeating request for the next round of data
                try {
                    WriteDownBLELog ("Time is arrived. Ask next minutes");

                    if (!FirmwareUpdating) {
                        // The model is read from Prefs, not SendBack_Model. Bands of that family
                        // restart the Nordic summary at pointer 1 with empty buffers; others
                        // restart the older flow at status 1.
                        if (Prefs.getString ("WristBand_Model", "").startsWith ("MKT16037")) {
                            PointerAddress = 1;

                            ReceivedData_Summary = new ArrayList<> ();
                            ReceivedData_Reset = new ArrayList<> ();
                            ReceivedData_Minute = new ArrayList<> ();
                            ReceivedData_Daily = new ArrayList<> ();

                            SendRequestWristband_nordic (mBluetoothLeService.getSupportGattServices (), WatchCommand.LED_getSummaryData ());
                        } else {
                            Connection_Status = 1;
                            SendRequestWristBand (mBluetoothLeService.getSupportGattServices (), getRequest1 ());
                        }
                    }

                } catch (Exception e) {
                    // A missing service or a GATT failure only prints a stack trace; the next
                    // repeat tries again.
                    e.printStackTrace ();
                }
            } else if (action.equals (BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Defaults to ERROR when the extra is absent, which matches none of the cases
                // below.
                final int Status = intent.getIntExtra (BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (Status) {
                    case BluetoothAdapter.STATE_OFF:
                        WristbandConnected = false;

                        try {                                                                                                                                                   //Cancel all required worked
                            // unbindService comes first in the outer try, so if it throws, the
                            // re-ask, alarm and per-minute cancels are skipped.
                            unbindService (mServiceConnection);
                            try {
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            try {
                                Calendar c3 = Calendar.getInstance ();
                                c3.set (Calendar.SECOND, 10);
                                c3.add (Calendar.MINUTE, 1);

                                Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                                K.putExtra ("msg", "Per_minutes");

                                PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
                                AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                                alarm_minutes.cancel (Pir_minute);
                            } catch (Exception e) {
                            }
                            ReadPerMinute.cancel ();

                        } catch (Exception e) {
                        }

                        if (!FirmwareUpdating) {
                            Timer DisconnectSend = new Timer (true);
                            DisconnectSend.schedule (new TimerTask () {
                                @Override
                                public void run () {
                                    Send_Status_Disconnected (TargetDevice);
                                }
                            }, 2000);
                        }

                        break;
                    // When the adapter comes back on, disconnection is reported at once with the
                    // last target, even if that target is null.
                    case BluetoothAdapter.STATE_ON:
                        Send_Status_Disconnected (TargetDevice);
                        break;
                    // Same teardown as STATE_OFF, so the cleanup already runs while the adapter is
                    // turning off.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        WristbandConnected = false;

                        try {
                            unbindService (mServiceConnection);
                            try {
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            try {
                                Calendar c3 = Calendar.getInstance ();
                                c3.set (Calendar.SECOND, 10);
                                c3.add (Calendar.MINUTE, 1);

                                Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                                K.putExtra ("msg", "Per_minutes");

                                PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
                                AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                                alarm_minutes.cancel (Pir_minute);
                            } catch (Exception e) {

                            }
                            ReadPerMinute.cancel ();
                        } catch (Exception e) {

                        }

                        if (!FirmwareUpdating) {
                            Timer DisconnectSend = new Timer (true);
                            DisconnectSend.schedule (new TimerTask () {
                                @Override
                                public void run () {
                                    Send_Status_Disconnected (TargetDevice);
                                }
                            }, 2000);
                        }
                        break;
                }

            }
        }
    };

    /**
     * Static, so every instance shares one GATT service handle; all reads and writes above go
     * through it.
     */
    private static BluetoothLEService_WristBand mBluetoothLeService;
    /**
     * Static dispatch key for Nordic replies. Its default of 0 matches no decoder branch, so
     * replies before the identify command are ignored.
     */
    private static int PointerAddress;

}
