/*
 * Declares an Android Service subclass that holds the state for talking to a Bluetooth LE device
 * through a shared BluetoothLEService_RaltaLix_ancs reference. That state includes intent action
 * strings, Handler, Runnable and Timer fields for scheduled work, and lists that collect received
 * strings and parsed Data_* records. Static fields are shared by every instance of the class
 * within the process and keep their values when the service object is recreated. Instance fields
 * start at the Java defaults (0, false, null) unless given a value here, and boxed Boolean fields
 * start as null rather than false.
 */
package com.solviria.sdk.crane;

import com.aldi_project.R;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.raltalix.ble.Data_HeartRate_RaltaLix;
import com.raltalix.ble.Data_Session_RaltaLix;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.SessionDataSeperator20;
import com.raltalix.ble.ulity.SummaryDataSeperator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;
import com.solviria.camera.SMSReceiver;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Process;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.solviria.camera.IncommingCallReceiver;
import com.solviria.notification.NotificationListener;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;
import com.solviria.ulity.BitOperation;
import java.util.TimerTask;
import android.bluetooth.BluetoothGattService;
import com.raltalix.ble.SampleGattAttributes20;
import com.bridelio.ble.SampleGattAttributes;
import java.security.SecureRandom;
import java.util.TimeZone;
import com.raltalix.ble.Decode_Summary_RaltaLix;
import com.raltalix.ble.Decode_Daily_RaltaLix;
import com.raltalix.ble.Decode_Eightbyte_RaltaLix;
import com.raltalix.ble.Decode_Fourbyte_RaltaLix;
import android.os.Environment;
import java.io.FileInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.IntentFilter;
import java.io.BufferedWriter;
import java.io.FileWriter;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;

/**
 * Extends Service, so the Android system creates and destroys instances, and every non-static
 * field below belongs to one such instance.
 */
public class GPS_ANCS_SDK extends Service {
	private final static String TAG = "GPS_ANCS_SDK";
	/**
	 * Public and static, so any class can read or replace this reference and every instance of
	 * this service sees the same object; it stays null until something assigns it.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
	/**
	 * Public, static and mutable, so a value set from any class is seen by every instance.
	 */
	public static String logging_path="";

	//debug status...
	public final static int ENABLE_DEBUG_LOG	= 1;
	//system set custom selection...
	public static int system_option=3;
	
	//send data status
	public final static int DELETE_WORKOUT_DATA = 2;

	private Handler mHandler;
	
	/**
	 * Intent action strings are matched by exact string equality, so every value in this group
	 * must stay distinct from the others.
	 */
	public final static String RALTALIX_STATUS_CONNTECTED = "com.raltalix.status.connected.crane";
	public final static String RALTALIX_STATUS_DISCONNTECTED = "com.raltalix.status.disconnected.crane";
	public final static String RALTALIX_STATUS_READING_DATA="com.raltalix.reading.data.crane";
	public final static String RALTALIX_STATUS_NEW_DATA_READY="com.raltalix.status.data.ready.crane";
	public final static String RALTALIX_STATUS_CONNECTED_STATUS="com.raltalix.connected.status.data.crane";
	public final static String RALTALIX_STATUS_CONNTECTED_DUMMY = "com.raltalix.status.connected.dummy.crane";
	public final static String DEVICE_GPSSESSION_INFO="com.raltalix.device.gpssession.info.crane";
	public final static String Device_Get_Data_Finished="com.raltalix.device.get.data.finish.crane";
	public final static String RALTALIX_STATUS_INFO_RETRIEVE="com.raltalix.status.info.retrieve.crane";
	public final static String RALTALIX_STATUS_UBLOX = "com.raltalix.status.blox.crane";
	
	private PowerManager.WakeLock wakeLock;

	public final static String RALTALIX_STATUS_UPDATE="com.raltalix.status.update.crane";
	public final static String RALTALIX_STATUS_FLASH="com.raltalix.status.flash.crane";
	public final static String RALTALIX_STATUS_UPGRADE_PROGRESS="com.raltalix.status.progress.crane";
	/**
	 * Unlike its neighbours this action is private, so only code inside this class can refer to it
	 * by name.
	 */
	private final static String RALTALIX_STATUS_UPGRADE_PROGRESS_NORDIC="com.raltalix.status.progress.nordic.crane";
	public final static String RALTALIX_STATUS_UPGRADE_FINISH_FIRST_PART="com.raltalix.status.progress.finish.first.crane";
	public final static String RALTALIX_STATUS_Nordic_Update="com.raltalix.ready.firmware.nordic.crane";
	
	
	private BluetoothAdapter mBluetoothAdapter;
	//Improved scan callback...
	/**
	 * A list of lists, where each inner list holds BluetoothGattCharacteristic objects; the outer
	 * list is null until created, so it must be built before anything is added.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;

	private Handler IdentifyByte_A,IdentifyByte_B,IdentifyByte_C;
	private Handler IdentifyByte_AS0,IdentifyByte_BS0,IdentifyByte_CS0;
	/**
	 * Explicitly set to 0, which is also the Java default for an int field.
	 */
	private int firmware_selection =0;
	
	private Data_HeartRate_RaltaLix WorkoutHeartRate;
	private DatabaseHandler_RaltaLix db;
	
	private Handler HdlrBLE,HdlrReadInv, HdlrANCS,HdlrAPSOption,HdlrFlashOption;
	//connected device UUID
	private String SendBack_Model;
	private String SendBack_Version;
	private String SendBack_Battery;
	private Data_Summary_RaltaLix ReadSummary;
	private ArrayList<Data_Fourbyte_RaltaLix> MinuteSaveData;
	private ArrayList<Data_Session_RaltaLix> SessionSaveData;
	private Data_Summary_RaltaLix SummarySaveData;
	private SessionDataSeperator20 SessionPacket;
	private SummaryDataSeperator SummaryPacket;
	/**
	 * Received entries are kept as plain Strings; like the other lists here it is null until
	 * created.
	 */
	//first receive data check
	private String ReceivedData_First;
	private int setting_interval,setting_delay;
	/**
	 * Static, so the scanning flag is shared by every instance rather than tracked per service
	 * object.
	 */
	private static boolean isConnScanning;
	/**
	 * Public static flag that any class can set directly; it starts false.
	 */
	public static boolean PairLocate;
	/**
	 * Package-private, so other classes in com.solviria.sdk.crane can read and write it directly.
	 */
	private boolean Pairing;
	/**
	 * Static and shared across instances for the life of the process; the explicit false matches
	 * the default.
	 */
	private static boolean AlreadyGetData=false;
	private static boolean AllSettingSyncing=false;
	private boolean WatchReset;
	private int Skip_Register_Index,DailyCounter;
	private Handler mDelay_Permit_Address,mDelay_RetrieveSessionInfo;
	/**
	 * Both are static and set to -1 when the class loads, instead of the int default of 0; every
	 * instance reads and writes the same two values.
	 */
	private static int BatteryLevel=-1,BatteryCharging=-1;
	/**
	 * Static list created once at class load and shared by all instances; ArrayList is not
	 * synchronized, so any use from both a Timer thread and the main thread needs outside
	 * coordination.
	 */
	private static ArrayList<HashMap<String, String>> ANCS_List=new ArrayList<>();
	/**
	 * Constructing a java.util.Timer starts its background thread at once, so this shared Timer's
	 * thread exists from class load onward, and once cancelled a Timer cannot schedule new tasks.
	 */
	private static Timer ReSend_ANCS=new Timer();
	private Runnable AutoANCS;
	/**
	 * Package-private like strongdisconnect, so code elsewhere in the package can change these
	 * flags directly.
	 */
	/**
	 * Final with no initializer, so the language requires every constructor to assign it exactly
	 * once, and it can never be replaced afterwards.
	 */
	/**
	 * Static and starts true, while most other static flags here start false.
	 */
	private static boolean Ban_SendANCS=true;
	private boolean HaveTryOnce,HaveModelIntent;
	/**
	 * Package-private int array that is null until assigned, so indexing it before then throws
	 * NullPointerException.
	 */
	/**
	 * Boxed Boolean fields default to null, not false; using either in a condition or with !
	 * before assignment unboxes null and throws NullPointerException.
	 */
	
	//NEW Model...
	private static int NotificationConnected;


	/**
	 * Also a blank final, so like mServiceConnection it must be assigned once in every
	 * constructor.
	 */


	//Nordic update test..
	
	//GPS DATA...
	private static final long SCAN_PERIOD = 60000;
	private Handler mDelay_SummaryData,mDelay_MinuteData,mDelay_compare_Data,mDelay_uBlox_Data,mDelay_GPSData;
	private boolean mDelay_compare_off;
	//for reconnect or single...
	private Timer StartTimerM1,StartTimerM2,StopTimerM1;
	//GPS Session...
	private ArrayList<HashMap<String, Object>> GPSSession;
	private ArrayList<Boolean> BlewatchRecorded;
	private ArrayList<Data_Daily_RaltaLix> DailySaveData;
	private ArrayList<Data_Daily_RaltaLix> DailyData;
	private ArrayList<String> ReceivedData_Reset;
	private ArrayList<String> ReceivedData_Summary;
	private ArrayList<String> ReceivedData_Daily;
	private ArrayList<String> ReceivedData_Minute;
	
	/**
	 * Static Timer with no initializer, so it stays null until some instance creates it, and that
	 * one Timer is then shared.
	 */
	private static Timer LostSignal;
	
	
	//new uBlox FW...
	private Runnable AutoGPSWait,AutoFlashOption,AutoBLE;
	/**
	 * Static flags with opposite starting values: BanPtrAddress begins false and BanAGPSOption
	 * begins true.
	 */
	private static boolean BanPtrAddress=false,BanAGPSOption=true;
	private Runnable AutoAGPSOption;
	
	
	//GPS20 setting..
	private Handler HdlrGPSWait;
	
	private ArrayList<Data_Fourbyte_RaltaLix> Minutedata;
	
	//new sport function
	private int ReadingStatus;
	private int RunCount,CycleCount,SwimCount;
	private boolean FirstTimeWorkout;
	private boolean WorkoutNotEnd;
	
	//summary count
	
	//dummy connect...
	private Handler HdlrDummy;
	/**
	 * Static, so the stored value survives across service instances in the process; it starts at
	 * 0.
	 */
	private static int PointerAddress=0;
	private Runnable AutoDummy;
	
	//battery value wait...
	private Handler BatteryRepeat;
	/**
	 * Boxed like wristband_uuid_found, so it is null, not false, until assigned.
	 */
	private Boolean BatteryFinish;
	
	
	//reconnect after disconnection...
	private Handler HdlrDisocvered;
	
	
	
	private Handler mDelay_Workout_Display,mDelay_HeartRate_Workout,mDelay_GPSInfo;
	/**
	 * Each Handler in this list starts null and must be created before anything is posted to it.
	 */
	private Handler mDelay_NewModel_AutoSleep,mDelay_NewModel_DataRetrieve,mDelay_NewModel_HeightGenderAge,mDelay_NewModel_Weight,mDelay_NewModel_Stride,mDelay_NewModel_User,mDelay_NewModel_DayTime,mDelay_NewModel_Goal,mDelay_NewModel_Display,mDelay_NewModel_Alarm_1,mDelay_NewModel_Alarm_2,mDelay_NewModel_Alarm_3,mDelay_HeartRate_Logging,mDelay_HeartRate_Display,mDelay_RALLATRO_DisplayMode,mDelay_RALLATRO_SyncClock,mDelay_RALLATRO_AutoLap,mDelay_RetrieveuBloxFile;
	
	
	/**
	 * These Runnable fields start null until assigned.
	 */
	private Runnable AutoIdentify_A,AutoIdentify_B,AutoIdentify_C,AutoIdentify_AS0,AutoIdentify_BS0,AutoIdentify_CS0,Auto_BatteryFinish ;
	/**
	 * Boolean flags paired by name with the AutoIdentify Runnables above; all start false.
	 */
	
	private boolean AutoReadInv_off;
	private int timekp_action2,ucLatLngSmoAvgBufIdx,ucChoFlag;
	private int Retry_ReadInv,Retry_Interval;
	private Runnable AutoReadInv;

	private Handler mDelay_BatteryFinish;
	private ArrayList<String> BloxReceivedData;
	private ArrayList<String> BlewatchReceivedData;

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
	
	/**
	 * Much of its state is static, so ANCS_List, the battery values and the bound service reference
	 * outlive one instance and are shared by anything else that reads them. All handler work is posted
	 * to Handlers created on the thread that runs the receiver.
	 */


    /**
     * Charge value parsed from hex characters 3 and 4 of a battery frame; it stays -1 until the
     * first frame is decoded and is broadcast as Device_State.
     */
    /**
     * Percent parsed from hex characters 12 and 13 of a battery frame; -1 until the first frame
     * arrives. A value of 30 or more sets Enough_Battery_For_Firmware_Update_19016.
     */
    /**
     * Cleared whenever Improvement_Callback stops its scan, either because a device was already
     * located or because the saved address matched.
     */
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Most receiver branches call
     * getSupportGattServices() on it directly, so if they run while it is null the outer catch in
     * onReceive ends that broadcast.
     */
    /**
     * Pending notifications for the watch, one HashMap per item with keys ID, Info, Time, Date,
     * Message and Key. The disconnected branches trim it before adding; the connected branches
     * only append and then call Nordic_ANCS unless Ban_SendANCS is set.
     */
    /**
     * Tells the EXTRA_DATA branch how to read the next response: -1 means identify handshake, the
     * other values route to the decoders listed there. Every request that expects a reply must set
     * it before sending.
     */
    /**
     * When false, a battery frame clears BanAGPSOption; when true, that clearing is skipped.
     */
    /**
     * Set to true when the minute alarm starts a summary request and set back to false by the next
     * battery frame, unless AllSettingSyncing is true.
     */
    /**
     * Gate on sending: while true, new notifications are only queued in ANCS_List and Nordic_ANCS
     * is not called from the receiver.
     */
	//ANCS

