/*
 * Runs as an Android Service that finds a GPS watch over Bluetooth LE, keeps a bound connection to
 * BluetoothLEService_RaltaLix_ancs, and forwards phone notifications to it. Two scan callbacks
 * pick the device: mLeScanCallback pairs a new watch by name and advertised data, and
 * Improvement_Callback reconnects to the saved or firmware-update address. Both bind the service,
 * and mServiceConnection then connects to GPS20_ConAdd. Everything else is driven by
 * mGattUpdateReceiver, which turns GATT events, notification broadcasts, Bluetooth state changes
 * and a per-minute alarm into handshakes, data requests and watchdog timers. These steps share
 * state through fields, static fields and SharedPreferences flags.
 */
package com.solviria.sdk.crane;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;
import com.solviria.camera.SMSReceiver;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

/**
 * Much of its state is static, so ANCS_List, the battery values and the bound service reference
 * outlive one instance and are shared by anything else that reads them. All handler work is posted
 * to Handlers created on the thread that runs the receiver.
 */
public class GPS_ANCS_SDK extends Service {

    /**
     * Charge value parsed from hex characters 3 and 4 of a battery frame; it stays -1 until the
     * first frame is decoded and is broadcast as Device_State.
     */
    private static int BatteryCharging = -1;
    /**
     * Percent parsed from hex characters 12 and 13 of a battery frame; -1 until the first frame
     * arrives. A value of 30 or more sets Enough_Battery_For_Firmware_Update_19016.
     */
    private static int BatteryLevel = -1;
    /**
     * Cleared whenever Improvement_Callback stops its scan, either because a device was already
     * located or because the saved address matched.
     */
    private static boolean isConnScanning;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Most receiver branches call
     * getSupportGattServices() on it directly, so if they run while it is null the outer catch in
     * onReceive ends that broadcast.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    /**
     * Pending notifications for the watch, one HashMap per item with keys ID, Info, Time, Date,
     * Message and Key. The disconnected branches trim it before adding; the connected branches
     * only append and then call Nordic_ANCS unless Ban_SendANCS is set.
     */
    private static ArrayList<HashMap<String,String>> ANCS_List = new ArrayList<HashMap<String,String>>();
    /**
     * Tells the EXTRA_DATA branch how to read the next response: -1 means identify handshake, the
     * other values route to the decoders listed there. Every request that expects a reply must set
     * it before sending.
     */
    private static int PointerAddress = 0;
    /**
     * When false, a battery frame clears BanAGPSOption; when true, that clearing is skipped.
     */
    private static boolean AllSettingSyncing = false;
    /**
     * Set to true when the minute alarm starts a summary request and set back to false by the next
     * battery frame, unless AllSettingSyncing is true.
     */
    private static boolean BanAGPSOption = true;
    /**
     * Gate on sending: while true, new notifications are only queued in ANCS_List and Nordic_ANCS
     * is not called from the receiver.
     */
    private static boolean Ban_SendANCS = true;//ANCS

    private Runnable AutoBLE;
    private Runnable AutoDummy;
    private Runnable AutoIdentify_AS0;
    private Runnable AutoIdentify_BS0;
    private Runnable AutoIdentify_C;
    private Runnable AutoIdentify_CS0;
    /**
     * Holds the 15 s reconnect watchdog posted by Improvement_Callback; the connect, disconnect
     * and timeout paths all clear it with removeCallbacksAndMessages(null).
     */
    private Handler HdlrBLE;
    /**
     * Holds the 10 s service-discovery watchdog posted on ACTION_GATT_CONNECTED; the disconnect
     * branch clears it.
     */
    private Handler HdlrDisocvered;
    private Handler HdlrDummy;
    private Handler IdentifyByte_AS0;
    private Handler IdentifyByte_BS0;
    private Handler IdentifyByte_C;
    private Handler IdentifyByte_CS0;
    /**
     * Every flag and saved ID in this service is read through this object, so it must be set
     * before any scan callback or broadcast arrives.
     */
    private SharedPreferences Prefs;
    /**
     * The last handshake payload received while PointerAddress was -1. It is only compared for
     * logging and is reset to an empty string on each minute tick that has current data.
     */
    private String ReceivedData_First;
    /**
     * Set to "-1" on ACTION_BATTERY_AVAILABLE. A non-null value makes the model branch call
     * Send_Status_Info_retrieve before it reports the connection.
     */
    private String SendBack_Battery;
    /**
     * Model string taken from ACTION_MODEL_AVAILABLE, or read from WristBand_Model on connect. It
     * is written back to three preference keys when the model and firmware arrive.
     */
    private String SendBack_Model;
    private String SendBack_Version;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * This and the mDelay_ handlers below are all cleared in one try block on disconnect. If one
     * of them is null, the exception skips the handlers listed after it.
     */
    private Handler mDelay_HeartRate_Display;
    private Handler mDelay_HeartRate_Logging;
    private Handler mDelay_HeartRate_Workout;
    private Handler mDelay_NewModel_Alarm_1;
    private Handler mDelay_NewModel_Alarm_2;
    private Handler mDelay_NewModel_Alarm_3;
    private Handler mDelay_NewModel_AutoSleep;
    private Handler mDelay_NewModel_DataRetrieve;
    private Handler mDelay_NewModel_DayTime;
    private Handler mDelay_NewModel_Display;
    private Handler mDelay_NewModel_Goal;
    private Handler mDelay_NewModel_HeightGenderAge;
    private Handler mDelay_NewModel_Stride;
    private Handler mDelay_NewModel_User;
    private Handler mDelay_NewModel_Weight;
    private int PminuteCounter = 0;
    private int Connection_Status = 0;
    private boolean FirmwareUpdating = false;
    private int Blox_CheckAddress = 0;
    private int Blox_MaxAddress = 0;
    private int Blox_BufferAddress = 0;
    private int Blox_BufferPage = 0;
    private int TestAddress = 0;
    private int ReadAddress = 0;
    private int Blox_ReadPage = 0;
    private int Blox_BufferSize = 128;
    private long mLastClickTime = 0L;
    private int Session_No = 0;
    private boolean Session_Decode = false;
    private int DeviceVersion = 0;
    private boolean Read_GPS_Sync = false;
    private int Counter_Minute_Repeater = 0;
    private int Counter_Disconnected = 0;
    private int Counter_CurrentData = 0;
    private boolean StandBy = false;
    private boolean Request_GPSinfo = false;
    private int Flash_Address = 0;
    private int Register_Line = 0;
    private int Request_Call = 0;
    /**
     * Interval value in the same units as Request_Interval elsewhere; it starts at 400.
     */
    private int Request_Interval = 400;
    private String IntervalSpeed = "any_interval";
    private int Repeat_Request = 0;
    private boolean Toggle_Interval = false;
    /**
     * Scratch buffer of 1024 bytes; Blox_BufferSize is 128, so it holds eight chunks of that size.
     */
    private byte[] bloxdata = new byte[1024];
    int[] simple_key = new int[4];
    boolean send_ancs_in_progress = false;
    boolean send_ancs_in_sync = false;
    /**
     * Holds a single incoming-call item recorded while the watch is disconnected. A newer call
     * replaces it, and every missed-call broadcast that passes the preference checks clears it.
     */
    private HashMap<String, String> phone_ancs_off = new HashMap<String, String>();
    private Timer AutoConnect = new Timer();
    private int firmware_selection = 0;
    boolean strongdisconnect = false;

//define GPS------------------------------------------------------------------------------
    private String GPS20_ConAdd = "---";
    /**
     * Only increases once it is already above zero. The connect and disconnect branches reset it
     * to 0 and store that in Scanned_Device, so counting happens only after something else starts
     * it.
     */
    private int scanRecordcnt = 0;//for checking scan counter
    private int BLE_Status = 0;
    private int BLE_Counter = 0;
    private int BLE_CounterM2 = 0;
    /**
     * Set true when a pairing scan sees both the wristband UUID and the TX power flags, and false
     * when either is missing.
     */
    private boolean isNordicVersion = false;
    /**
     * Address of the device being connected. ACTION_MODEL_AVAILABLE and ACTION_FIRMWARE_AVAILABLE
     * copy it into GPS20_ConAdd, so it must be set before those events arrive.
     */
    private String ConnectID = null;

