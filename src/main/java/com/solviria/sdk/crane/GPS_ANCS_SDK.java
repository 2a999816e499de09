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
	public static BluetoothLEService_RaltaLix_ancs  mBluetoothLeService;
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
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	//Improved scan callback...
	private BluetoothAdapter.LeScanCallback Improvement_Callback;
	/**
	 * A list of lists, where each inner list holds BluetoothGattCharacteristic objects; the outer
	 * list is null until created, so it must be built before anything is added.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;

	private Handler IdentifyByte_A,IdentifyByte_B,IdentifyByte_C;
	private Handler IdentifyByte_AS0,IdentifyByte_BS0,IdentifyByte_CS0;
	private Timer AutoConnect;
	/**
	 * Explicitly set to 0, which is also the Java default for an int field.
	 */
	private int firmware_selection =0;
	
	private Data_HeartRate_RaltaLix WorkoutHeartRate;
	private DatabaseHandler_RaltaLix db;
	
	private int scanRecordcnt;
	private int BLE_Status,BLE_Counter,BLE_CounterM2;
	private Handler HdlrBLE,HdlrReadInv, HdlrANCS,HdlrAPSOption,HdlrFlashOption;
	private String GPS20_ConAdd;
	private String ConnectID;//connected device UUID
	private String SendBack_Model;
	private String SendBack_Version;
	private String SendBack_Battery;
	private String IntervalSpeed;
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
	private ArrayList<String> ReceivedData;
	//first receive data check
	private String ReceivedData_First;
	private int PminuteCounter,ReceivedNumber;
	private int setting_interval,setting_delay;
	private int DeviceVersion;
	/**
	 * Static, so the scanning flag is shared by every instance rather than tracked per service
	 * object.
	 */
	private static boolean isConnScanning;
	private boolean WristbandConnected;
	private boolean DeviceLocate;
	/**
	 * Public static flag that any class can set directly; it starts false.
	 */
	public static boolean PairLocate;
	/**
	 * Package-private, so other classes in com.solviria.sdk.crane can read and write it directly.
	 */
	boolean strongdisconnect;
	private boolean isBond,Pairing;
	private boolean DeviceStartScan,DeviceStopScan;
	/**
	 * Static and shared across instances for the life of the process; the explicit false matches
	 * the default.
	 */
	private static boolean AlreadyGetData=false;
	private static boolean AllSettingSyncing=false;
	private boolean LastStatus_Social,LastStatus_Email,LastStatus_Miss;
	private boolean WatchReset;
	private int Session_No;
	private boolean Session_Decode;
	private int Skip_Register_Index,Counter_Minute_Repeater,DailyCounter;
	private Handler mDelay_Permit_Address,mDelay_RetrieveSessionInfo;
	/**
	 * Both are static and set to -1 when the class loads, instead of the int default of 0; every
	 * instance reads and writes the same two values.
	 */
	private static int BatteryLevel=-1,BatteryCharging=-1;
	private int Counter_Disconnected,Counter_CurrentData;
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
	boolean send_ancs_in_progress;
	boolean send_ancs_in_sync;
	private HashMap<String, String> phone_ancs_off;
	/**
	 * Final with no initializer, so the language requires every constructor to assign it exactly
	 * once, and it can never be replaced afterwards.
	 */
	private final ServiceConnection mServiceConnection ;
	/**
	 * Static and starts true, while most other static flags here start false.
	 */
	private static boolean Ban_SendANCS=true;
	private boolean HaveTryOnce,HaveModelIntent;
	/**
	 * Package-private int array that is null until assigned, so indexing it before then throws
	 * NullPointerException.
	 */
	int[] simple_key;
	/**
	 * Boxed Boolean fields default to null, not false; using either in a condition or with !
	 * before assignment unboxes null and throws NullPointerException.
	 */
	Boolean wristband_uuid_found;
	Boolean tx_power_found;
	
	//NEW Model...
	private static int NotificationFinding,NotificationConnected;


	/**
	 * Also a blank final, so like mServiceConnection it must be assigned once in every
	 * constructor.
	 */
	private final BroadcastReceiver mGattUpdateReceiver;


	//Nordic update test..
	private boolean FirmwareUpdating;
	
	private boolean Read_GPS_Sync;
	private int GPSData_Session;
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
	
	private int Request_Call,Repeat_Request,Request_Interval;
	private boolean Toggle_Interval,Request_GPSinfo;
	/**
	 * Static Timer with no initializer, so it stays null until some instance creates it, and that
	 * one Timer is then shared.
	 */
	private static Timer LostSignal;
	
	
	//new uBlox FW...
	private byte [] bloxdata;
	private int TestAddress,ReadAddress;
	private int Blox_BufferPage,Blox_BufferSize,Blox_BufferAddress,Blox_CheckAddress,Blox_MaxAddress;
	private int Blox_ReadPage;
	private Runnable AutoGPSWait,AutoFlashOption,AutoBLE;
	private SharedPreferences Prefs;
	private boolean GPSData_off,Upload_uBlox_off;
	/**
	 * Static flags with opposite starting values: BanPtrAddress begins false and BanAGPSOption
	 * begins true.
	 */
	private static boolean BanPtrAddress=false,BanAGPSOption=true;
	private boolean BTTurnOff;
	private boolean AutoGPSWait_off,AutoAGPSOption_off,AutoFlashOption_off,AutoBLE_off;
	private int Retry_NOTIC,Retry_TOKEN;
	private int Flash_Address;
	private boolean NormalCheck,TOKEN_ACCEPTED;
	private Runnable AutoAGPSOption;
	
	
	//GPS20 setting..
	private Handler HdlrGPSWait;
	
	private ArrayList<Data_Fourbyte_RaltaLix> Minutedata;
	
	//new sport function
	private int ReadingStatus;
	private int WorkoutNumber,RunCount,CycleCount,SwimCount;
	private boolean FirstTimeWorkout;
	private boolean WorkoutNotEnd;
	
	//summary count
	private int mSummaryTimes;
	
	//dummy connect...
	private boolean ServiceDiscovered;
	private Handler HdlrDummy;
	private int Retry_Dummy;
	private boolean AutoDummy_off;
	private int Register_Line;
	/**
	 * Static, so the stored value survives across service instances in the process; it starts at
	 * 0.
	 */
	private static int PointerAddress=0;
	private Runnable AutoDummy;
	
	//battery value wait...
	private Handler BatteryRepeat;
	private boolean Battery_Dummy,StandBy;
	/**
	 * Boxed like wristband_uuid_found, so it is null, not false, until assigned.
	 */
	private Boolean BatteryFinish;
	
	private int BatteryWait;
	
	//reconnect after disconnection...
	private Handler HdlrDisocvered;
	private int Connection_Status;
	private boolean NewEncodeVersion;
	private int Nordic;
	
	private long mLastClickTime;
	
	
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
	private boolean AutoIdentify_A_off,AutoIdentify_B_off,AutoIdentify_C_off;
	private boolean AutoIdentify_AS0_off,AutoIdentify_BS0_off,AutoIdentify_CS0_off;
	
	private boolean AutoReadInv_off;
	private int timekp_action2,ucLatLngSmoAvgBufIdx,ucChoFlag;
	private int Retry_ReadInv,Retry_Interval;
	private Runnable AutoReadInv;

	private Handler mDelay_BatteryFinish;
	private boolean isNordicVersion;
	private ArrayList<String> BloxReceivedData;
	private ArrayList<String> BlewatchReceivedData;

}