    /**
     * Holds the 15 s reconnect watchdog posted by Improvement_Callback; the connect, disconnect
     * and timeout paths all clear it with removeCallbacksAndMessages(null).
     */
    /**
     * Holds the 10 s service-discovery watchdog posted on ACTION_GATT_CONNECTED; the disconnect
     * branch clears it.
     */
    /**
     * Every flag and saved ID in this service is read through this object, so it must be set
     * before any scan callback or broadcast arrives.
     */
    /**
     * The last handshake payload received while PointerAddress was -1. It is only compared for
     * logging and is reset to an empty string on each minute tick that has current data.
     */
    /**
     * Set to "-1" on ACTION_BATTERY_AVAILABLE. A non-null value makes the model branch call
     * Send_Status_Info_retrieve before it reports the connection.
     */
    /**
     * Model string taken from ACTION_MODEL_AVAILABLE, or read from WristBand_Model on connect. It
     * is written back to three preference keys when the model and firmware arrive.
     */
    /**
     * This and the mDelay_ handlers below are all cleared in one try block on disconnect. If one
     * of them is null, the exception skips the handlers listed after it.
     */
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
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, final byte[] bytes) {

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
        setting_interval = 300;
        // setting_delay starts at 100 and setting_interval at 300, so setting steps go out 300 ms apart.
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

	/*
	 * A foreground service that keeps the app's phone-side notification and call services alive and
	 * reports watch connection state. onCreate registers the GATT broadcast receiver, loads
	 * preferences and the database, parses the stored device ID into key bytes, revives the
	 * notification listener, starts the listener and call services, posts the ongoing notification and
	 * takes a partial wake lock. InitComp must run before InitBLE and the Android P flag, because both
	 * read Prefs, which it creates. onDestroy undoes this in reverse, ending with a status broadcast
	 * that reports the band as disconnected.
	 */


    /**
     * Battery level sent in the connection status broadcast
     */

    /**
     * Charging state sent in the connection status broadcast
     */

    /**
     * Static, so the bound BLE service is reachable from other classes; onDestroy disconnects it
     * with argument 0 and then unbinds.
     */

    /**
     * Flag indicate whether BLE is connected to the wristband
     */

    /**
     * Set when the service is being destroyed
     */

    /**
     * Local database handle
     */

    /**
     * Key bytes parsed from the stored device ID
     */

    /**
     * Starts at 3 but is overwritten in InitComp with the stored "System Option" value, which
     * falls back to 0 when unset.
     */



    /**
     * Handles the life cycle of the BLE service component
     */

    /**
     * Broadcast-Receiver, handle the BLE communication with the wristband
     */

    @Override
    public void onCreate() {
        // Each init step depends on the one before it: Prefs from InitComp feeds InitBLE, and the
        // receiver is registered first.
        Log.d("Taylor", "WB ANCS Created for debug2");
        //註冊廣播
        BroadcastRegister();
        //初始化元件
        InitComp();
        //初始化藍牙
        InitBLE();
        ensureCollectorRunning();
        InitNotification();
        //判斷是否為Android O版本
        if (Build.VERSION.SDK_INT >= 26) { //Android O功能--start
            // From Android O on, a foreground service's notification needs a channel;
            // IMPORTANCE_NONE together with IMPORTANCE_MIN priority keeps it as unobtrusive as the
            // platform allows.
            String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.noti_icon)
                    .setContentTitle("Crane Connect")
                    .setContentText("Finding")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // The same id is reused by updateNotification, so later status text replaces this
            // notification instead of adding another.
            startForeground(R.id.crance_notification, notification);
        } else { //Android N以下功能--start
            // Before Android O no channel exists, so the builder in getMyActivityNotification is
            // used directly with the text "Finding".
            startForeground(R.id.crance_notification, getMyActivityNotification("Finding"));
        }//Android N以下功能--end

        if (Build.VERSION.SDK_INT >= 28) {
            // Records in shared preferences that the device runs API 28 or later; nothing in this
            // class reads the flag back.
            Prefs.edit().putBoolean("SmartWatch_Android_P", true).apply();
        }

        wakeDevice();


        super.onCreate();
    }

    public void wakeDevice() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with this class's canonical name and is PARTIAL, so the CPU keeps
        // running while the screen may turn off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        try {
            // Releasing a freshly created lock that is not held throws, which the empty catch
            // absorbs; acquire below has no timeout and holds until onDestroy releases it.
            wakeLock.release();
        } catch (Exception e) {

        }
        wakeLock.acquire();

    }

    /**
     * The listener counts as running only when a matching service entry carries this process's
     * pid; on Android O and later getRunningServices reports only the caller's own services.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
        Log.v("GPS_ANCS_SDK", "ensureCollectorRunning collectorComponent: " + collectorComponent);
        Debug_Logging("GPS_ANCS_SDK" + "\t" + "0245 : ensureCollectorRunning collectorComponent: " + collectorComponent);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        // A null list means nothing can be checked, so the method leaves without toggling the
        // listener component.
        if (runningServices == null) {
            Log.w("GPS_ANCS_SDK", "ensureCollectorRunning() runningServices is NULL");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                Log.w("GPS_ANCS_SDK", "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " +
                        Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount +
                        ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                Debug_Logging("ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " +
                        Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount +
                        ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                if (service.pid == Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            Log.d("GPS_ANCS_SDK", "0256 : ensureCollectorRunning: collector is running -> mask return");
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "0266 : ensureCollectorRunning: collector is running -> mask return");
        }
        Log.d("GPS_ANCS_SDK", "0260 : ensureCollectorRunning: collector not running, reviving...");
        Debug_Logging("GPS_ANCS_SDK" + "\t" + "0270 : ensureCollectorRunning: collector not running, reviving...");
        toggleNotificationListenerService();
    }

    /**
     * Does the same pid check as ensureCollectorRunning without the file logging, and returns
     * early when the listener is found, so the component is toggled only when it is absent.
     */
    private void ensureCollectorRunning2() {
        ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
        Log.v("GPS_ANCS_SDK", "0296 : ensureCollectorRunning2 collectorComponent: " + collectorComponent);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);

        if (runningServices == null) {
            Log.w("GPS_ANCS_SDK", "0302 : ensureCollectorRunning2() runningServices is NULL");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                Log.w("GPS_ANCS_SDK", "0307 : ensureCollectorRunning2 service - pid: " + service.pid
                        + ", currentPID: " + Process.myPid() + ", clientPackage: " + service.clientPackage
                        + ", clientCount: " + service.clientCount + ", clientLabel: "
                        + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
                if (service.pid == Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            Log.d("GPS_ANCS_SDK", "0317 : ensureCollectorRunning2: collector is running -> return");
            return;
        }
        Log.d("GPS_ANCS_SDK", "0321 : ensureCollectorRunning2: collector not running, reviving...");
        toggleNotificationListenerService();
    }

    private void toggleNotificationListenerService() {
        Log.d("GPS_ANCS_SDK", "0269 : toggleNotificationListenerService() called");
        Debug_Logging("GPS_ANCS_SDK 0270 : ensureCollectorRunning: toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(this, NotificationListener.class);
        //以下command重開listener
        PackageManager pm = getPackageManager();
        // Disabling and then re-enabling the listener component makes the system drop and rebind
        // it; DONT_KILL_APP keeps this process alive through both steps, and the disable must come
        // first for the rebind to happen.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public boolean isNotificationListenerEnabled(Context context) {
        // get enabled notification listeners
        boolean enabled = false;
        // The set holds package names, not components, so any enabled listener in the package
        // counts; the lookup uses this service, while the name compared comes from the context
        // argument.
        Set<String> enabledNotificationsListeners = NotificationManagerCompat.getEnabledListenerPackages(this);

        // check if our listener enabled
        if (enabledNotificationsListeners.contains(context.getPackageName())) {
            enabled = true;
        }

        return enabled;
    }

    @Override
    public void onDestroy() {

        // Set first so anything that checks it during teardown sees that the service is going
        // away.
        strongdisconnect = true;

        // Each teardown step has its own try block, so a null adapter, a missing lock or an
        // unbound service does not skip the steps after it.
        try {
            wakeLock.release();
        } catch (Exception e) {

        }
        try {
            mBluetoothAdapter.stopLeScan(Improvement_Callback);
        } catch (Exception e) {
        }
        try {
            mBluetoothLeService.disconnect(0);
            unbindService(mServiceConnection);
            // Cleared only if disconnect and unbind both complete without throwing.
            isBond = false;
        } catch (Exception e) {
        }
        try {
            mBluetoothAdapter.stopLeScan(Improvement_Callback);
        } catch (Exception e) {
        }
        StopImproveSpeed();
        // Cleared before CheckConnectionStatus so the last broadcast reports false, and the
        // receiver is unregistered only after that broadcast goes out.
        WristbandConnected = false;
        CheckConnectionStatus();
        BroadcastUnRegister();
        super.onDestroy();
    }

    private void InitComp() {
        // Opened in private mode; later reads of the device ID and the Android P flag depend on
        // this assignment.
        Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
        system_option = Prefs.getInt("System Option", 0);
        //初始化SQLite
        db = new DatabaseHandler_RaltaLix(this);
    }

    public void InitBLE() {
        final BluetoothManager bltManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bltManager.getAdapter();
        mHandler = new Handler();
        WriteDownBLELog("InitBLE");
        // "---" is the fallback for a missing ID, and in that case no key bytes are parsed.
        String simple = Prefs.getString("Setting_GPS20_Device_ID", "---");
        if ("---".equals(simple)) {
            return;
        }


        // Each key byte is a two-character hex slice of the ID, taken in reverse order: chars
        // 15–16 go to index 0 and chars 0–1 go to index 3, so "A3" at the start becomes
        // simple_key[3] = 163. An ID shorter than 17 characters throws
        // StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
        BigInteger bi_simple1 = new BigInteger(simple.substring(15, 17), 16);
        simple_key[0] = bi_simple1.intValue();


        BigInteger bi_simple2 = new BigInteger(simple.substring(12, 14), 16);
        simple_key[1] = bi_simple2.intValue();


        BigInteger bi_simple3 = new BigInteger(simple.substring(3, 5), 16);
        simple_key[2] = bi_simple3.intValue();


        BigInteger bi_simple4 = new BigInteger(simple.substring(0, 2), 16);
        simple_key[3] = bi_simple4.intValue();

        // Logs the four bytes as hex without padding, so 5 is written as "5", not "05".
        WriteDownBLELog("key:" + Integer.toHexString(simple_key[0]) + "," + Integer.toHexString(simple_key[1]) + "," + Integer.toHexString(simple_key[2]) + "," + Integer.toHexString(simple_key[3]));

    }

    private void InitNotification() {
        // Both are started as plain services; onCreate has already run ensureCollectorRunning, so
        // the listener component has been checked or toggled before this start.
        Intent intent1 = new Intent(this, NotificationListener.class);
        startService(intent1);

        Intent intent2 = new Intent(this, IncommingCallReceiver.class);
        startService(intent2);
    }

    //NotificationStart
    private Notification getMyActivityNotification(String text) {
        Intent intent = new Intent(this, Watch_SDK.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing Watch_SDK instance forward instead of
        // stacking a new one, and the Analog_Watch_Close extra is delivered to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Analog_Watch_Close", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // getNotification is the pre-build() way to finish a Notification.Builder; this path is
        // used only below Android O.
        return new Notification.Builder(this)
                .setContentTitle("Crane Connect")
                .setContentText(text)
                .setSmallIcon(VersionIcon()).setContentIntent(pendingIntent).getNotification();
    }

    private void updateNotification(String text) {
        // On Android O and later the notification is replaced by calling startForeground again
        // with the same id; earlier versions post it through notify with that id, which updates
        // the one already shown.
        if (Build.VERSION.SDK_INT >= 26) {
            String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification no = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(VersionIcon())
                    .setWhen(System.currentTimeMillis())
                    .setContentText(text)
                    .build();
            startForeground(R.id.crance_notification, no);
        } else {
            Notification no = getMyActivityNotification(text);
            NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mn.notify(R.id.crance_notification, no);
        }
    }

    private int VersionIcon() {
        int Version_icon;
        // API 21 and later use a separate drawable, and older versions fall back to the original
        // icon.
        if (Build.VERSION.SDK_INT >= 21) {
            Version_icon = R.drawable.noti_icon_loli;
        } else {
            Version_icon = R.drawable.noti_icon;
        }
        return Version_icon;
    }

    //End NotificationStart

    //註冊廣播
    private void BroadcastRegister() {
        // Paired with BroadcastUnRegister in onDestroy; registering twice or unregistering an
        // unregistered receiver throws.
        ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    //取消註冊廣播
    private void BroadcastUnRegister() {
        unregisterReceiver(mGattUpdateReceiver);
    }

    //將Connected狀態回傳
    private void CheckConnectionStatus() {
        // Other components receive this action with three extras: the connection flag plus battery
        // level and charging state, each -1 until set.
        Intent intent = new Intent("com.raltalix.connected.status.data.crane");

        Log.d("GPS_ANCS_SDK", "0461 : SDK size status: " + WristbandConnected);

        intent.putExtra("Connection_Status", WristbandConnected);
        intent.putExtra("Device_Battery", BatteryLevel);
        intent.putExtra("Device_State", BatteryCharging);
        sendBroadcast(intent);
    }

	/*
	 * Runs as an Android service that drives a BLE GPS watch or wristband. Each start command carries
	 * boolean extras, and onStartCommand checks them one after another. It builds byte packets from
	 * SharedPreferences settings through the getProfile helpers and writes them with SendInfoWB_ANCS
	 * to the GATT services of the static mBluetoothLeService. Most commands act only while
	 * WristbandConnected is true, but scanning, database clearing, session retrieval and deletion, and
	 * firmware steps do not check it. Long GPS transfers choose a path by IntervalSpeed: either
	 * Read_BLE_Interval is asked first, with Request_Call marking the pending job, or the transfer
	 * runs directly. Results go out as broadcasts, and show_scanRecord and TextFilter prepare scan
	 * records and text for the device.
	 */
	
	
	/**
	 * Holds per-connection state in instance fields, while mBluetoothLeService, Ban_SendANCS and the
	 * notification counters are static and so are shared by every instance in the process.
	 */


    /**
     * Every send in onStartCommand reads the GATT services from this static reference, so it must
     * be assigned before any send command arrives; the Factory Default command uses it even when
     * no band is connected.
     */

    /**
     * Starts true, and while it stays true the GPS Sync command only shows a retry toast instead
     * of starting a sync.
     */

    /**
     * Extras are checked in this fixed order, so one intent can trigger several actions; for
     * example, an intent carrying both GPS20_Watch_Scanning and GPS20_Connection_Status starts the
     * scan before the status check. Returning START_NOT_STICKY means the system does not recreate
     * the service after killing it until another start command arrives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notifications are set up before the scan or reconnect begins, and the address extra is
        // passed on unchecked, so it must be present whenever this flag is set.
        if (Boolean.valueOf(intent.getBooleanExtra("GPS20_Watch_Scanning", false))) {
            InitNotification();
            ScanWristband(intent.getStringExtra("GPS20_Device_Address"));
        }
        if (intent.getBooleanExtra("Stop_Connection_19016", false)) {
            Log.d("GPS_ANCS_SDK", "0479 : Stop_Connection_19016");
            // Setting the address to the "---" sentinel before disconnecting marks that no device
            // is selected, which also blocks the database clear below.
            GPS20_ConAdd = "---";
            WristbandDisconnected();
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Factory_Default", false))) {
            Log.d("GPS_ANCS_SDK", "Send Factory Default");
            // Sent without checking WristbandConnected, so it depends only on mBluetoothLeService
            // being set.
            byte[] send = {0x03, 0x02, 0x00, 0x00, 0x00};
            SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), send);
        }
        if (Boolean.valueOf(intent.getBooleanExtra("GPS20_Connection_Status", false))) {
            CheckConnectionStatus();
        }
        // Runs only when an address is selected; the daily, session and minute tables are cleared
        // for that address, while the heart-rate tables are cleared as a whole.
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Clear_DB", false)) && !"---".equals(GPS20_ConAdd)) {
            Log.d("GPS_ANCS_SDK", "361 : Delete DB!!!!");
            db.DailyDeleteAllData(GPS20_ConAdd);
            db.SessionDeleteAllData(GPS20_ConAdd);
            db.MinuteDeleteAllData(GPS20_ConAdd);

            db.HeartRateDeleteAllData();
            db.HeartRate_LoggingDelete();
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_HRDisplay", false))) {
            if (WristbandConnected) {
                // Each flag has its own default: automatic display is off unless set, and every
                // other display item is on unless set.
                byte[] packet = getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On", false),
                        Prefs.getBoolean("Setting_Band_Display_Duration_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Pace_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Step_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Calories_On", true),
                        Prefs.getBoolean("Setting_Band_Display_Time_On", true));

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_HRLogging", false))) {
            if (WristbandConnected) {
                int StartHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int StartMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                int StopHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                int StopMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                // A disabled time span is sent as all zeros.
                if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                    StartHour = 0;
                    StartMinute = 0;
                    StopHour = 0;
                    StopMinute = 0;
                }

                // A span that starts and ends at the same time is also sent as zeros; for example,
                // 8:00 to 8:00 becomes 0:00 to 0:00.
                if ((StartHour == StopHour) && (StartMinute == StopMinute)) {
                    StartHour = 00;
                    StartMinute = 00;
                    StopHour = 00;
                    StopMinute = 00;
                }

                // Arguments go minute before hour for both start and stop, and the logging
                // interval defaults to 4 when unset.
                byte[] packet = getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On", true),
                        Prefs.getInt("User_GPS19016_HeartRate_Interval", 4),
                        StartMinute,
                        StartHour,
                        StopMinute,
                        StopHour);

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);

            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_AutoStride", false))) {
            if (WristbandConnected) {
                byte[] packet = getProfile2(
                        Prefs.getInt("User_Band_Walk_Stride", 60),
                        Prefs.getInt("User_Band_Run_Stride", 90),
                        Prefs.getBoolean("Setting_Band_is_Auto_Stride", false));

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_DailyGoal", false))) {
            if (WristbandConnected) {
                // The selected goal index defaults to 0, and the step, distance and calorie goals
                // default to 10000, 6000 and 3000.
                int selected = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
                byte[] packet = getProfile4(
                        Prefs.getInt("Setting_Band_Daily_Step", 10000),
                        Prefs.getInt("Setting_Band_Daily_Distance", 6000),
                        Prefs.getInt("Setting_Band_Daily_Calories", 3000),
                        selected,
                        Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false));
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Time_Last", false))) {
            if (WristbandConnected) {
                // The second argument is the inverse of the metric flag, so it is true only when
                // the user chose non-metric units.
                byte[] packet = getProfile1(Prefs.getInt("GPS20_Setting_User_Weight", 1760),
                        !Prefs.getBoolean("Setting_User_isMetric", true));
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_1", false))) {
            if (WristbandConnected) {
                // The last argument is the alarm slot; slots 1, 2 and 3 default to 7:00, 13:00 and
                // 17:30.
                byte[] packet = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false),
                        Prefs.getInt("User_Band_Alarm_1_Hour", 7),
                        Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_2", false))) {
            if (WristbandConnected) {
                byte[] packet = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false),
                        Prefs.getInt("User_Band_Alarm_2_Hour", 13),
                        Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alarm_3", false))) {
            if (WristbandConnected) {
                byte[] packet = getProfile12(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false),
                        Prefs.getInt("User_Band_Alarm_3_Hour", 17),
                        Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), packet);
            }
        }
        if (intent.getBooleanExtra("ANCS_SetDailyGoal", false)) {
            if (WristbandConnected) {
                UpdateDailyGoal();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetOtherSetting", false)) {
            if (WristbandConnected) {
                UpdateOthers();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetTimeLast", false)) {
            if (WristbandConnected) {
                UpdateTimeDateAndWeightAndLastSeen();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetStride", false)) {
            if (WristbandConnected) {
                UpdateStrides();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetSleep", false)) {
            if (WristbandConnected) {
                UpdateAutoSleep();
            }
        }
        if (intent.getBooleanExtra("ANCS_RowWorkout", false)) {
            if (WristbandConnected) {
                WristBand_ANCS_RowDisplay();
            }
        }
        if (intent.getBooleanExtra("RallaTro_WatchAutoLap", false)) {
            if (WristbandConnected) {
                GPS20_UpdateAutoLap();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Factory_Default", false)) {
            if (WristbandConnected) {
                StartFactoryDefault_Nordic();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Compulsory_ublox", false)) {
            if (WristbandConnected) {

                if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                    Toast.makeText(getApplicationContext(), "Click upload ublox", Toast.LENGTH_LONG).show();
                }


                // IntervalSpeed must be non-null here because equals is called on it. For an any
                // or slow interval the upload waits: Request_Call 3 records it as pending and
                // Read_BLE_Interval is asked first. A fast interval uploads at once, and any other
                // value does nothing.
                if (IntervalSpeed.equals("any_interval") ||
                        IntervalSpeed.equals("slow_interval")) {
                    Log.d("GPS_ANCS_SDK", "1122 : Request_Call_1 and Request_Interval_6");
                    Request_Call = 3;
                    Request_Interval = 6;
                    Read_BLE_Interval();
                } else if (IntervalSpeed.equals("fast_interval")) {
                    UploadAGPS();
                }
            }
        }
        if (intent.getBooleanExtra("RallaTro_Retrieve_ublox", false)) {
            if (WristbandConnected) {
                if (IntervalSpeed.equals("any_interval") ||
                        IntervalSpeed.equals("slow_interval")) {
                    Log.d("GPS_ANCS_SDK", "1318 : Request_Call_1 and Request_Interval_6");
                    // Request_Call 2 marks a pending retrieve, alongside the 3 used for upload and
                    // the 1 used for session retrieval.
                    Request_Call = 2;
                    Request_Interval = 6;
                    Read_BLE_Interval();
                } else if (IntervalSpeed.equals("fast_interval")) {
                    RetrieveAGPS();
                }
            }
        }
        if (intent.getBooleanExtra("ANCS_SetHRWorkout", false)) {
            if (WristbandConnected) {
                UpdateAlertSetting_HeartRate();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetLogging", false)) {
            if (WristbandConnected) {
                UpdateLoggingSetting_HeartRate();
            }
        }
        if (intent.getBooleanExtra("ANCS_BasicSet", false)) {
            if (WristbandConnected) {
                UpdateSystemSetting();
            }
        }
        if (intent.getBooleanExtra("ANCS_SetUser", false)) {
            if (WristbandConnected) {
                UpdateHeightGenderAge();
            }
        }
        if (intent.getBooleanExtra("Request_GPS_INFO", false)) {
            // Only records the request, and it does so whether or not a band is connected.
            Request_GPSinfo = true;
        }

        if (intent.getBooleanExtra("RallaTro_Flash_M3", false)) {
            if (WristbandConnected) {
                FlashM3Update();
            }
        }
        if (intent.getBooleanExtra("RallaTro_Read_GPS_Sync", false)) {
            if (WristbandConnected) {
                if (Ban_SendANCS) {
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Click GPS Sync", Toast.LENGTH_SHORT).show();

                    Read_GPS_Sync = true;
                    Skip_GPS_three_registers();
                }
            }
        }

        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Incoming", false))) {
            if (WristbandConnected) {
                NewSendingAlert_call();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Missed", false))) {
            if (WristbandConnected) {
                NewSendingAlert_miss();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Message", false))) {
            if (WristbandConnected) {
                NewSendingAlert_msg();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Email", false))) {
            if (WristbandConnected) {
                NewSendingAlert_mail();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_LinkLost", false))) {
            if (WristbandConnected) {
                NewSendingAlert_link();
            }
        }
        if (Boolean.valueOf(intent.getBooleanExtra("Wristband_Alert_Alarm", false))) {
            if (WristbandConnected) {
                NewSendingAlert_alarm();
            }
        }
        // The Nordic device update flag is read but has no effect here.
        intent.getBooleanExtra("Wristband_Nordic_Device_Update", false);

        if (intent.getBooleanExtra("RallaTro_Display_Mode", false)) {
            if (WristbandConnected) {
                DisplayMode();
                ensureCollectorRunning();
            }

            // The counters are reset and all fifteen watch list entries are cleared even when no
            // band is connected; each entry gets its own edit and asynchronous apply.
            Counter_Minute_Repeater = 0;
            Counter_Disconnected = 0;

            Prefs.edit().putString("Watch_List_" + 15, "----").apply();
            Prefs.edit().putString("Watch_List_" + 14, "----").apply();
            Prefs.edit().putString("Watch_List_" + 13, "----").apply();
            Prefs.edit().putString("Watch_List_" + 12, "----").apply();
            Prefs.edit().putString("Watch_List_" + 11, "----").apply();
            Prefs.edit().putString("Watch_List_" + 10, "----").apply();
            Prefs.edit().putString("Watch_List_" + 9, "----").apply();
            Prefs.edit().putString("Watch_List_" + 8, "----").apply();
            Prefs.edit().putString("Watch_List_" + 7, "----").apply();
            Prefs.edit().putString("Watch_List_" + 6, "----").apply();
            Prefs.edit().putString("Watch_List_" + 5, "----").apply();
            Prefs.edit().putString("Watch_List_" + 4, "----").apply();
            Prefs.edit().putString("Watch_List_" + 3, "----").apply();
            Prefs.edit().putString("Watch_List_" + 2, "----").apply();
            Prefs.edit().putString("Watch_List_" + 1, "----").apply();
        }
        // Not gated by WristbandConnected, and the session number defaults to 0.
        if (intent.getBooleanExtra("Retrieve_Assigned_Session", false)) {
            int ReScan_No = intent.getIntExtra("Retrieve_Session_Number", 0);
            Log.d("GPS_ANCS_SDK", "1338 : Retrieve_Assigned_Session : IntervalSpeed = " + IntervalSpeed);

            if (IntervalSpeed.equals("any_interval") ||
                    IntervalSpeed.equals("slow_interval")) {
                Log.d("GPS_ANCS_SDK", "1318 : Request_Call_1 and Request_Interval_6");
                Request_Call = 1;
                Request_Interval = 6;
                Read_BLE_Interval();
            } else if (IntervalSpeed.equals("fast_interval")) {
                // Only a version above 0x01A9 retrieves the session directly. For example, 0x01AA
                // does, while 0x01A9 instead stores the number, clears Session_Decode and starts
                // from Skip_GPS_three_registers.
                if (DeviceVersion > 0x01A9) {
                    RetrieveAssignedSession(ReScan_No);
                } else {
                    Session_No = ReScan_No;
                    Session_Decode = false;
                    Skip_GPS_three_registers();
                }
            }
        }
        // These last commands run without checking WristbandConnected.
        if (intent.getBooleanExtra("Delete_GPS_AllSession", false)) {
            DeleteGPSAllSession();
        }
        if (intent.getBooleanExtra("Complete_GPS_Session", false)) {
            CompletedGPSSession();
        }
        if (intent.getBooleanExtra("Delete_TempGPS_Database", false)) {
            DeleteTempGPSDatabase();
        }
        if (intent.getBooleanExtra("Firmware_Update_19016", false)) {
            StartFirmwareUpdate_19016();
        }

        if (intent.getBooleanExtra("Firmware_Update_on_APPLICATION", false)) {
            Send_Status_Firmware_Nordic_Ready();
        }
        return START_NOT_STICKY;
    }

    /**
     * A literal "Scan" enters pairing mode with no address and starts a fresh LE scan. Any other
     * value is taken as the address to reconnect to, but only while no band is connected;
     * otherwise it is ignored. DeviceLocate is cleared on every path, and the address must not be
     * null because equals is called on it.
     */
    public void ScanWristband(String address) {
        Log.d("GPS_ANCS_SDK", "0784 : ScanWristband : GPS20_ConAdd = " + address);
        if (address.equals("Scan")) {
            Log.d("GPS_ANCS_SDK",
                    "0899 : Address = Scan and AnalogWatchConnected|mBluetoothAdapter : " + WristbandConnected + "|"
                            + mBluetoothAdapter);
            Pairing = true;
            GPS20_ConAdd = "---";
            ScanWatch();
        } else {
            Log.d("GPS_ANCS_SDK", "1026 : ScanWristband and  : WristbandConnected = " + WristbandConnected);
            if (!WristbandConnected) {
                Pairing = false;
                GPS20_ConAdd = address;
                Log.d("GPS_ANCS_SDK", "1191 : send - StartImproveSpeed()");
                StartImproveSpeed();
            }
        }
        DeviceLocate = false;
    }

    /**
     * The stop is scheduled before the scan starts and whether or not it starts. The scan itself
     * begins only while no band is connected, and a false result from startLeScan is only logged.
     */
    private void ScanWatch() {
        // Stops scanning after 60 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }, 60000L);

        if (!WristbandConnected && !mBluetoothAdapter.startLeScan(mLeScanCallback)) {
            Log.d("WatchSDK", "2138 : fail to start - startLeScan(mLeScanCallback)");
        }
    }

    /**
     * Each handler is cancelled in its own try block so that a failure on one, such as a handler
     * not yet created, does not stop the others; the matching off flag is set only after
     * removeCallbacks returns.
     */
    private void offNorIdABC() {
        try {
            IdentifyByte_AS0.removeCallbacks(AutoIdentify_AS0);
            AutoIdentify_AS0_off = true;
        } catch (Exception e) {
        }

        try {
            IdentifyByte_BS0.removeCallbacks(AutoIdentify_BS0);
            AutoIdentify_BS0_off = true;
        } catch (Exception e) {
        }

        try {
            IdentifyByte_CS0.removeCallbacks(AutoIdentify_CS0);
            AutoIdentify_CS0_off = true;
        } catch (Exception e) {
        }
    }


    /**
     * The off flag is set before the handler is emptied, so it stays set even if the handler call
     * throws; passing null removes every pending callback and message on that handler.
     */
    private void offHldrData() {
        try {
            AutoDummy_off = true;
            HdlrDummy.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }


    /**
     * True while scanning for a new band, and false while reconnecting to a given address.
     */
    /**
     * Gates nearly every device command in onStartCommand.
     */



    /**
     * Static, so these counters are shared by every instance and are reset together by
     * clear_notification_indicator.
     */
    /**
     * Holds the selected device address, or "---" when none is selected.
     */








    /**
     * Records which transfer is waiting on Read_BLE_Interval: 1 for session retrieval, 2 for ublox
     * retrieval and 3 for ublox upload.
     */
    /**
     * Compared against "any_interval", "slow_interval" and "fast_interval".
     */


    /**
     * Rewritten by each show_scanRecord call, which first sets both to false.
     */


    /**
     * Broadcasts the given status in the uBlox_Status extra.
     */
    private void Send_Status_ublox(String setting) {
        Intent in = new Intent("com.raltalix.status.blox.crane");
        in.putExtra("uBlox_Status", setting);
        sendBroadcast(in);

        Log.d("GPSWSDK", "3221 : Send_Status_uBlox");
    }

    private void Send_Status_flash(String setting) {
        Intent in = new Intent("com.raltalix.status.flash.crane");
        in.putExtra("Flash_Status", setting);
        sendBroadcast(in);

        Log.d("GPS_ANCS_SDK", "0581 : Send_Status_Flash");
    }

    /**
     * The broadcast carries no extras; its action alone signals that the data transfer finished.
     */
    private void Send_GPS_data_finish() {
        Intent in = new Intent("com.raltalix.device.get.data.finish.crane");

        Log.d("GPS_ANCS_SDK", "0981 : send - Send_GPS_data_finish");

        sendBroadcast(in);
    }

    private void Send_GPS_session_info() {
        Intent in = new Intent("com.raltalix.device.gpssession.info.crane");
        sendBroadcast(in);
    }

    /**
     * Copies each byte into one char. Because byte is signed, values from 0x80 up widen with sign:
     * 0x41 gives 'A', but 0x80 gives U+FF80.
     */
    String convert(byte a[]) {          // Changes byte array to String
        StringBuilder sb = new StringBuilder(a.length);

        for (int i = 0; i < a.length; i++) {
            sb.append((char) a[i]);
        }

        return sb.toString();
    }

    /**
     * Maps text to one byte per character for sending to the device.
     */
    String TextFilter(String MText) {

        String ReturnText = MText;
        String s = MText.replaceAll("\\xA0", " ");   // Non-breaking space to space
        // Every character outside printable ASCII and the supported accented letters and currency signs becomes 0x7F
        s = s.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "" + (char) 0x7F);
        // Characters that encode to more than one byte are replaced as well
        StringBuilder sb = new StringBuilder();
        // Each character is encoded with the platform default charset. One that takes a single
        // byte, such as 'A', is kept, and one that takes more is replaced by 0x7F, so the output
        // has as many characters as the filtered input.
        for (int i = 0; i < s.length(); i++) {
            byte[] quwemai = (String.valueOf(s.charAt(i))).getBytes();
            if (quwemai.length == 1) {
                char f = s.charAt(i);
                sb.append(f);
            } else {
                sb.append((char) 0x7F);
            }
        }

        ReturnText = sb.toString();

        return ReturnText;
    }

    /**
     * Walks the scan record as a chain of length-prefixed fields, each made of a length byte, a
     * type byte and data. Returns true only when a type 0x07 field ends with the bytes 0x10, 0x26.
     */
    private Boolean show_scanRecord(byte[] scanRecord) {

        StringBuilder sb = new StringBuilder(scanRecord.length);
        for (byte b : scanRecord) {
            sb.append(String.format(Locale.US, "%02x", b) + " ");
        }
        byte length, type;

        // Both flags are reset first so a result from an earlier record never carries over.
        tx_power_found = false;
        wristband_uuid_found = false;
        Boolean Find_uuid = false;

        int offset = 0;


        while (offset < scanRecord.length) {
            length = scanRecord[offset];
            int fieldLength = length & 0xFF;
            // A zero length ends parsing, and so does a field whose last byte, at offset +
            // fieldLength, would fall outside the array. For example, the record 02 01 06 has
            // fieldLength 2 and 0 + 2 < 3, so it is read; then offset moves to 3 and the loop
            // ends.
            if (fieldLength == 0 || offset + fieldLength >= scanRecord.length) {
                break;
            }

            // Extract the type byte from the data field.
            type = scanRecord[offset + 1];
            // A zero type also ends parsing.
            if (type == 0) {
                break;
            }

            byte[] B = {0x10, 0x26};

            // Index of the second to last byte of the current field
            int c = offset + fieldLength - 1;

            switch (type) {
                case 0x08:

                    if (!Find_uuid) {
                        Find_uuid = true;
                        convert(scanRecord);
                    }
                    break;
                case 0x07:
                    // Compares the last two bytes of the field in order. For a field 03 07 10 26
                    // at offset 0, c is 2, so bytes 2 and 3 must be 0x10 and 0x26.
                    if (scanRecord[c + 1] == B[1] && scanRecord[c] == B[0]) {

                        wristband_uuid_found = true;
                    }
                    break;
                case 0x0A:
                    // Sets tx_power_found when the field's first data byte is zero; the flag is
                    // stored but does not affect the return value.
                    if (fieldLength >= 2 && scanRecord[offset + 2] == 0) {
                        tx_power_found = true;
                    }
                    break;
                default:
                    break;
            }

            //Advance to the length prefix of the next field. The total length is the the length of the current data plus a one byte length prefix.
            offset += fieldLength + 1;
        }
        if (wristband_uuid_found) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets both static counters, so it acts on state shared by all instances.
     */
    public static void clear_notification_indicator() {
        NotificationConnected = 0;
        NotificationFinding = 0;
    }

	/*
	 * An Android service that keeps a BLE link to a watch going through two timer-driven polling
	 * modes, and decodes the watch's hex-text packets. StartImproveSpeed asks Check_M2_Scanning, which
	 * reads the screen state and SharedPreferences flags, and picks a mode. M1 is a pair of timers
	 * that start and stop LE scans. M2 is a 30-second loop that shows a status notification and
	 * rebinds the GATT service. Each tick checks the mode again; when it no longer fits, the tick
	 * cancels its own timers and calls WristbandDisconnected. Both modes share the instance flags and
	 * the "Message_sdk" preference. The decode helpers XOR each byte with a key byte that is halved
	 * every time it is used.
	 */
	
	/**
	 * Read and cleared by the timer tasks; M2 unbinds and sleeps while it is false, and M1 starts
	 * a new scan only while it is false.
	 */
	
	
	/**
	 * Scan-phase flags. M2 sets them to located/stop-scan before it binds. M1's start timer uses
	 * DeviceStopScan to decide whether its next tick stops the scan or starts one.
	 */
	/**
	 * Holds the last bindService result, so unbindService is only called after a bind that
	 * returned true.
	 */
	
	
	/**
	 * A timer field is null while that timer is not running; StartImproveSpeed creates a timer
	 * only when its field is null, so there is at most one of each kind.
	 */
	
	/**
	 * Counts M2 ticks; the tenth tick resets it to zero and reports the wristband as disconnected.
	 */
			
	/**
	 * Static, so the count is shared by every instance. It is never reset in this code, so once it
	 * passes 2, every later M2 tick clears the indicator.
	 */
	static private int NotificationFinding = 0;
	
    /**
     * Static handle to the GATT service, returned by getService_19016. It may be null; both timer
     * tasks check it before use.
     */
    
    
    /**
     * When true, neither mode is started, and ticks already running only unbind the service.
     */
    private boolean BTTurnOff               = false;

	private void StartImproveSpeed() {
		Log.d("GPS_ANCS_SDK", "1213 : StartImproveSpeed : start");
		// All three timers are cancelled first, so a restart never leaves an old mode running next
		// to the new one.
		Debug_Logging("GPS_ANCS_SDK\t1214 : StartImproveSpeed : start");

		try{
			if(StartTimerM1 != null){
				StartTimerM1.cancel();
				StartTimerM1.purge();
				StartTimerM1 = null;
			}
		}catch(Exception e){}

		try{
			if(StopTimerM1 != null){
				StopTimerM1.cancel();
				StopTimerM1.purge();
				StopTimerM1 = null;
			}
		}catch(Exception e){}

		try{
			if(StartTimerM2 != null){
				StartTimerM2.cancel();
				StartTimerM2.purge();
				StartTimerM2 = null;
			}
		}catch(Exception e){}


		if(BTTurnOff) {
			Log.d("GPS_ANCS_SDK", "01151 : BTTurnOff = "+BTTurnOff);
			Debug_Logging("GPS_ANCS_SDK\t01152 : BTTurnOff = "+BTTurnOff);

			//do nothing
		} else {
			// True selects M2; see Check_M2_Scanning for the rules.
			if(Check_M2_Scanning()==true) {
				//-----switching to M2 (30 Sec)-----//

				Log.d("GPS_ANCS_SDK", "01161 : M2 : WristbandConnected|isBond = " + WristbandConnected + "|" + isBond);
				Debug_Logging("GPS_ANCS_SDK\t01162 : M2 : WristbandConnected|isBond = " + WristbandConnected + "|" + isBond);

				if (StartTimerM2 == null) {
					StartTimerM2 = new Timer();
					// Runs at once, then every 30000 ms, on the Timer's own thread.
					StartTimerM2.schedule(new TimerTask() {
						@Override
						public void run() {

							// Resets the flag that M1's stop timer checks, so a later nonzero
							// value shows that a message arrived after this tick.
							Prefs.edit().putInt("Message_sdk", 0).apply();

							if (WristbandConnected == false) {
								Log.d("GPS_ANCS_SDK", "01171 : M2 : WristbandConnected (false) : BLE_CounterM2 = " + BLE_CounterM2);
								Debug_Logging("GPS_ANCS_SDK\t01447 : M2 : WristbandConnected (false) : BLE_CounterM2 = " + BLE_CounterM2);

								if (isBond) {
									Log.d("GPS_ANCS_SDK", "01174 : M2 : Error_1 isBound true ");
									Debug_Logging("GPS_ANCS_SDK\t01450 : M2 : Error_1 isBound true ");
								}

								// Drops any old binding and waits 2 s before the rebind further
								// down, so that a fresh bind is tried on each tick.
								try {
									if (isBond) {
										isBond = false;
										unbindService(mServiceConnection);
									}
								} catch (Exception e) {
									Log.d("GPS_ANCS_SDK", "1183 : M2_4 : FAIL - unbindService");
									Debug_Logging("GPS_ANCS_SDK\t1584 : M2_4 : FAIL - unbindService");
								}

								WristbandConnected = false;

								Log.d("GPS_ANCS_SDK", "01187: M2_5 : isBound = " + isBond);
								Debug_Logging("GPS_ANCS_SDK\t 01188 : DEBUG_remove_scanning_4 : isBound = " + isBond);
								try {
									Thread.sleep(2000);
								} catch (Exception e) {
								}

							}

							InitNotification();
							// The notification text follows the default locale's language code;
							// any language not listed gets "Finding".
							if (Locale.getDefault().getLanguage().equals("fr"))
							{
								updateNotification("Trouver");
							} else if (Locale.getDefault().getLanguage().equals("de"))
							{
								updateNotification("Erkenntnis");
							} else if (Locale.getDefault().getLanguage().equals("it"))
							{
								updateNotification("Scoperta");
							} else if (Locale.getDefault().getLanguage().equals("nl"))
							{
								updateNotification("Bevinding");
							} else {
								updateNotification("Finding");
							}
							NotificationFinding = NotificationFinding + 1;
							// The first two notifications are left alone; from the third tick on,
							// the indicator is cleared and the collector restarted.
							if (NotificationFinding > 2) {
								clear_notification_indicator();
								ensureCollectorRunning();
							}
							BLE_CounterM2++;
							// Example: the counter goes from 9 to 10, which is above 9, so it
							// resets to 0 and the disconnect path runs instead of a bind.
							if (BLE_CounterM2 > 9) {
								BLE_CounterM2 = 0;

								Log.d("GPS_ANCS_SDK", "01210 : M2_5 : WristbandDisconnected");
								Debug_Logging("GPS_ANCS_SDK\t01211 : M2_5 : WristbandDisconnected");
								WristbandDisconnected();//10 times not found , do Disconnected
							} else {
								DeviceLocate = true;
								DeviceStopScan = true;
								DeviceStartScan = false;

								//bindService
								if (isBond) {
									Log.d("GPS_ANCS_SDK", "1197 : M2_6 : Error isBound true ");
									Debug_Logging("GPS_ANCS_SDK\t01198 : M2_6 : Error isBound true ");
								}
								Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
								// BIND_AUTO_CREATE creates the service if it is not running.
								// isBond records whether the bind call was accepted.
								isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
								Log.d("GPS_ANCS_SDK", "01203 : M2_7 : isBound = " + isBond);
								Debug_Logging("GPS_ANCS_SDK\t01204 : M2_7 : isBound = " + isBond);
							}

							if (BTTurnOff) {
								try {
									if (isBond) {
										unbindService(mServiceConnection);
										isBond = false;
									}
								} catch (Exception e) {
									Log.d("GPS_ANCS_SDK", "1235 : Fail - M2_8 : unbindService");
								}

							} else {
								//check whether M2 scanning still applies
								Log.d("GPS_ANCS_SDK", "1338 : M2_9 : Check_M2_Scanning");
								Debug_Logging("GPS_ANCS_SDK\t1339 : M2_9 : Check_M2_Scanning");
								// Cancelling the timer from inside its own task ends further ticks
								// but lets this run finish. The caller of WristbandDisconnected is
								// then in charge of choosing the next mode.
								if (!Check_M2_Scanning()) {
									// Cancel M2 timer
									try {
										if (StartTimerM2 != null) {
											StartTimerM2.cancel();
											StartTimerM2.purge();
											StartTimerM2 = null;
										}
									} catch (Exception e) {
									}

									WristbandDisconnected();
								}//end for Check_M2_Scanning
							}

						} //while BTTurnOff

					}, 0, 30000);
			}//while StartTimerM2 == null

		} else {
			//-----StartImproveSpeed-----//
			Log.d("GPS_ANCS_SDK", "01265 : M1 : StartImproveSpeed (10s scanning per 20s)");
			Debug_Logging("GPS_ANCS_SDK\t01603 : M1 : StartImproveSpeed (10s scanning per 20s)");

			if (StartTimerM1 == null) {
				StartTimerM1 = new Timer();
				// Fires at 0 ms and then every 20000 ms. Each tick flips between stopping and
				// starting a scan, so as long as nothing else changes DeviceStopScan, a scan runs
				// from one tick to the next and then pauses for one tick.
				StartTimerM1.schedule(new TimerTask() {
					@Override
					public void run() {

						Prefs.edit().putInt("Message_sdk", 0).apply();


						if (!DeviceStopScan) {
							Log.d("GPS_ANCS_SDK", "01610 : M1 : StartImproveSpeed  : stopLeScan : Improvement_Callback ");
							Debug_Logging("GPS_ANCS_SDK\t01611 : M1 : StartImproveSpeed  : stopLeScan : Improvement_Callback ");

							DeviceStopScan = true;
							mBluetoothAdapter.stopLeScan(Improvement_Callback);

						} else {

							DeviceLocate = false;
							DeviceStartScan = true;
							DeviceStopScan = false;

							Log.d("GPS_ANCS_SDK", "01619 : StartImproveSpeed (10/20) : WristbandConnected = " + WristbandConnected);
							Debug_Logging("GPS_ANCS_SDK\t01620 : StartImproveSpeed (10/20) : WristbandConnected = " + WristbandConnected);

							if (!WristbandConnected) {
								// Closes any old GATT session before a new scan, and records a
								// scanned-device count of 1 in the preferences.
								if (mBluetoothLeService != null) mBluetoothLeService.close();

								scanRecordcnt = 1;
								Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
								mBluetoothAdapter.startLeScan(Improvement_Callback);


							}
						}

					}
				}, 0, 20000);
			}

			//Stop M1 - timer
			if (StopTimerM1 == null) {
				StopTimerM1 = new Timer();
				// First fires at 10000 ms, then every 20000 ms, so it always ticks halfway between
				// two start-timer ticks.
				StopTimerM1.schedule(new TimerTask() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "01637 : Message_sdk : " + Prefs.getInt("Message_sdk", 0));
						Debug_Logging("GPS_ANCS_SDK\t01638 : Message_sdk : " + Prefs.getInt("Message_sdk", 0));


						DeviceStartScan = false;


						// "Message_sdk" still 0 means nothing set it after the start tick cleared
						// it. The link is then treated as idle: it is disconnected with argument 2
						// and unbound. The 500 ms sleep runs before the disconnect.
						if (Prefs.getInt("Message_sdk", 0) == 0) {
							try {
								if (mBluetoothLeService != null) {
									Thread.sleep(500);
									Log.d("WB_ANCS_SDK", "1254 : StartImproveSpeed : disconnect(2)");
									Debug_Logging("WB_ANCS_SDK : 1255 :StartImproveSpeed :  disconnect(2)");
									mBluetoothLeService.disconnect(2);

									if (isBond) {
										unbindService(mServiceConnection);
										isBond = false;
									}
									WristbandConnected = false;
								} else {
									Log.d("WB_ANCS_SDK", "1262 : StartImproveSpeed : mBluetoothLeService = null");
									Debug_Logging("WB_ANCS_SDK 1263 :  StartImproveSpeed : mBluetoothLeService = null");
								}

							} catch (Exception e) {
								Log.d("WB_ANCS_SDK", "01264 : StartImproveSpeed : Fail - Wristband_Disconnected");
								Debug_Logging("WB_ANCS_SDK 01265 : StartImproveSpeed : Fail - Wristband_Disconnected");
							}
						}


						if (BTTurnOff) {
							try {
								if (isBond) {
									unbindService(mServiceConnection);
									isBond = false;
								}
							} catch (Exception e) {
								Log.d("GPS_ANCS_SDK", "1514 : Fail - M1_8 : unbindService");
							}

						} else {
							Log.d("GPS_ANCS_SDK", "1455 : M1_9 : Check_M2_Scanning");
							Debug_Logging("GPS_ANCS_SDK\t1456 : M1_9 : Check_M2_Scanning");
							// If the conditions now call for M2, both M1 timers are stopped and
							// control goes to WristbandDisconnected.
							if (Check_M2_Scanning()) {

								try {
									if (StartTimerM1 != null) {
										StartTimerM1.cancel();
										StartTimerM1.purge();
										StartTimerM1 = null;
									}
								} catch (Exception e) {
								}


								try {
									if (StopTimerM1 != null) {
										StopTimerM1.cancel();
										StopTimerM1.purge();
										StopTimerM1 = null;
									}
								} catch (Exception e) {
								}

								WristbandDisconnected();

							}

						}//while BTTurnOff

					}
				}, 10000, 20000);
			}


		}
	}
	}


    /**
     * Returns true (M2) only when the firmware-update flag and BLE_Trigger_M1 are both false, and
     * the screen is not on while "SmartWatch_App_Working" is true or "SmartWatch_Android_P" is
     * false. Example: screen on, app not working, Android P flag set gives true; the same case
     * with the Android P flag clear gives false.
     */
    public boolean Check_M2_Scanning() {

		// PowerManager.isScreenOn reflects the screen state only at this moment, so each timer
		// tick calls this method again.
		PowerManager powerService = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerService.isScreenOn();

		Log.d("GPS_ANCS_SDK", "01515 : isScreenOn|AppWork|BLETrig|AndroidP : " + isScreenOn + "|" + Prefs.getBoolean("SmartWatch_App_Working", false) + "|" + Prefs.getBoolean("BLE_Trigger_M1", false) + "|" + Prefs.getBoolean("SmartWatch_Android_P", false));
		Debug_Logging("GPS_ANCS_SDK 01520 : isScreenOn|AppWork|BLETrig|AndroidP : " + isScreenOn + "|" + Prefs.getBoolean("SmartWatch_App_Working", false) + "|" + Prefs.getBoolean("BLE_Trigger_M1", false) + "|" + Prefs.getBoolean("SmartWatch_Android_P", false));

		//1.[Firmware downloading / Progressing]
		if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
			Log.d("GPS_ANCS_SDK", "01459 : Check_M2_Scanning : return false");

			return false;//enter M1
		}else {

			if(Prefs.getBoolean("BLE_Trigger_M1", false) || Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
				//2.[BLE Trigger]
				Log.d("GPS_ANCS_SDK", "01526 : Check_M2_Scanning : select M1 : return false");
				return false;//enter M1
			} else {
				if(isScreenOn && (Prefs.getBoolean("SmartWatch_App_Working", false) || Prefs.getBoolean("BLE_Trigger_M1", false) || (!Prefs.getBoolean("SmartWatch_Android_P", false)))) {
					//3.[App-Working] or
					//4.[BLE Trigger] or
					//5.[not Android P]
					Log.d("GPS_ANCS_SDK", "01536 : Check_M2_Scanning : select M1 : return false");
					return false;//enter M1
				} else {

					//6.[Screen off] or
					//7.[App not working]
					Log.d("GPS_ANCS_SDK", "01533 : Check_M2_Scanning : select M2 : return true");
					return true;//enter M2

				}
			}
		}
	}

	 /**
	  * Stops every timer and the LE scan. Each step swallows its own exception, so a failure in
	  * one step does not keep the later steps from running.
	  */
	 private void StopImproveSpeed(){
    	
        try{
    	if(StartTimerM1 != null){
            StartTimerM1.cancel();
            StartTimerM1.purge();
            StartTimerM1 = null;
    		}
        }catch(Exception e){}
        
        try{
    	if(StopTimerM1 != null){
    		StopTimerM1.cancel();
            StopTimerM1.purge();
    		StopTimerM1 = null;
    		}
        }catch(Exception e){}
        
        try{
    	if(StartTimerM2 != null){
        	StartTimerM2.cancel();
            StartTimerM2.purge();
            StartTimerM2 = null;
    		}
        }catch(Exception e){}
        
        
        try{
        	mBluetoothAdapter.stopLeScan(Improvement_Callback);
        }catch(Exception e){}

    }
    
    /**
     * Returns the shared static service handle, which is null until it has been set.
     */
    public static final BluetoothLEService_RaltaLix_ancs getService_19016() {
        return mBluetoothLeService;
    }
    
    
    private void FirmwareUpdate_Nordic(int result) {
    	Intent intent = new Intent("com.raltalix.status.progress.crane");
    	// The value is scaled by ten, so a result of 7 is broadcast as 70.
    	intent.putExtra("Update_Percentage",result*10);
    	sendBroadcast(intent);
    }
    
    
    private void CurrentData(String Data) {
    	try {
    		// Expects text laid out as "XX XX XX": each byte is two hex digits plus a separator.
    		// The loop reads the pair at k and k+1, then moves k ahead by three. For example, "01
    		// 02 03" has eight characters and gives three bytes.
    		byte[] input=new byte[Data.length()-1];
    		
    		// parse "XX XX XX" hex text, one byte per 3 characters
    		for(int k=0,value = 0;k<Data.length()-1;k++,k++,k++,value++)
    			input[value] = (byte) Integer.parseInt(""+Data.charAt(k)+Data.charAt(k+1),16);
    		
    		// Each field is taken from input using the bit positions passed to
    		// BitOperation.CheckBit and turned into an int. Any parse or range exception is
    		// swallowed, and then nothing is sent.
    		int ExerciseInfo = BitOperation.BitToInteger(BitOperation.CheckBit(input,16,0));
			int ExercisePercent = BitOperation.BitToInteger(BitOperation.CheckBit(input,33,17));
			int ExerciseTime = BitOperation.BitToInteger(BitOperation.CheckBit(input,50,34));  
			
			int DulationYear = BitOperation.BitToInteger(BitOperation.CheckBit(input,71,56));
			int DulationMonth = BitOperation.BitToInteger(BitOperation.CheckBit(input,63,56));
			int DulationDay = BitOperation.BitToInteger(BitOperation.CheckBit(input,71,64));
			int WatchDate = BitOperation.BitToInteger(BitOperation.CheckBit(input,87,72));

   		    Send_Status_Update_Data(ExerciseInfo,ExercisePercent,ExerciseTime,WatchDate,DulationDay);
		} catch (Exception e) {
		} 
    }

	/**
	 * Decodes hex text starting at character offset with the four-entry simple_key, returning
	 * space-led uppercase byte pairs.
	 */
	private String runDecodeByKey(String msg, int offset) { // decode
		// 提出解碼器
		int [] A3_Key = { simple_key[0], simple_key[1], simple_key[2], simple_key[3]}; //key
		String Msg = msg; // 原碼
		int MsgLenth=Msg.length(); // 長度
		int arr = 0; // 組陣列資料
		int Code = 0; // 原碼XOR解碼後還原
		int Work_KeyCode = 4;
		String A3_Text = "";

		// Pads the text so its length is a multiple of three, matching the three-character slot
		// each byte takes.
		if (MsgLenth % 3 != 0) {
			Msg = Msg + " ";
			MsgLenth = Msg.length();
		}
		for (arr = offset; arr < MsgLenth; arr += 3) {
			Code = (new BigInteger(Msg.substring(arr, (arr + 2)), 16)).intValue();
			// The key index cycles 0..3 by byte position after offset. After each use, that key
			// entry is shifted right one bit; for example, a key of 0x80 acts as 0x80, 0x40 and
			// 0x20 on bytes 0, 4 and 8.
			Work_KeyCode = (((arr - offset) / 3) % 4);

			Code = (Code ^ A3_Key[Work_KeyCode]);
			A3_Key[Work_KeyCode] = (A3_Key[Work_KeyCode] >> 1);

			// Single-digit results are zero-padded: 0xA is written as " 0A". Every byte carries a
			// leading space.
			A3_Text += (Integer.toHexString(Code).length() == 1 ? " " + "0" : " ") + Integer.toHexString(Code).toUpperCase();

		}

		return A3_Text;
	}
    
	private String runDecode(String msg, int offset) { // decode
		String A3_Text = "";
		BigInteger[] A3_Work = new BigInteger[4];
		BigInteger Work_16group;
		// The key bytes are taken from fixed character positions in the stored device ID, so the
		// ID must be at least 17 characters long. A shorter value, such as the default "---",
		// throws StringIndexOutOfBoundsException.
		String A3_DeviceID = Prefs.getString("Setting_GPS20_Device_ID", "---");
		A3_Work[0] = new BigInteger(A3_DeviceID.substring(15, 17), 16); // byte[0]
		A3_Work[1] = new BigInteger(A3_DeviceID.substring(12, 14), 16); // byte[1]
		A3_Work[2] = new BigInteger(A3_DeviceID.substring(3, 5), 16); // byte[2]
		A3_Work[3] = new BigInteger(A3_DeviceID.substring(0, 2), 16); // byte[3]

		int arr = 0; // 組陣列資料
		int Work_KeyCode = 4;

		// Uses the same rolling XOR and shift as runDecodeByKey but with BigInteger, logging each
		// step. This method does not pad, so every byte slot needs both hex digits.
		for (arr = offset; arr < msg.length(); arr += 3) {
			Work_16group = (new BigInteger(msg.substring(arr, (arr + 2)), 16));
			Work_KeyCode = (((arr - offset) / 3) % 4);

			WriteDownBLELog("Decode:"+offset+","+Work_KeyCode+","+Work_16group.toString(16)+","+A3_Work[Work_KeyCode].toString(16));

			Work_16group = Work_16group.xor(A3_Work[Work_KeyCode]);
			A3_Work[Work_KeyCode] = A3_Work[Work_KeyCode].shiftRight(1);
			A3_Text += (Work_16group.toString(16).toUpperCase().length() == 1 ? " " + "0" : " ")
					+ Work_16group.toString(16).toUpperCase();
		}

		WriteDownBLELog("FinishDecode:"+A3_Text);

		return A3_Text;
	}
	
	private String CurrentDecodeData(String msg) {
	    
		// Decodes the whole message and drops the leading space that runDecodeByKey puts before
		// the first byte.
		return runDecodeByKey(msg, 0).substring(1);
		
	}
	
	
	private String DecodeData(String msg) {
	    
	    String decodeData;
	    // Messages starting with "FF FF", and all messages while PointerAddress is 8, are passed
	    // on unchanged except for the trailing space.
	    if(PointerAddress != 8 && !msg.startsWith("FF FF")){
	    	if(msg.startsWith("01 00")){
	    		// For a "01 00" packet, the first four bytes (11 characters) are kept as plain
	    		// header and decoding starts at the fifth byte, character 12. Because the decoded
	    		// text begins with a space, joining the two keeps the separator.
	    		decodeData = runDecodeByKey(msg, 12);
	    	    msg = msg.substring(0, 11) + decodeData;
			} else {
				// For other packets, only the first two bytes (5 characters) are kept as header,
				// and decoding starts at character 6.
				decodeData = runDecodeByKey(msg, 6);
				msg = msg.substring(0, 5) + decodeData;
			}
		}
	    
	    // Always ends the result with a space, so each byte takes three characters, the same
	    // layout CurrentData parses.
	    if( !msg.endsWith(" ")){
	    	msg += " ";
		}

		return msg;
	}

	/**
	 * The four key values read by runDecodeByKey; it must be set before any decode.
	 */

	/*
	 * SyncAllSetting pushes the user's stored watch settings to a connected wristband as a timed
	 * series of commands, then starts fetching GPS session data. If the ANCS queue has entries, it
	 * sends those instead of settings. Otherwise it asks for the battery level, sends a fixed command,
	 * and posts one delayed task per setting group, spaced by setting_interval after setting_delay, so
	 * commands go out one at a time in a fixed order. Each task reads its values from
	 * SharedPreferences when it runs, not when it is posted. The static AllSettingSyncing flag blocks
	 * overlapping syncs until the data-retrieve task clears it; that task then starts a flash register
	 * update or waits for the battery reply before asking for session info.
	 */
	
	/**
	 * Android Service holding the wristband state, the sync flags and the Handlers for each sync step;
	 * every Handler is built with new Handler() on the calling thread's Looper, so all posted steps
	 * run one after another on that thread.
	 */

    /**
     * Spacing in milliseconds between setting commands; step n of a sync runs n times this value
     * plus setting_delay after the sync starts.
     */
    /**
     * Fixed offset added to every step's delay, so no setting command goes out until at least this
     * long after the battery request.
     */
    /**
     * Each Handler holds one posted step of a sync and is replaced on every sync, so a field
     * reaches only the latest task posted through it.
     */

    /**
     * Read by the posted steps when they run, so a disconnect after a sync has started stops the
     * remaining steps that check it.
     */
    /**
     * Static, so shared by every instance of the service; while true, further SyncAllSetting calls
     * do nothing, and only the data-retrieve step sets it back to false.
     */
    /**
     * Counts 500 ms polls while waiting for the battery reply; reset to 0 before each wait and
     * capped at 10.
     */
    private int BatteryWait = 0;
    /**
     * Set to 0 before a flash register update is started.
     */
    /**
     * A value of 0 selects a new flash register update in the data-retrieve step; any other value
     * ends the GPS session instead.
     */
    /**
     * Static BLE service; its getSupportGattServices() result is passed to every command sent
     * during a sync.
     */
    /**
     * Static, set to 0x0B just before a flash register update is started.
     */
    /**
     * Kept in a field so the polling Runnable can post itself again through it.
     */
    /**
     * Boxed Boolean, set false when a settings sync starts; the polling task forces it true when
     * the battery wait runs out.
     */
    /**
     * Static queue of pending ANCS entries shared by all instances; while it holds any entry, a
     * sync request sends those entries instead of settings.
     */

    /**
     * Set true when a sync request is sent to the ANCS queue instead.
     */

    private void SyncAllSetting() {
        Log.d("GPS_ANCS_SDK", "3747 : SyncAllSetting() : " + AllSettingSyncing);
        // The unbraced if covers the whole body, so nothing happens while a firmware update is
        // flagged or the wristband is disconnected.
        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false))
            if (WristbandConnected) {
                // Returning here keeps two schedules from mixing their commands on the link.
                if (AllSettingSyncing) {
                    // a sync is already running
                } else {
                    // ANCS entries come first; AllSettingSyncing stays false in this branch, so a
                    // later call can run the settings sync once the queue is empty.
                    if (ANCS_List.size() > 0) {
                        Log.d("GPS_ANCS_SDK", "3762 : ANCS size = " + ANCS_List.size());
                        send_ancs_in_sync = true;
                        Nordic_ANCS();
                    } else {
                        // Set before any step is posted, so a second call during the schedule
                        // takes the branch above.
                        AllSettingSyncing = true;
                        Log.d("GPS_ANCS_SDK", "3792 : AllSettingSyncing : " + AllSettingSyncing);
                        // Both flags are cleared so the data-retrieve step waits for a reply to
                        // the battery request sent next.
                        BatteryFinish = false;
                        Battery_Dummy = false;

                        //Update Battery Information
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                            Toast.makeText(getApplicationContext(),
                                    "Ask Battery and Start Sync Data", Toast.LENGTH_SHORT).show();
                        }
                        // Checks the firmware flag again, then sends a fixed three-byte command
                        // and records in preferences that a settings sync has started.
                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                            SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{0x1A, 0x01, 0x00});
                            Prefs.edit().putBoolean("Start_Sync_Setting", true).apply();
                        }
                        // Step 1, at one interval plus the delay; for example, with interval 300
                        // and delay 1000 it runs at 1300 ms, stride at 1600 ms, and data retrieve
                        // at 300 × 17 + 1000 = 6100 ms.
                        mDelay_NewModel_DayTime = new Handler();
                        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step checks the connection and the firmware flag again when
                                // it runs, since either can change during the schedule.
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    // The second argument is the inverse of Setting_User_isMetric,
                                    // so it is true when the metric setting is false.
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(
                                            Prefs.getInt("GPS20_Setting_User_Weight", 8000),
                                            !Prefs.getBoolean("Setting_User_isMetric", true),
                                            Prefs.getBoolean("Setting_Band_is_Time_Seen", false)));
                                }
                            }
                        }, setting_interval + setting_delay);

                        // Step 2 sends walk and run stride lengths and the auto-stride switch.
                        mDelay_NewModel_Stride = new Handler();
                        mDelay_NewModel_Stride.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(
                                            Prefs.getInt("User_Band_Walk_Stride", 60),
                                            Prefs.getInt("User_Band_Run_Stride", 90),
                                            Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
                                }
                            }
                        }, setting_interval * 2 + setting_delay);

                        // Step 3 hands off to UpdateSystemSetting.
                        mDelay_NewModel_Display = new Handler();
                        mDelay_NewModel_Display.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateSystemSetting();
                                }
                            }
                        }, setting_interval * 3 + setting_delay);

                        // Step 4 hands off to UpdateDailyGoal.
                        mDelay_NewModel_Goal = new Handler();
                        mDelay_NewModel_Goal.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateDailyGoal();
                                }
                            }
                        }, setting_interval * 4 + setting_delay);


                        // Step 5 sends hand, auto-tilt and beep settings.
                        mDelay_NewModel_User = new Handler();
                        mDelay_NewModel_User.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                                            Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false),
                                            Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                                }
                            }
                        }, setting_interval * 5 + setting_delay);


                        // Steps 6 to 8 each send one alarm through getProfile12_ancs; the last
                        // argument matches the alarm number in the preference keys, and the
                        // default times are 7:00, 13:00 and 17:30.
                        mDelay_NewModel_Alarm_1 = new Handler();
                        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_1_Hour", 7)
                                            , Prefs.getInt("User_Band_Alarm_1_Minute", 0)
                                            , 1));
                                }
                            }
                        }, setting_interval * 6 + setting_delay);


                        mDelay_NewModel_Alarm_2 = new Handler();
                        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_2_Hour", 13)
                                            , Prefs.getInt("User_Band_Alarm_2_Minute", 0)
                                            , 2));
                                }
                            }
                        }, setting_interval * 7 + setting_delay);


                        mDelay_NewModel_Alarm_3 = new Handler();
                        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false)
                                            , Prefs.getInt("User_Band_Alarm_3_Hour", 17)
                                            , Prefs.getInt("User_Band_Alarm_3_Minute", 30)
                                            , 3));
                                }
                            }
                        }, setting_interval * 8 + setting_delay);


                        // Step 9 reuses the mDelay_NewModel_User field, so the field now refers to
                        // this task and not step 5; both tasks stay posted.
                        mDelay_NewModel_User = new Handler();
                        mDelay_NewModel_User.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(Prefs.getBoolean("Setting_User_isMale", true),
                                            Prefs.getInt("GPS20_Setting_User_Height", 180),
                                            Prefs.getInt("GPS20_Watch_Personal_Age", 38),
                                            Prefs.getInt("GPS20_Setting_User_Birthyear", 1980)));
                                }
                            }
                        }, setting_interval * 9 + setting_delay);

                        // Step 10 sends the auto-sleep switch with the sleep and wake times.
                        mDelay_NewModel_AutoSleep = new Handler();
                        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(
                                            Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false),
                                            Prefs.getInt("User_Band_Sleep_Hour", 23),
                                            Prefs.getInt("User_Band_Sleep_Minute", 0),
                                            Prefs.getInt("User_Band_Wake_Hour", 7),
                                            Prefs.getInt("User_Band_Wake_Minute", 0)));
                                }
                            }
                        }, setting_interval * 10 + setting_delay);

                        // Step 12; no step is posted at 11 intervals, so there is a gap of two
                        // intervals after auto sleep.
                        mDelay_Workout_Display = new Handler();
                        mDelay_Workout_Display.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile27_ancs(
                                            Prefs.getInt("Row_1_Workout_Display", 1),
                                            Prefs.getInt("Row_2_Workout_Display", 2),
                                            Prefs.getInt("Row_3_Workout_Display", 7),
                                            Prefs.getInt("Row_4_Workout_Display", 5),
                                            Prefs.getInt("Row_5_Workout_Display", 10),
                                            Prefs.getInt("Row_6_Workout_Display", 6),
                                            Prefs.getInt("Row_7_Workout_Display", 8),
                                            Prefs.getInt("Row_8_Workout_Display", 0),
                                            Prefs.getInt("Row_9_Workout_Display", 9)));

                                }
                            }
                        }, setting_interval * 12 + setting_delay);

                        // Step 13 hands off to UpdateAlertSetting_HeartRate.
                        mDelay_HeartRate_Workout = new Handler();
                        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    UpdateAlertSetting_HeartRate();
                                }
                            }
                        }, setting_interval * 13 + setting_delay);

                        // Step 14 sends the heart-rate logging switch, interval and time span.
                        mDelay_HeartRate_Logging = new Handler();
                        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) {
                                    return;
                                }
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    int Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                                    // 00 and 04 are octal literals equal to 0 and 4.
                                    int Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute", 00);
                                    int End_Hour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                                    int End_Minute = Prefs.getInt("User_Band_Span_End_Minute", 00);
                                    // A disabled span is sent as all zeros.
                                    if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                                        Start_Hour = 0;
                                        Start_Minute = 0;
                                        End_Hour = 0;
                                        End_Minute = 0;
                                    }
                                    // A span that starts and ends at the same time, such as 8:00
                                    // to 8:00, is also sent as zeros; the defaults 8:00 to 18:00
                                    // pass through unchanged.
                                    if (Start_Hour == End_Hour && Start_Minute == End_Minute) {
                                        Start_Hour = 0;
                                        Start_Minute = 0;
                                        End_Hour = 0;
                                        End_Minute = 0;
                                    }
                                    // Each end of the span is passed as minute then hour.
                                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(
                                            Prefs.getBoolean("Setting_Band_is_logging_On", true),
                                            Prefs.getInt("User_GPS19016_HeartRate_Interval", 04),
                                            Start_Minute,
                                            Start_Hour,
                                            End_Minute,
                                            End_Hour));
                                }
                            }
                        }, setting_interval * 14 + setting_delay);

                        // Step 15; this step and the three after it send without checking the
                        // connection or the firmware flag.
                        mDelay_RALLATRO_AutoLap = new Handler();
                        mDelay_RALLATRO_AutoLap.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile28_ancs(
                                        Prefs.getInt("Setting_GPS20_Lap_Distance", 10),
                                        Prefs.getBoolean("Setting_GPS20_Auto", false)));
                            }
                        }, setting_interval * 15 + setting_delay);

                        // Step 16 sends the display inversion setting.
                        mDelay_RALLATRO_DisplayMode = new Handler();
                        mDelay_RALLATRO_DisplayMode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile25_ancs(
                                        Prefs.getBoolean("Setting_Display_Mode_Inversion", true)));
                                Log.d("GPSWSDK", "5142 : S 17 : Display_Mode : " + Prefs.getBoolean("Setting_Display_Mode_Inversion", true));
                            }
                        }, setting_interval * 16 + setting_delay);

                        // Posted with the same 17-interval delay as the data-retrieve step but
                        // earlier, so on the shared Looper it runs first.
                        mDelay_NewModel_HeightGenderAge = new Handler();
                        mDelay_NewModel_HeightGenderAge.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateHeightGenderAge();
                            }
                        }, setting_interval * 17 + setting_delay);


                        // Step 18 runs after the data-retrieve step has already started.
                        mDelay_NewModel_Weight = new Handler();
                        mDelay_NewModel_Weight.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateTimeDateAndWeightAndLastSeen();
                            }
                        }, setting_interval * 18 + setting_delay);

                        // Final step: it ends the settings phase and starts the data fetch.
                        mDelay_NewModel_DataRetrieve = new Handler();
                        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WristbandConnected) { // If Wristband is Not Connected then exit task
                                    return;
                                }
                                Log.d("GPS_ANCS_SDK", "4270 : SYNCALLSETTING : " +
                                        Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)
                                        + "|" + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)
                                );
                                if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                                    if (Prefs.getBoolean("DEBUG_Show_Toast", false)) {
                                        Toast.makeText(getApplicationContext(),
                                                "Start GPS Header", Toast.LENGTH_SHORT).show();
                                    }
                                    // Clearing the flag here lets a new sync start, even though
                                    // the step at 18 intervals is still pending.
                                    AllSettingSyncing = false;
                                    // The counter is reset so a new battery wait always gets its
                                    // full ten polls.
                                    BatteryWait = 0; // Battery Check Wait
                                    Log.d("GPS_ANCS_SDK", "5445 : AllSettingSyncing|BatteryFinish : "
                                            + AllSettingSyncing + "|" + String.valueOf(BatteryFinish));
                                    // Handle Registry Update
                                    ReceivedData_First = "";
                                    // When a register update is pending, the battery wait is
                                    // skipped entirely.
                                    if (Prefs.getBoolean("Handle_Register_Update", false)) {
                                        if (Flash_Address == 0) {
                                            // Pending flash-option callbacks are dropped and the
                                            // auto option turned off so they do not run during the
                                            // update; any exception, such as HdlrFlashOption being
                                            // null, is ignored and the update still starts.
                                            try {
                                                AutoFlashOption_off = true;
                                                HdlrFlashOption.removeCallbacksAndMessages(null);
                                            } catch (Exception ee) {
                                            }
                                            // Register line and pointer are reset before
                                            // FlashUpdateProcess is called.
                                            Register_Line = 0x000000;
                                            PointerAddress = 0x0B;
                                            FlashUpdateProcess("01 01 01 01 01 01");
                                        } else {
                                            CompletedGPSSession();
                                        }
                                    } else {
                                        // if battery finish then get Gps Session Info
                                        if (BatteryFinish) {
                                            // The battery reply has already arrived, so session
                                            // info is requested at once.
                                            GetGPSSessionInfo();
                                        } else {
                                            // Otherwise poll every 500 ms until the battery reply
                                            // arrives or the wait runs out.
                                            mDelay_BatteryFinish = new Handler();
                                            Auto_BatteryFinish = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // BatteryWait starts at 0, so this task runs at most
                                                    // 11 times: ten runs raise it from 0 to 10 and post
                                                    // again, and the eleventh takes the else branch
                                                    // about 5.5 s after the first post.
                                                    if (!BatteryFinish && BatteryWait < 10) {
                                                        BatteryWait++;
                                                        Log.d("GPS_ANCS_SDK", "8446 : BatteryFinish : " + BatteryWait);
                                                        mDelay_BatteryFinish.postDelayed(Auto_BatteryFinish, 500);
                                                    } else {
                                                        // Forced true on timeout, so session info is always
                                                        // requested in the end.
                                                        BatteryFinish = true;
                                                        GetGPSSessionInfo();
                                                    }
                                                }
                                            };
                                            // First poll, 500 ms from now.
                                            mDelay_BatteryFinish.postDelayed(Auto_BatteryFinish, 500);
                                        }
                                    }
                                }
                            }
                        }, setting_interval * 17 + setting_delay);
                    }
                }
            }
    }


	
	public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService = null;
	private SharedPreferences Prefs = null;
	
	private ArrayList<String> ReceivedData = null;
	
	
	/**
	 * Elements for status update 
	 */
	private void Send_Status_Update_Data(final int step, final double distance, final int calories, final int active, final int heartRate) 
	{
		Intent status_update_intent = new Intent("com.raltalix.status.update.crane");
		
		status_update_intent.putExtra("Current_Step", step);
		status_update_intent.putExtra("Current_Distance", distance);
		status_update_intent.putExtra("Current_Calories", calories);
		status_update_intent.putExtra("Current_Active", active);
		status_update_intent.putExtra("Current_HeartRate", heartRate);	
		
		GPS_ANCS_SDK.this.sendBroadcast(status_update_intent);	
		
	}//End of Send_Status_Update_Data()
	
	private void NewSendingAlert_call()
	{
		//call
		int alert_call_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash", 1);
		int alert_call_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash", 5);
		int alert_call_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz", 1);
		int alert_call_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz", 5);
		int alert_call_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib", 0);
		int alert_call_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib", 5);
		boolean alert_call_enable = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		
		//call			
        byte[] CallData = WatchCommand.SetWatchAlert(1,
        												alert_call_strength_of_flash,
        												alert_call_time_of_flash,
        												alert_call_strength_of_buzz,
        												alert_call_time_of_buzz,
        												alert_call_strength_of_vib,
        												alert_call_time_of_cycle,
        												alert_call_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), CallData);		
	}
	
	private void NewSendingAlert_miss()
	{
		//miss
		int alert_miss_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1);
		int alert_miss_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash", 5);
		int alert_miss_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 1);
		int alert_miss_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz", 5);
		int alert_miss_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib", 0);
		int alert_miss_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib", 5);
		boolean alert_miss_enable = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		
			
		//miss	        
        byte[] MissData = WatchCommand.SetWatchAlert(2,
        												alert_miss_strength_of_flash,
        												alert_miss_time_of_flash,
        												alert_miss_strength_of_buzz,
        												alert_miss_time_of_buzz,
        												alert_miss_strength_of_vib,
        												alert_miss_time_of_cycle,
        												alert_miss_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MissData);
		
	}
	
	private void NewSendingAlert_mail()
	{
		//mail
		int alert_mail_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1);
		int alert_mail_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash", 5);
		int alert_mail_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 1);
		int alert_mail_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz", 5);
		int alert_mail_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib", 0);
		int alert_mail_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib", 5);
		boolean alert_mail_enable = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);	
		
		//mail	        
        byte[] MailData = WatchCommand.SetWatchAlert(6,
        												alert_mail_strength_of_flash,
        												alert_mail_time_of_flash,
        												alert_mail_strength_of_buzz,
        												alert_mail_time_of_buzz,
        												alert_mail_strength_of_vib,
        												alert_mail_time_of_cycle,
        												alert_mail_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MailData);
		
	}
	
	private void NewSendingAlert_msg()
	{
		//msg
		int alert_msg_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1);
		int alert_msg_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash", 5);
		int alert_msg_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 1);
		int alert_msg_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz", 5);
		int alert_msg_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib", 0);
		int alert_msg_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib", 5);
		boolean alert_msg_enable = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		
			
		//msg	        
        byte[] MsgData = WatchCommand.SetWatchAlert(4,
        												alert_msg_strength_of_flash,
        												alert_msg_time_of_flash,
        												alert_msg_strength_of_buzz,
        												alert_msg_time_of_buzz,
        												alert_msg_strength_of_vib,
        												alert_msg_time_of_cycle,
        												alert_msg_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MsgData);
		
	}
	
	private void NewSendingAlert_link()
	{
		//lost link
		int lookout_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1);
		int loosout_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash", 5);
		int lookout_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 1);
		int loosout_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz", 5);
		int loosout_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib", 0);
		int loosout_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib", 5);
		boolean loosout_enable = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
					
		//lost link	        
        byte[] LooLinkData = WatchCommand.SetWatchAlert(13,
        												lookout_strength_of_flash,
        												loosout_time_of_flash,
        												lookout_strength_of_buzz,
        												loosout_time_of_buzz,
        												loosout_strength_of_vib,
        												loosout_time_of_cycle,
        												loosout_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), LooLinkData);
		
	}
	
	private void NewSendingAlert_alarm()
	{
		//alarm
		int alert_alarm_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
		int alert_alarm_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
		int alert_alarm_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);
		int alert_alarm_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
		int alert_alarm_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
		int alert_alarm_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
		boolean alert_alarm_enable = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
		
			
		//alarm	        
        byte[] AlarmData = WatchCommand.SetWatchAlert(12,
        												alert_alarm_strength_of_flash,
        												alert_alarm_time_of_flash,
        												alert_alarm_strength_of_buzz,
        												alert_alarm_time_of_buzz,
        												alert_alarm_strength_of_vib,
        												alert_alarm_time_of_cycle,
        												alert_alarm_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), AlarmData);
		
	}
	
	private void NewSendingAlert_page()
	{
		//paging
		int alert_paging_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1);
		int alert_paging_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash", 5);
		int alert_paging_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 1);
		int alert_paging_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz", 5);
		int alert_paging_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib", 0);
		int alert_paging_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib", 5);
		boolean alert_paging_enable = Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);	
		
		//paging	        
        byte[] PageData = WatchCommand.SetWatchAlert(14,
        												alert_paging_strength_of_flash,
        												alert_paging_time_of_flash,
        												alert_paging_strength_of_buzz,
        												alert_paging_time_of_buzz,
        												alert_paging_strength_of_vib,
        												alert_paging_time_of_cycle,
        												alert_paging_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), PageData);
		
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 1: Time Update
	 * 
	 */
	private byte[] getProfile1(final double Weight, boolean imperial) {
	    int offsetinmin, TimeZoneCode;
	    Calendar calendar = Calendar.getInstance();
	    byte[] arrayOfByte = new byte[15];
	    
	    SimpleDateFormat format_yyyy = new SimpleDateFormat("yyyy");
	    SimpleDateFormat format_MM = new SimpleDateFormat("MM");
	    SimpleDateFormat format_dd = new SimpleDateFormat("dd");
	    SimpleDateFormat format_HH = new SimpleDateFormat("HH");
	    SimpleDateFormat format_mm = new SimpleDateFormat("mm");
	    SimpleDateFormat format_ss = new SimpleDateFormat("ss");
	    
	    arrayOfByte[0] = 1;
	    arrayOfByte[1] = (byte)(Integer.valueOf(format_yyyy.format(calendar.getTime())).intValue() - 2000);
	    arrayOfByte[2] = (byte)(Integer.valueOf(format_MM.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[3] = (byte)(Integer.valueOf(format_dd.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[4] = (byte)(Integer.valueOf(format_HH.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[5] = (byte)(Integer.valueOf(format_mm.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[6] = (byte)(Integer.valueOf(format_ss.format(calendar.getTime())).intValue() - 0);
	    
	    int i = (int)(10.0D * Weight);
	    arrayOfByte[7] = (byte)(i % 256);
	    arrayOfByte[8] = (byte)(i / 256);
	    
	    if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true))
	    {
	    	arrayOfByte[9] = (byte)(imperial? 5 : 4);
	    }
	    else
	    {
	    	arrayOfByte[9] = (byte)(imperial? 1 : 0);
	    }
	    
	    arrayOfByte[10] = 1;
	    arrayOfByte[11] = 2;
	    arrayOfByte[12] = 4;
	    arrayOfByte[13] = 0;
	    
	    // raw offset in minutes, mapped to the watch's half-hour time zone index
	    offsetinmin = (TimeZone.getDefault().getRawOffset() / 1000) / 60;
	    switch(offsetinmin)
	    {
	    case -690:
	    	TimeZoneCode = 1;
	    	break;
	    case -660:
	    	TimeZoneCode = 2;
	    	break;
	    case -630:
	    	TimeZoneCode = 3;
	    	break;
	    case -600:
	    	TimeZoneCode = 4;
	    	break;
	    case -570:
	    	TimeZoneCode = 5;
	    	break;
	    case -540:
	    	TimeZoneCode = 6;
	    	break;
	    case -510:
	    	TimeZoneCode = 7;
	    	break;
	    case -480:
	    	TimeZoneCode = 8;
	    	break;
	    case -450:
	    	TimeZoneCode = 9;
	    	break;
	    case -420:
	    	TimeZoneCode = 10;
	    	break;
	    case -390:
	    	TimeZoneCode = 11;
	    	break;
	    case -360:
	    	TimeZoneCode = 12;
	    	break;
	    case -330:
	    	TimeZoneCode = 13;
	    	break;
	    case -300:
	    	TimeZoneCode = 14;
	    	break;
	    case -270:
	    	TimeZoneCode = 15;
	    	break;
	    case -240:
	    	TimeZoneCode = 16;
	    	break;
	    case -210:
	    	TimeZoneCode = 17;
	    	break;
	    case -180:
	    	TimeZoneCode = 18;
	    	break;
	    case -150:
	    	TimeZoneCode = 19;
	    	break;
	    case -120:
	    	TimeZoneCode = 20;
	    	break;
	    case -90:
	    	TimeZoneCode = 21;
	    	break;
	    case -60:
	    	TimeZoneCode = 22;
	    	break;
	    case -30:
	    	TimeZoneCode = 23;
	    	break;
	    case 0:
	    	TimeZoneCode = 24;
	    	break;
	    case 30:
	    	TimeZoneCode = 25;
	    	break;
	    case 60:
	    	TimeZoneCode = 26;
	    	break;
	    case 90:
	    	TimeZoneCode = 27;
	    	break;
	    case 120:
	    	TimeZoneCode = 28;
	    	break;
	    case 150:
	    	TimeZoneCode = 29;
	    	break;
	    case 180:
	    	TimeZoneCode = 30;
	    	break;
	    case 210:
	    	TimeZoneCode = 31;
	    	break;
	    case 240:
	    	TimeZoneCode = 32;
	    	break;
	    case 270:
	    	TimeZoneCode = 33;
	    	break;
	    case 300:
	    	TimeZoneCode = 34;
	    	break;
	    case 330:
	    	TimeZoneCode = 35;
	    	break;
	    case 360:
	    	TimeZoneCode = 36;
	    	break;
	    case 390:
	    	TimeZoneCode = 37;
	    	break;
	    case 420:
	    	TimeZoneCode = 38;
	    	break;
	    case 450:
	    	TimeZoneCode = 39;
	    	break;
	    case 480:
	    	TimeZoneCode = 40;
	    	break;
	    case 510:
	    	TimeZoneCode = 41;
	    	break;
	    case 540:
	    	TimeZoneCode = 42;
	    	break;
	    case 570:
	    	TimeZoneCode = 43;
	    	break;
	    case 600:
	    	TimeZoneCode = 44;
	    	break;
	    case 630:
	    	TimeZoneCode = 45;
	    	break;
	    case 660:
	    	TimeZoneCode = 46;
	    	break;
	    case 690:
	    	TimeZoneCode = 47;
	    	break;
	    case 720:
	    	TimeZoneCode = 48;
	    	break;
	    default:
	    	TimeZoneCode = 0;
	    }	
	    
	    arrayOfByte[14] = (byte)TimeZoneCode;
	    
	    return arrayOfByte;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 2: Personal Data
	 * 
	 */
	
	private byte[] getProfile2(double WalkStride, double RunStride, boolean AutoStride) {
		
		byte[] array = new byte[6];
		array[0] = 2;
		int walk = (int)(WalkStride * 100);
		int run = (int)(RunStride * 100);
		int runLow = run % 256;
		int runHigh = run / 256;
		
		array[1] = (byte)(walk % 256);
		array[2] = (byte)(walk / 256);
		array[3] = (byte)(runLow);
		array[4] = (byte)(runHigh);		
		array[5] = (byte)(AutoStride ? 0 : 128);
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 4: Activity Goals
	 * 
	 */	
	private byte[] getProfile4(int step, int distance, int calories, int goalType, boolean stepAlarmOn) {		
		byte[] array = new byte[11];
		array[0] = 4;
		int hiC = distance%65536; 
		array[1] = (byte)(hiC % 256);
		array[2] = (byte)(hiC / 256);
		array[3] = (byte)(distance / 65536);
		
		int hiB = calories%65536;
		array[4] = (byte)(hiB % 256);
		array[5] = (byte)(hiB / 256);
		array[6] = (byte)(calories / 65536);
		
		int hiS = step%65536;
		array[7] = (byte)(hiS % 256);
		array[8] = (byte)(hiS / 256);
		array[9] = (byte)(step / 65536);
		
		int TD = 0;
		
		if(!stepAlarmOn)
		{	
			if(goalType==0)
			{
				//0 1 1 1 0 0 0 0(b)
				TD = 112;		
			}
			else if(goalType==1)
			{
				//0 1 1 1 0 0 0 1(b)
				TD = 113;		
			}
			else
			{
				//0 1 1 1 0 0 1 0(b)
				TD = 114;		
			}			
		}
		else
		{	
			if(goalType==0)
			{
				TD = 0;		
			}
			else if(goalType==1)
			{
				TD = 1;		
			}
			else
			{
				TD = 2;		
			}	
		}
		
		array[10] = (byte)(TD);
				
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 8
	 * 
	 */	
	private byte[] getProfile8(boolean S_Important, boolean S_VeryImportant, boolean S_MostImportant) {		
		byte[] array = new byte[3];
		
		array[0] = 8;
		array[1] = 4;
		
		byte B5 = 0;
		B5=BitOperation.SetBit(B5, 
								(S_Important? 1 : 0),
								(S_VeryImportant? 1 : 0),
								(S_MostImportant? 1 : 0),								
									1, 0, 0, 0, 0);	
		array[2] = B5;
		
		Log.d("DebugMessage", 
    			"data 0+1+2 " 
    			+ array[0]
    			+ "|" 
    			+ array[1]
    			+ "|"
    			+ array[2]    			
    			);
		
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Request 10; every second call sends interval + 1
	 * 
	 */	
	private byte[] getRequest10(int interval, int latency, int timeout) {
		byte[] array = new byte[7];
		
		if(Toggle_Interval)
		{
			Toggle_Interval = false;
		}
		else
		{
			Toggle_Interval = true;
			interval = interval + 1;
		}		
		
		array[0] = 13;
		
		array[1]=(byte)(interval%256);			
		array[2]=(byte)(interval/256);
		array[3]=(byte)(latency%256);
		array[4]=(byte)(latency/256);
		
		array[5]=(byte)(timeout%256);
		array[6]=(byte)(timeout/256);
				
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 13
	 * 
	 */	
	private byte[] getProfile13(boolean mode, int temp, int timer) {
		byte[] array = new byte[5];
		array[0] = 13;
		
		temp = temp * 100;
		int ti = temp%256;
		
		array[1] = (byte)(ti%256);
		array[2] = (byte)(temp/256);
		array[3] = (byte)(mode? 1 : 0);
		array[4] = (byte)(timer);
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 22
	 * 
	 */	
	private byte[] getProfile22(boolean Auto_Display,
								boolean Duration_On, 
								boolean Distance_On, 
								boolean Pace_On, 
								boolean Speed_On, 
								boolean Step_On,
								boolean Calories_On, 
								boolean Time_On) {
		
		byte[] array = new byte[4];
		
		array[0] = 22;
		array[1] = (!Auto_Display? (byte)1 : 0);
		
		byte B3 = 0;
		B3=BitOperation.SetBit(B3, 
								(Duration_On? 1 : 0),
								(Distance_On? 1 : 0),
								(Pace_On? 1 : 0),
								(Speed_On? 1 : 0),
								(Step_On? 1 : 0),
								(Calories_On? 1 : 0),
								(Time_On? 1 : 0), 
								0);
						
		array[2] = B3;
		array[3] = (byte)(0);
		
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 23
	 * 
	 */	
	private byte[] getProfile23(int H, int L, int R, 
								boolean Trigger_GoalAchieved, 
								boolean Trigger_SHP, 
								boolean Trigger_LUP, 
								boolean Trigger_PBT, 
								boolean Trigger_AutoLightSwitch) {		
		byte[] array = new byte[5];
		
		array[0] = 23;
		array[1] = (byte)(H);
		
		array[2] = (byte)(L);
		array[3] = (byte)(R);
		
		
		
		byte B4 = 0;
		B4=BitOperation.SetBit(B4, 
								0,
								0,
								0,
								(Trigger_GoalAchieved? 1 : 0),
								(Trigger_SHP? 1 : 0),
								(Trigger_LUP? 1 : 0),
								(Trigger_PBT? 1 : 0), 
								(Trigger_AutoLightSwitch? 1 : 0));						
		array[4] = B4;
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * IDENTIFY command
	 * 
	 */	
	private byte[] IdentifyCmd() {
		
		byte[] array = new byte[9];
		array[0] = 40; //Command_ID(8bits): Identify = 40
		
		byte[] Key = new byte[4];
    	Random random = new SecureRandom();
		random.nextBytes(Key);
		
        array[1] = Key[0];
        array[2] = Key[1];
        array[3] = Key[2];
        array[4] = Key[3];
    	
        byte[] CheckSum = new byte[4];                
        int k_sum = ((Key[0]&0xff)*2) + ((Key[1]&0xff)*3) + ((Key[2]&0xff)*4) + ((Key[3]&0xff)*5); // sum = 2*A + 3*B + 4*C + 5*D
        CheckSum[0] = (byte)(k_sum & 0xFF); //CheckSum    
        CheckSum[1] = (byte)((k_sum >> 8) & 0xFF); //CheckSum
        CheckSum[2] = (byte)((Key[0]&0xff) ^ (Key[2]&0xff));
        CheckSum[3] = (byte)((Key[1]&0xff) ^ (Key[3]&0xff));      

        array[5] = CheckSum[0];
        array[6] = CheckSum[1];
        array[7] = CheckSum[2];
        array[8] = CheckSum[3];

		return array;
	}
	
	/**
	 * Wristband: Send 00 Command: Setting watch
	 * 
	 */
	private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{		        
		if (gattServices == null) 
        {
			try
	        {
	        	mBluetoothLeService.disconnect(33);
	        	
	        	if(isBond)
	            {
	            	unbindService(mServiceConnection);
	            	isBond = false;
	            }           	
	        }
	        catch(Exception e2)
	        {
	        }		        
        	
        	return;
        }	        

      String uuid = null;
      
      BluetoothGattCharacteristic CharacteristicRequest = null;
      BluetoothGattCharacteristic CharacteristicReceive = null;
      
      for (BluetoothGattService gattService : gattServices)
      {
    	  uuid = gattService.getUuid().toString();

          if(uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC))
          {        	  
        	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
        	  
        	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
        	  {
        		  uuid = gattCharacteristic.getUuid().toString();
                  
        		  if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST_NORDIC))
        		  {
        			  CharacteristicRequest = gattCharacteristic;
        		  
        		  }        	  
        		  else if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC))
        		  {
        			  CharacteristicReceive = gattCharacteristic;

        		  }      
        		  
        	  }//End of for (BluetoothGattCharacteristic
        	  
          }
          
      }//End of for (BluetoothGattService
      
      if(CharacteristicRequest == null || CharacteristicReceive == null)
      {
    	  return;
      } 
      
      ReceivedData = new ArrayList<String>();
      
      try
      {
    	  Thread.sleep(100);
      }
      catch (Exception e) 
      {
      }	        
      
      mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);
	}
		
	private void SendRequestWristband_nordic(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{
		if (gattServices == null) 
	    {
			try
	        {
				mBluetoothLeService.disconnect(56);
	        	
	        	if(isBond)
	            {
	            	unbindService(mServiceConnection);
	            	isBond = false;	            	
	            }           	
	        }
	        catch(Exception e2)
	        {
	        }		        
	    	
	    	return;
	    }	        

	    String uuid = null;
	  
	  BluetoothGattCharacteristic CharacteristicRequest = null;
	  BluetoothGattCharacteristic CharacteristicReceive = null;
	  
	  for (BluetoothGattService gattService : gattServices)
	  {
		  uuid = gattService.getUuid().toString();
	
	      if(uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC))
	      {        	  
	    	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
	    	  
	    	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
	    	  {
	    		  uuid = gattCharacteristic.getUuid().toString();
	              
	    		  if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST_NORDIC))
	    		  {
	    			  CharacteristicRequest = gattCharacteristic;
	    		  
	    		  }        	  
	    		  else if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC))
	    		  {
	    			  CharacteristicReceive = gattCharacteristic;
	
	    		  }      
	    		  
	    	  }//End of for (BluetoothGattCharacteristic
	    	  
	      }
	      
	  }//End of for (BluetoothGattService
	  
	  if(CharacteristicRequest == null || CharacteristicReceive == null)
	  {
		  return;
	  } 
	  
	  ReceivedData = new ArrayList<String>();
		       
	  mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);
	
	}
	
	/**
	 * Wristband ANCS mode: Send Setting watch command for Android platform
	 * 
	 */
	private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{
        if (gattServices == null) 
        {
        	try
	        {
        		mBluetoothLeService.disconnect(11);
	        	
	            unbindService(mServiceConnection);
	            	
	            isBond = false;
	        }
	        catch(Exception e2)
	        {
	        }	                	
        	
        	return;
        }	        
        
        String uuid = null;
                     
        BluetoothGattCharacteristic CharacteristicRequest = null;
        BluetoothGattCharacteristic CharacteristicReceive = null;
        
        for (BluetoothGattService gattService : gattServices)
        {
            uuid = gattService.getUuid().toString();
            
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC))
            {        	  
          	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
          	  
          	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
          	  {
          		  uuid = gattCharacteristic.getUuid().toString();
                    
          		  if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC))
          		  {
          			  CharacteristicRequest = gattCharacteristic;		      			  
          		  }        	  
          		  else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
          		  {
          			  CharacteristicReceive = gattCharacteristic;	
          		  }      
          		  
          	  }//End of for (BluetoothGattCharacteristic        	  
            }
        }//End of for (BluetoothGattService
              
        if(CharacteristicRequest == null || CharacteristicReceive == null)
        {
      	  	return;
        } 
        
        if(NewEncodeVersion)
        {
        	// XOR each byte with a byte of the stored device ID, chosen by position
        	Log.d("GPS_ANCS_SDK", "5600 : Encrypt");
        	String Device_ID_Block08 = Prefs.getString("Setting_GPS20_Device_ID", "---");
        	BigInteger DeviceID_Block1 = new BigInteger(Device_ID_Block08.substring(15, 17),16);
        	BigInteger DeviceID_Block2 = new BigInteger(Device_ID_Block08.substring(12, 14),16);
        	BigInteger DeviceID_Block3 = new BigInteger(Device_ID_Block08.substring(3, 5),16);
        	BigInteger DeviceID_Block4 = new BigInteger(Device_ID_Block08.substring(0, 2),16);
        		
 			int cnt = 0;
 			
 	       for(; cnt < cmdByteAry.length; cnt++)
    	   {
 	    	   BigInteger BytesRX = new BigInteger(new byte[]{cmdByteAry[cnt]});
		       
		       if(cnt % 4 == 0)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block1.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 1)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block2.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 2)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block3.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 3)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block4.shiftRight(cnt/4));
		       }
		       
		       cmdByteAry[cnt] = (byte) (BytesRX.byteValue() & 0xFF);
    	   }        		
        	
        }
		
		mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);		
	}

	private boolean NewEncodeVersion = false;
	
	


	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> gattServices)
	{
    	if ( gattServices == null ) 
    	{
    		try {
    			mBluetoothLeService.disconnect( 33 ); 
    			if ( isBond )
    			{
    				GPS_ANCS_SDK.this.unbindService(mServiceConnection);
       				isBond = false;
    			}
    		} catch (Exception ignored) 
    		{}	
    		return;
    	}
    	
    	// Loops through available Characteristics
    	BluetoothGattCharacteristic CHA_NOTIFY_CURRENT = null;
    	BluetoothGattCharacteristic CHA_NOTFIY_USUAL = null;

        for ( BluetoothGattService gattService : gattServices ) 
        {
        	String uuidGattService = gattService.getUuid().toString();

            if ( uuidGattService.equals( SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC ) ) 
            {
            	List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            	
				for ( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics ) 
				{
            		String uuidkey = gattCharacteristic.getUuid().toString();

            		if ( uuidkey.equals(SampleGattAttributes20.WRISTBAND_STATUS_CURRENT_NORDIC) )
                	{
                		CHA_NOTIFY_CURRENT = gattCharacteristic;
                	} 
            		else if ( uuidkey.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC) )
                	{
            			CHA_NOTFIY_USUAL = gattCharacteristic;
            			try {
            				IdentifyByte_A.removeCallbacks(AutoIdentify_A);
            				AutoIdentify_A_off = true;
						} catch (Exception ignored) {}
            			try {
            				IdentifyByte_B.removeCallbacks(AutoIdentify_B);
            				AutoIdentify_B_off = true;
						} catch (Exception ignored) {}
            			try {
            				IdentifyByte_C.removeCallbacks(AutoIdentify_C);
            				AutoIdentify_C_off = true;
						} catch (Exception ignored) {}
                	}
 
            	} 
            } 
            
        }

		if ( CHA_NOTIFY_CURRENT == null) return;
    	if ( CHA_NOTFIY_USUAL == null) return;
    	
    	final int charaProp = CHA_NOTIFY_CURRENT.getProperties();
        if ( ( charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 )
        {
        	mBluetoothLeService.setCharacteristicNotification( CHA_NOTIFY_CURRENT, true);
        	Log.d("GPS_ANCS_SDK" , "6926 : Notify Current");
        }
        try { Thread.sleep(1000); } catch (Exception ignored) { } // Wait a moment for next notification
        final int charaProp2 = CHA_NOTFIY_USUAL.getProperties();
        if ( ( charaProp2 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 )
        {
        	mBluetoothLeService.setCharacteristicNotification( CHA_NOTFIY_USUAL, true);
        	Log.d("GPS_ANCS_SDK" , "6934 : Notify Usual");
        }
		
	}

	private void SendANCS_NewAnalogue( List<BluetoothGattService> gattServices , int eventId , int eventFlags , int categoryId , int categoryCount)
	{
    	if ( gattServices == null )
    	{
    		try {
    			mBluetoothLeService.disconnect( 11 ); 
    			GPS_ANCS_SDK.this.unbindService(mServiceConnection);
   				isBond = false;
    		} catch (Exception ignored) {}
    		return;
    	}
    
    	BluetoothGattCharacteristic CHA_USER_INFO = null;
    	BluetoothGattCharacteristic CHA_STATUS_RECEIVE = null;

    	for ( BluetoothGattService gattService : gattServices ) 
    	{
           	String uuidGattService = gattService.getUuid().toString();
           	if ( uuidGattService.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )        
           	{
             	List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            	
				for ( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics ) 
				{
	           		String uuidkey = gattCharacteristic.getUuid().toString();
	               	
	            	if ( uuidkey.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC) )
	            	{
	            		CHA_USER_INFO = gattCharacteristic;
	            		continue;
	            	}
	            	
	            	if ( uuidkey.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC) )
	            	{
            			CHA_STATUS_RECEIVE = gattCharacteristic;
	            	}

            	}
           	}
    	}
	          	
    	if ( CHA_USER_INFO == null) return;  
    	if ( CHA_STATUS_RECEIVE == null) return;  
        
    	try { Thread.sleep(50); } catch (Exception ignored) { }
     	// Command byte, then the notification's event ID, flags, category ID and count, padded with zeros
     	byte[] bytes = null;
   		bytes = new byte[] { -96 , (byte) eventId , (byte) eventFlags , (byte) categoryId, (byte) categoryCount , 0 , 0, 0, 0};
   		if ( NewEncodeVersion )
       	{
       		// Log bytes value Before
           	String ConvertTEST = String.format(Locale.US, "%02X", bytes[0])+" "+String.format(Locale.US, "%02X", bytes[1])+" "+String.format(Locale.US, "%02X", bytes[2])+" "+String.format(Locale.US, "%02X", bytes[3])+" "+String.format(Locale.US, "%02X", bytes[4]);
           	Log.d("GPS_ANCS_SDK" , "5749 : Encrypt:" + ConvertTEST );

    		String Setting_GPS20_Device_ID = Prefs.getString( "Setting_GPS20_Device_ID", "---" );

    		// Xor with Device ID ====== START ===
    		BigInteger key0 = null;
    		BigInteger key1 = null;
    		BigInteger key2 = null;
    		BigInteger key3 = null;
    		byte[] singleByte = new byte[1];
    		String B6 = Setting_GPS20_Device_ID.substring(15, 17);
    		String B5 = Setting_GPS20_Device_ID.substring(12, 14);
    		String B2 = Setting_GPS20_Device_ID.substring(3, 5);
    		String B1 = Setting_GPS20_Device_ID.substring(0, 2);

    		key0 = new BigInteger(B6,16);
    		key1 = new BigInteger(B5,16);
    		key2 = new BigInteger(B2,16);
    		key3 = new BigInteger(B1,16);

    		BigInteger Key = null;
    		int k=0;

           	for ( k=0; k<9 ; k++ )
           	{
           		singleByte[0] = bytes[k];
           		Key = new BigInteger(singleByte);
           		if ( k % 4 == 0 ) 
           		{
           			Key = Key.xor(key0.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 1 )
           		{
           			Key = Key.xor(key1.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 2 )
           		{
           			Key = Key.xor(key2.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 3 )
           		{
           			Key = Key.xor(key3.shiftRight((k/4)));
           		}
    		           	    		       	   
           		bytes[k] = (byte) (Key.byteValue() & 0xFF);
    		      
           	}
           	Key = null;
           	// Xor with Device ID ===== END ===

       	}
       
		mBluetoothLeService.writeCharacteristic_without_response( CHA_USER_INFO , bytes );
	}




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

                            bytesnew[y] = (byte) Integer.parseInt(str_pice, 16);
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

                    if (OldSummary.getPointerMinute() > NewSummary.getPointerMinute()
                            && NewSummary.getResetTimes() != Prefs.getInt("Past_Summary_Reset_Times", 0)) {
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
                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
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

                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
                                    SaveAllDataToDataBase();
                                }

                            }
                        }, 1200);
                    }
                }
        }
    }

	/*
	 * Starts a data sync with a connected wristband from inside an Android service. StartDataRetrivial
	 * checks the firmware-update flag and StandBy, clears the sync buffers, then compares how long ago
	 * the stored summary was taken with the seconds already gone in the current minute. A zero delay,
	 * with NormalCheck set and a matching model, starts two chained Handler loops: one re-sends the
	 * notify-enable request, the other the identify command, whose counted retries wait until the
	 * first loop is switched off. A nonzero delay starts the same pair of loops for the listed models,
	 * or else sets a one-shot exact alarm for a broadcast in the next minute.
	 */


    /**
     * Read for the firmware-update flags and "WristBand_Model", and written under
     * "Scanned_Device".
     */

    /**
     * Connection_Status is set to 1 before each counted identify retry. scanRecordcnt is reset to
     * 0 and saved when the old-path loops start.
     */
    /**
     * Static, so shared by every instance. Every retry asks it for GATT services, so it must be
     * set before the first runnable fires.
     */

    /**
     * StandBy gates the whole method and NormalCheck gates the delay-zero path. WristbandConnected
     * is set true and TOKEN_ACCEPTED reset false whenever a pair of identify loops starts.
     */

    /**
     * Replaced with empty lists on every accepted start, so data from a previous sync is dropped.
     */
    /**
     * Static and shared; each counted identify retry sets it to -1.
     */
    /**
     * Each Handler is created inside the method, so it posts to the calling thread's Looper. Each
     * Runnable reposts itself on the Handler of the same suffix.
     */


    /**
     * Both counters are reset to 0 on each start and shared by the A and B loops. Retry_NOTIC
     * counts notify runs (limit 10); Retry_TOKEN counts only identify runs made after the notify
     * stage is off (limit 20).
     */

    /**
     * Stop flags, reset to false just before each loop starts. A runnable that finds its flag true
     * only logs and does not repost.
     */

    /**
     * ConnectID keys the summary lookup; GPS20_ConAdd takes ConnectID's value when it holds "---".
     */

    /**
     * Returns false without side effects when "GPS19016_Firmware_Update_Go" is true or StandBy is
     * false. Otherwise it returns true, whether it started loops, set an alarm, or started nothing
     * because NormalCheck or the model did not match.
     */
    public boolean StartDataRetrivial() {
        Log.d("GPS_ANCS_SDK","1440 : StartDataRetrivial : WristbandConnected|StandBy = " + WristbandConnected + "|" + StandBy);
        if(Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)){
            return false;
        } else {
            if(StandBy){
                MinuteSaveData = new ArrayList<Data_Fourbyte_RaltaLix>();
                DailySaveData = new ArrayList<Data_Daily_RaltaLix>();
                SessionSaveData = new ArrayList<Data_Session_RaltaLix>();

                Calendar calendar;
                long delay = 0;
                long calTime;

                calendar = Calendar.getInstance();
                // Seconds already gone in the current minute, 0 to 59. For example, 47300 ms into
                // the minute gives 47300 / 1000 = 47.
                calTime = (calendar.getTimeInMillis()%60000)/1000;

                Log.d("GPS_ANCS_SDK","1116 : Start Data Retrivial : calTime = " + calTime);

                if("---".equals(GPS20_ConAdd)){
                    GPS20_ConAdd = ConnectID;
                }

                // With no stored summary, the default date "14-01-01" and time "00:00:00" parse as
                // 2014-01-01 00:00:00, so the gap lands in the last band.
                Data_Summary_RaltaLix summary = db.SummaryReadData(ConnectID);
                if(summary == null){
                    summary = new Data_Summary_RaltaLix(0,0,0,0,0,0,0,"00:00:00","14-01-01");
                }
                SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar SummaryCalendar = Calendar.getInstance();
                try{
                    // The "20" prefix turns the stored two-digit year into four digits. A parse
                    // failure is swallowed and leaves SummaryCalendar at now, so the gap is 0 and
                    // the first band applies.
                    SummaryCalendar.setTime(SDF.parse("20" + summary.getLatestDate() + " " + summary.getLatestTime()));
                }catch (Exception e){
                }

                // The longer since the last summary, the earlier in the minute a delayed sync is chosen
                if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 720000) {
                    // Gap within 720000 ms (12 minutes): only calTime above 50 gives a delay. For
                    // example, calTime 55 gives 62 - 55 = 7, while calTime 48 leaves delay at 0.
                    Log.d("GPS_ANCS_SDK","778 : Less Than 2 Hour");
                    if(calTime > 50){
                        // Below, delay is only tested against zero; its value is never used as a
                        // wait time.
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 86400000) {
                    // Each later band adds 86400000 ms (one day) to the limit and lowers the
                    // seconds cutoff by 5, so longer gaps take the delayed branch more often.
                    Log.d("GPS_ANCS_SDK","785 : Less Than 1 Day");
                    if(calTime > 45){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 172800000) {
                    Log.d("GPS_ANCS_SDK","792 : Less Than 2 Day");
                    if(calTime > 40){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 259200000) {
                    Log.d("GPS_ANCS_SDK","799 : Less Than 3 Day");
                    if(calTime > 35){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 345600000) {
                    Log.d("GPS_ANCS_SDK","806 : Less Than 4 Day");
                    if(calTime > 30){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 432000000) {
                    Log.d("GPS_ANCS_SDK","813 : Less Than 5 Day");
                    if(calTime > 25){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 518400000) {
                    Log.d("GPS_ANCS_SDK","820 : Less Than 6 Day");
                    if(calTime > 20){
                        delay = 62-calTime;
                    }
                } else {
                    // Past 518400000 ms (six days) the cutoff stays at 20, the same as the band
                    // before. A nonzero delay therefore ranges from 3 (calTime 59) to 41 (calTime
                    // 21).
                    Log.d("GPS_ANCS_SDK","826 : More Than 7 Day");
                    if(calTime > 20){
                        delay = 62-calTime;
                    }
                }
// --------------------------------- Need Sync Data ---------------------------------------------------------------------------------------------------------------
                if(delay == 0){
                    Log.d("GPS_ANCS_SDK","1194 : ====== Old Version Sync ====== , FirmwareUpdating|NormalCheck = " + FirmwareUpdating + "|" + NormalCheck);
                    // The flag is read again here, but nothing between it and the first read
                    // changes it.
                    if(!Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)){
                        if(NormalCheck){
                            String WristBand_Model = Prefs.getString("WristBand_Model","");
                            Log.d("GPS_ANCS_SDK","1199 : FW update Normal Check : Model = " + WristBand_Model);
                            // Only this prefix is handled on this path. Any other model starts
                            // nothing, yet the method still returns true.
                            if(WristBand_Model.startsWith("MKT19016")){
                                scanRecordcnt = 0;
                                Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
                                WristbandConnected = true;
// --------------------------------- Identify Noti A ---------------------------------------------------------------------------------------------------------------
                                AutoIdentify_A_off = false;
                                Retry_NOTIC = 0;
                                Retry_TOKEN = 0;
                                TOKEN_ACCEPTED = false;
                                IdentifyByte_A = new Handler();
                                AutoIdentify_A = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AutoIdentify_A_off){
                                            Log.d("GPS_ANCS_SDK","1218 : Noti_A_Pass");
                                        } else {
                                            // Retry_NOTIC values 0 to 9 each send a request,
                                            // giving up to 10 sends 100 ms apart. The run that
                                            // finds 10 gives up and does not repost, which ends
                                            // the loop.
                                            if(Retry_NOTIC<10){
                                                Log.d("GPS_ANCS_SDK","1222 : Noti_A_Retry : " + Retry_NOTIC);
                                                SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                                                IdentifyByte_A.postDelayed(AutoIdentify_A, 100);
                                            } else {
                                                try{
                                                    Log.d("GPS_ANCS_SDK","1697 : Noti_A Retry > 9");
                                                    Debug_Logging("WB_ANCS_SDK 1698 : Noti_A Retry > 9 and WristbandDisconnected()");
                                                    Exclamation_Add(0x10,"======\nNoti A Identify Cmd not respond");
                                                    // Any exception from the teardown calls is ignored,
                                                    // so the runnable returns normally either way.
                                                    offNorIdABC();
                                                    WristbandDisconnected();
                                                }catch (Exception e){}
                                            }
                                            Retry_NOTIC ++;
                                        }
                                    }
                                };
                                // A first runs after 50 ms and AS0 after 100 ms, so the notify
                                // request goes out before the first identify command.
                                IdentifyByte_A.postDelayed(AutoIdentify_A, 50);

                                AutoIdentify_AS0_off = false;
                                IdentifyByte_AS0 = new Handler();
                                AutoIdentify_AS0 = new Runnable() {
                                    @Override
                                    public void run() {
                                        // While this key, as written, reads true, the runnable
                                        // does nothing and does not repost, which ends the loop.
                                        if(!Prefs.getBoolean("889 : Wristband_Firmware_Update_Go",false)){
                                            if(AutoIdentify_A_off){
                                                if (AutoIdentify_AS0_off){
                                                    Log.d("GPS_ANCS_SDK","1257 : Noti_AS0_Pass");
                                                } else {
                                                    // Up to 20 counted sends 300 ms apart, about 6
                                                    // seconds, after which it tears down and
                                                    // disconnects.
                                                    if(Retry_TOKEN<20){
                                                        Connection_Status = 1;
                                                        PointerAddress = -1;
                                                        Log.d("GPS_ANCS_SDK","1763 : Noti_AS0_Retry : " + Retry_TOKEN);
                                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                        IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 300);
                                                    } else {
                                                        try{
                                                            Log.d("GPS_ANCS_SDK","1769 : Noti_AS0 Retry > 20");
                                                            Debug_Logging("WB_ANCS_SDK 1742 : Noti_AS0 Retry > 20 and WristbandDisconnected()");
                                                            Exclamation_Add(0x10,"======\nNoti AS0 Identify Cmd not respond");
                                                            offNorIdABC();
                                                            WristbandDisconnected();
                                                        }catch (Exception e){}
                                                    }
                                                    Retry_TOKEN ++;
                                                }
                                            } else {
                                                // Until A is switched off, it sends the identify
                                                // command every 100 ms without counting toward
                                                // Retry_TOKEN.
                                                Log.d("GPS_ANCS_SDK","1251 : Waiting A");
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 100);
                                            }
                                        }
                                    }
                                };
                                IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 100);
                            }
                        }
                    }
                } else {
                    Log.d("GPS_ANCS_SDK","1295 : ====== New Version Sync ======");

                    // Final so the anonymous runnables below could capture it.
                    final String WristBand_Model = Prefs.getString("WristBand_Model","");

//--------------------------------- ANCS Start ---------------------------------------------------------------------------------------------------------------
                    if(WristBand_Model.startsWith("MKT16037") || WristBand_Model.startsWith("MKT17024") || WristBand_Model.startsWith("MKT18011") || WristBand_Model.startsWith("MKT19016")){
                            WristbandConnected = true;
                            Retry_NOTIC = 0;
                            Retry_TOKEN = 0;
                            TOKEN_ACCEPTED = false;
//--------------------------------- Identify Noti B ---------------------------------------------------------------------------------------------------------------
                            AutoIdentify_B_off = false;
                            IdentifyByte_B = new Handler();
                            AutoIdentify_B = new Runnable() {
                                @Override
                                public void run() {
                                    if (AutoIdentify_B_off){
                                        Log.d("GPS_ANCS_SDK","1318 : Waiting Noti B Pass");
                                    } else {
                                        // Same scheme as A: 10 notify sends 100 ms apart, then
                                        // teardown and disconnect, sharing the same Retry_NOTIC
                                        // counter.
                                        if(Retry_NOTIC<10){
                                            Log.d("GPS_ANCS_SDK","1322 :  : Noti_B_Retry : " + Retry_NOTIC);
                                            SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                                            IdentifyByte_B.postDelayed(AutoIdentify_B, 100);
                                        } else {
                                            try{
                                                Log.d("GPS_ANCS_SDK","1792 : Noti_B Retry > 9");
                                                Debug_Logging("WB_ANCS_SDK 1793 : Noti_B Retry > 9 and WristbandDisconnected()");
                                                Exclamation_Add(0x10,"======\nNoti b Identify Cmd not respond");
                                                offNorIdABC();
                                                WristbandDisconnected();
                                            }catch (Exception e){}
                                        }
                                        Retry_NOTIC ++;
                                    }
                                }
                            };
                            IdentifyByte_B.postDelayed(AutoIdentify_B, 50);

                            AutoIdentify_BS0_off = false;
                            IdentifyByte_BS0 = new Handler();
                            AutoIdentify_BS0 = new Runnable() {
                                @Override
                                public void run() {
                                    // Reads "Wristband_Firmware_Update_Go"; while it is true, the
                                    // loop stops without reposting.
                                    if(!Prefs.getBoolean("Wristband_Firmware_Update_Go",false)){
                                        if(AutoIdentify_B_off){
                                            if (AutoIdentify_BS0_off){
                                                Log.d("GPS_ANCS_SDK","959 : Noti_BS0_Pass");
                                            } else {
                                                // Counted retries here are 200 ms apart, so the
                                                // 20-send limit takes about 4 seconds.
                                                if(Retry_TOKEN < 20){
                                                    Connection_Status = 1;
                                                    PointerAddress = -1;
                                                    Log.d("GPS_ANCS_SDK","1360 : Noti_BS0_Retry : " + Retry_TOKEN);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                    IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 200);
                                                } else {
                                                    try{
                                                        Log.d("GPS_ANCS_SDK","1832 : Noti_BS0 Retry > 20");
                                                        Debug_Logging("WB_ANCS_SDK 1833 : Noti_BS0 Retry > 20 and WristbandDisconnected()");
                                                        Exclamation_Add(0x10,"======\nNoti BS0 Identify Cmd not respond");
                                                        offNorIdABC();
                                                        WristbandDisconnected();
                                                    }catch (Exception e){}
                                                }
                                                Retry_TOKEN ++;
                                            }
                                        } else {
                                            // Uncounted identify sends every 100 ms until B is
                                            // switched off.
                                            Log.d("GPS_ANCS_SDK","1341 : Waiting B");
                                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                            IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 100);
                                        }
                                    }
                                }
                            };
                            // First run after 200 ms, against 50 ms for B, so the notify stage
                            // starts first.
                            IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 200);
                    } else {
//--------------------------------- Set Alarm for sync of other bands ---------------------------------------------------------------------------------------------------------------
                        Calendar cal = Calendar.getInstance();
                        // Seconds are set to 2, then one minute is added. For example, 10:15:40
                        // becomes 10:16:02; milliseconds are left as they were.
                        cal.set(Calendar.SECOND, 2);
                        cal.add(Calendar.MINUTE, 1);

                        Log.d("GPS_ANCS_SDK","1397 : AlarmManager_Noti_1");

                        Intent ANCS_Sync = new Intent(this, SMSReceiver.class);
                        ANCS_Sync.putExtra("msg", "Per_minutes_ANCS");
                        // Request code 1 with FLAG_ONE_SHOT, so the PendingIntent can be sent
                        // once. The receiver gets "Per_minutes_ANCS" under the "msg" extra.
                        PendingIntent ANCS_Sync_PendingIntent = PendingIntent.getBroadcast(this, 1, ANCS_Sync, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager ANCS_Sync_AlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

                        // From API 19, set() may defer or batch the alarm, so setExact is used
                        // there to fire at the chosen second.
                        if (Build.VERSION.SDK_INT >= 19){
                            ANCS_Sync_AlarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ANCS_Sync_PendingIntent);
                        } else {
                            ANCS_Sync_AlarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ANCS_Sync_PendingIntent);
                        }
                    }
                }
                // Reached after either branch, even when the model or NormalCheck checks started
                // nothing.
                return true;
            } else {
                return false;
            }
        }
    }

	/*
	 * Persists a batch of data received from the watch and then re-arms the periodic work around it.
	 * SaveAllDataToDataBase hands the minute, daily and summary buffers to a background thread. That
	 * thread writes them to the database, folds the minute heart rates into one text line per day, and
	 * finally signals that data is ready. Meanwhile the calling thread re-enables notifications,
	 * clears Ban_SendANCS, may request a new BLE interval, schedules a battery request and sets a
	 * one-shot alarm for the next per-minute collection. Both threads touch these fields, so the
	 * database writes may still be running when the alarm and battery request are scheduled.
	 */




	// Check for Only First Time Workout



	/**
	 * Buffers written out by SaveAllDataToDataBase; the minute and daily lists are skipped when
	 * null or empty, while the summary is stored as it is.
	 */


	/**
	 * Starts true and is cleared once a save has run.
	 */





	/**
	 * Must be called on a thread with a Looper, since the no-argument Handler created below binds
	 * to the calling thread.
	 */
	private void SaveAllDataToDataBase() {
		Log.d("GPS_ANCS_SDK", "5908: SaveAllDataToDataBase");
		Debug_Logging("WB_ANCS_SDK : 5909 : SaveAllDataToDataBase");

		// Asynchronously to Save All Data To DataBase
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.d("GPS_ANCS_SDK", "9946 : SaveAllDataToDataBase(): Runnable()");

				/* Save Minute Data */
				if (MinuteSaveData == null) {
					// This is for debugging
					Log.d("GPS_ANCS_SDK", "9951 : ERROR ON MinuteSaveData = null");
				} else {
					if (MinuteSaveData.size() > 0) {
						db.MinuteCreateData(GPS20_ConAdd, MinuteSaveData);


					} else {
						Log.d("GPS_ANCS_SDK", "10181 : No_Minute_Data");

					}
				}

				/* Save Daily Data */
				if (DailySaveData == null) {
					// This is for debugging
					Log.d("GPS_ANCS_SDK", "10186 : ERROR ON DailySaveData = null");
				} else {

					// Save Data to db
					if (DailySaveData.size() > 0) {
						Log.d("GPS_ANCS_SDK", "10191 : SaveAllDataToDataBase : DailySaveData to db.DailyCreateData");

						/* Replace the stored days with the received ones */
						for (Data_Daily_RaltaLix data : DailySaveData) {
							db.DailyDeleteDayData(GPS20_ConAdd, data.getDate());
						}

						db.DailyCreateData(GPS20_ConAdd, DailySaveData);
					}

				}

				try {
					// Prepare for HeartRate logging
					java.util.ArrayList<java.util.HashMap<String, String>> data_value = new java.util.ArrayList<java.util.HashMap<String, String>>();
					// One slot per five minutes of a day (24*60/5 = 288); -1 marks a slot with no
					// reading and is left out of the text.
					int eachday[] = new int[288];
					int countingminute;
					for (int i = 0; i < 288; ++i) {
						eachday[i] = -1;
					}
					SimpleDateFormat DD = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat SS = new SimpleDateFormat("yy-MM-dd HH:mm");
					String tempString = "";
					String tempString2 = "";
					String IDX;
					java.util.Calendar cal = java.util.Calendar.getInstance();

					if (MinuteSaveData != null) {

						// Minute offset within the five-minute slot that currently owns the slot's
						// value; it starts at 1 and moves to the offset of the last accepted
						// reading.
						int prubahdata = 1;
						for (int ddx = 0; ddx < MinuteSaveData.size(); ++ddx) {
							cal.setTimeInMillis(MinuteSaveData.get(ddx).getStartTime());
							countingminute = cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE);
							// After the first record, a reading at 00:00 counts as minute 1439
							// (slot 287), so it closes the previous day before the date check
							// below flushes that day.
							if(!tempString2.equals("") && countingminute==0)countingminute =1439;
							
							// On the tracked offset a reading is taken only if it is not 255 or 6
							// and the slot still holds less than 40. Otherwise a reading above 40,
							// or exactly 1, overwrites the slot and becomes the new tracked
							// offset. Example: 08:37 is minute 517, slot 103, offset 2, so with
							// prubahdata 1 a rate of 72 is stored and prubahdata becomes 2.
							if (countingminute % 5 == prubahdata) {
								if (MinuteSaveData.get(ddx).getHeartRate() != 255 && eachday[countingminute / 5] < 40) {
									if (MinuteSaveData.get(ddx).getHeartRate() != 6) {
										eachday[countingminute / 5] = MinuteSaveData.get(ddx).getHeartRate();
									}
								}
							} else {
								if (MinuteSaveData.get(ddx).getHeartRate() != 255) {
									if (MinuteSaveData.get(ddx).getHeartRate() > 40) {
										eachday[countingminute / 5] = MinuteSaveData.get(ddx).getHeartRate();
										prubahdata = countingminute % 5;
									} else if (MinuteSaveData.get(ddx).getHeartRate() == 1) {
										eachday[countingminute / 5] = MinuteSaveData.get(ddx).getHeartRate();
										prubahdata = countingminute % 5;
									}
								}
							}
							// When the date changes, the finished day is written out under the
							// previous date and the slots are reset.
							if (tempString2.equals("")) {
								tempString2 = DD.format(cal.getTime());
							} else if (!tempString2.equals(DD.format(cal.getTime()))) {
								tempString = "";
								for (int idx = 0; idx < 288; ++idx) {
									if (eachday[idx] != -1) {
										// Slot index times five gives the minute of day,
										// zero-padded to four digits, so slot 12 with rate 72
										// yields "0060-72,".
										IDX = String.valueOf(idx * 5);
										int IDXLength = IDX.length();
										if (IDXLength == 1) {
											IDX = "000" + IDX;
										} else if (IDXLength == 2) {
											IDX = "00" + IDX;
										} else if (IDXLength == 3) {
											IDX = "0" + IDX;
										}
										tempString += IDX + "-" + String.valueOf(eachday[idx]) + ",";
									}
								}
								for (int idx = 0; idx < 288; ++idx) {
									eachday[idx] = -1;
								}
								try {
									java.util.HashMap<String, String> tempMap = new java.util.HashMap<String, String>();
									tempMap.put("KEY_HEARTRATE_LOGGING_DATE", tempString2);
									// Dropping the trailing comma throws on an empty string, so a
									// day with no filled slots adds no entry.
									tempMap.put("KEY_HEARTRATE_LOGGING_TEXT", tempString.substring(0, tempString.length() - 1));
									data_value.add(tempMap);
								} catch (Exception e) {
								}
								tempString2 = DD.format(cal.getTime());
							}
						}
					}
					
					// Flushes the last day, which the loop never closes; with no minute data the
					// empty string makes the catch drop it.
					tempString = "";
					for (int idx = 0; idx < 288; ++idx) {
						if (eachday[idx] != -1) {
							IDX = String.valueOf(idx * 5);
							int IDXLength = IDX.length();
							if (IDXLength == 1) {
								IDX = "000" + IDX;
							} else if (IDXLength == 2) {
								IDX = "00" + IDX;
							} else if (IDXLength == 3) {
								IDX = "0" + IDX;
							}
							tempString += IDX + "-" + String.valueOf(eachday[idx]) + ",";
						}
					}

					for (int idx = 0; idx < 288; ++idx) {
						eachday[idx] = -1;
					}

					try {
						java.util.HashMap<String, String> tempMap = new java.util.HashMap<String, String>();
						tempMap.put("KEY_HEARTRATE_LOGGING_DATE", tempString2);
						tempMap.put("KEY_HEARTRATE_LOGGING_TEXT", tempString.substring(0, tempString.length() - 1));
						data_value.add(tempMap);
					} catch (Exception e) {
					}

					


					if (data_value.size() > 0) {
						db.HeartRate_LoggingCreate(data_value);
					}

					// Also logs each daily record's single heart rate under its own date.
					if (DailySaveData != null) {
						for (Data_Daily_RaltaLix data : DailySaveData) {
							db.HeartRate_LoggingCreateDaily(data.getDate(),data.getHeartRate());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("GPS_ANCS_SDK", "6279 : ERROR SaveAllDataToDataBase");

				}

				/* Save Summary Data */
				Log.d("GPS_ANCS_SDK", "6280 : SaveAllReceivedData : Summary(Delete/Create)Data");
				// The summary is replaced per device: old rows are removed before the new one is
				// stored.
				db.SummaryDeleteData(GPS20_ConAdd);
				db.SummaryCreateData(SummarySaveData);

				/* Set Flag Aktivity SyncReady */
				Send_Status_Data_Ready();

				// Cleared only after all writes and the ready signal, on the background thread.
				FirstTimeWorkout = false;
			}
		}).start();

		Log.d("GPS_ANCS_SDK", "7044 : SaveAllDataToDataBase : InitNotification() : " + NotificationConnected + "|" + NotificationFinding);
		// These steps run at once on the calling thread, not after the background save finishes.
		ensureCollectorRunning2();
		InitNotification();

		Ban_SendANCS = false;

		try {
			Log.d("GPS_ANCS_SDK", "7081 : IntervalSpeed = " + IntervalSpeed);

			// IntervalSpeed must be set before this call; a null value throws, and the catch below
			// then skips every remaining step.
			if (IntervalSpeed.equals("any_interval") || IntervalSpeed.equals("fast_interval")) {
				Log.d("GPS_ANCS_SDK", "4736 : Request_Call_0 and Request_Interval_400");
				Request_Call = 0;
				Request_Interval = 400;
				Read_BLE_Interval();
			}

			Calendar cal = Calendar.getInstance();
			int ijk = cal.get(Calendar.SECOND);

			// The battery request fires 11 s later and checks the connection again then, so a
			// disconnect in between sends nothing.
			BatteryRepeat = new Handler();
			BatteryRepeat.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (WristbandConnected == false) {
						return;
					}

					if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
						// This is for Update FW, do not send Battery Data to Wristband
					} else {
						Log.d("GPS_ANCS_SDK", "4106 : Request Batery Level!");
						Battery_Dummy = false;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
					}
				}
			}, 11000);

			// Interval data collect info
			Calendar cal_Interval = Calendar.getInstance();
			// The first collection fires 10 s from now; otherwise it is aligned to second 10 of
			// the next minute, e.g. 14:22:47 gives 14:23:10.
			if (Counter_CurrentData == 0) {
				cal_Interval.add(Calendar.SECOND, 10);
			} else {
				cal_Interval.set(Calendar.SECOND, 10);
				cal_Interval.add(Calendar.MINUTE, 1);
			}
			// Reset so that, unless it is raised before the next save, that save schedules 10 s
			// ahead.
			Counter_CurrentData = 0;

			// Debug input for time wait ( broadcast Alarm, SMSReceiver)
			Log.d("GPS_ANCS_SDK", "Check time waiting : " + new SimpleDateFormat("HH:mm:ss").format(cal_Interval.getTime()));

			// Using AlarmManager broadcast to SMSReceiver
			Intent intent = new Intent(GPS_ANCS_SDK.this, SMSReceiver.class);
			intent.putExtra("msg", "Per_minutes_ANCS");
			// Request code 1 with FLAG_ONE_SHOT delivers once to SMSReceiver with the
			// Per_minutes_ANCS message.
			PendingIntent intent_f = PendingIntent.getBroadcast(GPS_ANCS_SDK.this, 1, intent,
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager manager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

			// From API 19 set() may be deferred and batched, so setExact keeps the alarm on time.
			if (Build.VERSION.SDK_INT >= 19) {
				manager.setExact(AlarmManager.RTC_WAKEUP, cal_Interval.getTimeInMillis(), intent_f);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP, cal_Interval.getTimeInMillis(), intent_f);
			}

			// Enable Notify
			Log.d("GPS_ANCS_SDK", "4188 : *** Nordic_ANCS");
			Nordic_ANCS();
		} catch (Exception ex) {
		}

	}

	/*
	 * Collects hex-text packets that arrive one at a time and decodes them once a string starting with
	 * "FF FF" arrives. It rebuilds a 32-byte block from the first two collected strings and decodes it
	 * into a summary. The summary's time is trimmed to whole minutes and compared with the stored
	 * summary and the reset list held by SummaryPacket. From that it works out how many minute records
	 * to request, on a pointer ring of 10080. After 500 ms it either requests those minutes and arms a
	 * 5-second retry loop, or sends a two-byte command and saves to the database. The next incoming
	 * string stops that retry loop through AutoDummy_off and HdlrDummy.
	 */

    /**
     * Static, so it is shared by every instance; the delayed task only proceeds when it equals 2,
     * and it moves it to 3, so a second task reaching it disconnects with code 40.
     */
    /**
     * Runs the AutoDummy retry loop; it is replaced with a new Handler each time minute data is
     * requested, and is null until the first request.
     */
    /**
     * Holds the decoded summary after the minute count has been worked out.
     */
    /**
     * Counts retry runs; runs 1 to 4 resend the battery query and reschedule, and run 5
     * disconnects.
     */
    /**
     * First collected string of the previous decode, kept only to flag a repeated packet.
     */
    /**
     * AutoDummy_off set to true stops the retry loop at its next run; it is cleared when minute
     * data is requested.
     */
    /**
     * Every incoming string is appended here; decoding reads only entries 0 and 1, so at least two
     * entries must exist when an "FF FF" string arrives, or get(1) throws.
     */
    /**
     * The three sport counters are zeroed on each decode; DailyCounter is 30 when the daily
     * maximum flag is set, otherwise the daily pointer.
     */

    /**
     * Called with each incoming string; the first call after a minute-data request cancels the
     * pending retry loop before anything else happens.
     */
    private void Nordic_DecodeResetData(String Data) {
        ReceivedData_Reset.add(Data);
        if (!AutoDummy_off) {
            AutoDummy_off = true;
            try {

                // Passing null clears every pending post, including AutoDummy; if HdlrDummy is
                // still null, the NullPointerException is caught and ignored.
                HdlrDummy.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
        if (Data.startsWith("FF FF")) {

            // A match with the previous decode's first string is only reported; decoding still
            // continues.
            if (ReceivedData_Reset.get(0).equals(ReceivedData_First)) {
                Log.d("GPS_ANCS_SDK", "6567 : *** same  ReceivedData_Reset ");
                Exclamation_Add(16, "======\nDuplicate Nordic_DecodeResetData");
            }
            ReceivedData_First = ReceivedData_Reset.get(0);
            int Pointer = 0;
            byte[] ResetPacket = new byte[32];
            // Each byte is two hex digits plus one separator, hence the step of 3; the +12 offset
            // skips the first four tokens. Example: a 20-token string has length 59, so i runs up
            // to 45 and tokens 5 to 20 give 16 bytes.
            for (int i = 0; i < ReceivedData_Reset.get(0).length() - 1; i = i + 3) {
                if ((i + 12) < ReceivedData_Reset.get(0).length() - 1) {
                    String One = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    // Radix 16 gives 0 to 255, and the byte cast wraps values above 127 to
                    // negatives, so "A2" (162) becomes -94; a non-hex pair throws
                    // NumberFormatException out of this method.
                    int Int = Integer.parseInt(One, 16);
                    byte byteInteger = (byte) Int;
                    ResetPacket[Pointer] = byteInteger;
                    Pointer++;
                }

            }
            // The +6 offset skips the first two tokens of the second string, and the loop stops as
            // soon as the block holds 32 bytes.
            for (int j = 0; j < ReceivedData_Reset.get(1).length() - 1; j = j + 3) {
                if ((j + 6) < ReceivedData_Reset.get(1).length() - 1) {
                    String Two = "" + ReceivedData_Reset.get(1).charAt(j + 6) + ReceivedData_Reset.get(1).charAt(j + 7);
                    ResetPacket[Pointer] = (byte) Integer.parseInt(Two, 16);
                    Pointer++;
                    if (Pointer == 32) break;
                }

            }

            WatchReset = true;
            Decode_Summary_RaltaLix DecodeFunc = new Decode_Summary_RaltaLix(ResetPacket);
            Data_Summary_RaltaLix OriSummaryData;
            // If the preference is missing, the empty default fails startsWith, so decode_16037 is
            // used.
            if (Prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
                Log.d("GPS_ANCS_SDK", "7169 : DecodeFunc.decode()");
                OriSummaryData = DecodeFunc.decode();
            } else {
                Log.d("GPS_ANCS_SDK", "7169 : DecodeFunc.decode_16037()");
                OriSummaryData = DecodeFunc.decode_16037();
            }
            Log.d("GPS_ANCS_SDK", "9209 : Nordic_DecodeResetData : " + OriSummaryData.getLatestDate() + " "
                    + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getTotalMinute() + "| PointerMinute: "
                    + OriSummaryData.getPointerMinute() + "| RstCnt: " + OriSummaryData.getResetTimes() + "| Daily: "
                    + OriSummaryData.getTotalDaily() + "|" + OriSummaryData.getPointerDaily() + "| Max: "
                    + OriSummaryData.getTMinuteMax() + "|" + OriSummaryData.getTDailyMax() + "|" + OriSummaryData.getEigbtByte());
            Debug_Logging("WB_ANCS_SDK 9221 : Nordic_DecodeResetData : " + OriSummaryData.getLatestDate() + " "
                    + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getTotalMinute() + "| PointerMinute: "
                    + OriSummaryData.getPointerMinute() + "| RstCnt: " + OriSummaryData.getResetTimes() + "| Daily: "
                    + OriSummaryData.getTotalDaily() + "|" + OriSummaryData.getPointerDaily() + "| Max: "
                    + OriSummaryData.getTMinuteMax() + "|" + OriSummaryData.getTDailyMax() + "|" + OriSummaryData.getEigbtByte());
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfD = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
            Calendar ResetCal = Calendar.getInstance();
            // If the decoded date and time do not parse as yy-MM-dd HH:mm:ss, the method
            // disconnects with code 33 and stops.
            try {
                ResetCal.setTime(sdf.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("GPS_ANCS_SDK", "9243 : Missing minute part fail");
                Debug_Logging("WB_ANCS_SDK 9244 : Missing minute part fail");
                mBluetoothLeService.disconnect(33);
                return;
            }
            // Zeroing seconds aligns the saved time to a whole minute; for example, 42 seconds
            // becomes 00, and both formatted fields are rewritten from it.
            ResetCal.set(Calendar.SECOND, 0);
            OriSummaryData.setLatesDate(sdfD.format(ResetCal.getTime()));
            OriSummaryData.setLatestTime(sdfT.format(ResetCal.getTime()));
            Debug_Logging("GPSWSDK 9252 : CurrentTime(Second 0) = " + ResetCal.getTimeInMillis());

            Log.d("GPS_ANCS_SDK", "9253 : SaveDateTime : " + OriSummaryData.getLatestDate() + "|" + OriSummaryData.getLatestTime());
            Debug_Logging("WB_ANCS_SDK 9256 : SaveDateTime : " + OriSummaryData.getLatestDate() + "|" + OriSummaryData.getLatestTime());
            SummaryPacket.SaveDateTime(OriSummaryData.getLatestDate(), OriSummaryData.getLatestTime(),
                    OriSummaryData.getPointerMinute());
            OriSummaryData.setUUID(GPS20_ConAdd);
            // The stored summary is read by the connection key; if none exists, a zeroed default
            // with pointer 0 and a fixed date and time is used as the baseline.
            Data_Summary_RaltaLix OldSummaryData = db.SummaryReadData(GPS20_ConAdd);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar RD1 = Calendar.getInstance();
            if (OldSummaryData == null) {
                OldSummaryData = new Data_Summary_RaltaLix(0, 0, 0, 0, 0, 0, 0, "12:00:00", "19-01-01");
                Log.d("GPS_ANCS_SDK", "9270 : Nordic_DecodeResetData : OldSummary == null ");
            }
            Log.d("GPS_ANCS_SDK",
                    "9273 : Nordic_DecodeResetData : OldSummary_DataTime = " + OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime());
            Log.d("GPS_ANCS_SDK",
                    "9276 : Nordic_DecodeResetData : NewSummary_DataTime = " + OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime());


            // Entry 0 must exist for the parse below; entry 1 is read only when rows have
            // overflowed.
            ArrayList<HashMap<String, Object>> ReadDataList = SummaryPacket.getDataTime();
            try {
                RD1.setTime(sdf1.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));

            } catch (Exception e) {
                Log.d("GPS_ANCS_SDK", "9290 : disconnect(37)");
                Debug_Logging("WB_ANCS_SDK : 9291 : disconnect(37)");
                mBluetoothLeService.disconnect(37);
                return;
            }

            Debug_Logging("WB_ANCS_SDK 9295 : CheckOldSummary_DataTime = "
                    + (String) ReadDataList.get(0).get("Data_Reset_Date") + " "
                    + (String) ReadDataList.get(0).get("Data_Reset_Time"));

            Calendar RD2 = Calendar.getInstance();
            try {
                RD2.setTime(sdf1.parse(
                        (String) ReadDataList.get(0).get("Data_Reset_Date") + " " + (String) ReadDataList.get(0).get("Data_Reset_Time")));
            } catch (Exception e) {
                Log.d("GPS_ANCS_SDK", "disconnect(38)");
                Debug_Logging("WB_ANCS_SDK : disconnect(38)");
                mBluetoothLeService.disconnect(38);
                return;
            }

            ////////////////已存在的資料超過一圈，會自動覆蓋掉最舊資料，故資料來源為重疊區，以最新資料來當作開始時間
            Log.d("GPS_ANCS_SDK", "7282 : SummaryPacket_RowOver = " + SummaryPacket.getRowOver());
            Debug_Logging("GPS_ANCS_SDK\t7283 : SummaryPacket_RowOver = " + SummaryPacket.getRowOver());
            // When rows overflowed, if the stored time is earlier than entry 1's time, the
            // baseline takes entry 1's date, time and minute pointer. Otherwise the overflow flag
            // is cleared, which changes the branches below.
            if (SummaryPacket.getRowOver()) {
                //設定主要更新時間(Old請用於基準比較,New第一筆資料用於同溢位點判斷)

                try {
                    RD2.setTime(sdf1.parse((String) ReadDataList.get(1).get("Data_Reset_Date") + " "
                            + (String) ReadDataList.get(1).get("Data_Reset_Time")));
                } catch (Exception e) {
                    Log.d("GPSWSDK", "disconnect(39)");
                    Debug_Logging("GPSWSDK : disconnect(39)");
                    mBluetoothLeService.disconnect(39);
                    return;
                }
                if (RD1.getTimeInMillis() < RD2.getTimeInMillis()) {
                    OldSummaryData.setLatesDate((String) ReadDataList.get(1).get("Data_Reset_Date"));
                    OldSummaryData.setLatestTime((String) ReadDataList.get(1).get("Data_Reset_Time"));
                    OldSummaryData.setPointerMinute((Integer) ReadDataList.get(1).get("Data_Reset_Minute_Pointer"));
                } else SummaryPacket.setRowOver(false);
            }
            // tempMinute keeps 10080, the whole ring, only when the gap is at least a day, the
            // minute-max flag is set and the overflow flag is clear. If a parse below fails, both
            // calendars stay at now, the gap is near 0 and the same-day branch runs.
            Calendar Old_Date_Pointer = Calendar.getInstance();
            Calendar New_Date_Pointer = Calendar.getInstance();
            SimpleDateFormat sdf4 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            int tempMinute = 10080;
            try {
                Log.d("GPS_ANCS_SDK", "7322 : Old_Date|PointerMinute = " + OldSummaryData.getLatestDate() + " "
                        + OldSummaryData.getLatestTime() + "|" + OldSummaryData.getPointerMinute());
                Log.d("GPS_ANCS_SDK", "7327 : New_Date|PointerMinute = " + OriSummaryData.getLatestDate() + " "
                        + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getPointerMinute());
                Debug_Logging("GPS_ANCS_SDK\t7331 : Old_Date = " + OldSummaryData.getLatestDate() + " "
                        + OldSummaryData.getLatestTime() + "|" + OldSummaryData.getPointerMinute());
                Debug_Logging("GPS_ANCS_SDK\t7335  : New_Date = " + OriSummaryData.getLatestDate() + " "
                        + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getPointerMinute());
                Old_Date_Pointer.setTime(sdf4.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));
                New_Date_Pointer.setTime(sdf4.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));
            } catch (Exception e) {

            }

            Log.d("GPS_ANCS_SDK",
                    "9380 : New_Date-Old_Date (ms) = " + (New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()));
            // 86400000 ms is 24 hours.
            if ((New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()) >= 86400000) {
                if (OriSummaryData.getTMinuteMax() != true) {//比較基準為最後幾筆資料也無用
                    // The pointer moves forward around a ring of 10080. Example: old 9980 and new
                    // 100 gives (10080-9980)+100 = 200.
                    if (OriSummaryData.getPointerMinute() >= OldSummaryData.getPointerMinute()) {
                        tempMinute = OriSummaryData.getPointerMinute()
                                - OldSummaryData.getPointerMinute();
                    } else {
                        tempMinute = (10080 - OldSummaryData
                                .getPointerMinute())
                                + OriSummaryData.getPointerMinute();
                    }
                    // With overflow set, the wrapped formula is applied whichever pointer is
                    // larger.
                    if (SummaryPacket.getRowOver()) {
                        tempMinute = 10080 - OldSummaryData.getPointerMinute()
                                + OriSummaryData.getPointerMinute();
                    }
                } else {

                    if (SummaryPacket.getRowOver()) {
                        // Equal pointers fall to the wrapped formula here and give 10080.
                        if (OriSummaryData.getPointerMinute() > OldSummaryData.getPointerMinute()) {
                            tempMinute = OriSummaryData.getPointerMinute() - OldSummaryData.getPointerMinute();
                        } else {
                            tempMinute = (10080 - OldSummaryData.getPointerMinute()) + OriSummaryData.getPointerMinute();
                        }
                    }

                }

            } else {
                // Within a day, the pointer difference is capped by the real elapsed minutes
                // between the two timestamps.
                if (OriSummaryData.getPointerMinute() >= OldSummaryData.getPointerMinute()) {
                    tempMinute = OriSummaryData.getPointerMinute() - OldSummaryData.getPointerMinute();
                } else {
                    tempMinute = (10080 - OldSummaryData.getPointerMinute()) + OriSummaryData.getPointerMinute();
                }
                int R_Minute = 20000;
                SimpleDateFormat sdf3 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {
                    Old_Date_Pointer.setTime(sdf3.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));
                    New_Date_Pointer.setTime(sdf3.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));
                    // Seconds are zero on both sides, so dividing the absolute millisecond gap by
                    // 60000 gives whole minutes; if either parse fails, R_Minute stays 20000,
                    // above any pointer difference, so no cap applies.
                    R_Minute = (int) (Math.abs(New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()) / 60000);
                    Debug_Logging("GPSWSDK 9393 : CompareTimePointer = " + R_Minute);
                } catch (Exception e) {

                }

                // Example: pointers 300 and 420 give 120, but timestamps 90 minutes apart set it
                // to 90. A difference of 89 against 90 is raised to 90.
                if (tempMinute + 1 == R_Minute || tempMinute > R_Minute) tempMinute = R_Minute;
            }

            int pointerSession_NewData = 0;

            OriSummaryData.getTotalDaily();
            // A fresh SessionPacket starts from the new summary's session pointer.
            pointerSession_NewData = OriSummaryData.getPointerSession();
            SessionPacket = new SessionDataSeperator20(pointerSession_NewData);
            SummarySaveData = OriSummaryData;
            CycleCount = 0;
            RunCount = 0;
            SwimCount = 0;


            Log.d("GPS_ANCS_SDK", "7424 : SaveDateTime : " + OriSummaryData.getLatestDate() + "  " + OriSummaryData.getLatestTime());
            Debug_Logging("GPS_ANCS_SDK\t7426 : SaveDateTime : " + OriSummaryData.getLatestDate() + "  "
                    + OriSummaryData.getLatestTime());
            SummaryPacket.SaveDateTime(OriSummaryData.getLatestDate(), OriSummaryData.getLatestTime(), OriSummaryData.getPointerMinute());
            // When the decoded date starts with the same fixed string used by the default summary,
            // the current date and time replace it. This happens after SaveDateTime has already
            // recorded the decoded values.
            if (OriSummaryData.getLatestDate().startsWith("19-01-01")) {
                SimpleDateFormat sdfD_ = new SimpleDateFormat("yy-MM-dd");
                Calendar Cal = Calendar.getInstance();
                OriSummaryData.setLatesDate(sdfD_.format(Cal.getTime()));

                SimpleDateFormat sdfT_ = new SimpleDateFormat("HH:mm:ss");
                OriSummaryData.setLatestTime(sdfT_.format(Cal.getTime()));
            }

            Log.d("GPSWSDK", "9434 : Read Minute|" + tempMinute + ", NewPointer|" + OriSummaryData.getPointerMinute() + ", OldPointer|" + OldSummaryData.getPointerMinute());
            Debug_Logging("GPSWSDK 9438 : Read Minute|" + tempMinute + ", NewPointer|" + OriSummaryData.getPointerMinute() + ", OldPointer|" + OldSummaryData.getPointerMinute());


            DailyCounter = OriSummaryData.getTDailyMax() == true ? 30 : OriSummaryData.getPointerDaily();

            Calendar Time_Set_by_Minute = Calendar.getInstance();
            long TIS_Second = Time_Set_by_Minute.getTimeInMillis() % 60000;
            // Final copy so the anonymous Runnable can read the count.
            final int minuteCounter = tempMinute;

            Log.d("GPSWSDK", "9456 : B");
            Debug_Logging("GPSWSDK 9457 : B");
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one; the task runs 500 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // While this preference is true, the task returns without touching
                    // PointerAddress.
                    if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false))
                        return;

                    if (PointerAddress == 2) {
                        PointerAddress = 3;
                        if (minuteCounter != 0) {//先同步Minute Data

                            Log.d("GPSWSDK", "9521 : LED_getMinuteData(minuteCounter) = " + minuteCounter);
                            Debug_Logging("GPSWSDK 9521 : LED_getMinuteData(minuteCounter) = " + minuteCounter);


                            // The status call, then the request, and only then the retry loop is
                            // armed with AutoDummy_off false, so the next string handled by
                            // Nordic_DecodeResetData stops it.
                            Send_Status_Data_Reading();
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                    WatchCommand.LED_getMinuteData(minuteCounter));

                            Retry_Dummy = 0;
                            Battery_Dummy = true;
                            AutoDummy_off = false;
                            HdlrDummy = new Handler();
                            AutoDummy = new Runnable() {
                                public void run() {
                                    // This check covers a run that was already dispatched before
                                    // incoming data cancelled the handler.
                                    if (AutoDummy_off) {
                                        Log.d("GPS_ANCS_SDK", "6874 : MinuteData_3 : Passed");
                                        return;
                                    }
                                    ++Retry_Dummy;
                                    if (Retry_Dummy < 5) {
                                        Log.d("GPS_ANCS_SDK",
                                                "6879 : +++++++++++++++++++++ MinuteData_3 : Retry_Dummy = "
                                                        + Retry_Dummy);
                                        Debug_Logging("WB_ANCS_SDK : 6880 :  MinuteData_3, Retry_Dummy = " + Retry_Dummy);
                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                                WatchCommand.AskWatchBattery());
                                        // Each retry reschedules itself 5 s later; the first run
                                        // comes 5 s after the request, so the fifth run
                                        // disconnects about 25 s after it.
                                        HdlrDummy.postDelayed(AutoDummy, 5000);
                                    } else {
                                        Log.d("GPS_ANCS_SDK", "6885  : MinuteData_3 Timeout > 20s");
                                        try {
                                            // Pending runs are cleared and the flag is set before
                                            // disconnecting, so no further retry fires.
                                            HdlrDummy.removeCallbacksAndMessages(null);
                                            AutoDummy_off = true;
                                        } catch (Exception e) {

                                        }
                                        Log.d("GPS_ANCS_SDK", "6891 :  MinuteData_3 -> disconnect(165)");
                                        Debug_Logging("WB_ANCS_SDK : 6892 :  MinuteData_3 -> disconnect(165)");
                                        Exclamation_Add(2, "======\nMinuteData_3 -> disconnect(165)");
                                        mBluetoothLeService.disconnect(165);
                                    }
                                }
                            };
                            HdlrDummy.postDelayed(AutoDummy, 5000);
                        } else if (minuteCounter == 0) {//同步Minute Data完就寫入資料庫
                            Log.d("GPSWSDK", "8697 : COMMAND 0x2A and DATA 0x00");
                            Debug_Logging("GPSWSDK : 8698 : COMMAND 0x2A and DATA 0x00");
                            // The sync flag is cleared before the two-byte command is sent and the
                            // data is saved.
                            Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                    new byte[]{0x2A, 0x00});
                            SaveAllDataToDataBase();
                        }
                    } else {
                        // Any PointerAddress other than 2 ends the sync with disconnect code 40.
                        Log.d("GPSWSDK", "disconnect(40)");
                        Debug_Logging("GPSWSDK : disconnect(40)");
                        mBluetoothLeService.disconnect(40);
                        return;
                    }
                }
            }, 500);
        }
    }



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
	
	
	/**
	 * The static fields (the BLE service, charging state, PointerAddress, BanAGPSOption) are shared by
	 * every instance of the class, so a change made here is seen by any other code reading them.
	 */

    /**
     * Every request and disconnect goes through this shared service, so it must be set before any
     * packet handling or delayed task runs; it is used without a null check.
     */

	//to keep summary data
	//collects the summary data packets as they are received

    // Check connection state
    /**
     * Stays -1 until something assigns it; Send_Status_Info_retrieve forwards it unchanged as
     * Device_State.
     */

    // Retry timer used while waiting for the summary data
    /**
     * Counts the runs of AutoDummy; it is reset to 0 each time the summary is requested, and the
     * fifth run disconnects.
     */

    //Wristband information

    /**
     * First packet of the last finished reset batch, kept only to log when the next batch starts
     * with an identical packet.
     */
    /**
     * Must be 5 when the delayed summary request runs, otherwise the link is dropped with code 48;
     * sending the request moves it to 2.
     */

    /**
     * Filled from the device ID in Send_Status_Connected; it must already hold at least four ints
     * before that call.
     */

    //-------------- Nordic ---------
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







    private int       ReceivedNumber       = 0;
    private int       WorkoutNumber        = 0;


    //GPS Session Info

    // u-blox process




    //DataSync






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









    //USED for AGPS Option

    
    
    
    
    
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
                    (byte) ((PacketForWristband.length>=1)? (PacketForWristband[0]&0xff)==124?128:(PacketForWristband[0] & 0xff):0),
                    (byte) ((PacketForWristband.length>=2)? (PacketForWristband[1]&0xff)==124?128:(PacketForWristband[1] & 0xff):0),
                    (byte) ((PacketForWristband.length>=3)? (PacketForWristband[2]&0xff)==124?128:(PacketForWristband[2] & 0xff):0),
                    (byte) ((PacketForWristband.length>=4)? (PacketForWristband[3]&0xff)==124?128:(PacketForWristband[3] & 0xff):0),
                    (byte) ((PacketForWristband.length>=5)? (PacketForWristband[4]&0xff)==124?128:(PacketForWristband[4] & 0xff):0),
                    (byte) ((PacketForWristband.length>=6)? (PacketForWristband[5]&0xff)==124?128:(PacketForWristband[5] & 0xff):0),
                    (byte) ((PacketForWristband.length>=7)? (PacketForWristband[6]&0xff)==124?128:(PacketForWristband[6] & 0xff):0),
                    (byte) ((PacketForWristband.length>=8)? (PacketForWristband[7]&0xff)==124?128:(PacketForWristband[7] & 0xff):0),
                    (byte) ((PacketForWristband.length>=9)? (PacketForWristband[8]&0xff)==124?128:(PacketForWristband[8] & 0xff):0), 0};
            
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
                     Data[j + 2] = bloxdata[ByteAddress + j];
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
                            Data[j + 2] = bloxdata[ByteAddress + j];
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

              byte[] ReadBloxBuffer = new byte[18];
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

	/*
	 * Runs as an Android Service that drives a BLE watch through the shared static
	 * BluetoothLEService_RaltaLix_ancs link. Each GATT helper receives the discovered service list
	 * and scans it for characteristics whose UUID strings match known constants. It then either starts
	 * a read of one characteristic (firmware, model or battery) or writes one fixed 20-byte packet
	 * holding a slice of the notification text. The text senders fill byte 1 with the packet number
	 * and slots 2 onward with UTF-8 bytes at fixed offsets, so one text is split across calls that use
	 * the same string. The rest starts a firmware update through DfuService, builds the broadcast
	 * IntentFilter, and appends log lines to a file when a system option bit is set.
	 */
	
	
	
	/**
	 * Holds the Android context needed for unbindService, startService and preferences, while the GATT
	 * link itself is a static field shared by all instances.
	 */


    /**
     * Preferences where the firmware-update flag is written before the update service starts.
     */

    /**
     * Device address handed to DfuService as the update target.
     */
    /**
     * Cleared to false whenever a text sender unbinds from the link after receiving a null service
     * list.
     */
    /**
     * Passed to unbindService; it must be the same connection that was bound, or Android throws
     * IllegalArgumentException, which the callers swallow.
     */

    /**
     * Shared by every instance, and every GATT helper calls it without a null check, so it must be
     * assigned before any of them runs.
     */

    /**
     * Sends text packet 2, which carries UTF-8 bytes 9 through 25 of the text in slots 2 to 18. It
     * returns without sending when data is null or when either the request or the receive
     * characteristic is missing. Only the request characteristic is written to.
     */
    private void SendANCS_NewAnalogueLong_continous_1(List<BluetoothGattService> gattServices, int watchface, String data) {
        String uuid = null;
        if (data == null)
            return;

        // A null list means no services were discovered, so the link is dropped with code 11 and
        // unbound. The empty catch covers unbindService when the service is not bound, and isBond
        // is cleared only if unbinding succeeds.
        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(11);
                unbindService(mServiceConnection);
                isBond = false;
            } catch (Exception e) {
            }
            return;
        }

        BluetoothGattCharacteristic RequestCharacteristic = null;
        BluetoothGattCharacteristic ReceiveCharacteristic = null;
        // Scans every service, and a later match for the same UUID overwrites an earlier one, so
        // the last matching characteristic wins.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        RequestCharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        ReceiveCharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (RequestCharacteristic == null || ReceiveCharacteristic == null)
            return;

        // A one-byte placeholder: if the UTF-8 lookup ever threw, its length of 1 would fail every
        // length check below and the packet would carry only zeros.
        byte[] bbbBuffer = new byte[1];
        try {
            bbbBuffer = data.getBytes("UTF8");
        } catch (Exception e) {
        }

        byte[] byteSend_info = new byte[20];

        // Second packet: bytes 9..25 of the text, '|' replaced by 0x80
        byteSend_info[0] = (byte) 22;
        // Packet number 2. Each slot checks that the byte exists, so for a 12-byte text slots 2 to
        // 4 get bytes 9, 10 and 11 and slots 5 to 18 stay 0.
        byteSend_info[1] = (byte) 2;
        byteSend_info[2] = bbbBuffer.length >= 10 ? ((bbbBuffer[9] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[9] & 0xff)) : 0;
        byteSend_info[3] = bbbBuffer.length >= 11 ? ((bbbBuffer[10] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[10] & 0xff)) : 0;
        byteSend_info[4] = bbbBuffer.length >= 12 ? ((bbbBuffer[11] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[11] & 0xff)) : 0;
        byteSend_info[5] = bbbBuffer.length >= 13 ? ((bbbBuffer[12] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[12] & 0xff)) : 0;
        byteSend_info[6] = bbbBuffer.length >= 14 ? ((bbbBuffer[13] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[13] & 0xff)) : 0;
        byteSend_info[7] = bbbBuffer.length >= 15 ? ((bbbBuffer[14] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[14] & 0xff)) : 0;
        byteSend_info[8] = bbbBuffer.length >= 16 ? ((bbbBuffer[15] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[15] & 0xff)) : 0;
        byteSend_info[9] = bbbBuffer.length >= 17 ? ((bbbBuffer[16] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[16] & 0xff)) : 0;
        byteSend_info[10] = bbbBuffer.length >= 18 ? ((bbbBuffer[17] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[17] & 0xff)) : 0;
        byteSend_info[11] = bbbBuffer.length >= 19 ? ((bbbBuffer[18] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[18] & 0xff)) : 0;
        byteSend_info[12] = bbbBuffer.length >= 20 ? ((bbbBuffer[19] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[19] & 0xff)) : 0;
        byteSend_info[13] = bbbBuffer.length >= 21 ? ((bbbBuffer[20] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[20] & 0xff)) : 0;
        byteSend_info[14] = bbbBuffer.length >= 22 ? ((bbbBuffer[21] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[21] & 0xff)) : 0;
        byteSend_info[15] = bbbBuffer.length >= 23 ? ((bbbBuffer[22] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[22] & 0xff)) : 0;
        byteSend_info[16] = bbbBuffer.length >= 24 ? ((bbbBuffer[23] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[23] & 0xff)) : 0;
        byteSend_info[17] = bbbBuffer.length >= 25 ? ((bbbBuffer[24] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[24] & 0xff)) : 0;
        byteSend_info[18] = bbbBuffer.length >= 26 ? ((bbbBuffer[25] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[25] & 0xff)) : 0;

        // Slot 19 is always 0, because this packet takes exactly 17 text bytes (indexes 9 to 25).
        byteSend_info[19] = 0;

        // Uses a write without response, so this method cannot tell whether the watch received the
        // packet.
        mBluetoothLeService.writeCharacteristic_without_response(RequestCharacteristic, byteSend_info);
        Log.d("DebugMessage", "P 2");
    }

    /**
     * Starts a read of the firmware characteristic found under the device service. The value is
     * not returned here. If the list is null the link is dropped with code 11, but unlike the text
     * senders it is not unbound.
     */
    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            mBluetoothLeService.disconnect(11);
            return;
        }

        BluetoothGattCharacteristic FirmwareCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
                        FirmwareCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        // Returns silently when the device service or the firmware characteristic is absent, so no
        // read is issued.
        if (FirmwareCharacteristic == null)
            return;

        mBluetoothLeService.readCharacteristic(FirmwareCharacteristic);

    }

    /**
     * Sends text packet 3, which carries UTF-8 bytes 26 through 41. The guards and characteristic
     * lookup match packet 2, so the same missing-service or missing-characteristic cases send
     * nothing.
     */
    private void SendANCS_NewAnalogueLong_continous_2(List<BluetoothGattService> gattServices, int watchface, String data) {
        String uuid = null;
        if (data == null)
            return;

        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(11);
                unbindService(mServiceConnection);
                isBond = false;
            } catch (Exception e) {
            }
            return;
        }

        BluetoothGattCharacteristic RequestCharacteristic = null;
        BluetoothGattCharacteristic ReceiveCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        RequestCharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        ReceiveCharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (RequestCharacteristic == null || ReceiveCharacteristic == null)
            return;

        byte[] bbbBuffer = new byte[1];
        try {
            bbbBuffer = data.getBytes("UTF8");
        } catch (Exception e) {
        }

        byte[] byteSend_info = new byte[20];

        // Third packet: bytes 26..41 of the text, '|' replaced by 0x80
        byteSend_info[0] = (byte) 22;
        // Packet number 3. For a 30-byte text, slots 2 to 5 get bytes 26 to 29 and the remaining
        // text slots are 0.
        byteSend_info[1] = (byte) 3;

        byteSend_info[2] = bbbBuffer.length >= 27 ? ((bbbBuffer[26] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[26] & 0xff)) : 0;
        byteSend_info[3] = bbbBuffer.length >= 28 ? ((bbbBuffer[27] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[27] & 0xff)) : 0;
        byteSend_info[4] = bbbBuffer.length >= 29 ? ((bbbBuffer[28] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[28] & 0xff)) : 0;
        byteSend_info[5] = bbbBuffer.length >= 30 ? ((bbbBuffer[29] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[29] & 0xff)) : 0;
        byteSend_info[6] = bbbBuffer.length >= 31 ? ((bbbBuffer[30] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[30] & 0xff)) : 0;
        byteSend_info[7] = bbbBuffer.length >= 32 ? ((bbbBuffer[31] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[31] & 0xff)) : 0;
        byteSend_info[8] = bbbBuffer.length >= 33 ? ((bbbBuffer[32] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[32] & 0xff)) : 0;
        byteSend_info[9] = bbbBuffer.length >= 34 ? ((bbbBuffer[33] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[33] & 0xff)) : 0;
        byteSend_info[10] = bbbBuffer.length >= 35 ? ((bbbBuffer[34] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[34] & 0xff)) : 0;
        byteSend_info[11] = bbbBuffer.length >= 36 ? ((bbbBuffer[35] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[35] & 0xff)) : 0;
        byteSend_info[12] = bbbBuffer.length >= 37 ? ((bbbBuffer[36] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[36] & 0xff)) : 0;
        byteSend_info[13] = bbbBuffer.length >= 38 ? ((bbbBuffer[37] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[37] & 0xff)) : 0;
        byteSend_info[14] = bbbBuffer.length >= 39 ? ((bbbBuffer[38] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[38] & 0xff)) : 0;
        byteSend_info[15] = bbbBuffer.length >= 40 ? ((bbbBuffer[39] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[39] & 0xff)) : 0;
        byteSend_info[16] = bbbBuffer.length >= 41 ? ((bbbBuffer[40] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[40] & 0xff)) : 0;
        // Longer texts are cut off with a 0x9a marker
        if (data.length() > 42) {
            // Slot 17 is the last text slot here. When the marker is written, byte 41 is never
            // sent.
            byteSend_info[17] = (byte) 0x9a;
        } else
            byteSend_info[17] = bbbBuffer.length >= 42 ? ((bbbBuffer[41] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[41] & 0xff)) : 0;


        // Slots 18 and 19 are always 0, so this packet carries at most 16 text bytes plus slot 17.
        byteSend_info[18] = 0;
        byteSend_info[19] = 0;

        mBluetoothLeService.writeCharacteristic_without_response(RequestCharacteristic, byteSend_info);
        Log.d("DebugMessage", "P 3");
    }

    /**
     * Sets the update flag in preferences, then starts DfuService for the stored device address
     * with the given zip path. Any exception is only logged, so the caller is not told that the
     * start failed.
     */
    private void NordicFirmwareUpdate(String path) {
        try {
            // commit() writes synchronously, so the flag is stored before the update service is
            // started.
            Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();

            final Intent service = new Intent(GPS_ANCS_SDK.this, DfuService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", GPS20_ConAdd);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "BLE AT");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", path); // a path or URI must be provided.
            // Asks the update service not to keep the bond to the device.
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
            GPS_ANCS_SDK.this.startService(service);
            // Called only after startService returns without throwing. A failure before this point
            // skips it and goes to the catch.
            FirmwareUpdate_Nordic(-777);
            Log.d("DebugMessage", "Service Start");

        } catch (Exception e) {
            Log.d("DebugMessage", "Exception find");
            e.printStackTrace();
        }

    }

    /**
     * Builds one filter that matches notification actions, DFU progress, error and log broadcasts,
     * adapter state changes, and the GATT event actions ending in ".crane". Adding or removing an
     * action here changes which broadcasts a receiver registered with this filter gets.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solviria.notification.social.crane");
        intentFilter.addAction("com.solviria.notification.email.crane");
        intentFilter.addAction("com.solviria.notification.call.coming.crane");
        intentFilter.addAction("com.solviria.notification.call.miss.crane");

        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        intentFilter.addAction("Minute_Repeater_ANCS");

        intentFilter.addAction("com.solviria.notification.social.crane.gps20");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane");

        return intentFilter;
    }

    /**
     * Bitmask of enabled functions, public and mutable. The default 0x03 has bits 0x01 and 0x02
     * set, and bit 0x01 turns file logging on.
     */

    /**
     * True when any bit of the argument is also set in system_option. With 0x03, asking for 0x01
     * gives 0x01 & 0x03 = 1, which is true. Asking for 0x04 gives 0, which is false.
     */
    public static boolean ask_system_function(int target_system_option) {
        int result = system_option & target_system_option;

        if (result != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless bit 0x01 is set. Otherwise it logs to logcat and appends one
     * timestamped, tab-separated line to Result_Log.txt in external storage. Only IOException is
     * caught here.
     */
    public static void WriteDownBLELog(String Status) {
        if (ask_system_function(ENABLE_DEBUG_LOG)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                // The path is rebuilt on every call, so the file is recreated if it was deleted
                // between calls.
                File log = new File(Environment.getExternalStorageDirectory().getPath() + "/Result_Log.txt");

                Log.d("test", "[Logging] " + Status);

                if (!log.exists()) {
                    log.createNewFile();
                }

                // Append mode keeps earlier entries. Each entry starts with CRLF, so the file
                // begins with an empty line and has no trailing newline.
                FileWriter fw = new FileWriter(log, true); // append
                BufferedWriter writer = new BufferedWriter(fw);
                writer.write("\r\n" + sdf.format(cal.getTime()) + "\t" + Status);
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the bytes as uppercase two-digit hex, each followed by a space. For example {0x0A,
     * (byte)0xFF} gives "0A FF ", because Formatter prints a negative byte as its unsigned value.
     */
    private String MsgSend(byte[] s) {
        byte[] UDiskSendBuf = s;
        StringBuilder sb = new StringBuilder();
        for (byte item : UDiskSendBuf) {
            sb.append(String.format(Locale.US, "%02X", item) + " ");
        }
        return sb.toString();
    }


    /**
     * Starts a read of the model characteristic, using the SampleGattAttributes20 UUIDs rather
     * than the SampleGattAttributes ones used by the firmware and text helpers. A null list drops
     * the link with code 13.
     */
    private void GetModelWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            Log.d("GPS_ANCS_SDK", "7344 : disconnect(13)");
            mBluetoothLeService.disconnect(13);
            return;
        }
        // Replaces the field with a new empty list on every call that gets a non-null service
        // list.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // Loops through available GATT Services.
        BluetoothGattCharacteristic ModelCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes20.WRISTBAND_MODEL_CHECK)) {
                        ModelCharacteristic = gattCharacteristic;
                    }

                }
            }
        }
        // If the device service or the model characteristic is absent, no read is issued and
        // nothing reports it.
        if (ModelCharacteristic == null)
            return;

        mBluetoothLeService.readCharacteristic(ModelCharacteristic);
    }

    /**
     * Starts a read of the battery characteristic found under the battery service, using
     * SampleGattAttributes20 UUIDs. A null list drops the link with code 15.
     */
    private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            Log.d("GPS_ANCS_SDK", "disconnect(15)");
            mBluetoothLeService.disconnect(15);
            return;
        }
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        BluetoothGattCharacteristic BatteryCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_BATTERY)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes20.WRISTBAND_BATTERY_CHECK)) {
                        BatteryCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        // A missing battery service or characteristic ends the call quietly, without
        // disconnecting.
        if (BatteryCharacteristic == null)
            return;

        // Only starts the read. The battery value does not come back through this method.
        mBluetoothLeService.readCharacteristic(BatteryCharacteristic);

    }




    public void DecodeBLEWatch(int[] response) {
        // Bytes 4-9 hold the start time: second, minute, hour, day, month, year - 2000

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String StartTime = "";
        StringBuilder datetime = new StringBuilder();
        datetime.append("20");
        if ((response[9] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[9] & 0xFF);
        datetime.append("-");

        if ((response[8] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[8] & 0xFF);
        datetime.append("-");

        if ((response[7] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[7] & 0xFF);
        datetime.append(" ");
        if ((response[6] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[6] & 0xFF);
        datetime.append(":");
        if ((response[5] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[5] & 0xFF);
        datetime.append(":");
        if ((response[4] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[4] & 0xFF);

        StartTime = datetime.toString();
        try {
            cal.setTime(sdf.parse(StartTime));
        } catch (Exception e) {
        }

        int duration = (response[10] & 0xFF)
                + (response[11] & 0xFF) * 60
                + (response[12] & 0xFF) * 60 * 60;
        int Distance_temp = ((response[16] & 0xFF) * 256 * 256 * 256)
                + ((response[15] & 0xFF) * 256 * 256)
                + ((response[14] & 0xFF) * 256)
                + ((response[13] & 0xFF));
        Distance_temp = Distance_temp / 10;
        double Distance_summary = (Distance_temp / 1000.0);
        Log.d("GPS_ANCS_SDK", "10023 : Distance_temp(" + Distance_temp + ") Distance_summary(" + Distance_summary + ")");
        Debug_Logging("GPS_ANCS_SDK\t10024 : Distance_temp(" + Distance_temp + ") Distance_summary(" + Distance_summary + ")");

        double dSpeed = 0;
        if (duration != 0) {
            dSpeed = (Distance_summary / (duration / 3600.0));
        }
        int AVSpd_temp = Integer.valueOf(String.format(Locale.US, "%.0f", dSpeed));
        double AVSpd_summary = Double.valueOf(String.format(Locale.US, "%.2f", dSpeed));
        Log.d("GPS_ANCS_SDK", "10050 : dSpeed(" + dSpeed + ") AVSpd_temp(" + AVSpd_temp + ") AVSpd_summary(" + AVSpd_summary + ")");
        Debug_Logging("GPS_ANCS_SDK\t10052: dSpeed(" + dSpeed + ") AVSpd_temp(" + AVSpd_temp + ") AVSpd_summary(" + AVSpd_summary + ")");
        int temp1 = (response[18] & 0xFF) * 256 + (response[17] & 0xFF);
        double temp2 = (temp1 / 10.0);
        Log.d("GPS_ANCS_SDK", "10056 : AVSpd_temp_check(" + temp1 + ") AVSpd_summary_check(" + temp2 + ")");
        Debug_Logging("GPS_ANCS_SDK\t10057 : AVSpd_temp_check(" + temp1 + ") AVSpd_summary_check(" + temp2 + ")");

        /*******************    Summary     *******************/
        int Calories_temp2 = (response[20]) * 256 + (response[19]);
        int Calories_summary = (response[21] & 0xFF);
        int Steps_temp1 = (response[22] & 0xFF);
        int Steps_temp2 = (response[23]);
        int Distance_temp2 = (response[27] & 0xFF) * 256 * 256 * 256 + (response[26] & 0xFF) * 256 * 256 + (response[25] & 0xFF) * 256 + (response[24] & 0xFF);
        int Duration_temp1 = (response[30] & 0xFF) * 60 * 60 + (response[29] & 0xFF) * 60 + (response[28] & 0xFF);

        int Lap1_Duration_temp2 = (response[33] & 0xFF) * 60 * 60 + (response[32] & 0xFF) * 60 + (response[31] & 0xFF);
        int Lap2_Duration_temp2 = (response[36] & 0xFF) * 60 * 60 + (response[35] & 0xFF) * 60 + (response[34] & 0xFF);
        int Average_Step_Per_Min_temp1 = (response[38]) * 256 + (response[37]);
        int Average_Step_Per_Min_temp2 = (response[39] & 0xFF);


        int Maximum_Cadence = (response[41]);
        int Maximum_Step_Per_Min_temp2 = (response[40]);
        String FW = Prefs.getString("Setting_GPS20_Device_Version", "---");
        String Version = "v" + FW;
        int version = Integer.valueOf(FW.substring(0, 1) + FW.substring(2, 4));
        int altitude = (version > 286)
                ? (response[44] & 0xFF) + (((response[45] & 0xFF) << 8)) + ((response[46] & 0xFF) << 16) + ((response[47] & 0xFF) << 24)
                : 0;
        Log.d("GPS_ANCS_SDK", "10017 : BLEsummary: |1." + 21 +
                "|2." + cal.getTimeInMillis() +
                "|3." + StartTime +
                "|4." + Distance_summary +
                "|5." + AVSpd_summary +
                "|6." + duration +
                "|7." + Distance_temp2 +
                "|8." + Calories_summary + //Calories
                "|9." + Steps_temp1 + //Steps_temp1
                "|10." + Lap1_Duration_temp2 +
                "|11." + Lap2_Duration_temp2 +
                "|12." + Duration_temp1 +
                "|13." + altitude +
                "|14." + Version +  //FW
                "|15." + Prefs.getString("Setting_User_Unique_Code", "---"));
        Debug_Logging("GPS_ANCS_SDK\t10027 : BLEsummary: |1." + 21 +
                "|2." + cal.getTimeInMillis() +
                "|3." + StartTime +
                "|4." + Distance_summary +
                "|5." + AVSpd_summary +
                "|6." + duration +
                "|7." + Distance_temp2 +
                "|8." + Calories_summary + //Calories
                "|9." + Steps_temp1 + //Steps_temp1
                "|10." + Lap1_Duration_temp2 +
                "|11." + Lap2_Duration_temp2 +
                "|12." + Duration_temp1 +
                "|13." + altitude +
                "|14." + Version +  //FW
                "|15." + Prefs.getString("Setting_User_Unique_Code", "---"));

        BLEwatch_summary_RaltaLix br = new BLEwatch_summary_RaltaLix(21,
                cal.getTimeInMillis(),
                StartTime,
                Distance_summary,
                AVSpd_summary,
                duration,
                Distance_temp2,
                Calories_summary, //Calories
                Steps_temp1, //Steps_temp1
                Lap1_Duration_temp2,
                Lap2_Duration_temp2,
                Duration_temp1,
                altitude,
                null,
                Version);
        db.CreateRallaTroSummary(br, Prefs.getString("Setting_User_Unique_Code", "---"));

        int tmp_km = 0;
        Calendar cal_Point = Calendar.getInstance();
        cal_Point.set(2000,1,1,0,0,0);
        SimpleDateFormat sdf_point = new SimpleDateFormat("HH:mm:ss");

        /*******************    GPS Point     *******************/
        ArrayList<BLEwatch_point_RaltaLix> Pointset = new ArrayList<BLEwatch_point_RaltaLix>();
        boolean menu80 = false, GotStartPoint = false;
        int l = response.length - 2;

        // Last known position, speed and bit value, carried over to the following records
        long last_latitude = 0;
        long last_longitude = 0;
        double speed = 0.0;
        long long4 = 0;

        /*******************    Lap     *******************/
        int num = response[39] & 0xFF;
        int iLap = 44;

        if (version > 286) {
            iLap += 4;
        }

        // GPS point records start after the lap records (20 bytes each)
        int x = num * 20;
        try {

            for (;
                 ((response[x + iLap] & 0xFF) != 0x82 && (x + iLap) < l - 2);
                 ) {
                int pos = x + iLap;

                if ((response[pos] & 0xFF) == 0x80) {
                    int add0 = (response[pos + 1] & 0xFF);
                    int add1 = (response[pos + 2] & 0xFF);
                    int add2 = (response[pos + 3] & 0xFF);
                    int add3 = (response[pos + 4] & 0xFF);
                    int add4 = (response[pos + 5] & 0xFF);
                    int add5 = (response[pos + 6] & 0xFF);

                    if (GotStartPoint == false) {
                        cal_Point.set(2000 + add0, add1 - 1, add2, add3, add4, add5);
                        GotStartPoint = true;
                    }
                    long latitude = (response[pos + 10]) * 256 * 256 * 256 + (response[pos + 9] & 0xFF) * 256 * 256 + (response[pos + 8] & 0xFF) * 256 + (response[pos + 7] & 0xFF);
                    long longitude = (response[pos + 14]) * 256 * 256 * 256 + (response[pos + 13] & 0xFF) * 256 * 256 + (response[pos + 12] & 0xFF) * 256 + (response[pos + 11] & 0xFF);
                    last_latitude = latitude;
                    last_longitude = longitude;
                    long long3 = (response[pos + 15] & 0xFF);   //type
                    speed = ((response[pos + 17] & 0xFF) * 256 + (response[pos + 16] & 0xFF)) / 100.0;
                    int distance = ((response[pos + 19] & 0xFF) * 256 + (response[pos + 18] & 0xFF));
                    long4 = response[pos + 21] << 8 | response[pos + 20] & 0xFF; //bitValue
                    tmp_km += distance;
                    pos = pos + 22;
                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 0x80 : left RawSize|offset+22 : " + StartTime + " |" + ((response.length - 2)) + "|" + (pos - 21);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) latitude / 10000000, (double) longitude / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        Pointset.add(tmp);
                        menu80 = true;

                        cal_Point.add(Calendar.SECOND, 4);

                        x = x + 22;
                    }
                }// End 0x80
                else if ((response[pos] & 0xFF) == 0x84) {
                    // 16 byte 1 loop
                    pos = pos + 16;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 84 : left RawSize|offset+16 : " + StartTime + " |" + l + "|" + (pos - 15);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        long latitude = (response[pos - 12]) * 256 * 256 * 256 + (response[pos - 13] & 0xFF) * 256 * 256 + (response[pos - 14] & 0xFF) * 256 + (response[pos - 15] & 0xFF);
                        long longitude = (response[pos - 8]) * 256 * 256 * 256 + (response[pos - 9] & 0xFF) * 256 * 256 + (response[pos - 10] & 0xFF) * 256 + (response[pos - 11] & 0xFF);
                        last_latitude = latitude;
                        last_longitude = longitude;
                        long long3 = (response [pos - 7] & 0xFF);   //type
                        speed = ((response[pos - 5] & 0xFF) * 256 + (response[pos - 6] & 0xFF)) / 100.0;
                        int distance = ((response[pos - 3] & 0xFF) * 256 + (response[pos - 4] & 0xFF));
                        long4 = response[pos - 1] << 8 | response[pos - 2] & 0xFF; //bitValue
                        tmp_km += distance;
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) latitude / 10000000, (double) longitude / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop1 = 0; loop1 < 4; loop1++) {
                            Pointset.add(tmp);
                        }

                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 16;
                    }
                }//End 0x84
                else if ((response[pos] & 0xFF) == 0x81) {
                    // 3 byte record: repeat the last position
                    pos = pos + 3;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 81 : left RawSize|offset+3  : " + StartTime + " |" + l + "|" + (pos - 2);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        int loop = ((response[pos - 1] & 0xFF) * 256 + (response[pos - 2] & 0xFF));
                        for (int loop1 = 0; loop1 < loop; loop1++) {
                            BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) last_latitude / 10000000, (double) last_longitude / 10000000, 0, (int) long4);
                            tmp.setSpeed(speed);
                            tmp.setStartTime(cal_Point.getTimeInMillis());

                            for (int loop2 = 0; loop2 < 4; loop2++) {
                                Pointset.add(tmp);
                            }

                            cal_Point.add(Calendar.SECOND, 4);
                        }
                        last_latitude = 2000000000;
                        last_longitude = 2000000000;
                        x = x + 3;
                    }
                }// End 0x81
                else if ((response[pos] & 0xFF) == 0x83) {
                    // 2 byte record: point without position
                    pos = pos + 2;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 83 : left RawSize|offset+2 : " + StartTime + " |" + l + "|" + (pos - 1);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) (2000000000 / 10000000), (double) (2000000000 / 10000000), (response[pos - 1] & 0xFF), (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop2 = 0; loop2 < 4; loop2++) {
                            Pointset.add(tmp);
                        }
                        last_latitude = 2000000000;
                        last_longitude = 2000000000;
                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 2;
                    }
                }// End 0x83
                else {
                    // 9 byte record: position as offsets from the last one
                    pos = pos + 9;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data other : left RawSize|offset+9 : " + StartTime + " |" + l + "|" + (pos - 8);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        last_latitude = (int) last_latitude + response[pos - 9];
                        last_longitude = (int) last_longitude + response[pos - 8];
                        long long3 = (response[pos - 7] & 0xFF);   //type
                        speed = ((response[pos - 5] & 0xFF) * 256 + (response[pos - 6] & 0xFF)) / 100.0;
                        int distance = ((response[pos - 3] & 0xFF) * 256 + (response[pos - 4] & 0xFF));
                        long4 = response[pos - 1] << 8 | response[pos - 2] & 0xFF; //bitValue
                        Debug_Logging("GPS_ANCS_SDK\t10315 : (other) data :  " + last_latitude + "  " + last_longitude + "  " + long3 + "  " + speed + "  " + distance + "  " + long4);
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) last_latitude / 10000000, (double) last_longitude / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp_km += distance;
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop2 = 0; loop2 < 4; loop2++) {
                            Pointset.add(tmp);
                        }

                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 9;
                    }
                }// End other
            }// End for
            if ((response[x + iLap] & 0xFF) == 0x82) {
                Log.d("GPS_ANCS_SDK", "10334 : have 0x82");
            }
        } catch (Exception e) {
            Log.d("GPS_ANCS_SDK", "10338 : Check " + StartTime);
            String Debug_String = "======\nGPS decode fail : Check StartTime = " + StartTime;
            Exclamation_Add(4, Debug_String);
            e.printStackTrace();
        }

        if (!menu80) {
            String Debug_String = "======\nGPS decode - No Start Address 0x80 : Check StartTime = " + StartTime;
            Exclamation_Add(4, Debug_String);
        }

        Log.d("GPS_ANCS_SDK", "10358 : Start CreateGPSSecondData_new : Pointset.size() = " + Pointset.size());
        db.CreateGPSSecondData_new(Pointset, StartTime, true);

        /*******************    Lap 2   *******************/
        int Lap1_Duration_summary = (int) 0.0;
        int pass = 0;

        for (int loopLap = 0; loopLap < num && iLap + 19 + (loopLap * 20) < response.length; loopLap++) {
            int cal_min_lap1 = iLap + 0 + (loopLap * 20);
            int cal_min_lap2 = iLap + 1 + (loopLap * 20);
            int cal_min_lap3 = iLap + 2 + (loopLap * 20);
            int dist1 = iLap + 6 + (loopLap * 20);
            int dist2 = iLap + 5 + (loopLap * 20);
            int dist3 = iLap + 4 + (loopLap * 20);
            int dist4 = iLap + 3 + (loopLap * 20);
            double Lap_Distance_summary = (double) (((response[dist1] & 0xFF) * 256 * 256 * 256) + ((response[dist2] & 0xFF) * 256 * 256) + ((response[dist3] & 0xFF) * 256) + (response[dist4] & 0xFF)) / 100 / 100;
            int Lap_Duration_summary = (response[cal_min_lap1] & 0xFF) * 60 * 60 + (response[cal_min_lap2] & 0xFF) * 60 + (response[cal_min_lap3] & 0xFF);

            int Lap_Duration = Lap_Duration_summary - Lap1_Duration_summary;
            Debug_Logging("GPSWSDK 15204 : Lap_Duration_summary = " + Lap_Duration);

            int Lap_speed_temp = (response[dist1] & 0xFF) * 256 * 256 * 256 + (response[dist2] & 0xFF) * 256 * 256 + (response[dist3] & 0xFF) * 256 + (response[dist4] & 0xFF);
            Lap_speed_temp = Lap_speed_temp / 10;

            double Lap_Distance_summary_k = (Lap_speed_temp / 1000.0);
            Log.d("WB_NACS_SDK", "11240 : Lap_distance_temp2(" + Lap_speed_temp + ") Lap_Distance_summary(" + Lap_Distance_summary_k + ")");
            Debug_Logging("GPSWSDK 15235 : Lap_distance_temp2(" + Lap_speed_temp + ") Lap_Distance_summary(" + Lap_Distance_summary_k + ")");
            double dSpeed_Lap = 0;
            if (Lap_Duration != 0) {
                dSpeed_Lap = (Lap_Distance_summary_k / (Lap_Duration / 3600.0));
            }
            int Lap_AVSpd_temp = Integer.valueOf(String.format(Locale.US, "%.0f", dSpeed_Lap));
            double Lap_AvSpd_result = Double.valueOf(String.format(Locale.US, "%.2f", dSpeed_Lap));
            Debug_Logging("GPSWSDK 15234 : Lap_dSpeed(" + dSpeed_Lap + ") Lap_AVSpd_temp(" + Lap_AVSpd_temp + ") Lap_AvSpd(" + Lap_AvSpd_result + ")");

            int Lap_AvSpd_result_temp = ((response[iLap + 8 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 7 + (loopLap * 20)] & 0xFF));
            double Lap_AvSpd_result2 = (double) Lap_AvSpd_result_temp / 10.0;
            Debug_Logging("GPSWSDK 15241 : Lap_AvSpd_result = " + Lap_AvSpd_result2);

            int Lap_type = response[iLap + 9 + (loopLap * 20)] & 0xFF;
            int Alt_y = (response[iLap + 11 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 10 + (loopLap * 20)] & 0xFF);
            long Start_Lap_x = (response[iLap + 15 + (loopLap * 20)] & 0xFF) * 256 * 256 * 256 + (response[iLap + 14 + (loopLap * 20)] & 0xFF) * 256 * 256 + (response[iLap + 13 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 12 + (loopLap * 20)] & 0xFF);
            long Start_Lap_y = (response[iLap + 19 + (loopLap * 20)] & 0xFF) * 256 * 256 * 256 + (response[iLap + 18 + (loopLap * 20)] & 0xFF) * 256 * 256 + (response[iLap + 17 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 16 + (loopLap * 20)] & 0xFF);

            if (loopLap == 0) {
                BLEwatch_lap_RaltaLix br2 = new BLEwatch_lap_RaltaLix(StartTime,
                        loopLap + 1,
                        Lap_Distance_summary,
                        Lap_Duration_summary,
                        Lap_AvSpd_result,
                        SpeedToPace(Lap_AvSpd_result),
                        (double) Start_Lap_x / 10000000,
                        (double) Start_Lap_y / 10000000,
                        Alt_y,
                        Lap_type);
                db.CreateGPSLapData(br2);

            } else {
                // Later laps store duration and altitude relative to the previous lap
                BLEwatch_lap_RaltaLix br3 = new BLEwatch_lap_RaltaLix(StartTime,
                        loopLap + 1,
                        Lap_Distance_summary,
                        Lap_Duration_summary - Lap1_Duration_summary,
                        Lap_AvSpd_result,
                        SpeedToPace(Lap_AvSpd_result),
                        (Start_Lap_x / 10000000 >= 200) ? 0.0 : (double) Start_Lap_x / 10000000,
                        (Start_Lap_y / 10000000 >= 200) ? 0.0 : (double) Start_Lap_y / 10000000,
                        Alt_y - pass,
                        Lap_type);
                db.CreateGPSLapData(br3);
            }

            Lap1_Duration_summary = Lap_Duration_summary;
            pass = Alt_y;
        }
    }

    private static String SpeedToPace(double speed) {
        //speed มีหน่วยเป็น km/hr
        //ให้ผลลัพธ์เป็น 99:59 min/km กรณีความเร็วน้อยสุด <= 0.6 km/hr

        double result = ((1 / (speed / 60)) * 100);
        double minutes = (result / 100);
        double seconds = ((int) result % 100);

        String seconds_str, minutes_str;
        String str_pace;

        seconds = (seconds / 100) * 60.0;
        seconds = round(seconds);
        minutes = (int) minutes;

        if (minutes < 10) {
            if (minutes == 0) {
                minutes_str = "00" + ":";
            } else {
                minutes_str = ((int) minutes < 10) ? "0" + (int) minutes + ":" : (int) minutes + ":";
            }
        } else {
            minutes_str = Integer.toString((int) minutes) + ":";
        }

        if (seconds < 10) {
            seconds_str = "0" + Integer.toString((int) seconds);
        } else {
            seconds_str = Integer.toString((int) seconds);
        }

        if (speed == 0)
            str_pace = "00:00";
        else if (speed <= 0.6)
            str_pace = "99:59";
        else
            str_pace = minutes_str + seconds_str;

        return (str_pace.equals("0:00") || str_pace.equals("00:00")) ? "----" : str_pace;
    }

    private static int round(double value) {
        int sign = 1;
        int decimal = (int) Math.abs(value);
        double fraction = Math.abs(value) - decimal;

        if (value < 0) {
            sign = -1;
        }

        if (fraction < 0.5) {
            return sign * decimal;
        } else {
            return sign * (decimal + 1);
        }
    }

    public void SaveSDKDBtoSDCard() {
        if (db.copyDBToSDCard()) {
            Toast.makeText(getApplicationContext(), "SDK db Copied", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Fail SDK db Output", Toast.LENGTH_SHORT).show();
        }
    }

    public void Debug_Logging(String Text) {
        if (Prefs.getBoolean("Data_Logging", false)) {
            Debug_Logging_Save(Text);
        }
    }



    //@@@@@@@@@@@@@@@@@ GPS @@@@@@@@@@@@@@@@@


    //@@@@@@@@@@@@@@@@@ Debugging Option @@@@@@
    public static void Debug_Logging_Save(String Debug_String){
        try{
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Crane_logging.txt");
            if(!file.exists()){
                file.createNewFile();
            }

            FileWriter f = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(f);
            bw.write("\n" + format.format(calendar.getTime()) + "\t" +Debug_String);
            bw.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

   public void Exclamation_Add(int Count, String Text){
        if (Prefs.getBoolean("Debug_Mode", true)) {  // default: ON
            Prefs.edit().putInt("EXCLAMATION_NUM", Count | Prefs.getInt("EXCLAMATION_NUM", 0)).apply();
            if ("----".equals(Prefs.getString("EXCLAMATION_TEXT", "----")))
                Prefs.edit().putString("EXCLAMATION_TEXT", Text).apply();
            else
                Prefs.edit().putString("EXCLAMATION_TEXT", Prefs.getString("EXCLAMATION_TEXT", Text) + "\n" + Text).apply();
        }

    }

    public void Skip_GPS_three_registers() {
        PointerAddress = 12;
        Skip_Register_Index = 0;
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});

        //@@@@ Start 5 second Timer
        AutoGPSWait_off = false;
        HdlrGPSWait = new Handler();
        AutoGPSWait = new Runnable() {
            @Override
            public void run() {
                if (AutoGPSWait_off) {
                    Log.d("GPS_ANCS_SDK", "10666 : Skip_GPS_three_registor : Passed");
                } else {
                    Log.d("GPS_ANCS_SDK", "10669  : Skip_GPS_three_registor : Timeout");
                    try {
                        HdlrGPSWait.removeCallbacksAndMessages(null);
                        AutoGPSWait_off = true;
                        Read_GPS_Sync = false;
                    } catch (Exception e) { }
                    Log.d("GPS_ANCS_SDK", "10674 :  Skip_GPS_three_registor -> CompletedGPSSession()");
                    Debug_Logging("GPS_ANCS_SDK\t10674 :  Skip_GPS_three_registor -> CompletedGPSSession()");
                    CompletedGPSSession();
                }
            }
        };
        HdlrGPSWait.postDelayed(AutoGPSWait, 5000);
        //@@@@ End 5 second Timer

    }


    public void Nordic_Decode_GPS_Waiting(String GPS_Wait) {
        Log.d("GPS_ANCS_SDK", "10661 : Nordic_Decode_GPS_Waiting = " + GPS_Wait + "|" + GPS_Wait.length());
        if(GPS_Wait.length() == 3) {
            // first two characters hold the register value in hex
            int Byte2 = Integer.parseInt("" + GPS_Wait.charAt(0) + GPS_Wait.charAt(1), 16);
            Log.d("GPS_ANCS_SDK", "10671 : Nordic_Decode_GPS_Waiting : GPS_Wait | Skip_Register_Index = " + Byte2 + " | " + Skip_Register_Index);
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "10672 : Nordic_Decode_GPS_Waiting : GPS_Wait | Skip_Register_Index = " + Byte2 + " | " + Skip_Register_Index);
            if (Skip_Register_Index == 0) {
                ucLatLngSmoAvgBufIdx = Byte2;
                Log.d("GPS_ANCS_SDK", "10563 : Nordic_Decode_GPS_Waiting :  = ucLatLngSmoAvgBufIdx" + ucLatLngSmoAvgBufIdx);
                PointerAddress = 12;
                Skip_Register_Index = 1;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
            } else if (Skip_Register_Index == 1) {
                ucChoFlag = Byte2;
                Log.d("GPS_ANCS_SDK", "10563 : Nordic_Decode_GPS_Waiting :  = ucChoFlg" + ucChoFlag);
                PointerAddress = 12;
                Skip_Register_Index = 2;
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[]{});
            } else if (Skip_Register_Index == 2) {
                try {
                    HdlrGPSWait.removeCallbacksAndMessages(null);//stop timer for fail
                    AutoGPSWait_off = true;
                } catch (Exception e) {
                }
                timekp_action2 = Byte2;
                Log.d("GPS_ANCS_SDK", "10747 : Nordic_Decode_GPS_Waiting :  = timekp_action2" + timekp_action2);
                Log.d("GPS_ANCS_SDK", "10748 : Session_No | Session_Decode = " + Session_No + "|" + Session_Decode);
                if (Read_GPS_Sync) {
                    Read_GPS_Sync = false;
                    if ((ucChoFlag & 0x80) > 0)
                    {
                        Toast.makeText(getApplicationContext(), "skip_receive_gps_data : true", Toast.LENGTH_LONG).show();
                    } else if ((timekp_action2 & 0x02) > 0)
                    {
                        if (ucLatLngSmoAvgBufIdx == 0)
                        {
                            Toast.makeText(getApplicationContext(), "skip_receive_gps_data : false", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "skip_receive_gps_data : true", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "skip_receive_gps_data : false", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if ((ucChoFlag & 0x80) == 0)
                    {
                        if ((timekp_action2 & 0x02) > 0)
                        {
                            if (ucLatLngSmoAvgBufIdx == 0)
                            {
                                if (Session_Decode == false) {
                                    RetrieveAssignedSession(Session_No);
                                } else {
                                    DecodeAssignedSession();
                                }
                            } else {
                                Log.d("GPS_ANCS_SDK", "10714: Nordic_Decode_GPS_Waiting - fail");
                                Debug_Logging("GPS_ANCS_SDK" + "\t" + "10715: Nordic_Decode_GPS_Waiting - fail");
                                CompletedGPSSession();
                            }
                        } else {
                            if (Session_Decode == false) {
                                RetrieveAssignedSession(Session_No);
                            } else {
                                DecodeAssignedSession();
                            }
                        }

                    } else {
                        Log.d("GPS_ANCS_SDK", "10720: Nordic_Decode_GPS_Waiting - fail");
                        Debug_Logging("GPS_ANCS_SDK" + "\t" + "10721: Nordic_Decode_GPS_Waiting - fail");
                        CompletedGPSSession();
                    }
                }
            }


        } else {   //Fail
            Log.d("GPS_ANCS_SDK", "13887 : Nordic_Decode_GPS_Waiting : GPS_Wait length != 3");
            Debug_Logging("GPS_ANCS_SDK" + "\t" + "10665 : Nordic_Decode_GPS_Waiting : GPS_Wait length != 3");
        }
    }


    public void RetrieveAssignedSession(int No) {
        Log.d("GPS_ANCS_SDK", "10610 : RetrieveAssignedSession = " + No);

        DeleteTempGPSDatabase();
        BlewatchReceivedData.clear();
        BlewatchReceivedData = new ArrayList<>();

        PointerAddress = 42;
        byte[] BLE_CMD = new byte[]{};
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), BLE_CMD);

        GPSData_Session = No;
        Retry_Dummy = 0;    //重试的次数
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11227 : GPSData : Passed");
                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {  //5S超时----retry
                        Log.d("GPS_ANCS_SDK", "11232 : ++++++++++++++++++++++++ GPSData Retry_Dummy = " + Retry_Dummy);
                        Debug_Logging("WB_ANCS_SDK" + " : 11233 :  GPSData, Retry_Dummy = " + Retry_Dummy);
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {

                        Log.d("GPS_ANCS_SDK", "11237  : GPSData Timeout > 10s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null);
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }
                        Log.d("GPS_ANCS_SDK", "11244 :  GPSData -> CompletedGPSSession()");
                        Debug_Logging("WB_ANCS_SDK" + " : 11245 :  GPSData -> CompletedGPSSession()");
                        Exclamation_Add(2, "======\nGPSData -> CompletedGPSSession");
                        CompletedGPSSession();  //当超时的时候调用
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }

    public void GetGPSSessionInfo() {
        Log.d("GPS_ANCS_SDK", "11290 : GetInfo");
        Debug_Logging("WB_ANCS_SDK" + " 11291 : GetInfo");
        BlewatchReceivedData.clear();
        BlewatchReceivedData = new ArrayList<>();

        PointerAddress = 40;
        byte[] BLE_CMD1 = {(byte) '@'};
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), BLE_CMD1);

        Retry_Dummy = 0;
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11302 : GetGPSSessionInfo : Passed");
                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {
                        Log.d("GPS_ANCS_SDK", "11308 : ++++++++++++++++++++++++++ GPS INFO Retry_Dummy :  GetGPSSessionInfo");
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {
                        Log.d("GPS_ANCS_SDK", "11312  : GPS INFO Timeout > 30s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null);
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }

                        Log.d("GPS_ANCS_SDK", "11335 :  GPS INFO -> CompletedGPSSession");
                        Debug_Logging("WB_ANCS_SDK" + " : 11336 :  GPS INFO -> CompletedGPSSession");
                        Exclamation_Add(2, "======\nGPS INFO -> CompletedGPSSession");
                        CompletedGPSSession();
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }


    //@@@@@@@@@@@@@@@@@@@@@ BLE Trigger @@@@@@@@@@@@@@@@@@
    public  void RetrieveDataSummary() {
        Log.d("", "11087 : === RetrieveDataSummary ===");

        Prefs.edit().putBoolean("BLE_Trigger_M1", false).apply();

        ReceivedData_First = "";
        ReceivedData_Summary.clear();
        ReceivedData_Reset.clear();
        ReceivedData_Minute.clear();
        ReceivedData_Daily.clear();
        ReceivedData_Summary = new ArrayList<>();
        ReceivedData_Reset = new ArrayList<>();
        ReceivedData_Minute = new ArrayList<>();
        ReceivedData_Daily = new ArrayList<>();

        PointerAddress = 1;
        BanAGPSOption = true;
        Log.d("GPS_ANCS_SDK", "11118 : RetrieveDataSummary_1 to LED_getSummaryData");
        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

        Retry_Dummy = 0;
        Battery_Dummy = true;
        AutoDummy_off = false;
        HdlrDummy = new Handler();
        AutoDummy = new Runnable() {
            @Override
            public void run() {
                if (AutoDummy_off) {
                    Log.d("GPS_ANCS_SDK", "11130 : RetrieveDataSummary : Passed");

                } else {
                    Retry_Dummy++;
                    if (Retry_Dummy < 5) {
                        Log.d("GPS_ANCS_SDK", "11135 : ++++++++++++++++++++ RetrieveDataSummary Retry_Dummy = " + Retry_Dummy);
                        Debug_Logging("WB_ANCS_SDK" + " : 11136 :  RetrieveDataSummary, Retry_Dummy = " + Retry_Dummy);

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                        HdlrDummy.postDelayed(AutoDummy, 5000);
                    } else {
                        Log.d("GPS_ANCS_SDK", "11141  : RetrieveDataSummary Timeout > 20s");
                        try {
                            HdlrDummy.removeCallbacksAndMessages(null); //关闭消息和runnable
                            AutoDummy_off = true;
                        } catch (Exception e) {
                        }
                        Log.d("GPS_ANCS_SDK", "11147 :  RetrieveDataSummary -> disconnect(160)");
                        Debug_Logging("WB_ANCS_SDK" + " : 11148 :  RetrieveDataSummary -> disconnect(160)");
                        Exclamation_Add(2, "======\nRetrieveDataSummary -> disconnect(160)");
                        mBluetoothLeService.disconnect(160);
                    }
                }
            }
        };
        HdlrDummy.postDelayed(AutoDummy, 5000);
    }
    //////////////////////////////////////////////////
    //  Profile 1 -- Time Profile
    private byte[] getProfile1_ancs(double weight, boolean isImperial, boolean isTimeSeen) {
        byte[] data = new byte[15];
        int i;
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat yearFormat5 = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
        data[0] = 0x01;
        data[1] = (byte) (Integer.valueOf(yearFormat5.format(rightNow.getTime())) - 2000);
        data[2] = (byte) (Integer.valueOf(monthFormat.format(rightNow.getTime())) - 0);
        data[3] = (byte) (Integer.valueOf(dayFormat.format(rightNow.getTime())) - 0);
        data[4] = (byte) (Integer.valueOf(hourFormat.format(rightNow.getTime())) - 0);
        data[5] = (byte) (Integer.valueOf(minuteFormat.format(rightNow.getTime())) - 0);
        data[6] = (byte) (Integer.valueOf(secondFormat.format(rightNow.getTime())) - 0);
        i = (int) weight;
        data[7] = (byte) (i % 0x100);
        data[8] = (byte) (i / 0x100);

        if (isTimeSeen) {
            data[9] = (byte) ((isImperial) ? 5 : 4);
        } else {
            data[9] = (byte) ((isImperial) ? 1 : 0);
        }


        data[10] = 0x01;
        data[11] = 0x02;
        data[12] = 0x04;
        data[13] = 0x00;
        // raw UTC offset in minutes, mapped to a half-hour index
        int timeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;

        switch (timeZone) {
            case -690:
                timeZone = 1;
                break;
            case -660:
                timeZone = 2;
                break;
            case -630:
                timeZone = 3;
                break;
            case -600:
                timeZone = 4;
                break;
            case -570:
                timeZone = 5;
                break;
            case -540:
                timeZone = 6;
                break;
            case -510:
                timeZone = 7;
                break;
            case -480:
                timeZone = 8;
                break;
            case -450:
                timeZone = 9;
                break;
            case -420:
                timeZone = 10;
                break;
            case -390:
                timeZone = 11;
                break;
            case -360:
                timeZone = 12;
                break;
            case -330:
                timeZone = 13;
                break;
            case -300:
                timeZone = 14;
                break;
            case -270:
                timeZone = 15;
                break;
            case -240:
                timeZone = 16;
                break;
            case -210:
                timeZone = 17;
                break;
            case -180:
                timeZone = 18;
                break;
            case -150:
                timeZone = 19;
                break;
            case -120:
                timeZone = 20;
                break;
            case -90:
                timeZone = 21;
                break;
            case -60:
                timeZone = 22;
                break;
            case -30:
                timeZone = 23;
                break;
            case 0:
                timeZone = 24;
                break;
            case 30:
                timeZone = 25;
                break;
            case 60:
                timeZone = 26;
                break;
            case 90:
                timeZone = 27;
                break;
            case 120:
                timeZone = 28;
                break;
            case 150:
                timeZone = 29;
                break;
            case 180:
                timeZone = 30;
                break;
            case 210:
                timeZone = 31;
                break;
            case 240:
                timeZone = 32;
                break;
            case 270:
                timeZone = 33;
                break;
            case 300:
                timeZone = 34;
                break;
            case 330:
                timeZone = 35;
                break;
            case 360:
                timeZone = 36;
                break;
            case 390:
                timeZone = 37;
                break;
            case 420:
                timeZone = 38;
                break;
            case 450:
                timeZone = 39;
                break;
            case 480:
                timeZone = 40;
                break;
            case 510:
                timeZone = 41;
                break;
            case 540:
                timeZone = 42;
                break;
            case 570:
                timeZone = 43;
                break;
            case 600:
                timeZone = 44;
                break;
            case 630:
                timeZone = 45;
                break;
            case 660:
                timeZone = 46;
                break;
            case 690:
                timeZone = 47;
                break;
            case 720:
                timeZone = 48;
                break;
            default:
                timeZone = 0;
        }
        data[14] = (byte) (timeZone);

        return data;
    }
    //  Profile 2 -- GPS Data
    private byte[] getProfile2_ancs(double walkStride, double runStride, boolean autoStride) {
        byte[] data = new byte[6];
        int i;
        data[0] = 0x02;
        i = (int) (walkStride * 100);
        data[1] = (byte) (i % 0x100);
        data[2] = (byte) (i / 0x100);
        i = (int) (runStride * 100);
        data[3] = (byte) (i % 0x100);
        data[4] = (byte) (i / 0x100);
        data[5] = (byte) ((autoStride) ? 0x00 : 0x80);
        return data;
    }

    // Profile 3
    private byte[] getProfile3_ancs(byte target) {
        byte[] data = new byte[2];
        data[0] = 0x03;
        data[1] = target;
        Log.d("GPS_ANCS_SDK", "10981 : getProfile3_ancs : data[0], data[1]  = " + String.format(Locale.US, "", data[0]) + "|" + String.format(Locale.US, "", data[1]));
        return data;
    }
    //    Profile 4
    private byte[] getProfile4_ancs(int DailyStep, int DailyDistance, int DailyCalories, int GoalType, boolean isStepAlarmOn) {
        byte[] data = new byte[11];
        int i;
        data[0] = 0x04;
        i = DailyDistance % 65536;
        data[1] = (byte) (i % 0x100);
        data[2] = (byte) (i / 0x100);
        data[3] = (byte) (DailyDistance / 65536);
        i = DailyCalories % 65536;
        data[4] = (byte) (i % 0x100);
        data[5] = (byte) (i / 0x100);
        data[6] = (byte) (DailyCalories / 65536);
        i = DailyStep % 65536;
        data[7] = (byte) (i % 0x100);
        data[8] = (byte) (i / 0x100);
        data[9] = (byte) (DailyStep / 65536);

        code:
        {

            if (isStepAlarmOn) {
                if (GoalType == 0) {
                    data[10] = 0x00;
                    break code;
                }
                if (GoalType == 1) {
                    data[10] = 0x01;
                    break code;
                }
                data[10] = 0x02;

            } else {

                if (GoalType == 0) {
                    data[10] = 0x70;
                    break code;
                }
                if (GoalType == 1) {
                    data[10] = 0x71;
                    break code;
                }
                data[10] = 0x72;

            }
        }
        return data;
    }

	/*
	 * Builds the byte packets that push notifications and wristband settings to a Bluetooth LE watch,
	 * and handles the watch disconnecting. Notifications wait in the shared ANCS_List and in the
	 * single pending phone_ancs_off entry. Nordic_ANCS drains them one packet every 100 ms on a
	 * Handler and then, if send_ancs_in_sync is set, calls SyncAllSetting. The Update* methods read
	 * values from Prefs, pass them to a getProfileN_ancs builder, and send the resulting array through
	 * SendInfoWB_ANCS using the GATT services of the static mBluetoothLeService, so that service must
	 * be set before any of them run.
	 */



    /**
     * Static, so every instance shares the one queue. Each entry is a map with the keys ID, Info,
     * Time, Date and Message, and the drain loop always takes index 0 first.
     */
    /**
     * HdlrANCS and AutoANCS are created together in Nordic_ANCS. The runnable keeps posting itself
     * on this handler until the queue is empty.
     */

    /**
     * send_ancs_in_progress blocks a second drain loop from starting while one is running.
     * send_ancs_in_sync asks for SyncAllSetting to run once the queue has drained.
     */
    /**
     * Holds at most one notification with the same keys as an ANCS_List entry. It is sent ahead of
     * the queue and cleared as soon as it is read.
     */


    /**
     * Starts the drain only when no drain is running and there is something to send. A call made
     * while a drain is running, or with nothing queued, only logs and returns.
     */
    private void Nordic_ANCS() {
        if (!send_ancs_in_progress && (ANCS_List.size() != 0 || !phone_ancs_off.isEmpty())) {
            // While this preference is true no drain starts, and send_ancs_in_progress stays
            // false, so a later call can still start one.
            if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                Log.d("GPS_ANCS_SDK", "11420 : Nordic_ANCS --> skip --> GPS19016_Firmware_Update_Go");
                return;
            }
            send_ancs_in_progress = true;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            HdlrANCS = new Handler();
            AutoANCS = new Runnable() {
                @Override
                public void run() {
                    Log.d("GPS_ANCS_SDK", "11488 : ANCS_List size | = phone_ancs_off = " + ANCS_List.size() + " | " + phone_ancs_off.isEmpty());

                    if (ANCS_List.size() > 0 || !phone_ancs_off.isEmpty()) {
                        int id;
                        String title;
                        String time;
                        String date;
                        String message;

                        // A pending notification from phone_ancs_off is sent before the queued ones
                        if (!phone_ancs_off.isEmpty()) {
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : ID = " + phone_ancs_off.get("ID"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Info = " + phone_ancs_off.get("Info"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Time = " + phone_ancs_off.get("Time"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Date = " + phone_ancs_off.get("Date"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Subj = " + phone_ancs_off.get("Message"));
                            // ID must parse as an int. The cast at data[2] keeps only its low 8
                            // bits, so an ID of 300 is sent as 44.
                            id = Integer.valueOf(phone_ancs_off.get("ID"));
                            title = phone_ancs_off.get("Info");
                            time = phone_ancs_off.get("Time");
                            date = phone_ancs_off.get("Date");
                            message = phone_ancs_off.get("Message");
                            // Clearing here means the next tick falls through to the queue. So
                            // each tick sends exactly one packet: the pending entry if there is
                            // one, otherwise the queue head.
                            phone_ancs_off.clear();
                        } else {
                            HashMap<String, String> first = ANCS_List.get(0);
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : ID = " + first.get("ID"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Info = " + first.get("Info"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Time = " + first.get("Time"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Date = " + first.get("Date"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Subj = " + first.get("Message"));
                            id = Integer.valueOf(first.get("ID"));
                            title = first.get("Info");
                            time = first.get("Time");
                            date = first.get("Date");
                            message = first.get("Message");
                            ANCS_List.remove(0);
                        }

                        int title_size = title.length();
                        int time_size = time.length();
                        int date_size = date.length();
                        int msg_size = message.length();
                        // Only the message is cut, to 32 characters. Title, time and date are sent
                        // in full, so the packet length still grows with them.
                        if (msg_size > 32) {
                            msg_size = 32;
                        }

                        // Packet: 22, 0, id, 1, title, 2, time, 3, date, 4, message, 0xFF
                        int total = title_size + 8 + time_size + date_size + msg_size;
                        byte[] data = new byte[total];
                        data[0] = (byte) 22;
                        data[1] = 0;
                        data[2] = (byte) id;
                        data[3] = 1;
                        int counter = 4;
                        for (int k = 0; k < title_size; k++) {
                            // Each char is cast to a byte, which keeps only its low 8 bits.
                            // Characters outside that range are not kept intact in the packet.
                            data[counter++] = (byte) title.charAt(k);
                        }
                        data[counter++] = 2;
                        for (int k = 0; k < time_size; k++) {
                            data[counter++] = (byte) time.charAt(k);
                        }
                        data[counter++] = 3;
                        for (int k = 0; k < date_size; k++) {
                            data[counter++] = (byte) date.charAt(k);
                        }
                        data[counter++] = 4;
                        for (int k = 0; k < msg_size; k++) {
                            data[counter++] = (byte) message.charAt(k);
                        }
                        // counter now points at the last slot, total - 1. The terminator fills it,
                        // so the array is filled with no gap.
                        data[counter] = -1;

                        Log.d("GPS_ANCS_SDK", "12462 : counter|title_size|time_size|date_size|msg_size = " + counter + "|" + title_size + "|" + time_size + "|" + date_size + "|" + msg_size);

                        StringBuilder builder = new StringBuilder(total);
                        for (int k = 0; k < total; k++) {
                            byte b = data[k];
                            // Writes each byte as hex for the log. A negative byte such as the -1
                            // terminator prints as FF, because Formatter treats a Byte by its
                            // unsigned 8-bit value under %X.
                            builder.append(String.format(Locale.US, "%2X", b) + " ");
                        }
                        Log.d("GPS_ANCS_SDK", "12472 : ancs_data : " + builder);
                        Debug_Logging("WB_ANCS_SDK 12473 : ancs_data : " + builder);
                        SendANCS_NewAnalogueLong_19016(mBluetoothLeService.getSupportGattServices(), data);
                    }

                    Log.d("GPS_ANCS_SDK", "12476 : Remain ANCS_List size = " + ANCS_List.size());
                    // The drain stops only when the queue is empty. A pending entry that arrives
                    // after this point needs another Nordic_ANCS call to be sent.
                    if (ANCS_List.size() == 0) {
                        send_ancs_in_progress = false;
                        try {
                            // Drops any copy of the runnable still queued, so no further tick runs
                            // after the flags are reset.
                            HdlrANCS.removeCallbacks(AutoANCS);
                        } catch (Exception e) {
                        }
                        // The sync request is used once here. SyncAllSetting then runs after the
                        // last notification packet has gone out.
                        if (send_ancs_in_sync) {
                            Log.d("GPS_ANCS_SDK", "11364 : Nordic_ANCS --> SyncAllSetting");
                            Debug_Logging("GPS_ANCS_SDK\t11365 : Nordic_ANCS --> SyncAllSetting");
                            send_ancs_in_sync = false;
                            SyncAllSetting();
                        }
                    } else {
                        send_ancs_in_progress = true;
                        // Another entry remains, so the same runnable is posted again 100 ms
                        // later. The queue drains at one packet per tick.
                        HdlrANCS.postDelayed(AutoANCS, 100);
                    }
                }
            };
            // The first tick also waits 100 ms. The method returns before its final log, which
            // only records the case where no drain was started.
            HdlrANCS.postDelayed(AutoANCS, 100);
            return;
        }
        Log.d("GPS_ANCS_SDK", "11415 : NO ANCS : send_ancs_in_progress | ANCS_List size = " + send_ancs_in_progress + " | " + ANCS_List.size() + " | " + phone_ancs_off.isEmpty());
    }

    /**
     * Tears down the link and then, unless the saved address is "---" or Bluetooth was turned off,
     * scans again for the same address. The error path also scans again, so a failed teardown
     * still leads to a reconnect attempt.
     */
    public void WristbandDisconnected() {
        Log.d("GPS_ANCS_SDK", "12439 : Wristband_Disconnected");
        // Clears the shared flag that marks a settings sync in progress, so a reconnect can start
        // a new one.
        AllSettingSyncing = false;

        StopImproveSpeed();
        try {
            if (mBluetoothLeService != null) {

                // Blocks the calling thread for 500 ms before disconnecting. On the main thread
                // this pauses the UI for that time.
                Thread.sleep(500);

                Log.d("GPS_ANCS_SDK", "12449 : disconnect(2) : isBond = "+isBond);
                Debug_Logging("WB_ANCS_SDK : 12450 : disconnect(2) : isBond = "+isBond);

                mBluetoothLeService.disconnect(2);
                // isBond guards the unbind so it happens only once. It is reset right after, so a
                // second disconnect skips unbindService.
                if(isBond) {
                    unbindService(mServiceConnection);
                    isBond = false;
                }

                Log.d("GPS_ANCS_SDK", " 12457 : WristbandDisconnected - ScanWristband() : " + GPS20_ConAdd + " WristbandConnected = false");
            } else {
                Log.d("GPS_ANCS_SDK", "12473 : mBluetoothLeService = null");
                Debug_Logging("WB_ANCS_SDK 12474 :  mBluetoothLeService = null");
            }
            WristbandConnected = false;

            Log.d("GPS_ANCS_SDK", "12584 : WristbandDisconnected : ConAdd|BTTurnOff = " + GPS20_ConAdd + "|"+BTTurnOff);
            Debug_Logging("GPS_ANCS_SDK\t12585 : WristbandDisconnected : ConAdd|BTTurnOff = " + GPS20_ConAdd + "|"+BTTurnOff);


            if (!("---".equals(GPS20_ConAdd)) && !BTTurnOff)
                ScanWristband(GPS20_ConAdd);


        } catch (Exception e) {
            Log.d("GPS_ANCS_SDK", "11318 : Fail - Wristband_Disconnected : ScanWristband() : " + GPS20_ConAdd + " WristbandConnected = false");
            Debug_Logging("GPS_ANCS_SDK\t11319 : Fail - Wristband_Disconnected");
            // Records the failure through Exclamation_Add with code 16, then continues to the same
            // reset and rescan as the normal path.
            Exclamation_Add(16, "======\nFailed Wristband Disconnected");

            WristbandConnected = false;

            if (!("---".equals(GPS20_ConAdd)) && !BTTurnOff) {
                ScanWristband(GPS20_ConAdd);
            }
        }
    }

    /**
     * The weight default is 8000. The imperial flag is the inverse of Setting_User_isMetric, so a
     * missing preference means metric. isNordicVersion is only logged here.
     */
    public void UpdateTimeDateAndWeightAndLastSeen() {
        Log.d("GPSWSDK", "12210 : isNordicVersion,weight,IsImperial,isTime = "
                +isNordicVersion+","
                + Prefs.getInt("GPS20_Setting_User_Weight", 8000)+","
                + (!Prefs.getBoolean("Setting_User_isMetric", true))+","
                + Prefs.getBoolean("Setting_Band_is_Time_Seen", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(
                Prefs.getInt("GPS20_Setting_User_Weight", 8000),
                !Prefs.getBoolean("Setting_User_isMetric", true),
                Prefs.getBoolean("Setting_Band_is_Time_Seen", false)));
    }

    public void UpdateStrides() {

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(

                Prefs.getInt("User_Band_Walk_Stride", 60),
                Prefs.getInt("User_Band_Run_Stride", 90),
                Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
    }

    /**
     * The one Setting_Band_is_Alarm_Step_On flag is passed for all three goals. The log prints it
     * three times for step, distance and calories.
     */
    public void UpdateDailyGoal() {

        Boolean isEnabled = Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);

        Log.d("GPS_ANCS_SDK", "12160 : AlarmStep/AlarmDistance/AlarmCalories =" + isEnabled + "|" + isEnabled + "|" + isEnabled);

        int personalGoal = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

        int Daily_Goal_Pedometer = Prefs.getInt("Setting_Band_Daily_Step", 10000);
        int Daily_Goal_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);
        int Daily_Goal_Calories = Prefs.getInt("Setting_Band_Daily_Calories", 3000);

        Log.d("GPS_ANCS_SDK", "11726 : S_D_C = " + Daily_Goal_Pedometer + "_" + Daily_Goal_Distance + "_" + Daily_Goal_Calories + "_" + personalGoal + "_" + isEnabled);
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4_ancs(

                Daily_Goal_Pedometer, Daily_Goal_Distance, Daily_Goal_Calories, personalGoal, isEnabled));
    }

    public void UpdateOthers() {
        Log.d("GPS_ANCS_SDK", "10927 : Update Others : Left_Hand|AutoTilt|BeepOn = "
                + Prefs.getBoolean("Setting_Band_is_Left_Hand", true)+"|"
                + Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false)+"|"
                + Prefs.getBoolean("Setting_Band_is_Beep_On", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(

                Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false),
                Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
    }

    public void UpdateHeightGenderAge() {
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(
                Prefs.getBoolean("Setting_User_isMale", true),
                Prefs.getInt("GPS20_Setting_User_Height", 180),
                Prefs.getInt("GPS20_Watch_Personal_Age", 38),
                Prefs.getInt("GPS20_Setting_User_Birthyear", 1980)));
    }

    /**
     * Sends the lap distance as a single byte, together with the auto-lap switch.
     */
    public void GPS20_UpdateAutoLap() {
        Log.d("GPS_ANCS_SDK", "10957 : GPS20_UpdateAutoLap : "
                + Prefs.getInt("Setting_GPS20_Lap_Distance", 10)+"|"
                + Prefs.getBoolean("Setting_GPS20_Auto", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile28_ancs(
                Prefs.getInt("Setting_GPS20_Lap_Distance", 10),
                Prefs.getBoolean("Setting_GPS20_Auto", false)));
    }

    /**
     * The default row order is 1, 2, 7, 5, 10, 6, 8, 0, 9 for rows 1 to 9. Each value goes out as
     * one byte in that order.
     */
    public void WristBand_ANCS_RowDisplay() {

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile27_ancs(
                Prefs.getInt("Row_1_Workout_Display", 1),
                Prefs.getInt("Row_2_Workout_Display", 2),
                Prefs.getInt("Row_3_Workout_Display", 7),
                Prefs.getInt("Row_4_Workout_Display", 5),
                Prefs.getInt("Row_5_Workout_Display", 10),
                Prefs.getInt("Row_6_Workout_Display", 6),
                Prefs.getInt("Row_7_Workout_Display", 8),
                Prefs.getInt("Row_8_Workout_Display", 0),
                Prefs.getInt("Row_9_Workout_Display", 9)));
    }

    public void UpdateAutoSleep() {
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(
                Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false),
                Prefs.getInt("User_Band_Sleep_Hour", 23),
                Prefs.getInt("User_Band_Sleep_Minute", 0),
                Prefs.getInt("User_Band_Wake_Hour", 7),
                Prefs.getInt("User_Band_Wake_Minute", 0)));
    }

    /**
     * Packs the left-hand, tilt and beep flags into one byte through BitOperation.SetBit, in the
     * argument order shown with the fourth bit fixed at 1. The packet is 8, 4, setting.
     */
    private byte[] getProfile8_ancs(boolean Left, boolean Tilt, boolean TrackBeat) {

        byte setting = (byte) 0x00;
        setting = BitOperation.SetBit(setting, (Left) ? 1 : 0, (Tilt) ? 1 : 0, (TrackBeat) ? 1 : 0, 1, 0, 0, 0, 0);
        byte[] data = new byte[]{(byte) 8, (byte) 04, setting};
        return data;
    }

    /**
     * Height is scaled by 100 and sent low byte first. For 180, that gives 18000, which becomes
     * data[1] = 80 and data[2] = 70, since 70 * 256 + 80 = 18000. The birth year is sent as an
     * offset from 1900, so 1980 becomes 80.
     */
    private byte[] getProfile13_ancs(boolean isMale, int height, int Age, int Birthday) {

        byte[] data = new byte[6];
        data[0] = (byte) 13;
        height *= 100;
        data[1] =    (byte) (height % 256);
        data[2] =    (byte) (height / 256);
        data[3] =   (byte) ((isMale)? 1 : 0);
        data[4] =   (byte) (Age);
        data[5] =   (byte) (Birthday - 1900);

        Log.d("GPS_ANCS_SDK", "10555 : getProfile13_ancs : data[0..5] = " +(int) data[0]+"|" + (int)data[1]+"|" + (int)data[2]+"|" + (int)data[3]+"|" + (int)data[4]+"|" + (int)data[5]);

        return data;
    }

    /**
     * The enable flag is inverted: true sends 0 and false sends 1. The last byte is always 0.
     */
    private byte[] getProfile22_ancs(boolean enable, boolean heartbeat, boolean bet, boolean traking, boolean autowl, boolean phone, boolean sedentary, boolean isImperial) {

        byte setting = (byte) 0x00;
        setting = BitOperation.SetBit(setting, (heartbeat) ? 1 : 0, (bet) ? 1 : 0, (traking) ? 1 : 0, (autowl) ? 1 : 0, (phone) ? 1 : 0, (sedentary) ? 1 : 0, (isImperial) ? 1 : 0, 0);
        byte[] data = new byte[]{(byte) 22, (byte)((enable)?0:1),setting, 0};

        return data;
    }

    private byte[] getProfile25_ancs(boolean enable) {

        // The second byte is always 6. Only the third byte changes, set to 1 for enable and 0
        // otherwise.
        byte[] data = new byte[]{(byte) 25, 6, 0};

        if (enable) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        Log.d("GPS_ANCS_SDK", "8050 : getProfile25_ancs : = " +(int) data[0]+"|" + (int)data[1]+"|" + (int)data[2]);

        return data;
    }

    /**
     * The limits Upper, Lower and Max are each cast to one byte, so values above 255 wrap. The
     * first three bit values are fixed at 0 before the five alert flags.
     */
    private byte[] getProfile23_ancs(int Upper, int Lower, int Max, boolean isMaxHrtNotifyEnabled, boolean isLowerHrtNotifyEnabled,
                                     boolean isUpperHrtNotifyEnabled, boolean isAudibleAlertEnabled ,
                                     boolean isVibrationAlertEnabled, int heartRateProfile) {
        byte setting = (byte) 0x00;
        setting = BitOperation.SetBit(setting,0, 0, 0,
                isMaxHrtNotifyEnabled?1:0, isLowerHrtNotifyEnabled?1:0, isUpperHrtNotifyEnabled?1:0,
                isAudibleAlertEnabled?1:0, isVibrationAlertEnabled?1:0
        );
        byte[] data = new byte[]{(byte) 23, (byte) Upper, (byte) Lower, (byte) Max, setting,(byte)heartRateProfile};
        Log.d("GPS_ANCS_SDK", "11196 : HRM Setting : up,low,max,isUpper,isLower,isMax,isAudible,isVisual,hrProfile = " + Upper+" "+ Lower+" "+Max+" "+isMaxHrtNotifyEnabled+" "+isLowerHrtNotifyEnabled+" "+isUpperHrtNotifyEnabled+" "+isAudibleAlertEnabled+" "+isVibrationAlertEnabled + " "+heartRateProfile);
        return data;
    }

    private byte[] getProfile27_ancs(int Row_1, int Row_2, int Row_3, int Row_4,
                                     int Row_5, int Row_6, int Row_7,
                                     int Row_8, int Row_9) {

        byte[] data = new byte[]{(byte) 27, (byte) Row_1, (byte) Row_2, (byte) Row_3, (byte) Row_4,
                (byte) Row_5, (byte) Row_6, (byte) Row_7, (byte) Row_8, (byte) Row_9};
        Log.d("GPS_ANCS_SDK", "11256 : getProfile27_ancs : row display[0..4] = " + (int)data[0] + "|" + (int)data[1] + "|" + (int)data[2] + "|" + (int)data[3] + "|" + (int)data[4]
                + "|" + (int)data[5] + "|" + (int)data[6] + "|" + (int)data[7] + "|" + (int)data[8] + "|" + (int)data[9]);

        return data;
    }

    /**
     * The interval is cast to one byte, so 10 is sent as 10 and 266 would also be sent as 10.
     */
    private byte[] getProfile28_ancs(int interval, boolean isAutoLapEnabled) {

        byte[] data = new byte[]{(byte) 28, (byte) (interval), 0};

        if (isAutoLapEnabled) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        Log.d("GPS_ANCS_SDK", "11230 : Lap[0..2] = " + (int)data[0] + "|" + (int)data[1] + "|" + (int)data[2]);
        return data;
    }

    /**
     * Builds a two-byte packet whose second byte is 1 for a lap reset and 0 otherwise.
     */
    private byte[] getProfile29_ancs(boolean isLapReset) {

        byte[] data = new byte[]{(byte) 29, 0};
        if (isLapReset) {
            data[1] = 1;
        } else {
            data[1] = 0;
        }
        return data;
    }

    /**
     * Shows a Toast with the three values only when DEBUG_Show_Toast is set. This needs a thread
     * that can show UI.
     */
    private byte[] getRequest10_ancs(int time, int latency, int timeout) {
        if (Prefs.getBoolean("DEBUG_Show_Toast", false))
            Toast.makeText(getApplicationContext(), "ANCS : interval=" + time
                    +"\nlatency="+latency
                    +"\ntimeout="+timeout, Toast.LENGTH_SHORT).show();
        // Each value is split into two bytes, low byte first. For example, time 400 becomes 144
        // and 1, since 1 * 256 + 144 = 400. Values of 65536 or more lose their high bits.
        byte data[] = new byte[]{(byte) 13, (byte) (time % 256), (byte) (time / 256), (byte) (latency % 256), (byte) (latency / 256), (byte) (timeout % 256), (byte) (timeout / 256)};
        return data;
    }

	/*
	 * Drives a GPS watch over Bluetooth LE by turning stored preferences into settings packets and
	 * running several timed request sequences. The settings methods read SharedPreferences, build a
	 * profile payload and send it through the shared BLE service. The flash read is a loop: each reply
	 * passed to FlashUpdateProcess is buffered until an "FF FF" record arrives, then written to a hex
	 * file and answered with a request for the next address, with a 10 s watchdog per request. The
	 * AGPS methods poll every 5 s on the static BanAGPSOption flag, which RetrieveWatchBlox's 30 s
	 * timeout clears again.
	 */


    /**
     * Read by every method; it must be set before any of them runs, because none of them checks it
     * for null.
     */
    /**
     * Static, so every instance shares it; it is set just before each kind of request goes out:
     * 0x2B for delete, 0x0B for flash reads, 0x4B for the blox retrieval.
     */
    /**
     * Static gate shared by the AGPS polls: while true they keep waiting, and the first poll that
     * sees it false sets it back to true before going on.
     */
    /**
     * Cancel flags checked inside the delayed runnables, so a callback that is already queued does
     * nothing once its flag is true.
     */
    /**
     * Flash_Address is the next flash address to request and goes up by one per request;
     * Blox_MaxAddress is loaded from "blox_filesize".
     */

    public void UpdateLoggingSetting_HeartRate() {

        int startHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int startminute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        int endhour = Prefs.getInt("User_Band_Span_End_Hour", 18);
        int endminute = Prefs.getInt("User_Band_Span_End_Minute", 0);

        // A switched-off time span is sent as all zeros, the same form used for an empty span
        // below.
        if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
            startHour = 0;
            startminute = 0;
            endhour = 0;
            endminute = 0;
        }

        // Equal start and end times would give a zero-length window, so it is sent as all zeros
        // too, e.g. 08:00 to 08:00 becomes 00:00 to 00:00.
        if (startHour == endhour && startminute == endminute) {
            startHour = 0;
            startminute = 0;
            endhour = 0;
            endminute = 0;
        }

        // The profile takes minute before hour for each end, which is why the order here is
        // startminute, startHour, endminute, endhour.
        SendInfoWB_ANCS(
                mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(
                        Prefs.getBoolean("Setting_Band_is_logging_On", true),
                        Prefs.getInt("User_GPS19016_HeartRate_Interval", 4),
                        startminute, startHour, endminute, endhour));
    }

    public void UpdateSystemSetting() {

        // Builds a bit mask: 0x04 for 24-hour time, 0x10 for clock sync, 0x20 for DST, 0x40 always
        // set, 0x80 for DD/MM/YY.
        int is_24ts = 0;

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            is_24ts = is_24ts + (byte) 0x04;
        }

        if(Prefs.getBoolean("Setting_GPS20_Sync_Clock",false))
            is_24ts = is_24ts + (byte) 0x10;

        if(Prefs.getBoolean("Setting_GPS20_DST",false))
            is_24ts = is_24ts + (byte) 0x20;

        is_24ts = is_24ts + (byte) 0x40;

        // (byte) 0x80 is -128, so this adds a negative value; the final byte cast still yields the
        // intended bits, e.g. 0x04 + 0x40 - 128 = -60, which casts to 0xC4.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
            is_24ts = is_24ts + (byte) 0x80;

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile3_ancs((byte) is_24ts));
    }

    public void UpdateAlertSetting_HeartRate() {

        boolean is_alert = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        boolean is_not_alert = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        boolean is_alert_repeat = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

        // Scaled by 10 so the percentage is applied before the integer division: 180 * 10 = 1800,
        // 1800 * 0.65 = 1170, 1170 / 10 = 117 upper; 1800 * 0.5 = 900 / 10 = 90 lower.
        int maxheartrate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
        // With a profile value outside 0 to 3, both zones keep this scaled value, for example
        // 1800.
        int upperzone = maxheartrate;
        int lowerzone = maxheartrate;

        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            upperzone = (int) (maxheartrate * 0.65) / 10;
            lowerzone = (int) (maxheartrate * 0.5) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
            upperzone = (int) (maxheartrate * 0.75) / 10;
            lowerzone = (int) (maxheartrate * 0.55) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
            upperzone = (int) (maxheartrate * 0.8) / 10;
            lowerzone = (int) (maxheartrate * 0.65) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
            upperzone = Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144);
            lowerzone = Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108);
        }

        // Restored to plain bpm before sending, since the scaled value above only served the zone
        // arithmetic.
        maxheartrate = Prefs.getInt("Setting_Maximun_HeartRate", 180);

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile23_ancs(
                        upperzone,
                        lowerzone,
                        maxheartrate,
                        is_alert_repeat,
                        is_alert_repeat,
                        is_alert,
                        is_not_alert && Prefs.getBoolean(
                                "Setting_Band_is_audible_On", false),
                        is_not_alert && Prefs.getBoolean(
                                "Setting_Band_is_is_visual_On", false),
                        Prefs.getInt("User_WB_HeartRate_Profile", 0)));
    }

    public void DisplayMode() {
        Log.d("GPS_ANCS_SDK",
                "10084 : Display Mode : "
                                + Prefs.getBoolean(
                                        "Setting_Display_Mode_Inversion", true)
                );

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile25_ancs(Prefs.getBoolean(
                        "Setting_Display_Mode_Inversion", true)));
    }

    public void DeleteGPSAllSession() {
        Log.d("GPSWSDK", "2009 : DeleteGPSAllSession ");
        // The delete command is the single byte 0x43; CompletedGPSSession follows 500 ms later,
        // whatever the watch has replied by then.
        PointerAddress = 0x2B;
        byte[] data = { (byte) 0x43 };

        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                data);

        mDelay_RetrieveSessionInfo = new Handler();
        mDelay_RetrieveSessionInfo.postDelayed(new Runnable() {

            @Override
            public void run() {
                CompletedGPSSession();
            }
        }, 500);
    }

    public void RetrieveAGPS() {
        Log.d("GPSWSDK", "2039 : === RetrieveAGPS() === : BanAGPSOption = "
                + BanAGPSOption);
        // Cleared so the new poll runs; setting it true later makes any queued poll just log
        // "Passed".
        AutoAGPSOption_off = false;

        HdlrAPSOption = new Handler();
        AutoAGPSOption = new Runnable() {
            @Override
            public void run() {
                if (AutoAGPSOption_off) {
                    Log.d("GPSWSDK", "2049 : RetrieveAGPS : Passed");
                } else {
                    // Moves on only after BanAGPSOption has been released, then claims it again at
                    // once so a second poll cannot start the blox retrieval too.
                    if (!BanAGPSOption) {
                        AutoAGPSOption_off = true;
                        BanAGPSOption = true;
                        RetrieveWatchBlox();
                    } else {
                        Log.d("GPSWSDK", "2057 : RetrieveAGPS : Waiting");
                        if(Prefs.getBoolean("DEBUG_Show_Toast", false))
                            Toast.makeText(getApplicationContext(),
                                    "Waiting for watch uBlox ... ", Toast.LENGTH_SHORT).show();
                        // Re-posts itself, so it keeps waiting in 5 s steps until the gate opens
                        // or AutoAGPSOption_off is set.
                        HdlrAPSOption.postDelayed(AutoAGPSOption, 5000);
                    }
                }
            }
        };

        HdlrAPSOption.postDelayed(AutoAGPSOption, 100);
    }

    public void FlashM3Update() {
        Log.d("GPS_ANCS_SDK",
                "12703 : === FlashM3Uupdate() === :");
        // These preferences hold the update state: the update is marked in progress, method 3 is
        // chosen, and Flash_Address restarts at 0 so FlashUpdateProcess reads from the first
        // address.
        Prefs.edit().putBoolean("Handle_Register_Update", true).apply();
        Prefs.edit().putInt("Handle_Flash_method", 3).apply();
        Flash_Address = 0x00;
        WristbandDisconnected();
    }

    public void FlashUpdateProcess(String RecevedData) {
        // Every reply is buffered; the buffer is dropped on a start record and after each request,
        // so it holds only the records for one address.
        ReceivedData_Summary.add(RecevedData);
        boolean isStart = false;
        int FlashMethod = Prefs.getInt("Handle_Flash_method", 0);

        // A start record cancels any pending watchdog and sends the request for the current
        // Flash_Address without writing anything.
        if (RecevedData.startsWith("01 01 01 01 01 01")) {
            ReceivedData_Summary = new ArrayList<String>();
            try {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
            } catch (Exception ignore) {}
            isStart = true;
        } else if (RecevedData.startsWith("FF FF")) {
            try {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
            } catch (Exception ignore) {}

            // Flash_Address is 1 only on the reply to the first request (address 0), so each read
            // starts with a new file.
            if (Flash_Address == 1) {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/GPS_flash_data.hex");
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d("GPS_ANCS_SDK",
                                "12775 : delete : GPS_flash_data.hex");
                    }
                }
            }

            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/GPS_flash_data.hex");

                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException ignore) {
                    }
                }

                // Opened in append mode, so each address's bytes are added after the ones before.
                OutputStream out = new FileOutputStream(Environment
                        .getExternalStorageDirectory().getPath()
                        + "/GPS_flash_data.hex", true);

                byte[] buf = new byte[32];
                int k = 0;
                int j = 0;

                // Records are space-separated hex byte pairs, three characters per byte.
                // Characters 9-10 (byte 3) and 6-7 (byte 2) form the payload length, high byte
                // first; e.g. "xx xx 20 00 ..." gives 0x0020 = 32.
                int tempdigtal0 = Integer.parseInt(ReceivedData_Summary.get(0)
                        .charAt(9)
                        + ""
                        + ReceivedData_Summary.get(0).charAt(10)
                        + ""
                        + ReceivedData_Summary.get(0).charAt(6)
                        + ReceivedData_Summary.get(0).charAt(7), 16);

                // The first record's payload starts at byte 4 (character 12); each pass takes one
                // byte and counts it in j.
                for (int i = 0; i + 12 < ReceivedData_Summary.get(0).length() - 1; i = i + 3) {
                    buf[k] = (byte) Integer.parseInt(ReceivedData_Summary.get(
                            0).charAt(i + 12)
                            + ""
                            + ReceivedData_Summary.get(0).charAt(i + 13), 16);
                    j = j + 1;
                    k = k + 1;
                }

                out.write(buf, 0, k);

                // Stops before the last record, which is the "FF FF" record added at the top of
                // this method.
                for (int i = 1; i < ReceivedData_Summary.size() - 1; i++) {
                    k = 0;
                    // Later records carry payload from byte 2 (character 6).
                    for (int m = 0; m + 6 < ReceivedData_Summary.get(i)
                            .length() - 2; m = m + 3) {
                        int tempdigtal1m = Integer.parseInt(ReceivedData_Summary
                                .get(i).charAt(m + 6)
                                + ""
                                + ReceivedData_Summary.get(i).charAt(
                                m + 7), 16);
                        j = j + 1;

                        // Bytes past the declared length are dropped, so padding in the last
                        // record is never written to the file.
                        if (j <= tempdigtal0) { // control 0xFF 0xFF
                            buf[k] = (byte) tempdigtal1m;
                            k = k + 1;
                        }
                    }
                    out.write(buf, 0, k);
                }

                out.flush();
                out.close();
            } catch (Exception ignore) {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
                Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
                Prefs.edit().putString("Register_Update_Result", "Flash reading failed").apply();
                Prefs.edit().putInt("Handle_Flash_method", 0).apply();
                Log.d("GPS_ANCS_SDK",
                        "12854 : disconnect(32)");
                Debug_Logging("WB_ANCS_SDK : 12855 : disconnect(32)");
                mBluetoothLeService.disconnect(32);

                return;
            }

            // && binds tighter than ||. Flash_Address is already one past the address just read,
            // so methods 1 and 2 end after address 0xFE and method 3 ends after address 0x1FF.
            if (FlashMethod < 3 && Flash_Address == 0xff || FlashMethod == 3
                    && Flash_Address > 0x1ff) {
                Flash_Address = 0;
                isStart = false;
                Log.d("GPS_ANCS_SDK",
                        "12865 : FlashUpdateProcess : End");
                Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
                Prefs.edit().putString("Register_Update_Result", "Completed").apply();
                Prefs.edit().putInt("Handle_Flash_method", 0).apply();
                String strTmp = Prefs.getString("Register_Update_Result", "----");
                Send_Status_flash(strTmp);
                CompletedGPSSession();
            } else {
                // Any other address goes on to request the next one below.
                isStart = true;
            }
        }

        if (isStart) {
            // Progress is shown on every second address to limit the number of toasts.
            if (Flash_Address % 2 == 0) {
                String strTmp = "";

                if (FlashMethod == 1)
                    strTmp = "Flash Address Method 1 : 0x"
                            + String.format(Locale.US, "%02X", Flash_Address);
                else if (FlashMethod == 2)
                    strTmp = "Flash Address Method 2 : 0x"
                            + String.format(Locale.US, "%02X", Flash_Address);
                else if (FlashMethod == 3)
                    strTmp = "Flash Address Method 3 : 0x"
                            + String.format(Locale.US, "%03X", Flash_Address);
                Toast.makeText(getApplicationContext(), strTmp,
                        Toast.LENGTH_SHORT).show();
            }

            PointerAddress = 0x0B;
            // Each request is 0x0B 0x00 0x04 followed by the address and address + 1. Methods 1
            // and 2 send one byte each, so the address is cut to its low 8 bits.
            byte[] data = null;
            ReceivedData_Summary = new ArrayList<String>();

            if (FlashMethod == 1) {
                data = new byte[6];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                data[3] = (byte) Flash_Address;
                data[4] = (byte) (Flash_Address + 1);
                data[5] = (byte) 0x00;
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            } else if (FlashMethod == 2) {
                data = new byte[7];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                data[3] = (byte) Flash_Address;
                data[4] = (byte) (Flash_Address + 1);
                data[5] = (byte) 0x00;
                data[6] = (byte) 0x00;
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]) + " "
                                + String.format(Locale.US, "%02X", data[6]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            } else if (FlashMethod == 3) {
                data = new byte[8];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                // Method 3 splits the address into low and high bytes: 0x1A5 gives 0xA5, 0xA6 at
                // bytes 3 and 4 and 0x01, 0x01 at bytes 6 and 7.
                data[3] = (byte) (Flash_Address % 256);
                data[4] = (byte) ((Flash_Address + 1) % 256);
                data[5] = (byte) 0x00;
                data[6] = (byte) (Flash_Address / 256);
                data[7] = (byte) ((Flash_Address + 1) / 256);
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]) + " "
                                + String.format(Locale.US, "%02X", data[6]) + " "
                                + String.format(Locale.US, "%02X", data[7]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            }

            // Moved past the address just requested, which is what the end test and the file-reset
            // test above expect.
            Flash_Address = Flash_Address + 1;
            AutoFlashOption_off = false;

            // Watchdog: if no start or "FF FF" record clears AutoFlashOption_off within 10 s, the
            // run is handed to WristbandDisconnected.
            HdlrFlashOption = new Handler();
            AutoFlashOption = new Runnable() {
                @Override
                public void run() {
                    if (AutoFlashOption_off) {
                        Log.d("GPS_ANCS_SDK",
                                "13019 : RegisterUpdateProcess : Passed");
                    } else {
                        try {
                            // Marks this watchdog as used and clears its handler so it cannot fire
                            // again.
                            AutoFlashOption_off = true;
                            HdlrFlashOption.removeCallbacksAndMessages(null);
                        } catch (Exception ignore) {}
                        Log.d("GPS_ANCS_SDK",
                                "13032 : FlashUpdateProcess : WristbandDisconnected()");
                        WristbandDisconnected();
                    }
                }
            };

            HdlrFlashOption.postDelayed(AutoFlashOption, 10000);
        }
    }

    public void RetrieveWatchBlox() {
        Log.d("GPSWSDK", "2067 : === Retrieve Blox file : Change Interval 6 ===");

        // Blox_MaxAddress holds the file size read here, while the request below works in 4-byte
        // packets.
        Blox_MaxAddress = Prefs.getInt("blox_filesize", 0);

        mDelay_RetrieveuBloxFile = new Handler();
        mDelay_RetrieveuBloxFile.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("GPSWSDK", "1928 : === Retrieve Blox file ===");

                int packet_maxaddress = 0;
                int blox_filesize = Prefs.getInt("blox_filesize", 0);

                // Packet count is the file size divided by 4, rounded up: 1000 bytes gives 250 and
                // 1001 gives 251.
                if (blox_filesize % 4 == 0) {
                    packet_maxaddress = (blox_filesize / 4);
                } else {
                    packet_maxaddress = (blox_filesize / 4) + 1;
                }

                Log.d("GPSWSDK",
                        "1937 : === Retrieve Blox file === : filesize is "
                                + Prefs.getInt("blox_filesize", 0));

                Log.d("GPSWSDK",
                        "1938 : === Retrieve Blox file === : filesize/4 is "
                                + packet_maxaddress);

                BloxReceivedData.clear();
                BloxReceivedData = new ArrayList<String>();

                PointerAddress = 0x4b;
                // The packet count goes low byte first: 250 is sent as 0xFA, 0x00, and 300 as
                // 0x2C, 0x01.
                byte[] temp = {

                        (byte) 0x0B,
                        (byte) (packet_maxaddress % 256),
                        (byte) (packet_maxaddress / 256),
                        (byte) 0xD6,
                        (byte) 0xF6,
                        (byte) 0x00,
                        (byte) 0x00
                };

                SendRequestWristband(
                        mBluetoothLeService.getSupportGattServices(), temp);
            }

        }, 300);

        // Timeout for the whole blox transfer, unless mDelay_compare_off has been set to true
        // within 30 s.
        mDelay_compare_off = false;
        mDelay_compare_Data = new Handler();
        mDelay_compare_Data.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mDelay_compare_off) {
                    // On timeout the operation is reported as having no file, the
                    // ublox_file_operation flag is cleared, and the AGPS gate is reopened so a
                    // waiting poll can continue.
                    Send_Status_ublox("uBlox files not match : No file");
                    Log.d("GPS_ANCS_SDK",
                            "12737 : uBlox files not match");
                    Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                    AutoAGPSOption_off = true;
                    BanAGPSOption = false;
                    try {
                        HdlrAPSOption.removeCallbacksAndMessages(null);
                    } catch (Exception ignore) {}
                } else {
                    Log.d("GPS_ANCS_SDK", "1975 : mDelay_compare_off : return");
                }

            }
        }, 30000);

    }

    public void UploadAGPS() {
        Log.d("GPSWSDK", "12422 : === UploadAGPS() === : BanAGPSOption = "
                + BanAGPSOption);
        // Same 5 s poll as RetrieveAGPS, but once the gate opens it closes the session instead of
        // retrieving the blox file.
        AutoAGPSOption_off = false;

        HdlrAPSOption = new Handler();
        AutoAGPSOption = new Runnable() {
            @Override
            public void run() {
                if (AutoAGPSOption_off) {
                    Log.d("GPSWSDK", "2456 : UploadAGPS : Passed");
                } else {
                    if (!BanAGPSOption) {
                        AutoAGPSOption_off = true;
                        BanAGPSOption = true;
                        CompletedGPSSession();
                    } else {
                        Log.d("GPSWSDK", "2164 : Waiting");
                        if(Prefs.getBoolean("DEBUG_Show_Toast", false))
                            Toast.makeText(getApplicationContext(),
                                    "Waiting for upload uBlox ... ", Toast.LENGTH_SHORT).show();
                        HdlrAPSOption.postDelayed(AutoAGPSOption, 5000);
                    }
                }
            }
        };

        HdlrAPSOption.postDelayed(AutoAGPSOption, 100);
    }











	public void CompletedGPSSession() {
		Log.d("GPS_ANCS_SDK", "13158 : === CompletedGPSSession ===");
		boolean GreenLed_ON = false;
		if (Prefs.getBoolean("Handle_Register_Update", false) && Flash_Address != 0) {
			Flash_Address = Flash_Address - 1;
			Log.d("GPS_ANCS_SDK", "13162 : Continues Flash Adress = " + Flash_Address);
			PointerAddress = 0x0B;
			FlashUpdateProcess("");

		} else {
			try {
				String mgaoffline_filename = "mgaoffline_raw.ubx";
				File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mgaoffline_filename);
				if (f.exists()) {
		    		int content,filesize = 0;
		        	Prefs.edit().putInt("blox_filesize", 0).apply();
		        	InputStream instream = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/" + mgaoffline_filename);
		    		byte[] buffer = new byte[1024];
		    		// count the file size by reading it through
		    		while((content = instream.read(buffer)) != -1) {
		    			filesize = filesize + content;
		    		}
		    		Prefs.edit().putInt("blox_filesize", filesize).apply();
		    		GreenLed_ON = true;
			    }  else {
			    	if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "No " + mgaoffline_filename, Toast.LENGTH_SHORT).show(); }
			    }
			} catch (Exception e) {
				Log.i("", "exception=" + e);
				Log.d("GPS_ANCS_SDK", "13007 : ERROR");
				Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
				BanAGPSOption = false;
				AutoAGPSOption_off = true; HdlrAPSOption.removeCallbacksAndMessages(null);
			}

			if (Prefs.getBoolean("Debug_Mode", false)) {
				if (Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false)) {
					Log.d("GPS_ANCS_SDK", "12437 : CompletedGPSSession :  DEBUG_compulsory_ublox_upload = true");
				} else if (Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
					GreenLed_ON = false;
				}
			}

			if (GreenLed_ON) {
				Blox_MaxAddress = Prefs.getInt("blox_filesize", 0);
				Log.d("GPS_ANCS_SDK", "13421 : Blox_MaxAddress = " + Blox_MaxAddress);

				PointerAddress = 0x49;
				Blox_BufferPage = -1;
				BloxReceivedData.clear();
				BloxReceivedData = new ArrayList<String>();


				byte[] toSend = new byte[5];
				toSend[0] = (byte) 0x49;
				toSend[1] = (byte) (Blox_MaxAddress % 256);
				toSend[2] = (byte) (Blox_MaxAddress / 256);
				toSend[3] = (byte) 0;
				toSend[4] = (byte) 0;
				Log.d("GPS_ANCS_SDK", "12915 : UpdateBlox = " + MsgSend(toSend));
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

                               Retry_Dummy = 0;
                               Battery_Dummy = true;
				AutoDummy_off = false;
				HdlrDummy = new Handler();
				AutoDummy = new Runnable() {
					public void run() {
						if (AutoDummy_off) {
							Log.d("GPS_ANCS_SDK", "12928 : Blox_MaxAddress : Passed");
							return;
						} else {
							Retry_Dummy++;
							if (Retry_Dummy < 5) {
                                                               Log.d("GPS_ANCS_SDK", "12933 : ++++++++++++++++++++++++++++++ Blox_MaxAddress : Retry_Dummy -> AskWatchBattery");
                                                               SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
								HdlrDummy.postDelayed(AutoDummy, 5000);
							} else {
								Log.d("GPS_ANCS_SDK", "12937 : Blox_MaxAddress Timeout > 10s");
                                                               try { HdlrDummy.removeCallbacksAndMessages(null); AutoDummy_off = true; } catch (Exception e) {}
								RetrieveDataSummary();
							}
						}
					}
				};
				HdlrDummy.postDelayed(AutoDummy, 5000);

			} else {
				Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
				AutoAGPSOption_off = true; BanAGPSOption = false;
                               try { HdlrAPSOption.removeCallbacksAndMessages(null); } catch (Exception e) {}
				RetrieveDataSummary();
			}
		}
	}

	public void WatchList(String Items) {
		String Watch_Command, List_15 = "----", List_14 = "----", List_13 = "----", List_12 = "----", List_11 = "----", List_10 = "----", List_9 = "----", List_8 = "----", List_7 = "----", List_6 = "----", List_5 = "----", List_4 = "----", List_3 = "----", List_2 = "----";
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String Date_Txt = sdf.format(Calendar.getInstance().getTime());


		Watch_Command = Prefs.getString("Watch_List_14", List_15);
		Prefs.edit().putString("Watch_List_15", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_13", List_14);
		Prefs.edit().putString("Watch_List_14", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_12", List_13);
		Prefs.edit().putString("Watch_List_13", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_11", List_12);
		Prefs.edit().putString("Watch_List_12", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_10", List_11);
		Prefs.edit().putString("Watch_List_11", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_9", List_10);
		Prefs.edit().putString("Watch_List_10", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_8", List_9);
		Prefs.edit().putString("Watch_List_9", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_7", List_8);
		Prefs.edit().putString("Watch_List_8", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_6", List_7);
		Prefs.edit().putString("Watch_List_7", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_5", List_6);
		Prefs.edit().putString("Watch_List_6", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_4", List_5);
		Prefs.edit().putString("Watch_List_5", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_3", List_4);
		Prefs.edit().putString("Watch_List_4", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_2", List_3);
		Prefs.edit().putString("Watch_List_3", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_1", List_2);
		Prefs.edit().putString("Watch_List_2", Watch_Command).apply();
		Watch_Command = Date_Txt + " " + Items;
		Prefs.edit().putString("Watch_List_1", Watch_Command).apply();
	}

	public void DeleteTempGPSDatabase() {
		if (!"---".equals(GPS20_ConAdd)) {
			Log.d("GPS_ANCS_SDK", "12340 : DeleteTempGPSDatabase");
			Debug_Logging("GPSWSDK 2002 : DeleteTempGPSDatabase");
	        db.DeleteGPSSecondAllData();
			db.DeleteGPSLapAllData();
			db.DeleteGPSSummaryAllData();
		}
	}


	public void StartFirmwareUpdate_19016() {
		try {
			Log.d("GPS_ANCS_SDK", "12611 : StartFirmwareUpdate_19016");
			Debug_Logging("GPS_ANCS_SDK\t12612 : StartFirmwareUpdate_19016");

			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", true).apply();
			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Restart", false).apply();
			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Disconnect", true).apply();
			Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", true).apply();
			Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", "---").apply();


			Log.d("GPS_ANCS_SDK", "12674 : StartFirmwareUpdate_19016 : DeviceVersion = " + DeviceVersion);
			if (DeviceVersion > 425) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "");
						byte[] sendcommand = new byte[]{};
                                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 100);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 19 F2 01");
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{});
					}
				}, 300);

			} else {


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "");
						byte[] toSend = new byte[]{};
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), toSend);
					}
				}, 100);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 10 21 30 00 20 01 00");
						byte[] sendcommand = new byte[]{};
                                               SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 300);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 10 E8 3D 00 20 01 10");
						byte[] sendcommand = new byte[]{};
                                               SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 500);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 19 F2 01");
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{});
					}
				}, 700);
			}

		} catch (Exception e) {
		}
	}



	public void StartFactoryDefault_Nordic() {
		try {
			if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Start Factory Default", Toast.LENGTH_SHORT).show(); }
                       byte[] sendcommand = {};
                       SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sendcommand);
		} catch (Exception e) {
		}
	}



	public void Read_BLE_Interval() {
		if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
			Log.d("GPS_ANCS_SDK", "12781 : Read_BLE_Interval --> GPS19016_Firmware_Update_Go = true");
		} else if (!WristbandConnected) {
			Log.d("GPS_ANCS_SDK", "12666 : Read_BLE_Interval --> WristbandConnected is false");
		} else {
			Log.d("GPS_ANCS_SDK", "13838 : Read_BLE_Interval()");
			Debug_Logging("GPS_ANCS_SDK\t13819 : Read_BLE_Interval()");

			PointerAddress = 0x10;
			byte[] toSend = new byte[1];
			toSend[0] = (byte) 0x0F;
			SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

			Retry_ReadInv = 0;
			AutoReadInv_off = false;
			HdlrReadInv = new Handler();
			AutoReadInv = new Runnable() {
				public void run() {
					if (AutoReadInv_off) {
						Log.d("GPS_ANCS_SDK", "13853 : Read_BLE_Interval : Passed");

					} else {
						Retry_ReadInv++;
						if (Retry_ReadInv < 10) {
							Log.d("GPS_ANCS_SDK", "13840 : ++++++++++++++++++++++++ Retry_ReadInv = " + Retry_ReadInv);
							Debug_Logging("GPS_ANCS_SDK\t13841 : ++++++++++++++++++++++++ Retry_ReadInv = " + Retry_ReadInv);
							if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Retry Read Interval " + Retry_Interval, Toast.LENGTH_LONG).show(); }

							PointerAddress = 0x10;
							byte[] toSend = new byte[1];
							toSend[0] = (byte) 0x0F;
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

							HdlrReadInv.postDelayed(AutoReadInv, 2000);

						} else {
							Log.d("GPS_ANCS_SDK", "13868  : Retry Read Interval Timeout > 10s");
							try { HdlrReadInv.removeCallbacksAndMessages(null); AutoReadInv_off = true; } catch (Exception e) {}
							Debug_Logging("GPS_ANCS_SDK\t13856  : Retry Read Interval Timeout > 10s");
							if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Read Interval Timeout ", Toast.LENGTH_LONG).show(); }

						}
					}
				}
			};
			HdlrReadInv.postDelayed(AutoReadInv, 2000);
		}
	}



       private void Nordic_Decode_Interval (String MsgReceived) {
                int Header = Integer.parseInt("" + MsgReceived.charAt(0) + MsgReceived.charAt(1), 16);

                if (Header == 0x0F) {
                        try { HdlrReadInv.removeCallbacksAndMessages(null); AutoReadInv_off = true; } catch (Exception e) {}

                        // interval value is sent little-endian: bytes 2 and 1 of the hex message
                        int Function_Index = Integer.parseInt("" + MsgReceived.charAt(6) + MsgReceived.charAt(7) + MsgReceived.charAt(3) + MsgReceived.charAt(4), 16);
                        Log.d("GPS_ANCS_SDK", "12855 : Decode_Interval : Function_Index = " + Function_Index + "|" + Request_Interval);
                        Debug_Logging("GPS_ANCS_SDK\t12856 : Decode_Interval : Function_Index = " + Function_Index + "|" + Request_Interval);
                        if (Function_Index < (Request_Interval + 51) && Function_Index > (Request_Interval - 49)) {
				Repeat_Request = 0;
                                if (Request_Interval > 100) {
                                        IntervalSpeed = "slow_interval";
                                        Debug_Logging("GPS_ANCS_SDK\t13889  : slow_interval");
                                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "slow_interval : " + Function_Index, Toast.LENGTH_LONG).show(); }
                                } else {
                                        IntervalSpeed = "fast_interval";
                                        Debug_Logging("GPS_ANCS_SDK\t13894  : fast_interval");
                                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "fast_interval : " + Function_Index, Toast.LENGTH_LONG).show(); }
                                }

                                Log.d("GPS_ANCS_SDK", "13898 : Request_Call (found) = " + Request_Call);
                                Debug_Logging("GPS_ANCS_SDK\t13899 : Request_Call (found) = " + Request_Call);
                                switch (Request_Call) {
                                        case 0: break;
                                        case 1:
                                                Ban_SendANCS = true;
                                                GetGPSSessionInfo();
                                                break;
                                        case 2:
                                                Ban_SendANCS = true;
                                                RetrieveAGPS();
                                                break;
                                        case 3:
                                                Ban_SendANCS = true;
                                                UploadAGPS();
                                                break;
                                        case 4:
                                                Ban_SendANCS = true;
                                                CompletedGPSSession();
                                                break;
                                }
                        } else {
				if (Repeat_Request < 5) {
                                        Log.d("GPS_ANCS_SDK", "12897 : === Command interval send === Repeat_Request = " + Repeat_Request);
                                        Log.d("GPS_ANCS_SDK", "12898 : GPS19016_Firmware_Update_Go = " + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false));
                                        Debug_Logging("GPS_ANCS_SDK\t12898 : === Command interval send === ");

                                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10 (Request_Interval , 0, 200));
					}


                                        if (Request_Interval > 100) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.d("GPS_ANCS_SDK", "13923 : === Read Fast time === ");
								Debug_Logging("GPS_ANCS_SDK\t13923 : === Read Fast time === ");
								if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Try fast_interval : " + Request_Interval, Toast.LENGTH_LONG).show(); }

								Read_BLE_Interval();
							}
						}, 3000);
                                        } else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.d("GPS_ANCS_SDK", "12933 : === Read Slow time === ");
								Debug_Logging("GPS_ANCS_SDK\t12934 : === Read Slow time === ");
								if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Try slow_interval : " + Request_Interval, Toast.LENGTH_LONG).show(); }

								Read_BLE_Interval();
							}
						}, 7000);
                                        }

					Repeat_Request++;
					if (Repeat_Request >= 5) {
                                                Log.d("GPS_ANCS_SDK", "12935 : Stop_Interval_Request_and_Keep " + Function_Index);
                                                if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Stop Interval Request and keep " + Function_Index, Toast.LENGTH_LONG).show(); }
					}
				}
                        }
                }
        }



	private byte[] getProfile12(boolean alarmOn, int hour, int minute, int slot) {
		byte[] results = new byte[5];
		results[0] = (byte) 0x0C;
		results[1] = (byte) slot;
		results[2] = (byte) minute;
		results[3] = (byte) hour;
		results[4] = (byte) (alarmOn ? 1 : 0);
		return results;
	}

	private byte[] getProfile12_ancs(boolean alarmOn, int hour, int minute, int slot) {
		byte[] results = new byte[5];
		results[0] = (byte) 0x0C;
		results[1] = (byte) slot;
		results[2] = (byte) minute;
		results[3] = (byte) hour;
		results[4] = (byte) (alarmOn ? 1 : 0);
		return results;
	}

	private byte[] getProfile14(boolean autoSleep, int sleepHour, int sleepMinute, int wakeHour, int wakeMinute) {
		byte[] results = new byte[6];
		results[0] = (byte) 0x0E;
		results[1] = (byte) sleepHour;
		results[2] = (byte) sleepMinute;
		results[3] = (byte) wakeHour;
		results[4] = (byte) wakeMinute;
		results[5] = (byte) (autoSleep ? 1 : 0);
		return results;
	}

	private byte[] getProfile14_ancs(boolean autoSleep, int sleepHour, int sleepMinute, int wakeHour, int wakeMinute) {
		byte[] results = new byte[6];
		results[0] = (byte) 0x0E;
		results[1] = (byte) sleepHour;
		results[2] = (byte) sleepMinute;
		results[3] = (byte) wakeHour;
		results[4] = (byte) wakeMinute;
		results[5] = (byte) (autoSleep ? 1 : 0);
		return results;
	}

	private byte[] getProfile24(boolean loggingOn, int interval, int startMinute, int startHour, int stopMinute, int stopHour) {
		byte[] results = new byte[7];
		results[0] = (byte) 0x18;
		results[1] = (byte) (loggingOn ? 0x01 : 0x00);
		results[2] = (byte) interval;
		results[3] = (byte) startMinute;
		results[4] = (byte) startHour;
		results[5] = (byte) stopMinute;
		results[6] = (byte) stopHour;
		return results;
	}

	private byte[] getProfile24_ancs(boolean loggingOn, int interval, int startMinute, int startHour, int stopMinute, int stopHour) {
		byte[] results = new byte[7];
		results[0] = (byte) 0x18;
		results[1] = (byte) (loggingOn ? 0x01 : 0x00);
		results[2] = (byte) interval;
		results[3] = (byte) startMinute;
		results[4] = (byte) startHour;
		results[5] = (byte) stopMinute;
		results[6] = (byte) stopHour;
		return results;
	}

	private byte[] getProfile3(byte profile) {
		byte[] results = new byte[2];
		results[0] = (byte) 0x03;
		results[1] = profile;
		return results;
	}
	
       @Override
       public IBinder onBind(Intent intent) {
               return null;
       }
}