    //pairing scan: looks for a new watch by name and advertised data
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, final byte[] bytes) {

            Log.d("scanRecord", "BLE GPS ANCS mLeScanCallback2");

            // An empty scan record is ignored entirely, including the debug counters.
            if (bytes.length > 0) {

                if (scanRecordcnt > 0) {
                    scanRecordcnt++;
                    // The counters are only written to preferences in Debug_Mode.
                    // Pairing_Scanned_Device is true here and false in the reconnect scan, so a
                    // reader can tell which scan produced the count.
                    if (Prefs.getBoolean("Debug_Mode", false)) {
                        Prefs.edit().putBoolean("Pairing_Scanned_Device", true).apply();
                        Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
                    }
                }
                // Concatenating with an empty string turns a null name into the text "null", so
                // unnamed devices fail the prefix test without a null check.
                String deviceName = "" + bluetoothDevice.getName();
                if (!deviceName.startsWith("MKT19016")) {
                    return;
                }
                Log.d("GPS_ANCS_SDK", "0521 : AssignedName =" + deviceName + "|" + bluetoothDevice.getAddress());
                try {
                    // The checks below also read wristband_uuid_found and tx_power_found, so both
                    // this result and those two flags decide whether pairing goes ahead.
                    if (show_scanRecord(bytes)) {
                        Log.d("GPS_ANCS_SDK", "2365 : rssi=" + rssi + ", power=" + tx_power_found + ", uuid=" + wristband_uuid_found);
                        // The absolute value works on the negative dBm reading. For example, -70
                        // gives 70 and passes, while -99 or -105 is rejected as too weak.
                        if (Math.abs(rssi) < 99) {
                            if (wristband_uuid_found && tx_power_found) {
                                isNordicVersion = true;
                                // Once a device has been chosen, later results from the same scan
                                // return here, so only one device is ever bound.
                                if (DeviceLocate) {
                                    Log.d("GPS_ANCS_SDK", "449 : Pairing_DeviceFound and return ");
                                    return;
                                }
                                Log.d("GPS_ANCS_SDK", "452 : Check Device Name: " + bluetoothDevice.getName());
                                Log.d("GPS_ANCS_SDK", "453 : Device Get: " + bluetoothDevice.getAddress() + "  " + rssi);
                                ConnectID = bluetoothDevice.getAddress();
                                Log.d("GPS_ANCS_SDK", "456 : Try_ID: " + ConnectID);
                                // The scan stops before binding, so a repeated advertisement
                                // cannot start a second bind for the same or another watch.
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                // GPS20_ConAdd must be set before bindService, because
                                // onServiceConnected reads it to choose which device to connect
                                // to.
                                GPS20_ConAdd = bluetoothDevice.getAddress();
                                // A bind that is still active is only logged; a second bind is
                                // still attempted, and isBond takes its result.
                                if (isBond) {
                                    Log.d("GPS_ANCS_SDK", "0559 : Error isBound true ");
                                    Debug_Logging("WB_ANCS_SDK : 0559 : Error isBound true ");
                                }
                                Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
                                // bindService returns whether the bind request was accepted. The
                                // actual connect happens later, in
                                // mServiceConnection.onServiceConnected.
                                isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                                Log.d("GPS_ANCS_SDK", "0561 : mLeScanCallBack : isBound = " + isBond);
                                Debug_Logging("WB_ANCS_SDK : 0562 : mLeScanCallBack : isBound = " + isBond);
                                DeviceLocate = true;
                            } else {
                                isNordicVersion = false;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Read after show_scanRecord to decide pairing; the pairing callback requires both to be true.
     */
    Boolean wristband_uuid_found = false;
    Boolean tx_power_found = false;
    private boolean WristbandConnected = false;//connection from BLE callback
    /**
     * Set true when either scan callback commits to a device. It makes later scan results stop or
     * return.
     */
    private boolean DeviceLocate = false;//BLE-MAC found
    private boolean isBond = false;
    /**
     * Together with DeviceStopScan, this decides whether Improvement_Callback processes results or
     * only stops the scan. Both are set from StartImproveSpeed and StopImproveSpeed as well as
     * here.
     */
    private boolean DeviceStartScan = false;
    private boolean DeviceStopScan = true;

    //request connection to scan
    private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int i, final byte[] bytes) {

            Log.d("scanRecord", "BLE GPS ANCS mLeScanCallback1");


            // Results are handled while a scan is started and not stopped, or at any time during a
            // firmware update. In every other case the else branch stops this scan on the first
            // result.
            if ((!DeviceStopScan && DeviceStartScan) || Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                if (bytes.length > 0) {

                    if (scanRecordcnt > 0) {
                        scanRecordcnt++;
                        if (Prefs.getBoolean("Debug_Mode", false)) {
                            Prefs.edit().putBoolean("Pairing_Scanned_Device", false).apply();
                            Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
                        }
                    }
                    Log.d("GPS_ANCS_SDK", "1533" + " : " + "Improvement_Callback : = " + Prefs.getString("Setting_GPS20_Device_ID", "---") + " : " + bluetoothDevice.getAddress() + " : " + bluetoothDevice.getName());
                    // Message_sdk counts every result this callback processes and keeps growing
                    // across scans.
                    int messagesdk = Prefs.getInt("Message_sdk", 0);
                    Prefs.edit().putInt("Message_sdk", (messagesdk + 1)).apply();
                    if (bluetoothDevice.getName() != null) {
                        if (bluetoothDevice.getName().contains("19016")) {
                            //GPS Device Found
                        }
                    }

                    // If a device was already located, the scan stops at once without checking
                    // addresses.
                    if (DeviceLocate) {
                        Log.d("GPS_ANCS_SDK", "1548" + " : " + "DeviceLocate : DeviceFound and return ");
                        isConnScanning = false;
                        mBluetoothAdapter.stopLeScan(Improvement_Callback);
                        DeviceStopScan = true;

                    } else if (bluetoothDevice.getAddress().equals(Prefs.getString("Setting_GPS20_Device_ID", "---"))) {//check device found,match device

                        // The saved watch address was seen, so the scan stops before binding. This
                        // keeps the match from being handled again by a later result.
                        Log.d("GPS_ANCS_SDK", "1557" + " : " + "Device_find_and_try_to_connect : GPS19016 = " + Prefs.getString("Setting_GPS20_Device_ID", "---") + "|" + bluetoothDevice.getName());
                        isConnScanning = false;
                        DeviceStopScan = true;
                        mBluetoothAdapter.stopLeScan(Improvement_Callback);//stop“request”connection


                        Log.d("GPS_ANCS_SDK", "1569" + " : " + "GPS19016_DFUTARG_Device_ID = " + Prefs.getString("GPS19016_DFUTARG_Device_ID", "---"));

                        // A stored firmware-update target while the normal address shows up means
                        // the update target did not appear. The target is cleared and a cancel
                        // status is sent before the normal connection proceeds.
                        if (!("---".equals(Prefs.getString("GPS19016_DFUTARG_Device_ID", "---")))) {
                            Log.d("GPS_ANCS_SDK", "1564" + " : " + "Send Send_Status_Firmware_Nordic_Cancal");
                            Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", "---").apply();

                            Send_Status_Firmware_Nordic_Cancal();//update fail
                        }
                        //connect BLE service
                        GPS20_ConAdd = Prefs.getString("Setting_GPS20_Device_ID", "---");
                        // ConnectID is later copied back into GPS20_ConAdd when the model and
                        // firmware arrive, so both must hold the same address here.
                        ConnectID = GPS20_ConAdd;
                        if (mServiceConnection != null) {
                            Log.d("GPS_ANCS_SDK", "01567 : mServiceConnection : (bindService) and DeviceLocate(true)");

                            if (isBond) {
                                Log.d("GPS_ANCS_SDK", "1570" + " : " + "Error isBound true ");

                            }
                            Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
                            isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                            Log.d("GPS_ANCS_SDK", "01575" + " : " + "StartImproveSpeed : isBound = " + isBond);
                            Debug_Logging("GPS_ANCS_SDK" + "\t01576 : " + "StartImproveSpeed : isBound = " + isBond);

                            // Scanning is stopped for good and DeviceLocate is set, so no later
                            // result can start another bind while this one is pending.
                            StopImproveSpeed();//stop BLE request
                            DeviceLocate = true;
                            // This arms the watchdog below. ACTION_GATT_CONNECTED sets AutoBLE_off
                            // to true and clears HdlrBLE, which is how a successful connection
                            // cancels it.
                            AutoBLE_off = false;
                            HdlrBLE = new Handler();
                            // Runs 15 s after binding. If no connection arrived by then, it binds
                            // again and, when that bind succeeds, unbinds right away, which
                            // releases the service binding. It then clears HdlrBLE, adds a notice
                            // and calls WristbandDisconnected.
                            AutoBLE = new Runnable() {
                                public void run() {
                                    if (AutoBLE_off) {
                                        Log.d("GPS_ANCS_SDK", "1585" + " : " + "BLE re-connection Passed");
                                        return;
                                    }
                                    Log.d("GPS_ANCS_SDK", "1588" + " : " + "BLE re-connection Failed : WristbandDisconnected");
                                    Debug_Logging("GPS_ANCS_SDK" + "\t1589 : " + "BLE re-connection Failed : WristbandDisconnected");
                                    AutoBLE_off = true;
                                    try {
                                        Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
                                        isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                                        if (isBond) {
                                            unbindService(mServiceConnection);
                                            isBond = false;
                                        }
                                        HdlrBLE.removeCallbacksAndMessages(null);
                                    } catch (Exception localException2) {
                                    }
                                    Exclamation_Add(16, "======\nRetry BLE (15s)");
                                    WristbandDisconnected();
                                }
                            };
                            // 15000 ms is the time the bound service is given to report
                            // ACTION_GATT_CONNECTED before the retry path runs.
                            HdlrBLE.postDelayed(AutoBLE, 15000);// check BLE connection after 15s

                        } else {
                            Log.d("GPS_ANCS_SDK", "1607" + " : " + "mServiceConnection == null");
                            Debug_Logging("GPS_ANCS_SDK" + "\t1608 : " + "mServiceConnection == null");

                        }

                    } else if (bluetoothDevice.getAddress().equals(Prefs.getString("GPS19016_DFUTARG_Device_ID", "---"))) {

                        // Firmware-update target seen. The service is bound to that address, and
                        // the preference flags mark an update as running, so the disconnect and
                        // discovery branches take their firmware-update paths.
                        Log.d("GPS_ANCS_SDK", "01621" + " : " + "DFU_Mode : Device_find_and_try_to_connect : " + Prefs.getString("GPS19016_DFUTARG_Device_ID", "---") + "|" + bluetoothDevice.getName());
                        Debug_Logging("GPS_ANCS_SDK" + "\t01622 : " + "DFU_Mode : Device find and try to connect : " + Prefs.getString("GPS19016_DFUTARG_Device_ID", "---") + "|" + bluetoothDevice.getName());

                        if (isBond) {
                            Log.d("GPS_ANCS_SDK", "1615" + " : " + "DFU_Mode : Error isBound true ");
                            Debug_Logging("GPS_ANCS_SDK" + "\t1616 : " + "DFU_Mode : Error isBound true ");
                        }

                        // ConnectID is not changed here, only GPS20_ConAdd, so onServiceConnected
                        // connects to the update target.
                        GPS20_ConAdd = Prefs.getString("GPS19016_DFUTARG_Device_ID", "---");
                        Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
                        isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                        Log.d("GPS_ANCS_SDK", "01629" + " : " + "DFU_Mode : StartImproveSpeed : isBound = " + isBond);
                        Debug_Logging("GPS_ANCS_SDK" + "\t01630 : " + "DFU_Mode : StartImproveSpeed : isBound = " + isBond);

                        StopImproveSpeed();
                        // GPS19016_Firmware_Update_Go keeps this callback handling results and
                        // sends ACTION_GATT_SERVICES_DISCOVERED to the Ready or Repeat status
                        // instead of the normal handshake.
                        Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", true).apply();
                        Prefs.edit().putBoolean("GPS19016_Firmware_Update_Restart", false).apply();
                        Prefs.edit().putBoolean("GPS19016_Firmware_Update_Disconnect", true).apply();
                        Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", true).apply();

                    }
                }
            }

            else {
                // Reached when the scan is stopped or not started and no update is running; each
                // such result calls stopLeScan again.
                Log.d("GPS_ANCS_SDK", "1656" + " : " + "Improvement_Callback : DeviceStopScan Action");
                Debug_Logging("GPS_ANCS_SDK"+" \t1657 : Improvement_Callback : DeviceStopScan Action");
                mBluetoothAdapter.stopLeScan(Improvement_Callback);
            }
        }
    };

    //BLE connection
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Called when the bind completes. The binder is cast to the service's LocalBinder to get
        // the service. If initialize() fails, the reference stays set but no connection is
        // attempted.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLEService_RaltaLix_ancs.LocalBinder) service).getService();

            if (!mBluetoothLeService.initialize()) {
                return;
            }
            // Automatically connects to the device upon successful start-up initialization.
            Log.d("GPS_ANCS_SDK", "1650"  + ": " + "ServiceConnection --> connect() " + GPS20_ConAdd);
            // Connects to the address held when the bind finishes, not when it was requested; a
            // scan that changes GPS20_ConAdd in between changes the target.
            mBluetoothLeService.connect(GPS20_ConAdd);
        }

        // Called only when the service process goes away unexpectedly. The service is closed and
        // stopped, and the static reference is cleared so later calls fail in the outer catch.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService.close();
            mBluetoothLeService.stopSelf();
            mBluetoothLeService = null;
        }
    };
    /**
     * Last Notification flag seen for each category. They are only stored and logged in the
     * receiver.
     */
    private boolean LastStatus_Social = false;
    private boolean LastStatus_Email = false;
    private boolean LastStatus_Miss = false;
    private boolean AutoAGPSOption_off = false;
    private boolean AutoFlashOption_off = false;
    /**
     * Each *_off flag pairs with a posted Runnable. The Runnable returns at once when its flag is
     * true, so setting the flag cancels it even if removeCallbacks was missed.
     */
    private boolean AutoBLE_off = false;
    private boolean Upload_uBlox_off = false;
    private boolean GPSData_off = false;
    private boolean ServiceDiscovered = false;
    /**
     * Counts watchdog runs after a summary request; the fifth run ends the connection.
     */
    private int Retry_Dummy = 0;
    private boolean AutoDummy_off = false;
    /**
     * Set true when the minute alarm starts its battery polling. While true, battery frames are
     * logged and skipped instead of decoded.
     */
    private boolean Battery_Dummy = false;
    private boolean AutoGPSWait_off = false;
    private int GPSData_Session = 0;
    private boolean AutoIdentify_AS0_off = false;
    private boolean AutoIdentify_BS0_off = false;
    private boolean AutoIdentify_CS0_off = false;
    private boolean AutoIdentify_A_off = false;
    private boolean AutoIdentify_B_off = false;
    private boolean AutoIdentify_C_off = false;
    /**
     * Set true on ACTION_GATT_CONNECTED.
     */
    private boolean NormalCheck = false;
    /**
     * Guards the handshake. The first EXTRA_DATA reply with PointerAddress -1 sets it, and any
     * later replies in the same session return without action.
     */
    private boolean TOKEN_ACCEPTED = false;
    /**
     * Attempt counters for the notification-enable loop and the identify loop. Each allows ten
     * tries before the watch is dropped.
     */
    private int Retry_NOTIC = 0;
    private int Retry_TOKEN = 0;
    private int mSummaryTimes = 0;

    //broadcast reveiver
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                // Social-app notification. When Setting_Band_is_Notificaton is false (it defaults
                // to true), nothing is queued.
                if ("com.solviria.notification.social.crane.gps20".equals(action)) {

                    if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                        Log.d("GPS_ANCS_SDK", "1772 : Setting_Band_is_Notificaton = fail");
                        return;
                    }
                    String BundlePass,BundleSocial;
                    Bundle SocialBundle = intent.getExtras();
                    // The Social Item and Pass Item extras are only logged. The queued entry comes
                    // from the Information and Message extras.
                    BundleSocial = SocialBundle.getString("Social Item","Undefined");
                    BundlePass = SocialBundle.getString("Pass Item","Undefined");
                    boolean SocialSel;

                    Log.d("GPS_ANCS_SDK", "1498 : Social item : " + BundleSocial);
                    Log.d("GPS_ANCS_SDK", "1499 : Pass Item : " + BundlePass);

                    // A false Notification extra returns before anything is queued, in both the
                    // connected and the disconnected branch.
                    SocialSel = intent.getBooleanExtra("Notification",false);
                    LastStatus_Social = SocialSel;

                    Log.d("GPS_ANCS_SDK", "1517 " + " : " + "ACTION_NOTIFICATION_SOCIAL : selection | WristbandConnected : " + LastStatus_Social + " | " + WristbandConnected);

                    // When connected, the item is appended and sent at once unless sending is
                    // banned. When not connected, it is kept in the capped backlog for later.
                    if (WristbandConnected) {
                        if(!SocialSel)return;

                        String ANCS_String_1 = intent.getStringExtra("Information");
                        // If Information is missing, calling length() on null throws, and the
                        // outer catch drops this broadcast.
                        Log.d("GPS_ANCS_SDK", "1360 " + " : " + "ACTION_NOTIFICATION_SOCIAL : ANCS_String_1 : " + ANCS_String_1 + "|" + ANCS_String_1.length());
                        String Info_Filter = TextFilter(ANCS_String_1);

                        if(intent.getStringExtra("Message")==null) {
                            Log.d("GPS_ANCS_SDK", "1794 " + " : " + "ACTION_NOTIFICATION_SOCIAL : Message = null");
                            return;
                        }
                        String ANCS_Msg_1 = intent.getStringExtra("Message");
                        Log.d("GPS_ANCS_SDK", "1360 " + " : " + "ACTION_NOTIFICATION_SOCIAL : ANCS_Msg_1 : " + ANCS_Msg_1 + "|" + ANCS_Msg_1.length());
                        String Ms_Filter = TextFilter(ANCS_Msg_1);

                        // Time is HHmmss, so 14:05:09 becomes 140509; Date is yyyyMMdd. Key comes
                        // from a Random seeded with the current millisecond and nextInt(1000), so
                        // it lies in 0..999 and two items can share a key.
                        HashMap<String, String> map = new HashMap<String, String>();
                        // ID 4 marks social items. The other branches use 6 for email, 2 for
                        // missed calls and 1 for incoming calls.
                        map.put("ID", "4");
                        map.put("Info", Info_Filter);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Message", Ms_Filter);
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        ANCS_List.add(map);

                        Log.d("GPS_ANCS_SDK", "1964 " + " : " + "Ban_SendANCS = " + Ban_SendANCS);

                        if (!Ban_SendANCS) Nordic_ANCS();

                    } else {

                        if(!SocialSel)return;

                        String ANCS_String_1 = intent.getStringExtra("Information");
                        String Info_Filter = TextFilter(ANCS_String_1);

                        if(intent.getStringExtra("Message")==null) {
                            Log.d("GPS_ANCS_SDK", "1820 " + " : " + "ACTION_NOTIFICATION_SOCIAL : Message = null");
                            return;
                        }
                        String ANCS_Msg_1 = intent.getStringExtra("Message");
                        String Ms_Filter = TextFilter(ANCS_Msg_1);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "4");
                        map.put("Info", Info_Filter);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Message", Ms_Filter);
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "ID = " + map.get("ID"));
                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "Info = " + map.get("Info"));
                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "Time = " + map.get("Time"));
                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "Date = " + map.get("Date"));
                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "Message = " + map.get("Message"));
                        Log.d("GPS_ANCS_SDK", "1835" + " : " + "Key = " + map.get("Key"));

                        Log.d("GPS_ANCS_SDK", "ANCS Wait List: " + ANCS_List.size());
                        // The list is trimmed from the front before adding, so it holds at most 11
                        // items afterwards. For example, 12 items lose the two oldest to reach 10,
                        // and the new one makes 11.
                        while (ANCS_List.size() > 10) {
                            ANCS_List.remove(0);
                        }
                        ANCS_List.add(map);
                    }
                } else if ("com.solviria.notification.email.crane".equals(action)) {//****ANCS EMAIL

                    // Email items need both the master notification setting and
                    // Analog_Setting_Alert_Receive_Outlook; both default to true.
                    if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                        Log.d("GPS_ANCS_SDK", "1902 : Setting_Band_is_Notificaton = fail");
                        return;
                    }
                    if (!Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true)) {
                        Log.d("GPS_ANCS_SDK", "1849 : Analog_Setting_Alert_Receive_Outlook = fail");
                        return;
                    }
                    boolean encode_sel = false;
                    encode_sel = intent.getBooleanExtra("Notification", false);
                    LastStatus_Email = encode_sel;

                    Log.d("GPS_ANCS_SDK", "1855" + " : " + "ACTION_NOTIFICATION_EMAIL : (LastStatus_Email,WristbandConnected) = " + LastStatus_Email + "|" + WristbandConnected);

                    if (WristbandConnected) {

                        // Sent before the Notification check, so a cleared email (false) still
                        // reaches the watch with arguments 2, 16, 6, 0, while a new one sends 0,
                        // 8, 6, 1. The 6 matches this branch's ID.
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (encode_sel ? 0 : 2), (encode_sel ? 8 : 16), 6, (encode_sel ? 1 : 0));
                        if(!encode_sel)return;

                        String ANCS_String_1 = intent.getStringExtra("Information");
                        Log.d("GPS_ANCS_SDK", "1862" + " : " + "ACTION_NOTIFICATION_EMAIL : Information = " +ANCS_String_1);
                        String Info_Filter = TextFilter(ANCS_String_1);

                        // A missing Subject aborts after the SendANCS_NewAnalogue call above, so
                        // the watch is told of the email even though nothing is queued.
                        if (intent.getStringExtra("Subject") == null) {
                            Log.d("GPS_ANCS_SDK", "1865 " + " : " + "ACTION_NOTIFICATION_EMAIL : Subject = null");
                            return;
                        }
                        String ANCS_Msg_1 = intent.getStringExtra("Subject");
                        String Subj_Filter = TextFilter(ANCS_Msg_1);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "6");
                        map.put("Info", Info_Filter);
                        map.put("Message", Subj_Filter);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));


                        ANCS_List.add(map);

                        Log.d("GPS_ANCS_SDK", "5050 " + " : " + "Ban_SendANCS = " + Ban_SendANCS);

                        if (!Ban_SendANCS) {
                           Nordic_ANCS();
                        }

                    } else {

                        Log.d("GPS_ANCS_SDK", "1886" + " : " + "ACTION_NOTIFICATION_EMAIL : sel = " + encode_sel);

                        if(!encode_sel)return;

                        Log.d("GPS_ANCS_SDK", "1890" + " : " + "ACTION_NOTIFICATION_EMAIL : ANCS size = " + ANCS_List.size());

                        String ANCS_String_1 = intent.getStringExtra("Information");
                        String Info_Filter = TextFilter(ANCS_String_1);


                        if (intent.getStringExtra("Subject") == null) {
                            Log.d("GPS_ANCS_SDK", "1894 " + " : " + "ACTION_NOTIFICATION_EMAIL : Subject = null");
                            return;
                        }

                        String ANCS_Msg_1 = intent.getStringExtra("Subject");
                        String Subj_Filter = TextFilter(ANCS_Msg_1);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "6");
                        map.put("Info", Info_Filter);
                        map.put("Message", Subj_Filter);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "ID = " + map.get("ID"));
                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "Info = " + map.get("Info"));
                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "Time = " + map.get("Time"));
                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "Date = " + map.get("Date"));
                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "Subj = " + map.get("Message"));
                        Log.d("GPS_ANCS_SDK", "1622" + " : " + "Key = " + map.get("Key"));


                        while (ANCS_List.size() > 10) {
                            ANCS_List.remove(0);
                        }
                        ANCS_List.add(map);
                    }
                } else if ("com.solviria.notification.call.miss.crane".equals(action)) {
                    // Missed calls need both the master setting and
                    // GPS20_Setting_Alert_Receive_Call. The toast shows only when DEBUG_Show_Toast
                    // is set, and both of its branches show the same text.
                    if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true) || !Prefs.getBoolean("GPS20_Setting_Alert_Receive_Call", true)) {
                        if (Prefs.getBoolean("DEBUG_Show_Toast", false))
                            if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                                Toast.makeText(getApplicationContext(), "GPS Watch is working", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "GPS Watch is working", Toast.LENGTH_SHORT).show();
                            }
                        Log.d("GPS_ANCS_SDK", "1347" + " : " + "Setting_Band_is_Notificaton  = fail");
                        return;
                    }
                    // Clearing here drops any incoming call stored while the watch was
                    // disconnected, even when this broadcast is then ignored because Notification
                    // is false.
                    phone_ancs_off.clear();
                    Boolean sel = intent.getBooleanExtra("Notification", false);
                    LastStatus_Miss = sel;

                    Log.d("GPS_ANCS_SDK", "1848 : ACTION_NOTIFICATION_MISS :  sel = " + sel);
                    Debug_Logging("GPS_ANCS_SDK"+"\t2060 : ACTION_NOTIFICATION_MISS :  sel = " + sel);

                    if (WristbandConnected) {
                        // Same pattern as email, with 2 in the third position to match the
                        // missed-call ID. A false selection sends 2, 16, 2, 0 and returns.
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel ? 0 : 2), (sel ? 8 : 16), 2, (sel ? 1 : 0));

                        if(!sel)return;

                        String info = intent.getStringExtra("Information");
                        // A call without caller information is labelled "private" before
                        // filtering, so Info is never null in the queued map.
                        if(info==null)info= "private";
                        String info_f1 = TextFilter(info);

                        String msg = intent.getStringExtra("Subject");

                        if (msg == null) {
                            Log.d("GPS_ANCS_SDK", "2076 " + " : " + "ACTION_NOTIFICATION_MISS : Subject = null");
                            return;
                        }

                        String msg_f1 = TextFilter(msg);

                        Debug_Logging("GPS_ANCS_SDK"+"\t2081: ACTION_NOTIFICATION_MISS :  info|message = " + info_f1 + "|" + msg_f1);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "2");
                        map.put("Info", info_f1);
                        map.put("Message", msg_f1);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "ID = " + map.get("ID"));
                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "Info = " + map.get("Info"));
                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "Time = " + map.get("Time"));
                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "Date = " + map.get("Date"));
                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "Subj = " + map.get("Message"));
                        Log.d("GPS_ANCS_SDK", "2092" + " : " + "Key = " + map.get("Key"));
                        ANCS_List.add(map);

                        Log.d("GPS_ANCS_SDK", "1941" + " : " + "ACTION_NOTIFICATION_MISS size = " + ANCS_List.size());
                        Log.d("GPS_ANCS_SDK", "2151 " + " : " + "Ban_SendANCS = " + Ban_SendANCS);

                        if (!Ban_SendANCS) {
                            Log.d("GPS_ANCS_SDK", "1943" + " : " + "ACTION_NOTIFICATION_MISS -> Nordic_ANCS");
                            Nordic_ANCS();
                        }

                    } else {
                        if(!sel)return;
                        String info = intent.getStringExtra("Information");
                        if(info==null)info= "private";
                        String info_f1 = TextFilter(info);

                        String msg = intent.getStringExtra("Subject");
                        if (msg == null) {
                            Log.d("GPS_ANCS_SDK", "2001 " + " : " + "ACTION_NOTIFICATION_MISS : Subject = null");
                            return;
                        }
                        String msg_f1 = TextFilter(msg);

                        Debug_Logging("GPS_ANCS_SDK"+"\t2081: ACTION_NOTIFICATION_MISS :  info|message = " + info_f1 + "|" + msg_f1);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "2");
                        map.put("Info", info_f1);
                        map.put("Message", msg_f1);
                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "ID = " + map.get("ID"));
                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "Info = " + map.get("Info"));
                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "Time = " + map.get("Time"));
                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "Date = " + map.get("Date"));
                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "Subj = " + map.get("Message"));
                        Log.d("GPS_ANCS_SDK", "1927" + " : " + "Key = " + map.get("Key"));
                        while (ANCS_List.size() > 10) {
                            ANCS_List.remove(0);
                        }
                        ANCS_List.add(map);
                    }
                } else if ("com.solviria.notification.call.coming.crane".equals(action)) {

                    // Incoming call. The caller is resolved to a contact name if possible, then
                    // either queued and sent at once, or kept as the single phone_ancs_off item
                    // while disconnected.
                    Log.d("GPS_ANCS_SDK", "1460" + " : " + "ACTION_NOTIFICATION_INCOMING");

                    if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                        Log.d("GPS_ANCS_SDK", "2114"+" : "+"Setting_Band_is_Notificaton = false");
                        return;
                    }
                    if (!Prefs.getBoolean("GPS20_Setting_Alert_Receive_Call", true)) {
                        Log.d("GPS_ANCS_SDK", "1468"+" : "+"GPS20_Setting_Alert_Receive_Call = fail");
                        return;
                    }

                    Log.d("GPS_ANCS_SDK", "1473" + " : " + "Received incoming call signal");

                    String info1 = intent.getStringExtra("Information");
                    Log.d("GPS_ANCS_SDK", "1475" + " : " + "Incoming call : Information = " + info1);

                    // The phone number is URL-encoded into a PhoneLookup filter URI. If a contact
                    // matches, its display name replaces the number. Any failure, such as missing
                    // contact permission, keeps the original text.
                    try {
                        ContentResolver cr = getContentResolver();
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(info1));
                        Log.d("GPS_ANCS_SDK", "1479 : IncommingCall_1 : "  + uri);
                        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
                        Log.d("GPS_ANCS_SDK", "1481 : IncommingCall_2 : "  + cursor);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                info1 = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                                Log.d("GPS_ANCS_SDK", "1485 : IncommingCall_3 : DISPLAY_NAME = " + info1);
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        //Not Registered
                    }

                    // Checked after the lookup, because both a missing extra and a failed lookup
                    // can leave info1 null.
                    if(info1 == null) info1 = "private";

                    String info_f = TextFilter(info1);

                    if (WristbandConnected) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ID", "1");
                        map.put("Info", info_f);
                        map.put("Message", "Incoming Call");

                        map.put("Time", new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime()));
                        map.put("Date", new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
                        map.put("Key", String.valueOf(new Random(Calendar.getInstance().getTimeInMillis()).nextInt(1000)));

                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "ID = " + map.get("ID"));
                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "Info = " + map.get("Info"));
                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "Time = " + map.get("Time"));
                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "Date = " + map.get("Date"));
                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "Subj = " + map.get("Message"));
                        Log.d("GPS_ANCS_SDK", "1882" + " : " + "Key = " + map.get("Key"));

                        ANCS_List.add(map);

                        // Unlike email and missed calls, the flag arguments are fixed at 0, 8, 1,
                        // 1 because an incoming call has no cleared state. The item is queued
                        // before this call.
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), 0, 8, 1, 1);

                        Log.d("GPS_ANCS_SDK", "2091 : Received incoming call : " + ANCS_List.size());
                        Log.d("GPS_ANCS_SDK", "2267 " + " : " + "Ban_SendANCS = " + Ban_SendANCS);

                        if (!Ban_SendANCS) Nordic_ANCS();

                    } else {
                        Log.d("GPS_ANCS_SDK", "2198" + " : " + "Store : received incoming call");
                        // Only the latest incoming call is kept while disconnected; ANCS_List is
                        // not touched on this path.
                        phone_ancs_off.clear();
                        phone_ancs_off = new HashMap<String, String>();
                        phone_ancs_off.put("ID", "1");
                        phone_ancs_off.put("Info", info_f);
                        phone_ancs_off.put("Message", "Incoming Call");
                        final SimpleDateFormat s = new SimpleDateFormat("HHmmss");
                        phone_ancs_off.put("Time", s.format(Calendar.getInstance().getTime()));
                        final SimpleDateFormat s2 = new SimpleDateFormat("yyyyMMdd");
                        phone_ancs_off.put("Date", s2.format(Calendar.getInstance().getTime()));
                        Random rand = new Random(Calendar.getInstance().getTimeInMillis());
                        phone_ancs_off.put("Key", String.valueOf(rand.nextInt(1000)));//random number for compare
                    }
                }
                else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane".equals(action)) {//Bluetooth connection connected

                    // Link is up, but services are not yet discovered. The battery-enough flag is
                    // cleared with commit() so it is written synchronously and stays false until a
                    // fresh battery reading arrives.
                    Log.d("GPS_ANCS_SDK", "21217 : ACTION_GATT_CONNECTED" );
                    Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update_19016", false).commit();
                    // Although named for disconnections, this counter rises on each connect event
                    // and is shown with the minute counter in the watch list.
                    Counter_Disconnected++;
                    Log.d("GPS_ANCS_SDK", "2482" + " : " + "Counter_Minute_Repeater | Counter_Disconnected = " + Counter_Minute_Repeater + " | " + Counter_Disconnected );
                    WatchList("CNT | DISCON = " + Counter_Minute_Repeater + " | " + Counter_Disconnected);

                    WristbandConnected = true;//notice service：connected

                    // Setting AutoBLE_off and clearing HdlrBLE cancels the 15 s reconnect watchdog
                    // posted by Improvement_Callback.
                    AutoBLE_off = true;
                    try {
                        HdlrBLE.removeCallbacksAndMessages(null);
                    } catch (Exception localException2) {
                    }
                    CheckConnectionStatus();

                    FirstTimeWorkout = true;

                    Log.d("GPS_ANCS_SDK", "1704" + " : " + "Watch_Connect");
                    StopImproveSpeed();//connected and stop improving bluetooth connection speed
                    // Routing is reset to 0, so no stale request type is applied to the first data
                    // after reconnecting.
                    PointerAddress = 0;
                    NormalCheck = true;

                    BLE_CounterM2 = 0;

                    BLE_Status = 1;
                    BLE_Counter = 0;
                    scanRecordcnt = 0;
                    Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();

                    offHldrData();
                    SendBack_Model = Prefs.getString("WristBand_Model", "");
                    Log.d("GPS_ANCS_SDK", "2366 : ACTION_GATT_CONNECTED : SendBack_Model = " + SendBack_Model);
                    Debug_Logging("WB_ANCS_SDK 2367 : ACTION_GATT_CONNECTED : SendBack_Model = " + SendBack_Model);

                    // Outside a firmware update, ACTION_GATT_SERVICES_DISCOVERED must arrive
                    // within 10000 ms. The disconnect branch also sets ServiceDiscovered, so a
                    // disconnect in between stops this watchdog from firing twice.
                    if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                        ServiceDiscovered = false;
                        HdlrDisocvered = new Handler();
                        HdlrDisocvered.postDelayed(new Runnable() {
                            public void run() {
                                if (ServiceDiscovered) {
                                    Log.d("GPS_ANCS_SDK", "2314 : ServiceDiscovered = passed");
                                    return;
                                }
                                // The status text is chosen by the device language code; fr, de,
                                // it and nl have their own strings and every other language gets
                                // the default.
                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                    updateNotification("Couper");
                                } else if (Locale.getDefault().getLanguage().equals("de")) {
                                    updateNotification("Trennen");
                                } else if (Locale.getDefault().getLanguage().equals("it")) {
                                    updateNotification("Disconnnected");
                                } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                    updateNotification("Loskoppelen");
                                } else {
                                    updateNotification("Disconnected");
                                }
                                Log.d("GPS_ANCS_SDK", "2318 : ServiceDiscovered not response");
                                Debug_Logging("WB_ANCS_SDK 2319 : ServiceDiscovered not response and WristbandDisconnected() ");
                                Exclamation_Add(16, "======\nServiceDiscovered not response");
                                WristbandDisconnected();
                            }
                        }, 10000);
                    }

                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane".equals(action)) {//bluetooth disconnected

                    // Connection lost. The scan is stopped and the binding released first, then
                    // all timers are cancelled and the state is reset before deciding whether to
                    // scan again.
                    StopImproveSpeed();

                    WristbandConnected = false;

                    try {
                        // Unbinding only when isBond is true avoids the exception unbindService
                        // throws for a connection that is not bound.
                        if (isBond) {
                            unbindService(mServiceConnection);
                            isBond = false;
                            Log.d("GPS_ANCS_SDK", "2234 : ACTION_GATT_DISCONNECTED : doing unbindService()");
                            Debug_Logging("GPS_ANCS_SDK"+ "\t2235 : ACTION_GATT_DISCONNECTED : doing unbindService()");
                        } else  {
                            Log.d("GPS_ANCS_SDK", "2237 : ACTION_GATT_DISCONNECTED : isBond (false)");
                            Debug_Logging("GPS_ANCS_SDK"+ "\t 2238 : ACTION_GATT_DISCONNECTED : isBond (false)");
                        }
                    } catch (Exception localException1) {
                        Log.d("GPS_ANCS_SDK", "2241 : Fail - ACTION_GATT_DISCONNECTED_6");
                        Debug_Logging("GPS_ANCS_SDK"+ "\t2242 : Fail - ACTION_GATT_DISCONNECTED_6");
                    }

                    // Reports the address held in GPS20_ConAdd, so it must still be the last
                    // target address at this point.
                    Send_Status_Disconnected(GPS20_ConAdd);

                    offNorIdABC();

                    offHldrData();

                    // Marks discovery as done so that a pending discovery watchdog returns early,
                    // even if removing its callbacks below fails.
                    ServiceDiscovered = true;

                    try {
                        HdlrDisocvered.removeCallbacksAndMessages(null);
                    } catch (Exception localException2) {
                    }
                    AutoBLE_off = true;
                    try {
                        HdlrBLE.removeCallbacksAndMessages(null);
                    } catch (Exception localException2) {
                    }
                    // Setting HaveModelIntent disarms the 5 s model watchdog, so a disconnect
                    // during the handshake does not lead to a second WristbandDisconnected.
                    HaveModelIntent = true;
                    Connection_Status = 0;
                    BLE_Status = 0;
                    BLE_Counter = 0;
                    scanRecordcnt = 0;
                    Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
                    CheckConnectionStatus();
                    if (Locale.getDefault().getLanguage().equals("fr")) {
                        updateNotification("Couper");
                    } else if (Locale.getDefault().getLanguage().equals("de")) {
                        updateNotification("Trennen");
                    } else if (Locale.getDefault().getLanguage().equals("it")) {
                        updateNotification("Disconnected");
                    } else if (Locale.getDefault().getLanguage().equals("nl")) {
                        updateNotification("Loskoppelen");
                    } else {
                        updateNotification("Disconnected");
                    }

                    Log.d("GPS_ANCS_SDK", "2468 : ACTION_GATT_DISCONNECTED_1");
                    try {
                        mDelay_HeartRate_Display.removeCallbacksAndMessages(null);
                        mDelay_HeartRate_Workout.removeCallbacksAndMessages(null);
                        mDelay_HeartRate_Logging.removeCallbacksAndMessages(null);
                        //NewModel
                        mDelay_NewModel_Display.removeCallbacksAndMessages(null);
                        mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
                        mDelay_NewModel_User.removeCallbacksAndMessages(null);
                        mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
                        mDelay_NewModel_HeightGenderAge.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Weight.removeCallbacksAndMessages(null);
                        mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
                        mDelay_NewModel_Stride.removeCallbacksAndMessages(null);

                        HdlrDummy.removeCallbacksAndMessages(null);
                    } catch (Exception localException3) {
                        Log.d("GPS_ANCS_SDK", "2497 : Fail - ACTION_GATT_DISCONNECTED_2");
                    }

                    Log.d("GPS_ANCS_SDK", "2500 : ACTION_GATT_DISCONNECTED_3");

                    try {
                        Log.d("GPS_ANCS_SDK", "2391 : ACTION_GATT_DISCONNECTED_4 : FirmwareUpdating|BTTurnOff|GPS20_ConAdd = " + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false) + "|" + BTTurnOff + "|" + GPS20_ConAdd);
                        // No rescan follows when Bluetooth was turned off or no address is known.
                        // During a firmware update, a rescan happens only when
                        // GPS19016_Firmware_Update_Disconnect is set. Every other disconnect
                        // restarts the reconnect scan.
                        if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false) || BTTurnOff || "---".equals(GPS20_ConAdd)) {

                            Log.d("GPS_ANCS_SDK", "2310 : ACTION_GATT_DISCONNECTED_5 : END---END---END");
                            if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                if (Prefs.getBoolean("GPS19016_Firmware_Update_Disconnect", false)) {
                                    Log.d("GPS_ANCS_SDK", "2314 : ACTION_GATT_DISCONNECTED_5 : END---END---END---StartImproveSpeed()");
                                    StartImproveSpeed();
                                }
                            }

                        } else {
                            StartImproveSpeed();
                        }

                    } catch (Exception localException5) {
                        Log.d("GPS_ANCS_SDK", "2525 : Fail - ACTION_GATT_DISCONNECTED_6");
                    }
                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane".equals(action)) {//found services

                    // Services are ready. In a firmware update, this only reports Repeat when a
                    // DFU target address is stored, or Ready when none is. In normal mode it
                    // starts the two-stage identify handshake.
                    Log.d("GPS_ANCS_SDK", "2373 : DISCOVERED : " + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false) + " | DFUTARG = " + Prefs.getString("GPS19016_DFUTARG_Device_ID", "---"));

                    if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                        if (!("---".equals(Prefs.getString("GPS19016_DFUTARG_Device_ID", "---")))) {
                            Log.d("GPS_ANCS_SDK", "2414 : DISCOVERED : "
                                    + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)
                                    + "| DFUTARG = "
                                    + Prefs.getString("GPS19016_DFUTARG_Device_ID", "---"));

                            Send_Status_Firmware_Nordic_Repeat();
                        } else {
                            Send_Status_Firmware_Nordic_Ready();
                        }

                    } else {
                        // The firmware request is sent first. Its reply,
                        // ACTION_FIRMWARE_AVAILABLE, then requests the model.
                        GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());

                        if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                updateNotification("Synchronisation");
                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                updateNotification("Synchronisation");
                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                updateNotification("Sincronizzazione");
                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                updateNotification("Synchronisatie");
                            } else {
                                updateNotification("Synchronization");
                            }
                        }

                        StopImproveSpeed();

                        // Resets the handshake state for this connection. HaveTryOnce makes the
                        // first accepted token request the version, model and firmware;
                        // TOKEN_ACCEPTED and the retry counters start from zero.
                        NewEncodeVersion = false;
                        HaveTryOnce = true;
                        AutoIdentify_C_off = false;
                        ServiceDiscovered = true;
                        WristbandConnected = true;
                        Retry_NOTIC = 0;
                        Retry_TOKEN = 0;
                        TOKEN_ACCEPTED = false;
                        IdentifyByte_C = new Handler();
                        // Stage one: after 20 ms, then every 50 ms, notifications are enabled on
                        // the current-data characteristic until AutoIdentify_C_off is set. Runs
                        // with Retry_NOTIC 0 to 9 send; the eleventh run, at 10, drops the watch
                        // and does not repost.
                        AutoIdentify_C = new Runnable() {
                            public void run() {
                                if(AutoIdentify_C_off) {
                                    Log.d("GPS_ANCS_SDK", "5495"+" : "+"Noti C Passed");
                                    return;
                                }
                                if (Retry_NOTIC < 10) {
                                    Log.d("GPS_ANCS_SDK", "5500"+" : "+"Noti_C_action");
                                    SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                                    IdentifyByte_C.postDelayed(AutoIdentify_C, 50);
                                } else {
                                    try {
                                        Log.d("GPS_ANCS_SDK", "2556"+" : "+"Noti C Retry > 9");
                                        Debug_Logging("WB_ANCS_SDK 2557 : Noti_C Retry > 9 and WristbandDisconnected()");
                                        offNorIdABC();
                                        WristbandDisconnected();
                                    } catch (Exception localException1) {
                                    }
                                }
                                // Incremented after each run, including the one that gives up, so
                                // the count reflects runs rather than successful sends.
                                Retry_NOTIC++;
                            }
                        };
                        IdentifyByte_C.postDelayed(AutoIdentify_C, 20);

                        AutoIdentify_CS0_off = false;
                        IdentifyByte_CS0 = new Handler();
                        // Stage two: while stage one is still running, it sends IdentifyCmd every
                        // 100 ms without counting tries. After that, it sends with PointerAddress
                        // -1 every 300 ms for up to ten tries, until the handshake reply sets
                        // AutoIdentify_CS0_off.
                        AutoIdentify_CS0 = new Runnable() {
                            public void run() {
                                if(!AutoIdentify_C_off) {
                                    Log.d("GPSWSDK", "3246"+" : CS0 : Waiting Noti_C");
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(),IdentifyCmd());
                                    IdentifyByte_CS0.postDelayed(AutoIdentify_CS0, 100);
                                    return;
                                }
                                if(AutoIdentify_CS0_off) {
                                    Log.d("GPSWSDK", "3122"+" : Noti_CS0_Passed");
                                    return;
                                }
                                if (Retry_TOKEN < 10) {
                                    Log.d("GPSWSDK", "3262"+" : Noti_CS0_Retry : " + Retry_TOKEN);
                                    // Setting -1 before each send makes the EXTRA_DATA branch
                                    // treat the next reply as the handshake token rather than as
                                    // sync data.
                                    PointerAddress = -1;
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(),IdentifyCmd());
                                    IdentifyByte_CS0.postDelayed(AutoIdentify_CS0, 300);
                                } else {
                                    try {
                                        Log.d("GPSWSDK", "2600"+" : Noti_CS0_Retry > 9");
                                        Debug_Logging("WB_ANCS_SDK 2601 : Noti_CS0 Retry > 9 and WristbandDisconnected()");
                                        offNorIdABC();
                                        WristbandDisconnected();
                                    } catch (Exception localException1) {
                                    }
                                }
                                Retry_TOKEN++;
                            }
                        };
                        IdentifyByte_CS0.postDelayed(AutoIdentify_CS0, 300);

                    }

                }
                else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane".equals(action)) {
                    // The battery percentage arrives as a decimal string. For example, "45" sets
                    // the firmware-update battery flag and "29" clears it. A non-numeric or
                    // missing value throws and is dropped by the outer catch.
                    Log.d("GPS_ANCS_SDK", "2566 : : ACTION_BATTERY_AVAILABLE : data = " + intent.getStringExtra("DATA_RECEIVED"));
                    if (Integer.valueOf(intent.getStringExtra("DATA_RECEIVED")) >= 30) {
                        Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update_19016", true).apply();
                    } else {
                        Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update_19016", false).apply();
                    }
                    SendBack_Battery = "-1";
                    Log.d("GPS_ANCS_SDK", "1996 : " + "=== ACTION_BATTERY_AVAILABLE == " + SendBack_Battery);
                    Send_Status_Info_retrieve();
                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane".equals(action)) {
                    // Model reply. Only models starting with MKT19016 continue to report the
                    // connection, request the battery and start data retrieval; any other model is
                    // only saved.
                    String data = intent.getStringExtra("DATA_RECEIVED");
                    SendBack_Model = data;
                    HaveModelIntent = true;
                    Log.d("GPS_ANCS_SDK", "1998 : ACTION_MODEL_AVAILABLE : SendBack_Model = " +SendBack_Model);
                    // The value is written and then read back, so SendBack_Model becomes an empty
                    // string rather than null when the extra was missing, and startsWith cannot
                    // fail.
                    Prefs.edit().putString("WristBand_Model", SendBack_Model).apply();
                    SendBack_Model = Prefs.getString("WristBand_Model", "");
                    if (SendBack_Model.startsWith("MKT19016")) {
                        Prefs.edit().putString("WristBand_Model", SendBack_Model).apply();
                        // The connected status uses the address from the scan that started this
                        // connection.
                        GPS20_ConAdd = ConnectID;

                        if(SendBack_Battery != null) {
                            Send_Status_Info_retrieve();
                        }
                        Send_Status_Connected(GPS20_ConAdd);
                        
                        Log.d("GPS_ANCS_SDK", "2016 : SendBack_Model|SendBack_Version = "
                                + SendBack_Model + "|" + SendBack_Version);
                        Prefs.edit().putString("Setting_GPS20_Device_Model", SendBack_Model).apply();
                        Prefs.edit().putString("Setting_GPS20_Device_Version", SendBack_Version).apply();
                        // Set before the battery request and data retrieval that follow.
                        StandBy = true;
                        GetBatteryWristBand(mBluetoothLeService.getSupportGattServices());

                        StartDataRetrivial();
                    }
                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane".equals(action)) {
                    // Firmware reply. It saves the version and requests the model next, then
                    // derives DeviceVersion and reports the connection.
                    String data = intent.getStringExtra("DATA_RECEIVED");
                    Log.d("GPS_ANCS_SDK", "2033 : " + "Check watch firmware: " + data);
                    Prefs.edit().putString("Setting_GPS20_Device_Version", data).apply();
                    SendBack_Version = data;
                    Log.d("GPS_ANCS_SDK", "2036" +" : "+"ACTION_FIRMWARE_AVAILABLE : " + SendBack_Version);
                    // The model is requested before the version is parsed, so if parsing throws,
                    // the model request has still gone out even though the connected status below
                    // is skipped.
                    GetModelWristBand(mBluetoothLeService.getSupportGattServices());

                    // Keeps the first character and the characters at index 2 and 3 and parses
                    // them as one integer. A value shaped like d.dd with digits 7, 3 and 1 gives
                    // 731. Strings shorter than four characters, including the "---" default,
                    // throw here.
                    DeviceVersion = Integer.valueOf(Prefs.getString("Setting_GPS20_Device_Version", "---").substring(0, 1) + Prefs.getString("Setting_GPS20_Device_Version", "---").substring(2, 4));
                    Log.d("GPS_ANCS_SDK", "2557 : watchversion| = "+ DeviceVersion);


                    Log.d("GPS_ANCS_SDK", "2583 : GPS20_ConAdd| = " + GPS20_ConAdd);
                    Log.d("GPS_ANCS_SDK", "2583 : Setting_GPS20_Device_ID = " + Prefs.getString("Setting_GPS20_Device_ID", "---"));
                    Log.d("GPS_ANCS_SDK", "2583 : Setting_GPS20_Device_Model = " + Prefs.getString("Setting_GPS20_Device_Model", "---"));


                    // If this connection came from somewhere other than a scan that set ConnectID,
                    // the saved device address is used.
                    if(ConnectID == null) {
                        ConnectID = Prefs.getString("Setting_GPS20_Device_ID", "---");
                    }
                    GPS20_ConAdd = ConnectID;

                    Log.d("GPS_ANCS_SDK", "2588 : GPS20_ConAdd|SendBack_Model|SendBack_Version = "
                            + GPS20_ConAdd + "|" + SendBack_Model + "|" + SendBack_Version);

                    Prefs.edit().putString("Setting_GPS20_Device_Model", SendBack_Model).apply();
                    Prefs.edit().putString("Setting_GPS20_Device_Version", SendBack_Version).apply();
                    Prefs.edit().putString("WristBand_Model", SendBack_Model).apply();

                    Send_Status_Connected(GPS20_ConAdd);
                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane".equals(action)) {
                    // Response to the last request. Its meaning depends on PointerAddress, and
                    // every branch below reads that field.
                    String data = intent.getStringExtra("DATA_RECEIVED");
                    NewEncodeVersion = true;
                    // Raw battery frames (text starting with "12" and exactly 15 characters long)
                    // and replies for pointers 16, 12 and 74 skip DecodeData. Every other payload
                    // is decoded before any test below.
                    if ((!data.startsWith("12") || data.length() != 15) && PointerAddress != 16 && PointerAddress != 12 && PointerAddress != 74) { // not battery
                            data = DecodeData(data);
                    }
                    // Replies for pointer 11 are not logged, to avoid flooding the log.
                    if(PointerAddress != 11) {
                        Log.d("GPS_ANCS_SDK", "2584 : DATA : "+ PointerAddress +" | " + data);
                        Debug_Logging("GPS_ANCS_SDK"+"\t2674 : DATA : "+ PointerAddress +" | " + data);
                    }
                    // Battery frame. For example, if characters 12 and 13 are "4B", the level is
                    // 0x4B = 75 and the firmware-update flag is set; if characters 3 and 4 are
                    // "01", the charge value is 1.
                    if ((data.startsWith("12")) && data.length() == 15) {

                        // Battery_Dummy is set by the minute alarm's polling, so frames that
                        // arrive while it is true are logged and skipped rather than decoded.
                        if(!Battery_Dummy) {
                            BatteryFinish = true;

                            if(AllSettingSyncing==false) {
                                BanAGPSOption = false;
                                Log.d("GPS_ANCS_SDK", "2809" +": "+"BanAGPSOption = false");
                            }
                            int percentLevel = Integer.parseInt(data.substring(12, 14), 16);
                            int charge = Integer.parseInt(data.substring(3, 5), 16);
                            BatteryCharging = charge;
                            BatteryLevel = percentLevel;
                            Log.d("GPS_ANCS_SDK", "2685 : check batery level: " + BatteryLevel);
                            if (BatteryLevel >= 30) {
                                Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update_19016", true).apply();
                            } else {
                                Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update_19016", false).apply();
                            }

                            // The decoded level and charge state are broadcast with the saved
                            // model and version, so listeners always get all four values together.
                            Intent gpsInfoIntent = new Intent("com.raltalix.status.info.retrieve.crane");

                            gpsInfoIntent.putExtra("Device_Battery", String.valueOf(BatteryLevel));
                            gpsInfoIntent.putExtra("Device_State", BatteryCharging);
                            gpsInfoIntent.putExtra("Device_Model", Prefs.getString("Setting_GPS20_Device_Model", "---"));
                            gpsInfoIntent.putExtra("Device_Version", Prefs.getString("Setting_GPS20_Device_Version", "---"));

                            sendBroadcast(gpsInfoIntent);
                        } else {
                            Log.d("GPS_ANCS_SDK", "261 : skip - battery level");
                            Debug_Logging("GPS_ANCS_SDK"+"\t2662 : skip - battery level");
                        }
                    } else {
                        // Handshake reply. It is accepted once per connection, stops all three
                        // identify loops, and records whether the watch uses the longer encoding
                        // based on payload length.
                        if (PointerAddress == -1) {
                            Log.d("GPS_ANCS_SDK", "2261" +" : "+"PointerAddress = -1 : data.length = " + data.length());
                            Log.d("GPS_ANCS_SDK", "2262" +" : "+"PointerAddress = -1 : TOKEN_ACCEPTED = " + TOKEN_ACCEPTED);
                            if(data.equals(ReceivedData_First)) Log.d("GPS_ANCS_SDK", "2718" +" : "+"*** same  DATA = ReceivedData_First");
                            ReceivedData_First = data;
                            // A repeated token from the retry loop is ignored, so the version,
                            // model and firmware requests go out only once.
                            if (TOKEN_ACCEPTED) {
                                Log.d("GPS_ANCS_SDK", "2267" +" : "+"TOKEN_ACCEPTED = true");
                                return;
                            }

                            TOKEN_ACCEPTED = true;
                            // Connection_Status 1 lets the minute alarm start its requests; the
                            // disconnect branch sets it back to 0.
                            Connection_Status = 1;
                            // A payload longer than 8 characters selects the new encoding. This
                            // overrides the true value set at the start of this branch and is
                            // passed to SendServiceWristBand_P2 below.
                            if (data.length() > 8) NewEncodeVersion = true;//check the Equipment coding
                            else NewEncodeVersion = false;
                            try {
                                // Each loop is stopped by removing its callbacks and then setting
                                // its off flag. If a handler is null, the exception skips that
                                // flag, but any running loop still ends on TOKEN_ACCEPTED.
                                IdentifyByte_AS0.removeCallbacks(AutoIdentify_AS0);
                                AutoIdentify_AS0_off = true;
                            } catch (Exception localException1) {}
                            try {
                                IdentifyByte_BS0.removeCallbacks(AutoIdentify_BS0);
                                AutoIdentify_BS0_off = true;
                            } catch (Exception localException1) {}
                            try {
                                IdentifyByte_CS0.removeCallbacks(AutoIdentify_CS0);
                                AutoIdentify_CS0_off = true;
                            } catch (Exception localException1) {}
                            // The first accepted token of a connection asks for the version at
                            // once and the firmware after 100 ms, and arms a 5 s wait for the
                            // model. A later token on the same connection goes straight to
                            // SyncAllSetting.
                            if (HaveTryOnce) {
                                Log.d("GPSWSDK", "2328"+" : Enter");
                                HaveTryOnce = false;
                                HaveModelIntent = false;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // The three bytes are passed unchanged to
                                        // SendServiceWristBand_P2 together with the encoding flag
                                        // found above.
                                        byte[] GetVersion = {26, 1, 0};
                                        SendServiceWristBand_P2(mBluetoothLeService.getSupportGattServices(),GetVersion,NewEncodeVersion);
                                        Log.d("GPS_ANCS_SDK", "2362" +" : "+"write 1");
                                    }
                                }, 0);
                                // HaveModelIntent was cleared just above and is set again by
                                // ACTION_MODEL_AVAILABLE. If it is still false after 5000 ms, the
                                // watch is treated as not responding and is disconnected.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if(HaveModelIntent) {
                                            Log.d("GPS_ANCS_SDK", "2776"+" : ACTION_MODEL_AVAILABLE = passed");
                                            return;
                                        }
                                        HaveModelIntent = true;
                                        Log.d("GPS_ANCS_SDK", "2781"+" : ACTION_MODEL_AVAILABLE not response");
                                        Debug_Logging("WB_ANCS_SDK 2782 : ACTION_MODEL_AVAILABLE not response and WristbandDisconnected");
                                        Exclamation_Add(16, "======\nACTION_MODEL not response");
                                            WristbandDisconnected();
                                    }
                                }, 5000);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());
                                        Log.d("GPS_ANCS_SDK", "2371" +" : "+"write 2");
                                    }
                                }, 100);

                            } else {
                                Log.d("GPS_ANCS_SDK", "2386" +" : "+"HaveTryOnce to  SyncAllSetting");
                                SyncAllSetting();
                            }
                        } else {
                            if (PointerAddress == -1) {
                            } else if (PointerAddress == 1) { // Summary data
                                // Routes decoded payloads by the request that was last sent. The
                                // minute alarm sets 1 for summary data, and the GPS and uBlox
                                // flows use the values from 40 up, which also pause the alarm.
                                Nordic_Decode_SummaryData(data);
                            } else if (PointerAddress == 2) { // Reset data
                                Nordic_DecodeResetData(data);
                            } else if (PointerAddress == 3) { // Minute data
                                Nordic_Decode_MinuteData(data);
                            } else if (PointerAddress == 4) { // Daily data
                                Nordic_Decode_DailyData(data);
                            } else if (PointerAddress == 5) {
                                Nordic_ResetSummary(data);
                            } else if (PointerAddress == 12) {
                                Nordic_Decode_GPS_Waiting(data);
                            } else if (PointerAddress == 16) {
                                Nordic_Decode_Interval(data);
                            } else if (PointerAddress == 40) {
                                Nordic_Decode_GPSSessionInfo(data);
                            } else if (PointerAddress == 42) {
                                Nordic_Decode_GPSData(data);
                            } else if (PointerAddress == 73) {
                                GPSData_Start_Blox(data);
                            } else if (PointerAddress == 74) {
                                GPSData_Blox_Process(data);
                            } else if (PointerAddress == 75) {
                                GPSData_Blox_Watch(data);
                            }
                        }
                    }
                } else if ("com.raltalix.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane".equals(action)) {
                    // Notifications from the current-data characteristic. The counter lets the
                    // minute alarm tell whether the watch has sent anything since connecting.
                    String data = intent.getStringExtra("DATA_RECEIVED");
                    Counter_CurrentData++;
                    Log.d("GPS_ANCS_SDK", "2158" +" : "+"ACTION_DATA_CURRENT : " + data + " (" + Counter_CurrentData + ")");
                    String GPSRegister = CurrentDecodeData(data);

                    CurrentData(GPSRegister);

                } else if (action.equals("Minute_Repeater_ANCS")) {//request in AlarmManager

                    // Fires from the AlarmManager once a minute. If the link is busy it
                    // reschedules itself. Otherwise it asks for GPS session info or summary data,
                    // and watches for a reply by polling the battery.
                    Log.d("GPS_ANCS_SDK", "2168" +" : "+"Minute_Repeater_ANCS");
                    Counter_Minute_Repeater++;
                    // Repeat_Request is reset to 0 on every tick, even when the tick is skipped.
                    Repeat_Request = 0;
                    Log.d("GPS_ANCS_SDK", "2171" +" : " + "Counter_Minute_Repeater | Counter_Disconnected = " + Counter_Minute_Repeater + " | " + Counter_Disconnected);

                    try {
                        Debug_Logging("Time is arrived. Ask next minutes");

                        // Nothing is requested during a firmware update; this branch also does not
                        // reschedule the alarm.
                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {

                            Log.d("GPS_ANCS_SDK", "2180" +" : " + "Minute_Repeater_AW_2 : Connection_Status|Start_Sync_Setting|PointerAddress = " + Connection_Status + "|" + Prefs.getBoolean("Start_Sync_Setting", false) + "|" + PointerAddress);
                            // Connection_Status is 0 until a handshake token is accepted, so ticks
                            // before that or after a disconnect do nothing and do not reschedule.
                            if (Connection_Status == 0) {
                                Log.d("GPS_ANCS_SDK", "2184" +" : "+"Connection_Status == 0, So, Cancel Minute_Repeater_acme_P3");
                            } else {

                                // A handshaken link is treated as connected on every tick.
                                WristbandConnected = true;

                                // While settings sync, GPS transfer (PointerAddress 40 and up),
                                // the handshake (-1) or any uBlox or register job is running, no
                                // request is sent and only the next alarm is booked.
                                if (Prefs.getBoolean("Start_Sync_Setting", false) || PointerAddress >= 40 || PointerAddress == -1 || Prefs.getBoolean("ublox_file_operation", false) || Prefs.getBoolean("Handle_Register_Update", false)||Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false)) {
                                    //bypass writing process
                                    Log.d("GPS_ANCS_SDK", "2198" +" : Skip ONE Minute by PointerAddress|Start_Sync_Setting = " + PointerAddress + "|" + Prefs.getBoolean("Start_Sync_Setting", false));
                                    Log.d("GPS_ANCS_SDK", "2200" +" : Skip ONE Minute by APGS operation = " + Prefs.getBoolean("ublox_file_operation", false) + "|" + Prefs.getBoolean("Handle_Register_Update", false) + "|" + Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false));
                                    // The next alarm lands on second 10 of the following minute.
                                    // For example, a tick at 14:05:47 sets 14:05:10 and then adds
                                    // one minute, giving 14:06:10.
                                    Calendar c = Calendar.getInstance();
                                    c.set(Calendar.SECOND, 10);
                                    c.add(Calendar.MINUTE, 1);
                                    Intent alarmIntent = new Intent(GPS_ANCS_SDK.this, SMSReceiver.class);
                                    alarmIntent.putExtra("msg", "Per_minutes_ANCS");
                                    // Request code 1 with FLAG_ONE_SHOT produces a PendingIntent
                                    // that can fire only once; the receiver sees the msg extra
                                    // Per_minutes_ANCS.
                                    PendingIntent pi = PendingIntent.getBroadcast(GPS_ANCS_SDK.this, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                                    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                                    // From API 19, set() may be delayed by the system, so setExact
                                    // keeps the one-minute rhythm; older versions already treat
                                    // set() as exact.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                                    } else {
                                        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                                    }
                                } else {
                                    // Without any current-data notification since connecting,
                                    // retrieval is started again instead of asking for summaries.
                                    if (Counter_CurrentData == 0) {//when no register data coming, ask again.
                                        Log.d("GPS_ANCS_SDK", "2955" +" : "+"Minute_Repeater_ANCS - StartDataRetrivial");
                                        StartDataRetrivial();
                                    } else {
                                        ReceivedData_First = "";

                                        // A pending GPS-info request takes one tick and is
                                        // cleared, so the summary request waits until the next
                                        // minute.
                                        if (Request_GPSinfo) {
                                            Request_GPSinfo = false;
                                            GetGPSSessionInfo();

                                        } else {
                                            // Summary request. Routing is set to 1 and the four
                                            // receive lists are replaced before sending, so
                                            // replies from an earlier round cannot mix with this
                                            // one.
                                            BanAGPSOption = true;
                                            PointerAddress = 1;
                                            ReceivedData_Summary = new ArrayList<>();
                                            ReceivedData_Reset = new ArrayList<>();
                                            ReceivedData_Minute = new ArrayList<>();
                                            ReceivedData_Daily = new ArrayList<>();

                                            mSummaryTimes++;
                                            Log.d("GPS_ANCS_SDK", "2280" +" : " + "Time minutes to getSummaryData : " + mSummaryTimes);
                                            Debug_Logging("GPS_ANCS_SDK"+" 2261 : " + "Time minutes to getSummaryData : " + mSummaryTimes);

                                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                                            // Reply watchdog. It runs every 5 s and asks for the
                                            // battery while Retry_Dummy is 1 to 4 (at 5, 10, 15
                                            // and 20 s). The fifth run, at about 25 s, calls
                                            // disconnect(162). Setting AutoDummy_off or clearing
                                            // HdlrDummy stops it.
                                            Retry_Dummy = 0;
                                            Battery_Dummy = true;
                                            AutoDummy_off = false;
                                            HdlrDummy = new Handler();
                                            AutoDummy = new Runnable() {
                                                public void run() {
                                                    if (AutoDummy_off) {
                                                        Log.d("GPS_ANCS_SDK", "2273"+" : Minute_Repeater : Passed");
                                                        return;
                                                    }
                                                    Retry_Dummy++;
                                                    if (Retry_Dummy < 5) {
                                                        Log.d("GPS_ANCS_SDK", "2278"+" : ++++++++++++++++++++++++ Minute_Repeater: Retry_Dummy = " + Retry_Dummy);
                                                        Debug_Logging("GPS_ANCS_SDK : 2279 : "+" Minute_Repeater, Retry_Dummy = " + Retry_Dummy);
                                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());

                                                        HdlrDummy.postDelayed(AutoDummy, 5000);
                                                    } else {
                                                        Log.d("GPS_ANCS_SDK", "2284 "+" : "+"Minute_Repeater Timeout > 20s");
                                                        try {
                                                            HdlrDummy.removeCallbacksAndMessages(null);
                                                            AutoDummy_off = true;
                                                        } catch (Exception localException1) {
                                                        }
                                                        Log.d("GPS_ANCS_SDK", "2290"+" : "+" Minute_Repeater -> disconnect(162)");
                                                        Debug_Logging("GPS_ANCS_SDK : 2291 : "+" Minute_Repeater -> disconnect(162)");
                                                        Exclamation_Add(2, "======\nMinute_Repeater -> disconnect(162)");
                                                        mBluetoothLeService.disconnect(162);
                                                    }
                                                }
                                            };
                                            HdlrDummy.postDelayed(AutoDummy, 5000);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception localException12) {
                        localException12.printStackTrace();
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                    // Adapter power changes. A missing extra gives BluetoothAdapter.ERROR, which
                    // falls to the default branch and does nothing.
                    int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);

                    switch (btState) {
                        // Adapter off. BTTurnOff is set, so the disconnect branch does not rescan,
                        // and STATE_ON knows to reinitialise.
                        case BluetoothAdapter.STATE_OFF: // Bluetooth is disabled
                            Log.d("GPS_ANCS_SDK", "BT 1");
                            StopImproveSpeed();
                            WristbandConnected = false;
                            BTTurnOff = true;
                            try {
                                // Unbinds without checking isBond; if nothing is bound, the
                                // exception is swallowed.
                                unbindService(mServiceConnection);
                                isBond = false;
                            } catch (Exception localException1) {
                            }
                            CheckConnectionStatus();
                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                updateNotification("Couper");
                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                updateNotification("Trennen");
                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                updateNotification("Disconnect");
                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                updateNotification("Loskoppelen");
                            } else {
                                updateNotification("Disconnected");
                            }

                            Log.d("GPS_ANCS_SDK", "BT 1  END");

                            break;
                        case BluetoothAdapter.STATE_ON: // Bluetooth is enabled
                            // A firmware update interrupted by Bluetooth going off is marked for
                            // restart, and the disconnect flag is set so a later disconnect
                            // restarts the scan.
                            if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                Prefs.edit().putBoolean("GPS19016_Firmware_Update_Restart", true).apply();
                                Prefs.edit().putBoolean("GPS19016_Firmware_Update_Disconnect", true).apply();
                            }
                            // Only a switch-on that follows an off seen by this service
                            // reinitialises BLE. The reconnect scan then starts 2500 ms later if a
                            // target address is known.
                            if (BTTurnOff) {
                                InitBLE();
                                BTTurnOff = false;

                                Log.d("GPS_ANCS_SDK", "3160" + " : " + "GPS20_ConAdd = " + GPS20_ConAdd);

                                if (!("---".equals(GPS20_ConAdd))) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {

                                            Log.d("GPS_ANCS_SDK", "3205" + " : " + "Turning On");

                                            Prefs.edit().putBoolean("BLE_Trigger_M1", true).apply();
                                            StartImproveSpeed();
                                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                                updateNotification("Trouver");
                                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                                updateNotification("Erkenntnis");
                                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                                updateNotification("Scoperta");
                                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                                updateNotification("Bevinding");
                                            } else {
                                                updateNotification("Finding");
                                            }
                                        }
                                    }, 2500);
                                }
                            }
                            break;
                        // Turning off. The service is told to disconnect before unbinding, while
                        // the adapter can still close the link. BTTurnOff is set early so the
                        // resulting disconnect event does not rescan.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d("DebugMessage", "BT 2");
                            StopImproveSpeed();
                            BTTurnOff = true;
                            WristbandConnected = false;
                            try {
                                mBluetoothLeService.disconnect(11);
                                unbindService(mServiceConnection);
                                isBond = false;
                            } catch (Exception localException1) {
                            }
                            CheckConnectionStatus();
                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                updateNotification("Couper");
                            } else if (Locale.getDefault().getLanguage().equals("de")) {
                                updateNotification("Trennen");
                            } else if (Locale.getDefault().getLanguage().equals("it")) {
                                updateNotification("Disconnect");
                            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                                updateNotification("Loskoppelen");
                            } else {
                                updateNotification("Disconnected");
                            }
                            break;
                        // Nothing is done while turning on; STATE_ON handles the restart.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        default:
                            break;
                    }

                } else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
                } else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")) {
                } else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG")) {
                }
            } catch (Exception e) {
                // Exceptions from any branch only print a stack trace, so the receiver stays
                // registered and handles the next broadcast.
                e.printStackTrace();

            }

        }

    };
    private int Nordic = 0;

    /**
     * The constructor only sets fields and calls nothing that needs a Context, because an Android
     * Service is not attached to one until after construction. Preferences and Bluetooth are
     * therefore set up later.
     */
    public GPS_ANCS_SDK() {
        // initial state of the connection, sync and workout bookkeeping
        BTTurnOff = false;
        // Workout counters start at zero, with ReceivedNumber at 1, so counting begins with the
        // first workout record received.
        WatchReset = false;
        Minutedata = new ArrayList<>();
        DailyData = new ArrayList<>();
        NewEncodeVersion = false;
        HaveTryOnce = true;
        HaveModelIntent = true;
        FirstTimeWorkout = true;
        mDelay_compare_off = false;
        Retry_ReadInv = 0;
        Retry_Interval = 0;
        AutoReadInv_off = false;
        ReceivedData_Summary = new ArrayList<>();
        ReceivedData_Reset = new ArrayList<>();
        ReceivedData_Minute = new ArrayList<>();
        ReceivedData_Daily = new ArrayList<>();
        GPSSession = new ArrayList<>();
        BlewatchReceivedData = new ArrayList<>();
        BloxReceivedData = new ArrayList<>();
        SwimCount = 0;
        RunCount = 0;
        CycleCount = 0;
        WorkoutNotEnd = false;
        // ReceivedNumber starts at 1 while WorkoutNumber starts at 0.
        ReceivedNumber = 1;
        WorkoutNumber = 0;
        ReadingStatus = 0;
        setting_interval = 0;
        // setting_delay starts at 100 and setting_interval at 0.
        setting_delay = 100;
        // BatteryFinish is set true by the first decoded battery frame.
        BatteryFinish = false;
        BatteryWait = 0;
        Skip_Register_Index = 0;
        // These three start at -1 rather than 0.
        ucLatLngSmoAvgBufIdx = -1;
        ucChoFlag = -1;
        timekp_action2 = -1;
    }

}
